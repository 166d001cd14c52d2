/*
 * Shows contents as a staggered grid of tiles with a back button and a not-connected block.
 * onCreateView builds the views, posts FavouriteState(true) on the inherited bus and injects
 * mediaLoader. onResume then either asks mediaLoader to load contents or shows the offline block.
 * The list itself only arrives through the TrackList bus subscriber. That subscriber stores it in
 * downloadedTracks, which lets a later resume re-bind the cached list instead of loading again.
 */
package com.belriro.app.ui.fragment.mymusic;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.squareup.otto.Subscribe;
import com.belriro.app.R;
import com.belriro.app.BelriRoApplication;
import com.belriro.app.model.content.Content;
import com.belriro.app.network.NetworkMonitor;
import com.belriro.app.network.managers.ContentsManager;
import com.belriro.app.network.model.FavouriteState;
import com.belriro.app.network.model.TrackList;
import com.belriro.app.ui.listener.TrackActionListener;
import com.belriro.app.ui.adapter.TrackListAdapter;
import com.belriro.app.ui.fragment.BusFragment;
import com.belriro.app.ui.viewholder.TileViewHolder;
import com.belriro.app.utils.InfiniteScrollListener;
import com.belriro.app.utils.SpaceItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class MyDownloadVoidFragment extends BusFragment implements TrackActionListener {

	ContentsManager mediaLoader;

	private StaggeredGridLayoutManager layoutManager;
	private ImageButton backButton;
	private RecyclerView recyclerView;
	private TrackListAdapter trackAdapter;
	private List<Content> downloadedTracks = new ArrayList<>();
	private View notConnectedView;

	@Override
	public View onCreateView(LayoutInflater inflater,
	                         ViewGroup container,
	                         Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.fragment_mydownloadvoid, container, false);
		// Posted on the inherited bus right after inflation, before this fragment's own fields are
		// injected on the next line.
		bus.post(new FavouriteState(true));
		// Injection has to happen here, before onResume, because onResume calls loadContents on
		// mediaLoader.
		BelriRoApplication.getInstance().getAppComponent().inject(this);
		backButton = (ImageButton) view.findViewById(R.id.activity_base_menu);

		recyclerView = (RecyclerView) view.findViewById(R.id.fragment_mydwonloadvoid_recyclerview);

		// The column count comes from a resource integer, so it can vary by configuration.
		// onConfigurationChanged rebuilds this same vertical layout in portrait.
		layoutManager = new StaggeredGridLayoutManager(
				getResources().getInteger(R.integer.columnNumberTileMovie),
				StaggeredGridLayoutManager.VERTICAL);

		recyclerView.setLayoutManager(layoutManager);
		recyclerView.addItemDecoration(new SpaceItemDecoration(
				getResources().getDimensionPixelSize(R.dimen.spacing)));
		recyclerView.addOnScrollListener(new InfiniteScrollListener() {
			@Override
			protected void onEndReached() {
			}
		});

		// This fragment is passed as the TrackActionListener, so actions on a tile come back to
		// onTrackAction, which opens the content.
		trackAdapter =
				new TrackListAdapter(this, false, TileViewHolder.ItemType.ITEM_THUMBNAIL, -1L);

		recyclerView.setAdapter(trackAdapter);

		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().onBackPressed();
			}
		});

		notConnectedView = view.findViewById(R.id.my_downloads_notconnected_bloc);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// An empty cache means no usable TrackList has arrived yet, because onEvent ignores empty
		// ones, so a load is requested. A non-empty cache is re-bound to the adapter without any
		// network call.
		if (downloadedTracks.isEmpty()) {
			if (NetworkMonitor.isNetworkConnected()) {
				notConnectedView.setVisibility(View.GONE);
				// Nothing is returned from this call. The grid is only filled when a TrackList
				// event reaches onEvent.
				mediaLoader.loadContents("type::(movie|track)", true);
			} else {
				notConnectedView.setVisibility(View.VISIBLE);
			}
		} else {
			trackAdapter.setTracks(downloadedTracks);
			trackAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Orientation is read from the current resources rather than from newConfig. Landscape
		// switches to one horizontal row, while any other orientation restores the resource column
		// count in a vertical grid.
		int orientation = getResources().getConfiguration().orientation;
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			layoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL);
		} else {
			layoutManager = new StaggeredGridLayoutManager(
					getResources().getInteger(R.integer.columnNumberTileMovie),
					StaggeredGridLayoutManager.VERTICAL);
		}
		// A new layout manager makes the RecyclerView lay out again. The adapter refresh then
		// redraws the tiles in the new shape.
		recyclerView.setLayoutManager(layoutManager);
		trackAdapter.notifyDataSetChanged();
	}

	@Override
	public void onTrackAction(Content track) {
		openContent(track);
	}

	/**
	 * A null event, a null track list or an empty one is ignored. In that case the previous list
	 * stays and the loading indicator is not hidden. An event with, say, 3 tracks replaces the
	 * cache and the adapter data, then hides loading.
	 */
	@Subscribe
	public void onEvent(TrackList downloadedTracks) {
		if (downloadedTracks != null && downloadedTracks.getTracks() != null
				&& !downloadedTracks.getTracks().isEmpty()) {
			// The event's list is kept by reference. onResume re-binds it on later resumes instead
			// of reloading.
			this.downloadedTracks = downloadedTracks.getTracks();
			trackAdapter.setTracks(this.downloadedTracks);
			trackAdapter.notifyDataSetChanged();
			hideLoading();
		}

	}
}
