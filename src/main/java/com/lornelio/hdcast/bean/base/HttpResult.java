/*
 * Generic response wrapper with an int code, a msg and a typed data payload, read only through
 * getters.
 */
package com.lornelio.hdcast.bean.base;

/**
 * Retrofit 接口的统一返回：code 为 0 表示成功
 */
public class HttpResult<T> {
    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
