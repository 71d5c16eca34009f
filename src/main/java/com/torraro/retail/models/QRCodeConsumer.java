/*
 * Wraps a QR code response with an image value, a boxed result code and a message, readable from
 * JSON through Gson and passed between Android components as a Parcelable. writeToParcel and the
 * Parcel constructor must handle the three fields in the same order.
 */
package com.torraro.retail.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class QRCodeConsumer implements Parcelable {

    @Expose
    @SerializedName("qrcode_image")
    private String qrcodeImage;

    @Expose
    @SerializedName("result")
    private Integer result;

    @Expose
    @SerializedName("msg")
    private String msg;


    public String getQrcodeImage() {
        return qrcodeImage;
    }

    /**
     * Reads result, msg and qrcodeImage in the exact order writeToParcel writes them; readValue
     * restores nulls written by writeValue.
     */
    protected QRCodeConsumer(Parcel in) {
        result = (Integer) in.readValue(Integer.class.getClassLoader());
        msg = (String) in.readValue(String.class.getClassLoader());
        qrcodeImage = (String) in.readValue(String.class.getClassLoader());
    }

    public QRCodeConsumer() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(result);
        dest.writeValue(msg);
        dest.writeValue(qrcodeImage);

    }

    @Override
    public int describeContents() {
        // 0 marks that the parcel holds no file descriptors.
        return 0;
    }

    /**
     * Android uses this static CREATOR to rebuild instances and arrays when unparceling.
     */
    public static final Parcelable.Creator<QRCodeConsumer> CREATOR = new Parcelable.Creator<QRCodeConsumer>() {
        @Override
        public QRCodeConsumer createFromParcel(Parcel in) {
            return new QRCodeConsumer(in);
        }

        @Override
        public QRCodeConsumer[] newArray(int size) {
            return new QRCodeConsumer[size];
        }
    };
}
