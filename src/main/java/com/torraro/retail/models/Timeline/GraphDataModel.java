/*
 * Holds one row of achievement, target, sales, quantity and incentive figures for a user, area or
 * category, with several show_* switches. It implements ItemChangeAble: two rows match when both
 * id and name are equal, and the view type is simply viewType. The Integer switches and
 * useKFor1000 are boxed, so they stay null when Gson finds no value for them.
 */
package com.torraro.retail.models.Timeline;

import com.torraro.retail.base.recycle.ItemChangeAble;
import com.torraro.retail.models.UserAvatarName;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class GraphDataModel implements Serializable, ItemChangeAble {
    public String achieve;
    public String target;
    public String achievement_status;
    public String incentive_data;
    public String pending_data;
    public String rejected_data;
    public String approved_data;
    public String object_name;
    public String user_name;
    public String user_id;
    public String avatar;
    public String user_type;
    public String type_name;
    public String date;
    public String id;
    public String name;
    public String incentive;
    public String work_off;
    public String sales;
    public String sale;
    public String qty;
    public String quantity;
    public String type;
    public String durationFilterType;
    public String durationFilter;
    public String filterByType;
    public String act;
    public String answer_unit;
    public String unit_box;
    public String user_avatar;
    public String prev_qty;
    public String prev_sale;
    public boolean isTitle = false;
    /**
     * Defaults to an empty string rather than null, so it is safe to read until something
     * overwrites it.
     */
    public String title = "";
    public String category_name;
    public String category_id;
    public String checkin;
    public String task;
    /**
     * Float counterparts of the string sales, task, quantity and checkin fields. Nothing in this
     * class fills them, so they stay 0 unless they are set from outside.
     */
    public float salesInt;
    public float taskInt;
    public float quantityInt;
    public float checkinInt;
    public String miliseconds;
    public String seconds;

    @SerializedName("is_unknown")
    public String isUnknow;

    @SerializedName("incentive_target")
    @Expose
    public String incentiveTarget;

    @SerializedName("incentive_model_wise")
    @Expose
    public String incentiveModelWise;

    @SerializedName("use_k_for_1000")
    @Expose
    public Integer useKFor1000;

    /**
     * getType returns this unchanged; it defaults to 0.
     */
    public int viewType;
    
    @SerializedName("show_recruiment")
    @Expose
    public Integer showRecruiment;

    @SerializedName("show_store")
    @Expose
    public Integer showStore;
    
    @SerializedName("show_product")
    @Expose
    public Integer showProduct;
    
    @SerializedName("show_brand")
    @Expose
    public Integer showBrand;
    
    @SerializedName("show_category")
    @Expose
    public Integer showCategory;
    
    @SerializedName("show_area")
    @Expose
    public Integer showArea;

    @SerializedName("rank_image")
    public String rankImage;

    public String area_id;
    public String area_name;
    public UserAvatarName user_avatar_name;
    public List<String> contentRecord;

    @Override
    public boolean areItemsTheSame(Object obj) {
        // Unlike DataModel, nothing here checks for null: this row's id and name must be non-null,
        // or equals throws NullPointerException. A non-GraphDataModel argument gives false.
        if (obj instanceof GraphDataModel) {
            GraphDataModel item = (GraphDataModel) obj;
            return id.equals(item.id)
                    && name.equals(item.name);
        } else return false;
    }

    @Override
    public int getType() {
        return viewType;
    }
}
