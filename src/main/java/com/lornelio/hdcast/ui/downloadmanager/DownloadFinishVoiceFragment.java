/*
 * Lists every finished download as a flat list of media items and offers a clear-all action. The
 * list is read from OSSTaskManager at view setup and again on each SpaceUsageEvent delivered on
 * the main thread. The clear-all button confirms with a dialog, then asks OSSTaskManager to delete
 * each listed item.
 */
package com.lornelio.hdcast.ui.downloadmanager;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.lornelio.core.dialog.DialogHelper;
import com.lornelio.hdcast.R;
import com.lornelio.hdcast.bean.MediaBean;
import com.lornelio.hdcast.download.OSSTaskManager;
import com.lornelio.hdcast.event.SpaceUsageEvent;
import com.lornelio.hdcast.rx.RxBus;
import com.lornelio.hdcast.ui.base.MyAppFragment;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class DownloadFinishVoiceFragment extends MyAppFragment {

    @BindView(R.id.fg_download_voice_RecyclerView)
    RecyclerView mRecyclerView;
    /**
     * Cleared and refilled in place, so it stays the same list object the adapter was built with.
     */
    private ArrayList<MediaBean.DataBean> voiceBeanList = new ArrayList<>();
    private DownloadFinishVoiceAdapter adapter;

    @Override
    public void initView(View convertView, Bundle savedInstanceState) {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        // A view made again while this fragment lives on gets the adapter it already has.
        mRecyclerView.setAdapter(adapter);

        subscribeSpaceUsageEvent();
        getDownloadFinish();
    }

    @Override
    public int getLayoutRes() {
        return R.layout.fg_downloadmanager_voice;
    }

    /**
     * 显示下载完成的
     */
    private void getDownloadFinish() {
        voiceBeanList.clear();
        List<MediaBean.DataBean> taskVoices = OSSTaskManager.getInstance().getFinishTaskVoices();
        voiceBeanList.addAll(taskVoices);

        showDownloadFinishList();
    }

    /**
     * 显示列表
     * {@link #getDownloadFinish()}
     */
    private void showDownloadFinishList() {
        // The first call builds the adapter; later calls only tell it that voiceBeanList changed.
        if (adapter == null) {
            adapter = new DownloadFinishVoiceAdapter(getContext(), voiceBeanList);
            mRecyclerView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 空间使用情况监听
     */
    private void subscribeSpaceUsageEvent() {
        // Delivered on the main thread because the handler touches the adapter; the Disposable is
        // kept in the inherited mDisposableList.
        Disposable mDisposable = RxBus.getInstance().toObservable(SpaceUsageEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<SpaceUsageEvent>() {
                    @Override
                    public void accept(@NonNull SpaceUsageEvent spaceUsageEvent) throws Exception {
                        getDownloadFinish();
                    }
                });
        mDisposableList.add(mDisposable);
    }

    /**
     * Bound to the clear-all button by the generated binding, which sends clicks through a
     * DebouncingOnClickListener.
     */
    @OnClick(R.id.delAllBtn)
    public void onViewClicked() {
        // With nothing listed, no dialog is shown.
        if(voiceBeanList.size()==0)
            return;
        new DialogHelper(getAppActivity()).setTitle("温馨提示")
                .setMsg("确认清空所有声音?")
                .setLeftBtn("取消", null)
                .setRightBtn("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        delAllFile();
                    }
                })
                .show();
    }

    /**
     * 清空声音
     */
    private void delAllFile() {
        // Deletes what voiceBeanList holds when the user confirms. The loop does not change the
        // list; it is refreshed only by getDownloadFinish.
        for(MediaBean.DataBean dataBean:voiceBeanList){
            OSSTaskManager.getInstance().delTask(dataBean);
        }

    }
}
