/*
 * A barcode scanning screen that works in one of two modes chosen from the launching intent:
 * product entries (SubCategoryChild) or yes/no answers (AnswerModel). Each decoded code pauses the
 * preview, beeps, and is looked up first among items already scanned and then in the full list
 * passed in. A match opens an expanding bottom sheet for editing, and a miss shows a dialog.
 * Expanding the sheet pauses the CaptureManager and collapsing it resumes it, so the camera stays
 * in step with the sheet. Touched items pile up in the scanned lists, which are returned as a
 * serializable extra when the user goes next or presses back.
 */
package com.torraro.retail.activities

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torraro.retail.R
import com.torraro.retail.adapters.RVAdapterYesNoListProductQuestion
import com.torraro.retail.adapters.RVAdapterYesNoQuestion
import com.torraro.retail.base.BaseWhiteDialog
import com.torraro.retail.fragment.question.base.BaseQuestionFragment
import com.torraro.retail.fragment.question.yesNoQuestion.YesNoQuestionTabFragment
import com.torraro.retail.interfaces.IDialogDismiss
import com.torraro.retail.interfaces.ItemChangeListener
import com.torraro.retail.interfaces.SellThroughItemChangeListener
import com.torraro.retail.masan.adapter.POMultipleAdapter
import com.torraro.retail.models.AnswerModel
import com.torraro.retail.models.QuestionModel
import com.torraro.retail.models.sellThroughModel.SubCategoryChild
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.zxing.ResultPoint
import com.google.zxing.client.android.BeepManager
import com.journeyapps.barcodescanner.BarcodeCallback
import com.journeyapps.barcodescanner.BarcodeResult
import com.journeyapps.barcodescanner.CaptureManager
import com.journeyapps.barcodescanner.DecoratedBarcodeView
import java.io.Serializable

class ScanBarcodeActivity : AppCompatActivity(), SellThroughItemChangeListener, ItemChangeListener {
    private var barcodeScannerView: DecoratedBarcodeView? = null
    private var beepManager: BeepManager? = null
    private var capture: CaptureManager? = null
    private var sheetBehavior: BottomSheetBehavior<View>? = null
    private var questionModel: QuestionModel? = null

    private var orderAdapter: POMultipleAdapter? = null
    private var yesNoAdapter: RVAdapterYesNoQuestion? = null

    /**
     * Product-mode lists: totalProducts holds the candidates from the question, scannedProducts
     * the items the user has touched, and productToShow the zero or one item currently in the
     * sheet.
     */
    private val totalProducts = ArrayList<SubCategoryChild>()
    private val scannedProducts = ArrayList<SubCategoryChild>()
    private val productToShow = ArrayList<SubCategoryChild>()

    /**
     * The true default never takes effect, because getDataFromBundle overwrites this with false
     * when the extra is missing.
     */
    private var isSellThrough = true


    /**
     * Answer-mode counterparts. answerToShow is the same list object handed to the yes/no
     * adapter's setData, so showProduct refills it and only notifies the adapter.
     */
    private val totalAnswers = ArrayList<AnswerModel>()
    private val scannedAnswers = ArrayList<AnswerModel>()
    private val answerToShow = ArrayList<AnswerModel>()


    /**
     * decodeContinuous invokes this for every decode. Pausing the view stops further results until
     * the camera is resumed through the capture manager, either by collapsing the sheet or by
     * dismissing the not-found dialog.
     */
    private val callback: BarcodeCallback = object : BarcodeCallback {
        override fun barcodeResult(result: BarcodeResult) {
            // A result without text is ignored without pausing, so scanning simply continues.
            if (result.text == null) {
                return
            }
            barcodeScannerView?.pause()
            beepManager?.playBeepSoundAndVibrate()
            result.text?.let { findProduct(code = it) }
        }

        override fun possibleResultPoints(resultPoints: List<ResultPoint>) {

        }
    }


