/*
 * Shows an action sheet for one content item or one playlist: a header with title, artist line,
 * artwork and duration, and below it a menu layout picked by playlist kind or content type.
 * onCreateView reads the arguments, injects the managers and binds the views. It then fills the
 * header and menu for whichever of content and playlist is present, and finally sizes the header
 * from ContentActivity's screenWidth and playerHeight. Each menu entry gets this fragment as its
 * click listener, and which entries show depends on follow, favourite, download, visitor-mode,
 * network and offline state. A click removes the fragment and passes the clicked view id, with the
 * content, playlist and source playlist id, to AppUtils.handleMenuAction.
 */
package com.belriro.app.ui.fragment.menu;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import javax.inject.Inject;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.belriro.app.R;
import com.belriro.app.BelriRoApplication;
import com.belriro.app.download.OfflineDownloads;
import com.belriro.app.model.ContentDetails;
import com.belriro.app.model.Playlist;
import com.belriro.app.model.content.Content;
import com.belriro.app.model.content.Musician;
import com.belriro.app.network.NetworkMonitor;
import com.belriro.app.network.managers.PlaylistsManager;
import com.belriro.app.network.managers.TrackingManager;
import com.belriro.app.ui.ContentActivity;
import com.belriro.app.ui.fragment.BusFragment;
import com.belriro.app.utils.AppPrefs;
import com.belriro.app.utils.AppUtils;
import com.belriro.app.utils.RoundedCornersTransform;
import com.brarolix.wedownloadmanager.DownloadQueueManager;

import util.log.Logger;

/**
 * The fragment is itself the click listener, so the single onClick serves every menu entry and
 * tells them apart only by view id.
 */
public class MenuElliptiqueFragment extends BusFragment implements View.OnClickListener {

    /**
     * Injected in onCreateView through the application component, so it is null before that call.
     */
    @Inject
    TrackingManager trackingManager;

    @Inject
    PlaylistsManager playlistsManager;

    /**
     * Looked up in onCreateView by the same id as menuContainer, so both fields point to one
     * FrameLayout, the one the chosen menu layout is appended to.
     */
    FrameLayout menuHolder;

    /**
     * Holds the share entry of the menu that was last set up; each branch that assigns it hides
     * the entry first.
     */
    TextView shareView;

    @Bind(R.id.menu_container)
    FrameLayout menuContainer;


    /**
     * Read from the arguments and may be null; when present it drives the content header and menu.
     */
    private Content content;


    private Playlist playlist;


    /**
     * Holds -1 when the argument is absent, and the track and movie menus hide "remove from
     * playlist" in that case.
     */
    private long fromUserPlaylistId;

    @Bind(R.id.menu_info_container)
    RelativeLayout containerInfo;

    @Bind(R.id.item_artistpage_picture)
    ImageView picture;

    @Bind(R.id.item_artistpage_title)
    TextView title;

    @Bind(R.id.item_artistpage_name)
    TextView subTitle;

    @Bind(R.id.item_artistpage_duration)
    TextView duration;

    @Bind(R.id.menu_elliptique_title)
    TextView subtitle;

    //For offline
    private boolean isOffline = false;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without attaching to container; the fragment manager adds the
        // returned view itself.
        View view = inflater.inflate(R.layout.fragment_elliptique_menu, container, false);
        // Injection has to come before any click, because onClick passes trackingManager and
        // playlistsManager on.
        BelriRoApplication.getInstance().getAppComponent().inject(this);

        // Binding must come before the header, menu and onEmpty steps below, which all use the
        // bound fields.
        ButterKnife.bind(this, view);

        // The arguments bundle is required: a fragment created without arguments throws a
        // NullPointerException here.
        Bundle b = getArguments();
        content = (Content) b.getSerializable("BUNDLE_CONTENT");
        playlist = (Playlist) b.getSerializable("BUNDLE_PLAYLIST");
        fromUserPlaylistId = b.getLong("BUNDLE_FROMPUSERPLAYLIST", -1);
        isOffline = b.getBoolean("BUNDLE_IS_OFFLINE", false);

