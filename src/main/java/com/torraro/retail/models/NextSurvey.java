/*
 * Holds the id, titles, verification type, hash and repeat value of a survey offered next. Gson
 * fills it from JSON, and it is passed between Android components either as Serializable or as
 * Parcelable. The Parcel constructor and writeToParcel move the same six fields in the same order,
 * and Android rebuilds instances from a Parcel through CREATOR.
 */
package com.torraro.retail.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class NextSurvey implements Serializable, Parcelable {


    /**
     * Android looks up this field by name when unmarshalling, so it must stay public, static and
     * named CREATOR.
     */
    public static final Creator<NextSurvey> CREATOR = new Creator<NextSurvey>() {
        @Override
        public NextSurvey createFromParcel(Parcel in) {
            return new NextSurvey(in);
        }

        @Override
        public NextSurvey[] newArray(int size) {
            return new NextSurvey[size];
        }


    };
    @Expose
    @SerializedName("surveyid")
    private String surveyid;
    @Expose
    @SerializedName("title")
    private String title;
    @Expose
    @SerializedName("verificationtype")
    private String verificationtype;

    @Expose
    @SerializedName("hash")
    private String hash;

    @Expose
    @SerializedName("repeat")
    private String repeat;

    @Expose
    @SerializedName("survey_english_name")
    private String surveyEnglishName;

    /**
     * Reads the six fields in exactly the order writeToParcel writes them; adding or reordering a
     * field on only one side would shift every later value.
     */
    protected NextSurvey(Parcel in) {
        surveyid = (String) in.readValue(String.class.getClassLoader());
        title = (String) in.readValue(String.class.getClassLoader());
        verificationtype = (String) in.readValue(String.class.getClassLoader());
        hash = (String) in.readValue(String.class.getClassLoader());
        repeat = (String) in.readValue(String.class.getClassLoader());
        surveyEnglishName = (String) in.readValue(String.class.getClassLoader());
    }


    public NextSurvey() {
    }

    public String getSurveyid() {
        return surveyid;
    }

    public String getTitle() {
        return title;
    }

    public String getVerificationtype() {
        return verificationtype;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue records a type tag with each value, so null strings survive the round trip
        // and come back as null.
        dest.writeValue(surveyid);
        dest.writeValue(title);
        dest.writeValue(verificationtype);
        dest.writeValue(hash);
        dest.writeValue(repeat);
        dest.writeValue(surveyEnglishName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getRepeat() {
        return repeat;
    }

    public String getSurveyEnglishName() {
        return surveyEnglishName;
    }


}
