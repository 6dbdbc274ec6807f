package com.lornelio.hdcast.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.WebView;

import com.aliyun.vodplayer.media.AliyunVodPlayer;
import com.aliyun.vodplayer.media.IAliyunVodPlayer.PlayerState;
import com.lornelio.hdcast.R;
import com.lornelio.hdcast.testutil.AppDriver;
import com.lornelio.hdcast.ui.base.CommonWebActivity;
import com.lornelio.hdcast.ui.video.VideoLiveActivity;
import com.lornelio.hdcast.ui.video.VideoPlayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The screens that nothing in the app opens: they are registered and work when started. */
@RunWith(RobolectricTestRunner.class)
public class UnopenedScreensTest {

    @Test
    public void testButtonOpensTheLivePlayerOnceStorageIsGranted() {
        TestActivity test = Robolectric.buildActivity(TestActivity.class).setup().get();
        test.findViewById(R.id.test_btn).performClick();
        assertNull(AppDriver.nextScreen(test));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.idle(0);
        AppDriver.answerPermissions(test, true);

        test.findViewById(R.id.test_btn).performClick();
        VideoLiveActivity live = AppDriver.follow(test, VideoLiveActivity.class).get();
        AppDriver.idle(100);
        AliyunVodPlayer player = ReflectionHelpers.getField(live, "aliyunVodPlayer");
        assertEquals(PlayerState.Started, player.getPlayerState());
        live.findViewById(R.id.av_play_iv).performClick();
        assertEquals(PlayerState.Paused, player.getPlayerState());
        live.findViewById(R.id.av_play_iv).performClick();
        assertEquals(PlayerState.Started, player.getPlayerState());
    }

    @Test
    public void videoPlayScreenStartsItsStream() {
        VideoPlayActivity screen = Robolectric.buildActivity(VideoPlayActivity.class).setup().get();
        AppDriver.idle(100);
        Object view = screen.findViewById(R.id.avp_video_view);
        assertTrue(((AliyunVodPlayer) ReflectionHelpers.getField(view, "player")).isPlaying());
    }

    @Test
    public void videoPlayScreenPausesWhileStoppedAndLetsThePlayerGoWhenClosed() {
        ActivityController<VideoPlayActivity> controller = Robolectric.buildActivity(VideoPlayActivity.class).setup();
        AppDriver.idle(100);
        AliyunVodPlayer player = ReflectionHelpers.getField(controller.get().findViewById(R.id.avp_video_view), "player");
        controller.pause().stop();
        assertEquals(PlayerState.Paused, player.getPlayerState());
        controller.restart().resume();
        assertEquals(PlayerState.Started, player.getPlayerState());
        controller.pause().stop().destroy();
        assertFalse(player.isPlaying());
    }

    @Test
    public void webScreenLoadsTheGivenPageUnderItsTitle() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonWebActivity.class)
                .putExtra("title", "关于我们").putExtra("url", "http://company.example/");
        CommonWebActivity web = Robolectric.buildActivity(CommonWebActivity.class, intent).setup().get();
        assertEquals("http://company.example/", shadowOf((WebView) web.findViewById(R.id.common_webView)).getLastLoadedUrl());
        assertTrue(AppDriver.visibleTexts(web.getWindow().getDecorView()).contains("关于我们"));
    }
}
