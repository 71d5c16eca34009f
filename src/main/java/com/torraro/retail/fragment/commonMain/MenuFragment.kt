/*
 * Shows the app's side menu as a small dialog in the top-end corner. The menu entries come from
 * the local database. An optional tappable image comes from DataSingletonHelper. Tapping a group
 * that has no children runs a MainActivity action, logs out, or opens the entry's URL in a
 * BrowserDialog, depending on a substring of the URL. Tapping a child opens its URL. A showing
 * flag on DataSingletonHelper is set in show and cleared in onDismiss and dismiss. The companion's
 * logout stops route tracking, checks out of the current store when needed, resets the Retrofit
 * client and opens LoginActivity.
 */
package com.torraro.retail.fragment.commonMain

import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ExpandableListView
import android.widget.ImageView

import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

import com.torraro.retail.R
import com.torraro.retail.activities.LoginActivity
import com.torraro.retail.activities.MainActivity
import com.torraro.retail.extension.visible
import com.torraro.retail.fragment.notification.BrowserDialog
import com.torraro.retail.helpers.AppHelper
import com.torraro.retail.helpers.CheckInHelper
import com.torraro.retail.helpers.DataSingletonHelper
import com.torraro.retail.helpers.PreferenceHelper
import com.torraro.retail.helpers.RouteTrackingHelper
import com.torraro.retail.models.MenuModel
import com.torraro.retail.models.MenuType
import com.torraro.retail.retrofit.BaseObserver
import com.torraro.retail.retrofit.HttpRetrofitClientBase
import com.torraro.retail.utils.AppUtils
import com.torraro.retail.utils.FireBaseEvent
import com.bumptech.glide.Glide

import java.util.Locale

import kotlinx.android.synthetic.main.fragment_menu.view.*

import org.json.JSONException
import org.json.JSONObject

class MenuFragment : DialogFragment(), View.OnClickListener {
    /**
     * Group and child positions from the list view index straight into this list, so it must stay
     * the same list that was handed to the adapter.
     */
    private var menuItem: List<MenuModel> = ArrayList()
    /**
     * Assigned only when the menu list is non-empty, so reading it when the database returned no
     * entries throws UninitializedPropertyAccessException.
     */
    lateinit var menuAdapter: ExpandableMenuAdapter
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The !! throws if the fragment is not attached to an activity.
        val builder = AlertDialog.Builder(activity!!, android.R.style.Theme_DeviceDefault_InputMethod)
        // Get the layout inflater
        val inflater = activity!!.layoutInflater
        // Inflate and set the layout for the dialog
        val view = inflater.inflate(R.layout.fragment_menu, null)
        // If this list is empty, the list view gets no adapter and the menu shows no entries.
        menuItem = AppHelper.dbHelper.menu
        if (menuItem.isNotEmpty()) {
            initMenu(view?.drawerListView!!)
        }
        builder.setView(view)
        // Inside the click lambda below, a plain `activity` would mean Fragment.activity. This
        // local name shadows it with the fragment so that gotoBrowser and dismiss are called on
        // the menu.
        val activity = this@MenuFragment

        // get ministry of information
        val imageView: AppCompatImageView = view.findViewById(R.id.imgMinistry)
        val ministryInfo = DataSingletonHelper.getInstance().ministryInfo
        if (ministryInfo != null) {
            imageView.visible()
            Glide.with(this).load(ministryInfo.image).into(imageView)
            imageView.setOnClickListener {
                // With a null link, the tap does nothing and the menu stays open.
                if (ministryInfo.link != null) {
                    activity.gotoBrowser(ministryInfo.link, "")
                    activity.dismiss()
                }
            }
        }

        return builder.create()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val window = dialog?.window
        // The window exists here because the dialog was already built in onCreateDialog; the !!
        // throws otherwise.
        window!!.requestFeature(Window.FEATURE_NO_TITLE)
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window.setDimAmount(0.0f)
        dialog?.setCanceledOnTouchOutside(true)
        val params = window.attributes
        window.attributes = params
        // With END|TOP gravity, the x and y offsets set below push the window 20dp in from the
        // right edge and 20dp down from the top edge, not from the left.
        window.setGravity(Gravity.END or Gravity.TOP)

