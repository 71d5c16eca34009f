/*
 * Full-screen dialog that lists rejection reasons in a RecyclerView and hands the checked ones,
 * plus a free-text comment, to submitEvent. onViewCreated builds the adapter before wiring the
 * buttons, and both steps find views through requireView, so they work only once the view exists.
 */
package com.torraro.retail.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.torraro.retail.R
import com.torraro.retail.adapters.ReasonAdapter
import com.torraro.retail.models.Timeline.ReasonModel

class RejectDialog(
    private val reason: List<ReasonModel>,
    private val submitEvent: (reason: List<ReasonModel>, otherReason: String) -> Unit
) : DialogFragment() {
    /**
     * Assigned only in initAdapter, so reading it before onViewCreated throws.
     */
    lateinit var reasonAdapter: ReasonAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Back presses and outside taps do not close it; only the cancel button does.
        isCancelable = false
        setStyle(STYLE_NORMAL, R.style.Dialog_FullScreen)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_reject, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initAdapter()
        events()
    }

     fun initAdapter() {
        // The list is copied but its items are shared, so a check stored on an item is seen by the
        // submit filter.
        reasonAdapter = ReasonAdapter(reason.toMutableList())
        requireView().findViewById<RecyclerView>(R.id.rc_reason).adapter = reasonAdapter
    }

     fun events() {
        requireView().findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            dismiss()
        }

        requireView().findViewById<TextView>(R.id.tv_submit).setOnClickListener {
            // Submit does not dismiss this dialog itself.
            submitEvent(reason.filter { it.isChecked }, requireView().findViewById<EditText>(R.id.et_comment).text.toString())
        }
    }
}
