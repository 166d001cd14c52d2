/*
 * Runs the casting side of playback in the background: start commands initialise the cast
 * connection, load a single item or a playlist, and pause, resume, seek or disconnect, all
 * forwarded to CastManager. A status callback registered in onCreate keeps the content id, title
 * and artist in step with the cast device and redraws a media-style notification whose buttons
 * broadcast back to the inner ControlReceiver. Two images are kept and fetched with Glide: a small
 * thumbnail used as the notification's large icon and a screen-sized album art published through
 * the media session metadata. Notifications are posted only once the media session exists and a
 * status with a player state has arrived.
 */
package com.belriro.app.chromecast;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.support.v7.app.NotificationCompat;
import android.view.Display;
import android.view.WindowManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.belriro.app.R;
import com.belriro.app.BelriRoApplication;
import com.belriro.app.model.ContentDetails;
import com.belriro.app.model.content.Content;
import com.belriro.app.network.managers.ContentsManager;
import com.belriro.app.network.managers.StationsManager;
import com.belriro.app.utils.AppUtils;
import timber.log.Timber;

import java.util.ArrayList;
import java.util.List;

public class ChromecastService extends Service {

    private ControlReceiver receiver;

    private MediaSessionCompat mediaSession;

    private MediaControllerCompat mediaController;

    /**
     * Latest status from CastManager; updateNotification does nothing while it or its player state
     * is null.
     */
    private CastMediaStatus castStatus;

    /**
     * URL the images are fetched from; set on load from the first wide artwork, by
     * refreshCoverFromCast from the media on the cast device, and from the status's image URL on
     * every notification update that passes its guards.
     */
    private String imageUrl;

    /**
     * Notification large icon; null makes the next updateNotification fetch it again.
     */
    private Bitmap thumbnail;

    /**
     * Screen-sized image published in the media session metadata; null makes loadAlbumArt fetch
     * it.
     */
    private Bitmap albumArt;

    /**
     * Raised before a notification update that should reuse the cached thumbnail and cleared once
     * the thumbnail is placed, so a later update without it raised starts a fresh fetch.
     */
    private boolean iconPending;

    private String contentId;

    /**
     * Id of the content this service loaded itself; a status naming another id makes the status
     * callback refresh the cover from the cast device.
     */
    private String loadedContentId;

    /**
     * Checked along with loadedContentId before refreshing the cover; each load resets it to null.
     */
    private String pendingContentId;

    private String contentTitle;

    private String contentArtist;

    private String seriesId;

    private String seasonId;

    private String contentType;

    /**
     * Items passed with the load command; playlistPosition indexes the item being cast.
     */
    private ArrayList<Content> playlist;

    private int playlistPosition;

    /**
     * Package-private, like stationClient, so the application component's inject call in onCreate
     * can set them.
     */
    ContentsManager trackClient;

    StationsManager stationClient;

    public ChromecastService() {
        playlistPosition = 0;
        iconPending = false;
    }

    @Override
    public void onCreate() {
        // Injection comes first because the load paths in onStartCommand use trackClient and
        // stationClient.
        BelriRoApplication.getInstance().getAppComponent().inject(this);

        // listen to the cast status changes
        CastManager.INSTANCE.setStatusCallback(new CastStatusListener() {
            @Override
            public void onStatusChanged(CastMediaStatus status) {
                castStatus = status;

                if (status != null) {

                    // Only a non-empty id replaces contentId, so a status without media keeps the
                    // last one.
                    if (status.getContentId() != null && !status.getContentId().isEmpty()) {
                        ChromecastService.this.contentId = status.getContentId();

                        // If different, then album art thumbnail is invalid
                        if (!ChromecastService.this.contentId.equals(loadedContentId)
                                && !ChromecastService.this.contentId.equals(pendingContentId)) {
                            refreshCoverFromCast(ChromecastService.this.contentId);
                        }
                    }
                    // The title changes only for a non-empty, different value, while the artist
                    // below takes any non-empty value.
                    if (status.getTitle() != null
                            && !status.getTitle().isEmpty()
                            && !status.getTitle().equals(contentTitle)) {
                        contentTitle = status.getTitle();
                    }
                    if (status.getArtist() != null
                            && !status.getArtist().isEmpty()) {
                        contentArtist = status.getArtist();
                    }

                }

                // iconPending is raised before the update so a thumbnail already fetched becomes
                // the large icon without loading it again; once disconnected, the notification
                // posted under id 1234 is removed.
                if (CastManager.INSTANCE.isConnected()) {
                    ChromecastService.this.iconPending = true;
                    // update the notification
                    updateNotification();

                } else {
                    NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    manager.cancel(1234);
                }
            }

            @Override
            public void onSessionEnded() {
                // When the session ends only the album art is handled: loadAlbumArt republishes a
                // held image or fetches a new one.
                loadAlbumArt();
            }
        });

        // register to listen to the incoming intents from actions on the notification.
        receiver = new ControlReceiver();
        // The notification buttons broadcast play, pause and disconnect, which arrive here through
        // this filter.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.vme.brarolix.chromecast.play");
        filter.addAction("com.vme.brarolix.chromecast.pause");
        filter.addAction("com.vme.brarolix.chromecast.disconnect");
        filter.addAction("com.vme.brarolix.chromecast.open.player.page");
        registerReceiver(receiver, filter);

        // create the media session
        initMediaSession();
    }

