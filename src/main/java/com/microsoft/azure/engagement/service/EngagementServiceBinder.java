/*
 * Implements the remote analytics service interface as a binder that turns API calls into XML
 * entries for a Channel, and tracks sessions, activities, jobs, device info and location along the
 * way. Public API calls are validated inside tasks run on the main thread through
 * runOnServiceThread. The lifecycle is a small state machine. Registering and unregistering
 * intents moves it between Unbound and Bound, the unbind timeout moves it to Closing, the
 * channel's flush callback moves it to Closed, and kill leads to the stopped state. Configuration
 * comes from init, or from ConfigStore on first bind, and applying it passes the device id,
 * connection string and location settings to the channel and EngagementManager.
 */
package com.microsoft.azure.engagement.service;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.text.TextUtils;

import com.microsoft.azure.engagement.EngagementConfiguration;
import com.microsoft.azure.engagement.EngagementNativePushToken;
import com.microsoft.azure.engagement.IEngagementDeviceIdCallback;
import com.microsoft.azure.engagement.IEngagementService;
import com.microsoft.azure.engagement.utils.Bundle2Json;
import com.microsoft.azure.engagement.utils.BundleUtils;

import java.util.HashSet;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Pattern;

import junit.framework.Assert;

/**
 * Registers itself as the channel's flush listener in the constructor, so the channel's onFlush
 * callback drives the step from Closing to Closed.
 */
public class EngagementServiceBinder extends IEngagementService.Stub implements FlushListener {
    /**
     * Device ids passed to init must be exactly 32 lowercase hex characters, the same shape
     * newRandomId produces from a UUID: "0123456789abcdef0123456789abcdef" passes, while uppercase
     * letters or 31 characters fail.
     */
    private static final Pattern DEVICE_ID_PATTERN = Pattern.compile("[a-f0-9]{32}");

    /**
     * Read once when the class loads and shared by all instances; API tasks from other threads and
     * the unbind timeout are posted to it.
     */
    private static final Handler mainHandler = AppContextHolder.getHandler();

    /**
     * Static device and app properties, merged with runtimeInfo in sendInfo to build the info
     * payload and its hash.
     */
    private final Bundle baseInfo;
    /**
     * Holds lastAppId, used to detect an app id change, and the configuration persisted by init.
     */
    private final SharedPreferences confPrefs;
    /**
     * Maps job name to job id, so started jobs survive a process restart until endJob or
     * endStaleJobs removes them.
     */
    private final SharedPreferences jobsPrefs;
    /**
     * Consulted through shouldReport, with the current app id and a 86400000 ms (24 h) window,
     * before location and info entries are sent.
     */
    private final IdStore idStore;
    /**
     * Network-dependent properties, replaced as a whole by onNetworkStateUpdated; its networkType
     * and networkSubtype keys choose the report key in sendInfo.
     */
    private Bundle runtimeInfo;
    /**
     * Set by loadConfig from the package manager, or to 0 when package info cannot be read, in
     * which case versionName stays null.
     */
    private Integer versionCode;
    private String versionName;

    private Channel eventSender;
    private EngagementConfiguration configuration;
    /**
     * Null until a valid configuration is applied; while it is null, currentAppId returns null.
     */
    private ConnectionString connectionString;
    private String deviceId;
    private boolean locationEnabled;
    /**
     * Latest location from onLocationChanged, kept even while reporting is off so it can be
     * replayed once reporting is enabled.
     */
    private GeoLocation pendingLocation;
    private String pendingLocationId;
    /**
     * Set only by setDeferredLocation and never cleared here; attachLocation falls back to it when
     * there is no pending location or reporting is off.
     */
    private GeoLocation deferredLocation;
    private String deferredLocationId;
    /**
     * Hash of the last computed info bundle, stamped on session, crash, job and event entries;
     * null until sendInfo first runs.
     */
    private String infoId;
    /**
     * Non-null while a session is open, idle period included; set by startActivity and cleared by
     * resetSession.
     */
    private String sessionId;
    /**
     * Null before the first activity. The idle task sets it to "", and since checkName rejects an
     * empty name, the next valid startActivity always differs and resends its activity.
     */
    private String activityName;
    private Bundle activityExtras;
    /**
     * Evaluates to 10000 ms; loadConfig replaces it through setSessionTimeout.
     */
    private long sessionTimeoutMs = Math.max(10 * 1000L, 1000);
    /**
     * True from scheduleSessionEnd until startActivity resumes the session or resetSession clears
     * it; while true the session end is pending.
     */
    private boolean sessionIdle = false;
    /**
     * Runs the idle and session timeout tasks; nulled by enterClosed.
     */
    private Scheduler scheduler;
    private final DebugLog log = new DebugLog();
    /**
     * Receives onBinderClosed and onConnectionStringChanged; nulled by enterClosed.
     */
    private BinderListener binderManager;
    /**
     * Current lifecycle state. Every transition method returns the next state and the caller
     * assigns it back here.
     */
    private BinderState state;
    /**
     * Keys of the intents currently bound. Because this is a set, an equal intent registered twice
     * counts once, and only an empty set lets Bound move to Unbound.
     */
    private final Set<IntentKey> intentKeys = new HashSet<IntentKey>();
    /**
     * getDeviceId callbacks that arrived before a device id was known; applyConfiguration answers
     * and clears them, and enterClosed discards them.
     */
    private final Set<IEngagementDeviceIdCallback> deviceIdCallbacks = new HashSet<IEngagementDeviceIdCallback>();