        menuHolder = (FrameLayout) view.findViewById(R.id.menu_container);

        // The two checks are independent, so if both content and playlist are given, both menus
        // are appended to menuHolder; if neither is, only the header gets sized.
        if (content != null) {
            bindContentInfo();
            setupContentMenu(view);
        }
        if (playlist != null) {
            bindPlaylistInfo();
            setupPlaylistMenu(view);
        }

        onEmpty();

        return view;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Runs the header sizing again after a configuration change, so the header picks up
        // whatever values those static fields then hold.
        onEmpty();
    }


    /**
     * Gives the header box the width and height held in ContentActivity's static screenWidth and
     * playerHeight, so it matches the player area.
     */
    private void onEmpty() {
        RelativeLayout llEmpty = containerInfo;
        ViewGroup.LayoutParams params = containerInfo.getLayoutParams();

        params.width = ContentActivity.screenWidth;
        params.height = ContentActivity.playerHeight;

        llEmpty.setLayoutParams(params);
    }

    private void setupPlaylistMenu(View view) {
        //ACTION SHEET PLAYLIST
        View playlistLayout = null;
        // User playlists get the editable menu; all other playlists get the follow/unfollow menu.
        boolean isUserPlaylist = playlist.isUserPlaylist();
        if (isUserPlaylist) {
            subtitle.setText(R.string.BSG_label_UserPlaylistActions);
            // The menu is inflated with no parent and added to menuHolder before the lookups.
            // view.findViewById can only find the menu's entries once they are inside view's
            // hierarchy.
            playlistLayout = getActivity().getLayoutInflater().inflate(R.layout.menu_user_playlist, null);
            menuHolder.addView(playlistLayout);
            // The cancel entry is looked up with a null check, so a menu layout without it still
            // works; the other entries are dereferenced directly and must exist.
            TextView cancel = (TextView) view.findViewById(R.id.action_cancel_menu);
            if (cancel != null) {
                cancel.setOnClickListener(this);
            }

            TextView add_all_tracks_to_favorite;
            add_all_tracks_to_favorite = (TextView) view.findViewById(R.id.action_favorite_all_tracks_from_playlist);
            add_all_tracks_to_favorite.setOnClickListener(this);
            add_all_tracks_to_favorite.setVisibility(View.GONE);

            TextView add_all_tracks_fromplaylist_to_playlist;
            add_all_tracks_fromplaylist_to_playlist = (TextView) view.findViewById(R.id.action_add_all_tracks_fromplaylist_to_playlist);
            add_all_tracks_fromplaylist_to_playlist.setOnClickListener(this);
            add_all_tracks_fromplaylist_to_playlist.setVisibility(View.GONE);

            TextView edit_playlist = (TextView) view.findViewById(R.id.action_edit_playlist);
            edit_playlist.setOnClickListener(this);


            TextView rename_playlist = (TextView) view.findViewById(R.id.action_rename_playlist);
            rename_playlist.setOnClickListener(this);


            TextView share = (TextView) view.findViewById(R.id.action_share);
            share.setVisibility(View.GONE);
            shareView = share;

            TextView delete_playlist = (TextView) view.findViewById(R.id.action_delete_playlist);
            delete_playlist.setOnClickListener(this);

            // An empty playlist cannot be edited: with getNbTracks() returning 0 the edit entry is
            // hidden, while rename and delete stay.
            if (playlist.getNbTracks() == 0) {

                add_all_tracks_to_favorite.setVisibility(View.GONE);
                add_all_tracks_fromplaylist_to_playlist.setVisibility(View.GONE);
                edit_playlist.setVisibility(View.GONE);
            }

            //Visitor mode
            if (AppPrefs.isVisitorMode(getContext())) {
                // In visitor mode every entry that changes the playlist is hidden, whatever the
                // track count.
                edit_playlist.setVisibility(View.GONE);
                rename_playlist.setVisibility(View.GONE);
                delete_playlist.setVisibility(View.GONE);
            }

        } else {
            //currated playlist
            subtitle.setText(R.string.BSG_label_PlaylistActions);
            playlistLayout = getActivity().getLayoutInflater().inflate(R.layout.menu_currated_playlist, null);
            menuHolder.addView(playlistLayout);
            TextView cancel = (TextView) view.findViewById(R.id.action_cancel_menu);
            if (cancel != null) {
                cancel.setOnClickListener(this);
            }

            TextView follow_playlist = (TextView) view.findViewById(R.id.action_follow);
            follow_playlist.setOnClickListener(this);

            TextView unfollow_playlist = (TextView) view.findViewById(R.id.action_unfollow);
            unfollow_playlist.setOnClickListener(this);
            // The cached id marks a followed playlist. For example, a cachedId of 12 shows only
            // "unfollow", while 0 or a negative value shows only "follow".
            if (playlist.getCachedId() > 0) {
                follow_playlist.setVisibility(View.GONE);
                unfollow_playlist.setVisibility(View.VISIBLE);
            } else {
                follow_playlist.setVisibility(View.VISIBLE);
                unfollow_playlist.setVisibility(View.GONE);
            }

            TextView add_all_tracks_to_favorite;
            add_all_tracks_to_favorite = (TextView) view.findViewById(R.id.action_favorite_all_tracks_from_playlist);
            add_all_tracks_to_favorite.setOnClickListener(this);
            add_all_tracks_to_favorite.setVisibility(View.GONE);

            TextView share = (TextView) view.findViewById(R.id.action_share);
            share.setOnClickListener(this);
            share.setVisibility(View.GONE);
            shareView = share;

            TextView add_all_tracks_fromplaylist_to_playlist;
            add_all_tracks_fromplaylist_to_playlist = (TextView) view.findViewById(R.id.action_add_all_tracks_fromplaylist_to_playlist);
            add_all_tracks_fromplaylist_to_playlist.setOnClickListener(this);
            add_all_tracks_fromplaylist_to_playlist.setVisibility(View.GONE);
        }

        // These three entries are looked up after either branch, so both playlist menu layouts
        // must contain these ids.
        TextView download_all = (TextView) view.findViewById(R.id.action_download_all);
        download_all.setOnClickListener(this);
        download_all.setVisibility(View.GONE);

        TextView cancel_download_playlist_contents = (TextView) view.findViewById(R.id.action_cancel_playlist_contents_download);
        cancel_download_playlist_contents.setOnClickListener(this);

        TextView remove_playlist_contents_from_offline = (TextView) view.findViewById(R.id.action_remove_playlist_contents_from_offline);
        remove_playlist_contents_from_offline.setOnClickListener(this);

        // Whatever the playlist kind or state, all three download entries end up hidden.
        download_all.setVisibility(View.GONE);
        cancel_download_playlist_contents.setVisibility(View.GONE);
        remove_playlist_contents_from_offline.setVisibility(View.GONE);

        // With a null listener the header view has no click handler of its own.
        containerInfo.setOnClickListener(null);
    }

    private void setupContentMenu(View view) {

        // The switch works on the type string: a null type throws a NullPointerException, and any
        // string not matched below goes to the default menu.
        switch (content.getType()) {
            //CONCERT CONTENT
            case "concert":
                View concertLayout;

                subtitle.setText(R.string.BSG_label_ConcertActions);
                concertLayout = getActivity().getLayoutInflater().inflate(R.layout.menu_concert, null);
                menuHolder.addView(concertLayout);
                TextView cancel = (TextView) view.findViewById(R.id.action_cancel_menu);
                if (cancel != null) {
                    cancel.setOnClickListener(this);
                }

                TextView go_to_artist_page;
                go_to_artist_page = (TextView) view.findViewById(R.id.action_go_to_artist_page);
                go_to_artist_page.setOnClickListener(this);
                go_to_artist_page.setVisibility(View.GONE);
                if (content.getPeoples() == null || content.getPeoples().getMusicians() == null ||
                        content.getPeoples().getMusicians().isEmpty()) {
                    go_to_artist_page.setVisibility(View.GONE);
                }
                // The favourite-all, add-all and share entries get this fragment as listener but
                // are hidden, so a concert menu shows only what the layout leaves visible.
                TextView add_all_tracks_to_favorite;
                add_all_tracks_to_favorite = (TextView) view.findViewById(R.id.action_favorite_all_tracks_from_concert);
                add_all_tracks_to_favorite.setOnClickListener(this);
                add_all_tracks_to_favorite.setVisibility(View.GONE);

                TextView add_all_tracks_to_playlist;
                add_all_tracks_to_playlist = (TextView) view.findViewById(R.id.action_add_all_tracks_to_playlist);
                add_all_tracks_to_playlist.setOnClickListener(this);
                add_all_tracks_to_playlist.setVisibility(View.GONE);

                TextView share;
                share = (TextView) view.findViewById(R.id.action_share);
                share.setOnClickListener(this);
                share.setVisibility(View.GONE);
                shareView = share;
                break;

            //TRACK CONTENT
            case "track":
                View trackLayout;

                subtitle.setText(R.string.BSG_label_VideoActions);
                trackLayout = getActivity().getLayoutInflater().inflate(R.layout.menu_track, null);
                menuHolder.addView(trackLayout);
                // Variables declared in the concert case stay in scope in the later cases, so they
                // are only reassigned here; each case must assign them before use.
                cancel = (TextView) view.findViewById(R.id.action_cancel_menu);
                if (cancel != null) {
                    cancel.setOnClickListener(this);
                }
                //FAVORISER
                TextView favoriser;
                favoriser = (TextView) view.findViewById(R.id.action_favorite);
                favoriser.setOnClickListener(this);
                TextView defavoriser;
                defavoriser = (TextView) view.findViewById(R.id.action_unfavorite);
                defavoriser.setOnClickListener(this);

                // A non-null tracking id means the track is already a favourite, so only
                // "unfavourite" shows; otherwise only "favourite" shows.
                if (content.getTrackingId() != null) {
                    favoriser.setVisibility(View.GONE);
                } else {
                    defavoriser.setVisibility(View.GONE);
                }

                //ADD TO PLAYLIST
                TextView add_to_playlist;
                add_to_playlist = (TextView) view.findViewById(R.id.action_add_to_playlist);
                add_to_playlist.setOnClickListener(this);

                //GO TO ARTIST PAGE
                go_to_artist_page = (TextView) view.findViewById(R.id.action_go_to_artist_page);
                go_to_artist_page.setOnClickListener(this);
                if (content.getPeoples() == null || content.getPeoples().getMusicians() == null ||
                        content.getPeoples().getMusicians().isEmpty()) {
                    go_to_artist_page.setVisibility(View.GONE);
                }
                //SHARE
                share = (TextView) view.findViewById(R.id.action_share);
                share.setOnClickListener(this);
                share.setVisibility(View.GONE);
                shareView = share;
                //launch station
                TextView launch_station = (TextView) view.findViewById(R.id.action_launch_station);
                launch_station.setOnClickListener(this);
                launch_station.setVisibility(View.GONE);
                //play concert
                TextView play_concert = (TextView) view.findViewById(R.id.action_play_concert);
                play_concert.setOnClickListener(this);
                TextView remove_from_playlist = (TextView) view.findViewById(R.id.action_remove_from_playlist);
                remove_from_playlist.setOnClickListener(this);
                // Only a menu opened from a user playlist passes a real playlist id, and only then
                // can the track be removed from it.
                if (fromUserPlaylistId == -1) {
                    remove_from_playlist.setVisibility(View.GONE);
                }
                //Visitor mode
                if (AppPrefs.isVisitorMode(getContext())) {
                    remove_from_playlist.setVisibility(View.GONE);
                }

                TextView download;
                download = (TextView) view.findViewById(R.id.action_download);
                download.setOnClickListener(this);
                TextView cancel_download;
                cancel_download = (TextView) view.findViewById(R.id.action_cancel_download);
                cancel_download.setOnClickListener(this);
                TextView remove_from_offline;
                remove_from_offline = (TextView) view.findViewById(R.id.action_remove_from_offline);
                remove_from_offline.setOnClickListener(this);


                // The offline record is looked up by content id and the user id as a string, which
                // requires getUserAccount to return an account.
                ContentDetails details = OfflineDownloads.getDownloadByContent(getActivity(), content.getContentId(),
                        String.valueOf(AppPrefs.getUserAccount(getActivity()).getUserId()));
                // This default matches none of the queue status constants, so content with no
                // offline record falls through to the plain "download" entry.
                String state = "CONTENT_NOT_DOWNLOADED";
                if (details != null) {
                    state = details.getReleaseDate();
                }

                // The string from details.getReleaseDate() is compared with the queue constants.
                // STATUS_SUCCESS shows only "remove from offline"; INIT, PENDING, RUNNING or PAUSE
                // show only "cancel download"; anything else shows only "download".
                if (state.equals(DownloadQueueManager.STATUS_SUCCESS)) {
                    download.setVisibility(View.GONE);
                    cancel_download.setVisibility(View.GONE);
                    remove_from_offline.setVisibility(View.VISIBLE);
                } else if (state.equals(DownloadQueueManager.STATUS_INIT) || state.equals(DownloadQueueManager.STATUS_PENDING) || state.equals(DownloadQueueManager.STATUS_RUNNING) || state.equals(DownloadQueueManager.STATUS_PAUSE)) {
                    download.setVisibility(View.GONE);
                    cancel_download.setVisibility(View.VISIBLE);
                    remove_from_offline.setVisibility(View.GONE);
                } else {
                    download.setVisibility(View.VISIBLE);
                    cancel_download.setVisibility(View.GONE);
                    remove_from_offline.setVisibility(View.GONE);
                }

                //Hide download
                if (!content.getPersonalization().isDownloadable()) {
                    download.setVisibility(View.GONE);
                    cancel_download.setVisibility(View.GONE);
                }

                //Hide menu
                if (isOffline) {
                    favoriser.setVisibility(View.GONE);
                    defavoriser.setVisibility(View.GONE);
                    go_to_artist_page.setVisibility(View.GONE);
                    share.setVisibility(View.GONE);
                    launch_station.setVisibility(View.GONE);
                    add_to_playlist.setVisibility(View.GONE);
                    remove_from_playlist.setVisibility(View.GONE);
                    play_concert.setVisibility(View.GONE);
                }
                break;
            case "movie":
                subtitle.setText(R.string.BSG_label_VideoActions);
                View movieLayout;

                movieLayout = getActivity().getLayoutInflater().inflate(R.layout.menu_movie, null);
                menuHolder.addView(movieLayout);
                cancel = (TextView) view.findViewById(R.id.action_cancel_menu);
                if (cancel != null) {
                    cancel.setOnClickListener(this);
                }
                //DEFAVORISER
                TextView unfavourite;
                unfavourite = (TextView) view.findViewById(R.id.action_unfavorite);
                unfavourite.setOnClickListener(this);

                //FAVORISER
                favoriser = (TextView) view.findViewById(R.id.action_favorite);
                favoriser.setOnClickListener(this);

                // A non-zero tracking id from personalization is copied onto the content, so the
                // favourite toggle below reflects it.
                if (content.getPersonalization() != null && content.getPersonalization().getTrackingId() != 0) {
                    content.setTrackingId(content.getPersonalization().getTrackingId());
                }

                if (content.getTrackingId() != null) {
                    favoriser.setVisibility(View.GONE);
                } else {
                    unfavourite.setVisibility(View.GONE);
                }

                //ADD TO PLAYLIST
                add_to_playlist = (TextView) view.findViewById(R.id.action_add_to_playlist);
                add_to_playlist.setOnClickListener(this);
                //GO TO ARTIST PAGE
                go_to_artist_page = (TextView) view.findViewById(R.id.action_go_to_artist_page);
                go_to_artist_page.setOnClickListener(this);
                if (content.getPeoples() == null || content.getPeoples().getMusicians() == null ||
                        content.getPeoples().getMusicians().isEmpty()) {
                    go_to_artist_page.setVisibility(View.GONE);
                }

                //SHARE
                share = (TextView) view.findViewById(R.id.action_share);
                share.setOnClickListener(this);
                share.setVisibility(View.GONE);
                shareView = share;
                //launch station
                launch_station = (TextView) view.findViewById(R.id.action_launch_station);
                launch_station.setOnClickListener(this);
                launch_station.setVisibility(View.GONE);

                //remove from playlist
                remove_from_playlist = (TextView) view.findViewById(R.id.action_remove_from_playlist);
                remove_from_playlist.setOnClickListener(this);
                if (fromUserPlaylistId == -1) {
                    remove_from_playlist.setVisibility(View.GONE);
                }
                //Visitor mode
                if (AppPrefs.isVisitorMode(getContext())) {
                    remove_from_playlist.setVisibility(View.GONE);
                }
                //DOWNLOAD
                download = (TextView) view.findViewById(R.id.action_download);
                download.setOnClickListener(this);

                cancel_download = (TextView) view.findViewById(R.id.action_cancel_download);
                cancel_download.setOnClickListener(this);

                remove_from_offline = (TextView) view.findViewById(R.id.action_remove_from_offline);
                remove_from_offline.setOnClickListener(this);

                details = OfflineDownloads.getDownloadByContent(getActivity(), content.getContentId(),
                        String.valueOf(AppPrefs.getUserAccount(getActivity()).getUserId()));
                state = "CONTENT_NOT_DOWNLOADED";
                if (details != null) {
                    state = details.getReleaseDate();
                }


                if (state.equals(DownloadQueueManager.STATUS_SUCCESS)) {
                    download.setVisibility(View.GONE);
                    cancel_download.setVisibility(View.GONE);
                    remove_from_offline.setVisibility(View.VISIBLE);
                } else if (state.equals(DownloadQueueManager.STATUS_INIT) || state.equals(DownloadQueueManager.STATUS_PENDING) || state.equals(DownloadQueueManager.STATUS_RUNNING) || state.equals(DownloadQueueManager.STATUS_PAUSE)) {
                    download.setVisibility(View.GONE);
                    cancel_download.setVisibility(View.VISIBLE);
                    remove_from_offline.setVisibility(View.GONE);
                } else {
                    download.setVisibility(View.VISIBLE);
                    cancel_download.setVisibility(View.GONE);
                    remove_from_offline.setVisibility(View.GONE);
                }

                //Hide download
                if (!content.getPersonalization().isDownloadable()) {
                    download.setVisibility(View.GONE);
                    cancel_download.setVisibility(View.GONE);
                }
                //No network
                if (!NetworkMonitor.isNetworkConnected()) {
                    unfavourite.setVisibility(View.GONE);
                    favoriser.setVisibility(View.GONE);
                    remove_from_playlist.setVisibility(View.GONE);
                    add_to_playlist.setVisibility(View.GONE);
                    go_to_artist_page.setVisibility(View.GONE);
                }

                //Hide menu
                if (isOffline) {
                    unfavourite.setVisibility(View.GONE);
                    favoriser.setVisibility(View.GONE);
                    go_to_artist_page.setVisibility(View.GONE);
                    share.setVisibility(View.GONE);
                    launch_station.setVisibility(View.GONE);
                    add_to_playlist.setVisibility(View.GONE);
                    remove_from_playlist.setVisibility(View.GONE);
                }
                break;
            //LIVE CONTENT
            case "live":
                subtitle.setText(R.string.BSG_label_VideoActions);
                View liveLayout;
                liveLayout = getActivity().getLayoutInflater().inflate(R.layout.menu_live, null);
                cancel = (TextView) liveLayout.findViewById(R.id.action_cancel_menu);
                if (cancel != null) {
                    cancel.setOnClickListener(this);
                }
                // Views, cancel included, are looked up on liveLayout itself, so they resolve
                // before the addView below.
                go_to_artist_page = (TextView) liveLayout.findViewById(R.id.action_go_to_artist_page);
                go_to_artist_page.setOnClickListener(this);
                if (content.getPeoples() == null || content.getPeoples().getMusicians() == null ||
                        content.getPeoples().getMusicians().isEmpty()) {
                    go_to_artist_page.setVisibility(View.GONE);
                }

                // The live menu is added only after its entries are set up; the lookups work on
                // liveLayout directly, so this order is safe.
                menuHolder.addView(liveLayout);
                break;
            //Default
            default:
                // Unknown types still get a menu, the generic one holding the cancel entry.
                Logger.e("UNKNOWN  TYPE");
                subtitle.setText(R.string.BSG_label_VideoActions);
                View defaultLayout;

                defaultLayout = getActivity().getLayoutInflater().inflate(R.layout.menu_default, null);
                menuHolder.addView(defaultLayout);
                cancel = (TextView) view.findViewById(R.id.action_cancel_menu);
                if (cancel != null) {
                    cancel.setOnClickListener(this);
                }
                break;
        }

        // This clears the header's click handler for content menus, just as the playlist setup
        // does.
        containerInfo.setOnClickListener(null);
    }

    private void bindContentInfo() {
        // The title is set before any null check, so this method relies on content being non-null,
        // as its caller ensures.
        title.setText(content.getTitle());

        if (content != null && content.getPeoples() != null && content.getPeoples().getMusicians() != null &&
                !content.getPeoples().getMusicians().isEmpty() &&
                content.getPeoples().getMusicians().get(0) != null) {
            // The first musician's name is shown at once, and the posted runnable then replaces it
            // with the full artist list joined by commas.
            subTitle.setText(((Musician) content.getPeoples().getMusicians().get(0)).getName());
            subTitle.setEllipsize(TextUtils.TruncateAt.END);
            // Posting defers the rewrite until the view's message queue reaches it, after the
            // current setup has returned.
            subTitle.post(new Runnable() {
                @Override
                public void run() {
                    AppUtils.setArtistsText(subTitle, content, ",");
                }
            });

        }
        if (content.getArtworks() != null && content.getArtworks().getThumbnailUrls() != null &&
                !content.getArtworks().getThumbnailUrls().isEmpty()) {
            // Only the first thumbnail URL is loaded. RESULT caches the transformed image, and the
            // placeholder covers both loading and failure.
            Glide.with(getActivity())
                    .load(content.getArtworks().getThumbnailUrls().get(0))
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .placeholder(R.drawable.placeholder)
                    .error(R.drawable.placeholder)
                    .centerCrop()
                    .bitmapTransform(new Transformation[]{new RoundedCornersTransform(getActivity(), getActivity().getResources().getDimensionPixelSize(R.dimen.item_radius), 0)})
                    .into(picture);

        }
        // Duration is taken from the content's display value and only shown for content, never for
        // playlists.
        duration.setText(content.getDisplayDuration());
    }

    private void bindPlaylistInfo() {
        title.setText(playlist.getTitle());
        // Without artwork the picture keeps whatever image the layout defines.
        if (playlist.getFirstArtworkUrl() != null && !playlist.getFirstArtworkUrl().isEmpty()) {
            Glide.with(getActivity())
                    .load(playlist.getFirstArtworkUrl())
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .placeholder(R.drawable.placeholder)
                    .error(R.drawable.placeholder)
                    .centerCrop()
                    .bitmapTransform(new Transformation[]{new RoundedCornersTransform(getActivity(), getActivity().getResources().getDimensionPixelSize(R.dimen.item_radius), 0)})
                    .into(picture);
        }
    }

    @Override
    public void onClick(View v) {
        // The fragment is removed before the action runs. commit only schedules the removal, so
        // getContext() still returns the attached context in the call below.
        closeFragment();
        AppUtils.handleMenuAction(v.getId(), getContext(), bus, trackingManager, playlistsManager, content, playlist, fromUserPlaylistId);
    }

    /**
     * Requires the fragment to still be attached, since getActivity() is used without a null
     * check.
     */
    private void closeFragment() {
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.remove(this);
        transaction.commit();
        // After removing this fragment, the top back-stack entry is popped too, which undoes the
        // transaction that opened the menu if it was added to the back stack.
        fm.popBackStack();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
