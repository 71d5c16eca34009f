/*
 * A question screen that lists the products already picked for an order, lets the user set a
 * delivery date, a delivery address, an order id and a comment, and turns it all into a
 * PostAnswerModel. getDataBundle loads the QuestionModel once the view exists, then initAdapter,
 * initView and initListening build the list and controls in that order. The adapter reports edits
 * through onItemChange, which keeps questionModel.chosenItems in step and refreshes the totals.
 * The complete button runs the promotion check, then the validation in onCompleteClicked, then
 * checkAndSubmitResponse, which builds answers with getAnswers, saves them and hands them on.
 * chosenItems is shared state that several of these methods prune in place, and a
 * "sellThroughProductDetailFragment" broadcast reports whether this screen is open.
 */
package com.torraro.retail.masan.questions.sellThroughQuestion

import android.app.DatePickerDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torraro.retail.R
import com.torraro.retail.database.bean.QuestionDataModel
import com.torraro.retail.extension.gone
import com.torraro.retail.extension.visible
import com.torraro.retail.fragment.question.base.BaseQuestionFragment
import com.torraro.retail.fragment.question.custom.CustomEditText
import com.torraro.retail.fragment.question.yesNoQuestion.YesNoQuestionHelper
import com.torraro.retail.helpers.AppHelper
import com.torraro.retail.helpers.DataSingletonHelper
import com.torraro.retail.interfaces.SellThroughItemChangeListener
import com.torraro.retail.masan.adapter.POMultipleAdapter
import com.torraro.retail.models.InputMultipleSellModel
import com.torraro.retail.models.PostAnswerAnswerModel
import com.torraro.retail.models.PostAnswerModel
import com.torraro.retail.models.PostAnswerQuestionModel
import com.torraro.retail.models.QuestionModel
import com.torraro.retail.models.sellThroughModel.SubCategoryChild
import com.torraro.retail.promotion.PromotionUtil
import com.torraro.retail.promotion.dialog.PromotionDialog
import com.torraro.retail.promotion.model.PromotionModel
import com.torraro.retail.utils.AppUtils
import com.torraro.retail.utils.DialogUtils
import com.torraro.retail.utils.KotlinHelper
import com.torraro.retail.utils.Log
import com.torraro.retail.utils.StringHelper
import com.torraro.retail.view.CustomToggleView
import com.google.gson.Gson
import java.math.BigDecimal
import java.math.MathContext
import java.math.RoundingMode
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Besides the base question behaviour, it takes item edits from the product adapter through
 * onItemChange and address picks from BottomSheetDeliveryAddress through onUpdate.
 */
class POSellThroughConfirmFragment : BaseQuestionFragment(), SellThroughItemChangeListener, BottomSheetDeliveryAddress.UpdateAddressListener {
    companion object {
        /**
         * With multi-count support and a non-empty inputMultiModel, index 0 or 1 returns the label
         * of that input and any other index returns null. getAnswers asks for index 0 in the unit
         * range message and index 1 in the days range message.
         */
        fun getSellThroughLabel(
            index: Int,
            questionModel: QuestionModel,
            context: Context?
        ): String? {
            return if (questionModel.isMultiCountSupport() && questionModel.inputMultiModel != null && !questionModel.inputMultiModel.isEmpty()) {
                when (index) {
                    0 -> {
                        if (questionModel.inputMultiModel != null && questionModel.inputMultiModel
                                .get(0) != null
                        ) questionModel.inputMultiModel.get(0).label else null
                    }
                    1 -> {
                        if (questionModel.inputMultiModel != null && questionModel.inputMultiModel
                                .get(1) != null
                        ) questionModel.inputMultiModel.get(1).label else null
                    }
                    else -> null
                }
            } else {
                // Without multi-count input, index 0 gives the unit_pack string and every other
                // index gives unit_box. Either one is null when there is no context.
                if (index == 0)
                    if (context != null && context.getResources() != null) context.getResources()
                        .getString(R.string.unit_pack) else null else if (context != null && context.getResources() != null) context.getResources()
                    .getString(R.string.unit_box) else null
            }
        }
    }

    /**
     * Holds the order id text read in onCompleteClicked, and is reset to null in onViewCreated.
     * checkAndSubmitResponse sends it when online and it is not empty, and continueNextQuestion
     * uses it to pick the Gson used for the saved record.
     */
    private var data_redo_order_id: String? = null
    override fun initDataQuestion() {

    }

