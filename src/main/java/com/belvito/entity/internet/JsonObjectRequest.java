/*
 * Decodes the raw response bytes to a String using the charset named in the Content-Type header
 * and hands that text to the listener without parsing it; the form body and error handling come
 * from the base class.
 */
package com.belvito.entity.internet;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;

/**
 * 返回响应正文字符串的请求, 由调用方自行解析 JSON 对象或数组
 */
public class JsonObjectRequest extends BaseRequest<String> {

    public JsonObjectRequest(int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        try {
            // Without a charset in Content-Type the body is read as UTF-8, the server's encoding.
            String body = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
            // parseCacheHeaders builds Volley's cache entry from the response headers, so any
            // cached copy follows the server's caching headers.
            return Response.success(body, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            // An unknown charset named by the server becomes a ParseError, which disposeErrorCode
            // reports as a parse failure.
            return Response.error(new ParseError(e));
        }
    }
}
