/*
 * Binds a schedule summary table for the TableView library: column headers show a date's day
 * number, weekday and today marker, row headers show a store name with a sort control on the first
 * row, and cells show a value tinted by visit state. Cells and column headers prefer a parsed
 * per-model color over their default background. Cells otherwise use a visited or to-visit color
 * read from the singleton settings and cached in fields. Taps are forwarded to the constructor
 * callbacks, and the row header at position 0 advances sortType and reports it through sortEvent.
 */
package com.torraro.retail.calendar.adapter

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.torraro.retail.R
import com.torraro.retail.calendar.model.SummaryCellModel
import com.torraro.retail.calendar.model.SummaryStoreModel
import com.torraro.retail.dialog.AddNoteDialog
import com.torraro.retail.enums.NumberSortType
import com.torraro.retail.extension.setOnclickSingle
import com.torraro.retail.helpers.DataSingletonHelper
import com.torraro.retail.utils.AuditHelper
import com.torraro.retail.utils.CalendarUtil
import com.evrencoskun.tableview.adapter.AbstractTableAdapter
import com.evrencoskun.tableview.adapter.recyclerview.holder.AbstractViewHolder
import org.jetbrains.anko.textColor

@Suppress("CanBeVal")
class SchedulesSummaryAdapter( val cellClick: ((SummaryCellModel, Any) -> Unit)?,
                               val cellLongClick: ((SummaryCellModel, Any) -> Unit)?,
                               val storeClick: (SummaryStoreModel) -> Unit,
                               val sortEvent: ((NumberSortType) -> Unit)?) : AbstractTableAdapter<SummaryCellModel, SummaryStoreModel, SummaryCellModel>() {

    /**
     * Cached parsed settings colors; null means no parseable setting has been found yet, so the
     * lookup is tried again on the next call.
     */
    private var vistedColor: Int? = null
    private var toVisitColor: Int? = null
    /**
     * Read only when the corner view is created, so it must be set before the table builds that
     * view.
     */
    var firstHorizontalHeader: SummaryCellModel? = null
    /**
     * Sort state shared by every bind of row 0; it starts at NONE and is advanced by
     * updateSortType on each tap.
     */
    var sortType = NumberSortType.NONE

    override fun onCreateColumnHeaderViewHolder(parent: ViewGroup, viewType: Int): AbstractViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_day_of_week_summary, parent, false)
        return CellHolder(view)
    }

    override fun onBindColumnHeaderViewHolder(holder: AbstractViewHolder, itemModel: SummaryCellModel?, columnPosition: Int) {
       // A null model leaves the holder showing whatever it was last bound with.
       itemModel ?: return
       // A non-null key is parsed as a date, and nothing in this branch changes if parsing fails;
       // a null key shows value as the weekday text instead.
       if (itemModel.key != null) {
           val date = AddNoteDialog.getDateFromString (itemModel.key)
           date?.let {
               holder.itemView.findViewById<TextView?>(R.id.tv_day)?.text = CalendarUtil.day(date).toString()
               holder.itemView.findViewById<TextView?>(R.id.tv_day_of_week)?.text = CalendarUtil.dayOfWeek(date)
               val isToday = CalendarUtil.isToday(date)
               holder.itemView.findViewById<ImageView?>(R.id.iv_today)?.visibility = if(isToday) View.VISIBLE else View.INVISIBLE
               // Today's number uses sub2_000000, while every other day uses main1_00952F.
               holder.itemView.findViewById<TextView?>(R.id.tv_day)?.textColor = if (isToday) holder.itemView.context.resources.getColor(R.color.sub2_000000) else holder.itemView.context.resources.getColor(R.color.main1_00952F)
           }
       } else {
           holder.itemView.findViewById<TextView?>(R.id.tv_day_of_week)?.text = itemModel.value
       }
       // The day frame is hidden whenever getDateFromString returns null for the key, so a
       // text-only header shows just tv_day_of_week.
       holder.itemView.findViewById<FrameLayout?>(R.id.fl_day)?.visibility = if (AddNoteDialog.getDateFromString(itemModel.key) == null) View.GONE else  View.VISIBLE

        val llBackground = holder.itemView.findViewById<LinearLayout>(R.id.ll_background)
        // The layout's original background is saved once per view, or Unit when it has none,
        // because setBackgroundColor below replaces it and a recycled holder would otherwise keep
        // the previous model's color.
        if (llBackground.getTag(R.id.ll_background) == null) {
            llBackground.setTag(R.id.ll_background, llBackground.background?.constantState ?: Unit)
        }
        // Each bind restores a fresh copy of the saved drawable; when Unit was stored, the cast
        // yields null and the background is cleared.
        llBackground.background = (llBackground.getTag(R.id.ll_background) as? Drawable.ConstantState)?.newDrawable(llBackground.resources)
        // A model color that parses overrides the restored background; an unparseable one leaves
        // the default.
        itemModel.color?.let {
            AuditHelper.parseColor(it)?.let {
                holder.itemView.findViewById<LinearLayout>(R.id.ll_background).setBackgroundColor(it)
            }
        }
       holder.itemView.findViewById<View?>(R.id.separator)?.visibility = if (!itemModel.enableSeparator) View.GONE else  View.VISIBLE

    }

    override fun onCreateRowHeaderViewHolder(parent: ViewGroup, viewType: Int): AbstractViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_store_name_summary, parent, false)
        return RowHolder(view)
    }

    override fun onBindRowHeaderViewHolder(holder: AbstractViewHolder, itemModel: SummaryStoreModel?, rowPosition: Int) {
        itemModel ?: return
        holder.itemView.findViewById<TextView?>(R.id.tv_store_name)?.text = itemModel.storeName
        holder.itemView.findViewById<TextView?>(R.id.tv_content)?.text = itemModel.additionalHeader?.value
        holder.itemView.findViewById<LinearLayout?>(R.id.fl_store_name)?.setOnclickSingle {
            storeClick?.invoke(itemModel)
        }
        holder.itemView.findViewById<TextView?>(R.id.tv_content)?.setOnclickSingle { }

        // Must run after the store click is set, because for row 0 it sets a handler on
        // fl_store_name again, this time for sorting.
        initSortEvent(holder, rowPosition)
    }

    override fun onCreateCellViewHolder(parent: ViewGroup, viewType: Int): AbstractViewHolder {
        val layout = LayoutInflater.from(parent.context).inflate(R.layout.item_schedule_summary, parent, false)
        return CellHolder(layout)
    }

    override fun onBindCellViewHolder(holder: AbstractViewHolder, itemModel: SummaryCellModel?, columnPosition: Int, rowPosition: Int) {
        bindingCellHolder(holder, itemModel, columnPosition, rowPosition)
    }

    override fun onCreateCornerView(parent: ViewGroup): View {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_day_of_week, parent, false)
        val lbl = view?.findViewById<TextView?>(R.id.tv_content)
        // The label is filled only here, so changing firstHorizontalHeader later does not update
        // an existing corner view.
        lbl?.text = firstHorizontalHeader?.value
        return view
    }

    fun bindingCellHolder(holder: AbstractViewHolder, itemModel: SummaryCellModel?, columnPosition: Int, rowPosition: Int) {
        itemModel ?: return
        holder.itemView.findViewById<TextView>(R.id.tv_content).text = itemModel.value
        // This resource is immediately overwritten by the color chosen below.
        holder.itemView.findViewById<LinearLayout>(R.id.ll_background).setBackgroundResource(R.color.sub2_000000)
        // Precedence is actualModel, then planModel, then white, so a cell holding both an actual
        // and a plan model gets the visited color.
        val color = when {
            itemModel.actualModel != null -> getVisitedColor(holder.itemView.context)
            itemModel.planModel != null -> getToVisitColor(holder.itemView.context)
            else -> Color.WHITE
        }
        holder.itemView.findViewById<LinearLayout>(R.id.ll_background).setBackgroundColor(color)

        // A parseable model color overrides the visit-state color.
        itemModel.color?.let {
            AuditHelper.parseColor(it)?.let {
                holder.itemView.findViewById<LinearLayout>(R.id.ll_background).setBackgroundColor(it)
            }
        }

        holder.itemView.setOnclickSingle {
            // rowPosition is captured at bind time and used to look up the row header model passed
            // along with the cell.
            cellClick?.invoke(itemModel, mRowHeaderItems[rowPosition])
        }

        holder.itemView.setOnLongClickListener {
            cellLongClick?.invoke(itemModel, mRowHeaderItems[rowPosition])
            // Returning true consumes the long press, so the single-click handler does not also
            // fire for it.
            true
        }


        holder.itemView.findViewById<View?>(R.id.separator)?.visibility = if (itemModel.enableSeparator) View.VISIBLE else  View.GONE

    }

    /**
     * The color is parsed lazily from settings and cached; if the setting is missing or
     * unparseable, the field stays null and lite_green_A2F295 is returned, with parsing retried on
     * the next call.
     */
    fun getVisitedColor (context: Context): Int {
        if (vistedColor == null) {
            DataSingletonHelper.getInstance().mobileOtherSetting?.visitedColor?.let {
                AuditHelper.parseColor(it)?.let {
                    vistedColor = it
                }
            }
        }
        return vistedColor?.let {
            it
        } ?: run {
            context.resources.getColor(R.color.lite_green_A2F295)
        }
    }

    /**
     * Works like getVisitedColor, but uses the to-visit setting and falls back to
     * lite_blue_47BCFF.
     */
    fun getToVisitColor (context: Context): Int {
        if (toVisitColor == null) {
            DataSingletonHelper.getInstance().mobileOtherSetting?.toVisitColor?.let {
                AuditHelper.parseColor(it)?.let {
                    toVisitColor = it
                }
            }
        }
        return toVisitColor?.let {
            it
        } ?: run {
            context.resources.getColor(R.color.lite_blue_47BCFF)
        }
    }

    class RowHolder (itemView: View) : AbstractViewHolder(itemView)
    class CellHolder (itemView: View) : AbstractViewHolder(itemView)

    /**
     * NONE goes to DECREASE, after which taps alternate between DECREASE and INCREASE; this method
     * never returns NONE, so the double-arrow icon does not return through tapping.
     */
    fun updateSortType (sortType: NumberSortType): NumberSortType {
        return when (sortType) {
            NumberSortType.NONE ->  NumberSortType.DECREASE
            NumberSortType.DECREASE ->  NumberSortType.INCREASE
            NumberSortType.INCREASE ->  NumberSortType.DECREASE
        }
    }


    /**
     * Only row 0 shows the sort frame and gets the toggle handler, but the icon is refreshed for
     * every row so recycled holders reflect the current sortType.
     */
    fun initSortEvent (holder: AbstractViewHolder, rowPosition: Int) {
        //sort event
        holder.itemView.findViewById<FrameLayout?>(R.id.fl_sort)?.visibility = if (rowPosition == 0) View.VISIBLE else  View.GONE
        if (rowPosition == 0) {
            holder.itemView.findViewById<LinearLayout?>(R.id.fl_store_name)?.setOnclickSingle {
                // State is updated before the icon and the callback, so both see the new value.
                sortType = updateSortType(sortType)
                updateSortIcon(sortType, holder.itemView?.findViewById<ImageView?>(R.id.iv_sort))
                sortEvent?.invoke(sortType)
            }
        }
        updateSortIcon(sortType, holder.itemView?.findViewById<ImageView?>(R.id.iv_sort))

    }
    /**
     * Maps each sort state to its arrow drawable; a missing image view is skipped.
     */
    fun updateSortIcon (type: NumberSortType, sortImg: ImageView?) {
        val id = when (type) {
            NumberSortType.NONE -> {
                R.drawable.ic_double_arrows
            }
            NumberSortType.DECREASE -> {
                R.drawable.ic_arrow_bottom
            }
            NumberSortType.INCREASE -> {
                R.drawable.ic_arrow_top
            }
        }

        sortImg?.setImageResource(id)
    }

    companion object
}
