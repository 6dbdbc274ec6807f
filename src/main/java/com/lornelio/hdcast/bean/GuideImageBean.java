/*
 * Wraps the guide page response: data lists DataBean entries, each holding one image URL returned
 * as stored.
 */
package com.lornelio.hdcast.bean;

import java.util.List;

/**
 * 引导页图片地址列表
 */
public class GuideImageBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String imgUrl;

        public String getImgUrl() {
            return imgUrl;
        }
    }
}
