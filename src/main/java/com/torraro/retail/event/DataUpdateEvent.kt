package com.torraro.retail.event

/**
 * Posted after check-in, check-out or an upload changed local or server data, so task lists and
 * timelines reload. No fields; the type is the message.
 */
class DataUpdateEvent
