/*
 * Carries one record's details as Gson maps them from the JSON keys in its annotations, and can be
 * passed between Android components as Serializable or as Parcelable. The parcel holds only brand,
 * created_date, icon, redo_url, name and address; the ids and both response lists are not written,
 * so they come back null after unparceling.
 */
package com.torraro.retail.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class RecordDetailModel implements Serializable, Parcelable {

    @SerializedName("icon")
    public String icon;

    @SerializedName("name")
    public String name = "";

    @SerializedName("address")
    public String address = "";

    @SerializedName("brand")
    public String[] brand;

    @SerializedName("created_date")
    public String created_date;

    @SerializedName("redo_url")
    public String redo_url;

    @SerializedName("redo_id")
    public String redo_id;

    @SerializedName("surveyid")
    public String surveyid;

    @SerializedName("record_detail_id")
    public String record_detail_id;

    @SerializedName("responsesList")
    public ArrayList<ResponseModel> responsesList;

    @SerializedName("responses")
    public ArrayList<ResponseModel> responses;

    @SerializedName("storelocationid")
    public String storelocationid;

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one order without the
     * other shifts values into the wrong fields.
     */
    protected RecordDetailModel(Parcel in) {
        brand = in.createStringArray();
        created_date = in.readString();
        icon = in.readString();
        redo_url = in.readString();
        name = in.readString();
        address = in.readString();
    }

    /**
     * Android calls this to rebuild single instances and typed arrays from a parcel.
     */
    public static final Creator<RecordDetailModel> CREATOR = new Creator<RecordDetailModel>() {
        @Override
        public RecordDetailModel createFromParcel(Parcel in) {
            return new RecordDetailModel(in);
        }

        @Override
        public RecordDetailModel[] newArray(int size) {
            return new RecordDetailModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringArray(brand);
        dest.writeString(created_date);
        dest.writeString(icon);
        dest.writeString(redo_url);
        dest.writeString(name);
        dest.writeString(address);
    }

}
