/*
 * Plays a downloaded video on the local video screen and works the shared player controls: pause,
 * seek, hiding, full screen, replay after the end and the activity lifecycle. setUp writes a small
 * file into the Download folder before building the activity. It keeps the controller so that
 * tests can rotate or background the screen, and tearDown deletes the file again.
 */
package com.lornelio.hdcast.ui.video;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import com.aliyun.vodplayer.media.IAliyunVodPlayer.PlayerState;
import com.lornelio.hdcast.R;
import com.lornelio.hdcast.bean.MediaBean;
import com.lornelio.hdcast.io.FileHelper;
import com.lornelio.hdcast.testutil.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The local video screen, and on it the player controls of VideoBaseActivity. */
@RunWith(RobolectricTestRunner.class)
public class LocalVideoActivityTest {
    private ActivityController<LocalVideoActivity> controller;
    private LocalVideoActivity screen;
    private MediaBean.DataBean video;
    /**
     * The share address checked below ends in the same number, 201.
     */
    private final File download = new File(FileHelper.EXTERNAL_FILE_DIR + "/Download", "201.mp4");

    @Before
    public void setUp() throws Exception {
        video = Videos.video(0);
        download.getParentFile().mkdirs();
        // 1024 zero bytes are enough, since the stub player reads nothing from its source; it only
        // checks that the source is not empty.
        Files.write(download.toPath(), new byte[1024]);
        controller = Robolectric.buildActivity(LocalVideoActivity.class, new Intent().putExtra("info", video)).setup();
        screen = controller.get();
        // The stub posts its prepared callback to the main looper, so a short idle lets it run
        // before a test looks at the player.
        AppDriver.idle(100);
    }

    @After
    public void tearDown() {
        download.delete();
    }

    @Test
    public void playsTheDownloadedFileSharesAndCastsItsDownloadAddress() {
        assertTrue(screen.aliyunVodPlayer.isPlaying());
        assertTrue(AppDriver.visibleTexts(screen.getWindow().getDecorView()).contains("周六直播间 第1集"));
        // The TV button hands on the video's download URL, not the local file.
        assertEquals(video.getDownloadUrl(), Videos.castSource(screen));
        assertTrue(Videos.share(screen, R.id.mvl_share_btn).contains("http://share.example/api/share/video/201"));
        tap(R.id.alv_info_layout);
        assertEquals(VideoIntroductionActivity.class.getName(),
                AppDriver.nextScreen(screen).getComponent().getClassName());
    }

    private void tap(int id) {
        screen.findViewById(id).performClick();
        AppDriver.idle(100);
    }

    /**
     * setProgress alone does not call onStopTrackingTouch, so the test calls the registered
     * listener itself, as a finished drag would; progress is in ms, as the position check after
     * each seek shows.
     */
    private void seek(int ms) {
        SeekBar bar = screen.findViewById(R.id.mvl_progress);
        bar.setProgress(ms);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        AppDriver.idle(100);
    }

    private PlayerState state() {
        return screen.aliyunVodPlayer.getPlayerState();
    }

    @Test
    public void controlsPauseSeekGoFullScreenAndHide() {
        tap(R.id.mvl_play_iv);
        assertEquals(PlayerState.Paused, state());
        tap(R.id.mvl_play_iv);
        assertEquals(PlayerState.Started, state());
        seek(30000);
        // At least, not equal, because the stub's position keeps growing with uptime from the seek
        // onward.
        assertTrue(screen.aliyunVodPlayer.getCurrentPosition() >= 30000);

        // the controls hide 5 s after the last use; a tap on the picture shows them again, for 5 s
        View video = screen.findViewById(R.id.mvl_video_layout);
        View controls = screen.findViewById(R.id.mvl_control_layout);
        AppDriver.idle(5100);
        assertEquals(View.GONE, controls.getVisibility());
        float x = video.getWidth() / 4f, y = video.getHeight() / 2f;
        // A DOWN and an UP at the same point make one tap on the picture, left of centre.
        video.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        video.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        assertEquals(View.VISIBLE, controls.getVisibility());
        // 2500 ms after the tap the controls still show; at 5100 ms they are gone again.
        AppDriver.idle(2500);
        assertEquals(View.VISIBLE, controls.getVisibility());
        AppDriver.idle(2600);
        assertEquals(View.GONE, controls.getVisibility());

        // full screen, and back returns to portrait without leaving
        tap(R.id.mvl_full_iv);
        // setRequestedOrientation only records the request under Robolectric, so the test applies
        // the landscape qualifier and delivers the configuration change itself before pressing
        // back.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, screen.getRequestedOrientation());
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        screen.onBackPressed();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, screen.getRequestedOrientation());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void seekingWorksAgainOnceAnEndedVideoIsReplayed() {
        // After DURATION ms the stub reaches Completed, and start from Completed resets the
        // position to 0; the stub's seekTo ignores Completed, so the seek can only work because
        // play was tapped first.
        AppDriver.idle(60000);
        assertEquals(PlayerState.Completed, state());
        tap(R.id.mvl_play_iv);
        assertEquals(PlayerState.Started, state());
        seek(30000);
        assertTrue(screen.aliyunVodPlayer.getCurrentPosition() >= 30000);
    }

    @Test
    public void videoPausesInTheBackgroundAndResumesOnReturn() {
        // Backgrounding pauses and returning plays again; but once the user has paused with the
        // play button, a round trip leaves it paused.
        controller.pause().stop();
        assertEquals(PlayerState.Paused, state());
        controller.restart().resume();
        assertEquals(PlayerState.Started, state());

        tap(R.id.mvl_play_iv);
        controller.pause().stop().restart().resume();
        assertEquals(PlayerState.Paused, state());
    }
}
