/*
 * Holds the logo, title and info text shown for an OTP step, while name, type and length stay
 * private.
 */
package com.torraro.retail.pup.model

import java.io.Serializable

class OTPInfo : Serializable {
    val logo: String?=null
    val title: String? = null
    val info: String? = null
    private val name: String? = null
    private val type: String? = null
    private val length: String? = null

}
