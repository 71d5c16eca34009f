/*
 * Shows one multi-choice survey question as rows with check boxes, tracks which options are chosen
 * in the ItemOptionModel list, and collects free-text comments for options whose others value is
 * "2". A tap goes from ChoiceHolder to onItemClickListener, then to selectedItem and
 * handleExclusive, which flip and clear isChosen flags and redraw every row. onBindViewHolder then
 * turns those flags into check box state through getInfoFromData, handleChangeType or the learning
 * view, and then handleFreeComment. The answer id and comment lists, the question model and the
 * learning flag must be set before the rows bind, because stored answers are read during binding.
 * The answer id list is then shrunk and the comment cursor is moved on.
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

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.torraro.retail.R;
import com.torraro.retail.helpers.AppHelper;
import com.torraro.retail.interfaces.OnItemChangeClickListener;
import com.torraro.retail.interfaces.SingleClickListener;
import com.torraro.retail.models.ItemOptionModel;
import com.torraro.retail.models.QuestionModel;
import com.torraro.retail.utils.AppUtils;
import com.torraro.retail.utils.Log;
import com.torraro.retail.utils.SurveyHelper;
import com.torraro.retail.view.holder.ChoiceHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Receives row taps from ChoiceHolder through SingleClickListener, so all selection logic runs in
 * this adapter.
 */
public class RVAdapterChoiceMulti extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements SingleClickListener {

    /**
     * Rows in display order, each an ItemOptionModel; setItemInfoList appends to it and the
     * isChosen flags on these objects hold the current answer.
     */
    private List lstRecordData;
    /**
     * Ids of stored answers not yet applied; getInfoFromData and handleChangeType remove ids from
     * it, so each stored answer is applied at most once.
     */
    private List arrAnsweredId;
    /**
     * Stored comment texts, handed out in order to chosen comment rows as they bind, using
     * commentIndex as the cursor.
     */
    private List arrAnsweredOthers;
    private Activity activity;
    /**
     * Set after the first tap or comment edit, so the change listener is called only once for the
     * adapter's lifetime.
     */
    private boolean hasChange;
    private OnItemChangeClickListener onItemChangeClickListener;
    /**
     * The others value of the last tapped row, which picks the branch in handleChangeType; the
     * initial "-1" matches no branch there.
     */
    private String otherType = "-1";
    /**
     * Never reset, so each stored comment is consumed once even when rows are bound again.
     */
    private int commentIndex = 0;
    private boolean isLearning = false;
    private QuestionModel mQuestionModel;
    /**
     * Row last tapped; its comment field takes focus again after the full redraw that selectedItem
     * triggers; -1 means none.
     */
    private int currentlyFocusedRow = -1;
    /**
     * True when the last tap was on an exclusive option, which makes binding copy isChosen
     * straight to the check box and skip stored answers.
     */
    private boolean hasExclusive = false;
    private boolean isMultipleQuestion = false;
    /**
     * Keyed by the EditText, so a recycled view can drop the watcher left from its old row before
     * it is given new text.
     */
    private final Map<View, TextWatcher> commentWatchers = new HashMap<>();


    public RVAdapterChoiceMulti(Activity activity, boolean isMultipleQuestion) {
        this.activity = activity;
        lstRecordData = new ArrayList<>();
        this.isMultipleQuestion = isMultipleQuestion;
    }

    public List getLocationInfoList() {
        return lstRecordData;
    }

    /**
     * Appends to, rather than replaces, the current rows; null is ignored and no redraw happens in
     * that case.
     */
    public void setItemInfoList(List recordData) {
        if (recordData != null) {
            lstRecordData.addAll(recordData);
            notifyDataSetChanged();
        }
    }

    public void setLearning(boolean learning) {
        isLearning = learning;
    }

    public void setArrAnsweredId(List arrAnsweredId) {
        this.arrAnsweredId = arrAnsweredId;
    }

    public void setArrAnsweredOthers(List arrAnsweredOthers) {
        this.arrAnsweredOthers = arrAnsweredOthers;
    }

