package com.lornelio.hdcast.ui.video.dlan.inter;

import org.cybergarage.upnp.Device;

/**
 * 投屏控制
 */
public interface IController {

    /**
     * 让设备播放 url，会阻塞，需在子线程调用
     *
     * @return 是否成功
     */
    boolean play(Device device, String url);
}
