// Stand-in for Google ExoPlayer 1.x (not served): view showing the current subtitle cues.
package com.google.android.exoplayer.text;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import java.util.List;

public final class SubtitleLayout extends TextView {

    private float fractionalTextSize;

    public SubtitleLayout(Context context) {
        this(context, null);
    }

    public SubtitleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
    }

    public void setStyle(CaptionStyleCompat style) {
        setTextColor(style.foregroundColor);
        // The background colour becomes a text shadow here, where ExoPlayer paints a box behind
        // the text.
        setShadowLayer(2f, 0f, 0f, style.backgroundColor);
    }

    /** Text size as a fraction of the view height */
    public void setFractionalTextSize(float fractionOfHeight) {
        fractionalTextSize = fractionOfHeight;
        if (getHeight() > 0) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, fractionOfHeight * getHeight());
        }
    }

    /**
     * Cues are joined by newlines, not laid out one by one as in ExoPlayer.
     */
    public void setCues(List<Cue> cues) {
        StringBuilder text = new StringBuilder();
        if (cues != null) {
            for (Cue cue : cues) {
                if (text.length() > 0) {
                    text.append('\n');
                }
                text.append(cue.text);
            }
        }
        setText(text);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (fractionalTextSize > 0 && h > 0) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, fractionalTextSize * h);
        }
    }
}
