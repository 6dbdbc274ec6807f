package com.lornelio.core.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 以文件缓存数据，一个 key 对应目录下的一个文件。
 * hashKey(true)（默认）时文件名为 key 的 MD5，hashKey(false) 时文件名就是 key。
 */
public class ACache {
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private final File cacheDir;
    private boolean md5 = true;

    private ACache(File cacheDir) {
        this.cacheDir = cacheDir;
    }

    /**
     * Every call gives a new instance, so the hashKey choice of one caller is not seen by another.
     */
    public static ACache get(File cacheDir) {
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        return new ACache(cacheDir);
    }

    public void hashKey(boolean md5) {
        this.md5 = md5;
    }

    private File file(String key, boolean hashed) {
        return new File(cacheDir, hashed ? md5(key) : key);
    }

    private File file(String key) {
        return file(key, md5);
    }

    // ================================ String ================================ //

    public void put(String key, String value) {
        write(file(key), value.getBytes(UTF_8));
    }

    /**
     * @return null when nothing is stored under key
     */
    public String getAsString(String key) {
        byte[] data = read(file(key));
        return data == null ? null : new String(data, UTF_8);
    }

    // ================================ Object ================================ //

    public void put(String key, Serializable value) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(value);
            out.close();
        } catch (IOException e) {
            throw new IllegalArgumentException("can not serialize " + key, e);
        }
        write(file(key), bytes.toByteArray());
    }

    /**
     * @return null when nothing is stored under key or the file holds no readable object
     */
    public Object getAsObject(String key) {
        File file = file(key);
        if (!file.isFile()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            return in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            return null;
        }
    }

    // ================================ byte[] / Bitmap ================================ //

    public void put(String key, byte[] value) {
        write(file(key), value);
    }

    /**
     * Stored as PNG bytes, so the file is an ordinary image file.
     */
    public void put(String key, Bitmap value) {
        write(file(key), toPng(value));
    }

    /**
     * Stores the bitmap under the plain key whatever hashKey says.
     */
    public void putWithoutMd5(String key, Bitmap value) {
        write(file(key, false), toPng(value));
    }

    public Bitmap getAsBitmap(String key) {
        File file = file(key);
        return file.isFile() ? BitmapFactory.decodeFile(file.getAbsolutePath()) : null;
    }

    // ================================ 管理 ================================ //

    public boolean deleteObject(String key) {
        return file(key).delete();
    }

    /**
     * Deletes the files in the cache directory; sub-directories belong to others and stay.
     */
    public void clear() {
        File[] files = cacheDir.listFiles();
        if (files == null) return;
        for (File f : files) {
            if (f.isFile()) f.delete();
        }
    }

    /**
     * @return total size of the cached files in MB
     */
    public float getSize() {
        long size = 0;
        File[] files = cacheDir.listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isFile()) size += f.length();
            }
        }
        return size / 1024f / 1024f;
    }

    private static byte[] toPng(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    private static void write(File file, byte[] data) {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        } catch (IOException e) {
            // A cache that can not be written (storage full or not permitted) is only a miss later.
            Log.w("ACache", "can not write " + file, e);
        }
    }

    private static byte[] read(File file) {
        if (!file.isFile()) {
            return null;
        }
        try (FileInputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } catch (IOException e) {
            return null;
        }
    }

    private static String md5(String key) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes(UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
