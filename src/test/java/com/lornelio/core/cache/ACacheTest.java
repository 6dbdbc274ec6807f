/*
 * Checks ACache on a temporary folder under Robolectric. It covers how a key becomes a file name
 * (the key itself after hashKey(false), a hashed name by default), round trips of bytes, strings
 * and serializable objects, deletes and misses, and getSize with clear.
 */
package com.lornelio.core.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ACacheTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void plainKeyIsTheFileNameAndMd5KeyIsHashed() throws Exception {
        File dir = new File(tmp.getRoot(), "cache"); // created by get
        ACache plain = ACache.get(dir);
        plain.hashKey(false);
        plain.put("guide1.png", new byte[]{1, 2, 3});
        assertEquals(3, new File(dir, "guide1.png").length());

        // Hashed naming applies to this cache even though the other cache on the same directory
        // was switched to plain names.
        ACache hashed = ACache.get(dir);
        hashed.put("token", "abc");
        assertTrue(new File(dir, "94a08da1fecbb6e8b46990538c7b50b2").isFile()); // md5("token")
        assertFalse(new File(dir, "token").exists());
        assertEquals("abc", hashed.getAsString("token"));
        // the same key under the other naming is another entry
        assertNull(plain.getAsString("token"));
    }

    @Test
    public void objectAndStringRoundTripAndDelete() {
        ACache cache = ACache.get(tmp.getRoot());
        ArrayList<String> list = new ArrayList<>(Arrays.asList("a", "b"));
        cache.put("list", list);
        cache.put("text", "中文 text");

        // equals compares contents, so the list read back need not be the same object that was
        // stored.
        assertEquals(list, cache.getAsObject("list"));
        assertEquals("中文 text", cache.getAsString("text"));

        cache.deleteObject("list");
        assertNull(cache.getAsObject("list"));
        assertNull(cache.getAsObject("never stored"));
        // a string file is no object: a miss, not an exception
        assertNull(cache.getAsObject("text"));
    }

    @Test
    public void sizeIsInMegabytesAndClearEmptiesIt() throws Exception {
        ACache cache = ACache.get(tmp.getRoot());
        // 512 KiB plus 1024 KiB is 1.5 MB in getSize; the empty sub directory adds nothing.
        cache.put("a", new byte[512 * 1024]);
        cache.put("b", new byte[1024 * 1024]);
        new File(tmp.getRoot(), "sub").mkdir();

        assertEquals(1.5f, cache.getSize(), 0.001f);
        cache.clear();
        assertEquals(0f, cache.getSize(), 0f);
        // clear deletes the entries but leaves directories in place.
        assertTrue(new File(tmp.getRoot(), "sub").isDirectory());
    }
}
