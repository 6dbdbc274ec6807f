/*
 * Checks the app's HTTP clients against local servers. The Gson-based Retrofit service must return
 * the anchor info that MediaServer serves. Both ApiClient and RetrofitHelper's OkHttp client must
 * hand back a gzip-encoded body as plain text. A call whose answer fails must return its
 * connection to the pool. Each test starts the server it needs, and the Robolectric runner
 * supplies the Android environment the clients run in.
 */
package com.lornelio.hdcast.http;

import com.google.gson.JsonObject;
import com.lornelio.hdcast.bean.base.HttpResult;
import com.lornelio.hdcast.listener.UICallBack;
import com.lornelio.hdcast.testutil.AppDriver;
import com.lornelio.hdcast.testutil.MediaServer;
import com.lornelio.hdcast.ui.home.AucherInfoBean;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.util.zip.GZIPOutputStream;

import okhttp3.Call;
import okhttp3.ConnectionPool;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class RetrofitHelperTest {

    @Test
    public void anchorInfoComesFromTheServer() {
        // The expected values are read from the same data MediaServer serves, so the assertions
        // follow whatever anchor it holds.
        JsonObject anchor = MediaServer.start().data().getAsJsonObject("anchor");
        // blockingFirst waits for the Observable's first emission, so the request has finished
        // before the assertions run.
        HttpResult<AucherInfoBean.DataBean> result = RetrofitHelper.createServiceByGson().getAucherInfo().blockingFirst();
        assertEquals(anchor.get("profile").getAsString(), result.getData().getProfile());
        assertEquals(anchor.get("faceUrl").getAsString(), result.getData().getFaceUrl());
    }

    @Test
    public void gzippedAnswersReachBothClientsUnzipped() throws Exception {
        // Port 0 lets the system pick a free port; the real one is read back from getAddress when
        // the URL is built.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            ByteArrayOutputStream zipped = new ByteArrayOutputStream();
            try (GZIPOutputStream gz = new GZIPOutputStream(zipped)) {
                gz.write("{\"code\":0}".getBytes("UTF-8"));
            }
            // The encoding header is set by hand over compressed bytes; the assertions compare
            // against the plain JSON, so they pass only when each client decodes the body.
            ex.getResponseHeaders().set("Content-Encoding", "gzip");
            // The length sent is the compressed size, which matches the bytes written next.
            ex.sendResponseHeaders(200, zipped.size());
            ex.getResponseBody().write(zipped.toByteArray());
            ex.close();
        });
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/api/anything";
        try {
            assertEquals("{\"code\":0}", ApiClient.getInstance().getGetCall(url).execute().body().string());
            assertEquals("{\"code\":0}", RetrofitHelper.initOkHttp().newCall(new Request.Builder().url(url).build()).execute().body().string());
        } finally {
            // stop(0) sits in finally so the port is freed even when an assertion fails.
            server.stop(0);
        }
    }

    @Test
    public void failedAnswerGivesItsConnectionBack() {
        MediaServer.start();
        // the app's client with a pool of its own, which no other call shares
        ConnectionPool pool = new ConnectionPool();
        OkHttpClient client = ApiClient.getInstance().initOkHttp().newBuilder().connectionPool(pool).build();
        boolean[] failed = {false};
        client.newCall(new Request.Builder().url("http://media-service.example/api/noSuchThing").build()).enqueue(new UICallBack() {
            @Override
            public void onFailureUI(Call call, Exception e) {
                failed[0] = true;
            }

            @Override
            public void onResponseUI(Call call, String body) {
            }
        });
        // The callback only sets the flag; waitUntil runs main-looper work until it flips, so the
        // pool is inspected after the failure is delivered.
        AppDriver.waitUntil(() -> failed[0]);
        // One idle connection means the failed response's connection went back to this test's own
        // pool.
        assertEquals(1, pool.idleConnectionCount());
    }
}
