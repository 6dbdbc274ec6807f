/*
 * Connects DownloadingFragment's three view fields to the views in its layout, and sends clicks on
 * the two buttons to onViewClicked. The constructor binds the views and listeners. unbind clears
 * the fields and listeners once and throws if it is called again.
 */
package com.lornelio.hdcast.ui.downloadmanager;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lornelio.core.widget.CommonTextView;
import com.lornelio.hdcast.R;

public class DownloadingFragment_ViewBinding implements Unbinder {
  private DownloadingFragment target;

  private View pauseAllBtnView;

  private View clearAllBtnView;

  @UiThread
  public DownloadingFragment_ViewBinding(final DownloadingFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the layout has no view with this id, and the text names the field
    // and method in that error.
    view = Utils.findRequiredView(source, R.id.pauseAllBtn, "field 'pauseAllBtn' and method 'onViewClicked'");
    target.pauseAllBtn = Utils.castView(view, R.id.pauseAllBtn, "field 'pauseAllBtn'", CommonTextView.class);
    pauseAllBtnView = view;
    // DebouncingOnClickListener drops clicks that arrive in quick succession before onViewClicked
    // runs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.clearAllBtn, "field 'clearAllBtn' and method 'onViewClicked'");
    target.clearAllBtn = Utils.castView(view, R.id.clearAllBtn, "field 'clearAllBtn'", CommonTextView.class);
    clearAllBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DownloadingFragment target = this.target;
    // target is set to null below, so this check makes a second unbind fail instead of clearing
    // the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pauseAllBtn = null;
    target.clearAllBtn = null;
    target.recyclerView = null;

    pauseAllBtnView.setOnClickListener(null);
    pauseAllBtnView = null;
    clearAllBtnView.setOnClickListener(null);
    clearAllBtnView = null;
  }
}
