/*
 * Probes a fixed set of download URLs and reports, for each one, the host's IP, a few response
 * headers, the first bytes of the body as hex and the elapsed time. getUrls builds the URL list,
 * start turns one URL into a text report, and test does the network work that start formats. start
 * uses Utils only to look up the IP, and test returns its results as a string map that start
 * walks.
 */
package com.ralvaren.nwtest.utils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class TestDownload {

    private final String TAG = TestDownload.class.getSimpleName();
    private final Utils utils;

    public TestDownload() {
        utils = new Utils();
    }

    private final String[] DOWNLOAD_TEST_HOST = {
            "http://downcn.vendor.example",
            "http://downen.vendor.example",
    };
    private final String[] DOWNLOAD_TEST_URI = {
            "/UploadFiles/Soft/FlatApp/FlatApp_4.2.9_40029_DP82_23092162566.apk",
            "/UploadFiles/Soft/2024/12/16/H5_1EARENAULT_V30.10_DE_DP_10185114349.zip",
    };

    /**
     * Pairs every host with every path, host by host: 2 hosts and 2 paths give 4 URLs, both paths
     * of the first host coming first.
     */
    public String[] getUrls() {
        List<String> list = new ArrayList<>();
        for (String host : DOWNLOAD_TEST_HOST) {
            for (String uri : DOWNLOAD_TEST_URI) {
                list.add(host + uri);
            }
        }
        return list.toArray(new String[0]);
    }

    /**
     * Any exception that reaches this method, such as a malformed URL or a failed IP lookup, makes
     * the result null instead of a partial report.
     */
    public String start(String url) {
        StringBuilder sb = new StringBuilder();
        try {
            URL u = new URL(url);
            String host = u.getHost();
            String ip = utils.getIpAddr(url);
            sb.append("host=").append(host).append(" ").append("ip=").append(ip).append("\n");
            Map<String, String> map = test(u);
            for (String key : map.keySet()) {
                sb.append("   ");
                // A null header name is written as its bare value, with no name= prefix.
                if (key != null)
                    sb.append(key).append("=");
                sb.append(map.get(key)).append("\n");
            }
            // The mark is inserted only after the body is built, so it lands ahead of the host
            // line, and any error entry turns it into a failure mark.
            if (map.containsKey("error"))
                sb.insert(0, "❌ ");
            else
                sb.insert(0, "✅ ");
        } catch (Exception e) {
            return null;
        }
        return sb.append("\n").toString();
    }

    private final static int HTTP_TEST_CONNECTION_TIMEOUT = 8000;
    private final static int HTTP_TEST_READ_TIMEOUT = 5000;

    /**
     * The map always gets a duration entry, even after an IOException, and at most one error
     * entry, since later errors overwrite earlier ones.
     */
    public Map<String, String> test(URL url) {
        Map<String, String> reply = new HashMap<>();
        long st = System.currentTimeMillis();
        try {
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("HEAD");
            // This second call replaces HEAD, so the first request is sent as GET.
            conn.setRequestMethod("GET");
            // Redirects are not followed, so a 3xx status reaches the code check below and is
            // reported as an error.
            conn.setInstanceFollowRedirects(false);
            conn.setDefaultUseCaches(false);
            conn.setConnectTimeout(HTTP_TEST_CONNECTION_TIMEOUT);
            conn.setReadTimeout(HTTP_TEST_READ_TIMEOUT);
            conn.connect();
            int code = conn.getResponseCode();
            String[] headers = new String[]{null, "Content-Length", "Content-Type"};
            for (String header : headers) {
                reply.put(header, conn.getHeaderField(header));
            }
            // A missing Content-Type becomes an empty string, so neither type check matches it.
            String contentType = Objects.requireNonNullElse(conn.getHeaderField("Content-Type"), "");
            // Takes the last three characters of the path and query, for example apk from the
            // FlatApp path; a string shorter than three characters throws, which start turns into
            // null.
            String fileSuffix = url.getFile().substring(url.getFile().length() - 3);
            if (contentType.equals("application/vnd.android.package-archive") && !fileSuffix.equals("apk"))
                reply.put("error", "contentType: " + contentType + ", fileSuffix: " + fileSuffix);
            if (contentType.equals("application/x-zip-compressed") && !fileSuffix.equals("zip"))
                reply.put("error", "contentType: " + contentType + ", fileSuffix: " + fileSuffix);
            conn.disconnect();
            // The body is fetched only on status 200; a non-200 error replaces any type-mismatch
            // error.
            if (code == 200) {
                // Fetch only the first 21 bytes of the file and record them as hex
                conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("GET");
                // The range is inclusive, so 21 bytes are asked for, matching the buffer size; at
                // two hex digits per byte that is 42 characters.
                conn.setRequestProperty("Range", "bytes=0-20");
                conn.setInstanceFollowRedirects(false);
                conn.setDefaultUseCaches(false);
                conn.setConnectTimeout(HTTP_TEST_CONNECTION_TIMEOUT);
                conn.setReadTimeout(HTTP_TEST_READ_TIMEOUT);
                conn.connect();
                StringBuilder hex = new StringBuilder();
                try (InputStream is = conn.getInputStream()) {
                    byte[] buffer = new byte[21];
                    int bytes;
                    // The loop reads until end of stream, so a server that ignores the range has
                    // its whole body dumped in hex.
                    while ((bytes = is.read(buffer)) != -1) {
                        for (int i = 0; i < bytes; i++) {
                            hex.append(String.format("%02X", buffer[i]));
                        }
                    }
                }
                reply.put("Content-Hex", hex.toString());
            } else {
                reply.put("error", "response code: " + code);
            }
        } catch (IOException e) {
            reply.put("error", e.getMessage());
        }
        // The time is in milliseconds and covers both requests.
        reply.put("duration", String.valueOf(System.currentTimeMillis() - st));
        return reply;
    }

}
