/*
 * Shows a product list in which each product takes a unit count, a box count and an optional
 * custom price, and turns those entries into answers that can be saved or submitted. The
 * serialized question arrives in the arguments. getdataFromBunble then builds the adapter,
 * restores earlier answers, sets up the footer and filters, and wires the spinners. The adapter
 * reports each edit to onItemChange, which keeps questionModel.chosenItems up to date. getAnswers
 * turns that list into answer models for saveData, checkAndSubmitResponse and isAnswerChanged. The
 * category, sub-category, corporate-brand and search filters share one filter object with the
 * hosting activity, and onStop writes it back.
 */
package com.torraro.retail.masan.questions.sellThroughQuestion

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
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatSpinner
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.torraro.retail.R
import com.torraro.retail.adapters.CustomSpinnerIconAdapter
import com.torraro.retail.base.recycle.GridSpaceDecoration
import com.torraro.retail.base.recycle.ItemChangeAble
import com.torraro.retail.constants.AppConstant
import com.torraro.retail.database.bean.QuestionDataModel
import com.torraro.retail.extension.visible
import com.torraro.retail.fragment.question.base.BaseQuestionFragment
import com.torraro.retail.fragment.question.custom.CustomEditText
import com.torraro.retail.fragment.question.custom.CustomTextView
import com.torraro.retail.fragment.question.yesNoQuestion.YesNoQuestionHelper
import com.torraro.retail.fragment.question.yesNoQuestion.YesNoQuestionTabListProductFragment
import com.torraro.retail.helpers.AppHelper
import com.torraro.retail.helpers.DataSingletonHelper
import com.torraro.retail.interfaces.SellThroughItemChangeListener
import com.torraro.retail.masan.adapter.POFilterOption
import com.torraro.retail.masan.adapter.POMultiplePriceAdapter
import com.torraro.retail.masan.adapter.SortOption
import com.torraro.retail.models.PostAnswerAnswerModel
import com.torraro.retail.models.PostAnswerModel
import com.torraro.retail.models.PostAnswerQuestionModel
import com.torraro.retail.models.QuestionModel
import com.torraro.retail.models.sellThroughModel.SubCategory
import com.torraro.retail.models.sellThroughModel.SubCategoryChild
import com.torraro.retail.utils.AppUtils
import com.torraro.retail.utils.DialogUtils
import com.torraro.retail.utils.KotlinHelper
import com.torraro.retail.utils.SurveyQuestionSingleton
import com.torraro.retail.view.CustomSpinner
import com.torraro.retail.view.TextViewHTML
import com.bumptech.glide.Glide
import com.google.gson.Gson

import java.text.Normalizer
import java.util.Calendar

import org.json.JSONObject

/**
 * Passes itself to POMultiplePriceAdapter as the SellThroughItemChangeListener, so edits in list
 * rows arrive in onItemChange.
 */
open class POMultiplePriceFragment : BaseQuestionFragment(), SellThroughItemChangeListener {

