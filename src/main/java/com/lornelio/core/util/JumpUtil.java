package com.lornelio.core.util;

import android.content.Intent;
import android.net.Uri;

import com.lornelio.core.app.ApplicationHolder;

/**
 * 页面跳转
 */
public class JumpUtil {

    /**
     * Opens the url in a browser. It starts from the application context, so a new task is needed.
     */
    public static void Jump2Browser(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ApplicationHolder.getInstance().startActivity(intent);
    }
}
