/*
 * Renders a list of Tile objects as grid tiles with rounded artwork, picking the layout and view
 * holder from each tile's type: 1 and 5 are content (5 with the live layout), 2 a playlist, 3 a
 * person, 4 a collection. onCreateViewHolder and onBindViewHolder switch on the same type numbers,
 * so each bind branch can cast the holder that creation made for it. Binding sizes every picture
 * to StartAppActivity.tileWidth and tileHeight, loads artwork through Glide, and wires taps: the
 * whole tile goes to the SectionListener, menu buttons open a popup controller on tablets or a
 * MenuElliptiqueFragment on phones, and pin or follow buttons toggle favourites. The context is
 * cast to Activity for dialogs and to RootActivity for phone menus, so on those paths it must be
 * one.
 */
package com.belriro.app.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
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
import com.belriro.app.R;
import com.belriro.app.model.Collection;
import com.belriro.app.model.People;
import com.belriro.app.model.Playlist;
import com.belriro.app.model.content.Content;
import com.belriro.app.model.content.Tile;
import com.belriro.app.api.DownloadInfo;
import com.belriro.app.network.NetworkMonitor;
import com.belriro.app.ui.ContentMenuController;
import com.belriro.app.ui.PlaylistMenuController;
import com.belriro.app.ui.RootActivity;
import com.belriro.app.ui.StartAppActivity;
import com.belriro.app.ui.listener.GenericListener;
import com.belriro.app.ui.listener.SectionListener;
import com.belriro.app.ui.fragment.menu.MenuElliptiqueFragment;
import com.belriro.app.ui.view.VisitorDialog;
import com.belriro.app.utils.AppPrefs;
import com.belriro.app.utils.AppUtils;
import com.belriro.app.utils.NoInternetDialog;
import com.belriro.app.utils.RoundedCornersTransform;
import com.belriro.app.utils.ToastHelper;

import java.util.ArrayList;
import java.util.List;

