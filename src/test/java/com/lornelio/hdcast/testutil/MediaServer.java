package com.lornelio.hdcast.testutil;

import java.io.File;
import java.io.IOException;

import mediaservice.MediaService;

/**
 * Starts the media-service stand-in (stubs/media-service) once per class loader on a free loopback
 * port and makes it the JVM's HTTP proxy, so the app's fixed host names reach it. Tests call
 * {@link #start()} before the app makes requests and read the server's state from what it returns.
 */
public final class MediaServer {
    private static MediaService service;
    private static int port;

    private MediaServer() {
    }

    public static synchronized MediaService start() {
        if (service == null) {
            try {
                MediaService s = new MediaService(new File("stubs/media-service"));
                port = s.start(0);
                service = s;
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        // Set on every call: a test that runs in another Robolectric sandbox points it back here.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        return service;
    }

    /** The server's own address, for direct requests such as http://127.0.0.1:port/api/ossInfo. */
    public static String baseUrl() {
        start();
        return "http://127.0.0.1:" + port + "/";
    }
}
