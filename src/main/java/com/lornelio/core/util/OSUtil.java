/*
 * Returns the device model string from Build.
 */
package com.lornelio.core.util;

import android.os.Build;

/**
 * 系统信息
 */
public class OSUtil {

    /**
     * 手机型号
     */
    public static String getSystemModel() {
        return Build.MODEL;
    }
}
