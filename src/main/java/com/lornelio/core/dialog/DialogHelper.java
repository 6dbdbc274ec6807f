/*
 * Wraps an AlertDialog.Builder in chainable setters; each setter forwards to the builder and
 * returns this, so calls can be chained and ended with show.
 */
package com.lornelio.core.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

/**
 * 两个按钮的确认对话框：左边取消，右边确认。点击任一按钮后对话框关闭，listener 为 null 时只关闭。
 */
public class DialogHelper {
    private final AlertDialog.Builder builder;

    public DialogHelper(Activity activity) {
        builder = new AlertDialog.Builder(activity);
    }

    public DialogHelper setTitle(String title) {
        builder.setTitle(title);
        return this;
    }

    public DialogHelper setMsg(String msg) {
        builder.setMessage(msg);
        return this;
    }

    public DialogHelper setLeftBtn(String text, DialogInterface.OnClickListener listener) {
        builder.setNegativeButton(text, listener);
        return this;
    }

    public DialogHelper setRightBtn(String text, DialogInterface.OnClickListener listener) {
        builder.setPositiveButton(text, listener);
        return this;
    }

    /**
     * Each call builds and displays a new dialog from the current builder settings and returns it,
     * so the caller can dismiss it later.
     */
    public AlertDialog show() {
        return builder.show();
    }
}
