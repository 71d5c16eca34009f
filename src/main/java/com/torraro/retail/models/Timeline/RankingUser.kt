/*
 * Serializable Gson model of one ranking entry. It holds name, band, score, ranking position,
 * avatar and band colour as nullable strings, plus an optional UserAvatarName. All setters are
 * private.
 */
package com.torraro.retail.models.Timeline

import com.torraro.retail.models.UserAvatarName
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class RankingUser : Serializable {
    @SerializedName("name")
    var name: String? = null
        private set

    @SerializedName("band")
    var band: String? = null
        private set

    /**
     * Kept as a string, so comparing two scores as strings puts "10" before "9". Numeric ordering
     * needs a conversion first.
     */
    @SerializedName("score")
    var score: String? = null
        private set

    @SerializedName("ranking")
    var ranking: String? = null
        private set

    @SerializedName("avatar")
    var avatar: String? = null
        private set

    @SerializedName("band_color")
    var bandColor: String? = null
        private set


    @SerializedName("user_avatar_name")
    var userAvatarName : UserAvatarName? = null
        private set

    companion object
}
