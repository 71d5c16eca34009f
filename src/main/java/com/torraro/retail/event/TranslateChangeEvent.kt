/*
 * Carries a single non-null flag named isTheFirstTime for the translation change.
 */
package com.torraro.retail.event

class TranslateChangeEvent(val isTheFirstTime: Boolean)
