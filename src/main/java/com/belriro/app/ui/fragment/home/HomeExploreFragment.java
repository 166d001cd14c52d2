/*
 * Shows the explore tab as a one-column RecyclerView of modules loaded under the key
 * "playlist_tab_wm". onResume and every DurationHolder or PlaylistHolder event ask settingsManager
 * to load that key again. The reply arrives on the bus as NamedItems and replaces the adapter's
 * items, while EmptyPayload clears them. The fragment is its own ModelListener and
 * SectionListener: a module's see-all opens SeeAllModuleSTilesFragment, a tile opens its content,
 * playlist, artist, collection or live content, and an artist button toggles tracking. It uses one
 * layout on every device, but track-detail updates apply only on tablets.
 */
package com.belriro.app.ui.fragment.home;

import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.squareup.otto.Subscribe;
import com.belriro.app.AnalyticsManager;
import com.belriro.app.R;
import com.belriro.app.BelriRoApplication;
import com.belriro.app.model.Module;
import com.belriro.app.model.People;
import com.belriro.app.model.Playlist;
import com.belriro.app.model.content.Tile;
import com.belriro.app.network.event.ArtistChange;
import com.belriro.app.network.event.ArtistRemoval;
import com.belriro.app.network.managers.ExploreManager;
import com.belriro.app.network.managers.ModulesManager;
import com.belriro.app.network.managers.TrackingManager;
import com.belriro.app.network.model.DurationHolder;
import com.belriro.app.network.model.EmptyPayload;
import com.belriro.app.network.model.NamedItems;
import com.belriro.app.network.model.OffsetWrapper;
import com.belriro.app.network.model.PlaylistHolder;
import com.belriro.app.network.model.ShowWrapper;
import com.belriro.app.network.model.TypeHolder;
import com.belriro.app.ui.RootActivity;
import com.belriro.app.ui.listener.GenericListener;
import com.belriro.app.ui.listener.ModelListener;
import com.belriro.app.ui.listener.SectionListener;
import com.belriro.app.ui.fragment.BusFragment;
import com.belriro.app.ui.fragment.seeall.SeeAllModuleSTilesFragment;
import com.belriro.app.ui.viewholder.TileViewHolder;
import com.belriro.app.utils.AppUtils;
import com.belriro.app.homelogged.ui.adapter.HomeFeedAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HomeExploreFragment extends BusFragment implements ModelListener, SectionListener {

  RecyclerView playlistRecyclerView;

  ExploreManager playlistManager;
  ModulesManager settingsManager;
  TrackingManager favoriteManager;

  HomeFeedAdapter playlistAdapter;
  GridLayoutManager playlistLayoutManager;

  /**
   * Created in the constructor so onCreateView can hand the adapter a list before any load;
   * replaced by NamedItems or EmptyPayload.
   */
  private List<Module> playlists;

  public HomeExploreFragment() {
    playlists = new ArrayList<>();
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    screenName = "playlists_page";
    trackingEnabled = false;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View rootView = inflater.inflate(R.layout.fragment_explore, container, false);
    BelriRoApplication.getInstance().getAppComponent().inject(this);
    ButterKnife.bind(this, rootView);
    // Top padding is twice the action bar height, plus the status bar height before Lollipop,
    // minus dpToPx(15). For example, a 56 px bar and a 24 px status bar give 136 px before
    // Lollipop and 112 px from Lollipop on, each less the 15 dp. Hosts other than RootActivity get
    // no padding.
    int y = 0;

    if(getActivity() instanceof RootActivity){

      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
        y = (((RootActivity) getActivity()).getActionBarHeight() * 2) + ((RootActivity) getActivity()).getStatusBarHeight();
      }else{
        y = (((RootActivity) getActivity()).getActionBarHeight() * 2);
      }

      y -= AppUtils.dpToPx(15f);
      rootView.setPadding(0, y, 0, 0);
    }

    // Builds playlistLayoutManager, which must exist before setLayoutManager below.
    onEmpty();

    // This fragment is passed as both the SectionListener and the ModelListener.
    playlistAdapter = new HomeFeedAdapter(new ItemActionListener(), getChildFragmentManager(), TileViewHolder.ItemType.ITEM_HIGHLIGHT, this, this);
    playlistRecyclerView = (RecyclerView) rootView.findViewById(R.id.dummyfrag_scrollableview);
    playlistRecyclerView.setLayoutManager(playlistLayoutManager);
    playlistRecyclerView.setHasFixedSize(true);
    playlistRecyclerView.setAdapter(playlistAdapter);

    playlistAdapter.setItems(playlists);
    playlistAdapter.notifyDataSetChanged();

    return rootView;
  }

  @Override public void onResume() {
    super.onResume();

    // The modules come back through onEvent(NamedItems).
    settingsManager.loadModules("playlist_tab_wm", false);
  }

  /**
   * Duration and playlist updates trigger a full reload of the tab, where the discover tab only
   * redraws.
   */
  @Subscribe public void onEvent(DurationHolder event){

      settingsManager.loadModules("playlist_tab_wm", false);
  }
  @Subscribe public void onEvent(PlaylistHolder event){

      settingsManager.loadModules("playlist_tab_wm", false);
  }

  /**
   * Artist updates reach the adapter on every device, not only on tablets.
   */
  @Subscribe public void onEvent(ArtistRemoval event){
    People model = event.getArtist();

    playlistAdapter.updateArtist(model);
  }
  @Subscribe public void onEvent(ArtistChange event){
    People model = event.getArtist();

    playlistAdapter.updateArtist(model);
  }

  /**
   * Only a content id is available here, so the detail is null; ShowWrapper below supplies both.
   */
  @Subscribe public void onEvent(OffsetWrapper event){

    if(AppUtils.isTablet(getContext())) {
      playlistAdapter.updateTrackDetail(event.getContentId(), null);
    }
  }

  @Subscribe public void onEvent(ShowWrapper event){

    if(AppUtils.isTablet(getContext())) {
      playlistAdapter.updateTrackDetail(event.getShow().getContentId(), event.getShow().getTrackingId());
    }
  }

  /**
   * Replies for other keys, such as the discover tab's "home_wm", are ignored.
   */
  @Subscribe public void onEvent(NamedItems event){

    if(event.getName().equals("playlist_tab_wm")) {
      playlists = event.getItems();

      playlistAdapter.setItems(playlists);
      playlistAdapter.notifyDataSetChanged();

      hideLoading();
    }
  }

  /**
   * Any EmptyPayload clears the tab and stops the loading indicator, whatever request it answers.
   */
  @Subscribe public void onEvent(EmptyPayload event){

    playlists = new ArrayList<>();

    playlistAdapter.setItems(playlists);
    playlistAdapter.notifyDataSetChanged();
    hideLoading();
  }

  /**
   * Scrolls to the top only when the event names this exact class.
   */
  @Subscribe public void onEvent(TypeHolder event){

    if(event.getType().equals(getClass())){
        playlistRecyclerView.smoothScrollToPosition(0);
    }
  }

  /**
   * Creates a fresh one-column vertical grid layout manager and stores it without attaching it;
   * onCreateView does the attaching.
   */
  private void onEmpty(){

    playlistLayoutManager = new GridLayoutManager(getActivity(), 1);
    playlistLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
  }

  /**
   * Replaces the layout manager field and gives the current modules back to the adapter.
   */
  @Override public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);

    onEmpty();
    playlistAdapter.setItems(playlists);
  }

  /**
   * Uses the same type mapping as the discover tab, with the explore analytics label while keeping
   * the "click_content_discover" tag name.
   */
  @Override public void onSectionAction(Tile onSelect) {

    // tile types: 1 content, 2 playlist, 3 artist, 4 collection, 5 live content
    switch (onSelect.getTileType()){
      case 1:

        AnalyticsManager.getInstance().sendEvent(AnalyticsManager.EventCategory.PLAY, AnalyticsManager.EventAction.CLICK, AnalyticsManager.EventLabel.PLAY_HOME_EXPLORE, onSelect.getContents().get(0).getArtistName(), onSelect.getContents().get(0).getTitle());

        HashMap<String, Object> azureMap = new HashMap<String, Object>();
        azureMap.put("type", onSelect.getContents().get(0).getType());
        azureMap.put("ContentName", onSelect.getContents().get(0).getTitle());
        azureMap.put("ArtistName", onSelect.getContents().get(0).getArtistName());

        AnalyticsManager.getInstance().logAzureTag(getActivity(), "click_content_discover", azureMap);

        openContent(onSelect.getContents().get(0));
        break;
      case 2:

        openPlaylist(onSelect.getPlaylists().get(0));
        break;
      case 3:

        openArtist(onSelect.getPeopleList().get(0));
        break;
      case 4:
        // Collections open only through RootActivity; under other hosts the tap is dropped.
        if(getActivity() instanceof RootActivity) {
          ((RootActivity) getActivity()).openCollection(onSelect.getCollection());
        }

        break;
      case 5:

        openLiveContent(onSelect.getContents().get(0));
        break;
      default: break;
    }

  }

  /**
   * Toggles tracking: a zero tracking id means track, and anything else means untrack.
   */
  @Override public void onSectionItem(People artist) {
    // 0 means the artist is not tracked yet
    if(artist.getP13ns().getTrackingId() == 0){
      favoriteManager.trackArtist(artist);
    }else{
      favoriteManager.untrackArtist(artist);
    }
  }

  /**
   * Logs a see-all screen view with the module title, then stacks SeeAllModuleSTilesFragment over
   * container_root with the module as a serialized argument, on the back stack so Back pops it.
   */
  @Override public void onModelSelected(Module onSelect) {

    AnalyticsManager.getInstance().sendScreen(AnalyticsManager.ScreenName.HOME_EXPLORE_SEE_ALL, onSelect.getTitle());

    FragmentActivity fa = getActivity();
    SeeAllModuleSTilesFragment re = new SeeAllModuleSTilesFragment();
    Bundle b = new Bundle();
    b.putSerializable("extras.module.list", onSelect);
    re.setArguments(b);

    FragmentTransaction ft = fa.getSupportFragmentManager().beginTransaction();
    ft.setCustomAnimations(
        R.anim.enter_from_right, R.anim.exit_to_left,
        R.anim.enter_from_left, R.anim.exit_to_right
    );
    ft.add(R.id.container_root, re);
    ft.addToBackStack(null);
    ft.commit();
  }

  /**
   * Turns the adapter's add and remove actions into playlist tracking calls; other item types are
   * ignored.
   */
  private class ItemActionListener implements GenericListener {

    @Override public void onGenericAdded(Object item) {
      if (item instanceof Playlist) {
        favoriteManager.trackPlaylist((Playlist) item);
      }
    }

    @Override public void onGenericRemoved(Object item) {
      if (item instanceof Playlist) {
        favoriteManager.untrackPlaylist((Playlist) item);
      }
    }
  }
}
