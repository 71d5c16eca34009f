/*
 * Feeds a ViewPager with fragments whose titles come from a list, remembering each fragment handed
 * out under its position. Subclasses supply fragments through getFragmentItem. getItem records the
 * result, destroyItem forgets it, and getItemPosition uses the record to report where a fragment
 * sits.
 */
package com.torraro.retail.adapters;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.PagerAdapter;

import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

public class TabFragmentAdapter extends FragmentPagerAdapter {

    private List mTabsTitles;
    private WeakHashMap mFragments;

    TabFragmentAdapter(FragmentManager fm, List tabTitles) {
        super(fm);
        this.mTabsTitles = tabTitles;
        mFragments = new WeakHashMap();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return (CharSequence) mTabsTitles.get(position);
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = getFragmentItem(position);
        mFragments.put(position, fragment);
        return fragment;
    }

    protected Fragment getFragmentItem(int position) {
        // The base version only returns what was recorded earlier, so it yields null for a
        // position never stored.
        return (Fragment) mFragments.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
        mFragments.remove(position);
    }

    @Override
    public int getCount() {
        return mTabsTitles.size();
    }

    @Override
    public int getItemPosition(Object object) {
        if (object instanceof Fragment) {
            int position = findFragmentPositionHashMap((Fragment) object);
            if (position >= 0) {
                // A known fragment keeps its position unless the title list has shrunk below it:
                // position 2 with two titles returns POSITION_NONE, so the pager drops it. Unknown
                // fragments fall back to the parent's answer.
                return position >= getCount() ? PagerAdapter.POSITION_NONE : position;
            }
        }
        return super.getItemPosition(object);
    }

    private int findFragmentPositionHashMap(Fragment fragment) {
        for (Integer positionKey : (Set<Integer>) mFragments.keySet()) {
            if (positionKey != null && mFragments.get(positionKey) != null && mFragments.get(positionKey) == fragment) {
                return positionKey;
            }
        }
        return -1;
    }
}
