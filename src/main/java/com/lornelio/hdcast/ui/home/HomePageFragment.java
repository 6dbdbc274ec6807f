/*
 * Builds the home page: a collapsing header with the anchor's picture and profile, counts of
 * albums and voices, and four short lists (albums, voices, video albums, videos), each with a way
 * to open its full list. Each time the fragment resumes, initData runs seven fetchers. Each one
 * first renders whatever JSON CacheHelper holds under TAG plus its own key. It then enqueues an
 * ApiClient call, and the UI-thread response saves the new JSON under that same key and renders it
 * again through the same show method. Count fields carry server totals to the "view all" clicks,
 * and screenWidth, read in initView, goes to the video adapters and activities.
 */
package com.lornelio.hdcast.ui.home;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.lornelio.hdcast.R;
import com.lornelio.hdcast.adapter.AlbumHomeAdapter;
import com.lornelio.hdcast.adapter.VideoAdapter;
import com.lornelio.hdcast.adapter.VideoAlbumHomeAdapter;
import com.lornelio.hdcast.adapter.VoiceAdapter;
import com.lornelio.hdcast.bean.AlbumBean;
import com.lornelio.hdcast.bean.MediaBean;
import com.lornelio.hdcast.bean.VideoAlbumBean;
import com.lornelio.hdcast.http.ApiClient;
import com.lornelio.hdcast.io.CacheHelper;
import com.lornelio.hdcast.io.FileHelper;
import com.lornelio.hdcast.listener.OnRecyclerItemClickListener;
import com.lornelio.hdcast.listener.UICallBack;
import com.lornelio.hdcast.ui.albumdetails.AlbumDetailsFragment;
import com.lornelio.hdcast.ui.base.MyAppFragment;
import com.lornelio.hdcast.ui.productions.AllAlbumOrVoiceFragment;
import com.lornelio.hdcast.ui.video.HistoryActivity;
import com.lornelio.hdcast.ui.video.LiveActivity;
import com.lornelio.hdcast.ui.video.VideoAlbumListActivity;
import com.lornelio.hdcast.ui.video.VideoListActivity;
import com.lornelio.hdcast.widgets.ScaleImageView;

import java.io.File;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.apache.commons.lang3.StringUtils;

/**
 * 首页
 */
@SuppressLint("ValidFragment")
public class HomePageFragment extends MyAppFragment {
    @BindView(R.id.fg_home_headBgImg)
    ScaleImageView mHeadBgImg;
    @BindView(R.id.fg_home_CollToolbarLayout)
    CollapsingToolbarLayout mCollToolbarLayout;
    @BindView(R.id.fg_home_AppBarLayout)
    AppBarLayout mAppBarLayout;
    @BindView(R.id.fg_home_toolbar)
    Toolbar mToolbar;
    @BindView(R.id.fg_home_introduceTv)
    TextView mIntroduceTv;
    @BindView(R.id.fg_home_album_TextView)
    TextView albumTextView;
    @BindView(R.id.fg_home_album_RecycleView)
    RecyclerView albumRecycleView;
    @BindView(R.id.fg_home_voice_TextView)
    TextView voiceTextView;
    @BindView(R.id.fg_home_voice_RecyclerView)
    RecyclerView voiceRecyclerView;
    @BindView(R.id.fg_home_allIntroduceBtn)
    TextView introduceBtn;
    @BindView(R.id.fg_home_video_album_RecycleView)
    RecyclerView videoAlbumRv;
    @BindView(R.id.fg_home_look_all_video_album_tv)
    TextView showAllVideoAlbumBtn;
    @BindView(R.id.fg_home_video_RecycleView)
    RecyclerView videoRv;
    @BindView(R.id.fg_home_look_all_video_tv)
    TextView showAllVideoBtn;
    /**
     * Full profile text. The introduction toggle in onViewClicked shows either all of it or its
     * first 50 characters, and showAnchorInfo replaces it with the profile whenever anchor info is
     * parsed.
     */
    private String introduceWord = "暂无简介";

    /**
     * Set only from a server response, never from the cache, so both stay 0 until a sum call
     * succeeds; the "view all" clicks pass them to AllAlbumOrVoiceFragment.
     */
    private int albumTotalNum, voiceTotalNum;
    /**
     * Anchor data last parsed by showAnchorInfo, from either the cache or the server.
     */
    private AucherInfoBean.DataBean dataBean;
    /**
     * Display width in pixels, set in initView; handed to the two video adapters and sent as the
     * "screenWidth" extra to both video list activities.
     */
    private int screenWidth;
    /** Whether the bar shows its collapsed title and icons; null before the first offset. */
    private Boolean barCollapsed;

