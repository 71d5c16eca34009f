/*
 * Gson-mapped shortcut with a title, a type string and a TaskModel payload, all set only by
 * deserialization and read-only elsewhere.
 */
package com.torraro.retail.ticket.model

import com.torraro.retail.models.TaskModel
import com.google.gson.annotations.SerializedName

class ShortcutModel {
    @SerializedName("title")
    var title: String? = null
        private set

    @SerializedName("type")
    var type: String? = null
        private set

    @SerializedName("data")
    var data: TaskModel? = null
        private set

    companion object {

    }
}
