// Stand-in for Google Play services cast (not served): the media route control category of a cast receiver app.
package com.google.android.gms.cast;

public final class CastMediaControlIntent {

    static final String CATEGORY_CAST = "com.google.android.gms.cast.CATEGORY_CAST";

    private CastMediaControlIntent() {
    }

    public static String categoryForCast(String applicationId) {
        if (applicationId == null) {
            throw new IllegalArgumentException("applicationId cannot be null");
        }
        return CATEGORY_CAST + "/" + applicationId.toUpperCase();
    }
}
