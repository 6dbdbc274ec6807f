/*
 * Adapts an RxJava resource subscriber to two callbacks: each item goes to onRxSuccess, and errors
 * reach onRxError as a message string.
 */
package com.lornelio.hdcast.rx;

import io.reactivex.subscribers.ResourceSubscriber;

import java.net.ConnectException;
import java.net.SocketTimeoutException;

public abstract class RxSubscriber<T> extends ResourceSubscriber<T> {


    /**
     * 请求成功
     */
    public abstract void onRxSuccess(T t);

    /**
     * 请求错误
     */
    public abstract void onRxError(String msg);


    @Override
    public void onComplete() {

    }

    @Override
    public final void onNext(T t) {
        onRxSuccess(t);
    }


    @Override
    public final void onError(Throwable e) {
        // Connection and timeout errors get fixed messages; any other error passes its own
        // message, which may be null.
        if (e instanceof ConnectException) {
            onRxError("连接服务器失败");
        } else if (e instanceof SocketTimeoutException) {
            onRxError("连接超时");
        } else {
            onRxError(e.getMessage());
        }

    }

}
