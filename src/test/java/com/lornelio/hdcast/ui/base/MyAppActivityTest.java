package com.lornelio.hdcast.ui.base;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lornelio.hdcast.R;
import com.lornelio.hdcast.bean.MediaBean;
import com.lornelio.hdcast.service.PlayService;
import com.lornelio.hdcast.testutil.AppDriver;
import com.lornelio.hdcast.testutil.MediaServer;
import com.lornelio.hdcast.ui.downloadmanager.DownloadManagerFragment;
import com.lornelio.hdcast.ui.player.PlayActivity;
import com.lornelio.hdcast.ui.playhistory.PlayHistoryFragment;
import com.lornelio.hdcast.ui.setting.SettingFragment;
import com.lornelio.hdcast.utils.ShareSDKUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class MyAppActivityTest {
    private PlayActivity player;

    /** Taps the button of the bottom dialog that shows it. */
    private void tapInDialog(int button) {
        AppDriver.idle(0);
        for (Fragment f : player.getSupportFragmentManager().getFragments()) {
            View v = f.getView() == null ? null : f.getView().findViewById(button);
            if (v != null && f.isAdded()) {
                v.performClick();
                AppDriver.idle(0);
                return;
            }
        }
        throw new AssertionError("no dialog shows " + button);
    }

    private void tap(int menuItem, int button) {
        ((Toolbar) player.findViewById(R.id.ac_play_toolbar)).getMenu().performIdentifierAction(menuItem, 0);
        tapInDialog(button);
    }

    private String lastShare() {
        List<ShadowLog.LogItem> shares = ShadowLog.getLogsForTag("ShareSDK");
        return shares.get(shares.size() - 1).msg;
    }

    private void assertOpens(String title, Class<?> fragment) {
        Intent next = AppDriver.nextScreen(player);
        assertEquals(ContainerActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(title, next.getStringExtra("title"));
        assertEquals(fragment, next.getSerializableExtra("fragment").getClass());
    }

    @Test
    public void playerSharesToEachPlatformAndMoreOpensItsEntries() {
        MediaBean.DataBean voice = new Gson().fromJson(MediaServer.start().data().getAsJsonArray("voices").get(0), MediaBean.DataBean.class);
        AppDriver.service(PlayService.class);
        PlayService.playVoice(RuntimeEnvironment.getApplication(), voice);
        AppDriver.runStartedServices();
        player = Robolectric.buildActivity(PlayActivity.class).setup().get();
        AppDriver.waitUntil(() -> voice.getTitle().equals(((TextView) player.findViewById(R.id.ac_play_title_TV)).getText().toString()));

        String[] platforms = {"WechatMoments", "Wechat", "SinaWeibo", "QQ", "QZone"};
        int[] buttons = {R.id.shareFriend, R.id.shareWechat, R.id.shareWeibo, R.id.shareQQ, R.id.shareQZone};
        for (int i = 0; i < buttons.length; i++) {
            tap(R.id.menu_home_shareBtn, buttons[i]);
            String share = lastShare();
            assertTrue(share, share.startsWith("share to " + platforms[i] + ": "));
            assertTrue(share, share.contains("imageUrl=" + voice.getImgUrl()));
            assertTrue(share, share.contains("http://media.example/api/share/voice/101"));
            // Weibo posts one text: the description, spaces dropped, then the link
            assertTrue(share, share.contains(i == 2 ? "text=职场沟通三十讲第1期：本期内容提要。\t"
                    : "title=" + voice.getTitle() + ", text=" + voice.getContent()));
        }

        tap(R.id.menu_home_moreBtn, R.id.dialog_more_playHisBtn);
        assertOpens("播放历史", PlayHistoryFragment.class);
        tap(R.id.menu_home_moreBtn, R.id.dialog_more_downloadManageBtn);
        assertOpens("下载管理", DownloadManagerFragment.class);
        tap(R.id.menu_home_moreBtn, R.id.dialog_more_settingBtn);
        assertOpens("设置", SettingFragment.class);
        tap(R.id.menu_home_moreBtn, R.id.dialog_more_shareBtn);
        tapInDialog(R.id.shareWechat);
        assertTrue(lastShare(), lastShare().contains("title=" + player.getString(R.string.app_name)
                + ", text=" + player.getString(R.string.app_introduce)));
        assertTrue(lastShare(), lastShare().contains("url=http://share.example/api/share/index"));
    }

    @Test
    public void weiboShortensTheTextBesideALongLink() {
        String link = "http://cast.example/api/share/video/" + new String(new char[100]).replace('\0', '7');
        ShareSDKUtil.share2Weibo("讲座回放", "讲座回放：视频专辑简介。", "http://cast.example/a.jpg", link);
        assertTrue(lastShare(), lastShare().contains("text=...\t" + link));
    }
}
