package com.brarolix.weplayer.ObmeLia;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.net.URL;
import java.net.URLEncoder;
import java.util.Calendar;

import org.json.JSONArray;

/**
 * The <code>LicenseAcquisitionHelper</code> provides an utility method to compute the License Acquisition URL. This
 * depends on the URL provided by the content's header, an optional override URL and the stored preferences.
 */
public class LicenseAcquisitionHelper {

    /**
     * %s takes the content id and %b the acknowledgement flag.
     */
    public static String LICENSE_URL_TEMPLATE = "http://essdrmproducts-eu.obmelia.com/test-portal/device/triggerGenerator.form?"
            + "contentDistributorID=eval&"
            + "rightsIssuerID=PR1&"
            + "dotwopass=true&"
            + "technologyType=MS-DRM-PLAYREADY&"
            + "cid=%s&"
            + "device=anonymous&"
            + "acknowledgeLicenseInstall=%b";

    /**
     * A null URL counts as supported. Otherwise only the listed prefixes match; the ":80" variants
     * are listed separately because startsWith compares literal text.
     */
    private static boolean isWebInitiatorSupported(String laURL) {
        boolean ret = true;
        if (laURL != null) {
            ret = laURL.startsWith("http://playready-license/");
            ret |= laURL.startsWith("http://essdrmproducts-eu.obmelia.com/test-portal/");
            ret |= laURL.startsWith("http://essdrmproducts-eu.obmelia.com:80/test-portal/");
            ret |= laURL.startsWith("http://essdrmproducts.obmelia.com/safenet-test-portal/");
            ret |= laURL.startsWith("http://essdrmproducts.obmelia.com:80/safenet-test-portal/");
        }
        Log.d("LicenseAcquisitionHlpr", "Web Initiator: " + (ret ? "supported" : "not supported"));
        return ret;
    }

