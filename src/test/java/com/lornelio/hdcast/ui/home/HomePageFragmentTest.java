/*
 * Tests the home fragment inside MainActivity against the stub media server. It covers what home
 * shows from the server's answers, what cached answers show on a later visit, how answers that
 * arrive after home is destroyed are handled, and which pages its rows, links and menu buttons
 * open. setUp starts the server and PlayService, then waits through MainActivityTest.start() until
 * home has handled its first answers. The helpers read text, tap views and settle fragment
 * transactions on that one activity.
 */
package com.lornelio.hdcast.ui.home;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lornelio.hdcast.R;
import com.lornelio.hdcast.http.ApiClient;
import com.lornelio.hdcast.io.FileHelper;
import com.lornelio.hdcast.service.PlayService;
import com.lornelio.hdcast.testutil.AppDriver;
import com.lornelio.hdcast.testutil.MediaServer;
import com.lornelio.hdcast.ui.albumdetails.AlbumDetailsFragment;
import com.lornelio.hdcast.ui.productions.AllAlbumOrVoiceFragment;
import com.lornelio.hdcast.ui.video.HistoryActivity;
import com.lornelio.hdcast.ui.video.LiveActivity;
import com.lornelio.hdcast.ui.video.VideoAlbumListActivity;
import com.lornelio.hdcast.ui.video.VideoListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HomePageFragmentTest {
    private MainActivity main;

    @Before
    public void setUp() {
        MediaServer.start();
        AppDriver.service(PlayService.class);
        main = MainActivityTest.start();
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private void tap(int id) {
        // Queued main-thread work runs before the tap. The fragment transactions the tap queues
        // run right after it, so page() already sees the new fragment.
        AppDriver.idle(0);
        main.findViewById(id).performClick();
        main.getBaseFragmentManager().executePendingTransactions();
    }

    /**
     * Runs no fragment transactions. Callers that open a fragment from a row run them themselves.
     */
    private void tapRow(int list, int row) {
        ((RecyclerView) main.findViewById(list)).getChildAt(row).performClick();
    }

    private Object page() {
        // Returns the fragment currently in the main container, which the back-stack checks
        // compare by type.
        return main.getBaseFragmentManager().findFragmentById(R.id.ac_main_fragmentContainer);
    }

    private Intent opened(Class<?> screen) {
        // Asserts the class of the screen main last started and returns its intent so the caller
        // can check the extras.
        Intent next = AppDriver.nextScreen(main);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void showsTheAnchorTheTotalsAndSixOfEachList() {
        // Calling start() again returns the server started in setUp, whose data supplies the
        // anchor's full profile.
        String profile = MediaServer.start().data().getAsJsonObject("anchor").get("profile").getAsString();
        // When collapsed, the profile shows its first 50 characters followed by four dots.
        assertEquals(profile.substring(0, 50) + "....", text(R.id.fg_home_introduceTv));
        // The totals come from the stub data (8 albums and 37 voices), while each of the four
        // lists holds only 6 items.
        assertEquals("专辑(8)", text(R.id.fg_home_album_TextView));
        assertEquals("声音(37)", text(R.id.fg_home_voice_TextView));
        for (int id : new int[]{R.id.fg_home_album_RecycleView, R.id.fg_home_voice_RecyclerView,
                R.id.fg_home_video_album_RecycleView, R.id.fg_home_video_RecycleView}) {
            assertEquals(6, ((RecyclerView) main.findViewById(id)).getAdapter().getItemCount());
        }
        // The head picture must be saved to indexPic.png with content and also shown in the header
        // image view.
        assertTrue(FileHelper.getFile("indexPic.png").length() > 0);
        assertNotNull(((ImageView) main.findViewById(R.id.fg_home_headBgImg)).getDrawable());

        // The first tap shows the whole profile and switches the button label. The second tap
        // collapses it back to 50 characters.
        tap(R.id.fg_home_allIntroduceBtn);
        assertEquals(profile, text(R.id.fg_home_introduceTv));
        assertEquals("收起全部简介", text(R.id.fg_home_allIntroduceBtn));
        tap(R.id.fg_home_allIntroduceBtn);
        assertEquals(profile.substring(0, 50) + "....", text(R.id.fg_home_introduceTv));
    }

    @Test
    public void secondVisitShowsTheCachedAnswersFirst() {
        // created and resumed, but no answer of the server handled yet
        MainActivity again = Robolectric.buildActivity(MainActivity.class).create().start().resume().get();
        // The visit in setUp left answers behind, so the album total and the video list already
        // show before this activity handles any answer.
        assertEquals("专辑(8)", ((TextView) again.findViewById(R.id.fg_home_album_TextView)).getText().toString());
        assertEquals(6, ((RecyclerView) again.findViewById(R.id.fg_home_video_RecycleView)).getAdapter().getItemCount());
    }

    @Test
    public void closingTheHomeBeforeItsListsArriveDropsThem() {
        // the server answers nothing while its lock is held: the answers come in after the page is gone
        synchronized (MediaServer.start()) {
            // The activity goes through setup, pause, stop and destroy while the lock is held, so
            // every answer arrives after it is gone.
            Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
        }
        // Waits until the HTTP client has no running call, then runs the queued main-thread work.
        // The test passes if handling those late answers throws nothing.
        AppDriver.waitUntil(() -> ApiClient.getInstance().initOkHttp().dispatcher().runningCallsCount() == 0);
        AppDriver.idle(0);
    }

    @Test
    public void rowsAndLinksOpenTheirPages() {
        tapRow(R.id.fg_home_album_RecycleView, 0);
        // tapRow leaves fragment transactions pending, so they are run here before the page is
        // checked.
        main.getBaseFragmentManager().executePendingTransactions();
        assertTrue(page() instanceof AlbumDetailsFragment);
        // Back pops each opened fragment. After the third pop, home's own fragment is in the
        // container again.
        main.onBackPressed();
        tap(R.id.fg_home_look_all_ablumn_TV);
        assertTrue(page() instanceof AllAlbumOrVoiceFragment);
        main.onBackPressed();
        tap(R.id.fg_home_look_all_voice_TV);
        assertTrue(page() instanceof AllAlbumOrVoiceFragment);
        main.onBackPressed();
        assertTrue(page() instanceof HomePageFragment);

        tapRow(R.id.fg_home_video_album_RecycleView, 0);
        // The first video album row opens LiveActivity with isLiveHouse set to true.
        assertTrue(opened(LiveActivity.class).getBooleanExtra("isLiveHouse", false));
        tapRow(R.id.fg_home_video_RecycleView, 1);
        opened(HistoryActivity.class);
        tap(R.id.fg_home_look_all_video_album_tv);
        // The screen for all video albums receives a positive screenWidth extra.
        assertTrue(opened(VideoAlbumListActivity.class).getIntExtra("screenWidth", 0) > 0);
        tap(R.id.fg_home_look_all_video_tv);
        opened(VideoListActivity.class);
    }

    @Test
    public void shareAndMoreOpenTheirDialogs() {
        tap(R.id.menu_home_shareBtn);
        // The share dialog is closed with its cancel button first, so getLatestDialog then returns
        // the dialog opened by the more button.
        ShadowDialog.getLatestDialog().findViewById(R.id.shareCancelBtn).performClick();
        tap(R.id.menu_home_moreBtn);
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_more_settingBtn));
    }
}