public class ContentTileAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used for the tablet check, strings, Glide and preferences. It is cast to Activity for the
     * no-internet dialog and to RootActivity for phone menus.
     */
    private final Context context;
    /**
     * The adapter's own list, made in setItems, so addItems never changes the caller's list and
     * this field is never null.
     */
    private List<Tile> items;
    /**
     * Gets every whole-tile tap through onSectionAction and, for people tiles, each online pin tap
     * through onSectionItem.
     */
    private SectionListener itemClickListener;
    /**
     * Gets playlist follow and unfollow taps; people pins go through itemClickListener instead.
     */
    private final GenericListener favoriteListener;

    public ContentTileAdapter(GenericListener favoriteListener, Context context, SectionListener itemClickListener, List<Tile> data) {

        this.context = context;
        this.itemClickListener = itemClickListener;
        this.favoriteListener = favoriteListener;
        // Copies the list, or starts empty on null, so later edits to the caller's list cannot
        // change rows without a notify.
        setItems(data);
    }

    public void addItems(List<Tile> newItems) {
        // Appends after the existing tiles; newItems must not be null or the loop throws.
        // notifyDataSetChanged then rebinds every row, not only the new ones.
        for (Tile tile : newItems) items.add(tile);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The tile type is the view type, so RecyclerView reuses a holder only for tiles of the
        // same type, and the casts in onBindViewHolder match what onCreateViewHolder built.
        return items.get(position).getTileType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder holder;

        View itemView;
        // Types 1 and 5 share SeeAllContentAdapter's holder with different layouts. Any other type
        // gets this class's own ContentViewHolder with the content layout; onBindViewHolder has no
        // branch for it, so such a tile only gets its click listener.
        switch (viewType) {
            case 1:
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.tile_see_all_content, parent, false);
                holder = new SeeAllContentAdapter.ContentViewHolder(itemView);
                break;
            case 5:
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.tile_see_all_content_live, parent, false);
                holder = new SeeAllContentAdapter.ContentViewHolder(itemView);
                break;
            case 2:
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.tile_see_all_play_list, parent, false);
                holder = new SeeAllPlaylistAdapter.PlaylistViewHolder(itemView);
                break;
            case 3:
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.tile_see_all_people, parent, false);
                holder = new SeeAllPeopleAdapter.PeopleViewHolder(itemView);
                break;
            case 4:
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.tile_see_all_collection, parent, false);
                holder = new CollectionViewHolder(itemView);
                break;
            default:
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.tile_see_all_content, parent, false);
                holder = new ContentViewHolder(itemView);
                break;
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

        // Captured by the listeners below, so each listener acts on the tile bound here; a later
        // rebind of the holder replaces the listeners with ones for the new tile.
        final Tile tile = items.get(position);

        // Set before the switch, so tiles of every type, including those with no bind branch,
        // report taps.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClickListener.onSectionAction(tile);
            }
        });

        // Each branch writes the views it shows, because holders are recycled and any view left
        // alone would keep the previous tile's text, image, icon or listener.
        switch (tile.getTileType()) {
            case 1: {
                final SeeAllContentAdapter.ContentViewHolder viewHolder = (SeeAllContentAdapter.ContentViewHolder) holder;

                // On tablets the outer frame takes the tile size too; the picture takes it on
                // every device. Both params objects are changed in place.
                if (AppUtils.isTablet(context)) {
                    ViewGroup.LayoutParams params = viewHolder.frame.getLayoutParams();
                    params.width = StartAppActivity.tileWidth;
                    params.height = StartAppActivity.tileHeight;
                }

                ViewGroup.LayoutParams picParams = viewHolder.picture.getLayoutParams();
                picParams.width = StartAppActivity.tileWidth;
                picParams.height = StartAppActivity.tileHeight;

                // Only the first content is shown; an empty contents list throws
                // IndexOutOfBoundsException.
                final Content content = tile.getContents().get(0);
                viewHolder.title.setText(content.getTitle());
                viewHolder.duration.setText(content.getDisplayDuration());

                // True only with at least one musician; null peoples or a null musician list count
                // as none.
                boolean authorAvailable = content.getPeoples() != null && content.getPeoples().getMusicians() != null && !(content.getPeoples().getMusicians().isEmpty());
                if (authorAvailable) {
                    String author = content.getPeoples().getMusicians().get(0).getName();
                    viewHolder.name.setText(author);
                    viewHolder.name.setEllipsize(TextUtils.TruncateAt.END);
                    // The first musician's name shows at once. The posted Runnable runs later on
                    // the UI thread, after this bind returns, and lets AppUtils.setArtistsText
                    // rewrite the line for the content with a comma as separator.
                    viewHolder.name.post(new Runnable() {
                        @Override
                        public void run() {
                            AppUtils.setArtistsText(viewHolder.name, content, ",");
                        }
                    });
                    viewHolder.name.setVisibility(View.VISIBLE);
                } else {
                    // INVISIBLE rather than GONE keeps the line's space in the layout.
                    viewHolder.name.setVisibility(View.INVISIBLE);
                }
                loadContentImage(content, viewHolder.picture);

                viewHolder.menuButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showContentMenu(viewHolder.menuButton, content);
                    }
                });

                // Concert tiles get no overflow menu. getType() must not be null here, but a null
                // type would already have thrown in loadContentImage's switch above.
                if (content.getType().equals("concert"))
                    viewHolder.menuButton.setVisibility(View.GONE);
                else
                    viewHolder.menuButton.setVisibility(View.VISIBLE);

                break;
            }
            // Unlike type 1, this branch sets no duration and never changes the name view's
            // visibility; with no musician it blanks the text to an empty string instead.
            case 5: {
                final SeeAllContentAdapter.ContentViewHolder viewHolder = (SeeAllContentAdapter.ContentViewHolder) holder;

                if (AppUtils.isTablet(context)) {
                    ViewGroup.LayoutParams params = viewHolder.frame.getLayoutParams();
                    params.width = StartAppActivity.tileWidth;
                    params.height = StartAppActivity.tileHeight;
                }

                ViewGroup.LayoutParams picParams = viewHolder.picture.getLayoutParams();
                picParams.width = StartAppActivity.tileWidth;
                picParams.height = StartAppActivity.tileHeight;

                final Content content = tile.getContents().get(0);
                viewHolder.title.setText(content.getTitle());

                boolean authorAvailable = content.getPeoples() != null && content.getPeoples().getMusicians() != null && !(content.getPeoples().getMusicians().isEmpty());
                if (authorAvailable) {
                    String author = content.getPeoples().getMusicians().get(0).getName();
                    viewHolder.name.setText(author);
                    viewHolder.name.setEllipsize(TextUtils.TruncateAt.END);
                    viewHolder.name.post(new Runnable() {
                        @Override
                        public void run() {
                            AppUtils.setArtistsText(viewHolder.name, content, ",");
                        }
                    });
                } else {
                    viewHolder.name.setText("");
                }

                loadContentImage(content, viewHolder.picture);

                viewHolder.menuButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showContentMenu(viewHolder.menuButton, content);
                    }
                });

                if (content.getType().equals("concert"))
                    viewHolder.menuButton.setVisibility(View.GONE);
                else
                    viewHolder.menuButton.setVisibility(View.VISIBLE);
                break;
            }

            case 3: {
                final SeeAllPeopleAdapter.PeopleViewHolder viewHolder = (SeeAllPeopleAdapter.PeopleViewHolder) holder;
                // Only the first person in the tile's list is shown; an empty list throws.
                final People people = tile.getPeopleList().get(0);

                if (AppUtils.isTablet(context)) {
                    ViewGroup.LayoutParams params = viewHolder.frame.getLayoutParams();
                    params.width = StartAppActivity.tileWidth;
                    params.height = StartAppActivity.tileHeight;
                }

                ViewGroup.LayoutParams picParams = viewHolder.picture.getLayoutParams();
                picParams.width = StartAppActivity.tileWidth;
                picParams.height = StartAppActivity.tileHeight;

                viewHolder.title.setText(people.getDisplayName());

                // Uses the first people artwork URL. The placeholder is shown when there is none.
                if (people.getArtworks() != null && people.getArtworks().getFaceUrls() != null && !people.getArtworks().getFaceUrls().isEmpty()) {
                    Glide.with(context).load(people.getArtworks().getFaceUrls().get(0)).diskCacheStrategy(DiskCacheStrategy.RESULT)
                            .placeholder(R.drawable.placeholder)
                            .error(R.drawable.placeholder)
                            .centerCrop()
                            .transform(new RoundedCornersTransform(context, context.getResources().getDimensionPixelSize(R.dimen.item_radius), 0))
                            .into(viewHolder.picture);
                } else {
                    // Glide.clear cancels any load still pending for this recycled view, so an
                    // earlier tile's image cannot land over the placeholder.
                    Glide.clear(viewHolder.picture);
                    viewHolder.picture.setImageResource(R.drawable.placeholder);
                }

                // visitors cannot favorite artists
                if (AppPrefs.isVisitorMode(context)) {
                    viewHolder.pinButton.setVisibility(View.GONE);
                } else {
                    // getP13ns() must not be null. A tracking id of 0 gets the plain pin, matching
                    // the favourite branch of the click handler; any other id gets the pressed
                    // pin.
                    if (people.getP13ns().getTrackingId() == 0) {
                        viewHolder.pinButton.setImageResource(R.drawable.ic_pin_shadow);
                    } else {
                        viewHolder.pinButton.setImageResource(R.drawable.ic_pin_shadow_pressed);
                    }
                    viewHolder.pinButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Offline taps only show the no-internet dialog, which needs the
                            // context to be an Activity.
                            if (!NetworkMonitor.isNetworkConnected()) {
                                NoInternetDialog.showNoInternetDialog((Activity) context);
                            } else {
                                // The listener is told before the visitor and favourite checks, so
                                // it runs on every online tap. Visitor mode is checked again at
                                // tap time, not only at bind.
                                itemClickListener.onSectionItem(people);
                                if (AppPrefs.isVisitorMode(context)) {
                                    VisitorDialog.createVisitorDialog(context).show();
                                } else if (people.getP13ns().getTrackingId() == 0) {
                                    //favorite
                                    viewHolder.pinButton.setImageResource(R.drawable.ic_pin_shadow_pressed);
                                    // Favouriting only swaps the icon and shows a toast here; the
                                    // person's tracking data is left as it was bound.
                                    ToastHelper.showShortToast(context, context.getString(R.string.BSG_label_FavoritedArtists));
                                } else {
                                    //unfavorite
                                    viewHolder.pinButton.setImageResource(R.drawable.ic_pin_shadow);
                                    // Unfavouriting replaces the person's tracking data with a new
                                    // DownloadInfo built from 0L.
                                    DownloadInfo downloadInfo = new DownloadInfo(0L);
                                    people.setP13ns(downloadInfo);
                                    ToastHelper.showShortToast(context, context.getString(R.string.BSG_label_RemoveArtists));
                                }
                            }
                        }
                    });
                }
                break;
            }
            case 4: {
                // Only the tile tap is wired for collections; the holder's name view is not
                // written.
                CollectionViewHolder viewHolder = (CollectionViewHolder) holder;

                if (AppUtils.isTablet(context)) {
                    ViewGroup.LayoutParams params = viewHolder.frame.getLayoutParams();
                    params.width = StartAppActivity.tileWidth;
                    params.height = StartAppActivity.tileHeight;
                }

                ViewGroup.LayoutParams picParams = viewHolder.picture.getLayoutParams();
                picParams.width = StartAppActivity.tileWidth;
                picParams.height = StartAppActivity.tileHeight;

                // Stays empty when the collection has no wide artwork, and is still passed to
                // Glide, whereas the people and playlist branches clear the view and set the
                // placeholder themselves.
                String thumbUrl = "";
                Collection collection = tile.getCollection();
                viewHolder.title.setText(collection.getName());
                if (collection.getArtworks() != null && collection.getArtworks().getWideUrls() != null && !collection.getArtworks().getWideUrls().isEmpty())
                    thumbUrl = collection.getArtworks().getWideUrls().get(0);

                Glide.with(context).load(thumbUrl).diskCacheStrategy(DiskCacheStrategy.RESULT)
                        .placeholder(R.drawable.placeholder)
                        .error(R.drawable.placeholder)
                        .centerCrop()
                        .transform(new RoundedCornersTransform(context, context.getResources().getDimensionPixelSize(R.dimen.item_radius), 0))
                        .into(viewHolder.picture);

                break;
            }

            case 2: {
                final SeeAllPlaylistAdapter.PlaylistViewHolder viewHolder = (SeeAllPlaylistAdapter.PlaylistViewHolder) holder;
                // Only the first playlist is shown; an empty list throws.
                final Playlist playlist = tile.getPlaylists().get(0);

                // On tablets the frame takes the tile size as well; the picture takes it on every
                // device.
                if (AppUtils.isTablet(context)) {
                    ViewGroup.LayoutParams params = viewHolder.frame.getLayoutParams();
                    params.width = StartAppActivity.tileWidth;
                    params.height = StartAppActivity.tileHeight;
                }

                ViewGroup.LayoutParams picParams = viewHolder.picture.getLayoutParams();
                picParams.width = StartAppActivity.tileWidth;
                picParams.height = StartAppActivity.tileHeight;

                viewHolder.title.setText(playlist.getTitle());
                // More than one track uses the plural string, anything else the singular: 3 tracks
                // picks BSG_label_Trackss with "3", while 1 or 0 picks BSG_label_Tracks.
                viewHolder.trackCount.setText(playlist.getNbTracks() > 1 ? context.getString(R.string.BSG_label_Trackss, String.valueOf(playlist.getNbTracks())) : context.getString(R.string.BSG_label_Tracks, String.valueOf(playlist.getNbTracks())));

                if (playlist.getArtworks() != null && playlist.getArtworks().getWideUrls() != null && !playlist.getArtworks().getWideUrls().isEmpty()) {
                    Glide.with(context).load(playlist.getArtworks().getWideUrls().get(0)).diskCacheStrategy(DiskCacheStrategy.RESULT)
                            .placeholder(R.drawable.placeholder)
                            .error(R.drawable.placeholder)
                            .centerCrop()
                            .transform(new RoundedCornersTransform(context, context.getResources().getDimensionPixelSize(R.dimen.item_radius), 0))
                            .into(viewHolder.picture);
                } else {
                    Glide.clear(viewHolder.picture);
                    viewHolder.picture.setImageResource(R.drawable.placeholder);
                }

                // Playlists with isUserPlaylist() true get the overflow menu and no follow button;
                // others get the follow button and no menu. Both visibilities are set every time
                // because the holder is recycled.
                if (playlist.isUserPlaylist()) {
                    viewHolder.followButton.setVisibility(View.GONE);
                    viewHolder.menuButton.setVisibility(View.VISIBLE);
                    viewHolder.menuButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showPlaylistMenu(viewHolder.menuButton, playlist);
                        }
                    });
                } else {
                    viewHolder.followButton.setVisibility(View.VISIBLE);
                    viewHolder.menuButton.setVisibility(View.GONE);

                    // A cached id of 0 or below shows the plain pin; a positive id shows the
                    // pressed one.
                    if (playlist.getCachedId() <= 0) {
                        viewHolder.followButton.setImageResource(R.drawable.ic_pin_shadow);
                    } else {
                        viewHolder.followButton.setImageResource(R.drawable.ic_pin_shadow_pressed);
                    }
                    viewHolder.followButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Offline is checked first, so an offline visitor sees the no-internet
                            // dialog rather than the visitor dialog.
                            if (!NetworkMonitor.isNetworkConnected()) {
                                NoInternetDialog.showNoInternetDialog((Activity) context);
                            } else if (AppPrefs.isVisitorMode(context)) {
                                VisitorDialog.createVisitorDialog(context).show();
                            } else {
                                // The branch follows getCachedId(), which this adapter never
                                // changes. The icon swaps at once and favoriteListener is told of
                                // the add or remove.
                                if (playlist.getCachedId() <= 0) {
                                    //favorite
                                    viewHolder.followButton.setImageResource(R.drawable.ic_pin_shadow_pressed);
                                    favoriteListener.onGenericAdded(playlist);
                                } else {
                                    //unfavorite
                                    viewHolder.followButton.setImageResource(R.drawable.ic_pin_shadow);
                                    favoriteListener.onGenericRemoved(playlist);
                                }
                            }
                        }
                    });
                }
                break;
            }
        }
    }

    /**
     * Tablets anchor a ContentMenuController to the tapped button. Phones add a
     * MenuElliptiqueFragment into R.id.container_menu of the RootActivity and pass the content
     * under "BUNDLE_CONTENT".
     */
    private void showContentMenu(ImageView menuButtonView, Content content) {
        if (AppUtils.isTablet(context)) {
            ContentMenuController menuController = new ContentMenuController(context, menuButtonView, content, true);
            menuController.bindMenu();
        } else {
            Fragment menuElliptiqueFragment = new MenuElliptiqueFragment();
            FragmentManager fm = ((RootActivity) context).getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            Bundle bundle = new Bundle();
            bundle.putSerializable("BUNDLE_CONTENT", content);
            menuElliptiqueFragment.setArguments(bundle);
            ft.setCustomAnimations(R.anim.enter_from_down, R.anim.exit_from_up, R.anim.enter_from_up, R.anim.exit_from_down);
            // add rather than replace keeps the screen under the menu in place, and
            // addToBackStack(null) lets Back pop the menu with the last two animations.
            ft.add(R.id.container_menu, menuElliptiqueFragment);
            ft.addToBackStack(null);
            ft.commit();
        }
    }

    /**
     * Same two paths as showContentMenu, for a playlist: PlaylistMenuController.show() on tablets,
     * otherwise the fragment gets the playlist under "BUNDLE_PLAYLIST".
     */
    protected void showPlaylistMenu(ImageView menuButtonView, Playlist playlist) {
        if (AppUtils.isTablet(context)) {
            PlaylistMenuController menuController = new PlaylistMenuController(context, menuButtonView, playlist);
            menuController.show();
        } else {
            Fragment menuElliptiqueFragment = new MenuElliptiqueFragment();
            FragmentManager fm = ((RootActivity) context).getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            Bundle bundle = new Bundle();
            bundle.putSerializable("BUNDLE_PLAYLIST", playlist);
            menuElliptiqueFragment.setArguments(bundle);
            ft.setCustomAnimations(R.anim.enter_from_down, R.anim.exit_from_up, R.anim.enter_from_up, R.anim.exit_from_down);
            ft.add(R.id.container_menu, menuElliptiqueFragment);
            ft.addToBackStack(null);
            ft.commit();
        }
    }

    /**
     * content.getType() must not be null, since a switch on a null String throws
     * NullPointerException. Tracks use their first track artwork URL and show the placeholder when
     * there is none. Every other type loads getArtworkUrl() the same way.
     */
    private void loadContentImage(Content content, ImageView picture) {
        switch (content.getType()) {
            case "track": {
                if (content.getArtworks() != null && content.getArtworks().getCoverUrls() != null && !content.getArtworks().getCoverUrls().isEmpty()) {
                    Glide.with(context).load(content.getArtworks().getCoverUrls().get(0)).diskCacheStrategy(DiskCacheStrategy.RESULT)
                            .placeholder(R.drawable.placeholder)
                            .error(R.drawable.placeholder)
                            .centerCrop()
                            .transform(new RoundedCornersTransform(context, context.getResources().getDimensionPixelSize(R.dimen.item_radius), 0))
                            .into(picture);
                } else {
                    // As in the people branch, clearing first stops a pending request for this
                    // recycled view from replacing the placeholder.
                    Glide.clear(picture);
                    picture.setImageResource(R.drawable.placeholder);
                }
                break;
            }
            case "movie":
            case "live":
            case "concert": {
                Glide.with(context).load(content.getArtworkUrl()).diskCacheStrategy(DiskCacheStrategy.RESULT)
                        .placeholder(R.drawable.placeholder)
                        .error(R.drawable.placeholder)
                        .centerCrop()
                        .transform(new RoundedCornersTransform(context, context.getResources().getDimensionPixelSize(R.dimen.item_radius), 0))
                        .into(picture);
                break;
            }
            default: {
                Glide.with(context).load(content.getArtworkUrl()).diskCacheStrategy(DiskCacheStrategy.RESULT)
                        .placeholder(R.drawable.placeholder)
                        .error(R.drawable.placeholder)
                        .centerCrop()
                        .transform(new RoundedCornersTransform(context, context.getResources().getDimensionPixelSize(R.dimen.item_radius), 0))
                        .into(picture);
            }
        }
    }

    /**
     * A null list becomes an empty one, so getItemCount never dereferences null; a non-null list
     * is copied.
     */
    private void setItems(List<Tile> items) {

        if (items == null) {
            this.items = new ArrayList<Tile>();
        } else {
            this.items = new ArrayList<Tile>(items);
        }
    }

    /**
     * Holder for tile types outside 1 to 5. It looks up the content layout's views by their
     * see_all_content ids, and the adapter binds none of them.
     */
    public static class ContentViewHolder extends RecyclerView.ViewHolder {

        public ImageView picture;
        public ImageView menu;
        public TextView title;
        public TextView name;
        public TextView duration;
        public View frame;

        ContentViewHolder(View itemView) {
            super(itemView);
            picture = (ImageView) itemView.findViewById(R.id.see_all_content_picture);
            menu = (ImageView) itemView.findViewById(R.id.see_all_content_menu);
            title = (TextView) itemView.findViewById(R.id.see_all_content_title);
            name = (TextView) itemView.findViewById(R.id.see_all_content_name);
            duration = (TextView) itemView.findViewById(R.id.see_all_content_duration);
            frame = itemView.findViewById(R.id.see_all_content_frame);
        }
    }

    /**
     * Holder for type 4. name is looked up but the bind branch writes only title and picture, and
     * frame takes the tile size on tablets.
     */
    public static class CollectionViewHolder extends RecyclerView.ViewHolder {

        public TextView name;
        public TextView title;
        public ImageView picture;
        public View frame;

        CollectionViewHolder(View itemView) {
            super(itemView);
            picture = (ImageView) itemView.findViewById(R.id.see_all_collection_picture);
            title = (TextView) itemView.findViewById(R.id.see_all_collection_title);
            name = (TextView) itemView.findViewById(R.id.see_all_collection_name);
            frame = itemView.findViewById(R.id.see_all_collection_frame);
        }
    }
}
