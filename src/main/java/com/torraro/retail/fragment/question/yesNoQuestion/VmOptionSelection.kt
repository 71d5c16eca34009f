/*
 * Relays the chosen option string to itemClick unchanged; a null option is passed on as null.
 */
package com.torraro.retail.fragment.question.yesNoQuestion

class VmOptionSelection(
    private val itemClick: (String?) -> Unit
) : Function1<String?, Unit> {
    override fun invoke(option: String?) {
        option?.let { itemClick.invoke(option) }
            ?: itemClick.invoke(null)
    }
}
