/*
 * Wraps a live stream address response; getAuthUrl returns the stored URL unchanged.
 */
package com.lornelio.hdcast.bean;

/**
 * 直播（视频或音频）的播放地址
 */
public class LiveUrlBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String authUrl;

        public String getAuthUrl() {
            return authUrl;
        }
    }
}
