/*
 * Collects a technical support request and posts it to the server. The submit handler checks the
 * email, title and content in that order and stops at the first failure with a dialog. If all
 * pass, sendTechSupport adds the stored full name and posts the fields to the "retail/TechSupport"
 * endpoint while a waiting indicator shows. Both callbacks hide that indicator and show their
 * dialog through runOnUiThread. On success the dialog's button also closes the screen.
 */
package com.torraro.retail.activities

import android.os.Bundle
import android.util.Patterns
import android.view.MenuItem
import com.torraro.retail.R
import com.torraro.retail.base.BaseWhiteDialog
import com.torraro.retail.helpers.AppHelper
import com.torraro.retail.retrofit.BaseObserver
import com.torraro.retail.retrofit.HttpRetrofitClientBase
import kotlinx.android.synthetic.main.activity_technical_support.*
import org.json.JSONObject

class TechnicalSupportActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_technical_support)

        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = ""

        events()

    }

    /**
     * The toolbar's up arrow simply closes the screen.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == android.R.id.home) {
            finish()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    private fun events() {
        btn_submit.setOnClickListener {

            // Here an email of only spaces counts as missing, while the title and content checks
            // below use isEmpty, so spaces alone pass for those.
            if (et_email.text.isNullOrBlank()) {
                showDialogMessage(resources.getString(R.string.msg_require_email))
                return@setOnClickListener
            }
            else if (!isValidEmail(et_email.text.toString())) {
                showDialogMessage(resources.getString(R.string.msg_invalid_email))
                return@setOnClickListener
            }
            else if (edit_title.text.toString().isEmpty()) {
                showDialogMessage(getString(R.string.error_title))
                return@setOnClickListener
            }
            else if (edit_content.text.toString().isEmpty()) {
                showDialogMessage(getString(R.string.error_content))
                return@setOnClickListener
            }
            sendTechSupport(edit_title.text.toString(), edit_content.text.toString(), et_email.text.toString())
        }
    }

    /**
     * Every path through the request hides the waiting indicator that is shown here, in onFailure
     * and in onSuccess alike.
     */
    private fun sendTechSupport(title: String, content: String, email: String) {
        showWaiting()
        val map = HashMap<String, String>()
        val name = AppHelper.sp.getString("fullname", "")
        // A missing stored name is sent as an empty string, so the map never holds null.
        map["name"] = name ?: ""
        map["email"] = email
        map["title"] = title
        map["content"] = content
        HttpRetrofitClientBase.getInstance().executePost("retail/TechSupport", map, object : BaseObserver<String>(true) {
            override fun onFailure(e: Throwable, errorMsg: String) {
                hideWaiting()

                runOnUiThread {
                    showDialogMessage(errorMsg)
                }
            }

            override fun onSuccess(result: JSONObject, response: String) {
                hideWaiting()
                runOnUiThread {
                    showSuccessMessage()
                }
            }
        })
    }

    private fun showSuccessMessage() {
        // The done button both dismisses the dialog and finishes the activity, returning the user
        // to the previous screen.
        val dialog = BaseWhiteDialog(null,
                getString(R.string.msg_support_success), getString(R.string.btn_done), null,
                false,
                listening = {
                    it?.dismiss()
                    finish()
                })
        dialog.show(supportFragmentManager, "")
    }

    companion object {
        /**
         * Uses Android's built-in address pattern, and the whole string must match, so leading or
         * trailing spaces fail.
         */
        fun isValidEmail(email: String): Boolean {
            return Patterns.EMAIL_ADDRESS.matcher(email).matches()
        }
    }
}
