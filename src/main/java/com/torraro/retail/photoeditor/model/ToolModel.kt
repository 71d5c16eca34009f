/*
 * Describes one tool entry: an optional name, a drawable icon resource and a tool type.
 */
package com.torraro.retail.photoeditor.model

import androidx.annotation.DrawableRes
import com.torraro.retail.photoeditor.enums.ToolType

class ToolModel(
    val name: String?,
    @DrawableRes val icon: Int,
    val type: ToolType
)
