package com.torraro.retail.base.formatter

/**
 * Declares no members, so instances carry no state or behaviour. Number formatting itself is done
 * by utils.NumberFormatHelper.
 */
class NumberFormatter