    /**
     * setContentView must come before getDataFromBundle, because the adapter setup it triggers
     * looks up the RecyclerView in the layout.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_scan_barcode)
        setBlackStatusBarForBelowAPI23()

        getDataFromBundle()

        barcodeScannerView = findViewById<View>(R.id.barcode_scanner) as DecoratedBarcodeView

        capture = CaptureManager(this, barcodeScannerView)
        capture!!.initializeFromIntent(intent, savedInstanceState)
        capture?.decode()

        barcodeScannerView?.decodeContinuous(callback)
        // An empty status text hides the scanner view's default prompt.
        barcodeScannerView?.setStatusText("")

        beepManager = BeepManager(this)

        initBottomSheet()
    }


    override fun onResume() {
        super.onResume()
        capture?.onResume()
    }

    override fun onPause() {
        super.onPause()
        capture?.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        capture?.onDestroy()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        capture?.onSaveInstanceState(outState)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        capture?.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    private fun setBlackStatusBarForBelowAPI23() {
        // The status bar is forced to black only on API levels below 23. Newer levels keep the
        // theme's colour.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            window.statusBarColor = Color.BLACK
        }
    }


    fun initBottomSheet() {
        val mainBottomSheet = findViewById<LinearLayout>(R.id.bottom_sheet)
        sheetBehavior = BottomSheetBehavior.from(mainBottomSheet)
        // Ties the camera to the sheet: EXPANDED pauses it and COLLAPSED resumes it. Dragging,
        // settling and other states leave the camera as it is.
        sheetBehavior?.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                when (newState) {
                    BottomSheetBehavior.STATE_COLLAPSED -> {
                        resumeCamera()
                    }

                    BottomSheetBehavior.STATE_EXPANDED -> {
                        pauseCamera()
                    }
                }

            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {}
        })

        bottomSheetEvents()
    }

    /**
     * Replaces the sheet's content with the one product, refreshes row 0 and expands the sheet,
     * which in turn pauses the camera through the sheet callback.
     */
    fun showProduct(product: SubCategoryChild) {
        this.productToShow.clear()
        this.productToShow.add(product)
        orderAdapter?.updateData(productToShow)
        orderAdapter?.notifyItemChanged(0)
        openBottomSheet()
    }

    fun showProduct(answer: AnswerModel) {
        answerToShow.clear()

        // With no flexibleYesNo, a scan counts as answering yes and is recorded at once. Otherwise
        // the user answers in the sheet, and the answer is recorded on continue or go next.
        if (answer.flexibleYesNo == null) {
            answer.apply {
                isChosen = true
                isYes = true
            }
            addOrUpdateDataForYesNO(answer)
        }

        answerToShow.add(answer)
        yesNoAdapter?.notifyItemChanged(0)
        openBottomSheet()
    }


    private fun openBottomSheet() {
        sheetBehavior?.state = BottomSheetBehavior.STATE_EXPANDED
    }

    private fun closeBottomSheet() {
        sheetBehavior?.state = BottomSheetBehavior.STATE_COLLAPSED
    }

    private fun resumeCamera() {
        capture?.onResume()
    }

    private fun pauseCamera() {
        capture?.onPause()
    }

    /**
     * Tapping outside the sheet or the close button collapses it without saving. Continue saves
     * and collapses, and go next saves and returns the result.
     */
    private fun bottomSheetEvents() {
        findViewById<View>(R.id.view_out_side_to_cancel).setOnClickListener {
            closeBottomSheet()
            hideKeyboard()
        }

        findViewById<TextView>(R.id.btn_continue_scan).setOnClickListener {
            // In answer mode, an answer that fails isValidAnswer makes the click do nothing and
            // the sheet stays open. Product mode skips this, because edits are already recorded
            // through onItemChange.
            if (!isSellThrough && !isValidAnswer(answerToShow.firstOrNull())) return@setOnClickListener

            if (!isSellThrough) {
                answerToShow.firstOrNull()?.let { addOrUpdateDataForYesNO(it) }
            }
            closeBottomSheet()
            hideKeyboard()
        }

        findViewById<TextView>(R.id.btn_go_next).setOnClickListener {
            if (!isSellThrough && !isValidAnswer(answerToShow.firstOrNull())) return@setOnClickListener

            if (!isSellThrough) {
                answerToShow.firstOrNull()?.let { addOrUpdateDataForYesNO(it) }
            }

            finishScan()
            hideKeyboard()
        }

        findViewById<FrameLayout>(R.id.fl_close).setOnClickListener {
            closeBottomSheet()
            hideKeyboard()
        }
    }


