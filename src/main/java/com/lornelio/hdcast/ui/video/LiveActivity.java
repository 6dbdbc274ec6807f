/*
 * Plays the live stream of the album passed in the intent as "info", and fills a header with the
 * album's image, title, content and a counter. In onCreate it chooses between live video, an
 * audio-only overlay and a static banner, based on the album's audio and live flags. When the live
 * flag is "2", a Timer polls the watcher count into that counter every 5 s, between onResume and
 * onPause. Player errors and completions post message 0 to handler, which restarts the stream 20 s
 * later; the audio overlay's visibility decides whether that is audio or video. Below the player,
 * past videos of the album are paged in tens through pull-to-refresh and load-more, with count
 * serving as both the request offset and the loaded list size.
 */
package com.lornelio.hdcast.ui.video;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aliyun.vodplayerview.utils.NetWatchdog;
import com.google.gson.Gson;
import com.lornelio.core.widget.RefreshLayout;
import com.lornelio.hdcast.R;
import com.lornelio.hdcast.adapter.VideoHistoryAdapter;
import com.lornelio.hdcast.bean.LiveCountBean;
import com.lornelio.hdcast.bean.MediaBean;
import com.lornelio.hdcast.bean.VideoAlbumBean;
import com.lornelio.hdcast.http.ApiClient;
import com.lornelio.hdcast.listener.OnRecyclerItemClickListener;
import com.lornelio.hdcast.listener.UICallBack;
import com.lornelio.hdcast.utils.ImageLoadUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

public class LiveActivity extends VideoBaseActivity {

    /**
     * Holds the activity only weakly, so the listener handed to the player does not keep a
     * finished activity alive. After the base handling it queues a restart 20 s later, and does
     * nothing once the activity is gone.
     */
    public static class MyErrorListener extends VideoBaseActivity.MyErrorListener {
        private WeakReference<LiveActivity> activityWeakReference;
        public MyErrorListener(LiveActivity activity) {
            super(activity);
            activityWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void onError(int what, int extra, String msg) {
            super.onError(what, extra, msg);
            LiveActivity activity = activityWeakReference.get();
            if (activity != null) {
                // onDestroy drops this pending message, so a retry queued just before the screen
                // closes never runs.
                activity.handler.sendEmptyMessageDelayed(0, 20000);
            }
        }
    }

    /**
     * Same retry as on error: when the stream ends, it is asked for again 20000 ms (20 s) later
     * through handler.
     */
    public static class MyCompletionListener extends VideoBaseActivity.MyCompletionListener {
        private WeakReference<LiveActivity> activityWeakReference;
        public MyCompletionListener(LiveActivity activity) {
            super(activity);
            activityWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void onCompletion() {
            super.onCompletion();
            LiveActivity activity = activityWeakReference.get();
            if (activity != null) {
                activity.handler.sendEmptyMessageDelayed(0, 20000);
            }
        }
    }

    private ImageView backBtn;
    private ImageView selfShareBtn;
    private ImageView headIv;
    private TextView titleTv;
    private TextView timesTv;
    private TextView timesTitle;
    private TextView contentTv;
    /**
     * Read from the "info" extra in init. onCreate, init and onResume read its fields directly, so
     * the intent has to carry it.
     */
    private VideoAlbumBean.DataBean videoAlbumBeanInfo;
    /**
     * Comes from the "isLiveHouse" extra, false when absent, and only changes how the counter is
     * labelled.
     */
    private boolean isLiveHouse;
    private ImageView topBanner;
    private RelativeLayout topImageLayout;
    private LinearLayout infoLayout;
    private RelativeLayout audioLayout;
    private ImageView audioLiveBtn;
    private ImageView backToVideoBtn;

    private RecyclerView videoList;
    private VideoHistoryAdapter videoHistoryAdapter;
    /**
     * The same list object is handed to VideoHistoryAdapter, so new pages reach the screen by
     * appending to it and notifying the adapter.
     */
    private ArrayList<MediaBean.DataBean> videoHisList = new ArrayList<>();
    private RefreshLayout mRefreshLayout;
    /**
     * Created only when the live flag is "2". A cancelled Timer cannot be scheduled again, so
     * onResume builds a fresh one each time.
     */
    private Timer timer;
    /**
     * Offset for the next history request. After each response it equals the number of loaded
     * videos, and a refresh resets it to 0.
     */
    private int count;

