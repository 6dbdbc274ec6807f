/*
 * Plays one video passed in the intent as "info" through the base player. It shows the video's
 * image, title, play count and content above an introduction link and a share button. onCreate
 * needs its steps in this order: init reads the item and finds the views, initUIBase fills them,
 * and initPlay hands the item to setPlaySource.
 */
package com.lornelio.hdcast.ui.video;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lornelio.hdcast.R;
import com.lornelio.hdcast.bean.MediaBean;
import com.lornelio.hdcast.utils.ImageLoadUtil;

public class LocalVideoActivity extends VideoBaseActivity {

    private ImageView headIv;
    private TextView titleTv;
    private TextView timesTv;
    private TextView contentTv;
    private LinearLayout infoLayout;
    private TextView mainContentTv;
    private MediaBean.DataBean videoBeanInfo;
    private ImageView selfShareBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_loacl_video);
        init();
        initUIBase();
        initPlay();
    }


    private void init() {
        // The settings and download buttons from the base layout are hidden on this screen.
        isLiveUI(false);
        setBtn.setVisibility(View.GONE);
        this.downloadBtn.setVisibility(View.GONE);
        this.videoBeanInfo = (MediaBean.DataBean) getIntent().getSerializableExtra("info");

        this.headIv = findViewById(R.id.alv_head_iv);
        this.titleTv = findViewById(R.id.alv_title_tv);
        this.timesTv = findViewById(R.id.alv_play_times);
        this.contentTv = findViewById(R.id.alv_content_tv);
        this.infoLayout = findViewById(R.id.alv_info_layout);
        this.mainContentTv = findViewById(R.id.alv_main_content);

        this.infoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens VideoIntroductionActivity with the same item under "info".
                Intent intent = new Intent(LocalVideoActivity.this, VideoIntroductionActivity.class);
                intent.putExtra("info", videoBeanInfo);
                startActivity(intent);
            }
        });

        shareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareAlbum();
            }
        });
    }


    private void shareAlbum() {
        if (videoBeanInfo != null) {
            // Appends the video id to the share path and passes the title, content and image to
            // the base share UI. With no item, nothing is shown.
            String url = "http://share.example/api/share/video/" + videoBeanInfo.getId();
            showShareUI(videoBeanInfo.getTitle(), videoBeanInfo.getContent(), videoBeanInfo.getImgUrl(), url);
        }
    }




    private void initUIBase() {
        ImageLoadUtil.load(this, videoBeanInfo.getImgUrl(), this.headIv);
        this.titleTv.setText(videoBeanInfo.getTitle());
        this.timesTv.setText(videoBeanInfo.getPlayTimes());
        this.contentTv.setText(videoBeanInfo.getContent());
        // The content text fills both the short header field and the main content area.
        this.mainContentTv.setText(videoBeanInfo.getContent());
    }


    private void initPlay() {
        // Without an item, no play source is set.
        if (videoBeanInfo == null) {
            return;
        }
        setPlaySource(videoBeanInfo);
    }
}
