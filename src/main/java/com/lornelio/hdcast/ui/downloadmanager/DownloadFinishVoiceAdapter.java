/*
 * Fills each row of the finished-downloads list from a media item and wires the row's two actions.
 * An item with no OSS MP3 key is treated as video: it shows the small image, and a tap opens
 * LocalVideoActivity with the item as the "info" extra. Any other item shows the full image, and a
 * tap starts playback through PlayService and opens PlayActivity animated from the row's picture.
 * The delete button asks for confirmation before OSSTaskManager deletes the item.
 */
package com.lornelio.hdcast.ui.downloadmanager;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.lornelio.core.dialog.DialogHelper;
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

import java.util.ArrayList;
import java.util.List;

public class DownloadFinishVoiceAdapter extends CommonAdapter<MediaBean.DataBean> {
    private ArrayList<MediaBean.DataBean> datas = new ArrayList<>();

    public DownloadFinishVoiceAdapter(Context context, List<MediaBean.DataBean> lists) {
        super(context, R.layout.item_downloadmanager_voice, lists);
        datas.addAll(lists);
    }

    @Override
    protected void convert(ViewHolder holder, final MediaBean.DataBean bean, int position) {
        final CircleImageView picIv = ViewFindUtils.find(holder.getConvertView(), R.id.picIv);
        // The same null check decides both the picture here and the click action below.
        if(bean.getOssMP3Key()==null)
            ImageLoadUtil.load(mContext, bean.getMinImgUrl(), picIv);
        else
        ImageLoadUtil.load(mContext, bean.getImgUrl(), picIv);
        // Album title and item title are joined with no separator.
        holder.setText(R.id.titleTv, bean.getAlbumTitle() +bean.getTitle());
        holder.setText(R.id.subTitleTv, bean.getContent());
        holder.setText(R.id.playTimesTv, bean.getPlayTimes());
        // The duration string must parse as an int, or Integer.valueOf throws
        // NumberFormatException.
        holder.setText(R.id.allTimeTv, CommonUtil.secToTime(Integer.valueOf(bean.getDuration())));
        // The size gets an M suffix as is; for example "3.2" shows as "3.2M".
        holder.setText(R.id.sizeTv, bean.getMediaSize() + "M");

        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(bean.getOssMP3Key()==null){
                    Intent intent = new Intent(mContext, LocalVideoActivity.class);
                    intent.putExtra("info", bean);
                    mContext.startActivity(intent);
                }else{
                PlayService.playVoice(mContext, bean);
                PlayActivity.startByAnimation(mContext, picIv);}
            }
        });
        holder.setOnClickListener(R.id.delBtn, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // mContext is cast to Activity for the dialog, so the adapter must be built with
                // an Activity context, or this throws ClassCastException.
                new DialogHelper((Activity) mContext).setTitle("提示")
                        .setMsg("是否删除此声音")
                        .setLeftBtn("取消", null)
                        .setRightBtn("确认", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                OSSTaskManager.getInstance().delTask(bean);
                            }
                        })
                        .show();
            }
        });
    }
}
