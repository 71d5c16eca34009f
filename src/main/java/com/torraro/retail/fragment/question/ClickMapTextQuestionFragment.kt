/*
 * Presents a question where the respondent picks pieces of text in a click-map view, optionally
 * comments on each pick, and turns those picks into an answer payload. Setup builds the view and
 * fills in its text. It then restores an earlier answer from the first source that has one: the
 * local answer store, online redo data, an offline task list, or in-memory redo data. Submission
 * checks the selection and comments, then wraps the view's JSON result in a question model and an
 * answer model built from the current task held in DataSingletonHelper. It then either runs the
 * contradiction check or saves locally, and continuing saves again before either advancing offline
 * or posting the answer.
 */
package com.torraro.retail.fragment.question

import android.text.TextUtils
import androidx.core.widget.NestedScrollView
import com.torraro.retail.R
import com.torraro.retail.database.bean.AnswerOfflineModel
import com.torraro.retail.fragment.question.base.BaseQuestionFragment
import com.torraro.retail.helpers.AppHelper
import com.torraro.retail.helpers.DataSingletonHelper
import com.torraro.retail.interfaces.ItemActionChangeListener
import com.torraro.retail.models.ClickMapResultModel
import com.torraro.retail.models.PostAnswerModel
import com.torraro.retail.models.PostAnswerQuestionModel
import com.torraro.retail.utils.KotlinHelper
import com.torraro.retail.utils.SurveyQuestionSingleton
import com.torraro.retail.view.ClickMapTextView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * The class acts as an ItemActionChangeListener so it can be told through onItemChanged that the
 * selection changed.
 */
open class ClickMapTextQuestionFragment : BaseQuestionFragment(), ItemActionChangeListener {

    /**
     * The view receives whatever value this holds when initDataQuestion runs; assigning it later
     * does not reach the view.
     */
    var nestedScrollViewMultiple: NestedScrollView? = null
    private var clickMapView: ClickMapTextView? = null

    /**
     * Mandatory and optional submissions both go through submitSaveResponse; a null result means a
     * check failed or no current task question model exists.
     */
    override fun checkAndSubmitResponse(mandatory: Boolean): PostAnswerModel? {
        return submitSaveResponse(mandatory)
    }

    /**
     * The view must exist and be added to mBoxQuestion before text, the comment list and restored
     * selections are applied to it; restoring runs after loadText, and saveRedoData runs last.
     */
    override fun initDataQuestion() {
        clickMapView = ClickMapTextView(questionActivity, mQuestionModel.questionId, mQuestionModel.name, mQuestionModel.questionImgs,
            null, mQuestionModel.videoType, mQuestionModel, rootScrollView, nestedScrollViewMultiple, isAskForComment,
            mQuestionModel.clickMapText, mQuestionModel?.setting?.dotColor)
        mBoxQuestion.addView(clickMapView?.view)
        loadText()
        if (isAskForComment) {
            clickMapView?.initCommentRecyclerView()
        }
        loadAnsweredData()
        saveRedoData()
    }

    /**
     * Does nothing when clickMapText is null, leaving the view with the text given to its
     * constructor.
     */
    private fun loadText(){
        mQuestionModel?.clickMapText?.let {text->
            clickMapView?.setClickMapTextView(text)
        }
    }

    override fun isAnswerChanged(): Boolean {
        return false
    }

    /**
     * The flag is set first so answerChange runs with isChanged already true.
     */
    override fun onItemChanged() {
        isChanged = true
        answerChange()
    }

