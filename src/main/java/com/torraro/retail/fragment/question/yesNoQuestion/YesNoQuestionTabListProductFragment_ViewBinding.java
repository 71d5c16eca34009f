/*
 * Extends the YesNoQuestionTabFragment binding with the brand, category, sub-category, VM and
 * other spinners and frames of YesNoQuestionTabListProductFragment. Every lookup here is optional,
 * so a missing id leaves its field null. The parent constructor runs first and binds the shared
 * views, including the required iv_pic_survey. Clicks on rl_category and rl_sub_category call
 * rlCategoryClicked and rlSubCategoryClicked. unbind clears this class's fields and listeners
 * before the parent's unbind runs.
 */
package com.torraro.retail.fragment.question.yesNoQuestion;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatSpinner;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torraro.retail.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class YesNoQuestionTabListProductFragment_ViewBinding extends YesNoQuestionTabFragment_ViewBinding {
  private YesNoQuestionTabListProductFragment target;

  /**
   * The rl_category view, kept so its listener can be removed in unbind.
   */
  private View view7f0904e3;

  /**
   * The rl_sub_category view, kept for the same reason.
   */
  private View view7f0904fb;

  /**
   * This class's own reference to iv_instruction, separate from the parent's field of the same
   * name.
   */
  private View view7f0902dd;

  @UiThread
  public YesNoQuestionTabListProductFragment_ViewBinding(final YesNoQuestionTabListProductFragment target, View source) {
    super(target, source);

    // Holds the target as the subclass type so the fields added here can be set.
    this.target = target;

    View view;
    target.rl_cbrand = Utils.findOptionalViewAsType(source, R.id.rl_cbrand, "field 'rl_cbrand'", ViewGroup.class);
    target.sp_cbrand = Utils.findOptionalViewAsType(source, R.id.sp_cbrand, "field 'sp_cbrand'", AppCompatSpinner.class);
    // rl_category is both assigned and given a click handler, so it is fetched once with
    // findViewById.
    view = source.findViewById(R.id.rl_category);
    target.rl_category = Utils.castView(view, R.id.rl_category, "field 'rl_category'", ViewGroup.class);
    if (view != null) {
      view7f0904e3 = view;
      view7f0904e3.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.rlCategoryClicked();
        }
      });
    }
    target.sp_category = Utils.findOptionalViewAsType(source, R.id.sp_category, "field 'sp_category'", AppCompatSpinner.class);
    view = source.findViewById(R.id.rl_sub_category);
    target.rl_sub_category = Utils.castView(view, R.id.rl_sub_category, "field 'rl_sub_category'", ViewGroup.class);
    if (view != null) {
      view7f0904fb = view;
      view7f0904fb.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.rlSubCategoryClicked();
        }
      });
    }
    target.sp_sub_category = Utils.findOptionalViewAsType(source, R.id.sp_sub_category, "field 'sp_sub_category'", AppCompatSpinner.class);
    target.ivScanBarcode = Utils.findOptionalViewAsType(source, R.id.ivScanBarcode, "field 'ivScanBarcode'", CircleImageView.class);
    target.rl_vm_type = Utils.findOptionalViewAsType(source, R.id.rl_vm_type, "field 'rl_vm_type'", ViewGroup.class);
    target.sp_vm_type = Utils.findOptionalViewAsType(source, R.id.sp_vm_type, "field 'sp_vm_type'", AppCompatSpinner.class);
    target.spOther1 = Utils.findOptionalViewAsType(source, R.id.spOther1, "field 'spOther1'", AppCompatSpinner.class);
    target.spOther2 = Utils.findOptionalViewAsType(source, R.id.spOther2, "field 'spOther2'", AppCompatSpinner.class);
    target.spVMOption1 = Utils.findOptionalViewAsType(source, R.id.spVMOption1, "field 'spVMOption1'", AppCompatSpinner.class);
    target.spVMOption2 = Utils.findOptionalViewAsType(source, R.id.spVMOption2, "field 'spVMOption2'", AppCompatSpinner.class);
    target.spVMCategory = Utils.findOptionalViewAsType(source, R.id.spVMCategory, "field 'spVMCategory'", AppCompatSpinner.class);
    target.flOther1 = Utils.findOptionalViewAsType(source, R.id.flOther1, "field 'flOther1'", FrameLayout.class);
    target.flOther2 = Utils.findOptionalViewAsType(source, R.id.flOther2, "field 'flOther2'", FrameLayout.class);
    target.flVMCategory = Utils.findOptionalViewAsType(source, R.id.flVMCategory, "field 'flVMCategory'", FrameLayout.class);
    target.flVMOption1 = Utils.findOptionalViewAsType(source, R.id.flVMOption1, "field 'flVMOption1'", FrameLayout.class);
    target.flVMOption2 = Utils.findOptionalViewAsType(source, R.id.flVMOption2, "field 'flVMOption2'", FrameLayout.class);
    // iv_instruction is fetched again without reassigning the field, which the parent already set.
    // setOnClickListener replaces the parent's handler, so this one, which also calls
    // ivInstructionClick, is the one in effect.
    view = source.findViewById(R.id.iv_instruction);
    if (view != null) {
      view7f0902dd = view;
      view7f0902dd.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.ivInstructionClick();
        }
      });
    }
  }

  @Override
  public void unbind() {
    YesNoQuestionTabListProductFragment target = this.target;
    // Checks this class's target only; the parent's unbind has its own check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rl_cbrand = null;
    target.sp_cbrand = null;
    target.rl_category = null;
    target.sp_category = null;
    target.rl_sub_category = null;
    target.sp_sub_category = null;
    target.ivScanBarcode = null;
    target.rl_vm_type = null;
    target.sp_vm_type = null;
    target.spOther1 = null;
    target.spOther2 = null;
    target.spVMOption1 = null;
    target.spVMOption2 = null;
    target.spVMCategory = null;
    target.flOther1 = null;
    target.flOther2 = null;
    target.flVMCategory = null;
    target.flVMOption1 = null;
    target.flVMOption2 = null;

    if (view7f0904e3 != null) {
      view7f0904e3.setOnClickListener(null);
      view7f0904e3 = null;
    }
    if (view7f0904fb != null) {
      view7f0904fb.setOnClickListener(null);
      view7f0904fb = null;
    }
    // The parent's unbind, which runs next, clears the listener on this same view again through
    // its own reference.
    if (view7f0902dd != null) {
      view7f0902dd.setOnClickListener(null);
      view7f0902dd = null;
    }

    // Clears the parent's fields and listeners and, through it, the base binding's.
    super.unbind();
  }
}
