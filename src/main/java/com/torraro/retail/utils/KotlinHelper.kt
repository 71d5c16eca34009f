/*
 * Collects stateless helper functions that screens, adapters and offline-sync code call without
 * creating an instance. getTimelineTitle builds a styled, clickable timeline heading, with help
 * from isTicketType, isShowForText and getVisitedTime. The offline-answer functions parse stored
 * answer JSON with Gson, split multi-question answers into one copy per sub-question, and pick out
 * the copy for one question id. The date helpers convert between "yyyy-MM-dd HH:mm:ss" and
 * "dd/MM/yyyy" and bound the earliest selectable date by a setting read from DataSingletonHelper.
 * The matrix validators count the chosen answers in each row and report the first row that breaks
 * the answer-count rule through a callback.
 */
package com.torraro.retail.utils

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

import com.torraro.retail.R
import com.torraro.retail.activities.MainActivity
import com.torraro.retail.activities.PhotoEditorActivity
import com.torraro.retail.adapters.ApproveRejectAdapter
import com.torraro.retail.adapters.RVAdapterUserMap
import com.torraro.retail.adapters.RVAdapterYesNoQuestion
import com.torraro.retail.base.BaseWhiteDialog
import com.torraro.retail.base.fragment.LazyFragment
import com.torraro.retail.calendar.fragments.CalendarTabFragment
import com.torraro.retail.database.bean.AnswerOfflineModel
import com.torraro.retail.database.bean.SurveyIdRecordModel
import com.torraro.retail.enums.ShortcutType
import com.torraro.retail.enums.TicketFilterType
import com.torraro.retail.extension.comments
import com.torraro.retail.fragment.question.FreeTextQuestionFragment
import com.torraro.retail.fragment.question.custom.CustomCheckBox
import com.torraro.retail.fragment.question.yesNoQuestion.YesNoQuestionHelper
import com.torraro.retail.fragment.record.TimelineTabFragment
import com.torraro.retail.helpers.AppHelper
import com.torraro.retail.helpers.DataSingletonHelper
import com.torraro.retail.models.AnswerModel
import com.torraro.retail.models.ElearningRequiredItem
import com.torraro.retail.models.ErrorModel
import com.torraro.retail.models.ImageModel
import com.torraro.retail.models.ItemOptionModel
import com.torraro.retail.models.PostAnswerAnswerModel
import com.torraro.retail.models.PostAnswerModel
import com.torraro.retail.models.PostAnswerQuestionModel
import com.torraro.retail.models.PushModel
import com.torraro.retail.models.QuestionModel
import com.torraro.retail.models.TaskModel
import com.torraro.retail.models.TaskQuestionModel
import com.torraro.retail.models.Timeline.ApproveRejectButton
import com.torraro.retail.models.Timeline.DataModel
import com.torraro.retail.models.Timeline.GraphDataModel
import com.torraro.retail.models.Timeline.TimelineResponseModel
import com.torraro.retail.models.TimelineType
import com.torraro.retail.models.noti.AttachmentModel
import com.torraro.retail.models.photoreport.TagGroup
import com.torraro.retail.models.consolidate.ConsolidateResult
import com.torraro.retail.models.tasklist.IncentiveDetailModel
import com.torraro.retail.models.tasklist.TargetSettingModel
import com.torraro.retail.ticket.dialog.ChangeStatusDialog
import com.torraro.retail.ticket.model.ActionStatus
import com.torraro.retail.ticket.model.ManagerModel
import com.torraro.retail.ticket.model.ShortcutModel
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken

import java.math.BigDecimal
import java.math.RoundingMode
import java.text.Normalizer
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.regex.Pattern

import kotlin.math.roundToInt

import org.jetbrains.anko.append
import org.jetbrains.anko.buildSpanned
import org.json.JSONException
import org.json.JSONObject

import retrofit2.HttpException

import timber.log.Timber

/**
 * Has no instance members; every function lives in the companion object, so callers use
 * KotlinHelper.functionName directly.
 */
class KotlinHelper {

