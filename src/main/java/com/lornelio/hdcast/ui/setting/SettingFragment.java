/*
 * Settings screen that shows cache size and app version, offers cache clearing plus feedback,
 * about and update-check entries, and holds three switches whose states live in a
 * SettingSwitchBean. initView loads the saved bean through FileHelper and sets the switches from
 * it. After that, every switch change updates the bean and writes it back whole, and the push
 * switch also turns JPush on or off. Taps are routed by view id through onViewClicked.
 */
package com.lornelio.hdcast.ui.setting;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import cn.jpush.android.api.JPushInterface;

import com.lornelio.core.util.VersionUtil;
import com.lornelio.hdcast.R;
import com.lornelio.hdcast.app.MyApplication;
import com.lornelio.hdcast.io.CacheHelper;
import com.lornelio.hdcast.io.FileHelper;
import com.lornelio.hdcast.ui.base.ContainerActivity;
import com.lornelio.hdcast.ui.base.MyAppFragment;
import com.tencent.bugly.beta.Beta;

/**
 * Description:设置
 */
@SuppressLint("ValidFragment")
public class SettingFragment extends MyAppFragment {
    @BindView(R.id.fg_setting_aboveItem)
    FrameLayout fgSettingAboveFl;
    @BindView(R.id.fg_setting_feedBackItem)
    FrameLayout fgSettingAdviceFl;
    @BindView(R.id.fg_setting_clean_fl)
    FrameLayout fgSettingCleanFl;
    @BindView(R.id.fg_setting_cacheSizeTv)
    TextView mCacheTv;
    @BindView(R.id.fg_setting_switchCutListenBtn)
    SwitchCompat mCutListenBtn;
    @BindView(R.id.fg_setting_switchMobileBtn)
    SwitchCompat mMobileBtn;
    @BindView(R.id.fg_setting_switchPushBtn)
    SwitchCompat mPushBtn;
    @BindView(R.id.versionTv)
    TextView versionTv;

    /**
     * Shared by initData and onSwitchChanged. It is assigned before the switches are set, so
     * listener calls fired by setChecked see a non-null bean.
     */
    private SettingSwitchBean switchBean;

    @Override
    public void initView(View inflateView, Bundle savedInstanceState) {
        initData();
    }

    private void initData() {
        //缓存
        mCacheTv.setText(CacheHelper.getCacheSize());
        //版本号
        versionTv.setText("v" + VersionUtil.getVersionName(getContext()));
        //开关
        switchBean = FileHelper.getSettingSwitch();
        if (switchBean != null) {
            // setChecked fires onSwitchChanged only when the state differs from the layout's. Such
            // a call saves the bean again and, for push, also calls resumePush or stopPush.
            mCutListenBtn.setChecked(switchBean.isCutListen());
            mMobileBtn.setChecked(switchBean.isPlayMobile());
            mPushBtn.setChecked(switchBean.isPush());
        } else {
            // With nothing saved, the bean starts from its constructor defaults while the switches
            // keep their layout states.
            switchBean = new SettingSwitchBean();
        }
    }

    @OnClick({R.id.fg_setting_clean_fl, R.id.fg_setting_feedBackItem, R.id.fg_setting_aboveItem,
            R.id.fg_setting_checkUpdateBtn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.fg_setting_clean_fl:
                CacheHelper.clearCache();
                showToast("清理完成");
                // The label is set to 0M directly instead of measuring the cache again.
                mCacheTv.setText("0M");
                break;
            case R.id.fg_setting_feedBackItem:
                ContainerActivity.startWithFragment(getContext(), "意见反馈", new FeedbackFragment());
                break;
            case R.id.fg_setting_aboveItem:
                ContainerActivity.startWithFragment(getContext(), "关于", new AboutFragment());
                break;
            case R.id.fg_setting_checkUpdateBtn:
                Beta.checkUpgrade();
                break;
        }
    }

    @OnCheckedChanged({R.id.fg_setting_switchCutListenBtn, R.id.fg_setting_switchMobileBtn,
            R.id.fg_setting_switchPushBtn})
    public void onSwitchChanged(SwitchCompat view) {
        switch (view.getId()) {
            case R.id.fg_setting_switchCutListenBtn:
                switchBean.setCutListen(view.isChecked());
                break;
            case R.id.fg_setting_switchMobileBtn:
                switchBean.setPlayMobile(view.isChecked());
                break;
            case R.id.fg_setting_switchPushBtn:
                // Push delivery is switched using the application context, and the choice is then
                // stored like the other two settings.
                if (view.isChecked()) {
                    JPushInterface.resumePush(MyApplication.getInstance());
                } else {
                    JPushInterface.stopPush(MyApplication.getInstance());
                }
                switchBean.setPush(view.isChecked());
                break;
        }

        // Runs for every id above, so each toggle persists the full bean.
        FileHelper.saveSettingSwitch(switchBean);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.fg_setting;
    }
}
