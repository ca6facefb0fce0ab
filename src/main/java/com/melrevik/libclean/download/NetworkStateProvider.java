/*
 * Caches the device's active NetworkInfo in a lazily created, process-wide singleton. Creating it
 * registers a receiver for connectivity and Wi-Fi broadcasts. Each broadcast queries
 * ConnectivityManager again, marks the cache as refreshed and stops the poller. Until the first
 * broadcast arrives, getActiveNetworkInfo2 runs a background thread that queries once a second and
 * exits when no caller has asked for 20 seconds. After that, reads query directly only when the
 * cached info is missing or disconnected. release unregisters the receiver and clears the
 * singleton, so the next getInstance builds a new one.
 */
package com.melrevik.libclean.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import com.melrevik.libclean.utils.AppContextHolder;

/**
 * Keeps the active network info up to date, refreshed by connectivity broadcasts and, until the first
 * broadcast arrives, by a short-lived poller thread.
 */
public class NetworkStateProvider {
    /**
     * volatile so that double-checked locking in getInstance publishes a fully constructed
     * instance to other threads.
     */
    private volatile static NetworkStateProvider instance;

    private final Context context;

    /**
     * volatile so callers see a newly assigned poller; a stopped poller is replaced, not
     * restarted.
     */
    private volatile NetworkPoller poller;

    private ConnectivityReceiver receiver;

    private NetworkInfo networkInfo;

    private boolean started = false;

    /**
     * Set by the first broadcast and never reset within one instance. It switches
     * getActiveNetworkInfo2 from polling to direct queries.
     */
    private boolean refreshed;

    private NetworkStateProvider(Context context) {
        this.context = context;
        refreshed = false;

        // A null context skips registration, which leaves the poller as the only way the cache is
        // filled.
        registerReceiver(context);
    }

    public static NetworkStateProvider getInstance() {
        if (instance == null) {
            synchronized (NetworkStateProvider.class) {
                if (instance == null) {
                    instance = new NetworkStateProvider(AppContextHolder.getContext());
                }
            }
        }
        return instance;
    }

    /**
     * If no instance exists yet, this creates one first and then destroys it.
     */
    public static void release() {
        getInstance().destroy();
    }

    public static void ensureInstance() {
        getInstance();
    }

    private void destroy() {
        if (poller != null) {
            poller.stopPolling();
        }
        unregisterReceiver(context);
        synchronized (NetworkStateProvider.class) {
            instance = null;
        }
    }

    private synchronized void refreshNetworkInfo() {
        try {
            // Set before the query, so polling mode ends even if the query throws.
            refreshed = true;
            if (poller != null) {
                poller.stopPolling();
            }
            ConnectivityManager _manager = (ConnectivityManager) context.getSystemService(Context
                    .CONNECTIVITY_SERVICE);
            networkInfo = _manager.getActiveNetworkInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Example: with no broadcast yet, the first call starts a poller and returns the current
     * field, which may still be null because the poller queries on its own thread. Later calls
     * within 20 seconds only move the deadline forward.
     */
    public NetworkInfo getActiveNetworkInfo2() {
        if (!refreshed) {
            if (!started) {
                started = true;
            }
            if (poller == null || !poller.isRunning()) {
                synchronized (NetworkStateProvider.class) {
                    if (poller == null || !poller.isRunning()) {
                        poller = new NetworkPoller();
                    }
                }
            }
            // On a running poller this only renews the 20-second deadline.
            poller.startPolling();
        } else {
            // Connected info is returned as cached, so a switch between connected networks is
            // picked up only through broadcasts.
            if (networkInfo == null || !networkInfo.isConnected()) {
                try {
                    ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context
                            .CONNECTIVITY_SERVICE);
                    networkInfo = manager.getActiveNetworkInfo();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return networkInfo;
    }

    private void unregisterReceiver(Context context) {
        if (context == null) {
            return;
        }
        if (receiver != null) {
            context.unregisterReceiver(receiver);
            receiver = null;
        }
    }

    private void registerReceiver(Context context) {
        if (context == null) {
            return;
        }
        if (receiver == null) {
            receiver = new ConnectivityReceiver();
        }
        IntentFilter filter = new IntentFilter();
        // This string equals ConnectivityManager.CONNECTIVITY_ACTION, the action matched in
        // onReceive.
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        context.registerReceiver(receiver, filter);
    }

    private class NetworkPoller extends Thread {
        private boolean running = false;
        private long lastCheckTime;

        public void stopPolling() {
            running = false;
        }

        @Override
        public void run() {
            while (running) {
                try {
                    ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context
                            .CONNECTIVITY_SERVICE);
                    networkInfo = manager.getActiveNetworkInfo();

                    /**
                     * stop the poller once polling was last requested more than 20 seconds ago.
                     */
                    if (System.currentTimeMillis() - lastCheckTime > 20000) {
                        stopPolling();
                        break;
                    }

                    // Skips the one-second sleep when stopPolling came in during the query.
                    if (running) {
                        Thread.sleep(1000);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        public boolean isRunning() {
            return running;
        }

        public void startPolling() {
            running = true;
            lastCheckTime = System.currentTimeMillis();
            // A Thread can be started only once; a second start throws
            // IllegalThreadStateException, which is caught here.
            if (!isAlive()) {
                try {
                    start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private class ConnectivityReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // All three registered actions lead to the same refresh.
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                refreshNetworkInfo();
            } else if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())) {
                refreshNetworkInfo();
            } else if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction())) {
                refreshNetworkInfo();
            }
        }
    }
}
