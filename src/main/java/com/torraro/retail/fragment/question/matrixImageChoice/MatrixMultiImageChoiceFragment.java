/*
 * Shows one matrix question as a ViewPager with one page per row, where each page lists that row's
 * column choices as items, alongside a horizontal row indicator. onCreateView binds the views, and
 * initView fills the header. addViewPager then loads the rows and columns, restores earlier
 * answers into answers, and builds one children list and one MatrixMultiImageMinorFragment per
 * row. childrenLists, lstItemRows and mFragmentList are filled in the same order and are read
 * together by index. On Next, checkAndSubmitResponse validates every row, and submitSaveResponse
 * turns childrenLists into the answer model that is saved or posted.
 */
package com.torraro.retail.fragment.question.matrixImageChoice;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Optional;

import com.torraro.retail.R;
import com.torraro.retail.adapters.MatrixImageChoiceFragmentAdapter;
import com.torraro.retail.adapters.RVAdapterPagerIndicationMatrixQuestion;
import com.torraro.retail.database.bean.AnswerOfflineModel;
import com.torraro.retail.database.bean.QuestionDataModel;
import com.torraro.retail.fragment.question.base.BaseChoiceQuestionFragment;
import com.torraro.retail.fragment.question.custom.ContentWrappingViewPager;
import com.torraro.retail.fragment.question.custom.CustomTextView;
import com.torraro.retail.fragment.question.yesNoQuestion.YesNoQuestionTabFragment;
import com.torraro.retail.helpers.AppHelper;
import com.torraro.retail.helpers.DataSingletonHelper;
import com.torraro.retail.interfaces.IOnItemClick;
import com.torraro.retail.interfaces.ItemActionChangeListener;
import com.torraro.retail.interfaces.ItemChangeListener;
import com.torraro.retail.models.AnswerModel;
import com.torraro.retail.models.AnswerSaleOut;
import com.torraro.retail.models.ItemOptionModel;
import com.torraro.retail.models.PostAnswerAnswerModel;
import com.torraro.retail.models.PostAnswerModel;
import com.torraro.retail.models.PostAnswerQuestionModel;
import com.torraro.retail.models.QuestionModel;
import com.torraro.retail.utils.AppUtils;
import com.torraro.retail.utils.DialogUtils;
import com.torraro.retail.utils.GeneralHelper;
import com.torraro.retail.utils.KotlinHelper;
import com.torraro.retail.utils.Log;
import com.torraro.retail.utils.StringHelper;
import com.torraro.retail.utils.SurveyHelper;
import com.torraro.retail.utils.SurveyQuestionSingleton;
import com.torraro.retail.view.TextViewHTML;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Receives onItemChanged from each row page and onClick(index) from the row indicator, and keeps
 * the pager and indicator on the same row through setPage.
 */
public class MatrixMultiImageChoiceFragment extends BaseChoiceQuestionFragment implements ItemChangeListener, ItemActionChangeListener, IOnItemClick {
    @BindView(R.id.iv_dynamic_description)
    ImageView ivDynamicDescription;
    /**
     * initView sets this and the base mQuestionModel to the same question from the "question"
     * argument, or falls back to mQuestionModel when no argument is present.
     */
    private QuestionModel questionModel;
    /**
     * Set by submitSaveResponse and read later by isEndSurvey and continueNextQuestion, so it is
     * false until a submission has run.
     */
    private boolean finalIsEndSurvey = false;

    @BindView(R.id.txt_question)
    TextViewHTML txt_question;
    @BindView(R.id.iv_instruction)
    ImageView iv_instruction;
    @BindView(R.id.iv_pic_survey)
    @Nullable
    ImageView iv_pic_survey;
    @BindView(R.id.tv_num_of_questions)
    @Nullable
    TextView tvNumOfQuestions;

    @BindView(R.id.view_pager)
    ContentWrappingViewPager viewPager;
    @BindView(R.id.rv_items)
    RecyclerView rv_items;
    @BindView(R.id.tv_tip)
    CustomTextView tv_tip;
    @BindView(R.id.pb_index_indicator)
    @Nullable
    ProgressBar pb_index_indicator;
    @BindView(R.id.rv_indicator)
    @Nullable
    RecyclerView rv_indicator;
    @BindView(R.id.linearAttachments)
    LinearLayout linearAttachments;
    @BindView(R.id.tv_prev_answer_note)
    @Nullable
    View prevAnswerNote;

    /**
     * Index i holds the page for row i of lstItemRows, and childrenLists index i holds the items
     * shown on that same page.
     */
    private List mFragmentList;
    /**
     * PostAnswerAnswerModel entries restored by setAnswersForTotalList, or null when no earlier
     * answer was found; setAnswer reads them while the pages are built.
     */
    private List answers;
    /**
     * One list of ItemOptionModel per row; the choice state in these lists is what validation and
     * getDataAnswers read.
     */
    private List childrenLists;
    private List lstItemRows;
    private int currentPos;