    /**
     * Builds the query parameters of the license acquisition url from the stored preferences.
     *
     * @return the license parameters that are used in the license acquisition url
     */
    private static String buildLicenseParams(Context context) {
        if (context == null) {
            return "";
        }

        SharedPreferences prefs = null;
        try {
            prefs = context.getSharedPreferences("obmeLiaSharedPref", Context.MODE_PRIVATE);
        } catch (NullPointerException ignored) {
        }

        int licenseIntervalSeconds, licenseTimebasedMinutes, licenseOPLLevel;
        boolean forceAcknowledgementResponse, licenseTimebased, licenseOPL, licenseIntervalBased;
        // These defaults match the getter defaults below: 5 minutes, 30 seconds, OPL level 100.
        if (prefs == null) {
            licenseTimebased = false;
            licenseOPL = false;
            licenseIntervalBased = false;
            licenseTimebasedMinutes = 5;
            licenseIntervalSeconds = 30;
            licenseOPLLevel = 100;
            forceAcknowledgementResponse = false;
        } else {
            licenseTimebased = prefs.getBoolean("PREFERENCES_FORCE_TIMEBASED_LICENSE_FOR_CONTENT", false);
            licenseOPL = prefs.getBoolean("PREFERENCES_FORCE_OPL_LICENSE_FOR_CONTENT", false);
            licenseIntervalBased = prefs.getBoolean("PREFERENCES_FORCE_INTERVAL_LICENSE_FOR_CONTENT", false);
            licenseIntervalSeconds = prefs.getInt("PREFERENCES_INTERVAL_LICENSE_NUM_SECONDS", 30);
            licenseTimebasedMinutes = prefs.getInt("PREFERENCES_TIMEBASED_LICENSE_NUM_MINUTES", 5);
            licenseOPLLevel = prefs.getInt("PREFERENCES_OPL_LICENSE_LEVEL", 100);
            forceAcknowledgementResponse = prefs.getBoolean("PREFERENCES_FORCE_ACKNOWLEDGEMENT_LICENSE_FOR_CONTENT", false);
        }

        String value = "";
        try {
            JSONArray array;
            if (prefs == null) {
                array = new JSONArray("[]");
            } else {
                // The key contains a space and must match the stored key exactly.
                array = new JSONArray(prefs.getString("PREFERENCES_PLAY ENABLERS", "[]"));
            }
            for (int i = 0; i < array.length(); i++) {
                String id = array.getString(i);
                // Ids are prepended, so ["a","b","c"] gives "c,b,a". On a parse error the ids
                // gathered so far are kept.
                value = id + (value.length() == 0 ? "" : ",") + value;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("LicenseAcquisitionHlpr", "Unexpected error " + e.toString());
        }

        Log.d("LicenseAcquisitionHlpr", "Force time-based license: " + (licenseTimebased ? "Yes" : "No"));
        Log.d("LicenseAcquisitionHlpr", "Number of Minutes: " + licenseTimebasedMinutes);
        Log.d("LicenseAcquisitionHlpr", "Force OPL license: " + (licenseOPL ? "Yes" : "No"));
        Log.d("LicenseAcquisitionHlpr", "OPL Level: " + licenseOPLLevel);
        Log.d("LicenseAcquisitionHlpr", "Force Interval license: " + (licenseIntervalBased ? "Yes" : "No"));
        Log.d("LicenseAcquisitionHlpr", "Number of Second: " + licenseIntervalSeconds);
        Log.d("LicenseAcquisitionHlpr", "Play enablers: " + value);
        Log.d("LicenseAcquisitionHlpr", "Force Acknowledgement: " + (forceAcknowledgementResponse ? "Yes" : "No"));

        // This is the default value of the license request.
        String laParams = "PlayRight=1";
        // Ask for an acknowledgement of the license installation
        if (forceAcknowledgementResponse) {
            laParams +=
                    "&" + "acknowledgeLicenseInstall=true";
        }
        // The following is to force the server to send a time-based limited license for each content playback
        if (licenseTimebased) {
            try {
                // Get the current date and time and move it back by the configured number of minutes (at least one)
                Calendar c = Calendar.getInstance();
                // Minutes below 1 are treated as 1. Example with 5 minutes at 12:00:00: BeginDate
                // is 11:55:00 and Expiration is 11:55:00 plus 10 minutes, i.e. 12:05:00. Spaces in
                // the MM/dd/yyyy HH:mm:ss text become "+"; slashes and colons stay as they are.
                c.add(Calendar.MINUTE, - Math.max(1, licenseTimebasedMinutes));
                laParams += "&" + "BeginDate=" + String.format("%1$tm/%1$td/%1$tY %1$tH:%1$tM:%1$tS", c).replaceAll(" ", URLEncoder.encode(" ", "UTF-8"));
                // Moving forward for the expiration date
                c.add(Calendar.MINUTE, Math.max(1, licenseTimebasedMinutes * 2));
                laParams += "&" + "Expiration=" + String.format("%1$tm/%1$td/%1$tY %1$tH:%1$tM:%1$tS", c).replaceAll(" ", URLEncoder.encode(" ", "UTF-8"));
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("LicenseAcquisitionHlpr", "Unexpected error " + e.toString());
            }
        }
        // The following is to force the server to send a interval-based limited license for each content playback
        if (licenseIntervalBased) {
            // The number of seconds after the first play at which the license expires
            laParams += "&" + "FirstPlayExpiration=" + licenseIntervalSeconds;
        }
        // The following is to force the server to send a OPL limited license for each content playback
        if (licenseOPL) {
            String digOplLevel = String.valueOf(licenseOPLLevel);
            // The following is a sample of applying UncompressedDigitalVideoOPL output protection
            laParams += "&" + "UncompressedDigitalVideoOPL=" + digOplLevel;
        }

        // PlayEnablers is added only when at least one id was read.
        if (value.length() != 0) {
            laParams += "&" + "PlayEnablers=" + value;
        }

        return laParams;
    }

    /**
     * Builds a licence acquisition URL based on the content's URL header and any user defined preferences.
     *
     * @param context application context
     * @param headerUrl the value stored in the content's URL header
     * @param laUrlOverride the URL that replaces the header URL, if not null
     * @return a licence acquisition URL resolved based on headerUrl and laUrlOverride, according to certain conditions;
     * headerUrl if the context is null
     */
    public static URL resolveLicenseUrl(Context context, URL headerUrl, URL laUrlOverride) {

        // A null context returns headerUrl unchanged.
        if (context != null) {
            SharedPreferences prefs;
            try {
                prefs= context.getSharedPreferences("obmeLiaSharedPref", Context.MODE_PRIVATE);
            } catch (NullPointerException e) {
                prefs = null;
            }
            // A missing preference means false.
            boolean useURLFromHeader = prefs != null && prefs.getBoolean("PREFERENCES_USE_URL_FROM_HEADER", false);

            Log.d("LicenseAcquisitionHlpr", "License Acquisition URL from header: " + headerUrl);
            boolean mLaURLOverridePresent = laUrlOverride != null;
            URL resultURL = null;

            if (mLaURLOverridePresent) {
                Log.d("LicenseAcquisitionHlpr", "Using mLaURLOverride: " + laUrlOverride);
                resultURL = laUrlOverride;
            } else {
                resultURL = headerUrl;
            }

            // headerUrl must be non-null when there is no override.
            String licenseAcquisitionURLToCheck = resultURL.toString();

            // The URL is rebuilt only when the preference is off, there is no override and the
            // header URL matches a listed portal. Example:
            // ".../device/portal?PlayRight=1&FirstPlayExpiration=30".
            if (!useURLFromHeader && !mLaURLOverridePresent && isWebInitiatorSupported(licenseAcquisitionURLToCheck)) {
                // The header URL points to the test portal, so the URL is rebuilt with the license parameters
                //
                Log.d("LicenseAcquisitionHlpr", "Detected the TTS license server, will reconstruct the LA_URL accordingly");
                try {
                    resultURL = new URL("http://essdrmproducts-eu.obmelia.com/test-portal/device/portal" + "?" + buildLicenseParams(context));
                    Log.d("LicenseAcquisitionHlpr", "New URL: " + resultURL);
                } catch (Exception e) {
                    Log.e("LicenseAcquisitionHlpr", "Error while constructing URL based on: " + resultURL);
                    // A failure here is rethrown unchecked instead of falling back to the header
                    // URL.
                    throw new RuntimeException("Error while constructing URL from: " + resultURL);
                }
            } else {
                Log.d("LicenseAcquisitionHlpr", "Returning unmodified LA URL (from header or mLaURLOverride): " + resultURL);
            }

            return resultURL;
        }

        return headerUrl;
    }

}
