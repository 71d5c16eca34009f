/*
 * Collects sell-through answers for one survey question: a quantity, and optionally a days count,
 * custom price and promotion, for each product in a filterable list. The data path starts in
 * getdataFromBunble, which builds the adapter, sale-out date, restored answers, footer and
 * spinners in a fixed order. Each edit in the adapter reaches onItemChange, which keeps
 * questionModel.chosenItems in step. getAnswers turns chosenItems into answer rows and validates
 * them. onNextClicked, checkAndSubmitResponse and saveData build a PostAnswerModel from those
 * rows, pass it to the confirm screen, store it locally or post it. The filter state is shared
 * with the host activity and written back in onStop.
 */
package com.torraro.retail.masan.questions.sellThroughQuestion

import android.app.Activity
import android.app.DatePickerDialog
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.Html
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.Toast

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager

import com.torraro.retail.R
import com.torraro.retail.activities.ScanBarcodeActivity
import com.torraro.retail.adapters.CustomSpinnerIconAdapter
import com.torraro.retail.base.recycle.GridSpaceDecoration
import com.torraro.retail.base.recycle.ItemChangeAble
import com.torraro.retail.constants.AppConstant
import com.torraro.retail.database.bean.AnswerOfflineModel
import com.torraro.retail.database.bean.QuestionDataModel
import com.torraro.retail.fragment.question.base.BaseQuestionFragment
import com.torraro.retail.fragment.question.custom.CustomTextView
import com.torraro.retail.fragment.question.yesNoQuestion.YesNoQuestionHelper
import com.torraro.retail.fragment.question.yesNoQuestion.YesNoQuestionTabListProductFragment
import com.torraro.retail.helpers.AppHelper
import com.torraro.retail.helpers.DataSingletonHelper
import com.torraro.retail.interfaces.IOnItemClick
import com.torraro.retail.interfaces.SellThroughItemChangeListener
import com.torraro.retail.masan.adapter.POFilterOption
import com.torraro.retail.masan.adapter.POMultipleAdapter
import com.torraro.retail.masan.adapter.SortOption
import com.torraro.retail.models.PostAnswerAnswerModel
import com.torraro.retail.models.PostAnswerModel
import com.torraro.retail.models.PostAnswerQuestionModel
import com.torraro.retail.models.QuestionModel
import com.torraro.retail.models.sellThroughModel.SubCategory
import com.torraro.retail.models.sellThroughModel.SubCategoryChild
import com.torraro.retail.promotion.PromotionUtil
import com.torraro.retail.promotion.dialog.PromotionDialog
import com.torraro.retail.promotion.model.PromotionModel
import com.torraro.retail.utils.AppUtils
import com.torraro.retail.utils.DialogUtils
import com.torraro.retail.utils.KotlinHelper
import com.torraro.retail.utils.SurveyQuestionSingleton
import com.torraro.retail.view.PhotoAttachmentView
import com.bumptech.glide.Glide
import com.google.gson.Gson

import de.hdodenhof.circleimageview.CircleImageView

import java.text.Normalizer
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Comparator
import java.util.Locale

import kotlinx.android.synthetic.main.fragment_po_sell_through.*
import kotlinx.android.synthetic.main.fragment_po_sell_through.view.*

import org.json.JSONObject

/**
 * Registered with POMultipleAdapter as its SellThroughItemChangeListener, so every quantity, days
 * or price edit in a row comes back through onItemChange. The class is open and getLayoutId is
 * open, so a subclass can reuse all of this logic with another layout that has the same view ids.
 */
open class POSellThroughFragment :  BaseQuestionFragment(), SellThroughItemChangeListener {

    /**
     * Set first from mQuestionModel and then from the "question" argument, so both usually point
     * to the same instance. It is lateinit: if neither source supplies a model, the first read in
     * getdataFromBunble throws.
     */
    private lateinit var questionModel: QuestionModel
    /**
     * Children of the catalogue most recently picked in sp_category. Sub-category spinner position
     * p maps to subCategories[p - 1], because position 0 is the placeholder.
     */
    private var subCategories: List<SubCategory> = mutableListOf()
    /**
     * Unfiltered product list, filled from listProducts in initData only when dataCategories is
     * non-empty. It is shown whenever no catalogue is chosen, and the scanner result updates it.
     */
    private var searchList: MutableList<SubCategoryChild> = ArrayList()
    /**
     * Taken from the activity on first access so search text, catalogue, sub-catalogue and
     * corporate brand survive moving between questions. onStop stores it back; a fresh
     * POFilterOption is used when the activity holds none.
     */
    private val filter by lazy {
        questionActivity?.filterOption ?: POFilterOption()
    }
    /**
     * Built in initAdapter before any other init step reads it. It receives the sale-out date as
     * it stands at that moment; onPastDateSelected later replaces it through selectedDate.
     */
    lateinit var orderAdapter: POMultipleAdapter

    /**
     * Fills the footer and header: progress text and bar, next/previous/close buttons, the
     * instruction icon or inline description, the question title, the indicator row, and the
     * description images.
     */
    private fun initFooter(questionModel: QuestionModel) {
        val index = questionModel.index
        val total = questionModel.totalquestion
        // For example, index 3 of 10 shows "3 / 10", and the bar gets max 10 and progress 3.
        view?.tvNumOfQuestions?.text = "$index / $total"
        view?.pb_index_indicator?.max = total
        view?.pb_index_indicator?.progress = index
        view?.btn_go_next?.setOnClickListener {
            onNextClicked(true)
        }
        view?.btn_go_previous?.setOnClickListener {
            onBackClicked()
        }
        view?.fl_close?.setOnClickListener {
            questionActivity?.showConfirmExitDialog(false)
        }
        if (enableCloseButton) {
            view?.fl_close?.visibility = View.VISIBLE
        }

        // Trimming every char up to ' ' removes spaces and control characters, so a description of
        // only whitespace counts as empty; a null description also gives false.
        val hasDescription = questionModel.description?.trim { it <= ' ' }?.isNotEmpty() == true
        // The icon is hidden when there is nothing to show, when no flag is set, or when flag "1"
        // asks for the text inline. Only in the inline case is the text written into the
        // description view.
        if (!hasDescription || questionModel.description_flg == null || questionModel.description_flg == "1") {
            iv_instruction.visibility = View.GONE
            if (mQuestionModel.description_flg == "1") {
                val descriptionText = mQuestionModel.description?.let {
                    // Drops anything from '<' to the nearest '>', so "<b>Count</b> all" becomes
                    // "Count all".
                    val newString = it.replace("\\<.*?\\>".toRegex(),"")
                    // Each MERGE_LINEBREAKS match is replaced by its first capture group.
                    newString.replace(AppConstant.MERGE_LINEBREAKS.toRegex(),"$1")

                }
                requireView().description.text = descriptionText
                // Visibility follows the raw description being blank, not the stripped text, so a
                // description made only of tags still shows an empty view.
                requireView().description.visibility = if (mQuestionModel.description.isNullOrBlank()) View.GONE
                else View.VISIBLE
            }
        } else {
            iv_instruction.visibility = View.VISIBLE
        }

        questionModel.name?.apply {
            // "<=" is turned into character entities before Html.fromHtml, so "Qty <= 5" renders
            // literally instead of '<' being read as the start of a tag.
            val questionText = BaseQuestionFragment.questionIndex(mQuestionModel.index) + Regex("<=")
                .replace(this, "&#60;&#61;")
            tv_question_name.text = Html.fromHtml(questionText)
        }

        // The indicator row is hidden only when jump_display is exactly "0"; a null or any other
        // value shows it.
        view?.rv_indicator?.visibility =
            if (DataSingletonHelper.getInstance().jump_display == null) {
                View.VISIBLE
            } else {
                if (DataSingletonHelper.getInstance().jump_display == "0") {
                    View.GONE
                } else {
                    View.VISIBLE
                }
            }

        // Description images are added as a PhotoAttachmentView with its text tip hidden. The
        // container stays gone when there are no images.
        if (ll_description_images != null) {
            if (mQuestionModel?.description_images == null || mQuestionModel.description_images.isEmpty()) {
                ll_description_images?.visibility = View.GONE
            } else {
                ll_description_images?.visibility = View.VISIBLE
                val testBundle = Bundle()
                testBundle.putBoolean("hideTextTip", true)
                testBundle.putStringArrayList("images", mQuestionModel.description_images)
                val attachmentsView = PhotoAttachmentView(questionActivity, null, testBundle)
                ll_description_images?.addView(attachmentsView.view)
            }
        }

        // Question images go into the same container after the description images, so both sets
        // can show together. This block makes the container visible even when description_images
        // was empty.
        mQuestionModel?.let {
            if (!it.questionImgs.isNullOrEmpty()) {
                ll_description_images?.visibility = View.VISIBLE
                val attachmentsView = PhotoAttachmentView(questionActivity, mQuestionModel.questionImgs, null)
                ll_description_images?.addView(attachmentsView.view)
            }
        }

    }

