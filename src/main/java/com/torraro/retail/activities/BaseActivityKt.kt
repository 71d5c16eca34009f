/*
 * Extends BaseActivity with helpers that rebuild a PushModel from intent extras through JSON,
 * defer a callback until the screen is resumed, and keep one task description dialog in view at a
 * time.
 */
package com.torraro.retail.activities

import android.os.Bundle

import androidx.lifecycle.lifecycleScope

import com.torraro.retail.dialog.TaskDescriptionDialog
import com.torraro.retail.models.PushModel
import com.google.gson.Gson

import org.json.JSONObject

open class BaseActivityKt : BaseActivity() {

    private var taskDescriptionDialog: TaskDescriptionDialog? = null

    /**
     * Returns null when there are no extras, when parsing fails or when the notificationHistoryId
     * is blank.
     */
    fun getNotificationDataFromSystem(): PushModel? {
        val pushData = intent?.extras?.let {
            getPushModel(it)
        }
        return pushData
    }

    private fun getPushModel(bundle: Bundle?): PushModel? {
        val json = bundle?.let {
            bundleToJson(it)
        }
        if (json != null) {
            try {
                val pushModel = Gson().fromJson(json, PushModel::class.java)
                if (pushModel != null) {
                    if (isPushNotification(pushModel)) {
                        return pushModel
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return null
    }

    private fun isPushNotification(pushModel: PushModel?): Boolean {
        // A null or blank notificationHistoryId means the extras are not treated as a push.
        return !pushModel?.notificationHistoryId.isNullOrBlank()
    }

    /**
     * Every key is read with getString, so extras that are not strings become JSON null instead of
     * their real value.
     */
    fun bundleToJson(bundle: Bundle): String {
        val json = JSONObject()
        val keys = bundle.keySet()
        for (key in keys) {
            val value = bundle.getString(key)
            try {
                json.put(key, JSONObject.wrap(value))
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return json.toString()
    }

    fun showAskStoreWhenResumed(callback: () -> Unit) {
        // The callback runs once the lifecycle reaches RESUMED and is suspended while the screen
        // is below that state.
        lifecycleScope?.launchWhenResumed {
            callback()
        }
    }

    fun showTaskDescriptionDialog(text: String?) {
        // Any earlier dialog is dismissed first, so null or empty text just closes it without
        // opening a new one.
        taskDescriptionDialog?.dismiss()
        if (!text.isNullOrEmpty()){
            val dialog = TaskDescriptionDialog(text)
            taskDescriptionDialog= dialog
            dialog.show(supportFragmentManager, "TaskDescriptionDialog")
        }
    }

}
