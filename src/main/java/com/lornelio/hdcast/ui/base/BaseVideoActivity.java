/*
 * Builds a shared screen shell around each subclass's own layout. onCreate drops the window title,
 * goes fullscreen when isFullScreen says so, and inflates a base layout holding a title bar, a
 * content container and a loading overlay. _initView then finds those views, inflates the subclass
 * layout into the container and sets up the status bar. It then calls the hooks in a fixed order:
 * setContentViewOver, initUI, initData. The remaining helpers act on the views found there. The
 * fragment helpers share one cached FragmentManager and commit one transaction per call.
 */
package com.lornelio.hdcast.ui.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lornelio.core.base.BaseFragment;
import com.lornelio.core.util.StatusBarUtil;
import com.lornelio.hdcast.R;

/**
 * Activity 基类，提供标题栏、加载界面和 Fragment 管理
 */

public abstract class BaseVideoActivity extends AppCompatActivity {
    /**
     * Outer view of the base layout; showSnack anchors its Snackbar here.
     */
    protected LinearLayout baseRootView;

    protected AppBarLayout baseAppBarLayout; //整个titleBar
    protected Toolbar baseToolBar; //Toolbar
    protected TextView baseCenterTitleTv; //titleBar上显示的居中标题

    protected FrameLayout baseContentLayout; //实际的内容布局容器
    protected LinearLayout baseLoadingLayout;

    /**
     * Strip behind the translucent status bar; only showStatusBarFillView makes it visible and
     * tints it.
     */
    private View statusFillView; //状态栏占位View

    public Context getContext() {
        return this;
    }

    public Activity getActivity() {
        return this;
    }

    /**
     * Filled the first time getBaseFragmentManager is called and reused afterwards.
     */
    private FragmentManager fragmentManager;

    /**
     * One Toast is reused so that repeated showToast calls replace the text instead of queuing a
     * new toast each time.
     */
    private Toast mToast;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView; Android throws if content was
        // already set.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);

        // The subclass's isFullScreen override is read here, before any layout exists, so it must
        // not depend on views.
        if (isFullScreen()) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        setContentView(R.layout.activity_base);
        Log.d("【CurrentActivity】", getClass().getSimpleName());

