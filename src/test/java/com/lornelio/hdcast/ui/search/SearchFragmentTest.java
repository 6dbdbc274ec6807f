/*
 * Tests the search page reached from the all-albums or all-voices list. A query runs from the
 * search button or the keyboard's search key, results page on by scrolling, and a new query
 * replaces earlier results. An empty album query lists every album. setUp reopens ButterKnife's
 * shared click guard first, since clicks in these tests come back to back. openSearch builds the
 * list page and follows the ContainerActivity its search button starts.
 */
package com.lornelio.hdcast.ui.search;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import butterknife.internal.DebouncingOnClickListener;

import com.lornelio.hdcast.R;
import com.lornelio.hdcast.http.ApiClient;
import com.lornelio.hdcast.testutil.AppDriver;
import com.lornelio.hdcast.ui.base.ContainerActivity;
import com.lornelio.hdcast.ui.productions.AllAlbumOrVoiceFragmentTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SearchFragmentTest {

    @Before
    public void setUp() {
        // a click at the very end of an earlier test leaves ButterKnife's click guard shut
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
    }

    /** The search page, opened by the search button of the all-albums (or all-voices) page. */
    private static Activity openSearch(boolean albums) {
        // Only this page's search button is used here, not its rows.
        Activity list = AllAlbumOrVoiceFragmentTest.open(albums, 0);
        AllAlbumOrVoiceFragmentTest.pressSearch(list);
        return AppDriver.followParcelled(list, ContainerActivity.class).get();
    }

    private static List<String> titles(Activity search) {
        // Binds every adapter item, so results beyond the laid-out rows are read too.
        return AllAlbumOrVoiceFragmentTest.rows((RecyclerView) search.findViewById(R.id.fg_search_RecyclerView), R.id.titleTv);
    }

    @Test
    public void searchVoicesByButtonOrImeKeyWithLoadMore() {
        Activity search = openSearch(false);
        EditText field = search.findViewById(R.id.fg_search_EditText);
        // Spaces around the query still yield the voice matches checked below.
        field.setText(" 职场 ");
        search.findViewById(R.id.fg_search_searchTv).performClick();
        AppDriver.loaded(search.findViewById(R.id.fg_search_RecyclerView));
        // The voice search finds 26 matches, which arrive as 10, then 20, then the last 6.
        assertEquals(10, titles(search).size());
        RecyclerView list = search.findViewById(R.id.fg_search_RecyclerView);
        assertEquals(20, AllAlbumOrVoiceFragmentTest.scrollToEnd(list));
        assertEquals(26, AllAlbumOrVoiceFragmentTest.scrollToEnd(list));
        // Index 25 is the 26th result and is numbered 26, so results keep their order across
        // pages.
        assertTrue(titles(search).get(25).startsWith("职场沟通三十讲 第26期"));

        field.setText("亲子");
        // The keyboard's search action runs the new query just as the button does.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppDriver.loaded(search.findViewById(R.id.fg_search_RecyclerView));
        // Exactly three results replace the 26; nothing from the old query remains.
        assertEquals("[亲子阅读时间 第1期, 亲子阅读时间 第2期, 亲子阅读时间 第3期]", titles(search).toString());

        // The image button closes the search page.
        search.findViewById(R.id.fg_search_ImageView).performClick();
        assertTrue(search.isFinishing());
    }

    @Test
    public void aNewSearchDropsThePageOfTheLastOne() {
        Activity search = openSearch(false);
        EditText field = search.findViewById(R.id.fg_search_EditText);
        RecyclerView list = search.findViewById(R.id.fg_search_RecyclerView);
        field.setText("职场");
        search.findViewById(R.id.fg_search_searchTv).performClick();
        AppDriver.loaded(list);
        assertEquals(20, AllAlbumOrVoiceFragmentTest.scrollToEnd(list));
        list.scrollBy(0, 100000); // asks for the third page
        field.setText("亲子");
        // The new text plus a pull starts a fresh search while the old query's third-page request
        // is still out.
        AppDriver.pull(list);
        list.scrollBy(0, -100000);
        // Waits until the HTTP client has no running calls, so both answers are in before the
        // check that the old query's page was dropped.
        AppDriver.waitUntil(() -> ApiClient.getInstance().initOkHttp().dispatcher().runningCallsCount() == 0);
        AppDriver.loaded(list);
        assertEquals("[亲子阅读时间 第1期, 亲子阅读时间 第2期, 亲子阅读时间 第3期]", titles(search).toString());
    }

    @Test
    public void emptyAlbumSearchListsEveryAlbum() {
        Activity search = openSearch(true);
        // Searches with the field left empty on the album page.
        search.findViewById(R.id.fg_search_searchTv).performClick();
        AppDriver.loaded(search.findViewById(R.id.fg_search_RecyclerView));
        // Gives all 8 albums, starting with the same album the all-albums list shows first.
        assertEquals(8, titles(search).size());
        assertEquals("职场沟通三十讲", titles(search).get(0));
    }
}
