/*
 * Connects LanguageFragment's annotated text fields and click methods to the views of its layout,
 * and undoes the connection on unbind. The constructor finds twelve labels by id and writes them
 * into the fragment's fields. It then finds twelve row views and gives each a debouncing listener
 * that forwards to the matching fragment handler. unbind nulls the target, the fragment's label
 * fields and the row listeners. The description strings name the field or method that Utils
 * reports when a required view is missing from the layout.
 */
package com.torraro.retail.fragment.commonMain;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torraro.retail.R;

/**
 * Implements Unbinder, so whoever holds the binding can release the fragment's views.
 */
public class LanguageFragment_ViewBinding implements Unbinder {

    /**
     * Holds the bound fragment until unbind. A null value marks the binding as already released.
     */
    private LanguageFragment target;
    /**
     * Row views are kept only so that unbind can remove their listeners.
     */
    private View llEnglishView;
    private View llFrenchView;
    private View llThaiView;
    private View llVietNamView;
    private View llMalayView;
    private View llChineseView;
    private View llTaiwanView;
    private View llTagalogView;
    private View llIndoView;
    private View llMyanmarView;
    private View llJapaneseView;
    private View llKoreanView;

    /**
     * Must run on the UI thread. The source is the inflated root that contains every id looked up
     * here.
     */
    @UiThread
    public LanguageFragment_ViewBinding(LanguageFragment target, View source) {
        this.target = target;
        // Direct field writes work because the fragment's fields have package access and this
        // class is in the same package.
        target.tv_english = Utils.findRequiredViewAsType(source, R.id.tv_english, "field 'tv_english'", TextView.class);
        target.tv_french = Utils.findRequiredViewAsType(source, R.id.tv_french, "field 'tv_french'", TextView.class);
        target.tv_thai = Utils.findRequiredViewAsType(source, R.id.tv_thai, "field 'tv_thai'", TextView.class);
        target.tv_vietnam = Utils.findRequiredViewAsType(source, R.id.tv_vietnam, "field 'tv_vietnam'", TextView.class);
        target.tv_chinese = Utils.findRequiredViewAsType(source, R.id.tv_chinese, "field 'tv_chinese'", TextView.class);
        target.tv_taiwan = Utils.findRequiredViewAsType(source, R.id.tv_taiwan, "field 'tv_taiwan'", TextView.class);
        target.tv_indonesian_language = Utils.findRequiredViewAsType(source, R.id.tv_indonesian_language, "field 'tv_indonesian_language'", TextView.class);
        target.tv_malaysian_language = Utils.findRequiredViewAsType(source, R.id.tv_malaysian_language, "field 'tv_malaysian_language'", TextView.class);
        target.tv_tagalog = Utils.findRequiredViewAsType(source, R.id.tv_tagalog, "field 'tv_tagalog'", TextView.class);
        target.tv_myanmar = Utils.findRequiredViewAsType(source, R.id.tv_myanmar, "field 'tv_myanmar'", TextView.class);
        target.tv_japanese = Utils.findRequiredViewAsType(source, R.id.tv_japanese, "field 'tv_japanese'", TextView.class);
        target.tv_korean = Utils.findRequiredViewAsType(source, R.id.tv_korean, "field 'tv_korean'", TextView.class);
        // If the row is missing, the lookup fails with the text "method 'llEnglishClick'".
        llEnglishView = Utils.findRequiredView(source, R.id.ll_english, "method 'llEnglishClick'");
        // The debouncing listener keeps rapid repeat taps from running the handler twice. Any
        // extra ones are caught by the handler's own currentLanguage guard.
        llEnglishView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View source) {
                target.llEnglishClick();
            }
        });
        llFrenchView = Utils.findRequiredView(source, R.id.ll_french, "method 'llFrenchClick'");
        llFrenchView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View source) {
                target.llFrenchClick();
            }
        });
        llThaiView = Utils.findRequiredView(source, R.id.ll_thai, "method 'llThaiClick'");
        llThaiView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View source) {
                target.llThaiClick();
            }
        });
        llVietNamView = Utils.findRequiredView(source, R.id.ll_vietnam, "method 'llVietNamClick'");
        llVietNamView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View source) {
                target.llVietNamClick();
            }
        });
        llMalayView = Utils.findRequiredView(source, R.id.ll_malay, "method 'llMalayClick'");
        llMalayView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View source) {
                target.llMalayClick();
            }
        });
        llChineseView = Utils.findRequiredView(source, R.id.ll_chinese, "method 'llChineseClick'");
        llChineseView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View source) {
                target.llChineseClick();
            }
        });
        llTaiwanView = Utils.findRequiredView(source, R.id.ll_taiwan, "method 'llTaiwanClick'");
        llTaiwanView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View source) {
                target.llTaiwanClick();
            }
        });
        llTagalogView = Utils.findRequiredView(source, R.id.ll_tagalog, "method 'llTagalogClick'");
        llTagalogView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View source) {
                target.llTagalogClick();
            }
        });
        llIndoView = Utils.findRequiredView(source, R.id.ll_indo, "method 'llIndoClick'");
        llIndoView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View source) {
                target.llIndoClick();
            }
        });
        llMyanmarView = Utils.findRequiredView(source, R.id.ll_myanmar, "method 'llMyanmarClick'");
        llMyanmarView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View source) {
                target.llMyanmarClick();
            }
        });
        llJapaneseView = Utils.findRequiredView(source, R.id.ll_japanese, "method 'llJapaneseClick'");
        llJapaneseView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View source) {
                target.llJapaneseClick();
            }
        });
        // Last row bound. Each row here must match the @OnClick id on its handler in
        // LanguageFragment.
        llKoreanView = Utils.findRequiredView(source, R.id.ll_korean, "method 'llKoreanClick'");
        llKoreanView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View source) {
                target.llKoreanClick();
            }
        });
    }

    /**
     * Safe to call twice: the second call sees a null target and returns at once.
     */
    @Override
    public void unbind() {
        LanguageFragment target = this.target;
        if (target == null) {
            return;
        }
        this.target = null;

        // After this, the fragment's labels are null, so changeColor must not run once the binding
        // is released.
        target.tv_english = null;
        target.tv_french = null;
        target.tv_thai = null;
        target.tv_vietnam = null;
        target.tv_chinese = null;
        target.tv_taiwan = null;
        target.tv_indonesian_language = null;
        target.tv_malaysian_language = null;
        target.tv_tagalog = null;
        target.tv_myanmar = null;
        target.tv_japanese = null;
        target.tv_korean = null;

        // Removing the listeners stops the rows from calling back into the fragment after it is
        // unbound.
        llEnglishView.setOnClickListener(null);
        llEnglishView = null;
        llFrenchView.setOnClickListener(null);
        llFrenchView = null;
        llThaiView.setOnClickListener(null);
        llThaiView = null;
        llVietNamView.setOnClickListener(null);
        llVietNamView = null;
        llMalayView.setOnClickListener(null);
        llMalayView = null;
        llChineseView.setOnClickListener(null);
        llChineseView = null;
        llTaiwanView.setOnClickListener(null);
        llTaiwanView = null;
        llTagalogView.setOnClickListener(null);
        llTagalogView = null;
        llIndoView.setOnClickListener(null);
        llIndoView = null;
        llMyanmarView.setOnClickListener(null);
        llMyanmarView = null;
        llJapaneseView.setOnClickListener(null);
        llJapaneseView = null;
        llKoreanView.setOnClickListener(null);
        llKoreanView = null;
    }
}
