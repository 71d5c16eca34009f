/*
 * Extends BaseResponse with a manager list from "manager_list"; the private setter leaves filling
 * to Gson.
 */
package com.torraro.retail.models

import com.torraro.retail.database.bean.BaseResponse
import com.torraro.retail.ticket.model.ManagerModel
import com.google.gson.annotations.SerializedName

class GetManagerResponse: BaseResponse() {
    @SerializedName("manager_list")
    var managerList: List<ManagerModel>? = null
        private set
    companion object
}
