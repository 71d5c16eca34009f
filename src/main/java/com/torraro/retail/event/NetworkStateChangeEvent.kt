package com.torraro.retail.event

/**
 * Posted by AppHelper's network watcher whenever connectivity changes.
 */
class NetworkStateChangeEvent(val isConnected: Boolean)
