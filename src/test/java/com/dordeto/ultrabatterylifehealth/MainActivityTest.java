/*
 * Checks the visible parts of the main screen after a launcher start. These are the toolbar logo
 * and title size, two tabs each with a created fragment view, and the banner. It also checks the
 * offline dialog and the menu items for the store page and for sharing. The store link is checked
 * twice: first as Robolectric starts any intent, then after App.onlyBrowserFor turns on activity
 * checks with only a browser for the https link. In the second case only the web link can be
 * opened.
 */
package com.dordeto.ultrabatterylifehealth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void mainScreenShowsTitleTabsAndBanner() {
        MainActivity activity = App.start().get();

        Toolbar toolbar = activity.findViewById(R.id.action_bar);
        assertNotNull(toolbar.getLogo());
        // The support Toolbar keeps its title view in the private field mTitleTextView, so it is
        // read by reflection; renaming that field breaks this line.
        TextView title = ReflectionHelpers.getField(toolbar, "mTitleTextView");
        assertEquals(activity.getString(R.string.theapp), title.getText().toString());
        // 22 sp converted to pixels through scaledDensity; at a scaledDensity of 1.5 the expected
        // size is 33 px, within 0.01.
        assertEquals(22 * activity.getResources().getDisplayMetrics().scaledDensity, title.getTextSize(), 0.01);

        TabLayout tabs = activity.findViewById(R.id.menulayout);
        assertEquals(2, tabs.getTabCount());
        assertEquals(activity.getString(R.string.optimbtntit), tabs.getTabAt(0).getText());
        assertEquals(activity.getString(R.string.infobtntit), tabs.getTabAt(1).getText());
        assertNotNull(App.fragment(activity, OptimizationFragment.class).getView());
        assertNotNull(App.fragment(activity, AllInformationFragment.class).getView());

        // The banner container must be visible at startup.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.adbandavert).getVisibility());
    }

    @Test
    public void offlineShowsNetworkDialogWhoseButtonFinishes() {
        // With no active network the device looks offline, which has to be set before the start.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        MainActivity activity = App.start().get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.networktit), ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString());
        assertEquals(activity.getString(R.string.networkmess), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The dialog cannot be cancelled, so back does not dismiss it; the button finishes the
        // activity.
        assertFalse(shadowOf(dialog).isCancelable());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void ourAppsOpensTheStoreOrTheWebLinkWithoutAStoreApp() {
        MainActivity activity = App.start().get();
        // Activities started during startup are dropped, so the next one read comes from the menu
        // click.
        shadowOf(activity).clearNextStartedActivities();
        shadowOf(activity).clickMenuItem(R.id.ourapps);
        // The first click is checked without activity checks, so the market link itself is what is
        // started.
        assertEquals("market://developer?id=ExampleDeveloper", shadowOf(activity).getNextStartedActivity().getDataString());

        String web = "https://play.google.com/store/apps/developer?id=ExampleDeveloper";
        App.onlyBrowserFor(web);
        shadowOf(activity).clickMenuItem(R.id.ourapps);
        // Once only a browser resolves the https link, the menu falls back to it.
        assertEquals(web, shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void shareSendsTheStoreLinkThroughAChooser() {
        MainActivity activity = App.start().get();
        shadowOf(activity).clearNextStartedActivities();
        shadowOf(activity).clickMenuItem(R.id.sharingapp);
        // The share goes through a chooser whose EXTRA_INTENT holds the plain-text send intent
        // with a subject and the store link.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("Ultra Battery Life Health", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(
                "https://play.google.com/store/apps/details?id=com.dordeto.ultrabatterylifehealth"));
    }
}
