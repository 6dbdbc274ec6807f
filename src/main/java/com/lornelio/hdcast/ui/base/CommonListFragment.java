/*
 * Provides a pull-to-refresh list screen built on the lazy fragment base. initView shows one of
 * two refresh layouts, for a ListView or a RecyclerView depending on isUseListView, and points
 * mRefreshLayout at it. A pull calls the subclass's refreshData, which should end with
 * refreshFinish. An automatic refresh starts from onActivityCreated when no visibility hint
 * arrived, or from loadData.
 */
package com.lornelio.hdcast.ui.base;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.lornelio.core.widget.RefreshLayout;
import com.lornelio.hdcast.R;
import com.lornelio.hdcast.utils.ViewFindUtils;

/**
 * 带刷新功能的 ListView 展示
 */

@SuppressLint("ValidFragment")
public abstract class CommonListFragment extends MyAppLazyFragment {
    /**
     * Becomes true on the first setUserVisibleHint call, as happens in a ViewPager, and is never
     * reset.
     */
    private boolean isLazy;

    private FrameLayout topContainer;

    protected RefreshLayout mRefreshLayout;

    protected ListView mListView;

    protected RecyclerView mRecyclerView;

    /**
     * Both layouts exist in the inflated view; only the one chosen in initView is shown and driven
     * through mRefreshLayout.
     */
    private RefreshLayout mRecyclerRefreshLayout;
    private RefreshLayout mListRefreshLayout;

    /**
     * 设置是否使用ListView，默认为false使用RecyclerView
     */
    public boolean isUseListView() {
        return false;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.common_list_ui;
    }

    @Override
    public void initView(View root, Bundle savedInstanceState) {
        topContainer = ViewFindUtils.find(root, R.id.common_list_topContainer);
        mRecyclerRefreshLayout = ViewFindUtils.find(root, R.id.common_list_refreshLayout1);
        mListRefreshLayout = ViewFindUtils.find(root, R.id.common_list_refreshLayout2);

        // The override only calls super, so this acts as a plain vertical LinearLayoutManager.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext()) {
            @Override
            public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
                super.onLayoutChildren(recycler, state);
            }
        };

        // Only the chosen list widget is looked up, so the other field (mListView or
        // mRecyclerView) stays null.
        if (isUseListView()) { //使用listView
            mListView = ViewFindUtils.find(root, R.id.common_list_listView);
            mRecyclerRefreshLayout.setVisibility(View.GONE);
            mListRefreshLayout.setVisibility(View.VISIBLE);

            mRefreshLayout = mListRefreshLayout;
        } else { //使用RecyclerView
            mRecyclerView = ViewFindUtils.find(root, R.id.common_list_recyclerView);
            mRecyclerView.setLayoutManager(linearLayoutManager);
            mRecyclerRefreshLayout.setVisibility(View.VISIBLE);
            mListRefreshLayout.setVisibility(View.GONE);

            mRefreshLayout = mRecyclerRefreshLayout;
        }

        mRefreshLayout.setColorSchemeColors(ContextCompat.getColor(getContext(), R.color.colorPrimary));

        // Every pull gesture calls refreshData.
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshData();
            }
        });
    }

    public abstract void refreshData();

    private Animator mAnimator;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isLazy = true;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // A fragment that never got a visibility hint starts its refresh here. One that got a hint
        // is left to the loadData path, so the same fragment does not refresh twice.
        super.onActivityCreated(savedInstanceState);

        //懒加载预防第一次进入mRefreshView已经被visibility
        if (!isLazy)
            mRefreshLayout.setAutoRefresh();
    }

    @Override
    public void loadData() {
        // Triggers the refresh animation on the active layout.
        mRefreshLayout.setAutoRefresh();
    }

    /**
     * 添加View到顶部容器
     */
    public void addView2Top(View v) {
        topContainer.addView(v);
    }

    /**
     * Clears both the pull-refresh spinner and the loading state.
     */
    public void refreshFinish() {
        mRefreshLayout.setRefreshing(false);
        mRefreshLayout.setLoading(false);
    }
}
