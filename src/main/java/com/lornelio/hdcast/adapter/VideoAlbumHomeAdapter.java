/*
 * Binds VideoAlbumBean.DataBean albums to item_video_album_home rows through
 * CommonAdapter.convert: the cover gets a 16:9 height from the constructor's screen width and
 * loads fit-center with a placeholder, then title, content, play count and episode count are
 * filled.
 */
package com.lornelio.hdcast.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lornelio.hdcast.R;
import com.lornelio.hdcast.bean.VideoAlbumBean;
import com.lornelio.hdcast.utils.ImageLoadUtil;
import com.lornelio.hdcast.utils.ViewFindUtils;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

/**
 * 视频专辑列表。封面按屏幕宽度取 16:9，正在直播的专辑显示直播标记
 */
public class VideoAlbumHomeAdapter extends CommonAdapter<VideoAlbumBean.DataBean> {
    private int screenWidth;

    public VideoAlbumHomeAdapter(Context context, List<VideoAlbumBean.DataBean> datas, int screenWidth) {
        super(context, R.layout.item_video_album_home, datas);
        this.screenWidth = screenWidth;
    }

    @Override
    protected void convert(ViewHolder holder, VideoAlbumBean.DataBean bean, int position) {
        ImageView picIv = ViewFindUtils.find(holder.getConvertView(), R.id.picIv);
        ViewGroup.LayoutParams params = picIv.getLayoutParams();
        // For example a 720-pixel width gives 720 * 9 / 16 = 405 pixels of height.
        params.height = screenWidth * 9 / 16;
        ImageLoadUtil.loadFitCenter(mContext, bean.getImgUrl(), R.drawable.video_list_default, picIv);
        // The constant is the receiver of equals, so a null liveFlag hides the badge instead of
        // throwing.
        holder.setVisible(R.id.liveTv, "2".equals(bean.getLiveFlag()));
        holder.setText(R.id.titleTv, bean.getTitle());
        holder.setText(R.id.subTitleTv, bean.getContent());
        holder.setText(R.id.playTimesTv, bean.getPlayTimes());
        holder.setText(R.id.countTv, bean.getVideoTotal() + "集");
    }
}
