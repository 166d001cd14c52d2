/*
 * Shows the user's artists in a grid: tracked artists when there are any, otherwise the adapter is
 * put into its selected state and suggested people are requested. Data arrives as Otto bus events,
 * and each handler merges artists into one of two maps keyed by people id. It then either
 * refreshes the adapter itself or goes through onEmpty, which chooses between the tracked list and
 * suggestions. Loading starts in onResume and continues from the scroll listener, but only while
 * no saved artists have arrived. When an artist changes while the adapter is selected, the refresh
 * waits for a listener on the parent MyMusicFragment's pager, which is removed on the next settled
 * page change or on pause.
 */
package com.belriro.app.ui.fragment.mymusic;

import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.squareup.otto.Subscribe;
import com.belriro.app.R;
import com.belriro.app.BelriRoApplication;
import com.belriro.app.model.People;
import com.belriro.app.network.event.ArtistChange;
import com.belriro.app.network.event.ArtistRemoval;
import com.belriro.app.network.model.MediaCollection;
import com.belriro.app.network.model.MediaListResponse;
import com.belriro.app.network.model.TypeHolder;
import com.belriro.app.network.managers.PeoplesManager;
import com.belriro.app.network.managers.TrackingManager;
import com.belriro.app.network.NetworkMonitor;
import com.belriro.app.AnalyticsManager;
import com.belriro.app.ui.RootActivity;
import com.belriro.app.ui.adapter.ArtistsAdapter2;
import com.belriro.app.ui.fragment.BusFragment;
import com.belriro.app.ui.listener.ItemActionListener;
import com.belriro.app.ui.view.CardItem;
import com.belriro.app.ui.viewholder.TileViewHolder;
import com.belriro.app.utils.AppUtils;
import com.belriro.app.utils.InfiniteScrollListener;
import com.belriro.app.utils.SpaceItemDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import timber.log.Timber;

public class MyArtistsFragment extends BusFragment
{
    TrackingManager artistPresenter;
    PeoplesManager peoplesManager;
    
    /**
     * Keyed by people id, so a repeated artist replaces its earlier entry instead of duplicating
     * it, while LinkedHashMap keeps first-insertion order for the grid.
     */
    private LinkedHashMap<Long, People> trackedArtists = new LinkedHashMap<>();
    /**
     * Filled from MediaListResponse events; once non-empty it also stops the infinite scroll from
     * requesting more tracked artists.
     */
    private LinkedHashMap<Long, People> savedArtists = new LinkedHashMap<>();
    
    private RecyclerView recyclerView;
    private ArtistsAdapter2 artistAdapter;
    private GridLayoutManager layoutManager;
    private CardItem placeholderView;
    @Bind ( R.id.fragment_artist_notconnected ) LinearLayout notConnected;
    @Bind ( R.id.fragment_artists_filterselection ) RelativeLayout filter;
    /**
     * Non-null only while a deferred refresh is registered on the parent's pager; addPageListener
     * and removePageListener use it to avoid registering twice.
     */
    private ViewPager.OnPageChangeListener pageChangeListener;
    
    // CREATE
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View layout = inflater.inflate(R.layout.fragment_artists, container, false);
        ButterKnife.bind(this, layout);
        
        // artistPresenter and peoplesManager are not assigned anywhere else in this class.
        // This injection has to run before onResume uses them.
        BelriRoApplication.getInstance().getAppComponent().inject(this);
        
        // Padding fix
        if (getActivity() instanceof RootActivity)
        {
            // Before API 21 the top padding also includes the action bar height; from 21 on it is
            // twice the status bar height alone.
            int topPadding;
            
            // Either branch then has 15dp taken off, e.g. a 24px status bar on API 21 or later
            // gives 48px minus dpToPx(15).
            if (Build.VERSION.SDK_INT < 21)
            {
                int spacer = ((RootActivity) getActivity()).getStatusBarHeight() * 2;
                int toolbar = ((RootActivity) getActivity()).getActionBarHeight();
                topPadding = toolbar + spacer;
            }
            else
            {
                topPadding = ((RootActivity) getActivity()).getStatusBarHeight() * 2;
            }
            
            layout.setPadding(0, topPadding - AppUtils.dpToPx(15.0F), 0, 0);
        }
        
