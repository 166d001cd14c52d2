/*
 * Marks the announcement as actioned, then launches its action URL as a parsed intent at most once
 * per activity instance; parse or launch failures are silently ignored.
 */
package com.microsoft.azure.engagement.reach.activity;

import android.content.Context;
import android.content.Intent;

import com.microsoft.azure.engagement.reach.Announcement;

/**
 * Base activity for announcements, opening the announcement's action URI.
 */
public abstract class BaseAnnouncementActivity extends ContentActivity<Announcement> {
    /**
     * Set only after startActivity returns, so a failed attempt may be retried.
     */
    private boolean launched;

    /**
     * Action the announcement and open its action URI if any.
     */
    @Override
    protected void loadAnnouncement() {
        Context context = getApplicationContext();
        content.actionContent(context);
        final String uri = content.getActionUrl();
        if (null != uri) {
            openIntentUri(uri);
        }
    }

    protected void openIntentUri(String uri) {
        // Open URI, only once.
        if (!launched) {
            try {
                Intent intent = Intent.parseUri(uri, 0);
                // Clearing component and selector leaves resolution to the intent's action and
                // data, so the URI cannot pick an explicit target.
                intent.setComponent(null);
                intent.setSelector(null);
                // Removes any URI read/write grant flags parsed from the URI.
                intent.setFlags(intent.getFlags()
                        & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
                startActivity(intent);
                launched = true;
            } catch (Exception e) {
            }
        }
    }
}
