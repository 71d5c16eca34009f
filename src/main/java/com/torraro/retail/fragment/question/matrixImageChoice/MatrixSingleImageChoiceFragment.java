/*
 * Shows a matrix question as a swipeable pager with one page per row item, where each page lists
 * the column options to pick from. onCreateView binds the views, fills the header, then
 * addViewPager loads rows and columns (fetched online or piped offline), restores earlier answers
 * and builds one child list per row, kept in childrenLists and handed to a
 * MatrixSingleImageMinorFragment. A horizontal indicator list in rv_items follows the pager, and
 * taps on it move the pager. Validation, scoring and submission all read the isChosen flags and
 * other-text held in childrenLists. A submit builds a PostAnswerQuestionModel, wraps it in a
 * PostAnswerModel, may stop to ask for a note, and then either checks contradictions or saves
 * straight to the database.
 */
package com.torraro.retail.fragment.question.matrixImageChoice;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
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
import com.torraro.retail.fragment.question.base.BaseQuestionFragment;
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
import com.torraro.retail.utils.AuditHelper;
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
import java.util.Calendar;
import java.util.List;

/**
 * Page fragments report edits through onItemChanged, and the indicator adapter reports taps
 * through onClick(index).
 */
public class MatrixSingleImageChoiceFragment extends BaseChoiceQuestionFragment implements ItemChangeListener, ItemActionChangeListener, IOnItemClick {
    /**
     * Saved PostAnswerAnswerModel entries loaded by setAnswersForTotalList, or null when nothing
     * was saved; setAnswer marks page children from them, so they must be loaded before the page
     * loop in addViewPager.
     */
    private List answers;
    @Nullable
    @BindView(R.id.box_question)
    LinearLayout box_question;
    @BindView(R.id.tv_youtube_action)
    TextView tv_youtube_action;
    @Nullable
    @BindView(R.id.tv_num_of_questions)
    TextView tvNumOfQuestions;
    @BindView(R.id.txt_question)
    TextViewHTML txt_question;
    @Nullable
    @BindView(R.id.rv_indicator)
    RecyclerView rv_indicator;
    private RVAdapterPagerIndicationMatrixQuestion rvAdapterImage;
    @BindView(R.id.rv_items)
    RecyclerView rv_items;
    @Nullable
    @BindView(R.id.iv_pic_survey)
    ImageView iv_pic_survey;
    @BindView(R.id.iv_dynamic_description)
    ImageView ivDynamicDescription;
    @BindView(R.id.linear_attachments)
    LinearLayout linearAttachments;
    @Nullable
    @BindView(R.id.pb_index_indicator)
    ProgressBar pb_index_indicator;
    @BindView(R.id.viewPager)
    ContentWrappingViewPager viewPager;
    /**
     * Index of the page now shown; changed only through setPage.
     */
    private int currentPos;
    /**
     * One page fragment per row, in the same order as lstItemRows and childrenLists, so index i in
     * all three refers to the same row.
     */
    private List mFragmentList;
    public Calendar calendar = Calendar.getInstance();
    /**
     * Row items of the matrix; each becomes one page and supplies the answerid of every answer
     * posted from that page.
     */
    private List lstItemRows;
    @Nullable
    @BindView(R.id.fl_add_note)
    FrameLayout flAddNote;
    @Nullable
    @BindView(R.id.view_prev_answer_note)
    View prevAnswerNote;

    @BindView(R.id.tv_tip)
    CustomTextView tv_tip;
    @BindView(R.id.iv_instruction)
    ImageView iv_instruction;
    /**
     * Set by initView; ivInstructionClick opens the description dialog only while this is true.
     */
    private boolean hasShortDescription;

    /**
     * Worked out in submitSaveResponse and returned by isEndSurvey(); continueNextQuestion passes
     * it on when the task runs offline. Stays false until the first submit.
     */
    private boolean finalIsEndSurvey = false;
    private QuestionModel questionModel;
    /**
     * List of per-page child lists built in addViewPager; index i holds page i's row, option and
     * other-text entries, whose isChosen flags are the answer state.
     */
    private List childrenLists;

