/*
 * Callback for a store name check, reporting success or an existing-name message.
 */
package com.torraro.retail.interfaces

interface ICheckStoreName {
    fun onSuccess()
    fun onExisted(error: String)
}
