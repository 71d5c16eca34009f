/*
 * Drives a three-level address picker made of area, district and ward spinners, where each spinner
 * has a text view that holds the confirmed choice. Assigning areas, districts or wards rebuilds
 * that spinner's adapter and listener, and the first selection callback after that is ignored. A
 * later selection fills the text view, blanks the levels below it and, depending on showPlace,
 * reports the area position or district id so the owner can assign the next list. Pending ids in
 * selectedArea, selectedDistrict and selectedWard are applied once a matching list arrives. The
 * getters read spinner positions but treat an empty text view as no answer.
 */
package com.torraro.retail.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.FrameLayout
import android.widget.TextView
import com.torraro.retail.R
import com.torraro.retail.models.AddressModel
import com.torraro.retail.models.ItemOptionModel
import timber.log.Timber

class AddressQuestionView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        FrameLayout(context, attrs, defStyleAttr) {
    var areaAdapter: ArrayAdapter<String>? = null
    /**
     * Receives the area's index in areas, not its id, and is fired only after a selection that
     * gets past the init flag when showPlace is at least 2.
     */
    var onAreaChange: ((Int) -> Unit)? = null
    /**
     * Receives the district's id and is skipped when the selected district has a null id or
     * showPlace is below 3.
     */
    var onDistrictChange: ((String) -> Unit)? = null
    var districtAdapter: ArrayAdapter<String>? = null
    var wardAdapter: ArrayAdapter<String>? = null
    var view: View? = null
    /**
     * While true, the next selection callback on that spinner is ignored; assigning its list sets
     * it again, and applying a pending selection clears it.
     */
    var isInitializeDistrict = true
    var isInitializeWard = true
    var areas: List<ItemOptionModel> = listOf()
        set(value) {
            field = value
            isInitializeArea = true
            initArea()
        }
    var districts: List<AddressModel> = listOf()
        set(value) {
            field = value
            isInitializeDistrict = true
            initDistrict()
        }
    var wards: List<AddressModel> = listOf()
        set(value) {
            field = value
            isInitializeWard = true
            initWard()
        }
    /**
     * How many levels are in use: below 2 means area only, 2 adds district, 3 or more adds ward;
     * the callbacks, visibility and getters all check it.
     */
    var showPlace: Int = 3

    init {
        view = LayoutInflater.from(context).inflate(R.layout.layout_address, this, true)
    }

    private fun initArea() {
        areaAdapter = ArrayAdapter(context, R.layout.spinner_item, getListStringArea(areas))
        areaAdapter?.setDropDownViewResource(R.layout.spinner_dropdown_item)
        findViewById<AlwaysOnItemSelectionSpinner?>(R.id.spinner_area)?.adapter = areaAdapter
        findViewById<AlwaysOnItemSelectionSpinner?>(R.id.spinner_area)?.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // Setting an adapter makes the spinner report its starting position, which is not
                // a user choice, so that first report is dropped here.
                if (isInitializeArea) {
                    isInitializeArea = false
                    return
                }
                // A new area invalidates the lower levels, so their confirmed text is blanked
                // before the owner reloads districts.
                clearDistrict()
                clearWard()
                findViewById<TextView>(R.id.tv_area).text = areas[position].content
                if (showPlace >=2){
                    onAreaChange?.invoke(position)
                }

            }

