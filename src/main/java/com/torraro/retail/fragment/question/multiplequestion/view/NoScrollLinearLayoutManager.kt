package com.torraro.retail.fragment.question.multiplequestion.view

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager

/**
 * Vertical list that the user cannot scroll: in one-question-per-page mode the page scrolls as a
 * whole and the list only moves when the code scrolls it to a position.
 */
class NoScrollLinearLayoutManager(context: Context?) : LinearLayoutManager(context) {

    override fun canScrollVertically(): Boolean = false
}
