/*
 * Holds a response whose single data field is read as text.
 */
package com.lornelio.hdcast.ui.home;

/**
 * 专辑或声音总数，data 为数字文本
 */
class SumBean {
    private String data;

    public String getData() {
        return data;
    }
}
