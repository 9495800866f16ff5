/*
 * Thin asynchronous GET and POST wrappers over one shared OkHttpClient.
 */
package cn.norrovia.utils;

import java.util.Map;

import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * 基于 OkHttp 的异步 GET/POST，回调在 OkHttp 的工作线程上执行。
 */
public class HttpUtil {
    /**
     * Sharing one client lets every call reuse the same connection pool and dispatcher.
     */
    private static final OkHttpClient client = new OkHttpClient();

    public static void get(String url, Map<String, String> headers, Callback callback) {
        // Headers.of needs a non-null map, so pass an empty map when there are no headers; enqueue
        // returns at once, and the callback later gets the response or the failure.
        client.newCall(new Request.Builder().url(url).headers(Headers.of(headers)).build()).enqueue(callback);
    }

    public static void post(String url, Map<String, String> headers, RequestBody body, Callback callback) {
        client.newCall(new Request.Builder().url(url).headers(Headers.of(headers)).post(body).build()).enqueue(callback);
    }

    public static RequestBody createRequestBody(byte[] data) {
        return RequestBody.create(data, MediaType.get("application/octet-stream"));
    }
}
