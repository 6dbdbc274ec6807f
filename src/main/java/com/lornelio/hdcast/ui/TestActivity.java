/*
 * Shows one button that opens VideoLiveActivity only once WRITE_EXTERNAL_STORAGE is granted.
 * Otherwise the click calls requestPermission, which shows a dialog, and only that dialog's OK
 * button issues the system permission request.
 */
package com.lornelio.hdcast.ui;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;

import com.lornelio.hdcast.R;
import com.lornelio.hdcast.ui.video.VideoLiveActivity;

public class TestActivity extends Activity{
    private Button testBtn;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
        testBtn = findViewById(R.id.test_btn);
        testBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // WRITE_EXTERNAL_STORAGE must already be granted to open VideoLiveActivity. Otherwise
                // this click only starts the request, so the user has to tap again once it is
                // granted.
                int res = ContextCompat.checkSelfPermission(TestActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if(res != PackageManager.PERMISSION_GRANTED){
                    requestPermission();
                    return;
                }

                Intent intent=new Intent(TestActivity.this,VideoLiveActivity.class);
                startActivity(intent);
            }
        });

    }

    /**
     * Checks the permission again so that no dialog appears if it was granted in the meantime.
     * Dismissing the dialog without pressing OK leaves the permission unrequested.
     */
    private void requestPermission() {
        //验证是否许可权限
        int res = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if(res != PackageManager.PERMISSION_GRANTED){
            new AlertDialog.Builder(this).setMessage("").setPositiveButton("ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    // Request code 101 is the value the system hands back with the result, so that
                    // this request can be told apart from others.
                    ActivityCompat.requestPermissions(TestActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 101);
                }
            }).show();
        }
    }



}
