/*
 * Renders a list of survey questions in a RecyclerView, with each row hosting a question fragment.
 * getItemViewType turns a QuestionModel's type, inputtype, show, delivery_type, list_in_product
 * and setting into a view type code, and it rewrites some combined type codes on the model itself.
 * onCreateViewHolder inflates the row layout for that code. onBindViewHolder gives the row's
 * FrameLayout a fresh view id and commits a replace transaction that puts a new fragment there.
 * The fragments list and the positionFragments map are kept in step by onBindViewHolder and read
 * by getListPostAnswerModel, onActivityResult and saveData, so only rows that have been bound can
 * give answers or save data.
 */
package com.torraro.retail.fragment.question.multiplequestion.adapters

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.torraro.retail.R
import com.torraro.retail.activities.SurveyQuestionActivity
import com.torraro.retail.fragment.question.base.BaseQuestionFragment
import com.torraro.retail.fragment.question.multiplequestion.fragments.AddTagMultipleFragment
import com.torraro.retail.fragment.question.multiplequestion.fragments.AudioRecordMultipleQuestionFragment
import com.torraro.retail.fragment.question.multiplequestion.fragments.ClickMapMultipleFragment
import com.torraro.retail.fragment.question.multiplequestion.fragments.ClickMapTextMultipleFragment
import com.torraro.retail.fragment.question.multiplequestion.fragments.DescriptionMultipleQuestionFragment
import com.torraro.retail.fragment.question.multiplequestion.fragments.FreeTextMultipleMultipleQuestionFragment
import com.torraro.retail.fragment.question.multiplequestion.fragments.FreeTextMultipleQuestionFragment
import com.torraro.retail.fragment.question.multiplequestion.fragments.ImageChoiceMultipleQuestionFragment
import com.torraro.retail.fragment.question.multiplequestion.fragments.MatrixMultiImageChoiceMultipleQuestionFragment
import com.torraro.retail.fragment.question.multiplequestion.fragments.MatrixMultipleChoiceMultipleQuestionFragment
import com.torraro.retail.fragment.question.multiplequestion.fragments.MatrixSingleChoiceMultipleQuestionFragment
import com.torraro.retail.fragment.question.multiplequestion.fragments.MatrixSingleImageChoiceMultipleQuestionFragment
import com.torraro.retail.fragment.question.multiplequestion.fragments.MultiChoiceMultipleQuestionFragment
import com.torraro.retail.fragment.question.multiplequestion.fragments.NumberInputMultipleQuestionFragment
import com.torraro.retail.fragment.question.multiplequestion.fragments.POMultiplePriceMultipleFragment
import com.torraro.retail.fragment.question.multiplequestion.fragments.POSellThroughMultipleFragment
import com.torraro.retail.fragment.question.multiplequestion.fragments.RankingMultipleQuestionFragment
import com.torraro.retail.fragment.question.multiplequestion.fragments.SaleOutMultipleFragment
import com.torraro.retail.fragment.question.multiplequestion.fragments.ScaleMultipleQuestionFragment
import com.torraro.retail.fragment.question.multiplequestion.fragments.SingleChoiceMultipleQuestionFragment
import com.torraro.retail.fragment.question.multiplequestion.fragments.SliderMultipleQuestion
import com.torraro.retail.fragment.question.multiplequestion.fragments.StoreActivationMultipleFragment
import com.torraro.retail.fragment.question.multiplequestion.fragments.YesNoOneByeOneMultipleFragment
import com.torraro.retail.fragment.question.multiplequestion.fragments.YesNoQuestionTabListProductMultipleFragment
import com.torraro.retail.fragment.question.multiplequestion.fragments.YesNoQuestionTabMultipleFragment
import com.torraro.retail.fragment.question.multiplequestion.viewholder.AddTagsQuestionHolder
import com.torraro.retail.fragment.question.multiplequestion.viewholder.AudioMultipleHolder
import com.torraro.retail.fragment.question.multiplequestion.viewholder.ClickMapQuestionHolder
import com.torraro.retail.fragment.question.multiplequestion.viewholder.DescriptionMultipleHolder
import com.torraro.retail.fragment.question.multiplequestion.viewholder.FreeTextMultipleHolder
import com.torraro.retail.fragment.question.multiplequestion.viewholder.FreeTextMultipleMultipleHolder
import com.torraro.retail.fragment.question.multiplequestion.viewholder.ImageMultipleChoiceMultipleHolder
import com.torraro.retail.fragment.question.multiplequestion.viewholder.ImageSingleChoiceMultipleHolder
import com.torraro.retail.fragment.question.multiplequestion.viewholder.MatrixMultipleChoiceMultipleHolder
import com.torraro.retail.fragment.question.multiplequestion.viewholder.MatrixMultipleImageChoiceMultipleHolder
import com.torraro.retail.fragment.question.multiplequestion.viewholder.MatrixSingleChoiceMultipleHolder
import com.torraro.retail.fragment.question.multiplequestion.viewholder.MatrixSingleImageChoiceMultipleHolder
import com.torraro.retail.fragment.question.multiplequestion.viewholder.MultipleChoiceMultipleHolder
import com.torraro.retail.fragment.question.multiplequestion.viewholder.NumberInputMultipleHolder
import com.torraro.retail.fragment.question.multiplequestion.viewholder.POMultiplePriceHolder
import com.torraro.retail.fragment.question.multiplequestion.viewholder.POSellThroughHolder
import com.torraro.retail.fragment.question.multiplequestion.viewholder.RankingMultipleHolder
import com.torraro.retail.fragment.question.multiplequestion.viewholder.RatingStarMultipleHolder
import com.torraro.retail.fragment.question.multiplequestion.viewholder.SaleOutHolder
import com.torraro.retail.fragment.question.multiplequestion.viewholder.SingleChoicesMultipleHolder
import com.torraro.retail.fragment.question.multiplequestion.viewholder.SliderQuestionHolder
import com.torraro.retail.fragment.question.multiplequestion.viewholder.StoreActivationMultipleHolder
import com.torraro.retail.fragment.question.multiplequestion.viewholder.YesNoQuestionOneByOneHolder
import com.torraro.retail.fragment.question.multiplequestion.viewholder.YesNoQuestionTabHolder
import com.torraro.retail.fragment.question.multiplequestion.viewholder.YesNoQuestionTabListProductHolder
import com.torraro.retail.interfaces.MultipleQuestionCallback
import com.torraro.retail.models.PostAnswerModel
import com.torraro.retail.models.QuestionModel
import com.torraro.retail.utils.KotlinHelper
import com.torraro.retail.utils.SurveyHelper

