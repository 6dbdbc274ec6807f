/*
 * Hosts the download manager screen: a ViewPager of three child pages tied to a TabLayout, and a
 * line showing space used by download tasks and space free on storage. The starting page comes
 * from the constructor argument. The space line is worked out once at setup and again on each
 * SpaceUsageEvent delivered on the main thread.
 */
package com.lornelio.hdcast.ui.downloadmanager;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.text.format.Formatter;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.lornelio.hdcast.R;
import com.lornelio.hdcast.adapter.CommonFgPagerAdapter;
import com.lornelio.hdcast.bean.MediaBean;
import com.lornelio.hdcast.download.OSSTaskManager;
import com.lornelio.hdcast.event.SpaceUsageEvent;
import com.lornelio.hdcast.rx.RxBus;
import com.lornelio.hdcast.ui.base.MyAppFragment;
import com.lornelio.hdcast.utils.CommonUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class DownloadManagerFragment extends MyAppFragment {
    @BindView(R.id.fg_downloadmanager_tablayout)
    TabLayout mTabLayout;
    @BindView(R.id.fg_downloadmanager_viewpager)
    ViewPager mViewPager;

    @BindView(R.id.fg_downloadmanager_sizeTv)
    TextView mSizeTv;

    /**
     * Index into the page order set in addFragments: 0 albums, 1 finished items, 2 downloading.
     * The no-argument constructor leaves it at 0.
     */
    private int initPage;

    public DownloadManagerFragment() {
    }

    /**
     * Lets the caller choose which page is shown first.
     */
    public DownloadManagerFragment(int initPage) {
        this.initPage = initPage;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.fg_downloadmanagerhome;
    }

    @Override
    public void initView(View convertView, Bundle savedInstanceState) {
        addFragments();
        getDiskSize();

        subscribeSpaceUsageEvent();
    }

    /**
     * 添加
     */
    private void addFragments() {
        List<MyAppFragment> fragmentList = new ArrayList<>();
        fragmentList.add(new DownloadFinishAlbumFragment());
        fragmentList.add(new DownloadFinishVoiceFragment());
        fragmentList.add(new DownloadingFragment());

        CommonFgPagerAdapter adapter = new CommonFgPagerAdapter(getChildFragmentManager(), fragmentList);
        mViewPager.setAdapter(adapter);

        // The limit equals the page count, so every child page, with its own event subscription,
        // is kept alive while switching tabs.
        mViewPager.setOffscreenPageLimit(fragmentList.size());
        // Two listeners, one each way, keep the selected tab and the shown page in step.
        mTabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(mViewPager));
        mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mTabLayout));
        mViewPager.setCurrentItem(initPage, false);
    }

    /**
     * 获取手机和使用空间情况
     */
    private void getDiskSize() {
        float usedSize = 0;
        // Each task's size is a string in megabytes, parsed and summed as a float.
        List<MediaBean.DataBean> dataBeans = OSSTaskManager.getInstance().getTaskVoices();
        for (MediaBean.DataBean bean : dataBeans) {
            usedSize += Float.valueOf(bean.getMediaSize());
        }

        long availableSize = CommonUtil.getSDAvailableSize();

        if (mSizeTv != null) {
            // usedSize is turned from megabytes into bytes for formatFileSize; for example 12.5
            // gives 13107200 bytes. The null check covers events that arrive after the binding has
            // cleared mSizeTv.
            mSizeTv.setText("已用" + Formatter.formatFileSize(getContext(), (long) (usedSize * 1024 * 1024)) + "可用" + Formatter.formatFileSize(getContext(), availableSize));
        }
    }

    /**
     * 空间使用情况监听
     */
    private void subscribeSpaceUsageEvent() {
        Disposable mDisposable = RxBus.getInstance().toObservable(SpaceUsageEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<SpaceUsageEvent>() {
                    @Override
                    public void accept(@NonNull SpaceUsageEvent spaceUsageEvent) throws Exception {
                        getDiskSize();
                    }
                });
        mDisposableList.add(mDisposable);
    }

}