    private fun addOrUpdateDataForPOSellThrough() {
        // Takes the first entry of the adapter's originalData and adds it only when an equal item
        // is not already in the list, so repeated edits do not duplicate it.
        val child: SubCategoryChild? = orderAdapter?.originalData?.firstOrNull() as? SubCategoryChild
        if (child != null && !scannedProducts.contains(child)) {
            scannedProducts.add(child)
        }
    }

    /**
     * Merges by barcode. If a stored answer has the same barcode, its fields are overwritten from
     * model and neutralStatus is derived from isChosen. Otherwise model is appended. For example,
     * scanning "123" twice leaves one entry holding the latest values.
     */
    private fun addOrUpdateDataForYesNO(model: AnswerModel?) {
        model?.let {
            val similar = scannedAnswers.firstOrNull { it.barcode == model.barcode }
            if (similar != null) {
                scannedAnswers.firstOrNull { it.barcode == model.barcode }?.apply {
                    isChosen = model.isChosen
                    neutralStatus = if (model.isChosen) RVAdapterYesNoQuestion.NEUTRAL_STATUS_YES else RVAdapterYesNoQuestion.NEUTRAL_STATUS_NO
                    isYes = model.isYes
                    number = model.number
                    content2 = model.content2
                    contentFreeText = model.contentFreeText
                    flexibleYesNo = model.flexibleYesNo
                }
            } else {
                scannedAnswers.add(it)
            }
        }
    }


    /**
     * Back presses also route here, so leaving the screen always delivers RESULT_OK with the
     * scanned list of the active mode under "SCANNED_PRODUCT".
     */
    private fun finishScan() {
        val bundle = Bundle()
        val dataArray: Serializable? = if (isSellThrough) scannedProducts else scannedAnswers
        bundle.putSerializable("SCANNED_PRODUCT", dataArray)
        val intent = Intent()
        intent.putExtras(bundle)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }


    private fun getDataFromBundle() {
        // A missing extra selects answer mode.
        isSellThrough = intent?.extras?.getBoolean("IS_PO_SELL_THROUGH") ?: false
        if (isSellThrough) {
            initializeForPOSellThrough()
        } else {
            initializeForYesNo()
        }
    }

    /**
     * The scanned list is searched before the full list, so an item already edited is shown with
     * its edits rather than as a fresh copy. If both lookups miss, the not-found dialog opens.
     */
    fun findProduct(code: String) {
        if (isSellThrough) {
            val findInSc = scannedProducts.firstOrNull { it.barcode == code }
                    ?: totalProducts.firstOrNull { it.barcode == code }

            if (findInSc != null) {
                showProduct(findInSc)
            } else {
                showNotFound(code)
            }
        } else {
            val findInSc = scannedAnswers.firstOrNull { it.barcode == code }
                    ?: totalAnswers.firstOrNull { it.barcode == code }

            if (findInSc != null) {
                showProduct(findInSc)
            } else {
                showNotFound(code)
            }

        }
    }

