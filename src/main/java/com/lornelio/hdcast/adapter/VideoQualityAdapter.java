/*
 * Binds each VideoQualityBean to an item_video_quality row through CommonAdapter.convert, putting
 * getQualityDescription into qualityTv; clicks go through the item listener CommonAdapter offers.
 */
package com.lornelio.hdcast.adapter;

import android.content.Context;

import com.lornelio.hdcast.R;
import com.lornelio.hdcast.bean.VideoQualityBean;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

/**
 * 清晰度选择弹窗的列表，每行一个清晰度名称。构造参数中的 int 未使用
 */
public class VideoQualityAdapter extends CommonAdapter<VideoQualityBean> {

    public VideoQualityAdapter(Context context, int unused, List<VideoQualityBean> datas) {
        super(context, R.layout.item_video_quality, datas);
    }

    @Override
    protected void convert(ViewHolder holder, VideoQualityBean bean, int position) {
        holder.setText(R.id.qualityTv, bean.getQualityDescription());
    }
}
