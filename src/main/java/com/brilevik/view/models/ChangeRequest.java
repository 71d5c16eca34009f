/*
 * Replacement dates and repeat settings that CalendarUtils reads in place of the request's own
 * when status2 is "3".
 */
package com.brilevik.view.models;

import java.io.Serializable;

public class ChangeRequest implements Serializable {
    public String request_type_id;
    public String comment;
    public String start_date;
    public String end_date;
    public String request_type_repeat;
    public String repeat_day;
    public String repeat_end_date;
}
