/*
 * Connects DetailsFragmentTab2's annotated fields and click handler to the views of its inflated
 * layout. The constructor looks up each view by id and fails if a view is missing or has the wrong
 * type. It routes the choose-numbers button, the sort button and the filter container to
 * onViewClicked through debouncing listeners. unbind nulls the fragment's view fields and detaches
 * the three listeners, and calling it a second time throws.
 */
package com.lornelio.hdcast.ui.albumdetails;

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

import com.lornelio.core.widget.RefreshLayout;
import com.lornelio.hdcast.R;

public class DetailsFragmentTab2_ViewBinding implements Unbinder {
  private DetailsFragmentTab2 target;

  /**
   * The three clickable views are kept so that unbind can remove their listeners.
   */
  private View choiceNumbersBtnView;

  private View sortBtnView;

  private View mFilterContainerView;

  @UiThread
  public DetailsFragmentTab2_ViewBinding(final DetailsFragmentTab2 target, View source) {
    this.target = target;

    View view;
    target.mSumNumberTV = Utils.findRequiredViewAsType(source, R.id.fg_program_sumNumber_TV, "field 'mSumNumberTV'", TextView.class);
    target.mAllRecyclerView = Utils.findRequiredViewAsType(source, R.id.fg_program_allRecyclerView, "field 'mAllRecyclerView'", RecyclerView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.fg_program_refreshLayout, "field 'mRefreshLayout'", RefreshLayout.class);
    target.mFilterRecyclerView = Utils.findRequiredViewAsType(source, R.id.fg_program_filterRecyclerView, "field 'mFilterRecyclerView'", RecyclerView.class);
    // The filter container is looked up once and serves both as a field and as a click target.
    view = Utils.findRequiredView(source, R.id.fg_program_filterContainer, "field 'mFilterContainer' and method 'onViewClicked'");
    target.mFilterContainer = Utils.castView(view, R.id.fg_program_filterContainer, "field 'mFilterContainer'", LinearLayout.class);
    mFilterContainerView = view;
    // The debouncing listener ignores a click that comes right after another, so a quick double
    // tap toggles the grid or the sort order only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.sortTagImg = Utils.findRequiredViewAsType(source, R.id.fg_program_sortTagImg, "field 'sortTagImg'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.fg_program_choiceNumbersBtn, "method 'onViewClicked'");
    choiceNumbersBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.fg_program_sortBtn, "method 'onViewClicked'");
    sortBtnView = view;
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
    DetailsFragmentTab2 target = this.target;
    // Clearing target first makes a repeated call fail here instead of touching views that were
    // already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSumNumberTV = null;
    target.mAllRecyclerView = null;
    target.mRefreshLayout = null;
    target.mFilterRecyclerView = null;
    target.mFilterContainer = null;
    target.sortTagImg = null;

    choiceNumbersBtnView.setOnClickListener(null);
    choiceNumbersBtnView = null;
    sortBtnView.setOnClickListener(null);
    sortBtnView = null;
    mFilterContainerView.setOnClickListener(null);
    mFilterContainerView = null;
  }
}
