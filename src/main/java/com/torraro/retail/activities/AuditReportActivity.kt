/*
 * Shows a scored audit report for the task named in the launch intent. onCreate parses a DataModel
 * from the "data_model" extra and posts its panelistid to /retail/ScoringReport. A response whose
 * result is "1" is parsed into a ScoringReportModel and rendered on the UI thread as an expandable
 * section list, header rows, an image pager and, when the DataModel allows it, a signature
 * section. Failures and parse errors hide the progress dialog and leave the screen unfilled.
 */
package com.torraro.retail.activities

import android.os.Bundle
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.core.view.isVisible
import androidx.viewpager.widget.ViewPager

import com.torraro.retail.R
import com.torraro.retail.adapters.ImageViewPagerAdapter
import com.torraro.retail.audit.AuditReportAdapter
import com.torraro.retail.audit.model.ScoringReportModel
import com.torraro.retail.models.Timeline.DataModel
import com.torraro.retail.models.audit.TotalScore
import com.torraro.retail.retrofit.BaseObserver
import com.torraro.retail.retrofit.HttpRetrofitClientBase
import com.torraro.retail.utils.AuditHelper
import com.torraro.retail.utils.TimelineUtils
import com.torraro.retail.view.NonScrollExpandableListView
import com.google.gson.Gson

import org.json.JSONObject

import ru.tinkoff.scrollingpagerindicator.ScrollingPagerIndicator

import timber.log.Timber

class AuditReportActivity : BaseActivityNew() {

    companion object

    /**
     * Created by initExpandableReport and read by expandAll to know how many groups to open.
     */
    private var adapter: AuditReportAdapter? = null

    /**
     * Supplies the task id for the request and the timeline and owner ids for the signature
     * section.
     */
    var dataModel: DataModel? = null
        private set

