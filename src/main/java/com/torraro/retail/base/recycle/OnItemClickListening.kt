/*
 * Click callback with two overloads, receiving either the item or its position.
 */
package com.torraro.retail.base.recycle

interface OnItemClickListening {
    fun onItemClicked(item: ItemChangeAble)
    fun onItemClicked(position: Int)
}
