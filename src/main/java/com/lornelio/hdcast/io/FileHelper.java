/*
 * Persists app data as files through ACache, in either the app's private files directory or a
 * package-named directory under external storage. The helpers pick the directory and the key
 * hashing flag, then delegate to ACache. The named record methods fix their key and store
 * internally with md5 on. They read back through getObject, which probes all four directory and
 * flag combinations. The first-start flag, play and video records and settings switches are kept
 * this way. Byte files and bitmaps always go to an external directory that is created on demand.
 */
package com.lornelio.hdcast.io;

import android.graphics.Bitmap;
import android.os.Environment;
import android.text.TextUtils;

import com.lornelio.core.cache.ACache;
import com.lornelio.core.util.VersionUtil;
import com.lornelio.hdcast.app.MyApplication;
import com.lornelio.hdcast.bean.MediaBean;
import com.lornelio.hdcast.bean.PlayRecordInfo;
import com.lornelio.hdcast.ui.setting.SettingSwitchBean;

import java.io.File;
import java.io.Serializable;

/*  通过ACache使用映射，缓存数据到File
*
*
* */
public class FileHelper {
    /**
     * Built once at class load from the external storage root and the package name, giving
     * <root>/Android/data/<package>/files.
     */
    public static final String EXTERNAL_FILE_DIR = Environment.getExternalStorageDirectory() + "/Android/data/" + VersionUtil.getPackageName() + "/files";
    public static final String EXTERNAL_VIDEO_FILE_DIR = Environment.getExternalStorageDirectory() + "/video_cache/" + VersionUtil.getPackageName() + "/files";

    private static ACache buildAFileInternal() {
        return ACache.get(MyApplication.getInstance().getFilesDir());
    }

    private static ACache buildAFileExternal() {
        return buildAFileExternal(EXTERNAL_FILE_DIR);
    }

    private static ACache buildAFileExternal(String filesDirectory) {
        File f = new File(filesDirectory);
        // Creates the directory and any missing parents before ACache opens it, so the first write
        // to a new path has a directory to land in.
        if (!f.exists()) {
            f.mkdirs();
        }
        return ACache.get(f);
    }

    /**
     * 首次启动
     */
    public static void saveFirstStartApp() {
        buildAFileInternal().put("firstStart", "1");
    }

    /**
     * True only when the stored value is exactly "1", which holds after saveFirstStartApp has run;
     * a missing or different value gives false.
     */
    public static boolean isFirstStartApp() {
        String start = buildAFileInternal().getAsString("firstStart");
        return !TextUtils.isEmpty(start) && start.equals("1");
    }


    // 保存/获取 String

    /**
     * @param key            key
     * @param s              value
     * @param isInternalPath 内部路径 & 外部路径
     */
    public static void saveString(String key, String s, boolean md5, boolean isInternalPath) {
        ACache cache;
        if (isInternalPath) {
            cache = buildAFileInternal();
        } else {
            cache = buildAFileExternal();
        }
        cache.hashKey(md5);
        cache.put(key, s);
    }

    /**
     * Probes external plain, external md5, internal plain, then internal md5, and returns the
     * first non-empty value.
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
            cache = buildAFileInternal();
        } else {
            cache = buildAFileExternal();
        }
        cache.hashKey(md5);
        return cache.getAsString(key);
    }

    // 保存/获取 Object obj

    public static void saveObject(String key, Serializable obj, boolean md5, boolean isInternalPath) {
        ACache cache;
        if (isInternalPath) {
            cache = buildAFileInternal();
        } else {
            cache = buildAFileExternal();
        }
        cache.hashKey(md5);
        cache.put(key, obj);
    }

    /**
     * The probe order differs from getString: internal plain, internal md5, external plain, then
     * external md5, and the first non-null result wins. The named records, saved internally with
     * md5 on, are found on the second probe.
     */
    public static Serializable getObject(String key) {
        Serializable result = getObject(key, false, true);
        if (result == null) {
            result = getObject(key, true, true);
        }
        if (result == null) {
            result = getObject(key, false, false);
        }
        if (result == null) {
            result = getObject(key, true, false);
        }
        return result;
    }

    private static Serializable getObject(String key, boolean md5, boolean isInternalPath) {
        ACache cache;
        if (isInternalPath) {
            cache = buildAFileInternal();
        } else {
            cache = buildAFileExternal();
        }
        cache.hashKey(md5);
        return (Serializable) cache.getAsObject(key);
    }

    /**
     * Deletes only under the one directory and flag given, with no multi-location probe like
     * getObject's.
     */
    private static void deleteObject(String key, boolean md5, boolean isInternalPath) {
        ACache cache;
        if (isInternalPath) {
            cache = buildAFileInternal();
        } else {
            cache = buildAFileExternal();
        }
        cache.hashKey(md5);
        cache.deleteObject(key);
    }


    public static void savePlayRecord(PlayRecordInfo playRecordInfo) {
        saveObject("playRecordInfo", playRecordInfo, true, true);
    }

    public static void saveVideoRecord(MediaBean.DataBean bean) {
        saveObject("playVideoInfo", bean, true, true);
    }

    public static MediaBean.DataBean getVideoRecord(){
        return (MediaBean.DataBean ) getObject("playVideoInfo");
    }

    public static void deleteVideoRecord(){
        // Targets the internal, md5-on location that saveVideoRecord writes to.
        deleteObject("playVideoInfo",true,true);
    }

    public static PlayRecordInfo getPlayRecord() {
        return (PlayRecordInfo) getObject("playRecordInfo");
    }


    public static void saveSettingSwitch(SettingSwitchBean bean) {
        saveObject("switchBean", bean, true, true);
    }

    public static SettingSwitchBean getSettingSwitch() {
        return (SettingSwitchBean) getObject("switchBean");
    }


    // 保存/获取 bytes

    public static void saveFile(String key, byte[] data) {
        saveFile(key, EXTERNAL_FILE_DIR, data);
    }

    public static void saveFile(String key, String filesDirectory, byte[] data) {
        // A null or empty directory falls back to EXTERNAL_FILE_DIR, matching the one-argument
        // overload.
        if (TextUtils.isEmpty(filesDirectory)) {
            filesDirectory = EXTERNAL_FILE_DIR;
        }

        ACache cache = buildAFileExternal(filesDirectory);
        cache.hashKey(false);
        cache.put(key, data);
    }

    public static File getFile(String key) {
        return getFile(key, EXTERNAL_FILE_DIR);
    }

    public static File getFile(String key, String filesDirectory) {
        if (TextUtils.isEmpty(filesDirectory)) {
            filesDirectory = EXTERNAL_FILE_DIR;
        }
        // Only builds the path; it does not check that the file exists.
        return new File(filesDirectory, key);
    }


    /**
     * Writes with putWithoutMd5 and returns the directory joined with the key, so the key "cover"
     * gives EXTERNAL_FILE_DIR + "/cover".
     */
    public static String saveBitmap(String key, Bitmap bitmap) {
        ACache cache = buildAFileExternal(EXTERNAL_FILE_DIR);
        cache.hashKey(false);
        cache.putWithoutMd5(key, bitmap);
        return EXTERNAL_FILE_DIR + "/" + key;
    }
}
