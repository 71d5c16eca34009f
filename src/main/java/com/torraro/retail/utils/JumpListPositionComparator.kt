/*
 * Orders JumpList items by their position, smallest first, for use when sorting lists.
 */
package com.torraro.retail.utils

import com.torraro.retail.models.JumpList

import java.util.Comparator

class JumpListPositionComparator<T> : Comparator<JumpList> {
    override fun compare(o1: JumpList, o2: JumpList): Int {
        return compareValues(o1.position, o2.position)
    }
}
