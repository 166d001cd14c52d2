/*
 * Shows a grid of last played content that slides in and closes through the toolbar back button,
 * or closes by itself when nothing has been played. onCreateView injects, binds views, posts
 * FavouriteState(true) and starts the WatchingManager load. onLoaded and the animation callbacks
 * can arrive in either order, and refreshIfReady fills the adapter only after both have happened.
 * Closing pops the back stack and posts FavouriteState(false), pairing with the post made on
 * creation. Playlists added or removed in the list are passed on to TrackingManager.
 */
package com.belriro.app.ui.fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.belriro.app.R;
import com.belriro.app.BelriRoApplication;
import com.belriro.app.model.Playlist;
import com.belriro.app.model.content.Content;
import com.belriro.app.network.managers.SearchManager;
import com.belriro.app.network.managers.TrackingManager;
import com.belriro.app.network.managers.WatchingManager;
import com.belriro.app.network.model.FavouriteState;
import com.belriro.app.ui.listener.GenericListener;
import com.belriro.app.ui.listener.TrackSelectListener;
import com.belriro.app.utils.SpaceItemDecoration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class SeeAllLastPlayedFragment extends BusFragment implements WatchingManager.WatchingListener, TrackSelectListener {

    @Bind(R.id.see_all_recycler)
    RecyclerView mRecycler;

    @Bind(R.id.see_all_toolbar_back)
    ImageButton mBackButton;
    @Bind(R.id.see_all_toolbar_title)
    TextView mTitleView;
    @Bind(R.id.see_all_toolbar)
    Toolbar mToolbar;

    /**
     * trackLoader and playlistManager are used only after the component inject call in
     * onCreateView; nothing in this class assigns them.
     */
    SearchManager trackRepository;
    WatchingManager trackLoader;
    TrackingManager playlistManager;

    private ContentListAdapter adapter;

    /**
     * Stays null until onLoaded runs; refreshIfReady treats null as data not yet arrived, so an
     * empty list still counts as loaded.
     */
    private List<Content> lastPlayedTracks;

    /**
     * Set false for every new view and true when the enter transition finishes; this is the other
     * half of the readiness check.
     */
    private boolean animationDone;
    private static LinkedHashMap<Long, Content> tracksById = new LinkedHashMap<>();
    private SpaceItemDecoration spaceDecoration;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View root = inflater.inflate(R.layout.fragment_see_all, container, false);

        // Injection comes before any use of trackLoader below.
        BelriRoApplication.getInstance().getAppComponent().inject(this);

        ButterKnife.bind(this, root);

        bus.post(new FavouriteState(true));
        // Reset here because a fragment coming back from the back stack gets a new view and has to
        // wait for its animation again.
        animationDone = false;

        mBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().getSupportFragmentManager().popBackStack();
                bus.post(new FavouriteState(false));
            }
        });

        // The adapter exists before the load starts, so refreshIfReady always has one to fill.
        adapter = new ContentListAdapter(new AdapterListener(), getActivity(), this, null);
        mRecycler.setAdapter(adapter);
        // The loading indicator stays until refreshIfReady runs with both conditions met; onEmpty
        // closes the screen instead.
        showLoading();
        trackLoader.loadWatched(getActivity(), 0, this);
        setupRecycler();
        return root;
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        Animation animation;
        // Only the enter_from_right animation gets a listener that sets animationDone when it
        // ends. Any other transition uses the default animation, and an entering one counts as
        // done at once.
        if (nextAnim == R.anim.enter_from_right) {
            animation = AnimationUtils.loadAnimation(this.getActivity(), R.anim.enter_from_right);

            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    animationDone = true;
                    refreshIfReady();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        } else {
            animation = super.onCreateAnimation(transit, enter, nextAnim);
            if (enter) {
                animationDone = true;
                refreshIfReady();
            }
        }

        return animation;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setupRecycler();
    }

    private void setupRecycler() {
        // The column count comes from a resource that can differ by configuration, which is why
        // this runs again on configuration changes; with a value of 3, items are laid out three
        // per row.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), getResources().getInteger(R.integer.columnSeeAll));
        mRecycler.setLayoutManager(layoutManager);
        // The old decoration is removed before the new one is added; otherwise each rotation would
        // stack another spacing pass and widen the gaps.
        if (spaceDecoration != null) {
            mRecycler.removeItemDecoration(spaceDecoration);
        }
        spaceDecoration = new SpaceItemDecoration(getResources().getDimensionPixelSize(R.dimen.spacing));
        mRecycler.addItemDecoration(spaceDecoration);
        mRecycler.setHasFixedSize(true);
        mTitleView.setText(R.string.BSG_label_LastPlayed);
    }

    @Override
    public void onLoaded(List<Content> tracks) {
        // Copied so that later changes to the caller's list do not change what gets appended.
        lastPlayedTracks = new ArrayList<>(tracks);
        refreshIfReady();
    }

    // Shows the tracks only once both the enter animation has ended and the data has arrived.
    private void refreshIfReady() {
        if (animationDone && lastPlayedTracks != null) {
            adapter.appendItems(lastPlayedTracks);
            adapter.notifyDataSetChanged();
            hideLoading();
        }
    }

    @Override
    public void onEmpty() {
        // With no last played content there is nothing to show, so the screen closes itself. An
        // answer that comes after Back has closed it finds no activity and is dropped.
        if (!isAdded()) {
            return;
        }
        getActivity().getSupportFragmentManager().popBackStack();
        bus.post(new FavouriteState(false));
    }

    @Override
    public void onTrackSelected(Content track) {
        openLastPlayed(track);
    }

    private class AdapterListener implements GenericListener {
        @Override
        public void onGenericAdded(Object item) {
            // Only Playlist items are tracked; other item types are ignored.
            if (item instanceof Playlist) {
                playlistManager.trackPlaylist((Playlist) item);
            }
        }

        @Override
        public void onGenericRemoved(Object item) {
            if (item instanceof Playlist) {
                playlistManager.untrackPlaylist((Playlist) item);
            }
        }
    }
}
