package c.a;

import timber.log.Timber;

/** The app's static logger under its short name: hands on to Timber. */
public final class a_2 {
    private a_2() {
    }

    public static void b(String message, Object... args) {
        Timber.d(message, args);
    }

    public static void c(String message, Object... args) {
        Timber.i(message, args);
    }

    public static void e(String message, Object... args) {
        Timber.e(message, args);
    }

    public static void f(String message, Object... args) {
        Timber.w(message, args);
    }
}
