/*
 * Binds each voice to a row with its title, a size truncated to whole megabytes (12.7 becomes 12M)
 * and a checkbox. Rows whose downloadId is 0 are enabled and tagged "Enable", which the activity's
 * click listener requires before toggling; queued voices get a disabled, checked box and a null
 * tag.
 */
package com.lornelio.hdcast.ui.multidownload;

import android.content.Context;
import android.support.v7.widget.AppCompatCheckBox;

import com.lornelio.hdcast.R;
import com.lornelio.hdcast.bean.MediaBean;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class MultiDownloadAdapter extends CommonAdapter<MediaBean.DataBean> {
    public MultiDownloadAdapter(Context context, List<MediaBean.DataBean> datas) {
        super(context, R.layout.item_multi_download, datas);
    }

    @Override
    protected void convert(ViewHolder holder, MediaBean.DataBean item, int position) {
        holder.setText(R.id.titleTv, item.getTitle());
        holder.setText(R.id.sizeTv, Float.valueOf(item.getMediaSize()).intValue() + "M");
        AppCompatCheckBox box = holder.getConvertView().findViewById(R.id.checkbox);
        if (item.getDownloadId() == 0) {
            box.setEnabled(true);
            box.setChecked(item.isCheck());
            holder.itemView.setTag("Enable");
        } else {
            box.setEnabled(false);
            box.setChecked(true);
            // Rows are recycled, so the tag has to be reset here; a stale "Enable" would let a
            // queued row be toggled.
            holder.itemView.setTag(null);
        }
    }
}