    companion object {

        fun getTimelineTitle(
                dataModel: DataModel,
                isCheckinTask: Boolean,
                context: Context,
                contentSize: Float,
                onClickRequestee: (() -> Unit)? = null,
                onClickUserName: ((TicketFilterType, DataModel, String?) -> Unit)? = null
        ): Spanned? {

            // Connector placed between the visited time and the reason; it is only appended when
            // it is not blank.
            var forText = ""

            // The user name is shown only for check-in tasks; otherwise it stays "", which also
            // suppresses the action text and the HQ prefix.
            val name = if (isCheckinTask) dataModel.user_name else ""
            var action = ""
            val startString = context.resources.getString(R.string.customer_space) + " "
            val middle = context.resources.getString(R.string.objective) + " "
            // Used as the connector in place of forText when the entry is an HQ request.
            val needToTranslate = context.resources.getString(R.string.key_for_no_translate)
            val requestee = dataModel.requestee
            var adress: String? = ""
            var reason = ""

            val isTicketType = isTicketType(dataModel.verificationtype)
            // An HQ request needs a ticket-type entry with both a user name and a requestee; only
            // then are the prefix, the objective text and the requestee appended.
            val isRequestByHQ = isTicketType && !name.isNullOrBlank() && !requestee.isNullOrBlank()

            // A null or "0" location_closed means the location was not reported closed; any other
            // value takes the "contacted, not visited" branches further down.
            if (dataModel.location_closed == null || dataModel.location_closed == "0") {
                // A null or "0" not-found type means the store was found, so the heading shows an
                // address and, when present, the survey name.
                if (dataModel.location_notfound_type == null || dataModel.location_notfound_type == "0") {
                    // A known store (non-blank name and store location id) is shown by its store
                    // name rather than by its street address.
                    if (!dataModel.name?.trim().isNullOrEmpty() && !dataModel.storelocationid?.trim().isNullOrEmpty()) {
                        adress = dataModel.name.toString()
                        if (!dataModel.surveyname?.trim().isNullOrEmpty()) {
                            // Example: check-in task, user name "U", store "S", survey "Audit"
                            // gives forText ": " and the heading reads roughly "U  @S : Audit",
                            // where the double space comes from the empty action.
                            forText = if (isShowForText(dataModel, isCheckinTask, adress)) ": " else ""
                            reason = dataModel.surveyname
                        }
                        action = ""
                    } else if (!dataModel.surveyname?.trim().isNullOrEmpty()) {
                        adress = dataModel.address.toString()
                        forText = if (isShowForText(dataModel, isCheckinTask, adress)) ": " else ""
                        reason = dataModel.surveyname
                        action = ""
                    } else {
                        adress = dataModel.address.toString()
                        forText = ""
                        action = ""
                    }
                } else {
                    // Store not found: an entry of type "task" builds its action from the
                    // not-visited and because strings followed by the survey name, and the survey
                    // name also becomes the reason.
                    if (dataModel.type != null && dataModel.type == "task") {
                        action = context.resources.getString(R.string.not_yet_visited) + " @ " + context.resources.getString(R.string.because) + " " + dataModel.surveyname
                        reason = dataModel.surveyname
                        forText = ""
                    } else {
                        // For other not-found entries, the not-found text and "@name" go into
                        // forText, so they show up as the connector after the visited time.
                        forText = context.resources.getString(R.string.not_found_store) + " @" + dataModel.name
                        action = ""
                    }
                }

            } else if (!dataModel.surveyname?.trim().isNullOrEmpty()) {
                adress = dataModel.name.toString()
                action = context.resources.getString(R.string.key_contacted_not_visited)
                forText = ":"
                reason = dataModel.surveyname.toString()
            } else {
                adress = dataModel.name.toString()
                action = context.resources.getString(R.string.key_contacted_not_visited)
                forText = ""
            }

            Timber.d("Action: $action, Address: $adress, For Text: $forText , Reason: $reason")

            return buildSpanned {
                if (isRequestByHQ) {
                    append(startString, ForegroundColorSpan(ContextCompat.getColor(context, R.color.tl_des)))
                }
                // The trailing space is added only when there is a name, so an empty name adds no
                // stray space. UserClickSpan gets the ticket flag, the callback and the name.
                append(if (name.isNullOrBlank()) "" else "$name ", StyleSpan(Typeface.BOLD), UserClickSpan(dataModel, isTicketType, onClickUserName, name, context), ForegroundColorSpan(ContextCompat.getColor(context, R.color.tl_text)))
                if (isRequestByHQ) {
                    append(middle, ForegroundColorSpan(ContextCompat.getColor(context, R.color.tl_des)))
                    append(requestee, StyleSpan(Typeface.BOLD), ReportClickSpan(onClickRequestee), ForegroundColorSpan(ContextCompat.getColor(context, R.color.tl_text)))
                }
                // The action is shown only when both an address and a name exist; an empty action
                // still yields a single space here.
                append(if (adress.isNullOrBlank() || name.isNullOrBlank()) "" else "$action ", ForegroundColorSpan(ContextCompat.getColor(context, R.color.tl_des)))
                // The address is prefixed with "@" and made clickable through
                // TitleAddressClickSpan; a blank address appends "".
                append(if (adress.isNullOrBlank()) "" else "@$adress ", StyleSpan(Typeface.BOLD), TitleAddressClickSpan(dataModel, isTicketType, onClickUserName, adress, context), ForegroundColorSpan(ContextCompat.getColor(context, R.color.tl_text)))
                // AbsoluteSizeSpan takes pixels, so contentSize is truncated to an int; for
                // example, 13.7 becomes 13.
                append(getVisitedTime(dataModel), AbsoluteSizeSpan(contentSize.toInt()))
                if (forText.isNotBlank()) {
                    // HQ requests always use the untranslated key text as the connector, whatever
                    // forText holds, but only when forText itself is not blank.
                    append(if (isRequestByHQ) " $needToTranslate " else forText, ForegroundColorSpan(ContextCompat.getColor(context, R.color.tl_des)))
                }
                // The reason is appended even when empty; an empty string adds no visible
                // characters.
                append(reason, StyleSpan(Typeface.BOLD), TitleReasonClickSpan(isTicketType, onClickUserName, dataModel, reason, context), ForegroundColorSpan(ContextCompat.getColor(context, R.color.tl_red)))
            }


        }

        /**
         * True only when the "list_elearning" JSON string parses to a list with at least one
         * entry.
         */
        fun isRequiredCompleteELearning(
                attributeValue: JSONObject?
        ): Boolean {
            val listElearning = getListELearning(attributeValue)
            return !listElearning.isNullOrEmpty()
        }

        /**
         * Reads the "list_elearning" key as a JSON string and parses it into items. A null object,
         * a missing key or a blank value gives an empty list. A malformed string is not caught
         * here, so Gson's parse exception reaches the caller.
         */
        fun getListELearning(
            attributeValue: JSONObject?
        ): List<ElearningRequiredItem> {

            val listJsonString = attributeValue?.run {
                if (has("list_elearning")) {
                    getString("list_elearning")
                } else ""
            }
            return  if (!listJsonString.isNullOrBlank()) {
                val type = object :
                    TypeToken<List<ElearningRequiredItem?>?>() {
                }.type
                Gson().fromJson(listJsonString, type)
            } else arrayListOf()
        }

        /**
         * Serialises the list back to JSON for storage: a null list gives "" and an empty list
         * gives "[]". getListElearing reads the result back.
         */
        fun getListElearningString (listElearing: List<ElearningRequiredItem>?): String {

            return if (listElearing != null) {
                Gson().toJson(listElearing)
            } else ""

        }

        /**
         * The reverse of getListElearningString: a null or blank input gives a new empty ArrayList
         * instead of going through Gson.
         */
        fun getListElearing (listString: String?): List<ElearningRequiredItem> {

            var listElearing :ArrayList<ElearningRequiredItem> = arrayListOf()

            if (!listString.isNullOrBlank()) {
                val type = object :
                    TypeToken<ArrayList<ElearningRequiredItem?>?>() {
                }.type
                listElearing = Gson().fromJson(listString, type)
            }

            return listElearing
        }

        /**
         * Joins the titles with ", " and wraps the result in angle brackets, so titles "A" and "B"
         * become "<A, B>". That text fills the placeholder of the need-to-complete string, and a
         * newline plus the go-to-e-learning hint follow it.
         */
        fun getRequiredCompleteElearningMessage(
            listElearning: List<ElearningRequiredItem>,
            context: Context
        ): String {
            var customizedMessage = ""
            if (listElearning.isNotEmpty()) {
                for (elearning in listElearning) {
                    // The separator is added only once the text is non-blank, so the first title
                    // gets no leading comma.
                    if (customizedMessage.isNotBlank()) {
                        customizedMessage += ", "
                    }
                    customizedMessage += elearning.title
                }
            }

            return String.format(context.getString(R.string.need_to_complete_elearning_before_you_start_the_task), "<$customizedMessage>") + "\n " + context.resources.getString(
                R.string.got_to_elearning_menu
            )
        }

        /**
         * Same joined message as the list overload, but the items are read from the task's
         * attribute JSON and the go-to-menu hint line is not appended.
         */
        fun getRequiredCompleteElearningMessage(
            attributeValue: JSONObject?,
            context: Context
        ): String {
            val listElearning = getListELearning(attributeValue)

            var customizedMessage = ""
            if (!listElearning.isNullOrEmpty()) {
                for (elearning in listElearning) {
                    if (customizedMessage.isNotBlank()) {
                        customizedMessage += ", "
                    }
                    customizedMessage += elearning.title
                }
            }

            return String.format(context.getString(R.string.need_to_complete_elearning_before_you_start_the_task), "<$customizedMessage>")
        }

        /**
         * Narrows the upload to the single record whose id matches. If no record matches, the
         * whole list is returned. A null list becomes an empty list, so the result is never
         * actually null.
         */
        fun filterByRecordIdOffline(
            recordIdOfflineNeedToUpload: String,
            listRecordOffline: List<SurveyIdRecordModel>?
        ): List<SurveyIdRecordModel>? {

            val needToUpload = listRecordOffline?.find { record -> record.id == recordIdOfflineNeedToUpload }
            return if (needToUpload != null) arrayListOf(needToUpload) else listRecordOffline ?: arrayListOf()
        }

        /**
         * Returns the instances from sources, in chosenManagers order, whose ids appear in chosenManagers. Duplicate
         * ids in chosenManagers produce duplicates.
         */
        fun filterSelectedReportingTo(
            sources: List<ManagerModel>,
            chosenManagers: List<ManagerModel>?
        ): List<ManagerModel> {
            val selectedManagers = arrayListOf<ManagerModel>()
            chosenManagers?.forEach { manager ->
                sources.find { it.id == manager.id }?.let {
                    selectedManagers.add(it)
                }
            }
            return selectedManagers
        }

        /**
         * Expands stored multi-question answers into one copy per sub-question and returns a
         * one-element list with the first copy whose questionid matches. It returns null for null
         * inputs or when nothing matches. Plain single-question answers still match, because
         * convertMultipleQuestionToSingle hands back the original list when nothing expands.
         */
        fun getAnswersFromMultipleAnswers(
            questionId: String?,
            listAnswers: List<AnswerOfflineModel>?
        ): List<AnswerOfflineModel>? {
            if (questionId == null || listAnswers == null) {
                return null
            }
            val singleAnswers = convertMultipleQuestionToSingle(listAnswers)
            if (singleAnswers.isEmpty()) {
                return null
            }
            val selectedAnswer = singleAnswers.find {
                it.questionid == questionId
            }
            return if (selectedAnswer != null) {
                arrayListOf(selectedAnswer)
            } else {
                null
            }
        }

        /**
         * Uses the first non-null entry with viewType 15 and a non-blank type. That numeric type
         * is mapped to a category name string: "1" gives the CATEGORY string and "7" gives the
         * TASK string. The value 6, any other number, a non-numeric type or no matching entry
         * gives null.
         */
        fun getDefaultTagForPerformance(attributeValue: List<GraphDataModel?>?): String? {
            val attributeType = attributeValue?.find {
                it != null && it.viewType == 15 && !it.type.isNullOrBlank()
            }
            val tagDefault = attributeType?.let {
                when (it.type.toIntOrNull()) {
                    1 -> "com.torraro.retail.constants.AchievementCategory.CATEGORY"
                    2 -> "com.torraro.retail.constants.AchievementCategory.BRAND"
                    3 -> "com.torraro.retail.constants.AchievementCategory.PRODUCT"
                    4 -> "com.torraro.retail.constants.AchievementCategory.AREA"
                    5 -> "com.torraro.retail.constants.AchievementCategory.STORE"
                    7 -> "com.torraro.retail.constants.AchievementCategory.TASK"
                    else -> null
                }
            }

            return tagDefault
        }


        /**
         * Returns the sub-question whose questionid matches. When the id is null or the model has
         * no sub-question list, the model itself comes back unchanged. When a list exists but
         * nothing matches, the result is null.
         */
        fun getPostAnswerQuestionModelFromQuestionList(
            questionId: String?,
            postAnswerQuestionModel: PostAnswerQuestionModel?
        ): PostAnswerQuestionModel? {
            if (questionId == null || postAnswerQuestionModel == null || postAnswerQuestionModel.questionList.isNullOrEmpty()) {
                return postAnswerQuestionModel
            }
            return postAnswerQuestionModel.questionList?.find {
                it.questionid == questionId
            }
        }

        /**
         * Looks only in questions.answers; a model with no questions or no answers yields false.
         */
        fun isAnswerIdExistInTheList(postAnswerModel: PostAnswerModel, answerid: String): Boolean {
            val existAnswer = postAnswerModel.questions?.answers?.find {
                it.answerid == answerid
            }
            return existAnswer != null
        }

        /**
         * Searches the answered entries by hanswerid first, then falls back to the unAnswer
         * entries that are PostAnswerAnswerModel instances; other entry types in unAnswer are
         * ignored.
         */
        fun isHAnswerIdExistInTheList(postAnswerModel: PostAnswerModel, hAnswerid: String): Boolean {
            val existAnswer = postAnswerModel.questions?.answers?.find {
                it.hanswerid == hAnswerid
            } ?: postAnswerModel.questions?.unAnswer?.filterIsInstance<PostAnswerAnswerModel>()?.find {
                it.hanswerid == hAnswerid
            }
            return existAnswer != null
        }

        /**
         * True when any entry, skipping nulls, has viewType 11.
         */
        fun isManagerHasData(attributeValue: List<GraphDataModel?>?): Boolean {
            return attributeValue?.find {
                it?.viewType == 11
            } != null
        }

        /**
         * Only the first CalendarTabFragment in the list is asked to show the attendant. A null
         * userId returns before the call, so nothing is shown.
         */
        fun loadCalendarByUserId(attributeValue: List<Fragment>?, userId: String?) {
            val calendarFragment = attributeValue?.find {
                it is CalendarTabFragment
            }

            if (calendarFragment != null) {
                (calendarFragment as CalendarTabFragment).showAttendant(userId ?: return)
            }
        }

        /**
         * Mutates the given model in place and returns the same instance. In each sub-question,
         * the first urlimage entry equal to localImage and the first image model whose url equals
         * it are switched to the uploaded URL. Example: urlimage ["/a.jpg", "/b.jpg"] with
         * localImage "/a.jpg" becomes [newURL, "/b.jpg"]. Any blank or null argument leaves the
         * model untouched.
         */
        fun replaceLocalURLToOnlineURL(
            value: PostAnswerModel?,
            newImages: String?,
            localImage: String?
        ): PostAnswerModel? {

            if (newImages.isNullOrBlank() || localImage.isNullOrBlank() || value == null) {
                return value
            }

            value.questions?.questionList?.forEach { question ->
                question?.urlimage?.find { image ->
                    image == localImage
                }?.let {
                    // find returns the equal element, and indexOf gives its first position, which
                    // is the slot that gets replaced; later duplicates in the same question keep
                    // the local path.
                    question?.urlimage?.set(question.urlimage.indexOf(it), newImages)
                }
                question?.imageModels?.find { image ->
                    image.url.equals(localImage)
                }?.let {
                    question.imageModels[question.imageModels.indexOf(it)].url = newImages
                }

            }

            return value
        }

        /**
         * Variant for one-question-per-page answers: only the imageModels of the top-level
         * questions object are searched, not urlimage and not any sub-question list. The first
         * matching url is replaced in place.
         */
        fun replaceLocalURLToOnlineURLOneQPerPage(
            value: PostAnswerModel?,
            newImages: String?,
            localImage: String?
        ): PostAnswerModel? {

            if (newImages.isNullOrBlank() || localImage.isNullOrBlank() || value == null) {
                return value
            }

            val questions = value.questions
            questions?.imageModels?.find { image ->
                image.url.equals(localImage)
            }?.let { imageModelSub ->
                questions.imageModels[questions.imageModels.indexOf(imageModelSub)].url =
                    newImages

            }

            return value
        }


        /**
         * Sets selected to "1" on managers found in chosenManagers and to null on all others, so earlier
         * selections are cleared. A null chosenManagers leaves everything unchanged.
         */
        fun updateReportingToUser(
            sources: List<ManagerModel>,
            chosenManagers: List<ManagerModel>?
        ) {
            if (chosenManagers != null) {
                sources.forEach { user ->
                    user.setSelected(chosenManagers.find { it.id == user.id }?.let { "1" })
                }
            }
        }

        /**
         * Regroups a flat question list into page wrappers and replaces arrQuestionModel with
         * them, mutating and returning the same model. A question with nextPage "1" closes the
         * open page and starts a new one; any other question joins the open page, opening one if
         * none exists yet. Example: nextPage values [null, "1", null, "1"] give the pages [q1],
         * [q2, q3] and [q4].
         */
        fun groupMultipleQuestionAtOneOffline(taskQuestionModel: TaskQuestionModel): TaskQuestionModel {

            if (taskQuestionModel.arrQuestionModel.isNotEmpty()) {
                val listQuestion = arrayListOf<QuestionModel>()
                var currentModel: QuestionModel? = null

                for (needToGroupAll in taskQuestionModel.arrQuestionModel) {
                    // "1" starts a new page
                    if (needToGroupAll.nextPage == "1") {
                        if (currentModel != null) {
                            listQuestion.add(currentModel)
                        }
                        // The wrapper takes its survey and question ids from the question that
                        // opens the page, and that question is also its first member.
                        currentModel = createQuestionModelWithValues(needToGroupAll)
                        currentModel.questionModelsAtOnce.add(needToGroupAll)
                    } else {
                        if (currentModel == null) {
                            currentModel = createQuestionModelWithValues(needToGroupAll)
                        }
                        currentModel?.questionModelsAtOnce?.add(needToGroupAll)
                    }
                }

                // Flushes the page still open after the loop; without this, the last group would
                // be lost.
                if (currentModel != null && !currentModel.questionModelsAtOnce.isNullOrEmpty()) {
                    listQuestion.add(currentModel)
                }

                // An empty result leaves arrQuestionModel unchanged rather than clearing it.
                if (listQuestion.isNotEmpty()) {
                    taskQuestionModel.arrQuestionModel = addIndexForMultipleQuestionAtOnce(listQuestion)
                }

            }

            return taskQuestionModel
        }

        /**
         * Numbers the wrappers from 1, and both page and question totals are set to the wrapper
         * count. For three wrappers, the indices are 1, 2 and 3, every total is 3, and finish is
         * set to 1 on the third only. Positions come from indexOf, which relies on QuestionModel
         * equality.
         */
        private fun addIndexForMultipleQuestionAtOnce (listQuestion: List<QuestionModel>): List<QuestionModel> {

            if (listQuestion.isNotEmpty()) {
                for (question in listQuestion) {
                    question.index_of_page = (listQuestion.indexOf(question) + 1)
                    question.index = (listQuestion.indexOf(question) + 1)
                    question.total_page = listQuestion.size
                    question.totalquestion = listQuestion.size

                    if (listQuestion.indexOf(question) == (listQuestion.size - 1)) {
                        question.finish = 1
                    }
                }
            }

            return listQuestion
        }

        /**
         * Creates a bare wrapper that carries only the survey and question ids; the grouped
         * questions are added by the caller.
         */
        private fun createQuestionModelWithValues(needToGroupAll: QuestionModel): QuestionModel {
            return QuestionModel().apply {
                surveyId = needToGroupAll.surveyId
                questionId = needToGroupAll.questionId
            }
        }

        /**
         * For each stored answer whose JSON has a sub-question list, one copy is emitted per
         * sub-question, with answer_data re-serialised around just that sub-question and
         * questionid set to it. The parsed model is shared and reassigned on every pass, so each
         * copy must be serialised before the next pass. Once anything expands, entries without
         * sub-questions are left out of the result; if nothing expands, the input list is returned
         * as it is.
         */
        private fun convertMultipleQuestionToSingle(list: List<AnswerOfflineModel>?): List<AnswerOfflineModel> {
            val listNeedSubmit: MutableList<AnswerOfflineModel> = ArrayList()

            list?.let {
                for (needToGroupAll in it) {
                    val listQuestion = getQuestionList(needToGroupAll)
                    if (listQuestion.isNotEmpty()) {

                        val postAnswerModel = getPostAnswerMode(needToGroupAll.answer_data)

                        listQuestion.forEach { question ->
                            postAnswerModel?.questions = question //Gán post data theo từng question
                            if (postAnswerModel != null) {
                                val singleQuestion = copyAnswerOfflineMode(needToGroupAll)
                                singleQuestion.answer_data = Gson().toJson(postAnswerModel)
                                singleQuestion.questionid = question.questionid
                                listNeedSubmit.add(singleQuestion)
                            }
                        }

                    }

                }
            }

            return if (listNeedSubmit.isNotEmpty()) {
                listNeedSubmit
            } else {
                list ?: arrayListOf()
            }
        }

        /**
         * Builds a new AnswerOfflineModel from record_id, image and answer_data, then copies
         * questionid, survey_title, surveyid, client_time and finished_task. Any other field is
         * not copied here.
         */
        fun copyAnswerOfflineMode(item: AnswerOfflineModel): AnswerOfflineModel {
            val cloneVersion = AnswerOfflineModel(
                item.record_id,
                item.image,
                item.answer_data
            ).apply {
                questionid = item.questionid
                survey_title = item.survey_title
                surveyid = item.surveyid
                client_time = item.client_time
                finished_task = item.finished_task
            }

            return cloneVersion
        }

        /**
         * Returns the sub-question list of the stored answer JSON, or an empty list when the JSON
         * does not parse or has no list.
         */
        fun getQuestionList(answerOfflineModel: AnswerOfflineModel): List<PostAnswerQuestionModel> {
            return try {
                getPostAnswerMode(answerOfflineModel.answer_data)?.questions?.questionList ?: arrayListOf()
            } catch (e: Exception) {
                e.printStackTrace()
                ArrayList()
            }

        }

        /**
         * Returns null instead of throwing when the JSON cannot be parsed.
         */
        fun getPostAnswerMode(answer_data: String): PostAnswerModel? {
            return try {
                Gson().fromJson(answer_data, PostAnswerModel::class.java)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }

        }

        /**
         * A model counts as multi-question when its questions object holds a non-empty
         * sub-question list.
         */
        fun isMultipleQuestion(model: PostAnswerModel?): Boolean {
            return model?.questions?.questionList.isNullOrEmpty().not()
        }

        fun isMultipleQuestion(model: PostAnswerQuestionModel?): Boolean {
            return model?.questionList.isNullOrEmpty().not()
        }

        /**
         * Gathers every urlimage entry from every sub-question into one list and returns it in
         * ArrayList.toString form. For example, "a" and "b" give "[a, b]". No images at all give
         * "".
         */
        fun getImageFromMultipleQuestion(model: PostAnswerQuestionModel?): String {
            val images = arrayListOf<String>()
            model?.questionList?.forEach {
                it?.urlimage?.let { it1 -> images.addAll(it1) }
            }
            return if (images.isNotEmpty()) {
                images.toString()
            } else ""
        }

        /**
         * Picking a past sale date is enabled only when the past-date limit setting is a positive
         * number of days.
         */
        fun isEnableSelectSaleDate(): Boolean {
            return pastDateLimitDay() > 0
        }

        /**
         * The setting is read as a string; a missing singleton, a missing setting or a non-numeric
         * value all count as 0 days.
         */
        private fun pastDateLimitDay(): Int {
            return DataSingletonHelper.getInstance()?.mobileOtherSetting?.pastDateLimitDay?.toIntOrNull() ?: 0
        }

        /**
         * Converts a picked "dd/MM/yyyy" date into "yyyy-MM-dd HH:mm:ss" and stamps it with the
         * current hour, minute and second. A blank or unparseable input is returned unchanged.
         */
        fun formatSelectedDate(date: String): String {
            var finalDate = date

            try {
                if (date.isBlank()) return finalDate
                val calendarSelected = ddMMYYToCalendar(date) ?: return finalDate
                val currentCalendar = Calendar.getInstance()
                calendarSelected[Calendar.HOUR_OF_DAY] = currentCalendar[Calendar.HOUR_OF_DAY]
                calendarSelected[Calendar.MINUTE] = currentCalendar[Calendar.MINUTE]
                calendarSelected[Calendar.SECOND] = currentCalendar[Calendar.SECOND]
                val formatter = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH)
                finalDate = formatter.format(calendarSelected.time)
            } catch (e: Exception) {
                e.printStackTrace()
            }

            return finalDate
        }

