/*
 * Binds play-history beans to item_play_history rows for both the history list and the delete
 * screen. The isDel flag fixed at construction decides whether the row checkbox shows and whether
 * a row tap toggles that box or starts playback. Checkbox changes go out through
 * OnItemCheckedListener with the row position. Entries with a null OSS MP3 key load the small
 * image and open HistoryActivity; the rest load the full image and play through PlayService.
 */
package com.lornelio.hdcast.ui.playhistory;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.lornelio.core.widget.CircleImageView;
import com.lornelio.hdcast.R;
import com.lornelio.hdcast.bean.MediaBean;
import com.lornelio.hdcast.service.PlayService;
import com.lornelio.hdcast.ui.player.PlayActivity;
import com.lornelio.hdcast.ui.video.HistoryActivity;
import com.lornelio.hdcast.utils.ImageLoadUtil;
import com.lornelio.hdcast.utils.ViewFindUtils;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class PlayHistoryAdapter extends CommonAdapter<MediaBean.DataBean> {

    private OnItemCheckedListener listener;
    /**
     * Stays false with the two-argument constructor, so the plain list never shows checkboxes.
     */
    private boolean isDel;

    public PlayHistoryAdapter(Context context, List<MediaBean.DataBean> datas) {
        super(context, R.layout.item_play_history, datas);
    }

    public PlayHistoryAdapter(Context context, List<MediaBean.DataBean> datas, boolean isDel) {
        super(context, R.layout.item_play_history, datas);
        this.isDel = isDel;
    }

    @Override
    protected void convert(ViewHolder holder, final MediaBean.DataBean dataBean, final int position) {
        holder.setVisible(R.id.checkbox, isDel);
        final CheckBox checkBox = ViewFindUtils.find(holder.getConvertView(), R.id.checkbox);
        // The listener is replaced before setChecked, so restoring a recycled row reports to this
        // row's position; in the other order the previous row's listener would receive this bean's
        // state.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (PlayHistoryAdapter.this.listener != null) {
                    PlayHistoryAdapter.this.listener.onItemChecked(position, isChecked);
                }
            }
        });
        // Restores the box from the bean, which the listener above writes back unchanged.
        checkBox.setChecked(dataBean.isCheck());

        final CircleImageView circleImageView = ViewFindUtils.find(holder.getConvertView(), R.id.imgV);
        //播放记录有两种，一种是视频
        if (dataBean.getOssMP3Key() == null) {
            ImageLoadUtil.load(mContext, dataBean.getMinImgUrl(), circleImageView);
        } else {
            //普通声音的头像用ImgUrl属性
            ImageLoadUtil.load(mContext, dataBean.getImgUrl(), circleImageView);
        }

        holder.setText(R.id.titleTv, dataBean.getTitle());
        holder.setText(R.id.captionTv, dataBean.getContent());
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In delete mode a tap anywhere on the row flips the box, which reports through
                // the listener above.
                if (!isDel) {

                    if (dataBean.getOssMP3Key() == null) {
                        //加载视频
                        Intent intent = new Intent(mContext, HistoryActivity.class);
                        intent.putExtra("info", dataBean);
                        mContext.startActivity(intent);
                    } else {
                        //加载普通声音
                        PlayService.playVoice(mContext, dataBean);
                        // Playback starts first, then the player opens with an animation from this
                        // row's image.
                        PlayActivity.startByAnimation(mContext, circleImageView);
                    }
                } else {
                    checkBox.setChecked(!checkBox.isChecked());
                }
            }
        });
    }

    /**
     * Holds one listener; a later call replaces it, and with null nothing is reported.
     */
    public void setOnItemChecked(OnItemCheckedListener listener) {
        this.listener = listener;
    }

    /**
     * Package-private, so only classes in this package can implement it.
     */
    interface OnItemCheckedListener {
        void onItemChecked(int position, boolean isChecked);
    }
}
