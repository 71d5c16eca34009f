/*
 * Holds the settings found under "mobile_other_setting", which Gson decodes as part of LoginModel.
 * It adds many switches, colours, limits and nested objects to those inherited from
 * BaseMobileOtherSetting. Most switches arrive as strings and are left for callers to compare;
 * isCustomCamera is the one shown here that turns a string into a boolean. A few fields start with
 * initializers ("0" or "1"), which stay in place when the JSON omits the key, because Gson fills
 * an instance built by the no-argument constructor.
 */
package com.torraro.retail.models.login;

import com.torraro.retail.calendar.model.GuestModel;
import com.torraro.retail.models.performance.PerformanceViewSetting;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MobileOtherSetting extends BaseMobileOtherSetting {
    @Expose
    @SerializedName("can_edit_location")
    public String can_edit_location;

    @Expose
    @SerializedName("can_edit_task")
    public String can_edit_task;

    @SerializedName("enable_signature_on_ticket")
    public String enableSignatureOnTicket;

    @SerializedName("checkout_after_time")
    public String checkoutAfterTime;

    @SerializedName("visited_color")
    public String visitedColor;

    @SerializedName("to_visit_color")
    public String toVisitColor;

    /**
     * Starts as "0", so it reads as "0" when the JSON lacks the key; an explicit JSON null still
     * replaces it with null.
     */
    @Expose
    @SerializedName("show_order_delivery_date")
    public String show_order_delivery_date = "0";

    @SerializedName("input_visit_schedule")
    public String inputVisitSchedule;

    @SerializedName("allow_checkin_detect_gps")
    public String enableDetectFakeGPS;

    @Expose
    @SerializedName("show_tab_team")
    public String show_tab_team;

    @SerializedName("allow_checkin_with_fake")
    public String allowCheckinWithFakeGPS;

    @Expose
    @SerializedName("show_tab_me")
    public String show_tab_me;

    @Expose
    @SerializedName("show_tab_store")
    public String show_tab_store;

    @SerializedName("hide_surveys_after_checkin")
    public String hideSurveysAfterCheckin;

    @Expose
    @SerializedName("add_store_code")
    public String addStoreCode;

    @Expose
    @SerializedName("add_product_code")
    public String addProductCode;

    @SerializedName("checkin_one_time")
    public String checkInOneTime;

    @SerializedName("owner_meeting_account")
    public GuestModel ownerMeetingAccount;

    @Expose
    @SerializedName("use_app_for_panel_manangement")
    public String use_app_for_panel_manangement;

    @SerializedName("distance_unit")
    public String distanceUnit;
    /**
     * Defaults to "1" rather than null when "use_blue" is missing, unlike most string flags here.
     */
    @Expose
    @SerializedName("use_blue")
    public String use_blue = "1";
    @Expose
    @SerializedName("show_order_id")
    public String show_order_id;
    @Expose
    @SerializedName("show_order_pack_id")
    public String show_order_pack_id;
    @Expose
    @SerializedName("show_order_pup_id")
    public String show_order_pup_id;

    /**
     * Also defaults to "1", so a missing "show_timeline_total" key reads as "1".
     */
    @Expose
    @SerializedName("show_timeline_total")
    public String show_timeline_total = "1";

    @Expose
    @SerializedName("show_member_loginid")
    public String show_member_loginid;

    @SerializedName("enable_checkin_offline")
    public String enableCheckInOffline;

    /**
     * Plain getter over the public clearOfflineDataInterval field declared below; it returns the
     * string as received, with no parsing.
     */
    public String getClearOfflineDataInterval() {
        return clearOfflineDataInterval;
    }

    @Expose
    @SerializedName("show_member_phone")
    public String show_member_phone;

    @Expose
    @SerializedName("show_member_address")
    public String show_member_address;

    @Expose
    @SerializedName("show_search_box")
    public String show_search_box;

    @Expose
    @SerializedName("clear_offline_data_interval")
    public String clearOfflineDataInterval;
    /**
     * An Integer, while the sibling flags are strings; a missing key leaves it null, not 0.
     */
    @SerializedName("use_k_for_1000")
    @Expose
    public Integer useKFor1000;

    @SerializedName("category_to_show")
    public String categoryToShow;

    @Expose
    @SerializedName("img_scale_percent")
    public String img_scale_percent;

    /**
     * "1".equals(...) is null-safe: null, "0", "true" or any value other than exactly "1" gives
     * false. custom_camera starts as "0", so without the key or a setter call the result is false.
     */
    public boolean isCustomCamera() {
        return "1".equals(custom_camera);
    }

    /**
     * Lets code override the decoded custom_camera value; isCustomCamera reads whatever was set
     * last.
     */
    public void setCustom_camera(String custom_camera) {
        this.custom_camera = custom_camera;
    }

    @Expose
    @SerializedName("can_show_button_customer_info")
    public String can_show_button_customer_info;

    @Expose
    @SerializedName("can_show_button_delete")
    public String can_show_button_delete;

    /**
     * Private, so reads go through isCustomCamera and writes go through setCustom_camera or Gson.
     */
    @Expose
    @SerializedName("custom_camera")
    private String custom_camera = "0";

    @SerializedName("ticket_deadline_allow")
    public String enableTicketDeadline;

    @SerializedName("ticket_deadline_day")
    public String defaultDeadlineDay;

    @SerializedName("pastdate_limit_day")
    public String pastDateLimitDay;

    /**
     * List of PerformanceViewSetting from "performance_view_setting"; it is null when the key is
     * absent.
     */
    @SerializedName("performance_view_setting")
    public List<PerformanceViewSetting> performanceViewSettings;

    @SerializedName("system_number_format")
    public String numberFormatType;

    @SerializedName("show_map_timeline")
    public String show_map_timeline;

    @SerializedName("enabled_force_user_download")
    public String enabledForceUserDownload;

    @Expose
    @SerializedName("checkin_group_require")
    public String checkin_group_require;
}
