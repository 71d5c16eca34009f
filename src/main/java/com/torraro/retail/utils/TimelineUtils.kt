/*
 * Stateless helpers, all in a companion object, that timeline rows call to build their views from
 * a DataModel: header text with visit time and due date, photo grids and full-image dialogs,
 * signature lists with their sign, rename and submit flow, and on-demand translation of free-text
 * answers and comments. Several helpers change the passed models in place (load-more merge,
 * signature flags, translation fields, store address), so callers refresh the row from the
 * callbacks they pass. Most network and dialog callbacks post their view changes through
 * runOnUiThread, and dialogs open only from an AppCompatActivity context.
 */
package com.torraro.retail.utils

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView

import com.torraro.retail.R
import com.torraro.retail.adapters.FlexboxPhotoAdapter
import com.torraro.retail.adapters.RVAdapterUserMap
import com.torraro.retail.extension.setOnclickSingle
import com.torraro.retail.fragment.record.holder.BaseTimeLineViewHolder
import com.torraro.retail.helpers.AppHelper
import com.torraro.retail.models.ImageModel
import com.torraro.retail.models.Timeline.TimelineResponseAnswer
import com.torraro.retail.models.Timeline.DataModel
import com.torraro.retail.models.Timeline.TimelineParser
import com.torraro.retail.models.Timeline.TimelineResponseModel
import com.torraro.retail.models.timelineschedule.TimelineSchedule
import com.torraro.retail.retrofit.HttpRetrofitClientBase
import com.torraro.retail.services.TranslationService
import com.torraro.retail.signature.SignatureNameChangeDialog
import com.torraro.retail.signature.adapters.SignatureAdapter
import com.torraro.retail.signature.dialog.SignatureDialog
import com.torraro.retail.signature.model.SignatureModel
import com.bumptech.glide.Glide
import com.google.android.flexbox.AlignItems
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.google.gson.Gson

import java.util.Calendar

import org.jetbrains.anko.append
import org.jetbrains.anko.runOnUiThread
import org.json.JSONObject

import com.torraro.retail.database.bean.BaseResponse
import com.torraro.retail.retrofit.BaseObserver

