/*
 * Tests the course forecast in two ways: the dialog home shows after the guide together with the
 * notice screen it leads to, and the same notice screen fetching its own text when opened alone.
 * All expected strings come from the courseForecast object in the stub server's data, so the
 * checks follow whatever that data holds rather than fixed text.
 */
package com.lornelio.hdcast.ui.home;

import android.app.Dialog;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lornelio.hdcast.R;
import com.lornelio.hdcast.service.PlayService;
import com.lornelio.hdcast.testutil.AppDriver;
import com.lornelio.hdcast.testutil.MediaServer;
import com.lornelio.hdcast.utils.SharedPrefrencesUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class CourseForecastActivityTest {
    private JsonObject forecast;

    @Before
    public void setUp() {
        forecast = MediaServer.start().data().getAsJsonObject("courseForecast");
        AppDriver.service(PlayService.class);
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static String notice(CourseForecastActivity activity) {
        // The text is trimmed before the comparison, so only its content has to equal the server's
        // notContent.
        return ((TextView) activity.findViewById(R.id.course_forecast_content)).getText().toString().trim();
    }

    @Test
    public void afterTheGuideHomeShowsTheForecastAndItsNotice() {
        // Stores the flag that the guide's countdown tap leaves behind, so home starts as if it
        // came from the guide.
        SharedPrefrencesUtils.saveData(RuntimeEnvironment.getApplication(), "YES", "NeedShowCourseForecast");
        MainActivity main = MainActivityTest.start();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(forecast.get("title").getAsString(), text(dialog, R.id.dialog_course_title));
        assertEquals(forecast.get("mainContent").getAsString(), text(dialog, R.id.dialog_course_content));
        assertEquals(forecast.get("outline").getAsString(), text(dialog, R.id.dialog_course_date));
        // Showing the dialog sets the flag to NO, so the dialog does not appear again on the next
        // start.
        assertEquals("NO", SharedPrefrencesUtils.readData(main, "NeedShowCourseForecast"));

        // The examine button leads from the dialog to the notice screen. That screen is built from
        // the intent main started and must show notContent.
        dialog.findViewById(R.id.dialog_course_examine_btn).performClick();
        CourseForecastActivity page = AppDriver.follow(main, CourseForecastActivity.class).get();
        assertEquals(forecast.get("notContent").getAsString(), notice(page));
    }

    @Test
    public void openedWithoutTheTextFetchesIt() {
        // Opened directly, with no text handed over, so the screen has to ask the server itself.
        CourseForecastActivity page = Robolectric.buildActivity(CourseForecastActivity.class).setup().get();
        // The text arrives only after setup, so the test waits for it to match instead of reading
        // it at once.
        AppDriver.waitUntil(() -> forecast.get("notContent").getAsString().equals(notice(page)));
        assertEquals(forecast.get("notContent").getAsString(), notice(page));
    }
}
