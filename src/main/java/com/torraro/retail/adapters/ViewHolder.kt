/*
 * A bare holder that only wraps the row view and adds no state.
 */
package com.torraro.retail.adapters

import android.view.View

import androidx.recyclerview.widget.RecyclerView

class ViewHolder(view: View) : RecyclerView.ViewHolder(view)
