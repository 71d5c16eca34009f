package com.torraro.retail.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.torraro.retail.R

/**
 * Legend of the "me" timeline map, opened from its header: the marker of a store shows how many
 * tasks were done there, on a background that tells check-in only, tasks only, or both. The
 * backgrounds are the ones TimelineFragment puts on those markers.
 */
class MapHeaderInfoDialog : DialogFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_map_header_info, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initLegend(view)
        view.findViewById<FrameLayout>(R.id.fl_close)?.setOnClickListener {
            dismiss()
        }
    }

    private fun initLegend(view: View) {
        legendRow(view, R.id.rl_marker_check_in_only, R.id.tv_legend_check_in_only, MARKER_CHECK_IN_ONLY, R.string.map_legend_check_in_only)
        legendRow(view, R.id.rl_marker_task_only, R.id.tv_legend_task_only, MARKER_TASK_ONLY, R.string.map_legend_task_only)
        legendRow(view, R.id.rl_marker_check_in_and_task, R.id.tv_legend_check_in_and_task, MARKER_CHECK_IN_AND_TASK, R.string.map_legend_check_in_and_task)
        view.findViewById<TextView>(R.id.tv_legend_number)?.setText(R.string.map_legend_number)
    }

    private fun legendRow(view: View, markerId: Int, labelId: Int, background: Int, label: Int) {
        view.findViewById<RelativeLayout>(markerId)?.setBackgroundResource(background)
        view.findViewById<TextView>(labelId)?.setText(label)
    }

    companion object {
        // Marker backgrounds of TimelineFragment's "me" map, by what was done at the store.
        private const val MARKER_CHECK_IN_ONLY = R.drawable.bg_marker_checkin_only
        private const val MARKER_TASK_ONLY = R.drawable.bg_marker_task_only
        private const val MARKER_CHECK_IN_AND_TASK = R.drawable.bg_marker_checkin_and_task
    }
}
