/*
 * Decides how to start playback once DRM content has been opened, and acquires a license when the
 * content has no usable rights. The constructor registers with an InsideDrmManager and starts the
 * content load, and onContentReady then runs handleContent. handleContent checks a DRM error in
 * the bundle first, then protection and rights, and either reports a fixed error string through
 * LicenseCallback, starts playback on a new thread through PlayerCallback, or starts license
 * acquisition. Acquisition uses one thread to drive the license handler and a second one that
 * waits on a latch for at most 30 seconds. The result field shared by these threads is written
 * through setResult and dispatched afterwards.
 */
package com.brarolix.weplayer.ObmeLia.manager;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Toast;

import com.obmelia.drmagent.v2.DRMContent;
import com.obmelia.drmagent.v2.DRMContentFormat;
import com.obmelia.drmagent.v2.DRMError;
import com.obmelia.drmagent.v2.DRMLicenseAcquisitionHandler;
import com.obmelia.drmagent.v2.DRMRights;
import com.obmelia.drmagent.v2.HTTPConnectionHelper;
import com.obmelia.drmagent.v2.PlayReadySoapError;
import com.obmelia.drmagent.v2.exceptions.MediaRetrievalException;
import com.obmelia.drmagent.v2.utils.PlayReadyDRMLicenseAcquisitionHandler;
import com.brarolix.weplayer.DrmResources;
import com.brarolix.weplayer.ObmeLia.DrmAgentDelegate;
import com.brarolix.weplayer.ObmeLia.DrmBundleKeys;
import com.brarolix.weplayer.ObmeLia.LicenseAcquisitionHelper;
import com.brarolix.weplayer.ObmeLia.callback.LicenseCallback;
import com.brarolix.weplayer.ObmeLia.callback.PlayerCallback;
import com.brarolix.weplayer.ObmeLia.exceptions.InsideDrmManagerException;

import java.net.URL;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import util.log.Logger;

public class LicenseManager implements InsideDrmManager.ContentReadyListener {

    private Context context;
    private Bundle bundle;
    private InsideDrmManager drmManager;

    private PlayerCallback playerCallback;
    private LicenseCallback licenseCallback;

    /**
     * The manager registers this instance before loadContent, so it is already listed when the
     * background load finishes. An agent initialization failure surfaces here as
     * InsideDrmManagerException.
     */
    public LicenseManager(Context context, Bundle bundle, PlayerCallback playerCallback,
            LicenseCallback licenseCallback) throws InsideDrmManagerException {

        this.context = context;
        this.bundle = bundle;
        this.playerCallback = playerCallback;
        this.licenseCallback = licenseCallback;

        drmManager = new InsideDrmManager(context);
        drmManager.addListener(this);
        drmManager.loadContent(bundle);
    }

    /**
     * The content may be null when loading failed, and the bundle given to the constructor is
     * reused for the error, custom data and URL lookups.
     */
    @Override
    public void onContentReady(DRMContent content) {
        handleContent(bundle, content);
    }


    /**
     * customData and laUrl are captured in handleContent and read later by the acquisition thread,
     * while licenseHandler is assigned on that thread.
     */
    private DRMLicenseAcquisitionHandler licenseHandler;
    private String customData;
    private URL laUrl;

    /**
     * LICENSE_ACKNOWLEDGEMENT_REQUESTED is an intermediate state that setResult still lets a later
     * result replace, while the other values become final once stored.
     */
    protected enum LicenseResult {
        NONE,
        SUCCESS,
        TIMEOUT,
        CANCELLED,
        ERROR,
        JOIN_DOMAIN_REQUIRED,
        JOIN_DOMAIN_SUCCESS,
        LICENSE_ACKNOWLEDGEMENT_REQUESTED
    }

    /**
     * This field is shared by the acquisition thread, the waiting thread and the dispatch thread.
     * acquireLicense2 resets it to NONE, and after that it changes only through setResult.
     */
    private LicenseResult result = LicenseResult.NONE;
    private byte[] domainData = null;

    /**
     * The lock guards the check-and-set in setResult so that two handler callbacks cannot both
     * store a result.
     */
    private Lock lock = new ReentrantLock();

