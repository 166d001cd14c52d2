/*
 * A support Toolbar that remembers the first vertical offset applied to it. It then adjusts its
 * title margins so the title moves against later changes to its top.
 */
package com.belriro.app.utils;

import android.content.Context;
import android.util.AttributeSet;

public class Toolbar extends android.support.v7.widget.Toolbar {

    private Integer offsetTop = null;

    public Toolbar(Context context) {
        super(context);
    }

    public Toolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Toolbar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void offsetTopAndBottom(int offset) {
        super.offsetTopAndBottom(offset);
        // Only the first offset is kept, as the reference for the margin math below.
        if (offsetTop == null) {
            offsetTop = offset;
        }
    }

    @Override
    public int getTitleMarginTop() {
        if (offsetTop == null) {
            return super.getTitleMarginTop();
        }
        // For example, with a first offset of 0, a top of -40 and a base margin of 8, this gives
        // 48. The top margin grows by as much as the bar moved up, while the bottom margin below
        // shrinks by the same amount.
        return -getTop() + offsetTop + super.getTitleMarginTop();
    }

    @Override
    public int getTitleMarginBottom() {
        if (offsetTop == null) {
            return super.getTitleMarginBottom();
        }
        return getTop() - offsetTop + super.getTitleMarginBottom();
    }
}
