/*
 * Models one node of a condition tree parsed from JSON by Gson: each node can carry child nodes
 * under rules together with a combining condition string, plus test values such as field, type,
 * input and operator. Nodes nest to any depth because rules holds further ShowCondition objects.
 * Like ContradictionSetting, it also acts as a Gson deserializer that accepts either an array or a
 * single value as an Integer array. A Parcel constructor is exposed through CREATOR.
 */
package com.torraro.retail.models.parser;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.List;

public class ShowCondition implements Serializable, JsonDeserializer<Integer[]> {

    @SerializedName("condition")
    @Expose
    public String condition;
    @SerializedName("rules")
    @Expose
    public List<ShowCondition> rules = null;

    @SerializedName("id")
    @Expose
    public String id;
    @SerializedName("field")
    @Expose
    public String field;
    @SerializedName("type")
    @Expose
    public String type;
    @SerializedName("input")
    @Expose
    public String input;
    @SerializedName("operator")
    @Expose
    public String operator;
    @SerializedName("ctype")
    @Expose
    public String ctype;
    @SerializedName("vanswer")
    @Expose
    public String vanswer;

    public List<Integer> valueArr;


    /**
     * Same conversion as in ContradictionSetting: [1, 2] becomes {1, 2} via a new Gson, and a
     * single 4 becomes {4} via the context.
     */
    public Integer[] deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {
        if (json instanceof JsonArray) {
            Gson gson = new Gson();
            return gson.fromJson(json, Integer[].class);
        } else {
            return new Integer[]{context.deserialize(json, Integer.class)};
        }
    }

    public ShowCondition() {
    }


    /**
     * Reads six strings in a fixed order followed by the child list, so whatever wrote the parcel
     * must use the same order; ctype, vanswer and valueArr are not read and remain null.
     */
    protected ShowCondition(Parcel in) {
        condition = (String) in.readValue(String.class.getClassLoader());
        id = (String) in.readValue(String.class.getClassLoader());
        field = (String) in.readValue(String.class.getClassLoader());
        type = (String) in.readValue(String.class.getClassLoader());
        input = (String) in.readValue(String.class.getClassLoader());
        operator = (String) in.readValue(String.class.getClassLoader());
        rules = in.readArrayList(ShowCondition.class.getClassLoader());

    }

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator<ShowCondition>() {
        @Override
        public ShowCondition createFromParcel(Parcel in) {
            return new ShowCondition(in);
        }

        @Override
        public ShowCondition[] newArray(int size) {
            return new ShowCondition[size];
        }
    };
}
