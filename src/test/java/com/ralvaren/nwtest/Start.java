/*
 * Helpers shared with MainActivityTest, plus a start test that runs the app by hand. launch and
 * click both end in waitFor, which pumps the main looper until edit_text reaches an expected
 * state, so text read afterwards is complete. click knows it is done only by counting host=
 * occurrences, which makes it cumulative: a second click waits for its own lines on top of those
 * already shown.
 */
package com.ralvaren.nwtest;

import static org.junit.Assert.assertTrue;

import android.view.Menu;
import android.widget.EditText;

import com.ralvaren.nwtest.utils.TestDownload;
import com.ralvaren.nwtest.utils.TestHttp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.Predicate;

/**
 * The start, not run by `mvn test`: `mvn -q test -Dtest=Start -Dmenu="http down"` launches
 * MainActivity under Robolectric as a device would, waits for its three startup blocks, clicks
 * each named menu item (http, down) and waits for its result lines, then prints edit_text.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        MainActivity activity = launch();
        // An unset or blank menu property splits to a single empty name, which the isEmpty check
        // skips.
        for (String name : System.getProperty("menu", "").trim().split("\\s+")) {
            if (!name.isEmpty()) {
                click(activity, name);
            }
        }
        System.out.println(text(activity));
    }

    /** Starts the stand-in server and MainActivity, and waits for the three startup blocks. */
    static MainActivity launch() throws Exception {
        StandInServer.start();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(activity, text -> text.contains("✳️ System info") && text.contains("✳️ Package info")
                && text.contains("✳️ Network info"));
        return activity;
    }

    /** Clicks menu_btn_NAME in the activity's options menu and waits for one line a URL. */
    static void click(MainActivity activity, String name) throws Exception {
        // The target is the host= count already in the text plus one per URL of the chosen probe:
        // 3 earlier lines and 4 URLs give 7. Any name but http counts TestDownload's URLs.
        int lines = (name.equals("http") ? new TestHttp().getUrls() : new TestDownload().getUrls()).length
                + count(text(activity), "host=");
        Menu menu = new RoboMenu(activity);
        // The menu is built on a RoboMenu rather than a real action bar, and the item id is found
        // by name, so http selects menu_btn_http.
        activity.onCreateOptionsMenu(menu);
        int id = activity.getResources().getIdentifier("menu_btn_" + name, "id", activity.getPackageName());
        activity.onOptionsItemSelected(menu.findItem(id));
        waitFor(activity, text -> count(text, "host=") == lines);
    }

    static String text(MainActivity activity) {
        return ((EditText) activity.findViewById(R.id.edit_text)).getText().toString();
    }

    static int count(String text, String part) {
        // Limit -1 keeps trailing empty pieces, so a match at the very end still counts: "a host=b
        // host=" splits into three pieces, giving 2. part is read as a regex.
        return text.split(part, -1).length - 1;
    }

    /** Runs the main looper, where the worker threads post, until the text is done or 60 s pass. */
    static void waitFor(MainActivity activity, Predicate<String> done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 60_000;
        while (!done.test(text(activity)) && System.currentTimeMillis() < deadline) {
            // Worker threads post their results to the main looper; idling it runs them, and the
            // sleep gives the threads time between rounds.
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        // On timeout this fails with the current text as the message.
        assertTrue(text(activity), done.test(text(activity)));
    }
}
