package com.ixradex.glamsome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixradex.glamsome.tasks.PostRequestTask;
import com.ixradex.glamsome.utility.ApiEndpoints;

import java.util.HashMap;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

public class PostRequestTaskTest extends AppTest {
    final String[] answer = new String[2];
    final Thread[] thread = new Thread[1];

    void post(String url, HashMap<String, Object> params) {
        new PostRequestTask(RuntimeEnvironment.getApplication()).post(url, params, new PostRequestTask.ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                answer[0] = response;
                thread[0] = Thread.currentThread();
            }

            @Override
            public void onError(String error) {
                answer[1] = error;
                thread[0] = Thread.currentThread();
            }
        });
        waitFor(() -> thread[0] != null);
    }

    @Test
    public void answerIsComputedFromTheBodyAndComesBackOnTheCallingThread() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("term", "curry");
        post(ApiEndpoints.exploreByTermUrl + "1", params);
        assertSame(Thread.currentThread(), thread[0]);
        JsonObject result = new JsonParser().parse(answer[0]).getAsJsonObject();
        assertEquals(1, result.getAsJsonArray("data").size());
        assertEquals("Coastal Curry House", result.getAsJsonArray("data").get(0).getAsJsonObject().get("label").getAsString());
    }

    @Test
    public void serverDownEndsInOnError() throws Exception {
        StandInServer.stop();
        try {
            post(ApiEndpoints.citiesUrl, null);
        } finally {
            server = StandInServer.start();
        }
        assertNull(answer[0]);
        assertNotNull(answer[1]);
    }
}
