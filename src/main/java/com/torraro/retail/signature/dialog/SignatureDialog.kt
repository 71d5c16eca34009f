/*
 * Lets the user draw a signature, saves it as an image file, uploads it and hands the resulting
 * URL back through the callback. events wires the Cancel, Erase and Save buttons. Save runs
 * submitSignature, which checks that the pad is not empty, shows the host activity's waiting
 * indicator, then exports and uploads the image. The upload goes to AWS S3 or through the HTTP
 * client, depending on AWSHelper, and each path hides the indicator on success and on failure.
 * Only when signatureModel and its id are both non-null does the model receive the URL and
 * isChange=true before the dialog dismisses.
 */
package com.torraro.retail.signature.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.torraro.retail.R
import com.torraro.retail.activities.BaseActivity
import com.torraro.retail.extension.setOnclickSingle
import com.torraro.retail.fragment.question.yesNoQuestion.YesNoQuestionHelper
import com.torraro.retail.retrofit.BaseObserver
import com.torraro.retail.retrofit.HttpRetrofitClientBase
import com.torraro.retail.signature.model.SignatureModel
import com.torraro.retail.utils.AWSHelper
import com.torraro.retail.utils.BitmapUtil
import com.torraro.retail.view.setOnSingleClickListener
import com.torraro.retail.models.UploadPhotoResponse
import com.github.gcacace.signaturepad.views.SignaturePad
import com.google.gson.Gson
import kotlinx.android.synthetic.main.fragment_signature.view.*
import org.json.JSONObject

class SignatureDialog(
    private val timelineId: String? = null,
    val signatureModel: SignatureModel? = null,
    val callback: ((SignatureModel) -> Unit)? = null
) : DialogFragment() {

    companion object {}

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_signature, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Back presses and outside touches cannot close the dialog. It closes only through Cancel,
        // or after a successful save for a model that has an id.
        isCancelable = false
        setStyle(STYLE_NORMAL, R.style.DialogTheme)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        events()
    }

    fun events() {
        requireView().tv_cancel.setOnclickSingle {
            dialog?.dismiss()
        }

        requireView().tv_earse.setOnclickSingle {
            requireView().signature_pad?.clear()
        }

        requireView().tv_save.setOnSingleClickListener {
            submitSignature()
        }
    }

    fun submitSignature() {
        if (!isSigned()) {
            // Returns before the waiting indicator is shown, so an empty pad leaves nothing to
            // hide.
            activity?.let { YesNoQuestionHelper.showDialogMessage(resources.getString(R.string.msg_you_didnt_sign_yet), it) }
            return
        }

        showProgressDialog()

        // If signatureModel or its id is null, the upload still runs and the indicator is hidden,
        // but the callback is not called and the dialog stays open.
        exportSignatureThenUpload { path ->
            signatureModel?.let { model ->
                if (model.id != null) {
                    model.signatureURL = path
                    model.isChange = true
                    callback?.invoke(model)
                    dismiss()
                }
            }
        }
    }

    private fun isSigned(): Boolean {
        return !requireView().signature_pad.isEmpty
    }

    private fun exportSignatureThenUpload(function: ((String) -> Unit)?) {
        try {
            val bitmap = requireView().signature_pad?.signatureBitmap
            if (bitmap != null && activity != null) {
                val signaturePath = BitmapUtil.saveBitmapToFile(bitmap, requireActivity())

                if(AWSHelper.isUseAWSS3())
                    uploadSignatureViaAWSS3(signaturePath, function)
                else
                    uploadSignature(signaturePath, function)

            }
        } catch (ex: Exception) {
            // Any exception thrown while exporting the bitmap or starting the upload also hides
            // the indicator shown in submitSignature.
            ex.printStackTrace()
            hideProgressDialog()
        }
    }

    fun uploadSignature(signaturePath: String, function: ((String) -> Unit)?) {

        val responseObserve: BaseObserver<String> = object :
            BaseObserver<String>(true) {
            override fun onSuccess(jsonObject: JSONObject, data: String) {
                hideProgressDialog()
                val result = Gson().fromJson(data, UploadPhotoResponse::class.java)
                // Only result "1" yields the URL. Any other value calls nothing.
                if (result.result == "1") {
                    // A successful response with a null url passes an empty string rather than
                    // skipping the callback.
                    function?.invoke(result.url ?: "")
                }
            }

            override fun onFailure(e: Throwable, errorMsg: String) {
                hideProgressDialog()
            }
        }

        HttpRetrofitClientBase.getInstance().executeUploadImage(signaturePath, responseObserve)
    }

    fun uploadSignatureViaAWSS3(signaturePath: String, function: ((String) -> Unit)?){
        activity?.let { act ->
            AWSHelper.uploadFiles(act,
                arrayListOf(signaturePath),
                {
                    // Only one path is uploaded, so only the first URL is used. An empty result
                    // list invokes nothing.
                    val url = it.firstOrNull()
                    // The indicator is hidden on the UI thread, while function is invoked directly
                    // on whatever thread runs this callback.
                    activity?.runOnUiThread {
                        hideProgressDialog()
                    }

                    if(url != null){
                        function?.invoke(url)
                    }
                },
                {
                    activity?.runOnUiThread {
                        hideProgressDialog()
                    }
                }
            )
        }
    }

    fun showProgressDialog() {
        // If the host is not a BaseActivity, the cast yields null and no indicator is shown or
        // hidden.
        val activity = activity as? BaseActivity
        activity?.showWaiting()
    }

    fun hideProgressDialog() {
        val activity = activity as? BaseActivity
        activity?.hideWaiting()
    }

}
