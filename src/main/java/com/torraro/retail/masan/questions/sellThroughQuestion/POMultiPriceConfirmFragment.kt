/*
 * Shows the confirmation step of a multi-price purchase-order question: it reads a QuestionModel
 * from the fragment arguments, lists its chosen items through POMultiplePriceAdapter, and lets the
 * user set an order id, a delivery date, a delivery address, a comment and, when the points
 * feature is on, how many points to redeem. Edits to an item come back through onItemChange, which
 * keeps questionModel.chosenItems in step and recomputes the amount, pack and kg totals. Pressing
 * complete validates the items and builds a PostAnswerModel from the answers getter and the two
 * date getters, then saves it and hands it to a multi-question callback or to the contradiction
 * check. continueNextQuestion later stores the question record and either posts it or moves on
 * offline. A broadcast tells the product detail screen whether this step is open, and a back-click
 * receiver stays registered from onCreate until onDestroy.
 */
package com.torraro.retail.masan.questions.sellThroughQuestion

import android.app.DatePickerDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.TextPaint
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.LinearLayoutManager
import com.torraro.retail.R
import com.torraro.retail.database.bean.BlueInfoResponse
import com.torraro.retail.database.bean.QuestionDataModel
import com.torraro.retail.extension.gone
import com.torraro.retail.extension.invisible
import com.torraro.retail.extension.sp
import com.torraro.retail.extension.visible
import com.torraro.retail.fragment.question.base.BaseQuestionFragment
import com.torraro.retail.helpers.AppHelper
import com.torraro.retail.helpers.DataSingletonHelper
import com.torraro.retail.interfaces.SellThroughItemChangeListener
import com.torraro.retail.masan.adapter.POMultiplePriceAdapter
import com.torraro.retail.models.BlueAccountItem
import com.torraro.retail.models.PostAnswerAnswerModel
import com.torraro.retail.models.PostAnswerModel
import com.torraro.retail.models.PostAnswerQuestionModel
import com.torraro.retail.models.QuestionModel
import com.torraro.retail.models.sellThroughModel.SubCategoryChild
import com.torraro.retail.promotion.PromotionUtil
import com.torraro.retail.retrofit.BaseObserver
import com.torraro.retail.retrofit.HttpRetrofitClientBase
import com.torraro.retail.utils.AppUtils
import com.torraro.retail.utils.DialogUtils
import com.torraro.retail.utils.KotlinHelper
import com.torraro.retail.utils.Log
import com.torraro.retail.utils.StringHelper
import com.torraro.retail.view.LambdaDecimalTextWatcher
import com.google.gson.Gson
import java.math.BigDecimal
import java.math.MathContext
import java.math.RoundingMode
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.HashMap
import java.util.Locale
import kotlin.math.roundToInt
import kotlinx.android.synthetic.main.fragment_po_mutli_price_confirm.*
import org.jetbrains.anko.runOnUiThread
import org.json.JSONObject

/**
 * Two listener roles: the adapter reports row edits through onItemChange, and the address bottom
 * sheet reports a new choice through onUpdate.
 */