        // The filter row is bound but hidden here.
        filter.setVisibility(View.GONE);
        
        placeholderView = new CardItem();
        placeholderView.setTitle(getString(R.string.BSG_label_VoidArtists));
        placeholderView.setSubtitle(getString(R.string.BSG_notice_VoidArtists));
        placeholderView.setImageUrl(getString(R.string.BSG_label_SuggestedArtists));
        placeholderView.setPosition(R.drawable.mymusic_artist);
        
        // The placeholder card goes to the adapter together with the listener that routes tile
        // actions back into this fragment.
        artistAdapter = new ArtistsAdapter2(placeholderView, new ArtistItemListener(), false, TileViewHolder.ItemType.ITEM_MINI);
        
        layoutManager = new GridLayoutManager(getActivity(), getResources().getInteger(R.integer.columnNumberTileArtists));
        
        // The first grid position spans every column, so with 3 columns item 0 fills a whole row
        // and the rest sit three per row; the lookup is only installed when the column count is
        // positive.
        if (getResources().getInteger(R.integer.columnNumberTileArtists) > 0)
        {
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup()
            {
                @Override
                public int getSpanSize(int position)
                {
                    return (position == 0) ? getResources().getInteger(R.integer.columnNumberTileArtists) : 1;
                }
            });
        }
        
        recyclerView = (RecyclerView) layout.findViewById(R.id.fragment_artists_gridView);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new SpaceItemDecoration(getResources().getDimensionPixelSize(R.dimen.spacing)));
        recyclerView.setAdapter(artistAdapter);
        recyclerView.setItemAnimator(null);
        
        recyclerView.addOnScrollListener(new InfiniteScrollListener()
        {
            @Override
            protected void onEndReached()
            {
                // More tracked artists are requested only while no saved artists are shown; the
                // flag passed is true exactly when no tracked artist has been received yet.
                if (savedArtists.isEmpty())
                {
                    artistPresenter.loadTracks(trackedArtists.size() == 0);
                }
            }
        });
        
        return layout;
    }
    
    // RESUME / PAUSE
    
    @Override
    public void onResume()
    {
        super.onResume();
        
        // Without a network the not-connected view is shown and loading is hidden directly, since
        // no load is started here.
        if (NetworkMonitor.isNetworkConnected())
        {
            notConnected.setVisibility(View.GONE);
            artistPresenter.loadTracks(trackedArtists.size() == 0);
        }
        else
        {
            notConnected.setVisibility(View.VISIBLE);
            hideLoading();
        }
    }
    
    @Override
    public void onPause()
    {
        super.onPause();
        // Drops any deferred-refresh listener so it does not stay attached to the parent's pager
        // while this fragment is paused.
        removePageListener();
    }
    
    // EVENTS
    
    @Subscribe
    public void onEvent(MediaCollection response)
    {
        Timber.d("trackingsevent " + response.getMediaList());
        // Tracked artists are merged, not replaced, so successive responses accumulate; onEmpty
        // then redraws the grid or falls back to suggestions.
        for (People artist : response.getMediaList())
            trackedArtists.put(artist.getPeopleId(), artist);
        onEmpty();
    }
    
    @Subscribe
    public void onEvent(MediaListResponse response)
    {
        // Saved artists are merged the same way, and the grid is then filled with the whole saved
        // map instead of the tracked one.
        for (People artist : response.getMediaList())
            savedArtists.put(artist.getPeopleId(), artist);
        
        
        HashMap<String,Object> map = new HashMap<>();
        // The logged number is the size of the whole saved map after merging, not the size of this
        // response.
        map.put("number", savedArtists.values().size());
        AnalyticsManager.getInstance().logAzureTag(getActivity(), "mymusic_my_artists", map);
        
        artistAdapter.setArtists(new ArrayList<People>(savedArtists.values()));
        artistAdapter.notifyDataSetChanged();
    }
    
    @Subscribe
    public void onEvent(ArtistRemoval response)
    {
        People artist = response.getArtist();
        // Removing the last tracked artist makes onEmpty switch the adapter to its selected state
        // and request suggestions.
        trackedArtists.remove(artist.getPeopleId());
        onEmpty();
    }
    
    @Subscribe
    public void onEvent(ArtistChange response)
    {
        People artist = response.getArtist();
        trackedArtists.put(artist.getPeopleId(), artist);
        
        // While the adapter is selected the grid is not swapped right away; the redraw waits until
        // the parent pager settles after a page selection.
        if (!artistAdapter.isSelected())
        {
            onEmpty();
        }
        else
        {
            addPageListener();
        }
    }
    
    @Subscribe
    public void onEvent(TypeHolder holder)
    {
        // Reacts only when the TypeHolder posted by MyMusicFragment's title tap or tab reselection
        // names this fragment's class.
        if (holder.getType().equals(this.getClass()))
        {
            recyclerView.smoothScrollToPosition(0);
            recyclerView.smoothScrollToPosition(0);
        }
    }
    
    // CALLBACK
    
    private class ArtistItemListener implements ItemActionListener
    {
        @Override
        public void onItemAdded(People item)
        {
            openArtist(item);
        }
        
        @Override
        public void onItemRemoved(People item)
        {
            // A tracking id of 0 leads to trackArtist; any other value leads to untrackArtist.
            if (item.getP13ns().getTrackingId() == 0)
                artistPresenter.trackArtist(item);
            else
                artistPresenter.untrackArtist(item);
        }
    }
    
    // EMPTY
    
    private void onEmpty()
    {
        // hideLoading runs after both branches, so every event that reaches here ends the loading
        // state.
        if (trackedArtists.isEmpty())
        {
            artistAdapter.setSelected(true);
            peoplesManager.loadSuggestedPeoples(true);
        }
        else
        {
            artistAdapter.setSelected(false);
            artistAdapter.setArtists(new ArrayList<People>(trackedArtists.values()));
            artistAdapter.notifyDataSetChanged();
        }
        
        hideLoading();
    }
    
    private void addPageListener()
    {
        // Registers at most one listener at a time, and only when hosted by MyMusicFragment, whose
        // viewPager field is read directly.
        if (pageChangeListener == null && getParentFragment() instanceof MyMusicFragment)
        {
            pageChangeListener = new ViewPager.OnPageChangeListener()
            {
                // Set by any page selection, so a drag that settles back on the same page without
                // a selection does not trigger the refresh.
                private boolean pageSelected = false;
                
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
                {
                }
                
                @Override
                public void onPageSelected(int position)
                {
                    pageSelected = true;
                }
                
                @Override
                public void onPageScrollStateChanged(int state)
                {
                    if (pageSelected && state == ViewPager.SCROLL_STATE_IDLE)
                    {
                        // The listener removes itself before refreshing, so it fires at most once
                        // per registration.
                        removePageListener();
                        onEmpty();
                    }
                }
            };
            
            ((MyMusicFragment) getParentFragment()).viewPager.addOnPageChangeListener(pageChangeListener);
        }
    }
    
    private void removePageListener()
    {
        // Clearing the field lets a later ArtistChange register a new listener.
        if (getParentFragment() instanceof MyMusicFragment && pageChangeListener != null)
        {
            ((MyMusicFragment) getParentFragment()).viewPager.removeOnPageChangeListener(pageChangeListener);
            pageChangeListener = null;
        }
    }
    
    // ORIENTATION-SWITCH
    
    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        
        // The layout manager and span lookup are rebuilt from the column resource, which may give
        // a different count after the change; the old manager would keep its old span count.
        layoutManager = new GridLayoutManager(getActivity(), getResources().getInteger(R.integer.columnNumberTileArtists));
        
        if (getResources().getInteger(R.integer.columnNumberTileArtists) > 0)
        {
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup()
            {
                @Override
                public int getSpanSize(int position)
                {
                    return (position == 0) ? getResources().getInteger(R.integer.columnNumberTileArtists) : 1;
                }
            });
        }
        
        recyclerView.setLayoutManager(layoutManager);
        artistAdapter.notifyDataSetChanged();
    }
}
