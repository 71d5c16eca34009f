package com.torraro.retail.fragment.question.signatureQuestion;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torraro.retail.R;

/**
 * Hosts the signature question screen. Clicks on btn_next are wired through
 * SignatureQuestionFragment_ViewBinding.
 */
public class SignatureQuestionFragment extends Fragment {
    View rootView;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_signature_question, container, false);
        // Binding must happen before initValue so that any bound views are set when it runs.
        ButterKnife.bind(this, rootView);
        initValue();
        return rootView;
    }

    private void initValue() {

    }

    @OnClick(R.id.btn_next)
    public void nextBtnClicked() {
    }

}
