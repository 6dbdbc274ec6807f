package com.lornelio.core.app;

import android.app.Application;

/**
 * 持有 Application，供不带 Context 参数的工具类使用
 */
public class ApplicationHolder {
    private static Application sApplication;

    /**
     * Must run first in Application.onCreate, before any util reads the instance.
     */
    public static void injectApplication(Application application) {
        sApplication = application;
    }

    public static Application getInstance() {
        return sApplication;
    }
}
