// Stand-in for the Aliyun VOD player (com.aliyun.vodplayer.media.AliyunVodPlayer): a state machine that fetches and decodes nothing; it plays
// every source for DURATION ms and fires the registered listeners on the main thread in a player's order.
package com.aliyun.vodplayer.media;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.SurfaceHolder;

public class AliyunVodPlayer implements IAliyunVodPlayer {

    /** How long the stand-in plays any source, in ms. */
    public static final int DURATION = 60 * 1000;
    /** Error code given to onError when the source is empty. */
    public static final int ERROR_NO_SOURCE = 1;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private PlayerState state = PlayerState.Idle;
    private long position;          // ms played up to startedAt
    private long startedAt;         // uptime at the last start or seek while started
    private boolean firstFrameShown;
    private int generation;         // bumped by prepare, stop and reset: callbacks posted before are dropped

    private OnPreparedListener preparedListener;
    private OnFirstFrameStartListener firstFrameListener;
    private OnErrorListener errorListener;
    private OnSeekCompleteListener seekCompleteListener;
    private OnStoppedListener stoppedListener;
    private OnCompletionListener completionListener;

    private final Runnable completion = new Runnable() {
        @Override
        public void run() {
            if (state == PlayerState.Started) {
                position = DURATION;
                state = PlayerState.Completed;
                if (completionListener != null) {
                    completionListener.onCompletion();
                }
            }
        }
    };

    public AliyunVodPlayer(Context context) {
    }

    public void setPlayingCache(boolean enable, String dir, int maxSeconds, long maxSizeMB) {
    }

    /**
     * The holder is ignored, so nothing is drawn; the real Aliyun player renders video onto the
     * surface it is given.
     */
    public void setDisplay(SurfaceHolder holder) {
    }

    public void surfaceChanged() {
    }

    public void prepareAsync(final AliyunLocalSource source) {
        handler.removeCallbacks(completion);
        generation++;
        state = PlayerState.Idle;
        position = 0;
        firstFrameShown = false;
        post(new Runnable() {
            @Override
            public void run() {
                if (source == null || source.getSource() == null || source.getSource().isEmpty()) {
                    state = PlayerState.Error;
                    if (errorListener != null) {
                        errorListener.onError(ERROR_NO_SOURCE, 0, "no source");
                    }
                } else {
                    state = PlayerState.Prepared;
                    if (preparedListener != null) {
                        preparedListener.onPrepared();
                    }
                }
            }
        });
    }

    public void start() {
        if (state == PlayerState.Completed) {
            position = 0;
        } else if (state != PlayerState.Prepared && state != PlayerState.Paused) {
            return;
        }
        state = PlayerState.Started;
        startedAt = SystemClock.uptimeMillis();
        handler.removeCallbacks(completion);
        handler.postDelayed(completion, DURATION - position);
        if (!firstFrameShown) {
            firstFrameShown = true;
            post(new Runnable() {
                @Override
                public void run() {
                    if (firstFrameListener != null) {
                        firstFrameListener.onFirstFrameStart();
                    }
                }
            });
        }
    }

    public void pause() {
        if (state == PlayerState.Started) {
            position = getCurrentPosition();
            state = PlayerState.Paused;
            handler.removeCallbacks(completion);
        }
    }

    public void resume() {
        if (state == PlayerState.Paused) {
            start();
        }
    }

    public void stop() {
        handler.removeCallbacks(completion);
        generation++;
        position = 0;
        firstFrameShown = false;
        state = PlayerState.Stopped;
        post(new Runnable() {
            @Override
            public void run() {
                if (stoppedListener != null) {
                    stoppedListener.onStopped();
                }
            }
        });
    }

    public void reset() {
        handler.removeCallbacks(completion);
        generation++;
        position = 0;
        firstFrameShown = false;
        state = PlayerState.Idle;
    }

    public void release() {
        handler.removeCallbacksAndMessages(null);
        generation++;
        state = PlayerState.Idle;
    }

    public boolean isPlaying() {
        return state == PlayerState.Started;
    }

    public PlayerState getPlayerState() {
        return state;
    }

    public long getCurrentPosition() {
        if (state == PlayerState.Started) {
            return Math.min(DURATION, position + SystemClock.uptimeMillis() - startedAt);
        }
        return position;
    }

    public long getDuration() {
        return state == PlayerState.Idle || state == PlayerState.Error ? 0 : DURATION;
    }

    /** Nothing is streamed, so the whole source counts as buffered. */
    public int getBufferingPosition() {
        return (int) getDuration();
    }

    public void seekTo(int ms) {
        if (state != PlayerState.Prepared && state != PlayerState.Started && state != PlayerState.Paused) {
            return;
        }
        position = Math.max(0, Math.min(DURATION, ms));
        if (state == PlayerState.Started) {
            startedAt = SystemClock.uptimeMillis();
            handler.removeCallbacks(completion);
            handler.postDelayed(completion, DURATION - position);
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (seekCompleteListener != null) {
                    seekCompleteListener.onSeekComplete();
                }
            }
        });
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        preparedListener = listener;
    }

    public void setOnFirstFrameStartListener(OnFirstFrameStartListener listener) {
        firstFrameListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        errorListener = listener;
    }

    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        seekCompleteListener = listener;
    }

    public void setOnStoppedListner(OnStoppedListener listener) {
        stoppedListener = listener;
    }

    /** Not kept: the stand-in has one quality, so quality never changes. */
    public void setOnChangeQualityListener(OnChangeQualityListener listener) {
    }

    /** Not kept: the stand-in's URLs never expire. */
    public void setOnUrlTimeExpiredListener(OnUrlTimeExpiredListener listener) {
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        completionListener = listener;
    }

    /** Runs r on the main thread unless the player was prepared, stopped or reset again meanwhile. */
    private void post(final Runnable r) {
        final int posted = generation;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (posted == generation) {
                    r.run();
                }
            }
        });
    }
}
