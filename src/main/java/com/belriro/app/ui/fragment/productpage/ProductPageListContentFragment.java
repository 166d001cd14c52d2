/*
 * Shows a playlist's tracks as a staggered grid and keeps that list in step with events from the
 * event bus. setPlaylist must run before the view is built, because onCreateView and onResume read
 * the playlist and the track list it creates. On the first resume outside product-page mode, the
 * fragment asks the PlaylistsManager for tracks at offset 0. Each ShowPage reply whose page
 * matches this fragment's id is appended, and further pages are requested until a reply says there
 * are none; only then is the adapter filled. Other bus events highlight, remove or refresh rows,
 * rename the playlist, close the fragment, or pick the next track to play.
 */
package com.belriro.app.ui.fragment.productpage;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.squareup.otto.Subscribe;
import com.belriro.app.AnalyticsManager;
import com.belriro.app.R;
import com.belriro.app.BelriRoApplication;
import com.belriro.app.NetworkStatus;
import com.belriro.app.chromecast.CastIntentFactory;
import com.belriro.app.chromecast.CastManager;
import com.belriro.app.model.Playlist;
import com.belriro.app.model.content.Content;
import com.belriro.app.network.model.EmptyBody;
import com.belriro.app.network.model.EmptyCallback;
import com.belriro.app.network.model.EmptyPing;
import com.belriro.app.network.model.EmptyResult;
import com.belriro.app.network.model.LabeledTimestamp;
import com.belriro.app.network.model.OffsetHolder;
import com.belriro.app.network.model.PagingToken;
import com.belriro.app.network.model.ShowPage;
import com.belriro.app.network.model.ShowResponse;
import com.belriro.app.network.model.TimeRange;
import com.belriro.app.network.model.TimeoutHolder;
import com.belriro.app.network.model.TimedFlag;
import com.belriro.app.network.managers.PlaylistsManager;
import com.belriro.app.service.VideoPlayerService;
import com.belriro.app.ui.PlaylistMenuController;
import com.belriro.app.ui.RootActivity;
import com.belriro.app.ui.adapter.TrackListAdapter;
import com.belriro.app.ui.fragment.menu.MenuElliptiqueFragment;
import com.belriro.app.ui.listener.TrackActionListener;
import com.belriro.app.utils.AppUtils;
import com.belriro.app.utils.InfiniteScrollListener;
import com.belriro.app.utils.SpaceItemDecoration;
import com.belriro.app.utils.ToastHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.inject.Inject;

import static com.belriro.app.ui.viewholder.TileViewHolder.ItemType.ITEM_THUMBNAIL;
import timber.log.Timber;

/**
 * Acts as the adapter's TrackActionListener, so taps on a track arrive in onTrackAction.
 */
public class ProductPageListContentFragment extends ProductPageBaseFragment implements TrackActionListener  {

    /**
     * Set by the inject call in onCreateView and used for every track page request, so it is
     * usable only after the view has been created.
     */
    @Inject
    PlaylistsManager presenter;

    /**
     * Null until onCreateView; several handlers use it without a null check, so they assume the
     * view exists.
     */
    @Nullable
    protected TrackListAdapter adapter;
    private StaggeredGridLayoutManager layoutManager;
    protected Playlist playlist;
    /**
     * This fragment's id, taken in onCreateView. It tags each page request and filters ShowPage
     * replies, so pages meant for other fragments are ignored.
     */
    private int containerId;
    /**
     * Guards the initial load in onResume so it starts once. It is cleared when that load begins,
     * when the last page arrives, and on any ShowResponse.
     */
    private boolean needsLoad = true;
    /**
     * Chooses between the user-playlist and editor-playlist request methods; set by setPlaylist.
     */
    private boolean isOwnPlaylist = true;

    /**
     * Accumulates pages as they arrive and is the list the adapter shows. setPlaylist replaces it
     * with an empty list.
     */
    protected List<Content> contentList;

