package com.belriro.app.ui.adapter;

/**
 * A listener interface used to handle move and swipe gestures on list items.
 */
public interface ItemTouchListener {

    /**
     * Request to move the item at {@code fromPosition} to {@code toPosition}.
     *
     * @param fromPosition the current item position.
     * @param toPosition   the new item position.
     *
     * @return whether the move was handled.
     */
    boolean onItemMove(int fromPosition, int toPosition);

    /**
     * Perform dismiss-gesture on item at {@code position}.
     *
     * @param position index of item to dismiss.
     */
    void onItemDismiss(int position);
}
