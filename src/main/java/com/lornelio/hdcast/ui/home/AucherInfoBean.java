/*
 * Holds a response whose data carries a profile text and a face image URL, readable only through
 * getters.
 */
package com.lornelio.hdcast.ui.home;

/**
 * 主播信息：简介与头像地址
 */
public class AucherInfoBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String profile;
        private String faceUrl;

        public String getProfile() {
            return profile;
        }

        public String getFaceUrl() {
            return faceUrl;
        }
    }
}
