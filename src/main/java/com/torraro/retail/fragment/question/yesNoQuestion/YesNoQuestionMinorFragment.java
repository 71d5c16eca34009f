/*
 * Shows the answer rows of one yes/no question in a RecyclerView, keeping its answer lists and
 * order across recreation. onCreate reads "order", "lst_answer" and "lst_horizontal_answer" from
 * the arguments on first creation, or from the saved bundle otherwise, and decodes both lists from
 * JSON with Gson. onSaveInstanceState writes the same three keys back, so a recreated fragment
 * takes the saved-state branch. onAttach stores the host activity, and onViewCreated builds the
 * adapter in initData from that activity, the listener and the question. Values passed to
 * setItemChangeListener or setQuestion after the view exists do not reach the current adapter.
 */
package com.torraro.retail.fragment.question.yesNoQuestion;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torraro.retail.R;
import com.torraro.retail.activities.SurveyQuestionActivity;
import com.torraro.retail.adapters.RVAdapterYesNoQuestion;
import com.torraro.retail.fragment.question.base.BaseQuestionFragment;
import com.torraro.retail.interfaces.ItemChangeListener;
import com.torraro.retail.models.AnswerModel;
import com.torraro.retail.models.QuestionModel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import timber.log.Timber;

public class YesNoQuestionMinorFragment extends Fragment {

    /**
     * Raw list of AnswerModel decoded from JSON; stays null when neither arguments nor saved state
     * provide it.
     */
    protected List lstAnswer;
    /**
     * Decoded like lstAnswer, but assigned even when the decode yields null.
     */
    protected List lstHorizontalAnswer;
    /**
     * Row order handed to the adapter; Bundle.getInt gives 0 when the key is absent.
     */
    protected int order;
    /**
     * Set in onAttach; the cast throws ClassCastException if the host is any other activity.
     */
    protected SurveyQuestionActivity activity;
    /**
     * Null until ButterKnife.bind runs in onCreateView, which is why scrollToItem checks it.
     */
    @BindView(R.id.rv_content)
    RecyclerView rv_content;
    public RVAdapterYesNoQuestion rvAdapterYesNoQuestion;
    protected ItemChangeListener itemChangeListener;

    /**
     * May be null; initData then passes null to both BaseQuestionFragment flag helpers.
     */
    private QuestionModel questionModel;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.frm_yes_no_question_minor, container, false);
        // Assigns rv_content through YesNoQuestionMinorFragment_ViewBinding, which throws if the
        // layout has no rv_content.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Timber.d("Current screen: %s",
                YesNoQuestionMinorFragment.this.getClass().getSimpleName());
        // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
        // AnswerModel objects rather than maps.
        Type listType = new TypeToken<List<AnswerModel>>() {
        }.getType();
        // A null bundle means first creation, so the arguments supply the data; otherwise the
        // saved bundle does.
        if (savedInstanceState == null) {
            if (getArguments() != null) {
                order = getArguments().getInt("order");
                List tmp = new Gson().fromJson(getArguments().getString("lst_answer"), listType);
                // Only a non-null decode replaces lstAnswer; a missing "lst_answer" argument
                // leaves the field as it was.
                if (tmp != null) {
                    lstAnswer = tmp;
                }
                lstHorizontalAnswer = new Gson().fromJson(getArguments().getString("lst_horizontal_answer"), listType);
            }
        } else {
            // Reads the keys written in onSaveInstanceState; these must stay in step with that
            // method.
            order = savedInstanceState.getInt("order");
            lstAnswer = new Gson().fromJson(savedInstanceState.getString("lst_answer"), listType);
            lstHorizontalAnswer = new Gson().fromJson(savedInstanceState.getString("lst_horizontal_answer"), listType);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs here because rv_content is bound by now and onAttach has already set activity.
        initData();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // A null list is written as the JSON text "null", which Gson decodes back to null on
        // restore.
        outState.putString("lst_answer", new Gson().toJson(lstAnswer));
        outState.putString("lst_horizontal_answer", new Gson().toJson(lstHorizontalAnswer));
        outState.putInt("order", order);
    }

    private void initData() {
        // A new adapter is made each time the view is created, so it picks up the current listener
        // and question.
        rvAdapterYesNoQuestion = new RVAdapterYesNoQuestion(activity);
        rvAdapterYesNoQuestion.setItemChangeListener(itemChangeListener);
        rvAdapterYesNoQuestion.setData(questionModel, lstAnswer,
                lstHorizontalAnswer,
                BaseQuestionFragment.isShowPreviousQty(questionModel != null ? questionModel.show_prev_qty : null),
                BaseQuestionFragment.showCopyButton(questionModel != null ? questionModel.insertCopyButton : null));
        rvAdapterYesNoQuestion.setOrder(order);
        // The layout manager uses the default vertical orientation.
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity.getBaseContext());
        rv_content.setLayoutManager(layoutManager);
        rvAdapterYesNoQuestion.setListAnswer(lstAnswer);
        // The adapter is attached last, after its data, order and listener are in place.
        rv_content.setAdapter(rvAdapterYesNoQuestion);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (SurveyQuestionActivity) context;
    }

    /**
     * Stored only; initData reads it, so it must be set before onViewCreated to take effect.
     */
    public void setItemChangeListener(ItemChangeListener itemChangeListener) {
        this.itemChangeListener = itemChangeListener;
    }

    /**
     * i is an adapter position; calls made before the view is bound are ignored.
     */
    public void scrollToItem(int i) {
        if (rv_content != null) {
            rv_content.scrollToPosition(i);
        }
    }

    /**
     * Like the listener, read only when initData builds the adapter.
     */
    public void setQuestion(QuestionModel question) {
        this.questionModel = question;
    }

}
