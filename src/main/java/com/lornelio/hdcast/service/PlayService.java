/*
 * Plays audio items as an Android service. A start request or a broadcast action picks a DataBean,
 * and playPrepare chooses either a finished local download or the item's mp3 URL. A background
 * Flowable then stops, resets and prepares the one shared MediaPlayer, and playback starts on the
 * main thread. A playlist fetched around the current item drives previous, next and completion
 * handling under the static play mode. The isPrepare flag gates most start, pause, stop, seek and
 * progress calls and is cleared before each new prepare. Focus, phone and notification receivers
 * plus the MyBind binder control playback, and closeAll saves a record that a start without an
 * action restores.
 */
package com.lornelio.hdcast.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lornelio.core.util.NetUtil;
import com.lornelio.hdcast.app.MyApplication;
import com.lornelio.hdcast.bean.MediaBean;
import com.lornelio.hdcast.bean.MediaBean.DataBean;
import com.lornelio.hdcast.bean.PlayRecordInfo;
import com.lornelio.hdcast.download.DownloadStatus;
import com.lornelio.hdcast.download.OSSTaskManager;
import com.lornelio.hdcast.http.ApiClient;
import com.lornelio.hdcast.io.FileHelper;
import com.lornelio.hdcast.rx.RxSubscriber;
import com.lornelio.hdcast.ui.setting.SettingSwitchBean;
import com.lornelio.hdcast.utils.CommonUtil;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Acts both as a started service (onStartCommand, playVoice) and a bound one (MyBind), and is also
 * the player's completion and buffering listener.
 */
public class PlayService extends Service implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener {

    /**
     * Each action string is registered in initBroadcastReceivers and dispatched by
     * NotifyControlReceiver; the values equal the names.
     */
    public static final String ACTION_PLAY_PAUSE = "ACTION_PLAY_PAUSE";
    public static final String ACTION_PLAY = "ACTION_PLAY";
    public static final String ACTION_PAUSE = "ACTION_PAUSE";
    public static final String ACTION_PREV = "ACTION_PREV";
    public static final String ACTION_NEXT = "ACTION_NEXT";
    public static final String ACTION_STOP_ALL = "ACTION_STOP_ALL";
    public static final String ACTION_STOP = "ACTION_STOP";
    public static final int PLAYMODEL_ORDER = 0;//顺序播放
    public static final int PLAYMODEL_LOOP = 1;//循环播放
    public static final int PLAYMODEL_RANDOM = 2;//随机播放
    /**
     * Static, so it is shared across service instances; only onCompletion reads it, and a value
     * outside 0 to 2 makes completion just pause.
     */
    public static int PLAYMODEL = PLAYMODEL_ORDER;
    private MediaPlayer mediaPlayer;
    /**
     * 准备完毕
     */
    private boolean isPrepare;
    /**
     * 当前要播放的对象
     */
    private DataBean mCurrentPlayVoice;
    /**
     * 要播放的资源
     */
    private String dataSource;
    /**
     * 播放列表,当前播放位置
     */
    private ArrayList<DataBean> mVoiceList = new ArrayList<>();
    /**
     * Index into mVoiceList, set by the playlist callback, switchVoice, prev, next and random
     * completion; it keeps its old value when the current id is not in the list.
     */
    private int playPosition;
    /**
     * 广播控制器
     */
    private NotifyControlReceiver controlReceiver;
    private PhoneStatReceiver phoneReceiver;
    private AudioManager mAudioMgr;
    private Disposable disposable;
    /**
     * 音频焦点是否被临时夺走
     */
    private boolean isLossTransient;
    /**
     * 是否已降低音量
     */
    private boolean isDuck;
    /**
     * Saved when ducking starts and written back on the next gain.
     */
    private int volumeBeforeDuck;