    /**
     * customData and laUrl are stored before any branch runs, because acquisition started from
     * here reads them later on another thread. An error set in the bundle takes precedence over
     * the rights check, even for content that has valid rights.
     */
    private void handleContent(Bundle bundle, DRMContent content) {

        customData = bundle.getString(DrmBundleKeys.customDataKey);
        laUrl = (URL) bundle.get(DrmBundleKeys.licenseAcquisitionUrlOverrideKey);

        // A null content means the background load failed or threw, and this is reported as
        // CONTENT_RETRIEVAL_ERROR.
        if (null == content) {
            // not valid media descriptor
            Logger.e("LicenseManager", "Error while opening content");
            reportContentRetrievalError();
        } else {
            //
            // At this point we have a valid content object. Now, check any potential errors.
            //
            final DRMError drmError = (DRMError) bundle.get("DRM_ERROR");
            if (null != drmError) {
                // this indicates that something went wrong: check the error set in the bundle and
                // report a suitable message.
                Logger.debug("LicenseManager",
                        "Intent contained error, will handle it accordingly: " + drmError);
                // Of the listed bundle errors, only NO_RIGHTS leads to license acquisition, and
                // every other one is reported as an error string. Several different errors share
                // CONTENT_RETRIEVAL_ERROR, and any error not listed falls to the default branch.
                switch (drmError) {
                    case NO_RIGHTS:
                        handleNoRights();
                        break;
                    case STREAM_BLACKOUT:
                        reportStreamBlackout();
                        break;
                    case UNTRUSTED_TIME:
                        reportUntrustedTime();
                        break;
                    case POLICY_CHECK_FAILURE:
                        reportPolicyCheckFailure();
                        break;
                    case UNEXPECTED_CONTENT_ERROR:
                        reportUnexpectedContentError();
                        break;
                    case CONTENT_DOWNLOAD_PLAY_TRACKS_SIZE_MISMATCH:
                    case CONTENT_DOWNLOAD_PLAY_BITRATE_MISMATCH:
                    case CONTENT_DOWNLOAD_PLAY_SUBTITLE_TRACK_MISMATCH:
                        // all download & play mismatches are reported as DOWNLOAD_PLAY_DATA_MISMATCH
                        reportDownloadMismatch();
                        break;

                    case IO_HTTP_ERROR_NOT_FOUND:
                        reportHttpNotFound();
                        break;

                    case IO_HTTP_ERROR:
                        reportHttpError();
                        break;

                    case PLAYER_VERIFICATION_FAILED:
                        reportPlayerVerificationFailed();
                        break;
                    case NOT_SUPPORTED:
                        reportNotSupported();
                        break;
                    case DRM_INVALID_OPERATION:
                        reportInvalidOperation();
                        break;

                    case API_USAGE_EXPIRED:
                        reportApiUsageExpired();
                        break;

                    case DEVICE_NOT_TIED:
                        reportDeviceNotTied();
                        break;
                    case MEDIA_PLAYER_INTERNAL_ERROR:
                        reportMediaPlayerError();
                        break;
                    case IO_HTTP_OFFLINE_MODE_ERROR:
                        reportDataUnavailable();
                        break;

                    default:
                        Logger.debug("LicenseManager", "DRM error: " + drmError);
                        reportContentRetrievalError();
                        break;
                }
            } else {
                //
                // at this point, we don't have any error and we have a content object:
                // check if protected.
                //
                if (content.isProtected()) {
                    //
                    // is a protected content. Check the current rights status to see if we can immediately
                    // start playing or whether we need to wait for license acquisition.
                    //
                    final DRMRights.DRMRightsType drmRightsType =
                            content.getDRMRights().getDRMRightsType();
                    // With VALID rights the client is told the content is authorized before the
                    // player thread starts.
                    if (drmRightsType == DRMRights.DRMRightsType.VALID) {
                        //
                        // we have valid use rights: we can start playing the stream
                        //
                        Logger.debug("LicenseManager", "Rights available ... starting player");
                        if (this.licenseCallback != null) {
                            this.licenseCallback.onContentAuthorized();
                        }
                        startPlayer();

                    } else if (drmRightsType == DRMRights.DRMRightsType.RIGHTS_ON_DEMAND) {

                        //
                        // "RIGHTS_ON_DEMAND" indicates that the availability of licenses is actually not known
                        // (for this live stream): start the player in this case too.
                        //
                        Logger.debug("LicenseManager",
                                "Rights availability is actually not known (for this live stream), the rights should have being delivered... starting player");
                        // Unlike the VALID and clear-text branches, this one starts playback
                        // without calling onContentAuthorized.
                        startPlayer();

                    } else {
                        //
                        // not valid status: check for different action and/or  reason messages
                        //
                        Logger.debug("LicenseManager", "No rights available");
                        // Missing, future and expired rights all lead to acquisition,
                        // UNTRUSTED_TIME is reported directly, and any other rights type is
                        // reported as UNKNOWN_RIGHTS_DETECTED.
                        switch (drmRightsType) {
                            case NO_RIGHTS:
                            case RIGHTS_IN_FUTURE:
                            case EXPIRED:
                                handleNoRights();
                                break;
                            case UNTRUSTED_TIME:
                                reportUntrustedTime();
                                break;
                            default:
                                reportUnknownRights();
                                break;
                        }
                    }

                } else {
                    //  clear-text content: simply start playing.
                    Logger.debug("LicenseManager", "Content is clear-text... starting player");
                    // Content that is not protected needs no license check, so it is authorized
                    // and started directly.
                    if (this.licenseCallback != null) {
                        this.licenseCallback.onContentAuthorized();
                    }
                    startPlayer();
                }
            }
        }
    }

