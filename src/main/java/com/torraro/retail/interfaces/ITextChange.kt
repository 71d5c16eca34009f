/*
 * Listener that receives changed text as a plain String.
 */
package com.torraro.retail.interfaces

interface ITextChange {
    fun onTextChange(text: String)
}
