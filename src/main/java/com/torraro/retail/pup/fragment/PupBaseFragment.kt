/*
 * Serves as the common base for the survey screens. It inflates the layout that getLayoutId
 * returns and fills a shared picture and question title from DataSingletonHelper when the layout
 * has those views. It also offers a progress spinner and a network-error alert. showProgressDialog
 * and hideProgressDialog share one cached PupProgressDialogFragment and are meant to be called in
 * pairs, because hiding pops the back-stack entry that showing added.
 */
package com.torraro.retail.pup.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import com.torraro.retail.R
import com.torraro.retail.helpers.AppHelper
import com.torraro.retail.helpers.DataSingletonHelper
import com.torraro.retail.pup.dialog.PupProgressDialogFragment
import com.bumptech.glide.Glide

/**
 * this fragment save common function of other fragment like get layout id, show error network ...
 * */
open class PupBaseFragment : Fragment() {
    private var progressDialogFragment: PupProgressDialogFragment? = null

    /**
     * The view inflated in onCreateView; throws like requireView when read before it or after
     * the view is destroyed.
     */
    val rootView: View
        get() = requireView()
    /**
     * Subclasses override this to pick their layout, and onCreateView inflates whatever it returns
     * without attaching it to the container.
     */
    open fun getLayoutId(): Int {
        return R.layout.pup_base_fragment
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (DataSingletonHelper.getInstance().taskImage != null) {
            // Layouts without these views are skipped, so subclasses need not include the picture
            // or the question title.
            if (view.findViewById<ImageView>(R.id.iv_pic_survey) != null) {
                activity?.apply {
                    Glide.with(this)
                        .load(DataSingletonHelper.getInstance().taskImage)
                        .centerCrop()
                        .into(requireView().findViewById<ImageView>(R.id.iv_pic_survey))
                }
            }
        }
        if (DataSingletonHelper.getInstance().currentQuestionModel != null) {
            if (!TextUtils.isEmpty(DataSingletonHelper.getInstance().currentQuestionModel.name)) {
                if (view.findViewById<TextView>(R.id.tv_question_name) != null) {
                    view.findViewById<TextView>(R.id.tv_question_name).setText(
                        DataSingletonHelper.getInstance().currentQuestionModel.name
                    )
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(getLayoutId(), container, false)
    }

    fun showProgressDialog(){
        val fragmentManager = this.fragmentManager
        if (progressDialogFragment == null) {
            progressDialogFragment = PupProgressDialogFragment.newInstance()
        }
        // An instance that is added, or is still tied to a fragment manager, counts as showing,
        // which keeps repeated calls from adding it twice.
        val isProgressDialogShowing = progressDialogFragment?.isAdded == true ||
            progressDialogFragment?.fragmentManager != null

        if (!isProgressDialogShowing) {
            // Throws if this fragment is not attached, because its fragment manager is forced
            // non-null here.
            progressDialogFragment?.show(fragmentManager!!, "PROGRESS_DIALOG")
        }

    }
    fun hideProgressDialog(){
        if (progressDialogFragment != null) {
            progressDialogFragment?.dismissDialog()
            // show pushed a back-stack entry, so it is popped here. The cached instance is then
            // dropped, and the next show builds a new one.
            activity?.supportFragmentManager?.popBackStack()
            progressDialogFragment = null
        }
    }

    fun showErrorNetwork(errorMsg : String){
        // Only the exact network-error string triggers the alert, and any other message is
        // ignored.
        if(AppHelper.getAppContext().getString(R.string.net_work_error) == errorMsg){
            // Posting to the UI thread lets callers on other threads use this.
            activity?.runOnUiThread {
                AlertDialog.Builder(activity!!)
                    .setMessage(errorMsg)
                    .setCancelable(false)
                    .setNegativeButton(getString(R.string.bt_ok)) { dialog, id ->
                        dialog.dismiss()
                    }
                    .show()
            }
        }
    }
}