    /**
     * True only when the instruction icon is shown, so a click on the icon opens the description
     * dialog only in that case.
     */
    private boolean hasShortDescription;
    private RVAdapterPagerIndicationMatrixQuestion rvAdapterImage;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // ButterKnife must bind before initView, which writes into the bound views.
        rootView = inflater.inflate(getLayoutId(), container, false);
        ButterKnife.bind(this, rootView);
        initView();
        addViewPager();
        // Runs last, after the pages and restored answers already exist.
        saveRedoData();
        return rootView;
    }

    /**
     * Copies an AnswerModel into an ItemOptionModel field by field, including the vertical and
     * horizontal matrix ids and selection flags; both imageUrl and imagecontent take
     * getImageContent.
     */
    @Override
    protected ItemOptionModel getItemOptionModel(AnswerModel answerModel) {
        ItemOptionModel itemOptionModel = new ItemOptionModel();
        itemOptionModel.setId(answerModel.getAnswerId());
        itemOptionModel.setContent(answerModel.getContent());
        itemOptionModel.setOthers(answerModel.getOthers());

        itemOptionModel.mapping_id = answerModel.getMappingId();
        itemOptionModel.choosen = answerModel.choosen;
        itemOptionModel.correct_answer = answerModel.correct_answer;
        itemOptionModel.englishcontent = answerModel.englishcontent;
        itemOptionModel.setImageUrl(answerModel.getImageContent());
        itemOptionModel.mandatory = answerModel.getMandatory();

        itemOptionModel.vquestionid = answerModel.vquestionid;
        itemOptionModel.vis_selected = answerModel.vis_selected;
        itemOptionModel.vhanswerid = answerModel.vhanswerid;
        itemOptionModel.hhanswerid = answerModel.hhanswerid;
        itemOptionModel.hquestionid = answerModel.hquestionid;
        itemOptionModel.his_selected = answerModel.his_selected;
        itemOptionModel.imagecontent = answerModel.getImageContent();
        itemOptionModel.setExclusive_answer(answerModel.getExclusive_answer());
        return itemOptionModel;
    }

    private void initView() {
        if (getArguments() != null) {
            questionModel = (QuestionModel) getArguments().getSerializable("question");
            mQuestionModel = questionModel;
        }

        if (questionModel == null && mQuestionModel != null) {
            questionModel = mQuestionModel;
        }

        if (DataSingletonHelper.getInstance().taskImage != null && iv_pic_survey != null) {
            Glide.with(questionActivity).load(DataSingletonHelper.getInstance().taskImage).centerCrop().into(iv_pic_survey);
        }

        if (questionModel != null) {
            int current_question_index = questionModel.index;
            int total_question = questionModel.totalquestion;
            if (tvNumOfQuestions != null) {
                // For example, index 3 of 10 questions shows "3 / 10", and the progress bar is set
                // to 3 out of a maximum of 10.
                tvNumOfQuestions.setText(current_question_index + " / " + total_question);
            }

            if (pb_index_indicator != null) {
                pb_index_indicator.setMax(total_question);
                pb_index_indicator.setProgress(current_question_index);
            }

            // The icon appears only for a non-blank description whose description_flg is non-null
            // and not "1". With flag "1", addViewPager shows the description inline as a type 5
            // item instead, and with a null flag neither happens.
            if (questionModel.description != null && questionModel.description.trim().length() > 0 && questionModel.description_flg != null && !questionModel.description_flg.equals("1")) {
                iv_instruction.setVisibility(View.VISIBLE);
                hasShortDescription = true;
            } else {
                iv_instruction.setVisibility(View.GONE);
                hasShortDescription = false;
            }

            initDynamicDescription(questionModel.dynamicDescription, ivDynamicDescription, questionActivity);

            String questionDescription = questionModel.getName();
            if (questionDescription != null) {
                // "<=" is replaced with the numeric HTML entities for the less-than and equals
                // signs, so Html.fromHtml does not read the "<" as the start of a tag.
                txt_question.setText(Html.fromHtml(questionIndex(mQuestionModel.index) + questionDescription.replaceAll("<=", "&#60;&#61;")));
            }
        }

        if (rv_indicator != null) {
            setQuestionIndicatorData(mQuestionModel, rv_indicator);
        }

        checkToEnableSearchQuestion();

        SurveyHelper.Companion.enableAnswerNote(questionModel.show_prev_qty, prevAnswerNote, mQuestionModel.prevData);
    }

    /**
     * Rows go into the lstItemRows field, while columns stay in a local list that is only used to
     * build the page items.
     */
    public void addViewPager() {
        List lstColumns = new ArrayList<>();

        lstItemRows = new ArrayList<>();
        childrenLists = new ArrayList<>();
        // Rows and columns are loaded by getListMatrixOnline only when the device is online and no
        // offline task list is being edited; otherwise handleMatrixPiping fills both lists.
        if (AppHelper.isOnline() && !SurveyQuestionSingleton.getInstance().isEditTaskListOffline()) {
            getListMatrixOnline(lstColumns, lstItemRows);
        } else {
            handleMatrixPiping(lstColumns, lstItemRows);
        }

        // Shuffling happens only while the task is done offline, and only for flags equal to "1".
        // It reassigns the lists before the indicator and pages are built, so both use the same
        // order.
        if (questionActivity != null && questionActivity.isDoingTaskOffline()) {
            if (mQuestionModel.randomanswer != null && mQuestionModel.randomanswer.equals("1")) {
                lstItemRows = AppUtils.suffle(lstItemRows);
            }

            if (mQuestionModel.randomHAnswer != null && mQuestionModel.randomHAnswer.equals("1")) {
                lstColumns = AppUtils.suffle(lstColumns);
            }
        }

        // The indicator adapter receives lstItemRows, so this must come after the shuffle.
        addPagerIndicator();

        // answers must be loaded before the loop below, because setAnswer reads them for each row.
        setAnswersForTotalList();

        MatrixImageChoiceFragmentAdapter adapter = new MatrixImageChoiceFragmentAdapter(getChildFragmentManager());
        mFragmentList = new ArrayList<>();
        // One page per matrix row
        for (int i = 0; i < lstItemRows.size(); i++) {
            // Page items, in order: an optional type 3 question-image item, an optional type 5
            // description item, the type 2 row, and with inputtype "1" also a type 4 row. Then
            // each column follows as type 1 (inputtype "1") or type 0, and each column whose
            // others is "2" is followed by a type 7 item.
            List children = new ArrayList<>();
            if (questionModel.getQuestionImgs() != null && questionModel.getQuestionImgs().trim().length() > 0) {
                ItemOptionModel questionImgItem = new ItemOptionModel();
                questionImgItem.itemViewType = 3;
                String imageContentStr = questionModel.getQuestionImgs();
                questionImgItem.imagecontent = imageContentStr;
                if (imageContentStr != null) {
                    // The question image string is split on ";|;" into the list of images shown by
                    // the type 3 item.
                    List imageList = StringHelper.convertStringToListByStringTokenizer(imageContentStr, ";|;");
                    questionImgItem.commonImages = imageList;
                }
                questionImgItem.isChosen = false;
                children.add(questionImgItem);
            }

            // The inline description item is added only when description_flg is "1" and there is a
            // non-blank description or at least one description image.
            if (questionModel.description_flg != null && questionModel.description_flg.equals("1") && ((questionModel.description != null && questionModel.description.trim().length() > 0) || (questionModel.description_images != null && questionModel.description_images.size() > 0))) {
                ItemOptionModel part = new ItemOptionModel();
                part.itemViewType = 5;
                part.isChosen = false;
                part.content = questionModel.description;
                part.commonImages = questionModel.description_images;
                children.add(part);
            }

            ItemOptionModel rowItem = ((ItemOptionModel) lstItemRows.get(i)).clone();
            rowItem.itemViewType = 2;
            rowItem.isChosen = false;
            children.add(rowItem);

            if (questionModel.inputtype != null && questionModel.inputtype.equals("1")) {
                ItemOptionModel part = ((ItemOptionModel) lstItemRows.get(i)).clone();
                part.isChosen = false;
                part.itemViewType = 4;
                children.add(part);

                // The view type is written onto the shared column entry itself before its clone is
                // added to this page.
                for (ItemOptionModel it : (List<ItemOptionModel>) lstColumns) {
                    it.itemViewType = 1;
                    children.add(it.clone());

                    // The type 7 item takes the column's id and mandatory value, so setAnswer and
                    // checkAndSubmitResponse can pair it with its column by id.
                    if (it.getOthers().equals("2")) {
                        ItemOptionModel part1 = new ItemOptionModel();
                        part1.itemViewType = 7;
                        part1.isChosen = false;
                        part1.id = it.getId();
                        part1.mandatory = it.mandatory;
                        children.add(part1);
                    }
                }
            }
            else {
                for (ItemOptionModel it : (List<ItemOptionModel>) lstColumns) {
                    it.itemViewType = 0;
                    children.add(it.clone());

                    if (it.getOthers().equals("2")) {
                        ItemOptionModel part1 = new ItemOptionModel();
                        part1.itemViewType = 7;
                        part1.isChosen = false;
                        part1.id = it.getId();
                        part1.mandatory = it.mandatory;
                        children.add(part1);
                    }
                }
            }
            // Marks this row's earlier choices and their texts as chosen before the list is handed
            // to the page.
            setAnswer((ItemOptionModel) lstItemRows.get(i), children);

            // Added at index i, matching row i and page i, which later index-based loops depend
            // on.
            childrenLists.add(children);

            MatrixMultiImageMinorFragment fragment = new MatrixMultiImageMinorFragment();
            Bundle bundle = new Bundle();
            // Each page receives its own items, the full row list, and its page_index so it knows
            // which row it shows.
            bundle.putSerializable("lst_answer", (Serializable) children);
            bundle.putSerializable("lst_question", (Serializable) lstItemRows);

            bundle.putInt("page_index", i);

            if (questionModel.numbertitle != null && !questionModel.numbertitle.equals("")) {
                bundle.putString("question_number_title", questionModel.numbertitle);
            }

            bundle.putInt("question_index", questionModel.index);
            bundle.putString("inputtype", questionModel.inputtype);

            bundle.putString("question_image", questionModel.getQuestionImgs());
            fragment.setArguments(bundle);
            fragment.setOnItemChangeListener(this);

            mFragmentList.add(fragment);
        }

        adapter.setFragmentList(mFragmentList);
        viewPager.setAdapter(adapter);
        // Setting the limit to the page count keeps every row page alive while the user swipes.
        viewPager.setOffscreenPageLimit(mFragmentList.size());

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageSelected(int position) {
                // When swiping between pages, select the corresponding tab.
                setPage(position, false, true);
                // Passes false for the pager because it already shows this page, and only updates
                // the indicator before reporting the change.
                answerChange();
            }
        });
    }

    /**
     * For each restored answer whose answerid equals this row's id, marks the child whose id
     * equals hanswerid as chosen. For example, answer {answerid "r1", hanswerid "c2", content "x"}
     * on row r1 marks column c2 as chosen, and when c2's others is "2", the type 7 item with id c2
     * gets content "x" and is marked chosen. Nothing happens when answers is null or empty.
     */
    private void setAnswer(ItemOptionModel itemOptionModel, List children) {
        if (answers != null && answers.size() > 0 && itemOptionModel != null && children != null) {
            for (int j = 0; j < answers.size(); j++) {
                if (((PostAnswerAnswerModel) answers.get(j)).answerid.equals(itemOptionModel.id)) {//row id
                    //dump the branch answer id
                    for (int k = 0; k < children.size(); k++) {
                        if (((PostAnswerAnswerModel) answers.get(j)).hanswerid != null && ((PostAnswerAnswerModel) answers.get(j)).hanswerid.equals(((ItemOptionModel) children.get(k)).id)) {//branch id
                            ((ItemOptionModel) children.get(k)).isChosen = true;

                            if (((ItemOptionModel) children.get(k)).getOthers().equals("2")) {
                                for (int z = 0; z < children.size(); z++) {
                                    if (((ItemOptionModel) children.get(z)).itemViewType == 7 && ((ItemOptionModel) children.get(z)).getId().equals(((PostAnswerAnswerModel) answers.get(j)).hanswerid)) {
                                        String content = ((PostAnswerAnswerModel) answers.get(j)).content;
                                        ((ItemOptionModel) children.get(z)).content = content;
                                        ((ItemOptionModel) children.get(z)).isChosen = true;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds the horizontal row indicator over lstItemRows. Taps reach onClick(index), and item
     * changes call answerChange. It then resets to row 0.
     */
    private void addPagerIndicator() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(questionActivity, LinearLayoutManager.HORIZONTAL, false);
        rv_items.setLayoutManager(linearLayoutManager);
        rvAdapterImage = new RVAdapterPagerIndicationMatrixQuestion(lstItemRows, this);
        rvAdapterImage.setOnItemChangeClickListener(this::answerChange);
        rv_items.setAdapter(rvAdapterImage);
        rv_items.setPreserveFocusAfterLayout(false);
        rv_items.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
        ViewCompat.setNestedScrollingEnabled(rv_items, false);
        currentPos = 0;
        setPage(0, true, true);
    }

    /**
     * isViewPager moves the pager to the page, and isOnClick highlights and scrolls the indicator.
     * onPageSelected passes (false, true), while an indicator tap passes (true, false) and lets
     * onPageSelected update the indicator.
     */
    private void setPage(int page, boolean isViewPager, boolean isOnClick) {
        currentPos = page;
        if (isViewPager)
            viewPager.setCurrentItem(currentPos);
        if (isOnClick) {
            rvAdapterImage.notifyChanges(currentPos);
            rv_items.scrollToPosition(currentPos);
        }
    }

    @OnClick(R.id.iv_instruction)
    @Override
    public void ivInstructionClick() {
        if (hasShortDescription)
            DialogUtils.showAlertDialogOneButton(questionActivity, questionModel.description, null, true);
    }

    @OnClick(R.id.btn_go_previous)
    @Optional
    public void onBackClick() {
        // The current choices are stored before going back so they are not lost.
        saveData();
        questionActivity.goBackQuestion();
    }

    /**
     * Counts the rows that have at least one chosen item other than types 4, 3, 7 and 2. It stops
     * early with null when a chosen "others" column lacks required text. It returns null whenever
     * submission is blocked or an exception occurs, and the built PostAnswerModel otherwise.
     */
    @Override
    public PostAnswerModel checkAndSubmitResponse(boolean isContradictionQuestion) {
        try {
            int size = 0;
            if (childrenLists != null && childrenLists.size() > 0) {
                for (int i = 0; i < childrenLists.size(); i++) {
                    boolean isChecked = false;
                    for (int j = 0; j < ((List) childrenLists.get(i)).size(); j++) {
                        if (((ItemOptionModel) ((List) childrenLists.get(i)).get(j)).isChosen && ((ItemOptionModel) ((List) childrenLists.get(i)).get(j)).itemViewType != 4 && ((ItemOptionModel) ((List) childrenLists.get(i)).get(j)).itemViewType != 3 && ((ItemOptionModel) ((List) childrenLists.get(i)).get(j)).itemViewType != 7 && ((ItemOptionModel) ((List) childrenLists.get(i)).get(j)).itemViewType != 2) {
                            isChecked = true;
                            // A chosen column whose others is "2" needs text. The type 7 item with
                            // that column's id, when its content is empty and mandatory is "1",
                            // blocks submission and opens that row's page.
                            if (((ItemOptionModel) ((List) childrenLists.get(i)).get(j)).getOthers().equals("2")) {
                                for (ItemOptionModel model : (List<ItemOptionModel>) childrenLists.get(i)) {
                                    if (model.itemViewType == 7 && ((ItemOptionModel) ((List) childrenLists.get(i)).get(j)).getId().equals(model.getId())) {
                                        Log.e("QuestionDebug", "multi item.content: " + model.content);
                                        Log.e("QuestionDebug", "multi item.mandatory: " + model.mandatory);
                                        if (TextUtils.isEmpty(model.content) && "1".equals(model.mandatory)) {
                                            GeneralHelper.showToastMessage(questionActivity, getString(R.string.comment_required_message));

                                            // Opens the row's page only when that index has a
                                            // page.
                                            if (i < mFragmentList.size()) {
                                                setPage(i, true, true);
                                            }
                                            return null;
                                        }
                                    }
                                }
                            }
                        }
                    }

                    if (isChecked) {
                        size++;
                    }
                }
            }

            // Submission goes ahead when every row has a choice, when no row has a choice and skip
            // is "1", or when there are no rows. For example, with 3 rows and 2 answered, size is
            // 2, which is not 3, so the else branch shows the message.
            if (size == mFragmentList.size() || (size == 0 && questionModel.skip.equals("1")) || isEmpty()) {
                // With an answer limit set, the matrix-wide check must pass first. On failure, its
                // callback shows the message and opens the offending row, and the method falls
                // through to return null.
                if (KotlinHelper.Companion.isLimitAnswer(mQuestionModel.maxanswer)) {
                    if (KotlinHelper.Companion.isLitmitMatrixImageAnswerValidation(questionActivity, childrenLists, mQuestionModel.maxanswertype, mQuestionModel.maxanswer, (messageErr, indexQuestionBox) -> {
                        GeneralHelper.showToastMessage(questionActivity, messageErr);
                        setPage(indexQuestionBox, true, true);
                        return null;
                    })) {
                        return submitSaveResponse(isContradictionQuestion);
                    }
                } else {
                    return submitSaveResponse(isContradictionQuestion);
                }
            } else {
                GeneralHelper.showToastMessage(questionActivity, getResources().getString(R.string.enter_answer_message));

                // Opens the first page whose fragment reports no answers, after registering this
                // fragment as its listener again.
                for (int i = 0; i < mFragmentList.size(); i++) {
                    MatrixMultiImageMinorFragment fragment = (MatrixMultiImageMinorFragment) mFragmentList.get(i);
                    fragment.setOnItemChangeListener(this);
                    if (fragment.getAnswers().size() == 0) {
                        setPage(i, true, true);
                        return null;
                    }
                }
            }
        } catch (Exception e) {
            Log.e("QuestionDebug", "Exception 531:  " + e);
        }
        return null;
    }

    /**
     * Builds the chosen and unchosen lists and computes the end-survey flag from the chosen list.
     * With isContradictionQuestion true, it asks for a contradiction message instead of saving;
     * otherwise it saves at once.
     */
    private PostAnswerModel submitSaveResponse(boolean isContradictionQuestion) {
        List unAnswerList = new ArrayList();
        List answerList = getDataAnswers(unAnswerList);
        finalIsEndSurvey = isEndSurvey(answerList, mQuestionModel, true);

        PostAnswerQuestionModel postQuestion = createPostAnswerQuestionModel(answerList);
        postQuestion.setUnAnswer(unAnswerList);
        PostAnswerModel postAnswerModel = createPostAnswerModel(postQuestion);
        if (isContradictionQuestion) {
            getContradictionMessage(mQuestionModel, postAnswerModel);
        } else {
            saveToDatabase(postAnswerModel);
        }
        return postAnswerModel;
    }

    @Override
    protected void continueNextQuestion(PostAnswerModel postAnswerModel, boolean shouldPostImmediately) {
        // The answer is always stored locally first. Online it is then posted; offline it moves on
        // using the flag computed at submission and the question's nextquestion.
        saveToDatabase(postAnswerModel);
        if (!isDoingTaskOffline()) {
            postAnswerQuestion(postAnswerModel);
        } else {
            goNextQuestion(postAnswerModel, questionModel.index, null, finalIsEndSurvey, questionModel.nextquestion);
        }
    }

    /**
     * Runs two passes per row. The first collects each non-empty type 7 text, in order. The second
     * makes a (row id, column id) answer for each column item, not types 4, 3, 5, 7 or 2. Chosen
     * columns go to the returned list, and the rest go into unAnswerList.
     */
    public List getDataAnswers(List unAnswerList) {
        List answerList = new ArrayList();
        List listContent = new ArrayList();
        // listContent and myCount are declared outside the row loop, so texts are handed out in
        // order across all rows, not per row.
        int myCount = 0;
        if (childrenLists != null && childrenLists.size() > 0) {
            for (int i = 0; i < childrenLists.size(); i++) {
                for (ItemOptionModel answerModel : (List<ItemOptionModel>) childrenLists.get(i)) {
                    if (answerModel.itemViewType == 7) {
                        String content = answerModel.content;
                        if (!TextUtils.isEmpty(content))
                            listContent.add(content);
                    }
                }

                for (int j = 0; j < ((List) childrenLists.get(i)).size(); j++) {
                    if (((ItemOptionModel) ((List) childrenLists.get(i)).get(j)).itemViewType != 4 && ((ItemOptionModel) ((List) childrenLists.get(i)).get(j)).itemViewType != 3 && ((ItemOptionModel) ((List) childrenLists.get(i)).get(j)).itemViewType != 5 && ((ItemOptionModel) ((List) childrenLists.get(i)).get(j)).itemViewType != 7 && ((ItemOptionModel) ((List) childrenLists.get(i)).get(j)).itemViewType != 2) {
                        PostAnswerAnswerModel answerModel = new PostAnswerAnswerModel(((ItemOptionModel) lstItemRows.get(i)).getId(), ((ItemOptionModel) ((List) childrenLists.get(i)).get(j)).getId());
                        answerModel.setMatrixContent(((ItemOptionModel) ((List) childrenLists.get(i)).get(j)).content);

                        if (((ItemOptionModel) ((List) childrenLists.get(i)).get(j)).isChosen) {
                            // Texts are paired with "others" columns by position: each chosen
                            // column whose others is "2" takes the next unused collected text.
                            // When no text is left, the answer keeps no content.
                            if (((ItemOptionModel) ((List) childrenLists.get(i)).get(j)).getOthers().equals("2") && myCount < listContent.size()) {
                                String content = (String) listContent.get(myCount);
                                answerModel.content = content;
                                myCount++;
                            }

                            answerList.add(answerModel);
                        } else {
                            unAnswerList.add(answerModel);
                        }
                    }
                }
            }
        }
        return answerList;
    }

    /**
     * True when there is no row list or it is empty, which lets checkAndSubmitResponse submit with
     * nothing to check.
     */
    private boolean isEmpty() {
        return childrenLists == null || childrenLists.size() <= 0;
    }

    @Override
    public void saveData() {
        try {
            List unAnswerList = new ArrayList();
            List answerList = getDataAnswers(unAnswerList);
            // When no column is chosen, nothing is written.
            if (answerList.size() == 0) {
                return;
            }
            PostAnswerQuestionModel postQuestions = createPostAnswerQuestionModel(answerList);
            postQuestions.setUnAnswer(unAnswerList);

            saveToDatabase(createPostAnswerModel(postQuestions));
        } catch (Exception e) {
            Log.e("QuestionDebug", "Exception 664:  " + e);
        }
    }

    @OnClick(R.id.btn_go_next)
    @Optional
    public void onNextClick() {
        AppHelper.hideKeyboard(questionActivity);
        // Hides the keyboard, then passes true so a valid answer goes to the contradiction check
        // instead of being saved directly.
        checkAndSubmitResponse(true);
    }


    /**
     * Restores earlier answers from the first source found. It tries the locally saved answer
     * (which also restores the note and photoRegardless), then the question's data_redo, then the
     * offline task record when an offline task list is being edited, and finally the shared redo
     * data. A local record whose useranswer is empty or "[]" leaves answers unset and tries no
     * other source.
     */
    private void setAnswersForTotalList() {
        Gson gson = new Gson();
        if (AppHelper.dbHelper != null && AppHelper.dbHelper.getQuestionAnswer(questionModel.getSurveyId(), questionModel.getQuestionId(), questionActivity.repeatId) != null) {//Got answer from local
            QuestionDataModel questionDataModel = AppHelper.dbHelper.getQuestionAnswer(questionModel.getSurveyId(), questionModel.getQuestionId(), questionActivity.repeatId);
            if (!TextUtils.isEmpty(questionDataModel.useranswer) && !questionDataModel.useranswer.equals("[]")) {
                PostAnswerQuestionModel question = gson.fromJson(questionDataModel.useranswer, PostAnswerQuestionModel.class);
                answers = question.answers;
                mQuestionModel.noteModel = question.note;
                mQuestionModel.photoRegardless = question.photoRegardless;
            }
        } else if (questionModel.data_redo != null && questionModel.data_redo.size() > 0) {
            answers = getAnswers(questionModel.data_redo);
        } else {
            if (SurveyQuestionSingleton.getInstance().isEditTaskListOffline()) {
                if (AppHelper.dbHelper != null) {
                    String questionId = null;
                    // For a multiple question, the lookup is by record only, and the result is
                    // narrowed to this question afterwards.
                    if (!isMultipleQuestion()) {
                        questionId = questionModel.getQuestionId();
                    }
                    List answerList = AppHelper.dbHelper.getTaskListOfflineByRecordId(SurveyQuestionSingleton.getInstance().getTaskListOfflineSurveyIdRecordId(), questionId);
                    if (isMultipleQuestion() && answerList != null) {
                        answerList = KotlinHelper.Companion.getAnswersFromMultipleAnswers(mQuestionModel.getQuestionId(), answerList);
                    }

                    // Only the first matching offline record is read.
                    if (answerList != null && answerList.size() > 0 && !TextUtils.isEmpty(((AnswerOfflineModel) answerList.get(0)).answer_data)) {
                        PostAnswerModel postAnswerModel = gson.fromJson(((AnswerOfflineModel) answerList.get(0)).answer_data, PostAnswerModel.class);
                        PostAnswerQuestionModel question = postAnswerModel.questions;
                        answers = question.answers;
                        mQuestionModel.noteModel = question.note;
                        mQuestionModel.photoRegardless = question.photoRegardless;
                    }
                }
            } else {
                List dataRedo = DataSingletonHelper.getInstance().getListAnswerDataRedo(mQuestionModel.getQuestionId());
                if (dataRedo != null && !dataRedo.isEmpty()) {
                    answers = getAnswers(dataRedo);
                }
            }
        }
    }

    /**
     * Maps redo entries to answers: brandid becomes the row answerid, productid (or hanswerid when
     * productid is empty) becomes the column hanswerid, and number_unit becomes the content. For
     * example, {brandid "r1", productid "", hanswerid "c2", number_unit "5"} gives answerid "r1",
     * hanswerid "c2", content "5".
     */
    private List getAnswers(List data_redo) {
        List rldAnswers = new ArrayList<>();
        if (data_redo != null && data_redo.size() > 0) {
            for (int i = 0; i < data_redo.size(); i++) {
                PostAnswerAnswerModel postAnswerAnswerModel = new PostAnswerAnswerModel();
                postAnswerAnswerModel.answerid = ((AnswerSaleOut) data_redo.get(i)).brandid;
                postAnswerAnswerModel.hanswerid = (!TextUtils.isEmpty(((AnswerSaleOut) data_redo.get(i)).productid) ? ((AnswerSaleOut) data_redo.get(i)).productid : ((AnswerSaleOut) data_redo.get(i)).hanswerid);
                postAnswerAnswerModel.content = ((AnswerSaleOut) data_redo.get(i)).number_unit;
                Log.w("QuestionDebug", "data_redo.get(i).hanswerid: " + postAnswerAnswerModel.hanswerid + " " + ((AnswerSaleOut) data_redo.get(i)).number_unit);
                rldAnswers.add(postAnswerAnswerModel);
            }
        }
        return rldAnswers;
    }

    /**
     * Returns false when no answer is stored yet. Otherwise it returns true when the counts
     * differ, when a stored answer has no current match by isSameProduct, or when a match has
     * different content. For example, 2 stored and 2 current answers with one content changed
     * returns true. When either side is empty, it returns true if the other side is not.
     */
    @Override
    public boolean isAnswerChanged() {
        if (mQuestionModel != null) {
            QuestionDataModel questionDataModel = AppHelper.dbHelper.getQuestionAnswer(mQuestionModel.getSurveyId(), mQuestionModel.getQuestionId(), questionActivity.repeatId);
            if (questionDataModel != null && !TextUtils.isEmpty(questionDataModel.useranswer) && !questionDataModel.useranswer.equals("[]")) {
                Gson gson = new Gson();
                if (!TextUtils.isEmpty(questionDataModel.useranswer) && !questionDataModel.useranswer.equals("[]")) {
                    PostAnswerQuestionModel oldQuestionModel = gson.fromJson(questionDataModel.useranswer, PostAnswerQuestionModel.class);
                    List unAnswers = new ArrayList();
                    List currentAnswers = getDataAnswers(unAnswers);

                    List answersOfOldAnswerModel = oldQuestionModel.answers;
                    if (answersOfOldAnswerModel != null && answersOfOldAnswerModel.size() > 0 && currentAnswers != null && currentAnswers.size() > 0) {
                        if (answersOfOldAnswerModel.size() != currentAnswers.size()) {
                            return true;
                        }

                        for (PostAnswerAnswerModel oldAnswerModel : (List<PostAnswerAnswerModel>) answersOfOldAnswerModel) {
                            boolean isSave = false;
                            for (PostAnswerAnswerModel newAnswerModel : (List<PostAnswerAnswerModel>) currentAnswers) {
                                if (AppUtils.isSameProduct(newAnswerModel, oldAnswerModel)) {
                                    if (!AppUtils.isSameStrValue(oldAnswerModel.content, newAnswerModel.content)) {
                                        return true;
                                    }
                                    isSave = true;
                                }
                            }
                            if (!isSave) {
                                return true;
                            }
                        }
                    } else return (answersOfOldAnswerModel != null && answersOfOldAnswerModel.size() > 0) || (currentAnswers != null && currentAnswers.size() > 0);
                }
            }
        }
        return false;
    }

    /**
     * Packs the question's metadata with the given answers and the base noteModel and
     * photoRegardless, then adds the dynamic description.
     */
    public PostAnswerQuestionModel createPostAnswerQuestionModel(List answers) {
        PostAnswerQuestionModel postQuestions = new PostAnswerQuestionModel(getPubDate() + "", questionModel.inputtype, questionModel.imageonly + "", questionModel.categoryid, questionModel.typeFilter, questionModel.getQuestionId(), questionModel.endQuestion + "", answers, questionModel.getType(), mQuestionModel.currentAudioName, noteModel, photoRegardless);
        YesNoQuestionTabFragment.addDynamicDescriptionToAnswer(postQuestions, mQuestionModel.dynamicDescription);
        return postQuestions;
    }

    /**
     * Combines the question answer with the current task data held in DataSingletonHelper. The
     * user id defaults to "" and the store location to "0", and questionAnswered becomes an empty
     * array when null.
     */
    public PostAnswerModel createPostAnswerModel(PostAnswerQuestionModel postQuestions) {
        PostAnswerModel postAnswer = new PostAnswerModel(questionModel.lastquestion,
                AppHelper.sp.getString("userid", "")
                , questionModel.totalquestion + "", DataSingletonHelper.getInstance().currentTaskQuestionModel.basicquestionfilter, postQuestions, DataSingletonHelper.getInstance().currentTaskQuestionModel.surveyid, DataSingletonHelper.getInstance().currentTaskQuestionModel.existingproductid
                , DataSingletonHelper.getInstance().currentTaskQuestionModel.questionAnswered != null ? DataSingletonHelper.getInstance().currentTaskQuestionModel.questionAnswered : new String[0], DataSingletonHelper.getInstance().currentTaskQuestionModel.businesspanelistid, DataSingletonHelper.getInstance().currentTaskQuestionModel.existingproduct, DataSingletonHelper.getInstance().currentTaskQuestionModel.parentsurveyid,
                AppHelper.sp.getString("curStoreLocationId", "0"), DataSingletonHelper.getInstance().recordId,
                DataSingletonHelper.getInstance().rd_id, questionActivity.repeatId, questionModel.index);
        return postAnswer;
    }

    @Override
    protected boolean isEndSurvey() {
        return finalIsEndSurvey;
    }

    /**
     * Called by a row page when its choices change, so the change is recorded before the base
     * answerChange runs.
     */
    @Override
    public void onItemChanged() {
        isChanged = true;
        answerChange();
    }

    @Override
    protected ViewGroup getQuestionContainerView() {
        return viewPager;
    }

    @Override
    protected void initDataQuestion() {
    }

    protected int getLayoutId() {
        return R.layout.fragment_matrix_question_multi_image_choice;
    }

    @Override
    public void onItemChange(int count, int position, AnswerModel model) {
    }

    /**
     * An indicator tap moves only the pager; the resulting onPageSelected then updates the
     * indicator.
     */
    @Override
    public void onClick(int index) {
        setPage(index, true, false);
    }
}
