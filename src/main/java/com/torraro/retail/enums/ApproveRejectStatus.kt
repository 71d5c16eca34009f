/*
 * Maps the approve and reject choices to the string codes "0" and "1".
 */
package com.torraro.retail.enums

enum class ApproveRejectStatus(var status: String) {
    APPROVE("0"),REJECT("1")
}
