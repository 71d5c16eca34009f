/*
 * Shows several survey questions of one page in a recycler view and gathers their answers into one
 * submission. initDataQuestion builds the adapter over sources and then fills it from
 * mQuestionModel.questionModelsAtOnce. Both checkAndSubmitResponse and the adapter's onSubmit
 * callback lead to prepareToSummitData, which wraps the per-row answers in one
 * PostAnswerQuestionModel and one PostAnswerModel and passes them to getContradictionMessage. A
 * VerifySMSView can replace the scroll content; while it is visible, submitting needs a valid
 * code, and the back action only hides it again. A page holding exactly one question of certain
 * types uses a separate list, and a lone personal information agreement question turns the next
 * button into an agree button that waits for scrolling.
 */
package com.torraro.retail.fragment.question.multiplequestion

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torraro.retail.R
import com.torraro.retail.activities.EndActivity
import com.torraro.retail.base.BaseWhiteDialog
import com.torraro.retail.fragment.question.base.BaseQuestionFragment
import com.torraro.retail.fragment.question.multiplequestion.adapters.MultipleQuestionAdapter
import com.torraro.retail.fragment.question.multiplequestion.view.NoScrollLinearLayoutManager
import com.torraro.retail.helpers.AppHelper
import com.torraro.retail.helpers.DataSingletonHelper
import com.torraro.retail.interfaces.MultipleQuestionCallback
import com.torraro.retail.models.PostAnswerModel
import com.torraro.retail.models.PostAnswerQuestionModel
import com.torraro.retail.models.QuestionModel
import com.torraro.retail.models.verifysms.SendVerificationSMSResponse
import com.torraro.retail.models.verifysms.VerifySMSModel
import com.torraro.retail.retrofit.BaseObserver
import com.torraro.retail.retrofit.HttpRetrofitClientBase
import com.torraro.retail.utils.SurveyHelper
import com.torraro.retail.view.VerifySMSView
import com.google.android.material.snackbar.Snackbar
import com.google.gson.Gson
import org.json.JSONObject

/**
 * Passes itself to MultipleQuestionAdapter as the MultipleQuestionCallback, so row-level submits
 * come back through onSubmit.
 */
class MultipleQuestionFragment : BaseQuestionFragment(), MultipleQuestionCallback {

    private var adapter: MultipleQuestionAdapter? = null
    /**
     * Passed to the adapter's constructor while still empty; getListQuestion fills it afterwards
     * and then calls notifyDataSetChanged.
     */
    val sources: ArrayList<QuestionModel> = ArrayList()

    override fun isAnswerChanged(): Boolean {
        return false
    }

    override fun layoutId(): Int {
        return R.layout.fragment_multiple_question
    }

    /**
     * initRecyclerView runs first so that the adapter exists; called the other way round, adapter
     * would still be null and the ?. call in getListQuestion would skip the notify.
     */
    override fun initDataQuestion() {
        initRecyclerView()
        getListQuestion()
    }

    /**
     * Returns null on every path, since the answer is sent from prepareToSummitData. While the SMS
     * view is showing, an invalid code stops here with a snackbar and nothing is built.
     */
    override fun checkAndSubmitResponse(showErrorMsg: Boolean): PostAnswerModel? {
        if (isVerifySMS() && !requireView().findViewById<VerifySMSView>(R.id.verify_sms).isValidation()) {
            Snackbar.make(requireView().findViewById<VerifySMSView>(R.id.verify_sms), mContext.getString(R.string.txt_enter_verify_code), Snackbar.LENGTH_SHORT).show()
            return null
        }

        // When the adapter is null or gives back null, nothing is submitted.
        adapter?.getListPostAnswerModel()?.let { prepareToSummitData(it) }

        return null
    }

