/*
 * Receives a chosen duration as start and end millis, a custom flag and a FilterDurationType.
 */
package com.torraro.retail.interfaces

import com.torraro.retail.models.FilterDurationType

interface ICustomDuration {
    fun onSetDuration(start: Long, end: Long, isCustom: Boolean, type: FilterDurationType)
}
