/*
 * Shows an album's introduction from the "info" extra: a screen-wide image with the title and
 * content laid over it, then a live marker, the title, the video total and the content again.
 * initData fills views that initUI looks up, so initUI has to run before it.
 */
package com.lornelio.hdcast.ui.video;

import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lornelio.hdcast.R;
import com.lornelio.hdcast.bean.VideoAlbumBean;
import com.lornelio.hdcast.ui.base.MyAppActivity;
import com.lornelio.hdcast.utils.ImageLoadUtil;

public class VideoAlbumIntroductionActivity extends MyAppActivity {

    private ImageView mainIv;

    private LinearLayout liveFlagLayout;
    private TextView midTitle;
    private TextView total;
    private TextView contentTv;

    private TextView titleTvInIv;
    private TextView contentTvInIv;

    private VideoAlbumBean.DataBean videoAlbumBeanInfo;

    @Override
    protected int getContentView() {
        return R.layout.activity_introduction_master;
    }


    @Override
    protected void initUI() {
        this.mainIv = findViewById(R.id.aim_iv);
        this.titleTvInIv = findViewById(R.id.aim_title_tv);
        this.contentTvInIv = findViewById(R.id.aim_content_tv);

        this.midTitle = findViewById(R.id.aim_mid_title);
        this.total = findViewById(R.id.aim_video_total);
        this.liveFlagLayout = findViewById(R.id.aim_mid_live_layout);
        this.contentTv = findViewById(R.id.aim_main_content);
    }

    @Override
    protected void initData() {
        this.videoAlbumBeanInfo = (VideoAlbumBean.DataBean) getIntent().getSerializableExtra("info");
        initMainIvLayout();
        initRestLayout();
    }

    private void initMainIvLayout() {
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        // Width is the display's pixel width and height wraps the content. On a 1080-pixel-wide
        // display, the image view is 1080 px wide and its height is set by the loaded image.
        ViewGroup.LayoutParams ivLp = this.mainIv.getLayoutParams();
        ivLp.width = screenWidth;
        ivLp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        this.mainIv.setLayoutParams(ivLp);
        ImageLoadUtil.loadFitCenter(this, videoAlbumBeanInfo.getImgUrl(), R.drawable.video_list_default, this.mainIv);
        this.titleTvInIv.setText(videoAlbumBeanInfo.getTitle());
        this.contentTvInIv.setText(videoAlbumBeanInfo.getContent());
    }


    private void initRestLayout() {

        // The live marker appears only when the live flag is "2", the value on which LiveActivity
        // starts the video stream.
        if (videoAlbumBeanInfo.getLiveFlag().equals("2")) {
            this.liveFlagLayout.setVisibility(View.VISIBLE);
        } else {
            this.liveFlagLayout.setVisibility(View.GONE);
        }

        this.midTitle.setText(videoAlbumBeanInfo.getTitle());
        this.total.setText(videoAlbumBeanInfo.getVideoTotal());
        this.contentTv.setText(videoAlbumBeanInfo.getContent());
    }
}
