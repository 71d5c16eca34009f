/*
 * Holds one timeline response: a result string, counters and flags such as unread_notification,
 * is_end and total, the entries in data, stores not yet checked, order and button status lists,
 * time-off info, team members and map markers. It has no logic. Every field is a nullable
 * reference except the int delivery_type, which defaults to 0.
 */
package com.torraro.retail.models.Timeline;

import com.torraro.retail.UserModel;
import com.torraro.retail.masan.questions.timelines.models.POStatusModel;
import com.torraro.retail.models.timelineschedule.TimeOffInfo;
import com.torraro.retail.timelinemaps.model.MarkerModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TimelineParser implements Serializable {

    public String result;
    public int delivery_type;
    public String unread_notification;
    public String unread_actions;
    public String is_end;
    public String total;
    public ArrayList<DataModel> data;
    public ArrayList<DataModel> store_not_check;
    public ArrayList<POStatusModel> order_status_list;
    public ArrayList<POStatusModel> button_status_list;
    public ArrayList<TimeOffInfo> time_off_info;
    public List<UserModel> member_list;
    public List<MarkerModel> map_locations;
}
