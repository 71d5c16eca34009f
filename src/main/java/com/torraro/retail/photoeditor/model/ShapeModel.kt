/*
 * Pairs a shape type with a display name, an icon and a mutable selection flag.
 */
package com.torraro.retail.photoeditor.model

import ja.burhanrashid52.photoeditor.shape.ShapeType

class ShapeModel(val shapeType: ShapeType, val shapeName:String, val icon: Int){
    var isSelected = false
}
