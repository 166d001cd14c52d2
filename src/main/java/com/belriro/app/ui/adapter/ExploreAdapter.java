/*
 * Shows explore sections as a sectioned list, where each Edito gives a header plus a capped number
 * of tile rows. Headers reach onBindHeaderViewHolder as a section index, and rows reach
 * onBindViewHolder as section and row. A content tile uses a thumbnail-and-text row, a playlist
 * tile a playlist row, and each row shows only the first content or playlist of its tile. Content
 * whose type is not concert, track, artist or movie is shown greyed out and not clickable.
 */
package com.belriro.app.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.afollestad.sectionedrecyclerview.SectionedRecyclerViewAdapter;
import com.belriro.app.R;
import com.belriro.app.model.content.Edito;
import com.belriro.app.model.content.Tile;
import com.belriro.app.ui.listener.GenericListener;
import com.belriro.app.ui.listener.IndexListener;
import com.belriro.app.ui.listener.PlaylistListener;
import com.belriro.app.ui.listener.TrackActionListener;
import com.belriro.app.ui.viewholder.PlaylistViewHolder;
import com.belriro.app.ui.viewholder.ThumbnailTextViewHolder;
import com.belriro.app.ui.viewholder.TileViewHolder;

import util.log.Logger;

import java.util.List;

/**
 * Sectioned list view adapter for explore fragment
 */
public class ExploreAdapter extends SectionedRecyclerViewAdapter<RecyclerView.ViewHolder> {

    private List<Edito> sections;
    private Context context;
    protected TrackActionListener listener;
    private IndexListener sectionListener;
    private TileViewHolder.ItemType itemType;
    protected PlaylistListener playlistListener;
    private GenericListener playlistActionListener;
    /**
     * Constant state of the first inflated content row's background. When a greyed row is bound
     * again as enabled, it gets a fresh drawable from this state instead of the grey color.
     */
    private Drawable.ConstantState rowBackground;

    public ExploreAdapter(Context context, List<Edito> sections, TileViewHolder.ItemType itemType, TrackActionListener listener,
                          IndexListener sectionListener, PlaylistListener playlistListener, GenericListener playlistActionListener) {
        this.context = context;
        this.sections = sections;
        this.itemType = itemType;
        this.listener = listener;
        this.sectionListener = sectionListener;
        this.playlistListener = playlistListener;
        this.playlistActionListener = playlistActionListener;
    }

    @Override
    public int getSectionCount() {
        return sections.size();
    }

    /**
     * Caps a section at the max_edito_line_number_play_list integer: 12 tiles with a cap of 4 give
     * 4 rows, and 2 tiles give 2.
     */
    @Override
    public int getItemCount(int section) {
        return Math.min(sections.get(section).getTiles().size(), context.getResources().getInteger(R.integer.max_edito_line_number_play_list));
    }

    /**
     * Types 1 and 2 must match the cases in onCreateViewHolder and onBindViewHolder. An unknown
     * tile is logged and gets the library's own type for that position.
     */
    @Override
    public int getItemViewType(int section, int row, int item) {
        int type;
        // view type by tile kind: 1 for contents, 2 for playlists
        Tile tile = sections.get(section).getTiles().get(row);
        if (tile.isContent()) {
            type = 1;
        } else if (tile.isPlaylist()) {
            type = 2;
        } else {
            Logger.e("unknown type explore");
            type = super.getItemViewType(section, row, item);
        }
        return type;
    }

    @Override
    public void onBindHeaderViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final ViewHolderHeader viewHolder = (ViewHolderHeader) holder;
        viewHolder.sectionTitleTextView.setText(sections.get(position).getTitle());
        // "See all" shows only for a section with two or more tiles and reports the section index
        // to sectionListener. The click listener is cleared in the other branches because header
        // holders are reused across sections.
        if (sections.get(position).getTiles().size() > 1) {
            viewHolder.tvSeeAll.setVisibility(View.VISIBLE);
            if (sectionListener != null) {
                viewHolder.tvSeeAll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sectionListener.onIndexSelected(position);
                    }
                });
            } else {
                viewHolder.tvSeeAll.setOnClickListener(null);
            }
        } else {
            viewHolder.tvSeeAll.setVisibility(View.GONE);
            viewHolder.tvSeeAll.setOnClickListener(null);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        View view;
        RecyclerView.ViewHolder viewHolder;
        // The header type is -2. Any type other than -2 and 1 gets the playlist layout.
        switch (type) {
            case -2: // section header
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_header_explore, parent, false);
                viewHolder = new ViewHolderHeader(view);
                break;
            case 1: // contents
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_artistpage, parent, false);
                // The background is cached only once, from the first content row that has one, and
                // before binding can replace it with grey.
                if (rowBackground == null && view.getBackground() != null) {
                    rowBackground = view.getBackground().getConstantState();
                }
                viewHolder = new ThumbnailTextViewHolder(view, listener, null, false);
                break;
            default: //2 - playlists
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_playlist, parent, false);
                viewHolder = new PlaylistViewHolder(view, playlistListener, playlistActionListener);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int section, int row, int item) {
        Tile tile = sections.get(section).getTiles().get(row);
        switch (holder.getItemViewType()) {
            case 1:
                ThumbnailTextViewHolder viewHolder = (ThumbnailTextViewHolder) holder;
                // Only the tile's first content is shown.
                viewHolder.bindContent(itemType,
                        tile.getContents().get(0),
                        false,
                        -1L,
                        true);

                String type = tile.getContents().get(0).getType();
                if (!type.equals("concert")
                        && !type.equals("track")
                        && !type.equals("artist")
                        && !type.equals("movie")) {
                    // disable contents of any other type
                    holder.itemView.setEnabled(false);
                    holder.itemView.setClickable(false);
                    holder.itemView.setBackgroundColor(holder.itemView.getResources().getColor(R.color.grey_separator));
                } else {
                    // A recycled holder may have been greyed for another tile, so enabled state,
                    // clickability and background are all reset. newDrawable gives each row its
                    // own drawable rather than one shared instance.
                    holder.itemView.setEnabled(true);
                    holder.itemView.setClickable(true);
                    holder.itemView.setBackgroundDrawable(rowBackground == null ? null : rowBackground.newDrawable());
                }

                break;
            case 2:
                // Only the tile's first playlist is shown.
                PlaylistViewHolder playlistViewHolder = (PlaylistViewHolder) holder;
                playlistViewHolder.bind(itemType,
                        tile.getPlaylists().get(0));
                break;
            default:
                // unknown tile type: disable
                Logger.e("unknown type explore");
                holder.itemView.setEnabled(false);
                holder.itemView.setClickable(false);
                holder.itemView.setBackgroundColor(holder.itemView.getResources().getColor(R.color.grey_separator));

                break;
        }
    }

    /**
     * Viewholder implementation for this sectioned list adapter,
     * just for section headers
     */
    class ViewHolderHeader extends RecyclerView.ViewHolder {
        @Bind(R.id.fragment_explore_section_title)
        public TextView sectionTitleTextView;
        @Bind(R.id.fragment_header_explore_see_all)
        public TextView tvSeeAll;

        public ViewHolderHeader(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

        }
    }

}
