/*
 * Binds the album detail fragment's views from its inflated layout into its fields and sends
 * clicks on the sort button to its onViewClicked method. The constructor runs once on the UI
 * thread after inflation. unbind reverses it: it nulls every field set here and removes the click
 * listener, and it may run only once.
 */
package com.lornelio.hdcast.ui.downloadmanager;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lornelio.hdcast.R;

public class DownloadFinishAlbumDetailFragment_ViewBinding implements Unbinder {
  /**
   * Null after unbind, so a second unbind finds null and throws.
   */
  private DownloadFinishAlbumDetailFragment target;

  /**
   * Kept only so unbind can detach the listener from the sort button.
   */
  private View albumSortBtnView;

  @UiThread
  public DownloadFinishAlbumDetailFragment_ViewBinding(final DownloadFinishAlbumDetailFragment target,
      View source) {
    this.target = target;

    View view;
    // Each required lookup throws at bind time if the id is absent from source or the view is not
    // of the given type, so a layout change shows up here.
    target.mImg = Utils.findRequiredViewAsType(source, R.id.albumImg, "field 'mImg'", ImageView.class);
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.albumTitleTv, "field 'mTitleTv'", TextView.class);
    target.mUpdateTimeTv = Utils.findRequiredViewAsType(source, R.id.albumUpdateTimeTv, "field 'mUpdateTimeTv'", TextView.class);
    target.mCountTv = Utils.findRequiredViewAsType(source, R.id.albumCountTv, "field 'mCountTv'", TextView.class);
    target.mDownloadedCountTv = Utils.findRequiredViewAsType(source, R.id.albumDownloadedCountTv, "field 'mDownloadedCountTv'", TextView.class);
    target.mSortImg = Utils.findRequiredViewAsType(source, R.id.albumSortImg, "field 'mSortImg'", ImageView.class);
    // The sort button is looked up once and used both as the mSortBtn field and as the click
    // source, so the error text names both the field and the method.
    view = Utils.findRequiredView(source, R.id.albumSortBtn, "field 'mSortBtn' and method 'onViewClicked'");
    target.mSortBtn = Utils.castView(view, R.id.albumSortBtn, "field 'mSortBtn'", LinearLayout.class);
    albumSortBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.albumRecyclerView, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DownloadFinishAlbumDetailFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImg = null;
    target.mTitleTv = null;
    target.mUpdateTimeTv = null;
    target.mCountTv = null;
    target.mDownloadedCountTv = null;
    target.mSortImg = null;
    target.mSortBtn = null;
    target.mRecyclerView = null;

    albumSortBtnView.setOnClickListener(null);
    albumSortBtnView = null;
  }
}
