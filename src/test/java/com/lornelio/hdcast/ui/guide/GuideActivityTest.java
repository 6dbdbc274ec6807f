/*
 * Checks that the guide screen pages through the guide images saved on disk, and that tapping its
 * countdown enters home and marks the course forecast as due. Two images are copied in from the
 * stub media service's files before the screen is built, and tearDown removes them.
 */
package com.lornelio.hdcast.ui.guide;

import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.internal.DebouncingOnClickListener;

import com.lornelio.hdcast.R;
import com.lornelio.hdcast.io.FileHelper;
import com.lornelio.hdcast.testutil.AppDriver;
import com.lornelio.hdcast.ui.home.MainActivity;
import com.lornelio.hdcast.utils.SharedPrefrencesUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {

    @After
    public void tearDown() {
        FileHelper.getFile("guide1.png").delete();
        FileHelper.getFile("guide2.png").delete();
    }

    @Test
    public void showsTheSavedImagesAndATapEntersHome() throws Exception {
        // Re-enables ButterKnife's debounced click listener so that the countdown tap below
        // reaches the screen.
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
        for (int i = 1; i <= 2; i++) {
            File saved = FileHelper.getFile("guide" + i + ".png");
            saved.getParentFile().mkdirs();
            // REPLACE_EXISTING keeps the copy from failing if an earlier run left the file in
            // place.
            Files.copy(new File("stubs/media-service/files/guide" + i + ".png").toPath(), saved.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        // The banner keeps its ViewPager as its first child. The two pages counted below match the
        // two files copied above.
        ViewPager pages = (ViewPager) ((ViewGroup) guide.findViewById(R.id.banner)).getChildAt(0);
        assertEquals(2, pages.getAdapter().getCount());
        assertNotNull(((ImageView) pages.getChildAt(0)).getDrawable());

        guide.findViewById(R.id.countdownTv).performClick();
        // The tap stores YES under this key. CourseForecastActivityTest sets the same value to
        // make home show the forecast dialog.
        assertEquals("YES", SharedPrefrencesUtils.readData(guide, "NeedShowCourseForecast"));
        // The guide then starts MainActivity and finishes itself.
        assertEquals(MainActivity.class.getName(), AppDriver.nextScreen(guide).getComponent().getClassName());
        assertTrue(guide.isFinishing());
    }
}
