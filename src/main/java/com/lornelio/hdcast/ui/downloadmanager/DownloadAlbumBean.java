/*
 * Holds one row of the download manager's album list: album id, cover URL, name, total size text
 * and count, filled through plain setters by the code that groups downloads. The class is
 * package-private, so only ui.downloadmanager code can build it.
 */
package com.lornelio.hdcast.ui.downloadmanager;

/**
 * 已下载内容按专辑合并后的一行：totalSize 以 M 为单位的数字文本
 */
class DownloadAlbumBean {
    private String albumId;
    private String albumImgUrl;
    private String albumName;
    /**
     * Kept as text, so adding sizes means parsing first.
     */
    private String totalSize;
    private int downCount;

    public String getAlbumId() {
        return albumId;
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    public String getAlbumImgUrl() {
        return albumImgUrl;
    }

    public void setAlbumImgUrl(String albumImgUrl) {
        this.albumImgUrl = albumImgUrl;
    }

    public String getAlbumName() {
        return albumName;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public String getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(String totalSize) {
        this.totalSize = totalSize;
    }

    public int getDownCount() {
        return downCount;
    }

    public void setDownCount(int downCount) {
        this.downCount = downCount;
    }
}
