package com.torraro.retail.fragment.performance

import android.widget.TextView
import androidx.fragment.app.Fragment
import com.torraro.retail.R

open class BaseChartFragment : Fragment() {
    fun showChartName(name: String?) {
        // A null name leaves tv_chart_name unchanged.
        name?.also {
            requireView().findViewById<TextView>(R.id.tv_chart_name)?.text = it
        }
    }
}
