/*
 * Answers connectivity queries through the application context and passes connectivity broadcasts
 * on to a static list of listeners. The first addListener creates and registers the broadcast
 * receiver, which then serves all later listeners.
 */
package com.tallalin.promap.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.tallalin.promap.app.AppController;

import java.util.ArrayList;

/**
 * Tells whether the device has a network connection, and tells registered listeners when that
 * changes.
 */
public class ConnectivityUtils {

    private static final ArrayList<ConnectionListener> listeners = new ArrayList<>();
    private static BroadcastReceiver receiver;

    public static boolean isConnected() {
        ConnectivityManager manager = (ConnectivityManager) AppController.getInstance()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        // When there is no active network, getActiveNetworkInfo gives null, which counts as not
        // connected.
        return network != null && network.isConnected();
    }

    /**
     * The listener gets isConnected() after every connectivity change until it is removed.
     */
    public static void addListener(ConnectionListener listener) {
        // Registration happens once; later calls only add to the list.
        if (receiver == null) {
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    boolean connected = isConnected();
                    // Iterating over a copy lets a listener remove itself, or add another, during
                    // the callback without a ConcurrentModificationException.
                    for (ConnectionListener l : new ArrayList<>(listeners)) {
                        l.onConnectionChanged(connected);
                    }
                }
            };
            AppController.getInstance().registerReceiver(receiver,
                    new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
        // A listener added twice is called twice, and each removeListener call drops one
        // occurrence.
        listeners.add(listener);
    }

    public static void removeListener(ConnectionListener listener) {
        listeners.remove(listener);
    }

    public interface ConnectionListener {
        void onConnectionChanged(boolean connected);
    }
}
