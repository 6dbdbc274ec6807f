/*
 * Adds app-wide behavior on top of the shared activity shell. In setContentViewOver, which runs
 * after the subclass layout is inflated and before initUI, it binds views, creates the permission
 * helper and disposable list, and colors the toolbar. onDestroy undoes that work: it unbinds
 * views, disposes subscriptions and cancels tracked HTTP calls. It also shows two cached bottom
 * dialogs. The "more" dialog can open the share dialog or launch ContainerActivity with a given
 * fragment.
 */
package com.lornelio.hdcast.ui.base;

import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.lornelio.core.base.BaseActivity;
import com.lornelio.core.dialog.BottomDialog;
import com.lornelio.core.widget.CommonTextView;
import com.lornelio.hdcast.R;
import com.lornelio.hdcast.ui.downloadmanager.DownloadManagerFragment;
import com.lornelio.hdcast.ui.playhistory.PlayHistoryFragment;
import com.lornelio.hdcast.ui.setting.SettingFragment;
import com.lornelio.hdcast.utils.PermissionRequester;
import com.lornelio.hdcast.utils.ShareSDKUtil;

import io.reactivex.internal.disposables.ListCompositeDisposable;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 应用的Activity基类
 */

public abstract class MyAppActivity extends BaseActivity {
    /**
     * Set in setContentViewOver and released in onDestroy.
     */
    private Unbinder unbinder;

    protected ListCompositeDisposable mDisposableList; //Disposable 列表
    /**
     * Subclasses add OkHttp calls here so that onDestroy can cancel them.
     */
    protected List<Call> callList = new ArrayList<>();
    /**
     * Receives permission results forwarded from onRequestPermissionsResult.
     */
    protected PermissionRequester permissionRequester;

    private BottomDialog shareDialog;
    private BottomDialog bottomMoreDialog;

    @Override
    protected void setContentViewOver() {
        // Binding happens here because the subclass layout has already been inflated into the
        // content container, so initUI can use the bound fields.
        unbinder = ButterKnife.bind(this);
        permissionRequester = new PermissionRequester(this);
        mDisposableList = new ListCompositeDisposable();

        // setBackgroundColor gives the toolbar a ColorDrawable, which showStatusBarFillView reads
        // to tint the status bar strip.
        baseToolBar.setBackgroundColor(ContextCompat.getColor(this, R.color.colorPrimary));
    }

    @Override
    public void setCurrentTitle(String title) {
        // Subclasses get a centered title by default.
        setCurrentTitle(title, true);
    }

    /**
     * 显示默认的 Loading 界面
     */
    public void showLoading() {
        showLoading(R.layout.common_loading_layout);
    }

