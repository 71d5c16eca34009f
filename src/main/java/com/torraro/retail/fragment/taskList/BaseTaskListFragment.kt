/*
 * Gives task-list fragments shared helpers to save tasks to the local database and to narrow them
 * to the checked-in store's corporate.
 */
package com.torraro.retail.fragment.taskList

import androidx.fragment.app.Fragment
import com.torraro.retail.helpers.AppHelper
import com.torraro.retail.helpers.CheckInHelper
import com.torraro.retail.models.TaskModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

open class BaseTaskListFragment : Fragment() {
    fun updateDB(listRequiredTask: List<TaskModel>?) {
        // Not tied to the fragment's lifecycle, so writes keep running after it is destroyed. A
        // null list writes nothing.
        GlobalScope.launch(Dispatchers.IO) {
            listRequiredTask?.forEach {
                AppHelper.dbHelper.createTaskListRecord(it)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    // Keeps tasks of the checked-in store's corporate plus tasks without a corporate ("0" or blank)
    fun filterByCorporate(listTask: List<TaskModel>?): List<TaskModel>? {
        val corporateID = CheckInHelper.getCheckedInStore(false)?.corporateId
        // No checked-in store or a blank corporate id returns the list unfiltered. With corporate
        // "12", tasks with "12", "0" or blank stay and "7" is dropped.
        return if (corporateID.isNullOrBlank().not()) {
            listTask?.filter {
                it.corporateId == corporateID || it.corporateId.isNullOrBlank() || it.corporateId == "0"
            }
        } else {
            listTask
        }
    }

    companion object {
    }
}
