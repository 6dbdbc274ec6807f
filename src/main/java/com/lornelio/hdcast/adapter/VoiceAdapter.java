/*
 * Binds MediaBean.DataBean voices to item_voice rows through CommonAdapter.convert, filling cover,
 * title, content, play count, formatted duration and the first ten characters of the creation
 * time. A default click action is installed only while the inherited mOnItemClickListener is null;
 * once a listener is set, convert installs none.
 */
package com.lornelio.hdcast.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.lornelio.hdcast.R;
import com.lornelio.hdcast.bean.MediaBean;
import com.lornelio.hdcast.service.PlayService;
import com.lornelio.hdcast.ui.player.PlayActivity;
import com.lornelio.hdcast.utils.CommonUtil;
import com.lornelio.hdcast.utils.ImageLoadUtil;
import com.lornelio.hdcast.utils.ViewFindUtils;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

/**
 * 声音列表。未设置 item 点击监听时（首页、搜索），点击一行即播放该声音并打开播放页
 */
public class VoiceAdapter extends CommonAdapter<MediaBean.DataBean> {

    public VoiceAdapter(Context context, List<MediaBean.DataBean> datas) {
        super(context, R.layout.item_voice, datas);
    }

    @Override
    protected void convert(ViewHolder holder, final MediaBean.DataBean bean, int position) {
        ImageView picIv = ViewFindUtils.find(holder.getConvertView(), R.id.picIv);
        ImageLoadUtil.load(mContext, bean.getImgUrl(), picIv);
        holder.setText(R.id.titleTv, bean.getTitle());
        holder.setText(R.id.subTitleTv, bean.getContent());
        holder.setText(R.id.playTimesTv, bean.getPlayTimes());
        holder.setText(R.id.allTimeTv, CommonUtil.secToTime(Integer.valueOf(bean.getDuration())));
        holder.setText(R.id.createTimeTv, bean.getCreateTime().substring(0, 10));
        // Checked on every bind, so each row bound while no listener is set gets the default
        // action.
        if (mOnItemClickListener == null) {
            holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Playback is started through PlayService before PlayActivity opens, both with
                    // the adapter's context.
                    PlayService.playVoice(mContext, bean);
                    PlayActivity.start(mContext);
                }
            });
        }
    }
}
