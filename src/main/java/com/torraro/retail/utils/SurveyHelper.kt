/*
 * Static helpers used by the survey question screens, mostly fed by question models, saved answers
 * and activity state. Repeat-task handling uses a repeat id taken from the first answer of a
 * selector question. That id is stored on each TaskQuestionModel, compared when navigating back,
 * and used to look up saved answers in the database. Other helpers decorate options that match
 * previous answers with a ✱ marker or a formatted comment. The rest manage image lists, the
 * ranking base-line item with id "-1", and setting flags compared against fixed codes.
 */
package com.torraro.retail.utils

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.RadioButton
import android.widget.TextView
import com.torraro.retail.R
import com.torraro.retail.activities.SurveyQuestionActivity
import com.torraro.retail.enums.ClickMapType
import com.torraro.retail.fragment.question.FreeTextQuestionFragment
import com.torraro.retail.fragment.question.base.BaseQuestionFragment
import com.torraro.retail.fragment.question.custom.CustomCheckBox
import com.torraro.retail.fragment.question.custom.CustomEditText
import com.torraro.retail.helpers.AppHelper
import com.torraro.retail.helpers.CheckInHelper
import com.torraro.retail.helpers.DataSingletonHelper
import com.torraro.retail.models.AnswerSaleOut
import com.torraro.retail.models.DisplayCondition
import com.torraro.retail.models.EndModel
import com.torraro.retail.models.ImageModel
import com.torraro.retail.models.ItemOptionModel
import com.torraro.retail.models.ItemOptionRankModel
import com.torraro.retail.models.JumpList
import com.torraro.retail.models.PostAnswerAnswerModel
import com.torraro.retail.models.PostAnswerModel
import com.torraro.retail.models.QuestionModel
import com.torraro.retail.models.TaskModel
import com.torraro.retail.models.TaskQuestionModel
import com.torraro.retail.models.YesNo.QuestionSetting
import com.torraro.retail.models.YesNo.YesNoInputType
import com.google.gson.Gson
import org.json.JSONArray
import org.json.JSONObject

