/*
 * Draws each ChoiceNumberBean as a checkable button in the item_pw_dulkwork layout. The button's
 * text and checked state come from the bean.
 */
package com.lornelio.hdcast.ui.albumdetails;

import android.content.Context;

import com.lornelio.hdcast.R;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class ChoiceNumberAdapter extends CommonAdapter<ChoiceNumberBean> {

    public ChoiceNumberAdapter(Context context, List<ChoiceNumberBean> datas) {
        super(context, R.layout.item_pw_dulkwork, datas);
    }

    @Override
    protected void convert(ViewHolder holder, ChoiceNumberBean item, int position) {
        holder.setText(R.id.item_pw_dulkwork_btn, item.getShowText());
        holder.setChecked(R.id.item_pw_dulkwork_btn, item.isChecked());

        // The colour is set on both branches because item views are reused. Without the black
        // branch, a recycled row that was once checked would keep white text.
        if (item.isChecked()) {
            holder.setTextColor(R.id.item_pw_dulkwork_btn, 0xffffffff);
        } else {
            holder.setTextColor(R.id.item_pw_dulkwork_btn, 0xff000000);
        }
    }
}
