/*
 * Holds one album's detail: DataBean keeps id, title, content, cover path, days since update and
 * the voice and video totals, all strings, with getters only, so values come from deserialization.
 */
package com.lornelio.hdcast.bean;

import com.lornelio.hdcast.utils.CommonUtil;

/**
 * 专辑（音频或视频）详情；视频专辑的 voiceTotal 为 null
 */
public class AlbumDetailBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String id;
        private String title;
        private String content;
        private String imgUrl;
        private String days;       //距上次更新的天数，"0" 为今天
        private String voiceTotal;
        private String videoTotal;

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
         * Returns the stored path after CommonUtil.makeFullUrl, not the raw field.
         */
        public String getImgUrl() {
            return CommonUtil.makeFullUrl(imgUrl);
        }

        public String getDays() {
            return days;
        }

        public String getVoiceTotal() {
            return voiceTotal;
        }

        public String getVideoTotal() {
            return videoTotal;
        }
    }
}
