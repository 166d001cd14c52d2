/*
 * Holds key strings for the last item cast to Chromecast, plus enums for account actions and
 * message delivery methods.
 */
package com.belriro.app.utils;

public class PrefKeys
{

    public static String showChromecastTutoKey = "show_chromecast_tuto";
    public static String lastChromecastContentIdKey = "last_chromecast_contentId";
    public static String lastChromecastSeriesIdKey = "last_chromecast_seriesId";
    public static String lastChromecastSeasonIdKey = "last_chromecast_seasonId";
    public static String lastChromecastContentTypeKey = "last_chromecast_contentType";

    public enum AccountAction
    {
        VALIDATION_EMAIL,
        REQUEST_NEW_PASSWORD
    }

    public enum DeliveryMethod {
        DIRECT("direct"),
        SMS("sms");

        private final String name;

        private DeliveryMethod(String s) {
            name = s;
        }

        /**
         * Case-sensitive: "sms" matches SMS but "SMS" does not. null gives false.
         */
        public boolean equalsName(String otherName){
            return (otherName != null) && name.equals(otherName);
        }

        /**
         * Returns the lowercase value rather than the constant name, e.g. "direct" for DIRECT.
         */
        public String toString(){
            return this.name;
        }
    }
}
