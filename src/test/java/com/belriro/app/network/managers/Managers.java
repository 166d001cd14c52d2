package com.belriro.app.network.managers;

import com.belriro.app.BelriRoApplication;
import com.belriro.app.TestBackend;
import com.belriro.app.network.model.DeviceHolder;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;
import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.List;
import javax.inject.Provider;

/** Managers as the app builds them (from its DaggerAppComponent) and what they post on its bus. */
final class Managers {
    final List<Object> events = new ArrayList<>();

    /** Starts recording every event posted on the app's bus. */
    Managers() {
        get(Bus.class).register(this);
    }

    @Subscribe
    public void on(Object event) {
        events.add(event);
    }

    /** The object the app's current component provides for this type (a manager, the bus). */
    @SuppressWarnings("unchecked")
    static <T> T get(Class<T> type) {
        Object component = BelriRoApplication.getInstance().getAppComponent();
        for (Field f : component.getClass().getDeclaredFields()) {
            if (f.getType() == Provider.class && f.getGenericType() instanceof ParameterizedType
                    && ((ParameterizedType) f.getGenericType()).getActualTypeArguments()[0] == type) {
                try {
                    f.setAccessible(true);
                    return ((Provider<T>) f.get(component)).get();
                } catch (IllegalAccessException e) {
                    throw new AssertionError(e);
                }
            }
        }
        throw new AssertionError("the component provides no " + type.getSimpleName());
    }

    /** Waits for the first event of this type posted since the last clear(). */
    <E> E await(Class<E> type) {
        TestBackend.await(type.getSimpleName() + " on the bus", () -> find(type) != null);
        return find(type);
    }

    <E> E find(Class<E> type) {
        for (Object e : events) {
            if (type.isInstance(e)) {
                return type.cast(e);
            }
        }
        return null;
    }

    void clear() {
        events.clear();
    }

    /** Signs in through the app's TokenManager (password grant); the component is rebuilt with the new token. */
    static Managers signIn(String email, String password) {
        TestBackend.server();
        Managers bus = new Managers();
        get(TokenManager.class).loginWithPassword(email, password);
        bus.await(DeviceHolder.class);
        bus.clear();
        return bus;
    }
}
