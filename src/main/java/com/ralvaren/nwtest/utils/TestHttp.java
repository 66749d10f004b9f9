/*
 * Checks plain HTTP reachability of a fixed list of hosts and formats each outcome as one log
 * line. getUrls gives the URLs to test, start runs test on one of them and turns its result map
 * into the line, and test does the work. test resolves the host's IP, sends a GET without
 * following redirects, and records status code, server Date and elapsed time. It also flags a
 * redirect that leaves the original root domain. Failures are stored under the key error rather
 * than thrown, and start uses that key to pick the failure or success prefix.
 */
package com.ralvaren.nwtest.utils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

public class TestHttp {
    private final String TAG = TestHttp.class.getSimpleName();
    private final Utils utils = new Utils();
    private final String[] HTTP_TEST_3RD = new String[]{
            "http://www.bing.com",
            "http://223.5.5.5",
    };
    /**
     * Shared path and query appended to each vendor host below.
     */
    private final String HTTP_TEST_OBDSTAR_URI = "VendorApi/NetworkTests.ashx?productsn=" + "888888888880" + "&devicetype=" + "nwtest";
    private final String[] HTTP_TEST_OBDSTAR = new String[]{
            "http://main.vendor.example/" + HTTP_TEST_OBDSTAR_URI,
            "http://sub.vendor.example/" + HTTP_TEST_OBDSTAR_URI,
            "http://diagcn.vendor.example/" + HTTP_TEST_OBDSTAR_URI,
            "http://diagen.vendor.example/" + HTTP_TEST_OBDSTAR_URI,
            "http://downcn.vendor.example/" + HTTP_TEST_OBDSTAR_URI,
            "http://downen.vendor.example/" + HTTP_TEST_OBDSTAR_URI,
            "http://downde.vendor.example/" + HTTP_TEST_OBDSTAR_URI,
            "http://netoss.vendor.example:5229/" + HTTP_TEST_OBDSTAR_URI,
    };

    /**
     * Timeouts in milliseconds: up to 8 s to connect and 5 s to wait on a read.
     */
    private final static int HTTP_TEST_CONNECTION_TIMEOUT = 8000;
    private final static int HTTP_TEST_READ_TIMEOUT = 5000;

    /**
     * Concatenates both lists into a fresh array, third-party first: 2 + 8 = 10 URLs, with vendor
     * entries at indices 2 to 9.
     */
    public String[] getUrls() {
        String[] uriList = new String[HTTP_TEST_3RD.length + HTTP_TEST_OBDSTAR.length];
        System.arraycopy(HTTP_TEST_3RD, 0, uriList, 0, HTTP_TEST_3RD.length);
        System.arraycopy(HTTP_TEST_OBDSTAR, 0, uriList, HTTP_TEST_3RD.length, HTTP_TEST_OBDSTAR.length);
        return uriList;
    }

    public String start(String uri) {
        Map<String, String> re = this.test(uri);
        // 生成打印日志
        StringBuilder sb = new StringBuilder();
        sb.append("host=").append(utils.padRight(Objects.requireNonNull(re.get("host")), 18, ' '));
        sb.append(" ip=").append(re.get("ip") != null ? utils.padRight(Objects.requireNonNull(re.get("ip")), 15, ' ') : "null");
        // code and time print as null when absent, e.g. after a connect failure.
        sb.append(" code=").append(re.get("code"));
        sb.append(" time=").append(re.get("time"));
        sb.append(" duration=").append(re.get("duration"));
        sb.append(" ");
        // The error goes on its own indented line, and insert(0) places the status mark before
        // host=.
        if (re.containsKey("error")) {
            sb.insert(0, "❌ ");
            sb.append("\n   error=").append(re.get("error")).append(" ");
        } else {
            sb.insert(0, "✅ ");
        }
        sb.append("\n");
        return sb.toString();
    }

    /**
     * Fills host, ip, code, time, location and error as each becomes known. duration is always
     * set: milliseconds around the whole call, DNS lookup included.
     */
    public Map<String, String> test(String uri) {
        Map<String, String> re = new HashMap<>();
        long start = System.currentTimeMillis();
        HttpURLConnection connection = null;
        try {
            URL url = new URL(uri);
            String host = url.getHost();
            // A failed lookup yields null here, but the request is still attempted.
            String ipAddr = utils.getIpAddr(uri);
            re.put("host", host);
            re.put("ip", ipAddr);

            // Redirects are left unfollowed, so a 3xx status and its Location header can be
            // checked directly below.
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("GET");
            connection.setInstanceFollowRedirects(false); // 禁用重定向
            connection.setDefaultUseCaches(false);
            connection.setConnectTimeout(HTTP_TEST_CONNECTION_TIMEOUT);
            connection.setReadTimeout(HTTP_TEST_READ_TIMEOUT);
            connection.connect();

            // 获取响应代码
            int code = connection.getResponseCode();
            re.put("code", String.valueOf(code));

            // 获取响应时间
            String date = connection.getHeaderField("Date");
            // Locale.US lets English day and month names in the Date header parse under any device
            // locale. A missing or unparseable Date header is a ParseException, which skips the
            // redirect check and records only the error.
            DateFormat dateFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.US);
            Date serverTime = dateFormat.parse(date == null ? "" : date);
            // time is stored as UTC in ISO form through Utils.formatTime.
            re.put("time", utils.formatTime(serverTime));

            // 检查302重定向
            if (code > 300 && code < 400) {
                String location = connection.getHeaderField("Location");
                re.put("location", location);
                // 检查重定向地址
                String domain = utils.getDomain(uri);
                String resolvedDomain = utils.getDomain(location);
                // Compares the last two host labels: main.vendor.example redirecting anywhere
                // under vendor.example passes, but any other domain records an error while the
                // status code is kept.
                if (!domain.equals(resolvedDomain)) {
                    re.put("error", "302 Location mismatch location:" + location);
                }
            }

        } catch (IOException | ParseException e) {
            // The message overwrites any earlier error, and fields already stored stay in the map.
            re.put("error", e.getMessage());
        } finally {
            // Runs on both success and failure, so each connection is released.
            if (connection != null) connection.disconnect();
        }
        long end = System.currentTimeMillis();
        re.put("duration", String.valueOf(end - start));
        return re;
    }
}
