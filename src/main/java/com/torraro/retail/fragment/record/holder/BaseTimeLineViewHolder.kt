/*
 * Base holder for timeline rows. It decides which edit, delete, customer-info and summary controls
 * a row shows, and offers static helpers that gather images and draw audit question sections.
 * Flags in an item's buttonStatus take priority over app-wide defaults from shared preferences.
 * addImageToShowOnTop only appends to the caller's list. drawSections adds a new expandable list
 * each time it is called, so removeQuestionView must clear the containers first when a holder is
 * rebound, or the sections pile up.
 */
package com.torraro.retail.fragment.record.holder

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ExpandableListView
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView

import com.torraro.retail.R
import com.torraro.retail.audit.AuditReportAdapter
import com.torraro.retail.audit.AuditReportHelper
import com.torraro.retail.helpers.AppHelper
import com.torraro.retail.models.Timeline.DataModel
import com.torraro.retail.utils.AuditHelper
import com.torraro.retail.utils.TimelineUtils
import com.torraro.retail.view.NonScrollExpandableListView

open class BaseTimeLineViewHolder( itemView: View ) : RecyclerView.ViewHolder( itemView ) {

    /**
     * Each default is read from preferences on first use and then kept for the life of the holder,
     * so later preference changes are not seen here. A missing key reads as "0", which gives
     * false.
     */
    private val canEditLocationInfo by lazy { AppHelper.sp.getString( "can_edit_location", "0" ) == "1" }
    private val canEditTask by lazy { AppHelper.sp.getString( "can_edit_task", "0" ) == "1" }
    private val canShowButtonCustomerInfo by lazy { AppHelper.sp.getString( "can_show_button_customer_info", "0" ) == "1" }
    private val canShowButtonDelete by lazy { AppHelper.sp.getString( "can_show_button_delete", "0" ) == "1" }

    /**
     * The preference is used only when dataModel or buttonStatus is null. If buttonStatus is
     * present, its field decides, so a null canEditLocation gives false rather than the preference
     * value.
     */
    fun isEditLocationInfo( dataModel: DataModel? ): Boolean = dataModel?.buttonStatus?.let { it.canEditLocation == "1" } ?: canEditLocationInfo
    fun isEditTask( dataModel: DataModel? ): Boolean = dataModel?.buttonStatus?.let { it.canEditTask == "1" } ?: canEditTask
    fun isShowButtonDelete( dataModel: DataModel? ): Boolean = dataModel?.buttonStatus?.let { it.canDeleteTask == "1" } ?: canShowButtonDelete
    fun isShowButtonCustomerInfo( dataModel: DataModel? ): Boolean = dataModel?.buttonStatus?.let { it.canShowButtonCustomerInfo == "1" } ?: canShowButtonCustomerInfo
    /**
     * This flag has no preference fallback and is false unless summary_check is exactly "1".
     */
    fun isShowSummaryIcon( dataModel: DataModel? ): Boolean = dataModel?.buttonStatus?.summary_check?.let { it == "1" } ?: false

    companion object {
        /**
         * Signature is enabled only when the flag is exactly "1". A null model, status or field
         * gives false.
         */
        fun isEnableSignature( dataModel: DataModel? ): Boolean {
            return dataModel?.buttonStatus?.signature?.let { it == "1" } ?: false
        }

        /**
         * Images are added in item and response order. The list is never cleared and duplicates
         * are kept.
         */
        fun addImageToShowOnTop( list: List<DataModel>?, allImage: ArrayList<String> ) {
            list?.forEach { dataModel ->
                dataModel.responses?.forEach { response ->
                    if ( response.images != null && response.images!!.size > 0 ) {
                        repeat( ( response.images?.size ?: 0 ) ) {
                            // Null entries and entries that trim to nothing are skipped. The trim
                            // drops spaces and control characters, so one that is only whitespace
                            // is ignored.
                            if ( response.images!![ it ] != null && response.images!![ it ]!!.trim { c -> c <= ' ' }.isNotEmpty() )
                                allImage.add( response.images!![ it ] )
                        }
                    }
                    // also add photo of merchandise
                    TimelineUtils.addMerchandisePhotos( allImage, response.data2 )
                    // also add photo of noteModel
                    allImage.addAll( AuditHelper.getAddNotePhotos( response.noteModel ) )
                    // These photos are added as they are, without the blank check applied above.
                    response.photoRegardless?.let { photoRegardless -> allImage.addAll( photoRegardless ) }
                }
            }
        }

        fun removeQuestionView( view: View ) {
            view.findViewById<LinearLayout>( R.id.ll_question_answer_first_3 ).removeAllViews()
            view.findViewById<LinearLayout>( R.id.ll_question_answer_the_rest ).removeAllViews()
        }

        fun drawSections( sections: List<*>, context: Context, view: View ) {
            // The cast is unchecked, so callers must pass Section elements. A wrong element type
            // only fails when the adapter reads it.
            val auditReportAdapter = AuditReportAdapter( sections as MutableList<AuditReportHelper.Section>, context )
            val child = LayoutInflater.from( context ).inflate( R.layout.expandable_question_answer_list, null, false )
            child?.findViewById<NonScrollExpandableListView?>( R.id.audit_report_expandable )?.setAdapter( auditReportAdapter )
            // Expansion runs after the adapter is set, so groupCount matches the sections and
            // every group opens.
            expandAllListView( child?.findViewById<NonScrollExpandableListView?>( R.id.audit_report_expandable ), auditReportAdapter )

            // The child is appended, not swapped in, so earlier content in this container stays.
            view.findViewById<LinearLayout>( R.id.ll_question_answer_first_3 )?.addView( child )
        }

        /**
         * If listAdapter is null, nothing happens. If the list view is null, each expand call is
         * skipped.
         */
        fun expandAllListView( expandableListView: ExpandableListView?, listAdapter: AuditReportAdapter? ) {
            listAdapter?.groupCount?.let {
                for ( i in 0 until it ) {
                    expandableListView?.expandGroup( i )
                }
            }
        }
    }
}
