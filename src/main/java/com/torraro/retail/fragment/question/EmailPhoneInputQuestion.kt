/*
 * Shows a survey question that takes either an email or a phone number and turns the entry into a
 * PostAnswerModel. initDataQuestion builds the input view, attaches it, and then refills it from
 * the first stored answer it finds. checkAndSubmitResponse validates the view, applies the skip
 * rule and builds the answer from the shared task model in DataSingletonHelper.
 * continueNextQuestion saves that result and then either posts it or, when the task is done
 * offline, moves straight to the next question.
 */
package com.torraro.retail.fragment.question

import android.text.TextUtils
import com.torraro.retail.R
import com.torraro.retail.database.bean.AnswerOfflineModel
import com.torraro.retail.fragment.question.base.BaseQuestionFragment
import com.torraro.retail.helpers.AppHelper
import com.torraro.retail.helpers.DataSingletonHelper
import com.torraro.retail.models.PostAnswerModel
import com.torraro.retail.models.PostAnswerQuestionModel
import com.torraro.retail.utils.AppUtils
import com.torraro.retail.utils.SurveyQuestionSingleton
import com.torraro.retail.view.EmailPhoneInputView

class EmailPhoneInputQuestion : BaseQuestionFragment() {
    /**
     * Stays null until initDataQuestion runs; every later method checks it before reading or
     * writing input.
     */
    private var emailPhoneInputView: EmailPhoneInputView? = null

    override fun initDataQuestion() {
        emailPhoneInputView = EmailPhoneInputView(
            questionActivity,
            mQuestionModel.questionId, mQuestionModel.name,
            mQuestionModel.questionImgs, null,
            mQuestionModel.videoType, mQuestionModel
        )
        // The view is attached before loadAnsweredData, so showAnsweredData always has fields to
        // write stored content into.
        mBoxQuestion.addView(emailPhoneInputView?.view)
        saveRedoData()
        loadAnsweredData()
    }

    override fun checkAndSubmitResponse(isCheckCondition: Boolean): PostAnswerModel? {
        // Returns null, so nothing is submitted, unless the view exists and its own validation
        // passes.
        if (emailPhoneInputView != null && emailPhoneInputView?.isValidation()!!) {
            return submitSaveResponse(isCheckCondition)
        }
        return null
    }

    private fun submitSaveResponse(isCheckCondition: Boolean): PostAnswerModel? {
        var needSkip = false
        val valueAnswer: String?
        if (emailPhoneInputView?.isEnterData() != true) {
            // Empty input is accepted only when skip is exactly "1"; with skip empty, "0" or any
            // other value, the user gets a dialog and the method returns null.
            if (TextUtils.isEmpty(mQuestionModel.skip) || mQuestionModel.skip != "1") {
                showDialogMessage(getString(R.string.please_enter_data))
                return null
            } else
                needSkip = true
        }
        // The email wins when it is not blank; otherwise the phone number is used, so email "" and
        // phone "0123" give "0123". A null email leaves the answer null.
        valueAnswer = emailPhoneInputView?.getEmail()?.ifBlank { emailPhoneInputView?.getPhoneNumber() }

        // The email is stored as the answer value and sent as content, or the phone number when
        // no email is entered. showAnsweredData puts saved content back into the matching field.
        mQuestionModel.answerValues = valueAnswer

        val postQuestion = PostAnswerQuestionModel(
            pubDate, mQuestionModel.inputtype, "" + mQuestionModel.imageonly,
            mQuestionModel.categoryid, mQuestionModel.typeFilter,
            mQuestionModel.questionId, "" + mQuestionModel.endQuestion, valueAnswer,
            null, mQuestionModel.type, mQuestionModel.currentAudioName, noteModel, photoRegardless
        )
        // Marks the answer as skipped only when the input was empty and skipping was allowed.
        if (needSkip) {
            postQuestion.isSkiped = "1"
        } else {
            postQuestion.isSkiped = "0"
        }
        var postAnswerModel: PostAnswerModel? = null

        // Without a current task question model no answer is built, and the method returns null.
        if (DataSingletonHelper.getInstance().currentTaskQuestionModel != null) {
            postAnswerModel = PostAnswerModel(
                mQuestionModel.lastquestion, sp.getString("userid", ""),
                "" + mQuestionModel.totalquestion, if (TextUtils.isEmpty(DataSingletonHelper.getInstance().currentTaskQuestionModel.basicquestionfilter))
                    "" else DataSingletonHelper.getInstance().currentTaskQuestionModel.basicquestionfilter,
                postQuestion, DataSingletonHelper.getInstance().currentTaskQuestionModel.surveyid,
                DataSingletonHelper.getInstance().currentTaskQuestionModel.existingproductid,
                if (DataSingletonHelper.getInstance().currentTaskQuestionModel.questionAnswered != null)
                    DataSingletonHelper.getInstance().currentTaskQuestionModel.questionAnswered else arrayOf(),
                DataSingletonHelper.getInstance().currentTaskQuestionModel.businesspanelistid,
                DataSingletonHelper.getInstance().currentTaskQuestionModel.existingproduct,
                DataSingletonHelper.getInstance().currentTaskQuestionModel.parentsurveyid,
                AppHelper.sp.getString("curStoreLocationId", "0"), DataSingletonHelper.getInstance().recordId,
                DataSingletonHelper.getInstance().rd_id, questionActivity.repeatId, mQuestionModel.index
            )

            // In a condition check the answer runs through getContradictionMessage and is returned
            // without being saved; otherwise it is saved to the database first.
            if (isCheckCondition) {
                getContradictionMessage(mQuestionModel, postAnswerModel)
                return postAnswerModel
            } else {
                saveToDatabase(postAnswerModel)
            }
        }
        return postAnswerModel
    }

