/*
 * Shows a title and a detail text, both passed to the constructor, in two bound TextViews once
 * initView runs.
 */
package com.lornelio.hdcast.ui.albumdetails;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.lornelio.hdcast.R;
import com.lornelio.hdcast.ui.base.MyAppFragment;

/**
 * 详情
 */
@SuppressLint("ValidFragment")
public class DetailsFragmentTab1 extends MyAppFragment {

    @BindView(R.id.item_album__details_title_TV)
    TextView titleTv;

    @BindView(R.id.item_album_details_details_TV)
    TextView contentTv;

    /**
     * These strings exist only in these fields, so the values shown are exactly what the
     * constructor received.
     */
    private String title;
    private String details;

    public DetailsFragmentTab1(String title, String details) {
        this.title = title;
        this.details = details;
    }

    @Override
    public void initView(View rootView, Bundle savedInstanceState) {
        // Assumes the TextViews have already been bound by the time initView is called.
        titleTv.setText(title);
        contentTv.setText(details);

    }

    @Override
    public int getLayoutRes() {
        return R.layout.fg_ablum_detail_tab1;
    }

}