class POMultiPriceConfirmFragment : BaseQuestionFragment(), SellThroughItemChangeListener,
    BottomSheetDeliveryAddress.UpdateAddressListener {

    /**
     * Assigned only in getDataBundle and shared by reference with mQuestionModel, so changes to
     * chosenItems made here are seen through both names.
     */
    lateinit var questionModel: QuestionModel
    /**
     * Order id typed by the user. It is cleared in onViewCreated and set in onCompleteClicked;
     * while it is empty, order_id is left out of the stored JSON and is not copied into the online
     * submission.
     */
    private var data_redo_order_id: String? = null
    lateinit var poAdapter: POMultiplePriceAdapter
    /**
     * Holds the question's pubdate; when null, checkAndSubmitResponse builds a dd/MM/yyyy date
     * from calendar instead.
     */
    private var selectedDate: String? = null
    private var currentDate: String? = null
    /**
     * Rebuilt from zero on each calTotalAmount call.
     */
    var totalAmount = 0.0
    /**
     * Location id of the delivery address. initView picks a default, loadStoreAddress replaces it,
     * and a store picked in DataSingletonHelper overrides it at submit time.
     */
    private var storeIdSelected = ""
    private var bottomSheetDeliveryAddress: BottomSheetDeliveryAddress? = null
    /**
     * Guards registerReceiver and unRegisterReceiver so the receiver is registered at most once
     * and never unregistered twice.
     */
    private var isRegisterReceiver = false
    /**
     * Both values are lazy, so they are built on the first registerReceiver call in onCreate.
     */
    private val onBackClickedFilter: IntentFilter by lazy { createOnBackClickedFilter() }
    private val onBackClickedReceiver: BroadcastReceiver by lazy { OnBackClickedReceiver(this) }
    /**
     * Public and not assigned in this class; each use goes through a null-safe call, so while it
     * is null the points views are left unchanged.
     */
    var blueAccountItem: BlueAccountItem? = null

    /**
     * Registers the receiver before any view exists, so it stays live for the whole life of the
     * fragment until onDestroy removes it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        registerReceiver()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            R.layout.fragment_po_mutli_price_confirm, container,
            false
        )
    }

    /**
     * The order matters: the order id is cleared, getDataBundle fills questionModel and the views,
     * then checkToShowBlue and getBluePoint read questionModel.delivery_type, which needs it
     * assigned.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        data_redo_order_id = null
        getDataBundle()
        checkToShowBlue()
        if (AppHelper.isUseBlue() && questionModel.delivery_type == 1) {
            getBluePoint()
        }

    }

    /**
     * Left empty; setup runs from getDataBundle instead.
     */
    override fun initDataQuestion() {

    }

    /**
     * The complete button is wired last in getDataBundle, after the adapter and views are ready.
     */
    private fun initListening() {
        view?.apply {
            tv_complete.setOnClickListener { onCompleteClicked() }
        }
    }

    /**
     * Unless the question is skippable, chosenItems must be non-null and pass isValidAnswer. When
     * order_id is "1", a visible and ticked order row with blank input only shows a dialog; every
     * other path copies the text, possibly empty, into data_redo_order_id and submits. The closing
     * broadcast runs on every path that gets past validation, including the one that only shows
     * the order-sequence dialog.
     */
    private fun onCompleteClicked() {
        AppHelper.hideKeyboard(questionActivity)
        if (!checkSkipAble()) {
            if (questionModel.chosenItems == null) {
                DialogUtils.showAlertDialogOneButton(
                    questionActivity,
                    getString(R.string.You_have_to_complete_every_question),
                    null, true
                )
                return
            }
            if (questionModel.chosenItems != null) {
                val isAnswerValid = isValidAnswer(questionModel.chosenItems)
                if (!isAnswerValid) {
                    DialogUtils.showAlertDialogOneButton(
                        questionActivity, getString(R.string.You_have_to_complete_every_question),
                        null, true
                    )
                    return
                }
            }
        }
        if (questionModel.order_id == "1") {
            if (ll_order.visibility == View.VISIBLE && ctv_yes_no.isChecked) {
                // trim with it <= ' ' drops spaces and control characters, so input made only of
                // those counts as empty.
                if (et_order_id.text.toString().trim { it <= ' ' }.isEmpty()) {
                    DialogUtils.showAlertDialogOneButton(
                        questionActivity, getString(R.string.Please_input_order_sequence),
                        null, true
                    )
                } else {
                    data_redo_order_id = et_order_id.text.toString()
                    checkAndSubmitResponse(true)
                }

            } else {
                data_redo_order_id = et_order_id.text.toString()
                checkAndSubmitResponse(true)
            }
        } else {
            checkAndSubmitResponse(true)
        }

        // Tells the product detail screen this step is closing; setPackage keeps delivery inside
        // this app.
        val intent = Intent("sellThroughProductDetailFragment")
        intent.putExtra("isOpenFragment", false)
        intent.setPackage(questionActivity.packageName)
        questionActivity.sendBroadcast(intent)
    }

    /**
     * Reads the "question" argument; if it is missing or is not a QuestionModel the method returns
     * and nothing is set up.
     */
    private fun getDataBundle() {
        if (arguments == null || arguments?.getSerializable("question") !is QuestionModel) {
            return
        }
        questionModel = arguments?.getSerializable("question") as QuestionModel
        mQuestionModel = questionModel

        // With order_id "1" the order row is shown and prefilled unless the stored id is null,
        // blank, "false" or "0"; for example "0" leaves the field empty.
        if (questionModel.order_id == "1") {
            if (questionModel.data_redo_order_id != null
                && questionModel.data_redo_order_id.trim { it <= ' ' }.isNotEmpty()
                && questionModel.data_redo_order_id != "false"
                && questionModel.data_redo_order_id != "0"
            ) {
                // Must run before initAdapter, which ticks ctv_yes_no only when et_order_id
                // already has text.
                et_order_id.setText(questionModel.data_redo_order_id)
            }
            showLLOrder()
        } else {
            hideLLOrder()
        }

        // "<=" is turned into HTML entities so that Html.fromHtml does not take the '<' as the
        // start of a tag.
        tv_question_name.text = Html
            .fromHtml(
                BaseQuestionFragment.questionIndex(mQuestionModel.index) +
                        questionModel.name?.replace("<=".toRegex(), "&#60;&#61;")
            )
        if (DataSingletonHelper.getInstance().taskImage != null) {
            AppUtils.loadImageToImageView(
                questionActivity, iv_pic_survey,
                DataSingletonHelper.getInstance().taskImage, true
            )
        }

        // The button reads Confirm when no items are chosen and Order otherwise.
        if (questionModel.chosenItems == null || questionModel.chosenItems.size == 0) {
            tv_confirm.text = getString(R.string.Confirm)
        } else {
            tv_confirm.text = getString(R.string.Order)
        }


        // Announces that this step is open; onCompleteClicked and onDestroy send the matching
        // false value.
        val intent = Intent("sellThroughProductDetailFragment")
        intent.putExtra("isOpenFragment", true)
        intent.setPackage(questionActivity.packageName)
        questionActivity.sendBroadcast(intent)
        // initAdapter, initView and the listeners all read questionModel, so they run only after
        // it is assigned above.
        initAdapter(questionModel)
        saveRedoData()
        initView(questionModel)
        initListening()
        initBlueInfo()
        // pubdate and currentDate are copied into fields after initView, and only when the model
        // has them.
        if (questionModel.pubdate != null)
            selectedDate = questionModel.pubdate

        if (questionModel.currentDate != null) {
            currentDate = questionModel.currentDate
        }

    }

    /**
     * Sets up the product list and the order-id row, then shows the pack and kg totals for the
     * initial rows.
     */
    private fun initAdapter(questionModel: QuestionModel) {
        Log.e(BaseQuestionFragment.TAG, "Init adapter")
        poAdapter = POMultiplePriceAdapter(true, questionModel, this)
        rv_product.layoutManager =
            LinearLayoutManager(questionActivity)
        rv_product.isNestedScrollingEnabled = false

        rv_product.adapter = poAdapter
        // The adapter gets its own ArrayList holding the same item objects, so removing items from
        // chosenItems later does not remove rows from the adapter.
        val datas = ArrayList<SubCategoryChild>()
        datas.addAll(questionModel.chosenItems)
        // With more than two rows the list gets a fixed height from a dimension resource and
        // scrolls inside it; with two or fewer it keeps its layout height and nested scrolling
        // stays off.
        if (datas.size > 2) {
            val ll = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            ll.height = resources
                .getDimensionPixelSize(R.dimen.height_rv_answer_multiple_price_confirm)
            rv_product.layoutParams = ll
            rv_product.isNestedScrollingEnabled = true
        } else {
            rv_product.isNestedScrollingEnabled = false
        }
        // The widest price label is measured before the data is handed over.
        poAdapter.setMaxWidthLabelUnit(getMaxWidthLabelUnit(datas))
        poAdapter.updateData(datas)

        // The box starts ticked only when the order field was prefilled; the listener is attached
        // afterwards, so controlOrderIdUi is called by hand for the initial state.
        ctv_yes_no.isChecked = et_order_id.length() > 0
        controlOrderIdUi(ctv_yes_no.isChecked)
        ctv_yes_no.setOnCheckedChangeListener { buttonView, isChecked ->
            controlOrderIdUi(isChecked)
        }

        // The order row shows only for generate_order_id "0" together with order_id "1"; with
        // generate_order_id "1" it is hidden.
        val showOrder = "0" == questionModel.generate_order_id
                && "1" == questionModel.order_id
        ll_order.visibility = if (showOrder) View.VISIBLE else View.GONE
        calculateAndShowTotalPacks(poAdapter.currentData)
        calculateAndShowTotalKgs(poAdapter.currentData)
    }

    /**
     * Unticking also clears the field, so a later complete stores an empty data_redo_order_id.
     */
    private fun controlOrderIdUi(isChecked: Boolean) {
        et_order_id.isEnabled = isChecked
        if (isChecked) {
            et_order_id.alpha = 1f
        } else {
            et_order_id.setText("")
            et_order_id.alpha = 0.5f
        }
    }

    /**
     * Builds "price_unit/unit_label" for items with unit above 0, or "price_unit/box_label" for
     * items with unit_box above 0, and keeps the longest string; text is not reset, so an item
     * matching neither case repeats the previous string. For "VND/kg" and "VND/carton" the second
     * wins with 10 characters.
     */
    private fun getMaxWidthLabelUnit(datas: List<SubCategoryChild>): Float {
        var textSample = ""
        var text = ""
        for (item in datas) {
            if (item.unit > 0) {
                text = item.price_unit + "/" + item.unit_label
            } else if (item.unit_box > 0) {
                text = item.price_unit + "/" + item.box_label
            }

            if (text.length > textSample.length) {
                textSample = text
            }
        }
        // The width is measured at 10sp with a default TextPaint and returned in pixels.
        val paint: TextPaint = TextPaint()
        paint.textSize = 10f.sp
        return paint.measureText(textSample)
    }


    /**
     * Fills the total amount, delivery date, address and comment sections from the model.
     */
    private fun initView(questionModel: QuestionModel) {
        // The amount is computed and shown only when show_total_amount is "1".
        if ("1" == questionModel.show_total_amount) {
            calTotalAmount(questionModel)
            showTotalAmount(true)
        } else {
            showTotalAmount(false)
        }

        val layoutConfirmExpand = view?.findViewById<LinearLayout>(R.id.ll_confirm_expand)
        layoutConfirmExpand?.visible()
        try {
            // Starts from expected_delivery_date and falls back to delivery_date when it is empty.
            expected_delivery_date = if (!TextUtils.isEmpty(questionModel.expected_delivery_date)) {
                questionModel.expected_delivery_date
            } else questionModel.delivery_date
            val sdf: SimpleDateFormat
            val dateDefaultDelivery: Date?
            sdf = SimpleDateFormat("yyyy-MM-dd", Locale.US)
            // Offline, the default becomes today plus delivery_days_next days, with a blank value
            // counting as 0; for "3" it is three days from today. Online, the stored yyyy-MM-dd
            // value is parsed.
            dateDefaultDelivery = if (isDoingTaskOffline()) {
                expected_delivery_date = sdf.format(Date())
                var numberDay = 0
                val deliveryDaysNext = if (TextUtils.isEmpty(questionModel.delivery_days_next)) {
                    "0"
                } else questionModel.delivery_days_next
                numberDay = Integer.parseInt(deliveryDaysNext)
                AppUtils.addDays(sdf.parse(expected_delivery_date), numberDay)
            } else {
                sdf.parse(expected_delivery_date)
            }

            // The date is shown in the question's date_format, or dd-MM-yyyy when none is given.
            var dateFormat = questionModel.date_format
            if (TextUtils.isEmpty(dateFormat)) dateFormat = "dd-MM-yyyy"
            val sdfShow: SimpleDateFormat
            sdfShow = SimpleDateFormat(dateFormat, Locale.US)
            if (dateDefaultDelivery != null) {
                edit_delivery_date.setText(sdfShow.format(dateDefaultDelivery))
                val defaultDeliveryMillis = dateDefaultDelivery.time
                // The picker opens on the date held in calendar and cannot go earlier than the
                // default delivery date.
                edit_delivery_date.setOnClickListener {
                    val datePicker =
                        DatePickerDialog(
                            questionActivity, myDateListener,
                            calendar[Calendar.YEAR], calendar[Calendar.MONTH],
                            calendar[Calendar.DAY_OF_MONTH]
                        )
                    datePicker.datePicker.minDate = defaultDeliveryMillis
                    datePicker.show()
                }
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }

        // Not focusable, so a tap opens the picker rather than the keyboard.
        edit_delivery_date.isFocusable = false
        ll_delivery_date.visibility =
            if ("1" == questionModel.show_delivery_date) View.VISIBLE else View.GONE
        //end delivery date
        if (questionModel.store_addresses != null && questionModel.store_addresses.size > 0) {
            bottomSheetDeliveryAddress = BottomSheetDeliveryAddress(
                questionActivity,
                questionModel.store_addresses, storeIdSelected
            )
            tv_edit.setOnClickListener {
                bottomSheetDeliveryAddress?.setStoreIdSelected(storeIdSelected)
                bottomSheetDeliveryAddress?.setUpdateAddressListener(this)
                bottomSheetDeliveryAddress?.show()
            }
            var storeId = ""
            if (!TextUtils.isEmpty(questionModel.storeTracking)) {
                val selectAddressId = Integer.valueOf(questionModel.storeTracking)
                if (selectAddressId > 0) {
                    storeId = questionModel.storeTracking
                } else {
                    storeId = questionModel.store_addresses[0].storelocationid
                }
            } else {
                storeId = questionModel.store_addresses[0].storelocationid
            }
            storeIdSelected = storeId
            loadStoreAddress(storeId)
            rl_select_address.visible()
            tv_address_title.visible()

            // A store already chosen in DataSingletonHelper fixes the address: the section is
            // dimmed and disabled, and its name and address come from that store.
            if (DataSingletonHelper.getInstance().selectStoreModel != null) {
                tv_address_title.alpha = 0.5f
                rl_select_address.alpha = 0.5f
                rl_select_address.isEnabled = false
                tv_edit.isEnabled = false
                tv_store_name.text = DataSingletonHelper.getInstance().selectStoreModel.storeName
                tv_address.text = DataSingletonHelper.getInstance().selectStoreModel.address
            }

        } else {
            rl_select_address.gone()
            tv_address_title.gone()
        }

        //comment
        tv_agent_comment.visibility =
            if ("1" == questionModel.po_comment) View.VISIBLE else View.GONE
        // The comment box is shown only when po_comment is "1" and starts with the saved text;
        // continueNextQuestion copies its contents into the response.
        edit_comment.visibility =
            if ("1" == questionModel.po_comment) View.VISIBLE else View.GONE
        edit_comment.setText(questionModel.po_comment_content)

    }

    /**
     * The picker's month is zero-based, so 1 is added, and day and month are zero-padded: day 5
     * with month index 2 gives "05-03-" and the year, the dd-MM-yyyy form that
     * expectedDeliveryDate parses, whatever date_format says.
     */
    private val myDateListener = DatePickerDialog.OnDateSetListener { view, year, month, day ->
        edit_delivery_date.setText(
            (if (day < 10) "0$day" else day).toString() + "-" + (
                    if (month < 9) "0" + (month + 1) else month + 1) + "-" + year
        )
        expected_delivery_date = edit_delivery_date.text.toString()
    }

    /**
     * Called by the bottom sheet with the chosen location id.
     */
    override fun onUpdate(storeIdSelected: String) {
        loadStoreAddress(storeIdSelected)
    }

    private fun hideLLOrder() {
        tv_input_order.gone()
        et_order_id.gone()
        ctv_yes_no.gone()
    }

    private fun showLLOrder() {
        tv_input_order.visible()
        et_order_id.visible()
        ctv_yes_no.visible()
    }

    /**
     * On Android O and newer the receiver is registered with RECEIVER_NOT_EXPORTED; older versions
     * use the two-argument call.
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

    private fun unRegisterReceiver() {
        if (isRegisterReceiver) {
            isRegisterReceiver = false
            questionActivity.unregisterReceiver(onBackClickedReceiver)
        }
    }

    /**
     * An empty or null list is invalid even when skippable; otherwise every item needs a non-zero
     * unit or unit_pkg, so unit 0.0 with unit_pkg 2.0 passes.
     */
    private fun isValidAnswer(chosenItems: ArrayList<SubCategoryChild>?): Boolean {
        if (chosenItems == null || chosenItems.size == 0) return false
        if (checkSkipAble()) return true
        for (data in chosenItems) {
            if (data.unit == 0.0 && data.unit_pkg == 0.0) {
                return false
            }
        }
        return true
    }

    /**
     * For an item with unit_box above 0, packs is unit divided by unit_box; when that is 0,
     * unit_pkg is added instead. box_round_method 1 rounds half up, any other non-zero value
     * floors, and 0 keeps the fraction, so unit 25 with unit_box 10 adds 3, 2 or 2.5. Items
     * without unit_box add their unit_pkg.
     */
    private fun calculateAndShowTotalPacks(datas: List<SubCategoryChild>?) {
        if (datas == null || datas.isEmpty()) return
        if (!checkShowTotalKgAndPack()) {
            return
        }
        var totalPacks = 0.0
        for (item in datas) {
            if (item.unit_box > 0) {
                val packs = item.unit / item.unit_box
                totalPacks += if (packs == 0.0) {
                    item.unit_pkg
                } else {
                    if (questionModel.box_round_method != 0) {
                        if (questionModel.box_round_method == 1) {
                            packs.roundToInt().toDouble()
                        } else Math.floor(packs)
                    } else {
                        packs
                    }
                }
            } else {
                totalPacks += item.unit_pkg
            }
        }
        // A zero total hides the line; the label takes the box_label of the last item.
        tv_total_packs.visibility = if (totalPacks > 0) View.VISIBLE else View.GONE
        if (totalPacks > 0) {
            val packsStr = totalPacks.toString() + ""
            tv_total_packs.text = (getString(R.string.Grand_total) + " "
                    + datas[datas.size - 1].box_label
                    + "(s)" + ": " + StringHelper.convertStringWithComma(
                packsStr,
                questionModel.allow_decimal
            ))
        }
    }

    /**
     * For an item with unit_box above 0, the kg figure is unit_pkg times unit_box, rounded to
     * allow_decimal places with the question's rounding method; when that product is 0, unit is
     * used instead. unit_pkg 2 with unit_box 12 at precision 0 adds 24. Items without unit_box add
     * their unit.
     */
    private fun calculateAndShowTotalKgs(datas: List<SubCategoryChild>?) {
        if (datas == null || datas.isEmpty()) return
        if (!checkShowTotalKgAndPack()) {
            return
        }
        var totalKgs = 0.0
        for (item in datas) {
            totalKgs += if (item.unit_box > 0) {
                val kgs: Double = item.unit_pkg * item.unit_box
                if (kgs == 0.0) {
                    item.unit
                } else {
                    // getRoundMethod() is unwrapped with !!, so a null method throws here, and
                    // onItemChange catches it.
                    roundDouble(
                        kgs, questionModel.allow_decimal,
                        questionModel.getRoundMethod()!!
                    )
                }
            } else {
                0 + item.unit
            }
        }
        // Hidden at zero; the label takes the unit_label of the last item.
        tv_total_kgs.visibility = if (totalKgs > 0) View.VISIBLE else View.GONE
        if (totalKgs > 0) {
            val kgStr = totalKgs.toString() + ""
            tv_total_kgs.text = (
                getString(R.string.Grand_total) + " "
                        + datas[datas.size - 1].unit_label + "(s)" + ": "
                        + StringHelper.convertStringWithComma(
                    kgStr,
                    questionModel.allow_decimal
                )
            )
        }
    }

    /**
     * Sends the closed broadcast, drops the receiver and dismisses an open address sheet before
     * the base class tears down.
     */
    override fun onDestroy() {
        val intent = Intent("sellThroughProductDetailFragment")
        intent.putExtra("isOpenFragment", false)
        intent.setPackage(questionActivity.packageName)
        questionActivity.sendBroadcast(intent)
        unRegisterReceiver()
        if (bottomSheetDeliveryAddress != null && bottomSheetDeliveryAddress!!.isShowing) {
            bottomSheetDeliveryAddress!!.dismiss()
        }
        super.onDestroy()
    }

    override fun isShowVideo(): Boolean {
        return false
    }

    /**
     * Only "1" makes the question skippable; null or any other value does not.
     */
    private fun checkSkipAble(): Boolean {
        if (questionModel.skip != null) {
            return if (questionModel.skip == "1") true else false
        }
        return false
    }

    /**
     * Each item's price is priceCustom when above 0, otherwise boxPriceDouble when unit_pkg is
     * above 0, otherwise initPriceDouble, and the same price multiplies both unit and unit_pkg.
     * priceCustom 0, unit 1, unit_pkg 2 and box price 100 add 1×100 + 2×100 = 300. The currency
     * label comes from the last item.
     */
    private fun calTotalAmount(questionModel: QuestionModel) {
        totalAmount = 0.0
        var priceUnit = ""
        for (data in questionModel.chosenItems) {
            priceUnit = data.price_unit
            var priceCustom = data.priceCustom
            if (priceCustom <= 0) {
                priceCustom = if (data.unit_pkg > 0) {
                    data.boxPriceDouble
                } else data.initPriceDouble
            }
            totalAmount += data.unit * priceCustom + priceCustom * data.unit_pkg
        }

        tv_total_amount.text = (AppUtils.roundDecimalsFromDouble(
            totalAmount,
            DataSingletonHelper.getInstance().ALLOW_DECIMAL_COMMA
        ).toString() + " " + priceUnit)
    }

    private fun showTotalAmount(isShow: Boolean) {
        tv_total_amount.visibility = if (isShow) View.VISIBLE else View.GONE
        tv_amount_title.visibility = if (isShow) View.VISIBLE else View.GONE
    }

    /**
     * storeIdSelected is updated even if no address matches, in which case the shown name and
     * address stay as they were; the first match wins.
     */
    private fun loadStoreAddress(locationId: String) {
        storeIdSelected = locationId
        for (deliveryDate in questionModel.store_addresses) {
            if (deliveryDate.storelocationid == locationId) {
                tv_address.text = deliveryDate.address
                tv_store_name.text = deliveryDate.name
                break
            }
        }
    }

    /**
     * Rebuilt on every read and changes the model while doing so: items with zero unit and
     * unit_pkg are removed from chosenItems, and a blank price_gross is filled from init_price.
     * The backward walk keeps removeAt(i) from shifting indices not yet visited, and insertion at
     * position 0 keeps the output in chosenItems order.
     */
    private val answers: ArrayList<PostAnswerAnswerModel>
        get() {
            val answers = ArrayList<PostAnswerAnswerModel>()
            if (questionModel.chosenItems != null) {
                for (i in questionModel.chosenItems.indices.reversed()) {
                    if (questionModel.chosenItems[i].unit > 0 ||
                        questionModel.chosenItems[i].unit_pkg > 0
                    ) {
                        // The number field is the item's unit turned from US number format into
                        // the current one.
                        val model = PostAnswerAnswerModel(questionModel.chosenItems[i].getBrandid(), questionModel.chosenItems[i].id, com.torraro.retail.utils.NumberFormatHelper.convertUSFormatToCurrent(questionModel.chosenItems[i].unit.toString()), null
                        )
                        //real price
                        if (questionModel.chosenItems[i].price_gross == null
                            || questionModel.chosenItems[i].price_gross == "" || questionModel.chosenItems[i].price_gross == null
                        ) {
                            questionModel.chosenItems[i].price_gross =
                                questionModel.chosenItems[i].init_price
                        }

                        //end real price
                        //custom price
                        val customPrice: String?
                        customPrice = when {
                            questionModel.chosenItems[i].priceCustom > 0 -> {
                                questionModel.chosenItems[i].priceCustom.toString() + ""
                            }
                            questionModel.chosenItems[i].unit_pkg > 0 -> {
                                questionModel.chosenItems[i].price_box
                            }
                            else -> {
                                questionModel.chosenItems[i].price_gross
                            }
                        }
                        val customDouble = AppUtils.convertStringToDouble(customPrice)
                        // The list price to compare against is price_box for box orders and
                        // init_price otherwise.
                        val currentPrice: String? = if (questionModel.chosenItems[i].unit_pkg>0){
                            questionModel.chosenItems[i].price_box
                        }else{
                            questionModel.chosenItems[i].init_price
                        }
                        // An unchanged price sends no custom price; a changed one goes into
                        // price_custom_box for box orders or price_custom otherwise, with the
                        // other field nulled. With priceCustom 0, unit_pkg 0 and a blank
                        // price_gross, price_gross becomes init_price, the two match, and
                        // price_custom stays null.
                        if (customDouble == AppUtils.convertStringToDouble(currentPrice)
                        ) {
                            model.price_custom = null
                        } else {
                            if (questionModel.chosenItems[i].unit_pkg > 0) {
                                model.price_custom_box = customPrice
                                model.price_custom = null
                            } else {
                                model.price_custom = customPrice
                                model.price_custom_box = null
                            }
                        }
                        //end custom price
                        //real price

                        if (questionModel.chosenItems[i].unit_pkg > 0) {
                            model.real_price_box = customPrice
                        } else {
                            model.real_price = customPrice
                            PromotionUtil.addPromotionInformation(
                                model,
                                questionModel.chosenItems?.get(i),
                                selectedDate
                            )
                        }

                        //end real price
                        if (questionModel.chosenItems[i].unit_box > 0) {
                            model.unit_box = questionModel.chosenItems[i].unit_box
                        }
                        model.number_box = questionModel.chosenItems[i].unit_pkg.toString() + ""
                        answers.add(0, model)
                    } else {
                        questionModel.chosenItems.removeAt(i)
                    }
                }
            }
            return answers
        }

    /**
     * Also sets expected_delivery_date to the field text, or delivery_date when the field is
     * empty. The returned value is the field reparsed from dd-MM-yyyy into yyyy-MM-dd, so
     * "05-03-Y" gives "Y-03-05"; an empty field or a parse failure returns delivery_date.
     */
    private val expectedDeliveryDate: String?
        get() {
            var expectedDeliveryDate: String?
            expected_delivery_date =
                if (TextUtils.isEmpty(edit_delivery_date.text.toString()) == false) {
                    edit_delivery_date.text.toString()
                } else {
                    questionModel.delivery_date
                }
            expectedDeliveryDate = ""
            if (TextUtils.isEmpty(edit_delivery_date.text.toString()) == false) {
                try {
                    val sdf = SimpleDateFormat("dd-MM-yyyy", Locale.US)
                    val datePurchase = sdf.parse(edit_delivery_date.text.toString())
                    val sdfPurchase = SimpleDateFormat("yyyy-MM-dd", Locale.US)
                    expectedDeliveryDate = if (datePurchase != null) sdfPurchase
                        .format(datePurchase) else ""
                } catch (e: ParseException) {
                    e.printStackTrace()
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }
            }
            if (TextUtils.isEmpty(expectedDeliveryDate)) {
                expectedDeliveryDate = questionModel.delivery_date
            }
            return expectedDeliveryDate
        }

    /**
     * Online this starts from delivery_date. Offline, a blank delivery_days_next gives "0", and a
     * non-numeric one is caught, leaving the value empty.
     */
    private val deliveryDate: String?
        get() {
            var deliveryDate = ""
            if (!isDoingTaskOffline()) {
                deliveryDate = questionModel.delivery_date
            } else {
                try {
                    val calendar = Calendar.getInstance()
                    calendar.time = Date()
                    if (questionModel.delivery_days_next != null && questionModel
                            .delivery_days_next.isNotEmpty()
                    ) {
                        val numberDeliveryDays =
                            Integer.parseInt(questionModel.delivery_days_next)
                        calendar.add(Calendar.DATE, numberDeliveryDays)
                        deliveryDate = Unit.toString() + ""
                    } else {
                        deliveryDate = "0"
                    }
                } catch (e: Exception) {
                }
            }

            // Any value other than empty or "0" is reparsed from dd-MM-yyyy into yyyy-MM-dd; on a
            // ParseException it is kept as it was.
            if (!TextUtils.isEmpty(deliveryDate) && "0" != deliveryDate) {
                try {
                    val sdf = SimpleDateFormat("dd-MM-yyyy", Locale.US)
                    val datePurchase = sdf.parse(deliveryDate)
                    val sdfPurchase = SimpleDateFormat("yyyy-MM-dd", Locale.US)
                    if (datePurchase != null) {
                        deliveryDate = sdfPurchase.format(datePurchase)
                    }
                } catch (e: ParseException) {
                    e.printStackTrace()
                }
            }
            // An empty value falls back to delivery_date, while "0" is returned as it is.
            if (TextUtils.isEmpty(deliveryDate)) {
                return questionModel.delivery_date
            }
            return deliveryDate
        }

    /**
     * Removes the first item matching both brand id and id. It returns right after removeAt
     * because the index range was fixed before the list shrank.
     */
    private fun deleteChooseById(id: String, brandId: String) {
        for (i in questionModel.chosenItems
            .indices) {
            if (questionModel.chosenItems[i].getBrandid() == brandId) {
                if (questionModel.chosenItems[i].id == id) {
                    questionModel.chosenItems.removeAt(i)
                    return
                }
            }
        }
    }

    /**
     * A null list is replaced by an empty one and reported as not found, so onItemChange adds the
     * item. A match is removed and the new object appended, which moves it to the end of
     * chosenItems.
     */
    private fun findAndUpdateChooseById(updatedItem: SubCategoryChild): Boolean {
        if (questionModel.chosenItems == null) {
            questionModel.chosenItems =
                ArrayList()
            return false
        }
        for (i in questionModel.chosenItems
            .indices) {
            if (questionModel.chosenItems[i].getBrandid() == updatedItem.getBrandid()) {
                if (questionModel.chosenItems[i].id == updatedItem.id) {
                    questionModel.chosenItems.removeAt(i)
                    questionModel.chosenItems.add(updatedItem)
                    Log.e("MANDB", "findAndupdateChooseById-> updated")
                    return true
                }
            }
        }
        return false
    }

    /**
     * Reading answers first prunes zero-quantity items. No answers stops with a toast unless skip
     * is "1", in which case the question is sent as skipped with an empty list. Without a
     * currentTaskQuestionModel nothing is built and null is returned without a message; otherwise
     * the response is saved to the database and passed either to the multi-question callback or to
     * the contradiction check.
     */
    override fun checkAndSubmitResponse(isClickedComplete: Boolean): PostAnswerModel? {
        var returnResponse: PostAnswerModel? = null
        var userSkiped = false
        val answers = this.answers
        var questions: PostAnswerQuestionModel? =
            null
        if (answers.size == 0) {
            if (questionModel.skip == null) {
                Toast.makeText(
                    questionActivity,
                    resources.getString(R.string.You_have_to_complete_every_question),
                    Toast.LENGTH_SHORT
                ).show()
                return null
            }
            if (questionModel.skip != "1") {
                Toast.makeText(
                    questionActivity,
                    resources.getString(R.string.You_have_to_complete_every_question),
                    Toast.LENGTH_SHORT
                ).show()
                return null
            }
            userSkiped = true
        }
        // A store chosen in DataSingletonHelper overrides the address picked on this screen.
        if (DataSingletonHelper.getInstance().selectStoreModel != null &&
            !TextUtils.isEmpty(
                DataSingletonHelper.getInstance().selectStoreModel.storeId
            )
        ) {
            storeIdSelected = DataSingletonHelper.getInstance().selectStoreModel.storeId
        }
        var selectedDate = this.selectedDate
        // The fallback is day/month/year from calendar with zero padding; day 7 with month index 0
        // gives "07/01/" and the year.
        if (selectedDate == null) {
            selectedDate = (
                    (if (calendar[Calendar.DAY_OF_MONTH] < 10) "" +
                            "0" + calendar[Calendar.DAY_OF_MONTH] else calendar[Calendar.DAY_OF_MONTH]).toString() +
                            "/" + (if (calendar[Calendar.MONTH] < 9) "" +
                            "0" + (calendar[Calendar.MONTH] + 1) else calendar[Calendar.MONTH] + 1) +
                            "/" + calendar[Calendar.YEAR]
                    )
        }
        questions = PostAnswerQuestionModel(
            selectedDate,
            questionModel.inputtype,
            questionModel.imageonly.toString() + "",
            questionModel.categoryid, questionModel.typeFilter,
            questionModel.getQuestionId(), questionModel.endQuestion.toString() + "",
            answers, questionModel.getType(), questionModel.delivery_type,
            if (questionModel.chosenItems.isNotEmpty()) questionModel.chosenItems?.get(0)
                ?.price_unit
            else "", expectedDeliveryDate, deliveryDate, storeIdSelected,
            null, mQuestionModel.currentAudioName, noteModel,
            photoRegardless
        )
        // Only a pubdate that came from the model is reformatted by KotlinHelper; the calendar
        // fallback goes into the constructor unchanged.
        this.selectedDate?.let {
            questions.selectedDate = KotlinHelper.formatSelectedDate(it)
        }
        if (currentDate != null) {
            questions.currentDate = currentDate
        }
        // Offline with generate_order_id "1", the order id is the stored userid, "O" and the epoch
        // seconds, so user "u1" at second 1000 gives "u1O1000". Online, the typed id is used only
        // when non-empty.
        if (isDoingTaskOffline()) {
            if ("1" == questionModel.generate_order_id) {
                questions.order_id = AppHelper.sp.getString("userid", "") +
                        "O" + System.currentTimeMillis() / 1000
            }
        } else {
            if (!TextUtils.isEmpty(data_redo_order_id)) {
                questions.order_id = data_redo_order_id
            }
        }
        questions.isSkiped = if (userSkiped) "1" else "0"
        if (DataSingletonHelper.getInstance().currentTaskQuestionModel != null) {
            val basicquestionfilter = if (!TextUtils.isEmpty(
                    DataSingletonHelper.getInstance().currentTaskQuestionModel.basicquestionfilter
                )
            ) {
                DataSingletonHelper.getInstance().currentTaskQuestionModel.basicquestionfilter
            } else ""
            val surveyId = DataSingletonHelper.getInstance().currentTaskQuestionModel.surveyid
            val response = PostAnswerModel(
                questionModel.lastquestion,
                AppHelper.sp.getString("userid", ""),
                questionModel.totalquestion.toString() + "", basicquestionfilter,
                questions, surveyId,
                DataSingletonHelper.getInstance().currentTaskQuestionModel.existingproductid,
                if (DataSingletonHelper.getInstance().currentTaskQuestionModel.questionAnswered != null)
                    DataSingletonHelper.getInstance().currentTaskQuestionModel.questionAnswered else arrayOf(),
                DataSingletonHelper.getInstance().currentTaskQuestionModel.businesspanelistid,
                DataSingletonHelper.getInstance().currentTaskQuestionModel.existingproduct,
                DataSingletonHelper.getInstance().currentTaskQuestionModel.parentsurveyid,
                AppHelper.sp.getString("curStoreLocationId", "0"),
                DataSingletonHelper.getInstance().recordId,
                DataSingletonHelper.getInstance().rd_id,
                questionActivity.repeatId, questionModel.index
            )
            saveToDatabase(response)
            returnResponse = response
            if (questionActivity.isMultipleQuestionAtOne && multipleQuestionCallback != null) {
                multipleQuestionCallback.onSubmit(returnResponse)
            } else {
                getContradictionMessage(mQuestionModel, response)
            }
        }
        return returnResponse
    }

    /**
     * Builds the same kind of response as checkAndSubmitResponse, but it always uses today's date
     * from calendar, goes on after the toast when there are no answers, sets neither selectedDate
     * nor currentDate afterwards, and does not save to the database before
     * continueNextQuestionGetBluePoint.
     */
    private fun getBluePoint() {
        var userSkiped = false
        val answers = this.answers
        if (answers.size == 0) {
            if (questionModel.skip == null) {
                Toast.makeText(
                    questionActivity, resources.getString(R.string.You_have_to_complete_every_question),
                    Toast.LENGTH_SHORT
                ).show()
            } else if (questionModel.skip != "1") {
                Toast.makeText(
                    questionActivity, resources.getString(R.string.You_have_to_complete_every_question),
                    Toast.LENGTH_SHORT
                ).show()
            } else {
                userSkiped = true
            }
        }

        if (DataSingletonHelper.getInstance().selectStoreModel != null &&
            !TextUtils.isEmpty(
                DataSingletonHelper.getInstance().selectStoreModel.storeId
            )
        ) {
            storeIdSelected = DataSingletonHelper.getInstance().selectStoreModel.storeId
        }

        val selectedDate = ((if (calendar[Calendar.DAY_OF_MONTH] < 10) "" +
                "0" + calendar[Calendar.DAY_OF_MONTH] else calendar[Calendar.DAY_OF_MONTH]
                ).toString() + "/" + (if (calendar[Calendar.MONTH] < 9) "" +
                "0" + (calendar[Calendar.MONTH] + 1) else calendar[Calendar.MONTH] + 1) +
                "/" + calendar[Calendar.YEAR])
        val questions: PostAnswerQuestionModel =PostAnswerQuestionModel(selectedDate,
            questionModel.inputtype,
            questionModel.imageonly.toString() + "",
            questionModel.categoryid, questionModel.typeFilter,
            questionModel.getQuestionId(), questionModel.endQuestion.toString() + "",
            answers, questionModel.getType(), questionModel.delivery_type,
            if (questionModel.chosenItems.isNotEmpty()) questionModel.chosenItems?.get(0)
                ?.price_unit
            else "", expectedDeliveryDate, deliveryDate, storeIdSelected,
            null, mQuestionModel.currentAudioName,
            noteModel,
            photoRegardless
        )

        if (isDoingTaskOffline()) {
            if ("1" == questionModel.generate_order_id) {
                questions.order_id = AppHelper.sp.getString("userid", "") +
                        "O" + System.currentTimeMillis() / 1000
            }
        } else {
            if (!TextUtils.isEmpty(data_redo_order_id)) {
                questions.order_id = data_redo_order_id
            }
        }

        questions.isSkiped = if (userSkiped) "1" else "0"
        if (DataSingletonHelper.getInstance().currentTaskQuestionModel != null) {
            val basicquestionfilter = if (!TextUtils.isEmpty(
                    DataSingletonHelper.getInstance().currentTaskQuestionModel
                        .basicquestionfilter
                )
            ) {
                DataSingletonHelper
                    .getInstance().currentTaskQuestionModel
                    .basicquestionfilter
            } else ""
            val response = PostAnswerModel(questionModel.lastquestion,
                AppHelper.sp.getString("userid", ""),
                questionModel.totalquestion.toString() + "", basicquestionfilter, questions,
                DataSingletonHelper.getInstance().currentTaskQuestionModel.surveyid,
                DataSingletonHelper.getInstance().currentTaskQuestionModel.existingproductid,
                if (DataSingletonHelper.getInstance().currentTaskQuestionModel
                        .questionAnswered != null
                )
                    DataSingletonHelper.getInstance().currentTaskQuestionModel.questionAnswered
                else arrayOf(),
                DataSingletonHelper.getInstance().currentTaskQuestionModel.businesspanelistid,
                DataSingletonHelper
                    .getInstance().currentTaskQuestionModel.existingproduct,
                DataSingletonHelper.getInstance().currentTaskQuestionModel.parentsurveyid,
                AppHelper.sp.getString("curStoreLocationId", "0"),
                DataSingletonHelper.getInstance().recordId,
                DataSingletonHelper.getInstance().rd_id,
                questionActivity.repeatId, questionModel.index
            )

            continueNextQuestionGetBluePoint(response)
        }
    }

    /**
     * Writes the question record first, with order_id left out of the JSON when no order id was
     * typed and finalcheck defaulting to "0" when empty or null. The points request is sent only
     * when there is at least one answer.
     */
    private fun continueNextQuestionGetBluePoint(response: PostAnswerModel?) {
        if (response == null) return
        val question = QuestionDataModel()
        question.pubdate = response.questions.pubdate
        question.surveyid = response.surveyid
        question.panelistid = response.panelistid
        question.questionid = response.questions.questionid
        question.repeat_id = response.repeatId
        var gson = Gson()
        if (TextUtils.isEmpty(data_redo_order_id)) {
            gson = getGSonBuilder(arrayOf("order_id"))
        }
        question.useranswer = gson.toJson(response.questions)
        if (questionModel.finalCheck != null) {
            question.finalcheck = if (questionModel.finalCheck != "")
                questionModel.finalCheck else "0"
        } else {
            question.finalcheck = "0"
        }
        AppHelper.dbHelper.createQuestionRecord(question)

        // Commas are stripped from the numbers after useranswer is serialized, so the stored
        // record keeps the original text while the request gets the stripped numbers.
        if (response.questions.answers.size != 0) {
            for (i in response.questions.answers.indices) {
                response.questions.answers.get(i).number =
                    StringHelper.removeAllComma(
                        response.questions.answers.get(i).number
                    )
            }

            response.questions.po_comment_content = edit_comment.text.toString()

            val map = HashMap<String, String>()
            map["params"] = gson.toJson(response)
            map["finalCheck"] = questionModel.finalCheck
            // storelocationid comes from preferences, or "0" when it is blank.
            if (AppHelper.sp.getString("curStoreLocationId", "")!!.trim { it <= ' ' }.isNotEmpty()) {
                map["storelocationid"] = AppHelper.sp.getString("curStoreLocationId", "")!!
            } else {
                map["storelocationid"] = "0"
            }
            questionActivity.showWaiting()
            getBluePointAPI(map, response)
        }
    }

    /**
     * Compares the current answers with the record stored for this survey, question and repeat id.
     * A missing record, an empty useranswer or "[]" counts as unchanged. Lists of different sizes
     * count as changed, and so does any current line whose product has no stored match or whose
     * number or price_custom differs; stored "3" against current "4" for one product returns true.
     * Reading answers also prunes zero-quantity items.
     */
    override fun isAnswerChanged(): Boolean {
        if (mQuestionModel != null) {
            // check data from db was change or not
            val localQuestionRecord: QuestionDataModel? =
                AppHelper.dbHelper.getQuestionAnswer(
                    mQuestionModel.getSurveyId(),
                    mQuestionModel.getQuestionId(), questionActivity.repeatId
                )
            if (localQuestionRecord != null
                && !TextUtils.isEmpty(localQuestionRecord.useranswer)
                && "[]" != localQuestionRecord.useranswer
            ) {
                val localAnswer = Gson().fromJson(
                    localQuestionRecord.useranswer,
                    PostAnswerQuestionModel::class.java
                )
                val currentAnswer = answers
                if (currentAnswer.size > 0
                    && localAnswer.answers != null
                    && localAnswer.answers.size > 0
                ) {
                    if (currentAnswer.size != localAnswer.answers.size) return true
                    for (od in currentAnswer) {
                        var isUpdated = true
                        for (sl in localAnswer.answers) {
                            if (AppUtils.isSameProduct(od, sl)) {
                                if (AppUtils.isSameStrValue(od.number, sl.number)
                                    && AppUtils.isSameStrValue(
                                        od.price_custom,
                                        sl.price_custom
                                    )
                                ) {
                                    isUpdated = false
                                }
                                break
                            }
                        }
                        if (isUpdated) {
                            return true
                        }
                    }
                } else if (currentAnswer.size > 0
                    || localAnswer.answers != null
                    && localAnswer.answers.size > 0
                ) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * An item whose counts are both zero is removed; otherwise it replaces its match, or is added
     * when no match exists and a count is positive. Totals are then recomputed from the adapter's
     * data, and a points request is sent when the feature is on. Any exception is printed and the
     * edit stops there.
     */
    override fun onItemChange(child: SubCategoryChild?) {
        if (child != null) {
            try {
                if (child.unit == 0.0 && child.unit_pkg == 0.0
                    && questionModel.chosenItems != null
                ) {
                    deleteChooseById(child.id, child.getBrandid())
                } else {
                    val isUpdated = findAndUpdateChooseById(child)
                    if (!isUpdated) {
                        if (child.unit > 0 || child.unit_pkg > 0) {
                            questionModel.chosenItems.add(child)
                        }
                    }
                }
                answerChange()
                calTotalAmount(questionModel)
                calculateAndShowTotalPacks(poAdapter.currentData)
                calculateAndShowTotalKgs(poAdapter.currentData)
                if (AppHelper.isUseBlue() && questionModel.delivery_type == 1) {
                    getBluePoint()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }

    /**
     * redeem_point is set on the response, not on response.questions, so it does not reach the
     * stored useranswer; when blueAccountItem is null the string is "null". As in the points path,
     * the record is written before commas are stripped and the comment is added. Online the
     * response is posted; offline the flow moves straight to the next question.
     */
    override fun continueNextQuestion(response: PostAnswerModel?, isFinishedQuestion: Boolean) {
        //insert question into question record table
        if (response == null) return
        val question = QuestionDataModel()
        question.pubdate = response.questions.pubdate
        question.surveyid = response.surveyid
        question.panelistid = response.panelistid
        question.questionid = response.questions.questionid
        question.repeat_id = response.repeatId
        if (AppHelper.isUseBlue()) {
            if (questionModel.delivery_type == 1) {
                response.redeem_point = blueAccountItem?.getBlueInputExchange().toString() + ""
            }
        }
        var gson: Gson = Gson()
        gson = if (TextUtils.isEmpty(data_redo_order_id)) {
            getGSonBuilder(arrayOf("order_id"))
        } else {
            Gson()
        }
        question.useranswer = gson.toJson(response.questions)
        if (questionModel.finalCheck != null) {
            question.finalcheck = if (questionModel.finalCheck != "")
                questionModel.finalCheck else "0"
        } else {
            question.finalcheck = "0"
        }
        AppHelper.dbHelper.createQuestionRecord(question)

        for (i in response.questions.answers.indices) {
            response.questions.answers.get(i).number =
                StringHelper.removeAllComma(
                    response.questions.answers.get(i).number
                )
        }

        response.questions.po_comment_content = edit_comment.text.toString()

        if (!isDoingTaskOffline()) {
            postAnswerQuestion(response)
        } else {
            goNextQuestion(response, questionModel.index, null,
                AppUtils.isEndSurvey(questionModel), questionModel.nextquestion
            )
        }

    }

    /**
     * Called by the exchange field's text watcher with the entered number, or 0 when none; it
     * stores the number and refreshes the remaining points, the amount to pay and the member
     * points.
     */
    fun onPointExchange(exchangePointNumber: Double) {
        blueAccountItem?.setBlueExchangeNumber(exchangePointNumber)
        view?.findViewById<TextView>(R.id.blue_remaining)?.text = blueAccountItem?.let { StringHelper.convertPriceFromDouble(it.getBlueRemaining()) }
        view?.findViewById<TextView>(R.id.tv_total_amount)?.let { setupPrice(it,     blueAccountItem?.getMoneyHasToPay()) }
        view?.findViewById<TextView>(R.id.member_point)?.text = blueAccountItem?.let { StringHelper.convertPriceFromDouble(it.pointMember) }
    }

    /**
     * Both points panels are shown only when the feature is on, delivery_type is 1 and showing
     * points is enabled; the update is posted through the context, so nothing changes while the
     * fragment has no context.
     */
    fun checkToShowBlue() {
        context?.runOnUiThread {
            val visible = View.GONE
            if (AppHelper.isUseBlue() && questionModel.delivery_type == 1 && AppHelper.isShowBluePoint()) {
                view?.findViewById<FrameLayout>(R.id.fl_blue_info)?.visibility = View.VISIBLE
                view?.findViewById<FrameLayout>(R.id.fl_earned_blue)?.visibility = View.VISIBLE
            } else {
                view?.findViewById<FrameLayout>(R.id.fl_blue_info)?.visibility = visible
                view?.findViewById<FrameLayout>(R.id.fl_earned_blue)?.visibility = visible
            }
        }
    }

    /**
     * A blue border marks the number option as chosen; any other state gets the orange one.
     */
    private fun updateBlueBorder(isSelected: Boolean) {
        view?.findViewById<ConstraintLayout>(R.id.const_border)?.setBackgroundResource(
            if (isSelected) R.drawable.bg_blue_box else R.drawable.bg_orange_box
        )
    }

    /**
     * Fills every points view from blueAccountItem. Setting the exchange field's text goes through
     * the TextWatcher registered in initBlueInfo.
     */
    private fun bindingBlueAccountItem(blueAccountItem: BlueAccountItem) {
        view?.findViewById<TextView>(R.id.earn_point)?.text = StringHelper.convertPriceFromDouble(
            blueAccountItem.earnPoint
        )
        view?.findViewById<TextView>(R.id.blue_remaining)?.text = StringHelper.convertPriceFromDouble(
            blueAccountItem.getBlueRemaining()
        )
        view?.findViewById<TextView>(R.id.tv_total_amount)?.let { setupPrice(
            it, blueAccountItem.getMoneyHasToPay()
        ) }

        view?.findViewById<TextView>(R.id.member_point)?.text = StringHelper.convertPriceFromDouble(
            blueAccountItem.pointMember
        )
        view?.findViewById<TextView>(R.id.point_exchange_all)?.text = StringHelper.convertPriceFromDouble(
            blueAccountItem.getBlueExchangeAll()
        )
        view?.findViewById<EditText>(R.id.point_exchange)?.setText(
            StringHelper.convertPriceFromDouble(blueAccountItem.getBlueInputExchange())
        )

        // The radios are synced from the model only when none is checked, or when "none" and
        // "number" are both checked without "all": none checked gives (false == false) != false,
        // which is true, while any single checked radio gives false. Selection 0 checks all, 1
        // checks number and 2 checks none.
        if ((rd_no_exchange.isChecked == rd_point_exchange_number.isChecked) !=
            rd_point_exchange_all.isChecked
        ) {
            when (blueAccountItem.getCurrentSelection() ) {
                0 -> view?.findViewById<RadioButton>(R.id.rd_point_exchange_all)?.isChecked = true
                1 -> view?.findViewById<RadioButton>(R.id.rd_point_exchange_number)?.isChecked = true
                2 -> view?.findViewById<RadioButton>(R.id.rd_no_exchange)?.isChecked = true
            }
        }
    }

    /**
     * Formats the amount into the bonus price string with "VND"; a null amount shows as 0.
     */
    private fun setupPrice(tv: TextView, blue: Double?) {
        val text = getString(
            R.string.text_bonus_blue_price,
            StringHelper.convertPriceFromDouble(blue ?: 0.0),
            "VND"
        )
        tv.text = text
    }

    /**
     * The three radios are kept exclusive by hand: checking one unchecks the others through
     * selectRadio, updates the model and rebinds the views. Unchecking the number option resets
     * its field to "0", and its checked state also switches the input and the border.
     */
    private fun initBlueInfo() {
        view?.findViewById<RadioButton>(R.id.rd_point_exchange_all)?.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                selectRadio(0)
                onItemSelected(0)
            }
        }

        view?.findViewById<RadioButton>(R.id.rd_point_exchange_number)?.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                selectRadio(1)
                onItemSelected(1)
            }else{
                view?.findViewById<EditText>(R.id.point_exchange)?.setText("0")
            }
            enableInputNumber(isChecked)
            updateBlueBorder(isChecked)
        }
        view?.findViewById<RadioButton>(R.id.rd_no_exchange)?.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                selectRadio(2)
                onItemSelected(2)
            }
        }
        view?.findViewById<EditText>(R.id.point_exchange)?.apply {

            addTextChangedListener(LambdaDecimalTextWatcher(this, { _, number ->
                onPointExchange(number ?: 0.0)
            }))
            // Clears focus on the editor action and returns false, so the default action handling
            // still runs.
            setOnEditorActionListener { v, actionId, event ->
                this.clearFocus()
                false
            }
        }
        // The icon is a shortcut for checking the exchange-all option.
        view?.findViewById<ImageView>(R.id.iv_exchage_all)?.apply {
            setOnClickListener {
                view?.findViewById<RadioButton>(R.id.rd_point_exchange_all)?.isChecked = true
            }
        }
    }

    /**
     * Unchecking the other radios fires their listeners with false; only the number option acts on
     * that, by resetting its field, disabling input and setting the orange border.
     */
    private fun selectRadio(selection: Int) {
        when (selection) {
            0 -> {
                view?.findViewById<RadioButton>(R.id.rd_point_exchange_number)?.isChecked = false
                view?.findViewById<RadioButton>(R.id.rd_no_exchange)?.isChecked = false
            }
            1 -> {
                view?.findViewById<RadioButton>(R.id.rd_point_exchange_all)?.isChecked = false
                view?.findViewById<RadioButton>(R.id.rd_no_exchange)?.isChecked = false
            }
            2 -> {
                view?.findViewById<RadioButton>(R.id.rd_point_exchange_all)?.isChecked = false
                view?.findViewById<RadioButton>(R.id.rd_point_exchange_number)?.isChecked = false
            }
        }
    }

    fun notifyUpdateBlueAccount() {
        blueAccountItem?.let {
            bindingBlueAccountItem(it)
        }
    }

    /**
     * 0 redeems all points, 1 redeems a typed number and 2 redeems none, and each choice is
     * followed by a rebind.
     */
    private fun onItemSelected(selection: Int) {
        when (selection) {
            0 -> blueAccountItem?.setExchangeAllBlue()
            1 -> blueAccountItem?.setExchangeNumber()
            2 -> blueAccountItem?.setNoExchange()
        }
        notifyUpdateBlueAccount()
    }

    fun getMaxExchangeValue(): Double {
        return view?.findViewById<TextView>(R.id.point_exchange_all)?.text.toString()
            .replace(",", "").replace(".", "").toDouble()
    }

    /**
     * Enabled, the active group is shown and the cursor moved to the end of the text. Disabled,
     * focus is cleared and the active group is made invisible, so it keeps its space while the
     * grey group shows.
     */
    private fun enableInputNumber(isEnabled: Boolean) {
        view?.findViewById<EditText>(R.id.point_exchange)?.isEnabled = isEnabled
        if (isEnabled) {
            view?.findViewById<Group>(R.id.group_point_exchange_grey)?.gone()
            view?.findViewById<Group>(R.id.group_point_exchange)?.visible()
            view?.findViewById<EditText>(R.id.point_exchange)?.let { editText ->
                editText.text?.length?.let { length ->
                    editText.setSelection(length)
                }
            }

        } else {
            view?.findViewById<EditText>(R.id.point_exchange)?.clearFocus()
            view?.findViewById<Group>(R.id.group_point_exchange_grey)?.visible()
            view?.findViewById<Group>(R.id.group_point_exchange)?.invisible()

        }
    }

    /**
     * Adds real_task_id from preferences and posts the map to /retail/GetBluePoint. On success the
     * waiting view is hidden and the response is parsed; isSuccess 1 only rebinds the current
     * blueAccountItem on the UI thread, and any other value shows errMsg in a dialog.
     */
    private fun getBluePointAPI(
        map: MutableMap<String, String>?,
        response: PostAnswerModel
    ) {
        if (isAddedActivity) {
            questionActivity?.showWaiting()
        }
        map?.put("real_task_id", AppHelper.sp.getString("real_task_id", "") ?: "")
        val observer = object : BaseObserver<String>(true) {

            override fun onSuccess(jsonObject: JSONObject, reportResult: String) {
                questionActivity?.hideWaiting()
                val blueInfoResponse = Gson().fromJson(reportResult, BlueInfoResponse::class.java)
                blueInfoResponse?.let {
                    if (it.isSuccess == 1) {
                        context?.runOnUiThread {
                            notifyUpdateBlueAccount()
                        }

                    } else {
                        showError(it.errMsg)
                    }
                }
            }

            override fun onFailure(e: Throwable, errorMsg: String) {
            }
        }
        observer.setIsSupportOffline(true)
        HttpRetrofitClientBase.getInstance().executePost(
            "/retail/GetBluePoint", map, observer
        )
    }

    /**
     * Shows the dialog on the UI thread, and only while the fragment has a context.
     */
    private fun showError(message: String?) {
        context?.let { ctx ->
            context?.runOnUiThread {
                DialogUtils.showAlertDialogOneButton(ctx, message, null, true)
            }
        }
    }

    /**
     * Called with allow_decimal as the precision; a negative precision throws before any rounding.
     * Building from value.toString() starts from the double's shortest decimal text rather than
     * its exact binary value.
     */
    private fun roundDouble(value: Double, precision: Int, method: RoundingMode): Double {
        if (precision < 0) {
            throw IllegalArgumentException()
        }

        // Rounds to precision decimals in method: with precision 1, 2.25 gives 2.2 under DOWN and
        // 2.3 under UP; with precision 0, 2.5 with HALF_EVEN gives 2.0. The product's binary noise
        // past 15 digits goes first, so 3 x 0.7 (2.0999999999999996) gives 2.1 under DOWN.
        return BigDecimal(value.toString()).round(MathContext(15))
            .setScale(precision, method)
            .toDouble()

    }


    /**
     * The pack and kg totals are computed only for categoryid "73" with delivery_type 1; in every
     * other case both methods return before touching their views.
     */
    private fun checkShowTotalKgAndPack(): Boolean {
        return (questionModel.categoryid == "73" &&
                questionModel.delivery_type == 1)
    }
}
