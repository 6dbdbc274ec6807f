/*
 * Shows a web page in a WebView: initUI enables JavaScript and drives the progress bar from
 * WebChromeClient progress, and initData sets the title and loads the URL, both read from the
 * intent extras bound to the @BindView fields.
 */
package com.lornelio.hdcast.ui.base;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import butterknife.BindView;

import com.lornelio.hdcast.R;

/**
 * 通用网页界面：显示 extra "url" 指向的网页，标题取 extra "title"，加载时显示进度条
 */
public class CommonWebActivity extends MyAppActivity {
    @BindView(R.id.common_webView)
    WebView mWebView;
    @BindView(R.id.common_webView_progressBar)
    ProgressBar mProgressBar;

    @Override
    protected int getContentView() {
        return R.layout.activity_common_web;
    }

    @Override
    protected void initUI() {
        mWebView.getSettings().setJavaScriptEnabled(true);
        // 页面内的链接仍在本界面打开
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                mProgressBar.setProgress(newProgress);
                // The bar shows below 100 and hides at 100, e.g. 42 shows it at 42 and a finished
                // load hides it.
                mProgressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    protected void initData() {
        setCurrentTitle(getIntent().getStringExtra("title"));
        mWebView.loadUrl(getIntent().getStringExtra("url"));
    }
}
