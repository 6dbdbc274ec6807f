// Stand-in for a TV on the network: a UPnP MediaRenderer (a CyberLink device) whose AVTransport service
// accepts SetAVTransportURI and Play and records the URI it was given. It shows and fetches nothing.
// It announces itself (ssdp:alive, and ssdp:byebye when stopped) on the interface of its bind address:
// the library sends its multicasts from unbound sockets, which take the default route, not loopback.
package dlnarenderer;

import org.cybergarage.upnp.Action;
import org.cybergarage.upnp.Device;
import org.cybergarage.upnp.control.ActionListener;
import org.cybergarage.upnp.device.InvalidDescriptionException;
import org.cybergarage.upnp.ssdp.SSDP;
import org.cybergarage.upnp.ssdp.SSDPNotifyRequest;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.net.NetworkInterface;
import java.util.UUID;

public class MediaRenderer extends Device implements ActionListener {
    private static final String AVTRANSPORT = "urn:schemas-upnp-org:service:AVTransport:1";

    private static final String DESCRIPTION = "<?xml version=\"1.0\"?>\n"
            + "<root xmlns=\"urn:schemas-upnp-org:device-1-0\">"
            + "<specVersion><major>1</major><minor>0</minor></specVersion>"
            + "<device><deviceType>urn:schemas-upnp-org:device:MediaRenderer:1</deviceType>"
            + "<friendlyName>%NAME%</friendlyName><manufacturer>stand-in</manufacturer><modelName>TV</modelName>"
            + "<UDN>%UDN%</UDN><serviceList><service>"
            + "<serviceType>" + AVTRANSPORT + "</serviceType>"
            + "<serviceId>urn:upnp-org:serviceId:AVTransport</serviceId>"
            + "<SCPDURL>/AVTransport/scpd.xml</SCPDURL><controlURL>/AVTransport/control</controlURL>"
            + "<eventSubURL>/AVTransport/event</eventSubURL>"
            + "</service></serviceList></device></root>";

    /**
     * Only SetAVTransportURI and Play are described. The standard AVTransport:1 service also
     * requires Stop, Seek, GetTransportInfo and GetPositionInfo among others, and it events
     * LastChange, whereas every variable here has sendEvents set to no.
     */
    private static final String SCPD = "<?xml version=\"1.0\"?>\n"
            + "<scpd xmlns=\"urn:schemas-upnp-org:service-1-0\">"
            + "<specVersion><major>1</major><minor>0</minor></specVersion><actionList>"
            + action("SetAVTransportURI", in("InstanceID", "A_ARG_TYPE_InstanceID") + in("CurrentURI", "AVTransportURI")
                    + in("CurrentURIMetaData", "AVTransportURIMetaData"))
            + action("Play", in("InstanceID", "A_ARG_TYPE_InstanceID") + in("Speed", "TransportPlaySpeed"))
            + "</actionList><serviceStateTable>"
            + variable("A_ARG_TYPE_InstanceID", "ui4") + variable("AVTransportURI", "string")
            + variable("AVTransportURIMetaData", "string") + variable("TransportPlaySpeed", "string")
            + "</serviceStateTable></scpd>";

    private volatile String uri;
    private volatile String playing;
    private volatile boolean unplugged;

    public MediaRenderer(String friendlyName) throws InvalidDescriptionException {
        loadDescription(DESCRIPTION.replace("%NAME%", friendlyName).replace("%UDN%", "uuid:" + UUID.randomUUID()));
        getService(AVTRANSPORT).loadSCPD(SCPD);
        setActionListener(this);
    }

    /** The URI that Play started, null until then. */
    public String playing() {
        return playing;
    }

    /** Switches the TV off at the plug: it stops answering without saying goodbye. */
    public void unplug() {
        unplugged = true;
        stop();
    }

    @Override
    public boolean actionControlReceived(Action action) {
        if ("SetAVTransportURI".equals(action.getName())) {
            uri = action.getArgumentValue("CurrentURI");
            playing = null;
            return true;
        }
        if ("Play".equals(action.getName()) && uri != null) {
            playing = uri;
            return true;
        }
        action.setStatus(701, "Transition not available");
        return false;
    }

    @Override
    public void announce(String bindAddr) {
        notify(bindAddr, "ssdp:alive");
    }

    @Override
    public void byebye(String bindAddr) {
        if (!unplugged) notify(bindAddr, "ssdp:byebye");
    }

    private void notify(String bindAddr, String nts) {
        SSDPNotifyRequest request = new SSDPNotifyRequest();
        request.setHost(SSDP.ADDRESS, SSDP.PORT);
        request.setLeaseTime(getLeaseTime());
        request.setLocation(getLocationURL(bindAddr));
        request.setNTS(nts);
        request.setNT("upnp:rootdevice");
        request.setUSN(getUDN() + "::upnp:rootdevice");
        byte[] data = request.toString().getBytes();
        try (MulticastSocket socket = new MulticastSocket(new InetSocketAddress(bindAddr, 0))) {
            socket.setNetworkInterface(NetworkInterface.getByInetAddress(InetAddress.getByName(bindAddr)));
            socket.send(new DatagramPacket(data, data.length, InetAddress.getByName(SSDP.ADDRESS), SSDP.PORT));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String action(String name, String arguments) {
        return "<action><name>" + name + "</name><argumentList>" + arguments + "</argumentList></action>";
    }

    private static String in(String name, String variable) {
        return "<argument><name>" + name + "</name><direction>in</direction><relatedStateVariable>" + variable
                + "</relatedStateVariable></argument>";
    }

    private static String variable(String name, String type) {
        return "<stateVariable sendEvents=\"no\"><name>" + name + "</name><dataType>" + type + "</dataType></stateVariable>";
    }
}
