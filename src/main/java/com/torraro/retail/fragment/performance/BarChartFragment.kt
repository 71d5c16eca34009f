/*
 * Draws a bar chart from the ChartData kept by BaseChartFragment. onViewCreated runs the steps in
 * order: initChartView styles the chart and installs the selection listener, then initData turns
 * each ChartModel into a coloured BarDataSet and installs the value and axis formatters, and
 * finally the chart name is shown. Selecting a bar writes its value into tv_selected_value, and
 * clearing the selection empties it. Every number on screen goes through decimalFormat and then
 * AppUtils.formatLargeNumber.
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
import com.torraro.retail.models.performance.ChartModel
import com.torraro.retail.models.performance.InformationModel
import com.torraro.retail.utils.AppUtils
import com.torraro.retail.utils.AuditHelper
import com.github.mikephil.charting.animation.Easing
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.DataSet
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.formatter.DefaultAxisValueFormatter
import com.github.mikephil.charting.formatter.ValueFormatter
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet
import com.github.mikephil.charting.interfaces.datasets.IDataSet
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import java.text.DecimalFormat

class BarChartFragment(data: ChartData? = null, chartName: String? = null) : BaseChartFragment(data, chartName) {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_bar_chart, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initChartView()
        initData(data)
        // The name inside the data wins, and the constructor's chartName is only a fallback.
        showChartName(data?.chartName?: chartName)
    }

    fun initData(data: ChartData?) {
        val iBarDataSets = arrayListOf<IBarDataSet>()
        // With null data or no series the list stays empty, the chart gets an empty BarData, and
        // showEmptyData then shows tv_empty.
        data?.data?.forEach {
            iBarDataSets.add(barDataSet(it, data.lables))
        }
        val barData = BarData(iBarDataSets)

        // Bar width is in x-axis units and bars sit at x = 0, 1, 2 and so on, so 0.9 leaves a 0.1
        // gap between neighbouring bars.
        barData.barWidth = 0.9f

        barData.valueFormatter = object: ValueFormatter(){
            override fun getFormattedValue(value: Float): String {
                return AppUtils.formatLargeNumber(decimalFormat.format(value))
            }
        }

        requireView().findViewById<BarChart>(R.id.bar_chart).xAxis.valueFormatter = object : com.github.mikephil.charting.formatter.ValueFormatter(){
            override fun getFormattedValue(value: Float): String {
                // Axis labels come only from the first series: the label stored as each entry's
                // data is looked up at the nearest x. For x = 2.0 with labels Mon, Tue, Wed the
                // axis shows Wed. With no series or no entry, the raw float such as 2.0 is printed
                // instead.
                val dataSet: IDataSet<BarEntry>? = iBarDataSets.firstOrNull() as? IDataSet<BarEntry>
                return dataSet?.getEntryForXValue(value, 0f, DataSet.Rounding.CLOSEST)?.data?.toString()?: value.toString()
            }
        }

        // The override does not call super, so left-axis labels use the same four-decimal format
        // as the bar values.
        requireView().findViewById<BarChart>(R.id.bar_chart).axisLeft.valueFormatter = object: DefaultAxisValueFormatter(0) {
            override fun getFormattedValue(value: Float): String {
                return AppUtils.formatLargeNumber(decimalFormat.format(value))
            }
        }

        requireView().findViewById<BarChart>(R.id.bar_chart).data = barData
        requireView().findViewById<BarChart>(R.id.bar_chart).invalidate()

        // Runs after the data is set, because the longest left-axis label depends on the axis
        // range that the data produces.
        setMarginSelectedNumber()
        showEmptyData(iBarDataSets.isEmpty())
        data?.information?.let {
            initChartInformation(it)
        }
    }

    fun initChartView() {
        requireView().findViewById<BarChart>(R.id.bar_chart).apply {
            setDrawGridBackground(false)
            description.isEnabled = false
            setDrawBorders(false)
            axisRight.isEnabled = false
            axisLeft.setDrawGridLines(false)
            axisLeft.disableGridDashedLine()
            axisLeft.axisMinimum = 0f
            setDrawValueAboveBar(true)
            xAxis.setDrawGridLines(false)
            xAxis.setAvoidFirstLastClipping(true)
            xAxis.position = XAxis.XAxisPosition.BOTTOM
            // Forcing exactly seven evenly spaced labels can place labels between bars, and the x
            // formatter then shows the closest bar's label.
            xAxis.setLabelCount(7, true)
            setPinchZoom(false)

            setTouchEnabled(true)

            animateY(800, Easing.EaseInOutQuad)

            onChartValueSelectedListener = object: OnChartValueSelectedListener{
                override fun onValueSelected(entry: Entry?, highlight: Highlight?) {
                    // Only the y value is passed on; the x position and the highlight are ignored.
                    entry?.y?.also {
                        updateSelectedValue(it)
                    }
                }

                override fun onNothingSelected() {
                    unSelectedValue()
                }

            }
            setExtraBottomOffset(10f)
            legend.apply {
                verticalAlignment = Legend.LegendVerticalAlignment.BOTTOM
                horizontalAlignment = Legend.LegendHorizontalAlignment.CENTER
                orientation = Legend.LegendOrientation.HORIZONTAL
                setDrawInside(false)
                yOffset = 5f
                xEntrySpace = 10f

            }
        }
    }

    /**
     * Entry i gets x = i, a y parsed from data[i] (null or unparseable strings become 0) and
     * labels[i] as its data. Labels needs at least as many items as data, or labels[i] throws. For
     * example, data 12 and abc gives bars at (0, 12) and (1, 0).
     */
    fun barDataSet(chartModel: ChartModel, labels: List<String>): BarDataSet {
        val values = arrayListOf<BarEntry>()
        val size = chartModel.data?.size ?: 0
        for (i in 0 until size){
            values.add(BarEntry(i.toFloat(), chartModel.data?.get(i)?.toFloatOrNull() ?: 0f, labels[i]))
        }
        return BarDataSet(values, chartModel.label).apply {
            // When parseColor returns null the set keeps the library's default colour.
            AuditHelper.parseColor(chartModel.color)?.also {
                color = it
            }
            setDrawValues(true)
            highLightColor = Color.BLACK
            valueTextSize = 10f

        }
    }

    fun updateSelectedValue(value: Float){
        // For example, 1234.56789 becomes 1234.5679 before formatLargeNumber sees it.
        requireView().findViewById<TextView>(R.id.tv_selected_value)?.text = AppUtils.formatLargeNumber(decimalFormat.format(value))
    }

    fun unSelectedValue(){
        requireView().findViewById<TextView>(R.id.tv_selected_value)?.text = ""
    }

    fun setMarginSelectedNumber() {
        // Copies the widest left-axis label text into tv_margin. Nothing changes when longestLabel
        // is null.
        requireView().findViewById<BarChart>(R.id.bar_chart)?.axisLeft?.longestLabel?.also {
            requireView().findViewById<TextView>(R.id.tv_margin).text = it
        }
    }

    fun showEmptyData(show: Boolean) {
        requireView().findViewById<TextView>(R.id.tv_empty).visibility = if (show) View.VISIBLE else View.GONE
    }

    /**
     * Keeps at most four decimals, with no trailing zeros and no grouping: 3.0 formats as 3 and
     * 0.123456 as 0.1235.
     */
    val decimalFormat = DecimalFormat("#.####")

    companion object{

    }

    fun initChartInformation(sources: List<InformationModel>) {
        getInformationText(sources).let {
            // Blank text leaves tv_chart_information with whatever text it already had.
            if(it.isNotBlank()) requireView().findViewById<TextView>(R.id.tv_chart_information).apply {
                text = it
            }
        }
    }

    /**
     * Puts each entry as name = value on its own line, so A with 1 and B with 2 give two lines, A
     * = 1 and B = 2. An empty list returns an empty string.
     */
    fun getInformationText(sources: List<InformationModel>): String {
        var result = ""
        sources.forEach {
            if(result.isNotBlank()) result += "\n"
            result += "${it.name} = ${it.value}"
        }
        return result
    }

}
