/*
 * Reports whether the device currently has a connected active network, logging the outcome under a
 * fixed tag.
 */
package com.valravik.kernelcheck;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.util.Objects;

class NetworkChecker {

    private static final String TAG = "a";

    /**
     * Returns true only when an active network exists and is connected. isConnected also
     * changes the log message.
     */
    static boolean hasInternetConnection(Context context) {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) Objects.requireNonNull(context.getSystemService(Context.CONNECTIVITY_SERVICE));
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        // A null active network means there is no default network at all.
        if (activeNetwork == null) {
            Log.d(TAG, "no internet connection");
            return false;
        } else {
            Log.d(TAG, activeNetwork.isConnected() ? " internet connection available..." : " internet connection");
            return activeNetwork.isConnected();
        }
    }
}
