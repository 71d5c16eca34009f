/*
 * Fragment that only inflates fragment_blank. It passes false for attach, because the fragment
 * manager adds the returned view to the container itself.
 */
package com.torraro.retail.fragment.performance

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.torraro.retail.R

/**
 * A simple [Fragment] subclass.
 */
class BlankFragment : Fragment() {
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_blank, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
