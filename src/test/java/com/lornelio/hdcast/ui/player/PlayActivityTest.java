/*
 * Tests the player screen against a PlayService whose binder the test takes from onBind. setUp
 * prepares the device through PlayServiceTest, plays the first voice of album 2, and opens
 * PlayActivity once that title shows. play() starts another voice through the service, click()
 * taps a view and waits for a title, and dialog() finds and lays out whichever dialog fragment has
 * a view. The tests check the voice details, next, previous, pause, seeking, download and share,
 * then the play list dialog's modes, sort order, per-row download and playing a picked row.
 */
package com.lornelio.hdcast.ui.player;

import android.app.Application;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lornelio.hdcast.R;
import com.lornelio.hdcast.bean.MediaBean.DataBean;
import com.lornelio.hdcast.download.OSSTaskManager;
import com.lornelio.hdcast.service.PlayService;
import com.lornelio.hdcast.service.PlayServiceTest;
import com.lornelio.hdcast.testutil.AppDriver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlayActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The service's binder. The tests read the voice now playing and its state from it.
     */
    private PlayService.MyBind binder;
    private PlayActivity screen;

    /** A voice of album 2 plays, then the player screen opens on it. */
    @Before
    public void setUp() throws Exception {
        PlayServiceTest.device();
        // onBind is called directly with a null intent, so the binder is available without any
        // connection.
        binder = (PlayService.MyBind) AppDriver.service(PlayService.class).onBind(null);
        DataBean voice = PlayServiceTest.album("2").get(0);
        play(voice);
        screen = Robolectric.buildActivity(PlayActivity.class).setup().get();
        AppDriver.waitUntil(() -> voice.getTitle().equals(text(screen.getWindow().getDecorView(), R.id.ac_play_title_TV)));
    }

    private void play(DataBean voice) {
        // Robolectric lists the screen's bindService among the started services: not a start
        shadowOf(app).clearStartedServices();
        // The voice goes through the service's own start path, the started service is run, and
        // PlayServiceTest.playing is then called with the binder and this voice's id.
        PlayService.playVoice(app, voice);
        AppDriver.runStartedServices();
        PlayServiceTest.playing(binder, voice.getId());
    }

    /** Taps the view, then waits until the screen shows the given title. */
    private void click(View parent, int id, String title) {
        parent.findViewById(id).performClick();
        // The title is read from the same parent that was tapped, so the wait also works for views
        // other than the screen root.
        AppDriver.waitUntil(() -> title.equals(text(parent, R.id.ac_play_title_TV)));
    }

    /** The bottom dialog on show, laid out as on a screen, or null. */
    private View dialog() {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            // Only a dialog fragment that already has a view counts, so a dismissed dialog is
            // skipped.
            if (f instanceof DialogFragment && f.getView() != null) {
                View v = f.getView();
                // The view is measured at exactly 480 px wide and at most 4000 px high, then laid
                // out at its measured height, so its list rows can be reached with getChildAt.
                v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
                v.layout(0, 0, 480, v.getMeasuredHeight());
                return v;
            }
        }
        // Null when no dialog fragment has a view, which the last test asserts after a row is
        // picked.
        return null;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void playerShowsTheVoiceAndDrivesTheService() throws Exception {
        List<DataBean> voices = PlayServiceTest.album("2");
        DataBean voice = voices.get(0);
        View root = screen.getWindow().getDecorView();
        assertTrue(AppDriver.visibleTexts(root).containsAll(Arrays.asList(voice.getTitle(), voice.getAlbumTitle(),
                voice.getPlayTimes(), voice.getCreateTime().substring(0, 10), voice.getContent())));

        click(root, R.id.ac_play_nextSong_IV, voices.get(1).getTitle());
        assertEquals(voices.get(1).getTitle(), text(root, R.id.ac_play_title_TV));
        click(root, R.id.ac_play_upSong_IV, voice.getTitle());
        assertEquals(voice.getTitle(), text(root, R.id.ac_play_title_TV));
        PlayServiceTest.playing(binder, voice.getId());
        CheckBox playOrPause = root.findViewById(R.id.ac_play_playOrPauseBtn);
        // The tap must both pause the service and leave the box unchecked.
        playOrPause.performClick();
        AppDriver.waitUntil(() -> !binder.getPlayVoice().isPlaying() && !playOrPause.isChecked());
        assertFalse(binder.getPlayVoice().isPlaying());
        assertFalse(playOrPause.isChecked());

        SeekBar seekBar = root.findViewById(R.id.ac_play_seekbar);
        SeekBar.OnSeekBarChangeListener drag = shadowOf(seekBar).getOnSeekBarChangeListener();
        // The drag is held open while progress is set to 3000. Releasing it must resume playing
        // from at least 3000, so the poll in between must not have moved the bar.
        drag.onStartTrackingTouch(seekBar);
        seekBar.setProgress(3000);
        AppDriver.settle(600); // the screen's poll runs during the drag
        drag.onStopTrackingTouch(seekBar);
        AppDriver.waitUntil(() -> binder.getPlayVoice().isPlaying());
        assertTrue(binder.getPlayVoice().isPlaying());
        assertTrue(binder.getPlayVoice().getCurrentPosition() >= 3000);

        // Download must put the current voice first in OSSTaskManager's task list.
        root.findViewById(R.id.ac_downloadBtn).performClick();
        AppDriver.waitUntil(() -> !OSSTaskManager.getInstance().getTaskVoices().isEmpty());
        assertEquals(voice.getId(), OSSTaskManager.getInstance().getTaskVoices().get(0).getId());
        ((Toolbar) root.findViewById(R.id.ac_play_toolbar)).getMenu().performIdentifierAction(R.id.menu_home_shareBtn, 0);
        // The share menu item shows a bottom dialog that contains the shareWechat view.
        AppDriver.idle(0);
        assertNotNull(dialog().findViewById(R.id.shareWechat));
    }

    @Test
    public void playListDialogShowsAndPlaysTheServiceCurrentList() throws Exception {
        List<DataBean> voices = PlayServiceTest.album("1");
        // Album 1 is played so the dialog has to show the service's current list, not album 2 from
        // setUp.
        play(voices.get(0));
        click(screen.getWindow().getDecorView(), R.id.ac_playlist_LinearLayout, voices.get(0).getTitle());
        AppDriver.waitUntil(() -> ((RecyclerView) dialog().findViewById(R.id.ac_playlist_RecyclerView)).getAdapter().getItemCount() == voices.size());
        View dialog = dialog();
        RecyclerView rows = dialog.findViewById(R.id.ac_playlist_RecyclerView);
        assertEquals(voices.size(), rows.getAdapter().getItemCount());

        for (String mode : new String[]{"单曲循环", "随机播放", "顺序播放"}) {
            // Each tap moves to the next mode and shows its label. After the three labels here,
            // PLAYMODEL is PLAYMODEL_ORDER, and one more tap wraps to PLAYMODEL_LOOP.
            dialog.findViewById(R.id.playModeBtn).performClick();
            assertEquals(mode, text(dialog, R.id.playModeTv));
        }
        assertEquals(PlayService.PLAYMODEL_ORDER, PlayService.PLAYMODEL);
        dialog.findViewById(R.id.playModeBtn).performClick();
        assertEquals(PlayService.PLAYMODEL_LOOP, PlayService.PLAYMODEL);

        dialog.findViewById(R.id.sortBtn).performClick();
        // Sorting reverses the rows, and dialog() is called again to lay them out. Row 0 is then
        // the last voice and row 2 the third from last.
        dialog();
        DataBean last = voices.get(voices.size() - 1), third = voices.get(voices.size() - 3);
        assertEquals(last.getShowTitle(), text(rows.getChildAt(0), R.id.item_playlist_TextView));
        // The download button of a row queues that row's voice, here the album's last one.
        rows.getChildAt(0).findViewById(R.id.item_playlist_downloadBtn).performClick();
        assertEquals(last.getId(), OSSTaskManager.getInstance().getTaskVoices().get(0).getId());

        assertEquals(third.getShowTitle(), text(rows.getChildAt(2), R.id.item_playlist_TextView));
        // Tapping a row plays that voice and closes the dialog, so dialog() then returns null.
        rows.getChildAt(2).performClick();
        PlayServiceTest.playing(binder, third.getId());
        assertEquals(third.getId(), binder.getPlayVoice().getId());
        assertNull(dialog());
    }
}
