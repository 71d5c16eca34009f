/*
 * Holds the login response that Gson decodes: session values such as accessKey and token, the
 * user's profile, many numeric feature flags, and nested MobileOtherSetting and Permission
 * objects. It passes part of this between Android components as a Parcelable. The parcel carries
 * 48 fields, accessKey through permission, which writeToParcel writes and the Parcel constructor
 * reads back in one fixed order. The 19 fields declared above accessKey, from actionStatusList to
 * timelineDefault, are not written, so an instance rebuilt from a parcel has them null. Numeric
 * flags are boxed Integers so that a key absent from the JSON stays null rather than becoming 0.
 */
package com.torraro.retail.models.login;

import android.os.Parcel;
import android.os.Parcelable;

import com.torraro.retail.ticket.model.ActionStatus;
import com.torraro.retail.ticket.model.ShortcutModel;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class LoginModel implements Parcelable {

    /**
     * Gson fills this from "action_status_list"; like the other fields above accessKey, it exists
     * only on the instance Gson built, not on a copy rebuilt from a parcel.
     */
    @SerializedName("action_status_list")
    public List<ActionStatus> actionStatusList;

    @SerializedName("shortcut_menu")
    public List<ShortcutModel> shortcutMenu;

    @SerializedName("date_format")
    public String dateFormat;

    /**
     * Gson maps the key "image_filename_format" onto this PhotoSettingModel; renaming the field is
     * harmless, but changing the annotation changes which JSON key is read.
     */
    @SerializedName("image_filename_format")
    public PhotoSettingModel photoSettingModel;

    @SerializedName("corporates")
    public List<CorporateModel> corporates;

    @SerializedName("max_idle_duration")
    public String maxIdleDuration;

    @SerializedName("enable_calendar")
    public String enableCalendar;

    @SerializedName("week_start_from")
    public String weekStartFrom;

    @SerializedName("main_lang")
    public String mainLang;

    @SerializedName("sub_lang")
    public String subLang;

    @SerializedName("special_character_ignore")
    public String specialCharactorIgnore;

    @SerializedName("unread_actions")
    public String unreadActions;

    @SerializedName("show_action_list")
    public String showActionList;

    @Expose
    @SerializedName("unread_notification")
    public String unread_notification;

    @Expose
    @SerializedName("member_version")
    public String memberVersion;

    /**
     * Private with only a getter, so outside code can read the decoded ministry info but not
     * replace it; Gson sets it by reflection.
     */
    @Expose
    @SerializedName("ministry_info")
    private MinistryInfo ministryInfo;

    public MinistryInfo getMinistryInfo() {
        return ministryInfo;
    }

    @SerializedName("company_longitude")
    public String companyLongitude;

    @SerializedName("company_latitude")
    public String companyLatitude;

    @SerializedName("timeline_default")
    public String timelineDefault;

    /**
     * First field of the parcel sequence; every field from here through permission is written and
     * read in declaration order.
     */
    @Expose
    @SerializedName("accessKey")
    public String accessKey;
    @Expose
    @SerializedName("result")
    public Integer result;
    @Expose
    @SerializedName("android")
    public Integer android;
    @Expose
    @SerializedName("ios")
    public Integer ios;
    @Expose
    @SerializedName("rsp")
    public String rsp;
    @Expose
    @SerializedName("fullname")
    public String fullname;
    /**
     * A boxed Integer like the other numeric settings, so code reading it has to handle null
     * before using it as a number.
     */
    @Expose
    @SerializedName("hours")
    public Integer hours;
    @Expose
    @SerializedName("logo")
    public String logo;
    @Expose
    @SerializedName("mobile_other_setting")
    public MobileOtherSetting mobileOtherSetting;
    @Expose
    @SerializedName("restrict_range_others")
    public Integer restrictRangeOthers;
    @Expose
    @SerializedName("enable_checkin_others")
    public Integer enableCheckinOthers;
    @Expose
    @SerializedName("disable_chat")
    public String disableChat;
    @Expose
    @SerializedName("attendance_enable")
    public Integer attendanceEnable;
    @Expose
    @SerializedName("can_add_storenotfound")
    public Integer canAddStorenotfound;
    @Expose
    @SerializedName("enable_checkout")
    public Integer enableCheckout;
    @Expose
    @SerializedName("push_auto_checkout")
    public Integer pushAutoCheckout;
    @Expose
    @SerializedName("show_incentive")
    public Integer showIncentive;
    @Expose
    @SerializedName("restrict_range_mt")
    public Integer restrictRangeMt;
    @Expose
    @SerializedName("restrict_range_gt")
    public Integer restrictRangeGt;
    @Expose
    @SerializedName("show_task_list")
    public Integer showTaskList;
    @Expose
    @SerializedName("user_type")
    public Integer userType;
    /**
     * maxHeight, maxWidth and maxSize are three separate Integers from the JSON; nothing here
     * checks them against each other or for null.
     */
    @Expose
    @SerializedName("maxHeight")
    public Integer maxHeight;
    @Expose
    @SerializedName("maxWidth")
    public Integer maxWidth;
    @Expose
    @SerializedName("maxSize")
    public Integer maxSize;
    @Expose
    @SerializedName("keep_timer")
    public Integer keepTimer;
    @Expose
    @SerializedName("time_show_popup")
    public Integer timeShowPopup;
    @Expose
    @SerializedName("isAutoChekout")
    public Integer isAutoChekout;
    @Expose
    @SerializedName("timeFrequency")
    public Integer timeFrequency;
    @Expose
    @SerializedName("timeBackground")
    public Integer timeBackground;
    @Expose
    @SerializedName("enableCheckIn")
    public Integer enableCheckIn;
    @Expose
    @SerializedName("mandatory_capture")
    public Integer mandatoryCapture;
    @Expose
    @SerializedName("show_capture_store")
    public Integer showCaptureStore;
    @Expose
    @SerializedName("show_capture_avatar")
    public Integer showCaptureAvatar;
    @Expose
    @SerializedName("mandatory_upload_selfie")
    public Integer mandatoryUploadSelfie;
    @Expose
    @SerializedName("show_album")
    public Integer showAlbum;
    @Expose
    @SerializedName("token")
    public String token;

    @Expose
    @SerializedName("panelistid")
    public String panelistid;
    @Expose
    @SerializedName("distance")
    public Integer distance;
    @Expose
    @SerializedName("avatar")
    public String avatar;
    @Expose
    @SerializedName("user_manager_type")
    public String userManagerType;
    @Expose
    @SerializedName("user_level")
    public String userLevel;
    @Expose
    @SerializedName("member_type")
    public Integer memberType;
    @Expose
    @SerializedName("can_edit_task")
    public Integer canEditTask;
    @Expose
    @SerializedName("can_edit_location")
    public Integer canEditLocation;
    @Expose
    @SerializedName("enable_gps")
    public Integer enableGps;
    @Expose
    @SerializedName("attendance_passday")
    public Integer attendancePassday;
    @Expose
    @SerializedName("status_in_out")
    public Integer statusInOut;
    /**
     * Nested Parcelable and the last value in the parcel; it is written through its own
     * writeToParcel and rebuilt through Permission.CREATOR.
     */
    @Expose
    @SerializedName("permission")
    public Permission permission;

    /**
     * Gson fills this from the "ministry_info" object, taking its "image" and "link" strings.
     */
    public class MinistryInfo implements Serializable{
        @SerializedName("image")
        public String image;

        @SerializedName("link")
        public String link;
    }
    /**
     * No-argument constructor for Gson and for callers who build the model by hand; it leaves
     * every field at its default.
     */
    public LoginModel() {
    }


    /**
     * Counterpart of writeToParcel: each readValue must sit at the same position as its
     * writeValue, because the parcel stores values back to back with no field names. A swap shifts
     * every later value and makes a cast fail or fills the wrong field.
     */
    protected LoginModel(Parcel in) {
        accessKey = (String) in.readValue(String.class.getClassLoader());
        result = (Integer) in.readValue(Integer.class.getClassLoader());
        android = (Integer) in.readValue(Integer.class.getClassLoader());
        ios = (Integer) in.readValue(Integer.class.getClassLoader());
        rsp = (String) in.readValue(String.class.getClassLoader());
        fullname = (String) in.readValue(String.class.getClassLoader());
        hours = (Integer) in.readValue(Integer.class.getClassLoader());
        logo = (String) in.readValue(String.class.getClassLoader());
        // readValue rebuilds whatever type writeValue recorded, so this cast holds only if the
        // value written at this position was a MobileOtherSetting or null.
        mobileOtherSetting = (MobileOtherSetting) in.readValue(MobileOtherSetting.class.getClassLoader());
        restrictRangeOthers = (Integer) in.readValue(Integer.class.getClassLoader());
        enableCheckinOthers = (Integer) in.readValue(Integer.class.getClassLoader());
        disableChat = (String) in.readValue(Integer.class.getClassLoader());
        attendanceEnable = (Integer) in.readValue(Integer.class.getClassLoader());
        canAddStorenotfound = (Integer) in.readValue(Integer.class.getClassLoader());
        enableCheckout = (Integer) in.readValue(Integer.class.getClassLoader());
        pushAutoCheckout = (Integer) in.readValue(Integer.class.getClassLoader());
        showIncentive = (Integer) in.readValue(Integer.class.getClassLoader());
        restrictRangeMt = (Integer) in.readValue(Integer.class.getClassLoader());
        restrictRangeGt = (Integer) in.readValue(Integer.class.getClassLoader());
        showTaskList = (Integer) in.readValue(Integer.class.getClassLoader());
        userType = (Integer) in.readValue(Integer.class.getClassLoader());
        maxHeight = (Integer) in.readValue(Integer.class.getClassLoader());
        maxWidth = (Integer) in.readValue(Integer.class.getClassLoader());
        maxSize = (Integer) in.readValue(Integer.class.getClassLoader());
        keepTimer = (Integer) in.readValue(Integer.class.getClassLoader());
        timeShowPopup = (Integer) in.readValue(Integer.class.getClassLoader());
        isAutoChekout = (Integer) in.readValue(Integer.class.getClassLoader());
        timeFrequency = (Integer) in.readValue(Integer.class.getClassLoader());
        timeBackground = (Integer) in.readValue(Integer.class.getClassLoader());
        enableCheckIn = (Integer) in.readValue(Integer.class.getClassLoader());
        mandatoryCapture = (Integer) in.readValue(Integer.class.getClassLoader());
        showCaptureStore = (Integer) in.readValue(Integer.class.getClassLoader());
        showCaptureAvatar = (Integer) in.readValue(Integer.class.getClassLoader());
        mandatoryUploadSelfie = (Integer) in.readValue(Integer.class.getClassLoader());
        showAlbum = (Integer) in.readValue(Integer.class.getClassLoader());
        token = (String) in.readValue(String.class.getClassLoader());
        panelistid = (String) in.readValue(String.class.getClassLoader());
        distance = (Integer) in.readValue(Integer.class.getClassLoader());
        avatar = (String) in.readValue(String.class.getClassLoader());
        userManagerType = (String) in.readValue(String.class.getClassLoader());
        userLevel = (String) in.readValue(String.class.getClassLoader());
        memberType = (Integer) in.readValue(Integer.class.getClassLoader());
        canEditTask = (Integer) in.readValue(Integer.class.getClassLoader());
        canEditLocation = (Integer) in.readValue(Integer.class.getClassLoader());
        enableGps = (Integer) in.readValue(Integer.class.getClassLoader());
        attendancePassday = (Integer) in.readValue(Integer.class.getClassLoader());
        statusInOut = (Integer) in.readValue(Integer.class.getClassLoader());
        // readValue reads Permission's class name from the parcel and calls its CREATOR, using
        // Permission's loader to find the class.
        permission = (Permission) in.readValue(Permission.class.getClassLoader());
    }

    /**
     * Returns the boxed "result" code, which is null if the key was absent, so unboxing it
     * directly can throw NullPointerException.
     */
    public Integer getResult() {
        return result;
    }

    public MobileOtherSetting getMobileOtherSetting() {
        return mobileOtherSetting;
    }

    public Permission getPermission() {
        return permission;
    }


    /**
     * Zero means the parcel contains no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the 48 parceled fields with writeValue, which records a type tag before each value,
     * so null values come back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(accessKey);
        dest.writeValue(result);
        dest.writeValue(android);
        dest.writeValue(ios);
        dest.writeValue(rsp);
        dest.writeValue(fullname);
        dest.writeValue(hours);
        dest.writeValue(logo);
        // writeValue picks the encoding from the runtime type, so the object stored here must be
        // one Parcel can write, such as a Parcelable or Serializable.
        dest.writeValue(mobileOtherSetting);
        dest.writeValue(restrictRangeOthers);
        dest.writeValue(enableCheckinOthers);
        dest.writeValue(disableChat);
        dest.writeValue(attendanceEnable);
        dest.writeValue(canAddStorenotfound);
        dest.writeValue(enableCheckout);
        dest.writeValue(pushAutoCheckout);
        dest.writeValue(showIncentive);
        dest.writeValue(restrictRangeMt);
        dest.writeValue(restrictRangeGt);
        dest.writeValue(showTaskList);
        dest.writeValue(userType);
        dest.writeValue(maxHeight);
        dest.writeValue(maxWidth);
        dest.writeValue(maxSize);
        dest.writeValue(keepTimer);
        dest.writeValue(timeShowPopup);
        dest.writeValue(isAutoChekout);
        dest.writeValue(timeFrequency);
        dest.writeValue(timeBackground);
        dest.writeValue(enableCheckIn);
        dest.writeValue(mandatoryCapture);
        dest.writeValue(showCaptureStore);
        dest.writeValue(showCaptureAvatar);
        dest.writeValue(mandatoryUploadSelfie);
        dest.writeValue(showAlbum);
        dest.writeValue(token);
        dest.writeValue(panelistid);
        dest.writeValue(distance);
        dest.writeValue(avatar);
        dest.writeValue(userManagerType);
        dest.writeValue(userLevel);
        dest.writeValue(memberType);
        dest.writeValue(canEditTask);
        dest.writeValue(canEditLocation);
        dest.writeValue(enableGps);
        dest.writeValue(attendancePassday);
        dest.writeValue(statusInOut);
        // Last write; any new parceled field must also be added to the Parcel constructor at the
        // same position.
        dest.writeValue(permission);
    }

    /**
     * Android looks up this public static field by the name CREATOR to rebuild LoginModel objects
     * and arrays of them.
     */
    @SuppressWarnings("unused")
    public static final Parcelable.Creator<LoginModel> CREATOR = new Parcelable.Creator<LoginModel>() {
        @Override
        public LoginModel createFromParcel(Parcel in) {
            // Delegates to the Parcel constructor, which reads the values in writeToParcel's
            // order.
            return new LoginModel(in);
        }

        @Override
        public LoginModel[] newArray(int size) {
            // Only allocates an array of nulls of the given size; the caller fills in the
            // elements.
            return new LoginModel[size];
        }
    };
}
