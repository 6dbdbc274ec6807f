/*
 * Shows an album's episodes in pages of ten, with a grid of ten-episode groups to jump between and
 * a button that flips the sort order. Loading runs through the refresh layout: its refresh
 * listener resets the list and its load listener appends the next page, and both call
 * getVoiceList. getVoiceList sends the shared offset count and advances it by the number of rows
 * returned. Group taps and refreshes cancel the pending pageCall before changing count. Once the
 * play service is bound, a half-second poll marks the episode it is playing and redraws the list.
 */
package com.lornelio.hdcast.ui.albumdetails;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.lornelio.core.widget.RefreshLayout;
import com.lornelio.hdcast.R;
import com.lornelio.hdcast.bean.AlbumBean;
import com.lornelio.hdcast.bean.MediaBean;
import com.lornelio.hdcast.http.ApiClient;
import com.lornelio.hdcast.listener.OnRecyclerItemClickListener;
import com.lornelio.hdcast.listener.UICallBack;
import com.lornelio.hdcast.rx.RxSubscriber;
import com.lornelio.hdcast.service.PlayService;
import com.lornelio.hdcast.ui.base.MyAppLazyFragment;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;

/**
 * The constructor takes the album bean directly, so the lint check for fragments without a default
 * constructor is suppressed.
 */
@SuppressLint("ValidFragment")
public class DetailsFragmentTab2 extends MyAppLazyFragment
{


    @BindView(R.id.fg_program_sumNumber_TV)
    TextView mSumNumberTV;
    @BindView(R.id.fg_program_allRecyclerView)
    RecyclerView mAllRecyclerView;
    @BindView(R.id.fg_program_refreshLayout)
    RefreshLayout mRefreshLayout;
    @BindView(R.id.fg_program_filterRecyclerView)
    RecyclerView mFilterRecyclerView;
    @BindView(R.id.fg_program_filterContainer)
    LinearLayout mFilterContainer;

    @BindView(R.id.fg_program_sortTagImg)
    ImageView sortTagImg;

    /**
     * True when episodes are requested with orderBy sortNo:desc; the sort button toggles it, and
     * it is read when paging, when jumping to a group and when checking the group grid.
     */
    private boolean isDownSort;
    private ChoiceNumberAdapter chooseAdapter;
    private DetailsFragmentTab2Adapter voiceAdapter;

    /**
     * Rows loaded so far, in the order received; the episode adapter is built on this list, so
     * code here clears or appends to it and then notifies the adapter.
     */
    private ArrayList<MediaBean.DataBean> voiceList = new ArrayList<>();
    /**
     * Group entries built by setChooseNum; begin and end are 0-based episode indices, while
     * showText is 1-based.
     */
    private List<ChoiceNumberBean> numberList = new ArrayList<>();

    /**
     * Set in onServiceConnected; the poll in updateList reads it and starts only after it is set.
     */
    private PlayService.MyBind serviceBinder;

    private AlbumBean.DataBean detailBean;

    public DetailsFragmentTab2(AlbumBean.DataBean detailBean) {
        this.detailBean = detailBean;
    }

    @Override
    public int getLayoutRes()
    {

        return R.layout.fg_program;
    }

