/*
 * Holds one notification-detail record as public, mutable fields with no behaviour of its own, so
 * every default and conversion lives in the code that fills and reads it.
 */
package com.torraro.retail.models.noti;

import com.torraro.retail.models.Timeline.QuestionSOAModel;
import com.torraro.retail.models.Timeline.TimelineResponseModel;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Java serialization writes every non-transient field, so any non-null object stored here must
 * itself be Serializable; with no serialVersionUID declared, the default one is computed from the
 * class shape, and adding or removing a field stops earlier serialized copies from being read
 * back.
 */
public class NotiDetailDataModel implements Serializable {

    /**
     * viewType and view_type are independent fields; nothing in this class keeps them in step, so
     * code that sets one must not assume the other changed.
     */
    public int viewType;
    public int view_type;
    public boolean isContent;
    public boolean isImage;
    public boolean isViewedMore;

    public String type;
    public String icon;
    public String date;
    public String date_formated;
    public String content;
    /**
     * List fields start null rather than empty, so readers must check for null before iterating.
     */
    public ArrayList<String> images;
    public String panellist_id;
    public String checkin_time;
    public String checkout_time;
    public String profile_status;
    public String profile_status_name;
    public String comment;

    public String name;
    public String user_id;
    public String user_name;
    public String user_avatar;
    /**
     * TimelineResponseModel elements are serialized with this object, so that type must be
     * Serializable or writing a non-empty list fails.
     */
    public ArrayList<TimelineResponseModel> responses;

    /**
     * Fields such as isnew hold raw text rather than booleans, so callers compare strings and
     * decide for themselves how null or an unexpected value is treated.
     */
    public String isnew;
    public String redo_url;
    public String dateremoved;

    public String record_detail_id;
    public String request_type;
    /**
     * Like responses, question_soa is written during serialization, so QuestionSOAModel must be
     * Serializable whenever this field is non-null.
     */
    public QuestionSOAModel question_soa;
    public String surveyid;
    public String surveyname;
    public String do_task;
    public String task;

    public String approved_data;
    public String location_closed;
    public String location_notfound_type;
    public String location_latitude;
    public String location_longitude;
    public String location_notfound;
    public String area_id;
    public String district_id;
    public String address;
    public String latitude;
    public String longitude;
    public String created_date;
    public String storelocationid;
    public String storeid;
    public String incentive;
    public String qty;
    public String pending_data;
    public String rejected_data;
    public String redo_id;
    public String created_by;
    public String removedby;

    public String telephone;
    public String contact_person;
    public String store_closed_id;
    public String store_status;
    public String store_type;

    public String incentive_data;
    public String storename;
    public String id;
    public String avatar;
    public String email;
    public String username;
    public  ArrayList<String> avatar_images;
    /**
     * isRouteSetting is a primitive boolean, unlike the text-valued fields around it, so it can
     * never be null and defaults to false.
     */
    public boolean isRouteSetting;

    public String companyid;
    public String mandatory_upload_selfie;
    public String enable_album;
    public String show_capture_avatar;
    public String show_capture_store;
    public String checkin;
    public String record_latitude;
    public String record_longitude;
    public String store_not_check;
    public String sale;
    public String monthly_target;
    public String sales;
    public String show_email;
    public String can_register_contact;
    public String can_register_phone;
    public String can_register_address;
    public String can_register_email;
    public String can_register_store_name;
    public String can_update_contact;
    public String can_update_phone;
    public String can_update_store_name;
    public String can_update_address;
    public String can_update_email;
    public String customer_info_businessid;
    public String verificationtype;
    public String total_time;
    public String last_checkin_time;
    public String use_after_checkin;

    public String question_id;
    public String img_url;
    public String bzpanelistid;
    public String business_panellist_id;
    public String panelistid;

}
