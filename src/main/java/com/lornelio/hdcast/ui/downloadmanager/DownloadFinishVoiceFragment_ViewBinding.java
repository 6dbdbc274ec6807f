/*
 * Binds the voice list fragment's RecyclerView and hooks the clear-all button to onViewClicked.
 * unbind nulls the field, detaches the listener and throws if run twice.
 */
package com.lornelio.hdcast.ui.downloadmanager;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lornelio.hdcast.R;

public class DownloadFinishVoiceFragment_ViewBinding implements Unbinder {
  private DownloadFinishVoiceFragment target;

  /**
   * Held only so unbind can remove the click listener from the clear-all button.
   */
  private View delAllBtnView;

  @UiThread
  public DownloadFinishVoiceFragment_ViewBinding(final DownloadFinishVoiceFragment target,
      View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.fg_download_voice_RecyclerView, "field 'mRecyclerView'", RecyclerView.class);
    View view;
    // The button has no field in the fragment, so only the method name appears in the error text
    // if the id is absent.
    view = Utils.findRequiredView(source, R.id.delAllBtn, "method 'onViewClicked'");
    delAllBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DownloadFinishVoiceFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;

    delAllBtnView.setOnClickListener(null);
    delAllBtnView = null;
  }
}
