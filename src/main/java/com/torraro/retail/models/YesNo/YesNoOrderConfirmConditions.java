package com.torraro.retail.models.YesNo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A yes/no question's setting.order_confirm_conditions, parsed when the value is an object.
 * type is a SummaryType code. data holds the conditions combined with condition ("AND"/"OR");
 * for the total summary each data entry is a group with its own data, condition, ratio and name.
 * show / or are the highlights for rows that meet / miss the conditions, passText / notPasssText
 * the labels of the total summary, orderName the name of the rows that fall in no group.
 */
public class YesNoOrderConfirmConditions implements Serializable {
    @SerializedName("type")
    public String type;

    @SerializedName("condition")
    public String condition;

    /**
     * Starts empty, so a missing key reads as no conditions.
     */
    @SerializedName("data")
    public List<YesNoCondition> data = new ArrayList<>();

    @SerializedName("order_name")
    public String orderName;

    @SerializedName("show")
    public Highlight show;

    @SerializedName("or")
    public Highlight or;

    @SerializedName("pass_text")
    public String passText;

    @SerializedName("not_pass_text")
    public String notPasssText;
}
