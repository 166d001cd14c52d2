/*
 * Static helpers used by the player, with no shared state. They build horizontal slide animations
 * and read screen size, orientation, tablet class and status-bar height from a Context. They also
 * stream byte data and move Integer-keyed maps of Parcelables in and out of a Parcel.
 * writeParcelableMap and readParcelableMap form a pair: the reader expects exactly a count
 * followed by key/value pairs, so callers such as PlayerModel must read maps in the same order
 * they wrote them.
 */
package com.brarolix.weplayer;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class WEUtils {

    /** Creates a slide in animation to be applied in to a view */
    public static Animation createSlideInAnimation() {
        // X moves from one parent width (fully off to the right) to 0 while Y stays at 0, so the
        // view slides in from the right edge over 250 ms.
        Animation  slideInAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 1.0f, Animation.RELATIVE_TO_PARENT,
                0.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f
        );
        slideInAnimation.setDuration(250);
        slideInAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        return slideInAnimation;
    }

    /** Creates a slide out animation to be applied in to a view */
    public static Animation createSlideOutAnimation() {
        // This is the reverse of the slide-in: X goes from 0 to one parent width, so the view
        // leaves toward the right edge.
        Animation  slideOutAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT,
                1.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f
        );
        slideOutAnimation.setDuration(250);
        slideOutAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        return slideOutAnimation;
    }

    /** Gets device screen width in pixels */
    public static int getScreenWidth(Context context) {

        // The Point starts at (0,0), so a null context or a missing WindowManager returns 0
        // instead of throwing.
        Point size = new Point();

        if (context == null) {
            Log.e("WEUtils", "getScreenWidth-context is null");
        } else {

            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

            if (windowManager != null) {
                // getSize writes both width and height into the Point in place, and only x is
                // returned here.
                windowManager.getDefaultDisplay().getSize(size);
            }
        }

        return size.x;
    }

    /** Gets device screen height in pixels */
    public static int getScreenHeight(Context context) {

        // The Point starts at (0,0) as in getScreenWidth, so failure cases return 0.
        Point size = new Point();

        if (context == null) {
            Log.e("WEUtils", "getScreenHeight-context is null");
        } else {

            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

            if (windowManager != null) {
                windowManager.getDefaultDisplay().getSize(size);
            }
        }

        return size.y;
    }

    /**
     * Only ORIENTATION_LANDSCAPE gives true; portrait, any other value and a null context all give
     * false.
     */
    public static boolean isLandscape(Context context) {
        if (context == null) {
            Log.e("WEUtils", "isLandscape-context is null");
            return false;
        } else {

            switch (context.getResources().getConfiguration().orientation)
            {
                case Configuration.ORIENTATION_LANDSCAPE:
                    return true;

                case Configuration.ORIENTATION_PORTRAIT:
                    return false;

                // Any other orientation
                default:
                    return false;
            }
        }
    }

    /** Verify if the device should be considered as being a tablet */
    public static boolean isTablet(Context context) {

        Configuration configuration = context.getResources().getConfiguration();

        // smallestScreenWidthDp is the shorter screen side in dp, so a 600x960 dp device counts as
        // a tablet in either orientation.
        return configuration.smallestScreenWidthDp >= 600;

    }

    // Save map in parcel
    public static <V extends Parcelable> void writeParcelableMap(Parcel parcel, int flags, Map<Integer, V> map) {
        // The count goes first so the reader knows how many pairs follow; an empty map writes only
        // 0.
        parcel.writeInt(map.size());
        for (Map.Entry<Integer, V> e : map.entrySet()) {
            parcel.writeInt(e.getKey());
            parcel.writeParcelable(e.getValue(), flags);
        }
    }

    // Read map in parcel
    public static <V extends Parcelable> Map<Integer, V> readParcelableMap(Parcel parcel, Class<V> valueClass) {

        final int size = parcel.readInt();
        // The result is always a HashMap, so a TreeMap that was written, as in PlayerModel, comes
        // back without key ordering.
        Map<Integer, V> map = new HashMap<Integer, V>(size);

        for (int i = 0; i < size; i++) {
            // The key is read before the value to match the writer. The value class's loader
            // resolves the stored Parcelable, and cast throws if another type was written.
            map.put(parcel.readInt(), valueClass.cast(parcel.readParcelable(valueClass.getClassLoader())));
        }

        return map;
    }

    // Reads the whole stream into a byte array
    public static byte[] readAllBytes(InputStream in) throws IOException {
        // Each read takes up to 4096 bytes until read returns -1; the stream is left open for the
        // caller.
        final byte[] buffer = new byte[4096];

        ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
        int count;
        while ((count = in.read(buffer)) != -1) {
            byteOut.write(buffer, 0, count);
        }

        return byteOut.toByteArray();
    }

    /** Gets height for status bar */
    public static int getStatusBarHeight(Context context) {
        if (context == null) {
            Log.e("WEUtils", "getStatusBarHeight-context is null");
            return 0;
        } else {

            int result = 0;
            // getIdentifier returns 0 when the platform dimen is absent, so the result then stays
            // 0.
            int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                result = context.getResources().getDimensionPixelSize(resourceId);
            }
            return result;
        }
    }
}
