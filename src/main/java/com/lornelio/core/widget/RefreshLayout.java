package com.lornelio.core.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;

/**
 * 下拉刷新 + 上拉加载更多。子 View 为 RecyclerView 或 ListView：用户把列表滚到底部、且当前既不在
 * 刷新也不在加载时，进入加载状态并回调 OnLoadListener.onLoad，直到 setLoading(false)。
 */
public class RefreshLayout extends SwipeRefreshLayout {
    private OnRefreshListener refreshListener;
    private OnLoadListener loadListener;
    private boolean isLoading;

    public RefreshLayout(Context context) {
        super(context);
    }

    public RefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The list is hooked when it is added, from XML or from code.
     */
    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (child instanceof RecyclerView) {
            ((RecyclerView) child).addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    if (dy > 0) loadIfAtEnd(recyclerView);
                }
            });
        } else if (child instanceof AbsListView) {
            ((AbsListView) child).setOnScrollListener(new AbsListView.OnScrollListener() {
                private boolean scrolling;

                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    scrolling = scrollState != SCROLL_STATE_IDLE;
                    if (scrolling) loadIfAtEnd(view);
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    // Only scrolls by the user count; a layout pass also calls this.
                    if (scrolling) loadIfAtEnd(view);
                }
            });
        }
    }

    private void loadIfAtEnd(View list) {
        if (loadListener != null && !isLoading && !isRefreshing() && !list.canScrollVertically(1)) {
            setLoading(true);
            loadListener.onLoad();
        }
    }

    @Override
    public void setOnRefreshListener(@Nullable OnRefreshListener listener) {
        super.setOnRefreshListener(listener);
        refreshListener = listener;
    }

    public void setOnLoadListener(OnLoadListener listener) {
        loadListener = listener;
    }

    public void setLoading(boolean loading) {
        isLoading = loading;
    }

    /**
     * Shows the spinner and calls the refresh listener, as a pull by the user would. Posted, so it
     * also works before the first layout.
     */
    public void setAutoRefresh() {
        post(new Runnable() {
            @Override
            public void run() {
                setRefreshing(true);
                if (refreshListener != null) {
                    refreshListener.onRefresh();
                }
            }
        });
    }

    public interface OnLoadListener {
        void onLoad();
    }
}
