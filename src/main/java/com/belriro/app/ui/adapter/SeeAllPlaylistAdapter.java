/*
 * Binds Playlist tiles for a see-all screen, one tile_see_all_play_list view per playlist.
 * bindPlaylistItem sets the title and first cover. It then shows a menu button for the user's own
 * playlists or a follow button for all others. The menu button goes through showPlaylistMenu,
 * follow clicks go to the GenericListener, and tile clicks go to the PlaylistSelectListener. The
 * items list is a private copy made by replaceItems in the constructor and grown by addItems.
 */
package com.belriro.app.ui.adapter;

import android.app.Dialog;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.belriro.app.R;
import com.belriro.app.model.Playlist;
import com.belriro.app.network.NetworkMonitor;
import com.belriro.app.ui.PlaylistMenuController;
import com.belriro.app.ui.RootActivity;
import com.belriro.app.ui.StartAppActivity;
import com.belriro.app.ui.fragment.menu.MenuElliptiqueFragment;
import com.belriro.app.ui.listener.GenericListener;
import com.belriro.app.ui.listener.PlaylistSelectListener;
import com.belriro.app.ui.view.VisitorDialog;
import com.belriro.app.utils.AppPrefs;
import com.belriro.app.utils.AppUtils;
import com.belriro.app.utils.NoInternetDialog;
import com.belriro.app.utils.RoundedCornersTransform;

import java.util.ArrayList;
import java.util.List;

public class SeeAllPlaylistAdapter extends RecyclerView.Adapter<SeeAllPlaylistAdapter.PlaylistViewHolder> {

    private final Context context;
    private List<Playlist> items;
    private PlaylistSelectListener listener;
    /**
     * Receives the pin and unpin clicks for playlists that do not belong to the user.
     */
    private final GenericListener pinListener;

    /**
     * The GenericListener comes first, ahead of the context, the select listener and the initial
     * list.
     */
    public SeeAllPlaylistAdapter(GenericListener pl, Context c, PlaylistSelectListener l, List<Playlist> slt){
        super();
        context = c;
        listener = l;
        replaceItems(slt);
        pinListener = pl;
    }

    @Override
    public SeeAllPlaylistAdapter.PlaylistViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createPlaylistViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(SeeAllPlaylistAdapter.PlaylistViewHolder holder, int position) {
        bindPlaylistItem(holder, position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    public SeeAllPlaylistAdapter.PlaylistViewHolder createPlaylistViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.tile_see_all_play_list, parent, false);
        return new SeeAllPlaylistAdapter.PlaylistViewHolder(v);
    }