    //ADAPTER
    private fun initPOSellThroughAdapter(model: QuestionModel) {
        orderAdapter = POMultipleAdapter(true, model, this)
        findViewById<RecyclerView>(R.id.scan_barcode_recyclerview)?.layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.scan_barcode_recyclerview)?.adapter = orderAdapter
    }

    /**
     * The activity registers itself as the ItemChangeListener, so row edits reach
     * addOrUpdateDataForYesNO through onItemChange.
     */
    private fun initYesNoAdapter(model: QuestionModel?) {
        yesNoAdapter = RVAdapterYesNoListProductQuestion(this)
                .apply {
                    setItemChangeListener(this@ScanBarcodeActivity)
                }

        yesNoAdapter?.setData(
                model,
                answerToShow,
                ArrayList<Any>(),
                BaseQuestionFragment.isShowPreviousQty(model?.show_prev_qty),
                BaseQuestionFragment.showCopyButton(model?.insertCopyButton)
        )

        findViewById<RecyclerView>(R.id.scan_barcode_recyclerview).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.scan_barcode_recyclerview).adapter = yesNoAdapter
    }

    /**
     * No sheet opens on a miss, so the dialog's dismiss callback is the only path back to a
     * running camera.
     */
    private fun showNotFound(value: String) {
        showDialogMessage(resources.getString(R.string.msg_product_bonus_not_found), object : IDialogDismiss {
            override fun onConfirm() {

            }

            override fun onDismiss() {
                resumeCamera()
            }
        })
    }

    /**
     * Only onDismiss is wired to the dialog. onConfirm of the passed callback is never invoked
     * here.
     */
    fun showDialogMessage(message: String, callback: IDialogDismiss) {
        BaseWhiteDialog(null,
                message,
                null,
                null, false,
                { callback.onDismiss() }, null
        )
                .show(supportFragmentManager, "BaseWhiteDialog")
    }

    /**
     * Back never takes the default path. It always ends the screen with the scanned result.
     */
    override fun onBackPressed() {
        finishScan()
    }

    /**
     * The child argument is not used. The recorded product is read from the adapter instead.
     */
    override fun onItemChange(child: SubCategoryChild?) {
        addOrUpdateDataForPOSellThrough()
    }

    override fun onItemChange(position: Int, childPosition: Int, model: AnswerModel?) {
        addOrUpdateDataForYesNO(model)
    }

    private fun initializeForPOSellThrough() {
        val question = intent?.extras?.getSerializable("question") as? QuestionModel
        if (question != null) {
            questionModel = question
            initPOSellThroughAdapter(question)
            // Products are copied only when the question has at least one data category. With zero
            // categories, every scan ends in the not-found dialog.
            if (question.dataCategories.size > 0) {
                totalProducts.addAll(question.listProducts as Collection<SubCategoryChild>)
            }
        }

        val scannedItem = intent?.extras?.getSerializable("SCANNED_PRODUCT")
        // Previously scanned items may arrive as an array or as a list. Either form replaces the
        // current scanned list.
        val arrayScan = (scannedItem as? Array<SubCategoryChild>)?.toList() ?: scannedItem as? List<SubCategoryChild>

        if (arrayScan != null) {
            scannedProducts.clear()
            scannedProducts.addAll(arrayScan)
        }
    }

    private fun initializeForYesNo() {
        val question = intent?.extras?.getSerializable("question") as? QuestionModel

        val answersArray = intent?.extras?.getSerializable("data_list") as? Array<AnswerModel>

        // The full answer list is read only as an array. Any other form leaves totalAnswers empty.
        if (answersArray != null) {
            totalAnswers.addAll(answersArray)
        }

        val scannedItem = intent?.extras?.getSerializable("SCANNED_PRODUCT")
        val scannedAnswersArray = (scannedItem as? Array<AnswerModel>)?.toList() ?: scannedItem as? List<AnswerModel>

        if (scannedAnswersArray != null) {
            scannedAnswers.addAll(scannedAnswersArray)
        }

        // The adapter is created after the lists are filled, and it receives answerToShow, which
        // is still empty at this point.
        if (question != null) {
            questionModel = question
            initYesNoAdapter(question)
        }
    }

    /**
     * Does nothing when no view has focus. Otherwise it hides the soft keyboard and clears focus
     * so the sheet's inputs stop editing.
     */
    fun hideKeyboard() {
        val view: View? = this.currentFocus
        if (view != null) {
            val imm: InputMethodManager = getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(view.windowToken, 0)
            view.clearFocus()
        }
    }

    /**
     * Wraps the single answer in a list (an empty list when it is null) and treats any non-null
     * return from the fragment's getAnswersFromAdapter as valid.
     */
    private fun isValidAnswer(answer: AnswerModel?): Boolean {
        val answersArray = arrayListOf<AnswerModel>()
        answer?.let { answersArray.add(it) }
        return YesNoQuestionTabFragment.getInstance().getAnswersFromAdapter(true, arrayListOf(), answersArray) != null
    }

}
