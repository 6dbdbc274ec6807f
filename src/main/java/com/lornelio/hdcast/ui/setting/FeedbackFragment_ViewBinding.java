/*
 * Binds the feedback EditTextPro into FeedbackFragment.editText and fails at construction if the
 * layout lacks that id or the view is another type. unbind clears the field once; a second call
 * throws because the target was already nulled.
 */
package com.lornelio.hdcast.ui.setting;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lornelio.core.widget.EditTextPro;
import com.lornelio.hdcast.R;

public class FeedbackFragment_ViewBinding implements Unbinder {
  private FeedbackFragment target;

  @UiThread
  public FeedbackFragment_ViewBinding(FeedbackFragment target, View source) {
    this.target = target;

    target.editText = Utils.findRequiredViewAsType(source, R.id.feedback_edit, "field 'editText'", EditTextPro.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FeedbackFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.editText = null;
  }
}
