/*
 * Provides stateless helper functions for yes/no audit questions and their flexible sub-options,
 * all reached through the companion object. Saved answer JSON and previous values are mapped back
 * onto option models, and products and answers are filtered by store, date, brand, option and
 * other attributes. The helpers also fill filter spinners, compute expiry percentages for message
 * conditions and evaluate summary confirmation rules. Schedule prices are resolved and min/max
 * input limits are checked. Nothing is cached between calls. Some functions change the models or
 * lists they receive, so callers should expect side effects on shared answer objects.
 */
package com.torraro.retail.fragment.question.yesNoQuestion

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatSpinner
import androidx.fragment.app.FragmentActivity

import com.torraro.retail.R
import com.torraro.retail.adapters.RVAdapterYesNoQuestion
import com.torraro.retail.adapters.yesnoflexible.FlexibleYesNoAdapter
import com.torraro.retail.base.BaseWhiteDialog
import com.torraro.retail.enums.CorporateType
import com.torraro.retail.enums.YesNoFlexibleType
import com.torraro.retail.extension.CalendarExtension
import com.torraro.retail.extension.copy
import com.torraro.retail.fragment.question.yesNoQuestion.adapter.FlexibleYesNoRedo
import com.torraro.retail.helpers.CheckInHelper
import com.torraro.retail.masan.adapter.POFilterOption
import com.torraro.retail.models.AnswerModel
import com.torraro.retail.models.FlexibleYesNoModel
import com.torraro.retail.models.MessageCondition
import com.torraro.retail.models.MessageConditionType
import com.torraro.retail.models.OtherItem
import com.torraro.retail.models.PostAnswerAnswerModel
import com.torraro.retail.models.RawCategory
import com.torraro.retail.models.SchedulePricing
import com.torraro.retail.models.SummaryType
import com.torraro.retail.models.Timeline.TimelineResponseAnswer
import com.torraro.retail.models.VMProduct
import com.torraro.retail.models.YesNo.FlexibleAnswerModel
import com.torraro.retail.models.YesNo.Highlight
import com.torraro.retail.models.YesNo.PreviousModel
import com.torraro.retail.models.YesNo.QuestionSetting
import com.torraro.retail.models.YesNo.RangeOfLimit
import com.torraro.retail.models.YesNo.SummaryItem
import com.torraro.retail.models.YesNo.YesNoCondition
import com.torraro.retail.models.YesNo.YesNoOrderConfirmConditions
import com.torraro.retail.models.YesNoOptionModel
import com.torraro.retail.models.dynamicmessage.DynamicDescription
import com.torraro.retail.models.sellThroughModel.NewCategory
import com.torraro.retail.models.sellThroughModel.SubCategory
import com.torraro.retail.models.sellThroughModel.SubCategoryChild
import com.torraro.retail.promotion.PromotionUtil
import com.torraro.retail.services.UploadPhotoService
import com.torraro.retail.utils.AppUtils
import com.torraro.retail.utils.AuditHelper
import com.torraro.retail.utils.FolderUtil
import com.torraro.retail.utils.KotlinHelper
import com.torraro.retail.utils.NumberFormatHelper
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import java.lang.reflect.Type
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

import timber.log.Timber

