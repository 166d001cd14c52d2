/*
 * Drives offline downloads for the current user, from queueing through the file download to
 * licence acquisition. queueDownload checks the storage permission and the network, then asks
 * ContentsManager for details. onLoaded stores a record, and updateContent asks DownloadsManager
 * to create a download; the result arrives in onDownloadCreated, which picks a stream URL, fills
 * in the record's file path and licence data, and enqueues a DownloadTask. The queue callbacks
 * update the stored record, keyed by content id and user id, and post PagingToken events on the
 * Otto bus. A completed, full-size file starts the DRM player in offline mode, and its success
 * callback marks the record as succeeded. The single instance shares one context, which callers
 * replace and which must be an activity for the dialogs and the permission request.
 */
package com.belriro.app.download;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.crashlytics.android.core.CrashlyticsCore;
import com.google.gson.Gson;
import com.squareup.otto.Bus;
import com.brarolix.wedownloadmanager.DownloadManagerFacade;
import com.brarolix.wedownloadmanager.DownloadQueueManager;
import com.brarolix.wedownloadmanager.listener.DownloadListener;
import com.brarolix.wedownloadmanager.model.DownloadSegment;
import com.brarolix.wedownloadmanager.model.DownloadTask;
import com.brarolix.wedownloadmanager.utils.CommonUtils;
import com.brarolix.weplayer.ObmeLia.InsidePlayerController;
import com.brarolix.weplayer.ObmeLia.callback.EventCallback;
import com.brarolix.weplayer.ObmeLia.exceptions.InsideDrmManagerException;
import com.brarolix.weplayer.PlayerGeneralConfig;
import com.brarolix.weplayer.PlayerModel;
import com.brarolix.weplayer.PlayerModelVideo;
import com.belriro.app.R;
import com.belriro.app.model.ApiFailure;
import com.belriro.app.model.ContentDetails;
import com.belriro.app.model.OfflineDownload;
import com.belriro.app.model.OfflineInfo;
import com.belriro.app.model.content.Content;
import com.belriro.app.api.Subtitle2;
import com.belriro.app.network.ResponseCallbacks;
import com.belriro.app.network.NetworkMonitor;
import com.belriro.app.network.managers.ContentsManager;
import com.belriro.app.network.managers.DownloadsManager;
import com.belriro.app.network.model.EnabledFlag;
import com.belriro.app.network.model.PagingToken;
import com.belriro.app.ui.RootActivity;
import com.belriro.app.utils.AppPrefs;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import timber.log.Timber;

/*
 * Orchestrates content offline downloading, uses the DRM SDK to acquire the licences of the content
 */

