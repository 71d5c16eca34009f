/*
 * Carries one answer inside a posted questionnaire reply; Gson serializes it using the
 * @SerializedName keys, and uses field names for the rest. Its constructors cover different answer
 * shapes: plain ids, ids with mapping data, ids with matrix number values, and text answers. Text
 * goes into content or content2 depending on a type code or a top flag. setMultipleInput turns a
 * list of input descriptors plus a sub-category row into a small JSON string stored in
 * multipleinput. Other setters hold the choice, ranking, matrix, comment, score and dynamic
 * message data.
 */
package com.torraro.retail.models;

import com.torraro.retail.models.dynamicmessage.DynamicMessageItem;
import com.torraro.retail.models.sellThroughModel.SubCategoryChild;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PostAnswerAnswerModel extends PostAnswerAnswerModelBase {
    @SerializedName("answerid")
    public String answerid;
    @SerializedName("hanswerid")
    public String hanswerid;
    @SerializedName("mapping_id")
    private String mappingId;
    @SerializedName("mapping_type")
    private String mappingType;
    /**
     * Defaults to an empty string, so constructors that do not set content still send "" rather
     * than null.
     */
    public String content = "";
    @SerializedName("score")
    private String score;

    // for matrix type
    @SerializedName("number")
    public String number;
    public String number_box;
    public String real_price;
    public String real_price_box;
    public String price_custom;
    public String price_custom_box;
    public String content2;
    public String content3;

    @SerializedName("group_id")
    public String groupId;
    public String posranking;
    public String panelistanswerid;
    public String englishcontent;
    @SerializedName("scheme_id") public String schemeId;
    @SerializedName("discount_price") public String discountPrice;

    @SerializedName("corporate_type")
    public String corporateType;

    @SerializedName("multipleinput")
    private String multipleinput;
    public ArrayList<MetaContentModel> meta_content;

    private String choiceContent, saveOtherComment;
    private String rankingContent;
    private String matrixContent;

    @SerializedName("dynamic_description")
    public String dynamicDescription;

    @SerializedName("dynamic_images")
    List<DynamicMessageItem> dynamicImage;


    public PostAnswerAnswerModel() {
    }

    public PostAnswerAnswerModel(String answerid) {
        this.answerid = answerid;
    }

    public PostAnswerAnswerModel(String answerid, String hanswerid) {
        this.answerid = answerid;
        this.hanswerid = hanswerid;
    }

    /**
     * Constructor for text without ID()
     * scroll image choice
     *
     * @param answerid
     * @param mapping_id
     * @param mapping_type
     */
    public PostAnswerAnswerModel(String answerid, String mapping_id, String mapping_type) {
        this.answerid = answerid;
        this.mappingId = mapping_id;
        this.mappingType = mapping_type;
    }

    /**
     * Constructor for text with ID
     *
     * @param answerid
     * @param hanswerid
     * @param number
     * @param number_box
     */
    public PostAnswerAnswerModel(String answerid, String hanswerid, String number, String number_box) {
        this.answerid = answerid;
        this.hanswerid = hanswerid;
        this.number = number;
        this.number_box = number_box;
    }

    /**
     * content_type chooses what is kept. For "9", "17", "27" and "35", content and content2 are
     * stored without hanswerid. For "10", "18", "24" and "32", hanswerid is stored too. For any
     * other code only answerid is set. A null content_type throws NullPointerException at the
     * first equals.
     */
    public PostAnswerAnswerModel(String answerid, String hanswerid, String content, String content2, String content_type) {
        this.answerid = answerid;
        if (content_type.equals("9") || content_type.equals("17") || content_type.equals("27") || content_type.equals("35")) {
            this.content = content;
            this.content2 = content2;
        } else if (content_type.equals("18") || content_type.equals("10") || content_type.equals("24") || content_type.equals("32")) {
            this.hanswerid = hanswerid;
            this.content = content;
            this.content2 = content2;
        }
    }

    /**
     * isTop routes the text to content when true and to content2 when false; in the false case
     * content stays at its "" default.
     */
    public PostAnswerAnswerModel(String answerid, String hanswerid, String content, boolean isTop) {
        this.answerid = answerid;
        this.hanswerid = hanswerid;
        if (isTop) {
            this.content = content;
        } else {
            this.content2 = content;
        }
    }

    public PostAnswerAnswerModel(String answerid, String content, boolean isTop) {
        this.answerid = answerid;
        if (isTop) {
            this.content = content;
        } else {
            this.content2 = content;
        }
    }

    public String getMultipleinput() {
        return multipleinput;
    }

    public String getChoiceContent() {
        return choiceContent;
    }

    public void setChoiceContent(String choiceContent) {
        this.choiceContent = choiceContent;
    }

    public String getRankingContent() {
        return rankingContent;
    }

    public void setRankingContent(String rankingContent) {
        this.rankingContent = rankingContent;
    }

    public String getMatrixContent() {
        return matrixContent;
    }

    public void setMatrixContent(String matrixContent) {
        this.matrixContent = matrixContent;
    }

    public String getSaveOtherComment() {
        return saveOtherComment;
    }

    public void setSaveOtherComment(String saveOtherComment) {
        this.saveOtherComment = saveOtherComment;
    }

    /**
     * Clears multipleinput first so that every early return leaves it null; it is rebuilt only
     * when children is non-empty and categoryChild is present.
     */
    public void setMultipleInput(List children, SubCategoryChild categoryChild) {
        this.multipleinput = null;
        try {
            if (children == null || children.isEmpty()) return;
            if (categoryChild == null) {
                return;
            }
            JSONObject object = new JSONObject();

            // Each element is cast to InputMultipleSellModel. An id of "number" copies
            // categoryChild.unit and an id of "days" copies categoryChild.days; other ids are
            // skipped. For example, ids number and days with unit 3 and days 7 give an object with
            // keys number and days holding 3 and 7. A null value removes its key rather than
            // adding it.
            for (InputMultipleSellModel inputMultipleSellModel : (List<InputMultipleSellModel>) children) {
                if (inputMultipleSellModel.getId().equals("number")) {
                    object.put("number", categoryChild.unit);
                } else if (inputMultipleSellModel.getId().equals("days")) {
                    object.put("days", categoryChild.days);
                }
            }
            multipleinput = object.toString();
        } catch (Exception e) {
            multipleinput = null;
            e.printStackTrace();
        }

    }

    public void setDynamicDescription(String dynamicDescription) {
        this.dynamicDescription = dynamicDescription;
    }

    /**
     * Takes a raw List and assigns it to the List<DynamicMessageItem> field without checking its
     * elements.
     */
    public void setDynamicImage(List dynamicImage) {
        this.dynamicImage = dynamicImage;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getScore() {
        return score;
    }
}