    /**
     * Starts in Unbound. Field initializers, state objects included, run before this body, so
     * unboundState is already non-null here.
     */
    public EngagementServiceBinder(Bundle baseInfo, Bundle runtimeInfo, Channel eventSender, BinderListener binderManager) {
        this.binderManager = binderManager;
        this.state = unboundState;
        this.baseInfo = baseInfo;
        this.runtimeInfo = runtimeInfo;
        Context context = AppContextHolder.getContext();
        this.scheduler = new Scheduler(context);
        this.confPrefs = context.getSharedPreferences("engagement.conf", Context.MODE_PRIVATE);
        this.jobsPrefs = context.getSharedPreferences("engagement.jobs", Context.MODE_PRIVATE);
        this.idStore = new IdStore(context, "engagement.ids");
        this.eventSender = eventSender;
        // From here on the channel reports flush completion through onFlush.
        eventSender.setFlushListener(this);
    }

    /**
     * Adds the key before dispatching, so the states see the updated set; Unbound then asserts
     * that it holds exactly one key.
     */
    public void onIntentRegistered(Intent intent) {
        Log2.debug("engagement-service", "Binder " + state + ".onIntentRegistered()");
        intentKeys.add(new IntentKey(intent));
        state = state.onIntentRegistered();
    }

    /**
     * Removes the key before dispatching; Bound moves to Unbound only once the set is empty, and
     * Unbound, Closing and Closed fail an assertion.
     */
    public void onIntentUnregistered(Intent intent) {
        Log2.debug("engagement-service", "Binder " + state + ".onIntentUnregistered()");
        intentKeys.remove(new IntentKey(intent));
        state = state.onIntentUnregistered();
    }

    public boolean isLocationReportEnabled() {
        return locationEnabled;
    }

    /**
     * Always stores the location so it can be replayed later. It reaches the state machine now
     * only when reporting is enabled, and Bound reports it.
     */
    public void onLocationChanged(GeoLocation geoLocation, String locationId) {
        pendingLocation = geoLocation;
        pendingLocationId = locationId;
        if (locationEnabled) {
            handleLocationChanged(pendingLocation, pendingLocationId);
        }
    }

    /**
     * Only stores the location; attachLocation uses it later, when an entry is built with no
     * pending location or with reporting off.
     */
    public void setDeferredLocation(GeoLocation geoLocation, String locationId) {
        deferredLocation = geoLocation;
        deferredLocationId = locationId;
    }

    /**
     * Single entry point for locations into the state machine, used by onLocationChanged,
     * attachLocation, setLocationReport and applyConfiguration.
     */
    private void handleLocationChanged(GeoLocation geoLocation, String locationId) {
        Log2.debug("engagement-service", "Binder " + state + ".onLocationChanged()");
        state = state.onLocationChanged(geoLocation, locationId);
    }

    private void reportLocation(GeoLocation geoLocation, String locationId) {
        // Nothing is sent unless reporting is enabled and idStore accepts this location id for the
        // current app id within the 86400000 ms window.
        if (locationEnabled && idStore.shouldReport(currentAppId(), "locid", locationId, 86400000L)) {
            XmlEntry xmlEntry = new XmlEntry("location");
            xmlEntry.putAttribute("id", newRandomId());
            xmlEntry.putAttribute("locid", locationId);
            xmlEntry.putLocation(geoLocation);
            if (DebugLog.enabled) {
                String s = "Location triggered: countryCode=" + geoLocation.getCountryCode() + " region=" + geoLocation.getRegion() + " locality=" + geoLocation.getLocality();
                log.info(s);
            }
            eventSender.send(xmlEntry);
        }
    }

    /**
     * Prefers the pending location when reporting is enabled. Otherwise a deferred location is
     * first pushed through the state machine, which in Bound reports it, and its id is attached.
     * With neither, the entry gets no locid.
     */
    private void attachLocation(XmlEntry xmlEntry) {
        if (pendingLocation != null && locationEnabled) {
            xmlEntry.putAttribute("locid", pendingLocationId);
        } else if (deferredLocation != null) {
            handleLocationChanged(deferredLocation, deferredLocationId);
            xmlEntry.putAttribute("locid", deferredLocationId);
        }
    }

    /**
     * Not routed through runOnServiceThread, so it runs on the caller's thread and exceptions
     * propagate to it. The crash id hashes class plus message, or the class alone when the message
     * is null, so equal crashes share an id. stackTrace must be non-null because its length is
     * read.
     */
    public void sendCrash(final String exceptionClass, final String exceptionMessage, String stackTrace) {
        String crashId = Hashing.hash((exceptionMessage != null) ? exceptionClass + exceptionMessage : exceptionClass);
        // Caps the content at 4096 characters: a 5000-character trace becomes its first 4093
        // characters plus "...", exactly 4096.
        if (stackTrace.length() > 4096) {
            stackTrace = stackTrace.substring(0, 4096 - 3) + "...";
        }
        XmlEntry xmlEntry = new XmlEntry("crash");
        xmlEntry.putAttribute("id", newRandomId());
        xmlEntry.putAttribute("infoid", infoId);
        xmlEntry.putAttribute("sid", sessionId);
        xmlEntry.putAttribute("crashid", crashId);
        xmlEntry.setContent(stackTrace, false);
        log.info("Crash triggered:\n" + stackTrace);
        eventSender.send(xmlEntry);
        // An open, non-idle session is put on the same idle path endActivity uses, rather than
        // being ended at once.
        if (sessionId != null && !sessionIdle) {
            scheduleSessionEnd();
        }
    }

    /**
     * Waits 30000 ms, or the session timeout if that is longer while a session is open: a 10000 ms
     * timeout gives 30000 ms, and 60000 ms gives 60000 ms. The task does nothing unless the binder
     * is still Unbound when it fires.
     */
    private void scheduleBinderClose() {
        long delayMs = 30 * 1000L;
        if(sessionId != null) {
            delayMs = Math.max(delayMs, sessionTimeoutMs);
        }
        Log2.debug("engagement-service", "Binder will be closed in " + delayMs + "ms");
        mainHandler.postDelayed(unbindTimeoutTask, delayMs);
    }

