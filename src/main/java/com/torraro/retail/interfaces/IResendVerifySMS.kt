/*
 * Callback asking for the verification SMS to be resent to the given dial string.
 */
package com.torraro.retail.interfaces

interface IResendVerifySMS {
    fun onResend(dial: String)
}
