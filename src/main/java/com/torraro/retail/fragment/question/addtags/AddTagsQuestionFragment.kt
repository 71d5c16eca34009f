/*
 * Runs a survey question in which the user picks tags from an AddTagsView. initDataQuestion builds
 * the view, restores any earlier answer and shows the tag filter bar. On submit, the selected tags
 * become a PostAnswerQuestionModel, which is wrapped with task-level data from DataSingletonHelper
 * into a PostAnswerModel. That model is then either checked for contradictions or saved to the
 * local database. continueNextQuestion saves it, then posts it online or moves straight to the
 * next question when working offline.
 */
package com.torraro.retail.fragment.question.addtags

import android.text.TextUtils
import android.view.View
import com.torraro.retail.R
import com.torraro.retail.database.bean.AnswerOfflineModel
import com.torraro.retail.database.bean.QuestionDataModel
import com.torraro.retail.fragment.question.base.BaseQuestionFragment
import com.torraro.retail.helpers.AppHelper
import com.torraro.retail.helpers.DataSingletonHelper
import com.torraro.retail.models.AnswerModel
import com.torraro.retail.models.AnswerSaleOut
import com.torraro.retail.models.PostAnswerAnswerModel
import com.torraro.retail.models.PostAnswerModel
import com.torraro.retail.models.PostAnswerQuestionModel
import com.torraro.retail.utils.KotlinHelper
import com.torraro.retail.utils.SurveyQuestionSingleton

open class AddTagsQuestionFragment : BaseQuestionFragment() {

    /**
     * Stays null until initDataQuestion runs, which is why the other methods check it for null
     * before use.
     */
    private var addTagsView: AddTagsView? = null

    override fun initDataQuestion() {
        // The trailing lambda receives filter text from the view and sends it to filterChanged, so
        // the header label follows the view's filter choice.
        addTagsView = AddTagsView(
            questionActivity,
            mQuestionModel.questionId,
            mQuestionModel.name,
            mQuestionModel.questionImgs,
            null,
            mQuestionModel.videoType,
            mQuestionModel
        ) { filter -> filterChanged(filter) }

        mBoxQuestion.addView(addTagsView!!.view)

        // Runs after addTagsView is assigned, because the restore helpers only apply answers when
        // the view exists.
        loadAnsweredData()
        saveRedoData()
        enableTagFilter(true)
    }

    /**
     * Reports no change whatever tags are selected.
     */
    override fun isAnswerChanged(): Boolean {
        return false
    }

    override fun checkAndSubmitResponse(isCreateQuotaWarning: Boolean): PostAnswerModel? {
        return submitSaveResponse(isCreateQuotaWarning)
    }

