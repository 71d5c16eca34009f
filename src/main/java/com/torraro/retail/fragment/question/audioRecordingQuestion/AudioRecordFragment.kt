/*
 * Runs one audio-recording survey question: the user records an answer, plays it back, retakes it
 * and submits it. A RecordState value picks the initial view setup and, on each tap of the play
 * toggle, decides whether processRecorderChecked drives playback through a lazily built
 * MediaPlayer or recording through the host activity. Two Handler runnables are posted and removed
 * as the state changes: a one-second recording counter and a 300 ms playback seek bar. Submission
 * builds an answer model from the question and the shared task data, and continueNextQuestion
 * saves it to the database before posting it or moving on offline. The fragment is registered on
 * EventBus only between onStart and onStop, and hears there that a timed recording has ended.
 */
package com.torraro.retail.fragment.question.audioRecordingQuestion

import android.media.AudioAttributes
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import android.widget.ToggleButton

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatSeekBar

import com.torraro.retail.R
import com.torraro.retail.database.bean.QuestionDataModel
import com.torraro.retail.event.AudioEvent
import com.torraro.retail.extension.gone
import com.torraro.retail.extension.visible
import com.torraro.retail.fragment.question.base.BaseQuestionFragment
import com.torraro.retail.helpers.AppHelper
import com.torraro.retail.helpers.DataSingletonHelper
import com.torraro.retail.models.PostAnswerModel
import com.torraro.retail.models.PostAnswerQuestionModel
import com.torraro.retail.models.QuestionModel
import com.torraro.retail.utils.AppUtils
import com.torraro.retail.utils.DialogUtils
import com.torraro.retail.utils.Log
import com.torraro.retail.utils.PermissionUtil
import com.torraro.retail.utils.RECORD_TYPE
import com.torraro.retail.utils.StringHelper
import com.torraro.retail.view.TextViewHTML
import com.bumptech.glide.Glide
import com.google.gson.Gson

import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.UUID

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

open class AudioRecordFragment : BaseQuestionFragment() {
    /**
     * Built only by initPlayer, and only when it is null and a file path exists;
     * releaseMediaPlayer nulls it, so the next playback starts with a fresh player at position 0.
     */
    private var mediaPlayer: MediaPlayer? = null
    /**
     * Name made by generateAudioName for the latest recording; submitResponse sends it as
     * audioUrl.
     */
    private var currentAudioName: String? = null
    /**
     * Path of the recording, first taken from the "data" argument; a non-null value counts as
     * "recorded" in getState and in goNext outside single mode.
     */
    private var currentFileRecord: String? = null
    /**
     * Created without a looper argument, so it posts to the thread that builds the fragment; both
     * runnables touch views, so that thread must be the main thread.
     */
    private val handler = Handler()
    /**
     * Elapsed recording time in milliseconds, raised by 1000 on each updateCounter tick.
     */
    private var counter = 0
    private var state = RecordState.NOT_YET
    /**
     * True between onStop and onResume; updateCounter stops counting while it is set, unless
     * recording runs in the background.
     */
    private var onStop = false

    private val isRecordBackground: Boolean by lazy {
        arguments?.getBoolean("BUNDLE_ISBACKGROUND", false) ?: false
    }

    enum class RecordState {
        NOT_YET,
        RECORDING,
        RECORDED
    }

    /**
     * Lazy, so the value is fixed at first access; initView reads it only after onViewCreated has
     * set mQuestionModel, and an earlier read with no question would cache false.
     */
    private val isSingleMode: Boolean by lazy {
        mQuestionModel?.audiotype?.equals(RECORD_TYPE.SINGLE.value) ?: false
    }

    private val isSpecifiedMode: Boolean by lazy {
        mQuestionModel?.audiotype?.equals(RECORD_TYPE.SPECIFIED.value) ?: false
    }

    /**
     * Open so a subclass can supply another layout, which must still contain every view id this
     * class looks up.
     */
    open fun getLayoutId(): Int {
        return R.layout.fragment_audio_record
    }

