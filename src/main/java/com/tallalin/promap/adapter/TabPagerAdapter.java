/*
 * Feeds a ViewPager its pages from a list of FragmentHolder objects, one page per entry, handing
 * back each entry's fragment by position.
 */
package com.tallalin.promap.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.tallalin.promap.model.FragmentHolder;

import java.util.List;

public class TabPagerAdapter extends FragmentPagerAdapter {

    private List<FragmentHolder> fragments;

    public TabPagerAdapter(FragmentManager fm, List<FragmentHolder> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position).getFragment();
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
