/*
 * Checks the shared DLNAContainer singleton. getDevices keeps returning the same list object while
 * devices are added, removed and cleared. A device whose UDN is already held is not added twice,
 * and removal matches by UDN. Removing the selected device also clears the selection.
 */
package com.lornelio.hdcast.ui.video.dlan.engine;

import org.cybergarage.upnp.Device;
import org.cybergarage.xml.Node;
import org.junit.After;
import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

public class DLNAContainerTest {
    private final DLNAContainer container = DLNAContainer.getInstance();

    private static Device device(String udn) {
        Device device = new Device(new Node("root"), new Node(Device.ELEM_NAME));
        device.setUDN(udn);
        return device;
    }

    @After
    public void tearDown() {
        // The container is a singleton, so each test leaves it empty for the next one.
        container.clear();
    }

    @Test
    public void keepsOneLiveListAcrossDeviceChanges() {
        List<Device> list = container.getDevices();
        Device tv = device("uuid:tv");
        container.addDevice(tv);
        container.addDevice(device("uuid:tv"));   // the same renderer announced again
        container.addDevice(device("uuid:box"));
        assertSame(list, container.getDevices());
        assertEquals(2, list.size());

        container.setSelectedDevice(tv);
        container.removeDevice(device("uuid:tv"));
        assertEquals(1, list.size());
        assertEquals("uuid:box", list.get(0).getUDN());
        assertNull(container.getSelectedDevice());

        container.clear();
        assertSame(list, container.getDevices());
        assertEquals(0, list.size());
    }
}
