/*
 * Once init is called with the Application, it catches uncaught exceptions on every thread: it
 * writes a log under files/crash, hands the file to the subclass for upload, then lets the
 * subclass show a tip on the most recently resumed activity that is not finishing. Lifecycle
 * callbacks keep a weak reference to that activity. When no such activity is available, the
 * handler that was installed before init gets the exception, so the usual crash behaviour follows.
 */
package com.lornelio.core.exception;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 未捕获异常处理：把异常写进日志文件，交给 uploadExceptionToServer，再在当前 Activity 上
 * showTipDialog。没有可用的 Activity 时交回系统默认的处理。
 */
public abstract class CrashHandler implements Thread.UncaughtExceptionHandler {
    /**
     * The Application passed to init; saveCrashLog needs it for the files directory.
     */
    protected Context mContext;

    private Thread.UncaughtExceptionHandler defaultHandler;
    /**
     * Weak so the tracked activity can still be garbage-collected; it is also cleared when that
     * activity is destroyed.
     */
    private WeakReference<Activity> currentActivity;

    /**
     * Installs this handler as the default one and starts tracking the resumed activity.
     */
    public void init(Application application) {
        mContext = application;
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity activity) {
                currentActivity = new WeakReference<>(activity);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Clears only when the destroyed activity is the tracked one; an older activity
                // destroyed after a newer one resumed leaves the reference alone.
                if (currentActivity != null && currentActivity.get() == activity) {
                    currentActivity = null;
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // Upload runs only when a file was written; a failed write skips it.
        File crashLog = saveCrashLog(thread, ex);
        if (crashLog != null) {
            uploadExceptionToServer(crashLog);
        }
        Activity activity = currentActivity == null ? null : currentActivity.get();
        // When the tip path is taken, the previous default handler is never called for this
        // exception.
        if (activity != null && !activity.isFinishing()) {
            showTipDialog(activity);
        } else if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }

    private File saveCrashLog(Thread thread, Throwable ex) {
        File dir = new File(mContext.getFilesDir(), "crash");
        dir.mkdirs();
        // The name has one-second resolution, so two crashes within the same second share a file
        // and the later write replaces the earlier one.
        String time = new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.US).format(new Date());
        File file = new File(dir, "crash-" + time + ".log");
        try (PrintWriter writer = new PrintWriter(new FileWriter(file))) {
            writer.println("time: " + time);
            writer.println("thread: " + thread.getName());
            writer.println("model: " + Build.MODEL + ", sdk: " + Build.VERSION.SDK_INT);
            ex.printStackTrace(writer);
            return file;
        } catch (IOException e) {
            Log.e("CrashHandler", "can not write crash log", e);
            return null;
        }
    }

    public abstract void uploadExceptionToServer(File crashLog);

    public abstract void showTipDialog(Activity activity);
}