    /**
     * Puts each row's questions object into questionList of a new page-level
     * PostAnswerQuestionModel, fills the rest from mQuestionModel and the SMS view, and builds the
     * PostAnswerModel only when DataSingletonHelper holds a current task; without one, nothing is
     * sent.
     */
    private fun prepareToSummitData(listPostAnswerModel: List<PostAnswerModel>) {
        val listQuestions: ArrayList<PostAnswerQuestionModel> = ArrayList()
        for (model in listPostAnswerModel) {
            listQuestions.add(model.questions)
        }

        // Numeric fields become strings through toString() + "", and an empty string and null fill
        // the two positions after endQuestion.
        val postAnswerQuestionModel = PostAnswerQuestionModel(pubDate, mQuestionModel.inputtype, mQuestionModel.imageonly.toString() + "", mQuestionModel.categoryid,
                mQuestionModel.typeFilter, mQuestionModel.questionId, mQuestionModel.endQuestion.toString() + "", "", null, mQuestionModel.getType(),
                mQuestionModel.currentAudioName, noteModel, photoRegardless)
        postAnswerQuestionModel.questionList = listQuestions
        postAnswerQuestionModel.indexOfPage = mQuestionModel.index_of_page
        postAnswerQuestionModel.finish = mQuestionModel.finish
        addVerifySMS(postAnswerQuestionModel)

        if (DataSingletonHelper.getInstance().currentTaskQuestionModel != null) {
            // Missing task values are replaced: a blank basicquestionfilter becomes "", a null
            // questionAnswered becomes an empty array, and curStoreLocationId defaults to "0".
            val postAnswerModel = PostAnswerModel(mQuestionModel.lastquestion, sp.getString("userid", ""),
                    mQuestionModel.totalquestion.toString() + "", if (TextUtils.isEmpty(DataSingletonHelper.getInstance().currentTaskQuestionModel.basicquestionfilter)) "" else DataSingletonHelper.getInstance().currentTaskQuestionModel.basicquestionfilter,
                    postAnswerQuestionModel, DataSingletonHelper.getInstance().currentTaskQuestionModel.surveyid, DataSingletonHelper.getInstance().currentTaskQuestionModel.existingproductid, if (null == DataSingletonHelper.getInstance().currentTaskQuestionModel.questionAnswered) emptyArray() else DataSingletonHelper.getInstance().currentTaskQuestionModel.questionAnswered, DataSingletonHelper.getInstance().currentTaskQuestionModel.businesspanelistid,
                    DataSingletonHelper.getInstance().currentTaskQuestionModel.existingproduct, DataSingletonHelper.getInstance().currentTaskQuestionModel.parentsurveyid, AppHelper.sp.getString("curStoreLocationId", "0"),
                    DataSingletonHelper.getInstance().recordId, DataSingletonHelper.getInstance().rd_id, questionActivity.repeatId, mQuestionModel.index)

            // userAnswerAll is copied over before the contradiction check sees the model.
            addUserAnswerAll(postAnswerModel, listPostAnswerModel)
            getContradictionMessage(mQuestionModel, postAnswerModel)
        }
    }

    /**
     * Saves locally first in every case; online it posts the answer, while offline it moves
     * straight to the next question, but only when questionActivity is non-null.
     */
    override fun continueNextQuestion(postAnswerModel: PostAnswerModel?, isPostMessage: Boolean) {
        saveToDatabase(postAnswerModel)
        postAnswerModel?.questions?.apply { content = postAnswerModel?.questions?.content }
        if (!isDoingTaskOffline()) {
            postAnswerQuestion(postAnswerModel)
        } else questionActivity?.let {
            goNextQuestion(postAnswerModel, mQuestionModel.index, null, isEndSurvey(), mQuestionModel.nextquestion)
        }
    }

    private fun initRecyclerView() {
        enableSingleRecyclerView()
        // rc_single_question is shown in place of the hidden nested_scrollview, so the
        // single-question list gets NoScrollLinearLayoutManager instead of a plain
        // LinearLayoutManager.
        val layoutManager = if(isSingleQuestionPerPage()) NoScrollLinearLayoutManager(getActivity()) else LinearLayoutManager(getActivity())

        // The lambda gets a row position and shows an error dialog for that question unless
        // isAlreadyShowMessage says the row shows its own message.
        adapter = MultipleQuestionAdapter(sources, childFragmentManager, this, isSingleQuestionPerPage(), rootView?.findViewById(R.id.nested_scrollview)) { position ->
            with (sources[position]) {
                if(!isAlreadyShowMessage(managerList, type, inputtype)) showErrorDialog(name, type)
            }
        }
        // recyclerView() picks the single or the multiple list by the same
        // isSingleQuestionPerPage() test as the layout manager above, so both go to the same list.
        recyclerView()?.layoutManager = layoutManager
        recyclerView()?.adapter = adapter

        // Just show when it is page question (Not single question)
        rootView?.findViewById<View>(R.id.margin_top_view)?.visibility = if(!isSingleQuestionPerPage()) View.VISIBLE else View.GONE
    }

