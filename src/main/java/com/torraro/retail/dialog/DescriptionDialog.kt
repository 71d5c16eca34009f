/*
 * Shows a block of HTML in a full-screen dialog through a WebView, with an optional toolbar title
 * and a navigation button that closes it. The HTML and title come in through the constructor and
 * are loaded once the view exists. The WebView client opens a child progress dialog when a page
 * starts and dismisses it when the page finishes. The isShowProgress flag is shared by
 * showProgressDialog, hideProgressDialog and the progress dialog's own callback, and it stops a
 * second progress dialog from opening while it is set.
 */
package com.torraro.retail.dialog

import android.graphics.Bitmap
import android.net.http.SslError
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.DialogFragment

import com.torraro.retail.R

import timber.log.Timber

/**
 * The html and title live only in constructor fields, not in fragment arguments, so they exist
 * only on the instance the caller built.
 */
class DescriptionDialog(
    private var html: String = "",
    private val title: String? = null
) : DialogFragment() {

    private var progressDialog: ProgressDialog? = null
    /**
     * Set just before a progress dialog is shown and cleared by hideProgressDialog or by the
     * lambda handed to ProgressDialog, so repeated page starts do not stack dialogs.
     */
    var isShowProgress = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_description, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A dialog the system recreates has lost its text, so it closes.
        if (savedInstanceState != null) dismiss()

        // API levels below 23 get a platform black no-title theme; newer ones use the app's own
        // dialog style.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) setStyle(
            STYLE_NORMAL,
            android.R.style.Theme_Black_NoTitleBar
        )
        else setStyle(STYLE_NORMAL, R.style.AppCompatAlertDialogStyle)
        //Remove title bar
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
        //Full Screen
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        //Touch outside dismiss
        dialog?.setCanceledOnTouchOutside(true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Logs the whole HTML content, not a URL, despite the label.
        Timber.d("URL =>> $html")

        val webView = requireView().findViewById<WebView?>(R.id.webView)
        webView?.let {
            // JavaScript is enabled so scripts inside the supplied HTML run, and built-in zoom
            // allows pinch zooming.
            it.settings.javaScriptEnabled = true
            it.settings.builtInZoomControls = true
            it.settings.loadWithOverviewMode = true
            it.settings.useWideViewPort = false
            it.settings.javaScriptEnabled = true


            it.webViewClient = object : WebViewClient() {
                override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                    super.onPageStarted(view, url, favicon)
                    try {
                        // show commits a fragment transaction, which can throw once the host state
                        // is saved; the exception is printed so the page load carries on.
                        showProgressDialog()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                override fun onLoadResource(view: WebView?, url: String?) {
                    super.onLoadResource(view, url)
                }

                override fun onPageFinished(view: WebView?, url: String?) {
                    super.onPageFinished(view, url)
                    try {
                        // Dismissing can fail for the same reason as showing, so it is guarded the
                        // same way.
                        hideProgressDialog()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                override fun onReceivedError(
                    view: WebView?,
                    request: WebResourceRequest?,
                    e: WebResourceError?
                ) {
                    // Load and HTTP errors are only logged; the page and the progress dialog are
                    // left as they are.
                    super.onReceivedError(view, request, e)
                    Timber.d(" onReceivedError -> $e")
                }

                override fun onReceivedHttpError(
                    view: WebView?,
                    request: WebResourceRequest?,
                    response: WebResourceResponse?
                ) {
                    super.onReceivedHttpError(view, request, response)
                    Timber.d(" onReceivedHttpError -> $response")
                }

                override fun onReceivedSslError(
                    view: WebView?,
                    handler: SslErrorHandler?,
                    e: SslError?
                ) {
                    // The base implementation cancels the load, so content behind a certificate
                    // error is not shown; the error is only logged here.
                    super.onReceivedSslError(view, handler, e)
                    Timber.d(" onReceivedSslError -> $e")
                }


            }
            // With a null base URL, relative links and resources in the HTML have no origin to
            // resolve against; the text is read as UTF-8 HTML.
            it.loadDataWithBaseURL(
                null,
                html,
                "text/html; charset=utf-8",
                "utf-8",
                null
            )

        }

        requireView().findViewById<Toolbar?>(R.id.toolbarBrowser)?.let {
            it.setNavigationOnClickListener { dialog?.dismiss() }
        }


        // A title is set only when one was given; otherwise the toolbar keeps the title from the
        // layout.
        if (title != null) {
            requireView().findViewById<Toolbar>(R.id.toolbarBrowser).title = title
        }

    }


    /**
     * Opens a ProgressDialog as a child fragment unless the flag says one is already showing; b is
     * passed straight to its constructor.
     */
    fun showProgressDialog(b: Boolean? = false) {
        if (!isShowProgress) {
            isShowProgress = true
            progressDialog = ProgressDialog(b, {
                isShowProgress = false
            })
            progressDialog?.show(childFragmentManager, "PROGRESS_DIALOG")
        }
    }

    /**
     * Does nothing if no progress dialog was ever created; the reference is kept after dismissal,
     * so later calls dismiss the same instance again.
     */
    fun hideProgressDialog() {
        if (progressDialog != null) {
            progressDialog?.dismiss()
            isShowProgress = false
        }
    }
}
