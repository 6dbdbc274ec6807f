package com.lornelio.core.util;

import android.content.Context;
import android.content.pm.PackageManager;

import com.lornelio.core.app.ApplicationHolder;

/**
 * 包名和版本信息
 */
public class VersionUtil {

    public static String getPackageName() {
        return ApplicationHolder.getInstance().getPackageName();
    }

    /**
     * versionName from the manifest; an empty string when the package can not be looked up.
     */
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
