/*
 * Holds a click-map result as it is read from or written to JSON. It has x and y coordinates as
 * strings, a comment, and a text span given by content, start and end, plus the original start and
 * end. Only originalStart and originalEnd can change after creation.
 */
package com.torraro.retail.models

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class ClickMapResultModel(
    @SerializedName("x_coordinate")
    val x: String? = null,
    @SerializedName("y_coordinate")
    val y: String? = null,
    @SerializedName("comment")
    val comment: String? = null,
    @SerializedName("content")
    val content: String? = null,
    @SerializedName("start")
    val start: String? = null,
    @SerializedName("end")
    val end: String? = null,
    @SerializedName("original_start")
    var originalStart: String? = null,
    @SerializedName("original_end")
    var originalEnd: String? = null
) : Serializable {

    /**
     * Two results are equal only when all eight fields match as strings, so "1.0" and "1" count as
     * different coordinates.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ClickMapResultModel) return false
        if (x != other.x) return false
        if (y != other.y) return false
        if (comment != other.comment) return false
        if (content != other.content) return false
        if (start != other.start) return false
        if (end != other.end) return false
        if (originalStart != other.originalStart) return false
        if (originalEnd != other.originalEnd) return false
        return true
    }

    /**
     * Built from the same eight fields as equals, with each null adding 0. Changing originalStart
     * or originalEnd changes the hash, so don't change them on a result held in a HashSet or used
     * as a map key.
     */
    override fun hashCode(): Int {
        var result = x?.hashCode() ?: 0
        result = 31 * result + (y?.hashCode() ?: 0)
        result = 31 * result + (comment?.hashCode() ?: 0)
        result = 31 * result + (content?.hashCode() ?: 0)
        result = 31 * result + (start?.hashCode() ?: 0)
        result = 31 * result + (end?.hashCode() ?: 0)
        result = 31 * result + (originalStart?.hashCode() ?: 0)
        result = 31 * result + (originalEnd?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "ClickMapResultModel(x=$x, y=$y, comment=$comment, content=$content, start=$start, end=$end, originalStart=$originalStart, originalEnd=$originalEnd)"
    }

    companion object
}
