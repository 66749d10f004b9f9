package com.ralvaren.nwtest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.text.Editable;
import android.text.style.ForegroundColorSpan;
import android.widget.EditText;

import androidx.core.content.ContextCompat;

import com.ralvaren.nwtest.utils.TestDownload;
import com.ralvaren.nwtest.utils.TestHttp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void launchShowsSystemPackageAndNetworkInfo() throws Exception {
        // A folder under DP named by twelve digits is what the system block reports as vciSN;
        // UtilsTest covers which names count.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "DP/123456789012").mkdirs());
        // The three named packages must each be listed with their version while com.example.other
        // must not, so the package block names only certain packages rather than every installed
        // one.
        for (String name : new String[]{"com.obdstar.x431", "com.anydesk.anydeskandroid", "com.teamviewer.quicksupport.market", "com.example.other"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = name;
            info.versionName = "2.1";
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        }
        String text = Start.text(Start.launch());
        assertTrue(text, text.contains("✳️ System info: \n   🔹manufacturer=robolectric model=robolectric "));
        assertTrue(text, text.contains("🔹vciSN=123456789012 \n   🔹country=US language=en \n   🔹time="));
        assertTrue(text, text.contains(" tz="));
        assertTrue(text, text.contains("🔹package=com.obdstar.x431 version=2.1\n"));
        assertTrue(text, text.contains("🔹package=com.anydesk.anydeskandroid version=2.1\n"));
        assertTrue(text, text.contains("🔹package=com.teamviewer.quicksupport.market version=2.1\n"));
        assertFalse(text, text.contains("com.example.other"));
        assertTrue(text, text.contains("✳️ Network info: \n   🔹type=Other\n   🔹addr={\"ip\":\"127.0.0.1\"}\n"));
    }

    @Test
    public void upStartsANewMainActivity() throws Exception {
        MainActivity activity = Start.launch();
        // clickMenuItem returns true only when the activity handled the Up item, and handling it
        // must start a fresh MainActivity.
        assertTrue(shadowOf(activity).clickMenuItem(android.R.id.home));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void httpTestShowsAGreenLineForEachUrl() throws Exception {
        MainActivity activity = Start.launch();
        Start.click(activity, "http");
        String text = Start.text(activity);
        for (String url : new TestHttp().getUrls()) {
            Pattern line = Pattern.compile("✅ host=" + Pattern.quote(new URL(url).getHost())
                    + " *ip=[0-9.]+ *code=(200|301) time=\\d{4}-\\d\\d-\\d\\dT\\d\\d:\\d\\d:\\d\\dZ duration=\\d+ \n");
            assertTrue(text, line.matcher(text).find());
        }
        assertColors(activity, new TestHttp().getUrls().length, R.color.green);
    }

    @Test
    public void downloadTestShowsStatusLengthTypeAndFirstBytes() throws Exception {
        MainActivity activity = Start.launch();
        Start.click(activity, "down");
        // The lookahead split keeps the ✅ or ❌ marker at the head of each block, so each URL's
        // header lines stay together and can be matched in any order.
        List<String> blocks = Arrays.asList(Start.text(activity).split("(?=[✅❌] host=)"));
        for (String url : new TestDownload().getUrls()) {
            String host = new URL(url).getHost();
            byte[] file = Files.readAllBytes(Paths.get("stubs/www", new URL(url).getPath()));
            StringBuilder hex = new StringBuilder();
            // Each of the first 21 bytes becomes two upper-case hex digits, so a byte 0x0A gives
            // 0A and the whole string is 42 characters.
            for (int i = 0; i < 21; i++) {
                hex.append(String.format("%02X", file[i]));
            }
            String type = url.endsWith(".apk") ? "application/vnd.android.package-archive" : "application/x-zip-compressed";
            assertTrue(blocks.toString(), blocks.stream().anyMatch(block ->
                    block.startsWith("✅ host=" + host + " ip=127.0.0.1\n   HTTP/1.1 200 OK\n")
                            && block.contains("   Content-Length=" + file.length + "\n")
                            && block.contains("   Content-Type=" + type + "\n")
                            && block.contains("   Content-Hex=" + hex + "\n")));
        }
        assertColors(activity, new TestDownload().getUrls().length, R.color.green);
    }

    @Test
    public void unreachableServerGivesARedErrorLine() throws Exception {
        MainActivity activity = Start.launch();
        String port = System.getProperty("http.proxyPort");
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        }
        try {
            Start.click(activity, "down");
        } finally {
            System.setProperty("http.proxyPort", port);
        }
        String text = Start.text(activity);
        // Every URL must fail, giving one red header and one error line each.
        assertEquals(text, new TestDownload().getUrls().length, Start.count(text, "❌ host="));
        assertEquals(text, new TestDownload().getUrls().length, Start.count(text, "\n   error="));
        assertColors(activity, new TestDownload().getUrls().length, R.color.red);
    }

    /**
     * Counts every ForegroundColorSpan in edit_text, so there must be exactly one per result line,
     * each in the given colour, and the startup blocks must carry none.
     */
    private static void assertColors(MainActivity activity, int lines, int color) {
        Editable text = ((EditText) activity.findViewById(R.id.edit_text)).getText();
        ForegroundColorSpan[] spans = text.getSpans(0, text.length(), ForegroundColorSpan.class);
        assertEquals(lines, spans.length);
        for (ForegroundColorSpan span : spans) {
            assertEquals(ContextCompat.getColor(activity, color), span.getForegroundColor());
        }
    }
}
