/*
 * Holds one answer row's id, content and checked state; areItemsTheSame treats two rows as the
 * same only when both answerid and isCheck match.
 */
package com.torraro.retail.masan.questions.productReceipt

import com.torraro.retail.base.recycle.ItemChangeAble
import com.torraro.retail.models.MetaContentModel

import java.io.Serializable

class ProductReceiptModel : Serializable, ItemChangeAble {
    private var id: String? = null
    var answerid: String? = null
    var isCheck: Boolean = false
    var metaContent: java.util.ArrayList<MetaContentModel>? = null
    var englishcontent: String? = null
    override fun areItemsTheSame(newData: Any): Boolean {
        return newData is ProductReceiptModel && answerid == newData.answerid && isCheck == newData.isCheck
    }
}
