package com.lornelio.hdcast;

import android.app.Activity;
import android.content.Intent;

import com.lornelio.hdcast.service.PlayService;
import com.lornelio.hdcast.testutil.AppDriver;
import com.lornelio.hdcast.testutil.MediaServer;
import com.lornelio.hdcast.ui.flash.FlashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * Starts the app as Android and a user do at launch (not a test; the README's start command runs it
 * by name): the media-service stand-in, then FlashActivity from the launcher, permissions granted,
 * its timer, and each screen it reaches, printed and saved under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        MediaServer.start();
        AppDriver.service(PlayService.class);
        Activity screen = Robolectric.buildActivity(FlashActivity.class, AppDriver.launcherIntent()).setup().get();
        show(screen);
        AppDriver.answerPermissions(screen, true);
        AppDriver.idle(3000);
        Intent next = AppDriver.nextScreen(screen);
        System.out.println("   next: " + (next == null ? "none" : next.getComponent().getClassName()));
        if (next != null) {
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            screen = Robolectric.buildActivity(type, next).setup().get();
            AppDriver.settle(3000);
            show(screen);
        }
    }

    private static void show(Activity screen) throws Exception {
        String name = screen.getClass().getSimpleName();
        System.out.println("== " + name + ": " + AppDriver.visibleTexts(screen.getWindow().getDecorView()));
        System.out.println("   saved " + AppDriver.screenshot(screen, new File("target/screens/" + name + ".png")));
    }
}
