/*
 * Lets the rows of a playlist be dragged in any direction to reorder them and passes each move to
 * an ItemTouchListener. When a drag ends, it tells the EditPlaylistAdapter which row was released.
 * Long-press dragging and swiping are both turned off, so a drag starts only when the owning
 * ItemTouchHelper is explicitly told to start one for a holder.
 */
package com.belriro.app.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

/**
 * Callback for capturing touch / drag events for reorder and swipe dismissal
 */
public class PlaylistTouchCallback extends ItemTouchHelper.Callback {

    private final ItemTouchListener adapter;

    public PlaylistTouchCallback(ItemTouchListener adapter) {
        this.adapter = adapter;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // All four directions are allowed for dragging; a swipe flag of 0 allows no swipe
        // direction.
        int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        int swipeFlags = 0;
        return makeMovementFlags(dragFlags, swipeFlags);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        // NO_POSITION means a holder is not currently tied to an adapter position, for example
        // while a layout update is pending; the move is then skipped, but true is still returned.
        if (source.getAdapterPosition() == RecyclerView.NO_POSITION || target.getAdapterPosition() == RecyclerView.NO_POSITION) {
            // Nothing to move while either position is unknown
        } else {
            adapter.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
        }
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
        if (viewHolder.getAdapterPosition() == RecyclerView.NO_POSITION) {
            return;
        }
        adapter.onItemDismiss(viewHolder.getAdapterPosition());
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        if (viewHolder.getAdapterPosition() == RecyclerView.NO_POSITION) {
            return;
        }
        // The adapter is taken from the RecyclerView and cast, so this callback needs a list whose
        // adapter is an EditPlaylistAdapter; the ended drag is reported as a click on the row's
        // final position.
        EditPlaylistAdapter adapter = (EditPlaylistAdapter)recyclerView.getAdapter();
        adapter.notifyItemClicked(viewHolder.getAdapterPosition());
    }
}
