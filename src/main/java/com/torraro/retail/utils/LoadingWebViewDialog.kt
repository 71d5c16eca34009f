/*
 * Shows a full-screen dialog that loads a survey URL in a WebView, with a spinner dialog over the
 * loading. Once a page whose URL contains returnview finishes, it posts that URL to the server and
 * closes on the reply. newInstance packs the URL, title and survey id into arguments, and
 * onViewCreated reads them back before wiring up the WebView client. A custom show commits the
 * fragment itself with state loss allowed. Closing through the toolbar or back key goes through a
 * confirmation sheet unless the postback has already succeeded, and network-loss events received
 * through EventBus hide the spinner.
 */
package com.torraro.retail.utils

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.torraro.retail.R
import com.torraro.retail.adapters.RVAdapterTaskList
import com.torraro.retail.event.NetworkStateChangeEvent
import com.torraro.retail.fragment.question.custom.BottomSheetSaveTask
import com.torraro.retail.helpers.MessageEvent
import com.torraro.retail.models.TaskModel
import com.torraro.retail.pup.dialog.PupProgressDialogFragment
import com.torraro.retail.retrofit.BaseObserver
import com.torraro.retail.retrofit.HttpRetrofitClientBase
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject
import java.util.Locale

@SuppressLint("ValidFragment")
class LoadingWebViewDialog : DialogFragment() {
    /**
     * Values read at construction are replaced in onViewCreated, after newInstance has set the
     * arguments; the private setter keeps changes inside this class.
     */
    var link: String= java.lang.String.valueOf(arguments?.getString("url"))
        private set
    private var title: String= java.lang.String.valueOf(arguments?.getString("title"))
    private var progressDialogFragment: PupProgressDialogFragment? = null
    /**
     * Stays empty when the argument is missing, and handleApi then leaves surveyid out of the
     * request body.
     */
    private var survey_id = ""
    fun setSuccess(success: Boolean) {
        isSuccess = success
    }

