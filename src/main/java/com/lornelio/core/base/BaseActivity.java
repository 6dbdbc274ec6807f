/*
 * Builds every screen inside one shared layout: a title bar, a content frame that receives the
 * subclass layout, and a loading container. onCreate fixes the order: window flags, base layout,
 * view lookups, subclass layout, status bar handling, then setContentViewOver, initUI and
 * initData, so the hooks can use every view. The title, loading and toast helpers act on views
 * found in onCreate, so they work only after it has run. Fragment swaps go through a cached
 * support FragmentManager, and the fragment's simple class name is the tag.
 */
package com.lornelio.core.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lornelio.core.util.StatusBarUtil;
import com.lornelio.hdcast.R;

/**
 * Activity 基类，提供标题栏、加载界面和 Fragment 管理。
 * onCreate 中依次执行 getContentView、setContentViewOver、initUI、initData。
 */
public abstract class BaseActivity extends AppCompatActivity {
    /**
     * Protected so subclasses can add menus or icons; its navigation click is wired in onCreate to
     * finish the activity.
     */
    protected Toolbar baseToolBar; //Toolbar

    private View baseAppBarLayout; //整个titleBar
    private TextView baseCenterTitleTv; //titleBar上显示的居中标题
    private FrameLayout baseContentLayout; //实际的内容布局容器
    /**
     * Container for the loading layout; showLoading empties and refills it, and dismissLoading
     * only hides it.
     */
    private LinearLayout baseLoadingLayout;

    private View statusFillView; //状态栏占位View

    private FragmentManager fragmentManager;

    private Toast mToast;

    public Context getContext() {
        return this;
    }

    public Activity getActivity() {
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features have to be requested before content is set, so this comes ahead of
        // setContentView.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        // isFullScreen is read again in setTranslucentStatusBar, so an override must return the
        // same value both times.
        if (isFullScreen()) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        // All the lookups below rely on these ids being present in activity_base.
        setContentView(R.layout.activity_base);

        baseAppBarLayout = findViewById(R.id.ac_base_appBarLayout);
        baseToolBar = findViewById(R.id.ac_base_toolbar);
        baseCenterTitleTv = findViewById(R.id.ac_base_centerTitleTv);
        baseContentLayout = findViewById(R.id.ac_base_contentlayout);
        baseLoadingLayout = findViewById(R.id.ac_base_loadinglayout);
        statusFillView = findViewById(R.id.ac_base_statusFillView);

        baseToolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow closes the screen; a subclass can set its own listener on
                // baseToolBar in initUI to replace this.
                finish();
            }
        });

        // 0 means the subclass brings no layout.
        int contentView = getContentView();
        if (contentView != 0) {
            // The frame is made visible only when a layout is given, and inflating with it as root
            // attaches the views to it.
            baseContentLayout.setVisibility(View.VISIBLE);
            LayoutInflater.from(this).inflate(contentView, baseContentLayout);
        }

        setTranslucentStatusBar();

        // Always run, so the hooks find the subclass views and setContentViewOver's objects exist.
        setContentViewOver();
        initUI();
        initData();
    }

    /**
     * Default keeps the status bar; a subclass returns true to hide it.
     */
    protected boolean isFullScreen() {
        return false;
    }

    /**
     * On 4.4 without fullscreen the fill view takes the toolbar colour after the first layout pass
     * (toolbar background must be a ColorDrawable); otherwise it stays hidden.
     */
    private void setTranslucentStatusBar() {
        statusFillView.setVisibility(View.GONE);
        // Only fullscreen on 4.4 skips the status bar work entirely; fullscreen on 5.0 and later
        // still goes through StatusBarUtil.
        if (isFullScreen() && Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
            return;
        }
        StatusBarUtil.translucentStatusBar(this);
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
            statusFillView.post(new Runnable() {
                @Override
                public void run() {
                    statusFillView.setVisibility(View.VISIBLE);
                    statusFillView.setBackgroundColor(((ColorDrawable) baseToolBar.getBackground()).getColor());
                }
            });
        }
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
     * With a centered title the Toolbar title is blanked; without one the centered TextView is hidden.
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

    public void hideBaseTitleBar() {
        baseAppBarLayout.setVisibility(View.GONE);
    }

    public Toolbar getBaseToolbar() {
        return baseToolBar;
    }

    /**
     * 显示加载的界面，替换上次的加载界面
     */
    public void showLoading(int layoutId) {
        // Clearing first keeps a single loading layout; without it, two calls with the same id
        // would leave two inflated copies.
        baseLoadingLayout.removeAllViews();
        baseLoadingLayout.setVisibility(View.VISIBLE);
        LayoutInflater.from(this).inflate(layoutId, baseLoadingLayout);
    }

    /**
     * 隐藏加载的界面
     */
    public void dismissLoading() {
        // The inflated views stay in place until the next showLoading removes them.
        baseLoadingLayout.setVisibility(View.GONE);
    }

    /**
     * 打开Activity
     */
    public void openActivity(Class<? extends Activity> who) {
        // A plain explicit intent with no extras or flags.
        startActivity(new Intent(this, who));
    }

    /**
     * Callable from any thread; one Toast is reused, so quick calls replace the text.
     */
    public void showToast(final String text) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Created lazily on the UI thread and kept, so later calls only swap the text.
                if (mToast == null) {
                    mToast = Toast.makeText(BaseActivity.this, "", Toast.LENGTH_SHORT);
                }
                mToast.setText(text);
                mToast.show();
            }
        });
    }

    // ====================================================封装 FragmentManager =================================================//

    public FragmentManager getBaseFragmentManager() {
        if (fragmentManager == null) {
            fragmentManager = getSupportFragmentManager();
        }
        return fragmentManager;
    }

    /**
     * The tag and the back stack name are the fragment's simple class name.
     */
    public void replaceFragment(int containerId, BaseFragment fragment, boolean addToBackStack) {
        FragmentTransaction transaction = getBaseFragmentManager().beginTransaction();
        // Replace removes whatever is in containerId; two instances of the same class share one
        // tag, so a lookup by tag finds only one of them.
        transaction.replace(containerId, fragment, fragment.getClass().getSimpleName());
        if (addToBackStack) {
            transaction.addToBackStack(fragment.getClass().getSimpleName());
        }
        // The commit applies asynchronously, and committing after the activity state is saved
        // throws IllegalStateException.
        transaction.commit();
    }
}
