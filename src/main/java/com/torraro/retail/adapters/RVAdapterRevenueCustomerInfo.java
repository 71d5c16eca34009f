/*
 * Shows a list of answer entries as label and input rows, and writes what the user types back into
 * each entry's customerAnswerContent. Each holder owns one text watcher. The watcher finds its
 * entry through the position stored in the edit text's tag, so binding must set that tag before it
 * re-attaches the watcher. After each edit, the listener receives the row position and the whole
 * list. The answer type picks the keyboard, and editAble dims and locks the rows.
 */
package com.torraro.retail.adapters;

import android.app.Activity;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torraro.retail.R;
import com.torraro.retail.interfaces.CustomerRevenueListener;
import com.torraro.retail.models.ElearningQuestionAnswerModel;

import java.util.List;

public class RVAdapterRevenueCustomerInfo extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Applies to every row on its next bind. Changing it does not refresh rows that are already
     * visible.
     */
    boolean editAble = true;
    public Activity activity;
    /**
     * Elements are cast to ElearningQuestionAnswerModel both when binding and when saving edits.
     */
    List answers;
    int position;
    private String answerType;
    private CustomerRevenueListener listener;

    public RVAdapterRevenueCustomerInfo(Activity context) {
        this.activity = context;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_no_more_than_single_choice, parent, false);
        return new SingleChoiceHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        if (holder instanceof SingleChoiceHolder) {
            SingleChoiceHolder singleChoiceHolder = (SingleChoiceHolder) holder;
            singleChoiceHolder.tv_year.setText(((ElearningQuestionAnswerModel) answers.get(position)).content);
            // The tag carries this row's position to the shared watcher, which is needed because
            // holders are reused for other rows.
            singleChoiceHolder.et_value.setTag(position);
            // The watcher is detached while the stored text is loaded. Otherwise setText would
            // fire afterTextChanged and report a value change to the listener that the user never
            // typed.
            singleChoiceHolder.removeTextChangedListener();
            singleChoiceHolder.et_value.setText(((ElearningQuestionAnswerModel) answers.get(position)).customerAnswerContent);
            singleChoiceHolder.addTextChangedListener();

            // Type "5" gives a whole-number keyboard, "6" a decimal one, and anything else,
            // including null, a multi-line text field.
            if ((answerType != null && answerType.equals("5"))) {
                singleChoiceHolder.et_value.setRawInputType(InputType.TYPE_CLASS_NUMBER);
            } else if ((answerType != null && answerType.equals("6"))) {
                singleChoiceHolder.et_value.setRawInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            } else {
                singleChoiceHolder.et_value.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
            }
            // Runs on every bind, so a reused holder picks up the current editAble value.
            editAbleEditText(editAble, singleChoiceHolder.itemView, singleChoiceHolder.et_value);
        }

    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public int getItemCount() {
        return answers != null ? answers.size() : 0;
    }

    /**
     * Stores the caller's list as it is and redraws every row. Edits write straight into its
     * elements.
     */
    public void setanswers(List answers) {
        this.answers = answers;
        notifyDataSetChanged();
    }

    public void setCustomerRevenueListener(CustomerRevenueListener listener, int position) {
        this.listener = listener;
        this.position = position;
    }

    public void setAnswerType(String answerType) {
        this.answerType = answerType;
    }

    public class SingleChoiceHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_year)
        TextView tv_year;

        @BindView(R.id.et_value)
        EditText et_value;

        public MyCustomEditTextListener myCustomEditTextListener;

        public void removeTextChangedListener() {
            et_value.removeTextChangedListener(myCustomEditTextListener);
        }

        public void addTextChangedListener() {
            et_value.addTextChangedListener(myCustomEditTextListener);
        }

        SingleChoiceHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
            // One watcher per holder, created after binding so it holds the bound edit text.
            myCustomEditTextListener = new MyCustomEditTextListener(et_value);
        }
    }

    class MyCustomEditTextListener implements TextWatcher {
        private EditText et_number;
        private int position;


        public MyCustomEditTextListener(EditText et_number) {
            this.et_number = et_number;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Reads the position from the tag set at bind time. For example, text typed into the
            // row bound at position 2 updates answers.get(2). This position field hides the
            // adapter field of the same name.
            position = (Integer) et_number.getTag();
            ((ElearningQuestionAnswerModel) answers.get(position)).customerAnswerContent = s.toString();
            // Runs after the model is updated, so the listener sees the new value in the list.
            if (listener != null) {
                listener.onValueChange(position, answers);
            }
        }
    }

    public void setEditAble(boolean isEdit) {
        editAble = isEdit;
    }

    /**
     * When status is false, the row is disabled and the field is drawn at half opacity and made
     * neither clickable nor enabled. When it is true, all of these are restored. Null views are
     * skipped.
     */
    void editAbleEditText(Boolean status, View view, View button) {
        if (view != null) view.setEnabled(status);
        if (button != null) {
            button.setAlpha(status ? 1.0f : 0.5f);
            button.setClickable(status);
            button.setEnabled(status);
        }
    }
}