    // Restarts the live stream, the audio one while its overlay is shown; posted with a delay
    // after playback errors or completion.
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (audioLayout.getVisibility() == View.VISIBLE) {
                getAudioLiveUrl();
            } else {
                initLive();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_live);
        init();
        initList();
        // Four cases. Audio flag and live flag both "2" play live video with watcher polling.
        // Audio "2" alone opens the audio overlay and hides its back-to-video button, so the user
        // stays on audio. Live "2" alone plays video with polling and hides the audio button.
        // Neither hides the player and shows the album image instead.
        if (videoAlbumBeanInfo.getAuidoLiveFlag().equals("2")) {
            topImageLayout.setVisibility(View.GONE);
            if (videoAlbumBeanInfo.getLiveFlag().equals("2")) {
                initLive();
                timer = new Timer();
                // Delay 0 and period 5 * 1000 fetch the count at once and then every 5000 ms.
                timer.schedule(new MyTimerTask(), 0, 5 * 1000);
            } else {
                getAudioLiveUrl();
                audioLayout.setVisibility(View.VISIBLE);
                backToVideoBtn.setVisibility(View.GONE);
            }
        } else {
            if (videoAlbumBeanInfo.getLiveFlag().equals("2")) {
                initLive();
                timer = new Timer();
                timer.schedule(new MyTimerTask(), 0, 5 * 1000);
                audioLiveBtn.setVisibility(View.GONE);
            } else {
                videoLayout.setVisibility(View.GONE);
                topImageLayout.setVisibility(View.VISIBLE);
                ImageLoadUtil.loadFitCenter(this, videoAlbumBeanInfo.getImgUrl(), R.drawable.video_list_default, topBanner);
            }
        }
    }