    public void bindPlaylistItem(final SeeAllPlaylistAdapter.PlaylistViewHolder holder, int position) {
        final Playlist pi = items.get(position);
        // On tablets only the frame is sized from StartAppActivity.tileWidth and StartAppActivity.tileHeight; the
        // picture keeps its layout size.
        if (AppUtils.isTablet(context)) {
            ViewGroup.LayoutParams params = holder.frame.getLayoutParams();
            params.width = StartAppActivity.tileWidth;
            params.height = StartAppActivity.tileHeight;
        }
        // The handler captures the playlist bound now, so a recycled tile reports its current
        // playlist.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onPlaylistSelected(pi);
            }
        });
        holder.title.setText(pi.getTitle());

        // Uses the first cover URL when one exists. Otherwise it cancels any pending load on the
        // recycled view and shows the placeholder.
        if (pi.getArtworks() != null && pi.getArtworks().getCoverUrls() != null &&
                !pi.getArtworks().getCoverUrls().isEmpty()) {
            List<String> content_url = pi.getArtworks().getCoverUrls();
            Glide.with(context).load(content_url.get(0))
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .placeholder(R.drawable.placeholder)
                    .error(R.drawable.placeholder)
                    .centerCrop()
                    .transform(new RoundedCornersTransform(context,
                            context.getResources().getDimensionPixelSize(R.dimen.item_radius), 0))
                    .into(holder.picture);
        } else {
            Glide.clear(holder.picture);
            holder.picture.setImageResource(R.drawable.placeholder);
        }
        // Each branch sets the visibility of both buttons, so a recycled tile never shows both at
        // once.
        if(pi.isUserPlaylist()) {
            holder.followButton.setVisibility(View.GONE);
            holder.menuButton.setVisibility(View.VISIBLE);
            holder.menuButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showPlaylistMenu(holder.menuButton, pi);
                }
            });
        } else {
            // Follow playlist
            holder.followButton.setVisibility(View.VISIBLE);
            holder.menuButton.setVisibility(View.GONE);
            // A cached id of 0 or below counts as not pinned. For example, 0 or -1 shows
            // ic_pin_shadow, and 7 shows the pressed pin.
            if (pi.getCachedId() <= 0) {
                holder.followButton.setImageResource(R.drawable.ic_pin_shadow);
            } else {
                holder.followButton.setImageResource(R.drawable.ic_pin_shadow_pressed);
            }
            holder.followButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // With no network only the no-internet dialog opens, and the context must be
                    // an Activity for the cast to work.
                    if (!NetworkMonitor.isNetworkConnected()) {
                        NoInternetDialog.showNoInternetDialog((Activity) context);
                    } else {
                        if (AppPrefs.isVisitorMode(context)) {
                            Dialog dialog = VisitorDialog.createVisitorDialog(context);
                            dialog.show();
                        } else {
                            // Reads getCachedId() at click time and changes only the icon here.
                            // This adapter never sets the cached id, so the next bind redraws the
                            // icon from whatever getCachedId() returns by then.
                            if (pi.getCachedId() <= 0) {
                                // Pin
                                holder.followButton.setImageResource(R.drawable.ic_pin_shadow_pressed);
                                pinListener.onGenericAdded(pi);
                            } else {
                                holder.followButton.setImageResource(R.drawable.ic_pin_shadow);
                                pinListener.onGenericRemoved(pi);
                            }
                        }
                    }
                }
            });
        }
    }


    public static class PlaylistViewHolder extends RecyclerView.ViewHolder {

        public TextView title;
        public TextView trackCount;
        public ImageView picture;
        public ImageView menuButton;
        public RelativeLayout frame;
        public ImageView followButton;
        PlaylistViewHolder(View itemView) {
            super(itemView);
            picture = (ImageView) itemView.findViewById(R.id.item_artistpage_picture);
            menuButton = (ImageView) itemView.findViewById(R.id.item_playlist_menu);
            title = (TextView) itemView.findViewById(R.id.item_playlist_title);
            trackCount = (TextView) itemView.findViewById(R.id.item_playlist_nbrtrack);
            frame = (RelativeLayout) itemView.findViewById(R.id.item_artistpage_frame);
            followButton = (ImageView) itemView.findViewById(R.id.item_playlist_follow);
        }
    }

    /**
     * Copies the input into a new ArrayList so the adapter owns its list. Null input gives an
     * empty list.
     */
    private void replaceItems(List<Playlist> newitems) {
        if(newitems == null)
            items = new ArrayList<Playlist>();
        else
            items = new ArrayList<Playlist>(newitems);
    }

    /**
     * Appends without removing duplicates, then redraws every tile. A null list throws a
     * NullPointerException from addAll.
     */
    public void addItems(@NonNull List<Playlist> newItems) {
        items.addAll(newItems);
        notifyDataSetChanged();
    }

    /**
     * Protected, so a subclass can override it. Tablets get a PlaylistMenuController. On phones
     * the context must be a RootActivity, and the Serializable playlist is passed under
     * BUNDLE_PLAYLIST to a MenuElliptiqueFragment. That fragment is added into R.id.container_menu
     * on the back stack, so Back removes it.
     */
    protected void showPlaylistMenu(ImageView buttonView, Playlist playlist) {
        if (AppUtils.isTablet(context)) {
            new PlaylistMenuController(context, buttonView, playlist).show();
        } else {
            Fragment myFragment = new MenuElliptiqueFragment();
            FragmentManager fm = ((RootActivity)context).getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            Bundle args = new Bundle();
            args.putSerializable("BUNDLE_PLAYLIST", playlist);
            myFragment.setArguments(args);
            ft.setCustomAnimations(R.anim.enter_from_down, R.anim.exit_from_up, R.anim.enter_from_up, R.anim.exit_from_down);
            ft.add(R.id.container_menu, myFragment);
            ft.addToBackStack(null);
            ft.commit();
        }
    }

}
