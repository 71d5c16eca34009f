/*
 * Holds a set of permission strings that Gson decodes from the "permission" object of the login
 * response, carried inside a LoginModel parcel. Every field is a String, including ones that look
 * numeric such as id, so callers compare text, not numbers. The Parcel constructor and
 * writeToParcel handle all ten fields in the same order with readValue and writeValue, so null
 * values stay null across the round trip.
 */
package com.torraro.retail.models.login;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Permission implements Parcelable
{

    @Expose
    @SerializedName("load_federated_store")
    public String loadFederatedStore;
    @Expose
    @SerializedName("checkin_feature")
    public String checkinFeature;
    @Expose
    @SerializedName("create_new_store")
    public String createNewStore;
    @Expose
    @SerializedName("allow_checkin_out_of_scope")
    public String allowCheckinOutOfScope;
    @Expose
    @SerializedName("incentive_access")
    public String incentiveAccess;
    @Expose
    @SerializedName("can_add_notfound_store")
    public String canAddNotfoundStore;
    @Expose
    @SerializedName("text")
    public String text;
    @Expose
    @SerializedName("inUse")
    public String inUse;
    @Expose
    @SerializedName("load_store_near_by")
    public String loadStoreNearBy;
    @Expose
    @SerializedName("id")
    public String id;

    /**
     * No-argument constructor used by Gson and by callers who build a Permission by hand.
     */
    public Permission() {
    }

    /**
     * Reads the ten values in exactly writeToParcel's order; LoginModel reaches this through
     * Permission.CREATOR when it reads its last parceled value.
     */
    protected Permission(Parcel in) {
        loadFederatedStore = (String) in.readValue(String.class.getClassLoader());
        checkinFeature = (String) in.readValue(String.class.getClassLoader());
        createNewStore = (String) in.readValue(String.class.getClassLoader());
        allowCheckinOutOfScope = (String) in.readValue(String.class.getClassLoader());
        incentiveAccess = (String) in.readValue(String.class.getClassLoader());
        canAddNotfoundStore = (String) in.readValue(String.class.getClassLoader());
        text = (String) in.readValue(String.class.getClassLoader());
        inUse = (String) in.readValue(String.class.getClassLoader());
        loadStoreNearBy = (String) in.readValue(String.class.getClassLoader());
        id = (String) in.readValue(String.class.getClassLoader());
    }

    /**
     * Getters cover only three of the public fields; the rest are read directly.
     */
    public String getCheckinFeature() {
        return checkinFeature;
    }

    public String getAllowCheckinOutOfScope() {
        return allowCheckinOutOfScope;
    }

    public String getCanAddNotfoundStore() {
        return canAddNotfoundStore;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Any field added here must be read at the same position in the Parcel constructor, or every
     * later value shifts.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(loadFederatedStore);
        dest.writeValue(checkinFeature);
        dest.writeValue(createNewStore);
        dest.writeValue(allowCheckinOutOfScope);
        dest.writeValue(incentiveAccess);
        dest.writeValue(canAddNotfoundStore);
        dest.writeValue(text);
        dest.writeValue(inUse);
        dest.writeValue(loadStoreNearBy);
        dest.writeValue(id);
    }

    /**
     * Required by the Parcelable contract under the name CREATOR; LoginModel's readValue uses it
     * to rebuild the nested permission.
     */
    @SuppressWarnings("unused")
    public static final Parcelable.Creator<Permission> CREATOR = new Parcelable.Creator<Permission>() {
        @Override
        public Permission createFromParcel(Parcel in) {
            return new Permission(in);
        }

        @Override
        public Permission[] newArray(int size) {
            return new Permission[size];
        }
    };

}
