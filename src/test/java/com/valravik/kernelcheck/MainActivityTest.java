/*
 * Drives MainActivity under Robolectric and checks what it shows for a kernel string, which start
 * passes in through the os.version system property. startOffline clears the active network first.
 * startOnline serves a page from a local HttpServer whose address goes into the kernelcheck.url
 * property, then uses await to run what the background download posts to the main looper. text and
 * icon read the resulting views, and StartApp reuses await, text and icon.
 */
package com.valravik.kernelcheck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Releases sit in strong tags; the tests expect 5.10.100 to map to 5.10.233 with the [EOL]
     * mark dropped, 5.4.1 to count as listed beside 5.4.1+, 6.14 to fall back to 6.13 rather than
     * 6.14-rc2, and 3.18.1 to find no series.
     */
    private static final String PAGE = "<strong>6.14-rc2</strong><strong>6.13</strong><strong>5.10.230</strong>"
            + "<strong>5.10.233 [EOL]</strong><strong>5.4.1+</strong><strong>next</strong>";

    private static MainActivity start(String osVersion) {
        // Set before setup, because the kernel line is checked as soon as setup returns.
        System.setProperty("os.version", osVersion);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static MainActivity startOffline(String osVersion) {
        // A null active network makes the activity report no connection and leave the result views
        // empty.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        return start(osVersion);
    }

    private static MainActivity startOnline(String osVersion, String page) throws Exception {
        // Port 0 lets the system pick a free port, which is read back below to build the URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // A length of 0 sends the body chunked, so its byte count need not be known up front.
            exchange.sendResponseHeaders(200, 0);
            exchange.getResponseBody().write(page.getBytes("UTF-8"));
            exchange.close();
        });
        System.setProperty("kernelcheck.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        MainActivity activity = start(osVersion);
        // Answers only from here on, so a download on the main thread times out.
        server.start();
        await(activity);
        // stop(0) shuts the server down without waiting for open exchanges.
        server.stop(0);
        return activity;
    }

    /** Runs what the page download hands to the main thread. */
    static MainActivity await(MainActivity activity) throws InterruptedException {
        // Polls for up to 500 × 10 ms, about five seconds, until something is queued on the main
        // looper; if nothing arrives, idle below runs an empty queue.
        for (int i = 0; i < 500 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static int icon(MainActivity activity) {
        ImageView view = activity.findViewById(R.id.imageView);
        // 0 stands for a hidden icon; otherwise the drawable's source resource id is returned for
        // comparison with R.drawable values.
        return view.isShown() ? shadowOf(view.getDrawable()).getCreatedFromResId() : 0;
    }

    @Test
    public void startShowsTheKernelVersionFullScreenInWhite() {
        MainActivity activity = startOffline("4.14.111-perf");
        assertEquals("Device Kernel Version: 4.14.111", text(activity, R.id.text));
        assertEquals(Color.WHITE, ((TextView) activity.findViewById(R.id.text)).getCurrentTextColor());
        // Masks the window flags so only the full-screen bit decides the check.
        assertNotEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // A longer patch number is expected to show as its first three digits, here 1234567 as
        // 123.
        assertEquals("Device Kernel Version: 5.10.123", text(startOffline("5.10.1234567"), R.id.text));
    }

    @Test
    public void kernelAmongTheReleasesIsUpToDate() throws Exception {
        MainActivity activity = startOnline("5.4.1", PAGE);
        assertEquals(R.drawable.ok, icon(activity));
        assertEquals(activity.getString(R.string.updated), text(activity, R.id.text2));
    }

    @Test
    public void kernelNotAmongTheReleasesShowsItsSeriesLatest() throws Exception {
        MainActivity activity = startOnline("5.10.100", PAGE);
        assertEquals(R.drawable.warning, icon(activity));
        assertEquals(activity.getString(R.string.not_updated), text(activity, R.id.text2));
        assertEquals("Device Latest Stable Kernel: 5.10.233", text(activity, R.id.text3));
        assertEquals("Unsupported Kernel", text(startOnline("3.18.1", PAGE), R.id.text3));
        assertEquals("Device Latest Stable Kernel: 6.13", text(startOnline("6.14", PAGE), R.id.text3));
    }

    @Test
    public void offlineToastsAndLeavesTheResultEmpty() {
        MainActivity activity = startOffline("5.10.1");
        assertEquals("No Internet Connection", ShadowToast.getTextOfLatestToast());
        assertEquals(0, icon(activity));
        assertEquals("", text(activity, R.id.text2) + text(activity, R.id.text3));
    }

    @Test
    public void unreadablePageLeavesTheResultEmpty() throws Exception {
        // Port 0 cannot be connected to, so the download fails and the test expects empty results
        // and an Error entry under KERNEL_CHECK_LOG.
        System.setProperty("kernelcheck.url", "http://127.0.0.1:0/");
        MainActivity activity = await(start("5.10.233"));
        assertEquals(0, icon(activity));
        assertEquals("", text(activity, R.id.text2) + text(activity, R.id.text3));
        assertEquals("Error", ShadowLog.getLogsForTag("KERNEL_CHECK_LOG").get(0).msg);
    }
}
