/*
 * Pages through a replaceable list of yes/no question fragments titled by their position number,
 * such as 0, 1, 2. setFragmentList swaps the whole list and notifies the pager, and setItem asks
 * one tab's fragment to scroll to an item.
 */
package com.torraro.retail.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.torraro.retail.fragment.question.yesNoQuestion.YesNoQuestionMinorFragment;
import com.torraro.retail.interfaces.ItemActionChangeListener;
import com.torraro.retail.interfaces.OnItemChangeClickListener;

import java.util.ArrayList;
import java.util.List;

public class TabYesNoQuestionFragmentAdapter extends FragmentPagerAdapter implements OnItemChangeClickListener {

    public List mFragmentList = new ArrayList<>();

    public TabYesNoQuestionFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return String.valueOf(position);
    }

    public void setFragmentList(List lstFragment){
        mFragmentList = lstFragment;
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return (Fragment) mFragmentList.get(position);
    }

    @Override
    public int getCount() {
        return mFragmentList.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids come from each fragment's identity, so a new fragment at an old position gets a new
        // tag instead of reusing the previous fragment.
        return System.identityHashCode(mFragmentList.get(position));
    }

    @Override
    public int getItemPosition(Object object) {
        int index = mFragmentList.indexOf(object);
        // After a list swap, fragments no longer in the list return POSITION_NONE and are removed.
        return index >= 0 ? index : POSITION_NONE;
    }

    public void setItem(int tabpostion, int itempostion) {
        // An index past the list is ignored; entries must be YesNoQuestionMinorFragment or the
        // cast fails.
        if(tabpostion < mFragmentList.size() ){
            ((YesNoQuestionMinorFragment)mFragmentList.get(tabpostion)).scrollToItem(itempostion);
        }
    }

    private ItemActionChangeListener itemActionChangeListener;

    /**
     * Forwards the change only when a listener is set; otherwise the call does nothing.
     */
    @Override
    public void onItemChanged() {
        if (itemActionChangeListener != null) {
            itemActionChangeListener.onItemChanged();
        }
    }

}
