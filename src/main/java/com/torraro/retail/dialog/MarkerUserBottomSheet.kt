/*
 * Shows a bottom sheet for one map marker with the user's avatar, name and a check-in line, plus
 * actions for user activity, store info and check-in history. The first two copy marker fields
 * into a fresh DataModel and open the user or the store timeline through MainActivity, both with
 * the date held in TimelineTabFragment.dateIndicator. The third shows a CheckInHistoryDialog for
 * the marker. Listeners and data are both set up in onViewCreated, after the layout is inflated,
 * because every lookup goes through requireView.
 */
package com.torraro.retail.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.torraro.retail.R
import com.torraro.retail.activities.MainActivity
import com.torraro.retail.fragment.record.BaseMapsFragment
import com.torraro.retail.fragment.record.TimelineTabFragment
import com.torraro.retail.models.Timeline.DataModel
import com.torraro.retail.models.TimelineType
import com.torraro.retail.timelinemaps.model.MarkerModel
import com.torraro.retail.view.CircleAvatarName
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * With a null marker the sheet still opens; the name text is set to null, the check-in line has
 * empty store and time, and the actions pass null ids.
 */
class MarkerUserBottomSheet(private val markerItem: MarkerModel? = null) : BottomSheetDialogFragment() {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.BottomSheetDialogTheme)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_markers_user, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        events()
        initData()
    }


    fun initData(){
        requireView().findViewById<CircleAvatarName>(R.id.iv_avatar)?.let {
            it.loadPhotoMarker(markerItem?.url,markerItem?.userAvatarName)
        }
        requireView().findViewById<TextView>(R.id.tv_user_name)?.let {
            it.text = markerItem?.username
        }
        requireView().findViewById<TextView>(R.id.tv_checkin_info)?.let {
            it.text = checkInInfo(markerItem)
        }
        // The border colour requires a marker: with a null one the avatar keeps its own border.
        if (markerItem != null) activity?.let {
            requireView().findViewById<CircleAvatarName>(R.id.iv_avatar)?.setBorderColor(
                BaseMapsFragment.borderColor( it, markerItem)
            )
        }
    }


    fun checkInInfo(model: MarkerModel?): String{

        // For store Central visited at 09:30, the result is the checked_in string followed by "
        // @Central (09:30)"; null fields become empty, which gives " @ ()". Reading resources
        // requires the fragment to be attached.
        val labelStringCheckedIn = resources.getString(R.string.checked_in)
        val storename = model?.storeName ?: ""
        val visitedTime = model?.visitedTime ?: ""

        return    "$labelStringCheckedIn @$storename ($visitedTime)"

    }

    fun events(){
        requireView().findViewById<FrameLayout>(R.id.fl_close)?.setOnClickListener {
            dismiss()
        }

        requireView().findViewById<TextView>(R.id.tv_activity)?.setOnClickListener{
            showUser(markerItem)
        }

        requireView().findViewById<TextView>(R.id.tv_info)?.setOnClickListener{
            showStore(markerItem)
        }

        requireView().findViewById<TextView>(R.id.tv_checkin_history)?.setOnClickListener{
            showCheckinHistory(markerItem)
        }
    }


    fun showUser(model:MarkerModel?){
        // Only the user id, name and avatar are set; the rest of the DataModel keeps its defaults.
        val modelCustom = DataModel()
        modelCustom.user_id = model?.userId
        modelCustom.user_name = model?.username
        modelCustom.user_avatar = model?.url

        MainActivity.showUserActivity(modelCustom,TimelineTabFragment.dateIndicator,context,true)
    }

    fun showStore(model:MarkerModel?){

        val modelCustom = DataModel()
        modelCustom.storelocationid = model?.storeId
        modelCustom.name = model?.storeName
        // The store name fills both name and storename.
        modelCustom.storename = model?.storeName
        modelCustom.latitude = model?.latitude
        modelCustom.longitude = model?.longitude
        modelCustom.address = model?.address

        MainActivity.showTimelineActivity(modelCustom,TimelineTabFragment.dateIndicator,TimelineType.TIMELINE_BY_STORE,context,true)
    }

    fun showCheckinHistory(model: MarkerModel?){
        val dialog = CheckInHistoryDialog(model)
        // The history dialog is shown only while an activity is attached, and it uses an empty
        // tag.
        activity?.supportFragmentManager?.let {fm->
            dialog.show(fm,"")
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }



}
