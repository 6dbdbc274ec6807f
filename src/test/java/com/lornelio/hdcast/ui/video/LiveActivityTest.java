/*
 * Drives the live room screen of a video album under Robolectric, with the stub AliyunVodPlayer,
 * which plays every source for 60 s. Each test opens album 0 from the media server and waits until
 * playback and the viewer count are up. Then it switches streams, follows taps to other screens,
 * or idles past the end of the stream to see it requested again.
 */
package com.lornelio.hdcast.ui.video;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lornelio.hdcast.R;
import com.lornelio.hdcast.testutil.AppDriver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class LiveActivityTest {
    /**
     * Prefix of every source the tests compare in full; Videos.playing only compares the end of a
     * source, so it is given file names alone.
     */
    private static final String FILES = "http://media-service.example/files/";

    @Before
    public void setUp() {
        // With Wi-Fi active, the NetWatchdog stub's is4GConnected gives false, since it answers
        // true only for a connected TYPE_MOBILE network.
        AppDriver.network(ConnectivityManager.TYPE_WIFI); // Robolectric's default network is mobile data
    }

    private static LiveActivity open(int album) throws Exception {
        // setup() takes the activity through create, start and resume; the album goes in as the
        // "info" extra, as taken from page 0 of the server's album list.
        LiveActivity screen = Robolectric.buildActivity(LiveActivity.class,
                new Intent().putExtra("info", Videos.album(album))).setup().get();
        // Returns only once the player has started, the count field reads "1" and the list below
        // has loaded, so every test starts from the same screen.
        AppDriver.waitUntil(() -> screen.aliyunVodPlayer.isPlaying() && "1".equals(text(screen, R.id.al_play_times)));
        AppDriver.loaded(screen.findViewById(R.id.al_rv));
        return screen;
    }

    private static String text(LiveActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void liveRoomPlaysSwitchesCountsAndAsksAgainAfterTheEnd() throws Exception {
        LiveActivity screen = open(0);
        assertTrue(screen.aliyunVodPlayer.isPlaying());
        // Opening plays the lhd file under the default label; castSource taps the TV button and
        // reads the address the device list would get.
        assertEquals("超清", text(screen, R.id.mvl_quality_btn));
        assertEquals(FILES + "live-lhd.mp4", Videos.castSource(screen));
        assertEquals("在线人数:", text(screen, R.id.al_times_title));
        assertEquals("1", text(screen, R.id.al_play_times));

        // Picking 标清 switches to live-lsd.mp4; the audio button then plays the audio-only URL and
        // relabels the quality button.
        Videos.pickQuality(screen, "标清");
        AppDriver.waitUntil(() -> Videos.playing(screen, "live-lsd.mp4"));
        assertEquals(FILES + "live-lsd.mp4", Videos.castSource(screen));
        screen.findViewById(R.id.mvl_audio_btn).performClick();
        AppDriver.waitUntil(() -> Videos.playing(screen, "live-audio.mp4?onlyaudio=1"));
        assertEquals("音频", text(screen, R.id.mvl_quality_btn));
        assertEquals(FILES + "live-audio.mp4?onlyaudio=1", Videos.castSource(screen));
        screen.findViewById(R.id.mvl_back_to_video_btn).performClick();
        // Back to video restores live-lhd.mp4, not the lsd stream picked before, and hides the
        // audio layout.
        AppDriver.waitUntil(() -> Videos.playing(screen, "live-lhd.mp4"));
        assertEquals(View.GONE, screen.findViewById(R.id.mvl_audio_layout).getVisibility());
        assertEquals(FILES + "live-lhd.mp4", Videos.castSource(screen));

        // the info block opens the album's intro page, with its live marker and video count
        screen.findViewById(R.id.al_info_layout).performClick();
        // follow gives the intro activity that the click started; its texts come in layout order,
        // and the count 3 matches the three rows the last test finds in the list.
        VideoAlbumIntroductionActivity intro = AppDriver.follow(screen, VideoAlbumIntroductionActivity.class).get();
        assertEquals(Arrays.asList("周六直播间", "周六直播间：视频专辑简介。", "周六直播间", "视频数:", "3", "直播中",
                "周六直播间：视频专辑简介。"), AppDriver.visibleTexts(intro.findViewById(android.R.id.content)));
        // Row 2 of the live room's list is a past video, and tapping it starts HistoryActivity.
        Videos.tapRow(screen, R.id.al_rv, 2);
        Intent past = AppDriver.nextScreen(screen);
        assertEquals(HistoryActivity.class.getName(), past.getComponent().getClassName());

        // 60000 ms is the stub player's DURATION, so its completion callback fires and the stream
        // stops; within the next 20 s the screen prepares and starts a stream again.
        AppDriver.idle(60000);
        assertFalse(screen.aliyunVodPlayer.isPlaying());
        AppDriver.idle(20000);
        AppDriver.waitUntil(() -> screen.aliyunVodPlayer.isPlaying());
        assertTrue(screen.aliyunVodPlayer.isPlaying());
    }

    @Test
    public void theAudioStreamIsAskedForAgainAfterItEnds() throws Exception {
        // Same end-of-stream path as above, but from the audio stream: the stream that starts
        // again is still the audio-only URL, and the audio layout stays shown.
        LiveActivity screen = open(0);
        screen.findViewById(R.id.mvl_audio_btn).performClick();
        AppDriver.waitUntil(() -> Videos.playing(screen, "live-audio.mp4?onlyaudio=1"));
        AppDriver.idle(60000);
        assertFalse(screen.aliyunVodPlayer.isPlaying());
        AppDriver.idle(20000);
        AppDriver.waitUntil(() -> screen.aliyunVodPlayer.isPlaying());
        assertTrue(Videos.playing(screen, "live-audio.mp4?onlyaudio=1"));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.mvl_audio_layout).getVisibility());
    }

    @Test
    public void aPastVideoTappedWhileTheListRefreshesOpensNothing() throws Exception {
        LiveActivity screen = open(0);
        RecyclerView list = screen.findViewById(R.id.al_rv);
        // pull starts a refresh, and the first row is clicked before that refresh's answer has
        // loaded; afterwards no screen has been started and the list still holds 3 rows.
        AppDriver.pull(list);
        list.getChildAt(0).performClick();
        AppDriver.loaded(list);
        assertNull(AppDriver.nextScreen(screen));
        assertEquals(3, list.getAdapter().getItemCount());
    }
}
