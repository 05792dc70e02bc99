/*
 * Runs a JDK HttpServer on a free loopback port that records every request. It answers OK, or a
 * 500 for paths ending in fail.php. With OKHttpClient.SERVER_PROPERTY set to this server's origin,
 * requests written for another host are expected to arrive here with the same path and query.
 * Without the property, the URL is used as written. Answer records what the callback received and
 * whether that happened on the main looper. await keeps idling the main looper until a callback
 * arrives.
 */
package com.daldavan.pekinghandline.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.daldavan.pekinghandline.http.model.BaseModel;
import com.daldavan.pekinghandline.http.model.Body;
import com.daldavan.pekinghandline.interfaces.PekingStringCallBack;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class OKHttpClientTest {
    /**
     * A head with error_code 0 and an empty body. The success tests expect exactly this text back.
     */
    private static final String OK = "{\"head\":{\"error_code\":0},\"body\":{}}";

    private HttpServer server;
    private String origin;
    /** Each request the server saw: method, path and query, body. */
    private final List<String[]> seen = new CopyOnWriteArrayList<>();

    /** What the callback got, and whether on the main thread. */
    private static class Answer implements PekingStringCallBack {
        String body;
        Exception error;
        /**
         * −1 means no callback yet, and await loops on it.
         */
        int type = -1;
        boolean onMain;

        @Override
        public void onSuccess(String str, int type) {
            body = str;
            this.type = type;
            // Delivery on the main thread is shown by comparing the current looper with the main
            // one.
            onMain = Looper.myLooper() == Looper.getMainLooper();
        }

        @Override
        public void onError(Exception e, int type) {
            error = e;
            this.type = type;
            onMain = Looper.myLooper() == Looper.getMainLooper();
        }
    }

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, and a backlog of 0 takes the default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            ByteArrayOutputStream in = new ByteArrayOutputStream();
            try (InputStream stream = exchange.getRequestBody()) {
                // The whole request body is read before answering, so that the JSON sent can be
                // checked.
                stream.transferTo(in);
            }
            // Records the method, the raw URI including the query, and the body as UTF-8 text.
            seen.add(new String[]{exchange.getRequestMethod(), exchange.getRequestURI().toString(),
                    in.toString(StandardCharsets.UTF_8)});
            // Paths ending in fail.php get status 500 with "{}". The error test expects "500" in
            // the exception message.
            boolean fail = exchange.getRequestURI().getPath().endsWith("fail.php");
            byte[] out = (fail ? "{}" : OK).getBytes(StandardCharsets.UTF_8);
            // The length is given exactly, so the response is sent with a fixed size.
            exchange.sendResponseHeaders(fail ? 500 : 200, out.length);
            try (OutputStream stream = exchange.getResponseBody()) {
                stream.write(out);
            }
        });
        server.start();
        origin = new URI("http", null, server.getAddress().getAddress().getHostAddress(), server.getAddress().getPort(), null, null, null).toString();
    }

    @After
    public void stopServer() {
        // Clearing the property keeps a redirect from leaking into the next test.
        System.clearProperty(OKHttpClient.SERVER_PROPERTY);
        server.stop(0);
    }

    private static void await(Answer answer) throws InterruptedException {
        // Runs up to 500 rounds of a 10 ms sleep followed by idling the main looper, so callbacks
        // posted there get to run. It stops as soon as type is set.
        for (int i = 0; i < 500 && answer.type == -1; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void postGoesToThePekingServerWithTheModelAsJsonAndAnswersWithItsType() throws Exception {
        System.setProperty(OKHttpClient.SERVER_PROPERTY, origin);
        Body body = new Body();
        body.put("infoId", "42");
        body.put("beginNum", 20);
        Answer answer = new Answer();

        // The host in this URL is not reached. The server property sends the request to the local
        // server, and the path and query are expected to arrive unchanged.
        OKHttpClient.doPost("https://app.news.example/8816/getList.php?channel=7", new BaseModel(body), answer, 3);
        await(answer);

        assertEquals(OK, answer.body);
        assertNull(answer.error);
        assertEquals(3, answer.type);
        assertTrue(answer.onMain);
        String[] request = seen.get(0);
        assertEquals("POST", request[0]);
        assertEquals("/8816/getList.php?channel=7", request[1]);
        JsonObject json = JsonParser.parseString(request[2]).getAsJsonObject();
        assertEquals("42", json.getAsJsonObject("body").get("infoId").getAsString());
        assertEquals(20, json.getAsJsonObject("body").get("beginNum").getAsInt());
        // Besides the body fields, the JSON sent is expected to carry a head with a deviceId.
        assertTrue(json.getAsJsonObject("head").has("deviceId"));
    }

    @Test
    public void errorStatusAnswersOnErrorWithItsType() throws Exception {
        System.setProperty(OKHttpClient.SERVER_PROPERTY, origin);
        Answer answer = new Answer();

        OKHttpClient.doPost("https://app.news.example/8816/fail.php", new BaseModel(new Body()), answer, 5);
        await(answer);

        assertNull(answer.body);
        assertTrue(answer.error.getMessage().contains("500"));
        assertEquals(5, answer.type);
        assertTrue(answer.onMain);
    }

    @Test
    public void withoutThePekingServerTheUrlGoesAsWritten() throws Exception {
        Answer answer = new Answer();

        // The property is not set here, so the request goes straight to the local origin.
        OKHttpClient.doGet(origin + "/8816/getConfig.php?a=1", answer, 9);
        await(answer);

        assertEquals(OK, answer.body);
        assertEquals(9, answer.type);
        assertEquals("GET", seen.get(0)[0]);
        assertEquals("/8816/getConfig.php?a=1", seen.get(0)[1]);
    }
}
