/*
 * Distributes connectivity changes. init registers one broadcast receiver for CONNECTIVITY_ACTION
 * on the application context. On each broadcast the receiver reads the active NetworkInfo and
 * passes it to every registered listener, and the same NetworkInfo can be null when there is no
 * network. Listeners live in a static copy-on-write list: they are added without duplicates and
 * may be removed at any time, even during a notification. The isConnected helpers answer the same
 * question on demand.
 */
package com.brarovel.gotoshop.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class NetworkUtils {

    public interface OnNetworkStateChangeListener {
        void onNetworkChanger(NetworkInfo networkInfo);
    }

    /**
     * CopyOnWriteArrayList lets listeners be added or removed from other threads, or during the
     * notification loop, without a ConcurrentModificationException.
     */
    private static final List<OnNetworkStateChangeListener> listeners = new CopyOnWriteArrayList<>();
    private static BroadcastReceiver receiver;
    private static Context registeredIn;

    /** Registers the connectivity receiver that passes each change (active network) to the listeners. */
    public static void init(Context context) {
        final Context app = context.getApplicationContext();
        // A repeat call with the same application context returns here, so the receiver is
        // registered only once for it.
        if (receiver != null && registeredIn == app) return;
        registeredIn = app;
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                // info is null when no network is active, and listeners receive that null;
                // isConnected(NetworkInfo) returns false for it.
                NetworkInfo info = getActiveNetworkInfo(app);
                // listeners may remove themselves while notified: the list is copy-on-write
                for (OnNetworkStateChangeListener listener : listeners) {
                    listener.onNetworkChanger(info);
                }
            }
        };
        app.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public static void addOnNetworkStateChangeListener(OnNetworkStateChangeListener listener) {
        // The contains check keeps a listener from being notified twice per change, and a null
        // listener is ignored.
        if (listener != null && !listeners.contains(listener)) listeners.add(listener);
    }

    public static void removeOnNetworkStateChangeListener(OnNetworkStateChangeListener listener) {
        listeners.remove(listener);
    }

    public static boolean isConnected(NetworkInfo networkInfo) {
        return networkInfo != null && networkInfo.isConnected();
    }

    public static boolean isConnected(Context context) {
        // A null context gives false instead of throwing.
        return context != null && isConnected(getActiveNetworkInfo(context));
    }

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager yields null, which the callers treat as not connected.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }
}