    /**
     * Layout inflated by onCreateView; it must contain every view id this class reads.
     */
    open fun getLayoutId(): Int = R.layout.fragment_po_sell_through

    /**
     * Left empty; all data setup runs from getdataFromBunble during onViewCreated.
     */
    override fun initDataQuestion() {

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflated without attaching to the container; the result is also kept in the base field
        // rootView.
        rootView = inflater.inflate(getLayoutId(), container, false)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // mQuestionModel may be null here. questionModel must then come from the bundle in
        // getdataFromBunble.
        mQuestionModel?.let { questionModel = it }
        getdataFromBunble()
        // The scan button shows only when setting.codeScanning is "1", while events() below
        // attaches its click handler either way.
        enableScanBarcode(isScanQRCode(questionModel))
        // The task image is loaded only when one is set; otherwise iv_pic_survey keeps its layout
        // default.
        if (DataSingletonHelper.getInstance().taskImage != null) {
            Glide.with(questionActivity)
                .load(DataSingletonHelper.getInstance().taskImage)
                .centerCrop().into(iv_pic_survey)
        }

        events()
        // Add-note is set up with the scoring flag of the current question.
        initAddNote(isScoringQuestion(mQuestionModel))
    }

    /**
     * These three lookups give the base class its media containers; each returns null once the
     * view is destroyed.
     */
    override fun getVimeoContainer(): LinearLayout? = view?.findViewById(R.id.vimeoContainer)

    override fun getYoutubeContainer(): LinearLayout? {
        return view?.findViewById(R.id.youtubeContainer)
    }

    override fun getYoutubeAction(): CustomTextView? {
        return view?.findViewById(R.id.img_youtube_action)
    }

    /**
     * A QuestionModel in the "question" argument replaces both questionModel and mQuestionModel
     * before any init step runs.
     */
    private fun getdataFromBunble() {
        val bundle = arguments
        bundle?.getSerializable("question")?.let {
            if (it is QuestionModel) {
                questionModel = it
                mQuestionModel = it
            }
        }
        // Order matters. The adapter must exist before anything reads it. initSaleOutDate sets the
        // default date before initData may replace it with a restored date. initData guarantees
        // dataCategories is non-null before initSearchFilter iterates it.
        initAdapter(questionModel)
        initViewListening()
        initSaleOutDate()
        initData(questionModel)
        initFooter(questionModel)
        initSearchFilter(questionModel)
        setQuestionIndicatorData(questionModel, view?.rv_indicator)
        saveRedoData()
        checkToEnableSearchQuestion()
        // The corporate-brand filter row is shown only when YesNoQuestionTabListProductFragment
        // enables it for this question.
        enableEBrandFilter(YesNoQuestionTabListProductFragment.isEnableCBrand(questionModel))
        getSaleOutDateInfo()
    }

    /**
     * Each row click is forwarded to performClick on its spinner, so tapping anywhere on the row
     * opens the dropdown.
     */
    private fun initViewListening() {
        view?.rl_category?.setOnClickListener { sp_category.performClick() }
        view?.rl_sub_category?.setOnClickListener { sp_sub_category.performClick() }
        view?.iv_instruction?.setOnClickListener {
            // The dialog opens only for a non-blank description; otherwise the icon hides itself.
            if (questionModel.description?.trim { it <= ' ' }?.isNotEmpty() == true) {
                DialogUtils.showAlertDialogOneButton(
                    questionActivity,
                    questionModel.description,
                    null,
                    true
                )
            } else {
                iv_instruction.visibility = View.GONE
            }
        }

        // The dynamic description is set up only when the layout has iv_dynamic_description.
        iv_dynamic_description?.let{
            initDynamicDescription(questionModel.dynamicDescription, it, questionActivity)
        }
    }

    /**
     * Returns a model only on the skip path, when nothing was chosen and skip is "1". Every other
     * path returns null, including a valid answer, which is handed to the confirm screen instead.
     */
    fun onNextClicked(needCheckSoOftenTimes: Boolean): PostAnswerModel? {
        AppHelper.hideKeyboard(questionActivity)
        if (questionModel.chosenItems.isNullOrEmpty()) {
            if (checkSkipAble()) {
                return checkAndSubmitResponse(needCheckSoOftenTimes)
            } else {
                // With negative quantities allowed, submission is attempted even with nothing
                // chosen. Any result is dropped and null is returned.
                if (questionModel.allow_negative_qty == "1") {
                    checkAndSubmitResponse(true)
                } else {
                    DialogUtils.showAlertDialogOneButton(
                        questionActivity,
                        getString(R.string.please_input_data),
                        null,
                        true
                    )
                }
                return null
            }
        } else {
            if (!questionModel.isMultiCountSupport()) {
                // fall back to the initial price where no price was entered
                for (i in questionModel.chosenItems.indices){
                    if (questionModel.chosenItems[i].price_gross == null || (questionModel.chosenItems[i].price_gross != null && questionModel.chosenItems[i].price_gross == "")){
                        questionModel.chosenItems[i].price_gross = questionModel.chosenItems[i].init_price
                    }
                }
            } else if (!checkMultipleInputValid()) {
                // ask the user to input data for the question
                DialogUtils.showAlertDialogOneButton(
                    questionActivity,
                    getString(R.string.please_input_data),
                    null,
                    true
                )
                return null
            }

            // isValidMinMax runs getAnswers, which shows the range message itself and also drops
            // rows with no quantity from chosenItems.
            if (!isValidMinMax()) return null

            // When PromotionUtil reports promotions for the sale-out date, one dialog per product
            // is opened and Next stops here.
            if (checkToShowPromotionSelection(getSaleOutDate())) return null

            // With delivery_type "3" an answer cannot go forward offline; the user is asked to
            // connect.
            if (!AppHelper.isOnline() && DataSingletonHelper.getInstance().currentTaskQuestionModel != null && DataSingletonHelper.getInstance().currentTaskQuestionModel.delivery_type != null && DataSingletonHelper.getInstance().currentTaskQuestionModel.delivery_type == "3") {
                DialogUtils.showAlertDialogOneButton(
                    questionActivity,
                    getString(R.string.please_connect_internet),
                    null,
                    true
                )
                return null
            }

            // Stamps the sale-out date and today's date on the model before the confirm screen
            // reads it. Submission then continues through multipleQuestionCallback.
            questionModel.pubdate = getSaleOutDate()
            questionModel.currentDate = KotlinHelper.getToday()

            questionActivity.showSellThroughConfirmQuestion(
                questionModel,
                multipleQuestionCallback
            )
            return null
        }
    }

