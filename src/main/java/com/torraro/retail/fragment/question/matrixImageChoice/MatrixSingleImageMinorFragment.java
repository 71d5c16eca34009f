/*
 * Shows one matrix row's answer options in a RecyclerView backed by RVAdapterMatrixMultiImage,
 * built with true as its second argument, and relays adapter change events to an owner-supplied
 * listener. onAttach stores the host activity, and onCreateView binds the layout before calling
 * initData. Only when arguments exist does initData read them, build the adapter in initView, and
 * give it the options. Before the adapter is attached, it receives previously saved data and a
 * page id. questionId takes that id from the row list at pageIndex. getAnswers returns the
 * adapter's current answers.
 */
package com.torraro.retail.fragment.question.matrixImageChoice;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torraro.retail.R;
import com.torraro.retail.activities.SurveyQuestionActivity;
import com.torraro.retail.adapters.RVAdapterMatrixMultiImage;
import com.torraro.retail.interfaces.ItemActionChangeListener;
import com.torraro.retail.interfaces.OnItemChangeClickListener;
import com.torraro.retail.models.ItemOptionModel;

import java.util.ArrayList;
import java.util.List;

public class MatrixSingleImageMinorFragment extends Fragment implements OnItemChangeClickListener {
    /**
     * Set in onAttach, before onCreateView builds the adapter with it.
     */
    SurveyQuestionActivity activity;
    @BindView(R.id.rv_items)
    RecyclerView rvItems;
    private RVAdapterMatrixMultiImage rvAdapterMatrixMultiImage;
    private String questionNumberTitle;
    private String inputType;
    /**
     * Rows from the "lst_question" argument; questionId indexes into this list with pageIndex.
     */
    private ArrayList lstItemRows;
    private int pageIndex;
    private int questionIndex;


    private ItemActionChangeListener itemActionChangeListener;
    /**
     * Read only once, when initView builds the adapter, so setPrevData must be called before
     * onCreateView for the value to reach the adapter.
     */
    private List prevData = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_matrix_sub_question, container, false);
        // Binding must precede initData, because initView uses rvItems.
        ButterKnife.bind(this, view);
        initData();
        return view;
    }

    private void initData() {
        Bundle bundle = getArguments();
        // Without arguments nothing is built: the adapter stays null, the list gets no adapter,
        // and getAnswers returns an empty list.
        if (bundle != null) {
            pageIndex = bundle.getInt("page_index");
            questionIndex = bundle.getInt("question_index");
            questionNumberTitle = bundle.getString("question_number_title");
            ArrayList lstItemOptions = (ArrayList) bundle.getSerializable("lst_answer");
            lstItemRows = (ArrayList) bundle.getSerializable("lst_question");
            inputType = bundle.getString("inputtype");
            initView();
            rvAdapterMatrixMultiImage.setOnItemChangeClickListener(this);
            rvAdapterMatrixMultiImage.setData(lstItemOptions);
        }

    }

    private void initView() {
        rvAdapterMatrixMultiImage = new RVAdapterMatrixMultiImage(activity, true);
        rvAdapterMatrixMultiImage.pageIndex = pageIndex;
        rvAdapterMatrixMultiImage.questionIndex = questionIndex;
        rvAdapterMatrixMultiImage.questionNumberTitle = questionNumberTitle;
        // Previous data and the page id are handed over before the adapter is attached to the
        // list.
        rvAdapterMatrixMultiImage.setPrevData(prevData);
        // Requires the arguments to hold a row list with more than pageIndex entries. For example,
        // pageIndex 2 needs at least three rows, otherwise IndexOutOfBoundsException is thrown. A
        // missing list throws NullPointerException.
        rvAdapterMatrixMultiImage.setPageId(questionId());


        LinearLayoutManager layoutManager;
        // "0" gives a one-column grid with span 1 per item, so there is one item per row. Any
        // other value, or null, gives a plain linear list.
        if (inputType != null && inputType.equals("0")) {
            GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, 1);
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override public int getSpanSize(int i) {
                    return 1;
                }
            });
            layoutManager = gridLayoutManager;
        } else {
            layoutManager = new LinearLayoutManager(activity);
        }


        rvItems.setLayoutManager(layoutManager);
        rvItems.setAdapter(rvAdapterMatrixMultiImage);
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException when the host is not a SurveyQuestionActivity.
        activity = (SurveyQuestionActivity) context;
    }


    @Override
    public void onResume() {
        super.onResume();


    }

    @Override
    public void onItemChanged() {
        // Events are ignored when no listener has been registered.
        if (itemActionChangeListener != null) {
            itemActionChangeListener.onItemChanged();
        }
    }

    public List getAnswers() {
        // Returns a fresh empty list when the adapter was never built, either because the view
        // does not exist yet or because there were no arguments.
        if (rvAdapterMatrixMultiImage != null) return rvAdapterMatrixMultiImage.getAnswers();
        return new ArrayList();
    }

    public String questionId() {
        // Each row element is cast to ItemOptionModel; its id identifies this page to the adapter.
        return ((ItemOptionModel) lstItemRows.get(pageIndex)).getId();
    }

    public void setOnItemChangeListener(ItemActionChangeListener itemActionChangeListener) {
        this.itemActionChangeListener = itemActionChangeListener;
    }

    /**
     * Only takes effect if called before the view is created, because initView reads prevData
     * once.
     */
    public void setPrevData(List prevData) {
        this.prevData = prevData;
    }

}
