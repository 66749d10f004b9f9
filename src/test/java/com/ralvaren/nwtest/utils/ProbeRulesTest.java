/*
 * Unit tests, without Robolectric, of the error rules in TestHttp and TestDownload, each run
 * against a local server that gives one fixed answer. serve starts that server and stores it so
 * stop can shut it after every test; the Date test instead writes a raw reply on a plain socket.
 */
package com.ralvaren.nwtest.utils;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.util.Map;

/** The rules by which TestHttp and TestDownload call an answer an error. */
public class ProbeRulesTest {
    private HttpServer server;

    /** A server on this machine that answers every request with the code and headers given, and a Date. */
    private String serve(int code, String... headers) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            // headers alternates name and value, as in "Location" followed by the URL; set
            // replaces any earlier value of the same name.
            for (int i = 0; i < headers.length; i += 2) {
                exchange.getResponseHeaders().set(headers[i], headers[i + 1]);
            }
            // A length of -1 sends no body.
            exchange.sendResponseHeaders(code, -1);
            exchange.close();
        });
        server.start();
        // The base URL has no trailing slash; callers add the path.
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stop() {
        if (server != null) server.stop(0);
    }

    @Test
    public void redirectToAnotherDomainIsAnError() throws Exception {
        Map<String, String> re = new TestHttp().test(serve(302, "Location", "http://www.example.com/") + "/");
        assertEquals("302", re.get("code"));
        assertEquals("302 Location mismatch location:http://www.example.com/", re.get("error"));
    }

    @Test
    public void answerWithoutDateIsAnError() throws Exception {
        // HttpServer always sends a Date, so this server answers by hand
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            // Serves one connection: it reads the request once, then replies with a status line
            // and no Date header.
            new Thread(() -> {
                try (Socket client = socket.accept()) {
                    client.getInputStream().read(new byte[4096]);
                    client.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 0\r\n\r\n".getBytes());
                } catch (IOException ignored) {
                }
            }).start();
            Map<String, String> re = new TestHttp().test("http://127.0.0.1:" + socket.getLocalPort() + "/");
            assertEquals("200", re.get("code"));
            // A missing Date is parsed as an empty string, so the error is the date parser's
            // message.
            assertEquals("Unparseable date: \"\"", re.get("error"));
        }
    }

    @Test
    public void contentTypeThatDoesNotMatchTheSuffixIsAnError() throws Exception {
        // The type is an APK's while the path ends in .zip, so the mismatch is the error.
        String url = serve(200, "Content-Type", "application/vnd.android.package-archive") + "/file.zip";
        Map<String, String> reply = new TestDownload().test(new URL(url));
        assertEquals("contentType: application/vnd.android.package-archive, fileSuffix: zip", reply.get("error"));
    }

    @Test
    public void codeOtherThan200IsAnError() throws Exception {
        Map<String, String> reply = new TestDownload().test(new URL(serve(404) + "/file.apk"));
        assertEquals("response code: 404", reply.get("error"));
    }
}
