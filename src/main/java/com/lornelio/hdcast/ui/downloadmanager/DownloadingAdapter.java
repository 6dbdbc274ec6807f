/*
 * Shows the downloads still in progress as list rows and keeps each row current from download
 * events. When a row is bound, its views are filled from the item and a new RxBus subscriber is
 * registered under the item's id. That subscriber updates the row's views and copies the status
 * into the bound item, which the row's click handler then reads to choose between pausing and
 * resuming. When a download finishes or fails, the item is taken out of the adapter's data and its
 * subscriber is disposed. The host calls cancelSubscribe() to dispose every stored subscriber.
 */
package com.lornelio.hdcast.ui.downloadmanager;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lornelio.core.widget.CircleImageView;
import com.lornelio.hdcast.R;
import com.lornelio.hdcast.bean.MediaBean;
import com.lornelio.hdcast.download.DownloadStatus;
import com.lornelio.hdcast.download.OSSTaskManager;
import com.lornelio.hdcast.event.SpaceUsageEvent;
import com.lornelio.hdcast.rx.RxBus;
import com.lornelio.hdcast.utils.CommonUtil;
import com.lornelio.hdcast.utils.ImageLoadUtil;
import com.lornelio.hdcast.utils.ViewFindUtils;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DownloadingAdapter extends CommonAdapter<MediaBean.DataBean> {
    /**
     * Holds the latest subscriber for each item id. Binding the same id again replaces the entry,
     * so there is at most one entry per id.
     */
    private Map<String,Disposable> disposableMap = new HashMap<>();

    public DownloadingAdapter(Context context, List<MediaBean.DataBean> datas) {
        super(context, R.layout.item_download_loading, datas);
    }

    @Override
    protected void convert(ViewHolder holder, final MediaBean.DataBean dataBean, int position) {
        // The subscriber below captures this holder's views. Keeping the holder out of recycling
        // stops those views being reused for another item while the subscriber still writes to
        // them.
        holder.setIsRecyclable(false);
        CircleImageView circleImageView = ViewFindUtils.find(holder.getConvertView(),R.id.circleImageView);
        // Items with no ossMP3Key get the small image URL; the others get the full image URL.
        if (dataBean.getOssMP3Key() == null) {
            ImageLoadUtil.load(mContext, dataBean.getMinImgUrl(), circleImageView);
        } else {
            ImageLoadUtil.load(mContext, dataBean.getImgUrl(), circleImageView);
        }
        holder.setText(R.id.titleTv, dataBean.getTitle());
        holder.setText(R.id.subTitleTv, dataBean.getContent());
        holder.setText(R.id.playTimesTv, dataBean.getPlayTimes());
        // The duration is converted to an Integer before it is formatted as a time.
        holder.setText(R.id.allTimeTv, CommonUtil.secToTime(Integer.valueOf(dataBean.getDuration())));
        // Keeps the first ten characters of createTime. A shorter string makes substring throw
        // StringIndexOutOfBoundsException.
        holder.setText(R.id.createTimeTv, dataBean.getCreateTime().substring(0,10));
        final ImageView downloadStatusImg = ViewFindUtils.find(holder.getConvertView(),R.id.pauseOrStart);
        final TextView downloadStatusTv = ViewFindUtils.find(holder.getConvertView(),R.id.pauseOrStartTv);
        final ProgressBar progressBar = ViewFindUtils.find(holder.getConvertView(),R.id.downloadProgress);
        final TextView progressTv = ViewFindUtils.find(holder.getConvertView(),R.id.progressTv);

        // START is downloading, PAUSE and WAIT are waiting. Any other value leaves the layout's
        // image and text unchanged.
        if (dataBean.getDownloadStatus() == DownloadStatus.START) {
            downloadStatusImg.setImageResource(R.drawable.ic_download_stop);
            downloadStatusTv.setText("正在下载");
        } else if (dataBean.getDownloadStatus() == DownloadStatus.PAUSE) {
            downloadStatusImg.setImageResource(R.drawable.ic_download_wait);
            downloadStatusTv.setText("等待下载");
        } else if (dataBean.getDownloadStatus() == DownloadStatus.WAIT) {
            downloadStatusImg.setImageResource(R.drawable.ic_download_wait);
            downloadStatusTv.setText("等待下载");
        }

        progressBar.setProgress(dataBean.getDownloadProgress());
        // Byte counts become whole megabytes by integer division, so 5,767,168 bytes shows as 5.
        // The media size only has its fraction dropped, so 12.8 shows as 12.
        progressTv.setText(dataBean.getDownloadLength() / 1024 / 1024 + "M/" + Float.valueOf(dataBean.getMediaSize()).intValue() + "M");

        // Every DataBean posted on RxBus reaches every row's subscriber. Events are handled on the
        // main thread so the views can be updated. A row bound again drops its earlier subscriber,
        // after the events already queued for that one are handled.
        final Disposable earlier = disposableMap.get(dataBean.getId());
        Disposable disposable = RxBus.getInstance().toObservable(MediaBean.DataBean.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<MediaBean.DataBean>() {
                    @Override
                    public void accept(@NonNull MediaBean.DataBean data) throws Exception {
                        if (data.getId().equals(dataBean.getId())) {  //判断是否属于该adapter的任务
                            final int downloadStatus = data.getDownloadStatus();
                            // Copying the status into the bound item is what lets the click
                            // handler below act on the latest state and not the state at bind
                            // time.
                            dataBean.setDownloadStatus(downloadStatus);
                            progressBar.setProgress(data.getDownloadProgress());
                            // During updates, the total comes from the event's contentLength in
                            // bytes, not from mediaSize as at bind time. WAIT, or any status not
                            // tested below, only updates the stored status and the progress.
                            progressTv.setText(data.getDownloadLength() / 1024 / 1024 + "M/" + data.getContentLength() / 1024 / 1024 + "M");
                            if (downloadStatus == DownloadStatus.START) {
                                downloadStatusImg.setImageResource(R.drawable.ic_download_stop);
                                downloadStatusTv.setText("正在下载");
                            } else if (downloadStatus == DownloadStatus.PAUSE) {
                                downloadStatusImg.setImageResource(R.drawable.ic_download_wait);
                                downloadStatusTv.setText("等待下载");
                            } else if (downloadStatus == DownloadStatus.ERROR) {
                                //下载失败
                                downloadStatusImg.setImageResource(R.drawable.ic_download_start);
                                downloadStatusTv.setText("下载失败");
                                // Searches by id because positions may have shifted since binding.
                                // It stops at the first match, so the index shift after remove()
                                // never matters.
                                for (int i = 0; i < mDatas.size(); i++) {  //删除该失败的音频
                                    if (mDatas.get(i).getId().equals(dataBean.getId())){
                                        mDatas.remove(i);
                                        notifyDataSetChanged();  //刷新列表
                                        break;
                                    }
                                }
                                // After a terminal state this row takes no more events. The map
                                // entry stays, but it is disposed.
                                cancelSubscribe(dataBean.getId());
                            } else if (downloadStatus == DownloadStatus.FINISH) {
                                downloadStatusTv.setText("下载完成");
                                for (int i = 0; i < mDatas.size(); i++) {  //删除列表
                                    if (mDatas.get(i).getId().equals(dataBean.getId())){
                                        mDatas.remove(i);
                                        notifyDataSetChanged();  //刷新列表
                                        break;
                                    }
                                }
                                cancelSubscribe(dataBean.getId());
                                // Finishing a download changes storage use, so SpaceUsageEvent
                                // subscribers on RxBus are told to refresh.
                                RxBus.getInstance().post(new SpaceUsageEvent());
                            }
                        }

                    }
                });
        // Replaces any earlier entry for this id. The earlier subscriber is still disposed below,
        // because it is no longer reachable through the map.
        disposableMap.put(dataBean.getId(), disposable);
        if (earlier != null) {
            AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
                @Override
                public void run() {
                    earlier.dispose();
                }
            });
        }

        holder.getConvertView().setOnClickListener(new View.OnClickListener() {   //只允许暂停和继续
            @Override
            public void onClick(View v) {
                // PAUSE or WAIT resumes the task and START pauses it through cancelTask; any other
                // status ignores the click.
                if(dataBean.getDownloadStatus() == DownloadStatus.PAUSE ||
                        dataBean.getDownloadStatus() == DownloadStatus.WAIT){
                    OSSTaskManager.getInstance().resumeTask(dataBean);
                }else if(dataBean.getDownloadStatus() == DownloadStatus.START){
                    OSSTaskManager.getInstance().cancelTask(dataBean);
                }
            }
        });
    }

    /**
     * Disposes the subscriber for one id if there is one. An unknown id does nothing.
     */
    private void cancelSubscribe(String id){
        if(disposableMap.get(id) != null){
            disposableMap.get(id).dispose();
        }
    }

    /**
     * Disposes every stored subscriber, including any already disposed by cancelSubscribe(id). The
     * map keeps its entries.
     */
    public void cancelSubscribe(){
        for(String key : disposableMap.keySet()){
            disposableMap.get(key).dispose();
        }
    }

}
