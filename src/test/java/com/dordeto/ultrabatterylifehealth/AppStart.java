/*
 * Runs the app once under Robolectric with native graphics, as a phone would. It first sends a
 * battery broadcast, then starts MainActivity from the launcher intent. It prints the text of any
 * dialog still showing. It then selects each ViewPager page in turn, prints its visible text and
 * writes a PNG of the whole window decor. It builds the activity directly rather than through
 * App.start, so App's holding executor is not installed. The target directory must already exist,
 * or FileOutputStream throws and the run stops with an IOException.
 */
package com.dordeto.ultrabatterylifehealth;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.BatteryManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.io.IOException;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start (not part of the test run; see README): runs the app in Robolectric as a phone would,
 * prints what each tab shows and saves a picture of the window for each under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws IOException {
        // Plain values stand in for the device's battery.
        App.battery(76, 100, BatteryManager.BATTERY_HEALTH_GOOD, BatteryManager.BATTERY_STATUS_DISCHARGING, 0, 3987, 294, "Li-ion");

        MainActivity activity = Robolectric.buildActivity(MainActivity.class, App.launcher()).setup().get();
        // getShownDialogs also returns dialogs that were dismissed, hence the isShowing filter.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                System.out.println("== dialog");
                print(dialog.getWindow().getDecorView());
            }
        }

        ViewPager pager = activity.findViewById(R.id.viepager);
        View decor = activity.getWindow().getDecorView();
        for (int tab = 0; tab < pager.getAdapter().getCount(); tab++) {
            // Passing false jumps to the page without the scroll animation; idling the looper then
            // lets the page lay out before it is printed or drawn.
            pager.setCurrentItem(tab, false);
            shadowOf(activity.getMainLooper()).idle();
            System.out.println("== tab " + tab + ": " + pager.getAdapter().getPageTitle(tab));
            print(pager.getChildAt(tab));
            // The bitmap takes the decor's current size; a zero width or height would make
            // createBitmap throw.
            Bitmap picture = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(picture));
            try (FileOutputStream out = new FileOutputStream("target/tab-" + tab + ".png")) {
                // PNG is lossless, so the quality value of 100 has no effect on the output.
                picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("saved target/tab-" + tab + ".png");
        }
    }

    /**
     * Walks depth first and prints only shown TextViews with non-empty text. A hidden or empty
     * TextView is not a ViewGroup, so it is skipped with nothing printed.
     */
    private static void print(View view) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
