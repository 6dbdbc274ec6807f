/*
 * Full-screen guide page with the base title bar hidden. It fills the banner with guide1.png,
 * guide2.png and so on, without auto-play or looping, so the user swipes by hand. Tapping the
 * countdown text records a preference pair and moves on to the main screen.
 */
package com.lornelio.hdcast.ui.guide;

import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lornelio.hdcast.R;
import com.lornelio.hdcast.io.FileHelper;
import com.lornelio.hdcast.ui.base.MyAppActivity;
import com.lornelio.hdcast.ui.home.MainActivity;
import com.lornelio.hdcast.utils.SharedPrefrencesUtils;
import com.youth.banner.Banner;

import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Function:向导页
 */
public class GuideActivity extends MyAppActivity {

    @BindView(R.id.countdownTv)
    TextView countdownTv;
    @BindView(R.id.banner)
    Banner banner;

    private int countTime = 11;

    private Disposable disposable;



    @Override
    protected int getContentView() {
        return R.layout.ac_guide;
    }

    @Override
    protected boolean isFullScreen() {
        return true;
    }


    @Override
    protected void initUI() {
        hideBaseTitleBar();
    }

    @Override
    protected void initData() {

        //设置图片集合
       loadImages();
        


    }

    /**
     * Numbering starts at 1 and stops at the first gap: with guide1, guide2 and guide4 present,
     * only the first two are shown, and with guide1 missing the list is empty.
     */
    private void loadImages(){
        int i=1;
        List<String> list = new ArrayList<>();
        while (true) {
            File imageFile = FileHelper.getFile("guide" + (i++) + ".png");
            if (!imageFile.exists()) {
                break;

            }
            list.add(imageFile.getAbsolutePath());
        }
        //banner设置方法全部调用完毕时最后调用
        banner.setImageLoader(new GlideImageLoader())
                .setImages(list)
                .setIndicatorGravity(6)
                .isAutoPlay(false)
                .isLoopPlay(false)
                .start();

    }


    @OnClick(R.id.countdownTv)
    public void onViewClicked() {
        joinApp();
    }


    private void joinApp() {
        // Stores the "YES" / "NeedShowCourseForecast" pair through SharedPrefrencesUtils before
        // the main screen opens.
        SharedPrefrencesUtils.saveData(this, "YES", "NeedShowCourseForecast");
        openActivity(MainActivity.class);
        // Finishing means Back from the main screen does not return here.
        finish();

    }

}
