/*
 * Shows the image options of a multiple-choice question in a RecyclerView and keeps each
 * ItemOptionModel's isChosen and othersComment in step with what the user taps and types. Each
 * bind resets the row in setDistribute. It then either draws a read-only review state in learning
 * mode, or applies preloaded answer ids and the rules in handleChangeType before setChoice draws
 * the check. A tap goes from onItemClickListener through selectedItem to handleExclusive, which
 * toggles the option, clears conflicting ones and requests rebinds, and then the change listener
 * is told. otherType, hasExclusive, arrAnsweredId and commentIndex carry state from taps and
 * earlier binds into later binds, so answer ids, stored comments and the question model should be
 * set before rows are first bound.
 */
package com.torraro.retail.adapters;

import android.app.Activity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.torraro.retail.R;
import com.torraro.retail.helpers.AppHelper;
import com.torraro.retail.interfaces.OnItemChangeClickListener;
import com.torraro.retail.interfaces.SingleClickListener;
import com.torraro.retail.models.ItemOptionModel;
import com.torraro.retail.models.QuestionModel;
import com.torraro.retail.utils.AppUtils;
import com.torraro.retail.utils.Log;
import com.torraro.retail.view.holder.ChoiceImageHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements SingleClickListener itself so every ChoiceImageHolder it creates reports taps
 * straight back to this adapter.
 */
public class RVAdapterChoiceMultiImage extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements SingleClickListener {
    private Activity activity;
    /**
     * Every read casts entries to ItemOptionModel, so the list must hold only that type. Binding,
     * taps and comment edits update it in place, so it is the adapter's record of the user's
     * answers.
     */
    private List lstRecordData;
    /**
     * Set to true by the first edit of any comment box and not cleared anywhere in this class.
     */
    private boolean isChangeNote;
    private QuestionModel mQuestionModel;
    private String otherType = "-1";
    /**
     * Stored comments are handed out in order. commentIndex only grows, so each entry fills one
     * chosen option's box once, and later rebinds fall back to the comment held in the model.
     */
    private List answerContents;
    private int commentIndex = 0;
    private boolean isLearning = false;
    /**
     * True while the most recently tapped option is exclusive. Binds then skip handleChangeType,
     * and preloaded ids are dropped rather than applied.
     */
    private boolean hasExclusive = false;
    private OnItemChangeClickListener onItemChangeClickListener;
    /**
     * Ids of options answered earlier. Each id is removed once it is applied, so it preselects its
     * option on one bind only.
     */
    private  List arrAnsweredId;
    /**
     * Returns the adapter's own list, not a copy, so callers see live isChosen and othersComment
     * values, and any change they make shows on the next bind.
     */
    public List<ItemOptionModel> getLocationInfoList() {
        return lstRecordData;
    }

    public RVAdapterChoiceMultiImage(Activity activity) {
        this.activity = activity;
        lstRecordData = new ArrayList();
    }

    /**
     * Appends rather than replaces, so passing the same data twice shows every option twice. Null
     * input is ignored and triggers no refresh.
     */
    public void setItemInfoList(List data) {
        if (data != null) {
            lstRecordData.addAll(data);
            notifyDataSetChanged();
        }
    }

    /**
     * No refresh is requested here, so the mode should be set before rows are bound.
     */
    public void setLearning(boolean learning) {
        isLearning = learning;
    }

