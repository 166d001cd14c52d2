package javax.a;

import javax.inject.Provider;

/** javax.inject.Provider under its short name: b() is get(). */
public interface a_2<T> extends Provider<T> {
    T b();

    @Override
    default T get() {
        return b();
    }
}
