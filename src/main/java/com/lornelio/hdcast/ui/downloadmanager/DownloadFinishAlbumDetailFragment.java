/*
 * Shows the downloaded items of one album. The item list arrives through the constructor or from
 * saved state. The header is filled from the first item, and album details fetched from the server
 * fill in the update time and total count and make sharing possible. initView runs in this order:
 * restore state, set up the share menu, lay out the list, fill the header, show the list, start
 * the request. The request goes into callList so that the base class cancels it in onDestroy.
 */
package com.lornelio.hdcast.ui.downloadmanager;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.lornelio.hdcast.R;
import com.lornelio.hdcast.bean.AlbumDetailBean;
import com.lornelio.hdcast.bean.MediaBean;
import com.lornelio.hdcast.http.ApiClient;
import com.lornelio.hdcast.listener.UICallBack;
import com.lornelio.hdcast.ui.base.MyAppFragment;

import java.util.ArrayList;

import okhttp3.Call;

public class DownloadFinishAlbumDetailFragment extends MyAppFragment {

    @BindView(R.id.albumImg)
    ImageView mImg;
    @BindView(R.id.albumTitleTv)
    TextView mTitleTv;
    @BindView(R.id.albumUpdateTimeTv)
    TextView mUpdateTimeTv;
    @BindView(R.id.albumCountTv)
    TextView mCountTv;
    @BindView(R.id.albumSortImg)
    ImageView mSortImg;
    @BindView(R.id.albumSortBtn)
    LinearLayout mSortBtn;
    @BindView(R.id.albumDownloadedCountTv)
    TextView mDownloadedCountTv;
    @BindView(R.id.albumRecyclerView)
    RecyclerView mRecyclerView;

    private ArrayList<MediaBean.DataBean> voiceBeanList = new ArrayList<>();

    private DownloadFinishAlbumDetailAdapter adapter;

    /**
     * Android makes the fragment again through this one after rotation or process death; initView
     * then takes the list back from the saved state.
     */
    public DownloadFinishAlbumDetailFragment() {
    }

    public DownloadFinishAlbumDetailFragment(ArrayList<MediaBean.DataBean> list) {
        // Keeps the caller's list reference. The list must hold at least one item, because the
        // header and the request both read element 0.
        this.voiceBeanList = list;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so that initView can restore it after recreation; every element must itself be
        // serializable for this to work.
        outState.putSerializable("voiceBeanList", voiceBeanList);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.fg_downfinish_albumdetail;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void initView(View view, Bundle savedInstanceState) {
        // Restored state takes precedence over the list given to the constructor.
        if (savedInstanceState != null) {
            voiceBeanList = (ArrayList<MediaBean.DataBean>) savedInstanceState.getSerializable("voiceBeanList");
        }
        Toolbar baseToolbar = getAppActivity().getBaseToolbar();
        baseToolbar.inflateMenu(R.menu.menu_share);
        baseToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                // albumDetailBean stays null until the response from getAlbumInfo arrives, so the
                // share item does nothing before then. Returning false leaves the event
                // unconsumed.
                if (albumDetailBean != null) {
                    String url = "http://share-host.example/api/share/album/" + albumDetailBean.getData().getId();
                    getAppActivity().showShareUI(albumDetailBean.getData().getTitle(),
                            albumDetailBean.getData().getContent(), albumDetailBean.getData().getImgUrl(), url);
                }
                return false;
            }
        });
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        initBaseInfo();
        showList();
        getAlbumInfo();
    }

    private void initBaseInfo() {
        mTitleTv.setText(voiceBeanList.get(0).getAlbumTitle());
        mDownloadedCountTv.setText("已下载" + voiceBeanList.size() + "集");
    }

    private AlbumDetailBean albumDetailBean;

    private void getAlbumInfo() {
        String id = voiceBeanList.get(0).getAlbumId();
        Call call;
        // Same rule as the adapter: if the first item has no OSS MP3 key, the album is video and
        // the video endpoint is used; otherwise the other endpoint is used.
        if (voiceBeanList.get(0).getOssMP3Key() == null) {
            call = ApiClient.getInstance().videoAlbumInfo(id);
        } else {
            call = ApiClient.getInstance().getAlbumDetails(id);
        }
        call.enqueue(new UICallBack() {
            @Override
            public void onFailureUI(Call call, Exception e) {
                showToast(e.getMessage());
            }

            @Override
            public void onResponseUI(Call call, String s) {
                Gson gson = new Gson();
                albumDetailBean = gson.fromJson(s, AlbumDetailBean.class);
                // days is compared as a string. "0" shows the today text, and any other value is
                // inserted as the count, so "3" shows 3 days ago.
                String days = albumDetailBean.getData().getDays();
                if ("0".equals(days)) {
                    mUpdateTimeTv.setText("更新于今天");
                } else {
                    mUpdateTimeTv.setText("更新于" + days + "天前");
                }
                // A null voice total means a video album, so the video total is shown instead.
                if (albumDetailBean.getData().getVoiceTotal() == null) {
                    mCountTv.setText(albumDetailBean.getData().getVideoTotal() + "集");
                } else {
                    mCountTv.setText(albumDetailBean.getData().getVoiceTotal() + "集");
                }
            }
        });
        callList.add(call);
    }


    @OnClick(R.id.albumSortBtn)
    public void onViewClicked() {
    }

    private void showList() {
        // The first call creates the adapter over voiceBeanList. Later calls only refresh the
        // existing adapter, which keeps the list it was given first.
        if (adapter == null) {
            adapter = new DownloadFinishAlbumDetailAdapter(getContext(), voiceBeanList);
            mRecyclerView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }
}
