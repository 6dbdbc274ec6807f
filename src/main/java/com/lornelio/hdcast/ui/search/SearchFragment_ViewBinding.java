/*
 * Connects SearchFragment's annotated fields and handlers to the views of its inflated layout, and
 * later disconnects them. The constructor looks up each required view in source and casts it into
 * the target's field. It also attaches click and editor-action listeners that forward to the
 * fragment's handler methods. The three clickable views are kept in fields so that unbind can
 * remove their listeners. unbind also nulls every bound field and may run only once.
 */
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

public class SearchFragment_ViewBinding implements Unbinder {
  private SearchFragment target;

  private View searchIVView;
  private View searchEtView;
  private View searchSearchTvView;

  @UiThread
  public SearchFragment_ViewBinding(final SearchFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent from source; the description string names the
    // field and the methods in that message.
    view = Utils.findRequiredView(source, R.id.fg_search_ImageView, "field 'searchIV' and method 'onViewClicked'");
    target.searchIV = Utils.castView(view, R.id.fg_search_ImageView, "field 'searchIV'", ImageView.class);
    searchIVView = view;
    // Butter Knife's debouncing listener forwards the click to onViewClicked with the clicked
    // view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The edit text gets both a click listener and an editor-action listener, and onEditorAction's
    // boolean result is passed back to the TextView unchanged.
    view = Utils.findRequiredView(source, R.id.fg_search_EditText, "field 'searchEt', method 'onViewClicked', and method 'onEditorAction'");
    target.searchEt = Utils.castView(view, R.id.fg_search_EditText, "field 'searchEt'", EditTextPro.class);
    searchEtView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    ((TextView) view).setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        return target.onEditorAction(v, actionId, event);
      }
    });
    view = Utils.findRequiredView(source, R.id.fg_search_searchTv, "field 'searchSearchTv' and method 'onViewClicked'");
    target.searchSearchTv = Utils.castView(view, R.id.fg_search_searchTv, "field 'searchSearchTv'", TextView.class);
    searchSearchTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // These views have no handlers, so they are only looked up and assigned.
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.fg_search_RefreshLayout, "field 'mRefreshLayout'", RefreshLayout.class);
    target.searchRecyclerView = Utils.findRequiredViewAsType(source, R.id.fg_search_RecyclerView, "field 'searchRecyclerView'", RecyclerView.class);
    target.statusFillView = Utils.findRequiredView(source, R.id.statusFillView, "field 'statusFillView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchFragment target = this.target;
    // A null target means unbind already ran, so a second call throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.searchIV = null;
    target.searchEt = null;
    target.searchSearchTv = null;
    target.mRefreshLayout = null;
    target.searchRecyclerView = null;
    target.statusFillView = null;

    // Removing the listeners drops their references to the fragment captured as target.
    searchIVView.setOnClickListener(null);
    searchIVView = null;
    searchEtView.setOnClickListener(null);
    ((TextView) searchEtView).setOnEditorActionListener(null);
    searchEtView = null;
    searchSearchTvView.setOnClickListener(null);
    searchSearchTvView = null;
  }
}