    /**
     * Picks the id used for requests: the playlist id for a user playlist, otherwise its editor
     * id. This must be called before the view is created, since onCreateView dereferences
     * playlist.
     */
    public void setPlaylist(@NonNull Playlist name) {
        playlist = name;
        if(playlist.isUserPlaylist()) {
            argPlaylistId = playlist.getId();
            isOwnPlaylist = true;
        } else {
            argPlaylistId = playlist.getEditoId();
            isOwnPlaylist = false;
        }
        contentList = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        BelriRoApplication.getInstance().getAppComponent().inject(this);

        // The column count comes from a resource, so it can differ with screen size or
        // orientation.
        layoutManager = new StaggeredGridLayoutManager(getResources().getInteger(R.integer.columnNumberTileMovie), StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new SpaceItemDecoration(getResources().getDimensionPixelSize(R.dimen.spacing)));
        recyclerView.addOnScrollListener(new InfiniteScrollListener() {

            @Override
            protected void onEndReached(){
            }
        });

        // Only a user playlist passes its id to the adapter; editor playlists pass -1.
        if(playlist.isUserPlaylist()) {
            adapter = new TrackListAdapter(this, true, ITEM_THUMBNAIL, argPlaylistId);
        } else {
            adapter = new TrackListAdapter(this, true, ITEM_THUMBNAIL, -1);
        }

        recyclerView.setAdapter(adapter);
        hideAudioOnlyIcon();
        onEmpty();
        titleView.setText(playlist.getTitle());
        artistView.setText("");
        overflowButton.setVisibility(View.GONE);

        // getId returns the layout id or the container id the fragment was added with, which is
        // used here as the page tag.
        containerId = getId();
        return view;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Fullscreen in landscape, normal window in portrait.
        if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }else {
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        applyConfigLayout(newConfig);

        // A new layout manager is built so the column count is re-read under the new
        // configuration, and then the adapter is redrawn.
        layoutManager = new StaggeredGridLayoutManager(getResources().getInteger(R.integer.columnNumberTileMovie), StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter.notifyDataSetChanged();
    }


    @Override
    public void onResume() {
        super.onResume();

        // In product-page mode the audio-only state is shown and the back button hidden, and the
        // load at the end of this method is skipped.
        if(productPageMode) {
            showAudioOnlyIcon();
            hideBackButton();
            bus.post(new EmptyCallback());
        }

        // contentList may still be empty here while pages are in flight; ShowPage refreshes the
        // adapter once the last page arrives.
        adapter.setTracks(contentList);

        // The selection is synced only in audio-only mode, from the video player service. Without
        // that service no row is highlighted.
        if(audioOnlyIcon.getVisibility()== View.VISIBLE) {
            VideoPlayerService mVideoPlayerService = ((RootActivity) getActivity()).getPlayerService();
            if(mVideoPlayerService!=null) {
                adapter.setSelectedIndex(mVideoPlayerService.getCurrentIndex());
            } else {
                adapter.setSelectedIndex(-1);
            }
        }

        adapter.notifyDataSetChanged();

        // The playlist is stored as the button's tag and read back on click. A rename through
        // LabeledTimestamp edits this same object, so the menu sees the new title.
        overflowButton.setTag(playlist);
        overflowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Playlist playlistTag = (Playlist) view.getTag();

                // Tablets get a popup menu anchored to the button. Phones get a menu fragment
                // added to R.id.container_menu and put on the back stack, so Back closes it.
                if(AppUtils.isTablet(getContext())) {
                    new PlaylistMenuController(getActivity(), overflowButton, playlistTag, true).show();
                } else {
                    Fragment f = new MenuElliptiqueFragment();
                    FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();

                    Bundle bundle = new Bundle();
                    bundle.putSerializable("BUNDLE_PLAYLIST", playlistTag);
                    bundle.putLong("BUNDLE_FROMPUSERPLAYLIST", -1);

                    f.setArguments(bundle);
                    ft.setCustomAnimations(R.anim.enter_from_down, R.anim.exit_from_up, R.anim.enter_from_up, R.anim.exit_from_down);
                    ft.add(R.id.container_menu, f);
                    ft.addToBackStack(null);
                    ft.commit();
                }
            }
        });

        if(productPageMode) {
            overflowButton.setVisibility(View.VISIBLE);
        }

        // The analytics tag is sent on every resume, falling back to a fixed label when playlist
        // is null; editor playlists also send a screen view.
        HashMap<String, Object> options = new HashMap<>();
        String name = "playlistName empty";
        if(playlist != null) {
            name = playlist.getTitle();
        }
        options.put("PlaylistName", name);
        AnalyticsManager.getInstance().logAzureTag(getActivity(), "playlists_page", options);

        if(!isOwnPlaylist) {
            AnalyticsManager.getInstance().sendScreen(AnalyticsManager.ScreenName.PRODUCT_PAGE_PLAYLIST, name);
        }

        // Loads only outside product-page mode and only once per load chain, starting at
        // offset 0.
        if(!productPageMode) {
            if (needsLoad) {
                needsLoad = false;
                if (isOwnPlaylist) {
                    presenter.loadPlaylistTracksDetailed(argPlaylistId, containerId, 0);
                    // The loading indicator stays until hideLoading runs in ShowPage after the
                    // last page.
                    showLoading();
                } else {
                    presenter.loadEditorPlaylistTracksDetailed(argPlaylistId, containerId, 0);
                    showLoading();
                }
            }
        }
    }

    @Subscribe
    public void onEvent(PagingToken paging) {
        // The event's content id is compared; only the first matching row is refreshed.
        for(Content content : adapter.getTracks()) {
            if(content.getContentId() == paging.getContentId()) {
                int index = adapter.getTracks().indexOf(content);
                adapter.notifyItemChanged(index);
                break;
            }
        }
    }

    @Subscribe
    public void onEvent(ShowPage event) {
        // Replies for other containers are ignored.
        if(event.getPage() == containerId) {
            for(Content content : event.getShows()) {
                contentList.add(content);
            }

            // The next offset is the number of tracks loaded so far. For example, after a first
            // page of 20 tracks the next request starts at 20.
            if(event.getHasMore()) {
                if (isOwnPlaylist) {
                    presenter.loadPlaylistTracksDetailed(argPlaylistId, containerId, contentList.size());
                } else {
                    presenter.loadEditorPlaylistTracksDetailed(argPlaylistId, containerId, contentList.size());
                }
            } else {
                // Only after the last page does the adapter receive the list and the loading
                // indicator go away.
                hideLoading();

                adapter.setTracks(contentList);
                adapter.notifyDataSetChanged();
                needsLoad = false;

                // When a cast session is active, a copy of the whole list is queued on the cast
                // device starting at index 0, and a toast names the device.
                if(((RootActivity)getActivity()).isCastActive()) {
                    ArrayList<Content> newList = new ArrayList<>();
                    newList.addAll(contentList);
                    Intent castIntent = CastIntentFactory.createQueueIntent(getActivity(), newList, 0);
                    getActivity().startService(castIntent);
                    bus.post(new EmptyPing());

                    ToastHelper.showShortToast(getActivity(), String.format(
                            getResources().getString(R.string.Player_label_CastingDevice), CastManager.INSTANCE.getDeviceName()));
                }
            }
        }
    }

    @Subscribe
    public void onEvent(ShowResponse event) {
        // A value of 0 skips highlighting.
        if(sessionResumeTime != 0) {
            adapter.highlightContent(sessionResumeTime);
        }

        needsLoad = false;
    }

    @Subscribe
    public void onEvent(TimeRange event) {
        // Removal runs only while the audio-only icon is hidden; otherwise the event is ignored
        // entirely.
        if(audioOnlyIcon.getVisibility() != View.VISIBLE) {
            adapter.getSelectedIndex();
            int toDelete = -1;
            // Only the first track with the event's content id is removed, and its old position is
            // kept for the removal animation. The toast below is shown even when no track matched.
            for(int i=0; i<contentList.size(); i++) {
                Content content = contentList.get(i);
                if(content.getContentId() == event.getContentId()) {
                    contentList.remove(content);
                    toDelete = i;
                    break;
                }
            }
            adapter.setTracks(contentList);
            if(toDelete >= 0) {
                adapter.notifyItemRemoved(toDelete);
            }
            ToastHelper.showShortToast(getContext(), getString(R.string.BSG_label_TrackDeleted));
        }
    }

    @Subscribe
    public void onEvent(final TimedFlag nextContentPlayedEvent) {
        if(nextContentPlayedEvent == null) {
            Timber.w("nextContentPlayedEvent is null...");
        } else {
            Timber.d("ProductPageListContentFragment : NextContentPlayedEvent " + nextContentPlayedEvent.getContentId());

            // Highlighting happens only when the flag is set and the adapter exists, and the
            // ShowResponse only when the track is in this list.
            if(nextContentPlayedEvent.getFlag()) {
                if (adapter != null) {
                    adapter.highlightContent(nextContentPlayedEvent.getContentId());
                    if (adapter.getSelectedIndex() >= 0) {
                        bus.post(new ShowResponse(adapter.getTracks(), (int)adapter.getSelectedIndex()));
                    }
                }
            }
        }
    }

    @Subscribe
    public void onEvent(TimeoutHolder timeout) {
        // Ignored for a null event or before the adapter exists.
        if(timeout != null && adapter != null) {
            adapter.highlightContent(timeout.getContentId());
        }
    }

    @Subscribe
    public void onEvent(LabeledTimestamp event) {
        Timber.d("Rename playlist  " + titleView.getText() + " to " + event.getTitle());
        titleView.setText(event.getTitle());
        // Updating the playlist object keeps the new title for the overflow menu and for a later
        // onCreateView.
        playlist.setTitle(event.getTitle());
    }


    @Subscribe
    public void onEvent(OffsetHolder offset) {
        // Removes this fragment, then also pops the top back-stack entry.
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.remove(this);
        ft.commit();
        fm.popBackStack();
    }

    @Subscribe
    public void onEvent(EmptyResult event) {
        if(adapter != null) {
            // With shuffle on, a shuffled index is chosen. Otherwise an index past the end
            // wraps to 0 when looping and becomes -1 when not. For example, with 5 tracks and
            // index 4 selected, next is 5, which gives 0 or -1.
            int nextIndex = (int)adapter.getSelectedIndex() + 1;
            NetworkStatus networkStatus = new NetworkStatus(getActivity());
            if(networkStatus.isShuffle() && !adapter.getTracks().isEmpty()) {
                nextIndex = AppUtils.nextShuffledIndex((int)adapter.getSelectedIndex(), adapter.getItemCount(),
                        adapter.getTracks().get(0).getContentId(), networkStatus.isLoop());
            } else if(nextIndex > adapter.getTracks().size()-1) {
                if(networkStatus.isLoop()) {
                    nextIndex = 0;
                } else {
                    nextIndex = -1;
                }
            }

            // This range check also catches a shuffled index outside the list. Any out-of-range
            // value posts EmptyBody instead of a ShowResponse.
            if(nextIndex >= 0 && nextIndex <= adapter.getItemCount()-1) {
                adapter.highlightContent(adapter.getTracks().get(nextIndex).getContentId());
                bus.post(new ShowResponse(adapter.getTracks(), nextIndex));
            } else {
                bus.post(new EmptyBody());
            }
        }
    }


    @Override
    public void onTrackAction(Content content) {

        // On tablets the fullscreen flag is re-applied from the current orientation, in the same
        // way as onConfigurationChanged.
        if(AppUtils.isTablet(getActivity()) ) {
            if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }else {
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }

        adapter.highlightContent(content.getContentId());

        titleView.setText(playlist.getTitle());
        overflowButton.setVisibility(View.VISIBLE);
        // The first tap, while the audio-only icon is hidden, records the playlist as the play
        // source, posts a ShowResponse and switches to the audio-only state. Later taps post a
        // ShowResponse with the extra true argument instead.
        if (audioOnlyIcon.getVisibility() != View.VISIBLE) {
            ((RootActivity) getActivity()).setSourceType("playlist");
            ((RootActivity) getActivity()).setPlaylistSource(playlist);
            bus.post(new ShowResponse(adapter.getTracks(), (int) adapter.getSelectedIndex()));

            showAudioOnlyIcon();
            hideBackButton();
            bus.post(new EmptyCallback());
        } else {
            bus.post(new ShowResponse(adapter.getTracks(), (int) adapter.getSelectedIndex(), true));
        }
    }
}
