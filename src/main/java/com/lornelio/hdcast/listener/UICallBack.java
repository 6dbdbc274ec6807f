/*
 * Adapts OkHttp's background-thread callbacks into main-thread callbacks for a JSON API whose
 * replies carry an integer code field. onResponse checks the HTTP status, reads the whole body and
 * parses it. Each outcome is then posted through a main-looper Handler to at most one of
 * onFailureUI or onResponseUI, and every failure is wrapped in an ApiException. A call that has
 * been cancelled by the time the posted task runs gets no callback.
 */
package com.lornelio.hdcast.listener;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lornelio.hdcast.exception.ApiException;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class UICallBack implements Callback {

    /**
     * Bound to the main looper, so every posted task runs on the UI thread whichever OkHttp thread
     * called in.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void onFailure(final Call call, IOException e) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The cancel check runs at delivery time, so a call cancelled while the task
                // waited in the queue gets no callback.
                if (!call.isCanceled()) {
                    onFailureUI(call, new ApiException("请求失败!!!"));
                }
            }
        });
    }

    @Override
    public void onResponse(final Call call, Response response) throws IOException {

        if (!response.isSuccessful()) {
            // The body is never read on this path, so it is closed here to release the connection.
            response.close();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (!call.isCanceled()) {
                        onFailureUI(call, new ApiException("请求失败!!!"));
                    }
                }
            });
            return;
        }

        // Read on the calling background thread because string() does blocking I/O and consumes
        // the body; the result is captured for the posted task.
        final String body = response.body().string();

        if (TextUtils.isEmpty(body)) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (!call.isCanceled()) {
                        onFailureUI(call, new ApiException("数据为空"));
                    }
                }
            });
            return;
        }

        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(body);
            // A reply counts as success only with code 0. A missing or non-integer code throws
            // JSONException and lands in the parse-error branch. For example,
            // {"code":3,"msg":"busy"} reaches onFailureUI with an ApiException carrying "busy".
            int code = jsonObject.getInt("code");
            if (code != 0) {
                // A non-zero code without a msg key also throws here, and the caller then gets the
                // parse-error message instead.
                final String msg = jsonObject.getString("msg");
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!call.isCanceled()) {
                            onFailureUI(call, new ApiException(msg));
                        }
                    }
                });
                return;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (!call.isCanceled()) {
                        onFailureUI(call, new ApiException("数据解析出错"));
                    }
                }
            });
            return;
        }

        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!call.isCanceled()) {
                    // The success callback gets the raw body string, not the parsed object, so
                    // subclasses parse it again as needed.
                    onResponseUI(call, body);
                }
            }
        });
    }

    /**
     * Runs on the main thread; e is an ApiException on every path above.
     */
    public abstract void onFailureUI(Call call, Exception e);

    public abstract void onResponseUI(Call call, String body);
}
