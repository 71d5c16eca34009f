/*
 * Renders the string passed under NO_MORE_DATA as a 512 by 512 QR code image. onViewCreated
 * encodes it with ZXing, copies the bit matrix into a bitmap one pixel at a time, and shows the
 * bitmap in the layout's image view.
 */
package com.torraro.retail.pup.fragment

import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import com.torraro.retail.R
import com.torraro.retail.utils.Log
import com.google.zxing.BarcodeFormat
import com.google.zxing.WriterException
import com.google.zxing.qrcode.QRCodeWriter

class PupGenerateQRCodeFragment : PupBaseFragment() {

    override fun getLayoutId(): Int {
        return R.layout.pup_qr_code_fragment
    }

    companion object {
        fun newInstance(bundle: Bundle): PupGenerateQRCodeFragment {
            val fragment = PupGenerateQRCodeFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val writer = QRCodeWriter()
        val data = arguments?.getString("NO_MORE_DATA")
        try {
            // The matrix is requested at the same 512 size as the bitmap, so the loops below index
            // both with the same x and y.
            val bitMatrix = writer.encode(data, BarcodeFormat.QR_CODE, 512, 512)
            val width = 512
            val height = 512
            // RGB_565 has no alpha channel, which a black and white code does not need.
            val bmp = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
            for (x in 0 until width) {
                for (y in 0 until height) {
                    if (bitMatrix[x, y]) {
                        bmp.setPixel(x, y, Color.BLACK)
                    } else {
                        bmp.setPixel(x, y, Color.WHITE)
                    }
                }
            }
            view.findViewById<AppCompatImageView>(R.id.img_qr_code).setImageBitmap(bmp)
        } catch (e: WriterException) {
            // When encoding fails, the error is only logged and the image view is left unchanged.
            Log.e("QR ERROR", "$e")
        }


    }


}
