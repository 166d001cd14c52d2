/*
 * Shows the user's playlists in a grid, with a filter bar choosing user, curated or all playlists.
 * Pages are requested through PlaylistsManager, and results come back as bus events that update
 * playlistsById; after each change the adapter is given a fresh list of the map's values. A
 * separate remotePlaylistsById, filled from ContentSet events, can replace what the grid shows.
 * Offline, playlists are read from PlaylistsDatabase, and a tap only opens one when a finished
 * download matches one of its contents. updateEmptyState picks the empty card, header and
 * filter-bar visibility for the current filter.
 */
package com.belriro.app.ui.fragment.mymusic;

import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.squareup.otto.Subscribe;
import com.belriro.app.AnalyticsManager;
import com.belriro.app.R;
import com.belriro.app.BelriRoApplication;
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
import com.belriro.app.network.model.ContentWrapper;
import com.belriro.app.network.model.DurationHolder;
import com.belriro.app.network.model.LabeledTimestamp;
import com.belriro.app.network.model.OffsetHolder;
import com.belriro.app.network.model.PlaylistHolder;
import com.belriro.app.network.model.TimeRange;
import com.belriro.app.network.model.TypeHolder;
import com.belriro.app.ui.FilterDialog;
import com.belriro.app.ui.RootActivity;
import com.belriro.app.ui.listener.GenericListener;
import com.belriro.app.ui.listener.PlaylistListener;
import com.belriro.app.ui.adapter.PlaylistAdapter;
import com.belriro.app.ui.fragment.BusFragment;
import com.belriro.app.ui.view.CardItem;
import com.belriro.app.ui.viewholder.TileViewHolder;
import com.belriro.app.utils.AppPrefs;
import com.belriro.app.utils.AppUtils;
import com.belriro.app.utils.SpaceItemDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class MyPlayListsFragment extends BusFragment
		implements FilterDialog.FilterDialogListener {

	/**
	 * Both managers are filled by the app component injection in onCreateView. playlistMenu
	 * receives track and untrack requests from the adapter's menu callback.
	 */
	PlaylistsManager playlistLoader;
	TrackingManager playlistMenu;

	@Bind (R.id.fragment_myplaylists_filterselection)
	RelativeLayout selectFilter;
	@Bind (R.id.fragment_myplaylists_textFilter)
	TextView filterTextSelected;
	@Bind (R.id.fragment_myplaylists_isOpen)
	ImageView filterIsOpenIcon;

	private RecyclerView gridView;
	private PlaylistAdapter playlistAdapter;
	private GridLayoutManager gridLayoutManager;
	private String selectedFilter;
	/**
	 * These labels are rewritten from resources by initFilters on every view creation.
	 * selectedFilter is compared against them with equals, so a name matching none of them makes
	 * loadPlaylistsForFilter and updateEmptyState do nothing.
	 */
	private static String myPlaylistsFilterLabel;
	private static String allPlaylistsFilterLabel;
	private static String curatedPlaylistsFilterLabel;
	/**
	 * Insertion order is kept, so the grid lists playlists in arrival order. Putting an id that is
	 * already held replaces its value without moving its position.
	 */
	private LinkedHashMap<Long, Playlist> playlistsById = new LinkedHashMap<>();
	/**
	 * Filled only by ContentSet events, and cleared by ContentBundle and TimeRange events.
	 * onResume only starts an online load when both maps are empty.
	 */
	private LinkedHashMap<Long, Playlist> remotePlaylistsById = new LinkedHashMap<>();
	private CardItem defaultEmptyState;
	private CardItem userEmptyState;
	private CardItem curatedEmptyState;
	private CardItem offlineEmptyState;
	private boolean isLoading = false;
	private PlaylistsDatabase playlistDatabase;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		playlistDatabase = PlaylistsDatabase.getInstance(getContext());
		screenName = "mymusic_my_playlists";
		trackingEnabled = false;
	}

	@Override
	public void startEngagement() {
		screenName = "mymusic_my_playlists";
		screenArgs = new Bundle();
		// The reported number is how many playlists are loaded at that moment, for example 0 if
		// engagement starts before the first page arrives.
		screenArgs.putInt("number", playlistsById.values().size());
		super.startEngagement();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_myplaylists, container, false);

		getParentFragment();
		// Binding has to come before initFilters, which writes to filterTextSelected, and before
		// the later uses of selectFilter.
		ButterKnife.bind(this, view);

		// Injection has to come before onResume and the scroll listener, which call
		// playlistLoader.
		BelriRoApplication.getInstance().getAppComponent().inject(this);

		initFilters();
		int spacing = 0;
		if (getActivity() instanceof RootActivity) {
			// Below Lollipop the status bar height is added to twice the action bar height. For
			// example, an action bar of 56 px and a status bar of 24 px give 136 px, against 112
			// px on newer versions. The top padding is that value minus 15 dp converted to pixels.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
				spacing = (((RootActivity) getActivity()).getActionBarHeight() * 2) +
						((RootActivity) getActivity()).getStatusBarHeight();
			} else {
				spacing = ((RootActivity) getActivity()).getActionBarHeight() * 2;
			}
			view.setPadding(0, spacing - AppUtils.dpToPx(15.0F), 0, 0);
		}

		defaultEmptyState = new CardItem(
				getString(R.string.BSG_label_VoidPlaylists),
				getString(R.string.BSG_notice_VoidPlaylists),
				getString(R.string.BSG_label_SuggestedPlaylists),
				R.drawable.mymusic_playlist);

		userEmptyState = new CardItem(
				getString(R.string.BSG_label_VoidUserPlaylists),
				getString(R.string.BSG_notice_VoidUserPlaylists),
				"",
				R.drawable.mymusic_playlist);

		curatedEmptyState = new CardItem(
				getString(R.string.BSG_label_VoidCuratedPlaylists),
				getString(R.string.BSG_notice_VoidCuratedPlaylists),
				"",
				R.drawable.mymusic_playlist);

		offlineEmptyState = new CardItem(
				getString(R.string.BSG_label_VoidPlaylists),
				getString(R.string.BSG_notice_VoidPlaylistsOffline),
				"",
				R.drawable.mymusic_playlist);

		playlistAdapter = new PlaylistAdapter(new PlaylistMenuCallback(),
				new PlaylistClickHandler(),
				TileViewHolder.ItemType.ITEM_THUMBNAIL);

		gridLayoutManager = new GridLayoutManager(getActivity(),
				getResources().getInteger(R.integer.columnNumberTileMovie));

		// Position 0 spans every column, while all other positions take one. For example, with 3
		// columns position 0 gets span 3. The guard skips the lookup when the resource gives 0 or
		// fewer columns.
		if (getResources().getInteger(R.integer.columnNumberTileMovie) > 0) {
			gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
				@Override
				public int getSpanSize(int position) {
					return (position == 0) ?
							getResources().getInteger(R.integer.columnNumberTileMovie) : 1;
				}
			});
		}

		gridView = (RecyclerView) view.findViewById(R.id.fragment_myplaylists_gridView);
		gridView.setPadding(0, selectFilter.getLayoutParams().height, 0, 0);
		gridView.setLayoutManager(gridLayoutManager);
		gridView.addItemDecoration(
				new SpaceItemDecoration(getResources().getDimensionPixelSize(R.dimen.spacing)));
		gridView.setAdapter(playlistAdapter);
		gridView.setItemAnimator(null);
		gridView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				// canScrollVertically(1) turns false at the bottom edge. Each onScrolled call
				// there requests another page for the current filter from playlistLoader, whose
				// paging reloadPlaylists resets.
				if (!recyclerView.canScrollVertically(1)) {
					loadPlaylistsForFilter();
				}
				// A scroll of more than 20 px down hides a visible filter bar, and more than 20 px
				// up shows a hidden one. For example, dy 15 changes nothing and dy 25 hides it.
				int scrollThreshold = 20;
				if (dy > scrollThreshold && selectFilter.getVisibility() == View.VISIBLE) {
					selectFilter.setVisibility(View.GONE);
					selectFilter.animate().translationY(-selectFilter.getHeight())
							.setInterpolator(new AccelerateInterpolator(2));

				} else if (dy < -scrollThreshold &&
						selectFilter.getVisibility() == View.GONE) {
					selectFilter.animate().translationY(0)
							.setInterpolator(new DecelerateInterpolator(2));
					selectFilter.setVisibility(View.VISIBLE);
				}
			}
		});

		setupFilterClickListener();

		return view;
	}

	private void initFilters() {
		myPlaylistsFilterLabel = getResources().getString(R.string.BSG_label_MyPlaylistsFilter);
		allPlaylistsFilterLabel = getResources().getString(R.string.BSG_label_AllPlaylists);
		curatedPlaylistsFilterLabel = getResources().getString(R.string.BSG_label_CuratedPlaylists);
		selectedFilter = allPlaylistsFilterLabel;
		filterTextSelected.setText(selectedFilter);
	}

	/**
	 * Clearing the map and resetting the manager's paging before loading makes the next results
	 * start a fresh list for the selected filter instead of adding to the old one.
	 */
	private void reloadPlaylists() {
		playlistsById.clear();
		playlistLoader.resetPaging();
		loadPlaylistsForFilter();
	}

	private void loadPlaylistsForFilter() {
		// Each filter label maps to a type query: user only, edito and user, or edito only.
		if (selectedFilter.equals(myPlaylistsFilterLabel)) {
			playlistLoader.loadMyPlaylistPage("type::(user)");
		} else if (selectedFilter.equals(allPlaylistsFilterLabel)) {
			playlistLoader.loadMyPlaylistPage("type::(edito|user)");
		} else if (selectedFilter.equals(curatedPlaylistsFilterLabel)) {
			playlistLoader.loadMyPlaylistPage("type::(edito)");
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (AppUtils.isTablet(getActivity())) {
			selectFilter.getLayoutParams().width = (int) getResources()
					.getDimension(R.dimen.tablet_dropdown_menu_width);
		}

		// Online, a load starts only when both maps are empty, so returning to this fragment keeps
		// what was already loaded. Offline, the stored playlists are merged into playlistsById and
		// shown with the filter bar hidden. If there are none, the offline empty card is shown
		// instead.
		if (NetworkMonitor.isNetworkConnected()) {
			if (playlistsById.isEmpty() && remotePlaylistsById.isEmpty()) {
				showLoadingState();
				reloadPlaylists();
			}
		} else {
			List<Playlist> offlinePlaylists = playlistDatabase.getPlaylists();
			if (offlinePlaylists != null && offlinePlaylists.size() > 0) {
				for (Playlist playlist : offlinePlaylists) {
					if (playlist != null) {
						// Null entries are skipped. For a repeated id, the later playlist replaces
						// the earlier one in the same position.
						playlistsById.put(playlist.getId(), playlist);
					}
				}
				showContentState();
				selectFilter.setVisibility(View.GONE);
				List<Playlist> playlists = new ArrayList<>(playlistsById.values());
				playlistAdapter.setPlaylists(playlists);
				playlistAdapter.notifyDataSetChanged();
			} else {
				showContentState();
				selectFilter.setVisibility(View.GONE);
				filterTextSelected.setVisibility(View.GONE);
				playlistAdapter.attachHostView(offlineEmptyState);
				playlistAdapter.setHeaderVisible(true);
			}

		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// The grid manager is rebuilt exactly as in onCreateView, because the column resource can
		// differ under the new configuration.
		gridLayoutManager = new GridLayoutManager(getActivity(),
				getResources().getInteger(R.integer.columnNumberTileMovie));
		if (getResources().getInteger(R.integer.columnNumberTileMovie) > 0) {
			gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
				@Override
				public int getSpanSize(int position) {
					return (position == 0) ?
							getResources().getInteger(R.integer.columnNumberTileMovie) : 1;
				}
			});
		}
		gridView.setLayoutManager(gridLayoutManager);
		playlistAdapter.notifyDataSetChanged();
	}

	private void setupFilterClickListener() {
		selectFilter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The bar's on-screen y position goes to the dialog as FILTER_TOP_POSITION,
				// together with the current label, a title and the array of filter choices.
				int[] location = new int[2];
				selectFilter.getLocationOnScreen(location);
				FilterDialog filterDialog = new FilterDialog();
				Bundle arguments = new Bundle();
				arguments.putString("FILTER_CURRENT_SELECTION",
						filterTextSelected.getText().toString());
				arguments.putString("FILTER_TITLE",
						getResources().getString(R.string.ACC_label_Select));
				arguments.putInt("FILTER_SELECTION_ARRAY_ID", R.array.my_playlists_filters);
				arguments.putInt("FILTER_TOP_POSITION", location[1]);
				filterDialog.setArguments(arguments);
				FragmentManager filterFragment =
						getActivity().getSupportFragmentManager();
				// This fragment implements FilterDialog.FilterDialogListener. Setting it as the
				// target fragment gives the dialog a reference to it for onFilterSelected and
				// onEmpty.
				filterDialog.setTargetFragment(MyPlayListsFragment.this, 0);
				filterDialog.show(filterFragment, filterDialog.getClass().getName());
				// On tablets the bar shows a close icon and the upper-cased "Select" label while
				// the dialog is open. onFilterSelected writes the chosen name back into the bar.
				if (AppUtils.isTablet(getActivity())) {
					filterIsOpenIcon.setImageResource(R.drawable.ic_close_small);
					filterTextSelected.setText(getResources().
							getString(R.string.ACC_label_Select).toUpperCase());
				} else {
					filterIsOpenIcon.setImageResource(R.drawable.ic_arrow2_white_small);
				}
			}
		});
	}

	@Override
	public void onFilterSelected(String filterName) {
		// Any selection, even the filter already active, clears the list and reloads it from the
		// first page.
		filterTextSelected.setText(filterName);
		selectedFilter = filterName;
		reloadPlaylists();
	}

	@Override
	public void onEmpty() {
		// Only the arrow icon is restored here. The label text is not reset, so on tablets it
		// keeps the "Select" text.
		filterIsOpenIcon.setImageResource(R.drawable.ic_arrow_white_small);
	}

	private void showLoadingState() {
		showLoading();
		gridView.setVisibility(View.GONE);
	}

	private void showContentState() {
		hideLoading();
		gridView.setVisibility(View.VISIBLE);
	}

	private class PlaylistClickHandler implements PlaylistListener {

		// Offline, a playlist only opens when one of its contents has been downloaded.
		@Override
		public void onPlaylistAction(Playlist playlist) {
			if (!NetworkMonitor.isNetworkConnected()) {
				ArrayList<ContentDetails> offlineTracks = OfflineDownloads.getFinishedDownloads(
						getContext(),
						String.valueOf(AppPrefs.getUserAccount(getContext()).getUserId()));
				Playlist offlinePlaylist = playlistDatabase.getPlaylist(playlist.getId());
				if (offlinePlaylist != null && offlinePlaylist.getContentList() != null) {
					for (Content content : offlinePlaylist.getContentList()) {
						for (ContentDetails tracks : offlineTracks) {
							// A match compares the download's channel id with the content id cast
							// to int. The first match opens the playlist and returns. With no
							// match, or with no stored copy of the playlist, the tap does nothing.
							if (tracks.getChannelId() == (int) content.getContentId()) {
								openPlaylist(playlist);
								return;
							}
						}
					}
				}
			} else {
				openPlaylist(playlist);
			}
		}
	}

	private class PlaylistMenuCallback implements GenericListener {

		@Override
		public void onGenericAdded(Object item) {
			// Only Playlist items are forwarded to playlistMenu; any other type is ignored. The
			// same holds for removal.
			if (item instanceof Playlist) {
				playlistMenu.trackPlaylist((Playlist) item);
			}
		}

		@Override
		public void onGenericRemoved(Object item) {
			if (item instanceof Playlist) {
				playlistMenu.untrackPlaylist((Playlist) item);
			}
		}
	}

	/**
	 * For All, an empty map shows the default card, hides the filter bar and requests the
	 * most-watched playlists. A non-empty map requests another edito and user page and shows the
	 * bar. Curated and My keep the bar visible and show their own card only when the map is empty.
	 */
	private void updateEmptyState() {
		if (selectedFilter.equals(allPlaylistsFilterLabel)) {
			if (playlistsById.isEmpty()) {
				playlistLoader.loadMostWatchedPlaylists();
				playlistAdapter.attachHostView(defaultEmptyState);
				playlistAdapter.setHeaderVisible(true);
				selectFilter.setVisibility(View.GONE);
			} else {
				playlistLoader.loadMyPlaylistPage("type::(edito|user)");
				playlistAdapter.setHeaderVisible(false);
				selectFilter.setVisibility(View.VISIBLE);
			}
		} else if (selectedFilter.equals(curatedPlaylistsFilterLabel)) {
			selectFilter.setVisibility(View.VISIBLE);
			playlistAdapter.setHeaderVisible(false);
			if (playlistsById.isEmpty()) {
				playlistAdapter.attachHostView(curatedEmptyState);
				playlistAdapter.setHeaderVisible(true);
			} else {
				playlistAdapter.setHeaderVisible(false);
			}
		} else if (selectedFilter.equals(myPlaylistsFilterLabel)) {
			playlistAdapter.setHeaderVisible(false);
			selectFilter.setVisibility(View.VISIBLE);
			if (playlistsById.isEmpty()) {
				playlistAdapter.attachHostView(userEmptyState);
				playlistAdapter.setHeaderVisible(true);
			} else {
				playlistAdapter.setHeaderVisible(false);
			}
		}
	}

	@Subscribe
	public void onEvent(ContentBundle contentBundle) {
		// A ContentBundle clears the remote set and merges its playlists into playlistsById.
		// Across paged requests, each bundle adds to the pages already held.
		remotePlaylistsById.clear();
		showContentState();
		for (Playlist playlist : contentBundle.getContents()) {
			playlistsById.put(playlist.getId(), playlist);
		}
		HashMap<String, Object> properties = new HashMap<>();
		// The logged number is the total held after merging, not the size of this bundle.
		properties.put("number", playlistsById.values().size());

		AnalyticsManager.getInstance().logAzureTag(MyPlayListsFragment.this.getActivity(),
				"mymusic_all_playlists",
				properties);

		// This runs before the adapter receives the list. For the All filter with content, it also
		// requests another page.
		updateEmptyState();
		List<Playlist> playlists = new ArrayList<>(playlistsById.values());
		playlistAdapter.setPlaylists(playlists);
		playlistAdapter.notifyDataSetChanged();
	}

	@Subscribe
	public void onEvent(ContentList contentList) {
		// Only the first element is used, so the list must hold at least one playlist.
		playlistsById.put(contentList.getContents().get(0).getId(),
				contentList.getContents().get(0));
		List<Playlist> playlists = new ArrayList<>(playlistsById.values());
		playlistAdapter.setPlaylists(playlists);
		playlistAdapter.notifyDataSetChanged();
		updateEmptyState();
	}

	@Subscribe
	public void onEvent(ContentSet contentBundle) {
		// Playlists from a ContentSet go to the separate remote map, and the grid then shows only
		// that map, while playlistsById is left unchanged.
		for (Playlist playlist : contentBundle.getContents()) {
			remotePlaylistsById.put(playlist.getId(), playlist);
		}
		List<Playlist> playlists = new ArrayList<>(remotePlaylistsById.values());
		playlistAdapter.setPlaylists(playlists);
		playlistAdapter.notifyDataSetChanged();
		hideLoading();
	}

	@Subscribe
	public void onEvent(LabeledTimestamp playlistUpdate) {
		// The event carries the playlist id and its new title.
		Playlist playlist = playlistsById.get(playlistUpdate.getPlaylistId());
		if (playlist == null) {
			return;
		}
		// The held object is changed in place. The put stores the same reference again, so its
		// position in the map is unchanged.
		playlist.setTitle(playlistUpdate.getTitle());
		playlistsById.put(playlistUpdate.getPlaylistId(), playlist);
		List<Playlist> playlists = new ArrayList<>(playlistsById.values());
		playlistAdapter.setPlaylists(playlists);
		playlistAdapter.notifyDataSetChanged();
	}

	@Subscribe
	public void onEvent(OffsetHolder playlistDelete) {
		// The event carries the id of the deleted playlist. It is removed from both the
		// database and the list, then the parent switches to page 0. An id that is not held leaves
		// the list unchanged.
		playlistDatabase.removePlaylist(playlistDelete.getPlaylistId());
		playlistsById.remove(playlistDelete.getPlaylistId());
		List<Playlist> playlists = new ArrayList<>(playlistsById.values());
		playlistAdapter.setPlaylists(playlists);
		playlistAdapter.notifyDataSetChanged();
		if (playlistsById.isEmpty()) {
			updateEmptyState();
		}
		// The switch to page 0 only happens when the parent fragment is a MyMusicFragment.
		Fragment parent = getParentFragment();
		if (parent instanceof MyMusicFragment) {
			((MyMusicFragment) parent).selectPage(0);
		}
	}

	@Subscribe
	public void onEvent(ChannelWrapper playlistUpdate) {
		// Any ChannelWrapper event restarts loading from the first page for the current filter,
		// without showing the loading state.
		reloadPlaylists();
	}

	@Subscribe
	public void onEvent(TimeRange playlistPlaylist) {
		// Both maps are cleared. Offline, nothing is reloaded and the adapter keeps its last list
		// until the next load or resume.
		playlistsById.clear();
		remotePlaylistsById.clear();
		if (NetworkMonitor.isNetworkConnected()) {
			showLoadingState();
			reloadPlaylists();
		}
	}

	@Subscribe
	public void onEvent(PlaylistHolder playlistHolder) {
		Playlist playlist = playlistHolder.getPlaylist();
		// Adds or replaces one playlist and hides the header card, since the list now holds at
		// least one entry.
		playlistsById.put(playlist.getId(), playlist);
		List<Playlist> playlists = new ArrayList<>(playlistsById.values());
		playlistAdapter.setPlaylists(playlists);
		playlistAdapter.setHeaderVisible(false);
		playlistAdapter.notifyDataSetChanged();
	}

	@Subscribe
	public void onEvent(DurationHolder playlistDelete) {
		// The event carries the id of the playlist to drop. Unlike OffsetHolder, this event
		// leaves the database alone.
		playlistsById.remove(playlistDelete.getPlaylistId());
		List<Playlist> playlists = new ArrayList<>(playlistsById.values());
		playlistAdapter.setPlaylists(playlists);
		playlistAdapter.notifyDataSetChanged();
		// updateEmptyState only runs once the last playlist is gone, so removals from a longer
		// list leave the header and filter bar as they are.
		if (playlistsById.isEmpty()) {
			updateEmptyState();
		}
	}

	@Subscribe
	public void onEvent(TypeHolder typeEvent) {
		// Only a TypeHolder carrying this fragment's own class scrolls the grid to the top. Events
		// for other classes are ignored.
		if (typeEvent.getType().equals(this.getClass())) {
			gridView.smoothScrollToPosition(0);
		}
	}

	@Subscribe
	public void onEvent(ContentWrapper updatedPlaylist) {
		Playlist playlist = updatedPlaylist.getContent();
		// Only the track count is copied onto the held playlist. An update whose id is not in
		// playlistsById is dropped.
		Playlist playlistInList = playlistsById.get(playlist.getId());
		if (playlistInList != null) {
			playlistInList.setNbTracks(playlist.getNbTracks());
			playlistsById.put(playlist.getId(), playlistInList);
			List<Playlist> playlists = new ArrayList<>(playlistsById.values());
			this.playlistAdapter.setPlaylists(playlists);
			this.playlistAdapter.notifyDataSetChanged();
		}
	}
}
