/*
 * Stores and reads strings, bitmaps and serializable objects through ACache, in either the app's
 * internal cache directory or its external cache directory. Each call gets an ACache handle for
 * the chosen directory and sets its key hashing flag just before the read or write. String reads
 * probe every directory and flag combination, while bitmaps and objects always use the external
 * directory. clearCache and getCacheSize act on both directories.
 */
package com.lornelio.hdcast.io;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.lornelio.core.cache.ACache;
import com.lornelio.hdcast.app.MyApplication;

import java.io.Serializable;
import java.text.DecimalFormat;

public class CacheHelper {

    private static ACache buildACacheInternal() {
        return ACache.get(MyApplication.getInstance().getCacheDir());
    }

    private static ACache buildACacheExternal() {
        return ACache.get(MyApplication.getInstance().getExternalCacheDir());
    }

    // 保存/获取 String
    public static void saveString(String key, String s) {
        // Defaults to the external directory with md5 off.
        saveString(key, s, false, false);
    }

    /**
     * @param key            key
     * @param s              value
     * @param isInternalPath 内部路径 & 外部路径
     */
    public static void saveString(String key, String s, boolean md5, boolean isInternalPath) {
        ACache cache;
        if (isInternalPath) {
            cache = buildACacheInternal();
        } else {
            cache = buildACacheExternal();
        }
        cache.hashKey(md5);
        cache.put(key, s);
    }

    /**
     * Tries external plain, external md5, internal plain, then internal md5, and returns the first
     * non-empty result. An empty string counts as a miss, so the result is null or empty only when
     * all four probes miss.
     */
    public static String getString(String key) {
        String result = getString(key, false, false);
        if (TextUtils.isEmpty(result)) {
            result = getString(key, true, false);
        }
        if (TextUtils.isEmpty(result)) {
            result = getString(key, false, true);
        }
        if (TextUtils.isEmpty(result)) {
            result = getString(key, true, true);
        }
        return result;
    }

    private static String getString(String key, boolean md5, boolean isInternalPath) {
        ACache cache;
        if (isInternalPath) {
            cache = buildACacheInternal();
        } else {
            cache = buildACacheExternal();
        }
        cache.hashKey(md5);
        return cache.getAsString(key);
    }

    // 保存/获取 bitmap

    public static void saveBitmap(String key, Bitmap bitmap) {
        saveBitmap(key, bitmap, false);
    }

    public static void saveBitmap(String key, Bitmap bitmap, boolean md5) {
        ACache cache = buildACacheExternal();
        cache.hashKey(md5);
        cache.put(key, bitmap);
    }

    public static Bitmap getBitmap(String key) {
        return getBitmap(key, false);
    }

    public static Bitmap getBitmap(String key, boolean md5) {
        ACache cache = buildACacheExternal();
        cache.hashKey(md5);
        return cache.getAsBitmap(key);
    }

    // 保存/获取 对象

    public static void saveObject(String key, Serializable obj) {
        ACache cache = buildACacheExternal();
        // Objects are always stored externally with md5 on, so saveObject and getObject must keep
        // the same flag and directory.
        cache.hashKey(true);
        cache.put(key, obj);
    }

    public static Serializable getObject(String key) {
        ACache cache = buildACacheExternal();
        cache.hashKey(true);
        return (Serializable) cache.getAsObject(key);
    }

    public static void clearCache() {
        buildACacheInternal().clear();
        buildACacheExternal().clear();
    }

    public static String getCacheSize() {
        float intSize = buildACacheInternal().getSize();
        float extSize = buildACacheExternal().getSize();
        float cacheSize = intSize + extSize;
        // Adds both sizes and formats them with two decimals plus an M suffix: 1.5 and 0.25 give
        // "1.75M", and 0.5 alone gives "0.50M".
        return new DecimalFormat("##0.00").format(cacheSize) + "M";
    }
}
