/*
 * Holds one question's response in a timeline entry: name, input type, numeric price, amount and
 * quantity, answer rows, images, purchase-order totals and labels, comments, column content, a
 * summary item and a note. getQuestionLable builds a numbered prefix from question_label.
 */
package com.torraro.retail.models.Timeline;

import com.torraro.retail.models.ImageModel;
import com.torraro.retail.models.NoteModel;
import com.torraro.retail.models.tasksummary.SummaryItem;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TimelineResponseModel implements Serializable {

    public String question_name;
    public String inputtype;
    public double price;
    public double amount;
    public double qty;
    public String unit;
    /**
     * Answer rows, each with its own translation fallback through getTranslateContent.
     */
    public ArrayList<TimelineResponseAnswer> data2;
    public ArrayList<String> images;
    @SerializedName("image_list")
    public ArrayList<ImageModel> imageList;

    //submit PO
    public String order_id;
    public String expected_delivery_date;
    public String delivery_date;
    public String order_pup_id;
    public String total_amount;
    public String total_box;
    public String total_unit;
    public String box_label;
    public String unit_label;

    @SerializedName("photo_comment")
    public String photoComment;

    @SerializedName("po_comment_content")
    public String  commentContent;


    @SerializedName("column_content")
    public ColumnContentModel columnContent;


    /**
     * A plain int, so a missing key leaves it at 0.
     */
    public int is_multiple_input ;

    public String type;

    public boolean highlight;

    @SerializedName("question_name_summary")
    public SummaryItem questionNameSummary;

    @SerializedName("photo_regardless")
    public List<String> photoRegardless;
    @SerializedName("note")
    public NoteModel noteModel;

    @SerializedName("question_label")
    String questionLable;
    public String position;

    /**
     * Appends ". " to the label, or to "Q" when the label is null. For example, "3" gives "3. ",
     * null gives "Q. " and an empty label gives ". ".
     */
    public String getQuestionLable() {
        return (questionLable!=null?questionLable:"Q")+". ";
    }

    @SerializedName("color")
    public String color;

}
