package com.torraro.retail.calendar.model

import com.torraro.retail.calendar.dialog.GuestGroupModel
import com.torraro.retail.database.bean.BaseResponse
import com.google.gson.annotations.SerializedName

/**
 * Reply of /retail/getGuestList: the guests that may be invited, in named groups.
 */
class GuestListResponse : BaseResponse() {
    /**
     * Stays null when the reply has no list key.
     */
    @SerializedName("list")
    var list: MutableList<GuestGroupModel>? = null
        private set
}
