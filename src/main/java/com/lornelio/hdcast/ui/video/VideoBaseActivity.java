/*
 * Plays video through an Aliyun VOD player drawn on a SurfaceView, with an overlay of controls
 * that hides itself, a progress bar refreshed once a second, a quality menu, a full-screen toggle
 * and DLNA casting. Subclasses add their own content under the player with setContentLayout and
 * choose a source with one of the setPlaySource overloads. Each overload ends in initBuild, which
 * builds a local source, stops a started or paused player and calls prepareAsync. Player events
 * come back through static listener classes that hold weak references: prepared starts playback,
 * first frame starts the progress loop and seeks to lastTime, and completion or seek completion
 * clears inSeek. initData uses views that initUI looks up and creates the player, so it must run
 * after initUI, and the setPlaySource overloads need the player that initData creates.
 */
package com.lornelio.hdcast.ui.video;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.aliyun.vodplayer.media.AliyunLocalSource;
import com.aliyun.vodplayer.media.AliyunVodPlayer;
import com.aliyun.vodplayer.media.IAliyunVodPlayer;
import com.aliyun.vodplayerview.utils.NetWatchdog;
import com.aliyun.vodplayerview.utils.ScreenUtils;
import com.google.gson.Gson;
import com.lornelio.core.util.StorageUtil;
import com.lornelio.hdcast.R;
import com.lornelio.hdcast.adapter.VideoQualityAdapter;
import com.lornelio.hdcast.bean.LiveUrlBean;
import com.lornelio.hdcast.bean.MediaBean;
import com.lornelio.hdcast.bean.VideoQualityBean;
import com.lornelio.hdcast.bean.VideoUrlBean;
import com.lornelio.hdcast.http.ApiClient;
import com.lornelio.hdcast.io.FileHelper;
import com.lornelio.hdcast.listener.OnRecyclerItemClickListener;
import com.lornelio.hdcast.listener.UICallBack;
import com.lornelio.hdcast.service.PlayService;
import com.lornelio.hdcast.ui.base.MyAppVideoActivity;
import com.lornelio.hdcast.ui.video.dlan.engine.DLNAContainer;
import com.lornelio.hdcast.ui.video.dlan.serivce.DLNAService;
import com.lornelio.hdcast.utils.FormatterTime;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * Subclasses reach the player, lastTime, mPlayerState and the tv, download, quality, set and share
 * buttons; the rest of the state stays private and is changed only through the methods below.
 */
public class VideoBaseActivity extends MyAppVideoActivity implements View.OnClickListener {

    private SurfaceView surfaceView;
    protected AliyunVodPlayer aliyunVodPlayer;
    /**
     * True from the moment a seek is sent until seek completion, first frame, completion or
     * resume. While it is true, showVideoProgressInfo leaves the display alone so the bar does not
     * jump back to the old position.
     */
    private boolean inSeek = false;
    /**
     * Set on completion and cleared when a prepared stream starts again; while it is set, seekTo
     * drops every seek.
     */
    private boolean isCompleted = false;
    /**
     * Set only by isLiveUI; chooses the fixed live quality list over urlDataBean, and skips saving
     * the position in onDestroy.
     */
    private boolean isLive;
    private static final int HIDE_CONTROL = 101;
    /**
     * Set by switchScreenMode; while it is true, the back button and a back press leave full
     * screen instead of finishing.
     */
    private boolean isLandscape;
    private TextView durationTxt;
    private TextView positionTxt;
    private RelativeLayout controlLayout;
    private SeekBar progressBar;
    private ImageView playBtn;
    protected ImageView tvBtn;
    protected ImageView downloadBtn;
    protected TextView qualityBtn;
    private View baseContent;
    protected RelativeLayout videoLayout;
    private View topStatusBar;
    private ImageView backBtn;
    protected ImageView setBtn;
    private LinearLayout baseContentLayout;
    /**
     * Snapshot of the player state, written by resetPlayer, playAndPause, a quality pick,
     * savePlayerState and a cast result; resumePlayerState reads the snapshot that onPause took.
     */
    protected IAliyunVodPlayer.PlayerState mPlayerState;
    /**
     * When true, every pick from the quality menu plays recordFileSource, the downloaded file,
     * whatever entry is chosen.
     */
    private boolean isDownLoad;
    /**
     * URL list given to the second setPlaySource overload; setPlayQuality builds the on-demand
     * quality menu from it.
     */
    private VideoUrlBean urlDataBean;
    /**
     * Path or URL handed to the player; when it is null, initBuild stops playback instead of
     * preparing.
     */
    private String playSource;
    /**
     * Non-null exactly while the quality menu is open; showQualityPopWindow uses it as an open or
     * close toggle.
     */
    private PopupWindow qualityPopup;
    /**
     * Item whose position onDestroy writes back and saves with FileHelper.saveVideoRecord.
     */
    private MediaBean.DataBean recordMediaData;
    private String recordFileSource;
    private static final int DLNA_REQ_CODE = 404;
    /**
     * 上一次记录时间
     */
    protected long lastTime;
    /**
     * MyFirstFrameListener seeks here after every first frame. The setPlaySource overloads reset
     * or set it, and a quality pick stores the current position so the new stream carries on from
     * there.
     */
    protected ImageView shareBtn;

