/*
 * Serializable model of one top performance entry. It has string fields, a task flag read through
 * isByTask, optional chart data and a selection state. equals, hashCode and toString use only the
 * six string fields. An item therefore keeps the same hash in sets and maps while its selection or
 * chart data changes.
 */
package com.torraro.retail.models.Timeline

import com.torraro.retail.models.performance.ChartData

import java.io.Serializable

class PerformanceTopItem : Serializable {
    var id: String? = null
        private set

    var name: String ?= null
        private set

    var value: String ?= null
        private set

    var description: String ?= null
        private set

    var percent: String ?= null
        private set

    private var is_by_task: String ?= null
    /**
     * True only for exactly "1"; null, "0" or any other string gives false.
     */
    val isByTask: Boolean
        get() = is_by_task == "1"


    var chartData: List<ChartData>? = null
    var isSelected: Boolean = false

    // chartData and isSelected are not part of equality or the string form
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PerformanceTopItem) return false
        return id == other.id &&
            name == other.name &&
            value == other.value &&
            description == other.description &&
            percent == other.percent &&
            is_by_task == other.is_by_task
    }

    override fun hashCode(): Int {
        // This is a 31-multiplier hash in the same field order as equals, where each null field
        // contributes 0. For example, an item with all six fields null hashes to 0.
        var result = id?.hashCode() ?: 0
        result = 31 * result + (name?.hashCode() ?: 0)
        result = 31 * result + (value?.hashCode() ?: 0)
        result = 31 * result + (description?.hashCode() ?: 0)
        result = 31 * result + (percent?.hashCode() ?: 0)
        result = 31 * result + (is_by_task?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String =
        "PerformanceTopItem(id=$id, name=$name, value=$value, description=$description, percent=$percent, is_by_task=$is_by_task)"
}
