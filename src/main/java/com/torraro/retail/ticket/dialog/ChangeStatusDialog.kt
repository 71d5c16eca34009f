/*
 * A dialog for changing a task's status: the user picks a status, writes a comment, attaches
 * photos and may sign before the result is posted to Retail/ChangeActionStatus. Photo picks arrive
 * as OnActivityResult events over EventBus. They are compressed on a single-thread executor,
 * unless they came from the custom camera, and then uploaded through AWS S3 or the HTTP client.
 * The returned URLs are appended to photos, which backs the PhotoAdapter list. On submit, a
 * non-empty signature pad is saved to a file and uploaded first, and its URL is passed to
 * changeStatus. A successful change posts RefreshTicketListEvent and closes the dialog.
 */
package com.torraro.retail.ticket.dialog

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatSpinner
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView

import com.torraro.retail.R
import com.torraro.retail.adapters.PhotoAdapter
import com.torraro.retail.base.BaseDialogFragment
import com.torraro.retail.easyphotoupload.core.ImageCompressTask
import com.torraro.retail.easyphotoupload.listeners.IImageCompressTaskListener
import com.torraro.retail.event.OnActivityResult
import com.torraro.retail.event.RefreshTicketListEvent
import com.torraro.retail.helpers.DataSingletonHelper
import com.torraro.retail.models.UploadPhotoResponse
import com.torraro.retail.models.login.MobileOtherSetting
import com.torraro.retail.models.parser.SaveFileRetailAllowMultiple
import com.torraro.retail.retrofit.BaseObserver
import com.torraro.retail.retrofit.HttpRetrofitClientBase
import com.torraro.retail.ticket.model.ActionStatus
import com.torraro.retail.utils.AWSHelper
import com.torraro.retail.utils.BitmapUtil
import com.torraro.retail.utils.ChoosePhotoDialog
import com.torraro.retail.utils.DialogHelper
import com.torraro.retail.utils.DialogUtils
import com.torraro.retail.utils.FolderUtil
import com.torraro.retail.utils.PermissionUtil
import com.torraro.retail.view.FreeTextQuestionView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.github.gcacace.signaturepad.views.SignaturePad
import com.google.android.material.snackbar.Snackbar
import com.google.gson.Gson

import java.io.FileNotFoundException
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

/**
 * The constructor arguments default to empty values, so the type can be built without arguments.
 * signatureURL starts as any existing signature, is loaded into the pad, and is replaced by the
 * freshly uploaded URL on a signed submit.
 */
