/*
 * Draws ChartData as a pie chart with one slice per model that has a value, each slice coloured
 * from its model's colour string and labelled as a percentage. onViewCreated runs initPieChart to
 * set up the chart and legend, then initData to build and attach the slices, then shows a chart
 * name. Every method finds views through requireView, so none of them may run before the view
 * exists or after it is destroyed.
 */
package com.torraro.retail.fragment.performance

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.torraro.retail.R
import com.torraro.retail.models.performance.ChartData
import com.torraro.retail.utils.AuditHelper
import com.github.mikephil.charting.animation.Easing
import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import com.github.mikephil.charting.formatter.PercentFormatter

class PieChartFragment(
    data: ChartData? = null,
    chartName: String? = null
) : BaseChartFragment(data, chartName) {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_pie_chart_mpchart, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initPieChart()
        initData(data)
        // The name inside data wins; the fragment's own chartName is used only when data or its
        // chartName is null.
        val chartName: String? = data?.chartName ?: chartName
        showChartName(chartName)
    }

    fun initData(data: ChartData?) {
        val pieEntry = getEntries(data)
        val dataSet = PieDataSet(pieEntry, "");

        val colors = getColors(data)
        dataSet.colors = colors
        // A tapped slice shifts out by only 1, since per-tap highlighting is turned on in
        // initPieChart.
        dataSet.selectionShift = 1f

        val pieData =  PieData(dataSet)
        // Because initPieChart turns on percent values, this formatter gets each slice's share of
        // the total rather than its raw value: values 30 and 10 arrive as 75 and 25 and are shown
        // through mFormat followed by a percent sign.
        pieData.setValueFormatter(object : PercentFormatter(requireView().findViewById(R.id.pie_chart)) {
            override fun getFormattedValue(value: Float): String {
                return "${mFormat.format(value)}%"
            }
        })
        pieData.setValueTextSize(10f)
        pieData.setValueTextColor(Color.WHITE)
        requireView().findViewById<PieChart>(R.id.pie_chart).data = pieData
        requireView().findViewById<PieChart>(R.id.pie_chart).invalidate()

        // The empty text shows only when no model produced an entry, even if data itself is
        // non-null.
        showEmptyData(pieEntry.isEmpty())

    }

    fun getEntries(data: ChartData?): List<PieEntry> {
        val pieEntry = ArrayList<PieEntry>()
        // A model with a null value is skipped, but a value that does not parse as a number still
        // gives a slice of 0.
        data?.data?.forEach { chartModel ->
            chartModel.value?.let {
                pieEntry.add(
                    PieEntry(
                        it.toFloatOrNull() ?: 0f,
                        chartModel.label
                    )
                )
            }
        }
        return pieEntry
    }

    fun getColors(data: ChartData?): List<Int> {
        val colors = mutableListOf<Int>()
        data?.data?.forEach { chartModel ->
            AuditHelper.parseColor(chartModel.color)?.let {
                colors.add(it)
            }
        }
        return colors
    }

    fun initPieChart() {
        requireView().findViewById<PieChart>(R.id.pie_chart).setUsePercentValues(true)
        requireView().findViewById<PieChart>(R.id.pie_chart).description.isEnabled = false
        requireView().findViewById<PieChart>(R.id.pie_chart).isRotationEnabled = false
        requireView().findViewById<PieChart>(R.id.pie_chart).animateY(1400, Easing.EaseInOutQuad)

        // hide entry labels
        requireView().findViewById<PieChart>(R.id.pie_chart).setDrawEntryLabels(false)

        // draw with highlighting enabled
        requireView().findViewById<PieChart>(R.id.pie_chart).isHighlightPerTapEnabled = true
        val l: Legend = requireView().findViewById<PieChart>(R.id.pie_chart).legend
        l.orientation = Legend.LegendOrientation.VERTICAL
        l.verticalAlignment = Legend.LegendVerticalAlignment.CENTER
        l.horizontalAlignment = Legend.LegendHorizontalAlignment.RIGHT
        l.setDrawInside(false)
        l.setWordWrapEnabled(true)
    }

    fun showEmptyData(isEmpty: Boolean) {
        requireView().findViewById<TextView>(R.id.tv_empty).visibility = if (isEmpty) View.VISIBLE else View.GONE
    }
}
