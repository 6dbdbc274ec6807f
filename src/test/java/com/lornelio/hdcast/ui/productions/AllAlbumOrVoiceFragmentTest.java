/*
 * Tests the paged list of all albums or all voices, and provides helpers that other screen tests
 * reuse. open builds ContainerActivity straight from an Intent carrying the fragment, and
 * scrollToEnd triggers one more page and waits for it. row and rows bind adapter items into fresh
 * view holders, so every item can be read whether laid out or not, and pressSearch fires the
 * toolbar's search item. The tests cover reaching both lists from the home page, paging up to a
 * total, refresh going back to the first page, and a scroll during a refresh.
 */
package com.lornelio.hdcast.ui.productions;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.lornelio.core.widget.RefreshLayout;
import com.lornelio.hdcast.R;
import com.lornelio.hdcast.bean.MediaBean;
import com.lornelio.hdcast.service.PlayService;
import com.lornelio.hdcast.testutil.AppDriver;
import com.lornelio.hdcast.testutil.MediaServer;
import com.lornelio.hdcast.ui.base.ContainerActivity;
import com.lornelio.hdcast.ui.home.MainActivity;
import com.lornelio.hdcast.ui.home.MainActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AllAlbumOrVoiceFragmentTest {

    /** The all-albums (or all-voices) page, loaded from the media-service stand-in. */
    public static Activity open(boolean albums, int total) {
        // The server must be up before the fragment's first request.
        MediaServer.start();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContainerActivity.class)
                .putExtra("title", "").putExtra("fragment", new AllAlbumOrVoiceFragment(albums, total));
        Activity page = Robolectric.buildActivity(ContainerActivity.class, intent).setup().get();
        // Waits for the first page, so callers start with it already in the adapter.
        AppDriver.loaded(page.findViewById(R.id.common_list_recyclerView));
        return page;
    }

    /** Scrolls the list to its end, as a user does to load more, and waits for the answer. */
    public static int scrollToEnd(RecyclerView list) {
        // 100000 pixels is far past any page, so the layout reaches its last row and the fragment
        // asks for more.
        list.scrollBy(0, 100000);
        AppDriver.loaded(list);
        return list.getAdapter().getItemCount();
    }

    public static View row(RecyclerView list, int position) {
        // Creates and binds a holder of view type 0 outside the layout, so any position can be
        // read, including rows scrolled away; every position gets that one view type.
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(holder, position);
        return holder.itemView;
    }

    /** The given text of each row of the list. */
    public static List<String> rows(RecyclerView list, int textId) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Each row is bound afresh, so the count comes from the adapter, not from what is on
            // screen.
            texts.add(((TextView) row(list, i).findViewById(textId)).getText().toString());
        }
        return texts;
    }

    public static void pressSearch(Activity page) {
        Toolbar toolbar = page.findViewById(R.id.common_fg_title_toolbar);
        // Runs the menu item's action as a tap would, without the menu being shown.
        toolbar.getMenu().performIdentifierAction(R.id.menu_search, 0);
    }

    @Test
    public void allAlbumsAndAllVoicesFromTheHomePage() {
        MediaServer.start();
        AppDriver.service(PlayService.class);
        MainActivity main = MainActivityTest.start();
        // These are the connections bound by the home page alone; after album details is left, the
        // count must be back to this number.
        int homeConnections = shadowOf(main.getApplication()).getBoundServiceConnections().size();
        main.findViewById(R.id.fg_home_look_all_ablumn_TV).performClick();
        AppDriver.idle(0);
        // The header shows the album count from the server, 8.
        assertTrue(AppDriver.visibleTexts(main.getWindow().getDecorView()).contains("全部专辑(8)"));
        RecyclerView albums = main.findViewById(R.id.common_list_recyclerView);
        AppDriver.loaded(albums);
        assertEquals(8, scrollToEnd(albums));
        // Back to the top so that position 0 has a view holder to tap.
        albums.scrollToPosition(0);
        AppDriver.idle(0);
        // The first album opens its details inside the same activity, titled with album 0's name.
        albums.findViewHolderForAdapterPosition(0).itemView.performClick();
        AppDriver.idle(0);
        assertEquals("职场沟通三十讲", ((TextView) main.findViewById(R.id.fg_albumdetails_title_TV)).getText().toString());
        main.onBackPressed();
        AppDriver.idle(0);
        assertEquals(homeConnections, shadowOf(main.getApplication()).getBoundServiceConnections().size());
        // The second back returns from the all-albums list to the home page.
        main.onBackPressed();
        AppDriver.idle(0);

        main.findViewById(R.id.fg_home_look_all_voice_TV).performClick();
        AppDriver.idle(0);
        RecyclerView voices = main.findViewById(R.id.common_list_recyclerView);
        AppDriver.loaded(voices);
        // Position 1 is voice 102.
        voices.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent play;
        // Takes started-service entries in order and stops at the first one that has an action,
        // which is the play request.
        while ((play = shadowOf(main.getApplication()).getNextStartedService()).getAction() == null) {
            // bindService calls, which Robolectric lists with the started services
        }
        assertEquals("102", ((MediaBean.DataBean) play.getSerializableExtra("playVoice")).getId());
    }

    @Test
    public void listPagesOnFromItsLengthAndRefreshStartsOver() {
        Activity page = open(false, 37);
        RecyclerView list = page.findViewById(R.id.common_list_recyclerView);
        // Pages of 10 give 10, 20 and 30, then the last 7 give 37; a fifth scroll finds nothing
        // and stays at 37.
        assertEquals(10, list.getAdapter().getItemCount());
        assertEquals(20, scrollToEnd(list));
        assertEquals(30, scrollToEnd(list));
        assertEquals(37, scrollToEnd(list));
        assertEquals(37, scrollToEnd(list));
        ((RefreshLayout) page.findViewById(R.id.common_list_refreshLayout1)).setAutoRefresh();
        // setAutoRefresh starts a refresh as a pull would; the list goes back to one first page of
        // 10.
        AppDriver.loaded(list);
        assertEquals(10, list.getAdapter().getItemCount());
    }

    @Test
    public void aScrollWhileTheRefreshIsOnItsWayKeepsTheListWhole() {
        RecyclerView list = open(false, 37).findViewById(R.id.common_list_recyclerView);
        assertEquals(20, scrollToEnd(list));
        // Pulls, then scrolls up before the refresh answers; the result must be the fresh first
        // page of 10, not 20 and not 10 added to stale rows.
        AppDriver.pull(list);
        list.scrollBy(0, -100000);
        AppDriver.loaded(list);
        assertEquals(10, list.getAdapter().getItemCount());
    }
}
