/*
 * Sets the rv_content field of YesNoQuestionMinorFragment to the view with that id when
 * constructed, and sets it back to null in unbind. The required lookup throws if the view is
 * missing or has a different type.
 */
package com.torraro.retail.fragment.question.yesNoQuestion;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torraro.retail.R;

public class YesNoQuestionMinorFragment_ViewBinding implements Unbinder {
  private YesNoQuestionMinorFragment target;

  @UiThread
  public YesNoQuestionMinorFragment_ViewBinding(YesNoQuestionMinorFragment target, View source) {
    this.target = target;

    target.rv_content = Utils.findRequiredViewAsType(source, R.id.rv_content, "field 'rv_content'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    YesNoQuestionMinorFragment target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rv_content = null;
  }
}
