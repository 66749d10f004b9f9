/*
 * Screen that runs network diagnostics and shows their results in one text box. On creation it
 * sets up Sentry error reporting with a release name, goes full screen, and starts three
 * background threads. Those threads post the system, package and network reports back to the UI
 * thread, which appends them to the box. The options menu starts the HTTP or download test; each
 * URL runs on its own thread, and printLine colors its result line and appends it. The shared
 * editText field is set only inside those posted UI callbacks, so it stays null until one of them
 * has run.
 */
package com.ralvaren.nwtest;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.ralvaren.nwtest.utils.TestDownload;
import com.ralvaren.nwtest.utils.TestHttp;
import com.ralvaren.nwtest.utils.Utils;

import io.sentry.Sentry;
import io.sentry.android.core.SentryAndroid;

public class MainActivity extends AppCompatActivity {
    private final String TAG = MainActivity.class.getSimpleName();
    private EditText editText;
    private final Utils utils = new Utils();
    private final TestHttp testHttp = new TestHttp();
    private final TestDownload testDownload = new TestDownload();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SentryAndroid.init(this, options -> {
            options.setRelease(utils.getPackageName(this) + "@" + utils.getPackageVersion(this));
            options.setEnvironment("release");
        });

        // The profiler covers only window setup, layout inflation and starting the initView
        // threads; the threads' work runs after stopProfiler.
        Sentry.startProfiler();

        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);
        initView();

        Sentry.stopProfiler();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.menu_main, menu);
        // Returning true makes the inflated menu show.
        return true;
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {

        int itemId = item.getItemId();
        // These are separate ifs, but the ids differ, so at most one branch runs; Home starts this
        // same activity again with a new intent.
        if (itemId == android.R.id.home) {
            Intent upIntent = new Intent(this, MainActivity.class);
            startActivity(upIntent);
        }
        if (itemId == R.id.menu_btn_http) {
            startTestHttp();
        }
        if (itemId == R.id.menu_btn_down) {
            startTestDownload();
        }

        // Every item, including an unknown id, is reported as handled, so none is passed to the
        // superclass.
        return true;
    }

    private void initView() {
        // The three reports run on separate threads, so their sections can appear in any order.
        // Only the appends are posted back, because views must be touched on the UI thread.
        new Thread(() -> {
            // 打印系统信息
            String systemInfo = utils.getSystemInfo();
            runOnUiThread(() -> {
                editText = findViewById(R.id.edit_text);
                editText.append("✳️ System info: \n" + systemInfo + "\n");
            });
        }).start();
        new Thread(() -> {
            // 打印包信息
            String packageInfo = utils.getPackageInfo(this.getApplicationContext());
            runOnUiThread(() -> {
                editText = findViewById(R.id.edit_text);
                editText.append("✳️ Package info: \n" + packageInfo + "\n");
            });
        }).start();
        new Thread(() -> {

            String networkType = utils.getNetworkType(this.getApplicationContext());
            // The public address lookup makes an HTTP request with 3 s timeouts, which is why it
            // stays off the UI thread.
            String addr = utils.getClientIpAddress();


            // 打印网络信息
            runOnUiThread(() -> {
                editText = findViewById(R.id.edit_text);
                editText.append("✳️ Network info: \n   \uD83D\uDD39type=" + networkType + "\n   \uD83D\uDD39addr=" + addr + "\n\n");
            });
        }).start();
    }

    /**
     * Must run on the UI thread; the test threads reach it through runOnUiThread.
     */
    private void printLine(String line) {
        if (line == null) {
            return;
        }
        // 打印编辑框
        line = line.replace("obdstar", "o*****r");
        // Default color is green. Any line containing error=, the marker TestHttp.start adds for
        // failures, is colored red in full.
        int color = ContextCompat.getColor(this, R.color.green);
        if (line.contains("error=")) {
            color = ContextCompat.getColor(this, R.color.red);
        }
        SpannableString spannableString = new SpannableString(line);
        spannableString.setSpan(new ForegroundColorSpan(color), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        editText.append(spannableString);
        // Moving the cursor to the end keeps the newest result in view.
        editText.setSelection(editText.getText().length());
    }

    private void startTestHttp() {
        editText.append("\n➡️ HTTP TEST START\n");
        // One thread per URL, all started at once, so result lines appear in completion order, not
        // list order. The 500 ms sleep runs after the result is posted and holds back nothing
        // else.
        for (String uri : testHttp.getUrls()) {
            new Thread(() -> {
                try {
                    String result = testHttp.start(uri);
                    runOnUiThread(() -> printLine(result));
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
            }).start();
        }
    }

    private void startTestDownload() {
        editText.append("\n➡️ DOWNLOAD TEST START\n");
        // Same pattern as the HTTP test: one thread per download URL, with results appended as
        // each finishes.
        for (String uri : testDownload.getUrls()) {
            new Thread(() -> {
                try {
                    String result = testDownload.start(uri);
                    runOnUiThread(() -> printLine(result));
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
            }).start();
        }
    }
}
