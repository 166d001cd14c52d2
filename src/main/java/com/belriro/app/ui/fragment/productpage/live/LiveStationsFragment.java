/*
 * Shows a grid of stations. Pages are requested through StationsManager and arrive as
 * FavouritesHolder events, or the list is taken from the activity's content list when opened from
 * the mini player. Tapping a station or finishing a track posts a ShowResponse with the adapter's
 * tracks and the chosen index, and other bus events move the highlight. A landscape tablet gets a
 * single horizontal row, and any other setup gets a vertical grid. Landscape also sets the window
 * fullscreen until the fragment pauses. onResume, the FavouritesHolder handler and
 * loadMoreStations all read or replace the stations field.
 */
package com.belriro.app.ui.fragment.productpage.live;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.squareup.otto.Subscribe;
import com.belriro.app.R;
import com.belriro.app.BelriRoApplication;
import com.belriro.app.model.content.Content;
import com.belriro.app.NetworkStatus;
import com.belriro.app.network.model.BooleanFlag;
import com.belriro.app.network.model.EmptyBody;
import com.belriro.app.network.model.EmptyResult;
import com.belriro.app.network.model.FavouritesHolder;
import com.belriro.app.network.model.ShowResponse;
import com.belriro.app.network.model.TimedFlag;
import com.belriro.app.network.model.Timestamp;
import com.belriro.app.network.model.TimeoutHolder;
import com.belriro.app.network.model.TrackItem;
import com.belriro.app.network.managers.StationsManager;
import com.belriro.app.ui.RootActivity;
import com.belriro.app.ui.listener.TrackActionListener;
import com.belriro.app.ui.adapter.TrackListAdapter;
import com.belriro.app.ui.fragment.BusFragment;
import com.belriro.app.ui.fragment.productpage.ProductPageFragment;
import com.belriro.app.ui.viewholder.TileViewHolder;
import com.belriro.app.utils.InfiniteScrollListener;
import com.belriro.app.utils.SpaceItemDecoration;
import com.belriro.app.utils.AppUtils;
import com.belriro.app.network.NetworkMonitor;

import java.util.ArrayList;
import java.util.List;
import timber.log.Timber;

public class LiveStationsFragment extends BusFragment {
  /**
   * Argument keys. The CONTENT_ID_ARG value becomes argContentId.
   */
  public static String CONTENT_ARG = "CONTENT";
  public static String CONTENT_ID_ARG = "CONTENT_ID";
  public static String UNLIMITED_ARG = "UNLIMITED";
  public static String ENABLE_NOW_PLAYING_ARG = "ENABLE_NOW_PLAYING";

  /**
   * Both views are bound by LiveStationsFragment$$ViewBinder through ButterKnife.bind in
   * onCreateView.
   */
  @Bind(R.id.dummyfrag_scrollableview) RecyclerView recyclerView;
  @Bind(R.id.dummyfrag_bg) RelativeLayout frame;

  private StaggeredGridLayoutManager layoutManager;
  /**
   * Created in onCreateView. Handlers that use it without a null check assume the view already
   * exists.
   */
  private TrackListAdapter adapter;
  /**
   * onResume and the FavouritesHolder handler can point this at the activity's content list, so
   * later appends write into that list.
   */
  private List<Content> stations = new ArrayList<>();
  private boolean isFirstLoad = true;

  /**
   * Assigned by LiveStationsFragmentInjector during the inject calls in onCreate and onCreateView.
   */
  StationsManager stationLoader;

