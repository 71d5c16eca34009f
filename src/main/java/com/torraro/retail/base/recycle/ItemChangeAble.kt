package com.torraro.retail.base.recycle

interface ItemChangeAble {
    /**
     * Implementers that do not override this share the type 100.
     */
    val type: Int get() = 100

    fun areItemsTheSame(newReceived: Any?): Boolean
}
