/*
 * Tests MainActivity against the stub media server with PlayService set up. It also provides two
 * helpers the other home tests reuse: start(), which builds home and waits until it has handled
 * the server's first answers, and voices(), which fetches the start of the server's voice list
 * directly through ApiClient. The tests cover saving the guide images, the play button choosing
 * between the player and the history screen, exiting after two back presses, and the restart
 * prompt after a patch load.
 */
package com.lornelio.hdcast.ui.home;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;

import com.google.gson.Gson;
import com.lornelio.hdcast.R;
import com.lornelio.hdcast.bean.MediaBean;
import com.lornelio.hdcast.http.ApiClient;
import com.lornelio.hdcast.io.FileHelper;
import com.lornelio.hdcast.service.PlayService;
import com.lornelio.hdcast.testutil.AppDriver;
import com.lornelio.hdcast.testutil.MediaServer;
import com.lornelio.hdcast.ui.player.PlayActivity;
import com.lornelio.hdcast.ui.video.HistoryActivity;
import com.taobao.sophix.SophixManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() {
        MediaServer.start();
        AppDriver.service(PlayService.class);
    }

    /** Home as the launch reaches it, with the server's first answers handled: counts, lists and head picture. */
    public static MainActivity start() {
        // ButterKnife lets one click through until the main looper runs; an earlier test may have ended before that
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        int[] lists = {R.id.fg_home_album_RecycleView, R.id.fg_home_voice_RecyclerView,
                R.id.fg_home_video_album_RecycleView, R.id.fg_home_video_RecycleView};
        // Home counts as ready when the visible texts hold both the album and the voice totals,
        // indexPic.png is non-empty, and all four lists have items. The pattern accepts any
        // numbers, so callers check the exact values themselves.
        AppDriver.waitUntil(() -> AppDriver.visibleTexts(main.getWindow().getDecorView()).toString()
                .matches(".*专辑\\(\\d+\\).*声音\\(\\d+\\).*") && FileHelper.getFile("indexPic.png").length() > 0
                && Arrays.stream(lists).allMatch(id -> ((RecyclerView) main.findViewById(id)).getAdapter().getItemCount() > 0));
        return main;
    }

    /** The first voices of the server's list. */
    public static List<MediaBean.DataBean> voices(int size) throws Exception {
        // The map supplies the i and size parameters of getVoices, with i set to 0.
        Map<String, Object> page = new HashMap<>();
        page.put("i", 0);
        page.put("size", size);
        // execute() runs the call synchronously on the test thread, and the body is parsed with
        // Gson into a MediaBean whose data list is returned.
        return new Gson().fromJson(ApiClient.getInstance().getVoices(page).execute().body().string(), MediaBean.class).getData();
    }

    @Test
    public void showsHomeAndSavesTheGuideImagesForTheNextLaunch() throws Exception {
        // Three empty guide files are created before home starts. Home must fill guide1 and guide2
        // with content and remove guide3, as the assertions below require.
        FileHelper.getFile("guide1.png").getParentFile().mkdirs();
        for (int i = 1; i <= 3; i++) {
            FileHelper.getFile("guide" + i + ".png").createNewFile();
        }
        MainActivity main = start();
        assertTrue(main.getBaseFragmentManager().findFragmentById(R.id.ac_main_fragmentContainer) instanceof HomePageFragment);
        AppDriver.waitUntil(() -> FileHelper.getFile("guide1.png").length() > 0 && FileHelper.getFile("guide2.png").length() > 0);
        assertTrue(FileHelper.getFile("guide1.png").length() > 0);
        assertTrue(FileHelper.getFile("guide2.png").length() > 0);
        assertFalse(FileHelper.getFile("guide3.png").exists());
    }

    @Test
    public void playButtonFollowsWhatWasPlayed() throws Exception {
        MainActivity main = start();
        main.findViewById(R.id.ac_main_playBtn).performClick();
        // With nothing played yet, the button only shows this toast and opens no screen.
        assertEquals("没有待播放的声音", ShadowToast.getTextOfLatestToast());

        MediaBean.DataBean voice = voices(1).get(0);
        // Wi-Fi is reported and every media source gets a 5000 ms duration before the voice is
        // played through the service.
        AppDriver.network(ConnectivityManager.TYPE_WIFI);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
        PlayService.playVoice(main, voice);
        AppDriver.runStartedServices();
        // the button polls the service every 500 ms of real time, and shows the voice playing
        AppDriver.waitUntil(() -> main.findViewById(R.id.ac_main_playStatusImgV).getVisibility() == View.INVISIBLE);
        main.findViewById(R.id.ac_main_playBtn).performClick();
        assertEquals(PlayActivity.class.getName(), AppDriver.nextScreen(main).getComponent().getClassName());
        // Besides opening the player, the tap must have sent a broadcast whose action is
        // PlayService.ACTION_PLAY.
        assertTrue(shadowOf(main.getApplication()).getBroadcastIntents().stream().anyMatch(i -> PlayService.ACTION_PLAY.equals(i.getAction())));

        // Once a play record for the voice is saved, the same button opens HistoryActivity with
        // that voice as its info extra.
        FileHelper.saveVideoRecord(voice);
        AppDriver.idle(0);
        main.findViewById(R.id.ac_main_playBtn).performClick();
        Intent next = AppDriver.nextScreen(main);
        assertEquals(HistoryActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(voice.getTitle(), ((MediaBean.DataBean) next.getSerializableExtra("info")).getTitle());
    }

    @Test
    public void backTwiceExits() {
        MainActivity main = start();
        // The first back press only shows the toast and keeps the activity. The second press
        // finishes it.
        main.onBackPressed();
        assertEquals("再次点击,退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void patchThatNeedsRestartAsksToRelaunch() {
        MainActivity main = start();
        // The listener held by SophixManager is read by reflection and called directly with the
        // load result below. The relaunch dialog must follow.
        SophixManager.PatchLoadStatusListener status = ReflectionHelpers.getField(SophixManager.getInstance(), "listener");
        status.onLoad(0, 12, "relaunch", 1);
        AppDriver.idle(0);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("补丁加载成功,请重启应用", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // Confirming the dialog must finish home within the next 1000 ms of idling.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.idle(1000);
        assertTrue(main.isFinishing());
    }
}
