/*
 * Binds a time-off row. It shows the label as the reason and dims the icon to half opacity when
 * isPending returns "1". Any other model leaves the views unchanged, including text from an
 * earlier bind.
 */
package com.torraro.retail.fragment.record.holder

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.torraro.retail.R
import com.torraro.retail.models.Timeline.DataModel
import com.torraro.retail.models.timelineschedule.TimeOffInfo

class TimeOffHolder( private val view: View ) : BaseTimeLineViewHolder( view ) {
    fun bindData( dataModel: DataModel ) {
        if ( dataModel is TimeOffInfo ) {
            itemView.findViewById<TextView>( R.id.tv_reason ).text = dataModel.label
            itemView.findViewById<ImageView>( R.id.iv_time_off ).alpha = if ( dataModel.isPending() == "1" ) 0.5f else 1f
        }
    }
}