    /**
     * Copied from questionModel.currentDate and put on the posted question only when it is not
     * null.
     */
    private var currentDate: String? = null
    /**
     * Empty until initView picks an address. loadStoreAddress updates it, and
     * checkAndSubmitResponse overwrites it with the singleton's selected store id when that is
     * set.
     */
    private var storeIdSelected: String = ""
    /**
     * Set from questionModel.pubdate. It is shared with the adapter, the promotion helpers and the
     * schedule-price update, and it decides whether checkAndSubmitResponse builds a date from
     * calendar.
     */
    private var selectedDate: String? = null
    /**
     * Keeps registerReceiver and unRegisterReceiver to one call each, whatever the lifecycle
     * order.
     */
    private var isRegisterReceiver: Boolean = false
    private var bottomSheetDeliveryAddress: BottomSheetDeliveryAddress? = null
    private val onBackClickedFilter: IntentFilter by lazy { createOnBackClickedFilter() }
    /**
     * Every broadcast that matches the filter runs onBackClick, so an outside sender can make this
     * screen save and navigate back.
     */
    private val onBackClickedReceiver: BroadcastReceiver by lazy {
        object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                onBackClick()
            }
        }
    }

    lateinit var poAdapter: POMultipleAdapter
    private lateinit var questionModel: QuestionModel

    /**
     * saveData runs before switching fragments so the current input is kept. The target is the
     * combined multiple-question screen when the activity shows several questions at once, and the
     * PO question at position 0 otherwise.
     */
    fun onBackClick() {
        saveData()
        if (questionActivity.isMultipleQuestionAtOne)
            questionActivity.showMultipleQuestionFragment()
        else
            questionActivity.showPOQuestion(questionModel, 0)
    }

    /**
     * Needs the inflated view, because every step reads views through view!!. An argument named
     * "question" overrides mQuestionModel and is written back into it. One of the two must be
     * present, since the lateinit questionModel is read right after.
     */
    private fun getDataBundle() {
        mQuestionModel?.let { questionModel = it }
        (arguments?.getSerializable("question") as? QuestionModel)?.let {
            questionModel = it
            mQuestionModel = it
        }
        // The order id row is shown only when order_id is "1". A stored redo order id is filled in
        // unless it is blank, "false" or "0", and initAdapter later checks the toggle when that
        // text is there.
        if (questionModel.order_id != null && questionModel.order_id == "1") {
            if (questionModel.data_redo_order_id != null && questionModel.data_redo_order_id.trim { it <= ' ' }.length > 0 && questionModel.data_redo_order_id != "false" && questionModel.data_redo_order_id != "0") {
                view!!.findViewById<EditText>(R.id.et_order_id).setText(questionModel.data_redo_order_id)
            }
            showLLOrder()
        } else {
            hideLLOrder()
        }
        questionModel.let { questionModel ->
            // init label
            questionModel.name?.let {
                // The name gets the question index in front, and every "<=" is turned into HTML
                // entities so fromHtml does not read the "<" as the start of a tag.
                view!!.findViewById<TextView>(R.id.tv_question_name).setText(
                    AppUtils.fromHtml(
                        questionIndex(
                            mQuestionModel.index
                        ) + it.replace("<=".toRegex(), "&#60;&#61;")
                    )
                )
            }

            // init Image
            if (DataSingletonHelper.getInstance().taskImage != null) {
                AppUtils.loadImageToImageView(
                    questionActivity,
                    view!!.findViewById<ImageView>(R.id.iv_pic_survey),
                    DataSingletonHelper.getInstance().taskImage,
                    true
                )
            }
            // The confirm label depends only on whether any item is chosen: a null or empty list
            // shows the "without order" text.
            if (questionModel.chosenItems == null || questionModel.chosenItems.size == 0) {
                view!!.findViewById<TextView>(R.id.tv_confirm).text = getString(R.string.confirm_without_order)
            } else {
                view!!.findViewById<TextView>(R.id.tv_confirm).text = getString(R.string.confirm_order)
            }
            // Tells receivers that this screen is open. onCompleteClicked and onDestroy send the
            // same action with false.
            val intent = Intent("sellThroughProductDetailFragment")
            intent.putExtra("isOpenFragment", true)
            intent.setPackage(questionActivity.packageName)
            questionActivity.sendBroadcast(intent)
            // The order matters: initAdapter creates poAdapter, which initView reads for the
            // totals and onPastDateSelected updates below. The adapter is built before pubdate is
            // applied, so the date reaches it through onPastDateSelected afterwards.
            initAdapter(questionModel)
            saveRedoData()
            initView(questionModel)
            initListening()

            // When pubdate is set it becomes selectedDate and is pushed into the adapter, which
            // rebinds every row.
            questionModel.pubdate?.let {
                selectedDate = it
                onPastDateSelected(it)
            }
            questionModel.currentDate?.let { this@POSellThroughConfirmFragment.currentDate = it }
        }
    }

    /**
     * Announces that the product detail screen is closed before validating, so that broadcast goes
     * out even when validation stops the submit.
     */
    private fun onCompleteClicked() {
        Intent("sellThroughProductDetailFragment").apply {
            putExtra("isOpenFragment", false)
            setPackage(questionActivity.packageName)
            questionActivity.sendBroadcast(this)
        }

        AppHelper.hideKeyboard(questionActivity)
        // A question that cannot be skipped needs a chosen list that passes isValidAnswer, and the
        // user sees an alert otherwise. A skippable question goes on even with nothing chosen.
        if (!checkSkipAble()) {
            if (questionModel.chosenItems == null) {
                DialogUtils.showAlertDialogOneButton(questionActivity, getString(R.string.enter_answer_message), null, true)
                return
            } else if (questionModel.chosenItems != null && !isValidAnswer(questionModel.chosenItems)) {
                DialogUtils.showAlertDialogOneButton(questionActivity, getString(R.string.enter_answer_message), null, true)
                return
            }
        }

        // For skippable questions, zero lines are dropped before submit. The loop runs from the
        // last index down so each removeAt leaves the indexes still to visit unchanged. In single
        // mode, a line with unit 0 stays only when isInputZeroUnit says a zero was typed on
        // purpose.
        if (questionModel.skip != null && questionModel.skip == "1") {
            if (questionModel.isMultiCountSupport()) {
                checkValidChooseForMultipleInput()
            } else {
                for (i in questionModel.chosenItems.size - 1 downTo 0) {
                    if (questionModel.chosenItems[i].unit == 0.0) {
                        if (!questionModel.chosenItems[i].isInputZeroUnit())
                            questionModel.chosenItems.removeAt(i)
                    }
                }
            }
        }
        // An order id is required only when the order row is visible (generate_order_id "0" and
        // order_id "1", set in initAdapter) and the toggle is checked. Otherwise the field is read
        // even if it is empty, and an empty value is ignored at submit.
        if (questionModel.order_id == "1") {
            if (view!!.findViewById<LinearLayout>(R.id.ll_order).visibility == View.VISIBLE && view!!.findViewById<CustomToggleView>(R.id.ctv_yes_no).isChecked) {
                val order_id = view!!.findViewById<EditText>(R.id.et_order_id).text.toString().trim { it <= ' ' }
                if (order_id.length == 0) {
                    DialogUtils.showAlertDialogOneButton(
                        questionActivity,
                        getString(R.string.order_id_required_message),
                        null,
                        true
                    )
                    return
                }
            }
            data_redo_order_id = view!!.findViewById<EditText>(R.id.et_order_id).text.toString()
            checkAndSubmitResponse(true)
        } else {
            checkAndSubmitResponse(true)
        }
    }

    /**
     * Taps are ignored while isMultiClicked is set. When any product has a promotion, this tap
     * only opens the promotion dialogs and the user has to tap again to complete.
     */
    private fun initListening() {
        view!!.findViewById<TextView>(R.id.tv_complete).setOnClickListener {
            if (isMultiClicked) {
                return@setOnClickListener
            }

            if (checkToShowPromotionSelection()) {
                return@setOnClickListener
            }

            onCompleteClicked()
        }
        // The safe call means a layout without fl_close still works, just with no close handler.
        view!!.findViewById<FrameLayout>(R.id.fl_close)?.setOnClickListener {
            onBackClick()
        }

    }

    /**
     * The adapter gets a new list holding the same SubCategoryChild objects as chosenItems. Edits
     * to an item's fields show in both, but adding or removing rows in one list does not change
     * the other.
     */
    private fun initAdapter(questionModel: QuestionModel) {
        Log.e(TAG, "Init adapter")
        poAdapter = POMultipleAdapter(true, questionModel, this, selectedDate)
        view!!.findViewById<RecyclerView>(R.id.rv_product).layoutManager = LinearLayoutManager(questionActivity)
        view!!.findViewById<RecyclerView>(R.id.rv_product).adapter = poAdapter
        val data: MutableList<SubCategoryChild> = mutableListOf()
        data.addAll(questionModel.chosenItems)
        // With more than two rows the list gets a fixed height from po_confirm_item_height and
        // scrolls inside the page. With two or fewer it keeps its layout height and nested
        // scrolling is off.
        if (data.size > 2) view!!.findViewById<RecyclerView>(R.id.rv_product).apply {
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                height = this@POSellThroughConfirmFragment.resources.getDimensionPixelSize(R.dimen.po_confirm_item_height)
            }
            isNestedScrollingEnabled = true
        } else view!!.findViewById<RecyclerView>(R.id.rv_product).isNestedScrollingEnabled = false
        poAdapter.updateData(data)
        // init yes no

        val bool = view!!.findViewById<EditText>(R.id.et_order_id).text.length > 0
        view!!.findViewById<CustomToggleView>(R.id.ctv_yes_no).setChecked(bool)
        // Applied by hand once, because the change listener is attached only after the initial
        // setChecked.
        controlOrderIdUi(view!!.findViewById<CustomToggleView>(R.id.ctv_yes_no).isChecked())
        view!!.findViewById<CustomToggleView>(R.id.ctv_yes_no).setOnCheckedChangeListener { _, isChecked ->
            controlOrderIdUi(isChecked)
        }
        // The order row is visible only when the order id is typed by the user (generate_order_id
        // "0") and orders are on (order_id "1").
        view!!.findViewById<LinearLayout>(R.id.ll_order).visibility =
            if (questionModel.generate_order_id == "0" && questionModel.order_id == "1") View.VISIBLE else View.GONE
    }

    /**
     * Turning the toggle off clears the typed order id, so turning it back on starts from an empty
     * field. Disabled state is shown at half alpha.
     */
    private fun controlOrderIdUi(isChecked: Boolean) {
        view!!.findViewById<EditText>(R.id.et_order_id).isEnabled = isChecked
        if (isChecked) {
            view!!.findViewById<EditText>(R.id.et_order_id).alpha = 1f
        } else {
            view!!.findViewById<EditText>(R.id.et_order_id).setText("")
            view!!.findViewById<EditText>(R.id.et_order_id).alpha = 0.5f
        }
    }

    /**
     * Sets up, in this order, the total amount, the delivery date picker, the address selector,
     * the comment box and the pack and kg totals. The totals read poAdapter, so initAdapter must
     * have run first.
     */
    private fun initView(questionModel: QuestionModel) {

        // init total amount
        if ("1" == questionModel.show_total_amount) {
            calTotalAmount(questionModel)
            showTotalAmount(true)
        } else showTotalAmount(false)
        view!!.findViewById<LinearLayout>(R.id.ll_confirm_expand).visible()
        try {
            // The expected date falls back to delivery_date when expected_delivery_date is empty.
            // Both are read in yyyy-MM-dd form.
            expected_delivery_date =
                if (!TextUtils.isEmpty(questionModel.expected_delivery_date)) questionModel.expected_delivery_date else questionModel.delivery_date
            val defaultFormat = SimpleDateFormat("yyyy-MM-dd", Locale.US)
            val defaultDate =
                if (isDoingTaskOffline()) {
                    expected_delivery_date = defaultFormat.format(Date())
                    AppUtils.addDays(
                        defaultFormat.parse(expected_delivery_date),
                        Integer.parseInt(
                            if (TextUtils.isEmpty(
                                    questionModel.delivery_days_next
                                )
                            ) "0" else questionModel.delivery_days_next
                        )
                    )
                } else (if (expected_delivery_date.isNotEmpty()) defaultFormat.parse(
                    expected_delivery_date
                ) else Date())!!

            // The field is shown in the question's date_format, with dd-MM-yyyy when none is set.
            // getExpectedDeliveryDate and the picker listener use the same pattern.
            val dateFormat = SimpleDateFormat(
                if (TextUtils.isEmpty(questionModel.date_format)) "dd-MM-yyyy" else questionModel.date_format,
                Locale.US
            )
            view!!.findViewById<EditText>(R.id.edit_delivery_date).setText(dateFormat.format(defaultDate))
            // The value named maxDate is set as the picker's minDate, so no day before the default
            // date can be chosen. The picker opens on the day held by calendar, not on the default
            // date.
            val maxDate = defaultDate.time
            view!!.findViewById<EditText>(R.id.edit_delivery_date).setOnClickListener {
                val datePickerDialog = DatePickerDialog(
                    questionActivity,
                    myDateListener,
                    calendar[Calendar.YEAR],
                    calendar[Calendar.MONTH],
                    calendar[Calendar.DAY_OF_MONTH]
                )
                datePickerDialog.datePicker.minDate = maxDate
                datePickerDialog.show()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Not focusable, so tapping opens the picker and not the keyboard.
        view!!.findViewById<EditText>(R.id.edit_delivery_date).isFocusable = false
        view!!.findViewById<RelativeLayout>(R.id.ll_delivery_date).visibility =
            if ("1" == questionModel.show_delivery_date) View.VISIBLE else View.GONE
        // The address selector appears only when the question lists store addresses. The sheet is
        // created once, and each tap passes it the current selection and this fragment as
        // listener.
        if (questionModel.store_addresses != null && questionModel.store_addresses.size > 0) {
            bottomSheetDeliveryAddress = BottomSheetDeliveryAddress(questionActivity, questionModel.store_addresses, storeIdSelected)
            view!!.findViewById<TextView>(R.id.tv_edit).setOnClickListener {
                bottomSheetDeliveryAddress?.setStoreIdSelected(storeIdSelected)
                bottomSheetDeliveryAddress?.setUpdateAddressListener(this)
                bottomSheetDeliveryAddress?.show()
            }
            // A storeTracking value above 0 is used as the store id, and otherwise the first
            // listed address. The value must parse as an integer, or Integer.valueOf throws here.
            storeIdSelected = if (!TextUtils.isEmpty(questionModel.storeTracking) && Integer.valueOf(
                    questionModel.storeTracking
                ) > 0
            ) questionModel.storeTracking else questionModel.store_addresses[0].storelocationid
            loadStoreAddress(storeIdSelected)
            view!!.findViewById<RelativeLayout>(R.id.rl_select_address).visible()
            view!!.findViewById<TextView>(R.id.tv_address_title).visible()
            // When a store was already picked elsewhere, the selector is dimmed and disabled and
            // shows that store's name and address in place of the loaded one.
            if (DataSingletonHelper.getInstance().selectStoreModel != null) {
                view!!.findViewById<TextView>(R.id.tv_address_title).alpha = 0.5f
                view!!.findViewById<RelativeLayout>(R.id.rl_select_address).alpha = 0.5f
                view!!.findViewById<RelativeLayout>(R.id.rl_select_address).isEnabled = false
                view!!.findViewById<TextView>(R.id.tv_edit).isEnabled = false
                view!!.findViewById<TextView>(R.id.tv_store_name).text =
                    DataSingletonHelper.getInstance().selectStoreModel.storeName
                view!!.findViewById<TextView>(R.id.tv_address).text =
                    DataSingletonHelper.getInstance().selectStoreModel.address
            }
        } else {
            view!!.findViewById<RelativeLayout>(R.id.rl_select_address).gone()
            view!!.findViewById<TextView>(R.id.tv_address_title).gone()
        }
        view!!.findViewById<TextView>(R.id.tv_agent_comment).visibility =
            if ("1" == questionModel.po_comment) View.VISIBLE else View.GONE
        view!!.findViewById<CustomEditText>(R.id.edit_comment).visibility =
            if ("1" == questionModel.po_comment) View.VISIBLE else View.GONE
        view!!.findViewById<CustomEditText>(R.id.edit_comment).setText(questionModel.po_comment_content)

        // Totals are counted from the adapter's rows, not from chosenItems, so they include rows
        // that were filtered out of the chosen list.
        calculateAndShowTotalPacks(poAdapter.currentData)
        calculateAndShowTotalKgs(poAdapter.currentData)
    }

    /**
     * Called by the address sheet. It stores the new id and shows the matching address.
     */
    override fun onUpdate(storeIdSelected: String) {
        loadStoreAddress(storeIdSelected)
    }

    private fun hideLLOrder() {
        view!!.findViewById<TextView>(R.id.tv_input_order).gone()
        view!!.findViewById<EditText>(R.id.et_order_id).gone()
        view!!.findViewById<CustomToggleView>(R.id.ctv_yes_no).gone()
    }

    private fun showLLOrder() {
        view!!.findViewById<TextView>(R.id.tv_input_order).visible()
        view!!.findViewById<EditText>(R.id.et_order_id).visible()
        view!!.findViewById<CustomToggleView>(R.id.ctv_yes_no).visible()
    }

    /**
     * Called from onCreate, so the receiver is live from creation until onDestroy, across any
     * recreation of the view. From API 26, RECEIVER_NOT_EXPORTED limits senders to this app.
     */
    private fun registerReceiver() {
        if (!isRegisterReceiver) {
            isRegisterReceiver = true

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                questionActivity.registerReceiver(
                    onBackClickedReceiver,
                    onBackClickedFilter,
                    Context.RECEIVER_NOT_EXPORTED
                )
            } else {
                questionActivity.registerReceiver(onBackClickedReceiver, onBackClickedFilter)
            }
        }
    }

    /**
     * The flag is cleared before unregistering, so a second call does nothing.
     */
    private fun unRegisterReceiver() {
        if (isRegisterReceiver) {
            isRegisterReceiver = false
            questionActivity.unregisterReceiver(onBackClickedReceiver)
        }
    }

    /**
     * A null or empty list is never valid. In multi-count mode, a skippable question is always
     * valid. Otherwise each line fails when a configured "days" input is 0 or a configured
     * "number" input is 0, unless isInputZero marks the zero as entered. For example, with both
     * inputs, unit 5 and days 0 fails, but passes if isInputZero is true.
     */
    private fun isValidAnswer(list: ArrayList<SubCategoryChild>?): Boolean {
        if (list == null || list.size == 0) {
            return false
        } else {
            if (questionModel.isMultiCountSupport()) {

                if (checkSkipAble()) {
                    return true
                }

                var hasNumber = false;
                var hasDays = false;
                for (model: InputMultipleSellModel in questionModel.inputMultiModel) {
                    if ("number".equals(model.id))
                        hasNumber = true
                    else if ("days".equals(model.id)) {
                        hasDays = true
                    }
                }

                for (i in 0 until questionModel.chosenItems.size) {
                    var validItem =
                        (hasDays && questionModel.chosenItems[i].days == 0.0) || (hasNumber && questionModel.chosenItems[i].unit == 0.0)
                    if (validItem) {
                        if (!questionModel.chosenItems[i].isInputZero()) {
                            return false
                        }
                    }
                }
            } else {
                // In single mode, the first line with unit 0 whose zero was not typed on purpose
                // is taken out of the list, and the result is invalid.
                for (i in 0 until list.size) {
                    if (list[i].unit == 0.0) {
                        if (!list[i].isInputZeroUnit()) {
                            list.removeAt(i)
                            return false
                        }
                    }
                }
            }
            return true
        }
    }

    /**
     * True only when skip is exactly "1", and null or any other value means the question must be
     * answered.
     */
    private fun checkSkipAble() : Boolean {
        if (questionModel.skip != null && questionModel.skip == "1") {
            return true
        }
        return false
    }

    /**
     * Only when both a "number" and a "days" input are configured is a line removed, and then only
     * when its unit and its days are both 0. For example, unit 0 with days 3 stays. Backward
     * iteration keeps removeAt from skipping entries.
     */
    private fun checkValidChooseForMultipleInput() {

        var hasNumber = false
        var hasDays = false
        for (model: InputMultipleSellModel in questionModel.inputMultiModel) {
            if ("number".equals(model.id))
                hasNumber = true
            else if ("days".equals(model.id)) {
                hasDays = true
            }
        }
        for (i in questionModel.chosenItems.size - 1 downTo 0) {
            if (hasNumber) {
                if (questionModel.chosenItems[i].unit == 0.0 && hasDays) {
                    if (questionModel.chosenItems[i].days == 0.0) {
                        questionModel.chosenItems.removeAt(i)
                    }
                }
            }
        }
    }

    /**
     * Each line adds price_gross times unit, using init_price when the gross value is not above 0.
     * For example, gross "0", init "12.5" and unit 4 add 50. The price unit shown is the last
     * line's, so an empty list shows a total of 0 with an empty unit.
     */
    private fun calTotalAmount(questionModel: QuestionModel?) {
        var total = 0.0
        var price_unit = ""
        for (child in questionModel!!.chosenItems) {
            var cost: Double =
                AppUtils.convertStringToDouble(child.price_gross)
            if (!(cost > 0.0)) {
                cost = AppUtils.convertStringToDouble(child.init_price)
            }
            total += cost * child.unit
            price_unit = child.price_unit
        }
        view!!.findViewById<TextView>(R.id.tv_total_amount).text = AppUtils.roundDecimalsFromDouble(
            total,
            DataSingletonHelper.getInstance().ALLOW_DECIMAL_COMMA
        ) + " " + price_unit
    }

    /**
     * The title and the value are shown or hidden together.
     */
    private fun showTotalAmount(b: Boolean) {
        view!!.findViewById<TextView>(R.id.tv_total_amount).setVisibility(if (b) View.VISIBLE else View.GONE)
        view!!.findViewById<TextView>(R.id.tv_amount_title).setVisibility(if (b) View.VISIBLE else View.GONE)
    }

    /**
     * The id is stored even when no address matches. Only the first match is shown, and with no
     * match the old name and address text stay.
     */
    private fun loadStoreAddress(storeLocationId: String) {
        storeIdSelected = storeLocationId
        for (storeAddressModel in questionModel.store_addresses) {
            if (storeAddressModel.storelocationid == storeLocationId) {
                view!!.findViewById<TextView>(R.id.tv_address).text = storeAddressModel.address
                view!!.findViewById<TextView>(R.id.tv_store_name).text = storeAddressModel.name
                break
            }
        }
    }

    /**
     * Walks chosenItems from the end and inserts each answer at position 0, so the result keeps
     * the list order while removals are safe. Lines that fail a range check make it show a dialog
     * and return null. Any lines already removed and price fields already changed stay changed in
     * chosenItems.
     */
    private fun getAnswers(): ArrayList<PostAnswerAnswerModel>? {
        val postAnswerAnswers = ArrayList<PostAnswerAnswerModel>()
        if (questionModel.chosenItems != null) {
            for (i in questionModel.chosenItems.size - 1 downTo 0) {
                // A line counts as filled when its unit is above 0, or, with multi-count, its days
                // are above 0. An unfilled line is dropped unless negatives are allowed
                // (allow_negative_qty "1") or isInputZero marks the zero as intended.
                if (questionModel.chosenItems[i].unit > 0.0 || (questionModel.isMultiCountSupport() &&  questionModel.chosenItems[i].days > 0.0)) {
                    //nothing
                } else if (questionModel.allow_negative_qty != "1") {
                    if (!questionModel.chosenItems[i].isInputZero()) {
                        questionModel.chosenItems.removeAt(i)
                        continue
                    }
                }
                // The unit is checked as text against rangeUnit, and a failure shows a message
                // naming input 0.
                val unit = questionModel.chosenItems[i].unit.toString()
                if (!YesNoQuestionHelper.maxMinValidate(unit, questionModel.setting?.rangeUnit)) {
                    showDialogMessage(
                        YesNoQuestionHelper.maxMinValidateMessage(
                            questionModel.setting?.rangeUnit,
                            questionActivity,
                            getSellThroughLabel(0, questionModel, activity)
                        )
                    )
                    return null
                }

                // Days are checked only for multi-count questions, against rangeBox, with the
                // message naming input 1.
                if (questionModel.isMultiCountSupport()) {
                    val days = questionModel.chosenItems[i].days.toString()
                    if (!YesNoQuestionHelper.maxMinValidate(days, questionModel.setting?.rangeBox)) {
                        showDialogMessage(
                            YesNoQuestionHelper.maxMinValidateMessage(
                                questionModel.setting?.rangeBox,
                                questionActivity,
                                getSellThroughLabel(1, questionModel, activity)
                            )
                        )
                        return null
                    }
                }

                // The answer starts from the brand id, the product id and the unit as its number.
                val postAnswerAnswerModel = PostAnswerAnswerModel(
                    questionModel.chosenItems[i].getBrandid(),
                    questionModel.chosenItems[i].id,
                    questionModel.chosenItems[i].unit.toString(),
                    null
                )

                // The schedule price for selectedDate is applied first, so the price comparisons
                // below use it.
                YesNoQuestionHelper.updateSchedulePriceToPriceGross(selectedDate, questionModel.chosenItems[i])

                // A null or empty gross price takes init_price, so the line always has a real
                // price to send.
                if (null == questionModel.chosenItems[i].price_gross || "" == questionModel.chosenItems[i].price_gross) {
                    questionModel.chosenItems[i].price_gross =
                        questionModel.chosenItems[i].init_price
                }
                // price_custom is sent only when the gross price differs from init_price as a
                // number. For example, "10" and "10.0" are equal, so it stays null. real_price
                // always carries the gross value.
                if (AppUtils.convertStringToDouble(questionModel.chosenItems[i].price_gross) == AppUtils.convertStringToDouble(questionModel.chosenItems[i].init_price)) {
                    postAnswerAnswerModel.price_custom = null
                } else {
                    postAnswerAnswerModel.price_custom =
                        questionModel.chosenItems[i].price_gross
                }
                postAnswerAnswerModel.real_price =
                    questionModel.chosenItems[i].price_gross

                PromotionUtil.addPromotionInformation(postAnswerAnswerModel, questionModel.chosenItems?.get(i), selectedDate)

                // For multi-count questions the price and number fields are cleared, and
                // setMultipleInput fills the answer from the configured inputs.
                if (questionModel.isMultiCountSupport()) {
                    postAnswerAnswerModel.real_price = null
                    postAnswerAnswerModel.number = null
                    postAnswerAnswerModel.price_custom = null
                    postAnswerAnswerModel.setMultipleInput(questionModel.inputMultiModel, questionModel.chosenItems[i])
                }

                postAnswerAnswers.add(0, postAnswerAnswerModel)
            }
        }
        return postAnswerAnswers
    }

    /**
     * The field text is converted from the configured date format to year-month-day. A blank field or a parse
     * failure falls back to delivery_date.
     */
    private fun getExpectedDeliveryDate(): String? {
        // Also refreshes expected_delivery_date with the raw field text in the display format, or
        // with delivery_date when the field is empty.
        expected_delivery_date =
            if (TextUtils.isEmpty(view!!.findViewById<EditText>(R.id.edit_delivery_date).text.toString())) questionModel.delivery_date else view!!.findViewById<EditText>(R.id.edit_delivery_date).text.toString()
        var date = ""
        try {
            if (!TextUtils.isEmpty(view!!.findViewById<EditText>(R.id.edit_delivery_date).text.toString())) {
                val dateFormat = SimpleDateFormat(if (TextUtils.isEmpty(questionModel.date_format)) "dd-MM-yyyy" else questionModel.date_format, Locale.US)
                val parsedDate =
                    dateFormat.parse(view!!.findViewById<EditText>(R.id.edit_delivery_date).text.toString())
                val dfDefault: SimpleDateFormat =
                    SimpleDateFormat("yyyy-MM-dd", Locale.US)
                date = dfDefault.format(parsedDate!!)
            }
        } catch (e: ParseException) {
            e.printStackTrace()
        }
        // Multi-count questions return null whatever the field holds.
        return if (!this.questionModel.isMultiCountSupport())
            (if (!TextUtils.isEmpty(
                    date
                )
            ) date else this.questionModel.delivery_date) else null
    }

    /**
     * Returns the delivery date converted from dd-MM-yyyy to yyyy-MM-dd. Online it starts from
     * questionModel.delivery_date, and offline from today plus delivery_days_next days. A text
     * that does not parse is returned unchanged.
     */
    private fun getDeliveryDate(): String? {
        var delivery_date: String
        delivery_date = if (!isDoingTaskOffline()) {
            questionModel.delivery_date
        } else {
            //if offline , tinh delivery date = now hien tai cong voi lead time sau do convert sang Y-m-d
            delivery_date = ""
            try {
                val cc = Calendar.getInstance()
                val currentDate = Date()
                cc.time = currentDate
                // A blank delivery_days_next sets the marker "0", which skips the conversion below
                // and is returned as "0". A non-number value leaves the date empty through the
                // caught exception, and then questionModel.delivery_date is returned.
                if (questionModel.delivery_days_next == null || questionModel.delivery_days_next.length == 0) delivery_date =
                    "0" else {
                    cc.add(
                        Calendar.DATE,
                        Integer.parseInt(questionModel.delivery_days_next)
                    )
                    delivery_date = SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH).format(cc.time)
                }
            } catch (ignored: Exception) {
            }
            delivery_date
        }
        if (!TextUtils.isEmpty(delivery_date) && "0" != delivery_date) {
            try {
                var date: Date = Date()
                val dateFormat =
                    SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH)
                date = dateFormat.parse(delivery_date)
                val dfDefault =
                    SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)
                val startDateString = dfDefault.format(date)
                delivery_date = startDateString
            } catch (e: ParseException) {
                e.printStackTrace()
            }
        }
        return if (!TextUtils.isEmpty(delivery_date)) delivery_date else questionModel.delivery_date
    }

    /**
     * Removes only the first line matching both brand id and product id, and does nothing when
     * none matches.
     */
    private fun deleteChooseById(id: String, brandId: String) {
        for (i in 0 until questionModel.chosenItems.size) {
            if (questionModel.chosenItems[i].getBrandid().equals(brandId)) {
                if (questionModel.chosenItems[i].id == id) {
                    questionModel.chosenItems.removeAt(i)
                    break
                }
            }

        }
    }

    /**
     * A null chosen list is replaced by an empty one and false is returned, so onItemChange can
     * add to it. A match on brand id and product id is replaced by child, which moves that line to
     * the end of the list.
     */
    private fun findAndUpdateChooseById(child: SubCategoryChild): Boolean {
        if (questionModel.chosenItems == null) {
            questionModel.chosenItems =
                ArrayList<SubCategoryChild>()
            return false
        }
        for (i in 0 until questionModel.chosenItems.size) {
            if (questionModel.chosenItems[i].getBrandid().equals(child.brandid)) {
                if (questionModel.chosenItems[i].id == child.id) {
                    questionModel.chosenItems.removeAt(i)
                    questionModel.chosenItems.add(child)
                    Log.e("MANDB", "findAndupdateChooseById-> updated")
                    return true
                }
            }

        }
        return false
    }

    private val myDateListener =
        DatePickerDialog.OnDateSetListener { _, year, month, dayOfMonth ->
            val _year = year.toString()
            // DatePicker months are zero-based, so month < 9 means the shown month is below 10 and
            // needs a leading zero (8 gives "09", 9 gives "10"). The "dd-MM-yyyy" result is shown in
            // the configured date format, the layout getExpectedDeliveryDate parses back.
            val _month: String = if (month < 9) {
                "0" + (month + 1)
            } else {
                (month + 1).toString()
            }
            // dayOfMonth is 1-based, so only values below 10 need padding: 7 gives "07".
            val _day: String = if (dayOfMonth < 10) {
                "0$dayOfMonth"
            } else {
                dayOfMonth.toString()
            }
            val shownFormat = SimpleDateFormat(if (TextUtils.isEmpty(questionModel.date_format)) "dd-MM-yyyy" else questionModel.date_format, Locale.US)
            view!!.findViewById<EditText>(R.id.edit_delivery_date).setText(shownFormat.format(SimpleDateFormat("dd-MM-yyyy", Locale.US).parse("$_day-$_month-$_year")!!))
            // Keeps the text in display format. getExpectedDeliveryDate converts it to yyyy-MM-dd
            // when the answer is built.
            expected_delivery_date = view!!.findViewById<EditText>(R.id.edit_delivery_date).text.toString()
        }

    /**
     * Returns null when getAnswers rejects a range (it shows its own dialog), when nothing is
     * answered on a non-skippable question, or when no current task is loaded. When getAnswers
     * returns an empty list and skip is "1", the answer goes through marked as skipped. A null
     * skip or any other value shows a toast.
     */
    override fun checkAndSubmitResponse(isCheck: Boolean): PostAnswerModel? {
        var isSkip = false
        val answers = getAnswers() ?: return null
        if (answers.size == 0) {
            if (questionModel.skip == null) {
                Toast.makeText(
                    questionActivity,
                    resources.getString(R.string.enter_answer_message),
                    Toast.LENGTH_SHORT
                ).show()
                return null
            } else if (questionModel.skip == "1") {
                isSkip = true
            } else {
                Toast.makeText(
                    questionActivity,
                    resources.getString(R.string.enter_answer_message),
                    Toast.LENGTH_SHORT
                ).show()
                return null
            }
        }
        // A store picked elsewhere and held in the singleton overrides the address chosen on this
        // screen.
        if (DataSingletonHelper.getInstance().selectStoreModel != null && !TextUtils.isEmpty(
                DataSingletonHelper.getInstance().selectStoreModel.storeId
            )
        ) {
            storeIdSelected = DataSingletonHelper.getInstance().selectStoreModel.storeId
        }
        // With no date chosen, the posted date is built from calendar as day/month/year with
        // two-digit day and month. The month is stored 0-based, so index 8 gives "09".
        var selectedDate = this.selectedDate
        if (selectedDate == null) {
            val dayOfMonth: String =
                if (calendar.get(Calendar.DAY_OF_MONTH) < 10) "0" + calendar.get(
                    Calendar.DAY_OF_MONTH
                ) else Integer.valueOf(calendar.get(Calendar.DAY_OF_MONTH))
                    .toString()
            val month: String =
                if (calendar.get(Calendar.MONTH) < 9) "0" + (calendar.get(Calendar.MONTH) + 1) else Integer.valueOf(
                    calendar.get(Calendar.MONTH) + 1
                ).toString()
            val year = calendar.get(Calendar.YEAR)
            selectedDate = "$dayOfMonth/$month/$year"
        }
        val uiType = questionModel.inputtype
        val imageOnly = "" + questionModel.imageonly
        val categoryid = questionModel.categoryid
        val storetype = questionModel.typeFilter
        val questionId: String = questionModel.getQuestionId()
        val endQuestion = "" + questionModel.endQuestion
        val suggestedByUser: String = questionModel.getType()
        val deliveryType: Int = questionModel.delivery_type
        var priceUnit: String? = null
        // The price unit comes from the first chosen line, and is empty when none is chosen.
        priceUnit = if (questionModel.chosenItems == null || questionModel.chosenItems.isEmpty()) "" else questionModel.chosenItems?.get(0)?.price_unit
        val expectedDeliveryDate = getExpectedDeliveryDate()
        val poDeliveryDate = getDeliveryDate()
        val currentAudioName = mQuestionModel.currentAudioName
        val postAnswerQuestion = PostAnswerQuestionModel(
            selectedDate,
            uiType,
            imageOnly,
            categoryid,
            storetype,
            questionId,
            endQuestion,
            answers,
            suggestedByUser,
            deliveryType,
            priceUnit,
            expectedDeliveryDate,
            poDeliveryDate,
            storeIdSelected,
            null,
            currentAudioName,
            noteModel,
            photoRegardless
        )
        // A chosen date replaces the built one after formatting by
        // KotlinHelper.formatSelectedDate.
        if (this.selectedDate != null) {
            postAnswerQuestion.selectedDate = KotlinHelper.formatSelectedDate(
                this.selectedDate!!
            )
        }
        if (currentDate != null) {
            postAnswerQuestion.currentDate = currentDate
        }
        // Offline with generated order ids (generate_order_id "1"), the id is the stored userid,
        // then "O", then the current epoch seconds. For example, userid "42" at second 1000 gives
        // "42O1000". Online, the typed redo id is used when it is not empty.
        if (isDoingTaskOffline()) {//neu la auto generate Oreder thi luu Order do fe tinh toan
            if ("1" == questionModel.generate_order_id) {
                val userid = AppHelper.sp.getString("userid", "")
                postAnswerQuestion.order_id = (userid + "O" + (System.currentTimeMillis() / 1000L))
            }
        } else {
            if (!TextUtils.isEmpty(data_redo_order_id)) {
                postAnswerQuestion.order_id = (data_redo_order_id)
            }
        }
        postAnswerQuestion.isSkiped = if (isSkip) "1" else "0"
        val postAnswerModel: PostAnswerModel?
        if (DataSingletonHelper.getInstance().currentTaskQuestionModel != null) {
            val basicquestionfilter =
                if (!TextUtils.isEmpty(DataSingletonHelper.getInstance().currentTaskQuestionModel.basicquestionfilter)) DataSingletonHelper.getInstance().currentTaskQuestionModel.basicquestionfilter else ""
            val lastquestion = questionModel.lastquestion
            val panelistid = AppHelper.sp.getString("userid", "")
            val totalquestion = "" + questionModel.totalquestion
            val surveyid = DataSingletonHelper.getInstance().currentTaskQuestionModel.surveyid
            val existingproductid =
                DataSingletonHelper.getInstance().currentTaskQuestionModel.existingproductid
            val questionAnswered =
                if (DataSingletonHelper.getInstance().currentTaskQuestionModel.questionAnswered != null) DataSingletonHelper.getInstance().currentTaskQuestionModel.questionAnswered else arrayOfNulls<String>(0)
            val businesspanelistid =
                DataSingletonHelper.getInstance().currentTaskQuestionModel.businesspanelistid
            val existingproduct =
                DataSingletonHelper.getInstance().currentTaskQuestionModel.existingproduct
            val parentsurveyid =
                DataSingletonHelper.getInstance().currentTaskQuestionModel.parentsurveyid
            val storeLocationId =
                AppHelper.sp.getString("curStoreLocationId", "0")
            val recordId = DataSingletonHelper.getInstance().recordId
            val rdId = DataSingletonHelper.getInstance().rd_id
            val repeatId = questionActivity.repeatId
            val ans_index = questionModel.index
            postAnswerModel = PostAnswerModel(
                lastquestion,
                panelistid,
                totalquestion,
                basicquestionfilter,
                postAnswerQuestion,
                surveyid,
                existingproductid,
                questionAnswered,
                businesspanelistid,
                existingproduct,
                parentsurveyid,
                storeLocationId,
                recordId,
                rdId,
                repeatId,
                ans_index
            )
            postAnswerModel.delivery_type =
                DataSingletonHelper.getInstance().currentTaskQuestionModel.delivery_type
            // The answer is saved locally before it is handed on. In multiple-question mode it
            // goes to the callback, and otherwise to the contradiction check.
            saveToDatabase(postAnswerModel)
            if (questionActivity.isMultipleQuestionAtOne && multipleQuestionCallback != null) {
                multipleQuestionCallback.onSubmit(postAnswerModel)
            } else {
                getContradictionMessage(mQuestionModel, postAnswerModel)
            }
        } else {
            postAnswerModel = null
        }
        return postAnswerModel
    }

    /**
     * Compares the current answers with the JSON stored for this survey, question and repeat id.
     * With no stored record it reports no change. getAnswers is called here too, so it may prune
     * chosenItems or show a range dialog, and a null result counts as no answers.
     */
    override fun isAnswerChanged(): Boolean {
        val question: QuestionModel = mQuestionModel ?: return false
        val questionRecord: QuestionDataModel? = AppHelper.dbHelper.getQuestionAnswer(
            question.getSurveyId(),
            mQuestionModel.getQuestionId(), questionActivity.repeatId
        )
        if (questionRecord != null) {
            val postAnswerQuestion: PostAnswerQuestionModel = Gson().fromJson(
                questionRecord.useranswer,
                PostAnswerQuestionModel::class.java
            )
            val currentAnswers: MutableList<PostAnswerAnswerModel> =
                getAnswers() ?: ArrayList()

            //user đã chọn đáp án cũ
            if (currentAnswers.isNotEmpty() && null != (
                    postAnswerQuestion.answers
                ) && postAnswerQuestion.answers.isNotEmpty()
            ) {
                // When both sides have answers, any size difference is a change. Each current
                // answer must then match a stored product with the same number and price_custom,
                // or it counts as a change.
                if (currentAnswers.size != postAnswerQuestion.answers.size) {
                    return true
                }

                for (currentItem: PostAnswerAnswerModel in currentAnswers) {
                    var isSame = false
                    for (oldItem: PostAnswerAnswerModel in postAnswerQuestion.answers) {
                        if (AppUtils.isSameProduct(currentItem, oldItem)) {
                            isSame = true
                            if (!AppUtils.isSameStrValue(currentItem.number, oldItem.number)) {
                                return true
                            }
                            if (!AppUtils.isSameStrValue(currentItem.price_custom, oldItem.price_custom)) {
                                return true
                            }
                            break
                        }
                    }
                    if (!isSame) return true
                }
            } else { //user chưa chọn đáp án cũ,tìm đáp án cũ xem có không
                //trường hợp chuyển câu hỏi mà chưa từng có đáp án, thì not changed
                val hasOldAnswer =
                    !(currentAnswers.isEmpty() && (null == postAnswerQuestion.answers || postAnswerQuestion.answers.isEmpty()))
                return hasOldAnswer
            }
        }
        return false
    }

    /**
     * Keeps chosenItems in step with an edited row and then refreshes the change flag and all
     * totals. Any exception is caught and printed, which also skips the refreshes after the
     * failing step.
     */
    override fun onItemChange(child: SubCategoryChild?) {
        if (child != null) {
            try {
                // In multi-count mode a line is removed only when its unit and its days are both
                // 0. Otherwise it is updated in place, or added when either value is above 0.
                if (questionModel.isMultiCountSupport()) {
                    if (child.unit == 0.0 && child.days == 0.0 && questionModel.chosenItems != null) {
                        deleteChooseById(child.id, child.getBrandid())
                    } else {
                        if (!findAndUpdateChooseById(child)) {
                            if (child.unit > 0.0 || child.days > 0.0)
                                questionModel.chosenItems.add(child)
                        }
                    }
                } else {
                    // In single mode a zero unit removes the line unless isInputZeroUnit marks it.
                    // A line not already in the list is added only when its unit is above 0, so a
                    // deliberate zero is never added by this path.
                    if (child.unit == 0.0 && !child.isInputZeroUnit() && questionModel.chosenItems != null) {
                        deleteChooseById(child.id, child.getBrandid())
                    } else {
                        if (!findAndUpdateChooseById(child)) {
                            if (child.unit > 0.0)
                                questionModel.chosenItems.add(child)
                        }
                    }
                }

                answerChange()
                calTotalAmount(questionModel)
                calculateAndShowTotalPacks(poAdapter.currentData)
                calculateAndShowTotalKgs(poAdapter.currentData)
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }

    /**
     * Stores the answer as a question record, then posts it when online or moves to the next
     * question when offline. With no redo order id the JSON is written with the Gson from
     * getGSonBuilder given "order_id". A null or empty finalCheck is saved as "0".
     */
    override fun continueNextQuestion(postAnswerModel: PostAnswerModel?, isSkipOnClick: Boolean) {
        if (postAnswerModel != null) {
            val questionData = QuestionDataModel()
            questionData.pubdate = postAnswerModel.questions.pubdate
            questionData.surveyid = postAnswerModel.surveyid
            questionData.panelistid = postAnswerModel.panelistid
            questionData.questionid = postAnswerModel.questions.questionid
            questionData.repeat_id = postAnswerModel.repeatId
            questionData.useranswer =
                (if (TextUtils.isEmpty(data_redo_order_id)) getGSonBuilder(
                    arrayOf("order_id")
                ) else Gson()).toJson(
                    postAnswerModel.questions
                )
            if (questionModel.finalCheck != null) {
                if (questionModel.finalCheck != "") {
                    questionData.finalcheck = questionModel.finalCheck
                } else {
                    questionData.finalcheck = "0"
                }
            } else {
                questionData.finalcheck = "0"
            }
            AppHelper.dbHelper.createQuestionRecord(questionData)
            // The comment text is set after the record JSON is written, so the saved record does
            // not include this value, but the posted answer does.
            postAnswerModel.questions.po_comment_content = view!!.findViewById<CustomEditText>(R.id.edit_comment).text.toString()

            if (!isDoingTaskOffline()) {
                postAnswerQuestion(postAnswerModel)
            } else {
                val index = questionModel.index
                val isEndSurvey = AppUtils.isEndSurvey(questionModel)
                goNextQuestion(postAnswerModel, index, null, isEndSurvey, questionModel.nextquestion)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_po_sell_through_confirm, container, false)
    }

    /**
     * Registering here, not in onViewCreated, ties the receiver to the fragment's whole life
     * instead of each view.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        registerReceiver()
    }

    /**
     * Reports the screen closed, removes the receiver and dismisses an open address sheet before
     * the base class tears down.
     */
    override fun onDestroy() {
        val intent = Intent("sellThroughProductDetailFragment")
        intent.putExtra("isOpenFragment", false)
        intent.setPackage(questionActivity.packageName)
        questionActivity.sendBroadcast(intent)
        unRegisterReceiver()
        bottomSheetDeliveryAddress?.let { if (it.isShowing) it.dismiss() }
        super.onDestroy()
    }

    /**
     * The redo order id is cleared before loading, so a value from an earlier view does not carry
     * over.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        data_redo_order_id = null
        getDataBundle()
    }

    override fun isShowVideo(): Boolean {
        return false
    }

    /**
     * Runs only when the category check passes. Nothing changes when the list is null or empty, so
     * the previous text and visibility stay.
     */
    private fun calculateAndShowTotalPacks(data: List<SubCategoryChild>?) {

        if (data != null && data.isNotEmpty()) {
            if (checkShowTotalKgAndPack()) {
                var total = 0.0

                // With unit_box above 0, each line's packs are unit divided by unit_box. A result
                // of 0 falls back to unit_pkg. Round method 0 keeps the fraction, 1 rounds half to
                // even and any other value floors. For example, unit 25 and unit_box 10 give 2.5,
                // which is kept by method 0 and becomes 2.0 by method 1 or the floor. With
                // unit_box at or below 0, unit_pkg is used as is.
                data.forEach { item ->
                    total +=
                        if (item.unit_box > 0.0) {
                            val packs = item.unit / item.unit_box
                            if (packs == 0.0) {
                                item.unit_pkg
                            } else {
                                when (questionModel.box_round_method) {
                                    0 -> packs
                                    1 -> Math.rint(packs)
                                    else -> Math.floor(packs)
                                }
                            }
                        } else item.unit_pkg
                }

                // Shown only for a positive total, and labelled with the last row's box_label.
                view!!.findViewById<TextView>(R.id.tv_total_packs).visibility = if (total > 0) {
                    val totalPackStr = StringHelper.convertStringWithComma(total.toString(), questionModel.allow_decimal)
                    view!!.findViewById<TextView>(R.id.tv_total_packs).text = "${getString(R.string.total_label)} ${data[data.size - 1].box_label}(s): $totalPackStr"

                    View.VISIBLE
                } else {
                    View.GONE
                }
            }
        }
    }

    private fun roundDouble(value: Double, decimals: Int, roundMethod: RoundingMode): Double {
        // A negative number of decimals is refused with an exception before any rounding.
        if (decimals < 0) {
            throw IllegalArgumentException()
        }
        // Rounds the decimal string to decimals places in roundMethod: with 1 decimal, 2.25 gives
        // 2.2 under DOWN and 2.3 under UP; HALF_EVEN at 0 decimals turns 2.5 into 2.0. The
        // product's binary noise past 15 digits goes first (3 x 0.7 gives 2.1 under DOWN).
        return BigDecimal(value.toString()).round(MathContext(15)).setScale(decimals, roundMethod).toDouble()
    }

    /**
     * Runs under the same category check as the pack total and leaves the view unchanged for a
     * null or empty list.
     */
    private fun calculateAndShowTotalKgs(data: List<SubCategoryChild>?) {

        if (data != null && data.isNotEmpty()) {
            if (checkShowTotalKgAndPack()) {
                var total = 0.0

                // With unit_box above 0, kgs are unit_pkg times unit_box, rounded to allow_decimal
                // places by the question's round method. A product of 0 falls back to unit. For
                // example, unit_pkg 3 and unit_box 0.7 give 2.1 at one decimal. Otherwise the unit
                // is counted directly.
                data.forEach { item ->
                    total +=
                        if (item.unit_box > 0.0) {
                            val kgs = item.unit_pkg * item.unit_box
                            if (kgs == 0.0) {
                                item.unit
                            } else {
                                roundDouble(
                                    kgs,
                                    questionModel.allow_decimal,
                                    questionModel.getRoundMethod()
                                )
                            }
                        } else item.unit + 0
                }

                // Shown only for a positive total, and labelled with the last row's unit_label.
                view!!.findViewById<TextView>(R.id.tv_total_kgs).visibility = if (total > 0) {
                    val totalKgStr = StringHelper.convertStringWithComma(total.toString(), questionModel.allow_decimal)
                    view!!.findViewById<TextView>(R.id.tv_total_kgs).text = "${getString(R.string.total_label)} ${data[data.size - 1].unit_label}(s): $totalKgStr"

                    View.VISIBLE
                } else {
                    View.GONE
                }
            }
        }
    }

    private fun checkShowTotalKgAndPack(): Boolean {
        // Both totals appear only when categoryid is "73" and delivery_type is 1.
        return questionModel.categoryid == "73" && questionModel.delivery_type == 1
    }


    /**
     * Rebinds every row so the adapter can show values for the chosen date.
     */
    override fun onPastDateSelected(dateTime: String) {
        poAdapter?.selectedDate = dateTime
        poAdapter?.notifyDataSetChanged()
    }

    /**
     * PROMOTION
     */
    fun showPromotion(data: List<PromotionModel>?, currentItem: SubCategoryChild?) {
        // Both dialog callbacks re-run onItemChange for the same item, so chosenItems and the
        // totals reflect whatever the dialog changed.
        val promotionDialog = PromotionDialog(
            data,
            currentItem,
            selectedDate,
            { onItemChange(currentItem) },
            { onItemChange(currentItem) }
        )
        promotionDialog.show(childFragmentManager, "PromotionDialog")
    }

    /**
     * Promotions are taken from mQuestionModel, while the product list comes from questionModel.
     * When any promotion applies, a dialog is opened for each product that has one, and the true
     * result stops the complete tap.
     */
    fun checkToShowPromotionSelection(): Boolean {
        val hasPromotion = PromotionUtil.isHasPromotion(
            selectedDate,
            mQuestionModel.promotionList,
            questionModel.listProducts
        )

        if (hasPromotion) {
            PromotionUtil.showPromotionForEachProduct(
                selectedDate,
                mQuestionModel.promotionList,
                questionModel.listProducts
            ) { promotion, listFromCalendar ->
                showPromotion(listFromCalendar, promotion)
            }
        }

        return hasPromotion
    }

}
