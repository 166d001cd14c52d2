/*
 * Shows one Content item in a list or grid: thumbnail, title, musician names, duration, explicit
 * badge, playing border, download badge and an overflow menu. bindContentWithMenu does the work,
 * and bindContent and bindPlaylist forward to it with fixed flags. Each bind resets every view
 * state it touches, because the same holder is reused for other items. The image comes from a
 * local cover file, a stored favorite image, the network artwork or a placeholder, in that order,
 * and the download badge and grayed offline look come from the current user's offline download
 * record.
 */
package com.belriro.app.ui.viewholder;

import android.graphics.Color;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.brarolix.wedownloadmanager.DownloadQueueManager;
import com.belriro.app.R;
import com.belriro.app.database.FavoritesDatabase;
import com.belriro.app.download.OfflineDownloads;
import com.belriro.app.model.ContentDetails;
import com.belriro.app.model.content.Content;
import com.belriro.app.model.content.Tile;
import com.belriro.app.network.NetworkMonitor;
import com.belriro.app.ui.listener.TrackActionListener;
import com.belriro.app.utils.AppPrefs;
import com.belriro.app.utils.AppUtils;
import com.belriro.app.utils.ExplicitIconImageView;

import java.io.File;
import java.util.List;

public class ThumbnailTextViewHolder extends TileViewHolder {

    /**
     * Id of the content bound last, used for the offline download lookup.
     */
    private long contentId;

    @Bind(R.id.item_artistpage_title)
    TextView title;

    @Bind(R.id.item_artistpage_duration)
    TextView duration;

    @Bind(R.id.item_artistpage_picture)
    ImageView picture;

    @Bind(R.id.item_artistpage_name)
    TextView name;

    @Bind(R.id.item_artist_menu)
    ImageView menu;

    @Bind(R.id.item_artistpage_border)
    View border;

    @Bind(R.id.item_artistpage_playing)
    ProgressBar nowPlaying;

    @Bind(R.id.item_artistpage_pause)
    ImageView pauseItem;

    @Nullable
    @Bind(R.id.item_artistpage_frame)
    RelativeLayout frame;

    @Bind(R.id.item_artistpage_download)
    ImageView downloadStatus;

    @Bind(R.id.item_artist_filter)
    ImageView filter;

    @Bind(R.id.item_artistpage_explicit_status)
    ExplicitIconImageView explicitIcon;

    private final ThumbnailListener listener;
    private final TrackActionListener contentListener;
    /**
     * Supplies locally stored favorite images for loadThumbnail.
     */
    private final FavoritesDatabase downloadCache;

    public interface ThumbnailListener {}

    public ThumbnailTextViewHolder(View itemView, TrackActionListener listener, ThumbnailListener tileListener, boolean preparedForDashboard) {
        super(itemView);
        // Must run before the color changes below, since title and name stay null until
        // ButterKnife assigns them.
        ButterKnife.bind(this, itemView);
        this.contentListener = listener;
        this.listener = tileListener;
        // context is set by a TileViewHolder field initializer, which runs once super returns, so
        // it is ready here.
        this.downloadCache = FavoritesDatabase.getInstance(context);
        // Dashboard holders start with white text; every bindContentWithMenu call also sets white
        // before it may gray the text.
        if (preparedForDashboard) {
            title.setTextColor(Color.WHITE);
            name.setTextColor(Color.WHITE);
        }
    }

    public void bindContent(ItemType itemType, final Content content, boolean isPlaying, final long fromPlaylistId, boolean playerMenu) {
        // Plain binds count as online items, so isOffline is false when the content menu opens.
        bindContentWithMenu(itemType, content, isPlaying, fromPlaylistId, playerMenu, false);
    }

