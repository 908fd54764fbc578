package com.mitano.gold.net;

import java.util.Map;

import okhttp3.Request;

/**
 * HttpManager's answers, on the main thread, with the caller's own request and params.
 */
public interface HttpCallback {

    void onSuccess(Request request, Map<String, Object> params, String body);

    void onError(Request request, int code, String body);

    void onFailure(Request request, Throwable t);
}
