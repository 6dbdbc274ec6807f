/*
 * Adds ready-made permission requests on top of PermissionUtil. Each public method fills the
 * shared notice text with a label for the permission group. It then passes that text, the caller's
 * listener and one Manifest permission to the inherited requestPermissions.
 */
package com.lornelio.hdcast.utils;

import android.Manifest;
import android.support.annotation.NonNull;

import com.lornelio.core.util.PermissionUtil;
import com.lornelio.hdcast.R;
import com.lornelio.hdcast.app.MyApplication;

public class PermissionRequester extends PermissionUtil{

    /**
     * Read from the application's resources through MyApplication.getInstance() each time a
     * requester is constructed.
     */
    private final String NOTICE = MyApplication.getInstance().getResources().getString(R.string.permission_notice);

    public PermissionRequester(@NonNull Object host) {
        super(host);
    }

    private String makeNotice(String target){
       // NOTICE is used as a String.format pattern, and the label fills its placeholder.
       return String.format(NOTICE,target);
    }

    public void requestStoragePermission(PermissionUtil.PermissionListener listener){
        requestPermissions(makeNotice("存储"),listener, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public void requestPhonePermission(PermissionUtil.PermissionListener listener){
        requestPermissions(makeNotice("电话"),listener, Manifest.permission.CALL_PHONE);
    }

    public void requestCameraPermission(PermissionUtil.PermissionListener listener){
        requestPermissions(makeNotice("摄像头"),listener, Manifest.permission.CAMERA);
    }

}
