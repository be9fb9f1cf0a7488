package com.selrivex.api;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.selrivex.utils.AppPref;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * What the api tests share: a MockWebServer that AddonTrackApi.SERVER_URL points at during each
 * test, with the sign-in token "tok-42" stored; server addresses in the form of SERVER_URL; and
 * waiting for callbacks that a background thread posts to the main looper.
 */
public abstract class ApiTestSupport {

    protected MockWebServer server;
    private String savedServerUrl;

    @Before
    public void startServer() throws Exception {
        server = new MockWebServer();
        server.start();
        savedServerUrl = AddonTrackApi.SERVER_URL;
        AddonTrackApi.SERVER_URL = baseUrl(server);
        AppPref.initPreference(RuntimeEnvironment.getApplication());
        AppPref.putString(AppPref.PREF_USER_TOKEN, "tok-42");
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
        AddonTrackApi.SERVER_URL = savedServerUrl;
        AppPref.SETTINGS = null;
        AppPref.EDITOR = null;
    }

    /**
     * The server's address without the trailing slash, as SERVER_URL is written.
     */
    public static String baseUrl(MockWebServer server) {
        String url = server.url("/").toString();
        return url.substring(0, url.length() - 1);
    }

    /**
     * The address of a port nothing listens on any more, so a call to it is refused.
     */
    static String refusedUrl() throws IOException {
        MockWebServer closed = new MockWebServer();
        closed.start();
        String url = baseUrl(closed);
        closed.shutdown();
        return url;
    }

    /**
     * Runs the main looper until done is true; fails after 10 s.
     */
    static void await(Callable<Boolean> done) throws Exception {
        long deadline = System.currentTimeMillis() + 10000;
        while (!done.call()) {
            assertTrue("timed out waiting for the callback", System.currentTimeMillis() < deadline);
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static RecordedRequest take(MockWebServer server) throws InterruptedException {
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertNotNull("no request reached the server", request);
        return request;
    }
}
