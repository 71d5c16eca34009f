package com.torraro.retail.models.attendanceControl;

import com.brilevik.view.models.AttendanceRequest;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of /retail/GetRequestByMonth: the attendance requests of the month, drawn on the calendar
 * and used to check a new request for overlaps.
 */
public class AttendanceRequestByMonthParser implements Serializable {
    @SerializedName("result")
    public String result;

    @SerializedName("data")
    public Data data;

    public static class Data implements Serializable {
        @SerializedName("list")
        public List<AttendanceRequest> list;
    }
}
