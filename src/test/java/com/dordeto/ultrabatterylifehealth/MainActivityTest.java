package com.dordeto.ultrabatterylifehealth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.support.design.widget.TabLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void mainScreenShowsTitleTabsAndBanner() {
        MainActivity activity = App.start().get();

        Toolbar toolbar = activity.findViewById(R.id.action_bar);
        assertNotNull(toolbar.getLogo());
        TextView title = ReflectionHelpers.getField(toolbar, "mTitleTextView");
        assertEquals(activity.getString(R.string.theapp), title.getText().toString());
        assertEquals(22 * activity.getResources().getDisplayMetrics().scaledDensity, title.getTextSize(), 0.01);

        TabLayout tabs = activity.findViewById(R.id.menulayout);
        assertEquals(2, tabs.getTabCount());
        assertEquals(activity.getString(R.string.optimbtntit), tabs.getTabAt(0).getText());
        assertEquals(activity.getString(R.string.infobtntit), tabs.getTabAt(1).getText());
        assertNotNull(App.fragment(activity, OptimizationFragment.class).getView());
        assertNotNull(App.fragment(activity, AllInformationFragment.class).getView());

        assertEquals(View.VISIBLE, activity.findViewById(R.id.adbandavert).getVisibility());
    }
}
