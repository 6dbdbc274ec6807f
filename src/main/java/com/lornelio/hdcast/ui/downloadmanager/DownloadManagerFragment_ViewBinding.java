/*
 * Binds the download manager fragment's tab bar, pager and space text from its inflated layout,
 * and nulls all three on unbind, which throws if run twice. Each lookup throws at bind time if its
 * id is absent or the view has another type.
 */
package com.lornelio.hdcast.ui.downloadmanager;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lornelio.hdcast.R;

public class DownloadManagerFragment_ViewBinding implements Unbinder {
  private DownloadManagerFragment target;

  @UiThread
  public DownloadManagerFragment_ViewBinding(DownloadManagerFragment target, View source) {
    this.target = target;

    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.fg_downloadmanager_tablayout, "field 'mTabLayout'", TabLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.fg_downloadmanager_viewpager, "field 'mViewPager'", ViewPager.class);
    target.mSizeTv = Utils.findRequiredViewAsType(source, R.id.fg_downloadmanager_sizeTv, "field 'mSizeTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DownloadManagerFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first means a second unbind finds null and fails fast instead of nulling the
    // fields again.
    this.target = null;

    target.mTabLayout = null;
    target.mViewPager = null;
    target.mSizeTv = null;
  }
}
