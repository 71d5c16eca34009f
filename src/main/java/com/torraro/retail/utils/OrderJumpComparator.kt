package com.torraro.retail.utils

import com.torraro.retail.models.JumpList

import java.util.Comparator

/**
 * Orders a jump list (KotlinHelper.orderJumpListByPosition) by JumpList.position, ascending, as
 * JumpListPositionComparator does. The lists are typed List<Any?> by their callers; every element
 * must be a JumpList or the cast throws.
 */
class OrderJumpComparator : Comparator<Any?> {

    private val byPosition = JumpListPositionComparator<JumpList>()

    override fun compare(o1: Any?, o2: Any?): Int = byPosition.compare(o1 as JumpList, o2 as JumpList)
}
