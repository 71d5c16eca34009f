/*
 * Builds an Android matrix survey question in which each row is a sub-question answered by ticking
 * one or more checkboxes from a shared list of options, and only one row is shown at a time. The
 * constructor lays out one checkbox per option and row, tags each with a per-row string key and
 * with the option and row ids, restores earlier answers, then adds numbered buttons and swipe
 * gestures to move between rows. The check listener applies the option rules (exclusive, free
 * text, clear-some, select-all) by finding views through those tags. getAnswer reads the same tags
 * back into answer models, and getUnAnswer only reflects the latest getAnswer call.
 */
package com.torraro.retail.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.torraro.retail.R;
import com.torraro.retail.fragment.question.custom.CustomCheckBox;
import com.torraro.retail.fragment.question.custom.CustomEditText;
import com.torraro.retail.fragment.question.custom.CustomTextView;
import com.torraro.retail.helpers.DataSingletonHelper;
import com.torraro.retail.interfaces.ItemActionChangeListener;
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
 * Reads or sets view, mActivity, mQuestionModel, linearQuestionAnswer and isHaveChoose, which are
 * not declared here and so come from BaseQuestionView.
 */
public class MatrixMultiChoiceQuestionView extends BaseQuestionView {

    // Section: Data
    private String questionId;
    private String questionName;
    /**
     * Options shared by every row; each option gets one checkbox in every row, and the constructor
     * replaces null with an empty list.
     */
    private List<ItemOptionModel> lstItemOptions;
    /**
     * Sub-questions; each one becomes a page of the matrix, and its index is the suffix of the
     * group tags used for lookups.
     */
    private List<ItemOptionModel> lstItemRows;
    /**
     * Checked cells, rebuilt from the checkboxes on every getAnswer call; the same list instance
     * is cleared and refilled each time.
     */
    private List<ItemOptionMatrixSingleChoiceModel> answer;
    /**
     * Unchecked cells; it stays null until getAnswer or getUnAnswer runs, and only getAnswer fills
     * it.
     */
    private List<ItemOptionMatrixSingleChoiceModel> unAnswer;

    /**
     * One title per row in row order, so index i here matches row i and number button i.
     */
    private List<CustomTextView> listQuestionVertical;
    /**
     * One cell per option and row, added option by option: the cell for option o and row r sits at
     * index o * rowCount + r, which showQuestion relies on.
     */
    private List<LinearLayout> listAnswerHorizontal;
    private List<Button> listButtonNumber;

    /**
     * Index of the row on screen; only the swipe handlers move it.
     */
    private int currentPos = 0;
    /**
     * When true, every idle checkbox uses one highlight color instead of alternating stripes, both
     * at creation and after unchecking.
     */
    private boolean isMultipleQuestion;

    // Section: View
    private LinearLayout linearContent;
    private View prevAnswerNote;
    /**
     * Stays null until setItemActionChangeListener is called, so check changes made inside the
     * constructor are never reported.
     */
    private ItemActionChangeListener itemActionChangeListener;

    // Tampilkan bantuan navigasi pertanyaan
    private HorizontalScrollView svButtonNumber;