    /**
     * Saves a draft of the current rows before leaving, so going back does not lose entered
     * quantities.
     */
    private fun onBackClicked() {
        saveData()
        questionActivity.goBackQuestion()
    }

    /**
     * Returns true when skip is "1". Otherwise each chosen item needs a non-zero value in every
     * column the question shows. The exception is an item marked isInputZero. For example, with
     * only the "number" column shown, an item with unit 0.0 that is not marked isInputZero makes
     * the result false.
     */
    private fun checkMultipleInputValid(): Boolean {
        // return valid if question set skip
        if (checkSkipAble()) {
            return true
        }
        var isShowDayTable = false
        var isShowUnitTable = false
        for (item in questionModel.inputMultiModel) {
            if (item.id == "number") {
                isShowUnitTable = true
            } else if (item.id == "days") {
                isShowDayTable = true
            }
        }
        questionModel.chosenItems.forEach { item ->
            if ((item.unit == 0.0 && isShowUnitTable) || (item.days == 0.0 && isShowDayTable)) {
                if (!item.isInputZero()) {
                    return false
                }
            }
        }
        return true
    }

    /**
     * Applies the quantities of the products returned by the barcode scanner.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 199 is the request code used by startBarcodeScanner
        if(requestCode == 199 && resultCode == Activity.RESULT_OK){
            // The extra must be a List, or the result is ignored. Each element is cast to
            // SubCategoryChild below, so any other element type throws.
            val updatedProducts = data?.getSerializableExtra("SCANNED_PRODUCT") as? List<*> ?: return
                for (product in updatedProducts) {
                    product as SubCategoryChild
                    // The scanned unit is copied onto the product with the same id in both lists.
                    // When searchList was filled from listProducts they hold the same objects, so
                    // the second copy writes the same value again.
                    questionModel.listProducts.find { productItem: SubCategoryChild -> productItem.id == product.id }?.let {
                        it.unit = product.unit
                    }
                    searchList.find { productItem -> productItem.id == product.id }?.let {
                        it.unit = product.unit
                    }
                }
            // onItemChange gets the scanned objects themselves, so chosenItems entries for those
            // ids are replaced by, or added as, these instances.
            for (product in updatedProducts) {
                onItemChange(product as SubCategoryChild)
            }
            // Shows the whole searchList again, sorted by unit in descending order, with any
            // transformer from updateFilter still applied.
            updateAdapter(searchList)
            orderAdapter.notifyDataSetChanged()
        }
    }

    //Check if skip or not
    private fun checkSkipAble(): Boolean {
        // Only the exact string "1" allows skipping; null or any other value does not.
        return questionModel.skip != null && questionModel.skip == "1"
    }

    // Xủ lý Data từ dataWeb
    private fun initData(questionModel: QuestionModel) {
        if (questionModel.dataCategories != null && questionModel.dataCategories.size > 0) {
            searchList.addAll(questionModel.listProducts)
        }
        // An empty category list is set so initSearchFilter can always read dataCategories.size.
        if (questionModel.dataCategories == null) {
            questionModel.setNewCategoriesSellThrough(arrayListOf())
        }
        var questionData: QuestionDataModel? = null
        // A blank finalCheck looks up the record stored under "0", the same key saveToDataBase
        // writes in that case.
        if (questionModel.finalCheck != null && questionModel.finalCheck != "") {
            questionData = AppHelper.dbHelper.getQuestionAnswerFinalCheck(
                questionModel.surveyId,
                questionModel.questionId,
                questionModel.finalCheck
            )
        } else {
            questionData = AppHelper.dbHelper.getQuestionAnswerFinalCheck(
                questionModel.surveyId,
                questionModel.questionId,
                "0"
            )
        }
        var postAnswerModel: PostAnswerQuestionModel? = null
        var hanswers: MutableList<PostAnswerAnswerModel>? = ArrayList()
        if (questionData != null) {
            // từ database
            if (!TextUtils.isEmpty(questionData.useranswer) && questionData.useranswer != "[]") {
                postAnswerModel = Gson().fromJson(
                    questionData.useranswer,
                    PostAnswerQuestionModel::class.java
                )

                // A stored multiple-question answer is narrowed to the part for this questionId.
                if (KotlinHelper.isMultipleQuestion(postAnswerModel)) {
                    postAnswerModel =
                        KotlinHelper.getPostAnswerQuestionModelFromQuestionList(mQuestionModel.questionId, postAnswerModel)
                }
                hanswers = postAnswerModel?.answers
                questionModel.data_redo_order_id = postAnswerModel?.order_id
                checkAndGetTaskDate(postAnswerModel?.pubdate)
                mQuestionModel.noteModel = postAnswerModel?.note
                mQuestionModel.photoRegardless = postAnswerModel?.photoRegardless
            }
        } else {
            // from webservice
            if (questionModel.data_redo != null && questionModel.data_redo.size > 0) {
                for (j in 0 until questionModel.data_redo.size) {
                    val order_answer_model = PostAnswerAnswerModel()
                    order_answer_model.price_custom =
                            questionModel.data_redo[j].price_custom
                    order_answer_model.answerid =
                            questionModel.data_redo[j].brandid
                    order_answer_model.hanswerid =
                            questionModel.data_redo[j].productid
                    order_answer_model.number =
                            questionModel.data_redo[j].number_unit
                    order_answer_model.schemeId =
                            questionModel.data_redo[j].schemeId
                    if (questionModel.isMultiCountSupport()) {
                        order_answer_model.number =
                                questionModel.data_redo[j].content3
                        order_answer_model.content3 =
                                questionModel.data_redo[j].content
                    }
                    hanswers?.add(order_answer_model)
                }
                // The activity's task date, when set, becomes the sale-out date for a redo.
                questionActivity?.taskDate?.let { setSaleOutDate(it, false) }
            } else {
                if (SurveyQuestionSingleton.getInstance().isEditTaskListOffline) {
                    var listAnswers = AppHelper.dbHelper.getTaskListOfflineByRecordId(
                        SurveyQuestionSingleton.getInstance().taskListOfflineSurveyIdRecordId,
                        questionModel.questionId
                    )
                    val isMultiQuestion = isMultipleQuestion()
                    if (isMultiQuestion && listAnswers != null) {
                        listAnswers = KotlinHelper.getAnswersFromMultipleAnswers(mQuestionModel.questionId, listAnswers)
                    }
                    val gson = Gson()
                    if (listAnswers != null && listAnswers.isNotEmpty()) {
                        // Only the first offline record is read; its answer_data is parsed as a
                        // full PostAnswerModel.
                        val answerModel =
                            gson.fromJson(
                                (listAnswers[0] as AnswerOfflineModel).answer_data,
                                PostAnswerModel::class.java
                            )
                        val postAnswerQuestionModel = answerModel.questions
                        hanswers = postAnswerQuestionModel.answers
                        questionModel.data_redo_order_id = postAnswerQuestionModel.order_id
                        questionModel.po_comment_content =
                            postAnswerQuestionModel?.po_comment_content
                        postAnswerQuestionModel?.pubdate?.let {
                            checkAndGetTaskDate(it)
                        }

                        mQuestionModel.noteModel = answerModel.questions?.note
                        mQuestionModel.photoRegardless = answerModel.questions?.photoRegardless
                    }
                }
            }
        }

        val chosenItems = questionModel.chosenItems
        // Restoring runs only while chosenItems is empty, so selections already in memory are not
        // overwritten by stored answers.
        if ((chosenItems == null || chosenItems.size == 0) && hanswers != null && hanswers.size > 0) {
                for (i in 0 until questionModel.listProducts.size) {
                    val child = questionModel.listProducts[i]
                    // A product is matched when its brandid equals the answer's answerid and its
                    // id equals hanswerid.
                    val answerModel = findPostAnswerAnswerModel(child.brandid, child.id, hanswers)
                    if (answerModel != null) {
                        try {
                            // A price_custom that converts to 0.0 leaves the product's own price
                            // unchanged. Any exception here skips the price and promotion of that
                            // product only, and its quantities are still tried.
                            val price = AppUtils.convertStringToDouble(answerModel.price_custom)
                            if (price != 0.0) {
                                child.price_gross = answerModel.price_custom
                                child.priceCustom = price
                            }
                            PromotionUtil.findPromotion(answerModel.schemeId,
                                mQuestionModel?.promotionList)?.let {
                                child.selectedPromotion = it
                                child.isShowPromotion = true
                            }
                        } catch (ex: Exception) {
                            // nothing here
                        }

                        try {
                            // multipleinput JSON takes precedence; its "number" and "days" keys
                            // are read when present and non-empty. Without it, multi-count uses
                            // number and content3, and single-count parses number.
                            if (!TextUtils.isEmpty(answerModel.multipleinput)) {
                                val multiInput: JSONObject
                                multiInput = JSONObject(answerModel.multipleinput)
                                if (multiInput.has("number") && !TextUtils.isEmpty(multiInput.getString("number"))) {
                                    child.unit = AppUtils.convertStringToDouble(multiInput.getString("number"))
                                    child.unit_text = multiInput.getString("number")
                                }
                                if (multiInput.has("days") && !TextUtils.isEmpty(multiInput.getString("days"))) {
                                    child.days = AppUtils.convertStringToDouble(multiInput.getString("days"))
                                    child.days_text = multiInput.getString("days")
                                }
                            } else if (questionModel.isMultiCountSupport()) {
                                child.unit = AppUtils.convertStringToDouble(answerModel.number)
                                child.unit_text = answerModel.number
                                child.days = AppUtils.convertStringToDouble(answerModel.content3)
                                child.days_text = answerModel.content3
                            } else {
                                child.unit =
                                    answerModel.number.toDouble()
                                child.unit_text = answerModel.number
                            }
                            // The restored product joins chosenItems under the same rules as a
                            // live edit.
                            onItemChange(child)
                        } catch (ex: Exception) {
                            // nothing here
                        }
                    }
                }
            }

    }

    /**
     * The base class treats the product list as the question's container view.
     */
    override fun getQuestionContainerView(): ViewGroup? {
        return rv_product
    }

