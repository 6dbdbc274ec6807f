/*
 * Lists the downloads that are waiting or in progress, and offers pause-all/start-all and
 * clear-all buttons. initView loads the task list from OSSTaskManager into a list that the adapter
 * wraps, and it starts polling the manager. Each poll sets isAllPause and the pause button's label
 * and icon from whether anything is downloading. Button clicks act on OSSTaskManager and refresh
 * the list. Row updates come from the adapter's own subscribers, which onDestroyView disposes.
 */
package com.lornelio.hdcast.ui.downloadmanager;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.lornelio.core.dialog.DialogHelper;
import com.lornelio.core.widget.CommonTextView;
import com.lornelio.hdcast.R;
import com.lornelio.hdcast.bean.MediaBean;
import com.lornelio.hdcast.download.OSSTaskManager;
import com.lornelio.hdcast.ui.base.MyAppFragment;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 正在下载的fragment
 */
@SuppressLint("ValidFragment")
public class DownloadingFragment extends MyAppFragment {


    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.pauseAllBtn)
    CommonTextView pauseAllBtn;
    @BindView(R.id.clearAllBtn)
    CommonTextView clearAllBtn;
    private DownloadingAdapter adapter;
    /**
     * The same list object is passed to the adapter, so it is refilled in place and never
     * replaced.
     */
    private List<MediaBean.DataBean> voiceBeansList = new ArrayList<>();
    /**
     * When true, the pause button acts as start-all; when false, it acts as pause-all. Both the
     * poll and each click overwrite it.
     */
    private boolean isAllPause = true;  //第一次进入时，判断是否正在下载，有可能是暂停状态

    @Override
    public void initView(View contentView, Bundle savedInstanceState) {
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        // A view made again while this fragment lives on gets the adapter it already has.
        recyclerView.setAdapter(adapter);
        getDownloadTask();
    }

    //获取下载中的任务
    private void getDownloadTask(){
        // Clearing first means a second load does not append duplicates of the tasks already
        // shown.
        voiceBeansList.clear();
        voiceBeansList.addAll(OSSTaskManager.getInstance().getWaitTaskVoices());
        showList();
        checkStatus();
    }

    private void checkStatus(){
        // Ticks first after 200 ms and then every 700 ms, so the button can be corrected at most
        // about 700 ms after the download state changes.
        Disposable disposable = Flowable.interval(200, 700,TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(@NonNull Long aLong) throws Exception {
                        //判断是否全部暂停
                        if(OSSTaskManager.getInstance().isDownloading()){
                            isAllPause = false;
                            pauseAllBtn.setCenterTextString("全部暂停");
                            pauseAllBtn.setCenterDrawableLeft(ContextCompat.getDrawable(getContext(), R.drawable.ic_download_allpause));
                        }else{
                            isAllPause = true;
                            pauseAllBtn.setCenterTextString("全部开始");
                            pauseAllBtn.setCenterDrawableLeft(ContextCompat.getDrawable(getContext(),R.drawable.ic_download_allstart));
                        }
                    }
                });
        // Nothing in this class disposes the poll directly. It only adds it to mDisposableList.
        mDisposableList.add(disposable);
    }

    /**
     * The first call creates the adapter and attaches it. Later calls only notify it, because it
     * already wraps voiceBeansList.
     */
    private void showList(){
        //更新列表显示
        if(adapter == null){
            adapter = new DownloadingAdapter(getContext(),voiceBeansList);
            recyclerView.setAdapter(adapter);
        }else{
            adapter.notifyDataSetChanged();
        }
    }


    @OnClick({R.id.pauseAllBtn, R.id.clearAllBtn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.pauseAllBtn:
                if (voiceBeansList.size() == 0) {
                    showToast("无下载任务");
                    return;
                }
                // The label is switched at once, before the next poll. If the manager's state does
                // not follow, the next tick sets the label back.
                if (!isAllPause) {
                    //全部暂停
                    OSSTaskManager.getInstance().cancelAllTask();
                    pauseAllBtn.setCenterTextString("全部开始");
                    pauseAllBtn.setCenterDrawableLeft(ContextCompat.getDrawable(getContext(), R.drawable.ic_download_allstart));
                } else {
                    //全部开始
                    OSSTaskManager.getInstance().startAllTask();
                    pauseAllBtn.setCenterTextString("全部暂停");
                    pauseAllBtn.setCenterDrawableLeft(ContextCompat.getDrawable(getContext(), R.drawable.ic_download_allpause));
                }
                isAllPause = !isAllPause;
                // The button is disabled for 1000 ms so a second tap cannot reverse the toggle
                // before the manager catches up.
                lockPauseBtn();
                break;
            case R.id.clearAllBtn:
                if (voiceBeansList.size() == 0) {
                    showToast("无下载任务");
                    return;
                }
                //清空所有下载任务
                new DialogHelper(getAppActivity()).setTitle("温馨提示").setMsg("确认清空所有下载任务?").setLeftBtn("取消", null).setRightBtn("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Each task is deleted in the manager first. The local list is then
                        // emptied and the adapter notified once.
                        for (MediaBean.DataBean bean : voiceBeansList) {
                            OSSTaskManager.getInstance().delTask(bean);
                        }
                        voiceBeansList.clear();
                        adapter.notifyDataSetChanged();
                    }
                }).show();

                break;
        }
    }

    /**
     * Re-enables the button from a task posted on its own view after 1000 ms.
     */
    private void lockPauseBtn(){
        pauseAllBtn.setEnabled(false);
        pauseAllBtn.postDelayed(new Runnable() {
            @Override
            public void run() {
                pauseAllBtn.setEnabled(true);
            }
        },1000);
    }

    @Override
    public void onDestroyView() {
        // The adapter is kept for a later view. Only its row subscribers are disposed here.
        super.onDestroyView();
        if (adapter != null) {
            adapter.cancelSubscribe();
        }
    }

    @Override
    public int getLayoutRes() {
        return R.layout.fg_downloadmanager_loading;
    }
}
