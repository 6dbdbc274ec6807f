/*
 * Lists finished downloads grouped by album. It reads the finished media items from
 * OSSTaskManager, makes a one-item row per item, folds rows with the same album id together and
 * shows them in a RecyclerView. The rebuild runs at view setup and again on each SpaceUsageEvent
 * delivered on the main thread. Tapping a row opens a detail screen with that album's items, and
 * the adapter's delete callback asks OSSTaskManager to delete every item of that album.
 */
package com.lornelio.hdcast.ui.downloadmanager;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.lornelio.hdcast.R;
import com.lornelio.hdcast.bean.MediaBean;
import com.lornelio.hdcast.download.OSSTaskManager;
import com.lornelio.hdcast.event.SpaceUsageEvent;
import com.lornelio.hdcast.listener.OnRecyclerItemClickListener;
import com.lornelio.hdcast.rx.RxBus;
import com.lornelio.hdcast.ui.base.ContainerActivity;
import com.lornelio.hdcast.ui.base.MyAppFragment;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class DownloadFinishAlbumFragment extends MyAppFragment {

    @BindView(R.id.fg_downloadmsg_special_recyclerview)
    RecyclerView mRecyclerView;
    /**
     * Album rows shown by the adapter; cleared and refilled in place, so it stays the same list
     * object the adapter was built with.
     */
    private List<DownloadAlbumBean> downloadAlbumBeanList = new ArrayList<>();
    /**
     * Finished media items behind both the album rows and the per-album lookups on tap and delete.
     */
    private ArrayList<MediaBean.DataBean> voiceBeanList = new ArrayList<>();
    private DownloadFinishAlbumAdapter adapter;

    @Override
    public void initView(View convertView, Bundle savedInstanceState) {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        // A view made again while this fragment lives on gets the adapter it already has.
        mRecyclerView.setAdapter(adapter);

        subscribeSpaceUsageEvent();
        getDownloadRecord();
    }

    @Override
    public int getLayoutRes() {
        return R.layout.fg_downloadmanager_special;
    }

    /**
     * 获取下载记录
     */
    private void getDownloadRecord() {
        voiceBeanList.clear();
        List<MediaBean.DataBean> taskVoices = OSSTaskManager.getInstance().getFinishTaskVoices();
        voiceBeanList.addAll(taskVoices);

        // Order matters: rows are built from voiceBeanList, then merged, then shown.
        buildAlbum();
        mergeAlbum();
        showList();
    }

    /**
     * 获取专辑
     */
    private void buildAlbum() {
        downloadAlbumBeanList.clear();
        for (MediaBean.DataBean dataBean : voiceBeanList) {
            DownloadAlbumBean albumBean = new DownloadAlbumBean();
            albumBean.setAlbumId(dataBean.getAlbumId());
            albumBean.setAlbumImgUrl(dataBean.getAlbumImgUrl());
            albumBean.setAlbumName(dataBean.getAlbumTitle());
            albumBean.setTotalSize(dataBean.getMediaSize());
            // Each row starts as one item with that item's size, and mergeAlbum adds the rest.
            albumBean.setDownCount(1);
            downloadAlbumBeanList.add(albumBean);
        }
    }

    /**
     * 合并同个专辑信息
     */
    private void mergeAlbum() {
        // Each row is compared with every later row, so an album is listed once whatever the
        // order returned by getFinishTaskVoices().
        for (int i = 0; i < downloadAlbumBeanList.size(); i++) {
            DownloadAlbumBean baseAlbum = downloadAlbumBeanList.get(i);
            for (int j = i + 1; j < downloadAlbumBeanList.size(); j++) {
            DownloadAlbumBean album = downloadAlbumBeanList.get(j);
            // Example: rows A(2.5), B(1), A(3) match at i=0, j=2. A becomes count 2 with size
            // "5.5", the third row is removed, and the scan starts over, finds nothing more and
            // leaves A and B. The base row's album id must be non-null for equals.
            if(baseAlbum.getAlbumId().equals(album.getAlbumId())){
                baseAlbum.setDownCount(baseAlbum.getDownCount() + 1);
                // Sizes are stored as strings, so both are parsed as floats and the sum is turned
                // back into a string. A size that does not parse throws NumberFormatException.
                baseAlbum.setTotalSize(Float.valueOf(baseAlbum.getTotalSize()) + Float.valueOf(album.getTotalSize())+ "");
                // The removal shifts the indices, so the method starts over by recursion and
                // returns instead of going on with this loop.
                downloadAlbumBeanList.remove(j);
                mergeAlbum();
                return;
            }else{
                continue;
            }
            }

        }

    }

    /**
     * 显示列表
     */
    private void showList() {
        if (adapter == null) {
            // Built once with downloadAlbumBeanList itself; later calls only notify it, because
            // that list was refilled in place.
            adapter = new DownloadFinishAlbumAdapter(getContext(), downloadAlbumBeanList);
            adapter.setOnItemClickListener(new OnRecyclerItemClickListener() {
                @Override
                public void onItemClick(View view, RecyclerView.ViewHolder vh, int position) {
                    // position indexes downloadAlbumBeanList, so the adapter's rows and this list
                    // must stay in step.
                    String id = downloadAlbumBeanList.get(position).getAlbumId();
                    ArrayList<MediaBean.DataBean> list = new ArrayList<>();
                    // Collects every finished item of the tapped album, in voiceBeanList order,
                    // for the detail screen.
                    for (MediaBean.DataBean b : voiceBeanList) {
                        if (b.getAlbumId().equals(id))
                            list.add(b);
                    }
                    ContainerActivity.startWithFragment(getContext(), "详情", new DownloadFinishAlbumDetailFragment(list));
                }
            });
            adapter.setOnDelAlbumListener(new DownloadFinishAlbumAdapter.OnDelAlbumListener() {
                @Override
                public void onDelAlbum(String albumId) {
                    delAlbumFile(albumId);
                }
            });
            mRecyclerView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Only asks OSSTaskManager to delete each matching item. Neither list changes here, so the
     * screen updates only when getDownloadRecord runs again.
     */
    private void delAlbumFile(String id) {
        for (MediaBean.DataBean bean : voiceBeanList) {
            if (bean.getAlbumId().equals(id)) {
                OSSTaskManager.getInstance().delTask(bean);
            }
        }
    }

    /**
     * 空间使用情况监听
     */
    private void subscribeSpaceUsageEvent() {
        // Delivered on the main thread because the handler touches the adapter; the Disposable
        // goes into the inherited mDisposableList.
        Disposable mDisposable = RxBus.getInstance().toObservable(SpaceUsageEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<SpaceUsageEvent>() {
                    @Override
                    public void accept(@NonNull SpaceUsageEvent spaceUsageEvent) throws Exception {
                        getDownloadRecord();
                    }
                });
        mDisposableList.add(mDisposable);
    }
}
