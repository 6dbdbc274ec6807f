/*
 * Binds MediaBean.DataBean videos to item_video_history rows through CommonAdapter.convert, using
 * the small cover from getMinImgUrl and showing title, play count, formatted duration and the
 * start of the creation time.
 */
package com.lornelio.hdcast.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.lornelio.hdcast.R;
import com.lornelio.hdcast.bean.MediaBean;
import com.lornelio.hdcast.utils.CommonUtil;
import com.lornelio.hdcast.utils.ImageLoadUtil;
import com.lornelio.hdcast.utils.ViewFindUtils;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

/**
 * 播放页下方同专辑的其它视频
 */
public class VideoHistoryAdapter extends CommonAdapter<MediaBean.DataBean> {

    public VideoHistoryAdapter(Context context, List<MediaBean.DataBean> datas) {
        super(context, R.layout.item_video_history, datas);
    }

    @Override
    protected void convert(ViewHolder holder, MediaBean.DataBean bean, int position) {
        ImageView picIv = ViewFindUtils.find(holder.getConvertView(), R.id.picIv);
        ImageLoadUtil.load(mContext, bean.getMinImgUrl(), picIv);
        holder.setText(R.id.titleTv, bean.getTitle());
        holder.setText(R.id.playTimesTv, bean.getPlayTimes());
        // getDuration is parsed with Integer.valueOf, so it must be an integer string; anything
        // else throws NumberFormatException during binding.
        holder.setText(R.id.allTimeTv, CommonUtil.secToTime(Integer.valueOf(bean.getDuration())));
        // Takes characters 0 to 9, so createTime must be at least ten characters long.
        holder.setText(R.id.createTimeTv, bean.getCreateTime().substring(0, 10));
    }
}
