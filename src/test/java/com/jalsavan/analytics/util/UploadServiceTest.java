package com.jalsavan.analytics.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Statistics upload: records grouped by type and posted as the form field all_data to a server on this machine.
 */
@RunWith(RobolectricTestRunner.class)
public class UploadServiceTest {
    private HttpServer server;
    private String url;
    private final AtomicReference<String> body = new AtomicReference<>();

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            body.set(out.toString("UTF-8"));
            int code = exchange.getRequestURI().getPath().equals("/down") ? 500 : 200;
            exchange.sendResponseHeaders(code, -1);
            exchange.close();
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void recordsAreGroupedByTypeAndPosted() throws Exception {
        UploadService upload = new UploadService(RuntimeEnvironment.getApplication(), Arrays.asList(
                new HMTInfo("act", "{\"page\":\"main\"}"),
                new HMTInfo("err", "not json"),
                new HMTInfo("act", "{\"page\":\"detail\"}"),
                new HMTInfo("client", "{\"os\":\"android\"}")), url + "/hmt");

        assertTrue(upload.start());

        String form = body.get();
        assertTrue(form.startsWith("all_data="));
        JSONObject sent = new JSONObject(URLDecoder.decode(form.substring("all_data=".length()), "UTF-8"));
        assertEquals(2, sent.getJSONArray("act").length());
        assertEquals("detail", sent.getJSONArray("act").getJSONObject(1).getString("page"));
        assertEquals("android", sent.getJSONArray("client").getJSONObject(0).getString("os"));
        // a record that is not JSON is dropped, the others still go out
        assertEquals(0, sent.getJSONArray("err").length());
    }

    @Test
    public void serverErrorOrNoServerMeansNotSent() {
        UploadService toError = new UploadService(RuntimeEnvironment.getApplication(),
                Arrays.asList(new HMTInfo("act", "{}")), url + "/down");
        assertFalse(toError.start());

        server.stop(0);
        UploadService toNobody = new UploadService(RuntimeEnvironment.getApplication(),
                Arrays.asList(new HMTInfo("act", "{}")), url + "/hmt");
        assertFalse(toNobody.start());
    }
}
