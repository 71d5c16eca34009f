/*
 * Callback for a phone number check: success, or failure carrying an ErrorModel.
 */
package com.torraro.retail.interfaces

import com.torraro.retail.models.ErrorModel

interface ICheckPhoneNumber {
    fun onSuccess()
    fun onFailed(error: ErrorModel)
}
