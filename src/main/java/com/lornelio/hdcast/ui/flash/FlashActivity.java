/*
 * Runs the launch screen: it first closes itself when the app is already open, then asks for phone
 * and then storage permission, and after a granted storage request waits 3000 ms before opening
 * either the guide or the main screen. The phone result never stops the flow, since both of its
 * branches go on to the storage request; only a storage denial ends it by finishing.
 * permissionRequester is created before the first request so that onRequestPermissionsResult can
 * hand system results back to it, and the handler's pending delayed switch is dropped in
 * onDestroy.
 */
package com.lornelio.hdcast.ui.flash;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.lornelio.core.util.PermissionUtil;
import com.lornelio.hdcast.R;
import com.lornelio.hdcast.app.MyApplication;
import com.lornelio.hdcast.io.FileHelper;
import com.lornelio.hdcast.ui.guide.GuideActivity;
import com.lornelio.hdcast.ui.home.MainActivity;
import com.lornelio.hdcast.utils.PermissionRequester;

/**
 * Function:启动界面
 */
public class FlashActivity extends Activity  {
   /**
    * Set in requestPermission; onRequestPermissionsResult forwards every permission result to it,
    * and that drives the listener chain.
    */
   protected PermissionRequester permissionRequester;
   private final Handler handler = new Handler();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A launcher MAIN intent arriving while this activity is not the root of its task means
        // the task already holds other screens, so the splash finishes at once instead of running
        // the flow again.
        if (!isTaskRoot()) {
            Intent mainIntent = getIntent();
            if (mainIntent != null) {
                String action = mainIntent.getAction();
                if (mainIntent.hasCategory(Intent.CATEGORY_LAUNCHER)
                        && Intent.ACTION_MAIN.equals(action)) {
                    finish();
                    return;
                }
            }
        }

        // More than one entry in the application's activities list also ends the splash before any
        // layout is set or any permission is asked.
        if(((MyApplication) getApplicationContext()).activities.size() > 1){
            finish();
            return;
        }

        setContentView(R.layout.activity_flash);
        initUI();

    }

    protected void initUI() {
        requestPermission();
    }


    private void requestPermission(){
        permissionRequester = new PermissionRequester(this);
        permissionRequester.requestPhonePermission(new PermissionUtil.PermissionListener() {
            @Override
            public void doAfterGranted(String... permission) {
                permissionRequester.requestStoragePermission(new PermissionUtil.PermissionListener() {
                    @Override
                    public void doAfterGranted(String... permission) {
                        joinApp();
                    }

                    @Override
                    public void doAfterDenied(String... permission) {
                        finish();
                    }
                });
            }

            @Override
            public void doAfterDenied(String... permission) {
                permissionRequester.requestStoragePermission(new PermissionUtil.PermissionListener() {
                    @Override
                    public void doAfterGranted(String... permission) {
                        joinApp();
                    }

                    @Override
                    public void doAfterDenied(String... permission) {
                        finish();
                    }
                });
            }
        });
    }

    private void joinApp(){

        // The Handler is created on the main thread, so the runnable runs there after 3000 ms,
        // unless the activity was closed during the wait (onDestroy).
        handler.postDelayed(new Runnable(){

            @Override
            public void run() {

                //如果第1个图片存在,赞证明取过向导页数据，就不显示主页，指取过主页数据，才显示主页
                if(FileHelper.getFile("guide1.png").exists()){
                    openActivity(GuideActivity.class);
                }else {
                    openActivity(MainActivity.class);
                }
                // Finishing after the next screen is started keeps the splash out of the back
                // stack.
                finish();
            }
        }, 3000);

    }


    @Override
    protected void onDestroy() {
        // A null token removes every callback and message on this handler, including the delayed
        // switch posted by joinApp.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void openActivity(Class<? extends Activity> aimActivity){
        Intent intent=new Intent(this, aimActivity);
        startActivity(intent);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        permissionRequester.handleRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
