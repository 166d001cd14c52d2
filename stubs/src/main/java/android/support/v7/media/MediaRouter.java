// Stand-in for the support library's mediarouter-v7 (not served): the device's media routes. There are two:
// the default route (the phone itself) and one cast device on the network, a stand-in (see Google Play
// services cast's ReceiverStandIn), that supports every cast receiver application. Discovery reports the cast
// route to a callback added with CALLBACK_FLAG_REQUEST_DISCOVERY; selecting a route reports the unselected and
// the selected route to the callbacks whose selector the route matches, on the main thread, as MediaRouter does.
package android.support.v7.media;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class MediaRouter {

    public static final int CALLBACK_FLAG_PERFORM_ACTIVE_SCAN = 1 << 0;
    public static final int CALLBACK_FLAG_REQUEST_DISCOVERY = 1 << 2;

    /** Category prefix of cast receiver applications (Google Play services cast). */
    private static final String CAST_CATEGORY_PREFIX = "com.google.android.gms.cast.CATEGORY_CAST";

    private static MediaRouter instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final RouteInfo defaultRoute;
    private final List<RouteInfo> routes = new ArrayList<>();
    private final List<CallbackRecord> callbacks = new ArrayList<>();
    private RouteInfo selectedRoute;

    private MediaRouter() {
        defaultRoute = new RouteInfo(this, "DEFAULT_ROUTE", "Phone", new Bundle(), null);
        Bundle castExtras = new Bundle();
        castExtras.putString("com.google.android.gms.cast.EXTRA_CAST_DEVICE_ID", "standin-cast-device-1");
        castExtras.putString("com.google.android.gms.cast.EXTRA_CAST_FRIENDLY_NAME", "Living room TV");
        routes.add(defaultRoute);
        routes.add(new RouteInfo(this, "standin-cast-device-1", "Living room TV", castExtras, CAST_CATEGORY_PREFIX));
        selectedRoute = defaultRoute;
    }

    /**
     * Unlike MediaRouter, which also throws IllegalStateException when it is called off the main
     * thread, this stub accepts a call from any thread.
     */
    public static synchronized MediaRouter getInstance(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context must not be null");
        }
        if (instance == null) {
            instance = new MediaRouter();
        }
        return instance;
    }

    public List<RouteInfo> getRoutes() {
        return Collections.unmodifiableList(routes);
    }

    public RouteInfo getDefaultRoute() {
        return defaultRoute;
    }

    public RouteInfo getSelectedRoute() {
        return selectedRoute;
    }

    /**
     * A null selector or callback is not refused here, unlike MediaRouter, which throws
     * IllegalArgumentException for either; in this stub a null selector then matches no route.
     */
    public void addCallback(MediaRouteSelector selector, Callback callback, int flags) {
        CallbackRecord record = find(callback);
        if (record == null) {
            record = new CallbackRecord(selector, callback);
            callbacks.add(record);
        } else {
            record.selector = selector;
        }
        if ((flags & (CALLBACK_FLAG_REQUEST_DISCOVERY | CALLBACK_FLAG_PERFORM_ACTIVE_SCAN)) != 0) {
            final CallbackRecord discovering = record;
            for (final RouteInfo route : routes) {
                if (!route.isDefault() && route.matchesSelector(selector)) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callbacks.contains(discovering)) {
                                discovering.callback.onRouteAdded(MediaRouter.this, route);
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * A null callback is ignored here, unlike MediaRouter, which throws IllegalArgumentException
     * for it.
     */
    public void removeCallback(Callback callback) {
        CallbackRecord record = find(callback);
        if (record != null) {
            callbacks.remove(record);
        }
    }

    public void selectRoute(final RouteInfo route) {
        if (route == null) {
            throw new IllegalArgumentException("route must not be null");
        }
        if (route == selectedRoute) {
            return;
        }
        final RouteInfo previous = selectedRoute;
        selectedRoute = route;
        for (final CallbackRecord record : new ArrayList<>(callbacks)) {
            if (previous.matchesSelector(record.selector)) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        record.callback.onRouteUnselected(MediaRouter.this, previous);
                    }
                });
            }
            if (route.matchesSelector(record.selector)) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        record.callback.onRouteSelected(MediaRouter.this, route);
                    }
                });
            }
        }
    }

    private CallbackRecord find(Callback callback) {
        for (CallbackRecord record : callbacks) {
            if (record.callback == callback) {
                return record;
            }
        }
        return null;
    }

    private static final class CallbackRecord {
        MediaRouteSelector selector;
        final Callback callback;

        CallbackRecord(MediaRouteSelector selector, Callback callback) {
            this.selector = selector;
            this.callback = callback;
        }
    }

    public abstract static class Callback {
        public void onRouteAdded(MediaRouter router, RouteInfo route) {
        }

        public void onRouteSelected(MediaRouter router, RouteInfo route) {
        }

        public void onRouteUnselected(MediaRouter router, RouteInfo route) {
        }

        public void onRouteChanged(MediaRouter router, RouteInfo route) {
        }
    }

    public static final class RouteInfo {
        private final MediaRouter router;
        private final String id;
        private final String name;
        private final Bundle extras;
        private final String categoryPrefix;

        RouteInfo(MediaRouter router, String id, String name, Bundle extras, String categoryPrefix) {
            this.router = router;
            this.id = id;
            this.name = name;
            this.extras = extras;
            this.categoryPrefix = categoryPrefix;
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public Bundle getExtras() {
            return extras;
        }

        public boolean isDefault() {
            return this == router.defaultRoute;
        }

        public boolean isSelected() {
            return this == router.selectedRoute;
        }

        /** Whether the route has one of the selector's control categories. */
        public boolean matchesSelector(MediaRouteSelector selector) {
            // A null selector gives false here, unlike MediaRouter, which throws
            // IllegalArgumentException; a category also matches here when it merely starts with
            // the route's prefix, where MediaRouter matches categories exactly against the route's
            // control filters.
            if (selector == null || categoryPrefix == null) {
                return false;
            }
            for (String category : selector.getControlCategories()) {
                if (category.startsWith(categoryPrefix)) {
                    return true;
                }
            }
            return false;
        }

        public void select() {
            router.selectRoute(this);
        }

        @Override
        public String toString() {
            return "RouteInfo{id=" + id + ", name=" + name + "}";
        }
    }
}
