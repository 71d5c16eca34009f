/*
 * Maps attendance approval to "1" and rejection to "0", the reverse of ApproveRejectStatus.
 */
package com.torraro.retail.enums

enum class AttendanceStatus(var type: String) {
    Approve("1"),
    Reject("0")
}
