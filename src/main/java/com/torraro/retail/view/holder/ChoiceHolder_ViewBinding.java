package com.torraro.retail.view.holder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatEditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torraro.retail.R;
import com.torraro.retail.fragment.question.custom.CustomCheckBox;
import com.torraro.retail.fragment.question.custom.CustomRadioButton;

/**
 * Looks up each ChoiceHolder view by id in the row view, stores it in the holder's public fields,
 * and clears those fields again on unbind. The radio button, check box and both text views are
 * optional and stay null when absent, while edit_comment is required.
 */
public class ChoiceHolder_ViewBinding implements Unbinder {
  private ChoiceHolder target;

  @UiThread
  public ChoiceHolder_ViewBinding(ChoiceHolder target, View source) {
    this.target = target;

    target.rb_other_comment = Utils.findOptionalViewAsType(source, R.id.rb_other_comment, "field 'rb_other_comment'", CustomRadioButton.class);
    target.cb_other_comment = Utils.findOptionalViewAsType(source, R.id.cb_other_comment, "field 'cb_other_comment'", CustomCheckBox.class);
    // A required lookup throws if the id is missing or the view has the wrong type, and names the
    // field in the message.
    target.edit_comment = Utils.findRequiredViewAsType(source, R.id.edit_comment, "field 'edit_comment'", AppCompatEditText.class);
    target.tvPreviousInput = Utils.findOptionalViewAsType(source, R.id.tvPreviousInput, "field 'tvPreviousInput'", TextView.class);
    target.tvGroupHeader = Utils.findOptionalViewAsType(source, R.id.tvGroupHeader, "field 'tvGroupHeader'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChoiceHolder target = this.target;
    // A second unbind fails here, because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rb_other_comment = null;
    target.cb_other_comment = null;
    target.edit_comment = null;
    target.tvPreviousInput = null;
    target.tvGroupHeader = null;
  }
}
