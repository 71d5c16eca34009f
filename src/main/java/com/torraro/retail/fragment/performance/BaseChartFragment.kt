/*
 * Stores a chart's data and name in the fragment arguments and reads them back on each access.
 * Subclasses therefore see the same values whether the fragment was built through the constructor
 * or restored. showChartName writes a non-null name into tv_chart_name and ignores null.
 */
package com.torraro.retail.fragment.performance

import android.os.Bundle
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.torraro.retail.R
import com.torraro.retail.models.performance.ChartData

open class BaseChartFragment(data: ChartData? = null, chartName: String? = null) : Fragment() {

    init {
        // Kept in the arguments, so a fragment the system re-creates draws the same chart.
        arguments = Bundle().apply {
            putSerializable("data", data)
            putString("chart_name", chartName)
        }
    }

    /**
     * Looked up in the arguments on every access rather than cached, and null when the key is
     * absent.
     */
    protected val data: ChartData? get() = arguments?.getSerializable("data") as ChartData?
    protected val chartName: String? get() = arguments?.getString("chart_name")

    fun showChartName(name: String?) {
        name?.also {
            requireView().findViewById<TextView>(R.id.tv_chart_name)?.text = it
        }
    }
}
