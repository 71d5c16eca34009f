/*
 * Represents one timeline entry, with Gson SerializedName keys for check-in, survey, order,
 * delivery, redo, approval, signature and comment data. It also holds flags that its own methods
 * read or set, such as currentStep, alreadyLoadMore and isShowDetail. As an ItemChangeAble it
 * supplies areItemsTheSame, which matches entries on user, survey and creation date, and getType,
 * which picks a numeric view type. getListStatusView turns the status map into a label list and
 * records where the current status sits.
 */
package com.torraro.retail.models.Timeline;

import com.torraro.retail.base.recycle.ItemChangeAble;
import com.torraro.retail.models.UserAvatarName;
import com.torraro.retail.models.audit.TotalScore;
import com.torraro.retail.signature.model.SignatureModel;
import com.torraro.retail.ticket.model.ActionStatus;
import com.torraro.retail.ticket.model.LatestCommentModel;
import com.torraro.retail.ticket.model.ManagerModel;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataModel implements Serializable, ItemChangeAble {

    public String type;
    public String address;
    public String user_name;

    public String delivery_user_id;
    public String delivery_formated_address;
    public String delivery_phone;

    public String latitude;

    public String longitude;
    public String rejected_data;
    public String pending_data;
    public String checkin;
    public String storelocationid;
    public String storename;
    public String qty;
    public int delivery_type;
    public String location_closed;
    public String location_notfound;

    public String location_notfound_type;
    public String location_latitude;
    public String location_longitude;

    //task type - order
    public String order_id;
    public String pack_id;
    public String delivery_status_name;

    public String record_id;
    public String use_after_checkin;
    public String checkin_time;
    public String checkin_timestamp;
    public String task;
    public String sales;
    public String sale;
    public String surveyid;
    public String surveyname;
    public ArrayList<String> images;
    public ArrayList<String> avatar_images;
    public String timeline_id;
    public String color;
    public String checkout_time;
    /**
     * Initialised empty so that getListStatusView can iterate a freshly built object without a
     * null check.
     */
    public Map<String, String> profile_status_list = new HashMap<>();

    @SerializedName("total_percent")
    public String totalPercent;

    public String record_longitude;

    public String record_latitude;
    public String english_name;
    public String user_id;
    public String profile_status;
    public String profile_status_name;
    public String user_avatar;
    public String user_device_type;
    public String user_device_id;
    public String name;

    //survey
    public String record_detail_id;

    public String visited_time; //Thời gian hoàn thành
    public String incentive;
    public String verificationtype;

    @SerializedName("title")
    public String title;

    /**
     * Written only as a side effect of getListStatusView, so it stays 0 until that method finds a
     * match.
     */
    public int currentStep = 0;

    /**
     * Walks profile_status_list in the map's own iteration order and adds each value to the
     * result. It sets currentStep to the index of the entry whose key equals profile_status; for
     * example, keys a, b, c with profile_status "b" give currentStep 1 and the labels for a, b and
     * c.
     */
    public List getListStatusView() {
        List result = new ArrayList();
        int i = 0;
        for (Map.Entry<String, String> entry : profile_status_list.entrySet()) {
            // A null or unmatched profile_status matches no key, so currentStep keeps whatever
            // value it had before.
            if (entry.getKey().equals(profile_status))
                this.currentStep = i;
            result.add(entry.getValue());
            i++;
        }

        return result;
    }

    public boolean isSelected = false;

    //Redo Item Tracking:
    public String redo_id;
    public String approved_data;
    public String incentive_data;

    /**
     * True only for a non-null businessid other than "" and "0", so "0" counts as no customer.
     */
    public boolean isCustomerAvailable() {
        return !(customer_info_businessid == null || customer_info_businessid.equals("") || customer_info_businessid.equals("0"));
    }

    //Customer shop:
    public String customer_info_businessid;

    @SerializedName("timeline_filter_type")
    public String timelineFilterType;

    public String durationFilterType;
    public String durationFilter;
    public String selectedDate;

    @SerializedName("user_avatar_name")
    public UserAvatarName userAvatarName;

    @SerializedName("action_avatar_name")
    public UserAvatarName actionAvatarName;

    @SerializedName("original_storename")
    public String originalStoreName;

    @SerializedName("no_of_task")
    public String noOfTask;

    @SerializedName("not_visited")
    public String notVisited;

    @SerializedName("action_status")
    public ActionStatus actionStatus;

    public boolean isRouteSetting;
    public int totalRouteSetting;

    @SerializedName("action_status_list")
    public HashMap<String, String> actionStatusList;

    @SerializedName("action_avatars")
    public List<ManagerModel> actionAvatars;

    @SerializedName("buttons_status")
    @Expose
    public ButtonStatus buttonStatus;

    @SerializedName("button_status_list")
    public List<ApproveRejectButton> buttonStatusList;

    @SerializedName("has_signature")
    public String hasSignature;

    @SerializedName("has_reward")
    public String hasReward;

    @SerializedName("content_data")
    public LatestCommentModel latestComment;

    public String approval_item;

    @SerializedName("signature_list")
    public List<SignatureModel> signatureList;

    @SerializedName("signature_url")
    public String signatureURL;

    public String panelistid;

    @Override
    public boolean areItemsTheSame(Object obj) {
        if (obj instanceof DataModel
                && user_id != null
                && surveyid != null
                && created_date != null) {
            DataModel item = (DataModel) obj;
            return user_id.equals(item.user_id)
                    && surveyid.equals(item.surveyid)
                    && created_date.equals(item.created_date);
        } else return false;
    }

    @Override
    public int getType() {
        // Route setting takes priority: isRouteSetting true gives 4 whatever delivery_type holds.
        // Otherwise delivery_type 1 gives 16 and any other value gives 1.
        if (isRouteSetting) return 4;
        else if (delivery_type == 1) return 16;
        else return 1;
    }

    @SerializedName("audio_status")
    public String audioStatus;

    @SerializedName("formatted_audio_duration")
    public String formattedAudioDuration;

    @SerializedName("updated_time_ago")
    public String updatedTimeAgo;
    @SerializedName("total_score")
    public TotalScore totalScore;

    public String created_date;

    public ArrayList<TimelineResponseModel> responses;

    /**
     * Nested entries of the same type, so one entry can hold sub-entries; null when absent.
     */
    @SerializedName("sections")
    public List<DataModel> sections = null;

    @SerializedName("requestee")
    public String requestee;

    @SerializedName("selected_report_to")
    public List<ManagerModel> selectReportTo;
    @SerializedName("tag_id")
    public String tagId;

    //Question SOA
    public QuestionSOAModel question_soa;

    public boolean isShowSignature = false;
    public boolean isTranslate = false;

    /**
     * True only while load_more is "1" and setAlreadyLoadMore(true) has not been called since.
     * isLoadMore checks the same key but ignores that flag.
     */
    public boolean hasToLoadMore() {
        return loadMore != null
                && loadMore.equals("1")
                && !alreadyLoadMore;
    }

    public boolean isViewAllComments = false;
    public boolean isViewedMore;
    /**
     * Package-private, so outside the package it changes only through setAlreadyLoadMore. Once it
     * is true, hasToLoadMore returns false even though load_more is still "1".
     */
    boolean alreadyLoadMore = false;

    @SerializedName("load_more")
    public String loadMore;

    public boolean isLoadMore() {
        return loadMore != null
                && loadMore.equals("1");
    }

    public void setAlreadyLoadMore(boolean alreadyLoadMore) {
        this.alreadyLoadMore = alreadyLoadMore;
    }

    public boolean isShowDetail = false;

    public void setShowDetail(boolean showDetail) {
        isShowDetail = showDetail;
    }

    @SerializedName("is_past_date")
    public String isPastDate;
    public int view_type;

    @SerializedName("last_location")
    public String lastLocation;
}
