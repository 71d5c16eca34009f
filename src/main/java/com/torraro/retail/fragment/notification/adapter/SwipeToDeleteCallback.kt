package com.torraro.retail.fragment.notification.adapter

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.torraro.retail.R

/**
 * Swipe a row to the left to delete it. While the row moves, a red strip with a delete icon is
 * drawn in the space it leaves. Subclasses do the deleting in onSwiped.
 */
abstract class SwipeToDeleteCallback(context: Context?) :
    ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {

    private val deleteIcon: Drawable? = context?.let {
        ContextCompat.getDrawable(it, android.R.drawable.ic_menu_delete)
    }
    private val background = ColorDrawable(
        context?.let { ContextCompat.getColor(it, R.color.red_color) } ?: Color.RED
    )

    /**
     * Rows are not reordered by dragging.
     */
    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ): Boolean = false

    override fun onChildDraw(
        c: Canvas,
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        dX: Float,
        dY: Float,
        actionState: Int,
        isCurrentlyActive: Boolean
    ) {
        val itemView = viewHolder.itemView
        if (dX < 0) {
            background.setBounds(
                itemView.right + dX.toInt(), itemView.top, itemView.right, itemView.bottom
            )
            background.draw(c)

            deleteIcon?.let { icon ->
                // The icon sits vertically centred, one icon margin in from the right edge.
                val iconMargin = (itemView.height - icon.intrinsicHeight) / 2
                val iconTop = itemView.top + iconMargin
                val iconRight = itemView.right - iconMargin
                val iconLeft = iconRight - icon.intrinsicWidth
                // Drawn only once the strip is wide enough to hold it.
                if (itemView.right + dX.toInt() < iconLeft) {
                    icon.setBounds(iconLeft, iconTop, iconRight, iconTop + icon.intrinsicHeight)
                    icon.draw(c)
                }
            }
        }
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
    }
}
