/*
 * Builds MainActivity without setting os.version, kernelcheck.url or the network, waits through
 * MainActivityTest.await for the page download, then prints the three text lines, the icon's
 * resource name and the latest toast.
 */
package com.valravik.kernelcheck;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Opens MainActivity as a phone would and prints its screen, for the README's start command. */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        MainActivity activity = MainActivityTest.await(Robolectric.buildActivity(MainActivity.class).setup().get());
        for (int id : new int[] {R.id.text, R.id.text2, R.id.text3}) {
            System.out.println(MainActivityTest.text(activity, id));
        }
        int icon = MainActivityTest.icon(activity);
        // An icon of 0 means the view is hidden, which has no resource name to look up.
        System.out.println("Icon: " + (icon == 0 ? "hidden" : activity.getResources().getResourceEntryName(icon)));
        System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
    }
}
