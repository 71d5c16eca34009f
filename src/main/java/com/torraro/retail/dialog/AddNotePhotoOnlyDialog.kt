/*
 * A full-screen dialog that gathers photo references for a note, starting from any list passed in,
 * and hands them to the callback on Save. Tapping the add area opens a photo chooser, and picked
 * files arrive as an EventBus OnActivityResult event on the main thread. Files are either used as
 * is or compressed on a one-thread executor. When offline, local paths are added directly;
 * otherwise the files are uploaded through AWS S3 or a Retrofit client, and the returned URLs are
 * added. The photo list is shared with PhotoAdapter, so every addition goes through addPhoto,
 * which notifies the adapter.
 */
package com.torraro.retail.dialog

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.torraro.retail.R
import com.torraro.retail.activities.SurveyQuestionActivity
import com.torraro.retail.adapters.PhotoAdapter
import com.torraro.retail.easyphotoupload.core.ImageCompressTask
import com.torraro.retail.easyphotoupload.listeners.IImageCompressTaskListener
import com.torraro.retail.event.OnActivityResult
import com.torraro.retail.helpers.DataSingletonHelper
import com.torraro.retail.models.parser.SaveFileRetailAllowMultiple
import com.torraro.retail.retrofit.BaseObserver
import com.torraro.retail.retrofit.HttpRetrofitClientBase
import com.torraro.retail.utils.AWSHelper
import com.torraro.retail.utils.ChoosePhotoDialog
import com.torraro.retail.utils.DialogHelper
import com.torraro.retail.utils.DialogUtils
import com.torraro.retail.utils.FolderUtil
import com.torraro.retail.utils.PermissionUtil
import com.torraro.retail.view.FreeTextQuestionView
import com.google.gson.Gson
import java.io.FileNotFoundException
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

/**
 * existphotoRegardless seeds the list and also decides whether Save with no photos still calls
 * back; addNoteEvent receives the final list or null.
 */
