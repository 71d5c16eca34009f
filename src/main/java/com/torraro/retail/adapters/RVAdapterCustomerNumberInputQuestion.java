/*
 * Lists the answers of a question as rows holding a label and an editable number, optionally
 * followed by a currency unit. Each row's value field has a TextWatcher that reformats typed text
 * and writes the number, converted to US format, back into the matching AnswerModel in lstAnswer.
 * The row index travels through the EditText tag, because a holder and its watcher are reused for
 * different rows as the list scrolls. Binding detaches the watcher while it sets the text, so
 * filling a row does not count as an edit.
 */
package com.torraro.retail.adapters;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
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
import com.torraro.retail.models.AnswerModel;
import com.torraro.retail.models.QuestionModel;
import com.torraro.retail.utils.NumberFormatHelper;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class RVAdapterCustomerNumberInputQuestion extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Context mActivity;
    public QuestionModel questionModel;
    /**
     * Answers edited in place: each row's watcher writes its number field, so callers read the
     * entered values from this list.
     */
    public List lstAnswer;
    private ArrayList answers;

    /**
     * Shown next to every value; a null unit or the literal text "null" hides the unit field.
     */
    public String unit;
    NumberFormat nf2 = NumberFormat.getInstance(Locale.ENGLISH);
    CustomerRevenueListener listener;
    int position;

    public RVAdapterCustomerNumberInputQuestion(Context activity) {
        this.mActivity = activity;
        questionModel = new QuestionModel();
        lstAnswer = new ArrayList();
        answers = new ArrayList<>();
        DecimalFormat decimalFormat = (DecimalFormat) nf2;
        decimalFormat.applyPattern("###,###.###");
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.rv_item_customer_revenue, parent, false);
        return new NumberInputHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof NumberInputHolder) {
            NumberInputHolder viewHolder = (NumberInputHolder) holder;
            // Here the label is the answer's content and the value field its stored number, shown
            // in the current locale's format.
            viewHolder.tv_name.setText(((AnswerModel) lstAnswer.get(position)).content);

            {
                // The tag gives the watcher the row's current index, because the same holder can
                // be rebound to another row.
                viewHolder.et_value.setTag(position);
                // Without removing the watcher first, the setText below would trigger
                // afterTextChanged and write the reformatted text back into the model.
                viewHolder.removeTextChangedListener();
                viewHolder.et_value.setText(NumberFormatHelper.Companion.convertUSFormatToCurrent(((AnswerModel) lstAnswer.get(position)).number));
                viewHolder.addTextChangedListener();

                // Makes both fields look like plain text by dropping their background color and
                // tint.
                viewHolder.et_value.setBackgroundColor(Color.TRANSPARENT);
                viewHolder.et_currentcy_unit.setBackgroundColor(Color.TRANSPARENT);
                viewHolder.et_value.getBackground().clearColorFilter();
                viewHolder.et_currentcy_unit.getBackground().clearColorFilter();
            }

            // The string "null" is treated like a missing unit, since it can come from a value
            // that was converted to text.
            if (unit != null && !unit.equals("null")) {
                viewHolder.et_currentcy_unit.setText(unit);
                viewHolder.et_currentcy_unit.setVisibility(View.VISIBLE);
            } else {
                viewHolder.et_currentcy_unit.setVisibility(View.GONE);
            }

        }
    }

    @Override
    public int getItemCount() {
        if (lstAnswer != null)
            return lstAnswer.size();
        else
            return 0;
    }

    /**
     * Replaces the list reference instead of copying it, so edits made by the watchers reach the
     * caller's list.
     */
    public void setListAnswer(List lst) {
        this.lstAnswer = lst;
        notifyDataSetChanged();
    }

    public void setCustomerRevenueListener(CustomerRevenueListener listener, int position) {
        this.listener = listener;
        this.position = position;
    }

    /**
     * One per visible row; it holds the bound views and the single watcher attached to et_value
     * for as long as the holder lives.
     */
    public class NumberInputHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_name)
        TextView tv_name;

        @BindView(R.id.et_value)
        EditText et_value;

        @BindView(R.id.et_currentcy_unit)
        EditText et_currentcy_unit;

        public MyCustomEditTextListener myCustomEditTextListener;

        /**
         * Used around programmatic setText calls in onBindViewHolder so that only user edits reach
         * the model.
         */
        public void removeTextChangedListener() {
            et_value.removeTextChangedListener(myCustomEditTextListener);
        }

        public void addTextChangedListener() {
            et_value.addTextChangedListener(myCustomEditTextListener);
        }

        public NumberInputHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);

            // Runs after ButterKnife.bind, because the watcher needs et_value to be already set.
            myCustomEditTextListener = new MyCustomEditTextListener(et_value);
        }
    }

    /**
     * Inner class, so it reads the adapter's current lstAnswer; it holds the EditText but reads
     * the row index from its tag on each change.
     */
    private class MyCustomEditTextListener implements TextWatcher {
        private EditText et_number;
        boolean isEdiging;
        private int position;

        public MyCustomEditTextListener(EditText number) {
            this.et_number = number;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Taken again on every change, since rebinding may have moved this EditText to another
            // row.
            position = (int) et_number.getTag();
            // Guards against the re-entrant call caused by setText below
            if (!isEdiging) {
                // Calling setText inside afterTextChanged makes it run again at once; with the
                // flag set, that nested call does nothing, which prevents endless recursion.
                isEdiging = true;

                String formatted = NumberFormatHelper.Companion.formatString(editable.toString());
                et_number.setText(formatted);
                // The cursor goes to the end, because the grouping separators added by formatting
                // shift positions.
                et_number.setSelection(formatted.length());
                ((AnswerModel) lstAnswer.get(position)).number = NumberFormatHelper.Companion.convertToUSFormat(formatted);
                isEdiging = false;
            }
        }
    }
}
