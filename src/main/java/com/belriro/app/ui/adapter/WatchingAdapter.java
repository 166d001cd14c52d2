/*
 * Builds the recently played row. setItems filters a list of Content so that at most one favorites
 * entry and one downloads entry remain. Each row then shows either a shortcut tile for one of
 * those collections or a single played item. Binding picks the title, picture source and title
 * line count from the entry's context type, looking up the newest favorite or latest download at
 * bind time, and every row forwards clicks to the TrackActionListener.
 */
package com.belriro.app.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.belriro.app.R;
import com.belriro.app.database.FavoritesDatabase;
import com.belriro.app.download.OfflineDownloads;
import com.belriro.app.model.ContentDetails;
import com.belriro.app.model.Resume;
import com.belriro.app.model.content.Content;
import com.belriro.app.ui.listener.TrackActionListener;
import com.belriro.app.utils.AppPrefs;
import com.belriro.app.utils.AppUtils;
import com.belriro.app.utils.RoundedCornersTransform;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Recently played row list. items is empty until the first setItems.
 */
public class WatchingAdapter extends RecyclerView.Adapter {

    private final Context context;
    private final TrackActionListener contentClickListener;
    private List<Content> items = new ArrayList<>();

    public WatchingAdapter(Context context, TrackActionListener contentClickListener) {
        this.context = context;
        this.contentClickListener = contentClickListener;
    }

    public LastPlayedViewHolder createLastPlayedViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_last_played, parent, false);
        return new LastPlayedViewHolder(view);
    }

    public void bindLastPlayedViewHolder(LastPlayedViewHolder holder, int position) {

        Content item = items.get(position);
        // The listener is replaced on every bind so that a recycled row reports the item now at
        // its position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                contentClickListener.onTrackAction(item);
            }
        });

        // Plain content titles get one line and every other context type gets two; this is set on
        // each bind because holders are reused.
        if (item.getContextType().equals(Resume.ContextType.CONTENT.toString())) {
            holder.title.setMaxLines(1);
        } else {
            holder.title.setMaxLines(2);
        }

        if (item.getContextType().equals(Resume.ContextType.DOWNLOAD.toString())) {
            holder.title.setText(context.getResources().getString(R.string.BSG_label_MyDownloads));
            // The tile image comes from the latest offline download for the current user account
            // and is loaded from a local file path.
            ContentDetails details = OfflineDownloads.getLatestDownload(context, String.valueOf(AppPrefs.getUserAccount(context).getUserId()));

            if (details != null && AppUtils.isNotBlank(details.getImageUrl())) {
                holder.picture.setImageURI(Uri.fromFile(new File(details.getImageUrl())));
            } else {
                holder.picture.setImageDrawable(context.getResources().getDrawable(R.drawable.placeholder_download));
            }
        } else if (item.getContextType().equals(Resume.ContextType.FAVORITE.toString())) {
            holder.title.setText(context.getResources().getString(R.string.BSG_label_MyFavourites));
            // The favorites tile shows the image stored for the newest favorite, falling back to
            // the favourite placeholder when there is none.
            List<Content> favorites = FavoritesDatabase.getInstance(context).getFavoritesNewestFirst();

            if (favorites == null || favorites.isEmpty() || favorites.get(0) == null) {
                holder.picture.setImageDrawable(context.getResources().getDrawable(R.drawable.placeholder_favourite));
            } else {
                Glide.with(context).load(FavoritesDatabase.getInstance(context).getFavoriteImage(favorites.get(0).getContentId()))
                        .diskCacheStrategy(DiskCacheStrategy.RESULT)
                        .placeholder(R.drawable.placeholder_favourite)
                        .error(R.drawable.placeholder_favourite)
                        .centerCrop()
                        .transform(new RoundedCornersTransform(context, context.getResources().getDimensionPixelSize(R.dimen.item_radius), 0))
                        .into(holder.picture);
            }
        } else {
            // Any context type other than DOWNLOAD or FAVORITE is shown as the played content
            // itself.
            holder.title.setText(item.getResolvedContent().getTitle());
            if (AppUtils.isNotBlank(item.getResolvedContent().getImageUrl())) {
                Glide.with(context).load(item.getResolvedContent().getImageUrl())
                        .diskCacheStrategy(DiskCacheStrategy.RESULT)
                        .placeholder(R.drawable.placeholder)
                        .error(R.drawable.placeholder)
                        .centerCrop()
                        .transform(new RoundedCornersTransform(context, context.getResources().getDimensionPixelSize(R.dimen.item_radius), 0))
                        .into(holder.picture);
            } else {
                holder.picture.setImageDrawable(context.getResources().getDrawable(R.drawable.placeholder));
            }
        }

        // This runs for every context type, so download and favorite entries also need a resolved
        // content. Clearing the text as well as hiding the view keeps a recycled row from showing
        // a stale subtitle.
        if (AppUtils.isNotBlank(item.getResolvedContent().getSubtitle())) {
            holder.subtitle.setText(item.getResolvedContent().getSubtitle());
            holder.subtitle.setVisibility(View.VISIBLE);
        } else {
            holder.subtitle.setText("");
            holder.subtitle.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Copies accepted entries into the adapter's own list in order, keeping only the first
     * FAVORITE entry, the first DOWNLOAD entry and every other entry. For example, FAV a, CONTENT
     * b, FAV c, DOWNLOAD d, DOWNLOAD e becomes a, b, d.
     */
    public void setItems(List<Content> items) {

        if (this.items == null) {
            this.items = new ArrayList<>();
        }

        // Earlier entries are dropped, so each call replaces the row's contents instead of
        // appending to them.
        this.items.clear();

        boolean hasDownload = false;
        boolean hasFavorite = false;

        for (Content current : items) {
            if (current.getContextType().equals(Resume.ContextType.FAVORITE.toString())) {
                if (!hasFavorite) {
                    this.items.add(current);
                }
                // The flag is set after the check, so only the first favorite is added and later
                // ones are skipped.
                hasFavorite = true;
            } else if (current.getContextType().equals(Resume.ContextType.DOWNLOAD.toString())) {
                if (!hasDownload) {
                    this.items.add(current);
                }
                hasDownload = true;
            } else {
                this.items.add(current);
            }
        }

        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindLastPlayedViewHolder((LastPlayedViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createLastPlayedViewHolder(parent, viewType);
    }

    class LastPlayedViewHolder extends RecyclerView.ViewHolder {

        @Bind(R.id.item_lp_picture) ImageView picture;
        @Bind(R.id.item_lp_title) TextView title;
        @Bind(R.id.item_lp_subtitle) TextView subtitle;

        LastPlayedViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
