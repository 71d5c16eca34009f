/*
 * Shows an HTML string full screen in a WebView, with a progress dialog while the page loads.
 * onCreate picks the theme, onCreateDialog drops the title and onStart stretches the window to the
 * parent. onViewCreated then sets up the WebView and loads the markup, and its client calls
 * showProgressDialog on page start and hideProgressDialog on page finish. Those two methods share
 * isShowProgress and progressDialog.
 */
package com.torraro.retail.dialog

import android.app.Dialog
import android.graphics.Bitmap
import android.net.http.SslError
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.DialogFragment
import com.torraro.retail.R
import timber.log.Timber

class TaskDescriptionDialog(
    private val html: String ?= null,
) : DialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.browser_activity, container, false)
    }

    private var isShowProgress = false
    private var progressDialog: ProgressDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // full screen
        if (Build.VERSION.SDK_INT < 23) {
            // Below API 23 a platform no-title theme is used; from 23 up, the app's
            // fullscreen_dialog style.
            setStyle(STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar)
        } else {
            setStyle(STYLE_NORMAL, R.style.fullscreen_dialog)
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // requestFeature must run before the window receives its content, which is why it happens
        // here in onCreateDialog.
        dialog.window?.requestFeature(Window.FEATURE_NO_TITLE)
        dialog.setCanceledOnTouchOutside(true)
        return dialog
    }

    override fun onStart() {
        super.onStart()
        val window = dialog?.window
        // Done in onStart, when the dialog's window exists, so the window fills the screen in both
        // directions.
        window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        Timber.d("URL =>> $html")

        //init WebView
        val myWebView = requireView().findViewById<WebView>(R.id.webView)
        myWebView?.apply {
            // JavaScript is on, while zoom controls, overview mode and wide viewport are off, so
            // the page lays out at the WebView's own width.
            settings.javaScriptEnabled = true
            settings.builtInZoomControls = false
            settings.loadWithOverviewMode = false
            settings.useWideViewPort = false
            webViewClient = object : WebViewClient() {
                override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                    super.onPageStarted(view, url, favicon)
                    try {
                        // Showing goes through childFragmentManager; any exception is printed and
                        // the page keeps loading.
                        showProgressDialog()
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                    }
                }

                override fun onLoadResource(view: WebView?, url: String?) {
                    super.onLoadResource(view, url)

                }

                override fun onPageFinished(view: WebView?, url: String?) {
                    super.onPageFinished(view, url)
                    try {
                        hideProgressDialog()
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                    }
                }

                override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
                    super.onReceivedError(view, request, error)
                    Timber.d(" onReceivedError -> $error")
                }

                override fun onReceivedHttpError(
                    view: WebView?,
                    request: WebResourceRequest?,
                    response: WebResourceResponse?
                ) {
                    super.onReceivedHttpError(view, request, response)
                    Timber.d(" onReceivedHttpError -> $response")
                }

                override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
                    // super keeps the default WebViewClient handling of the SSL error; this
                    // override only adds a log line.
                    super.onReceivedSslError(view, handler, error)
                    Timber.d(" onReceivedSslError -> $error")
                }
            }
            // With null base and history URLs the string loads as a standalone document; a null
            // html loads an empty page.
            loadDataWithBaseURL(null, html ?: "", "text/html; charset=utf-8", "utf-8", null)
        }

        requireView().findViewById<Toolbar>(R.id.toolbarBrowser)?.setNavigationOnClickListener {
            dialog?.dismiss()
        }

        requireView().findViewById<TextView>(R.id.tv_close)?.setOnClickListener {
            dismiss()
        }

    }

    /**
     * Lets a caller, or the callback given to ProgressDialog, reset the flag that guards
     * showProgressDialog.
     */
    fun setShowProgress(showProgress: Boolean) {
        isShowProgress = showProgress
    }

    /**
     * Creates and shows a ProgressDialog only while isShowProgress is false and then sets it, so
     * further page starts add nothing. The callback passed in clears the flag, which lets a later
     * call show a new one.
     */
    fun showProgressDialog(isdismissActivity: Boolean? = false) {
        if (!isShowProgress) {
            isShowProgress = true
            progressDialog = ProgressDialog(isdismissActivity) {
                setShowProgress(false)
            }
            progressDialog?.show(childFragmentManager, "PROGRESS_DIALOG")
        }
    }

    /**
     * Does nothing until a progress dialog has been created; after that it dismisses the latest
     * one and clears the flag for the next page start.
     */
    fun hideProgressDialog() {
        if (progressDialog != null) {
            progressDialog!!.dismiss()
            isShowProgress = false
        }
    }

}
