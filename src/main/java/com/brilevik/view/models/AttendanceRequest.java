/*
 * Serializable attendance request held entirely as strings; CalendarUtils matches days against its
 * start/end or weekly repeat fields, prefers status2 over status, and reads the nested change
 * instead when status2 is "3".
 */
package com.brilevik.view.models;

import java.io.Serializable;

public class AttendanceRequest  implements Serializable{
    public String id;
    public String type;
    public String userid;
    public String request_type_id;
    public String request_type_name;
    public String comment;
    public String start_time;
    public String duration;
    public String start_date;
    public String end_date;
    public String updated_at;
    public String created_at;
    public String status;
    public String status2;
    public String day_type;
    public String request_type_repeat;
    public String repeat_day;
    public String repeat_start_date;
    public String repeat_end_date;
    public ChangeRequest change;
}
