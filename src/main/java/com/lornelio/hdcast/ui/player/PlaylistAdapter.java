/*
 * Binds each playlist row in the player's bottom dialog. convert sets the display title and album
 * title for the row. When isCheck is true it shows the play-tag icon with theme-coloured text;
 * otherwise it hides the icon and uses grey text. It also wires the row's download button to
 * OSSTaskManager for that item, while row taps use the listener set in PlayActivity.
 */
package com.lornelio.hdcast.ui.player;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;

import com.lornelio.hdcast.R;
import com.lornelio.hdcast.bean.MediaBean;
import com.lornelio.hdcast.download.OSSTaskManager;
import com.lornelio.hdcast.utils.ViewFindUtils;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class PlaylistAdapter extends CommonAdapter<MediaBean.DataBean> {


    public PlaylistAdapter(Context context, List<MediaBean.DataBean> datas) {
        // Every row uses the item_playlist layout over the given list.
        super(context, R.layout.item_playlist, datas);
    }

    @Override
    protected void convert(ViewHolder holder, final MediaBean.DataBean voiceBean, int position) {
        holder.setText(R.id.item_playlist_TextView, voiceBean.getShowTitle());
        holder.setText(R.id.item_playlist_TextView2,voiceBean.getAlbumTitle());
        ImageView img = ViewFindUtils.find(holder.getConvertView(), R.id.item_playlist_playTagImg);

        // Both branches set the icon visibility and both text colours because rows are reused, and
        // a reused row would otherwise keep the previous item's look.
        if (voiceBean.isCheck()) {
            img.setVisibility(View.VISIBLE);
            holder.setTextColor(R.id.item_playlist_TextView, ContextCompat.getColor(mContext, R.color.colorTheme));
            holder.setTextColor(R.id.item_playlist_TextView2, ContextCompat.getColor(mContext, R.color.colorTheme));
        } else {
            img.setVisibility(View.GONE);
            holder.setTextColor(R.id.item_playlist_TextView, ContextCompat.getColor(mContext, R.color.Grey400));
            holder.setTextColor(R.id.item_playlist_TextView2, ContextCompat.getColor(mContext, R.color.Grey400));
        }

        //下载
        holder.setOnClickListener(R.id.item_playlist_downloadBtn, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // voiceBean is final, so each click starts a task for the item bound to that row.
                OSSTaskManager.getInstance().startTask(voiceBean);
            }
        });
    }
}
