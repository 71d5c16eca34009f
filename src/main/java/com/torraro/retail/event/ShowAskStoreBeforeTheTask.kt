/*
 * Carries a nullable map of parameters and a nullable offline TaskModel.
 */
package com.torraro.retail.event

import com.torraro.retail.models.TaskModel

class ShowAskStoreBeforeTheTask(
    val parms: Map<*, *>?,
    val offlineTaskModel: TaskModel?
)
