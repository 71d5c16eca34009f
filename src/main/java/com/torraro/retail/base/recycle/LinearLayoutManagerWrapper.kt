/*
 * Linear layout manager that turns off predictive item animations; everything else is inherited.
 */
package com.torraro.retail.base.recycle

import android.content.Context

import androidx.recyclerview.widget.LinearLayoutManager

class LinearLayoutManagerWrapper(context: Context) : LinearLayoutManager(context) {
    override fun supportsPredictiveItemAnimations(): Boolean {
        return false
    }
}
