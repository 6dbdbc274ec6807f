/*
 * Checks the video list and video album list screens against the test media server. The video list
 * grows from 10 to 12 rows on scrolling, and rows open HistoryActivity or LiveActivity with the
 * row's bean as "info". Taps made during a refresh open nothing, and a next page answered after a
 * refresh is dropped.
 */
package com.lornelio.hdcast.ui.video;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.lornelio.hdcast.R;
import com.lornelio.hdcast.bean.MediaBean;
import com.lornelio.hdcast.bean.VideoAlbumBean;
import com.lornelio.hdcast.testutil.AppDriver;
import com.lornelio.hdcast.testutil.MediaServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideoListsTest {

    @Before
    public void setUp() {
        MediaServer.start();
    }

    private static <T extends Activity> T open(Class<T> list) {
        // Both lists are opened with a screenWidth extra of 480 and returned once their first page
        // has loaded.
        T screen = Robolectric.buildActivity(list, new Intent().putExtra("screenWidth", 480)).setup().get();
        AppDriver.loaded(screen.findViewById(R.id.aval_rv));
        return screen;
    }

    @Test
    public void videoListPagesOnAndOpensTheVideo() {
        VideoListActivity screen = open(VideoListActivity.class);
        RecyclerView list = screen.findViewById(R.id.aval_rv);
        assertEquals(10, list.getAdapter().getItemCount());
        list.scrollBy(0, 100000);
        AppDriver.loaded(list);
        // The second page adds 2 rows; row 0 has id 201 and row 11, the last, has id 212.
        assertEquals(12, list.getAdapter().getItemCount());

        Videos.tapRow(screen, R.id.aval_rv, 11);
        Intent next = AppDriver.nextScreen(screen);
        assertEquals(HistoryActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("212", ((MediaBean.DataBean) next.getSerializableExtra("info")).getId());
    }

    @Test
    public void videoAlbumListOpensTheLiveRoom() {
        VideoAlbumListActivity screen = open(VideoAlbumListActivity.class);
        assertTrue(AppDriver.visibleTexts(screen.getWindow().getDecorView()).contains("周六直播间"));
        // Row 1 of the album list is the live room album with id 12.
        Videos.tapRow(screen, R.id.aval_rv, 1);
        Intent next = AppDriver.nextScreen(screen);
        assertEquals(LiveActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("12", ((VideoAlbumBean.DataBean) next.getSerializableExtra("info")).getId());
    }

    @Test
    public void aRowTappedWhileTheListRefreshesOpensNothing() {
        // Same check on both list screens: the row count before the pull equals the count after
        // it.
        for (Class<? extends Activity> type : Arrays.asList(VideoListActivity.class, VideoAlbumListActivity.class)) {
            Activity screen = open(type);
            RecyclerView list = screen.findViewById(R.id.aval_rv);
            int rows = list.getAdapter().getItemCount();
            AppDriver.pull(list);
            list.getChildAt(0).performClick();
            AppDriver.loaded(list);
            assertNull(AppDriver.nextScreen(screen));
            assertEquals(rows, list.getAdapter().getItemCount());
        }
    }

    @Test
    public void aNextPageAnsweredAfterARefreshStaysOutOfTheList() throws Exception {
        VideoListActivity screen = open(VideoListActivity.class);
        RecyclerView list = screen.findViewById(R.id.aval_rv);
        // Scrolling to the bottom sends the request for page 2.
        list.scrollBy(0, 100000);
        // the second page's answer waits on the main thread when the user pulls the list down
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        main.idle();
        // main.isIdle() stays true until the page-2 answer posts its callback; polling every 10 ms
        // for at most 10 s makes the pull happen while that callback is still queued.
        for (long end = System.currentTimeMillis() + 10000; main.isIdle() && System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
        }
        AppDriver.pull(list);
        AppDriver.loaded(list);
        // The screen's own list field, read by reflection, holds only the refreshed first page of
        // 10, starting at 201.
        ArrayList<MediaBean.DataBean> shown = ReflectionHelpers.getField(screen, "videoList");
        assertEquals(10, shown.size());
        assertEquals("201", shown.get(0).getId());
    }
}
