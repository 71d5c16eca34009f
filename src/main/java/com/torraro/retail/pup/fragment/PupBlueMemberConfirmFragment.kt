/*
 * Shows the details of a member read from a QR code and returns to the previous screen when the
 * user confirms. newInstance stores the info in the arguments, and onViewCreated reads it back and
 * wires the confirm button. handleData then copies the avatar, name, card id and email into the
 * layout.
 */
package com.torraro.retail.pup.fragment

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.torraro.retail.R
import com.torraro.retail.extension.setOnclickSingle
import com.torraro.retail.pup.model.BlueMemberQRCodeResult
import com.bumptech.glide.Glide
import de.hdodenhof.circleimageview.CircleImageView

class PupBlueMemberConfirmFragment : PupBaseFragment() {

    companion object {
        fun newInstance(data: BlueMemberQRCodeResult.BlueMemberQRCodeInfo): PupBlueMemberConfirmFragment {
            val fragment = PupBlueMemberConfirmFragment()
            val args = Bundle()
            args.putSerializable("PUB_BLUE_MEMBER_INFO", data)
            fragment.arguments = args
            return fragment
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.pup_blue_member_confirm_fragment
    }

    private var userInfo: BlueMemberQRCodeResult.BlueMemberQRCodeInfo? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The cast is to a non-null type, so missing arguments or a missing entry under this key
        // throw here.
        userInfo = arguments?.getSerializable("PUB_BLUE_MEMBER_INFO") as BlueMemberQRCodeResult.BlueMemberQRCodeInfo
        requireView().findViewById<TextView>(R.id.tv_confirm)?.setOnclickSingle {
            // Confirming pops the back stack instead of opening a new screen.
            fragmentManager?.popBackStack()
        }
        handleData()
    }

    private fun handleData() {
        // The avatar is loaded only when present, while the text fields below are set even when
        // their values are null.
        if (userInfo?.avatar != null) {
            activity?.apply {
                Glide.with(this).load(userInfo?.avatar)
                    .centerCrop()
                    .into(requireView().findViewById<CircleImageView>(R.id.img_blue_member_avatar))
            }
        }
        requireView().findViewById<TextView>(R.id.tv_blue_member_value)?.text = userInfo?.fullname
        requireView().findViewById<TextView>(R.id.tv_blue_member_card_id_value)?.text =
            userInfo?.card_id
        requireView().findViewById<TextView>(R.id.tv_blue_member_blue_value)?.text = userInfo?.email
    }


}
