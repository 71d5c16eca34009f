/*
 * Dialog callback that asks the holder's delegate to delete the captured item. It does nothing
 * when the delegate is null.
 */
package com.torraro.retail.fragment.record.holder

import android.app.Dialog

import com.torraro.retail.models.Timeline.DataModel

internal class DeleteTaskDialogAction( private val holder: TimelineCheckinHolder,
                                       private val dataModel: DataModel ) : ( Dialog ) -> Unit {

    override fun invoke( dialog: Dialog ) {
        holder.delegate?.deleteTask( dataModel )
    }
}