    /**
     * Becomes true only after a successful postback, and showConfirmExistDialog then closes at
     * once instead of asking.
     */
    private var isSuccess = false
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Registered here and unregistered in onDestroy, so onNetworkStateChange receives events
        // between those two points.
        EventBus.getDefault().register(this)
        // Runs before the dialog's content is set, which requestFeature requires.
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        dialog?.setCanceledOnTouchOutside(true)
        return inflater.inflate(R.layout.dialog_loading_webiew, container, false)
    }
    override fun show(manager: FragmentManager, tag: String?) {
        // Any dialog already shown under the same tag is dismissed first, so repeated calls leave
        // one copy on screen.
        val existedFrag = manager.findFragmentByTag(tag)
        if (existedFrag != null && existedFrag is DialogFragment) {
            Log.d("PupProgressDialogFragment", "dismiss")
            existedFrag.dismiss()
        }
        // Set DialogFragment's internal state flags since the transaction is committed manually below
        try {
            val dismissed = DialogFragment::class.java.getDeclaredField("mDismissed")
            val shown = DialogFragment::class.java.getDeclaredField("mShownByMe")
            dismissed.isAccessible = true
            shown.isAccessible = true
            dismissed.setBoolean(this, false)
            shown.setBoolean(this, true)
        } catch (e: Throwable) {
            (e as java.lang.Throwable).printStackTrace()
        }
        try {
            val ft = manager.beginTransaction()
            ft.add(this, tag)
            ft.addToBackStack(null)
            // State loss is allowed so that showing after onSaveInstanceState does not throw; the
            // returned id belongs to the back-stack entry added just above.
            val backStackId = ft.commitAllowingStateLoss()
            try {
                // Recorded so that dismiss pops this back-stack entry.
                val backStack = DialogFragment::class.java.getDeclaredField("mBackStackId")
                backStack.isAccessible = true
                backStack.setInt(this, backStackId)
            } catch (e: Throwable) {
                (e as java.lang.Throwable).printStackTrace()
            }
        } catch (ex: IllegalStateException) {
            // An IllegalStateException from the transaction is only logged, and the dialog is then
            // not shown.
            Log.d("SyncDialogFragment", "IllegalStateException Exception $ex")
        }
    }

    companion object {
        /**
         * The survey id may be null in the model; onViewCreated maps a missing value to an empty
         * string.
         */
        fun newInstance(model: TaskModel): LoadingWebViewDialog {
            val frag = LoadingWebViewDialog()
            val bundle = Bundle()
            bundle.putString("url", model.cint_survey_url)
            bundle.putString("title", RVAdapterTaskList.getSurveyTitle(model.title, model.surveyEnglishName))
            bundle.putString("survey_id", model.surveyid)
            frag.arguments = bundle
            return frag
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Called in onCreate so the style and slide animation apply when the dialog is created.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.SlideDialogAnimation)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        title= java.lang.String.valueOf(arguments?.getString("title"))
        link= java.lang.String.valueOf(arguments?.getString("url"))
        setTitle()
        // The spinner stays up until a page finishes, a load error is reported or the network
        // drops.
        showProgressDialog(true)
        survey_id= arguments?.getString("survey_id") ?: ""
        Log.e("Sang","onViewCreated survey_id: $survey_id")
        if (view.findViewById<WebView?>(R.id.webView) != null) {
            val client = object : WebViewClient() {
                // Guards handleApi so the postback is sent at most once per client, even if a
                // returnview page finishes again through a reload or redirect.
                private var returnView = false

                // Every navigation is loaded in this same WebView rather than handed to another
                // app.
                override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                    view.loadUrl(url)
                    return true
                }

                override fun onPageFinished(view: WebView?, url: String) {
                    super.onPageFinished(view, url)
                    Log.e("Sang", "onPageFinished url: $url")
                    if(url.isNotEmpty()){
                        // Any finished page hides the spinner, including one reached by a
                        // redirect from the starting link.
                        if (activity != null) {
                            activity!!.runOnUiThread { showProgressDialog(false) }
                        }
                        // Matched case-insensitively, so a path such as /ReturnView?status=1
                        // lowercases to contain returnview and triggers the postback.
                        if(url.lowercase(Locale.US).contains("returnview")){
                            if(!returnView){
                                handleApi(url)
                                returnView=true
                            }
                        }
                    }
                }

                override fun onReceivedError(
                    view: WebView?,
                    request: WebResourceRequest?,
                    error: WebResourceError?
                ) {
                    super.onReceivedError(view, request, error)
                    // A load error hides the spinner, and the page is not retried.
                    if (activity != null) {
                        activity!!.runOnUiThread { showProgressDialog(false) }
                    }
                }
            }
            val webView = view.findViewById<WebView>(R.id.webView)
            // JavaScript is enabled for the survey pages, and the WebChromeClient is the default
            // one.
            webView.settings.javaScriptEnabled = true
            webView.webChromeClient = WebChromeClient()
            webView.webViewClient = client
            webView.loadUrl(link)
        }
        val toolbar = view.findViewById<Toolbar>(R.id.toolbarBrowser)
        // The toolbar's navigation button goes through the same confirmation path as the hardware
        // back key.
        toolbar?.setNavigationOnClickListener { showConfirmExistDialog() }
    }

    /**
     * Showing creates and stores a new spinner under the tag PROGRESS_DIALOG; hiding dismisses
     * only the one stored last, and does nothing if none was ever shown.
     */
    private fun showProgressDialog(isShow: Boolean) {
        if (isShow) {
            val fragmentManager: FragmentManager? = activity?.supportFragmentManager
            progressDialogFragment = PupProgressDialogFragment.newInstance()
            if (progressDialogFragment != null && progressDialogFragment!!.isAdded) {
                return
            }
            if (progressDialogFragment != null) {
                progressDialogFragment!!.show(fragmentManager!!, "PROGRESS_DIALOG")
            }
        } else {
            progressDialogFragment?.dismiss()
        }
    }

    /**
     * Sends the finished URL as cCint, plus surveyid when known, to Retail/PostBackCint, with the
     * spinner shown during the request.
     */
    private fun handleApi(url: String) {
        showProgressDialog(true)
        val body = hashMapOf<String, String>()
        body["cCint"] = url
        if(survey_id.isNotEmpty()){
            body["surveyid"]=survey_id
        }
        HttpRetrofitClientBase.getInstance().executePost("Retail/PostBackCint", body,object : BaseObserver<String>(true) {
            override fun onSuccess(response: JSONObject, responseStr: String) {
                if (activity != null) {
                    activity!!.runOnUiThread {
                        // Success is marked before the message appears, so closing afterwards
                        // skips the confirmation sheet.
                        setSuccess(true)
                        showProgressDialog(false)
                        // Without a msg field the spinner is hidden but the dialog stays open for
                        // the user to close.
                        if (response.has("msg")) {
                            val dialog = DialogUtils.showAlertDialog(activity, response.getString("msg")) { dialog, i ->
                                dialog.dismiss()
                                // Confirming the alert closes this web dialog and posts a
                                // RELOAD_TASK_LIST_TAB_FRAGMENT event to EventBus subscribers.
                                this@LoadingWebViewDialog.dismiss()
                                val event = MessageEvent()
                                event.messageEventEnum = MessageEvent.MessageEventEnum.RELOAD_TASK_LIST_TAB_FRAGMENT
                                EventBus.getDefault().post(event)
                            }
                            dialog?.show()
                        }
                    }
                }
            }

            override fun onFailure(e: Throwable, errorMsg: String) {
                if (activity != null) {
                    // On failure only the spinner is hidden; because returnView is already set,
                    // finishing the return page again does not resend.
                    activity!!.runOnUiThread { showProgressDialog(false) }
                }
            }
        })
    }
    private fun showConfirmExistDialog() {
        // After a successful postback the dialog closes directly.
        if (isSuccess) {
            dialog?.dismiss()
            return
        }
        val bundle = Bundle()
        bundle.putInt("CHOICE_LIST", R.array.lable_bottom_sheet_single_choice)
        // The sheet lists the choices from lable_bottom_sheet_single_choice.
        val exitTaskForm = BottomSheetSaveTask.newInstance(bundle)
        if (!exitTaskForm.isAdded) {
            val fragmentManager: FragmentManager? = activity?.supportFragmentManager
            if (fragmentManager != null) {
                exitTaskForm.show(fragmentManager, "BottomSheetSaveTask")
            }
            // Only onStopTask acts, dismissing both the sheet and this dialog; onCanCel and
            // onSavedTask leave both open.
            exitTaskForm.setOnApplyListener(object : BottomSheetSaveTask.OnForceCloseSurveyListener {
                override fun onCanCel() {

                }

                override fun onStopTask() {
                    exitTaskForm.dismiss()
                    dialog?.dismiss()
                }

                override fun onSavedTask() {

                }
            })
        }
    }
    override fun onResume() {
        super.onResume()
        // Set in onResume so the back key is routed to the confirmation path; returning true stops
        // the dialog's default cancel on back.
        dialog?.setOnKeyListener { dialog, keyCode, _ ->
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                showConfirmExistDialog()
                return@setOnKeyListener true
            }
            false
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Balances the register call in onCreateView.
        EventBus.getDefault().unregister(this)
    }

    private fun setTitle() {
        // An empty title leaves the toolbar title unchanged; requireView means this must run after
        // the view exists, as it does from onViewCreated.
        if (title.isNotEmpty()) {
            requireView().findViewById<Toolbar>(R.id.toolbarBrowser)?.setTitle(title)
            requireView().findViewById<Toolbar>(R.id.toolbarBrowser).setTitleTextColor(Color.BLACK)
        }
    }

    /**
     * Delivered on the main thread; a lost connection hides the spinner, while the page load keeps
     * running.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNetworkStateChange(messageEvent: NetworkStateChangeEvent) {
        if(!messageEvent.isConnected) {
            showProgressDialog(false)
        }
    }
}
