/*
 * Binds each MerchandiseModel entry to a card showing the poster's avatar, name and date, a nested
 * list of name and value rows, and a swipeable photo pager with a page indicator.
 * BaseRecyclerAdapter supplies the hooks: getItemHolder wraps the inflated card in
 * MerchandisePreviousHolder, and bindData forwards to it only when the holder and the item both
 * have the expected types. On every bind the holder builds new adapters for the child list and the
 * pager, then sets visibilities, so later steps override earlier ones. The item's type value
 * decides which of two headers is shown.
 */
package com.torraro.retail.merchandise.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.torraro.retail.R
import com.torraro.retail.adapters.ImageViewPagerAdapter
import com.torraro.retail.base.recycle.BaseRecyclerAdapter
import com.torraro.retail.base.recycle.ItemChangeAble
import com.torraro.retail.extension.inflate
import com.torraro.retail.merchandise.model.MerchandiseData
import com.torraro.retail.merchandise.model.MerchandiseModel
import com.torraro.retail.view.CircleAvatarName
import ru.tinkoff.scrollingpagerindicator.ScrollingPagerIndicator

class MerchandiseAdapter : BaseRecyclerAdapter() {
    /**
     * Every position inflates the same card layout, so the adapter has one view type.
     */
    override fun getItemView(context: Context, parent: ViewGroup, position: Int): View = parent.inflate(R.layout.cv_layout_merchandise)

    override fun getItemHolder(context: Context, parent: ViewGroup, position: Int): RecyclerView.ViewHolder =
        MerchandisePreviousHolder(getItemView(context, parent, position))

    override fun bindData(holder: RecyclerView.ViewHolder, data: ItemChangeAble, position: Int) {
        // Any other holder or item type is skipped, and its views keep whatever they showed
        // before.
        if(holder is MerchandisePreviousHolder && data is MerchandiseModel)
            holder.bindData(holder, data, position)
    }

    class MerchandisePreviousHolder(view: View) : RecyclerView.ViewHolder(view) {
        fun bindData(holder: MerchandisePreviousHolder, item: MerchandiseModel, position: Int) {
            val context = holder.itemView.context
            itemView.findViewById<CircleAvatarName>(R.id.iv_avatar).loadPhoto(item.userAvatar, item.userAvatarName)
            // This follows the same rule as isOrginalImage: the avatar is hidden for type "0".
            itemView.findViewById<CircleAvatarName>(R.id.iv_avatar)?.visibility = if(item.type_2 == "0") View.GONE else View.VISIBLE
            holder.itemView.findViewById<TextView>(R.id.tv_username).text = item.username
            holder.itemView.findViewById<TextView>(R.id.tv_date).text = item.pubdate
            // A null data or photo list becomes an empty list, so the child adapters always get a
            // list.
            initRecyclerViewChild(item.data ?: emptyList(), holder)
            initPhotoAdapter(context, item.photo ?: emptyList(), holder)
            holder.itemView.findViewById<CardView>(R.id.cv_photo).visibility =
                if(!item.photo.isNullOrEmpty()) View.VISIBLE else View.GONE

            // This runs after initPhotoAdapter, so it sets the indicator's final visibility. For
            // example, 3 photos show it, while 1 photo, no photos or null hide it.
            holder.itemView.findViewById<ScrollingPagerIndicator>(R.id.cp_indicator).visibility =
                if(!item.photo.isNullOrEmpty() && item.photo!!.size != 1) View.VISIBLE else View.GONE

            // Exactly one of the two headers is visible. Type "0" shows the original-image header,
            // and any other value, null included, shows the user header.
            itemView.findViewById<LinearLayout>(R.id.ll_header_user)?.visibility = if(isOrginalImage(item.type_2)) View.GONE else View.VISIBLE
            itemView.findViewById<LinearLayout>(R.id.ll_header_orginal)?.visibility = if(isOrginalImage(item.type_2)) View.VISIBLE else View.GONE

            // The user name also goes into the original-image header, so it appears whichever
            // header is visible.
            holder.itemView.findViewById<TextView>(R.id.tv_orginal_image).text = item.username

        }

        private fun initRecyclerViewChild(list: List<MerchandiseData>, holder: MerchandisePreviousHolder) {
            // A new adapter is created on each bind and replaces the one left on a recycled
            // holder.
            val adapter = MerchandiseChildItemAdapter(list)
            val rcChild = holder.itemView.findViewById<RecyclerView>(R.id.rc_merchandise_child_item)
            rcChild.adapter = adapter
        }

        private fun initPhotoAdapter(context: Context, list: List<String>, holder: MerchandisePreviousHolder) {
            val adapter = ImageViewPagerAdapter(context, list)
            adapter.isCenterCrop = true
            holder.itemView?.findViewById<ViewPager>(R.id.vp_image_container)?.adapter = adapter
            // A single photo needs no indicator. Otherwise the indicator is attached to the pager
            // so it follows page changes.
            if (list.size == 1) {
                holder.itemView.findViewById<ScrollingPagerIndicator>(R.id.cp_indicator).visibility = View.GONE
            } else {
                holder.itemView.findViewById<ScrollingPagerIndicator>(R.id.cp_indicator).attachToPager(itemView.findViewById(R.id.vp_image_container))
                holder.itemView.findViewById<ScrollingPagerIndicator>(R.id.cp_indicator).visibility = View.VISIBLE
            }
        }

        /**
         * A null type is never "0", so it counts as a user post.
         */
        fun isOrginalImage(type: String?) = type == "0"

    }
}