    /**
     * show "4" lays products out in a two-column grid with spacing; any other value gives a single
     * column. It is called once, so the decoration is added once.
     */
    private fun initAdapter(questionModel: QuestionModel) {
        orderAdapter = POMultipleAdapter(false, questionModel, this, getSaleOutDate())
        if (questionModel.show == "4") {
            rv_product.addItemDecoration(GridSpaceDecoration(0, 2))
            rv_product.layoutManager = GridLayoutManager(questionActivity, 2)
        } else {
            rv_product.layoutManager = LinearLayoutManager(questionActivity)
        }
        rv_product.adapter = orderAdapter
    }

    /**
     * Builds the corporate-brand, catalogue and sub-catalogue spinners and the search box, and
     * restores the activity's previous selections. Spinner position 0 is always a placeholder, so
     * position p maps to dataCategories[p - 1].
     */
    private fun initSearchFilter(questionModel: QuestionModel) {
        var selectionParent = 0
        // The lambda captures the variable selectionParent, so it reads the value set by the loop
        // below, not 0. A brand change reapplies the current sub-category choice.
        YesNoQuestionHelper.initCorporateBrand(sp_cbrand, mQuestionModel.listProducts){
            this.filter.cBrandId = it?.cBrandId
            val selectedPosition = sp_sub_category?.selectedItemPosition
            if(selectedPosition != null) spinnerSubCategoryItemSelectedChange(selectedPosition, selectionParent)
        }
        val list = arrayListOf<String>()
        list.add(getString(R.string.please_select_catalogue))
        for (i in 0 until questionModel.dataCategories.size) {
            if (questionModel.dataCategories[i].name != null) {
                list.add(questionModel.dataCategories[i].name)
            }
            if (questionActivity?.filterOption != null && !TextUtils.isEmpty(questionActivity?.filterOption?.catalogueId)) {
                if(questionActivity?.filterOption?.catalogueId?.equals(questionModel.dataCategories[i].id) == true){
                    // For example, when the saved catalogueId equals dataCategories[2].id,
                    // selectionParent becomes 3 because of the placeholder.
                    selectionParent = i+1
                }
            }
        }
        val adapterParent = CustomSpinnerIconAdapter(questionActivity, android.R.layout.simple_spinner_item, list)
        adapterParent.setDropDownViewResource(android.R.layout.simple_list_item_single_choice)
        sp_category.adapter = adapterParent

        // The bounds check keeps setSelection inside the adapter's range.
        if (selectionParent > 0 && selectionParent < adapterParent.count) {
            sp_category.setSelection(selectionParent)
        }

        sp_category.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, positionParent: Int, id: Long) {
                // A real catalogue rebuilds the sub-category spinner from its children and
                // restores a saved subCatalogueId. The label text and filter.catalogueId are set
                // only when tv_category and the name are non-null.
                if (positionParent > 0) {
                    val category = positionParent - 1
                    val subListAdapter = ArrayList<String>()
                    subListAdapter.add(getString(R.string.please_select_sub_catalogue))
                    var selectionChild = 0
                    subCategories = questionModel.dataCategories[category].children
                    if (tv_category != null && questionModel.dataCategories[category] != null && questionModel.dataCategories[category].name != null) {
                        tv_category.text = questionModel.dataCategories[category].name
                        filter.catalogueId = questionModel.dataCategories[category].id
                    }
                    if (subCategories.isNotEmpty()) {
                        for (i in subCategories.indices) {
                            subListAdapter.add(subCategories[i].name)
                            if(questionActivity?.filterOption != null && !TextUtils.isEmpty(questionActivity?.filterOption?.subCatalogueId) && questionActivity?.filterOption?.subCatalogueId == subCategories.get(i).id){
                                selectionChild = i +1
                            }
                        }
                    }
                    val adapterChild = CustomSpinnerIconAdapter(questionActivity, android.R.layout.simple_spinner_item, subListAdapter)
                    adapterChild.setDropDownViewResource(android.R.layout.simple_list_item_single_choice)
                    if (sp_sub_category != null) {
                        sp_sub_category.adapter = adapterChild
                        if(selectionChild > 0 && selectionChild < adapterChild.count){
                            sp_sub_category.setSelection(selectionChild)
                        }
                    }
                } else {
                    if (tv_category != null) {
                        tv_category.text = getString(R.string.please_select_catalogue)
                    }
                    val subListAdapter = ArrayList<String>()
                    subListAdapter.add(getString(R.string.please_select_sub_catalogue))
                    val adapterChild = CustomSpinnerIconAdapter(questionActivity, android.R.layout.simple_spinner_item, subListAdapter)
                    adapterChild.setDropDownViewResource(android.R.layout.simple_list_item_single_choice)
                    if (sp_sub_category != null) {
                        sp_sub_category.adapter = adapterChild
                    }
                    filter.catalogueId = null

                    updateAdapter(searchList)
                    scrollToDetail(searchList.size)
                }
            }