    public void kill() {
        Log2.debug("engagement-service", "Binder " + state + ".kill()");
        state = state.kill();
    }

    /**
     * Tells the manager this binder is closed and moves to Closed, from which a new intent can
     * still bring it back to Bound.
     */
    private BinderState enterClosing() {
        binderManager.onBinderClosed(this);
        return closedState;
    }

    /**
     * Drops the manager, channel and scheduler and discards waiting callbacks. Nothing that sends
     * entries or schedules tasks may run after this.
     */
    private BinderState enterClosed() {
        binderManager = null;
        eventSender = null;
        scheduler = null;
        deviceIdCallbacks.clear();
        cancelIdleAlarms();
        return stoppedState;
    }

    /**
     * Used by kill from the live states, so the manager is told about the close before the
     * references are dropped.
     */
    private BinderState closeBinder() {
        enterClosing();
        return enterClosed();
    }

    /**
     * Assigns boundState before loadConfig, so that location dispatches made while configuring
     * reach Bound and are reported; the caller then assigns the same value again. The channel is
     * resumed before the configuration is loaded.
     */
    private BinderState enterBound() {
        state = boundState;
        eventSender.resume();
        loadConfig();
        return state;
    }

    private void sendStartSession() {
        XmlEntry xmlEntry = new XmlEntry("startSession");
        xmlEntry.putAttribute("infoid", infoId);
        xmlEntry.putAttribute("sid", sessionId);
        eventSender.send(xmlEntry);
    }

    private void sendActivityStart() {
        XmlEntry xmlEntry = new XmlEntry("activity");
        xmlEntry.putAttribute("id", newRandomId());
        xmlEntry.putAttribute("sid", sessionId);
        xmlEntry.putAttribute("name", activityName);
        // Extras are validated here, so an invalid key in startActivity throws after the session
        // has already started.
        attachExtras("startActivity", xmlEntry, activityExtras);
        eventSender.send(xmlEntry);
    }

    /**
     * Sends endSession tagged with the current location id, then clears the session; callers check
     * sessionId first.
     */
    private void endSession() {
        Log2.info("engagement-service", "Actually ending session");
        XmlEntry xmlEntry = new XmlEntry("endSession");
        xmlEntry.putAttribute("sid", sessionId);
        attachLocation(xmlEntry);
        log.info("Session ended");
        eventSender.send(xmlEntry);
        resetSession();
    }

    /**
     * Clears sessionIdle but does not cancel scheduled tasks; callers that need that call
     * cancelIdleAlarms first.
     */
    private void resetSession() {
        EngagementManager.getInstance().onSessionEnded();
        sessionId = null;
        activityName = null;
        activityExtras = null;
        sessionIdle = false;
    }

    private void sendEndJob(String jobId) {
        XmlEntry xmlEntry = new XmlEntry("endJob");
        xmlEntry.putAttribute("jobid", jobId);
        attachLocation(xmlEntry);
        eventSender.send(xmlEntry);
    }

    /**
     * Ends any open session at once and cancels its timers. Then sends endJob for every job id
     * stored in jobsPrefs, including ones stored before a process restart, and empties the store
     * so no job is ended twice.
     */
    private void endStaleJobs() {
        if (sessionId != null) {
            cancelIdleAlarms();
            endSession();
        }
        for (Map.Entry<String, ?> entry : jobsPrefs.getAll().entrySet()) {
            log.info("Job " + entry.getKey() + " ended");
            String jobId = entry.getValue().toString();
            sendEndJob(jobId);
        }
        jobsPrefs.edit().clear().apply();
    }

    /**
     * Fires 1000 ms after scheduleSessionEnd and checks both flags again, because startActivity or
     * endSession may have run since. After endActivity, startActivity("Main") within 1 s cancels
     * this task and sends nothing new. After 1 s, the cleared name makes it send a fresh activity
     * entry.
     */
    private final DelayedTask idleTimeoutTask = new DelayedTask() {
        @Override
        public void run() {
            if (sessionIdle && sessionId != null) {
                Log2.info("engagement-service", "Idle timeout");
                activityName = "";
                activityExtras = null;
                XmlEntry entry = new XmlEntry("idle");
                entry.putAttribute("id", newRandomId());
                entry.putAttribute("sid", sessionId);
                log.info("Session idled");
                eventSender.send(entry);
            }
        }
    };

    /**
     * Fires sessionTimeoutMs after scheduleSessionEnd unless startActivity cancels it first, and
     * ends the session if one is still open.
     */
    private final DelayedTask sessionTimeoutTask = new DelayedTask() {
        @Override
        public void run() {
            if (sessionId != null) {
                Log2.info("engagement-service", "Session timeout");
                endSession();
            }
        }
    };

    private void cancelIdleAlarms() {
        Log2.info("engagement-service", "Cancel idle alarms");
        if (idleTimeoutTask.isScheduled()) {
            idleTimeoutTask.cancel();
        }
        if (sessionTimeoutTask.isScheduled()) {
            sessionTimeoutTask.cancel();
        }
    }