        // add params
        params.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
        params.x = DataSingletonHelper.dpToPixel(activity, 20f)
        params.y = DataSingletonHelper.dpToPixel(activity, 20f)
        window.attributes = params
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun show(manager: FragmentManager, tag: String?) {
        super.show(manager, tag)
        // Set only after super.show has been called. The flag can be read by other code to avoid
        // opening a second menu.
        DataSingletonHelper.getInstance().isMenuDialogFragmentShowing = true
    }

    override fun onDismiss(dialog: DialogInterface) {
        DataSingletonHelper.getInstance().isMenuDialogFragmentShowing = false
        super.onDismiss(dialog)
    }

    override fun dismiss() {
        super.dismiss()
        // dismiss also leads to onDismiss, so the flag may be cleared twice, which still leaves it
        // false.
        DataSingletonHelper.getInstance().isMenuDialogFragmentShowing = false
    }

    private fun initMenu(view: ExpandableListView) {
        menuAdapter = ExpandableMenuAdapter(context, menuItem)
        view.setAdapter(menuAdapter)
        // For a group with no children, the action is chosen by case-insensitive substring checks
        // on the URL, and the first match wins. For example, ".../Account/Logout" lowercases to
        // contain "/logout" and logs out. A URL containing "/information" matches "/info" and
        // opens the profile.
        view.setOnGroupClickListener { parent: ExpandableListView, v: View, groupPosition: Int, _: Long ->
            if (menuItem[groupPosition].child == null) {
                //Take task when clicked survey menu item
                if (menuItem[groupPosition].url.toString()
                        .lowercase(Locale.ENGLISH)
                        .contains("/survey".lowercase(Locale.ENGLISH))
                ) {
                    (activity!! as MainActivity).footerClick(MenuType.TASK, null)

                } else if (menuItem[groupPosition].url.toString()
                        .lowercase(Locale.ENGLISH)
                        .contains("/DefaultLanguage".lowercase(Locale.ENGLISH))
                ) {
                    (activity!! as MainActivity).createLanguageFragment()

                } else if (menuItem[groupPosition].url.toString()
                        .lowercase(Locale.ENGLISH)
                        .contains("/APIVersion".lowercase(Locale.ENGLISH))
                ) {
                    (activity!! as MainActivity).menuVersionClicked()

                } else if (menuItem[groupPosition].url.toString()
                        .lowercase(Locale.ENGLISH)
                        .contains("/Info".lowercase(Locale.ENGLISH))
                ) {
                    (activity!! as MainActivity).createProfileFragment()

                } else if (menuItem[groupPosition].url.toString()
                        .lowercase(Locale.ENGLISH)
                        .contains("/Logout".lowercase(Locale.ENGLISH))
                ) {
                    // Logout runs only when the host is a MainActivity; otherwise this branch does
                    // nothing, though the menu is still dismissed below.
                    var mainActivity: MainActivity? = null
                    if (activity is MainActivity) {
                        mainActivity = activity as MainActivity
                    }
                    if (mainActivity != null) {
                        logout(mainActivity)
                    }
                } else if (menuItem[groupPosition].url.toString()
                        .lowercase(Locale.ENGLISH)
                        .contains("/TechnicalSupport".lowercase(Locale.ENGLISH))
                ) {
                    (activity!! as MainActivity).onTvTechnicalProblemClick()
               } else {
                    // Any URL that matches none of the known paths opens in the in-app browser
                    // with the entry's title.
                    gotoBrowser(menuItem[groupPosition].url.toString(), menuItem[groupPosition].title)
                }
                // Every leaf action closes the menu, whichever branch ran.
                this@MenuFragment.dismiss()
            } else if (menuItem[groupPosition].type == "5") {
                gotoBrowser(menuItem[groupPosition].url.toString(), menuItem[groupPosition].title)
                this@MenuFragment.dismiss()
            }
            // The expanded state is read before the list toggles it. A collapsed group is about to
            // expand, so its arrow turns to 90; an expanded group turns to -90.
            if (!parent.isGroupExpanded(groupPosition)) {
                v.findViewById<ImageView>(R.id.menu_arrow).rotation = 90f
            } else {
                v.findViewById<ImageView>(R.id.menu_arrow).rotation = -90f
            }
            // Returning false lets ExpandableListView run its own expand or collapse for the
            // group.
            return@setOnGroupClickListener false
        }
        view.setOnChildClickListener { _: ExpandableListView?, v: View, groupPosition: Int, childPosition: Int, _: Long ->
            v.findViewById<View>(R.id.menu_arrow)
            // The URL comes from the child but the title from its parent group. A null child URL
            // throws at the !! below.
            val url = menuItem[groupPosition].child!![childPosition].url
            val title = menuItem[groupPosition].title
            gotoBrowser(url!!, title)
            this@MenuFragment.dismiss()
            false
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.menu_arrow -> {}
        }
    }