            // Clears the catalogue part of the filter and rebuilds the transformer.
            override fun onNothingSelected(parent: AdapterView<*>) {
                filter.catalogueId = null
                updateFilter()
            }
        }

        sp_sub_category.onItemSelectedListener = object :AdapterView.OnItemSelectedListener{
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, positionChild: Int, id: Long) {
                spinnerSubCategoryItemSelectedChange(positionChild, selectionParent)
            }

            override fun onNothingSelected(parent: AdapterView<*>) {}

        }

        // The watcher is attached after this setText, so restoring the text does not run
        // updateFilter here.
        if (filter.name?.isNotBlank() == true) {
            edit_search?.setText(filter.name)
        }

        edit_search.addTextChangedListener(object : TextWatcher {
            // Each edit stores the text, or null when empty, and rebuilds the transformer.
            override fun afterTextChanged(s: Editable) {
                if (TextUtils.isEmpty(s)) {
                    filter.name = null
                    updateFilter()
                } else {
                    filter.name = s.toString()
                    updateFilter()
                }
            }
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }
        })
    }

    // auto scroll if selected specific filter
    private fun scrollToDetail(itemCount: Int) {
        rv_product?.postDelayed({
            val bundle = this@POSellThroughFragment.arguments
            if (bundle != null) {
                val itemDetailSelectedPosition = bundle.getInt("scrollPos")
                if (rv_product != null) {
                    if (rv_product.layoutManager is LinearLayoutManager) {
                        (rv_product.layoutManager as LinearLayoutManager)
                                .scrollToPositionWithOffset(itemDetailSelectedPosition, 1)
                    } else {
                        if (itemDetailSelectedPosition + 2 < itemCount) {
                            rv_product.scrollToPosition(itemDetailSelectedPosition + 2)
                        } else {
                            rv_product.scrollToPosition(itemDetailSelectedPosition)
                        }
                    }
                }
            }
        }, 100)
    }

    /**
     * Linear search; the first answer matching both ids wins, and null means the product had no
     * saved answer.
     */
    private fun findPostAnswerAnswerModel(answerID: String, hanswerID: String, list: List<PostAnswerAnswerModel>): PostAnswerAnswerModel? {
        for (i in list.indices) {
            if (answerID == list[i].answerid && hanswerID == list[i].hanswerid) {
                return list[i]
            }
        }
        return null
    }

    /**
     * Returns null without building anything when getAnswers already showed a range message. With
     * no rows, it submits a skip only when skip is "1"; otherwise it shows a toast.
     * currentTaskQuestionModel is read directly below, so it must be set.
     */
    override fun checkAndSubmitResponse(needCheckSoOftenTimes: Boolean): PostAnswerModel? {
        val answers = getAnswers(questionModel)
                ?: return null

        var isSkipAble = false
        if (answers.size == 0) {
            if (questionModel.skip == null) {
                Toast.makeText(questionActivity, resources.getString(R.string.please_input_data),
                        Toast.LENGTH_SHORT).show()
                return null
            } else {
                if (questionModel.skip != null && questionModel.skip == "1") {
                    isSkipAble = true
                } else {
                    Toast.makeText(questionActivity, resources.getString(R.string.please_input_data),
                            Toast.LENGTH_SHORT).show()
                    return null
                }
            }
        }
        val pubdate = "" + getSaleOutDate()
        val inputType = questionModel.inputtype
        val isImageOnly = "" + questionModel.imageonly
        val categoryId = questionModel.categoryid
        val typeFilter = questionModel.typeFilter
        val questionId = questionModel.questionId
        val endQuestion = "" + questionModel.endQuestion
        val type = questionModel.type
        val currentAudioName = mQuestionModel.currentAudioName
        val noteModel = noteModel
        val photoRegardless = photoRegardless
        val postAnswerQuestionModel = PostAnswerQuestionModel(pubdate, inputType, isImageOnly,
                categoryId, typeFilter, questionId, endQuestion, answers, type, currentAudioName, noteModel, photoRegardless)
        if (KotlinHelper.isEnableSelectSaleDate()) {
            val saleOutDate = getSaleOutDate()
            // With sale-date selection enabled, the formatted sale-out date and today are also
            // stored on the question.
            postAnswerQuestionModel.setSelectedDate(KotlinHelper.formatSelectedDate(saleOutDate), KotlinHelper.getToday())
        }
        if (isSkipAble) {
            postAnswerQuestionModel.isSkiped = "1"
        } else {
            postAnswerQuestionModel.isSkiped = "0"
        }
        // An empty string stands in when there is no task or no panelist id.
        val businessPanelistId = if (DataSingletonHelper.getInstance().currentTaskQuestionModel != null
                && DataSingletonHelper.getInstance().currentTaskQuestionModel.businesspanelistid != null) {
            DataSingletonHelper.getInstance().currentTaskQuestionModel.businesspanelistid
        } else {
            ""
        }

        val postAnswerModel = PostAnswerModel(questionModel.lastquestion,
                AppHelper.sp.getString("userid", ""), "" + questionModel.totalquestion,
                DataSingletonHelper.getInstance().currentTaskQuestionModel.basicquestionfilter, postAnswerQuestionModel,
                DataSingletonHelper.getInstance().currentTaskQuestionModel.surveyid, DataSingletonHelper.getInstance().currentTaskQuestionModel.existingproductid,
                if (DataSingletonHelper.getInstance().currentTaskQuestionModel.questionAnswered != null) DataSingletonHelper.getInstance().currentTaskQuestionModel.questionAnswered else arrayOfNulls<String>(0), businessPanelistId,
                DataSingletonHelper.getInstance().currentTaskQuestionModel.existingproduct, DataSingletonHelper.getInstance().currentTaskQuestionModel.parentsurveyid, AppHelper.sp
                .getString("curStoreLocationId", "0"),
                DataSingletonHelper.getInstance().recordId, DataSingletonHelper.getInstance().rd_id,
                questionActivity.repeatId,questionModel.index)
        postAnswerModel.delivery_type = DataSingletonHelper.getInstance().currentTaskQuestionModel.delivery_type    // Add delivery_type

        // With the check on, the model goes to getContradictionMessage; otherwise it is saved
        // locally at once. The model is returned either way.
        if (needCheckSoOftenTimes) {
            getContradictionMessage(mQuestionModel, postAnswerModel)
        } else {
            saveToDataBase(postAnswerModel)
        }

        return postAnswerModel
    }

    /**
     * Compares the current rows with the record saved for this repeatId. Any count difference
     * means changed. So does any current row with no saved row for the same product, or one whose
     * number or price_custom differs. If either side is empty, the answer is changed unless both
     * are empty. No record means unchanged. getAnswers here can also prune chosenItems and show
     * the range message.
     */
    override fun isAnswerChanged(): Boolean {
        mQuestionModel?.let {
            val questionData = AppHelper.dbHelper.getQuestionAnswer(it.surveyId, it.questionId, questionActivity.repeatId)
            if (questionData != null && !TextUtils.isEmpty(questionData.useranswer) && questionData.useranswer != "[]") {
                val postAnswerQuestionModel = Gson().fromJson(questionData.useranswer, PostAnswerQuestionModel::class.java)
                var curAnswerList = getAnswers(it)
                if (curAnswerList == null) curAnswerList = arrayListOf()
                if (curAnswerList.size > 0 && postAnswerQuestionModel.answers != null && postAnswerQuestionModel.answers.size > 0) {
                    if (curAnswerList.size != postAnswerQuestionModel.answers.size) {
                        return true
                    } else {
                        // every current answer needs a saved answer for the same product with the same values
                        for (prevAnswerModel in curAnswerList) {
                            val newAnswerModel = postAnswerQuestionModel.answers.firstOrNull { savedAnswer ->
                                AppUtils.isSameProduct(prevAnswerModel, savedAnswer)
                            } ?: return true
                            if (!AppUtils.isSameStrValue(prevAnswerModel.number, newAnswerModel.number)
                                    || !AppUtils.isSameStrValue(prevAnswerModel.price_custom, newAnswerModel.price_custom)) {
                                return true
                            }
                        }

                        return false
                    }
                } else return (!(curAnswerList.size <= 0 && (postAnswerQuestionModel.answers == null || postAnswerQuestionModel.answers.size <= 0)))
            }
        }

        return false
    }

    /**
     * Returns null after showing a message when a unit falls outside rangeUnit, or multi-count
     * days outside rangeBox. Items are not checked past that point. A kept row needs unit > 0,
     * multi-count days > 0, negative quantities allowed, or isInputZero. Other items are removed
     * from chosenItems as a side effect.
     */
    private fun getAnswers(questionModel: QuestionModel): ArrayList<PostAnswerAnswerModel>? {
        val answers = ArrayList<PostAnswerAnswerModel>()
        if (questionModel.chosenItems != null) {
            var index = 0
            // The index advances only when an item is kept, because removeAt shifts the next item
            // into the same slot.
            while (index < questionModel.chosenItems.size) {
                if (questionModel.chosenItems[index].unit > 0.0 || (questionModel.isMultiCountSupport() && questionModel.chosenItems[index].days > 0.0) || questionModel.allow_negative_qty == "1" || questionModel.chosenItems[index].isInputZero()) {
                    val valid = YesNoQuestionHelper.maxMinValidate(questionModel.chosenItems[index].unit.toString(),
                            questionModel.setting?.rangeUnit)
                    if (!valid) {
                        showDialogMessage(YesNoQuestionHelper.maxMinValidateMessage(questionModel.setting?.rangeUnit, questionActivity, POSellThroughConfirmFragment.getSellThroughLabel(0, questionModel, activity)))
                        return null
                    }
                    if (questionModel.isMultiCountSupport()) {
                        val validDays = YesNoQuestionHelper.maxMinValidate(questionModel.chosenItems[index].days.toString(),
                                questionModel.setting?.rangeBox)
                        if (!validDays) {
                            showDialogMessage(YesNoQuestionHelper.maxMinValidateMessage(questionModel.setting?.rangeBox, questionActivity, POSellThroughConfirmFragment.getSellThroughLabel(1, questionModel, activity)))
                            return null
                        }
                    }
                    // The number is the Double's string form, so a unit of 5.0 is sent as "5.0".
                    val answer = PostAnswerAnswerModel(questionModel.chosenItems[index].brandid,
                            questionModel.chosenItems[index].id, questionModel.chosenItems[index].unit.toString(), null)
                    questionModel.chosenItems[index].selectedPromotion?.let {
                        if (it.schemeId != null) {
                            answer.schemeId = it.schemeId
                        }
                    }
                    // Update Price Base on ListPrice data.
                    questionModel.chosenItems[index].let { s ->
                        YesNoQuestionHelper.updateSchedulePriceToPriceGross(getSaleOutDate(), s)
                    }
                    // The schedule price for the sale-out date is applied first, then a blank
                    // price falls back to init_price.
                    if (questionModel.chosenItems[index].price_gross == null || (questionModel.chosenItems[index].price_gross != null && questionModel.chosenItems[index].price_gross == "")) {
                        questionModel.chosenItems[index].price_gross = questionModel.chosenItems[index].init_price
                    }
                    val priceGross = AppUtils.convertStringToDouble(questionModel.chosenItems[index].price_gross)
                    val initPrice = AppUtils.convertStringToDouble(questionModel.chosenItems[index].init_price)

                    // A custom price is sent only when dynamic_price is "1" and the price differs
                    // from init_price. For example, "12000" against "10000" sends "12000", while
                    // equal prices send null.
                    if (questionModel.dynamic_price == "1" && priceGross != initPrice) {
                        answer.price_custom = questionModel.chosenItems[index].price_gross
                    } else {
                        answer.price_custom = null
                    }
                    if (questionModel.isMultiCountSupport()) {
                        answer.content3 = questionModel.chosenItems[index].days.toString()
                    }
                    answers.add(answer)
                    index++
                } else {
                    questionModel.chosenItems.removeAt(index)
                }
            }
        }
        return answers
    }

    /**
     * Draft save used when leaving backwards. It writes nothing when there are no rows and ignores
     * every exception. It uses getPubDate, sets no skip flag or selected date, and goes through
     * saveToDatabase rather than this class's saveToDataBase.
     */
    override fun saveData() {
        try {
            val answers = getAnswers(questionModel) ?: arrayListOf()
            if (answers.size == 0) return
            val pubdate = "" + getPubDate()
            val inputType = questionModel.inputtype
            val isImageOnly = "" + questionModel.imageonly
            val categoryId = questionModel.categoryid
            val typeFilter = questionModel.typeFilter
            val questionId = questionModel.questionId
            val endQuestion = "" + questionModel.endQuestion
            val type = questionModel.type
            val currentAudioName = mQuestionModel.currentAudioName
            val noteModel = noteModel
            val photoRegardless = photoRegardless
            val postAnswerQuestionModel = PostAnswerQuestionModel(pubdate, inputType, isImageOnly,
                    categoryId, typeFilter, questionId, endQuestion, answers, type, currentAudioName, noteModel, photoRegardless)
            val businesspanelistid = if (DataSingletonHelper.getInstance().currentTaskQuestionModel != null
                    && DataSingletonHelper.getInstance().currentTaskQuestionModel.businesspanelistid != null) {
                DataSingletonHelper.getInstance().currentTaskQuestionModel.businesspanelistid
            } else {
                ""
            }

            val postAnswerModel = PostAnswerModel(questionModel.lastquestion,
                    AppHelper.sp.getString("userid", ""), "" + questionModel.totalquestion,
                    DataSingletonHelper.getInstance().currentTaskQuestionModel.basicquestionfilter, postAnswerQuestionModel,
                    DataSingletonHelper.getInstance().currentTaskQuestionModel.surveyid, DataSingletonHelper.getInstance().currentTaskQuestionModel.existingproductid,
                    if (DataSingletonHelper.getInstance().currentTaskQuestionModel.questionAnswered != null) DataSingletonHelper.getInstance().currentTaskQuestionModel.questionAnswered else arrayOfNulls<String>(0), businesspanelistid,
                    DataSingletonHelper.getInstance().currentTaskQuestionModel.existingproduct, DataSingletonHelper.getInstance().currentTaskQuestionModel.parentsurveyid, AppHelper.sp
                    .getString("curStoreLocationId", "0"),
                    DataSingletonHelper.getInstance().recordId, DataSingletonHelper.getInstance().rd_id,
                    questionActivity.repeatId,questionModel.index)

            saveToDatabase(postAnswerModel)
        } catch (e: Exception) {
            // Ignore
        }
    }

    /**
     * Called by the adapter, initData and the scanner. A multi-count item is removed when both
     * unit and days are 0 and it is not marked isInputZero. Otherwise it is updated in place or
     * added when either value is positive or it is marked isInputZero.
     */
    override fun onItemChange(item: SubCategoryChild) {
        if (questionModel.isMultiCountSupport()) {
            //Delete Product from ListChoose
            if ((item.unit == 0.0 && item.days == 0.0) && (!item.isInputZero() && questionModel.chosenItems != null)) {
                deleteChooseById(item.id)
                return
            }
            if (!findAndUpdateChooseById(item)) {
                if (item.unit > 0.0 || item.days > 0.0 || item.isInputZero()) {
                    questionModel.chosenItems.add(item)
                }
            }
        } else {
            //Delete Product from ListChoose
            if ((item.unit == 0.0 && !item.isInputZeroUnit()) && (questionModel.chosenItems != null)) {
                deleteChooseById(item.id)
                return
            }
            //Update if exist or add new
            if (!findAndUpdateChooseById(item)) {
                if ((item.unit > 0.0) || (item.isInputZeroUnit())) {
                    questionModel.chosenItems.add(item)
                } else if (questionModel.allow_negative_qty == "1") {
                    questionModel.chosenItems.add(item)
                }
            }
        }
    }

    /**
     * Removes the first entry with this id, or nothing when absent. Callers ensure chosenItems is
     * non-null.
     */
    private fun deleteChooseById(id: String) {
        for (i in 0 until questionModel.chosenItems.size) {
            if (questionModel.chosenItems[i].id == id) {
                questionModel.chosenItems.removeAt(i)
                break
            }
        }
    }

    /**
     * A null list is created empty and false is returned, so the caller adds the item. A match is
     * replaced by the new object and moved to the end, so the list ends in order of last edit.
     */
    private fun findAndUpdateChooseById(child: SubCategoryChild): Boolean {
        if (questionModel.chosenItems == null) {
            questionModel.chosenItems = ArrayList()
            return false
        }
        var isExist = false
        for (i in 0 until questionModel.chosenItems.size) {
            if (questionModel.chosenItems[i].id == child.id) {
                isExist = true
                questionModel.chosenItems.removeAt(i)
                questionModel.chosenItems.add(child)
                break
            }
        }
        return isExist
    }

    /**
     * Defaults to unit in descending order, so units 3, 0 and 7 show as 7, 3 and 0.
     */
    private fun updateAdapter(list: List<SubCategoryChild>,
                              sortType: SortOption = SortOption.UNIT,
                              isAsc: Boolean? = false) {
        orderAdapter.updateData(list.sortedWith(getCompare(sortType, isAsc)))
    }

    /**
     * With no name, catalogue or sub-catalogue set, the transformer is cleared and every row
     * shows. The predicate tests only the name and catalogue; sub-category narrowing comes from
     * the list passed to updateAdapter.
     */
    private fun updateFilter() {
        if (filter.name.isNullOrEmpty() && filter.catalogueId.isNullOrEmpty() && filter.subCatalogueId.isNullOrEmpty()) {
            orderAdapter.addTransformer(null)
        } else {
            orderAdapter.addTransformer { i: ItemChangeAble ->
                if (i !is SubCategoryChild) return@addTransformer false
                // The name matches when found in the product name or code, or when
                // YesNoQuestionHelper matches it against otherList or keywords.
                if (!filter.name.isNullOrEmpty() &&
                        !filterByKey(i.name, filter.name) &&
                        !filterByKey(i.code, filter.name) &&
                        !YesNoQuestionHelper.isMatchingOthers(filter.name, i.otherList) &&
                        !YesNoQuestionHelper.isMatchingKeywords(filter.name, i.keywords)) {
                    return@addTransformer false
                }

                return@addTransformer if (!filter.catalogueId.isNullOrEmpty()) {
                    filter.catalogueId == i.categoryid
                } else true
            }
            // scroll to the selected item after the filter changed
            scrollToDetail(orderAdapter.itemCount)
        }
    }


    /**
     * PRICE sorts by the parsed price_gross. Any other option gives null for every product, so
     * sortedWith keeps the current order.
     */
    private fun getCompare(sortType: SortOption, isAsc: Boolean?): Comparator<SubCategoryChild> {
        val selector: (SubCategoryChild) -> Comparable<*>? = { product ->
            when (sortType) {
                SortOption.CATALOGUE -> product.categoryid
                SortOption.PRICE -> AppUtils.convertStringToDouble(product.price_gross)
                SortOption.NAME -> product.name
                SortOption.UNIT -> product.unit
                SortOption.DAYS -> product.days
                else -> null
            }
        }
        return if (isAsc == true) {
            compareBy(selector)
        } else {
            compareByDescending(selector)
        }
    }

    /**
     * Returns the filter to the activity so the next fragment's lazy filter starts from it.
     */
    override fun onStop() {
        questionActivity.filterOption = filter
        super.onStop()
    }

    /**
     * Always saves locally first. Online, it posts the answer. Offline, it moves straight to
     * nextquestion, passing whether the survey ends here.
     */
    override fun continueNextQuestion(postAnswerModel: PostAnswerModel, isNeedChangeStatusTaskList: Boolean) {
        saveToDataBase(postAnswerModel)

        if (!isDoingTaskOffline) {
            postAnswerQuestion(postAnswerModel)
        } else {
            val index = questionModel.index
            val isEndSurvey = AppUtils.isEndSurvey(questionModel)
            goNextQuestion(postAnswerModel, index, null, isEndSurvey, questionModel.nextquestion)
        }
    }

    companion object{
        /**
         * Scanning is on only when setting.codeScanning is exactly "1".
         */
        fun isScanQRCode(questionModel: QuestionModel): Boolean {
            return questionModel.setting?.codeScanning == "1"
        }
    }

    fun enableScanBarcode(isEnable:Boolean) {
        view?.findViewById<CircleImageView?>(R.id.iv_scan_barcode)?.visibility =
            if (isEnable) View.VISIBLE else View.GONE
    }


    fun events(){
        iv_scan_barcode.setOnClickListener{
            startBarcodeScanner()
        }

    }

    /**
     * Request code 199 is the one onActivityResult checks. The scanner gets the flag and, when
     * set, the question.
     */
    private fun startBarcodeScanner() {
        val options = Bundle()
        options.putBoolean("IS_PO_SELL_THROUGH", true)

        mQuestionModel?.let { options.putSerializable("question", it) }

        val intent = Intent(questionActivity, ScanBarcodeActivity::class.java)
        intent.putExtras(options)
        startActivityForResult(intent, 199)
    }

    /**
     * A preference that is missing becomes an empty string.
     */
    private fun getSaleOutDateInfo() {
        start_date = AppHelper.sp.getString("start_date", "")
        end_date = AppHelper.sp.getString("end_date", "")
        pastDateLimit = AppHelper.sp.getString("pastdate_limit", "")
    }



    /**
     * setUIIds must run first because the sale-out helpers use those views. The default date is
     * the activity's taskDate, else today as dd/MM/yyyy. initData may replace it later.
     */
    private fun initSaleOutDate() {
        setUIIds()
        getSaleOutDateInfo()
        calendar = Calendar.getInstance()
        val dateFormat = SimpleDateFormat("dd/MM/yyyy", Locale.US)
        val saleOutDate = questionActivity?.taskDate ?: dateFormat.format(calendar.time)
        setSaleOutDate(saleOutDate, false)
        enableSaleOutDate(true, object : IOnItemClick {
            override fun onClick(position: Int) {
                selectSalesDateClick()
            }
        })
    }

    /**
     * Binds the base-class fields for the sale-out date and add-note views from this layout.
     */
    private fun setUIIds() {
        llSaleOutDate = requireView().findViewById(R.id.ll_sale_out_date)
        tvSaleOutDate = requireView().findViewById(R.id.tv_sale_out_date)
        flAddNote = requireView().findViewById(R.id.fl_add_note)
        ivAddNote = requireView().findViewById(R.id.iv_add_note)
        tvAddNote = requireView().findViewById(R.id.tv_add_note)
    }

    /**
     * The picker opens on the date in calendar. Min and max bounds apply only when sale-date
     * selection is enabled. isChanged is set when the dialog opens, even if it is then cancelled.
     */
    private fun selectSalesDateClick() {
        val datePicker = DatePickerDialog(
            questionActivity, myDateListener, calendar[Calendar.YEAR],
            calendar[Calendar.MONTH], calendar[Calendar.DAY_OF_MONTH]
        )
        if (KotlinHelper.isEnableSelectSaleDate()) {
            datePicker.datePicker.minDate = KotlinHelper.getMinSelectDate()
            datePicker.datePicker.maxDate = KotlinHelper.getMaxDate()
        }
        datePicker.show()
        isChanged = true
    }

    /**
     * Stores only the question part as JSON in useranswer. finalcheck uses the same "0" default
     * that initData uses to find the record again.
     */
    private fun saveToDataBase(postAnswerModel: PostAnswerModel) {
        val questionDataModel = QuestionDataModel()
        val objQuestion = postAnswerModel.questions
        questionDataModel.pubdate = objQuestion.pubdate
        questionDataModel.surveyid = postAnswerModel.surveyid
        questionDataModel.panelistid = postAnswerModel.panelistid
        questionDataModel.questionid = objQuestion.questionid
        questionDataModel.repeat_id = postAnswerModel.repeatId
        val gson = Gson()
        questionDataModel.useranswer = gson.toJson(postAnswerModel.questions)
        questionDataModel.finalcheck = if (!TextUtils.isEmpty(questionModel.finalCheck))
            questionModel.finalCheck else "0"
        AppHelper.dbHelper.createQuestionRecord(questionDataModel)
    }

    /**
     * Only the product text is NFKC-normalized, and the match ignores case: "Fish Sauce 500ml"
     * contains "sauce". A null on either side never matches.
     */
    private fun filterByKey(answer: String?, searchKey: String?): Boolean {
        return if (searchKey != null && answer != null) {
            Normalizer.normalize(answer, Normalizer.Form.NFKC).contains(searchKey, true)
        } else
            false
    }

    /**
     * Shows the full list re-sorted by unit, passes the new date to the adapter, reapplies the
     * filters, and redraws every row.
     */
    override fun onPastDateSelected(date: String?) {
        updateAdapter(searchList)
        orderAdapter.selectedDate = date
        updateFilterAndSearch()
        orderAdapter.notifyDataSetChanged()
    }

    /**
     * A chosen sub-category is set to 0 and back to its position without animation; the
     * placeholder at 0 is left alone. Exceptions are printed and ignored.
     */
    private fun updateFilterAndSearch() {
        try {
            val categoryId = sp_sub_category?.selectedItemPosition ?: 0
            if (categoryId > 0) {
                sp_sub_category?.setSelection(0, false)
                sp_sub_category?.setSelection(categoryId, false)
            }
            updateFilter()
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    fun enableEBrandFilter(isEnable:Boolean) {
        view?.findViewById<FrameLayout?>(R.id.rl_cbrand)?.visibility =
            if (isEnable) View.VISIBLE else View.GONE
    }

    /**
     * A sub-category picks products whose brandid equals its id and whose categoryid equals its
     * categoryId. The corporate-brand test applies only when that filter is enabled. Scrolling
     * happens only when a catalogue was restored, so selectionParent > 0.
     */
    fun spinnerSubCategoryItemSelectedChange(positionChild: Int, selectionParent: Int) {
        if (positionChild > 0) {
            val i = positionChild - 1
            if (subCategories[i] != null) {
                if (tv_sub_category != null && subCategories[i].name != null) {
                    tv_sub_category.text = subCategories[i].name
                    filter.subCatalogueId = subCategories[i].id
                }

                val item = subCategories[i]
                val children = ArrayList<SubCategoryChild>()
                for (child in questionModel.listProducts) {
                    if((!YesNoQuestionTabListProductFragment.isEnableCBrand(mQuestionModel) || YesNoQuestionHelper.isProductInCBrand(filter, child))
                            && child.brandid == item.id && child.categoryid == item.categoryId){
                        children.add(child)
                    }
                }
                updateAdapter(children)
                if (selectionParent > 0) {
                    scrollToDetail(children.size)
                }
            }

        } else {
            // With no sub-category chosen, the catalogue spinner's placeholder shows the whole
            // searchList filtered by corporate brand. Otherwise the products of the chosen
            // catalogue are shown.
            filter.subCatalogueId = null
            if (tv_sub_category != null) {
                tv_sub_category.text = getString(R.string.please_select_sub_catalogue)
            }
            // no sub catalogue chosen: show all products, or all products of the chosen catalogue
            if (sp_category != null && sp_category.selectedItemPosition == 0) {
                updateAdapter(YesNoQuestionHelper.filterSubCategoryChildByCBrand(filter, searchList))
                if (selectionParent > 0) {
                    scrollToDetail(searchList.size)
                }
            } else {
                val children = ArrayList<SubCategoryChild>()
                if(subCategories.size>0){
                    // The catalogue id comes from its first child, so a catalogue without children
                    // shows an empty list.
                    val categoryId = subCategories[0].categoryId
                    for (child in questionModel.listProducts) {
                        if(child.categoryid == categoryId
                                && (!YesNoQuestionTabListProductFragment.isEnableCBrand(mQuestionModel) || YesNoQuestionHelper.isProductInCBrand(filter, child))){
                            children.add(child)
                        }
                    }
                }

                updateAdapter(children)
                if (selectionParent > 0) {
                    scrollToDetail(children.size)
                }
            }
        }
    }

    /**
     * Depends on getAnswers, so it also prunes chosenItems and shows the range message when false.
     */
    fun isValidMinMax(): Boolean {
        return getAnswers(questionModel) != null
    }

    /**
     * The selected and dismiss actions are bound to this product and this fragment; the dialog
     * uses the current sale-out date.
     */
    fun showPromotion(promotion: List<PromotionModel>?, product: SubCategoryChild?) {
        PromotionDialog(
            promotion, product, getSaleOutDate(),
            PromotionSelectedAction(product, this), PromotionDismissAction(product, this)
        ).show(childFragmentManager, "PromotionDialog")
    }

    /**
     * Returns whether promotions exist for the date. When they do, a dialog is opened for each
     * product that PromotionUtil reports.
     */
    fun checkToShowPromotionSelection(pubDate: String): Boolean {
        val hasPromotion = PromotionUtil.isHasPromotion(
            pubDate, mQuestionModel.promotionList,
            questionModel.listProducts
        )
        if (hasPromotion) {
            PromotionUtil.showPromotionForEachProduct(pubDate, mQuestionModel.promotionList,
                questionModel.listProducts) { product, promotion ->
                showPromotion(promotion, product)
            }
        }
        return hasPromotion
    }

    /**
     * Besides the base reset, clears chosen promotions from every product in searchList.
     */
    override fun resetPromotion() {
        super.resetPromotion()
        PromotionUtil.removeAllPromotion(searchList)
    }


}
