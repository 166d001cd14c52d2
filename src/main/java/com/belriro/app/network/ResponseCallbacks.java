/*
 * Holds one listener interface reporting whether an offline download was created or failed.
 */
package com.belriro.app.network;

import com.belriro.app.model.ApiFailure;
import com.belriro.app.model.OfflineDownload;

public class ResponseCallbacks{

    public interface ResultListener
    {
        void onDownloadFailed(ApiFailure apiFailure);
        void onDownloadCreated(OfflineDownload offlineDownload);
    }

}