    /**
     * Any exception while showing the browser dialog is caught and printed, so a failure leaves
     * the menu flow going without a browser.
     */
    private fun gotoBrowser(url: String, title: String) {
        try {
            val appCompatActivity = activity
            if (appCompatActivity != null) {
                val fm = appCompatActivity.supportFragmentManager
                if (fm != null) {
                    val browserDialog = BrowserDialog(url, title)
                    browserDialog.show(fm, "")
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    companion object {

        /**
         * logout application
         */
        fun logout(activity: MainActivity?) {
            // With a null activity, route tracking is not stopped and no LoginActivity is started,
            // but the preference and check-out steps still run.
            if (activity != null) {
                RouteTrackingHelper.stopRouteTracking(activity)
            }
            // check out of the current store if the required tasks aren't completed
            val isEnableGPS = AppHelper.sp.getString("enable_gps", "1") == "1"
            if (isEnableGPS) {
                if (!CheckInHelper.isCompletedEntireRequiredTask(
                        CheckInHelper.getCurrentCheckedInTime()
                    )
                ) {
                    // Runs only when the required tasks for the current check-in time are not all
                    // completed.
                    checkoutCurrentCheckedInStore()
                }
            }

            // The Retrofit client is reset before the login screen opens.
            HttpRetrofitClientBase.getInstance().resetRetrofit()
            startLoginActivity(activity)
        }

        private fun startLoginActivity(activity: MainActivity?) {
            // mark the user as logged out
            PreferenceHelper.getInstance(activity).setIsLogIn(false)
            val intent = Intent(activity, LoginActivity::class.java)
            activity?.startActivity(intent)
            // close the main activity
            activity?.finish()
        }

        /**
         * check out current checked in store
         */
        private fun checkoutCurrentCheckedInStore() {
            // The stored check-in is keyed by user id. For example, userid "42" reads
            // "CheckInDataModel_42"; a missing user id gives the key "CheckInDataModel_".
            val loginPanelistId = AppHelper.sp.getString("userid", "")
            val checkInDataModel = AppHelper.sp
                .getString("CheckInDataModel_$loginPanelistId", "")
            if (!TextUtils.isEmpty(checkInDataModel)) {
                try {
                    val jsonObject = JSONObject(checkInDataModel)
                    // A store location id of "0" is treated as not checked in, so no request is
                    // made.
                    if ("0" != jsonObject.getString("storelocationid")) {
                        val checkedInStoreLocationId = jsonObject.getString("storelocationid")
                        // Sends a check-out with status "3" using the stored record_id and
                        // storelocationid. A missing key throws JSONException before the request
                        // and before the event.
                        AppUtils.checkOutWithParams(
                            object : BaseObserver<String>(false) {
                                override fun onSuccess(result: JSONObject, resultMsg: String) {
                                    // On success, the local check-out record for that store is
                                    // deleted and the online check-in state is cleared.
                                    AppHelper.dbHelper
                                        .deleteCheckOut(checkedInStoreLocationId)
                                    AppUtils.clearOnlineCheckedIn()
                                }

                                override fun onFailure(error: Throwable, msgText: String) {
                                    // A failure whose message is "unsuccessful" leaves the saved
                                    // state untouched; any other failure saves online check-in
                                    // state "3".
                                    if ("unsuccessful" != error.message) {
                                        AppUtils.saveOnlineCheckIn("3")
                                    }
                                }
                            },
                            "3",
                            jsonObject.getString("record_id"),
                            jsonObject.getString("storelocationid")
                        )
                        //Firebase Event
                        FireBaseEvent.sendEvent(
                            "/CheckOut",
                            "after logout",
                            ", Email: " + AppHelper.sp
                                .getString("email", "") + ", panelistId: " + AppHelper.sp
                                .getString("userid", "")
                        )
                    }
                } catch (e: JSONException) {
                    // A malformed stored check-in is only printed, so logout continues without
                    // checking out.
                    e.printStackTrace()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }
}
