/*
 * Maps the digital, give-away and no-reward options to the codes "0", "1" and "2".
 */
package com.torraro.retail.enums

enum class RewardType(val type: String) {
    DIGITAL_REWARD("0"),
    GIVE_AWAY("1"),
    NO_REWARD("2")
}
