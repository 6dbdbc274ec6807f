package com.lornelio.hdcast.ui.albumdetails;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.Checkable;
import android.widget.TextView;

import com.google.gson.Gson;
import butterknife.internal.DebouncingOnClickListener;

import com.lornelio.hdcast.R;
import com.lornelio.hdcast.bean.AlbumBean;
import com.lornelio.hdcast.bean.MediaBean;
import com.lornelio.hdcast.download.OSSTaskManager;
import com.lornelio.hdcast.service.PlayService;
import com.lornelio.hdcast.testutil.AppDriver;
import com.lornelio.hdcast.testutil.MediaServer;
import com.lornelio.hdcast.ui.base.ContainerActivity;
import com.lornelio.hdcast.ui.multidownload.MultiDownloadActivity;
import com.lornelio.hdcast.ui.player.PlayActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import static com.lornelio.hdcast.ui.productions.AllAlbumOrVoiceFragmentTest.row;
import static com.lornelio.hdcast.ui.productions.AllAlbumOrVoiceFragmentTest.rows;
import static com.lornelio.hdcast.ui.productions.AllAlbumOrVoiceFragmentTest.scrollToEnd;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AlbumDetailsFragmentTest {
    private Application app;
    private ActivityController<ContainerActivity> page;

    @Before
    public void setUp() {
        MediaServer.start();
        // a click at the very end of an earlier test leaves ButterKnife's click guard shut
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
        app = RuntimeEnvironment.getApplication();
        ReflectionHelpers.setStaticField(OSSTaskManager.class, "INSTANCE", null);
        AppDriver.service(PlayService.class);
    }

    /** Opens the details page of album 1 (26 episodes), or of a copy that claims another total. */
    private Activity open(String voiceTotal) {
        AlbumBean.DataBean album = new Gson().fromJson("{id:'1',title:'职场沟通三十讲',content:'讲清一个小主题',"
                + "playTimes:'16200',createTime:'2018-01-11 09:00:00',label:'职场',voiceTotal:'" + voiceTotal + "'}", AlbumBean.DataBean.class);
        Intent intent = new Intent(app, ContainerActivity.class).putExtra("title", "").putExtra("fragment", new AlbumDetailsFragment(album));
        page = Robolectric.buildActivity(ContainerActivity.class, intent).setup();
        AppDriver.loaded(page.get().findViewById(R.id.fg_program_allRecyclerView));
        return page.get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void tap(RecyclerView list, int position, int viewId) {
        list.scrollToPosition(position);
        AppDriver.idle(0);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        (viewId == 0 ? holder.itemView : holder.itemView.findViewById(viewId)).performClick();
        AppDriver.idle(0);
    }

    @Test
    public void albumDetailsShowEpisodesThatPlayDownloadAndShare() {
        Activity details = open("26");
        assertEquals("职场沟通三十讲", text(details, R.id.fg_albumdetails_title_TV));
        assertEquals("讲清一个小主题", text(details, R.id.fg_albumdetails_contentTv));
        assertEquals("2018-01-11 09:00:00", text(details, R.id.fg_albumdetails_createTime_TV));
        assertEquals("分类：职场", text(details, R.id.fg_albumdetails_label_TV));
        assertEquals("讲清一个小主题", text(details, R.id.item_album_details_details_TV));
        RecyclerView episodes = details.findViewById(R.id.fg_program_allRecyclerView);
        assertEquals(10, episodes.getAdapter().getItemCount());

        tap(episodes, 2, 0);
        assertEquals(PlayActivity.class.getName(), AppDriver.nextScreen(details).getComponent().getClassName());
        Intent started;
        while ((started = shadowOf(app).getNextStartedService()).getAction() == null) {
            // the page's own bindService, which Robolectric lists with the started services
        }
        PlayService service = AppDriver.service(PlayService.class);
        service.onStartCommand(started, 0, 1);
        MediaBean.DataBean playing = ((PlayService.MyBind) service.onBind(started)).getPlayVoice();
        assertEquals("103", playing.getId());
        int theme = details.getResources().getColor(R.color.colorTheme);
        AppDriver.waitUntil(() -> ((TextView) episodes.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.nameTv)).getCurrentTextColor() == theme);
        RecyclerView.ViewHolder third = episodes.findViewHolderForAdapterPosition(2);
        assertEquals(theme, ((TextView) third.itemView.findViewById(R.id.nameTv)).getCurrentTextColor());

        tap(episodes, 3, R.id.downloadBtn);
        assertEquals("104", OSSTaskManager.getInstance().getWaitTaskVoices().get(0).getId());
        tap(episodes, 3, R.id.shareBtn);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        details.findViewById(R.id.ac_albumdetails_dulkdonwload).performClick();
        Intent batch = AppDriver.nextScreen(details);
        assertEquals(MultiDownloadActivity.class.getName(), batch.getComponent().getClassName());
        assertEquals("1", ((AlbumBean.DataBean) batch.getSerializableExtra("detailBean")).getId());

        page.pause().stop().destroy();
        assertTrue(shadowOf(app).getBoundServiceConnections().isEmpty());
    }

    @Test
    public void rangePickerJumpsAndSortReversesThePaging() {
        Activity details = open("26");
        RecyclerView episodes = details.findViewById(R.id.fg_program_allRecyclerView);
        RecyclerView picker = details.findViewById(R.id.fg_program_filterRecyclerView);
        details.findViewById(R.id.fg_program_choiceNumbersBtn).performClick();
        AppDriver.idle(0);
        assertEquals("[1~10, 11~20, 21~26]", rows(picker, R.id.item_pw_dulkwork_btn).toString());
        tap(picker, 1, 0);
        AppDriver.loaded(episodes);
        assertEquals("第11期 职场沟通三十讲", rows(episodes, R.id.nameTv).get(0));
        assertEquals(16, scrollToEnd(episodes));
        assertEquals("第26期 职场沟通三十讲", rows(episodes, R.id.nameTv).get(15));
        assertTrue(((Checkable) row(picker, 2).findViewById(R.id.item_pw_dulkwork_btn)).isChecked());

        details.findViewById(R.id.fg_program_sortBtn).performClick();
        AppDriver.loaded(episodes);
        assertEquals("第26期 职场沟通三十讲", rows(episodes, R.id.nameTv).get(0));
        assertEquals(20, scrollToEnd(episodes));
        assertEquals("第7期 职场沟通三十讲", rows(episodes, R.id.nameTv).get(19));

        // sorted descending, a group still loads its own episodes
        tap(picker, 1, 0);
        AppDriver.loaded(episodes);
        assertEquals("第20期 职场沟通三十讲", rows(episodes, R.id.nameTv).get(0));
        assertEquals("第11期 职场沟通三十讲", rows(episodes, R.id.nameTv).get(9));
        assertTrue(((Checkable) row(picker, 1).findViewById(R.id.item_pw_dulkwork_btn)).isChecked());
    }

    private static int color(RecyclerView list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.nameTv)).getCurrentTextColor();
    }

    @Test
    public void anEpisodeAboveThePlayingOneTakesTheHighlight() {
        Activity details = open("26");
        RecyclerView episodes = details.findViewById(R.id.fg_program_allRecyclerView);
        int theme = details.getResources().getColor(R.color.colorTheme);
        tap(episodes, 2, 0);
        AppDriver.runStartedServices();
        AppDriver.waitUntil(() -> color(episodes, 2) == theme);
        tap(episodes, 1, 0);
        AppDriver.runStartedServices();
        AppDriver.waitUntil(() -> color(episodes, 2) != theme);
        assertEquals(theme, color(episodes, 1));
        assertNotEquals(theme, color(episodes, 2));
    }

    @Test
    public void pickerGroupsFollowTheTotalAndAnEmptyAlbumHasNothingToDownload() {
        RecyclerView picker = open("21").findViewById(R.id.fg_program_filterRecyclerView);
        assertEquals("[1~10, 11~20, 21~21]", rows(picker, R.id.item_pw_dulkwork_btn).toString());

        Activity empty = open("0");
        assertEquals(null, ((RecyclerView) empty.findViewById(R.id.fg_program_filterRecyclerView)).getAdapter());
        empty.findViewById(R.id.ac_albumdetails_dulkdonwload).performClick();
        assertEquals("没有可下载的节目", ShadowToast.getTextOfLatestToast());
        assertEquals(null, AppDriver.nextScreen(empty));
    }
}