    private fun loadAnsweredData() {
        // Stored answers are looked up in a fixed order: local database, then the redo object when
        // online, then the offline task list when editing offline, and finally the redo answer
        // list. The first source that applies ends the search.
        val questionDataModel = AppHelper.dbHelper
            .getQuestionAnswer(mQuestionModel.surveyId, mQuestionModel.questionId, questionActivity.repeatId)
        // check qua AppHelper.db
        if (questionDataModel != null) {
            val postAnswerQuestionModel = gson
                .fromJson(questionDataModel.useranswer, PostAnswerQuestionModel::class.java)
            if (postAnswerQuestionModel != null) {
                showAnsweredData(postAnswerQuestionModel.content)
                mQuestionModel.noteModel = postAnswerQuestionModel.note
                mQuestionModel.photoRegardless = postAnswerQuestionModel.photoRegardless
            }
        } else {
            // check qua redobject
            if (!isDoingTaskOffline && mQuestionModel.dataRedoObject != null) {
                // Trimming every character up to a space means content made only of spaces or
                // control characters is not shown, yet the return below still skips the later
                // sources.
                if (mQuestionModel.dataRedoObject.content != null
                    && mQuestionModel.dataRedoObject.content.trim { it <= ' ' }.length > 0
                ) {
                    showAnsweredData(mQuestionModel.dataRedoObject.content)
                }
                return
            }
            // check offline
            if (SurveyQuestionSingleton.getInstance().isEditTaskListOffline) {
                // Only the first offline entry for this record and question is read, and its note
                // and photo flag are restored along with the content.
                val listTaskListOffline = AppHelper.dbHelper.getTaskListOfflineByRecordId(SurveyQuestionSingleton.getInstance().taskListOfflineSurveyIdRecordId,
                    mQuestionModel.questionId)
                if (listTaskListOffline != null && listTaskListOffline.size > 0) {
                    val answer = gson.fromJson((listTaskListOffline[0] as AnswerOfflineModel).answer_data, PostAnswerModel::class.java)
                    showAnsweredData(answer.questions.content)
                    mQuestionModel.noteModel = answer.questions.note
                    mQuestionModel.photoRegardless = answer.questions.photoRegardless
                }
                return
            }
            // check the redo answer list
            val list = DataSingletonHelper.getInstance().getListAnswerDataRedo(mQuestionModel.questionId)
            // The redo list is used only when its first entry has non-blank content.
            if (list != null && !list.isEmpty() && list[0].content != null
                && list[0].content.trim { it <= ' ' }.length > 0
            ) {
                showAnsweredData(list[0].content)
                return
            }
        }
    }

    override fun continueNextQuestion(result: PostAnswerModel?, isCheckCondition: Boolean) {
        // The result is saved before it is posted or before the flow moves on, so the local copy
        // exists in both the online and the offline path.
        saveToDatabase(result)
        if (result?.questions != null) {
            result.questions.content = result.questions?.content
        }
        // post data
        if (!isDoingTaskOffline())
            postAnswerQuestion(result)
        else {
            // Offline, the answer is not posted. The flow moves to the next question only while
            // the fragment still has its activity.
            if (questionActivity != null)
                goNextQuestion(result, mQuestionModel.index,
                    null, isEndSurvey, mQuestionModel.nextquestion)
        }
    }
    private fun showAnsweredData(value: String?) {
        if (emailPhoneInputView != null)
            if (value.isNullOrBlank() || AppUtils.isEmailValid(value)) emailPhoneInputView?.setEmail(value)
            else emailPhoneInputView?.setPhoneNumber(value)
    }

    override fun goBackQuestion() {
        super.goBackQuestion()
        // saveData runs after the base class has handled going back.
        saveData()
    }

    override fun isAnswerChanged(): Boolean {
        // true is enter new data, false is don't enter new data
        return false
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
