/*
 * Builds a grid question in which every row offers the same options, and shows one row at a time.
 * The constructor creates a text view per row and, for each option, one cell per row holding a
 * SoftRadioButton, plus a comment box for options whose others value is "2". It then restores
 * saved choices and adds a numbered button per row. Number buttons and left/right swipes move
 * currentPos and call showQuestion, which hides every row and cell except those of the chosen row.
 * Answers are not stored separately but are read back from button tags each time getAnswer or a
 * row check runs. Every change is relayed to an optional ItemActionChangeListener.
 */
package com.torraro.retail.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.torraro.retail.R;
import com.torraro.retail.fragment.question.custom.CustomEditText;
import com.torraro.retail.fragment.question.custom.CustomTextView;
import com.torraro.retail.fragment.question.custom.SoftRadioButton;
import com.torraro.retail.helpers.DataSingletonHelper;
import com.torraro.retail.interfaces.ItemActionChangeListener;
import com.torraro.retail.interfaces.OnItemChangeClickListener;
import com.torraro.retail.interfaces.OnSwipeTouchListener;
import com.torraro.retail.models.ItemOptionMatrixSingleChoiceModel;
import com.torraro.retail.models.ItemOptionModel;
import com.torraro.retail.models.PostAnswerAnswerModel;
import com.torraro.retail.models.QuestionModel;
import com.torraro.retail.utils.AppUtils;
import com.torraro.retail.utils.GeneralHelper;
import com.torraro.retail.utils.SurveyHelper;
import com.torraro.retail.utils.UIHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts both as the item-change listener of its own radio buttons and as their long-click handler,
 * so every cell event reaches this one class and is passed outward from here.
 */
