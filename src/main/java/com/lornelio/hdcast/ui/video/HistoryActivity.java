/*
 * Plays one video from an album and lists the album's other videos below it, ten per request. The
 * chosen MediaBean.DataBean arrives as the "info" extra. initUIBase fills the header from it, and
 * initPlayToken records a play, fetches the play URL and passes it to setPlaySource, flagged when
 * the video is among OSSTaskManager's finished downloads. Tapping another list item replaces
 * videoBeanInfo and runs those two steps again. A banner image covers the video area until the
 * player's first frame.
 */
package com.lornelio.hdcast.ui.video;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aliyun.vodplayerview.utils.NetWatchdog;
import com.aliyun.vodplayerview.utils.ScreenUtils;
import com.google.gson.Gson;
import com.lornelio.core.dialog.DialogHelper;
import com.lornelio.core.widget.RefreshLayout;
import com.lornelio.hdcast.R;
import com.lornelio.hdcast.adapter.VideoHistoryAdapter;
import com.lornelio.hdcast.bean.MediaBean;
import com.lornelio.hdcast.bean.VideoUrlBean;
import com.lornelio.hdcast.download.OSSTaskManager;
import com.lornelio.hdcast.http.ApiClient;
import com.lornelio.hdcast.listener.OnRecyclerItemClickListener;
import com.lornelio.hdcast.listener.UICallBack;
import com.lornelio.hdcast.utils.ImageLoadUtil;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class HistoryActivity extends VideoBaseActivity {

    private RecyclerView videoList;
    private TextView titleTv;
    private TextView timesTv;
    private TextView contentTv;
    private ImageView headIv;
    private LinearLayout infoLayout;

    private ImageView topBanner;
    private ImageView backBtn;
    private ImageView selfShareBtn;
    private RelativeLayout topImageLayout;

    private MediaBean.DataBean videoBeanInfo;
    private RefreshLayout mRefreshLayout;
    private ArrayList<MediaBean.DataBean> videoHisList = new ArrayList<>();
    private VideoHistoryAdapter videoHistoryAdapter;
    /**
     * Number of list items loaded so far. It is sent as the "i" offset of the next page and is
     * also used to recognise stale answers.
     */
    private int count;
    /**
     * Snapshot of finished downloads, rebuilt in initUIBase and searched by isDownload.
     */
    private ArrayList<MediaBean.DataBean> downLoadList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_live);

        init();
        initUIBase();
        initList();
        initPlayToken();
    }

    private void init() {
        isLiveUI(false);
        // Every later step dereferences this object, so the activity needs the extra to be
        // present.
        videoBeanInfo = (MediaBean.DataBean) getIntent().getSerializableExtra("info");
        headIv = findViewById(R.id.al_head_iv);
        topImageLayout = findViewById(R.id.al_default_iv_layout);
        backBtn = findViewById(R.id.al_back_btn);
        titleTv = findViewById(R.id.al_title_tv);
        timesTv = findViewById(R.id.al_play_times);
        contentTv = findViewById(R.id.al_content_tv);
        infoLayout = findViewById(R.id.al_info_layout);
        infoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HistoryActivity.this, VideoIntroductionActivity.class);
                intent.putExtra("info", videoBeanInfo);
                startActivity(intent);
            }
        });
        downloadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // On a 4G connection the user must confirm first. Both branches start the same
                // download task and notify the server.
                if (NetWatchdog.is4GConnected(HistoryActivity.this)) {
                    new DialogHelper(HistoryActivity.this)
                            .setTitle("温馨提示")
                            .setMsg("现在4G网络，是否继续下载?")
                            .setLeftBtn("取消", null).setRightBtn("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            OSSTaskManager.getInstance().startTask(videoBeanInfo);
                            noticeDownload();
                        }
                    }).show();
                } else {
                    OSSTaskManager.getInstance().startTask(videoBeanInfo);
                    noticeDownload();
                }
            }
        });

        topBanner = findViewById(R.id.al_top_banner);
        ViewGroup.LayoutParams params = topBanner.getLayoutParams();
        int width = ScreenUtils.getWidth(this);
        // Sets a 16:9 height from the screen width. For example, a width of 1080 gives 607.5,
        // which the cast truncates to 607.
        params.height = (int) (width * 9.0f / 16.0f);
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // The player stays hidden and the banner shows until MyFirstFrameListener swaps them.
        videoLayout.setVisibility(View.GONE);
        topImageLayout.setVisibility(View.VISIBLE);
        ImageLoadUtil.loadFitCenter(this, videoBeanInfo.getImgUrl(), R.drawable.video_list_default, topBanner);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        shareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareAlbum();
            }
        });

        // Both share buttons end up in shareAlbum.
        selfShareBtn = findViewById(R.id.al_share_btn);
        selfShareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareAlbum();
            }
        });
    }

    private void shareAlbum() {
        // Without video info, no share sheet is opened.
        if (videoBeanInfo != null) {
            // The share link is a fixed prefix followed by the video id.
            String shareUrl = "http://video-share.example/api/share/video/" + videoBeanInfo.getId();

            showShareUI(videoBeanInfo.getTitle(), videoBeanInfo.getContent(), videoBeanInfo.getImgUrl(), shareUrl);
        }
    }


    private void noticeDownload() {
        // The server's answer is ignored, and only a failure is shown as a toast.
        Call call = ApiClient.getInstance().noticeVideoDownload(videoBeanInfo.getId());
        call.enqueue(new UICallBack() {
            @Override
            public void onFailureUI(Call call, Exception e) {
                showToast(e.getMessage());
            }

            @Override
            public void onResponseUI(Call call, String json) {
            }
        });
        callList.add(call);
    }

    private void initUIBase() {
        // Clearing first keeps repeated calls, one per tapped item, from stacking duplicates.
        downLoadList.clear();
        downLoadList.addAll(OSSTaskManager.getInstance().getFinishTaskVoices());
        // A new listener is bound to this activity on every call, so the first frame of each newly
        // chosen video swaps the banner out again.
        aliyunVodPlayer.setOnFirstFrameStartListener(new MyFirstFrameListener(this));
        ImageLoadUtil.load(this, videoBeanInfo.getImgUrl(), headIv);
        titleTv.setText(videoBeanInfo.getTitle());
        timesTv.setText(videoBeanInfo.getPlayTimes());
        contentTv.setText(videoBeanInfo.getContent());
    }

    private void initList() {
        videoList = findViewById(R.id.al_rv);
        mRefreshLayout = findViewById(R.id.common_list_refreshLayout1);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext()) {
            @Override
            public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
                super.onLayoutChildren(recycler, state);
            }
        };
        videoList.setLayoutManager(layoutManager);

        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Nulling the adapter makes showHistoryList build and attach a fresh one; the
                // attached one, which shows videoHisList, is told it is empty. Resetting count
                // restarts paging at offset 0.
                videoHistoryAdapter = null;
                videoHisList.clear();
                if (videoList.getAdapter() != null) videoList.getAdapter().notifyDataSetChanged();
                count = 0;
                getHistoryVideoList();
            }
        });
        mRefreshLayout.setAutoRefresh();
        // Loading more reuses the current count as the offset, so each request asks for the page
        // after what is already shown.
        mRefreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                getHistoryVideoList();
            }
        });
    }

    private static class MyFirstFrameListener extends VideoBaseActivity.MyFirstFrameListener {

        /**
         * The player holds this listener, and the weak reference keeps it from holding the
         * activity in memory.
         */
        private WeakReference<HistoryActivity> activityWeakReference;

        public MyFirstFrameListener(HistoryActivity activity) {
            super(activity);
            activityWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void onFirstFrameStart() {
            super.onFirstFrameStart();

            HistoryActivity activity = activityWeakReference.get();
            // The activity may already have been collected
            if (activity == null) {
                return;
            }
            activity.topImageLayout.setVisibility(View.GONE);
            activity.videoLayout.setVisibility(View.VISIBLE);
        }
    }

    private void initPlayToken() {
        createPlayHistory(videoBeanInfo.getId());
        // The flag is taken before the request, so the answer uses the download state as it was
        // when asked.
        final boolean isDownload = isDownload();
        Call call = ApiClient.getInstance().getPlayUrl(videoBeanInfo.getOssMP4Key());
        call.enqueue(new UICallBack() {
            @Override
            public void onFailureUI(Call call, Exception e) {
                showToast(e.getMessage());
            }

            @Override
            public void onResponseUI(Call call, String json) {
                initPlay(json, isDownload);
            }
        });
        callList.add(call);
    }

    /**
     * Returns true when any finished download has the same id as the current video, and false for
     * an empty list.
     */
    private boolean isDownload() {
        boolean isLoad = false;
        if (downLoadList.size() == 0) {
            return isLoad;
        } else {
            for (MediaBean.DataBean bean : downLoadList) {
                if (bean.getId().equals(videoBeanInfo.getId())) {
                    isLoad = true;
                }
            }
            return isLoad;
        }
    }

    private void initPlay(String json, boolean isDownload) {
        // An empty body leaves the player untouched.
        if (TextUtils.isEmpty(json)) return;
        VideoUrlBean bean = new Gson().fromJson(json, VideoUrlBean.class);
        // Playback resumes at the position stored on the bean.
        setPlaySource(bean, isDownload, videoBeanInfo, videoBeanInfo.getCurrentVideoPosition());
    }

    /**
     * Both results are ignored; the body is closed, which frees the connection. Unlike the other
     * requests, this call is not added to callList.
     */
    private void createPlayHistory(String id) {
        Call call = ApiClient.getInstance().videoPlay(id);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                response.close();
            }
        });
    }

    private void getHistoryVideoList() {
        Map<String, Object> map = new HashMap<>();
        map.put("albumId", videoBeanInfo.getAlbumId());
        map.put("i", count);
        map.put("size", 10);
        // The offset is captured for the callback. For example, after two pages count is 20 and
        // i=20 is requested. If a refresh resets count to 0 before the answer arrives, then 20 !=
        // 0 and that page is dropped.
        final int offset = count;
        Call call = ApiClient.getInstance().getVideos(map);
        call.enqueue(new UICallBack() {
            @Override
            public void onFailureUI(Call call, Exception e) {
                // Failures end the indicators even for a stale request, since no newer answer is
                // guaranteed to follow.
                loadFinish();
                showToast(e.getMessage());
            }

            @Override
            public void onResponseUI(Call call, String json) {
                // A page asked for before a refresh no longer follows the list; the refresh's own
                // answer ends the indicators.
                if (offset != count) return;
                loadFinish();
                showHistoryList(json);
            }
        });
        callList.add(call);
    }

    private void showHistoryList(String json) {
        if (TextUtils.isEmpty(json)) return;
        MediaBean bean = new Gson().fromJson(json, MediaBean.class);
        // Pages are appended. A page of 10 after a first page of 10 makes count 20, and a short
        // page advances count only by the items it held.
        videoHisList.addAll(bean.getData());
        count = videoHisList.size();
        // The adapter shares videoHisList itself, so it is built once per refresh, and later pages
        // only need a change notification.
        if (videoHistoryAdapter == null) {
            videoHistoryAdapter = new VideoHistoryAdapter(this, videoHisList);
            videoHistoryAdapter.setOnItemClickListener(new OnRecyclerItemClickListener() {
                @Override
                public void onItemClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
                    // Tapping the video that is already playing does nothing.
                    if (videoBeanInfo.getId().equals(videoHisList.get(position).getId()))
                        return;
                    videoBeanInfo = videoHisList.get(position);

                    // Rebuilds the header and download snapshot for the new video before
                    // requesting its play URL.
                    initUIBase();
                    initPlayToken();
                }
            });
            videoList.setAdapter(videoHistoryAdapter);
        } else {
            videoHistoryAdapter.notifyDataSetChanged();
        }
    }

    private void loadFinish() {
        // Both the pull-to-refresh and the load-more indicators are stopped, because either may
        // have started the request.
        mRefreshLayout.setRefreshing(false);
        mRefreshLayout.setLoading(false);
    }
}
