/*
 * Pull the urls or comments out of an image list, dropping nulls; a null list gives an empty list.
 */
package com.torraro.retail.extension

import com.torraro.retail.models.ImageModel

fun List<ImageModel>?.urls(): List<String> = this?.map { it.url }?.mapNotNull {
    it
} ?: arrayListOf()

fun List<ImageModel>?.comments(): List<String> = this?.map { it.comment }?.mapNotNull {
    it
} ?: arrayListOf()
