/*
 * Binds a list of Content tiles for a see-all screen, one tile_see_all_content view per item.
 * bindContent fills in the title, explicit rating, duration, artist names, cover, menu button and
 * download icon. It hands the cover to loadCoverImage and the stored download status to
 * ContentViewHolder.updateDownloadStatus. A tile click goes to the TrackSelectListener. The menu
 * button goes through showContentMenu, which opens a ContentMenuController on tablets or a
 * MenuElliptiqueFragment on phones. The items list is a private copy made in the constructor and
 * is grown only by addItems.
 */
package com.belriro.app.ui.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.brarolix.wedownloadmanager.DownloadQueueManager;
import com.belriro.app.R;
import com.belriro.app.download.OfflineDownloads;
import com.belriro.app.model.ContentDetails;
import com.belriro.app.model.content.Content;
import com.belriro.app.ui.ContentMenuController;
import com.belriro.app.ui.RootActivity;
import com.belriro.app.ui.StartAppActivity;
import com.belriro.app.ui.fragment.menu.MenuElliptiqueFragment;
import com.belriro.app.ui.listener.TrackSelectListener;
import com.belriro.app.utils.AppPrefs;
import com.belriro.app.utils.AppUtils;
import com.belriro.app.utils.ExplicitIconImageView;
import com.belriro.app.utils.RoundedCornersTransform;

import java.util.ArrayList;
import java.util.List;

public class SeeAllContentAdapter extends RecyclerView.Adapter<SeeAllContentAdapter.ContentViewHolder> {

    private final Context context;
    /**
     * Never null after construction, because replaceItems substitutes an empty list for null
     * input.
     */
    private List<Content> items;
    private TrackSelectListener listener;

    public SeeAllContentAdapter(Context c, TrackSelectListener l, List<Content> slt){
        super();
        context = c;
        listener = l;
        // The list is copied, so later changes the caller makes to slt do not reach the adapter.
        replaceItems(slt);
    }

