/*
 * Butter Knife binding for CourseForecastActivity. It finds the back icon, the content text and
 * the title text under a root view, assigns them to the activity's fields and sends back-icon
 * clicks to onViewClicked through a debouncing listener, which ignores rapid repeat taps. unbind
 * nulls all three fields and removes that listener, and it may run only once per binding.
 */
package com.lornelio.hdcast.ui.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lornelio.hdcast.R;

public class CourseForecastActivity_ViewBinding implements Unbinder {
  private CourseForecastActivity target;

  /**
   * Holds the back icon so unbind can detach its listener after the activity's field has been
   * nulled.
   */
  private View courseForecastBackBtnView;

  @UiThread
  public CourseForecastActivity_ViewBinding(CourseForecastActivity target) {
    // Without an explicit root, views are searched under the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CourseForecastActivity_ViewBinding(final CourseForecastActivity target, View source) {
    this.target = target;

    View view;
    // Lookup fails with an exception naming the field and the click method when the back-icon id
    // is missing from the layout.
    view = Utils.findRequiredView(source, R.id.course_forecast_back_btn, "field 'courseForecastBackBtn' and method 'onViewClicked'");
    target.courseForecastBackBtn = Utils.castView(view, R.id.course_forecast_back_btn, "field 'courseForecastBackBtn'", ImageView.class);
    courseForecastBackBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
    // findRequiredViewAsType throws when the view is absent or is not a TextView, so a layout
    // change that breaks either id fails at bind time rather than later.
    target.courseForecastContent = Utils.findRequiredViewAsType(source, R.id.course_forecast_content, "field 'courseForecastContent'", TextView.class);
    target.pageTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'pageTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CourseForecastActivity target = this.target;
    // Guards against a double unbind, since target is set to null right after this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.courseForecastBackBtn = null;
    target.courseForecastContent = null;
    target.pageTitle = null;

    // Detaching the listener stops later clicks from reaching an activity whose bindings are gone.
    courseForecastBackBtnView.setOnClickListener(null);
    courseForecastBackBtnView = null;
  }
}