    /**
     * Each report method sends one fixed string to onError and does nothing when no
     * LicenseCallback was given.
     */
    private void reportNotSupported() {
        if (licenseCallback != null) {
            licenseCallback.onError("NOT_SUPPORTED");
        }
    }

    private void reportDataUnavailable() {
        if (licenseCallback != null) {
            licenseCallback.onError("DATA_UNAVAILABLE");
        }
    }

    private void reportDownloadMismatch() {
        if (licenseCallback != null) {
            licenseCallback.onError("DOWNLOAD_PLAY_DATA_MISMATCH");
        }
    }

    private void reportHttpError() {
        if (licenseCallback != null) {
            licenseCallback.onError("IO_HTTP_ERROR");
        }
    }

    private void reportHttpNotFound() {
        if (licenseCallback != null) {
            licenseCallback.onError("IO_HTTP_ERROR_NOT_FOUND");
        }
    }

    private void reportPlayerVerificationFailed() {
        if (licenseCallback != null) {
            licenseCallback.onError("PLAYER_VERIFICATION_FAILED");
        }
    }

    private void reportApiUsageExpired() {
        if (licenseCallback != null) {
            licenseCallback.onError("API_USAGE_EXPIRED");
        }
    }

    private void reportDeviceNotTied() {
        if (licenseCallback != null) {
            licenseCallback.onError("DEVICE_NOT_TIED");
        }
    }

    private void reportMediaPlayerError() {
        if (licenseCallback != null) {
            licenseCallback.onError("MEDIA_PLAYER_INTERNAL_ERROR");
        }
    }

    private void reportInvalidOperation() {
        if (licenseCallback != null) {
            licenseCallback.onError("CONTENT_RETRIEVAL_ERROR");
        }
    }

    private void reportContentRetrievalError() {
        if (licenseCallback != null) {
            licenseCallback.onError("CONTENT_RETRIEVAL_ERROR");
        }
    }

    private void reportStreamBlackout() {
        if (licenseCallback != null) {
            licenseCallback.onError("CONTENT_RETRIEVAL_ERROR");
        }
    }

    private void reportPolicyCheckFailure() {
        if (licenseCallback != null) {
            licenseCallback.onError("CONTENT_RETRIEVAL_ERROR");
        }
    }

    private void reportUnexpectedContentError() {
        if (licenseCallback != null) {
            licenseCallback.onError("CONTENT_RETRIEVAL_ERROR");
        }
    }