    /**
     * Assigned only in getdataFromBunble, together with the base-class mQuestionModel, so both
     * names refer to the same object. Reading it before that assignment throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var questionModel: QuestionModel

    /**
     * Holds the children of the category currently selected in sp_category.
     * spinnerSubCategoryItemSelectedChange indexes it with the sub-category spinner position minus
     * one, so the two must stay in step.
     */
    private var subCategories: ArrayList<SubCategory> = ArrayList()
    /**
     * Created in initAdapter. The filter listeners and updateAdapter use it, so initAdapter has to
     * run before any of them fires.
     */
    private lateinit var orderAdapter: POMultiplePriceAdapter
    /**
     * The first access returns the activity's existing filterOption object when there is one, so
     * mutations here change the activity's instance directly. A new POFilterOption is used only
     * when the activity has none.
     */
    private val filter: POFilterOption by lazy { questionActivity?.filterOption ?: POFilterOption() }
    /**
     * Holds every product of the question and is shown when the category spinner sits on its
     * placeholder at position 0. It is filled in initData only when dataCategories is non-empty.
     */
    private var searchList = mutableListOf<SubCategoryChild>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Stores the inflated layout in the base-class rootView, which most lookups below use
        // instead of getView().
        rootView = inflater.inflate(R.layout.fragment_sell_through_map_view, container, false)
        return rootView
    }

    /**
     * Left empty, because loading happens in getdataFromBunble once the view exists.
     */
    override fun initDataQuestion() {}

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs after the view is created, because every init step it triggers looks up views
        // through requireView() or rootView.
        getdataFromBunble()

        // task question image
        if (DataSingletonHelper.getInstance().taskImage != null) {
            // When online, Glide loads taskImage centre-cropped into iv_pic_survey. Offline, the
            // same value goes to AppUtils.loadImageToImageView with its last flag set to false.
            if (AppHelper.isOnline())
                Glide.with(questionActivity)
                    .load(DataSingletonHelper.getInstance().taskImage)
                    .centerCrop()
                    .into(requireView().findViewById<ImageView>(R.id.iv_pic_survey))
            else
                AppUtils.loadImageToImageView(
                    questionActivity,
                    requireView().findViewById<ImageView>(R.id.iv_pic_survey),
                    DataSingletonHelper.getInstance().taskImage,
                    false
                )
        }
    }

    /**
     * Fills the footer and header: the progress text and bar, the next and previous buttons, the
     * instruction icon or inline description, the question title and the indicator list.
     */
    private fun initFooter(questionModel: QuestionModel) {
        val index: Int = questionModel.index
        val totalquestion: Int = questionModel.totalquestion

        //Thong tin index cau hoi
        getView()?.findViewById<TextView>(R.id.tvNumOfQuestions)
            ?.setText("$index / $totalquestion")
        // With index 3 and totalquestion 10, the text reads "3 / 10" and the bar has max 10 and
        // progress 3.
        getView()?.findViewById<ProgressBar>(R.id.pb_index_indicator)?.setMax(totalquestion)
        getView()?.findViewById<ProgressBar>(R.id.pb_index_indicator)?.setProgress(index)

        // The PostAnswerModel returned by onNextClicked(true) is ignored here. Submission on this
        // path happens inside onNextClicked itself.
        getView()?.findViewById<TextView>(R.id.btn_go_next)
            ?.setOnClickListener(View.OnClickListener { v: View? -> onNextClicked(true) })
        getView()?.findViewById<TextView>(R.id.btn_go_previous)
            ?.setOnClickListener(View.OnClickListener { v: View? -> onBackClicked() })


        // The instruction icon is hidden when the description is blank, when description_flg is
        // null or when it is "1". It is shown only for a non-blank description with a flag other
        // than "1". questionModel and mQuestionModel are the same object here.
        if (questionModel.description == null || questionModel.description.trim { it <= ' ' }
                .length == 0 || questionModel.description_flg == null || questionModel.description_flg == "1") {
            requireView().findViewById<ImageView>(R.id.iv_instruction).visibility = View.GONE

            // A flag of "1" moves the description into the inline TextViewHTML instead of the
            // dialog behind the icon.
            if (mQuestionModel.description_flg != null && mQuestionModel.description_flg == "1") {
                val description = requireView().findViewById<TextViewHTML>(R.id.description)
                var html = mQuestionModel.description
                if (html != null) {

                    //Remove html tag
                    html = html.replace("\\<.*?\\>".toRegex(), "")
                    // Replaces each match of AppConstant.MERGE_LINEBREAKS with its first captured
                    // group.
                    html = html.replace(AppConstant.MERGE_LINEBREAKS.toRegex(), "$1")
                }
                description.setText(html)
                description.visible()
            }
        } else requireView().findViewById<ImageView>(R.id.iv_instruction).visibility = View.VISIBLE

        // The title is prefixed with questionIndex(...). Each "<=" is turned into the entities
        // &#60;&#61; so that Html.fromHtml shows it as text and does not read "<" as the start of
        // a tag.
        if (questionModel.getName() != null) requireView().findViewById<TextView>(R.id.tv_question_name)
            .setText(
                Html.fromHtml(
                    questionIndex(mQuestionModel.index) + questionModel.getName()
                        .replace("<=".toRegex(), "&#60;&#61;")
                )
            )

        // The indicator row is hidden only when jump_display is exactly "0". A null value keeps it
        // visible.
        getView()?.findViewById<RecyclerView>(R.id.rv_indicator)?.visibility =
            if (DataSingletonHelper.getInstance().jump_display == null || DataSingletonHelper.getInstance()
                    .jump_display != "0"
            ) View.VISIBLE else View.GONE
    }


    /**
     * Nothing is set up unless the "question" argument deserializes to a QuestionModel. The order
     * matters: the adapter must exist before initSearchFilter sets a spinner selection that can
     * lead to updateAdapter. initData also reads mQuestionModel, which is assigned just before it.
     */
    private fun getdataFromBunble() {
        val args: Bundle? = arguments
        val questionModel = args?.getSerializable("question")

        (questionModel as? QuestionModel)?.let {
            this.questionModel = it
            // Shares the instance with the base class, so note, photo and audio fields set through
            // mQuestionModel are visible through questionModel as well.
            this.mQuestionModel = it
            // Comes first because initSearchFilter and the spinner listeners call
            // orderAdapter.updateData through updateAdapter.
            initAdapter(this.questionModel)
            initViewListening()
            initData(this.questionModel)
            initFooter(this.questionModel)
            // Runs after initData has guaranteed that dataCategories is usable and has filled
            // searchList, both of which initSearchFilter reads.
            initSearchFilter(this.questionModel)
            setQuestionIndicatorData(
                this.questionModel,
                getView()?.findViewById<RecyclerView>(R.id.rv_indicator)
            )

            saveRedoData()
            checkToEnableSearchQuestion()

            //Tinh nang loc theo CBRAND
            enableEBrandFilter(YesNoQuestionTabListProductFragment.isEnableCBrand(it))
        }
    }

    /**
     * Makes the whole category and sub-category rows open their spinners on tap, not just the
     * spinner widgets.
     */
    private fun initViewListening() {
        getView()?.findViewById<RelativeLayout>(R.id.rl_category)?.setOnClickListener {
            requireView().findViewById<CustomSpinner>(R.id.sp_category).performClick()
        }
        getView()?.findViewById<RelativeLayout>(R.id.rl_sub_category)?.setOnClickListener {
            requireView().findViewById<CustomSpinner>(R.id.sp_sub_category).performClick()
        }

        // A tap shows the description in a one-button dialog when it is non-blank. Otherwise the
        // icon hides itself.
        getView()?.findViewById<ImageView>(R.id.iv_instruction)?.setOnClickListener(
            View.OnClickListener {

                if (questionModel.description != null && questionModel.description.trim { it <= ' ' }.length != 0) {
                    DialogUtils.showAlertDialogOneButton(
                        questionActivity,
                        questionModel.description,
                        null,
                        true
                    )
                    return@OnClickListener
                }
                requireView().findViewById<ImageView>(R.id.iv_instruction).visibility = View.GONE
            })
    }

    /**
     * Has three outcomes. With chosen items, validation is followed by the activity's confirm
     * dialog with multipleQuestionCallback, and null is returned. With nothing chosen but a
     * skippable question, the built answer model is returned. Otherwise an alert asks for all
     * products to be answered.
     */
    fun onNextClicked(bSubmit: Boolean): PostAnswerModel? {
        AppHelper.hideKeyboard(questionActivity)
        // onItemChange only adds items whose unit or box count is positive, so a non-empty
        // chosenItems normally already holds at least one real entry.
        if (questionModel.chosenItems != null && questionModel.chosenItems.size > 0) {
            if (!checkMultipleInputValid()) {
                DialogUtils.showAlertDialogOneButton(
                    questionActivity,
                    getString(R.string.msg_must_answer_all_product_question),
                    null,
                    true
                )
                return null
            }
            // Returns null right after showing the dialog. What happens next is handled through
            // multipleQuestionCallback.
            questionActivity.showSellThroughConfirmQuestion(
                questionModel,
                multipleQuestionCallback
            )
            return null
        } else if (checkSkipAble()) {
            // Reached only when nothing is chosen and skip is "1", so checkAndSubmitResponse
            // builds a skipped answer.
            return checkAndSubmitResponse(bSubmit)
        } else {
            DialogUtils.showAlertDialogOneButton(
                questionActivity,
                getString(R.string.msg_must_answer_all_product_question),
                null,
                true
            )
        }
        return null
    }

    /**
     * Saves before navigating back so entered quantities are kept. saveData writes nothing when
     * there are no answers.
     */
    private fun onBackClicked() {
        saveData()
        questionActivity.goBackQuestion()
    }

    /**
     * Passes when the question is skippable or when at least one chosen item has a positive unit
     * or box count.
     */
    private fun checkMultipleInputValid(): Boolean {
        if (checkSkipAble()) {
            return true
        }
        for (chosenItem in questionModel.chosenItems) {
            if (chosenItem.unit_pkg > 0 || chosenItem.unit > 0) {
                return true
            }
        }
        return false
    }

    /**
     * Only the exact string "1" makes the question skippable. Null and any other value do not.
     */
    private fun checkSkipAble(): Boolean {
        return questionModel.skip != null && questionModel.skip == "1"
    }

    /**
     * Restores earlier answers in priority order: the saved DB answer, then the question's
     * data_redo entries, then an offline task-list record when one is being edited. The result is
     * then copied onto the matching products.
     */
    private fun initData(questionModel: QuestionModel) {
        // searchList mirrors listProducts only when categories exist.
        if (questionModel.dataCategories != null && questionModel.dataCategories.size > 0) {
            searchList.addAll(questionModel.listProducts)
        }

        // Passes an empty list to setNewCategoriesSellThrough when dataCategories is null.
        // initSearchFilter later reads dataCategories.size.
        if (questionModel.dataCategories == null) {
            questionModel.setNewCategoriesSellThrough(ArrayList())
        }

        // Load the saved answer by final check
        var useranswer: QuestionDataModel?
        if (questionModel.finalCheck != null && questionModel.finalCheck != "") {
            // The lookup key matches what saveData writes: finalCheck when it is non-empty,
            // otherwise "0".
            useranswer = AppHelper.dbHelper.getQuestionAnswerFinalCheck(
                questionModel.getSurveyId(),
                questionModel.questionId,
                questionModel.finalCheck
            )
        } else {
            useranswer = AppHelper.dbHelper.getQuestionAnswerFinalCheck(
                questionModel.getSurveyId(),
                questionModel.questionId,
                "0"
            )
        }

        var answers = mutableListOf<PostAnswerAnswerModel>()
        if (useranswer != null) {
            // The stored text is the JSON of the PostAnswerQuestionModel that saveData wrote from
            // postAnswerModel.questions.
            var postAnswerQuestionModel = Gson().fromJson(
                useranswer.useranswer, PostAnswerQuestionModel::class.java
            )
            // When the stored record bundles several questions, only this question's entry is
            // extracted. Its note and photoRegardless are put back on the model.
            if (KotlinHelper.isMultipleQuestion(postAnswerQuestionModel)) {
                postAnswerQuestionModel = KotlinHelper.getPostAnswerQuestionModelFromQuestionList(
                    mQuestionModel.questionId,
                    postAnswerQuestionModel
                )
                mQuestionModel.noteModel = postAnswerQuestionModel.note
                mQuestionModel.photoRegardless = postAnswerQuestionModel.photoRegardless
            }
            answers = postAnswerQuestionModel.answers

            //Return order id
            questionModel.data_redo_order_id = postAnswerQuestionModel.order_id
        } else if (!questionModel.data_redo.isNullOrEmpty()) {
            // Maps redo rows into answer models: brandid goes to answerid, productid to hanswerid
            // and content to number. findPostAnswerAnswerModel can then match them by brand and
            // product id just like stored answers.
            val length = questionModel.data_redo.size
            for (i in 0 until length) {
                val postAnswerAnswerModel = PostAnswerAnswerModel()
                postAnswerAnswerModel.price_custom =
                    questionModel.data_redo.get(i).price_custom
                postAnswerAnswerModel.answerid = questionModel.data_redo.get(i).brandid
                postAnswerAnswerModel.hanswerid = questionModel.data_redo.get(i).productid
                postAnswerAnswerModel.number = questionModel.data_redo.get(i).content
                postAnswerAnswerModel.number_box =
                    questionModel.data_redo.get(i).number_box
                answers.add(postAnswerAnswerModel)
            }
        } else {
            // Applies only while an offline task-list record is being edited. The record is looked
            // up by its record id and this question's id.
            if (SurveyQuestionSingleton.getInstance().isEditTaskListOffline()) {
                var useranswers =
                    AppHelper.dbHelper.getTaskListOfflineByRecordId(
                        SurveyQuestionSingleton.getInstance()
                            .taskListOfflineSurveyIdRecordId, questionModel.questionId
                    )

                // Narrows a multi-question record down to this question's answers before parsing.
                if (isMultipleQuestion() && useranswers != null) {
                    useranswers = KotlinHelper.getAnswersFromMultipleAnswers(
                        mQuestionModel.questionId,
                        useranswers
                    )
                }

                val gson = Gson()
                if (useranswers != null && useranswers.size > 0) {
                    // Only the first record is used. Its answer_data is a whole PostAnswerModel,
                    // and the order id, PO comment, note and photo flag are copied from its
                    // questions part.
                    val postAnswerModel =
                        gson.fromJson(useranswers[0].answer_data, PostAnswerModel::class.java)
                    val data = postAnswerModel.questions
                    if (data != null) answers = data.answers

                    //Return order id
                    if (data != null) {
                        questionModel.data_redo_order_id = data.order_id
                        questionModel.po_comment_content = data.po_comment_content

                        mQuestionModel.noteModel = data.note
                        mQuestionModel.photoRegardless = data.photoRegardless

                    }

                }
            }
        }

        // Skipped when chosenItems already holds entries, so in-memory edits are not overwritten
        // by stored answers.
        if ((questionModel.chosenItems == null || questionModel.chosenItems.size == 0)
            && answers != null && answers.size > 0
        ) {
            val listSize = questionModel.listProducts.size
            for (i in 0 until listSize) {
                val item = questionModel.listProducts.get(i)
                // Each product is matched on both brand id and product id. Products without a
                // stored answer are left unchanged.
                val postAnswerAnswerModel =
                    findPostAnswerAnswerModel(item.brandid, item.id, answers)
                postAnswerAnswerModel?.let {
                    try {
                        val priceNumber = postAnswerAnswerModel.price_custom!!.toDouble()
                        // A stored price of 0 counts as no custom price. "12500" sets price_gross
                        // to "12500" and priceCustom to 12500.0.
                        if (priceNumber != 0.0) {
                            item.price_gross = postAnswerAnswerModel.price_custom
                            item.priceCustom = priceNumber
                        }
                    } catch (ex: Exception) {
                    }

                    try {
                        // A multipleinput JSON takes precedence. {"number":"3","days":"7"} gives
                        // unit 3.0 and days 7.0 and leaves unit_pkg untouched. Without it, number
                        // and number_box fill unit and unit_pkg.
                        if (!TextUtils.isEmpty(postAnswerAnswerModel.multipleinput)) {
                            val jsonObject = JSONObject(postAnswerAnswerModel.multipleinput)
                            if (jsonObject.has("number") && !TextUtils.isEmpty(jsonObject.getString("number")))
                                item.unit = AppUtils.convertStringToDouble(
                                    jsonObject.getString("number")
                                )
                            if (jsonObject.has("days") && !TextUtils.isEmpty(jsonObject.getString("days")))
                                item.days = AppUtils.convertStringToDouble(
                                    jsonObject.getString("days")
                                )

                        } else {
                            item.unit =
                                AppUtils.convertStringToDouble(postAnswerAnswerModel.number)
                            item.unit_pkg =
                                AppUtils.convertStringToDouble(postAnswerAnswerModel.number_box)
                        }
                        // Registers the restored product in chosenItems when its unit or box count
                        // is positive. A malformed JSON throws before this line, so that product
                        // is skipped.
                        onItemChange(item)
                    } catch (e: Exception) {
                    }
                }
            }
        }
    }

    /**
     * Gives the base class the product RecyclerView as this question's container.
     */
    override fun getQuestionContainerView(): ViewGroup? {
        return rootView.findViewById(R.id.rv_product)
    }

    override fun getYoutubeContainer(): LinearLayout? {
        return view?.findViewById(R.id.frameContainer)
    }

    override fun getVimeoContainer(): LinearLayout? {
        return view?.findViewById(R.id.llVimeoWebview)
    }

    override fun getYoutubeAction(): CustomTextView? {
        return view?.findViewById(R.id.txtDetail)
    }

    /**
     * The adapter is built with false as its first flag, the question and this fragment as its
     * change listener.
     */
    private fun initAdapter(questionModel: QuestionModel) {
        orderAdapter = POMultiplePriceAdapter(false, questionModel, this)

        // A show value of "4" gives a two-column grid with GridSpaceDecoration(0, 2). Any other
        // value, null included, gives a vertical list.
        when (questionModel.show) {
            "4" -> {
                val manager = GridLayoutManager(questionActivity, 2)
                rootView.findViewById<RecyclerView>(R.id.rv_product)
                    .addItemDecoration(GridSpaceDecoration(0, 2))
                rootView.findViewById<RecyclerView>(R.id.rv_product)
                    .setLayoutManager(manager)
            }
            else -> {
                rootView.findViewById<RecyclerView>(R.id.rv_product)
                    .setLayoutManager(LinearLayoutManager(questionActivity))
            }
        }

        rootView.findViewById<RecyclerView>(R.id.rv_product).adapter = orderAdapter
    }

    private fun scrollToDetail(listSize: Int) {
        // Runs 100 ms later on the RecyclerView's queue, after the updateAdapter call that
        // precedes it has handed over the new data. scrollPos comes from the arguments and is 0
        // when absent.
        rootView.findViewById<RecyclerView>(R.id.rv_product).postDelayed({
            (arguments)?.let { bundle ->
                val scrollPos = bundle.getInt("scrollPos")

                val mediaRecyclerView =
                    view?.findViewById<RecyclerView>(R.id.rv_product) ?: return@postDelayed
                when (mediaRecyclerView.layoutManager) {

                    is LinearLayoutManager -> {
                        (mediaRecyclerView.layoutManager as LinearLayoutManager?)?.scrollToPositionWithOffset(
                            scrollPos,
                            1
                        )
                    }

                    else -> {
                        if (scrollPos + 2 < listSize) mediaRecyclerView.scrollToPosition(scrollPos + 2)
                        else mediaRecyclerView.scrollToPosition(scrollPos)
                    }
                }
            }
        }, 100)
    }

    /**
     * Wires the corporate-brand spinner, the category and sub-category spinners and the search
     * box, and restores saved category choices from the activity's filterOption.
     */
    private fun initSearchFilter(model: QuestionModel) {
        val cBrandSpinner = requireView().findViewById<AppCompatSpinner>(R.id.sp_cbrand)
        // Set only in the category loop below and captured by the listeners. The listeners pass it
        // on to spinnerSubCategoryItemSelectedChange, which uses it only to decide whether to
        // scroll.
        var categorySelectedPosition = 0

        // Choosing a corporate brand stores its cBrandId, or null, in filter. It then reruns the
        // sub-category filtering for the current sub-category position, because that path applies
        // the brand check.
        YesNoQuestionHelper.initCorporateBrand(
            cBrandSpinner, mQuestionModel.listProducts
        ) {
            //Lọc theo BrandId
            filter.cBrandId = it?.cBrandId

            //Cần thực hiện lại theo category đang chọn
            getView()?.findViewById<CustomSpinner>(R.id.sp_sub_category)?.let { subCategory ->
                val position = subCategory.selectedItemPosition
                spinnerSubCategoryItemSelectedChange(position, categorySelectedPosition)
            }
        }

        //-------------------------------------------------------------------------------------------------------
        val catalogues = ArrayList<String>()
        // The placeholder sits at index 0, so spinner position i + 1 stands for dataCategories[i].
        catalogues.add(getString(R.string.catalogue))

        val length = model.dataCategories.size
        for (i in 0 until length) {
            catalogues.add(
                model.dataCategories.get(i).name
            )

            // Restores a saved category. When catalogueId equals dataCategories[2].id, the
            // restored position is 3.
            if (questionActivity.filterOption != null && !TextUtils.isEmpty(questionActivity.filterOption.catalogueId)
                && questionActivity.filterOption.catalogueId.equals(model.dataCategories.get(i).id)
            ) {
                categorySelectedPosition = i + 1
            }
        }
        val categoryAdapter = CustomSpinnerIconAdapter(
            questionActivity,
            android.R.layout.simple_spinner_item, catalogues
        )
        categoryAdapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice)
        rootView.findViewById<CustomSpinner>(R.id.sp_category).adapter = categoryAdapter

        // Selects only a real category inside the adapter's range. The placeholder needs no
        // selection call.
        if (categorySelectedPosition > 0 && categorySelectedPosition < categoryAdapter.count) {
            rootView.findViewById<CustomSpinner>(R.id.sp_category)
                .setSelection(categorySelectedPosition)
        }

        rootView.findViewById<CustomSpinner>(R.id.sp_category)
            .onItemSelectedListener = object :
            AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                // A real category loads its children into subCategories, shows its name and stores
                // its id in filter. It then rebuilds the sub-category spinner with a placeholder
                // at index 0.
                if (position > 0) {

                    var subCategorySelectedPosition = 0
                    val selectedIndex = position - 1

                    val subCategoryNames = ArrayList<String>()
                    subCategoryNames.add(getString(R.string.collection))

                    // Replaces subCategories before the sub-category spinner is rebuilt, so the
                    // positions in that spinner index into this category's children.
                    subCategories = model.dataCategories.get(selectedIndex).children

                    if (requireView().findViewById<TextView?>(R.id.tv_category) != null
                        && model.dataCategories.get(selectedIndex) != null
                        && model.dataCategories.get(selectedIndex).name != null
                    ) {
                        requireView().findViewById<TextView>(R.id.tv_category).setText(
                            model.dataCategories.get(selectedIndex).name
                        )
                        // catalogueId is stored only when the label view exists and the category
                        // name is non-null.
                        filter.catalogueId = model.dataCategories.get(selectedIndex).id
                    }

                    // A category with no children leaves only the placeholder in the sub-category
                    // spinner.
                    if (!subCategories.isEmpty()) {

                        for (i in subCategories.indices) {
                            subCategoryNames.add(subCategories.get(i).name)
                            if (questionActivity.filterOption != null
                                && !TextUtils.isEmpty(questionActivity.filterOption.subCatalogueId)
                                && questionActivity.filterOption.subCatalogueId.equals(subCategories[i].id)
                            ) {
                                subCategorySelectedPosition = i + 1
                            }
                        }
                    }

                    val adapter = CustomSpinnerIconAdapter(
                        questionActivity,
                        android.R.layout.simple_spinner_item, subCategoryNames
                    )
                    adapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice)

                    if (rootView.findViewById<CustomSpinner?>(R.id.sp_sub_category) != null) {
                        rootView.findViewById<CustomSpinner>(R.id.sp_sub_category).adapter =
                            adapter

                        // Reselects the saved sub-category inside the new adapter's range.
                        // Filtering the product list is left to the sub-category listener.
                        if (subCategorySelectedPosition > 0 && subCategorySelectedPosition < adapter.count) {
                            rootView.findViewById<CustomSpinner>(R.id.sp_sub_category)
                                .setSelection(subCategorySelectedPosition)
                        }
                    }
                } else {
                    // The placeholder resets the label and the sub-category spinner, clears
                    // catalogueId, and shows the full searchList.
                    if (rootView.findViewById<TextView?>(R.id.tv_category) != null) {
                        rootView.findViewById<TextView>(R.id.tv_category).setText(R.string.catalogue)
                    }

                    val subCategoryNames = ArrayList<String>()
                    subCategoryNames.add(getString(R.string.collection))
                    val adapter = CustomSpinnerIconAdapter(
                        questionActivity,
                        android.R.layout.simple_spinner_item, subCategoryNames
                    )
                    adapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice)

                    //Change sub categories
                    if (rootView.findViewById<CustomSpinner?>(R.id.sp_sub_category) != null) {
                        rootView.findViewById<CustomSpinner>(R.id.sp_sub_category).adapter =
                            adapter
                    }

                    //Update selection search
                    filter.catalogueId = null
                    // Uses the default sort, unit descending, so products with the most units come
                    // first.
                    updateAdapter(searchList)

                    // Scrolls to the argument-supplied position after the list is replaced.
                    scrollToDetail(searchList.size)
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>) {
                // Losing the selection clears the category and reapplies the adapter's
                // transformer.
                filter.catalogueId = null
                updateFilter()
            }
        }

        // Sub-category changes are delegated, passing the category position restored above as the
        // scroll gate.
        rootView.findViewById<CustomSpinner>(R.id.sp_sub_category).onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    spinnerSubCategoryItemSelectedChange(
                        position,
                        categorySelectedPosition
                    )
                }

                override fun onNothingSelected(parent: AdapterView<*>) {}
            }

        requireView().findViewById<CustomEditText>(R.id.edit_search).addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

            // An empty box clears filter.name and a non-empty one stores the raw text. Either way
            // updateFilter reinstalls the adapter's transformer.
            override fun afterTextChanged(s: Editable) {
                if (TextUtils.isEmpty(s)) {
                    filter.name = null
                    updateFilter()
                } else {
                    filter.name = s.toString()
                    updateFilter()
                }

            }
        })
    }

    /**
     * Linear scan that returns the first answer whose answerid equals the brand id and whose
     * hanswerid equals the product id. It returns null when none matches.
     */
    private fun findPostAnswerAnswerModel(
        brandId: String, productId: String, answers: List<PostAnswerAnswerModel>
    ): PostAnswerAnswerModel? {
        val listSize = answers.size
        for (i in 0 until listSize) {
            if ((brandId == answers.get(i).answerid) && (productId == answers.get(i).hanswerid)) {
                return answers.get(i)
            }
        }
        return null
    }

    /**
     * Builds the PostAnswerModel from the current chosen items. With no answers, only a question
     * whose skip is "1" goes on, and it is marked skipped. Otherwise a toast is shown and null is
     * returned.
     */
    override fun checkAndSubmitResponse(bSubmit: Boolean): PostAnswerModel? {
        var isSkiped = false
        val answers = getAnswers(questionModel)
        val postAnswerQuestionModel: PostAnswerModel?

        if (answers.size == 0) {
            // A null skip means the question cannot be skipped, so empty answers are rejected.
            if (questionModel.skip == null) {
                Toast.makeText(
                    questionActivity, this.resources
                        .getString(R.string.msg_must_answer_all_product_question),
                    Toast.LENGTH_SHORT
                ).show()
                return null
            } else if (questionModel.skip != null) {
                // Only "1" allows an empty answer. Any other value shows the same toast and
                // returns null.
                if (questionModel.skip == "1") {
                    isSkiped = true
                } else {
                    Toast.makeText(
                        questionActivity, this.resources
                            .getString(R.string.msg_must_answer_all_product_question),
                        Toast.LENGTH_SHORT
                    ).show()
                    return null
                }
            }
        }

        val inputType = questionModel.inputtype
        val imageOnly = "" + questionModel.imageonly
        val categoryId = questionModel.categoryid
        val typeFilter = questionModel.typeFilter
        val questionId = questionModel.questionId

        val endQuestion = "" + questionModel.endQuestion
        val type = questionModel.type
        // Pads single digits, so day 5 with Calendar.MONTH 2 gives "05/03/" followed by the
        // four-digit year.
        val day =
            (if ((calendar.get(Calendar.DATE)) < 10) "0" + calendar.get(Calendar.DATE) else calendar.get(
                Calendar.DATE
            ))
        // Calendar.MONTH counts from 0, hence the +1 before padding.
        val month = (if ((calendar.get(Calendar.MONTH) + 1) < 10) "0" + (calendar.get(Calendar.MONTH) + 1) else calendar.get(Calendar.MONTH) + 1)
        val year = calendar.get(Calendar.YEAR)


        // The question-level model carries the date, the question metadata, the answers and the
        // audio, note and photo fields held by the base class.
        val question = PostAnswerQuestionModel(
            "${day}/${month}/${year}", inputType, imageOnly,
            categoryId, typeFilter,
            questionId, endQuestion, answers, type,
            mQuestionModel.currentAudioName,
            noteModel,
            photoRegardless
        )

        // Sent as the string "1" or "0", not as a boolean.
        question.isSkiped = if (isSkiped) "1" else "0"
        val businesspanelistid =
            DataSingletonHelper.getInstance().currentTaskQuestionModel?.businesspanelistid ?: ""
        val lastquestion = questionModel.lastquestion
        // The user id and the store location come from shared preferences. A missing location
        // defaults to "0".
        val userId = AppHelper.sp.getString("userid", "")
        val totalQuestion = "" + questionModel.totalquestion
        val basicquestionfilter = DataSingletonHelper.getInstance().currentTaskQuestionModel.basicquestionfilter
        val surveyid = DataSingletonHelper.getInstance().currentTaskQuestionModel.surveyid
        val existingproductid = DataSingletonHelper.getInstance().currentTaskQuestionModel.existingproductid
        val questionAnswered = DataSingletonHelper.getInstance().currentTaskQuestionModel.questionAnswered
            ?: arrayOf<String>()

        val existingproduct = DataSingletonHelper.getInstance().currentTaskQuestionModel.existingproduct
        val parentsurveyid =
            DataSingletonHelper.getInstance().currentTaskQuestionModel.parentsurveyid
        val curStoreLocationId = AppHelper.sp.getString("curStoreLocationId", "0")
        val recordId = DataSingletonHelper.getInstance().recordId
        val rd_id = DataSingletonHelper.getInstance().rd_id

        postAnswerQuestionModel = PostAnswerModel(
            lastquestion, userId, totalQuestion, basicquestionfilter,
            question, surveyid, existingproductid, questionAnswered, businesspanelistid, existingproduct, parentsurveyid, curStoreLocationId, recordId, rd_id, questionActivity.repeatId, questionModel.index
        )

        // The contradiction check runs only for a real submission. The built model is returned
        // either way.
        if (bSubmit)
            getContradictionMessage(
                mQuestionModel,
                postAnswerQuestionModel
            )
        return postAnswerQuestionModel
    }

    /**
     * Compares the current entries with the DB record keyed by survey, question and repeatId. It
     * returns false when there is no record or both sides are empty. It returns true when the
     * counts differ or a current answer lacks an equal stored match.
     */
    override fun isAnswerChanged(): Boolean {
        if (mQuestionModel != null) {
            val db = AppHelper.dbHelper
            // getAnswers is called below for this comparison and prunes zero-count items from
            // chosenItems as a side effect.
            val useranswer =
                db.getQuestionAnswer(
                    mQuestionModel.surveyId,
                    mQuestionModel.questionId,
                    questionActivity.repeatId
                )
            if (useranswer != null) {
                val postAnswerQuestionModel = Gson().fromJson(
                    useranswer.useranswer, PostAnswerQuestionModel::class.java
                )

                val currentAnswerQuestion = getAnswers(mQuestionModel)
                // Compared only when at least one side has answers. A stored null list against
                // current answers counts as changed.
                if (currentAnswerQuestion.size > 0 || (postAnswerQuestionModel.answers != null && postAnswerQuestionModel.answers.size > 0)) {
                    if (postAnswerQuestionModel.answers == null) {
                        return true
                    } else {
                        if (currentAnswerQuestion.size == postAnswerQuestionModel.answers.size) {
                            for (currentAnswer in currentAnswerQuestion) {
                                var isSameDefaultCash = false
                                for (defaultAnswer in postAnswerQuestionModel.answers) {
                                    // Only the first matching product is compared
                                    if (AppUtils.isSameProduct(currentAnswer, defaultAnswer)) {
                                        // Equality means the same number and the same
                                        // price_custom. Other fields, number_box included, are not
                                        // compared.
                                        if (AppUtils.isSameStrValue(currentAnswer.number, defaultAnswer.number) &&
                                            AppUtils.isSameStrValue(
                                                currentAnswer.price_custom,
                                                defaultAnswer.price_custom
                                            )
                                        ) {
                                            isSameDefaultCash = true
                                        }
                                        break
                                    }
                                }
                                // Any current answer without an equal stored counterpart is
                                // reported as a change.
                                if (!isSameDefaultCash) {
                                    return true
                                }
                            }
                        } else {
                            return true
                        }
                    }
                }
            }
        }
        return false
    }

    /**
     * Produces one answer per chosen item with a positive unit or box count and drops the other
     * items from chosenItems. It also fills a blank price_gross from init_price, so calling it
     * changes the model.
     */
    private fun getAnswers(questionModel: QuestionModel): ArrayList<PostAnswerAnswerModel> {
        val answers = ArrayList<PostAnswerAnswerModel>()
        if (questionModel.chosenItems != null) {
            val chosenItemsSize = questionModel.chosenItems.size
            val removedIndices = ArrayList<Int>()
            for (i in 0 until chosenItemsSize) {
                // An item with unit 0.0 and unit_pkg 0.0 becomes no answer and is queued for
                // removal.
                if (questionModel.chosenItems[i].unit > 0 || questionModel.chosenItems[i].unit_pkg > 0) {
                    val ans = PostAnswerAnswerModel(
                        questionModel.chosenItems[i].brandid,
                        questionModel.chosenItems[i].id, "" + questionModel.chosenItems[i].unit,
                        "" + questionModel.chosenItems[i].unit_pkg
                    )
                    // price_gross falls back to init_price when it is null or empty, so the last
                    // fallback below has a value.
                    if (questionModel.chosenItems[i].price_gross == null || (questionModel.chosenItems[i].price_gross != null && questionModel.chosenItems[i].price_gross == "")) {
                        questionModel.chosenItems[i].price_gross =
                            questionModel.chosenItems[i].init_price
                    }

                    //Default case
                    var priceCustom =
                        when {
                            // Picks the price: a positive priceCustom comes first, then price_box
                            // when boxes are counted, then price_gross. priceCustom 0 with
                            // unit_pkg 2 and price_box "120000" gives "120000".
                            questionModel.chosenItems[i].priceCustom > 0 -> questionModel.chosenItems[i].priceCustom.toString()
                            questionModel.chosenItems[i].unit_pkg > 0 -> questionModel.chosenItems[i].price_box
                            else -> questionModel.chosenItems[i].price_gross
                        }

                    val defaultPrice =
                        AppUtils.convertStringToDouble(questionModel.chosenItems[i].init_price)
                    val currentPrice = AppUtils.convertStringToDouble(priceCustom)

                    // A price is sent only when dynamic_price is "1" and the numeric price differs
                    // from init_price. With init_price "10000" and priceCustom 12000.0, "12000.0"
                    // is sent. An equal price sends null.
                    if (questionModel.dynamic_price == "1" && currentPrice != defaultPrice)
                        ans.price_custom = priceCustom
                    else ans.price_custom = null

                    ans.number_box = "" + questionModel.chosenItems[i].unit_pkg
                    answers.add(ans)
                } else {
                    removedIndices.add(i)
                }
            }
            // Removes from the highest index down so earlier indices stay valid. Indices [1, 3]
            // remove 3 first, then 1.
            for (j in removedIndices.reversed()) questionModel.chosenItems.removeAt(j)
        }
        return answers
    }

    /**
     * Builds the same model as checkAndSubmitResponse and writes it as a local question record.
     * Any exception is swallowed, so a failed save leaves no trace.
     */
    override fun saveData() {
        try {
            val answers = getAnswers(questionModel)
            // With no positive entries nothing is written, so a record saved earlier is left as it
            // was.
            if (answers.size == 0) {
                return
            }

            val day =
                (if ((calendar.get(Calendar.DATE)) < 10) "0" + calendar.get(Calendar.DATE) else calendar.get(
                    Calendar.DATE
                ))
            val month = (if ((calendar.get(Calendar.MONTH) + 1) < 10) "0" + (calendar.get(Calendar.MONTH) + 1) else calendar.get(Calendar.MONTH) + 1)
            val year = calendar.get(Calendar.YEAR)


            val inputType = questionModel.inputtype;
            val imageOnly = "" + questionModel.imageonly;
            val categoryId = questionModel.categoryid; //tat ca la id category
            val typeFilter = questionModel.typeFilter;
            val questionId = questionModel.questionId;
            val endQuestion = "" + questionModel.endQuestion;
            val type = questionModel.type;
            // No skip flag is set here, unlike checkAndSubmitResponse.
            val question = PostAnswerQuestionModel(
                "${day}/${month}/${year}", inputType, imageOnly,
                categoryId, typeFilter,
                questionId, endQuestion, answers, type,
                mQuestionModel.currentAudioName,
                noteModel,
                photoRegardless
            )

            val businesspanelistid =
                DataSingletonHelper.getInstance().currentTaskQuestionModel?.businesspanelistid ?: ""

            val lastquestion = questionModel.lastquestion;
            val userId = AppHelper.sp.getString("userid", "");
            val totalQuestion = "" + questionModel.totalquestion;
            val basicquestionfilter =
                (DataSingletonHelper.getInstance().currentTaskQuestionModel.basicquestionfilter);

            val surveyid =
                (DataSingletonHelper.getInstance().currentTaskQuestionModel.surveyid);
            //existingproductid
            val existingproductid =
                (DataSingletonHelper.getInstance().currentTaskQuestionModel.existingproductid);
            val questionAnswered = DataSingletonHelper.getInstance().currentTaskQuestionModel.questionAnswered
                    ?: arrayOf<String>()
            //existingproduct
            val existingproduct =
                (DataSingletonHelper.getInstance().currentTaskQuestionModel.existingproduct);
            //parentsurveyid
            val parentsurveyid =
                (DataSingletonHelper.getInstance().currentTaskQuestionModel.parentsurveyid);

            val curStoreLocationId = AppHelper.sp.getString("curStoreLocationId", "0")

            val recordId = DataSingletonHelper.getInstance().recordId
            val rd_id = DataSingletonHelper.getInstance().rd_id

            val postAnswerQuestionModel =
                PostAnswerModel(
                    lastquestion, userId, totalQuestion, basicquestionfilter,
                    question, surveyid, existingproductid, (questionAnswered),
                    businesspanelistid, (existingproduct), parentsurveyid, curStoreLocationId, recordId, rd_id, questionActivity.repeatId, questionModel.index
                )

            val surveyDataModel = QuestionDataModel()
            surveyDataModel.pubdate = postAnswerQuestionModel.questions.pubdate
            surveyDataModel.surveyid = postAnswerQuestionModel.surveyid
            surveyDataModel.panelistid = postAnswerQuestionModel.panelistid
            surveyDataModel.questionid = postAnswerQuestionModel.questions.questionid
            surveyDataModel.repeat_id = postAnswerQuestionModel.repeatId
            surveyDataModel.real_task_id = postAnswerQuestionModel.businesspanelistid
            surveyDataModel.postAnswerModel = postAnswerQuestionModel
            // Stores only the questions part as JSON. initData parses exactly this back into a
            // PostAnswerQuestionModel.
            surveyDataModel.useranswer = Gson().toJson(postAnswerQuestionModel.questions)

            // A null or empty finalCheck is saved as "0", matching the key initData reads with.
            if (questionModel.finalCheck != null) {

                if (questionModel.finalCheck != "") {
                    surveyDataModel.finalcheck = questionModel.finalCheck
                } else {
                    surveyDataModel.finalcheck = "0"
                }

            } else {
                surveyDataModel.finalcheck = "0"
            }

            // Persists the record built above.
            AppHelper.dbHelper.createQuestionRecord(surveyDataModel)

        } catch (ex: Exception) {
        }
    }

    /**
     * Keeps chosenItems in step with row edits. An item with both counts at 0.0 is removed,
     * provided the list exists. A positive item replaces its earlier entry or is appended.
     */
    override fun onItemChange(item: SubCategoryChild) {
        if (item.unit == 0.0 && item.unit_pkg == 0.0) {
            if (questionModel.chosenItems != null) {
                deleteChooseById(item.id)
                return
            }
        }

        // When chosenItems was null, this call creates it and returns false. A zero item is then
        // not added, because of the positive-count check.
        val isUpdated = findAndUpdateChooseById(item)
        if (!isUpdated && (item.unit > 0 || item.unit_pkg > 0)) {
            questionModel.chosenItems.add(item)
        }
    }

    /**
     * Removes only the first item with a matching id.
     */
    private fun deleteChooseById(itemID: String) {
        val listSize = questionModel.chosenItems.size
        for (i in 0 until listSize) {
            if (questionModel.chosenItems[i].id == itemID) {
                questionModel.chosenItems.removeAt(i)
                return
            }
        }
    }

    /**
     * Creates chosenItems when null and returns false.
     */
    private fun findAndUpdateChooseById(item: SubCategoryChild): Boolean {
        if (questionModel.chosenItems == null) {
            questionModel.chosenItems = ArrayList()
            return false
        }

        val listSize = questionModel.chosenItems.size
        for (i in 0 until listSize) {
            if (questionModel.chosenItems[i].id == item.id) {
                questionModel.chosenItems.removeAt(i)
                // Removing and re-adding moves the updated item to the end of chosenItems, so the
                // list keeps its most recently edited item last.
                questionModel.chosenItems.add(item)
                return true
            }
        }
        return false
    }

    private fun updateAdapter(
        list: List<SubCategoryChild>,
        sort: SortOption? = SortOption.UNIT,
        ascending: Boolean? = false
    ) {
        // sortedWith returns a new sorted list. With the defaults, products are ordered by unit,
        // highest first.
        orderAdapter.updateData(list.sortedWith(getCompare(sort, ascending)))
    }

    private fun updateFilter() {
        // When name, catalogueId and subCatalogueId are all empty, the transformer is removed so
        // every row shows.
        if (((filter.name == null || filter.name!!.isEmpty())
                    && (filter.catalogueId == null || filter.catalogueId!!.isEmpty())
                    && (filter.subCatalogueId == null || filter.subCatalogueId!!.isEmpty()))
        ) {
            orderAdapter.addTransformer(null)
        } else {
            // A row passes when its name, after NFKC normalization, contains filter.name ignoring
            // case, and its categoryid equals catalogueId. "milk" matches "Fresh Milk 1L".
            // subCatalogueId only decides whether a transformer is installed.
            orderAdapter.addTransformer { data: ItemChangeAble ->
                if (data is SubCategoryChild) {
                    ((filter.name == null || filter.name!!.isEmpty()) || Normalizer.normalize(
                        data.name ?: "", Normalizer.Form.NFKC
                    ).contains(filter.name!!, true))
                            && ((filter.catalogueId == null || filter.catalogueId!!.isEmpty()) || filter.catalogueId == data.categoryid)
                } else false
            }
        }
    }

    /**
     * A null or unlisted option sorts by name. Ascending puts null keys first and descending puts
     * them last.
     */
    private fun getCompare(sort: SortOption?, ascending: Boolean?): Comparator<SubCategoryChild> {
        return if (ascending == true) {
            // The selector returns a String or a number depending on the option, compared through
            // compareValues.
            compareBy<SubCategoryChild> {
                when (sort) {
                    SortOption.CATALOGUE -> it.code
                    SortOption.PRICE -> it.price_unit
                    SortOption.NAME -> it.name
                    SortOption.UNIT -> it.unit
                    SortOption.DAYS -> it.days
                    else -> it.name
                }
            }
        } else {
            compareByDescending<SubCategoryChild> {
                when (sort) {
                    SortOption.CATALOGUE -> it.code
                    SortOption.PRICE -> it.price_unit
                    SortOption.NAME -> it.name
                    SortOption.UNIT -> it.unit
                    SortOption.DAYS -> it.days
                    else -> it.name
                }
            }
        }
    }

    /**
     * Hands the filter back to the activity so the next fragment instance's lazy filter starts
     * from the same choices.
     */
    override fun onStop() {
        questionActivity.filterOption = filter
        super.onStop()
    }

    /**
     * Refreshes the list for a sub-category position. Position 0 is the placeholder and k selects
     * subCategories[k - 1]. The second argument only gates the scroll.
     */
    fun spinnerSubCategoryItemSelectedChange(
        position: Int,
        subCategorySelectedPosition: Int
    ) {
        // For a real sub-category, the label and subCatalogueId are set, and the list shows
        // products whose brandid equals the sub-category id and whose categoryid equals its
        // categoryId.
        if (position > 0) {
            val selectedIndex = position - 1
            if (rootView.findViewById<TextView?>(R.id.tv_sub_category) != null
                && subCategories.get(selectedIndex).name != null
            ) {
                rootView.findViewById<TextView>(R.id.tv_sub_category).text =
                    subCategories.get(selectedIndex).name
                filter.subCatalogueId = subCategories.get(selectedIndex).id
            }

            //Update data search
            val subCategoryChild = subCategories.get(selectedIndex)
            // Products outside the chosen corporate brand are skipped first, but only when the
            // brand filter is enabled for this question.
            val listFiler = mutableListOf<SubCategoryChild>()
            questionModel.listProducts.forEach { item ->
                //Validate cBrand
                if (YesNoQuestionTabListProductFragment.isEnableCBrand(mQuestionModel)
                    && !YesNoQuestionHelper.isProductInCBrand(filter, item)
                ) return@forEach

                // Both ids must match. With sub-category id "B7" and categoryId "C2", only
                // products with brandid "B7" in category "C2" remain.
                if (item.brandid == subCategoryChild.id
                    && item.categoryid == subCategoryChild.categoryId
                ) {
                    listFiler.add(item)
                }
            }

            // Sorted by unit, highest first, as in every updateAdapter call here.
            updateAdapter(listFiler)
            // Scrolls only when a category was restored at setup.
            if (subCategorySelectedPosition > 0) scrollToDetail(listFiler.size)
        } else {
            //Reset sub category
            filter.subCatalogueId = null
            if (rootView.findViewById<TextView?>(R.id.tv_sub_category) != null)
                rootView.findViewById<TextView>(R.id.tv_sub_category).setText(R.string.collection)

            // Taken from the first child of the current category, so a category without children
            // gives an empty list.
            var categoryId: String? = null

            val listFilter = mutableListOf<SubCategoryChild>()
            // With the category on its placeholder, all products are shown, narrowed only by the
            // corporate-brand filter.
            if (rootView.findViewById<CustomSpinner?>(R.id.sp_category) != null
                && rootView.findViewById<CustomSpinner>(R.id.sp_category).selectedItemPosition == 0
            ) {
                // filterSubCategoryChildByCBrand applies the brand choice stored in filter to
                // searchList.
                updateAdapter(
                    YesNoQuestionHelper.filterSubCategoryChildByCBrand(
                        filter, searchList
                    )
                )

                if (subCategorySelectedPosition > 0) scrollToDetail(searchList.size)
            } else {
                // Otherwise the whole selected category is shown, narrowed by brand when the brand
                // filter is enabled.
                if (subCategories.size > 0) {
                    categoryId = subCategories.get(0).categoryId

                    questionModel.listProducts.forEach {
                        //Validate cBrand
                        if (it.categoryid == categoryId && (!YesNoQuestionTabListProductFragment.isEnableCBrand(
                                mQuestionModel
                            ) || YesNoQuestionHelper.isProductInCBrand(filter, it))
                        ) {
                            listFilter.add(it)
                        }
                    }
                }
                updateAdapter(listFilter)

                if (subCategorySelectedPosition > 0) scrollToDetail(listFilter.size)
            }
        }
    }

    /**
     * Shows or hides the corporate-brand spinner row.
     */
    fun enableEBrandFilter(enable: Boolean) {
        //Tinh nang loc theo CBRAND
        requireView().findViewById<FrameLayout>(R.id.rl_cbrand)?.visibility =
            (if (enable) View.VISIBLE else View.GONE)
    }
}
