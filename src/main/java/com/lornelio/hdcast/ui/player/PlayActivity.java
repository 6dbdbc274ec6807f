/*
 * Runs the now-playing screen for audio served by PlayService. initData binds to the service. Once
 * connected, updatePlayInfo polls the binder every 500 ms on the main thread. When the binder's
 * current item object changes, the poll reloads the text, images and playlist; otherwise it
 * refreshes the seek bar, times and play/pause state. Seeking and playlist taps call the binder
 * directly, while previous, next and play/pause are sent as broadcasts. The bottom playlist dialog
 * is built lazily in showPlayList and shares playList and the adapter with the polling code.
 */
package com.lornelio.hdcast.ui.player;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lornelio.core.dialog.BottomDialog;
import com.lornelio.core.util.StatusBarUtil;
import com.lornelio.hdcast.R;
import com.lornelio.hdcast.bean.MediaBean;
import com.lornelio.hdcast.download.OSSTaskManager;
import com.lornelio.hdcast.io.FileHelper;
import com.lornelio.hdcast.listener.OnRecyclerItemClickListener;
import com.lornelio.hdcast.rx.RxSubscriber;
import com.lornelio.hdcast.service.PlayService;
import com.lornelio.hdcast.ui.base.MyAppActivity;
import com.lornelio.hdcast.utils.CommonUtil;
import com.lornelio.hdcast.utils.ImageLoadUtil;
import com.lornelio.hdcast.utils.ViewFindUtils;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class PlayActivity extends MyAppActivity {

    /**
     * Bottom sheet for the playlist; created in initUI and given its layout and view listener when
     * showPlayList runs.
     */
    private BottomDialog mPlayListDialog;
    /**
     * These dialog views are looked up in the dialog's bindView callback, so they stay null until
     * the dialog has built its view.
     */
    private LinearLayout mDialogPlayModeBtn;

    private ImageView mDialogPlayModeImg;

    private TextView mDialogPlayModeTv;

    private LinearLayout mDialogSortBtn;
    private ImageView mDialogSortImg;

    private Button mDialogCancelBtn;
    private RecyclerView mDialogRecycleView;
    /**
     * Set in onServiceConnected; the poll, the seek release and playlist taps all call through it.
     */
    private PlayService.MyBind serviceBinder;
    /**
     * True while a finger is on the seek bar, so the 500 ms poll leaves the thumb where the user
     * holds it.
     */
    private boolean onTrackingTouch;
    @BindView(R.id.activity_playlist_ImageView)
    ImageView activityPlaylistImageView;
    @BindView(R.id.ac_play_toolbar)
    Toolbar mToolbar;

    @BindView(R.id.ac_play_currentTimeTv)
    TextView mCurrentTimeTv;
    @BindView(R.id.ac_play_durTimeTv)
    TextView mDurTimeTv;
    @BindView(R.id.ac_play_seekbar)
    SeekBar seekBar;//进度条
    @BindView(R.id.ac_playlist_LinearLayout)
    LinearLayout mListLinearLayout;
    @BindView(R.id.ac_play_img)
    ImageView playImg;
    @BindView(R.id.ac_play_upSong_IV)
    ImageView UpSongIV;
    @BindView(R.id.ac_play_playOrPauseBtn)
    CheckBox playPauseBtn;
    @BindView(R.id.ac_play_nextSong_IV)
    ImageView PlayNextSong_IV;
    @BindView(R.id.ac_play_download_IV)
    ImageView PlayDownload_IV;
    @BindView(R.id.ac_play_albumName_IV)
    ImageView PlayAlbum_IV;
    @BindView(R.id.ac_play_albumName_TV)
    TextView albumName_TV;
    @BindView(R.id.ac_play_playTime_TV)
    TextView playTime_TV;
    @BindView(R.id.ac_play_createTime_TV)
    TextView CreateTime_TV;
    @BindView(R.id.ac_play_content_TV)
    TextView content_TV;
    @BindView(R.id.ac_play_title_TV)
    TextView title_TV;


    private PlaylistAdapter adapter;
    /**
     * Labels indexed by PlayService.PLAYMODEL (0 order, 1 single-track loop, 2 random);
     * playModeRes must keep the same length and order.
     */
    private String[] playMode = {"顺序播放", "单曲循环", "随机播放"};
    private int[] playModeRes = {R.drawable.ic_playmodel_order,
            R.drawable.ic_playmodel_loop,
            R.drawable.ic_playmodel_random
    };
    /**
     * Flips between 1 and -1 on each sort press; negative shows the down arrow, positive the up
     * arrow.
     */
    private int mDialogSortTag = 1;
    /**
     * Reference taken from the binder and compared by identity in the poll to detect a new list.
     */
    private List<MediaBean.DataBean> playList;
    /**
     * Item currently shown; compared by identity with the binder's current item to choose between
     * a full reload and a progress refresh.
     */
    private MediaBean.DataBean playDataBean;

    @Override
    protected int getContentView() {
        return R.layout.activity_play2;
    }

    /**
     * Uses a shared-element transition named playImgView only when a source view is given on
     * Lollipop or later; context must then be an Activity, because it is cast for
     * makeSceneTransitionAnimation.
     */
    public static void startByAnimation(Context context, View v) {
        Intent intent = new Intent(context, PlayActivity.class);
        if (v != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation((Activity) context, v, "playImgView");
            context.startActivity(intent, options.toBundle());
        } else {
            context.startActivity(intent);
        }
    }

    /**
     * Passing a null view always takes the plain startActivity branch.
     */
    public static void start(Context context) {
        startByAnimation(context, null);
    }

    @Override
    protected void initUI() {
        FileHelper.deleteVideoRecord();
        hideBaseTitleBar();
        StatusBarUtil.translucentStatusBar(PlayActivity.this);
        mToolbar.inflateMenu(R.menu.menu_home_toolbar);
        // Clears the seek bar's default padding so the track spans the bar's full width.
        seekBar.setPadding(0, 0, 0, 0);
        // Only creates the dialog here; its content is set later by showPlayList.
        mPlayListDialog = BottomDialog.create(getBaseFragmentManager());
        setListeners();
    }

    @Override
    protected void initData() {
        //绑定播放服务
        mToolbar.post(new Runnable() {
            @Override
            public void run() {
                // The binding is queued with post, so it runs on the main thread after the current
                // initialization pass; BIND_AUTO_CREATE creates PlayService if it is not already
                // running.
                Intent intent = new Intent(PlayActivity.this, PlayService.class);
                bindService(intent, conn, Context.BIND_AUTO_CREATE);
            }
        });
    }

    private void setListeners() {
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.menu_home_moreBtn:
                        showBottomMoreDialog();
                        break;
                    case R.id.menu_home_shareBtn:
                        //分享
                        if (playDataBean != null) {
                            // The share link is built from the current item's id; nothing happens
                            // until the first poll has set playDataBean.
                            String url = "http://media.example/api/share/voice/" + playDataBean.getId();
                            showShareUI(playDataBean.getTitle(), playDataBean.getContent(), playDataBean.getImgUrl(), url);
                        }
                        break;
                }
                // Returns false for every item, handled or not.
                return false;
            }
        });


        //配置SeekBar进度监听事件
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(final SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags are re-applied; progress set by the poll passes through
                // untouched.
                if (fromUser) {
                    seekBar.setProgress(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(final SeekBar seekBar) {
                onTrackingTouch = true;
            }

            @Override
            public void onStopTrackingTouch(final SeekBar seekBar) {
                onTrackingTouch = false;
                // Seeks only on release. Progress is in the same units as getCurrentPosition
                // because the poll sets max to getTotalDuration. The loading overlay stays until a
                // later poll sees isPlaying.
                serviceBinder.setSeekPosition(seekBar.getProgress());
                showLoading(R.layout.common_loading_layout2);
            }
        });
    }

    /**
     * Receives clicks from the five views wired in PlayActivity_ViewBinding.
     */
    @OnClick({R.id.ac_playlist_LinearLayout, R.id.ac_play_nextSong_IV, R.id.ac_play_playOrPauseBtn, R.id.ac_play_upSong_IV, R.id.ac_downloadBtn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ac_playlist_LinearLayout:
                mPlayListDialog.show();
                break;
            case R.id.ac_play_upSong_IV:
                // Previous, next and play/pause reach PlayService as broadcasts, so these three
                // buttons never touch serviceBinder.
                sendBroadcast(new Intent(PlayService.ACTION_PREV));
                break;
            case R.id.ac_play_nextSong_IV:
                sendBroadcast(new Intent(PlayService.ACTION_NEXT));
                break;
            case R.id.ac_play_playOrPauseBtn:
                sendBroadcast(new Intent(PlayService.ACTION_PLAY_PAUSE));
                break;
            case R.id.ac_downloadBtn:
                // Download needs a loaded item; before the first poll fills playDataBean it only
                // shows a toast.
                if (playDataBean != null) {
                    OSSTaskManager.getInstance().startTask(playDataBean);
                } else {
                    showToast("暂不可用");
                }
                break;
        }
    }

    /**
     * The same connection object is passed to bindService in initData and to unbindService in
     * onDestroy.
     */
    private ServiceConnection conn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast requires PlayService to hand back its MyBind. Polling starts only after
            // this assignment, so each tick can read serviceBinder.
            serviceBinder = (PlayService.MyBind) service;
            updatePlayInfo();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    /**
     * 0.5秒更新一次播放信息
     */
    private void updatePlayInfo() {
        // interval(0, 500, ms) emits at once and then every half second on a background scheduler;
        // observeOn moves each tick to the main thread before any view is touched.
        Disposable disposable = Flowable.interval(0, 500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new RxSubscriber<Long>() {
                    @Override
                    public void onRxSuccess(Long aLong) {
                        // With no current item, the tick only resets the play button to unchecked.
                        if (serviceBinder.getPlayVoice() != null) {
                            // Reference comparison: a new item object from the service triggers
                            // the full reload even if its fields match the old one.
                            if (playDataBean == null || playDataBean != serviceBinder.getPlayVoice()) {
                                //加载播放信息
                                playDataBean = serviceBinder.getPlayVoice();
                                ImageLoadUtil.load(getContext(), playDataBean.getImgUrl(), R.drawable.ic_home_personbg, playImg);
                                ImageLoadUtil.load(getContext(), playDataBean.getAlbumImgUrl(), PlayAlbum_IV);
                                albumName_TV.setText(playDataBean.getAlbumTitle());
                                content_TV.setText(playDataBean.getContent());
                                title_TV.setText(playDataBean.getTitle());
                                playTime_TV.setText(playDataBean.getPlayTimes());
                                // Shows the first ten characters of createTime, so the value must
                                // be at least that long or substring throws.
                                CreateTime_TV.setText(playDataBean.getCreateTime().substring(0, 10));
                                // The playlist is rebuilt on every item change, which replaces the
                                // adapter.
                                playList = serviceBinder.getPlayList();
                                showPlayList();
                            } else {
                                //加载播放进度
                                if (playDataBean.isPlaying()) {
                                    // Clears the overlay shown after a seek once playback is
                                    // running again.
                                    dismissLoading();
                                }
                                mDurTimeTv.setText(CommonUtil.transform2PlayTime(playDataBean.getTotalDuration()));
                                // Max, buffer and position all share the units of
                                // getTotalDuration; for example, a position equal to the duration
                                // fills the bar.
                                seekBar.setMax(playDataBean.getTotalDuration());
                                seekBar.setSecondaryProgress(playDataBean.getBufferProgress());
                                if (!onTrackingTouch) {//拖动时不覆盖手指的位置
                                    seekBar.setProgress(playDataBean.getCurrentPosition());
                                }
                                playPauseBtn.setChecked(playDataBean.isPlaying());
                                mCurrentTimeTv.setText(CommonUtil.transform2PlayTime(playDataBean.getCurrentPosition()));

                                // Identity check: a different list object from the binder rebuilds
                                // the dialog, while an in-place change such as the sort button's
                                // reversal does not.
                                if (playList != serviceBinder.getPlayList()) {
                                    playList = serviceBinder.getPlayList();
                                    showPlayList();
                                }
                            }

                        } else {
                            playPauseBtn.setChecked(false);
                        }
                    }

                    @Override
                    public void onRxError(String msg) {
                    }
                });
        // Subscription is kept in mDisposableList from the base activity.
        mDisposableList.add(disposable);
    }


    /**
     * The first call, with adapter null, builds the adapter and configures the dialog. Any later
     * call drops the adapter and calls itself once, so that second call takes the build branch
     * with the current playList.
     */
    private void showPlayList() {
        // Each list handed out by the service gets its own adapter, so the dialog's rows and a
        // tap's position (playList) read the same, current list.
        if (adapter == null) {
            adapter = new PlaylistAdapter(this, playList);
            // setLayoutRes and the view listener are applied again on each rebuild; bindView
            // receives the dialog's view, finds its controls and attaches the current adapter.
            mPlayListDialog.setLayoutRes(R.layout.activity_playlist)
                    .setViewListener(new BottomDialog.ViewListener() {
                        @Override
                        public void bindView(View v) {
                            mDialogPlayModeBtn = ViewFindUtils.find(v, R.id.playModeBtn);
                            mDialogPlayModeImg = ViewFindUtils.find(v, R.id.playModeImg);
                            mDialogPlayModeTv = ViewFindUtils.find(v, R.id.playModeTv);
                            mDialogSortBtn = ViewFindUtils.find(v, R.id.sortBtn);
                            mDialogSortImg = ViewFindUtils.find(v, R.id.sortTagImg);
                            mDialogCancelBtn = ViewFindUtils.find(v, R.id.dialog_more_cancelBtn);
                            mDialogRecycleView = ViewFindUtils.find(v, R.id.ac_playlist_RecyclerView);

                            mDialogRecycleView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
                            // Shows the mode already held in the static PlayService.PLAYMODEL,
                            // which this dialog shares with the service.
                            mDialogPlayModeTv.setText(playMode[PlayService.PLAYMODEL]);
                            mDialogPlayModeImg.setImageResource(playModeRes[PlayService.PLAYMODEL]);
                            mDialogPlayModeBtn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Cycles the shared mode 0→1→2→0; for example, 2 + 1 = 3 and 3
                                    // % 3 = 0.
                                    PlayService.PLAYMODEL = (PlayService.PLAYMODEL + 1) % playMode.length;
                                    mDialogPlayModeTv.setText(playMode[PlayService.PLAYMODEL]);
                                    mDialogPlayModeImg.setImageResource(playModeRes[PlayService.PLAYMODEL]);
                                }
                            });
                            mDialogSortBtn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Reverses playList in place by copying it and re-adding from
                                    // the end, so [a, b, c] becomes [c, b, a] while playList keeps
                                    // the same list object.
                                    List<MediaBean.DataBean> temp = new ArrayList<>();
                                    temp.addAll(playList);
                                    playList.clear();
                                    for (int i = temp.size() - 1; i >= 0; i--) {
                                        playList.add(temp.get(i));
                                    }
                                    adapter.notifyDataSetChanged();
                                    // Jumps back to the top after the order flips.
                                    mDialogRecycleView.scrollToPosition(0);
                                    mDialogSortTag *= -1;
                                    if (mDialogSortTag < 0) {
                                        mDialogSortImg.setImageResource(R.drawable.ic_sort_down);
                                    } else {
                                        mDialogSortImg.setImageResource(R.drawable.ic_sort_up);
                                    }
                                }
                            });
                            mDialogCancelBtn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    mPlayListDialog.dismiss();
                                }
                            });
                            mDialogRecycleView.setAdapter(adapter);

                        }
                    });
            adapter.setOnItemClickListener(new OnRecyclerItemClickListener() {
                @Override
                public void onItemClick(View v, RecyclerView.ViewHolder vh, int position) {
                    // The tap position indexes the activity's playList, so it must match the rows
                    // the adapter shows; the binder switches to that item and the dialog closes.
                    serviceBinder.switchVoice(playList.get(position));
                    mPlayListDialog.dismiss();
                }
            });
            // mDialogRecycleView is null until the dialog has built its view once; after that, a
            // rebuilt adapter is attached here.
            if (mDialogRecycleView != null) {
                mDialogRecycleView.setAdapter(adapter);
            }
        } else {
            adapter = null;
            showPlayList();
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the binding made in initData before the base class tears down.
        unbindService(conn);
        super.onDestroy();
    }
}
