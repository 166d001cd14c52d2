/*
 * Shows the home discover screen in one of two layouts, chosen by AppUtils.isTablet. Tablets get a
 * one-column RecyclerView of modules through HomeFeedAdapter, and phones get a VerticalViewPager
 * of highlight tiles through HomePagerAdapter. Each onResume asks settingsManager for the
 * "home_wm" modules, and the reply comes back on the bus as NamedItems. The tablet branch puts
 * that reply straight into the adapter, while the phone branch flattens every module's tiles and
 * reposts them as a HighlightList. Other bus events only refresh whichever adapter the layout
 * created, so handlers test the same tablet flag before touching moduleAdapter or pagerAdapter.
 */
package com.belriro.app.ui.fragment.home;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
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
import com.belriro.app.network.NetworkMonitor;
import com.belriro.app.network.event.ArtistChange;
import com.belriro.app.network.event.ArtistRemoval;
import com.belriro.app.network.managers.CatalogsManager;
import com.belriro.app.network.managers.ModulesManager;
import com.belriro.app.network.managers.TrackingManager;
import com.belriro.app.network.model.DurationHolder;
import com.belriro.app.network.model.HighlightList;
import com.belriro.app.network.model.NamedItems;
import com.belriro.app.network.model.OffsetWrapper;
import com.belriro.app.network.model.PlaylistHolder;
import com.belriro.app.network.model.ShowWrapper;
import com.belriro.app.network.model.TypeHolder;
import com.belriro.app.ui.RootActivity;
import com.belriro.app.ui.listener.GenericListener;
import com.belriro.app.ui.listener.ModelListener;
import com.belriro.app.ui.listener.SectionListener;
import com.belriro.app.ui.listener.SwipeTouchListener;
import com.belriro.app.ui.adapter.HomePagerAdapter;
import com.belriro.app.ui.fragment.BusFragment;
import com.belriro.app.ui.fragment.seeall.SeeAllModuleSTilesFragment;
import com.belriro.app.ui.view.VerticalViewPager;
import com.belriro.app.ui.view.callbacks.AnimationCallback;
import com.belriro.app.ui.view.callbacks.IntroController;
import com.belriro.app.ui.viewholder.TileViewHolder;
import com.belriro.app.utils.AppPrefs;
import com.belriro.app.utils.AppUtils;
import com.belriro.app.homelogged.ui.adapter.HomeFeedAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Serves as the pager adapter's AnimationCallback, registered through setPageListener once
 * highlights arrive, and as RootActivity's IntroController while the home tutorial runs.
 */
public class HomeDiscoverFragment extends BusFragment implements AnimationCallback, IntroController {

  /**
   * Filled by the component's inject call in onCreateView, so they are null before the view is
   * first created.
   */
  CatalogsManager dataManager;
  ModulesManager settingsManager;
  TrackingManager favoriteManager;


  /**
   * Phone-only: set in setupDiscoverPager and left null on tablets, which is why several handlers
   * branch on the tablet flag first.
   */
  private VerticalViewPager verticalPager;
  private HomePagerAdapter pagerAdapter;
  /**
   * Outer horizontal pager supplied by the host through setViewPager; left and right swipes on the
   * vertical pager move it.
   */
  private ViewPager viewPager;

  /**
   * Last position reported by onPageSelected; onTap reads it to find the page fragment to open.
   */
  private int currentPage;
  private List<Tile> pageItems;
  /**
   * Latest modules from the "home_wm" load, kept so onConfigurationChanged can give them back to
   * the tablet adapter.
   */
  private List<Module> moduleList;

