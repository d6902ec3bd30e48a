/*
 * Exercises PostRequestTask against the test server and against a throwaway local HTTP server. The
 * helper post sends one request and records the outcome in shared arrays: the success body or
 * error text goes into answer, and the thread the callback ran on goes into thread. It then blocks
 * until a callback has fired. Tests that post more than once clear thread[0] between calls, and
 * any answer slot they check, because post's wait ends as soon as thread[0] is non-null. The
 * second test reads HttpClientHelper's static client field by reflection to compare its request
 * interceptor count across requests.
 */
package com.ixradex.glamsome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixradex.glamsome.network.HttpClientHelper;
import com.ixradex.glamsome.tasks.PostRequestTask;
import com.ixradex.glamsome.utility.ApiEndpoints;

import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.HashMap;

import org.apache.http.impl.client.DefaultHttpClient;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

public class PostRequestTaskTest extends AppTest {
    /**
     * Slot 0 holds the last success body and slot 1 the last error. Each callback writes only its
     * own slot. JUnit builds a fresh instance for every test method, so both slots start null in
     * each test.
     */
    final String[] answer = new String[2];
    /**
     * Holds the thread a callback ran on. A non-null value also marks that some callback has
     * fired, which is the condition post waits for.
     */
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
        // Returns only after either callback has run. A second post in the same test would return
        // at once unless thread[0] is first reset to null.
        waitFor(() -> thread[0] != null);
    }

    @Test
    public void answerIsComputedFromTheBodyAndComesBackOnTheCallingThread() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("term", "curry");
        post(ApiEndpoints.exploreByTermUrl + "1", params);
        // assertSame proves the callback was delivered on the test's own thread, not on a
        // background thread.
        assertSame(Thread.currentThread(), thread[0]);
        JsonObject result = new JsonParser().parse(answer[0]).getAsJsonObject();
        assertEquals(1, result.getAsJsonArray("data").size());
        assertEquals("Coastal Curry House", result.getAsJsonArray("data").get(0).getAsJsonObject().get("label").getAsString());
    }

    /** The shared client keeps no request's headers for the next one, and an answer without a body is no failure. */
    @Test
    public void requestsLeaveTheSharedClientAsItWasAndTakeAnEmptyAnswer() throws Exception {
        // The field is static, so get(null) reads it without an instance. setAccessible allows the
        // read whatever the field's access modifier.
        Field client = HttpClientHelper.class.getDeclaredField("client");
        client.setAccessible(true);
        post(ApiEndpoints.citiesUrl, null);
        // Interceptors are counted after one request and again after a second. Equal counts show
        // that a request leaves nothing behind on the shared client.
        int interceptors = ((DefaultHttpClient) client.get(null)).getRequestInterceptorCount();
        thread[0] = null;
        post(ApiEndpoints.citiesUrl, null);
        assertEquals(interceptors, ((DefaultHttpClient) client.get(null)).getRequestInterceptorCount());

        // Port 0 asks for any free port. The handler answers every path with 204, and the length
        // of -1 means no body at all.
        HttpServer empty = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        empty.createContext("/", exchange -> {
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
        });
        empty.start();
        answer[0] = null;
        thread[0] = null;
        try {
            // The port is read back from the started server, since it was chosen at bind time.
            post("http://127.0.0.1:" + empty.getAddress().getPort() + "/", null);
        } finally {
            empty.stop(0);
        }
        // post returned, so some callback ran. With both slots null, no error was reported and the
        // body delivered to onSuccess was null.
        assertNull(answer[1]);
        assertNull(answer[0]);
    }

    @Test
    public void serverDownEndsInOnError() throws Exception {
        // The shared server is stopped for this one request. The finally block restarts it and
        // stores the new instance in server, so later tests find it running even if post throws.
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
