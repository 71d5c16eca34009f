/*
 * Declares an empty class, so an instance carries nothing but its type.
 */
package com.torraro.retail.event

class RefreshTimeOffEvent