  /**
   * Tablet-only: null on phones.
   */
  private HomeFeedAdapter moduleAdapter;
  private GridLayoutManager layoutManager;
  private RecyclerView recyclerView;

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    screenName = "discover";
    trackingEnabled = false;
  }

  @Override public void startEngagement(){
    screenName = "discover";
    super.startEngagement();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View rootView = inflater.inflate(R.layout.fragment_discover, container, false);
    // Injection happens here, so the managers are only usable once the view is being built.
    BelriRoApplication.getInstance().getAppComponent().inject(this);
    ButterKnife.bind(this, rootView);

    // Both lists start empty on every view creation; NamedItems later replaces moduleList, and
    // HighlightList replaces pageItems.
    pageItems = new ArrayList<>();
    moduleList = new ArrayList<>();

    if(AppUtils.isTablet(getActivity())){

      recyclerView = (RecyclerView) rootView.findViewById(R.id.dummyfrag_scrollableview);

      // A single span, so each module takes a full-width row.
      layoutManager = new GridLayoutManager(getActivity(), 1);
      layoutManager.setOrientation(GridLayoutManager.VERTICAL);
      recyclerView.setLayoutManager(layoutManager);

      // The section listener routes a tapped tile by its type to the matching opener; every branch
      // except the collection one uses only the first element of its list.
      moduleAdapter = new HomeFeedAdapter(new ItemActionListener(), getChildFragmentManager(), TileViewHolder.ItemType.ITEM_HIGHLIGHT, new SectionListener() {
        @Override public void onSectionAction(Tile tile) {

          // tile types: 1 content, 2 playlist, 3 artist, 4 collection, 5 live content
          switch (tile.getTileType()){
            case 1:

              // Content tiles are the only type logged before opening, and both the analytics
              // event and the tag map read the first content's artist and title.
              AnalyticsManager.getInstance().sendEvent(AnalyticsManager.EventCategory.PLAY, AnalyticsManager.EventAction.CLICK, AnalyticsManager.EventLabel.PLAY_HOME_DISCOVER, tile.getContents().get(0).getArtistName(), tile.getContents().get(0).getTitle());

              HashMap<String, Object> azureMap = new HashMap<String, Object>();
              azureMap.put("type", tile.getContents().get(0).getType());
              azureMap.put("ContentName", tile.getContents().get(0).getTitle());
              azureMap.put("ArtistName", tile.getContents().get(0).getArtistName());

              AnalyticsManager.getInstance().logAzureTag(getActivity(), "click_content_discover", azureMap);

              openContent(tile.getContents().get(0));
              break;
            case 2:

              openPlaylist(tile.getPlaylists().get(0));
              break;
            case 3:

              openArtist(tile.getPeopleList().get(0));
              break;
            case 4:

              // Collections open through RootActivity, so under any other host activity the tap
              // does nothing.
              if(getActivity() instanceof RootActivity) {
                ((RootActivity) getActivity()).openCollection(tile.getCollection());
              }

              break;

            case 5:
              openLiveContent(tile.getContents().get(0));

              break;

            default: break;
          }
        }


        // Toggles tracking: an artist with a zero tracking id is tracked, and any other value
        // untracks it.
        @Override public void onSectionItem(People artist) {
          // 0 means the artist is not tracked yet
          if(artist.getP13ns().getTrackingId() == 0){
            favoriteManager.trackArtist(artist);
          }else{
            favoriteManager.untrackArtist(artist);
          }
        }
      }, new ModelListener() {
        // Opens the see-all screen with the module serialized under "extras.module.list", added
        // over container_root and pushed on the back stack so Back returns here.
        @Override public void onModelSelected(Module onSelect) {

          FragmentActivity fa = getActivity();
          SeeAllModuleSTilesFragment re = new SeeAllModuleSTilesFragment();
          Bundle b = new Bundle();
          b.putSerializable("extras.module.list", onSelect);
          re.setArguments(b);

          FragmentTransaction ft = fa.getSupportFragmentManager().beginTransaction();
          // The first pair animates the forward transaction; the second pair is used when it is
          // popped.
          ft.setCustomAnimations(
              R.anim.enter_from_right, R.anim.exit_to_left,
              R.anim.enter_from_left, R.anim.exit_to_right
          );
          ft.add(R.id.container_root, re);
          ft.addToBackStack(null);
          ft.commit();
        }
      });

      recyclerView.setHasFixedSize(true);
      recyclerView.setAdapter(moduleAdapter);
      // The list is still empty at this point; the real modules arrive with NamedItems.
      moduleAdapter.setItems(moduleList);
      moduleAdapter.notifyDataSetChanged();

    }else{
      setupDiscoverPager(rootView);
    }
    return rootView;
  }

  /**
   * Must be called before the user swipes sideways on a phone, because the swipe handlers use this
   * pager directly.
   */
  public void setViewPager(ViewPager viewPager){
    this.viewPager = viewPager;
  }

  @Override public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
  }

  @Override public void onResume() {
    super.onResume();
    // Reloads on every resume, not only the first; the result comes back through
    // onEvent(NamedItems).
    refreshHomeData();
  }

  private void refreshHomeData() {

    // With no connection nothing is requested, so no NamedItems event follows.
    if(NetworkMonitor.isNetworkConnected()) {

      if(AppUtils.isTablet(getActivity())) {
        settingsManager.loadModules("home_wm", true);
      }else{
        settingsManager.loadModules("home_wm", true);
      }
    }
  }

  /**
   * Duration and playlist updates redraw whichever adapter exists for the current layout.
   */
  @Subscribe public void onEvent(DurationHolder event){

    if(AppUtils.isTablet(getContext())) {
      moduleAdapter.notifyDataSetChanged();
    }else{
      pagerAdapter.notifyDataSetChanged();
    }
  }
  @Subscribe public void onEvent(PlaylistHolder event){

    if(AppUtils.isTablet(getContext())) {
      moduleAdapter.notifyDataSetChanged();
    }else{
      pagerAdapter.notifyDataSetChanged();
    }
  }

  /**
   * Artist events update only the tablet feed; the phone pager is left as is.
   */
  @Subscribe public void onEvent(ArtistRemoval event){
    People model = event.getArtist();

    if(AppUtils.isTablet(getContext())) {
      moduleAdapter.updateArtist(model);
    }
  }
  @Subscribe public void onEvent(ArtistChange event){
    People model = event.getArtist();

    if(AppUtils.isTablet(getContext())) {
      moduleAdapter.updateArtist(model);
    }
  }

  @Subscribe public void onEvent(OffsetWrapper event){

    if(AppUtils.isTablet(getContext())) {
      // A bare content id has no detail, so null is passed; ShowWrapper below supplies both.
      moduleAdapter.updateTrackDetail(event.getContentId(), null);
    }
  }

  /**
   * Passes the show's tracking id together with its content id, so the adapter gets both halves of
   * the update.
   */
  @Subscribe public void onEvent(ShowWrapper event){

    if(AppUtils.isTablet(getContext())) {
      moduleAdapter.updateTrackDetail(event.getShow().getContentId(), event.getShow().getTrackingId());
    }
  }

  /**
   * Scroll-to-top request: only an event whose type equals this class reacts, and it uses
   * whichever of the two views was built.
   */
  @Subscribe public void onEvent(TypeHolder event){

      if(event.getType().equals(getClass())){
        if(recyclerView != null){
          recyclerView.smoothScrollToPosition(0);
        }else if(verticalPager != null){
          verticalPager.scrollToPage(0, true);
        }
      }
  }

  /**
   * Builds the phone pager over the still-empty pageItems using the activity's fragment manager;
   * pages are filled later by onEvent(HighlightList).
   */
  private void setupDiscoverPager(View rootView){
    if(rootView != null) {
      verticalPager = (VerticalViewPager) rootView.findViewById(R.id.discover_view_pager);
      pagerAdapter = new HomePagerAdapter(getActivity().getSupportFragmentManager(), pageItems);
      verticalPager.setAdapter(pagerAdapter);

      verticalPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
        @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

        // Plays the entry animation of the newly selected page if the adapter has a cached
        // discover-item or live fragment there.
        @Override public void onPageSelected(int position) {

          currentPage = position;

          if (pagerAdapter.getCachedFragment(position) instanceof DiscoverItemFragment) {
            DiscoverItemFragment frag = (DiscoverItemFragment) pagerAdapter.getCachedFragment(position);

            if(frag != null) {
              frag.animateIn();
            }
          }else if (pagerAdapter.getCachedFragment(position) instanceof LiveFragment) {
            LiveFragment frag = (LiveFragment) pagerAdapter.getCachedFragment(position);

            if(frag != null) {
              frag.animateIn();
            }
          }
        }

        @Override public void onPageScrollStateChanged(int state) {}
      });

      // Up and down swipes step the vertical pager one page, left and right step the outer
      // viewPager, and a tap opens the current item.
      verticalPager.setOnTouchListener(new SwipeTouchListener(getActivity()) {

        @Override public void onSwipeDown() {
          verticalPager.setCurrentItem(verticalPager.getCurrentItem() - 1);
        }

        @Override public void onSwipeUp() {
          verticalPager.setCurrentItem(verticalPager.getCurrentItem() + 1);
        }

        @Override public void onSwipeLeft() {
          viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
        }

        @Override public void onSwipeRight() {
          viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
        }

        @Override public void onTap() {

          // Only discover item pages react to a tap; live pages and uncached positions ignore it.
          if (pagerAdapter.getCachedFragment(currentPage) instanceof DiscoverItemFragment) {
            DiscoverItemFragment frag = (DiscoverItemFragment) pagerAdapter.getCachedFragment(currentPage);

            if(frag != null) {
              frag.openSelected();
            }
          }
        }
      });

      pagerAdapter.notifyDataSetChanged();
    }
  }

  /**
   * Phone path: receives the flattened tiles reposted by onEvent(NamedItems).
   */
  @Subscribe
  public void onEvent(HighlightList event) {
    // A null event or highlight list leaves the pager and the loading indicator unchanged.
    if(event != null && event.getHighlights() != null) {

      pageItems = new ArrayList<>(event.getHighlights());

      pagerAdapter.setPageListener(this);
      // Sections are set before scrolling so getCount reflects the new tiles; if getCount()
      // returns 7, integer division gives page 3, and 10 gives page 5.
      pagerAdapter.setSections(pageItems);
      // start in the middle of the pager
      verticalPager.scrollToPage(pagerAdapter.getCount() / 2, false);

      hideLoading();
    }
  }

  /**
   * Shows the home tutorial only while AppPrefs.isTutorialHome is false, first making this
   * fragment the activity's intro controller so the tutorial can drive the pager.
   */
  @Override public void onAnimationComplete() {
    if (!AppPrefs.isTutorialHome(getActivity())){
      if(getActivity() instanceof RootActivity) {
        ((RootActivity) getActivity()).setIntroController(this);
        ((RootActivity) getActivity()).showIntroTutorial();
      }
    }
  }

  /**
   * The intro callbacks pass the tutorial's progress to the pager: start animates it in, progress
   * offsets the page, and end opens the selected item.
   */
  @Override public void onIntroStart() {
    verticalPager.animateIn();
  }

  @Override public void onProgress(float offset) {
    verticalPager.setPageOffset(offset);
  }

  @Override public void onIntroEnd() {
    verticalPager.openSelected();
  }

  /**
   * Replies for other keys are ignored; HomeExploreFragment requests "playlist_tab_wm" on the same
   * kind of bus.
   */
  @Subscribe public void onEvent(NamedItems event){

    if(event.getName().equals("home_wm")) {
      moduleList = event.getItems();

      if(AppUtils.isTablet(getActivity())) {
        moduleAdapter.setItems(event.getItems());
        moduleAdapter.notifyDataSetChanged();

        hideLoading();
      }else{
        // Flattens all modules in order, so modules with 3 and 4 tiles give 7 pages; the repost
        // lets onEvent(HighlightList) fill the pager and hide loading.
        List<Module> modules = event.getItems();
        List<Tile> catalog = new ArrayList<>();

        for(Module m : modules){
          catalog.addAll(m.getTiles().getTiles());
        }

        bus.post(new HighlightList(catalog));
      }
    }
  }

  /**
   * On tablets the saved modules are handed back to the adapter for the new configuration; phones
   * keep the pager as it is.
   */
  @Override public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);

    if(AppUtils.isTablet(getActivity())) {
      moduleAdapter.setItems(moduleList);

      recyclerView.refreshDrawableState();
    }
  }

  /**
   * Maps the adapter's add and remove actions to playlist tracking; items that are not playlists
   * are ignored.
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
