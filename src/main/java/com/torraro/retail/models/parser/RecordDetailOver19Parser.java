/*
 * Holds a server reply with a result code, store location id, message, error code and address,
 * filled by Gson from the named keys and passed between Android components as a Parcelable.
 * writeToParcel writes the five fields in a fixed order, and the Parcel constructor, reached
 * through CREATOR, reads them back in that same order.
 */
package com.torraro.retail.models.parser;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RecordDetailOver19Parser implements Parcelable {

    @SerializedName("result")
    @Expose
    private Integer result;
    @SerializedName("storelocationid")
    @Expose
    private Integer storelocationid;
    @SerializedName("msg")
    @Expose
    private String msg;
    @SerializedName("error_code")
    @Expose
    private Integer errorCode;
    @SerializedName("address")
    @Expose
    private String address;

    /**
     * readValue and writeValue carry a type marker with each value, so nulls survive the round
     * trip; the read order here must stay identical to writeToParcel or values land in the wrong
     * fields.
     */
    protected RecordDetailOver19Parser(Parcel in) {
        result = (Integer) in.readValue(Integer.class.getClassLoader());
        storelocationid = (Integer) in.readValue(Integer.class.getClassLoader());
        msg = (String) in.readValue(String.class.getClassLoader());
        errorCode = (Integer) in.readValue(Integer.class.getClassLoader());
        address = (String) in.readValue(String.class.getClassLoader());
    }

    public RecordDetailOver19Parser() {
    }

    public static final Creator<RecordDetailOver19Parser> CREATOR = new Creator<RecordDetailOver19Parser>() {
        @Override
        public RecordDetailOver19Parser createFromParcel(Parcel in) {
            return new RecordDetailOver19Parser(in);
        }

        @Override
        public RecordDetailOver19Parser[] newArray(int size) {
            return new RecordDetailOver19Parser[size];
        }
    };

    public Integer getResult() {
        return result;
    }

    /**
     * Unboxes the Integer field to int, so it throws NullPointerException when storelocationid was
     * absent from the response or null.
     */
    public int getStoreLocationId() {
        return storelocationid;
    }


    public String getAddress() {
        return address;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(result);
        dest.writeValue(storelocationid);
        dest.writeValue(msg);
        dest.writeValue(errorCode);
        dest.writeValue(address);
    }

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors.
        return 0;
    }
}
