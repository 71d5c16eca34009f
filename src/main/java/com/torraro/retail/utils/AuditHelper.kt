/*
 * Stateless helpers for audit screens that score sections, parse note JSON, build small result
 * views and upload note photos. A section score is the current question's selected score plus the
 * scores of the other answered questions, read from the local database or, in online edit mode,
 * from a JumpList with database overrides, then shown as a percentage of the section total. View
 * helpers inflate layouts and append them to a caller's LinearLayout. Photo upload runs strictly
 * in sequence through callbacks: answers are handled in order, each local photo is uploaded one at
 * a time, its path in the answer JSON is swapped for the returned URL, and onCompleted gets the
 * rewritten list after the last answer.
 */
package com.torraro.retail.utils

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.torraro.retail.R
import com.torraro.retail.activities.AuditReportActivity
import com.torraro.retail.adapters.RVAdapterYesNoQuestion
import com.torraro.retail.audit.NotePhotoAdapter
import com.torraro.retail.audit.interfaces.UploadPhotoCallback
import com.torraro.retail.database.bean.QuestionDataModel
import com.torraro.retail.enums.YesNoFlexibleType
import com.torraro.retail.extension.urls
import com.torraro.retail.fragment.record.holder.BaseTimeLineViewHolder
import com.torraro.retail.helpers.AppHelper
import com.torraro.retail.models.AnswerModel
import com.torraro.retail.models.ItemOptionMatrixSingleChoiceModel
import com.torraro.retail.models.JumpList
import com.torraro.retail.models.NoteModel
import com.torraro.retail.models.PostAnswerAnswerModel
import com.torraro.retail.models.PostAnswerModel
import com.torraro.retail.models.QuestionModel
import com.torraro.retail.models.ScoreRangeModel
import com.torraro.retail.models.Timeline.DataModel
import com.torraro.retail.models.Timeline.TimelineResponseModel
import com.torraro.retail.models.VerticalImageAdapter
import com.torraro.retail.models.YesNo.QuestionSetting
import com.torraro.retail.models.audit.TotalScore
import com.torraro.retail.models.ImageModel
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import java.util.Locale
import java.lang.Math.rint

import timber.log.Timber

/**
 * All members sit in the companion object and keep no fields, so every call is independent and
 * made as AuditHelper.name().
 */
