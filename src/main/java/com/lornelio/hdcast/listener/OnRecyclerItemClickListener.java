/*
 * Gives subclasses of the adapter's item-click interface a default long-click handler that returns
 * false, so they need only handle the plain click.
 */
package com.lornelio.hdcast.listener;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;

public abstract class OnRecyclerItemClickListener implements MultiItemTypeAdapter.OnItemClickListener {


    @Override
    public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
        return false;
    }
}
