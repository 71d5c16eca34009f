/*
 * Callbacks that report color, opacity, shape size and shape type choices; the shape type may be
 * null.
 */
package com.torraro.retail.photoeditor.interfaces

import ja.burhanrashid52.photoeditor.shape.ShapeType

interface Properties {
    fun onColorChanged(colorCode: Int)

    fun onOpacityChanged(opacity: Int)

    fun onShapeSizeChanged(shapeSize: Int)

    fun onShapePicked(shapeType: ShapeType?)
}
