/*
 * Hosts a three-page reward flow inside a survey question: choose a voucher category, enter a
 * phone number, then enter an SMS verification code. initViewPager must run first. It creates the
 * fragments, stores them in page order and attaches them to the pager only when the activity is a
 * SurveyQuestionActivity. Until then the fragment fields are null, so the query methods return
 * false or null and the setters do nothing. Navigation, manual-receive flags, the phone number and
 * the countdown are forwarded to the fragment that owns each one.
 */
package com.torraro.retail.view

import android.app.Activity
import androidx.fragment.app.Fragment
import com.torraro.retail.R
import com.torraro.retail.activities.SurveyQuestionActivity
import com.torraro.retail.adapters.reward.RewardViewPagerAdapter
import com.torraro.retail.fragment.question.reward.RewardCategoryFragment
import com.torraro.retail.fragment.question.reward.RewardInputPhoneNumberFragment
import com.torraro.retail.fragment.question.reward.RewardVerifyCodeFragment
import com.torraro.retail.models.QuestionModel
import com.torraro.retail.models.YesNo.QuestionSetting
import com.torraro.retail.models.reward.VoucherItem
import com.torraro.retail.models.verifysms.VerifySMSModel
import kotlinx.android.synthetic.main.question_reward.view.*

class RewardView(
    var activity: Activity?,
    var id_2: String?,
    title: String?,
    var questionImages: String?,
    var categoryImage: String?,
    var questionVideo: String?,
    var questionModel: QuestionModel?,
    var resendVerifyCode: (() -> Unit)?,
    var noInternetConnection: (() -> Unit)?
) : BaseQuestionView(
    activity,
    R.layout.question_reward,
    id_2,
    title,
    questionImages,
    categoryImage,
    questionVideo,
    questionModel
) {
    var fragments: ArrayList<Fragment> = ArrayList()
    var rewardCategoryFragment: RewardCategoryFragment? = null
    var rewardInputPhoneNumberFragment : RewardInputPhoneNumberFragment? = null
    var rewardVerifyCodeFragment: RewardVerifyCodeFragment? = null
    var selectedVoucherItem: VoucherItem? = null


    // When useNumberPhoneManually is true, the pager jumps without animation to the phone-number
    // page, and that fragment is put into manual-receive mode for offline use.
    fun initViewPager(useNumberPhoneManually: Boolean? = false) {
        val setting: QuestionSetting? = mQuestionModel.setting
        val categoryList = setting?.category ?: arrayListOf()
        val surveyId = mQuestionModel.surveyId
        val questionId = mQuestionModel.questionId
        val rewardAmount = setting?.rewardAmount
        val hostFragmentManger = if (activity is SurveyQuestionActivity) activity as SurveyQuestionActivity else null

        rewardCategoryFragment = RewardCategoryFragment(
            categoryList,
            surveyId,
            questionId,
            rewardAmount,
            {
                // Choosing a voucher records it before advancing, so selectedVoucherItem is set by
                // the time the phone page shows.
                selectedVoucherItem = it
                goNextStep()
            },
            {
                noInternetConnection?.invoke()
            }
        )
        rewardInputPhoneNumberFragment = RewardInputPhoneNumberFragment()


        rewardVerifyCodeFragment = RewardVerifyCodeFragment(resendVerifyCode)

        // Added in this order, so page 0 is category, 1 is phone number and 2 is verify code;
        // isSelectManuallyInCurrentScreen relies on these positions.
        rewardCategoryFragment?.let {
            fragments.add(it)
        }
        rewardInputPhoneNumberFragment?.let {
            fragments.add(it)
        }
        rewardVerifyCodeFragment?.let {
            fragments.add(it)
        }

        hostFragmentManger?.supportFragmentManager?.let { fragmentManager ->
            view.vp_reward.adapter = RewardViewPagerAdapter(fragmentManager, fragments)
            // Keeps every page retained instead of destroyed when off-screen, so each fragment
            // keeps its state while the user moves between pages.
            view.vp_reward.offscreenPageLimit = fragments.size

            if (useNumberPhoneManually == true) view.vp_reward?.setCurrentItem(1, false)

            rewardInputPhoneNumberFragment?.enableReceiveManuallyForOffline(useNumberPhoneManually == true)
        }
    }

    fun getCurrentPositionViewPager() = view.vp_reward.currentItem

    fun isSelectManuallyInCategory() = rewardCategoryFragment?.isSelectManually() ?: false

    fun isSelectManuallyInputPhoneNumber() = rewardInputPhoneNumberFragment?.isSelectManually() ?: false

    fun isSelectManuallyInVerifySMS() = rewardVerifyCodeFragment?.isSelectManually() ?: false

    // Any position other than 0 or 1 is treated as the verify-code page.
    fun isSelectManuallyInCurrentScreen() = when(getCurrentPositionViewPager()){
        0 -> isSelectManuallyInCategory()
        1 -> isSelectManuallyInputPhoneNumber()
        else -> isSelectManuallyInVerifySMS()
    }

    fun getPhoneNumber() = rewardInputPhoneNumberFragment?.getPhoneNumber()

    fun getVerifyCode() = rewardVerifyCodeFragment?.getVerifyCode()

    fun isValidVerifyCode() = rewardVerifyCodeFragment?.isValidation() ?: false

    fun goNextStep(){
        view.vp_reward?.run {
            // With no adapter the count is 0, so the pager does not move.
            if (currentItem < (adapter?.count ?: 0)) setCurrentItem(currentItem + 1)
        }
    }

    fun goBackStep(){
        view.vp_reward?.run {
            // Stops at the first page.
            if (currentItem > 0) setCurrentItem(currentItem - 1)
        }
    }

    fun setReceiveManually(isReceiveManually: Boolean){
        // Only the category and phone-number fragments get this flag; the verify fragment is left
        // unchanged.
        rewardCategoryFragment?.setReceiveManually(isReceiveManually)
        rewardInputPhoneNumberFragment?.setReceiveManually(isReceiveManually)
    }

    fun startCountDown(model: VerifySMSModel?) {
        if (rewardVerifyCodeFragment != null) {
            rewardVerifyCodeFragment?.startCountDown(model)
        }
    }

    fun setPhoneNumber(s: String?) {
        rewardInputPhoneNumberFragment?.setPhoneNumber(s)
    }
}
