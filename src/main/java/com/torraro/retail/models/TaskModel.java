/*
 * Describes one task as parsed from JSON by Gson, with each field matched to its @SerializedName
 * key. The earlier text fields start as empty strings and listElearning as an empty list, so a
 * missing key leaves them non-null, while the later fields stay null when absent. Apart from
 * setSurveyid the class has no behavior.
 */
package com.torraro.retail.models;

import com.torraro.retail.models.consolidate.ConsolidateInfo;
import com.torraro.retail.models.tasklist.IncentiveDetailModel;
import com.torraro.retail.models.tasklist.TargetSettingModel;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TaskModel implements Serializable {


    @SerializedName("image")
    public String image = "";

    @SerializedName("productleft")
    public String productleft = "";
    @SerializedName("description")
    public String description = "";

    @SuppressWarnings("WeakerAccess")
    @SerializedName("completed")
    public String completed = "";

    @SerializedName("usagetype")
    public String usagetype = "";
    @SerializedName("owner")
    public String owner = "";

    @SerializedName("verificationtype")
    public String verificationtype = "";


    /**
     * Plain assignment with no check, so null is accepted. The field is also public, so direct
     * writes bypass this setter.
     */
    public void setSurveyid(String surveyid) {
        this.surveyid = surveyid;
    }

    @SerializedName("surveyid")
    public String surveyid = "";

    @SerializedName("title")
    public String title = "";

    @SerializedName("displaytitle")
    public String displaytitle = "";


    @SerializedName("pubdate")
    public String pubdate = "";

    @SerializedName("icon")
    public String icon = "";

    @SerializedName("brief")
    public String brief = "";

    @SerializedName("updated_date")
    public String updated_date = "";

    /**
     * A JSON null for list_elearning replaces this empty list with null, so callers cannot rely on
     * it being non-null.
     */
    @SerializedName("list_elearning")
    public List<ElearningRequiredItem> listElearning =new ArrayList<>();

    /**
     * Stays null when the key is missing, unlike listElearning above.
     */
    @SerializedName("information")
    public List<ConsolidateInfo> infoList;

    @SerializedName("score")
    public String score;

    @SerializedName("completed_task")
    public String completedTask;

    @SerializedName("require_update")
    public String require_update;

    @SerializedName("repeat")
    public String repeat;

    @SuppressWarnings("WeakerAccess")
    @SerializedName("task_id")
    public String taskId;

    @SerializedName("created_by")
    public String createdBy;

    /**
     * Like the other flags here, this is kept as the raw JSON string with no conversion to a
     * boolean.
     */
    @SerializedName("mandatory_before_checkout")
    public String mandatoryBeforeCheckout;

    @SerializedName("due_date")
    public String dueDate;

    @SerializedName("last_date")
    public String lastDate;

    @SerializedName("ask_store_before_task")
    public String askStoreBeforeTask;

    @SerializedName("until")
    public String until;

    @SerializedName("corporate_id")
    public String corporateId;

    public String filterStoreId;

    @SerializedName("repeat_task")
    public String repeatTask;

    @SerializedName("actions")
    public String actions;

    @SerializedName("delivery_type")
    public String delivery_type;

    @SerializedName("repeat_survey")
    public String repeat_survey;

    @SerializedName("color")
    public String color;

    /**
     * The redo fields come from the keys re_do, re_do_msg, re_do_title and redo_id, and they stay
     * null when those keys are absent.
     */
    @SerializedName("re_do")
    public String redo;

    @SerializedName("re_do_msg")
    public String redoMessage;

    @SerializedName("re_do_title")
    public String redoTitle;
    @SerializedName("redo_id")
    public String redoId;

    @SerializedName("cint_survey_url")
    public String cint_survey_url;

    /**
     * Also unannotated, so only a key named isNissinFlow would set it from JSON.
     */
    public String isNissinFlow;

    /**
     * Nested object parsed from target_setting; null when the key is missing, as with
     * incentiveDetail below.
     */
    @SerializedName("target_setting")
    public TargetSettingModel targetSetting;

    @SerializedName("is_qr_code_checkin")
    public String isQRCodeCheckin;

    @SerializedName("show_description_icon")
    public String showDescriptionIcon;

    @SerializedName("incentive_detail")
    public IncentiveDetailModel incentiveDetail;

    @SerializedName("sub_title_html")
    public String subTitleHtml;

    @SerializedName("sub_title")
    public String subTitle;

    @SerializedName("panel_product_db")
    public String panel_product_db;

    @SerializedName("popup_description")
    public String popup_description;

    @SerializedName("survey_english_name")
    public String surveyEnglishName;
}
