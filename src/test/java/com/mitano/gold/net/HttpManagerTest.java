package com.mitano.gold.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mitano.gold.AppTest;

import org.junit.Test;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;

public class HttpManagerTest extends AppTest {

    /** Records the one answer a call gets, and whether it came on the main thread. */
    private static final class Answer implements HttpCallback {
        String outcome;
        Request request;
        Map<String, Object> params;
        int code;
        String body;
        Throwable error;
        boolean onMainThread;

        private void got(String outcome, Request request) {
            this.outcome = outcome;
            this.request = request;
            onMainThread = Looper.myLooper() == Looper.getMainLooper();
        }

        @Override
        public void onSuccess(Request request, Map<String, Object> params, String body) {
            got("success", request);
            this.params = params;
            this.body = body;
        }

        @Override
        public void onError(Request request, int code, String body) {
            got("error", request);
            this.code = code;
            this.body = body;
        }

        @Override
        public void onFailure(Request request, Throwable t) {
            got("failure", request);
            error = t;
        }

        Answer await() throws InterruptedException {
            idleUntil(() -> outcome != null);
            assertTrue(onMainThread);
            return this;
        }
    }

    @Test
    public void postJsonSendsHeadersAndJsonBodyAndAnswersSuccessWithCallersParams() throws Exception {
        startApi(null, null);
        Map<String, Object> params = new HashMap<>();
        params.put("payType", 1);
        params.put("orderNumbers", "A1001");
        Map<String, String> headers = new HashMap<>();
        headers.put("sign", "s1");
        headers.put("timestamp", "1700000000");
        Answer answer = new Answer();

        HttpManager.getInstance().postJson(null, "https://app-api.gold-shop.example/p/v2/order/pay", headers, params, answer);
        answer.await();

        assertEquals("POST /p/v2/order/pay", api.lastRequestLine);
        assertEquals("s1", api.lastHeaders.getFirst("sign"));
        assertEquals("1700000000", api.lastHeaders.getFirst("timestamp"));
        assertTrue(api.lastHeaders.getFirst("Content-Type").startsWith("application/json"));
        JSONObject sent = JSON.parseObject(api.lastBody);
        assertEquals(1, sent.getIntValue("payType"));
        assertEquals("A1001", sent.getString("orderNumbers"));

        assertEquals("success", answer.outcome);
        assertSame(params, answer.params);
        JSONObject got = JSON.parseObject(answer.body);
        assertEquals("00000", got.getString("code"));
        assertEquals("A1001", got.getJSONObject("data").getString("orderNumbers"));
    }

    @Test
    public void errorStatusAnswersErrorWithCodeAndBody() throws Exception {
        startApi(null, null);
        Answer answer = new Answer();

        HttpManager.getInstance().get("https://app-api.service.example/no/such/path", answer);
        answer.await();

        assertEquals("error", answer.outcome);
        assertEquals(404, answer.code);
        assertEquals("A0404", JSON.parseObject(answer.body).getString("code"));
        assertEquals("https://app-api.service.example/no/such/path", answer.request.url().toString());
    }

    @Test
    public void unreachableAddressAnswersFailureWithTheUrlAsWritten() throws Exception {
        // The setting is unset here, so the URL goes out as written: to a port just closed.
        int port;
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            port = socket.getLocalPort();
        }
        String url = "http://127.0.0.1:" + port + "/displayImg";
        Answer answer = new Answer();

        HttpManager.getInstance().get(url, answer);
        answer.await();

        assertEquals("failure", answer.outcome);
        assertNotNull(answer.error);
        assertEquals(url, answer.request.url().toString());
    }

    @Test
    public void settingSendsToItsAddressWhileCallbackKeepsCallersUrl() throws Exception {
        startApi("http://img.example/splash.png", 3000);
        Answer answer = new Answer();

        HttpManager.getInstance().get("https://app-api.service.example/displayImg", answer);
        answer.await();

        assertEquals("GET /displayImg", api.lastRequestLine);
        assertEquals(api.base().substring("http://".length()), api.lastHeaders.getFirst("Host"));
        assertEquals("success", answer.outcome);
        assertEquals("https://app-api.service.example/displayImg", answer.request.url().toString());
        assertEquals(3000, JSON.parseObject(answer.body).getJSONObject("data").getIntValue("mile"));
    }
}