    private fun getListQuestion() {
        // Nothing is added when questionModelsAtOnce is null; sources is not cleared here, so each
        // call appends.
        mQuestionModel.questionModelsAtOnce?.let {
            sources.addAll(it)
            adapter?.notifyDataSetChanged()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwards activity results to the adapter so that its rows can receive them.
        adapter?.onActivityResult(requestCode, resultCode, data)
    }


    fun showErrorDialog(questionName: String, questionType: String) {
        val questionValidation = resources.getString(R.string.enter_answer_message)
        val questionTagsValidation = resources.getString(R.string.please_select_tags)

        // Type "10004" gets the tags prompt and every other type gets the general answer prompt,
        // with the question name as the title.
        BaseWhiteDialog(questionName, if(questionType == "10004") questionTagsValidation else questionValidation).show(childFragmentManager, "")
    }

    override fun onSubmit(postAnswerModel: PostAnswerModel) {
        // A single row's submit goes through the same page-level wrapping as a full page, as a
        // one-item list.
        prepareToSummitData(arrayListOf (postAnswerModel))
    }

    /**
     * If no row has a non-blank userAnswerAll, postAnswerModel keeps its own value.
     */
    fun addUserAnswerAll(postAnswerModel: PostAnswerModel, listPostAnswerModel: List<PostAnswerModel>) {
        listPostAnswerModel.firstOrNull {
            !it.userAnswerAll.isNullOrBlank()
        }?.let {
            postAnswerModel.userAnswerAll = it.userAnswerAll
        }
    }

    /**
     * True only for a page of exactly one question whose type is one of the six listed codes; for
     * example, one question of type "6" gives false, and so do two questions of type "30".
     */
    private fun isSingleQuestionPerPage(): Boolean {
        val listQuestions = mQuestionModel?.questionModelsAtOnce
        return (listQuestions?.size == 1 && listQuestions.find { it.type == "30" || it.type == "16" || it.type == "19" ||
                it.type == "20" || it.type == "21" || it.type == "18"} != null)
    }

    /**
     * Some question types (e.g. Ranking, Clickable map), they will show a message
     * and do not need to show error dialog to user
     */
    fun isAlreadyShowMessage(managerList: List<Any?>?, type: String?, inputtype: String?) : Boolean {
        return isTicketReportToQuestion(managerList) || isRankingQuestion(type) || isClickMapQuestion(type, inputtype)
    }

    fun isTicketReportToQuestion(managerList: List<Any?>?): Boolean {
        // True only when EndActivity reports a ticket type and managerList is both non-null and
        // non-empty.
        return EndActivity.isTicketType() && (managerList?.takeIf { it.isNotEmpty() } != null)
    }

    fun isRankingQuestion(type: String?): Boolean {
        return type == "6"
    }

    fun isClickMapQuestion(type: String?, inputtype: String?): Boolean {
        // Both codes must match; type "1" with any other inputtype gives false.
        return type == "1" && inputtype == "67"
    }

    override fun showVerifySMS(verifySMSModel: VerifySMSModel?) {
        // Shows the SMS view and hides the question content even when verifySMSModel is null; the
        // model and the resend handler are set only when it is non-null.
        enableVerifySMS(true)

        verifySMSModel?.let {
            (requireView().findViewById<VerifySMSView>(R.id.verify_sms))?.apply {
                setVerifySMSModel(it)
            }

            (requireView().findViewById<VerifySMSView>(R.id.verify_sms))?.apply {
                // On success, resendVerifySMS calls showVerifySMS again with the new model, which
                // sets this handler again.
                setResendClick { regId -> resendVerifySMS(regId) }
            }
        }
    }

    fun enableVerifySMS(enable: Boolean) {
        // Sets the SMS view and nested_scrollview to opposite visibilities, so showing one hides
        // the other.
        requireView().findViewById<VerifySMSView>(R.id.verify_sms)?.apply {
            visibility = if(enable) View.VISIBLE else View.GONE
        }

        requireView().findViewById<NestedScrollView>(R.id.nested_scrollview)?.apply {
            visibility = if(!enable) View.VISIBLE else View.GONE
        }
    }

    /**
     * SMS mode is read from visibility, and in this class only enableVerifySMS changes that
     * visibility.
     */
    fun isVerifySMS() = requireView().findViewById<VerifySMSView>(R.id.verify_sms)?.visibility == View.VISIBLE

    /**
     * Adds SMS fields only when the view is showing and valid: skipOTP "1" if the user skipped,
     * otherwise the code, the registration id and verify_via_sms "1".
     */
    fun addVerifySMS(postAnswerQuestionModel: PostAnswerQuestionModel) {
        if (isVerifySMS() && requireView().findViewById<VerifySMSView>(R.id.verify_sms).isValidation()) {
            if (requireView().findViewById<VerifySMSView>(R.id.verify_sms).isSkipOTP)
                postAnswerQuestionModel.skipOTP = "1"
            else {
                postAnswerQuestionModel.sms_code = requireView().findViewById<VerifySMSView>(R.id.verify_sms).verifyCode
                postAnswerQuestionModel.sms_id = requireView().findViewById<VerifySMSView>(R.id.verify_sms).regId
                postAnswerQuestionModel.verify_via_sms = "1"
            }
        }
    }



    /*
   * Resend Message to member's telephone
   * */
    fun resendVerifySMS(regId: String) {
        // Every showWaiting here is matched by a hideWaiting in both the failure and the success
        // callback.
        questionActivity.showWaiting()
        val params: MutableMap<String, String> = HashMap()
        params["id"] = "" + regId
        var newObserver: BaseObserver<String> = object : BaseObserver<String>(true) {
            override fun onFailure(e: Throwable, errorMsg: String) {
                questionActivity.hideWaiting()
                showDialogMessage(errorMsg)
            }

            override fun onSuccess(result: JSONObject, response: String) {
                // Success handling is posted to the UI thread before it touches any views.
                questionActivity.runOnUiThread(Runnable {
                    questionActivity.hideWaiting()
                    val sendVSMS: SendVerificationSMSResponse? = Gson().fromJson(response, SendVerificationSMSResponse::class.java)
                    // A null parse result or a null verifySMSModel leaves the SMS view as it is,
                    // with the waiting indicator already hidden.
                    sendVSMS?.apply {
                        verifySMSModel?.let {
                            showVerifySMS(it)
                        }
                    }
                })
            }
        }
        newObserver.setIsSupportOffline(true)
        HttpRetrofitClientBase.getInstance().executePost("/retail/SendVerificationCode", params, newObserver)
    }

    override fun goBackQuestion() {
        // Back first leaves SMS mode and stays on the page; only when the SMS view is hidden does
        // it go to the base back step and then save the rows.
        if(isVerifySMS()) {
            enableVerifySMS(false)
        } else {
            super.goBackQuestion()
            saveData()
        }
    }

    fun recyclerView() : RecyclerView? {
        // Must agree with enableSingleRecyclerView, which shows rc_single_question under the same
        // condition.
        return when(isSingleQuestionPerPage()) {
            true -> rootView?.findViewById(R.id.rc_single_question)
            else -> rootView?.findViewById(R.id.rc_multiple_question)
        }
    }

    fun enableSingleRecyclerView() {
        val isSingleQuestion = isSingleQuestionPerPage()
        // Only the nested scroll view and the single list have their visibility set here.
        rootView?.findViewById<NestedScrollView>(R.id.nested_scrollview)?.visibility = if(isSingleQuestion) View.GONE else View.VISIBLE
        rootView?.findViewById<RecyclerView>(R.id.rc_single_question)?.visibility = if(isSingleQuestion) View.VISIBLE else View.GONE
    }

    override fun isDisableSearchQuestion(): Boolean? {
        return true
    }

    override fun saveData() {
        // Delegates to the adapter, which holds the rows' answers.
        adapter?.saveData()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Applies only when the page holds exactly one question and SurveyHelper reports its id as
        // the agreement question.
        if (SurveyHelper.personalInformationAgreementQuestion(mQuestionModel?.questionModelsAtOnce?.firstOrNull()?.questionId)
                && mQuestionModel?.questionModelsAtOnce?.size == 1) {
            initPersonalInformationAgreementQuestion()
        }
    }

    fun initPersonalInformationAgreementQuestion() {
        mBtnGoNext?.setText(R.string.agree)
        // On API 23 and above the agree button starts disabled and half transparent until the end
        // of the content is in view. Below API 23 no scroll listener is set, so the button stays enabled.
        if(isDisableAgreeButton()) {
            mBtnGoNext?.isEnabled = false
            mBtnGoNext?.alpha = 0.5f
        }

        // On this page the previous button is relabelled and given a red bordered background.
        mBtnGoPrevious?.setText(R.string.re_collection)
        mBtnGoPrevious?.setBackgroundResource(R.drawable.border_red_corner)

        initRecyclerViewScrollToBottom()
    }

    fun initRecyclerViewScrollToBottom() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Without nested_scrollview, no listener is set.
            val scrollView = requireView().findViewById<NestedScrollView>(R.id.nested_scrollview) ?: return
            // Once true, the layout listener stops changing the button, so reaching the end once
            // keeps it enabled.
            var reachedEnd = false
            scrollView.setOnScrollChangeListener(View.OnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
                    if (!v.canScrollVertically(1)) {
                       reachedEnd = true
                       onScrollToTheEnd()
                    }
                })
            // Content that fits on screen sends no scroll event, so each layout of the content
            // enables the button while its end is in view. The rows' question fragments are added
            // after the first layout, so until the user has reached the end the button follows
            // the content and is disabled again when it grows past the screen.
            scrollView.getChildAt(0)?.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
                if (!reachedEnd) {
                    val fits = !scrollView.canScrollVertically(1)
                    mBtnGoNext?.isEnabled = fits
                    mBtnGoNext?.alpha = if (fits) 1f else 0.5f
                }
            }
        }
    }

    fun onScrollToTheEnd() {
        // Restores the button from the disabled, half-transparent state set in
        // initPersonalInformationAgreementQuestion.
        mBtnGoNext?.isEnabled = true
        mBtnGoNext?.alpha = 1f
    }

    fun isDisableAgreeButton(): Boolean {
        // Uses the same API 23 check as initRecyclerViewScrollToBottom, so the button is disabled
        // only where a listener can enable it again.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
    }
}
