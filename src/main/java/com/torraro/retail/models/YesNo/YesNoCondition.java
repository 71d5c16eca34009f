/*
 * Holds one condition node that Gson decodes: condition, type and value strings, a name, a ratio,
 * and a nested list of more conditions of the same type, so nodes can form a tree.
 */
package com.torraro.retail.models.YesNo;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

import kotlinx.android.parcel.Parcelize;

@Parcelize
public class YesNoCondition implements Serializable {
    @SerializedName("condition")
    private String condition;

    public String getType() {
        return type;
    }

    @SerializedName("type")
    private String type;

    @SerializedName("value")
    private String value;
    @SerializedName("name")
    public String name;
    @SerializedName("data")
    public List<YesNoCondition> data;
    @SerializedName("ratio")
    public Ratio ratio;

    public String getCondition() {
        return condition;
    }

    public String getValue() {
        return value;
    }
    /**
     * True only for the exact lowercase string "yes"; null, empty, "Yes" or "YES" all give false.
     */
    public boolean isYes(){
        return !TextUtils.isEmpty(value) && value.equals("yes");
    }
}
