package com.belriro.app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receiver for audio output changes (headset plugged or unplugged, audio becoming noisy): every
 * broadcast it is registered for is handed to onAudioOutputChanged.
 */
public abstract class BaseReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        onAudioOutputChanged();
    }

    protected abstract void onAudioOutputChanged();
}