  @Override public void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    BelriRoApplication.getInstance().getAppComponent().inject(LiveStationsFragment.this);
  }

  @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_live_stations, container, false);
    ButterKnife.bind(LiveStationsFragment.this, view);
    // Injects a second time, which assigns stationLoader again from the provider.
    BelriRoApplication.getInstance().getAppComponent().inject(this);

    // RecyclerView config.
    if (getArguments().getBoolean(ENABLE_NOW_PLAYING_ARG)) {
      frame.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.bg_content));
      // The now-playing variant passes true as the second constructor argument and uses the
      // content background. Both variants pass -1 as the last argument.
      adapter =
        new TrackListAdapter(new StationItemClickListener(), true, TileViewHolder.ItemType.ITEM_THUMBNAIL, -1);
    } else {
      frame.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
      adapter = new TrackListAdapter(new StationItemClickListener(), false, TileViewHolder.ItemType.ITEM_THUMBNAIL, -1l);
    }

    // Here, as in onConfigurationChanged(), only a landscape tablet gets a single horizontal row.
    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE &&
        AppUtils.isTablet(getActivity())) {
      layoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL);
    } else {
      // Any other case gets a vertical grid whose column count comes from a resource.
      layoutManager = new StaggeredGridLayoutManager(
              getResources().getInteger(R.integer.columnNumberTileMovie),
              StaggeredGridLayoutManager.VERTICAL);
    }

    recyclerView.setLayoutManager(layoutManager);

    int spacing_in_pixel = getResources().getDimensionPixelSize(R.dimen.spacing);
    recyclerView.addItemDecoration(new SpaceItemDecoration(spacing_in_pixel));

    // Reaching the end of the list calls loadMoreStations(), which stops requesting once more than
    // 100 stations are held.
    recyclerView.addOnScrollListener(new InfiniteScrollListener() {
      @Override protected void onEndReached() {
        loadMoreStations();
      }
    });

    recyclerView.setAdapter(adapter);

    return view;
  }

  @Override public void onResume() {
    super.onResume();

    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE &&
        AppUtils.isTablet(getActivity())){
      // On a landscape tablet, resuming passes the current configuration to the activity's
      // onConfigurationChanged.
      getActivity().onConfigurationChanged(getResources().getConfiguration());
    }

    if (NetworkMonitor.isNetworkConnected()) {
      if (ProductPageFragment.fromMiniPlayer) {
        // Reloads the id from the arguments when it is unset (0) or differs from them.
        if ((argContentId == 0) || (argContentId
                != getArguments().getLong(CONTENT_ID_ARG))) {
          argContentId = getArguments().getLong(CONTENT_ID_ARG);
        }

        if (getActivity() instanceof RootActivity) {
          // A null or empty content list leaves the adapter and the loading view as they were.
          if (((RootActivity) getActivity()).getContentList() != null && !((RootActivity) getActivity()).getContentList()
                  .isEmpty()) {
            stations = ((RootActivity) getActivity()).getContentList();
            adapter.setTracks(stations);
            // getCurrentContent() is dereferenced without a check, so the activity must have a
            // current station whenever it has live stations.
            adapter.highlightContent(((RootActivity) getActivity()).getCurrentContent().getContentId());
            adapter.notifyDataSetChanged();
            hideLoading();
          }
        }
      } else {
        if ((argContentId == 0) || (argContentId
                != getArguments().getLong(CONTENT_ID_ARG))) {
          argContentId = getArguments().getLong(CONTENT_ID_ARG);
          // A new or unset id requests the first page and empties stations, so the block below is
          // skipped until a FavouritesHolder event fills the list.
          stationLoader.fetchStations(argContentId, true);
          stations.clear();
        }
          // With an unchanged id, the stations already held are shown again without a request.
          if (!stations.isEmpty()) {
            adapter.setTracks(stations);
            adapter.notifyDataSetChanged();
            hideLoading();
          }
      }
    }
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    // The window is fullscreen in landscape on any device, not only on tablets.
    if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
      getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

    } else {
      getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

    }

    if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE &&
            AppUtils.isTablet(getActivity())) {
      layoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL);

    } else {
      layoutManager = new StaggeredGridLayoutManager(
              getResources().getInteger(R.integer.columnNumberTileMovie),
              StaggeredGridLayoutManager.VERTICAL);
    }
    // A new layout manager is set on every configuration change, and notifyDataSetChanged redraws
    // the rows into it.
    recyclerView.setLayoutManager(layoutManager);

    adapter.notifyDataSetChanged();
  }

  @Override
  public void onPause() {
    super.onPause();
    // Clears fullscreen so it does not stay on after the fragment is no longer in front.
    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
  }

  void loadMoreStations() {
    // Example: at 100 stations one more page is requested, at 101 none. true marks the first page
    // when the list is empty.
    if(stations.size() <= 100) {
      stationLoader.fetchStations(argContentId, stations.size()==0 ? true : false);
    }
  }

  @Subscribe public void onEvent(BooleanFlag flag) {
    adapter.setHighlighted(flag.getFlag());
  }

  @Subscribe public void onEvent(final FavouritesHolder t) {
    // A null event, favourites or contents only hides the loading view. An empty contents list
    // takes the else branch.
    if (t == null || t.getFavourites() == null || t.getFavourites().getContents() == null) {
      hideLoading();
    } else {
      // Captured before the append, so it is true only for the page that fills an empty list.
      final boolean firsttime = stations.isEmpty();

      stations.addAll(t.getFavourites().getContents());
      if (adapter != null) {
        adapter.setTracks(stations);
        // The station whose id is argContentId is highlighted. When that is 0, the first
        // station is highlighted.
        adapter.highlightContent(argContentId != 0 || stations.isEmpty() ? argContentId : stations.get(0).getContentId());
        adapter.notifyDataSetChanged();
        // On the first page with a station selected, the list is posted at that index. With no
        // station selected and a live activity, the activity's non-empty content list replaces
        // stations and is posted at index 0, whichever station is highlighted.
        if((firsttime) && (adapter.getSelectedIndex() >= 0)) {
          bus.post(new ShowResponse(adapter.getTracks(), (int)adapter.getSelectedIndex()));

        } else if((adapter.getSelectedIndex() < 0) && (getActivity() instanceof  RootActivity) &&
            !getActivity().isFinishing()) {
          // Không có item được chọn: lấy lại danh sách từ RootActivity
          if (((RootActivity) getActivity()).getContentList() != null && !((RootActivity) getActivity()).getContentList()
                  .isEmpty()) {
            ((RootActivity) getActivity()).setRestoreStations(false);
            stations = ((RootActivity) getActivity()).getContentList();
            adapter.setTracks(stations);
            // stations.get(0) is safe here because the content list was checked as non-empty.
            adapter.highlightContent(argContentId != 0 ? argContentId : stations.get(0).getContentId());
            adapter.notifyDataSetChanged();
            bus.post(new ShowResponse(stations, 0));
          }
        }
      }
      hideLoading();
    }
  }

  @Subscribe public void onEvent(TrackItem liveContentStartEvent) {
    if (liveContentStartEvent == null) {
      Timber.w("liveContentStartEvent is null...");
    } else {
      Timber.d("Live of id [%s] is started", liveContentStartEvent.getTrackId());
      // The track id is passed to highlightContent as the content id.
      adapter.highlightContent(liveContentStartEvent.getTrackId());
    }
  }

  @Subscribe public void onEvent(TimedFlag nextContentPlayedEvent) {
    if (nextContentPlayedEvent == null) {
      Timber.w("nextContentPlayedEvent is null...");
    } else {
      Timber.d("TrackContentFragment : NextContentPlayedEvent "
              + nextContentPlayedEvent.getContentId());
      // Only a true flag moves the highlight, and the list is posted again at the new selected
      // index only when the station is in it.
      if(nextContentPlayedEvent.getFlag()) {
        adapter.highlightContent(nextContentPlayedEvent.getContentId());
        // A negative selected index means the station is not in the list, so nothing is posted.
        if(adapter.getSelectedIndex() >= 0) {
          bus.post(new ShowResponse(adapter.getTracks(), (int)adapter.getSelectedIndex()));
        }
      }
    }
  }

  @Subscribe public void onEvent(TimeoutHolder timeout) {
    if (timeout != null && adapter != null) adapter.highlightContent(timeout.getContentId());
  }

  @Subscribe public void onEvent(Timestamp timestamp) {
    if (timestamp == null) {
      Timber.w("nextContentPlayedEvent is null...");
    } else {
      Timber.d("TrackContentFragment : NowContentTrackConcertPlayedEvent "
              + timestamp.getTimestamp());
      // The timestamp value is passed to highlightContent as the content id.
      adapter.highlightContent(timestamp.getTimestamp());
    }
  }

  /**
   * Advances playback only for non-concert content passed in CONTENT_ARG; concert content ignores
   * this event. Example with 5 tracks, shuffle off, selected index 4: next is 5, which becomes 0
   * when looping and plays the first track, or -1, which posts EmptyBody.
   */
  @Subscribe public void onEvent(EmptyResult result) {
    Content myplaylist = null;
    // A missing argument is not an instance of Content, so myplaylist stays null and the event is
    // ignored.
    if(getArguments().getSerializable(CONTENT_ARG) instanceof Content) {
      myplaylist = (Content)getArguments().getSerializable(CONTENT_ARG);
    }

    if(myplaylist != null && !myplaylist.getType().equals("concert")) {
      if (adapter != null) {
        int next = (int) adapter.getSelectedIndex() + 1;
        NetworkStatus newStatus = new NetworkStatus(LiveStationsFragment.this.getActivity());
        if (newStatus.isShuffle() && !adapter.getTracks().isEmpty()) {
          next = AppUtils.nextShuffledIndex((int) adapter.getSelectedIndex(), adapter.getItemCount(),
                  adapter.getTracks().get(0).getContentId(), newStatus.isLoop());
        } else {
          if (next > adapter.getTracks().size() - 1) {
            next = newStatus.isLoop() ? 0 : -1;
          }
        }

        // The bound is taken from getItemCount(), while the shuffle and wrap steps use
        // getTracks().size().
        if(next < 0 || next > adapter.getItemCount()-1) {
          bus.post(new EmptyBody());
        } else {
          // The third argument is true here, as in the tap handler.
          bus.post(new ShowResponse(adapter.getTracks(), next, true));
          // The played id becomes argContentId, so later highlights and onResume() follow the
          // current station.
          argContentId = adapter.getTracks().get(next).getContentId();
          adapter.highlightContent(adapter.getTracks().get(next).getContentId());
        }
      }
    }
  }

  // Nhấn vào item: đánh dấu item và phát danh sách hiện tại
  private class StationItemClickListener implements TrackActionListener {
      /**
       * A tap highlights the station first, so getSelectedIndex() then returns the tapped
       * station's position in the posted list.
       */
      @Override public void onTrackAction(final Content myplaylist) {
        adapter.highlightContent(myplaylist.getContentId());
        bus.post(new ShowResponse(adapter.getTracks(), (int)adapter.getSelectedIndex(), true));
      }
  }
}
