/*
 * Runs MyAdsManager against a local HTTP server built from a temporary tab-separated file of ad
 * units and JSON ads. The http.proxy properties route the manager's plain-HTTP requests to that
 * server, so its host name never has to resolve. Results arrive through callbacks posted to the
 * paused main looper, which the helper runs while it waits.
 */
package com.dorrilix.protestantmusic;

import android.os.Looper;

import com.dorrilix.protestantmusic.Managers.MyAdsManager;
import com.dorrilix.protestantmusic.Models.MyAds;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import adserver.AdServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** MyAdsManager against the ad server stand-in, reached through the HTTP proxy setting. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    private HttpServer server;
    /**
     * Built from the Robolectric application once per test instance, and JUnit creates a new
     * instance for each test.
     */
    private final MyAdsManager manager = new MyAdsManager(RuntimeEnvironment.getApplication());

    @Before
    public void startServer() throws Exception {
        Path data = Files.createTempFile("ads", ".tsv");
        // Each line is a unit name, a tab and the ad JSON: a full ad, one with an empty
        // gallery_id, and one without an id.
        Files.write(data, Arrays.asList(
                "hymns\t{\"id\": 42, \"title\": \"Hymn book\", \"description\": \"Every hymn\", \"link_url\": \"https://example.org/h\", \"open_type\": \"1\", \"status\": \"1\", \"priority\": \"2\", \"gallery_id\": \"7\", \"gallery\": {\"id\": 7, \"img_url\": \"/i.png\", \"thumbnail_url\": \"/t.png\"}}",
                "plain\t{\"id\": 5, \"title\": \"Verse\", \"gallery_id\": \"\", \"gallery\": {\"id\": 1, \"img_url\": \"/i.png\", \"thumbnail_url\": \"/t.png\"}}",
                "broken\t{\"title\": \"No id\"}"));
        // Port 0 lets the system pick a free port, which is read back below for the proxy setting.
        server = AdServer.start(0, data);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    @After
    public void stopServer() {
        server.stop(0);
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    /** The loaded ad, or the failure message as a String. */
    private Object getAds(String unit) throws InterruptedException {
        final Object[] answer = new Object[1];
        manager.getAds(new MyAds.MyAdsListener() {
            public void onAdLoaded(MyAds ads) {
                answer[0] = ads;
            }

            public void onFailed(String error) {
                // String.valueOf turns a null message into "null", so a failure always ends the
                // wait.
                answer[0] = String.valueOf(error);
            }
        }, unit);
        // Up to 500 rounds of 10 ms, about five seconds. Each round runs the callbacks posted to
        // the main looper, and null is returned if none arrived.
        for (int i = 0; i < 500 && answer[0] == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return answer[0];
    }

    @Test
    public void getAdsLoadsAnAdOfTheUnit() throws Exception {
        MyAds ad = (MyAds) getAds("hymns");
        assertEquals("42", ad.getId());
        assertEquals("Hymn book", ad.getTitle());
        assertEquals("Every hymn", ad.getDescription());
        assertEquals("https://example.org/h", ad.getLink_url());
        assertEquals("1", ad.getType());
        assertEquals("1", ad.getStatus());
        assertEquals("2", ad.getPriority());
        assertEquals(7, ad.getGallery().getId());
        // Relative image paths are expected back with the ad server's host in front.
        assertEquals("http://api.adserver.example/i.png", ad.getGallery().getImg_url());
        assertEquals("http://api.adserver.example/t.png", ad.getGallery().getThumbnail_url());
    }

    @Test
    public void getAdsFailsWithoutAdsIdOrServer() throws Exception {
        assertNull(((MyAds) getAds("plain")).getGallery());
        // A unit missing from the file yields the no-data message, and an ad without an id yields
        // some failure text.
        assertEquals("No Data From Server", getAds("none"));
        assertTrue(getAds("broken") instanceof String);
        // With the server stopped, the proxy refuses connections and the request fails.
        server.stop(0);
        assertTrue(getAds("hymns") instanceof String);
    }

    @Test
    public void logAdClickReachesTheServer() throws Exception {
        AdServer.CLICKS.clear();
        manager.logAdClick("42", "hymns");
        // Only waits and does not idle the looper, because the click is expected to reach the
        // server without any main-thread callback.
        for (int i = 0; i < 500 && AdServer.CLICKS.isEmpty(); i++) {
            Thread.sleep(10);
        }
        assertEquals(Arrays.asList("hymns 42"), AdServer.CLICKS);
    }
}
