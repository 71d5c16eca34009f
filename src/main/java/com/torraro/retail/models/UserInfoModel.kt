/*
 * Maps email, password, key_device_id, panelistid, data and accessKey to constructor properties;
 * only accessKey may be null, and none has a default.
 */
package com.torraro.retail.models

import com.google.gson.annotations.SerializedName

class UserInfoModel(
    @SerializedName("email")
    val email: String,
    @SerializedName("password")
    val password: String,
    @SerializedName("key_device_id")
    val deviceId: String,
    @SerializedName("panelistid")
    val panelistId: String,
    @SerializedName("data")
    val data: String,
    @SerializedName("accessKey")
    val accessKey: String?,
)