    companion object {
        /**
         * Packs the four arguments under the keys that onViewCreated and isRecordBackground read
         * back.
         */
        @JvmStatic
        fun newInstance(
            questionModel: QuestionModel,
            dataJson: String?,
            isRecording: Boolean,
            isBackground: Boolean
        ): AudioRecordFragment {
            return AudioRecordFragment().let {
                it.arguments = Bundle().apply {
                    putSerializable("question", questionModel)
                    putString("data", dataJson)
                    putBoolean("BUNDLE_ISRECORDING", isRecording)
                    putBoolean("BUNDLE_ISBACKGROUND", isBackground)
                }
                it
            }
        }

        /**
         * For example, survey "S1", question "Q7" and user id "U" give
         * "S1_Q7_U_<yyyy_MM_dd_HH_mm>_<uuid>.m4a"; the random UUID keeps names distinct within the
         * same minute.
         */
        fun generateAudioName(surveyId: String, questionId: String): String {
            return surveyId + "_" + questionId + "_" + AppHelper.sp.getString("userid", "") + "_" + getCurrentDataTime() + "_" + UUID.randomUUID() + ".m4a"
        }

        /**
         * "/a/b/c.m4a" gives "c.m4a"; a path with no separator makes lastIndexOf return -1, so the
         * whole string comes back.
         */
        fun getFileNameFromAudioPath(audioPath: String): String {
            return audioPath.substring(audioPath.lastIndexOf(File.separator) + 1)
        }

        /**
         * Minute precision, using the default locale and time zone.
         */
        fun getCurrentDataTime(): String {
            val calendar = Calendar.getInstance()
            val simpleDateFormat = SimpleDateFormat("yyyy_MM_dd_HH_mm")
            return simpleDateFormat.format(calendar.time)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(getLayoutId(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The question must be set before getState and initView, which read mQuestionModel.
        arguments?.getSerializable("question")?.let {
            if (it is QuestionModel) {
                mQuestionModel = it
            }
        }
        currentFileRecord = arguments?.getString("data", null)
        // The recording flag wins: isRecording true with a saved file still gives RECORDING.
        state = getState(
            arguments?.getBoolean("BUNDLE_ISRECORDING", false) ?: false,
            currentFileRecord != null
        )
        initView()
    }

    /**
     * Recording is checked before recorded, so when both are true the result is RECORDING.
     */
    private fun getState(isRecording: Boolean, isRecorded: Boolean): RecordState {
        return when {
            isRecording -> RecordState.RECORDING
            isRecorded -> RecordState.RECORDED
            else -> RecordState.NOT_YET
        }
    }

    override fun onStart() {
        super.onStart()
        // Paired with unregister in onStop, so events reach the fragment only while it is started.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        onStop = true
        EventBus.getDefault().unregister(this)
    }

    override fun onResume() {
        super.onResume()
        onStop = false
    }

    /**
     * Fired when recording stops on its own. The state is set to RECORDED before enablePlayButton
     * unchecks the toggle. If the toggle was checked, its listener then runs
     * processRecorderChecked(false) on the playback branch, which ends in onFinishPlaying rather
     * than stopRecord.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onStopRecordingByTimer(audioEvent: AudioEvent) {
        if (audioEvent.state === AudioEvent.AudioEventState.UPDATE_UI_WHEN_STOP_RECORD) {
            Log.e("MANDB", "onStopRecordingByTimer")
            state = RecordState.RECORDED
            requireView().findViewById<TextView>(R.id.tv_audio_record_timer).visible()
            handler.removeCallbacks(updateCounter)
            enablePlayButton()
        }
    }

    /**
     * Specified mode ignores the record state. Each state setup runs before initViewCommon
     * attaches the toggle listener, so setting isChecked there starts nothing. With no question,
     * only a toast is shown.
     */
    private fun initView() {
        mQuestionModel?.let {
            initFooter(it)
            if (isSpecifiedMode) {
                initViewSpecified()
            } else {
                when (state) {
                    RecordState.NOT_YET -> initViewNotYet()
                    RecordState.RECORDED -> initViewRecorded()
                    RecordState.RECORDING -> initViewRecording()
                }
            }

            initViewCommon()

            initDynamicDescription(
                it.dynamicDescription,
                requireView().findViewById(R.id.iv_dynamic_description),
                questionActivity
            )
        } ?: run {
            Log.e("MANDB", "=====>>>> Bundle null data")
            Toast.makeText(questionActivity, "null data", Toast.LENGTH_SHORT).show()
        }
        Log.e("MANDB", "=====>>>> [$isRecordBackground] [${state.name}]")
        // Runs even when the question is missing.
        loadSurveyPic()
    }

    /**
     * Shows "index/total" and sets the progress bar to the same pair; for example index 3 of 10
     * fills 3 of max 10.
     */
    private fun initFooter(questionModel: QuestionModel) {
        getView()?.findViewById<TextView?>(R.id.tvNumOfQuestions)?.let {
            it.text = String.format(
                getString(R.string.key_forward_slash_key),
                questionModel.index.toString(),
                questionModel.totalquestion.toString()
            )
        }
        getView()?.findViewById<ProgressBar?>(R.id.pb_index_indicator)?.max = questionModel.totalquestion
        getView()?.findViewById<ProgressBar?>(R.id.pb_index_indicator)?.progress = questionModel.index
        setQuestionIndicatorData(questionModel, getView()?.findViewById(R.id.rv_indicator))
        getView()?.findViewById<TextView?>(R.id.btn_go_next)
            ?.setOnClickListener { goNext() }
        getView()?.findViewById<TextView?>(R.id.btn_go_previous)
            ?.setOnClickListener { goBack() }
        setupUI()
        checkToEnableSearchQuestion()
    }

    private fun initViewNotYet() {

    }

    /**
     * The toggle is disabled and unchecked, so in this mode the answer cannot be started here.
     */
    private fun initViewSpecified() {
        disablePlayButton(false)
    }

    /**
     * The toggle is shown checked but disabled while a recording from an earlier view is still
     * running.
     */
    private fun initViewRecording() {
        Log.e("MANDB", "initViewRecording")
        disablePlayButton(true)
    }

    /**
     * Preparing the player here fills the timer with the file's duration. A missing file is only
     * logged, and the retake button is shown anyway.
     */
    private fun initViewRecorded() {
        Log.e("MANDB", "initViewRecorded")
        try {
            initPlayer()
        } catch (e: IOException) {
            Log.e("MANDB", "Exception:" + e.message)
        }
        requireView().findViewById<AppCompatButton>(R.id.btn_audio_record_retake).visible()
    }

    override fun initDataQuestion() {

    }

    private fun initViewCommon() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // "<=" becomes its character entities so Html.fromHtml does not read "<" as the start
            // of a tag; "a <= b" still displays as "a <= b".
            requireView().findViewById<TextViewHTML>(R.id.txt_audio_record_title).text = Html.fromHtml(
                questionIndex(mQuestionModel.index) + mQuestionModel.name?.replace(
                    "<=",
                    "&#60;&#61;"
                ), Html.FROM_HTML_MODE_LEGACY
            )
            requireView().findViewById<TextViewHTML>(R.id.txt_audio_record_description).text =
                Html.fromHtml(
                    mQuestionModel.description?.replace(
                        "<=",
                        "&#60;&#61;"
                    ), Html.FROM_HTML_MODE_LEGACY
                )
        } else {
            // Before API 24 the one-argument fromHtml is used, with the same escaping.
            requireView().findViewById<TextViewHTML>(R.id.txt_audio_record_title).text =
                Html.fromHtml(
                    questionIndex(mQuestionModel.index) + mQuestionModel.name?.replace(
                        "<=",
                        "&#60;&#61;"
                    )
                )
            requireView().findViewById<TextViewHTML>(R.id.txt_audio_record_description).text =
                Html.fromHtml(
                    mQuestionModel.description?.replace(
                        "<=",
                        "&#60;&#61;"
                    )
                )
        }
        requireView().findViewById<TextViewHTML?>(R.id.txt_audio_record_description)?.let {
            it.visibility =
                if (mQuestionModel.description.isNullOrBlank()) View.GONE else View.VISIBLE
        }
        requireView().findViewById<AppCompatButton>(R.id.btn_audio_record_retake).setOnClickListener {
            resetRecording()
        }
        // Every change to the toggle, made by the user or in code, goes through
        // processRecorderChecked.
        requireView().findViewById<ToggleButton>(R.id.tg_audio_record_play).setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                requireView().findViewById<TextView>(R.id.tv_audio_record_timer).visible()
            }
            processRecorderChecked(isChecked)
        }

