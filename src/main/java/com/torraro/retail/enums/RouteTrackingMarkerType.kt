/*
 * Maps the tracking, check-in and task location markers to the codes "1", "2" and "3".
 */
package com.torraro.retail.enums

enum class RouteTrackingMarkerType(val type: String) {
    LOCATION_TYPE_TRACKING("1"), LOCATION_TYPE_CHECKIN("2"), LOCATION_TYPE_TASK("3")
}
