/*
 * Gson model of a performance table, made of an optional header row of strings and optional
 * content rows. As a data class, its equality covers header and content. SubContentItem does not
 * override equals, though, so two content lists match only when they hold the same row instances.
 */
package com.torraro.retail.models.Timeline

import com.torraro.retail.models.UserAvatarName
import com.google.gson.annotations.SerializedName

data class PerformanceContentItem(
    @SerializedName("header")
    val header: List<String>? = null,
    @SerializedName("content")
    val content: List<SubContentItem>? = null

    ) {
    /**
     * As a nested class, SubContentItem holds no reference to its outer
     * PerformanceContentItem.
     */
    class SubContentItem {
        var name: String? = null
            private set

        var id: String? = null
            private set

        /**
         * Row cells mapped from "data". The list is empty rather than null when the key is
         * missing.
         */
        @SerializedName("data")
        var subData: List<String> = emptyList()
            private set

        var avatar: String? = null
            private set

        @SerializedName("is_unknown")
        var isUnknow: String? = null
            private set

        @SerializedName("rank_image")
        var rankImage: String? = null
            private set

        /**
         * Non-null by default, so readers get an empty UserAvatarName instance when the key is
         * absent.
         */
        @SerializedName("user_avatar_name")
        var userAvatarName : UserAvatarName = UserAvatarName()
            private set
    }
}
