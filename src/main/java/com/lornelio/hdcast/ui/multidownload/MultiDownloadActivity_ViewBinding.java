/*
 * Connects MultiDownloadActivity's annotated fields and click handler to the views of its layout,
 * and later undoes that. The constructor looks up each view by id, stores it in the activity's
 * field and routes clicks on the four clickable views to onViewClicked. It keeps its own
 * references to those four views so that unbind can detach their listeners after clearing the
 * activity's fields.
 */
package com.lornelio.hdcast.ui.multidownload;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lornelio.hdcast.R;

public class MultiDownloadActivity_ViewBinding implements Unbinder {
  private MultiDownloadActivity target;

  private View chooseBtnView;

  private View filterContainerView;

  private View selectAllBtnView;

  private View sureBtnView;

  @UiThread
  public MultiDownloadActivity_ViewBinding(MultiDownloadActivity target) {
    // Uses the window's decor view as the root, so each id is searched for in the activity's whole
    // window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MultiDownloadActivity_ViewBinding(final MultiDownloadActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view has another type, and the
    // message names the field.
    target.mAllCountTv = Utils.findRequiredViewAsType(source, R.id.ac_multiDownload_allCountTv, "field 'mAllCountTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ac_multiDownload_chooseBtn, "field 'mChooseBtn' and method 'onViewClicked'");
    target.mChooseBtn = Utils.castView(view, R.id.ac_multiDownload_chooseBtn, "field 'mChooseBtn'", TextView.class);
    chooseBtnView = view;
    // The debouncing listener drops a click that arrives while an earlier one is still pending on
    // the main thread, so a quick double tap runs onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.ac_multiDownload_recyclerView1, "field 'mRecyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.ac_multiDownload_sureBtn, "field 'mSureBtn' and method 'onViewClicked'");
    target.mSureBtn = Utils.castView(view, R.id.ac_multiDownload_sureBtn, "field 'mSureBtn'", TextView.class);
    sureBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mSelectAllBox = Utils.findRequiredViewAsType(source, R.id.ac_multiDownload_selectAllCheckBox, "field 'mSelectAllBox'", CheckBox.class);
    target.mFilterRecyclerView = Utils.findRequiredViewAsType(source, R.id.ac_multiDownload_recyclerView2, "field 'mFilterRecyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.ac_multiDownload_filterContainer, "field 'mFilterContainer' and method 'onViewClicked'");
    target.mFilterContainer = Utils.castView(view, R.id.ac_multiDownload_filterContainer, "field 'mFilterContainer'", LinearLayout.class);
    filterContainerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mRestStorageTv = Utils.findRequiredViewAsType(source, R.id.storageRestTv, "field 'mRestStorageTv'", TextView.class);
    // This view has no field, only the click; the reference kept here is what unbind uses to
    // detach it.
    view = Utils.findRequiredView(source, R.id.ac_multiDownload_selectAllBtn, "method 'onViewClicked'");
    selectAllBtnView = view;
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
    MultiDownloadActivity target = this.target;
    // A second unbind fails here rather than clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears the activity's view fields so it no longer references the views after unbinding.
    target.mAllCountTv = null;
    target.mChooseBtn = null;
    target.mRecyclerView = null;
    target.mSureBtn = null;
    target.mSelectAllBox = null;
    target.mFilterRecyclerView = null;
    target.mFilterContainer = null;
    target.mRestStorageTv = null;

    // Removes the listeners from the stored views, because their anonymous classes hold the
    // activity.
    chooseBtnView.setOnClickListener(null);
    chooseBtnView = null;
    sureBtnView.setOnClickListener(null);
    sureBtnView = null;
    filterContainerView.setOnClickListener(null);
    filterContainerView = null;
    selectAllBtnView.setOnClickListener(null);
    selectAllBtnView = null;
  }
}