class AddNotePhotoOnlyDialog(
    private val existphotoRegardless: MutableList<String>? = null,
    private val addNoteEvent: ((MutableList<String>?) -> Unit)? = null,
) : DialogFragment() {
    /**
     * The same list instance is handed to PhotoAdapter and is only ever appended to, so adapter
     * positions stay valid.
     */
    private val photos: ArrayList<String> = arrayListOf()
    private var photoAdapter: PhotoAdapter? = null
    /**
     * One thread runs compression tasks one after another; resetUploadScale nulls this, and
     * onActivityResult creates a new one when needed.
     */
    private var mExecutorService: ExecutorService? = Executors.newFixedThreadPool(1)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.dialog_addnote_photo_only, container, false)
        return view
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A dialog the system recreates has lost its photos and callback, so it closes.
        if (savedInstanceState != null) dismiss()
        // Only the Cancel and Save buttons close the dialog the user sees.
        isCancelable = false
        // The style is set in onCreate, before the dialog is built, so the full-screen theme takes
        // effect.
        setStyle(STYLE_NORMAL, R.style.FullScreenDialog)
        // Registration here, paired with unregister in onDestroy, keeps the @Subscribe handler
        // live for the fragment's whole lifetime.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        // Shutting down the executor stops it from accepting further compression tasks once the
        // fragment is gone.
        resetUploadScale()

    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        events()
        // The adapter is created before seeding, so the insertion notification from addPhoto
        // reaches a live adapter.
        initRecyclerView()
        existphotoRegardless?.let {
            addPhoto(it)
        }
    }

    /**
     * Appends items and notifies only the new range; for example, with 3 photos, adding 2 gives
     * size 5 and notifies positions 3 to 4. An empty list notifies zero items.
     */
    fun addPhoto(items: List<String>) {
        photos.addAll(items)
        photoAdapter?.notifyItemRangeInserted(photos.size - items.size, items.size)
    }

    fun events() {
        requireView().findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            dismiss()
        }
        requireView().findViewById<TextView>(R.id.tv_save).setOnClickListener {
            // Seeded photos are already in the list, so the null branch is reached only when the
            // seed list exists but is empty. With no seed list and no photos, the callback is not
            // called at all.
            if (photos.size > 0) {
                addNoteEvent?.invoke(photos)
            } else if (existphotoRegardless != null) {
                addNoteEvent?.invoke(null)
            }
            dismiss()
        }
        requireView().findViewById<FrameLayout>(R.id.fl_add_photo).setOnClickListener {
            addPhotoClick()
        }
    }

    private fun initRecyclerView() {
        photoAdapter = PhotoAdapter(photos)
        requireView().findViewById<RecyclerView>(R.id.rc_photo_add_note).adapter = photoAdapter

    }

    private fun addPhotoClick() {
        // Without camera permission the click simply returns and the chooser is not shown.
        if (!PermissionUtil.checkCameraPermissionGranted(activity)) {
            return
        } else {
            var dialogChooseItem = ChoosePhotoDialog(activity, null)
            // Enables the album option in the chooser in addition to its other sources.
            dialogChooseItem.setShowAlbum(true)
            dialogChooseItem.showDialog()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onActivityResult(event: OnActivityResult?) {
        // A null event gives request code 0, which matches neither accepted code, so it is
        // ignored.
        val requestCode: Int = event?.requestCode ?: 0
        var data: Intent? = event?.data
        if ((requestCode == 444 || requestCode == 555) && data != null) {
            try {
                // Picked paths come in the "selectedItems" string-list extra; a null or empty list
                // leaves the dialog unchanged.
                val selectedPhoto: ArrayList<String>? = data!!.getStringArrayListExtra("selectedItems")
                if ((selectedPhoto != null) && (!selectedPhoto.isEmpty())) {
                    if (requestCode == 555 && DataSingletonHelper.getInstance().mobileOtherSetting != null && DataSingletonHelper.getInstance().mobileOtherSetting?.isCustomCamera == true)//Lấy ảnh từ camera sẽ ko nén ảnh
                    {
                        // In offline mode the local paths are kept and the progress indicator is
                        // hidden; otherwise the files are uploaded and marked for local deletion.
                        if ((activity as SurveyQuestionActivity).isDoingTaskOffline) {
                            addPhoto(selectedPhoto)
                            hideProgressDialog()
                        } else {
                            uploadMultiImage(selectedPhoto, true)
                        }
                    } else {
                        // After compression, the annotated source files are deleted, and the
                        // compressed paths then take the same offline-or-upload route as
                        // uncompressed ones.
                        val task = ImageCompressTask(activity, selectedPhoto, null, object : IImageCompressTaskListener {
                            override fun onComplete(compressed: List<String>) {
                                activity?.run {
                                    FolderUtil.deletedAnnotatePhotosAfterCompressing(selectedPhoto, this)
                                }

                                if (compressed.size > 0) {
                                    if ((activity as SurveyQuestionActivity).isDoingTaskOffline) {//Lưu Offline
                                        addPhoto(compressed)
                                        hideProgressDialog()
                                    } else {
                                        uploadMultiImage(compressed, true)
                                    }

                                    // For request code 555, the originally selected files are also
                                    // deleted, since the compressed copies replace them.
                                    if (requestCode == 555) {
                                        FreeTextQuestionView.deletedPhotos(selectedPhoto)
                                    }
                                } else {
                                    // An empty compression result is treated as an error: progress
                                    // is hidden on the UI thread and an alert is shown.
                                    activity?.runOnUiThread {
                                        hideProgressDialog()
                                        val dialog = DialogUtils.showAlertDialogOneButton(activity, activity!!.getString(R.string.compress_image_error))
                                        dialog?.show()
                                    }
                                }
                            }

                            override fun onError(error: Throwable) {
                                activity?.runOnUiThread {
                                    hideProgressDialog()
                                    val dialog = DialogUtils.showAlertDialogOneButton(activity, error.message)
                                    dialog?.show()
                                }
                            }
                        })
                        // The executor may have been shut down and nulled by a previous upload or
                        // by resetUploadScale, so it is rebuilt before queuing.
                        if (mExecutorService == null) {
                            mExecutorService = Executors.newFixedThreadPool(1)
                        }
                        mExecutorService?.execute(task)
                        // Progress is shown after the task is queued; the listener branches or the
                        // upload callbacks hide it again.
                        showProgressDialog()
                    }
                }
            } catch (e: java.lang.Exception) {
                // Any exception raised in this handler, including a failed cast of the host
                // activity, ends up as a short toast with its message.
                Toast.makeText(activity, e.message, Toast.LENGTH_SHORT).show()
            }

        }
    }


    /**
     * When forceDeleteFile is true, local files are removed only after a successful upload; both
     * callers in this class pass true.
     */
    private fun uploadMultiImage(selectedPhoto: List<String>, forceDeleteFile: Boolean) {
        // start uploading .........................
        if (AWSHelper.isUseAWSS3()) {
            // On S3 success, the returned sources are added on the UI thread and local files are
            // deleted; on failure, progress is hidden and the message is shown.
            activity?.run {
                AWSHelper.uploadFiles(this, selectedPhoto, { sources ->
                    onUploadPhotosSuccess(sources)
                    checkToDeleteLocalPhotos(forceDeleteFile, selectedPhoto)
                    activity?.runOnUiThread {
                        hideProgressDialog()
                    }
                }, { msg ->
                    activity?.runOnUiThread {
                        hideProgressDialog()
                    }
                    activity?.let {
                        DialogHelper.showDialogMessage(it, msg)
                    }
                })
            }

        } else {

            val observer: BaseObserver<String>? = object : BaseObserver<String>(true) {
                override fun onFailure(e: Throwable, errorMsg: String) {
                    // A detached fragment has no activity, so the callback returns without
                    // touching the UI.
                    if (activity == null) {
                        return
                    }
                    if (e is FileNotFoundException) {
                        activity?.runOnUiThread {
                            hideProgressDialog()
                            DialogUtils.showAlertDialogOneButton(activity, "File not found")?.show()
                        }
                    } else {
                        activity?.runOnUiThread {
                            hideProgressDialog()
                            // Errors other than a missing file show a dialog only when the
                            // exception message is exactly "ERROR".
                            if ("ERROR" == e.message) {
                                e.message?.let { showDialogMessage(it) }
                            }
                        }
                    }

                }

                override fun onSuccess(result: JSONObject, response: String) {
                    if (activity == null) {
                        return
                    }
                    activity?.runOnUiThread {
                        hideProgressDialog()
                        val gson = Gson()
                        try {
                            val parser: SaveFileRetailAllowMultiple? = gson.fromJson(response, SaveFileRetailAllowMultiple::class.java)
                            if (parser != null) {
                                // Only a result equal to 1 counts as success; null or any other
                                // value shows the server's msg in an alert.
                                if (parser.result == null || parser.result != 1) {
                                    DialogUtils.showAlertDialogOneButton(activity, parser.msg, null, true)
                                } else {
                                    val encodeURLs: List<String> = parser.encodeURLs!!
                                    addPhoto(encodeURLs)
                                    checkToDeleteLocalPhotos(forceDeleteFile, selectedPhoto)
                                }
                            }

                            // The executor is shut down after every handled response, success or
                            // parse error, so the next compression creates a fresh one.
                            resetUploadScale()
                        } catch (e: Exception) {
                            resetUploadScale()
                            e.message?.let { showDialogMessage(it) }
                        }
                    }
                }
            }
            observer?.setIsSupportOffline(true)
            HttpRetrofitClientBase.getInstance().executeUploadMultiImages(selectedPhoto, observer)
        }
    }

    /**
     * Posts to the UI thread so the adapter notification runs there; nothing happens if the
     * fragment is detached.
     */
    fun onUploadPhotosSuccess(sources: List<String>) {
        activity?.run {
            runOnUiThread {
                addPhoto(sources)
            }
        }
    }

    /**
     * Deletion goes through FreeTextQuestionView's helper and happens only when forced.
     */
    fun checkToDeleteLocalPhotos(forceDeleteFile: Boolean, selectedPhoto: List<String>) {
        if (forceDeleteFile) {
            FreeTextQuestionView.deletedPhotos(selectedPhoto)
        }
    }

    /**
     * shutdown lets queued tasks finish but rejects new ones; nulling the field is what triggers
     * re-creation later.
     */
    private fun resetUploadScale() {
        if (mExecutorService != null) {
            mExecutorService?.shutdown()
        }
        mExecutorService = null
    }

    /**
     * The safe cast makes this, like the two helpers below, a no-op when the host is not a
     * SurveyQuestionActivity.
     */
    fun showProgressDialog() {
        (activity as? SurveyQuestionActivity)?.showWaiting()
    }

    fun hideProgressDialog() {
        (activity as? SurveyQuestionActivity)?.hideWaiting()
    }

    fun showDialogMessage(message: String) {
        (activity as? SurveyQuestionActivity)?.showDialogMessage(message)
    }
}
