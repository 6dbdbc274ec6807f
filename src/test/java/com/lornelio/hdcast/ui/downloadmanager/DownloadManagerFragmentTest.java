package com.lornelio.hdcast.ui.downloadmanager;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lornelio.hdcast.R;
import com.lornelio.hdcast.bean.MediaBean;
import com.lornelio.hdcast.download.OSSTaskManager;
import com.lornelio.hdcast.download.OSSTaskManagerTest;
import com.lornelio.hdcast.event.SpaceUsageEvent;
import com.lornelio.hdcast.rx.RxBus;
import com.lornelio.hdcast.testutil.AppDriver;
import com.lornelio.hdcast.ui.base.ContainerActivity;
import com.lornelio.hdcast.ui.base.MyAppFragment;
import com.lornelio.hdcast.ui.player.PlayActivity;
import com.lornelio.hdcast.ui.video.LocalVideoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.Disposable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DownloadManagerFragmentTest {

    private static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        AppDriver.idle(100);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String next(Activity from) {
        return AppDriver.nextScreen(from).getComponent().getClassName();
    }

    private static ActivityController<ContainerActivity> open(String title, MyAppFragment fragment) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContainerActivity.class).putExtra("title", title).putExtra("fragment", fragment);
        return Robolectric.buildActivity(ContainerActivity.class, intent).setup();
    }

    /** Two tasks queued while mobile data may not download. */
    private static OSSTaskManager twoWaiting() throws Exception {
        OSSTaskManager tasks = OSSTaskManagerTest.online();
        AppDriver.network(ConnectivityManager.TYPE_MOBILE);
        for (MediaBean.DataBean voice : OSSTaskManagerTest.media("voiceList", "3", 0, 2)) {
            tasks.startTask(voice);
        }
        AppDriver.network(ConnectivityManager.TYPE_WIFI);
        return tasks;
    }

    @Test
    public void managerGroupsPlaysDeletesAndResumes() throws Exception {
        OSSTaskManager tasks = OSSTaskManagerTest.online();
        List<MediaBean.DataBean> album1 = OSSTaskManagerTest.media("voiceList", "1", 0, 2);
        tasks.startTask(album1.get(0));
        tasks.startTask(OSSTaskManagerTest.media("voiceList", "2", 0, 1).get(0));
        tasks.startTask(album1.get(1));
        tasks.startTask(OSSTaskManagerTest.media("videoList", "12", 0, 1).get(0));
        AppDriver.waitUntil(() -> tasks.getFinishTaskVoices().size() == 4);
        AppDriver.network(ConnectivityManager.TYPE_MOBILE);
        List<MediaBean.DataBean> waiting = OSSTaskManagerTest.media("voiceList", "3", 0, 2);
        tasks.startTask(waiting.get(0));
        tasks.startTask(waiting.get(1));
        AppDriver.network(ConnectivityManager.TYPE_WIFI);

        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, ContainerActivity.class).putExtra("title", "下载管理").putExtra("fragment", new DownloadManagerFragment());
        ContainerActivity manager = Robolectric.buildActivity(ContainerActivity.class, intent).setup().get();
        AppDriver.waitUntil(() -> AppDriver.visibleTexts(manager.getWindow().getDecorView()).toString().matches(".*已用.+可用.*"));
        assertTrue(AppDriver.visibleTexts(manager.getWindow().getDecorView()).toString().matches(".*已用.+可用.*"));

        RecyclerView albums = manager.findViewById(R.id.fg_downloadmsg_special_recyclerview);
        assertEquals(3, albums.getAdapter().getItemCount());
        assertTrue(AppDriver.visibleTexts(albums.getChildAt(0)).contains("2集"));
        albums.getChildAt(0).performClick();
        Activity detail = Robolectric.buildActivity(ContainerActivity.class, AppDriver.nextScreen(manager)).setup().get();
        AppDriver.waitUntil(() -> AppDriver.visibleTexts(detail.getWindow().getDecorView()).contains("26集"));
        List<String> texts = AppDriver.visibleTexts(detail.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains(album1.get(0).getAlbumTitle()) && texts.contains("已下载2集") && texts.contains("26集"));
        ((RecyclerView) detail.findViewById(R.id.albumRecyclerView)).getChildAt(0).performClick();
        assertEquals(PlayActivity.class.getName(), next(detail));

        RecyclerView items = manager.findViewById(R.id.fg_download_voice_RecyclerView);
        assertEquals(4, items.getAdapter().getItemCount());
        row(items, 3).performClick();
        assertEquals(LocalVideoActivity.class.getName(), next(manager));
        row(items, 0).findViewById(R.id.delBtn).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.waitUntil(() -> items.getAdapter().getItemCount() == 3);
        assertEquals(3, items.getAdapter().getItemCount());
        assertFalse(tasks.getDownloadFile(album1.get(0)).exists());

        RecyclerView downloading = manager.findViewById(R.id.recyclerView);
        assertEquals(2, downloading.getAdapter().getItemCount());
        assertTrue(AppDriver.visibleTexts(downloading).contains("等待下载"));
        downloading.getChildAt(0).performClick();
        AppDriver.waitUntil(() -> tasks.getFinishTaskVoices().size() == 5 && downloading.getAdapter().getItemCount() == 0);
        assertEquals(0, downloading.getAdapter().getItemCount());
        assertEquals(5, tasks.getFinishTaskVoices().size());
    }

    @Test
    public void rowsBoundAgainAnnounceEachFinishedDownloadOnce() throws Exception {
        OSSTaskManager tasks = twoWaiting();
        ContainerActivity manager = open("下载管理", new DownloadManagerFragment(2)).get();
        RecyclerView downloading = manager.findViewById(R.id.recyclerView);
        AppDriver.idle(100);
        downloading.getAdapter().notifyDataSetChanged();
        AppDriver.idle(100);
        List<Object> announced = new ArrayList<>();
        Disposable counting = RxBus.getInstance().toObservable(SpaceUsageEvent.class).subscribe(announced::add);
        downloading.getChildAt(0).performClick();
        AppDriver.waitUntil(() -> tasks.getFinishTaskVoices().size() == 2 && downloading.getAdapter().getItemCount() == 0);
        counting.dispose();
        assertEquals(2, announced.size());
    }

    @Test
    public void pagesMadeAgainShowTheirLists() throws Exception {
        twoWaiting();
        ContainerActivity manager = open("下载管理", new DownloadManagerFragment()).get();
        FragmentManager pages = manager.getSupportFragmentManager().findFragmentByTag("DownloadManagerFragment").getChildFragmentManager();
        for (Fragment page : pages.getFragments()) {
            pages.beginTransaction().detach(page).commitNow();
            pages.beginTransaction().attach(page).commitNow();
        }
        assertEquals(0, ((RecyclerView) manager.findViewById(R.id.fg_downloadmsg_special_recyclerview)).getAdapter().getItemCount());
        assertEquals(0, ((RecyclerView) manager.findViewById(R.id.fg_download_voice_RecyclerView)).getAdapter().getItemCount());
        assertEquals(2, ((RecyclerView) manager.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }

    @Test
    public void albumDetailComesBackAfterRotation() throws Exception {
        OSSTaskManagerTest.online();
        ArrayList<MediaBean.DataBean> album = new ArrayList<>(OSSTaskManagerTest.media("voiceList", "1", 0, 2));
        Activity detail = open("详情", new DownloadFinishAlbumDetailFragment(album)).recreate().get();
        AppDriver.waitUntil(() -> AppDriver.visibleTexts(detail.getWindow().getDecorView()).contains("26集"));
        List<String> texts = AppDriver.visibleTexts(detail.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains(album.get(0).getAlbumTitle()) && texts.contains("已下载2集"));
    }
}
