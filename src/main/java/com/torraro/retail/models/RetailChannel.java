/*
 * Room entity that stores one retail channel keyed by retail_id and is also mapped by Gson.
 * toString returns the name, so code that renders these objects through toString shows the channel
 * name.
 */
package com.torraro.retail.models;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

@Entity
public class RetailChannel implements Serializable {
    /**
     * Non-null primary key that defaults to an empty string when retail_id is absent from the
     * JSON.
     */
    @PrimaryKey
    @SerializedName("retail_id")
    @ColumnInfo
    @NonNull
    public String retail_id = "";

    @ColumnInfo
    @SerializedName("name")
    public String name = "";

    @Override
    public String toString() {
        return name;
    }
}
