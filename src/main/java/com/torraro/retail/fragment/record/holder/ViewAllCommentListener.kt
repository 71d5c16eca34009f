/*
 * Stores the view-all-comments choice on the data model rather than on the view, so the state
 * stays with the item.
 */
package com.torraro.retail.fragment.record.holder

import com.torraro.retail.interfaces.ViewAllComment
import com.torraro.retail.models.Timeline.DataModel

class ViewAllCommentListener( private val dataModel: DataModel ) : ViewAllComment {

    override fun onViewAll( isViewAll: Boolean ) {
        dataModel.isViewAllComments = isViewAll
    }
}
