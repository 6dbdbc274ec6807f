/*
 * Tests MyApplication's app-wide duties under Robolectric. Its activities list follows the
 * activities that are set up and destroyed, and exitApp finishes them and pauses the download
 * queue. An exception on a background thread broadcasts a stop to playback, writes one crash file
 * and shows a dialog whose button finishes the activity. Each test first starts MediaServer and
 * PlayService.
 */
package com.lornelio.hdcast.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.lornelio.hdcast.bean.MediaBean;
import com.lornelio.hdcast.download.DownloadStatus;
import com.lornelio.hdcast.download.OSSTaskManager;
import com.lornelio.hdcast.service.PlayService;
import com.lornelio.hdcast.testutil.AppDriver;
import com.lornelio.hdcast.testutil.MediaServer;
import com.lornelio.hdcast.ui.home.CourseForecastActivity;
import com.lornelio.hdcast.ui.home.MainActivity;
import com.lornelio.hdcast.ui.home.MainActivityTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {

    @Before
    public void setUp() {
        MediaServer.start();
        AppDriver.service(PlayService.class);
    }

    @Test
    public void tracksTheScreensAndExitStopsDownloadsAndClosesThem() throws Exception {
        // Clearing the singleton gives this test a new download queue, free of tasks from earlier
        // tests.
        ReflectionHelpers.setStaticField(OSSTaskManager.class, "INSTANCE", null);
        MyApplication app = MyApplication.getInstance();
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        ActivityController<CourseForecastActivity> notice = Robolectric.buildActivity(CourseForecastActivity.class).setup();
        // The list holds exactly these two activities, in the order they were set up.
        assertEquals(Arrays.<Activity>asList(home.get(), notice.get()), app.activities);

        // Two started voices give exitApp downloads to stop.
        for (MediaBean.DataBean voice : MainActivityTest.voices(2)) {
            OSSTaskManager.getInstance().startTask(voice);
        }
        app.exitApp();
        assertTrue(home.get().isFinishing() && notice.get().isFinishing());
        assertFalse(OSSTaskManager.getInstance().isDownloading());
        // Every task still in the waiting list ends up paused.
        for (MediaBean.DataBean task : OSSTaskManager.getInstance().getWaitTaskVoices()) {
            assertEquals(DownloadStatus.PAUSE, task.getDownloadStatus());
        }
        // Destroying an activity removes it, so the list is empty once both are gone.
        home.destroy();
        notice.destroy();
        assertTrue(app.activities.isEmpty());
    }

    @Test
    public void anUncaughtExceptionStopsPlaybackAndApologises() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The thread ends through an uncaught exception, so the app's handler runs on that thread.
        Thread worker = new Thread(() -> {
            throw new IllegalStateException("boom");
        });
        worker.start();
        worker.join();
        // The handler broadcasts PlayService.ACTION_STOP_ALL to stop playback.
        assertTrue(shadowOf(main.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> PlayService.ACTION_STOP_ALL.equals(i.getAction())));
        // Exactly one file under files/crash records the exception.
        assertEquals(1, new File(main.getFilesDir(), "crash").list().length);

        // the dialog comes up on a thread of its own; the main looper stays still while it builds the dialog
        String message = "";
        // Polls up to 200 times at 50 ms, about ten seconds, until the dialog's message text is
        // present.
        for (int i = 0; i < 200 && message.isEmpty(); i++) {
            Thread.sleep(50);
            Dialog shown = ShadowDialog.getLatestDialog();
            TextView text = shown == null ? null : shown.findViewById(android.R.id.message);
            message = text == null ? "" : text.getText().toString();
        }
        assertEquals("很抱歉,程序出错了！", message);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The looper behind the dialog's handler belongs to the thread that showed it, and is kept
        // so that thread can be stopped at the end.
        Looper dialogThread = ReflectionHelpers.<Handler>getField(dialog, "mHandler").getLooper();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The button's effect arrives from that other thread, so finishing is polled the same way.
        for (int i = 0; i < 200 && !main.isFinishing(); i++) {
            Thread.sleep(50);
        }
        assertTrue(main.isFinishing());
        dialogThread.quitSafely(); // the dialog's thread would loop on into the next test
    }
}
