/*
 * Backs a ViewPager with fragments and tab titles kept in two parallel lists. addFragment appends
 * to both, so index n holds the nth fragment and its title. getCount, getItem and getPageTitle all
 * read these lists by position.
 */
package com.PelbeTia.asteroids3d;

import java.util.ArrayList;
import java.util.List;

class FragmentTabAdapter extends androidx.fragment.app.FragmentPagerAdapter {
    private final List<androidx.fragment.app.Fragment> fragments = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();

    FragmentTabAdapter(androidx.fragment.app.FragmentManager fm)
    {
        super(fm);
    }

    @Override
    public int getCount()
    {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position)
    {
        return titles.get(position);
    }


    public void addFragment(androidx.fragment.app.Fragment fragment, String title)
    {
        fragments.add(fragment);
        titles.add(title);
    }

    @Override
    public androidx.fragment.app.Fragment getItem(int position)
    {
        return fragments.get(position);
    }
}
