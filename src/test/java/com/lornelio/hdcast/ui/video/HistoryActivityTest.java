/*
 * Tests the video screen HistoryActivity against the local media server. It covers playback start
 * with the server-side play record, quality switching at the current place, download and share,
 * and the intro page. It also covers switching to another video of the album and reopening from
 * the saved position. open starts a video on Wi-Fi and waits for playback and the album list; two
 * tests use it, one for a second seek within a second and one for a tap during a list refresh.
 * tearDown removes any download task for 201 left in the shared OSSTaskManager, so it does not
 * reach the next test.
 */
package com.lornelio.hdcast.ui.video;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lornelio.hdcast.R;
import com.lornelio.hdcast.bean.MediaBean;
import com.lornelio.hdcast.download.OSSTaskManager;
import com.lornelio.hdcast.io.FileHelper;
import com.lornelio.hdcast.testutil.AppDriver;
import com.lornelio.hdcast.testutil.MediaServer;
import com.lornelio.hdcast.utils.CommonUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;

import mediaservice.MediaService;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HistoryActivityTest {

    private static String text(HistoryActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @After
    public void tearDown() {
        // Walks a copy because delTask changes the task list while it is being walked.
        for (MediaBean.DataBean task : new ArrayList<>(OSSTaskManager.getInstance().getTaskVoices())) {
            if (task.getId().equals("201")) OSSTaskManager.getInstance().delTask(task);
        }
    }

    @Test
    public void playsSwitchesDownloadsAndKeepsTheRecord() throws Exception {
        MediaService server = MediaServer.start();
        AppDriver.network(ConnectivityManager.TYPE_WIFI); // Robolectric's default network is mobile data
        ActivityController<HistoryActivity> controller = Robolectric.buildActivity(HistoryActivity.class,
                new Intent().putExtra("info", Videos.video(0))).setup();
        HistoryActivity screen = controller.get();
        String appId = CommonUtil.getAppID();
        // Waits both for playback and for the server's newest history entry to be 201, the video
        // that was opened.
        AppDriver.waitUntil(() -> screen.aliyunVodPlayer.isPlaying() && "201".equals(server.history(appId).get(0).get("id").getAsString()));
        assertEquals("201", server.history(appId).get(0).get("id").getAsString());
        assertTrue(screen.aliyunVodPlayer.isPlaying());
        // Starts under the top quality label, and the cast source is the hd address.
        assertEquals("超清", text(screen, R.id.mvl_quality_btn));
        assertEquals("http://vod.media-service.example/vod/hd/video/201.mp4", Videos.castSource(screen));

        // the quality popup switches to the "ld" address at the same place
        AppDriver.idle(10000);
        Videos.pickQuality(screen, "标清");
        // Waits until the player's source is the ld address.
        AppDriver.waitUntil(() -> Videos.playing(screen, "ld/video/201.mp4"));
        assertEquals("标清", text(screen, R.id.mvl_quality_btn));
        assertTrue(screen.aliyunVodPlayer.isPlaying());
        assertTrue(screen.aliyunVodPlayer.getCurrentPosition() >= 10000);
        assertEquals("http://vod.media-service.example/vod/ld/video/201.mp4", Videos.castSource(screen));

        // The download button registers the download on the server and adds a task to
        // OSSTaskManager, which tearDown removes.
        screen.findViewById(R.id.mvl_down_btn).performClick();
        AppDriver.waitUntil(() -> server.downloads(appId).stream().anyMatch(d -> d.get("id").getAsString().equals("201")));
        assertTrue(server.downloads(appId).stream().anyMatch(d -> d.get("id").getAsString().equals("201")));
        assertTrue(OSSTaskManager.getInstance().getTaskVoices().stream().anyMatch(t -> t.getId().equals("201")));
        // The share text carries the video's share link, built from its id.
        assertTrue(Videos.share(screen, R.id.al_share_btn).contains("http://video-share.example/api/share/video/201"));
        // the info block opens the video's intro page
        screen.findViewById(R.id.al_info_layout).performClick();
        // The intro page shows the title and the intro, each twice, as the expected texts list.
        VideoIntroductionActivity intro = AppDriver.follow(screen, VideoIntroductionActivity.class).get();
        assertEquals(Arrays.asList("周六直播间 第1集", "周六直播间 第1集：视频简介。", "周六直播间 第1集", "周六直播间 第1集：视频简介。"),
                AppDriver.visibleTexts(intro.findViewById(android.R.id.content)));

        // another video of the album plays in place
        Videos.tapRow(screen, R.id.al_rv, 1);
        AppDriver.waitUntil(() -> Videos.playing(screen, "202.mp4") && "202".equals(server.history(appId).get(0).get("id").getAsString()));
        assertEquals("周六直播间 第2集", text(screen, R.id.al_title_tv));
        assertEquals("202", server.history(appId).get(0).get("id").getAsString());

        // leaving keeps the place, and the record opens the video there again
        AppDriver.idle(7000);
        // Destroying the screen saves the current video and its position through FileHelper.
        controller.pause().stop().destroy();
        MediaBean.DataBean record = FileHelper.getVideoRecord();
        assertEquals("202", record.getId());
        assertTrue(record.getCurrentVideoPosition() >= 7000);
        HistoryActivity again = Robolectric.buildActivity(HistoryActivity.class,
                new Intent().putExtra("info", record)).setup().get();
        // Opening with the saved record seeks back to at least its saved position.
        AppDriver.waitUntil(() -> again.aliyunVodPlayer.getCurrentPosition() >= record.getCurrentVideoPosition());
        assertTrue(again.aliyunVodPlayer.getCurrentPosition() >= record.getCurrentVideoPosition());
    }

    private static HistoryActivity open() throws Exception {
        MediaServer.start();
        AppDriver.network(ConnectivityManager.TYPE_WIFI);
        HistoryActivity screen = Robolectric.buildActivity(HistoryActivity.class,
                new Intent().putExtra("info", Videos.video(0))).setup().get();
        AppDriver.waitUntil(() -> screen.aliyunVodPlayer.isPlaying());
        // Waits for the album list as well, so row taps find their views.
        AppDriver.loaded(screen.findViewById(R.id.al_rv));
        return screen;
    }

    @Test
    public void aSecondDragWithinASecondLeavesTheProgressRunning() throws Exception {
        HistoryActivity screen = open();
        // Plays two seconds before the first drag.
        AppDriver.idle(2000);
        SeekBar bar = screen.findViewById(R.id.mvl_progress);
        SeekBar.OnSeekBarChangeListener drag = shadowOf(bar).getOnSeekBarChangeListener();
        bar.setProgress(20000);
        // The first drag, to 20000 ms, seeks the player there.
        drag.onStopTrackingTouch(bar);
        AppDriver.idle(500);
        bar.setProgress(40000);
        drag.onStopTrackingTouch(bar); // too soon after the first: the player stays where it is
        AppDriver.idle(3000);
        // After the second drag plus 3 seconds the position stays below 40000, so the second seek
        // was ignored.
        assertTrue(screen.aliyunVodPlayer.getCurrentPosition() < 40000);
        assertEquals(screen.aliyunVodPlayer.getCurrentPosition(), bar.getProgress(), 1000); // the bar follows the player again
    }

    @Test
    public void aVideoTappedWhileTheListRefreshesPlaysNothingElse() throws Exception {
        HistoryActivity screen = open();
        RecyclerView list = screen.findViewById(R.id.al_rv);
        // Brings row 1 into view so it can be tapped.
        list.scrollToPosition(1);
        AppDriver.idle(100);
        // The pull starts a refresh and the tap lands before it answers; the list ends with its 3
        // videos and 201 still plays.
        AppDriver.pull(list);
        list.getLayoutManager().findViewByPosition(1).performClick();
        AppDriver.loaded(list);
        assertEquals(3, list.getAdapter().getItemCount());
        assertTrue(Videos.playing(screen, "201.mp4"));
    }
}
