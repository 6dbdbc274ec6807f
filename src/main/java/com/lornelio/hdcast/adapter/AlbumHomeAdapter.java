/*
 * Binds AlbumBean.DataBean rows to R.layout.item_album_home; CommonAdapter inflates the layout and
 * calls convert for each bound position. It fills the same fields as AlbumAdapter except label and
 * creation time.
 */
package com.lornelio.hdcast.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.lornelio.hdcast.R;
import com.lornelio.hdcast.bean.AlbumBean;
import com.lornelio.hdcast.utils.ImageLoadUtil;
import com.lornelio.hdcast.utils.ViewFindUtils;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

/**
 * 首页与搜索结果的专辑列表
 */
public class AlbumHomeAdapter extends CommonAdapter<AlbumBean.DataBean> {

    public AlbumHomeAdapter(Context context, List<AlbumBean.DataBean> datas) {
        super(context, R.layout.item_album_home, datas);
    }

    @Override
    protected void convert(ViewHolder holder, AlbumBean.DataBean bean, int position) {
        // picIv is found on the row's root view, and the URL comes from getImgUrl, which passes
        // the stored path through CommonUtil.makeFullUrl.
        ImageView picIv = ViewFindUtils.find(holder.getConvertView(), R.id.picIv);
        ImageLoadUtil.load(mContext, bean.getImgUrl(), picIv);
        holder.setText(R.id.titleTv, bean.getTitle());
        holder.setText(R.id.subTitleTv, bean.getContent());
        holder.setText(R.id.playTimesTv, bean.getPlayTimes());
        holder.setText(R.id.countTv, bean.getVoiceTotal() + "集");
    }
}
