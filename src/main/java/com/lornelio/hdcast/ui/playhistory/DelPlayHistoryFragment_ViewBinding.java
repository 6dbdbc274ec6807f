/*
 * Connects DelPlayHistoryFragment to its inflated view and disconnects it again. The constructor
 * looks up the checkbox, list and two buttons by id, failing if any is missing, and sends both
 * button clicks to onViewClicked through DebouncingOnClickListener. unbind clears the fragment's
 * fields and the click listeners, and works only once.
 */
package com.lornelio.hdcast.ui.playhistory;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lornelio.hdcast.R;

public class DelPlayHistoryFragment_ViewBinding implements Unbinder {
  private DelPlayHistoryFragment target;

  private View cancelDelBtnView;

  private View sureDelBtnView;

  @UiThread
  public DelPlayHistoryFragment_ViewBinding(final DelPlayHistoryFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent or of another type; the string names the
    // field in that error.
    target.actionCheckbox = Utils.findRequiredViewAsType(source, R.id.action_checkbox, "field 'actionCheckbox'", CheckBox.class);
    target.actionRecyclerView = Utils.findRequiredViewAsType(source, R.id.action_recyclerView, "field 'actionRecyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.action_cancelDelBtn, "method 'onViewClicked'");
    cancelDelBtnView = view;
    // Both buttons share onViewClicked, which tells them apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.action_sureDelBtn, "method 'onViewClicked'");
    sureDelBtnView = view;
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
    DelPlayHistoryFragment target = this.target;
    // A second unbind throws, because target was set to null the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.actionCheckbox = null;
    target.actionRecyclerView = null;

    // Listeners are removed so the buttons no longer call into the fragment.
    cancelDelBtnView.setOnClickListener(null);
    cancelDelBtnView = null;
    sureDelBtnView.setOnClickListener(null);
    sureDelBtnView = null;
  }
}
