/*
 * Opens a screen of tickets filtered by a user, a store or a task. The filter type, filter id,
 * open-only flag and an optional DataModel are read from the intent extras. The header icon and
 * name are drawn from that DataModel according to the type. A TicketFilterFragment built from the
 * same values is then placed in fmContainer. onCreate reads the bundle before creating the
 * fragment because the fragment's constructor takes those fields.
 */
package com.torraro.retail.activities

import android.os.Bundle
import android.view.MenuItem
import android.view.Window
import com.torraro.retail.R
import com.torraro.retail.enums.TicketFilterType
import com.torraro.retail.helpers.AppHelper
import com.torraro.retail.models.Timeline.DataModel
import com.torraro.retail.ticket.fragments.TicketFilterFragment
import com.bumptech.glide.Glide
import kotlinx.android.synthetic.main.activity_filter_ticket.*

class TicketFilterActivity : BaseActivityNew() {

    companion object {

    }

    private var filterId: String? = null
    private var filterType: TicketFilterType? = null
    private var isOpenTicketOnly = false
    private var dataModel: DataModel? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_filter_ticket)

        initToolbar()
        loadLogo()

        getDataFromBundle()
        showTicketOverviewFragment()
    }

    fun initToolbar() {
        val window: Window = window
        setBlackStatusBarForBelowAPI23(window)

        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_arrow_back_white_24dp)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == android.R.id.home) {
            finish()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    fun loadLogo() {
        val logo = AppHelper.sp.getString("logo", "")
        Glide.with(this).load(logo).into(iv_logo)
    }

    fun showTicketOverviewFragment() {
        val fragment = TicketFilterFragment(filterType, filterId, isOpenTicketOnly).apply {
            showImmediately()
        }
        // commitAllowingStateLoss still commits if the activity state has already been saved, at
        // the cost of the change possibly not being restored.
        supportFragmentManager.beginTransaction()
                .setCustomAnimations(R.anim.anim_v_push_bottom_in, R.anim.anim_v_push_bottom_out)
                .replace(R.id.fmContainer, fragment)
                .commitAllowingStateLoss()
    }

    fun getDataFromBundle() {
        // The safe cast leaves filterType null when the extra is missing or of another type.
        filterType = intent.extras?.getSerializable("ticket_filter_type") as? TicketFilterType
        filterId = intent.extras?.getString("ticket_filter_id")
        isOpenTicketOnly = intent.extras?.getBoolean("open_ticket_only", false) ?: false
        // Without extras the header is never filled, though the fragment is still shown with the
        // default values.
        val bundle = intent.extras ?: return
        dataModel = bundle.getSerializable("data_model") as DataModel?
        dataModel?.let { dataModelNonNull ->
            showHeader(filterType, dataModelNonNull)
        }
    }

    fun showHeader(filterType: TicketFilterType?, dataModel: DataModel?) {
        // STORE shows only the name and keeps whatever icon is already there, TASK uses a fixed
        // drawable, and null leaves the header untouched.
        when (filterType) {
            TicketFilterType.USER -> {
                iv_checkin_icon.loadPhoto(dataModel?.user_avatar, dataModel?.userAvatarName)
                tv_store_name.text = dataModel?.user_name
            }
            TicketFilterType.STORE -> {
                tv_store_name.text = dataModel?.name
            }
            TicketFilterType.TASK -> {
                Glide.with(this).load(R.drawable.ic_tasks_filled).into(iv_checkin_icon)
                tv_store_name.text = dataModel?.surveyname
            }
            null -> Unit

        }
    }
}
