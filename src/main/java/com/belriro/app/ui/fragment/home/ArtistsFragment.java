/*
 * Shows a sortable list of artists in one RecyclerView. Depending on sortKey, the list is either a
 * grid filled by PeoplesManager or a linear module feed filled by ModulesManager. Loaders answer
 * through the event bus: artist pages are merged into artistsById and copied into the grid
 * adapter, and NamedItems events fill the feed adapter. FilterDialog reports a new sort through
 * onFilterSelected, which clears the map and reloads. Scrolling down to the last item asks for
 * another page until an empty page clears hasMoreItems, and the scroll direction also slides the
 * filter bar away or back.
 */
package com.belriro.app.ui.fragment.home;

import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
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
import com.belriro.app.model.Module;
import com.belriro.app.model.People;
import com.belriro.app.model.Playlist;
import com.belriro.app.model.content.Tile;
import com.belriro.app.homelogged.ui.adapter.HomeFeedAdapter;
import com.belriro.app.network.model.NamedItems;
import com.belriro.app.network.model.DurationHolder;
import com.belriro.app.network.model.MediaList;
import com.belriro.app.network.model.MediaListResponse;
import com.belriro.app.network.model.PlaylistHolder;
import com.belriro.app.network.model.TypeHolder;
import com.belriro.app.network.event.ArtistChange;
import com.belriro.app.network.event.ArtistRemoval;
import com.belriro.app.network.managers.ModulesManager;
import com.belriro.app.network.managers.PeoplesManager;
import com.belriro.app.network.managers.TrackingManager;
import com.belriro.app.ui.FilterDialog;
import com.belriro.app.ui.RootActivity;
import com.belriro.app.ui.adapter.ArtistsAdapter;
import com.belriro.app.ui.listener.GenericListener;
import com.belriro.app.ui.listener.ItemActionListener;
import com.belriro.app.ui.listener.ModelListener;
import com.belriro.app.ui.listener.SectionListener;
import com.belriro.app.ui.fragment.BusFragment;
import com.belriro.app.ui.fragment.seeall.SeeAllModuleSTilesFragment;
import com.belriro.app.ui.viewholder.TileViewHolder;
import com.belriro.app.utils.AppUtils;
import com.belriro.app.utils.SpaceItemDecoration;

import util.log.Logger;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import javax.inject.Inject;

public class ArtistsFragment extends BusFragment implements FilterDialog.FilterDialogListener {

    @Bind(R.id.fragment_artists_textFilter)
    TextView filterTextSelected;

    @Bind(R.id.fragment_artists_isOpen)
    ImageView filterIsOpenIcon;

    @Bind(R.id.fragment_artists_filterselection)
    RelativeLayout selectFilter;
    /**
     * onResume and onConfigurationChanged replace this manager; GridScrollListener reads the
     * field, so it must hold the manager currently set on recyclerView.
     */
    private RecyclerView recyclerView;
    private GridLayoutManager gridLayoutManager;

    private ArtistsAdapter artistAdapter;