/**
 * Hosts each question as a fragment placed inside its row's container through fragmentManager.
 * Every element of sources must be a QuestionModel. scrollTo receives the adapter position of the
 * question's row.
 */
class MultipleQuestionAdapter(private val sources: List<*>, private var fragmentManager: FragmentManager,
                              private var multipleQuestionCallback: MultipleQuestionCallback,
                              private var isSingleQuestionPerPage: Boolean , private val rootScrollView: NestedScrollView?,
                              private var scrollTo : (Int) -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * One fragment is added per bind, taking the place of the entry from that row's earlier bind,
     * and an entry's index is the order of its row's first bind rather than its adapter position.
     */
    private var fragments = ArrayList<BaseQuestionFragment>()

    /**
     * Maps an adapter position to the fragment from that row's latest bind. onBindViewHolder
     * removes a row's old entry before binding and stores the new one afterwards, so each value
     * here is also an element of fragments. positionOf searches this map from fragment to position
     * so that scrollTo can be told which row gave no answer.
     */
    private val positionFragments = HashMap<Int, BaseQuestionFragment>()

    /**
     * View type codes for rows whose holder depends on more than the question's type number.
     * getItemViewType returns a raw type number unchanged in its else branch. These values must
     * therefore differ from any raw type that reaches that branch, or onCreateViewHolder would
     * pick these holders for such a type.
     */
    companion object {
        // Selects SaleOutHolder. It is returned for types 16, 19, 20 and 21 when show is neither
        // "4" nor "5" and delivery_type is not 1.
        private const val softKeyboard = 1000
        // Selects POMultiplePriceHolder for types 16, 19, 20 and 21 that pass the
        // show/delivery_type test and whose model reports isMultiplePrice().
        private const val storeAssessment = 1001
        // Selects POSellThroughHolder for types 16, 19, 20 and 21 that pass the show/delivery_type
        // test but whose model does not report isMultiplePrice().
        private const val facing = 1002
        // Selects YesNoQuestionTabHolder. getItemViewType returns it as the literal 1004 for type
        // 30 when KotlinHelper.isListInProduct is false.
        private const val yesNoTab = 1004
        // Selects YesNoQuestionTabListProductHolder. It is returned as the literal 1003 for a type
        // 30 product list whose item SurveyHelper does not report as added by the user.
        private const val yesNoListProduct = 1003
        // Selects YesNoQuestionOneByOneHolder. It is returned as the literal 1006 for a type 30
        // product list with a user-added item, and it shares the list products layout with
        // yesNoListProduct.
        private const val yesNoOneByOne = 1006
        // Selects ClickMapQuestionHolder for free text with inputtype "67". The bind then picks
        // one of two click map fragments by the model's setting.
        private const val clickMap = 1005
    }

    /**
     * May be called more than once for a row. Because the first when writes to data.type, a later
     * call for the same row finds "2" or "1", which that when leaves alone, and so it returns the
     * same view type. The rewritten type also stays on the model that the fragment receives in
     * onBindViewHolder.
     */
    override fun getItemViewType(position: Int): Int {
        // The cast throws ClassCastException for any element that is not a QuestionModel, and so
        // does the same cast in onBindViewHolder.
        val data = sources[position] as QuestionModel
        // Combined question types are rendered as single choice ("2") or free text ("1")
        when (data.type.toIntOrNull()) {
            // Example: type "1104" becomes "2" here, then yields view type 2 and a
            // SingleChoicesMultipleHolder. Type "1106" becomes "1" and takes the free text branch
            // below, where its inputtype still decides the holder. Each condition calls
            // Integer.parseInt on a constant, which is just that int. Types outside these thirteen
            // codes, and types that do not parse, are left unchanged.
            Integer.parseInt("1100") -> data.type = "2"
            Integer.parseInt("1104") -> data.type = "2"
            Integer.parseInt("1102") -> data.type = "2"
            Integer.parseInt("1103") -> data.type = "2"
            Integer.parseInt("1105") -> data.type = "2"
            Integer.parseInt("1109") -> data.type = "2"
            Integer.parseInt("1110") -> data.type = "2"
            Integer.parseInt("1111") -> data.type = "2"
            Integer.parseInt("1112") -> data.type = "2"
            Integer.parseInt("1101") -> data.type = "1"
            Integer.parseInt("1106") -> data.type = "1"
            Integer.parseInt("1107") -> data.type = "1"
            Integer.parseInt("1108") -> data.type = "1"
        }

        // A type that does not parse as an int becomes 0. Zero matches no branch below and is
        // returned as is, and onCreateViewHolder has no case for 0, so such a row falls back to a
        // free text holder and fragment.
        val type = data.type.toIntOrNull() ?: 0

        when (type) {
            // Free text is split by inputtype in a fixed order: "67" is checked first and gives
            // clickMap, then SurveyQuestionActivity.isFreeTextMultiple gives 101, then "100" gives
            // 100, and anything else stays 1. Example: inputtype "100" with isFreeTextMultiple
            // false yields 100 and a NumberInputMultipleHolder. If isFreeTextMultiple returned
            // true for it, 101 would be chosen instead.
            Integer.parseInt("1") -> {      // Free text
                return if (data.inputtype == "67") {
                    clickMap
                } else {
                    if (SurveyQuestionActivity.isFreeTextMultiple(data.inputtype)) {
                        Integer.parseInt("101")
                    } else {
                        if (data.inputtype != "100") Integer.parseInt("1") else Integer.parseInt("100") // Number input
                    }
                }
            }
            // Types 16, 19, 20 and 21 share one decision. Show "4" or "5", or delivery_type 1,
            // leads to one of the two PO holders, chosen by isMultiplePrice(). Every other case
            // returns softKeyboard. Example: type "19" with show "1" and delivery_type 0 gives
            // softKeyboard and a SaleOutHolder.
            Integer.parseInt("16"), Integer.parseInt("19"), Integer.parseInt("20"), Integer.parseInt("21") -> {
                if (data.show == "4" || data.show == "5" || data.delivery_type == 1) {
                    if (data.isMultiplePrice()) {
                        return storeAssessment
                    } else {
                        return facing
                    }
                } else {
                    return softKeyboard
                }
            }

            // Type 30 chooses among the three yes/no codes. The literals 1006, 1003 and 1004 equal
            // yesNoOneByOne, yesNoListProduct and yesNoTab, so changing one of those constants
            // without changing the matching literal here would break the match in
            // onCreateViewHolder. The user-added check is only consulted when list_in_product is a
            // product list.
            Integer.parseInt("30") -> {
                if (KotlinHelper.isListInProduct(data.list_in_product)) {
                    if (SurveyHelper.isItemAddedByUser(data.setting)){
                        return Integer.parseInt("1006")
                    } else {
                        return Integer.parseInt("1003")
                    }

                } else {
                    return Integer.parseInt("1004")
                }
            }
            else -> return type
        }
    }

    // Create ViewHolder
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Choose the right ViewHolder class
        if (viewType == Integer.parseInt("2")) {
            // View type 2 comes from raw type "2" and from the nine combined codes rewritten to
            // "2". Each branch inflates with attachToRoot false, because RecyclerView attaches the
            // row itself.
            val v = LayoutInflater.from(parent.context).inflate(R.layout.single_choices_multiple_item_render, parent, false)
            return SingleChoicesMultipleHolder(v)
        } else if (viewType == Integer.parseInt("1")) {
            // View type 1 covers free text whose inputtype is not "67" or "100" and is not
            // accepted by isFreeTextMultiple, including the four combined codes rewritten to "1"
            // that have such an inputtype.
            val v = LayoutInflater.from(parent.context).inflate(R.layout.free_text_multiple_item_render, parent, false)
            return FreeTextMultipleHolder(v)
        } else if (viewType == Integer.parseInt("40")) {
            val v = LayoutInflater.from(parent.context).inflate(R.layout.audio_multiple_item_render, parent, false)
            return AudioMultipleHolder(v)
        } else if (viewType == Integer.parseInt("100")) {
            // Reached from free text with inputtype "100", and also from a raw type 100, which
            // getItemViewType returns unchanged.
            val v = LayoutInflater.from(parent.context).inflate(R.layout.number_input_multiple_item_render, parent, false)
            return NumberInputMultipleHolder(v)
        } else if (viewType == Integer.parseInt("101")) { // free text multiple multiple
            // Reached from free text whose inputtype is not "67" and is accepted by
            // SurveyQuestionActivity.isFreeTextMultiple, and also from a raw type 101.
            val v = LayoutInflater.from(parent.context).inflate(R.layout.free_text_multiple_multiple_item_render, parent, false)
            return FreeTextMultipleMultipleHolder(v)
        } else if (viewType == Integer.parseInt("5")) { // matrix multiple choice
            val v = LayoutInflater.from(parent.context).inflate(R.layout.matrix_multiple_choice_multiple_item_render, parent, false)
            return MatrixMultipleChoiceMultipleHolder(v)
        } else if (viewType == Integer.parseInt("4")) { // matrix single choice
            val v = LayoutInflater.from(parent.context).inflate(R.layout.matrix_single_choice_multiple_item_render, parent, false)
            return MatrixSingleChoiceMultipleHolder(v)
        } else if (viewType == Integer.parseInt("28")) { // matrix single image choice
            val v = LayoutInflater.from(parent.context).inflate(R.layout.matrix_single_choice_image_multiple_item_render, parent, false)
            return MatrixSingleImageChoiceMultipleHolder(v)
        } else if (viewType == Integer.parseInt("29")) { // matrix multiple image choice
            val v = LayoutInflater.from(parent.context).inflate(R.layout.matrix_multiple_choice_image_multiple_item_render, parent, false)
            return MatrixMultipleImageChoiceMultipleHolder(v)
        } else if (viewType == Integer.parseInt("3")) {
            val v = LayoutInflater.from(parent.context).inflate(R.layout.multiple_choices_multiple_item_render, parent, false)
            return MultipleChoiceMultipleHolder(v)
        } else if (viewType == Integer.parseInt("6")) {
            val v = LayoutInflater.from(parent.context).inflate(R.layout.ranking_multiple_item_render, parent, false)
            return RankingMultipleHolder(v)
        } else if (viewType == Integer.parseInt("7")) {
            val v = LayoutInflater.from(parent.context).inflate(R.layout.rating_star_multiple_item_render, parent, false)
            return RatingStarMultipleHolder(v)
        } else if (viewType == Integer.parseInt("18")) {
            val v = LayoutInflater.from(parent.context).inflate(R.layout.store_activation_multiple_item_render, parent, false)
            return StoreActivationMultipleHolder(v)
        } else if (viewType == Integer.parseInt("8")) {
            // Both image holders are bound to the same fragment class,
            // ImageChoiceMultipleQuestionFragment. It gets setSingleChoice(true) for this holder
            // and false for type 9.
            val v = LayoutInflater.from(parent.context).inflate(R.layout.image_single_choice_multiple_item_render, parent, false)
            return ImageSingleChoiceMultipleHolder(v)
        } else if (viewType == Integer.parseInt("9")) {
            val v = LayoutInflater.from(parent.context).inflate(R.layout.image_multiple_choice_multiple_item_render, parent, false)
            return ImageMultipleChoiceMultipleHolder(v)
        } else if (viewType == Integer.parseInt("31")) {
            val v = LayoutInflater.from(parent.context).inflate(R.layout.description_multiple_item_render, parent, false)
            return DescriptionMultipleHolder(v)
        } else if (viewType == softKeyboard) {
            // softKeyboard leads to the sale out layout and holder; the name is only the
            // constant's label for this view type.
            val v = LayoutInflater.from(parent.context).inflate(R.layout.sale_out_multiple_item_render, parent, false)
            return SaleOutHolder(v)
        } else if (viewType == storeAssessment) {
            val v = LayoutInflater.from(parent.context).inflate(R.layout.po_multiple_price_multiple_item_render, parent, false)
            return POMultiplePriceHolder(v)
        } else if (viewType == facing) {
            val v = LayoutInflater.from(parent.context).inflate(R.layout.po_sell_through_multiple_item_render, parent, false)
            return POSellThroughHolder(v)
        } else if (viewType == yesNoTab) {
            val v = LayoutInflater.from(parent.context).inflate(R.layout.yes_no_question_multiple_item_render, parent, false)
            return YesNoQuestionTabHolder(v)
        } else if (viewType == yesNoListProduct) {
            val v = LayoutInflater.from(parent.context).inflate(R.layout.list_products_multiple_item_render, parent, false)
            return YesNoQuestionTabListProductHolder(v)
        } else if (viewType == yesNoOneByOne) {
            // Uses the same layout as yesNoListProduct, so only the holder class differs.
            // onBindViewHolder uses that class to pick YesNoOneByeOneMultipleFragment.
            val v = LayoutInflater.from(parent.context).inflate(R.layout.list_products_multiple_item_render, parent, false)
            return YesNoQuestionOneByOneHolder(v)
        } else if (viewType == clickMap) {
            val v = LayoutInflater.from(parent.context).inflate(R.layout.click_map_multiple_item_render, parent, false)
            return ClickMapQuestionHolder(v)
        } else if (viewType == Integer.parseInt("10004")) { // add tags
            val v = LayoutInflater.from(parent.context).inflate(R.layout.add_tags_multiple_item_render, parent, false)
            return AddTagsQuestionHolder(v)
        } else if (viewType == Integer.parseInt("10005")) { // slider
            val v = LayoutInflater.from(parent.context).inflate(R.layout.slider_multiple_item_render, parent, false)
            return SliderQuestionHolder(v)
        }
        // Fallback for any code without a branch, including 0 from a non-numeric type and raw
        // types with no case above. Such a row is shown and bound as free text.
        val v = LayoutInflater.from(parent.context).inflate(R.layout.free_text_multiple_item_render, parent, false)
        return FreeTextMultipleHolder(v)
    }

    // Count of Questions
    override fun getItemCount(): Int {
        // One row per element of sources, with no filtering, so row positions equal indexes into
        // sources.
        return sources.size
    }

    // Bind ViewHolder
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Every bind builds a new fragment, even when a holder is reused for the same position.
        // The steps before and after the holder branches keep fragments and positionFragments at
        // one entry per bound row.
        val questionModel = sources[position] as QuestionModel
        // A row bound again puts its new fragment in the place of the one from its earlier bind.
        val earlierIndex = positionFragments.remove(position)?.let { fragments.indexOf(it) } ?: -1
        // Compared with the list size after the branches, to learn whether a branch added a
        // fragment on this bind.
        val boundBefore = fragments.size
        if (holder is SingleChoicesMultipleHolder) {
            // A new id on every bind gives each replace transaction its own container. Once this
            // id is set, the layout id no longer finds the FrameLayout, which is why containerOf
            // keeps the container in a tag.
            val viewId = View.generateViewId()
            containerOf(holder, R.id.fl_single_choice_container).id = viewId
            val fragment = SingleChoiceMultipleQuestionFragment()
            fragment.setmQuestionModel(questionModel)
            // Only the row at position 0 gets the close button, as decided in enableCloseButton.
            enableCloseButton(position, fragment)
            // commit() only schedules the transaction, so the fragment is attached later.
            // setmQuestionModel and enableCloseButton are therefore called on the fragment before
            // it is attached.
            fragmentManager.beginTransaction().replace(viewId, fragment).commit()
            // Appended at the end for now. The block after the branches moves it into the slot
            // held by the row's earlier fragment, if there was one.
            fragments.add(fragment)
        } else if (holder is MultipleChoiceMultipleHolder) {
            val viewId = View.generateViewId()
            containerOf(holder, R.id.fl_multiple_choice_container).id = viewId
            val fragment = MultiChoiceMultipleQuestionFragment()
            fragment.setmQuestionModel(questionModel)
            enableCloseButton(position, fragment)
            fragmentManager.beginTransaction().replace(viewId, fragment).commit()
            fragments.add(fragment)
        } else if (holder is AudioMultipleHolder) {
            val viewId = View.generateViewId()
            containerOf(holder, R.id.fl_audio_container).id = viewId
            val fragment = AudioRecordMultipleQuestionFragment()
            fragment.setmQuestionModel(questionModel)
            enableCloseButton(position, fragment)
            fragmentManager.beginTransaction().replace(viewId, fragment).commit()
            fragments.add(fragment)
        } else if (holder is NumberInputMultipleHolder) {
            val viewId = View.generateViewId()
            containerOf(holder, R.id.fl_number_input_container).id = viewId
            val fragment = NumberInputMultipleQuestionFragment()
            fragment.setmQuestionModel(questionModel)
            enableCloseButton(position, fragment)
            fragmentManager.beginTransaction().replace(viewId, fragment).commit()
            fragments.add(fragment)
        } else if (holder is FreeTextMultipleMultipleHolder) { // free text multiple multiple
            val viewId = View.generateViewId()
            containerOf(holder, R.id.fl_free_text_multiple_container).id = viewId
            val fragment = FreeTextMultipleMultipleQuestionFragment()
            fragment.setmQuestionModel(questionModel)
            enableCloseButton(position, fragment)
            fragmentManager.beginTransaction().replace(viewId, fragment).commit()
            fragments.add(fragment)
        } else if (holder is MatrixSingleImageChoiceMultipleHolder) { // matrix single choice image
            val viewId = View.generateViewId()
            containerOf(holder, R.id.fl_matrix_single_image_choice_container).id = viewId
            val fragment = MatrixSingleImageChoiceMultipleQuestionFragment()
            fragment.setmQuestionModel(questionModel)
            enableCloseButton(position, fragment)
            fragmentManager.beginTransaction().replace(viewId, fragment).commit()
            fragments.add(fragment)
        } else if (holder is MatrixMultipleImageChoiceMultipleHolder) { // matrix multiple image choice
            val viewId = View.generateViewId()
            containerOf(holder, R.id.fl_matrix_multiple_image_choice_container).id = viewId
            val fragment = MatrixMultiImageChoiceMultipleQuestionFragment()
            fragment.setmQuestionModel(questionModel)
            enableCloseButton(position, fragment)
            fragmentManager.beginTransaction().replace(viewId, fragment).commit()
            fragments.add(fragment)
        } else if (holder is RankingMultipleHolder) { // ranking
            val viewId = View.generateViewId()
            containerOf(holder, R.id.fl_ranking_container).id = viewId
            val fragment = RankingMultipleQuestionFragment()
            fragment.setmQuestionModel(questionModel)
            enableCloseButton(position, fragment)
            fragmentManager.beginTransaction().replace(viewId, fragment).commit()
            fragments.add(fragment)
        } else if (holder is StoreActivationMultipleHolder) {
            val viewId = View.generateViewId()
            containerOf(holder, R.id.fl_store_activation_container).id = viewId
            val fragment = StoreActivationMultipleFragment()
            fragment.setmQuestionModel(questionModel)
            enableCloseButton(position, fragment)
            // Store activation is the only fragment here that is given isSingleQuestionPerPage.
            fragment.setSingleQuestionPerPage(isSingleQuestionPerPage)
            fragmentManager.beginTransaction().replace(viewId, fragment).commit()
            fragments.add(fragment)

        } else if (holder is ImageSingleChoiceMultipleHolder) { // image single choice
            val viewId = View.generateViewId()
            containerOf(holder, R.id.fl_image_single_choice_container).id = viewId
            val fragment = ImageChoiceMultipleQuestionFragment()
            // The single/multiple choice mode is set before the model, and
            // ImageMultipleChoiceMultipleHolder uses the same class with false.
            fragment.setSingleChoice(true)
            fragment.setmQuestionModel(questionModel)
            enableCloseButton(position, fragment)
            fragmentManager.beginTransaction().replace(viewId, fragment).commit()
            fragments.add(fragment)
        } else if (holder is ImageMultipleChoiceMultipleHolder) { // image multiple choice
            val viewId = View.generateViewId()
            containerOf(holder, R.id.fl_image_multiple_choice_container).id = viewId
            val fragment = ImageChoiceMultipleQuestionFragment()
            fragment.setSingleChoice(false)
            fragment.setmQuestionModel(questionModel)
            enableCloseButton(position, fragment)
            fragmentManager.beginTransaction().replace(viewId, fragment).commit()
            fragments.add(fragment)
        } else if (holder is DescriptionMultipleHolder) { //description
            val viewId = View.generateViewId()
            containerOf(holder, R.id.fl_description_container).id = viewId
            val fragment = DescriptionMultipleQuestionFragment()
            fragment.setmQuestionModel(questionModel)
            enableCloseButton(position, fragment)
            fragmentManager.beginTransaction().replace(viewId, fragment).commit()
            fragments.add(fragment)
        } else if (holder is RatingStarMultipleHolder) { // rating star
            val viewId = View.generateViewId()
            containerOf(holder, R.id.fl_rating_star_container).id = viewId
            val fragment = ScaleMultipleQuestionFragment()
            fragment.setmQuestionModel(questionModel)
            enableCloseButton(position, fragment)
            fragmentManager.beginTransaction().replace(viewId, fragment).commit()
            fragments.add(fragment)
        } else if (holder is FreeTextMultipleHolder) {  // freetext
            val viewId = View.generateViewId()
            containerOf(holder, R.id.fl_free_text_container).id = viewId

            // Free text fragments are also the only ones that onActivityResult forwards results
            // to.
            val fragment = FreeTextMultipleQuestionFragment()
            fragment.setmQuestionModel(questionModel)
            enableCloseButton(position, fragment)
            fragmentManager.beginTransaction().replace(viewId, fragment).commit()
            fragments.add(fragment)
        } else if (holder is MatrixSingleChoiceMultipleHolder) {  // matrix single choice
            val viewId = View.generateViewId()
            containerOf(holder, R.id.fl_matrix_single_choice_container).id = viewId
            val fragment = MatrixSingleChoiceMultipleQuestionFragment()
            fragment.setmQuestionModel(questionModel)
            enableCloseButton(position, fragment)
            fragmentManager.beginTransaction().replace(viewId, fragment).commit()
            fragments.add(fragment)
        } else if (holder is MatrixMultipleChoiceMultipleHolder) {  // matrix multiple choice
            val viewId = View.generateViewId()
            containerOf(holder, R.id.fl_matrix_multiple_choice_container).id = viewId
            val fragment = MatrixMultipleChoiceMultipleQuestionFragment()
            fragment.setmQuestionModel(questionModel)
            enableCloseButton(position, fragment)
            fragmentManager.beginTransaction().replace(viewId, fragment).commit()
            fragments.add(fragment)
        } else if (holder is SaleOutHolder) {  // sale out
            val viewId = View.generateViewId()
            containerOf(holder, R.id.fl_sale_out_container).id = viewId
            val fragment = SaleOutMultipleFragment()
            fragment.setmQuestionModel(questionModel)
            enableCloseButton(position, fragment)
            fragmentManager.beginTransaction().replace(viewId, fragment).commit()
            fragments.add(fragment)
        } else if (holder is POMultiplePriceHolder) { // po multiple price
            val viewId = View.generateViewId()
            containerOf(holder, R.id.fl_po_multiple_price_container).id = viewId
            val fragment = POMultiplePriceMultipleFragment()
            fragment.setmQuestionModel(questionModel)
            enableCloseButton(position, fragment)
            // The PO and yes/no fragments are the only ones given multipleQuestionCallback; the
            // other fragment types bound here are not given it.
            fragment.multipleQuestionCallback = multipleQuestionCallback
            fragmentManager.beginTransaction().replace(viewId, fragment).commit()
            fragments.add(fragment)

        } else if (holder is POSellThroughHolder) {
            val viewId = View.generateViewId()
            containerOf(holder, R.id.fl_po_sell_through_container).id = viewId
            val fragment = POSellThroughMultipleFragment()
            fragment.setmQuestionModel(questionModel)
            enableCloseButton(position, fragment)
            fragment.multipleQuestionCallback = multipleQuestionCallback
            fragmentManager.beginTransaction().replace(viewId, fragment).commit()
            fragments.add(fragment)

        } else if (holder is YesNoQuestionTabHolder) {
            val viewId = View.generateViewId()
            containerOf(holder, R.id.fl_yes_no_tab_container).id = viewId
            val fragment = YesNoQuestionTabMultipleFragment()
            fragment.setmQuestionModel(questionModel)
            enableCloseButton(position, fragment)
            fragment.multipleQuestionCallback = multipleQuestionCallback
            fragmentManager.beginTransaction().replace(viewId, fragment).commit()
            fragments.add(fragment)
        } else if (holder is YesNoQuestionTabListProductHolder) {
            val viewId = View.generateViewId()
            containerOf(holder, R.id.fl_yes_no_list_product_container).id = viewId
            val fragment = YesNoQuestionTabListProductMultipleFragment()
            fragment.setmQuestionModel(questionModel)
            enableCloseButton(position, fragment)
            fragment.multipleQuestionCallback = multipleQuestionCallback
            fragmentManager.beginTransaction().replace(viewId, fragment).commit()
            fragments.add(fragment)
        } else if (holder is YesNoQuestionOneByOneHolder) {
            val viewId = View.generateViewId()
            // Uses the same container id as the list product row, because both holders are
            // inflated from list_products_multiple_item_render.
            containerOf(holder, R.id.fl_yes_no_list_product_container).id = viewId
            val fragment = YesNoOneByeOneMultipleFragment()
            fragment.setmQuestionModel(questionModel)
            enableCloseButton(position, fragment)
            fragment.multipleQuestionCallback = multipleQuestionCallback
            fragmentManager.beginTransaction().replace(viewId, fragment).commit()
            fragments.add(fragment)
        } else if (holder is ClickMapQuestionHolder) {
            val viewId = View.generateViewId()
            containerOf(holder, R.id.fl_click_map_container).id = viewId

            // Declared as the base type so that the calls shared by both click map fragments can
            // follow the if.
            val fragment : BaseQuestionFragment

            // The model's setting decides between the text and plain click map fragments. Both
            // receive rootScrollView, which may be null, but through different setters.
            if (SurveyHelper.isClickMapText(questionModel.setting)) {
                val clickMapFragment = ClickMapTextMultipleFragment()
                clickMapFragment.nestedScrollViewMultiple = rootScrollView
                fragment = clickMapFragment
            } else {
                val clickMapFragment = ClickMapMultipleFragment()
                clickMapFragment.setNestedScrollViewMultiple(rootScrollView)
                fragment = clickMapFragment
            }

            fragment.setmQuestionModel(questionModel)
            enableCloseButton(position, fragment)
            fragmentManager.beginTransaction().replace(viewId, fragment).commit()
            fragments.add(fragment)
        } else if (holder is AddTagsQuestionHolder) { // add tags
            val viewId = View.generateViewId()
            containerOf(holder, R.id.fl_add_tags_container).id = viewId
            val fragment = AddTagMultipleFragment()
            fragment.setmQuestionModel(questionModel)
            enableCloseButton(position, fragment)
            fragmentManager.beginTransaction().replace(viewId, fragment).commit()
            fragments.add(fragment)
        } else if (holder is SliderQuestionHolder) { // slider
            val viewId = View.generateViewId()
            containerOf(holder, R.id.fl_slider_container).id = viewId
            val fragment = SliderMultipleQuestion()
            fragment.setmQuestionModel(questionModel)
            enableCloseButton(position, fragment)
            fragmentManager.beginTransaction().replace(viewId, fragment).commit()
            fragments.add(fragment)
        }
        // Runs only when a branch added a fragment. The new fragment is recorded for this position
        // in positionFragments.
        if (fragments.size > boundBefore) {
            positionFragments[position] = fragments.last()
            // The new fragment is moved from the end into the slot of the row's earlier fragment,
            // which drops the old one from fragments. Example: rows 0, 1 and 2 bound once give [A,
            // B, C]. Rebinding row 1 with D gives earlierIndex 1, then [A, B, C, D], then [A, D,
            // C].
            if (earlierIndex >= 0) fragments[earlierIndex] = fragments.removeAt(fragments.lastIndex)
        }
    }

    // The adapter position of the row a fragment was bound for.
    private fun positionOf(fragment: BaseQuestionFragment): Int =
        positionFragments.entries.first { it.value === fragment }.key

    // Finds the row's container even after an earlier bind replaced its layout id.
    private fun containerOf(holder: RecyclerView.ViewHolder, containerId: Int): FrameLayout {
        // On the first bind the container is found by its layout id. On later binds that id has
        // been replaced by a generated one, so findViewById returns null and the container stored
        // in the tag is used. onBindViewHolder calls this before changing the id, which is what
        // makes the tag present for later binds.
        val container = holder.itemView.findViewById<FrameLayout>(containerId)
            ?: holder.itemView.getTag(containerId) as FrameLayout
        // The tag key is the layout id itself, an R.id value as View.setTag(int, Object) requires.
        // It is stored on every call, so the same container stays under that key.
        holder.itemView.setTag(containerId, container)
        // The caller then overwrites this container's id with a freshly generated one.
        return container
    }

    /**
     * Collects answers in bind order. The first fragment that returns null stops the walk:
     * scrollTo gets that fragment's row position, and the answers already gathered are
     * dropped by returning null. An empty fragments list gives an empty list, not null. Fragment
     * types not listed below are skipped without contributing an answer.
     */
    fun getListPostAnswerModel(): List<PostAnswerModel>? {
        // Filled in fragments order, so a rebound row keeps its answer slot. Rows that were never
        // bound have no fragment and add nothing.
        val list = ArrayList<PostAnswerModel>()
        // forEach is inline, so each return null below returns from getListPostAnswerModel itself,
        // not just from the lambda.
        fragments.forEach {
            if (it is SingleChoiceMultipleQuestionFragment) {
                // Each branch passes false to the fragment's own check. A null result means that
                // fragment produced no answer.
                val postAnswerModel = it.checkAndSubmitResponse(false)
                if (postAnswerModel != null) {
                    list.add(postAnswerModel)
                } else {
                    // scrollTo runs before the return, so the caller is told which row to show.
                    // positionOf throws NoSuchElementException if no entry in positionFragments
                    // holds this fragment.
                    scrollTo(positionOf(it))
                    return null
                }
            } else if (it is MultiChoiceMultipleQuestionFragment) {
                val postAnswerModel = it.checkAndSubmitResponse(false)
                if (postAnswerModel != null) {
                    list.add(postAnswerModel)
                } else {
                    scrollTo(positionOf(it))
                    return null
                }
            } else if (it is AudioRecordMultipleQuestionFragment) {
                val postAnswerModel = it.checkAndSubmitResponse(false)
                if (postAnswerModel != null) {
                    list.add(postAnswerModel)
                } else {
                    scrollTo(positionOf(it))
                    return null
                }
            } else if (it is NumberInputMultipleQuestionFragment) {
                val postAnswerModel = it.checkAndSubmitResponse(false)
                if (postAnswerModel != null) {
                    list.add(postAnswerModel)
                } else {
                    scrollTo(positionOf(it))
                    return null
                }
            } else if (it is FreeTextMultipleMultipleQuestionFragment) {
                val postAnswerModel = it.checkAndSubmitResponse(false)
                if (postAnswerModel != null) {
                    list.add(postAnswerModel)
                } else {
                    scrollTo(positionOf(it))
                    return null
                }
            } else if (it is MatrixSingleImageChoiceMultipleQuestionFragment) {
                val postAnswerModel = it.checkAndSubmitResponse(false)
                if (postAnswerModel != null) {
                    list.add(postAnswerModel)
                } else {
                    scrollTo(positionOf(it))
                    return null
                }
            } else if (it is MatrixMultiImageChoiceMultipleQuestionFragment) {
                val postAnswerModel = it.checkAndSubmitResponse(false)
                if (postAnswerModel != null) {
                    list.add(postAnswerModel)
                } else {
                    scrollTo(positionOf(it))
                    return null
                }
            } else if (it is RankingMultipleQuestionFragment) {
                val postAnswerModel = it.checkAndSubmitResponse(false)
                if (postAnswerModel != null) {
                    list.add(postAnswerModel)
                } else {
                    scrollTo(positionOf(it))
                    return null
                }
            } else if (it is ImageChoiceMultipleQuestionFragment) {
                // One branch covers both image holders, since both bind
                // ImageChoiceMultipleQuestionFragment.
                val postAnswerModel = it.checkAndSubmitResponse(false)
                if (postAnswerModel != null) {
                    list.add(postAnswerModel)
                } else {
                    scrollTo(positionOf(it))
                    return null
                }
            } else if (it is DescriptionMultipleQuestionFragment) {
                val postAnswerModel = it.checkAndSubmitResponse(false)
                if (postAnswerModel != null) {
                    list.add(postAnswerModel)
                } else {
                    scrollTo(positionOf(it))
                    return null
                }
            } else if (it is ScaleMultipleQuestionFragment) {
                val postAnswerModel = it.checkAndSubmitResponse(false)
                if (postAnswerModel != null) {
                    list.add(postAnswerModel)
                } else {
                    scrollTo(positionOf(it))
                    return null
                }
            } else if (it is StoreActivationMultipleFragment) {
                val postAnswerModel = it.checkAndSubmitResponse(false)
                if (postAnswerModel != null) {
                    list.add(postAnswerModel)
                } else {
                    scrollTo(positionOf(it))
                    return null
                }
            } else if (it is FreeTextMultipleQuestionFragment) {
                val postAnswerModel = it.checkAndSubmitResponse(false)
                if (postAnswerModel != null) {
                    list.add(postAnswerModel)
                } else {
                    scrollTo(positionOf(it))
                    return null
                }
            } else if (it is MatrixSingleChoiceMultipleQuestionFragment) {
                val postAnswerModel = it.checkAndSubmitResponse(false)
                if (postAnswerModel != null) {
                    list.add(postAnswerModel)
                } else {
                    scrollTo(positionOf(it))
                    return null
                }
            } else if (it is MatrixMultipleChoiceMultipleQuestionFragment) {
                val postAnswerModel = it.checkAndSubmitResponse(false)
                if (postAnswerModel != null) {
                    list.add(postAnswerModel)
                } else {
                    scrollTo(positionOf(it))
                    return null
                }
            } else if (it is SaleOutMultipleFragment) {
                val postAnswerModel = it.checkAndSubmitResponse(false)
                if (postAnswerModel != null) {
                    list.add(postAnswerModel)
                } else {
                    scrollTo(positionOf(it))
                    return null
                }
            } else if (it is POMultiplePriceMultipleFragment) {
                // The two PO fragments are read through onNextClicked(false) instead of
                // checkAndSubmitResponse. A null result stops the walk in the same way.
                val postAnswerModel = it.onNextClicked(false)
                if (postAnswerModel != null) {
                    list.add(postAnswerModel)
                } else {
                    scrollTo(positionOf(it))
                    return null
                }
            } else if (it is POSellThroughMultipleFragment) {
                val postAnswerModel = it.onNextClicked(false)
                if (postAnswerModel != null) {
                    list.add(postAnswerModel)
                } else {
                    scrollTo(positionOf(it))
                    return null
                }
            } else if (it is YesNoQuestionTabMultipleFragment) {
                val postAnswerModel = it.checkAndSubmitResponse(false)
                if (postAnswerModel != null) {
                    list.add(postAnswerModel)
                } else {
                    scrollTo(positionOf(it))
                    return null
                }
            } else if (it is YesNoOneByeOneMultipleFragment) {
                val postAnswerModel = it.checkAndSubmitResponse(false)
                if (postAnswerModel != null) {
                    list.add(postAnswerModel)
                } else {
                    scrollTo(positionOf(it))
                    return null
                }
            } else if (it is YesNoQuestionTabListProductMultipleFragment) {
                val postAnswerModel = it.checkAndSubmitResponse(false)
                if (postAnswerModel != null) {
                    list.add(postAnswerModel)
                } else {
                    scrollTo(positionOf(it))
                    return null
                }
            } else if (it is ClickMapMultipleFragment) {
                // The two click map fragments are checked in separate branches. A row holds only
                // one of them, chosen by its setting at bind time.
                val postAnswerModel = it.checkAndSubmitResponse(false)
                if (postAnswerModel != null) {
                    list.add(postAnswerModel)
                } else {
                    scrollTo(positionOf(it))
                    return null
                }
            } else if (it is ClickMapTextMultipleFragment) {
                val postAnswerModel = it.checkAndSubmitResponse(false)
                if (postAnswerModel != null) {
                    list.add(postAnswerModel)
                } else {
                    scrollTo(positionOf(it))
                    return null
                }
            } else if (it is AddTagMultipleFragment) {
                val postAnswerModel = it.checkAndSubmitResponse(false)
                if (postAnswerModel != null) {
                    list.add(postAnswerModel)
                } else {
                    scrollTo(positionOf(it))
                    return null
                }
            } else if (it is SliderMultipleQuestion) {
                val postAnswerModel = it.checkAndSubmitResponse(false)
                if (postAnswerModel != null) {
                    list.add(postAnswerModel)
                } else {
                    scrollTo(positionOf(it))
                    return null
                }
            }
        }
        // Answers are in bind order, one for each fragment that produced one.
        return list
    }

    /**
     * Forwards an activity result to every FreeTextMultipleQuestionFragment in fragments, in bind
     * order. The requestCode is not filtered here, so any filtering is up to each fragment. No
     * other fragment type receives the result through this method.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Fragments replaced by a rebind are no longer in the list, so only each row's latest
        // fragment can receive the result.
        fragments.forEach {
            if (it is FreeTextMultipleQuestionFragment) {
                it.onActivityResult(requestCode, resultCode, data)
            }
        }
    }

    /**
     * Called during every bind. Only position 0 enables the button, so rebinding row 0 enables it
     * on the new fragment too, while the fragment in every other row is left unchanged.
     */
    fun enableCloseButton(position: Int, fragment: BaseQuestionFragment) {
        if (position == 0) {
            fragment.enableCloseButton()
        }
    }

    /**
     * Saves every fragment in fragments, one for each row bound so far.
     */
    fun saveData() {
        // Runs over fragments in bind order. A fragment replaced by a rebind is no longer in the
        // list and is not saved here.
        fragments.forEach {
            if ((it as? BaseQuestionFragment) != null) {
                // Calls each fragment's own saveData; this adapter keeps no answers of its own.
                it.saveData()
            }
        }
    }
}
