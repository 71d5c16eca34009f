/*
 * Holds a type, a nested Condition, a nested Formula and a message text, all read from JSON by
 * Gson; every setter is private, so only deserialization fills them.
 */
package com.torraro.retail.models

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class MessageCondition : Serializable {
    @SerializedName("type")
    var type: String? = null
        private set

    @SerializedName("condition")
    var condition: Condition? = null
        private set

    @SerializedName("formula")
    var formula: Formula? = null
        private set

    @SerializedName("message")
    var message: String? = null
        private set


    /**
     * An operator with two operands, all kept as strings exactly as received.
     */
    class Formula : Serializable {
        @SerializedName("operator")
        var operator: String? = null
            private set

        @SerializedName("value1")
        var value1: String? = null
            private set

        @SerializedName("value2")
        var value2: String? = null
            private set
    }

    /**
     * Single-operand counterpart of Formula, holding one operator and one value as strings.
     */
    class Condition : Serializable {
        @SerializedName("operator")
        var operator: String? = null
            private set

        @SerializedName("value")
        var value: String? = null
            private set
    }

    companion object
}
