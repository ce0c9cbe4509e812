/*
 * Checks the toggle buttons on the optimisation tab. Each shows its setting by alpha: 1.0 when on
 * and 0.5 when off. A click flips the setting through its system service and updates the alpha.
 * Starting states are set on Robolectric shadows before App.start, so the first alpha reflects
 * them. Brightness and ringer instead open a settings screen when write-settings or
 * notification-policy access is missing.
 */
package com.dordeto.ultrabatterylifehealth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.Process;
import android.provider.Settings;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class OptimizationFragmentTest {

    private static void assertAlpha(float alpha, View button) {
        // Alpha is a float, so it is compared with a tolerance of 0.001.
        assertEquals(alpha, button.getAlpha(), 0.001);
    }

    private static String nextStartedAction(MainActivity activity) {
        // getNextStartedActivity removes the intent it returns, so each call reads the next one;
        // with none left, getAction throws a NullPointerException.
        return shadowOf(activity).getNextStartedActivity().getAction();
    }

    @Test
    public void wifiAndBluetoothFlipWithTheirIcons() {
        WifiManager wifi = RuntimeEnvironment.getApplication().getSystemService(WifiManager.class);
        // Wi-Fi starts on and Bluetooth off, so the two buttons begin at opposite alphas.
        wifi.setWifiEnabled(true);
        BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
        shadowOf(bluetooth).setEnabled(false);
        MainActivity activity = App.start().get();
        View wifiButton = activity.findViewById(R.id.wirelessbutton);
        View bluetoothButton = activity.findViewById(R.id.blutoothbutton);
        assertAlpha(1.0f, wifiButton);
        assertAlpha(0.5f, bluetoothButton);

        wifiButton.performClick();
        assertFalse(wifi.isWifiEnabled());
        assertAlpha(0.5f, wifiButton);
        wifiButton.performClick();
        assertTrue(wifi.isWifiEnabled());
        assertAlpha(1.0f, wifiButton);

        bluetoothButton.performClick();
        assertTrue(bluetooth.isEnabled());
        assertAlpha(1.0f, bluetoothButton);
        bluetoothButton.performClick();
        assertFalse(bluetooth.isEnabled());
        assertAlpha(0.5f, bluetoothButton);
    }

    @Test
    public void brightnessModeFlipsWithWritePermissionElseOpensItsSettings() throws Exception {
        // Manual mode before the start makes the button begin at 0.5.
        Settings.System.putInt(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
        MainActivity activity = App.start().get();
        View button = activity.findViewById(R.id.brigbutton);
        assertAlpha(0.5f, button);

        button.performClick();
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC,
                Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE));
        assertAlpha(1.0f, button);
        button.performClick();
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL,
                Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE));
        assertAlpha(0.5f, button);

        // Denying the write-settings operation makes the next click open the manage-write-settings
        // screen instead of changing the mode.
        shadowOf(activity.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS,
                Process.myUid(), activity.getPackageName(), AppOpsManager.MODE_ERRORED);
        shadowOf(activity).clearNextStartedActivities();
        button.performClick();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, nextStartedAction(activity));
    }

    @Test
    public void ringerFlipsWithPolicyAccessElseOpensItsSettings() {
        MainActivity activity = App.start().get();
        View button = activity.findViewById(R.id.soundbutton);
        // Without policy access, startup has already opened the policy access settings, and each
        // click opens it again.
        assertEquals(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS, nextStartedAction(activity));
        button.performClick();
        assertEquals(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS, nextStartedAction(activity));

        // Once access is granted, clicks toggle the ringer: normal goes to silent at 0.5, then
        // back to normal at 1.0.
        shadowOf(activity.getSystemService(NotificationManager.class)).setNotificationPolicyAccessGranted(true);
        AudioManager audio = activity.getSystemService(AudioManager.class);
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        button.performClick();
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
        assertAlpha(0.5f, button);
        button.performClick();
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
        assertAlpha(1.0f, button);
    }

    @Test
    public void improveButtonRunsOptimizeandDelete() {
        MainActivity activity = App.start().get();
        activity.findViewById(R.id.improvebrightness).performClick();
        // The improve button's work logs "ALL" as the first entry under the tag "Deleted apps".
        assertEquals("ALL", ShadowLog.getLogsForTag("Deleted apps").get(0).msg);
    }
}
