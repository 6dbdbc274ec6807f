/*
 * An AppBarLayout that inflates a toolbar-and-title layout into itself. It wires the toolbar's
 * navigation click to pop the host activity's fragment back stack. Callers set the text through
 * setTitle and can reach the Toolbar for further setup.
 */
package com.lornelio.hdcast.widgets;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lornelio.hdcast.R;
import com.lornelio.hdcast.ui.base.MyAppActivity;

public class CustomTitleView extends AppBarLayout {

    private Toolbar mToolbar;
    private TextView mTitle;

    public CustomTitleView(@NonNull Context context) {
        this(context, null);
    }

    public CustomTitleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context)
                .inflate(R.layout.common_fragment_tiltebar, this, true);
        initView();
    }

    private void initView() {
        mToolbar = findViewById(R.id.common_fg_title_toolbar);
        mTitle = findViewById(R.id.titleTv);

        mToolbar.setNavigationOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The view's context must be a MyAppActivity; any other context makes the cast in
                // popCurrentFragment throw ClassCastException on click.
                popCurrentFragment();
            }
        });
    }

    /**
     * 点击返回退出当前Fragment
     */
    private void popCurrentFragment() {
        ((MyAppActivity) getContext())
                .getBaseFragmentManager()
                .popBackStack();
    }

    public Toolbar getTitleToolBar() {
        return mToolbar;
    }

    public void setTitle(String title) {
        // Sets the separate title TextView, not the Toolbar's own title.
        mTitle.setText(title);
    }
}
