/*
 * Shows a link or raw HTML full screen in a WebView, inside a dialog fragment. In onViewCreated
 * the toolbar title is set first, document links are then rewritten to a viewer URL, and the
 * WebView is set up and loaded. A chrome client shows or hides the progress bar, and a view client
 * reloads pages that finish empty. The close button in the toolbar dismisses the dialog.
 */
package com.torraro.retail.fragment.notification

import android.annotation.SuppressLint
import android.app.Dialog
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar

import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.DialogFragment

import com.torraro.retail.R

import timber.log.Timber

/**
 * Its arguments come through the constructor rather than a Bundle, and link is a var because
 * onViewCreated rewrites it.
 */
@SuppressLint("ValidFragment")
class BrowserDialog( var link: String? = null, private val title: String? = null, private val html : String? = null ): DialogFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_browser_dialog, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate( savedInstanceState )
        // The full-screen style must be set here, before onCreateDialog builds the dialog with it.
        setStyle(STYLE_NORMAL, R.style.AppFullScreenDialog)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // The title feature must be requested before any content is attached, which is why it is
        // done here rather than later.
        dialog.window?.requestFeature(Window.FEATURE_NO_TITLE)
        dialog.setCanceledOnTouchOutside(true)
        return dialog
    }

    override fun onStart() {
        super.onStart()
        // Sizing is done in onStart because the dialog window is only laid out by then.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Runs before the link is rewritten, so a title taken from the URL uses the original file
        // name.
        setTitle()

// document files are opened through the Google Docs viewer
        if( link != null ) {
            // This check is case-sensitive, unlike the adapter's; "a.pdf" gets wrapped, but
            // "a.PDF" is loaded as it is.
            if( link!!.endsWith(".pdf") || link!!.endsWith(".doc") || link!!.endsWith(".docx") || link!!.endsWith(".ppt") || link!!.endsWith(".pptx") || link!!.endsWith(".xls") || link!!.endsWith(".xlsx") ) {
                link = "https://docs.google.com/gview?embedded=true&url=$link"
            }
        }
        Timber.d( "URL =>> $link" )
        Timber.d( "URL HTML =>> $html" )
        val webView = requireView().findViewById<WebView>(R.id.webView)
        if( webView != null ) {
            webView.settings.javaScriptEnabled    = true
            webView.settings.builtInZoomControls  = true
            webView.webChromeClient               = object : WebChromeClient() {
                override fun onProgressChanged(view: WebView?, newProgress: Int) {
                    Timber.d( "URL PROGRESS => $newProgress" )
                    // Progress 100 hides the bar and any lower value shows it.
                    this@BrowserDialog.showProgress( newProgress != 100 )
                    super.onProgressChanged(view, newProgress)
                }
            }
            webView.webViewClient                 = object : WebViewClient() {
                // The count belongs to this client instance, so it covers the whole life of the
                // dialog, not each page.
                private var reloadCount = 0

                override fun onPageFinished( view: WebView?, url: String? ) {
                    super.onPageFinished( view, url )
                    if( view != null   ) {
                        // A finished page with zero content height is loaded again, at most three
                        // times, so a page that stays empty settles.
                        if( view.contentHeight == 0 && reloadCount++ < 3 ) {
                            loadData( webView )
                            Timber.d( "URL RELOAD =>" )
                        }
                    }
                    Timber.d( "URL FINISH => $url" )
                }
            }
            // Starts the first load; the later reloads in onPageFinished call the same method.
            loadData( webView )
        }
        val toolbar = requireView().findViewById<Toolbar>( R.id.toolbarBrowser )
        toolbar?.setNavigationOnClickListener {
            this@BrowserDialog.dialog?.dismiss()
        }
    }
    private fun setTitle() {
        // A non-empty title passed in takes priority over any name taken from the link.
        if( this.title != null && this.title.length > 0 ) {
            val toolbar = requireView().findViewById<Toolbar>( R.id.toolbarBrowser )
            toolbar?.title = title
            return
        }

        var titleName = link?.let { getFileNameFromUrl( it ) }
        // A path ending in "/" gives an empty name, so the whole link is shown instead.
        if( titleName == null || titleName!!.length == 0 ) {
            titleName = this.link
        }

        val toolbar = requireView().findViewById<Toolbar>( R.id.toolbarBrowser )
        toolbar?.title = titleName
    }
    private fun showProgress( isLoading: Boolean ) {
        // The page can still report progress after the dialog closed and its view is gone.
        val progressBar = view?.findViewById<ProgressBar>( R.id.progressBar )
        progressBar?.visibility =if ( isLoading ) View.VISIBLE else View.GONE
    }
    private fun loadData( view: WebView ) {
        // When both a link and HTML are set, both loads are issued and the HTML load comes last.
        link?.let { view.loadUrl( it ) }
        if( html != null ) view.loadData( html, "text/html", "UTF-8" )
    }

    companion object {
        fun getFileNameFromUrl(url: String): String? {
            try {
                val path = Uri.parse(url).path
                return path?.substring(path.lastIndexOf('/') + 1)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return null
        }
    }

}
