/*
 * Turns a raw Volley network response into a JSONObject. The body is decoded with the charset
 * named in the response headers, and a cache entry is built from those headers. Failing to decode
 * the body or to parse the JSON yields a ParseError response rather than an exception.
 */
package com.belvito.entity.net;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class OMJsonObjectRequest extends BaseRequest {

	/** Default charset for JSON request. */
    protected static final String PROTOCOL_CHARSET = "utf-8";

	public OMJsonObjectRequest(int method, String url, Response.Listener listener,
			Response.ErrorListener errorListener) {
		super(method, url, listener, errorListener);
	}

	@Override
	protected Response parseNetworkResponse(NetworkResponse response) {

		Response rp;
        try {
            String jsonString = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));
            // The whole body must be one JSON object; a top-level array or plain text throws
            // JSONException.
            rp = Response.success(new JSONObject(jsonString),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
        	// Error responses are routed by Volley to the ErrorListener, not the success listener.
        	rp = Response.error(new ParseError(e));
        } catch (JSONException je) {
        	rp = Response.error(new ParseError(je));
        }
        return rp;
	}
}
