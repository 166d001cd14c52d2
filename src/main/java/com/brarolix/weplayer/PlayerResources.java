/*
 * Gathers resource ids from the application's R class into nested holder classes, one per kind of
 * resource (layout, view id, string, drawable), so player code reads them through these constants.
 * Each constant takes its value from the matching R field.
 */
package com.brarolix.weplayer;

import com.belriro.app.R;

/**
 * Resource ids used by the player library's activities and cast dialog, taken from the
 * application's resources.
 */
public final class PlayerResources {

    /**
     * Private so the class is not instantiated from outside; it only holds the nested constant
     * groups.
     */
    private PlayerResources() {
    }

    public static final class LayoutResources {
        public static final int inside_home_activity = R.layout.inside_home_activity;
        public static final int chromecast_dialog_controller_layout = R.layout.chromecast_dialog_controller_layout;
    }

    public static final class IdResources {
        public static final int inside_home_container = R.id.inside_home_container;
        public static final int chromecast_dialog_controller_img_action = R.id.chromecast_dialog_controller_img_action;
        public static final int chromecast_dialog_controller_cover = R.id.chromecast_dialog_controller_cover;
        public static final int chromecast_dialog_controller_title = R.id.chromecast_dialog_controller_title;
    }

    public static final class StringResources {
        public static final int Player_label_StopCasting = R.string.Player_label_StopCasting;
        public static final int Player_label_ReadyToCast = R.string.Player_label_ReadyToCast;
    }

    public static final class DrawableResources {
        public static final int ic_notification_play = R.drawable.ic_notification_play;
        public static final int ic_notification_pause = R.drawable.ic_notification_pause;
    }
}