    @Override
    protected void onDestroy() {
        // Views are unbound and subscriptions disposed before super.onDestroy runs. clear disposes
        // every held Disposable, and the list stays usable afterwards.
        unbinder.unbind();
        mDisposableList.clear();

        for (Call call : callList) {
            // Calls that are already cancelled are skipped.
            if (!call.isCanceled()) {
                call.cancel();//Call不能重复操作
            }
        }

        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The helper matches the results to its own pending requests by requestCode.
        permissionRequester.handleRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * 显示更多操作弹窗
     */
    public void showBottomMoreDialog() {
        // Each dialog is created once and reused. Every show call sets the layout and listener
        // again, so the buttons are wired anew each time.
        if (bottomMoreDialog == null) {
            bottomMoreDialog = BottomDialog.create(getBaseFragmentManager());
        }

        bottomMoreDialog
                .setLayoutRes(R.layout.dialog_more)
                .setViewListener(new BottomDialog.ViewListener() {
                    @Override
                    public void bindView(View v) {
                        onMoreBtnClick(v);
                    }
                })
                .show();
    }

    /**
     * 显示分享弹窗
     */
    public void showShareUI(String title, String text, String thumbnail_url, String url) {
        if (shareDialog == null) {
            shareDialog = BottomDialog.create(getBaseFragmentManager());
        }

        shareDialog
                .setLayoutRes(R.layout.dialog_share)
                .setViewListener(new BottomDialog.ViewListener() {
                    @Override
                    public void bindView(View v) {
                        // The four share values are captured here and passed on when the dialog's
                        // view is bound.
                        onShareBtnClick(v, title, text, thumbnail_url, url);
                    }
                })
                .show();
    }

    /**
     * 处理shareDialog中按钮Click事件
     */
    private void onShareBtnClick(View view, final String title, final String text, final String thumbnail_url, final String url) {
        CommonTextView shareFriend = view.findViewById(R.id.shareFriend);
        CommonTextView shareWechat = view.findViewById(R.id.shareWechat);
        CommonTextView shareWeibo = view.findViewById(R.id.shareWeibo);
        CommonTextView shareQQ = view.findViewById(R.id.shareQQ);
        CommonTextView shareQZone = view.findViewById(R.id.shareQZone);
        Button shareCancel = view.findViewById(R.id.shareCancelBtn);

        // Each share target follows the same order: toast, dismiss the dialog, then hand the same
        // four values to the ShareSDKUtil method for that target.
        shareFriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showToast("正在启用分享...");
                shareDialog.dismiss();

                ShareSDKUtil.share2WechatMoments(title, text, thumbnail_url, url);
            }
        });

        shareWechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showToast("正在启用分享...");
                shareDialog.dismiss();

                ShareSDKUtil.share2Wechat(title, text, thumbnail_url, url);
            }
        });

        shareWeibo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showToast("正在启用分享...");
                shareDialog.dismiss();

                ShareSDKUtil.share2Weibo(title, text, thumbnail_url, url);
            }
        });

        shareQQ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showToast("正在启用分享...");
                shareDialog.dismiss();

                ShareSDKUtil.share2QQ(title, text, thumbnail_url, url);
            }
        });

        shareQZone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showToast("正在启用分享...");
                shareDialog.dismiss();

                ShareSDKUtil.share2QZone(title, text, thumbnail_url, url);
            }
        });

        shareCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareDialog.dismiss();
            }
        });
    }

    /**
     * 处理moreDialog中按钮Click事件
     */
    private void onMoreBtnClick(View view) {
        CommonTextView shareBtn = view.findViewById(R.id.dialog_more_shareBtn);
        CommonTextView downBtn = view.findViewById(R.id.dialog_more_downloadBtn);
        CommonTextView downManageBtn = view.findViewById(R.id.dialog_more_downloadManageBtn);
        CommonTextView playHisBtn = view.findViewById(R.id.dialog_more_playHisBtn);
        CommonTextView settingBtn = view.findViewById(R.id.dialog_more_settingBtn);
        Button cancelBtn = view.findViewById(R.id.dialog_more_cancelBtn);

        shareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomMoreDialog.dismiss();
                // Sharing from the "more" dialog uses the app name, the app introduction and two
                // fixed addresses for the thumbnail and the link.
                showShareUI(getString(R.string.app_name), getString(R.string.app_introduce),
                        "http://share.example/upload/default/default.jpg", "http://share.example/api/share/index");
            }
        });

        downManageBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each navigation button starts ContainerActivity with a title and a new fragment,
                // and then dismisses the dialog.
                ContainerActivity.startWithFragment(getContext(), "下载管理", new DownloadManagerFragment());
                bottomMoreDialog.dismiss();
            }
        });

        playHisBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContainerActivity.startWithFragment(getContext(), "播放历史", new PlayHistoryFragment());
                bottomMoreDialog.dismiss();
            }
        });

        settingBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContainerActivity.startWithFragment(getContext(), "设置", new SettingFragment());
                bottomMoreDialog.dismiss();
            }
        });

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomMoreDialog.dismiss();
            }
        });
    }
}
