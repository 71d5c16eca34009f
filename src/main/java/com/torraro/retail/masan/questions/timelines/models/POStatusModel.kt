/*
 * Filter option with a name, a check flag and a lateinit id that must be set before it is read.
 */
package com.torraro.retail.masan.questions.timelines.models

import com.torraro.retail.base.recycle.ItemChangeAble

import java.io.Serializable

class POStatusModel: Serializable, ItemChangeAble {

    var status_name: String? = null
    var isCheck: Boolean = false
    lateinit var id: String

    override fun areItemsTheSame(newData: Any): Boolean {
        // The id is ignored, so toggling isCheck alone makes an item differ from its old copy.
        return if (newData is POStatusModel) {
            status_name == newData.status_name && isCheck == newData.isCheck
        } else false
    }
}
