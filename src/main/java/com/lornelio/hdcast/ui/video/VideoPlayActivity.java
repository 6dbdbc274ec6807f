/*
 * Plays a fixed RTMP stream in an AliyunVodPlayerView. onCreate inflates the layout, looks up the
 * view, registers the listeners, sets the source and picks a theme, and the prepared listener
 * starts playback. The activity forwards onResume, onStop and onDestroy to the view.
 */
package com.lornelio.hdcast.ui.video;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.aliyun.vodplayer.media.AliyunLocalSource;
import com.aliyun.vodplayer.media.IAliyunVodPlayer;
import com.aliyun.vodplayerview.widget.AliyunVodPlayerView;
import com.lornelio.hdcast.R;

import java.lang.ref.WeakReference;

public class VideoPlayActivity extends AppCompatActivity {

    private AliyunVodPlayerView mAliyunVodPlayerView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_play);
        // initUI must follow setContentView, because findViewById needs the inflated layout, and
        // precede initData, which uses the view.
        initUI();
        initData();
    }

    protected void initUI() {
        mAliyunVodPlayerView = findViewById(R.id.avp_video_view);
    }

    protected void initData() {
        // Starting in onPrepared means playback begins on its own once the source given below is
        // ready, with no call from the user.
        mAliyunVodPlayerView.setOnPreparedListener(new IAliyunVodPlayer.OnPreparedListener() {
            @Override
            public void onPrepared() {
                mAliyunVodPlayerView.start();
            }
        });

        mAliyunVodPlayerView.setOnCompletionListener(new IAliyunVodPlayer.OnCompletionListener() {
            @Override
            public void onCompletion() {

            }
        });

        mAliyunVodPlayerView.setOnFirstFrameStartListener(new IAliyunVodPlayer.OnFirstFrameStartListener() {
            @Override
            public void onFirstFrameStart() {

            }
        });

        mAliyunVodPlayerView.setOnChangeQualityListener(new IAliyunVodPlayer.OnChangeQualityListener() {
            @Override
            public void onChangeQualitySuccess(String finalQuality) {

            }

            @Override
            public void onChangeQualityFail(int code, String msg) {

            }
        });

        mAliyunVodPlayerView.setOnStoppedListner(new IAliyunVodPlayer.OnStoppedListener() {
            @Override
            public void onStopped() {

            }
        });

        mAliyunVodPlayerView.setOnCircleStartListener(new IAliyunVodPlayer.OnCircleStartListener() {
            @Override
            public void onCircleStart() {

            }
        });

        // Unlike the anonymous listeners above, which keep an implicit reference to this activity,
        // this static class holds only a weak one.
        mAliyunVodPlayerView.setOnErrorListener(new MyErrorListener(this));

        AliyunLocalSource.AliyunLocalSourceBuilder alsb = new AliyunLocalSource.AliyunLocalSourceBuilder();
        alsb.setSource("rtmp://play.stream.example/rwld/0haveATestStreamName?auth_key=YOUR_AUTH_KEY");
        AliyunLocalSource localSource = alsb.build();
        // Hands the built source to the view, which prepares it and later triggers onPrepared.
        mAliyunVodPlayerView.setLocalSource(localSource);

        // Selects the view's built-in orange color theme.
        mAliyunVodPlayerView.setTheme(AliyunVodPlayerView.Theme.Orange);
    }

    /**
     * The view pauses the stream while the activity is stopped, resumes it here, and releases the
     * player when the activity is destroyed.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mAliyunVodPlayerView.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mAliyunVodPlayerView.onStop();
    }

    @Override
    protected void onDestroy() {
        // The view releases its player before super.onDestroy finishes tearing the activity down.
        mAliyunVodPlayerView.onDestroy();
        super.onDestroy();
    }


    /**
     * A public static nested class, so it keeps no implicit outer reference; get returns null once
     * the activity is collected.
     */
    public static class MyErrorListener implements IAliyunVodPlayer.OnErrorListener {

        private WeakReference<VideoPlayActivity> activityWeakReference;

        public MyErrorListener(VideoPlayActivity activity) {
            activityWeakReference = new WeakReference<VideoPlayActivity>(activity);
        }
        @Override
        public void onError(int code, int extra, String errorMsg) {
            VideoPlayActivity activity = activityWeakReference.get();
        }
    }

}
