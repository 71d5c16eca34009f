/*
 * Shows the details of one answer item passed serialized in the intent: a title, an image pager,
 * the name, the code, the price, a description, keywords and other entries. onCreate reads the
 * intent first, because the title, pager and data setup all read the fields it sets. Price and
 * description are shown or hidden depending on the values passed in, and the home button closes
 * the screen.
 */
package com.torraro.retail.activities

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.torraro.retail.R
import com.torraro.retail.adapters.RVAdapterYesNoQuestion
import com.torraro.retail.adapters.SquareImageViewPagerAdapter
import com.torraro.retail.adapters.yesnoflexible.FlexibleYesNoAdapter
import com.torraro.retail.fragment.question.yesNoQuestion.YesNoQuestionHelper
import com.torraro.retail.models.AnswerModel
import com.torraro.retail.utils.AppUtils
import com.torraro.retail.utils.NumberFormatHelper
import kotlinx.android.synthetic.main.activity_product_detail.*

class ProductDetailActivity : AppCompatActivity() {
    // Gets at most one entry here, the answer's imageContent.
    private var images = arrayListOf<String?>()
    private var englishname: String? = null
    private var orderPricingSeparately: String? = null
    private var corporateType: String? = null
    private var answerModel: AnswerModel? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_product_detail)

        setBlackStatusBarForBelowAPI23()
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        getDataFromIntent()
        initTitle()
        initViewPager()
        initData()
    }

    private fun initViewPager() {
        // If the answer or its image is missing, the list stays empty and the whole pager area is
        // hidden.
        answerModel?.let { image -> image.imageContent?.let { images.add(it) } }
        if (images.isEmpty()) {
            rl_view_pager.visibility = View.GONE
        } else {
            rl_view_pager.visibility = View.VISIBLE
            vp_images.adapter = SquareImageViewPagerAdapter(this, images)
            // A single image gets no page indicator.
            if (images.size == 1)
                cp_indicator.visibility = View.GONE
            else {
                cp_indicator.setViewPager(vp_images)
                cp_indicator.visibility = View.VISIBLE
            }
        }
    }

    private fun initData() {
        tv_product_name.text = answerModel?.content
        tv_product_code.text = answerModel?.code
        // The gross price string is parsed, formatted, passed through the schedule-pricing helper,
        // converted to the current number format, and then followed by two spaces and the unit; a
        // missing unit adds an empty string.
        val price = AppUtils.convertStringToDouble(answerModel?.price_gross)
        val formattedPrice = FlexibleYesNoAdapter.decimalFormat(price)
        tv_price.text = NumberFormatHelper.convertUSFormatToCurrent(
            YesNoQuestionHelper.getSchedulePrice(
                null,
                answerModel?.scheduleGroupPricing,
                answerModel?.schedulePricing,
                formattedPrice,
                null,
                false
            )
        ) + "  " + (answerModel?.price_unit ?: "")
        // The price text is always filled in but is only visible when enablePrice allows it.
        tv_price?.visibility = if(enablePrice()) View.VISIBLE else View.GONE
        tv_description_detail.text = answerModel?.description
        YesNoQuestionHelper.checkToEnableKeywords(
            answerModel?.keywords,
            tv_keywords,
            corporateType,
            answerModel
        )
        YesNoQuestionHelper.checkToEnableOthers(
            answerModel?.otherList,
            tv_others,
            corporateType,
            answerModel
        )
        // The description title and text are hidden when the description is null or blank.
        enableDescription(answerModel?.description?.isNotBlank() == true)

    }

    private fun getDataFromIntent() {
        val bundle = intent.extras
        // Missing extras leave answerModel null, so the views get null text; an extra of another
        // type makes the cast throw.
        answerModel =
            intent?.extras?.getSerializable(RVAdapterYesNoQuestion.ANSWER_MODEL) as AnswerModel?
        englishname = intent?.extras?.getString("englishname")
        orderPricingSeparately = intent?.extras?.getString("order_pricing_separately")
        corporateType = intent?.extras?.getString("corporate_type")
    }

    private fun initTitle() {
        when {
            // Without an English name the toolbar shows no title at all.
            englishname != null -> supportActionBar?.title = englishname
            else -> supportActionBar?.setDisplayShowTitleEnabled(false)

        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The up arrow closes this screen instead of navigating to a parent.
            android.R.id.home -> {
                finish()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    fun setBlackStatusBarForBelowAPI23() {
        // VERSION_CODES.M is API 23; newer versions keep the theme's status bar colour.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            window?.statusBarColor = Color.BLACK
        }
    }

    fun enableDescription(enable: Boolean) {
        tv_description_title?.visibility = if (enable) View.VISIBLE else View.GONE
        tv_description_detail?.visibility = if (enable) View.VISIBLE else View.GONE
    }

    fun enablePrice(): Boolean {
        // "2" gives true; "0", "abc", null and blank all give false.
        return if (!orderPricingSeparately.isNullOrBlank()) {
            val value = orderPricingSeparately?.toIntOrNull()
            value != null && value >= 1
        } else false
    }

}