    /**
     * This returns as soon as the acquisition threads have started, and the outcome arrives later
     * through the callbacks and dispatchResult.
     */
    private void handleNoRights() {
        acquireLicense2();
    }

    private void reportUntrustedTime() {
        if (licenseCallback != null) {
            licenseCallback.onError("UNTRUSTED_TIME");
        }
    }

    private void reportUnknownRights() {
        if (licenseCallback != null) {
            licenseCallback.onError("UNKNOWN_RIGHTS_DETECTED");
        }
    }


    /**
     * onStartPlayback is invoked on a freshly created thread, so a PlayerCallback cannot assume it
     * runs on the main thread.
     */
    private void startPlayer() {
        // start player (using separate thread)
        new Thread(startPlayerTask).start();
    }

    private Runnable startPlayerTask = new Runnable() {
        @Override
        public void run() {
            startPlayback();
        }
    };

    /**
     * The result is read when the Runnable runs, not when it is created.
     */
    private Runnable dispatchResultTask = new Runnable() {
        @Override
        public void run() {
            dispatchResult(result);
        }
    };

    /**
     * Besides startPlayer, this is also reached from resultCode after a successful acquisition.
     */
    private void startPlayback() {
        if (null != playerCallback) {
            playerCallback.onStartPlayback();
        }
    }

    /**
     * The preference is read again on each call, and the answer is false when the context or the
     * preferences object is null.
     */
    private boolean isAcknowledgeAsync() {
        boolean asyncLicenseAcknowledgeEnabled = false;
        if (context != null) {
            SharedPreferences preferences =
                    context.getSharedPreferences("obmeLiaSharedPref", Context.MODE_PRIVATE);
            if (preferences != null) {
                asyncLicenseAcknowledgeEnabled =
                        preferences.getBoolean("PREFERENCES_ACKNOWLEDGE_LICENSES_ASYNCHRONOUSLY", false);
            }
        }
        return asyncLicenseAcknowledgeEnabled;
    }

