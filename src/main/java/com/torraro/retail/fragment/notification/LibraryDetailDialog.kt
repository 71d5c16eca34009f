/*
 * Reuses the promotion dialog with its own layout, and adds a category label and a date label. It
 * hooks into initViewPager so these labels are filled after the parent has set up its pager.
 */
package com.torraro.retail.fragment.notification

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.torraro.retail.R
import com.torraro.retail.models.PushModel

class LibraryDetailDialog( private var pushModel: PushModel? = null, private val updateReadMessage: Boolean = false) : NotificationPromotionDialog( pushModel, updateReadMessage ) {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_library_detail_dialog, container, false)
    }

    /**
     * The parent's setup must finish before initUI runs, because initUI reads views from the
     * inflated layout.
     */
    override fun initViewPager( pushModel: PushModel) {
        super.initViewPager( pushModel)
        initUI()
    }

    fun initUI() {
        val tvComponent = requireView().findViewById<TextView?>( R.id.tv_category )
        tvComponent?.text = pushModel?.categoryName
        // A null or blank category hides the label, so no empty gap is left.
        tvComponent?.visibility = when( pushModel?.categoryName.isNullOrBlank() ) {
            true -> View.GONE
            false -> View.VISIBLE
        }
        val timeComponent = requireView().findViewById<TextView?>( R.id.tv_date_time )
        // Visibility depends only on formattedDate, so the prefix string never shows on its own.
        timeComponent?.text = "${resources?.getString( R.string.active_s )} ${pushModel?.formattedDate}"
        timeComponent?.visibility = when( pushModel?.formattedDate.isNullOrBlank() ) {
            true -> View.GONE
            false -> View.VISIBLE
        }
    }
}
