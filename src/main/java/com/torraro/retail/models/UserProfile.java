/*
 * Gson-mapped user profile whose text fields default to empty strings, so missing keys leave them
 * non-null, while userAvatarName stays null when absent. It holds data only and has no behavior.
 */
package com.torraro.retail.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UserProfile implements Serializable {

    @SerializedName("fullname")
    public String fullname = "";

    @SerializedName("email")
    public String email = "";

    @SerializedName("area")
    public String area = "";

    @SerializedName("store")
    public String store = "";

    @SerializedName("photo")
    public String photo = "";

    @SerializedName("user_type")
    public String user_type="";

    @SerializedName("user_avatar_name")
    public UserAvatarName userAvatarName;
}
