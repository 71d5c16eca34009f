/*
 * Holds a member QR scan reply: a result code and the member's profile, whose fields are nullable
 * strings.
 */
package com.torraro.retail.pup.model

import java.io.Serializable

class BlueMemberQRCodeResult : Serializable {
    val result: Int? = null
    val ec_member_info: BlueMemberQRCodeInfo? = null

    /**
     * Only six profile fields are public; user_type and has_payment cannot be read from outside.
     */
    class BlueMemberQRCodeInfo : Serializable {
        val avatar: String? = null
        val email: String? = null
        val membership_type: String? = null
        val card_id: String? = null
        val panelistid: String? = null
        val fullname: String? = null
        private val user_type:String? = null
        private val has_payment:String? = null
    }
}
