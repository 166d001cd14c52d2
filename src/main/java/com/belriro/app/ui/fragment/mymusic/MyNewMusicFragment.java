/*
 * Shows the user's music home screen: tiles for downloads and favourites, a grid of the user's
 * playlists, and a second grid of fallback playlists when the user has none. Lifecycle methods
 * inflate and bind the layout and build both adapters over the playlists and fallbackPlaylists
 * lists. Each resume calls onEmpty, which rebuilds the whole screen through showPlaylists.
 * showPlaylists draws from local downloads and from the favourites and playlists databases, and
 * sends a network request when those are empty and the device is online. Results and changes
 * arrive as bus events: their handlers either patch the playlists list in place and notify
 * playlistAdapter, or fall back to a full onEmpty refresh. NetworkMonitor callbacks toggle the
 * cast button and refresh the screen when connectivity changes.
 */
package com.belriro.app.ui.fragment.mymusic;

import android.content.DialogInterface;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.MediaRouteButton;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.squareup.otto.Subscribe;
import com.belriro.app.AnalyticsManager;
import com.belriro.app.R;
import com.belriro.app.BelriRoApplication;
import com.belriro.app.chromecast.CastIntentFactory;
import com.belriro.app.chromecast.CastManager;
import com.belriro.app.database.FavoritesDatabase;
import com.belriro.app.database.PlaylistsDatabase;
import com.belriro.app.download.OfflineDownloads;
import com.belriro.app.model.ContentDetails;
import com.belriro.app.model.Playlist;
import com.belriro.app.model.content.Content;
import com.belriro.app.network.NetworkMonitor;
import com.belriro.app.network.managers.PlaylistsManager;
import com.belriro.app.network.managers.TrackingManager;
import com.belriro.app.network.model.ChannelWrapper;
import com.belriro.app.network.model.ContentBundle;
import com.belriro.app.network.model.ContentList;
import com.belriro.app.network.model.ContentSet;
import com.belriro.app.network.model.DurationHolder;
import com.belriro.app.network.model.EnabledFlag;
import com.belriro.app.network.model.LabeledTimestamp;
import com.belriro.app.network.model.OffsetHolder;
import com.belriro.app.network.model.PagingToken;
import com.belriro.app.network.model.PlaylistHolder;
import com.belriro.app.network.model.TimeRange;
import com.belriro.app.network.model.ToggleState;
import com.belriro.app.ui.StartAppActivity;
import com.belriro.app.ui.listener.GenericListener;
import com.belriro.app.ui.listener.PlaylistListener;
import com.belriro.app.ui.adapter.PlaylistAdapter;
import com.belriro.app.ui.fragment.BusFragment;
import com.belriro.app.ui.viewholder.TileViewHolder;
import com.belriro.app.utils.AppPrefs;
import com.belriro.app.utils.AppUtils;
import com.belriro.app.utils.RoundedCornersTransform;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class MyNewMusicFragment extends BusFragment implements NetworkMonitor.NetworkStateListener {

	@Bind(R.id.activity_main_page_title)
	TextView mPageTitleTextView;
	@Bind(R.id.mymusic_mydownload)
	View mMyDownload;
	@Bind(R.id.imageview_mymusic_mydownload)
	ImageView mImageViewMyDownload;
	@Bind(R.id.mymusic_myfavourites)
	View mMyFavourites;
	@Bind(R.id.imageview_mymusic_myfavourites)
	ImageView mImageViewMyFavourites;
	@Bind(R.id.mymusic_myplaylists)
	View mMyPlaylists;
	@Bind(R.id.mymusic_myplaylists_info_void)
	TextView mMyPlaylistsVoidInfo;
	@Bind(R.id.mymusic_recyclerview)
	RecyclerView mRecyclerView;
    @Bind(R.id.mymusic_recyclerview_noplaylist)
    RecyclerView mRecyclerViewNoPlaylist;
    /**
     * Cast route button found with a plain findViewById in onCreateView; showPlaylists and
     * onNetworkStateChanged switch its visibility as connectivity changes.
     */
    protected MediaRouteButton castButton;

    /**
     * Injected in onCreate; add and remove callbacks from both adapters report through it.
     */
    @Inject
    TrackingManager playlistManager;
    /**
     * Injected in onCreate; showPlaylists asks it for the user's playlists, and the ContentBundle
     * handler asks it for the most watched ones.
     */
    @Inject
    PlaylistsManager playlistLoader;
    /**
     * Playlists shown in the secondary grid when the user has none locally. It is replaced only
     * when showPlaylists receives a non-empty list, and showPlaylists reuses it on later refreshes
     * instead of requesting again.
     */
    private List<Playlist> fallbackPlaylists;

    /**
     * Backs mRecyclerView with the user's own playlists shown as thumbnails; noPlaylistAdapter
     * backs mRecyclerViewNoPlaylist with fallbackPlaylists.
     */
    private PlaylistAdapter playlistAdapter;
    private PlaylistAdapter noPlaylistAdapter;

    /*
    ------------------------------------------------------------------------------------------------
    LifeCycle
    ------------------------------------------------------------------------------------------------
     */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Injection happens here, before onCreateView and before any bus event, because both
		// injected managers are used from those paths.
		super.onCreate(savedInstanceState);

        screenName = "mymusic_page";

        BelriRoApplication.getInstance().getAppComponent().inject(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		View view = inflater.inflate(R.layout.fragment_mynewmusic, container, false);

		ButterKnife.bind(this, view);

		NetworkMonitor.setSecondaryListener(this);

		castButton = (MediaRouteButton) view.findViewById(R.id.menu_chromecast);
		// The cast service is started and the route button attached only when the stored app state
		// has a non-blank app id; otherwise the button keeps the visibility set in the layout.
		if (AppPrefs.getAppState() != null && AppUtils.isNotBlank(AppPrefs.getAppState().getAppId()) && getActivity() != null) {
			getActivity().startService(CastIntentFactory.createIntent(getActivity(), AppPrefs.getAppState().getAppId()));
			castButton.setVisibility(View.VISIBLE);
			CastManager.INSTANCE.attachRouteButton(castButton);
		}

        playlists = new ArrayList<>();
        fallbackPlaylists = new ArrayList<>();

        // Recyclerview UI setup
        playlistAdapter = new PlaylistAdapter(new PlaylistItemListener(), new PlaylistListener() {
            @Override
            public void onPlaylistAction(Playlist playlist) {
                showPlaylist(playlist);
                AnalyticsManager.getInstance().sendScreen(AnalyticsManager.ScreenName.LIST_PAGE_PLAYLIST, playlist.getTitle());
            }
        }, TileViewHolder.ItemType.ITEM_THUMBNAIL);
        playlistAdapter.hideOwnerLabels();
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), getResources().getInteger(R.integer.columnNumberTileMovie));

        // Both branches return 1, so every item takes a single column out of the resource-defined
        // count.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (position == 0) {
                    return 1;
                } else {
                    return 1;
                }
            }
        });
        mRecyclerView.setLayoutManager(gridLayoutManager);
        playlistAdapter.setPlaylists(playlists);
        mRecyclerView.setAdapter(playlistAdapter);
        playlistAdapter.notifyDataSetChanged();

        // Fallback recyclerview setup
        noPlaylistAdapter = new PlaylistAdapter(new PlaylistItemListener(), new PlaylistListener() {
            @Override
            public void onPlaylistAction(Playlist playlist) {
                showPlaylist(playlist);
            }
        }, TileViewHolder.ItemType.ITEM_MINI);
        // Tablets show fallback playlists as thumbnails across the same resource column count as
        // the main grid; phones keep mini tiles in a fixed two-column grid.
        GridLayoutManager gridLayoutManagerNoPlaylist = null;
        if (AppUtils.isTablet(getActivity())) {
            noPlaylistAdapter.setItemStyle(TileViewHolder.ItemType.ITEM_THUMBNAIL);
            gridLayoutManagerNoPlaylist = new GridLayoutManager(getActivity(), getResources().getInteger(R.integer.columnNumberTileMovie));
            gridLayoutManagerNoPlaylist.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if (position == 0) {
                        return 1;
                    } else {
                        return 1;
                    }
                }
            });
        } else {
            gridLayoutManagerNoPlaylist = new GridLayoutManager(getActivity(), 2);
        }
        mRecyclerViewNoPlaylist.setLayoutManager(gridLayoutManagerNoPlaylist);
        noPlaylistAdapter.setPlaylists(fallbackPlaylists);
        mRecyclerViewNoPlaylist.setAdapter(noPlaylistAdapter);
        noPlaylistAdapter.notifyDataSetChanged();

		// My downloads listener
		mMyDownload.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openDownloads();
			}
		});

		// My favourites listener
		mMyFavourites.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openFavorites();
			}
		});

		return view;

	}

	/**
	 * Each resume resizes the download and favourite tiles for the device type and calls onEmpty,
	 * so the whole screen is rebuilt from current storage every time the fragment returns to the
	 * foreground.
	 */
	@Override
	public void onResume() {
		super.onResume();

        AnalyticsManager.getInstance().sendScreen(AnalyticsManager.ScreenName.MY_MUSIC_HOME);
		// Offline mode stays switched on while this screen is resumed and is switched back off in
		// onPause.
		StartAppActivity.setOfflineMode(true);

		// Starts reporting
		startEngagement();

		if (mPageTitleTextView != null)
			mPageTitleTextView.setText(R.string.BSG_label_MyMusic);

		// Requests a fresh state report from NetworkMonitor before the screen is rebuilt.
		NetworkMonitor.updateLastState();

		if (AppUtils.isTablet(getActivity())) {

            TileViewHolder.sizeItemView(getActivity(), TileViewHolder.ItemType.ITEM_HIGHLIGHT, mMyDownload, mImageViewMyDownload, 1, 1);
            TileViewHolder.sizeItemView(getActivity(), TileViewHolder.ItemType.ITEM_HIGHLIGHT, mMyFavourites, mImageViewMyFavourites, 1, 1);

		} else {

            TileViewHolder.sizeItemView(getActivity(), TileViewHolder.ItemType.ITEM_THUMBNAIL, mMyDownload, mImageViewMyDownload, 1, 1);
            TileViewHolder.sizeItemView(getActivity(), TileViewHolder.ItemType.ITEM_THUMBNAIL, mMyFavourites, mImageViewMyFavourites, 1, 1);
		}

		onEmpty();
	}

	@Override
	public void onDestroyView() {
		// The listener is cleared before super so the monitor stops calling into a fragment whose
		// views are being released.
		NetworkMonitor.setSecondaryListener(null);
		super.onDestroyView();
	}

	@Override
	public void onPause() {
		super.onPause();

		// Stops reporting
		stopEngagement();

		StartAppActivity.setOfflineMode(false);
	}

	/**
	 * The column count comes from a resource that can differ between configurations, so both grids
	 * get new layout managers here instead of keeping the old span count.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

        playlistAdapter.setItemStyle(TileViewHolder.ItemType.ITEM_THUMBNAIL);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), getResources().getInteger(R.integer.columnNumberTileMovie));

		if (getResources().getInteger(R.integer.columnNumberTileMovie) > 0) {
			gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
				@Override
				public int getSpanSize(int position) {
					if (position == 0) {
						return 1;
					} else {
						return 1;
					}
				}
			});
		}

		// On tablets the screen metrics are recomputed before the tiles are resized, because
		// showPlaylists reads thumbnailHeight and thumbnailWidth from StartAppActivity; phones
		// keep the sizes set in onResume.
		if (AppUtils.isTablet(getActivity())) {

			StartAppActivity.updateScreenMetrics(getActivity());

            TileViewHolder.sizeItemView(getActivity(), TileViewHolder.ItemType.ITEM_HIGHLIGHT, mMyDownload, mImageViewMyDownload, 1, 1);
            TileViewHolder.sizeItemView(getActivity(), TileViewHolder.ItemType.ITEM_HIGHLIGHT, mMyFavourites, mImageViewMyFavourites, 1, 1);
        }

        mRecyclerView.setLayoutManager(gridLayoutManager);
        playlistAdapter.notifyDataSetChanged();

        GridLayoutManager gridLayoutManagerNoPlaylist = null;
        if (AppUtils.isTablet(getActivity())) {
            noPlaylistAdapter.setItemStyle(TileViewHolder.ItemType.ITEM_THUMBNAIL);
            gridLayoutManagerNoPlaylist = new GridLayoutManager(getActivity(), getResources().getInteger(R.integer.columnNumberTileMovie));
            gridLayoutManagerNoPlaylist.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if (position == 0) {
                        return 1;
                    } else {
                        return 1;
                    }
                }
            });
        } else {
            gridLayoutManagerNoPlaylist = new GridLayoutManager(getActivity(), 2);
        }
        mRecyclerViewNoPlaylist.setLayoutManager(gridLayoutManagerNoPlaylist);
        noPlaylistAdapter.notifyDataSetChanged();
	}

	/*
    ------------------------------------------------------------------------------------------------
    Misc.
    ------------------------------------------------------------------------------------------------
     */

    @OnClick(R.id.imageButtonSearch)
	public synchronized void openSearchActivity() {
		// Search needs the network. When offline, a dialog with the connection-lost title is shown
		// instead, and its OK button only dismisses it.
		if (NetworkMonitor.isNetworkConnected()) {

			openSearch();

		} else {

			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.BlackDialog);
			builder.setTitle(R.string.BSG_head_InternetConnectionLost);
			StringBuilder stringBuilder = new StringBuilder();
			stringBuilder.append(getResources().getString(R.string.BSG_label_SorryNeedInternetGoMyMusic));
			builder.setMessage(stringBuilder.toString());

			AlertDialog alertDialog = builder.create();
			alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.dialog_button_OK),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			alertDialog.show();
		}
	}

	/**
	 * Posts a ToggleState(true) on the bus; whichever subscriber owns the drawer reacts to it.
	 */
	@OnClick(R.id.activity_base_menu)
	public synchronized void openDrawer() {
		bus.post(new ToggleState(true));
	}


    /*
    ------------------------------------------------------------------------------------------------
    Presentations
    ------------------------------------------------------------------------------------------------
     */

    private void onEmpty() {

        // We show all empty indications if any

        showPlaylists(null);
    }

    /**
     * Rebuilds every section in order: cast button, downloads tile, favourites tile, playlists
     * grid, then section visibility. A non-empty argument is shown in the fallback grid and
     * stored. Otherwise the local playlists database wins, then a stored fallback list, then a
     * network request, so onEmpty's null argument always prefers the user's own playlists. When
     * offline with no local playlists, both grids are left as they were.
     */
    private void showPlaylists(List<Playlist> fallbackPlaylists) {

        // Chromecast
        if (!NetworkMonitor.isNetworkConnected()) {
            // Offline, the cast button is hidden; online, it is shown even when no app id is
            // stored.
            castButton.setVisibility(View.GONE);
        } else {
            castButton.setVisibility(View.VISIBLE);
            if (AppPrefs.getAppState() != null && AppUtils.isNotBlank(AppPrefs.getAppState().getAppId()) && getActivity() != null) {
                getActivity().startService(CastIntentFactory.createIntent(getActivity(), AppPrefs.getAppState().getAppId()));
                castButton.setVisibility(View.VISIBLE);
                CastManager.INSTANCE.attachRouteButton(castButton);
            }
        }

        // My Downloads

        ContentDetails contentDownload = OfflineDownloads.getLatestDownload(getActivity(), String.valueOf(AppPrefs.getUserAccount(getActivity()).getUserId()));
        // The latest download for the current user id supplies an image URL that is treated as a
        // local file path; with no download or a blank path, the placeholder is shown.
        if (contentDownload != null && AppUtils.isNotBlank(contentDownload.getImageUrl())) {
            mImageViewMyDownload.setImageURI(Uri.fromFile(new File(contentDownload.getImageUrl())));
        } else {
            mImageViewMyDownload.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.placeholder_download));
        }

        // On tablets both tile images take the thumbnail size last computed by StartAppActivity.
        if (AppUtils.isTablet(getActivity())) {
            mImageViewMyDownload.getLayoutParams().height = StartAppActivity.thumbnailHeight;
            mImageViewMyDownload.getLayoutParams().width = StartAppActivity.thumbnailWidth;
            mImageViewMyFavourites.getLayoutParams().height = StartAppActivity.thumbnailHeight;
            mImageViewMyFavourites.getLayoutParams().width = StartAppActivity.thumbnailWidth;
        }

        // My favourites
        List<Content> contentList = FavoritesDatabase
                .getInstance(getActivity()).getFavoritesNewestFirst();
        // The list is newest first, so the tile shows the most recent favourite's image, cropped
        // and rounded by item_radius, with the placeholder shown while loading and on error.
        if (contentList != null && !contentList.isEmpty()) {
            Glide.with(getActivity())
                    .load(FavoritesDatabase.getInstance(getActivity()).getFavoriteImage(contentList.get(0).getContentId()))
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .placeholder(R.drawable.placeholder_favourite).error(R.drawable.placeholder_favourite).centerCrop()
                    .bitmapTransform(new Transformation[]{new RoundedCornersTransform(getActivity(), getActivity().getResources().getDimensionPixelSize(R.dimen.item_radius), 0)})
                    .into(mImageViewMyFavourites);
        } else {
            mImageViewMyFavourites.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.placeholder_favourite));
        }

        // My Playlists

        // Fallback playlists handed in take precedence over the local database

        if (fallbackPlaylists != null && !fallbackPlaylists.isEmpty()) {

            // Storing the list lets later onEmpty calls reuse it through the recursive branch
            // below without another request.
            this.fallbackPlaylists = fallbackPlaylists;

            noPlaylistAdapter.setPlaylists(null);
            noPlaylistAdapter.notifyDataSetChanged();

            noPlaylistAdapter.setPlaylists(fallbackPlaylists);

            // View changes wait for an attached activity; the void info text stays visible
            // alongside the fallback grid while the main grid is hidden.
            if (getActivity() != null) {
                mMyPlaylistsVoidInfo.setVisibility(View.VISIBLE);
                noPlaylistAdapter.setHeaderVisible(false);
                mRecyclerView.setVisibility(View.GONE);
                mRecyclerViewNoPlaylist.setVisibility(View.VISIBLE);
                noPlaylistAdapter.notifyDataSetChanged();
            }

        } else {

            // The field is replaced by the database's list, so the event handlers below edit this
            // list rather than the one created in onCreateView.
            playlists = PlaylistsDatabase.getInstance(getActivity()).getPlaylistsNewestFirst();
            if (playlists != null && !playlists.isEmpty()) {

                mMyPlaylistsVoidInfo.setVisibility(View.GONE);
                playlistAdapter.setPlaylists(playlists);
                mRecyclerViewNoPlaylist.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.VISIBLE);
                playlistAdapter.notifyDataSetChanged();

            } else if (NetworkMonitor.isNetworkConnected()) {

                // Online with no local playlists, a fallback list from an earlier call is shown
                // again through a recursive call. The return skips the visibility step here
                // because that call has already done it.
                if (this.fallbackPlaylists != null && !this.fallbackPlaylists.isEmpty()) {
                    showPlaylists(this.fallbackPlaylists);
                    return;
                }

                // With nothing local or stored, a request goes out, and its results come back
                // through the bus handlers below.
                playlistLoader.loadMyPlaylists("type::(edito|user)", true);
            }
        }

        // The favourites and playlists sections are hidden offline and shown online, whatever was
        // loaded above.
        if (!NetworkMonitor.isNetworkConnected()) {

            mMyFavourites.setVisibility(View.GONE);
            mMyPlaylists.setVisibility(View.GONE);

        } else {

            mMyFavourites.setVisibility(View.VISIBLE);
            mMyPlaylists.setVisibility(View.VISIBLE);

        }
    }



    /**
     * The cast button is shown only when connected is true and hasConnected is false; every other
     * pair of values hides it.
     */
    @Override
    public void onNetworkStateChanged(boolean connected, boolean hasConnected) {

        if (connected && !hasConnected) {

            castButton.setVisibility(View.VISIBLE);

        } else {

            castButton.setVisibility(View.GONE);
        }

        // The refresh is skipped while detached because showPlaylists needs the activity for its
        // databases and resources.
        if (getActivity() == null) {
            return;
        }

        onEmpty();
    }


    /**
     * User playlists shown in mRecyclerView. It starts as the empty list from onCreateView and is
     * replaced by the database result each time showPlaylists reaches the database, so the
     * handlers check it for null.
     */
    private List<Playlist> playlists;
    /**
     * Forwards add and remove callbacks from both adapters to the tracking manager; values that
     * are not a Playlist are ignored.
     */
    private class PlaylistItemListener implements GenericListener {

        @Override
        public void onGenericAdded(Object value) {
            if (value instanceof Playlist) {
                Playlist playlist = (Playlist) value;
                playlistManager.trackPlaylist(playlist);
            }
        }

        @Override
        public void onGenericRemoved(Object value) {
            if (value instanceof Playlist) {
                Playlist playlist = (Playlist) value;
                playlistManager.untrackPlaylist(playlist);
            }
        }
    }

    /*
    ------------------------------------------------------------------------------------------------
    Events
    ------------------------------------------------------------------------------------------------
     */

	@Subscribe
	public void onEvent(DurationHolder event) {//For playlist

		// Removes the first playlist whose id or edito id equals the event's id. For example, with
		// playlist ids 5 and 7 and an event id of 7, index 1 is removed and notifyItemRemoved(1)
		// animates it away; one playlist remains, so no refresh follows.
		if (playlists != null && !playlists.isEmpty()) {

			for (int i = 0; i < playlists.size(); i++) {

				Playlist playlist = playlists.get(i);
				if (playlist.getId() == event.getPlaylistId() || playlist.getEditoId() == event.getPlaylistId()) {
					playlists.remove(i);

					playlistAdapter.setPlaylists(playlists);
					playlistAdapter.notifyItemRemoved(i);
					// Stopping after the first match keeps the loop from reading indexes shifted
					// by the removal.
					break;
				}
			}

            // A matching fallback playlist stays in its list, but its cached id is set to -1.
            for (int i = 0; i < fallbackPlaylists.size(); i++) {

                Playlist playlist = fallbackPlaylists.get(i);
                if (playlist.getId() == event.getPlaylistId() || playlist.getEditoId() == event.getPlaylistId()) {
                    playlist.setCachedId(-1);
                    break;
                }
            }

			// Removing the last playlist triggers a full refresh, so the fallback grid or a new
			// request can take over.
			if (playlists.isEmpty()) {

				onEmpty();
			}

			return;
		}

		// We ask to reload those unavailable playlists
		onEmpty();
	}

	/**
	 * Redraws every row of the user's grid from the current list without reloading it.
	 */
	@Subscribe
	public void onEvent(PlaylistHolder event) {
		playlistAdapter.notifyDataSetChanged();
	}

	/**
	 * Rebuilds the whole screen from storage.
	 */
	@Subscribe
	public void onEvent(ContentList event) {
		onEmpty();
	}

	@Subscribe
	public void onEvent(OffsetHolder event) {//For playlist

		// With no playlists shown yet, a full refresh takes the place of the in-place edit.
		if (playlists == null || playlists.isEmpty()) {

			// We ask to reload those  unavailable playlists
			onEmpty();
			return;
		}

		for (int i = 0; i < playlists.size(); i++) {

			Playlist playlist = playlists.get(i);
			// Matches on id or edito id, like the DurationHolder handler, but fallback entries are not
			// touched.
			if (playlist.getId() == event.getPlaylistId() || playlist.getEditoId() == event.getPlaylistId()) {
				playlists.remove(i);

				playlistAdapter.setPlaylists(playlists);
				playlistAdapter.notifyItemRemoved(i);
				break;
			}
		}

		// Emptying the list triggers the same refresh as the empty case above.
		if (playlists.isEmpty()) {

			onEmpty();
		}
	}

	@Subscribe
	public void onEvent(LabeledTimestamp event) {//For playlist

		if (playlists == null || playlists.isEmpty()) {

			// We ask to reload those  unavailable playlists
			onEmpty();
			return;
		}

		for (int i = 0; i < playlists.size(); i++) {

			Playlist playlist = playlists.get(i);
			// Renames in place, matching only on getId and not on the edito id, and redraws just
			// that row.
			if (playlist.getId() == event.getPlaylistId()) {
				playlist.setTitle(event.getTitle());

				playlistAdapter.setPlaylists(playlists);
				playlistAdapter.notifyItemChanged(i);
				break;
			}
		}
	}

	/**
	 * Rebuilds the whole screen from storage.
	 */
	@Subscribe
	public void onEvent(TimeRange event) {
		onEmpty();
	}

	@Subscribe
	public void onEvent(ChannelWrapper event) {//For playlists

		if (playlists == null || playlists.isEmpty()) {

			// We ask to reload those  unavailable playlists
			onEmpty();
			return;
		}

		for (Playlist playlist : playlists) {

			// A playlist matches when its id equals the channel's id or its edito id equals the
			// channel's edito id; the matching entry is replaced at the same index by the event's
			// channel object.
			if (playlist.getId() == event.getChannel().getId() || playlist.getEditoId() == event.getChannel().getEditoId()) {

				int index = playlists.indexOf(playlist);
				if (index >= 0 && index <= playlists.size()) {

					Playlist channel = event.getChannel();

					playlists.remove(index);
					playlists.add(index, channel);
					playlistAdapter.setPlaylists(playlists);
					playlistAdapter.notifyItemChanged(index);

				} else {

					// As it should not happen...

					onEmpty();
				}
				// The break has to follow the list edit: continuing the for-each after remove and
				// add could make the iterator throw ConcurrentModificationException.
				break;
			}
		}
	}

	@Subscribe
	public void onEvent(ContentBundle event) {

		// A non-empty bundle triggers a full refresh; a null or empty one asks the loader for the
		// most watched playlists instead.
		if (event != null && event.getContents() != null && !event.getContents().isEmpty()) {

			onEmpty();

		} else {

			playlistLoader.loadMostWatchedPlaylists();
		}
	}

	/**
	 * A non-empty content set goes straight into showPlaylists as fallback playlists, which stores
	 * it for later refreshes; null or empty events are ignored.
	 */
	@Subscribe
	public void onEvent(final ContentSet event) {
		if (event != null) {

			if (event.getContents() != null && !event.getContents().isEmpty()) {

				showPlaylists(event.getContents());
			}
		}
	}

	@Subscribe
	public void onEvent(EnabledFlag event) {

		// A null event counts as enabled, so only an explicit disabled flag skips the refresh.
		if (event == null || event.getEnabled()) {
			onEmpty();
		}
	}

	/**
	 * Rebuilds the whole screen from storage.
	 */
	@Subscribe
	public void onEvent(PagingToken event) {
		onEmpty();
	}
}
