/*
 * Shows one promotion image, loaded from url with Glide, and on tap opens a FullImageDialog over
 * the whole sources list, starting at this image.
 */
package com.torraro.retail.fragment.notification

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.torraro.retail.R
import com.torraro.retail.utils.FullImageDialog
import com.bumptech.glide.Glide
import kotlinx.android.synthetic.main.fragment_photo_promotion.*

@SuppressLint("ValidFragment")
class PhotoPromotionFragment(private val url: String? = null, private var sources: List<String>? = null) : Fragment() {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_photo_promotion, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        loadPhoto()
        imageView.setOnClickListener {
            if (url != null) {
                // The start index falls back to 0 only when sources is null; a url missing from
                // sources gives indexOf's -1.
                FullImageDialog(activity, sources, sources?.indexOf(url) ?: 0).showDialog()
            }
        }
    }

    private fun loadPhoto() {
        // Skips the load when the fragment has no context.
        context?.let { Glide.with(it).load(url).into(imageView) }
    }
}
