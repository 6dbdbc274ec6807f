package com.lornelio.core.util;

/**
 * 存储相关
 */
public class StorageUtil {

    /**
     * The last path segment of a download url, without query or fragment; used as the local file
     * name, so the same url always maps to the same file.
     */
    public static String getFileName(String url) {
        String path = url;
        int end = path.indexOf('?');
        if (end >= 0) path = path.substring(0, end);
        end = path.indexOf('#');
        if (end >= 0) path = path.substring(0, end);
        return path.substring(path.lastIndexOf('/') + 1);
    }
}