    @Override
    public int getLayoutRes() {
        return R.layout.fg_homepage;
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        // The menu must be inflated before setListeners, because the offset listener changes the
        // icons of menu items 0 (share) and 1 (more).
        mToolbar.inflateMenu(R.menu.menu_home_toolbar);//映射右侧ToolBar对应的xml文件中的菜单Menu条目
        mCollToolbarLayout.setCollapsedTitleTextColor(ContextCompat.getColor(getContext(), R.color.white));

        //设置列表布局
        albumRecycleView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        voiceRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        videoAlbumRv.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        videoRv.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        // None of the four lists takes part in nested scrolling, so a drag on one is not passed on
        // as a nested scroll; each list is also frozen once its adapter is set.
        albumRecycleView.setNestedScrollingEnabled(false);
        voiceRecyclerView.setNestedScrollingEnabled(false);
        videoAlbumRv.setNestedScrollingEnabled(false);
        videoRv.setNestedScrollingEnabled(false);

        // Called after the menu exists, since the offset listener reads menu items.
        setListeners();
        //获取设备屏幕宽度（像素）
        DisplayMetrics metric = new DisplayMetrics();
        // Needs the fragment to be attached, since getActivity() supplies the window manager.
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
        screenWidth = metric.widthPixels;
    }

    /**
     * Runs on every onResume. Each return to the page shows the cached data first, then fetches
     * everything again. Every call goes into callList, which onDestroy cancels.
     */
    private void initData() {
        // Each fetcher renders its cached JSON synchronously, then queues its request; responses
        // come back in any order and each updates only its own section.
        getAnchorInfo();
        getAlbumSum();
        getVoiceSum();
        // Each list asks for 6 items starting at offset 0.
        getAlbumList(0, 6);
        getVoiceList(0, 6);
        getVideoAlbumList(0, 6);
        getVideoList(0, 6);
    }

    @OnClick({R.id.fg_home_allIntroduceBtn, R.id.fg_home_look_all_ablumn_TV, R.id.fg_home_look_all_voice_TV,
            R.id.fg_home_look_all_video_album_tv, R.id.fg_home_look_all_video_tv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // Passes albumTotalNum, which is still 0 if no album sum response has arrived, even
            // when the heading already shows a cached count.
            case R.id.fg_home_look_all_ablumn_TV://查看全部专辑
                addPageInMainActivity(new AllAlbumOrVoiceFragment(true, albumTotalNum));
                break;
            case R.id.fg_home_look_all_voice_TV://查看全部声音
                addPageInMainActivity(new AllAlbumOrVoiceFragment(false, voiceTotalNum));
                break;
            // The button's tag holds the state: null means collapsed, 1 means expanded. For a
            // 120-character profile, a first tap shows all 120 characters, and the next tap shows
            // the first 50 followed by "....".
            case R.id.fg_home_allIntroduceBtn://展开或者收回全部简介
                if (view.getTag() == null) {
                    introduceBtn.setText("收起全部简介");
                    mIntroduceTv.setText(introduceWord);
                    view.setTag(1);
                } else {
                    introduceBtn.setText("查看全部简介");
                    mIntroduceTv.setText(StringUtils.substring(introduceWord, 0, 50) + "....");
                    view.setTag(null);

                }
                break;
            case R.id.fg_home_album_RecycleView:
                break;
            // Both video list activities get the screen width as an extra.
            case R.id.fg_home_look_all_video_album_tv://跳转到视频专辑列表页面
                Intent intent = new Intent(getActivity(), VideoAlbumListActivity.class);
                intent.putExtra("screenWidth", screenWidth);
                startActivity(intent);
                break;
            case R.id.fg_home_look_all_video_tv://跳转到视频列表页面
                Intent it = new Intent(getActivity(), VideoListActivity.class);
                it.putExtra("screenWidth", screenWidth);
                startActivity(it);
                break;
        }
    }

