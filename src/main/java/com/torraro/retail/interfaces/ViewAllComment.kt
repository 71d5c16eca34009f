/*
 * Callback for a view-all action on comments that passes the isAll flag.
 */
package com.torraro.retail.interfaces

interface ViewAllComment {
    fun onViewAll(isAll: Boolean)
}
