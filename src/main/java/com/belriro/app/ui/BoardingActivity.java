/*
 * Onboarding screen that shows a grid of most_watched artists and lets the user follow them before
 * moving on to RootActivity. Artists arrive through the MediaList event, are merged by id into
 * selectedArtists and pushed to the adapter. Taps go through ArtistClickHandler, which tracks or
 * untracks an artist and records it in pendingArtists. The size of pendingArtists controls the
 * footer, an automatic jump forward at ten, and whether onStop keeps or undoes the follows.
 * Loading starts in onResume and continues on scroll, with a retry dialog when offline.
 */
package com.belriro.app.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.squareup.otto.Subscribe;
import com.belriro.app.AnalyticsManager;
import com.belriro.app.R;
import com.belriro.app.BelriRoApplication;
import com.belriro.app.model.People;
import com.belriro.app.network.NetworkMonitor;
import com.belriro.app.network.model.MediaList;
import com.belriro.app.network.managers.PeoplesManager;
import com.belriro.app.network.managers.TrackingManager;
import com.belriro.app.ui.listener.ItemActionListener;
import com.belriro.app.ui.adapter.ArtistsAdapter;
import com.belriro.app.ui.viewholder.TileViewHolder;
import com.belriro.app.utils.AppPrefs;
import com.belriro.app.utils.InfiniteScrollListener;
import com.belriro.app.utils.SpaceItemDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import javax.inject.Inject;

import util.log.Logger;

public class BoardingActivity extends ContentActivity implements NetworkMonitor.NetworkStateListener {

    @Inject
    PeoplesManager artistLoader;

    @Inject
    TrackingManager followManager;

    @Bind(R.id.activity_onboarding_footer)
    RelativeLayout footer;

    private RecyclerView recyclerView;
    private GridLayoutManager gridLayoutManager;
    private ArtistsAdapter artistAdapter;
    /**
     * Every artist loaded so far, keyed by people id, so repeated pages add no duplicate tiles and
     * tiles keep their first-seen order.
     */
    private LinkedHashMap<Long, People> selectedArtists;
    /**
     * Artists followed during this visit, without duplicates; its size drives the footer and the
     * keep-or-undo rule in onStop.
     */
    private ArrayList<People> pendingArtists;

    public BoardingActivity() {

        selectedArtists = new LinkedHashMap<>();
        pendingArtists = new ArrayList<>();
    }

    @Override
    public void onStop() {

        // Fewer than three follows are rolled back on stop. With two tracked artists, both are
        // untracked, the list is emptied and the adapter's tracking ids are reset; three or more
        // are kept.
        if (pendingArtists.size() < 3) {
            for (People artist : pendingArtists) {
                followManager.untrackArtist(artist);
            }
            pendingArtists.clear();
            artistAdapter.resetTrackingIds();
        }
        super.onStop();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getLayoutInflater().inflate(R.layout.activity_onboarding, rootContainer);
        // Injection must come before refreshToken, because artistLoader and followManager are
        // injected fields.
        BelriRoApplication.getInstance().getAppComponent().inject(this);
        artistLoader.refreshToken();
        // Binding after the layout is inflated into rootContainer fills the footer and, through
        // the parent binder, the base status-bar fields.
        ButterKnife.bind(this);
        // Replaces the class-based name set in the constructor before BaseActivity reports it in
        // onResume.
        screenName = "onboarding_page";
        artistAdapter = new ArtistsAdapter(new ArtistClickHandler(), true, TileViewHolder.ItemType.ITEM_MINI);
        // The column count comes from resources, so it can differ per configuration.
        gridLayoutManager = new GridLayoutManager(this, getResources().getInteger(R.integer.columnNumberTileArtists));
        footer.setVisibility(View.INVISIBLE);
        recyclerView = (RecyclerView) findViewById(R.id.dummyfrag_scrollableview);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.addItemDecoration(new SpaceItemDecoration(getResources().getDimensionPixelSize(R.dimen.spacing)));
        recyclerView.setAdapter(artistAdapter);
        recyclerView.setItemAnimator(null);
        recyclerView.addOnScrollListener(new InfiniteScrollListener() {

            @Override
            protected void onEndReached() {
                // Each time the end of the list is reached, another page is requested; the flag
                // passed is true only while no artist has been loaded yet.
                artistLoader.loadPeoples("most_watched", selectedArtists.size() == 0);
            }
        });
        AppPrefs.setGoToBoarding(this, true);
    }

