/*
 * Shows a list of answer options, taken from the fragment arguments, in a RecyclerView backed by
 * RVAdapterMatrixMultiImage, and forwards the adapter's change events to a listener supplied by
 * the owner. onAttach stores the hosting activity, and onCreateView inflates and binds the layout
 * before calling initData. initData reads the arguments, lets initView build the adapter and
 * layout manager, and then hands the options to the adapter. getAnswers reads the current answers
 * back from the adapter. Because onAttach runs before onCreateView, activity is already set when
 * the adapter is built.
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

import java.util.ArrayList;
import java.util.List;

public class MatrixMultiImageMinorFragment extends Fragment implements OnItemChangeClickListener {
    /**
     * Filled by ButterKnife.bind in onCreateView; null before that point.
     */
    @BindView(R.id.rv_items)
    RecyclerView rvItems;
    private RVAdapterMatrixMultiImage rvAdapterMatrixMultiImage;
    private String questionNumberTitle;
    private ItemActionChangeListener itemActionChangeListener;
    /**
     * Raw list read from the "lst_answer" argument; stays null when the fragment has no arguments.
     */
    private List lstItemOptions;
    private List lstItemRows;
    private int pageIndex;
    private int questionIndex;
    /**
     * Host activity set in onAttach. The adapter and layout managers are built with it, so it must
     * be set before onCreateView.
     */
    SurveyQuestionActivity activity;
    private String inputType;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_matrix_sub_question, container, false);
        // Binding must happen before initData, because initView uses rvItems.
        ButterKnife.bind(this, view);
        initData();
        return view;
    }

    private void initData() {
        Bundle bundle = getArguments();
        // Without arguments, the indices stay 0 and the title, options and inputType stay null,
        // but the view and adapter are still built and the adapter receives a null list.
        if (bundle != null) {
            pageIndex = bundle.getInt("page_index");
            questionIndex = bundle.getInt("question_index");
            questionNumberTitle = bundle.getString("question_number_title");

            lstItemOptions = (List) bundle.getSerializable("lst_answer");
            lstItemRows = (ArrayList) bundle.getSerializable("lst_question");
            inputType = bundle.getString("inputtype");
        }
        initView();
        // Data is set only after initView, because the adapter does not exist until then.
        rvAdapterMatrixMultiImage.setData(lstItemOptions);
        rvAdapterMatrixMultiImage.setOnItemChangeClickListener(this);

    }

    private void initView() {
        // This fragment passes false as the second argument; MatrixSingleImageMinorFragment passes
        // true.
        rvAdapterMatrixMultiImage = new RVAdapterMatrixMultiImage(activity, false);
        // Indices and title are copied into the adapter's public fields before the adapter is
        // attached to the list.
        rvAdapterMatrixMultiImage.pageIndex = pageIndex;
        rvAdapterMatrixMultiImage.questionIndex = questionIndex;
        rvAdapterMatrixMultiImage.questionNumberTitle = questionNumberTitle;


        LinearLayoutManager layoutManager;
        // An inputType of "0" selects a GridLayoutManager with one column and span 1 per item,
        // giving one item per row. Any other value, including null, selects a plain
        // LinearLayoutManager. Both kinds fit the variable because GridLayoutManager extends
        // LinearLayoutManager.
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
        // Throws ClassCastException if the host is not a SurveyQuestionActivity.
        activity = (SurveyQuestionActivity) context;
    }


    @Override
    public void onResume() {
        super.onResume();


    }

    @Override
    public void onItemChanged() {
        // Change events are dropped when no listener has been registered through
        // setOnItemChangeListener.
        if (itemActionChangeListener != null) {
            itemActionChangeListener.onItemChanged();
        }
    }

    public List getAnswers() {
        // Before onCreateView has built the adapter, this returns a new empty list on every call.
        if (rvAdapterMatrixMultiImage != null) return rvAdapterMatrixMultiImage.getAnswers();
        return new ArrayList();
    }

    public void setOnItemChangeListener(ItemActionChangeListener itemActionChangeListener) {
        this.itemActionChangeListener = itemActionChangeListener;
    }


}
