package com.lornelio.hdcast.ui.search;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lornelio.core.widget.EditTextPro;
import com.lornelio.core.widget.RefreshLayout;
import com.lornelio.hdcast.R;

/**
 * Binds the views and listeners of SearchFragment. unbind undoes every binding.
 */
public class SearchFragment_ViewBinding implements Unbinder {
  private SearchFragment target;

  /**
   * The clickable views are kept here so unbind can still detach their listeners after the
   * target's fields are nulled.
   */
  private View view2131231031;
  private View view2131231030;
  private View view2131231034;

  @UiThread
  public SearchFragment_ViewBinding(final SearchFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is missing, using the description string in its message.
    view = Utils.findRequiredView(source, R.id.fg_search_ImageView, "field 'searchIV' and method 'onViewClicked'");
    target.searchIV = Utils.castView(view, R.id.fg_search_ImageView, "field 'searchIV'", ImageView.class);
    view2131231031 = view;
    // The debouncing listener drops repeat clicks that arrive before the first one has been
    // handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The edit text gets both a click listener and an editor action listener.
    view = Utils.findRequiredView(source, R.id.fg_search_EditText, "field 'searchEt', method 'onViewClicked', and method 'onEditorAction'");
    target.searchEt = Utils.castView(view, R.id.fg_search_EditText, "field 'searchEt'", EditTextPro.class);
    view2131231030 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    ((TextView) view).setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView p0, int p1, KeyEvent p2) {
        // The fragment's return value is passed through, so true consumes the search action.
        return target.onEditorAction(p0, p1, p2);
      }
    });
    view = Utils.findRequiredView(source, R.id.fg_search_searchTv, "field 'searchSearchTv' and method 'onViewClicked'");
    target.searchSearchTv = Utils.castView(view, R.id.fg_search_searchTv, "field 'searchSearchTv'", TextView.class);
    view2131231034 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.fg_search_RefreshLayout, "field 'mRefreshLayout'", RefreshLayout.class);
    target.searchRecyclerView = Utils.findRequiredViewAsType(source, R.id.fg_search_RecyclerView, "field 'searchRecyclerView'", RecyclerView.class);
    target.statusFillView = Utils.findRequiredView(source, R.id.statusFillView, "field 'statusFillView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchFragment target = this.target;
    // A second unbind throws instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.searchIV = null;
    target.searchEt = null;
    target.searchSearchTv = null;
    target.mRefreshLayout = null;
    target.searchRecyclerView = null;
    target.statusFillView = null;

    view2131231031.setOnClickListener(null);
    view2131231031 = null;
    view2131231030.setOnClickListener(null);
    ((TextView) view2131231030).setOnEditorActionListener(null);
    view2131231030 = null;
    view2131231034.setOnClickListener(null);
    view2131231034 = null;
  }
}
