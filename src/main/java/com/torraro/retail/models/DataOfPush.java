/*
 * Holds a flat set of message-related strings (sender and recipient users and types, group,
 * content, avatar, image size, dates and status). Gson binds them from JSON keys, and they pass
 * between Android components as a Parcelable. All 23 fields are strings, including counts and
 * image sizes, so any numeric parsing is left to callers. writeToParcel and the Parcel constructor
 * must handle the fields in exactly the same order, because a Parcel is read back by position.
 */
package com.torraro.retail.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DataOfPush implements Parcelable {

    @Expose
    @SerializedName("message_status")
    public String messageStatus;
    @Expose
    @SerializedName("to_user")
    public String toUser;
    @Expose
    @SerializedName("group_name")
    public String groupName;
    @Expose
    @SerializedName("owner")
    public String owner;
    @Expose
    @SerializedName("date")
    public String date;
    @Expose
    @SerializedName("member_type")
    public String memberType;
    @Expose
    @SerializedName("from_user_type")
    public String fromUserType;
    /**
     * Kept as a string like every other field, so a numeric count must be parsed by the caller.
     */
    @Expose
    @SerializedName("number_new_message")
    public String numberNewMessage;
    @Expose
    @SerializedName("message_type")
    public String messageType;
    @Expose
    @SerializedName("avatar")
    public String avatar;
    @Expose
    @SerializedName("image_width")
    public String imageWidth;
    @Expose
    @SerializedName("type")
    public String type;
    @Expose
    @SerializedName("to_user_type")
    public String toUserType;
    @Expose
    @SerializedName("date_web_display")
    public String dateWebDisplay;
    @Expose
    @SerializedName("from_user")
    public String fromUser;
    @Expose
    @SerializedName("to_type")
    public String toType;
    @Expose
    @SerializedName("message_content")
    public String messageContent;
    @Expose
    @SerializedName("image_height")
    public String imageHeight;
    @Expose
    @SerializedName("guid")
    public String guid;
    @Expose
    @SerializedName("chatname")
    public String chatname;
    @Expose
    @SerializedName("fullname")
    public String fullname;
    @Expose
    @SerializedName("to_chatid")
    public String toChatid;
    @Expose
    @SerializedName("status")
    public String status;

    /**
     * Reads the values back in the same order writeToParcel wrote them. Moving, adding or removing
     * a field on only one side shifts every later field into the wrong slot. readValue restores a
     * null that writeValue recorded, so absent fields survive the round trip.
     */
    protected DataOfPush(Parcel in) {
        messageStatus = (String) in.readValue(String.class.getClassLoader());
        toUser = (String) in.readValue(String.class.getClassLoader());
        groupName = (String) in.readValue(String.class.getClassLoader());
        owner = (String) in.readValue(String.class.getClassLoader());
        date = (String) in.readValue(String.class.getClassLoader());
        memberType = (String) in.readValue(String.class.getClassLoader());
        fromUserType = (String) in.readValue(String.class.getClassLoader());
        numberNewMessage = (String) in.readValue(String.class.getClassLoader());
        messageType = (String) in.readValue(String.class.getClassLoader());
        avatar = (String) in.readValue(String.class.getClassLoader());
        imageWidth = (String) in.readValue(String.class.getClassLoader());
        type = (String) in.readValue(String.class.getClassLoader());
        toUserType = (String) in.readValue(String.class.getClassLoader());
        dateWebDisplay = (String) in.readValue(String.class.getClassLoader());
        fromUser = (String) in.readValue(String.class.getClassLoader());
        toType = (String) in.readValue(String.class.getClassLoader());
        messageContent = (String) in.readValue(String.class.getClassLoader());
        imageHeight = (String) in.readValue(String.class.getClassLoader());
        guid = (String) in.readValue(String.class.getClassLoader());
        chatname = (String) in.readValue(String.class.getClassLoader());
        fullname = (String) in.readValue(String.class.getClassLoader());
        toChatid = (String) in.readValue(String.class.getClassLoader());
        status = (String) in.readValue(String.class.getClassLoader());
    }

    /**
     * Must be declared explicitly, because declaring the Parcel constructor removes Java's
     * implicit no-arg one. Gson and callers use it to start from all-null fields.
     */
    public DataOfPush() {

    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * writeValue records a type tag before each value, including null. That lets the constructor's
     * readValue calls return either null or the String in this same sequence.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(messageStatus);
        dest.writeValue(toUser);
        dest.writeValue(groupName);
        dest.writeValue(owner);
        dest.writeValue(date);
        dest.writeValue(memberType);
        dest.writeValue(fromUserType);
        dest.writeValue(numberNewMessage);
        dest.writeValue(messageType);
        dest.writeValue(avatar);
        dest.writeValue(imageWidth);
        dest.writeValue(type);
        dest.writeValue(toUserType);
        dest.writeValue(dateWebDisplay);
        dest.writeValue(fromUser);
        dest.writeValue(toType);
        dest.writeValue(messageContent);
        dest.writeValue(imageHeight);
        dest.writeValue(guid);
        dest.writeValue(chatname);
        dest.writeValue(fullname);
        dest.writeValue(toChatid);
        dest.writeValue(status);
    }

    /**
     * Android needs this public static CREATOR to unparcel the class. createFromParcel delegates
     * to the Parcel constructor, and newArray only allocates an array of nulls of the given size.
     */
    public static final Creator<DataOfPush> CREATOR = new Creator<DataOfPush>() {
        @Override
        public DataOfPush createFromParcel(Parcel in) {
            return new DataOfPush(in);
        }

        @Override
        public DataOfPush[] newArray(int size) {
            return new DataOfPush[size];
        }
    };

}
