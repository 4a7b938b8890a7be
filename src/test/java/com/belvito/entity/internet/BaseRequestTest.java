/*
 * Robolectric tests of the request body JsonObjectRequest builds from getParams(), and of the body
 * RequestUtils.uploadAvatar builds for a file. post() creates an anonymous request with null
 * listeners whose getParams() returns the given map, so only body encoding is exercised.
 */
package com.belvito.entity.internet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.android.volley.Request;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
        // LinkedHashMap keeps insertion order, and the exact body string below depends on that
        // order.
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("name", "张 三&");
        params.put("types", Arrays.asList("11", "12"));
        params.put("page", 2);
        String body = new String(post(params).getBody(), StandardCharsets.UTF_8);
        // Worked example: 张 becomes its three UTF-8 bytes %E5%BC%A0, the space becomes +, and &
        // becomes %26; the list gives two types pairs, and the integer 2 is written as text.
        assertEquals("name=%E5%BC%A0+%E4%B8%89%26&types=11&types=12&page=2", body);
        assertEquals("application/x-www-form-urlencoded; charset=UTF-8", post(params).getBodyContentType());
    }

    @Test
    public void anImageNamedWithoutExtensionIsSentWithAnEmptySuffix() throws Exception {
        // The file name has no dot, so there is no extension to take a suffix from.
        File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo");
        Files.write(image.toPath(), new byte[] {1, 2, 3});
        Request<?> upload = RequestUtils.uploadAvatar(image.getPath(), "logo", r -> { }, e -> { });
        // Splitting on & and matching the whole pair checks that suffix is present with nothing
        // after the equals sign.
        assertTrue(Arrays.asList(new String(upload.getBody(), StandardCharsets.UTF_8).split("&")).contains("suffix="));
    }

    @Test
    public void noParamsSendNoBody() {
        // A null map must give a null body rather than an empty array.
        assertNull(post(null).getBody());
    }
}
