/*
 * Shows one search result of playable content, such as a track, movie or concert, as a row with
 * thumbnail, title, artists, duration, explicit badge and download state. bindTrack is the entry
 * point. It updates the playing border, applies tablet sizing, fills in the texts and loads the
 * thumbnail through loadThumbnail. It then attaches the row and menu click handlers and looks up
 * the offline download record to set the download icon. The TrackActionListener passed to the
 * constructor receives row taps for every bound content.
 */
package com.belriro.app.ui.viewholder;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.brarolix.wedownloadmanager.DownloadQueueManager;
import com.belriro.app.R;
import com.belriro.app.model.ContentDetails;
import com.belriro.app.model.content.Content;
import com.belriro.app.model.content.Musician;
import com.belriro.app.download.OfflineDownloads;
import com.belriro.app.ui.StartAppActivity;
import com.belriro.app.ui.listener.TrackActionListener;
import com.belriro.app.utils.AppPrefs;
import com.belriro.app.utils.AppUtils;
import com.belriro.app.utils.ExplicitIconImageView;

public class SearchThumbnailTextViewHolder extends ItemViewHolder {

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
    View nowPlaying;
    @Bind(R.id.item_artistpage_frame)
    RelativeLayout frame;
    @Bind(R.id.item_artistpage_explicit_status)
    ExplicitIconImageView explicitIcon;
    @Bind(R.id.item_artistpage_download)
    ImageView downloadStatus;
    private final TrackActionListener clickListener;

    /**
     * When isTextDark is true, title and name are set to white once here, and bindTrack never
     * changes their colour afterwards.
     */
    public SearchThumbnailTextViewHolder(View itemView, TrackActionListener clickListener, boolean isTextDark) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        this.clickListener = clickListener;
        if (isTextDark) {
            title.setTextColor(Color.WHITE);
            name.setTextColor(Color.WHITE);
        }
    }


    /**
     * Maps a status string to the download icon: STATUS_RUNNING shows ic_download, STATUS_PENDING
     * shows ic_queued and STATUS_SUCCESS shows ic_download_complete. Null or any other value hides
     * it. For example, STATUS_PENDING yields a visible ic_queued.
     */
    private void updateDownloadStatus(String downloadStatusString) {
        if (downloadStatusString == null) {
            downloadStatus.setVisibility(View.GONE);
        } else if (downloadStatusString.equals(DownloadQueueManager.STATUS_RUNNING)) {
            downloadStatus.setVisibility(View.VISIBLE);
            downloadStatus.setImageResource(R.drawable.ic_download);
        } else if (downloadStatusString.equals(DownloadQueueManager.STATUS_PENDING)) {
            downloadStatus.setVisibility(View.VISIBLE);
            downloadStatus.setImageResource(R.drawable.ic_queued);
        } else if (downloadStatusString.equals(DownloadQueueManager.STATUS_SUCCESS)) {
            downloadStatus.setVisibility(View.VISIBLE);
            downloadStatus.setImageResource(R.drawable.ic_download_complete);
        } else {
            downloadStatus.setVisibility(View.GONE);
        }
    }

    public void bindTrack(ItemType type, final Content content, boolean isPlaying) {

        // isPlaying only drives the border; the nowPlaying view is hidden on every bind.
        updateBorder(isPlaying);

        if (AppUtils.isTablet(context)) {
            super.applyItemSize(type, picture);
            ViewGroup.LayoutParams lp = itemView.getLayoutParams();
            lp.width = StartAppActivity.tileWidth;
            lp.height = StartAppActivity.tileHeight;
        }

        title.setText(content.getTitle());
        explicitIcon.setRating(content.getExplicitLyricCode(), true);
        duration.setText(content.getDisplayDuration());
        // The first musician's name is shown at once. The posted Runnable runs after the current
        // UI work and hands name, content and "," to AppUtils.setArtistsText, which may replace
        // that text. With no musicians, name is emptied so text from an earlier bind does not
        // remain.
        if (content.getPeoples() != null && content.getPeoples().getMusicians() != null && !content.getPeoples().getMusicians().isEmpty()) {
            name.setText(((Musician) content.getPeoples().getMusicians().get(0)).getName());
            name.setEllipsize(TextUtils.TruncateAt.END);
            name.post(new Runnable() {
                @Override
                public void run() {
                    AppUtils.setArtistsText(name, content, ",");
                }
            });
        } else {
            name.setText("");
        }
        loadThumbnail(content);

        setClickListener(content, clickListener);
        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showContentMenu(menu, content);
            }
        });
        // concerts have no item menu
        if (content.getType().equals("concert")) {
            menu.setVisibility(View.GONE);
        } else {
            menu.setVisibility(View.VISIBLE);
        }
        // The lookup is keyed by content id and the current account's user id as a string, so
        // records stored under another user id are not found. No record hides the icon; otherwise
        // the record's getReleaseDate value is passed on as the status string.
        ContentDetails contentDetails = OfflineDownloads.getDownloadByContent(context, content.getContentId(), String.valueOf(AppPrefs.getUserAccount(context).getUserId()));
        if (contentDetails == null) {
            updateDownloadStatus((String) null);
        } else {
            updateDownloadStatus(contentDetails.getReleaseDate());
        }
    }

    private void loadThumbnail(Content content) {
        // Tracks use the first thumbnail URL and show the placeholder without a load when none exists. Movies, concerts
        // and every other type load getArtworkUrl with the same placeholder.
        switch (content.getType()) {
            case "track":
                // A null artworks object, null list or empty list all lead to the placeholder
                // branch. There, Glide.clear cancels any pending load into picture before the
                // placeholder is set.
                if (content.getArtworks() != null && content.getArtworks().getThumbnailUrls() != null && !content.getArtworks().getThumbnailUrls().isEmpty()) {
                    Glide.with(itemView.getContext()).load((String) content.getArtworks().getThumbnailUrls().get(0)).diskCacheStrategy(DiskCacheStrategy.RESULT).placeholder(R.drawable.placeholder).error(R.drawable.placeholder).centerCrop().transform(transform).into(picture);
                } else {
                    Glide.clear(picture);
                    picture.setImageResource(R.drawable.placeholder);
                }
                break;
            case "movie":
            case "concert":
                Glide.with(itemView.getContext()).load(content.getArtworkUrl()).diskCacheStrategy(DiskCacheStrategy.RESULT).placeholder(R.drawable.placeholder).error(R.drawable.placeholder).centerCrop().transform(transform).into(picture);
                break;
            default:
                Glide.with(itemView.getContext()).load(content.getArtworkUrl()).diskCacheStrategy(DiskCacheStrategy.RESULT).placeholder(R.drawable.placeholder).error(R.drawable.placeholder).centerCrop().transform(transform).into(picture);
        }
    }

    private void updateBorder(boolean isPlaying) {
        // INVISIBLE rather than GONE keeps the border's space in the layout, so toggling it does
        // not change the row's layout.
        border.setVisibility(isPlaying ? View.VISIBLE : View.INVISIBLE);
        nowPlaying.setVisibility(View.GONE);
    }

    private void setClickListener(final Content content, final TrackActionListener listener) {
        // Replaces any earlier row listener, so a tap always reports the content from the latest
        // bind.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onTrackAction(content);
            }
        });
    }


}
