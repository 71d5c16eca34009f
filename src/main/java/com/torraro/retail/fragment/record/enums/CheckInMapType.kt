/*
 * Enumerates two check-in map modes: latest location and route tracking.
 */
package com.torraro.retail.fragment.record.enums

enum class CheckInMapType {
    LATEST_LOCATION,
    ROUTE_TRACKING
}
