/*
 * A serializable base for option items, with group names in two languages and a flag that marks a
 * group header.
 */
package com.torraro.retail.models

import com.torraro.retail.adapters.RVAdapterTaskList
import java.io.Serializable

open class BaseItemOptionModel : Serializable {
    var groupEnglishName: String? = null

    var groupName: String? = null

    var isGroupHeader: Boolean = false

    /**
     * When isSubLanguage() is true, the English name is preferred unless it is null or blank;
     * otherwise the reverse. If both are blank, the fallback name is returned as it is.
     */
    fun groupNameByLanguage(): String? {
        return if (RVAdapterTaskList.isSubLanguage()) {
            if (groupEnglishName.isNullOrBlank().not()) groupEnglishName
            else groupName
        } else {
            if (groupName.isNullOrBlank().not()) groupName
            else groupEnglishName
        }
    }
}
