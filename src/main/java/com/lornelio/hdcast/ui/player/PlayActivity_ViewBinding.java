/*
 * Connects PlayActivity's annotated fields and click handler to its layout. The constructor looks
 * up each view by id, casts it to the field's type and assigns it into the activity. Five
 * clickable views also get a DebouncingOnClickListener that forwards to onViewClicked, and those
 * views are kept in this object. unbind reverses this: it nulls the activity's fields, removes the
 * listeners and clears target, so a second call throws.
 */
package com.lornelio.hdcast.ui.player;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lornelio.hdcast.R;

public class PlayActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which marks the bindings as cleared.
   */
  private PlayActivity target;

  /**
   * This view and the four below are kept only so unbind can remove their click listeners.
   */
  private View mListLinearLayoutView;

  private View upSongIVView;

  private View playPauseBtnView;

  private View nextSongIVView;

  private View downloadBtnView;

  @UiThread
  public PlayActivity_ViewBinding(PlayActivity target) {
    // Uses the window's decor view as the root for lookups, so the activity's content view must
    // already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PlayActivity_ViewBinding(final PlayActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws IllegalStateException, naming the field, when the id is
    // missing or the view has another type.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.ac_play_toolbar, "field 'mToolbar'", Toolbar.class);
    target.seekBar = Utils.findRequiredViewAsType(source, R.id.ac_play_seekbar, "field 'seekBar'", SeekBar.class);
    target.activityPlaylistImageView = Utils.findRequiredViewAsType(source, R.id.activity_playlist_ImageView, "field 'activityPlaylistImageView'", ImageView.class);
    target.playImg = Utils.findRequiredViewAsType(source, R.id.ac_play_img, "field 'playImg'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.ac_playlist_LinearLayout, "field 'mListLinearLayout' and method 'onViewClicked'");
    target.mListLinearLayout = Utils.castView(view, R.id.ac_playlist_LinearLayout, "field 'mListLinearLayout'", LinearLayout.class);
    mListLinearLayoutView = view;
    // The debouncing listener ignores further clicks until the main thread re-enables them, so a
    // rapid double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ac_play_upSong_IV, "field 'UpSongIV' and method 'onViewClicked'");
    target.UpSongIV = Utils.castView(view, R.id.ac_play_upSong_IV, "field 'UpSongIV'", ImageView.class);
    upSongIVView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ac_play_playOrPauseBtn, "field 'playPauseBtn' and method 'onViewClicked'");
    target.playPauseBtn = Utils.castView(view, R.id.ac_play_playOrPauseBtn, "field 'playPauseBtn'", CheckBox.class);
    playPauseBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ac_play_nextSong_IV, "field 'PlayNextSong_IV' and method 'onViewClicked'");
    target.PlayNextSong_IV = Utils.castView(view, R.id.ac_play_nextSong_IV, "field 'PlayNextSong_IV'", ImageView.class);
    nextSongIVView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The download image is bound as a field only; download clicks come from ac_downloadBtn below.
    target.PlayDownload_IV = Utils.findRequiredViewAsType(source, R.id.ac_play_download_IV, "field 'PlayDownload_IV'", ImageView.class);
    target.PlayAlbum_IV = Utils.findRequiredViewAsType(source, R.id.ac_play_albumName_IV, "field 'PlayAlbum_IV'", ImageView.class);
    target.albumName_TV = Utils.findRequiredViewAsType(source, R.id.ac_play_albumName_TV, "field 'albumName_TV'", TextView.class);
    target.playTime_TV = Utils.findRequiredViewAsType(source, R.id.ac_play_playTime_TV, "field 'playTime_TV'", TextView.class);
    target.CreateTime_TV = Utils.findRequiredViewAsType(source, R.id.ac_play_createTime_TV, "field 'CreateTime_TV'", TextView.class);
    target.content_TV = Utils.findRequiredViewAsType(source, R.id.ac_play_content_TV, "field 'content_TV'", TextView.class);
    target.title_TV = Utils.findRequiredViewAsType(source, R.id.ac_play_title_TV, "field 'title_TV'", TextView.class);
    target.mCurrentTimeTv = Utils.findRequiredViewAsType(source, R.id.ac_play_currentTimeTv, "field 'mCurrentTimeTv'", TextView.class);
    target.mDurTimeTv = Utils.findRequiredViewAsType(source, R.id.ac_play_durTimeTv, "field 'mDurTimeTv'", TextView.class);
    // ac_downloadBtn has no field, only the click handler.
    view = Utils.findRequiredView(source, R.id.ac_downloadBtn, "method 'onViewClicked'");
    downloadBtnView = view;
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
    PlayActivity target = this.target;
    // Guards against a second unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls the activity's view fields so it stops holding the views.
    target.mToolbar = null;
    target.seekBar = null;
    target.activityPlaylistImageView = null;
    target.playImg = null;
    target.mListLinearLayout = null;
    target.UpSongIV = null;
    target.playPauseBtn = null;
    target.PlayNextSong_IV = null;
    target.PlayDownload_IV = null;
    target.PlayAlbum_IV = null;
    target.albumName_TV = null;
    target.playTime_TV = null;
    target.CreateTime_TV = null;
    target.content_TV = null;
    target.title_TV = null;
    target.mCurrentTimeTv = null;
    target.mDurTimeTv = null;

    // Removing each listener drops its reference to target.
    mListLinearLayoutView.setOnClickListener(null);
    mListLinearLayoutView = null;
    upSongIVView.setOnClickListener(null);
    upSongIVView = null;
    playPauseBtnView.setOnClickListener(null);
    playPauseBtnView = null;
    nextSongIVView.setOnClickListener(null);
    nextSongIVView = null;
    downloadBtnView.setOnClickListener(null);
    downloadBtnView = null;
  }
}
