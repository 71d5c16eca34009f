/*
 * Records microphone audio per question into MPEG-4/AAC files and keeps a map from each question
 * id to its output path. startRecording stops any running recorder, opens a new MediaRecorder on
 * the given path and stores the mapping. On Android N and later, pause and resume use
 * MediaRecorder's own pause. Below N, a pause stops the recorder and each resume starts a fresh
 * recorder on a new segment file, so mergerFileRecorded must be called afterwards to join the
 * segments back into the question's path. The path map is shared state: it is serialised to JSON
 * for the database and can be replaced wholesale through setAudioRecordFiles.
 */
package com.torraro.retail.utils

import android.content.Context
import android.media.MediaRecorder
import android.os.Build
import android.os.Environment
import com.torraro.retail.helpers.AppHelper
import com.google.gson.Gson
import java.io.File
import java.io.IOException
import timber.log.Timber

class AudioRecordManager(context: Context) {

    private var recorder: MediaRecorder? = null
    private var isRecording = false
    private var currentQuestionId: String? = null
    /**
     * Maps a question id to its recording path. It can be read from outside, but it is only
     * replaced through setAudioRecordFiles.
     */
    var audiRecordFile: HashMap<String, String> = HashMap()
        private set
    /**
     * Extra segment paths created by each resume below Android N, in recording order. They follow
     * the original recording in the merge and are cleared after it.
     */
    private var audiRecordTempFile = mutableListOf<String>()
    /**
     * When true, pauseRecorder and resumeRecorder do nothing.
     */
    private var isBackground = false
    /**
     * Becomes false once a pause below Android N splits the recording into segments.
     * mergerFileRecorded only acts in that state and sets it back to true.
     */
    private var isSingleFile = true

    fun getCurrentQuestionId(): String? {
        return currentQuestionId
    }
    fun isSingleFile(): Boolean {
        return isSingleFile
    }
    fun isRecording() : Boolean{
        return isRecording
    }
    /**
     * The question's original file is moved to a "_0" name and put at the front of the segment
     * list, so the merged output can take the original path. For example, "q1.m4a" becomes
     * "q1_0.m4a" and the list reads [q1_0.m4a, q1_01.m4a, ...].
     */
    fun mergerFileRecorded() {
        if (!isSingleFile) {
            val destFile = audiRecordFile[currentQuestionId]
            var orgFile: File? = null
            val orgPath = audiRecordFile[currentQuestionId]
            if (orgPath != null) { // rename raw.m
                val raw = File(orgPath)
                orgFile = raw.renameTo(File(orgPath.replace(".m", "_0.m"))).let {
                    File(orgPath.replace(".m", "_0.m"))
                }
                orgFile?.path?.let {
                    audiRecordTempFile.add(0, it)
                }
            }
            Timber.d("AUDIO --> $audiRecordTempFile")
            Mp4ParserUtil.mergeMediaFiles(true,
                    audiRecordTempFile.toTypedArray(), destFile) {
                // On a failed merge, put the original recording back in place
                if (!it && destFile != null){
                    orgFile?.renameTo(File(destFile))
                }
            }
            // Segment state is reset once the merge has been requested, ready for the next split
            // recording.
            isSingleFile = true
            audiRecordTempFile = mutableListOf()
            Log.e(TAG, "mergeFileAudio finished")
        }
    }

    /**
     * Any running recorder is stopped first, so its file is finalised before the new one starts.
     * The return value is always true.
     */
    fun startRecording(questionId: String, fileName: String, isBackground: Boolean?): Boolean {
        // A null isBackground counts as false.
        this.isBackground = isBackground ?: false
        currentQuestionId = questionId
        stopRecorder()
        start(fileName)
        audiRecordFile[questionId] = fileName
        isRecording = true
        return true
    }

    /**
     * Configures 16 kHz AAC at 48 kbit/s in an MPEG-4 container, written to output.
     */
    private fun start(output: String) {
        var started = false
        recorder = MediaRecorder().apply {
            setAudioSource(MediaRecorder.AudioSource.MIC)
            setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
            setOutputFile(output)
            setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
            setAudioEncodingBitRate(48000)
            setAudioSamplingRate(16000)
            // A failed prepare() is only logged and reported. start() below still runs, and if
            // it throws, the recorder is released, reported and left unset.
            try {
                prepare()
            } catch (e: IOException) {
                Log.e(TAG, "prepare() failed")
                FireBaseEvent.recordAudioException("prepare() failed: ${e.localizedMessage}")
            }
            try {
                start()
                started = true
            } catch (e: Exception) {
                release()
                Log.e(TAG, "start() failed")
                FireBaseEvent.recordAudioException("start() failed: ${e.localizedMessage}")
            }
        }.takeIf { started }
    }

