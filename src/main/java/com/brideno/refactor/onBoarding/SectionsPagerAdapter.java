/*
 * Pager adapter over a list that add fills in order; the pager asks for pages by index and count.
 */
package com.brideno.refactor.onBoarding;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The onboarding pages, in the order they were added.
 */
public class SectionsPagerAdapter extends FragmentPagerAdapter {
    private final List<Fragment> pages = new ArrayList<>();

    public SectionsPagerAdapter(FragmentManager fm) {
        // Only the page on screen is resumed; the neighbours the pager keeps are held at started.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    public void add(Fragment page) {
        pages.add(page);
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the same instance each time; a position past the end throws
        // IndexOutOfBoundsException.
        return pages.get(position);
    }

    @Override
    public int getCount() {
        return pages.size();
    }
}