class AuditHelper {
    companion object {

        /**
         * Example: ("Hygiene", "2", "5", "40.0%") gives "Hygiene (2/5), 40.0%".
         */
        fun getSectionTitle(sectionName: String, index: String, total: String, percent: String): String {
            return "$sectionName ($index/$total), $percent"
        }

        /**
         * Returns null when the question has no section; otherwise adds the numeric scoreText (0
         * if null or not a number) to the other answered scores in the section and formats the sum
         * against the section total. Example: total "20", scoreText "3", other answers 7 gives 10
         * / 20, which is "50.0%".
         */
        fun calculateScoring(
            questionModel: QuestionModel,
            scoreText: String?,
            isExclusiveCurrent: Boolean,
            isEditOnline: Boolean,
            editOnlineList: List<JumpList>?,
            answerId: String?
        ): String? {
            val sectionId = questionModel.sectionId
            if (sectionId.isNullOrBlank()) return null
            // A missing or non-numeric section total becomes 0, which getFormattedScore turns into
            // "0.0%" instead of dividing by zero.
            val totalScoreInSection = questionModel.totalScoreOfSection.toIntOrNull() ?: 0
            val surveyId = questionModel.surveyId
            // isExclusiveCurrent decides whether the current question's stored answer is skipped,
            // so its score is not counted a second time on top of scoreText.
            val answeredOfCurrentQuestion = getScoreOfAnswerInSection(
                questionModel,
                isExclusiveCurrent,
                getAllAnsweredQuestionBySection(surveyId, sectionId),
                isEditOnline,
                editOnlineList,
                answerId
            )
            val selectedScore = scoreText?.toIntOrNull() ?: 0
            val finishedScore = selectedScore + answeredOfCurrentQuestion
            Timber.d("Total score: $totalScoreInSection, selected score: $scoreText, Answered Score: $answeredOfCurrentQuestion, Total Selected Score: $finishedScore")
            return getFormattedScore(finishedScore, totalScoreInSection)
        }

        /**
         * Always returns a new mutable list; a null database result gives an empty list.
         */
        fun getAllAnsweredQuestionBySection(surveyId: String, sectionId: String): List<QuestionDataModel> {
            val allDataFromDB = ArrayList<QuestionDataModel>()
            val allAnsweredRecordsBySectionFromDB = AppHelper.dbHelper.getAllAnsweredBySection(surveyId, sectionId)
            if (allAnsweredRecordsBySectionFromDB != null) {
                allDataFromDB.addAll(allAnsweredRecordsBySectionFromDB)
            }
            return allDataFromDB
        }

        /**
         * Sums stored scores of every record except currentQuestionId; an empty id skips only
         * records whose id is also empty. Null or non-numeric scores add 0.
         */
        fun getTotalAnsweredScore(sources: List<QuestionDataModel>, currentQuestionId: String): Int {
            var total = 0
            sources.forEach {
                if (it.questionid != currentQuestionId) {
                    total += it.score?.toIntOrNull() ?: 0
                }
            }
            return total
        }

        /**
         * Counts only entries in the given section other than the current question. For each, an
         * answer stored in the database takes precedence over the JumpList score; selectedScore is
         * passed on as the answer id of that lookup.
         */
        fun getTotalAnsweredScoreEditOnline(
            sources: List<JumpList>,
            currentQuestionId: String,
            surveyId: String,
            sectionId : String,
            selectedScore : String?
        ): Int {
            var total = 0
            sources.forEach {
                if (it.questionid != currentQuestionId && it.sectionId == sectionId) {
                    val editedAnswer = getEditedAnswer(surveyId, it.questionid, selectedScore)
                    if (editedAnswer != null) {
                        total += editedAnswer.score?.toIntOrNull() ?: 0
                    } else {
                        total += it.score?.toIntOrNull() ?: 0
                    }
                }
            }
            return total
        }

        fun getFormattedScore(finishedScore: Int, totalScoreInSection: Int): String {
            // Multiplying by 1.0 forces floating-point division. Example: 7 of 9 gives 77.77…,
            // rounded to 77.8.
            val score = if (totalScoreInSection != 0) (finishedScore / (totalScoreInSection * 1.0) * 100) else 0.0
            return "${round(score, 1)}%"
        }

        /**
         * Scales by 10^precision and rounds with rint, which rounds halves to the even neighbour:
         * 0.25 at precision 1 becomes rint(2.5) = 2.0, so 0.2. Precision 0 or less leaves scale 1.
         */
        fun round(value: Double, precision: Int): Double {
            var scale = 1.0
            for (i in 0 until precision) {
                scale *= 10
            }
            return rint(value * scale) / scale
        }

        /**
         * Sums option scores; null or non-numeric scores add 0.
         */
        fun getScore(sources: List<ItemOptionMatrixSingleChoiceModel>): Int {
            var total = 0
            sources.forEach {
                total += it.score?.toIntOrNull() ?: 0
            }
            return total
        }

        /**
         * Same summing rule as getScore, for posted matrix-image answers.
         */
        fun getScoreMatrixImage(sources: List<PostAnswerAnswerModel>): Int {
            var totalScore = 0
            sources.forEach {
                totalScore += it.score?.toIntOrNull() ?: 0
            }
            return totalScore
        }

        /**
         * Looks up the Yes and No scores once from horizontalAnswers, then adds one of them per
         * answer according to its status. Example: Yes 5, No 0, answers with status yes and
         * default, allowDefault false gives 5 + 0 = 5.
         */
        fun getScoreListAnswerModel(
            sources: List<AnswerModel>,
            horizontalAnswers: List<AnswerModel>,
            isEnableFlexibleYesNo: Boolean,
            allowDefault: Boolean
        ): Int {
            var total = 0
            val scoreYes = getScoreYesNo(horizontalAnswers, true)
            val scoreNo = getScoreYesNo(horizontalAnswers, false)
            Timber.d("Score Yes: $scoreYes No: $scoreNo")
            sources.forEach {
                if (isEnableFlexibleYesNo) {
                    // In flexible mode only options whose type is YES_NO count; an answer can
                    // contribute once per such option.
                    it.flexibleYesNo?.yesNoOptions?.forEach lit@{ y ->
                        if (y.type?.toIntOrNull() != YesNoFlexibleType.YES_NO.type) return@lit
                        // A null or non-numeric value matches neither status, so the when adds
                        // nothing for it.
                        val flexibleStatus = y.value?.toIntOrNull()
                        when (flexibleStatus) {
                            RVAdapterYesNoQuestion.NEUTRAL_STATUS_YES -> total += scoreYes
                            RVAdapterYesNoQuestion.NEUTRAL_STATUS_NO -> total += scoreNo
                        }
                        // An unanswered flexible option is scored as No unless defaults are
                        // allowed.
                        if (y.value == null && !allowDefault) {
                            total += scoreNo
                        }
                    }
                } else {
                    val neutralStatus = it.neutralStatus
                    when (neutralStatus) {
                        RVAdapterYesNoQuestion.NEUTRAL_STATUS_YES -> total += scoreYes // yes
                        RVAdapterYesNoQuestion.NEUTRAL_STATUS_NO -> total += scoreNo // no
                        // The default status counts as No unless allowDefault is set, the same
                        // rule as the flexible branch.
                        RVAdapterYesNoQuestion.NEUTRAL_DEFAULT -> {
                            if (!allowDefault) {
                                total += scoreNo
                            }
                        }
                    }
                }
            }
            return total
        }

        /**
         * Returns the score of the first entry whose yes_no_type matches, ignoring case for
         * "yes"/"no" and matching the other literal exactly; no match or a non-numeric score gives
         * 0.
         */
        fun getScoreYesNo(sources: List<AnswerModel>, isYes: Boolean): Int {
            sources.forEach { model ->
                val yesNo = model.yes_no_type
                if (if (isYes) yesNo.lowercase(Locale.ENGLISH) == "yes" || model.yes_no_type == "có"
                    else yesNo.lowercase(Locale.ENGLISH) == "no" || model.yes_no_type == "không") {
                    return model.score?.toIntOrNull() ?: 0
                }
            }
            return 0
        }

        /**
         * The edit list is used only in online edit mode with a non-empty list; otherwise the
         * database records are summed. An empty currentQuestionId means nothing is excluded.
         */
        fun getScoreOfAnswerInSection(questionModel: QuestionModel, isExclusiveCurrent: Boolean, allAnsweredBySection: List<QuestionDataModel>, isEditOnline: Boolean, editOnlineList: List<JumpList>?, answerId: String?): Int {
            val currentQuestionId = if (isExclusiveCurrent) questionModel.questionId else ""
            return if (isEditOnline && !editOnlineList.isNullOrEmpty()) {
                getTotalAnsweredScoreEditOnline(editOnlineList, currentQuestionId, questionModel.surveyId, questionModel.sectionId, answerId)
            } else {
                getTotalAnsweredScore(allAnsweredBySection, currentQuestionId)
            }
        }

        /**
         * Looks up a stored answer for the question in the local database; the result may be null.
         */
        fun getEditedAnswer(surveyId: String, questionId: String, answerId: String?): QuestionDataModel? {
            return AppHelper.dbHelper.getQuestionAnswer(surveyId, questionId, answerId)
        }

        /**
         * Returns the score of the first edit-list entry with the same question and section, or
         * null outside edit mode, for an empty list or when nothing matches.
         */
        fun getSelectedScoreEditOnline(isEditOnline: Boolean, questionModel: QuestionModel, editOnlineList: List<JumpList>?): String? {
            if (isEditOnline && !editOnlineList.isNullOrEmpty()) {
                return editOnlineList.firstOrNull {
                    it.questionid == questionModel.questionid && it.sectionId == questionModel.sectionId
                }?.score
            }
            return null
        }

        /**
         * Parse errors are caught and logged, and null is returned instead of throwing.
         */
        fun getNoteModel(note: String?) : NoteModel?{
            try {
                return Gson().fromJson(note, NoteModel::class.java)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return null
        }

        /**
         * The TypeToken keeps the List<String> element type for Gson; malformed JSON gives null.
         */
        fun getPhotoRegardless(json: String?) : List<String>?{
            try {
                val type = object : TypeToken<List<String>>() {}.type
                return Gson().fromJson(json, type)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return null
        }

        /**
         * Hides the container when there is no score model; text and colour are set only when
         * present, and an invalid colour leaves the current text colour. The click listener is set
         * either way and recomputes isShowSignature before opening the report.
         */
        fun scoringHeader(scoringContainer: View?, tvTotalScore: TextView?, vwClick: View?, scoreModel: TotalScore?, dataModel: DataModel, context: Context) {
            scoringContainer?.visibility = if (scoreModel != null) View.VISIBLE else View.GONE
            if (scoreModel != null) {
                scoreModel.score?.let {
                    tvTotalScore?.text = it
                }
                scoreModel.color?.let {
                    parseColor(it)?.let {
                        tvTotalScore?.setTextColor(it)
                    }
                }
            }
            vwClick?.setOnClickListener {
                dataModel.isShowSignature = BaseTimeLineViewHolder.isEnableSignature(dataModel)
                showReport(context, dataModel)
            }
        }

        /**
         * The whole DataModel travels as JSON under the "data_model" extra, so the report screen
         * must read that key and parse it back.
         */
        fun showReport(context: Context, dataModel: DataModel) {
            val bundle = Bundle()
            val gsonGenerator = Gson()
            val dataJson = gsonGenerator.toJson(dataModel)
            bundle.putString("data_model", dataJson)
            val intent = Intent(context, AuditReportActivity::class.java)
            intent.putExtras(bundle)
            context.startActivity(intent)
        }

        /**
         * Color.parseColor throws on an unknown format; that and a null input both give null.
         */
        fun parseColor(color: String?): Int? {
            return try {
                color?.let { Color.parseColor(it) }
            } catch (e: Exception) {
                null
            }
        }

        /**
         * Inflates the section frame without a parent and puts listView inside frameContainer, so
         * listView must not already have a parent. A valid colour shows the score strip in it;
         * otherwise the strip turns INVISIBLE, keeping its space, and the decorator background is
         * cleared with 0.
         */
        fun initAuditView(context: Context, listView: LinearLayout?, color: String?): FrameLayout? {
            val viewInflator = LayoutInflater.from(context)
            val myView = viewInflator.inflate(R.layout.section_audit_item, null, false) as FrameLayout?
            myView?.findViewById<FrameLayout>(R.id.frameContainer)?.addView(listView)
            val score = parseColor(color)
            myView?.findViewById<View>(R.id.view_background_score)?.apply {
                visibility = if (score != null) View.VISIBLE else View.INVISIBLE
                if (score != null) {
                    setBackgroundColor(score)
                }
            }

            myView?.findViewById<View>(R.id.view_background_decorator)?.apply {
                setBackgroundResource(if (score != null) R.drawable.nav_bar_black_background else 0)
            }
            return myView
        }

        /**
         * Adds nothing when there is no note, or when the comment is blank and photos are either
         * disabled or absent. Example: blank comment with two photos and isEnabled false returns
         * early.
         */
        fun addScoringComment(context: Context, listView: LinearLayout?, model: NoteModel?, isEnabled: Boolean, ) {
            if (model == null) return
            if (model.comment.isNullOrBlank() && (!isEnabled || model.imgURL.isNullOrEmpty())) return
            val viewInflator = LayoutInflater.from(context)
            val commentView = viewInflator.inflate(R.layout.view_comment_only, null, false)
            // The comment is shown wrapped in double quotes.
            model.comment?.let { commentView.findViewById<TextView?>(R.id.tv_scoring_comment)?.text = "\"$it\"" }
            commentView.findViewById<TextView?>(R.id.tv_scoring_comment).visibility = if(model.comment.isNullOrBlank()) View.GONE else View.VISIBLE
            if (isEnabled) {
                val imgArr = model.imgURL
                if(!imgArr.isNullOrEmpty()) {
                    commentView.findViewById<RecyclerView>(R.id.rc_note_photo)?.apply {
                        // Tapping a photo opens a full-screen dialog at that photo's index.
                        adapter = NotePhotoAdapter(imgArr, { sources, i ->
                            val imageDialog = FullImageDialog(context, sources, i)
                            imageDialog.showDialog()
                        })
                    }
                }

            }
            listView?.addView(commentView)
        }

        /**
         * Returns a new list with the note's image paths, or an empty list when there is no note
         * or no images.
         */
        fun getAddNotePhotos(model: NoteModel?): List<String> {
            val photos = ArrayList<String>()
            if (model != null && !model.imgURL.isNullOrEmpty()) {
                photos.addAll(model.imgURL!!)
            }
            return photos
        }

        /**
         * Hides the header, comment list, separator and photo area and flattens the card so only
         * the question shows.
         */
        fun showQuestionOnly(view: View?) {
            view?.findViewById<LinearLayout?>(R.id.ll_header)?.visibility = View.GONE
            view?.findViewById<RecyclerView?>(R.id.rv_comment)?.visibility = View.GONE
            view?.findViewById<TextView?>(R.id.tv_separator)?.visibility = View.GONE
            view?.findViewById<ConstraintLayout?>(R.id.flexbox_photo)?.visibility = View.GONE
            view?.findViewById<CardView?>(R.id.card_view)?.apply {
                radius = 0f
                elevation = 0f
            }
        }

        /**
         * Works on a copy, so the caller's list is not changed; the copy is rewritten in place and
         * passed to onCompleted.
         */
        fun uploadAddNotePhotos(allQuestion: List<String>, context: Context, onCompleted: (ArrayList<String>) -> Unit) {
            val array = ArrayList(allQuestion)
            uploadAddNotePhotoByQuestion(0, array, context, onCompleted)
        }

        /**
         * Handles answer i: if it has local photos they are uploaded first, and only when the last
         * upload reports back does the next answer start.
         */
        fun uploadAddNotePhotoByQuestion(i: Int, array: ArrayList<String>, context: Context, onCompleted: (ArrayList<String>) -> Unit) {
            val photosByQuestion = getAddNotePhotos(array[i], context)
            if (photosByQuestion.isNotEmpty()) {
                uploadPhotoOneByOne(0, photosByQuestion, i, array) {
                    uploadNextAddNotePhotoByQuestion(i, array, context, onCompleted)
                }
            } else {
                uploadNextAddNotePhotoByQuestion(i, array, context, onCompleted)
            }
        }

        /**
         * Moves to the next answer, or calls onCompleted once after the last index.
         */
        fun uploadNextAddNotePhotoByQuestion(i: Int, array: ArrayList<String>, context: Context, onCompleted: (ArrayList<String>) -> Unit) {
            if (i + 1 < array.size) {
                uploadAddNotePhotoByQuestion(i + 1, array, context, onCompleted)
            } else {
                onCompleted(array)
            }
        }

        /**
         * Collects note images and photoRegardless paths that FolderUtil reports as app-local
         * data, skipping all others; a parse error is logged and whatever was collected before it
         * is returned.
         */
        fun getAddNotePhotos(json: String?, context: Context): List<String> {
            val photos = ArrayList<String>()
            try {
                val postAnswerModel = Gson().fromJson(json, PostAnswerModel::class.java)
                postAnswerModel.questions?.note?.imgURL?.forEach {
                    if (FolderUtil.isAppLocalData(it, context)) {
                        photos.add(it)
                    }
                }
                postAnswerModel.questions.photoRegardless?.forEach {
                    if (FolderUtil.isAppLocalData(it, context)) {
                        photos.add(it)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return photos
        }

        /**
         * The next photo starts only from the callback of the current one, so uploads never
         * overlap.
         */
        fun uploadPhotoOneByOne(photoIndex: Int, photoPaths: List<String>, questionIndex: Int, array: ArrayList<String>, onUploadAllPhoto: () -> Unit) {
            if (photoIndex < photoPaths.size) {
                uploadPhotoByIndex(photoIndex, photoPaths, questionIndex, array) {
                    uploadPhotoOneByOne(photoIndex + 1, photoPaths, questionIndex, array, onUploadAllPhoto)
                }
            } else {
                onUploadAllPhoto()
            }
        }

        fun uploadPhotoByIndex(photoIndex: Int, photoPaths: List<String>, questionIndex: Int, array: ArrayList<String>, onNextPhoto: () -> Unit) {
            uploadPhotoPath(photoIndex, photoPaths, object : UploadPhotoCallback {
                override fun onComplete(imageUrl: String, localPath: String) {
                    // replace the local path with the uploaded url in this question's answer
                    replaceAddNoteLocalPathToOnlinePath(imageUrl, localPath, questionIndex, array)
                    // onFailed also moves on, so a failed photo simply keeps its local path in the
                    // answer JSON.
                    onNextPhoto()
                }

                override fun onFailed(localPath: String) {
                    onNextPhoto()
                }
            })
        }

        /**
         * Re-parses the answer JSON, replaces the first occurrence of localPath in the note images
         * and in photoRegardless with the uploaded URL, and writes the JSON back to the same
         * index. A null parse result leaves the entry unchanged.
         */
        fun replaceAddNoteLocalPathToOnlinePath(imageUrl: String, localPath: String, questionIndex: Int, array: ArrayList<String>) {
            val json = array[questionIndex]
            val postAnswerModel = Gson().fromJson(json, PostAnswerModel::class.java) ?: return
            val localIndex = postAnswerModel.questions?.note?.imgURL?.indexOf(localPath)
            if (localIndex != null && localIndex >= 0) {
                postAnswerModel.questions?.note?.imgURL!![localIndex] = imageUrl
            }
            val localIndex2 = postAnswerModel.questions?.photoRegardless?.indexOf(localPath)
            if (localIndex2 != null && localIndex2 >= 0) {
                postAnswerModel.questions?.photoRegardless!![localIndex2] = imageUrl
            }
            array[questionIndex] = Gson().toJson(postAnswerModel)
        }

        fun uploadPhotoPath(photoIndex: Int, photoPaths: List<String>, uploadPhotoCallback: UploadPhotoCallback) {
            // The URL delivered through onReceiveAudioUrl is forwarded as the image URL together
            // with the local path it replaces.
            AppUtils.uploadFileToServer(photoPaths[photoIndex], false,
                    object : CustomRequest.ReceiverAudioUrlFromServer {
                        override fun onReceiveAudioUrl(audioUrl: String) {
                            uploadPhotoCallback.onComplete(audioUrl, photoPaths[photoIndex])
                        }
                        override fun onReceiveError(exception: Exception) {
                            uploadPhotoCallback.onFailed(photoPaths[photoIndex])
                        }
                    }
            )
        }

        /**
         * True only when enabled, no note exists, both texts are numeric and the score does not
         * exceed the total. Example: score "3", total "5" gives true; "6" and "5" or "abc" give
         * false.
         */
        fun isRequiredAddNote(isDisabled: Boolean, noteModel: NoteModel?, scoreText: String?, totalScoreText: String?): Boolean  {
            return if (isDisabled) {
                false
            } else if (noteModel != null) {
                false
            } else if (totalScoreText?.toIntOrNull() == null || scoreText?.toIntOrNull() == null) {
                false
            } else if (scoreText.toInt() > totalScoreText.toInt()) {
                false
            } else true
        }

        /**
         * False once photos exist. An empty total, or a score above the total, defers to the
         * question's photoRegardless setting being "1"; non-numeric values and scores up to the
         * total give false. Example: score 6, total 5, setting "1" gives true.
         */
        fun isRequiredAddNotePhotoOnly(photoRegardless: List<*>?, question: QuestionSetting?, scoreText: String?, totalScoreText: String?): Boolean  {
            if (photoRegardless != null) {
                return false
            } else if (totalScoreText.isNullOrEmpty()){
                return question?.photoRegardless == "1"
            } else if (totalScoreText.toIntOrNull() == null || scoreText?.toIntOrNull() == null) {
                return false
            } else if (scoreText.toInt() > totalScoreText.toInt()) {
                return question?.photoRegardless == "1"
            }
            return false
        }

        /**
         * With isAddNoteHasComment only a non-blank comment counts; otherwise a comment or at
         * least one image is enough.
         */
        fun hasAddNote(dataModel: TimelineResponseModel?, isAddNoteHasComment: Boolean): Boolean {
            val note = dataModel?.noteModel
            return if (note != null) {
                if (isAddNoteHasComment) !note.comment.isNullOrBlank()
                else !note.comment.isNullOrBlank() || !note.imgURL.isNullOrEmpty()
            } else false
        }

        /**
         * Server photos take precedence over the local gallery and only one list is shown; the
         * server list gets a vertical layout manager, while the local list keeps whatever the
         * layout defines.
         */
        fun showPhotosQuestion(context: Context, listView: LinearLayout?, localGallery: List<String>?, photos: List<ImageModel>?) {
            if (photos.isNullOrEmpty() == false) {
                val viewInflator = LayoutInflater.from(context)
                val imageListView = viewInflator.inflate(R.layout.view_comment_only, null, false)
                imageListView.findViewById<RecyclerView>(R.id.rc_note_photo)?.apply {
                    layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
                    adapter = VerticalImageAdapter(photos, { sources, i ->
                        val imageDialog = FullImageDialog(context, sources.urls(), i, sources)
                        imageDialog.showDialog()
                    })
                }
                listView?.addView(imageListView)
            } else if (localGallery.isNullOrEmpty() == false) {
                val viewInflator = LayoutInflater.from(context)
                val imageListView = viewInflator.inflate(R.layout.view_comment_only, null, false)
                imageListView.findViewById<RecyclerView>(R.id.rc_note_photo)?.apply {
                    adapter = NotePhotoAdapter(localGallery, { sources, i ->
                        val imageDialog = FullImageDialog(context, sources, i)
                        imageDialog.showDialog()
                    })
                }
                listView?.addView(imageListView)
            }
        }

        /**
         * Returns the score of the first range whose bounds both parse and contain the total,
         * inclusive on both ends; ranges with unparsable bounds are skipped. Example: ranges 0–49
         * and 50–100 with total "50" give the second range's score.
         */
        fun getScoreInRange(totalScoreTXT: String?, ranges: List<ScoreRangeModel>?): String? {
            if (ranges != null) {
                val totalScore = AppUtils.convertStringToDouble(totalScoreTXT)
                ranges.forEach {
                    val from = it.getRangeFrom()?.toDoubleOrNull()
                    val to = it.getRangeTo()?.toDoubleOrNull()
                    if (from != null && to != null && (from <= totalScore && totalScore <= to)) return it.getScore()
                }
                return null
            }
            return null
        }

        /**
         * Shows local photos alone, with the comment text hidden; an empty or null list adds
         * nothing.
         */
        fun addPhotoRegardless(context: Context, listView: LinearLayout?, local: List<String>?) {
            if (local.isNullOrEmpty()) return
            val viewInflator = LayoutInflater.from(context)
            val commentView = viewInflator.inflate(R.layout.view_comment_only, null, false)
            commentView.findViewById<TextView?>(R.id.tv_scoring_comment).visibility = View.GONE
            commentView.findViewById<RecyclerView?>(R.id.rc_note_photo)?.apply {
                adapter = NotePhotoAdapter(local, { sources, i ->
                    val imageDialog = FullImageDialog(context, sources, i)
                    imageDialog.showDialog()
                })
            }
            listView?.addView(commentView)
        }

        /**
         * Gathers local photos from every answer in list order; a null list gives an empty result.
         */
        fun getAllAddNotePhoto(allQuestion: List<String>?, context: Context): List<String> {
            val photos = ArrayList<String>()
            allQuestion?.forEach {
                photos.addAll(getAddNotePhotos(it, context))
            }
            return photos
        }
    }
}
