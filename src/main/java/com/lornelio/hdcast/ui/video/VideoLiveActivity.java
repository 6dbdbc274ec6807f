/*
 * Plays a fixed RTMP stream with AliyunVodPlayer on a SurfaceView sized 16:9 from the screen
 * width, with a full-screen toggle and a play/pause button. initData registers the surface
 * callback, builds the player with its cache and listeners, then calls prepareAsync, and the
 * prepared listener starts playback. Each listener is a static nested class that holds only a
 * WeakReference to the activity, so the player's references do not keep the activity reachable.
 * onDestroy stops and releases the player.
 */
package com.lornelio.hdcast.ui.video;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.aliyun.vodplayer.media.AliyunLocalSource;
import com.aliyun.vodplayer.media.AliyunVodPlayer;
import com.aliyun.vodplayer.media.IAliyunVodPlayer;
import com.aliyun.vodplayerview.utils.ScreenUtils;
import com.lornelio.hdcast.R;
import com.lornelio.hdcast.io.FileHelper;
import com.lornelio.hdcast.ui.base.MyAppActivity;

import java.lang.ref.WeakReference;

public class VideoLiveActivity extends MyAppActivity implements View.OnClickListener {

    private RelativeLayout videoLayout;
    private SurfaceView surfaceView;
    private IAliyunVodPlayer.PlayerState mPlayerState;
    private AliyunVodPlayer aliyunVodPlayer;

    private ImageView playBtn;
    private ViewGroup topBar;

    @Override
    protected void initUI() {
        // Keeps the display awake while this window is visible, so a long stream does not let the
        // screen time out.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        surfaceView = findViewById(R.id.avl_sfv);

        ImageView fullScreenIv = findViewById(R.id.avl_full_iv);
        fullScreenIv.setOnClickListener(this);

        videoLayout = findViewById(R.id.avl_video_layout);
        ViewGroup.LayoutParams layoutParams = videoLayout.getLayoutParams();
        // Height is width × 9 / 16 with the fraction truncated, for example 1080 → 607.5 → 607.
        // The params are changed in place before the first layout, so they take effect without a
        // setLayoutParams call.
        layoutParams.height = (int) (ScreenUtils.getWidth(this) * 9.0f / 16);
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;

        topBar =  findViewById(R.id.ac_base_appBarLayout);
        playBtn = findViewById(R.id.av_play_iv);
        playBtn.setOnClickListener(this);
    }

    @Override
    protected void initData() {

        // The callback is registered before the player exists, so it relies on initVodPlayer
        // having run before the surface is created.
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                // Gives the player the surface to render on; surfaceChanged forwards size changes
                // such as those after switchScreenMode.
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
        initVodPlayer();
        setPlaySource();
    }

    private void initVodPlayer() {
        aliyunVodPlayer = new AliyunVodPlayer(this);
        String sdDir = FileHelper.EXTERNAL_VIDEO_FILE_DIR;
        // Turns on the player's playing cache and stores it in FileHelper's external video
        // directory.
        aliyunVodPlayer.setPlayingCache(true, sdDir, 60 * 60, 300L);
        // Each listener gets its own weak reference, so any one of them can find the activity gone
        // and must check for null.
        aliyunVodPlayer.setOnPreparedListener(new MyPrepareListener(this));
        aliyunVodPlayer.setOnFirstFrameStartListener(new MyFirstFrameListener(this));
        aliyunVodPlayer.setOnErrorListener(new MyErrorListener(this));
        aliyunVodPlayer.setOnSeekCompleteListener(new MySeekCompleteListener(this));
        aliyunVodPlayer.setOnStoppedListner(new MyStoppedListener(this));
        aliyunVodPlayer.setOnChangeQualityListener(new MyChangeQualityListener(this));
        aliyunVodPlayer.setOnUrlTimeExpiredListener(new MyUrlTimeExpiredListener(this));
    }

    /**
     * 设置播放源
     */
    private void setPlaySource() {
        AliyunLocalSource.AliyunLocalSourceBuilder alsb = new AliyunLocalSource.AliyunLocalSourceBuilder();
        alsb.setSource("rtmp://live.hkstv.hk.lxdns.com/live/hks");
        AliyunLocalSource localSource = alsb.build();
        // prepareAsync returns at once; playback begins only when MyPrepareListener receives
        // onPrepared.
        aliyunVodPlayer.prepareAsync(localSource);

    }


    private static class MyPrepareListener implements IAliyunVodPlayer.OnPreparedListener {
        private WeakReference<VideoLiveActivity> activityWeakReference;
        public MyPrepareListener(VideoLiveActivity activity) {
            activityWeakReference = new WeakReference<VideoLiveActivity>(activity);
        }
        @Override
        public void onPrepared() {
            // get returns null once the activity has been collected, and then the callback does
            // nothing.
            VideoLiveActivity activity = activityWeakReference.get();
            if (activity != null) {
                activity.onPreparedAndPlay();
            }
        }
    }

