/*
 * Holds one item parsed from JSON, with pricing, previous answers, dynamic lists, category and
 * brand data, plus local state such as quantity, totals and the selected promotion.
 * convertToAnswerModel copies these values into a new AnswerModel and picks its display content
 * from name, code or description. areItemsTheSame decides whether two items are the same one.
 * Brand is stored in two fields, brandid and brandId, and getBrandid resolves which one is used.
 */
package com.torraro.retail.models.sellThroughModel;

import android.text.TextUtils;

import com.torraro.retail.models.AnswerModel;
import com.torraro.retail.models.OtherItem;
import com.torraro.retail.models.SchedulePricing;
import com.torraro.retail.models.YesNo.PreviousModel;
import com.torraro.retail.models.dynamicmessage.DynamicMessageItem;
import com.torraro.retail.models.dynamicmessage.DynamicStoreListItem;
import com.torraro.retail.models.dynamicmessage.DynamicYesNoOption;
import com.torraro.retail.promotion.model.PromotionModel;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class SubCategoryChild extends SubCategoryChildKt {
    @SerializedName("cBrandId")
    public String cBrandId;
    @SerializedName("cBrandName")
    public String cBrandName;
    @SerializedName("mapping_type")
    public String mappingType;

    @SerializedName("other_list")
    public List<OtherItem> otherList;

    @SerializedName("score")
    public String score;

    public String id;

    public boolean isChanged;

    public String name;

    public String description;

    public String tax_amount;

    public String price_before_tax;

    /**
     * transient keeps these two values out of Java serialization and, by default, out of Gson as
     * well, so they read 0.0 after an object is restored or parsed until something sets them
     * again.
     */
    public transient double boxPriceDouble;

    public transient double initPriceDouble;

    /**
     * Unlike the transient doubles above, totalAmount and quantity are written by serialization
     * and default to 0.0 when absent.
     */
    public double totalAmount;
    public String init_price;
    public double quantity;
    public String price_gross;
    public String price_unit;
    public String price_box;
    public String discounted_price;
    public String code;
    public List<String> thumbnail;
    public String box_label;
    public String unit_label;
    public String prev_qty_unit;
    public String pack_number;

    @SerializedName("prev_info_flexible")
    public List<PreviousModel> prevInfoFlexible;
    @SerializedName("prev_yes_no_comment")
    public String prevYesNoComment;
    @SerializedName("prev_yes_no")
    public String prevYesNo;

    @SerializedName("mapping_flg")
    public String mappingFlg;

    public String product_barcode;
    public String product_code;
    @SerializedName("barcode")
    public String barcode;

    @SerializedName("prev_yes_no_price")
    public String prevYesNoPrice;
    @SerializedName("prev_yes_no_sku")
    public String prevYesNoSKU;

    @SerializedName("schedule_pricing")
    public List<SchedulePricing> schedulePricing;

    @SerializedName("dynamic_list")
    public List<DynamicMessageItem> dynamicList = new ArrayList<>();
    @SerializedName("dynamic_store_list")
    public List<DynamicStoreListItem> dynamicStoreList = new ArrayList<>();

    @SerializedName("dynamic_yn_options")
    public List<DynamicYesNoOption> dynamicYesNoOptions = new ArrayList<>();
    @SerializedName("expiration_duration")
    public String expirationDuration;
    @SerializedName("option_1")
    public String option1;
    @SerializedName("option_2")
    public String option2;

    @SerializedName("keywords")
    public List<String> keywords;

    @SerializedName("dynamic_content")
    public String dynamicContent;

    @SerializedName("brandName")
    public String brandName;
    @SerializedName("vm_type_id")
    public String vmTypeId;
    @SerializedName("vm_type_name")
    public String vmTypeName;
    @SerializedName("vm_category_id")
    public String vmCategoryId;
    @SerializedName("vm_category_name")
    public String vmCategoryName;
    public String categoryid;
    @SerializedName("categoryName")
    public String categoryName;

    @SerializedName("schedule_group_pricing")
    public List<SchedulePricing> scheduleGroupPricing;
    /**
     * brandId and brandid map to separate keys; both start as an empty string, and getBrandid
     * prefers brandid, falling back to brandId.
     */
    public String brandId = "";
    private String brandid = "";

    /**
     * TextUtils.isEmpty is true for null or "", so with brandid "" and brandId "12" the result is
     * "12", and with brandid "7" it is "7" whatever brandId holds.
     */
    public String getBrandid() {
        return TextUtils.isEmpty(brandid) ? brandId : brandid;
    }

    public void setBrandid(String brandid) {
        this.brandid = brandid;
    }

    public String batch_number;

    /**
     * Defaults to the text "0" when the source does not supply the key.
     */
    public String allow_edit_quantity = "0";
    @SerializedName("related_info")
    public RelatedInfo relatedInfo;
    public double unit;
    public double unit_box;
    public double unit_pkg;
    public double days;
    public double priceCustom;

    /**
     * A boxed Boolean that starts as false rather than null on a new instance.
     */
    public Boolean isShowPromotion = false;

    public PromotionModel selectedPromotion;

    /**
     * Builds a fresh AnswerModel from this item; the list fields are assigned by reference, not
     * copied, so changes to those lists through either object are seen by both.
     */
    public AnswerModel convertToAnswerModel() {
        AnswerModel answerModel = new AnswerModel();
        answerModel.price_gross = this.price_gross;
        answerModel.price_unit = this.price_unit;
        answerModel.answerId = id;
        answerModel.code = this.code;
        // Content falls back in order: a name with non-blank text wins, otherwise a non-blank
        // code, otherwise description as is, even if null; name "  " and code "A1" give "A1".
        if (this.name != null && this.name.trim().length() > 0) {
            answerModel.content = this.name;
        } else if (this.code != null && this.code.trim().length() > 0) {
            answerModel.content = this.code;
        } else {
            answerModel.content = description;
        }

        // These four fixed values are set the same way on every converted item, whatever this
        // item's data holds.
        answerModel.answer_include_other = "0";
        answerModel.contentType = "v";
        answerModel.endSurvey = "0";
        answerModel.others = "0";
        // Only the first thumbnail is used, and only when it is non-blank; otherwise imageContent
        // keeps whatever AnswerModel starts with.
        if (this.thumbnail != null && this.thumbnail.size() > 0 && this.thumbnail.get(0).trim().length() > 0) {
            answerModel.imageContent = this.thumbnail.get(0);
        }
        answerModel.description = description;
        answerModel.barcode = barcode;
        answerModel.mappingFlg = mappingFlg;
        answerModel.mappingType = mappingType;
        answerModel.dynamicContent = dynamicContent;
        answerModel.dynamicList = dynamicList;
        answerModel.dynamicStoreList = dynamicStoreList;
        answerModel.dynamicYesNoOptions = dynamicYesNoOptions;
        answerModel.prevYesNoPrice = prevYesNoPrice;
        answerModel.prevYesNoSKU = prevYesNoSKU;
        answerModel.prevInfoFlexible = prevInfoFlexible;
        answerModel.schedulePricing = schedulePricing;
        answerModel.score = score;
        answerModel.prevYesNoComment = prevYesNoComment;
        answerModel.prevYesNo = prevYesNo;
        answerModel.scheduleGroupPricing = scheduleGroupPricing;
        answerModel.cBrandId = cBrandId;
        answerModel.cBrandName = cBrandName;
        answerModel.vmTypeId = vmTypeId;
        answerModel.vmTypeName = vmTypeName;
        answerModel.keywords = keywords;
        answerModel.otherList = otherList;
        answerModel.expirationDuration = expirationDuration;
        answerModel.option1 = option1;
        answerModel.option2 = option2;
        answerModel.vmCategoryId = vmCategoryId;
        answerModel.vmCategoryName = vmCategoryName;
        answerModel.categoryId = categoryid;
        answerModel.categoryName = categoryName;
        // Uses the getBrandid fallback, so the answer receives brandId when brandid is empty.
        answerModel.brandId = getBrandid();
        answerModel.brandName = brandName;
        return answerModel;
    }

    /**
     * Items match only when id, name, code and brandid are all equal. equals is called on this
     * item's id, so it must be non-null here; the other three may be null. The raw brandid field is compared, not
     * getBrandid, so the brandId fallback plays no part.
     */
    @Override
    public boolean areItemsTheSame(Object other) {
        boolean res = false;

        // Any argument that is not a SubCategoryChild, including null, yields false.
        if (other instanceof SubCategoryChild) {
            SubCategoryChild otherModel = (SubCategoryChild) other;
            res = id.equals(otherModel.id)
                    && TextUtils.equals(name, otherModel.name)
                    && TextUtils.equals(code, otherModel.code)
                    && TextUtils.equals(brandid, otherModel.brandid);
        }

        return res;
    }
}
