/*
 * Copies the layout, view and string ids that the player and licence code need from the
 * application's generated R class, grouped by kind in nested holder classes. Each field is just
 * the matching R constant, so renaming a resource in the app means renaming it here too, or this
 * class stops compiling.
 */
package com.brarolix.weplayer;

import com.belriro.app.R;

/**
 * Resource ids used by the player library's own views (PlayerFragment) and the DRM licence
 * manager, taken from the application's resources.
 */
public final class DrmResources {

    /**
     * Holds only constants; the private constructor keeps the class from being instantiated.
     */
    private DrmResources() {
    }

    public static final class Layout {
        /**
         * The single layout id in this class; the view ids below are looked up inside views of the
         * application's resources.
         */
        public static final int player_fragment = R.layout.player_fragment;
    }

    /**
     * View ids keep the exact names of their R counterparts, one to one, so a lookup here reads
     * the same as one on R.id.
     */
    public static final class Id {
        public static final int aspectRatioFrameLayout = R.id.aspectRatioFrameLayout;
        public static final int shutterView = R.id.shutterView;
        public static final int frameVideoContainer = R.id.frameVideoContainer;
        public static final int progress = R.id.progress;
        public static final int root = R.id.root;
        public static final int subtitlesLayout = R.id.subtitlesLayout;
        public static final int audioAndSubtitle = R.id.audioAndSubtitle;
        public static final int relativeAudio = R.id.relativeAudio;
        public static final int radioGroupAudio = R.id.radioGroupAudio;
        public static final int relativeSubtitle = R.id.relativeSubtitle;
        public static final int radioGroupSubtitle = R.id.radioGroupSubtitle;
        public static final int btnCancelAudioAndSubtitle = R.id.btnCancelAudioAndSubtitle;
        public static final int txtAudioTitle = R.id.txtAudioTitle;
        public static final int txtSubtitleTitle = R.id.txtSubtitleTitle;
        public static final int nextContent = R.id.nextContent;
        public static final int imgThumb = R.id.imgThumb;
        public static final int imgPlay = R.id.imgPlay;
        public static final int txtNextIn = R.id.txtNextIn;
        public static final int txtSimilar = R.id.txtSimilar;
        public static final int linearAboveSeekBar = R.id.linearAboveSeekBar;
        public static final int img = R.id.img;
        public static final int txtSeekPos = R.id.txtSeekPos;
    }

    /**
     * String ids for two licence dialog texts, one for installing and one for acknowledging a
     * licence. Both resolve to the application's strings, so translations come from the app.
     */
    public static final class StringResourceIds {
        public static final int dialog_text_installing_license = R.string.dialog_text_installing_license;
        public static final int dialog_text_acknowledging_license = R.string.dialog_text_acknowledging_license;
    }
}
