/*
 * Binds MediaBean.DataBean videos to item_video rows through CommonAdapter.convert, sizing each
 * cover from the screen width given to the constructor before loading it fit-center with a
 * placeholder, then filling title, play count and formatted duration.
 */
package com.lornelio.hdcast.adapter;

import android.content.Context;
import android.view.ViewGroup;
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
 * 视频列表，封面按屏幕宽度取 16:9
 */
public class VideoAdapter extends CommonAdapter<MediaBean.DataBean> {
    private int screenWidth;

    public VideoAdapter(Context context, List<MediaBean.DataBean> datas, int screenWidth) {
        super(context, R.layout.item_video, datas);
        this.screenWidth = screenWidth;
    }

    @Override
    protected void convert(ViewHolder holder, MediaBean.DataBean bean, int position) {
        ImageView picIv = ViewFindUtils.find(holder.getConvertView(), R.id.picIv);
        ViewGroup.LayoutParams params = picIv.getLayoutParams();
        // Height is width times 9/16 in integer arithmetic, e.g. 1080 * 9 / 16 = 9720 / 16 = 607,
        // the .5 dropped; the params object is changed in place.
        params.height = screenWidth * 9 / 16;
        ImageLoadUtil.loadFitCenter(mContext, bean.getImgUrl(), R.drawable.video_list_default, picIv);
        holder.setText(R.id.titleTv, bean.getTitle());
        holder.setText(R.id.playTimesTv, bean.getPlayTimes());
        holder.setText(R.id.allTimeTv, CommonUtil.secToTime(Integer.valueOf(bean.getDuration())));
    }
}
