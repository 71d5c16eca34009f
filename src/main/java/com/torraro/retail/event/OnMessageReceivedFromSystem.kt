/*
 * Wraps one non-null PushModel received from the system in an event.
 */
package com.torraro.retail.event

import com.torraro.retail.models.PushModel

class OnMessageReceivedFromSystem(val pushModel: PushModel)
