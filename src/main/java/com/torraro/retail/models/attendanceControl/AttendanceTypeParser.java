/*
 * Gson fills result from the reply's result code and data from its array of attendance kinds; a
 * missing key leaves that field null.
 */
package com.torraro.retail.models.attendanceControl;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of /retail/GetAttendanceTypes.
 */
public class AttendanceTypeParser implements Serializable {
    @SerializedName("result")
    public String result;

    @SerializedName("data")
    public List<AttendanceType> data;
}