    public void bindContentWithMenu(ItemType itemType, final Content content, boolean isPlaying, final long fromPlaylistId, boolean playerMenu, final boolean isOffline) {
        // Playing shows the border; the progress bar and the pause icon end up hidden in either
        // case.
        updatePlayingState(isPlaying);
        // Sizing is redone on each bind, since the same holder can be bound with another item
        // type.
        sizeForView(itemType, picture);
        if (frame != null) {
            sizeThumbnailLayout(itemType, frame);
        }
        pauseItem.setVisibility(View.INVISIBLE);
        if (isPlaying) {
            nowPlaying.setVisibility(View.GONE);
        }

        contentId = content.getContentId();
        title.setText(content.getTitle());

        explicitIcon.setRating(content.getExplicitLyricCode(), true);

        duration.setText(content.getDisplayDuration());
        // A missing people object, a missing musician list or an empty list each lead to a blank
        // name, so text from a recycled item is not left showing.
        if (content.getPeoples() != null && content.getPeoples().getMusicians() != null && content.getPeoples().getMusicians().isEmpty() == false) {
            name.setText(content.getPeoples().getMusicians().get(0).getName());
            name.setEllipsize(TextUtils.TruncateAt.END);
            // The first musician shows at once; the posted task runs later on the UI thread and
            // passes all musicians' names, with a comma separator, to AppUtils.setJoinedText.
            name.post(new Runnable() {
                @Override
                public void run() {
                    List<String> nameList = AppUtils.collectNames(content.getPeoples().getMusicians());
                    AppUtils.setJoinedText(name, nameList, ",");
                }
            });
        } else {
            name.setText("");
        }

        loadThumbnail(content);
        bindItemClick(content, contentListener);

        // Colors and filter go back to the online look first, so a holder grayed for an earlier
        // item does not keep that look.
        title.setTextColor(Color.WHITE);
        name.setTextColor(Color.WHITE);
        filter.setVisibility(View.GONE);

        // The record is found by content id and the current account's user id as a string; a null
        // account from AppPrefs would throw here.
        ContentDetails offlineContent = OfflineDownloads.getDownloadByContent(context, contentId, String.valueOf(AppPrefs.getUserAccount(context).getUserId()));
        // When the item is not downloaded there is no download badge, and when there is also no
        // network the text turns light gray and the filter overlay shows.
        if (offlineContent == null) {
            updateDownloadStatus((String)null);
            if (NetworkMonitor.isNetworkConnected() == false) {
                title.setTextColor(context.getResources().getColor(R.color.light_gray));
                name.setTextColor(context.getResources().getColor(R.color.light_gray));
                filter.setVisibility(View.VISIBLE);
            }
        } else {
            // The stored record's getReleaseDate() value is passed as the status string, which is
            // then matched against the DownloadQueueManager status constants.
            updateDownloadStatus(offlineContent.getReleaseDate());
        }

        // The listener captures this bind's content, playlist id and offline flag; each bind
        // replaces the previous listener.
        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showContentMenu(menu, content, fromPlaylistId, isOffline);
            }
        });

        // getType() must not be null here; items of type "concert" get no overflow menu, and all
        // others show it again, undoing a hide from an earlier bind.
        if (content.getType().equals("concert")) {
            menu.setVisibility(View.GONE);
        } else {
            menu.setVisibility(View.VISIBLE);
        }


    }

    public void bindPlaylist(ItemType itemType, final Tile tile) {
        // Binds the tile's first content, then overwrites the title with the tile's own; an empty
        // contents list throws IndexOutOfBoundsException, and -1L is passed as the playlist id.
        bindContent(itemType, tile.getContents().get(0), false, -1L, true);
        title.setText(tile.getTitle());
    }

    private void loadThumbnail(Content content) {

        // Covers are stored as <contentId>.png in the offline covers directory.
        File coverFile = new File(OfflineDownloads.getCoversDir(itemView.getContext()), content.getContentId() + ".png");

        // All four branches use the same placeholder, center crop and shared rounded-corner
        // transform; DiskCacheStrategy.RESULT caches the transformed image, not the source.
        if (coverFile.exists()) {
            Glide.with(itemView.getContext())
                    .load(coverFile)
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .placeholder(R.drawable.placeholder)
                    .error(R.drawable.placeholder)
                    .centerCrop()
                    .transform(getTransformation())
                    .into(picture);
        } else {
            // getFavoriteImage is queried twice, once to test for a value and once to load it.
            if (downloadCache.getFavoriteImage(content.getContentId()) != null) {
                Glide.with(itemView.getContext())
                        .load(downloadCache.getFavoriteImage(content.getContentId()))
                        .diskCacheStrategy(DiskCacheStrategy.RESULT)
                        .placeholder(R.drawable.placeholder)
                        .error(R.drawable.placeholder)
                        .centerCrop()
                        .transform(getTransformation())
                        .into(picture);
            } else if (NetworkMonitor.isNetworkConnected()) {
                Glide.with(itemView.getContext())
                        .load(content.getArtworkUrl())
                        .diskCacheStrategy(DiskCacheStrategy.RESULT)
                        .placeholder(R.drawable.placeholder)
                        .error(R.drawable.placeholder)
                        .centerCrop()
                        .transform(getTransformation())
                        .into(picture);
            } else {
                // With no network and no local image, the placeholder drawable is loaded through
                // Glide, which also replaces any pending request from a recycled item and gives
                // the same rounded crop.
                Glide.with(itemView.getContext())
                        .load(R.drawable.placeholder)
                        .placeholder(R.drawable.placeholder)
                        .error(R.drawable.placeholder)
                        .centerCrop()
                        .transform(getTransformation())
                        .into(picture);
            }

        }
    }

    private void updatePlayingState(boolean isPlaying) {
        border.setVisibility(isPlaying ? View.VISIBLE : View.INVISIBLE);
        nowPlaying.setVisibility(View.GONE);
    }

    /**
     * Running shows the download icon, pending the queued icon and success the complete icon; null
     * or any other value hides the badge.
     */
    private void updateDownloadStatus(String status) {
        if (status == null) {
            downloadStatus.setVisibility(View.GONE);
        } else if (status.equals(DownloadQueueManager.STATUS_RUNNING)) {
            downloadStatus.setVisibility(View.VISIBLE);
            downloadStatus.setImageResource(R.drawable.ic_download);
        } else if (status.equals(DownloadQueueManager.STATUS_PENDING)) {
            downloadStatus.setVisibility(View.VISIBLE);
            downloadStatus.setImageResource(R.drawable.ic_queued);
        } else if (status.equals(DownloadQueueManager.STATUS_SUCCESS)) {
            downloadStatus.setVisibility(View.VISIBLE);
            downloadStatus.setImageResource(R.drawable.ic_download_complete);
        } else {
            downloadStatus.setVisibility(View.GONE);
        }
    }

    private void bindItemClick(final Content content, final TrackActionListener listener) {
        // Clicks report the bound content to the TrackActionListener given at construction; a null
        // listener would throw on click.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onTrackAction(content);
            }
        });
    }

}
