// Stand-in for the Aliyun player view (com.aliyun.vodplayerview.widget.AliyunVodPlayerView): an empty FrameLayout over the stand-in
// AliyunVodPlayer, which it prepares when given a source; it draws no controls.
package com.aliyun.vodplayerview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.aliyun.vodplayer.media.AliyunLocalSource;
import com.aliyun.vodplayer.media.AliyunVodPlayer;
import com.aliyun.vodplayer.media.IAliyunVodPlayer;

public class AliyunVodPlayerView extends FrameLayout {

    public enum Theme {
        Orange
    }

    private final AliyunVodPlayer player;

    public AliyunVodPlayerView(Context context) {
        this(context, null);
    }

    public AliyunVodPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        player = new AliyunVodPlayer(context);
    }

    public void setLocalSource(AliyunLocalSource source) {
        player.prepareAsync(source);
    }

    public void start() {
        player.start();
    }

    /** For the activity's onResume: resumes what onStop paused. */
    public void onResume() {
        player.resume();
    }

    /** For the activity's onStop: pauses a playing player. */
    public void onStop() {
        player.pause();
    }

    /** For the activity's onDestroy: stops the player and releases it. */
    public void onDestroy() {
        player.stop();
        player.release();
    }

    /** The stand-in draws no controls, so there is nothing to colour. */
    public void setTheme(Theme theme) {
    }

    public void setOnPreparedListener(IAliyunVodPlayer.OnPreparedListener listener) {
        player.setOnPreparedListener(listener);
    }

    public void setOnCompletionListener(IAliyunVodPlayer.OnCompletionListener listener) {
        player.setOnCompletionListener(listener);
    }

    public void setOnFirstFrameStartListener(IAliyunVodPlayer.OnFirstFrameStartListener listener) {
        player.setOnFirstFrameStartListener(listener);
    }

    public void setOnChangeQualityListener(IAliyunVodPlayer.OnChangeQualityListener listener) {
        player.setOnChangeQualityListener(listener);
    }

    public void setOnStoppedListner(IAliyunVodPlayer.OnStoppedListener listener) {
        player.setOnStoppedListner(listener);
    }

    /** Not kept: the stand-in never loops, so no circle starts. */
    public void setOnCircleStartListener(IAliyunVodPlayer.OnCircleStartListener listener) {
    }

    public void setOnErrorListener(IAliyunVodPlayer.OnErrorListener listener) {
        player.setOnErrorListener(listener);
    }

    @Override
    protected void onDetachedFromWindow() {
        player.release();
        super.onDetachedFromWindow();
    }
}
