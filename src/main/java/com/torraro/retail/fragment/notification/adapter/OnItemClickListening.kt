/*
 * Callback for a tapped list item, and NotificationHolder uses it for both click and long click.
 */
package com.torraro.retail.fragment.notification.adapter

import com.torraro.retail.base.recycle.ItemChangeAble

interface OnItemClickListening{
    fun onItemClicked(item: ItemChangeAble)
}
