/*
 * Runs a reward question as a three-step pager: choosing how the reward is given, entering a phone
 * number, and entering an SMS verification code. checkAndSubmitResponse reads the pager position
 * and hands off to sendVerifyCode or verifyCode. Each of these wraps a PostAnswerQuestionModel in
 * a PostAnswerModel and passes it to getContradictionMessage. continueNextQuestion then saves the
 * submit model and either posts it online, calls one of the offline verification paths, or moves
 * on. The proceedWithoutReward flag, set from the change-to-online dialog, and the verifySMSModel
 * received after a code is sent are shared between these steps. The last phone number used is kept
 * in shared preferences through the companion functions.
 */
package com.torraro.retail.fragment.question.reward

import android.text.TextUtils
import com.torraro.retail.R
import com.torraro.retail.dialog.ChangeToOnlineDialog
import com.torraro.retail.enums.RewardType
import com.torraro.retail.fragment.question.base.BaseQuestionFragment
import com.torraro.retail.helpers.AppHelper
import com.torraro.retail.helpers.DataSingletonHelper
import com.torraro.retail.models.PostAnswerModel
import com.torraro.retail.models.PostAnswerQuestionModel
import com.torraro.retail.models.verifysms.RewardRedoData
import com.torraro.retail.models.verifysms.VerifySMSModel
import com.torraro.retail.models.verifysms.VerifySMSOfflineResponse
import com.torraro.retail.utils.SurveyQuestionSingleton
import com.torraro.retail.view.RewardView
import com.google.gson.Gson

class RewardQuestionFragment : BaseQuestionFragment(){

    /**
     * Assigned in initDataQuestion; every other use goes through a safe call, so before that
     * assignment (or if it stays null) those calls do nothing.
     */
    var rewardView: RewardView? = null
        private set

    /**
     * Set by showVerifySMS after a code is sent; its regId and id go back with the code in step 2,
     * and both are sent as null if no response was stored.
     */
    private var verifySMSModel: VerifySMSModel? = null
    /**
     * Set to true by the dialog's second action and back to false by its first. It changes how
     * step 1 submits and turns off offline API calls in needToCallApiInOffline.
     */
    var proceedWithoutReward = false

    override fun layoutId(): Int {
        return R.layout.fragment_reward_question
    }

    override fun initDataQuestion() {
        // The first callback resends a code for the current phone number with no voucher, price or
        // reward type. The second reopens the change-to-online dialog.
        rewardView = RewardView(questionActivity, mQuestionModel.questionId, mQuestionModel.name, mQuestionModel.questionImgs, null, mQuestionModel.videoType, mQuestionModel,
            { rewardView?.getPhoneNumber()?.let { phoneNumber: String -> sendVerifyCode(phoneNumber, resend = true) } },
            { showChangeToOnlineDialog() })
        rewardView?.initViewPager(false)
        rewardView?.view?.let {
            mBoxQuestion.addView(it)
        }
        // loadAnsweredData must run after rewardView is assigned, because showAnsweredData writes
        // the restored phone number into it.
        saveRedoData()
        loadAnsweredData()
        // Without a connection, the dialog opens as soon as the question is shown.
        checkToShowChangeOnlineDialog()
    }

