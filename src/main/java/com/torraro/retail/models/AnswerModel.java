/*
 * Holds one answer option as Gson binds it from JSON: @SerializedName keys give the wire names,
 * and unannotated fields use their own names. Most fields are public and are read directly, while
 * a few private ones go through getters. Two methods do more than pass values through:
 * getMappingId merges two mapping fields bound to different keys, and getContent chooses between
 * content and englishcontent according to RVAdapterTaskList.isSubLanguage. Several fields start as
 * empty strings, empty lists or -1, so a missing key leaves a usable default.
 */
package com.torraro.retail.models;

import com.torraro.retail.adapters.RVAdapterTaskList;
import com.torraro.retail.models.YesNo.Highlight;
import com.torraro.retail.models.YesNo.PreviousModel;
import com.torraro.retail.models.dynamicmessage.DynamicMessageItem;
import com.torraro.retail.models.dynamicmessage.DynamicStoreListItem;
import com.torraro.retail.models.dynamicmessage.DynamicYesNoOption;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class AnswerModel extends BaseAnswerModel {
    public static final long serialVersionUID = -6957490708703713001L;

    private String exclusive_answer;
    /**
     * Bound to "mapping_id". getMappingId reads it first, and it is written by setMappingId, not
     * by setMapping_Id.
     */
    @Expose
    @SerializedName("mapping_id")
    private String mapping_Id;
    /**
     * Bound to "mappingId". getMappingId uses it only when mapping_Id is null, and it is written
     * by setMapping_Id.
     */
    @Expose
    @SerializedName("mappingId")
    private String mappingId;
    @SerializedName("answerid")
    public String answerId;
    @SerializedName("content")
    public String content;
    public String content2;
    /**
     * Free-text value behind getContentFreeText and setContentFreeText. It starts as "", so the
     * getter returns a non-null string unless a caller stores null.
     */
    private String content3 = "";
    @SerializedName("contenttype")
    public String contentType;
    private String mandatory;
    @SerializedName("imagecontent")
    public String imageContent;
    @SerializedName("endsurvey")
    public String endSurvey;
    @SerializedName("others")
    public String others;
    @SerializedName("barcode")
    public String barcode;

    private String prev_info;
    @SerializedName("cBrandId")
    public String cBrandId;
    @SerializedName("cBrandName")
    public String cBrandName;
    public String vhanswerid;
    public String vquestionid;

    public String hhanswerid;
    public String hquestionid;

    public String price_unit;
    public String price_gross;
    public String number = "";
    public boolean isYes = false;

    public String category;
    public String type;
    public String code;

    public String color;
    public String text_color;
    public Highlight highlight;
    public double numberD;

    @SerializedName("categoryId")
    public String categoryId;
    @SerializedName("categoryName")
    public String categoryName;
    @SerializedName("brandId")
    public String brandId;
    @SerializedName("brandName")
    public String brandName;

    @SerializedName("other_list")
    public List<OtherItem> otherList;
    @SerializedName("yes_no_type")
    public String yes_no_type;

    @SerializedName("option_1")
    public String option1;

    @SerializedName("option_2")
    public String option2;

    public String description;
    public String tag_id;
    public int neutralStatus = -1;

    @SerializedName("group_id")
    public String groupId;
    public String correct_answer;
    public String choosen;
    public boolean isChosen = false;
    public String his_selected;
    public String vis_selected;
    @SerializedName("vm_type_id")
    public String vmTypeId;
    @SerializedName("vm_type_name")
    public String vmTypeName;
    @SerializedName("vm_category_id")
    public String vmCategoryId;
    @SerializedName("vm_category_name")
    public String vmCategoryName;

    @SerializedName("expiration_duration")
    public String expirationDuration;
    public boolean isOneByOneAdded = false;
    @SerializedName("answer_include_other")
    public String answer_include_other;
    @SerializedName("keywords")
    public List<String> keywords;
    @SerializedName("englishcontent")
    public String englishcontent;
    @SerializedName("dynamic_content")
    public String dynamicContent;
    /**
     * Starts as an empty list, as do dynamicYesNoOptions and dynamicStoreList. Gson runs the
     * no-arg constructor, so when the JSON omits the key the field stays empty rather than null.
     */
    @SerializedName("dynamic_list")
    public List<DynamicMessageItem> dynamicList = new ArrayList<>();
    @SerializedName("dynamic_yn_options")
    public List<DynamicYesNoOption> dynamicYesNoOptions = new ArrayList<>();
    public String comment = "";

    @SerializedName("schedule_pricing")
    public List<SchedulePricing> schedulePricing;
    @SerializedName("schedule_group_pricing")
    public List<SchedulePricing> scheduleGroupPricing;

    @SerializedName("score")
    public String score;
    @SerializedName("dynamic_store_list")
    public List<DynamicStoreListItem> dynamicStoreList = new ArrayList<>();
    @SerializedName("copy_from")
    public String copyFrom;

    public String getExclusive_answer() {
        return exclusive_answer;
    }

    public void setExclusive_answer(String exclusive_answer) {
        this.exclusive_answer = exclusive_answer;
    }

    // Prefers the "mapping_id" value and falls back to "mappingId".
    public String getMappingId() {
        // Example: JSON holding only "mappingId":"7" leaves mapping_Id null, so the result is "7".
        // If "mapping_id":"3" is also present, "3" wins. The result is null when neither key was
        // present.
        return mapping_Id == null ? mappingId : mapping_Id;
    }

    /**
     * Writes mapping_Id, the preferred field, so getMappingId returns this value afterwards.
     * Passing null makes the getter fall back to mappingId.
     */
    public void setMappingId(String mappingId) {
        this.mapping_Id = mappingId;
    }

    /**
     * Writes the fallback field mappingId, which getMappingId shows only while mapping_Id is null.
     */
    public void setMapping_Id(String mappingId) {
        this.mappingId = mappingId;
    }

    public String getAnswerId() {
        return answerId;
    }

    public void setAnswerId(String answerId) {
        this.answerId = answerId;
    }

    public void setType(String type) {
        this.type = type;
    }
    @SerializedName("mapping_type")
    public String mappingType;
    @SerializedName("mapping_flg")
    public String mappingFlg;
    @Expose
    @SerializedName("flexible_yesno")
    public FlexibleYesNoModel flexibleYesNo;
    @SerializedName("prev_info_flexible")
    public List<PreviousModel> prevInfoFlexible;
    @SerializedName("prev_yes_no")
    public String prevYesNo;
    @SerializedName("prev_yes_no_sku")
    public String prevYesNoSKU;
    @SerializedName("prev_yes_no_price")
    public String prevYesNoPrice;

    @SerializedName("prev_yes_no_comment")
    public String prevYesNoComment;

    /**
     * Explicit no-arg constructor that Gson can call, so the field initializers (empty strings,
     * empty lists, -1) apply before the JSON values are set.
     */
    public AnswerModel() {

    }

    // Returns the text for the active language, falling back to the other one when blank.
    public String getContent() {
        // isSubLanguage is a static check read on every call, so the returned text follows the
        // current language without rebuilding the model.
        if (RVAdapterTaskList.isSubLanguage()) {
            // A value counts as blank when it is null or only whitespace. The fallback is returned
            // unchecked, so if both are blank the result is content, which may itself be null.
            // Example: with the sub-language on, englishcontent "  " and content "Yes", the result
            // is "Yes".
            if (englishcontent != null && englishcontent.trim().length() > 0) {
                return englishcontent;
            } else return content;
        } else {
            // Mirror branch, where content is preferred and englishcontent is returned even when
            // null. If both fields are null, the result is null.
            if (content != null && content.trim().length() > 0) {
                return content;
            } else return englishcontent;
        }
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getMandatory() {
        return mandatory;
    }

    public void setMandatory(String mandatory) {
        this.mandatory = mandatory;
    }

    public String getImageContent() {
        return imageContent;
    }

    public void setImageContent(String imageContent) {
        this.imageContent = imageContent;
    }

    public void setEndSurvey(String endSurvey) {
        this.endSurvey = endSurvey;
    }

    public String getOthers() {
        return others;
    }

    public void setOthers(String others) {
        this.others = others;
    }

    public String getContentFreeText() {
        return content3;
    }

    public void setContentFreeText(String content) {
        this.content3 = content;
    }

    public String getPrev_info() {
        return prev_info;
    }

    public void setPrev_info(String prev_info) {
        this.prev_info = prev_info;
    }
}
