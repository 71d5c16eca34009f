/*
 * Hosts the shared behaviour of full-screen record dialogs. onCreate picks a theme by API level,
 * onCreateDialog builds an untitled, match-parent dialog, onAttach stores the host MainActivity,
 * and onViewCreated wires the toolbar and logo. The view helpers look up widgets through view!!,
 * so they only work between view creation and destruction. The filter helpers treat corporate id
 * "0" as "all" and change the passed-in models in place.
 */
package com.torraro.retail.fragment.record.base

import android.app.Dialog
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.StringRes
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.DialogFragment

import com.torraro.retail.R
import com.torraro.retail.activities.MainActivity
import com.torraro.retail.extension.setOnclickSingle
import com.torraro.retail.helpers.AppHelper
import com.torraro.retail.models.CheckInOptionModel
import com.torraro.retail.models.StatusInOutModel
import com.torraro.retail.models.StoreModel
import com.torraro.retail.models.login.CorporateModel
import com.torraro.retail.utils.DialogHelper
import com.torraro.retail.utils.SurveyQuestionSingleton
import com.bumptech.glide.Glide

import org.json.JSONObject

open class BaseRecordFragment : DialogFragment() {

    companion object {
        @JvmField
        protected val TAG = BaseRecordFragment::class.java.simpleName
    }