    /**
     * Reached only through MyPrepareListener, so every successful prepare, including one started
     * again from playAndPause, starts playback automatically.
     */
    private void onPreparedAndPlay(){
        aliyunVodPlayer.start();
    }

    private static class MyFirstFrameListener implements IAliyunVodPlayer.OnFirstFrameStartListener {

        private WeakReference<VideoLiveActivity> activityWeakReference;

        public MyFirstFrameListener(VideoLiveActivity activity) {
            activityWeakReference = new WeakReference<VideoLiveActivity>(activity);
        }

        @Override
        public void onFirstFrameStart() {
            VideoLiveActivity activity = activityWeakReference.get();
        }
    }

    private static class MyErrorListener implements IAliyunVodPlayer.OnErrorListener {

        private WeakReference<VideoLiveActivity> activityWeakReference;

        public MyErrorListener(VideoLiveActivity activity) {
            activityWeakReference = new WeakReference<VideoLiveActivity>(activity);
        }
        @Override
        public void onError(int code,int extra,String errorMsg) {
            VideoLiveActivity activity = activityWeakReference.get();
        }
    }

    private static class MySeekCompleteListener implements IAliyunVodPlayer.OnSeekCompleteListener {
        private WeakReference<VideoLiveActivity> activityWeakReference;

        public MySeekCompleteListener(VideoLiveActivity activity) {
            activityWeakReference = new WeakReference<VideoLiveActivity>(activity);
        }
        @Override
        public void onSeekComplete() {
            VideoLiveActivity activity = activityWeakReference.get();
        }
    }

    private static class MyStoppedListener implements IAliyunVodPlayer.OnStoppedListener {
        private WeakReference<VideoLiveActivity> activityWeakReference;

        public MyStoppedListener(VideoLiveActivity activity) {
            activityWeakReference = new WeakReference<VideoLiveActivity>(activity);
        }

        @Override
        public void onStopped() {
            VideoLiveActivity activity = activityWeakReference.get();
        }
    }

    /**
     * 播放清晰度切换回调
     */
    private static class MyChangeQualityListener implements IAliyunVodPlayer.OnChangeQualityListener {

        private WeakReference<VideoLiveActivity> activityWeakReference;

        public MyChangeQualityListener(VideoLiveActivity activity) {
            activityWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void onChangeQualitySuccess(String finalQuality) {
            VideoLiveActivity activity = activityWeakReference.get();
        }

        @Override
        public void onChangeQualityFail(int code, String msg) {
            VideoLiveActivity activity = activityWeakReference.get();
        }
    }

    /**
     *  url过期回调
     */
    private static class MyUrlTimeExpiredListener implements IAliyunVodPlayer.OnUrlTimeExpiredListener {
        private WeakReference<VideoLiveActivity> activityWeakReference;

        public MyUrlTimeExpiredListener(VideoLiveActivity activity) {
            activityWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void onUrlTimeExpired(String vid, String playUrl) {
            VideoLiveActivity activity = activityWeakReference.get();
        }
    }

    @Override
    public void onClick(View v) {
        // The only views given this listener are the full-screen icon and the play button, so the
        // two cases cover every click.
        switch (v.getId()) {
            case R.id.avl_full_iv:
                switchScreenMode();
                break;
            case R.id.av_play_iv:
                playAndPause();
                break;
        }
    }

    private void playAndPause(){
        // Idle, Stopped or Completed rebuild and prepare the source, which then auto-starts
        // through onPrepared. Started pauses. Any other state, such as Paused, resumes.
        mPlayerState = aliyunVodPlayer.getPlayerState();
        if (mPlayerState == IAliyunVodPlayer.PlayerState.Idle ||
                mPlayerState == IAliyunVodPlayer.PlayerState.Stopped ||
                mPlayerState == IAliyunVodPlayer.PlayerState.Completed) {
            setPlaySource();
        } else if (mPlayerState == IAliyunVodPlayer.PlayerState.Started) {
            aliyunVodPlayer.pause();
        } else {
            aliyunVodPlayer.resume();
        }
    }


    private void switchScreenMode(){
        ViewGroup.LayoutParams layoutParams=videoLayout.getLayoutParams();
        // Portrait requests landscape, fills the parent and hides the top bar. Landscape returns
        // to portrait, shows the bar and sets the height to 9/16 of ScreenUtils.getHeight. Any
        // other orientation value leaves everything unchanged.
        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            layoutParams.height=ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.width=ViewGroup.LayoutParams.MATCH_PARENT;
            topBar.setVisibility(View.GONE);
        }else if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            topBar.setVisibility(View.VISIBLE);
            layoutParams.width=ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height=(int)(ScreenUtils.getHeight(this)*9.0f/16.0f);
        }
    }

    @Override
    protected void onDestroy() {
        // The player is stopped and released before super.onDestroy, while the activity it was
        // built with is still valid.
        aliyunVodPlayer.stop();
        aliyunVodPlayer.release();
        super.onDestroy();
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_video_live;
    }
}
