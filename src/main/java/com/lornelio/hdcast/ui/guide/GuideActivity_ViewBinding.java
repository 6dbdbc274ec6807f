/*
 * Butter Knife binding for GuideActivity. It looks up the countdown text and the banner under a
 * root view, writes them into the activity's fields and routes clicks on the countdown text to
 * onViewClicked through a debouncing listener. unbind clears both fields and the listener, and it
 * may be called only once.
 */
package com.lornelio.hdcast.ui.guide;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lornelio.hdcast.R;
import com.youth.banner.Banner;

public class GuideActivity_ViewBinding implements Unbinder {
  private GuideActivity target;

  /**
   * Kept so that unbind can remove the click listener after the activity's field has been cleared.
   */
  private View countdownTvView;

  @UiThread
  public GuideActivity_ViewBinding(GuideActivity target) {
    // Uses the window's decor view as the root, so both ids must exist somewhere in the activity's
    // content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GuideActivity_ViewBinding(final GuideActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is absent, and the message names both the field and the
    // click method that need it.
    view = Utils.findRequiredView(source, R.id.countdownTv, "field 'countdownTv' and method 'onViewClicked'");
    target.countdownTv = Utils.castView(view, R.id.countdownTv, "field 'countdownTv'", TextView.class);
    countdownTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
    target.banner = Utils.findRequiredViewAsType(source, R.id.banner, "field 'banner'", Banner.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GuideActivity target = this.target;
    // A second unbind throws, because target is null after the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.countdownTv = null;
    target.banner = null;

    countdownTvView.setOnClickListener(null);
    countdownTvView = null;
  }
}
