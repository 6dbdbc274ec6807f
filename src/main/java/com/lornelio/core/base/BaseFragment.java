package com.lornelio.core.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.lornelio.core.app.ApplicationHolder;

/**
 * Fragment 基类：onCreateView 依次执行 getLayoutRes、inflateViewOver、initView。
 * Not Serializable and without fields: a Serializable subclass passed through an Intent is rebuilt
 * through the public no-arg constructor of this class.
 */
public abstract class BaseFragment extends Fragment {

    public BaseFragment() {
    }

    public abstract int getLayoutRes();

    /**
     * Runs right after the layout is inflated, before initView.
     */
    public void inflateViewOver(View parentView) {
    }

    public abstract void initView(View root, Bundle savedInstanceState);

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(getLayoutRes(), container, false);
        inflateViewOver(root);
        initView(root, savedInstanceState);
        return root;
    }

    /**
     * Uses the application context, so a fragment that is already detached can still call it.
     */
    public void showToast(String text) {
        Toast.makeText(ApplicationHolder.getInstance(), text, Toast.LENGTH_SHORT).show();
    }
}
