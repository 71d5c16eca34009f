package com.torraro.retail.fragment.question.multiplequestion.fragments

import com.torraro.retail.fragment.question.audioRecordingQuestion.AudioRecordFragment

class AudioRecordMultipleQuestionFragment : AudioRecordFragment() {
    /**
     * This is a fixed integer rather than an R.layout reference, so it must equal a generated
     * layout id.
     */
    override fun getLayoutId(): Int {
        return 2131493060
    }

    override fun isMultipleQuestion(): Boolean {
        return true
    }
}