    private void setListeners() {
        /**栏菜单选择监听器*/
        mToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    //分享
                    case R.id.menu_home_shareBtn:
                        getAppActivity().showShareUI(getString(R.string.app_name), getString(R.string.app_introduce), "http://cast.example/upload/default/default.jpg", "http://cast.example/api/share/index");
                        break;
                    //更多
                    case R.id.menu_home_moreBtn:
                        getAppActivity().showBottomMoreDialog();
                        break;
                }
                // Returning false reports the menu click as not consumed.
                return false;
            }
        });
        /**布局偏移量改变监听器*/
        mAppBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Counts as collapsed once the bar has moved up by at least half the header image
                // height. Example: a 600 px image gives -600 / 2 = -300, so an offset of -300 or
                // lower is collapsed and -299 is not.
                boolean collapsed = verticalOffset <= -mHeadBgImg.getHeight() / 2;
                // Every layout of the bar reports its offset again, and setting the title and icons
                // asks for another layout: set them only when the state changes.
                if (Boolean.valueOf(collapsed).equals(barCollapsed)) return;
                // barCollapsed starts null, so the equality check fails on the first offset and
                // that first state is always applied.
                barCollapsed = collapsed;
                // Collapsed: shows the app name as the title and swaps in the second share and
                // more icons.
                if (collapsed) {//图片滑动抵达一定程度
                    mCollToolbarLayout.setTitle(getString(R.string.app_name));
                    mToolbar.getMenu().getItem(0).setIcon(R.drawable.ic_home_menu_share2);
                    mToolbar.getMenu().getItem(1).setIcon(R.drawable.ic_home_menu_more2);
                } else {//图片没有滑动到指定位置
                    // Expanded: the empty title hides the collapsed title and the first icon set
                    // returns.
                    mCollToolbarLayout.setTitle("");
                    mToolbar.getMenu().getItem(0).setIcon(R.drawable.ic_home_menu_share1);
                    mToolbar.getMenu().getItem(1).setIcon(R.drawable.ic_home_menu_more1);
                }
            }
        });
    }

    /**
     * 获取主播信息
     */
    public void getAnchorInfo() {
        // A locally stored header picture, if present, is shown at once; the server picture is set
        // only after a network response.
        String path = FileHelper.EXTERNAL_FILE_DIR + "/indexPic.png";
        File file = new File(path);
        if (file.exists()) {
            mHeadBgImg.setImageBitmap(BitmapFactory.decodeFile(file.getAbsolutePath()));
        }

        //读取个人信息缓存
        String jsonStr = CacheHelper.getString(TAG + "getAnchorInfo");
        // showAnchorInfo returns without change if nothing is cached.
        showAnchorInfo(jsonStr, true);
        //服务器获取个人信息
        Call call = ApiClient.getInstance().getHomeAnchor();
        call.enqueue(new UICallBack() {
            @Override
            public void onResponseUI(Call call, String result) {
                // The raw response is cached before it is rendered, so the next resume shows it
                // before its own request completes.
                CacheHelper.saveString(TAG + "getAnchorInfo", result, true, false);
                showAnchorInfo(result, false);
            }

            @Override
            public void onFailureUI(Call call, Exception ex) {
            }
        });
        callList.add(call);
    }

    /**
     * fromCache decides whether the header image URL is loaded: only a server response sets it,
     * while cached data leaves the local file or the current image in place.
     */
    private void showAnchorInfo(String result, boolean fromCache) {
        if (TextUtils.isEmpty(result)) {
            return;
        }
        AucherInfoBean info = new Gson().fromJson(result, AucherInfoBean.class);
        dataBean = info.getData();
        introduceWord = dataBean.getProfile();
        if (!TextUtils.isEmpty(introduceWord)) {
            // The 50-character limit matches the cut used by the toggle in onViewClicked. Example:
            // an 80-character profile shows the button and the first 50 characters plus "....",
            // while a 50-character profile is shown whole with the button hidden.
            if (introduceWord.length() > 50) {
                //如果长度长，就显示"查看全部简介"选项
                introduceBtn.setVisibility(View.VISIBLE);
                mIntroduceTv.setText(StringUtils.substring(introduceWord, 0, 50) + "....");
                // The text shows collapsed again, so the button says so too.
                introduceBtn.setText("查看全部简介");
                // Resets the toggle to collapsed, so the next tap expands the text, as
                // onViewClicked expects.
                introduceBtn.setTag(null);
            } else {
                // A short profile needs no toggle, so the button is hidden and the whole text is
                // shown.
                introduceBtn.setVisibility(View.GONE);
                mIntroduceTv.setText(introduceWord);
            }
        }

        if (!fromCache) {
            mHeadBgImg.setUrl(info.getData().getFaceUrl());
        }
    }

    /**
     * 获取专辑总数
     */
    public void getAlbumSum() {
        //读取缓存
        String sumStr = CacheHelper.getString(TAG + "getAlbumSum");
        // A cached count only updates the heading; albumTotalNum is left unchanged.
        if (!TextUtils.isEmpty(sumStr)) {
            SumBean sumBean = new Gson().fromJson(sumStr, SumBean.class);
            albumTextView.setText("专辑(" + sumBean.getData() + ")");
        }

        //获取专辑总数
        Call call = ApiClient.getInstance().albumSum();
        call.enqueue(new UICallBack() {
            @Override
            public void onResponseUI(Call call, String result) {
                CacheHelper.saveString(TAG + "getAlbumSum", result, true, false);
                SumBean sumBean = new Gson().fromJson(result, SumBean.class);
                // The count comes as a string inside the response and is parsed here; the field is
                // what the "view all albums" click passes on.
                albumTotalNum = Integer.parseInt(sumBean.getData());
                albumTextView.setText("专辑(" + albumTotalNum + ")");
            }

            @Override
            public void onFailureUI(Call call, Exception ex) {
            }
        });
        callList.add(call);
    }

    /**
     * 获取声音总数
     */
    public void getVoiceSum() {
        // Works like getAlbumSum, for voices: the cached count updates only the heading, and the
        // server response also sets voiceTotalNum.
        String sumStr = CacheHelper.getString(TAG + "getVoiceSum");
        if (!TextUtils.isEmpty(sumStr)) {
            SumBean sumBean = new Gson().fromJson(sumStr, SumBean.class);
            voiceTextView.setText("声音(" + sumBean.getData() + ")");
        }

        Call call = ApiClient.getInstance().voiceNumber();
        call.enqueue(new UICallBack() {
            @Override
            public void onResponseUI(Call call, String result) {
                CacheHelper.saveString(TAG + "getVoiceSum", result, true, false);
                SumBean sumBean = new Gson().fromJson(result, SumBean.class);
                voiceTotalNum = Integer.parseInt(sumBean.getData());
                voiceTextView.setText("声音(" + voiceTotalNum + ")");
            }

            @Override
            public void onFailureUI(Call call, Exception ex) {
            }
        });
        callList.add(call);
    }

    /**
     * 获取首页专辑列表
     */
    public void getAlbumList(int offset, int size) {
        //缓存获取
        String albumStr = CacheHelper.getString(TAG + "getAlbumList");
        // showAlbumList returns early on an empty cache, so a first launch shows nothing until the
        // response arrives.
        showAlbumList(albumStr);

        // offset and size go straight to the API call; initData always passes 0 and 6.
        Call call = ApiClient.getInstance().albumList(offset, size);
        call.enqueue(new UICallBack() {
            @Override
            public void onResponseUI(Call call, String result) {
                CacheHelper.saveString(TAG + "getAlbumList", result, true, false);
                showAlbumList(result);
            }

            @Override
            public void onFailureUI(Call call, Exception ex) {
            }
        });
        callList.add(call);
    }

    /**
     * 获取视频专辑
     */
    public void getVideoAlbumList(int offset, int size) {
        String albumStr = CacheHelper.getString(TAG + "videoAlbumList");
        showVideoAlbumList(albumStr);

        Call call = ApiClient.getInstance().videoAlbumList(offset, size);
        call.enqueue(new UICallBack() {
            @Override
            public void onResponseUI(Call call, String result) {
                CacheHelper.saveString(TAG + "videoAlbumList", result, true, false);
                // The server list replaces the cached list with a new adapter.
                showVideoAlbumList(result);
            }

            @Override
            public void onFailureUI(Call call, Exception ex) {
            }
        });
        callList.add(call);
    }

    /**
     * 获取首页声音列表
     */
    public void getVoiceList(int offset, int size) {
        //缓存读取
        String voiceStr = CacheHelper.getString(TAG + "getVoiceList");
        showVoiceList(voiceStr);


        // Unlike the album calls, the voice request takes its paging values as a map, with the
        // offset under the key "i".
        Map<String, Object> params = new HashMap<>();
        params.put("i", offset);
        params.put("size", size);
        Call call = ApiClient.getInstance().getVoices(params);
        call.enqueue(new UICallBack() {
            @Override
            public void onResponseUI(Call call, String result) {
                CacheHelper.saveString(TAG + "getVoiceList", result, true, false);
                showVoiceList(result);
            }

            @Override
            public void onFailureUI(Call call, Exception ex) {
            }
        });
        callList.add(call);

    }

    /**
     * 获取视频列表
     */
    public void getVideoList(int offset, int size) {
        String videoStr = CacheHelper.getString(TAG + "videoList");
        showVideoList(videoStr);

        // Paging is sent the same way as in getVoiceList: the offset under "i", the item count
        // under "size".
        Map<String, Object> params = new HashMap<>();
        params.put("i", offset);
        params.put("size", size);
        Call call = ApiClient.getInstance().getVideos(params);
        call.enqueue(new UICallBack() {
            @Override
            public void onResponseUI(Call call, String result) {
                CacheHelper.saveString(TAG + "videoList", result, true, false);
                showVideoList(result);
            }

            @Override
            public void onFailureUI(Call call, Exception ex) {
            }
        });
        callList.add(call);

    }

    /**
     * Each call parses the JSON and builds a new adapter, which happens twice per resume when a
     * cache exists: once for the cache and once for the response.
     */
    private void showAlbumList(String albumStr) {
        if (TextUtils.isEmpty(albumStr)) {
            return;
        }
        final AlbumBean albumBean = new Gson().fromJson(albumStr, AlbumBean.class);
        AlbumHomeAdapter adapter = new AlbumHomeAdapter(getContext(), albumBean.getData());
        // The click handler captures this call's albumBean, so a position always maps into the
        // same list the adapter was built from.
        adapter.setOnItemClickListener(new OnRecyclerItemClickListener() {
            @Override
            public void onItemClick(View v, RecyclerView.ViewHolder holder, int position) {
                //点进专辑详情
                addPageInMainActivity(new AlbumDetailsFragment(albumBean.getData().get(position)));
            }
        });
        albumRecycleView.setAdapter(adapter);
        // Freezing stops the list's own layout updates and scroll calls once the adapter is set.
        albumRecycleView.setLayoutFrozen(true);
    }

    private void showVideoAlbumList(String albumStr) {
        if (TextUtils.isEmpty(albumStr)) {
            return;
        }
        final VideoAlbumBean videoAlbumBean = new Gson().fromJson(albumStr, VideoAlbumBean.class);
        // The adapter takes the screen width to size its items.
        VideoAlbumHomeAdapter adapter = new VideoAlbumHomeAdapter(getContext(), videoAlbumBean.getData(), screenWidth);
        adapter.setOnItemClickListener(new OnRecyclerItemClickListener() {
            @Override
            public void onItemClick(View v, RecyclerView.ViewHolder holder, int position) {
                //点进视频专辑，第一项为直播间
                Intent intent = new Intent(getActivity(), LiveActivity.class);
                // The cast requires each list item to implement Serializable; every item goes to
                // LiveActivity under "info".
                intent.putExtra("info", (Serializable) videoAlbumBean.getData().get(position));
                // Only the first item is flagged as the live room.
                if (position == 0) {
                    intent.putExtra("isLiveHouse", true);
                }
                startActivity(intent);
            }
        });
        videoAlbumRv.setAdapter(adapter);
        videoAlbumRv.setLayoutFrozen(true);
    }

    private void showVoiceList(String voiceStr) {
        if (TextUtils.isEmpty(voiceStr)) {
            return;
        }

        final MediaBean mediaBean = new Gson().fromJson(voiceStr, MediaBean.class);
        // The voice list has no click handler here; taps are left to whatever VoiceAdapter does
        // itself.
        VoiceAdapter adapter = new VoiceAdapter(getContext(), mediaBean.getData());
        voiceRecyclerView.setAdapter(adapter);
        voiceRecyclerView.setLayoutFrozen(true);
    }

    private void showVideoList(String videoStr) {
        if (TextUtils.isEmpty(videoStr)) {
            return;
        }

        final MediaBean videoBean = new Gson().fromJson(videoStr, MediaBean.class);
        VideoAdapter adapter = new VideoAdapter(getContext(), videoBean.getData(), screenWidth);
        adapter.setOnItemClickListener(new OnRecyclerItemClickListener() {
            @Override
            public void onItemClick(View v, RecyclerView.ViewHolder holder, int position) {
                //点进视频详情
                Intent intent = new Intent(getActivity(), HistoryActivity.class);
                // A tapped video opens HistoryActivity with its bean under "info", which must be
                // Serializable.
                intent.putExtra("info", (Serializable) videoBean.getData().get(position));
                startActivity(intent);
            }
        });
        videoRv.setAdapter(adapter);
        videoRv.setLayoutFrozen(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs all fetchers on every resume, so returning to the page redraws from the cache and
        // then refreshes from the server.
        initData();
    }
}
