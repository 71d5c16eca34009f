/*
 * Shows a non-cancelable dialog where the user writes a note, attaches photos, picks recipients
 * from managerList and, when the setting allows, sets a deadline; Save hands a NoteModel back
 * through addNoteEvent. Photo and recipient results do not come to the fragment directly: the host
 * forwards them as EventBus OnActivityResult events, so the register in onCreate must stay paired
 * with the unregister in onDestroy. Picked photos are added as local paths when the host reports
 * offline work, or else uploaded (after compression on a single-thread executor, unless the custom
 * camera took them) through AWS S3 or the HTTP client, and the returned URLs are appended to the
 * shared photos list. Views are looked up with requireView, so all wiring waits until
 * onActivityCreated.
 */
package com.torraro.retail.dialog

import android.app.Activity
import android.app.DatePickerDialog
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView

import com.torraro.retail.R
import com.torraro.retail.activities.SurveyQuestionActivity
import com.torraro.retail.activities.UsersActivity
import com.torraro.retail.adapters.PhotoAdapter
import com.torraro.retail.easyphotoupload.core.ImageCompressTask
import com.torraro.retail.easyphotoupload.listeners.IImageCompressTaskListener
import com.torraro.retail.event.OnActivityResult
import com.torraro.retail.extension.setOnclickSingle
import com.torraro.retail.helpers.DataSingletonHelper
import com.torraro.retail.models.NoteModel
import com.torraro.retail.models.parser.SaveFileRetailAllowMultiple
import com.torraro.retail.retrofit.BaseObserver
import com.torraro.retail.retrofit.HttpRetrofitClientBase
import com.torraro.retail.ticket.model.ManagerModel
import com.torraro.retail.utils.AWSHelper
import com.torraro.retail.utils.ChoosePhotoDialog
import com.torraro.retail.utils.DialogHelper
import com.torraro.retail.utils.DialogUtils
import com.torraro.retail.utils.FolderUtil
import com.torraro.retail.utils.KotlinHelper
import com.torraro.retail.utils.PermissionUtil
import com.torraro.retail.view.FreeTextQuestionView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import java.io.FileNotFoundException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

/**
 * managerList carries isSelected flags that seed the recipients, editNote pre-fills the form,
 * updateSelectedReportingTo receives each new recipient choice and addNoteEvent receives the saved
 * note.
 */