    /**
     * Null option or row lists become empty lists, and a null name becomes an empty string; the
     * matrix is only built when both lists are non-empty.
     */
    public MatrixMultiChoiceQuestionView(Activity activity, String questionId, @Nullable String questionName,
                                         @Nullable String questionDetail,
                                         @Nullable List<ItemOptionModel> lstItemOptions,
                                         @Nullable List<ItemOptionModel> lstItemRows,
                                         List<PostAnswerAnswerModel> prevAnswer,
                                         QuestionModel mQuestionModel, String showTarget, String hideItem, boolean isMultipleQuestion) {
        super(activity, R.layout.layout_view_questrion_matrix, questionId, questionName, questionDetail, showTarget, hideItem, mQuestionModel);

        this.mQuestionModel = mQuestionModel;
        this.isMultipleQuestion = isMultipleQuestion;

        // Section: References
        linearContent = view.findViewById(R.id.include_question_answer);
        LinearLayout linearAnswerContent = view.findViewById(R.id.table_question_answer);
        LinearLayout linearNumberContent = view.findViewById(R.id.section_question_number);
        svButtonNumber = view.findViewById(R.id.sv_question_number);
        prevAnswerNote = view.findViewById(R.id.prev_answer_note);
        SurveyHelper.Companion.enableAnswerNote(mQuestionModel.show_prev_qty, prevAnswerNote, mQuestionModel.prevData);

        // Section: Data
        this.questionId = questionId;
        // Defaulting here lets the later loops, size checks and getters skip null tests.
        this.questionName = questionName != null ? questionName : "";
        this.lstItemOptions = lstItemOptions != null ? lstItemOptions : new ArrayList<>();
        this.lstItemRows = lstItemRows != null ? lstItemRows : new ArrayList<>();
        answer = new ArrayList<>();
        listQuestionVertical = new ArrayList<>();
        listAnswerHorizontal = new ArrayList<>();

        // With either list empty no titles are made, so no number buttons exist and showQuestion
        // has nothing to reveal.
        if (this.lstItemOptions.size() > 0 && this.lstItemRows.size() > 0) {
            // Hitung ukuran
            int itemHeightHeader = 0;

            // Section: Measures Header
            TextView txtDummy = new TextView(getContext());
            txtDummy.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            txtDummy.setTextAppearance(mActivity, android.R.style.TextAppearance_DeviceDefault_Medium);

            for (int i = 0; i < this.lstItemOptions.size(); i++) {
                String tmp = this.lstItemOptions.get(i).getContent();
                txtDummy.setText(formatText(tmp));

                int height = getHeight(txtDummy);
                itemHeightHeader = (height > itemHeightHeader) ? height : itemHeightHeader;
            }

            // Section: Measures Question
            LinearLayout linearQuestion = view.findViewById(R.id.section_numbers);
            // Sizes the title column to its content so titles do not stretch across the matrix.
            linearQuestion.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

            // Menambahkan pertanyaan secara bertahap
            for (int i = 0; i < this.lstItemRows.size(); i++) {
                CustomTextView txtQuestion = new CustomTextView(mActivity);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                // Titles get a 10dp margin on every side, while the left padding two lines below
                // is 10 raw pixels, not dp.
                int pxMargin = AppUtils.dpToPx(getResources(), 10);
                params.setMargins(pxMargin, pxMargin, pxMargin, pxMargin);
                txtQuestion.setLayoutParams(params);

                txtQuestion.setPadding(10, 0, 0, 0);
                // Section: Format Question Title
                String numberTitle;
                // A non-empty numbertitle takes precedence over index; for example numbertitle "5"
                // and row i = 2 give the prefix "5.3. ".
                if (mQuestionModel.numbertitle != null && !mQuestionModel.numbertitle.equals("")) {
                    numberTitle = mQuestionModel.numbertitle + "." + (i + 1) + ". ";
                } else {
                    numberTitle = mQuestionModel.index +
                            "." + (i + 1) +
                            ". ";
                }
                // Ubah title question
                if (TextUtils.isEmpty(lstItemRows.get(i).othersComment)) {
                    txtQuestion.setText(numberTitle + this.lstItemRows.get(i).getContent());
                } else {
                    txtQuestion.setText(numberTitle + this.lstItemRows.get(i).getContent() + ": " + lstItemRows.get(i).othersComment);

                }
                txtQuestion.setTextAppearance(mActivity, android.R.style.TextAppearance_DeviceDefault_Medium);
                txtQuestion.setTextColor(ContextCompat.getColor(mActivity, R.color.black));
                txtQuestion.setTextSize(15.5f);
                txtQuestion.setIncludeFontPadding(false);
                txtQuestion.setEllipsize(TextUtils.TruncateAt.END);
                linearQuestion.addView(txtQuestion);

                listQuestionVertical.add(txtQuestion);
            }

            // Here "row" walks the options and "colum" walks the sub-question rows, so each option
            // gets one horizontal strip holding one cell per row.
            for (int row = 0; row < this.lstItemOptions.size(); row++) {
                LinearLayout verticalQuestion = new LinearLayout(mActivity);
                LinearLayout.LayoutParams vertical = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                vertical.setMargins(0, 1, 0, 0);
                verticalQuestion.setLayoutParams(vertical);
                verticalQuestion.setOrientation(LinearLayout.HORIZONTAL);
                verticalQuestion.setGravity(Gravity.CENTER);

                LinearLayout horizontMain = new LinearLayout(mActivity);
                horizontMain.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                horizontMain.setOrientation(LinearLayout.HORIZONTAL);

                for (int colum = 0; colum < this.lstItemRows.size(); colum++) {
                    LinearLayout verticalAnswer = new LinearLayout(mActivity);
                    verticalAnswer.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                    verticalAnswer.setGravity(Gravity.CENTER);
                    verticalAnswer.setOrientation(LinearLayout.VERTICAL);

                    // Buat view jawaban
                    CustomCheckBox chkAnswer = new CustomCheckBox(mActivity);
                    if (TextUtils.isEmpty(this.lstItemOptions.get(row).othersComment)) {
                        chkAnswer.setText(this.lstItemOptions.get(row).getContent());
                    } else {
                        chkAnswer.setText(this.lstItemOptions.get(row).getContent() +
                                ": " +
                                this.lstItemOptions.get(row).othersComment);
                    }
                    SurveyHelper.Companion.addPreviousNote(chkAnswer, this.lstItemOptions.get(row).getId(), this.lstItemRows.get(colum).getId(), mQuestionModel.prevData);
                    // Every checkbox of the same sub-question shares this tag across all option
                    // strips, so looking up "groupSoftCheckboxMatrixValue" + i returns that row's
                    // checkboxes.
                    chkAnswer.setTag("groupSoftCheckboxMatrixValue" + colum);

                    // Tag keys: R.string.tag_answerid_postanswer = option (hanswer) id, R.string.tag_hanswerid_postanswer = row id
                    chkAnswer.setTag(R.string.tag_answerid_postanswer, this.lstItemOptions.get(row).getId());
                    chkAnswer.setTag(R.string.tag_hanswerid_postanswer, this.lstItemRows.get(colum).getId());

                    chkAnswer.setEllipsize(TextUtils.TruncateAt.END);
                    // The listener receives the sub-question index, which it uses to find the
                    // sibling checkboxes of the same row.
                    setOnCheckChangedListener(chkAnswer, colum);

                    // Stores the option index; the listener uses it to read the option's rules and
                    // to pick the stripe color when the box is unchecked.
                    chkAnswer.setPosition(row);
                    // Even option indexes get one background and odd ones another, giving
                    // alternating stripes unless isMultipleQuestion forces one color.
                    if (row % 2 == 0) {
                        chkAnswer.setBackgroundColor(ContextCompat.getColor(getContext(), isMultipleQuestion ? R.color.colorHieghtLightTips : R.color.colorBlue));
                    } else {
                        chkAnswer.setBackgroundColor(ContextCompat.getColor(getContext(), isMultipleQuestion ? R.color.colorHieghtLightTips : R.color.colorChekedWriting));
                    }

                    //Set Padding Texts
                    chkAnswer.setPadding(UIHelper.getPxFromDp(getContext(), 15), UIHelper.getPxFromDp(getContext(), 10), UIHelper.getPxFromDp(getContext(), 10), UIHelper.getPxFromDp(getContext(), 10));
                    verticalAnswer.addView(chkAnswer);


                    // Set Other Answer
                    if (this.lstItemOptions.get(row).getOthers().equals("2")) {
                        CustomEditText tvOtherComment = new CustomEditText(mActivity);
                        tvOtherComment.setBackground(getResources().getDrawable(R.drawable.edit_text));
                        tvOtherComment.setHint(getResources().getString(R.string.others));
                        tvOtherComment.setInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);

                        tvOtherComment.setPadding(
                                DataSingletonHelper.dpToPixel(activity, getResources().getDimension(R.dimen.margin_pixel_6dp)),
                                DataSingletonHelper.dpToPixel(activity, getResources().getDimension(R.dimen.margin_pixel_6dp)),
                                DataSingletonHelper.dpToPixel(activity, getResources().getDimension(R.dimen.margin_pixel_6dp)),
                                DataSingletonHelper.dpToPixel(activity, getResources().getDimension(R.dimen.margin_pixel_6dp)));

                        LinearLayout.LayoutParams etParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                        etParams.setMargins(
                                DataSingletonHelper.dpToPixel(activity, getResources().getDimension(R.dimen.margin_pixel_6dp)),
                                DataSingletonHelper.dpToPixel(activity, getResources().getDimension(R.dimen.margin_pixel_6dp)),
                                DataSingletonHelper.dpToPixel(activity, getResources().getDimension(R.dimen.margin_pixel_6dp)),
                                DataSingletonHelper.dpToPixel(activity, getResources().getDimension(R.dimen.margin_pixel_6dp))
                        );
                        tvOtherComment.setLayoutParams(etParams);

                        LinearLayout llOtherComment = new LinearLayout(mActivity);
                        LinearLayout.LayoutParams llOtherCommentParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                        llOtherComment.setLayoutParams(llOtherCommentParams);
                        llOtherComment.setOrientation(LinearLayout.HORIZONTAL);
                        llOtherComment.addView(tvOtherComment);
                        llOtherComment.setVisibility(View.VISIBLE);
                        verticalAnswer.addView(llOtherComment);

                        // The row tag groups the text fields of one sub-question, and the
                        // option-id tag tells them apart when a row has several free-text options.
                        tvOtherComment.setTag("tvOtherCommentMatrixValue" + colum);
                        tvOtherComment.setTag(R.string.tag_answerid_postanswer, this.lstItemOptions.get(row).getId());
                        llOtherComment.setTag("llOtherCommentMatrixValue" + colum);

                        // Add view note prev answer if exist
                        View prevCommentLL = LayoutInflater.from(getContext()).inflate(R.layout.prev_answer_comment_row_view, null, false);
                        TextView prevCommentTxt = prevCommentLL.findViewById(R.id.prev_other_answer);
                        SurveyHelper.Companion.enablePreviousMatrixComment(prevCommentTxt, this.lstItemRows.get(colum).id, this.lstItemOptions.get(row), mQuestionModel.prevData);
                        verticalAnswer.addView(prevCommentLL);
                    }
                    verticalQuestion.addView(verticalAnswer);
                    listAnswerHorizontal.add(verticalAnswer);
                }
                // horizontMain is still empty, so inserting at index 0 is the same as appending.
                horizontMain.addView(verticalQuestion, 0);
                linearAnswerContent.addView(horizontMain);
            }

            // Pulihkan jawaban sebelumnya berdasarkan List<PostAnswerAnswerModel>
            if (prevAnswer != null && prevAnswer.size() > 0) {
                for (int i = 0; i < this.lstItemRows.size(); i++) {
                    List<View> listView = GeneralHelper.getViewsByTag(linearContent, "groupSoftCheckboxMatrixValue" + i);
                    for (int j = 0; j < listView.size(); j++) {
                        // The code uses j as the option index at the free-text check below, so the
                        // lookup must return a row's checkboxes in option order, which is the
                        // order the strips were added.
                        CustomCheckBox chkMatrix = (CustomCheckBox) listView.get(j);
                        for (int k = 0; k < prevAnswer.size(); k++) {
                            // The checkbox's row-id tag is compared with answerid and its
                            // option-id tag with hanswerid.
                            if (chkMatrix.getTag(R.string.tag_hanswerid_postanswer).toString().equals(prevAnswer.get(k).answerid)
                                    && chkMatrix.getTag(R.string.tag_answerid_postanswer).toString().equals(prevAnswer.get(k).hanswerid)) {
                                // setChecked fires the check listener, so the option rules (such
                                // as exclusive clearing) also run during restore, in the order the
                                // entries are matched.
                                chkMatrix.setChecked(true);
                                isHaveChoose = true;

                                // Set others answer
                                if (this.lstItemOptions.get(j).getOthers().equals("2")) {
                                    // Passes the row index so only that row's text fields are
                                    // searched for the one whose option id matches.
                                    setOtherInput(i, prevAnswer.get(k).content, chkMatrix);
                                }
                            }
                        }
                    }
                }
            }
        }

