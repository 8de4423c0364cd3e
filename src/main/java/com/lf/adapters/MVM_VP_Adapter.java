/*
 * Each page is a fresh fragment that getItem builds when the pager asks for it. Any position other
 * than 0 gets the system page, so the count of two in getCount is what limits the pager to those
 * two pages.
 */
package com.lf.adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.lf.fragments.MVM_Installed_Frag;
import com.lf.fragments.MVM_System_Frag;

/**
 * The list screen's two pages: 0 the installed apps, 1 the system apps.
 */
public class MVM_VP_Adapter extends FragmentPagerAdapter {

    public MVM_VP_Adapter(FragmentManager fm, Context context) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 0) {
            return new MVM_Installed_Frag();
        }
        return new MVM_System_Frag();
    }

    @Override
    public int getCount() {
        return 2;
    }
}
