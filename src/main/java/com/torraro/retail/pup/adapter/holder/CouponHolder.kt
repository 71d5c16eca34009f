/*
 * Caches the coupon code text and delete icon of one list row, each looked up once when the holder
 * is built so binding code can reuse them.
 */
package com.torraro.retail.pup.adapter.holder

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.torraro.retail.R

class CouponHolder(itemView: View): RecyclerView.ViewHolder(itemView) {

    var tv_coupon_code                    = itemView.findViewById<TextView>(R.id.tv_coupon_code)
        private set
    var iv_delete_coupon                  = itemView.findViewById<ImageView>(R.id.iv_delete_coupon)
        private set

}
