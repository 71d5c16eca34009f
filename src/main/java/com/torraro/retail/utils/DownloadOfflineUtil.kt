/*
 * Collects image URLs named in category JSON arrays into a list the caller owns, and removes empty
 * files from a folder. Both URL methods parse the array with Gson into model lists and pass each
 * candidate through addNewURL, which skips blanks and duplicates. Calling them one after another
 * on the same list therefore merges their URLs without repeats, in insertion order.
 */
package com.torraro.retail.utils

import com.torraro.retail.models.RawCategory
import com.torraro.retail.models.dynamicmessage.DynamicMessageItem
import com.torraro.retail.models.reward.CategoryItem
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import org.json.JSONArray
import java.io.File
import android.content.Context

open class DownloadOfflineUtil {

    companion object {

        /**
         * Each category adds the non-blank url of every item in its dynamicList first, then each
         * value from getThumbnail(); a category with neither adds nothing.
         */
        fun addDynamicDescriptionPhotoToURLs(urls: ArrayList<String>, jsonArrayCategories: JSONArray) {
            val listType = object : TypeToken<List<RawCategory>>() {}.type
            val rawCategories: List<RawCategory> = Gson().fromJson(jsonArrayCategories.toString(), listType)
            if (rawCategories.isNotEmpty()) {
                rawCategories.forEach { rawCategory ->
                    rawCategory.dynamicList.let { dynamicListItems ->
                        val dynamicListItemsFiltered = arrayListOf<DynamicMessageItem>()
                        dynamicListItems.forEach {
                            if (it.url?.isNotBlank() == true) {
                                dynamicListItemsFiltered.add(it)
                            }
                        }
                        if (dynamicListItemsFiltered.isNotEmpty()) {
                            dynamicListItemsFiltered.forEach { item ->
                                item.url?.let { url ->
                                    addNewURL(urls, url)
                                }
                            }
                        }
                    }
                    rawCategory.getThumbnail().forEach { thumbnail ->
                        addNewURL(urls, thumbnail)
                    }
                }
            }
        }

        /**
         * Only non-null, non-blank categoryImage values are passed on, and categories without one
         * are skipped.
         */
        fun addRewardCategoryPhotoToURLs(urls: ArrayList<String>, jsonArrayCategories: JSONArray) {
            val listType = object : TypeToken<List<CategoryItem>>() {}.type
            val categoryList: List<CategoryItem> = Gson().fromJson(jsonArrayCategories.toString(), listType)
            if (categoryList.isNotEmpty()) {
                categoryList.forEach { category ->
                    category.categoryImage?.let { categoryImage ->
                        if (categoryImage.isNotBlank()) {
                            addNewURL(urls, categoryImage)
                        }
                    }
                }
            }
        }


        /**
         * The contains check is linear; a URL already present, or a blank one, leaves the list
         * unchanged, so adding "a.png" twice yields one entry.
         */
        private fun addNewURL(mURLs: ArrayList<String>, url: String) {
            if (!mURLs.contains(url) && url.isNotBlank()) {
                mURLs.add(url)
            }
        }

        fun deleteZeroFileInFolder(context: Context, folder: String) {
            val directory = File(folder)
            directory.exists()

            // listFiles returns null when the folder is missing or is not a directory, and then
            // nothing happens; only direct children of length 0 are deleted, and subfolders are
            // not descended into.
            directory.listFiles()?.forEach { file ->
                if (file.length() == 0L) {
                    file.delete()
                }
            }
        }
    }
}