  /**
   * Handles only HIDE_CONTROL, which resetControlLayout posts 5 seconds after the last
   * interaction.
   */
  @SuppressLint("HandlerLeak")
  private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Messages that arrive before initVodPlayer has run are ignored.
            if (aliyunVodPlayer == null) {
                return;
            } else {
                switch (msg.what) {
                    case HIDE_CONTROL:
                        // The quality menu is closed together with the controls so it is not left
                        // floating over a hidden bar.
                        if (qualityPopup != null) {
                            qualityPopup.dismiss();
                            qualityPopup = null;
                        }
                        controlLayout.setVisibility(View.GONE);
                        break;
                }
            }
        }
    };

    @Override
    @SuppressLint("ClickableViewAccessibility")
    protected void initUI() {
        isLandscape = false;
        hideBaseTitleBar();

        // Broadcasts PlayService's stop action before this screen plays anything.
        Intent stopIntent = new Intent(PlayService.ACTION_STOP);
        sendBroadcast(stopIntent);
        // Keeps the screen on while this window is showing.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        baseContentLayout = findViewById(R.id.avb_container);
        surfaceView = findViewById(R.id.mvl_sfv);
        ImageView fullIcon = findViewById(R.id.mvl_full_iv);
        fullIcon.setOnClickListener(this);
        controlLayout = findViewById(R.id.mvl_control_layout);
        videoLayout = findViewById(R.id.mvl_video_layout);
        // Returning true on ACTION_DOWN is what makes the matching ACTION_UP reach this listener.
        // Down shows the controls and cancels a pending hide; up restarts the 5-second hide timer.
        videoLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (aliyunVodPlayer != null) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        controlLayout.setVisibility(View.VISIBLE);
                        handler.removeMessages(HIDE_CONTROL);
                        return true;
                    } else if (event.getAction() == MotionEvent.ACTION_UP) {
                        resetControlLayout();
                    }
                }
                return false;
            }
        });

        ViewGroup.LayoutParams videoLayoutParams = videoLayout.getLayoutParams();
        // Gives the video area a 16:9 height from the screen width, for example 1080 * 9 / 16 =
        // 607.5, truncated to 607.
        videoLayoutParams.height = (int) (ScreenUtils.getWidth(this) * 9.0f / 16);
        videoLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        playBtn = findViewById(R.id.mvl_play_iv);
        playBtn.setOnClickListener(this);
        positionTxt = findViewById(R.id.mvl_current_position);
        durationTxt = findViewById(R.id.mvl_total_duration);
        progressBar = findViewById(R.id.mvl_progress);
        tvBtn = findViewById(R.id.mvl_tv_btn);
        tvBtn.setOnClickListener(this);
        downloadBtn = findViewById(R.id.mvl_down_btn);
        qualityBtn = findViewById(R.id.mvl_quality_btn);
        qualityBtn.setOnClickListener(this);
        topStatusBar = findViewById(R.id.mvl_status_bar);
        backBtn = findViewById(R.id.mvl_back_btn);
        setBtn = findViewById(R.id.mvl_set_btn);
        shareBtn = findViewById(R.id.mvl_share_btn);
        backBtn.setOnClickListener(this);
        setBtn.setOnClickListener(this);
        setBtn.setVisibility(View.GONE);
        startDLNAService();
    }


    /**
     * Inflates a subclass layout and appends it to avb_container below the player. Before initUI
     * has run the container is null, so the view is inflated but not added.
     */
    public void setContentLayout(int layoutId) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With no parent passed to inflate, the layout params are set explicitly on the next
        // lines.
        baseContent = inflater.inflate(layoutId, null);
        LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        baseContent.setLayoutParams(mParams);
        if (baseContentLayout != null) baseContentLayout.addView(baseContent);
    }


    @Override
    protected void initData() {
        // The start source comes from the intent; a subclass usually replaces it through
        // setPlaySource.
        playSource = getIntent().getStringExtra("playSource");
        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        // These callbacks use the player that initVodPlayer creates at the end of this method;
        // surfaceCreated attaches the display to it and surfaceChanged passes size changes on.
        surfaceHolder.addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                aliyunVodPlayer.setDisplay(holder);
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                aliyunVodPlayer.surfaceChanged();
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
            }
        });

        progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Stops the controls from hiding while the user drags the thumb.
                handler.removeMessages(HIDE_CONTROL);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (aliyunVodPlayer != null) {
                    // The bar's max is the duration, so its progress is a play position that goes
                    // straight to the throttled seekTo.
                    seekTo(seekBar.getProgress());
                    // After completion seekTo returns early without seeking, so inSeek is kept
                    // false and the display is not frozen waiting for a seek that never comes.
                    // A seek that is passed on sets inSeek itself; one dropped by the throttle
                    // leaves it as it was.
                    if (isCompleted) {
                        inSeek = false;
                    }
                    resetControlLayout();
                }
            }
        });
        initVodPlayer();
    }


    /**
     * Only one hide message can be pending: the old one is removed before a new one is posted 5000
     * ms ahead.
     */
    private void resetControlLayout() {
        handler.removeMessages(HIDE_CONTROL);
        controlLayout.setVisibility(View.VISIBLE);
        handler.sendEmptyMessageDelayed(HIDE_CONTROL, 5000);
    }


    /**
     * 初始化播放器
     */
    private void initVodPlayer() {
        // Creates the player and registers its listeners; each listener holds the activity only
        // through a weak reference.
        aliyunVodPlayer = new AliyunVodPlayer(this);
        //设置缓存路径
        String savePath = FileHelper.EXTERNAL_VIDEO_FILE_DIR;
        // Turns on playback caching into FileHelper.EXTERNAL_VIDEO_FILE_DIR, with 60 * 60 and 300
        // as the limits passed to the library.
        aliyunVodPlayer.setPlayingCache(true, savePath, 60 * 60, 300);
        aliyunVodPlayer.setOnPreparedListener(new MyPrepareListener(this));
        aliyunVodPlayer.setOnFirstFrameStartListener(new MyFirstFrameListener(this));
        aliyunVodPlayer.setOnErrorListener(new MyErrorListener(this));
        aliyunVodPlayer.setOnSeekCompleteListener(new MySeekCompleteListener(this));
        aliyunVodPlayer.setOnStoppedListner(new MyStoppedListener(this));
        aliyunVodPlayer.setOnChangeQualityListener(new MyChangeQualityListener(this));
        aliyunVodPlayer.setOnUrlTimeExpiredListener(new MyUrlTimeExpiredListener(this));
        aliyunVodPlayer.setOnCompletionListener(new MyCompletionListener(this));
    }


    /**
     * Used for live URLs: playback starts at position 0 and the quality label shows def.
     */
    protected void setPlaySource(String source, String def) {
        lastTime = 0;
        playSource = source;
        qualityBtn.setText(def);
        initBuild(false);
    }

    /**
     * Plays a downloaded file when isDownFile is set, or otherwise a URL chosen by network type,
     * and resumes at currentVideoPosition.
     */
    protected void setPlaySource(VideoUrlBean bean, boolean isDownFile, MediaBean.DataBean dataBean,
                                 long currentVideoPosition) {
        recordMediaData = dataBean;
        lastTime = currentVideoPosition;
        isDownLoad = isDownFile;
        String showQua = "超清";
        // The local path is the Download folder plus the file name taken from the download URL. It
        // is kept in recordFileSource too, so later quality picks still play the file.
        if (isDownFile) {
            showQua = "原画";
            File finishFile = new File(new File(FileHelper.EXTERNAL_FILE_DIR + "/Download"), StorageUtil.getFileName(dataBean.getDownloadUrl()));
            playSource = finishFile.getAbsolutePath();
            recordFileSource = finishFile.getAbsolutePath();
            showToast("原画已下载，在本地播放");
        } else {
            // Picks hd, labelled 超清, on non-4G connections and ld, labelled 标清, on 4G. The loop
            // keeps the last entry whose definition matches, for example [sd, hd, ld] on Wi-Fi
            // gives the hd URL. If nothing matches, playSource keeps its previous value.
            String definition = "hd";
            if (NetWatchdog.is4GConnected(this)) {
                definition = "ld";
                showQua = "标清";
            }
            for (int i = 0; i < bean.getData().size(); i++) {
                if (bean.getData().get(i).getDifinition().equals(definition)) {
                    playSource = bean.getData().get(i).getUrl();
                }
            }
        }
        urlDataBean = bean;
        qualityBtn.setText(showQua);
        initBuild(false);
    }

    /**
     * Plays the downloaded file for dataBean from position 0 without changing the quality label.
     */
    protected void setPlaySource(MediaBean.DataBean dataBean) {
        recordMediaData = dataBean;
        lastTime = 0;
        File finishFile = new File(new File(FileHelper.EXTERNAL_FILE_DIR + "/Download"), StorageUtil.getFileName(dataBean.getDownloadUrl()));
        playSource = finishFile.getAbsolutePath();
        initBuild(false);
    }

    /**
     * A null source only stops a playing player and returns. Otherwise the order is build the
     * source, stop the old playback, then prepare; MyPrepareListener then starts playback.
     */
    private void initBuild(boolean isSet) {
        if (playSource == null) {
            if (aliyunVodPlayer != null && aliyunVodPlayer.isPlaying()) {
                aliyunVodPlayer.stop();
            }
            return;
        }
        AliyunLocalSource.AliyunLocalSourceBuilder alsb = new AliyunLocalSource.AliyunLocalSourceBuilder();
        alsb.setSource(playSource);
        localSource = alsb.build();
        resetPlayer();
        prepareAsync();
    }

    private void prepareAsync() {
        //准备异步
        aliyunVodPlayer.prepareAsync(localSource);
    }

    /**
     * Stops the player only when it is started or paused, and overwrites the mPlayerState snapshot
     * as it checks.
     */
    private void resetPlayer() {
        //重置
        mPlayerState = aliyunVodPlayer.getPlayerState();
        if (mPlayerState == IAliyunVodPlayer.PlayerState.Started ||
                mPlayerState == IAliyunVodPlayer.PlayerState.Paused) {
            aliyunVodPlayer.stop();
            playBtn.setImageResource(R.drawable.video_play_btn);
        }
    }

    /**
     * 准备完成并开始播放
     */
    private void onPreparedAndPlay() {
        isCompleted = false;
        aliyunVodPlayer.start();
        playBtn.setImageResource(R.drawable.video_pause_btn);
    }

    /**
     * 第一帧开始
     */
    private void onFirstFrameStart() {
        inSeek = false;
        showVideoProgressInfo();
    }

    /**
     * Refreshes the time labels and the bar, then schedules itself again in one second, so it
     * loops until stopUpdateTimer. A position of 0 leaves the display untouched. For example,
     * position 65000 and duration 300000 set the bar max to 300000 and the progress to 65000, with
     * the buffered position as secondary progress.
     */
    private void showVideoProgressInfo() {
        if (aliyunVodPlayer != null && !inSeek) {
            int currentPosition = (int) aliyunVodPlayer.getCurrentPosition();
            if (currentPosition != 0) {
                positionTxt.setText(FormatterTime.formatMin(currentPosition));
                int duration = (int) aliyunVodPlayer.getDuration();
                durationTxt.setText(FormatterTime.formatMin(duration));
                int bufferPosition = aliyunVodPlayer.getBufferingPosition();
                progressBar.setMax(duration);
                progressBar.setSecondaryProgress(bufferPosition);
                progressBar.setProgress(currentPosition);
            }
        }
        startUpdateTimer();
    }

    /**
     * Each tick calls showVideoProgressInfo, which posts the next tick; together they form the
     * one-second loop.
     */
    @SuppressLint("HandlerLeak")
    private Handler progressUpdateTimer = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            showVideoProgressInfo();
        }
    };

    private void startUpdateTimer() {
        // Removing before posting keeps a single pending tick, so repeated starts do not speed up
        // the loop.
        progressUpdateTimer.removeMessages(0);
        progressUpdateTimer.sendEmptyMessageDelayed(0, 1000);
    }

    /**
     * 播放完成
     */
    private void onCompletion() {
        isCompleted = true;
        inSeek = false;
        playBtn.setImageResource(R.drawable.video_play_btn);
        showVideoProgressInfo();
        stopUpdateTimer();
    }

    private void stopUpdateTimer() {
        progressUpdateTimer.removeMessages(0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mvl_play_iv:
                resetControlLayout();
                playAndPause();
                break;
            case R.id.mvl_full_iv:
                resetControlLayout();
                switchScreenMode();
                break;
            case R.id.mvl_back_btn:
                if (isLandscape) {
                    switchScreenMode();
                } else {
                    finish();
                }
                break;
            case R.id.mvl_set_btn:
                showBottomMoreDialog();
                break;
            case R.id.mvl_tv_btn:
                jumpToDlan();
                break;
            case R.id.mvl_quality_btn:
                // The label 音频, set by getAudioLiveUrl, disables the quality menu.
                if (qualityBtn.getText().toString().equals("音频")){
                   return;
                }
                showQualityPopWindow();
                break;
        }

    }

    /**
     * Toggles the quality menu. Opening it keeps the controls visible with no hide pending, and
     * closing it in any way restarts the 5-second hide timer.
     */
    private void showQualityPopWindow() {
        if (qualityPopup == null) {
            controlLayout.setVisibility(View.VISIBLE);
            handler.removeMessages(HIDE_CONTROL);
            View view = ((LayoutInflater) getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE)).inflate(
                    R.layout.list_video_quality, null);
            RecyclerView listView = view.findViewById(R.id.lvq_list);
            listView.setNestedScrollingEnabled(false);
            listView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
            List<VideoQualityBean> beanList = new ArrayList<>();
            // Live streams get the fixed list from setLiveQuality; everything else gets the list
            // built from urlDataBean.
            if (isLive) {
                beanList.addAll(setLiveQuality());
            } else {
                beanList.addAll(setPlayQuality());
            }
            VideoQualityAdapter adapter = new VideoQualityAdapter(this, 0, beanList);
            adapter.setOnItemClickListener(new OnRecyclerItemClickListener() {
                @Override
                public void onItemClick(View itemView, RecyclerView.ViewHolder holder, int position) {
                    // A live pick fetches a new URL through getLiveUrl. An on-demand pick swaps
                    // playSource directly and rebuilds the player.
                    qualityBtn.setText(beanList.get(position).getQualityDescription());
                    if (isLive) {
                        getLiveUrl(beanList.get(position).getQualityValue(),
                                beanList.get(position).getQualityDescription());
                    } else {
                        if (isDownLoad) {
                            playSource = recordFileSource;
                        } else {
                            playSource = beanList.get(position).getQualityValue();
                        }
                        // The position is stored only from a started or paused player, so the new
                        // stream resumes there; in any other state lastTime keeps its previous
                        // value.
                        mPlayerState = aliyunVodPlayer.getPlayerState();
                        if (mPlayerState == IAliyunVodPlayer.PlayerState.Started ||
                                mPlayerState == IAliyunVodPlayer.PlayerState.Paused) {
                            lastTime = aliyunVodPlayer.getCurrentPosition();
                        }
                        initBuild(true);
                    }
                    if (qualityPopup != null) {
                        qualityPopup.dismiss();
                        qualityPopup = null;
                    }
                }
            });
            listView.setAdapter(adapter);
            listView.setLayoutFrozen(true);
            // The menu is as wide as the quality button and four button heights tall, and opens
            // just below it.
            qualityPopup = new PopupWindow(view, qualityBtn.getWidth(), qualityBtn.getHeight() * 4);
            qualityPopup.setFocusable(true);
            qualityPopup.setOutsideTouchable(true);
            qualityPopup.showAsDropDown(qualityBtn);
            qualityPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    resetControlLayout();
                }
            });
        } else {
            qualityPopup.dismiss();
            qualityPopup = null;
            controlLayout.setVisibility(View.VISIBLE);
            resetControlLayout();
        }
    }

    /**
     * Four fixed live entries, lowest first; the value of the chosen entry is sent to getLiveUrl.
     */
    private List<VideoQualityBean> setLiveQuality() {
        List<VideoQualityBean> beanList = new ArrayList<>();
        VideoQualityBean bean0 = new VideoQualityBean();
        bean0.setQualityDescription("标清");
        bean0.setQualityValue("lsd");
        VideoQualityBean bean = new VideoQualityBean();
        bean.setQualityDescription("高清");
        bean.setQualityValue("lhd");
        VideoQualityBean bean1 = new VideoQualityBean();
        bean1.setQualityDescription("超清");
        bean1.setQualityValue("lud");
        VideoQualityBean bean2 = new VideoQualityBean();
        bean2.setQualityDescription("原画");
        bean2.setQualityValue("");
        beanList.add(bean0);
        beanList.add(bean);
        beanList.add(bean1);
        beanList.add(bean2);
        return beanList;
    }

    /**
     * Makes one entry per urlDataBean item, in order, labelling hd, sd, ld and od and using the
     * item URL as the value. It needs urlDataBean, which is set only by the VideoUrlBean overload
     * of setPlaySource.
     */
    private List<VideoQualityBean> setPlayQuality() {
        List<VideoQualityBean> beanList = new ArrayList<>();
        for (int index = 0; index < urlDataBean.getData().size(); index++) {
            VideoQualityBean bean = new VideoQualityBean();
            if (urlDataBean.getData().get(index).getDifinition().equals("hd")) {
                bean.setQualityDescription("超清");
                bean.setQualityValue(urlDataBean.getData().get(index).getUrl());
            } else if (urlDataBean.getData().get(index).getDifinition().equals("sd")) {
                bean.setQualityDescription("高清");
                bean.setQualityValue(urlDataBean.getData().get(index).getUrl());
            } else if (urlDataBean.getData().get(index).getDifinition().equals("ld")) {
                bean.setQualityDescription("标清");
                bean.setQualityValue(urlDataBean.getData().get(index).getUrl());
            } else if (urlDataBean.getData().get(index).getDifinition().equals("od")) {
                bean.setQualityDescription("原画");
                bean.setQualityValue(urlDataBean.getData().get(index).getUrl());
            }
            beanList.add(bean);
        }
        return beanList;
    }


    private void playAndPause() {
        // Idle, stopped or completed players are prepared again from the current localSource, and
        // onPrepared starts them. A started player pauses. A player in any other state except
        // Error resumes, with inSeek cleared. A player in Error is left alone.
        mPlayerState = aliyunVodPlayer.getPlayerState();
        if (mPlayerState == IAliyunVodPlayer.PlayerState.Idle ||
                mPlayerState == IAliyunVodPlayer.PlayerState.Stopped ||
                mPlayerState == IAliyunVodPlayer.PlayerState.Completed) {
            prepareAsync();
            playBtn.setImageResource(R.drawable.video_pause_btn);
        } else if (mPlayerState == IAliyunVodPlayer.PlayerState.Started) {
            aliyunVodPlayer.pause();
            playBtn.setImageResource(R.drawable.video_play_btn);
        } else if (mPlayerState != IAliyunVodPlayer.PlayerState.Error) {
            inSeek = false;
            aliyunVodPlayer.resume();
            playBtn.setImageResource(R.drawable.video_pause_btn);
        }
    }

    /**
     * The branch follows the current configuration, not isLandscape.
     */
    private void switchScreenMode() {
        // Portrait switches to full-screen landscape and hides the status bar. Landscape goes back
        // to portrait with a 16:9 height from the shorter screen side, since the size still reads
        // as landscape at this point. For example, 1920x1080 gives 1080 * 9 / 16 = 607.
        ViewGroup.LayoutParams videoLayoutParams = videoLayout.getLayoutParams();
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            //切换为横屏
            isLandscape = true;
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(params);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            videoLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            videoLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            topStatusBar.setVisibility(View.GONE);
        } else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            //切换为竖屏
            isLandscape = false;
            WindowManager.LayoutParams attr = getWindow().getAttributes();
            attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(attr);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            topStatusBar.setVisibility(View.VISIBLE);
            videoLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            float width = ScreenUtils.getWidth(this);
            float height = ScreenUtils.getHeight(this);
            float x = width < height ? width : height;
            videoLayoutParams.height = (int) (x * 9.0f / 16);
        }
    }


    /**
     * -1 means no seek has been sent yet, so the first seek always passes.
     */
    private long lastSeekTime = -1;
    private AliyunLocalSource localSource;

    /**
     * @param position 跳转的播放位置
     *                 距上一次seek不超过一秒的seek会被丢弃。
     */
    private void seekTo(int position) {
        // Example: seeks at 0 ms and 1200 ms are sent, but one at 600 ms is dropped. A dropped
        // seek does not move lastSeekTime.
        if (aliyunVodPlayer == null) {
            return;
        }
        if (isCompleted) {
            inSeek = false;
            return;
        }
        if (lastSeekTime < 0) {
            lastSeekTime = System.currentTimeMillis();
            inSeek = true;
            aliyunVodPlayer.seekTo(position);
        } else {
            long now = System.currentTimeMillis();
            if (now - lastSeekTime > 1000) {
                inSeek = true;
                aliyunVodPlayer.seekTo(position);
                lastSeekTime = now;
            }
        }
    }

    private void onSeekComplete() {
        inSeek = false;
    }

    /**
     * Acts only on the Paused or Started snapshot that onPause stored, and brings the player and
     * the play icon back to that state.
     */
    private void resumePlayerState() {
        //恢复状态
        if (mPlayerState == IAliyunVodPlayer.PlayerState.Paused) {
            aliyunVodPlayer.pause();
            playBtn.setImageResource(R.drawable.video_play_btn);
        } else if (mPlayerState == IAliyunVodPlayer.PlayerState.Started) {
            aliyunVodPlayer.start();
            playBtn.setImageResource(R.drawable.video_pause_btn);
        }
    }

    /**
     * The snapshot is taken before pausing, so a player that was playing is remembered as Started
     * and onResume starts it again.
     */
    private void savePlayerState() {
        //保存状态
        mPlayerState = aliyunVodPlayer.getPlayerState();
        if (aliyunVodPlayer.isPlaying()) {
            aliyunVodPlayer.pause();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        savePlayerState();
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumePlayerState();
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_video_base;
    }


    /**
     * For on-demand playback the current position is written into recordMediaData and saved. Then
     * the player is stopped and released, the progress loop and hide messages are cleared, and the
     * DLNA service is stopped.
     */
    @Override
    protected void onDestroy() {
        lastTime = 0;
        if (!isLive) {
            lastTime = aliyunVodPlayer.getCurrentPosition();
            if (recordMediaData != null) {
                recordMediaData.setCurrentVideoPosition(lastTime);
            }
            FileHelper.saveVideoRecord(recordMediaData);
        }
        aliyunVodPlayer.stop();
        aliyunVodPlayer.release();
        stopUpdateTimer();
        // Messages are removed by stopUpdateTimer before the timer is dropped, so no tick is left
        // for a null handler.
        progressUpdateTimer = null;
        handler.removeCallbacksAndMessages(null);
        stopDLNAService();
        super.onDestroy();
    }

    /**
     * INVISIBLE rather than GONE keeps the controls' layout space when the live views are hidden.
     */
    protected void isLiveUI(boolean live) {
        if (live) {
            positionTxt.setVisibility(View.INVISIBLE);
            durationTxt.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.INVISIBLE);
            downloadBtn.setVisibility(View.INVISIBLE);
        } else {
            positionTxt.setVisibility(View.VISIBLE);
            durationTxt.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            downloadBtn.setVisibility(View.VISIBLE);
        }
        isLive = live;
    }

    /**
     * Requests a live URL for qualityValue. On success it parses LiveUrlBean and plays the auth
     * URL from position 0 under qualityDescription; on failure it shows the exception message. The
     * call is added to callList.
     */
    public void getLiveUrl(String qualityValue, final String qualityDescription) {
        Call call = ApiClient.getInstance().getLiveUrl(qualityValue);
        call.enqueue(new UICallBack() {
            @Override
            public void onFailureUI(Call call, Exception e) {
                showToast(e.getMessage());
            }

            @Override
            public void onResponseUI(Call call, String response) {
                LiveUrlBean bean = new Gson().fromJson(response, LiveUrlBean.class);
                setPlaySource(bean.getData().getAuthUrl(), qualityDescription);
            }
        });
        callList.add(call);
    }

  /**
   * Same as getLiveUrl but adds onlyaudio=1 to the URL and sets the label 音频, which then blocks
   * the quality menu.
   */
  public void getAudioLiveUrl() {
    Call call = ApiClient.getInstance().getAudioLiveUrl();
    call.enqueue(new UICallBack() {
      @Override
      public void onFailureUI(Call call, Exception e) {
        showToast(e.getMessage());
      }

      @Override
      public void onResponseUI(Call call, String response) {
        LiveUrlBean bean = new Gson().fromJson(response, LiveUrlBean.class);
        setPlaySource(bean.getData().getAuthUrl() + "?onlyaudio=1", "音频");
        Log.e("aa","aa");
      }
    });
  }

    @Override
    public void onBackPressed() {
        if (isLandscape) {
            switchScreenMode();
        } else {
            super.onBackPressed();
        }
    }


    /**
     * 播放完成相关监听类
     */
    public static class MyCompletionListener implements IAliyunVodPlayer.OnCompletionListener {
        private WeakReference<VideoBaseActivity> activityWeakReference;

        public MyCompletionListener(VideoBaseActivity activity) {
            activityWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void onCompletion() {
            VideoBaseActivity activity = activityWeakReference.get();
            if (activity != null) {
                activity.onCompletion();
            }
        }
    }

    /**
     * 视频URL过期相关监听类
     */
    private static class MyUrlTimeExpiredListener implements IAliyunVodPlayer.OnUrlTimeExpiredListener {
        private WeakReference<VideoBaseActivity> activityWeakReference;

        public MyUrlTimeExpiredListener(VideoBaseActivity activity) {
            activityWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void onUrlTimeExpired(String vid, String playUrl) {
            VideoBaseActivity activity = activityWeakReference.get();
        }
    }

    /**
     * 切换码率相关监听类
     */
    private static class MyChangeQualityListener implements IAliyunVodPlayer.OnChangeQualityListener {
        private WeakReference<VideoBaseActivity> activityWeakReference;

        public MyChangeQualityListener(VideoBaseActivity activity) {
            activityWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void onChangeQualitySuccess(String finalQuality) {
            VideoBaseActivity activity = activityWeakReference.get();
        }

        @Override
        public void onChangeQualityFail(int code, String msg) {
            VideoBaseActivity activity = activityWeakReference.get();
        }
    }

    /**
     * 停止相关监听类
     */
    private static class MyStoppedListener implements IAliyunVodPlayer.OnStoppedListener {
        private WeakReference<VideoBaseActivity> activityWeakReference;

        public MyStoppedListener(VideoBaseActivity activity) {
            activityWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void onStopped() {
            VideoBaseActivity activity = activityWeakReference.get();
        }
    }

    /**
     * Seek完成相关监听类
     */
    private static class MySeekCompleteListener implements IAliyunVodPlayer.OnSeekCompleteListener {
        private WeakReference<VideoBaseActivity> activityWeakReference;

        public MySeekCompleteListener(VideoBaseActivity activity) {
            activityWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void onSeekComplete() {
            VideoBaseActivity activity = activityWeakReference.get();
            if (activity != null) {
                activity.onSeekComplete();
            }
        }
    }

    /**
     * 错误相关监听类
     */
    public static class MyErrorListener implements IAliyunVodPlayer.OnErrorListener {
        /**
         * On a player error this only resets the play icon.
         */
        private WeakReference<VideoBaseActivity> activityWeakReference;

        public MyErrorListener(VideoBaseActivity activity) {
            activityWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void onError(int code, int extra, String msg) {
            VideoBaseActivity activity = activityWeakReference.get();
            if (activity != null) {
                activity.playBtn.setImageResource(R.drawable.video_play_btn);
            }
        }
    }

    /**
     * 第一帧相关监听类
     */
    public static class MyFirstFrameListener implements IAliyunVodPlayer.OnFirstFrameStartListener {
        /**
         * Runs after every first frame, including after playAndPause prepares again, so playback
         * always jumps to whatever lastTime holds then. The seek goes directly to the player,
         * which skips the one-second throttle and does not set inSeek.
         */
        private WeakReference<VideoBaseActivity> activityWeakReference;

        public MyFirstFrameListener(VideoBaseActivity activity) {
            activityWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void onFirstFrameStart() {
            VideoBaseActivity activity = activityWeakReference.get();
            if (activity != null) {
                activity.onFirstFrameStart();
                activity.aliyunVodPlayer.seekTo((int) activity.lastTime);
            }
        }
    }

    /**
     * 准备相关监听类
     */
    private static class MyPrepareListener implements IAliyunVodPlayer.OnPreparedListener {
        /**
         * Starts playback as soon as the source is prepared.
         */
        private WeakReference<VideoBaseActivity> activityWeakReference;

        public MyPrepareListener(VideoBaseActivity activity) {
            activityWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void onPrepared() {
            VideoBaseActivity activity = activityWeakReference.get();
            if (activity != null) {
                activity.onPreparedAndPlay();
            }
        }
    }


    /**
     * Clears the shared DLNA container before the service starts; stopDLNAService in onDestroy
     * ends the service again.
     */
    private void startDLNAService() {
        DLNAContainer.getInstance().clear();
        Intent dlnaService = new Intent(getApplicationContext(),
                DLNAService.class);
        startService(dlnaService);
    }

    private void stopDLNAService() {
        Intent dlnaService = new Intent(getApplicationContext(),
                DLNAService.class);
        stopService(dlnaService);
    }


    private void jumpToDlan() {
        Intent intent = new Intent(this, DlanListActivity.class);
        // A path under /Download is a local file, so the receiver is given the item's download URL
        // instead of that path.
        intent.putExtra("playSource", playSource.contains("/Download") ? recordMediaData.getDownloadUrl() : playSource);
        startActivityForResult(intent, DLNA_REQ_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Once a cast has started, local playback is stopped and reset,
        // and the controls are hidden.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case DLNA_REQ_CODE:
                    // Stopping and resetting leaves the player unprepared, so a later tap on play
                    // prepares it again through playAndPause.
                    if (aliyunVodPlayer != null) {
                        aliyunVodPlayer.stop();
                        aliyunVodPlayer.reset();
                        mPlayerState = aliyunVodPlayer.getPlayerState();
                        playBtn.setImageResource(R.drawable.video_play_btn);
                        handler.sendEmptyMessage(HIDE_CONTROL);
                    }
            }
        }
    }
}