    /**
     * The latch has a count of one, so the first handler callback that counts it down releases the
     * waiting thread. A countDown that happens before await still lets await return at once, so
     * the start order of the two threads does not matter. For example, if licenseInstalled stores
     * SUCCESS after 2 seconds, await returns true and SUCCESS is dispatched. If no callback
     * arrives, the wait ends after 30 seconds with TIMEOUT.
     */
    private void acquireLicense2() {
        result = LicenseResult.NONE;

        // released by the license handler callbacks once a result is known
        final CountDownLatch latch = new CountDownLatch(1);


        Thread t = new Thread() {
            public void run() {

                /**
                 * Default PlayReady license acquisition helper (used to simplify process handling)
                 */
                licenseHandler = new PlayReadyDRMLicenseAcquisitionHandler(drmManager.getAgent()) {

                    // sent as xmlProfile header when set
                    private String xmlProfile = null;

                    /**
                     * Override to handle installing license
                     */
                    @Override
                    protected void installingLicense() {
                        Logger.debug("Installing license" + getInstallingLicenseText());
                    }

                    /**
                     * Override to handle installed license
                     */
                    @Override
                    public void licenseInstalled() {
                        // When a synchronous acknowledgement is pending, installing the license
                        // does not release the latch, and licenseAcknowledged later stores SUCCESS
                        // instead.
                        if (result != LicenseResult.LICENSE_ACKNOWLEDGEMENT_REQUESTED) {
                            setResult(LicenseResult.SUCCESS);
                            latch.countDown();
                        }
                    }

                    /**
                     * Override to handle cancellation of the installing license process
                     */
                    @Override
                    protected boolean isCancelled() {
                        // The handler polls this, and it reports cancellation only when result is
                        // CANCELLED.
                        return result == LicenseResult.CANCELLED;
                    }

                    /**
                     * Override to handle cancellation
                     */
                    @Override
                    protected void cancelled() {
                        // This releases the latch without changing result, so the waiting thread
                        // dispatches whatever value result holds at that moment.
                        latch.countDown();
                    }

                    /**
                     * Override to handle license install/domain join errors
                     */
                    @Override
                    public void error(String sessionId, Exception e) {

                        // The exception's own message is preferred, and the generic text is used
                        // when that message is null or empty. The callback hears about the error
                        // before the result is stored.
                        if (e != null && licenseCallback != null) {
                            String message = "Error during retrieval license";
                            if (e.getMessage() != null && !e.getMessage().isEmpty()) {
                                message = e.getMessage();
                            }
                            licenseCallback.onError(message);
                        }

                        // ERROR is stored only if no final result exists yet, because setResult
                        // keeps the first final value.
                        setResult(LicenseResult.ERROR);
                        latch.countDown();
                    }

                    /**
                     * Override to handle join domain required
                     */
                    @Override
                    protected boolean joinDomainRequired(byte[] data, String serviceId) {
                        // The domain data is kept, JOIN_DOMAIN_REQUIRED is recorded and the waiter
                        // is released, so dispatch yields code 109. The handler is then answered
                        // with false.
                        try {
                            setDomainData(data);
                            setResult(LicenseResult.JOIN_DOMAIN_REQUIRED);
                            latch.countDown();
                        } catch (MediaRetrievalException exception) {
                            Logger.debug(TAG, "joinDomainRequired");
                        }
                        return false;
                    }

                    /**
                     * Override to add headers
                     */
                    @Override
                    protected void addHeaders(URL laURL, HTTPConnectionHelper.RequestType type,
                            Map<String, List<String>> headers) {
                        // add needed headers for license server
                        if (xmlProfile != null) {
                            // The xmlProfile header is added only when xmlProfile is non-null.
                            headers.put("xmlProfile", Arrays.asList(xmlProfile));
                        }
                    }

                    @Override
                    protected void licenseAcknowledgementRequested(URL laUrl, String msg) {
                        // In synchronous mode, marking the acknowledgement as pending stops
                        // licenseInstalled from finishing early. The superclass is called in both
                        // modes.
                        if (!isAcknowledgeAsync()) {
                            setResult(LicenseResult.LICENSE_ACKNOWLEDGEMENT_REQUESTED);
                            Logger.debug(TAG, getAcknowledgingLicenseText());
                        }
                        super.licenseAcknowledgementRequested(laUrl, msg);
                    }

                    /**
                     * Override to handle acknowledging license
                     */
                    @Override
                    protected void licenseAcknowledged() {

                        // In asynchronous mode, licenseInstalled has already released the latch,
                        // so this only shows a toast on the UI thread. That requires the context
                        // to be an Activity, because the cast throws otherwise.
                        if (!isAcknowledgeAsync()) {
                            setResult(LicenseResult.SUCCESS);
                            latch.countDown();
                        } else {
                            ((Activity) LicenseManager.this.context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(
                                            LicenseManager.this.context, "License acknowledged", Toast.LENGTH_SHORT)
                                            .show();
                                }
                            });
                        }
                    }

                    /**
                     * Acquires the license from the resolved license acquisition URL.
                     */
                    @Override
                    public void acquireLicense(DRMContent content, URL laUrl, String serviceId) {

                        // With a null context the superclass acquisition is skipped. The waiting
                        // thread also skips its wait when the context is null, so no result is
                        // dispatched.
                        if (LicenseManager.this.context == null) {
                            Logger.e(TAG, "Context is null during acquisition fragment");
                            if (LicenseManager.this.licenseCallback != null) {
                                LicenseManager.this.licenseCallback.onError("Error during acquisition license");
                            }
                        } else {
                            // The URL given to the handler and the override read from the bundle
                            // are both passed to the helper, which decides the URL that is
                            // actually used.
                            URL resolvedLaUrl =
                                    LicenseAcquisitionHelper.resolveLicenseUrl(
                                            LicenseManager.this.context, laUrl, LicenseManager.this.laUrl);
                            super.acquireLicense(content, resolvedLaUrl, serviceId);
                        }
                    }

                    @Override
                    public void processResponse(URL laUrl, MediaRetrievalException exception) {
                        // A failed response is reported to the callback and is not passed to the
                        // superclass.
                        if (null != exception) {
                            if (LicenseManager.this.licenseCallback != null) {
                                String message = "Error during process response of retrieval license";
                                if (exception.getMessage() != null && !exception.getMessage().isEmpty()) {
                                    message = exception.getMessage();
                                }
                                LicenseManager.this.licenseCallback.onError(message);
                            }
                        } else {
                            super.processResponse(laUrl, exception);
                        }
                    }

                    @Override
                    protected void processError(PlayReadySoapError soapError) {

                        // A null SOAP error is ignored. Otherwise every field is logged, but only
                        // the fault code and fault string reach the callback.
                        if (null != soapError) {
                            final String FaultCode = soapError.getFaultCode();
                            final String FaultString = soapError.getFaultString();
                            final String FaultActor = soapError.getFaultActor();
                            final String StatusCode = soapError.getStatusCode();
                            final String ServiceId = soapError.getServiceId();
                            final String CustomData = soapError.getCustomData();
                            final String RedirectUrl = soapError.getRedirectUrl();

                            Logger.debug(TAG, "Received PlayReady Soap Error: ");
                            Logger.debug(TAG, "    FaultCode: " + FaultCode);
                            Logger.debug(TAG, "    FaultString: " + FaultString);
                            Logger.debug(TAG, "    FaultActor: " + FaultActor);
                            Logger.debug(TAG, "    StatusCode: " + StatusCode);
                            Logger.debug(TAG, "    ServiceId: " + ServiceId);
                            Logger.debug(TAG, "    CustomData: " + CustomData);
                            Logger.debug(TAG, "    RedirectUrl: " + RedirectUrl);

                            if (licenseCallback != null) {
                                licenseCallback.onError(
                                        "FaultCode:" + FaultCode + ", FaultString:" + FaultString);
                            }
                        }
                    }
                };

                ((PlayReadyDRMLicenseAcquisitionHandler) licenseHandler)
                        .setAcknowledgeLicenseAsynchronously(isAcknowledgeAsync());
                // getContent cannot throw here, because onContentLoaded stores the content before
                // it notifies listeners, and handleContent reaches acquisition only with non-null
                // content. The acknowledgement mode is set on the handler before this call.
                DrmAgentDelegate.acquireLicense(context, drmManager.getContent(), customData, licenseHandler);

            }
        };

        Thread t2 = new Thread() {
            public void run() {
                try {
                    //
                    // wait until countdown reaches 0, at most 30 seconds.
                    //
                    if (context != null) {
                        // await returns false when 30 seconds pass without any countDown, and true
                        // as soon as the latch reaches zero.
                        boolean retVal = latch.await(30, TimeUnit.SECONDS);
                        Logger.debug("LicenseManager", "Wait completed: " + result);
                        if (!retVal) { // not completed within timeout
                            Logger.debug("LicenseManager", "Not activated, setting timeout as result");
                            // TIMEOUT is stored only when no final result exists. A pending
                            // synchronous acknowledgement counts as not final, so it becomes
                            // TIMEOUT and dispatch yields 106.
                            setResult(LicenseResult.TIMEOUT);
                        }
                        if (context != null) {
                            // Dispatch runs on yet another new thread and reads result at that
                            // moment, so a callback that arrives in between can still change it if
                            // the stored value is not final.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    if (context != null) dispatchResult(result);
                                }
                            }).start();
                        }
                    }
                } catch (InterruptedException e) {
                    // continue by no-op ...
                } catch (Exception exception) {
                    // Any other exception raised while waiting or dispatching is only logged, so
                    // no result reaches the client in that case.
                    Logger.debug("LicenseManager", "handler exception");
                }
            }
        };

        t.start();
        t2.start();
    }

    /**
     * CANCELLED dispatches nothing. SUCCESS first tries to embed the license and then falls
     * through to resultCode, which starts playback. A result of NONE or
     * LICENSE_ACKNOWLEDGEMENT_REQUESTED makes resultCode throw on the dispatch thread.
     */
    private void dispatchResult(LicenseResult licenseResult) {
        switch (licenseResult) {
            case CANCELLED:
                break;
            case SUCCESS:
                embedLicenseIfNeeded(drmManager.getContent());
            default:
                resultCode(licenseResult);
                break;
        }
    }

    /**
     * Embedding happens only when the preference is set, the rights are VALID after acquisition,
     * and the content is local PIFF or CFF.
     */
    private void embedLicenseIfNeeded(DRMContent content) {

        //
        // Check if we need to embed the acquired license within the local content file.
        // The licenses are embedded only when the matching preference is set.
        //

        boolean shouldEmbedLicense = false;

        if (context != null) {
            try {
                SharedPreferences preferences =
                        context.getSharedPreferences("obmeLiaSharedPref", Context.MODE_PRIVATE);
                // The preference defaults to false, and a NullPointerException while reading it
                // also leaves embedding off.
                shouldEmbedLicense = preferences.getBoolean("PREFERENCES_EMBED_LICENSE", false);
            } catch (NullPointerException e) {
            }
        }

        // The rights are read again, so they reflect the license that was just installed.
        if (content.getDRMRights().getDRMRightsType() == DRMRights.DRMRightsType.VALID &&
                shouldEmbedLicense) {

            //
            // We have a license and valid rights: for PIFF and CFF content, embed the license
            // inside local content. http(s) content is skipped.
            //
            final DRMContentFormat drmContentFormat = content.getDRMContentFormat();
            switch (drmContentFormat) {
                case PIFF:
                case CFF:
                    // check if remote content
                    if (!content.getOriginalContentURI().getScheme().startsWith("http")) {
                        try {
                            Logger.debug("LicenseManager",
                                    "We have a license and valid rights: try to embed license.");
                            content.embedLicenses();
                            // Both the success and the failure of embedding are shown to the user
                            // as long toasts.
                            Toast.makeText(context, "License succesfully embedded! ", Toast.LENGTH_LONG)
                                    .show();
                        } catch (final Exception e) {
                            Logger.e("LicenseManager", "Error while embedding the license: " + e.getMessage());
                            Toast.makeText(
                                    context, "Error while embedding the license: " + e.getMessage(),
                                    Toast.LENGTH_LONG).show();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The code is derived from the result, for example SUCCESS gives 103 and TIMEOUT gives 106.
     * Every listed case either assigns a code or throws, so -1 is never returned. Only SUCCESS has
     * a side effect here, which is starting playback.
     */
    private int resultCode(LicenseResult licenseResult) {
        int returnCode = -1;
        switch (licenseResult) {
            case SUCCESS:
                startPlayback();
                returnCode = 103;
                break;
            case TIMEOUT:
                returnCode = 106;
                break;
            case ERROR:
                returnCode = 104;
                break;
            case JOIN_DOMAIN_REQUIRED:
                returnCode = 109;
                break;
            case JOIN_DOMAIN_SUCCESS:
                returnCode = 111;
                break;
            case NONE: {
                throw new IllegalStateException("LicenseAcquisitionResult not even set!");
            }
            default:
                throw new IllegalStateException("Unhandled result: " + licenseResult);
        }
        return returnCode;
    }

    /**
     * The first final result wins. If ERROR is stored, a later SUCCESS is ignored, but a pending
     * acknowledgement can still be replaced. onContentAuthorized runs after the unlock whenever
     * SUCCESS is requested, even when the stored value stays unchanged.
     */
    private void setResult(LicenseResult requested) {
        lock.lock();
        try {
            if (result == null || result == LicenseResult.NONE ||
                    result == LicenseResult.LICENSE_ACKNOWLEDGEMENT_REQUESTED) {
                this.result = requested;
            }
        } finally {
            lock.unlock();
            if (this.licenseCallback != null && requested == LicenseResult.SUCCESS) {
                this.licenseCallback.onContentAuthorized();
            }
        }
    }

    /**
     * The domain data is stored as given, without copying the array.
     */
    private void setDomainData(byte[] data) {
        this.domainData = data;
    }

    /**
     * Both text helpers need a non-null context, and their text is used only in log messages.
     */
    private CharSequence getInstallingLicenseText() {
        return context.getText(DrmResources.StringResourceIds.dialog_text_installing_license);
    }

    private CharSequence getAcknowledgingLicenseText() {
        return context.getText(DrmResources.StringResourceIds.dialog_text_acknowledging_license);
    }
}
