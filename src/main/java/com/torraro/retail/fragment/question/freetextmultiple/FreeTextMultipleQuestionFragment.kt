/*
 * Builds a question screen with several free-text boxes and restores any earlier answer into them.
 * It then turns the boxes' text into an answer model, which is saved locally and either checked
 * for contradictions, posted, or passed on offline. initDataQuestion creates the view and fills it
 * through initData, which tries three sources in order: a stored record for this survey, question
 * and repeat; the question's data_redo list; and the offline task store while an offline task is
 * being edited. checkAndSubmitResponse validates the input before building the model, and
 * continueNextQuestion saves it again before moving on.
 */
package com.torraro.retail.fragment.question.freetextmultiple

import com.torraro.retail.R
import com.torraro.retail.database.bean.QuestionDataModel
import com.torraro.retail.fragment.question.base.BaseQuestionFragment
import com.torraro.retail.fragment.question.yesNoQuestion.YesNoQuestionTabFragment
import com.torraro.retail.helpers.AppHelper
import com.torraro.retail.helpers.DataSingletonHelper
import com.torraro.retail.models.PostAnswerAnswerModel
import com.torraro.retail.models.PostAnswerModel
import com.torraro.retail.models.PostAnswerQuestionModel
import com.torraro.retail.utils.AppUtils
import com.torraro.retail.utils.KotlinHelper
import com.torraro.retail.utils.SurveyQuestionSingleton
import com.torraro.retail.view.FreeTextMultipleQuestionView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

open class FreeTextMultipleQuestionFragment : BaseQuestionFragment() {

    lateinit var freeTextMultipleQuestionView: FreeTextMultipleQuestionView

    override fun initDataQuestion() {
        // The view must exist before initData runs, because every restore path writes into it.
        freeTextMultipleQuestionView = FreeTextMultipleQuestionView(
            questionActivity,
            mQuestionModel.questionId,
            mQuestionModel.name,
            mQuestionModel.questionImgs,
            null,
            mQuestionModel.videoType,
            mQuestionModel
        )
        mBoxQuestion.addView(freeTextMultipleQuestionView.view)
        initData()
        // saveRedoData is called only after initData has filled the view.
        saveRedoData()
    }

    /**
     * Returns null after showing a message when validation fails; otherwise returns the built
     * model, whether it was saved here or handed to the contradiction check.
     */
    override fun checkAndSubmitResponse(checkContradiction: Boolean): PostAnswerModel? {
        val answerList: List<PostAnswerAnswerModel> = freeTextMultipleQuestionView.getAnswers()
        // The fill-in check is skipped when the question is skippable (skip "1") or when the view
        // reports empty, so a blank answer passes here and is later marked as skipped.
        if (!freeTextMultipleQuestionView.isValidAnswers() && (mQuestionModel.skip != "1" && !freeTextMultipleQuestionView.isEmpty)) {
            showDialogMessage(resources.getString(R.string.please_input_text))
            return null
        }
        // A lengthmin of 0 or below turns the minimum length check off; with lengthmin 5, the
        // format message is shown with 5 filled in.
        if (mQuestionModel.lengthmin > 0) {
            if (!freeTextMultipleQuestionView.isValidMinLength(mQuestionModel.lengthmin)) {
                showDialogMessage(String.format(resources.getString(R.string.min_length_format),mQuestionModel.lengthmin))
                return null
            }
        }

        // Computed before the buzz-word check but used only to set isSkiped.
        val isAllAnswerEmpty = freeTextMultipleQuestionView.allAnswersIsEmpty()
        // Buzz words block submission even for skippable answers and show the question's own
        // buzzMessage.
        if (freeTextMultipleQuestionView.isContainBuzzWord()) {
            showDialogMessage(mQuestionModel.buzzMessage)
            return null
        }

        // Numeric fields become strings by joining them with an empty string, so an endQuestion of
        // 1 becomes "1".
        val postAnswerQuestionModel = PostAnswerQuestionModel(
            "" + getPubDate(),
            mQuestionModel.inputtype,
            mQuestionModel.imageonly.toString() + "",
            mQuestionModel.categoryid,
            mQuestionModel.typeFilter,
            mQuestionModel.questionId,
            mQuestionModel.endQuestion.toString() + "",
            answerList,
            mQuestionModel.getType(),
            mQuestionModel.currentAudioName,
            noteModel,
            photoRegardless
        )
        YesNoQuestionTabFragment.addDynamicDescriptionToAnswer(
            postAnswerQuestionModel,
            mQuestionModel.dynamicDescription
        )

        // An answer with every box left empty is sent as skipped
        if (isAllAnswerEmpty) {
            postAnswerQuestionModel.isSkiped = "1"
        } else {
            postAnswerQuestionModel.isSkiped = "0"
        }

        // Most of the survey context comes from the shared currentTaskQuestionModel. A null
        // questionAnswered is replaced by an empty array, the user id defaults to "" and the store
        // location defaults to "0".
        val answerModel = PostAnswerModel(
            mQuestionModel.lastquestion,
            AppHelper.sp.getString("userid", ""),
            "" + mQuestionModel.totalquestion,
            DataSingletonHelper.getInstance().currentTaskQuestionModel
                .basicquestionfilter,
            postAnswerQuestionModel,
            DataSingletonHelper.getInstance().currentTaskQuestionModel
                .surveyid,
            DataSingletonHelper.getInstance().currentTaskQuestionModel
                .existingproductid,
            if (DataSingletonHelper.getInstance().currentTaskQuestionModel
                    .questionAnswered != null
            ) DataSingletonHelper.getInstance().currentTaskQuestionModel
                .questionAnswered else arrayOf(),
            DataSingletonHelper.getInstance().currentTaskQuestionModel
                .businesspanelistid,
            DataSingletonHelper.getInstance().currentTaskQuestionModel
                .existingproduct,
            DataSingletonHelper.getInstance().currentTaskQuestionModel
                .parentsurveyid,
            AppHelper.sp.getString("curStoreLocationId", "0"),
            DataSingletonHelper.getInstance().recordId,
            DataSingletonHelper.getInstance().rd_id,
            questionActivity.repeatId,
            mQuestionModel.index
        )
        // With checkContradiction set, saving is left to the contradiction path; otherwise the
        // answer is written to the database immediately.
        if (checkContradiction) {
            getContradictionMessage(mQuestionModel, answerModel)
        } else {
            saveToDatabase(answerModel)
        }

        return answerModel
    }

