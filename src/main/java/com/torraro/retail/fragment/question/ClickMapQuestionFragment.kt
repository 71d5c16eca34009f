/*
 * Shows a click-map question, where the user marks points on a question image, and saves the
 * answer. initDataQuestion builds a ClickMapView, applies the dot and comment settings, adds the
 * view to the question box and starts an asynchronous Glide load of the image. Only after the
 * bitmap arrives does loadAnsweredData pick a source for an earlier answer and turn its JSON into
 * selected points. On submit, submitSaveResponse checks the points, skip flag, answer count and
 * mandatory comments, then builds a PostAnswerModel from the current task model. That model either
 * goes to the contradiction check or is saved, and continueNextQuestion then saves it and posts it
 * online or moves on offline.
 */
package com.torraro.retail.fragment.question

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.text.TextUtils

import androidx.core.widget.NestedScrollView

import com.torraro.retail.R
import com.torraro.retail.fragment.question.base.BaseQuestionFragment
import com.torraro.retail.helpers.AppHelper
import com.torraro.retail.helpers.DataSingletonHelper
import com.torraro.retail.interfaces.ItemActionChangeListener
import com.torraro.retail.models.ClickMapResultModel
import com.torraro.retail.models.PostAnswerModel
import com.torraro.retail.models.PostAnswerQuestionModel
import com.torraro.retail.utils.KotlinHelper
import com.torraro.retail.utils.SurveyQuestionSingleton
import com.torraro.retail.view.ClickMapView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

open class ClickMapQuestionFragment : BaseQuestionFragment(), ItemActionChangeListener {
    /**
     * Stays null until initDataQuestion runs, so every later use checks for null first.
     */
    private var clickMapView: ClickMapView? = null
    /**
     * Passed to the ClickMapView constructor, so it must be set before initDataQuestion; setting
     * it later does not reach an existing view.
     */
    private var nestedScrollViewMultiple: NestedScrollView? = null

    override fun initDataQuestion() {
        clickMapView = ClickMapView(questionActivity, mQuestionModel.questionId, mQuestionModel.name,
                mQuestionModel.questionImgs, null, mQuestionModel.videoType,
                mQuestionModel, rootScrollView, nestedScrollViewMultiple, isAskForComment())
        // Runs before the view is shown and before the image loads, so dot size, dot color and the
        // comment list are ready when points are restored.
        initDotSizeAndColor()
        mBoxQuestion.addView(clickMapView?.view)
        // Asynchronous: earlier answers are drawn only from the Glide callback, not before this
        // returns.
        loadImage()
        saveRedoData()
    }

    fun getClickMapView(): ClickMapView? {
        return clickMapView
    }

    fun setNestedScrollViewMultiple(nestedScrollViewMultiple: NestedScrollView?) {
        this.nestedScrollViewMultiple = nestedScrollViewMultiple
    }

    override fun checkAndSubmitResponse(isSwitchQuestion: Boolean): PostAnswerModel? {
        return submitSaveResponse(isSwitchQuestion)
    }

    override fun onItemChanged() {
        isChanged = true
        answerChange()
    }

    override fun isAnswerChanged(): Boolean {
        return false
    }

