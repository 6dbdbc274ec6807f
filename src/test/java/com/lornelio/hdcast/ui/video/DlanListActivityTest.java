/*
 * Tests casting a playing video to a TV found on the local network. setUp binds the networking
 * library to the loopback interface, reports Wi-Fi, starts a video in HistoryActivity, and waits
 * until it plays. It then runs the started services and creates a MediaRenderer under this run's
 * name, not yet started. openList taps the TV button, pauses the video and builds the device list.
 * cast taps the row showing NAME, waits for the list to finish, hands its result code to the video
 * and resumes it. tearDown stops the renderer and destroys DLNAService, so discovery does not
 * carry into the next test.
 */
package com.lornelio.hdcast.ui.video;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.lornelio.core.widget.RefreshLayout;
import com.lornelio.hdcast.R;
import com.lornelio.hdcast.testutil.AppDriver;
import com.lornelio.hdcast.ui.video.dlan.engine.DLNAContainer;
import com.lornelio.hdcast.ui.video.dlan.serivce.DLNAService;

import org.cybergarage.net.HostInterface;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;


import dlnarenderer.MediaRenderer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DlanListActivityTest {
    /** This run's TV: another run's TV on the same network has another name. */
    private static final String NAME = "Living Room TV " + ProcessHandle.current().pid();
    private MediaRenderer tv;
    private ActivityController<HistoryActivity> video;
    private Intent pick;

    @Before
    public void setUp() throws Exception {
        // Discovery and the renderer both use loopback, so they find each other without a real
        // network.
        HostInterface.setInterface("127.0.0.1");
        AppDriver.network(ConnectivityManager.TYPE_WIFI); // Robolectric's default network is mobile data
        // Video 2 is the one that later plays on the TV as 203.mp4.
        video = Robolectric.buildActivity(HistoryActivity.class, new Intent().putExtra("info", Videos.video(2))).setup();
        AppDriver.waitUntil(() -> video.get().aliyunVodPlayer.isPlaying());
        // Runs the services the screen started, including DLNAService, which tearDown destroys.
        AppDriver.runStartedServices();
        tv = new MediaRenderer(NAME);
    }

    @After
    public void tearDown() {
        tv.stop();
        AppDriver.service(DLNAService.class).onDestroy();
    }

    /** Taps the video's TV button; the device list covers the video. */
    private DlanListActivity openList() {
        video.get().findViewById(R.id.mvl_tv_btn).performClick();
        // Keeps the Intent so that cast can hand the result back against it.
        pick = AppDriver.nextScreen(video.get());
        // Paused as a covered activity would be; cast resumes it after handing over the result.
        video.pause();
        return Robolectric.buildActivity(DlanListActivity.class, pick).setup().get();
    }

    /** Taps the TV in the list and hands the list's answer back to the video. */
    private int cast(DlanListActivity list) throws Exception {
        RecyclerView rows = list.findViewById(R.id.adl_rv);
        // Searches only laid-out rows and clicks each one that shows NAME.
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (AppDriver.visibleTexts(rows.getChildAt(i)).contains(NAME)) {
                rows.getChildAt(i).performClick();
            }
        }
        AppDriver.waitUntil(list::isFinishing);
        int result = shadowOf(list).getResultCode();
        // The list and the video are separate controllers, so the result code is handed over here
        // with no data Intent.
        shadowOf(video.get()).receiveResult(pick, result, null);
        video.resume();
        return result;
    }

    private boolean listed(Activity list) {
        return AppDriver.visibleTexts(list.getWindow().getDecorView()).contains(NAME);
    }

    @Test
    public void castsTheVideoToTheTvThatRefreshFinds() throws Exception {
        DlanListActivity list = openList();
        // The TV has not started yet, so the list opens without it.
        assertFalse(listed(list));
        tv.start();
        // Waits until discovery knows the TV by name, so the refresh has something to show.
        AppDriver.waitUntil(() -> DLNAContainer.getInstance().getDevices().stream().anyMatch(d -> NAME.equals(d.getFriendlyName())));
        ((RefreshLayout) list.findViewById(R.id.common_list_refreshLayout1)).setAutoRefresh();
        AppDriver.idle(100);
        // Idles 100 ms and runs any newly started services so that the refresh's work completes.
        AppDriver.runStartedServices();
        assertTrue(listed(list));

        assertEquals(Activity.RESULT_OK, cast(list));
        // The TV now plays the video, while the phone's player stops and shows its play icon.
        assertEquals("http://vod.media-service.example/vod/hd/video/203.mp4", tv.playing());
        assertFalse(video.get().aliyunVodPlayer.isPlaying());
        ImageView play = video.get().findViewById(R.id.mvl_play_iv);
        assertEquals(R.drawable.video_play_btn, shadowOf(play.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aTvThatDoesNotAnswerIsNoSuccessAndTheVideoPlaysOn() throws Exception {
        // Here the TV is found before the list opens, so it is listed at once.
        tv.start();
        AppDriver.waitUntil(() -> DLNAContainer.getInstance().getDevices().stream().anyMatch(d -> NAME.equals(d.getFriendlyName())));
        DlanListActivity list = openList();
        assertTrue(listed(list));
        // Unplugged after being listed: the row is still there but the TV no longer answers, so
        // the list finishes with RESULT_CANCELED and the video keeps playing.
        tv.unplug();

        assertEquals(Activity.RESULT_CANCELED, cast(list));
        assertTrue(video.get().aliyunVodPlayer.isPlaying());
    }
}