        /**
         * Parses the "yyyy-MM-dd HH:mm:ss" form; null, blank or unparseable input gives null.
         */
        fun dateStringToCalendar(strDate: String?): Calendar? {
            if (strDate.isNullOrBlank()) return null
            try {
                val selectedDate =
                    SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).parse(strDate)
                    ?: return null
                return selectedDate.toCalendar()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return null
        }

        /**
         * SimpleDateFormat is lenient by default, so out-of-range day or month values roll over
         * into later dates instead of failing. Only unparseable text returns null.
         */
        fun ddMMYYToCalendar(strDate: String?): Calendar? {
            try {
                if (strDate.isNullOrBlank()) return null
                val selectedDate =
                        SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH).parse(strDate)
                                ?: return null
                val result = Calendar.getInstance()
                result.time = selectedDate
                return result
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return null
        }

        /**
         * Wraps a Date in a Calendar that uses the default time zone and locale.
         */
        fun Date.toCalendar(): Calendar {
            val calendar = Calendar.getInstance()
            calendar.time = this
            return calendar
        }

        /**
         * The earliest selectable date is today at 00:00:00 minus the past-date limit. With a
         * limit of 3, it is midnight three days ago; with 0, it is today's midnight.
         */
        fun getMinSelectDate(): Long {
            val calendar = Calendar.getInstance()
            calendar[Calendar.HOUR_OF_DAY] = 0
            calendar[Calendar.MINUTE] = 0
            calendar[Calendar.SECOND] = 0
            calendar.add(Calendar.DAY_OF_MONTH, -pastDateLimitDay())
            return calendar.timeInMillis
        }

