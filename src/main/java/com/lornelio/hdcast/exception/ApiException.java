/*
 * Unchecked, so callers may throw it without declaring it; it holds only a message.
 */
package com.lornelio.hdcast.exception;

/**
 * 网络请求错误时的错误类型
 */

public class ApiException extends RuntimeException {

    public ApiException(String detailMessage) {
        super(detailMessage);
    }
}
