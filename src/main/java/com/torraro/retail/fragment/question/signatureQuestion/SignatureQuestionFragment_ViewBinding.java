/*
 * Attaches a debounced click listener to the signature fragment's next button that calls
 * nextBtnClicked. On unbind it detaches the listener and drops the fragment and view references,
 * and it allows this only once.
 */
package com.torraro.retail.fragment.question.signatureQuestion;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torraro.retail.R;

public class SignatureQuestionFragment_ViewBinding implements Unbinder {
    private SignatureQuestionFragment target;
    private View view7f090092;

    @UiThread
    public SignatureQuestionFragment_ViewBinding(final SignatureQuestionFragment target, View source) {
        this.target = target;
        // A required lookup, so a layout without btn_next throws here instead of binding silently.
        View view = Utils.findRequiredView(source, R.id.btn_next, "method 'nextBtnClicked'");
        this.view7f090092 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.nextBtnClicked();
            }
        });
    }

    @Override
    public void unbind() {
        // target is cleared on the first unbind, so any second call ends up here and throws.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        target = null;
        // Removing the listener stops later taps from reaching a fragment whose view has been torn
        // down.
        view7f090092.setOnClickListener(null);
        view7f090092 = null;
    }
}
