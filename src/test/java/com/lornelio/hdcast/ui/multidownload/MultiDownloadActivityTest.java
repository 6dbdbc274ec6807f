/*
 * Tests the screen for downloading several voices of an album. The screen lists one range of
 * episodes at a time, lets voices be ticked, and queues them with OSSTaskManager. Each test builds
 * the screen with an album passed as the detailBean extra; two of them take the first album from
 * the stub server through ApiClient. The first test downloads one voice beforehand, so the screen
 * has an already downloaded row to handle. The other tests check that a late answer for an
 * abandoned range does not replace the range chosen last, and that an album with no episodes still
 * opens.
 */
package com.lornelio.hdcast.ui.multidownload;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lornelio.hdcast.R;
import com.lornelio.hdcast.bean.AlbumBean;
import com.lornelio.hdcast.download.OSSTaskManager;
import com.lornelio.hdcast.download.OSSTaskManagerTest;
import com.lornelio.hdcast.http.ApiClient;
import com.lornelio.hdcast.testutil.AppDriver;
import com.lornelio.hdcast.testutil.MediaServer;
import com.lornelio.hdcast.ui.base.ContainerActivity;
import com.lornelio.hdcast.ui.downloadmanager.DownloadManagerFragment;
import com.lornelio.hdcast.utils.CommonUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MultiDownloadActivityTest {

    @Test
    public void tickedVoicesOfARangeAreQueuedOnce() throws Exception {
        OSSTaskManager tasks = OSSTaskManagerTest.online();
        AlbumBean.DataBean album = new Gson().fromJson(ApiClient.getInstance().albumList(0, 1).execute().body().string(), AlbumBean.class).getData().get(0);
        // The first voice of the album is downloaded and waited for before the screen opens.
        tasks.startTask(OSSTaskManagerTest.media("voiceList", album.getId(), 0, 1).get(0));
        AppDriver.waitUntil(() -> tasks.getFinishTaskVoices().size() == 1);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MultiDownloadActivity.class).putExtra("detailBean", album);
        MultiDownloadActivity screen = Robolectric.buildActivity(MultiDownloadActivity.class, intent).setup().get();
        AppDriver.waitUntil(() -> ((RecyclerView) screen.findViewById(R.id.ac_multiDownload_recyclerView1)).getAdapter().getItemCount() == 20);
        List<String> texts = AppDriver.visibleTexts(screen.getWindow().getDecorView());
        // The album has 26 episodes, shown at most 20 at a time: the first range covers 1 to 20
        // and the second covers 21 to 26.
        assertTrue(texts.toString(), texts.contains("共26集") && texts.contains("选集(1~20)"));
        RecyclerView rows = screen.findViewById(R.id.ac_multiDownload_recyclerView1);
        TextView chosen = screen.findViewById(R.id.storageRestTv);
        assertEquals(20, rows.getAdapter().getItemCount());

        // Row 0 is the voice downloaded above, so tapping it adds nothing and only row 1 is
        // counted. That gives 1 voice of 1.0MB.
        rows.getChildAt(0).performClick();
        rows.getChildAt(1).performClick();
        assertTrue(chosen.getText().toString(), chosen.getText().toString().matches("共选择了1条声音,已占用1\\.0MB,可用.+"));
        screen.findViewById(R.id.ac_multiDownload_selectAllBtn).performClick();
        // Select all counts 19, which is the 20 rows minus the one already downloaded.
        assertTrue(chosen.getText().toString().startsWith("共选择了19条声音"));
        AppDriver.idle(100);
        screen.findViewById(R.id.ac_multiDownload_sureBtn).performClick();
        // After confirming, all 20 voices of the range must be finished (the earlier one plus the
        // 19 ticked), and the server must have recorded an album download for this app ID.
        AppDriver.waitUntil(() -> tasks.getFinishTaskVoices().size() == 20
                && MediaServer.start().downloads(CommonUtil.getAppID()).toString().contains("\"type\":\"album\""));
        assertEquals(20, tasks.getFinishTaskVoices().size());
        assertTrue(MediaServer.start().downloads(CommonUtil.getAppID()).toString().contains("{\"id\":\"" + album.getId() + "\",\"type\":\"album\""));

        screen.findViewById(R.id.ac_multiDownload_chooseBtn).performClick();
        AppDriver.idle(0);
        ((RecyclerView) screen.findViewById(R.id.ac_multiDownload_recyclerView2)).getChildAt(1).performClick();
        // Picking the second range reloads the list with its 6 episodes, 21 to 26.
        AppDriver.waitUntil(() -> rows.getAdapter().getItemCount() == 6);
        assertEquals(6, rows.getAdapter().getItemCount());
        assertTrue(AppDriver.visibleTexts(screen.getWindow().getDecorView()).contains("选集(21~26)"));

        // The toolbar's download manager item opens ContainerActivity carrying a
        // DownloadManagerFragment whose initPage is 2.
        screen.getBaseToolbar().getMenu().performIdentifierAction(R.id.menu_download_manager, 0);
        Intent next = AppDriver.nextScreen(screen);
        assertEquals(ContainerActivity.class.getName(), next.getComponent().getClassName());
        Object manager = next.getSerializableExtra("fragment");
        assertTrue(manager instanceof DownloadManagerFragment);
        assertEquals(2, (int) ReflectionHelpers.getField(manager, "initPage"));
    }

    @Test
    public void rangeSwitchedBackBeforeItsAnswerShowsOnlyTheLastRange() throws Exception {
        OSSTaskManagerTest.online();
        AlbumBean.DataBean album = new Gson().fromJson(ApiClient.getInstance().albumList(0, 1).execute().body().string(), AlbumBean.class).getData().get(0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MultiDownloadActivity.class).putExtra("detailBean", album);
        MultiDownloadActivity screen = Robolectric.buildActivity(MultiDownloadActivity.class, intent).setup().get();
        RecyclerView rows = screen.findViewById(R.id.ac_multiDownload_recyclerView1);
        RecyclerView ranges = screen.findViewById(R.id.ac_multiDownload_recyclerView2);
        AppDriver.waitUntil(() -> rows.getAdapter().getItemCount() == 20);
        screen.findViewById(R.id.ac_multiDownload_chooseBtn).performClick();
        AppDriver.idle(0);
        // the server answers neither range until both are asked for
        synchronized (MediaServer.start()) {
            ranges.getChildAt(1).performClick();
            // The list is scrolled between the two picks while both answers are held back.
            rows.scrollBy(0, 2000);
            AppDriver.idle(0);
            ranges.getChildAt(0).performClick();
        }
        // Waits until no HTTP call is running and the list has rows, by which point both answers
        // have been handled. The first range, 1 to 20, must be what remains.
        AppDriver.waitUntil(() -> ApiClient.getInstance().initOkHttp().dispatcher().runningCallsCount() == 0 && rows.getAdapter().getItemCount() > 0);
        AppDriver.idle(0);
        assertEquals(20, rows.getAdapter().getItemCount());
        assertTrue(AppDriver.visibleTexts(screen.getWindow().getDecorView()).contains("选集(1~20)"));
    }

    @Test
    public void albumWithoutEpisodesOpens() {
        // An album parsed from minimal JSON with voiceTotal set to 0 must still open and show a
        // total of 0 episodes.
        AlbumBean.DataBean album = new Gson().fromJson("{\"id\":\"1\",\"voiceTotal\":\"0\"}", AlbumBean.DataBean.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MultiDownloadActivity.class).putExtra("detailBean", album);
        MultiDownloadActivity screen = Robolectric.buildActivity(MultiDownloadActivity.class, intent).setup().get();
        assertTrue(AppDriver.visibleTexts(screen.getWindow().getDecorView()).contains("共0集"));
    }
}
