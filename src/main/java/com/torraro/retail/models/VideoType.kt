/*
 * Maps each video source to its string code, such as VIMEO to "1".
 */
package com.torraro.retail.models

enum class VideoType(var type: String) {
    YOUTUBE("0"),
    VIMEO("1"),
    DIRECT_LINK("2")
}
