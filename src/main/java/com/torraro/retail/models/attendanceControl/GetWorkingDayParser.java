package com.torraro.retail.models.attendanceControl;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Reply of /retail/GetWorkingDay: the user's working hours, each given as "date time".
 */
public class GetWorkingDayParser implements Serializable {
    @SerializedName("result")
    public String result;

    @SerializedName("data")
    public Data data;

    public static class Data implements Serializable {
        @SerializedName("checkin_time")
        public String checkin_time;

        @SerializedName("checkout_time")
        public String checkout_time;
    }
}
