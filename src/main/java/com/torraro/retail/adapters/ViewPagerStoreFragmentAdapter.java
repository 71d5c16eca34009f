/*
 * Shows fragments with titles, added in pairs through addFragment so the indexes match, and
 * rebuilds every page whenever the data set changes.
 */
package com.torraro.retail.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class ViewPagerStoreFragmentAdapter extends FragmentPagerAdapter {

    public List mFragmentList = new ArrayList<>();
    public List mFragmentTitleList = new ArrayList<>();

    public ViewPagerStoreFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return (CharSequence) mFragmentTitleList.get(position);
    }

    public void addFragment(Fragment fragment, String title) {
        mFragmentList.add(fragment);
        mFragmentTitleList.add(title);
    }

    @Override
    public Fragment getItem(int position) {
        return (Fragment) mFragmentList.get(position);
    }

    @Override
    public int getCount() {
        return mFragmentList.size();
    }


    /**
     * Offset added to each page id; the code shown never changes it from 0.
     */
    private long baseId = 0;
    public long getItemId(int position) {
        // With baseId at 0 each id equals its position, so page 3 has id 3.
        return baseId + position;
    }

    @Override
    public int getItemPosition(Object object) {
        // refresh all fragments when data set changed
        return PagerAdapter.POSITION_NONE;
    }
}
