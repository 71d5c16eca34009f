/*
 * Extends ClickMapPoint with a text span made of content, start and end, and their original
 * values. The no-argument parent constructor leaves the coordinates and the comment null.
 */
package com.torraro.retail.models

import com.google.gson.annotations.SerializedName

class ClickMapText(
        @SerializedName("content")
        val content: String? = null,
        @SerializedName("start")
        var start: String? = null,
        @SerializedName("end")
        var end: String? = null,
        @SerializedName("original_start")
        var originalStart: String? = null,
        @SerializedName("original_end")
        var originalEnd: String? = null
) : ClickMapPoint() {
    companion object
}
