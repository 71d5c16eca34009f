/*
 * Single callback signalling that an answer was removed.
 */
package com.torraro.retail.interfaces

interface OnRemoveAnswer {
    fun onRemoveAnswer()
}
