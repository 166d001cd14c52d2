/*
 * Opens DRM content in the background and hands it to registered listeners, while keeping one DRM
 * agent for the context. loadContent initializes the agent through DrmAgentDelegate and, when the
 * bundle carries a content URI and nothing is loaded yet, starts a ContentLoadTask. That task
 * reads its parameters from the bundle, opens the content off the main thread and calls back
 * onContentLoaded. onContentLoaded stores the result and passes it to each ContentReadyListener.
 * getContent is usable only after that callback has stored a non-null content, and release frees
 * the content and then the agent.
 */
package com.brarolix.weplayer.ObmeLia.manager;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;

import com.obmelia.drmagent.v2.DRMAgent;
import com.obmelia.drmagent.v2.DRMContent;
import com.obmelia.drmagent.v2.DRMContentFormat;
import com.obmelia.drmagent.v2.DRMContentState;
import com.obmelia.drmagent.v2.DRMScheme;
import com.brarolix.weplayer.ObmeLia.DrmAgentDelegate;
import com.brarolix.weplayer.ObmeLia.DrmBundleKeys;
import com.brarolix.weplayer.ObmeLia.listener.ContentListener;
import com.brarolix.weplayer.ObmeLia.exceptions.InsideDrmManagerException;

import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import util.log.Logger;

/**
 * Content manager for In-Side DRM Content
 */
public class InsideDrmManager implements ContentListener {

    public static String TAG = "InsideDrmManager";

    private Context context;

    private DRMAgent agent;
    private DRMContent content;

    /**
     * Listeners are notified in the order they were added, and a listener added twice is notified
     * twice.
     */
    private List<ContentReadyListener> listeners = new ArrayList<>();

    public InsideDrmManager(Context context) {
        this.context = context;
    }

    /**
     * This throws until onContentLoaded has stored a non-null content, so a failed load leaves
     * every later call throwing.
     */
    public DRMContent getContent() {
        if (null != content) {
            return content;
        } else {
            Logger.e(TAG, "Error occurred while loading DRM content, received null instance");
            throw new IllegalStateException("No instance available, review your logic");
        }
    }


    /**
     * The agent is fetched again whenever it is missing or no longer initialized, so callers
     * always get an initialized instance from the delegate.
     */
    public DRMAgent getAgent() {
        if (agent == null || !agent.isInitialized()) {
            agent = DrmAgentDelegate.getAgent(this.context);
        }
        return agent;
    }

    public void addListener(ContentReadyListener listener) {
        listeners.add(listener);
    }

    public void ensureAgentInitialized() {

        if (agent == null || !agent.isInitialized()) {
            agent = DrmAgentDelegate.getAgent(this.context);
        }
    }


    /**
     * The agent is initialized on every call, even when no load starts, and any failure is wrapped
     * in InsideDrmManagerException. A bundle without a URI under uriKey starts no load, so no
     * listener is ever notified.
     */
    public void loadContent(Bundle bundle) throws InsideDrmManagerException {
        try {
            this.agent = DrmAgentDelegate.initialize(context);
        } catch (Exception e) {
            throw new InsideDrmManagerException(e);
        }

        // only load when a content URI is given and no content is loaded yet
        if (null != bundle && null != (URI) bundle.get(DrmBundleKeys.uriKey)) {
            if (this.content == null) {
                // open the content in the background; this manager is notified when it is ready
                ContentLoadTask contentLoadTask = new ContentLoadTask(bundle, this);
                contentLoadTask.execute(new Void[0]);

            }
        }
    }

    /**
     * The content is released and cleared only when it is not already RELEASED, while the delegate
     * agent is released on every call.
     */
    public void release() {
        if (content != null && content.getDRMContentState() != DRMContentState.RELEASED) {
            content.release();
            content = null;
        }

        DrmAgentDelegate.release();
    }

    /**
     * This is reached from onPostExecute, so it runs on the main thread, and it also stores and
     * forwards a null result from a failed load.
     */
    @Override
    public void onContentLoaded(DRMContent content) {

        this.content = content;
        notifyListeners(this.content);
    }

    protected void notifyListeners(DRMContent result) {
        if (null != this.listeners && !this.listeners.isEmpty()) {
            for (final Iterator<ContentReadyListener> iterator = this.listeners.iterator();
                 iterator.hasNext(); ) {
                final ContentReadyListener contentReadyListener = iterator.next();
                contentReadyListener.onContentReady(result);
            }
        }
    }

    public interface ContentReadyListener {
        void onContentReady(DRMContent result);
    }

    /**
     * Internal ContentLoadTask to load the ObmeLia DRM content
     */
    private class ContentLoadTask extends AsyncTask {

        /**
         * These values are copied out of the bundle in the constructor, so changes to the bundle
         * after the task is created do not affect the load.
         */
        private URI contentUri;

        private DRMContentFormat format;
        private DRMScheme scheme;
        private String customData;
        private URL laUrl;

        private ContentListener listener = null;

        /**
         * Bundle.get returns null for an absent key, so a missing format, scheme or override URL
         * reaches the delegate as null.
         */
        public ContentLoadTask(Bundle bundle, ContentListener listener) {
            this.contentUri = (URI) bundle.get(DrmBundleKeys.uriKey);
            this.format = (DRMContentFormat) bundle.get(DrmBundleKeys.contentFormatKey);
            this.scheme = (DRMScheme) bundle.get(DrmBundleKeys.drmSchemeKey);
            this.customData = bundle.getString(DrmBundleKeys.customDataKey);
            this.laUrl = (URL) bundle.get(DrmBundleKeys.licenseAcquisitionUrlOverrideKey);
            this.listener = listener;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return loadContent((Void[]) params);
        }

        /**
         * Any exception, including a null content from the delegate that makes setCustomData
         * throw, is logged and turned into a null result.
         */
        protected DRMContent loadContent(Void... voids) {
            DRMContent content = null;
            try {
                content =
                        DrmAgentDelegate.getContent(context, this.contentUri, this.format, this.scheme);
                content.setCustomData(customData);
                content.setLaUrlOverride(laUrl != null ? laUrl.toString() : null);

            } catch (Exception e) {
                Logger.e("Error while loading descriptor: " + e.getMessage(), e);
                content = null;
            }
            return content;
        }

        @Override
        protected void onPostExecute(Object o) {
            deliverContent((DRMContent) o);
        }

        protected void deliverContent(DRMContent content) {
            if (null != this.listener) {
                listener.onContentLoaded(content);
            }
        }
    }
}
