/*
 * Checks that YouTubeHelper parses a JSON feed into video info lists by routing its HTTP traffic
 * through a local server. Before each test the server starts on a free loopback port, and the
 * http.proxyHost and http.proxyPort properties point at it. After each test the properties are
 * cleared and the server is stopped. The server records each requested URI in order, so the test
 * checks both the parsed fields and the URLs the helper builds.
 */
package br.veltaren.youtube;

import br.com.melraren.medidacerta.AppTest;
import br.veltaren.youtube.YouTubeVideoInfoList.YouTubeVideoInfo;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * The video lists read from the feed that HttpConnectionImpl fetches. The feed is served by a local
 * HTTP proxy that the JVM's http.proxyHost/http.proxyPort point at.
 */
public class YouTubeHelperTest extends AppTest {

    /**
     * One entry with two media$content URLs; its duration and view count are strings, which the
     * test expects back as ints.
     */
    private static final String FEED = "{\"feed\":{\"entry\":[{"
            + "\"title\":{\"$t\":\"Treino em casa\"},\"published\":{\"$t\":\"2014-03-02T10:00:00.000Z\"},"
            + "\"media$group\":{"
            + "\"media$player\":[{\"url\":\"http://www.youtube.com/watch?v=abc\"}],"
            + "\"media$content\":[{\"url\":\"rtsp://v1/abc\"},{\"url\":\"rtsp://v6/abc\"}],"
            + "\"media$thumbnail\":[{\"url\":\"http://i.ytimg.com/vi/abc/0.jpg\"}],"
            + "\"yt$duration\":{\"seconds\":\"95\"}},"
            + "\"yt$statistics\":{\"viewCount\":\"1234\"}}]}}";

    private HttpServer proxy;
    private final List<String> requests = new ArrayList<String>();

    @Before
    public void startProxy() throws Exception {
        // Port 0 lets the system pick a free port, and the proxy properties read the actual port
        // back from getAddress().
        proxy = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        proxy.createContext("/", exchange -> {
            // A request sent through a proxy carries the absolute URL, so the recorded string
            // includes the scheme and host.
            requests.add(exchange.getRequestURI().toString());
            byte[] body = FEED.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json; charset=UTF-8");
            // The declared length matches the bytes written, and closing the stream ends the
            // exchange.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        proxy.start();
        System.setProperty("http.proxyHost", proxy.getAddress().getAddress().getHostAddress());
        System.setProperty("http.proxyPort", String.valueOf(proxy.getAddress().getPort()));
    }

    @After
    public void stopProxy() {
        // Cleared so that later tests in the same JVM do not route through the stopped server.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        proxy.stop(0);
    }

    @Test
    public void playlistAndUploadsGiveTheVideosOfTheirFeed() throws Exception {
        List<YouTubeVideoInfo> videos = YouTubeHelper.loadPlaylistVideosList("PL123").list;
        assertEquals(1, videos.size());
        YouTubeVideoInfo v = videos.get(0);
        assertEquals("Treino em casa", v.title);
        assertEquals("2014-03-02T10:00:00.000Z", v.date);
        assertEquals("http://www.youtube.com/watch?v=abc", v.url);
        // The expected streaming URL is the second media$content entry, not the first.
        assertEquals("rtsp://v6/abc", v.urlStreamming);
        assertEquals("http://i.ytimg.com/vi/abc/0.jpg", v.thumbUrl);
        assertEquals(95, v.durationSeconds);
        assertEquals(1234, v.viewCount);

        // The server sends the same feed for every path, so the uploads list also holds one video.
        assertEquals(1, YouTubeHelper.loadUploadedVideosList("medidacerta", 5).list.size());

        // Index 0 is the playlist request and index 1 the uploads request, in the order the calls
        // above were made.
        assertEquals("http://gdata.youtube.com/feeds/api/playlists/PL123?alt=json&format=1", requests.get(0));
        assertEquals("http://gdata.youtube.com/feeds/api/users/medidacerta/uploads?alt=json&format=1"
                + "&max-results=5&hd=true&v=2", requests.get(1));
    }
}
