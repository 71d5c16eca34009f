/*
 * Supplies the three task tabs: the task list, saved tasks and the library, at positions 0, 1 and
 * 2. Each is created on first request and reused afterwards.
 */
package com.torraro.retail.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.torraro.retail.fragment.taskList.LibraryFragment;
import com.torraro.retail.fragment.taskList.SavedTaskFragment;
import com.torraro.retail.fragment.taskList.TaskListFragment;

import java.util.List;

public class TabTaskListFragmentAdapter extends TabFragmentAdapter{

    private SavedTaskFragment savedTaskFragment;
    private LibraryFragment libraryFragment;
    private TaskListFragment taskListFragment;

    public TabTaskListFragmentAdapter(FragmentManager fm, List tabTitles) {
        super(fm, tabTitles);
    }

    @Override
    protected Fragment getFragmentItem(int position){
        // The cached fields make repeated requests for one position return the same instance. Any
        // other position falls back to the parent's map lookup, which the parent's getItem fills
        // with whatever this method returns.
        switch (position) {
            case 0:
                if(taskListFragment == null) {
                    taskListFragment = new TaskListFragment();
                }
                return taskListFragment;
            case 1:
                if(savedTaskFragment == null) {
                    savedTaskFragment = new SavedTaskFragment();
                }
                return savedTaskFragment;
            case 2:
                if(libraryFragment == null) {
                    libraryFragment = new LibraryFragment();
                }
                return libraryFragment;
            default:
                return super.getFragmentItem(position);
        }

    }



}
