/*
 * Shows the about screen from the fg_above layout; tapping the bound company name text opens the
 * address held in the companyWebSite string resource in the browser through JumpUtil.
 */
package com.lornelio.hdcast.ui.setting;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.lornelio.core.util.JumpUtil;
import com.lornelio.hdcast.R;
import com.lornelio.hdcast.ui.base.MyAppFragment;

/**
 * Description: 说明：关于界面
 */
@SuppressLint("ValidFragment")
public class AboutFragment extends MyAppFragment {
    @BindView(R.id.companyNameTv)
    TextView companyNameTv;

    @Override
    public void initView(View inflateView, Bundle savedInstanceState) {
        companyNameTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JumpUtil.Jump2Browser(getString(R.string.companyWebSite));
            }
        });
    }

    @Override
    public int getLayoutRes() {
        return R.layout.fg_above;
    }
}