    /**
     * Runs the task inline on the main thread, otherwise posts it to the main handler, so binder
     * calls from other threads execute there one at a time. RuntimeExceptions, including the
     * argument and state exceptions the API methods throw, are logged on both paths and never
     * reach the caller. A posted task also runs after the call has returned.
     */
    private void runOnServiceThread(final Runnable task) {
        try {
            if (Thread.currentThread() == AppContextHolder.getMainThread()) {
                task.run();
            } else {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            task.run();
                        } catch (RuntimeException e) {
                            Log2.error("engagement-service", "Cannot call API:", e);
                            log.error(e.getMessage());
                        }
                    }
                });
            }
        } catch (RuntimeException e) {
            Log2.error("engagement-service", "Cannot call API:", e);
            log.error(e.getMessage());
        }
    }

    /**
     * Posted by scheduleBinderClose and removed when Unbound sees a new intent. If the binder is
     * still Unbound, it moves to Closing, ends any open session and flushes; the channel's flush
     * callback then lets Closing notify the manager.
     */
    private final Runnable unbindTimeoutTask = new Runnable() {
        @Override
        public void run() {
            if (state == unboundState) {
                Log2.debug("engagement-service", "Unbind timeout, closing...");
                state = closingState;
                if (sessionId != null) {
                    endSession();
                }
                eventSender.flush();
            }
        }
    };

    /**
     * Stops early when package info is unavailable, leaving versionCode at 0 and skipping the
     * timeout, burst and configuration steps. A configuration already set by init is kept, and
     * only a missing one is loaded from ConfigStore. If the stored connection string lacks
     * endpoint, app id or SDK key, info is still sent but no configuration is applied.
     */
    private void loadConfig() {
        Context context = AppContextHolder.getContext();
        Bundle manifest = BundleUtils.getMetaData(context);
        PackageInfo appInfo;
        try {
            appInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            Log2.error("engagement-service", "Cannot retrieve package info", e);
            versionCode = 0;
            return;
        }
        versionCode = appInfo.versionCode;
        versionName = appInfo.versionName;

        // The manifest sessionTimeout is in milliseconds, default 10000, and setSessionTimeout
        // then clamps it.
        setSessionTimeout(manifest.getInt("engagement:sessionTimeout", 10 * 1000));
        setBurstThreshold(manifest.getInt("engagement:burstThreshold", 0));

        if (configuration == null) {
            EngagementConfiguration c = ConfigStore.loadConfig();
            ConnectionString cs = new ConnectionString(c.getConnectionString());
            if (isValidConnectionString(cs)) {
                Log2.info("engagement-service", "Binder.reload(" + cs + ")");
                configuration = c;
                connectionString = cs;
                applyConfiguration();
            } else {
                sendInfo();
            }
        }
    }

    /**
     * Publishes the device id first, then location settings and the connection string, then sends
     * info and replays any pending location. The app id check runs last, so lastAppId always
     * records the app id just applied.
     */
    private void applyConfiguration() {
        // update device id
        deviceId = configuration.getDeviceId();
        // Falls back to DeviceIdentity when the configuration carries no device id.
        if (deviceId == null) {
            deviceId = DeviceIdentity.getDeviceId();
        }
        // A failing remote callback is logged and does not stop the rest; the set is cleared
        // afterwards because every waiting callback has been tried.
        for (IEngagementDeviceIdCallback callback : deviceIdCallbacks) {
            try {
                callback.onDeviceIdReceived(deviceId);
            } catch (RemoteException e) {
                Log2.error("engagement-service", "Failed to call IEngagementDeviceIdCallback", e);
            }
        }
        deviceIdCallbacks.clear();
        eventSender.setDeviceId(deviceId);
        EngagementManager.getInstance().setDeviceId(deviceId);

        // update location report
        Context context = AppContextHolder.getContext();
        Bundle manifest = BundleUtils.getMetaData(context);
        // Reporting is on if either the configuration or the manifest asks for lazy area reports;
        // setLocationReport replays the pending location when this switches reporting on.
        setLocationReport(configuration.isLazyAreaLocationReport() || manifest.getBoolean("engagement:locationReport:lazyArea", false));
        // update connection string
        eventSender.setConnectionString(connectionString);
        binderManager.onConnectionStringChanged(this, connectionString);
        EngagementManager.getInstance().setConfiguration(configuration, connectionString);
        sendInfo();
        if (locationEnabled && pendingLocationId != null) {
            handleLocationChanged(pendingLocation, pendingLocationId);
        }

        // app id changed since the last configuration
        String newAppId = currentAppId();
        String oldAppId = confPrefs.getString("lastAppId", null);
        // Only a stored app id that differs triggers this; the first configuration just records
        // its id. An idle session is dropped without an endSession entry. An active one is
        // restarted under the new app by resending startSession and the current activity. Stored
        // jobs are discarded without endJob entries.
        if (oldAppId != null && !oldAppId.equals(newAppId)) {
            if (sessionIdle) {
                cancelIdleAlarms();
                resetSession();
            } else if(sessionId != null) {
                sendStartSession();
                if (activityName != null) {
                    sendActivityStart();
                }
            }
            jobsPrefs.edit().clear().apply();
        }
        confPrefs.edit().putString("lastAppId", newAppId).apply();
    }

    private boolean isValidConnectionString(ConnectionString cs) {
        // All three parts must be non-empty; TextUtils.isEmpty treats null as empty.
        return !TextUtils.isEmpty(cs.getEndpoint()) && !TextUtils.isEmpty(cs.getAppId()) && !TextUtils.isEmpty(cs.getSdkKey());
    }

    private String currentAppId() {
        return connectionString == null ? null : connectionString.getAppId();
    }

    /**
     * Recomputes infoId from the merged info values. An info entry is sent only when idStore
     * accepts the hash for the current network state and it differs from the previous infoId. The
     * field is updated even when nothing is sent, so later entries carry the latest hash.
     */
    private void sendInfo() {
        Bundle bundle = new Bundle(baseInfo);
        bundle.putAll(runtimeInfo);
        // versionCode must already be set by loadConfig, since unboxing a null Integer here would
        // throw.
        bundle.putInt("applicationVersionCode", versionCode);
        bundle.putString("applicationVersionName", versionName);

        // generate local hash to avoid sending anything when resulting infoid is the same
        StringBuilder sb = new StringBuilder();
        // The hash input is every value concatenated in the bundle's key iteration order, with no
        // separators.
        for (String key : bundle.keySet()) {
            sb.append(bundle.get(key));
        }
        String localHash = sb.toString();

        // check network state and only send when needed
        String infoId = Hashing.hash(localHash);
        String networkType = runtimeInfo.getString("networkType");
        String networkSubtype = runtimeInfo.getString("networkSubtype");
        String networkState;
        // Type "WIFI" with no subtype gives the key "infoid/WIFI"; type "MOBILE" with subtype
        // "LTE" gives "infoid/MOBILE/LTE".
        if (networkSubtype == null) {
            networkState = networkType;
        } else {
            networkState = networkType + "/" + networkSubtype;
        }
        if (idStore.shouldReport(currentAppId(), "infoid/" + networkState, infoId, 86400000L)) {
            if (!infoId.equals(this.infoId)) {
                XmlEntry xmlEntry = new XmlEntry("info");
                xmlEntry.putAttribute("id", newRandomId());
                xmlEntry.putAttribute("infoid", infoId);
                xmlEntry.setContent(Bundle2Json.toJson(bundle), false);
                eventSender.send(xmlEntry);
            }
        }
        this.infoId = infoId;
    }

    /**
     * A negative value falls back to 10000 and the result is then at least 1000: -5 gives 10000
     * ms, 0 or 200 gives 1000 ms, and 60000 stays 60000 ms.
     */
    private void setSessionTimeout(long sessionTimeoutMs) {
        if (sessionTimeoutMs < 0) {
            this.sessionTimeoutMs = 10 * 1000;
        } else {
            this.sessionTimeoutMs = sessionTimeoutMs;
        }
        this.sessionTimeoutMs = Math.max(1000L, this.sessionTimeoutMs);
    }

    /**
     * Replays the pending location only when reporting switches from off to on while a pending
     * location exists.
     */
    private void setLocationReport(boolean locationReport) {
        if (!locationEnabled && locationReport && pendingLocation != null) {
            handleLocationChanged(pendingLocation, pendingLocationId);
        }
        locationEnabled = locationReport;
    }

    /**
     * Passed to the channel as-is; the manifest default is 0.
     */
    private void setBurstThreshold(long burstThreshold) {
        eventSender.setBurstThreshold(burstThreshold);
    }

    /**
     * Returns a 32-character lowercase hex string from a random UUID with its dashes removed.
     * Where UUID creation throws SecurityException, a Random created once under the class lock
     * supplies 16 bytes that HexEncoder encodes instead.
     */
    private static String newRandomId() {
        String ret;
        try {
            ret = UUID.randomUUID().toString();
            ret = ret.replaceAll("-", "");
        } catch (SecurityException e) {
            synchronized (EngagementServiceBinder.class) {
                if (sharedRandom == null) {
                    Log2.error("engagement-service", "Cannot use UUID on this device, falling back to Random", e);
                    sharedRandom = new Random();
                }
            }
            byte[] bytes = new byte[16];
            sharedRandom.nextBytes(bytes);
            ret = HexEncoder.encode(bytes, bytes.length);
        }
        return ret;
    }
    /**
     * Created lazily by the first fallback in newRandomId and shared by all instances.
     */
    private static Random sharedRandom;

    private static void requireName(String name, String location) {
        checkName(name, location, true);
    }


    /**
     * A null name passes only when it is not required. Otherwise 1 to 64 characters are accepted,
     * so a 64-character name passes and a 65-character one throws.
     */
    private static void checkName(String name, String location, boolean required) {
        if (name == null) {
            if (required) {
                throw new IllegalArgumentException(location + ": name cannot be null");
            }
        } else {
            int length = name.length();
            if (length == 0) {
                throw new IllegalArgumentException(location + ": name cannot be empty");
            }
            if (length > 64L) {
                throw new IllegalArgumentException(location + ": name cannot exceed 64 characters");
            }
        }
    }

    /**
     * Each key must start with an ASCII letter followed by letters, digits or underscores:
     * "price_1" passes, while "1price" and "item-id" throw. A null bundle passes.
     */
    private static void checkKeys(String location, Bundle data) {
        if (data != null) {
            for (String key : data.keySet()) {
                if (!key.matches("^[a-zA-Z][a-zA-Z_0-9]*$")) {
                    throw new IllegalArgumentException(location + ": invalid key '" + key + "', keys must match '" + "^[a-zA-Z][a-zA-Z_0-9]*$" + "'");
                }
            }
        }
    }

    /**
     * Keys are validated before anything is added to the entry; 1024 is passed to putExtras as its
     * limit.
     */
    private static void attachExtras(String location, XmlEntry xmlEntry, Bundle extras) {
        checkKeys(location, extras);
        xmlEntry.putExtras(extras, 1024);
    }

    /**
     * Resumes an idle session by cancelling both timers and opens a session if none exists. It
     * then sends an activity entry only when the name or the JSON of the extras differs from the
     * last one. A null name is allowed and logged as the default activity.
     */
    @Override
    public void startActivity(final String activityName, final Bundle extras) {
        runOnServiceThread(new Runnable() {
            @Override
            public void run() {
                checkName(activityName, "startActivity", false);
                if (sessionIdle) {
                    Log2.info("engagement-service", "Session resumed");
                    log.debug("Session resumed");
                    if (idleTimeoutTask.isScheduled()) {
                        idleTimeoutTask.cancel();
                    }
                    sessionTimeoutTask.cancel();
                    sessionIdle = false;
                }
                if (sessionId == null) {
                    // start session
                    sessionId = newRandomId();
                    sendStartSession();
                    if (activityName == null) {
                        log.info("Session started (default activity)");
                    } else {
                        log.info("Session started");
                    }
                    EngagementManager.getInstance().onSessionStarted();
                }
                // Extras are compared by their JSON form, so two bundles with equal contents count
                // as unchanged; String.valueOf lets null names and extras be compared without null
                // checks.
                String oldExtrasJson = activityExtras == null ? null : Bundle2Json.toJson(activityExtras);
                String newExtrasJson = extras == null ? null : Bundle2Json.toJson(extras);
                if (!String.valueOf(activityName).equals(String.valueOf(EngagementServiceBinder.this.activityName))
                    || !String.valueOf(newExtrasJson).equals(String.valueOf(oldExtrasJson))) {
                    EngagementServiceBinder.this.activityName = activityName;
                    activityExtras = extras;
                    sendActivityStart();
                    String name = activityName == null ? "default" : activityName;
                    log.info("Activity '" + name + "' started");
                }
            }
        });
    }


    /**
     * Only puts the session on the idle path; it ends after sessionTimeoutMs unless startActivity
     * comes first. With no session, or with the session already idle, it throws, and
     * runOnServiceThread logs that.
     */
    @Override
    public void endActivity() {
        runOnServiceThread(new Runnable() {
            @Override
            public void run() {
                if (sessionId == null) {
                    throw new IllegalStateException("Cannot end activity, no activity started");
                } else if (sessionIdle) {
                    throw new IllegalStateException("Activity already ended (session is idle), this is not an error if you see this when leaving a tab activity.");
                } else {
                    scheduleSessionEnd();
                }
            }
        });
    }

    /**
     * Schedules the session end at sessionTimeoutMs and the idle entry at 1000 ms, and marks the
     * session idle so that startActivity cancels both. With the default 10000 ms, idle is sent
     * after 1 s and endSession after 10 s.
     */
    private void scheduleSessionEnd() {
        Log2.info("engagement-service", "Ending session in " + sessionTimeoutMs + " ms");
        scheduler.schedule(sessionTimeoutTask, sessionTimeoutMs);
        sessionIdle = true;
        long delay = 1000L;
        scheduler.schedule(idleTimeoutTask, delay);
        log.debug("Session will be idle in " + delay + " ms");
        log.debug("Session will be ended in " + sessionTimeoutMs + " ms");
    }

    /**
     * Jobs are keyed by name in jobsPrefs, so starting a job whose name is already stored replaces
     * its id, and later endJob and job events use the new one. Extras are validated before the job
     * is stored, so an invalid key leaves no job behind.
     */
    @Override
    public void startJob(final String jobName, final Bundle extras) {
        runOnServiceThread(new Runnable() {
            @Override
            public void run() {
                requireName(jobName, "startJob");
                final String jobId = newRandomId();
                XmlEntry xmlEntry = new XmlEntry("startJob");
                xmlEntry.putAttribute("infoid", infoId);
                xmlEntry.putAttribute("jobid", jobId);
                xmlEntry.putAttribute("name", jobName);
                attachExtras("startJob", xmlEntry, extras);

                jobsPrefs.edit().putString(jobName, jobId).apply();
                log.info("Job '" + jobName + "' started");
                eventSender.send(xmlEntry);
            }
        });
    }

    /**
     * Looks up the id by name, and an unknown name throws. The name is removed from the store
     * before the endJob entry is sent.
     */
    @Override
    public void endJob(final String jobName) {
        runOnServiceThread(new Runnable() {
            @Override
            public void run() {
                final String jobId = jobsPrefs.getString(jobName, null);
                if (jobId == null) {
                    throw new IllegalArgumentException("Cannot end job '" + jobName + "' : not started");
                }
                jobsPrefs.edit().remove(jobName).apply();
                log.info("Job '" + jobName + "' ended");
                sendEndJob(jobId);
            }
        });
    }

    /**
     * App-level event tied to no session or job; it carries infoid and, when available, a location
     * id.
     */
    @Override
    public void sendEvent(final String eventName, final Bundle extras) {
        runOnServiceThread(new Runnable() {
            @Override
            public void run() {
                requireName(eventName, "sendEvent");
                XmlEntry entry = new XmlEntry("event");
                entry.putAttribute("id", newRandomId());
                entry.putAttribute("infoid", infoId);
                attachLocation(entry);
                entry.putAttribute("name", eventName);
                attachExtras("sendEvent", entry, extras);
                log.info("Event '" + eventName + "' triggered");
                eventSender.send(entry);
            }
        });
    }

    /**
     * Same shape as sendEvent, with the session id added; it throws when no session is open, idle
     * sessions included.
     */
    @Override
    public void sendSessionEvent(final String eventName, final Bundle extras) {
        runOnServiceThread(new Runnable() {
            @Override
            public void run() {
                requireName(eventName, "sendSessionEvent");
                if (sessionId == null) {
                    throw new IllegalStateException("Cannot send session event: session not started");
                }
                XmlEntry entry = new XmlEntry("event");
                entry.putAttribute("id", newRandomId());
                entry.putAttribute("infoid", infoId);
                attachLocation(entry);
                entry.putAttribute("sid", sessionId);
                entry.putAttribute("name", eventName);
                attachExtras("sendSessionEvent", entry, extras);
                log.info("Event '" + eventName + "' (for Session) triggered");
                eventSender.send(entry);
            }
        });
    }

    /**
     * Same shape as sendEvent, with the job's stored id added; a job name that was never started
     * or has already ended throws.
     */
    @Override
    public void sendJobEvent(final String eventName, final String jobName, final Bundle extras) {
        runOnServiceThread(new Runnable() {
            @Override
            public void run() {
                requireName(eventName, "sendJobEvent");
                String jobId = jobsPrefs.getString(jobName, null);
                if (jobId == null) {
                    throw new IllegalArgumentException("Cannot send job event, no such job: '" + jobName + "'");
                }
                XmlEntry entry = new XmlEntry("event");
                entry.putAttribute("id", newRandomId());
                entry.putAttribute("infoid", infoId);
                attachLocation(entry);
                entry.putAttribute("jobid", jobId);
                entry.putAttribute("name", eventName);
                attachExtras("sendJobEvent", entry, extras);
                log.info("Event '" + eventName + "' (for Job '" + jobName + "') triggered");
                eventSender.send(entry);
            }
        });
    }

    /**
     * Same shape as sendEvent, but builds an error entry.
     */
    @Override
    public void sendError(final String eventName, final Bundle extras) {
        runOnServiceThread(new Runnable() {
            @Override
            public void run() {
                requireName(eventName, "sendError");
                XmlEntry entry = new XmlEntry("error");
                entry.putAttribute("id", newRandomId());
                entry.putAttribute("infoid", infoId);
                attachLocation(entry);
                entry.putAttribute("name", eventName);
                attachExtras("sendError", entry, extras);
                log.info("Error '" + eventName + "' triggered");
                eventSender.send(entry);
            }
        });
    }

    /**
     * Session-scoped error; like sendSessionEvent, it requires an open session.
     */
    @Override
    public void sendSessionError(final String eventName, final Bundle extras) {
        runOnServiceThread(new Runnable() {
            @Override
            public void run() {
                requireName(eventName, "sendSessionError");
                if (sessionId == null) {
                    throw new IllegalStateException("Cannot send session error: session not started");
                }
                XmlEntry entry = new XmlEntry("error");
                entry.putAttribute("id", newRandomId());
                entry.putAttribute("infoid", infoId);
                attachLocation(entry);
                entry.putAttribute("sid", sessionId);
                entry.putAttribute("name", eventName);
                attachExtras("sendSessionError", entry, extras);
                log.info("Error '" + eventName + "' (for Session) triggered");
                eventSender.send(entry);
            }
        });
    }

    /**
     * Job-scoped error; like sendJobEvent, it requires a stored job id for the name.
     */
    @Override
    public void sendJobError(final String eventName, final String jobName, final Bundle extras) {
        runOnServiceThread(new Runnable() {
            @Override
            public void run() {
                requireName(eventName, "sendJobError");
                String jobId = jobsPrefs.getString(jobName, null);
                if (jobId == null) {
                    throw new IllegalArgumentException("Cannot send job error, no such job: '" + jobName + "'");
                }
                XmlEntry entry = new XmlEntry("error");
                entry.putAttribute("id", newRandomId());
                entry.putAttribute("infoid", infoId);
                attachLocation(entry);
                entry.putAttribute("jobid", jobId);
                entry.putAttribute("name", eventName);
                attachExtras("sendJobError", entry, extras);
                log.info("Error '" + eventName + "' (for Job '" + jobName + "') triggered");
                eventSender.send(entry);
            }
        });
    }

    /**
     * Answers at once when the device id is known; otherwise the callback waits in
     * deviceIdCallbacks until applyConfiguration runs. A RemoteException is rethrown as a
     * RuntimeException, which runOnServiceThread logs.
     */
    @Override
    public void getDeviceId(final IEngagementDeviceIdCallback callback) {
        runOnServiceThread(new Runnable() {
            @Override
            public void run() {
                if (deviceId != null) {
                    try {
                        callback.onDeviceIdReceived(deviceId);
                    } catch (RemoteException e) {
                        throw new RuntimeException(e);
                    }
                } else {
                    deviceIdCallbacks.add(callback);
                }
            }
        });
    }

    /**
     * Checks the JSON length before the keys, so content over 1024 characters throws even when
     * every key is valid.
     */
    @Override
    public void sendAppInfo(final Bundle appInfo) throws android.os.RemoteException {
        runOnServiceThread(new Runnable() {
            @Override
            public void run() {
                XmlEntry entry = new XmlEntry("appInfo");
                String json = Bundle2Json.toJson(appInfo);
                if (json.length() > 1024) {
                    throw new IllegalArgumentException("appInfo data is limited to 1024 characters.");
                }
                checkKeys("sendAppInfo", appInfo);
                entry.setContent(json, false);
                log.info("AppInfo triggered: " + json);
                eventSender.send(entry);
            }
        });
    }

    /**
     * Kind, content id and status are set as given, without validation; the JSON body is added
     * only when data is non-null.
     */
    @Override
    public void sendReachFeedback(final String kind, final String contentId, final String status, final Bundle data) throws android.os.RemoteException {
        runOnServiceThread(new Runnable() {
            @Override
            public void run() {
                XmlEntry entry = new XmlEntry("reach");
                entry.putAttribute("kind", kind);
                entry.putAttribute("contentid", contentId);
                entry.putAttribute("status", status);
                String json = null;
                if (data != null) {
                    json = Bundle2Json.toJson(data);
                    entry.setContent(json, false);
                }
                log.info("Reach feedback: kind=" + kind + " contentid=" + contentId + " status=" + status + " extras=" + json);
                eventSender.send(entry);
            }
        });
    }

    /**
     * Validates before changing any field, so a bad device id or connection string leaves the
     * previous configuration in place. Unlike loadConfig, it applies even when a configuration is
     * already set, persisting it to confPrefs first. A null device id is accepted, and
     * applyConfiguration then falls back to DeviceIdentity.
     */
    @Override
    public void init(final EngagementConfiguration config) throws android.os.RemoteException {
        runOnServiceThread(new Runnable() {
            @Override
            public void run() {
                String deviceId = config.getDeviceId();
                if (deviceId != null) {
                    if (!DEVICE_ID_PATTERN.matcher(deviceId).matches()) {
                        throw new IllegalArgumentException("Invalid deviceId '" + deviceId + "', must match regex '" + DEVICE_ID_PATTERN + "'");
                    }
                }

                ConnectionString cs = new ConnectionString(config.getConnectionString());
                if (!isValidConnectionString(cs)) {
                    throw new IllegalArgumentException("Invalid connection string, please do not alter the one you copied from portal, use it as is.");
                }

                configuration = config;
                connectionString = cs;
                SharedPreferences.Editor confEditor = confPrefs.edit();
                confEditor.putString("engagement:deviceId", deviceId);
                confEditor.putString("connectionString", connectionString.toString());
                confEditor.putBoolean("engagement:locationReport:lazyArea", config.isLazyAreaLocationReport());
                confEditor.putBoolean("engagement:locationReport:realTime", config.isRealtimeLocationReport());
                confEditor.putBoolean("engagement:locationReport:realTime:fine", config.isFineRealtimeLocationReport());
                confEditor.putBoolean("engagement:locationReport:realTime:background", config.isBackgroundRealtimeLocationReport());
                confEditor.apply();
                Log2.info("engagement-service", "Binder.init(" + cs + ")");
                applyConfiguration();
            }
        });
    }

    /**
     * Rejects an empty or null token value and a null type before handing the token to the
     * channel.
     */
    @Override
    public void sendNativePushToken(final EngagementNativePushToken token) throws android.os.RemoteException {
        runOnServiceThread(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(token.getToken())) {
                    throw new IllegalArgumentException("token value must not be empty.");
                }
                if (token.getType() == null) {
                    throw new IllegalArgumentException("token type is invalid.");
                }
                eventSender.sendNativePushToken(token);
            }
        });
    }

    /**
     * Rejects a null or empty id before handing it to the channel.
     */
    @Override
    public void sendId(final String id) throws android.os.RemoteException {
        runOnServiceThread(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(id)) {
                    throw new IllegalArgumentException("id value must not be empty.");
                }
                eventSender.sendId(id);
            }
        });
    }

    /**
     * Channel flush callback; in Closing it notifies the manager and moves to Closed.
     */
    @Override
    public void onFlush() {
        Log2.debug("engagement-service", "Binder " + state + ".onChannelFlushed()");
        state = state.onChannelFlushed();
    }

    /**
     * runtimeInfo is replaced before dispatching, so Bound's sendInfo hashes the new network
     * values.
     */
    public void onNetworkStateUpdated(Bundle runtimeInfo) {
        this.runtimeInfo = runtimeInfo;
        Log2.debug("engagement-service", "Binder " + state + ".onNetworkStateUpdated()");
        state = state.onNetworkStateUpdated();
    }

    /**
     * Ends the open session and every stored job at once, outside the state machine.
     */
    public void endSessionAndJobs() {
        endStaleJobs();
    }

    /**
     * Terminal state after enterClosed; it overrides nothing, so every event gets
     * BaseBinderState's handling.
     */
    private final BinderState stoppedState = new BaseBinderState();

    /**
     * Reached after the manager has been notified. A new intent rebinds, and kill needs only
     * enterClosed because onBinderClosed has already run.
     */
    private final BinderState closedState = new BaseBinderState() {
        @Override
        public String toString() {
            return "Closed";
        }

        @Override
        public BinderState onIntentRegistered() {
            return enterBound();
        }

        @Override
        public BinderState onIntentUnregistered() {
            Assert.fail("Cannot unregister intent when binder closed");
            return this;
        }

        @Override
        public BinderState kill() {
            return enterClosed();
        }
    };

    /**
     * Waits for the flush started by the unbind timeout. A new intent rebinds before then, and
     * kill notifies the manager and stops at once.
     */
    private final BinderState closingState = new BaseBinderState() {
        @Override
        public String toString() {
            return "Closing";
        }

        @Override
        public BinderState onIntentRegistered() {
            return enterBound();
        }

        @Override
        public BinderState onIntentUnregistered() {
            Assert.fail("Cannot unregister intent when binder closing");
            return this;
        }

        @Override
        public BinderState onChannelFlushed() {
            return enterClosing();
        }

        @Override
        public BinderState kill() {
            return closeBinder();
        }
    };

    /**
     * Active state: network updates resend info and location changes are reported.
     */
    private final BinderState boundState = new BaseBinderState() {
        @Override
        public String toString() {
            return "Bound";
        }

        @Override
        public BinderState onIntentUnregistered() {
            BinderState result = this;
            // Only the last unregistration schedules the close and, for an open non-idle session,
            // the idle path.
            if (intentKeys.isEmpty()) {
                scheduleBinderClose();
                if (sessionId != null && !sessionIdle) {
                    scheduleSessionEnd();
                }
                result = unboundState;
            }
            return result;
        }

        @Override
        public BinderState onNetworkStateUpdated() {
            sendInfo();
            return this;
        }

        @Override
        public BinderState onLocationChanged(GeoLocation geoLocation, String locationId) {
            reportLocation(geoLocation, locationId);
            return this;
        }

        @Override
        public BinderState kill() {
            return closeBinder();
        }
    };

    /**
     * No intents bound and the unbind timeout pending; a new intent cancels the timeout and
     * rebinds.
     */
    private final BinderState unboundState = new BaseBinderState() {
        @Override
        public String toString() {
            return "Unbound";
        }

        @Override
        public BinderState onIntentRegistered() {
            // Unbound is only entered with an empty key set, and onIntentRegistered adds one key
            // before dispatching, so exactly one key must be present.
            Assert.assertEquals(1, intentKeys.size());
            mainHandler.removeCallbacks(unbindTimeoutTask);
            return enterBound();
        }

        @Override
        public BinderState onIntentUnregistered() {
            Assert.fail("Cannot unregister intent when binder unbound.");
            return this;
        }

        @Override
        public BinderState kill() {
            return closeBinder();
        }
    };
}
