package com.dream.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.network.error.ApiError;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class ApiClientTest extends AppTestCase {

    @Test
    public void xorCipherEncodesAndDecodesWithTheRepeatedKey() {
        ApiClient client = ApiClient.getInstance();
        assertEquals("\u0003\u0000\u0001", client.xorCipher("ABC", "B"));
        String key = new AppConfig().getAppId();
        String request = "{\"mode\":\"packages\",\"code\":\"12345678901234\"}";
        String encoded = client.xorCipher(request, key);
        assertNotEquals(request, encoded);
        assertEquals(request, client.xorCipher(encoded, key));
        assertEquals(null, client.xorCipher(null, key));
    }

    private static List<Object> post(JSONObject request) {
        List<Object> answers = new ArrayList<>();
        ApiClient.getInstance().postJsonArray(request, new ApiClient.ApiCallback() {
            @Override
            public void onLoaded(JSONArray result) {
                answers.add(result);
            }

            @Override
            public void onError(ApiError error) {
                answers.add(error);
            }
        });
        waitFor(() -> !answers.isEmpty());
        return answers;
    }

    @Test
    public void answersArraysAndHandsBackErrors() throws Exception {
        Object packages = post(new JSONObject().put("mode", "packages")).get(0);
        assertEquals(3, ((JSONArray) packages).length());

        ApiError refused = (ApiError) post(new JSONObject().put("mode", "nothing")).get(0);
        assertEquals(400, refused.getCode());
        assertTrue(new JSONObject(ApiClient.getInstance()
                .xorCipher(refused.getBody(), new AppConfig().getAppId())).has("message"));

        ApiError notAnArray = (ApiError) post(new JSONObject().put("mode", "series_details").put("series_id", 6101)).get(0);
        assertTrue(notAnArray.getDetail().length() > 0);

    }
}
