package com.zennonex.targetone.VolleyAPIs;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Sends a JSON body with the given headers and delivers only the HTTP status code, as an Integer.
 */
public class ServerStatusRequestObject extends Request<Integer> {
    private final Map<String, String> headers;
    private final String body;
    private final Response.Listener<Integer> listener;

    public ServerStatusRequestObject(int method, String url, Map<String, String> headers, String body,
                                     Response.Listener<Integer> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.headers = headers;
        this.body = body;
        this.listener = listener;
    }

    @Override
    public Map<String, String> getHeaders() {
        return headers;
    }

    @Override
    public String getBodyContentType() {
        return "application/json; charset=utf-8";
    }

    @Override
    public byte[] getBody() {
        return body == null ? null : body.getBytes(StandardCharsets.UTF_8);
    }

    @Override
    protected Response<Integer> parseNetworkResponse(NetworkResponse response) {
        return Response.success(response.statusCode, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(Integer statusCode) {
        listener.onResponse(statusCode);
    }
}