    /**
     * Only acts while recording, outside background mode and with a recorder present. isRecording
     * is cleared first, so a second call does nothing.
     */
    fun pauseRecorder() {
        Log.e(TAG, "pauseRecorder [$isRecording] [$isBackground] [$isSingleFile]")
        if (isRecording && !isBackground && recorder != null) {
            isRecording = false
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Log.e(TAG, "pauseRecorder")
                try {
                    recorder?.pause()
                } catch (e: Exception) {
                    Log.e(TAG, "resume() failed")
                    FireBaseEvent.recordAudioException("resume() failed: ${e.localizedMessage}")
                }
            } else {
                isSingleFile = false
                lowerOsPause()
            }
        }
    }

    fun resumeRecorder() {
        // On Android N and later, resume needs a paused recorder. Below N the recorder is null
        // after a pause, but isSingleFile is then false, so the condition still lets lowerOsResume
        // start a new segment.
        if (!isRecording && !isBackground && !(recorder == null && isSingleFile)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Log.e(TAG, "resumeRecorder")
                try {
                    recorder?.resume()
                } catch (e: Exception) {
                    Log.e(TAG, "resume() failed")
                    FireBaseEvent.recordAudioException("resume() failed: ${e.localizedMessage}")
                }
            } else {
                lowerOsResume()
            }
            isRecording = true
        }
    }

    /**
     * Discards the current question's recording. Removing its map entry keeps it out of
     * isAudioFileAvailable and the saved JSON.
     */
    fun resetRecorder() {
        val path = audiRecordFile[currentQuestionId]
        if (path != null) {
            Log.e(TAG, "remove exits file [$path]")
            // The file is deleted right away.
            File(path).delete()
        }
        audiRecordFile.remove(currentQuestionId)
    }

    fun stopRecorder() {
        try {
            recorder?.apply {
                // stop() can throw, for example when almost nothing was recorded. The recorder is
                // then still released and the fields reset in finally.
                stop()
                reset()
                release()
            }
            recorder = null
            isRecording = false
            Log.e(TAG, "releaseRecorder [$currentQuestionId]")
        } catch (e: Exception) {
            Log.e(TAG, "stopRecorder error [${e.message}]")
            FireBaseEvent.recordAudioException("stopRecorder error: ${e.localizedMessage}")
        } finally {
            // After a successful stop the recorder is already null here, so this release only acts
            // when stop() or reset() threw.
            recorder?.release()
            recorder = null
            isRecording = false
        }
    }

    /**
     * Ends the current segment below Android N. The file written so far stays at its path for the
     * later merge.
     */
    private fun lowerOsPause() {
        try {
            recorder?.apply {
                stop()
                release()
            }
            Log.e(TAG, "pauseRecorder on lower OS")
            recorder = null
        } catch (e: Exception) {
            Log.e(TAG, "lowerOsPause err -> ${e.message}")
            FireBaseEvent.recordAudioException("lowerOsPause err -> ${e.localizedMessage}")
        } finally {
            recorder?.release()
            recorder = null
        }
    }

    private fun lowerOsResume() {
        val orgPath = audiRecordFile[currentQuestionId]
        if (orgPath != null) {
            // Each segment path is the original with ".m" replaced by "_", the current segment
            // count and "1.m". For "q1.m4a", the first resume gives "q1_01.m4a" and the second
            // "q1_11.m4a".
            val newPath = orgPath.replace(".m", "_" + audiRecordTempFile.size + "1.m")
            audiRecordTempFile.add(newPath)
            try {
                Log.e(TAG, "resumeRecorder on lower OS")
                start(newPath)
            } catch (e: Exception) {
                Log.e(TAG, "lowerOsResume err->" + e.message)
                FireBaseEvent.recordAudioException("lowerOsResume err->" + e.message)
            }
        } else Log.e(TAG, "lowerOsResume err-> file null [$currentQuestionId] [$audiRecordFile]")
    }

    /**
     * True when any question has a recorded path.
     */
    fun isAudioFileAvailable(): Boolean {
        return !audiRecordFile.isEmpty()
    }

    fun getAudioRecorded(questionId: String): String? {
        return audiRecordFile[questionId]
    }

    /**
     * Stores the whole path map as JSON against the row id and survey id.
     */
    fun saveAudioPathToDB(id: Long, surveyId: String) {
        AppHelper.dbHelper.updateRecordAudioPath(id, convertAudioFileToString(), surveyId)
    }

    /**
     * A map of "q1" to "/a/q1.m4a" gives {"q1":"/a/q1.m4a"}.
     */
    fun convertAudioFileToString(): String {
        return Gson().toJson(audiRecordFile)
    }

    fun setAudioRecordFiles(audioFiles: HashMap<String, String>) {
        audiRecordFile = audioFiles
    }

    companion object {

        private val TAG = Companion::class.java.simpleName
        fun getPrivateAlbumStorageDir(context: Context): File {
            // Get the directory for the app's private pictures directory.
            val file = File(context.getExternalFilesDir(
                    Environment.DIRECTORY_PICTURES), "AudioRecord")
            // mkdirs returns false when the directory already exists as well as when creation
            // fails, so the log also appears for an existing directory. The File is returned
            // either way.
            if (!file.mkdirs()) {
                Log.e("TAG", "Directory not created")
            }
            return file
        }
    }
}
