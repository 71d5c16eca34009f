/*
 * Shows a slider answer for one survey question, puts a saved value back into it, and builds the
 * answer payload to save or submit. initDataQuestion creates the SliderView, whose callback sends
 * each new position to onItemChange to update scoring. It then calls loadAnsweredData, which takes
 * the earlier answer from one of several sources, checked in a fixed order. checkAndSubmitResponse
 * turns the slider value into a PostAnswerQuestionModel and wraps it, with task context from
 * DataSingletonHelper, in a PostAnswerModel. That model then goes to a contradiction check or
 * straight to the database. continueNextQuestion saves it, then posts it when online or moves to
 * the next question when offline.
 */
package com.torraro.retail.fragment.question.slider

import android.text.TextUtils
import com.torraro.retail.database.bean.AnswerOfflineModel
import com.torraro.retail.fragment.question.base.BaseQuestionFragment
import com.torraro.retail.fragment.question.slider.views.SliderView
import com.torraro.retail.helpers.AppHelper
import com.torraro.retail.helpers.DataSingletonHelper
import com.torraro.retail.interfaces.ItemActionChangeListener
import com.torraro.retail.models.AnswerSaleOut
import com.torraro.retail.models.PostAnswerModel
import com.torraro.retail.models.PostAnswerQuestionModel
import com.torraro.retail.utils.AuditHelper
import com.torraro.retail.utils.KotlinHelper
import com.torraro.retail.utils.SurveyQuestionSingleton

/**
 * Slider changes reach scoring through the lambda passed to SliderView, not through the
 * ItemActionChangeListener callback onItemChanged.
 */
open class SliderQuestionFragment : BaseQuestionFragment(), ItemActionChangeListener {
    /**
     * Stays null until initDataQuestion runs; the other methods use null checks or safe calls
     * before touching it.
     */
    private var sliderView: SliderView? = null

    override fun initDataQuestion() {
        // The lambda gets the slider position and passes it to onItemChange, so the score is
        // recalculated on every move of a scoring question.
        sliderView = SliderView(
            questionActivity, mQuestionModel.questionId,
            mQuestionModel.name, mQuestionModel.questionImgs, null,
            mQuestionModel.videoType, mQuestionModel, isMultipleQuestion
        ) { position -> onItemChange(position) }
        mBoxQuestion.addView(sliderView!!.view)
        // Must run after sliderView is assigned, because showAnsweredData does nothing while the
        // view is null.
        loadAnsweredData()
    }

    override fun initDefaultScoring() {
        super.initDefaultScoring()
        // Applies the current slider value again after the base defaults are set, so the shown
        // score follows the slider and not the default.
        if (sliderView != null) onItemChange(sliderView!!.selectedValue)
    }

