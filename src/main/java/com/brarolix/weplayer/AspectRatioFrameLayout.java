/*
 * Sizes a child video view so it fits this frame while keeping the video's aspect ratio.
 * computeSize records the video's dimensions, rotation, crop choice and target view, then applies
 * them at once if the ratio differs from the stored one. onLayout reapplies them whenever this
 * frame's bounds change. applyAspectRatio reads the frame's measured size, picks the child's new
 * size, writes it into the child's layout params and requests a new layout. Nothing is applied
 * until computeSize has stored a non-zero ratio.
 */
package com.brarolix.weplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

public final class AspectRatioFrameLayout extends FrameLayout {

    private static final String TAG = "PlayerFragment";

    /**
     * -1 matches no configuration orientation value, so the first applyAspectRatio call always
     * records the current orientation.
     */
    private int orientation = -1;

    private int videoWidth;
    private int videoHeight;
    private float videoRatio;
    private boolean videoRotation90;
    private boolean cropCenter;
    private View videoView;

    private boolean layoutChanged = false;

    public AspectRatioFrameLayout(Context context) {
        super(context);
    }

    public AspectRatioFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void computeSize(View view, int width, int height, boolean rotate90, boolean cropCenter) {
        // For a rotated video the ratio is taken with the sides swapped, so it matches videoRatio
        // as computed below; for example, 1080x1920 with rotate90 gives about 1.78.
        float ratio = rotate90 ? (float) height / width : (float) width / height;

        // A call with the same ratio is ignored entirely, so a new view or cropCenter value passed
        // with an unchanged ratio is neither stored nor applied.
        if (videoRatio != ratio) {

            Log.d(TAG, "AspectRatioFrameLayout-computeSize");

            videoView = view;
            videoRotation90 = rotate90;
            this.cropCenter = cropCenter;

            // A 90-degree rotation swaps width and height, so the stored size is the size as
            // displayed.
            if (videoRotation90) {
                videoWidth = height;
                videoHeight = width;
            }
            else {
                videoWidth = width;
                videoHeight = height;
            }

            videoRatio = (float) videoWidth / videoHeight;

            applyAspectRatio();
        }

    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // super.onLayout runs first so that the measured width and height read by applyAspectRatio
        // come from this pass.
        super.onLayout(changed, left, top, right, bottom);
        Log.d(TAG, "AspectRatioFrameLayout-onLayout-changed: " + changed);

        layoutChanged = changed;

        if (changed)
            applyAspectRatio();
    }

    private void applyAspectRatio() {

        // videoRatio stays 0 until computeSize runs, and this check also keeps the still-null
        // videoView, dereferenced below, from being used.
        if (videoRatio != 0) {

            // detect changes in orientation
            if (orientation != getResources().getConfiguration().orientation) {
                Log.d(TAG, "AspectRatioFrameLayout- ORIENTATION CHANGE");
                orientation = getResources().getConfiguration().orientation;
                layoutChanged = true;
            }

            int w = this.getMeasuredWidth();
            int h = this.getMeasuredHeight();
            float viewRatio = (float) w / h;
            Log.d(TAG, "AspectRatioFrameLayout-onMeasure-mVideoWidth: " + videoWidth + ", mVideoHeight: " + videoHeight + ", mVideoRatio: " + videoRatio + "\nmVideoRotation90: " + videoRotation90 + ", mVideoCropCenter: " + cropCenter + "\ngetMeasuredWidth(): " + this.getMeasuredWidth() + ", getMeasuredHeight(): " + this.getMeasuredHeight() + ", viewAspectRatio: " + viewRatio);

            // Relative gap between the video ratio and the frame ratio: 16:9 video in a 4:3 frame
            // gives 1.78/1.33 - 1 = 0.33, and 4:3 video in a 16:9 frame gives -0.25.
            float viewToVideoRatio = (videoRatio / viewRatio) - 1;

            // Defaults to the frame's full size, which the within-tolerance branch keeps
            // unchanged.
            int videoNewWidth = w;
            int videoNewHeight = h;

            // Check if new video view soze fit the current view size
            if (Math.abs(viewToVideoRatio) <= 0.01f) { // no need for computation, we're within the allowed tolerance
                Log.d(TAG, "AspectRatioFrameLayout-onMeasure- NO NEED TO COMPUTE - We're within the allowed tolerance");
            } else {
                // We need to compute view size based on video size and orientation
                Log.d(TAG, "AspectRatioFrameLayout-onMeasure- COMPUTE new size based on view size and video ratio and orientation");

                // A video wider than the frame keeps the full width and shrinks the height, so a
                // 2.35 ratio in 1920x1080 gives 1920x817; a narrower video keeps the full height,
                // so 4:3 in 1920x1080 gives 1440x1080.
                if (viewToVideoRatio > 0) { // landscape
                    Log.d(TAG, "AspectRatioFrameLayout-onMeasure- LANDSCAPE");
                    videoNewHeight = (int) (w / videoRatio);
                    videoNewWidth = w;
                } else { // portrait
                    Log.d(TAG, "AspectRatioFrameLayout-onMeasure- PORTRAIT");
                    videoNewWidth = (int) (h * videoRatio);
                    videoNewHeight = h;
                }

                Log.d(TAG, "AspectRatioFrameLayout-onMeasure-mVideoCropCenter: " + cropCenter);

                if (cropCenter) {
                    // Scaling applies only when the video's own pixel size is below both fitted
                    // sides; the larger factor then makes the child cover the frame, so 640x480
                    // fitted to 1440x1080 in a 1920x1080 frame scales by 1.333 to about 1920x1440,
                    // overflowing the height.
                    if (videoWidth < videoNewWidth && videoHeight < videoNewHeight) { // Scale up the video
                        float scaleX = w / (float) videoNewWidth;
                        float scaleY = h / (float) videoNewHeight;
                        float scale = Math.max(scaleX, scaleY);
                        Log.d(TAG, "AspectRatioFrameLayout-onMeasure- SCALE - scaleX: " + scaleX + ", scaleY: " + scaleY + ", scale: " + scale);
                        videoNewWidth = (int) (videoNewWidth * scale);
                        videoNewHeight = (int) (videoNewHeight * scale);
                    }
                } else {
                    Log.d(TAG, "AspectRatioFrameLayout-onMeasure- NO NEED TO SCALE - Video size fit new view size computed. ");
                }

            }

            // For rotated video the fitted sizes go into the params swapped, because the child's
            // own unrotated width is the displayed height.
            if (videoRotation90) {
                videoView.getLayoutParams().width = videoNewHeight;
                videoView.getLayoutParams().height = videoNewWidth;
                Log.d(TAG, "AspectRatioFrameLayout-onMeasure-newWidth: " + videoNewHeight + ", newHeight: " + videoNewWidth);
            }
            else {
                videoView.getLayoutParams().width = videoNewWidth;
                videoView.getLayoutParams().height = videoNewHeight;
                Log.d(TAG, "AspectRatioFrameLayout-onMeasure-newWidth: " + videoNewWidth + ", newHeight: " + videoNewHeight);
            }

            // The layout params were changed in place, so requestLayout is needed for the child to
            // be measured again with them.
            videoView.requestLayout();

            layoutChanged = false;
        }
    }

}