    /**
     * Transient loss records whether playback was running, so a later gain resumes only if it was;
     * ducking halves the music volume and gain restores the saved one, e.g. 7 becomes 3, then 7 again.
     */
    AudioManager.OnAudioFocusChangeListener audioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {

            if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {// 失去焦点
                isLossTransient = mediaPlayer.isPlaying();
                pausePlay();
            } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                // Permanent loss drops this focus request; startPlay requests focus again on the
                // next start.
                mAudioMgr.abandonAudioFocus(audioFocusChangeListener);
                pausePlay();
            } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK) {
                //临时失去焦点，音量减小
                isDuck = true;
                volumeBeforeDuck = mAudioMgr.getStreamVolume(AudioManager.STREAM_MUSIC);
                // Integer division rounds down, so a volume of 1 becomes 0.
                mAudioMgr.setStreamVolume(AudioManager.STREAM_MUSIC, volumeBeforeDuck / 2, 0);
            } else if (focusChange == AudioManager.AUDIOFOCUS_GAIN || focusChange == AudioManager.AUDIOFOCUS_GAIN_TRANSIENT) {
                if (isDuck) {
                    isDuck = false;
                    mAudioMgr.setStreamVolume(AudioManager.STREAM_MUSIC, volumeBeforeDuck, 0);//恢复音量
                } else if (isLossTransient) {//重新获得焦点，且符合播放条件，开始播放
                    startPlay();
                }
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        initBroadcastReceivers();
        PlayNotifyHelper.init(this);
        // Receivers are registered before the player exists; onCreate runs once per instance,
        // before the first onStartCommand.
        initMediaPlayer();//初始化播放器
    }

    /**
     * 初始化播放器
     */
    private void initMediaPlayer() {
        // The null check keeps one MediaPlayer for the service's life; every later prepare reuses
        // it through reset.
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnBufferingUpdateListener(this);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind gets a new MyBind, but as an inner class it works on this service's shared
        // fields.
        return new MyBind();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Returning false means onRebind is not called when clients bind again.
        return false;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // playVoice always sets an action, so an intent with an action is an explicit play request
        // carrying "playVoice"; a start with no action restores the saved playback record.
        if (intent.getAction() != null) {
            DataBean voice = (DataBean) intent.getSerializableExtra("playVoice");
            // Asking for the item already current returns early, so it is not reloaded and
            // restarted; one that checkSetting refused has no data source and is prepared again.
            if (mCurrentPlayVoice != null && dataSource != null && mCurrentPlayVoice.getId().equals(voice.getId())) {
                return START_NOT_STICKY;
            }
            mCurrentPlayVoice = voice;
        } else {//恢复上次播放的记录
            PlayRecordInfo playRecord = FileHelper.getPlayRecord();
            mCurrentPlayVoice = playRecord.getPlayRecordVoice();
            // The record flag makes a successful prepare seek to the saved position instead of
            // starting playback.
            mCurrentPlayVoice.setRecord(true);
        }
        // The playlist request is asynchronous while playPrepare starts now, so playPosition may
        // be set only after the prepare is already running.
        getPlayList();
        playPrepare();
        return START_NOT_STICKY;
    }

    /**
     * 初始化广播
     */
    private void initBroadcastReceivers() {
        // The null check registers both receivers once; closeAll sets controlReceiver to null
        // after unregistering them.
        if (controlReceiver == null) {
            controlReceiver = new NotifyControlReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(ACTION_PLAY_PAUSE);
            filter.addAction(ACTION_PLAY);
            filter.addAction(ACTION_PAUSE);
            filter.addAction(ACTION_PREV);
            filter.addAction(ACTION_NEXT);
            filter.addAction(ACTION_STOP_ALL);
            filter.addAction(ACTION_STOP);
            registerReceiver(controlReceiver, filter);
            phoneReceiver = new PhoneStatReceiver();
            // Listens to phone state changes and to outgoing calls, which PhoneStatReceiver tells
            // apart by action.
            IntentFilter phoneFilter = new IntentFilter(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
            phoneFilter.addAction(Intent.ACTION_NEW_OUTGOING_CALL);
            registerReceiver(phoneReceiver, phoneFilter);
        }
    }

    /**
     * 获取播放列表
     */
    private void getPlayList() {
        Map<String, Object> paramsMap = new HashMap<>();
        // The list is requested around the current item's id and sorted by sortNo ascending.
        paramsMap.put("voiceId", mCurrentPlayVoice.getId());
        paramsMap.put("orderBy", "sortNo:asc");
        ApiClient.getInstance().getPlayList(paramsMap).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // The body is read on OkHttp's callback thread; only the parsed result moves
                    // to the main thread.
                    final MediaBean mediaBean = new Gson().fromJson(response.body().string(), MediaBean.class);
                    if (mediaBean != null) {
                        // Applied on the main thread, which reads the list and position and whose
                        // stop action may have cleared the current item meanwhile.
                        AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
                            @Override
                            public void run() {
                                // The whole list is replaced; for example, if the current id sits
                                // at index 2 of 5 items, playPosition becomes 2.
                                mVoiceList = mediaBean.getData();
                                for (int i = 0; i < mVoiceList.size(); i++) {
                                    if (mCurrentPlayVoice != null && mVoiceList.get(i).getId().equals(mCurrentPlayVoice.getId())) {
                                        playPosition = i;
                                        break;
                                    }
                                }
                            }
                        });
                    }
                } catch (JsonSyntaxException e) {
                }
            }
        });
    }

    /**
     * 准备播放
     */
    private void playPrepare() {
        if (mCurrentPlayVoice == null)
            return;
        // The item is marked selected and shown in the notification before the source is chosen,
        // so a refused item still appears there.
        mCurrentPlayVoice.setCheck(true);
        PlayNotifyHelper.buildNotification(this, mCurrentPlayVoice);
        File downloadFile = OSSTaskManager.getInstance().getDownloadFile(mCurrentPlayVoice);
        // Only a finished download is played; a file that is still downloading streams instead.
        DataBean downloadTask = OSSTaskManager.getInstance().getRecordTask(mCurrentPlayVoice);
        if (downloadFile != null && downloadFile.exists() && downloadTask != null && downloadTask.getDownloadStatus() == DownloadStatus.FINISH) {
            dataSource = downloadFile.getAbsolutePath();
        } else {
            dataSource = mCurrentPlayVoice.getMp3Url();
            boolean isAllow = checkSetting();
            if (!isAllow) {
                // Clearing the source and returning here skips clearing isPrepare and disposing
                // the running prepare, so the player keeps what it had.
                dataSource = null;
                return;
            }
        }
        // Cleared before the reset so start, pause, seek and progress reads skip the player while
        // it is being rebuilt.
        isPrepare = false;
        // stop, reset, setDataSource and the blocking prepare run on the single background thread,
        // one prepare after another. A cancelled subscription emits nothing, so a disposed prepare,
        // such as the one this call replaces, never starts playback.
        if (disposable != null) {
            disposable.dispose();
        }
        disposable = Flowable.create(new FlowableOnSubscribe<String>() {
            @Override
            public void subscribe(FlowableEmitter<String> e) throws Exception {
                try {
                    // Stop comes before reset so a playing or prepared player is brought to the
                    // stopped state first.
                    mediaPlayer.stop();
                    mediaPlayer.reset();
                    mediaPlayer.setDataSource(dataSource);
                    mediaPlayer.prepare();
                } catch (IOException ex) {
                    // tryOnError drops the failure of a disposed prepare, which has no subscriber
                    // left to tell, instead of raising it as undeliverable.
                    e.tryOnError(ex);
                    return;
                }
                if (e.isCancelled())
                    return;
                // The single empty emission only signals success; its value is never used.
                e.onNext("");
                e.onComplete();
            }
        }, BackpressureStrategy.DROP)
                .subscribeOn(Schedulers.single())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new RxSubscriber<String>() {
                    @Override
                    public void onRxSuccess(String s) {
                        // Set on the main thread, after which startPlay, pausePlay and MyBind
                        // calls act on the player.
                        isPrepare = true;
                        if (mCurrentPlayVoice.isRecord()) {//上次播放的记录
                            // A restored record seeks but does not start, so playback waits for a
                            // later play action.
                            mediaPlayer.seekTo(mCurrentPlayVoice.getCurrentPosition());
                            mCurrentPlayVoice.setRecord(false);
                        } else {
                            startPlay();
                        }
                    }

                    @Override
                    public void onRxError(String msg) {

                    }
                });
    }

    /**
     * Returns false and shows a toast when there is no network, or when mobile data is on without
     * Wi-Fi and the saved setting does not allow mobile playback; for example, Wi-Fi off, mobile
     * on and no saved setting gives false.
     */
    private boolean checkSetting() {
        if (!NetUtil.isNetworkConnected()) {
            CommonUtil.makeToast(this, "请检查你的网络");
            return false;
        }
        if (!NetUtil.isWifiConnected() && NetUtil.isMobileConnected()) {
            SettingSwitchBean switchBean = FileHelper.getSettingSwitch();
            if (switchBean == null || !switchBean.isPlayMobile()) {
                CommonUtil.makeToast(this, "未开启移动网络播放权限");
                return false;
            }
        }
        return true;
    }

    /**
     * 播放或暂停
     */
    private void playOrPause() {
        // When nothing is prepared, for instance after a failed or refused prepare, the toggle
        // retries the prepare instead of starting.
        if (isPrepare) {
            if (mediaPlayer.isPlaying()) {
                pausePlay();
            } else {
                startPlay();
            }
        } else {
            playPrepare();
        }

    }

    /**
     * 播放上一首
     */
    private void playPrev() {
        // The network check runs before the list check, so with no network even a downloaded
        // neighbour is not selected.
        boolean isAllow = checkSetting();
        if (!isAllow) {
            return;
        }
        if (mVoiceList == null || mVoiceList.size() == 0)
            return;
        // Wraps backwards: at position 0 with 4 items the new position is 3.
        playPosition--;
        if (playPosition < 0) {
            playPosition = mVoiceList.size() - 1;
        }
        mCurrentPlayVoice = mVoiceList.get(playPosition);
        playPrepare();
    }

    /**
     * 播放下一首
     */
    private void playNext() {
        boolean isAllow = checkSetting();
        if (!isAllow) {
            return;
        }
        if (mVoiceList == null || mVoiceList.size() == 0)
            return;
        // Pre-increment then modulo wraps forwards: position 3 of 4 gives 4 % 4 = 0.
        playPosition = ++playPosition % mVoiceList.size();
        mCurrentPlayVoice = mVoiceList.get(playPosition);
        playPrepare();
    }

    /**
     * 开始
     */
    private void startPlay() {
        if (isPrepare) {
            // Focus is requested on every start, including resumes after a pause.
            requestAudioFocus();
            mediaPlayer.start();
            mCurrentPlayVoice.setPlaying(true);
            PlayNotifyHelper.buildNotification(this, mCurrentPlayVoice);
            // Each start reports a play for the item's id to the server, resumes included; the
            // call's result is not used.
            createPlayHistory(mCurrentPlayVoice.getId());
        }
    }

    /**
     * 暂停
     */
    private void pausePlay() {
        // Pausing also clears the item's playing flag and rebuilds the notification to match.
        if (isPrepare) {
            mediaPlayer.pause();
            mCurrentPlayVoice.setPlaying(false);
            PlayNotifyHelper.buildNotification(this, mCurrentPlayVoice);
        }
    }

    /**
     * 停止
     */
    private void stopPlay() {
        // isPrepare is cleared first so other calls skip the player; stop and reset then run on a
        // new thread, off the main thread.
        if (isPrepare) {
            mCurrentPlayVoice.setPlaying(false);
            isPrepare = false;
            new Thread() {
                @Override
                public void run() {
                    mediaPlayer.stop();
                    mediaPlayer.reset();
                }
            }.start();
        }
    }

    /**
     * 申请播放的音频焦点
     */
    private void requestAudioFocus() {
        if (mAudioMgr == null) {
            // Created lazily here; the focus listener relies on this field, which is set before
            // any focus callback can arrive.
            mAudioMgr = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        }
        mAudioMgr.requestAudioFocus(audioFocusChangeListener,
                AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
    }

    /**
     * Order matters: the pending prepare is disposed, playback stopped, the notification closed,
     * the receivers unregistered and controlReceiver nulled so onDestroy skips them. Then the app
     * exits, the current item is saved as the playback record and the service stops.
     */
    private void closeAll() {
        if (disposable != null) {
            disposable.dispose();
        }
        stopPlay();
        PlayNotifyHelper.closeNotify();
        unregisterReceiver(controlReceiver);
        unregisterReceiver(phoneReceiver);
        controlReceiver = null;
        MyApplication.getInstance().exitApp();
        FileHelper.savePlayRecord(new PlayRecordInfo(mCurrentPlayVoice));//保存播放记录
        stopSelf();
    }

    /**
     * Unlike closeAll, the service and its receivers stay alive; clearing the current item makes
     * playPrepare return at once until a new item is chosen.
     */
    private void close() {
        if (disposable != null) {
            disposable.dispose();
        }
        stopPlay();
        PlayNotifyHelper.closeNotify();
        mCurrentPlayVoice = null;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        if (isPrepare)
            mCurrentPlayVoice.setBufferProgress(percent * mp.getDuration() / 100);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Pausing first updates the item's flag and notification before the mode picks what plays
        // next.
        pausePlay();
        if (PLAYMODEL == PLAYMODEL_ORDER) {
            playNext();
        } else if (PLAYMODEL == PLAYMODEL_LOOP) {
            // Loop mode rewinds the same prepared item and starts it again without preparing anew.
            mp.seekTo(0);
            startPlay();
        } else if (PLAYMODEL == PLAYMODEL_RANDOM) {
            boolean isAllow = checkSetting();
            if (!isAllow) {
                return;
            }
            if (mVoiceList == null || mVoiceList.size() == 0)
                return;
            Random random = new Random();
            // The random index can equal the one just played, so the same item may repeat.
            playPosition = random.nextInt(mVoiceList.size());
            mCurrentPlayVoice = mVoiceList.get(playPosition);
            playPrepare();
        }
    }

    /**
     * 记录后台播放
     */
    private void createPlayHistory(String voiceId) {
        ApiClient.getInstance().voicePlay(voiceId).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("aa", "aa");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Log.e("aa", "aa");
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // closeAll() may already have unregistered the receivers
        if (controlReceiver != null) {
            unregisterReceiver(controlReceiver);
            unregisterReceiver(phoneReceiver);
        }
    }

    /**
     * 控制通知栏的广播控制器
     */
    private class NotifyControlReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only actions added to the filter in initBroadcastReceivers reach this switch.
            switch (intent.getAction()) {
                case ACTION_PLAY_PAUSE:
                    playOrPause();
                    break;
                case ACTION_NEXT:
                    playNext();
                    break;
                case ACTION_PREV:
                    playPrev();
                    break;
                case ACTION_PLAY:
                    // Play starts only when the player is not already playing, so repeated play
                    // broadcasts do not re-request focus or report the play again.
                    if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
                        startPlay();
                    }
                    break;
                case ACTION_PAUSE:
                    pausePlay();
                    break;
                case ACTION_STOP:
                    close();
                    break;
                case ACTION_STOP_ALL:
                    closeAll();
                    break;
            }
        }

    }

    /**
     * 电话广播
     */
    private class PhoneStatReceiver extends BroadcastReceiver {

        private boolean incomingFlag = false;

        @Override
        public void onReceive(Context context, Intent intent) {
            // An outgoing call pauses the player directly, without the isPrepare check, leaving
            // the item's playing flag and notification unchanged.
            if (intent.getAction().equals(Intent.ACTION_NEW_OUTGOING_CALL)) {// 如果是去电
                incomingFlag = false;
                mediaPlayer.pause();// 暂停
            } else {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                // Ringing and off-hook pause through pausePlay; idle starts playback whenever the
                // player is prepared.
                switch (tm.getCallState()) {
                    case TelephonyManager.CALL_STATE_RINGING:// 响铃状态
                        incomingFlag = true;// 标记此次电话为：打入电话
                        pausePlay();
                        break;
                    case TelephonyManager.CALL_STATE_OFFHOOK:// 通话状态
                        pausePlay();
                        break;
                    case TelephonyManager.CALL_STATE_IDLE:// 空闲、挂断状态
                        startPlay();
                        break;
                }

            }
        }
    }

    /**
     * Sets an action so onStartCommand takes the explicit-request path, and passes the item as a
     * Serializable under "playVoice".
     */
    public static void playVoice(Context context, DataBean voice) {
        Intent intent = new Intent(context, PlayService.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("playVoice", voice);
        intent.setAction("action");
        intent.putExtras(bundle);
        context.startService(intent);
    }

    public class MyBind extends Binder {

        /**
         * While prepared, the item's position and duration are refreshed from the player;
         * otherwise the last stored values are returned, and after close the item is null.
         */
        public DataBean getPlayVoice() {
            if (isPrepare) {
                mCurrentPlayVoice.setCurrentPosition(mediaPlayer.getCurrentPosition());
                mCurrentPlayVoice.setTotalDuration(mediaPlayer.getDuration());
            }
            return mCurrentPlayVoice;
        }

        /**
         * 设置播放进度
         */
        public void setSeekPosition(int progress) {
            // Seeking pauses first and resumes in the seek-complete callback; each call installs a
            // new listener, replacing the previous one.
            if (isPrepare) {
                pausePlay();
                mediaPlayer.seekTo(progress);
                mediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                    @Override
                    public void onSeekComplete(MediaPlayer mp) {
                        startPlay();
                    }
                });
            }
        }

        /**
         * 获取播放列表
         */
        public List<DataBean> getPlayList() {
            // Clears every item's check and marks only the one whose id matches the current item;
            // for example, with three items and a match on the second, only the second stays
            // checked.
            if (mVoiceList != null) {
                for (DataBean dataBean : mVoiceList) {
                    dataBean.setCheck(false);
                    if (dataBean.getId().equals(mCurrentPlayVoice.getId())) {
                        dataBean.setCheck(true);
                    }
                }
            }
            return mVoiceList;
        }

        /**
         * 切换播放项
         */
        public void switchVoice(DataBean data) {
            // Refused by checkSetting, the switch does nothing; otherwise, if the item is not in
            // the list, playPosition keeps its old value while the new item is prepared.
            boolean isAllow = checkSetting();
            if (!isAllow) {
                return;
            }
            mCurrentPlayVoice = data;
            for (int i = 0; i < mVoiceList.size(); i++) {
                if (mVoiceList.get(i).getId().equals(data.getId())) {
                    playPosition = i;
                    break;
                }
            }
            playPrepare();
        }
    }


    /**
     * 麦控广播过滤器
     */
    public class AudioReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only media button intents are examined; the key event is read from the intent
            // extras.
            if (Intent.ACTION_MEDIA_BUTTON.equals(action)) {
                KeyEvent keyEvent = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
                int keyCode = keyEvent.getKeyCode();
            }
        }
    }

}
