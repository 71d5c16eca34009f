/*
 * Bundles a recording state with an optional question id, file name and two mode flags.
 * @JvmOverloads lets Java callers leave out the trailing defaults.
 */
package com.torraro.retail.event

class AudioEvent @JvmOverloads constructor(
    val state: AudioEventState,
    val questionId: String? = null,
    val filename: String? = null,
    val isSingleMode: Boolean? = false,
    val isBackground: Boolean? = false
) {
    /**
     * Six states: start, stop, pause, resume, reset and a UI update after stopping.
     */
    enum class AudioEventState {
        START_RECORD,
        STOP_RECORD,
        PAUSE_RECORD,
        RESUME_RECORD,
        RESET_RECORD,
        UPDATE_UI_WHEN_STOP_RECORD
    }
}