    private HomeFeedAdapter featuredAdapter;
    /**
     * Static, so one flag serves every instance of this fragment; an empty page clears it, and
     * each onResume sets it back to true.
     */
    private static boolean hasMoreItems = true;
    /**
     * The key "name" selects the featured feed in onResume, addOrUpdateArtist, resetArtists and
     * onConfigurationChanged; every other key uses the artist grid.
     */
    private String sortKey = "most_watched";
    /**
     * Set to 0 on each filter change and incremented once per scroll-triggered page request.
     */
    private int pageIndex = 0;
    /**
     * Insertion order is kept, so a repeated id replaces its value but not its position; for
     * example, pages [1,2] then [2,3] give three entries ordered 1, 2, 3.
     */
    private LinkedHashMap<Long, People> artistsById = new LinkedHashMap<>();
    @Inject
    PeoplesManager artistLoader;
    @Inject
    ModulesManager featuredLoader;
    @Inject
    TrackingManager favoriteManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The managers must be injected here, because onCreateView and onResume call them.
        BelriRoApplication.getInstance().getAppComponent().inject(this);
        this.screenName = "artist_tab";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_artists, container, false);
        // Top padding is twice the action bar height, plus the status bar height below Lollipop,
        // minus 15dp; for example, a 56px bar and a 24px status bar below Lollipop give 136px
        // minus 15dp.
        if (getActivity() instanceof RootActivity) {
            int erea;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
                erea = (((RootActivity) getActivity()).getActionBarHeight() * 2) + (((RootActivity) getActivity()).getStatusBarHeight());
            else
                erea = ((RootActivity) getActivity()).getActionBarHeight() * 2;
            view.setPadding(0, erea - AppUtils.dpToPx(15), 0, 0);
        }
        // Binding must happen before filterTextSelected and selectFilter are used below, or those
        // fields are still null.
        ButterKnife.bind(this, view);
        filterTextSelected.setGravity(AppUtils.isTablet(getActivity())? Gravity.RIGHT:Gravity.LEFT);
        // With the default sortKey "most_watched", this sends the most-popular artist screen.
        trackSortAnalytics();
        // Grid adapter: its "added" action opens the artist, and its "removed" action toggles
        // tracking.
        artistAdapter = new ArtistsAdapter(new ArtistActionListener(), false, TileViewHolder.ItemType.ITEM_MINI);
        featuredAdapter = new HomeFeedAdapter(new ArtistSelectionListener(), getChildFragmentManager(), TileViewHolder.ItemType.ITEM_HIGHLIGHT, new SectionListener() {
            @Override
            public void onSectionAction(Tile tile) {
                // tile types: 1 content, 2 playlist, 3 artist, 4 collection, 5 live content
                switch (tile.getTileType()) {
                    case 1:
                        openContent(tile.getContents().get(0));
                        break;
                    case 2:
                        openPlaylist(tile.getPlaylists().get(0));
                        break;
                    case 3:
                        openArtist(tile.getPeopleList().get(0));
                        break;
                    case 4:
                        // A collection can only be opened through RootActivity; under any other
                        // activity the tap does nothing.
                        if (getActivity() instanceof RootActivity) {
                            ((RootActivity) getActivity()).openCollection(tile.getCollection());
                        }
                        break;
                    case 5:
                        openLiveContent(tile.getContents().get(0));
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onSectionItem(People people) {
                // A tracking id of 0 counts as not tracked, so this toggles: untracked artists are
                // tracked and tracked ones are untracked.
                if(people.getP13ns().getTrackingId() == 0L){
                    favoriteManager.trackArtist(people);
                }else{
                    favoriteManager.untrackArtist(people);
                }
            }
        }, new ModelListener() {
            @Override
            public void onModelSelected(Module model) {
                // The see-all screen is added over container_root and put on the back stack, so
                // Back pops it using the last two animations given below.
                Fragment myFragment = new SeeAllModuleSTilesFragment();
                Bundle bundle = new Bundle();
                bundle.putSerializable("extras.module.list", model);
                myFragment.setArguments(bundle);
                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
                transaction.add(R.id.container_root, myFragment);
                transaction.addToBackStack(null);
                transaction.commit();
            }
        });
        // The column count comes from a resource, so it can differ by screen size or orientation.
        gridLayoutManager = new GridLayoutManager(getActivity(), getResources().getInteger(R.integer.columnNumberTileArtists));
        recyclerView = (RecyclerView) view.findViewById(R.id.fragment_artists_gridView);
        // Top padding equal to the filter bar's layout height places the first row below the bar.
        recyclerView.setPadding(0, selectFilter.getLayoutParams().height, 0, 0);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.addItemDecoration(new SpaceItemDecoration(getResources().getDimensionPixelSize(R.dimen.spacing)));
        recyclerView.setAdapter(artistAdapter);
        // Without an item animator, the full notifyDataSetChanged calls redraw the grid with no
        // change animations.
        recyclerView.setItemAnimator(null);
        recyclerView.addOnScrollListener(new GridScrollListener());

        // On large tablets in portrait, the first drag while exactly 20 artists are held requests
        // one more page. loadPending then stays false for the life of this listener, and returning
        // false leaves the touch to RecyclerView.
        if (AppUtils.isLargeTablet(getActivity()) && !AppUtils.isLandscape(getActivity())) {
            recyclerView.setOnTouchListener(new View.OnTouchListener() {
                boolean loadPending = true;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_MOVE &&
                            artistsById.size() == 20 && loadPending) {
                        artistLoader.loadPeoples(sortKey, false);
                        loadPending = false;
                    }
                    return false;
                }
            });
        }

        setupFilterClick();
        return view;
    }

    /**
     * Maps sortKey to an analytics screen; any other key, such as "fake_featured", sends nothing.
     */
    public void trackSortAnalytics() {
        if (sortKey.equals("name"))
            AnalyticsManager.getInstance().sendScreen(AnalyticsManager.ScreenName.HOME_ARTIST_FEATURED);
        else if (sortKey.equals("most_watched"))
            AnalyticsManager.getInstance().sendScreen(AnalyticsManager.ScreenName.HOME_ARTIST_MOST_POPULAR);
        else if (sortKey.equals("recently_added"))
            AnalyticsManager.getInstance().sendScreen(AnalyticsManager.ScreenName.HOME_ARTIST_NEW_RELEASES);
        else if (sortKey.equals("on_tour"))
            AnalyticsManager.getInstance().sendScreen(AnalyticsManager.ScreenName.HOME_ARTIST_ON_TOUR);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resetting the flag lets paging run again after an earlier empty page.
        hasMoreItems = true;
        if (sortKey.equals("name")) {
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            recyclerView.setAdapter(featuredAdapter);
            featuredLoader.loadModules("featured_artists", false);
        } else {
            // Passes true only while no artists are held yet, which is the same value resetArtists
            // passes after clearing the map.
            artistLoader.loadPeoples(sortKey, artistsById.size() == 0);
            // A fresh grid manager picks up the current column count and is the one
            // GridScrollListener reads.
            gridLayoutManager = new GridLayoutManager(getActivity(), getResources().getInteger(R.integer.columnNumberTileArtists));
            recyclerView.setLayoutManager(gridLayoutManager);
            recyclerView.setAdapter(artistAdapter);
        }
        if (AppUtils.isTablet(getActivity())) {
            // On tablets the filter bar gets a fixed width from resources instead of its layout
            // width.
            this.selectFilter.getLayoutParams().width = (int) getResources().getDimension(R.dimen.tablet_dropdown_menu_width);
        }
        showFilter();
    }

    @Subscribe
    public void onEvent(DurationHolder event) {
        // Duration and playlist updates only need the feed rows redrawn.
        featuredAdapter.notifyDataSetChanged();
    }

    @Subscribe
    public void onEvent(PlaylistHolder event) {
        featuredAdapter.notifyDataSetChanged();
    }

    @Subscribe
    public void onEvent(MediaListResponse event) {
        showArtists(event.getMediaList());
    }

    @Subscribe
    public void onEvent(MediaList event) {
        showArtists(event.getMediaList());
    }

    /**
     * The layout manager's scroll state is saved before the full reload and restored after it, so
     * the visible position survives notifyDataSetChanged.
     */
    public void showArtists(List<People> artists) {
        hideLoading();
        Parcelable recyclerViewState = recyclerView.getLayoutManager().onSaveInstanceState();
        // An empty page stops further scroll paging and shows the held artists unchanged.
        if (artists.isEmpty()) {
            hasMoreItems = false;
            artistAdapter.setItems(new ArrayList<>(artistsById.values()));
            artistAdapter.notifyDataSetChanged();
            recyclerView.getLayoutManager().onRestoreInstanceState(recyclerViewState);
        } else {
            int initSize = artistsById.size();
            int i = 0;
            for (People artist : artists) {
                // put replaces an artist with the same id in place, so re-sent artists are not
                // duplicated.
                artistsById.put(artist.getPeopleId(), artist);
                i++;
            }
            artistAdapter.setItems(new ArrayList<>(artistsById.values()));
            artistAdapter.notifyDataSetChanged();
            recyclerView.getLayoutManager().onRestoreInstanceState(recyclerViewState);
        }
    }

    @Subscribe
    public void onEvent(ArtistRemoval event) {
        // A removal event and a change event are handled the same way, by merging the artist into
        // the map.
        addOrUpdateArtist(event.getArtist());
    }

    @Subscribe
    public void onEvent(ArtistChange event) {
        addOrUpdateArtist(event.getArtist());
    }

    private void addOrUpdateArtist(People people) {
        // An unknown artist is appended at the end. A known one keeps its held object, and only
        // copyP13nFrom takes the event's data, so adapter items pointing at that object see the
        // change.
        if (artistsById.get(people.getPeopleId()) == null) {
            artistsById.put(people.getPeopleId(), people);
        } else {
            People old = artistsById.get(people.getPeopleId());
            old.copyP13nFrom(people);
        }
        // In feed mode only the feed adapter is told; otherwise the grid list is rebuilt from the
        // map.
        if (sortKey.equals("name")) {
            featuredAdapter.updateArtist(people);
        } else {
            artistAdapter.setItems(new ArrayList<>(artistsById.values()));
            artistAdapter.notifyDataSetChanged();
        }
    }


    private void hideFilter() {
        // Visibility is set at once while the slide runs; the scroll listener uses this visibility
        // as the bar's shown or hidden state.
        selectFilter.animate().translationY(-selectFilter.getHeight()).setInterpolator(new AccelerateInterpolator(2));
        selectFilter.setVisibility(View.GONE);
    }

    private void showFilter() {
        selectFilter.animate().translationY(0).setInterpolator(new DecelerateInterpolator(2));
        selectFilter.setVisibility(View.VISIBLE);
    }

    private void setupFilterClick() {
        selectFilter.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The dialog receives the bar's window y position, the current label for
                // preselection, and this fragment as target, so its choice comes back through
                // onFilterSelected or onEmpty.
                int[] location = new int[2];
                selectFilter.getLocationInWindow(location);
                FilterDialog dialogFragment = new FilterDialog();
                Bundle args = new Bundle();
                args.putString("FILTER_CURRENT_SELECTION", filterTextSelected.getText().toString());
                args.putString("FILTER_TITLE", getResources().getString(R.string.BSG_label_SortBy));
                args.putInt("FILTER_SELECTION_ARRAY_ID", R.array.artists_filters);
                args.putInt("FILTER_TOP_POSITION", location[1]);
                dialogFragment.setArguments(args);

                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                dialogFragment.setTargetFragment(ArtistsFragment.this, 0);
                dialogFragment.show(fragmentManager, dialogFragment.getClass().getName());
            }
        });
    }

    @Override
    public void onFilterSelected(String filter) {
        // The chosen label is matched against localized strings. For example, the most-popular
        // label gives sortKey "most_watched" and tag "artist_most-popular". A label that matches
        // nothing keeps the old sortKey, logs an empty tag, and still reloads.
        filterTextSelected.setText(filter);
        String f = "";
        if (filter.equals(getResources().getString(R.string.BSG_btn_Featured))) {
            // The featured label sets "fake_featured" rather than "name", so resetArtists loads it
            // through PeoplesManager into the grid.
            sortKey = "fake_featured";
            f = "artist_A-Z";
        } else if (filter.equals(getResources().getString(R.string.BSG_btn_MostPopularFilter))) {
            sortKey = "most_watched";
            f = "artist_most-popular";
        } else if (filter.equals(getResources().getString(R.string.BSG_btn_NewReleasesFilter))) {
            sortKey = "recently_added";
            f = "artist_new-release";
        } else if (filter.equals(getResources().getString(R.string.BSG_ConcertFilter))) {
            sortKey = "on_tour";
            f = "artist_on-tour";
        }
        AnalyticsManager.getInstance().logAzureTag(getActivity(), f, null);
        resetArtists();
    }

    @Override
    public void onEmpty() {
        // onEmpty only resets the arrow icon; sort and list stay unchanged.
        filterIsOpenIcon.setImageResource(R.drawable.ic_arrow_white_small);
    }

    private void resetArtists() {
        // The map is cleared first so pages of the new sort are not merged with the old ones.
        artistsById.clear();
        pageIndex = 0;
        if (!sortKey.equals("name")) {
            artistLoader.loadPeoples(sortKey, true);
        } else {
            featuredLoader.loadModules("featured_artists", false);
        }
    }

    @Subscribe
    public void onEvent(NamedItems event) {
        // Only the "featured_artists" module list is taken; when it holds a single module, that
        // module's title is blanked.
        if (event.getName().equals("featured_artists")) {
            if(event.getItems().size() == 1){
                event.getItems().get(0).setTitle("");
            }
            featuredAdapter.setItems(event.getItems());
        }
    }

    @Subscribe
    public void onEvent(TypeHolder event) {
        // A TypeHolder naming this class scrolls the list back to the top.
        if(event.getType().equals(getClass())) {
            recyclerView.smoothScrollToPosition(0);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Managers and adapters are set again after a configuration change because the grid column
        // count resource may differ.
        if (sortKey.equals("name")) {
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            recyclerView.setAdapter(featuredAdapter);
            featuredAdapter.notifyDataSetChanged();
        } else {
            gridLayoutManager = new GridLayoutManager(getActivity(), getResources().getInteger(R.integer.columnNumberTileArtists));
            recyclerView.setLayoutManager(gridLayoutManager);
            recyclerView.setAdapter(artistAdapter);
            artistAdapter.notifyDataSetChanged();
        }
    }

    /**
     * readyToLoad allows one page request per scroll state change, so one fling cannot send
     * repeated requests.
     */
    private class GridScrollListener extends RecyclerView.OnScrollListener {
        private int childCount, totalItemCount, firstVisiblePosition;
        private boolean readyToLoad = true;

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            readyToLoad = true;
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Paging is checked only on downward scrolls. It triggers once the last item is
            // visible; for example, 6 children starting at position 14 of 20 items gives 6 + 14 =
            // 20, which is at least 20, so a page is requested.
            if (dy > 0) {
                childCount = gridLayoutManager.getChildCount();
                totalItemCount = gridLayoutManager.getItemCount();
                firstVisiblePosition = gridLayoutManager.findFirstVisibleItemPosition();
                if (readyToLoad && hasMoreItems && (childCount + firstVisiblePosition) >= totalItemCount) {
                    Logger.log("tag", "LOAD NEXT ITEM");
                    readyToLoad = false;
                    pageIndex++;
                    artistLoader.loadPeoples(sortKey, false);
                }
            }

            // Scrolls of more than 20px hide the bar and scrolls of more than 20px upward show it;
            // smaller moves leave it as it is.
            if (dy > 20 && selectFilter.getVisibility() == View.VISIBLE) {
                hideFilter();
            } else if (dy < -20 && selectFilter.getVisibility() == View.GONE) {
                showFilter();
            }
        }
    }

    private class ArtistSelectionListener implements GenericListener {

        @Override
        public void onGenericAdded(Object object) {
            // Only Playlist objects are handled; any other object is ignored.
            if (object instanceof Playlist) {
                favoriteManager.trackPlaylist((Playlist) object);
            }
        }

        @Override
        public void onGenericRemoved(Object object) {
            if (object instanceof Playlist) {
                favoriteManager.untrackPlaylist((Playlist) object);
            }
        }
    }

    private class ArtistActionListener implements ItemActionListener {

        @Override
        public void onItemAdded(People item) {
            // The grid's "added" action opens the artist's screen instead of tracking it.
            openArtist(item);
        }

        @Override
        public void onItemRemoved(People item) {
            // Same tracking toggle as the feed's onSectionItem: an id of 0 tracks the artist, any
            // other value untracks it.
            if(item.getP13ns().getTrackingId() == 0L){
                favoriteManager.trackArtist(item);
            }else{
                favoriteManager.untrackArtist(item);
            }
        }
    }
}
