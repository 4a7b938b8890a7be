package com.belvito.entity.internet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.android.volley.Request;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaseRequestTest {

    private static JsonObjectRequest post(final Map<String, Object> params) {
        return new JsonObjectRequest(Request.Method.POST, "http://www.recruit.example:8099/x", null, null) {
            @Override
            protected Map<String, Object> getParams() {
                return params;
            }
        };
    }

    @Test
    public void formBodyIsUtf8EncodedWithListsAsRepeatedKeys() {
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("name", "张 三&");
        params.put("types", Arrays.asList("11", "12"));
        params.put("page", 2);
        String body = new String(post(params).getBody(), StandardCharsets.UTF_8);
        assertEquals("name=%E5%BC%A0+%E4%B8%89%26&types=11&types=12&page=2", body);
        assertEquals("application/x-www-form-urlencoded; charset=UTF-8", post(params).getBodyContentType());
    }

    @Test
    public void noParamsSendNoBody() {
        assertNull(post(null).getBody());
    }
}