    private fun loadImage() {
        Glide.with(questionActivity).asBitmap().load(mQuestionModel?.questionImgs)
                .into(object : CustomTarget<Bitmap>() {
                    // The image is set before loadAnsweredData so that restored points are placed
                    // on the loaded bitmap.
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        if (clickMapView != null) {
                            clickMapView!!.setImage(resource)
                        }
                        loadAnsweredData()
                    }

                    override fun onLoadCleared(placeholder: Drawable?) {}
                })
    }

    private fun loadAnsweredData() {
        // The saved answer is keyed by survey, question and the activity's repeat id, so each
        // repeat keeps its own answer.
        val answeredModel = AppHelper.dbHelper.getQuestionAnswer(mQuestionModel.surveyId, mQuestionModel.questionId, questionActivity.repeatId)
        if (answeredModel != null) {
            val userAnswerPost: PostAnswerQuestionModel = gson.fromJson(answeredModel.useranswer, PostAnswerQuestionModel::class.java)
            // A stored answer covering several questions is narrowed to this question's entry; if
            // that lookup gives null, nothing is restored.
            val postAnswerModel : PostAnswerQuestionModel? = if (KotlinHelper.isMultipleQuestion(userAnswerPost)){
                KotlinHelper.getPostAnswerQuestionModelFromQuestionList(mQuestionModel.questionId, userAnswerPost)
            }else{
                userAnswerPost
            }
            postAnswerModel?.let {
                val items = it.content
                showAnsweredData(items)
                mQuestionModel.noteModel = it.note
                mQuestionModel.photoRegardless = it.photoRegardless
            }
        } else {
            // Fallback order: redo data when online, then the offline task list when editing
            // offline, then the redo singleton list. If the online redo content is blank, nothing
            // is shown and no other source is tried.
            if (!isDoingTaskOffline && mQuestionModel.dataRedoObject != null) {
                if (mQuestionModel.dataRedoObject.content != null
                        && mQuestionModel.dataRedoObject.content.trim { it <= ' ' }.isNotEmpty()) {
                    showAnsweredData(mQuestionModel.dataRedoObject.content)
                }
            } else if (SurveyQuestionSingleton.getInstance().isEditTaskListOffline) {
                var taskListOffline = AppHelper.dbHelper
                        .getTaskListOfflineByRecordId(SurveyQuestionSingleton.getInstance().taskListOfflineSurveyIdRecordId
                                , mQuestionModel.questionId)
                val multipleQuestion = isMultipleQuestion
                if (multipleQuestion && taskListOffline != null) {
                    taskListOffline = KotlinHelper.getAnswersFromMultipleAnswers(mQuestionModel.questionId
                            ,taskListOffline)
                }
                if (taskListOffline != null && taskListOffline.isNotEmpty()) {
                    // Only the first offline record is read; its answer_data is parsed as a whole
                    // PostAnswerModel, unlike the question-level model above.
                    val answerModel: PostAnswerModel = gson.fromJson(taskListOffline[0]!!.answer_data, PostAnswerModel::class.java)
                    val items = answerModel.questions.content
                    showAnsweredData(items)
                    mQuestionModel.noteModel = answerModel.questions.note
                    mQuestionModel.photoRegardless = answerModel.questions.photoRegardless
                }
            } else {
                // As with the offline list, only the first redo entry is used.
                val listAnswerDataRedo = DataSingletonHelper.getInstance().getListAnswerDataRedo(mQuestionModel.questionId)
                if (listAnswerDataRedo != null && !listAnswerDataRedo.isEmpty() && listAnswerDataRedo[0].content != null
                        && listAnswerDataRedo[0].content.trim { it <= ' ' }.isNotEmpty()) {
                    showAnsweredData(listAnswerDataRedo[0].content)
                }
            }
        }
    }

    override fun goBackQuestion() {
        super.goBackQuestion()
        saveData()
    }

    private fun submitSaveResponse(isSwitchQuestion: Boolean): PostAnswerModel? {
        var rAnswer = true
        // True when there is no view or no point has been selected.
        val isNullPoints = clickMapView == null || !clickMapView!!.hasSelectPoints()
        if (!isNullPoints) {
            rAnswer = false
        } else if (!TextUtils.isEmpty(mQuestionModel.skip) && mQuestionModel.skip == "1") {
            // skippable question: continue and submit it as skipped
        } else {
            showDialogMessage(getString(R.string.please_select_answer))
            return null
        }

        if (clickMapView != null) {
            // A null point list counts as zero selections.
            val selectSize = clickMapView!!.selectedPoints?.size ?: 0
            // Gets the skip flag and the selected count; false stops the submit with a null
            // result.
            if (!clickMapView!!.isValidNumberOfAnswers(rAnswer,selectSize)){
                return null
            }

        }

        // Only when commentMandatory is "1": every point needs a comment, and the view scrolls to
        // the first empty one.
        if (isCommentMandatory()) {
            if (clickMapView != null && !clickMapView!!.isEnterAllComment()) {
                showDialogMessage(getString(R.string.please_enter_comment))
                if (clickMapView != null) {
                    clickMapView!!.scrollToEmptyComment()
                }
                return null
            }
        }

        val answerValues = clickMapView?.getJsonResult()

        // The same JSON is stored on the question model and, through the second call, put into the
        // post model.
        mQuestionModel.setAnswerValues(answerValues)
        val jsonValues = clickMapView?.getJsonResult()
        // Numeric fields are turned into strings with toString() + "", for example endQuestion 1
        // becomes "1".
        val postAnswerQuestionModel = PostAnswerQuestionModel(pubDate, mQuestionModel.inputtype, mQuestionModel.imageonly.toString() + ""
                , mQuestionModel.categoryid, mQuestionModel.typeFilter, mQuestionModel.questionId, mQuestionModel.endQuestion.toString() + ""
                , jsonValues, null, mQuestionModel.type, mQuestionModel.currentAudioName, noteModel, photoRegardless)
        // "1" marks a skipped submission with no points, "0" an answered one.
        if (rAnswer) {
            postAnswerQuestionModel.isSkiped = "1"
        } else {
            postAnswerQuestionModel.isSkiped = "0"
        }
        var postAnswerModel: PostAnswerModel? = null
        // With no current task model, nothing is built or saved and the method returns null.
        if (DataSingletonHelper.getInstance().currentTaskQuestionModel != null) {
            postAnswerModel = PostAnswerModel(mQuestionModel.lastquestion
                    , sp.getString("userid", "")
                    , mQuestionModel.totalquestion.toString() + ""
                    , if (TextUtils.isEmpty(DataSingletonHelper.getInstance().currentTaskQuestionModel.basicquestionfilter)) ""
            else DataSingletonHelper.getInstance().currentTaskQuestionModel.basicquestionfilter
                    , postAnswerQuestionModel
                    , DataSingletonHelper.getInstance().currentTaskQuestionModel.surveyid
                    , DataSingletonHelper.getInstance().currentTaskQuestionModel.existingproductid
                    , if (DataSingletonHelper.getInstance().currentTaskQuestionModel.questionAnswered != null)
                DataSingletonHelper.getInstance().currentTaskQuestionModel.questionAnswered
            else Array(0) { "" }
                    , DataSingletonHelper.getInstance().currentTaskQuestionModel.businesspanelistid
                    , DataSingletonHelper.getInstance().currentTaskQuestionModel.existingproduct
                    , DataSingletonHelper.getInstance().currentTaskQuestionModel.parentsurveyid
                    , AppHelper.sp.getString("curStoreLocationId", "0")
                    , DataSingletonHelper.getInstance().recordId
                    , DataSingletonHelper.getInstance().rd_id
                    , questionActivity.repeatId
                    , mQuestionModel.index)

            // When switching questions, the contradiction check runs on the answer; otherwise it
            // is saved to the database straight away.
            if (isSwitchQuestion) {
                getContradictionMessage(mQuestionModel,postAnswerModel)
            } else {
                saveToDatabase(postAnswerModel)
            }
        }


        return postAnswerModel
    }

    override fun continueNextQuestion(postAnswerModel: PostAnswerModel?, isSwitchQuestion: Boolean) {
        // The answer is always saved locally first. Online it is then posted; offline the fragment
        // moves straight to the next question using the model's index and nextquestion.
        saveToDatabase(postAnswerModel)
        postAnswerModel?.questions?.content = postAnswerModel?.questions?.content
        if (!isDoingTaskOffline) {
            postAnswerQuestion(postAnswerModel)
        }else{
            if (questionActivity!=null){
                goNextQuestion(postAnswerModel
                        , mQuestionModel.index
                        , null
                        , isEndSurvey
                        , mQuestionModel.nextquestion)
            }
        }
    }

    private fun showAnsweredData(items: String) {
        // Parses the stored JSON into ClickMapResultModel entries and hands them to the view as
        // the selected points.
        val listBox = getData(items);
        clickMapView?.setSelectedPoints(listBox)
    }

    fun getData(result:String): List<ClickMapResultModel>{
        val gson = Gson()
        // The TypeToken keeps the generic List type for Gson; malformed JSON makes fromJson throw.
        val listType = object : TypeToken<List<ClickMapResultModel>>() {}.type
        return gson.fromJson(result, listType)
    }

    override fun layoutId() = R.layout.fragment_question_click_map

    private fun initDotSizeAndColor() {
        // The dot size setting is a string; "12.5" becomes 12.5f, while a non-numeric value such
        // as "big" becomes null and leaves the view's default size.
        mQuestionModel?.setting?.dotSize
                ?.toFloatOrNull()
                ?.let {
                    clickMapView?.setDotSize(it)
                }

        mQuestionModel?.setting?.dotColor?.let {
            try {
                // Color.parseColor takes forms like "#RRGGBB" or "#AARRGGBB"; an invalid value
                // throws, the error is caught and printed, and the default color stays.
                clickMapView?.setDotColor(Color.parseColor(it))
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        if (this.isAskForComment()) {
            clickMapView?.initCommentRecyclerView()
        }
    }

    fun isAskForComment(): Boolean {
        // Only the exact string "1" turns comments on; a missing setting gives false.
        return mQuestionModel?.setting?.askForComment == "1"
    }

    fun isCommentMandatory(): Boolean {
        return mQuestionModel?.setting?.commentMandatory == "1"
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