        fun getMaxDate(): Long {
            return Calendar.getInstance().timeInMillis
        }

        /**
         * A past date picked during check-in takes priority. Otherwise the current task's time is
         * converted to "dd/MM/yyyy". With neither present, the result is null.
         */
        fun getTaskDate(): String? {
            val selectedPastDate = DataSingletonHelper.getInstance()?.pastDateSelectedInCheckin
            if (!selectedPastDate.isNullOrBlank()) {
                return selectedPastDate
            }

            val taskTime = DataSingletonHelper.getInstance()?.currentTaskQuestionModel?.taskTime
            return if (!taskTime.isNullOrBlank()) formatTaskDate(taskTime) else null
        }

        /**
         * Converts "yyyy-MM-dd HH:mm:ss" to "dd/MM/yyyy" and drops the time. Blank or unparseable
         * input comes back unchanged.
         */
        fun formatTaskDate(date: String): String {
            var finalDate = date
            try {
                if (date.isBlank()) return finalDate
                val formatFrom = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH)
                val formatTo = SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH)
                val taskDate = formatFrom.parse(date) ?: return finalDate
                finalDate = formatTo.format(taskDate)
            } catch (e: Exception) {
                e.printStackTrace()
            }

            return finalDate
        }

        /**
         * BigDecimal.valueOf starts from the double's shortest decimal string, so HALF_UP works on
         * the written digits: 2.675 rounded to 2 places gives 2.68. A places value of 0 or below
         * returns the value unrounded.
         */
        fun round(value: Double, places: Int): Double {
            if (places > 0) {
                return BigDecimal.valueOf(value).setScale(places, RoundingMode.HALF_UP).toDouble()
            }
            return value
        }

        /**
         * Only the listed input-type codes count as having both price and SKU; any other string,
         * including non-numeric ones, gives false.
         */
        fun isHasBothPriceSKU(inputType: String): Boolean {
            return when (inputType) {
                "9",
                "10",
                "17",
                "18",
                "24",
                "27",
                "32",
                "35" -> true

                else -> false
            }
        }


        /**
         * Splits the comma-separated buzz list, removing accents first and then trimming and
         * lower-casing each entry; "Café, Tea" becomes ["cafe", "tea"]. deAccent returns "" for
         * null input, so a null list yields [""] rather than null.
         */
        private fun getBuzzWords(buzzwords: String?): List<String>? {
            val result = ArrayList<String>()
            deAccent(buzzwords)?.run {
                for (word in split(",")) {
                    result.add(word.trim().toLowerCase(Locale.getDefault()))
                }
                Timber.d("Buzz word ===> $result")
                return result
            }
            return null
        }

        /**
         * Splits on single spaces, so runs of spaces, including those left by
         * removeSpecialCharacter, produce empty words; a null text gives an empty list.
         */
        private fun getTextWords(text: String?): List<String> {
            val result = ArrayList<String>()
            text?.run {
                for (word in split(" ")) {
                    result.add(word.trim().toLowerCase(Locale.getDefault()))
                }
                Timber.d("Buzz Removed Special Character ===> $result")
                return result
            }
            return ArrayList()
        }

        /**
         * Replaces every character that is not a letter, digit or space with a space, keeping the
         * length; "hi!ok" becomes "hi ok". Building the result by string concatenation costs time
         * proportional to the square of the length.
         */
        private fun removeSpecialCharacter(text: String): String {
            var result = ""
            var i = 0
            val len = text.length
            while (i < len) {
                val character = text[i]
                result += if (Character.isLetter(character) || Character.isDigit(character) ||
                        Character.isSpaceChar(character)
                ) {
                    character
                } else " "
                i++
            }
            return result
        }

        /**
         * Matches whole words only. The content has its accents removed, its punctuation turned
         * into spaces, and is split into lower-case words; each buzz word must equal one of those
         * words. Example: content "Giá tốt!" with buzz "gia" gives the words ["gia", "tot", ""]
         * and returns true. A buzz entry containing a space can match no single word.
         */
        fun isContainBuzzWord(textContent: String?, buzz: String): Boolean {
            val deAccentTextContent = deAccent(textContent)
            deAccentTextContent?.run {
                val textWords = getTextWords(removeSpecialCharacter(this))
                getBuzzWords(buzz)?.forEach { buzzWord ->
                    if (textWords.find { it == buzzWord } != null) {
                        return true
                    }
                }

            }
            return false
        }

        /**
         * Counts only answers whose answerid is non-empty; a null list gives 0.
         */
        fun countAnswerHasAnswerId(questions: List<PostAnswerAnswerModel>?): Int {
            return questions?.filter { !it.answerid.isNullOrEmpty() }?.size ?: 0
        }

        fun getSelectedManager(managers: List<ManagerModel>?): List<ManagerModel> {
            return managers?.filter { it.isSelected } ?: arrayListOf()
        }

        /**
         * Keeps an answer when its neutral status has moved off the default or it is a flexible
         * yes/no question with a value. When showAllNeutral is set and no neutral description is
         * required, every answer is kept. A null list gives an empty list.
         */
        fun filterNeutralChangedOnly(
            listQuestion: List<AnswerModel>?,
            showAllNeutral: Boolean,
            requiredDescriptionNeutral: Boolean
        ) : List<AnswerModel> {

            val needToSubmit = arrayListOf<AnswerModel>()
            listQuestion?.forEach {
                if (
                        it.neutralStatus != RVAdapterYesNoQuestion.NEUTRAL_DEFAULT ||
                        YesNoQuestionHelper.isFlexibleYesNoAndHasValue(it) ||
                        (showAllNeutral && !requiredDescriptionNeutral)
                        ) {
                    needToSubmit.add(it)
                }
            }

            return needToSubmit

        }

        /**
         * Lower- and upper-case đ are replaced by d and D first, because NFD does not decompose
         * them into a base letter plus a mark. NFD then splits accented letters, and the combining
         * marks are stripped, so "Đồng" becomes "Dong". A null input gives "", and a failure
         * returns the input unchanged.
         */
        fun deAccent(str: String?): String? {
            if (str != null) {
                try {
                    var nfdNormalizedString = Normalizer.normalize(
                        str.replace("đ", "d")
                            .replace("Đ", "D"), Normalizer.Form.NFD
                    )
                    val pattern = Pattern.compile("\\p{InCombiningDiacriticalMarks}+")
                    return pattern.matcher(nfdNormalizedString).replaceAll("")
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                return str
            }
            return ""
        }

        /**
         * The current local time in "yyyy-MM-dd HH:mm:ss", the same form that dateStringToCalendar
         * parses.
         */
        fun getToday(): String {
            val currentCalendar = Calendar.getInstance()
            return formatDateToCommonFormat(currentCalendar.time)
        }

        fun formatDateToCommonFormat(date: Date): String {
            val formatter = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH)
            return formatter.format(date)
        }

        /**
         * Returns a new sorted list; the input is not reordered. The order comes entirely from
         * OrderJumpComparator, and a null input gives an empty list.
         */
        fun orderJumpListByPosition(list: List<Any?>?): ArrayList<Any?> {
            val result = ArrayList<Any?>()
            list?.let {
                result.addAll(it.sortedWith(OrderJumpComparator()))
            }
            return result
        }

        /**
         * Any numeric type of 1 or more counts as list-in-product; a null, non-numeric, zero or
         * negative type does not.
         */
        fun isListInProduct(questionType: String?): Boolean {
            val inputType = questionType?.toIntOrNull() ?: 0
            return inputType >= 1
        }

        /**
         * Check-in tasks need both a user name and a survey name; other entries need both a
         * non-blank address and a survey name.
         */
        fun isShowForText(dataModel: DataModel, isCheckinTask: Boolean, address: String): Boolean {
            if (isCheckinTask && dataModel.user_name.isNotBlank() && dataModel.surveyname.isNotBlank()) return true
            if (!isCheckinTask && address.isNotBlank() &&  dataModel.surveyname.isNotBlank()) return true

            return false
        }

        /**
         * Reads the "tags" key as a JSON string of tag groups. A missing key or a null object
         * gives an empty list, while a malformed string throws from Gson.
         */
        @Throws(JSONException::class)
        fun getTagGroup(attributeValue: JSONObject?): List<TagGroup> {
            val tagsJsonString = attributeValue?.run {
                if (has("tags")) {
                    getString("tags")
                } else ""
            }
            return if (!tagsJsonString.isNullOrBlank()) {
                    val type = object :
                            TypeToken<List<TagGroup>?>() {
                    }.type
                    Gson().fromJson(tagsJsonString, type)
            } else ArrayList()
        }

        /**
         * The text is replaced only when a comment exists, but visibility always follows it, so a
         * missing or blank comment hides the view while its old text stays in place.
         */
        fun photoComment(view: TextView?, data: List<TimelineResponseModel>?) {
            val comment = getPhotoComment(data)
            if (comment != null) {
                view?.text = comment
            }
            view?.visibility = if (comment.isNullOrBlank()) View.GONE else View.VISIBLE
        }

        /**
         * Uses the first entry flagged as a photo comment and the content of its first data2 item,
         * wrapped in double quotes, so Nice becomes "Nice" with the quotes. It returns null when
         * there is no flagged entry, no data2 item or only blank content.
         */
        fun getPhotoComment(data: List<TimelineResponseModel?>?): String? {
            var comment: String? = null
            data?.find {
                isPhotoComment(it?.photoComment)
            }?.data2?.firstOrNull()?.let {
                if (it.content.isNotBlank()) {
                    comment = it.content
                }
            }
            return if (!comment.isNullOrBlank()) "\"$comment\"" else comment
        }

        fun isPhotoComment(value: String?): Boolean {
            return value == "1"
        }

        /**
         * The three extras keys are the contract with PhotoEditorActivity. The result comes back
         * through onActivityResult under requestCode, and getPhotoEdited reads "photo_url" from
         * it.
         */
        fun startPhotoEditor(
                activity: Activity,
                requestCode: Int,
                photoURL: String,
                result_ok_when_cancel: Boolean,
                check_to_delete_local_file: Boolean
        ) {
            val bundle = Bundle()
            bundle.putString("photo_url", photoURL)
            bundle.putBoolean("result_ok_when_cancel", result_ok_when_cancel)
            bundle.putBoolean("check_to_delete_local_file", check_to_delete_local_file)
            val intent = Intent(activity, PhotoEditorActivity::class.java)
            intent.putExtras(bundle)
            activity.startActivityForResult(intent, requestCode)
        }

        fun getPhotoEdited(data: Intent): String? {
            return data.extras?.getString("photo_url")
        }

        /**
         * Returns the first position of the country in the array, or 0 when it is absent, so an
         * unknown country selects the first entry.
         */
        fun getCountryIndex(country: String, countries: Array<String>): Int {
            val countryIndex = countries.toMutableList().indexOf(country).toString()
            return if (countryIndex.toIntOrNull() == null || countryIndex.toIntOrNull() == -1) 0 else countryIndex.toInt()
        }

        /**
         * Maps a 0–100 value linearly onto 50–99, with 0 fixed at 50. Example: 60 gives 0.6 × 49 +
         * 50 = 79.4, which rounds to 79, and 100 gives 99. Values outside 0–100 are not clamped.
         */
        fun getScalePhotoNumberInLimitRange(scalePhotoNumber: Int): Int {
            val MAX = 99
            val MIN = 50
            if (scalePhotoNumber == 0) return MIN
            return  (scalePhotoNumber/100f * (MAX - MIN) + MIN).roundToInt()
        }

        /**
         * The stored "img_scale_percent" p becomes 100 − p before the mapping, so "20" gives 80
         * and then 89. A missing or non-numeric preference uses 60, which maps to 79.
         */
        fun getScalePhotoNumber (): Int {
            var scalePhotoNumber = 60
            val scalePercent: String? = AppHelper.sp.getString(
                "img_scale_percent", ""
            )
            if (scalePercent != null && scalePercent.toIntOrNull() != null) {
                scalePhotoNumber = 100 - scalePercent.toInt()
            }
           return getScalePhotoNumberInLimitRange(scalePhotoNumber)
       }

        /*
        * isMultipleSameID: nếu câu có nhiều hơn 1 cập ID trùng nhau
        * */
       fun getPostAnswerModelEditOffline(isMultipleSameID: Boolean, conditionId: String, recordId: String?): PostAnswerModel? {

            // Without a record id there is nothing to look up.
            if (recordId == null) return null

            try {
                // The question id for the database lookup is the part of conditionId before the
                // first "-", so "12-3" looks up "12"; an id without "-" is used whole.
                val questionIdAnswerOffline = if (conditionId.contains("-")) {
                    val listIdSplit = conditionId.split("-")
                    listIdSplit.firstOrNull() ?: conditionId
                } else conditionId

                // In the multiple-same-id case, every answer of the record is loaded and then
                // narrowed by the full conditionId after splitting multi-question answers;
                // otherwise the database filters by the trimmed id.
                var listAnswerOffine = AppHelper.dbHelper.getTaskListOfflineByRecordId(
                    recordId, if (
                        isMultipleSameID
                    ) null
                    else questionIdAnswerOffline
                )

                if (isMultipleSameID) {
                    listAnswerOffine = getAnswersFromMultipleAnswers(conditionId, listAnswerOffine)
                }

                // Only the first matching stored answer is parsed. Any exception along the way,
                // including a parse failure, ends in null.
                if (listAnswerOffine != null && listAnswerOffine.size > 0) {
                    val answerOfflineModel = listAnswerOffine.get(0)

                    val gson = Gson()
                    val postAnswerModel = gson.fromJson<PostAnswerModel>(
                        answerOfflineModel?.answer_data,
                        PostAnswerModel::class.java
                    )

                    return  postAnswerModel
                }

            }catch (e:Exception){e.printStackTrace()}

            return  null
        }

        /**
         * Skipping is allowed only when the theme flag is exactly "1".
         */
        fun enableNotYetVisited(themeCanSkip: String?): Boolean {
           return themeCanSkip == "1"
       }

        /**
         * Returns " (time) " with surrounding spaces only for check-in-with-task entries that have
         * a visited time, so getTimelineTitle can append it directly.
         */
        fun getVisitedTime (taskModel: DataModel?): String {
            return if (taskModel != null && RVAdapterUserMap.isCheckInWithTask(taskModel) && !taskModel.visited_time.isNullOrEmpty()) {
                " (" + taskModel.visited_time + ") "
            } else ""
        }

        /**
         * A null string gives an empty list; a malformed string throws from Gson.
         */
        fun getManagerList(listString: String?): List<ManagerModel> {

            if (listString != null) {
                val type =
                        object : TypeToken<List<ManagerModel?>?>() {}.type
                return Gson().fromJson(
                        listString, type
                )
            }
            return arrayListOf()
        }

        /**
         * The container is shown whenever a status exists. The label shows the status name, and
         * its background is set only when the colour string parses through AuditHelper.parseColor.
         */
        fun actionStatus(vActionStatus: ViewGroup?, vActionStatusLabel: TextView?, actionStatus: ActionStatus?) {
            val isShowActionStatus = actionStatus != null
            vActionStatus?.visibility = if (isShowActionStatus) View.VISIBLE else View.GONE
            actionStatus?.let {
                vActionStatusLabel?.text = it.name
                it.color?.let { color ->
                    AuditHelper.parseColor(color)?.toInt()?.let { colorInt ->
                        vActionStatusLabel?.setBackgroundColor(colorInt)
                    }
                }
            }

        }

        /**
         * The dialog is shown under the tag "ChangeStatusDialog" only when a fragment manager is
         * given; otherwise it is built but never shown.
         */
        fun showChangeStatusDialog(
                fragmentManager: FragmentManager?,
                taskId: String,
                status: List<ActionStatus>,
                title: String?
        ) {
            ChangeStatusDialog(taskId, status, title).apply {
                if (fragmentManager != null) {
                    show(fragmentManager, "ChangeStatusDialog")
                }
            }
        }

        /**
         * Each map entry becomes ActionStatus(key, value, null); the order follows HashMap
         * iteration, not insertion order.
         */
        fun hashMapStatusToList(actionStatusHash: HashMap<String, String>?): List<ActionStatus> {
            val actionStatusList = arrayListOf<ActionStatus>()
            actionStatusHash?.forEach {
                actionStatusList.add(ActionStatus(it.key, it.value, null))
            }
            return actionStatusList
        }

        fun changeActionStatus(
                fragmentManager: FragmentManager?,
                taskId: String?,
                actionStatusHash: HashMap<String, String>?,
                vActionStatus: View?,
                title: String?
        ) {
            // Elvis binds tighter than "<", so this reads as (size ?: 0) < 1: a null or empty map
            // returns without setting a click listener.
            if (actionStatusHash?.size ?: 0 < 1) return
            // The status list is built when the view is clicked, from the same map object; a null
            // taskId makes the click do nothing.
            vActionStatus?.setOnClickListener {
                taskId?.run {
                    val actionStatusList = hashMapStatusToList(actionStatusHash)
                    showChangeStatusDialog(
                            fragmentManager = fragmentManager,
                            taskId = this,
                            status = actionStatusList,
                            title = title
                    )
                }
            }
        }

        /**
         * A JSON array of strings is parsed into a list; text that is not such an array, like
         * "a.jpg", throws inside Gson and falls back to a one-element list holding the raw text.
         */
        fun getPhotoListFromString(data: String): List<String> {
            return try {
                val type = object : TypeToken<List<String?>?>() {
                }.type
                Gson().fromJson(data, type)
            } catch (e: Exception) {
                arrayListOf(data)
            }
        }

        /**
         * Returns -1 when either argument is null or the fragment is not in the list.
         */
        fun getIndexOfItem(item: Fragment?, attributeValue: List<Fragment>?): Int {
            return if (item != null && attributeValue != null) {
                attributeValue.indexOf(item)
            } else -1
        }

        /**
         * Uploads a single file through AWSHelper when isUseAWSS3 is true, and otherwise through
         * CustomRequest's upload task. In both paths the callbacks are handed over wrapped in
         * adapter objects.
         */
        fun uploadPhoto(path: String, onComplete: (Any?) -> Unit, onError: (Any?) -> Unit, context: Context) {

            if (AWSHelper.isUseAWSS3()) {
                AWSHelper.uploadFiles(
                    context,
                    arrayListOf(path),
                    UploadPhotoFirstUrl(onComplete),
                    UploadPhotoErrorHandler(onError)
                )
            } else {
                CustomRequest.ExecuteUploadFileToServer(UploadPhotoExecuteUpload(onComplete, onError), path, false)
                        .execute()
            }


        }

        /**
         * Only a LinearLayoutManager is asked to scroll; with any other layout manager the call
         * does nothing.
         */
        fun smoothScrollToPositionWithOffset(position: Int, recyclerView: RecyclerView) {
            val smoothScroller = initSmoothScroller(recyclerView.context)
            smoothScroller.targetPosition = position

            if (recyclerView.layoutManager is LinearLayoutManager) {
                (recyclerView.layoutManager as LinearLayoutManager?)?.startSmoothScroll(smoothScroller)
            }
        }

        private fun initSmoothScroller(context: Context): LinearSmoothScroller {
            return TopSnapSmoothScroller(context)
        }

        /**
         * Converts the map to a JSONObject, then to a string, and deserialises it into PushModel.
         * The imagesString and attachmentsStr JSON strings are then parsed into lists, and a list
         * is left as it was when its string fails to parse. Any other failure returns null.
         */
        fun getPushModeFromHashMap (params: Map<String?, Any?>): PushModel? {
            return try {
                val obj = JSONObject(params)
                val pushData = Gson().fromJson(obj.toString(), PushModel::class.java)
                pushData?.imagesString?.let {
                    parseAttachment(it)?.let { list -> pushData.imagesList = list }
                }
                pushData?.attachmentsStr?.let {
                    parseAttachment(it)?.let { list -> pushData.attachmentsList = list }
                }
                pushData
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }

        /**
         * A malformed string gives null rather than an empty list.
         */
        fun parseAttachment(text: String): List<AttachmentModel>? {
            return try {
                val type =
                    object : TypeToken<List<AttachmentModel>?>() {}.type
                val _img_arr = Gson().fromJson<List<AttachmentModel>?>(text, type)
                _img_arr

            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }

        /**
         * The wrapper is hidden for a null or empty list. A new adapter is set only when there are
         * buttons, so otherwise the RecyclerView keeps whatever adapter it had.
         */
        fun approveRejectButtons(attributeValue: List<ApproveRejectButton>?, vApproveReject: RecyclerView?, vApproveRejectWrapper: FrameLayout?, updateStatusEvent: (ApproveRejectButton) -> Unit) {

            vApproveRejectWrapper?.visibility = if (!attributeValue.isNullOrEmpty())  View.VISIBLE else View.GONE

            if (!attributeValue.isNullOrEmpty()) {
                val adapter = ApproveRejectAdapter(attributeValue, ApproveUpdateStatus(updateStatusEvent))
                vApproveReject?.adapter = adapter
            }

        }

        /**
         * The dialog is shown only when the context is an AppCompatActivity; for any other context
         * nothing is shown. Exceptions from building or showing it are caught and printed.
         */
        fun showDialogMessage(title: String?, contentMessage: String?, buttonText: String?,
                              closeWhenClickOutside: Boolean, context: Context,
                              confirmEvent: (Any?) -> Unit,
                              cancelEvent: (Any?) -> Unit) {

            try {
                val dialog = BaseWhiteDialog(null, title,
                        contentMessage, buttonText, closeWhenClickOutside, confirmEvent, cancelEvent)

                val activity = (context as? AppCompatActivity)
                activity?.run {
                    dialog.show(this.supportFragmentManager, "BaseWhiteDialog")
                }

            } catch (e: Exception) {
                e.printStackTrace()
            }


        }

        /**
         * The message is passed as the dialog title, the update-required text as its content and
         * the notice text as its button label. Tapping outside does not dismiss it, and the cancel
         * callback does nothing.
         */
        fun showForceUpdateApp(context: Context, message: String) {

            showDialogMessage(
                message,
                context.resources.getString(R.string.update_requires),
                context.resources.getString(R.string.notice),
                false,
                context,
                ForceUpdateConfirm(context),
                { })

        }

        /**
         * Opens the store app through the market scheme first; if no activity handles that, it
         * falls back to the store's web page for the same package name.
         */
        fun gotoPlayStore(context: Context) {
            val appPackageName = context.getPackageName()
            try {
                context.startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=$appPackageName")
                    )
                )
            } catch (anfe: ActivityNotFoundException) {
                context.startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=$appPackageName")
                    )
                )
            }
        }

        /**
         * A force update is signalled only by error_code "1003".
         */
        fun isForceUpdate(error: ErrorModel?): Boolean {
            return !error?.error_code.isNullOrBlank() && error?.error_code == "1003"
        }

        /**
         * An already-registered phone number is signalled only by error_code "1010".
         */
        fun isExistsPhoneNumber(error: ErrorModel?): Boolean {
            return !error?.error_code.isNullOrBlank() && error?.error_code == "1010"
        }

        /**
         * Clears userAnswerAll and re-serialises the answer. If the JSON does not parse or parses
         * to null, the original string is returned unchanged.
         */
        fun removeUserAnswerAll(answer: String): String {
            return try {
                val postAnswerModel = Gson().fromJson<PostAnswerModel>(
                        answer,
                        PostAnswerModel::class.java
                )
                postAnswerModel?.apply {
                    userAnswerAll = ""
                }?.let {
                    Gson().toJson(it)
                } ?: answer
            } catch (e: Exception) {
                e.printStackTrace()
                answer
            }
        }

        /**
         * Contradiction checks are skipped only when the value is exactly "1".
         */
        fun isSkipContradiction(attributeValue: String?): Boolean {
            return attributeValue == "1"
        }

        /**
         * Only verificationType "561" counts as a ticket; getTimelineTitle uses this to choose
         * ticket click handling and HQ-request layout.
         */
        fun isTicketType(verificationType: String?): Boolean {
            return verificationType == "561"
        }

        /**
         * Only verificationType "563" counts as recruitment.
         */
        fun isRecruitmentType(verificationType: String?): Boolean {
            return verificationType == "563"
        }

        /**
         * Any non-blank restriction string turns limiting on; its exact content is not checked
         * here.
         */
        fun isLimitAnswer (answerRestriction: String?): Boolean {
            return !answerRestriction.isNullOrBlank()
        }

        /**
         * Checks each matrix row, using only the size of listQuestionIds. For row idx, the views
         * tagged "groupSoftCheckboxMatrixValue<idx>" are collected and the checked
         * CustomCheckBoxes among them are counted. Rows with no checks, or with a checked column
         * of an ignored type, are skipped. The first row that fails validateNumOfAnswer triggers
         * the callback and returns false. Example: "at least" with value "2" and one checked box
         * in row 0 reports the minimum message for row 0.
         */
        fun  isLitmitMatrixAnswerValidation(
                context: Context,
                listQuestionIds: List<ItemOptionModel>?,
                columnItems: List<ItemOptionModel>,
                typeOfAnswerRestriction: Int,
                valueOfAnswerRestriction: String?,
                llContent: ViewGroup,
                callback: (warningMessage: String, questionId: Int) -> Unit
        ): Boolean {
            listQuestionIds?.forEachIndexed { idx, _ ->
                var count = 0
                var ignoreValidation = false
                val questionViews = GeneralHelper.getViewsByTag(llContent, "groupSoftCheckboxMatrixValue$idx")
                if (questionViews != null) {
                    for (view in questionViews) {
                        if (view is CustomCheckBox && view.isChecked) {
                            // A checkbox's position in the tagged view list is used as its column
                            // index into columnItems, so the views must appear in column order.
                            val indexOfAnswer = questionViews.indexOf(view)
                            ignoreValidation = isIgnoreValidation(columnItems, indexOfAnswer)
                            // One checked column of an ignored type exempts the whole row from the
                            // count check.
                            if (ignoreValidation) break
                            count++
                        }
                    }
                }

                if (count > 0 && !ignoreValidation && valueOfAnswerRestriction != null) {
                    // toInt requires a numeric restriction string; anything else throws here.
                    val valueOfAnswerRestrictionInt = valueOfAnswerRestriction.toInt()
                    if (!validateNumOfAnswer(
                            context,
                            count,
                            typeOfAnswerRestriction,
                            valueOfAnswerRestrictionInt,
                            idx,
                            callback
                    )) {
                        return false
                    }
                }
            }

            return true
        }

        /**
         * Returns true for an unknown restriction type. The questionId passed to the callback is
         * the row index from the caller, not a stored question id.
         */
        fun validateNumOfAnswer(
                context: Context,
                count: Int,
                typeOfAnswerRestriction: Int,
                valueOfAnswerRestriction: Int,
                questionId: Int,
                callback: (warningMessage: String, questionId: Int) -> Unit
        ): Boolean {

            // 1: exactly, 2: at least, 3: at most
            when (typeOfAnswerRestriction) {
                1 -> {
                    if (count != valueOfAnswerRestriction) {
                        val warningMessage = context.getString(R.string.exactly_restriction, valueOfAnswerRestriction)
                        callback(warningMessage, questionId)
                        return false
                    }
                }
                2 -> {
                    if (count < valueOfAnswerRestriction) {
                        val warningMessage = context.getString(R.string.min_restriction, valueOfAnswerRestriction)
                        callback(warningMessage, questionId)
                        return false
                    }
                }
                3 -> {
                    if (count > valueOfAnswerRestriction) {
                        val warningMessage = context.getString(R.string.max_restriction, valueOfAnswerRestriction)
                        callback(warningMessage, questionId)
                        return false
                    }
                }
            }
            return true
        }

        /**
         * An index past the end of columnItems is treated as an ordinary column, so it is not
         * ignored.
         */
        fun isIgnoreValidation(columnItems: List<ItemOptionModel>, indexOfAnswer: Int): Boolean {
            if (indexOfAnswer < columnItems.size) {
                val columnItem = columnItems[indexOfAnswer]
                return isIgnoreMatrixType(columnItem.othersType)
            }
            return false
        }

        /**
         * Only the "other" types "3" and "4" exempt a row from answer-count checks.
         */
        fun isIgnoreMatrixType (opionType: String?): Boolean {
            return opionType == "3" || opionType == "4"
        }

        /**
         * Same rule as the checkbox matrix, but it counts options flagged isChosen in each row of
         * sources. The row index sent to the callback comes from indexOf, so it is the first row
         * equal to this one.
         */
        fun  isLitmitMatrixImageAnswerValidation(
                context: Context,
                sources: List<List<ItemOptionModel>>,
                typeOfAnswerRestriction: Int,
                valueOfAnswerRestriction: String?,
                callback: (warningMessage: String, questionId: Int) -> Unit
        ): Boolean {

            for (options in sources) {
                var count = 0
                var ignoreValidation = false
                for (option in options) {
                    if (option.isChosen) {
                        ignoreValidation = isIgnoreMatrixType(option.othersType)
                        if (ignoreValidation) break
                        count++
                    }
                }

                if (count > 0 && !ignoreValidation && valueOfAnswerRestriction != null) {
                    val valueOfAnswerRestrictionInt = valueOfAnswerRestriction.toInt()
                    if (!validateNumOfAnswer(
                            context,
                            count,
                            typeOfAnswerRestriction,
                            valueOfAnswerRestrictionInt,
                            sources.indexOf(options),
                            callback
                    )) {
                        return false
                    }
                }
            }


            return true
        }

        /**
         * Manager names are joined with ", ", and managers without a name are skipped.
         */
        fun reportingTo (sources : List<ManagerModel>): String {
            val nameList = arrayListOf<String>()
            sources.forEach {
                it.name?.let { it1 -> nameList.add(it1) }
            }
            return nameList.joinToString(", ")
        }

        /**
         * Keeps only id and type for each manager, so the submitted payload carries no other
         * fields; a null list stays null.
         */
        fun simpleManagerModelToSubmit(listSelectedManagers: List<ManagerModel>?): List<ManagerModel>? {
            return listSelectedManagers?.map { manager ->
                ManagerModel(
                    id = manager.id,
                    type = manager.type
                )
            }
        }

        fun getReportToListJson(managers: List<ManagerModel>): String {
            val gson = GsonBuilder()
                    .excludeFieldsWithoutExposeAnnotation()
                    .create()

            return gson.toJson(managers)
        }

        /**
         * Converts dp to pixels with the display density: at density 2, 8 dp gives 16 px.
         */
        fun dp2px(dpVal: Float, resource: Resources): Float {
            return TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, dpVal,
                    resource.displayMetrics)
        }

        /**
         * Overload for image comments: true when any comment text from the comments() extension
         * contains a buzz word according to FreeTextQuestionFragment.
         */
        fun isContainBuzzWord(listComment: List<ImageModel>?, buzzWord: String?): Boolean {
            return listComment?.comments()?.find {
                FreeTextQuestionFragment.isAnswerContainBuzzWord(it, buzzWord)
            } != null
        }

        fun isAttendanceShortcut(item: ShortcutModel?) = item?.type == ShortcutType.ATTENDANCE.type

        /**
         * A null string gives null; malformed JSON throws from Gson.
         */
        fun getTargetSetting(targetSettingString: String?): TargetSettingModel? {
            return if (targetSettingString != null) {
                Gson().fromJson(
                    targetSettingString,
                    TargetSettingModel::class.java
                )
            } else null
        }

        /**
         * A null string gives null; malformed JSON throws from Gson.
         */
        fun getIncentiveDetail(incentiveDetailString: String?): IncentiveDetailModel? {
            return if (incentiveDetailString != null) {
                Gson().fromJson(
                        incentiveDetailString,
                        IncentiveDetailModel::class.java
                )
            } else null
        }

        /**
         * A null value gives null rather than the JSON text "null".
         */
        fun getStringFromModel(data: Any?): String? {
            return data?.let { Gson().toJson(it) }
        }

        /**
         * Builds a minimal DataModel holding only the task's survey id and title, then opens the
         * timeline by task at the timeline's current date indicator. A null task leaves both
         * fields null.
         */
        fun showTimelineByTask(context: Context, taskModel: TaskModel?) {
            val createCurrentDatePickerItem = DataModel().apply {
                surveyid = taskModel?.surveyid
                surveyname = taskModel?.title
            }
            MainActivity.showTimelineActivity(createCurrentDatePickerItem, TimelineTabFragment.dateIndicator, TimelineType.TIMELINE_BY_TASK, context, false)
        }

        fun startLazyLoad(itemFragment: LazyFragment?) {
            itemFragment?.startLazyLoad()
        }

        /**
         * Returns null when the string cannot be parsed.
         */
        fun parseConsolidate(consolidateString: String?): ConsolidateResult? {
            return try {
                Gson().fromJson(
                        consolidateString,
                        ConsolidateResult::class.java
                )
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }

        /**
         * Returns "" if serialisation throws.
         */
        fun consolidateToString(consolidateResult: ConsolidateResult?): String {
            return try {
                Gson().toJson(consolidateResult)
            } catch (e: Exception) {
                e.printStackTrace()
                return ""
            }
        }

        /**
         * A null or non-numeric string gives 0.
         */
        fun stringToNumber(strNum: String?): Int {
            return strNum?.toIntOrNull() ?: 0
        }

        /**
         * Forced offline download is on only when the setting is exactly "1".
         */
        fun isForceDownloadOffline() : Boolean {
            return DataSingletonHelper.getInstance().mobileOtherSetting?.enabledForceUserDownload == "1"
        }

        fun getOrderRandomQuestion (): String?{
            return DataSingletonHelper.getInstance()?.currentQuestionModel?.order_random_question
        }

        /**
         * True only for a Retrofit HttpException with HTTP status 503.
         */
        fun isServiceUnavailable(e: Throwable?) = e is HttpException && e.code() == 503

        /**
         * Formats with the user's date format setting, falling back to "dd/MM/yyyy" when none is
         * set. A pattern containing Japanese date characters is formatted with the Japanese
         * locale. An invalid pattern throws, and the date is then formatted as "dd/MM/yyyy". A
         * null calendar gives null.
         */
        fun dateSettingFormat(calendar: Calendar?) : String? {
            calendar?.run {
                try {
                    val pattern = DataSingletonHelper.getInstance().dateFormat()  ?: "dd/MM/yyyy"
                    val newDateFormat = SimpleDateFormat(pattern, if (isJapaneseFormat(pattern)) Locale.JAPANESE else Locale.ENGLISH)
                    return newDateFormat.format(time)
                } catch (e: Exception) {
                    e.printStackTrace()
                    return SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH).format(time)
                }
            }
            return null
        }

        /* Japanese date patterns contain the year, month or day characters */
        fun isJapaneseFormat(pattern: String?): Boolean {
            return pattern != null && (pattern.contains("\u5e74") || pattern.contains("\u6708") || pattern.contains("\u65e5"))
        }

        /**
         * Formats the current time in the default locale and time zone and appends the zone; it
         * returns "" if formatting throws.
         */
        fun devicesDateTime(): String {
            try {
                val calendar = Calendar.getInstance()
                return SimpleDateFormat("yyyy-MM-dd HH:mm:ss z").format(calendar.time)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return  ""
        }

        /**
         * Both request_time and request_code must be present strings. The verification value is
         * computed from them and added under "mobile_verification" into the caller's own map. The
         * map is changed only when it really is a HashMap, and a non-string value causes a cast
         * failure that is caught and printed.
         */
        fun addMobileVerificationRequest(params: Map<String?, Any?>?) {
            if (params == null) return
            try {
                val requestTimeString = params["request_time"] as String?
                val requestCodeString = params["request_code"] as String?

                if (requestTimeString != null && requestCodeString != null) {
                    val mobileVerification = Base64Encoder.base64Encoder(requestTimeString, "MOBILE_VERIFICATION_KEY_PLACEHOLDER" + requestCodeString)
                    if (mobileVerification != null) {
                        val convertParams = params as? HashMap<String?, Any?>
                        convertParams?.put("mobile_verification", mobileVerification)
                    }
                }

            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * Maps not-found type 904 to 9041 and 905 to 9051; every other value, including unknown
         * ones, gives 9071.
         */
        fun getNotFoundStoreRequestCodeForAnnotate(notFoundStoreType: Int) = if (notFoundStoreType == 904) 9041
        else if (notFoundStoreType == 905) 9051
        else 9071

    }



}
