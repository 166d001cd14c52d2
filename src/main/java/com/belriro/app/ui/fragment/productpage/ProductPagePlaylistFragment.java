/*
 * Shows the product page for one playlist. onEmpty uses the playlist passed in the arguments, or
 * requests it by id and builds the page again when a Playlist event arrives; both paths fill the
 * title, pager and analytics. Other bus events rename the title, remove the page, or flag a reload
 * when a track of this playlist starts in this pager.
 */
package com.belriro.app.ui.fragment.productpage;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.squareup.otto.Subscribe;
import com.belriro.app.AnalyticsManager;
import com.belriro.app.R;
import com.belriro.app.BelriRoApplication;
import com.belriro.app.model.Playlist;
import com.belriro.app.network.managers.PlaylistsManager;
import com.belriro.app.network.model.LabeledTimestamp;
import com.belriro.app.network.model.OffsetHolder;
import com.belriro.app.network.model.TrackHolder;
import com.belriro.app.network.model.TrackSession;
import com.belriro.app.ui.PlaylistMenuController;
import com.belriro.app.ui.fragment.menu.MenuElliptiqueFragment;
import com.belriro.app.utils.AppUtils;

import java.util.HashMap;
import timber.log.Timber;

public class ProductPagePlaylistFragment extends ProductPageFragment {

    /**
     * Only used when the arguments carry no playlist.
     */
    PlaylistsManager playlistService;

    private long playlistId;
    private String playlistType;
    private Playlist playlist;

    private boolean pendingReload = false;

    /**
     * The view returned by the superclass is discarded; this layout is inflated and returned
     * instead, after injection and before binding.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.activity_productpage, container, false);
        BelriRoApplication.getInstance().getAppComponent().inject(this);

        if (AppUtils.isTablet(getActivity())) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
        }

        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Without a playlist argument the pager is still built now, with type and id at their unset
     * values (null and 0 for a new fragment) and no playlist. It is built again once the requested
     * playlist arrives.
     */
    @Override
    protected void onEmpty() {
        Bundle bundle = getArguments();
        fromMiniPlayer = bundle.getBoolean("FROM_MINI_PLAYER");
        playlist = (Playlist) bundle.getSerializable("BUNDLE_KEY_PLAYLIST");

        if (playlist != null) {
            playlistId = playlist.getId();
            // True maps to TYPE_PLAYLIST_EDITOS and false to TYPE_PLAYLIST_USER. onEvent(Playlist)
            // repeats this mapping and must stay in step with it.
            if (playlist.isUserPlaylist()) {
                playlistType = "TYPE_PLAYLIST_EDITOS";
            } else {
                playlistType = "TYPE_PLAYLIST_USER";
            }

            // The two-line title limit is set only on this path, not when the playlist comes by
            // event.
            title.setMaxLines(2);
            title.setText(playlist.getTitle());
        } else {
            playlistService.loadPlaylistById(bundle.getLong("BUNDLE_KEY_PLAYLIST_ID"));

        }

        setupPager(playlistType, playlistId, 0, playlist);

        HashMap<String, Object> o = new HashMap<>();
        // This name is logged when the playlist is not yet loaded, so the tag is sent in both
        // cases.
        String name = "playlistName empty";
        if (playlist != null) {
            name = playlist.getTitle();
        }
        o.put("PlaylistName", name);

        AnalyticsManager.getInstance().logAzureTag(getActivity(), "playlists_page", o);


        // The screen is sent only for playlists whose hasPlaylistId() is false.
        if (playlist != null && !playlist.hasPlaylistId()) {
            AnalyticsManager.getInstance().sendScreen(AnalyticsManager.ScreenName.PRODUCT_PAGE_PLAYLIST, name);
        }
    }

    @Override
    public void sendStateIfNeeded() {
        super.sendStateIfNeeded();
    }

    /**
     * Takes any non-null Playlist posted on the bus, with no id check, and redoes the header,
     * pager and analytics of onEmpty.
     */
    @Subscribe
    public void onEvent(Playlist playlist) {
        Timber.d("onEvent- PlaylistEdito");

        if (playlist != null) {
            this.playlist = playlist;

            playlistId = this.playlist.getId();
            if (this.playlist.isUserPlaylist()) {
                playlistType = "TYPE_PLAYLIST_EDITOS";
            } else {
                playlistType = "TYPE_PLAYLIST_USER";
            }

            title.setText(this.playlist.getTitle());
            setupPager(playlistType, playlistId, 0, this.playlist);

            HashMap<String, Object> o = new HashMap<>();
            String name = "playlistName empty";
            if (this.playlist != null) {
                name = this.playlist.getTitle();
            }
            o.put("PlaylistName", name);

            AnalyticsManager.getInstance().logAzureTag(getActivity(), "playlists_page", o);

            if (this.playlist != null && !this.playlist.hasPlaylistId()) {
                AnalyticsManager.getInstance().sendScreen(AnalyticsManager.ScreenName.PRODUCT_PAGE_PLAYLIST, name);
            }
        }
    }

    @Subscribe
    public void onEvent(TrackSession trackSession) {
        Timber.d("onEvent- Track");

        // Reacts only when the session's playlist id equals this playlist's id and its fragment tag
        // belongs to this pager.
        if ((trackSession.getPlaylistId() == playlistId && pagerAdapter.hasTag(trackSession.getFragmentTag()))) {
            pendingReload = true;
            // Asks for related content of the playing track. The next TrackHolder with a track
            // clears the flag, and nothing else here reads it.
            contentLoader.loadContentRelatedDefault(trackSession.getTrack().getContentId());
        }
    }

    @Subscribe
    public void onEvent(TrackHolder contentEvent) {
        Timber.d("onEvent- ContentEvent");

        if (pendingReload && contentEvent.getTrack() != null) {
            pendingReload = false;
        }
    }

    /**
     * Tablets show the playlist menu controller over the existing menu view. Phones slide a
     * MenuElliptiqueFragment into container_menu on the back stack.
     */
    @OnClick(R.id.activity_productpage_overflow)
    public void onClickMenu() {
        if (AppUtils.isTablet(getContext())) {
            PlaylistMenuController playlistMenuController = new PlaylistMenuController(getActivity(), menu, playlist, true);
            playlistMenuController.show();
        } else {
            Fragment fragmentMenu = new MenuElliptiqueFragment();
            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
            Bundle bundle = new Bundle();
            bundle.putSerializable("BUNDLE_PLAYLIST", playlist);
            bundle.putLong("BUNDLE_FROMPUSERPLAYLIST", -1L);
            fragmentMenu.setArguments(bundle);
            transaction.setCustomAnimations(R.anim.enter_from_down, R.anim.exit_from_up, R.anim.enter_from_up, R.anim.exit_from_down);
            transaction.add(R.id.container_menu, fragmentMenu);
            transaction.addToBackStack(null);
            transaction.commit();
        }
    }

    /**
     * Any LabeledTimestamp on the bus renames the title; nothing ties the event to this playlist.
     */
    @Subscribe
    public void onEvent(LabeledTimestamp labeledTimestamp) {
        Timber.d("Rename playlist  " + title.getText() + " to " + labeledTimestamp.getTitle());
        title.setText(labeledTimestamp.getTitle());
    }

    /**
     * Needs an attached activity. The removal and the back-stack pop are both queued and run after
     * this handler returns, in that order.
     */
    @Subscribe
    public void onEvent(OffsetHolder offsetHolder) {
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.remove(this);
        ft.commit();
        fm.popBackStack();
    }

    @Override
    public void onPause() {
        super.onPause();

    }


}
