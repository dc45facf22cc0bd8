/*
 * Supplies a fixed array of tab fragments to a ViewPager and caps the page count at the number of
 * tab icons LVAConstants allows along the bottom. Returning POSITION_NONE makes each
 * notifyDataSetChanged rebuild every page. The state-saving base class destroys pages that go off
 * screen and keeps their saved state.
 */
package com.brideno.refactor.navigator;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.brideno.core.LVAConstants;

/**
 * 包括多个tab的adapter
 */
public class LVAPagerAdapter extends FragmentStatePagerAdapter {
    Fragment[] fragments;
    public FragmentManager fragmentManager;

    public LVAPagerAdapter(FragmentManager fm) {
        super(fm);
        fragmentManager = fm;
    }

    public LVAPagerAdapter(FragmentManager fm, Fragment[] fragments) {
        super(fm);
        this.fragments = fragments;
        fragmentManager = fm;

    }

    public Fragment[] getFragments() {
        return fragments;
    }

    @Override
    public Fragment getItem(int index) {
        return fragments[index];
    }

    /**
     * 页面数量，不超过底部可显示的最大tab数
     */
    @Override
    public int getCount() {
        // For example, 7 fragments with a maximum of 5 give 5 pages, so fragments 5 and 6 never
        // appear in this pager.
        return Math.min(fragments.length, LVAConstants.getMaxNumberOfTabIconsDisplaydAlongBottom());
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return "Page " + String.valueOf(position);
    }
}