    private void initMediaSession() {
        // The null check keeps a single session for the life of the service; onDestroy releases
        // it.
        if (mediaSession == null) {
            ComponentName eventReceiver =
                    new ComponentName(getPackageName(), ControlReceiver.class.getName());

            // ControlReceiver is named as the media button receiver component for this session.
            mediaSession = new MediaSessionCompat(getApplicationContext(), "ChromeCastService",
                    eventReceiver, null /* mediaButtonIntent */);
            mediaSession.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS |
                    MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);

            // tell Android system that we will handle and manage the playback
            mediaSession.setPlaybackState(new PlaybackStateCompat.Builder()
                    .setActions(PlaybackStateCompat.ACTION_PLAY_PAUSE)
                    .setState(PlaybackStateCompat.STATE_PAUSED, 0L, 0.0F)
                    .build());

            mediaController = new MediaControllerCompat(getApplicationContext(), mediaSession);

            // set this session as the active
            mediaSession.setActive(true);
        }
    }

    private void publishMetadata() {
        // Only album art goes into the metadata; title and artist appear in the notification text
        // that updateNotification sets.
        MediaMetadataCompat metadata = new MediaMetadataCompat.Builder()
                .putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, albumArt)
                .build();

        mediaSession.setMetadata(metadata);
        // Update media notifications
        updateNotification();
    }

    @Override
    public void onDestroy() {
        // Pairs with registerReceiver and initMediaSession in onCreate. Clearing the callbacks stops
        // status updates from reaching a destroyed service.
        unregisterReceiver(receiver);
        mediaSession.release();

        CastManager.INSTANCE.clearStatusCallbacks();
        super.onDestroy();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returns null: the service is started, never bound.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY lets the system restart the service with a null intent, which this check
        // ignores.
        if (intent != null) {
            String action = intent.getAction();
            if (action != null && !action.isEmpty()) {
                if ("com.vme.brarolix.chromecast.init".equals(action)) {
                    // The app id is read from the init intent's extra and passed straight to
                    // CastManager.
                    CastManager.INSTANCE.init(getApplicationContext(),
                            intent.getStringExtra("com.vme.brarolix.chromecast.appid"));

                } else if ("com.vme.brarolix.chromecast.load".equals(action)) {

                    // A load takes its content from one of three sources, checked in order: a
                    // serialised playlist in the extras, a playlist stored on the application
                    // under the same key, or single-item extras giving id, title, artist, image
                    // URL, type, season and series.
                    Bundle extras = intent.getExtras();

                    if (extras.getSerializable("com.vme.brarolix.chromecast.load.content") != null){
                        playlist = (ArrayList<Content>) extras.getSerializable("com.vme.brarolix.chromecast.load.content");
                        playlistPosition = extras.getInt("com.vme.brarolix.chromecast.load.content_pos");
                        this.contentId = String.valueOf(playlist.get(playlistPosition).getContentId());
                        this.contentTitle = playlist.get(playlistPosition).getTitle();
                        this.contentArtist = playlist.get(playlistPosition).getArtistNameOrEmpty();
                        // imageUrl changes only when the item has at least one wide artwork URL;
                        // otherwise the previous value stays.
                        if(playlist.get(playlistPosition).getArtworks() != null && playlist.get(playlistPosition).getArtworks().getWideUrls()!=null &&!playlist.get(playlistPosition).getArtworks().getWideUrls().isEmpty())
                            this.imageUrl = (String) playlist.get(playlistPosition).getArtworks().getWideUrls().get(0);
                        this.contentType = playlist.get(playlistPosition).getType();
                        this.thumbnail = null;
                    } else if(BelriRoApplication.getInstance().getExtra("com.vme.brarolix.chromecast.load.content") != null){
                        playlist = (ArrayList<Content>) BelriRoApplication.getInstance().getExtra("com.vme.brarolix.chromecast.load.content");
                        // The position still comes from the intent extras even though the list
                        // comes from the application.
                        playlistPosition = extras.getInt("com.vme.brarolix.chromecast.load.content_pos");
                        this.contentId = String.valueOf(playlist.get(playlistPosition).getContentId());
                        this.contentTitle = playlist.get(playlistPosition).getTitle();
                        this.contentArtist = playlist.get(playlistPosition).getArtistNameOrEmpty();
                        if(playlist.get(playlistPosition).getArtworks() != null && playlist.get(playlistPosition).getArtworks().getWideUrls()!=null &&!playlist.get(playlistPosition).getArtworks().getWideUrls().isEmpty())
                            this.imageUrl = (String) playlist.get(playlistPosition).getArtworks().getWideUrls().get(0);
                        this.contentType = playlist.get(playlistPosition).getType();
                        this.thumbnail = null;
                    } else {
                        // This branch leaves playlist and playlistPosition as the last load set
                        // them.
                        this.contentId = extras.getString("com.vme.brarolix.chromecast.load.contentid");
                        this.contentTitle = extras.getString("com.vme.brarolix.chromecast.load.contenttitle");
                        this.contentArtist = extras.getString("com.vme.brarolix.chromecast.load.contentartist");

                        String contentStreamId = extras.getString("com.vme.brarolix.chromecast.load.contentstreamid", null);

                        long position = extras.getLong("com.vme.brarolix.chromecast.load.position", 0L);
                        // need millisecondes
                        position *= 1000L;

                        this.imageUrl = extras.getString("com.vme.brarolix.chromecast.load.image_url", null);
                        this.contentType = extras.getString("com.vme.brarolix.chromecast.content.type");
                        this.seasonId = extras.getString("com.vme.brarolix.chromecast.content.seasonid", null);
                        this.seriesId = extras.getString("com.vme.brarolix.chromecast.content.serieid", null);

                    }

                    boolean needPlaylist = extras.getBoolean("com.vme.brarolix.chromecast.content.needdata", false);

                    // Both images are cleared for the new content, and loadedContentId is set so
                    // the status callback treats this id as handled and does not refresh the cover
                    // for it.
                    this.thumbnail = null;
                    this.albumArt = null;
                    this.loadedContentId = this.contentId;
                    this.pendingContentId = null;

                    // Playback starts one of three ways: with needdata set, the list is first
                    // extended by tracks for a concert item or by stations for any other type;
                    // with a blank artist and a tracks client, the current item is first replaced
                    // by its related content; otherwise the list is cast at once.
                    if(needPlaylist){

                        // The type of the item at playlistPosition chooses between the tracks
                        // client and the stations client.
                        if(playlist.get(playlistPosition).getType().equals("concert")){
                            AsyncTask<Void, Void, Void> loadPlayListQueryTask = new AsyncTask<Void, Void, Void>() {
                                @Override
                                protected  Void doInBackground(Void... arg0) {
                                    trackClient.loadTracks(playlist.get(playlistPosition).getContentId(), true, new ContentsManager.TracksListener() {
                                        @Override
                                        public void onLoaded(List<Content> contents, long trackCount) {
                                            try {
                                                // Tracks are appended after the existing items, so
                                                // playlistPosition still points at the same item.
                                                playlist.addAll(contents);
                                            } catch (Exception e) {
                                                Timber.e("Error adding concerts tracks : %s", e.getMessage());
                                            }
                                        }
                                    });
                                    return null;
                                }

                                @Override
                                protected void onPostExecute(Void result) {
                                    super.onPostExecute(result);
                                    try {
                                        // Playback and the notification update run on the main
                                        // thread after the background step returns; a failed first
                                        // attempt is logged and tried once more, and an exception
                                        // from the second try is not caught here.
                                        CastManager.INSTANCE.play(playlist, playlistPosition);
                                        updateNotification();
                                    } catch (Exception e) {
                                        Timber.e("Error switching one content : %s",e.getMessage());
                                        CastManager.INSTANCE.play(playlist, playlistPosition);
                                        updateNotification();                                    }
                                }
                            };

                            loadPlayListQueryTask.execute();

                        } else {

                            AsyncTask<Void, Void, Void> loadPlayListQueryTask = new AsyncTask<Void, Void, Void>() {
                                @Override
                                protected  Void doInBackground(Void... arg0) {
                                    stationClient.fetchStationsWithListener(playlist.get(playlistPosition).getContentId(), true, new StationsManager.StationsListener() {
                                        @Override
                                        public void onStationsLoaded(List<Content> contents, long trackCount) {
                                            try {
                                                // A first station with the same content id as the
                                                // first playlist item is dropped so that item is not
                                                // queued twice.
                                                if(contents.get(0).getContentId() == playlist.get(0).getContentId())
                                                    contents.remove(0);
                                                playlist.addAll(contents);
                                            } catch (Exception e) {
                                                Timber.e("Error adding contents stations : %s", e.getMessage());
                                            }
                                        }
                                    });
                                    return null;
                                }

                                @Override
                                protected void onPostExecute(Void result) {
                                    super.onPostExecute(result);
                                    try {
                                        CastManager.INSTANCE.play(playlist, playlistPosition);
                                        updateNotification();
                                    } catch (Exception e) {
                                        Timber.e("Error switching one content : %s",e.getMessage());
                                        CastManager.INSTANCE.play(playlist, playlistPosition);
                                        updateNotification();                                    }
                                }
                            };

                            loadPlayListQueryTask.execute();


                        }

                    } else if(!AppUtils.isNotBlank(contentArtist) && trackClient != null){
                        AsyncTask<Void, Void, Void> queryTask = new AsyncTask<Void, Void, Void>() {
                            @Override
                            protected Void doInBackground(Void... arg0) {

                                trackClient.loadContentRelatedWithListener(playlist.get(playlistPosition).getContentId(), new ContentsManager.ContentListener(){
                                    @Override
                                    public void onLoaded(Content content, ContentDetails details) {
                                        try {
                                            // Adding at the position and then removing the next
                                            // index swaps the item in place: with [A, B] at
                                            // position 0 and loaded C, the add gives [C, A, B] and
                                            // removing index 1 leaves [C, B].
                                            playlist.add(playlistPosition, content);
                                            playlist.remove(playlistPosition + 1);
                                        } catch (Exception e) {
                                            Timber.e("Error switching one content : %s",e.getMessage());
                                        }
                                    }});
                                return null;
                            }

                            @Override
                            protected void onPostExecute(Void result) {
                                super.onPostExecute(result);
                                try {
                                    CastManager.INSTANCE.play(playlist, playlistPosition);
                                    updateNotification();
                                } catch (Exception e) {
                                    Timber.e("Error switching one content : %s",e.getMessage());
                                    CastManager.INSTANCE.play(playlist, playlistPosition);
                                    updateNotification();                                    }
                            }
                        };

                        queryTask.execute();
                    }else {

                        // Nothing to fetch, so the list is cast and the notification refreshed
                        // straight away.
                        CastManager.INSTANCE.play(playlist, playlistPosition);
                        updateNotification();
                    }

                } else if ("com.vme.brarolix.chromecast.pause".equals(action)) {
                    CastManager.INSTANCE.pausePlayback();

                } else if ("com.vme.brarolix.chromecast.play".equals(action)) {
                    CastManager.INSTANCE.resumePlayback();

                } else if ("com.vme.brarolix.chromecast.seek".equals(action)) {
                    // The seek position defaults to 0 when the extra is missing.
                    CastManager.INSTANCE.seekTo(intent.getLongExtra("com.vme.brarolix.chromecast.seek.position", 0L));

                } else if ("com.vme.brarolix.chromecast.disconnect".equals(action)) {
                    stopCasting();
                }
            }
        }

        return START_STICKY;
    }

    /**
     * Disconnects from the cast device, removes the notification and stops the service.
     */
    private void stopCasting() {
        // The cancel uses the id 1234 that updateNotification posts under; stopSelf then leads to
        // onDestroy.
        CastManager.INSTANCE.disconnect();
        NotificationManager mgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        mgr.cancel(1234);
        stopSelf();
    }

    /**
     * Updates the notification with the latest title, image, and correct playback action (play vs.
     * pause) action.
     */
    private void updateNotification() {
        // Without a player state there is nothing to show, so calls before the first status, or
        // after one without a state, do nothing.
        if (castStatus == null || castStatus.getPlayerState() == null) {
            return;
        }

        // The MediaStyle below needs the session token.
        if(mediaSession == null || mediaSession.getSessionToken() == null){
            return;
        }

        // create the intent to open the expanded player page
        Intent playerPage = new Intent(getApplicationContext(), ChromeCastExpandedControlsActivity.class);
        // Tapping the notification body opens the expanded controls activity.
        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, playerPage, 0);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext());
        builder.setSmallIcon(R.mipmap.ic_launcher);
        builder.setColor(getResources().getColor(R.color.dark_gray));
        builder.setContentIntent(pendingIntent).setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
        builder.setContentText(String.format(getString(R.string.Player_label_CastingDevice), CastManager.INSTANCE.getDeviceName()));
        // Without a title the notification shows only the casting-device text.
        if (contentTitle != null && !contentTitle.isEmpty()) {
            // Contents : To provide the artist during casting
            builder.setContentTitle(contentTitle + (contentArtist == null ? "" : " - " + contentArtist.toUpperCase()));
        }

        int numActions = 0;
        // At most one of play or pause is added, so numActions ends as 0 or 1; IDLE and other
        // states add neither.
        if ("PAUSED".equals(castStatus.getPlayerState())) {
            // setPackage limits delivery to this app, where the receiver registered in onCreate
            // gets it; all three broadcasts share request code 1234 but differ in action, so each
            // is its own PendingIntent and FLAG_CANCEL_CURRENT replaces only the previous one for
            // that action.
            Intent playIntent = new Intent("com.vme.brarolix.chromecast.play").setPackage(getPackageName());
            PendingIntent playPendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 1234, playIntent, PendingIntent.FLAG_CANCEL_CURRENT);
            builder.addAction(R.drawable.cast_ic_notification_play, getResources().getString(R.string.cast_play), playPendingIntent);
            numActions++;
        } else if ("PLAYING".equals(castStatus.getPlayerState()) || "BUFFERING".equals(castStatus.getPlayerState())) {
            Intent pauseIntent = new Intent("com.vme.brarolix.chromecast.pause").setPackage(getPackageName());
            PendingIntent pausePendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 1234, pauseIntent, PendingIntent.FLAG_CANCEL_CURRENT);
            builder.addAction(R.drawable.cast_ic_notification_pause, getResources().getString(R.string.cast_pause), pausePendingIntent);
            numActions++;
        }

        // Add an action to disconnect from the cast device
        Intent disconnectIntent = new Intent("com.vme.brarolix.chromecast.disconnect").setPackage(getPackageName());
        PendingIntent disconnectPendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 1234, disconnectIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        // Disconnect is always added last, so its index equals numActions.
        builder.addAction(R.drawable.cast_ic_notification_disconnect, getResources().getString(R.string.cast_disconnect), disconnectPendingIntent);

        // Compact view indexes follow the add order: with play or pause present, {0, 1} shows it
        // and disconnect; with neither, {0} shows disconnect alone.
        NotificationCompat.MediaStyle style = new NotificationCompat.MediaStyle()
                .setShowActionsInCompactView(numActions != 0 ? new int[]{0, 1} : new int[]{0})
                .setMediaSession(mediaSession.getSessionToken());
        builder.setStyle(style);

        // Fetch the current cast image if not already set.
        imageUrl = castStatus.getImageUrl();
        // The cached thumbnail is used only when iconPending is raised; in every other case a
        // fresh fetch starts and this notification goes out without a large icon until the image
        // arrives.
        if (thumbnail != null && iconPending) {
            iconPending = false;
            builder.setLargeIcon(thumbnail);
        } else {
            // For example, if dpToPx(72) gives 144 pixels, the width is (int)(1.778 × 144) = 256.
            int height = AppUtils.dpToPx(72.0F);
            int width = (int) (1.778F * height);
            String url = AppUtils.buildImageUrl(imageUrl, width, height, "jpg");
            Glide.with(getApplicationContext())
                    .load(url)
                    .asBitmap().toBytes().centerCrop()
                    .into(new SimpleTarget<byte[]>(width, height) {
                        @Override
                        public void onResourceReady(byte[] resource, GlideAnimation glideAnimation) {
                            // The bytes are decoded twice so the notification and CastManager each
                            // get their own Bitmap; iconPending is raised before the nested update
                            // so that call uses the new thumbnail instead of fetching again.
                            thumbnail = BitmapFactory.decodeByteArray(resource, 0, resource.length);

                            CastManager.INSTANCE.setCoverImage(BitmapFactory.decodeByteArray(resource, 0, resource.length));

                            // update notification and album art
                            iconPending = true;
                            updateNotification();
                        }
                    });
        }

        // Update the notification
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // The same id every time, so each call replaces the previous notification and the cancel
        // calls elsewhere remove it.
        notificationManager.notify(1234, builder.build());
    }

    /**
     * Takes the first image of the media now loaded on the cast device, drops both cached images
     * and rebuilds them; nothing happens unless every link of that chain is present. When
     * updateNotification gets past its guards it overwrites imageUrl with the status's image URL,
     * and loadAlbumArt then builds its URL from that value.
     */
    private void refreshCoverFromCast(String contentId){
        // take the cover of the media currently loaded on the cast device
        if(CastManager.INSTANCE.getRemotePlayer() != null
                && CastManager.INSTANCE.getRemotePlayer().getMediaInfo() != null
                && CastManager.INSTANCE.getRemotePlayer().getMediaInfo().getMetadata() !=null
                && CastManager.INSTANCE.getRemotePlayer().getMediaInfo().getMetadata().getImages() != null
                && !CastManager.INSTANCE.getRemotePlayer().getMediaInfo().getMetadata().getImages().isEmpty()
                && CastManager.INSTANCE.getRemotePlayer().getMediaInfo().getMetadata().getImages().get(0)!=null){

            imageUrl = CastManager.INSTANCE.getRemotePlayer().getMediaInfo().getMetadata().getImages().get(0).getUrl().toString();

            // refresh cover
            thumbnail = null;
            albumArt = null;
            updateNotification();
            loadAlbumArt();
        }
    }

    private void loadAlbumArt() {
        // Held album art is only republished; otherwise an image is fetched at the display's full
        // size, for example 1080 × 1920, and published once it arrives.
        if (albumArt == null) {

            Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            int width = size.x;
            int height = size.y;

            String url = AppUtils.buildImageUrl(imageUrl, width, height, "jpg");

            Glide.with(getApplicationContext())
                    .load(url)
                    .asBitmap().toBytes().centerCrop()
                    .into(new SimpleTarget<byte[]>(width, height) {
                        @Override
                        public void onResourceReady(byte[] resource, GlideAnimation glideAnimation) {
                            albumArt = BitmapFactory.decodeByteArray(resource, 0, resource.length);
                            publishMetadata();
                        }
                    });


        } else {
            publishMetadata();
        }
    }

    /**
     * An inner {@link BroadcastReceiver} class that is used to receive various intents conveyed with
     * the {@link PendingIntent} from the Cast Notification.
     */
    private class ControlReceiver extends BroadcastReceiver {

        /**
         * Handles the notification broadcasts; open-player-page starts playback of the current
         * playlist item through CastManager and is ignored while no playlist is loaded.
         */
        @Override
        public void onReceive(Context context, Intent intent) {

            Content content;
            String action = intent.getAction();

            if ("com.vme.brarolix.chromecast.pause".equals(action)) {
                CastManager.INSTANCE.pausePlayback();
            } else if("com.vme.brarolix.chromecast.play".equals(action)){
                CastManager.INSTANCE.resumePlayback();
            } else if ("com.vme.brarolix.chromecast.disconnect".equals(action)) {
                stopCasting();
            } else if ("com.vme.brarolix.chromecast.open.player.page".equals(action)){

                // Start the player page
                if(playlist != null && !playlist.isEmpty()){
                    content = playlist.get(playlistPosition);
                    CastManager.INSTANCE.startPlayback(content);
                }
            }
        }
    }


}
