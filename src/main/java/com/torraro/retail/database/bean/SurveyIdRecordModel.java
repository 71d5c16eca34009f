/*
 * Gathers the identifiers and state of one survey record at a store: ids, timing, location fix,
 * audio path and task names. Gson maps corporateId and randomGroupQuestion from snake_case keys;
 * other fields use their own names.
 */
package com.torraro.retail.database.bean;

import com.google.gson.annotations.SerializedName;

public class SurveyIdRecordModel {
    public String id;
    @SerializedName("corporate_id")
    public String corporateId;
    public String storelocationid = "";
    public String surveyid;
    @SerializedName("random_group_question")
    public String randomGroupQuestion;
    public String record_id = "0";
    /**
     * Private, unlike the rest, and reached through the accessor pair. It starts as "0", and Gson
     * still reads and writes it under the key checkout_type.
     */
    private String checkout_type = "0";
    public String server_record_id;
    public String uuid;
    public String offline_download_date;
    public long duration;
    public String created_date;
    public String saved_task_name = "";
    public String finished_task = "";
    public String is_include_audio_in_post_answer = "";
    public String latitude;
    public String longitude;
    public String client_time;
    public String request_id;
    public String audioFilePath;
    public String taskname="";
    public String survey_english_name ="";
    public String taskdescription="";
    public String rd_id;
    public String tracking_no;
    public String real_task_id;

    public String getCheckout_type() {
        return checkout_type;
    }

    public void setCheckout_type(String checkout_type) {
        this.checkout_type = checkout_type;
    }
}
