/*
 * Names the layout for text announcements; other behaviour is inherited from
 * BaseAnnouncementActivity.
 */
package com.microsoft.azure.engagement.reach.activity;

/**
 * Activity displaying a text announcement.
 */
public class EngagementTextAnnouncementActivity extends BaseAnnouncementActivity {
    @Override
    protected String getLayoutName() {
        return "engagement_text_announcement";
    }
}
