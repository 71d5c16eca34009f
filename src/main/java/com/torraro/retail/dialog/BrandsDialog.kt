/*
 * Lists brands in a RecyclerView inside a dialog, and tapping one passes that BrandItem to
 * itemClick and closes the dialog. The brands and the callback arrive through the constructor,
 * whose parameters all have defaults. A no-argument construction therefore shows an empty list and
 * reacts to nothing.
 */
package com.torraro.retail.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.torraro.retail.R
import com.torraro.retail.adapters.reward.BrandAdapter
import com.torraro.retail.models.reward.BrandItem

class BrandsDialog(
    private var brands : List<BrandItem> = listOf(),
    val itemClick : ((BrandItem)->Unit)? = null
) : DialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Uses the light material dialog theme with no action bar and a minimum width.
        setStyle(STYLE_NORMAL, android.R.style.Theme_Material_Light_Dialog_NoActionBar_MinWidth)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_brands, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        events()
        initRecyclerView()
    }

    private fun events() {

    }

    private fun initRecyclerView() {
        val rcBrands = requireView().findViewById<RecyclerView>(R.id.rc_brands)
        // itemClick runs before dismiss, and when itemClick is null a tap still closes the dialog.
        val adapter = BrandAdapter(brands){ item->
            itemClick?.invoke(item)
            dismiss()
        }
        rcBrands.adapter = adapter
    }
}
