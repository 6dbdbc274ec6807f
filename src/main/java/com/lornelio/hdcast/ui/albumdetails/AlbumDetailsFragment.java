/*
 * Shows one album passed in through the constructor: its cover, title, play count, label, creation
 * time and description, above a two-page ViewPager. initView first sets up the toolbar's share and
 * more menu, then fills the header from the album bean, then builds the pages. The first page
 * (DetailsFragmentTab1) gets the title and content, and the second (DetailsFragmentTab2) gets the
 * whole bean. The bulk-download button opens MultiDownloadActivity only when the album has
 * programs.
 */
package com.lornelio.hdcast.ui.albumdetails;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lornelio.hdcast.R;
import com.lornelio.hdcast.adapter.CommonFgPagerAdapter;
import com.lornelio.hdcast.bean.AlbumBean;
import com.lornelio.hdcast.ui.base.MyAppFragment;
import com.lornelio.hdcast.ui.multidownload.MultiDownloadActivity;
import com.lornelio.hdcast.utils.ImageLoadUtil;
import com.lornelio.hdcast.widgets.CustomTitleView;

import java.util.ArrayList;

/**
 * 详情
 */
@SuppressLint("ValidFragment")
public class AlbumDetailsFragment extends MyAppFragment {

    @BindView(R.id.titleBar)
    CustomTitleView titleBar;
    @BindView(R.id.fg_albumdetails_cover_IV)
    ImageView mCoverIV;
    @BindView(R.id.fg_albumdetails_title_TV)
    TextView mTitleTV;
    @BindView(R.id.fg_albumdetails_playtime)
    TextView mPlaytime;
    @BindView(R.id.fg_albumdetails_label_TV)
    TextView mLabelTV;
    @BindView(R.id.fg_albumdetails_createTime_TV)
    TextView mCreateTimeTV;
    @BindView(R.id.fg_albumdetails_contentTv)
    TextView mContentTv;
    @BindView(R.id.ac_albumdetails_dulkdonwload)
    ImageView mBulkDownload;
    @BindView(R.id.av_albumdetails_TabLayout)
    TabLayout mTabLayout;
    @BindView(R.id.ac_albumdetails_ViewPager)
    ViewPager mViewPager;

    /**
     * Set only by the constructor. The header, the share action, both pages and the download check
     * all read it, so it must be non-null before initView runs.
     */
    private AlbumBean.DataBean dataBean;

    public AlbumDetailsFragment(AlbumBean.DataBean dataBean) {
        this.dataBean = dataBean;
    }

    @Override
    public void initView(View rootView, Bundle savedInstanceState) {
        /**titleBar*/
        titleBar.setTitle("专辑详情");
        titleBar.getTitleToolBar().inflateMenu(R.menu.menu_share_more);
        titleBar.getTitleToolBar().setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.menu_home_shareBtn:
                        // The share link ends in the album id, so an album with id 42 is shared as
                        // the share/album/42 address.
                        String shareUrl = "http://app.example/api/share/album/" + dataBean.getId();
                        getAppActivity().showShareUI(dataBean.getTitle()
                                , dataBean.getContent()
                                , dataBean.getImgUrl()
                                , shareUrl);
                        break;
                    case R.id.menu_home_moreBtn:
                        getAppActivity().showBottomMoreDialog();
                        break;
                }
                // Returns false for every item, including the two it handles, so the click is
                // reported as not consumed.
                return false;
            }
        });

        initBaseInfo();
        addFragments();
    }

    private void initBaseInfo() {
        ImageLoadUtil.load(getContext(), dataBean.getImgUrl(), mCoverIV);
        mTitleTV.setText(dataBean.getTitle());
        mPlaytime.setText("播放次数：" + dataBean.getPlayTimes());
        mContentTv.setText(dataBean.getContent());
        mCreateTimeTV.setText(dataBean.getCreateTime());
        mLabelTV.setText("分类：" + dataBean.getLabel());
        // Relabels the second tab that the layout already defines, for example "节目(12)" when
        // voiceTotal is 12. If the layout had fewer than two tabs, getTabAt(1) would return null.
        mTabLayout.getTabAt(1).setText("节目(" + dataBean.getVoiceTotal() + ")");
    }

    private void addFragments() {
        ArrayList<MyAppFragment> fragments = new ArrayList<>();
        DetailsFragmentTab1 tab1 = new DetailsFragmentTab1(dataBean.getTitle(), dataBean.getContent());
        DetailsFragmentTab2 tab2 = new DetailsFragmentTab2(dataBean);
        fragments.add(tab1);
        fragments.add(tab2);
        CommonFgPagerAdapter adapter = new CommonFgPagerAdapter(getChildFragmentManager(), fragments);
        mViewPager.setAdapter(adapter);
        // These two listeners keep the tabs and the pager in step in both directions. Because the
        // pager is not set up through setupWithViewPager, the tabs from the layout, including the
        // relabelled second one, are kept as they are.
        mTabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(mViewPager));
        mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mTabLayout));
        // With two pages this selects index 1, so the fragment opens on the DetailsFragmentTab2
        // page rather than the text page.
        mViewPager.setCurrentItem(fragments.size() - 1);
    }


    @Override
    public int getLayoutRes() {
        return R.layout.ac_albumdetails;
    }

    /**
     * Taps on the cover are routed here too, but no case matches them, so they do nothing.
     */
    @OnClick({R.id.fg_albumdetails_cover_IV, R.id.ac_albumdetails_dulkdonwload})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ac_albumdetails_dulkdonwload:
                // A program count of zero or less only shows a toast and stops, so
                // MultiDownloadActivity is never opened for an empty album.
                if (Integer.valueOf(dataBean.getVoiceTotal()) <= 0) {
                    showToast("没有可下载的节目");
                    return;
                }

                MultiDownloadActivity.start(getContext(), dataBean);

                break;
        }
    }
}
