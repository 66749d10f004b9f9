/*
 * Stand-in for the servers that the app probes, which can't be reached here. The JVM's
 * http.proxyHost and http.proxyPort send every http:// request to it, so it reads the absolute URL
 * of each request line and answers for the app's hosts:
 * - /VendorApi/NetworkTests.ashx on *.vendor.example: 200, reporting productsn and devicetype;
 * - other paths on *.vendor.example: the files under stubs/www, with Range honoured;
 * - /api/ip2city on r.inews.qq.com: the caller's address as this server saw it, as JSON;
 * - the bare host of www.bing.com and 223.5.5.5: a redirect to https:// on the same host;
 * - anything else: 404. Every answer has a Date header.
 */
package com.ralvaren.nwtest;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public final class StandInServer {
    private static final Path FILES = Paths.get("stubs/www");
    private static ServerSocket serverSocket;

    private StandInServer() {
    }

    /** Starts the server once, on this machine at the port that http.proxyPort names. */
    public static synchronized void start() throws IOException {
        if (serverSocket != null) {
            return;
        }
        serverSocket = new ServerSocket(Integer.getInteger("http.proxyPort"), 50, InetAddress.getLoopbackAddress());
        Thread acceptor = new Thread(() -> {
            while (true) {
                try {
                    Socket socket = serverSocket.accept();
                    new Thread(() -> serve(socket)).start();
                } catch (IOException e) {
                    return;
                }
            }
        });
        acceptor.setDaemon(true);
        acceptor.start();
    }

    private static void serve(Socket socket) {
        try (socket) {
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.ISO_8859_1));
            // Only the target of the request line is used and the method is ignored, so a HEAD
            // request is answered with a body, unlike a standard HTTP server, which sends none to
            // HEAD.
            String[] requestLine = in.readLine().split(" ");
            String range = null;
            for (String line = in.readLine(); line != null && !line.isEmpty(); line = in.readLine()) {
                if (line.toLowerCase(Locale.ROOT).startsWith("range:")) {
                    range = line.substring(6).trim();
                }
            }
            URI uri = URI.create(requestLine[1]);
            String host = String.valueOf(uri.getHost());
            String path = uri.getPath() == null ? "" : uri.getPath();
            Path file = FILES.resolve("." + path);
            OutputStream out = socket.getOutputStream();
            Map<String, String> headers = new LinkedHashMap<>();
            if ((host.equals("www.bing.com") || host.equals("223.5.5.5")) && (path.isEmpty() || path.equals("/"))) {
                headers.put("Location", "https://" + host + "/");
                respond(out, "301 Moved Permanently", headers, new byte[0]);
            } else if (host.equals("r.inews.qq.com") && path.equals("/api/ip2city")) {
                String body = "{\"ip\":\"" + socket.getInetAddress().getHostAddress() + "\"}";
                headers.put("Content-Type", "application/json");
                respond(out, "200 OK", headers, body.getBytes(StandardCharsets.UTF_8));
            } else if (host.endsWith(".vendor.example") && path.equals("/VendorApi/NetworkTests.ashx")) {
                Map<String, String> query = new LinkedHashMap<>();
                for (String pair : String.valueOf(uri.getQuery()).split("&")) {
                    String[] kv = pair.split("=", 2);
                    query.put(kv[0], kv.length > 1 ? kv[1] : "");
                }
                String body = "OK productsn=" + query.get("productsn") + " devicetype=" + query.get("devicetype");
                headers.put("Content-Type", "text/plain");
                respond(out, "200 OK", headers, body.getBytes(StandardCharsets.UTF_8));
            } else if (host.endsWith(".vendor.example") && Files.isRegularFile(file)) {
                serveFile(out, file, range, headers);
            } else {
                respond(out, "404 Not Found", headers, new byte[0]);
            }
        } catch (IOException | RuntimeException e) {
            // The client went away or sent no request line: nothing to answer
        }
    }

    private static void serveFile(OutputStream out, Path file, String range, Map<String, String> headers) throws IOException {
        String name = file.getFileName().toString();
        headers.put("Content-Type", name.endsWith(".apk") ? "application/vnd.android.package-archive"
                : name.endsWith(".zip") ? "application/x-zip-compressed" : "application/octet-stream");
        byte[] data = Files.readAllBytes(file);
        if (range == null || !range.startsWith("bytes=")) {
            respond(out, "200 OK", headers, data);
            return;
        }
        // bytes=a-b, b inclusive; a missing b means to the end
        String[] bounds = range.substring(6).split("-", 2);
        // Only bytes=a-b and bytes=a- are read. A suffix range such as bytes=-500, or a list of
        // ranges, both defined by HTTP, throws here and the connection closes unanswered. A start
        // at or past the file's end does not get the 416 a standard server sends.
        int from = Integer.parseInt(bounds[0]);
        int to = bounds[1].isEmpty() ? data.length - 1 : Math.min(Integer.parseInt(bounds[1]), data.length - 1);
        headers.put("Content-Range", "bytes " + from + "-" + to + "/" + data.length);
        respond(out, "206 Partial Content", headers, Arrays.copyOfRange(data, from, to + 1));
    }

    private static void respond(OutputStream out, String status, Map<String, String> headers, byte[] body) throws IOException {
        SimpleDateFormat date = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        date.setTimeZone(TimeZone.getTimeZone("GMT"));
        StringBuilder head = new StringBuilder("HTTP/1.1 ").append(status).append("\r\n");
        head.append("Date: ").append(date.format(new Date())).append("\r\n");
        for (Map.Entry<String, String> header : headers.entrySet()) {
            head.append(header.getKey()).append(": ").append(header.getValue()).append("\r\n");
        }
        head.append("Content-Length: ").append(body.length).append("\r\nConnection: close\r\n\r\n");
        out.write(head.toString().getBytes(StandardCharsets.ISO_8859_1));
        out.write(body);
        out.flush();
    }
}
