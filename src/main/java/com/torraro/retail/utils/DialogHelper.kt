/*
 * Shows BaseWhiteDialog message dialogs through an activity's support fragment manager and routes
 * progress indicators to the two activity base classes. Overloads that take a Context show nothing
 * unless it is an AppCompatActivity. Every overload except the first catches and prints exceptions
 * from building or showing the dialog.
 */
package com.torraro.retail.utils

import android.app.Dialog
import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentManager
import com.torraro.retail.activities.BaseActivity
import com.torraro.retail.activities.BaseActivityNew
import com.torraro.retail.base.BaseWhiteDialog

class DialogHelper {
    companion object {

        fun showDialogMessage(context: Context, message: String, firstText: String?, secondText: String?, flag: Boolean = false,
                              noAction: (Dialog?) -> Unit, yesCallback: (Dialog?) -> Unit) {
            // firstText and secondText are passed in swapped order, and yesCallback comes before
            // noAction. Nothing is shown unless context is an AppCompatActivity.
            val dialog = BaseWhiteDialog(null, message, secondText, firstText, flag, yesCallback, noAction)
            (context as? AppCompatActivity)?.let {
                dialog.show(it.supportFragmentManager, "")
            }
        }

        /**
         * Message-only dialog with no button labels or callbacks and the flag fixed to true, shown
         * under the tag "BaseWhiteDialog".
         */
        fun showDialogMessage(message: String?, supportFragmentManager: FragmentManager) {
            try {
                val dialog = BaseWhiteDialog(null, message, null, null, true, null, null)
                dialog.show(supportFragmentManager, "BaseWhiteDialog")
            } catch (e : Exception) {
                e.printStackTrace()
            }
        }

        /**
         * callback is wrapped as the yes action, and no "no" action is set.
         */
        fun showDialogMessage(message: String?, context: Context, flag: Boolean, callback: () -> Unit) {
            try {
                val dialog = BaseWhiteDialog(null, message, null, null, flag, { callback.invoke() }, null)
                (context as? AppCompatActivity)?.let { it.supportFragmentManager?.let { it1 ->
                    dialog.show(it1, "BaseWhiteDialog")
                } }
            } catch (e : Exception) {
                e.printStackTrace()
            }
        }

        /**
         * Same as the FragmentManager overload, but takes the manager from the context.
         */
        fun showDialogMessage(context: Context, message: String?) {
            try {
                val dialog = BaseWhiteDialog(null, message, null, null, true, null, null)
                (context as? AppCompatActivity)?.let { it.supportFragmentManager?.let { it1 ->
                    dialog.show(it1, "BaseWhiteDialog")
                } }
            } catch (e : Exception) {
                e.printStackTrace()
            }
        }

        /**
         * BaseActivityNew is checked first. Any other context, including null, shows nothing.
         */
        fun showProgressDialog(context: Context?) {
            if (context is BaseActivityNew) {
                context.showProgressDialog(false)
            }
            else if(context is BaseActivity) {
                (context as? BaseActivity)?.showWaiting()
            }
        }

        /**
         * Mirrors showProgressDialog, so the same activity type that showed the indicator hides
         * it.
         */
        fun hideProgressDialog(context: Context?) {
            if (context is BaseActivityNew) {
                context.hideProgressDialog()
            }
            else if(context is BaseActivity) {
                (context as? BaseActivity)?.hideWaiting()
            }
        }
    }
}
