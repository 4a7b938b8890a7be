/*
 * Fixes the generic base request's result type to JSONObject and adds nothing else, so each
 * subclass must still parse the response into a JSONObject.
 */
package com.belvito.entity.net;

import com.android.volley.Response;

import org.json.JSONObject;

/**
 * 旧接口请求基类: 表单提交参数, 结果为 JSONObject
 */
public abstract class BaseRequest extends com.belvito.entity.internet.BaseRequest<JSONObject> {

    public BaseRequest(int method, String url, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
    }
}
