/*
 * Binds the album list fragment's RecyclerView field from its inflated layout and clears it again
 * on unbind, which throws if called a second time.
 */
package com.lornelio.hdcast.ui.downloadmanager;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lornelio.hdcast.R;

public class DownloadFinishAlbumFragment_ViewBinding implements Unbinder {
  private DownloadFinishAlbumFragment target;

  @UiThread
  public DownloadFinishAlbumFragment_ViewBinding(DownloadFinishAlbumFragment target, View source) {
    this.target = target;

    // Throws at bind time if the id is absent from source or the view is not a RecyclerView.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.fg_downloadmsg_special_recyclerview, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DownloadFinishAlbumFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
  }
}
