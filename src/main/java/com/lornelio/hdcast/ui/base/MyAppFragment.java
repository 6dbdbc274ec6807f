/*
 * Base fragment that binds views with ButterKnife and keeps cleanup state for each fragment: an
 * RxJava disposable list, a list of OkHttp calls and a permission requester. inflateViewOver
 * creates all three and must run before onDestroy, which unbinds the views, clears the disposables
 * and cancels each tracked call. The helper methods pass loading and navigation requests to the
 * host activity, which they cast to MyAppActivity.
 */
package com.lornelio.hdcast.ui.base;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.lornelio.core.base.BaseFragment;
import com.lornelio.hdcast.R;
import com.lornelio.hdcast.utils.PermissionRequester;

import io.reactivex.internal.disposables.ListCompositeDisposable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public abstract class MyAppFragment extends BaseFragment implements Serializable {
    protected final String TAG = getClass().getSimpleName();
    /**
     * Created in inflateViewOver; subclasses add their subscriptions here so that onDestroy
     * disposes of them.
     */
    protected ListCompositeDisposable mDisposableList;
    /**
     * Subclasses add each call they enqueue to this list; onDestroy cancels any call that is not
     * already cancelled.
     */
    protected List<Call> callList = new ArrayList<>();
    protected PermissionRequester permissionRequester;
    private Unbinder unbinder;

    @Override
    public void inflateViewOver(View parentView) {
        unbinder = ButterKnife.bind(this, parentView);
        mDisposableList = new ListCompositeDisposable();
        permissionRequester = new PermissionRequester(this);
    }

    public void openActivity(Class<? extends Activity> cls) {
        getAppActivity().openActivity(cls);
    }

    public void finishActivity() {
        getActivity().finish();
    }

    public MyAppActivity getAppActivity() {
        // The host must be a MyAppActivity, or this cast throws ClassCastException.
        return (MyAppActivity) getActivity();
    }

    public void showLoading() {
        getAppActivity().showLoading();
    }

    public void dismissLoading() {
        getAppActivity().dismissLoading();
    }


    @Override
    public void onDestroy() {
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
        // Runs the framework handling first, then hands the result to the requester built in
        // inflateViewOver.
        permissionRequester.handleRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void addPageInMainActivity(MyAppFragment pageFragment) {
        // Adds the new page to the container, tagged with its class's simple name, and hides this
        // fragment. The back stack entry lets Back pop the page and show this fragment again,
        // using the last two animations.
        getAppActivity().getBaseFragmentManager()
                .beginTransaction()
                .setCustomAnimations(R.anim.zoomin, R.anim.fragment_fade_out, R.anim.fragment_fade_in, R.anim.zoomout)
                .add(R.id.ac_main_fragmentContainer, pageFragment, pageFragment.getClass().getSimpleName())
                .show(pageFragment)
                .hide(this)
                .addToBackStack(null)
                .commit();
    }


}