public class ContentDownloadManager implements
        DownloadListener, EventCallback, ContentsManager.ContentListener, ResponseCallbacks.ResultListener {

    /**
     * Set only by init, so getInstance returns null until init has run.
     */
    private static ContentDownloadManager instance;

    /**
     * Server API that creates downloads and receives status reports; its results come back through
     * onDownloadCreated or onDownloadFailed.
     */
    DownloadsManager contentApi;

    /**
     * Loads content details for queueDownload and answers through onLoaded.
     */
    ContentsManager licenceRequester;

    /**
     * Shared download queue; the constructor adds this manager as its listener, so the queue's
     * item callbacks arrive here.
     */
    private DownloadManagerFacade downloadManager;

    /**
     * Replaced by init, checkDownloads and registerListener. queueDownload casts it to
     * RootActivity, and onEvent posts bus events only when it is an AppCompatActivity.
     */
    private Context context;

    /**
     * Contents waiting on the storage permission request; retryPending re-queues them and
     * clearPending drops them.
     */
    private List<Content> pendingRequests;

    /**
     * Otto bus that receives PagingToken events (a content id and a status) and EnabledFlag.
     */
    private Bus eventBus;

    private ContentDownloadManager(Context context, DownloadsManager api, ContentsManager licenceRequester, Bus eventBus) {

        this.contentApi = api;
        this.licenceRequester = licenceRequester;
        this.context = context;
        this.eventBus = eventBus;
        downloadManager = DownloadManagerFacade.getInstance(this.context);
        pendingRequests = new ArrayList<>();
        // Registered once per instance; since init builds a single instance, the queue gets one
        // listener from this class.
        downloadManager.addListener(this);
    }

    public static ContentDownloadManager getInstance() {
        return instance;
    }

    /**
     * Double-checked creation: only the first call builds the instance, so the DownloadsManager,
     * ContentsManager and bus of later calls are ignored and only their context is kept.
     */
    public static ContentDownloadManager init(Context context, DownloadsManager contentApi,
            ContentsManager requester, Bus eventBus) {
        if (instance == null) {
            synchronized (ContentDownloadManager.class) {
                if (instance == null) {
                    instance = new ContentDownloadManager(context, contentApi, requester, eventBus);
                }
            }
        }

        if (instance.context != context) {
            instance.context = context;
        }

        return instance;
    }

    /* Called with the stream data of a content queued for download */
    @Override
    public void onDownloadCreated(OfflineDownload offlineDownload) {

        if (offlineDownload == null) {
            return;
        }

        // Records are looked up by content id and user id, so each account has its own record for
        // the same content.
        String username =
                String.valueOf(AppPrefs.getUserAccount(context).getUserId());
        ContentDetails details = OfflineDownloads.getDownloadByContent(context,
                offlineDownload.getContentId(), username);

        // The stored setting picks the file variant: 0 gives low, 100 medium and 200 high; any
        // other value, such as 50, falls back to medium.
        int quality = (int) AppPrefs.getDownloadSettings(context).get("DL_QUALITY");

        // Continues only when this user has a record whose content id matches; otherwise the
        // server result is dropped.
        if (details != null && offlineDownload.getContentId() == details.getChannelId()) {

            String url = "";

            switch (quality) {
                case 0:
                    url = offlineDownload.getFiles().getLowQuality();
                    break;
                case 100:
                    url = offlineDownload.getFiles().getMediumQuality();
                    break;
                case 200:
                    url = offlineDownload.getFiles().getHighQuality();
                    break;
                default:
                    url = offlineDownload.getFiles().getMediumQuality();
                    break;
            }

            String offlineId = offlineDownload.getDownloadId();

            // The stream URL is kept through setChannelName and the server's download id through
            // setCast; an empty URL leaves any earlier values in place.
            if (url != null && url.length() > 0) {
                details.setChannelName(url);
                details.setCast(offlineId);
            }

            Gson gson = new Gson();
            // The server's player log is stored as JSON through setFormat.
            details.setFormat(gson.toJson(offlineDownload.getPlayerLog()));

            // Without any stream URL there is nothing to download.
            if (details.getChannelName() == null) {
                return;
            }

            // create the file name
            String extension = "";
            // The extension starts at the last dot of the URL's last path segment, so ".../video.mp4"
            // gives ".mp4". With no dot after position 0, the file name has no extension.
            String name = Uri.parse(details.getChannelName()).getLastPathSegment();
            int i = name != null ? name.lastIndexOf(".") : -1;
            if (i > 0) {
                extension = name.substring(i);
            }

            // ageRating holds the content id set by updateContent, so the local file name is that
            // id followed by the extension.
            details.setTrailerUrl(details.getAgeRating() + extension);
            // The licence token goes into setDirector and the licence URL into setCopyright;
            // startPlayback reads them back as the player's password and username.
            details.setDirector(offlineDownload.getLicences().getToken());
            details.setCopyright(offlineDownload.getLicences().getLicenceUrl());

            String saveDirectory = OfflineDownloads.getDownloadDir(context.getApplicationContext());

            // Without a download directory, nothing is saved or queued.
            if (saveDirectory == null) {
                return;
            }

            details.setThumbnailUrl(
                    saveDirectory + File.separator + details.getTrailerUrl());

            // parentalGuidance holds the Content JSON that onLoaded saved.
            Content content = gson.fromJson(details.getParentalGuidance(), Content.class);
            String thumbUrl = content.getThumbnailUrl();

            if (!CommonUtils.isBlank(thumbUrl)) {
                // Fills the URL template with the small thumbnail size in pixels and the png
                // extension.
                thumbUrl = CommonUtils.resolveUrlTemplate(thumbUrl,
                        (int) context.getResources().getDimension(R.dimen.thumbnail_width_small),
                        (int) context.getResources().getDimension(R.dimen.thumbnail_height_small),
                        CommonUtils.PNG_EXTENSION);

                final String finalThumbUrl = thumbUrl;

                // The cover path is set before the image is fetched, so for content 42 the record
                // points to coversDir/42.png even if the fetch fails.
                details.setImageUrl(
                        OfflineDownloads.getCoversDir(context.getApplicationContext()) + File.separator
                                + String.valueOf(details.getChannelId()) + ".png");

                // The cover is fetched on its own thread; the record update and the enqueue below
                // do not wait for it.
                Thread thumbnailDownloader = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        HttpURLConnection conn = null;
                        InputStream inputStream = null;
                        try {
                            URL imageUrl = new URL(finalThumbUrl);
                            conn = (HttpURLConnection) imageUrl.openConnection();
                            inputStream = conn.getInputStream();
                            ByteArrayOutputStream output = new ByteArrayOutputStream();
                            byte[] buffer = new byte[2048];
                            int size;
                            int length = 0;

                            // Reads the whole response into memory in chunks of 2048 bytes until
                            // the end of the stream.
                            while ((size = inputStream.read(buffer, 0, buffer.length)) != -1) {
                                output.write(buffer, 0, size);
                                length +=size;
                            }

                            byte[] thumbBytes = output.toByteArray();
                            Bitmap bitmap = BitmapFactory.decodeByteArray(thumbBytes, 0,
                                    thumbBytes.length);

                            output.close();
                            inputStream.close();

                            // Saved under the content id as png, which matches the path given to
                            // setImageUrl.
                            CommonUtils.saveBitmap(
                                    OfflineDownloads.getCoversDir(context.getApplicationContext()),
                                    String.valueOf(details.getChannelId()), bitmap,
                                    "png");

                        } catch (Exception e) {
                            // Any failure, such as a bad URL, an HTTP error or an I/O error, is
                            // only printed; the download goes on without a cover.
                            e.printStackTrace();
                        } finally {
                            // Closes the stream and the connection on every path, including after
                            // an exception; a second close of the stream ignores its error.
                            if (inputStream != null) {
                                try {
                                    inputStream.close();
                                } catch (IOException ignored) {
                                }
                            }
                            if (conn != null) {
                                conn.disconnect();
                            }
                        }
                    }
                });

                thumbnailDownloader.start();
            }

            // Saved before the enqueue so that the queue callbacks, which look the record up, find
            // the stream URL and the path.
            OfflineDownloads.updateDownload(details, context);

            DownloadTask downloadTask = toDownloadContent(details);
            // The first PagingToken carries the content id (the task's totalBytes) and the
            // record's current status.
            eventBus.post(new PagingToken(downloadTask.getTotalBytes(), details.getReleaseDate()));
            downloadManager.enqueue(downloadTask);
        }
    }

    /**
     * Shows the failure's translated message in a dialog that can only be closed with OK, so the
     * context must be an activity; a null failure shows nothing.
     */
    @Override
    public void onDownloadFailed(ApiFailure failure) {

        if (failure != null) {
            new AlertDialog.Builder(context).setMessage(failure.getTradMessage())
                    .setCancelable(false)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    })
                    .show();
        }
    }

    /**
     * Removal needs no action here; removeDownload already deletes the record and posts its event.
     */
    @Override
    public void onItemRemoved(DownloadTask downloadTask) {

    }

    /**
     * Queue errors are ignored, and records keep their last status.
     */
    @Override
    public void onError(DownloadQueueManager.ErrorCode errorCode) {

    }

    @Override
    public void onItemStatusChanged(DownloadTask downloadTask) {
        if (downloadTask == null) {
            return;
        }

        String username =
                String.valueOf(AppPrefs.getUserAccount(context).getUserId());
        ContentDetails details =
                OfflineDownloads.getDownloadByContent(context, downloadTask.getTotalBytes(), username);

        // Here the task's saveDirectory carries the status string; a null or empty status leaves
        // the record unchanged.
        if (details != null && downloadTask.getSaveDirectory() != null
                && !downloadTask.getSaveDirectory().isEmpty()) {
            details.setReleaseDate(downloadTask.getSaveDirectory());
            OfflineDownloads.updateDownload(details, context);
            eventBus.post(
                    new PagingToken(downloadTask.getTotalBytes(), downloadTask.getSaveDirectory()));

            // Only the running status is reported to the server, using the download id stored
            // through setCast.
            if (details.getReleaseDate().equals(DownloadQueueManager.STATUS_RUNNING)) {
                contentApi.updateDownloadStatus(details.getCast(), "running");
            }
        }
    }

    @Override
    public void onItemCompleted(DownloadTask downloadTask) {
        if (downloadTask == null) {
            return;
        }

        String username =
                String.valueOf(AppPrefs.getUserAccount(context).getUserId());
        ContentDetails details =
                OfflineDownloads.getDownloadByContent(context, downloadTask.getTotalBytes(), username);

        if (details != null) {
            File downloadedFile = new File(downloadTask.getMimeType());

            // The file counts as complete only if it exists and is at least as long as the byte
            // count from getEndTime, which onProgress also stores through setId; a 900-byte file
            // against 1000 expected fails.
            if (downloadedFile.exists() && downloadedFile.length() >= downloadTask.getEndTime()) {
                if (downloadTask.getSaveDirectory() != null && !downloadTask.getSaveDirectory()
                        .isEmpty()) {
                    // The status stays running until the licence is acquired; onEvent then sets
                    // success.
                    details.setReleaseDate(DownloadQueueManager.STATUS_RUNNING);
                    OfflineDownloads.updateDownload(details, context);
                    eventBus.post(new PagingToken(downloadTask.getTotalBytes(),
                            downloadTask.getSaveDirectory()));
                }
                // Starts the DRM player in offline mode, which obtains the licence for the local
                // file.
                startPlayback(details);
            } else {
                // A missing or short file is deleted, the record goes back to pending, and the
                // download is recreated with doUpdate true, which skips the INIT check.
                downloadedFile.delete();
                details.setReleaseDate(DownloadQueueManager.STATUS_PENDING);
                OfflineDownloads.updateDownload(details, context);
                eventBus.post(new PagingToken(downloadTask.getTotalBytes(),
                        downloadTask.getSaveDirectory()));

                // refresh the download record with the latest tracks data
                updateContent(downloadTask.getTotalBytes(), true);
            }
        }
    }

    /**
     * Builds a player config with one model holding one video, the local file, and runs the player
     * controller on a new thread; a null record is only logged.
     */
    private void startPlayback(ContentDetails content) {

        if (content == null) {
            Timber.e("pb with get licence");
            return;
        }

        // here we create the initial player parameter
        String username = content.getCopyright();
        String password = content.getDirector();

        List<PlayerModelVideo> playerModelVideos = new ArrayList<>();
        // Video id 1 with the local file path, the title and the language code stored through
        // setSubtitle.
        PlayerModelVideo playerVideo =
                new PlayerModelVideo(1, content.getThumbnailUrl(), content.getTitle(),
                        content.getSubtitle(), null, null);
        playerModelVideos.add(playerVideo);

        PlayerModel playerModel = new PlayerModel((int) content.getChannelId(), 0, playerModelVideos,
                1, username, password);

        List<PlayerModel> playerModelContainer = new ArrayList<>();
        playerModelContainer.add(playerModel);
        // Sets up PIFF streams with PlayReady DRM, named after the app; the two flags are passed
        // as false and true.
        final PlayerGeneralConfig pgc =
                new PlayerGeneralConfig(context.getString(R.string.app_name), playerModelContainer,
                        false, true, "piff",
                        "playready");
        final Bundle enterBundle = new Bundle();
        enterBundle.putParcelable("PARAM_GENERAL_CONFIG", pgc);

        // Passes getInstance() as the EventCallback, so the licence's success and error reach the
        // onEvent methods here.
        Thread playerThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    InsidePlayerController insidePlayerController =
                            new InsidePlayerController(context, enterBundle, getInstance());
                    insidePlayerController.applyOfflineMode();
                } catch (InsideDrmManagerException e) {
                    // A DRM setup failure is logged to Crashlytics, and the record keeps its
                    // running status.
                    CrashlyticsCore.getInstance().log("Download Error");
                    CrashlyticsCore.getInstance().logException(e);
                    e.printStackTrace();
                }
            }
        });

        playerThread.start();
    }

    @Override
    public void onProgress(DownloadTask downloadTask, int i) {
        if (downloadTask == null) {
            return;
        }

        String username =
                String.valueOf(AppPrefs.getUserAccount(context).getUserId());
        ContentDetails details =
                OfflineDownloads.getDownloadByContent(context, downloadTask.getTotalBytes(), username);

        if (details != null) {
            // Stores the task's getEndTime through setId; onItemCompleted and checkDownloads
            // compare the file length with it.
            details.setId(downloadTask.getEndTime());

            // Every progress callback writes the record to storage.
            OfflineDownloads.updateDownload(details, context);
        }
    }

    public void checkDownloads(Context context) {

        // Offline, no record is checked or recreated.
        if (!NetworkMonitor.isNetworkConnected()) {
            return;
        }

        if (this.context == null || this.context != context) {
            this.context = context;
        }

        // r.run() runs on the calling thread, not a new one, so the caller waits while every
        // record is checked and its API calls are started.
        Runnable r = new Runnable() {
            @Override
            public void run() {
                String username =
                        String.valueOf(AppPrefs.getUserAccount(
                                context).getUserId());
                List<ContentDetails> contentDetailsList =
                        OfflineDownloads.getDownloadsForUser(context,
                                username);

                if (contentDetailsList.size() >= 0) {
                    // check the downloaded content
                    for (ContentDetails details : contentDetailsList) {

                        // A succeeded record whose file is missing or shorter than the stored byte
                        // count is reset to pending in memory only, and the record below handles
                        // it.
                        if (details != null && details.getReleaseDate()
                                .equals(DownloadQueueManager.STATUS_SUCCESS)) {
                            File downloadedFile = new File(details.getThumbnailUrl());

                            if (!downloadedFile.exists()
                                    || downloadedFile.length() < details.getId()) {
                                downloadedFile.delete();
                                details.setReleaseDate(DownloadQueueManager.STATUS_PENDING);
                            }
                        }

                        // Every record that has not succeeded, including ones just reset, is
                        // recreated from the server with doUpdate true.
                        if (details != null && !details.getReleaseDate()
                                .equals(DownloadQueueManager.STATUS_SUCCESS)
                                && getInstance() != null) {
                            getInstance().updateContent(details.getChannelId(), true);
                        }
                    }
                }
            }
        };

        r.run();
    }

    /**
     * Deletes the user's record if there is one, and posts "CONTENT_NOT_DOWNLOADED" even when
     * there is none.
     */
    public void markNotDownloaded(long contentId) {

        String username =
                String.valueOf(AppPrefs.getUserAccount(context).getUserId());
        ContentDetails contentDetails =
                OfflineDownloads.getDownloadByContent(context, contentId, username);

        if (contentDetails != null) {
            OfflineDownloads.deleteDownload(contentDetails, context);
        }

        eventBus.post(new PagingToken(contentId, "CONTENT_NOT_DOWNLOADED"));
    }

    /* remove content from the download db and notify the listeners */
    public void removeDownload(long contentId) {

        String username =
                String.valueOf(AppPrefs.getUserAccount(context).getUserId());
        ContentDetails contentDetails =
                OfflineDownloads.getDownloadByContent(context, contentId, username);

        if (contentDetails != null) {
            // Unfinished downloads are also taken off the queue and a status event is posted; for
            // succeeded ones only the record is deleted here.
            if (!contentDetails.getReleaseDate().equals(DownloadQueueManager.STATUS_SUCCESS)) {
                // The queued task is not kept here, so it is rebuilt from the record to identify
                // it to removeItem.
                DownloadTask downloadsContent = toDownloadContent(contentDetails);

                downloadManager.removeItem(downloadsContent);
                eventBus.post(new PagingToken(downloadsContent.getTotalBytes(),
                        downloadsContent.getSaveDirectory()));
                OfflineDownloads.deleteDownload(contentDetails, context);
            } else {
                OfflineDownloads.deleteDownload(contentDetails, context);
            }
        }
    }

    /**
     * Makes the activity the context of the downloads, since the permission request and the
     * dialogs need an activity.
     */
    public void registerListener(Context activity) {
        this.context = activity;
    }

    /**
     * The list is copied and cleared before the loop because queueDownload adds content back when
     * the permission is still missing; looping over the live list would then change it during
     * iteration.
     */
    public void retryPending() {

        List<Content> pendingRequestsClone = new ArrayList<>(pendingRequests);
        pendingRequests.clear();

        for (Content content : pendingRequestsClone) {
            queueDownload(content);
        }
    }

    public void clearPending() {
        pendingRequests.clear();
    }

    /**
     * Runs in order: a storage permission check on Android M and later, a network check, a check
     * for an existing download for this user, then a details request whose answer comes to
     * onLoaded.
     */
    public void queueDownload(Content content) {

        // request external storage permission
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Android M Permission check

            if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {

                // Only the first waiting content triggers the permission request with code 1001;
                // later ones just join the list, so one request covers all of them.
                if (pendingRequests.size() == 0) {
                    ActivityCompat.requestPermissions((RootActivity) context,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            1001);
                }

                pendingRequests.add(content);

                return;
            }
        }

        // When offline, a dialog is shown and the content is dropped, not kept as pending.
        if (!CommonUtils.isNetworkConnected(context)) {
            AlertDialog alertDialog = new AlertDialog.Builder(context).create();
            alertDialog.setTitle(R.string.OFF_head_LostConnectionpopup);
            alertDialog.setMessage(context.getString(R.string.OFF_alert_SwitchWifiPopup));
            alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL,
                    context.getString(R.string.dialog_button_OK),
                    new DialogInterface.OnClickListener() {

                        public void onClick(
                                DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }
            );
            alertDialog.show();
        } else if (!OfflineDownloads.hasActiveDownload(context, content.getContentId(),
                String.valueOf(AppPrefs.getUserAccount(context).getUserId()))) {

            // check if has external storage
            String saveDirectory = OfflineDownloads.getDownloadDir(context);

            // Without a download directory the request ends before any record is created.
            if (saveDirectory == null) {
                return;
            }

            // The new record is in STATUS_INIT with the content id, the title through setGenre,
            // the language through setSubtitle (the first offline's code or "en-US") and the user
            // id through setSynopsis.
            ContentDetails details = new ContentDetails();
            details.setChannelId(content.getContentId());
            details.setGenre(content.getTitle());

            if (content.getOfflines() == null || content.getOfflines().isEmpty()
                    || content.getOfflines().get(0) == null) {
                details.setSubtitle("en-US");
            } else {
                details.setSubtitle(
                        ((OfflineInfo) content.getOfflines().get(0)).getCodeLang());
            }

            details.setReleaseDate(DownloadQueueManager.STATUS_INIT);
            details.setSynopsis(String.valueOf(
                    AppPrefs.getUserAccount(context).getUserId()));

            // get the license for offlining
            licenceRequester.loadContentDetails(details, content.getContentId(), this);
        }
    }

    /**
     * Inserts the record with the full Content JSON, then makes an unforced update, which goes on
     * only while the record is still in STATUS_INIT.
     */
    @Override
    public void onLoaded(Content content, ContentDetails details) {

        // save the tracks
        details.setParentalGuidance(new Gson().toJson(content));
        OfflineDownloads.insertDownload(details, context);

        // synchronize the stream url and license request
        refreshContent(content.getContentId());
    }

    private void refreshContent(long contentId) {
        updateContent(contentId, false);
    }

    /**
     * Forced (doUpdate) calls, or unforced calls on a matching record in STATUS_INIT, refresh the
     * record and ask the server to create the download; an unforced call on a record in any other
     * status deletes that record.
     */
    void updateContent(long contentId, boolean doUpdate) {

        String username =
                String.valueOf(AppPrefs.getUserAccount(context).getUserId());
        ContentDetails details = OfflineDownloads.getDownloadByContent(context, contentId, username);

        // check if the download content is supposed to run
        if (details != null && (doUpdate || ((contentId == details.getChannelId()) && DownloadQueueManager.STATUS_INIT.equals(details.getReleaseDate())))) {

            // get the stored content
            Content content = new Gson().fromJson(details.getParentalGuidance(), Content.class);
            String tokenCode = null;

            // The token is the first offline's offlineId, or null when there are none, and is
            // passed as-is to createDownload.
            if (content.getOfflines() != null && !content.getOfflines().isEmpty()) {
                tokenCode = ((OfflineInfo) content.getOfflines().get(0)).getOfflineId();
            }

            details.setGenre(content.getTitle());
            // The content type is stored through setPosterUrl and the expiry, in epoch millis,
            // through setStartTime.
            details.setPosterUrl(content.getType());

            if (content.getExpiringAt() != null && content.getExpiringAt().length() > 0) {
                details.setStartTime(
                        CommonUtils.parseCalendar(content.getExpiringAt()).getTimeInMillis());
            }

            // The content id becomes the file name base in onDownloadCreated. For content 42
            // and a URL ending in ".mp4", the file is "42.mp4". The int cast drops the high bits
            // of ids beyond the int range.
            details.setAgeRating((int) contentId);
            // Saved before the API call so that onDownloadCreated finds the updated record.
            OfflineDownloads.updateDownload(details, context);

            // synchronize the track data
            contentApi.createDownload(contentId, tokenCode, this);
        } else if (details != null) {
            // remove the download record
            OfflineDownloads.deleteDownload(details, context);
        }
    }

    /**
     * Maps a stored record to a queue task; a null record gives null. The callbacks rely on this
     * mapping when they read task fields back, so both sides must change together.
     */
    private DownloadTask toDownloadContent(ContentDetails downloadedContent) {

        if (downloadedContent == null) {
            return null;
        }

        DownloadTask wedlContent = new DownloadTask();
        // totalBytes carries the content id, which the queue callbacks use as the lookup key.
        wedlContent.setTotalBytes(downloadedContent.getChannelId());

        // A parse failure is only logged and leaves the segments unset; the rest of the task is
        // still filled.
        try {
            Gson gson = new Gson();
            Content content = gson.fromJson(downloadedContent.getParentalGuidance(), Content.class);
            List<DownloadSegment> segments = new ArrayList<>();

            if (content.getStreams() != null
                    && content.getStreams().getSubtitles() != null && !content.getStreams()
                    .getSubtitles().isEmpty()) {
                // One segment for each subtitle track, all with the same local file path.
                for (Subtitle2 segment : content.getStreams().getSubtitles()) {
                    segments.add(new DownloadSegment(content.getContentId(), segment.getSubtitleId(),
                            downloadedContent.getThumbnailUrl(), segment.getUrl()));
                }
            }

            wedlContent.setSegments(segments);

        } catch (Exception e) {
            Log.e("convertToWEDLContent", "error recreating content : " + e.getMessage());
        }

        // Maps the language to fileName, the content id to startTime, the file name to referer,
        // the stream URL to url and cookie, and the local path to mimeType.
        wedlContent.setFileName(downloadedContent.getSubtitle());
        wedlContent.setStartTime(downloadedContent.getAgeRating());
        wedlContent.setReferer(downloadedContent.getTrailerUrl());
        wedlContent.setUrl(downloadedContent.getChannelName());
        wedlContent.setCookie(downloadedContent.getChannelName());
        wedlContent.setCookie(downloadedContent.getChannelName());
        wedlContent.setMimeType(downloadedContent.getThumbnailUrl());

        return wedlContent;
    }

    /**
     * Licence success: the record is marked as succeeded, listeners are told, and the server
     * receives "completed" with the download id stored through setCast.
     */
    @Override
    public void onEvent(final int contentId) {
        String username =
                String.valueOf(AppPrefs.getUserAccount(context).getUserId());
        final ContentDetails download = OfflineDownloads.getDownloadByContent(context, contentId, username);

        if (download != null) {
            download.setReleaseDate(DownloadQueueManager.STATUS_SUCCESS);
            OfflineDownloads.updateDownload(download, context);

            // Bus events are posted on the UI thread only when the context is an activity;
            // otherwise only the record and the server are updated.
            if (context instanceof AppCompatActivity) {
                ((AppCompatActivity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        eventBus.post(new PagingToken(contentId, DownloadQueueManager.STATUS_SUCCESS));
                        eventBus.post(new EnabledFlag());
                    }
                });
            }

            contentApi.updateDownloadStatus(download.getCast(), "completed");
        }
    }

    @Override
    public void onEvent(String error, int contentId) {
        // A licence error is only logged, and the record keeps its running status.
        Timber.d("License error for content " + contentId + " !!!=> " + error);
    }
}
