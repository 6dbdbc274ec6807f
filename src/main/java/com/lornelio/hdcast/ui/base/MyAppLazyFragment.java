/*
 * Delays loadData until the fragment is both visible and past onActivityCreated, then runs it only
 * once unless the caller forces a reload.
 */
package com.lornelio.hdcast.ui.base;

import android.os.Bundle;
import android.support.annotation.Nullable;

/**
 * Fragment数据懒加载
 */
public abstract class MyAppLazyFragment extends MyAppFragment {

    /* 是否可见 */
    protected boolean isVisibleToUser;
    /* 是否已经初始化数据 */
    protected boolean isDataInitiated;
    /* 是否已经ViewCreated */
    private boolean isViewCreated;

    /**
     * 设置是否可见
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        prepareLoadData();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        isViewCreated = true;
        prepareLoadData();
    }

    /* 准备加载数据 */
    public boolean prepareLoadData() {
        return prepareLoadData(false);
    }

    /* 准备加载数据 */
    public boolean prepareLoadData(boolean forceUpdate) {
        // The load fires on whichever comes second, setUserVisibleHint(true) or onActivityCreated.
        // For example, a hint that arrives before creation returns false, and the later
        // onActivityCreated then loads. forceUpdate skips only the once-only check, not the
        // visibility or creation checks.
        if (isVisibleToUser && isViewCreated && (!isDataInitiated || forceUpdate)) {
            loadData();
            isDataInitiated = true;
            return true;
        }
        return false;
    }

    /* 加载并处理数据 */
    public abstract void loadData();
}
