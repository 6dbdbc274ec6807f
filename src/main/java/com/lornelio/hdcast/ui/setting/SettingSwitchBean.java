/*
 * Serializable holder of the three on/off settings that SettingFragment reads and saves through
 * FileHelper.
 */
package com.lornelio.hdcast.ui.setting;

import android.annotation.SuppressLint;

import java.io.Serializable;

@SuppressLint("ValidFragment")
public class SettingSwitchBean implements Serializable {
    private boolean isCutListen;
    private boolean isPlayMobile;
    private boolean isPush;

    /**
     * By default cut-listen and push start on, and mobile play starts off because a boolean field
     * defaults to false.
     */
    public SettingSwitchBean() {
        this.isCutListen = true;
        this.isPush = true;
    }

    public boolean isCutListen() {
        return isCutListen;
    }

    public void setCutListen(boolean cutListen) {
        isCutListen = cutListen;
    }

    public boolean isPlayMobile() {
        return isPlayMobile;
    }

    public void setPlayMobile(boolean playMobile) {
        isPlayMobile = playMobile;
    }

    public boolean isPush() {
        return isPush;
    }

    public void setPush(boolean push) {
        isPush = push;
    }
}
