/*
 * Draws ChartData as an MPAndroidChart line chart. onViewCreated first runs initChartView, which
 * sets axes, legend, animation and the tap listener once. Then initData builds one line per
 * ChartModel, sets the axis formatters, data, empty state and information text. initChartView must
 * come first, because initData overrides its left-axis minimum for reversed charts. Tapping a
 * point writes its y value into tv_selected_value, and deselecting clears it.
 */
package com.torraro.retail.fragment.performance

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.torraro.retail.R
import com.torraro.retail.models.performance.ChartData
import com.torraro.retail.models.performance.ChartModel
import com.torraro.retail.models.performance.InformationModel
import com.torraro.retail.utils.AppUtils
import com.torraro.retail.utils.AuditHelper
import com.github.mikephil.charting.animation.Easing
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.DataSet
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.DefaultAxisValueFormatter
import com.github.mikephil.charting.formatter.ValueFormatter
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.yariksoffice.lingver.Lingver
import kotlinx.android.synthetic.main.fragment_line_chart.*
import java.text.DecimalFormat
import java.util.Locale

class LineChartFragment(
    data: ChartData? = null,
    chartName: String? = null
) : BaseChartFragment(data, chartName) {
    /**
     * Keeps up to four decimals and drops trailing zeros: 2.50 gives "2.5" and 1.123456 gives
     * "1.1235". The text then goes to AppUtils.formatLargeNumber.
     */
    val decimalFormat = DecimalFormat("#.####")
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_line_chart, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initChartView()
        initData(data)
        // The name carried in the data takes precedence over the constructor's chartName.
        showChartName(data?.chartName ?: chartName)
    }


    fun initData(data: ChartData?) {
        val chartData = ArrayList<ILineDataSet>()
        // All lines share data.lables as x labels. Null data gives an empty chart and shows
        // tv_empty.
        data?.data?.forEach { item ->
            chartData.add(lineDataSet(item, data.lables))
        }
        val lineData = LineData(chartData)

        // Inverting with minimum 1 puts 1 at the top, and granularity 1 keeps ticks on whole
        // numbers. Non-reversed charts keep the minimum 0 from initChartView.
        val isReverseY = data?.isReverseChart() ?: false
        line_chart.axisLeft.isInverted = isReverseY
        if (isReverseY) {
            line_chart.axisLeft.axisMinimum = 1f
            line_chart.axisLeft.granularity = 1f
        }

        // Shows the data of the first line's entry nearest to x, which is the label stored by
        // lineDataSet: x=2 shows labels[2]. With no lines it shows the raw number.
        line_chart.xAxis.valueFormatter = object : ValueFormatter() {
            override fun getFormattedValue(value: Float): String {
                return chartData.firstOrNull()?.getEntryForXValue(value, 0f, DataSet.Rounding.CLOSEST)?.data?.toString() ?: value.toString()
            }
        }
        line_chart.axisLeft.valueFormatter = object : DefaultAxisValueFormatter(0) {
            override fun getFormattedValue(value: Float): String {
                return AppUtils.formatLargeNumber(decimalFormat.format(value))
            }
        }
        line_chart.data = lineData
        line_chart.invalidate()
        // Runs after the data is set, so the longest left-axis label it copies into tv_margin
        // belongs to the new data.
        setMarginSelectedNumber()
        showEmptyData(chartData.isEmpty())
        // Information is applied only when present.
        data?.information?.apply {
            initChartInformation(this)
        }
    }

    fun initChartView() {
        line_chart.setDrawGridBackground(false)
        line_chart.description.isEnabled = false
        line_chart.setDrawBorders(false)

        line_chart.axisRight.isEnabled = false
        line_chart.axisLeft.setDrawGridLines(false)
        line_chart.axisLeft.disableGridDashedLine()
        line_chart.axisLeft.axisMinimum = 0f

        line_chart.xAxis.setDrawGridLines(false)
        line_chart.xAxis.setAvoidFirstLastClipping(true)
        line_chart.xAxis.position = XAxis.XAxisPosition.BOTTOM
        // Forces exactly this many evenly spaced x labels: 5 in Japanese, 7 otherwise.
        line_chart.xAxis.setLabelCount(getLabelCount(), true)
        line_chart.setPinchZoom(false)
        line_chart.setTouchEnabled(true)

        line_chart.animateX(800, Easing.EaseInOutQuad)
        line_chart.setOnChartValueSelectedListener(object : OnChartValueSelectedListener {
            override fun onValueSelected(e: Entry?, h: Highlight?) {
                // A null entry is ignored.
                e?.y?.apply {
                    updateSelectedValue(this)
                }
            }

            override fun onNothingSelected() {
                unSelectedValue()
            }

        })

        // The legend sits centred below the chart and outside it. The extra offset leaves room for
        // it.
        line_chart.extraBottomOffset = 10f
        line_chart.legend.apply {
            verticalAlignment = Legend.LegendVerticalAlignment.BOTTOM
            horizontalAlignment = Legend.LegendHorizontalAlignment.CENTER
            orientation = Legend.LegendOrientation.HORIZONTAL
            setDrawInside(false)
            yOffset = 5f
            xEntrySpace = 10f
        }

    }

    /**
     * Entry x is the index, y is the parsed string (non-numeric text becomes 0), and data is
     * labels[i]. For example, ["3","x"] with ["Mon","Tue"] gives (0,3,Mon) and (1,0,Tue). labels
     * must be at least as long as the values, or labels[i] throws.
     */
    fun lineDataSet(chartModel: ChartModel, labels: List<Any>) = LineDataSet(ArrayList<Entry>().apply {
        val list = chartModel.data ?: arrayListOf()
        for (i in list.indices) add(Entry(i.toFloat(), list[i].toFloatOrNull() ?: 0f, labels[i]))
    }, chartModel.label).apply {
        // If the colour can't be parsed, the library's default line colour stays.
        AuditHelper.parseColor(chartModel.color)?.let { color = it.toInt() }
        lineWidth = 3f
        setDrawCircles(false)
        setDrawValues(false)
        mode = LineDataSet.Mode.LINEAR
        // A selection draws only a grey vertical line.
        setDrawVerticalHighlightIndicator(true)
        setDrawHorizontalHighlightIndicator(false)
        setHighLightColor(resources.getColor(R.color.grey_60))
    }

    fun updateSelectedValue(value: Float) {
        // Uses the same formatting as the left-axis labels, so the selected value matches the
        // axis.
        tv_selected_value?.text = AppUtils.formatLargeNumber(decimalFormat.format(value))
    }

    fun unSelectedValue() {
        tv_selected_value?.text = ""
    }

    fun setMarginSelectedNumber() {
        line_chart?.axisLeft?.longestLabel?.apply {
            tv_margin.text = this
        }
    }

    fun showEmptyData(isEmpty: Boolean) {
        tv_empty.visibility = if (isEmpty) View.VISIBLE else View.GONE
    }

    fun initChartInformation(sources: List<InformationModel>) {
        val info = getInformationText(sources)
        // Blank text leaves whatever tv_chart_information already shows.
        if (info.isNotBlank()) {
            tv_chart_information.text = info
        }
    }

    /**
     * Joins entries with newlines: [(A,1),(B,2)] gives "A = 1\nB = 2". An empty list gives "".
     */
    fun getInformationText(sources: List<InformationModel>): String {
        var result = ""
        sources.forEach {
            if (result.isNotBlank()) result += '\n'
            result += "${it.name} = ${it.value}"
        }
        return result
    }

    fun getLabelCount(): Int {
        return if (isJapanese()) 5 else 7
    }

    companion object {
        /**
         * Locale.equals compares every field, so only a locale equal to plain "ja" counts; ja_JP
         * does not match.
         */
        fun isJapanese() = Lingver.getInstance().getLocale() == Locale.JAPANESE
    }
}
