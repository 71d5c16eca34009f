/*
 * Defines a single shortcut, ATTENDANCE, whose string code is "14".
 */
package com.torraro.retail.enums

enum class ShortcutType(var type:String){
    ATTENDANCE("14")
}
