package com.torraro.retail.utils

/**
 * Audio recording mode of a question, matched against the question's "audiotype" string.
 * SINGLE records this question only, UP_TO keeps recording until the question named in
 * "audioquestion", SPECIFIED records on the questions listed in "audio_specific_questions".
 */
enum class RECORD_TYPE(val value: String) {
    SINGLE("1"),
    UP_TO("2"),
    SPECIFIED("3")
}
