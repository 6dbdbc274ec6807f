/*
 * Extends the core CrashHandler so that an uncaught exception first broadcasts
 * PlayService.ACTION_STOP_ALL and then goes on to the parent's handling. The tip dialog is not
 * cancelable, and its only button exits the app.
 */
package com.lornelio.hdcast.exception;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;

import com.lornelio.core.exception.CrashHandler;
import com.lornelio.hdcast.app.MyApplication;
import com.lornelio.hdcast.service.PlayService;

import java.io.File;

/**
 * 捕获并处理异常
 */

public class CrashHandlerImp extends CrashHandler {

    /**
     * The JVM builds INSTANCE when getInstance first touches this holder class, and class
     * initialization runs only once, so one instance exists.
     */
    private static final class ClassHolder {
        private static final CrashHandlerImp INSTANCE = new CrashHandlerImp();
    }

    private CrashHandlerImp() {
    }

    public static final CrashHandlerImp getInstance() {
        return ClassHolder.INSTANCE;
    }

    /**
     * The stop broadcast goes out through the inherited mContext before super.uncaughtException
     * runs.
     */
    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        Intent intent = new Intent(PlayService.ACTION_STOP_ALL);
        mContext.sendBroadcast(intent);
        super.uncaughtException(thread, ex);
    }

    @Override
    public void uploadExceptionToServer(File file) {}

    @Override
    public void showTipDialog(final Activity activity) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                // Looper.prepare gives this new thread the message queue the dialog needs, and
                // Looper.loop then keeps the thread processing the dialog's events.
                Looper.prepare();
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle("提示");
                builder.setMessage("很抱歉,程序出错了！");
                builder.setCancelable(false);
                builder.setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        MyApplication.getInstance().exitApp();
                    }
                });
                builder.show();
                Looper.loop();
            }
        }.start();
    }
}