    @Override
    public void initView(View view, Bundle savedInstanceState)
    {

        // 初始化分集刷新框
        mRefreshLayout.setColorSchemeColors(ContextCompat.getColor(getContext(), R.color.colorTheme));
        // reverseLayout takes isDownSort as it is at this moment; the sort button later changes
        // only the order requested from the server, not this layout.
        mAllRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, isDownSort));
        mAllRecyclerView.setNestedScrollingEnabled(true);
        // 初始化选集筛选列表
        mFilterRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
        mSumNumberTV.setText("共" + detailBean.getVoiceTotal() + "集");
        setListener();
    }

    @Override
    public void loadData()
    {

        // Builds the group grid before any page arrives, since each page response checks the
        // groups in numberList.
        setChooseNum();
        Intent intent = new Intent(getContext(), PlayService.class);
        // Binding is asynchronous; serviceBinder and the playing-episode poll start in
        // conn.onServiceConnected.
        getAppActivity().bindService(intent, conn, Context.BIND_AUTO_CREATE);
        mRefreshLayout.setAutoRefresh();
    }

    private void setListener()
    {
        mRefreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener()
        {

            @Override
            public void onLoad()
            {
                // Appends the next page from the current count.
                getVoiceList();
            }
        });

        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
        {

            @Override
            public void onRefresh()
            {
                // 从头重新加载分集列表
                // The list keeps the old adapter until the answer comes, so it is told its data is
                // gone, and a page still on its way is dropped.
                voiceAdapter = null;
                voiceList.clear();
                if (mAllRecyclerView.getAdapter() != null) mAllRecyclerView.getAdapter().notifyDataSetChanged();
                if (pageCall != null) pageCall.cancel();
                // With count at 0 and voiceAdapter null, the response builds a fresh adapter in
                // showAllList.
                count = 0;
                getVoiceList();
            }
        });
    }

    /**
     * Offset sent as i with each request: the 0-based index of the next row to fetch in the
     * current order, advanced by each page's size.
     */
    private int count = 0;
    /** The latest page request, first page, group or load-more. */
    private Call pageCall;

    /**
     * 按每10集一组生成选集列表
     */
    private void setChooseNum()
    {

        int voiceTotal = Integer.valueOf(detailBean.getVoiceTotal());
        // A total of zero or less leaves numberList empty and sets no adapter on the grid.
        if (voiceTotal <= 0) return;

        // For 26 episodes, groupCount is 2 and remainder is 6, giving 1~10 (indices 0..9), 11~20
        // (10..19) and 21~26 (20..25).
        int groupCount = voiceTotal / 10;
        int remainder = voiceTotal % 10;

        // 最后一个完整分组之后的起始下标
        int begin = 0;
        if (groupCount > 0)
        {
            begin = 0;
            ChoiceNumberBean numberBean;
            for (int i = 0; i < groupCount; i++)
            {
                int start = 10 * i + 1;
                int end = start + 9;
                numberBean = new ChoiceNumberBean();
                numberBean.setBegin(start - 1);
                numberBean.setEnd(end - 1);
                numberBean.setShowText(start + "~" + end);
                numberList.add(numberBean);
                // After the loop, begin is the 0-based index just past the last full group, 20
                // after two groups, and the remainder group starts there.
                begin = end;
            }
        }

        if (remainder > 0)
        {
            // A single leftover episode gives a group whose begin and end are equal: with 21
            // episodes, index 20 is shown as 21~21.
            if (remainder == 1)
            {
                ChoiceNumberBean numberBean = new ChoiceNumberBean();
                numberBean.setBegin(begin);
                numberBean.setEnd(begin);
                int index = begin + 1;
                numberBean.setShowText(index + "~" + index);
                numberList.add(numberBean);
            }
            else
            {
                ChoiceNumberBean numberBean = new ChoiceNumberBean();
                numberBean.setBegin(begin);
                // end here is 1-based: with begin 20 and remainder 6 it is 26, stored as index 25.
                int end = begin + remainder;
                numberBean.setEnd(end - 1);
                numberBean.setShowText((begin + 1) + "~" + end);
                numberList.add(numberBean);
            }
        }

        // voiceTotal is positive at this point, so there is at least one group; the first is
        // checked until a page response checks the groups again.
        numberList.get(0).setChecked(true);
        chooseAdapter = new ChoiceNumberAdapter(getContext(), numberList);
        chooseAdapter.setOnItemClickListener(new OnRecyclerItemClickListener()
        {

            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder vh, int position)
            {

                for (ChoiceNumberBean numberBean : numberList)
                {
                    numberBean.setChecked(false);
                }
                numberList.get(position).setChecked(true);
                chooseAdapter.notifyDataSetChanged();
                voiceList.clear();
                if (voiceAdapter != null) voiceAdapter.notifyDataSetChanged();
                if (pageCall != null) pageCall.cancel();
                // Jumps paging to the group's first index, counted from the end when sorted
                // descending. The existing adapter is kept, so showAllList only notifies it.
                count = isDownSort ? Integer.valueOf(detailBean.getVoiceTotal()) - 1 - numberList.get(position).getEnd()
                        : numberList.get(position).getBegin();
                // Shows the spinner directly. With 26 episodes sorted descending, tapping 11~20
                // (end 19) has set count to 26 - 1 - 19 = 6, and index 6 is episode 20.
                mRefreshLayout.setRefreshing(true);
                getVoiceList();
            }
        });
        mFilterRecyclerView.setAdapter(chooseAdapter);
    }

    /**
     * 分集列表
     */
    private void getVoiceList()
    {

        // Asks for a page of 10 rows starting at offset count, in the current sort order.
        Map<String, Object> map = new HashMap<>();
        map.put("i", count);
        map.put("size", 10);
        map.put("albumId", detailBean.getId());
        if (isDownSort) map.put("orderBy", "sortNo:desc");
        else map.put("orderBy", "sortNo:asc");

        Call call = ApiClient.getInstance().getVoices(map);
        // Recorded before enqueueing so that a later refresh or group tap can cancel this page.
        pageCall = call;
        call.enqueue(new UICallBack()
        {

            @Override
            public void onFailureUI(Call call, Exception e)
            {

                // Shows the error and stops the spinners; count and voiceList are unchanged, so
                // the next load asks for the same offset again.
                showToast(e.getMessage());
                loadFinish();
            }

            @Override
            public void onResponseUI(Call call, String result)
            {

                MediaBean mediaBean = new Gson().fromJson(result, MediaBean.class);

                // Appending before the group check makes count include the rows just received.
                voiceList.addAll(mediaBean.getData());
                count += mediaBean.getData().size();

                // 选中包含当前已加载位置的选集分组
                // Sorted descending, the last loaded episode is counted from the end: with 26,
                // count 16 is episode 11.
                int loaded = isDownSort ? Integer.valueOf(detailBean.getVoiceTotal()) + 1 - count : count;
                for (ChoiceNumberBean numberBean : numberList)
                {
                    numberBean.setChecked(false);
                    // loaded is compared 1-based. After loading indices 0..9, it is 10, which
                    // lies in 1..10, so "1~10" stays checked.
                    if (loaded >= numberBean.getBegin() + 1 && loaded <= numberBean.getEnd() + 1)
                    {
                        numberBean.setChecked(true);
                    }
                }

                // Null when setChooseNum returned early for a total of zero or less.
                if (chooseAdapter != null) {
                    chooseAdapter.notifyDataSetChanged();
                }

                showAllList();

                loadFinish();
            }
        });
        callList.add(call);
    }

    private void showAllList()
    {
        // Null on the first page and after a refresh, so a new adapter is set; otherwise the rows
        // appended to voiceList are redrawn.
        if(voiceAdapter == null) {

            // 分集列表适配器
            voiceAdapter = new DetailsFragmentTab2Adapter(getContext(), voiceList);
            mAllRecyclerView.setAdapter(voiceAdapter);
        } else {
            voiceAdapter.notifyDataSetChanged();
        }

    }

    /**
     * 定时标记正在播放的音频, 自动更新列表
     */
    private void updateList()
    {

        // Ticks on the main thread as soon as it is subscribed and every 500 ms after that, so the
        // highlight follows the service without any callback from it.
        Disposable disposableInterval = Flowable.interval(0, 500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new RxSubscriber<Long>()
                {

                    @Override
                    public void onRxSuccess(Long tick)
                    {

                        MediaBean.DataBean audioBean = serviceBinder.getPlayVoice();
                        // Nothing is marked until the service reports an episode and a page has
                        // loaded.
                        if (audioBean == null || voiceList.size() <= 0) return;

                        // Clears every row's flag and sets it again only on rows whose id matches
                        // the playing episode, so the old row loses its highlight when playback
                        // moves on.
                        for (MediaBean.DataBean bean : voiceList)
                        {
                            bean.setCheck(false);
                            if (bean.getId().equals(audioBean.getId()))
                            {
                                bean.setCheck(true);
                            }
                        }
                        if (voiceAdapter != null) {
                            voiceAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onRxError(String msg)
                    {

                    }
                });

        mDisposableList.add(disposableInterval);
    }

    private void loadFinish()
    {

        // Ends both the pull-to-refresh and load-more indicators, on success and on failure alike.
        mRefreshLayout.setRefreshing(false);
        mRefreshLayout.setLoading(false);
    }

    @OnClick({R.id.fg_program_choiceNumbersBtn, R.id.fg_program_sortBtn, R.id.fg_program_filterContainer})
    public void onViewClicked(View view)
    {

        switch (view.getId())
        {
            case R.id.fg_program_choiceNumbersBtn:
                // The choose-numbers button toggles the group grid; tapping the container around
                // it hides the grid again.
                if (mFilterContainer.getVisibility() == View.VISIBLE)
                {
                    mFilterContainer.setVisibility(View.GONE);
                }
                else
                {
                    mFilterContainer.setVisibility(View.VISIBLE);
                }
                break;

            case R.id.fg_program_filterContainer:
                mFilterContainer.setVisibility(View.GONE);
                break;

            case R.id.fg_program_sortBtn:
                // Flips the order and asks the refresh layout to refresh; the new order applies to
                // the next request, because getVoiceList reads isDownSort each time.
                isDownSort = !isDownSort;
                if (isDownSort)
                {
                    sortTagImg.setImageResource(R.drawable.ic_sort_down);
                }
                else
                {
                    sortTagImg.setImageResource(R.drawable.ic_sort_up);
                }
                mRefreshLayout.setAutoRefresh();
                break;
        }
    }

    @Override
    public void onDestroy()
    {
        // Pairs with bindService in loadData.
        if (isDataInitiated) getAppActivity().unbindService(conn);
        super.onDestroy();
    }

    private ServiceConnection conn = new ServiceConnection()
    {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service)
        {

            // Only a non-null binder is cast and starts polling; the cast expects PlayService's
            // MyBind type.
            if (service != null)
            {
                serviceBinder = (PlayService.MyBind) service;
                // 开始轮询当前播放的音频
                updateList();
            }
        }

        // Does nothing; serviceBinder keeps its last value.
        @Override
        public void onServiceDisconnected(ComponentName name)
        {

        }
    };
}
