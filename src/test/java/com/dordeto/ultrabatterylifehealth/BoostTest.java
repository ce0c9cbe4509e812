/*
 * Exercises the optimisation fragment's flows that depend on a remote status, consent and dialogs.
 * serveStatus starts a local HttpServer and points the fragment's status link at it. The status
 * request is an AsyncTask held by App until runHeldTasks runs it on the test thread; its result
 * arrives only after the main looper is idled. boost clicks the button, runs the held work and
 * steps the looper one task at a time to record each staged progress message. The tests then
 * follow the dialogs that come after it: thank-you, rating, store or thanks, and the privacy
 * notice with its ad-personalisation choice.
 */
package com.dordeto.ultrabatterylifehealth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

/** Remote status, boost, interstitial, rating and privacy notice. */
@RunWith(RobolectricTestRunner.class)
public class BoostTest {
    /**
     * One server at a time; serveStatus replaces it, and stopServer shuts down whichever is left
     * after each test.
     */
    private HttpServer server;

    @After
    public void stopServer() {
        // A delay of 0 stops the server at once without waiting for open exchanges.
        if (server != null) server.stop(0);
    }

    /** Serves the status body on this machine and points the fragment's status link at it. */
    private void serveStatus(OptimizationFragment fragment, String body) throws IOException {
        // The previous server is stopped before a new one is made, so a second call in one test
        // does not leave the first running.
        if (server != null) server.stop(0);
        // Port 0 lets the system pick a free port, which is read back from getAddress below.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // The content length is the UTF-8 byte count, which can differ from the string's
            // character count.
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        // The link must be replaced before runHeldTasks runs the held request, or that request
        // reads the fragment's own link.
        fragment.adLinkoption = "http://127.0.0.1:" + server.getAddress().getPort() + "/status.json";
    }

    /** Starts the app and lets its status request read this body from this machine. */
    private OptimizationFragment startWithStatus(String body) throws IOException {
        // App.start holds the startup AsyncTasks, which lets the link be swapped before the status
        // request actually runs.
        OptimizationFragment fragment = App.fragment(App.start().get(), OptimizationFragment.class);
        serveStatus(fragment, body);
        App.runHeldTasks();
        idle();
        return fragment;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static AlertDialog latestDialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String title(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString();
    }

    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        idle();
    }

    /**
     * Checks the view itself first, then its children depth first; returns the first match, or
     * null when there is none.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    /** Runs the boost to its end, checking the progress dialog's staged messages. */
    private static void boost(MainActivity activity, OptimizationFragment fragment) {
        activity.findViewById(R.id.boostbtn).performClick();
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        // Right after the click, the message is the waiting text followed by a space and the
        // device brand.
        assertEquals(activity.getString(R.string.waitingmessage) + " " + fragment.deviceBrand(), shadowOf(progress).getMessage());
        App.runHeldTasks();
        Map<Integer, String> messages = new HashMap<>();
        // Running one task at a time captures every intermediate message, keyed by the progress it
        // was shown at. A later message at the same progress overwrites the earlier one.
        while (progress.isShowing()) {
            shadowOf(Looper.getMainLooper()).runOneTask();
            messages.put(progress.getProgress(), shadowOf(progress).getMessage().toString());
        }
        // The run must end at 100, with the four staged messages seen at 30, 50, 70 and 90.
        assertEquals(100, progress.getProgress());
        assertEquals(activity.getString(R.string.progressMessage), messages.get(30));
        assertEquals(activity.getString(R.string.progressMessage2), messages.get(50));
        assertEquals(activity.getString(R.string.progressMessage3) + " " + fragment.deviceBrand(), messages.get(70));
        assertEquals(activity.getString(R.string.progressMessage4), messages.get(90));
        idle();
    }

