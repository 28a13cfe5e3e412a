/*
 * Helper holding one context, used to show short and long toasts and to check whether an active
 * network is connected.
 */
package com.developer.android.rich.bsm.arabianpuzzles;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

class MyBaseClass {

    private final Context context;

    MyBaseClass(Context appContext) {
        context = appContext;
    }

    void shortMessage(String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    void longMessage(String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    /**
     * Returns false when the connectivity service is unavailable or there is no active network;
     * only an active network that reports connected gives true.
     */
    boolean isConnected() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo;

        if (manager != null) {
            networkInfo = manager.getActiveNetworkInfo();
            return networkInfo != null && networkInfo.isConnected();
        } else {
            return false;
        }
    }
}
