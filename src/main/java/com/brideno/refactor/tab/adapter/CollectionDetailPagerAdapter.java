/*
 * Pager adapter backed by two parallel lists, the page fragments and their tab titles, filled in
 * step by add.
 */
package com.brideno.refactor.tab.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages of a collection's details (list, About, Resources, Comments) with their tab titles.
 */
public class CollectionDetailPagerAdapter extends FragmentPagerAdapter {
    private final List<Fragment> fragments = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();

    public CollectionDetailPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Both lists grow together, so index i of each belongs to the same tab; adding only through
     * here keeps them aligned.
     */
    public void add(Fragment fragment, String title) {
        fragments.add(fragment);
        titles.add(title);
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The title sits at the same index as getItem's fragment; a position past the end throws.
        return titles.get(position);
    }
}