    public void setQuestionModel(QuestionModel mQuestionModel) {
        this.mQuestionModel = mQuestionModel;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView;
        RecyclerView.ViewHolder holder;
        itemView = LayoutInflater.from(activity).inflate(R.layout.item_choice_image, parent, false);
        holder = new ChoiceImageHolder(itemView, this);
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ChoiceImageHolder) {
            final ChoiceImageHolder choiceImageHolder = (ChoiceImageHolder) holder;
            // A position past the end of the list leaves the recycled row untouched.
            if (lstRecordData.size() > position) {
                final ItemOptionModel rootSettingModel = (ItemOptionModel) lstRecordData.get(position);
                // The reset comes first, so state left on a recycled row does not carry over into
                // this option.
                setDistribute(choiceImageHolder, rootSettingModel);
                if (isLearning) {
                    choiceImageHolder.iv_choice.setVisibility(View.GONE);
                    choiceImageHolder.iv_background.setVisibility(View.GONE);
                    // correct_answer and choosen are compared with equals called on the field, so
                    // both must be non-null. A correct option the user picked gets the right mark
                    // and green text, and isChosen is set so its comment box below shows the saved
                    // comment.
                    if (rootSettingModel.correct_answer.equals("2") && rootSettingModel.choosen.equals("1")) {
                        choiceImageHolder.iv_choice_review.setImageResource(R.drawable.ic_choice_right);
                        choiceImageHolder.tv_des.setTextColor(activity.getResources().getColor(R.color.color_green));
                        ((ItemOptionModel) lstRecordData.get(position)).isChosen = true;
                        choiceImageHolder.iv_choice_review.setVisibility(View.VISIBLE);
                    }
                    else if (rootSettingModel.correct_answer.equals("2")) {
                        choiceImageHolder.iv_choice_review.setImageResource(R.drawable.ic_choice_no);
                        ((ItemOptionModel) lstRecordData.get(position)).isChosen = false;
                        choiceImageHolder.iv_choice_review.setVisibility(View.VISIBLE);
                    } else {
                        // An option not marked correct but picked by the user shows the chosen
                        // mark in green; any other option shows no review icon.
                        if (rootSettingModel.choosen.equals("1")) {
                            choiceImageHolder.tv_des.setTextColor(activity.getResources().getColor(R.color.color_green));
                            choiceImageHolder.iv_choice_review.setImageResource(R.drawable.ic_answer_chosen);
                            ((ItemOptionModel) lstRecordData.get(position)).isChosen = true;
                            choiceImageHolder.iv_choice_review.setVisibility(View.VISIBLE);
                        } else {
                            choiceImageHolder.iv_choice_review.setVisibility(View.GONE);
                        }
                    }
                } else {
                    choiceImageHolder.iv_choice_review.setVisibility(View.GONE);
                    // Preloaded ids are applied before the check is drawn, so a preselected option
                    // reaches handleChangeType with isChosen already true.
                    getInfoFromData(choiceImageHolder, rootSettingModel, position);
                    if (hasExclusive) {
                        Log.d("Alex", "onBindViewHolder position : " + position + " rootSettingModel.isChosen): " + rootSettingModel.isChosen);
                        setChoice(choiceImageHolder, position, rootSettingModel.isChosen);
                    } else {
                        handleChangeType(rootSettingModel, choiceImageHolder, position);
                    }
                }
                // The comment box appears only on options whose others value is "2", and only when
                // the question has an other-answer id; every other row hides it.
                if (mQuestionModel != null && !TextUtils.isEmpty(mQuestionModel.getOtherAnswerId())
                        && !TextUtils.isEmpty(rootSettingModel.getOthers()) && rootSettingModel.getOthers().equals("2")) {
                    // Rows are recycled, so the watcher from the previous bind is removed before
                    // any setText. Otherwise filling the box would write into the old option and
                    // raise isChangeNote.
                    if (choiceImageHolder.edit_comment.getTag() instanceof TextWatcher) {
                        choiceImageHolder.edit_comment.removeTextChangedListener((TextWatcher) choiceImageHolder.edit_comment.getTag());
                    }
                    choiceImageHolder.edit_comment.setVisibility(View.VISIBLE);
                    if (((ItemOptionModel) lstRecordData.get(position)).isChosen) {
                        choiceImageHolder.edit_comment.setText(((ItemOptionModel) lstRecordData.get(position)).othersComment);
                    } else {
                        choiceImageHolder.edit_comment.setText("");
                    }
                    // Example: with stored comments ["a", "b"] and two chosen options bound in
                    // turn, the first box gets "a" and commentIndex becomes 1. The second gets "b"
                    // and commentIndex becomes 2. After that, stored comments are no longer used.
                    if (answerContents != null && !answerContents.isEmpty() && commentIndex < answerContents.size()
                            && ((ItemOptionModel) lstRecordData.get(position)).isChosen) {
                        choiceImageHolder.edit_comment.setText((CharSequence) answerContents.get(commentIndex));
                        commentIndex++;
                    }
                    TextWatcher watcher = new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {

                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            // On every keystroke the text is saved to the option at the row's
                            // current adapter position, the flag is raised and the outer listener
                            // is told.
                            if (position < lstRecordData.size()) {
                                ((ItemOptionModel) lstRecordData.get(choiceImageHolder.getBindingAdapterPosition())).othersComment = s.toString();
                                isChangeNote = true;
                                handleItemChange();
                            }
                        }
                    };
                    // Done hides the keyboard and saves the text, returning true to consume the
                    // action. Other actions return false and keep their default handling.
                    choiceImageHolder.edit_comment.setOnEditorActionListener((v, actionId, event) -> {
                        if (actionId == EditorInfo.IME_ACTION_DONE) {
                            AppHelper.hideKeyboard(activity);
                            if (choiceImageHolder.edit_comment.getText() != null && position < lstRecordData.size()) {
                                ((ItemOptionModel) lstRecordData.get(position)).othersComment = choiceImageHolder.edit_comment.getText().toString();
                            }
                            return true;
                        }
                        return false;
                    });
                    // The watcher is added only after the text is set above, so filling the box on
                    // bind does not count as an edit. The tag keeps the watcher for removal on the
                    // next bind.
                    choiceImageHolder.edit_comment.addTextChangedListener(watcher);
                    choiceImageHolder.edit_comment.setTag(watcher);
                    // Copies the shown text back into the model. An unchosen option's comment
                    // becomes empty, and a stored comment applied above is kept.
                    if (choiceImageHolder.edit_comment.getText() != null) {
                        ((ItemOptionModel) lstRecordData.get(position)).othersComment = choiceImageHolder.edit_comment.getText().toString();
                    }

                } else {
                    choiceImageHolder.edit_comment.setVisibility(View.GONE);
                }
                choiceImageHolder.itemView.setTag(rootSettingModel.getId());
            }
        }
    }

    /**
     * otherType is the others value of the last clicked option. Before any click it is "-1" and
     * matches no case, so the check is drawn from isChosen. getOthers()
     * must be non-null here, because a switch on a null String throws.
     */
    private void handleChangeType(final ItemOptionModel rootSettingModel, ChoiceImageHolder choiceImageHolder, int position) {
        switch (otherType) {
            case "0":
                // After a tap on an option whose others value is "0", options with others "3" or
                // "4" are unchecked on rebind, and the rest keep their isChosen.
                switch (rootSettingModel.getOthers()) {
                    case "4":
                    case "3":
                        setChoice(choiceImageHolder, position, false);
                        break;
                    default:
                        setChoice(choiceImageHolder, position, rootSettingModel.isChosen);
                        break;
                }
                break;
            case "1":
                choiceImageHolder.edit_comment.setVisibility(View.GONE);
                setChoice(choiceImageHolder, position, rootSettingModel.isChosen);
                break;
            case "2":
                if (!rootSettingModel.isChosen)
                    choiceImageHolder.edit_comment.clearFocus();
                setChoice(choiceImageHolder, position, rootSettingModel.isChosen);
                break;
            case "3":
                // After a tap on an others "3" option, options with others "0" or "4" are
                // unchecked.
                switch (rootSettingModel.getOthers()) {
                    case "0":
                    case "4":
                        setChoice(choiceImageHolder, position, false);
                        break;
                    default:
                        setChoice(choiceImageHolder, position, rootSettingModel.isChosen);
                        break;
                }
                break;
            case "4":
                // After a tap on an others "4" option, others "0" options are unchecked if
                // exclusive and forced checked if not, and others "3" options are unchecked.
                switch (rootSettingModel.getOthers()) {
                    case "0":
                        if (isExclusiveAnswer(position)) {
                            setChoice(choiceImageHolder, position, false);
                        } else {
                            setChoice(choiceImageHolder, position, true);
                        }
                        // rootSettingModel is the same object setChoice just wrote, so a
                        // forced-checked option keeps its preloaded id. An unchecked one loses it,
                        // so getInfoFromData cannot check it again.
                        if (!rootSettingModel.isChosen)
                            arrAnsweredId.remove(rootSettingModel.getId());
                        break;
                    case "3":
                        setChoice(choiceImageHolder, position, false);
                        break;
                    default:
                        setChoice(choiceImageHolder, position, rootSettingModel.isChosen);
                        if (!rootSettingModel.isChosen)
                            arrAnsweredId.remove(rootSettingModel.getId());
                        break;
                }
                break;
            // Covers the initial "-1" and any value not listed above.
            default:
                setChoice(choiceImageHolder, position, rootSettingModel.isChosen);
                break;
        }
    }

    private void setDistribute(ChoiceImageHolder choiceImageHolder, ItemOptionModel rootSettingModel) {
        // Loads the option image and shows the description only when it is non-blank. The check is
        // hidden so that only setChoice shows it.
        AppUtils.loadImageToImageView(activity, choiceImageHolder.iv_anser, rootSettingModel.getImageUrl(), false);
        if (rootSettingModel.getContent() != null && rootSettingModel.getContent().trim().length() > 0) {
            choiceImageHolder.tv_des.setVisibility(View.VISIBLE);
            choiceImageHolder.tv_des.setText(rootSettingModel.content);
        } else {
            choiceImageHolder.tv_des.setVisibility(View.GONE);
        }
        choiceImageHolder.iv_choice.setImageResource(R.drawable.ic_check_choice);
        choiceImageHolder.iv_choice.setVisibility(View.GONE);
    }

    private void getInfoFromData(final ChoiceImageHolder choiceImageHolder, final ItemOptionModel rootSettingModel, final int position) {
        // A preloaded id is consumed either way. After an exclusive tap it is only dropped;
        // otherwise the option is checked first. Later rebinds then follow the user's taps.
        if ( arrAnsweredId != null && arrAnsweredId.contains(rootSettingModel.getId())) {
            if (hasExclusive) {
                arrAnsweredId.remove(rootSettingModel.getId());
            } else {
                setChoice(choiceImageHolder, position, true);
                ((ItemOptionModel) lstRecordData.get(position)).isChosen = true;
                arrAnsweredId.remove(rootSettingModel.getId());
            }
        }
    }

    /**
     * Writes isChosen as well as the view, so the model matches the check drawn on screen.
     */
    private void setChoice(ChoiceImageHolder choiceImageHolder, int position, boolean isSelected) {
        if (isSelected) {
            choiceImageHolder.iv_choice.setVisibility(View.VISIBLE);
            choiceImageHolder.iv_background.setVisibility(View.VISIBLE);
        } else {
            choiceImageHolder.iv_choice.setVisibility(View.GONE);
            choiceImageHolder.iv_background.setVisibility(View.GONE);
        }
        ((ItemOptionModel) lstRecordData.get(position)).isChosen = isSelected;
    }

    public boolean isChangeNote() {
        return isChangeNote;
    }

    @Override
    public int getItemCount() {
        if (lstRecordData != null) {
            return lstRecordData.size();
        } else {
            return 0;
        }
    }

    public void setGetOtherComment(List answerContents) {
        this.answerContents = answerContents;
    }

    public void setArrAnsweredId(List arrAnsweredId) {
        this.arrAnsweredId = arrAnsweredId;
    }

    @Override
    public void onItemClickListener(int position, View view, String name, boolean isAdd) {
        // Taps are ignored in learning mode. Otherwise the listener is told only after the list
        // has been updated.
        if (isLearning) {
            return;
        }
        selectedItem(position);
        handleItemChange();
    }

    private void selectedItem(int position) {
        // -1 and positions past the end are ignored. otherType is recorded before handleExclusive,
        // so the rebinds it requests already see the tapped option's others value.
        if (position > -1 && position < lstRecordData.size()) {
            otherType = ((ItemOptionModel) lstRecordData.get(position)).getOthers();
            handleExclusive(position);
        }
    }

    public void setOnItemChangeClickListener(OnItemChangeClickListener onItemChangeClickListener) {
        this.onItemChangeClickListener = onItemChangeClickListener;
    }

    private void handleItemChange() {
        if (onItemChangeClickListener != null) {
            onItemChangeClickListener.onItemChanged();
        }
    }

    /**
     * Example with A exclusive and B, C chosen: tapping A turns A on, sets hasExclusive and clears
     * B and C. Tapping B afterwards turns B on and clears A, because A is chosen and exclusive.
     */
    private void handleExclusive(int position) {
        ((ItemOptionModel) lstRecordData.get(position)).isChosen = !((ItemOptionModel) lstRecordData.get(position)).isChosen;
        if (isExclusiveAnswer(position)) {
            Log.e("Alex", "handleExclusive : " + ((ItemOptionModel) lstRecordData.get(position)).isChosen);
            hasExclusive = true;
            for (int i = 0; i < lstRecordData.size(); i++) {
                // Other options are cleared only when the exclusive option has just been turned
                // on. Turning it off leaves the rest as they are and refreshes only its own row.
                if (position != i && ((ItemOptionModel) lstRecordData.get(position)).isChosen) {
                    Log.d("Alex", "handleExclusive i : " + i);
                    ((ItemOptionModel) lstRecordData.get(i)).isChosen = false;
                    notifyItemChanged(i);
                }
            }
            notifyItemChanged(position);
        } else {
            hasExclusive = false;
            for (int i = 0; i < lstRecordData.size(); i++) {
                if (position != i) {
                    if (((ItemOptionModel) lstRecordData.get(position)).isChosen && ((ItemOptionModel) lstRecordData.get(i)).isChosen && isExclusiveAnswer(i)) {
                        ((ItemOptionModel) lstRecordData.get(i)).isChosen = false;
                    }
                }
            }
            // A full refresh follows, since handleChangeType may change rows other than the tapped
            // one.
            notifyDataSetChanged();
        }
    }

    private boolean isExclusiveAnswer(int position) {
        // Only the value "1" marks an option exclusive. Calling equals on the literal lets a null
        // value count as not exclusive.
        return position < lstRecordData.size() && "1".equals(((ItemOptionModel) lstRecordData.get(position)).getExclusive_answer());
    }
}