    /**
     * Saves first, so the local record exists before any post is attempted. Online, the answer is
     * posted; offline, it moves straight on using nextquestion and whether the survey ends at this
     * question.
     */
    override fun continueNextQuestion(answerModel: PostAnswerModel?, isCheck: Boolean) {
        saveToDatabase(answerModel)
        val isDoingTaskOffline = isDoingTaskOffline
        if (!isDoingTaskOffline) {
            postAnswerQuestion(answerModel)
        } else {
            goNextQuestion(
                answerModel,
                mQuestionModel.index,
                null,
                AppUtils.isEndSurvey(
                    mQuestionModel
                ),
                mQuestionModel.nextquestion
            )
        }
    }

    /**
     * Always reports that nothing changed, whatever the boxes contain.
     */
    override fun isAnswerChanged(): Boolean {
        return false
    }

    /**
     * Every key of the record comes from the answer model. With a null model, all keys are null
     * and useranswer holds the JSON text "null".
     */
    override fun saveToDatabase(answerModel: PostAnswerModel?) {
        val questionDataModel = QuestionDataModel()
        questionDataModel.pubdate = answerModel?.questions?.pubdate
        questionDataModel.surveyid = answerModel?.surveyid
        questionDataModel.panelistid = answerModel?.panelistid
        questionDataModel.questionid = answerModel?.questions?.questionid
        questionDataModel.repeat_id = answerModel?.repeatId
        questionDataModel.real_task_id = answerModel?.businesspanelistid
        questionDataModel.postAnswerModel = answerModel
        questionDataModel.useranswer = Gson().toJson(answerModel?.questions?.answers)
        AppHelper.dbHelper.createQuestionRecord(questionDataModel)
    }

    /**
     * The first source that yields a record wins, and the later sources are not consulted.
     */
    private fun initData() {
        val questionDataModel = AppHelper.dbHelper.getQuestionAnswer(
            mQuestionModel.getSurveyId(),
            mQuestionModel.getQuestionId(),
            questionActivity.repeatId
        )
        // A stored record wins even if its JSON cannot be parsed: the exception is printed and the
        // view stays empty, without falling back to data_redo.
        if (questionDataModel != null) {
            val listType = object : TypeToken<List<PostAnswerAnswerModel?>?>() {}.getType()
            try {
                val listSurveyModel =
                    Gson().fromJson<List<PostAnswerAnswerModel>>(questionDataModel.useranswer, listType)
                freeTextMultipleQuestionView.setAnsweredData(listSurveyModel)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return
        }

        // Each redo entry becomes an answer carrying its id, content, the true flag and its
        // groupId.
        val listAnswerSaleOut = mQuestionModel.data_redo
        if (listAnswerSaleOut != null && listAnswerSaleOut.size > 0) {
            val listAnswerResult = ArrayList<PostAnswerAnswerModel>()
            for (answerSaleOut in listAnswerSaleOut) {
                val answerResult =
                    PostAnswerAnswerModel(
                        answerSaleOut.answerid,
                        answerSaleOut.content,
                        true
                    )
                answerResult.groupId = answerSaleOut.groupId
                listAnswerResult.add(answerResult)
            }
            freeTextMultipleQuestionView.setAnsweredData(listAnswerResult)
        } else {
            // Restore the answer stored while editing an offline task
            if (SurveyQuestionSingleton.getInstance().isEditTaskListOffline()) {
                // For a multiple question, the lookup passes null for the question id and the
                // result is then filtered down to this question's answers.
                var listAnswerOfflineModel =
                    AppHelper.dbHelper.getTaskListOfflineByRecordId(
                        SurveyQuestionSingleton.getInstance().getTaskListOfflineSurveyIdRecordId(),
                        if (isMultipleQuestion) null else mQuestionModel.questionId
                    )
                if (isMultipleQuestion && listAnswerOfflineModel != null) {
                    listAnswerOfflineModel = KotlinHelper.getAnswersFromMultipleAnswers(
                        mQuestionModel.getQuestionId(),
                        listAnswerOfflineModel
                    )
                }
                // Only the first matching offline row is used. Its answer_data is parsed as a
                // whole PostAnswerModel, so the note and photoRegardless are restored onto the
                // question model as well.
                if (listAnswerOfflineModel != null && listAnswerOfflineModel.size > 0) {
                    val postAnswerModel = Gson().fromJson<PostAnswerModel>(
                        listAnswerOfflineModel[0].answer_data,
                        PostAnswerModel::class.java
                    )
                    freeTextMultipleQuestionView.setAnsweredData(
                        postAnswerModel.questions.answers
                    )
                    mQuestionModel.noteModel = postAnswerModel.questions.note
                    mQuestionModel.photoRegardless = postAnswerModel.questions.photoRegardless
                }
            }
        }
    }

    /**
     * Only delegates to the base class.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
