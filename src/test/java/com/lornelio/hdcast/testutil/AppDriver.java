package com.lornelio.hdcast.testutil;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.Parcel;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lornelio.core.widget.RefreshLayout;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/** Does what Android and a user do to the app's screens: launch, grant or deny, wait, look. */
public final class AppDriver {
    private AppDriver() {
    }

    public static Intent launcherIntent() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
    }

    /** Answers every permission request of the activity through its own onRequestPermissionsResult. */
    public static void answerPermissions(Activity activity, boolean grant) {
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.PermissionsRequest request, answered = null;
        while ((request = shadow.getLastRequestedPermission()) != null && request != answered) {
            answered = request;
            int[] results = new int[request.requestedPermissions.length];
            for (int i = 0; i < results.length; i++) {
                results[i] = grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
            }
            if (grant) {
                shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
            }
            // as the system answers: through the activity's own dispatch, which calls onRequestPermissionsResult
            Intent answer = new Intent()
                    .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.requestedPermissions)
                    .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results);
            ReflectionHelpers.callInstanceMethod(Activity.class, activity, "dispatchRequestPermissionsResult",
                    ClassParameter.from(int.class, request.requestCode), ClassParameter.from(Intent.class, answer));
            idle(0);
        }
    }

    /** Lets the main looper run for the given time, and waits for the server's answers to arrive. */
    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Runs posted main-thread work until the condition holds: background work (HTTP calls, the player's
     * prepare) and the app's real-time polls end at their own speed. Gives up after 10 s of real time;
     * a condition that throws does not hold yet.
     */
    public static void waitUntil(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!holds(condition) && System.currentTimeMillis() < end) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private static boolean holds(Callable<Boolean> condition) {
        shadowOf(Looper.getMainLooper()).idle();
        try {
            return condition.call();
        } catch (Exception e) {
            return false;
        }
    }

    /** Waits until the list's RefreshLayout runs no refresh or load: the server's answer is shown. */
    public static void loaded(View list) {
        RefreshLayout layout = (RefreshLayout) list.getParent();
        waitUntil(() -> !layout.isRefreshing() && !(Boolean) ReflectionHelpers.getField(layout, "isLoading"));
    }

    /** Pulls the list down to refresh, as a user does: the spinner shows and the screen's refresh starts; no answer is let in yet. */
    public static void pull(View list) {
        RefreshLayout layout = (RefreshLayout) list.getParent();
        layout.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(layout, "refreshListener")).onRefresh();
    }

    /** Lets the given real time pass, running posted main-thread work, where a test expects nothing to change. */
    public static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                return;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next screen of the app that the activity started (the system's permission screen skipped). */
    public static Intent nextScreen(Activity from) {
        Intent next;
        while ((next = shadowOf(from).getNextStartedActivity()) != null && next.getComponent() == null) {
        }
        return next;
    }

    private static Intent nextScreen(Activity from, Class<? extends Activity> expected) {
        Intent next = nextScreen(from);
        if (next == null || !expected.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("expected " + expected.getName() + " but got " + next);
        }
        return next;
    }

    /** Starts the activity that the given one started next, as Android would. */
    public static <T extends Activity> ActivityController<T> follow(Activity from, Class<T> expected) {
        return Robolectric.buildActivity(expected, nextScreen(from, expected)).setup();
    }

    // Services and binds belong to one application: a new test's application starts them afresh.
    private static Application owner;
    private static final Map<String, Service> services = new HashMap<>();
    private static int bindsSeen;

    private static Application application() {
        Application app = RuntimeEnvironment.getApplication();
        if (owner != app) {
            owner = app;
            services.clear();
            bindsSeen = 0;
        }
        return app;
    }

    /**
     * The running instance of one of the app's services, created as Android does on first use; binding
     * to it hands out its binder. Call it before a screen that binds the service starts.
     */
    public static <T extends Service> T service(Class<T> type) {
        Application app = application();
        Service service = services.get(type.getName());
        if (service == null) {
            service = Robolectric.buildService(type).create().get();
            services.put(type.getName(), service);
            shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, type),
                    service.onBind(new Intent(app, type)));
        }
        return type.cast(service);
    }

    /** Delivers the intents given to startService to the services' onStartCommand, as Android does. */
    public static void runStartedServices() {
        Application app = application();
        // Robolectric also lists each bindService intent as started; Android never hands those to
        // onStartCommand, so as many plain intents as there were new binds are passed over.
        int binds = shadowOf(app).getBoundServiceConnections().size() + shadowOf(app).getUnboundServiceConnections().size();
        int skip = binds - bindsSeen;
        bindsSeen = binds;
        Intent started;
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            if (skip > 0 && started.getAction() == null && started.getExtras() == null) {
                skip--;
                continue;
            }
            try {
                service(Class.forName(started.getComponent().getClassName()).asSubclass(Service.class))
                        .onStartCommand(started, 0, 1);
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The texts a user sees on the screen, in order. */
    public static List<String> visibleTexts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    /** As follow, but the intent arrives parcelled, as through the system: serialized extras (a fragment) arrive as copies. */
    public static <T extends Activity> ActivityController<T> followParcelled(Activity from, Class<T> expected) {
        Parcel parcel = Parcel.obtain();
        nextScreen(from, expected).writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        copy.setExtrasClassLoader(expected.getClassLoader());
        return Robolectric.buildActivity(expected, copy).setup();
    }

    /** Puts the device on a network (ConnectivityManager.TYPE_WIFI, TYPE_MOBILE), or offline for -1. */
    public static void network(int type) {
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(
                        NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** Draws the activity's window into a PNG (needs Robolectric's native graphics mode). */
    public static File screenshot(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