class SurveyHelper {
    companion object {
        fun addAnswerImageToQuestionImages(
            model: QuestionModel?,
            questionId: String?,
            answerId: String?,
            taskQuestionModel: TaskQuestionModel?
        ) {
            // Finds the question by id inside the task's question list, then the answer by id
            // inside it. A missing question, answer or image at any step yields null, and nothing
            // is added.
            val image = taskQuestionModel?.arrQuestionModel?.firstOrNull { it.questionId == questionId }?.answers?.firstOrNull { it.answerid == answerId }?.imagecontent
            if(image != null){
                addImageContentToCurrentList(image, model)
            }
        }

        fun addImageContentToCurrentList(image: String, model: QuestionModel?) {
            // Stored images are one string joined by ";|;". It is split, the new image is appended
            // last, and the list is joined back, so existing order is kept.
            val imageList = StringHelper.convertStringToListByStringTokenizer(model?.questionImgs, ";|;")
            imageList.add(image)
            model?.questionImgs = StringHelper.convertListToString(imageList, ";|;")
        }

        fun isAddAnswerImageToQuestionImage(questionSetting: QuestionSetting?): Boolean {
            return questionSetting?.pipingImages == "1"
        }

        fun addJumListInformation(
            jumpList: JumpList?,
            questionId: String?,
            questionModels: List<QuestionModel>?,
            sources: List<JumpList>,
            pipText: String?
        ) {
            // Without a target JumpList the question list is not scanned at all.
            if (jumpList == null) return
            questionModels?.forEach {
                if (it.questionId == questionId) {
                    // Piping runs against the ids of all source jump-list entries before the name
                    // is read. If piping throws, the error is only logged and the name is still
                    // copied.
                    try {
                        SurveyQuestionActivity.handlePipingOffline(
                            it,
                            null,
                            getListQuestionIds(sources),
                            pipText
                        )
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    // Both the English and the default name fields receive getName(), so the jump
                    // list shows the piped text whatever the language.
                    jumpList.englishName = it.getName()
                    jumpList.name = it.getName()
                }
            }
        }

        fun getEnglishName(model: QuestionModel?): String? {
            // The HTML variant wins whenever it is non-null, even if empty; the plain field is
            // only a fallback.
            return model?.englishname_html ?: model?.englishname
        }

        fun getName(model: QuestionModel?): String? {
            return model?.name_html ?: model?.name
        }

        fun getListQuestionIds(jumpLists: List<JumpList>?): List<String?> {
            val result = mutableListOf<String?>()
            jumpLists?.forEach {
                result.add(it.questionid)
            }
            return result
        }

        /**
         * Only a value that parses as the integer -3 matches, so "-3" and " -3" differ: the second
         * fails to parse and gives false.
         */
        fun isSelectRepeatIdQuestion(value: String?) = value?.toIntOrNull() == -3

        /**
         * The repeat id is the id of the first posted answer; with no answers it is null, which
         * isRepeatTask treats as not repeating.
         */
        fun getRepeatId(answerModels: List<PostAnswerAnswerModel>?) = answerModels?.firstOrNull()?.answerid

        fun isRepeatTask(repeatId: String?) : Boolean {
            return !repeatId.isNullOrBlank()
        }

        fun isTheSameRepeatId(repeatId : String?, targetId : String?): Boolean {
            return repeatId == targetId
        }

        fun isEndSurveyFromAPI(response: JSONObject): Boolean {
            return try {
                // The whole response is mapped with Gson into EndModel. Only an isFinish() value
                // of "1" ends the survey, and a parse failure counts as not ended.
                Gson().fromJson(response.toString(), EndModel::class.java).isFinish() == "1"
            } catch (e: Exception) {
                e.printStackTrace()
                false
            }
        }

        fun getRepeatId(activity: Activity?): String? {
            return (activity as? SurveyQuestionActivity)?.repeatId
        }

        fun hasAnswerByRepeatId(
            repeatId: String?,
            jumpListIndex : Int,
            dataMap: Map<String, TaskQuestionModel>?
        ): Boolean {
            // Without a repeat id, or while editing online, every question is treated as answered,
            // so repeat gating never blocks.
            if (repeatId.isNullOrBlank() || BaseQuestionFragment.isEditTaskOnline()) return true
            dataMap?.forEach {
                // Only the first map entry whose question index equals jumpListIndex is checked.
                // If no entry matches, the result is false.
                if(it.value.questionModel.index == jumpListIndex){
                    val result = AppHelper.dbHelper.getQuestionAnswer(
                        it.value.questionModel.surveyId,
                        it.value.questionModel.questionId, repeatId)
                    return result != null
                }
            }
            return false
        }

        fun checkToUpdateJumpList(
            repeatId: String?,
            jumpList: List<JumpList>?,
            activity: Activity?
        ) {
            // The activity's jump list is replaced only in repeat mode with a non-empty list;
            // other activities are left unchanged.
            if (!repeatId.isNullOrBlank() && !jumpList.isNullOrEmpty()) {
                (activity as? SurveyQuestionActivity)?.jump_list = jumpList
            }
        }

        fun addCurrentRepeatId(taskQuestionModel: TaskQuestionModel?, currentRepeatId: String?) {
            // A null current id leaves any previously stored selectedRepeatId in place.
            if(currentRepeatId != null) {
                taskQuestionModel?.selectedRepeatId = currentRepeatId
            }
        }

        fun checkToUpdateRepeatIdWhenBack(taskQuestionModel: TaskQuestionModel?, currentRepeatId: String?, shouldUpdate : (String) -> Unit) {
            // The repeat-id selector question (questionid "-3") is skipped. For other questions
            // the callback fires only when the stored id differs from the current one. For
            // example, stored "7" and current "5" gives shouldUpdate("7").
            if(taskQuestionModel?.questionModel?.questionid != "-3" && taskQuestionModel != null) {
                val selectedRepeatId = taskQuestionModel.selectedRepeatId
                if (selectedRepeatId != null && currentRepeatId != selectedRepeatId) {
                    shouldUpdate.invoke(selectedRepeatId)
                }
            }
        }

        fun getCompletedRepeatIds(array: JSONArray?): List<String>? {
            // A null array gives null rather than an empty list; each element is read with
            // getString.
            return array?.toArrayList()?.toList()
        }

        fun JSONArray.toArrayList(): ArrayList<String> {
            val list = arrayListOf<String>()
            for (i in 0 until this.length()) {
                list.add(getString(i))
            }
            return list
        }

        fun isCompletedRepeatId(repeatId: String?, completedRepeatIds: List<String?>?): Boolean {
            // A null list gives false; a null repeatId matches only a null entry.
            return completedRepeatIds?.any { repeatId == it } == true
        }

        fun getCompletedTextColor(context: Context, isCompleted: Boolean, isHighLight : Boolean): Int {
            return if(isCompleted){
                // white
                -1
            } else if(isHighLight) {
                // Completed items use the fixed white colour above; highlight is only considered
                // for items that are not completed.
                context.resources.getColor(R.color.lightGreen)
            } else {
                context.resources.getColor(R.color.colorPrimary)
            }
        }

        fun addOrderRandomQuestion(postAnswerModel: PostAnswerModel, orderRandomQuestion: String) {
            postAnswerModel.questions?.orderRandomQuestion = orderRandomQuestion
        }

        fun isCustomerInfoTask(taskModel: TaskModel?) : Boolean {
            // Both overloads test the same "551" code, one on the task's verification type and one
            // on a raw type id.
            return taskModel?.verificationtype == "551"
        }

        fun isCustomerInfoTask(typeId: String?) : Boolean {
            return typeId == "551"
        }

        fun isPlayVideoOnce(questionSetting: String?): Boolean {
            return questionSetting == "1"
        }

        fun isAgeQuestion(inputType : String?): Boolean {
            return inputType == "50"
        }

        /**
         * Elvis binds tighter than `in`, so a null or non-numeric age becomes 1 and is accepted.
         * "0" and "100" are rejected, and "42" is accepted.
         */
        fun isAgeAcceptable(age: String?): Boolean  = (age?.toIntOrNull() ?: 1 in 1..99)

        fun addPreviousNote(v: View?, hanswerId: String?, answerId : String? , prevAnswers: List<AnswerSaleOut>?) {
            // A marker is added only when a previous answer matches both the row (hanswerid) and
            // the option (answerid). Views other than RadioButton or CustomCheckBox keep their
            // text.
            if(prevAnswers?.any { it.hanswerid == hanswerId && it.answerid == answerId } == true){
               when(v) {
                   is RadioButton -> {
                       v.text = "${v.text} \u2731"
                   }
                   is CustomCheckBox -> {
                       v.text = "${v.text} \u2731"
                   }
               }
            }
        }

        fun addPreviousNoteMatrixImage(answerId : String?, matrixImageOption: List<ItemOptionModel>?, prevAnswers: List<AnswerSaleOut>?) {
            // Every matrix option whose id is the previous answer's hanswerid for this answerId
            // gets the marker in both language fields.
            matrixImageOption?.forEach { option ->
                if(prevAnswers?.any { it.answerid == answerId && it.hanswerid == option.id } == true) {
                    option.content = "${option.content} \u2731"
                    option.englishcontent = "${option.englishcontent} \u2731"
                }
            }
        }

        fun deleteImageModel(url: String?, imageModels : ArrayList<ImageModel>?) {
            if(url != null) {
                // Only the first image with a matching url is removed; a null url or list does
                // nothing.
                imageModels?.let { list ->
                    list.firstOrNull { it.url == url }?.let { list.remove(it) }
                }
            }
        }

        fun enablePreviousComment(commentText: TextView?, prevAnswers: List<AnswerSaleOut>?, option: ItemOptionModel?) {
            // The first previous answer whose answerid is the option id supplies the text,
            // formatted into the audio_comment string. Blank content yields null, which hides the
            // view.
            val comment = if(prevAnswers?.firstOrNull { it.answerid == option?.id }?.content.isNullOrBlank()) null else
                String.format(commentText?.context?.resources?.getString(R.string.audio_comment).toString(), prevAnswers?.firstOrNull { it.answerid == option?.id }?.content)
            commentText?.text = comment
            commentText?.visibility = if(comment.isNullOrBlank()) View.GONE else View.VISIBLE
            // The click listener is set even when the view is hidden, and it shows the same
            // comment text in a dialog.
            commentText?.setOnClickListener {
                DialogHelper.showDialogMessage(commentText.context, comment)
            }
        }

        fun enablePreviousMatrixComment(commentText: TextView?,answerId: String?, option: ItemOptionModel?, prevAnswers: List<AnswerSaleOut>?) {
            // Same as enablePreviousComment, but the match needs both the matrix answer id and the
            // option id as hanswerid.
            val comment = if(prevAnswers?.firstOrNull { it.answerid == answerId && it.hanswerid == option?.id }?.content.isNullOrBlank()) null else
                String.format(commentText?.context?.resources?.getString(R.string.audio_comment).toString(), prevAnswers?.firstOrNull { it.answerid == answerId && it.hanswerid == option?.id }?.content)
            commentText?.text = comment
            commentText?.visibility = if(comment.isNullOrBlank()) View.GONE else View.VISIBLE
            commentText?.setOnClickListener {
                DialogHelper.showDialogMessage(commentText.context, comment)
            }
        }

        fun enablePreviousRating(commentText: TextView?, prevAnswers: List<AnswerSaleOut>?, commentList: List<ItemOptionModel>?) {
            // Only the first previous answer is used. Its answerid is looked up among the rating
            // options and that option's content becomes the comment.
            val comment = prevAnswers?.firstOrNull()?.answerid?.let { answerId ->
                commentList?.firstOrNull { it.id == answerId }?.content
            }
            // With no match the view is not hidden or cleared, so it keeps its current state.
            if(comment != null) {
                commentText?.text = String.format(commentText?.context?.resources?.getString(R.string.audio_comment).toString(), comment)
                commentText?.visibility = View.VISIBLE
            }
        }

        fun findRankingPosition(option: ItemOptionModel?, answers: List<PostAnswerAnswerModel>?): String {
            // "99" marks an option that has no ranking position, for a null option or an unmatched
            // answer alike.
            if (option == null) return "99"
            return answers?.find {it.answerid == option.id }?.posranking ?: "99"
        }

        fun isNotDragAll(options: List<ItemOptionRankModel>?, amountOfRanking : String?): Boolean {
            if(options == null) return false
            // "-1" is the id of the base line item
            val indexOfBaseLine = options.firstOrNull { it.id == "-1" }?.let { options.indexOf(it) } ?: return false
            val amountOfRankingValue = amountOfRanking?.toIntOrNull()
            return when {
                // Items above the base line are the ranked ones. For example, with [A, B, base, C]
                // and amount "2", the base index is 2 and 2 is in 1..2, giving false. With amount
                // null, the last item C is not the base line, giving true.
                amountOfRankingValue in 1..indexOfBaseLine -> false
                options.last().id != "-1" -> true
                else -> false
            }
        }

        fun isPreviousAnswer(option : ItemOptionModel?, prevAnswerModels : List<AnswerSaleOut>?) : Boolean {
            // Matching is by answerid against option id only; a null option matches an answer
            // whose answerid is null.
            return prevAnswerModels?.firstOrNull { it.answerid == option?.id } != null
        }

        fun requiredCommentByIndexMessage(imageModels: List<ImageModel>?, text: String?, message: String?): String? {
            // The message is prefixed with the 1-based position of the first image lacking a
            // comment. For example, images [commented, blank] with text "Photo" gives "Photo 2:
            // message". If all images have comments, the plain message is returned.
            return if(imageModels == null) message else {
                val image = imageModels.firstOrNull { it.comment.isNullOrBlank() }
                if(image != null) {
                   "$text ${imageModels.indexOf(image) + 1}: $message"
                } else message
            }
        }

        fun setIsChoosen( setCustomProperties: List<String>?, data: List<ItemOptionModel>?, choosenComments: List<String?>?) {
            // Each id in setCustomProperties marks the first option with that id as chosen, and
            // "other" options also get their typed comment restored.
            setCustomProperties?.forEach { properties ->
                data?.firstOrNull { it.id == properties }?.let {
                    it.isChosen = true
                    if(isOtherComment(it)) setOtherComment(data, it, choosenComments)
                }
            }
        }

        fun isOtherComment(itemOption : ItemOptionModel?): Boolean {
            return itemOption?.others == "2"
        }

        fun setOtherComment(mOptions: List<ItemOptionModel>?, option: ItemOptionModel?, choosenComments: List<String?>?) {
            if(mOptions == null) return
            // Comments are matched by position among the "other" options only. With options
            // A(other), B, C(other), C is index 1 and takes choosenComments[1].
            val otherOptions = mOptions.filter { isOtherComment(it) }
            val index = otherOptions.indexOf(option)
            // A missing or null comment at that position leaves othersComment unchanged.
            if(choosenComments != null && index < choosenComments.size) {
                choosenComments[index]?.let {
                    option?.othersComment = it
                }
            }
        }

        fun hasInputValue(customEditText : List<CustomEditText>?): Boolean {
            // Text made only of whitespace does not count as input, both here and in
            // numOfInputBox.
            return customEditText?.any { !it.text.isNullOrBlank() } ?: false
        }

        fun numOfInputBox(customEditText : List<CustomEditText>?): Int {
            return customEditText?.count { !it.text.isNullOrBlank() } ?: 0
        }

        fun isNumberType(inputType : String?) : Boolean{
            // Exactly these four input-type codes are treated as numeric.
            return inputType == "3" || inputType == "4" ||
                    inputType == "5" || inputType == "70"
        }

        fun isItemAddedByUser(questionSetting: QuestionSetting?) : Boolean {
            return questionSetting?.yesNoInputTypeSetting == YesNoInputType.ITEM_ADDED_BY_USER.type
        }

        fun updateCommentText(images: List<ImageModel>?, position : Int, text : String?) {
            // A position at or beyond the list size is ignored.
            if(images != null && images.size > position) {
                images[position].comment = text
            }
        }

        fun addImageModels(photoUrls: List<String>?, imageModels: ArrayList<ImageModel>?) {
            if(imageModels == null || photoUrls == null) return
            // Urls already in the list are skipped, and so are repeats within photoUrls, because
            // each check sees the items added earlier in the loop.
            photoUrls.forEach {url ->
                if(!imageModels.any { it.url == url })
                    imageModels.add(ImageModel(url))
            }
        }

        fun notePreviousAnswer(option : ItemOptionModel?, prevAnswerModels: List<AnswerSaleOut>?) {
            if(isPreviousAnswer(option, prevAnswerModels)) {
                // The ✱ marker is appended to both the default and the English content.
                option?.let { it.content = "${it.content} \u2731" }
                option?.let { it.englishcontent = "${it.englishcontent} \u2731" }
            }
        }

        fun enableAnswerNote(enableAnswerNote : String?, previousNote : View?, prevAnswerModels: List<Any?>?) {
            // The note is shown only when the "1" flag is set and at least one previous answer
            // exists; in every other case it is hidden.
            previousNote?.visibility = if(enableAnswerNote == "1" && prevAnswerModels?.isNotEmpty() == true)
                View.VISIBLE else View.GONE
        }

        fun isValidDisplayCondition(displayCondition: DisplayCondition?): Boolean {
            // A question without a display condition is always shown.
            if(displayCondition == null) return true
            // With no store location, or a store without setting conditions, the result is false.
            val storeLocationId = CheckInHelper.getCheckedInOrAskStoreStoreLocationId(true)
            storeLocationId?.let {
                // The store must have a condition with the same id whose values share at least one
                // entry with the condition's optionType list.
                AppHelper.getAppDatabase().storeModelDao().getStoreModelById(it)?.storeSettingConditions?.let { conditions ->
                    return conditions.any { condition -> condition.getId() == displayCondition.id && hasDisplayConditionValue(displayCondition.optionType, condition.getValues()) }
                }
            }
            return false
        }

        fun hasDisplayConditionValue(
            conditionValues: List<String?>?,
            storeValues: List<String?>?,
        ): Boolean {
            // Returns true on the first shared value. Null or empty lists on either side give
            // false.
            conditionValues?.forEach { conditionValue ->
                if (storeValues?.contains(conditionValue) == true) return true
            }
            return false
        }

        fun isRequiredCommentEachPhoto(photoCommentQuestion: String?, images: List<ImageModel>?): Boolean {
            // This is true only when per-photo comments are required and at least one image lacks
            // one; null or empty images give false.
            return photoCommentQuestion ==
                    "1" && images?.any { it.comment.isNullOrBlank() } == true
        }

        fun getPreviousFreeTextValue(mQuestionModel: QuestionModel): String? {
            return when {
                // The number check runs first, so any numeric prevInfo is reformatted from US
                // notation to the current format even for calendar questions.
                NumberFormatHelper.isNumber(mQuestionModel.prevInfo) -> NumberFormatHelper.convertUSFormatToCurrent(mQuestionModel.prevInfo)
                FreeTextQuestionFragment.isCalendar(mQuestionModel.inputtype) -> KotlinHelper.dateSettingFormat(KotlinHelper.ddMMYYToCalendar(mQuestionModel.prevInfo))
                else -> mQuestionModel.prevInfo
            }
        }

        fun personalInformationAgreementQuestion(questionId: String?) : Boolean {
            return questionId == "-4"
        }

        fun addBaseLineItem(ranks: ArrayList<ItemOptionRankModel>?) {
            if (ranks == null) return
            // The base-line item uses id and rank "-1", the value that isNotDragAll and
            // answersWithoutBaseLine look for.
            val baseLine = ItemOptionRankModel()
            baseLine.id = "-1"
            baseLine.rank = "-1"
            // It is inserted at the head of the list, so every item starts below the base line.
            ranks.add(0, baseLine)
        }

        fun answersWithoutBaseLine(optionRanks : ArrayList<ItemOptionRankModel>?): List<ItemOptionRankModel>? {
            // A null list gives null, not an empty list.
            return optionRanks?.filterNot { it.id == "-1" }
        }

        fun loadAnsweredPostAnswerModels(postAnswerModels: Map<Int, PostAnswerModel>) {
            try {
                val taskQuestionModel = DataSingletonHelper.getInstance().currentTaskQuestionModel
                val realTaskId = taskQuestionModel?.real_task_id
                val questionModel =  DataSingletonHelper.getInstance().currentQuestionModel
                val surveyId = questionModel?.surveyId
                val jumpList = questionModel?.jump_list
                // The map is declared read-only, so it is filled only when it is actually a
                // HashMap. Without a task id or survey id nothing is loaded.
                if(!realTaskId.isNullOrBlank() && !surveyId.isNullOrBlank() && postAnswerModels is HashMap) {
                    AppHelper.dbHelper.getAllAnsweredByRealTaskId(surveyId, realTaskId)?.forEach {
                        val postAnswerModel = it.postAnswerModel
                        if (postAnswerModel != null) {
                            // Post-answer indexes are 1-based while map keys are 0-based, so index
                            // 1 becomes key 0. Indexes below 1 are dropped.
                            val index = postAnswerModel.index - 1
                            // Answers for questions outside the current question's jump list are
                            // skipped. A later row with the same index overwrites an earlier one.
                            if (index >= 0 && isExistInJumpList(jumpList, it.questionid)) {
                                postAnswerModels[index] = postAnswerModel
                            }
                        }
                    }
                }
            } catch (e : Exception) {
                // Any database or model failure is logged, and the map keeps whatever was loaded
                // before the failure.
                e.printStackTrace()
            }
        }

        private fun isExistInJumpList(jumpList: List<JumpList>?, questionId: String?) : Boolean {
            return questionId != null && jumpList?.any { it.questionid == questionId } == true
        }

        fun rankingMandatoryNumber(mandatoryNumber: String?, amountOfAnswers: Int?): String? {
            val mandatoryNumberValue = mandatoryNumber?.toIntOrNull() ?: 0
            // A mandatory number that is missing, non-numeric or below 1 falls back to the total
            // number of answers. For example, "0" with 5 answers gives "5", and "3" stays "3".
            return if (mandatoryNumberValue < 1) amountOfAnswers.toString() else mandatoryNumber
        }

        fun isCanSkip(questionSetting: String?): Boolean {
            return questionSetting == "1"
        }

        fun isClickMapText(questionSetting: QuestionSetting?): Boolean {
            // Both the single and multi text click-map types count.
            return questionSetting?.settingType == ClickMapType.TEXT_SINGLE.type ||
                    questionSetting?.settingType == ClickMapType.TEXT_MULTI.type
        }

    }
}
