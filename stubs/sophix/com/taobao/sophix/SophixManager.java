// Stand-in for the Sophix hot-fix client (com.taobao.sophix.SophixManager): no patch server, so every query reports that no patch is available.
package com.taobao.sophix;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

public class SophixManager {

    /** Status code reported by queryAndLoadNewPatch: no new patch (neither "loaded" nor "relaunch"). */
    public static final int CODE_NO_PATCH = 0;

    public interface PatchLoadStatusListener {
        void onLoad(int mode, int code, String info, int handlePatchVersion);
    }

    private static final SophixManager INSTANCE = new SophixManager();

    private Application context;
    private String appVersion;
    private PatchLoadStatusListener listener;

    public static SophixManager getInstance() {
        return INSTANCE;
    }

    public SophixManager setContext(Application context) {
        this.context = context;
        return this;
    }

    public SophixManager setAppVersion(String appVersion) {
        this.appVersion = appVersion;
        return this;
    }

    public SophixManager setAesKey(String aesKey) {
        return this;
    }

    public SophixManager setEnableDebug(boolean enableDebug) {
        return this;
    }

    public SophixManager setPatchLoadStatusStub(PatchLoadStatusListener listener) {
        this.listener = listener;
        return this;
    }

    public void initialize() {
    }

    /** Answers later on the main thread, as a query that went over the network would. */
    public void queryAndLoadNewPatch() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onLoad(0, CODE_NO_PATCH, "no new patch for version " + appVersion, 0);
                }
            }
        });
    }
}
