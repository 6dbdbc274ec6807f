/*
 * Shows a course notice or announcement text. A "Content" extra is used directly when it is
 * non-empty and contains one of three marker phrases; otherwise the text is fetched asynchronously
 * with OkHttp and parsed by Gson into CourseForecastBean. showContent either shows announcement
 * text plainly or highlights the markers and renders the result as HTML. A network failure shows a
 * toast and closes the page.
 */
package com.lornelio.hdcast.ui.home;

import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.lornelio.hdcast.R;
import com.lornelio.hdcast.bean.CourseForecastBean;
import com.lornelio.hdcast.http.ApiClient;
import com.lornelio.hdcast.ui.base.MyAppActivity;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Function:课程公告
 */
public class CourseForecastActivity extends MyAppActivity {
    @BindView(R.id.course_forecast_back_btn)
    ImageView courseForecastBackBtn;
    @BindView(R.id.title)
    TextView pageTitle;
    @BindView(R.id.course_forecast_content)
    TextView courseForecastContent;


    @Override
    protected int getContentView() {
        return R.layout.activity_course_forecast;
    }

    @Override
    protected void initUI() {
        hideBaseTitleBar();

        // getExtras returns null when the intent carries no extras, and that case also falls
        // through to the network fetch.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
           String receivedContent = bundle.getString("Content");
           //赋值
            if (receivedContent != null && !receivedContent.equals("") && (receivedContent.contains("尊敬的用户") || receivedContent.contains("课程时间") || receivedContent.contains("观看地址"))) {
                showContent(receivedContent);
            } else {
                getPreData();
            }
        } else {
            getPreData();
        }


    }

    @Override
    protected void initData() {

    }


    private void getPreData() {
        Call call = ApiClient.getInstance().getLivePreData();
        // enqueue runs the callbacks on an OkHttp worker thread, so each UI change below is posted
        // with runOnUiThread.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                new Thread() {
                    public void run() {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                showToast("网络异常");
                                CourseForecastActivity.this.finish();
                            }
                        });
                    }
                }.start();

            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // An exception while reading the body or parsing it, including a null bean
                    // from empty JSON, lands in the catch block, which closes the page.
                    String liveContent = response.body().string();
                    Gson gson = new Gson();
                    final CourseForecastBean courseForecastBean = gson.fromJson(liveContent, CourseForecastBean.class);
                    int code = courseForecastBean.getCode();
                    // With code -1 nothing is shown, and the page stays open with whatever the
                    // layout holds.
                    if (code != -1) {
                        new Thread() {
                            public void run() {
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        //赋值
                                        showContent(courseForecastBean.getData().getNotContent());

                                    }
                                });
                            }
                        }.start();
                    }
                } catch (Exception e) {
                    CourseForecastActivity.this.finish();
                }
            }
        });
    }


    @OnClick(R.id.course_forecast_back_btn)
    public void onViewClicked() {
        // The header back icon behaves the same as the system Back key.
        onBackPressed();
    }

    private void showContent(String receivedContent) {

        // Text containing "尊敬的用户" is shown as a plain announcement titled "公告", left-aligned, and
        // is not read as HTML.
        if (receivedContent.contains("尊敬的用户")) {
            pageTitle.setText("公告");
            courseForecastContent.setGravity(Gravity.LEFT);
            courseForecastContent.setText(receivedContent);
        } else {
            if (receivedContent.contains("课程时间")) {
                receivedContent = receivedContent.replace("课程时间", "<font color='#FFA973'>课程时间</font>");
            }
            if (receivedContent.contains("观看地址")) {
                receivedContent = receivedContent.replace("观看地址", "<font color='#FFA973'>观看地址</font>");
            }
            // Example: "课程时间 8:00\n观看地址 x" becomes "<br /><font color='#FFA973'>课程时间</font>
            // 8:00<br /><font color='#FFA973'>观看地址</font> x", with a leading blank line and the
            // markers in colour.
            String result = "<br />";
            if (receivedContent.contains("\n")) {
                receivedContent = receivedContent.replace("\n", "<br />");
            }
            result += receivedContent;
            courseForecastContent.setText(Html.fromHtml(result));
        }
    }


}