    private void init() {
        isLiveUI(true);
        this.topBanner = findViewById(R.id.al_top_banner);
        this.topImageLayout = findViewById(R.id.al_default_iv_layout);
        this.backBtn = findViewById(R.id.al_back_btn);
        this.videoAlbumBeanInfo = (VideoAlbumBean.DataBean) getIntent().getSerializableExtra("info");
        this.isLiveHouse = getIntent().getBooleanExtra("isLiveHouse", false);
        // Registering these here is what makes errors and completions feed the delayed retry in
        // handler.
        aliyunVodPlayer.setOnCompletionListener(new MyCompletionListener(this));
        aliyunVodPlayer.setOnErrorListener(new MyErrorListener(this));

        this.headIv = findViewById(R.id.al_head_iv);
        ImageLoadUtil.load(this, videoAlbumBeanInfo.getMinImgUrl(), headIv);
        this.titleTv = findViewById(R.id.al_title_tv);
        titleTv.setText(videoAlbumBeanInfo.getTitle());
        this.timesTitle = findViewById(R.id.al_times_title);
        this.timesTv = findViewById(R.id.al_play_times);
        // In a live house or a live album (whose timer polls the watcher count) the counter is
        // relabelled as online viewers and shows "0" until a watcher-count response arrives.
        // Otherwise it shows the album's play count.
        if (isLiveHouse || videoAlbumBeanInfo.getLiveFlag().equals("2")) {
            timesTitle.setText("在线人数:");
            timesTv.setText("0");
        } else {
            timesTv.setText(videoAlbumBeanInfo.getPlayTimes());
        }
        this.contentTv = findViewById(R.id.al_content_tv);
        contentTv.setText(videoAlbumBeanInfo.getContent());
        this.infoLayout = findViewById(R.id.al_info_layout);
        // Passes the same album under "info", the key VideoAlbumIntroductionActivity reads.
        this.infoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LiveActivity.this, VideoAlbumIntroductionActivity.class);
                intent.putExtra("info", videoAlbumBeanInfo);
                startActivity(intent);
            }
        });
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LiveActivity.this.finish();
            }
        });

        // The base class's share button and this screen's own share button both lead to
        // shareAlbum.
        shareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareAlbum();
            }
        });

        selfShareBtn = findViewById(R.id.al_share_btn);
        selfShareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareAlbum();
            }
        });
        audioLayout = findViewById(R.id.mvl_audio_layout);

        audioLiveBtn = findViewById(R.id.mvl_audio_btn);
        // Visible by default; onCreate hides it again when only the live flag is "2".
        audioLiveBtn.setVisibility(View.VISIBLE);

        audioLiveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Showing the overlay also switches handler's later retries from video to audio.
                getAudioLiveUrl();
                audioLayout.setVisibility(View.VISIBLE);
            }
        });

        backToVideoBtn = findViewById(R.id.mvl_back_to_video_btn);
        backToVideoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hiding the overlay sends later retries back to initLive.
                initLive();
                audioLayout.setVisibility(View.GONE);
            }
        });
    }


    private void shareAlbum() {
        // Appends the album id to the share path and passes the title, content and image to the
        // base share UI. With no album, nothing is shown.
        if (videoAlbumBeanInfo != null) {
            String url = "http://share.example/api/share/videoAlbum/" + videoAlbumBeanInfo.getId();
            showShareUI(videoAlbumBeanInfo.getTitle(), videoAlbumBeanInfo.getContent(), videoAlbumBeanInfo.getImgUrl(), url);
        }
    }

    private void initList() {
        this.videoList = findViewById(R.id.al_rv);
        this.mRefreshLayout = findViewById(R.id.common_list_refreshLayout1);

        // Only forwards onLayoutChildren to the superclass, so the list lays out as a plain
        // vertical LinearLayoutManager.
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext()) {
            @Override
            public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
                super.onLayoutChildren(recycler, state);
            }
        };
        videoList.setLayoutManager(mLayoutManager);

        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Dropping the adapter makes showHistoryList build a new one; the attached one,
                // which shows videoHisList, is told it is empty. Resetting count to 0 makes the
                // next request start from the first item.
                videoHistoryAdapter = null;
                videoHisList.clear();
                if (videoList.getAdapter() != null) {
                    videoList.getAdapter().notifyDataSetChanged();
                }
                count = 0;
                getHistoryVideoList();
            }
        });

        // The refresh listener is set first, since nothing else in onCreate asks for the first
        // page of history.
        mRefreshLayout.setAutoRefresh();

        mRefreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                // Continues from the current count: after two full pages count is 20, so the
                // request asks from item 20.
                getHistoryVideoList();
            }
        });
    }


    private void initLive() {
        // On 4G the "lsd" type and its label are requested, otherwise "lhd"; both go to the base
        // getLiveUrl.
        boolean is4g = NetWatchdog.is4GConnected(this);
        String type = "lhd";
        String definition = "超清";
        if (is4g) {
            type = "lsd";
            definition = "标清";
        }
        getLiveUrl(type, definition);
    }


    private void getHistoryVideoList() {
        Map<String, Object> params = new HashMap<>();
        params.put("albumId", videoAlbumBeanInfo.getId());
        // "i" carries the offset and "size" the page length: with count 10, the request sends i=10
        // and size=10.
        params.put("i", count);
        params.put("size", 10);
        // Captured so the response can tell whether a refresh has reset count since the request
        // left.
        final int offset = count;

        Call call = ApiClient.getInstance().getVideos(params);
        call.enqueue(new UICallBack() {
            @Override
            public void onFailureUI(Call call, Exception e) {
                // count is left as it was, so the next load asks for the same page again.
                loadFinish();
            }

            @Override
            public void onResponseUI(Call call, String result) {
                // A page asked for before a refresh no longer follows the list; the refresh's own
                // answer ends the indicators.
                if (offset != count) {
                    return;
                }
                loadFinish();
                showHistoryList(result);
            }
        });

        // Kept in the base class's callList along with the other requests.
        callList.add(call);
    }

    /**
     * Runs on the Timer's own thread and only enqueues the request; the counter text is set in the
     * callback.
     */
    private class MyTimerTask extends TimerTask {
        @Override
        public void run() {
            getWatcherCount();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops polling while the screen is hidden.
        if (this.timer != null) {
            this.timer.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cancelling first keeps a single polling task. On first start this replaces the Timer
        // that onCreate made.
        if (videoAlbumBeanInfo.getLiveFlag().equals("2")) {
            if (this.timer != null) {
                this.timer.cancel();
            }
            timer = new Timer();
            timer.schedule(new MyTimerTask(), 0, 5 * 1000);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The anonymous handler refers to this activity. Removing every pending message stops a
        // queued 20 s restart from running after destroy.
        handler.removeCallbacksAndMessages(null);
    }

    private void showHistoryList(String result) {
        // An empty body leaves the list as it is; the caller has already stopped the indicators.
        if (TextUtils.isEmpty(result)) {
            return;
        }

        Gson gson = new Gson();
        MediaBean mediaBean = gson.fromJson(result, MediaBean.class);
        videoHisList.addAll(mediaBean.getData());
        // Keeps count at the list size: 10 loaded plus a page of 10 gives 20 for the next request,
        // and a short page of 4 gives 14.
        count = videoHisList.size();
        // A null adapter means the first load or a refresh, so a new one is built on videoHisList
        // and attached. Otherwise the shared list already holds the new items and only needs a
        // notify.
        if (videoHistoryAdapter == null) {
            videoHistoryAdapter = new VideoHistoryAdapter(LiveActivity.this, videoHisList);
            videoHistoryAdapter.setOnItemClickListener(new OnRecyclerItemClickListener() {
                @Override
                public void onItemClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
                    Intent intent = new Intent(getActivity(), HistoryActivity.class);
                    // position indexes the shared list, so the tapped video goes to
                    // HistoryActivity under "info".
                    intent.putExtra("info", videoHisList.get(position));
                    startActivity(intent);
                }
            });
            videoList.setAdapter(videoHistoryAdapter);
        } else {
            videoHistoryAdapter.notifyDataSetChanged();
        }
    }


    private void getWatcherCount() {
        Call call = ApiClient.getInstance().getLiveWatcherCount();
        call.enqueue(new UICallBack() {
            @Override
            public void onFailureUI(Call call, Exception e) {}

            @Override
            public void onResponseUI(Call call, String result) {
                if(timesTv != null) {
                    LiveCountBean liveCountBean = new Gson().fromJson(result, LiveCountBean.class);
                    // The number from the response's data replaces the counter text.
                    timesTv.setText(liveCountBean.getData().getNum());
                }
            }
        });

        this.callList.add(call);
    }

    /**
     * Stops both the pull-to-refresh and the load-more indicators, whichever one started the
     * request.
     */
    private void loadFinish() {
        this.mRefreshLayout.setRefreshing(false);
        this.mRefreshLayout.setLoading(false);
    }
}
