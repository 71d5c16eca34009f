/*
 * Holds an ordered list of lazy fragments with matching titles for a state-saving ViewPager;
 * addFragment appends both at once so their indexes line up.
 */
package com.torraro.retail.adapters;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.torraro.retail.base.fragment.LazyFragment;

import java.util.ArrayList;
import java.util.List;

public class TabRecordFragmentAdapter extends FragmentStatePagerAdapter {
    private List mFragmentList = new ArrayList<>();
    private List mFragmentTitleList = new ArrayList<>();

    public TabRecordFragmentAdapter(FragmentManager fm) {
        // Only the visible page is resumed; the others stop at STARTED.
        super(fm, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    @Override
    public LazyFragment getItem(int position) {
        // A position past the list returns null rather than throwing.
        if (position < mFragmentList.size()) {
            return (LazyFragment) mFragmentList.get(position);
        }
        return null;
    }

    @Override
    public int getCount() {
        return mFragmentList.size();
    }

    public void addFragment(LazyFragment fragment, String title) {
        mFragmentList.add(fragment);
        mFragmentTitleList.add(title);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return (CharSequence) mFragmentTitleList.get(position);
    }


    /**
     * Returns the live list, so changes made through it affect the adapter.
     */
    public List getFragmentList() {
        return mFragmentList;
    }
}
