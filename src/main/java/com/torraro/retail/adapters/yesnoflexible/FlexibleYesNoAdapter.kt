/*
 * Renders a list of flexible sub-questions inside one survey question and writes each answer back
 * into its YesNoOptionModel. The view type comes from each model's numeric type string, and
 * onBindViewHolder wires one row kind per type: toggle, price, number, short or long text, photo,
 * product, date, single or multiple choice, and dropdown. All rows share the sources list. A
 * change to one item re-binds every item whose enable condition names it, and checkCondition then
 * enables or clears the dependent row. Photo answers arrive later through an EventBus result
 * event, gated by isWaitingForPhoto and selectedPhotoItemName, so the adapter must be attached
 * (which sets context) before a result can be handled.
 */
package com.torraro.retail.adapters.yesnoflexible

import android.app.Activity
import android.app.DatePickerDialog
import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.text.Editable
import android.text.SpannableString
import android.text.TextWatcher
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatEditText
import androidx.recyclerview.widget.RecyclerView

import com.torraro.retail.R
import com.torraro.retail.activities.SurveyQuestionActivity
import com.torraro.retail.adapters.PhotoAdapter
import com.torraro.retail.adapters.RVAdapterTaskList
import com.torraro.retail.adapters.RVAdapterYesNoQuestion
import com.torraro.retail.dialog.DynamicDescriptionDialog
import com.torraro.retail.dialog.SelectProductDialog
import com.torraro.retail.enums.YesNoFlexibleType
import com.torraro.retail.event.OnActivityResult
import com.torraro.retail.fragment.question.custom.CustomEditText
import com.torraro.retail.fragment.question.yesNoQuestion.YesNoQuestionHelper
import com.torraro.retail.helpers.DataSingletonHelper
import com.torraro.retail.interfaces.IDialogDismiss
import com.torraro.retail.models.FlexibleYesNoModel
import com.torraro.retail.models.VMProduct
import com.torraro.retail.models.EmbedTagList
import com.torraro.retail.models.dynamicmessage.DynamicStoreListItem
import com.torraro.retail.models.dynamicmessage.DynamicYesNoOption
import com.torraro.retail.models.AnswerModel
import com.torraro.retail.models.YesNo.FlexibleAnswerModel
import com.torraro.retail.models.YesNo.PreviousModel
import com.torraro.retail.models.YesNoOptionModel
import com.torraro.retail.utils.ChoosePhotoDialog
import com.torraro.retail.utils.FolderUtil
import com.torraro.retail.utils.NumberFormatHelper
import com.torraro.retail.utils.PermissionUtil
import com.torraro.retail.utils.TagsUtil
import com.torraro.retail.utils.UploadHelper
import com.torraro.retail.view.AlwaysOnItemSelectionSpinner
import com.torraro.retail.view.AutofitTextView
import com.torraro.retail.view.CustomToggleView3State
import com.torraro.retail.view.setAllEnabled

import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import timber.log.Timber

/**
 * Each callback is optional. itemChangeListener is invoked after an answer is committed. The
 * notifyItemChanged parameter is a caller refresh hook, distinct from RecyclerView's
 * notifyItemChanged(Int) used inside this class. parentPosition decides whether description
 * buttons appear, and the previous-value, dynamic-message, product and tag lists feed the matching
 * row kinds.
 */