    /**
     * Sources are tried in a fixed order and the first one found wins: a saved answer for this
     * survey, question and repeatId in the local database, then online redo data, then stored
     * offline answers when editing an offline task list, and otherwise the redo answers held in
     * DataSingletonHelper.
     */
    private fun loadAnsweredData() {
        val questionDataModel =
            AppHelper.dbHelper.getQuestionAnswer(mQuestionModel.surveyId, mQuestionModel.questionId, questionActivity.repeatId)

        if (questionDataModel != null) {
            var objPost = gson.fromJson(questionDataModel.useranswer, PostAnswerQuestionModel::class.java)
            // For a multiple question the stored answer holds several questions, so the entry for
            // this questionId is extracted; a null result skips the restore.
            if (KotlinHelper.isMultipleQuestion(objPost)) {
                objPost = KotlinHelper.getPostAnswerQuestionModelFromQuestionList(mQuestionModel.questionId, objPost)
            }
            objPost?.let { post ->
                showAnsweredData(post.content)
                mQuestionModel.noteModel = post.note
                mQuestionModel.photoRegardless = post.photoRegardless
            }
            return
        }

        // Online redo data takes precedence whenever it exists, even if its content is blank
        if (!isDoingTaskOffline() && mQuestionModel.dataRedoObject != null) {
            if (mQuestionModel.dataRedoObject.content?.trim()?.isNotEmpty() == true) {
                showAnsweredData(mQuestionModel.dataRedoObject.content)
            }
            return
        }
        // Only the first offline record is used; its answer_data holds a whole PostAnswerModel, so
        // content, note and photo flag come from its questions field.
        if (SurveyQuestionSingleton.getInstance().isEditTaskListOffline) {
            var list: List<AnswerOfflineModel>? = AppHelper.dbHelper.getTaskListOfflineByRecordId(
                SurveyQuestionSingleton.getInstance().taskListOfflineSurveyIdRecordId,
                mQuestionModel.questionId
            )

            if (isMultipleQuestion && list != null) {
                list = KotlinHelper.getAnswersFromMultipleAnswers(mQuestionModel.questionId, list)
            }

            if (list?.isNotEmpty() == true) {

                val postModel = gson.fromJson(list[0]?.answer_data, PostAnswerModel::class.java)
                showAnsweredData(postModel.questions.content)
                mQuestionModel.noteModel = postModel.questions.note
                mQuestionModel.photoRegardless = postModel.questions.photoRegardless
            }
        } else {
            val answerSaleOut = DataSingletonHelper.getInstance().getListAnswerDataRedo(mQuestionModel.questionId)
            // Empty or whitespace-only redo content is ignored, so no blank selection is parsed.
            if (answerSaleOut?.isNotEmpty() == true && answerSaleOut[0].content?.trim()?.isNotEmpty() == true) {
                showAnsweredData(answerSaleOut[0].content)
            }
        }
    }

    override fun layoutId(): Int {
        return R.layout.include_clickmaptext_view
    }

    /**
     * The answer is written to the database before branching, so it is kept whether the task runs
     * offline (advance locally to nextquestion) or online (postAnswerQuestion).
     */
    override fun continueNextQuestion(postAnswerModel: PostAnswerModel?, isEndQuestion: Boolean) {
        // Save response answer to database
        saveToDatabase( postAnswerModel)
        postAnswerModel?.questions?.content = postAnswerModel?.questions?.content
        if (isDoingTaskOffline()) {
            if (questionActivity != null) {
                goNextQuestion(
                    postAnswerModel,
                    mQuestionModel.index, null, isEndSurvey, mQuestionModel.nextquestion
                )
            }
        } else {
            postAnswerQuestion(postAnswerModel)
        }
    }

    /**
     * saveData runs after the base class has handled going back.
     */
    override fun goBackQuestion() {
        super.goBackQuestion()
        saveData()
    }

