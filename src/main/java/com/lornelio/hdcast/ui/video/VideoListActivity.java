/*
 * Shows a paged list of videos. The auto-refresh and pull-to-refresh reset paging and fetch from
 * offset 0, load-more fetches from the current count, and each accepted response appends to
 * videoList and then creates or updates the adapter. loadedCount is the shared paging cursor: it
 * is sent as the "i" parameter, checked against each response's captured offset to drop stale
 * pages, and set to the list size after each accepted page. Tapping an item opens HistoryActivity
 * with that item.
 */
package com.lornelio.hdcast.ui.video;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.Gson;
import com.lornelio.core.widget.RefreshLayout;
import com.lornelio.hdcast.R;
import com.lornelio.hdcast.adapter.VideoAdapter;
import com.lornelio.hdcast.bean.MediaBean;
import com.lornelio.hdcast.http.ApiClient;
import com.lornelio.hdcast.listener.OnRecyclerItemClickListener;
import com.lornelio.hdcast.listener.UICallBack;
import com.lornelio.hdcast.ui.base.MyAppActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * 视频播放专辑列表
 */
public class VideoListActivity extends MyAppActivity {

    private RecyclerView videoAlbumRv;

    private VideoAdapter adapter;
    private RefreshLayout mRefreshLayout;
    private ArrayList<MediaBean.DataBean> videoList = new ArrayList<>();
    /**
     * Passed to VideoAdapter; comes from the intent and falls back to 1080 when the extra is
     * absent.
     */
    private int screenWidth;
    /**
     * Number of items held and the offset of the next page; 0 means the next accepted response
     * replaces the list rather than extending it.
     */
    private int loadedCount;


    @Override
    protected void initUI() {
        videoAlbumRv = findViewById(R.id.aval_rv);
        mRefreshLayout = findViewById(R.id.common_list_refreshLayout1);
        // The anonymous subclass only delegates to super, so it lays items out like a plain
        // vertical LinearLayoutManager.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext()) {
            @Override
            public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
                super.onLayoutChildren(recycler, state);
            }
        };
        videoAlbumRv.setLayoutManager(layoutManager);
    }

    /**
     * Setting loadedCount to 0 makes the response clear the list. Dropping the adapter makes
     * showVideoList build a new one and set it on the RecyclerView again; until then the attached
     * one, which shows videoList, is told that the list is empty.
     */
    public void refreshData(){
        loadedCount = 0;
        if(adapter != null) {
            adapter = null;
        }
        videoList.clear();
        if (videoAlbumRv.getAdapter() != null) {
            videoAlbumRv.getAdapter().notifyDataSetChanged();
        }
        getVideoData();
    }

    public void getVideoData(){
        Map<String, Object> map = new HashMap<>();
        map.put("i", loadedCount);
        // Captured so the callback can tell whether the cursor moved after this request was sent.
        // For example, two load-mores sent at 20: the first answer sets loadedCount to 40, so the
        // second sees 20 != 40 and is dropped.
        final int offset = loadedCount;
        Call call = ApiClient.getInstance().getVideos(map);
        call.enqueue(new UICallBack() {
            @Override
            public void onFailureUI(Call call, Exception e) {
                loadFinish();
                showToast(e.getMessage());
            }

            @Override
            public void onResponseUI(Call call, String json) {
                // A page asked for before a refresh no longer follows the list; the refresh's own
                // answer ends the indicators.
                if (offset != loadedCount) {
                    return;
                }
                MediaBean mb = new Gson().fromJson(json, MediaBean.class);
                loadFinish();
                if(loadedCount == 0) {
                    videoList.clear();
                }
                videoList.addAll(mb.getData());
                loadedCount = videoList.size();
                showVideoList();
            }
        });
        // Registered in the base class's callList together with the other requests this activity
        // sends.
        callList.add(call);
    }

    @Override
    protected void initData() {
        screenWidth = getIntent().getIntExtra("screenWidth", 1080);
        setCurrentTitle("视频");
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshData();
            }
        });

        mRefreshLayout.setAutoRefresh();

        mRefreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                getVideoData();
            }
        });
    }

    /**
     * Clears both indicators because this one method ends both refreshes and load-mores.
     */
    private void loadFinish() {
        mRefreshLayout.setRefreshing(false);
        mRefreshLayout.setLoading(false);
    }

    /**
     * The adapter holds the same videoList object, so later pages only need notifyDataSetChanged.
     * After refreshData nulls the field, the next response builds a fresh adapter and sets it on
     * the RecyclerView.
     */
    private void showVideoList() {
        if (adapter == null) {
            adapter = new VideoAdapter(getContext(), videoList, screenWidth);
            adapter.setOnItemClickListener(new OnRecyclerItemClickListener() {
                @Override
                public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                    Intent intent = new Intent(getActivity(), HistoryActivity.class);
                    // position indexes videoList directly, which works because the adapter was
                    // given this same list.
                    intent.putExtra("info", videoList.get(position));
                    startActivity(intent);
                }
            });
            videoAlbumRv.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }

    }

    @Override
    protected int getContentView() {
        return R.layout.activity_video_album_list;
    }
}
