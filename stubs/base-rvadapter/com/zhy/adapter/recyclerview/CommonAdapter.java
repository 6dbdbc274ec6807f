// Stand-in for base-rvadapter's CommonAdapter (com.zhy.adapter.recyclerview): every row inflated from one layout.
package com.zhy.adapter.recyclerview;

import android.content.Context;
import android.view.ViewGroup;

import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public abstract class CommonAdapter<T> extends MultiItemTypeAdapter<T> {
    protected int mLayoutId;

    public CommonAdapter(Context context, int layoutId, List<T> datas) {
        super(context, datas);
        mLayoutId = layoutId;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // No onViewHolderCreated hook runs here, unlike the library's adapter, which calls it for
        // each new holder.
        return ViewHolder.createViewHolder(mContext, parent, mLayoutId);
    }
}
