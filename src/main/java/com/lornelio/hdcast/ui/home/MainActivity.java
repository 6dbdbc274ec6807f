/*
 * Runs the home screen: it shows the home fragment, binds to the play service, and keeps a round
 * cover-art play button in step with either a saved video record or the service's current audio
 * item by polling every 500 ms. On start it also asks for a hot patch, downloads guide images to
 * numbered files, registers a push alias once, and offers to open notification settings when
 * notifications are off. On each resume it may show a one-time course forecast dialog. initData
 * must create the rotation animator before the service connects, because every polling tick uses
 * it without a null check.
 */
package com.lornelio.hdcast.ui.home;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.NotificationManagerCompat;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.google.gson.Gson;
import com.lornelio.core.dialog.DialogHelper;
import com.lornelio.core.util.StatusBarUtil;
import com.lornelio.core.widget.CircleImageView;
import com.lornelio.hdcast.R;
import com.lornelio.hdcast.app.MyApplication;
import com.lornelio.hdcast.bean.CourseForecastBean;
import com.lornelio.hdcast.bean.GuideImageBean;
import com.lornelio.hdcast.bean.MediaBean;
import com.lornelio.hdcast.bean.PlayRecordInfo;
import com.lornelio.hdcast.download.DownloadUtil;
import com.lornelio.hdcast.http.ApiClient;
import com.lornelio.hdcast.io.FileHelper;
import com.lornelio.hdcast.listener.UICallBack;
import com.lornelio.hdcast.rx.RxSubscriber;
import com.lornelio.hdcast.service.PlayService;
import com.lornelio.hdcast.ui.base.MyAppActivity;
import com.lornelio.hdcast.ui.player.PlayActivity;
import com.lornelio.hdcast.ui.setting.SettingSwitchBean;
import com.lornelio.hdcast.ui.video.HistoryActivity;
import com.lornelio.hdcast.utils.ImageLoadUtil;
import com.lornelio.hdcast.utils.SharedPrefrencesUtils;
import com.mob.tools.utils.SharePrefrenceHelper;
import com.taobao.sophix.SophixManager;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.IOException;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class MainActivity extends MyAppActivity {
    @BindView(R.id.ac_main_playPicImgV)
    CircleImageView mPlayPicImgV;
    @BindView(R.id.ac_main_playStatusImgV)
    ImageView mPlayStatusImgV;
    @BindView(R.id.ac_main_playShadow)
    ImageView mPlayShadow;
    /**
     * Null until onServiceConnected runs; updatePlayBtn reads it on every tick, so polling is only
     * started from that callback.
     */
    private PlayService.MyBind serviceBinder;
    private ServiceConnection conn = new ServiceConnection() {
        //服务和活动成功绑定是调用
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            // The cast only works if PlayService's onBind returns a MyBind.
            serviceBinder = (PlayService.MyBind) binder;
            // When the service holds no current audio item, the cover is filled from records saved
            // on disk instead.
            if (serviceBinder.getPlayVoice() == null) {
                //试听内容,使用剪切听保存的data
                loadSavedRecord();
            }
            // Starts a new polling subscription; each fresh connection adds another one to
            // mDisposableList.
            updatePlayBtn();
        }

        //服务非正常断开时候调用
        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.e("aa", "aa");
        }
    };

    //ui初始化
    @Override
    protected void initUI() {
        hideBaseTitleBar();
        StatusBarUtil.translucentStatusBar(this);
        HomePageFragment homePageFragment = new HomePageFragment();
        replaceFragment(R.id.ac_main_fragmentContainer, homePageFragment, false);

    }

    @Override
    protected int getContentView() {
        return R.layout.activity_main;
    }

    //数据初始化
    @Override
    protected void initData() {
        initRotation();
        getGuideImages();
        // BIND_AUTO_CREATE creates the service if it is not running; the matching unbindService is
        // in onDestroy.
        bindService(new Intent(getContext(), PlayService.class), conn, BIND_AUTO_CREATE);
        queryHotPatch();
        // The helper must be opened before setAlias, which reads the "tag" flag from it.
        sharePrefrenceHelper=new SharePrefrenceHelper(getContext());
        sharePrefrenceHelper.open("tag_key");
        setAlias();
        // When notifications are disabled, a dialog is shown on every launch; confirming opens the
        // system settings page for this app.
        boolean isOpened = NotificationManagerCompat.from(this).areNotificationsEnabled();
        if (!isOpened) {
            DialogHelper helper = new DialogHelper(this);
            helper.setTitle("温馨提示").setMsg("当前APP没有开启推送通知权限，点击确定手动打开推送通知权限?")
                    .setLeftBtn("取消", null)
                    .setRightBtn("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            goToNotificationSetting();
                            dialog.dismiss();
                        }
                    }).show();
        }

    }

    private void goToNotificationSetting() {
        Intent intent = new Intent();
        // The settings action and its extras depend on the API level: 26 and up use the package
        // extra, 21 to 25 pass package and uid, and older versions open the app details page.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // android 8.0引导
            intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
            intent.putExtra("android.provider.extra.APP_PACKAGE", getPackageName());
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // android 5.0-7.0
            intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
            intent.putExtra("app_package", getPackageName());
            intent.putExtra("app_uid", getApplicationInfo().uid);
        } else {
            // 其他
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.setData(Uri.fromParts("package", getPackageName(), null));
        }
        // Added so the settings screen is started in its own task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);


    }

    /**
     * 判断是否有剪切听内容需要显示,用于设置mainAc播放按钮显示
     */
    private void loadSavedRecord() {
        // A video record takes precedence, matching updatePlayBtn; an audio record is used only
        // when none exists.
        MediaBean.DataBean historyBean = FileHelper.getVideoRecord();
        if (historyBean != null) {
            String imgUrl = historyBean.getImgUrl();
            ImageLoadUtil.load(getContext(), imgUrl, mPlayPicImgV);
        } else {
            PlayRecordInfo playRecord = FileHelper.getPlayRecord();
            SettingSwitchBean settingSwitchBean = FileHelper.getSettingSwitch();
            //有记录且(设置界面没有配置项为null||有配置项但是试听内容为true(打开))
            if (playRecord != null && playRecord.getPlayRecordVoice() != null
                    && (settingSwitchBean == null || settingSwitchBean.isCutListen())) {
                String imgUrl = playRecord.getPlayRecordVoice().getImgUrl();
                ImageLoadUtil.load(getContext(), imgUrl, mPlayPicImgV);
                // Starting the service, on top of the binding, keeps it running after this
                // activity unbinds.
                startService(new Intent(this, PlayService.class));
            }
        }
    }

    private void initRotation() {
        //圈圈旋转
        if (rotationAnimator == null) {
            // One full turn every 4000 ms at constant speed, repeating until cancel is called.
            rotationAnimator = ObjectAnimator.ofFloat(mPlayPicImgV, "rotation", 0, 359);
            rotationAnimator.setDuration(4000);
            rotationAnimator.setInterpolator(new LinearInterpolator());   //保证一直的动画速度
            rotationAnimator.setRepeatCount(ValueAnimator.INFINITE);      //一直转圈动画
        }
    }

    private void queryHotPatch() {
        // Patch results arrive through the static listener below; both onRelaunch and onSuccess
        // hop to the UI thread before showing the restart dialog.
        SophixManager.getInstance().queryAndLoadNewPatch();
        // The listener is a static field, so each call replaces whatever listener was set before.
        MyApplication.msgDisplayListener = new MyApplication.MsgDisplayListener() {
            @Override
            public void handle(String msg) {
            }

            @Override
            public void onRelaunch() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showNotice2Relaunch();
                    }
                });

            }

            @Override
            public void onSuccess() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showNotice2Relaunch();
                    }


                });


            }
        };
    }

    private void showNotice2Relaunch() {
        DialogHelper helper = new DialogHelper(this);
        helper.setTitle("提示").setMsg("补丁加载成功,请重启应用").setLeftBtn("取消", null).
                setRightBtn("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The activity finishes first, and the process is killed 1000 ms later on
                        // this thread's Handler.
                        finish();
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                android.os.Process.killProcess(android.os.Process.myPid());
                            }
                        }, 1000);
                    }
                }).show();
    }


    /**
     * Time of the last "press again" prompt; it starts at 0, so the first back press on an empty
     * back stack always prompts.
     */
    long clicktime;

    @Override
    public void onBackPressed() {
        //重写实现fragment返回
        int backStackEntryCount = getBaseFragmentManager().getBackStackEntryCount();
        // Fragments on the back stack are popped before any exit handling.
        if (backStackEntryCount != 0) {
            getBaseFragmentManager().popBackStackImmediate();
        } else if (System.currentTimeMillis() - clicktime > 2000) {
            showToast("再次点击,退出程序");
            clicktime = System.currentTimeMillis();
        } else {
            super.onBackPressed();
            MyApplication.getInstance().exitApp();
        }
    }


    @OnClick(R.id.ac_main_playBtn)
    public void onViewClicked() {
        //查询历史视频记录
        MediaBean.DataBean dataBean = FileHelper.getVideoRecord();
        if (dataBean != null) {
            Intent intent = new Intent(getActivity(), HistoryActivity.class);
            intent.putExtra("info", dataBean);
            startActivity(intent);
        } else {
            // Holds the value read by the last polling tick, so it is null before the first tick
            // and can lag the service by up to 500 ms.
            if (playDataBean != null) {
                sendBroadcast(new Intent(PlayService.ACTION_PLAY));
                PlayActivity.start(this);
            } else {
                showToast("没有待播放的声音");
            }
        }
    }

    private MediaBean.DataBean playDataBean;//音频播放数据记录

    private void updatePlayBtn() {
        // interval(0, 500) emits at once and then every 500 ms; observeOn moves each tick to the
        // main thread because the handler changes views.
        Disposable disposable = Flowable.interval(0, 500, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new RxSubscriber<Long>() {
                    @Override
                    public void onRxSuccess(Long aLong) {
                        // This follows the same precedence as loadSavedRecord. A video record
                        // shows the play overlay and stops the spin.
                        MediaBean.DataBean historyBean = FileHelper.getVideoRecord();
                        if (historyBean != null) {
                            final String imgUrl = historyBean.getImgUrl();
                            ImageLoadUtil.load(getContext(), imgUrl, mPlayPicImgV);
                            mPlayShadow.setVisibility(View.VISIBLE);
                            mPlayStatusImgV.setVisibility(View.VISIBLE);
                            mPlayStatusImgV.setImageResource(R.drawable.ic_all_play);
                            rotationAnimator.cancel();
                        } else {
                            //优先使用内存的数据
                            playDataBean = serviceBinder.getPlayVoice();
                            if (playDataBean != null) {
                                ImageLoadUtil.load(getContext(), playDataBean.getImgUrl(), mPlayPicImgV);
                                if (playDataBean.isPlaying()) {
                                    mPlayStatusImgV.setVisibility(View.INVISIBLE);
                                    mPlayShadow.setVisibility(View.GONE);
                                    // The isStarted guard stops each tick from restarting the spin
                                    // at 0 degrees, which would make the cover jump.
                                    if (!rotationAnimator.isStarted())
                                        rotationAnimator.start();
                                } else {
                                    mPlayShadow.setVisibility(View.VISIBLE);
                                    mPlayStatusImgV.setVisibility(View.VISIBLE);
                                    mPlayStatusImgV.setImageResource(R.drawable.ic_all_play);
                                    rotationAnimator.cancel();
                                }
                            } else {
                                // With no video and no audio item, the launcher icon is shown with
                                // the play overlay.
                                mPlayPicImgV.setImageResource(R.drawable.ic_launcher);
                                mPlayShadow.setVisibility(View.VISIBLE);
                                mPlayStatusImgV.setVisibility(View.VISIBLE);
                                mPlayStatusImgV.setImageResource(R.drawable.ic_all_play);
                                rotationAnimator.cancel();
                            }
                        }
                    }

                    @Override
                    public void onRxError(String message) {

                    }
                });
        mDisposableList.add(disposable);
    }


    private void getGuideImages() {
        //获取引导图APi
        ApiClient.getInstance().getGuideImages().enqueue(new UICallBack() {
            @Override
            public void onResponseUI(Call call, String data) {
                // A null result from the JSON parse is skipped, leaving existing guide files
                // untouched.
                GuideImageBean bean = new Gson().fromJson(data, GuideImageBean.class);
                if (bean != null) {
                    saveGuideImages(bean);
                }
            }

            @Override
            public void onFailureUI(Call call, Exception e) {

            }
        });


    }

    private void saveGuideImages(GuideImageBean bean) {
        //下载引导图片并保存到文件
        for (int i = 1; FileHelper.getFile("guide" + i + ".png").exists(); i++) {
            FileHelper.getFile("guide" + i + ".png").delete();
        }
        int i = 0;
        // New files are numbered from 1 in the order of the response data, so the list stays
        // contiguous for the delete loop above; download results are ignored.
        for (GuideImageBean.DataBean dataBean : bean.getData()) {
            i++;
            DownloadUtil.getInstance().download(dataBean.getImgUrl(), "guide" + i + ".png", null, new DownloadUtil.OnDownloadListener() {
                @Override
                public void onDownloadSuccess(File file) {
                }

                @Override
                public void onDownloading(int progress) {
                }

                @Override
                public void onDownloadFailed() {
                }
            });
        }
    }

    private ObjectAnimator rotationAnimator;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the binding made in initData.
        unbindService(conn);
    }

    private SharePrefrenceHelper sharePrefrenceHelper;
    private void setAlias(){
        // The flag is set only when the push callback reports code 0, so registration is retried
        // on each launch until it succeeds.
        boolean aliasSet = sharePrefrenceHelper.getBoolean("tag");
        if (aliasSet) {
            return;
        }
       // The alias call runs on a new background thread; its result comes back through
       // mAliasCallback.
       new Thread(){
           @Override
           public void run() {
               JPushInterface.setAliasAndTags(getContext(),"testhdcast",null,mAliasCallback);
           }
       }.start();
    }
    private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
             String logs ;
            // Code 0 is success and marks the alias as set; any other code leaves the flag false.
            switch (code) {
                case 0:
                    sharePrefrenceHelper.putBoolean("tag", true);
                    break;

                default:
                    logs = "Failed with errorCode = " + code;
            }
        }

    };

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, but the dialog appears only while the stored flag reads "YES".
        checkCourseForecast();

    }

    private void checkCourseForecast() {
        if ((SharedPrefrencesUtils.readData(MainActivity.this, "NeedShowCourseForecast")).equals("YES")) {
            ApiClient.getInstance().getLivePreData().enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {

                }

                @Override
                public void onResponse(Call call, Response response) {
                    try {
                        // The body is read on the HTTP callback thread; any parsing or null error
                        // is caught and leaves the flag unchanged.
                        CourseForecastBean courseForecastBean = new Gson().fromJson(response.body().string(), CourseForecastBean.class);
                        // A code of -1 means there is no forecast to show.
                        if (courseForecastBean.getCode() != -1) {
                            //防止reponse在非ui线程中，再一次runonui
                            new Thread() {
                                public void run() {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The flag is changed to "NO" before the dialog opens,
                                            // so it shows once whatever the user then does.
                                            SharedPrefrencesUtils.saveData(MainActivity.this, "NO", "NeedShowCourseForecast");
                                            // The fourth value, notContent, is not shown; it is
                                            // passed on to the detail screen by the examine
                                            // button.
                                            showCourseForecastDialog(courseForecastBean.getData().getTitle(), courseForecastBean.getData().getMainContent(), courseForecastBean.getData().getOutline(), courseForecastBean.getData().getNotContent());
                                        }
                                    });
                                }
                            }.start();
                        }
                    } catch (Exception e) {

                    }

                }
            });
        }
    }

    /**
     * Builds a custom dialog with title, main content and outline; the outline is shown in the
     * date view.
     */
    private void showCourseForecastDialog(String title, String mainContent, String outline, String content) {
        View dialogView = View.inflate(MainActivity.this, R.layout.dialog_course_forecast, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
        builder.setView(dialogView);
        final AlertDialog dialog = builder.create();
        TextView titleTv = dialogView.findViewById(R.id.dialog_course_title);
        TextView contentTv = dialogView.findViewById(R.id.dialog_course_content);
        TextView dateTv = dialogView.findViewById(R.id.dialog_course_date);
        ImageView closeBtn = dialogView.findViewById(R.id.dialog_close_btn);
        Button examineBtn = dialogView.findViewById(R.id.dialog_course_examine_btn);
        titleTv.setText(title);
        contentTv.setText(mainContent);
        dateTv.setText(outline);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        examineBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, CourseForecastActivity.class);
                Bundle bundle = new Bundle();
                // Concatenating with "" turns a null content into the text "null".
                bundle.putString("Content", content + "");
                intent.putExtras(bundle);
                startActivity(intent);
                dialog.dismiss();
            }
        });
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.shape_alert_course_forecast);
        // Window size is set after show; for example, a 1080x1920 display gives an 864x1344
        // dialog, 80 percent of width and 70 percent of height.
        dialog.show();
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Point size = new Point();
        wm.getDefaultDisplay().getSize(size);
        dialog.getWindow().setLayout((int) (size.x * 0.8), (int) (size.y * 0.7));
    }
}
