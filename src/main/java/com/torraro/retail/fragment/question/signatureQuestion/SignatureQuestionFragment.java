/*
 * Inflates the signature question layout, binds it, and runs the value set-up before returning the
 * view. The Unbinder from bind is kept and released in onDestroyView, so that bound views are not
 * held after the view is gone.
 */
package com.torraro.retail.fragment.question.signatureQuestion;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.torraro.retail.R;

public class SignatureQuestionFragment extends Fragment {
    View rootView;
    private Unbinder unbinder;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_signature_question, container, false);
        // The returned Unbinder is the only handle for releasing the bindings, so it must be
        // stored here for onDestroyView.
        unbinder = ButterKnife.bind(this, rootView);
        initValue();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The null check and the reset to null make sure unbind runs at most once, because a
        // second call on the binding throws IllegalStateException.
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
        rootView = null;
    }

    private void initValue() {

    }

    @OnClick(R.id.btn_next)
    public void nextBtnClicked() {
    }

}
