/*
 * Connects an ELearningFragment to the views inside a given root. Each required view is looked up
 * by id, cast to its field's type and stored in the fragment. Four clickable views get listeners
 * that call the fragment's click handlers. The binding keeps those four views so that unbind can
 * later clear the fragment's fields, detach the listeners and drop its own references. A binding
 * can be unbound only once.
 */
package com.torraro.retail.fragment.elearning;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torraro.retail.R;
import com.torraro.retail.view.CustomViewPager;
import com.torraro.retail.view.TouchImageView;

public class ELearningFragment_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, so null marks a binding that has already been released.
     */
    private ELearningFragment target;

    /**
     * These views are kept only so unbind can remove their click listeners.
     */
    private View btnPreView;
    private View ivFullImageView;
    private View btnNextView;
    private View ivClosePagerView;

    @UiThread
    public ELearningFragment_ViewBinding(ELearningFragment target, View source) {
        this.target = target;

        // The last argument describes the field and method for the error thrown when the id is
        // missing or the view has another type.
        View btn_pre = Utils.findRequiredView(source, R.id.btn_pre, "field 'btn_pre' and method 'btnPreClick'");
        target.btn_pre = Utils.castView(btn_pre, R.id.btn_pre, "field 'btn_pre'", Button.class);
        btnPreView = btn_pre;
        // DebouncingOnClickListener ignores rapid repeated clicks, so a quick double tap runs
        // btnPreClick only once.
        btn_pre.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.btnPreClick();
            }
        });
        target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
        View iv_full_image = Utils.findRequiredView(source, R.id.iv_full_image, "field 'iv_full_image' and method 'ivFullImageClicked'");
        target.iv_full_image = Utils.castView(iv_full_image, R.id.iv_full_image, "field 'iv_full_image'", TouchImageView.class);
        ivFullImageView = iv_full_image;
        iv_full_image.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.ivFullImageClicked();
            }
        });
        target.rl_container = Utils.findRequiredViewAsType(source, R.id.rl_container, "field 'rl_container'", RelativeLayout.class);
        target.iv_slide = Utils.findRequiredViewAsType(source, R.id.iv_slide, "field 'iv_slide'", ImageView.class);
        target.rv_images = Utils.findRequiredViewAsType(source, R.id.rv_images, "field 'rv_images'", RelativeLayout.class);
        target.tv_survey_wait_slide = Utils.findRequiredViewAsType(source, R.id.tv_survey_wait_slide, "field 'tv_survey_wait_slide'", TextView.class);
        View btn_next = Utils.findRequiredView(source, R.id.btn_next, "field 'btn_next' and method 'btnNextClick'");
        target.btn_next = Utils.castView(btn_next, R.id.btn_next, "field 'btn_next'", Button.class);
        btnNextView = btn_next;
        btn_next.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.btnNextClick();
            }
        });
        target.tv_slide_order = Utils.findRequiredViewAsType(source, R.id.tv_slide_order, "field 'tv_slide_order'", TextView.class);
        target.tv_pager_slide_order = Utils.findRequiredViewAsType(source, R.id.tv_pager_slide_order, "field 'tv_pager_slide_order'", TextView.class);
        target.rl_pager = Utils.findRequiredViewAsType(source, R.id.rl_pager, "field 'rl_pager'", RelativeLayout.class);
        target.pager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'pager'", CustomViewPager.class);
        target.video_container = Utils.findRequiredViewAsType(source, R.id.video_container, "field 'video_container'", LinearLayout.class);
        // iv_close_pager has a click handler but no field, so only its view is tracked for
        // unbinding.
        View iv_close_pager = Utils.findRequiredView(source, R.id.iv_close_pager, "method 'ivClosePagerClicked'");
        ivClosePagerView = iv_close_pager;
        iv_close_pager.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.ivClosePagerClicked();
            }
        });
    }

    @Override
    public void unbind() {
        ELearningFragment target = this.target;
        // A second unbind call fails here instead of clearing everything twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.btn_pre = null;
        target.tv_title = null;
        target.iv_full_image = null;
        target.rl_container = null;
        target.iv_slide = null;
        target.rv_images = null;
        target.tv_survey_wait_slide = null;
        target.btn_next = null;
        target.tv_slide_order = null;
        target.tv_pager_slide_order = null;
        target.rl_pager = null;
        target.pager = null;
        target.video_container = null;

        // Listeners are removed because each one captures target and would keep calling into the
        // fragment.
        btnPreView.setOnClickListener(null);
        btnPreView = null;
        ivFullImageView.setOnClickListener(null);
        ivFullImageView = null;
        btnNextView.setOnClickListener(null);
        btnNextView = null;
        ivClosePagerView.setOnClickListener(null);
        ivClosePagerView = null;
    }
}