    /**
     * Holds the last report that parsed successfully and stays null until then.
     */
    var scoringReportModel: ScoringReportModel? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_audit_report)
        val window = window
        setBlackStatusBarForBelowAPI23(window)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_home_up_white)
        // The report request starts here, but initUI still runs straight after, so the static
        // labels are set whether or not the report ever arrives.
        getDataFromIntent()
        initUI()
    }

    /**
     * If the extra is missing or Gson throws, dataModel stays null and no request is sent.
     */
    fun getDataFromIntent() {
        val data = intent.extras?.getString("data_model")
        if (data != null) {
            try {
                val dataModel = Gson().fromJson(data, DataModel::class.java)
                if (dataModel != null) {
                    this.dataModel = dataModel
                    showProgressDialog(false)
                    getScoringReport(dataModel.panelistid)
                }
                Timber.d("DATA ==> $data")
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Each header row stays hidden until its value is present. A blank store name keeps its row
     * hidden, while any non-null task time, even an empty one, shows the date row.
     */
    fun initHeaderInformation(scoringReportModel: ScoringReportModel?) {
        if (scoringReportModel != null) {
            initScoreHeader(
                totalScore = scoringReportModel.totalScore,
                tvScore = findViewById(R.id.tv_total_score)
            )
            scoringReportModel.taskTime?.let {
                findViewById<TextView>(R.id.tv_date).text = it
                findViewById<LinearLayout>(R.id.ll_date).isVisible = true
            }
            scoringReportModel.storeName?.let { storeName ->
                if (storeName.isNotBlank()) {
                    findViewById<TextView>(R.id.tv_store_name).text = storeName
                    findViewById<LinearLayout>(R.id.ll_store_name).isVisible = true
                }
            }
        }
    }

    /**
     * With null sections no adapter is set and nothing is expanded.
     */
    fun initExpandableReport(scoringReportModel: ScoringReportModel) {
        scoringReportModel.sections?.let {
            adapter = AuditReportAdapter(it, this)
            findViewById<NonScrollExpandableListView?>(R.id.audit_report_expandable)?.setAdapter(
                adapter
            )
            // Runs after setAdapter because the group count comes from the new adapter.
            expandAll()
        }
    }

    /**
     * The score row is shown only for a non-null score, and the colour is applied only when
     * AuditHelper.parseColor returns a non-null value.
     */
    fun initScoreHeader(totalScore: TotalScore?, tvScore: TextView?) {
        if (totalScore != null) {
            totalScore.score?.let {
                tvScore?.text = it
                findViewById<LinearLayout?>(R.id.ll_score)?.isVisible = true
            }
            totalScore.color?.let {
                AuditHelper.parseColor(it)?.let { color ->
                    tvScore?.setTextColor(color)
                }
            }
        }
    }

    /**
     * On failure the dialog is hidden and nothing else changes.
     */
    fun getScoringReport(taskId: String) {
        showProgressDialog(false)
        val params = HashMap<String, String>()
        params["task_id"] = taskId

        val observer = object : BaseObserver<String>(true) {
            override fun onFailure(e: Throwable, errorMsg: String?) {
                hideProgressDialog()
            }

            override fun onSuccess(jsonObject: JSONObject, result: String) {
                try {
                    hideProgressDialog()
                    // Only the string "1" counts as success; any other value just leaves the
                    // screen empty.
                    if (jsonObject.optString("result") == "1") {
                        // The whole response object is mapped, so the report fields are read from
                        // the top level of the JSON.
                        val scoringReport = Gson().fromJson(
                            jsonObject.toString(),
                            ScoringReportModel::class.java
                        )
                        if (scoringReport != null) {
                            scoringReportModel = scoringReport

                            // View work is posted to the main thread so it is safe whichever
                            // thread delivers the callback.
                            runOnUiThread {
                                initData(scoringReport)
                            }
                            // True only when the intent gave a DataModel whose isShowSignature is
                            // true.
                            val showSignature =
                                dataModel != null && dataModel?.isShowSignature == true

                            runOnUiThread {
                                findViewById<LinearLayout>(R.id.ll_signature_view)?.isVisible =
                                    showSignature
                                if (showSignature && scoringReport.signatureList != null) {
                                    // toMutableList hands the helper a new list rather than the
                                    // report's own one.
                                    TimelineUtils.initSignatures(
                                        taskId = dataModel?.timeline_id,
                                        ownerId = dataModel?.user_id,
                                        signatures = scoringReport.signatureList?.toMutableList(),
                                        signatureList = findViewById(R.id.rc_signatures),
                                        sendSignatureBtn = findViewById(R.id.tv_submit_signatures)
                                    )
                                }
                            }
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        HttpRetrofitClientBase.getInstance().executePost("/retail/ScoringReport", params, observer)
    }

    /**
     * Fills the section list, then the header, then the image pager.
     */
    fun initData(scoringReport: ScoringReportModel) {
        initExpandableReport(scoringReport)
        initHeaderInformation(scoringReport)
        initImagesHeader(scoringReport)
    }

    fun initUI() {
        findViewById<TextView?>(R.id.tv_store_name_title)?.text =
            "${resources.getString(R.string.audit_store_name_label)}: "
        findViewById<TextView?>(R.id.tv_date_title)?.text =
            "${resources.getString(R.string.audit_date_label)}: "
    }


    /**
     * The list view is looked up again for each group, and nothing happens while adapter is null.
     */
    fun expandAll() {
        adapter?.let {
            val count = it.groupCount
            for (i in 0 until count) {
                findViewById<NonScrollExpandableListView?>(R.id.audit_report_expandable)?.expandGroup(
                    i
                )
            }
        }
    }

    fun initImagesHeader(scoringReport: ScoringReportModel?) {
        val images = getImagesFromDateModels(scoringReport)
        showImages(images)
    }

    /**
     * Images are gathered in order: avatars, report images, then for each response its own images,
     * merchandise photos from data2, note photos and photoRegardless. For example, 1 avatar, 2
     * report images and one response with 1 image give a list of 4 in that order, before any
     * photos are added from the helpers.
     */
    fun getImagesFromDateModels(scoringReport: ScoringReportModel?): MutableList<String> {
        val list = arrayListOf<String>()
        list.addAll(scoringReport?.avatarImages ?: listOf())
        list.addAll(scoringReport?.images ?: listOf())
        scoringReport?.sections?.forEach {
            it.responses?.forEach { responses ->
                responses?.images?.let { images ->
                    list.addAll(images)
                }

                TimelineUtils.addMerchandisePhotos(list, responses.data2)

                val photos = AuditHelper.getAddNotePhotos(responses.noteModel)
                list.addAll(photos)
                responses.photoRegardless?.let {
                    list.addAll(it)
                }
            }
        }
        return list
    }

    /**
     * An empty list hides the whole pager block.
     */
    fun showImages(images: MutableList<String>) {
        if (images.isNotEmpty()) {
            val adapter = ImageViewPagerAdapter(this, images)
            adapter.isCenterCrop = true
            findViewById<RelativeLayout>(R.id.rl_view_pager).isVisible = true
            if (findViewById<ViewPager?>(R.id.vp_image_container) != null) {
                findViewById<ViewPager>(R.id.vp_image_container).adapter =
                    adapter
                // The pager is half the screen width tall, so a 1080 px wide screen gives a 540 px
                // pager.
                findViewById<ViewPager>(R.id.vp_image_container).layoutParams.height = resources.displayMetrics.widthPixels / 2
            }
            // With a single image the page indicator is hidden. It is attached to the pager only
            // when there are two or more images.
            if (images.size == 1) {
                findViewById<ScrollingPagerIndicator>(R.id.cp_indicator).isVisible = false
            } else {
                findViewById<ScrollingPagerIndicator>(R.id.cp_indicator).attachToPager(
                    findViewById(R.id.vp_image_container)
                )
                findViewById<ScrollingPagerIndicator>(R.id.cp_indicator).isVisible = true
            }
        } else {
            findViewById<RelativeLayout>(R.id.rl_view_pager).isVisible = false
        }
    }
}
