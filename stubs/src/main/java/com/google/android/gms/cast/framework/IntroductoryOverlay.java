// Stand-in for the cast framework's IntroductoryOverlay (not served): a one-time overlay over the activity that
// introduces the cast button, with a title; a tap anywhere removes it.
package com.google.android.gms.cast.framework;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * The anchor is kept but never used, so the whole window is dimmed behind a centred title instead
 * of the library's spotlight around the anchored cast button.
 */
public class IntroductoryOverlay {

    private final Activity activity;
    private final View anchor;
    private final int titleTextRes;
    private final int overlayColorRes;
    private View overlay;

    private IntroductoryOverlay(Builder builder) {
        this.activity = builder.activity;
        this.anchor = builder.anchor;
        this.titleTextRes = builder.titleTextRes;
        this.overlayColorRes = builder.overlayColorRes;
    }

    public void show() {
        if (activity == null || activity.isFinishing() || overlay != null) {
            return;
        }
        final ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        FrameLayout layer = new FrameLayout(activity);
        if (overlayColorRes != 0) {
            layer.setBackgroundColor(activity.getResources().getColor(overlayColorRes));
            layer.getBackground().setAlpha(0xCC);
        }
        TextView title = new TextView(activity);
        if (titleTextRes != 0) {
            title.setText(titleTextRes);
        }
        title.setTextColor(0xFFFFFFFF);
        title.setGravity(Gravity.CENTER);
        layer.addView(title, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        layer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                remove();
            }
        });
        overlay = layer;
        decor.addView(layer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void remove() {
        if (overlay != null && overlay.getParent() instanceof ViewGroup) {
            ((ViewGroup) overlay.getParent()).removeView(overlay);
        }
        overlay = null;
    }

    public static class Builder {
        private final Activity activity;
        private final View anchor;
        private int titleTextRes;
        private int overlayColorRes;

        public Builder(Activity activity, View anchor) {
            this.activity = activity;
            this.anchor = anchor;
        }

        public Builder setTitleText(int stringRes) {
            this.titleTextRes = stringRes;
            return this;
        }

        public Builder setOverlayColor(int colorRes) {
            this.overlayColorRes = colorRes;
            return this;
        }

        public IntroductoryOverlay build() {
            return new IntroductoryOverlay(this);
        }
    }
}
