/*
 * Shows the device kernel version, trimmed from the os.version property, then checks whether it
 * still appears among the bold release entries of a kernel release page. Only when NetworkChecker
 * reports a connection is the page fetched: a worker thread runs the download, then posts the
 * comparison to the UI thread. That comparison updates the status text, the icon and, on a
 * mismatch, the newest listed release in the same series.
 */
package com.valravik.kernelcheck;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;

import java.util.ArrayList;
import java.util.Objects;
import java.util.concurrent.FutureTask;

public class MainActivity extends AppCompatActivity {
    /**
     * Trimmed kernel version; set in onCreate before the download starts and read later by the
     * UI-thread comparison.
     */
    private String MyVersion;

    @Override
    @SuppressLint("SetTextI18n")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        final TextView kernel = findViewById(R.id.text);
        final TextView status = findViewById(R.id.text2);
        final TextView latest = findViewById(R.id.text3);
        kernel.setTextColor(getResources().getColor(R.color.white));
        final ImageView iv = findViewById(R.id.imageView);
        iv.setVisibility(View.GONE);
        MyVersion = System.getProperty("os.version");
        int pos;
        // Cuts everything from the first dash, so "4.14.117-perf+" becomes "4.14.117"; without a
        // dash, strings over eight characters keep only eight, so "4.19.157abc" becomes
        // "4.19.157".
        if (Objects.requireNonNull(MyVersion).contains("-")) {
            pos = MyVersion.indexOf("-");
            MyVersion = MyVersion.substring(0, pos);
        } else if (MyVersion.length() > 8) {
            pos = Math.min(MyVersion.length(), 8);
            MyVersion = MyVersion.substring(0, pos);
        }
        kernel.setText(("Device Kernel Version: " + MyVersion));
        if (NetworkChecker.hasInternetConnection(this)) {
            // The page is downloaded off the main thread, and shown on it.
            final FutureTask<ArrayList<Element>> download = new FutureTask<>(() -> Jsoup.connect(System.getProperty("kernelcheck.url", "https://www.kernel.org/")).get().body().getElementsByTag("strong"));
            final Runnable show = () -> {
                int a;
                try {
                    // Download has already finished by the time this runs, so get does not block;
                    // a failed fetch is rethrown here and handled by the catch below.
                    final ArrayList<Element> releases = download.get();
                    final ArrayList<String> cleaned_string_elements = new ArrayList<>();
                    for (final Element release : releases) {
                        final String text = release.text();
                        // Strips whitespace, brackets, plus signs and the EOL marker, so "5.4.288
                        // [EOL]" becomes "5.4.288" and can equal MyVersion exactly.
                        cleaned_string_elements.add(text.replaceAll("\\s+", "").replaceAll("\\[", "").replaceAll("]", "").replaceAll("EOL", "").replaceAll("\\+", ""));
                    }
                    if (cleaned_string_elements.contains(MyVersion)) {
                        iv.setImageResource(getResources().getIdentifier("ok", "drawable", "com.valravik.kernelcheck"));
                        iv.setVisibility(View.VISIBLE);
                        status.setTextColor(getResources().getColor(R.color.white));
                        status.setText(R.string.updated);
                    } else {
                        iv.setImageResource(getResources().getIdentifier("warning", "drawable", "com.valravik.kernelcheck"));
                        iv.setVisibility(View.VISIBLE);
                        status.setTextColor(getResources().getColor(R.color.white));
                        status.setText(R.string.not_updated);
                        latest.setTextColor(getResources().getColor(R.color.white));
                        latest.setText("Unsupported Kernel");
                        // Skips the first and last entries; each later match overwrites the
                        // earlier text, so the last matching entry in page order is shown.
                        for (a = 1; a < (cleaned_string_elements.size() - 1); a++) {
                            // Entries longer than four characters match on their first four, so
                            // "4.19.325" matches a device "4.19.157"; shorter ones match on all
                            // but their last character.
                            if (cleaned_string_elements.get(a).length() > 4) {
                                if (cleaned_string_elements.get(a).substring(0, 4).equals(MyVersion.substring(0, 4))) {
                                    latest.setText(("Device Latest Stable Kernel: " + cleaned_string_elements.get(a)));
                                }
                            } else {
                                if (cleaned_string_elements.get(a).substring(0, (cleaned_string_elements.get(a).length() - 1)).equals(MyVersion.substring(0, (MyVersion.length() - 1)))) {
                                    latest.setText(("Device Latest Stable Kernel: " + cleaned_string_elements.get(a)));
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("KERNEL_CHECK_LOG", "Error");
                }
            };
            // Running the download before posting show keeps the network call off the UI thread.
            new Thread(() -> { download.run(); runOnUiThread(show); }).start();
        } else
            Toast.makeText(this, "No Internet Connection", Toast.LENGTH_LONG).show();
    }
}