    @Test
    public void statusNotZeroShowsInterstitialAtOnceAndHighRatingOpensStore() throws Exception {
        // The two status bodies in this file differ only in the order of their entries, and they
        // lead to different dialogs after the boost.
        OptimizationFragment fragment = startWithStatus("{\"data\":[{\"status\":0},{\"status\":1}]}");
        MainActivity activity = (MainActivity) fragment.getActivity();
        // Neither a body that is not the expected JSON nor an unreachable link changes the status.
        serveStatus(fragment, "{\"data\":\"none\"}");
        // Each request is a new inner-class instance bound to this fragment; execute only queues
        // it until runHeldTasks.
        fragment.new urllastrequ().execute();
        App.runHeldTasks();
        // With the server stopped, the next request's link is unreachable; the flow below must be
        // the same as with the first body.
        server.stop(0);
        fragment.new urllastrequ().execute();
        App.runHeldTasks();
        idle();

        boost(activity, fragment);
        // With this status, the thank-you dialog comes straight after the boost.
        AlertDialog thankYou = latestDialog();
        assertEquals(activity.getString(R.string.thankyoutit), title(thankYou));
        click(thankYou, DialogInterface.BUTTON_POSITIVE);

        AlertDialog rating = latestDialog();
        View content = rating.getWindow().getDecorView();
        RatingBar stars = find(content, RatingBar.class);
        assertEquals(5, stars.getNumStars());
        assertEquals(5, stars.getRating(), 0);
        assertEquals(activity.getString(R.string.lovecomment), find(content, EditText.class).getText().toString());
        // Earlier started activities are dropped, so the next one read comes from the rating
        // click.
        shadowOf(activity).clearNextStartedActivities();
        click(rating, DialogInterface.BUTTON_POSITIVE);
        assertEquals("market://details?id=" + activity.getPackageName(), shadowOf(activity).getNextStartedActivity().getDataString());

        String web = "https://play.google.com/store/apps/details?id=" + activity.getPackageName();
        App.onlyBrowserFor(web);
        // Calling the handler directly with 4 stars checks that 4 also opens the store. Here it
        // falls back to the https link because only a browser resolves.
        fragment.onPositiveButtonClicked(4, "");
        assertEquals(web, shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void statusZeroShowsLastDialogBeforeInterstitialAndLowRatingThanks() throws Exception {
        // Manual mode is set before the start, so the boost's switch to automatic can be seen.
        Settings.System.putInt(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
        OptimizationFragment fragment = startWithStatus("{\"data\":[{\"status\":1},{\"status\":0}]}");
        MainActivity activity = (MainActivity) fragment.getActivity();

        boost(activity, fragment);
        // The boost switches the brightness mode once.
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC,
                Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE));
        AlertDialog last = latestDialog();
        assertEquals(activity.getString(R.string.lastTit), title(last));
        // The negative button starts disabled and is enabled after 19 seconds of looper time.
        assertFalse(last.getButton(DialogInterface.BUTTON_NEGATIVE).isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(19));
        assertTrue(last.getButton(DialogInterface.BUTTON_NEGATIVE).isEnabled());

        click(last, DialogInterface.BUTTON_POSITIVE);
        AlertDialog thankYou = latestDialog();
        assertEquals(activity.getString(R.string.thankyoutit), title(thankYou));
        click(thankYou, DialogInterface.BUTTON_POSITIVE);
        AlertDialog rating = latestDialog();
        // A rating of 3 leads to the thanks dialog instead of the store.
        find(rating.getWindow().getDecorView(), RatingBar.class).setRating(3);
        click(rating, DialogInterface.BUTTON_POSITIVE);
        assertEquals(activity.getString(R.string.Thankstit), title(latestDialog()));
    }

    @Test
    public void privacyNoticeShowsOnceWithLinksAndClosesAfter30Seconds() {
        MainActivity activity = App.start().get();
        AlertDialog notice = latestDialog();
        assertEquals(activity.getString(R.string.privacypoliciesTitle), title(notice));
        TextView message = notice.findViewById(android.R.id.message);
        assertTrue(message.getMovementMethod() instanceof LinkMovementMethod);
        // The notice text must carry clickable URL spans, and the link movement method makes them
        // respond to taps.
        assertTrue(((Spanned) message.getText()).getSpans(0, message.length(), URLSpan.class).length > 0);
        assertTrue(activity.getSharedPreferences(OptimizationFragment.policiesFile, Context.MODE_PRIVATE).getBoolean("dialogShown", false));
        // 30 seconds of looper time is enough for the notice to close on its own.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertFalse(notice.isShowing());

        App.start();
        // A second start shows no new dialog, because the saved dialogShown flag stops the notice.
        assertEquals(notice, latestDialog());
    }

    @Test
    public void refusingPersonalisedAdsIsKeptForLaterAds() {
        // Before any choice, the ad extras have no npa entry.
        assertNull(OptimizationFragment.policiesExtras(App.start().get()).getString("npa"));
        // The latest dialog is the privacy notice; its negative button records the refusal, and a
        // later start's extras carry npa "1".
        click(latestDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertEquals("1", OptimizationFragment.policiesExtras(App.start().get()).getString("npa"));
    }

    @Test
    public void leavingTheScreenDuringBoostEndsIt() {
        ActivityController<MainActivity> controller = App.start();
        // Only the boost's background work stays queued for runHeldTasks below.
        App.heldTasks.clear(); // the status request is not needed here
        controller.get().findViewById(R.id.boostbtn).performClick();
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        // The screen is destroyed before the boost's work runs; after running it, the progress
        // dialog must no longer be showing.
        controller.pause().stop().destroy();
        App.runHeldTasks();
        idle();
        assertFalse(progress.isShowing());
    }
}