    /**
     * Returns null in two cases: no tag is selected and skipping is not allowed, or there is no
     * current task model.
     */
    private fun submitSaveResponse(isCreateQuotaWarning: Boolean): PostAnswerModel? {
        // Set when no tag is selected and the question may be skipped
        var isError = false
        val selectedTags = addTagsView?.getSelectedTags()
        if (selectedTags == null || selectedTags.isEmpty()) {
            // Skipping is allowed only when skip is exactly "1". Null, empty, "0" or any other
            // value shows the required-tags message and stops the submit.
            if (TextUtils.isEmpty(mQuestionModel.skip) || mQuestionModel.skip != "1") {
                showDialogMessage(getString(R.string.tags_required_message))
                return null
            }
            isError = true
        }
        val postAnswerQuestionModel = PostAnswerQuestionModel(
            "" + pubDate,
            mQuestionModel.inputtype,
            "" + mQuestionModel.imageonly,
            mQuestionModel.categoryid,
            mQuestionModel.typeFilter,
            mQuestionModel.questionId,
            "" + mQuestionModel.endQuestion,
            getAnswers(selectedTags),
            mQuestionModel.type,
            null,
            mQuestionModel.currentAudioName,
            noteModel,
            photoRegardless
        )

        // Marks the answer as skipped ("1") only when it got past the empty check above.
        postAnswerQuestionModel.isSkiped = if (isError) "1" else "0"

        var postAnswerModel: PostAnswerModel? = null
        // Without a current task model, no PostAnswerModel is built and nothing is saved. The
        // caller receives null.
        if (DataSingletonHelper.getInstance().currentTaskQuestionModel != null) {
            postAnswerModel = PostAnswerModel(
                mQuestionModel.lastquestion,
                sp.getString("userid", ""),
                "" + mQuestionModel.totalquestion,
                if (TextUtils.isEmpty(
                        DataSingletonHelper.getInstance()
                            .currentTaskQuestionModel.basicquestionfilter
                    )
                ) "" else DataSingletonHelper.getInstance()
                    .currentTaskQuestionModel.basicquestionfilter,
                postAnswerQuestionModel,
                DataSingletonHelper.getInstance().currentTaskQuestionModel.surveyid,
                DataSingletonHelper.getInstance().currentTaskQuestionModel.existingproductid,
                if (DataSingletonHelper.getInstance().currentTaskQuestionModel.questionAnswered != null) DataSingletonHelper.getInstance().currentTaskQuestionModel.questionAnswered else emptyArray(),
                DataSingletonHelper.getInstance().currentTaskQuestionModel.businesspanelistid,
                DataSingletonHelper.getInstance().currentTaskQuestionModel.existingproduct,
                DataSingletonHelper.getInstance().currentTaskQuestionModel.parentsurveyid,
                AppHelper.sp.getString("curStoreLocationId", "0"),
                DataSingletonHelper.getInstance().recordId,
                DataSingletonHelper.getInstance().rd_id,
                questionActivity.repeatId,
                mQuestionModel.index
            )


            // With a quota warning requested, the model goes to the contradiction check instead of
            // straight to the database.
            if (isCreateQuotaWarning) {
                getContradictionMessage(mQuestionModel, postAnswerModel)
            } else {
                saveToDatabase(postAnswerModel)
            }
        }
        return postAnswerModel
    }

    /**
     * Restores earlier tags from the first source that applies, in this order: a stored answer for
     * this survey, question and repeat; redo data when online; the offline task-list record when
     * editing offline; otherwise the singleton's redo list.
     */
    private fun loadAnsweredData() {
        val questionAnswers: QuestionDataModel? =
            AppHelper.dbHelper.getQuestionAnswer(mQuestionModel.surveyId, mQuestionModel.questionId, questionActivity.repeatId)

        if (questionAnswers != null) {
            var questionModel: PostAnswerQuestionModel? =
                gson!!.fromJson(questionAnswers.useranswer, PostAnswerQuestionModel::class.java)
            // For a multiple-question answer, the stored JSON holds several questions, so this
            // question's entry is picked out by its id.
            if (KotlinHelper.isMultipleQuestion(questionModel)) {
                questionModel = KotlinHelper.getPostAnswerQuestionModelFromQuestionList(
                    mQuestionModel?.getQuestionId(),
                    questionModel
                )
            }
            if (questionModel != null) {
                val answersModel = questionModel.answers
                showAnsweredDataPostAnswer(answersModel)
                // The note and photoRegardless flag are copied back onto mQuestionModel so they
                // are sent again on the next submit.
                mQuestionModel!!.noteModel = questionModel.note
                mQuestionModel!!.photoRegardless = questionModel.photoRegardless
            }
        } else if (!isDoingTaskOffline && mQuestionModel.data_redo != null) {
            if (mQuestionModel.data_redo != null && mQuestionModel.data_redo
                    .isNotEmpty()
            ) {
                showAnsweredData(mQuestionModel.data_redo)
            }
        } else if (SurveyQuestionSingleton.getInstance().isEditTaskListOffline) {
            // For multiple questions the query passes no question id, and the results are then
            // narrowed to this question below.
            var listAnswerOfflineModel: List<AnswerOfflineModel>? =
                AppHelper.dbHelper.getTaskListOfflineByRecordId(
                    SurveyQuestionSingleton.getInstance().taskListOfflineSurveyIdRecordId,
                    if (isMultipleQuestion()) null else mQuestionModel?.getQuestionId()
                )
            if (isMultipleQuestion() && listAnswerOfflineModel != null) {
                listAnswerOfflineModel = KotlinHelper.getAnswersFromMultipleAnswers(
                    mQuestionModel?.getQuestionId(),
                    listAnswerOfflineModel
                )
            }
            if (listAnswerOfflineModel != null && listAnswerOfflineModel.size > 0) {
                // Only the first offline record is used. Its answer_data is parsed as a whole
                // PostAnswerModel, and the tags are read from its questions entry.
                val postAnswerModel: PostAnswerModel = gson!!.fromJson(
                    listAnswerOfflineModel.get(0).answer_data,
                    PostAnswerModel::class.java
                )
                val answersModel = postAnswerModel.questions.answers
                showAnsweredDataPostAnswer(answersModel)
                mQuestionModel!!.noteModel = postAnswerModel.questions.note
                mQuestionModel!!.photoRegardless =
                    postAnswerModel.questions.photoRegardless
            }
        } else {
            val listAnswer: MutableList<AnswerSaleOut>? =
                DataSingletonHelper.getInstance().getListAnswerDataRedo(mQuestionModel?.getQuestionId())
            if (listAnswer != null && listAnswer.isNotEmpty() && listAnswer.get(0).content != null) {

                val text = StringBuilder(listAnswer.get(0).content).toString().trim { it <= ' ' }.length
            }
        }
    }

