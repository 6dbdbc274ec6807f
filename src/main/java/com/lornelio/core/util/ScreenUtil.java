/*
 * Reports the display size in pixels from the context's resources, so the values follow the
 * current orientation.
 */
package com.lornelio.core.util;

import android.content.Context;

/**
 * 屏幕尺寸，单位 px
 */
public class ScreenUtil {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
