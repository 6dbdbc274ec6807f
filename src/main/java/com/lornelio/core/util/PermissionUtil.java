package com.lornelio.core.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限申请。host 为 Activity 或 support Fragment，host 须把 onRequestPermissionsResult
 * 转给 handleRequestPermissionsResult。
 */
public class PermissionUtil {
    // Below 256 so that a support Fragment may use it too.
    private static final int REQUEST_CODE = 0x5E;

    private final Object host;
    private PermissionListener pendingListener;
    private String pendingNotice;

    public PermissionUtil(@NonNull Object host) {
        this.host = host;
    }

    private Context getContext() {
        return host instanceof Fragment ? ((Fragment) host).getContext() : (Activity) host;
    }

    /**
     * Already granted permissions answer at once with doAfterGranted. Otherwise the missing ones
     * are asked through the host and the listener waits for the result; the notice is shown when
     * the user denies.
     */
    public void requestPermissions(String notice, PermissionListener listener, String... permissions) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(getContext(), permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            listener.doAfterGranted(permissions);
            return;
        }

        pendingListener = listener;
        pendingNotice = notice;
        String[] asked = missing.toArray(new String[0]);
        if (host instanceof Fragment) {
            ((Fragment) host).requestPermissions(asked, REQUEST_CODE);
        } else {
            ActivityCompat.requestPermissions((Activity) host, asked, REQUEST_CODE);
        }
    }

    /**
     * Results of requests this object did not make are ignored. The pending request is cleared
     * before the listener runs, so the listener may start the next request.
     */
    public void handleRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE || pendingListener == null) {
            return;
        }
        PermissionListener listener = pendingListener;
        pendingListener = null;

        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
            }
        }
        if (permissions.length > 0 && denied.isEmpty()) {
            listener.doAfterGranted(permissions);
        } else {
            Context context = getContext();
            if (context != null) {
                Toast.makeText(context, pendingNotice, Toast.LENGTH_SHORT).show();
            }
            listener.doAfterDenied(denied.toArray(new String[0]));
        }
    }

    public interface PermissionListener {
        void doAfterGranted(String... permission);

        void doAfterDenied(String... permission);
    }
}
