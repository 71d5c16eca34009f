/*
 * Hosts PerformanceFragment on a screen with a toolbar, a logo and an optional attendance row.
 * onCreate sets up the toolbar and the click handler, then places the fragment in
 * main_browse_fragment. It loads the logo URL stored under "logo" in shared preferences with Glide
 * and finally decides whether the attendance row is visible. Tapping that row opens
 * AttendantActivity, passing on the member_id extra.
 */
package com.torraro.retail.activities

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.appcompat.widget.Toolbar
import com.torraro.retail.R
import com.torraro.retail.extension.setOnclickSingle
import com.torraro.retail.fragment.performance.PerformanceFragment
import com.torraro.retail.helpers.AppHelper
import com.torraro.retail.helpers.DataSingletonHelper
import com.bumptech.glide.Glide
import kotlinx.android.synthetic.main.activity_performance_detail.*

class PerformanceDetailActivity : BaseActivity() {

    // Assigned in showPerformanceFragment during onCreate; reading it before then throws.
    lateinit var performanceFragment: PerformanceFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_performance_detail)

        initToolbar()
        events()

        showPerformanceFragment()
        loadLogo()
        checkToShowAttendance()

    }

    fun loadLogo(){
        val logo = AppHelper.sp.getString("logo","")
        Glide.with(this).load(logo).into(iv_logo)
    }

    fun initToolbar() {
        setBlackStatusBarForBelowAPI23()
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_back)
    }

    // The toolbar's home arrow simply finishes this activity.
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when {
            item.itemId == android.R.id.home -> {
                finish()
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }

    fun showPerformanceFragment() {
        performanceFragment = PerformanceFragment().apply {
            showImmediately()
        }
        // commitAllowingStateLoss still commits after the activity state has been saved, but the
        // transaction can then be lost on restore.
        supportFragmentManager.beginTransaction()
            .setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left)
            .replace(R.id.main_browse_fragment, performanceFragment)
            .commitAllowingStateLoss()
    }

    fun events() {
        ll_attendant.setOnclickSingle {
            // Without a member_id extra, the tap does nothing.
            var memberId = intent.extras?.getString("member_id")
            memberId?.let { showAttendance(it) }
        }

    }

    fun showAttendance(memberId: String) {
        val bundle = Bundle()
        // The id is read from "member_id" but put under the key "memberid" for AttendantActivity.
        bundle.putString("memberid", memberId)
        val intent = Intent(this, AttendantActivity::class.java)
        intent.putExtras(bundle)
        startActivity(intent)
    }

    fun checkToShowAttendance() {
        val tabIndex = intent?.getStringExtra("tab_type")

        // The row shows only when the tab_type extra is the string "0", calendar features are
        // disabled and MainActivity.isShowTimeOff() is true; a missing extra gives null and hides
        // it.
        val check = tabIndex == "0" && !DataSingletonHelper.getInstance().enableCalendarFeatures() && MainActivity.isShowTimeOff()
        enableAttendance(check)
    }

    fun enableAttendance(enable :Boolean){
        ll_attendant.visibility = if(enable)View.VISIBLE else View.GONE
    }
}
