/*
 * Items expose a type code, 100 by default, and an identity comparison.
 */
package com.torraro.retail.base.recycle

interface ItemChangeAble {
    fun getType(): Int = 100

    fun areItemsTheSame(newData: Any): Boolean
}
