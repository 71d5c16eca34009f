/*
 * Once url and view are set, invoking this opens a one-image dialog in the view's context; a null
 * url does nothing.
 */
package com.torraro.retail.utils

import android.widget.ImageView

class ClickToShowImage : () -> Unit {
    override fun invoke() {
        url?.let {
            with(view!!.context) {
                TimelineUtils.showImageDialog(this, listOf(it), 0, null)
            }
        }
    }

    var view: ImageView? = null
    var url: String? = null
}
