/*
 * Backs a tabbed pager with two parallel lists, one of fragments and one of titles. Each add call
 * appends a fragment and its title at the same index, so getItem and getPageTitle return a
 * matching pair for any position.
 */
package com.dordeto.ultrabatterylifehealth;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
*
* Adapter class for fragments
 */

public class AdapterFragments extends FragmentPagerAdapter {
    private final List<Fragment> fragli = new ArrayList<>();  //List of fragments
    private final List<String> fragtit = new ArrayList<>();   // List of titles for all fragments
    private final List<Fragment> bigfrag = new ArrayList<>();

    public AdapterFragments(FragmentManager manag) {
        super(manag);
    }

    @Override
    public Fragment getItem(int position) {
        return fragli.get(position);
    }

    @Override
    public int getCount() {
        // The page count comes from the fragment list alone, so it stays right only while both
        // lists grow together.
        return fragli.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return fragtit.get(position);
    }


    public void addFragment(Fragment fra, String tit) {
        fragli.add(fra);
        fragtit.add(tit);
    }

    /**
     * Appends to the same two lists as addFragment, so pages added by either method share one
     * order.
     */
    public void addBigFragments(Fragment fra, String tit){
        fragli.add(fra);
        fragtit.add(tit);


    }

}
