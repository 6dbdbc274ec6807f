/*
 * Drives PermissionUtil against a Robolectric activity and records every listener callback in
 * calls as "name granted/denied [permissions]". Requests go out through the activity, and answer
 * feeds the last one back into handleRequestPermissionsResult the way the activity would forward
 * it. The tests cover a permission already granted, one callback per request even when a result
 * repeats, a result carrying a foreign request code, and a new request made inside a callback.
 */
package com.lornelio.core.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PermissionUtilTest {
    private static final String PHONE = Manifest.permission.CALL_PHONE;
    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    private Activity activity;
    private PermissionUtil util;
    /**
     * JUnit makes a new test instance per method, so each test starts with an empty list.
     * Assertions compare it as the exact sequence of callbacks.
     */
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        util = new PermissionUtil(activity);
    }

    private PermissionUtil.PermissionListener record(final String name) {
        return new PermissionUtil.PermissionListener() {
            @Override
            public void doAfterGranted(String... permission) {
                calls.add(name + " granted " + Arrays.toString(permission));
            }

            @Override
            public void doAfterDenied(String... permission) {
                calls.add(name + " denied " + Arrays.toString(permission));
            }
        };
    }

    /** Answers the last request the activity made, as Android would. */
    private void answer(int result) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Only one grant result is built, so answer suits single-permission requests, which are
        // all these tests make.
        util.handleRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{result});
    }

    @Test
    public void alreadyGrantedAnswersAtOnceWithoutAsking() {
        shadowOf(activity.getApplication()).grantPermissions(PHONE);
        util.requestPermissions("notice", record("phone"), PHONE);

        assertEquals(Arrays.asList("phone granted [" + PHONE + "]"), calls);
        // The activity saw no request, so the user was never asked.
        assertEquals(null, shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void grantedAndDeniedResultsReachTheListenerOnce() {
        util.requestPermissions("notice", record("phone"), PHONE);
        answer(PackageManager.PERMISSION_DENIED);
        // The expected list holds a single phone entry, so this repeated denial must reach no
        // listener.
        answer(PackageManager.PERMISSION_DENIED); // no request pending any more

        util.requestPermissions("notice", record("storage"), STORAGE);
        answer(PackageManager.PERMISSION_GRANTED);

        assertEquals(Arrays.asList("phone denied [" + PHONE + "]", "storage granted [" + STORAGE + "]"), calls);
    }

    @Test
    public void resultOfARequestItDidNotMakeIsIgnored() {
        util.requestPermissions("notice", record("phone"), PHONE);
        // The real request code is kept so that the later answer can still match the pending
        // request.
        int code = shadowOf(activity).getLastRequestedPermission().requestCode;

        // e.g. a fragment's result forwarded by its activity with a mangled code
        util.handleRequestPermissionsResult(code + (1 << 16), new String[]{PHONE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        // The shifted code matches no pending request, so no callback runs and the request stays
        // open for the real answer below.
        assertEquals(0, calls.size());

        answer(PackageManager.PERMISSION_DENIED);
        assertEquals(Arrays.asList("phone denied [" + PHONE + "]"), calls);
    }

    @Test
    public void newRequestFromInsideTheCallbackWorks() {
        // FlashActivity's order: phone first, then storage from the phone callback
        util.requestPermissions("notice", new PermissionUtil.PermissionListener() {
            @Override
            public void doAfterGranted(String... permission) {
                util.requestPermissions("notice", record("storage"), STORAGE);
            }

            @Override
            public void doAfterDenied(String... permission) {
                util.requestPermissions("notice", record("storage"), STORAGE);
            }
        }, PHONE);
        // The phone denial starts the storage request from inside the callback. The outer listener
        // records nothing, so calls ends up with only the storage result.
        answer(PackageManager.PERMISSION_DENIED);

        // The last request the activity saw is the storage one made within the callback.
        assertEquals(Arrays.asList(STORAGE), Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions));
        answer(PackageManager.PERMISSION_GRANTED);
        assertEquals(Arrays.asList("storage granted [" + STORAGE + "]"), calls);
    }
}
