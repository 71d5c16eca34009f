/*
 * Holds one saved answer record (id, record id, image list string and answer data), which Gson
 * maps from the JSON keys given and which can be sent as a Parcel or through Java serialization.
 * The Parcel constructor reads exactly the four values that writeToParcel writes, in the same
 * order, so the two must change together.
 */
package com.torraro.retail.database.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AnswerOfflineModel implements Serializable, Parcelable {
    @SerializedName("id")
    public int id = 0;
    @SerializedName("record_id")
    public String record_id = "";
    @SerializedName("list_image")
    public String image;
    @SerializedName("answer_data")
    public String answer_data = "";
    public String questionid = "";
    public String client_time;

    public String survey_title = "";
    public String survey_english_name;

    public String saved_task_name = "";
    public String surveyid;
    public String finished_task;


    /**
     * Reads in the write order id, record_id, image, answer_data. After unparcelling, questionid,
     * client_time and the survey and task fields keep their initializers or stay null.
     */
    protected AnswerOfflineModel(Parcel in) {
        id = in.readInt();
        record_id = in.readString();
        image = in.readString();
        answer_data = in.readString();
    }


    /**
     * id keeps its default of 0 here, since only the three given values are set.
     */
    public AnswerOfflineModel(String record_id, String image, String answerData) {

        this.record_id = record_id;
        this.image = image;
        this.answer_data = answerData;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(record_id);
        dest.writeString(image);
        dest.writeString(answer_data);
    }


    public int describeContents() {
        return 0;
    }

    public static final Creator<AnswerOfflineModel> CREATOR = new Creator<AnswerOfflineModel>() {
        @Override
        public AnswerOfflineModel createFromParcel(Parcel in) {
            return new AnswerOfflineModel(in);
        }

        @Override
        public AnswerOfflineModel[] newArray(int size) {
            return new AnswerOfflineModel[size];
        }
    };

}
