/*
 * A bare holder with no fields; TagAdapter looks up its views by id when binding.
 */
package com.torraro.retail.fragment.question.addtags

import android.view.View

import androidx.recyclerview.widget.RecyclerView

class TagViewHolder(view: View) : RecyclerView.ViewHolder(view)