    /**
     * Set in onAttach and null before it; isAddedActivity and dismissDialog check it.
     */
    @JvmField
    protected var activity: MainActivity? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        when {
            // Below API 23 a platform no-title theme is used; newer devices get the app's
            // full-screen theme.
            Build.VERSION.SDK_INT < 23 -> {
                setStyle(STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar)
            }

            else -> {
                setStyle(STYLE_NORMAL, R.style.Theme_AppCompat_Light_NoActionBar_FullScreen)
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // requestFeature has to run before the dialog's content is set, which DialogFragment does
        // after this method returns.
        dialog.window?.requestFeature(Window.FEATURE_NO_TITLE)
        dialog.window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
        dialog.setCanceledOnTouchOutside(true)
        return dialog
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Any host that is not a MainActivity makes this cast throw ClassCastException.
        this.activity = context as MainActivity
    }

    protected fun getStringFromResource(@StringRes resId: Int): String {
        // Returns an empty string while detached, because getString would throw without a host.
        return if (isAddedActivity()) getString(resId) else ""
    }

    protected fun isAddedActivity(): Boolean {
        return activity != null && isAdded
    }

    protected fun isMultiClicked() = SurveyQuestionSingleton.getInstance().isMultiClicked

    fun initToolbar() {
        // view!! throws if called before onCreateView or after the view is destroyed. A missing
        // toolbar is simply skipped.
        val toolbar = view!!.findViewById<Toolbar>(R.id.toolbar)
        toolbar?.setNavigationOnClickListener {
            dismiss()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initToolbar()
        loadLogo()
    }

    fun loadLogo() {
        val imageLogo = AppHelper.sp.getString("logo", "")
        // Unlike the other helpers, this lookup has no null check, so every layout using this base
        // needs iv_logo.
        Glide.with(this).load(imageLogo).into(view!!.findViewById<ImageView>(R.id.iv_logo))
    }

    fun enableRegisterNewStore(enable: Boolean) {
        view!!.findViewById<TextView>(R.id.tv_register_new_store)?.visibility = when {
            enable -> View.VISIBLE
            else -> View.GONE
        }
    }

    fun initRegisterNewStore(clickListener: (() -> Unit)?) {
        view!!.findViewById<TextView>(R.id.tv_register_new_store)?.setOnClickListener {
            clickListener?.invoke()
        }
    }

    fun isAlreadySelectCreateNewStore(storeModel: StoreModel?): Boolean {
        // A null store gives false, because null never equals the label string.
        return (storeModel?.location_name == getStringFromResource(R.string.create_new_store)) == true
    }

    fun enableButtons() {
        view!!.findViewById<LinearLayout>(R.id.ll_buttons)?.visibility = View.VISIBLE
    }

    fun storesWithoutCreateNew(stores: List<StoreModel?>?): List<StoreModel?>? {
        stores?.let {
            // A null list yields null. Otherwise the entries matching the create-new-store
            // placeholder are dropped and the order is kept.
            return it.filter { !isNewStore(it) }
        }
        return null
    }

    fun isNewStore(storeModel: StoreModel?): Boolean {
        // While detached, the right side is null, so a null store or a null location_name also
        // counts as new.
        return storeModel?.location_name == context?.resources?.getString(R.string.create_new_store)
    }

    fun initWhatIsThis() {
        view!!.findViewById<TextView>(R.id.tv_what_is_this)?.setOnclickSingle {
            showWhatIsThis()
        }
    }

    fun showWhatIsThis() {
        context?.let { DialogHelper.showDialogMessage(it, getString(R.string.what_is_this_content)) }
    }

    /**
     * Example: lstStore = [placeholder, A]. Selecting the placeholder shows the message, selecting
     * A hides it, and an empty or null lstStore always hides it.
     */
    fun checkToShowNoStoreNearbyMessage(newStore: StoreModel?, statusInOutModel: StatusInOutModel?) {
        val isNewStore = isNewStore(newStore)
        val nearestStore = statusInOutModel?.lstStore?.firstOrNull()
        val isNearestStore = nearestStore == newStore
        view!!.findViewById<TextView>(R.id.tv_there_are_no_store)?.visibility = when {
            isNewStore && isNearestStore -> View.VISIBLE
            else -> View.GONE
        }
    }

    fun filterBySelectedCorporate(corporates: List<CorporateModel>?, selectedCorporateId: String?): List<CorporateModel>? {
        // A null id or list gives null, not an empty list. Matching entries keep their order, and
        // duplicates are kept.
        return if (selectedCorporateId == null || corporates == null) null
        else {
            val filterCorporates = ArrayList<CorporateModel>()
            corporates.forEach {
                if (it.id == selectedCorporateId) {
                    filterCorporates.add(it)
                }
            }
            filterCorporates
        }
    }

    /**
     * Returns the non-blank "new_location_name" value of [rawResponse], or null.
     *
     * @param rawResponse The raw response as a [JSONObject], may be null.
     * @return The new location name as a [String]? or null.
     */
    fun getNewLocationName(rawResponse: JSONObject?): String? {
        // Try to extract the new location name from the rawResponse
        val newLocationNameString = rawResponse?.let {
            // A blank value is treated like a missing key, so {"new_location_name":"  "} returns
            // null.
            if (it.has("new_location_name")) {
                val newLocationName = it.optString("new_location_name")
                if (!newLocationName.isNullOrBlank()) {
                    // This non-local return leaves getNewLocationName directly, skipping the null
                    // below.
                    return newLocationName
                }
            }
            null
        }
        return newLocationNameString
    }

    fun dismissDialog() {
        dialog?.run {
            // Posting to the UI thread lets background callbacks call this. Nothing happens when
            // there is no dialog or no activity.
            activity?.runOnUiThread {
                dismiss()
            }
        }
    }

    fun filterByCorporate(answers: List<CheckInOptionModel>?, corporateId: String?) {
        // A null id or "0" leaves the answers untouched.
        if (corporateId != "0" && corporateId != null) {
            // Only the first option whose type is "2" gets filtered.
            answers?.find { it.type == 2.toString() }?.let { checkInOptionModel ->
                val filteredAnswers = checkInOptionModel.answers?.filter { answer ->
                    answer.corporates?.any { corporate ->
                        corporate.id == corporateId
                    } == true
                }
                // Keep only the selected corporate in each remaining answer
                val updatedAnswers = filteredAnswers?.map { answer ->
                    answer.apply {
                        // apply changes the caller's answer objects. Example: with id "3", an
                        // answer with corporates [1, 3] keeps only [3], and an answer with [1] is
                        // removed.
                        this.corporates = answer.corporates?.filter { it.id == corporateId }
                    }
                }
                checkInOptionModel.answers = updatedAnswers
            }
        }
    }

    fun filterStoreByCorporate(stores: List<StoreModel?>?, corporateId: String?) = when {
        // "0" returns the same list, neither copied nor changed.
        corporateId == "0" -> stores      // All corporate
        stores == null || corporateId == null -> null   // Invalid data
        else -> {
            // Null store entries fail the == true check and are dropped.
            val filteredStores = stores.filter { store ->
                store?.corporateModels?.any { corporate ->
                    corporate.id == corporateId
                } == true
            }
            // Keep only the selected corporate in each remaining store
            filteredStores.map { store ->
                store?.apply {
                    // This changes the caller's store objects, so their other corporates are lost
                    // for every holder of these references.
                    this.corporateModels = store.corporateModels?.filter { it.id == corporateId }
                }
            }
        }
    }
}
