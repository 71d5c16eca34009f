package com.torraro.retail.event

/**
 * Posted by BaseObserver when the server answers error_code 1003: the app must be updated before
 * it can go on. message is the server's text for the blocking dialog.
 */
class ForceUpdateAppEvent(val message: String?)
