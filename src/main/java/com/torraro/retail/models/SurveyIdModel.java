/*
 * Plain serializable holder for one survey's identifiers, titles, delivery and task settings, and
 * incentive and target details, with no behavior. It has no @SerializedName annotations, so Gson
 * reads each field under its own name; isChosen defaults to false.
 */
package com.torraro.retail.models;

import com.torraro.retail.models.tasklist.IncentiveDetailModel;
import com.torraro.retail.models.tasklist.TargetSettingModel;

import java.io.Serializable;

public class SurveyIdModel implements Serializable {

    public String image;
    public String id;
    public String title;
    public String description;

    public String url;
    public String category;
    public String surveyid;
    public String displaytitle;
    public String verificationtype;


    public String recordId;

    public String repeat;
    public String delivery_type;

    public String customer_info_businessid;

    public String use_after_checkin;

    public String customer_profile_task;

    public String survey_english_name;

    public IncentiveDetailModel incentive_detail;

    public String corporateId;


    public TargetSettingModel target_setting;

    public boolean isChosen;

}
