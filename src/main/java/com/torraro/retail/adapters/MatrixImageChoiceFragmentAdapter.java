/*
 * Serves the fragments of a list to FragmentPagerAdapter by position, with the page count taken
 * straight from that list. setFragmentList replaces the list and notifies the pager.
 */
package com.torraro.retail.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of a matrix image-choice question, one fragment per row, in the order given.
 */
public class MatrixImageChoiceFragmentAdapter extends FragmentPagerAdapter {

    private List mFragmentList = new ArrayList();

    public MatrixImageChoiceFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setFragmentList(List fragmentList) {
        // A null list becomes an empty one, giving zero pages; any other list is kept as given,
        // not copied.
        this.mFragmentList = fragmentList == null ? new ArrayList() : fragmentList;
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        // Every entry is cast to Fragment, so an entry of any other type throws ClassCastException
        // here.
        return (Fragment) mFragmentList.get(position);
    }

    @Override
    public int getCount() {
        return mFragmentList.size();
    }
}
