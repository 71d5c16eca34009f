/*
 * Context callback that builds the fragment's blue account item from the response's point fields
 * and the fragment's total amount, then refreshes the fragment's blue display.
 */
package com.torraro.retail.masan.questions.sellThroughQuestion

import android.content.Context

import com.torraro.retail.database.bean.BlueInfoResponse
import com.torraro.retail.helpers.AppHelper
import com.torraro.retail.models.BlueAccountItem

internal class BlueInfoSuccessAction(private val fragment: POMultiPriceConfirmFragment, private val blueItem: BlueInfoResponse) : Function1<Context, Unit> {
    override fun invoke(it: Context) {
        fragment.blueAccountItem = BlueAccountItem(blueItem.pointConversion, blueItem.memberPoint, blueItem.earnPoint, blueItem.maxRedeemPoint, fragment.totalAmount)
        // The show-point flag is true only when isShowPoint is exactly the string "1".
        AppHelper.setShowBluePoint(blueItem.isShowPoint== "1")
        fragment.notifyUpdateBlueAccount()
        fragment.checkToShowBlue()
    }
}
