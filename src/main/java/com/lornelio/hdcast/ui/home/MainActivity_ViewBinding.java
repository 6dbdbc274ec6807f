/*
 * Connects MainActivity's three image fields to views found under a root view and routes
 * play-button clicks to onViewClicked; unbind clears both, after which the binding cannot be used
 * again.
 */
package com.lornelio.hdcast.ui.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lornelio.core.widget.CircleImageView;
import com.lornelio.hdcast.R;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  private View playBtnView;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    // Uses the window's decor view as the root to search.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws an exception naming the field if the view is missing or of the wrong
    // type.
    target.mPlayPicImgV = Utils.findRequiredViewAsType(source, R.id.ac_main_playPicImgV, "field 'mPlayPicImgV'", CircleImageView.class);
    target.mPlayStatusImgV = Utils.findRequiredViewAsType(source, R.id.ac_main_playStatusImgV, "field 'mPlayStatusImgV'", ImageView.class);
    target.mPlayShadow = Utils.findRequiredViewAsType(source, R.id.ac_main_playShadow, "field 'mPlayShadow'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.ac_main_playBtn, "method 'onViewClicked'");
    playBtnView = view;
    // The debouncing listener drops clicks that come in rapid succession.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    // A second unbind throws because target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPlayPicImgV = null;
    target.mPlayStatusImgV = null;
    target.mPlayShadow = null;

    // Clearing the listener stops the button from keeping a reference to the activity.
    playBtnView.setOnClickListener(null);
    playBtnView = null;
  }
}
