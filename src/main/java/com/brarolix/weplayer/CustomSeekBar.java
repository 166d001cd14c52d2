/*
 * Extends the platform seek bar to draw vertical marker lines over its progress track after the
 * normal drawing. Each marker sits at a percentage of the track width, and any marker that falls
 * inside the thumb is left out.
 */
package com.brarolix.weplayer;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.SeekBar;

import java.util.List;

public class CustomSeekBar extends SeekBar {

    private List<Long> markers;

    private Paint markerPaint = new Paint();
    private Paint highlightPaint = new Paint();

    public CustomSeekBar(Context context) {
        super(context);
    }

    public CustomSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CustomSeekBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public int getThumbPosCenterX() {
        // Returns the x coordinate of the centre of the thumb drawable's current bounds.
        return this.getThumb().getBounds().centerX();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (markers != null) {
            for (long markerPercent: markers) {
                long leftOffset = this.getThumbOffset() + this.getProgressDrawable().getBounds().left;

                long progressBarWidth = this.getProgressDrawable().getBounds().width();

                // Markers are whole percents of the track, computed with long arithmetic: with a
                // track 500 wide starting at 20 and a thumb offset of 10, a marker at 50 lands at
                // 50*500/100 + 30 = 280.
                int markerX = (int)(markerPercent * progressBarWidth/100 + leftOffset);

                // Shifting left by half the stroke width centres the line on that point; a default
                // Paint has stroke width 0, which gives no shift.
                markerX = (int)(markerX - markerPaint.getStrokeWidth() / 2);

                // A marker whose x falls within the thumb at the track's top edge is skipped, so
                // no line is drawn across the thumb.
                if(this.getThumb().getBounds().contains(markerX, getProgressDrawable().getBounds().top))
                    continue;

                canvas.drawLine(markerX, getProgressDrawable().getBounds().top, markerX, this.getProgressDrawable().getBounds().bottom, markerPaint);
            }
        }
    }

}
