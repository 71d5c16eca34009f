/*
 * A BaseResponse whose "data" list holds the search hits. The list stays empty when the key is
 * absent.
 */
package com.torraro.retail.models.search

import com.torraro.retail.database.bean.BaseResponse
import com.google.gson.annotations.SerializedName

class SearchResponse : BaseResponse() {
    @SerializedName("data")
    val data: List<SearchModel> = arrayListOf()

    companion object
}
