/*
 * Carries a target-setting response that Gson decodes from JSON keys such as "data" and
 * "show_category", and lets it pass between Android components as a Parcelable. writeToParcel and
 * the Parcel constructor handle the same ten fields in the same order, and that shared order is
 * all that ties a written parcel to the rebuilt object. The Integer flags are boxed, so a key
 * missing from the JSON stays null and comes back as null after the parcel round trip.
 */
package com.torraro.retail.models.getTargetSettingModel;

import android.os.Parcel;
import android.os.Parcelable;

import com.torraro.retail.models.Timeline.AchievementNamedItem;
import com.torraro.retail.models.Timeline.GraphDataModel;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class GetTargetSettingResponse implements Parcelable {

    @SerializedName("result")
    @Expose
    public Integer result;
    @SerializedName("data")
    @Expose
    public List<GraphDataModel> data = null;
    @SerializedName("achievement_named_items")
    @Expose
    public List<AchievementNamedItem> achievementNamedItems = null;
    @SerializedName("show_category")
    @Expose
    public Integer showCategory;
    @SerializedName("show_brand")
    @Expose
    public Integer showBrand;
    @SerializedName("show_product")
    @Expose
    public Integer showProduct;
    @SerializedName("show_area")
    @Expose
    public Integer showArea;
    @SerializedName("show_store")
    @Expose
    public Integer showStore;
    @SerializedName("show_recruiment")
    @Expose
    public Integer showRecruiment;
    @SerializedName("use_k_for_1000")
    @Expose
    public Integer useKFor1000;

    /**
     * Reads must mirror writeToParcel one for one; moving or adding a field in only one of the two
     * shifts every later value and breaks the casts.
     */
    protected GetTargetSettingResponse(Parcel in) {
        result = (Integer) in.readValue(Integer.class.getClassLoader());
        // readList appends to the list it is given, so a fresh list is made first; a list written
        // as null comes back here as an empty list, not null.
        data = new ArrayList<>();
        in.readList(data, GraphDataModel.class.getClassLoader());
        achievementNamedItems = new ArrayList<>();
        in.readList(achievementNamedItems, AchievementNamedItem.class.getClassLoader());
        showCategory = (Integer) in.readValue(Integer.class.getClassLoader());
        showBrand = (Integer) in.readValue(Integer.class.getClassLoader());
        showProduct = (Integer) in.readValue(Integer.class.getClassLoader());
        showArea = (Integer) in.readValue(Integer.class.getClassLoader());
        showStore = (Integer) in.readValue(Integer.class.getClassLoader());
        showRecruiment = (Integer) in.readValue(Integer.class.getClassLoader());
        useKFor1000 = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    public GetTargetSettingResponse() {
    }


    /**
     * Zero means the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(result);
        dest.writeList(data);
        dest.writeList(achievementNamedItems);
        dest.writeValue(showCategory);
        dest.writeValue(showBrand);
        dest.writeValue(showProduct);
        dest.writeValue(showArea);
        dest.writeValue(showStore);
        dest.writeValue(showRecruiment);
        dest.writeValue(useKFor1000);
    }

    /**
     * Android looks up this field by the name CREATOR when rebuilding the object, so it must stay
     * public static.
     */
    @SuppressWarnings("unused")
    public static final Parcelable.Creator<GetTargetSettingResponse> CREATOR = new Parcelable.Creator<GetTargetSettingResponse>() {
        @Override
        public GetTargetSettingResponse createFromParcel(Parcel in) {
            return new GetTargetSettingResponse(in);
        }

        @Override
        public GetTargetSettingResponse[] newArray(int size) {
            return new GetTargetSettingResponse[size];
        }
    };
}
