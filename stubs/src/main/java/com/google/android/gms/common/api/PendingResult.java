// Stand-in for Google Play services' common API (not served): a result that arrives later. The callback is
// called on the main thread once the result is set (at once on that thread if it is already there).
package com.google.android.gms.common.api;

import android.os.Handler;
import android.os.Looper;

public class PendingResult<R extends Result> {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private R result;
    private ResultCallback<? super R> callback;

    public PendingResult() {
    }

    /** A pending result already holding its result. */
    public PendingResult(R result) {
        this.result = result;
    }

    public void setResultCallback(ResultCallback<? super R> callback) {
        synchronized (this) {
            this.callback = callback;
        }
        deliverLater();
    }

    /** Called by the stand-in's side when the call has finished. */
    public void setResult(R result) {
        synchronized (this) {
            this.result = result;
        }
        deliverLater();
    }

    private void deliverLater() {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                ResultCallback<? super R> target;
                R value;
                synchronized (PendingResult.this) {
                    target = callback;
                    value = result;
                    if (target == null || value == null) {
                        return;
                    }
                    callback = null;
                }
                target.onResult(value);
            }
        });
    }
}
