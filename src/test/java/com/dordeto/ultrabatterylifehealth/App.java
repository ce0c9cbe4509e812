package com.dordeto.ultrabatterylifehealth;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v4.app.Fragment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

/** Starts the app the way the launcher does, holding its AsyncTasks until a test runs them. */
final class App {
    static final List<Runnable> heldTasks = new ArrayList<>();

    static ActivityController<MainActivity> start() {
        heldTasks.clear();
        ShadowPausedAsyncTask.overrideExecutor(heldTasks::add);
        return Robolectric.buildActivity(MainActivity.class, launcher()).setup();
    }

    /** The intent the launcher starts the app with, as the manifest declares it. */
    static Intent launcher() {
        return RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
    }

    /** Sends the device's sticky battery broadcast: level, scale, health, status, plugged, voltage, temperature. */
    static void battery(int level, int scale, int health, int status, int plugged, int voltage, int temperature, String technology) {
        Intent intent = new Intent(Intent.ACTION_BATTERY_CHANGED);
        if (level >= 0) intent.putExtra("level", level);
        if (scale >= 0) intent.putExtra("scale", scale);
        intent.putExtra("health", health).putExtra("status", status).putExtra("plugged", plugged)
                .putExtra("voltage", voltage).putExtra("temperature", temperature).putExtra("technology", technology);
        RuntimeEnvironment.getApplication().sendStickyBroadcast(intent);
    }

    static <T extends Fragment> T fragment(MainActivity activity, Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) return type.cast(fragment);
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Leaves the device with no store app: only a browser, for this https link, can be opened. */
    static void onlyBrowserFor(String link) {
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(link)), browser);
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
    }

    /** Runs the AsyncTasks held so far on this thread; their results wait on the main looper. */
    static void runHeldTasks() {
        List<Runnable> tasks = new ArrayList<>(heldTasks);
        heldTasks.clear();
        for (Runnable task : tasks) task.run();
    }
}
