/*
 * Turns a list of AnswerModel rows into a RecyclerView of input fields, giving each row an email
 * field, a phone field, or a numeric or free-text field with optional unit, percent sign and
 * previous value. The caller sets the question model first, since it decides share and
 * include-other mode, then the answer list, which locates the "other" row, and may then restore
 * saved answers with setAnswer. Text watchers write each edit straight back into the row's number
 * and numberD fields and notify the change listener; in include-other mode every numeric edit
 * recomputes the other row as 100 minus the rest. getAnswers reads the list back out as post
 * models.
 */
package com.torraro.retail.adapters;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torraro.retail.R;
import com.torraro.retail.base.formatter.NumberFormatter;
import com.torraro.retail.fragment.question.base.BaseQuestionFragment;
import com.torraro.retail.fragment.question.reward.RewardQuestionFragment;
import com.torraro.retail.interfaces.ItemActionChangeListener;
import com.torraro.retail.models.AnswerModel;
import com.torraro.retail.models.PostAnswerAnswerModel;
import com.torraro.retail.models.PostAnswerAnswerModelBase;
import com.torraro.retail.models.QuestionModel;
import com.torraro.retail.utils.AppUtils;
import com.torraro.retail.utils.DialogHelper;
import com.torraro.retail.utils.NumberFormatHelper;
import com.torraro.retail.utils.StringHelper;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class RVAdapterNumberInputQuestion extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Context mActivity;
    public boolean isShare;
    /**
     * isIncludeOther is only set when share mode is also on; otherPos stays -1 until setListAnswer
     * finds a row flagged answer_include_other.
     */
    public boolean isIncludeOther;
    public int otherPos;
    /**
     * The holder currently showing the other row, kept so edits in other rows can rewrite its text
     * directly; onBindViewHolder sets and releases it as holders are recycled.
     */
    public NumberInputHolder otherHolder;
    /**
     * Shown in each number row's unit field unless it is null or the literal text "null".
     */
    public String unit;
    public QuestionModel questionModel;
    /**
     * Used only to group the whole part of a number with commas; the constructor casts it to
     * DecimalFormat to apply the grouping pattern.
     */
    NumberFormat nf2 = NumberFormat.getInstance(Locale.ENGLISH);
    public List<AnswerModel> lstAnswer;
    /**
     * Buffer that getAnswers clears and refills, so callers get the same list object each time;
     * setAnswer replaces it with the caller's own list.
     */
    private List answers;
    private ItemActionChangeListener itemActionChangeListener;
    private boolean isFreeText = false;
    /**
     * View type codes; any row that is neither email nor phone gets type 0, the number layout.
     */
    private int TYPE_EMAIL = 1;
    private int TYPE_PHONE = 2;

    private String MAPPING_TYPE_EMAIL_PHONE_INPUT = "7";


    /**
     * Starts with an empty question and list so counts and lookups work before data arrives;
     * otherPos of -1 means there is no other row.
     */
    public RVAdapterNumberInputQuestion(Context mActivity) {
        this.mActivity = mActivity;
        this.questionModel = new QuestionModel();
        this.lstAnswer = new ArrayList<AnswerModel>();
        answers = new ArrayList<PostAnswerAnswerModel>();
        ((DecimalFormat) nf2).applyPattern("###,###.###");
        otherPos = -1;
    }

    /**
     * A null model is ignored. The flags are only ever switched on here, and include_other counts
     * only when share_percent is "1".
     */
    public void setQuestionModel(QuestionModel questionModel) {
        if (questionModel != null) {
            this.questionModel = questionModel;
            String share_percent = questionModel.share_percent;
            if (share_percent != null && share_percent.equals("1")) {
                isShare = true;
                String include_other = questionModel.include_other;
                if (include_other != null && include_other.equals("1")) {
                    isIncludeOther = true;
                }
            }
        }
    }

    /**
     * Picks the layout from getItemViewType: email, phone, or the number-input layout for every
     * other value.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_EMAIL) {
            View emailView = LayoutInflater.from(mActivity).inflate(R.layout.resp_type_email, parent, false);
            return new EmailInputHolder(emailView);
        } else if (viewType == TYPE_PHONE) {
            View phoneView = LayoutInflater.from(mActivity).inflate(R.layout.resp_type_phone_number, parent, false);
            return new PhoneInputHolder(phoneView);
        }

        View view = LayoutInflater.from(mActivity).inflate(R.layout.item_input_num, parent, false);
        return new NumberInputHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {

        if (viewHolder instanceof NumberInputHolder) {
            final NumberInputHolder holder = (NumberInputHolder) viewHolder;

            holder.tv_name.setText(((AnswerModel) lstAnswer.get(position)).getContent());

            holder.tv_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogHelper.Companion.showDialogMessage(holder.itemView.getContext(), ((AnswerModel) lstAnswer.get(position)).getContent());
                }
            });
            holder.et_value.setBackgroundColor(Color.TRANSPARENT);
            holder.et_currentcy_unit.setBackgroundColor(Color.TRANSPARENT);
            holder.et_value.getBackground().clearColorFilter();
            holder.et_currentcy_unit.getBackground().clearColorFilter();

            if (unit != null && !unit.equals("null")) {
                holder.et_currentcy_unit.setText(unit);
                holder.et_currentcy_unit.setVisibility(View.VISIBLE);
            } else
                holder.et_currentcy_unit.setVisibility(View.GONE);

            // The tag carries the position to the watchers, which read it at edit time; the
            // formatting watcher is detached before setText so restoring the stored value isn't
            // handled as a user edit.
            holder.et_value.setTag(position);
            holder.removeTextChangedListener();

            // An empty stored number shows an empty field; a free-text answer is shown verbatim,
            // while a numeric one is converted from US format to the display format first.
            if (!((AnswerModel) lstAnswer.get(position)).number.isEmpty()) {
                if (isFreeText) {
                    holder.et_value.setText(((AnswerModel) lstAnswer.get(position)).number);
                } else {
                    holder.et_value.setText(NumberFormatHelper.Companion.convertUSFormatToCurrent(((AnswerModel) lstAnswer.get(position)).number));
                }
            } else
                holder.et_value.setText("");

            if (isShare) {
                holder.tv_percent.setVisibility(View.VISIBLE);
            } else {
                holder.tv_percent.setVisibility(View.GONE);
            }
            // A recycled holder that used to show the other row is released here, so later
            // recalculations don't write into a row now showing another answer.
            if (isIncludeOther && otherPos == position) {
                otherHolder = holder;
            } else if (otherHolder == holder) {
                otherHolder = null;
            }
            // Free text gets a three-line, sentence-capitalised text field, a length filter at
            // Integer.MAX_VALUE in place of any earlier one, and a plain watcher storing raw text;
            // numeric rows get the formatting watcher and a key listener accepting only digits,
            // dot and comma.
            if (isFreeText) {
                holder.et_value.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
                holder.et_value.setSingleLine(false);
                holder.et_value.setMinLines(3);
                holder.et_value.setMaxLines(3);
                holder.et_value.setFilters(new InputFilter[]{new InputFilter.LengthFilter(Integer.MAX_VALUE)});

                holder.removeTextChangedListener();
                holder.addTextChangedNormalListener(position);
            } else {
                holder.addTextChangedListener();
                holder.et_value.setKeyListener(DigitsKeyListener.getInstance("0123456789.,"));
            }
            initPreviousInput(holder, ((AnswerModel) lstAnswer.get(position)).getPrev_info());
        } else if (viewHolder instanceof EmailInputHolder) {
            // The previous watcher is removed before setText so restoring the stored value neither
            // writes back nor fires the change listener; the new watcher stores each edit under
            // the holder's current adapter position.
            final EmailInputHolder emailInputHolder = (EmailInputHolder) viewHolder;
            emailInputHolder.tvEmailTitle.setText(((AnswerModel) lstAnswer.get(position)).getContent());
            emailInputHolder.etEmail.removeTextChangedListener(emailInputHolder.textWatcher);
            if (!((AnswerModel) lstAnswer.get(position)).number.isEmpty()) {
                emailInputHolder.etEmail.setText(((AnswerModel) lstAnswer.get(position)).number);
            } else
                emailInputHolder.etEmail.setText("");
            emailInputHolder.textWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    ((AnswerModel) lstAnswer.get(viewHolder.getAdapterPosition())).number = s.toString();
                    handleItemChange();

                }
            };
            emailInputHolder.etEmail.addTextChangedListener(emailInputHolder.textWatcher);
        } else if (viewHolder instanceof PhoneInputHolder) {
            final PhoneInputHolder phoneInputHolder = (PhoneInputHolder) viewHolder;
            phoneInputHolder.tvPhoneNumberTitle.setText(((AnswerModel) lstAnswer.get(position)).getContent());
            phoneInputHolder.etPhoneNumber.removeTextChangedListener(phoneInputHolder.textWatcher);
            if (!((AnswerModel) lstAnswer.get(position)).number.isEmpty()) {
                phoneInputHolder.etPhoneNumber.setText(((AnswerModel) lstAnswer.get(position)).number);
            } else
                phoneInputHolder.etPhoneNumber.setText("");
            phoneInputHolder.textWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    ((AnswerModel) lstAnswer.get(viewHolder.getAdapterPosition())).number = s.toString();
                    handleItemChange();
                }
            };
            phoneInputHolder.etPhoneNumber.addTextChangedListener(phoneInputHolder.textWatcher);

            // Runs after the watcher is attached, so when an empty field is filled with the reward
            // number, that number is also stored in the row's answer and the listener is notified.
            autoFillRewardPhoneNumber(phoneInputHolder.etPhoneNumber);
        }
    }

    @Override
    public int getItemViewType(int position) {
        AnswerModel answerModel = (AnswerModel) lstAnswer.get(position);

        // Email and phone rows are recognised by mappingFlg and mappingType; everything else
        // returns 0.
        if (isEmail(answerModel)) {
            return TYPE_EMAIL;
        } else if (isPhoneNumber(answerModel)) {
            return TYPE_PHONE;
        }
        return 0;
    }

    @Override
    public int getItemCount() {
        if (lstAnswer != null)
            return lstAnswer.size();
        else
            return 0;
    }

    /**
     * Keeps the caller's list itself, so watcher edits land in the caller's AnswerModel objects.
     * The other row is searched for only when isIncludeOther is already set, so setQuestionModel
     * must be called first; with several flagged rows the last one wins.
     */
    public void setListAnswer(List lstAnswer) {
        if (lstAnswer != null) {
            this.lstAnswer = lstAnswer;
            if (isIncludeOther) {
                for(int i =0;i<this.lstAnswer.size();i++){
                    if(((AnswerModel)this.lstAnswer.get(i)).answer_include_other!= null&&((AnswerModel)this.lstAnswer.get(i)).answer_include_other.equals("1")){
                        otherPos = i;
                    }
                }
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Builds one post model per row, in list order, from answerId, number and numberD. A single
     * trailing dot is trimmed first and written back into the row: "12." becomes "12", while "1.5"
     * and "1.5." are left as they are, because only the first dot is checked.
     */
    public List getAnswers() {
        answers.clear();
        for (int i = 0; i < lstAnswer.size(); i++) {
            String toSend = ((AnswerModel) lstAnswer.get(i)).number;
            if (toSend != null && toSend.length() > 0 && toSend.indexOf(".") == toSend.length() - 1) {
                toSend = toSend.substring(0, toSend.length() - 1);
            }
            ((AnswerModel) lstAnswer.get(i)).number = toSend;
            PostAnswerAnswerModelBase model = new PostAnswerAnswerModel(((AnswerModel) lstAnswer.get(i)).answerId, ((AnswerModel) lstAnswer.get(i)).number, true);
            model.setNumberD(((AnswerModel) lstAnswer.get(i)).numberD);
            answers.add(model);
        }
        return answers;
    }

    /**
     * True when the list is null or has no rows.
     */
    public Boolean isEmpty() {
        if (lstAnswer != null) {
            if (lstAnswer.size() > 0) {
                return false;
            } else {
                return true;
            }
        }
        return true;
    }

    /**
     * @return true if an email answer has been entered in an invalid format
     */
    public boolean isEmailInputButInValidEmailFormat() {
        boolean isInputInvalidEmail = false;
        if (lstAnswer.size() > 0) {
            for (AnswerModel model : (List<AnswerModel>) lstAnswer) {
                // Blank email answers pass; the loop returns true at the first non-empty email row
                // that fails AppUtils.isEmailValid.
                if (isEmail(model) && model.number != null && !model.number.isEmpty() && !AppUtils.isEmailValid(model.number)) {
                    return true;
                }
            }
        }
        return isInputInvalidEmail;
    }

    /**
     * Restores saved answers by matching each post model's answerid to a row's answerId, copying
     * content into number and parsing a cleaned, trimmed copy into numberD; a parse failure leaves
     * numberD unchanged. Every element must be a PostAnswerAnswerModel. The caller's list becomes
     * the adapter's answers buffer, which a later getAnswers clears and refills.
     */
    public void setAnswer(List lst) {
        if (lst != null) {
            answers = lst;
            for (int i = 0; i < answers.size(); i++) {
                for (int j = 0; j < lstAnswer.size(); j++) {
                    if (((PostAnswerAnswerModel) answers.get(i)).answerid
                            .equals(((AnswerModel) lstAnswer.get(j)).answerId)) {
                        ((AnswerModel) lstAnswer.get(j)).number = ((PostAnswerAnswerModel)
                                answers.get(i)).content;
                        try{
                            ((AnswerModel) lstAnswer.get(j)).numberD = Double.valueOf(AppUtils.cleanAmount(((AnswerModel) lstAnswer.get(j)).number.trim()));
                        }catch (Exception e){
                        }
                    }
                }
            }
            notifyDataSetChanged();
        }
    }


    /**
     * Groups the whole part with commas, drops non-digits from it, and keeps at most two
     * characters after the first dot. Examples: "1234" gives "1,234"; "1234.5678" gives
     * "1,234.56"; "." gives "0."; null or empty gives "". Input such as "abc" leaves no digits,
     * the parse fails and "" is returned.
     */
    private String formatString(String input) {
        String output = "";
        if (input != null && !input.equals("")) {
            try {
                if (input.equals(".")) {
                    output = "0.";
                } else if (!input.contains(".")) {
                    double value = Double.parseDouble(input.replaceAll("[^\\d]", ""));
                    output = nf2.format(value);
                } else {
                    String den = "";
                    try {
                        den = input.substring(input.indexOf(".") + 1);
                        if (den.length() > 2)
                            den = den.substring(0, 2);
                    } catch (Exception e) {
                    }
                    double value = Double.parseDouble(input.substring(0, input.indexOf(".")).replaceAll("[^\\d]", ""));
                    output = nf2.format(value) + "." + den;
                }
            } catch (NumberFormatException nfe) {
                nfe.printStackTrace();
            }
        }
        return output;
    }

    /**
     * Formatting watcher for numeric rows, one per holder and reused across binds. It reads the
     * row position from the EditText tag on every change, so the tag must be set before edits
     * arrive.
     */
    private class MyCustomEditTextListener implements TextWatcher {
        private EditText et_number;
        private int position;
        private NumberFormatter formatter;
        boolean isEdiging;

        public MyCustomEditTextListener(EditText et_number) {
            formatter = new NumberFormatter();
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
            position = (int) et_number.getTag();
            // The setText below fires this watcher again; the flag makes that nested call return
            // at once.
            if (isEdiging)
                return;
            isEdiging = true;
            // numberD is parsed from the raw text converted to US format, while the displayed and
            // stored text is the reformatted version; a failed parse stores 0.
            String txtAfterFormat = NumberFormatHelper.Companion.formatString(s.toString());
            String txtBeforeFormat = s.toString();
            try {
                double numberD = AppUtils.convertStringToDouble(NumberFormatHelper.Companion.convertToUSFormat(txtBeforeFormat));
                ((AnswerModel) lstAnswer.get(position)).numberD = numberD;
            } catch (NumberFormatException nfe) {
                nfe.printStackTrace();
                ((AnswerModel) lstAnswer.get(position)).numberD = 0;
            }

            //only run if include other
            if (otherPos != -1 && position != otherPos) {
                // Sums every row but the other one and gives the other row the remainder up to
                // 100, floored at 0. Example: rows of 30 and 36.667 leave 33.333 in numberD, shown
                // through formatString as "33.33"; rows totalling 120 give 0 and "0".
                double value = 0;
                for (int i = 0; i < lstAnswer.size(); i++) {
                    if (i != otherPos) {
                        value += ((AnswerModel) lstAnswer.get(i)).numberD;
                    }
                }
                ((AnswerModel) lstAnswer.get(otherPos)).numberD = (100 - value > 0) ? (100 - value) : 0;
                ((AnswerModel) lstAnswer.get(otherPos)).number = (100 - value > 0) ? formatString("" + (100 - value)) : "0";

                // The other row's field is rewritten with its own watcher detached so the change
                // doesn't rerun this recalculation; when that row is off screen only its model is
                // updated.
                if (otherHolder != null) {
                    otherHolder.removeTextChangedListener();
                    otherHolder.et_value.setText(((AnswerModel) lstAnswer.get(otherPos)).number);
                    otherHolder.addTextChangedListener();
                }
            }

            // setText puts the cursor back at the start, so it is moved to the end; the stored
            // number is the formatted text with its commas removed.
            et_number.setText(txtAfterFormat);
            et_number.setSelection(txtAfterFormat.length());
            ((AnswerModel) lstAnswer.get(position)).number = StringHelper.removeAllComma(txtAfterFormat);
            isEdiging = false;
            handleItemChange();
        }
    }

    /**
     * Holds one number row's views and its two watchers: the formatting one created with the
     * holder, and a plain one recreated on each free-text bind.
     */
    public class NumberInputHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_name_number_input)
        TextView tv_name, tv_percent;
        @BindView(R.id.et_value)
        EditText et_value, et_currentcy_unit;
        @Nullable
        @BindView(R.id.tv_previous_input)
        TextView tvPreviousInput;
        public MyCustomEditTextListener myCustomEditTextListener;
        private TextWatcher normalTextWatcher;

        public void removeTextChangedListener() {
            et_value.removeTextChangedListener(myCustomEditTextListener);
        }

        public void addTextChangedListener() {
            et_value.addTextChangedListener(myCustomEditTextListener);
        }

        /**
         * Replaces any earlier plain watcher. The new one takes the position from the EditText tag
         * when each edit happens and stores the raw text with no formatting.
         */
        public void addTextChangedNormalListener(final int position) {
            et_value.removeTextChangedListener(normalTextWatcher);
            normalTextWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    int position = (int) et_value.getTag();
                    ((AnswerModel) lstAnswer.get(position)).number = s.toString();
                    handleItemChange();
                }
            };
            et_value.addTextChangedListener(normalTextWatcher);
        }

        /**
         * Views are bound before the formatting watcher is created because the watcher keeps
         * et_value.
         */
        public NumberInputHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            myCustomEditTextListener = new MyCustomEditTextListener(et_value);
        }
    }

    public class EmailInputHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.et_email)
        EditText etEmail;

        @BindView(R.id.tv_email_title)
        TextView tvEmailTitle;

        /**
         * The last watcher attached, kept so the next bind can detach it before setting text.
         */
        TextWatcher textWatcher;

        public EmailInputHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    public class PhoneInputHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.et_phone_number)
        EditText etPhoneNumber;

        @BindView(R.id.tv_phone_number_title)
        TextView tvPhoneNumberTitle;

        /**
         * The last watcher attached, kept so the next bind can detach it before setting text.
         */
        TextWatcher textWatcher;

        public PhoneInputHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    public void setItemActionChangeListener(ItemActionChangeListener listener) {
        this.itemActionChangeListener = listener;
    }

    /**
     * Called after each stored edit by every watcher; with no listener set, edits are still stored
     * but nobody is notified.
     */
    private void handleItemChange() {
        if (itemActionChangeListener != null) {
            itemActionChangeListener.onItemChanged();
        }
    }

    /**
     * Applies to rows at their next bind, so it should be set before the list is shown.
     */
    public void setFreeText(boolean isFreeText) {
        this.isFreeText = isFreeText;
    }

    /**
     * Both checks need mappingType "7": mappingFlg "2" marks email and "3" marks phone, and any
     * null field means neither.
     */
    private boolean isEmail(AnswerModel model) {
        return (model != null && (model.mappingFlg != null && model.mappingFlg.equals("2") && model.mappingType != null && model.mappingType.equals(MAPPING_TYPE_EMAIL_PHONE_INPUT)));
    }

    private boolean isPhoneNumber(AnswerModel model) {
        return (model != null && (model.mappingFlg != null && model.mappingFlg.equals("3") && model.mappingType != null && model.mappingType.equals(MAPPING_TYPE_EMAIL_PHONE_INPUT)));
    }

    /**
     * Fills an empty phone field from the reward fragment's stored number and then locks it:
     * disabled, not clickable and dimmed to half alpha. When the field already has text or there
     * is no reward number, it is enabled at full alpha, which also undoes a lock left on a
     * recycled holder.
     */
    private void autoFillRewardPhoneNumber(EditText editText) {
        String rewardPhoneNumber = RewardQuestionFragment.Companion.getRewardPhoneNumber();
        Boolean isRewardPhoneNumber = isFillRewardPhoneNumber(editText, rewardPhoneNumber);

        if (isRewardPhoneNumber) {
            editText.setText(rewardPhoneNumber);
        }

        editText.setEnabled(!isRewardPhoneNumber);
        editText.setClickable(!isRewardPhoneNumber);
        editText.setAlpha(isRewardPhoneNumber ? 0.5f : 1.0f);
    }

    private Boolean isFillRewardPhoneNumber(EditText editText, String rewardPhoneNumber) {
        return (editText.getText().toString().isEmpty() && rewardPhoneNumber != null && !rewardPhoneNumber.isEmpty());
    }

    /**
     * Whether the view shows is decided by BaseQuestionFragment from show_prev_qty and the
     * content; the text is set whenever content is non-null, even if the view stays hidden, and
     * rows whose layout lacks the view skip both.
     */
    private void initPreviousInput(NumberInputHolder holder, String content) {
        boolean isShowPrevious = false;
        if (questionModel != null) {
            isShowPrevious = BaseQuestionFragment.isShowPreviousInputAndHasValue(questionModel.show_prev_qty, content);
        }
        if (holder.tvPreviousInput != null) {
            holder.tvPreviousInput.setVisibility(isShowPrevious ? View.VISIBLE : View.GONE);
            if (content != null) {
                holder.tvPreviousInput.setText(String.format(mActivity.getResources().getString(R.string.format_previous_input), NumberFormatHelper.Companion.convertUSFormatToCurrent(content)));
            }
        }
    }

}