        requireView().findViewById<FrameLayout?>(R.id.fl_close)?.setOnClickListener { questionActivity?.showConfirmExitDialog(false) }
        if (enableCloseButton) {
            requireView().findViewById<FrameLayout?>(R.id.fl_close)?.visibility = View.VISIBLE
        }
    }

    /**
     * When RECORDED, checking resumes from the player's position (for example 4200 ms) or starts
     * from scratch at 0, and unchecking pauses or finishes playback. Otherwise, checking starts a
     * recording: single mode uses startRecord, while other modes start it through the activity and
     * submit at once, moving on unless the question is a multiple one, which shows the counter
     * instead. Unchecking calls stopRecord.
     */
    private fun processRecorderChecked(isChecked: Boolean) {
        if (state == RecordState.RECORDED) {
            if (isChecked) {
                if ((mediaPlayer?.currentPosition ?: 0) > 0) {
                    resumePlay(mediaPlayer?.currentPosition ?: 0)
                } else {
                    playAudio()
                }
            } else {
                if (mediaPlayer?.isPlaying == true) {
                    pausePlay()
                } else {
                    onFinishPlaying()
                }
            }
        } else {
            if (isChecked) {
                if (isSingleMode) {
                    startRecord()
                } else {
                    initFileAndSendEventRecord()
                    submitResponse(isGoNext = !isMultipleQuestion())
                    if (isMultipleQuestion()) {
                        handler.post(updateCounter)
                    }
                }
            } else {
                stopRecord()
            }
        }
    }

    /**
     * Fades the toggle to 0.2 alpha and sets its checked state; once the listener is attached, a
     * change of isChecked here fires it.
     */
    private fun disablePlayButton(isChecked: Boolean = false) {
        requireView().findViewById<ToggleButton>(R.id.tg_audio_record_play).isEnabled = false
        requireView().findViewById<ToggleButton>(R.id.tg_audio_record_play).isChecked = isChecked
        requireView().findViewById<ToggleButton>(R.id.tg_audio_record_play).alpha = 0.2f
    }

    /**
     * Unchecking here fires the toggle listener if it was checked, so callers set state before
     * calling.
     */
    private fun enablePlayButton() {
        requireView().findViewById<ToggleButton>(R.id.tg_audio_record_play).isEnabled = true
        requireView().findViewById<ToggleButton>(R.id.tg_audio_record_play).isChecked = false
        requireView().findViewById<ToggleButton>(R.id.tg_audio_record_play).alpha = 1f
    }

    /**
     * Without audio permission it returns before changing any state. Any playback player is
     * released before recording starts, and the state becomes RECORDING only after the activity
     * has been asked to record.
     */
    private fun startRecord() {
        if (!PermissionUtil.checkAccessAudioPermissionGranted(questionActivity)) {
            return
        }
        initFileAndSendEventRecord()
        handler.post(updateCounter)
        releaseMediaPlayer()
        Log.e("MANDB", "startRecord")
        state = RecordState.RECORDING
    }

    /**
     * Each call resets the counter and makes a new name, so a retake gets a new name instead of
     * reusing the old one.
     */
    private fun initFileAndSendEventRecord() {
        counter = 0
        currentAudioName = generateAudioName(mQuestionModel.surveyId, mQuestionModel.questionId)
        currentFileRecord = questionActivity.generateFileRecording(currentAudioName)
        questionActivity.startRecording(
            mQuestionModel.questionId,
            currentFileRecord,
            isSingleMode,
            isRecordBackground
        )

    }

    /**
     * Ending the recording is left to whoever receives STOP_RECORD on EventBus; here only the
     * local state and the counter change.
     */
    private fun stopRecord() {
        Log.e("MANDB", "stopRecord")
        EventBus.getDefault()
            .post(AudioEvent(AudioEvent.AudioEventState.STOP_RECORD))
        state = RecordState.RECORDED
        handler.removeCallbacks(updateCounter)
    }

    /**
     * Has no effect while audio is playing. In specified mode it submits through goNext. Otherwise
     * the state must be NOT_YET before the toggle is checked, so that the listener starts a new
     * recording rather than playback; if the toggle is already checked, no listener fires.
     */
    private fun resetRecording() {
        if (mediaPlayer?.isPlaying == true) {
            Log.e("MANDB", "resetRecording avoid is playing")
        } else {
            state = RecordState.NOT_YET
            if (isSpecifiedMode) {
                goNext(isGoNext = !isMultipleQuestion())
            } else {
                Log.e("MANDB", "resetRecording")
                requireView().findViewById<RelativeLayout>(R.id.ll_audio_record_progress_timer).gone()
                requireView().findViewById<AppCompatButton>(R.id.btn_audio_record_retake).gone()
                requireView().findViewById<ToggleButton>(R.id.tg_audio_record_play).isChecked = true
            }
        }
    }

    /**
     * Reschedules itself every 300 ms until removed; the seek bar's max is the duration in ms, so
     * the position maps to it directly.
     */
    private val updateSeekBar: Runnable = object : Runnable {
        override fun run() {
            val currentPosition = mediaPlayer?.currentPosition ?: 0
            requireView().findViewById<TextView>(R.id.tv_audio_record_progress_timer).text =
                StringHelper.formatTimeForTimer(currentPosition)
            requireView().findViewById<AppCompatSeekBar>(R.id.sb_audio_record_progress).progress = currentPosition
            handler.postDelayed(this, 300L)
        }
    }

    /**
     * Ticks every second; three counted ticks give 3000 ms. Time spent stopped is skipped unless
     * the recording runs in the background, yet the runnable keeps rescheduling either way.
     */
    private val updateCounter: Runnable = object : Runnable {
        override fun run() {
            if (!onStop || isRecordBackground) {
                counter += 1000
                requireView().findViewById<TextView>(R.id.tv_audio_record_timer).text =
                    StringHelper.formatTimeForTimer(counter)
            }
            handler.postDelayed(this, 1000L)
        }
    }

    /**
     * Fills the seek bar to its max and releases the player, so the next check calls playAudio
     * from the start.
     */
    private fun onFinishPlaying() {
        Log.e("MANDB", "onFinishPlaying")
        requireView().findViewById<AppCompatButton>(R.id.btn_audio_record_retake).visible()
        handler.removeCallbacks(updateSeekBar)
        requireView().findViewById<AppCompatSeekBar>(R.id.sb_audio_record_progress).progress =
            requireView().findViewById<AppCompatSeekBar>(R.id.sb_audio_record_progress).max
        releaseMediaPlayer()
    }

    /**
     * The player is kept, so its position survives for resumePlay.
     */
    private fun pausePlay() {
        Log.e("MANDB", "pauseAudio")
        requireView().findViewById<AppCompatButton>(R.id.btn_audio_record_retake).visible()
        mediaPlayer?.pause()
        handler.removeCallbacks(updateSeekBar)
    }

    private fun resumePlay(position: Int) {
        Log.e("MANDB", "resumePlay")
        requireView().findViewById<AppCompatSeekBar>(R.id.sb_audio_record_progress).progress = position
        mediaPlayer?.seekTo(position)
        mediaPlayer?.start()
        handler.post(updateSeekBar)
    }

    /**
     * A missing file or failed prepare in initPlayer lands in the catch and shows a toast. The
     * seek bar max is set to the duration only after start.
     */
    private fun playAudio() {
        Log.e("MANDB", "playAudio:[$currentFileRecord]")
        requireView().findViewById<RelativeLayout>(R.id.ll_audio_record_progress_timer).visible()
        try {
            initPlayer()
            mediaPlayer?.start()
            val duration = mediaPlayer?.duration ?: 0
            requireView().findViewById<AppCompatSeekBar>(R.id.sb_audio_record_progress).max = duration
            requireView().findViewById<TextView>(R.id.tv_audio_record_duration).text = StringHelper.formatTimeForTimer(duration)
            handler.post(updateSeekBar)
        } catch (e: Exception) {
            Log.e("MANDB", "Exception:" + e.message)
            Toast.makeText(questionActivity, "prepare failed", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Throws before creating anything if the file is absent. A failed setDataSource or prepare
     * releases the new player and rethrows, so the field never holds a half-built player. On
     * completion, unchecking the toggle leads through the listener to onFinishPlaying.
     */
    private fun initPlayer() {
        if (AppUtils.checkingFileExist(currentFileRecord).not()) {
            Log.e("MANDB", "File not exist")
            throw IOException("File not exist")
        }

        if (mediaPlayer == null && currentFileRecord != null) {
            val player = MediaPlayer()
            player.setAudioAttributes(AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build())
            try {
                player.setDataSource(questionActivity.applicationContext, Uri.parse(currentFileRecord))
                player.prepare()
            } catch (e: Exception) {
                player.release()
                throw e
            }
            mediaPlayer = player
            player.setOnCompletionListener {
                requireView().findViewById<ToggleButton>(R.id.tg_audio_record_play).isChecked = false
            }
            requireView().findViewById<TextView>(R.id.tv_audio_record_timer).visible()
            requireView().findViewById<TextView>(R.id.tv_audio_record_timer).text =
                StringHelper.formatTimeForTimer(mediaPlayer?.duration ?: 0)
        }
    }

    override fun isAnswerChanged(): Boolean {
        return false
    }

    override fun isEndSurvey(): Boolean {
        // The string "-1" in nextquestion marks the last question.
        return mQuestionModel?.nextquestion == "-1"
    }

    /**
     * stop is called only while playing; release and null follow in every case.
     */
    private fun releaseMediaPlayer() {
        if (mediaPlayer?.isPlaying == true) {
            mediaPlayer?.stop()
        }
        mediaPlayer?.release()
        mediaPlayer = null
    }

    /**
     * Single mode needs a finished recording or skip "1". Other modes accept specified mode, any
     * recorded path, or skip "1". On failure an alert is shown and null is returned, so nothing is
     * submitted.
     */
    private fun goNext(isGoNext: Boolean = true): PostAnswerModel? {
        if (isSingleMode) {
            return if (state == RecordState.RECORDED || mQuestionModel.skip == "1") {
                submitResponse(isGoNext)
            } else {
                DialogUtils.showAlertDialogOneButton(
                    questionActivity,
                    getString(R.string.audio_recording_unanswered_alert),
                    null,
                    true
                )
                null
            }
        } else {
            return if (isSpecifiedMode || currentFileRecord != null || mQuestionModel.skip == "1") {
                submitResponse(isGoNext)
            } else {
                DialogUtils.showAlertDialogOneButton(
                    questionActivity,
                    getString(R.string.audio_recording_unanswered_alert),
                    null,
                    true
                )
                null
            }
        }
    }

    override fun isAudio(): Boolean {
        return true
    }

    override fun checkAndSubmitResponse(isGoNext: Boolean): PostAnswerModel? {
        return goNext(isGoNext)
    }

    /**
     * The date is written as dd/MM/yyyy; Calendar.MONTH counts from 0, so day 5 with MONTH 2 gives
     * "05/03/<year>". Single digits are zero-padded. isSkiped is always "1". When no current task
     * exists in DataSingletonHelper, null is returned.
     */
    fun submitResponse(isGoNext: Boolean): PostAnswerModel? {
        val day = calendar.get(Calendar.DAY_OF_MONTH)
        val month = calendar.get(Calendar.MONTH) + 1
        // dd/MM/yyyy
        val pubDate = (if (day < 10) "0$day" else "$day") + "/" +
                (if (month < 10) "0$month" else "$month") + "/" + calendar.get(Calendar.YEAR)

        val answerQuestionModel = PostAnswerQuestionModel(
            pubDate,
            mQuestionModel.inputtype, "" + mQuestionModel.imageonly,
            mQuestionModel.categoryid, mQuestionModel.typeFilter,
            mQuestionModel.questionId, "" + mQuestionModel.endQuestion,
            mutableListOf(), mQuestionModel.type,
            mQuestionModel.currentAudioName,
            noteModel, photoRegardless
        )
        answerQuestionModel.audiotype = mQuestionModel.audiotype
        answerQuestionModel.content = currentFileRecord
        answerQuestionModel.audioUrl = currentAudioName
        answerQuestionModel.isSkiped = "1"

        var postAnswerModel: PostAnswerModel? = null
        // Every task-level field comes from the shared singleton task, and the store location
        // falls back to "0".
        if (DataSingletonHelper.getInstance().currentTaskQuestionModel != null) {
            postAnswerModel = PostAnswerModel(
                mQuestionModel.lastquestion, AppHelper.sp.getString("userid", ""),
                "" + mQuestionModel.totalquestion,
                DataSingletonHelper.getInstance().currentTaskQuestionModel.basicquestionfilter
                    ?: "", answerQuestionModel,
                DataSingletonHelper.getInstance().currentTaskQuestionModel.surveyid,
                DataSingletonHelper.getInstance().currentTaskQuestionModel.existingproductid,
                DataSingletonHelper.getInstance().currentTaskQuestionModel.questionAnswered
                    ?: emptyArray(),
                DataSingletonHelper.getInstance().currentTaskQuestionModel.businesspanelistid,
                DataSingletonHelper.getInstance().currentTaskQuestionModel.existingproduct,
                DataSingletonHelper.getInstance().currentTaskQuestionModel.parentsurveyid,
                AppHelper.sp.getString(
                    "curStoreLocationId",
                    "0"
                ), DataSingletonHelper.getInstance().recordId,
                DataSingletonHelper.getInstance().rd_id, questionActivity.repeatId,
                mQuestionModel.index
            )
            // The contradiction check runs only when moving forward.
            if (isGoNext) postAnswerModel.let { postAnswerModel ->
                getContradictionMessage(mQuestionModel, postAnswerModel)
            }
        }
        return postAnswerModel
    }

    /**
     * A checked toggle with no playback is read as an active recording. A confirming answer (arg1
     * 0) stops it first, and the question goes back on any answer.
     */
    private fun goBack() {
        Log.e("MANDB", "goback")
        if (isRecordingNotPlaying() && !isSpecifiedMode) {
            val dialogHandler =
                Handler { message ->
                    if (message.arg1 == 0) {
                        stopRecord()
                    }
                    questionActivity.goBackQuestion()
                    false
                }
            DialogUtils.showAlertDialog(
                questionActivity,
                getString(R.string.alert_notification_1),
                getString(R.string.alert_recording_go_back),
                getString(R.string.alert_no),
                dialogHandler, false
            )
        } else {
            questionActivity.goBackQuestion()
        }
    }

    /**
     * True only when the toggle is checked and the player is absent or not playing.
     */
    private fun isRecordingNotPlaying(): Boolean {
        return if (requireView().findViewById<ToggleButton>(R.id.tg_audio_record_play).isChecked) {
            mediaPlayer?.isPlaying != true
        } else {
            false
        }
    }

    /**
     * The answer is written to the local database before any network post. Offline, the flow moves
     * straight to nextquestion, passing whether this is the last question.
     */
    override fun continueNextQuestion(postAnswerModel: PostAnswerModel, isGoNext: Boolean) {

        val questionDataModel = QuestionDataModel()
        postAnswerModel.questions.let {
            questionDataModel.pubdate = it.pubdate
            questionDataModel.surveyid = postAnswerModel.surveyid
            questionDataModel.panelistid = postAnswerModel.panelistid
            questionDataModel.questionid = it.questionid
            questionDataModel.audio_url = it.audioUrl
            questionDataModel.section_id = it.sectionId

        }
        questionDataModel.repeat_id = postAnswerModel.repeatId
        questionDataModel.real_task_id = postAnswerModel.businesspanelistid
        questionDataModel.postAnswerModel = postAnswerModel
        // The stored user answer is the JSON of the question part only, not the whole post model.
        questionDataModel.useranswer = Gson().toJson(postAnswerModel.questions)

        //database
        AppHelper.dbHelper.createQuestionRecord(questionDataModel)
        if (!isDoingTaskOffline) {
            postAnswerQuestion(postAnswerModel)
        } else {
            goNextQuestion(
                postAnswerModel,
                mQuestionModel.index,
                null,
                isEndSurvey(),
                mQuestionModel.nextquestion
            )
        }
    }

    /**
     * Both runnables are removed so they cannot call requireView after the view is gone. An
     * unfinished recording is stopped only in single mode.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        releaseMediaPlayer()
        if (isSingleMode && state == RecordState.RECORDING) {
            stopRecord()
        }
        handler.removeCallbacks(updateSeekBar)
        handler.removeCallbacks(updateCounter)
    }

    /**
     * Hands the optional search icon and margin views to the base class when the layout has them.
     */
    fun setupUI() {
        getView()?.let { it.findViewById<ImageView?>(R.id.iv_search_question)?.let { searchIcon -> setIvSearchQuestion(searchIcon) } }
        getView()?.let { it.findViewById<View?>(R.id.view_search_margin)?.let { searchMargin -> setViewSearchMargin(searchMargin) } }
    }

    /**
     * Does nothing unless a task image exists and the layout has iv_pic_survey. Online it loads
     * through Glide; offline it goes through AppUtils.loadImageToImageView.
     */
    fun loadSurveyPic() {
        if (DataSingletonHelper.getInstance().taskImage != null) {
            if (requireView().findViewById<ImageView?>(R.id.iv_pic_survey) != null) {
                if (AppHelper.isOnline()) {
                    Glide.with(questionActivity).load(DataSingletonHelper.getInstance().taskImage)
                        .centerCrop()
                        .into((requireView().findViewById(R.id.iv_pic_survey) as ImageView?)!!)
                } else {
                    AppUtils.loadImageToImageView(
                        questionActivity,
                        (requireView().findViewById(R.id.iv_pic_survey) as ImageView?)!!,
                        DataSingletonHelper.getInstance().taskImage,
                        false
                    )
                }
            }
        }
    }
}