    /**
     * Always returns null; any submission leaves through sendVerifyCode or verifyCode instead.
     * Pager position 0 is the reward choice, 1 the phone number, and 2 the verification code. Any
     * other position, or a null view, does nothing.
     */
    override fun checkAndSubmitResponse(submitting: Boolean): PostAnswerModel? {
        when (rewardView?.getCurrentPositionViewPager()) {
            0 -> {
                if (rewardView?.isSelectManuallyInCategory() == true) {
                    giveAwayTheRewardManually()
                } else {
                    showDialogMessage(resources.getString(R.string.txt_msg_q_reward_digital))
                }
            }
            1 -> {
                // When the user is proceeding without reward and chose the manual option on the
                // phone screen, a GIVE_AWAY request is sent with an empty phone, which also clears
                // the stored number.
                if (proceedWithoutReward && rewardView?.isSelectManuallyInputPhoneNumber() == true) {
                    sendVerifyCode("", rewardType = RewardType.GIVE_AWAY.type)
                } else {
                    // Otherwise a non-blank phone is required. The reward type is NO_REWARD while
                    // proceedWithoutReward is set, and DIGITAL_REWARD otherwise.
                    if (!rewardView?.getPhoneNumber().isNullOrBlank()) {
                        sendVerifyCode(
                            rewardView?.getPhoneNumber()!!,
                            rewardView?.selectedVoucherItem?.voucherId,
                            rewardView?.selectedVoucherItem?.priceId,
                            rewardType = if (proceedWithoutReward) RewardType.NO_REWARD.type else RewardType.DIGITAL_REWARD.type
                        )
                    } else {
                        showDialogMessage(resources.getString(R.string.txt_msg_error_input_phone))
                    }
                }
            }
            2 -> {
                // The manual option on the verify screen overrides any code typed. A code is sent
                // only if the view accepts it as valid.
                if (rewardView?.isSelectManuallyInVerifySMS() == true) {
                    giveAwayTheRewardManually()
                } else if (rewardView?.isValidVerifyCode() == true) {
                    rewardView?.getVerifyCode()?.let { smsCode ->
                        verifyCode(smsCode, rewardView?.getPhoneNumber(), rewardView?.selectedVoucherItem?.voucherId, rewardView?.selectedVoucherItem?.priceId, verifySMSModel?.regId, verifySMSModel?.id, RewardType.DIGITAL_REWARD.type)
                    }
                } else {
                    showDialogMessage(resources.getString(R.string.txt_msg_q_reward_invalid_verify_code))
                }
            }
        }
        return null
    }

