/*
 * Immutable holder pairing a language label with its key and an integer flag, all set once through
 * the constructor.
 */
package com.torraro.retail.models.language

class LanguageModel(
    val language: String, val key: String, val flag: Int
)
