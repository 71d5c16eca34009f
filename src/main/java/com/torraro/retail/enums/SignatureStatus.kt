/*
 * Maps signature approval to "0" and rejection to "1", like ApproveRejectStatus.
 */
package com.torraro.retail.enums

enum class SignatureStatus(val status: String) {
    APPROVE("0"), REJECT("1")
}
