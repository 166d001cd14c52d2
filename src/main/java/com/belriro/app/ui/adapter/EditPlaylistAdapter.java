/*
 * Backs a RecyclerView of playlist contents that can be multi-selected and reordered by drag. Rows
 * are bound from the items list. Tapping a row or its check box reports the content to the
 * TrackActionListener and toggles its id in selectedIds, which bind reads again each time so
 * recycled rows show the right check state. A touch on a row's drag handle starts a drag on the
 * ItemTouchHelper given to setItemTouchHelper, and the resulting onItemMove calls reorder items in
 * place. Move listeners are called only from notifyItemClicked.
 */
package com.belriro.app.ui.adapter;

import android.content.Context;
import android.support.v4.view.MotionEventCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.belriro.app.R;
import com.belriro.app.model.content.Content;
import com.belriro.app.model.content.Musician;
import com.belriro.app.ui.listener.TrackActionListener;
import com.belriro.app.ui.viewholder.TileViewHolder;
import com.belriro.app.utils.AppUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EditPlaylistAdapter extends RecyclerView.Adapter implements ItemTouchListener {

    /**
     * Backing list, replaced as a whole by setItems and reordered in place by onItemMove, so a
     * list handed to setItems is itself the one that gets mutated.
     */
    private List<Content> items = new ArrayList<>();
    private Context context;
    private TrackActionListener clickListener;
    private ItemTouchHelper itemTouchHelper;
    /**
     * Content ids of checked rows. It lives in the adapter, not in a holder, so check state
     * survives view recycling. Each id is held at most once, because a toggle checks contains
     * before adding.
     */
    private ArrayList<Long> selectedIds = new ArrayList<>();

    /**
     * Passed to every row's bind call.
     */
    private TileViewHolder.ItemType itemType;

    public EditPlaylistAdapter(Context context, TrackActionListener clickListener, TileViewHolder.ItemType itemType) {
        this.context = context;
        this.clickListener = clickListener;
        this.itemType = itemType;
    }

    @Override
    public int getItemCount() {
        return getItems().size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindPlaylistViewHolder((EditPlaylistViewHolder) viewHolder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createPlaylistViewHolder(parent, viewType);
    }

    public void setItemTouchHelper(ItemTouchHelper itemTouchHelper) {
        this.itemTouchHelper = itemTouchHelper;
    }

    /**
     * Stores the reference without copying it and without notifying the RecyclerView.
     */
    public void setItems(List<Content> items) {
        this.items = items;
    }

    public List<Content> getItems() {
        return items;
    }

    /**
     * Every row uses the same layout, so viewType is ignored.
     */
    public EditPlaylistViewHolder createPlaylistViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_editable_content, parent, false);
        return new EditPlaylistViewHolder(v);
    }

    public void bindPlaylistViewHolder(EditPlaylistViewHolder viewHolder, int position) {
        viewHolder.bind(itemType, items.get(position));
    }

    /**
     * View holder for an editable playlist row; sets up picture, title, artists, duration,
     * selection check box and drag handle
     */
    public class EditPlaylistViewHolder extends TileViewHolder {

        @Bind(R.id.item_artistpage_picture)
        ImageView picture;
        @Bind(R.id.item_artistpage_title)
        TextView title;
        @Bind(R.id.item_artistpage_name)
        TextView subTitle;
        @Bind(R.id.item_artistpage_duration)
        TextView duration;
        @Bind(R.id.item_editable_check)
        CheckBox checkBox;
        @Bind(R.id.item_editable_frame)
        LinearLayout frame;
        @Bind(R.id.item_artistpage_reorderplaylist)
        ImageView imageDrag;

        private View view = null;

        /**
         * Keeps itemView so that bindItemActions can set the row's tag and click listener.
         */
        public EditPlaylistViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            view = itemView;
        }

        /**
         * Fills a row from content. Each branch below sets every view it touches, so text, artwork
         * and check state from a content bound earlier do not linger on a recycled row.
         */
        public void bind(TileViewHolder.ItemType listener, final Content content) {
            title.setText(content.getTitle());

            duration.setText(content.getDisplayDuration());
            // When musicians exist, the first one's name is shown at once. The row is then handed
            // to AppUtils.setArtistsText with "," as the separator, in a Runnable posted to the
            // view's queue so it runs after this bind returns. With no musicians the subtitle is
            // cleared.
            if (content.getPeoples() != null && content.getPeoples().getMusicians() != null && !content.getPeoples().getMusicians().isEmpty()) {
                subTitle.setText(((Musician) content.getPeoples().getMusicians().get(0)).getName());
                subTitle.setEllipsize(TextUtils.TruncateAt.END);
                subTitle.post(new Runnable() {
                    @Override
                    public void run() {
                        AppUtils.setArtistsText(subTitle, content, ",");
                    }
                });
            } else {
                subTitle.setText(null);
            }

            // Loads only the first thumbnail URL. The placeholder shows while it loads and also
            // when the load fails.
            if (content.getArtworks() != null && content.getArtworks().getThumbnailUrls() != null && !content.getArtworks().getThumbnailUrls().isEmpty()) {
                Glide.with(context)
                        .load((String) content.getArtworks().getThumbnailUrls().get(0))
                        .diskCacheStrategy(DiskCacheStrategy.RESULT)
                        .placeholder(R.drawable.placeholder)
                        .error(R.drawable.placeholder)
                        .centerCrop()
                        .into(picture);
            } else {
                // Cancels any load still pending on this recycled ImageView, so an earlier row's
                // artwork cannot arrive after the placeholder is set.
                Glide.clear(picture);
                picture.setImageResource(R.drawable.placeholder);
            }
            bindItemActions(content);
            // Check state comes from selectedIds rather than from the view, because the view may
            // have shown another content before.
            checkBox.setChecked(selectedIds.contains(content.getContentId()));
            imageDrag.setTag(content);
            // ACTION_DOWN on the handle starts the drag at once, so setItemTouchHelper must be
            // called before any handle is touched. Returning false leaves the event to other
            // handlers.
            imageDrag.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (MotionEventCompat.getActionMasked(event) ==
                            MotionEvent.ACTION_DOWN) {
                        itemTouchHelper.startDrag(EditPlaylistViewHolder.this);
                    }
                    return false;
                }
            });
        }

        /**
         * The row and the check box get the same toggle. The clicked content is read back from the
         * view's tag, which every bind refreshes, so a recycled row reports the content it shows
         * now.
         */
        public void bindItemActions(final Content content) {
            view.setTag(content);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View viewClicked) {
                    Content content = (Content) viewClicked.getTag();
                    clickListener.onTrackAction(content);
                    // The listener is told first. Then an id already selected is removed and the
                    // box unchecked; otherwise the id is added and the box checked.
                    if (selectedIds.contains(content.getContentId())) {
                        selectedIds.remove(Long.valueOf(content.getContentId()));
                        checkBox.setChecked(false);
                    } else {
                        selectedIds.add(content.getContentId());
                        checkBox.setChecked(true);
                    }
                }
            });

            checkBox.setTag(content);
            // A click on the box toggles its checked state before this listener runs. setChecked
            // below then sets the final state explicitly from selectedIds, so box and list stay in
            // step.
            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View viewClicked) {
                    Content content = (Content) viewClicked.getTag();
                    clickListener.onTrackAction(content);
                    if (selectedIds.contains(content.getContentId())) {
                        selectedIds.remove(Long.valueOf(content.getContentId()));
                        checkBox.setChecked(false);
                    } else {
                        selectedIds.add(content.getContentId());
                        checkBox.setChecked(true);
                    }
                }
            });
        }
    }


    /**
     * Moves one item by repeated adjacent swaps, which keeps the others in order. Moving from 1 to
     * 3 in [A,B,C,D] swaps (1,2) to give [A,C,B,D], then swaps (2,3) to give [A,C,D,B]. Equal
     * positions do no swaps.
     */
    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(items, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(items, i, i - 1);
            }
        }

        // Reported after items already reflects the move, so the RecyclerView's positions match
        // the list. The method returns true in every case.
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    /**
     * Swipe-dismiss does nothing here: no item is removed.
     */
    @Override
    public void onItemDismiss(int position) {
    }

    /**
     * Receives a content and its index in items.
     */
    public interface ItemMoveListener {
        void onItemMoved(Content content, int index);
    }

    private ArrayList<ItemMoveListener> moveListeners = new ArrayList<>();

    /**
     * A listener that is already registered is ignored, so each is called at most once per
     * notification.
     */
    public void addItemMoveListener(ItemMoveListener listener) {
        if (!moveListeners.contains(listener)) {
            moveListeners.add(listener);
        }
    }

    public void removeItemMoveListener(ItemMoveListener listener) {
        moveListeners.remove(listener);
    }

    /**
     * Out-of-range indexes and null entries are ignored. The index passed on is
     * items.indexOf(item), the first equal entry: if equal items sit at 1 and 4, calling with 4
     * reports 1.
     */
    public void notifyItemClicked(int index) {
        if (index >= 0 && index < items.size()) {
            Content item = items.get(index);
            if (item != null) {
                for (ItemMoveListener listener : moveListeners) {
                    listener.onItemMoved(item, items.indexOf(item));
                }
            }
        }
    }

    /**
     * The row id is the content id, so rows showing the same content share an id.
     */
    @Override
    public long getItemId(int position) { return items.get(position).getContentId(); }
}
