/*
 * Reads the active network through the application context and reports whether it is connected and
 * whether it is mobile or WiFi. Each call queries afresh, and ApplicationHolder must hold the
 * Application first.
 */
package com.lornelio.core.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.lornelio.core.app.ApplicationHolder;

/**
 * 网络状态，可在任意线程调用
 */
public class NetUtil {

    private static NetworkInfo getActiveNetwork() {
        ConnectivityManager manager = (ConnectivityManager) ApplicationHolder.getInstance()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // A network that exists but is not connected counts as none, so all three public checks
        // report false for it.
        return info != null && info.isConnected() ? info : null;
    }

    /**
     * 是否有可用网络
     */
    public static boolean isNetworkConnected() {
        return getActiveNetwork() != null;
    }

    /**
     * 当前是否使用移动数据
     */
    public static boolean isMobileConnected() {
        NetworkInfo info = getActiveNetwork();
        return info != null && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    /**
     * 当前是否使用 WiFi
     */
    public static boolean isWifiConnected() {
        NetworkInfo info = getActiveNetwork();
        return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