    override fun checkAndSubmitResponse(defaultAlso: Boolean): PostAnswerModel? {
        // The answer id is the selected value as text; for example, a value of 7 becomes "7".
        val answerid = sliderView?.selectedValue.toString()
        val postAnswerQuestionModel = PostAnswerQuestionModel(
            pubDate,
            mQuestionModel.inputtype,
            mQuestionModel.imageonly.toString() + "",
            mQuestionModel.categoryid,
            mQuestionModel.typeFilter,
            mQuestionModel.questionId,
            mQuestionModel.endQuestion.toString() + "",
            answerid,
            null,
            mQuestionModel.type, mQuestionModel.currentAudioName, noteModel
            , photoRegardless
        )

        // For scoring questions the answer text is also the score, so slider 3 sends score "3". If
        // a note or photo is required, the prompt opens and null is returned, so nothing is saved
        // or sent until the user adds it.
        if (BaseQuestionFragment.isScoringQuestion(mQuestionModel)) {
            postAnswerQuestionModel.score = answerid
            postAnswerQuestionModel.sectionId = mQuestionModel.sectionId
            if (AuditHelper.isRequiredAddNote(
                    false,
                    noteModel,
                    answerid,
                    mQuestionModel.scoring_require_and_less
                )
            ) {
                showAddNote()
                return null
            }
            if (AuditHelper.isRequiredAddNotePhotoOnly(
                    photoRegardless,
                    mQuestionModel.setting,
                    postAnswerQuestionModel.score,
                    mQuestionModel.scoring_require_and_less
                )
            ) {
                showAddNotePhotoOnly()
                return null
            }
        }
        // With no current task model there is no survey context to build the payload, so null is
        // returned, the same result the note prompts give.
        if (DataSingletonHelper.getInstance().currentTaskQuestionModel == null) {
            return null
        }
        // A null or empty basicquestionfilter becomes "", a null questionAnswered becomes an empty
        // array, and the store location defaults to "0".
        val postAnswerModel = PostAnswerModel(
            mQuestionModel.lastquestion, sp!!.getString("userid", ""), mQuestionModel.totalquestion.toString() + "",
            if (DataSingletonHelper.getInstance().currentTaskQuestionModel.basicquestionfilter != null && !TextUtils.isEmpty(
                    DataSingletonHelper.getInstance().currentTaskQuestionModel.basicquestionfilter
                )
            ) DataSingletonHelper.getInstance().currentTaskQuestionModel.basicquestionfilter else "",
            postAnswerQuestionModel,
            DataSingletonHelper.getInstance().currentTaskQuestionModel.surveyid,
            DataSingletonHelper.getInstance().currentTaskQuestionModel.existingproductid,
            if (DataSingletonHelper.getInstance().currentTaskQuestionModel.questionAnswered != null) DataSingletonHelper.getInstance().currentTaskQuestionModel.questionAnswered else arrayOf(),
            DataSingletonHelper.getInstance().currentTaskQuestionModel.businesspanelistid,
            DataSingletonHelper.getInstance().currentTaskQuestionModel.existingproduct,
            DataSingletonHelper.getInstance().currentTaskQuestionModel.parentsurveyid,
            AppHelper.sp.getString("curStoreLocationId", "0"),
            DataSingletonHelper.getInstance().recordId,
            DataSingletonHelper.getInstance().rd_id,
            questionActivity.repeatId, mQuestionModel.index,
        )
        // When defaultAlso is true the payload goes to the contradiction check; otherwise it is
        // saved directly. The model is returned in both cases.
        if (defaultAlso) getContradictionMessage(
            mQuestionModel,
            postAnswerModel
        ) else saveToDatabase(postAnswerModel)
        return postAnswerModel
    }

