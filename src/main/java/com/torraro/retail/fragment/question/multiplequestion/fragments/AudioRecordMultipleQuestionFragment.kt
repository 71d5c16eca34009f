package com.torraro.retail.fragment.question.multiplequestion.fragments

import com.torraro.retail.R
import com.torraro.retail.fragment.question.audioRecordingQuestion.AudioRecordFragment

class AudioRecordMultipleQuestionFragment : AudioRecordFragment() {
    /**
     * Audio recording uses its own multiple layout rather than the shared question_fragment_multiple.
     */
    override fun getLayoutId(): Int {
        return R.layout.question_fragment_multiple_audio_record
    }

    override fun isMultipleQuestion(): Boolean {
        return true
    }
}
