/*
 * Exercises PlayService, the app's audio player, along the paths the app itself uses.
 * PlayService.playVoice queues a start intent, AppDriver.runStartedServices delivers it, and the
 * binder from AppDriver.service exposes the current voice and the play list. device resets shared
 * static state before every test: Wi-Fi, no download manager, ordered play and every source 5 s
 * long. It is public so other audio tests can reuse it. Each test then drives the service through
 * the notification's buttons, phone-state and stop broadcasts, downloads and the network type. It
 * asserts on the player, the notification, the saved play record and the server's history.
 */
package com.lornelio.hdcast.service;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.common.util.concurrent.Uninterruptibles;
import com.google.gson.Gson;
import com.lornelio.hdcast.R;
import com.lornelio.hdcast.bean.MediaBean;
import com.lornelio.hdcast.bean.MediaBean.DataBean;
import com.lornelio.hdcast.bean.PlayRecordInfo;
import com.lornelio.hdcast.download.OSSTaskManager;
import com.lornelio.hdcast.http.ApiClient;
import com.lornelio.hdcast.io.FileHelper;
import com.lornelio.hdcast.testutil.AppDriver;
import com.lornelio.hdcast.testutil.MediaServer;
import com.lornelio.hdcast.ui.setting.SettingSwitchBean;
import com.lornelio.hdcast.utils.CommonUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlayServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** A fresh process on Wi-Fi whose player knows every source as 5 s long; the audio tests share it. */
    public static void device() {
        // Starts the local server that album and the history checks talk to.
        MediaServer.start();
        AppDriver.network(ConnectivityManager.TYPE_WIFI);
        // Nulling the static INSTANCE field drops any download manager an earlier test left
        // behind.
        ReflectionHelpers.setStaticField(OSSTaskManager.class, "INSTANCE", null);
        // PLAYMODEL is static and outlives a test (theEndOfAVoice changes it), so it is reset to
        // in-order play here.
        PlayService.PLAYMODEL = PlayService.PLAYMODEL_ORDER;
        // The second MediaInfo argument is the prepare delay: every source lasts 5000 ms and
        // prepares at once, until a test installs its own provider.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
    }

    /** An album's voices as the app's lists get them. */
    public static List<DataBean> album(String albumId) throws Exception {
        Map<String, Object> params = new HashMap<>();
        params.put("albumId", albumId);
        params.put("i", 0);
        params.put("size", 50);
        // The call runs synchronously through execute, and Gson parses the raw body, so tests hold
        // the same DataBean list the app's screens receive.
        String body = ApiClient.getInstance().getVoices(params).execute().body().string();
        return new Gson().fromJson(body, MediaBean.class).getData();
    }

    @Before
    public void setUp() {
        device();
    }

    /** Asks the service for the voice, as a list's tap does. */
    private PlayService.MyBind ask(DataBean voice) {
        // playVoice only queues a startService intent; runStartedServices hands it to
        // onStartCommand, and onBind returns the binder of that same instance.
        PlayService.playVoice(app, voice);
        AppDriver.runStartedServices();
        return (PlayService.MyBind) AppDriver.service(PlayService.class).onBind(null);
    }

    private PlayService.MyBind play(DataBean voice) {
        PlayService.MyBind binder = ask(voice);
        playing(binder, voice.getId());
        return binder;
    }

    /** Waits until the service plays the voice, with the voice's list loaded for next and previous. */
    public static void playing(PlayService.MyBind binder, String voiceId) {
        // All three must hold: the voice is current, it is playing (so prepare has finished), and
        // the fetched list contains it, so next and previous have a list to move through.
        AppDriver.waitUntil(() -> voiceId.equals(binder.getPlayVoice().getId()) && binder.getPlayVoice().isPlaying()
                && ids(binder.getPlayList()).contains(voiceId));
    }

    private View notification() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Inflates the posted RemoteViews into a real View so its buttons can be found and
        // clicked.
        return shadowOf(manager).getNotification(0x111).contentView.apply(app, null);
    }

    private void tap(int button) {
        notification().findViewById(button).performClick();
        // Runs the work the click posts before the test reads the binder.
        AppDriver.idle(0);
    }

    private static List<String> ids(List<DataBean> voices) {
        List<String> ids = new ArrayList<>();
        for (DataBean voice : voices) {
            ids.add(voice.getId());
        }
        return ids;
    }

    @Test
    public void playVoiceRecordsItAndObeysItsNotification() throws Exception {
        List<DataBean> voices = album("2");
        PlayService.MyBind binder = play(voices.get(0));
        assertTrue(binder.getPlayVoice().isPlaying());
        // The play list and the history record both arrive asynchronously, so the test waits for
        // both; the server's history for this app ID must list 127 first.
        AppDriver.waitUntil(() -> binder.getPlayList().size() == voices.size()
                && "127".equals(MediaServer.start().history(CommonUtil.getAppID()).get(0).get("id").getAsString()));
        assertEquals(ids(voices), ids(binder.getPlayList()));
        assertEquals("127", MediaServer.start().history(CommonUtil.getAppID()).get(0).get("id").getAsString());
        assertEquals(voices.get(0).getTitle(), ((TextView) notification().findViewById(R.id.notify_play_title)).getText().toString());

        // The binder reports the next voice right after the tap, but playing still has to be
        // awaited because prepare is asynchronous.
        tap(R.id.notify_next_btn);
        assertEquals(voices.get(1).getId(), binder.getPlayVoice().getId());
        playing(binder, voices.get(1).getId());
        // The same button toggles: the first tap pauses and the second resumes.
        tap(R.id.notify_playOrPause_btn);
        assertFalse(binder.getPlayVoice().isPlaying());
        tap(R.id.notify_playOrPause_btn);
        assertTrue(binder.getPlayVoice().isPlaying());
        tap(R.id.notify_prev_btn);
        assertEquals(voices.get(0).getId(), binder.getPlayVoice().getId());
        playing(binder, voices.get(0).getId());
        // A seek to 2000 ms on a 5000 ms source; the test then waits for playback to resume.
        binder.setSeekPosition(2000);
        AppDriver.waitUntil(() -> binder.getPlayVoice().isPlaying());
        int position = binder.getPlayVoice().getCurrentPosition();
        // The upper bound of 2500 leaves room for playback time the waits let pass.
        assertTrue(position >= 2000 && position < 2500);

        // Close must stop the service, remove its notification and save the current voice in the
        // play record.
        tap(R.id.notify_close_btn);
        PlayService service = AppDriver.service(PlayService.class);
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertTrue(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().isEmpty());
        PlayRecordInfo record = FileHelper.getPlayRecord();
        assertEquals(voices.get(0).getId(), record.getPlayRecordVoice().getId());

        // the next launch starts the service without a voice: it restores the record, paused at its position
        PlayService next = Robolectric.buildService(PlayService.class, new Intent(app, PlayService.class)).create().startCommand(0, 1).get();
        // The service's isPrepare field is read by reflection, and the test waits on it before
        // reading the restored voice.
        AppDriver.waitUntil(() -> ReflectionHelpers.getField(next, "isPrepare"));
        DataBean restored = ((PlayService.MyBind) next.onBind(null)).getPlayVoice();
        assertEquals(voices.get(0).getId(), restored.getId());
        // The restored position must equal the one measured before close, exactly.
        assertEquals(position, restored.getCurrentPosition());
        assertFalse(restored.isPlaying());
    }

    @Test
    public void aPhoneCallPausesTheVoiceUntilItEnds() throws Exception {
        PlayService.MyBind binder = play(album("2").get(0));
        TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // Both the shadow's call state and the broadcast extra say ringing, so the service sees a
        // ringing phone whichever one it reads.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING));
        AppDriver.idle(0);
        assertFalse(binder.getPlayVoice().isPlaying());

        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_IDLE));
        AppDriver.idle(0);
        assertTrue(binder.getPlayVoice().isPlaying());
    }

    @Test
    public void theEndOfAVoiceFollowsThePlayMode() throws Exception {
        List<DataBean> voices = album("2");
        // Index 2 is the album's last voice, as the wrap assertion shows, so completion in order
        // must go back to index 0.
        PlayService.MyBind binder = play(voices.get(2));
        // 5000 ms of looper time reaches the end of the 5 s source and triggers completion.
        AppDriver.idle(5000);
        playing(binder, voices.get(0).getId());
        assertEquals("in order, the last voice wraps to the first", voices.get(0).getId(), binder.getPlayVoice().getId());

        // Switching the static mode while a voice plays is enough, because the assertions show it
        // takes effect at the next completion.
        PlayService.PLAYMODEL = PlayService.PLAYMODEL_LOOP;
        AppDriver.idle(5000);
        assertEquals(voices.get(0).getId(), binder.getPlayVoice().getId());
        assertTrue(binder.getPlayVoice().isPlaying());
        // In loop mode the same voice restarts, so its position is back under the 5000 ms length.
        assertTrue(binder.getPlayVoice().getCurrentPosition() < 5000);

        PlayService.PLAYMODEL = PlayService.PLAYMODEL_RANDOM;
        AppDriver.idle(5000);
        AppDriver.waitUntil(() -> binder.getPlayVoice().isPlaying());
        // Random may pick any voice, the current one included, so only membership in the album is
        // checked.
        assertTrue(ids(voices).contains(binder.getPlayVoice().getId()));
        assertTrue(binder.getPlayVoice().isPlaying());
    }

    @Test
    public void sourceIsTheFinishedDownloadElseTheUrlTheNetworkAllows() throws Exception {
        List<DataBean> voices = album("1");
        DataBean done = voices.get(0), partial = voices.get(1);
        OSSTaskManager tasks = OSSTaskManager.getInstance();
        tasks.startTask(done);
        // done finishes downloading while the device is online; then the device goes offline.
        AppDriver.waitUntil(() -> tasks.getFinishTaskVoices().size() == 1);
        AppDriver.network(-1);
        tasks.startTask(partial);
        File part = tasks.getDownloadFile(partial);
        // Writing 100 bytes into partial's download file makes a file exist without a finished
        // task.
        Files.write(part.toPath(), new byte[100]);

        PlayService.MyBind binder = play(done);
        // The player is read once; the last source assertion expects this same instance to take
        // partial's URL.
        MediaPlayer player = ReflectionHelpers.getField(AppDriver.service(PlayService.class), "mediaPlayer");
        // A finished download must play from its file's absolute path even while offline.
        assertEquals(DataSource.toDataSource(tasks.getDownloadFile(done).getAbsolutePath()), shadowOf(player).getDataSource());
        assertTrue("a finished download plays offline", binder.getPlayVoice().isPlaying());

        ask(partial);
        assertFalse("a partial file is no download", binder.getPlayVoice().isPlaying());
        assertEquals("请检查你的网络", ShadowToast.getTextOfLatestToast());
        // a refused voice is asked for again, on mobile data, then with mobile play allowed
        AppDriver.network(ConnectivityManager.TYPE_MOBILE);
        ask(partial);
        assertEquals("未开启移动网络播放权限", ShadowToast.getTextOfLatestToast());
        SettingSwitchBean settings = new SettingSwitchBean();
        settings.setPlayMobile(true);
        FileHelper.saveSettingSwitch(settings);
        // With mobile play allowed in the saved settings, partial plays from its mp3 URL.
        play(partial);
        assertEquals(DataSource.toDataSource(partial.getMp3Url()), shadowOf(player).getDataSource());
        assertTrue(binder.getPlayVoice().isPlaying());
    }

    @Test
    public void aPrepareThatAnotherReplacedStartsNothing() throws Exception {
        List<DataBean> voices = album("2");
        PlayService.MyBind binder = play(voices.get(0));
        DataSource slow = DataSource.toDataSource(voices.get(1).getMp3Url());
        // Only the second voice's source takes 1000 ms to prepare; every other source prepares at
        // once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, source.equals(slow) ? 1000 : 0));
        tap(R.id.notify_next_btn);
        // Two quick taps on next: the third voice replaces the second while the second is still
        // preparing.
        tap(R.id.notify_next_btn);
        playing(binder, voices.get(2).getId());
        tap(R.id.notify_playOrPause_btn);
        // 1500 ms is longer than the second voice's 1000 ms prepare, so its late prepare has had
        // time to complete while the third voice is paused.
        AppDriver.settle(1500);
        assertFalse("the second voice's late prepare does not restart the paused third", binder.getPlayVoice().isPlaying());
    }

    @Test
    public void aPlaylistArrivingAfterTheStopActionIsTakenWithoutACrash() throws Exception {
        DataBean voice = album("2").get(0);
        ApiClient api = ApiClient.getInstance();
        // The shared client is swapped by reflection and restored in finally, because later tests
        // use the same ApiClient singleton.
        OkHttpClient client = ReflectionHelpers.getField(api, "okHttpClient");
        CountDownLatch answer = new CountDownLatch(1);
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        Thread[] caller = new Thread[1];
        // The single worker thread is recorded: its uncaught exceptions land in crashes, and join
        // can wait for it to end.
        ExecutorService calls = Executors.newSingleThreadExecutor(r -> {
            caller[0] = new Thread(r);
            caller[0].setUncaughtExceptionHandler((thread, e) -> crashes.add(e));
            return caller[0];
        });
        // the server's answers wait until the voice is stopped
        ReflectionHelpers.setField(api, "okHttpClient", client.newBuilder().dispatcher(new Dispatcher(calls))
                .addInterceptor(chain -> {
                    // Waiting uninterruptibly keeps the answer held back even if the worker thread
                    // is interrupted.
                    Uninterruptibles.awaitUninterruptibly(answer);
                    return chain.proceed(chain.request());
                }).build());
        try {
            ask(voice);
            // The stop broadcast is processed before the answer is released, so the play list
            // arrives after stop.
            app.sendBroadcast(new Intent(PlayService.ACTION_STOP));
            AppDriver.idle(0);
            answer.countDown();
            calls.shutdown();
            // shutdown lets the held call finish, and join waits up to 10 s for the worker to end,
            // so any crash on it is recorded before the check.
            caller[0].join(10000);
            AppDriver.idle(0);
        } finally {
            // A second countDown does nothing after the first, and it frees the worker if the try
            // block failed before releasing it.
            answer.countDown();
            ReflectionHelpers.setField(api, "okHttpClient", client);
        }
        assertEquals(new ArrayList<Throwable>(), crashes);
        // The late list must still be stored in the service's mVoiceList.
        assertEquals(ids(album("2")), ids(ReflectionHelpers.getField(AppDriver.service(PlayService.class), "mVoiceList")));
    }

    @Test
    public void theNotificationCarriesTheCoverAtTheSizeItShows() throws Exception {
        DataBean voice = album("2").get(0);
        voice.setImgUrl("files/cover-large.png");
        play(voice);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The memory estimate only becomes positive once the cover bitmap is set on the
        // RemoteViews, so it signals that the image has loaded.
        AppDriver.waitUntil(() -> shadowOf(manager).getNotification(0x111).contentView.estimateMemoryUsage() > 0);
        Bitmap cover = ((BitmapDrawable) ((ImageView) notification().findViewById(R.id.notify_image)).getDrawable()).getBitmap();
        // 64 dp converted to pixels: at density 1.0 the cover must be 64x64, and at 2.0 it must be
        // 128x128.
        int size = (int) (64 * app.getResources().getDisplayMetrics().density);
        assertEquals(size + "x" + size, cover.getWidth() + "x" + cover.getHeight());
    }
}
