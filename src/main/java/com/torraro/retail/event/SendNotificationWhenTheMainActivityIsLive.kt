/*
 * Wraps one non-null PushModel in an event, alongside OnMessageReceivedFromSystem.
 */
package com.torraro.retail.event

import com.torraro.retail.models.PushModel

class SendNotificationWhenTheMainActivityIsLive(val pushModel: PushModel)
