/*
 * Keeps one process-wide list of discovered UPnP devices, with at most one per UDN, plus the
 * device that was picked. Discovery callbacks add and remove devices while readers hold the same
 * list object. Removing a device or clearing the list also drops the selection when the UDNs
 * match.
 */
package com.lornelio.hdcast.ui.video.dlan.engine;

import org.cybergarage.upnp.Device;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 保存搜索到的投屏设备与当前选中的设备。getDevices 每次返回同一个列表，设备增删都在这个列表上进行
 */
public class DLNAContainer {
    private static final DLNAContainer INSTANCE = new DLNAContainer();
    /**
     * Copy-on-write lets readers iterate while devices are added or removed. It also lets
     * removeDevice remove entries inside its own loop without a ConcurrentModificationException.
     */
    private final List<Device> devices = new CopyOnWriteArrayList<>();
    private Device selectedDevice;

    private DLNAContainer() {
    }

    public static DLNAContainer getInstance() {
        return INSTANCE;
    }

    public List<Device> getDevices() {
        return devices;
    }

    /**
     * 同一 UDN 的设备只保留一个
     */
    public synchronized void addDevice(Device device) {
        for (Device d : devices) {
            if (d.getUDN().equals(device.getUDN())) return;
        }
        devices.add(device);
    }

    public synchronized void removeDevice(Device device) {
        for (Device d : devices) {
            if (d.getUDN().equals(device.getUDN())) devices.remove(d);
        }
        if (selectedDevice != null && selectedDevice.getUDN().equals(device.getUDN())) {
            selectedDevice = null;
        }
    }

    public Device getSelectedDevice() {
        return selectedDevice;
    }

    public void setSelectedDevice(Device selectedDevice) {
        this.selectedDevice = selectedDevice;
    }

    public synchronized void clear() {
        devices.clear();
        selectedDevice = null;
    }
}