open class FlexibleYesNoAdapter(
    val sources: List<YesNoOptionModel>,
    private val flexibleYesNoModel: FlexibleYesNoModel,
    private val enableNeutral: Boolean,
    val itemChangeListener: (() -> Unit)?,
    private val notifyItemChanged: (() -> Unit)?,
    private val parentPosition: Int,
    private val previousModels: List<PreviousModel>?,
    private val isShowPreviousValue: Boolean,
    private val lstHorizontalAnswer: List<AnswerModel>,
    val surveyId: String,
    val questionId: String,
    private val vmProducts: List<VMProduct>?,
    private val dynamicStoreList: List<DynamicStoreListItem>?,
    private val dynamicYesNoOptions: List<DynamicYesNoOption>?,
    private val productExpirationDuration: String?,
    private val productName: String?,
    private val embedTagList: List<EmbedTagList>?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Set in onAttachedToRecyclerView and read by onActivityResult. An event handled before
     * attachment would find it uninitialised.
     */
    lateinit var context: Context
    /**
     * Set when the add-photo area is tapped. It is cleared either when the photo dialog is
     * dismissed or when the first result event arrives, so later results are ignored.
     */
    private var isWaitingForPhoto = false

    /**
     * The bus is joined only when some item is a photo item, because onActivityResult is the only
     * subscriber here and it serves photo rows alone.
     */
    init {
        if (hasMerchandisePhoto(sources))
            EventBus.getDefault().register(this)
    }

    /**
     * The name of the photo item that opened the picker; onActivityResult uses it to find which
     * item receives the new paths.
     */
    var selectedPhotoItemName: String? = null
        private set

    /**
     * The subclasses add no members; they exist so onBindViewHolder can pick the row kind with an
     * is-check on the holder.
     */
    open class BaseViewHolder(view: View) : RecyclerView.ViewHolder(view)
    class YesNoViewHolder(view: View) : BaseViewHolder(view)
    class PriceViewHolder(view: View) : BaseViewHolder(view)
    class NumberViewHolder(view: View) : BaseViewHolder(view)
    class ShortTextViewHolder(view: View) : BaseViewHolder(view)
    class LongTextViewHolder(view: View) : BaseViewHolder(view)
    class PhotoViewHolder(view: View) : BaseViewHolder(view)
    class ProductViewHolder(view: View) : BaseViewHolder(view)
    class DateViewHolder(view: View) : BaseViewHolder(view)
    class ChoiceViewHolder(view: View) : BaseViewHolder(view)
    class DropdownViewHolder(view: View) : BaseViewHolder(view)

    /**
     * These layouts can be overridden by subclasses. Each replacement must still hold the view ids
     * the bind code looks up for that row kind.
     */
    open fun getYesNoItemLayout(): Int = R.layout.item_flexible_yes_no
    open fun getPriceItemLayout(): Int = R.layout.item_flexible_price
    open fun getNumberItemLayout(): Int = R.layout.item_flexible_number
    open fun getLongTextItemLayout(): Int = R.layout.item_flexible_long_text
    open fun getDateItemLayout(): Int = R.layout.item_flexible_date

    /**
     * Lets the photo dialog's dismiss callback cancel the wait, so a late result is not attached
     * to a stale item.
     */
    fun setWaitingForPhoto(isWaitingForPhoto: Boolean) {
        this.isWaitingForPhoto = isWaitingForPhoto
    }

    /**
     * Unregisters under the same photo-item test used in init, so only an adapter that registered
     * is removed from the bus.
     */
    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        if (hasMerchandisePhoto(sources))
            EventBus.getDefault().unregister(this)
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        context = recyclerView.context
    }

    /**
     * The int received here is the value from getItemViewType. Any type not matched below,
     * including YES_NO itself, falls back to the toggle layout.
     */
    override fun onCreateViewHolder(p0: ViewGroup, i: Int): RecyclerView.ViewHolder {
        return when (i) {
            YesNoFlexibleType.PRICE.type -> PriceViewHolder(LayoutInflater.from(p0.context).inflate(getPriceItemLayout(), p0, false))
            YesNoFlexibleType.NUMBER.type -> NumberViewHolder(LayoutInflater.from(p0.context).inflate(getNumberItemLayout(), p0, false))
            YesNoFlexibleType.SHORT_TEXT.type -> ShortTextViewHolder(LayoutInflater.from(p0.context).inflate(R.layout.item_flexible_short_text, p0, false))
            YesNoFlexibleType.LONG_TEXT.type -> LongTextViewHolder(LayoutInflater.from(p0.context).inflate(getLongTextItemLayout(), p0, false))
            YesNoFlexibleType.PHOTO.type -> PhotoViewHolder(LayoutInflater.from(p0.context).inflate(R.layout.item_flexible_photo, p0, false))
            YesNoFlexibleType.PRODUCT.type -> ProductViewHolder(LayoutInflater.from(p0.context).inflate(R.layout.item_flexible_product, p0, false))
            YesNoFlexibleType.DATE.type -> DateViewHolder(LayoutInflater.from(p0.context).inflate(getDateItemLayout(), p0, false))
            YesNoFlexibleType.SINGLE_CHOICE.type -> ChoiceViewHolder(LayoutInflater.from(p0.context).inflate(R.layout.item_flexible_choice, p0, false))
            // Single and multiple choice share one holder and layout; initChoiceList tells them
            // apart by reading item.type again.
            YesNoFlexibleType.MULTIPLE_CHOICE.type -> ChoiceViewHolder(LayoutInflater.from(p0.context).inflate(R.layout.item_flexible_choice, p0, false))
            YesNoFlexibleType.SINGLE_CHOICE_DROPDOWN.type -> DropdownViewHolder(LayoutInflater.from(p0.context).inflate(R.layout.item_flexible_dropdown, p0, false))
            else -> YesNoViewHolder(LayoutInflater.from(p0.context).inflate(getYesNoItemLayout(), p0, false))
        }
    }

    override fun getItemCount(): Int {
        return sources.count()
    }

    /**
     * A null type means a yes/no row. A non-null type must be a numeric string, because toInt
     * throws on anything else.
     */
    override fun getItemViewType(i: Int): Int {
        val item = sources[i]
        return item.type?.toInt() ?: YesNoFlexibleType.YES_NO.type
    }

    /**
     * Every branch binds the title first, attaches listeners, restores the stored value, and then
     * runs checkCondition. That order means a row disabled by its conditions ends up cleared, even
     * though its saved value was just shown.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, i: Int) {
        val item = sources[i]
        when (holder) {
            is YesNoViewHolder -> {
                // Without a neutral state, the toggle is reset to "no" before the stored value is
                // applied, so a recycled view does not keep the previous item's state.
                if (!enableNeutral) {
                    holder.itemView.findViewById<CustomToggleView3State>(R.id.ctv_yes_no)?.setChecked(false)
                }
                holder.itemView.findViewById<CustomToggleView3State>(R.id.ctv_yes_no)?.setNoText(flexibleYesNoModel.textNo)
                holder.itemView.findViewById<CustomToggleView3State>(R.id.ctv_yes_no)?.setYesText(flexibleYesNoModel.textYes)
                // The toggle stores the status constants as strings. checkCondition later compares
                // a yes/no source against "1" and "0", so these constants and those strings must
                // agree.
                holder.itemView.findViewById<CustomToggleView3State>(R.id.ctv_yes_no)?.setOnCheckedChangeListener { _, aBoolean ->
                    item.value = (if (aBoolean) RVAdapterYesNoQuestion.NEUTRAL_STATUS_YES else RVAdapterYesNoQuestion.NEUTRAL_STATUS_NO).toString()
                    itemChangeListener?.invoke()
                    notifyItemChanged?.invoke()
                }
                initNameDescription(holder, item, parentPosition)
                // A value that is not an integer is printed and skipped, which leaves the toggle
                // as reset above.
                item.value?.let {
                    try {
                        holder.itemView.findViewById<CustomToggleView3State>(R.id.ctv_yes_no)?.setChecked(it.toInt() == RVAdapterYesNoQuestion.NEUTRAL_STATUS_YES)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                // Disabling here also wipes item.value and resets the toggle through
                // setYesNoToDefault.
                checkCondition(item, holder.itemView.findViewById<CustomToggleView3State>(R.id.ctv_yes_no)!!, holder, sources, enableNeutral)
                /**
                 * dynamic yesno option
                 * **/
                initDynamicMessageYesNoOptions(
                    item.name,
                    dynamicStoreList,
                    dynamicYesNoOptions,
                    holder.itemView.findViewById<AutofitTextView>(R.id.tv_dynamic_message_option)
                )
            }

            is PriceViewHolder -> {
                initNameDescription(holder, item, parentPosition)
                // The watcher is attached before setText below. Restoring the text therefore fires
                // afterTextChanged, which re-stores the normalised value and re-binds the
                // dependent items.
                addTextChangeListener(holder.itemView.findViewById<AppCompatEditText>(R.id.et_price), item, true) {
                    notifyCondition(item)
                }
                editorActionEvent(holder.itemView.findViewById<AppCompatEditText>(R.id.et_price), itemChangeListener)
                focusChangeEvent(holder.itemView.findViewById<AppCompatEditText>(R.id.et_price), itemChangeListener)
                // Unlike the number and text rows, tapping outside a price field calls the
                // caller's refresh hook instead of itemChangeListener.
                clickOutsideToHideKeyboard(holder.itemView.findViewById<AppCompatEditText>(R.id.et_price), holder, notifyItemChanged)
                // The stored value uses a '.' decimal separator; it is converted to the current
                // locale's format only for display.
                item.value?.let {
                    try {
                        holder.itemView.findViewById<AppCompatEditText>(R.id.et_price).setText(NumberFormatHelper.convertUSFormatToCurrent(it))
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                checkCondition(item, holder.itemView.findViewById<AppCompatEditText>(R.id.et_price)!!, holder, sources, enableNeutral)
                // Without underline mode, the title view shows the previous quantity as formatted
                // text instead of a clickable link.
                if (isShowPreviousValue) {
                    initPreviousValue(item, holder.itemView.findViewById<AutofitTextView>(R.id.tv_name), previousModels, holder.itemView.context)
                }
                /**
                 * dynamic yesno option
                 * **/
                initDynamicMessageYesNoOptions(
                    item.name,
                    dynamicStoreList,
                    dynamicYesNoOptions,
                    holder.itemView.findViewById<AutofitTextView>(R.id.tv_dynamic_message_option)
                )
            }

            is NumberViewHolder -> {
                initNameDescription(holder, item, parentPosition)
                addTextChangeListener(holder.itemView.findViewById<AppCompatEditText>(R.id.et_number), item, true) {
                    notifyCondition(item)
                }
                editorActionEvent(holder.itemView.findViewById<AppCompatEditText>(R.id.et_number), itemChangeListener)
                focusChangeEvent(holder.itemView.findViewById<AppCompatEditText>(R.id.et_number), itemChangeListener)
                clickOutsideToHideKeyboard(holder.itemView.findViewById<AppCompatEditText>(R.id.et_number), holder, itemChangeListener)
                item.value?.let {
                    try {
                        holder.itemView.findViewById<AppCompatEditText>(R.id.et_number).setText(NumberFormatHelper.convertUSFormatToCurrent(it))
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                checkCondition(item, holder.itemView.findViewById<AppCompatEditText>(R.id.et_number)!!, holder, sources, enableNeutral)
                if (isShowPreviousValue) {
                    initPreviousValue(item, holder.itemView.findViewById<AutofitTextView>(R.id.tv_name), previousModels, holder.itemView.context)
                }
                /**
                 * dynamic yesno option
                 * **/
                initDynamicMessageYesNoOptions(
                    item.name,
                    dynamicStoreList,
                    dynamicYesNoOptions,
                    holder.itemView.findViewById<AutofitTextView>(R.id.tv_dynamic_message_option)
                )
            }

            is ShortTextViewHolder -> {
                // Passing whether any text item has a description lets rows without one keep an
                // invisible placeholder in the description slot.
                initNameDescription(holder, item, parentPosition, hasOneDescription(sources))
                addTextChangeListener(holder.itemView.findViewById<CustomEditText>(R.id.et_short_text), item, false) {
                    notifyCondition(item)
                }
                editorActionEvent(holder.itemView.findViewById<CustomEditText>(R.id.et_short_text), itemChangeListener)
                focusChangeEvent(holder.itemView.findViewById<CustomEditText>(R.id.et_short_text), itemChangeListener)
                clickOutsideToHideKeyboard(holder.itemView.findViewById<CustomEditText>(R.id.et_short_text), holder, itemChangeListener)
                item.value?.let {
                    try {
                        holder.itemView.findViewById<CustomEditText>(R.id.et_short_text).setText(it)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                checkCondition(item, holder.itemView.findViewById<CustomEditText>(R.id.et_short_text)!!, holder, sources, enableNeutral)
                if (isShowPreviousValue) {
                    initPreviousValue(item, holder.itemView.findViewById<AutofitTextView>(R.id.tv_name), previousModels, holder.itemView.context, true)
                }
            }

            is LongTextViewHolder -> {
                initNameDescription(holder, item, parentPosition, hasOneDescription(sources))
                addTextChangeListener(holder.itemView.findViewById<CustomEditText>(R.id.et_long_text), item, false) {
                    notifyCondition(item)
                }
                editorActionEvent(holder.itemView.findViewById<CustomEditText>(R.id.et_long_text), itemChangeListener)
                focusChangeEvent(holder.itemView.findViewById<CustomEditText>(R.id.et_long_text), itemChangeListener)
                clickOutsideToHideKeyboard(holder.itemView.findViewById<CustomEditText>(R.id.et_long_text), holder, itemChangeListener)
                item.value?.let {
                    try {
                        holder.itemView.findViewById<CustomEditText>(R.id.et_long_text).setText(it)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                checkCondition(item, holder.itemView.findViewById<CustomEditText>(R.id.et_long_text)!!, holder, sources, enableNeutral)
                // Runs after the text is restored, because click-to-open may hide the field that
                // setText just filled.
                initClickToOpen(item, holder)
                if (isShowPreviousValue) {
                    initPreviousValue(item, holder.itemView.findViewById<AutofitTextView>(R.id.tv_name), previousModels, holder.itemView.context, true)
                }
            }

            is PhotoViewHolder -> {
                initNameDescription(holder, item, parentPosition)
                item.value
                // Both the flag and the item name are set before the dialog opens, so the
                // asynchronous result can be routed back to this item.
                holder.itemView.findViewById<FrameLayout>(R.id.fl_add_photo)?.setOnClickListener {
                    isWaitingForPhoto = true
                    selectedPhotoItemName = item.name
                    addPhotoClick(holder.itemView.context, productName)
                    // The tag list is placed in the shared singleton for the photo flow started by
                    // the dialog.
                    DataSingletonHelper.getInstance().embedTagList = embedTagList
                }
                // A fresh PhotoAdapter is built on every bind over the item's own photos list,
                // which onActivityResult appends to.
                initRecyclerViewPhoto(item.photos, holder.itemView.findViewById<RecyclerView>(R.id.rc_photo)!!)
                checkCondition(item, holder.itemView.findViewById<FrameLayout>(R.id.fl_add_photo)!!, holder, sources, enableNeutral)
            }

            is ProductViewHolder -> {
                initNameDescription(holder, item, parentPosition)
                // The click handler replaces the item's selected products, redraws the text and
                // then invokes itemChangeListener.
                initSelectProductEvent(holder, vmProducts, item, itemChangeListener)
                updateProductText(holder, item)
                checkCondition(item, holder.itemView.findViewById<TextView>(R.id.tv_product_selection)!!, holder, sources, enableNeutral)
                if (isShowPreviousValue) {
                    initPreviousValue(item, holder.itemView.findViewById<AutofitTextView>(R.id.tv_name), previousModels, holder.itemView.context, true, vmProducts)
                }
            }

            is DateViewHolder -> {
                initNameDescription(holder, item, parentPosition)
                // The callback receives the positions of related date items and re-binds each of
                // them through RecyclerView.notifyItemChanged.
                initSelectDateEvent(holder, item, sources, productExpirationDuration, itemChangeListener) {
                    notifyItemChanged(it)
                }
                updateDateText(holder, item, sources, productExpirationDuration)
                checkCondition(item, holder.itemView.findViewById<TextView>(R.id.tv_flexible_date)!!, holder, sources, enableNeutral)
                if (isShowPreviousValue) {
                    initPreviousValue(item, holder.itemView.findViewById<AutofitTextView>(R.id.tv_name), previousModels, holder.itemView.context, true, vmProducts)
                }
            }

            is ChoiceViewHolder -> {
                initNameDescription(holder, item, parentPosition)
                // The choice list is built before checkCondition, so checkCondition can reach the
                // new selection adapter through rc and switch its enableSelect flag.
                initChoiceList(holder, item, itemChangeListener)
                checkCondition(
                    item,
                    holder.itemView.findViewById<RecyclerView>(R.id.rc_flexible_selection)!!,
                    holder,
                    sources,
                    enableNeutral,
                    holder.itemView.findViewById<RecyclerView>(R.id.rc_flexible_selection)
                )
                if (isShowPreviousValue) {
                    initPreviousValue(item, holder.itemView.findViewById<AutofitTextView>(R.id.tv_name), previousModels, holder.itemView.context, true, vmProducts)
                }
            }

            is DropdownViewHolder -> {
                initNameDescription(holder, item, parentPosition)
                // A new spinner adapter and listener are installed on each bind, so the
                // first-selection guard inside initDropdown starts fresh each time.
                initDropdown(holder, item, itemChangeListener)
                checkCondition(item, holder.itemView.findViewById<AlwaysOnItemSelectionSpinner>(R.id.sp_single_choice)!!, holder, sources, enableNeutral)
                if (isShowPreviousValue) {
                    initPreviousValue(item, holder.itemView.findViewById<AutofitTextView>(R.id.tv_name), previousModels, holder.itemView.context, true, vmProducts)
                }
            }
        }
    }

    /**
     * True when at least one item has the photo type string. An empty list gives false, so no bus
     * registration happens.
     */
    fun hasMerchandisePhoto(sources: List<YesNoOptionModel>): Boolean {
        val res = sources.firstOrNull { isMerchandisePhoto(it) }
        return res != null
    }

    private fun notifyCondition(item: YesNoOptionModel) {
        notifyOrderItem(item)
    }

    /**
     * An item depends on another when one of its condition entries has a type equal to the other's
     * name. This is the same name-to-type match that checkCondition uses.
     */
    private fun isHaveConditionTogether(item: YesNoOptionModel, data: YesNoOptionModel): Boolean {
        data.enableCondition?.data?.forEach { condition ->
            if (condition.type.equals(item.name)) {
                return true
            }
        }
        return false
    }

    /**
     * Re-binds every other item whose enable condition names the changed item, so checkCondition
     * runs again for it. For example, if item "B" has a condition of type "A", typing into "A"
     * calls notifyItemChanged at B's index. The changed item itself is skipped by name.
     */
    private fun notifyOrderItem(item: YesNoOptionModel) {
        sources.forEach { data ->
            if (data.name != item.name) {
                if (data.enableCondition != null)
                    if (isHaveConditionTogether(item, data)) {
                        // indexOf finds the first equal element, so position follows the equality
                        // of YesNoOptionModel.
                        sources.indexOf(data).apply {
                            notifyItemChanged(this)
                            Timber.d("NOTIFIITEM ==> $this")
                        }
                    }
            }
        }
    }

    /**
     * Requires an Activity context; the cast fails for any other Context.
     */
    private fun addPhotoClick(context: Context, productName: String?) {
        // When the camera permission check fails, no dialog is shown and the waiting flag set by
        // the caller stays set.
        if (!PermissionUtil.checkCameraPermissionGranted(context as Activity))
            return
        val choosePhotoDialog = ChoosePhotoDialog(context,productName)
        choosePhotoDialog.apply {
            setShowAlbum(true)
            setCancelAble(false)
            // Only dismissal clears the wait; confirming does nothing here, so the flag stays set
            // until a result event arrives.
            setCallback(object : IDialogDismiss {
                override fun onDismiss() {
                    setWaitingForPhoto(false)
                }

                override fun onConfirm() {}
            })
        }.showDialog()
    }

    /**
     * Receives results posted to the bus on the main thread. Because the adapter subscribes only
     * while it holds photo items, results for other screens can arrive here too, and the waiting
     * flag filters them.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onActivityResult(result: OnActivityResult?) {
        // The flag is cleared before processing, so a second result event for the same tap is
        // ignored.
        if (!isWaitingForPhoto)
            return
        isWaitingForPhoto = false
        // A null event is passed on as request code 0 with no data.
        val requestCode = result?.requestCode ?: 0
        val data = result?.data
        // The first lambda receives the picked paths and the second shows or hides the activity's
        // waiting indicator. The indicator works only when the context is a
        // SurveyQuestionActivity.
        UploadHelper.getPhotoFromActivityResult(requestCode, data, context, { lstPath ->
            val item = sources.firstOrNull { it.type == YesNoFlexibleType.PHOTO.type.toString() && it.name == selectedPhotoItemName }
            if (item != null) {
                val listImage = ArrayList<String>()
                listImage.addAll(lstPath)
                // The picked paths are recorded as originals first. The paths are then renamed
                // under this survey and question, and only those that TagsUtil does not treat as
                // originals are added to the item.
                TagsUtil.addOriginalPhotos(listImage)
                val listTaskImage = FolderUtil.renameLocalPathByTask(listImage, context, surveyId, questionId, true)
                item.photos.addAll(TagsUtil.photoWithoutOriginal(listTaskImage))
                itemChangeListener?.invoke()
                // Only the row that received photos is re-bound, which rebuilds its PhotoAdapter
                // over the enlarged list.
                sources.indexOf(item).apply {
                    notifyItemChanged(this)
                    Timber.d("NOTIFY_ITEM_CHANGED ==> $this")
                }
            }
        }) { isShow ->
            if (isShow) {
                (context as? SurveyQuestionActivity)?.showWaiting()
            } else {
                (context as? SurveyQuestionActivity)?.hideWaiting()
            }
        }
    }

    /**
     * The adapter is given the list itself, so later additions to it are visible after the next
     * bind.
     */
    fun initRecyclerViewPhoto(photos: ArrayList<String>, recyclerView: RecyclerView) {
        recyclerView.apply {
            adapter = PhotoAdapter(photos)
        }
    }

    /**
     * Click-to-open rows start collapsed with an underlined title and a visible arrow. Other rows
     * show the field and the info area with no arrow.
     */
    private fun initClickToOpen(item: YesNoOptionModel, holder: RecyclerView.ViewHolder) {
        val enableClickToOpen = enableClickToOpen(item)
        // Each visibility and listener is set in both states because holders are recycled between
        // rows that differ in this flag.
        holder.itemView.findViewById<CustomEditText>(R.id.et_long_text)?.visibility = if (enableClickToOpen) View.GONE else View.VISIBLE
        holder.itemView.findViewById<LinearLayout>(R.id.ll_info)?.visibility = if (enableClickToOpen) View.GONE else View.VISIBLE
        // The underline bit is added with or and removed with and-inv, which leaves the other
        // paint flags as they were.
        holder.itemView.findViewById<AutofitTextView>(R.id.tv_name)?.paintFlags = if (enableClickToOpen)
            holder.itemView.findViewById<AutofitTextView>(R.id.tv_name).paintFlags or Paint.UNDERLINE_TEXT_FLAG
        else
            holder.itemView.findViewById<AutofitTextView>(R.id.tv_name).paintFlags and Paint.UNDERLINE_TEXT_FLAG.inv()

        // The listener is cleared in the other case, so a recycled arrow does not toggle a row
        // that is not click-to-open.
        if (enableClickToOpen)
            holder.itemView.findViewById<ImageView>(R.id.iv_arrow)?.setOnClickListener {
                showHideLongText(holder)
            }
        else
            holder.itemView.findViewById<ImageView>(R.id.iv_arrow)?.setOnClickListener(null)

        holder.itemView.findViewById<ImageView>(R.id.iv_arrow)?.visibility = if (enableClickToOpen) View.VISIBLE else View.GONE
    }

    /**
     * The flag is the string "1"; any other value, including null, means the field is always
     * shown.
     */
    private fun enableClickToOpen(item: YesNoOptionModel): Boolean {
        return item.clickToOpen == "1"
    }

    /**
     * The field's current visibility is the toggle state. When expanded the arrow turns 180
     * degrees, and when collapsed it returns to 0.
     */
    private fun showHideLongText(holder: RecyclerView.ViewHolder) {
        if (holder.itemView.findViewById<CustomEditText>(R.id.et_long_text)?.visibility == View.VISIBLE) {
            holder.itemView.findViewById<CustomEditText>(R.id.et_long_text)?.visibility = View.GONE
            holder.itemView.findViewById<LinearLayout>(R.id.ll_info)?.visibility = View.GONE
            holder.itemView.findViewById<ImageView>(R.id.iv_arrow)?.rotation = 0f
        } else {
            holder.itemView.findViewById<CustomEditText>(R.id.et_long_text)?.visibility = View.VISIBLE
            holder.itemView.findViewById<LinearLayout>(R.id.ll_info)?.visibility = View.VISIBLE
            holder.itemView.findViewById<ImageView>(R.id.iv_arrow)?.rotation = 180f
        }
    }

    /**
     * True as soon as one short or long text item has a non-blank description. Other types and a
     * null or empty list give false.
     */
    private fun hasOneDescription(list: List<YesNoOptionModel>?): Boolean {
        list?.forEach {
            if (it.type == YesNoFlexibleType.SHORT_TEXT.type.toString() || it.type == YesNoFlexibleType.LONG_TEXT.type.toString()) {
                if (!it.description.isNullOrBlank())
                    return true
            }
        }
        return false
    }

    companion object {
        /**
         * The first spinner entry is a placeholder, so spinner position p maps to listAnswers[p -
         * 1]. The saved choice is shown in tv_selection, taken from the first answer flagged
         * selected after setSelectedItem syncs the flags.
         */
        fun initDropdown(holder: DropdownViewHolder?, item: YesNoOptionModel, callback: (() -> Unit)?) {
            // Syncs each answer's isSelected flag from selectedAnswers before the text is chosen
            // from those flags.
            setSelectedItem(item)
            updateSelectedText(holder, item.listAnswers?.firstOrNull { it.isSelected })
            holder?.itemView?.context?.let { context ->
                val list = item.listAnswers ?: ArrayList()
                // Labels must stay in the same order as listAnswers for the position offset to
                // hold.
                val dropdownResources = getDropDownResources(list, RVAdapterTaskList.isSubLanguage(), context)
                val customAdapter = ArrayAdapter(context, R.layout.spinner_item_flexible, dropdownResources)
                // Captured by the listener object, so each bind gets its own guard.
                var isFirstSelection = true
                customAdapter.setDropDownViewResource(R.layout.spinner_dropdown_flexible)
                holder.itemView.findViewById<AlwaysOnItemSelectionSpinner>(R.id.sp_single_choice)?.adapter = customAdapter
                holder.itemView.findViewById<AlwaysOnItemSelectionSpinner>(R.id.sp_single_choice)?.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                        // the spinner fires once when the adapter is set
                        if (isFirstSelection) {
                            isFirstSelection = false
                            return
                        }
                        // position 0 is the "choose" placeholder
                        val selectedAnswer = if (position > 0) item.listAnswers?.getOrNull(position - 1) else null
                        // The selection is replaced rather than added to, which keeps the dropdown
                        // single-choice.
                        item.selectedAnswers.clear()
                        if (selectedAnswer != null) {
                            item.selectedAnswers.add(selectedAnswer)
                            updateSelectedText(holder, selectedAnswer)
                        } else {
                            clearSelectedText(holder)
                        }
                        setSelectedItem(item)
                        callback?.invoke()
                    }

                    override fun onNothingSelected(parent: AdapterView<*>?) {}
                }
            }
        }

        /**
         * Finds the previous answer by item name. Underline mode turns the title into a link that
         * opens a dialog with the previous value; otherwise the title shows the previous quantity.
         * The view is hidden when there is no match.
         */
        fun initPreviousValue(
            yesNoOptionModel: YesNoOptionModel,
            tvName: AutofitTextView?,
            previousModels: List<PreviousModel>?,
            context: Context,
            isUnderlineText: Boolean = false,
            vmProducts: List<VMProduct>? = null
        ) {
            val previousModel = previousModels?.firstOrNull { it.name.equals(yesNoOptionModel.name) }
            if (previousModel != null) {
                // Underline mode is used for text, product, date, choice and dropdown rows. Price
                // and number rows use the quantity text.
                if (isUnderlineText) {
                    tvName?.text = previosTextUnderline(context)
                    tvName?.setOnClickListener {
                        var value = previousModel.value
                        // Product and choice answers are stored as separated ids; they are turned
                        // into readable names, and the raw stored value is kept when nothing
                        // matches.
                        if (isMerchandiseProduct(yesNoOptionModel)) {
                            val product = getPrevProductName(previousModel.value, vmProducts)
                            if (product != null)
                                value = product
                        }
                        if (isChoiceQuestion(yesNoOptionModel)) {
                            val selection = getPrevSelection(previousModel.value, yesNoOptionModel.listAnswers)
                            if (selection != null)
                                value = selection
                        }
                        YesNoQuestionHelper.showDialogMessage(value, context)
                    }
                } else {
                    // The string resource is a format pattern filled with the previous value in
                    // the current locale's number format.
                    val resPreviousText = context.resources.getString(R.string.previous_qty)
                    tvName?.text = String.format(resPreviousText, formatValue(previousModel.value))
                }
            }
            // Set in both branches, so a recycled title view is hidden again for an item without
            // history.
            tvName?.visibility = if (previousModel != null) View.VISIBLE else View.GONE
        }

        /**
         * Replaces the item's value with the yes/no status derived from the previous answer id and
         * the horizontal answer list. Nothing changes when no previous entry matches by name.
         */
        fun setPreviousYesNoValue(yesNoOptionModel: YesNoOptionModel, previousModels: List<PreviousModel>?, lstHorizontalAnswer: List<AnswerModel>) {
            previousModels?.firstOrNull { it.name.equals(yesNoOptionModel.name) }?.apply {
                yesNoOptionModel.value = YesNoQuestionHelper.getYesNoStatusFromAnswerId(this.value, lstHorizontalAnswer).toString()
            }
        }


        /**
         * The description button is visible only for the first parent row (parentPosition 0) and
         * only when the item has a description. With isHaveDescription true it stays INVISIBLE,
         * which keeps its space; otherwise it is GONE.
         */
        fun initNameDescription(holder: RecyclerView.ViewHolder, item: YesNoOptionModel, parentPosition: Int, isHaveDescription: Boolean? = false) {
            holder.itemView.findViewById<TextView>(R.id.tv_title)?.text = item.name ?: ""
            holder.itemView.findViewById<FrameLayout>(R.id.fl_description)?.visibility = when {
                !item.description.isNullOrEmpty() && parentPosition == 0 -> View.VISIBLE
                isHaveDescription == true && parentPosition == 0 -> View.INVISIBLE
                else -> View.GONE
            }
            // The listener is set even when the button is hidden; a null description shows
            // nothing.
            holder.itemView.findViewById<FrameLayout>(R.id.fl_description)?.setOnClickListener {
                item.description?.let {
                    YesNoQuestionHelper.showDialogMessage(it, holder.itemView.context)
                }
            }
        }

        /**
         * Every watched field stores its watcher under the same tag key, whatever its own id.
         * Without the removal, a recycled field would also keep writing into the item it showed
         * before.
         */
        fun addTextChangeListener(e: EditText?, item: YesNoOptionModel, hasFormat: Boolean? = false, callback: (() -> Unit)? = null) {
            // A recycled field keeps its earlier watcher, so that one is removed before binding anew.
            (e?.getTag(R.id.et_short_text) as? TextWatcher)?.let { e?.removeTextChangedListener(it) }
            // Only afterTextChanged does work. It sets item.value on every edit, including the
            // programmatic setText calls during bind and the clearing done by
            // clearDataForEditText.
            val watcher = object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

                override fun afterTextChanged(s: Editable?) {
                    val text = s?.toString()
                    // formatted numbers are stored without grouping and with a '.' decimal separator
                    item.value = if (hasFormat == true && text != null) {
                        // Uses the default locale's symbols, so the same typed text can be stored
                        // differently under another locale.
                        val symbols = DecimalFormatSymbols.getInstance()
                        text.replace(symbols.groupingSeparator.toString(), "").replace(symbols.decimalSeparator, '.')
                    } else {
                        text
                    }
                    callback?.invoke()
                }
            }
            // Stored after creation so the next bind of this field can find and remove it.
            e?.setTag(R.id.et_short_text, watcher)
            e?.addTextChangedListener(watcher)
        }

        /**
         * Only the Done action is consumed. It drops focus, asks the keyboard to change, and
         * commits through itemChangeListener; other actions return false and keep their default
         * handling.
         */
        fun editorActionEvent(e: EditText?, itemChangeListener: (() -> Unit)?) {
            e?.setOnEditorActionListener { _, actionId, _ ->
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    e.clearFocus()
                    e.context?.let { hideKeyboard(it) }
                    itemChangeListener?.invoke()
                    true
                } else {
                    false
                }
            }
        }

        /**
         * Commits when the field loses focus. This also fires when editorActionEvent or
         * clickOutsideToHideKeyboard clears focus, so a commit can be reported twice.
         */
        fun focusChangeEvent(e: EditText?, itemChangeListener: (() -> Unit)?) {
            e?.setOnFocusChangeListener { _, hasFocus ->
                if (!hasFocus) {
                    itemChangeListener?.invoke()
                }
            }
        }

        /**
         * Always uses US separators regardless of locale. For example, 1234.567 formats as
         * "1,234.57", with at most two fraction digits and trailing zeros dropped. If formatting
         * throws, Double.toString is returned.
         */
        fun decimalFormat(value: Double): String {
            return try {
                val usSymbols = DecimalFormatSymbols(Locale.US)
                DecimalFormat("###,###.##", usSymbols).format(value)
            } catch (e: Exception) {
                value.toString()
            }
        }

        /**
         * Replaces the whole row's click listener. A tap on the row outside the field hides the
         * keyboard for that field, drops focus and commits.
         */
        fun clickOutsideToHideKeyboard(e: EditText?, holder: RecyclerView.ViewHolder, itemChangeListener: (() -> Unit)?) {
            holder.itemView.setOnClickListener {
                hideKeyboard(e, holder.itemView.context)
                e?.clearFocus()
                itemChangeListener?.invoke()
            }

        }

        /**
         * Hides the keyboard for the given view's window; a null view does nothing.
         */
        fun hideKeyboard(view: View?, context: Context) {
            view?.let {
                val manager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
                manager?.hideSoftInputFromWindow(it.windowToken, 0)
            }
        }

        /**
         * Uses toggleSoftInput rather than a window token, so the keyboard state is flipped
         * instead of being closed for a particular view.
         */
        fun hideKeyboard(context: Context) {
            val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
            imm?.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0)
        }

        /**
         * Does nothing for items without an enable condition. Otherwise it evaluates each
         * condition entry against the source items named by its type, combines the results with
         * AND or OR, and applies the outcome to the view: enabled state, toggle reset, text
         * clearing and alpha.
         */
        fun checkCondition(item: YesNoOptionModel, view: View, holder: RecyclerView.ViewHolder, sources: List<YesNoOptionModel>, enableNeutral: Boolean, rc: RecyclerView? = null) {
            if (item.enableCondition != null) {
                val data = item.enableCondition?.data
                val listConditionCheck = ArrayList<Boolean>()
                // Each condition can add one result per source whose name matches its type, so
                // duplicate names add several results.
                data?.forEach { condition ->
                    sources.forEach { source ->
                        if (source.name.equals(condition.type)) {
                            // A null or unknown inputType reaches the else branch. That branch
                            // leaves the inner loop body for this source, so nothing is added for
                            // it.
                            val isValid = when (condition.inputType?.toInt()) {
                                YesNoFlexibleType.YES_NO.type, YesNoFlexibleType.STATUS.type, YesNoFlexibleType.DEPLOYMENT.type -> {
                                    // A condition value of "yes" or "no" is compared with the
                                    // source's stored "1" or "0"; any other condition value counts
                                    // as met.
                                    when (condition.value) {
                                        "yes" -> source.value.equals("1")
                                        "no" -> source.value.equals("0")
                                        else -> true
                                    }
                                }
                                YesNoFlexibleType.PRICE.type, YesNoFlexibleType.NUMBER.type -> {
                                    // Text that does not parse is treated as 0.0. So with the
                                    // condition "<" and value "10", an empty source gives 0.0 <
                                    // 10.0, which is met.
                                    val value1 = source.value?.toDoubleOrNull() ?: 0.0
                                    val value2 = condition.value?.toDoubleOrNull() ?: 0.0
                                    // "=" compares the raw strings rather than the numbers, so "5"
                                    // and "5.0" do not match. Any other operator counts as met.
                                    when (condition.condition) {
                                        "<=" -> value1 <= value2
                                        ">=" -> value1 >= value2
                                        "<" -> value1 < value2
                                        ">" -> value1 > value2
                                        "=" -> source.value.equals(condition.value)
                                        else -> true
                                    }
                                }

                                // Text conditions require an exact, case-sensitive match; a null
                                // source value never equals a non-null condition value.
                                YesNoFlexibleType.SHORT_TEXT.type, YesNoFlexibleType.LONG_TEXT.type -> {
                                    source.value.equals(condition.value)
                                }

                                // other input types are not checked
                                else -> return@forEach
                            }
                            listConditionCheck.add(isValid)
                        }
                    }
                }
                // An empty result list is enabled under AND, because all of an empty list is true,
                // and disabled under OR. Any combinator other than "AND" or "OR" disables the row.
                val enable = when (item.enableCondition?.condition) {
                    "AND" -> listConditionCheck.all { it }
                    "OR" -> listConditionCheck.any { it }
                    else -> false
                }

                // These steps run on every bind, so the enabled state always follows the current
                // answers of the source items.
                view.isEnabled = enable
                enableYesNoSwitch(view, enable)
                // Does anything only for toggle views that are disabled.
                setYesNoToDefault(view, enable, enableNeutral, item)
                // Clearing the text fires the field's watcher, which stores "" as the item's value
                // and re-binds the items that depend on it.
                if (!enable) {
                    clearDataForEditText(view, enable)
                }
                // Disabled rows are drawn at half opacity; for choice rows the list is dimmed too
                // and its adapter stops accepting taps.
                val changeAlpha = if (enable) 1f else 0.5f
                view.alpha = changeAlpha
                rc?.alpha = changeAlpha
                (rc?.adapter as? FlexibleYesNoSelectionAdapter)?.enableSelect = enable
            }
        }

        /**
         * Acts only on disabled EditTexts that hold text. An already empty field is left
         * untouched, so its watcher is not fired for nothing.
         */
        private fun clearDataForEditText(view: View, enable: Boolean) {
            try {
                if (!enable && view is EditText) {
                    val text = view.text
                    if (!text.isNullOrEmpty()) {
                        view.setText("")
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * Null and blank values are returned unchanged; others are converted from the stored '.'
         * format to the current locale's format.
         */
        fun formatValue(value: String?): String? {
            return if (!value.isNullOrBlank())
                NumberFormatHelper.convertUSFormatToCurrent(value)
            else
                value
        }

        /**
         * Splits the stored value into ids, looks up the matching products and joins their names.
         * Null input, or no products found, gives null.
         */
        fun getPrevProductName(value: String?, vmProducts: List<VMProduct>?): String? {
            return if (value != null) {
                // The helper used here splits by the shared separator even though the pieces are
                // product ids, not photos.
                val photos = YesNoQuestionHelper.getPhotoListFromStringSeparator(value)
                val selectedVMProduct = YesNoQuestionHelper.getSelectedVMProduct(photos, vmProducts)
                if (selectedVMProduct != null)
                    getSelectedProductText(selectedVMProduct)
                else
                    null
            } else
                null
        }

        /**
         * Same flow as getPrevProductName, but resolves answer ids against the item's answers and
         * joins their texts in the active language.
         */
        fun getPrevSelection(value: String?, listAnswers: List<FlexibleAnswerModel>?): String? {
            return if (value != null) {
                val photos = YesNoQuestionHelper.getPhotoListFromStringSeparator(value)
                val selected = YesNoQuestionHelper.getSelectedAnswers(photos, listAnswers)
                if (selected != null)
                    getSelectedSelectionText(selected)
                else
                    null
            } else
                null
        }

        /**
         *  product selection question
         *  **/
        fun initSelectProductEvent(holder: ProductViewHolder?, vmProducts: List<VMProduct>?, item: YesNoOptionModel, callback: (() -> Unit)?) {
            // Opens the product dialog with the current selection. The callback replaces
            // selectedProducts, redraws the label and commits.
            holder?.itemView?.findViewById<TextView>(R.id.tv_product_selection)?.setOnClickListener {
                showProductSelectionDialog(holder.itemView.context, vmProducts, item.selectedProducts) { selectedProducts ->
                    item.selectedProducts.clear()
                    item.selectedProducts.addAll(selectedProducts)
                    updateProductText(holder, item)
                    callback?.invoke()
                }
            }
        }

        /**
         * An empty selection gives an empty label.
         */
        fun updateProductText(holder: ProductViewHolder?, item: YesNoOptionModel) {
            holder?.itemView?.findViewById<TextView>(R.id.tv_product_selection)?.text = getSelectedProductText(item.selectedProducts)
        }

        /**
         * Joins names with ", ", so [A, B] gives "A, B". A separator is added only after non-blank
         * text, so a blank first name leads to no leading comma.
         */
        fun getSelectedProductText(sources: List<VMProduct>): String {
            var text = ""
            // The separator test looks at the text built so far, not at the product's index.
            sources.forEach { product ->
                if (text.isNotBlank())
                    text += ", "
                text += product.name
            }
            return text
        }

        /**
         * Like getSelectedProductText, but each answer uses its English text in sub-language mode
         * and its content otherwise.
         */
        fun getSelectedSelectionText(sources: List<FlexibleAnswerModel>): String {
            val isSubLanguage = RVAdapterTaskList.isSubLanguage()
            var text = ""
            sources.forEach { product ->
                if (text.isNotBlank())
                    text += ", "
                text += if (isSubLanguage) product.englishContent else product.content
            }
            return text
        }

        /**
         * The dialog gets a mutable copy of the selection. Changes reach the item only through the
         * callback, which initSelectProductEvent uses to replace the list.
         */
        fun showProductSelectionDialog(
            context: Context?,
            vmProducts: List<VMProduct>?, selectedItems: List<VMProduct>, callback: (List<VMProduct>) -> Unit
        ) {
            // The dialog is shown only when the context is an AppCompatActivity; otherwise nothing
            // appears.
            val productSelectionDialog = SelectProductDialog(vmProducts, selectedItems.toMutableList(), callback)
            (context as? AppCompatActivity)?.supportFragmentManager?.let {
                productSelectionDialog.show(it, "SelectProductDialog")
            }
        }

        /**
         *  product or photo question
         *  **/
        fun isMerchandisePhoto(item: YesNoOptionModel): Boolean {
            // Types are compared as strings against the enum's number turned to text, matching how
            // getItemViewType parses them.
            return item.type == YesNoFlexibleType.PHOTO.type.toString()
        }

        /**
         * Used by initPreviousValue to decide whether a previous value should be shown as product
         * names.
         */
        fun isMerchandiseProduct(item: YesNoOptionModel): Boolean {
            return item.type == YesNoFlexibleType.PRODUCT.type.toString()
        }

        /***
         * Yes no data
         * **/
        fun enableYesNoSwitch(view: View, enable: Boolean) {
            (view as? CustomToggleView3State)?.apply {
                // Only toggle views are affected; other views rely on isEnabled set in
                // checkCondition.
                setAllEnabled(enable)
            }
        }

        /**
         * Only for a disabled toggle with a non-blank value: the value is set to null, and the
         * toggle shows neutral when that state is allowed, otherwise "no". An empty value leaves
         * the toggle as it is.
         */
        fun setYesNoToDefault(view: View, enable: Boolean, enableNeutral: Boolean, item: YesNoOptionModel) {
            val switch = (view as? CustomToggleView3State)
            if (switch != null && !enable) {
                if (!item.value.isNullOrBlank()) {
                    item.value = null
                    if (enableNeutral) {
                        switch.setNeutral()
                    } else {
                        switch.setChecked(false)
                    }
                }
            }
        }

        /**
         * The text comes from the helper for this item name. The view is hidden when the text is
         * null or blank, and a recycled view is reset on each bind.
         */
        fun initDynamicMessageYesNoOptions(itemName: String?, dynamicStoreList: List<DynamicStoreListItem>?, dynamicYesNoOptions: List<DynamicYesNoOption>?, tvDynamicDescription: TextView?) {
            val dynamicContent = DynamicDescriptionDialog.getDynamicMessageOption(itemName, dynamicStoreList, dynamicYesNoOptions)
            tvDynamicDescription?.text = dynamicContent
            tvDynamicDescription?.visibility = if (!dynamicContent.isNullOrBlank()) View.VISIBLE else View.GONE
        }

        /**
         *  is choice question
         *  **/
        fun isChoiceQuestion(item: YesNoOptionModel): Boolean {
            // Counts the dropdown as a single choice, so previous dropdown answers are also turned
            // into answer texts.
            return isSingleChoice(item) || isMultipleChoice(item)
        }

        /**
         * Both the list and dropdown single-choice types match here.
         */
        fun isSingleChoice(item: YesNoOptionModel): Boolean {
            return item.type == YesNoFlexibleType.SINGLE_CHOICE.type.toString() || item.type == YesNoFlexibleType.SINGLE_CHOICE_DROPDOWN.type.toString()
        }

        fun isMultipleChoice(item: YesNoOptionModel): Boolean {
            return item.type == YesNoFlexibleType.MULTIPLE_CHOICE.type.toString()
        }

        /**
         * The whole label is underlined, from index 0 to its length, so it reads as a link.
         */
        fun previosTextUnderline(context: Context): SpannableString {
            val resPreviousText = context.resources.getString(R.string.prev)
            val spannableString = SpannableString(resPreviousText)
            spannableString.setSpan(UnderlineSpan(), 0, resPreviousText.length, 0)
            return spannableString
        }

        /**
         *  flexible date
         *  **/

        fun isDateSelection(item: YesNoOptionModel): Boolean {
            // Compares the stored type string with the DATE type number written as text.
            return item.type == YesNoFlexibleType.DATE.type.toString()
        }

        /**
         * The picker starts at the stored date. A pick stores it as dd/MM/yyyy, redraws the label,
         * commits, shows this item's message when its condition is hit, and then re-checks and
         * re-binds the items whose formula names this item.
         */
        fun initSelectDateEvent(
            holder: DateViewHolder?, item: YesNoOptionModel, sources: List<YesNoOptionModel>, expirationDate: String?, itemChangeListener: (() -> Unit)?, callback: ((Int) -> Unit)?
        ) {
            holder?.itemView?.findViewById<TextView>(R.id.tv_flexible_date)?.setOnClickListener {
                showDatePickerDialog(holder.itemView.context, item) { calendar ->
                    val selectedDate = getSelectedDateFormat(calendar)
                    // Uses the same formatter as selectedDate; if formatting fails, the value
                    // becomes null and the message check below is skipped.
                    item.value = getSelectedDateFormat(calendar)

                    updateDateText(holder, item, sources, expirationDate)
                    itemChangeListener?.invoke()
                    // The related-items pass still runs when the date is null.
                    if (selectedDate != null)
                        checkToShowMessageCondition(holder, selectedDate, sources, expirationDate, item)
                    // Runs after this item's value is stored, because the related formulas read
                    // the sources' values.
                    checkToNotifyRelatedItems(holder, item, sources, expirationDate, callback)
                }
            }
        }

        /**
         * The label always mirrors the stored value. The colour is recomputed only when a value
         * exists, so an empty recycled row keeps its earlier colour.
         */
        fun updateDateText(holder: DateViewHolder?, item: YesNoOptionModel, sources: List<YesNoOptionModel>, expirationDate: String?) {
            holder?.itemView?.findViewById<TextView>(R.id.tv_flexible_date)?.text = item.value
            // The hit test takes the whole sources list and the expiration duration, so formulas
            // can reference other items.
            item.value?.let {
                val isHitCondition = YesNoQuestionHelper.isHitMessageCondition(it, item.messageCondition, sources, expirationDate)
                updateDateTextColor(holder, isHitCondition)
            }
        }

        /**
         * Finds other items whose message formula names this item in value1 or value2 and that
         * already hold a date. Each one's position is passed to callback for a re-bind, and its
         * message condition is checked again.
         */
        fun checkToNotifyRelatedItems(holder: DateViewHolder?, item: YesNoOptionModel, sources: List<YesNoOptionModel>, expirationDate: String?, callback: ((Int) -> Unit)?) {
            // An unnamed item can't be referenced by a formula, so nothing is notified.
            item.name?.let { itemName ->
                sources.forEach { source ->
                    source.messageCondition?.formula?.let {
                        val date = source.value

                        // Items with no date are skipped because the condition check needs a date
                        // string.
                        if ((it.value1 == itemName || it.value2 == itemName) && itemName != source.name && date != null) {
                            // indexOf uses the model's equality, so equal models resolve to the
                            // first one's position.
                            val position = sources.indexOf(source)
                            callback?.invoke(position)
                            checkToShowMessageCondition(holder, date, sources, expirationDate, source)
                        }
                    }
                }
            }
        }

        /**
         * Does nothing when the item has no message condition.
         */
        fun checkToShowMessageCondition(holder: DateViewHolder?, selectedDate: String, sources: List<YesNoOptionModel>?, expirationDate: String?, item: YesNoOptionModel) {
            if (item.messageCondition != null) {
                // The date text is coloured by the hit, and the dialog is shown only on a hit.
                val isHitCondition = YesNoQuestionHelper.isHitMessageCondition(selectedDate, item.messageCondition, sources, expirationDate)
                updateDateTextColor(holder, isHitCondition)
                if (isHitCondition)
                    showMessageCondition(holder, selectedDate, sources, expirationDate, item)
            }
        }

        /**
         * No dialog appears when the helper returns no text or the holder has no context.
         */
        fun showMessageCondition(holder: DateViewHolder?, selectedDate: String, list: List<YesNoOptionModel>?, expirationDate: String?, item: YesNoOptionModel) {
            val message: String? = YesNoQuestionHelper.messageConditionText(selectedDate, item.messageCondition, list, expirationDate)
            if (message != null)
                holder?.itemView?.context?.let {
                    YesNoQuestionHelper.showDialogMessage(message, it)
                }
        }

        /**
         * Red marks a hit and black otherwise; the colour always replaces any earlier one.
         */
        fun updateDateTextColor(holder: DateViewHolder?, isHitCondition: Boolean) {
            holder?.itemView?.findViewById<TextView>(R.id.tv_flexible_date)?.setTextColor(if (isHitCondition) Color.RED else Color.BLACK)
        }

        /**
         * Opens a date picker on the stored date, or on today if that is missing or does not
         * parse. The callback gets the same Calendar after year, month and day are set. A null
         * context shows nothing.
         */
        fun showDatePickerDialog(context: Context?, item: YesNoOptionModel, callback: (Calendar) -> Unit) {
            // Time-of-day fields keep the current time, because only the date fields are changed.
            val calendar = Calendar.getInstance()

            // Start the picker at the item's current date, if any
            setSelectedDate(item.value, calendar)

            val datePickerDialog = context?.let {
                DatePickerDialog(
                    it, { _, year, month, dayOfMonth ->
                        calendar.set(Calendar.YEAR, year)
                        // Both Calendar and DatePickerDialog count months from 0, so the value
                        // passes through unchanged.
                        calendar.set(Calendar.MONTH, month)
                        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth)
                        callback(calendar)
                    }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)
                )
            }
            datePickerDialog?.show()
        }


        /**
         * Formats as day/month/year with two-digit day and month and a four-digit year, using the
         * default locale. A null calendar or a failure returns null.
         */
        fun getSelectedDateFormat(calendar: Calendar?): String? {
            if (calendar == null)
                return null
            return try {
                // The pattern must match the one in setSelectedDate so stored values can be read
                // back.
                SimpleDateFormat("dd/MM/yyyy").format(calendar.time)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }

        /**
         * A null text leaves the calendar unchanged, and so does a parse failure after its stack
         * trace is printed.
         */
        fun setSelectedDate(dateText: String?, calendar: Calendar?) {
            if (dateText == null)
                return
            try {
                // Lenient parsing can accept out-of-range parts, such as a day of 32, by rolling
                // them into the next month.
                val date = SimpleDateFormat("dd/MM/yyyy").parse(dateText)
                calendar?.time = date
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         *  n option single / multiple selection choice
         *  **/
        fun initChoiceList(holder: ChoiceViewHolder?, item: YesNoOptionModel, callback: (() -> Unit)?) {
            // Flags are synced first so the new selection adapter draws the saved choice. The
            // multiple flag comes from the item's own type, because both choice types share this
            // holder.
            setSelectedItem(item)
            val multipleChoice = item.type == YesNoFlexibleType.MULTIPLE_CHOICE.type.toString()
            // The adapter gets an empty list when there are no answers. Its callback replaces
            // selectedAnswers, syncs the flags and commits.
            holder?.itemView?.findViewById<RecyclerView>(R.id.rc_flexible_selection)?.adapter =
                FlexibleYesNoSelectionAdapter(item.listAnswers ?: ArrayList(), multipleChoice, RVAdapterTaskList.isSubLanguage()) { answersSelected ->
                    item.selectedAnswers.clear()
                    item.selectedAnswers.addAll(answersSelected)
                    setSelectedItem(item)
                    callback?.invoke()
                }
        }

        /**
         * Marks each answer selected when an answer with the same id is in selectedAnswers, and
         * clears the mark on all others. Example: with answers [1, 2, 3] and selectedAnswers [2],
         * only answer 2 is flagged.
         */
        fun setSelectedItem(item: YesNoOptionModel) {
            // Matching is by id, not by object, so answers restored from elsewhere still match.
            item.listAnswers?.forEach { answer ->
                answer.isSelected = item.selectedAnswers.any { it.id == answer.id }
            }
        }

        /**
         *  only 1 option can be selected, with drop down view layout
         *  **/
        fun updateSelectedText(holder: DropdownViewHolder?, selectedItem: FlexibleAnswerModel?) {
            // A null selection leaves the label as it was; clearSelectedText is the way to blank
            // it.
            selectedItem?.let {
                val text = if (RVAdapterTaskList.isSubLanguage()) selectedItem.englishContent else selectedItem.content
                holder?.itemView?.findViewById<TextView>(R.id.tv_selection)?.text = text
            }
        }

        /**
         * Called when the placeholder entry is picked, so the label matches an empty selection.
         */
        fun clearSelectedText(holder: DropdownViewHolder?) {
            holder?.itemView?.findViewById<TextView>(R.id.tv_selection)?.text = ""
        }

        /**
         * Builds the spinner labels: the "choose" placeholder at index 0, then one label per
         * answer in list order. That order is the offset initDropdown relies on.
         */
        fun getDropDownResources(list: List<FlexibleAnswerModel>?, isSubLanguage: Boolean, context: Context): List<String> {
            val resources = ArrayList<String>()
            // The placeholder takes position 0, so real answers start at position 1.
            resources.add(context.resources.getString(R.string.choose_an_answer))
            list?.forEach { answer ->
                val content = answer.englishContent
                val translatedContent = answer.content ?: ""
                // In sub-language mode the English text is used when present, with content as the
                // fallback. A missing content gives an empty label, so the row count still matches
                // the answers.
                val text = if (isSubLanguage && content != null) content else translatedContent
                resources.add(text)
            }
            return resources
        }
    }
}
