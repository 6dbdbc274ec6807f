/*
 * Shows the details of one video. initData reads the item from the intent's "info" extra, then
 * initMainIvLayout stretches the header image to the screen width, loads the item's picture into
 * it, and puts the title and content both in the text over the image and in the body below.
 * initData writes into views that initUI looks up, so initUI must run first.
 */
package com.lornelio.hdcast.ui.video;

import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lornelio.hdcast.R;
import com.lornelio.hdcast.bean.MediaBean;
import com.lornelio.hdcast.ui.base.MyAppActivity;
import com.lornelio.hdcast.utils.ImageLoadUtil;

public class VideoIntroductionActivity extends MyAppActivity {

    private TextView titleTvInIv;
    private ImageView mainIv;
    private TextView contentTvInIv;
    private TextView midTitle;
    private TextView contentTv;
    private MediaBean.DataBean videoBeanInfo;

    @Override
    protected void initUI() {
        mainIv = findViewById(R.id.aiv_iv);
        titleTvInIv = findViewById(R.id.aiv_title_tv);
        contentTvInIv = findViewById(R.id.aiv_content_tv);

        midTitle = findViewById(R.id.aiv_mid_title);
        contentTv = findViewById(R.id.aiv_main_content);
    }

    @Override
    protected void initData() {
        // Requires the starting intent to carry a MediaBean.DataBean under "info";
        // initMainIvLayout uses the result with no null check.
        videoBeanInfo = (MediaBean.DataBean) getIntent().getSerializableExtra("info");
        initMainIvLayout();
    }

    private void initMainIvLayout() {
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;

        // Width is pinned to the display width in pixels, for example 1080 on a 1080-pixel-wide
        // screen, and height wraps the content, so the image's height follows its loaded size.
        ViewGroup.LayoutParams layoutParams = mainIv.getLayoutParams();
        layoutParams.width = screenWidth;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        mainIv.setLayoutParams(layoutParams);

        ImageLoadUtil.loadFitCenter(this, videoBeanInfo.getImgUrl(), R.drawable.video_list_default, mainIv);
        // The same title and content fill both the overlay on the image and the body section below
        // it.
        titleTvInIv.setText(videoBeanInfo.getTitle());
        contentTvInIv.setText(videoBeanInfo.getContent());

        midTitle.setText(videoBeanInfo.getTitle());
        contentTv.setText(videoBeanInfo.getContent());
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_introduction_video;
    }

}