    override fun isAnswerChanged(): Boolean {
        return false
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Lookup order: a saved local answer for this survey, question and repeatId; then online redo
     * data; then the offline task-list record when editing offline; then the first redo entry held
     * in DataSingletonHelper. Only the first entry of each list is used.
     */
    private fun loadAnsweredData() {
        val answeredData = AppHelper.dbHelper.getQuestionAnswer(mQuestionModel.surveyId, mQuestionModel.questionId, questionActivity.repeatId)
        if (answeredData != null) {
            // useranswer holds a serialized PostAnswerQuestionModel; its note and photoRegardless
            // values are copied back onto the question model along with the content.
            val answerQuestionModel = gson.fromJson(answeredData.useranswer, PostAnswerQuestionModel::class.java)
            if (answerQuestionModel != null) {
                showAnsweredData(answerQuestionModel.content)
                mQuestionModel.noteModel = answerQuestionModel.note
                mQuestionModel.photoRegardless = answerQuestionModel.photoRegardless
            }
        } else {
            // Online redo data takes precedence; it ends the lookup even when its content is empty
            if (!isDoingTaskOffline() && mQuestionModel.dataRedoObject != null) {
                // The trim drops leading and trailing characters up to and including space, so
                // content made only of spaces or control characters shows nothing.
                if (mQuestionModel.dataRedoObject.content != null && !mQuestionModel.dataRedoObject.content.trim { it <= ' ' }.isEmpty()) {
                    showAnsweredData(mQuestionModel.dataRedoObject.content)
                }
                return
            }
            if (SurveyQuestionSingleton.getInstance().isEditTaskListOffline()) {
                val listAnsweredDataOffline = AppHelper.dbHelper.getTaskListOfflineByRecordId(SurveyQuestionSingleton.getInstance().getTaskListOfflineSurveyIdRecordId(), mQuestionModel.questionId)
                if (listAnsweredDataOffline != null && listAnsweredDataOffline.size > 0) {
                    // answer_data holds a whole PostAnswerModel, and the answer is read from its
                    // questions field.
                    val model = gson.fromJson(listAnsweredDataOffline[0].answer_data, PostAnswerModel::class.java)
                    showAnsweredData(model.questions.content)
                    mQuestionModel.noteModel = model.questions.note
                    mQuestionModel.photoRegardless = model.questions.photoRegardless
                }
            } else if (DataSingletonHelper.getInstance().getListAnswerDataRedo(mQuestionModel.questionId) != null && !DataSingletonHelper.getInstance().getListAnswerDataRedo(mQuestionModel.questionId).isEmpty() && DataSingletonHelper.getInstance().getListAnswerDataRedo(mQuestionModel.questionId)[0].content != null && !DataSingletonHelper.getInstance().getListAnswerDataRedo(mQuestionModel.questionId)[0].content.trim { it <= ' ' }.isEmpty()) {
                // The same redo list is fetched four times in the condition above; content is
                // shown only when it is non-null and non-blank.
                showAnsweredData(DataSingletonHelper.getInstance().getListAnswerDataRedo(mQuestionModel.questionId)[0].content)
            }
        }
    }

    /**
     * The empty phone clears the stored number, and no voucher or price is sent.
     */
    private fun giveAwayTheRewardManually() {
        sendVerifyCode("", rewardType = RewardType.GIVE_AWAY.type)
    }

    /**
     * Builds the same answer model as sendVerifyCode and adds verify_via_sms "1". Offline,
     * continueNextQuestion reads that flag to route to verifyCodeForOffline. A null phone leaves
     * the stored number unchanged.
     */
    private fun verifyCode(smsCode: String, phoneNumber: String?, voucherId: String?, priceId: String?, regId: String?, id: String?, rewardType: String?) {
        phoneNumber?.let { saveRewardPhoneNumberForNextQuestion(it) }
        val model = PostAnswerQuestionModel(pubDate, mQuestionModel.inputtype, mQuestionModel.imageonly.toString() + "", mQuestionModel.categoryid, mQuestionModel.typeFilter, mQuestionModel.questionId, mQuestionModel.endQuestion.toString() + "", phoneNumber, null, mQuestionModel.type, mQuestionModel.currentAudioName, noteModel, photoRegardless)
        model.verify_via_sms = "1"
        model.sms_code = smsCode
        model.voucherId = voucherId
        model.priceId = priceId
        model.regId = regId
        model.id = id
        rewardType?.let { model.rewardType = it }
        // When there is no current task model, nothing is submitted and no message is shown.
        if (DataSingletonHelper.getInstance().currentTaskQuestionModel != null) {
            // A null questionAnswered becomes an empty array, and the store location defaults to
            // "0" when none is saved.
            val taskSubmit = PostAnswerModel(mQuestionModel.lastquestion,
                    getSp().getString("userid", ""),
                    mQuestionModel.totalquestion.toString() + "",
                    if (TextUtils.isEmpty(DataSingletonHelper.getInstance().currentTaskQuestionModel.basicquestionfilter)) "" else DataSingletonHelper.getInstance().currentTaskQuestionModel.basicquestionfilter, model,
                    DataSingletonHelper.getInstance().currentTaskQuestionModel.surveyid,
                    DataSingletonHelper.getInstance().currentTaskQuestionModel.existingproductid,
                    if (DataSingletonHelper.getInstance().currentTaskQuestionModel.questionAnswered != null) DataSingletonHelper.getInstance().currentTaskQuestionModel.questionAnswered else arrayOfNulls<String>(0),
                    DataSingletonHelper.getInstance().currentTaskQuestionModel.businesspanelistid,
                    DataSingletonHelper.getInstance().currentTaskQuestionModel.existingproduct,
                    DataSingletonHelper.getInstance().currentTaskQuestionModel.parentsurveyid,
                    AppHelper.sp.getString("curStoreLocationId", "0"),
                    DataSingletonHelper.getInstance().recordId,
                    DataSingletonHelper.getInstance().rd_id,
                    questionActivity.repeatId, mQuestionModel.index)
            getContradictionMessage(mQuestionModel, taskSubmit)
        }
    }


    /**
     * Used both for the step-1 submission and for the resend callback. The phone number is saved
     * or cleared before anything else; resend adds resend "1".
     */
    private fun sendVerifyCode(phoneNumber: String, voucherId: String? = null, priceId: String? = null, rewardType: String? = null, resend: Boolean = false) {
        saveRewardPhoneNumberForNextQuestion(phoneNumber)
        val model = PostAnswerQuestionModel(pubDate, mQuestionModel.inputtype, mQuestionModel.imageonly.toString() + "", mQuestionModel.categoryid, mQuestionModel.typeFilter, mQuestionModel.questionId, mQuestionModel.endQuestion.toString() + "", phoneNumber, null, mQuestionModel.type, mQuestionModel.currentAudioName, noteModel, photoRegardless)
        model.voucherId = voucherId
        model.priceId = priceId
        rewardType?.let { model.rewardType = it }
        if (resend) {
            model.resend = "1"
        }
        if (DataSingletonHelper.getInstance().currentTaskQuestionModel != null) {
            val taskSubmit = PostAnswerModel(mQuestionModel.lastquestion,
                    getSp().getString("userid", ""),
                    mQuestionModel.totalquestion.toString() + "",
                    if (TextUtils.isEmpty(DataSingletonHelper.getInstance().currentTaskQuestionModel.basicquestionfilter)) "" else DataSingletonHelper.getInstance().currentTaskQuestionModel.basicquestionfilter, model,
                    DataSingletonHelper.getInstance().currentTaskQuestionModel.surveyid,
                    DataSingletonHelper.getInstance().currentTaskQuestionModel.existingproductid,
                    if (DataSingletonHelper.getInstance().currentTaskQuestionModel.questionAnswered != null) DataSingletonHelper.getInstance().currentTaskQuestionModel.questionAnswered else arrayOfNulls<String>(0),
                    DataSingletonHelper.getInstance().currentTaskQuestionModel.businesspanelistid,
                    DataSingletonHelper.getInstance().currentTaskQuestionModel.existingproduct,
                    DataSingletonHelper.getInstance().currentTaskQuestionModel.parentsurveyid,
                    AppHelper.sp.getString("curStoreLocationId", "0"),
                    DataSingletonHelper.getInstance().recordId,
                    DataSingletonHelper.getInstance().rd_id,
                    questionActivity.repeatId, mQuestionModel.index)
            getContradictionMessage(mQuestionModel, taskSubmit)
        }
    }

    /**
     * On the first page, back leaves the question and then calls saveData; on later pages it only
     * steps the pager back. With a null view, back does nothing.
     */
    override fun goBackQuestion() {
        if (rewardView != null && rewardView?.getCurrentPositionViewPager() == 0) {
            super.goBackQuestion()
            saveData()
        } else {
            rewardView?.goBackStep()
        }
    }

    /**
     * Offline example: verify_via_sms "1" goes to verifyCodeForOffline; rd_id "12" parses to 12
     * and skips straight ahead; a null or non-numeric rd_id such as "abc" counts as 0 and requests
     * a code.
     */
    override fun continueNextQuestion(submitModel: PostAnswerModel?, isFocusEditText: Boolean) {
        saveToDatabase(submitModel)
        if (submitModel?.questions != null) {
            submitModel.questions.content = submitModel.questions.content
        }
        if (!isDoingTaskOffline()) {
            postAnswerQuestion(submitModel)
        } else if (needToCallApiInOffline()) {
            // Offline: verify the entered code, or request one unless a record id already exists
            if (submitModel?.questions?.verify_via_sms == "1") {
                verifyCodeForOffline(submitModel)
            } else if ((submitModel?.rd_id?.toIntOrNull() ?: 0) > 0) {
                goNextQuestion(submitModel)
            } else {
                sendVerificationCodeForOffline(submitModel)
            }
        } else {
            goNextQuestion(submitModel)
        }
    }

    /**
     * Skipped when questionActivity is null; otherwise it passes this question's index,
     * isEndSurvey and nextquestion to the base navigation.
     */
    private fun goNextQuestion(submitModel: PostAnswerModel?) {
        if (questionActivity != null) {
            goNextQuestion(submitModel, mQuestionModel.index, null, isEndSurvey, mQuestionModel.nextquestion)
        }
    }

    /**
     * Stores the send response for the later verify call, advances the pager to the code step and
     * starts its countdown from the response.
     */
    override fun showVerifySMS(verifySMSModel: VerifySMSModel?) {
        this.verifySMSModel = verifySMSModel
        rewardView?.goNextStep()
        rewardView?.startCountDown(verifySMSModel)
    }

    /**
     * The returned taskId is stored only if the submit model has no real_task_id yet; the question
     * advances either way.
     */
    override fun onVerifyOfflineSuccess(verifySMSOfflineResponse: VerifySMSOfflineResponse?, submitModel: PostAnswerModel?) {
        questionActivity.setUploadOfflineImmediately(true)
        if (verifySMSOfflineResponse?.taskId != null && (submitModel?.real_task_id.isNullOrBlank())) {
            addRealTaskIdForThisOfflineTask(verifySMSOfflineResponse.taskId)
        }
        goNextQuestion(submitModel)
    }

    /**
     * A null or empty answer switches the view to manual receipt. A whitespace-only answer sets
     * manual receipt off but sets no phone.
     */
    private fun showAnsweredData(answeredData: String?) {
        rewardView?.setReceiveManually(answeredData == null || answeredData.isEmpty())
        if (answeredData != null && answeredData.isNotBlank()) {
            try {
                // A stored value such as 5551234 is not a JSON object, so Gson throws and the
                // catch below uses the raw text.
                val rewardRedoData = Gson().fromJson(answeredData, RewardRedoData::class.java)
                if (rewardRedoData != null) {
                    rewardView?.setPhoneNumber(rewardRedoData.phoneNumber)
                }
            } catch (e: Exception) {
                // Older answers store the plain phone number instead of JSON
                rewardView?.setPhoneNumber(answeredData)
                e.printStackTrace()
            }
        }
    }

    private fun checkToShowChangeOnlineDialog() {
        if (!AppHelper.hasInternetConnection()) {
            showChangeToOnlineDialog()
        }
    }

    /**
     * The first action clears the flag and shows a message if the device is still offline. The
     * second sets the flag and moves the pager one step forward.
     */
    private fun showChangeToOnlineDialog() {
        val changeToOnlineDialog = ChangeToOnlineDialog({
            proceedWithoutReward = false
            checkToRequestInternetConnection()
        }, {
            proceedWithoutReward = true
            rewardView?.goNextStep()
        })
        changeToOnlineDialog.show(childFragmentManager, "ChangeToOnlineDialog")
    }

    private fun checkToRequestInternetConnection() {
        if (!AppHelper.hasInternetConnection()) {
            showDialogMessage(resources.getString(R.string.txt_msg_q_reward_internet_connection))
        }
    }

    /**
     * The `!= true` check treats a null view as not manual, so with no view only
     * proceedWithoutReward decides.
     */
    private fun needToCallApiInOffline(): Boolean {
        return !proceedWithoutReward && rewardView?.isSelectManuallyInCurrentScreen() != true
    }

    /**
     * Kept in shared preferences under "real_task_id", which onVerifyOfflineSuccess fills only for
     * tasks that lack one.
     */
    private fun addRealTaskIdForThisOfflineTask(realTaskId: String) {
        AppHelper.sp.edit().putString("real_task_id", realTaskId).apply()
    }

    companion object {
        val REWARD_PHONE_NUMBER = "reward_phone_number"

        /**
         * An empty number is stored as "" rather than removed, so readers see the same value as
         * when nothing was ever saved.
         */
        fun saveRewardPhoneNumberForNextQuestion(phoneNumber: String) {
            if ((phoneNumber.isNotEmpty())) {
                saveRewardPhoneNumber(phoneNumber)
            } else {
                clearRewardPhoneNumber()
            }
        }

        fun saveRewardPhoneNumber(phoneNumber: String) {
            AppHelper.sp.edit().putString(REWARD_PHONE_NUMBER, phoneNumber).apply()
        }

        fun clearRewardPhoneNumber() {
            AppHelper.sp.edit().putString(REWARD_PHONE_NUMBER, "").apply()
        }

        fun getRewardPhoneNumber(): String? {
            // Returns "" when no number has been stored or after clearRewardPhoneNumber.
            return AppHelper.sp.getString(REWARD_PHONE_NUMBER, "")
        }
    }
}
