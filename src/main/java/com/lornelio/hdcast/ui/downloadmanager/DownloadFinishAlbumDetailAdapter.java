/*
 * Adapter for the downloaded items of one album. It treats an item with no OSS MP3 key as video
 * and any other item as audio. The type chooses the image field and the click action: a video
 * opens the local video screen with the bean as the info extra, and an audio item starts the play
 * service and then the player screen. The delete button removes the download task and then the
 * row.
 */
package com.lornelio.hdcast.ui.downloadmanager;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.lornelio.core.widget.CircleImageView;
import com.lornelio.hdcast.R;
import com.lornelio.hdcast.bean.MediaBean;
import com.lornelio.hdcast.download.OSSTaskManager;
import com.lornelio.hdcast.service.PlayService;
import com.lornelio.hdcast.ui.player.PlayActivity;
import com.lornelio.hdcast.ui.video.LocalVideoActivity;
import com.lornelio.hdcast.utils.CommonUtil;
import com.lornelio.hdcast.utils.ImageLoadUtil;
import com.lornelio.hdcast.utils.ViewFindUtils;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class DownloadFinishAlbumDetailAdapter extends CommonAdapter<MediaBean.DataBean> {
    public DownloadFinishAlbumDetailAdapter(Context context, List<MediaBean.DataBean> list) {
        super(context, R.layout.item_downfinish_album_deail, list);
    }

    @Override
    protected void convert(ViewHolder viewHolder, final MediaBean.DataBean dataBean, final int position) {
        final CircleImageView circleImageView = ViewFindUtils.find(viewHolder.getConvertView(), R.id.img);
        // Video items show the small image; audio items show the full image.
        if (dataBean.getOssMP3Key() == null) {
            ImageLoadUtil.load(mContext, dataBean.getMinImgUrl(), circleImageView);
        } else {
            ImageLoadUtil.load(mContext, dataBean.getImgUrl(), circleImageView);
        }

        viewHolder.setText(R.id.titleTv, dataBean.getTitle());
        // duration must be a decimal integer string; anything else makes Integer.valueOf throw
        // NumberFormatException, and binding the row fails.
        viewHolder.setText(R.id.allTimeTv, CommonUtil.secToTime(Integer.valueOf(dataBean.getDuration())));
        viewHolder.setText(R.id.sizeTv, dataBean.getMediaSize() + "M");
        viewHolder.setOnClickListener(R.id.delBtn, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The task is deleted before the row. indexOf matches by equals, so a result of -1
                // skips the row removal even though the task deletion above has already run.
                OSSTaskManager.getInstance().delTask(dataBean);
                // the bound position goes stale after earlier removals, so look the item up
                int index = mDatas.indexOf(dataBean);
                if (index >= 0) {
                    mDatas.remove(index);
                    notifyItemRemoved(index);
                }
            }
        });
        viewHolder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dataBean.getOssMP3Key() == null) {
                    Intent intent = new Intent(mContext, LocalVideoActivity.class);
                    intent.putExtra("info", dataBean);
                    mContext.startActivity(intent);
                } else {
                    // Playback starts before the player screen opens, and the row image is passed
                    // to startByAnimation.
                    PlayService.playVoice(mContext, dataBean);
                    PlayActivity.startByAnimation(mContext, circleImageView);
                }
            }
        });
    }

}
