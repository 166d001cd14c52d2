/*
 * Signals when a RecyclerView can no longer scroll down, so subclasses can load more items.
 */
package com.belriro.app.utils;

import android.support.v7.widget.RecyclerView;

public abstract class InfiniteScrollListener extends RecyclerView.OnScrollListener
{

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        // Direction 1 means downward. This runs on every scroll event at the bottom, so
        // onEndReached can fire several times in a row, and an implementation must ignore repeat
        // calls while a load is running.
        if(!recyclerView.canScrollVertically(1)) {
            onEndReached();
        }
    }


    protected abstract void onEndReached();
}
