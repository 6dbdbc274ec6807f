/*
 * Shows the user's play history in pages from the server, with pull-to-refresh and load-more, and
 * offers deleting picked entries or clearing all. loadedCount is both the offset sent with each
 * page request and, after each response, the number of entries held, so a refresh resets it to
 * zero. voiceList is handed to DelPlayHistoryFragment for the selective delete. A DelPlayHisEvent
 * from RxBus starts an auto refresh that reloads from the first page.
 */
package com.lornelio.hdcast.ui.playhistory;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.lornelio.core.dialog.DialogHelper;
import com.lornelio.core.widget.RefreshLayout;
import com.lornelio.hdcast.R;
import com.lornelio.hdcast.bean.MediaBean;
import com.lornelio.hdcast.event.DelPlayHisEvent;
import com.lornelio.hdcast.http.ApiClient;
import com.lornelio.hdcast.listener.UICallBack;
import com.lornelio.hdcast.rx.RxBus;
import com.lornelio.hdcast.ui.base.ContainerActivity;
import com.lornelio.hdcast.ui.base.MyAppFragment;

import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;

import okhttp3.Call;

@SuppressLint("ValidFragment")
public class PlayHistoryFragment extends MyAppFragment {
    @BindView(R.id.action_refreshLayout)
    RefreshLayout refreshLayout;
    @BindView(R.id.action_recyclerView)
    RecyclerView actionRecyclerView;
    @BindView(R.id.action1Layout)
    LinearLayout action1Layout;

    private PlayHistoryAdapter adapter;
    /**
     * Offset for the next page request; when it is 0 the next response replaces the list.
     */
    private int loadedCount;
    private ArrayList<MediaBean.DataBean> voiceList = new ArrayList<>();
    /** The latest page request, first page or load-more. */
    private Call pageCall;

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        actionRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        // setColorSchemeColors takes a resolved color, so the resource is looked up first.
        refreshLayout.setColorSchemeColors(ContextCompat.getColor(getContext(), R.color.colorTheme));
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Dropping the adapter makes showVoiceList build a fresh one; the list keeps the
                // old one until then, so it is told its data is gone. The offset is reset so
                // paging starts over, and a page still on its way is dropped.
                adapter = null;
                voiceList.clear();
                if (actionRecyclerView.getAdapter() != null) actionRecyclerView.getAdapter().notifyDataSetChanged();
                if (pageCall != null) pageCall.cancel();
                loadedCount = 0;
                getPlayList();
            }
        });
        refreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                // Load-more asks for the page after the loadedCount entries already held.
                getPlayList();
            }
        });
        // Starts the first load; the delete event uses the same call to reload.
        refreshLayout.setAutoRefresh();

        // Subscribed once per initView; the subscription is kept in mDisposableList.
        subscribeDelPlayHis();
    }


    @OnClick({R.id.action_selectedDelBtn, R.id.action_cleanAllBtn})
    public void onViewClicked(View view) {
        // Both actions need entries; with an empty list neither the delete screen nor the dialog
        // opens.
        if (voiceList.size() == 0) {
            showToast("无播放历史");
            return;
        }

        switch (view.getId()) {
            case R.id.action_selectedDelBtn:
                // This fragment's voiceList is passed to the delete screen.
                ContainerActivity.startWithFragment(getContext(), "删除播放历史", new DelPlayHistoryFragment(voiceList));
                break;
            case R.id.action_cleanAllBtn:
                showClearDialog();
                break;
        }
    }

    private void showClearDialog() {
        DialogHelper dialogHelper = new DialogHelper(getAppActivity());
        dialogHelper.setTitle("温馨提示").setMsg("确认清空播放历史?")
                .setLeftBtn("取消", null)
                .setRightBtn("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The request starts before the dialog closes; the dialog does not wait
                        // for it.
                        clearHistory();
                        dialog.dismiss();
                    }
                }).show();
    }

    private void clearHistory() {
        showLoading();
        Call call = ApiClient.getInstance().clearPlayHistory();
        call.enqueue(new UICallBack() {
            @Override
            public void onFailureUI(Call call, Exception e) {
                dismissLoading();
                showToast("清空失败");
            }

            @Override
            public void onResponseUI(Call call, String response) {
                dismissLoading();
                // The local list is emptied only after the server answers with success.
                voiceList.clear();
                adapter.notifyDataSetChanged();
            }
        });
        callList.add(call);
    }

    private void getPlayList() {
        // The first call sends 0; if 20 entries come back, loadedCount becomes 20 and the next
        // load-more sends 20.
        Call call = ApiClient.getInstance().getPlayHistory(loadedCount);
        pageCall = call;
        call.enqueue(new UICallBack() {
            @Override
            public void onFailureUI(Call call, Exception e) {
                // The error text is shown as it is, and the spinners still stop so the user can
                // pull again.
                showToast(e.getMessage());
                loadFinish();
            }

            @Override
            public void onResponseUI(Call call, String response) {
                MediaBean mediaBean = new Gson().fromJson(response, MediaBean.class);
                loadFinish();
                // A first-page response replaces the list, so no entries from before a refresh
                // remain.
                if (loadedCount == 0) {
                    voiceList.clear();
                }
                voiceList.addAll(mediaBean.getData());
                // Counted from the list, not from the response, so the offset always equals the
                // number of entries shown.
                loadedCount = voiceList.size();
                showVoiceList();
            }
        });
        callList.add(call);
    }

    private void showVoiceList() {
        if (adapter == null) {
            // Built once per refresh cycle, since onRefresh sets adapter to null; later pages only
            // refresh it.
            adapter = new PlayHistoryAdapter(getContext(), voiceList);
            actionRecyclerView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    private void loadFinish() {
        // Ends both the pull spinner and the load-more state, whichever was running.
        refreshLayout.setRefreshing(false);
        refreshLayout.setLoading(false);
    }

    private void subscribeDelPlayHis() {
        Disposable subscription = RxBus.getInstance().toObservable(DelPlayHisEvent.class)
                .subscribe(new Consumer<DelPlayHisEvent>() {
                    @Override
                    public void accept(@NonNull DelPlayHisEvent delPlayHisEvent) throws Exception {
                        // Another screen deleted entries, so reload from the first page.
                        refreshLayout.setAutoRefresh();
                    }
                });
        mDisposableList.add(subscription);
    }


    @Override
    public int getLayoutRes() {
        // Layout that holds the refresh layout, the list and the two action buttons.
        return R.layout.fg_playhistory;
    }

}
