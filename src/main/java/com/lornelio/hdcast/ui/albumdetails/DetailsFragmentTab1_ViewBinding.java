/*
 * Assigns DetailsFragmentTab1's two TextViews by looking up their ids in the given view. unbind
 * nulls both fields and throws IllegalStateException if it is called a second time.
 */
package com.lornelio.hdcast.ui.albumdetails;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lornelio.hdcast.R;

public class DetailsFragmentTab1_ViewBinding implements Unbinder {
  private DetailsFragmentTab1 target;

  @UiThread
  public DetailsFragmentTab1_ViewBinding(DetailsFragmentTab1 target, View source) {
    this.target = target;

    // A required lookup fails with an error naming the field when the id is missing or the view is
    // not a TextView.
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.item_album__details_title_TV, "field 'titleTv'", TextView.class);
    target.contentTv = Utils.findRequiredViewAsType(source, R.id.item_album_details_details_TV, "field 'contentTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DetailsFragmentTab1 target = this.target;
    // A null target shows that the bindings were already cleared by an earlier unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTv = null;
    target.contentTv = null;
  }
}
