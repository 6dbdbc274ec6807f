/*
 * Lists video albums in a RecyclerView, page by page: pull-to-refresh reloads from offset 0, and
 * load-more appends from loadedCount, the current list size. A response is dropped if loadedCount
 * changed while it was in flight. Otherwise it is parsed, appended and shown through one adapter
 * that shares videoAlbumList. Tapping an album opens LiveActivity with that album under "info".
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
import com.lornelio.hdcast.adapter.VideoAlbumHomeAdapter;
import com.lornelio.hdcast.bean.VideoAlbumBean;
import com.lornelio.hdcast.http.ApiClient;
import com.lornelio.hdcast.listener.OnRecyclerItemClickListener;
import com.lornelio.hdcast.listener.UICallBack;
import com.lornelio.hdcast.ui.base.MyAppActivity;

import java.util.ArrayList;

import okhttp3.Call;

public class VideoAlbumListActivity extends MyAppActivity {


    private RecyclerView videoAlbumRv;
    /**
     * Offset sent with each request. It equals the list size after each accepted response and is 0
     * after a refresh.
     */
    private int loadedCount;
    private RefreshLayout mRefreshLayout;
    private ArrayList<VideoAlbumBean.DataBean> videoAlbumList = new ArrayList<>();
    private VideoAlbumHomeAdapter adapter;
    /**
     * Passed to the adapter when it is built.
     */
    private int screenWidth;

    @Override
    protected int getContentView() {
        return R.layout.activity_video_album_list;
    }


    @Override
    protected void initUI() {
        this.videoAlbumRv = findViewById(R.id.aval_rv);
        this.mRefreshLayout = findViewById(R.id.common_list_refreshLayout1);

        // Only forwards onLayoutChildren to the superclass, so the list lays out as a plain
        // vertical LinearLayoutManager.
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext()) {
            @Override
            public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
                super.onLayoutChildren(recycler, state);
            }
        };
        videoAlbumRv.setLayoutManager(mLayoutManager);
    }

    /**
     * Resets the offset to 0 and drops the adapter so the next response builds a new one. The list
     * is emptied before the request is sent, and the attached adapter, which shows it, is told.
     */
    private void refreshData() {
        loadedCount = 0;
        adapter = null;
        this.videoAlbumList.clear();
        if (videoAlbumRv.getAdapter() != null) {
            videoAlbumRv.getAdapter().notifyDataSetChanged();
        }
        getVideoAlbumList();
    }


    private void getVideoAlbumList() {
        final int offset = this.loadedCount;
        // Only the offset is sent; the page length is not set here.
        Call call = ApiClient.getInstance().videoAlbumList(this.loadedCount);
        call.enqueue(new UICallBack() {
            @Override
            public void onFailureUI(Call call, Exception e) {
                loadFinish();
                // loadedCount is unchanged, so the next load-more retries the same offset. The
                // exception's message is shown as a toast.
                showToast(e.getMessage());
            }

            @Override
            public void onResponseUI(Call call, String result) {
                // A page asked for before a refresh no longer follows the list; the refresh's own
                // answer ends the indicators.
                if (offset != loadedCount) {
                    return;
                }
                Gson gson = new Gson();
                VideoAlbumBean videoAlbumBean = gson.fromJson(result, VideoAlbumBean.class);
                loadFinish();
                // For the first page the list is emptied again before the page is added. For
                // example, 12 albums returned at offset 0 set loadedCount to 12, and the next load
                // asks from 12.
                if (loadedCount == 0) {
                    videoAlbumList.clear();
                }
                videoAlbumList.addAll(videoAlbumBean.getData());
                loadedCount = videoAlbumList.size();


                showVideoAlbumList();
            }
        });

        callList.add(call);
    }

    @Override
    protected void initData() {
        // Falls back to 1080 when the caller passes no width.
        this.screenWidth = getIntent().getIntExtra("screenWidth", 1080);
        setCurrentTitle("视频专辑");

        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshData();
            }
        });

        // The listeners are set before this call, since the refresh listener is the only source of
        // the first-page request.
        mRefreshLayout.setAutoRefresh();

        mRefreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                getVideoAlbumList();
            }
        });
    }


    /**
     * Stops both indicators, whichever one started the request.
     */
    private void loadFinish() {
        mRefreshLayout.setRefreshing(false);
        mRefreshLayout.setLoading(false);
    }


    private void showVideoAlbumList() {
        // A null adapter means the first load or a refresh. The new adapter wraps videoAlbumList,
        // so later pages only need a notify.
        if (adapter == null) {
            adapter = new VideoAlbumHomeAdapter(getContext(), videoAlbumList, this.screenWidth);
            adapter.setOnItemClickListener(new OnRecyclerItemClickListener() {
                @Override
                public void onItemClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
                    Intent intent = new Intent(getActivity(), LiveActivity.class);
                    // position indexes the shared list, so the tapped album is the one passed on.
                    intent.putExtra("info", videoAlbumList.get(position));
                    startActivity(intent);
                }
            });
            videoAlbumRv.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }




}
