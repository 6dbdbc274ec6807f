/*
 * Robolectric tests of the launcher splash screen. Each launch goes through launch(): it builds
 * the activity from a launcher intent, answers the storage permission request as granted or
 * denied, and idles. next() then reads the class of the screen the splash started. Whether
 * guide1.png exists decides between the guide and home screens, so setUp and tearDown delete that
 * file around every test.
 */
package com.lornelio.hdcast.ui.flash;

import android.app.Activity;
import android.content.Intent;

import com.lornelio.hdcast.io.FileHelper;
import com.lornelio.hdcast.testutil.AppDriver;
import com.lornelio.hdcast.testutil.MediaServer;
import com.lornelio.hdcast.ui.guide.GuideActivity;
import com.lornelio.hdcast.ui.home.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FlashActivityTest {
    /**
     * This is the only file the tests vary. Only launchWithSavedGuideShowsGuide creates it, and it
     * is deleted again after each test.
     */
    private final File guide = FileHelper.getFile("guide1.png");

    @Before
    public void setUp() {
        MediaServer.start();
        guide.delete();
    }

    @After
    public void tearDown() {
        guide.delete();
    }

    private Activity launch(boolean grant) {
        Activity flash = Robolectric.buildActivity(FlashActivity.class, AppDriver.launcherIntent()).setup().get();
        AppDriver.answerPermissions(flash, grant);
        // The next screen is read only after this 3000 ms idle, so work the splash queues with a
        // delay has already run.
        AppDriver.idle(3000);
        return flash;
    }

    private String next(Activity flash) {
        Intent next = AppDriver.nextScreen(flash);
        // Null means the splash started nothing, which is what the denial test asserts.
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void launchWithoutGuideGoesHome() {
        Activity flash = launch(true);
        assertEquals(MainActivity.class.getName(), next(flash));
        assertTrue(flash.isFinishing());
    }

    @Test
    public void launchWithSavedGuideShowsGuide() throws Exception {
        guide.getParentFile().mkdirs();
        // createNewFile must report a new empty file here, so a file left from a previous test
        // would fail the test at this point.
        assertTrue(guide.createNewFile());
        assertEquals(GuideActivity.class.getName(), next(launch(true)));
    }

    @Test
    public void denyingStorageEndsTheSplash() {
        Activity flash = launch(false);
        assertTrue(flash.isFinishing());
        assertNull(next(flash));
    }

    @Test
    public void secondLauncherStartFinishesAtOnce() {
        Activity first = Robolectric.buildActivity(FlashActivity.class, AppDriver.launcherIntent()).setup().get();
        // Only create() runs on the second splash while the first is still alive. It must finish
        // during creation and never request a permission.
        Activity second = Robolectric.buildActivity(FlashActivity.class, AppDriver.launcherIntent()).create().get();
        assertTrue(second.isFinishing());
        assertNull(shadowOf(second).getLastRequestedPermission());
    }
}
