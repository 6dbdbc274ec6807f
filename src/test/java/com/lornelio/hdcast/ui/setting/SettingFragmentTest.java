/*
 * Tests the settings screen and the feedback and about pages it opens, each hosted in
 * ContainerActivity through PlayHistoryFragmentTest.open. The settings test fills the cache,
 * clears it, toggles the three switches and checks what was saved and what a new settings screen
 * does. It also follows the feedback and about items. Clicks go through tap, which idles after
 * each, so the next ButterKnife-bound click is accepted. Push calls are read back from the log tag
 * the push library writes to.
 */
package com.lornelio.hdcast.ui.setting;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.widget.EditText;
import android.widget.TextView;

import com.lornelio.hdcast.R;
import com.lornelio.hdcast.io.CacheHelper;
import com.lornelio.hdcast.io.FileHelper;
import com.lornelio.hdcast.testutil.AppDriver;
import com.lornelio.hdcast.testutil.MediaServer;
import com.lornelio.hdcast.ui.base.ContainerActivity;
import com.lornelio.hdcast.ui.playhistory.PlayHistoryFragmentTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import mediaservice.MediaService;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingFragmentTest {

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Taps a view bound with ButterKnife, whose click listener ignores taps until the looper runs. */
    private static void tap(Activity screen, int id) {
        screen.findViewById(id).performClick();
        AppDriver.idle(0);
    }

    private static String lastJPushCall() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("JPushInterface");
        // Returns the message most recently logged under that tag; throws if nothing has been
        // logged.
        return logs.get(logs.size() - 1).msg;
    }

    @Test
    public void settingsClearCacheSaveSwitchesAndOpenPages() {
        // One string of 1024 * 1024 chars under a single cache key, which the screen reports as
        // 1.00M.
        CacheHelper.saveString("HomePageFragmentgetAnchorInfo", new String(new char[1024 * 1024]));
        Activity setting = PlayHistoryFragmentTest.open("设置", new SettingFragment());
        assertEquals("1.00M", text(setting, R.id.fg_setting_cacheSizeTv));
        assertEquals("v1.0.0", text(setting, R.id.versionTv));
        tap(setting, R.id.fg_setting_clean_fl);
        // Clearing shows 0M and removes the saved key.
        assertEquals("0M", text(setting, R.id.fg_setting_cacheSizeTv));
        assertNull(CacheHelper.getString("HomePageFragmentgetAnchorInfo"));

        // Push starts on, so the first tap turns it off and tells the push library to stop.
        tap(setting, R.id.fg_setting_switchPushBtn);
        assertEquals("stopPush", lastJPushCall());
        // After one tap each, mobile play is saved on and cut-listen off, so they started off and
        // on respectively.
        tap(setting, R.id.fg_setting_switchMobileBtn);
        tap(setting, R.id.fg_setting_switchCutListenBtn);
        SettingSwitchBean saved = FileHelper.getSettingSwitch();
        assertFalse(saved.isPush());
        assertTrue(saved.isPlayMobile());
        assertFalse(saved.isCutListen());
        // a new settings screen shows what was saved
        Activity again = PlayHistoryFragmentTest.open("设置", new SettingFragment());
        // The new screen starts from the saved push-off value, so its tap turns push back on and
        // resumes it; mobile play stays as saved.
        tap(again, R.id.fg_setting_switchPushBtn);
        assertEquals("resumePush", lastJPushCall());
        assertTrue(FileHelper.getSettingSwitch().isPush());
        assertTrue(FileHelper.getSettingSwitch().isPlayMobile());

        tap(setting, R.id.fg_setting_checkUpdateBtn); // Bugly's Beta.checkUpgrade, offline here
        // The feedback item opens a ContainerActivity showing the feedback field.
        tap(setting, R.id.fg_setting_feedBackItem);
        Activity feedback = AppDriver.followParcelled(setting, ContainerActivity.class).get();
        assertTrue(feedback.findViewById(R.id.feedback_edit).isShown());
        tap(setting, R.id.fg_setting_aboveItem);
        Activity about = AppDriver.followParcelled(setting, ContainerActivity.class).get();
        assertTrue(about.findViewById(R.id.companyNameTv).isShown());
    }

    @Test
    public void feedbackIsRefusedWhenEmptyAndSentOtherwise() {
        // Kept so the test can count the comments the server has stored.
        MediaService server = MediaServer.start();
        Activity feedback = PlayHistoryFragmentTest.open("意见反馈", new FeedbackFragment());
        Toolbar toolbar = ((ContainerActivity) feedback).getBaseToolbar();
        EditText edit = feedback.findViewById(R.id.feedback_edit);
        // Earlier tests may already have stored comments; counting first lets the new comment be
        // found at index before.
        int before = server.comments().size();
        // Spaces alone count as empty: a toast asks for text and nothing is sent.
        edit.setText("   ");
        toolbar.getMenu().performIdentifierAction(R.id.menu_feedback_send, 0);
        AppDriver.idle(0);
        assertEquals("请填写您的反馈意见", ShadowToast.getTextOfLatestToast());
        assertEquals(before, server.comments().size());

        // The surrounding spaces are stripped before sending, and the field is cleared once the
        // send succeeds.
        edit.setText(" 希望增加倍速播放 ");
        toolbar.getMenu().performIdentifierAction(R.id.menu_feedback_send, 0);
        // The thanks toast appears only after the server answers, so the test waits for it.
        AppDriver.waitUntil(() -> "感谢您的反馈".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("感谢您的反馈", ShadowToast.getTextOfLatestToast());
        assertEquals("希望增加倍速播放", server.comments().get(before).get("content").getAsString());
        assertEquals("", edit.getText().toString());
    }

    @Test
    public void aboutOpensTheCompanySite() {
        Activity about = PlayHistoryFragmentTest.open("关于", new AboutFragment());
        // Tapping the company name starts a VIEW Intent for the site address held in the string
        // resources.
        about.findViewById(R.id.companyNameTv).performClick();
        Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(about.getString(R.string.companyWebSite), browser.getDataString());
    }
}
