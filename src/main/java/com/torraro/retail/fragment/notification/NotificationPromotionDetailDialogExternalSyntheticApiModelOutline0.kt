/*
 * Declares an abstract class in this package that has no members and no behavior.
 */
package com.torraro.retail.fragment.notification

abstract class NotificationPromotionDetailDialogExternalSyntheticApiModelOutline0 {
}
