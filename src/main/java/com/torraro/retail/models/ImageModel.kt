/*
 * Mutable pair of an image URL and a comment, both nullable.
 */
package com.torraro.retail.models

import java.io.Serializable

class ImageModel(
        var url: String? = null,
        var comment: String? = null
) : Serializable {
    companion object
}
