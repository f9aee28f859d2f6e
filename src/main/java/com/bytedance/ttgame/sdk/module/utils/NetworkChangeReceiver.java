/*
 * On each connectivity broadcast, checks the active network and passes one availability flag to
 * every listener added so far, in the order they were added.
 */
package com.bytedance.ttgame.sdk.module.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Receives connectivity changes and tells its listeners whether a network is available now. */
public class NetworkChangeReceiver extends BroadcastReceiver {
    public interface OnNetworkChangeListener {
        void retryOnNetwork(boolean networkAvailable);
    }

    /**
     * Copy-on-write, so a listener added while onReceive is looping does not disturb that loop.
     * Adding the same listener twice makes it hear each change twice.
     */
    private final List<OnNetworkChangeListener> listeners = new CopyOnWriteArrayList<>();

    public void addListener(OnNetworkChangeListener listener) {
        listeners.add(listener);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        boolean available = info != null && info.isConnected();
        for (OnNetworkChangeListener listener : listeners) {
            listener.retryOnNetwork(available);
        }
    }
}
