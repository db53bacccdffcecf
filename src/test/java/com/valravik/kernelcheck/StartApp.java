package com.valravik.kernelcheck;

import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Opens MainActivity as a phone would and prints its screen, for the README's start command. */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (int id : new int[] {R.id.text, R.id.text2, R.id.text3}) {
            System.out.println(((TextView) activity.findViewById(id)).getText());
        }
        ImageView icon = activity.findViewById(R.id.imageView);
        System.out.println("Icon: " + (icon.isShown()
                ? activity.getResources().getResourceEntryName(shadowOf(icon.getDrawable()).getCreatedFromResId()) : "hidden"));
        System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
    }
}
