/*
 * Helpers that gather device, package and network facts for the diagnostics screen and format
 * values for its log lines. The package name and version lookups feed the Sentry release name.
 * getSystemInfo also sets Sentry tags and the Sentry user id from the same properties it prints.
 * Several lookups catch their failures and return null instead of throwing.
 */
package com.ralvaren.nwtest.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import io.sentry.Sentry;
import io.sentry.protocol.User;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class Utils {
    private final String TAG = Utils.class.getSimpleName();

    // 获取包名
    public String getPackageName(Context context) {
        String packageName = null;
        try {
            // Flags 0 asks for basic package data only; on NameNotFoundException the method
            // returns null.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            packageName = packageInfo.packageName;
        } catch (PackageManager.NameNotFoundException e) {
            // 未找到时返回 null
        }
        return packageName;
    }

    // 获取版本号 ${versionName}.${versionCode}
    public String getPackageVersion(Context context) {
        String packageVersion = null;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // e.g. versionName 1.2 and versionCode 5 give 1.2.5; versionCode is the deprecated int
            // field.
            packageVersion = packageInfo.versionName + "." + packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // 未找到时返回 null
        }
        return packageVersion;
    }

    /**
     * Pads on the right only up to length, so a longer string comes back unchanged and null stays
     * null.
     */
    public String padRight(String s, int length, char pad) {
        if (s == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(s);
        while (sb.length() < length) {
            sb.append(pad);
        }
        return sb.toString();
    }

    public String formatTime(Date date) {
        // Always renders in UTC with a literal Z appended, whatever the device time zone. A new
        // formatter per call means the concurrent test threads never share one SimpleDateFormat,
        // which is not thread-safe.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        return sdf.format(date) + "Z";
    }

    // 获取根域名
    public String getDomain(String url) {
        try {
            URL obj = new URL(url);
            String host = obj.getHost();
            String[] labels = host.split("\\.");
            return labels[labels.length - 2] + "." + labels[labels.length - 1];
        } catch (Exception e) {
            return null;
        }
    }

    // 获取IP
    public String getIpAddr(String url) {
        // InetAddress may block on DNS. An IP literal resolves to itself, and any failure returns
        // null.
        try {
            URL obj = new URL(url);
            String hostname = obj.getHost();
            InetAddress addr = InetAddress.getByName(hostname);
            return addr.getHostAddress();
        } catch (Exception e) {
            return null;
        }
    }

    //获取系统信息
    public String getSystemInfo() {
        // buildVersion, buildId and both serials are printed only when non-empty, while
        // manufacturer and model are printed as returned, even if null.
        String manufacturer = SystemProps.get("ro.product.manufacturer");
        String model = SystemProps.get("ro.product.model");
        String buildVersion = SystemProps.get("ro.product.version");
        String buildId = SystemProps.get("ro.build.display.id");
        String systemSerialNumber = SystemProps.get("ro.serialno");
        String vciSn = getVciSnByDirectory();
        String country = Locale.getDefault().getCountry();
        String language = Locale.getDefault().getLanguage();
        // The user id grows as manufacturer-model, then gains -serial and -vciSn when each is
        // present, e.g. A-B-123-456 with both.
        String userId = manufacturer + "-" + model;
        StringBuilder sb = new StringBuilder();
        sb.append("   \uD83D\uDD39manufacturer=").append(manufacturer);
        sb.append(" model=").append(model).append(" ");
        // These four tags are set before the emptiness checks, so blank build values are still
        // sent; the serial tags are set only when present.
        Sentry.setTag("os.buildVersion", buildVersion);
        Sentry.setTag("os.buildId", buildId);
        Sentry.setTag("os.country", country);
        Sentry.setTag("os.language", language);
        if (buildVersion != null && !buildVersion.isEmpty()) {
            sb.append("version=").append(buildVersion).append(" ");
        }
        if (buildId != null && !buildId.isEmpty()) {
            sb.append("buildId=").append(buildId).append(" ");
        }
        if (systemSerialNumber != null && !systemSerialNumber.isEmpty()) {
            userId = userId + "-" + systemSerialNumber;
            Sentry.setTag("os.sn", systemSerialNumber);
            sb.append("sn=").append(systemSerialNumber).append(" ");
        }
        if (vciSn != null && !vciSn.isEmpty()) {
            userId = userId + "-" + vciSn;
            Sentry.setTag("vci.sn", vciSn);
            sb.append("\n   \uD83D\uDD39vciSN=").append(vciSn).append(" ");
        }
        // The time line uses UTC through formatTime, while tz shows the device's default zone ID.
        sb.append("\n   \uD83D\uDD39country=").append(country).append(" language=").append(language)
                .append(" \n   \uD83D\uDD39time=").append(formatTime(new Date())).append(" tz=").append(TimeZone.getDefault().getID())
                .append("\n");
        // 追踪记录用户信息
        final User user = new User();
        user.setId(userId);
        // Set on Sentry's scope, so events sent afterwards carry this user id.
        Sentry.setUser(user);
        return sb.toString();
    }

    // 获取VCI 编号
    public String getVciSnByDirectory() {
        // Looks in the DP folder at the external storage root; listFiles returns null when it is
        // missing or cannot be read.
        File folder = new File(Environment.getExternalStorageDirectory(), "DP");
        File[] files = folder.listFiles();
        if (files == null) {
            return null;
        }

        String sn = null;
        // Takes the first directory whose name is exactly 12 digits. listFiles has no defined
        // order, so with several matches the one chosen is not fixed.
        for (File f : files) {
            String dn = f.getName();
            if (f.isDirectory() && (dn.length() == 12) && TextUtils.isDigitsOnly(dn)) {
                sn = dn;
                break;
            }
        }
        return sn;
    }

    public String getPackageInfo(Context con) {
        StringBuilder sb = new StringBuilder();
        // Keeps packages whose name contains any of three fixed substrings, one line each; returns
        // an empty string when none match.
        List<PackageInfo> packages = con.getPackageManager().getInstalledPackages(PackageManager.GET_ACTIVITIES);
        for (PackageInfo pi : packages) {
            String packageName = pi.packageName;
            if (packageName.contains("obdstar") || packageName.contains("quicksupport") || packageName.contains("anydesk")) {
                sb.append("   \uD83D\uDD39package=").append(pi.packageName);
                sb.append(" version=").append(pi.versionName).append("\n");
            }
        }
        return sb.toString();
    }

    // 获取网络类型
    public String getNetworkType(Context con) {
        // Uses the older NetworkInfo type check, so cellular or VPN maps to Other and no active
        // network maps to None.
        ConnectivityManager cm = (ConnectivityManager) con.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        if (ni != null) {
            int type = ni.getType();
            if (type == ConnectivityManager.TYPE_WIFI) {
                return "WiFi";
            } else if (type == ConnectivityManager.TYPE_ETHERNET) {
                return "ETHERNET";
            } else {
                return "Other";
            }
        } else {
            return "None";
        }
    }

    // 获取公网IP
    public String getClientIpAddress() {
        try {
            // Fetches a fixed public endpoint and returns its body as-is, with lines joined and no
            // separator.
            URL url = new URL("http://r.inews.qq.com/api/ip2city");
            HttpURLConnection con = (HttpURLConnection) url.openConnection();
            con.setRequestMethod("GET");
            // 3 s each for connect and read bound how long initView's network thread waits.
            con.setConnectTimeout(3000);
            con.setReadTimeout(3000);
            con.connect();

            int responseCode = con.getResponseCode();
            // Only 200 counts; any other status, or any exception, is logged and returns null.
            if (responseCode == HttpURLConnection.HTTP_OK) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(con.getInputStream()));

                String inputLine;
                StringBuilder response = new StringBuilder();
                while ((inputLine = reader.readLine()) != null) {
                    response.append(inputLine);
                }

                reader.close();
                return response.toString();
            } else {
                Log.e(TAG, "Failed to get city info: " + responseCode);
                return null;
            }
        } catch (Exception e) {
            Log.e(TAG, "Error getting city info: " + e.getMessage());
            return null;
        }
    }
}
