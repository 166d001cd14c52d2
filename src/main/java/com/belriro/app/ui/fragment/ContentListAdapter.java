/*
 * Adapts a list of Content items into rows of a RecyclerView, all inflated from one tile layout
 * and held in ContentViewHolder. Each bind picks the row's look from the item's context type:
 * download and favorite rows show a summary tile, content and playlist rows get an overflow menu,
 * and editorial playlists get a follow pin. Menus open as a popup on tablets, or on phones as a
 * MenuElliptiqueFragment pushed onto the back stack. An editable flag switches rows into selection
 * mode, where taps toggle a checkbox and each checkbox change is reported to the
 * TrackSelectListener.
 */
package com.belriro.app.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.brarolix.wedownloadmanager.DownloadQueueManager;
import com.belriro.app.R;
import com.belriro.app.database.FavoritesDatabase;
import com.belriro.app.download.OfflineDownloads;
import com.belriro.app.model.Resume.ContextType;
import com.belriro.app.model.ContentDetails;
import com.belriro.app.model.Playlist;
import com.belriro.app.model.content.Content;
import com.belriro.app.model.content.Musician;
import com.belriro.app.network.NetworkMonitor;
import com.belriro.app.ui.ContentMenuController;
import com.belriro.app.ui.PlaylistMenuController;
import com.belriro.app.ui.RootActivity;
import com.belriro.app.ui.StartAppActivity;
import com.belriro.app.ui.fragment.menu.MenuElliptiqueFragment;
import com.belriro.app.ui.listener.GenericListener;
import com.belriro.app.ui.listener.TrackSelectListener;
import com.belriro.app.ui.view.VisitorDialog;
import com.belriro.app.utils.AppPrefs;
import com.belriro.app.utils.AppUtils;
import com.belriro.app.utils.ExplicitIconImageView;
import com.belriro.app.utils.NoInternetDialog;
import com.belriro.app.utils.RoundedCornersTransform;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ContentListAdapter extends RecyclerView.Adapter {

  /**
   * Caches the tile's child views once per inflated row so that binding a recycled row does not
   * repeat the findViewById lookups.
   */
  public static class ContentViewHolder extends RecyclerView.ViewHolder {

    public ImageView thumbnail;
    public ImageView menuButton;
    public ImageView followButton;
    public TextView titleText;
    public TextView subtitleText;
    public TextView durationText;
    public ExplicitIconImageView explicitIcon;
    public View frame;
    public ImageView downloadIcon;
    public CheckBox checkBox;

    ContentViewHolder(View itemView) {
      super(itemView);
      this.thumbnail = (ImageView) itemView.findViewById(R.id.see_all_content_picture);
      this.menuButton = (ImageView) itemView.findViewById(R.id.see_all_content_menu);
      this.followButton = (ImageView) itemView.findViewById(R.id.see_all_playlist_follow);
      this.titleText = (TextView) itemView.findViewById(R.id.see_all_content_title);
      this.subtitleText = (TextView) itemView.findViewById(R.id.see_all_content_name);
      this.durationText = (TextView) itemView.findViewById(R.id.see_all_content_duration);
      this.frame = itemView.findViewById(R.id.see_all_content_frame);
      this.explicitIcon = (ExplicitIconImageView) itemView.findViewById(R.id.see_all_content_explicit_status);
      this.downloadIcon = (ImageView) itemView.findViewById(R.id.see_all_content_download);
      this.checkBox = (CheckBox) itemView.findViewById(R.id.item_editable_check);
    }

    /**
     * Maps a download status string to the badge: running, pending and success each get their own
     * icon, while null or any other string hides the badge. The comparison uses equals, so the
     * value must match the queue manager's constants exactly.
     */
    public void setDownloadState(String state) {
      if (state == null) {
        this.downloadIcon.setVisibility(View.GONE);
      } else if (state.equals(DownloadQueueManager.STATUS_RUNNING)) {
        this.downloadIcon.setVisibility(View.VISIBLE);
        this.downloadIcon.setImageResource(R.drawable.ic_download);
      } else if (state.equals(DownloadQueueManager.STATUS_PENDING)) {
        this.downloadIcon.setVisibility(View.VISIBLE);
        this.downloadIcon.setImageResource(R.drawable.ic_queued);
      } else if (state.equals(DownloadQueueManager.STATUS_SUCCESS)) {
        this.downloadIcon.setVisibility(View.VISIBLE);
        this.downloadIcon.setImageResource(R.drawable.ic_download_complete);
      } else {
        this.downloadIcon.setVisibility(View.GONE);
      }
    }

    /**
     * Always unchecks the box before showing or hiding it, so every rebind starts unchecked.
     * Callers must detach the change listener first, or this clearing is reported as a user
     * change.
     */
    public void setSelectionVisible(boolean visible) {
      checkBox.setChecked(false);
      if (visible) {
        checkBox.setVisibility(View.VISIBLE);
      } else {
        checkBox.setVisibility(View.GONE);
      }

    }

  }

  /**
   * Receives follow and unfollow requests from the pins on editorial playlist rows.
   */
  private final GenericListener playlistActions;
  private final Context context;
  /**
   * Notified of row taps outside edit mode and of checkbox changes inside it; when null, both are
   * ignored.
   */
  private TrackSelectListener listener;
  /**
   * The adapter's own list, never null after construction.
   */
  private List<Content> items;
  /**
   * Read at bind time and again when a click or check change fires, so callbacks see its value at
   * that moment.
   */
  private boolean editable;

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    bindItem((ContentViewHolder)holder, position);
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return createItemHolder(parent, viewType);
  }

  public ContentListAdapter(GenericListener playlistActions, Context context, TrackSelectListener listener, List<Content> data) {
    this.context = context;
    this.listener = listener;
    this.playlistActions = playlistActions;
    editable = false;
    setItems(data);
  }

  @Override
  public int getItemCount() {
    return this.items.size();
  }

  /**
   * Delegates to the base adapter, which returns 0, so every row shares one view type and one
   * holder class.
   */
  @Override
  public int getItemViewType(int viewType) {
    return super.getItemViewType(viewType);
  }

  /**
   * Inflates with attachToRoot false so that RecyclerView attaches and lays out the view itself.
   */
  public ContentViewHolder createItemHolder(ViewGroup parent, int viewType) {
    View v = LayoutInflater.from(parent.getContext())
        .inflate(R.layout.tile_see_all_content, parent, false);
    return new ContentViewHolder(v);
  }

  /**
   * Binds one row. Every view that any branch touches is reset or overwritten here, because a
   * holder can be reused for a row of another context type.
   */
  public void bindItem(final ContentViewHolder holder, int position) {
    final Content item = items.get(position);
    // On tablets the frame's params are changed in place to the grid cell size kept on
    // StartAppActivity, and the new size applies at the frame's next layout.
    if(AppUtils.isTablet(context)) {
      ViewGroup.LayoutParams params = holder.frame.getLayoutParams();
      params.width = StartAppActivity.gridMovieWidth;
      params.height = StartAppActivity.gridMovieHeight;
    }
    // A new listener on each bind captures this row's item and replaces the listener from the
    // holder's previous row.
    holder.itemView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // In edit mode a tap only toggles the checkbox. The selection is then reported by the
        // checkbox listener set at the end of this method, not here.
        if (editable) {
          holder.checkBox.toggle();
          return;
        }
        if (listener != null) {
          listener.onTrackSelected(item);
        }
      }
    });

    // Context types are compared as strings with the enum names. A DOWNLOAD or FAVORITE item gets
    // a fixed title here, while any other type is titled from its resolved content.
    if (item.getContextType().equals(ContextType.DOWNLOAD.toString())) {
      holder.titleText.setText(context.getResources().getString(R.string.BSG_label_MyDownloads));

      // The download tile uses a local image file from the current user's latest download, or a
      // placeholder when there is none or its path is blank.
      ContentDetails details =
          OfflineDownloads.getLatestDownload(context,
              String.valueOf(AppPrefs.getUserAccount(context).getUserId()));
      if (details != null && AppUtils.isNotBlank(details.getImageUrl())) {
        holder.thumbnail.setImageURI(Uri.fromFile(new File(details.getImageUrl())));

      } else {
        holder.thumbnail.setImageDrawable(context.getResources().getDrawable(R.drawable.placeholder_download));
      }
    } else if (item.getContextType().equals(ContextType.FAVORITE.toString())) {
      holder.titleText.setText(context.getResources().getString(R.string.BSG_label_MyFavourites));

      // The favorites tile shows the image stored for the first entry, which is the newest
      // favorite.
      List<Content> favContents = FavoritesDatabase.getInstance(context).getFavoritesNewestFirst();
      if (favContents != null && !favContents.isEmpty()) {
        // The RESULT strategy caches the resized and rounded bitmap on disk, so later binds skip
        // decoding the source again.
        Glide.with(context)
            .load(FavoritesDatabase.getInstance(context).getFavoriteImage(favContents.get(0).getContentId()))
            .diskCacheStrategy(DiskCacheStrategy.RESULT)
            .placeholder(R.drawable.placeholder_favourite).error(R.drawable.placeholder_favourite).centerCrop().bitmapTransform(new RoundedCornersTransform(context,
                context.getResources().getDimensionPixelSize(R.dimen.item_radius), 0))
            .into(holder.thumbnail);
      } else {
        holder.thumbnail.setImageDrawable(context.getResources().getDrawable(R.drawable.placeholder_favourite));
      }
    } else {
      holder.titleText.setText(item.getResolvedContent().getTitle());
      Glide.with(context).load(item.getResolvedContent().getImageUrl()).diskCacheStrategy(DiskCacheStrategy.RESULT)
          .placeholder(R.drawable.placeholder).error(R.drawable.placeholder).centerCrop()
          .bitmapTransform(new RoundedCornersTransform(context,
              context.getResources().getDimensionPixelSize(R.dimen.item_radius), 0))
          .into(holder.thumbnail);
    }

    //Default values
    holder.menuButton.setVisibility(View.GONE);
    // These resets clear whatever the type-specific branches below showed for the holder's
    // previous row.
    holder.followButton.setVisibility(View.GONE);
    holder.explicitIcon.setVisibility(View.GONE);
    holder.durationText.setText("");
    holder.subtitleText.setText("");
    holder.setDownloadState(null);

    if (item.getContextType().equals(ContextType.CONTENT.toString())) {
      holder.menuButton.setVisibility(View.VISIBLE);
      holder.explicitIcon.setVisibility(View.VISIBLE);
      holder.explicitIcon.setRating(item.getExplicitLyricCode(), true);
      holder.durationText.setText(item.getDisplayDuration());
      // The subtitle is the first musician's name; a missing or empty musician list leaves it
      // blank.
      if (item.getPeoples() != null &&
          item.getPeoples().getMusicians() != null && !item.getPeoples().getMusicians().isEmpty()) {
        holder.subtitleText.setText(((Musician) item.getPeoples().getMusicians().get(0)).getName());
      }

      holder.menuButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          showContentMenu(holder.menuButton, item);
        }
      });

      // Concert items keep the listener, but the menu made visible above is hidden again.
      if(item.getType().equals("concert")) {
        holder.menuButton.setVisibility(View.GONE);
      }

      ContentDetails download =
          OfflineDownloads.getDownloadByContent(context, item.getContentId(), String
              .valueOf(AppPrefs.getUserAccount(context)
                  .getUserId()));
      if (download == null) {
        holder.setDownloadState(null);
      } else {
        holder.setDownloadState(download.getReleaseDate());
      }
    } else if (item.getContextType().equals(ContextType.PLAYLIST.toString())) {
      holder.menuButton.setVisibility(View.VISIBLE);
      holder.menuButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          showPlaylistMenu(holder.menuButton, item.getResolvedContent().getPlaylist());
        }
      });
    } else if (item.getContextType().equals(ContextType.PLAYLIST_EDITO.toString())) {
      final Playlist playlist = item.getResolvedContent().getPlaylist();
      holder.followButton.setVisibility(View.VISIBLE);
      holder.menuButton.setVisibility(View.GONE);
      // A cachedId of zero or less means the playlist is not followed and shows the plain pin; any
      // positive id shows the pressed pin.
      if (playlist.getCachedId() <= 0L) {
        holder.followButton.setImageResource(R.drawable.ic_pin_shadow);
      } else {
        holder.followButton.setImageResource(R.drawable.ic_pin_shadow_pressed);
      }
      holder.followButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // Offline and visitor users get a dialog and nothing changes; the cast requires the
          // context to be an Activity.
          if (!NetworkMonitor.isNetworkConnected()) {
            NoInternetDialog.showNoInternetDialog((Activity)context);
          } else if (AppPrefs.isVisitorMode(context)) {
            VisitorDialog.createVisitorDialog(context).show();
          } else {
            // The pin flips at once and the request goes to playlistActions. This code does not
            // change cachedId, so a later rebind shows whatever cachedId holds then.
            if (playlist.getCachedId() <= 0L) {
              holder.followButton.setImageResource(R.drawable.ic_pin_shadow_pressed);
              playlistActions.onGenericAdded(playlist);
            } else {
              holder.followButton.setImageResource(R.drawable.ic_pin_shadow);
              playlistActions.onGenericRemoved(playlist);
            }
          }
        }
      });
    }

    // The old listener is detached first because setSelectionVisible unchecks the box, which would
    // otherwise report the previous row's item.
    holder.checkBox.setOnCheckedChangeListener(null);
    holder.setSelectionVisible(editable);
    holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Checking and unchecking both call onTrackSelected with the same item, so the listener
        // must track the toggle itself. Changes made outside edit mode are not reported.
        if (listener != null && editable) {
          listener.onTrackSelected(item);
        }
      }
    });
  }

  /**
   * Shows the content menu: a popup on tablets, a menu fragment otherwise.
   */
  private void showContentMenu(ImageView anchor, Content item) {
    if (AppUtils.isTablet(context)) {
      ContentMenuController menu = new ContentMenuController(context, anchor, item, true);
      menu.bindMenu();
    } else {
      // On phones the context must be a RootActivity. The fragment is added over container_menu
      // and put on the back stack so that Back closes it, and the last two animations run on that
      // pop.
      Fragment menu = new MenuElliptiqueFragment();
      FragmentTransaction ft = ((RootActivity) context).getSupportFragmentManager()
          .beginTransaction();
      Bundle args = new Bundle();
      args.putSerializable("BUNDLE_CONTENT", item);
      menu.setArguments(args);
      ft.setCustomAnimations(R.anim.enter_from_down, R.anim.exit_from_up,
          R.anim.enter_from_up, R.anim.exit_from_down);
      ft.add(R.id.container_menu, menu);
      ft.addToBackStack(null);
      ft.commit();
    }
  }

  /**
   * Mirrors showContentMenu for a playlist, which goes to the fragment under BUNDLE_PLAYLIST
   * instead of BUNDLE_CONTENT. On tablets the popup is opened with show rather than bindMenu.
   */
  private void showPlaylistMenu(ImageView anchor, Playlist playlist) {
    if (AppUtils.isTablet(context)) {
      PlaylistMenuController menu = new PlaylistMenuController(context, anchor, playlist, true);
      menu.show();
    } else {
      Fragment menu = new MenuElliptiqueFragment();
      FragmentTransaction ft = ((RootActivity) context).getSupportFragmentManager()
          .beginTransaction();
      Bundle args = new Bundle();
      args.putSerializable("BUNDLE_PLAYLIST", playlist);
      menu.setArguments(args);
      ft.setCustomAnimations(R.anim.enter_from_down, R.anim.exit_from_up,
          R.anim.enter_from_up, R.anim.exit_from_down);
      ft.add(R.id.container_menu, menu);
      ft.addToBackStack(null);
      ft.commit();
    }
  }

  /**
   * Sets the adapter list of contents to display to a copy of the given items.
   *
   * @param items List of contents.
   */
  private void setItems(List<Content> items) {
    // A null list becomes an empty one, so getItemCount and appendItems never meet null.
    if (items == null) {
      this.items = new ArrayList<>();
    } else {
      this.items = new ArrayList<>(items);
    }
  }

  /**
   * Appends to the adapter's own copy and then redraws every row; a null argument throws from
   * addAll.
   */
  public void appendItems(@NonNull List<Content> items) {
    this.items.addAll(items);
    notifyDataSetChanged();
  }

}
