/*
 * Shows the devices held by the DLNAContainer singleton in a list and, when one is tapped, asks a
 * MultiPointController to play the URL from the "playSource" extra on that device. initData
 * depends on deviceRv and mRefreshLayout having been found by initUI. The play call runs on a
 * plain background thread while a progress dialog is shown. Its boolean result becomes RESULT_OK
 * or RESULT_CANCELED for the caller, and the activity then finishes. Pulling to refresh starts
 * DLNAService and reads the container's device list again.
 */
package com.lornelio.hdcast.ui.video;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lornelio.core.widget.RefreshLayout;
import com.lornelio.hdcast.R;
import com.lornelio.hdcast.adapter.DlanDeviceAdapter;
import com.lornelio.hdcast.ui.base.MyAppActivity;
import com.lornelio.hdcast.ui.video.dlan.engine.DLNAContainer;
import com.lornelio.hdcast.ui.video.dlan.engine.MultiPointController;
import com.lornelio.hdcast.ui.video.dlan.inter.IController;
import com.lornelio.hdcast.ui.video.dlan.serivce.DLNAService;
import com.lornelio.hdcast.utils.LogUtil;

import java.util.List;

import org.cybergarage.upnp.Device;

public class DlanListActivity extends MyAppActivity {

    private static final String TAG = "DlanListActivity";

    private RecyclerView deviceRv;
    private DlanDeviceAdapter dlanDeviceAdapter;
    /**
     * The list handed to the adapter, whose positions the click listener indexes into.
     */
    private List<Device> deviceList;
    private RefreshLayout mRefreshLayout;
    private ProgressDialog pDialog;
    private IController mController;
    private String playUrl;

    @Override
    protected int getContentView() {
        return R.layout.activity_dlan_list;
    }

    @Override
    protected void initUI() {
        deviceRv = findViewById(R.id.adl_rv);
        mRefreshLayout = findViewById(R.id.common_list_refreshLayout1);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        deviceRv.setLayoutManager(layoutManager);

    }

    @Override
    protected void initData() {
        setCurrentTitle("投屏");
        mController = new MultiPointController();

        playUrl = getIntent().getStringExtra("playSource");
        deviceList = DLNAContainer.getInstance().getDevices();

        dlanDeviceAdapter = new DlanDeviceAdapter(deviceList);
        deviceRv.setAdapter(dlanDeviceAdapter);

        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshData();
            }
        });

        dlanDeviceAdapter.setOnItemClickListener(new DlanDeviceAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The choice is stored in the container, and the worker thread reads it back from
                // there rather than from the list.
                DLNAContainer.getInstance().setSelectedDevice(deviceList.get(position));
                // The dialog is created non-cancelable, so the user cannot dismiss it while the
                // connection attempt runs.
                pDialog = ProgressDialog.show(DlanListActivity.this, "", "连接中", false, false);
                new Thread() {
                    @Override
                    public void run() {
                        boolean played = mController.play(DLNAContainer.getInstance().getSelectedDevice(), playUrl);
                        if (played) {
                            LogUtil.d(TAG, "play success");
                        } else {
                            LogUtil.d(TAG, "play failed..");
                        }
                        // A failed play still finishes the activity, only with RESULT_CANCELED, so
                        // the caller decides what to do next.
                        setResult(played ? Activity.RESULT_OK : Activity.RESULT_CANCELED);
                        finish();
                    }
                }.start();

            }
        });
    }

    /**
     * 刷新数据
     */
    private void refreshData() {
        startDLNAService();
        // The container is read again after the service is started, so devices it has already
        // added show up.
        deviceList = DLNAContainer.getInstance().getDevices();
        if (dlanDeviceAdapter != null) {
            dlanDeviceAdapter.notifyDataSetChanged();
        }
        // The indicator stops at once rather than when discovery ends, because discovery runs in
        // the service.
        mRefreshLayout.setRefreshing(false);
    }

    /**
     * Start DLNA Service
     */
    private void startDLNAService() {
        startService(new Intent(getApplicationContext(), DLNAService.class));
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (pDialog != null) {
            // finish() pauses the activity, and cancelling here keeps the progress dialog from
            // outliving it.
            pDialog.cancel();
        }
    }

}
