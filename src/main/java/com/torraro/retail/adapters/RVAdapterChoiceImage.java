/*
 * Shows option images with an optional description, a selection marker and an optional comment
 * field, using single selection tracked by sSelectedPosition and currentId. Learning-mode review
 * icons follow the same correct_answer and choosen codes as RVAdapterChoice. Selection changes and
 * comment edits are reported through OnItemChangeClickListener, and clearing a choice also calls
 * OnRemoveAnswer; clicks are not forwarded to another click listener. Every visible comment field
 * gets a fresh watcher on each bind, and isChangeNote records whether the user has edited a
 * comment. setQuestionModel must be called before binding, since the question model is read
 * without a null check.
 */
package com.torraro.retail.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.ColorStateList;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;

import androidx.recyclerview.widget.RecyclerView;

import com.torraro.retail.R;
import com.torraro.retail.helpers.AppHelper;
import com.torraro.retail.interfaces.OnItemChangeClickListener;
import com.torraro.retail.interfaces.OnRemoveAnswer;
import com.torraro.retail.interfaces.SingleClickListener;
import com.torraro.retail.models.ItemOptionModel;
import com.torraro.retail.models.QuestionModel;
import com.torraro.retail.utils.AppUtils;
import com.torraro.retail.utils.Log;
import com.torraro.retail.utils.SurveyHelper;
import com.torraro.retail.view.holder.ChoiceImageHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RVAdapterChoiceImage extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements SingleClickListener {
    private List lstRecordData;
    private Activity activity;
    /**
     * Index of the selected row, or -1 for none.
     */
    private int sSelectedPosition = -1;
    private QuestionModel mQuestionModel;
    /**
     * Option id to show as selected on the next bind; cleared by clicks or once its preloaded
     * comment is applied.
     */
    private String currentId = "";
    private List answerContents;
    private OnRemoveAnswer onRemoveAnswer;
    private boolean isLearning = false;
    /**
     * Text colours captured from the first holder's description. setDistribute reapplies them so
     * the green learning-mode colour does not carry over to recycled rows.
     */
    private ColorStateList defaultDesColors;
    /**
     * Watcher attached to each holder, so a rebind can detach it before adding another.
     */
    private final Map<RecyclerView.ViewHolder, TextWatcher> commentWatchers = new HashMap<>();

    /**
     * Becomes true after the first comment edit typed into any row; nothing in this class sets it
     * back to false.
     */
    private boolean isChangeNote;

    public RVAdapterChoiceImage(Activity _context) {
        activity = _context;
        lstRecordData = new ArrayList<>();
    }

    public List<ItemOptionModel> getLocationInfoList() {
        return lstRecordData;
    }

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
        View itemView = LayoutInflater.from(activity).inflate(R.layout.item_choice_image, viewGroup, false);
        ChoiceImageHolder choiceHolder = new ChoiceImageHolder(itemView, this);
        // Only the first created holder supplies the default colours.
        if (defaultDesColors == null) {
            defaultDesColors = choiceHolder.tv_des.getTextColors();
        }
        return choiceHolder;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder vHolder, final int position) {
        if (vHolder instanceof ChoiceImageHolder) {
            final ChoiceImageHolder holder = (ChoiceImageHolder) vHolder;
            if (lstRecordData.size() > position) {
                ItemOptionModel item = (ItemOptionModel) lstRecordData.get(position);

                // Resets the image, description and marker before the mode-specific code below
                // sets them.
                setDistribute(holder, item);

                // Learning mode hides the normal marker and background and shows only the review
                // icon. Picked rows also set sSelectedPosition.
                if (isLearning) {
                    holder.iv_choice.setVisibility(View.GONE);
                    holder.iv_background.setVisibility(View.GONE);

                    if (item.correct_answer.equals("2") && item.choosen.equals("1")) {
                        holder.iv_choice_review.setVisibility(View.VISIBLE);
                        holder.iv_choice_review.setImageResource(R.drawable.ic_checked_green_learning);
                        holder.tv_des.setTextColor(activity.getResources().getColor(R.color.answer_green));
                        sSelectedPosition = position;
                    } else if (item.correct_answer.equals("2")) {
                        holder.iv_choice_review.setVisibility(View.VISIBLE);
                        holder.iv_choice_review.setImageResource(R.drawable.ic_green_check);
                    } else if (item.choosen.equals("1")) {
                        holder.iv_choice_review.setVisibility(View.VISIBLE);
                        holder.iv_choice_review.setImageResource(R.drawable.ic_red_cross);

                        holder.tv_des.setTextColor(activity.getResources().getColor(R.color.answer_green));
                        sSelectedPosition = position;
                    } else {
                        holder.iv_choice_review.setVisibility(View.GONE);
                    }
                } else {
                    holder.iv_choice_review.setVisibility(View.GONE);
                    // A preloaded id selects its row; every other row shows the marker only if it
                    // is the selected index.
                    if (item.getId().equals(currentId)) {
                        setChoice(holder, true);
                        sSelectedPosition = position;
                    } else {
                        setChoice(holder, (sSelectedPosition == position));
                    }
                }


                // The old watcher is detached whether or not the field stays visible, so a hidden
                // field keeps no stale watcher.
                TextWatcher oldWatcher = commentWatchers.remove(holder);
                if (oldWatcher != null) {
                    holder.edit_comment.removeTextChangedListener(oldWatcher);
                }

                if (mQuestionModel != null && !TextUtils.isEmpty(mQuestionModel.getOtherAnswerId())
                        && !TextUtils.isEmpty(item.getOthers()) && item.getOthers().equals("2")) {
                    holder.edit_comment.setVisibility(View.VISIBLE);
                    // An unchosen, unselected row is blanked, so a recycled holder does not show
                    // another row's text. The watcher is not attached yet, so this setText counts
                    // as no edit.
                    if (!((ItemOptionModel) lstRecordData.get(position)).isChosen && sSelectedPosition != position) {
                        holder.edit_comment.setText("");
                    } else {
                        holder.edit_comment.setText(((ItemOptionModel) lstRecordData.get(position)).othersComment);
                        Log.e("Tester", "lstRecordData.get(position).othersComment " + ((ItemOptionModel) lstRecordData.get(position)).othersComment);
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
                            // The guard checks the captured position, but the write goes to the
                            // holder's current binding position. Each edit also notifies the
                            // change listener and sets isChangeNote.
                            if (position < lstRecordData.size()) {
                                ItemOptionModel itemOptionModel = (ItemOptionModel) lstRecordData.get(holder.getBindingAdapterPosition());
                                itemOptionModel.othersComment = s.toString();

                                handleItemChange();
                                isChangeNote = true;
                            }
                        }
                    };

                    // Done closes the keyboard, saves the text and consumes the action; other
                    // actions return false.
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

                    // The preloaded comment goes only to the selected row that matches currentId,
                    // after which currentId is cleared.
                    if (sSelectedPosition == position) {
                        Log.e("Tester", "answerContents: " + answerContents);

                        if (item.getId().equals(currentId)) {
                            if (answerContents != null && !answerContents.isEmpty()) {
                                holder.edit_comment.setText((CharSequence) answerContents.get(0));
                                currentId = "";
                            }
                        }
                    }
                    // The watcher is attached only after every setText in this bind, so only later
                    // typing is treated as a user edit.
                    holder.edit_comment.addTextChangedListener(othersWatcher);
                    commentWatchers.put(holder, othersWatcher);
                    // Non-empty field text is copied into the model; empty text leaves the stored
                    // comment as it was.
                    if (!TextUtils.isEmpty(holder.edit_comment.getText()))
                        ((ItemOptionModel) lstRecordData.get(position)).othersComment = holder.edit_comment.getText().toString();

                } else {
                    holder.edit_comment.setVisibility(View.GONE);
                }
                holder.itemView.setTag(item.getId());
                SurveyHelper.Companion.enablePreviousComment(holder.tvPreviousInput, mQuestionModel.prevData, ((ItemOptionModel) lstRecordData.get(position)));
            }
        }
    }

    /**
     * Loads the option image, restores the default text colour, and shows the description only
     * when it has non-blank text. The selection marker is always reset to hidden here.
     */
    private void setDistribute(ChoiceImageHolder holder, ItemOptionModel item) {
        AppUtils.loadImageToImageView(activity, holder.iv_anser, item.getImageUrl(), false);
        holder.tv_des.setTextColor(defaultDesColors);
        if (item.getContent() != null && item.getContent().trim().length() > 0) {
            holder.tv_des.setVisibility(View.VISIBLE);
            holder.tv_des.setText(item.content);
        } else {
            holder.tv_des.setVisibility(View.GONE);
        }

        holder.iv_choice.setImageResource(R.drawable.ic_check_circle_purple);
        holder.iv_choice.setVisibility(View.GONE);
    }

    /**
     * Shows or hides the marker and its background together.
     */
    private void setChoice(ChoiceImageHolder holder, boolean isShow) {
        if (isShow) {
            holder.iv_choice.setVisibility(View.VISIBLE);
            holder.iv_background.setVisibility(View.VISIBLE);
        } else {
            holder.iv_choice.setVisibility(View.GONE);
            holder.iv_background.setVisibility(View.GONE);
        }
    }

    public boolean isChangeNote() {
        return isChangeNote;
    }

    @Override
    public int getItemCount() {
        return lstRecordData != null ? lstRecordData.size() : 0;
    }

    public int getCurrentPos() {
        return sSelectedPosition;
    }

    public void setGetOtherComment(List answerContents) {
        this.answerContents = answerContents;
    }

    public void setCurrentSelected(String currentId) {
        this.currentId = currentId;
    }

    /**
     * Ignored in learning mode. Unlike RVAdapterChoice, rows refresh at once rather than through a
     * post, so view is never used and may be null.
     */
    @Override
    public void onItemClickListener(int position, View view, String value, boolean isUnCheck) {
        if (isLearning) {
            return;
        }

        if (isUnCheck) {
            // An uncheck counts only for the currently selected row.
            if (sSelectedPosition != position) {
                return;
            }
            sSelectedPosition = RVAdapterChoice.NO_SELECTION;
            currentId = "";

            // After the selection is cleared, the row rebinds unmarked; the remove callback and
            // the change listener are then told.
            notifyItemChanged(position);
            if (onRemoveAnswer != null) {
                onRemoveAnswer.onRemoveAnswer();
            }

            handleItemChange();
            return;
        }

        currentId = "";
        // The previous row is refreshed while its index is still held. For example, with row 1
        // selected and row 3 tapped, row 1 loses its marker, sSelectedPosition becomes 3, and row
        // 3 gains it.
        notifyItemChanged(sSelectedPosition);
        sSelectedPosition = position;

        notifyItemChanged(position);
        handleItemChange();
    }

    private OnItemChangeClickListener onItemChangeClickListener;

    public void setOnItemChangeClickListener(OnItemChangeClickListener onItemChangeClickListener){
        this.onItemChangeClickListener = onItemChangeClickListener;
    }
    /**
     * Does nothing when no change listener has been set.
     */
    private void handleItemChange(){
        if (onItemChangeClickListener!=null){
            onItemChangeClickListener.onItemChanged();
        }
    }
    public void setOnRemoveAnswer(OnRemoveAnswer onRemoveAnswer) {
        this.onRemoveAnswer = onRemoveAnswer;
    }
}
