/*
 * Drives the play-history screen under Robolectric against a local media server. Each test first
 * records plays through ApiClient, then opens the history fragment in ContainerActivity. It then
 * checks the rows, what a tap opens, and what deleting does on screen and in the server's history.
 * setUp starts the server and clears the history, so each test begins from an empty list and its
 * own play calls set the order. open is public and reused by other screen tests; titles reads only
 * laid-out children, not every adapter item.
 */
package com.lornelio.hdcast.ui.playhistory;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.lornelio.hdcast.R;
import com.lornelio.hdcast.bean.MediaBean;
import com.lornelio.hdcast.http.ApiClient;
import com.lornelio.hdcast.testutil.AppDriver;
import com.lornelio.hdcast.testutil.MediaServer;
import com.lornelio.hdcast.ui.base.ContainerActivity;
import com.lornelio.hdcast.ui.base.MyAppFragment;
import com.lornelio.hdcast.ui.player.PlayActivity;
import com.lornelio.hdcast.ui.productions.AllAlbumOrVoiceFragmentTest;
import com.lornelio.hdcast.ui.video.HistoryActivity;
import com.lornelio.hdcast.utils.CommonUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowDialog;

import java.util.*;

import mediaservice.MediaService;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlayHistoryFragmentTest {
    /**
     * Kept from setUp so tests can read the server-side history for this app id after deleting.
     */
    private MediaService server;

    /** Opens the fragment in ContainerActivity as a screen of the app does. */
    public static Activity open(String title, MyAppFragment fragment) {
        // A plain activity serves only as the starting context: startWithFragment fires an Intent
        // from it, and followParcelled builds the ContainerActivity that Intent names, with the
        // fragment carried in it.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ContainerActivity.startWithFragment(from, title, fragment);
        Activity screen = AppDriver.followParcelled(from, ContainerActivity.class).get();
        // Runs the looper so the fragment's first layout and posted work finish before the caller
        // looks at views.
        AppDriver.idle(0);
        return screen;
    }

    /** The history screen with its first page loaded. */
    private static Activity openHistory() {
        Activity history = open("播放历史", new PlayHistoryFragment());
        // Waits until the list's first request is answered, so counts and titles are read after
        // the data arrives.
        AppDriver.loaded(list(history));
        return history;
    }

    private static RecyclerView list(Activity screen) {
        return screen.findViewById(R.id.action_recyclerView);
    }

    private static List<String> titles(Activity screen) {
        List<String> titles = new ArrayList<>();
        // Walks child views, not adapter items, so rows outside the laid-out area are missing from
        // the result.
        for (int i = 0; i < list(screen).getChildCount(); i++) {
            titles.add(((TextView) list(screen).getChildAt(i).findViewById(R.id.titleTv)).getText().toString());
        }
        return titles;
    }

    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.idle(0);
    }

    private static String id(Intent intent, String extra) {
        // The extra must hold a MediaBean.DataBean; any other value there makes the cast throw.
        return ((MediaBean.DataBean) intent.getSerializableExtra(extra)).getId();
    }

    private void play(String... ids) throws Exception {
        // Each play is a blocking request whose response is closed unread; the server records it,
        // and the latest play lists first.
        for (String id : ids) { // voices are 1xx, videos 2xx
            (id.startsWith("1") ? ApiClient.getInstance().voicePlay(id) : ApiClient.getInstance().videoPlay(id)).execute().close();
        }
    }

    @Before
    public void setUp() throws Exception {
        server = MediaServer.start();
        // Empties the server history so rows from an earlier test don't show up here.
        ApiClient.getInstance().clearPlayHistory().execute().close();
    }

    @Test
    public void historyOpensDeletesOneAndClears() throws Exception {
        play("101", "102", "201");
        Activity history = openHistory();
        // Newest first: 201 was played last, so it heads the list, followed by 102 and then 101.
        assertEquals(Arrays.asList("周六直播间 第1集", "职场沟通三十讲 第2期", "职场沟通三十讲 第1期"), titles(history));
        // The first row is video 201, so the tap opens HistoryActivity with that item under the
        // extra "info".
        list(history).getChildAt(0).performClick();
        Intent video = AppDriver.nextScreen(history);
        assertEquals(HistoryActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("201", id(video, "info"));

        // The selected-delete button opens a second ContainerActivity listing the same history
        // with checkable rows.
        history.findViewById(R.id.action_selectedDelBtn).performClick();
        Activity del = AppDriver.followParcelled(history, ContainerActivity.class).get();
        // Ticks the first row, 201, before confirming the delete.
        list(del).getChildAt(0).performClick();
        del.findViewById(R.id.action_sureDelBtn).performClick();
        confirm();
        // The history screen stays under the delete screen; both must drop to the same two rows,
        // showing the removal reached both lists.
        AppDriver.waitUntil(() -> titles(del).size() == 2 && titles(del).equals(titles(history)));
        // The server keeps only 102 and 101 for this app id.
        assertEquals(2, server.history(CommonUtil.getAppID()).size());
        assertEquals(Arrays.asList("职场沟通三十讲 第2期", "职场沟通三十讲 第1期"), titles(del));
        assertEquals(titles(del), titles(history));

        // Clean-all also asks for confirmation, then empties both the server history and the list.
        history.findViewById(R.id.action_cleanAllBtn).performClick();
        confirm();
        AppDriver.waitUntil(() -> list(history).getChildCount() == 0);
        assertEquals(0, server.history(CommonUtil.getAppID()).size());
        assertEquals(0, list(history).getChildCount());
    }

    @Test
    public void deleteScreenComesBackAfterRotation() throws Exception {
        play("101", "102");
        Activity history = openHistory();
        history.findViewById(R.id.action_selectedDelBtn).performClick();
        // Robolectric hands the recreated screen the Intent's own fragment again, whose adapter sits
        // on the old list view; the screen must come back without a crash
        Activity del = AppDriver.followParcelled(history, ContainerActivity.class).recreate().get();
        // Finding the delete screen's title among the visible texts shows the recreated screen was
        // laid out.
        assertTrue(AppDriver.visibleTexts(del.getWindow().getDecorView()).contains("删除播放历史"));
    }

    @Test
    public void loadsMoreAtTheEndAndDeletesAllTicked() throws Exception {
        // Twelve plays exceed one page: the first load shows 10, and scrolling to the end asks for
        // the other 2.
        play("101", "102", "103", "104", "105", "106", "107", "108", "109", "110", "201", "202");
        Activity history = openHistory();
        assertEquals(10, list(history).getAdapter().getItemCount());
        list(history).scrollBy(0, 100000);
        AppDriver.loaded(list(history));
        assertEquals(12, list(history).getAdapter().getItemCount());
        // the oldest row, a voice, plays and opens the player (whose scene transition stops this window's layout here)
        list(history).scrollBy(0, 100000);
        // After scrolling to the bottom, the last laid-out child is the oldest play, voice 101.
        list(history).getChildAt(list(history).getChildCount() - 1).performClick();
        // A voice row starts the play service with the item under "playVoice" and also opens
        // PlayActivity.
        assertEquals("101", id(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService(), "playVoice"));
        assertEquals(PlayActivity.class.getName(), AppDriver.nextScreen(history).getComponent().getClassName());

        history.findViewById(R.id.action_selectedDelBtn).performClick();
        Activity del = AppDriver.followParcelled(history, ContainerActivity.class).get();
        // The delete screen's own checkbox ticks every row, so all twelve go; the server history
        // and the list both end up empty.
        del.findViewById(R.id.action_checkbox).performClick();
        del.findViewById(R.id.action_sureDelBtn).performClick();
        confirm();
        // Waits on the history screen, not the delete screen: its adapter must empty once the
        // deletion is done.
        AppDriver.waitUntil(() -> list(history).getAdapter().getItemCount() == 0);
        assertEquals(0, server.history(CommonUtil.getAppID()).size());
        assertEquals(0, list(history).getAdapter().getItemCount());
    }

    @Test
    public void aScrollWhileTheRefreshIsOnItsWayKeepsTheListWhole() throws Exception {
        // Exactly ten plays fill one page, so a scroll to the end finds nothing more.
        play("101", "102", "103", "104", "105", "106", "107", "108", "109", "110");
        RecyclerView list = list(openHistory());
        assertEquals(10, AllAlbumOrVoiceFragmentTest.scrollToEnd(list));
        // The pull starts a refresh, and the scroll comes before its answer; once loaded, the list
        // must hold one fresh page of 10, neither doubled nor cut.
        AppDriver.pull(list);
        list.scrollBy(0, -100000);
        AppDriver.loaded(list);
        assertEquals(10, list.getAdapter().getItemCount());
    }
}
