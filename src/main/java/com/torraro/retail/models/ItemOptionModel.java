/*
 * Holds one answer option of a question: its text in a main and an English variant, an image
 * reference, selection and free-text state, and the ids tying it to a vertical and a horizontal
 * question and answer. getContent reads a flag from RVAdapterTaskList to choose which text variant
 * to show, and falls back to the other variant when the preferred one is blank. clone builds a new
 * instance and copies a fixed set of fields across one by one.
 */
package com.torraro.retail.models;

import com.torraro.retail.adapters.RVAdapterTaskList;

import java.util.List;

public class ItemOptionModel extends BaseItemOptionModel {

    public String score;

    /**
     * This value allow this option to carry which question it belongs to
     * This value easily show us the correct question id even when he list mashup
     */
    public String vquestionid, vhanswerid, vis_selected;
    public String hquestionid, hhanswerid, his_selected;

    /**
     * Starts as an empty string, so an option built with the no-arg constructor returns "" from
     * getId until an id is set.
     */
    public String id = "";

    /**
     * non-edittext value for later purposes
     */
    public int itemViewType;

    public boolean isChosen;
    private String exclusive_answer;
    public String mandatory;
    public String correct_answer;
    public String content = "", englishcontent;
    public String imagecontent = "";
    public List<String> commonImages;
    public String mapping_id;
    public String othersType;

    /**
     * Value of edit text
     */
    public String choosen;
    public String othersComment = "";

    public ItemOptionModel() {
    }

    public ItemOptionModel(String id, String content, String imagecontent) {
        this.id = id;
        this.content = content;
        this.imagecontent = imagecontent;
    }

    public String getOthers() {
        // A null, empty or whitespace-only type reads as "0"; for example "  " gives "0", while
        // "2" is returned as is.
        return (othersType != null && othersType.trim().length() > 0) ? othersType : "0";
    }

    public void setOthers(String others) {
        this.othersType = others;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContent() {
        // When the flag is on, englishcontent wins unless it is null or blank, so englishcontent "
        // " with content "Tea" returns "Tea"; when the flag is off the order is reversed. If both
        // are blank, the fallback is returned even when it is null.
        if (RVAdapterTaskList.isSubLanguage()) {
            return (englishcontent != null && englishcontent.trim().length() > 0) ? englishcontent : content;
        } else {
            return (content != null && content.trim().length() > 0) ? content : englishcontent;
        }
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getExclusive_answer() {
        return exclusive_answer;
    }

    public void setExclusive_answer(String exAnswer) {
        this.exclusive_answer = exAnswer;
    }

    public String getImageUrl() {
        return imagecontent;
    }

    public void setImageUrl(String imageUrl) {
        this.imagecontent = imageUrl;
    }

    @Override
    public ItemOptionModel clone() {
        // Only the fields assigned below reach the copy, so mapping_id and commonImages keep their
        // defaults in the clone.
        ItemOptionModel clone = new ItemOptionModel();
        clone.id = id;
        clone.content = content;
        clone.englishcontent = englishcontent;
        clone.imagecontent = imagecontent;
        clone.othersType = othersType;
        clone.isChosen = isChosen;

        clone.choosen = choosen;
        clone.correct_answer = correct_answer;
        clone.itemViewType = itemViewType;

        clone.mandatory = mandatory;
        clone.othersComment = othersComment;
        clone.exclusive_answer = exclusive_answer;

        /**
         * This value allow this option to carry which question it belongs to
         * This value easily show us the correct question id even when he list mashup
         */
        clone.vquestionid = vquestionid;
        clone.vis_selected = vis_selected;
        clone.vhanswerid = vhanswerid;

        clone.hhanswerid = hhanswerid;
        clone.hquestionid = hquestionid;
        clone.his_selected = his_selected;
        clone.score = score;
        return clone;
    }

}
