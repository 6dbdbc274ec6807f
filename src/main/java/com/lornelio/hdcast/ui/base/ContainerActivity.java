/*
 * Hosts one MyAppFragment passed through the intent along with a title. Both static starters put
 * the title and the fragment into a Bundle. initUI reads them back, sets the title and places the
 * fragment in the container.
 */
package com.lornelio.hdcast.ui.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lornelio.hdcast.R;
import com.lornelio.hdcast.app.MyApplication;

/**
 * Fragment 容器
 */

public class ContainerActivity extends MyAppActivity {
    private MyAppFragment fragment;

    public static void startWithFragment(Context context, String title, MyAppFragment fragment) {
        Intent intent = new Intent(context, ContainerActivity.class);

        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        // The fragment travels as a Serializable extra, so the fragment class must be
        // serializable.
        bundle.putSerializable("fragment", fragment);
        intent.putExtras(bundle);

        context.startActivity(intent);
    }

    public static void startWithFragmentByNewTask(String title, MyAppFragment fragment) {
        Intent intent = new Intent(MyApplication.getInstance(), ContainerActivity.class);

        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putSerializable("fragment", fragment);
        intent.putExtras(bundle);

        // Starting an activity from the application context rather than an activity requires the
        // new-task flag.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        MyApplication.getInstance().startActivity(intent);
    }

    @Override
    protected void initUI() {
        // MyAppActivity overrides this method, so the title is shown centered.
        setCurrentTitle(getIntent().getStringExtra("title"));

        fragment = (MyAppFragment) getIntent().getSerializableExtra("fragment");
        // The fragment is not added to the back stack, so Back finishes the activity instead of
        // emptying the container.
        replaceFragment(R.id.common_fg_container, fragment, false);
    }

    @Override
    protected int getContentView() {
        return R.layout.common_activity_fgcontainer;
    }

    @Override
    protected void initData() {

    }
}