class ChangeStatusDialog(val taskId:String = "",val status:List<ActionStatus> = emptyList(),
                         var signatureURL:String? = null) : BaseDialogFragment() {
    /**
     * This stays null until initRecyclerView runs, so addPhoto only notifies the adapter once the
     * list view exists.
     */
    private var photoAdapter: PhotoAdapter?=null
    var selectedStatus:String?=null
    /**
     * Holds uploaded photo URLs in the order they were added. changeStatus sends them as a JSON
     * array.
     */
    val photos = ArrayList<String>()
    /**
     * One thread means compression tasks run one at a time. resetUploadScale shuts the pool down
     * and sets it to null, and onActivityResult builds a new one when it finds it null.
     */
    private var mExecutorService: ExecutorService? = Executors.newFixedThreadPool(1)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View?
    {
        return inflater.inflate(R.layout.dialog_change_status, container, false)
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A dialog the system recreates has lost its ticket, statuses and signature, so it closes.
        if (savedInstanceState != null) dismiss()
        // Not cancelable, so only the cancel button or a successful submit closes the dialog the
        // user sees.
        this.isCancelable =false
        setStyle(DialogFragment.STYLE_NORMAL, R.style.AppCompatAlertDialogDefaultStyle);
        // Registration lasts from onCreate to onDestroy, so the dialog receives OnActivityResult
        // events for its whole lifetime.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        // Stops the compression thread so it does not outlive the dialog.
        mExecutorService?.shutdown()
    }
    /**
     * These setup calls need the inflated view, since each looks up children through requireView
     * or view.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        events()
         initRecyclerView()
         initSpinnerStatus()
         initSignature()
    }
    /**
     * The insert start is computed after addAll. For example, with 3 photos and 2 new URLs the
     * size becomes 5, so rows 3 and 4 are announced.
     */
    fun addPhoto(items: List<String>){
        photos.addAll(items)
        photoAdapter?.notifyItemRangeInserted(photos.size -items.size, items.size)
    }
    fun events(){
        requireView().findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            dismiss()
        }
        requireView().findViewById<TextView>(R.id.tv_submit).setOnClickListener {
            // While the spinner is on the placeholder row, selectedStatus is null, so the submit
            // is refused with a snackbar.
            if (selectedStatus==null){
                view?.let { it1 -> Snackbar.make(it1,resources.getString(R.string.alert_select_status),Snackbar.LENGTH_SHORT).show() }
                return@setOnClickListener
            }
            selectedStatus?.let {
                // A drawn signature must be uploaded before the status change can be sent, because
                // the request carries its URL.
                if(isSigned()) {
                    showProgressDialog()
                    // An empty URL is the failure signal from both upload paths. The progress
                    // dialog is then hidden and nothing is posted.
                    exportSignatureThenUpload { url ->
                        if (url.isEmpty()) {
                            activity?.runOnUiThread { hideProgressDialog() }
                            return@exportSignatureThenUpload
                        }
                        signatureURL = url
                        changeStatus(taskId,it,requireView().findViewById<EditText>(R.id.et_comment).text.toString(),photos,signatureURL)

                    }
                }else{
                    // Without a drawn signature, the current signatureURL is sent as it is, which
                    // may be the value the dialog was created with or null.
                    changeStatus(taskId,it,requireView().findViewById<EditText>(R.id.et_comment).text.toString(),photos,signatureURL)
                }
            }
        }
        requireView().findViewById<FrameLayout>(R.id.fl_add_photo).setOnClickListener {
            addPhotoClick()
        }
    }
    private fun initRecyclerView() {
        photoAdapter= PhotoAdapter(photos)
        requireView().findViewById<RecyclerView>(R.id.rc_photo_add_note).run {
            adapter = photoAdapter
        }

    }
    /**
     * If camera permission is not granted, nothing happens. The chosen photos come back later
     * through the onActivityResult event rather than a return value.
     */
    private fun addPhotoClick() {
        if (!PermissionUtil.checkCameraPermissionGranted(activity))
            return
        var choosePhotoDialog = ChoosePhotoDialog(activity, null)
        choosePhotoDialog.setShowAlbum(true)
        choosePhotoDialog.showDialog()
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onActivityResult(result: OnActivityResult?) {
        // A null event maps to request code 0, which matches neither handled code and is ignored.
        val requestCode: Int = result?.requestCode ?: 0
        val data: Intent? = result?.data
        // Only request codes 444 and 555 with an Intent are handled. The picked file paths are
        // read from the "selectedItems" string list extra.
        if ((requestCode == 444 || requestCode == 555) && data != null) {
            try {
                val selectedPhoto = data.getStringArrayListExtra("selectedItems")
                if (selectedPhoto.isNullOrEmpty()) return

                // For code 555, when the custom camera setting is on, the files are uploaded
                // directly and compression is skipped.
                if (requestCode == 555 && DataSingletonHelper.getInstance().mobileOtherSetting != null
                    && DataSingletonHelper.getInstance().mobileOtherSetting.isCustomCamera) {
                    uploadMultiImage(selectedPhoto, true)
                    return
                }

                // The compression task runs on the executor. Its listener hides the progress
                // dialog on errors and on an empty result, while a non-empty result goes on to
                // upload.
                val task = ImageCompressTask(
                    activity, selectedPhoto, null,
                    object : IImageCompressTaskListener {
                        override fun onComplete(compressed: List<String>) {
                            activity?.let {
                                // The originals passed in are removed once compression finishes,
                                // and only the compressed copies are uploaded.
                                FolderUtil.deletedAnnotatePhotosAfterCompressing(
                                    selectedPhoto,
                                    it
                                )
                            }
                            if (compressed.isNotEmpty()) {
                                uploadMultiImage(compressed, true)
                            } else {
                                activity?.runOnUiThread {
                                    hideProgressDialog()
                                    DialogUtils.showAlertDialogOneButton(
                                        activity,
                                        activity!!.getString(R.string.cannot_update_photo)
                                    )?.show()
                                }
                            }
                        }

                        override fun onError(error: Throwable) {
                            activity?.runOnUiThread {
                                hideProgressDialog()
                                DialogUtils.showAlertDialogOneButton(activity, error.message)?.show()
                            }
                        }
                    }
                )
                // A pool shut down by an earlier HTTP upload is null here and is rebuilt before
                // the task is queued.
                val executorService = mExecutorService
                if (executorService == null) {
                    mExecutorService = Executors.newFixedThreadPool(1)
                }
                mExecutorService?.execute(task)
                showProgressDialog()

            } catch (ex: Exception) {
                // Any exception while reading the result or queuing the task is shown as a short
                // toast.
                Toast.makeText(activity, ex.message, Toast.LENGTH_SHORT).show()
            }
        }
    }
    /**
     * The files are uploaded through AWS S3 when AWSHelper says so, and through the HTTP client
     * otherwise. Both paths add the returned URLs with addPhoto on the UI thread, and
     * forceDeleteFile lets FreeTextQuestionView delete the local files afterwards.
     */
    private fun uploadMultiImage(selectedPhoto: List<String>, forceDeleteFile: Boolean) {
        if (AWSHelper.isUseAWSS3()) {
            activity?.let {
                // On success, the uploaded URLs are added and the local files may be deleted. On
                // failure, the progress dialog is hidden and the failure is shown in a message
                // dialog.
                AWSHelper.uploadFiles(it, selectedPhoto, onSuccess = {
                    onUploadPhotosSuccess(it)
                    checkToDeleteLocalPhotos(forceDeleteFile, selectedPhoto)
                    activity?.runOnUiThread { hideProgressDialog() }
                }, onFailed = {
                    activity?.runOnUiThread { hideProgressDialog() }
                    activity?.let { activity ->
                        DialogHelper.showDialogMessage(
                            activity,
                            it
                        )
                    }
                })
            }
        } else {
            val callback: BaseObserver<String> = object : BaseObserver<String>(true) {
                override fun onFailure(e: Throwable, errorMsg: String) {
                    // Responses that arrive after the dialog has left its activity are dropped.
                    if (activity == null)
                        return


                    // A missing file gets its own "File not found" alert. Among other failures,
                    // only one whose message is "ERROR" shows a dialog, and the rest just hide the
                    // progress dialog.
                    if (e is FileNotFoundException) {
                        activity?.runOnUiThread {
                            hideProgressDialog()
                            DialogUtils.showAlertDialogOneButton(activity, "File not found")
                                ?.show()
                        }
                        return
                    }
                    activity?.runOnUiThread {
                        hideProgressDialog()
                        if ("ERROR" == e.message) {
                            showDialogMessage(e.message ?: "")
                        }
                    }
                }

                override fun onSuccess(data: JSONObject, response: String) {
                    if (activity == null)
                        return
                    activity?.runOnUiThread {
                        hideProgressDialog()
                        try {
                            val gson = Gson()
                            val result: SaveFileRetailAllowMultiple? =
                                gson.fromJson(response, SaveFileRetailAllowMultiple::class.java)
                            if (result != null) {
                                // A result other than 1, including a missing one, shows the
                                // server's msg. Only a result of 1 adds the encoded URLs to the
                                // photos.
                                if (result.result == null || result.result != 1) {
                                    DialogUtils.showAlertDialogOneButton(
                                        activity,
                                        result.msg,
                                        null,
                                        true
                                    )
                                } else {
                                    val images: List<String> = result.getEncodeURLs()

                                    addPhoto(images)
                                }
                            }
                            // Every parsed HTTP response shuts the compression pool down, whatever
                            // its result was. The next photo pick creates a new pool.
                            resetUploadScale()
                            if (forceDeleteFile) FreeTextQuestionView.deletedPhotos(
                                selectedPhoto
                            )
                        } catch (ex: Exception) {
                        }
                    }
                }
            }
            callback.setIsSupportOffline(true)
            HttpRetrofitClientBase.getInstance()
                .executeUploadMultiImages(selectedPhoto, callback)
        }
    }
    /**
     * AWS callbacks can run off the main thread, so the list change and the adapter notification
     * are posted to the UI thread.
     */
    fun onUploadPhotosSuccess(sources: List<String>) {
        activity?.runOnUiThread {
            addPhoto(sources)
        }
    }
    fun checkToDeleteLocalPhotos(forceDeleteFile: Boolean, selectedPhoto: List<String>) {
        if (forceDeleteFile)
            FreeTextQuestionView.deletedPhotos(selectedPhoto)
    }
    private fun resetUploadScale() {
        mExecutorService?.shutdown()
        mExecutorService = null
    }

    /**
     * Row 0 is a placeholder string, followed by the names of all statuses that have a name.
     */
    fun initSpinnerStatus(){
        var adapter:ArrayAdapter<String>?=null
        val strings = ArrayList<String>()
        strings.add(resources.getString(R.string.select_status))
        // Statuses without a name are dropped from both the rows and namedStatus, so the two stay
        // aligned.
        val namedStatus = status.filter { it.name != null }
        namedStatus.forEach { stusItem -> stusItem.name?.let { strings.add(it) } }
        activity?.let {
            adapter = ArrayAdapter<String>(
                it, R.layout.layout_spinner_item,
                strings as List<String>
            ) }
        // The closed spinner uses layout_spinner_item and the open list uses item_spinner.
        adapter?.setDropDownViewResource(R.layout.item_spinner)
        view?.findViewById<AppCompatSpinner>(R.id.sp_status)?.run {
            this.adapter=adapter
        }
        view?.findViewById<AppCompatSpinner>(R.id.sp_status)?.run {
            this.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    // Row 0 is the "select status" placeholder, so it maps to null and row n maps
                    // to namedStatus[n-1]. For example, row 2 gives namedStatus[1].status.
                    selectedStatus= if(position==0){
                        null
                    }else{
                        namedStatus[position-1].status
                    }
                    (view as? TextView)?.setTextColor(if (position == 0) Color.GRAY else Color.BLACK)
                    // The signature area is only offered for status code "14", and only when the
                    // mobile setting also enables it.
                    checkToEnableSignatureView(selectedStatus=="14")
                }
                override fun onNothingSelected(parent: AdapterView<*>?) {
                }
            }
        }

    }
    /**
     * Builds the form parameters and posts them. Comment is sent whenever it is non-null, even if
     * empty, img_url only when there are photos, and signature_url only when a URL is known.
     */
    internal fun changeStatus(
        taskId: String,
        actionStatus: String,
        comment: String?,
        photos: List<String>,
        signatureUrl: String?) {
        showProgressDialog(false)
        val params = HashMap<String, String>()
        params["task_id"] = taskId
        params["status"] = actionStatus
        if (comment != null) {
            params["comment"] = comment
        }
        if (photos.isNotEmpty()) {
            val gson = Gson()
            // The URL list is sent as one JSON string. For example, two URLs a and b become
            // ["a","b"].
            val jsonImage = gson.toJson(photos)
            params["img_url"] = jsonImage
        }
        if(signatureUrl != null){
            params["signature_url"] = signatureUrl
        }

        HttpRetrofitClientBase.getInstance()
            .executePost("Retail/ChangeActionStatus", params, object : BaseObserver<String>(true) {
                override fun onFailure(e: Throwable, errorMsg: String) {
                    hideProgressDialog()
                }
                override fun onSuccess(data: JSONObject, o: String) {
                    // The refresh event is posted before the dialog closes, so ticket lists can
                    // reload the changed status.
                    EventBus.getDefault().post(RefreshTicketListEvent())
                    dismiss()
                    hideProgressDialog()
                }
            })
    }
    /**
     * This shows or hides the hint, the pad container and the erase button together. Hiding also
     * clears the pad, so isSigned is false and no signature is uploaded for other statuses.
     */
    fun checkToEnableSignatureView(z:Boolean){
        val enable=z&&enableSignatureSetting()
        view?.findViewById<TextView>(R.id.tv_signature_hint)?.run { visibility = if(enable)View.VISIBLE else View.GONE }
        view?.findViewById<ConstraintLayout>(R.id.fl_signature)?.run { visibility = if(enable)View.VISIBLE else View.GONE }
        view?.findViewById<TextView>(R.id.tv_earse)?.run { visibility = if(enable)View.VISIBLE else View.GONE }
        if(enable){
            // Showing the pad preloads the existing signatureURL image, if there is one.
            loadCurrentSignature()
        }else{
            val signaturePad = view?.findViewById<SignaturePad>(R.id.signature_pad)
            signaturePad?.run { clear() }
        }
    }
    fun enableSignatureSetting():Boolean{
        val mobileOtherSetting: MobileOtherSetting? = DataSingletonHelper.getInstance().mobileOtherSetting
        // A missing settings object or any value other than "1" means signatures are disabled.
        return mobileOtherSetting?.enableSignatureOnTicket=="1"
    }
    fun initSignature(){
        view?.findViewById<TextView>(R.id.tv_earse)?.run {
            // The erase button only clears the pad. It leaves signatureURL unchanged.
            setOnClickListener {
                val signaturePad = view?.findViewById<SignaturePad>(R.id.signature_pad)
                signaturePad?.run { clear() }
            }
        }


    }
    private fun isSigned():Boolean{
        val signaturePad = requireView().findViewById<SignaturePad>(R.id.signature_pad)
        // Any drawn content, or a loaded bitmap the pad reports as non-empty, counts as signed and
        // is uploaded again on submit.
        return signaturePad.isEmpty != true;
    }
    /**
     * The pad's bitmap is saved to a local file and uploaded, and the callback receives the URL or
     * an empty string. If the bitmap or activity is missing, no upload starts and the callback is
     * never called.
     */
    private fun exportSignatureThenUpload(function: (String)->Unit) {
        try {
            val signaturePad = view?.findViewById<SignaturePad>(R.id.signature_pad)
            val signatureBitmap = signaturePad?.getSignatureBitmap()
            if (signatureBitmap != null) {
                activity?.let {
                    val filePath= BitmapUtil.saveBitmapToFile(signatureBitmap,it)
                    if (AWSHelper.isUseAWSS3()) uploadSignatureViaAWSS3(filePath, function)
                    else uploadSignature(filePath, function)
                }

            }

        } catch (e: Exception) {
            e.printStackTrace()
            hideProgressDialog()
        }

    }
    /**
     * Only the first URL returned is passed on. A failure passes an empty string, which the submit
     * handler treats as an aborted submit.
     */
    fun uploadSignatureViaAWSS3(signaturePath: String,function: ((String)->Unit)?) {
        activity?.let {
            AWSHelper.uploadFiles(it, arrayListOf(signaturePath), onSuccess = {
                val result = it.firstOrNull()
                result?.let { url -> function?.invoke(url) }
            }, onFailed = {
                function?.invoke("")
                activity?.runOnUiThread {
                    hideProgressDialog()
                }
            })
        }
    }

    fun uploadSignature(signaturePath: String,function: ((String)->Unit)?) {

            val callback: BaseObserver<String> = object : BaseObserver<String>(true) {
                override fun onSuccess(data: JSONObject, response: String) {
                    val gson = Gson()
                    val result =
                        gson.fromJson(response, UploadPhotoResponse::class.java)
                    // Only a result of "1" yields the URL, and a missing URL becomes an empty
                    // string. Every other outcome also passes an empty string.
                    if (result.result == "1") {
                       function?.invoke(result.url.orEmpty())
                    }else{
                        function?.invoke("")
                    }
                }

                override fun onFailure(e: Throwable, errorMsg: String) {
                    function?.invoke("")
                    hideProgressDialog()
                }
            }
        HttpRetrofitClientBase.getInstance()
                .executeUploadImage(signaturePath, callback)

    }
    /**
     * Nothing is loaded when there is no signatureURL or activity. The pad is looked up when the
     * image arrives, so a view that has gone by then is skipped.
     */
    private fun loadCurrentSignature() {
        activity?.let { activity ->
            signatureURL?.let { url ->
                Glide.with(activity)
                    .asBitmap()
                    .load(url)
                    .into(object : CustomTarget<Bitmap>() {
                        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                            val signaturePad = view?.findViewById<SignaturePad>(R.id.signature_pad)
                            signaturePad?.setSignatureBitmap(resource)
                        }

                        override fun onLoadCleared(placeholder: Drawable?) {
                        }
                    })
            }

        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
    companion object {

    }
}
