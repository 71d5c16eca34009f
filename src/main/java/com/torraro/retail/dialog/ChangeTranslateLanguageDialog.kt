/*
 * Shows a full-screen dialog that lists twelve translation languages and reports the one the user
 * taps. onViewCreated wires the close button, loads the logo and fills the list. Each row tap
 * sends its LanguageModel to the optional callback and then closes the dialog, so at most one
 * language is reported per showing.
 */
package com.torraro.retail.dialog

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.torraro.retail.R
import com.torraro.retail.adapters.language.LanguageAdapter
import com.torraro.retail.helpers.AppHelper
import com.torraro.retail.models.language.LanguageModel
import com.bumptech.glide.Glide

/**
 * The callback may be null; a selection then only closes the dialog.
 */
class ChangeTranslateLanguageDialog(
    val callback: ((LanguageModel) -> Unit)? = null
) : DialogFragment() {

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The layout must contain the toolbar, iv_logo and rc_language ids, because the helpers
        // called from onViewCreated look them up through requireView.
        return inflater.inflate(R.layout.fragment_change_translate_language, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle has to run here, before the dialog is built. Below API level M, a platform
        // theme with no title bar is used; from M onward, the app's full-screen overlay theme is
        // used.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            setStyle(STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar)
        } else {
            setStyle(STYLE_NORMAL, R.style.ThemeOverlay_ASC_FullScreenDialog)
        }
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
        dialog?.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        dialog?.setCanceledOnTouchOutside(true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // These helpers run only after the view exists, because requireView throws before
        // onCreateView has returned a view.
        initToolbar()
        loadLogo()
        initViewPager()
    }

    fun initViewPager() {
        // The lambda runs once per row selection. It invokes the callback first and then
        // dismisses, so the caller gets the language before the dialog closes.
        requireView().findViewById<RecyclerView>(R.id.rc_language).adapter = LanguageAdapter(initLanguageList(),
            {
                callback?.invoke(it)
                dismiss()
            })
    }

    /**
     * Builds a new list on every call, and the insertion order is the display order. Each entry
     * pairs a localized name from string resources with a code string and a flag drawable. The
     * codes are passed unchanged to the callback, so forms like "zh_cn" and "my_MM" reach the
     * caller exactly as written here.
     */
    fun initLanguageList(): List<LanguageModel> {
        val listLanguage = ArrayList<LanguageModel>()

        listLanguage.add(
            LanguageModel(
                resources.getString(R.string.key_english),
                "en", R.drawable.ic_flag_eng
            )
        )

        listLanguage.add(
            LanguageModel(
                resources.getString(R.string.french),
                "fr", R.drawable.ic_flag_fren
            )
        )

        listLanguage.add(
            LanguageModel(
                resources.getString(R.string.key_ja),
                "ja", R.drawable.ic_flag_jp
            )
        )

        listLanguage.add(
            LanguageModel(
                resources.getString(R.string.key_ko),
                "ko", R.drawable.ic_flag_ko
            )
        )
        listLanguage.add(
            LanguageModel(
                resources.getString(R.string.key_indonesia),
                "in", R.drawable.ic_flag_in
            )
        )

        listLanguage.add(
            LanguageModel(
                resources.getString(R.string.key_malaysia),
                "ms", R.drawable.ic_flag_ml
            )
        )

        listLanguage.add(
            LanguageModel(
                resources.getString(R.string.key_thailand),
                "th", R.drawable.ic_flag_th
            )
        )

        listLanguage.add(
            LanguageModel(
                resources.getString(R.string.key_vietnam),
                "vi", R.drawable.ic_flag_vi
            )
        )

        listLanguage.add(
            LanguageModel(
                resources.getString(R.string.key_china),
                "zh_cn", R.drawable.ic_flag_zh
            )
        )

        listLanguage.add(
            LanguageModel(
                resources.getString(R.string.key_Taiwan),
                "zh_tw", R.drawable.ic_flag_tw
            )
        )

        listLanguage.add(
            LanguageModel(
                resources.getString(R.string.key_tagalog),
                "tl", R.drawable.ic_flag_fil
            )
        )

        listLanguage.add(
            LanguageModel(
                resources.getString(R.string.key_myanmar),
                "my_MM", R.drawable.ic_flag_mi
            )
        )

        return listLanguage
    }


    fun initToolbar() {
        // The navigation icon closes the dialog without invoking the callback, so closing it this
        // way selects nothing.
        requireView().findViewById<Toolbar>(R.id.toolbar)?.setNavigationOnClickListener {
            dismiss()
        }
    }

    fun loadLogo() {
        // Reads the stored logo location under the "logo" key. Glide.with(this) ties the load to
        // this fragment's lifecycle, so the request is cleared when the fragment is destroyed.
        val logo = AppHelper.sp.getString("logo", "")
        Glide.with(this).load(logo).into(requireView().findViewById<ImageView>(R.id.iv_logo))
    }
}
