/*
 * Builds a Volley request that sends the map from getParams as a UTF-8 form-urlencoded body and
 * passes the parsed result to a typed listener. Subclasses supply parseNetworkResponse; Volley
 * then calls deliverResponse, which casts the parsed object to T and hands it on. The static
 * disposeErrorCode methods map each VolleyError subclass to a toast message and can be called from
 * any error listener.
 */
package com.belvito.entity.internet;

import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.belvito.entity.utils.ToastUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

/**
 * 请求基类: 以表单提交 getParams() 的参数, 把结果交给 Listener
 */
public abstract class BaseRequest<T> extends Request {

    /**
     * One constant drives the Content-Type charset and the encoding of keys, values and body
     * bytes, so the declared charset matches the bytes sent.
     */
    private static final String PARAMS_ENCODING = "UTF-8";

    private final Response.Listener<T> listener;

    public BaseRequest(int method, String url, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.listener = listener;
    }

    /**
     * 请求参数, 值为 List 时按同名参数逐个提交; 返回 null 时不带请求体
     */
    protected Map<String, Object> getParams() {
        return null;
    }

    @Override
    public String getBodyContentType() {
        return "application/x-www-form-urlencoded; charset=" + PARAMS_ENCODING;
    }

    @Override
    public byte[] getBody() {
        Map<String, Object> params = getParams();
        // A null map and an empty map both return null, so Volley sends the request with no body
        // bytes.
        if (params == null || params.isEmpty()) {
            return null;
        }
        StringBuilder body = new StringBuilder();
        try {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                // A List value repeats its key once per element, e.g. tag mapped to [a, b] becomes
                // tag=a&tag=b; an empty list adds nothing for that key.
                if (entry.getValue() instanceof List) {
                    for (Object value : (List<?>) entry.getValue()) {
                        appendParam(body, entry.getKey(), value);
                    }
                } else {
                    appendParam(body, entry.getKey(), entry.getValue());
                }
            }
            return body.toString().getBytes(PARAMS_ENCODING);
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support, so this branch is not expected
            // to run; getBody cannot declare the checked exception, so it is rethrown unchecked.
            throw new RuntimeException("Encoding not supported: " + PARAMS_ENCODING, e);
        }
    }

    private static void appendParam(StringBuilder body, String key, Object value) throws UnsupportedEncodingException {
        // The ampersand goes only between pairs, so the body never starts or ends with a
        // separator.
        if (body.length() > 0) {
            body.append('&');
        }
        body.append(URLEncoder.encode(key, PARAMS_ENCODING));
        body.append('=');
        // URLEncoder turns a space into a plus sign, so name "a b" becomes name=a+b;
        // String.valueOf sends a null value as the text null, not as an empty value.
        body.append(URLEncoder.encode(String.valueOf(value), PARAMS_ENCODING));
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void deliverResponse(Object response) {
        // The cast is unchecked because of erasure: if a subclass parses to something other than
        // T, nothing fails here, and the error only shows up where the listener uses the value.
        listener.onResponse((T) response);
    }

    /**
     * 统一处理请求错误, 提示用户
     */
    public static void disposeErrorCode(VolleyError error, Context context) {
        // Same as the three-argument form with hasErrorView false, so network and timeout failures
        // always show a toast.
        disposeErrorCode(error, context, false);
    }

    /**
     * @param hasErrorView 页面已显示自己的网络错误视图时为 true, 此时网络不通不再提示
     */
    public static void disposeErrorCode(VolleyError error, Context context, boolean hasErrorView) {
        // Logging comes before the null check, so the error is recorded even when no toast can be
        // shown.
        Log.e("fsw----requestError", String.valueOf(error));
        // A fragment's getActivity() is null once it is detached; there is nothing to show then.
        if (context == null) {
            return;
        }
        // The first matching branch wins. NoConnectionError, which extends NetworkError in Volley,
        // takes the network branch, and the final else covers any other VolleyError as well as a
        // null error.
        if (error instanceof AuthFailureError) {
            ToastUtils.show(context, "登录已失效, 请重新登录");
        } else if (error instanceof ServerError) {
            // The message includes the HTTP status from the response, e.g. a 502 reply shows 502
            // in the brackets.
            ToastUtils.show(context, "服务器异常(" + error.networkResponse.statusCode + "), 请稍后再试");
        } else if (error instanceof NetworkError || error instanceof TimeoutError) {
            if (!hasErrorView) {
                ToastUtils.show(context, "网络连接失败, 请检查网络");
            }
        } else if (error instanceof ParseError) {
            ToastUtils.show(context, "数据解析失败");
        } else {
            ToastUtils.show(context, "请求失败, 请稍后再试");
        }
    }
}
