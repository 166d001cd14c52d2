/*
 * Shows the discover feed in one of two layouts, chosen by AppUtils.isTablet: on tablets a
 * one-column RecyclerView of modules driven by HomeFeedAdapter, otherwise a vertical pager of
 * tiles driven by HomePagerAdapter. Each onResume asks modulesManager for the "live_tab_wm"
 * modules, and the answer comes back as a NamedItems bus event. On tablets those modules go
 * straight into the adapter; on phones their tiles are flattened and reposted as a HighlightList,
 * which this fragment also receives and hands to the pager. Other bus events refresh or patch
 * whichever adapter the current layout uses.
 */
package com.belriro.app.ui.fragment.home;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import javax.inject.Inject;

import com.squareup.otto.Subscribe;
import com.belriro.app.R;
import com.belriro.app.BelriRoApplication;
import com.belriro.app.homelogged.ui.adapter.HomeFeedAdapter;
import com.belriro.app.model.Module;
import com.belriro.app.model.People;
import com.belriro.app.model.Playlist;
import com.belriro.app.model.content.Tile;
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
import com.belriro.app.ui.adapter.HomePagerAdapter;
import com.belriro.app.ui.fragment.BusFragment;
import com.belriro.app.ui.fragment.seeall.SeeAllModuleSTilesFragment;
import com.belriro.app.ui.listener.GenericListener;
import com.belriro.app.ui.listener.ModelListener;
import com.belriro.app.ui.listener.SectionListener;
import com.belriro.app.ui.listener.SwipeTouchListener;
import com.belriro.app.ui.view.VerticalViewPager;
import com.belriro.app.ui.viewholder.TileViewHolder;
import com.belriro.app.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class DiscoverFragment extends BusFragment {

    @Inject
    CatalogsManager repository;

    @Inject
    ModulesManager modulesManager;

    /**
     * Receives the track and untrack calls made by the feed's artist toggle and by
     * ItemActionListener for playlists.
     */
    @Inject
    TrackingManager favourites;

    /**
     * Created only on the phone path in setupPager; the tablet path leaves it null, which is why
     * most handlers pick between it and moduleAdapter by isTablet.
     */
    private HomePagerAdapter pagerAdapter;
    private VerticalViewPager verticalPager;
    private RecyclerView recyclerView;
    private GridLayoutManager layoutManager;
    private HomeFeedAdapter moduleAdapter;
    /**
     * Outer horizontal pager supplied through setPager; left and right swipes on the vertical
     * pager move this one, so it must be set before such a swipe happens.
     */
    private ViewPager pager;
    /**
     * Last position reported by onPageSelected, or 0 until a page is selected; onTap reads it to
     * find the page to open.
     */
    private int currentPage;
    /**
     * Tiles shown by the phone pager; replaced by a fresh copy on each HighlightList event.
     */
    private List<Tile> modules;
    /**
     * Latest module list for "live_tab_wm"; onConfigurationChanged hands it back to the tablet
     * adapter.
     */
    private List<Module> sections;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        final View rootView = inflater.inflate(R.layout.fragment_discover, container, false);

        // Must run before anything uses repository, modulesManager or favourites.
        BelriRoApplication.getInstance().getAppComponent().inject(this);
        // Binding runs after injection and before any view setup below.
        ButterKnife.bind(this, rootView);
        modules = new ArrayList<>();
        sections = new ArrayList<>();

        if (AppUtils.isTablet(getActivity())) {
            recyclerView = (RecyclerView) rootView.findViewById(R.id.dummyfrag_scrollableview);
            // A span count of 1 makes the grid behave as a plain vertical list, one module per
            // row.
            layoutManager = new GridLayoutManager(getActivity(), 1);
            layoutManager.setOrientation(GridLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(layoutManager);

            moduleAdapter = new HomeFeedAdapter(new ItemActionListener(), getChildFragmentManager(),
                    TileViewHolder.ItemType.ITEM_HIGHLIGHT, new SectionListener() {
                @Override
                public void onSectionAction(final Tile item) {
                    // Tile type picks the action: 1 opens content, 2 a playlist, 3 an artist, 4 a
                    // collection, and any other value does nothing. Types 1 to 3 use the first
                    // element of their list, so that list must not be empty.
                    switch (item.getTileType()) {
                        case 1:
                            openContent(item.getContents().get(0));
                            break;
                        case 2:
                            openPlaylist(item.getPlaylists().get(0));
                            break;
                        case 3:
                            openArtist(item.getPeopleList().get(0));
                            break;
                        case 4:
                            // Only a RootActivity host can open a collection; under any other host
                            // the tap is ignored.
                            if (getActivity() instanceof RootActivity)
                                ((RootActivity) getActivity()).openCollection(item.getCollection());
                            break;
                        default:
                            break;
                    }
                }

                @Override
                public void onSectionItem(People item) {
                    // Works as a toggle: a tracking id of 0 means the artist is not followed yet,
                    // so it is tracked; any other id, such as 42, untracks it.
                    if (item.getP13ns().getTrackingId() == 0L)
                        favourites.trackArtist(item);
                    else
                        favourites.untrackArtist(item);
                }
            }, new ModelListener() {
                @Override
                public void onModelSelected(Module model) {
                    // Opens the see-all screen for the chosen module, passing the whole Module as
                    // a serializable argument.
                    Fragment fragment = new SeeAllModuleSTilesFragment();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("extras.module.list", model);
                    fragment.setArguments(bundle);

                    FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                    // The four animations cover enter, exit, and the reverse pair played when the
                    // back stack pops.
                    ft.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
                    // Added, not replaced, on top of container_root, and put on the back stack so
                    // Back removes it and shows the feed again.
                    ft.add(R.id.container_root, fragment);
                    ft.addToBackStack(null);
                    ft.commit();
                }
            });
            recyclerView.setHasFixedSize(true);
            recyclerView.setAdapter(moduleAdapter);
            // sections is still empty here, so the list stays blank until the NamedItems event
            // fills it.
            moduleAdapter.setItems(sections);
            moduleAdapter.notifyDataSetChanged();
        } else {
            setupPager(rootView);
        }

        return rootView;
    }

    public void setPager(ViewPager pager) {
        this.pager = pager;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Modules are requested again on every resume, so the feed refreshes after returning from
        // another screen.
        loadLiveModules();
    }

    private void loadLiveModules() {
        modulesManager.loadModules("live_tab_wm", false);
    }

    // ==============================================================================
    // ----------------------------  EVENT LISTENERS  -------------------------------

    @Subscribe
    public void onEvent(DurationHolder holder) {
        // Duration and playlist updates redraw the whole active adapter rather than patching one
        // row.
        if (AppUtils.isTablet(getContext()))
            moduleAdapter.notifyDataSetChanged();
        else
            pagerAdapter.notifyDataSetChanged();
    }

    @Subscribe
    public void onEvent(PlaylistHolder holder) {
        if (AppUtils.isTablet(getContext()))
            moduleAdapter.notifyDataSetChanged();
        else
            pagerAdapter.notifyDataSetChanged();
    }

    @Subscribe
    public void onEvent(ArtistRemoval holder) {
        // Artist changes only reach the tablet adapter; the phone pager does not react to them.
        People artist = holder.getArtist();
        if (AppUtils.isTablet(getContext()))
            moduleAdapter.updateArtist(artist);
    }

    @Subscribe
    public void onEvent(ArtistChange holder) {
        People artist = holder.getArtist();
        if (AppUtils.isTablet(getContext()))
            moduleAdapter.updateArtist(artist);
    }

    @Subscribe
    public void onEvent(OffsetWrapper holder) {
        // A playback offset clears the stored tracking id for the content by passing null, whereas
        // ShowWrapper below passes the show's own tracking id.
        if (AppUtils.isTablet(getContext()))
            moduleAdapter.updateTrackDetail(holder.getContentId(), null);
    }

    @Subscribe
    public void onEvent(ShowWrapper holder) {
        if (AppUtils.isTablet(getContext()))
            moduleAdapter.updateTrackDetail(holder.getShow().getContentId(), holder.getShow().getTrackingId());
    }

    @Subscribe
    public void onEvent(TypeHolder holder) {
        // Reacts only when the event carries this fragment's own class, so TypeHolder events meant
        // for other screens are ignored.
        if (AppUtils.isTablet(getContext()) && holder.getType().equals(getClass()))
            recyclerView.smoothScrollToPosition(0);
    }

    // ======================================================
    // ----------------------- UI ---------------------------

    private void setupPager(View rootView) {

        // getView() can be null when called from onConfigurationChanged, and then nothing is
        // rebuilt.
        if (rootView != null) {

            verticalPager = (VerticalViewPager) rootView.findViewById(R.id.discover_view_pager);
            // The pager gets the activity's fragment manager and the current modules list;
            // rebuilding on a configuration change creates a new adapter each time.
            pagerAdapter = new HomePagerAdapter(getActivity().getSupportFragmentManager(),
                    modules);
            verticalPager.setAdapter(pagerAdapter);
            verticalPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    currentPage = position;
                    // Only cached DiscoverItemFragment and LiveFragment pages are animated in; any
                    // other page type, or a position with no cached fragment, is skipped.
                    if (pagerAdapter.getCachedFragment(position) instanceof DiscoverItemFragment) {
                        DiscoverItemFragment pageZer = (DiscoverItemFragment) pagerAdapter.getCachedFragment(position);

                        if (pageZer != null) {
                            pageZer.animateIn();
                        }
                    } else if (pagerAdapter.getCachedFragment(position) instanceof LiveFragment) {
                        LiveFragment pageZer = (LiveFragment) pagerAdapter.getCachedFragment(position);

                        if (pageZer != null) {
                            pageZer.animateIn();
                        }
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });

            // Vertical swipes move this pager by one page, swipe down going back and swipe up
            // going forward; horizontal swipes are passed to the outer pager.
            verticalPager.setOnTouchListener(new SwipeTouchListener(getActivity()) {
                @Override
                public void onSwipeDown() {
                    verticalPager.setCurrentItem(verticalPager.getCurrentItem() - 1);
                }

                @Override
                public void onSwipeUp() {
                    verticalPager.setCurrentItem(verticalPager.getCurrentItem() + 1);
                }

                @Override
                public void onSwipeLeft() {
                    pager.setCurrentItem(pager.getCurrentItem() + 1);
                }

                @Override
                public void onSwipeRight() {
                    pager.setCurrentItem(pager.getCurrentItem() - 1);
                }

                @Override
                public void onTap() {
                    // A tap opens the selection only on DiscoverItemFragment pages; LiveFragment
                    // pages handle their own play button.
                    if (pagerAdapter.getCachedFragment(currentPage) instanceof DiscoverItemFragment) {
                        DiscoverItemFragment pageZer = (DiscoverItemFragment) pagerAdapter.getCachedFragment(currentPage);

                        if (pageZer != null) {
                            pageZer.openSelected();
                        }
                    }
                }
            });

            pagerAdapter.notifyDataSetChanged();
        }
    }


    @Subscribe
    public void onEvent(HighlightList event) {
        // Events with no highlights leave the current pages untouched and keep the loading state.
        if (event != null && event.getHighlights() != null) {
            // Copies the list, so later changes to the event's list do not alter what the pager
            // holds.
            modules = new ArrayList<>(event.getHighlights());
            pagerAdapter.setSections(modules);
            // Starts on the middle page: with a count of 7, integer division lands on page 3,
            // leaving pages on both sides to swipe to.
            verticalPager.scrollToPage(pagerAdapter.getCount() / 2, false);
            hideLoading();
        }

    }

    @Subscribe
    public void onEvent(NamedItems namedItems) {
        // Only the list requested by loadLiveModules is handled; NamedItems for other names are
        // ignored.
        if (namedItems.getName().equals("live_tab_wm")) {
            sections = namedItems.getItems();
            if (AppUtils.isTablet(getActivity())) {
                moduleAdapter.setItems(namedItems.getItems());
                moduleAdapter.notifyDataSetChanged();
                hideLoading();
            } else {
                // Flattens the modules into one tile list in module order: modules with 3 and 2
                // tiles give 5 tiles, the first module's tiles coming first.
                List<Tile> moduleTiles = new ArrayList<>();
                for (Module m : namedItems.getItems()) {
                    moduleTiles.addAll(m.getTiles().getTiles());
                }
                // The flattened list reaches the pager through onEvent(HighlightList) in this same
                // fragment, via the bus.
                bus.post(new HighlightList(moduleTiles));

            }

        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Phones rebuild the pager from the current modules; tablets reapply the saved sections to
        // the existing adapter.
        if (!AppUtils.isTablet(getActivity())) {
            setupPager(getView());
        } else {
            moduleAdapter.setItems(sections);
            recyclerView.refreshDrawableState();
        }
    }

    // ====================================================
    // -------------- MODULE TABLET ----------------------

    private class ItemActionListener implements GenericListener {

        /**
         * Only Playlist items are acted on, added ones tracked and removed ones untracked; any
         * other item type is ignored.
         */
        @Override
        public void onGenericAdded(Object item) {
            if (item instanceof Playlist)
                favourites.trackPlaylist((Playlist) item);
        }

        @Override
        public void onGenericRemoved(Object item) {
            if (item instanceof Playlist)
                favourites.untrackPlaylist((Playlist) item);
        }
    }
}