        // Section: View
        // Generate button number load question
        listButtonNumber = new ArrayList<>();
        // One button per title, labelled from 1; the button's tag holds the zero-based row index
        // that the click handler parses back.
        for (int i = 0; i < listQuestionVertical.size(); i++) {
            Button button = getNumberButton(i + 1);
            button.setOnClickListener(v -> {
                int j = Integer.parseInt(button.getTag().toString());
                showQuestion(j, false);

            });
            linearNumberContent.addView(button);
            listButtonNumber.add(button);
        }

        // Buat Active pertanyaan
        showQuestion(currentPos, false);

        // Tambahkan Swipe listener
        OnSwipeTouchListener onFinderSwipeTouchListener = new OnSwipeTouchListener(mActivity) {
            // Moves to the next row only when one exists and the current row has at least one
            // tick; otherwise isAnswered shows a toast and the page stays.
            @Override
            public void onSwipeLeft() {
                if (currentPos < listButtonNumber.size() - 1) {
                    if (isAnswered(currentPos)) {
                        currentPos += 1;
                        showQuestion(currentPos, false);
                    }
                }
            }

            // Moving back also requires the current row to be answered, so an unanswered row
            // blocks both directions.
            @Override
            public void onSwipeRight() {
                if (currentPos > 0) {
                    if (isAnswered(currentPos)) {
                        currentPos -= 1;
                        showQuestion(currentPos, false);
                    }
                }
            }
        };
        // The gesture is attached to the inherited question container, not to each checkbox.
        linearQuestionAnswer.setOnTouchListener(onFinderSwipeTouchListener);
    }

    /**
     * Fills the free-text field of the given row whose option-id tag equals the checkbox's; an
     * empty or null value leaves the field unchanged.
     */
    public void setOtherInput(int row, String otherValue, CustomCheckBox chkMatrix) {
        List<View> listViewOthers = GeneralHelper.getViewsByTag(linearContent, "tvOtherCommentMatrixValue" + row);
        if (listViewOthers.size() > 0) {
            for (int i = 0; i < listViewOthers.size(); i++) {
                CustomEditText tvOtherComment = (CustomEditText) listViewOthers.get(i);
                if (tvOtherComment.getTag(R.string.tag_answerid_postanswer).toString().equals(chkMatrix.getTag(R.string.tag_answerid_postanswer).toString())) {
                    if (!TextUtils.isEmpty(otherValue)) {
                        tvOtherComment.setText(otherValue);
                    }
                }
            }
        }
    }

    /**
     * Installs the handler that restyles a checkbox and applies its option rules whenever its
     * state changes; position is the sub-question row the checkbox belongs to.
     */
    private void setOnCheckChangedListener(CustomCheckBox chkAnswer, int position) {
        chkAnswer.setOnCheckedChangeListener((buttonView, isChecked) -> {
            try {
                Drawable imgOnChecked;
                if (isChecked) {
                    imgOnChecked = getContext().getResources().getDrawable(R.drawable.ic_radio_on);

                    // Section: Change Background
                    buttonView.setBackgroundColor(getResources().getColor(R.color.colorGreen));
                    buttonView.setTextColor(Color.WHITE);

                    // Section: Exception others
                    if (isExclusiveAnswer(chkAnswer.getPosition())) {
                        // Untuk semua jawaban eksklusif tidak ada pengecualian lain
                        List<View> views = GeneralHelper.getViewsByTag(linearContent, "groupSoftCheckboxMatrixValue" + position);
                        for (int i = 0; i < views.size(); i++){
                            if (chkAnswer.getPosition() != i){
                                CustomCheckBox chkOthers = (CustomCheckBox) views.get(i);
                                // Each uncheck here fires that box's own listener with isChecked
                                // false, which restores its stripe color and notifies again.
                                chkOthers.setChecked(false);
                            }
                        }
                    }else {
                        // Codes: "2" opens the free-text field, "3" clears "0" and "4" options,
                        // "4" ticks every non-exclusive "0" option and clears "3", and any other
                        // code clears exclusive options in the row.
                        switch (lstItemOptions.get(chkAnswer.getPosition()).getOthers()) {
                            case "2":
                                // Show others edittext
                                showOtherInput(position);
                                break;
                            case "3":
                                // Uncheck items of type "0" and "4"
                                unCheckAllItems(position);
                                break;
                            case "4":
                                // Check all "0" items except exclusive ones, uncheck "3"
                                checkAllItems(position);
                                break;
                            default:
                                checkExclusiveItems(position);
                                break;
                        }
                    }
                } else {
                    // Unchecking recomputes the stripe color from the option index, the same rule
                    // used when the boxes were created.
                    imgOnChecked = getContext().getResources().getDrawable(R.drawable.ic_radio_off);

                    // Section: Change Background
                    if (chkAnswer.getPosition() % 2 == 0) {
                        buttonView.setBackgroundColor(ContextCompat.getColor(getContext(), isMultipleQuestion ? R.color.colorHieghtLightTips : R.color.colorBlue));
                    } else {
                        buttonView.setBackgroundColor(ContextCompat.getColor(getContext(), isMultipleQuestion ? R.color.colorHieghtLightTips : R.color.colorChekedWriting));
                    }

                    buttonView.setTextColor(getContext().getResources().getColor(R.color.black));
                }

                // Section: Ganti Drawable
                int pxDp = UIHelper.getPxFromDp(getContext(), 35);
                imgOnChecked.setBounds(0, 0, pxDp, pxDp);
                buttonView.setCompoundDrawables(null, null, imgOnChecked, null);

                // Runs after every change, including the cascaded checks and unchecks caused by
                // the rules above, so one tap can produce several notifications.
                if (itemActionChangeListener != null) {
                    itemActionChangeListener.onItemChanged();
                }
            } catch (Exception e) {}
        });
    }

    /**
     * The list index is taken as the option index; options with code "0" or "4" in this row are
     * unchecked, and boxes that were ticked by a "4" option are unchecked only if they are "0".
     */
    private void unCheckAllItems(int position) {
        List<View> views = GeneralHelper.getViewsByTag(linearContent, "groupSoftCheckboxMatrixValue" + position);
        for (int i = 0; i < views.size(); i++) {
            CustomCheckBox chkOthers = (CustomCheckBox) views.get(i);
            if (lstItemOptions.get(i).getOthers().equals("0") || lstItemOptions.get(i).getOthers().equals("4")) {
                chkOthers.setChecked(false);
            }
        }
    }

    /**
     * Returns false for an out-of-range index instead of throwing, and true only when
     * exclusive_answer is exactly "1".
     */
    private boolean isExclusiveAnswer(int position) {
        return position < lstItemOptions.size() && "1".equals(lstItemOptions.get(position).getExclusive_answer());
    }

    /**
     * Checking a "0" box here fires its listener, which takes the default branch and clears
     * exclusive options again; options with codes "2" and "4" are left as they are.
     */
    private void checkAllItems(int position) {
        List<View> views = GeneralHelper.getViewsByTag(linearContent, "groupSoftCheckboxMatrixValue" + position);
        for (int i = 0; i < views.size(); i++) {
            CustomCheckBox chkOthers = (CustomCheckBox) views.get(i);
            if (lstItemOptions.get(i).getOthers().equals("0")) {
                // If exclusive answer just unchecks.
                if (isExclusiveAnswer(i)) {
                    chkOthers.setChecked(false);
                } else {
                    chkOthers.setChecked(true);
                }
            } else if (lstItemOptions.get(i).getOthers().equals("3")) {
                chkOthers.setChecked(false);
            }
        }
    }

    /**
     * Reached when a box with an unlisted others code is ticked, so choosing an ordinary option
     * drops any exclusive choice in that row.
     */
    private void checkExclusiveItems(int position) {
        List<View> views = GeneralHelper.getViewsByTag(linearContent, "groupSoftCheckboxMatrixValue" + position);
        for (int i = 0; i < views.size(); i++) {
            if (isExclusiveAnswer(i)) {
                CustomCheckBox chkOthers = (CustomCheckBox) views.get(i);
                chkOthers.setChecked(false);
            }
        }
    }

    /**
     * Only the first free-text container and the first text field tagged for this row are touched,
     * even if the row has several free-text options.
     */
    private void showOtherInput(int position) {
        // Get list other input
        List<View> listViewOthers = GeneralHelper.getViewsByTag(linearContent, "llOtherCommentMatrixValue" + position);
        List<View> listViewTextOthers = GeneralHelper.getViewsByTag(linearContent, "tvOtherCommentMatrixValue" + position);

        if (listViewOthers != null && listViewOthers.size() > 0) {
            // Show others input (visible)
            LinearLayout lnLayout = (LinearLayout) listViewOthers.get(0);
            lnLayout.setVisibility(View.VISIBLE);
        }

        if (listViewTextOthers != null && listViewTextOthers.size() > 0) {
            // Focus to other input
            CustomEditText tvOthers = (CustomEditText) listViewTextOthers.get(0);
            tvOthers.requestFocus();
        }
    }

    /**
     * Measures the text as if limited to 250 pixels of width with unbounded height, and returns
     * the height that layout needs.
     */
    private int getHeight(TextView txtView) {
        int widthSpec = View.MeasureSpec.makeMeasureSpec(250, View.MeasureSpec.AT_MOST);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

        txtView.measure(widthSpec, heightSpec);
        return txtView.getMeasuredHeight();
    }

    // Show the question at the given position and highlight its number button
    public void showQuestion(int position, boolean isScroll) {
        // Untuk Hide
        if (listQuestionVertical != null && listAnswerHorizontal != null) {
            // Hide berdasarkan list
            for (CustomTextView customTextView : listQuestionVertical) {
                // Every title and cell is hidden first, so only the requested row is visible
                // afterwards.
                customTextView.setVisibility(View.GONE);
            }
            for (LinearLayout linearLayout : listAnswerHorizontal) {
                linearLayout.setVisibility(View.GONE);
            }

            // Tampilkan berdasarkan arahan posisi
            if (listQuestionVertical.size() > 0 && position < listQuestionVertical.size()) {
                // Tampilkan pertanyaan
                listQuestionVertical.get(position).setVisibility(View.VISIBLE);

                // The cell count divided by the title count equals the number of options; for 3
                // rows, 4 options and position 1, cells 1, 4, 7 and 10 are shown.
                for (int i = 0; i < listAnswerHorizontal.size() / listQuestionVertical.size(); i++) {
                    listAnswerHorizontal.get((listQuestionVertical.size() * i) + position).setVisibility(View.VISIBLE);
                }
            }
        }

        refreshNumberButton();
        // All buttons are reset to grey first, then the current one is turned green; an
        // out-of-range position leaves every button grey.
        if (position < listButtonNumber.size()) {
            listButtonNumber.get(position).setBackgroundResource(R.drawable.circle_background_green);
            listButtonNumber.get(position).setTextColor(getResources().getColor(R.color.black));

            // Navigasi ke samping
            if (isScroll)
                svButtonNumber.scrollTo((int) listButtonNumber.get(position).getX(), (int) listButtonNumber.get(position).getY());
        }
    }

    @Override
    public View getView() {
        return view;
    }

    public String getQuestionId() {
        return questionId;
    }

    public String getQuestionName() {
        return questionName;
    }

    public List<ItemOptionModel> getLstItemOptions() {
        return lstItemOptions;
    }

    public List<ItemOptionModel> getLstItemRows() {
        return lstItemRows;
    }

    /**
     * True when there are no rows, even if options exist.
     */
    public boolean isEmpty() {
        return lstItemRows == null || lstItemRows.size() <= 0;
    }

    /**
     * Walks every row and every option, making one model per checkbox: checked ones go to answer
     * and unchecked ones to unAnswer, so it must run before getUnAnswer is read.
     */
    public List<ItemOptionMatrixSingleChoiceModel> getAnswer() {
        if (unAnswer == null) {
            unAnswer = new ArrayList<>();
        }
        // Cleared on every call so repeated calls do not duplicate entries.
        unAnswer.clear();

        if (answer == null) {
            answer = new ArrayList<>();
        }
        if (lstItemRows != null) {
            answer.clear();

            for (int i = 0; i < lstItemRows.size(); i++) {
                List<View> listViewItemOption = GeneralHelper.getViewsByTag(linearContent,
                        "groupSoftCheckboxMatrixValue" + i);
                List<View> listViewOthers = GeneralHelper.getViewsByTag(linearContent, "tvOtherCommentMatrixValue" + i);
                for (int j = 0; j < listViewItemOption.size(); j++) {
                    CustomCheckBox chkOption = (CustomCheckBox) listViewItemOption.get(j);
                    ItemOptionMatrixSingleChoiceModel itemOptionMatrixSingleChoiceModel = new ItemOptionMatrixSingleChoiceModel();
                    // The model id is the row id and the answer is the option id read from the
                    // checkbox tag.
                    itemOptionMatrixSingleChoiceModel.setId(lstItemRows.get(i).id);
                    itemOptionMatrixSingleChoiceModel.setAnswer(chkOption.getTag(R.string.tag_answerid_postanswer).toString()); // Ini sesungguhnya Hansewer Id
                    itemOptionMatrixSingleChoiceModel.matrixContent = lstItemOptions.get(j).getContent();
                    if (chkOption.isChecked()) {
                        // Set Other Answer
                        if (lstItemOptions.get(j).getOthers().equals("2") && listViewOthers.size() > 0) {
                            for (int k = 0; k < listViewOthers.size(); k++) {
                                CustomEditText tvOtherComment = (CustomEditText) listViewOthers.get(k);
                                if (tvOtherComment.getTag(R.string.tag_answerid_postanswer).toString().equals(chkOption.getTag(R.string.tag_answerid_postanswer).toString())) {
                                    if (tvOtherComment.getText() != null) {
                                        itemOptionMatrixSingleChoiceModel.content = tvOtherComment.getText().toString();
                                        itemOptionMatrixSingleChoiceModel.setOtherComment(tvOtherComment.getText().toString());
                                    }
                                    // mandatory is only copied for checked free-text options whose
                                    // text field was found.
                                    itemOptionMatrixSingleChoiceModel.setMandatory(lstItemOptions.get(j).mandatory);
                                }
                            }
                        }
                        answer.add(itemOptionMatrixSingleChoiceModel);
                    } else {
                        unAnswer.add(itemOptionMatrixSingleChoiceModel);
                    }
                }
            }
        }

        return answer;
    }

    /**
     * Returns whatever the last getAnswer call collected, or an empty list if getAnswer has never
     * run.
     */
    public List<ItemOptionMatrixSingleChoiceModel> getUnAnswer() {
        if (unAnswer == null) {
            unAnswer = new ArrayList<>();
        }

        return unAnswer;
    }

    /**
     * Returns the index of the first row with no tick; 0 is returned both when row 0 is unanswered
     * and when every row is answered.
     */
    public int getUnAnswerQuestionIndex() {
        for (int i = 0; i < lstItemRows.size(); i++) {
            List<View> listViewItemOption = GeneralHelper.getViewsByTag(linearContent,
                    "groupSoftCheckboxMatrixValue" + i);
            boolean isHaveAnswer = false;
            for (int j = 0; j < listViewItemOption.size(); j++) {
                CustomCheckBox chkOption = (CustomCheckBox) listViewItemOption.get(j);
                if (chkOption.isChecked()) {
                    isHaveAnswer = true;
                }
            }
            if (!isHaveAnswer) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Counts rows with at least one tick; the break stops after the first tick, so a row with
     * several ticks counts once.
     */
    public int getNumOfAnswerQuestion() {
        int count = 0;
        for (int i = 0; i < lstItemRows.size(); i++) {
            List<View> listViewItemOption = GeneralHelper.getViewsByTag(linearContent,
                    "groupSoftCheckboxMatrixValue" + i);
            for (int j = 0; j < listViewItemOption.size(); j++) {
                CustomCheckBox chkOption = (CustomCheckBox) listViewItemOption.get(j);
                if (chkOption.isChecked()) {
                    count++;
                    break;
                }
            }
        }
        return count;
    }

    /**
     * Only changes made after this call are reported; ticks made while restoring in the
     * constructor are not.
     */
    public void setItemActionChangeListener(ItemActionChangeListener itemActionChangeListener) {
        this.itemActionChangeListener = itemActionChangeListener;
    }

    /**
     * Converts dp to pixels by density and rounds by adding 0.5; at density 2.0 the 30dp size
     * gives 60.5, truncated to 60 pixels, and the 10dp margin gives 20.
     */
    private Button getNumberButton(int number) {
        // Navigasi bantuan soal
        final float scale = getContext().getResources().getDisplayMetrics().density;
        int buttonSizeInPixel = (int) (30 * scale + 0.5f);

        float margin = 10;
        int marginInPixel = (int) (margin * scale + 0.5f);

        Button button = new Button(mActivity);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(buttonSizeInPixel, buttonSizeInPixel);
        params.setMargins(marginInPixel, 0, marginInPixel, 0);
        button.setLayoutParams(params);
        button.setBackgroundResource(R.drawable.circle_background_grey);
        button.setText(String.valueOf(number));
        button.setTextSize(15);
        button.setTextColor(mActivity.getResources().getColor(R.color.black));
        button.setIncludeFontPadding(false);
        button.setPadding(0, 0, 0, 0);
        // Zero-based tag, so button "1" opens row 0.
        button.setTag(String.valueOf(number - 1));

        return button;
    }

    private void refreshNumberButton() {
        for (Button button : listButtonNumber) {
            button.setBackgroundResource(R.drawable.circle_background_grey);
            button.setTextColor(mActivity.getResources().getColor(R.color.black));
        }
    }

    /**
     * Text longer than 30 characters keeps its first 26 and gains "...", giving 29 characters; a
     * 30-character string is returned unchanged, and val must not be null.
     */
    private String formatText(String val) {
        if (val.length() > 30) {
            val = val.substring(0, 26) + "...";
        }
        return val;
    }

    /**
     * Untuk Cek jawaban dari pertanyaan atau belum Digunakan
     * ketika ingin mengubah ada yang setiap indexs yang harus dijawab atau tidak
     */
    private boolean isAnswered(int pos) {
        List<View> listViewItemOption = GeneralHelper.getViewsByTag(linearContent, "groupSoftCheckboxMatrixValue" + pos);
        boolean isAlreadySelected = false;
        for (int i = 0; i < listViewItemOption.size(); i++) {
            CustomCheckBox chk = (CustomCheckBox) listViewItemOption.get(i);
            if (chk.isChecked()) {
                isAlreadySelected = true;
            }
        }

        // The toast is a side effect of the check, so every blocked swipe shows it.
        if (!isAlreadySelected) {
            GeneralHelper.showToastMessage(mActivity.getApplicationContext(), mActivity.getString(R.string.please_select_at_least_one_answer));
            return false;
        } else {
            return true;
        }
    }

    /**
     * Exposes the container that holds every tagged checkbox and text field, so callers can search
     * it with the same tag strings.
     */
    public LinearLayout getLinearContent() {
        return linearContent;
    }
}