class TimelineUtils {
    companion object {
        /**
         * With a due date the text is the due label, the visit time, a comma, then the getDueDate
         * text, colored when getDueDateColor returns a color; without one it is only the visit
         * time. Check-in-only items per RVAdapterUserMap.isCheckInOnly show visited_time, others
         * checkin_time, and a null time becomes the empty string.
         */
        fun getTimelineDateTimeText(dataModel: DataModel, context: Context): Spanned {
            // Assigned only in the due-date branch, which is the only branch that reads it.
            val dateDeadLineConfigure: String?
            val hasDueDate = hasDueDate(dataModel.latestComment?.dateDeadline)

            val spanneds = SpannableStringBuilder()

            // The decision looks only at latestComment.dateDeadline, even though getDueDate
            // prefers the first response's note deadline.
            if (hasDueDate) {
                dateDeadLineConfigure = getDueDate(dataModel, context)
                val deadLineColor = getDueDateColor(dataModel)
                spanneds.append("${context.getText(R.string.due_string_text)}: ")
                val visit = if (RVAdapterUserMap.isCheckInOnly(dataModel)) dataModel.visited_time else dataModel.checkin_time
                spanneds.append("${visit ?: ""}, ")
                // The anko append puts the span over just the appended due text, so the label and
                // visit time keep the default color.
                if (deadLineColor != null) spanneds.append(
                    dateDeadLineConfigure,
                    ForegroundColorSpan(deadLineColor)
                ) else spanneds.append(
                    dateDeadLineConfigure
                )
            } else {
                val visit = if (RVAdapterUserMap.isCheckInOnly(dataModel)) dataModel.visited_time else dataModel.checkin_time
                spanneds.append(visit ?: "")
            }
            return spanneds
        }

        /**
         * Appends each answer's photo list to photos in answer order; null data or a null photos
         * list leaves it unchanged, and answers without photos are skipped.
         */
        fun addMerchandisePhotos(photos: ArrayList<String>?, data: List<TimelineResponseAnswer>?) {
            data?.forEach { model ->
                model.photo?.let { photos?.addAll(it) }
            }

        }

        /**
         * Null, "" and whitespace-only strings all count as no due date.
         */
        fun hasDueDate(duedate: String?): Boolean = !(duedate == null || duedate.isBlank())

        /**
         * The first response's note deadline wins, falling back to latestComment.dateDeadline.
         * From getTimelineDateTimeText it runs only after hasDueDate found that fallback
         * non-blank, so the fallback is non-null there.
         */
        fun getDueDate(dataModel: DataModel, context: Context): String {
            val dueString = context.resources.getText(R.string.word_due)
            var dueDate = dataModel.responses?.firstOrNull()?.noteModel?.deadline
            if (dueDate == null)
                dueDate = dataModel.latestComment?.dateDeadline
            return "$dueString: $dueDate"
        }

        /**
         * Same precedence as getDueDate; the raw value goes to AuditHelper.parseColor, and a null
         * result leaves the due text uncolored.
         */
        fun getDueDateColor(dataModel: DataModel): Int? {
            var color = dataModel.responses?.firstOrNull()?.noteModel?.dateDeadlineColor
            if (color == null)
                color = dataModel.latestComment?.dateDeadlineColor
            return AuditHelper.parseColor(color)
        }

        /**
         * Future means strictly later than the current time in milliseconds; a null input or a
         * null calendar from TimelineSchedule.getCalendar gives false.
         */
        fun isSelectedDateInTheFuture(selectedDate: String?): Boolean {
            selectedDate?.let {
                val calendarSelect = TimelineSchedule.getCalendar(selectedDate)
                if (calendarSelect != null && calendarSelect.timeInMillis > Calendar.getInstance().timeInMillis) {
                    return true
                }
            }
            return false
        }

        /**
         * Merges a load-more result into the list entry with the same timeline_id in place:
         * responses and loadMore are replaced and the entry is marked as loaded and expanded. A
         * null list or no match changes nothing.
         */
        fun updateDateModelLoadMore(
            datases: ArrayList<DataModel>?,
            newModel: DataModel?
        ) {

            // Only the first entry with that id is updated; later duplicates stay as they are.
            val model = datases?.firstOrNull { it.timeline_id == newModel?.timeline_id }
            model?.let {
                model.responses = newModel?.responses
                model.loadMore = newModel?.loadMore
                model.setAlreadyLoadMore(true)
                model.setShowDetail(true)
            }
        }


        /**
         * Returns 0 both for a match at the head and for no match or a null list, so the result
         * alone cannot tell these apart.
         */
        fun findIndex(
            datases: ArrayList<DataModel>?,
            newModel: DataModel?
        ): Int {
            return datases?.firstOrNull { it.timeline_id == newModel?.timeline_id }?.let {
                datases.indexOf(it)
            } ?: 0
        }

        /**
         * The icon shows only when signing is enabled for the item and its signature section is
         * not yet open; setShowSignature sets isShowSignature, which then hides the icon.
         */
        fun showSignatureIcon(signatureIcon: ImageView?, dataModel: DataModel) {
            signatureIcon?.visibility =
                if (BaseTimeLineViewHolder.isEnableSignature(dataModel) && !dataModel.isShowSignature)
                    View.VISIBLE else View.GONE
        }

        /**
         * Binds the signature list: a row click opens the sign dialog, a name click opens the
         * rename dialog, and each dialog callback refreshes that row and re-checks the send
         * button. The send button submits only signatures with isChange set; after a valid
         * response those flags are cleared and the button re-checked, which hides it once none
         * remain.
         */
        fun initSignatures(
            taskId: String?,
            ownerId: String?,
            signatures: MutableList<SignatureModel>?,
            signatureList: RecyclerView?,
            sendSignatureBtn: TextView?
        ) {

            // Declared before it is built so the click lambdas can refer to the adapter that holds
            // them; it is assigned before any click can run.
            var signatureAdapter: SignatureAdapter? = null

            if (signatures != null) {
                signatureAdapter = SignatureAdapter(
                    isOwner = isTaskOwner(ownerId),
                    sources = signatures,
                    signatureClick = { signature ->
                        val con = signatureList?.context
                        con?.let {
                            showSignatureSign(it, taskId, signature) { mSignature ->
                                val item = signatures.firstOrNull { it -> it.id == signature.id }
                                con.runOnUiThread {
                                    signatureAdapter?.notifyItemChanged(signatures.indexOf(item))
                                    signatures.checkToEnableSubmitSignature(sendSignatureBtn)
                                }
                            }
                        }

                    },
                    signatureNameClick = { signature ->
                        val con = signatureList?.context

                        con?.let {
                            showSignatureNameChange(it, taskId, signature) { mSignature ->
                                val item = signatures.firstOrNull { it -> it.id == signature.id }
                                con.runOnUiThread {
                                    signatureAdapter?.notifyItemChanged(signatures.indexOf(item))
                                    signatures.checkToEnableSubmitSignature(sendSignatureBtn)
                                }
                            }
                        }

                    }
                )
                // With null signatures no adapter is set, but the send button still gets its
                // handler below.
                signatureList?.adapter = signatureAdapter
            }
            sendSignatureBtn?.setOnclickSingle {
                // filter returns a new list holding the same objects, so flags cleared on it are
                // seen through signatures; a null or empty result sends nothing.
                signatures?.filter { it.isChange }.apply {
                    if (!this.isNullOrEmpty())
                        submitSignatures(signatureList?.context, taskId, this) {
                            signatures.checkToEnableSubmitSignature(sendSignatureBtn)
                        }
                }
            }
        }

        /**
         * Opens the details and the signature section of every entry the parser holds; a null
         * parser or data does nothing.
         */
        fun setShowSignature(parser: TimelineParser?) {
            parser?.data?.forEach {
                it.setShowDetail(true)
                it.isShowSignature = true
            }
        }

        /**
         * The dialog opens only when the context is an AppCompatActivity; any other or a null
         * context shows nothing, and the callback never fires.
         */
        fun showSignatureSign(
            context: Context?,
            taskId: String?,
            signatureModel: SignatureModel,
            callback: (SignatureModel) -> Unit
        ) {
            val fragment: SignatureDialog = SignatureDialog(taskId, signatureModel) { changed ->
                callback.invoke(changed)
            }
            (context as? AppCompatActivity)?.supportFragmentManager?.let {
                fragment.show(it, "")
            }
        }

        /**
         * Same pattern as showSignatureSign, with the rename dialog.
         */
        fun showSignatureNameChange(
            context: Context?,
            taskId: String?,
            signatureModel: SignatureModel,
            callback: (SignatureModel) -> Unit
        ) {
            val fragment: SignatureNameChangeDialog = SignatureNameChangeDialog(taskId, signatureModel) { changed ->
                callback.invoke(changed)
            }
            (context as? AppCompatActivity)?.supportFragmentManager?.let {
                fragment.show(it, "")
            }
        }

        /**
         * Posts task_id and signature_list, the signatures as one Gson JSON array, while a
         * progress dialog shows. On a valid response it shows any non-blank errMsg, clears
         * isChange on the sent signatures and then runs function.
         */
        fun submitSignatures(
            context: Context?,
            taskId: String?,
            signatures: List<SignatureModel>?,
            function: (() -> Unit)?
        ) {
            DialogHelper.showProgressDialog(context)
            val data = HashMap<String, String?>()
            // A null taskId leaves the key out instead of sending a null value.
            taskId?.let { data["task_id"] = it }
            signatures?.let {
                val listStr = Gson().toJson(it)
                data["signature_list"] = listStr
            }
            HttpRetrofitClientBase.getInstance()
                .executePost("/retail/PostSignatureTimline", data, object : BaseObserver<String>(false) {
                    override fun onFailure(e: Throwable, errorMsg: String?) {
                        // On failure the progress dialog is hidden and errorMsg shown, both on the
                        // UI thread.
                        context?.runOnUiThread {
                            DialogHelper.hideProgressDialog(context)
                            DialogHelper.showDialogMessage(context, errorMsg)
                        }
                    }

                    override fun onSuccess(result: JSONObject, response: String) {
                        try {
                            val baseResponse = Gson().fromJson(result.toString(), BaseResponse::class.java)
                            // When dataValid is false no flags are cleared and function is not
                            // run; only the progress dialog is hidden.
                            if (baseResponse.dataValid) {
                                context?.runOnUiThread {
                                    // A non-blank errMsg is shown even for valid data, and closing
                                    // that message finishes the host activity when it is an
                                    // AppCompatActivity.
                                    if (baseResponse.errMsg?.isNotBlank() == true) {
                                        DialogHelper.showDialogMessage(
                                            baseResponse.errMsg, context, false
                                        ) {
                                            (context as? AppCompatActivity)?.finish()
                                        }
                                    }
                                }
                                // These run on the observer's thread, not the UI thread;
                                // checkToEnableSubmitSignature posts its own view change.
                                signatures?.forEach { it.isChange = false }
                                function?.invoke()
                            }
                            DialogHelper.hideProgressDialog(context)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                })
        }

        /**
         * Returns the comment of the first image whose url equals imagePath exactly; null when
         * either argument is null, nothing matches or that comment is null.
         */
        fun getCommentOfPhoto(imagePath: String?, images: List<ImageModel>?): String? {
            return if (imagePath != null && images != null) {
                images.firstOrNull { it.url == imagePath }?.comment
            } else null
        }

        /**
         * Any changed signature makes the button VISIBLE; none, or a null list, makes it
         * INVISIBLE, which keeps its space unlike GONE. Without a button or context nothing
         * happens.
         */
        fun List<SignatureModel>?.checkToEnableSubmitSignature(sendSignatureBtn: TextView?) {
            val enable = this?.any { it.isChange } ?: false
            sendSignatureBtn?.context?.runOnUiThread {
                sendSignatureBtn.visibility = if (enable) View.VISIBLE else View.INVISIBLE
            }
        }

        /**
         * A missing "userid" preference reads as "", so a null ownerId never matches while an
         * empty ownerId does.
         */
        fun isTaskOwner(ownerId: String?): Boolean {
            return AppHelper.sp.getString("userid", "") == ownerId
        }

        /**
         * Translation is offered only when a target language is set and the item has either a
         * non-blank comment or a free-text answer.
         */
        fun enableTranslation(item: DataModel): Boolean {
            return hasTranslateSetting() && (hasCommentText(item) || hasFreeCommentQuestion(item))
        }

        fun hasTranslateSetting(): Boolean = LanguageHelper.translateLanguage != null
        /**
         * True when any comment in question_soa.commentList has non-blank content; a null timeline
         * or list gives false.
         */
        fun hasCommentText(timeline: DataModel?): Boolean {
            var hasComment = false
            timeline?.question_soa?.commentList?.let { list ->
                list.forEach { model ->
                    model.content?.let { comment ->
                        if (comment.isNotBlank()) hasComment = true
                    }
                    if (hasComment) return@forEach
                }
            }

            return hasComment
        }

        /**
         * True when any response passes isFreeTextQuestion; a null timeline or responses gives
         * false.
         */
        fun hasFreeCommentQuestion(timeline: DataModel?): Boolean {
            var hasFreeText = false
            timeline?.responses?.let { list ->
                list.forEach { item ->
                    if (isFreeTextQuestion(item)) {
                        hasFreeText = true
                    }
                    if (hasFreeText) return@forEach
                }
            }
            return hasFreeText
        }


        /**
         * The label follows item.isTranslate on every bind, so a reused button shows the right
         * text. Turning translation on starts translateModel, whose last pass calls function;
         * turning it off calls function at once so the caller can show the original texts.
         */
        fun initTranslation(translateBtn: TextView?, item: DataModel, function: (() -> Unit)?) {
            translateBtn?.let {
                val enableTranslation = enableTranslation(item)
                it.visibility = if (enableTranslation) View.VISIBLE else View.GONE
                it.text =
                    translateBtn.context.resources.getText(if (item.isTranslate) R.string.word_origin_text else R.string.translate_button_string)
                if (enableTranslation) {
                    translateBtn.setOnclickSingle {
                        item.isTranslate = !item.isTranslate
                        translateBtn.text =
                            translateBtn.context.resources.getText(if (item.isTranslate) R.string.word_origin_text else R.string.translate_button_string)
                        if (item.isTranslate) {
                            val targetLang = LanguageHelper.translateLanguage?.key
                            if (targetLang != null) {
                                translateModel(item, targetLang, function)
                            }
                        } else
                            function?.invoke()
                    }
                }
            }
        }

        /**
         * Requires type "1", inputtype "0", "8" or "101", and a non-empty data2; for example type
         * "1" with inputtype "8" and one data2 entry passes, while inputtype "2" fails.
         */
        fun isFreeTextQuestion(item: TimelineResponseModel) =
            item.type == "1" && (item.inputtype == "0" || item.inputtype == "8" || item.inputtype == "101") && !item.data2.isNullOrEmpty()

        // Starts a translation for the first pending text only; every finished translation runs
        // this scan again, so the texts are translated one at a time.
        fun translateModel(
            item: DataModel,
            target: String,
            function: (() -> Unit)?
        ) {
            // Responses are scanned in order before the comments, and each pass starts from the
            // first response again.
            item.responses?.let { responses ->
                responses.forEach { questionModel ->
                    if (isFreeTextQuestion(questionModel)) {
                        questionModel.data2?.let { usrString ->
                            for (data in usrString) {
                                data.content?.let { label ->
                                    if (label.isNotBlank() && !(data.translated_content?.isNotBlank() == true && data.translated_target == target)) {
                                        TranslationService.translateText(
                                            contents = label,
                                            target = target
                                        ) { translated ->
                                            data.translated_content = translated
                                            data.translated_target = target
                                            // If every callback fires, N pending texts take N+1
                                            // passes, and only the last pass reaches function.
                                            translateModel(item = item, target, function)
                                        }
                                        // Ends this pass; the comment scan and refresh wait for
                                        // a later pass.
                                        return
                                    }
                                }
                            }


                        }
                    }
                }
            }
                    // commentList belongs to the item, so it is scanned once per pass, after the
                    // responses.
                    item.question_soa?.commentList?.let { commentList ->
                        for (comment in commentList) {
                            // Comments use the same pending rule as answers: non-blank content
                            // without a translation for this target.
                            comment.content?.let { label ->
                                if (label.isNotBlank() && !(comment.translated_content?.isNotBlank() == true && comment.translated_target == target)) {
                                    TranslationService.translateText(
                                        contents = label,
                                        target = target
                                    ) { translated ->
                                        comment.translated_content = translated
                                        comment.translated_target = target
                                        translateModel(item = item, target, function)
                                    }
                                    return
                                }
                            }
                        }
                    }

                    // Reached once a pass finds nothing pending.
                    function?.invoke()
        }

        /**
         * Exactly one photo goes to the single ImageView through Glide and the grid is hidden; any
         * other count goes to a wrapping flexbox grid. A tap opens the full-image dialog at the
         * tapped index, with str as its comment.
         */
        fun initFlexboxPhotos(
            recyclerView: RecyclerView?,
            photos: List<String>,
            mypicImage: ImageView?,
            str: String?,
            images: List<ImageModel>?
        ) {

            // An empty list is not single, so it takes the grid path with an empty adapter.
            val isSingleImage = photos.size == 1
            recyclerView?.visibility = if (isSingleImage) View.GONE else View.VISIBLE
            mypicImage?.visibility = if (isSingleImage) View.VISIBLE else View.GONE

            if (isSingleImage) {
                // Glide is given the recycler's context, so the single image loads only when
                // recyclerView is non-null.
                recyclerView?.context?.let {
                    mypicImage?.let { image ->
                        Glide.with(it).load(photos.first()).into(image
                        )
                        image.setOnClickListener {
                            showImageDialog(image.context, photos, 0, str, images)
                        }
                    }
                }
            } else {
                // Cells wrap into centered rows, and each row's items are centered across it.
                val flexboxLayoutManager = FlexboxLayoutManager(recyclerView?.context)
                flexboxLayoutManager.flexWrap = FlexWrap.WRAP
                flexboxLayoutManager.flexDirection = FlexDirection.ROW
                flexboxLayoutManager.alignItems = AlignItems.CENTER
                flexboxLayoutManager.justifyContent = JustifyContent.CENTER
                recyclerView?.apply {
                    layoutManager = flexboxLayoutManager
                    // The adapter's position becomes the dialog's starting index.
                    adapter = FlexboxPhotoAdapter(photos) { position ->
                        showImageDialog(context, photos, position, str, images)
                    }
                }
            }
        }

        /**
         * The comment is set only when non-null; images defaults to null, which is what
         * ClickToShowImage uses.
         */
        fun showImageDialog(
            context: Context,
            sources: List<String>,
            selectedPosition: Int,
            comments: String?,
            images: List<ImageModel>? = null
        ) {
            val fullImageDialog = FullImageDialog(context, sources, selectedPosition, images)
            comments?.let {
                fullImageDialog.comment = comments
            }
            fullImageDialog.showDialog()
        }

        // Flex-basis fraction of a photo cell, by its position and the photo count.
        fun getBasisPercent(position: Int, count: Int): Float {
            // For example, 2 photos get 0.5 each, and 3 photos get one full row (1f) followed by
            // two halves.
            return when (count) {
                2 -> 0.5f
                3 -> {
                    if (position == 0) 1f else 0.5f
                }
                else -> {
                    getBasisPercenFromIndex(position, count)
                }
            }
        }

        fun getBasisPercenFromIndex(position: Int, count: Int): Float {

            // Counts above 5 act as 5, and the remainder by 3 picks the layout: 4 gives 1f then
            // 0.3f each, 5 or more give two halves then 0.3f each, 1 gives 1f and 0 gives 0.3f. A
            // negative count leaves a negative remainder and falls to else.
            return when ((if (count > 5) 5 else count) % 3) {
                0 -> {
                    0.3f
                }
                1 -> {
                    if (position == 0) 1f else 0.3f
                }
                2 -> {
                    if (position <= 1) 0.5f else 0.3f
                }
                else -> {
                    0.3f
                }
            }
        }

        /**
         * True only for a non-null list with at least one element.
         */
        fun hasImages(list: List<Any>?): Boolean {
            return list != null && list.isNotEmpty()
        }

        /**
         * Flattens every response's imageList in response order and skips null lists; the result
         * is always a new list, empty for null input.
         */
        fun getImageModels(response: List<TimelineResponseModel>?): List<ImageModel> {
            val list = mutableListOf<ImageModel>()
            response?.mapNotNull { it.imageList }?.forEach { list.addAll(it) }
            return list
        }

        /**
         * Fills the address from the storedata object only when the model's address is null or
         * blank, so an existing address is never replaced. optString returns "" for a missing key,
         * and that empty string is still assigned.
         */
        fun checkToUpdateStoreAddress(model: DataModel?, responseObj: JSONObject?) {
            try {
                if (model?.address.isNullOrBlank()) {
                    val store = responseObj?.optJSONObject("storedata")
                    if (store != null) {
                        val address = store.optString("address")
                        if (address != null)
                            model?.address = address
                    }
                }
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        }

    }
}
