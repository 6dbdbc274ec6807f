/*
 * Lets the user type feedback and send it from a toolbar menu: initView adds the menu to the host
 * activity's toolbar, and a tap runs sendFeedback. sendFeedback rejects empty input with a toast,
 * posts the text through ApiClient, and reports the outcome with another toast.
 */
package com.lornelio.hdcast.ui.setting;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import butterknife.BindView;

import com.lornelio.core.widget.EditTextPro;
import com.lornelio.hdcast.R;
import com.lornelio.hdcast.http.ApiClient;
import com.lornelio.hdcast.listener.UICallBack;
import com.lornelio.hdcast.ui.base.MyAppFragment;

import okhttp3.Call;

/**
 * Description:反馈意见
 */
@SuppressLint("ValidFragment")
public class FeedbackFragment extends MyAppFragment {

    @BindView(R.id.feedback_edit)
    EditTextPro editText;

    @Override
    public void initView(View inflateView, Bundle savedInstanceState) {
        Toolbar toolbar = getAppActivity().getBaseToolbar();
        toolbar.inflateMenu(R.menu.menu_feedback);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Every item of the inflated menu sends, because the clicked item is never
                // checked.
                sendFeedback();
                return false;
            }
        });
    }

    private void sendFeedback() {
        if (editText.isEmpty()) {
            showToast("请填写您的反馈意见");
            return;
        }

        String comment = editText.getValidText();
        Call call = ApiClient.getInstance().comment(comment);
        call.enqueue(new UICallBack() {
            @Override
            public void onFailureUI(Call call, Exception e) {
                showToast("操作失败");
            }

            @Override
            public void onResponseUI(Call call, String response) {
                showToast("感谢您的反馈");
                // The text is cleared only on success, so after a failure it stays for another
                // try.
                editText.clearText();
            }
        });

        // The enqueued call is kept in the inherited callList along with the fragment's other
        // requests.
        callList.add(call);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.fg_feedback;
    }
}
