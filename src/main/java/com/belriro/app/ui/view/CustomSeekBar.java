/*
 * SeekBar that draws vertical marker lines across its progress track at whole-percentage points of
 * a duration. Each point comes from one PlayerModel's current position, and a point of 0 or 100 is
 * left out.
 */
package com.belriro.app.ui.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.SeekBar;

import com.brarolix.weplayer.PlayerModel;

import java.util.ArrayList;
import java.util.List;

public class CustomSeekBar extends SeekBar {

    private Paint markerPaint = new Paint();
    private Paint trackPaint = new Paint();
    private List<Long> markers;

    public CustomSeekBar(Context context) {
        super(context);
    }

    public CustomSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @TargetApi(21)
    public CustomSeekBar(Context context, AttributeSet attrs, int defStyle, int defRes) {
        super(context, attrs, defStyle, defRes);
    }

    /**
     * Replaces any earlier markers and converts strokeWidth from dp to pixels. A zero duration
     * skips every entry, leaving an empty list.
     */
    public void setMarkers(List<PlayerModel> markers, long durationMs, int color, int strokeWidth) {
        markerPaint.setColor(color);
        markerPaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, strokeWidth, getResources().getDisplayMetrics()));

        this.markers = new ArrayList<>();
        for (PlayerModel x : markers) {
            if (durationMs == 0) {
                continue;
            }
            // Integer percentage, truncated: a position of 30000 in a 120000 duration gives
            // 1000*30000/120000 = 250, then 250/10 = 25.
            long percentage = 1000L * x.getCurrentPosition() / durationMs / 10;
            // Markers at the very start or the very end of the track are dropped.
            if (percentage == 0 || percentage == 100) {
                continue;
            }
            this.markers.add(percentage);
        }
        invalidate();
    }

    /**
     * Horizontal centre of the thumb drawable's current bounds.
     */
    public int getThumbPosCenterX() {
        return getThumb().getBounds().centerX();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (markers != null) {
            for (Long x : markers) {
                long marginLeft = getThumbOffset() + getProgressDrawable().getBounds().left;
                long progressRange = getProgressDrawable().getBounds().width();
                // Example: track left 20, thumb offset 10, width 500, marker 25 and stroke 4 px
                // give 25*500/100 + 30 - 2 = 153, which centres the line on the 25% point.
                int progressPositionX = (int)(x * progressRange / 100 + marginLeft - markerPaint.getStrokeWidth() / 2);

                // A line whose top point falls inside the thumb is not drawn, so no marker is
                // painted over the thumb.
                if (!getThumb().getBounds().contains(progressPositionX, getProgressDrawable().getBounds().top)) {
                    canvas.drawLine(progressPositionX,
                            getProgressDrawable().getBounds().top,
                            progressPositionX,
                            getProgressDrawable().getBounds().bottom,
                            markerPaint);
                }
            }
        }
    }
}