class AddNoteDialog(
    private var managerList: MutableList<ManagerModel>?,
    private var editNote: NoteModel?,
    private val updateSelectedReportingTo: ((List<ManagerModel>) -> Unit)?,
    private val addNoteEvent: ((NoteModel?) -> Unit)?
) : DialogFragment() {

    companion object {
        /**
         * True only when the setting string is exactly "1"; a missing singleton or setting gives
         * false.
         */
        fun isEnableDeadline() = DataSingletonHelper.getInstance()?.mobileOtherSetting?.enableTicketDeadline == "1"

        /**
         * Null when the setting is missing or is not a whole number, which disables the default
         * deadline.
         */
        fun defaultDeadlineDay() = DataSingletonHelper.getInstance()?.mobileOtherSetting?.defaultDeadlineDay?.toIntOrNull()

        /**
         * Today plus the default number of days, keeping the current time of day; with a setting
         * of 3 the result is three calendar days ahead.
         */
        fun getDefaultDeadline(): Calendar? {
            return defaultDeadlineDay()?.let {
                val calendar = Calendar.getInstance()
                calendar.add(Calendar.DATE, it)
                calendar
            }
        }

        /**
         * Display format pads day and month to two digits and shows a four-digit year, day first.
         */
        fun updateDateLine(deadline: Calendar,
                                   tv_deadline: TextView) {
            val sdf = SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH)
            tv_deadline.text = sdf.format(deadline.time)
        }

        /**
         * The picked year, zero-based month and day are written into the given Calendar itself,
         * and that same instance is passed to the callback. Nothing is shown when activity is
         * null.
         */
        fun showSelectDeadline(activity: Activity?, deadline: Calendar ,callback: (Calendar) -> Unit) {
            val dpd = activity?.let {
                DatePickerDialog(it, { _, year, month, dayOfMonth ->
                    deadline.set(Calendar.YEAR, year)
                    deadline.set(Calendar.MONTH, month)
                    deadline.set(Calendar.DATE, dayOfMonth)
                    callback(deadline)
                }, deadline.get(Calendar.YEAR), deadline.get(Calendar.MONTH), deadline.get(Calendar.DATE))
            }
            //deadline cannot be earlier than current time
            dpd?.datePicker?.minDate = System.currentTimeMillis()
            dpd?.show()
        }

        /**
         * Same pattern that getDateFromString reads, so a saved deadline can round-trip back into
         * the picker.
         */
        fun deadlineFormatAPI(calendar: Calendar): String{
            val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)
            return sdf.format(calendar.time)
        }

        /**
         * A null input or a string that fails to parse gives null; the parsed date replaces the
         * time of a fresh Calendar.
         */
        fun getDateFromString(date: String?): Calendar?{
            date?.let {
                return try {
                    val calendar = Calendar.getInstance()
                    val formatDate = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)
                    formatDate.parse(date)?.let { calendar.time = it }
                    calendar
                }catch (e: Exception){
                    e.printStackTrace()
                    null
                }
            }
            return null
        }
    }

    /**
     * Built over the photos list itself, so every change to that list must be followed by a notify
     * call.
     */
    private var photoAdapter: PhotoAdapter? = null

    /**
     * Holds local paths or uploaded URLs in display order; when editing it starts with the note's
     * imgURL entries.
     */
    private val photos = ArrayList<String>()

    /**
     * One thread, so compress tasks run one at a time; resetUploadScale sets it to null and
     * onActivityResult recreates it when needed.
     */
    private var mExecutorService: ExecutorService? = Executors.newFixedThreadPool(1)

    /**
     * Current recipients; the Save button refuses to close the dialog while this is empty.
     */
    private var reportingTo: List<ManagerModel> = mutableListOf()
    /**
     * Starts as now and is later replaced by the default deadline or the edited note's deadline;
     * the picker mutates this instance.
     */
    private var deadline: Calendar = Calendar.getInstance()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.bottomsheet_add_note, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Back and outside taps cannot close the dialog, so only Cancel or Save dismiss it.
        isCancelable = false
        setStyle(STYLE_NORMAL, R.style.DialogTheme)
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        // Shuts down the compress executor so no further tasks run after the fragment is gone.
        resetUploadScale()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Recipients must be set before events() wires Save, which checks them.
        reportingTo = KotlinHelper.getSelectedManager(managerList)
        events()
        // The adapter exists before the edit pre-fill calls addPhoto, so the inserted photos are
        // shown.
        initRecyclerView()
        managerList?.filter { it.isSelected }?.let {
            requireView().findViewById<TextView>(R.id.tv_manager).text = KotlinHelper.reportingTo(it)
        }
        // The default deadline is applied first and then overridden by the edited note's deadline
        // if it parses.
        enableDeadline(isEnableDeadline())
        if(isEnableDeadline()){
            getDefaultDeadline()?.let {
                deadline = it
                val tv_deadline: TextView = requireView().findViewById(R.id.tv_deadline)
                updateDateLine(it, tv_deadline)
            }
        }

        editNote?.let {
            editNote ->
            requireView().findViewById<EditText>(R.id.et_note).setText(editNote.comment)
            // addPhoto appends, so the note's images follow any photos already in the list.
            editNote.imgURL?.let { addPhoto(it) }

            if(isEnableDeadline() && !editNote.deadline.isNullOrBlank()){
                getDateFromString(editNote.deadline)?.let {
                    deadline = it
                    val tv_deadline: TextView = requireView().findViewById(R.id.tv_deadline)
                    updateDateLine(it, tv_deadline)
                }
            }
        }
    }

    /**
     * Start index is the old size: with 2 existing and 3 new items the size becomes 5 and the
     * insert is reported at index 2 for 3 items.
     */
    fun addPhoto(items: List<String>) {
        photos.addAll(items)
        photoAdapter?.notifyItemRangeInserted(photos.size - items.size, items.size)
    }

    fun events() {

        requireView().findViewById<TextView>(R.id.tv_cancel)
            .setOnClickListener { dismiss() }

        requireView().findViewById<TextView>(R.id.tv_save)
            .setOnClickListener {

                if (reportingTo.isNullOrEmpty()){
                    val strError = resources.getString(R.string.please_select_recipient)
                    showDialogMessage(strError)
                    return@setOnClickListener
                }

                // With empty text and no photos, an edited note reports null through addNoteEvent
                // while a new note reports nothing; the dialog is dismissed in both cases.
                if (requireView().findViewById<EditText>(R.id.et_note).text.isNullOrBlank()
                    && photos.size <= 0){
                    editNote?.let { addNoteEvent?.invoke(null) }
                }else{
                    val model = NoteModel(requireView().findViewById<EditText>(R.id.et_note).text.toString(), photos, KotlinHelper.simpleManagerModelToSubmit(reportingTo))
                    if(isEnableDeadline()){
                        // deadline is never null, so the note always carries a deadline when the
                        // feature is on.
                        model.deadline = deadline?.let { deadlineFormatAPI(it) }
                    }
                    addNoteEvent?.invoke(model)
                }
                dismiss()
            }
        requireView().findViewById<FrameLayout>(R.id.fl_add_photo).setOnClickListener { this.addPhotoClick() }
        requireView().findViewById<LinearLayout?>(R.id.ll_manager)?.setOnClickListener {
            managerList?.let { showPickUpReportingTo(it) }
        }
        requireView().findViewById<LinearLayout>(R.id.ll_ticket_deadline).setOnclickSingle {
            // The callback ignores its argument and reads the field, which is the same Calendar
            // the picker just changed.
            showSelectDeadline(activity, deadline){
                val tv_deadline: TextView = requireView().findViewById(R.id.tv_deadline)
                updateDateLine(deadline, tv_deadline)
            }
        }
    }

    private fun initRecyclerView() {
        photoAdapter = PhotoAdapter(photos)

        requireView().findViewById<RecyclerView>(R.id.rc_photo_add_note).adapter = photoAdapter
    }

    /**
     * Returns silently when camera permission is not granted; the chosen photos come back later as
     * an OnActivityResult event.
     */
    private fun addPhotoClick() {
        if (!PermissionUtil.checkCameraPermissionGranted(activity)) return
        val comboDialog = ChoosePhotoDialog(activity, null)

        comboDialog.setShowAlbum(true)
        comboDialog.showDialog()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onActivityResult(result: OnActivityResult?) {

        // A null event maps to 0, which matches no branch and does nothing.
        val requestCode = result?.requestCode ?: 0
        val data = result?.data
        val ANNOTATE_PHOTO = 444
        val TOOK_PICTURE = 555
        val REQUEST_CODE = 668

        when (requestCode) {

            ANNOTATE_PHOTO, TOOK_PICTURE ->
                if (data != null) {
                    try {
                        val selectedPhoto = data.getStringArrayListExtra("selectedItems")
                        if (!selectedPhoto.isNullOrEmpty()) {
                            // Photos from the custom camera skip compression.
                            if (TOOK_PICTURE == requestCode && DataSingletonHelper.getInstance().mobileOtherSetting != null
                                && DataSingletonHelper.getInstance().mobileOtherSetting.isCustomCamera) {
                                // In offline work the local paths are kept as they are and nothing
                                // is uploaded.
                                if((activity as SurveyQuestionActivity).isDoingTaskOffline()){
                                    addPhoto(selectedPhoto)
                                    hideProgressDialog()
                                }else {
                                    // forceDeleteFile is true, so the local copies are removed
                                    // once the upload succeeds.
                                    uploadMultiImage(selectedPhoto, true)
                                }
                            } else {
                                val compressTask = ImageCompressTask(activity, selectedPhoto,null, object : IImageCompressTaskListener {
                                    override fun onComplete(compressed: List<String>) {
                                        // Annotated originals are deleted as soon as compression
                                        // finishes, before the compressed copies are used.
                                        activity?.let { FolderUtil.deletedAnnotatePhotosAfterCompressing(selectedPhoto, it) }
                                        if (compressed.isNotEmpty()) {
                                            if((activity as SurveyQuestionActivity).isDoingTaskOffline()){
                                                addPhoto(compressed)
                                                hideProgressDialog()
                                            }else {
                                                uploadMultiImage(compressed, true)
                                            }
                                            // Camera originals are removed too, since only the
                                            // compressed copies are kept or uploaded.
                                            if (requestCode == TOOK_PICTURE) {
                                                FreeTextQuestionView.deletedPhotos(selectedPhoto)
                                            }
                                        }else{
                                            // An empty compression result is treated as a failed
                                            // capture.
                                            activity?.runOnUiThread {
                                                hideProgressDialog()
                                                val alertDialog = DialogUtils.showAlertDialogOneButton(activity, activity!!.getString(R.string.took_picture_faild))
                                                alertDialog?.show()
                                            }
                                        }
                                    }

                                    override fun onError(error: Throwable) {
                                        activity?.runOnUiThread {
                                            hideProgressDialog()
                                            val alertDialog = DialogUtils.showAlertDialogOneButton(activity, error.message)
                                            alertDialog?.show()
                                        }
                                    }
                                })

                                // resetUploadScale may have shut the executor down after an
                                // earlier upload, so a fresh one is made here.
                                if (mExecutorService == null) {
                                    mExecutorService = Executors.newFixedThreadPool(1)
                                }
                                mExecutorService?.execute(compressTask)
                                // The progress indicator is shown here and hidden in each
                                // completion path, success or error.
                                showProgressDialog()
                            }
                        }
                    } catch (e: Exception) {
                        // Any exception while reading the result extras or starting the work is
                        // shown as a toast.
                        Toast.makeText(activity, e.message, Toast.LENGTH_SHORT).show()
                    }
                }
            // 668 is the code showPickUpReportingTo uses when it starts UsersActivity.
            REQUEST_CODE ->
                if (data?.extras != null) {
                    val selected_user = data.extras?.getString("selected_user")
                    if (selected_user != null){

                        try {
                            // A TypeToken keeps the generic list type so Gson builds ManagerModel
                            // entries rather than untyped maps.
                            val listType = object : TypeToken<ArrayList<ManagerModel?>?>() {}.type
                            reportingTo = Gson().fromJson(selected_user, listType)
                            setSelectedReportingTo(reportingTo)
                        }catch (e: java.lang.Exception){
                            e.printStackTrace()
                        }
                    }
                }
        }
    }

    /**
     * The AWS path deletes local files only from the success callback. The server path deletes
     * them only when onSuccess gets a result of 1. A failure on either path never deletes them.
     */
    private fun uploadMultiImage(selectedPhoto: List<String>, forceDeleteFile: Boolean) {
        // The AWS setting picks the transport; both paths end by handing URLs to
        // onUploadPhotosSuccess.
        if(AWSHelper.isUseAWSS3()){
            activity?.let {
                AWSHelper.uploadFiles(it, selectedPhoto, { results ->
                    onUploadPhotosSuccess(results)
                    checkToDeleteLocalPhotos(forceDeleteFile, selectedPhoto)
                    activity?.runOnUiThread {
                        hideProgressDialog()
                    }
                }) { message ->
                    activity?.runOnUiThread {
                        hideProgressDialog()
                    }
                    activity?.let { DialogHelper.showDialogMessage(it, message) }
                }
            }
        }else {
            val observer: BaseObserver<String?> = object : BaseObserver<String?>(true) {
                override fun onFailure(e: Throwable, errorMsg: String) {

                    // A detached fragment has no activity to report to, so the failure is dropped.
                    if (activity == null) {
                        return
                    }
                    // A missing file gets its own message; other failures only hide the progress
                    // indicator.
                    if (e is FileNotFoundException) {
                        activity?.runOnUiThread {
                            hideProgressDialog()
                            val alertDialog = DialogUtils.showAlertDialogOneButton(activity, "File not found")
                            alertDialog?.show()
                        }
                        return
                    }
                    activity?.runOnUiThread {
                        hideProgressDialog()
                        // Only a failure whose message is exactly "ERROR" is shown to the user.
                        if ("ERROR" == e.message) {
                            e.message?.let { showDialogMessage(it) }
                        }
                    }
                }

                override fun onSuccess(result: JSONObject, response: String) {
                    if (activity == null) {
                        return
                    }
                    activity?.runOnUiThread {
                        hideProgressDialog()
                        try {
                            val gson = Gson()
                            val data = gson.fromJson(response, SaveFileRetailAllowMultiple::class.java)

                            if (data != null) {
                                // Anything but a result of exactly 1, including a missing one,
                                // shows the server's msg and adds no photos.
                                if (data.result == null || data.result != 1) {
                                    DialogUtils.showAlertDialogOneButton(activity, data.msg, null, true)
                                } else {
                                    val encodedUrl = data.encodeURLs
                                    onUploadPhotosSuccess(encodedUrl)
                                    checkToDeleteLocalPhotos(forceDeleteFile, selectedPhoto)
                                }
                            }
                            // Runs after every parsed response, so the next compression builds a
                            // new executor.
                            resetUploadScale()
                        } catch (e: Exception) {
                            resetUploadScale()
                            val alertDialog = DialogUtils.showAlertDialogOneButton(activity, e.message)
                            alertDialog?.show()
                        }
                    }
                }
            }

            observer.setIsSupportOffline(true)
            HttpRetrofitClientBase.getInstance().executeUploadMultiImages(selectedPhoto, observer)
        }
    }

    /**
     * The list and adapter change is posted to the UI thread; nothing happens once the fragment is
     * detached.
     */
    fun onUploadPhotosSuccess(sources: List<String>) {
        activity?.runOnUiThread {
            addPhoto(sources)
        }
    }

    fun checkToDeleteLocalPhotos(forceDeleteFile: Boolean, selectedPhoto: List<String>) {
        if (forceDeleteFile) {
            FreeTextQuestionView.deletedPhotos(selectedPhoto)
        }
    }

    /**
     * shutdown lets queued tasks finish but accepts no new ones; the null makes the next use
     * create a new executor.
     */
    private fun resetUploadScale() {
        mExecutorService?.shutdown()
        mExecutorService = null
    }

    /**
     * Does nothing when the host is not a SurveyQuestionActivity; the two helpers below behave the
     * same way.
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

    /**
     * Started on the activity, not the fragment, so the result reaches the activity and the
     * fragment sees it only as an OnActivityResult event.
     */
    private fun showPickUpReportingTo(list: List<ManagerModel>) {
        if (activity != null){
            val bundle = Bundle()
            bundle.putString("manager_list", Gson().toJson(list))
            val intent = Intent(activity, UsersActivity::class.java)
            intent.putExtras(bundle)
            activity?.startActivityForResult(intent, 668)
        }
    }

    private fun setSelectedReportingTo(list: List<ManagerModel>){

        // An empty selection leaves the label unchanged, but the callback below is still invoked
        // with it.
        if (requireView().findViewById<TextView?>(R.id.tv_manager) != null && !list.isEmpty()){

            requireView().findViewById<TextView>(R.id.tv_manager).text = KotlinHelper.reportingTo(list)
        }
        updateSelectedReportingTo?.invoke(list)
    }

    fun enableDeadline(enable: Boolean){
        // GONE removes the deadline row from the layout, so it takes no space when the feature is
        // off.
        requireView().findViewById<LinearLayout?>(R.id.ll_ticket_deadline)?.visibility= if (enable) View.VISIBLE else View.GONE
    }
}
