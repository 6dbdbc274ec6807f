/*
 * Starts playback of a URL on a UPnP renderer by posting two AVTransport actions in order:
 * SetAVTransportURI to load the URL into instance 0, then Play at speed 1. A null device or URL, a
 * missing service or action, or a failed post returns false and ends the sequence. Play is
 * therefore never sent after a failed load.
 */
package com.lornelio.hdcast.ui.video.dlan.engine;

import com.lornelio.hdcast.ui.video.dlan.inter.IController;

import org.cybergarage.upnp.Action;
import org.cybergarage.upnp.Device;
import org.cybergarage.upnp.Service;

/**
 * 通过设备的 AVTransport 服务投屏：先 SetAVTransportURI，再 Play
 */
public class MultiPointController implements IController {
    private static final String AVTRANSPORT = "urn:schemas-upnp-org:service:AVTransport:1";

    @Override
    public boolean play(Device device, String url) {
        if (device == null || url == null) return false;
        Service service = device.getService(AVTRANSPORT);
        if (service == null) return false;

        Action setUri = service.getAction("SetAVTransportURI");
        if (setUri == null) return false;
        setUri.setArgumentValue("InstanceID", "0");
        setUri.setArgumentValue("CurrentURI", url);
        setUri.setArgumentValue("CurrentURIMetaData", "");
        if (!setUri.postControlAction()) return false;

        Action play = service.getAction("Play");
        if (play == null) return false;
        play.setArgumentValue("InstanceID", "0");
        play.setArgumentValue("Speed", "1");
        return play.postControlAction();
    }
}
