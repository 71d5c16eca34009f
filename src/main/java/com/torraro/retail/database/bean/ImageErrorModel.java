/*
 * Describes the images tied to one survey question for a panelist, keeping local file paths and
 * server paths as string lists beside survey, panelist, question and time values. Gson reads the
 * surveyid, businesspanelist_id and time keys into the renamed fields. Only id, survey_id,
 * business_pane_list_id and time cross a Parcel, in the order writeToParcel writes them and the
 * private constructor reads them.
 */
package com.torraro.retail.database.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ImageErrorModel implements Serializable, Parcelable {

    private int id;
    @SerializedName("surveyid")
    private String survey_id = "";
    @SerializedName("businesspanelist_id")
    private String business_pane_list_id = "";
    private String question_id = "";
    private String imageonly = "";
    @SerializedName("time")
    private String time = "";
    /**
     * Both path lists start empty rather than null, so getPaths and getServerPaths return an empty
     * list until one is set.
     */
    private List<String> imageFilePaths = new ArrayList<>();
    private List<String> imageServerPaths = new ArrayList<>();

    public String pathsString = "";

    public ImageErrorModel() {
    }

    private ImageErrorModel(Parcel in) {
        id = in.readInt();
        survey_id = in.readString();
        business_pane_list_id = in.readString();
        time = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(survey_id);
        dest.writeString(business_pane_list_id);
        dest.writeString(time);
    }

    public int describeContents() {
        return 0;
    }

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

    public String getQuestionId() {
        return question_id;
    }

    public void setQuestionId(String question_id) {
        this.question_id = question_id;
    }

    public String getImageOnly() {
        return imageonly;
    }

    public void setImageOnly(String imageonly) {
        this.imageonly = imageonly;
    }

    /**
     * Returns the held list itself, so a caller's changes to it alter this model.
     */
    public List getPaths() {
        return imageFilePaths;
    }

    public void setPaths(List imageFilePaths) {
        this.imageFilePaths = imageFilePaths;
    }

    public List getServerPaths() {
        return imageServerPaths;
    }

    /**
     * While the held list is empty, the argument list object itself is stored. After that, its
     * items are appended: a held [a] plus [b, c] gives [a, b, c]. Once the held list is non-empty,
     * a null argument makes addAll throw NullPointerException.
     */
    public void setServerPaths(List imageServerPaths) {
        if (this.imageServerPaths.isEmpty()) {
            this.imageServerPaths = imageServerPaths;
        } else {
            this.imageServerPaths.addAll(imageServerPaths);
        }
    }

    public String getTime() {
        return time;
    }

    public static final Parcelable.Creator<ImageErrorModel> CREATOR = new Parcelable.Creator<ImageErrorModel>() {
        public ImageErrorModel createFromParcel(Parcel in) {
            return new ImageErrorModel(in);
        }

        public ImageErrorModel[] newArray(int size) {
            return new ImageErrorModel[size];
        }
    };
}
