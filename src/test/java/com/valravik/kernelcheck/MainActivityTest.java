package com.valravik.kernelcheck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static MainActivity start(String osVersion) {
        String saved = System.getProperty("os.version");
        System.setProperty("os.version", osVersion);
        try {
            return Robolectric.buildActivity(MainActivity.class).setup().get();
        } finally {
            System.setProperty("os.version", saved);
        }
    }

    private static MainActivity startOffline(String osVersion) {
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        return start(osVersion);
    }

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void startShowsTheKernelVersionFullScreenInWhite() {
        MainActivity activity = startOffline("4.14.111-perf");
        assertEquals("Device Kernel Version: 4.14.111", text(activity, R.id.text));
        assertEquals(Color.WHITE, ((TextView) activity.findViewById(R.id.text)).getCurrentTextColor());
        assertNotEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        assertEquals("Device Kernel Version: 5.10.123", text(startOffline("5.10.1234567"), R.id.text));
    }

    @Test
    public void offlineToastsAndLeavesTheResultEmpty() {
        MainActivity activity = startOffline("5.10.1");
        assertEquals("No Internet Connection", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.findViewById(R.id.imageView).getVisibility());
        assertEquals("", text(activity, R.id.text2) + text(activity, R.id.text3));
    }
}
