/*
 * Holds a video album list response; each DataBean keeps id, title, content, two cover paths, play
 * count, two live flags and video count as strings. Both classes are Serializable and data is an
 * ArrayList, a Serializable type, so a DataBean or the whole list fits in an Intent or Bundle.
 */
package com.lornelio.hdcast.bean;

import com.lornelio.hdcast.utils.CommonUtil;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 视频专辑列表的返回；DataBean 也是极光推送 "live" 消息的实体
 */
public class VideoAlbumBean implements Serializable {
    private ArrayList<DataBean> data;

    public ArrayList<DataBean> getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private String id;
        private String title;
        private String content;
        private String imgUrl;
        private String minImgUrl;
        private String playTimes;
        private String liveFlag;      //"2" 表示正在直播
        private String auidoLiveFlag; //"2" 表示有音频直播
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

        public String getImgUrl() {
            return CommonUtil.makeFullUrl(imgUrl);
        }

        /**
         * Like getImgUrl, the small cover path goes through CommonUtil.makeFullUrl on each call.
         */
        public String getMinImgUrl() {
            return CommonUtil.makeFullUrl(minImgUrl);
        }

        public String getPlayTimes() {
            return playTimes;
        }

        public String getLiveFlag() {
            return liveFlag;
        }

        public String getAuidoLiveFlag() {
            return auidoLiveFlag;
        }

        public String getVideoTotal() {
            return videoTotal;
        }
    }
}
