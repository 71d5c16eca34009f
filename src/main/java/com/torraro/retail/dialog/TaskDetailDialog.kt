/*
 * Shows the detail of one task full screen by hosting a TimelineDetailFragment under a toolbar
 * that carries the app logo. The task id lives in the fragment arguments and is read back through
 * the taskId getter. onViewCreated wires the toolbar, loads the logo and then places the child
 * fragment, in that order.
 */
package com.torraro.retail.dialog

import android.app.Dialog
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.DialogFragment
import com.torraro.retail.R
import com.torraro.retail.base.fragment.LazyFragment
import com.torraro.retail.fragment.record.TimelineDetailFragment
import com.torraro.retail.helpers.AppHelper
import com.bumptech.glide.Glide

class TaskDetailDialog(
    taskId: String ?= null,
) : DialogFragment() {

    init {
        // Kept in the arguments, so a dialog the system re-creates shows the same task.
        arguments = Bundle().apply { putString("task_id", taskId) }
    }

    private val taskId: String? get() = arguments?.getString("task_id")

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.new_browser_fragment, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // full screen
        if (Build.VERSION.SDK_INT < 23) {
            setStyle(STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar)
        } else {
            setStyle(STYLE_NORMAL, R.style.fullscreen_dialog)
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        val window = dialog.window
        window?.requestFeature(Window.FEATURE_NO_TITLE)
        window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
        dialog.setCanceledOnTouchOutside(true)
        return dialog
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        //initToolbar
        initToolbar()
        //init logo
        loadLogo()
        //init data
        initData()
    }

    fun initData(){
        // A null taskId is passed on as an empty string. A new child is built on every
        // onViewCreated, and replace swaps out whatever sits in fragment_container, including a
        // child the system restored.
        val fragment: LazyFragment =TimelineDetailFragment(timelineId = taskId.orEmpty())
        fragment.showImmediately()
        childFragmentManager
            .beginTransaction()
            .replace(R.id.fragment_container, fragment)
            .commitAllowingStateLoss()
    }

    fun initToolbar(){
        val toolbar = requireView().findViewById<Toolbar>(R.id.toolbar)
        toolbar?.setNavigationOnClickListener {
            dismiss()
        }
    }

    fun loadLogo(){
        // Reads the value stored under "logo" through AppHelper.sp, with an empty default. Glide
        // then binds the image load to this fragment's lifecycle.
        val logoURL = AppHelper.sp.getString("logo","")
        Glide.with(this).load(logoURL).into(requireView().findViewById<ImageView>(R.id.iv_logo))
    }

}