    @Override
    public void onNetworkStateChanged(boolean isConnected, boolean isInit) {
        // Only logs; no state changes here.
        Logger.e("onNetworkConnectionChanged");
        if (isConnected) {
            Logger.e("onNetworkConnectionChanged :: isConnected");
        } else {
            Logger.e("onNetworkConnectionChanged :: isNotConnected");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers this screen as NetworkMonitor's primary listener and discards pending requests
        // before checking the current state.
        NetworkMonitor.setPrimaryListener(this);
        NetworkMonitor.clearPendingRequests();
        NetworkMonitor.updateLastState();
        if (NetworkMonitor.isNetworkConnected()) {
            artistLoader.loadPeoples("most_watched", selectedArtists.size() == 0);
        } else {
            showNoConnectionDialog();
        }
    }

    void showNoConnectionDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.BlackDialog);
        builder.setTitle(R.string.OFF_head_LostConnectionpopup);
        builder.setMessage(getResources().getString(R.string.Player_alert_NoConnection));
        final AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        // Retry reloads if the network is back and otherwise opens a fresh copy of this dialog;
        // either way the current dialog is dismissed.
        dialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.BSG_btn_Retry), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface paramDialogInterface, int which) {
                if (NetworkMonitor.isNetworkConnected()) {
                    artistLoader.loadPeoples("most_watched", selectedArtists.size() == 0);
                } else {
                    showNoConnectionDialog();
                }
                paramDialogInterface.dismiss();
            }
        });
        // Cancelling with back calls onBackPressed, which this class leaves empty, so the dialog
        // closes and the screen stays.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                onBackPressed();
            }
        });
        dialog.show();
    }

    @Subscribe
    public void onEvent(MediaList list) {
        // Empty pages are ignored. Otherwise each artist is put by id, so a repeated id keeps its
        // place but takes the newer object, and the adapter gets a fresh list of all values with a
        // full refresh.
        if (!list.getMediaList().isEmpty()) {
            final List<People> datas = list.getMediaList();
            for (People people : datas) {
                selectedArtists.put(people.getPeopleId(), people);
            }
            artistAdapter.setItems(new ArrayList<>(selectedArtists.values()));
            artistAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A new grid manager re-reads the column count for the new configuration.
        gridLayoutManager = new GridLayoutManager(this, getResources().getInteger(R.integer.columnNumberTileArtists));
        recyclerView.setLayoutManager(gridLayoutManager);
        artistAdapter.notifyDataSetChanged();

    }

    private class ArtistClickHandler implements ItemActionListener {

        @Override
        public void onItemAdded(People item) {
            updateSelection(item);
        }

        @Override
        public void onItemRemoved(People item) {
            updateSelection(item);
        }

        /**
         * Taps made while offline are ignored. A tracking id of 0 makes the tap follow the artist;
         * any other value unfollows it and drops it from pendingArtists.
         */
        private void updateSelection(People artist) {
            if (NetworkMonitor.isNetworkConnected()) {
                if (artist.getP13ns().getTrackingId() == 0) {
                    followManager.trackArtist(artist);
                    if (!pendingArtists.contains(artist)) {
                        pendingArtists.add(artist);
                    }
                } else {
                    followManager.untrackArtist(artist);
                    if (pendingArtists.contains(artist)) {
                        pendingArtists.remove(artist);
                    }
                }
                updateFooter();
            }
        }
    }

    private void updateFooter() {

        // Ten or more follows go straight on, 3 to 9 show the footer, and 0 to 2 hide it while
        // keeping its space; for example, a count of 4 makes the footer visible.
        int counter = pendingArtists.size();
        if (counter > 9) {
            onClickNextBtn();
        } else if (counter > 2) {
            footer.setVisibility(View.VISIBLE);
        } else {
            footer.setVisibility(View.INVISIBLE);
        }
        Logger.e("counter : " + counter);

    }

    private void trackFollowedArtists() {
        // Names are joined with commas, so A and B give A,B; with no follows the event is logged
        // with null data.
        HashMap<String, Object> data = null;
        if (!pendingArtists.isEmpty()) {
            data = new HashMap<>();
            String artists = pendingArtists.get(0).getDisplayName();
            for (int i = 1; i < pendingArtists.size(); i++) {
                artists += "," + pendingArtists.get(i).getDisplayName();
            }
            data.put("name", artists);
        }
        AnalyticsManager.getInstance().logAzureTag(this, "onboarding_page_follow_artist", data);
    }

    @OnClick(R.id.activity_onboarding_next_btn)
    public void onClickNextBtn() {
        // Logs the follows before leaving; finish then leads to onStop, where the size of
        // pendingArtists decides whether they are kept.
        trackFollowedArtists();
        Intent rootActivity = new Intent(BoardingActivity.this, RootActivity.class);
        startActivity(rootActivity);
        finish();
    }

    /**
     * Left empty, so back does nothing on this screen, not even the drawer closing from
     * BaseActivity.
     */
    @Override
    public void onBackPressed() {

    }

}
