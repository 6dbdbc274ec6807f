// Stand-in for the Aliyun player view's NetWatchdog (com.aliyun.vodplayerview.utils): reads the device's active network.
package com.aliyun.vodplayerview.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetWatchdog {

    /** True when the active network is a connected mobile-data network. */
    public static boolean is4GConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }
}
