package com.torraro.retail.helpers

import android.content.Context
import android.webkit.WebView
import com.yariksoffice.lingver.Lingver

/**
 * Creates a WebView once and then re-applies the app locale, since creating a WebView can reset it.
 * @param context The context
 */
class WebViewLocaleHelper(private val context: Context) {

    private var requireWorkaround = true

    /**
     * Applies the workaround once per instance
     */
    fun implementWorkaround() {
        if (requireWorkaround) {
            // The flag is cleared first, so later calls do nothing even if creating the WebView
            // throws.
            requireWorkaround = false
            // The WebView is created only for its locale-resetting side effect and is destroyed at
            // once.
            WebView(context).destroy()

            // Re-apply app language
            Lingver.getInstance().run {
                setLocale(context, getLocale())
            }
        }
    }
}
