package com.torraro.retail.models

/**
 * RetailChannelDao is declared with this name while its committed RetailChannelDao_Impl and its
 * callers work on RetailChannel rows; both names stand for the one Room entity.
 */
typealias RetailChannelModel = RetailChannel
