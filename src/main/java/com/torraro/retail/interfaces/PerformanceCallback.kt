/*
 * Callback that receives the selected PerformanceSelectType.
 */
package com.torraro.retail.interfaces

import com.torraro.retail.models.PerformanceSelectType

interface PerformanceCallback {
    fun onTypeSelected(id: PerformanceSelectType)
}
