/*
 * Drives the app's JPush receiver with the broadcasts JPush would send, then inspects what
 * Robolectric recorded. For a tapped notification that is the activity started, and for a voice
 * also the service started; for a received course preview it is the local notification posted.
 * push builds the extras JSON and lets the main looper run. opened takes the first item of a
 * MediaServer list as the entity and asserts which screen came next.
 */
package com.lornelio.hdcast.recevier;

import android.app.*;
import android.content.Context;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.lornelio.hdcast.bean.MediaBean;
import com.lornelio.hdcast.bean.VideoAlbumBean;
import com.lornelio.hdcast.testutil.AppDriver;
import com.lornelio.hdcast.testutil.MediaServer;
import com.lornelio.hdcast.ui.home.CourseForecastActivity;
import com.lornelio.hdcast.ui.home.MainActivity;
import com.lornelio.hdcast.ui.player.PlayActivity;
import com.lornelio.hdcast.ui.video.HistoryActivity;
import com.lornelio.hdcast.ui.video.LiveActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class JPushReceiverTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Sends the broadcast that JPush sends to the manifest's receiver, extras JSON {type, entity}. */
    private void push(String action, String type, JsonObject entity) {
        JsonObject extras = new JsonObject();
        // A null type leaves the key out entirely; the last opened case uses this to reach the
        // fallback screen.
        if (type != null) extras.addProperty("type", type);
        extras.addProperty("entity", entity.toString());
        // setPackage makes the broadcast explicit to this app, so the receiver declared in the
        // manifest gets it.
        app.sendBroadcast(new Intent(action).setPackage(app.getPackageName())
                .putExtra("cn.jpush.android.NOTIFICATION_CONTENT_TITLE", "周六直播")
                .putExtra("cn.jpush.android.EXTRA", extras.toString()));
        // Running the main looper lets the receiver's posted work finish before the caller looks
        // for started activities or notifications.
        AppDriver.idle(0);
    }

    private Intent opened(String type, String list, Class<?> screen) {
        // With no list the entity is an empty object; otherwise it is the first item of that list,
        // whose ids the test checks (11, 201, 101).
        JsonObject entity = list == null ? new JsonObject()
                : MediaServer.start().data().getAsJsonArray(list).get(0).getAsJsonObject();
        push("cn.jpush.android.intent.NOTIFICATION_OPENED", type, entity);
        // getNextStartedActivity consumes the intent, so each call sees only the screen its own
        // push started.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void openedNotificationOpensWhatItsTypeNames() {
        Intent live = opened("live", "videoAlbums", LiveActivity.class);
        assertEquals("11", ((VideoAlbumBean.DataBean) live.getSerializableExtra("info")).getId());
        assertTrue(live.getBooleanExtra("isLiveHouse", false));
        Intent video = opened("tb_video", "videos", HistoryActivity.class);
        assertEquals("201", ((MediaBean.DataBean) video.getSerializableExtra("info")).getId());
        opened("tb_voice", "voices", PlayActivity.class);
        // For a voice the receiver also starts a service, and the voice travels in that service
        // intent's playVoice extra.
        assertEquals("101", ((MediaBean.DataBean) shadowOf(app).getNextStartedService().getSerializableExtra("playVoice")).getId());
        opened("tb_preview", null, CourseForecastActivity.class);
        // With no type at all the receiver falls back to MainActivity.
        opened(null, null, MainActivity.class);
    }

    @Test
    public void receivedNotificationRemindsOnlyOfCoursesNotPast() {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        JsonObject course = new JsonObject();
        // A date long past must post nothing.
        course.addProperty("pushTime", "2001-01-01");
        push("cn.jpush.android.intent.NOTIFICATION_RECEIVED", "tb_preview", course);
        assertEquals(0, shadowOf(nm).getAllNotifications().size());

        course.addProperty("pushTime", new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + " 20:00:00");
        push("cn.jpush.android.intent.NOTIFICATION_RECEIVED", "tb_preview", course);
        assertEquals("a time after the date is read as that day", 1, shadowOf(nm).getAllNotifications().size());
        // Clearing the manager ensures the next lookup sees only the reminder from the third push.
        nm.cancelAll();

        // A bare date with no time, for today, must also count as not past.
        course.addProperty("pushTime", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
        push("cn.jpush.android.intent.NOTIFICATION_RECEIVED", "tb_preview", course);
        Notification reminder = shadowOf(nm).getNotification(0);
        assertEquals("直播预告", shadowOf(reminder).getContentText());
        // getSavedIntent recovers the intent wrapped in the PendingIntent, which is how the
        // reminder's target screen is checked.
        assertEquals(CourseForecastActivity.class.getName(),
                shadowOf(reminder.contentIntent).getSavedIntent().getComponent().getClassName());
    }
}
