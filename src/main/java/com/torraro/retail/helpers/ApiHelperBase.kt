/*
 * Converts API JSON into model objects with Gson. Three methods read a named array from a
 * JSONObject and replace one list on a QuestionModel when both the array and the model are
 * present. Three others parse a JSON string into a list or object and return it.
 * mappingGroupAnswerInfo assigns each answer the group whose children list its answerId, then
 * flags one header answer per group. A null, missing or blank input makes a method do nothing or
 * return null.
 */
package com.torraro.retail.helpers

import com.torraro.retail.models.AnswerModel
import com.torraro.retail.models.AnswerSaleOut
import com.torraro.retail.models.DisplayCondition
import com.torraro.retail.models.EmbedTagList
import com.torraro.retail.models.QuestionModel
import com.torraro.retail.models.VMProduct
import com.torraro.retail.models.choicerandom.GroupAnswer
import com.torraro.retail.promotion.model.PromotionModel
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import org.json.JSONObject

open class ApiHelperBase {

    companion object {
        /**
         * Parses with the caller's Gson, so a null gson leaves the model unchanged. A missing key
         * also leaves any earlier vmProductList in place rather than clearing it.
         */
        fun addVMProducts(jsonObject: JSONObject?, questionModel: QuestionModel?, gson: Gson?) {
            if (jsonObject != null && jsonObject.has("product_list")) {
                val list = jsonObject.optJSONArray("product_list")
                if (list != null) {
                    val type = object : TypeToken<List<VMProduct>>() {}.type
                    val products = gson?.fromJson<List<VMProduct>>(list.toString(),type)
                    if (products != null) {
                        questionModel?.let { model->
                            model.vmProductList = products
                        }
                    }
                }
            }
        }

        /**
         * Same steps as addVMProducts for "embed_tag_list", but it builds its own Gson, so no
         * instance has to be passed in.
         */
        fun addEmbedTagList(jsonObject: JSONObject?, questionModel: QuestionModel?) {
            if (jsonObject != null && jsonObject.has("embed_tag_list")) {
                val list = jsonObject.optJSONArray("embed_tag_list")
                if (list != null) {
                    val type = object : TypeToken<List<EmbedTagList>>() {}.type
                    Gson().fromJson<List<EmbedTagList>>(
                        list.toString(),
                        type
                    )?.let { itl ->
                        questionModel?.let { model->
                            model.embedTagList = itl
                        }
                    }
                }
            }
        }

        fun addPromotionList(jsonObject: JSONObject?, questionModel: QuestionModel?) {
            if (jsonObject != null && jsonObject.has("promotion_list")) {
                val list = jsonObject.optJSONArray("promotion_list")
                if (list != null) {
                    val type = object : TypeToken<List<PromotionModel>>() {}.type
                    Gson().fromJson<List<PromotionModel>>(
                        list.toString(),
                        type
                    )?.let { itl ->
                        questionModel?.let { model->
                            model.promotionList = itl
                        }
                    }
                }
            }
        }

        fun getPreviousData(jsonObject: JSONObject?): List<AnswerSaleOut>? {
            if (jsonObject != null) {
                // prev_data holds a JSON string rather than a nested array. optString gives an
                // empty string when the key is absent, which the blank check turns into null, and
                // malformed text is caught below, also giving null.
                val prevData = jsonObject.optString("prev_data")
                if (!prevData.isNullOrBlank()) {
                    return try {
                        val type = object : TypeToken<List<AnswerSaleOut>>() {}.type
                        Gson().fromJson(prevData, type)
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                        null
                    }
                }
            }
            return null
        }

        fun getDisplayCondition(json: String?): DisplayCondition? {
            if(json.isNullOrBlank()) return null
            // Nothing is caught here, so non-blank malformed JSON throws from Gson to the caller.
            return Gson().fromJson(json, DisplayCondition::class.java)
        }

        fun getGroupAnswers(json: String?): List<GroupAnswer>? {
            return if(json.isNullOrBlank()){
                null
            }else {
                val type = object : TypeToken<List<GroupAnswer>>() {}.type
                // Like getDisplayCondition, blank input gives null and malformed text throws.
                Gson().fromJson(json, type)
            }
        }

        fun mappingGroupAnswerInfo(
            source: List<AnswerModel>?,
            target: List<GroupAnswer>?
        ) {
            if (target != null) {
                // This pass must run before the grouping below, because the grouping key is the
                // groupEnglishName set here. Each answer takes the first group whose childs hold
                // its answerId, and answers with no match keep their existing group names.
                // Example: G1 childs {1,3} and G2 childs {2}, with answers 1,2,3, put answers 1
                // and 3 in G1 and answer 2 in G2.
                source?.forEach { firstType ->
                    var title: GroupAnswer? = null
                    for (secondType in target) {
                        val childs = secondType.childs
                        // Groups with null or empty childs can never match, so they are skipped.
                        if (childs.isNullOrEmpty()) continue
                        val found = childs.any { it.answerId == firstType.answerId }
                        if (found) {
                            title = secondType
                            break
                        }
                    }
                    if (title != null) {
                        firstType.groupName = title.name
                        firstType.groupEnglishName = title.englishName
                    }
                }

                // Mark the first answer of each group as its header
                source?.let { s ->
                    val groupedByCountry: Map<String?, List<AnswerModel>> = s.groupBy {
                        // Grouping uses the English name only. Two groups that share an English
                        // name become one group, and unmatched answers without a name share the
                        // null key. groupBy keeps source order, so in the example answers 1 and 2
                        // become headers.
                        it.groupEnglishName
                    }

                    val firstItems = groupedByCountry.mapValues { (_, itemsInCountry) ->
                        itemsInCountry.firstOrNull()?.apply {
                            isGroupHeader = true
                        }
                    }
                }
            }
        }
    }

}