        // The subclass hooks run inside _initView, so every base view field is already set when
        // they are called.
        _initView();
    }

    /**
     * Also read by _setTranslucentStatusBar, where fullscreen screens on API 19 skip the
     * translucent status bar.
     */
    protected boolean isFullScreen() {
        return false;
    }

    private void _initView() {
        baseRootView = findViewById(R.id.root_view);
        baseAppBarLayout = findViewById(R.id.ac_base_appBarLayout);
        baseToolBar = findViewById(R.id.ac_base_toolbar);
        baseCenterTitleTv = findViewById(R.id.ac_base_centerTitleTv);

        baseContentLayout = findViewById(R.id.ac_base_contentlayout);
        baseLoadingLayout = findViewById(R.id.ac_base_loadinglayout);

        statusFillView = findViewById(R.id.ac_base_statusFillView);

        // Tapping the toolbar's navigation icon closes this activity.
        baseToolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Returning 0 means no subclass layout, so the content container is left exactly as the
        // base layout defines it.
        if (getContentView() != 0) {
            _addContentView(getContentView());
        }

        // Order matters: the status bar is set up after the content is inflated.
        // setContentViewOver then runs before initUI, so anything it prepares (MyAppActivity binds
        // views there) is ready when initUI runs.
        _setTranslucentStatusBar();

        setContentViewOver();

        initUI();

        initData();
    }

    private void _addContentView(int layoutres) {
        LayoutInflater mInflater = LayoutInflater.from(this);
        baseContentLayout.setVisibility(View.VISIBLE);
        // Passing the container as root attaches the inflated views as its children.
        mInflater.inflate(layoutres, baseContentLayout);
    }

    private void _setTranslucentStatusBar() {
        // Only API 19 exactly takes this branch. There, a non-fullscreen screen gets a translucent
        // status bar plus the tinted fill strip, and a fullscreen screen only hides the strip. On
        // all other versions the strip is hidden and the status bar made translucent.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) { //android 4.4开始支持 StatusBar 的透明
            if (isFullScreen()) {
                statusFillView.setVisibility(View.GONE);
            } else {
                statusFillView.setVisibility(View.GONE);
                StatusBarUtil.translucentStatusBar(this);
                // Posted so that the strip is shown after the first layout pass, as
                // showStatusBarFillView's own note requires.
                statusFillView.post(new Runnable() {
                    @Override
                    public void run() {
                        showStatusBarFillView();
                    }
                });
            }
        } else {
            statusFillView.setVisibility(View.GONE);
            StatusBarUtil.translucentStatusBar(this);
        }
    }

    /**
     * 隐藏状态栏占位View
     */
    public void hideStatusBarFillView() {
        statusFillView.setVisibility(View.GONE);
    }

    /**
     * 显示状态栏占位View，不可以在程序启动时调用，需要在 onCreate 完成之后调用，或者使用 post 一个 Runnable 调用
     */
    public void showStatusBarFillView() {
        // Below API 19 this does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            statusFillView.setVisibility(View.VISIBLE);

            // Copies the toolbar's solid color so the strip blends into the title bar. The cast
            // requires the toolbar background to be a ColorDrawable, which setBackgroundColor
            // produces.
            ColorDrawable drawable = (ColorDrawable) baseToolBar.getBackground();
            statusFillView.setBackgroundColor(drawable.getColor());
        }
    }

    public void setStatusBarFillViewColor(int color) {
        statusFillView.setBackgroundColor(color);
    }

    //获取contentView
    abstract protected int getContentView();

    //在初始化界面之前做的事
    abstract protected void setContentViewOver();

    //初始化界面
    abstract protected void initUI();

    //初始化数据
    abstract protected void initData();


    public void setCurrentTitle(String title) {
        setCurrentTitle(title, false);
    }

    /**
     * With centerTitle true, the toolbar title is cleared and the text goes to the centered
     * TextView. With false, the toolbar shows it and the centered view is hidden. Example:
     * setCurrentTitle("Home", true) leaves the toolbar title empty and shows "Home" centered.
     */
    public void setCurrentTitle(String title, boolean centerTitle) {
        if (centerTitle) {
            baseToolBar.setTitle("");
            baseCenterTitleTv.setText(title);
            baseCenterTitleTv.setVisibility(View.VISIBLE);
        } else {
            baseToolBar.setTitle(title);
            baseCenterTitleTv.setVisibility(View.GONE);
        }
    }

    /**
     * 设置标题文字的颜色，包括toolbar标题和居中标题
     */
    public void setCurrentTitleColor(int color) {
        baseToolBar.setTitleTextColor(color);
        baseCenterTitleTv.setTextColor(color);
    }

    public void showBaseTitleBar() {
        baseAppBarLayout.setVisibility(View.VISIBLE);
    }

    public void hideBaseTitleBar() {
        baseAppBarLayout.setVisibility(View.GONE);
    }

    /**
     * 去掉 titleBar 下方的阴影
     */
    public void hideBaseTitleBarDivider() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Removing the state list animator removes the elevation that draws the shadow. Before
            // API 21 the call is skipped.
            baseAppBarLayout.setStateListAnimator(null);
        }
    }

    public Toolbar getBaseToolbar() {
        return baseToolBar;
    }

    /**
     * 显示加载的界面
     */
    public void showLoading(int layoutid) {
        // Clearing first keeps layouts from stacking when showLoading is called more than once.
        baseLoadingLayout.removeAllViews(); //移除其他所有view

        baseLoadingLayout.setVisibility(View.VISIBLE);
        LayoutInflater mInflater = LayoutInflater.from(this);
        mInflater.inflate(layoutid, baseLoadingLayout);
    }

    /**
     * 隐藏加载的界面
     */
    public void dismissLoading() {
        // The inflated views stay in place; the next showLoading clears them.
        baseLoadingLayout.setVisibility(View.GONE);
    }

    /**
     * 打开Activity
     */
    public void openActivity(Class<? extends Activity> who) {
        startActivity(new Intent(this, who));
    }

    public void showToast(final String text) {
        // Posting to the UI thread lets background threads call this method.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mToast == null) {
                    mToast = Toast.makeText(BaseVideoActivity.this, "", Toast.LENGTH_SHORT);
                }

                mToast.setText(text);
                mToast.show();
            }
        });
    }

    public void showSnack(String text) {
        Snackbar.make(baseRootView, text, Snackbar.LENGTH_SHORT).show();
    }


    // ====================================================封装 FragmentManager =================================================//


    public FragmentManager getBaseFragmentManager() {
        if (fragmentManager == null) {
            fragmentManager = getSupportFragmentManager();
        }
        return fragmentManager;
    }

    public FragmentTransaction getFragmentTransaction() {
        return getBaseFragmentManager().beginTransaction();
    }

    /**
     * The fragment's simple class name serves as both tag and back-stack name, so it can be found
     * later by that name. Two fragments of the same class get the same tag.
     */
    public void replaceFragment(int containerId, BaseFragment fragment, boolean addToBackStack) {
        FragmentTransaction transaction = getFragmentTransaction();
        transaction.replace(containerId, fragment, fragment.getClass().getSimpleName());
        if (addToBackStack) {
            transaction.addToBackStack(fragment.getClass().getSimpleName());
        }
        // commit schedules the transaction rather than running it at once, and it throws if the
        // activity's state has already been saved; the same holds for every helper below.
        transaction.commit();
    }

    public void addFragment(int containerId, BaseFragment fragment, boolean addToBackStack) {
        FragmentTransaction transaction = getFragmentTransaction();
        transaction.add(containerId, fragment, fragment.getClass().getSimpleName());
        if (addToBackStack) {
            transaction.addToBackStack(fragment.getClass().getSimpleName());
        }
        transaction.commit();
    }

    public void removeFragment(BaseFragment fragment) {
        FragmentTransaction transaction = getFragmentTransaction();
        transaction.remove(fragment);
        transaction.commit();
    }

    public void detachFragment(BaseFragment fragment) {
        FragmentTransaction transaction = getFragmentTransaction();
        transaction.detach(fragment);
        transaction.commit();
    }

    public void showFragment(BaseFragment fragment) {
        // Skips committing an empty transaction when the fragment is already visible.
        if (fragment.isHidden()) {
            FragmentTransaction transaction = getFragmentTransaction();
            transaction.show(fragment);
            transaction.commit();
        }
    }

    public void hideFragment(BaseFragment fragment) {
        // Likewise skips the transaction when the fragment is already hidden.
        if (!fragment.isHidden()) {
            FragmentTransaction transaction = getFragmentTransaction();
            transaction.hide(fragment);
            transaction.commit();
        }
    }
}
