// Stand-in for the JPush client (cn.jpush.android.api.JPushInterface): there is no push server; every alias is accepted.
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

import java.util.Set;

public class JPushInterface {
    private static final String TAG = "JPushInterface";
    private static boolean debug;

    public static void setDebugMode(boolean debugMode) {
        debug = debugMode;
    }

    public static void init(Context context) {
        if (debug) {
            Log.d(TAG, "init");
        }
    }

    /** Answers on the calling thread with code 0 (success). */
    public static void setAliasAndTags(Context context, String alias, Set<String> tags, TagAliasCallback callback) {
        if (callback != null) {
            callback.gotResult(0, alias, tags);
        }
    }

    public static void resumePush(Context context) {
        Log.d(TAG, "resumePush");
    }

    public static void stopPush(Context context) {
        Log.d(TAG, "stopPush");
    }
}
