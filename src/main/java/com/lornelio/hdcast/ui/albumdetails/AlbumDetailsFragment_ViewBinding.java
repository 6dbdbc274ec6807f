/*
 * Fills AlbumDetailsFragment's bound fields with views looked up by id in the given root view. It
 * also sends clicks on the cover and bulk-download views to onViewClicked. unbind undoes all of
 * this: it drops the target, nulls every field it set, and detaches both click listeners. A second
 * call to unbind throws.
 */
package com.lornelio.hdcast.ui.albumdetails;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lornelio.hdcast.R;
import com.lornelio.hdcast.widgets.CustomTitleView;

public class AlbumDetailsFragment_ViewBinding implements Unbinder {
  private AlbumDetailsFragment target;

  /**
   * The two clickable views are kept here so that unbind can still detach their listeners after
   * the target's own fields have been nulled.
   */
  private View mCoverIVView;

  private View mBulkDownloadView;

  @UiThread
  public AlbumDetailsFragment_ViewBinding(final AlbumDetailsFragment target, View source) {
    this.target = target;

    View view;
    // A required lookup fails with an error naming the field when the id is missing from the
    // layout or the view has a different type. A layout change therefore shows up here, not later
    // as a null view.
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'titleBar'", CustomTitleView.class);
    view = Utils.findRequiredView(source, R.id.fg_albumdetails_cover_IV, "field 'mCoverIV' and method 'onViewClicked'");
    target.mCoverIV = Utils.castView(view, R.id.fg_albumdetails_cover_IV, "field 'mCoverIV'", ImageView.class);
    mCoverIVView = view;
    // The debouncing listener lets one click through and ignores further ones until it re-enables,
    // so a quick double tap calls onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.mTitleTV = Utils.findRequiredViewAsType(source, R.id.fg_albumdetails_title_TV, "field 'mTitleTV'", TextView.class);
    target.mPlaytime = Utils.findRequiredViewAsType(source, R.id.fg_albumdetails_playtime, "field 'mPlaytime'", TextView.class);
    target.mLabelTV = Utils.findRequiredViewAsType(source, R.id.fg_albumdetails_label_TV, "field 'mLabelTV'", TextView.class);
    target.mCreateTimeTV = Utils.findRequiredViewAsType(source, R.id.fg_albumdetails_createTime_TV, "field 'mCreateTimeTV'", TextView.class);
    target.mContentTv = Utils.findRequiredViewAsType(source, R.id.fg_albumdetails_contentTv, "field 'mContentTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ac_albumdetails_dulkdonwload, "field 'mBulkDownload' and method 'onViewClicked'");
    target.mBulkDownload = Utils.castView(view, R.id.ac_albumdetails_dulkdonwload, "field 'mBulkDownload'", ImageView.class);
    mBulkDownloadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.av_albumdetails_TabLayout, "field 'mTabLayout'", TabLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.ac_albumdetails_ViewPager, "field 'mViewPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AlbumDetailsFragment target = this.target;
    // A null target means unbind has already run, and this guard makes a repeated call fail
    // loudly.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before anything else, so even a partial failure below leaves the
    // binding unusable for a second unbind.
    this.target = null;

    target.titleBar = null;
    target.mCoverIV = null;
    target.mTitleTV = null;
    target.mPlaytime = null;
    target.mLabelTV = null;
    target.mCreateTimeTV = null;
    target.mContentTv = null;
    target.mBulkDownload = null;
    target.mTabLayout = null;
    target.mViewPager = null;

    // Detaching the listeners stops the views from holding the fragment through the anonymous
    // listeners that capture target.
    mCoverIVView.setOnClickListener(null);
    mCoverIVView = null;
    mBulkDownloadView.setOnClickListener(null);
    mBulkDownloadView = null;
  }
}
