/*
 * Shows the full album list or the full voice list in the RecyclerView provided by
 * CommonListFragment. The isAlbum constructor argument picks which list, once. refreshData resets
 * the paging offset and the adapters, then fetches the first page; the load-more listener fetches
 * following pages using the same offset field. Each response is parsed with Gson and appended to
 * the list, and loadedCount is then set to the list size, so it also serves as the next request's
 * offset. Adapters are built on the first response after a reset and only notified on later pages;
 * tapping an album opens its details and tapping a voice plays it.
 */
package com.lornelio.hdcast.ui.productions;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.google.gson.Gson;
import com.lornelio.core.widget.RefreshLayout;
import com.lornelio.hdcast.R;
import com.lornelio.hdcast.adapter.AlbumAdapter;
import com.lornelio.hdcast.adapter.VoiceAdapter;
import com.lornelio.hdcast.bean.AlbumBean;
import com.lornelio.hdcast.bean.MediaBean;
import com.lornelio.hdcast.http.ApiClient;
import com.lornelio.hdcast.listener.OnRecyclerItemClickListener;
import com.lornelio.hdcast.listener.UICallBack;
import com.lornelio.hdcast.service.PlayService;
import com.lornelio.hdcast.ui.albumdetails.AlbumDetailsFragment;
import com.lornelio.hdcast.ui.base.CommonListFragment;
import com.lornelio.hdcast.ui.base.ContainerActivity;
import com.lornelio.hdcast.ui.search.SearchFragment;
import com.lornelio.hdcast.widgets.CustomTitleView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * 全部专辑/声音
 */
@SuppressLint("ValidFragment")
public class AllAlbumOrVoiceFragment extends CommonListFragment {

    /**
     * isAlbum true selects the album list and false the voice list for the title, the search target
     * and paging; totalNum is only shown in the title.
     */
    public AllAlbumOrVoiceFragment(boolean isAlbum, int totalNum) {
        this.isAlbum = isAlbum;
        this.totalNum = totalNum;
    }


    /**
     * Null after refreshData; the next album response then creates it and sets it on
     * mRecyclerView.
     */
    private AlbumAdapter adapter;
    private ArrayList<AlbumBean.DataBean> albumList = new ArrayList<>();

    private VoiceAdapter voiceAdapter;
    private ArrayList<MediaBean.DataBean> voiceList = new ArrayList<>();

    /**
     * Number of items already held in the active list, sent as the offset of the next page and
     * reset to 0 by refreshData; for example, after two pages of 20 it is 40.
     */
    private int loadedCount;
    /** The latest page request, first page or load-more. */
    private Call pageCall;

    private boolean isAlbum;
    private int totalNum;

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        super.initView(view, savedInstanceState);

        CustomTitleView customTitleView = new CustomTitleView(getContext());
        addView2Top(customTitleView);
        Toolbar toolbar = customTitleView.getTitleToolBar();

        if (isAlbum) {
            customTitleView.setTitle("全部专辑(" + totalNum + ")");
        } else {
            customTitleView.setTitle("全部声音(" + totalNum + ")");
        }

        toolbar.inflateMenu(R.menu.menu_all_title_search);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (isAlbum) {
                    // Opens search in a container activity for the same kind of content as this
                    // list.
                    ContainerActivity.startWithFragment(getContext(), "", new SearchFragment(true));
                } else {
                    ContainerActivity.startWithFragment(getContext(), "", new SearchFragment(false));
                }
                // Returning false reports the menu click as not consumed.
                return false;
            }
        });

        // Load-more continues from loadedCount on whichever list isAlbum selects.
        mRefreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                if (isAlbum) {
                    getAlbumData();
                } else {
                    getVoiceData();
                }
            }
        });
    }


    @Override
    public void refreshData() {
        // Resetting the offset and dropping both adapters makes the next response build a fresh
        // adapter and set it on the shared RecyclerView. Until then the list keeps the old adapter,
        // so it is told its data is gone, and a page still on its way is dropped.
        loadedCount = 0;
        adapter = null;
        voiceAdapter = null;

        albumList.clear();
        voiceList.clear();
        if (mRecyclerView.getAdapter() != null) mRecyclerView.getAdapter().notifyDataSetChanged();
        if (pageCall != null) pageCall.cancel();

        if (isAlbum) {
            getAlbumData();
        } else {
            getVoiceData();
        }

    }

    private void getAlbumData() {
        Call call = ApiClient.getInstance().albumPushList(loadedCount);
        pageCall = call;
        call.enqueue(new UICallBack() {
            @Override
            public void onFailureUI(Call call, Exception e) {
                loadFinish();
                showToast(e.getMessage());
            }

            @Override
            public void onResponseUI(Call call, String response) {
                AlbumBean albumBean = new Gson().fromJson(response, AlbumBean.class);
                loadFinish();
                // A zero offset marks the first page, so anything still in the list is dropped
                // before the new items are added.
                if (loadedCount == 0) {
                    albumList.clear();
                }

                albumList.addAll(albumBean.getData());
                // The offset follows the list size, so the next load-more asks for items after the
                // last one held.
                loadedCount = albumList.size();
                showAlbumList();
            }
        });

        // The call is also recorded in callList, inherited from the base fragment.
        callList.add(call);
    }

    //-------------------------获取声音列表-------------------------
    public void getVoiceData() {

        Map<String, Object> params = new HashMap<>();
        // The voice endpoint takes the offset as the "i" parameter, while the album endpoint takes
        // it as a plain argument.
        params.put("i", loadedCount);
        Call call = ApiClient.getInstance().getVoices(params);
        pageCall = call;
        call.enqueue(new UICallBack() {
            @Override
            public void onFailureUI(Call call, Exception e) {
                loadFinish();
                showToast(e.getMessage());
            }

            @Override
            public void onResponseUI(Call call, String response) {
                MediaBean mediaBean = new Gson().fromJson(response, MediaBean.class);
                loadFinish();
                if (loadedCount == 0) {
                    voiceList.clear();
                }
                voiceList.addAll(mediaBean.getData());
                loadedCount = voiceList.size();
                showVoiceList();
            }
        });
        callList.add(call);
    }


    private void showAlbumList() {
        // Only the first response after a reset creates and sets the adapter; later pages just
        // notify it because the adapter holds albumList itself.
        if (adapter == null) {
            adapter = new AlbumAdapter(getContext(), albumList);
            adapter.setOnItemClickListener(new OnRecyclerItemClickListener() {
                @Override
                public void onItemClick(View view, RecyclerView.ViewHolder vh, int position) {
                    // Guards the lookup while the list is empty; position comes from the adapter's
                    // click callback.
                    if (albumList.size() > 0) {
                        addPageInMainActivity(new AlbumDetailsFragment(albumList.get(position)));
                    }
                }
            });

            mRecyclerView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    private void showVoiceList() {
        if (voiceAdapter == null) {
            voiceAdapter = new VoiceAdapter(getContext(), voiceList);
            voiceAdapter.setOnItemClickListener(new OnRecyclerItemClickListener() {
                @Override
                public void onItemClick(View view, RecyclerView.ViewHolder vh, int position) {
                    // Hands the tapped voice to PlayService to start playback.
                    PlayService.playVoice(getContext(), voiceList.get(position));
                }
            });

            mRecyclerView.setAdapter(voiceAdapter);
        } else {
            voiceAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Both indicators are cleared because the request may have been started by either
     * pull-to-refresh or load-more.
     */
    private void loadFinish() {
        mRefreshLayout.setRefreshing(false);
        mRefreshLayout.setLoading(false);
    }


}
