/*
 * Wraps the live viewer count response; getNum returns the count as a string.
 */
package com.lornelio.hdcast.bean;

/**
 * 直播间观看人数
 */
public class LiveCountBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String num;

        public String getNum() {
            return num;
        }
    }
}
