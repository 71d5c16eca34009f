/*
 * Carries the data posted for one question as a Gson-mapped record, with each JSON key taken from
 * @SerializedName or, where that is absent, from the field name itself. Callers build it through
 * the overloaded constructor that fits the answer's shape (answer list, free content with images,
 * answers plus text contents, scored section answers, or delivery details), then set the remaining
 * values through public fields or setters. questionList lets one record nest child records of the
 * same type. The manager selection is held only as a JSON string: setManager writes it and
 * getSelectedManager reads it back, both through KotlinHelper.
 */
package com.torraro.retail.models;

import androidx.annotation.Nullable;

import com.torraro.retail.models.summary.Summary;
import com.torraro.retail.utils.KotlinHelper;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class PostAnswerQuestionModel implements Serializable {

    @SerializedName("duplication_error_check")
    @Nullable
    public String duplication_error_check;

    public String is_contradiction;

    public String po_comment_content;

    public String isSkiped;


    @SerializedName("pubdate")
    public String pubdate;

    @SerializedName("inputtype")
    public String inputtype;

    @SerializedName("imageonly")
    public String imageonly;

    @SerializedName("categoryid")
    public String categoryid;

    @SerializedName("typefilter")
    public String typefilter;

    @SerializedName("questionid")
    public String questionid;

    @SerializedName("endsurvey")
    public String endsurvey;

    /**
     * Set by every parameterized constructor except the one taking content and urlimage, which
     * leaves it null.
     */
    @SerializedName("answers")
    public List<PostAnswerAnswerModel> answers;

    /**
     * Returns the stored list itself rather than a copy, so a caller that edits it changes this
     * model.
     */
    public List<PostAnswerAnswerModel> getUnAnswer() {
        return unAnswer;
    }

    /**
     * Takes a raw List, so element types are not checked here; getUnAnswer later hands the same
     * object back typed as List<PostAnswerAnswerModel>.
     */
    public void setUnAnswer(List unAnswer) {
        this.unAnswer = unAnswer;
    }

    /**
     * Although private and unannotated, a default Gson still includes it under the key "unAnswer",
     * since Gson reads non-transient fields regardless of access.
     */
    private List<PostAnswerAnswerModel> unAnswer;


    /**
     * content and urlimage are set only by the constructor that takes them in place of an answer
     * list.
     */
    @SerializedName("content")
    public String content;
    /**
     * Set only by the two constructors that take both answers and answercontents.
     */
    @SerializedName("answercontents")
    public List<String> answercontents;

    @SerializedName("urlimage")
    public List<String> urlimage;

    @SerializedName("type")
    public String type;
    @SerializedName("audio_url")
    @Nullable
    public String audioUrl;

    @SerializedName("sms_id")
    @Nullable
    public String sms_id;

    @SerializedName("sms_code")
    @Nullable
    public String sms_code;

    @SerializedName("verify_via_sms")
    @Nullable
    public String verify_via_sms;

    @SerializedName("price_id")
    @Nullable
    public String priceId;

    @SerializedName("skip_otp")
    @Nullable
    public String skipOTP;

    public String audiotype;

    /**
     * The four delivery and order fields below are set only by the delivery constructor;
     * delivery_type is a primitive, so it reads 0 rather than null when never assigned.
     */
    public String delivery_date;
    public int delivery_type;
    public String order_id;
    public String unit;


    @SerializedName("regId")
    @Nullable
    public String regId;

    @SerializedName("expected_delivery_date")
    public String expected_delivery_date;

    @SerializedName("resend")
    @Nullable
    public String resend;

    @SerializedName("storeTracking")
    public String storeTracking;

    @SerializedName("corporate_type")
    public String corporateType;


    /**
     * Set by every parameterized constructor, passed straight through without a copy.
     */
    @SerializedName("photo_regardless")
    @Nullable
    public List<String> photoRegardless;


    /**
     * Primitive ints such as this and finish hold 0 when the JSON omits them.
     */
    @SerializedName("index_of_page")
    @Nullable
    public int indexOfPage;

    @SerializedName("finish")
    @Nullable
    public int finish;

    @SerializedName("selected_date")
    @Nullable
    public String selectedDate;

    @SerializedName("current_date")
    @Nullable
    public String currentDate;

    @SerializedName("storelocationid")
    @Nullable
    public String storelocationid;

    @SerializedName("location_name")
    @Nullable
    public String locationName;

    @SerializedName("manager_type")
    @Nullable
    public String managerType;

    @SerializedName("manager_id")
    @Nullable
    public String managerId;

    /**
     * Written only by setManager and decoded by getSelectedManager; assigning it directly bypasses
     * KotlinHelper's format.
     */
    @SerializedName("report_to_list")
    @Nullable
    public String reportToList; //selected managers, stored as JSON

    @SerializedName("order_random_question")
    @Nullable
    public String orderRandomQuestion;

    @SerializedName("reward_type")
    @Nullable
    public String rewardType;

    @SerializedName("score")
    @Nullable
    public String score;

    @SerializedName("section_id")
    @Nullable
    public String sectionId;

    /**
     * Nests records of this same type, so one record can carry a tree of child questions, each
     * serialized with the same key mapping.
     */
    @SerializedName("question_list")
    @Nullable
    public List<PostAnswerQuestionModel> questionList;

    @SerializedName("id")
    @Nullable
    public String id;

    @SerializedName("title")
    @Nullable
    public String title;

    @SerializedName("date_deadline")
    @Nullable
    public String ticketDeadline; //duedate

    @SerializedName("voucher_id")
    @Nullable
    public String voucherId;

    @SerializedName("dynamic_description")
    @Nullable
    public String dynamicDescription;

    @SerializedName("note")
    @Nullable
    public NoteModel note;

    /**
     * No annotation, so its JSON key is "summary"; Java serialization of this object also needs
     * Summary, NoteModel and ImageModel values that are present to be Serializable.
     */
    public Summary summary;

    @SerializedName("image_list")
    public List<ImageModel> imageModels;
    /**
     * Unannotated and untouched by any constructor or setter here, so it stays null until a caller
     * assigns it.
     */
    public List<String> urlOnlineImages;

    /**
     * Answer-list form; besides the fields common to every constructor, it sets only answers,
     * leaving content, urlimage and answercontents null.
     */
    public PostAnswerQuestionModel(String pubdate,
                                   String inputtype,
                                   String imageonly,
                                   String categoryid,
                                   String typefilter,
                                   String questionid,
                                   String endsurvey,
                                   List<PostAnswerAnswerModel> answers,
                                   String type,
                                   String audioUrl,
                                   NoteModel note,
                                   List<String> photoRegardless
    ) {
        this.pubdate = pubdate;
        this.inputtype = inputtype;
        this.imageonly = imageonly;
        this.categoryid = categoryid;
        this.typefilter = typefilter;
        this.questionid = questionid;
        this.endsurvey = endsurvey;
        this.answers = answers;
        this.type = type;
        this.audioUrl = audioUrl;
        this.note = note;
        this.photoRegardless = photoRegardless;
    }

    /**
     * Leaves every reference field null and every int 0; Gson can use it when building instances
     * from JSON.
     */
    public PostAnswerQuestionModel() {
    }

    /**
     * Free-content form: stores content and urlimage instead of answers, so answers stays null.
     */
    public PostAnswerQuestionModel(String pubdate,
                                   String inputtype,
                                   String imageonly,
                                   String categoryid,
                                   String typefilter,
                                   String questionid,
                                   String endsurvey,
                                   String content,
                                   List<String> urlimage,
                                   String type,
                                   String audioUrl,
                                   NoteModel note,
                                   List<String> photoRegardless


    ) {
        this.pubdate = pubdate;
        this.inputtype = inputtype;
        this.imageonly = imageonly;
        this.categoryid = categoryid;
        this.typefilter = typefilter;
        this.questionid = questionid;
        this.endsurvey = endsurvey;
        this.content = content;
        this.urlimage = urlimage;
        this.type = type;
        this.audioUrl = audioUrl;
        this.note = note;
        this.photoRegardless = photoRegardless;
    }

    /**
     * Sets both answers and answercontents, so one record can carry selected options and typed
     * text side by side.
     */
    public PostAnswerQuestionModel(String pubdate,
                                   String inputtype,
                                   String imageonly,
                                   String categoryid,
                                   String typefilter,
                                   String questionid,
                                   String endsurvey,
                                   List<PostAnswerAnswerModel> answers,
                                   String type,
                                   List<String> answercontents,
                                   String audioUrl,
                                   NoteModel note,
                                   List<String> photoRegardless


    ) {
        this.pubdate = pubdate;
        this.inputtype = inputtype;
        this.imageonly = imageonly;
        this.categoryid = categoryid;
        this.typefilter = typefilter;
        this.questionid = questionid;
        this.endsurvey = endsurvey;
        this.answers = answers;
        this.type = type;
        this.answercontents = answercontents;
        this.audioUrl = audioUrl;
        this.note = note;
        this.photoRegardless = photoRegardless;
    }

    /**
     * Same as the previous form plus sectionId and score; score can also be changed later through
     * setScore.
     */
    public PostAnswerQuestionModel(String pubdate,
                                   String inputtype,
                                   String imageonly,
                                   String categoryid,
                                   String typefilter,
                                   String questionid,
                                   String endsurvey,
                                   List<PostAnswerAnswerModel> answers,
                                   String type,
                                   List<String> answercontents,
                                   String audioUrl,
                                   String sectionId,
                                   String score,
                                   NoteModel note,
                                   List<String> photoRegardless

    ) {
        this.pubdate = pubdate;
        this.inputtype = inputtype;
        this.imageonly = imageonly;
        this.categoryid = categoryid;
        this.typefilter = typefilter;
        this.questionid = questionid;
        this.endsurvey = endsurvey;
        this.answers = answers;
        this.type = type;
        this.answercontents = answercontents;
        this.audioUrl = audioUrl;
        this.sectionId = sectionId;
        this.score = score;
        this.note = note;
        this.photoRegardless = photoRegardless;
    }

    /**
     * Parameter order differs from assignment order, and unit, expected_delivery_date,
     * delivery_date, storeTracking and orderId are all Strings, so swapping two arguments compiles
     * and silently stores values under the wrong keys.
     */
    public PostAnswerQuestionModel(String pubdate,
                                   String inputtype,
                                   String imageonly,
                                   String categoryid,
                                   String typefilter,
                                   String questionid,
                                   String endsurvey,
                                   List<PostAnswerAnswerModel> answers,
                                   String type,
                                   int delivery_type,
                                   String unit,
                                   String expected_delivery_date,
                                   String delivery_date,
                                   String storeTracking,
                                   String orderId,
                                   String audioUrl,
                                   NoteModel note,
                                   List<String> photoRegardless

    ) {
        this.pubdate = pubdate;
        this.inputtype = inputtype;
        this.imageonly = imageonly;
        this.categoryid = categoryid;
        this.typefilter = typefilter;
        this.questionid = questionid;
        this.endsurvey = endsurvey;
        this.answers = answers;
        this.type = type;

        this.delivery_type = delivery_type;
        this.expected_delivery_date = expected_delivery_date;
        this.delivery_date = delivery_date;
        this.storeTracking = storeTracking;
        // The orderId argument lands in the unannotated order_id field, so it is sent under the
        // key "order_id".
        this.order_id = orderId;
        this.unit = unit;
        this.audioUrl = audioUrl;
        this.note = note;
        this.photoRegardless = photoRegardless;
    }

    /**
     * Sets both dates in one call, so a caller cannot update the selected date without also
     * supplying the current one.
     */
    public void setSelectedDate(String selectedDate, String currentDate) {
        this.selectedDate = selectedDate;
        this.currentDate = currentDate;
    }

    public void setStorelocationid(String storelocationid) {
        this.storelocationid = storelocationid;
    }

    public void setLocationName(String locationName) {
        this.locationName = locationName;
    }

    /**
     * Stores only the JSON string KotlinHelper builds from the list; the list object itself is not
     * kept.
     */
    public void setManager(List selectedManager) {
        String json = KotlinHelper.Companion.getReportToListJson(selectedManager);
        this.reportToList = json;
    }

    /**
     * Decodes reportToList on each call; since the field is an immutable String, edits to the
     * returned list do not persist unless passed back through setManager.
     */
    public List getSelectedManager() {
        return KotlinHelper.Companion.getManagerList(reportToList);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTicketDeadline(String ticketDeadline) {
        this.ticketDeadline = ticketDeadline;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public void setImageModels(List<ImageModel> imageModels) {
        this.imageModels = imageModels;
    }
}
