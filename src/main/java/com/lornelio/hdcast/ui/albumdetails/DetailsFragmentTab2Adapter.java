/*
 * Binds each loaded episode to a row that shows its title, duration and play count, and gives the
 * title the theme color when the fragment's poll has marked the episode as playing. Each row wires
 * three actions: download hands the episode to OSSTaskManager, share opens the host activity's
 * share sheet with a link built from the episode id, and a tap on the row starts playback and
 * opens PlayActivity.
 */
package com.lornelio.hdcast.ui.albumdetails;

import android.content.Context;
import android.view.View;

import com.lornelio.hdcast.R;
import com.lornelio.hdcast.bean.MediaBean;
import com.lornelio.hdcast.download.OSSTaskManager;
import com.lornelio.hdcast.service.PlayService;
import com.lornelio.hdcast.ui.base.MyAppActivity;
import com.lornelio.hdcast.ui.player.PlayActivity;
import com.lornelio.hdcast.utils.CommonUtil;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

/**
 * 专辑详情的分集列表适配器 */
public class DetailsFragmentTab2Adapter extends CommonAdapter<MediaBean.DataBean>
{

    /**
     * Kept for the share action, which casts it to MyAppActivity, so the adapter must be built
     * with such an activity as its context.
     */
    private Context context;
    public DetailsFragmentTab2Adapter(Context context, List<MediaBean.DataBean> datas)
    {

        super(context, R.layout.item_ablumdetail_voice, datas);
        this.context = context;
    }

    @Override
    protected void convert(ViewHolder holder, MediaBean.DataBean dataBean, int position)
    {


        holder.setText(R.id.nameTv, dataBean.getShowTitle());
        // Duration is held as a string and parsed to an int for CommonUtil.secToTime;
        // Integer.parseInt throws NumberFormatException on text that is not a number.
        holder.setText(R.id.timeTv, CommonUtil.secToTime(Integer.parseInt(dataBean.getDuration())));
        holder.setText(R.id.playTimesTv, dataBean.getPlayTimes());

        // The fragment's poll sets check; a checked row changes only its title to the theme color,
        // while an unchecked row sets all three texts grey.
        if (dataBean.isCheck())
        {
            holder.setTextColorRes(R.id.nameTv, R.color.colorTheme);
        }
        else
        {
            holder.setTextColorRes(R.id.nameTv, R.color.colorFontGrey);
            holder.setTextColorRes(R.id.timeTv, R.color.colorFontGrey);
            holder.setTextColorRes(R.id.playTimesTv, R.color.colorFontGrey);
        }

        holder.setOnClickListener(R.id.downloadBtn, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OSSTaskManager.getInstance().startTask(dataBean);
            }
        });
        holder.setOnClickListener(R.id.shareBtn , new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String link = "http://share.example/api/share/voice/" + dataBean.getId();
                ((MyAppActivity) context)
                        .showShareUI(dataBean.getTitle(), dataBean.getContent(), dataBean.getImgUrl(), link);
            }
        });
        holder.getConvertView().setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                PlayService.playVoice(mContext, dataBean);
                PlayActivity.start(mContext);
            }
        });

    }
}