    @Override
    public SeeAllContentAdapter.ContentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createContentViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(SeeAllContentAdapter.ContentViewHolder holder, int position) {
        bindContent(holder, position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the default view type, so every tile shares one layout and
        // createContentViewHolder ignores viewType.
        return super.getItemViewType(position);
    }

    public SeeAllContentAdapter.ContentViewHolder createContentViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.tile_see_all_content, parent, false);
        return new SeeAllContentAdapter.ContentViewHolder(v);
    }

    public void bindContent(final SeeAllContentAdapter.ContentViewHolder holder, int position) {
        final Content ci = items.get(position);
        // On tablets both the frame and the picture are sized from StartAppActivity.tileWidth and
        // StartAppActivity.tileHeight. On phones the tiles keep the layout's own sizes.
        if (AppUtils.isTablet(context)){
            ViewGroup.LayoutParams params = holder.frame.getLayoutParams();
            params.width = StartAppActivity.tileWidth;
            params.height = StartAppActivity.tileHeight;
            params = holder.picture.getLayoutParams();
            params.width = StartAppActivity.tileWidth;
            params.height = StartAppActivity.tileHeight;
        }
        // The handler captures ci, the item bound now, so a recycled holder reports the content it
        // currently shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onTrackSelected(ci);
            }
        });
        holder.title.setText(ci.getTitle());
        holder.explicitStatus.setRating(ci.getExplicitLyricCode(), true);

        holder.duration.setText(ci.getDisplayDuration());
        // The first musician's name is shown right away. AppUtils.setArtistsText is then run with
        // a "," separator through the view's message queue, after the current bind has finished.
        // If there are no peoples, no musician list or an empty one, the name is blanked so a
        // recycled tile drops the previous artist.
        if (ci.getPeoples() != null && ci.getPeoples().getMusicians() != null &&
                !ci.getPeoples().getMusicians().isEmpty()) {
            holder.name.setText(ci.getPeoples().getMusicians().get(0).getName());
            holder.name.setEllipsize(TextUtils.TruncateAt.END);

            holder.name.post(new Runnable() {
                @Override
                public void run() {
                    AppUtils.setArtistsText(holder.name, ci, ",");
                }
            });
        } else {
            holder.name.setText("");
        }

        loadCoverImage(ci, holder.picture);

        holder.menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showContentMenu(holder.menuButton, ci);
            }
        });
        // getType() must be non-null here and in loadCoverImage. Concert tiles hide the menu and
        // every other type shows it, so visibility is reset on each bind.
        if(ci.getType().equals("concert"))
            holder.menuButton.setVisibility(View.GONE);
        else
            holder.menuButton.setVisibility(View.VISIBLE);

        // Looks up this content's offline download for the current user's id, passed as a string.
        // The record's getReleaseDate() value is what updateDownloadStatus compares against the
        // DownloadQueueManager status constants. When there is no record, the icon is hidden.
        ContentDetails contentDetails = OfflineDownloads.getDownloadByContent(context, ci.getContentId(),
                String.valueOf(AppPrefs.getUserAccount(context).getUserId()));
        if (contentDetails == null)
            holder.updateDownloadStatus(null);
        else
            holder.updateDownloadStatus(contentDetails.getReleaseDate());
    }

    /**
     * On phones the context must be a RootActivity, or the cast throws a ClassCastException. The
     * content goes into the fragment arguments under BUNDLE_CONTENT, which requires Content to be
     * Serializable. The fragment is added into R.id.container_menu and pushed on the back stack,
     * so Back removes it using the enter_from_up and exit_from_down pop animations.
     */
    private void showContentMenu(ImageView buttonView, Content content) {
        // Media menu
        if (AppUtils.isTablet(context)) {
            new ContentMenuController(context, buttonView, content, true).bindMenu();
        } else {
            Fragment myFragment = new MenuElliptiqueFragment();
            FragmentManager fm = ((RootActivity) context).getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            Bundle args = new Bundle();
            args.putSerializable("BUNDLE_CONTENT", content);
            myFragment.setArguments(args);
            ft.setCustomAnimations(R.anim.enter_from_down, R.anim.exit_from_up, R.anim.enter_from_up, R.anim.exit_from_down);
            ft.add(R.id.container_menu, myFragment);
            ft.addToBackStack(null);
            ft.commit();
        }
    }

    /**
     * Finds every child view once, at creation, so each bind can reuse them. downloadIcon is
     * changed only by updateDownloadStatus.
     */
    public static class ContentViewHolder extends RecyclerView.ViewHolder {

        public TextView title;
        public TextView name;
        public TextView duration;
        public ImageView picture;
        public View frame;
        public ExplicitIconImageView explicitStatus;
        public ImageView downloadIcon;
        public ImageView menuButton;

        ContentViewHolder(View itemView) {
            super(itemView);
            picture = (ImageView) itemView.findViewById(R.id.see_all_content_picture);
            menuButton = (ImageView) itemView.findViewById(R.id.see_all_content_menu);
            title = (TextView) itemView.findViewById(R.id.see_all_content_title);
            name = (TextView) itemView.findViewById(R.id.see_all_content_name);
            duration = (TextView) itemView.findViewById(R.id.see_all_content_duration);
            frame = itemView.findViewById(R.id.see_all_content_frame);
            explicitStatus = (ExplicitIconImageView) itemView.findViewById(R.id.see_all_content_explicit_status);
            downloadIcon = (ImageView) itemView.findViewById(R.id.see_all_content_download);
        }

        /**
         * A null or unrecognised status hides the icon. Running, pending and success show
         * ic_download, ic_queued and ic_download_complete. The comparison uses equals, so a status
         * in a different letter case falls to the hidden branch.
         */
        public void updateDownloadStatus(String status) {
            if (status == null) {
                downloadIcon.setVisibility(View.GONE);
            } else if (status.equals(DownloadQueueManager.STATUS_RUNNING)) {
                downloadIcon.setVisibility(View.VISIBLE);
                downloadIcon.setImageResource(R.drawable.ic_download);
            } else if (status.equals(DownloadQueueManager.STATUS_PENDING)) {
                downloadIcon.setVisibility(View.VISIBLE);
                downloadIcon.setImageResource(R.drawable.ic_queued);
            } else if (status.equals(DownloadQueueManager.STATUS_SUCCESS)) {
                downloadIcon.setVisibility(View.VISIBLE);
                downloadIcon.setImageResource(R.drawable.ic_download_complete);
            } else {
                downloadIcon.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Picks the cover source by type. Live, movie and concert use getArtworkUrl(). A track uses
     * its first track URL and shows the placeholder if it has none. Any other type also uses
     * getArtworkUrl(). Every load uses the RESULT disk cache and corners rounded to item_radius.
     */
    private void loadCoverImage(Content ci, ImageView picture) {
        // Assigned only in the track case.
        List<String> tracksUrls = null;
        switch (ci.getType()) {
            case "live":
            case "movie":
            case "concert":
                Glide.with(context).load(ci.getArtworkUrl())
                        .diskCacheStrategy(DiskCacheStrategy.RESULT)
                        .placeholder(R.drawable.placeholder)
                        .error(R.drawable.placeholder)
                        .centerCrop()
                        .transform(new RoundedCornersTransform(context,
                                context.getResources()
                                        .getDimensionPixelSize(R.dimen.item_radius), 0))
                        .into(picture);
                break;
            case "track":
                // A track with no artworks, no cover list or an empty cover list skips Glide and
                // shows the placeholder instead.
                if (ci.getArtworks() != null && ci.getArtworks().getCoverUrls() != null &&
                        !ci.getArtworks().getCoverUrls().isEmpty()) {
                    tracksUrls = ci.getArtworks().getCoverUrls();
                    Glide.with(context).load(tracksUrls.get(0))
                            .diskCacheStrategy(DiskCacheStrategy.RESULT)
                            .placeholder(R.drawable.placeholder)
                            .error(R.drawable.placeholder)
                            .centerCrop()
                            .transform(new RoundedCornersTransform(context,
                                    context.getResources()
                                        .getDimensionPixelSize(R.dimen.item_radius), 0))
                            .into(picture);
                } else {
                    // Clearing first cancels any load still pending for this recycled view, so an
                    // older cover cannot replace the placeholder afterwards.
                    Glide.clear(picture);
                    picture.setImageResource(R.drawable.placeholder);
                }
                break;
            default:
                Glide.with(context).load(ci.getArtworkUrl())
                        .diskCacheStrategy(DiskCacheStrategy.RESULT)
                        .placeholder(R.drawable.placeholder)
                        .error(R.drawable.placeholder)
                        .centerCrop()
                        .transform(new RoundedCornersTransform(context,
                                context.getResources().
                                        getDimensionPixelSize(R.dimen.item_radius), 0))
                        .into(picture);
        }
    }

    /**
     * Copies the input into a new ArrayList, so the adapter owns its list. Null input gives an
     * empty list and a getItemCount of 0.
     */
    private void replaceItems(List<Content> newitems) {
        if(newitems == null)
            items = new ArrayList<Content>();
        else
            items = new ArrayList<Content>(newitems);
    }

    /**
     * Appends after the existing items without removing duplicates, then redraws every tile. A
     * null list throws a NullPointerException from addAll.
     */
    public void addItems(@NonNull List<Content> newItems) {
        items.addAll(newItems);
        notifyDataSetChanged();
    }

}