    /**
     * Left empty; this fragment does its setup in onCreateView.
     */
    @Override
    protected void initDataQuestion() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Order matters: views are bound before initView uses them, initView sets questionModel
        // before addViewPager reads it, and addViewPager fills childrenLists before
        // updateScoringTitle works out a score from them.
        rootView = inflater.inflate(getLayoutId(), container, false);
        ButterKnife.bind(this, rootView);
        initView();
        addViewPager();
        saveRedoData();
        updateScoringTitle();
        return rootView;
    }

    protected int getLayoutId() {
        return R.layout.fragment_matrix_question_single_image_choice;
    }

    @Override
    protected ItemOptionModel getItemOptionModel(AnswerModel answerModel) {
        // Copies an answer into an option item; both setImageUrl and imagecontent take the same
        // getImageContent value.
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

        itemOptionModel.score = answerModel.score;

        return itemOptionModel;
    }

    private void initView() {
        // The question comes from the "question" argument; with no arguments it falls back to
        // mQuestionModel already held by the base class.
        Bundle bundle = getArguments();
        if (bundle != null) {
            questionModel = (QuestionModel) bundle.getSerializable("question");
            mQuestionModel = questionModel;
        }
        if (questionModel == null && mQuestionModel != null) questionModel = mQuestionModel;

        if (DataSingletonHelper.getInstance().taskImage != null && iv_pic_survey != null) {
            Glide.with(questionActivity).load(DataSingletonHelper.getInstance().taskImage).centerCrop().into(iv_pic_survey);
        }
        if (questionModel != null) {
            int index = questionModel.index;
            int total = questionModel.totalquestion;

            // With index 3 and total 10 the counter reads "3 / 10" and the progress bar shows 3 of
            // 10.
            if (tvNumOfQuestions != null)
                tvNumOfQuestions.setText(index + " / " + total);
            if (pb_index_indicator != null) {
                pb_index_indicator.setMax(total);
                pb_index_indicator.setProgress(index);
            }

            String des = questionModel.description;
            String mDescriptionCtl = questionModel.description_flg;
            // The instruction icon appears only for a non-blank description whose description_flg
            // is non-null and not "1"; with the flag "1" addViewPager puts the description inline
            // on every page as a type 5 item.
            if (des != null && des.trim().length() > 0 && mDescriptionCtl != null && !mDescriptionCtl.equals("1")) {
                iv_instruction.setVisibility(View.VISIBLE);
                hasShortDescription = true;
            } else {
                iv_instruction.setVisibility(View.GONE);
                hasShortDescription = false;
            }

            String name = questionModel.getName();
            if (name != null) {
                // Swaps "<=" for the HTML entities of "<" and "=", so Html.fromHtml does not read
                // "<" as the start of a tag; "x <= 5" is shown as written.
                txt_question.setText(Html.fromHtml(BaseQuestionFragment.questionIndex(mQuestionModel.index) + name.replaceAll("<=", "&#60;&#61;")));
            }
            initDynamicDescription(questionModel.dynamicDescription, ivDynamicDescription, questionActivity);
        }

        if (rv_indicator != null)
            setQuestionIndicatorData(mQuestionModel, rv_indicator);

        checkToEnableSearchQuestion();

        initAddNote(BaseQuestionFragment.isScoringQuestion(mQuestionModel));

        SurveyHelper.Companion.enableAnswerNote(questionModel.show_prev_qty, prevAnswerNote, questionModel.prevData);
    }

    @Override
    @OnClick(R.id.iv_instruction)
    public void ivInstructionClick() {
        if (hasShortDescription) {
            DialogUtils.showAlertDialogOneButton(questionActivity, questionModel.description, null, true);
        }
    }

    public void addViewPager() {
        List itemOptionModels = new ArrayList();
        lstItemRows = new ArrayList();
        childrenLists = new ArrayList();
        // Both branches fill the same two lists: columns into itemOptionModels and rows into
        // lstItemRows. Editing an offline task list uses the piping path even when online.
        if (AppHelper.isOnline() && !SurveyQuestionSingleton.getInstance().isEditTaskListOffline()) {
            getListMatrixOnline(itemOptionModels, lstItemRows);
        } else {
            handleMatrixPiping(itemOptionModels, lstItemRows);
        }
        // Shuffling happens only while doing the task offline: randomanswer shuffles the rows,
        // randomHAnswer shuffles the columns. It runs before the indicator is built, so indicator
        // order matches page order.
        if (questionActivity.isDoingTaskOffline()) {
            String randomanswer = mQuestionModel.randomanswer;
            if (randomanswer != null && randomanswer.equals("1")) {
                lstItemRows = AppUtils.suffle(lstItemRows);
            }
            String randomHAnswer = mQuestionModel.randomHAnswer;
            if (randomHAnswer != null && randomHAnswer.equals("1")) {
                itemOptionModels = AppUtils.suffle(itemOptionModels);
            }
        }
        // setAnswersForTotalList must run before the loop, because setAnswer inside it reads the
        // restored answers.
        addPagerIndicator();
        setAnswersForTotalList();
        MatrixImageChoiceFragmentAdapter viewPagerAdapter = new MatrixImageChoiceFragmentAdapter(getChildFragmentManager());
        mFragmentList = new ArrayList();

        // Add Fragments to adapter one by one
        for (int i = 0; i < lstItemRows.size(); i++) {
            List children = new ArrayList();
            if (questionModel.getQuestionImgs() != null && questionModel.getQuestionImgs().trim().length() > 0) {
                ItemOptionModel itemOptionModel = new ItemOptionModel();
                itemOptionModel.itemViewType = 3;
                itemOptionModel.isChosen = false;
                String questionImgs = questionModel.getQuestionImgs();
                // The image string is split on the ";|;" separator into commonImages, while the
                // raw string is kept in imagecontent.
                itemOptionModel.imagecontent = questionImgs;
                if (questionImgs != null)
                    itemOptionModel.commonImages = StringHelper.convertStringToListByStringTokenizer(questionImgs, ";|;");
                children.add(itemOptionModel);
            }
            String des_flg = questionModel.description_flg;
            if (des_flg != null && des_flg.equals("1")) {
                String des = questionModel.description;
                if ((des != null && des.trim().length() > 0) || (questionModel.description_images != null && questionModel.description_images.size() > 0)) {
                    ItemOptionModel itemOptionModel = new ItemOptionModel();
                    itemOptionModel.itemViewType = 5;
                    itemOptionModel.isChosen = false;
                    itemOptionModel.content = questionModel.description;
                    itemOptionModel.commonImages = questionModel.description_images;
                    children.add(itemOptionModel);
                }
            }
            // Each page gets clones of the row and options with isChosen reset, so a pick on one
            // page does not flag the same column on another page; setAnswer then re-marks the
            // saved ones.
            ItemOptionModel row = ((ItemOptionModel) lstItemRows.get(i)).clone();
            row.itemViewType = 2;
            row.isChosen = false;

            children.add(row);

            String inputType = questionModel.inputtype;
            // With inputtype "1" the page gets an extra type 4 header clone of the row, and
            // options are typed 1 instead of 0; both kinds still count as answers later.
            if (inputType != null && inputType.equals("1"))
            {
                ItemOptionModel headerItem = ((ItemOptionModel) lstItemRows.get(i)).clone();
                headerItem.itemViewType = 4;
                headerItem.isChosen = false;
                children.add(headerItem);
                for (Object o : itemOptionModels) {
                    ItemOptionModel itemOptionModel = (ItemOptionModel) o;
                    // The type is set on the shared column object before cloning, so the clone
                    // carries it; the next page overwrites it with the same value.
                    itemOptionModel.itemViewType = 1;
                    children.add(itemOptionModel.clone());
                    if (itemOptionModel.getOthers().equals("2")) {
                        ItemOptionModel item = new ItemOptionModel();
                        item.itemViewType = 7;
                        item.isChosen = false;
                        // The other-text item copies mandatory and score from its option;
                        // checkAndSubmitResponse reads mandatory from this item, not from the
                        // option.
                        item.mandatory = itemOptionModel.mandatory;
                        item.score = itemOptionModel.score;
                        children.add(item);
                    }
                }
            } else
            {
                for (Object o : itemOptionModels) {
                    ItemOptionModel itemOptionModel = (ItemOptionModel) o;
                    itemOptionModel.itemViewType = 0;
                    children.add(itemOptionModel.clone());
                    if (itemOptionModel.getOthers().equals("2")) {
                        ItemOptionModel item = new ItemOptionModel();
                        item.itemViewType = 7;
                        item.isChosen = false;
                        item.mandatory = itemOptionModel.mandatory;
                        item.score = itemOptionModel.score;
                        children.add(item);
                    }
                }
            }
            ItemOptionModel itemOption = (ItemOptionModel) lstItemRows.get(i);
            // Saved answers are matched against the id of the unshuffled-clone row from
            // lstItemRows, the same id used as answerid when posting.
            setAnswer(itemOption, children);
            // previous note
            SurveyHelper.Companion.addPreviousNoteMatrixImage(
                    ((ItemOptionModel) lstItemRows.get(i)).id, children, mQuestionModel.prevData);

            // Stored at index i so that childrenLists, lstItemRows and mFragmentList stay aligned.
            childrenLists.add(children);
            // Create Fragment class object
            MatrixSingleImageMinorFragment fragment = new MatrixSingleImageMinorFragment();
            // Supply index input as an argument.
            Bundle args = new Bundle();
            // Each page receives its own child list, the full row list and its page index.
            args.putSerializable("lst_answer", (Serializable) children);//add answer
            args.putSerializable("lst_question", (Serializable) lstItemRows);//add question
            args.putInt("page_index", i);
            String numberTitle = questionModel.numbertitle;
            // The number title is passed only when it is non-empty, so the page fragment can tell
            // "absent" from "blank".
            if (numberTitle != null && !numberTitle.equals("")) {
                args.putString("question_number_title", questionModel.numbertitle);
            }
            args.putInt("question_index", questionModel.index);
            args.putString("inputtype", questionModel.inputtype);
            args.putString("question_image", questionModel.getQuestionImgs());
            fragment.setArguments(args);
            // Lets selections on this page reach onItemChanged, which marks the question changed
            // and refreshes the score.
            fragment.setOnItemChangeListener(this);
            fragment.setPrevData(mQuestionModel.prevData);
            mFragmentList.add(fragment);
        }
        viewPagerAdapter.setFragmentList(mFragmentList);

        viewPager.setAdapter(viewPagerAdapter);
        // An offscreen limit equal to the page count keeps every page alive, so
        // fragment.getAnswers() in checkAndSubmitResponse can be asked of any page.
        viewPager.setOffscreenPageLimit(mFragmentList.size());

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            // A swipe updates only the indicator (update is false), since the pager is already on
            // that page.
            public void onPageSelected(int position) {
                setPage(position, false, true);
            }

            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Set Answer previous
     *
     * @param itemOption
     */
    private void setAnswer(ItemOptionModel itemOption, List children) {
        // For each saved answer whose answerid equals the row id, the child whose id equals
        // hanswerid is marked chosen. If that child has others "2", every type 7 item on the page
        // takes the saved text and score and is marked chosen too. For example, a saved {answerid
        // R1, hanswerid C2} marks option C2 on row R1's page.
        if (answers != null && answers.size() > 0) {
            if (itemOption != null && children != null) {
                for (int i = 0; i < answers.size(); i++) {
                    if (((PostAnswerAnswerModel) answers.get(i)).answerid.equals(itemOption.id)) {
                        for (int j = 0; j < children.size(); j++) {
                            if (((PostAnswerAnswerModel) answers.get(i)).hanswerid.equals(((ItemOptionModel) children.get(j)).id)) {
                                ((ItemOptionModel) children.get(j)).isChosen = true;
                                if (((ItemOptionModel) children.get(j)).getOthers().equals("2")) {
                                    for (int v = 0; v < children.size(); v++) {
                                        if (((ItemOptionModel) children.get(v)).itemViewType == 7) {
                                            ((ItemOptionModel) children.get(v)).content = ((PostAnswerAnswerModel) answers.get(i)).content;
                                            ((ItemOptionModel) children.get(v)).score = ((PostAnswerAnswerModel) answers.get(i)).getScore();
                                            ((ItemOptionModel) children.get(v)).isChosen = true;
                                        }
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
     * With update true the pager is moved, which in turn fires onPageSelected; with
     * updateIndicator true the indicator highlight moves and rv_items scrolls to the page.
     */
    private void setPage(int position, boolean update, boolean updateIndicator) {
        currentPos = position;
        if (update)
            viewPager.setCurrentItem(currentPos);
        if (updateIndicator) {
            rvAdapterImage.notifyChanges(currentPos);
            rv_items.scrollToPosition(currentPos);
        }
    }

    private void addPagerIndicator() {
        // The indicator lists the rows horizontally through its own adapter and starts on page 0.
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(questionActivity, LinearLayoutManager.HORIZONTAL, false);
        rv_items.setLayoutManager(mLayoutManager);
        rvAdapterImage = new RVAdapterPagerIndicationMatrixQuestion(lstItemRows, this);
        rv_items.setAdapter(rvAdapterImage);
        currentPos = 0;
        setPage(currentPos, true, true);
    }

    @Optional
    @OnClick(R.id.btn_back)
    public void onBackClick() {
        // Partial answers are saved without validation before going back, so the choices made so
        // far survive.
        saveData();
        questionActivity.goBackQuestion();
    }

    @Optional
    @OnClick(R.id.btn_next)
    public void onNextClick() {
        // Passes isCheckMsg true, so a valid answer goes through the contradiction check rather
        // than a direct save.
        AppHelper.hideKeyboard(questionActivity);
        checkAndSubmitResponse(true);
    }

    private boolean isEmpty() {
        // True when there are no rows at all, which addViewPager leaves as an empty childrenLists.
        return !(childrenLists != null && childrenLists.size() > 0);
    }

    @Override
    public PostAnswerModel checkAndSubmitResponse(boolean isCheckMsg) {
        // Counts pages holding at least one chosen answer entry; type 7, 4, 3 and 2 items are not
        // counted as answers.
        int count = 0;
        if (childrenLists != null && childrenLists.size() > 0) {
            Log.w("Milo", "checkAndSubmitResponse childrenLists.size(): " + childrenLists.size()
                    + ", mFragmentList: " + mFragmentList.size());
            for (int i = 0; i < childrenLists.size(); i++) {
                boolean isContinue = false;
                for (int j = 0; j < ((List) childrenLists.get(i)).size(); j++) {
                    if (((ItemOptionModel) ((List) childrenLists.get(i)).get(j)).isChosen
                            && ((ItemOptionModel) ((List) childrenLists.get(i)).get(j)).itemViewType != 7
                            && ((ItemOptionModel) ((List) childrenLists.get(i)).get(j)).itemViewType != 4
                            && ((ItemOptionModel) ((List) childrenLists.get(i)).get(j)).itemViewType != 3
                            && ((ItemOptionModel) ((List) childrenLists.get(i)).get(j)).itemViewType != 2) {
                        Log.d("Milo", "checkAndSubmitResponse i: " + i + ", j: " + j);
                        isContinue = true;
                        if (((ItemOptionModel) ((List) childrenLists.get(i)).get(j)).getOthers().equals("2")) {
                            for (Object object : (List) childrenLists.get(i)) {
                                ItemOptionModel item = (ItemOptionModel) object;
                                // The matching other-text item is the one at j + 1; addViewPager
                                // always places a type 7 item right after an option whose others
                                // is "2", so j + 1 exists there.
                                if (item.itemViewType == 7 && item == ((List) childrenLists.get(i)).get(j + 1)) {
                                    Log.e("Milo", "checkAndSubmitResponse item.content: " + item.content + ", item.mandatory: " + item.mandatory);
                                    // A chosen option whose others is "2" needs text in its own
                                    // type-7 entry, the one right after it, when mandatory is "1".
                                    // Otherwise the pager jumps to that page and nothing is
                                    // submitted.
                                    if (TextUtils.isEmpty(item.content) && "1".equals(item.mandatory)) {
                                        GeneralHelper.showToastMessage(questionActivity, getString(R.string.mandatoryother));
                                        if (i < mFragmentList.size())
                                            setPage(i, true, true);
                                        // Returning null means nothing was submitted.
                                        return null;
                                    }
                                }
                            }
                        }
                    }
                }
                if (isContinue) {
                    count++;
                }
            }
        }

        // The question may pass empty only when no page has a choice and skip is "1", or when
        // there are no rows. With 3 rows, 2 answered and skip "1", count is 2, so this is false.
        boolean isUnchoiceLastPage = (count == 0 && questionModel.skip.equals("1")) || isEmpty();

        // Every page must be answered: with 3 rows all answered, count 3 equals the page count and
        // the answer is submitted; otherwise the pager jumps to the first page whose fragment
        // reports no answers.
        if (count == mFragmentList.size() || isUnchoiceLastPage) {
            return submitSaveResponse(isCheckMsg, isUnchoiceLastPage);
        } else {
            GeneralHelper.showToastMessage(questionActivity, getResources().getString(R.string.answer_all_of_statement));
            for (int i = 0; i < mFragmentList.size(); i++) {
                MatrixSingleImageMinorFragment fragment = (MatrixSingleImageMinorFragment) mFragmentList.get(i);
                // The listener is set again on each page before its answers are read.
                fragment.setOnItemChangeListener(this);
                if (fragment.getAnswers().size() == 0) {
                    setPage(i, true, true);
                    break;
                }
            }
        }
        return null;
    }

    protected PostAnswerQuestionModel createPostAnswerQuestionModel(List answers) {
        // Numbers are turned into strings with "" + value. The score, section and note are added
        // only for scoring questions, where the score is worked out from the chosen answers.
        PostAnswerQuestionModel answer = new PostAnswerQuestionModel("" + getPubDate(),
                questionModel.inputtype, "" + questionModel.imageonly,
                questionModel.categoryid, questionModel.typeFilter, questionModel.getQuestionId(), "" + questionModel.endQuestion,
                answers, questionModel.getType(),
                mQuestionModel.currentAudioName, noteModel, photoRegardless);

        if (BaseQuestionFragment.isScoringQuestion(mQuestionModel)) {
            answer.score = "" + AuditHelper.Companion.getScoreMatrixImage(answers);
            answer.sectionId = mQuestionModel.sectionId;
            answer.note = noteModel;
        }

        YesNoQuestionTabFragment.addDynamicDescriptionToAnswer(answer, mQuestionModel.dynamicDescription);

        return answer;
    }

    protected PostAnswerModel createPostAnswerModel(PostAnswerQuestionModel answer) {
        // User id and store location come from shared preferences, with defaults "" and "0";
        // task-wide ids come from the current task model in DataSingletonHelper, and a null
        // questionAnswered is sent as an empty array.
        PostAnswerModel postAnswerModel = new PostAnswerModel(questionModel.lastquestion,
                AppHelper.sp.getString("userid", ""),
                questionModel.totalquestion + "",
                DataSingletonHelper.getInstance().currentTaskQuestionModel.basicquestionfilter,
                answer, DataSingletonHelper.getInstance().currentTaskQuestionModel.surveyid
                , DataSingletonHelper.getInstance().currentTaskQuestionModel.existingproductid,
                DataSingletonHelper.getInstance().currentTaskQuestionModel.questionAnswered != null ? DataSingletonHelper.getInstance().currentTaskQuestionModel.questionAnswered : new String[]{},
                DataSingletonHelper.getInstance().currentTaskQuestionModel.businesspanelistid,
                DataSingletonHelper.getInstance().currentTaskQuestionModel.existingproduct,
                DataSingletonHelper.getInstance().currentTaskQuestionModel.parentsurveyid,
                AppHelper.sp.getString("curStoreLocationId", "0"), DataSingletonHelper.getInstance().recordId,
                DataSingletonHelper.getInstance().rd_id, questionActivity.repeatId,
                questionModel.index
        );
        return postAnswerModel;
    }


    private PostAnswerModel submitSaveResponse(boolean isCheckContradiction, boolean unAnswer) {
        List unAnswers = new ArrayList();
        // Chosen entries go to answers and unchosen ones to unAnswers; both are sent, the latter
        // through setUnAnswer.
        List answers = getDataAnswers(unAnswers);

        // Worked out before any early return, so isEndSurvey() reflects this attempt even when a
        // note is asked for.
        finalIsEndSurvey = isEndSurvey(answers, mQuestionModel, true);
        PostAnswerQuestionModel postQuestion = createPostAnswerQuestionModel(answers);
        postQuestion.setUnAnswer(unAnswers);
        PostAnswerModel postAnswerModel = createPostAnswerModel(postQuestion);

        // When a note, or a photo-only note, is required by the score rules, the dialog is shown
        // and null is returned, so nothing is saved until the user submits again.
        if (BaseQuestionFragment.isScoringQuestion(mQuestionModel)
                && AuditHelper.Companion.isRequiredAddNote(unAnswer, noteModel, postQuestion.score, mQuestionModel.scoring_require_and_less)) {
            showAddNote();
            return null;
        } else if (AuditHelper.Companion.isRequiredAddNotePhotoOnly(
                photoRegardless, mQuestionModel.setting, postQuestion.score, mQuestionModel.scoring_require_and_less)) {
            showAddNotePhotoOnly();
            return null;
        }


        // isCheckContradiction carries the caller's isCheckMsg: true runs the contradiction check
        // with this model, false saves at once.
        if (isCheckContradiction) {
            getContradictionMessage(mQuestionModel, postAnswerModel);
        } else {
            saveToDatabase(postAnswerModel);
        }
        return postAnswerModel;
    }

    @Override
    protected void continueNextQuestion(PostAnswerModel postAnswerModel, boolean isCheckMsg) {
        // The answer is always stored locally first; online it is then posted, and offline the
        // flow moves to the next question using finalIsEndSurvey.
        saveToDatabase(postAnswerModel);
        if (!isDoingTaskOffline()) {
            postAnswerQuestion(postAnswerModel);
        } else {
            goNextQuestion(postAnswerModel, questionModel.index, null, finalIsEndSurvey, questionModel.nextquestion);
        }
    }

    /**
     * Builds one PostAnswerAnswerModel per option on every page (types 0 and 1), pairing the row
     * id with the option id. With 2 rows of 3 options, each row having one pick, that gives 2
     * answers and 4 unanswered entries.
     */
    private List getDataAnswers(List unAnswers) {
        List answers = new ArrayList();
        if (childrenLists != null && childrenLists.size() > 0) {
            for (int i = 0; i < childrenLists.size(); i++) {
                for (int j = 0; j < ((List) childrenLists.get(i)).size(); j++) {
                    if (((ItemOptionModel) ((List) childrenLists.get(i)).get(j)).itemViewType == 7
                            || ((ItemOptionModel) ((List) childrenLists.get(i)).get(j)).itemViewType == 4
                            || ((ItemOptionModel) ((List) childrenLists.get(i)).get(j)).itemViewType == 3
                            || ((ItemOptionModel) ((List) childrenLists.get(i)).get(j)).itemViewType == 5
                            || ((ItemOptionModel) ((List) childrenLists.get(i)).get(j)).itemViewType == 2) {
                        continue;
                    }
                    PostAnswerAnswerModel postAnswerAnswerModel =
                            new PostAnswerAnswerModel(((ItemOptionModel) lstItemRows.get(i)).getId(),
                                    ((ItemOptionModel) ((List) childrenLists.get(i)).get(j)).getId());
                    if (((ItemOptionModel) ((List) childrenLists.get(i)).get(j)).getOthers().equals("2")) {
                        // Takes text and score from any type 7 item on the page with non-empty
                        // text; if there are several, the last one wins.
                        for (Object o : (List) childrenLists.get(i)) {
                            ItemOptionModel itemOptionModel = (ItemOptionModel) o;
                            if (itemOptionModel.itemViewType == 7) {
                                if (!TextUtils.isEmpty(itemOptionModel.content)) {
                                    postAnswerAnswerModel.content = itemOptionModel.content;
                                    postAnswerAnswerModel.setScore(itemOptionModel.score);
                                }
                            }
                        }
                    }
                    postAnswerAnswerModel.setMatrixContent(((ItemOptionModel) ((List) childrenLists.get(i)).get(j)).content);
                    // This runs after the other-text step, so the posted score is the option's own
                    // score.
                    postAnswerAnswerModel.setScore(((ItemOptionModel) ((List) childrenLists.get(i)).get(j)).score);

                    if (((ItemOptionModel) ((List) childrenLists.get(i)).get(j)).isChosen) {
                        answers.add(postAnswerAnswerModel);
                    } else {
                        unAnswers.add(postAnswerAnswerModel);
                    }
                }
            }
        }
        return answers;
    }

    @Override
    public void saveData() {
        try {
            List unAnswers = new ArrayList();
            List answers = getDataAnswers(unAnswers);
            // Nothing is written when no option is chosen, so an empty visit does not overwrite a
            // stored answer.
            if (answers.size() == 0) return;

            PostAnswerQuestionModel postQuestion = createPostAnswerQuestionModel(answers);
            postQuestion.setUnAnswer(unAnswers);
            PostAnswerModel postAnswerModel = createPostAnswerModel(postQuestion);

            saveToDatabase(postAnswerModel);
        } catch (Exception e) {
            Log.e("Milo", "Exception: " + e);
        }
    }

    private void setAnswersForTotalList() {
        Gson gson = new Gson();
        // Restore order: a stored answer for this survey, question and repeat; else data_redo;
        // else the offline task-list record. An empty string or "[]" counts as no stored answer.
        if (AppHelper.dbHelper != null && AppHelper.dbHelper.getQuestionAnswer(questionModel.getSurveyId(), questionModel.getQuestionId(), questionActivity.repeatId) != null) {
            QuestionDataModel questionDataModel = AppHelper.dbHelper.getQuestionAnswer(questionModel.getSurveyId(), questionModel.getQuestionId(), questionActivity.repeatId);
            if (!TextUtils.isEmpty(questionDataModel.useranswer) && !questionDataModel.useranswer.equals("[]")) {
                PostAnswerQuestionModel answerSubmitModel = gson.fromJson(questionDataModel.useranswer, PostAnswerQuestionModel.class);

                // A stored answer holding several questions is narrowed to this question's part.
                if (KotlinHelper.Companion.isMultipleQuestion(answerSubmitModel))
                    answerSubmitModel = KotlinHelper.Companion.getPostAnswerQuestionModelFromQuestionList(questionModel.getQuestionId(), answerSubmitModel);

                if (answerSubmitModel != null) {
                    answers = answerSubmitModel.answers;

                    // Note and photo data are restored onto mQuestionModel along with the answers.
                    mQuestionModel.noteModel = answerSubmitModel.note;
                    mQuestionModel.photoRegardless = answerSubmitModel.photoRegardless;
                }
            }
        } else if (questionModel.data_redo != null && questionModel.data_redo.size() > 0) {
            answers = getAnswers(questionModel.data_redo);
        } else if (SurveyQuestionSingleton.getInstance().isEditTaskListOffline()) {
            // For a multiple question the query passes no question id, so all answers come back
            // and are then filtered to this question; only the first record is used.
            List<AnswerOfflineModel> answersList = AppHelper.dbHelper.getTaskListOfflineByRecordId
                    (SurveyQuestionSingleton.getInstance().getTaskListOfflineSurveyIdRecordId(), isMultipleQuestion() ? null : questionModel.getQuestionId());

            if (isMultipleQuestion() && answersList != null)
                answersList = KotlinHelper.Companion.getAnswersFromMultipleAnswers(mQuestionModel.getQuestionId(), answersList);

            if (answersList != null && answersList.size() > 0 && !TextUtils.isEmpty(answersList.get(0).answer_data)) {
                PostAnswerQuestionModel answerSubmitModel = gson.fromJson(answersList.get(0).answer_data, PostAnswerModel.class).questions;
                answers = answerSubmitModel.answers;

                mQuestionModel.noteModel = answerSubmitModel.note;
                mQuestionModel.photoRegardless = answerSubmitModel.photoRegardless;
            }
        }

    }

    /**
     * Maps redo data onto answer models: brandid becomes the row id, productid the column id and
     * number_unit the text, so setAnswer can match them like saved answers.
     */
    private List getAnswers(List answerSaleOuts) {
        List answers = new ArrayList();
        if (answerSaleOuts != null && answerSaleOuts.size() > 0) {
            for (int i = 0; i < answerSaleOuts.size(); i++) {
                PostAnswerAnswerModel postAnswerAnswerModel = new PostAnswerAnswerModel();
                postAnswerAnswerModel.answerid = ((AnswerSaleOut) answerSaleOuts.get(i)).brandid;
                postAnswerAnswerModel.hanswerid = ((AnswerSaleOut) answerSaleOuts.get(i)).productid;
                postAnswerAnswerModel.content = ((AnswerSaleOut) answerSaleOuts.get(i)).number_unit;
                answers.add(postAnswerAnswerModel);
            }
        }
        return answers;
    }

    @Override
    public boolean isAnswerChanged() {
        // Compares the current choices with the stored answer. A different count, or any current
        // answer with no isSameProduct match, means changed; one side empty while the other is not
        // also means changed. With no stored record, or both empty, it returns false.
        if (mQuestionModel != null) {
            QuestionDataModel questionDataModel = AppHelper.dbHelper.getQuestionAnswer(mQuestionModel.getSurveyId(),
                    mQuestionModel.getQuestionId(), questionActivity.repeatId);

            if (questionDataModel != null && !TextUtils.isEmpty(questionDataModel.useranswer)
                    && !questionDataModel.useranswer.equals("[]")) {

                List<PostAnswerAnswerModel> answers = new Gson().fromJson(questionDataModel.useranswer,
                        PostAnswerQuestionModel.class).answers;
                List unAnswers = new ArrayList();
                List dataAnswers = getDataAnswers(unAnswers);

                if (answers != null && answers.size() > 0 && dataAnswers != null && dataAnswers.size() > 0) {

                    if (dataAnswers.size() != answers.size()) return true;
                    for (Object object : dataAnswers) {
                        PostAnswerAnswerModel newAnswer = (PostAnswerAnswerModel) object;
                        boolean answered = false;
                        for (PostAnswerAnswerModel answer : answers) {
                            if (AppUtils.isSameProduct(newAnswer, answer)) {
                                answered = true;
                            }
                        }
                        if (!answered) return true;
                    }
                } else if (((dataAnswers == null || dataAnswers.size() == 0)
                        && (answers != null && answers.size() > 0)) || (
                        (dataAnswers != null && dataAnswers.size() > 0)
                                && (answers == null || answers.size() == 0))) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    protected boolean isEndSurvey() {
        // Reflects the last submitSaveResponse; false before any submit.
        return finalIsEndSurvey;
    }

    @Override
    public void onItemChanged() {
        // Marks the question as changed and, for scoring questions, refreshes the score shown in
        // the title.
        isChanged = true;
        answerChange();
        if (BaseQuestionFragment.isScoringQuestion(mQuestionModel))
            BaseQuestionFragment.calculateScoring(mQuestionModel, getScore(), true, questionActivity, txt_question);
    }

    @Override
    public void onItemChange(int childrenIndex, int index, AnswerModel model) {

    }

    @Override
    protected ViewGroup getQuestionContainerView() {
        return viewPager;
    }

    @Override
    public void onClick(int index) {
        // Moves the pager only; the page change listener then updates the indicator.
        setPage(index, true, false);
    }

    String getScore() {
        List unAnswers = new ArrayList();
        List dataAnswers = getDataAnswers(unAnswers);

        // Returns "" when nothing is chosen, otherwise the matrix score of the chosen answers as
        // text.
        return dataAnswers.size() > 0 ? "" + AuditHelper.Companion.getScoreMatrixImage(dataAnswers) : "";
    }

    void updateScoringTitle() {
        // Called after addViewPager, so restored choices are already in the score.
        if (BaseQuestionFragment.isScoringQuestion(mQuestionModel))
            BaseQuestionFragment.calculateScoring(mQuestionModel, getScore(), true, questionActivity, txt_question);
    }
}
