/*
 * Holds the load-more label and the progress bar of a list footer row, both looked up once when
 * the holder is created.
 */
package com.torraro.retail.adapters

import android.view.View
import android.widget.ProgressBar
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.torraro.retail.R

class LoaderViewHolder(view: View) : RecyclerView.ViewHolder(view) {
      val tvLoadmore: TextView = view.findViewById(R.id.tv_loadmore)
      val progress: ProgressBar = view.findViewById(R.id.progress)
}
