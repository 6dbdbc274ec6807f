/*
 * Connects PlayHistoryFragment to its inflated view and disconnects it again. The constructor
 * looks up the action layout, list and refresh layout by id, failing if any is missing, and sends
 * clicks on the delete-selected and clear-all buttons to onViewClicked through
 * DebouncingOnClickListener. unbind clears those fields and listeners, and works only once.
 */
package com.lornelio.hdcast.ui.playhistory;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lornelio.core.widget.RefreshLayout;
import com.lornelio.hdcast.R;

public class PlayHistoryFragment_ViewBinding implements Unbinder {
  private PlayHistoryFragment target;

  private View selectedDelBtnView;

  private View cleanAllBtnView;

  @UiThread
  public PlayHistoryFragment_ViewBinding(final PlayHistoryFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent or of another type; the string names the
    // field in that error.
    target.action1Layout = Utils.findRequiredViewAsType(source, R.id.action1Layout, "field 'action1Layout'", LinearLayout.class);
    target.actionRecyclerView = Utils.findRequiredViewAsType(source, R.id.action_recyclerView, "field 'actionRecyclerView'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.action_refreshLayout, "field 'refreshLayout'", RefreshLayout.class);
    // Both buttons share onViewClicked, which tells them apart by view id.
    view = Utils.findRequiredView(source, R.id.action_selectedDelBtn, "method 'onViewClicked'");
    selectedDelBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.action_cleanAllBtn, "method 'onViewClicked'");
    cleanAllBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PlayHistoryFragment target = this.target;
    // A second unbind throws, because target was set to null the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.action1Layout = null;
    target.actionRecyclerView = null;
    target.refreshLayout = null;

    // Listeners are removed so the buttons no longer call into the fragment.
    selectedDelBtnView.setOnClickListener(null);
    selectedDelBtnView = null;
    cleanAllBtnView.setOnClickListener(null);
    cleanAllBtnView = null;
  }
}