    /**
     * Example: with nothing selected and skip equal to "1", isSkipQuestion stays true and the
     * answer is submitted as skipped; with skip empty or "0", a dialog is shown and null returned;
     * with any selection, isSkipQuestion becomes false.
     */
    private fun submitSaveResponse(isMandatory: Boolean): PostAnswerModel? {
        var isSkipQuestion = true
        if (clickMapView != null && clickMapView?.hasSelectedTexts() == true) {
            isSkipQuestion = false
        }
        else if (TextUtils.isEmpty(mQuestionModel.skip) || mQuestionModel.skip != "1") {
            showDialogMessage(getString(R.string.no_items_selected_you_must_select_1_or_more_items))
            return null
        }
        // The view judges whether the selected count, taken as 0 when selectedTexts is null, is
        // acceptable for this skip state; if not, null is returned without a message here.
        clickMapView?.let {view ->
            if (!view.isValidNumberOfAnswers(isSkipQuestion, view.selectedTexts?.size ?: 0)) return null
        }
        // When comments are mandatory, a missing comment stops submission and scrolls the view to
        // an empty comment.
        if (isCommentMandatory) {
            if (clickMapView != null && !clickMapView!!.isEnterAllComment()) {
                showDialogMessage(getString(R.string.please_enter_comment))
                clickMapView?.scrollToEmptyComment()
                return null
            }
        }
        // The same JSON result is stored on the question model and sent as the posted content.
        mQuestionModel.setAnswerValues(clickMapView?.getJsonResult())
        val resultJson = clickMapView?.getJsonResult()
        val currentPostAnswerQuestionModel = PostAnswerQuestionModel(pubDate, mQuestionModel.inputtype,
            mQuestionModel.imageonly.toString(), mQuestionModel.categoryid, mQuestionModel.typeFilter,
            mQuestionModel.questionId, mQuestionModel.endQuestion.toString(), resultJson, null, mQuestionModel.type,
            mQuestionModel.currentAudioName, noteModel, photoRegardless)

        // isSkiped is sent as the string "1" or "0".
        if (isSkipQuestion) {
            currentPostAnswerQuestionModel.isSkiped = "1"
        } else {
            currentPostAnswerQuestionModel.isSkiped = "0"
        }
        var postAnswerModel: PostAnswerModel? = null
        // Without a current task question model no answer is built and null is returned.
        if (DataSingletonHelper.getInstance().currentTaskQuestionModel != null) {

            // A missing basicquestionfilter becomes "" and a null questionAnswered becomes an
            // empty array; the store location falls back to "0" and the user id to "".
            postAnswerModel = PostAnswerModel(
                mQuestionModel.lastquestion, sp.getString("userid", ""),
                mQuestionModel.totalquestion.toString() + "",
                if (TextUtils.isEmpty(DataSingletonHelper.getInstance().currentTaskQuestionModel.basicquestionfilter)) ""
                else DataSingletonHelper.getInstance().currentTaskQuestionModel.basicquestionfilter,
                currentPostAnswerQuestionModel, DataSingletonHelper.getInstance().currentTaskQuestionModel.surveyid,
                DataSingletonHelper.getInstance().currentTaskQuestionModel.existingproductid, if  (DataSingletonHelper.getInstance().currentTaskQuestionModel.questionAnswered != null) DataSingletonHelper.getInstance().currentTaskQuestionModel.questionAnswered else arrayOf(),
                DataSingletonHelper.getInstance().currentTaskQuestionModel.businesspanelistid,
                DataSingletonHelper.getInstance().currentTaskQuestionModel.existingproduct,
                DataSingletonHelper.getInstance().currentTaskQuestionModel.parentsurveyid,
                AppHelper.sp.getString("curStoreLocationId", "0"),
                DataSingletonHelper.getInstance().recordId,
                DataSingletonHelper.getInstance().rd_id,
                questionActivity.repeatId,
                mQuestionModel.index
            )
            // Mandatory submissions go to the contradiction check instead of being saved here;
            // optional ones are saved at once.
            if (isMandatory) {
                getContradictionMessage(mQuestionModel, postAnswerModel)
            } else {
                // Save response answer to database
                saveToDatabase(postAnswerModel)
            }
        }
        return postAnswerModel
    }

    private fun showAnsweredData(content: String) {
        val listItemSelected: List<ClickMapResultModel> = getData(content)
        clickMapView?.setSelectedTexts(listItemSelected)
    }

    /**
     * The TypeToken keeps the element type so Gson builds ClickMapResultModel items from the JSON
     * array.
     */
    fun getData(raw: String?): List<ClickMapResultModel> {
        val type = object : TypeToken<List<ClickMapResultModel?>?>() {}.type
        return Gson().fromJson(raw, type)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Both setting flags are true only for the string "1"; any other value or a missing setting
     * gives false.
     */
    val isAskForComment:Boolean get() = mQuestionModel?.setting?.askForComment == "1"

    val isCommentMandatory:Boolean get() = mQuestionModel?.setting?.commentMandatory == "1"
}
