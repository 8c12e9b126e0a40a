package com.bradadex.sdk.internal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.device.PinResultCallback;

/**
 * Receives the launcher's pin-success callback and hands it to the session registered under the
 * intent's session token.
 */
public final class PinResultReceiver extends BroadcastReceiver {
    /** Session token to the callback of its pending pin request. */
    public static final Map<String, PinResultCallback> callbacks = new ConcurrentHashMap<>();

    @Override
    public void onReceive(Context context, Intent intent) {
        String token = intent.getStringExtra("extra_wg_session_token");
        PinResultCallback callback = token != null ? callbacks.get(token) : null;
        if (callback != null) {
            callback.invoke(intent);
        }
    }
}
