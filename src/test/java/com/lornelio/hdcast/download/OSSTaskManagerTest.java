/*
 * Tests OSSTaskManager and the second engine OSSTaskManager2. Both download album voices and
 * videos from MediaServer's object store into OSSHelper.DOWNLOAD_DIR. setUp goes online with an
 * empty download directory and a fresh queue, then fetches three voices of album 3 through
 * ApiClient. Each test starts tasks and waits with AppDriver.waitUntil until a finish list or a
 * record reaches the expected state. Downloaded files are then compared byte for byte with the
 * server's copy.
 */
package com.lornelio.hdcast.download;

import android.net.ConnectivityManager;

import com.google.gson.Gson;
import com.lornelio.hdcast.bean.MediaBean;
import com.lornelio.hdcast.http.ApiClient;
import com.lornelio.hdcast.io.FileHelper;
import com.lornelio.hdcast.rx.RxBus;
import com.lornelio.hdcast.testutil.AppDriver;
import com.lornelio.hdcast.testutil.MediaServer;
import com.lornelio.hdcast.utils.CommonUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import io.reactivex.disposables.Disposable;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class OSSTaskManagerTest {
    private OSSTaskManager tasks;
    private List<MediaBean.DataBean> voices;

    /** The stand-in reached over Wi-Fi, OSS ready, no file downloaded, a fresh queue. */
    public static OSSTaskManager online() {
        MediaServer.start();
        AppDriver.network(ConnectivityManager.TYPE_WIFI);
        OSSHelper.init();
        // The client counts as ready only once the static oss field is non-null; init returning
        // does not guarantee that.
        AppDriver.waitUntil(() -> ReflectionHelpers.getStaticField(OSSHelper.class, "oss") != null);
        // listFiles returns null when the directory does not exist, hence the empty-array
        // fallback.
        File[] old = new File(OSSHelper.DOWNLOAD_DIR).listFiles();
        for (File f : old == null ? new File[0] : old) {
            f.delete();
        }
        return restart();
    }

    /** The queue a new process reads back from disk; the old one is emptied so that it stops acting on events. */
    public static OSSTaskManager restart() {
        OSSTaskManager old = ReflectionHelpers.getStaticField(OSSTaskManager.class, "INSTANCE");
        if (old != null) {
            old.getWaitTaskVoices().clear();
            old.cancelAllTask();
        }
        ReflectionHelpers.setStaticField(OSSTaskManager.class, "INSTANCE", null);
        return OSSTaskManager.getInstance();
    }

    /** Voices ("voiceList") or videos ("videoList") of an album, as the app's lists receive them. */
    public static List<MediaBean.DataBean> media(String list, String albumId, int offset, int size) throws Exception {
        Map<String, Object> p = new HashMap<>();
        p.put("albumId", albumId);
        p.put("i", offset);
        p.put("size", size);
        // Both lists take the same paging keys: albumId, i for the offset, and size. The raw body
        // is parsed with Gson into MediaBean.
        String body = (list.equals("voiceList") ? ApiClient.getInstance().getVoices(p) : ApiClient.getInstance().getVideos(p)).execute().body().string();
        return new Gson().fromJson(body, MediaBean.class).getData();
    }

    /** The object's bytes in the stand-in's store. */
    static byte[] object(MediaBean.DataBean item) throws Exception {
        // Voices are stored under hdcast-audio by their MP3 key, and videos under huiyintrans-in
        // by their URL-decoded MP4 key.
        String path = item.getOssMP3Key() != null ? "hdcast-audio/" + item.getOssMP3Key() : "huiyintrans-in/" + URLDecoder.decode(item.getOssMP4Key(), "utf-8");
        return Files.readAllBytes(new File("stubs/media-service/oss/" + path).toPath());
    }

    private void assertDownloaded(MediaBean.DataBean item) throws Exception {
        assertArrayEquals(object(item), Files.readAllBytes(tasks.getDownloadFile(item).toPath()));
    }

    @Before
    public void setUp() throws Exception {
        tasks = online();
        voices = media("voiceList", "3", 0, 3);
    }

    @Test
    public void queuedVoiceAndVideoDownloadOneAfterTheOther() throws Exception {
        MediaBean.DataBean video = media("videoList", "12", 0, 1).get(0);
        List<String> posted = new ArrayList<>();
        // Collects the id of every item posted on RxBus, so the checks can see the voice's
        // progress first and the video's last.
        Disposable progress = RxBus.getInstance().toObservable(MediaBean.DataBean.class).subscribe(b -> posted.add(b.getId()));
        tasks.startTask(voices.get(0));
        tasks.startTask(video);
        // The voice's file exists right after startTask while the video's does not, so the video
        // waits behind the voice.
        assertTrue(tasks.getDownloadFile(voices.get(0)).exists());
        assertFalse(tasks.getDownloadFile(video).exists());
        // The server's record of downloads reported for this app id, as text.
        Callable<String> recorded = () -> MediaServer.start().downloads(CommonUtil.getAppID()).toString();
        // Waits until both tasks finish and the server has the video recorded with type 2; the
        // final check also expects the voice with type 1.
        AppDriver.waitUntil(() -> tasks.getFinishTaskVoices().size() == 2 && recorded.call().contains("\"" + video.getId() + "\",\"type\":\"2\""));
        progress.dispose();
        assertDownloaded(voices.get(0));
        assertDownloaded(video);
        assertEquals(voices.get(0).getId(), posted.get(0));
        assertEquals(video.getId(), posted.get(posted.size() - 1));
        assertEquals(2, tasks.getFinishTaskVoices().size());
        assertTrue(tasks.getWaitTaskVoices().isEmpty());
        assertTrue(recorded.call().contains("\"" + video.getId() + "\",\"type\":\"2\"") && recorded.call().contains("\"" + voices.get(0).getId() + "\",\"type\":\"1\""));
    }

    @Test
    public void finishedTaskIsNotDownloadedAgain() throws Exception {
        tasks.startTask(voices.get(0));
        AppDriver.waitUntil(() -> tasks.getFinishTaskVoices().size() == 1);
        // This is an API copy equal to the finished voice, so the queue still holds only one task.
        tasks.startTask(media("voiceList", "3", 0, 1).get(0));
        // Lets any work queued by the second startTask run before the checks.
        AppDriver.idle(0);
        assertDownloaded(voices.get(0));
        assertEquals(1, tasks.getTaskVoices().size());
    }

    @Test
    public void stoppedTaskSurvivesRestartAndResumesWithRange() throws Exception {
        MediaBean.DataBean voice = voices.get(1);
        byte[] whole = object(voice);
        // Sets up a stopped download: 700 of the object's bytes on disk, and a record with the
        // full length, 700 bytes done and status START, saved as the file the manager loads.
        Files.write(tasks.getDownloadFile(voice).toPath(), Arrays.copyOf(whole, 700));
        voice.setContentLength(whole.length);
        voice.setDownloadLength(700);
        voice.setDownloadStatus(DownloadStatus.START);
        FileHelper.saveObject("downloadTask.record", new ArrayList<>(Arrays.asList(voice)), false, true);
        tasks = restart();
        // A task read back as started loads as paused, so nothing resumes until startAllTask.
        assertEquals(DownloadStatus.PAUSE, tasks.getWaitTaskVoices().get(0).getDownloadStatus());
        tasks.startAllTask();
        AppDriver.waitUntil(() -> tasks.getFinishTaskVoices().size() == 1);
        assertDownloaded(voice);
        // A newly loaded manager still sees the task as finished, so the finish state reached the
        // saved record.
        assertEquals(DownloadStatus.FINISH, restart().getFinishTaskVoices().get(0).getDownloadStatus());
    }

    @Test
    public void resumedAndLeftoverFilesGoOnFromTheirBytesOnDisk() throws Exception {
        // paused after 700 bytes wrote but only 500 were saved; a new task finds 300 bytes left by an earlier try
        MediaBean.DataBean paused = voices.get(1), leftover = voices.get(2);
        Files.write(tasks.getDownloadFile(paused).toPath(), Arrays.copyOf(object(paused), 700));
        paused.setContentLength(object(paused).length);
        // The record's 500 and the file's 700 disagree, yet the final content must still equal the
        // whole object.
        paused.setDownloadLength(500);
        FileHelper.saveObject("downloadTask.record", new ArrayList<>(Arrays.asList(paused)), false, true);
        tasks = restart();
        // Written after restart, so the new queue learns of these 300 bytes only from the file
        // itself.
        Files.write(tasks.getDownloadFile(leftover).toPath(), Arrays.copyOf(object(leftover), 300));
        tasks.startTask(leftover);
        // Resumes the paused task from the record next to the new one; both have to finish.
        tasks.startAllTask();
        AppDriver.waitUntil(() -> tasks.getFinishTaskVoices().size() == 2);
        assertDownloaded(paused);
        assertDownloaded(leftover);
    }

    @Test
    public void downloadAskedBeforeTheClientsAreReadyStartsOnceTheyAre() throws Exception {
        // Clearing the static client puts startTask ahead of OSS readiness; the task is still
        // expected to finish.
        ReflectionHelpers.setStaticField(OSSHelper.class, "oss", null);
        tasks.startTask(voices.get(2));
        AppDriver.waitUntil(() -> tasks.getFinishTaskVoices().size() == 1);
        assertDownloaded(voices.get(2));
    }

    @Test
    public void deletingTheRunningTaskStopsItsTransfer() throws Exception {
        tasks.startTask(voices.get(0));
        // deleted as a list row hands it over: the server's copy, whatever state the transfer has reached
        tasks.delTask(media("voiceList", "3", 0, 1).get(0));
        // Downloading stops straight after delTask, before any waiting.
        assertFalse(tasks.isDownloading());
        // Two seconds give a transfer that kept running time to recreate the file; the checks
        // expect none.
        AppDriver.settle(2000);
        assertFalse(tasks.getDownloadFile(voices.get(0)).exists());
        assertTrue(tasks.getTaskVoices().isEmpty());
    }

    @Test
    public void secondEngineDownloadsATaskOnce() throws Exception {
        // OSSTaskManager2 has its own singleton, reset here so this test gets a fresh one.
        ReflectionHelpers.setStaticField(OSSTaskManager2.class, "INSTANCE", null);
        OSSTaskManager2 second = OSSTaskManager2.getInstance();
        second.startTask(voices.get(0));
        AppDriver.waitUntil(() -> second.getRecordTask(voices.get(0)).getDownloadStatus() == DownloadStatus.FINISH);
        // Starting an equal copy of the finished task must leave it finished and the file intact.
        second.startTask(media("voiceList", "3", 0, 1).get(0));
        AppDriver.waitUntil(() -> second.getRecordTask(voices.get(0)).getDownloadStatus() == DownloadStatus.FINISH);
        assertDownloaded(voices.get(0));
    }

    @Test
    public void secondEngineGoesOnFromALeftoverFile() throws Exception {
        ReflectionHelpers.setStaticField(OSSTaskManager2.class, "INSTANCE", null);
        OSSTaskManager2 second = OSSTaskManager2.getInstance();
        // The leftover goes to the path the first manager reports, and the second engine is
        // expected to continue from it.
        Files.write(tasks.getDownloadFile(voices.get(1)).toPath(), Arrays.copyOf(object(voices.get(1)), 300));
        second.startTask(voices.get(1));
        AppDriver.waitUntil(() -> second.getRecordTask(voices.get(1)).getDownloadStatus() == DownloadStatus.FINISH);
        assertDownloaded(voices.get(1));
    }
}
