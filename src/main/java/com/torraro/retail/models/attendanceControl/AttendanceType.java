package com.torraro.retail.models.attendanceControl;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A kind of attendance request (leave, training, ...). repeat "1" marks kinds that may be
 * requested as a weekly repeat.
 */
public class AttendanceType implements Serializable {
    @SerializedName("id")
    public String id;

    @SerializedName("name")
    public String name;

    @SerializedName("repeat")
    public String repeat;
}
