/*
 * Process-wide singleton that sends asynchronous GET and JSON POST requests on one OkHttpClient.
 * Both entry points build a Request and pass it to enqueue, which reroutes it through route and
 * reports the outcome to an HttpCallback: transport errors go to onFailure, 2xx statuses to
 * onSuccess and any other status to onError.
 */
package com.mitano.gold.net;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class HttpManager {

    /**
     * The API address setting: when this system property is set (e.g. http://127.0.0.1:8089),
     * every request goes to its scheme, host and port with its own path and query.
     */
    public static final String API_BASE_PROPERTY = "gold.api.base";

    private static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=utf-8");

    private final OkHttpClient client = new OkHttpClient();

    private HttpManager() {
    }

    public static HttpManager getInstance() {
        return InstanceHolder.instance;
    }

    public void get(String url, HttpCallback callback) {
        // GET requests carry no params, so onSuccess receives null for them.
        enqueue(new Request.Builder().url(url).get().build(), null, callback);
    }

    /**
     * params become the fastjson request body and are also handed back to onSuccess; tag is stored
     * on the request.
     */
    public void postJson(Object tag, String url, Map<String, ?> headers, Map<String, Object> params, HttpCallback callback) {
        Request.Builder builder = new Request.Builder()
                .url(url)
                .tag(tag)
                .post(RequestBody.create(JSON_TYPE, JSON.toJSONString(params)));
        if (headers != null) {
            for (Map.Entry<String, ?> header : headers.entrySet()) {
                // header() replaces any earlier value with the same name; values pass through
                // String.valueOf, so a null value is sent as the text null.
                builder.header(header.getKey(), String.valueOf(header.getValue()));
            }
        }
        enqueue(builder.build(), params, callback);
    }

    /**
     * Sends the request (to the API address setting, when set) and answers on the main thread
     * with the caller's own request.
     */
    private void enqueue(Request request, Map<String, Object> params, HttpCallback callback) {
        // OkHttp runs its callbacks on its own threads, so every answer is posted to the main
        // looper.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        client.newCall(route(request)).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mainHandler.post(() -> callback.onFailure(request, e));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body;
                try (ResponseBody responseBody = response.body()) {
                    // The body is read and closed on the OkHttp thread before posting; a missing
                    // body becomes an empty string.
                    body = responseBody == null ? "" : responseBody.string();
                }
                mainHandler.post(() -> {
                    if (response.isSuccessful()) {
                        callback.onSuccess(request, params, body);
                    } else {
                        callback.onError(request, response.code(), body);
                    }
                });
            }
        });
    }

    private static Request route(Request request) {
        // If the property is unset or is not a valid http or https URL, parsing gives null and the
        // request goes out unchanged.
        HttpUrl base = HttpUrl.parse(System.getProperty(API_BASE_PROPERTY, ""));
        if (base == null) {
            return request;
        }
        // Path and query stay as they are; a base without an explicit port takes its scheme's
        // default port, for example 80 for http.
        HttpUrl url = request.url().newBuilder()
                .scheme(base.scheme())
                .host(base.host())
                .port(base.port())
                .build();
        return request.newBuilder().url(url).build();
    }

    private static final class InstanceHolder {
        /**
         * Built only when getInstance first loads the holder class.
         */
        private static final HttpManager instance = new HttpManager();
    }
}
