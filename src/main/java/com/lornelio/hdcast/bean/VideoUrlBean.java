/*
 * Holds the on-demand URL response: data lists DataBean entries, each pairing the definition name
 * from getDifinition with its URL.
 */
package com.lornelio.hdcast.bean;

import java.util.List;

/**
 * 点播地址：每个清晰度（hd、sd、ld、od）一条
 */
public class VideoUrlBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String difinition;
        private String url;

        public String getDifinition() {
            return difinition;
        }

        public String getUrl() {
            return url;
        }
    }
}
