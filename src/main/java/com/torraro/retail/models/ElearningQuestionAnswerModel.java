/*
 * Holds one answer of a question as Gson binds it from JSON, with template, mapping and display
 * values all kept as strings. Fields without @SerializedName, such as mandatory, exclusive_answer,
 * customerAnswerContent and meta_content, are bound by their own names. A constructor that reads
 * from a Parcel, and a Parcelable.Creator that calls it, rebuild an instance from a Parcel.
 */
package com.torraro.retail.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class ElearningQuestionAnswerModel implements Serializable {
    @Expose
    @SerializedName("yes_no_type")
    public String yesNoType;
    @Expose
    @SerializedName("templatefilter")
    public String templatefilter;
    @Expose
    @SerializedName("templateanswerid")
    public String templateanswerid;
    @Expose
    @SerializedName("answerid")
    public String answerid;
    @Expose
    @SerializedName("content")
    public String content;
    @Expose
    @SerializedName("englishcontent")
    public String englishcontent;
    @Expose
    @SerializedName("questionid")
    public String questionid;
    @Expose
    @SerializedName("contenttype")
    public String contenttype;
    @Expose
    @SerializedName("endsurvey")
    public String endsurvey;
    @Expose
    @SerializedName("imagecontent")
    public String imagecontent;
    @Expose
    @SerializedName("others")
    public String others;
    @Expose
    @SerializedName("partentanswer")
    public String partentanswer;
    @Expose
    @SerializedName("answer_include_other")
    public String answerIncludeOther;
    @Expose
    @SerializedName("mapping_type")
    public String mappingType;

    public String mandatory;
    public String exclusive_answer;
    public String customerAnswerContent;
    public ArrayList<MetaContentModel> meta_content;
    /**
     * Here the field named mapping_Id is bound to "mappingId" and mappingId to "mapping_id", the
     * reverse of the pairing in AnswerModel. Code that moves values between the two classes must
     * match them by JSON key, not by field name.
     */
    @Expose
    @SerializedName("mappingId")
    public String mapping_Id;
    @Expose
    @SerializedName("mapping_id")
    public String mappingId;

    public ElearningQuestionAnswerModel() {
    }

    /**
     * Reads 15 fields in a fixed order, so whatever fills the Parcel must use writeValue for the
     * same fields in the same order. Fields not read here, including mandatory, exclusive_answer,
     * customerAnswerContent, meta_content and mapping_Id, stay null.
     */
    protected ElearningQuestionAnswerModel(Parcel in) {
        yesNoType = (String) in.readValue(String.class.getClassLoader());
        templatefilter = (String) in.readValue(String.class.getClassLoader());
        templateanswerid = (String) in.readValue(String.class.getClassLoader());
        answerid = (String) in.readValue(String.class.getClassLoader());
        content = (String) in.readValue(String.class.getClassLoader());
        englishcontent = (String) in.readValue(String.class.getClassLoader());
        questionid = (String) in.readValue(String.class.getClassLoader());
        contenttype = (String) in.readValue(String.class.getClassLoader());
        endsurvey = (String) in.readValue(String.class.getClassLoader());
        imagecontent = (String) in.readValue(String.class.getClassLoader());
        others = (String) in.readValue(String.class.getClassLoader());
        partentanswer = (String) in.readValue(String.class.getClassLoader());
        answerIncludeOther = (String) in.readValue(String.class.getClassLoader());
        mappingType = (String) in.readValue(String.class.getClassLoader());
        mappingId = (String) in.readValue(String.class.getClassLoader());
    }

    /**
     * createFromParcel delegates to the Parcel constructor, and newArray allocates an array of
     * nulls of the requested size.
     */
    public static final Parcelable.Creator<ElearningQuestionAnswerModel> CREATOR = new Parcelable.Creator<ElearningQuestionAnswerModel>() {
        @Override
        public ElearningQuestionAnswerModel createFromParcel(Parcel in) {
            return new ElearningQuestionAnswerModel(in);
        }

        @Override
        public ElearningQuestionAnswerModel[] newArray(int size) {
            return new ElearningQuestionAnswerModel[size];
        }
    };
}
