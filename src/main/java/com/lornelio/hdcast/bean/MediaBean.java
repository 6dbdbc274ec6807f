/*
 * Serializable response wrapper holding a code, a message and a list of DataBean items. Each item
 * describes one media entry (album, titles, URLs, OSS keys) and also carries client state for
 * playback, selection, history and download. Several getters derive or normalize values: the label
 * gets a fallback of "无", image and media URLs go through CommonUtil.makeFullUrl, the download URL
 * falls back to the AAC or MP4 URL, progress is computed from byte counts, and play counts at or
 * above 10000 are shown in units of 万. Some getters write their result back into the field, so
 * reading an item can change what is later serialized.
 */
package com.lornelio.hdcast.bean;

import android.text.TextUtils;

import com.lornelio.hdcast.download.DownloadStatus;
import com.lornelio.hdcast.utils.CommonUtil;

import java.io.Serializable;
import java.util.ArrayList;

public class MediaBean implements Serializable {

    private int code;
    private String msg;
    private ArrayList<DataBean> data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return this.msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public ArrayList<DataBean> getData() {
        return data;
    }

    public void setData(ArrayList<DataBean> data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {
        /**
         * A long, kept apart from the int currentPosition below.
         */
        private long currentVideoPosition;
        private String label;
        private String showTitle;
        private String mediaId;
        private String id;
        private String imgUrl;  //封面(不带请求
        private String mediaUrl;
        private String mediaSize;
        private String title;
        private String content;
        private String albumId;
        private String albumTitle;
        private String createTime;
        private String mp4Url;
        private String mp3Url;
        private String aacUrl;
        private String aacSize;
        private String playTimes;
        private String downloadTimes;
        private String days;
        private boolean isRecord;  //是否是历史记录
        private int totalDuration;
        private int currentPosition;
        private int bufferProgress;
        private boolean isCheck;
        private boolean isPlaying;
        private String downloadUrl;
        /**
         * getDownloadProgress never returns this stored value: it returns 0 or a value freshly
         * computed from the byte counts.
         */
        private int downloadProgress;
        private String albumImgUrl;
        private String ossMP3Key;    //oss上mp3的key
        private String ossAACKey;  //oss上aac的key
        private String ossMP4Key; //oss上mp4的key
        private String sortNo;     //单元排序
        private String minImgUrl;
        private String duration;
        /**
         * Total size in bytes; 0 makes the progress 0.
         */
        private long contentLength;
        /**
         * Bytes received so far; the numerator of the progress.
         */
        private long downloadLength;
        private int downloadId;
        private String alreadyPlayTime;
        private int downloadStatus; //3、下载成功

        public String getLabel() {
            // Passes label to CommonUtil.emptyValueReplace with "无" as the fallback; the field
            // itself is not changed.
            return CommonUtil.emptyValueReplace(label, "无");
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public String getShowTitle() {
            return showTitle;
        }

        public void setShowTitle(String showTitle) {
            this.showTitle = showTitle;
        }

        public long getContentLength() {
            return contentLength;
        }

        public void setContentLength(long contentLength) {
            this.contentLength = contentLength;
        }

        public long getDownloadLength() {
            return downloadLength;
        }

        public void setDownloadLength(long downloadLength) {
            this.downloadLength = downloadLength;
        }

        public int getDownloadId() {
            return downloadId;
        }

        public void setDownloadId(int downloadId) {
            this.downloadId = downloadId;
        }

        public String getAacSize() {
            return aacSize;
        }

        public void setAacSize(String aacSize) {
            this.aacSize = aacSize;
        }

        public String getOssAACKey() {
            return ossAACKey;
        }

        public void setOssAACKey(String ossAACKey) {
            this.ossAACKey = ossAACKey;
        }

        public String getOssMP3Key() {
            return ossMP3Key;
        }

        public void setOssMP3Key(String ossMP3Key) {
            this.ossMP3Key = ossMP3Key;
        }

        public String getSortNo() {
            return sortNo;
        }

        public void setSortNo(String sortNo) {
            this.sortNo = sortNo;
        }

        /**
         * The FINISH value is written back into the field, so the status stays FINISH even if the
         * byte counts later fall below 100 percent.
         */
        public int getDownloadStatus() {
            // Once progress reaches 100 the status is forced to FINISH, whatever setDownloadStatus
            // stored; below 100 the stored value is returned as is.
            if (getDownloadProgress() >= 100)
                downloadStatus = DownloadStatus.FINISH;
            return downloadStatus;
        }

        public void setDownloadStatus(int downloadStatus) {
            this.downloadStatus = downloadStatus;
        }

        public String getDownloadUrl() {
            // TextUtils.isEmpty treats both null and "" as missing.
            if (TextUtils.isEmpty(downloadUrl)) {
                // Uses aacUrl whenever it is non-null, even if empty, and otherwise mp4Url, then
                // caches the choice. For example, with aacUrl null and mp4Url "m.mp4" the result
                // is "m.mp4". Later changes to either URL are not seen while the cached value is
                // non-empty.
                downloadUrl = aacUrl==null?mp4Url:aacUrl;
            }
            return downloadUrl;
        }

        public int getDownloadProgress() {
            // Avoids dividing by zero while the size is unknown.
            if (contentLength == 0) return 0;
            // The product is taken in long arithmetic and the division truncates: 2,500,000 of
            // 10,000,000 gives 25, and 9,999,999 of 10,000,000 gives 99. A downloadLength above
            // contentLength gives more than 100.
            downloadProgress = (int) ((downloadLength * 100) / contentLength);
            return downloadProgress;
        }

        public void setDownloadProgress(int downloadProgress) {
            this.downloadProgress = downloadProgress;
        }

        public void setDownloadUrl(String downloadUrl) {
            this.downloadUrl = downloadUrl;
        }

        public String getAlbumImgUrl() {
            return albumImgUrl;
        }

        public void setAlbumImgUrl(String albumImgUrl) {
            this.albumImgUrl = albumImgUrl;
        }

        /**
         * Reads the same field as isCheck.
         */
        public boolean getIsCheck() {
            return isCheck;
        }

        public void setCheck(boolean check) {
            isCheck = check;
        }

        public boolean isRecord() {
            return isRecord;
        }

        public String getAlreadyPlayTime() {
            return alreadyPlayTime;
        }

        public void setAlreadyPlayTime(String alreadyPlayTime) {
            this.alreadyPlayTime = alreadyPlayTime;
        }

        public void setRecord(boolean record) {
            isRecord = record;
        }

        public String getDuration() {
            // A null or empty duration is stored as "0" and returned.
            if (TextUtils.isEmpty(duration))
                duration = "0";
            return duration;
        }

        public void setDuration(String duration) {
            this.duration = duration;
        }

        public int getTotalDuration() {
            return totalDuration;
        }

        public void setTotalDuration(int totalDuration) {
            this.totalDuration = totalDuration;
        }

        public int getCurrentPosition() {
            return currentPosition;
        }

        public void setCurrentPosition(int currentPosition) {
            this.currentPosition = currentPosition;
        }

        public int getBufferProgress() {
            return bufferProgress;
        }

        public void setBufferProgress(int bufferProgress) {
            this.bufferProgress = bufferProgress;
        }

        public boolean isPlaying() {
            return isPlaying;
        }

        public void setPlaying(boolean playing) {
            isPlaying = playing;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getAlbumId() {
            return albumId;
        }

        public void setAlbumId(String albumId) {
            this.albumId = albumId;
        }

        public String getAlbumTitle() {
            // Returns "" for null without storing it.
            return albumTitle == null ? "" : albumTitle;
        }

        public void setAlbumTitle(String albumTitle) {
            this.albumTitle = albumTitle;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getImgUrl() {
            // Passed through CommonUtil.makeFullUrl on every read; the stored value stays as set.
            return CommonUtil.makeFullUrl(imgUrl);
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public String getMediaUrl() {
            // Same handling as getImgUrl: the stored value is expanded on read and not changed.
            return CommonUtil.makeFullUrl(mediaUrl);
        }

        public String getMp3Url() {
            return mp3Url;
        }

        public void setMp3Url(String mp3Url) {
            this.mp3Url = mp3Url;
        }

        public String getAacUrl() {
            return aacUrl;
        }

        public void setAacUrl(String aacUrl) {
            this.aacUrl = aacUrl;
        }

        public boolean isCheck() {
            return isCheck;
        }

        public void setMediaUrl(String mediaUrl) {
            this.mediaUrl = mediaUrl;
        }

        public String getMediaSize() {
            return mediaSize;
        }

        public void setMediaSize(String mediaSize) {
            this.mediaSize = mediaSize;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getPlayTimes() {
            // An empty or null count is stored as "0".
            if (TextUtils.isEmpty(playTimes)) {
                playTimes = "0";
            } else {
                try {
                    // A value that is not an integer, such as "1.5" or "abc", throws here and is
                    // replaced by "0" in the catch.
                    int times = Integer.valueOf(playTimes);
                    // 12345 gives 1.2345, which is formatted as "1.2万", and 15000 gives "1.5万".
                    // Values below 10000 are returned as the raw string, for example "9999".
                    if (times >= 10000) {
                        float playT = times / 10000.0f;
                        // 只返回格式化结果，保留原始数值以便再次读取
                        return String.format("%.1f", playT) + "万";
                    }
                } catch (Exception e) {
                    playTimes = "0";
                }
            }
            return playTimes;
        }

        public void setPlayTimes(String playTimes) {
            this.playTimes = playTimes;
        }

        public String getDownloadTimes() {
            return downloadTimes;
        }

        public void setDownloadTimes(String downloadTimes) {
            this.downloadTimes = downloadTimes;
        }

        public String getDays() {
            return days;
        }

        public void setDays(String days) {
            this.days = days;
        }

        public String getMp4Url() {
            return mp4Url;
        }

        public void setMp4Url(String mp4Url) {
            this.mp4Url = mp4Url;
        }

        public String getOssMP4Key() {
            return ossMP4Key;
        }

        public void setOssMP4Key(String ossMP4Key) {
            this.ossMP4Key = ossMP4Key;
        }

        public String getMediaId() {
            return mediaId;
        }

        public void setMediaId(String mediaId) {
            this.mediaId = mediaId;
        }

        public String getMinImgUrl() {
            return minImgUrl;
        }

        public void setMinImgUrl(String minImgUrl) {
            this.minImgUrl = minImgUrl;
        }

        public long getCurrentVideoPosition() {
            return currentVideoPosition;
        }

        public void setCurrentVideoPosition(long currentVideoPosition) {
            this.currentVideoPosition = currentVideoPosition;
        }
    }
}