            override fun onNothingSelected(parent: AdapterView<*>?) {

            }
        }
        // Runs after the listener is attached so that a pending selectedArea produces a real
        // selection callback.
        setSelectedAreaItem()
    }
    private fun setSelectedAreaItem(){
        selectedArea?.let { id->
            areas.firstOrNull { it.id == id }?.let {
                // Clearing the flag lets the resulting callback through, so the preselected area
                // fills tv_area and fires onAreaChange like a user choice; selectedArea is then
                // cleared so it applies only once.
                isInitializeArea = false
                findViewById<AlwaysOnItemSelectionSpinner>(R.id.spinner_area).setSelection(areas.indexOf(it))
                selectedArea = null
            }
        }
    }
    private fun initDistrict() {
        districtAdapter = ArrayAdapter(context, R.layout.spinner_item, getListString(districts,true))
        districtAdapter?.setDropDownViewResource(R.layout.spinner_dropdown_item)
        findViewById<AlwaysOnItemSelectionSpinner?>(R.id.spinner_district)?.adapter = districtAdapter
        findViewById<AlwaysOnItemSelectionSpinner?>(R.id.spinner_district)?.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                if (isInitializeDistrict) {
                    isInitializeDistrict = false
                    return
                }
                clearWard()
                findViewById<TextView>(R.id.tv_district).text =  districts[position].name
                if (showPlace>= 3){
                    districts[position].id?.let {
                        onDistrictChange?.invoke(it) }
                }

            }

            override fun onNothingSelected(parent: AdapterView<*>?) {

            }
        }
        setSelectedDistrictItem()
    }
    private fun setSelectedDistrictItem(){
        selectedDistrict?.let { id->
            districts.firstOrNull { it.id == id }?.let {
                isInitializeDistrict = false
                findViewById<AlwaysOnItemSelectionSpinner>(R.id.spinner_district).setSelection(districts.indexOf(it))
                selectedDistrict = null
            }
        }
    }
    private fun initWard() {
        wardAdapter = ArrayAdapter(context, R.layout.spinner_item, getListString(wards, false))
        wardAdapter?.setDropDownViewResource(R.layout.spinner_dropdown_item)
        findViewById<AlwaysOnItemSelectionSpinner?>(R.id.spinner_ward)?.adapter = wardAdapter
        findViewById<AlwaysOnItemSelectionSpinner?>(R.id.spinner_ward)?.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>?) {
                Timber.d("Spinner ==> Nothing selected")
            }

            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                Timber.d("Spinner ==>  Nothing selected $position")
                if (isInitializeWard) {
                    isInitializeWard = false
                    return
                }
                // Ward is the last level, so nothing below it is cleared and no callback is fired.
                findViewById<TextView>(R.id.tv_ward).text =  wards[position].name
            }
        }
        setSelectedWardItem()
    }
    private fun setSelectedWardItem(){
        selectedWard?.let { id->
            wards.firstOrNull { it.id == id }?.let {
                isInitializeWard = false
                findViewById<AlwaysOnItemSelectionSpinner>(R.id.spinner_ward).setSelection(wards.indexOf(it))
                selectedWard = null
            }
        }
    }


    private fun clearDistrict() {
        findViewById<TextView>(R.id.tv_district).text =  ""
    }

    private fun clearWard() {
        findViewById<TextView>(R.id.tv_ward).text =  ""
    }

    fun setShowPlace(s: String?) {
        // Null or unparsable input keeps the current value: "2" gives 2, while "x" leaves the
        // default 3 unchanged.
        this.showPlace = s?.toIntOrNull() ?: showPlace
        // Example: showPlace 2 shows fl_district and hides fl_ward, and 1 hides both.
        if (showPlace>=2) findViewById<FrameLayout>(R.id.fl_district).visibility = View.VISIBLE
        else findViewById<FrameLayout>(R.id.fl_district).visibility = View.GONE
        if (showPlace >=3) findViewById<FrameLayout>(R.id.fl_ward).visibility = View.VISIBLE
        else findViewById<FrameLayout>(R.id.fl_ward).visibility = View.GONE
    }

    fun getAnswerId(clearAnswer: Boolean):String {
        // The id comes from the spinner position, which indexes areas because the adapter strings
        // keep list order.
        val areaId = if (areas.isNotEmpty()) areas[findViewById<AlwaysOnItemSelectionSpinner>(R.id.spinner_area).selectedItemPosition].id
        else ""
        // With no confirmed area there is no answer, whatever clearAnswer is.
        if (findViewById<TextView>(R.id.tv_area).text.toString().isEmpty()) return ""
        // Example with showPlace 3, where area and district are chosen but tv_ward is empty:
        // clearAnswer true returns "", and false returns the area id alone.
        if (showPlace >=2 && findViewById<TextView>(R.id.tv_district).text.toString().isEmpty())
            return if(clearAnswer) "" else areaId
        if (showPlace>=3 && findViewById<TextView>(R.id.tv_ward).text.toString().isEmpty())
            return if(clearAnswer) "" else areaId

        return areaId
    }

    fun getDistrictId(): String {
        return when{
            showPlace < 2 -> ""
            // A district counts only once tv_district is filled, and a null id gives "".
            districts.isNotEmpty() && findViewById<TextView>(R.id.tv_district).text.toString().isNotEmpty() -> districts[findViewById<AlwaysOnItemSelectionSpinner>(R.id.spinner_district).selectedItemPosition].id ?:""
            else -> ""
        }
    }
    fun getWardId(): String {
        return when{
            showPlace < 3 -> ""
            wards.isNotEmpty() && findViewById<TextView>(R.id.tv_ward).text.toString().isNotEmpty() -> wards[findViewById<AlwaysOnItemSelectionSpinner>(R.id.spinner_ward).selectedItemPosition].id ?:""
            else -> ""
        }
    }
    var isInitializeArea = true
    /**
     * If the adapter already exists, the id is matched now; otherwise initArea builds one from the
     * current areas, and an unmatched id stays pending until areas is assigned.
     */
    var selectedArea: String? = null
        set(value) {
            field = value
            if (areaAdapter !=null)
                setSelectedAreaItem()
            else initArea()
        }
    /**
     * These have no setter, so a pending district or ward id is matched only when districts or
     * wards is next assigned.
     */
    var selectedWard: String? = null
    var selectedDistrict: String? = null

    /// static methods
    companion object{
        /**
         * Entries with a null name are shown as an empty string.
         */
        private fun getListString(list: List<AddressModel>, isDistrict: Boolean): List<String> {
            val listString = ArrayList<String>()
            for (model in list) {
                listString.add(model.name ?: "")
            }
            return listString
        }

        /**
         * Keeps list order so a spinner position maps straight back to the same index in areas.
         */
        private fun getListStringArea(list: List<ItemOptionModel>): List<String> {
            val listString = ArrayList<String>()
            for (model in list) {
                listString.add(model.content)
            }
            return listString
        }

    }
}
