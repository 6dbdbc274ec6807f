/*
 * Connects HomePageFragment to its inflated layout. The constructor looks up each bound view in
 * the source view by id, stores it in the fragment's matching field, and gives five clickable
 * views a DebouncingOnClickListener that forwards to onViewClicked. Three of those five views are
 * also stored in fragment fields; the two "view all" album and voice views are kept only here.
 * unbind undoes this: it clears the fragment's fields, removes the five listeners and drops every
 * reference, and it can succeed only once per binding.
 */
package com.lornelio.hdcast.ui.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lornelio.hdcast.R;
import com.lornelio.hdcast.widgets.ScaleImageView;

public class HomePageFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a second unbind then sees null and throws.
   */
  private HomePageFragment target;

  /**
   * The clickable views are kept so unbind can remove their listeners; the fragment field alone
   * would not cover the two views that have no field.
   */
  private View introduceBtnView;
  private View showAllVideoAlbumView;
  private View showAllVideoView;
  private View showAllAlbumView;
  private View showAllVoiceView;

  @UiThread
  public HomePageFragment_ViewBinding(final HomePageFragment target, View source) {
    this.target = target;

    // Reused for each clickable view, for the lookup, the cast and the listener.
    View view;
    // Throws if the id is missing from the layout or the view has the wrong type; the quoted text
    // names the field in that error.
    target.mHeadBgImg = Utils.findRequiredViewAsType(source, R.id.fg_home_headBgImg, "field 'mHeadBgImg'", ScaleImageView.class);
    target.mCollToolbarLayout = Utils.findRequiredViewAsType(source, R.id.fg_home_CollToolbarLayout, "field 'mCollToolbarLayout'", CollapsingToolbarLayout.class);
    target.mAppBarLayout = Utils.findRequiredViewAsType(source, R.id.fg_home_AppBarLayout, "field 'mAppBarLayout'", AppBarLayout.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.fg_home_toolbar, "field 'mToolbar'", Toolbar.class);
    target.mIntroduceTv = Utils.findRequiredViewAsType(source, R.id.fg_home_introduceTv, "field 'mIntroduceTv'", TextView.class);
    target.albumTextView = Utils.findRequiredViewAsType(source, R.id.fg_home_album_TextView, "field 'albumTextView'", TextView.class);
    target.albumRecycleView = Utils.findRequiredViewAsType(source, R.id.fg_home_album_RecycleView, "field 'albumRecycleView'", RecyclerView.class);
    target.voiceTextView = Utils.findRequiredViewAsType(source, R.id.fg_home_voice_TextView, "field 'voiceTextView'", TextView.class);
    target.voiceRecyclerView = Utils.findRequiredViewAsType(source, R.id.fg_home_voice_RecyclerView, "field 'voiceRecyclerView'", RecyclerView.class);
    // A view that is both a field and a click target is found once, cast to its field type, then
    // given the listener.
    view = Utils.findRequiredView(source, R.id.fg_home_allIntroduceBtn, "field 'introduceBtn' and method 'onViewClicked'");
    target.introduceBtn = Utils.castView(view, R.id.fg_home_allIntroduceBtn, "field 'introduceBtn'", TextView.class);
    introduceBtnView = view;
    // The debouncing listener drops a repeat click that follows too soon after the last one, so a
    // double tap does not open a page twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.videoAlbumRv = Utils.findRequiredViewAsType(source, R.id.fg_home_video_album_RecycleView, "field 'videoAlbumRv'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.fg_home_look_all_video_album_tv, "field 'showAllVideoAlbumBtn' and method 'onViewClicked'");
    target.showAllVideoAlbumBtn = Utils.castView(view, R.id.fg_home_look_all_video_album_tv, "field 'showAllVideoAlbumBtn'", TextView.class);
    showAllVideoAlbumView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.videoRv = Utils.findRequiredViewAsType(source, R.id.fg_home_video_RecycleView, "field 'videoRv'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.fg_home_look_all_video_tv, "field 'showAllVideoBtn' and method 'onViewClicked'");
    target.showAllVideoBtn = Utils.castView(view, R.id.fg_home_look_all_video_tv, "field 'showAllVideoBtn'", TextView.class);
    showAllVideoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Only the click is bound here; the fragment has no field for this view.
    view = Utils.findRequiredView(source, R.id.fg_home_look_all_ablumn_TV, "method 'onViewClicked'");
    showAllAlbumView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.fg_home_look_all_voice_TV, "method 'onViewClicked'");
    showAllVoiceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  /**
   * Must run on a live binding: the target check throws IllegalStateException if bindings were
   * already cleared.
   */
  @Override
  @CallSuper
  public void unbind() {
    HomePageFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared first, so any later call to unbind fails fast instead of nulling
    // fields again.
    this.target = null;

    target.mHeadBgImg = null;
    target.mCollToolbarLayout = null;
    target.mAppBarLayout = null;
    target.mToolbar = null;
    target.mIntroduceTv = null;
    target.albumTextView = null;
    target.albumRecycleView = null;
    target.voiceTextView = null;
    target.voiceRecyclerView = null;
    target.introduceBtn = null;
    target.videoAlbumRv = null;
    target.showAllVideoAlbumBtn = null;
    target.videoRv = null;
    target.showAllVideoBtn = null;

    // Removing each listener stops a late tap from reaching onViewClicked after the fragment's
    // view fields are null.
    introduceBtnView.setOnClickListener(null);
    introduceBtnView = null;
    showAllVideoAlbumView.setOnClickListener(null);
    showAllVideoAlbumView = null;
    showAllVideoView.setOnClickListener(null);
    showAllVideoView = null;
    showAllAlbumView.setOnClickListener(null);
    showAllAlbumView = null;
    showAllVoiceView.setOnClickListener(null);
    showAllVoiceView = null;
  }
}
