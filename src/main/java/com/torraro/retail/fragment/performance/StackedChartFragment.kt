/*
 * Draws ChartData as one stacked bar chart in which each item of lables is a bar and each series
 * in data is one coloured segment within it. onViewCreated configures the chart in initChartView,
 * then initData builds the entries, colours, stack labels and axis formatters, attaches the data,
 * and fills in the empty state, margin text and information text. Tapping a segment writes its
 * value into tv_selected_value, and clearing the selection empties it. Views are found through
 * requireView, so these methods need the view to exist.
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
import com.torraro.retail.models.performance.InformationModel
import com.torraro.retail.utils.AppUtils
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
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import java.text.DecimalFormat

class StackedChartFragment(
    data: ChartData? = null,
    chartName: String? = null
) : BaseChartFragment(data, chartName) {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_stack_chart_mpchart, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initChartView()
        initData(data)
        // The name inside data wins over the fragment's own chartName.
        val chartName: String? = data?.chartName ?: chartName
        showChartName(chartName)
    }

    fun initChartView() {
        requireView().findViewById<BarChart>(R.id.stacked_chart).setDrawGridBackground(false)
        requireView().findViewById<BarChart>(R.id.stacked_chart).description.isEnabled = false
        requireView().findViewById<BarChart>(R.id.stacked_chart).setDrawBorders(false)
        requireView().findViewById<BarChart>(R.id.stacked_chart).axisRight.isEnabled = false
        requireView().findViewById<BarChart>(R.id.stacked_chart).axisLeft.setDrawGridLines(false)
        requireView().findViewById<BarChart>(R.id.stacked_chart).axisLeft.disableGridDashedLine()
        // The left axis begins at zero whatever the smallest value is.
        requireView().findViewById<BarChart>(R.id.stacked_chart).axisLeft.axisMinimum = 0f
        requireView().findViewById<BarChart>(R.id.stacked_chart).xAxis.setDrawGridLines(false)
        requireView().findViewById<BarChart>(R.id.stacked_chart).xAxis.position = XAxis.XAxisPosition.BOTTOM
        // Asks for about seven x labels; with force false the chart may choose a nearby count.
        requireView().findViewById<BarChart>(R.id.stacked_chart).xAxis.setLabelCount(7, false)
        // With granularity on, x labels land only on whole-number positions, which are the bar
        // indices set in getBarEntry.
        requireView().findViewById<BarChart>(R.id.stacked_chart).xAxis.isGranularityEnabled = true;
        requireView().findViewById<BarChart>(R.id.stacked_chart).setTouchEnabled(true)
        requireView().findViewById<BarChart>(R.id.stacked_chart).animateX(800, Easing.EaseInOutQuad)
        requireView().findViewById<BarChart>(R.id.stacked_chart).setOnChartValueSelectedListener(object : OnChartValueSelectedListener {
            override fun onValueSelected(e: Entry?, h: Highlight?) {
                val barEntry: BarEntry = e as BarEntry
                if (barEntry.yVals != null) {
                    // stacked
                    h?.let {
                        // stackIndex picks the tapped segment: for a bar with segments [3, 2],
                        // tapping the second one gives index 1 and shows 2.
                        updateSelectedValue(barEntry.yVals[it.stackIndex])
                    }
                } else {
                    // not stacked
                    updateSelectedValue(barEntry.y)
                }
            }

            override fun onNothingSelected() {
                unSelectedValue()
            }

        })

        requireView().findViewById<BarChart>(R.id.stacked_chart).setExtraBottomOffset(10f)

        val l = requireView().findViewById<BarChart>(R.id.stacked_chart).legend
        l.verticalAlignment = Legend.LegendVerticalAlignment.BOTTOM
        l.horizontalAlignment = Legend.LegendHorizontalAlignment.CENTER
        l.orientation = Legend.LegendOrientation.HORIZONTAL
        l.setWordWrapEnabled(true)
        l.setDrawInside(false)
        l.yOffset = 5f
        l.xEntrySpace = 10f
    }

    /**
     * Formats with up to four decimals and no trailing zeros, so 2.5 becomes "2.5" and 3.0 becomes
     * "3"; it is shared by the selected value and the left axis labels.
     */
    val decimalFormat = DecimalFormat("#.####")
    fun updateSelectedValue(value: Float) {
        requireView().findViewById<TextView>(R.id.tv_selected_value)?.let {
            it.text = AppUtils.formatLargeNumber(decimalFormat.format(value))
        }
    }

    fun unSelectedValue() {
        requireView().findViewById<TextView>(R.id.tv_selected_value)?.let {
            it.text = ""
        }
    }

    fun setMarginSelectedNumber() {
        // The longest label comes from axis entries computed when data is set, so this is called
        // from initData after setData; tv_margin keeps its text when the result is null.
        val longestLabel = requireView().findViewById<BarChart>(R.id.stacked_chart)?.axisLeft?.longestLabel
        if (longestLabel != null) {
            requireView().findViewById<TextView>(R.id.tv_margin).text = longestLabel
        }
    }

    fun initData(data: ChartData?) {
        val barEntry = getBarEntry(data);

        val dataSet = BarDataSet(barEntry, "");

        dataSet.setDrawIcons(false)
        dataSet.valueTextColor = Color.BLACK
        dataSet.setDrawValues(false)

        val colors = getColors(data)
        // Colours and stack labels are per series, so the segment at stack index k in every bar
        // takes the colour and legend label at position k.
        dataSet.colors = colors
        dataSet.stackLabels = getLabels(data).toTypedArray()

        val dataSets: MutableList<IBarDataSet> = ArrayList()
        dataSets.add(dataSet)

        val barData =  BarData(dataSets)
        barData.setValueFormatter(object : ValueFormatter() {
            override fun getFormattedValue(value: Float): String {
                val entryForIndex = dataSets.firstOrNull()?.getEntryForXValue(value, 0f, DataSet.Rounding.CLOSEST)
                val data = entryForIndex?.data?.toString() ?: value.toString()
                return AppUtils.formatLargeNumber(data)
            }
        })

        requireView().findViewById<BarChart>(R.id.stacked_chart).axisLeft.valueFormatter = object : DefaultAxisValueFormatter(0) {
            override fun getFormattedValue(value: Float): String {
                return AppUtils.formatLargeNumber(decimalFormat.format(value))
            }
        }

        requireView().findViewById<BarChart>(R.id.stacked_chart).xAxis.valueFormatter = object : DefaultAxisValueFormatter(0) {
            override fun getFormattedValue(value: Float): String {
                // takeIf keeps only an entry exactly at this position, so a position without a bar
                // shows the number instead of a neighbour's label: with bars at 0 and 2, position
                // 2 shows the label stored in getBarEntry and position 1 shows "1.0".
                val entryForIndex = dataSets.firstOrNull()?.getEntryForXValue(value, 0f, DataSet.Rounding.CLOSEST)?.takeIf { it.x == value }
                return (entryForIndex as BarEntry?)?.getData()?.toString() ?: value.toString()
            }
        }
        requireView().findViewById<BarChart>(R.id.stacked_chart).setData(barData)
        // Fit bars pads the x range by half a bar width at each end, so the first and last bars
        // are drawn whole.
        requireView().findViewById<BarChart>(R.id.stacked_chart).setFitBars(true)
        requireView().findViewById<BarChart>(R.id.stacked_chart).setDrawValueAboveBar(false)
        requireView().findViewById<BarChart>(R.id.stacked_chart).isPinchZoom = false;
        requireView().findViewById<BarChart>(R.id.stacked_chart).isDoubleTapToZoomEnabled = false;
        requireView().findViewById<BarChart>(R.id.stacked_chart).invalidate()

        setMarginSelectedNumber()

        // dataSets always holds the one set added above, so the result depends on data.data alone:
        // series that are present but carry no numbers give no bars and still keep the empty text
        // hidden.
        val isEmpty = dataSets.isEmpty() || data?.data.isNullOrEmpty()
        showEmptyData(isEmpty)

        // The information text is written only when data carries an information list and the
        // joined text is not blank; otherwise tv_chart_information keeps its current text.
        data?.information?.let {
            initChartInformation(it)
        }
    }

    fun showEmptyData(isEmpty: Boolean) {
        requireView().findViewById<TextView>(R.id.tv_empty).visibility = if (isEmpty) View.VISIBLE else View.GONE
    }

    fun initChartInformation(sources: List<InformationModel>) {
        val informationText = getInformationText(sources)
        if (informationText.isNotBlank()) {
            requireView().findViewById<TextView>(R.id.tv_chart_information).text = informationText
        }

    }

    /**
     * Joins the entries as "name = value" lines, with a newline before every entry after the
     * first, so [a, 1] and [b, 2] give "a = 1\nb = 2"; an empty list gives an empty string.
     */
    fun getInformationText(sources: List<InformationModel>): String {
        var informationText = ""
        sources.forEach {
            if (informationText.isNotBlank()) {
                informationText += "\n"
            }
            informationText += "${it.name} = ${it.value}"
        }
        return informationText
    }

    fun getColors(data: ChartData?): List<Int> {
        val colors = mutableListOf<Int>()
        data?.data?.forEach { chartModel ->
            try {
                // Color.parseColor throws on a string it cannot read; that series then gets no
                // colour and the loop goes on.
                colors.add(Color.parseColor(chartModel.color))
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
        return colors
    }

    fun getLabels(data: ChartData?): List<String> {
        val labels = mutableListOf<String>()
        data?.data?.forEach { chartModel ->
            try {
                // A series with a null label adds no stack label.
                chartModel.label?.let {
                    labels.add(it)
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
        return labels
    }

    /**
     * Each item in data.lables is one bar at x = its index. Each series in data.data adds one
     * segment per bar from its data at the same index, so every series' list must be at least as
     * long as lables. Example: lables [P, Q] with series A ["3","5"] and B ["2",null] gives P =
     * [3, 2] and Q = [5, 0]; a missing value takes 0 so each series keeps its own segment.
     */
    fun getBarEntry(data: ChartData?): List<BarEntry> {
        val barEntry = mutableListOf<BarEntry>();
        val labels = data?.lables

        if (labels != null) {
            for (i in labels.indices) {
                val values = mutableListOf<Float>()
                var hasValue = false
                data?.data?.forEach { chartModel ->
                    val value = chartModel.data?.let { it[i]?.toFloatOrNull() }
                    if (value != null) hasValue = true
                    // A series whose data list is null, or whose text at this index is not a
                    // number, adds a segment of 0.
                    values.add(value ?: 0f)
                }
                // A bar is added only when at least one series has a number at index i; otherwise
                // x = i has no bar, as when both A and B are null at index 1.
                if (hasValue) {
                    barEntry.add(BarEntry(
                        i.toFloat(),
                        values.toFloatArray(),
                        null,
                        labels[i]
                    ))
                }
            }
        }

        return barEntry
    }

    companion object

}
