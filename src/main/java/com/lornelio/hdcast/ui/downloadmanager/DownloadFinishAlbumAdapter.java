/*
 * Adapter for finished downloads grouped by album. Each row shows the album cover, name, episode
 * count and total size, and its delete control opens a confirmation dialog. Confirming passes the
 * album id to the registered OnDelAlbumListener. The adapter never removes the row itself, so
 * whoever owns the listener must update the list and notify the adapter.
 */
package com.lornelio.hdcast.ui.downloadmanager;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;

import com.lornelio.core.dialog.DialogHelper;
import com.lornelio.hdcast.R;
import com.lornelio.hdcast.utils.ImageLoadUtil;
import com.lornelio.hdcast.utils.ViewFindUtils;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class DownloadFinishAlbumAdapter extends CommonAdapter<DownloadAlbumBean> {

    public DownloadFinishAlbumAdapter(Context context, List<DownloadAlbumBean> list) {
        super(context, R.layout.item_dowloadmanager_special, list);
    }

    @Override
    protected void convert(ViewHolder viewHolder, final DownloadAlbumBean dataBean, int position) {
        final ImageView imageView = ViewFindUtils.find(viewHolder.getConvertView(), R.id.picIv);
        ImageLoadUtil.load(mContext, dataBean.getAlbumImgUrl(), imageView);
        viewHolder.setText(R.id.titleTv, dataBean.getAlbumName());
        // The count and size are the raw bean values with fixed suffixes appended.
        viewHolder.setText(R.id.countTv, dataBean.getDownCount() + "集");
        viewHolder.setText(R.id.sizeTv, dataBean.getTotalSize() + "M");
        viewHolder.setOnClickListener(R.id.item_special_del, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDialog(dataBean);
            }
        });
    }

    private void showDialog(final DownloadAlbumBean dataBean) {
        // mContext must be an Activity because the dialog helper receives it through a cast; the
        // left button has no listener.
        new DialogHelper((Activity) mContext)
                .setTitle("温馨提示")
                .setMsg("确认删除该专辑吗?")
                .setLeftBtn("取消", null)
                .setRightBtn("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // With no listener set, confirming only closes the dialog.
                        if (listener != null) listener.onDelAlbum(dataBean.getAlbumId());
                        dialog.dismiss();
                    }
                })
                .show();
    }

    interface OnDelAlbumListener {
        void onDelAlbum(String albumId);
    }

    private OnDelAlbumListener listener;

    public void setOnDelAlbumListener(OnDelAlbumListener listener) {
        this.listener = listener;
    }
}
