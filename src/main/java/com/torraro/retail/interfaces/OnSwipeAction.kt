/*
 * Swipe callback carrying one flag, isNext, that gives the swipe direction.
 */
package com.torraro.retail.interfaces

interface OnSwipeAction {
    fun onSwipeNext(isNext: Boolean)

}
