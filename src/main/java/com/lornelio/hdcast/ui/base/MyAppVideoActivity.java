/*
 * Base activity for video screens that sets up ButterKnife binding, an RxJava disposable list, a
 * tracked OkHttp call list and a permission requester in setContentViewOver, and tears them down
 * in onDestroy. It also drives two bottom dialogs. One is a More menu whose items open the
 * download manager, play history and settings screens or the share dialog. The other is a share
 * dialog whose buttons close it and pass the title, text, thumbnail and link to ShareSDKUtil. Each
 * dialog is created on first use and reused afterwards, with its layout and view listener set
 * again before every show.
 */
package com.lornelio.hdcast.ui.base;

import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;
import butterknife.Unbinder;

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

public abstract class MyAppVideoActivity extends BaseVideoActivity {
    private Unbinder unbinder;
    protected ListCompositeDisposable mDisposableList;
    protected List<Call> callList = new ArrayList<>();
    protected PermissionRequester permissionRequester;

    @Override
    protected void setContentViewOver() {
        // Binding here needs the content view already set, and onDestroy relies on every field
        // assigned in this method.
        unbinder = ButterKnife.bind(this);
        permissionRequester = new PermissionRequester(this);
        mDisposableList = new ListCompositeDisposable();
        baseToolBar.setBackgroundColor(ContextCompat.getColor(this,R.color.colorPrimary));
    }

    @Override
    public void setCurrentTitle(String title) {
        setCurrentTitle(title, true);
    }

    public void showLoading() {
        // Uses the common loading layout as the default.
        showLoading(R.layout.common_loading_layout);
    }

    @Override
    protected void onDestroy() {
        // Teardown order: unbind the views, dispose of the subscriptions and cancel pending calls,
        // all before the base class is destroyed. isCanceled skips calls that were already
        // cancelled.
        unbinder.unbind();
        mDisposableList.clear();
        for (Call call : callList) {
            if (!call.isCanceled()) call.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the framework's result to the requester created in setContentViewOver.
        permissionRequester.handleRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Both dialogs are built lazily on first show and kept for the life of the activity.
     */
    private BottomDialog shareDialog;
    private BottomDialog bottomMoreDialog;

    public void showBottomMoreDialog() {
        if (bottomMoreDialog == null) bottomMoreDialog = BottomDialog.create(getBaseFragmentManager());
        // The listener is replaced on each call, so bindView always goes through onMoreBtnClick
        // with the view handed to it.
        bottomMoreDialog.setLayoutRes(R.layout.dialog_more)
                .setViewListener(new BottomDialog.ViewListener() {
                    @Override
                    public void bindView(View v) {
                        onMoreBtnClick(v);
                    }
                }).show();
    }

    /**
     * The four values pass unchanged to every share button, including any that are null.
     */
    public void showShareUI(final String title, final String text, final String thumbnail_url, final String url) {
        if (shareDialog == null) shareDialog = BottomDialog.create(getBaseFragmentManager());
        // A new anonymous listener is made on each call, so the captured title, text, thumbnail
        // and url come from the latest showShareUI call, not the first one.
        shareDialog.setLayoutRes(R.layout.dialog_share)
                .setViewListener(new BottomDialog.ViewListener() {
                    @Override
                    public void bindView(View v) {
                        onShareBtnClick(v, title, text, thumbnail_url, url);
                    }
                }).show();
    }

    /**
     * Wires each share target in the inflated share layout. Every target shows a toast, closes the
     * dialog, then passes the same four values to its ShareSDKUtil method; the cancel button only
     * closes the dialog.
     */
    private void onShareBtnClick(View v, final String title, final String text, final String thumbnail_url, final String url) {
        CommonTextView shareFriendView = v.findViewById(R.id.shareFriend);
        CommonTextView shareWechatView = v.findViewById(R.id.shareWechat);
        CommonTextView shareWeiboView = v.findViewById(R.id.shareWeibo);
        CommonTextView shareQQView = v.findViewById(R.id.shareQQ);
        CommonTextView shareQZoneView = v.findViewById(R.id.shareQZone);
        Button cancelBtn = v.findViewById(R.id.shareCancelBtn);
        // Each listener reads the shareDialog field when clicked, so it closes whatever dialog
        // instance the field holds at that moment.
        shareFriendView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showToast("正在启用分享...");
                shareDialog.dismiss();
                ShareSDKUtil.share2WechatMoments(title, text, thumbnail_url, url);
            }
        });
        shareWechatView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showToast("正在启用分享...");
                shareDialog.dismiss();
                ShareSDKUtil.share2Wechat(title, text, thumbnail_url, url);
            }
        });
        shareWeiboView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showToast("正在启用分享...");
                shareDialog.dismiss();
                ShareSDKUtil.share2Weibo(title, text, thumbnail_url, url);
            }
        });
        shareQQView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showToast("正在启用分享...");
                shareDialog.dismiss();
                ShareSDKUtil.share2QQ(title, text, thumbnail_url, url);
            }
        });
        shareQZoneView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showToast("正在启用分享...");
                shareDialog.dismiss();
                ShareSDKUtil.share2QZone(title, text, thumbnail_url, url);
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareDialog.dismiss();
            }
        });
    }

    /**
     * 更多对话框点击
     */
    private void onMoreBtnClick(View v) {
        // Wires the More dialog items. The share item closes this dialog, then opens the share
        // dialog with the app name, the app introduction and a fixed thumbnail and link. The three
        // screen items start ContainerActivity with a title and a new fragment, then close the
        // dialog; cancel only closes it.
        CommonTextView shareBtnView = v.findViewById(R.id.dialog_more_shareBtn);
        CommonTextView downloadBtnView = v.findViewById(R.id.dialog_more_downloadBtn);
        CommonTextView downloadManageBtnView = v.findViewById(R.id.dialog_more_downloadManageBtn);
        CommonTextView playHisBtnView = v.findViewById(R.id.dialog_more_playHisBtn);
        CommonTextView settingBtnView = v.findViewById(R.id.dialog_more_settingBtn);
        Button cancelBtn = v.findViewById(R.id.dialog_more_cancelBtn);
        shareBtnView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomMoreDialog.dismiss();
                showShareUI(getString(R.string.app_name), getString(R.string.app_introduce), "http://share-host.example/upload/default/default.jpg"
                        , "http://share-host.example/api/share/index");
            }
        });
        downloadManageBtnView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each screen item builds a new fragment on every click, so no fragment state
                // carries over from one opening to the next.
                ContainerActivity.startWithFragment(getContext(), "下载管理", new DownloadManagerFragment());
                bottomMoreDialog.dismiss();
            }
        });
        playHisBtnView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ContainerActivity.startWithFragment(getContext(), "播放历史", new PlayHistoryFragment());
                bottomMoreDialog.dismiss();
            }
        });
        settingBtnView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ContainerActivity.startWithFragment(getContext(), "设置", new SettingFragment());
                bottomMoreDialog.dismiss();
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomMoreDialog.dismiss();
            }
        });
    }
}