public class MatrixSingleChoiceQuestionView
        extends MatrixChoiceBaseQuestionView implements OnItemChangeClickListener, View.OnLongClickListener {

    /**
     * Zero-based index of the row on screen. It is shared by the number buttons, the swipe
     * handlers and the first showQuestion call, and it is also the row index that isAnswered looks
     * buttons up by.
     */
    private int currentPos = 0;

    public int MARGIN = 5;
    private HorizontalScrollView svButtonNumber;

    /**
     * Number buttons in row order, where index k selects row k. It must be non-null before
     * showQuestion runs, because refreshNumberButton walks it without a null check.
     */
    private List listButtonNumber;
    /**
     * One CustomTextView per row, in lstItemRows order. It stays null when either input list is
     * empty, and both showQuestion and the number-button loop test for that.
     */
    private List listQuestionVertical;
    /**
     * Grid cells are added option by option, and each option adds one cell per row, so the cell
     * for option i and row j sits at index i * rowCount + j.
     */
    private List listAnswerHorizontal;

    private List lstItemOptions;
    private List lstItemRows;
    /**
     * answer and unAnswer are cleared and refilled in place by getAnswer; unAnswer stays null
     * until getAnswer runs for the first time.
     */
    private List answer;
    private List unAnswer;
    private LinearLayout linearContent;

    private View prevAnswerNote;
    private boolean isMultipleQuestion = false;

    public MatrixSingleChoiceQuestionView(Activity activity,
                                          String title,
                                          String subtitle,
                                          String description,
                                          List lstItemOptions,
                                          List lstItemRows,
                                          List postAnswerAnswerModelsMatrixOptions,
                                          QuestionModel questionModel, String questionnote, String numbertitle, boolean isMultipleQuestion) {
        super(activity, R.layout.view_matrix_question, title, subtitle, description, questionnote, numbertitle, questionModel);
        this.mQuestionModel = questionModel;
        this.isMultipleQuestion = isMultipleQuestion;

        linearContent = view.findViewById(R.id.linearContent);
        LinearLayout linearOptions = this.view.findViewById(R.id.linearOptions);
        LinearLayout linearNumberButton = view.findViewById(R.id.linearNumberButton);
        svButtonNumber = view.findViewById(R.id.svButtonNumber);
        prevAnswerNote = view.findViewById(R.id.tv_previous_answer_note);
        SurveyHelper.Companion.enableAnswerNote(questionModel.show_prev_qty, prevAnswerNote, questionModel.prevData);
        // Null inputs become empty lists, so the size checks and getters never see null. If either
        // list is empty, the whole grid is skipped and the view ends up with no rows and no number
        // buttons.
        this.lstItemOptions = lstItemOptions == null ? new ArrayList<>() : lstItemOptions;
        this.lstItemRows = lstItemRows == null ? new ArrayList<>() : lstItemRows;
        this.answer = new ArrayList();

        if (this.lstItemOptions.size() > 0 && this.lstItemRows.size() > 0) {
            int maxHeightTitle = 0;
            TextView tvItem = new TextView(getContext());
            LinearLayout.LayoutParams layoutParamTv = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            tvItem.setLayoutParams(layoutParamTv);
            tvItem.setTextAppearance(mActivity, android.R.style.TextAppearance_DeviceDefault_Medium);
            for (int i = 0; i < this.lstItemOptions.size(); i++) {
                tvItem.setText(formatText(((ItemOptionModel) this.lstItemOptions.get(i)).getContent()));
                int measuredHeight = getHeight(tvItem, 250);
                if (measuredHeight > maxHeightTitle)
                    maxHeightTitle = measuredHeight;
            }

            //Question
            listQuestionVertical = new ArrayList();
            LinearLayout linearQuestionOption = view.findViewById(R.id.linearQuestionOption);
            LinearLayout.LayoutParams paramsQuestionOptionContent = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            linearQuestionOption.setLayoutParams(paramsQuestionOptionContent);

            for (int i = 0; i < this.lstItemRows.size(); i++) {
                CustomTextView tvQuestion = new CustomTextView(mActivity);

                LinearLayout.MarginLayoutParams layoutParamsQuestion = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                int px = AppUtils.dpToPx(getResources(), 10);
                layoutParamsQuestion.setMargins(px, px, px, px);
                tvQuestion.setLayoutParams(layoutParamsQuestion);

                // Each row label is prefixed with the question's numbertitle when it is non-empty,
                // otherwise with its index, followed by the one-based row number: a numbertitle of
                // "4" gives "4.1. ", "4.2. " and so on.
                String strNumberTitle = "";
                if (questionModel.numbertitle != null && !questionModel.numbertitle.equals("")) {
                    strNumberTitle += questionModel.numbertitle + "." + (i + 1) + ". ";
                } else {
                    strNumberTitle += questionModel.index + "." + (i + 1) + ". ";
                }

                // A non-empty othersComment is appended after a colon, so content "Shelf" with
                // comment "top" is shown as "Shelf: top".
                if (TextUtils.isEmpty(((ItemOptionModel) lstItemRows.get(i)).othersComment)) {
                    tvQuestion.setText(strNumberTitle + ((ItemOptionModel) this.lstItemRows.get(i)).getContent());
                } else {
                    tvQuestion.setText(strNumberTitle + ((ItemOptionModel) this.lstItemRows.get(i)).getContent() + ": " + ((ItemOptionModel) lstItemRows.get(i)).othersComment);
                }
                tvQuestion.setTextAppearance(mActivity, android.R.style.TextAppearance_DeviceDefault_Medium);
                tvQuestion.setTextColor(ContextCompat.getColor(mActivity, R.color.textColorTwo));
                tvQuestion.setTextSize(15.5f);
                tvQuestion.setIncludeFontPadding(false);
                tvQuestion.setEllipsize(TextUtils.TruncateAt.END);
                linearQuestionOption.addView(tvQuestion);
                listQuestionVertical.add(tvQuestion);
            }

            //Answer
            listAnswerHorizontal = new ArrayList();
            // The outer loop runs over options and the inner loop over rows. Each option gets a
            // horizontal strip holding one cell per row, and later only the cells of the current
            // row are made visible.
            for (int i = 0; i < this.lstItemOptions.size(); i++) {
                LinearLayout linearHoriontalVer = new LinearLayout(mActivity);
                LinearLayout.MarginLayoutParams paramsHoriontalVer = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                paramsHoriontalVer.setMargins(0, 0, 0, 0);
                linearHoriontalVer.setLayoutParams(paramsHoriontalVer);
                linearHoriontalVer.setOrientation(LinearLayout.HORIZONTAL);

                LinearLayout linearOptionContent = new LinearLayout(mActivity);
                LinearLayout.LayoutParams paramsOptionContent = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                linearOptionContent.setLayoutParams(paramsOptionContent);
                linearOptionContent.setOrientation(LinearLayout.HORIZONTAL);

                for (int j = 0; j < this.lstItemRows.size(); j++) {
                    LinearLayout linearItemAnswer = new LinearLayout(mActivity);
                    linearItemAnswer.setLayoutParams(paramsOptionContent);
                    linearItemAnswer.setOrientation(LinearLayout.VERTICAL);
                    // Buttons in the same row j are created with the same group name, built from
                    // the row index rather than the option index.
                    SoftRadioButton rbAnswer = new SoftRadioButton(mActivity, "groupSoftRadioMatrix" + j);

                    if (TextUtils.isEmpty(((ItemOptionModel) lstItemOptions.get(i)).othersComment)) {
                        rbAnswer.setText(((ItemOptionModel) this.lstItemOptions.get(i)).getContent());
                    } else {
                        rbAnswer.setText(((ItemOptionModel) this.lstItemOptions.get(i)).getContent() + ": " + ((ItemOptionModel) this.lstItemOptions.get(i)).othersComment);
                    }
                    SurveyHelper.Companion.addPreviousNote(rbAnswer, ((ItemOptionModel) this.lstItemOptions.get(i)).getId(), ((ItemOptionModel) this.lstItemRows.get(j)).getId(), mQuestionModel.prevData);
                    // The plain tag marks the row for GeneralHelper.getViewsByTag lookups. The two
                    // keyed tags carry the option id and the row id, which the restore loop and
                    // getAnswer read back.
                    rbAnswer.setTag("groupSoftRadioMatrixValue" + j);
                    rbAnswer.setTag(R.string.tag_answerid_postanswer, ((ItemOptionModel) this.lstItemOptions.get(i)).getId());
                    rbAnswer.setTag(R.string.tag_hanswerid_postanswer, ((ItemOptionModel) this.lstItemRows.get(j)).getId());
                    // The position stored on the button is the option index i, not the row index.
                    rbAnswer.setPosition(i);
                    rbAnswer.setEllipsize(TextUtils.TruncateAt.END);
                    rbAnswer.setItemActionChangeListener(this);
                    rbAnswer.setOnLongClickListener(this::onLongClick);
                    linearItemAnswer.addView(rbAnswer);

                    // Cells alternate colour by option index: an even i uses color_item_odd and an
                    // odd i uses color_item_even. Both become white when isMultipleQuestion is
                    // set.
                    if (i % 2 == 0) {
                        linearItemAnswer.setBackgroundColor(ContextCompat.getColor(getContext(), isMultipleQuestion ? R.color.white : R.color.color_item_odd));
                    } else {
                        linearItemAnswer.setBackgroundColor(ContextCompat.getColor(getContext(), isMultipleQuestion ? R.color.white : R.color.color_item_even));
                    }

                    // Options whose others value is "2" get a comment box under the button. The
                    // box is tagged with the row and with the option id, so setOtherInput and
                    // getAnswer can pair it with the matching button.
                    if (((ItemOptionModel) this.lstItemOptions.get(i)).getOthers().equals("2")) {
                        CustomEditText tvOther = new CustomEditText(mActivity);
                        tvOther.setHint(getResources().getString(R.string.input_comment));
                        tvOther.setBackground(getResources().getDrawable(R.drawable.custom_softedittext_language));
                        tvOther.setInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
                        tvOther.setPadding(DataSingletonHelper.dpToPixel(activity, getResources().getDimension(R.dimen.space_30dp)), DataSingletonHelper.dpToPixel(activity, getResources().getDimension(R.dimen.space_30dp)), DataSingletonHelper.dpToPixel(activity, getResources().getDimension(R.dimen.space_30dp)), DataSingletonHelper.dpToPixel(activity, getResources().getDimension(R.dimen.space_30dp)));
                        LinearLayout.LayoutParams layoutParamsOthewr = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        layoutParamsOthewr.setMargins((DataSingletonHelper.dpToPixel(activity, getResources().getDimension(R.dimen.space_30dp))),
                                (DataSingletonHelper.dpToPixel(activity, getResources().getDimension(R.dimen.space_30dp))),
                                (DataSingletonHelper.dpToPixel(activity, getResources().getDimension(R.dimen.space_30dp))),
                                (DataSingletonHelper.dpToPixel(activity, getResources().getDimension(R.dimen.space_30dp))));
                        tvOther.setLayoutParams(layoutParamsOthewr);

                        LinearLayout linOther = new LinearLayout(mActivity);
                        LinearLayout.LayoutParams paramsOther = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        linOther.setLayoutParams(paramsOther);
                        linOther.setOrientation(LinearLayout.HORIZONTAL);
                        linOther.addView(tvOther);
                        linOther.setVisibility(View.VISIBLE);
                        linearItemAnswer.addView(linOther);
                        tvOther.setTag("tvOtherCommentMatrixValue" + j);
                        tvOther.setTag(R.string.tag_answerid_postanswer, ((ItemOptionModel) this.lstItemOptions.get(i)).getId());
                        // Only buttons of comment options get this listener. It restyles the
                        // button on every check change: when checked, a blue background, white
                        // text, the tick icon and focus moved to the comment box; when cleared, a
                        // transparent background and the diamond icon.
                        rbAnswer.setOnCheckedChangeListener((buttonView, isChecked) -> {
                            Drawable dr;
                            if (isChecked) {
                                dr = getContext().getResources().getDrawable(R.drawable.ic_right);
                                buttonView.setBackgroundColor(getResources().getColor(R.color.blue));
                                buttonView.setTextColor(Color.WHITE);
                                linOther.setVisibility(View.VISIBLE);
                                tvOther.requestFocus();
                            } else {
                                dr = getContext().getResources().getDrawable(R.drawable.icon_diamond);
                                buttonView.setBackgroundColor(Color.TRANSPARENT);
                                buttonView.setTextColor(getContext().getResources().getColor(R.color.textColorTwo));
                                linOther.setVisibility(View.VISIBLE);
                            }

                            // setCompoundDrawables uses the drawable's own bounds, so the icon is
                            // sized to a 35dp square first. Afterwards the change is passed on to
                            // the outer listener.
                            int px1 = UIHelper.getPxFromDp(getContext(), 35);
                            dr.setBounds(0, 0, px1, px1);
                            buttonView.setCompoundDrawables(null, null, dr, null);
                            handleItemChange();
                        });

                        rbAnswer.setOnLongClickListener(this::onLongClick);

                        // A previous-answer view is inflated for each comment cell and handed to
                        // SurveyHelper together with this row's id, the option and prevData.
                        View viewComment = LayoutInflater.from(getContext()).inflate(R.layout.view_previous_answer, null, false);
                        TextView tvNote = viewComment.findViewById(R.id.tv_previous_note);
                        SurveyHelper.Companion.enablePreviousMatrixComment(tvNote, ((ItemOptionModel) this.lstItemRows.get(j)).id, (ItemOptionModel) this.lstItemOptions.get(i), mQuestionModel.prevData);

                        linearItemAnswer.addView(viewComment);
                    }

                    linearHoriontalVer.addView(linearItemAnswer);
                    listAnswerHorizontal.add(linearItemAnswer);
                }

                // Index 0 puts the strip first inside its wrapper. Each option's wrapper is then
                // appended to linearOptions in option order.
                linearOptionContent.addView(linearHoriontalVer, 0);
                linearOptions.addView(linearOptionContent);
            }

            // set value for old options
            if (postAnswerAnswerModelsMatrixOptions != null && postAnswerAnswerModelsMatrixOptions.size() > 0) {
                for (int i = 0; i < lstItemRows.size(); i++) {
                    List viewList = GeneralHelper.getViewsByTag(linearContent, "groupSoftRadioMatrixValue" + i);

                    // Index j is used both for the button list and for lstItemOptions. This relies
                    // on getViewsByTag returning a row's buttons in option order, which is the
                    // order in which they were added to the layout.
                    for (int j = 0; j < viewList.size(); j++) {
                        SoftRadioButton rbAnswer = (SoftRadioButton) viewList.get(j);

                        for (int h = 0; h < postAnswerAnswerModelsMatrixOptions.size(); h++) {
                            PostAnswerAnswerModel postAnswer = (PostAnswerAnswerModel) postAnswerAnswerModelsMatrixOptions.get(h);
                            if (rbAnswer.getTag(R.string.tag_hanswerid_postanswer).toString().equals(postAnswer.answerid)
                                    && rbAnswer.getTag(R.string.tag_answerid_postanswer).toString().equals(postAnswer.hanswerid)) {
                                rbAnswer.setChecked(true);
                                isHaveChoose = true;
                                if (((ItemOptionModel) this.lstItemOptions.get(j)).getOthers().equals("2")) {
                                    setOtherInput(i, postAnswer.content, rbAnswer);
                                }
                            }
                        }
                    }
                }
            }
        }

        //Show numberButton
        listButtonNumber = new ArrayList();

        if (listQuestionVertical != null) {
            for (int i = 0; i < listQuestionVertical.size(); i++) {
                // Buttons are labelled 1..n but tagged 0..n-1, so the tag is the row index itself.
                // isLeft is true when the tapped row comes after the current one.
                final Button button = getNumberButton(i + 1);
                button.setOnClickListener(v -> {
                    boolean isLeft = currentPos < Integer.parseInt(button.getTag().toString());
                    currentPos = Integer.parseInt(button.getTag().toString());
                    showQuestion(Integer.parseInt(button.getTag().toString()), false, isLeft);
                    handleItemChange();
                });
                linearNumberButton.addView(button);
                listButtonNumber.add(button);
            }
        }

        // Shows row 0 first. This call must come after listButtonNumber is created, so that
        // refreshNumberButton has a list to walk.
        showQuestion(currentPos, false, true);

        // Swiping left moves to the next row and swiping right to the previous one, but only while
        // the current row has a checked button; otherwise isAnswered shows a toast and the
        // position stays where it is. The outer listener is notified before the check in both
        // cases.
        OnSwipeTouchListener mOnSwipeTouchListener = new OnSwipeTouchListener(mActivity) {
            @Override
            public void onSwipeLeft() {
                handleItemChange();
                // The position cannot move past the last row: with 5 rows, a currentPos of 4 stops
                // here.
                if (currentPos < listButtonNumber.size() - 1) {
                    if (isAnswered(currentPos)) {
                        currentPos++;
                        showQuestion(currentPos, false, false);
                        return;
                    } else {
                        return;
                    }
                }
            }

            @Override
            public void onSwipeRight() {
                handleItemChange();
                if (currentPos > 0) if (isAnswered(currentPos)) {
                    currentPos--;
                    showQuestion(currentPos, false, true);
                    return;
                } else {
                    return;
                }
            }
        };

        // Swipes are detected on the inherited linearQuestionAnswer container.
        linearQuestionAnswer.setOnTouchListener(mOnSwipeTouchListener);
    }

    /**
     * Called by the radio buttons this view registered itself on, and forwards the change to the
     * outer listener.
     */
    @Override
    public void onItemChanged() {
        handleItemChange();
    }

    /**
     * Measures with the width capped at desiredWidth and no limit on height, so the returned
     * height is that of the text wrapped to at most that width. As a side effect, the view is left
     * in its measured state.
     */
    public static int getHeight(TextView view, int desiredWidth) {
        view.measure(View.MeasureSpec.makeMeasureSpec(desiredWidth, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        return view.getMeasuredHeight();
    }

    public List<ItemOptionModel> getLstItemOptions() {
        return lstItemOptions;
    }

    @Override
    public List<ItemOptionModel> getLstItemRows() {
        return lstItemRows;
    }

    /**
     * Walks every row and every option and builds one model per button from the row id, option id,
     * label, option content and score. Checked buttons go into answer and the rest into unAnswer.
     * Both lists are cleared and refilled on each call, so a list returned by an earlier call
     * changes as well.
     */
    public List<ItemOptionMatrixSingleChoiceModel> getAnswer() {
        if (unAnswer == null) {
            unAnswer = new ArrayList<>();
        }
        unAnswer.clear();

        if (answer == null) {
            answer = new ArrayList<>();
        }
        answer.clear();

        for (int i = 0; i < this.lstItemRows.size(); i++) {
            List listSoftRadioButton = GeneralHelper.getViewsByTag(linearContent, "groupSoftRadioMatrixValue" + i);
            List listSoftEditText = GeneralHelper.getViewsByTag(linearContent, "tvOtherCommentMatrixValue" + i);

            // As in the restore loop, j indexes lstItemOptions and assumes the row's buttons come
            // back in option order.
            for (int j = 0; j < listSoftRadioButton.size(); j++) {
                SoftRadioButton rbTemp = (SoftRadioButton) listSoftRadioButton.get(j);
                ItemOptionModel option = (ItemOptionModel) this.lstItemOptions.get(j);
                ItemOptionMatrixSingleChoiceModel model = new ItemOptionMatrixSingleChoiceModel();
                model.setId(rbTemp.getTag(R.string.tag_hanswerid_postanswer).toString());
                model.setAnswer(rbTemp.getTag(R.string.tag_answerid_postanswer).toString());
                model.setAnswerContent(rbTemp.getText().toString());
                model.matrixContent = option.content;
                model.score = option.score;

                if (rbTemp.isChecked()) {
                    // For a checked comment option, the box with the same option-id tag supplies
                    // the typed text, which is stored both as content and as the other comment.
                    // mandatory is copied only when such a box is found.
                    if (option.getOthers().equals("2") && listSoftEditText.size() > 0) {
                        for (int h = 0; h < listSoftEditText.size(); h++) {
                            CustomEditText etTemp = (CustomEditText) listSoftEditText.get(h);
                            if (etTemp.getTag(R.string.tag_answerid_postanswer).toString().equals(rbTemp.getTag(R.string.tag_answerid_postanswer).toString())) {
                                if (etTemp.getText() != null) {
                                    model.content = etTemp.getText().toString();
                                    model.setOtherComment(etTemp.getText().toString());
                                }
                                model.setMandatory(option.mandatory);
                            }
                        }
                    }
                    answer.add(model);
                } else {
                    unAnswer.add(model);
                }

            }
        }

        return answer;
    }

    /**
     * Holds the unchecked buttons from the last getAnswer call, or null if getAnswer has not run
     * yet.
     */
    public List<ItemOptionMatrixSingleChoiceModel> getUnAnswer() {
        return unAnswer;
    }

    /**
     * Finds the comment boxes tagged for row pos and fills the one whose option-id tag matches the
     * given button. Empty or null text leaves the box unchanged.
     */
    public void setOtherInput(int pos, String otherContent, SoftRadioButton rbAnswer) {
        List listSoftEditText = GeneralHelper.getViewsByTag(linearContent, "tvOtherCommentMatrixValue" + pos);
        if (listSoftEditText.size() > 0) {
            for (int h = 0; h < listSoftEditText.size(); h++) {
                CustomEditText etTemp = (CustomEditText) listSoftEditText.get(h);
                if (etTemp.getTag(R.string.tag_answerid_postanswer).toString().equals(rbAnswer.getTag(R.string.tag_answerid_postanswer).toString())) {
                    if (!TextUtils.isEmpty(otherContent)) {
                        etTemp.setText(otherContent);
                    }
                }
            }
        }
    }

    /**
     * Returns the first row that has no checked button. It also returns 0 when every row is
     * answered or there are no rows, so a result of 0 alone does not mean row 0 is unanswered.
     */
    public int getUnAnswerQuestionIndex() {
        for (int i = 0; i < this.lstItemRows.size(); i++) {
            List listSoftRadioButton = GeneralHelper.getViewsByTag(linearContent, "groupSoftRadioMatrixValue" + i);

            boolean isPick = false;

            for (int j = 0; j < listSoftRadioButton.size(); j++) {
                SoftRadioButton rbTemp = (SoftRadioButton) listSoftRadioButton.get(j);
                if (rbTemp.isChecked()) {
                    isPick = true;
                }
            }

            if (!isPick) {
                return i;
            }
        }

        return 0;
    }

    /**
     * Hides every row label and cell, then shows the label at pos and its cells at pos, pos +
     * rowCount, pos + 2 * rowCount and so on. With 3 rows and 4 options, pos 1 shows cells 1, 4, 7
     * and 10. It then resets all number buttons and highlights the one at pos, scrolling the strip
     * to it when isFirst is set. An out-of-range pos leaves everything hidden and no button
     * highlighted.
     */
    public void showQuestion(int pos, boolean isFirst, boolean isLeft) {
        if (listQuestionVertical != null && listAnswerHorizontal != null) {
            for (Object aListQuestionVertival : listQuestionVertical) {
                CustomTextView TextView = (CustomTextView) aListQuestionVertival;
                TextView.setVisibility(View.GONE);
            }

            for (Object aListAnswerHorizontal : listAnswerHorizontal) {
                LinearLayout linearLayout = (LinearLayout) aListAnswerHorizontal;
                linearLayout.setVisibility(View.GONE);
            }

            if (listQuestionVertical.size() > 0 && pos < listQuestionVertical.size()) {
                ((CustomTextView) listQuestionVertical.get(pos)).setVisibility(View.VISIBLE);

                // The loop runs once per option, because the cell count divided by the row count
                // equals the option count.
                for (int i = 0; i < listAnswerHorizontal.size() / listQuestionVertical.size(); i++) {
                    ((LinearLayout) listAnswerHorizontal.get(listQuestionVertical.size() * i + pos)).setVisibility(View.VISIBLE);
                }
            }
        }

        refreshNumberButton();

        if (listButtonNumber != null && pos < listButtonNumber.size()) {
            ((Button) (listButtonNumber.get(pos))).setBackgroundResource(R.drawable.bg_round_blue);
            ((Button) (listButtonNumber.get(pos))).setTextColor(getResources().getColor(R.color.textColorTwo));
            if (isFirst) {
                svButtonNumber.scrollTo((int) ((Button) (listButtonNumber.get(pos))).getX(), (int) ((Button) (listButtonNumber.get(pos))).getY());
            }
        }

    }

    /**
     * Titles longer than 27 characters are cut to their first 23 characters plus "...", so a
     * 30-character title becomes 26 characters long. Titles of 27 characters or fewer are returned
     * unchanged.
     */
    private String formatText(String content) {
        String title = content;
        TextView tvItem = new TextView(getContext());
        tvItem.setTextAppearance(mActivity, android.R.style.TextAppearance_DeviceDefault_Medium);
        int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.EXACTLY);
        int heightSpec = widthSpec;
        tvItem.measure(widthSpec, heightSpec);
        if (title.length() > 27) {
            title = title.substring(0, 23) + "...";
        }

        return title;
    }

    /**
     * Makes a square 30dp button with 10dp side margins. It converts dp to pixels with the screen
     * density and rounds by adding 0.5 before truncating: at density 1.5 the side is 45px and each
     * margin 15px. Its tag is the zero-based row index, number - 1.
     */
    private Button getNumberButton(int number) {
        int width;
        float scale = this.getContext().getResources().getDisplayMetrics().density;
        int heightButton = (int) ((30 * scale) + 0.5f);
        width = (int) (10 * scale + 0.5f);

        Button button = new Button(mActivity);
        LinearLayout.MarginLayoutParams paramsButton1 = new LinearLayout.LayoutParams(heightButton, heightButton);
        paramsButton1.setMargins(width, 0, width, 0);
        button.setLayoutParams(paramsButton1);
        button.setBackgroundResource(R.drawable.bg_question_button_number);
        button.setText(String.valueOf(number));
        button.setTextSize(15);
        button.setTextColor(mActivity.getResources().getColor(R.color.textColorTwo));
        button.setIncludeFontPadding(false);
        button.setPadding(0, 0, 0, 0);
        button.setTag(String.valueOf(number - 1));

        return button;
    }

    /**
     * Resets every number button to the default background and text colour, clearing the old
     * highlight before showQuestion marks the current button.
     */
    private void refreshNumberButton() {
        for (Object aListButtonNumber : listButtonNumber) {
            Button button = (Button) aListButtonNumber;
            button.setBackgroundResource(R.drawable.bg_question_button_number);
            button.setTextColor(mActivity.getResources().getColor(R.color.textColorTwo));
        }
    }

    /**
     * Checks whether row pos has a checked button. If it has none, a toast asks for an answer and
     * false is returned, which blocks swipe navigation.
     */
    private boolean isAnswered(int pos) {
        List listSoftRadioButton = GeneralHelper.getViewsByTag(linearContent, "groupSoftRadioMatrixValue" + pos);

        boolean isPick = false;

        for (int j = 0; j < listSoftRadioButton.size(); j++) {
            SoftRadioButton rbTemp = (SoftRadioButton) listSoftRadioButton.get(j);
            if (rbTemp.isChecked()) {
                isPick = true;
            }
        }

        if (!isPick) {
            GeneralHelper.showToastMessage(mActivity.getApplicationContext(), this.mActivity.getApplicationContext().getString(R.string.request_question));
            return false;
        } else {
            return true;
        }
    }

    /**
     * Optional outer listener. Every change path goes through handleItemChange, which does nothing
     * when this listener is null.
     */
    private ItemActionChangeListener itemActionChangeListener;

    public void setItemActionChangeListener(ItemActionChangeListener itemActionChangeListener) {
        this.itemActionChangeListener = itemActionChangeListener;
    }

    private void handleItemChange() {
        if (itemActionChangeListener != null) {
            itemActionChangeListener.onItemChanged();
        }
    }

    /**
     * Long-pressing a checked button clears it, which lets a row be left unanswered, and notifies
     * the outer listener. It always returns true, so the long press is consumed even on unchecked
     * buttons.
     */
    @Override
    public boolean onLongClick(View v) {
        if (v instanceof SoftRadioButton) {
            SoftRadioButton rad = ((SoftRadioButton) v);
            if (rad.isChecked()) {
                rad.setChecked(false);
                handleItemChange();
            }
        }
        return true;
    }
}
