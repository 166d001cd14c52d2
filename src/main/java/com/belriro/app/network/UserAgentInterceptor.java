package com.belriro.app.network;

import android.content.Context;
import android.os.Build;

import com.brarolix.wedownloadmanager.utils.CommonUtils;

import java.util.Locale;

import retrofit.RequestInterceptor;

/**
 * Adds the User-Agent header containing application, device and os versions,
 * along with the Accept-Language header.
 */
public class UserAgentInterceptor implements RequestInterceptor
{
    private String userAgent;

    public UserAgentInterceptor(Context applicationContext)
    {
        buildUserAgent(applicationContext);
    }

    private final void buildUserAgent(Context applicationContext)
    {
        // The language is fixed when the interceptor is built, taken from the resources locale.
        String language = applicationContext.getResources().getConfiguration().locale
                .toString();

        // The result looks like "BelriRo <tag>|Brand Model|7.0 24|de_DE", with release and SDK
        // level side by side.
        userAgent = String
                .format("BelriRo %s|%s %s|%s %s|%s", CommonUtils.getVersionTag(applicationContext), Build.BRAND, Build.MODEL,
                        Build.VERSION.RELEASE, Integer.valueOf(Build.VERSION.SDK_INT), language);
    }

    @Override
    public void intercept(RequestFacade request)
    {
        // add locale and user agent to header
        request.addHeader("Accept-Language", Locale.getDefault().toString());
        request.addHeader("User-Agent", userAgent);
    }
}
