/*
 * Shows a list of ItemOptionModel options as ChoiceHolder rows for a single-choice question. It
 * tracks one selected row index and an optional free-text comment field on "other" options. Each
 * holder gets the adapter itself as its SingleClickListener, so row taps arrive at
 * onItemClickListener. That method moves the selection, schedules row refreshes and forwards the
 * event to the outer listener set through setOnItemClickListener. In learning mode, binding shows
 * correct and chosen markers from the model, and clicks are ignored. setQuestionModel must be
 * called before rows bind, because binding reads the question model without a null check.
 */
package com.torraro.retail.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.torraro.retail.R;
import com.torraro.retail.helpers.AppHelper;
import com.torraro.retail.interfaces.SingleClickListener;
import com.torraro.retail.models.ItemOptionModel;
import com.torraro.retail.models.QuestionModel;
import com.torraro.retail.utils.SurveyHelper;
import com.torraro.retail.view.holder.ChoiceHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RVAdapterChoice extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements SingleClickListener {
    private List lstRecordData;
    private SingleClickListener sClickListener;
    private Activity activity;
    /**
     * Index of the selected row, or -1 when nothing is selected. Binding, click handling and the
     * comment watcher all read it, and binding and clicks also write it.
     */
    private int sSelectedPosition = -1;
    /**
     * Shared sentinel for "no selection"; RVAdapterChoiceImage also uses it when clearing a
     * choice.
     */
    public static int NO_SELECTION = -1;
    private boolean isLearning = false;
    /**
     * Id of an option to show as selected on the next bind, with empty meaning none. It is cleared
     * by any user click, by a comment field gaining focus, or once the preloaded comment has been
     * applied.
     */
    private String currentId = "";
    /**
     * Preloaded comment text; only element 0 is read, cast to CharSequence.
     */
    private List answerContents;
    /**
     * Only the row recorded here gets a TextWatcher, so only that row's typing is saved as it
     * happens.
     */
    private int currentlyFocusedRow = -1; // row whose comment field currently holds focus, -1 if none
    /**
     * Remembers the watcher attached to each holder so a rebind can detach it first. Without this,
     * a recycled holder would keep a watcher that writes into the row it was bound to before.
     */
    private final Map<ChoiceHolder, TextWatcher> commentWatchers = new HashMap<>();
    private QuestionModel mQuestionModel;
    private boolean isMultipleQuestion = false;

    public RVAdapterChoice(Activity _context, boolean isMultipleQuestion) {
        activity = _context;
        lstRecordData = new ArrayList<>();
        this.isMultipleQuestion = isMultipleQuestion;
    }

    public List<ItemOptionModel> getLocationInfoList() {
        return lstRecordData;
    }

    /**
     * Appends to the items already held rather than replacing them, then redraws every row; a null
     * list is ignored.
     */
    public void setItemInfoList(List itemInfoList) {
        if (itemInfoList != null) {
            lstRecordData.addAll(itemInfoList);
            notifyDataSetChanged();
        }
    }

    public void setLearning(boolean isLearning) {
        this.isLearning = isLearning;
    }

    public void setQuestionModel(QuestionModel mQuestionModel) {
        this.mQuestionModel = mQuestionModel;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, final int i) {
        View itemView = LayoutInflater.from(activity).inflate(R.layout.rv_item_choice, viewGroup, false);
        // The adapter passes itself as the holder's listener, so holder click events come back
        // through onItemClickListener below.
        return new ChoiceHolder(itemView, this);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder vHolder, @SuppressLint("RecyclerView") final int position) {
        if (vHolder instanceof ChoiceHolder) {
            ChoiceHolder holder = (ChoiceHolder) vHolder;
            // Positions past the end of the list leave the holder as it is.
            if (lstRecordData.size() > position) {
                ItemOptionModel model = ((ItemOptionModel) lstRecordData.get(position));
                if (holder.tvGroupHeader != null) {
                    holder.tvGroupHeader.setVisibility(model.isGroupHeader() ? View.VISIBLE : View.GONE);
                    holder.tvGroupHeader.setText(model.groupNameByLanguage());
                }
                if (holder.rb_other_comment != null) {
                    holder.rb_other_comment.setText(model.getContent());
                    if (isLearning) {
                        // In learning mode, correct_answer "2" marks a correct option and choosen
                        // "1" marks the user's pick. Correct and picked shows the learning green
                        // check, correct only shows a green check, picked but wrong shows a red
                        // cross, and neither shows an unchecked cross. Picked rows also set
                        // sSelectedPosition.
                        if (model.correct_answer.equals("2") && model.choosen.equals("1")) {
                            holder.rb_other_comment.setImage(R.drawable.ic_checked_green_learning);
                            holder.rb_other_comment.setTextColor(activity.getResources().getColor(R.color.answer_green));
                            sSelectedPosition = position;
                        } else if (model.correct_answer.equals("2")) {
                            holder.rb_other_comment.setImage(R.drawable.ic_green_check);
                        } else if (model.choosen.equals("1")) {
                            holder.rb_other_comment.setTextColor(activity.getResources().getColor(R.color.answer_green));

                            holder.rb_other_comment.setImage(R.drawable.ic_red_cross);
                            sSelectedPosition = position;
                        } else {
                            holder.rb_other_comment.setImage(R.drawable.ic_uncheck_cross);
                        }

                        // Even and odd rows get different stripe colours, except in
                        // multiple-question mode, where both are transparent.
                        if (position % 2 == 0) {
                            holder.rb_other_comment.setBackgroundColor(ContextCompat.getColor(activity, isMultipleQuestion ? R.color.transparent : R.color.even_row_color));
                        } else {
                            holder.rb_other_comment.setBackgroundColor(ContextCompat.getColor(activity, isMultipleQuestion ? R.color.transparent : R.color.odd_row_color));
                        }

                    } else {

                        // A preloaded currentId wins: the matching row is checked, selected and
                        // marked as the focused row, so the comment block below gives it focus and
                        // a watcher. Every other row is checked only if its index equals
                        // sSelectedPosition.
                        if (model.getId().equals(currentId)) {
                            holder.rb_other_comment.setChecked(true);
                            sSelectedPosition = position;
                            currentlyFocusedRow = position;
                        } else {
                            holder.rb_other_comment.setChecked((sSelectedPosition == position));
                        }

                        // Only unselected rows are reset to their stripe colour; the selected
                        // row's background is not set here.
                        if (sSelectedPosition != position) {
                            if (position % 2 == 0) {
                                holder.rb_other_comment.setBackgroundColor(ContextCompat.getColor(activity, isMultipleQuestion ? R.color.transparent : R.color.even_row_color));
                            } else {
                                holder.rb_other_comment.setBackgroundColor(ContextCompat.getColor(activity, isMultipleQuestion ? R.color.transparent : R.color.odd_row_color));
                            }
                        }

                        // For questions SurveyHelper treats as repeat-id selections, the text
                        // colour comes from the checked state and whether this option's id is
                        // found in repeatTaskComplete.
                        if (SurveyHelper.Companion.isSelectRepeatIdQuestion(mQuestionModel.getQuestionId())) {
                            boolean isComplete = SurveyHelper.Companion.isCompletedRepeatId(model.id, mQuestionModel.repeatTaskComplete);
                            holder.rb_other_comment.setTextColor(SurveyHelper.Companion.getCompletedTextColor(activity, holder.rb_other_comment.isChecked(), isComplete));
                        }

                    }
                }

                // The comment field appears only when the question has an other-answer id and this
                // option's others value is "2". Otherwise the field is hidden and the keyboard is
                // closed.
                if (mQuestionModel != null && !TextUtils.isEmpty(mQuestionModel.getOtherAnswerId())
                        && !TextUtils.isEmpty(model.getOthers()) && model.getOthers().equals("2")) {
                    holder.edit_comment.setVisibility(View.VISIBLE);
                    // Map.remove returns the watcher attached at this holder's previous bind, or
                    // null, and drops it from the map before a new one may be added.
                    holder.edit_comment.removeTextChangedListener(commentWatchers.remove(holder));

                    // The stored comment is restored only on a chosen or selected row, which also
                    // becomes the focused row.
                    if (((ItemOptionModel) lstRecordData.get(position)).isChosen || sSelectedPosition == position) {
                        currentlyFocusedRow = position;
                        holder.edit_comment.setText(((ItemOptionModel) lstRecordData.get(position)).othersComment);
                    }

                    TextWatcher othersWatcher = new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {

                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            // The watcher uses the position captured at bind time. It writes the
                            // text to that row and also to whichever row is currently selected.
                            // Non-empty text is then forwarded to the outer listener as a check
                            // event with a null view.
                            if (position < lstRecordData.size()) {
                                ((ItemOptionModel) lstRecordData.get(position)).othersComment = s.toString();
                            }

                            if (sSelectedPosition != -1 && sSelectedPosition < lstRecordData.size()) {
                                ((ItemOptionModel) lstRecordData.get(sSelectedPosition)).othersComment = s.toString();
                            }

                            if (!s.toString().equals("")) {

                                if (sClickListener != null) {
                                    sClickListener.onItemClickListener(position, null, s.toString(), false);
                                }

                            }
                        }
                    };

                    // Other rows show their text but get no watcher; their edits reach the model
                    // only through the Done action or the copy at the end of a later bind.
                    if (currentlyFocusedRow == position) {
                        holder.edit_comment.requestFocus();
                        holder.edit_comment.addTextChangedListener(othersWatcher);
                        commentWatchers.put(holder, othersWatcher);
                    }

                    // When a comment field gains focus while no row holds focus, this row claims
                    // it and currentId is cleared. If the holder has a cb_other_comment view and
                    // this row is not selected, a posted task flips isChosen, refreshes the old
                    // selected row, moves the selection here and refreshes this row. Posting runs
                    // those steps after the focus callback returns.
                    holder.edit_comment.setOnFocusChangeListener((v, hasFocus) -> {
                        if (hasFocus) {
                            if (currentlyFocusedRow == -1) {
                                currentId = "";
                                currentlyFocusedRow = position;
                                if (holder.cb_other_comment != null && sSelectedPosition != position) {
                                    v.post(() -> {
                                        ((ItemOptionModel) lstRecordData.get(position)).isChosen = !((ItemOptionModel) lstRecordData.get(position)).isChosen;
                                        notifyItemChanged(sSelectedPosition);
                                        sSelectedPosition = position;
                                        notifyItemChanged(position);
                                    });

                                    // Any existing text is forwarded right away, before the posted
                                    // selection change has run.
                                    if (sClickListener != null && !TextUtils.isEmpty(holder.edit_comment.getText())) {
                                        sClickListener.onItemClickListener(position, null, holder.edit_comment.getText().toString(), false);
                                    }

                                }
                            }

                        } else {
                            // Losing focus frees the slot, so the next comment field to gain focus
                            // can claim it.
                            currentlyFocusedRow = -1;
                        }
                    });

                    // Done closes the keyboard, saves the text into this row's model and consumes
                    // the action; every other action is passed on by returning false.
                    holder.edit_comment.setOnEditorActionListener((v, actionId, event) -> {
                        if (actionId == EditorInfo.IME_ACTION_DONE) {
                            AppHelper.hideKeyboard(activity);
                            if (holder.edit_comment.getText() != null) {
                                ((ItemOptionModel) lstRecordData.get(position)).othersComment = holder.edit_comment.getText().toString();
                            }
                            return true;
                        }
                        return false;
                    });

                    // A preloaded comment is applied only to the row that is selected and matches
                    // currentId. Clearing currentId afterwards stops later binds from overwriting
                    // what the user types.
                    if (sSelectedPosition == position && model.getId().equals(currentId)) {
                        if (answerContents != null && !answerContents.isEmpty()) {
                            holder.edit_comment.setText((CharSequence) answerContents.get(0));
                            currentId = "";
                        }
                    }

                    // At the end of each bind the field's current text is copied back, so the
                    // model matches what the row shows.
                    if (holder.edit_comment.getText() != null) {
                        ((ItemOptionModel) lstRecordData.get(position)).othersComment = holder.edit_comment.getText().toString();
                    }
                } else {
                    AppHelper.hideKeyboard(activity);
                    holder.edit_comment.setVisibility(View.GONE);
                }
                // Tags the row view with its option id.
                holder.itemView.setTag(model.getId());
                SurveyHelper.Companion.enablePreviousComment(holder.tvPreviousInput, mQuestionModel.prevData, ((ItemOptionModel) lstRecordData.get(position)));
            }
        }
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        // The cast is not checked, which holds only because onCreateViewHolder creates nothing but
        // ChoiceHolder instances.
        super.onViewRecycled(holder);
        ((ChoiceHolder) holder).unbind();
    }

    @Override
    public int getItemCount() {
        return lstRecordData != null ? lstRecordData.size() : 0;
    }

    /**
     * Ignored in learning mode. An uncheck counts only for the selected row: it clears the
     * selection and currentId, posts a refresh and forwards the uncheck. Both branches post
     * through view, so view must not be null.
     */
    @Override
    public void onItemClickListener(int position, View view, String value, boolean isUnCheck) {

        if (isLearning) {
            return;
        }

        if (isUnCheck) {
            if (sSelectedPosition != position) {
                return;
            }
            sSelectedPosition = NO_SELECTION;
            currentId = "";

            view.post(new Runnable() {
                @Override
                public void run() {
                    notifyItemChanged(position);
                }

            });

            if (sClickListener != null) {
                sClickListener.onItemClickListener(position, view, value, true);
            }
            return;
        }

        currentId = "";
        // The old row is refreshed while sSelectedPosition still holds its index. For example,
        // with row 2 selected and row 5 tapped, row 2 rebinds unchecked, sSelectedPosition becomes
        // 5, and the posted refresh rebinds row 5 as checked.
        notifyItemChanged(sSelectedPosition);
        sSelectedPosition = position;
        view.post(new Runnable() {
            @Override
            public void run() {
                notifyItemChanged(position);
            }

        });

        if (sClickListener != null) {
            sClickListener.onItemClickListener(position, view, value, false);
        }
    }

    public void setOnItemClickListener(SingleClickListener itemClickListener) {
        sClickListener = itemClickListener;
    }

    /**
     * Stores the comment to restore; it is applied on the bind of the row matching
     * setCurrentSelected's id.
     */
    public void setGetOtherComment(List answerContents) {
        this.answerContents = answerContents;
    }

    public void setCurrentSelected(String currentId) {
        this.currentId = currentId;
    }

    public class FooterViewHolder extends RecyclerView.ViewHolder {

        protected FooterViewHolder() {
            super(null);
        }
    }

    /**
     * Returns the selected index, or -1 when nothing is selected.
     */
    public int getCurrentlyPos() {
        return sSelectedPosition;
    }
}
