/*
 * Holds an upload reply made of a result code, a message and a list of URLs, filled by Gson.
 * getEncodeURLs passes the raw list through PhotoNameUtil's encodeURLs instead of returning it
 * directly. A Parcel constructor, reached through CREATOR, rebuilds result and url from a parcel.
 */
package com.torraro.retail.models.parser;

import android.os.Parcel;
import android.os.Parcelable;

import com.torraro.retail.utils.PhotoNameUtil;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SaveFileRetailAllowMultiple implements Serializable {
    @SerializedName("result")
    @Expose
    private Integer result;
    @SerializedName("msg")
    @Expose
    public String msg;
    @SerializedName("url")
    @Expose
    private List<String> url = null;

    public Integer getResult() {
        return result;
    }


    /**
     * Each call hands the url list, which is null when the response has no url key, to encodeURLs
     * and returns its result.
     */
    public List<String> getEncodeURLs() {
        return PhotoNameUtil.Companion.encodeURLs(url);
    }

    protected SaveFileRetailAllowMultiple(Parcel in) {
        result = (Integer) in.readValue(Integer.class.getClassLoader());
        // readList fills the list it is given, so an empty list has to exist before the call; msg
        // is not read back and stays null.
        url = new ArrayList<>();
        in.readList(url, String.class.getClassLoader());
    }

    public SaveFileRetailAllowMultiple() {
    }

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator<SaveFileRetailAllowMultiple>() {
        @Override
        public SaveFileRetailAllowMultiple createFromParcel(Parcel in) {
            return new SaveFileRetailAllowMultiple(in);
        }

        @Override
        public SaveFileRetailAllowMultiple[] newArray(int size) {
            return new SaveFileRetailAllowMultiple[size];
        }
    };
}
