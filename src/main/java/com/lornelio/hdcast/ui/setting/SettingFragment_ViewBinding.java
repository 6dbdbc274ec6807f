/*
 * Connects SettingFragment to its inflated layout. Each view is looked up by id and stored in the
 * matching fragment field. Clicks on the cache, feedback, about and update-check views go to
 * onViewClicked, and checked changes of the three switches go to onSwitchChanged. The views that
 * get listeners are also kept here, so unbind can detach those listeners and clear every fragment
 * field. It is built with the fragment and its root view, and unbind may run only once.
 */
package com.lornelio.hdcast.ui.setting;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lornelio.hdcast.R;

public class SettingFragment_ViewBinding implements Unbinder {
  private SettingFragment target;

  /**
   * Kept only so unbind can remove the listener set on it; the same holds for the other view
   * fields below.
   */
  private View cleanFlView;

  private View feedBackItemView;

  private View aboutItemView;

  private View cutListenBtnView;

  private View mobileBtnView;

  private View pushBtnView;

  private View checkUpdateBtnView;

  @UiThread
  public SettingFragment_ViewBinding(final SettingFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails when the id is missing and castView fails when the view is not a
    // FrameLayout; the given text names the field in the error.
    view = Utils.findRequiredView(source, R.id.fg_setting_clean_fl, "field 'fgSettingCleanFl' and method 'onViewClicked'");
    target.fgSettingCleanFl = Utils.castView(view, R.id.fg_setting_clean_fl, "field 'fgSettingCleanFl'", FrameLayout.class);
    cleanFlView = view;
    // The debouncing listener drops further taps on any debounced view until a reset posted to the
    // main thread runs, so a quick double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.fg_setting_feedBackItem, "field 'fgSettingAdviceFl' and method 'onViewClicked'");
    target.fgSettingAdviceFl = Utils.castView(view, R.id.fg_setting_feedBackItem, "field 'fgSettingAdviceFl'", FrameLayout.class);
    feedBackItemView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.fg_setting_aboveItem, "field 'fgSettingAboveFl' and method 'onViewClicked'");
    target.fgSettingAboveFl = Utils.castView(view, R.id.fg_setting_aboveItem, "field 'fgSettingAboveFl'", FrameLayout.class);
    aboutItemView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // This view is only displayed, so it gets no listener and no stored view.
    target.mCacheTv = Utils.findRequiredViewAsType(source, R.id.fg_setting_cacheSizeTv, "field 'mCacheTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.fg_setting_switchCutListenBtn, "field 'mCutListenBtn' and method 'onSwitchChanged'");
    target.mCutListenBtn = Utils.castView(view, R.id.fg_setting_switchCutListenBtn, "field 'mCutListenBtn'", SwitchCompat.class);
    cutListenBtnView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // castParam casts the button to SwitchCompat for onSwitchChanged and fails if it is
        // another type. The isChecked argument is dropped because the handler reads the switch
        // itself.
        target.onSwitchChanged(Utils.<SwitchCompat>castParam(buttonView, "onCheckedChanged", 0, "onSwitchChanged", 0));
      }
    });
    view = Utils.findRequiredView(source, R.id.fg_setting_switchMobileBtn, "field 'mMobileBtn' and method 'onSwitchChanged'");
    target.mMobileBtn = Utils.castView(view, R.id.fg_setting_switchMobileBtn, "field 'mMobileBtn'", SwitchCompat.class);
    mobileBtnView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.onSwitchChanged(Utils.<SwitchCompat>castParam(buttonView, "onCheckedChanged", 0, "onSwitchChanged", 0));
      }
    });
    view = Utils.findRequiredView(source, R.id.fg_setting_switchPushBtn, "field 'mPushBtn' and method 'onSwitchChanged'");
    target.mPushBtn = Utils.castView(view, R.id.fg_setting_switchPushBtn, "field 'mPushBtn'", SwitchCompat.class);
    pushBtnView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.onSwitchChanged(Utils.<SwitchCompat>castParam(buttonView, "onCheckedChanged", 0, "onSwitchChanged", 0));
      }
    });
    target.versionTv = Utils.findRequiredViewAsType(source, R.id.versionTv, "field 'versionTv'", TextView.class);
    // The update button is not a fragment field; it is looked up only to attach the click
    // listener.
    view = Utils.findRequiredView(source, R.id.fg_setting_checkUpdateBtn, "method 'onViewClicked'");
    checkUpdateBtnView = view;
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
    SettingFragment target = this.target;
    // The target is nulled right after this check, so a second unbind fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields stops the fragment from referring to these views.
    target.fgSettingCleanFl = null;
    target.fgSettingAdviceFl = null;
    target.fgSettingAboveFl = null;
    target.mCacheTv = null;
    target.mCutListenBtn = null;
    target.mMobileBtn = null;
    target.mPushBtn = null;
    target.versionTv = null;

    // Removing each listener drops the views' references to the fragment, since every listener
    // calls into the captured target.
    cleanFlView.setOnClickListener(null);
    cleanFlView = null;
    feedBackItemView.setOnClickListener(null);
    feedBackItemView = null;
    aboutItemView.setOnClickListener(null);
    aboutItemView = null;
    ((CompoundButton) cutListenBtnView).setOnCheckedChangeListener(null);
    cutListenBtnView = null;
    ((CompoundButton) mobileBtnView).setOnCheckedChangeListener(null);
    mobileBtnView = null;
    ((CompoundButton) pushBtnView).setOnCheckedChangeListener(null);
    pushBtnView = null;
    checkUpdateBtnView.setOnClickListener(null);
    checkUpdateBtnView = null;
  }
}
