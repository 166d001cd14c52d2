/*
 * Gives every RecyclerView item the same offset on all four sides, so two adjacent items end up
 * separated by twice the value; for example, spacing 8 leaves a 16-pixel gap.
 */
package com.belriro.app.utils;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

@SuppressWarnings("unused")
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private int spacing;
    
    public SpaceItemDecoration(int spacing) {
        this.spacing = spacing;
    }
    
    @Override
    public void getItemOffsets(Rect outRect, View view,
                               RecyclerView parent, RecyclerView.State state) {
        
        outRect.left = spacing;
        outRect.right = spacing;
        outRect.bottom = spacing;
        outRect.top = spacing;
    }
}
