/*
 * Discovers UPnP MediaRenderer devices in the background and mirrors their arrival and removal
 * into the shared DLNAContainer. The first start command takes a Wi-Fi multicast lock, creates the
 * ControlPoint with its listener and starts it; later start commands only queue a new search.
 * Every ControlPoint call runs on one single-thread executor, so a search or stop cannot overtake
 * the start queued before it.
 */
package com.lornelio.hdcast.ui.video.dlan.serivce;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.IBinder;

import com.lornelio.hdcast.ui.video.dlan.engine.DLNAContainer;

import org.cybergarage.upnp.ControlPoint;
import org.cybergarage.upnp.Device;
import org.cybergarage.upnp.device.DeviceChangeListener;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 搜索局域网内的 MediaRenderer 设备，增删都同步到 DLNAContainer。
 * 首次启动时开启 ControlPoint，再次启动（下拉刷新）只重新搜索
 */
public class DLNAService extends Service {
    private static final String MEDIA_RENDERER = "urn:schemas-upnp-org:device:MediaRenderer:1";

    /**
     * Stays null until the first start command and is reset to null in onDestroy. It decides
     * whether a start command sets up discovery or only searches again.
     */
    private ControlPoint controlPoint;
    private ExecutorService executor;
    private WifiManager.MulticastLock multicastLock;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (controlPoint == null) {
            WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wifiManager != null) {
                multicastLock = wifiManager.createMulticastLock("DLNAService");
                multicastLock.acquire();
            }
            controlPoint = new ControlPoint();
            controlPoint.addDeviceChangeListener(new DeviceChangeListener() {
                @Override
                public void deviceAdded(Device device) {
                    // Only renderers enter the container; devices of any other type are ignored.
                    if (device.isDeviceType(MEDIA_RENDERER)) {
                        DLNAContainer.getInstance().addDevice(device);
                    }
                }

                @Override
                public void deviceRemoved(Device device) {
                    // Removal is passed on for any device type. The container matches by UDN, so a
                    // device it never held changes nothing.
                    DLNAContainer.getInstance().removeDevice(device);
                }
            });
            // start、search、stop 都在同一个线程依次执行，避免在启动完成前搜索
            executor = Executors.newSingleThreadExecutor();
            final ControlPoint cp = controlPoint;
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    cp.start();
                }
            });
        } else {
            final ControlPoint cp = controlPoint;
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    cp.search();
                }
            });
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (controlPoint != null) {
            final ControlPoint cp = controlPoint;
            // This field is cleared before the queued stop runs, so a later start command builds a
            // new ControlPoint and a new executor.
            controlPoint = null;
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    cp.stop();
                }
            });
            // shutdown still runs the stop queued just before it; it only refuses new tasks.
            executor.shutdown();
        }
        if (multicastLock != null && multicastLock.isHeld()) {
            multicastLock.release();
        }
    }
}