    public void setQuestionModel(QuestionModel mQuestionModel) {
        this.mQuestionModel = mQuestionModel;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.item_choice_multi, parent, false);
        return new ChoiceHolder(view, this);
    }

    /**
     * Binds the header, then the check box state (learning view or answer logic), then the comment
     * field; the comment step runs last so it sees the isChosen values set above.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder1, int position) {

        if (holder1 instanceof ChoiceHolder) {
            ChoiceHolder holder = (ChoiceHolder) holder1;
            // Guards against binding a position past the end of the list.
            if (lstRecordData.size() > position) {
                ItemOptionModel infoItem = (ItemOptionModel) lstRecordData.get(position);
                if (holder.tvGroupHeader != null) holder.tvGroupHeader.setVisibility(infoItem.isGroupHeader() ? View.VISIBLE : View.GONE);
                if (holder.tvGroupHeader != null) holder.tvGroupHeader.setText(infoItem.groupNameByLanguage());

                if (holder.cb_other_comment != null) {
                    if (isLearning) {
                        onBindViewLearning(infoItem, holder, position);

                    } else {
                        // Applies a stored answer before the branch below, so a row answered
                        // earlier comes up checked on its first bind.
                        getInfoFromData(holder, infoItem, position);
                        // After a tap on an exclusive option, handleExclusive has already cleared
                        // the other rows, so each check box just mirrors its model flag.
                        if (hasExclusive) {
                            holder.cb_other_comment.setChecked(infoItem.isChosen);
                            ((ItemOptionModel) lstRecordData.get(position)).isChosen = infoItem.isChosen;
                            if (!holder.cb_other_comment.isChecked()) {
                                // Unchecked rows alternate colours by position, for example row 3
                                // takes the odd colour; a multiple-question screen uses one colour
                                // for all rows.
                                if (position % 2 == 0)
                                    holder.cb_other_comment.setBackgroundColor(AppUtils.getColor(activity, isMultipleQuestion ? R.color.multiple_question_row_background : R.color.choice_row_even_background));
                                else
                                    holder.cb_other_comment.setBackgroundColor(AppUtils.getColor(activity, isMultipleQuestion ? R.color.multiple_question_row_background : R.color.choice_row_odd_background));
                            }
                        } else {
                            handleChangeType(infoItem, holder, position);
                        }
                    }
                    // The label is set in both modes, after the state, so learning rows keep their
                    // text too.
                    holder.cb_other_comment.setText(infoItem.getContent());
                }


                handleFreeComment(infoItem, holder, position);
            }
        }
    }

    /**
     * Shows an editable comment only when the question defines an other-answer id and this
     * option's others value is "2"; otherwise the field is hidden.
     */
    private void handleFreeComment(ItemOptionModel infoItem, ChoiceHolder holder, int position) {
        
        if (mQuestionModel != null && !TextUtils.isEmpty(mQuestionModel.getOtherAnswerId()) && !TextUtils.isEmpty(infoItem.getOthers()) && infoItem.getOthers().equals("2")) {
            holder.edit_comment.setVisibility(View.VISIBLE);
            // Removes the recycled view's old watcher first, or the setText calls below would
            // write this row's text into the previous row's model.
            TextWatcher oldWatcher = commentWatchers.remove(holder.edit_comment);
            if (oldWatcher != null) holder.edit_comment.removeTextChangedListener(oldWatcher);
            // An unchosen row always shows an empty field, even if its model still keeps an older
            // comment.
            if (((ItemOptionModel) lstRecordData.get(position)).isChosen) {
                holder.edit_comment.setText(((ItemOptionModel) lstRecordData.get(position)).othersComment);
            }else {
                holder.edit_comment.setText("");
            }
            // Fills a chosen row with the next stored comment, so with two stored comments the
            // first two chosen comment rows to bind take them in that order.
            if (arrAnsweredOthers != null && !arrAnsweredOthers.isEmpty() && commentIndex < arrAnsweredOthers.size()
                    && ((ItemOptionModel) lstRecordData.get(position)).isChosen) {
                holder.edit_comment.setText((CharSequence) arrAnsweredOthers.get(commentIndex));
                commentIndex++;
            }

            // Added after all setText calls, so filling the field from code does not mark the
            // answer as changed.
            TextWatcher textWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                // Looks up the row at edit time through the holder's binding position rather than
                // the captured position, because the view may have been recycled.
                @Override
                public void afterTextChanged(Editable s) {
                    ((ItemOptionModel) lstRecordData.get(holder.getBindingAdapterPosition())).othersComment = s.toString();
                    if (!hasChange && onItemChangeClickListener != null) onItemChangeClickListener.onItemChanged();
                    hasChange = true;
                }
            };

            // Every tap redraws all rows, so without this the tapped comment row would lose focus.
            if (currentlyFocusedRow == position) {
                holder.edit_comment.requestFocus();
            }

            holder.edit_comment.addTextChangedListener(textWatcher);
            commentWatchers.put(holder.edit_comment, textWatcher);
            // On Done the keyboard is hidden and the text is saved again; the bound check keeps a
            // stale position from indexing past the list.
            holder.edit_comment.setOnEditorActionListener((textView, actionId, keyEvent) -> {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    AppHelper.hideKeyboard(activity);
                    if (holder.edit_comment.getText() != null && holder.getBindingAdapterPosition() < lstRecordData.size()) {
                        ((ItemOptionModel) lstRecordData.get(holder.getBindingAdapterPosition())).othersComment = holder.edit_comment.getText().toString();
                    }
                    return true;
                }
                return false;
            });

            // Copies text that came from a stored comment into the model, since the watcher was
            // not attached when that text was set.
            if (!TextUtils.isEmpty(holder.edit_comment.getText()))
                ((ItemOptionModel) lstRecordData.get(position)).othersComment = holder.edit_comment.getText().toString();

        } else {
            holder.edit_comment.setVisibility(View.GONE);
        }
        // Tags the row view with its option id.
        holder.itemView.setTag(infoItem.getId());
        
        // Handle previous input display
        SurveyHelper.Companion.enablePreviousComment(holder.tvPreviousInput, mQuestionModel.prevData, (ItemOptionModel) lstRecordData.get(position));
    }

    /**
     * Adjusts the check boxes after a tap on a non-exclusive option, based on the tapped option's
     * others value in otherType, and syncs each model flag to the box it sets.
     */
    private void handleChangeType(ItemOptionModel infoItem, ChoiceHolder holder, int position) {
        if (holder.cb_other_comment == null) return;
        switch (otherType) {
            // After a "0" tap, rows whose others value is "3" or "4" are forced off; the rest keep
            // their flag.
            case "0":
                switch (infoItem.getOthers()) {
                    case "4":
                    case "3":
                        holder.cb_other_comment.setChecked(false);
                        ((ItemOptionModel) lstRecordData.get(position)).isChosen = false;
                        break;
                    default:
                        holder.cb_other_comment.setChecked(infoItem.isChosen);
                        ((ItemOptionModel) lstRecordData.get(position)).isChosen = infoItem.isChosen;
                        break;
                }
                break;
            // Hides the comment field here, but handleFreeComment runs after this and sets that
            // field's visibility again.
            case "1":
                holder.edit_comment.setVisibility(View.GONE);
                holder.cb_other_comment.setChecked(infoItem.isChosen);
                ((ItemOptionModel) lstRecordData.get(position)).isChosen = infoItem.isChosen;
                break;
            case "2":
                boolean isChecked = infoItem.isChosen;
                holder.cb_other_comment.setChecked(isChecked);
                ((ItemOptionModel) lstRecordData.get(position)).isChosen = infoItem.isChosen;
                break;
            // After a "3" tap, rows whose others value is "0" or "4" are forced off.
            case "3":
                switch (infoItem.getOthers()) {
                    case "0":
                    case "4":
                        holder.cb_other_comment.setChecked(false);
                        ((ItemOptionModel) lstRecordData.get(position)).isChosen = false;
                        break;
                    default:
                        holder.cb_other_comment.setChecked(infoItem.isChosen);
                        ((ItemOptionModel) lstRecordData.get(position)).isChosen = infoItem.isChosen;
                        break;
                }
                break;
            // After a "4" tap, rows whose others value is "0" are forced on unless exclusive, rows
            // whose value is "3" are forced off, and unchosen rows drop their stored answer id.
            case "4":
                switch (infoItem.getOthers()) {
                    case "0":
                        if (isExclusiveAnswer(position)) {
                            ((ItemOptionModel) lstRecordData.get(position)).isChosen = false;
                            holder.cb_other_comment.setChecked(false);
                        } else {
                            holder.cb_other_comment.setChecked(true);
                            ((ItemOptionModel) lstRecordData.get(position)).isChosen = true;
                        }
                        // infoItem is the same object as the list entry, so this reads the flag
                        // set just above.
                        if (!infoItem.isChosen) arrAnsweredId.remove(infoItem.getId());
                        break;
                    case "3":
                        holder.cb_other_comment.setChecked(false);
                        ((ItemOptionModel) lstRecordData.get(position)).isChosen = false;
                        break;
                    default:
                        holder.cb_other_comment.setChecked(infoItem.isChosen);
                        ((ItemOptionModel) lstRecordData.get(position)).isChosen = infoItem.isChosen;
                        if (!infoItem.isChosen) arrAnsweredId.remove(infoItem.getId());
                        break;
                }
                break;
        }

        // Only unchecked rows get the striped background here; checked rows keep whatever
        // background they already have.
        if (!holder.cb_other_comment.isChecked()) {
            if (position % 2 == 0)
                holder.cb_other_comment.setBackgroundColor(AppUtils.getColor(activity, isMultipleQuestion ? R.color.multiple_question_row_background : R.color.choice_row_even_background));
            else
                holder.cb_other_comment.setBackgroundColor(AppUtils.getColor(activity, isMultipleQuestion ? R.color.multiple_question_row_background : R.color.choice_row_odd_background));
        }
    }

    /**
     * Read-only review mode, driven by the string fields correct_answer and choosen and not by
     * isChosen; taps are ignored while this mode is on.
     */
    private void onBindViewLearning(ItemOptionModel infoItem, ChoiceHolder holder, int position) {
        if (holder != null && holder.cb_other_comment != null) {
            // A correct option that was chosen gets the correct icon and green text.
            if (infoItem.correct_answer.equals("2") && infoItem.choosen.equals("1")) {
                holder.cb_other_comment.setImange(R.drawable.ic_answer_correct);
                holder.cb_other_comment.setTextColor(activity.getResources().getColor(R.color.chosen_green));
                ((ItemOptionModel) lstRecordData.get(position)).isChosen = true;
            } else {
                // A correct option that was not chosen gets the unchosen icon and is marked not
                // chosen.
                if (infoItem.correct_answer.equals("2")) {
                    holder.cb_other_comment.setImange(R.drawable.ic_answer_unchosen);
                    ((ItemOptionModel) lstRecordData.get(position)).isChosen = false;
                } else {
                    // An option that is not correct but was chosen gets green text and the chosen
                    // icon; an option that is neither gets the wrong icon.
                    if (infoItem.choosen.equals("1")) {
                        holder.cb_other_comment.setTextColor(activity.getResources().getColor(R.color.chosen_green));
                        holder.cb_other_comment.setImange(R.drawable.ic_answer_chosen);
                        ((ItemOptionModel) lstRecordData.get(position)).isChosen = true;
                    } else {
                        holder.cb_other_comment.setImange(R.drawable.ic_answer_wrong);
                    }
                }
            }

            // Unlike the answer path, learning rows are striped whether or not they are chosen.
            if (position % 2 == 0)
                holder.cb_other_comment.setBackgroundColor(ContextCompat.getColor(activity, isMultipleQuestion ? R.color.multiple_question_row_background : R.color.choice_row_even_background));
            else
                holder.cb_other_comment.setBackgroundColor(ContextCompat.getColor(activity, isMultipleQuestion ? R.color.multiple_question_row_background : R.color.choice_row_odd_background));
        }
    }

    /**
     * Applies a stored answer on the first bind of its row and removes its id afterward, so later
     * redraws keep the user's own toggles; while an exclusive option is active the id is dropped
     * without checking the row.
     */
    private void getInfoFromData(ChoiceHolder holder, ItemOptionModel infoItem, int position) {
        if (arrAnsweredId != null && arrAnsweredId.contains(infoItem.getId()) && holder.cb_other_comment != null) {
            if (hasExclusive) {
                this.arrAnsweredId.remove(infoItem.getId());
            } else {
                holder.cb_other_comment.setChecked(true);
                ((ItemOptionModel) lstRecordData.get(position)).isChosen = true;
                this.arrAnsweredId.remove(infoItem.getId());
            }
        }
    }

    @Override
    public int getItemCount() {
        if (lstRecordData != null)
            return lstRecordData.size();
        return 0;
    }

    /**
     * Ignores out-of-range positions, then records the tapped row's others value for
     * handleChangeType and redraws all rows.
     */
    private void selectedItem(int position) {
        if (position < 0 || position >= lstRecordData.size()) return;

        otherType = ((ItemOptionModel) lstRecordData.get(position)).getOthers();
        // Both branches run handleExclusive, set the focus row and redraw; only their order
        // differs.
        switch (otherType) {
            case "2":
                handleExclusive(position);
                currentlyFocusedRow = position;
                notifyDataSetChanged();
                break;

            default:
                currentlyFocusedRow = position;
                handleExclusive(position);
                notifyDataSetChanged();
                break;
        }
    }

    /**
     * Flips the tapped row, then enforces exclusivity: for example, tapping exclusive row 2 while
     * row 0 is on turns 0 off, and tapping row 1 afterward turns 2 off.
     */
    private void handleExclusive(int position) {
        ((ItemOptionModel) lstRecordData.get(position)).isChosen = !((ItemOptionModel) lstRecordData.get(position)).isChosen;

        if (isExclusiveAnswer(position)) {
            Log.d("ChoiceMulti", "handleExclusive : " + ((ItemOptionModel) lstRecordData.get(position)).isChosen);
            // Clears all other rows only when the exclusive row has just been turned on; turning
            // it off leaves the others unchanged.
            for (int i = 0; i < lstRecordData.size(); i++) {
                if (position != i && ((ItemOptionModel) lstRecordData.get(position)).isChosen) {
                    ((ItemOptionModel) lstRecordData.get(i)).isChosen = false;
                }
            }
            hasExclusive = true;
        } else {
            // A non-exclusive row that has just been turned on clears every exclusive row.
            for (int i = 0; i < lstRecordData.size(); i++) {
                if (position != i && ((ItemOptionModel) lstRecordData.get(position)).isChosen && isExclusiveAnswer(i)) {
                    ((ItemOptionModel) lstRecordData.get(i)).isChosen = false;
                }
            }
            hasExclusive = false;
        }
    }

    /**
     * An option counts as exclusive when its exclusive_answer is "1"; positions past the end count
     * as not exclusive.
     */
    private boolean isExclusiveAnswer(int position) {
        return (position < lstRecordData.size() && "1".equals(((ItemOptionModel) lstRecordData.get(position)).getExclusive_answer()));
    }

    @Override
    public void onItemClickListener(int position, View v, String other, boolean isChoose) {
        // In learning mode the answers are read-only, so taps change nothing.
        if (isLearning) return;

        selectedItem(position);
        // Shares hasChange with the comment watcher, so whichever edit comes first fires the
        // listener, and only once.
        if (!hasChange && onItemChangeClickListener != null) {
            onItemChangeClickListener.onItemChanged();
            hasChange = true;
        }
    }

    public void setOnItemChangeClickListener(OnItemChangeClickListener onItemChangeClickListener) {
        this.onItemChangeClickListener = onItemChangeClickListener;
    }
}
