/*
 * Starts a JDK HttpServer on a free loopback port before each test and stops it after. Its /echo
 * handler sends back the request's method, Content-Type, body and query, with status 404 for paths
 * ending in /missing.
 */
package net.braranix.videodata;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/** The app's HTTP client: a server's error status still hands back its body. */
public class HttpRequesterTest {
    private HttpServer server;
    private String base;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/echo", exchange -> {
            String body = exchange.getRequestMethod() + " " + exchange.getRequestHeaders().getFirst("Content-Type")
                    + " " + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)
                    + "\r\nquery=" + exchange.getRequestURI().getQuery();
            byte[] out = body.getBytes(StandardCharsets.UTF_8);
            // The body is sent with either status, so the test can see whether a 404's body
            // reaches the caller.
            exchange.sendResponseHeaders(exchange.getRequestURI().getPath().endsWith("/missing") ? 404 : 200, out.length);
            try (OutputStream os = exchange.getResponseBody()) { os.write(out); }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void errorStatusReturnsTheErrorBody() throws Exception {
        // A body-less GET gives a null Content-Type and an empty body; the expected text has \n
        // where the server sent \r\n, and one more at the end.
        assertEquals("GET null \nquery=null\n", new HttpRequester().request(base + "/echo/missing", "GET", null));
    }
}
