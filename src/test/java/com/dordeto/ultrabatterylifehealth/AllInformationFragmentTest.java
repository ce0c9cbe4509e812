/*
 * Checks that battery broadcasts reach both the detail fields and the gauge on the optimisation
 * tab of a started MainActivity. Each test sends a sticky ACTION_BATTERY_CHANGED through
 * App.battery before the start, so the screen is filled from it as soon as it registers. Later
 * broadcasts are then applied by the running screen. Both assert helpers drain the main looper
 * before reading any view. The gauge is read through the static batteryprogress and percentbattery
 * fields of OptimizationFragment.
 */
package com.dordeto.ultrabatterylifehealth;

import static android.os.BatteryManager.BATTERY_HEALTH_GOOD;
import static android.os.BatteryManager.BATTERY_HEALTH_OVERHEAT;
import static android.os.BatteryManager.BATTERY_PLUGGED_AC;
import static android.os.BatteryManager.BATTERY_PLUGGED_USB;
import static android.os.BatteryManager.BATTERY_PLUGGED_WIRELESS;
import static android.os.BatteryManager.BATTERY_STATUS_CHARGING;
import static android.os.BatteryManager.BATTERY_STATUS_FULL;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AllInformationFragmentTest {
    /**
     * The order here must match the order of the texts passed to assertFields: level, health,
     * status, plug, voltage, temperature, technology.
     */
    private static final int[] FIELDS = {R.id.tvlevelfield, R.id.tvhealthfield, R.id.tvstatusfield, R.id.tvplugfield,
            R.id.tvvoltagefield, R.id.tvtemperaturefield, R.id.tvtechnologyfield};

    /**
     * texts needs at least FIELDS.length entries; a shorter call throws
     * ArrayIndexOutOfBoundsException before anything is compared.
     */
    private static void assertFields(MainActivity activity, String... texts) {
        // Idling delivers pending broadcasts, so the views hold the newest values before they are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < FIELDS.length; i++) {
            assertEquals(texts[i], ((TextView) activity.findViewById(FIELDS[i])).getText().toString());
        }
    }

    private static void assertGauge(MainActivity activity, int level, int colour) {
        shadowOf(Looper.getMainLooper()).idle();
        // The three-argument assertEquals compares as doubles with zero tolerance, so the progress
        // must equal the level exactly.
        assertEquals(level, OptimizationFragment.batteryprogress.getProgress(), 0);
        // The label is the number, a space, then the percent sign, unlike the "45%" format of the
        // detail field.
        assertEquals(level + " %", OptimizationFragment.percentbattery.getText().toString());
        assertEquals(activity.getColor(colour), OptimizationFragment.batteryprogress.getProgressColor());
    }

    @Test
    public void stickyAndLaterBroadcastsFillDetailsAndGauge() {
        // Voltage is given in millivolts and temperature in tenths of a degree: 3850 shows as
        // "3.85v" and 312 as "31.2º".
        App.battery(45, 100, BATTERY_HEALTH_GOOD, BATTERY_STATUS_CHARGING, BATTERY_PLUGGED_USB, 3850, 312, "Li-ion");
        MainActivity activity = App.start().get();
        assertFields(activity, "45%", "Good", "Charging", "USB", "3.85v", "31.2\u00BA", "Li-ion");
        assertGauge(activity, 45, R.color.orang3);

        // 199 of 200 is 99.5 %, but the expected level is 99, so the percentage is truncated
        // rather than rounded. 4200 mV shows as "4.2v" with no trailing zero.
        App.battery(199, 200, BATTERY_HEALTH_OVERHEAT, BATTERY_STATUS_FULL, BATTERY_PLUGGED_AC, 4200, 405, "Li-poly");
        assertFields(activity, "99%", "Overheat", "Full", "AC", "4.2v", "40.5\u00BA", "Li-poly");
        assertGauge(activity, 99, R.color.gree);
    }

    @Test
    public void gaugeColourBandsKeepTheLastColourBelowTwo() {
        // The bands are checked in sequence on one screen: 5 gives orang2, then 30 gives orang.
        App.battery(5, 100, BATTERY_HEALTH_GOOD, BATTERY_STATUS_CHARGING, BATTERY_PLUGGED_AC, 3700, 250, "Li-ion");
        MainActivity activity = App.start().get();
        assertGauge(activity, 5, R.color.orang2);
        App.battery(30, 100, BATTERY_HEALTH_GOOD, BATTERY_STATUS_CHARGING, BATTERY_PLUGGED_AC, 3700, 250, "Li-ion");
        assertGauge(activity, 30, R.color.orang);
        // At level 1 the expected colour is still orang, the one left by the level-30 broadcast,
        // not a new band.
        App.battery(1, 100, BATTERY_HEALTH_GOOD, BATTERY_STATUS_CHARGING, BATTERY_PLUGGED_AC, 3700, 250, "Li-ion");
        assertGauge(activity, 1, R.color.orang);
    }

    @Test
    public void missingLevelKeepsTheLastOneAndUnknownValuesReadUnknown() {
        App.battery(60, 100, BATTERY_HEALTH_GOOD, BATTERY_STATUS_CHARGING, BATTERY_PLUGGED_WIRELESS, 3700, 250, "Li-ion");
        MainActivity activity = App.start().get();
        assertFields(activity, "60%", "Good", "Charging", "Wireless", "3.7v", "25.0\u00BA", "Li-ion");

        // App.battery leaves out level and scale when they are negative, so the level field and
        // gauge keep 60. Health, status and plugged of 0 match no known constant and read as the
        // unknown string.
        App.battery(-1, -1, 0, 0, 0, 3600, 240, "Li-ion");
        String unknown = activity.getString(R.string.unknownval);
        assertFields(activity, "60%", unknown, unknown, unknown, "3.6v", "24.0\u00BA", "Li-ion");
        assertGauge(activity, 60, R.color.gree);
    }

    @Test
    public void recreatedScreenLeavesNoReceiverOfTheOldOne() {
        App.battery(45, 100, BATTERY_HEALTH_GOOD, BATTERY_STATUS_CHARGING, BATTERY_PLUGGED_USB, 3850, 312, "Li-ion");
        // The later broadcast is checked on the recreated activity, whose own receiver must fill
        // its fields.
        MainActivity activity = App.start().recreate().get();
        App.battery(80, 100, BATTERY_HEALTH_GOOD, BATTERY_STATUS_FULL, BATTERY_PLUGGED_AC, 4200, 300, "Li-ion");
        assertFields(activity, "80%", "Good", "Full", "AC", "4.2v", "30.0\u00BA", "Li-ion");
    }
}
