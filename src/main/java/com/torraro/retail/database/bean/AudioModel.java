package com.torraro.retail.database.bean;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * A survey's audio files that failed to upload, kept in tb_audio for a later retry. The files are
 * a map from question id to local audio path; it is stored as one JSON text (audioFilePath
 * column), so the text and the map are two views of the same value. time is the tb_audio "date"
 * column (the audio file name without extension).
 */
public class AudioModel implements Serializable {

    private String survey_id = "";
    private String business_pane_list_id = "";
    private String stringAudioFilePath = "";
    private String time = "";

    public String getSurveyId() {
        return survey_id;
    }

    public void setSurveyId(String survey_id) {
        this.survey_id = survey_id;
    }

    public String getBusinessPaneListId() {
        return business_pane_list_id;
    }

    public void setBusinessPaneListId(String business_pane_list_id) {
        this.business_pane_list_id = business_pane_list_id;
    }

    /**
     * The stored JSON text of the question-id-to-path map.
     */
    public String getStringAudioFilePath() {
        return stringAudioFilePath;
    }

    public void setStringAudioFilePath(String stringAudioFilePath) {
        this.stringAudioFilePath = stringAudioFilePath;
    }

    /**
     * Stores the failed files (question id to path) as JSON text.
     */
    public void setJsonAudioFilePath(Map<?, ?> audioFilePaths) {
        this.stringAudioFilePath = new Gson().toJson(audioFilePaths == null ? new HashMap<>() : audioFilePaths);
    }

    /**
     * The failed files read back from the stored text. Empty, not null, when nothing is stored or
     * the text is not a JSON object.
     */
    public HashMap<String, String> getJsonAudioFilePath() {
        if (TextUtils.isEmpty(stringAudioFilePath)) {
            return new HashMap<>();
        }
        try {
            Type type = new TypeToken<HashMap<String, String>>() {
            }.getType();
            HashMap<String, String> map = new Gson().fromJson(stringAudioFilePath, type);
            return map != null ? map : new HashMap<>();
        } catch (JsonSyntaxException e) {
            return new HashMap<>();
        }
    }

    public void setTime(String time) {
        this.time = time;
    }

    /** The stored "date" of the row; "" when none was set. */
    public String getTime() {
        return time;
    }
}