    /**
     * Saves locally first, so the answer is stored even if the later post or navigation fails.
     */
    override fun continueNextQuestion(postAnswerModel: PostAnswerModel?, hasImage: Boolean) {
        saveToDatabase(postAnswerModel)
        if (postAnswerModel?.questions != null) {
            postAnswerModel.questions.content =
                postAnswerModel?.questions?.content
        }
        // Online, the answer is posted. Offline, the code moves to mQuestionModel.nextquestion
        // without a network call, and only when the activity is still attached.
        if (!isDoingTaskOffline) {
            postAnswerQuestion(postAnswerModel)
        } else {
            if (questionActivity != null) {
                goNextQuestion(
                    postAnswerModel,
                    mQuestionModel.index,
                    null,
                    isEndSurvey,
                    mQuestionModel.nextquestion
                )
            }
        }
    }


    /**
     * Keeps only answerId, mappingId and mappingType from each tag, in input order. A null list
     * gives an empty list. For example, two selected tags give two entries.
     */
    fun getAnswers(answers: List<AnswerModel>?): MutableList<PostAnswerAnswerModel> {
        val listAnswer: MutableList<PostAnswerAnswerModel> =
            ArrayList<PostAnswerAnswerModel>()
        if (answers != null) {
            for (quer in answers) {
                listAnswer.add(
                    PostAnswerAnswerModel(
                        quer.answerId,
                        quer.mappingId,
                        quer.mappingType
                    )
                )
            }
        }
        return listAnswer
    }


    /**
     * Fills the view from redo data (AnswerSaleOut). The method below fills it from a saved answer
     * instead.
     */
    private fun showAnsweredData(listAnswer: MutableList<AnswerSaleOut>) {
        if (addTagsView != null) {
            addTagsView?.setAnsweredTag(listAnswer)
        }
    }

    private fun showAnsweredDataPostAnswer(listAnswer: MutableList<PostAnswerAnswerModel>) {
        if (addTagsView != null) {
            addTagsView?.setAnsweredTagPostAnswer(listAnswer)
        }
    }

    /**
     * Shows or hides the filter bar. When enabled, a tap on the bar opens the view's filter
     * picker.
     */
    fun enableTagFilter(enable: Boolean) {
        if (llTagFilter != null) {
            llTagFilter!!.visibility = if (enable) View.VISIBLE else View.GONE
        }
        if (enable) {
            llTagFilter?.setOnClickListener(View.OnClickListener { v: View? ->
                if (addTagsView != null) addTagsView!!.showFilter()
            })

            if (!isMultipleQuestion()) {
                // -0x1 is the ARGB int 0xFFFFFFFF, which is opaque white. The label and underline
                // are only recoloured for a single question.
                tvTagFilter?.setTextColor(-0x1)
                tagFilterLine?.setBackgroundColor(-0x1)
            }
        }
    }



    /**
     * A null filter is ignored, so the label keeps its last text.
     */
    fun filterChanged(filter: String?) {
        if (filter != null) updateFilterText(filter)
    }


    fun updateFilterText(filter: String) {
        tvTagFilter?.setText(filter)
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }
}
