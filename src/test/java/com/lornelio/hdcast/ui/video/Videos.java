/*
 * Helpers shared by the video screen tests, all run on the test thread. album and video fetch real
 * items from the test media server through ApiClient and Gson, and playing reads the player's
 * source by reflection. castSource, share, pickQuality and tapRow perform a user's clicks and
 * report what the app handed on.
 */
package com.lornelio.hdcast.ui.video;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.Gson;
import com.lornelio.hdcast.R;
import com.lornelio.hdcast.bean.MediaBean;
import com.lornelio.hdcast.bean.VideoAlbumBean;
import com.lornelio.hdcast.http.ApiClient;
import com.lornelio.hdcast.testutil.AppDriver;
import com.lornelio.hdcast.testutil.MediaServer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;
import java.util.List;

import okhttp3.Call;

import static android.view.View.MeasureSpec.EXACTLY;
import static android.view.View.MeasureSpec.makeMeasureSpec;
import static org.robolectric.Shadows.shadowOf;

/** What the video screens' tests share: Wi-Fi, the server's items, and a user's taps. */
final class Videos {
    private Videos() {
    }

    /**
     * Runs the call on the calling thread and parses the whole body as type; a failed call throws
     * to the test.
     */
    private static <T> T fetch(Call call, Class<T> type) throws Exception {
        return new Gson().fromJson(call.execute().body().string(), type);
    }

    /** The server's video album at that place of its list, as the lists hand it on. */
    static VideoAlbumBean.DataBean album(int index) throws Exception {
        // Starts the server first, so this can be called before any activity is built.
        MediaServer.start();
        return fetch(ApiClient.getInstance().videoAlbumList(0), VideoAlbumBean.class).getData().get(index);
    }

    static MediaBean.DataBean video(int index) throws Exception {
        MediaServer.start();
        // Asks getVideos for i=0 and returns one item of that page.
        return fetch(ApiClient.getInstance().getVideos(Collections.<String, Object>singletonMap("i", 0)),
                MediaBean.class).getData().get(index);
    }

    /** Whether the screen's player plays, from the source that ends so. */
    static boolean playing(VideoBaseActivity screen, String source) {
        // playSource is a field of the screen, null until a source is set; matching only its end
        // lets tests pass file names without the FILES prefix.
        String playSource = ReflectionHelpers.getField(screen, "playSource");
        return screen.aliyunVodPlayer.isPlaying() && playSource != null && playSource.endsWith(source);
    }

    /** Taps the TV button: the address that the device list is given. */
    static String castSource(Activity video) {
        video.findViewById(R.id.mvl_tv_btn).performClick();
        // nextScreen gives the intent the tap started; its playSource extra is the address.
        return AppDriver.nextScreen(video).getStringExtra("playSource");
    }

    /** Shares through the screen's dialog to WeChat: what ShareSDK was given. */
    static String share(AppCompatActivity screen, int shareButton) {
        // Clearing the log first makes get(0) the first ShareSDK message of this share.
        ShadowLog.clear();
        screen.findViewById(shareButton).performClick();
        AppDriver.idle(0);
        // idle(0) lets the dialog be added; the last fragment is taken as the newest dialog.
        List<Fragment> dialogs = screen.getSupportFragmentManager().getFragments();
        dialogs.get(dialogs.size() - 1).getView().findViewById(R.id.shareWechat).performClick();
        return ShadowLog.getLogsForTag("ShareSDK").get(0).msg;
    }

    static void pickQuality(Activity screen, String label) {
        screen.findViewById(R.id.mvl_quality_btn).performClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The popup is never laid out by a window here, so it is measured and laid out at 200 by
        // 400 px; without that, the RecyclerView has no child rows.
        popup.measure(makeMeasureSpec(200, EXACTLY), makeMeasureSpec(400, EXACTLY));
        popup.layout(0, 0, 200, 400);
        RecyclerView list = popup.findViewById(R.id.lvq_list);
        // Only rows that fit in that 400 px layout are searched; a label not among them fails the
        // test.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppDriver.visibleTexts(list.getChildAt(i)).contains(label)) {
                list.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no quality " + label);
    }

    static void tapRow(Activity screen, int listId, int position) {
        RecyclerView list = screen.findViewById(listId);
        // Scrolls and idles so the row is laid out; findViewByPosition gives null for a row that
        // is not on screen, and the click then throws.
        list.scrollToPosition(position);
        AppDriver.idle(100);
        list.getLayoutManager().findViewByPosition(position).performClick();
        AppDriver.idle(0);
    }
}