class YesNoQuestionHelper {
    companion object {
        /**
         * Reports whether any flexible option already carries input: a non-null value, at least
         * one photo, or a selected product or answer. When flexibleYesNo is null the let block is
         * skipped and the result is false.
         */
        fun isFlexibleYesNoAndHasValue(answerModel: AnswerModel): Boolean {
            answerModel.flexibleYesNo?.let {
                return  it.yesNoOptions.any {item ->
                    item.value !== null ||
                    item.photos.isNotEmpty() ||
                    item.selectedProducts.isNotEmpty() ||
                    item.selectedAnswers.isNotEmpty()
                }
            }

            return false
        }

        /**
         * The option's type field is a string, so each enum's type is turned into a string before
         * comparing. Deployment and status options count as yes/no questions here alongside plain
         * yes/no.
         */
        fun isYesNoType(item: YesNoOptionModel): Boolean {
            return item.type == YesNoFlexibleType.YES_NO.type.toString() || item.type == YesNoFlexibleType.DEPLOYMENT.type.toString() ||
                    item.type == YesNoFlexibleType.STATUS.type.toString()
        }

        fun isYesNoDeploymentOrStatus(item: YesNoOptionModel): Boolean {
            return item.type == YesNoFlexibleType.DEPLOYMENT.type.toString() ||
                    item.type == YesNoFlexibleType.STATUS.type.toString()
        }

        /**
         * Keeps the entries of listAnswers whose id occurs in photoList, in the order of
         * listAnswers and not of the id list. A null listAnswers gives null, while a null
         * photoList gives an empty list because the any check never yields true.
         */
        fun getSelectedAnswers(photoList: List<String>?, listAnswers: List<FlexibleAnswerModel>?): ArrayList<FlexibleAnswerModel>? {
            listAnswers?.let {
                val newList : ArrayList<FlexibleAnswerModel> = ArrayList()
                it.forEach { product ->
                    if (photoList?.any {
                            it == product.id
                        } == true){
                        newList.add(product)
                    }
                }

                return newList
            }
            return null
        }

        /**
         * Mirrors getSelectedAnswers for VM products. For ids "p2@p1", read through
         * getPhotoListFromStringSeparator, and selectable products [p1, p2, p3], the result is
         * [p1, p2]. A null product list returns null so callers can leave the current selection
         * untouched.
         */
        fun getSelectedVMProduct(photoList: List<String>?, lstSelectableProduct: List<VMProduct>?): ArrayList<VMProduct>? {
            lstSelectableProduct?.let {
                val newList : ArrayList<VMProduct> = ArrayList()
                it.forEach { product ->
                    if (photoList?.any {
                            it == product.id
                        } == true){
                        newList.add(product)
                    }
                }

                return newList
            }
            return null
        }

        /**
         * Splits the stored "@"-joined value back into parts: "a@b" gives [a, b], and null gives
         * an empty list. An empty string still gives a one-element list holding "", because
         * Kotlin's split always returns at least one part.
         */
        fun getPhotoListFromStringSeparator(photo: String?): List<String> {
            return try {
                val photoList = photo?.split("@");
                photoList ?: ArrayList()
            } catch (e: Exception) {
                ArrayList()
            }
        }

        /**
         * Inverse of getPhotoListFromStringSeparator: [a, b] becomes "a@b" and an empty list
         * becomes "".
         */
        fun arrayListToStringSeparator(sources: MutableList<String>): String {
            return sources.joinToString("@")
        }

        /**
         * Reads the serializable extra "SCANNED_PRODUCT" from a result intent. Only the outer list
         * type is checked; its elements are cast to AnswerModel without inspection. When the extra
         * is missing or is not a list, an empty list comes back.
         */
        fun getScannedAnswerFromIntent(data: Intent): MutableList<AnswerModel> {
            val productScan = arrayListOf<AnswerModel>()

            val list = data.getSerializableExtra("SCANNED_PRODUCT")

            if (list is MutableList<*>){
                (list as? MutableList<AnswerModel>)?.let {
                    productScan.addAll(it)
                }
            }

            return productScan
        }


        /**
         * Finds the horizontal answer whose answerId equals setting_id and maps its yes_no_type
         * text to a neutral status. Text is lowercased with Locale.ROOT, and "yes"/"có" or
         * "no"/"không" are accepted. A null or blank id, a null list, no match or any other text
         * all give NEUTRAL_DEFAULT.
         */
        fun getAnswerStatus(setting_id: String?, list: MutableList<AnswerModel>?): Int {
            if (setting_id != null && setting_id.isNotBlank() && list != null) {
                val findResult = list.find {
                    it.answerId == setting_id
                }

                if (findResult != null) {
                    return if (findResult.yes_no_type?.lowercase(Locale.ROOT) == "yes" || findResult.yes_no_type?.lowercase(
                            Locale.ROOT
                        ) == "có"
                    ) {
                        RVAdapterYesNoQuestion.NEUTRAL_STATUS_YES
                    } else if (findResult.yes_no_type?.lowercase(Locale.ROOT) == "no" || findResult.yes_no_type?.lowercase(
                            Locale.ROOT
                        ) == "không"
                    ) {
                        RVAdapterYesNoQuestion.NEUTRAL_STATUS_NO
                    } else {
                        RVAdapterYesNoQuestion.NEUTRAL_DEFAULT

                    }
                }
            }
            return RVAdapterYesNoQuestion.NEUTRAL_DEFAULT
        }

        /**
         * Same mapping as getAnswerStatus, but it lowercases with the default locale, does not
         * reject a blank id, and expects a non-null list. A blank id only matches an answer whose
         * answerId is also blank.
         */
        fun getYesNoStatusFromAnswerId(answerId: String?, sources: List<AnswerModel>): Int {
            if (answerId != null) {
                val findResult = sources.firstOrNull {
                    it.answerId == answerId
                }

                if (findResult != null) {
                    return when (findResult.yes_no_type.lowercase(Locale.getDefault())) {
                        "yes", "có" -> RVAdapterYesNoQuestion.NEUTRAL_STATUS_YES
                        "no", "không" -> RVAdapterYesNoQuestion.NEUTRAL_STATUS_NO
                        else -> RVAdapterYesNoQuestion.NEUTRAL_DEFAULT
                    }
                }
            }
            return RVAdapterYesNoQuestion.NEUTRAL_DEFAULT
        }

        fun initCopyButtonFlexibleYesNo(
            holder: RVAdapterYesNoQuestion.FlexibleYesNoHolder,
            isQuestionEnable: Boolean,
            lstPreviousAnswer: MutableList<PreviousModel?>?,
            clickPrevious : (() -> Unit)?
        ) {
            // The copy button is shown only when the question can be edited and at least one
            // previous answer exists. While hidden, no new listener is attached, so any listener
            // set earlier remains on the view.
            val isEnableCopyButton = isQuestionEnable && !lstPreviousAnswer.isNullOrEmpty()
            holder.flCopy?.visibility = if (isEnableCopyButton) View.VISIBLE else View.GONE
            if (isEnableCopyButton){
                holder.flCopy?.setOnClickListener {
                    clickPrevious?.invoke()
                }
            }
        }

        /**
         * Restores previous values in place. Each yes/no-type flexible option gets its previous
         * value from FlexibleYesNoAdapter.setPreviousYesNoValue. The plain prevYesNo answer id is
         * then turned into a neutral status, and isChosen becomes true only when that status is
         * YES.
         */
        fun initPreviousValueForYesNo(item: AnswerModel, lstHorizontalAnswer: MutableList<AnswerModel>) {
            item.flexibleYesNo?.let {
                if (!it.yesNoOptions.isNullOrEmpty()){
                    for (someItem in item.flexibleYesNo?.yesNoOptions!!) {
                        if (isYesNoType(someItem)){
                            FlexibleYesNoAdapter.setPreviousYesNoValue(someItem,item.prevInfoFlexible,lstHorizontalAnswer)
                        }
                    }
                }
            }

            if (!item.prevYesNo.isNullOrBlank()){
                val yesNoStatus = getYesNoStatusFromAnswerId(item.prevYesNo,lstHorizontalAnswer)
                item.isChosen = RVAdapterYesNoQuestion.NEUTRAL_STATUS_YES == yesNoStatus
                item.neutralStatus = yesNoStatus
            }
        }

        /**
         * Builds a fresh model from the template and fills it from saved answer JSON keyed by
         * option name. Each entry is parsed into type and value: yes/no types store the neutral
         * status as a string, photos are appended, products and choices are resolved from
         * "@"-joined ids, and other types keep the raw value. The template itself is never
         * changed.
         */
        fun mappingFlexibleYesNo(
            flexibleYesNoOriginal: FlexibleYesNoModel,
            content: String,
            lstHorizontalAnswer: MutableList<AnswerModel>,
            lstSelectableProduct: MutableList<VMProduct>?
        ): FlexibleYesNoModel {
            val cloneNewFlexibleYesNoModel = cloneNewFlexibleYesNo(flexibleYesNoOriginal)

            try {
                // Content that is not a JSON object throws here and lands in the outer catch, so
                // the clone is returned with only the values the template already carried.
                val jsonObject = JSONObject(content)
                cloneNewFlexibleYesNoModel.yesNoOptions.forEach {
                    // Options without a name, or without a matching key in the JSON, are skipped;
                    // return@forEach only leaves the lambda for the current option.
                    if (it.name == null || !jsonObject.has(it.name)) {
                        return@forEach
                    }

                    val answerJson = jsonObject.opt(it.name)
                    if (answerJson != null) {
                        try {
                            // Each option is parsed inside its own try, so one malformed entry
                            // does not stop the remaining options from being mapped.
                            val data = Gson().fromJson(answerJson.toString(), FlexibleYesNoRedo::class.java)
                            if (data != null) {
                                when (data.type) {
                                    YesNoFlexibleType.YES_NO.type.toString(), YesNoFlexibleType.STATUS.type.toString(),
                                    YesNoFlexibleType.DEPLOYMENT.type.toString() ->
                                        it.value = getAnswerStatus(data.value, lstHorizontalAnswer).toString()
                                    YesNoFlexibleType.PHOTO.type.toString() ->{
                                        if(data.value == null) return@forEach
                                        // Photos are added with addAll, not replaced. The clone
                                        // does not copy photos, so the result starts from whatever
                                        // a new YesNoOptionModel holds.
                                        val photoListFromStringSeparator = getPhotoListFromStringSeparator(data.value)
                                        photoListFromStringSeparator?.let { list ->
                                            it.photos.addAll(
                                                list)
                                        }
                                    }
                                    YesNoFlexibleType.PRODUCT.type.toString() -> {
                                        if(data.value == null) return@forEach
                                        val photoListFromStringSeparator = getPhotoListFromStringSeparator(data.value)
                                        val selectedVMProduct =
                                            getSelectedVMProduct(photoListFromStringSeparator, lstSelectableProduct)
                                        selectedVMProduct?.let { lstProduct ->
                                            it.selectedProducts.clear()
                                            it.selectedProducts.addAll(lstProduct)
                                        }
                                    }
                                    YesNoFlexibleType.SINGLE_CHOICE_DROPDOWN.type.toString(),
                                    YesNoFlexibleType.SINGLE_CHOICE.type.toString() -> {
                                        if(data.value == null) return@forEach
                                        val selectedVMAnswer =
                                            getSelectedAnswers(arrayListOf(data.value), it.listAnswers)
                                        selectedVMAnswer?.let { lstAnswer ->
                                            it.selectedAnswers.clear()
                                            it.selectedAnswers.addAll(lstAnswer)
                                        }
                                    }
                                    YesNoFlexibleType.MULTIPLE_CHOICE.type.toString() ->{
                                        if(data.value == null) return@forEach
                                        // Multiple-choice ids are stored "@"-joined the same way
                                        // as photos. For example, "3@7" selects the answers with
                                        // ids 3 and 7, in the order they appear in listAnswers.
                                        val photoListFromStringSeparator = getPhotoListFromStringSeparator(data.value)
                                        val selectedVMAnswer =
                                            getSelectedAnswers(photoListFromStringSeparator, it.listAnswers)
                                        selectedVMAnswer?.let { lstAnswer ->
                                            it.selectedAnswers.clear()
                                            it.selectedAnswers.addAll(lstAnswer)
                                        }
                                    }
                                    else ->
                                        it.value = data.value
                                }
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            return cloneNewFlexibleYesNoModel
        }

        /**
         * Copies the yes/no labels and the listed option fields into new YesNoOptionModel objects.
         * listAnswers goes through the copy extension, while the other fields are assigned as they
         * are, so objects such as enableCondition and messageCondition are shared with the
         * original. Photos and selected products or answers are not copied.
         */
        fun cloneNewFlexibleYesNo(flexibleYesNoModel: FlexibleYesNoModel): FlexibleYesNoModel {
            val yesOriginal = flexibleYesNoModel.textYes
            val noOriginal = flexibleYesNoModel.textNo
            val listOptionModel = arrayListOf<YesNoOptionModel>()

            flexibleYesNoModel.yesNoOptions.forEach {
                val newModel = YesNoOptionModel()
                newModel.name = it.name
                newModel.type = it.type
                newModel.description = it.description
                newModel.mandatory = it.mandatory
                newModel.value = it.value
                newModel.enableCondition = it.enableCondition
                newModel.clickToOpen = it.clickToOpen
                newModel.listAnswers = it.listAnswers?.copy()
                newModel.messageCondition = it.messageCondition
                newModel.maxValue = it.maxValue
                newModel.minValue = it.minValue
                listOptionModel.add(newModel)
            }
            return FlexibleYesNoModel(yesOriginal, noOriginal, listOptionModel)
        }

        /**
         * Checks a dynamic description against the checked-in store's own window. It fails when no
         * store is checked in, when the store is not listed, when today is before the start date,
         * or when now is past the end date's 23:59:59. A date that cannot be parsed does not
         * block.
         */
        fun isValidDescriptionDuration(item: DynamicDescription): Boolean {
            val currentTime = Calendar.getInstance().time
            val storeIdCheckedIn = CheckInHelper.getCheckedInOrAskStoreStoreLocationId()
            if (storeIdCheckedIn.isNullOrBlank() ) return false

            val validStore = item.dynamicStoreListDescription.firstOrNull {
                it.id == storeIdCheckedIn
            } ?: return false

            validStore.startDate?.let { startDate ->
                val dateStart = getDateFromString(startDate)
                if (dateStart != null && currentTime.before(dateStart)) {
                    return false
                }
            }

            validStore.endDate?.let { endDate ->
                val dateEnd = getDateFromString(endDate)
                if (dateEnd != null && currentTime.after(dateEnd.setTheEndOfDay())) {
                    return false
                }
            }
            return true
        }

        /**
         * Changes the receiver in place, through the Date setters, to 23:59:59 on the same day, so
         * an end date counts as valid for all of its last day. The parsed Date is a fresh object
         * from getDateFromString each time, so no caller's date is changed.
         */
        private fun Date.setTheEndOfDay(): Date {
            this.hours = 23
            this.minutes = 59
            this.seconds = 59

            return this
        }

        /**
         * Items whose isDuration is not "1" are always valid. With the flag set, both dates blank
         * means valid, and exactly one blank date means invalid. With both present, now must not
         * be before the start and not after the end of the end day. Dates that fail to parse are
         * not checked at all.
         */
        fun isValidDuration(item: RawCategory): Boolean {
            var validDuration = false
            if (item.isDuration == "1") {
                validDuration = if (item.getStartDate().isNullOrBlank() && item.getEndDate().isNullOrBlank()) {
                    true
                } else if (item.getStartDate().isNullOrBlank() && !item.getEndDate().isNullOrBlank()) {
                    false
                } else if (!item.getStartDate().isNullOrBlank() && item.getEndDate().isNullOrBlank()) {
                    false
                } else {
                    val currentTime = Calendar.getInstance().time
                    val dateStart = item.getStartDate()?.let { getDateFromString(it) }
                    val dateEnd = item.getEndDate()?.let { getDateFromString(it) }
                    if (dateStart != null && currentTime.before(dateStart)) {
                        false
                    } else if (dateEnd != null && currentTime.after(dateEnd.setTheEndOfDay())) {
                        false
                    } else {
                        true
                    }
                }
            } else {
                validDuration = true
            }
            return validDuration
        }

        /**
         * Parses dd/MM/yyyy with a default-locale SimpleDateFormat and returns null on a blank or
         * unparseable string, logging the exception. SimpleDateFormat is lenient by default, so an
         * out-of-range day such as 32 rolls into the next month instead of failing.
         */
        fun getDateFromString(strDate: String): Date? {
            var date: Date? = null
            try {
                if (!strDate.isNullOrBlank()) {
                    date = SimpleDateFormat("dd/MM/yyyy").parse(strDate)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            return date
        }

        /**
         * True when the category's dynamic store list contains an entry whose id equals the given
         * store location id.
         */
        fun isProductBelongToStore(storeLocationId: String, rawCategory: RawCategory) =
            rawCategory.dynamicStoreList.any { it.id == storeLocationId }

        /**
         * Keeps the categories that pass isValidDuration, in their original order.
         */
        fun filterDurationByDate(rawCategory: List<RawCategory>): MutableList<RawCategory> {
            val newList : ArrayList<RawCategory> = arrayListOf()
            rawCategory.forEach {
                if (isValidDuration(it)){
                    newList.add(it)
                }
            }
            return newList
        }

        fun filterProductByStore(storeLocationId: String, rawCategory: List<RawCategory>): MutableList<RawCategory> {
            val newList : ArrayList<RawCategory> = arrayListOf()
            rawCategory.forEach {
                if (isProductBelongToStore(storeLocationId,it)){
                    newList.add(it)
                }
            }
            return newList
        }

        /**
         * Keeps only categories whose has-dynamic-message flag is exactly the string "1".
         */
        fun filterProductHasDynamicMessage(rawCategory: List<RawCategory>): MutableList<RawCategory> {
            val newList : ArrayList<RawCategory> = arrayListOf()
            rawCategory.forEach {
                if (it.getHasDynamicMessage() != null && it.getHasDynamicMessage() == "1"){
                    newList.add(it)
                }
            }
            return newList
        }

        /**
         * Without a checked-in store nothing is returned; otherwise products are filtered by that store
         * (skipped when [isForUI]) and then by their duration.
         */
        fun filterProductByStoreOrDate(sources: List<RawCategory>, isForUI: Boolean): List<RawCategory> {
            // The store id drives both the empty result and the store filter, so it is read once
            // before filtering.
            val storeId = CheckInHelper.getCheckedInOrAskStoreStoreLocationId()
            if (storeId.isNullOrBlank()){
                return emptyList()
            }

            return filterDurationByDate(if (!isForUI) filterProductByStore(storeId, sources) else sources)
        }

        /**
         * Groups answers by the key from groupValue, with groups in order of first appearance.
         * Inside each group the first others/total row is moved to the end. For example, a group
         * [X, total, Y] becomes [X, Y, total]. Only the first such row moves, and answers whose
         * key is null form one group of their own.
         */
        fun groupItemByOtherOrTotal(list: MutableList<AnswerModel>?, position: String?): MutableList<AnswerModel>? {
            return list?.groupBy { data ->
                groupValue(data, position)
            }?.flatMap { (_, valueList) ->
                val totalModel = valueList.firstOrNull { isOthersOrTotal(it) }

                valueList.toMutableList().apply {
                    totalModel?.let {
                        remove(it)
                        add(it)
                    }
                }
            }?.toMutableList()
        }

        /**
         * Chooses the grouping key from the corporate level: category id, brand id, or the id of
         * the first other entry for both segment levels. Non-numeric ids and unknown levels give
         * null.
         */
        fun groupValue(data: AnswerModel?, position: String?): Int?  = when(position){
            CorporateType.CBRAND_CATEGORY.type -> {
                data?.categoryId?.toIntOrNull()
            }
            CorporateType.CBRAND_SUBCATEGORY.type -> {
                data?.brandId?.toIntOrNull()
            }
            CorporateType.CBRAND_SEGMENT1.type, CorporateType.CBRAND_SEGMENT2.type -> {
                data?.otherList?.firstOrNull()?.id?.toIntOrNull()
            }
            else -> null
        }

        /**
         * Moves the answers that already have flexible input to the front, grouped with their
         * others/total rows last, and keeps the rest in their original order after them. The
         * removal matches answers through equals. A null list is returned as is.
         */
        fun groupInputtedItemsByOtherOrTotal(list: MutableList<AnswerModel>?, position: String?): MutableList<AnswerModel>? {
            if(list == null) return list

            val newList = mutableListOf<AnswerModel>()
            val inputtedList = list.filter { isFlexibleYesNoAndHasValue(it) }
            val othersTotals = groupItemByOtherOrTotal(inputtedList.toMutableList(),position)

            newList.addAll(list)
            newList.removeAll(inputtedList.toSet())

            if(othersTotals != null) newList.addAll(0,othersTotals)

            return newList
        }

        // answer ids starting with -1_ are the others rows, -2_ the total rows
        fun isOthersOrTotal(data: AnswerModel?): Boolean = data?.let {
            it.answerId?.let { answerId ->
                answerId.startsWith("-1_") || answerId.startsWith("-2_")
            } ?: false
        } ?: false

        /**
         * Builds the prefix shown before keywords or others, always ending with a space when not
         * empty. A subcategory shows "category ", a segment shows "category brand ", and any other
         * type shows nothing.
         */
        fun cBrandPrefix(type: String?, answerModel: AnswerModel?): String = when(type){
            CorporateType.CBRAND_SUBCATEGORY.type -> {
                answerModel?.categoryName?.let { "$it " } ?: ""
            }
            CorporateType.CBRAND_SEGMENT1.type, CorporateType.CBRAND_SEGMENT2.type -> {
                if (answerModel != null) "${answerModel.categoryName} ${answerModel.brandName} " else ""
            }
            else -> ""
        }

        /**
         * Fills the spinner with the distinct values that the answers hold for the other attribute
         * named type. The selected value is wrapped in an OtherItem with that name, and the
         * default row gives null. When type is null, defaultText becomes the first row's label.
         */
        fun initSpinnerOther(spinner: AppCompatSpinner, sources: MutableList<AnswerModel>, type: String?,
                             defaultText: String, itemClick: (OtherItem?) -> (Unit)) {
            val otherFilterList = getOtherList(sources,type)

            initOtherAdapter(spinner, otherFilterList, type?: defaultText) { value: String? ->
                itemClick(value?.let { OtherItem(type, it) })
            }
        }

        fun initOtherAdapter(spinner: AppCompatSpinner, sources: ArrayList<String>, defaultName: String,
                             itemClick: (String?) -> (Unit)) {
            // Inserts the default entry at index 0 of the caller's list, which changes that list,
            // so spinner positions and list indices match when a row is chosen.
            sources.add(0,defaultName)
            val arrayAdapter = ArrayAdapter(spinner.context,R.layout.spinner_general_style, sources)
            arrayAdapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice)
            spinner.adapter = arrayAdapter
            spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                    // the first row is the default entry and means no filter
                    itemClick(if (position == 0) null else sources[position])
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {}
            }
        }

        /**
         * Collects the distinct non-blank values of the first other entry named type in each
         * answer, in order of first appearance.
         */
        fun getOtherList(list: MutableList<AnswerModel>?, type: String?): ArrayList<String> {
            val filterList = arrayListOf<String>()
            list?.forEach {
                val otherItem = it.otherList?.firstOrNull { otherItem ->
                    otherItem.name == type
                }

                if (otherItem?.value?.isNotBlank() == true && !filterList.contains(otherItem.value)){
                    filterList.add(otherItem.value)
                }
            }
            return filterList
        }

        /**
         * Fills a spinner with the distinct option1 values (isOptionA) or option2 values of the
         * answers. The chosen text, or null for the default row, is passed on.
         */
        fun initVMOption(spinner: AppCompatSpinner, sources: MutableList<AnswerModel>,
                                           isOptionA: Boolean, defaultOptionName: String?,
                                           itemClick: (String?) -> (Unit)) {
            val optionFilterList = getOptionList(sources, isOptionA)
            initOtherAdapter(spinner,optionFilterList,defaultOptionName ?: "") { value: String? ->
                itemClick(value)
            }
        }

        /**
         * Returns the unique non-blank values of option1 or option2, keeping the order in which
         * they first appear.
         */
        fun getOptionList(list: MutableList<AnswerModel>?, isOptionA: Boolean): ArrayList<String> {
            val filterList = arrayListOf<String>()
            list?.forEach {
                val option = if (isOptionA) it.option1 else it.option2
                if (option?.isNotBlank() == true && !filterList.contains(option)){
                    filterList.add(option)
                }
            }
            return filterList
        }

        /**
         * Gives the total shelf-life length in days that expiry percentages are measured against.
         * For product management, the opened-date argument is read directly as a whole number of
         * days. For task input, the formula names two date options: when the first date is 30 days
         * after the second and the operator is "-", the result is 30. A second date later than the
         * first triggers invalidCallback and yields null.
         */
        fun expirationDurationDays(condition: MessageCondition?, lstAnswerAudit: List<YesNoOptionModel>?,
                                   openedDate: String?, invalidCallback: (() -> Unit)?): Int? {
            if (condition?.type == MessageConditionType.PRODUCT_MANAGEMENT.type){
                return openedDate?.toIntOrNull()
            }
            if (condition?.type == MessageConditionType.BASED_ON_TASK_INPUT.type){
                val formula = condition.formula
                formula?.let {
                    val value1 = lstAnswerAudit?.firstOrNull {ya->
                        ya.name == it.value1
                    }?.value
                    val value2 = lstAnswerAudit?.firstOrNull {ya->
                        ya.name == it.value2
                    }?.value

                    if (value1 != null && value2 != null){
                        val dateStart = getDateFromString(value1)
                        val dateEnd = getDateFromString(value2)
                        if (dateStart != null && dateEnd != null){
                            if (dateEnd > dateStart){
                                // invalid data call back
                                invalidCallback?.invoke()
                                return null
                            }
                            // Only the "-" operator produces a duration; any other operator gives
                            // null, and so does a missing or unparseable date.
                            return if (it.operator == "-")diffDays(dateStart,dateEnd) else null
                        }
                    }
                }
            }
            return null
        }

        /**
         * Fills the message template: "<%>" becomes the expiry percentage and "<day>" becomes the
         * days left. When the percentage is null, Kotlin string templates write the text null in
         * its place.
         */
        fun messageConditionText(selectedDate: String, condition: MessageCondition?, lstAnswerAudit: List<YesNoOptionModel>?,
                                   productModifiedDate: String?): String? {
            val expiresInDays = expiresInDays(selectedDate)
            val percent = expirationPercent(expiresInDays, expirationDurationDays(condition, lstAnswerAudit,productModifiedDate, null)) 
            val text = condition?.message?.replace("<%>", "$percent")
                ?.replace("<day>", "$expiresInDays")
            return text
        }


        /**
         * True only when a percentage can be computed and the condition's threshold is met through
         * isHitCondition. invalidCallback is passed down so that a reversed pair of task dates can
         * be reported.
         */
        fun isHitMessageCondition(selectedDate: String, condition: MessageCondition?, lstAnswerAudit: List<YesNoOptionModel>?,
                                   productModifiedDate: String?,invalidCallback: (() -> Unit)? = null): Boolean{
            condition?.let {
                val expiresInDays = expiresInDays(selectedDate)
                val percent = expirationPercent(expiresInDays, expirationDurationDays(condition,lstAnswerAudit,productModifiedDate,invalidCallback))
                Timber.d("MESSAGE_CONDITION percent ==> $percent")
                if (percent != null) {
                    condition.condition?.let { messageCondition ->
                        return isHitCondition(percent, messageCondition)
                    }
                }
            }
            return false
        }

        /**
         * Writes expires_in_day and expires_in_percent as strings into the given JSON object, and
         * adds highlight "1" only when the threshold is hit. A null object is simply left
         * untouched.
         */
        @Throws(JSONException::class)
        fun addMessageConditionResult(obj: JSONObject?, selectedDate: String, condition: MessageCondition?,
                                      lstAnswerAudit: List<YesNoOptionModel>?, productModifiedDate: String?) {
            val expiresInDays = expiresInDays(selectedDate)
            val percent = expirationPercent(expiresInDays, expirationDurationDays(condition, lstAnswerAudit, productModifiedDate, null))
            obj?.put("expires_in_day", "$expiresInDays")
            obj?.put("expires_in_percent", "$percent")
            percent?.let {
                condition?.condition?.let { condition ->
                    if (isHitCondition(it, condition)){
                        obj?.put("highlight", "1")
                    }
                }
            }
        }

        /**
         * Days left as a share of the total duration. For example, 15 days left out of 60 gives
         * 25.0, which is then passed to KotlinHelper.round with 1. A zero duration returns 0.0
         * instead of dividing, and a missing input returns null.
         */
        fun expirationPercent(expiresInDays: Int?, duration: Int?): Double? {
            if (expiresInDays == null || duration == null ) return null
            if (duration == 0 ) return 0.0
            val percent = (expiresInDays * 100.0) / duration
            Timber.d("MESSAGE_CONDITION Expire in days ==> $expiresInDays")
            Timber.d("MESSAGE_CONDITION Expires duration ==> $duration")
            return KotlinHelper.round(percent, 1)
        }

        /**
         * Days from today to the selected dd/MM/yyyy date. A date 5 days ahead gives 5, and a past
         * date gives a negative count. A parse failure gives 0, the same result as selecting
         * today.
         */
        fun expiresInDays(selectedDate: String): Int{
            try {
                val date = SimpleDateFormat("dd/MM/yyyy").parse(selectedDate)
                if (date != null) {
                    return diffDays(date,todayWithoutTime())
                }
            }catch (e: Exception){
                e.printStackTrace()
            }
            return 0
        }

        @Throws(ParseException::class)
        fun todayWithoutTime(): Date {
            val dateFormat = SimpleDateFormat("dd/MM/yyyy")
            return dateFormat.parse(dateFormat.format(Calendar.getInstance().time)) ?: Calendar.getInstance().time
        }

        /**
         * The millisecond difference is truncated toward zero by TimeUnit, so 36 hours gives 1 and
         * minus 36 hours gives -1.
         */
        fun diffDays(date1: Date,date2: Date): Int {
            return TimeUnit.MILLISECONDS.toDays(date1.time - date2.time).toInt()
        }

        /**
         * Only the "<" operator is evaluated. With a value of 20.0 and a threshold of "25", the
         * result is true. Any other operator, or a threshold that is not numeric, gives false.
         */
        fun isHitCondition(value: Double,condition: MessageCondition.Condition?): Boolean{
            condition?.value?.toDoubleOrNull()?.let {
                if (condition.operator == "<"){
                    return value < it
                }
            }
            return false
        }

        /**
         * Trims each answer's dynamic_store_list in place down to the checked-in store. Entries
         * without an id are kept. Nothing changes when no store id is returned or the array is
         * null.
         */
        @Throws(JSONException::class)
        fun filterJsonDataByCheckedInStore(jsonArray: JSONArray?){
            val storeIdCheckedIn = CheckInHelper.getCheckedInOrAskStoreStoreLocationId(true)
            if (storeIdCheckedIn != null && jsonArray != null){
                for (a in 0 until jsonArray.length()) {
                    val itemAnswerResponse = jsonArray.getJSONObject(a)
                    if (itemAnswerResponse.has("dynamic_store_list")){
                        val lstDynamicStore = itemAnswerResponse.getJSONArray("dynamic_store_list")
                        lstDynamicStore?.let {
                            // The loop runs from the last index down to the first, so removing an
                            // entry never shifts the positions still waiting to be visited.
                            for(i in lstDynamicStore.length() -1 downTo 0){
                                val itemStore = lstDynamicStore.getJSONObject(i)
                                if (itemStore.has("id")){
                                    if (itemStore.optString("id") != storeIdCheckedIn){
                                        // remove not checked in store
                                        lstDynamicStore.remove(i)
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }


        /**
         * True when at least one answer carries non-blank previous info.
         */
        fun isHasAtLeastOnePreviousValue(sources: MutableList<AnswerModel>): Boolean {
            return sources.any {
                !it.prev_info.isNullOrBlank()
            }
        }

        /**
         * Strips every comma, so "1,234,567" becomes "1234567"; other characters are left as they
         * are.
         */
        fun getNumberWithoutComma(currentNumber: String?): String?{
            return currentNumber?.replace(",", "")
        }

        /**
         * The selected name is mapped back to the first product with that name (callers read its
         * cBrandId). Row 0 maps to null, meaning no brand filter.
         */
        fun initCorporateBrand(spinner: AppCompatSpinner, sources: MutableList<SubCategoryChild>, itemClick: ((SubCategoryChild?) -> Unit)) {
            val lstBrand = getListCorporateBrand(sources)
            initCorporateBrandAdapter(spinner, lstBrand) { name: String? ->
                itemClick(name?.let { selectedName ->
                    sources.firstOrNull { it.cBrandName == selectedName }
                })
            }
        }

        /**
         * With no brand filter set every product passes. Otherwise the product's cBrandId must
         * equal the filter exactly, and a null product fails.
         */
        fun isProductInCBrand(options: POFilterOption?, product: SubCategoryChild?): Boolean {
            options?.cBrandId?.let {
                return product?.cBrandId == it
            }

            return true
        }

        /**
         * Puts the "all" label at index 0 of the caller's list, so row 0 is reported as null and
         * every other row as its brand name.
         */
        fun initCorporateBrandAdapter(spinner: AppCompatSpinner, sources: ArrayList<String>, itemClick: ((String?) -> Unit)) {
            sources.add(0,spinner.context.getString(R.string.all))
            val arrayAdapter = ArrayAdapter(spinner.context,R.layout.spinner_general_style, sources)
            arrayAdapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice)
            spinner.adapter = arrayAdapter
            spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                    itemClick(if (position == 0) null else sources[position])
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {}
            }
        }

        /**
         * Returns the distinct non-blank corporate brand names, in first-seen order; this is the
         * list that initCorporateBrandAdapter then extends.
         */
        fun getListCorporateBrand(lstSelectableProduct: MutableList<SubCategoryChild>?): ArrayList<String> {
            val cbList = arrayListOf<String>()

            lstSelectableProduct?.let {
                it.forEach {item ->
                    if(!item.cBrandName.isNullOrBlank() && !cbList.contains(item.cBrandName)){
                        cbList.add(item.cBrandName)
                    }
                }
            }

            return cbList
        }

        /**
         * Keeps the first category seen for each brand id (isBrand) or category id and drops later
         * duplicates. It also overwrites the kept object's name with the brand or category name,
         * so the input objects themselves are changed.
         */
        fun filterProductByBrandOrCategory(sources: MutableList<RawCategory>, isBrand: Boolean): List<RawCategory> {
            val cbList = arrayListOf<RawCategory>()

            sources.forEach {category ->
                val exist = cbList.any { findCat ->
                    if (isBrand){
                        findCat.getBrandId() == category.getBrandId()
                    }else{
                        findCat.getCategoryId() == category.getCategoryId()
                    }
                }

                if (!exist){
                    category.name = if (isBrand) category.getBrandName() else category.getCategoryName()
                    cbList.add(category)
                }
            }

            return cbList
        }

        /**
         * Applies the two other filters one after the other; each filter that is not set leaves
         * the list unchanged.
         */
        fun filterItemByOthers(option: POFilterOption?, sources: List<AnswerModel>): List<AnswerModel> {
            val list = filterByOther(option?.other1, sources)
            return filterByOther(option?.other2, list)
        }

        /**
         * An answer passes only when one of its other entries matches both the filter's name and
         * its value; a null otherList fails.
         */
        fun filterByOther(item: OtherItem?, sources: List<AnswerModel>): List<AnswerModel> {
            item ?: return sources

            return sources.filter { answer ->
                answer.otherList?.any {
                    it.name == item.name && it.value == item.value
                } == true
            }
        }

        fun filterItemByCBrand(option: POFilterOption?, sources: List<AnswerModel>): List<AnswerModel> {
            option?.cBrandId?.let { cBrandId ->
                return sources.filter { it.cBrandId == cBrandId }
            }
            return sources
        }

        /**
         * A null search text returns the list unchanged; matching itself is done by
         * BaseYesNoTabListProductFragment.isContainSearchText.
         */
        fun filterItemBySearchText(searchText: String?, sources: List<AnswerModel>): List<AnswerModel> {
            searchText?.let { text ->
                return sources.filter { BaseYesNoTabListProductFragment.isContainSearchText(it, text) }
            }
            return sources
        }

        fun filterItemByVMCategoryId(option: POFilterOption?, sources: List<AnswerModel>): List<AnswerModel> {
            option?.vmCategoryId?.let { vmCategoryId ->
                return sources.filter { it.vmCategoryId == vmCategoryId }
            }
            return sources
        }

        fun filterItemByVMTypeId(option: POFilterOption?, sources: List<AnswerModel>): List<AnswerModel> {
            option?.vmTypeId?.let { vmTypeId ->
                return sources.filter { it.vmTypeId == vmTypeId }
            }
            return sources
        }

        fun filterSubCategoryChildByCBrand(option: POFilterOption?, sources: List<SubCategoryChild>): List<SubCategoryChild> {
            option?.cBrandId?.let { cBrandId ->
                return sources.filter { it.cBrandId == cBrandId }
            }
            return sources
        }

        /**
         * Horizontal answers are those whose contentType is "h". They are the answers that the
         * yes/no status lookups search by answerId.
         */
        fun getListHorizontalAnswer(list: List<AnswerModel>?): List<AnswerModel> {
            return list?.filter { it.contentType == "h" } ?: arrayListOf()
        }

        /**
         * Drops posted answers whose content is null or blank; a null list gives an empty list.
         */
        fun filterAnsweredItemOnly(list: List<PostAnswerAnswerModel>?): List<PostAnswerAnswerModel> {
            return list?.filter { !it.content.isNullOrBlank() } ?: emptyList()
        }

        /**
         * Labels the rows with VM type names and maps the chosen name back to the vmTypeId of the
         * first product with that name. Row 0 gives null.
         */
        fun initVMType(spinner: AppCompatSpinner, sources: MutableList<SubCategoryChild>, itemClick: ((String?) -> Unit)) {
            val lstVMType = getListVMType(sources)
            initVMTypeAdapter(spinner, lstVMType) { name: String? ->
                itemClick(name?.let { selectedName ->
                    sources.firstOrNull { it.vmTypeName == selectedName }?.vmTypeId
                })
            }
        }

        /**
         * Returns the distinct non-blank VM type names, in first-seen order.
         */
        fun getListVMType(lstSelectableProduct: MutableList<SubCategoryChild>?): ArrayList<String> {
            val cbList = arrayListOf<String>()

            lstSelectableProduct?.let {
                it.forEach {item ->
                    if(!item.vmTypeName.isNullOrBlank() && !cbList.contains(item.vmTypeName)){
                        cbList.add(item.vmTypeName)
                    }
                }
            }

            return cbList
        }

        /**
         * Same wiring as initCorporateBrandAdapter, but the label at index 0 is the all-VM-types
         * string.
         */
        fun initVMTypeAdapter(spinner: AppCompatSpinner, sources: ArrayList<String>, itemClick: ((String?) -> Unit)) {
            sources.add(0,spinner.context.getString(R.string.all_vm_type))
            val arrayAdapter = ArrayAdapter(spinner.context,R.layout.spinner_general_style, sources)
            arrayAdapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice)
            spinner.adapter = arrayAdapter
            spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                    itemClick(if (position == 0) null else sources[position])
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {}
            }
        }

        fun isProductInVMTypeId(options: POFilterOption?, product: SubCategoryChild?): Boolean {
            options?.vmTypeId?.let {
                return product?.vmTypeId == it
            }

            return true
        }

        /**
         * Unlike the VM type spinner, category rows show the vmCategoryId values themselves, and
         * the chosen id is passed straight through to the callback.
         */
        fun initVMCategory(spinner: AppCompatSpinner, sources: MutableList<SubCategoryChild>,
                           defaultOptionName: String?, itemClick: ((String?) -> Unit)){
            val lstVMCategory = getListVMCategory(sources)
            initOtherAdapter(spinner, lstVMCategory, defaultOptionName ?: "") { value: String? ->
                itemClick(value)
            }
        }

        fun getListVMCategory(lstSelectableProduct: MutableList<SubCategoryChild>?): ArrayList<String> {
            val cbList = arrayListOf<String>()

            lstSelectableProduct?.let {
                it.forEach {item ->
                    if(!item.vmCategoryId.isNullOrBlank() && !cbList.contains(item.vmCategoryId)){
                        cbList.add(item.vmCategoryId)
                    }
                }
            }

            return cbList
        }

        /**
         * With no VM category filter set every product passes. Otherwise the product's
         * vmCategoryId must equal the filter exactly.
         */
        fun isProductInVMCategory(options: POFilterOption?, product: SubCategoryChild?): Boolean {
            options?.vmCategoryId?.let {
                return product?.vmCategoryId == it
            }

            return true
        }

        /**
         * Each VM option that is set must equal the product's matching option. A null product
         * fails whenever any option is set.
         */
        fun isProductHasVMOptions(options: POFilterOption?,product: SubCategoryChild?): Boolean {
            options?.vmOption1?.let { option1 ->
                if (product?.option1 != option1){
                    return false
                }
            }

            options?.vmOption2?.let { option2 ->
                if (product?.option2 != option2){
                    return false
                }
            }

            return true
        }

        /**
         * Each other filter that is set needs an entry in the product's otherList with the same
         * name and value; a missing or empty otherList fails as soon as one filter is set.
         */
        fun isProductHasOthers(options: POFilterOption?, product: SubCategoryChild?): Boolean {
            options?.other1?.let {other ->
                val otherList = product?.otherList
                if (otherList.isNullOrEmpty()){
                    return false
                }

                val findResult = otherList.find {
                    it.name == other.name && it.value == other.value
                }

                if (findResult == null){
                    return false
                }
            }

            options?.other2?.let { other ->
                val otherList = product?.otherList
                if (otherList.isNullOrEmpty()){
                    return false
                }

                val findResult = otherList.find {
                    it.name == other.name && it.value == other.value
                }

                if (findResult == null){
                    return false
                }
            }

            return true
        }

        fun keywordsToString(keywords: List<String>?): String? {
            return keywords?.joinToString(", ")
        }

        /**
         * Formats the entries as "name: value" joined by ", ". A null or empty list gives null,
         * which makes checkToEnableOthers hide the view.
         */
        fun othersToString(lstOther: List<OtherItem>?): String? {
            val lstStr = arrayListOf<String>()

            lstOther?.forEach {
                lstStr.add("${it.name}: ${it.value}")
            }
            if (!lstStr.isNullOrEmpty()) return lstStr.joinToString(", ")
            return null
        }

        /**
         * The text is set only when keywords exist, and the view is hidden when the joined text is
         * blank. An empty keyword list joins to "", so the view is hidden and its old text is left
         * in place.
         */
        fun checkToEnableKeywords(listTokenize: List<String>?, view: TextView?, type: String? = null, answerModel: AnswerModel? = null) {
            val keywords = keywordsToString(listTokenize)
            if (keywords != null  && view != null){
                view.text = "${cBrandPrefix(type, answerModel)}${keywords}"
            }
            view?.visibility = if (keywords.isNullOrBlank()) View.GONE else View.VISIBLE
        }

        /**
         * Case-insensitive substring test against each keyword. An empty search text matches as
         * soon as the list has at least one keyword, because every string contains "".
         */
        fun isMatchingKeywords(searchText: String?, lstTokenize: MutableList<String>?): Boolean {
            searchText?.lowercase()?.let {
                lstTokenize?.forEach {keywords ->
                    val key = keywords.lowercase()
                    if (key.contains(it)){
                        return true
                    }
                }
            }
            return false
        }

        fun checkToEnableOthers(lstOtherItem: MutableList<OtherItem>?, view: TextView?, type: String? = null, answerModel: AnswerModel? = null) {
            val others = othersToString(lstOtherItem)
            if (others != null  && view != null){
                view.text = "${cBrandPrefix(type, answerModel)}${others}"
            }
            view?.visibility = if (others.isNullOrBlank()) View.GONE else View.VISIBLE
        }

        /**
         * Like isMatchingKeywords, but checks only the values of the others, never their names.
         */
        fun isMatchingOthers(searchText: String?, lstOthers: MutableList<OtherItem>?): Boolean {
            searchText?.lowercase()?.let {
                lstOthers?.forEach {other ->
                    val value = other.value?.lowercase()
                    if (value?.contains(it) == true){
                        return true
                    }
                }
            }

            return false
        }

        /**
         * When the setting's dynamicMessageShowAll is "1", store filtering is skipped.
         */
        fun isIgnoreByStore(currentSetting: QuestionSetting?): Boolean {
            return currentSetting?.dynamicMessageShowAll == "1"
        }

        fun hasOtherOrTotal(list: List<AnswerModel>?): Boolean {
            return list?.any { isOthersOrTotal(it) } ?: false
        }

        fun filterItemByVMOptions(option: POFilterOption?, sources: List<AnswerModel>): List<AnswerModel> {
            //option 1
            val filterData1 = filterByOption(option, true, sources)

            //option 2
            return filterByOption(option,false, filterData1)

        }

        /**
         * Keeps the answers whose option1 or option2 equals the selected VM option exactly. When
         * that option is not set, the input list is returned as it is.
         */
        fun filterByOption(option: POFilterOption?, isOption1: Boolean, sources: List<AnswerModel>): List<AnswerModel> {
            val value = if (isOption1) option?.vmOption1 else option?.vmOption2
            value?.let { opValue ->
                val list = arrayListOf<AnswerModel>()

                sources.forEach {
                    val answerOption = if (isOption1) it.option1 else it.option2
                    if (answerOption == opValue){
                        list.add(it)
                    }
                }

                return list
            }

            return sources
        }

        /**
         * Product id "0" shows only the content. Otherwise a non-blank code is appended in
         * parentheses, so content X with code Y gives "X (Y)".
         */
        fun generateProductName(answerModel: AnswerModel?, productId: String?): String? {
            return if (productId == "0") {
                answerModel?.content
            } else if (answerModel?.code?.isNotBlank() == true) {
                answerModel?.content?.let { "$it (${answerModel?.code})" }
            } else {
                answerModel?.content
            }
        }

        /**
         * Gathers every answer already placed in some summary group and returns the rest under
         * orderName. The total is the size of the whole list, not of the leftover part.
         */
        private fun getOtherItem(lstOriginal: List<AnswerModel>, groupedItems: List<SummaryItem>, orderName: String?): SummaryItem {
            val group = arrayListOf<AnswerModel>()
            groupedItems.forEach { i ->
                i.answers.forEach { j ->
                    if (!group.contains(j)){
                        group.add(j)
                    }
                }
            }
            val other = lstOriginal.filter { !group.contains(it) }
            return SummaryItem(orderName, lstOriginal.size, other.toMutableList())
        }

        /**
         * For each rule it counts the matching items as a percentage of all items; 3 of 10 gives
         * 30.0. A "from_to" ratio of 20 to 50 accepts 30.0 inclusively, while "<" and ">" compare
         * only against the upper bound. A met rule keeps its own name, otherwise orderName is
         * used. Unknown ratio types add no row.
         */
        fun confirmSummaryTotalInput(items: MutableList<AnswerModel>, confirmCondition: YesNoOrderConfirmConditions): MutableList<SummaryItem> {
            val result = mutableListOf<SummaryItem>()
            val totalProduct = items.size
            confirmCondition.data.forEach { i ->
                val lstFilterByCondition = countItemInCondition(items, i.data, i.condition)
                // When the list is empty, no rule can match, so the zero branch is taken and there
                // is no division by zero.
                val totalFilterByCondition = if (lstFilterByCondition.isNotEmpty()) (lstFilterByCondition.size * 1.0)/ totalProduct * 100 else 0.0
                val ratio = i.ratio
                val ratioFrom = ratio.from?.toDouble() ?: 0.0
                val ratioTo = ratio.to?.toDouble() ?: 0.0
                when (ratio.type) {
                    "from_to" -> {
                        val name = if(ratioFrom <= totalFilterByCondition && totalFilterByCondition <= ratioTo) i.name else confirmCondition.orderName
                        result.add(SummaryItem(name, totalProduct, lstFilterByCondition))
                    }
                    "<" -> {
                        val name = if(totalFilterByCondition < ratioTo) i.name else confirmCondition.orderName
                        result.add(SummaryItem(name, totalProduct, lstFilterByCondition))
                    }
                    ">" -> {
                        val name = if(totalFilterByCondition > ratioTo) i.name else confirmCondition.orderName
                        result.add(SummaryItem(name, totalProduct, lstFilterByCondition))
                    }
                }
            }

            val others = getOtherItem(items, result, confirmCondition.orderName)
            result.forEach {
                // Every summary row receives the same NGCount: the number of items that matched
                // none of the rules.
                it.NGCount = others.answers.size
            }

            return result
        }

        /**
         * Evaluates each item against the rules and joins the results with OR or AND.
         * SUMMARY_BY_TOTAL_INPUT reads both the rules and the join from its first entry. The type
         * then decides the result: input confirmation keeps matches only, each-input sets
         * highlight to show or or, and total-input sets a green Pass or red NG highlight. With no
         * rules, every item is returned unchanged.
         */
        fun confirmFilter(items: MutableList<AnswerModel>, confirmCondition: YesNoOrderConfirmConditions): MutableList<AnswerModel> {
            val list = arrayListOf<AnswerModel>()
            if (confirmCondition.data.isEmpty()){
                list.addAll(items)
            }else{
                val filterData = if(confirmCondition.type == SummaryType.SUMMARY_BY_TOTAL_INPUT.type) confirmCondition.data[0].data
                    else confirmCondition.data
                items.forEach { i ->
                    val conditionList = arrayListOf<Boolean>()
                    filterData.forEach { j ->
                        val options = i.flexibleYesNo?.yesNoOptions
                        // Items without flexible options are checked against the plain yes/no, SKU
                        // count or price fields. Items with options are checked only against the
                        // options whose name equals the rule type.
                        if (options.isNullOrEmpty()) {
                            when (j.type) {
                                "confirm_yesno" ->{
                                    conditionList.add(j.isYes && i.isChosen)
                                }
                                "confirm_sku", "confirm_price" ->{
                                    try {
                                        val price = AppUtils.convertStringToDouble(if(j.type == "confirm_sku") i.number else i.content2)
                                        val ratio = j.value?.toDoubleOrNull() ?: 0.0
                                        when (j.condition) {
                                            ">=" -> {
                                                conditionList.add(price >= ratio)
                                            }
                                            ">" -> {
                                                conditionList.add(price > ratio)
                                            }
                                            "=" -> {
                                                conditionList.add(price == ratio)
                                            }
                                            "<" -> {
                                                conditionList.add(price < ratio)
                                            }
                                            "<=" -> {
                                                conditionList.add(price <= ratio)
                                            }
                                        }
                                    }catch (e: Exception){
                                        e.printStackTrace()
                                    }
                                }
                            }
                        } else {
                            options.forEach { option ->
                                if (j.type == option.name) {
                                    // Yes and no rules compare against the stored option values
                                    // "1" and "0". Any other rule value is compared numerically,
                                    // with unparseable numbers taken as 0.0. The "=" case compares
                                    // the raw strings, so "1.0" does not equal "1".
                                    if (j.value?.lowercase(Locale.getDefault()) == "yes" || j.value?.lowercase(Locale.getDefault()) == "no") {
                                        if (j.value?.lowercase(Locale.getDefault()) == "yes" && option.value == "1") {
                                            conditionList.add(true)
                                        } else if (j.value?.lowercase(Locale.getDefault()) == "no" && option.value == "0") {
                                            conditionList.add(true)
                                        } else {
                                            conditionList.add(false)
                                        }
                                    } else {
                                        try {
                                            val valueOption = option.value?.toDoubleOrNull() ?: 0.0
                                            val valueCondition = j.value?.toDoubleOrNull() ?: 0.0
                                            when (j.condition) {
                                                ">=" -> {
                                                    conditionList.add(valueOption >= valueCondition)
                                                }
                                                ">" -> {
                                                    conditionList.add(valueOption > valueCondition)
                                                }
                                                "=" -> {
                                                    conditionList.add(option.value == j.value)
                                                }
                                                "<" -> {
                                                    conditionList.add(valueOption < valueCondition)
                                                }
                                                "<=" -> {
                                                    conditionList.add(valueOption <= valueCondition)
                                                }
                                            }
                                        } catch (e: Exception) {
                                            e.printStackTrace()
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // Kotlin's all is true for an empty list, so under AND an item that no rule
                    // applied to counts as a match. Under OR it does not, and an unknown join
                    // never matches.
                    val isMatch = when(if(confirmCondition.type == SummaryType.SUMMARY_BY_TOTAL_INPUT.type) confirmCondition.data[0].condition else confirmCondition.condition){
                        "OR" -> conditionList.any { it == true }
                        "AND" -> conditionList.all { it == true }
                        else -> false
                    }

                    when(confirmCondition.type){
                        SummaryType.INPUT_CONFIRMATION.type ->{
                            if (isMatch) {
                                list.add(i)
                            }
                        }
                        SummaryType.SUMMARY_BY_EACH_INPUT.type->{
                            i.highlight = if (isMatch) confirmCondition.show else confirmCondition.or
                            list.add(i)
                        }
                        SummaryType.SUMMARY_BY_TOTAL_INPUT.type ->{
                            val text = if (isMatch) confirmCondition.passText ?: "Pass" else confirmCondition.notPasssText ?: "NG"
                            i.highlight = Highlight(text, if (isMatch) "#008000" else "#FF0000")
                            list.add(i)
                        }
                    }
                }
            }

            return list
        }

        /**
         * Uses the same per-rule evaluation as confirmFilter, so the two should be kept in step.
         * Here the matches are returned directly, and the join is given as mixedMethod.
         */
        fun countItemInCondition(items: MutableList<AnswerModel>, conditions: List<YesNoCondition>, mixedMethod: String): MutableList<AnswerModel> {
            val result = mutableListOf<AnswerModel>()
            items.forEach { i ->
                val conditionList = arrayListOf<Boolean>()
                conditions.forEach { j ->
                    val options = i.flexibleYesNo?.yesNoOptions
                    if (options.isNullOrEmpty()) {
                        when (j.type) {
                            "confirm_yesno" ->{
                                conditionList.add(j.isYes && i.isChosen)
                            }
                            "confirm_sku", "confirm_price" ->{
                                try {
                                    val price = AppUtils.convertStringToDouble(if(j.type == "confirm_sku") i.number else i.content2)
                                    val ratio = j.value?.toDoubleOrNull() ?: 0.0
                                    when (j.condition) {
                                        ">=" -> {
                                            conditionList.add(price >= ratio)
                                        }
                                        ">" -> {
                                            conditionList.add(price > ratio)
                                        }
                                        "=" -> {
                                            conditionList.add(price == ratio)
                                        }
                                        "<" -> {
                                            conditionList.add(price < ratio)
                                        }
                                        "<=" -> {
                                            conditionList.add(price <= ratio)
                                        }
                                    }
                                }catch (e: Exception){
                                    e.printStackTrace()
                                }
                            }
                        }

                    } else {
                        options.forEach { option ->
                            if (j.type == option.name) {
                                if (j.value?.lowercase(Locale.getDefault()) == "yes" || j.value?.lowercase(Locale.getDefault()) == "no") {
                                    if (j.value?.lowercase(Locale.getDefault()) == "yes" && option.value == "1") {
                                        conditionList.add(true)
                                    } else if (j.value?.lowercase(Locale.getDefault()) == "no" && option.value == "0") {
                                        conditionList.add(true)
                                    } else {
                                        conditionList.add(false)
                                    }
                                } else {
                                    try {
                                        val valueOption = option.value?.toDoubleOrNull() ?: 0.0
                                        val valueCondition = j.value?.toDoubleOrNull() ?: 0.0
                                        when (j.condition) {
                                            ">=" -> {
                                                conditionList.add(valueOption >= valueCondition)
                                            }
                                            ">" -> {
                                                conditionList.add(valueOption > valueCondition)
                                            }
                                            "=" -> {
                                                conditionList.add(option.value == j.value)
                                            }
                                            "<" -> {
                                                conditionList.add(valueOption < valueCondition)
                                            }
                                            "<=" -> {
                                                conditionList.add(valueOption <= valueCondition)
                                            }
                                        }
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                    }
                                }
                            }
                        }
                    }
                }
                val isMatch = when(mixedMethod){
                    "OR" -> conditionList.any { it == true }
                    "AND" -> conditionList.all { it == true }
                    else -> false
                }

                if (isMatch) {result.add(i)}
            }
            return result
        }

        /**
         * True only for a positive integer string; null, "0", negative numbers and non-numeric
         * text all give false.
         */
        fun isCBrandFederateCategories(value: String?): Boolean {
            val cBrandCategory = value?.toIntOrNull() ?: 0
            return cBrandCategory > 0
        }

        /**
         * Returns the label of the level being grouped, aligned with groupValue: category name,
         * brand name, or the value of the first other entry.
         */
        fun selectedFactorName(answerModel: AnswerModel?, position: String?): String? {
            return when(position){
                CorporateType.CBRAND_CATEGORY.type -> {
                    answerModel?.categoryName
                }
                CorporateType.CBRAND_SUBCATEGORY.type -> {
                    answerModel?.brandName
                }
                CorporateType.CBRAND_SEGMENT1.type, CorporateType.CBRAND_SEGMENT2.type -> {
                    answerModel?.otherList?.firstOrNull()?.value
                }
                else -> null
            }
        }

        /**
         * Picking is blocked only when the spinner for the current level exists and is still on
         * row 0, the default entry. A missing spinner or an unknown level leaves picking enabled.
         */
        fun enablePickUpProduct(position: String?, categorySpinner: AppCompatSpinner?, brandSpinner: AppCompatSpinner?,
                                other1Spinner: AppCompatSpinner?, other2Spinner: AppCompatSpinner?): Boolean {
            var enablePickUp = true
            when(position){
                CorporateType.CBRAND_CATEGORY.type -> {
                    enablePickUp = categorySpinner == null || categorySpinner.selectedItemPosition != 0
                }
                CorporateType.CBRAND_SUBCATEGORY.type -> {
                    enablePickUp = brandSpinner == null || brandSpinner.selectedItemPosition != 0
                }
                CorporateType.CBRAND_SEGMENT1.type -> {
                    enablePickUp = other1Spinner == null || other1Spinner.selectedItemPosition != 0
                }
                CorporateType.CBRAND_SEGMENT2.type -> {
                    enablePickUp = other2Spinner == null || other2Spinner.selectedItemPosition != 0
                }
            }
            return enablePickUp
        }

        /**
         * Lists the option types whose mandatory flag is ignored on others and total rows: price,
         * text, photo, date and the choice types. Yes/no, deployment, status and product options
         * are not in the list.
         */
        fun ignoreMandatoryForOthersOrTotal(item: YesNoOptionModel?): Boolean {
            return item?.type == YesNoFlexibleType.PRICE.type.toString() ||
                    item?.type == YesNoFlexibleType.SHORT_TEXT.type.toString() ||
                    item?.type == YesNoFlexibleType.LONG_TEXT.type.toString() ||
                    item?.type == YesNoFlexibleType.PHOTO.type.toString() ||
                    item?.type == YesNoFlexibleType.DATE.type.toString() ||
                    item?.type == YesNoFlexibleType.SINGLE_CHOICE.type.toString() ||
                    item?.type == YesNoFlexibleType.SINGLE_CHOICE_DROPDOWN.type.toString() ||
                    item?.type == YesNoFlexibleType.MULTIPLE_CHOICE.type.toString()
        }

        /**
         * Clears every flexible option's value, photos and selections in place and marks the
         * answer as not added one by one.
         */
        fun resetAnswerModel(data: AnswerModel?){
            data?.isOneByOneAdded = false
            data?.flexibleYesNo?.yesNoOptions?.forEach {
                it.value = null
                it.photos.clear()
                it.selectedProducts.clear()
                it.selectedAnswers.clear()
            }
        }


        /**
         * Flattens the children of every category with a non-blank name; the children of unnamed
         * categories are left out.
         */
        fun getAllCategories(lstCategory: List<NewCategory>?):  ArrayList<SubCategory> {
            val cbList = arrayListOf<SubCategory>()

            lstCategory?.forEach{category ->
                if (!category.name.isNullOrBlank()){
                    category.children?.forEach {
                        cbList.add(it)
                    }
                }
            }

            return cbList
        }

        fun getCategoiesName(lstCategory: List<SubCategory>?): ArrayList<String> {
            val cbList = arrayListOf<String>()

            lstCategory?.forEach{category ->
                if (!category.name.isNullOrBlank()){
                    cbList.add(category.name)
                }
            }

            return cbList
        }

        /**
         * Drops categories with a null or empty name. Unlike getAllCategories, a name made only of
         * spaces is kept.
         */
        fun removeEmptyCategory(
            lstCategory: List<NewCategory>?
        ): ArrayList<NewCategory>? {
            if (lstCategory == null) return lstCategory

            val cbList = arrayListOf<NewCategory>()

            lstCategory.forEach{category ->
                if (!category.name.isNullOrEmpty()){
                    cbList.add(category)
                }
            }

            return cbList
        }
        fun checkToShowPhotoMerchandise(context: Context, data: TimelineResponseAnswer?, view: LinearLayout) {
            val photo = data?.photo
            if (!photo.isNullOrEmpty()) {
                AuditHelper.showPhotosQuestion(context, view, photo, null)
            }
        }

        /**
         * Copies the answer fields from each answered item onto the item with the same answerId in
         * totalAnswer, and returns that same list. flexibleYesNo is assigned by reference, so both
         * lists then share one options object.
         */
        fun updateValueForTotalAnswer(answereds: MutableList<AnswerModel>, totalAnswer: MutableList<AnswerModel>): MutableList<AnswerModel> {
            answereds.forEach{
                val findItem = totalAnswer.firstOrNull{ item ->
                    item.answerId == it.answerId
                }

                findItem?.let { element ->
                    element.isChosen = it.isChosen
                    element.neutralStatus = it.neutralStatus
                    element.isYes = it.isYes
                    element.number = it.number
                    element.content2 = it.content2
                    element.contentFreeText = it.contentFreeText
                    element.flexibleYesNo = it.flexibleYesNo
                }
            }
            return totalAnswer
        }

        /**
         * Like updateValueForTotalAnswer, but neutralStatus is derived from isChosen and not
         * copied. It therefore becomes YES or NO, never NEUTRAL_DEFAULT.
         */
        fun updateValueForLstAnswer(
            lstAnswer: MutableList<AnswerModel>,
            scanned: MutableList<AnswerModel>
        ) {
            scanned.forEach{
                val findItem = lstAnswer.find{ item ->
                    item.answerId == it.answerId
                }

                findItem?.let { element ->
                    element.isChosen = it.isChosen
                    element.neutralStatus = if (it.isChosen) RVAdapterYesNoQuestion.NEUTRAL_STATUS_YES else RVAdapterYesNoQuestion.NEUTRAL_STATUS_NO
                    element.isYes = it.isYes
                    element.number = it.number
                    element.content2 = it.content2
                    element.contentFreeText = it.contentFreeText
                    element.flexibleYesNo = it.flexibleYesNo
                }
            }
        }
        //convert list to array
        fun toTypeArray(answers: List<AnswerModel>): Array<AnswerModel> {
            return answers.toTypedArray()
        }

        /**
         * Only products that have at least one kind of schedule are repriced. price_gross is
         * overwritten with the schedule price for the date, or keeps its own value when no
         * schedule covers it.
         */
        fun updateSchedulePriceToPriceGross(
            currentDate: String?,
            item: SubCategoryChild
        ) {
            if ( item.scheduleGroupPricing.isNullOrEmpty() &&  item.schedulePricing.isNullOrEmpty()){
                return
            }
            val newPrice = getSchedulePrice(currentDate,item.scheduleGroupPricing,item.schedulePricing,item.price_gross)
            item.price_gross = newPrice
        }

        /**
         * Returns the selected promotion price when it applies, otherwise the gross price of the first
         * schedule (group schedules first) covering the date, otherwise the product's gross price when
         * [usePriceGross] is set, otherwise [defaultPrice].
         */
        fun getSchedulePrice(
            currentDate: String?,
            scheduleGroupPricing: List<SchedulePricing>?,
            schedulePricing: List<SchedulePricing>?,
            defaultPrice: String?,
            child: SubCategoryChild? = null,
            applyPromotion: Boolean = true,
            usePriceGross: Boolean = false
        ): String? {
            // A non-blank date is parsed through KotlinHelper and passed to
            // CalendarExtension.updateCurrentTime. A blank date, or one that cannot be parsed,
            // falls back to the present moment.
            val current = (if (!currentDate.isNullOrBlank()) {
                KotlinHelper.ddMMYYToCalendar(currentDate)?.let { CalendarExtension.updateCurrentTime(it) }
            } else null) ?: Calendar.getInstance()

            if (applyPromotion && child != null) {
                val selectedPromotion = child.selectedPromotion
                if (selectedPromotion != null && PromotionUtil.isMatchPromotionCondition(currentDate, selectedPromotion, child)) {
                    // A promotion applies only when its conditions hold for the date and its
                    // product list includes this product's id.
                    if (selectedPromotion.productList?.any { it.productId == child.id } == true) {
                        return PromotionUtil.promotionPrice(child, selectedPromotion, currentDate)
                    }
                }
            }

            // Both bounds are exclusive. Calendar.before and Calendar.after return false when
            // given null, so a schedule with no start date and no end date never matches.
            val isInSchedule = { pricing: SchedulePricing ->
                (pricing.startDateCalendar == null && current.before(pricing.endDateCalendar)) ||
                        (current.after(pricing.startDateCalendar) && pricing.endDateCalendar == null) ||
                        (current.after(pricing.startDateCalendar) && current.before(pricing.endDateCalendar))
            }

            // Group schedules are checked before individual ones; in each list the first schedule
            // covering the date wins.
            scheduleGroupPricing?.firstOrNull(isInSchedule)?.let {
                return it.getPriceGross()
            }

            schedulePricing?.firstOrNull(isInSchedule)?.let {
                return it.getPriceGross()
            }

            if (usePriceGross && !child?.price_gross.isNullOrBlank()) {
                return child?.price_gross
            }

            return defaultPrice
        }

        /**
         * Collects the ids of the selected answers, skipping null ids, in the order of the list.
         */
        fun getFlexibleAnswerIds(lstSelectedAnswer: List<FlexibleAnswerModel>?): ArrayList<String> {
            val answerIds = arrayListOf<String>();

            lstSelectedAnswer?.forEach{
                it.id?.let {
                    answerIds.add(it)
                }
            }

            return answerIds
        }

        /**
         * Collects the product ids, skipping null ids, in the order of the list.
         */
        fun getProductIds(lstSelectableProduct: ArrayList<VMProduct>?): ArrayList<String> {
            val productIds = arrayListOf<String>();
            lstSelectableProduct?.forEach {
                it.id?.let {productId->
                    productIds.add(productId)
                }
            }

            return productIds
        }

        /**
         * With a null context the intent is still built, but the safe call means no service is
         * started.
         */
        fun startUploadPhotoFile(context: Context?) {
            Timber.d("UPLOAD PHOTO SERVICE -> START")
            val intent = Intent(context, UploadPhotoService::class.java)
            context?.startService(intent)
        }

        /**
         * The listed type ids, and numbers from 150 to 277 or from 389 to 477, enable an image. A
         * value that is not numeric becomes 0 and is rejected.
         */
        fun enableImage(inputType: String): Boolean {
            Timber.d("Question Type ==> $inputType")
            return when (inputType) {
                "2", "4", "6", "15", "16", "17", "18", "29", "30", "31", "32", "33", "34", "35" -> {
                    return true
                }
                else -> {
                    // any other type id shows an image only inside these ranges
                    val intValueInput = inputType.toIntOrNull() ?: 0
                    if (intValueInput in 150 until 278 || intValueInput in 389 until 478) {
                        return true;
                    }
                    return false
                }
            }
        }

        /**
         * Local app paths are reduced to their formatted photo names, and an empty string stands
         * in when none is produced. Other entries are copied as they are, so the output keeps the
         * input's size and order.
         */
        fun getPhotoNameOnlyForLocalPath(
            sources: MutableList<String>,
            context: Context
        ): MutableList<String> {
            val photos = arrayListOf<String>()

            sources.forEach {
                val isLocalFilePath = FolderUtil.isAppLocalData(it, context)
                if (isLocalFilePath){
                    photos.add(FolderUtil.getPhotoFormatName(FolderUtil.getFileNameFromPath(it)) ?: "")
                }else{
                    photos.add(it)
                }
            }
            return photos
        }


        /**
         * The return inside let leaves the function directly with Gson's result. A null string
         * gives null, and malformed JSON is logged and gives null.
         */
        fun parseSchedulePricing(priceString: String?) : MutableList<SchedulePricing>? {
            return try {
                priceString?.let {
                    val gsonType: Type = object : TypeToken<MutableList<SchedulePricing>?>() {}.type
                    return Gson().fromJson(priceString,gsonType)
                }
                null
            }catch (e: Exception){
                e.printStackTrace()
                null
            }
        }

        /**
         * Parsed the same way as parseSchedulePricing, into previous-value models; null or
         * malformed input gives null.
         */
        fun parsePreviousYesNoValue(prevYesNo: String?) : MutableList<PreviousModel>? {
            return try {
                prevYesNo?.let {
                    val gsonType: Type = object : TypeToken<MutableList<PreviousModel>?>() {}.type
                    return Gson().fromJson(prevYesNo,gsonType)
                }
                null
            }catch (e: Exception){
                e.printStackTrace()
                null
            }
        }

        /**
         * A context that is not a FragmentActivity makes the cast throw, and the message is then
         * shown as a short Toast.
         */
        fun showDialogMessage(message: String?, context: Context) {
            try {
                BaseWhiteDialog(null, message, null, null, true, null, null).show((context as FragmentActivity).supportFragmentManager, "BaseWhiteDialog")
            } catch (e: Exception) {
                Toast.makeText(
                    context,
                    message,
                    Toast.LENGTH_SHORT
                ).show()
            }
        }


        //start max min validate
        fun getFieldName(title: String?) : String {
            // Prefixes a message with "title: " when a title is given, and with nothing otherwise.
            return if (!title.isNullOrBlank()) "$title: " else ""
        }

        fun maxMinValidateMessage(rangeLimit: RangeOfLimit?,context: Context,fieldName: String?): String? {
            return maxMinValidateMessage(rangeLimit?.minValue,rangeLimit?.maxValue,context,fieldName)
        }

        /**
         * Picks the between, at-least or at-most string by which limits are set, formatting each
         * limit through NumberFormatHelper.convertUSFormatToCurrent. It gives null when neither
         * limit is set.
         */
        fun maxMinValidateMessage(min: String?, max: String?,context: Context,fieldName: String?): String? {
            var message: String? = null
            if (!min.isNullOrBlank() && !max.isNullOrBlank()){
                message = "${getFieldName(fieldName)}${String.format(context.getString(R.string.value_between_format),NumberFormatHelper.convertUSFormatToCurrent(min),NumberFormatHelper.convertUSFormatToCurrent(max))}"
            }else if (!min.isNullOrBlank()){
                message = "${getFieldName(fieldName)}${String.format(context.getString(R.string.value_at_least_format),NumberFormatHelper.convertUSFormatToCurrent(min))}"
            }else if (!max.isNullOrBlank()){
                message = "${getFieldName(fieldName)}${String.format(context.getString(R.string.value_at_most_format),NumberFormatHelper.convertUSFormatToCurrent(max))}"
            }

            return message
        }

        fun maxMinValidate(inputNumberString: String?,rangeLimit: RangeOfLimit?): Boolean {

            // With no limit set, every input is accepted. Input that cannot be turned into a
            // number is also accepted, so only parseable numbers are ever rejected.
            if (rangeLimit?.minValue.isNullOrBlank() && rangeLimit?.maxValue.isNullOrBlank()){
                //no validate allow all number
                return true
            }

            val input: Double = NumberFormatHelper.convertToUSFormat(inputNumberString)?.toDoubleOrNull() ?: return true
            val min: Double? = rangeLimit?.minValue?.toDoubleOrNull()
            val max: Double? = rangeLimit?.maxValue?.toDoubleOrNull()

            return isValidMaxMin(input,min,max)
        }

        /**
         * Both bounds are inclusive; with min 10 and max 20, 15 and 20 pass while 25 fails. A
         * bound that is missing or could not be parsed is simply not checked.
         */
        fun isValidMaxMin(value: Double?, min: Double?, max: Double?): Boolean {
            return if (value == null){
                true
            } else if (min != null && max != null){
                if (value in min..max){
                    return true
                }else {
                    return false
                }
            }else if (min != null){
                value >= min
            }else if (max != null){
                value <= max
            }else{
                true
            }
        }

        fun maxMinValidate(inputNumberString: String?,minString: String?,maxString: String?): Boolean {

            if (minString.isNullOrBlank() && maxString.isNullOrBlank()){
                //no validate allow all number
                return true
            }

            val input: Double = NumberFormatHelper.convertToUSFormat(inputNumberString)?.toDoubleOrNull() ?: return true
            val min: Double? = minString?.toDoubleOrNull()
            val max: Double? = maxString?.toDoubleOrNull()

            return isValidMaxMin(input,min,max)
        }



        //end max min validate

        fun copyPreviousValue(
            sources: MutableList<YesNoOptionModel>,
            previousValue: MutableList<PreviousModel?>,
            lstHorizontalAnswer: MutableList<AnswerModel>,
            adapter: FlexibleYesNoAdapter?,
            lstSelectableProduct: MutableList<VMProduct>?
        ) {
            // For each option, the first previous entry with the same name supplies its value.
            // Yes/no types map the saved answer id to a status, products and choices resolve
            // "@"-joined ids, and any other type copies the value as is. Only changed rows are
            // redrawn through the adapter.
            sources.forEach { it ->
                val sameItem = previousValue.find{ prev ->
                    prev?.name == it.name
                }

                sameItem?.let { prevItem ->

                    if (isYesNoType(it)){
                        it.value = getYesNoStatusFromAnswerId(prevItem.value,lstHorizontalAnswer).toString()
                    }else if (FlexibleYesNoAdapter.isMerchandiseProduct(it)) {
                        // product type
                        val photoListFromStringSeparator =
                            getPhotoListFromStringSeparator(prevItem.value)
                        val selectedVMProduct =
                            getSelectedVMProduct(
                                photoListFromStringSeparator,
                                lstSelectableProduct
                            )
                        selectedVMProduct?.let { lstProduct ->
                            it.selectedProducts.clear()
                            it.selectedProducts.addAll(lstProduct)
                        }
                    }else if (FlexibleYesNoAdapter.isChoiceQuestion(it)) {
                        // choice question type
                        val photoListFromStringSeparator =
                            getPhotoListFromStringSeparator(prevItem.value)
                        val selectedVMAnswer =
                            getSelectedAnswers(photoListFromStringSeparator, it.listAnswers)
                        selectedVMAnswer?.let { lstAnswer ->
                            it.selectedAnswers.clear()
                            it.selectedAnswers.addAll(lstAnswer)
                        }
                    }else{
                        it.value = prevItem.value
                    }

                    adapter?.notifyItemChanged(sources.indexOf(it))
                }
            }
        }
    }
}
