/*
 * Sends every log call to logcat through write, at DEBUG, INFO, WARN or ERROR; log repeats info,
 * and e repeats error. write takes a trailing Throwable off the arguments. When the message holds
 * a '%', the remaining arguments are formatted into it. When it holds none, the message becomes
 * the tag and the remaining arguments, joined by spaces, become the text. A stack trace goes after
 * the text.
 */
package util.log;

import android.util.Log;

/**
 * The app's static logging facade (logcat). Every call takes a message, a format with its arguments
 * ("%s"), a tag followed by a message, and optionally a Throwable as the last argument.
 */
public final class Logger {

    private static final String TAG = "BelriRo";

    private Logger() {
    }

    public static void debug(String message, Object... args) {
        write(Log.DEBUG, message, args);
    }

    public static void info(String message, Object... args) {
        write(Log.INFO, message, args);
    }

    public static void log(String message, Object... args) {
        write(Log.INFO, message, args);
    }

    public static void warn(String message, Object... args) {
        write(Log.WARN, message, args);
    }

    public static void e(String message, Object... args) {
        write(Log.ERROR, message, args);
    }

    public static void error(String message, Object... args) {
        write(Log.ERROR, message, args);
    }

    private static void write(int priority, String message, Object... args) {
        String tag = TAG;
        Throwable error = null;
        int count = args == null ? 0 : args.length;
        if (count > 0 && args[count - 1] instanceof Throwable) {
            // The pre-decrement drops the Throwable from the count, so it is neither formatted nor
            // joined.
            error = (Throwable) args[--count];
        }
        String text = String.valueOf(message);
        if (count > 0) {
            Object[] values = new Object[count];
            System.arraycopy(args, 0, values, 0, count);
            if (text.contains("%")) {
                try {
                    // A pattern that does not fit its arguments, such as "%d" given a String,
                    // throws an IllegalFormatException, and the message is then logged
                    // unformatted.
                    text = String.format(text, values);
                } catch (RuntimeException ignored) {
                    // keep the message as written
                }
            } else {
                // (tag, message) form
                tag = text;
                // Example: warn("Net", "timeout", 3) logs under tag Net with the text "timeout 3".
                StringBuilder sb = new StringBuilder();
                for (Object value : values) {
                    if (sb.length() > 0) {
                        sb.append(' ');
                    }
                    sb.append(value);
                }
                text = sb.toString();
            }
        }
        if (error != null) {
            text = text + '\n' + Log.getStackTraceString(error);
        }
        Log.println(priority, tag, text);
    }
}