    /**
     * Restores the earlier answer. First it tries the stored answer for this survey, question and
     * repeat id. Next, when online and a redo object exists, it uses that object's content and
     * stops. Next come offline task records when editing offline, and last the singleton's redo
     * list.
     */
    private fun loadAnsweredData() {
        val questionDataModel = AppHelper.dbHelper.getQuestionAnswer(
            mQuestionModel.surveyId,
            mQuestionModel.questionId,
            questionActivity.repeatId
        )
        if (questionDataModel != null) {
            var postAnswerQuestionModel: PostAnswerQuestionModel? = gson.fromJson(
                questionDataModel.useranswer,
                PostAnswerQuestionModel::class.java
            )
            // For a multiple question, the stored JSON holds several sub-answers; this picks the
            // entry for this questionId, and the result is checked for null below.
            if (KotlinHelper.isMultipleQuestion(postAnswerQuestionModel)) postAnswerQuestionModel =
                KotlinHelper.getPostAnswerQuestionModelFromQuestionList(
                    mQuestionModel.questionId,
                    postAnswerQuestionModel
                )
            if (postAnswerQuestionModel != null) {
                val content = postAnswerQuestionModel.content

                showAnsweredData(content)
                // Note and photo are copied only when present, so any values already on the
                // question model are otherwise kept.
                if (postAnswerQuestionModel.note != null) mQuestionModel.noteModel =
                    postAnswerQuestionModel.note
                if (postAnswerQuestionModel.photoRegardless != null) mQuestionModel.photoRegardless =
                    postAnswerQuestionModel.photoRegardless
            }
        } else {
            if (!isDoingTaskOffline) {
                // answer taken from the redo data of the question
                if (mQuestionModel.dataRedoObject != null) {
                    // trim { it <= ' ' } also strips control characters, so content made only of
                    // blanks is not shown. The return happens even then, which skips the offline
                    // lookups.
                    if (mQuestionModel.dataRedoObject.content != null && mQuestionModel.dataRedoObject.content.trim { it <= ' ' }
                            .length > 0) {
                        showAnsweredData(mQuestionModel.dataRedoObject.content.toString())
                    }
                    return
                }
            }

            if (SurveyQuestionSingleton.getInstance().isEditTaskListOffline) {
                // A multiple question queries without a question id and so gets every answer for
                // the record; the answers are then narrowed to this question below.
                var lists = AppHelper.dbHelper.getTaskListOfflineByRecordId(
                    SurveyQuestionSingleton.getInstance()
                        .taskListOfflineSurveyIdRecordId, if (isMultipleQuestion) null else mQuestionModel.questionId
                )
                if (isMultipleQuestion && lists != null) {
                    lists = KotlinHelper.getAnswersFromMultipleAnswers(
                        mQuestionModel.questionId,
                        lists
                    )
                }
                if (lists != null && lists.size > 0) {
                    // Only the first record is used. Its answer_data is parsed as a whole
                    // PostAnswerModel whose questions field holds the content.
                    val postAnswerModel = gson.fromJson(
                        (lists[0] as AnswerOfflineModel).answer_data,
                        PostAnswerModel::class.java
                    )
                    val content = postAnswerModel.questions.content
                    showAnsweredData(content)
                    val qmodel = postAnswerModel.questions
                    if (qmodel != null && qmodel.note != null) mQuestionModel.noteModel = qmodel.note
                    if (qmodel != null && qmodel.photoRegardless != null) mQuestionModel.photoRegardless = qmodel.photoRegardless
                }
            } else {
                val data = DataSingletonHelper.getInstance()
                    .getListAnswerDataRedo(mQuestionModel.questionId)
                // Only the first redo entry is read, and a blank content leaves the slider
                // unchanged.
                if (data != null && !data.isEmpty()) {
                    if ((data[0] as AnswerSaleOut).content != null && (data[0] as AnswerSaleOut).content.trim { it <= ' ' }
                            .length > 0) showAnsweredData((data[0] as AnswerSaleOut).content)
                    return
                }
            }
        }
    }

    override fun goBackQuestion() {
        super.goBackQuestion()
        // Going back keeps the current slider value by saving it after the base navigation step.
        saveData()
    }

    override fun continueNextQuestion(postAnswerModel: PostAnswerModel?, isDefAlso: Boolean) {
        saveToDatabase(postAnswerModel)
        if (postAnswerModel != null && postAnswerModel.questions != null) postAnswerModel.questions.content =
            if (postAnswerModel != null && postAnswerModel.questions != null) postAnswerModel.questions.content else null
        // Online, the answer is posted. Offline, the code moves on directly using the question's
        // index and nextquestion, but only when questionActivity is non-null.
        if (!isDoingTaskOffline) postAnswerQuestion(postAnswerModel) else if (questionActivity != null) goNextQuestion(
            postAnswerModel,
            mQuestionModel.index,
            null,
            isEndSurvey,
            mQuestionModel.nextquestion
        )
    }

    override fun saveData() {
        super.saveData()
        // Passing false skips the contradiction check and saves directly. The return value is
        // ignored, so if a note is required the prompt shows and nothing is stored.
        checkAndSubmitResponse(false)
    }

    override fun isAnswerChanged(): Boolean {
        // Always reports no change, so the base class never sees this slider as having unsaved
        // edits.
        return false
    }

    private fun showAnsweredData(content: String) {
        // The slider interprets the stored content string itself.
        if (sliderView != null) sliderView!!.setSelectedValue(content)
    }

    override fun onItemChanged() {}
    /**
     * The position is turned into text and used as the score; position 5 scores as "5".
     */
    private fun onItemChange(position: Int) {
        if (BaseQuestionFragment.isScoringQuestion(mQuestionModel)) {
            calculateScoring(
                mQuestionModel, position.toString(), true,
                questionActivity, txt_question
            )
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
