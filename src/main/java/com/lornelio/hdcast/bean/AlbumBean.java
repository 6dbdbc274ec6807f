/*
 * Holds an album list response: each DataBean keeps id, title, content, cover path, play count,
 * creation time, label and voice count as strings. Both classes are Serializable and data is an
 * ArrayList, a Serializable type, so the whole object fits in an Intent or Bundle.
 */
package com.lornelio.hdcast.bean;

import com.lornelio.hdcast.utils.CommonUtil;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 专辑列表（含搜索结果）的返回
 */
public class AlbumBean implements Serializable {
    private ArrayList<DataBean> data;

    public ArrayList<DataBean> getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private String id;
        private String title;
        private String content;
        private String imgUrl;
        private String playTimes;
        private String createTime;
        private String label;
        private String voiceTotal;  //声音总数

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        /**
         * The stored path goes through CommonUtil.makeFullUrl on each call; the raw field is never
         * returned.
         */
        public String getImgUrl() {
            return CommonUtil.makeFullUrl(imgUrl);
        }

        public String getPlayTimes() {
            return playTimes;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getLabel() {
            return label;
        }

        public String getVoiceTotal() {
            return voiceTotal;
        }
    }
}
