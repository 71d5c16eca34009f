package com.torraro.retail.fragment.question.yesNoQuestion;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Optional;

import com.torraro.retail.R;
import com.torraro.retail.adapters.RVAdapterYesNoQuestion;
import com.torraro.retail.adapters.TabYesNoQuestionFragmentAdapter;
import com.torraro.retail.adapters.yesnoflexible.FlexibleYesNoAdapter;
import com.torraro.retail.database.bean.AnswerOfflineModel;
import com.torraro.retail.database.bean.QuestionDataModel;
import com.torraro.retail.dialog.DynamicDescriptionDialog;
import com.torraro.retail.dialog.DynamicMessageDialog;
import com.torraro.retail.fragment.question.base.BaseQuestionFragment;
import com.torraro.retail.helpers.AppHelper;
import com.torraro.retail.helpers.CheckInHelper;
import com.torraro.retail.helpers.DataSingletonHelper;
import com.torraro.retail.interfaces.ItemActionChangeListener;
import com.torraro.retail.interfaces.ItemChangeListener;
import com.torraro.retail.models.AnswerModel;
import com.torraro.retail.models.AnswerSaleOut;
import com.torraro.retail.models.FlexibleYesNoModel;
import com.torraro.retail.models.PostAnswerAnswerModel;
import com.torraro.retail.models.PostAnswerModel;
import com.torraro.retail.models.PostAnswerQuestionModel;
import com.torraro.retail.models.QuestionModel;
import com.torraro.retail.models.SummaryType;
import com.torraro.retail.models.YesNo.FlexibleAnswerModel;
import com.torraro.retail.models.YesNo.YesNoCondition;
import com.torraro.retail.models.YesNoOptionModel;
import com.torraro.retail.models.dynamicmessage.DynamicDescription;
import com.torraro.retail.utils.AppUtils;
import com.torraro.retail.utils.AuditHelper;
import com.torraro.retail.utils.DialogUtils;
import com.torraro.retail.utils.KotlinHelper;
import com.torraro.retail.utils.Log;
import com.torraro.retail.utils.StringHelper;
import com.torraro.retail.utils.SurveyHelper;
import com.torraro.retail.utils.SurveyQuestionSingleton;
import com.torraro.retail.view.PhotoAttachmentView;
import com.torraro.retail.view.TextViewHTML;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.viewpagerindicator.CirclePageIndicator;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;
import org.sufficientlysecure.htmltextview.HtmlTextView;

import timber.log.Timber;

/**
 * Acts as the ItemChangeListener of its own child pages. Subclasses adjust its behaviour through
 * getLayoutId, getListFromAdapter, isListProduct and isConfirm, which the collectors below
 * consult.
 */
public class YesNoQuestionTabFragment extends BaseQuestionFragment implements ItemChangeListener, ItemActionChangeListener {

    /**
     * Shared instance handed out by getInstance; onCreateView overwrites it with the fragment
     * being built whenever isScanQRCode holds, so later getInstance calls return that fragment.
     */
    private static YesNoQuestionTabFragment INSTANCE = null;
    @BindView(R.id.indicator)
    @Nullable
    CirclePageIndicator indicator;
    @BindView(R.id.indicator1)
    @Nullable
    CirclePageIndicator indicator1;
    @BindView(R.id.ll_question_description)
    @Nullable
    LinearLayout ll_question_description, ll_view_pager;
    @BindView(R.id.view_pager)
    @Nullable
    ViewPager viewPager;
    @BindView(R.id.tvTitle)
    @Nullable
    TextViewHTML txt_question;
    @BindView(R.id.llSearch)
    @Nullable
    LinearLayout llSearch;
    @BindView(R.id.rv_indicator)
    @Nullable
    RecyclerView rv_indicator;
    @BindView(R.id.searchView)
    @Nullable
    SearchView searchView;
    @BindView(R.id.tvNumOfQuestions)
    @Nullable
    TextView tvNumOfQuestions;
    @BindView(R.id.flAddNote)
    @Nullable
    FrameLayout flAddNote;
    @BindView(R.id.pb_index_Indicator)
    @Nullable
    ProgressBar pb_index_indicator;
    @BindView(R.id.tvDescription)
    @Nullable
    HtmlTextView tvDescription;
    @BindView(R.id.llDescriptionImages)
    @Nullable
    LinearLayout llDescriptionImages;
    @BindView(R.id.iv_instruction)
    @Nullable
    ImageView iv_instruction, ivDynamicDescription;
    @BindView(R.id.iv_pic_survey)
    ImageView iv_pic_survey;
    @BindView(R.id.view_pager1)
    @Nullable
    ViewPager viewPager1;
    public Calendar calendar = Calendar.getInstance();
    /**
     * Rows of the question, one per vertical answer. After setupViewPager reorders them, page p
     * position k of the pager is index p * NUM_OF_LIST + k of this list, which onItemChange and
     * clearChosenAnswerSubmit both rely on.
     */
    protected List<AnswerModel> lstAnswer;
    /**
     * Column answers (yes and no) picked from the question's answers by the helper; a raw List of
     * AnswerModel. checkAnswerId and getAnswerStatus read index 0 as the yes column and
     * getAnswerStatus reads index 1 as the no column.
     */
    public List lstHorizontalAnswer;
    protected TabYesNoQuestionFragmentAdapter mAdapter;
    public boolean hasShortDescription;
    private boolean hasLongDescriptionTest;
    private boolean hasLongDescriptionImages;
    /**
     * Number of pager pages, computed in initView from the row count; it stays 0 when there are no
     * rows, and then setupViewPager creates no pages.
     */
    protected int numOfPages = 0;
    /**
     * Rows per page: 8 unless the question carries a non-zero numberofpages. Every page and index
     * calculation in this class divides or multiplies by it.
     */
    private int NUM_OF_LIST = 8;
    protected List summaryItems = new ArrayList<>();
    /**
     * Snapshot of rows that carries neutral status and flexible values. It is restored from stored
     * JSON, rebuilt on every edit, and serialized into the userAnswerAll field of the posted model
     * whenever it is not empty.
     */
    protected List userAnswerAll = new ArrayList<>();
    /**
     * Rows to show on the confirm screen. Every collector clears it first and fills it while
     * walking the rows; warnings clear it again, so after a stop it is empty.
     */
    protected final List chosenAnswerSubmit = new ArrayList<>();
    /**
     * Message of the last triggered confirm condition. showMessageCondition sets it when a
     * condition fires and resets it to an empty string otherwise; checkAndSubmitResponse appends
     * it to the required-answer toast.
     */
    protected String conditionMsg = "";

    /**
     * Creates the shared fragment on the first call and returns the same object afterwards. A
     * fragment created here has no arguments, so initView finds no "question" bundle entry for it.
     */
    public static YesNoQuestionTabFragment getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new YesNoQuestionTabFragment();
        }
        return INSTANCE;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // ADJUST_RESIZE shrinks the window when the soft keyboard opens, so number, price and
        // free-text inputs on the pages are not hidden behind it.
        questionActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        Timber.d("Current screen: %s", getClass().getSimpleName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutId(), container, false);
        ButterKnife.bind(this, rootView);
        // initView must run before addViewPager, because the paging reads lstAnswer,
        // lstHorizontalAnswer and numOfPages, which only initView fills.
        initView();
        addViewPager();
        this.saveRedoData();

        if (isScanQRCode()) {
            INSTANCE = this;
        }
        // Score title is computed after the restore in initView, so it reflects any saved answers.
        updateScoringTitle();
        // Called again here because initView calls initAddNote before the saved answer copies its
        // note and photos into mQuestionModel; this second call is the one that restores them into
        // noteModel and photoRegardless.
        initAddNote(isScoringQuestion(mQuestionModel));
        return rootView;
    }

    protected int getLayoutId() {
        return R.layout.fragment_yes_no_question_tab;
    }

    /**
     * Builds the question screen and its rows, then restores an earlier answer. The sources are
     * tried in order: the saved answer in the database for this survey, question and repeat; the
     * offline task record when an offline task list is being edited; redo data carried on the
     * question; and finally the redo list for products not in the store. Only the first source
     * that applies is used.
     */
    protected void initView() {
        // The task image is fetched with Glide while online and through the local loader
        // otherwise.
        if (DataSingletonHelper.getInstance().taskImage != null) {
            if (AppHelper.isOnline()) {
                Glide.with(questionActivity).load(DataSingletonHelper.getInstance().taskImage).centerCrop().into(iv_pic_survey);
            } else {
                AppUtils.loadImageToImageView(questionActivity, iv_pic_survey, DataSingletonHelper.getInstance().taskImage, false);
            }
        }
        // The question arrives serialized in the arguments under "question". Without arguments
        // mQuestionModel keeps whatever it held before, and when that is null almost all of the
        // setup below is skipped.
        if (getArguments() != null)
            mQuestionModel = (QuestionModel) getArguments().getSerializable("question");
        if (mQuestionModel != null) {
            // numberofpages is truncated to int; a value of 0 keeps the default page size of 8.
            if (mQuestionModel.numberofpages != 0)
            NUM_OF_LIST = (int)mQuestionModel.numberofpages;
            checkToHaveDescription();
            initDescription();
            initAddNote(isScoringQuestion(mQuestionModel));
            String strQuestion = mQuestionModel.getName();
            if (strQuestion != null && txt_question != null) {
                // Each "<=" is replaced by its HTML entities so that Html.fromHtml does not read
                // the "<" as the start of a tag and drop the text after it. The rendered question
                // is prefixed with its index label.
                txt_question.setText(TextUtils.concat(questionIndex(mQuestionModel.index), Html.fromHtml(strQuestion.replaceAll("<=", "&#60;&#61;"))));//fix issue text with "<="
            }
            getAnswerList();

            // Page count example with 8 rows per page: 10 rows give 10 % 8 = 2, so the first
            // branch runs; integer 10 / 8 = 1, plus 0.5 is 1.5, rounded up to 2 pages. With 16
            // rows the remainder is 0 and the second branch gives 16 / 8 = 2 pages.
            if (lstAnswer != null) {
                if (lstAnswer.size() % NUM_OF_LIST != 0)
                    numOfPages = (int) Math.ceil((lstAnswer.size() / NUM_OF_LIST) + 0.5);
                else
                    numOfPages = lstAnswer.size() / NUM_OF_LIST;
            }
            // The page indicator only appears when there is more than one page to swipe between.
            if (indicator != null) {
                if (numOfPages > 1)
                    indicator.setVisibility(View.VISIBLE);
                else
                    indicator.setVisibility(View.GONE);
            }

            // Shows the position as "index / total" and drives the progress bar with the same two
            // numbers, for example 3 of 12 gives max 12 and progress 3.
            int index = mQuestionModel.index;
            int total = mQuestionModel.totalquestion;
            if (tvNumOfQuestions != null) tvNumOfQuestions.setText(index+ " / "+total);
            if (pb_index_indicator != null) {
                pb_index_indicator.setMax(total);
                pb_index_indicator.setProgress(index);
            }

            // Looks up the answer already stored for this survey, question and repeat id of the
            // hosting activity.
            QuestionDataModel questionAnswer = AppHelper.dbHelper.getQuestionAnswer(mQuestionModel.getSurveyId(), mQuestionModel.getQuestionId(),questionActivity.repeatId);
            if (questionAnswer != null) {
                // The snapshot is restored first because setAnswers, called just below, takes each
                // row's neutral status and flexible values from userAnswerAll whenever it is not
                // empty.
                if (questionAnswer.useranswerall != null) {
                    getAnswerForAll(questionAnswer.useranswerall);

                }
                // A stored answer that starts with "[" is a bare JSON array of answers; anything
                // else is a question object whose answers, note and photos are read.
                if (questionAnswer.useranswer.startsWith("[")) {
                    Type type = new TypeToken<List<PostAnswerAnswerModel>>() {
                    }.getType();
                    List<PostAnswerAnswerModel> answers = gson.fromJson(questionAnswer.useranswer, type);
                    setAnswers(answers);
                } else {
                    PostAnswerQuestionModel postAnswerQuestionModel = gson.fromJson(questionAnswer.useranswer, PostAnswerQuestionModel.class);
                    // A stored object that holds several questions is narrowed to the entry for
                    // this question id before its answers are used.
                    if (KotlinHelper.Companion.isMultipleQuestion(postAnswerQuestionModel)) {
                        postAnswerQuestionModel = KotlinHelper.Companion.getPostAnswerQuestionModelFromQuestionList(mQuestionModel.getQuestionId(), postAnswerQuestionModel);
                    }
                    if ((postAnswerQuestionModel != null) && (postAnswerQuestionModel.answers != null))
                        setAnswers(postAnswerQuestionModel.answers);
                    // Note and photos are copied into the model so the second initAddNote call
                    // from onCreateView can restore them.
                    if(postAnswerQuestionModel!=null) {
                        mQuestionModel.noteModel = postAnswerQuestionModel.note;
                        mQuestionModel.photoRegardless = postAnswerQuestionModel.photoRegardless;
                    }
                }

            } else if (SurveyQuestionSingleton.getInstance().isEditTaskListOffline()) {
                // While editing an offline task list, the answer comes from the stored offline
                // record for this record id and question id.
                List<AnswerOfflineModel> taskListOfflineAnswerList = AppHelper.dbHelper.getTaskListOfflineByRecordId(SurveyQuestionSingleton.getInstance().getTaskListOfflineSurveyIdRecordId(), mQuestionModel.getQuestionId());

                // For a multiple question the records are narrowed to the ones for this question
                // id.
                if (isMultipleQuestion() && taskListOfflineAnswerList!=null) {
                    taskListOfflineAnswerList=KotlinHelper.Companion.getAnswersFromMultipleAnswers(mQuestionModel.getQuestionId(),taskListOfflineAnswerList);
                }

                if (taskListOfflineAnswerList != null && taskListOfflineAnswerList.size() > 0) {
                    // Only the first record is read; its answer_data holds a whole PostAnswerModel
                    // in JSON, whose question part supplies the answers, note and photos.
                    PostAnswerModel postAnswerModel = gson.fromJson(taskListOfflineAnswerList.get(0).answer_data, PostAnswerModel.class);
                    List<PostAnswerAnswerModel> answers = postAnswerModel.questions.answers;

                    // The snapshot is restored before setAnswers for the same reason as with the
                    // database answer above.
                    if(postAnswerModel.userAnswerAll!=null) {
                        getAnswerForAll(postAnswerModel.userAnswerAll);
                    }

                    setAnswers(answers);
                    mQuestionModel.noteModel=postAnswerModel.questions.note;
                    mQuestionModel.photoRegardless=postAnswerModel.questions.photoRegardless;
                }
            } else {
                //Answers in Redo
                if (mQuestionModel.data_redo != null && mQuestionModel.data_redo.size() > 0) {
                    // Redo answers use the redo field layout (brandid, productid, number_unit),
                    // which setAnswersRedo maps onto the rows.
                    setAnswersRedo(mQuestionModel.data_redo);
                } else {
                    //Redo from product not in store
                    List<AnswerSaleOut> listAnswerOutStore = DataSingletonHelper.getInstance().getListAnswerDataRedo(mQuestionModel.getQuestionId());
                    // The singleton's redo list is only used when it is non-empty and its first
                    // entry is present.
                    if (listAnswerOutStore != null && !listAnswerOutStore.isEmpty() && listAnswerOutStore.get(0) != null) {
                        setAnswersRedo(listAnswerOutStore);
                    }
                }
            }
        }
        // These two calls run even when no question model was found.
        setQuestionIndicatorData(mQuestionModel, rv_indicator);
        checkToEnableSearchQuestion();
    }

    @Override
    protected void checkToHaveDescription(){
        if (mQuestionModel != null) {
            if (mQuestionModel.description != null && mQuestionModel.description.trim().length() > 0) {
                if(mQuestionModel.description_flg != null && !mQuestionModel.description_flg.equals("1")) {
                    hasShortDescription = true;
                }else{
                    hasLongDescriptionTest = true;
                }
            }else{
                hasShortDescription = false;
                hasLongDescriptionTest = false;
            }
            if(mQuestionModel.description_flg != null && mQuestionModel.description_flg.equals("1") &&
                    mQuestionModel.description_images != null && mQuestionModel.description_images.size()>0){
                hasLongDescriptionImages = true;
            }else{
                hasLongDescriptionImages = false;
            }
        }
    }

    @Override
    protected void initDescription(){
        // Depends on the flags set by checkToHaveDescription, so initView calls that first.
        initDynamicDescription(mQuestionModel.dynamicDescription, ivDynamicDescription, questionActivity);
        if(tvDescription != null){
            if(hasLongDescriptionTest){
                tvDescription.setHtml(mQuestionModel.description);
                tvDescription.setVisibility(View.VISIBLE);
            }else {
                tvDescription.setVisibility(View.GONE);
            }
        }
        if(llDescriptionImages != null){
            if(hasLongDescriptionImages){
                llDescriptionImages.setVisibility(View.VISIBLE);
                // The image viewer receives the image list and a hideTextTip flag through a
                // bundle, and its view is added into the images container.
                Bundle bundle = new Bundle();
                bundle.putBoolean("hideTextTip", true);
                bundle.putStringArrayList("images", mQuestionModel.description_images);
                PhotoAttachmentView photoAttachmentView = new PhotoAttachmentView(questionActivity, null, bundle);
                llDescriptionImages.addView(photoAttachmentView.getView());
            }else {
                llDescriptionImages.setVisibility(View.GONE);
            }
        }
        if(iv_instruction != null){
            if(hasShortDescription){
                iv_instruction.setVisibility(View.VISIBLE);
            }else{
                iv_instruction.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Copies redo records into the rows, matching a record's brandid to a row's answer id.
     * productid is the chosen column id, number_unit the number, content3 the free text, and
     * content the stored flexible values, which the helper maps back into the row's flexible
     * model. Unlike setAnswers, rows are not cleared first, so rows without a matching record keep
     * their values. Does nothing when there are no rows.
     */
    protected void setAnswersRedo(List<AnswerSaleOut> answers) {
        if (lstAnswer != null) {
            switch (mQuestionModel.inputtype) {
                case "1":
                case "2":
                case "19":
                case "20":
                case "28":
                case "29":
                    // Yes/no and free-text input types: isYes and isChosen become true only when
                    // productid is the yes column, and the neutral status is derived from the same
                    // id.
                    for (int i = 0; i < lstAnswer.size(); i++) {
                        for (int j = 0; j < answers.size(); j++) {
                            if (lstAnswer.get(i).getAnswerId().equals(answers.get(j).brandid)) {
                                lstAnswer.get(i).isYes = checkAnswerId(answers.get(j).productid);
                                lstAnswer.get(i).isChosen = checkAnswerId(answers.get(j).productid);
                                lstAnswer.get(i).setContentFreeText(answers.get(j).content3);
                                lstAnswer.get(i).neutralStatus = getAnswerStatus(answers.get(j).productid);
                                // Flexible values are only mapped when the question is flexible
                                // and both the record content and the row's flexible model exist.
                                if(isFlexibleYesNo() && answers.get(j).content != null && lstAnswer.get(i).flexibleYesNo != null){
                                    lstAnswer.get(i).flexibleYesNo = YesNoQuestionHelper.Companion.mappingFlexibleYesNo(lstAnswer.get(i).flexibleYesNo, answers.get(j).content, lstHorizontalAnswer, mQuestionModel.vmProductList);
                                }
                            }
                        }
                    }
                    break;

                case "3":
                case "4":
                case "25":
                case "33":
                    // Number input types only restore the number and free text; the yes/no fields
                    // of the row are left as they were.
                    for (int i = 0; i < answers.size(); i++) {
                        for (int j = 0; j < lstAnswer.size(); j++) {
                            if (answers.get(i).brandid.equals(lstAnswer.get(j).getAnswerId())) {
                                lstAnswer.get(j).number = answers.get(i).number_unit;
                                lstAnswer.get(j).setContentFreeText(answers.get(i).content3);
                                if(isFlexibleYesNo() && answers.get(i).content != null && lstAnswer.get(j).flexibleYesNo != null){
                                    lstAnswer.get(j).flexibleYesNo = YesNoQuestionHelper.Companion.mappingFlexibleYesNo(lstAnswer.get(j).flexibleYesNo, answers.get(i).content, lstHorizontalAnswer, mQuestionModel.vmProductList);
                                }
                            }
                        }
                    }
                    break;
                default:
                    for (int i = 0; i < lstAnswer.size(); i++) {
                        for (int j = 0; j < answers.size(); j++) {
                            // The remaining input types compare trimmed ids, so a brandid of " 12"
                            // still matches a row id of "12", and restore every field including
                            // the price in content2.
                            if (lstAnswer.get(i).getAnswerId().trim().equals(answers.get(j).brandid.trim())) {
                                lstAnswer.get(i).isYes = checkAnswerId(answers.get(j).productid);
                                lstAnswer.get(i).number = answers.get(j).number_unit;
                                lstAnswer.get(i).content2 = answers.get(j).content2;
                                lstAnswer.get(i).setContentFreeText(answers.get(j).content3);
                                lstAnswer.get(i).isChosen = checkAnswerId(answers.get(j).productid);
                                lstAnswer.get(i).neutralStatus = getAnswerStatus(answers.get(j).productid);
                                if (isFlexibleYesNo() && answers.get(j).content != null && lstAnswer.get(i).flexibleYesNo != null) {
                                    lstAnswer.get(i).flexibleYesNo = YesNoQuestionHelper.Companion.mappingFlexibleYesNo(lstAnswer.get(i).flexibleYesNo, answers.get(j).content, lstHorizontalAnswer, mQuestionModel.vmProductList);
                                }
                            }
                        }
                    }
                    break;
            }
            // The restored rows, after the addUserAnswerAll filter, are appended to the snapshot
            // so they are carried into the next save.
            addUserAnswerAllForBackCase();
        }
    }

    private void addUserAnswerAllForBackCase(){
        addUserAnswerAll(lstAnswer);
    }

    private void addViewPager() {
        setupViewPager(viewPager, indicator);
    }

    /**
     * Creates the page adapter and one YesNoQuestionMinorFragment per page. Each page gets its
     * slice of rows, the column list as JSON and its page order in the bundle, plus the question
     * and this fragment as its change listener.
     */
    protected void setupViewPager(final ViewPager viewPager, CirclePageIndicator indicator) {
        mAdapter = new TabYesNoQuestionFragmentAdapter(getChildFragmentManager());
        List fragmentList = new ArrayList<>();
        if (lstAnswer != null) {
            List<AnswerModel> answerModels = new ArrayList<AnswerModel>();
            for (int i = 0; i < lstAnswer.size(); i++) {
                // Rows that are chosen and yes move to the front. Because each one is inserted at
                // index 0 they end up in reverse order: rows A (yes), B (no), C (yes) become C, A,
                // B.
                if (lstAnswer.get(i).isChosen && lstAnswer.get(i).isYes) {
                    answerModels.add(0, lstAnswer.get(i));//add Yes
                } else
                    answerModels.add(lstAnswer.get(i));//add NO
            }
            // lstAnswer is reordered in place so that the page and position math in onItemChange
            // and clearChosenAnswerSubmit matches what the pages show.
            lstAnswer.clear();
            lstAnswer.addAll(answerModels);
            for (int i = 0; i < numOfPages; i++) {
                List<AnswerModel> models = new ArrayList<AnswerModel>();
                // Page i holds indices i * NUM_OF_LIST up to i * NUM_OF_LIST + NUM_OF_LIST - 1,
                // and the last page may be shorter: with 10 rows and 8 per page, page 1 holds
                // indices 8 and 9 only.
                for (int j = 0; j < NUM_OF_LIST; j++) {
                    if (j + NUM_OF_LIST * i < lstAnswer.size()) {
                        models.add(lstAnswer.get(j + NUM_OF_LIST * i));
                    }
                }

                Bundle bundle = new Bundle();
                // Pages receive JSON copies of their rows, so edits made on a page reach lstAnswer
                // only through onItemChange.
                bundle.putString("lst_answer", gson.toJson(models));
                bundle.putString("lst_horizontal_answer", gson.toJson(lstHorizontalAnswer));
                bundle.putInt("order", i);
                YesNoQuestionMinorFragment minorFragment = new YesNoQuestionMinorFragment();
                minorFragment.setQuestion(mQuestionModel);
                minorFragment.setArguments(bundle);
                minorFragment.setItemChangeListener(this);
                fragmentList.add(minorFragment);
            }
        }
        viewPager.setAdapter(mAdapter);
        // The offscreen limit equals the page count so every page fragment is kept alive while the
        // user swipes.
        viewPager.setOffscreenPageLimit(fragmentList.size());
        if(numOfPages > 1){
            indicator.setVisibility(View.VISIBLE);
            indicator.setViewPager(viewPager);
        }else{
            indicator.setVisibility(View.GONE);
        }
        mAdapter.setFragmentList(fragmentList);
    }

    /**
     * Builds the rows and columns from the question. Only answers whose content type is "v" become
     * rows; the columns are picked by the helper from the full answer list. Each row gets its own
     * clone of the flexible template, so editing one row's options does not change another's, and
     * initPreviousValueForYesNo is applied per row against the columns. With no model both lists
     * stay empty.
     */
    private void getAnswerList() {
        lstAnswer = new ArrayList<AnswerModel>();
        lstHorizontalAnswer = new ArrayList<AnswerModel>();
        if (mQuestionModel != null) {
            lstHorizontalAnswer = YesNoQuestionHelper.Companion.getListHorizontalAnswer(mQuestionModel.getLstAnswer());
            for (int i = 0; i < mQuestionModel.getLstAnswer().size(); i++) {
                if (mQuestionModel.getLstAnswer().get(i).getContentType() != null && mQuestionModel.getLstAnswer().get(i).getContentType().equals("v")) {
                    AnswerModel answerModel = mQuestionModel.getLstAnswer().get(i);

                    //support flexible yes/no
                    FlexibleYesNoModel flexibleYesNo = mQuestionModel.setting.flexibleYesNo;
                    if (flexibleYesNo != null) {
                        answerModel.flexibleYesNo = YesNoQuestionHelper.Companion.cloneNewFlexibleYesNo(flexibleYesNo);
                    }
                    YesNoQuestionHelper.Companion.initPreviousValueForYesNo(answerModel, lstHorizontalAnswer);
                    lstAnswer.add(answerModel);
                }
            }
        }
    }

    @Optional
    @OnClick(R.id.btn_back)
    public void onBackClick() {
        // Saves before leaving so edits survive going back; saveData returns without saving when
        // nothing was collected.
        saveData();
        questionActivity.goBackQuestion();
    }

    @Override
    public void saveData() {
        try {
            List<PostAnswerAnswerModel> answers = this.getAnswers(false);
            if (answers == null || answers.size() == 0) {
                return;
            }
            PostAnswerQuestionModel question = createPostAnswerQuestionModel(answers);
            PostAnswerModel postAnswerModel = createPostAnswerModel(question);
            String answerAllJsonString="";
            if(userAnswerAll.size()>0) {
                // Before serialization each snapshot entry takes the current neutral status (and
                // flexible values, for flexible questions) of the row with the same answer id.
                userAnswerAll=updateDataIncaseTheUserEdittedIt(userAnswerAll,lstAnswer);
                answerAllJsonString=new Gson().toJson(userAnswerAll);
                postAnswerModel.userAnswerAll=answerAllJsonString;
            }
            // Scoring questions also carry the section id, the score computed from the rows and
            // columns, and the note.
            if(isScoringQuestion(mQuestionModel)){
                postAnswerModel.questions.sectionId=mQuestionModel.sectionId;
                postAnswerModel.questions.score=getSelectedScore(lstAnswer,lstHorizontalAnswer);
                postAnswerModel.questions.note=noteModel;
            }
            saveToDatabase(postAnswerModel);
            AppHelper.hideKeyboard(questionActivity);
        } catch (Exception e) {
        }

    }

    @Optional
    @OnClick(R.id.btn_next)
    public void onNextClick() {
        // Hides the keyboard and submits in the forward direction, with forced validation.
        AppHelper.hideKeyboard(questionActivity);
        checkAndSubmitResponse(true);
    }

    @Override
    public void onItemChange(int page, int position, AnswerModel model) {
        lstAnswer.get(page * NUM_OF_LIST + position).isChosen = model.isChosen;
        lstAnswer.get(page * NUM_OF_LIST + position).neutralStatus = model.isChosen ? RVAdapterYesNoQuestion.NEUTRAL_STATUS_YES : RVAdapterYesNoQuestion.NEUTRAL_STATUS_NO;
        lstAnswer.get(page * NUM_OF_LIST + position).isYes = model.isYes;
        lstAnswer.get(page * NUM_OF_LIST + position).number = model.number;
        lstAnswer.get(page * NUM_OF_LIST + position).content2 = model.content2;
        lstAnswer.get(page * NUM_OF_LIST + position).setContentFreeText(model.getContentFreeText());
        lstAnswer.get(page * NUM_OF_LIST + position).flexibleYesNo = model.flexibleYesNo;
        // The snapshot is rebuilt before the scoring title is recalculated.
        onItemChanged();
        updateScoringTitle();
    }

    @Override
    public void onItemChanged() {
        userAnswerAll.clear();
        addUserAnswerAll(lstAnswer);
        isChanged = true;
        answerChange();
    }

    @Override
    @Nullable
    public PostAnswerModel checkAndSubmitResponse(boolean isForward) {
        // Collects with forced validation. Null means the collector stopped on an invalid row
        // after a warning; the confirm screen still opens if rows were gathered, otherwise nothing
        // happens. The method returns null whenever a confirm screen, message or note dialog takes
        // over, and otherwise returns the built model after handing it on.
        List<PostAnswerAnswerModel> answers = this.getAnswers(true); //force validate
        if (answers == null) {
            if (!chosenAnswerSubmit.isEmpty()) {
                Bundle bundle = new Bundle();
                Log.d("Sang", "chosenAnswerSubmit size: " + chosenAnswerSubmit.size());

                bundle.putString("lst_answer", gson.toJson(chosenAnswerSubmit));
                bundle.putString("lst_horizontal_answer", gson.toJson(lstHorizontalAnswer));
                bundle.putString("list_user_answer_all", gson.toJson(lstAnswer));
                // Note and photos are copied into the model so the confirm screen sees them.
                mQuestionModel.noteModel=noteModel;
                mQuestionModel.photoRegardless=photoRegardless;
                questionActivity.showYesNoQuestionConfirm(mQuestionModel, bundle, getMultipleQuestionCallback());
            }
            return null;
        }
        // With chosen rows and the base class asking for a confirm screen, the rows go to the
        // confirm screen instead of being submitted here.
        if (!chosenAnswerSubmit.isEmpty() && isShowConfirmScreen()) {
            Bundle bundle = new Bundle();
            Log.d("Sang", "chosenAnswerSubmit size: " + chosenAnswerSubmit.size());
            // With order-confirm conditions the rows are filtered by the helper before display;
            // condition type "3" also adds the totals under list_summary_items.
            if (mQuestionModel.setting.yesNoOrderConfirmConditions != null) {
                List<AnswerModel> answerModels = YesNoQuestionHelper.Companion.confirmFilter(chosenAnswerSubmit, mQuestionModel.setting.yesNoOrderConfirmConditions);
                bundle.putString("lst_answer", gson.toJson(answerModels));
            } else
                bundle.putString("lst_answer", gson.toJson(chosenAnswerSubmit));
            bundle.putString("lst_horizontal_answer", gson.toJson(lstHorizontalAnswer));
            bundle.putString("list_user_answer_all", gson.toJson(lstAnswer));

            if (mQuestionModel.setting.yesNoOrderConfirmConditions != null && mQuestionModel.setting.yesNoOrderConfirmConditions.type.equals("3")) {
                List<AnswerModel> models = new ArrayList<>();
                models = YesNoQuestionHelper.Companion.confirmSummaryTotalInput(chosenAnswerSubmit, mQuestionModel.setting.yesNoOrderConfirmConditions);
                bundle.putString("list_summary_items", gson.toJson(models));
            }
            mQuestionModel.noteModel=noteModel;
            mQuestionModel.photoRegardless=photoRegardless;
            questionActivity.showYesNoQuestionConfirm(mQuestionModel, bundle, getMultipleQuestionCallback());
            return null;
        } else {
            // With no answers, a mandatory question whose input type has no yes/no column shows
            // the required message; a mandatory yes/no question shows it only when a condition
            // message was set during collection.
            if (answers.size() == 0) {
                if (isMandatory() && !isYesNo()) {
                    Toast.makeText(getActivity(), getResources().getString(R.string.enter_answer_message) + conditionMsg, Toast.LENGTH_SHORT).show();
                    return null;
                } else if (!TextUtils.isEmpty(conditionMsg) && isMandatory()) {
                    Toast.makeText(getActivity(), getResources().getString(R.string.enter_answer_message) + conditionMsg, Toast.LENGTH_SHORT).show();
                    return null;
                }
            }
            PostAnswerQuestionModel question = createPostAnswerQuestionModel(answers);
            PostAnswerModel postAnswerModel = createPostAnswerModel(question);
            if(userAnswerAll.size()>0) {
                postAnswerModel.userAnswerAll = new Gson().toJson(userAnswerAll);
            }
            if(isScoringQuestion(mQuestionModel)){
                postAnswerModel.questions.sectionId=mQuestionModel.sectionId;
                postAnswerModel.questions.score=getSelectedScore(lstAnswer,lstHorizontalAnswer);
                postAnswerModel.questions.note=noteModel;
                // An optional question with no answers is flagged so the helper can still require
                // a note. The note dialog, or the photo-only dialog, opens instead of submitting
                // when the score requires it.
                boolean requireAddNoteNoAnswer = false;
                if(answers.size() == 0 && !isMandatory()){
                    requireAddNoteNoAnswer = true;
                }
                //check required add note
                if(AuditHelper.Companion.isRequiredAddNote(requireAddNoteNoAnswer, noteModel, postAnswerModel.questions.score, mQuestionModel.scoring_require_and_less)){
                    showAddNote();
                    return null;
                }
                //check required photo without note
                if(AuditHelper.Companion.isRequiredAddNotePhotoOnly(photoRegardless, mQuestionModel.setting,
                        postAnswerModel.questions.score, mQuestionModel.scoring_require_and_less)) {
                    showAddNotePhotoOnly();
                    return null;
                }
            }

            // Forward submits go through getContradictionMessage; backward ones only save the
            // answer locally.
            if (isForward) {
                getContradictionMessage(mQuestionModel, postAnswerModel);
            } else {
                saveUserAnswers(postAnswerModel);
            }
            return postAnswerModel;
        }
    }

    public PostAnswerQuestionModel createPostAnswerQuestionModel(List<PostAnswerAnswerModel> answers) {
        // Packs the question fields, answers, note and photos into one question answer, with the
        // publish date as a string. A store-specific dynamic description is attached, and
        // corporateType is only set for the categories the helper accepts.
        PostAnswerQuestionModel question = new PostAnswerQuestionModel(getPubDate() + "",
                mQuestionModel.inputtype,
                mQuestionModel.imageonly + "",
                mQuestionModel.categoryid,
                mQuestionModel.typeFilter,
                mQuestionModel.getQuestionId(),
                mQuestionModel.endQuestion + "",
                answers,
                mQuestionModel.getType(),
                mQuestionModel.currentAudioName,
                noteModel,
                photoRegardless);
        addDynamicDescriptionToAnswer(question, mQuestionModel.dynamicDescription);
        if (YesNoQuestionHelper.Companion.isCBrandFederateCategories(mQuestionModel.corporateType)) {
            question.corporateType = mQuestionModel.corporateType;
        }
        return question;
    }

    public PostAnswerModel createPostAnswerModel(PostAnswerQuestionModel question) {
        // Wraps the question answer with task and user details from the singleton's current task.
        // Missing filter and survey id become empty strings, a null questionAnswered becomes an
        // empty array, the user id defaults to an empty string and the store location to "0".
        // Without a current task a default-constructed model is returned and the question answer
        // is not attached.
        PostAnswerModel postAnswerModel;
        if (DataSingletonHelper.getInstance().currentTaskQuestionModel != null) {
            String basicquestionfilter = "";
            String surveyId = "";
            if (!TextUtils.isEmpty(DataSingletonHelper.getInstance().currentTaskQuestionModel.basicquestionfilter))
                basicquestionfilter = DataSingletonHelper.getInstance().currentTaskQuestionModel.basicquestionfilter;
            if (!TextUtils.isEmpty(DataSingletonHelper.getInstance().currentTaskQuestionModel.surveyid))
                surveyId = DataSingletonHelper.getInstance().currentTaskQuestionModel.surveyid;

            postAnswerModel = new PostAnswerModel(mQuestionModel.lastquestion,
                    AppHelper.sp.getString("userid", ""),
                    String.valueOf(mQuestionModel.totalquestion),
                    basicquestionfilter,
                    question,
                    surveyId,
                    DataSingletonHelper.getInstance().currentTaskQuestionModel.existingproductid,
                    DataSingletonHelper.getInstance().currentTaskQuestionModel.questionAnswered != null ? DataSingletonHelper.getInstance().currentTaskQuestionModel.questionAnswered : new String[]{},
                    DataSingletonHelper.getInstance().currentTaskQuestionModel.businesspanelistid,
                    DataSingletonHelper.getInstance().currentTaskQuestionModel.existingproduct,
                    DataSingletonHelper.getInstance().currentTaskQuestionModel.parentsurveyid,
                    AppHelper.sp.getString("curStoreLocationId", "0"),
                    DataSingletonHelper.getInstance().recordId,
                    DataSingletonHelper.getInstance().rd_id,
                    questionActivity.repeatId,
                    mQuestionModel.index
            );
        } else
            postAnswerModel = new PostAnswerModel();
        return postAnswerModel;
    }

    @Override
    protected void continueNextQuestion(PostAnswerModel postAnswerModel, boolean isForward) {
        // Saves before the number cleanup below.
        saveUserAnswers(postAnswerModel);
        // Each answer number goes through StringHelper.removeAllComma before it is posted or
        // passed on.
        for (int i = 0; i < postAnswerModel.questions.answers.size(); i++) {
            postAnswerModel.questions.answers.get(i).number = StringHelper.removeAllComma(postAnswerModel.questions.answers.get(i).number);
        }
        // Stops without posting or moving on when the fragment is no longer attached to an
        // activity.
        if (getActivity() == null)
            return;
        // Online tasks post the answer; offline tasks move straight to the next question with the
        // end-survey flag and the next question id.
        if (!isDoingTaskOffline()) {
            postAnswerQuestion(postAnswerModel);
        } else {
            goNextQuestion(postAnswerModel, mQuestionModel.index, null, AppUtils.isEndSurvey(mQuestionModel), mQuestionModel.nextquestion);
        }
    }

    private void saveUserAnswers(PostAnswerModel postAnswerModel) {
        // The snapshot is attached as JSON only when it holds entries.
        if(userAnswerAll.size()>0) {
            String answerAllJsonString=new Gson().toJson(userAnswerAll);
            postAnswerModel.userAnswerAll=answerAllJsonString;
        }
        saveToDatabase(postAnswerModel);
    }

    /**
     *
     * @param isYes
     * @return ID of YES or NO
     */
    public String getAnswerId(boolean isYes) {
        String answerId = "";
        // Every column is checked and the last match wins. The result stays an empty string when
        // no column carries the requested label. Labels are compared lowercased, and each side
        // accepts two spellings.
        for (int i = 0; i < lstHorizontalAnswer.size(); i++) {
            if (isYes && (((AnswerModel) lstHorizontalAnswer.get(i)).yes_no_type.toLowerCase().equals("yes") || ((AnswerModel) lstHorizontalAnswer.get(i)).yes_no_type.toLowerCase().equals("có"))) {
                answerId = ((AnswerModel) lstHorizontalAnswer.get(i)).getAnswerId();
            } else if (!isYes && (((AnswerModel) lstHorizontalAnswer.get(i)).yes_no_type.toLowerCase().equals("no") || ((AnswerModel) lstHorizontalAnswer.get(i)).yes_no_type.toLowerCase().equals("không"))) {
                answerId = ((AnswerModel) lstHorizontalAnswer.get(i)).getAnswerId();
            }
        }
        return answerId;
    }

    public void setAnswers(List<PostAnswerAnswerModel> answers) {
        // Restores saved answers into the rows by answerid. Each input-type group first clears the
        // fields it owns, so rows missing from the saved answers end up empty. A hanswerid equal
        // to the yes column sets isYes and isChosen; content holds the number, content2 the price
        // and content3 the free text. When the snapshot is not empty, every row's neutral status
        // and flexible values are then taken from the snapshot, overriding the value set in the
        // inner loop. Does nothing if either list is null.
        if (lstAnswer != null && answers != null) {
            switch (mQuestionModel.inputtype) {
                case "1":
                case "2":
                case "19":
                case "20":
                case "28":
                case "29":
                    // Yes/no and free-text groups restore the yes flags and free text only.
                    for (int i = 0; i < lstAnswer.size(); i++) {
                        lstAnswer.get(i).isYes = false;
                        lstAnswer.get(i).isChosen = false;
                        lstAnswer.get(i).setContentFreeText("");
                        for (int j = 0; j < answers.size(); j++) {
                            if (lstAnswer.get(i).getAnswerId().equals(answers.get(j).answerid)) {
                                lstAnswer.get(i).isYes = checkAnswerId(answers.get(j).hanswerid);
                                lstAnswer.get(i).isChosen = checkAnswerId(answers.get(j).hanswerid);
                                lstAnswer.get(i).setContentFreeText(answers.get(j).content3);
                                lstAnswer.get(i).neutralStatus =userAnswerAll.size()>0 ? getNeutralStatus(answers.get(j).answerid) : getAnswerStatus(answers.get(j).hanswerid);
                            }
                        }
                        if(userAnswerAll.size()>0) {
                            lstAnswer.get(i).neutralStatus=getNeutralStatus(lstAnswer.get(i).answerId);
                        }
                        if(userAnswerAll.size()>0){
                            lstAnswer.get(i).flexibleYesNo=getFlexibleYesNo(lstAnswer.get(i).answerId);
                        }
                    }
                    break;

                case "3":
                case "4":
                case "25":
                case "33":
                    // Number groups restore the number from content and leave the yes flags
                    // untouched.
                    for (int i = 0; i < lstAnswer.size(); i++) {
                        lstAnswer.get(i).number = "";
                        lstAnswer.get(i).setContentFreeText("");
                        for (int j = 0; j < answers.size(); j++) {
                            if (answers.get(j).answerid.equals(lstAnswer.get(i).getAnswerId())) {
                                Log.d(TAG, "answers.get(i).content: " + answers.get(j).content);
                                lstAnswer.get(i).number = answers.get(j).content;
                                lstAnswer.get(i).setContentFreeText(answers.get(j).content3);
                                lstAnswer.get(i).neutralStatus =userAnswerAll.size()>0 ? getNeutralStatus(answers.get(j).answerid) : getAnswerStatus(answers.get(j).hanswerid);
                            }
                        }
                        if(userAnswerAll.size()>0) {
                            lstAnswer.get(i).neutralStatus=getNeutralStatus(lstAnswer.get(i).answerId);
                        }
                        if(userAnswerAll.size()>0){
                            lstAnswer.get(i).flexibleYesNo=getFlexibleYesNo(lstAnswer.get(i).answerId);
                        }
                    }
                    break;
                case "5":
                case "6":
                case "22":
                case "30":
                    // Yes/no with number groups restore both the yes flags and the number.
                    for (int i = 0; i < lstAnswer.size(); i++) {
                        lstAnswer.get(i).isYes = false;
                        lstAnswer.get(i).isChosen = false;
                        lstAnswer.get(i).number = "";
                        lstAnswer.get(i).setContentFreeText("");
                        for (int j = 0; j < answers.size(); j++) {
                            if (lstAnswer.get(i).getAnswerId().equals(answers.get(j).answerid)) {
                                lstAnswer.get(i).isYes = checkAnswerId(answers.get(j).hanswerid);
                                lstAnswer.get(i).isChosen = checkAnswerId(answers.get(j).hanswerid);
                                lstAnswer.get(i).number = answers.get(j).content;
                                lstAnswer.get(i).setContentFreeText(answers.get(j).content3);
                                lstAnswer.get(i).neutralStatus =userAnswerAll.size()>0 ? getNeutralStatus(answers.get(j).answerid) : getAnswerStatus(answers.get(j).hanswerid);
                            }
                        }
                        if(userAnswerAll.size()>0) {
                            lstAnswer.get(i).neutralStatus=getNeutralStatus(lstAnswer.get(i).answerId);
                        }
                        if(userAnswerAll.size()>0){
                            lstAnswer.get(i).flexibleYesNo=getFlexibleYesNo(lstAnswer.get(i).answerId);
                        }
                    }
                    break;
                case "7":
                case "15":
                case "26":
                case "34":
                    // Price groups restore only the price in content2 and the free text.
                    for (int i = 0; i < lstAnswer.size(); i++) {
                        lstAnswer.get(i).content2 = "";
                        lstAnswer.get(i).setContentFreeText("");

                        for (int j = 0; j < answers.size(); j++) {
                            if (answers.get(j).answerid.equals(lstAnswer.get(i).getAnswerId())) {
                                lstAnswer.get(i).content2 = answers.get(j).content2;
                                lstAnswer.get(i).setContentFreeText(answers.get(j).content3);
                                lstAnswer.get(i).neutralStatus =userAnswerAll.size()>0 ? getNeutralStatus(answers.get(j).answerid) : getAnswerStatus(answers.get(j).hanswerid);
                            }
                        }
                        if(userAnswerAll.size()>0) {
                            lstAnswer.get(i).neutralStatus=getNeutralStatus(lstAnswer.get(i).answerId);
                        }
                        if(userAnswerAll.size()>0){
                            lstAnswer.get(i).flexibleYesNo=getFlexibleYesNo(lstAnswer.get(i).answerId);
                        }
                    }
                    break;
                default:
                    // Every other input type resets and restores all fields.
                    for (int i = 0; i < lstAnswer.size(); i++) {
                        lstAnswer.get(i).isYes = false;
                        lstAnswer.get(i).isChosen = false;
                        lstAnswer.get(i).number = "";
                        lstAnswer.get(i).content2 = "";
                        lstAnswer.get(i).setContentFreeText("");

                        for (int j = 0; j < answers.size(); j++) {
                            if (lstAnswer.get(i).getAnswerId().equals(answers.get(j).answerid)) {
                                lstAnswer.get(i).isYes = checkAnswerId(answers.get(j).hanswerid);
                                lstAnswer.get(i).number = answers.get(j).content;
                                lstAnswer.get(i).content2 = answers.get(j).content2;
                                lstAnswer.get(i).setContentFreeText(answers.get(j).content3);
                                lstAnswer.get(i).isChosen = checkAnswerId(answers.get(j).hanswerid);
                                lstAnswer.get(i).neutralStatus =userAnswerAll.size()>0 ? getNeutralStatus(answers.get(j).answerid) : getAnswerStatus(answers.get(j).hanswerid);
                            }
                        }
                        if(userAnswerAll.size()>0) {
                            lstAnswer.get(i).neutralStatus=getNeutralStatus(lstAnswer.get(i).answerId);
                        }
                        if(userAnswerAll.size()>0){
                            lstAnswer.get(i).flexibleYesNo=getFlexibleYesNo(lstAnswer.get(i).answerId);
                        }
                    }
                    break;
            }
        }
    }

    private boolean checkAnswerId(String haswerId) {
        // True only when the id equals the first column's id and that column is labelled yes; a
        // null id, an empty column list or the id of the no column all give false.
        return (haswerId != null && !lstHorizontalAnswer.isEmpty()) && (haswerId.equals(((AnswerModel) lstHorizontalAnswer.get(0)).getAnswerId()) && ((((AnswerModel) lstHorizontalAnswer.get(0)).yes_no_type.toLowerCase().equals("yes")) || ((AnswerModel) lstHorizontalAnswer.get(0)).yes_no_type.toLowerCase().equals("có")));
    }

    public int getAnswerStatus(String idAnswer) {
        if (idAnswer != null) {

            if (!lstHorizontalAnswer.isEmpty()) {

                // The first column's id gives the yes status, the second column's id gives the no
                // status, and anything else, including null, gives the default status.
                if (idAnswer.equals(((AnswerModel) lstHorizontalAnswer.get(0)).getAnswerId()) && ((((AnswerModel) lstHorizontalAnswer.get(0)).yes_no_type.toLowerCase().equals("yes")) || ((AnswerModel) lstHorizontalAnswer.get(0)).yes_no_type.toLowerCase().equals("có"))) {
                    return RVAdapterYesNoQuestion.NEUTRAL_STATUS_YES;
                } else if (lstHorizontalAnswer.get(1) != null && idAnswer.equals(((AnswerModel) lstHorizontalAnswer.get(1)).getAnswerId()) && ((((AnswerModel) lstHorizontalAnswer.get(1)).yes_no_type.toLowerCase().equals("no")) || ((AnswerModel) lstHorizontalAnswer.get(1)).yes_no_type.toLowerCase().equals("không"))) {
                    return RVAdapterYesNoQuestion.NEUTRAL_STATUS_NO;
                } else {
                    return RVAdapterYesNoQuestion.NEUTRAL_DEFAULT;
                }
            } else {
                return RVAdapterYesNoQuestion.NEUTRAL_DEFAULT;
            }
        } else {
            return RVAdapterYesNoQuestion.NEUTRAL_DEFAULT;
        }
    }

    public int getNeutralStatus(String answerId){
       // Returns the neutral status of the first snapshot entry with the same answer id, or the
       // default status when there is none.
       for(int i = 0;i<userAnswerAll.size();i++){
           if(((AnswerModel)userAnswerAll.get(i)).answerId.equals(answerId)){
               return ((AnswerModel)userAnswerAll.get(i)).neutralStatus;
           }
       }
       return RVAdapterYesNoQuestion.NEUTRAL_DEFAULT;
    }

    public FlexibleYesNoModel getFlexibleYesNo(String answerId){
        // The snapshot's flexible values win; otherwise each call returns a fresh clone of the
        // setting's template, and null when there is no template.
        for(int i = 0;i<userAnswerAll.size();i++){
            if(((AnswerModel)userAnswerAll.get(i)).answerId.equals(answerId)){
                return ((AnswerModel)userAnswerAll.get(i)).flexibleYesNo;
            }
        }
        if(mQuestionModel != null && mQuestionModel.setting != null && mQuestionModel.setting.flexibleYesNo != null){
            return YesNoQuestionHelper.Companion.cloneNewFlexibleYesNo(mQuestionModel.setting.flexibleYesNo);
        }
        return null;
    }

    public AnswerModel getAnsweredItem(String answerId){
        // First snapshot entry with this answer id, or null.
        for(int i = 0;i<userAnswerAll.size();i++){
            if(((AnswerModel)userAnswerAll.get(i)).answerId.equals(answerId)){
                return (AnswerModel)userAnswerAll.get(i);
            }
        }
        return null;
    }

    @Optional
    @OnClick(R.id.iv_instruction)
    @Override
    public void ivInstructionClick(){
        // The dialog only opens for a non-blank description.
        if (mQuestionModel != null && mQuestionModel.description != null && mQuestionModel.description.trim().length() > 0) {
            DialogUtils.showAlertDialogOneButton(questionActivity, mQuestionModel.description, null, true);
        }
    }

    protected boolean isMandatory() {
        // A question is mandatory when skip is set and is not "1": "0" is mandatory, while "1", an
        // empty or a null skip is optional.
        return mQuestionModel != null && (!TextUtils.isEmpty(mQuestionModel.skip)) && (!mQuestionModel.skip.equals("1")); // 1: can skip
    }

    protected List getListFromAdapter() {
        // Source list for getAnswers; here the rows themselves.
        return lstAnswer;
    }

      protected List<PostAnswerAnswerModel> getAnswers(boolean isForces) {
        // Null from a collector means it stopped on an invalid row after a warning; an empty list
        // means nothing was answered. Unlisted input types such as "11", or a missing list, model
        // or input type, give the empty list.
        List<PostAnswerAnswerModel> answers = new ArrayList<>();
        // Cleared on every call, so any caller of getAnswers also resets the confirm list.
        chosenAnswerSubmit.clear();
        if (getListFromAdapter() != null && mQuestionModel != null && mQuestionModel.inputtype != null) {
            // The flexible setting overrides the input type entirely.
            if(mQuestionModel.setting.flexibleYesNo != null){
                return getAnswersYesNoFlexible(getListFromAdapter(), isForces);
            }
            // Input types come in pairs that share a collector; the second range (20 to 35) passes
            // true to require free text on answered rows, for example "22" requires it where "5"
            // does not.
            switch (mQuestionModel.inputtype) {
                case "1":
                case "2":
                    return getAnswersYesNo(getListFromAdapter(), isForces, false);
                case "3":
                case "4":
                    return getAnswerNumber(getListFromAdapter(), isForces, false);
                case "5":
                case "6":
                    return getAnswerYesNoNumber(getListFromAdapter(), isForces, false);
                case "7":
                case "15":
                    return getAnswerPrice(getListFromAdapter(), isForces, false);
                case "8":
                case "16":
                    return getAnswersYesNoPrice(getListFromAdapter(), isForces, false);
                case "9":
                case "17":
                    return getAnswerSkuPrice(getListFromAdapter(), isForces, false);
                case "10":
                case "18":
                    return getAnswersYesNoSkuPrice(getListFromAdapter(), isForces, false);
                case "19":
                case "28":
                    return getAnswersOnlyFreeText(getListFromAdapter(), isForces);

                case "20":
                case "29":
                    return getAnswersYesNo(getListFromAdapter(), isForces, true);
                case "22":
                case "30":
                    return getAnswerYesNoNumber(getListFromAdapter(), isForces, true);
                case "23":
                case "31":
                    return getAnswersYesNoPrice(getListFromAdapter(), isForces, true);
                case "24":
                case "32":
                    return getAnswersYesNoSkuPrice(getListFromAdapter(), isForces, true);
                case "25":
                case "33":
                    return getAnswerNumber(getListFromAdapter(), isForces, true);
                case "26":
                case "34":
                    return getAnswerPrice(getListFromAdapter(), isForces, true);
                case "27":
                case "35":
                    return getAnswerSkuPrice(getListFromAdapter(), isForces, true);
            }

        }
        return answers;
    }

    /**
     * Collects the answers from the given list instead of the adapter list.
     *
     * @param isForces        true: warn and stop at the first invalid item.
     * @param answers
     * @param listFromAdapter
     * @return
     */
    public List<PostAnswerAnswerModel> getAnswersFromAdapter(boolean isForces,
                                                             List<PostAnswerAnswerModel> answers,
                                                             List listFromAdapter) {
        // Same dispatch as getAnswers but over listFromAdapter; the passed answers list is only
        // returned when no collector runs, and null is replaced with an empty list. Warning
        // indexes still map to pager pages through NUM_OF_LIST.
        this.chosenAnswerSubmit.clear();
        if (answers == null) {
            answers = new ArrayList<>();
        }
        if (listFromAdapter != null && mQuestionModel != null && mQuestionModel.inputtype != null) {
            if(mQuestionModel.setting.flexibleYesNo != null){
                return getAnswersYesNoFlexible(listFromAdapter, isForces);
            }
            switch (mQuestionModel.inputtype) {
                case "1":
                case "2":
                    return getAnswersYesNo(listFromAdapter, isForces, false);
                case "3":
                case "4":
                    return getAnswerNumber(listFromAdapter, isForces, false);
                case "5":
                case "6":
                    return getAnswerYesNoNumber(listFromAdapter, isForces, false);
                case "7":
                case "15":
                    return getAnswerPrice(listFromAdapter, isForces, false);
                case "8":
                case "16":
                    return getAnswersYesNoPrice(listFromAdapter, isForces, false);
                case "9":
                case "17":
                    return getAnswerSkuPrice(listFromAdapter, isForces, false);
                case "10":
                case "18":
                    return getAnswersYesNoSkuPrice(listFromAdapter, isForces, false);
                case "19":
                case "28":
                    return getAnswersOnlyFreeText(listFromAdapter, isForces);

                case "20":
                case "29":
                    return getAnswersYesNo(listFromAdapter, isForces, true);
                case "22":
                case "30":
                    return getAnswerYesNoNumber(listFromAdapter, isForces, true);
                case "23":
                case "31":
                    return getAnswersYesNoPrice(listFromAdapter, isForces, true);
                case "24":
                case "32":
                    return getAnswersYesNoSkuPrice(listFromAdapter, isForces, true);
                case "25":
                case "33":
                    return getAnswerNumber(listFromAdapter, isForces, true);
                case "26":
                case "34":
                    return getAnswerPrice(listFromAdapter, isForces, true);
                case "27":
                case "35":
                    return getAnswerSkuPrice(listFromAdapter, isForces, true);

            }

        }
        return answers;
    }

    protected List<PostAnswerAnswerModel> getAnswerNumber(List listAnswer, boolean isForces, boolean mandatoryFreeText) {
        // Collects numeric answers. On a mandatory question every row needs a number; the first
        // row without one is skipped for product lists, warns and returns null when forced, and
        // otherwise returns the rows gathered so far. On an optional question every row is sent,
        // even empty ones, but only rows with a number or free text go to the confirm list.
        List<PostAnswerAnswerModel> answers = new ArrayList<>();
        if (listAnswer != null) {
            for (int i = 0; i < listAnswer.size(); i++) {
                if (isMandatory()) {//require answer
                    if (!TextUtils.isEmpty((((AnswerModel) listAnswer.get(i)).number))) {
                        // The number is sent without its commas.
                        PostAnswerAnswerModel answerModel = new PostAnswerAnswerModel(((AnswerModel) listAnswer.get(i)).getAnswerId(), YesNoQuestionHelper.Companion.getNumberWithoutComma(((AnswerModel) listAnswer.get(i)).number), true);
                        addDynamicMessageToAnswer(answerModel, (AnswerModel) listAnswer.get(i));
                        if (mandatoryFreeText) {
                            if (!TextUtils.isEmpty(((AnswerModel) listAnswer.get(i)).getContentFreeText())) {
                                answerModel.content3 = ((AnswerModel) listAnswer.get(i)).getContentFreeText();
                            } else {
                                if (isForces) {
                                    warningToForceInputValue(i);
                                    return null;
                                }
                            }
                        }
                        // A triggered confirm condition ends collection with the rows gathered
                        // before this one.
                        if (showMessageCondition(((AnswerModel) listAnswer.get(i)).isChosen, ((AnswerModel) listAnswer.get(i)).number, "-1")) {
                            return answers;
                        } //condition confirm order by yes/no
                        answers.add(answerModel);
                        chosenAnswerSubmit.add(((AnswerModel) listAnswer.get(i)));
                    } else {

                        // Free text typed without a number counts as invalid when free text is
                        // required and validation is forced.
                        if (mandatoryFreeText && !TextUtils.isEmpty(((AnswerModel) listAnswer.get(i)).getContentFreeText()) && isForces) {
                            warningToForceInputValue(i);
                            return null;
                        }
                        if (isListProduct()) {
                            continue;
                        }
                        if (isForces) {
                            warningToForceInputValue(i);
                            return null;
                        } else {
                            return answers;
                        }
                    }
                } else {
                    if (showMessageCondition(((AnswerModel) listAnswer.get(i)).isChosen, ((AnswerModel) listAnswer.get(i)).number, "-1")) {
                        return answers;
                    } //condition confirm order by yes/no
                    PostAnswerAnswerModel answerModel = new PostAnswerAnswerModel(((AnswerModel) listAnswer.get(i)).getAnswerId(), YesNoQuestionHelper.Companion.getNumberWithoutComma(((AnswerModel) listAnswer.get(i)).number), true);
                    addDynamicMessageToAnswer(answerModel, (AnswerModel) listAnswer.get(i));
                    answerModel.content3 = ((AnswerModel) listAnswer.get(i)).getContentFreeText();
                    answers.add(answerModel);
                    // Empty rows are already in answers but stay out of the confirm list.
                    if (TextUtils.isEmpty((((AnswerModel) listAnswer.get(i)).number)) && TextUtils.isEmpty(((AnswerModel) listAnswer.get(i)).getContentFreeText())) {
                        continue;
                    }
                    chosenAnswerSubmit.add(((AnswerModel) listAnswer.get(i)));
                }
            }
        }
        return answers;
    }

    protected List<PostAnswerAnswerModel> getAnswerPrice(List listAnswer, boolean isForces, boolean mandatoryFreeText) {
        // Same rules as getAnswerNumber, but the value checked and sent is the price in content2.
        List<PostAnswerAnswerModel> answers = new ArrayList<>();
        if (listAnswer != null) {
            for (int i = 0; i < listAnswer.size(); i++) {
                if (isMandatory()) {
                    if (!TextUtils.isEmpty((((AnswerModel) listAnswer.get(i)).content2))) {
                        PostAnswerAnswerModel answerModel = new PostAnswerAnswerModel(((AnswerModel) listAnswer.get(i)).getAnswerId(), ((AnswerModel) listAnswer.get(i)).content2, false);
                        addDynamicMessageToAnswer(answerModel, (AnswerModel) listAnswer.get(i));
                        if (mandatoryFreeText) {
                            if (!TextUtils.isEmpty(((AnswerModel) listAnswer.get(i)).getContentFreeText())) {
                                answerModel.content3 = ((AnswerModel) listAnswer.get(i)).getContentFreeText();
                            } else {
                                if (isForces) {
                                    warningToForceInputValue(i);
                                    return null;
                                }
                            }
                        }
                        if (showMessageCondition(((AnswerModel) listAnswer.get(i)).isChosen, "-1", ((AnswerModel) listAnswer.get(i)).content2)) {
                            return answers;
                        } //condition confirm order by yes/no
                        answers.add(answerModel);
                        chosenAnswerSubmit.add(((AnswerModel) listAnswer.get(i)));
                    } else {
                        if (isListProduct()) {
                            continue;
                        }
                        if (isForces) {
                            warningToForceInputValue(i);
                            return null;
                        } else {
                            return answers;
                        }
                    }
                } else {
                    if (showMessageCondition(((AnswerModel) listAnswer.get(i)).isChosen, "-1", ((AnswerModel) listAnswer.get(i)).content2)) {
                        return answers;
                    } //condition confirm order by yes/no
                    // In the optional path price and free text are set only when non-empty.
                    PostAnswerAnswerModel answerModel = new PostAnswerAnswerModel(((AnswerModel) listAnswer.get(i)).getAnswerId());
                    addDynamicMessageToAnswer(answerModel, (AnswerModel) listAnswer.get(i));
                    if (!TextUtils.isEmpty(((AnswerModel) listAnswer.get(i)).content2)) {
                        answerModel.content2 = ((AnswerModel) listAnswer.get(i)).content2;
                    }
                    if (!TextUtils.isEmpty(((AnswerModel) listAnswer.get(i)).getContentFreeText())) {
                        answerModel.content3 = ((AnswerModel) listAnswer.get(i)).getContentFreeText();
                    }
                    answers.add(answerModel);
                    if (TextUtils.isEmpty(((AnswerModel) listAnswer.get(i)).content2) && TextUtils.isEmpty(((AnswerModel) listAnswer.get(i)).getContentFreeText())) {
                        continue;
                    }
                    chosenAnswerSubmit.add(((AnswerModel) listAnswer.get(i)));
                }
            }
        }
        return answers;
    }

    protected List<PostAnswerAnswerModel> getAnswerSkuPrice(List listAnswer, boolean isForces, boolean mandatoryFreeText) {
        // Needs both a number and a price on mandatory questions. A forced row with number "5" and
        // no price reaches the final else branch and warns; a row with both empty skips in product
        // lists, warns when forced, and otherwise ends collection with the rows so far.
        List<PostAnswerAnswerModel> answers = new ArrayList<>();
        if (listAnswer != null) {
            for (int i = 0; i < listAnswer.size(); i++) {
                if (isMandatory()) {
                    if (!TextUtils.isEmpty((((AnswerModel) listAnswer.get(i)).number)) && !TextUtils.isEmpty((((AnswerModel) listAnswer.get(i)).content2))) {
                        PostAnswerAnswerModel answerModel = new PostAnswerAnswerModel(((AnswerModel) listAnswer.get(i)).getAnswerId(), null, YesNoQuestionHelper.Companion.getNumberWithoutComma(((AnswerModel) listAnswer.get(i)).number), ((AnswerModel) listAnswer.get(i)).content2, mQuestionModel.inputtype);
                        addDynamicMessageToAnswer(answerModel, (AnswerModel) listAnswer.get(i));
                        if (mandatoryFreeText) {
                            if (!TextUtils.isEmpty(((AnswerModel) listAnswer.get(i)).getContentFreeText())) {
                                answerModel.content3 = ((AnswerModel) listAnswer.get(i)).getContentFreeText();
                            } else {
                                if (isForces) {
                                    warningToForceInputValue(i);
                                    return null;
                                }
                            }
                        }
                        if (showMessageCondition(((AnswerModel) listAnswer.get(i)).isChosen, ((AnswerModel) listAnswer.get(i)).number, ((AnswerModel) listAnswer.get(i)).content2)) {
                            return answers;
                        } //condition confirm order by yes/no
                        answers.add(answerModel);
                        chosenAnswerSubmit.add(((AnswerModel) listAnswer.get(i)));
                    } else {
                        // Entered when both fields are empty or validation is not forced; a
                        // half-filled row under forced validation drops to the else branch.
                        if ((TextUtils.isEmpty((((AnswerModel) listAnswer.get(i)).number)) && TextUtils.isEmpty((((AnswerModel) listAnswer.get(i)).content2))) || !isForces) {
                            if (mandatoryFreeText && !TextUtils.isEmpty(((AnswerModel) listAnswer.get(i)).getContentFreeText()) && isForces) {
                                warningToForceInputValue(i);
                                return null;
                            }
                            if (isListProduct()) {
                                continue;
                            }
                            if (isForces) {
                                warningToForceInputValue(i);
                                return null;
                            } else {
                                return answers;
                            }
                        } else {
                            warningToForceInputValue(i);
                            return null;
                        }
                    }
                } else {
                    if (showMessageCondition(((AnswerModel) listAnswer.get(i)).isChosen, ((AnswerModel) listAnswer.get(i)).number, ((AnswerModel) listAnswer.get(i)).content2)) {
                        return answers;
                    } //condition confirm order by yes/no
                    // Optional rows are all sent with their number, price and free text, but only
                    // rows with some value go to the confirm list.
                    PostAnswerAnswerModel answerModel = new PostAnswerAnswerModel(((AnswerModel) listAnswer.get(i)).getAnswerId(), null, YesNoQuestionHelper.Companion.getNumberWithoutComma(((AnswerModel) listAnswer.get(i)).number), ((AnswerModel) listAnswer.get(i)).content2, mQuestionModel.inputtype);
                    addDynamicMessageToAnswer(answerModel, (AnswerModel) listAnswer.get(i));
                    answerModel.content3 = ((AnswerModel) listAnswer.get(i)).getContentFreeText();
                    answers.add(answerModel);
                    if (TextUtils.isEmpty((((AnswerModel) listAnswer.get(i)).number)) && TextUtils.isEmpty(((AnswerModel) listAnswer.get(i)).content2) && TextUtils.isEmpty(((AnswerModel) listAnswer.get(i)).getContentFreeText())) {
                        continue;
                    }
                    chosenAnswerSubmit.add(((AnswerModel) listAnswer.get(i)));
                }
            }
        }
        return answers;
    }

    protected List<PostAnswerAnswerModel> getAnswersYesNoSkuPrice(List listAnswer, boolean isForces, boolean mandatoryFreeText) {
        // Rows chosen yes need both a number and a price. Complete rows are sent with the yes
        // column id; when a confirm condition triggers, the row is dropped unless the question is
        // neutral. An incomplete yes row warns on a mandatory question even when not forced, and
        // is otherwise sent with whatever fields are filled. Other rows follow the neutral rules
        // shared with getAnswersYesNo.
        List<PostAnswerAnswerModel> answers = new ArrayList<>();
        if (listAnswer != null) {
            for (int i = 0; i < listAnswer.size(); i++) {
                if (((AnswerModel) listAnswer.get(i)).isChosen && ((AnswerModel) listAnswer.get(i)).isYes) {
                    if (!TextUtils.isEmpty((((AnswerModel) listAnswer.get(i)).number)) && !TextUtils.isEmpty((((AnswerModel) listAnswer.get(i)).content2))) {
                        PostAnswerAnswerModel answerModel = new PostAnswerAnswerModel(((AnswerModel) listAnswer.get(i)).getAnswerId(), getAnswerId(((AnswerModel) listAnswer.get(i)).isYes), YesNoQuestionHelper.Companion.getNumberWithoutComma(((AnswerModel) listAnswer.get(i)).number), ((AnswerModel) listAnswer.get(i)).content2, mQuestionModel.inputtype);
                        addDynamicMessageToAnswer(answerModel, (AnswerModel) listAnswer.get(i));
                        if (mandatoryFreeText) {
                            if (!TextUtils.isEmpty(((AnswerModel) listAnswer.get(i)).getContentFreeText())) {
                                answerModel.content3 = ((AnswerModel) listAnswer.get(i)).getContentFreeText();
                            } else {
                                if (isMandatory() && isForces) {
                                    warningToForceInputValue(i);
                                    return null;
                                }
                            }
                        }
                        if (!showMessageCondition(((AnswerModel) listAnswer.get(i)).isChosen, ((AnswerModel) listAnswer.get(i)).number, ((AnswerModel) listAnswer.get(i)).content2)) { //condition confirm order by yes/no
                            answers.add(answerModel);
                            chosenAnswerSubmit.add(((AnswerModel) listAnswer.get(i)));
                        } else {
                            if (isNeutral()) {
                                answers.add(answerModel);
                                chosenAnswerSubmit.add(((AnswerModel) listAnswer.get(i)));
                            }
                        }
                    } else {
                        if (isMandatory()) {
                            warningToForceInputValue(i);
                            return null;
                        } else {
                            PostAnswerAnswerModel answerModel = new PostAnswerAnswerModel(((AnswerModel) listAnswer.get(i)).getAnswerId(), getAnswerId(((AnswerModel) listAnswer.get(i)).isYes));
                            addDynamicMessageToAnswer(answerModel, (AnswerModel) listAnswer.get(i));
                            if (mandatoryFreeText && !TextUtils.isEmpty(((AnswerModel) listAnswer.get(i)).getContentFreeText())) {
                                answerModel.content3 = ((AnswerModel) listAnswer.get(i)).getContentFreeText();
                            }
                            if (!TextUtils.isEmpty(((AnswerModel) listAnswer.get(i)).number))
                                answerModel.content = ((AnswerModel) listAnswer.get(i)).number;
                            if (!TextUtils.isEmpty(((AnswerModel) listAnswer.get(i)).content2))
                                answerModel.content2 = ((AnswerModel) listAnswer.get(i)).content2;
                            answers.add(answerModel);
                            chosenAnswerSubmit.add(((AnswerModel) listAnswer.get(i)));
                        }
                    }
                } else {
                    // In neutral mode a mandatory row still at the default status warns even when
                    // validation is not forced.
                    if (isNeutral() && isMandatory() && isNotInputYet(((AnswerModel) listAnswer.get(i)).neutralStatus)) {
                        warningToForceInputValue(i);
                        return null;
                    }
                    // The confirm list and the sent answers use different tests. A non-neutral row
                    // with a summary type and no submit-no setting reaches the confirm list but is
                    // not sent.
                    if (isNeedToAddToSubmit(((AnswerModel) listAnswer.get(i)).neutralStatus) || isSubmitNoAnswers()) {
                        chosenAnswerSubmit.add(((AnswerModel) listAnswer.get(i)));
                    }
                    // The row is sent with the column id matching its isYes flag.
                    if (isNeutralAndAnswerNo(((AnswerModel) listAnswer.get(i)).neutralStatus) || isSubmitNoAnswers()) {
                        PostAnswerAnswerModel answerModel = new PostAnswerAnswerModel(((AnswerModel) listAnswer.get(i)).getAnswerId(), getAnswerId(((AnswerModel) listAnswer.get(i)).isYes));
                        addDynamicMessageToAnswer(answerModel, (AnswerModel) listAnswer.get(i));
                        answers.add(answerModel);
                    }
                }
            }
        }
        return answers;
    }

    protected List<PostAnswerAnswerModel> getAnswersYesNo(List listAnswer, boolean isForces, boolean mandatoryFreeText) {
        // Rows chosen yes are sent with the yes column id, with free text required when
        // mandatoryFreeText, the question is mandatory and validation is forced. When a confirm
        // condition triggers the row is dropped unless the question is neutral. Other rows go to
        // the confirm list and answers under the neutral and submit-no rules below.
        List<PostAnswerAnswerModel> answers = new ArrayList<>();
        if (listAnswer != null) {
            for (int i = 0; i < listAnswer.size(); i++) {

                if (((AnswerModel) listAnswer.get(i)).isChosen && ((AnswerModel) listAnswer.get(i)).isYes) {
                    PostAnswerAnswerModel answerModel = new PostAnswerAnswerModel(((AnswerModel) listAnswer.get(i)).getAnswerId(), getAnswerId(((AnswerModel) listAnswer.get(i)).isYes));
                    addDynamicMessageToAnswer(answerModel, (AnswerModel) listAnswer.get(i));

                    if (mandatoryFreeText) {
                        if (!TextUtils.isEmpty(((AnswerModel) listAnswer.get(i)).getContentFreeText())) {
                            answerModel.content3 = ((AnswerModel) listAnswer.get(i)).getContentFreeText();
                        } else {
                            if (isMandatory() && isForces) {
                                warningToForceInputValue(i);
                                return null;
                            }
                        }
                    }

                    if (!showMessageCondition(((AnswerModel) listAnswer.get(i)).isChosen, "-1", "-1")) { //condition confirm order by yes/no
                        answers.add(answerModel);
                        chosenAnswerSubmit.add(((AnswerModel) listAnswer.get(i)));
                    } else {
                        if (isNeutral()) {
                            answers.add(answerModel);
                            chosenAnswerSubmit.add(((AnswerModel) listAnswer.get(i)));
                        }
                    }
                } else {
                    // In neutral mode a mandatory row still at the default status stops collection
                    // even without forced validation.
                    if (isNeutral() && isMandatory() && isNotInputYet(((AnswerModel) listAnswer.get(i)).neutralStatus)) {
                        warningToForceInputValue(i);
                        return null;
                    }
                    // Neutral rows with a yes or no status, or every row when submit-no is on,
                    // join the confirm list; summary types also add non-neutral rows.
                    if (isNeedToAddToSubmit(((AnswerModel) listAnswer.get(i)).neutralStatus) || isSubmitNoAnswers()) {
                        chosenAnswerSubmit.add(((AnswerModel) listAnswer.get(i)));
                    }
                    if (isNeutralAndAnswerNo(((AnswerModel) listAnswer.get(i)).neutralStatus) || isSubmitNoAnswers()) {
                        PostAnswerAnswerModel answerModel = new PostAnswerAnswerModel(((AnswerModel) listAnswer.get(i)).getAnswerId(), getAnswerId(((AnswerModel) listAnswer.get(i)).isYes));
                        addDynamicMessageToAnswer(answerModel, (AnswerModel) listAnswer.get(i));
                        answers.add(answerModel);
                    }
                }
            }
        }
        return answers;
    }

    protected List<PostAnswerAnswerModel> getAnswersOnlyFreeText(List listAnswer, boolean isForces) {
        // Only rows with free text are sent. Empty rows are skipped, except that a mandatory
        // question under forced validation warns on the first empty row unless it is a product
        // list.
        List<PostAnswerAnswerModel> answers = new ArrayList<>();
        if (listAnswer != null) {
            for (int i = 0; i < listAnswer.size(); i++) {
                PostAnswerAnswerModel answerModel = new PostAnswerAnswerModel(((AnswerModel) listAnswer.get(i)).getAnswerId());
                addDynamicMessageToAnswer(answerModel, (AnswerModel) listAnswer.get(i));
                if (!TextUtils.isEmpty(((AnswerModel) listAnswer.get(i)).getContentFreeText())) {
                    answerModel.content3 = ((AnswerModel) listAnswer.get(i)).getContentFreeText();
                    answers.add(answerModel);
                    chosenAnswerSubmit.add(((AnswerModel) listAnswer.get(i)));
                } else {
                    if (isMandatory() && isForces) {
                        if (isListProduct()) {
                            continue;
                        }
                        warningToForceInputValue(i);
                        return null;
                    }
                    continue;
                }
            }
        }
        return answers;
    }

    protected List<PostAnswerAnswerModel> getAnswerYesNoNumber(List listAnswer, boolean isForces, boolean mandatoryFreeText) {
        // Rows chosen yes need a number and are sent with the yes column id and the number without
        // commas. A missing number warns only when the question is mandatory and validation is
        // forced; otherwise the row is sent without a number. Other rows follow the neutral rules
        // of getAnswersYesNo.
        List<PostAnswerAnswerModel> answers = new ArrayList<>();
        if (listAnswer != null) {
            for (int i = 0; i < listAnswer.size(); i++) {
                if (((AnswerModel) listAnswer.get(i)).isChosen && ((AnswerModel) listAnswer.get(i)).isYes) {
                    if (!TextUtils.isEmpty((((AnswerModel) listAnswer.get(i)).number))) {
                        PostAnswerAnswerModel answerModel = new PostAnswerAnswerModel(((AnswerModel) listAnswer.get(i)).getAnswerId(), getAnswerId(((AnswerModel) listAnswer.get(i)).isYes), YesNoQuestionHelper.Companion.getNumberWithoutComma(((AnswerModel) listAnswer.get(i)).number), true);
                        addDynamicMessageToAnswer(answerModel, (AnswerModel) listAnswer.get(i));
                        if (mandatoryFreeText) {
                            if (!TextUtils.isEmpty(((AnswerModel) listAnswer.get(i)).getContentFreeText())) {
                                answerModel.content3 = ((AnswerModel) listAnswer.get(i)).getContentFreeText();
                            } else {
                                if (isMandatory() && isForces) {
                                    warningToForceInputValue(i);
                                    return null;
                                }
                            }
                        }
                        if (!showMessageCondition(((AnswerModel) listAnswer.get(i)).isChosen, ((AnswerModel) listAnswer.get(i)).number, "-1")) { //condition confirm order by yes/no
                            answers.add(answerModel);
                            chosenAnswerSubmit.add(((AnswerModel) listAnswer.get(i)));
                        } else {
                            if (isNeutral()) {
                                answers.add(answerModel);
                                chosenAnswerSubmit.add(((AnswerModel) listAnswer.get(i)));
                            }
                        }
                    } else {
                        if (isMandatory() && isForces) {
                            warningToForceInputValue(i);
                            return null;
                        } else {
                            PostAnswerAnswerModel answerModel = new PostAnswerAnswerModel(((AnswerModel) listAnswer.get(i)).getAnswerId(), getAnswerId(((AnswerModel) listAnswer.get(i)).isYes));
                            addDynamicMessageToAnswer(answerModel, (AnswerModel) listAnswer.get(i));
                            if (mandatoryFreeText && !TextUtils.isEmpty(((AnswerModel) listAnswer.get(i)).getContentFreeText())) {
                                answerModel.content3 = ((AnswerModel) listAnswer.get(i)).getContentFreeText();
                            }
                            answers.add(answerModel);
                            chosenAnswerSubmit.add(((AnswerModel) listAnswer.get(i)));
                        }
                    }
                } else {
                    if (isNeutral() && isMandatory() && isNotInputYet(((AnswerModel) listAnswer.get(i)).neutralStatus)) {
                        warningToForceInputValue(i);
                        return null;
                    }
                    if (isNeedToAddToSubmit(((AnswerModel) listAnswer.get(i)).neutralStatus) || isSubmitNoAnswers()) {
                        chosenAnswerSubmit.add(((AnswerModel) listAnswer.get(i)));
                    }
                    if (isNeutralAndAnswerNo(((AnswerModel) listAnswer.get(i)).neutralStatus) || isSubmitNoAnswers()) {
                        PostAnswerAnswerModel answerModel = new PostAnswerAnswerModel(((AnswerModel) listAnswer.get(i)).getAnswerId(), getAnswerId(((AnswerModel) listAnswer.get(i)).isYes));
                        addDynamicMessageToAnswer(answerModel, (AnswerModel) listAnswer.get(i));
                        answers.add(answerModel);
                    }
                }
            }
        }
        return answers;
    }

    protected List<PostAnswerAnswerModel> getAnswersYesNoPrice(List listAnswer, boolean isForces, boolean mandatoryFreeText) {
        // Like getAnswerYesNoNumber, with the price in content2 as the required value of rows
        // chosen yes.
        List<PostAnswerAnswerModel> answers = new ArrayList<>();
        if (listAnswer != null) {
            for (int i = 0; i < listAnswer.size(); i++) {
                if (((AnswerModel) listAnswer.get(i)).isChosen && ((AnswerModel) listAnswer.get(i)).isYes) {
                    if (!TextUtils.isEmpty((((AnswerModel) listAnswer.get(i)).content2))) {
                        PostAnswerAnswerModel answerModel = new PostAnswerAnswerModel(((AnswerModel) listAnswer.get(i)).getAnswerId(), getAnswerId(((AnswerModel) listAnswer.get(i)).isYes), ((AnswerModel) listAnswer.get(i)).content2, false);
                        addDynamicMessageToAnswer(answerModel, (AnswerModel) listAnswer.get(i));
                        if (mandatoryFreeText) {
                            if (!TextUtils.isEmpty(((AnswerModel) listAnswer.get(i)).getContentFreeText())) {
                                answerModel.content3 = ((AnswerModel) listAnswer.get(i)).getContentFreeText();
                            } else {
                                if (isMandatory() && isForces) {
                                    warningToForceInputValue(i);
                                    return null;
                                }
                            }
                        }
                        if (!showMessageCondition(((AnswerModel) listAnswer.get(i)).isChosen, "-1", ((AnswerModel) listAnswer.get(i)).content2)) { //condition confirm order by yes/no
                            chosenAnswerSubmit.add(((AnswerModel) listAnswer.get(i)));
                            answers.add(answerModel);
                        } else {
                            if (isNeutral()) {
                                answers.add(answerModel);
                                chosenAnswerSubmit.add(((AnswerModel) listAnswer.get(i)));
                            }
                        }
                    } else {
                        if (isMandatory() && isForces) {
                            warningToForceInputValue(i);
                            return null;
                        } else {
                            PostAnswerAnswerModel answerModel = new PostAnswerAnswerModel(((AnswerModel) listAnswer.get(i)).getAnswerId(), getAnswerId(((AnswerModel) listAnswer.get(i)).isYes));
                            addDynamicMessageToAnswer(answerModel, (AnswerModel) listAnswer.get(i));
                            if (mandatoryFreeText && !TextUtils.isEmpty(((AnswerModel) listAnswer.get(i)).getContentFreeText())) {
                                answerModel.content3 = ((AnswerModel) listAnswer.get(i)).getContentFreeText();
                            }
                            answers.add(answerModel);
                            chosenAnswerSubmit.add(((AnswerModel) listAnswer.get(i)));
                        }
                    }
                } else {
                    if (isNeutral() && isMandatory() && isNotInputYet(((AnswerModel) listAnswer.get(i)).neutralStatus)) {
                        warningToForceInputValue(i);
                        return null;
                    }
                    if (isNeedToAddToSubmit(((AnswerModel) listAnswer.get(i)).neutralStatus) || isSubmitNoAnswers()) {
                        chosenAnswerSubmit.add(((AnswerModel) listAnswer.get(i)));
                    }
                    if (isNeutralAndAnswerNo(((AnswerModel) listAnswer.get(i)).neutralStatus) || isSubmitNoAnswers()) {
                        PostAnswerAnswerModel answerModel = new PostAnswerAnswerModel(((AnswerModel) listAnswer.get(i)).getAnswerId(), getAnswerId(((AnswerModel) listAnswer.get(i)).isYes));
                        addDynamicMessageToAnswer(answerModel, (AnswerModel) listAnswer.get(i));
                        answers.add(answerModel);
                    }
                }
            }
        }
        return answers;
    }

    /**
     * Makes two passes per row. First every option is validated (an empty mandatory option stops
     * collection only when forced), then options are serialized into a JSON object keyed by option
     * name and stored in content. hanswerid is set to null.
     */
    protected List<PostAnswerAnswerModel> getAnswersYesNoFlexible(List listAnswer, boolean isForces) {
        List<PostAnswerAnswerModel> answers = new ArrayList<>();
        if (listAnswer == null)
            return answers;

        // When the setting lets users add items, rows not added one by one skip the validation
        // pass.
        boolean isAddProduct = SurveyHelper.Companion.isItemAddedByUser(mQuestionModel.setting);
        for (int i = 0; i < listAnswer.size(); i++) {
            AnswerModel answerModel = (AnswerModel) listAnswer.get(i);
            FlexibleYesNoModel flexibleYesNo = answerModel.flexibleYesNo;

            if (flexibleYesNo != null) {
                for (YesNoOptionModel yesNoOptionModel : flexibleYesNo.getYesNoOptions()) {
                    // The && binds tighter than ||, so an option is skipped when the row is such a
                    // user-added row, or when it is a mandatory yes/no option in a non-neutral
                    // question.
                    if (isAddProduct && !answerModel.isOneByOneAdded || yesNoOptionModel.isMandatory() && yesNoOptionModel.getType() != null && YesNoQuestionHelper.Companion.isYesNoType(yesNoOptionModel) && !isNeutral()) {
                        continue;
                    }
                    String value = yesNoOptionModel.getValue();
                    if (yesNoOptionModel.isMandatory() && (value == null || value.isEmpty())) {
                        // Photo, product and choice options keep their selections in lists and
                        // only receive a value in the second pass, so a non-empty list counts as
                        // filled here.
                        if (FlexibleYesNoAdapter.Companion.isMerchandisePhoto(yesNoOptionModel) && !yesNoOptionModel.getPhotos().isEmpty()
                                || FlexibleYesNoAdapter.Companion.isMerchandiseProduct(yesNoOptionModel) && !yesNoOptionModel.getSelectedProducts().isEmpty()
                                || FlexibleYesNoAdapter.Companion.isChoiceQuestion(yesNoOptionModel) && !yesNoOptionModel.getSelectedAnswers().isEmpty()) {
                            continue;
                        }
                        if (YesNoQuestionHelper.Companion.isOthersOrTotal(answerModel) && YesNoQuestionHelper.Companion.ignoreMandatoryForOthersOrTotal(yesNoOptionModel)) {
                            continue;
                        }
                        // Without forced validation an empty mandatory option falls through to the
                        // range check.
                        if (isForces) {
                            warningToForceInputValue(i);
                            return null;
                        }
                    }
                    // A failed range check stops collection even without forced validation,
                    // showing the option's name and limits and moving the pager to the row.
                    if (!YesNoQuestionHelper.Companion.maxMinValidate(value, yesNoOptionModel.getMinValue(), yesNoOptionModel.getMaxValue())) {
                        Toast.makeText(questionActivity, YesNoQuestionHelper.Companion.maxMinValidateMessage(yesNoOptionModel.getMinValue(), yesNoOptionModel.getMaxValue(), questionActivity, yesNoOptionModel.getName()), Toast.LENGTH_SHORT).show();
                        this.clearChosenAnswerSubmit(i);
                        return null;
                    }
                }
            }
            // The column id from isYes is set here but cleared to null before the answer is added.
            PostAnswerAnswerModel answer = new PostAnswerAnswerModel(answerModel.getAnswerId(), getAnswerId(((AnswerModel) listAnswer.get(i)).isYes));

            addDynamicMessageToAnswer(answer, (AnswerModel) listAnswer.get(i));

            JSONObject flexibleJSON = null;

            if (flexibleYesNo != null) {
                for (YesNoOptionModel yesNoOptionModel : flexibleYesNo.getYesNoOptions()) {
                    // The second pass writes each option's selections into its value string,
                    // changing the option models held by the row.
                    if (FlexibleYesNoAdapter.Companion.isMerchandisePhoto(yesNoOptionModel)) {
                        if (yesNoOptionModel.getPhotos().size() > 0) {
                            // Offline tasks send the helper's local names of the photos instead of
                            // their full paths.
                            if (isDoingTaskOffline()) {
                                List<String> images = YesNoQuestionHelper.Companion.getPhotoNameOnlyForLocalPath(yesNoOptionModel.getPhotos(), questionActivity);
                                yesNoOptionModel.setValue(YesNoQuestionHelper.Companion.arrayListToStringSeparator(images));
                            } else {
                                yesNoOptionModel.setValue(YesNoQuestionHelper.Companion.arrayListToStringSeparator(yesNoOptionModel.getPhotos()));
                            }
                        } else {
                            yesNoOptionModel.setValue(null);
                        }
                    }
                    if (FlexibleYesNoAdapter.Companion.isMerchandiseProduct(yesNoOptionModel)) {
                        if (yesNoOptionModel.getSelectedProducts().size() > 0) {
                            List<String> productIds = YesNoQuestionHelper.Companion.getProductIds(yesNoOptionModel.getSelectedProducts());
                            yesNoOptionModel.setValue(YesNoQuestionHelper.Companion.arrayListToStringSeparator(productIds));
                        }
                    }
                    // A single choice sends the id of its first selected answer, or null when
                    // nothing is selected.
                    if (FlexibleYesNoAdapter.Companion.isSingleChoice(yesNoOptionModel)) {
                        List<FlexibleAnswerModel> selectedAnswers = yesNoOptionModel.getSelectedAnswers();
                        yesNoOptionModel.setValue(selectedAnswers.size() > 0 ? selectedAnswers.get(0).getId() : null);
                    }
                    if (FlexibleYesNoAdapter.Companion.isMultipleChoice(yesNoOptionModel)) {
                        List<FlexibleAnswerModel> selectedAnswers = yesNoOptionModel.getSelectedAnswers();
                        if (selectedAnswers.size() > 0) {
                            List<String> selectedAnswersIds = YesNoQuestionHelper.Companion.getFlexibleAnswerIds(selectedAnswers);
                            yesNoOptionModel.setValue(YesNoQuestionHelper.Companion.arrayListToStringSeparator(selectedAnswersIds));
                        } else {
                            yesNoOptionModel.setValue(null);
                        }
                    }
                    // Options still empty are left out, unless isYesNoAndSubmitNo holds; then
                    // their value is sent as the no column id.
                    if ((yesNoOptionModel.getValue() == null || yesNoOptionModel.getValue().isEmpty()) && (!isYesNoAndSubmitNo(yesNoOptionModel))) {
                        continue;
                    }
                    boolean isYesNoType = YesNoQuestionHelper.Companion.isYesNoType(yesNoOptionModel);
                    try {
                        JSONObject yesNoOption = new JSONObject();
                        // A yes/no option sends the yes column id when its value is "1" and the no
                        // column id for anything else, including null; other options send their
                        // value as is.
                        yesNoOption.put("value", isYesNoType ? getAnswerId(yesNoOptionModel.getValue() != null && yesNoOptionModel.getValue().equals("1")) : yesNoOptionModel.getValue());
                        yesNoOption.put("type", yesNoOptionModel.getType());
                        if (FlexibleYesNoAdapter.Companion.isDateSelection(yesNoOptionModel) && yesNoOptionModel.getMessageCondition() != null) {
                            YesNoQuestionHelper.Companion.addMessageConditionResult(yesNoOption, yesNoOptionModel.getValue(), yesNoOptionModel.getMessageCondition(), answerModel.flexibleYesNo.getYesNoOptions(), answerModel.expirationDuration);
                        }
                        // Options without a name are not stored. The result maps each option name
                        // to an object holding its value, its type and, for dated options with a
                        // message condition, the condition result.
                        if (yesNoOptionModel.getName() != null) {
                            if (flexibleJSON == null)
                                flexibleJSON = new JSONObject();
                            flexibleJSON.put(yesNoOptionModel.getName(), yesNoOption);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            // Rows where no option qualified are sent with empty content.
            answer.content = flexibleJSON != null ? flexibleJSON.toString() : "";

            answer.hanswerid = null;
            answers.add(answer);
            // Non-neutral rows that have a yes/no option always join the confirm list; other rows
            // join only when some option has a non-null value.
            if (!isNeutral() && answerModel.flexibleYesNo != null && isHasYesNoItem(answerModel.flexibleYesNo.getYesNoOptions())) {
                chosenAnswerSubmit.add(answerModel);
            } else if(answerModel.flexibleYesNo != null){
                for(YesNoOptionModel option: answerModel.flexibleYesNo.getYesNoOptions()){
                    if(option.getValue() != null){
                        chosenAnswerSubmit.add(answerModel);
                        break;
                    }
                }
            }
        }
        return answers;
    }

    private void warningToForceInputValue(int index) {
        // Shows the required-value toast, moves the pager to the failing row and clears the
        // confirm list.
        Toast.makeText(getActivity(), getResources().getString(R.string.force_input_value_message), Toast.LENGTH_SHORT).show();
        clearChosenAnswerSubmit(index);
    }

    private void clearChosenAnswerSubmit(int index) {
        // Converts a row index into pager coordinates: index 11 with 8 rows per page is page 1,
        // position 3. The index must follow lstAnswer's reordered order to land on the right page.
        int page = index / NUM_OF_LIST;
        int position = index % NUM_OF_LIST;
        setCurrentPage(page);
        if (mAdapter != null)
            mAdapter.setItem(page, position);
        chosenAnswerSubmit.clear();
    }

    private void setCurrentPage(int page) {
        if (viewPager != null)
            viewPager.setCurrentItem(page);
    }

    @Override
    public boolean isAnswerChanged() {
        boolean isAnswerChange = false;
        if (mQuestionModel != null) {
            QuestionDataModel questionAnswer = AppHelper.dbHelper.getQuestionAnswer(mQuestionModel.getSurveyId(), mQuestionModel.getQuestionId(), questionActivity.repeatId);
            if (questionAnswer != null) {
                List<PostAnswerAnswerModel> answer;
                if (questionAnswer.useranswer.startsWith("[")) {
                    Type type = new TypeToken<List<PostAnswerAnswerModel>>() {
                    }.getType();
                    answer = gson.fromJson(questionAnswer.useranswer, type);
                } else {
                    PostAnswerQuestionModel postAnswerQuestionModel = gson.fromJson(questionAnswer.useranswer, PostAnswerQuestionModel.class);
                    answer = postAnswerQuestionModel.answers;
                }
                // May be null when a neutral mandatory row is unanswered or a flexible range check
                // fails.
                List currenAnswers = getAnswers(false);
                if (answer != null && answer.size() > 0 && currenAnswers != null && currenAnswers.size() > 0) {
                    if (currenAnswers.size() != answer.size()) {
                        isAnswerChange = true;
                    } else {
                        for (PostAnswerAnswerModel answerOld : answer) {
                            for (PostAnswerAnswerModel answerNew : (List<PostAnswerAnswerModel>) currenAnswers) {
                                if (AppUtils.isSameStrValue(answerOld.answerid, answerNew.answerid)) {
                                    if (!AppUtils.isSameStrValue(answerOld.hanswerid, answerNew.hanswerid)
                                            || !AppUtils.isSameStrValue(answerOld.content, answerNew.content)
                                            || !AppUtils.isSameStrValue(answerOld.content2, answerNew.content2)) {
                                        isAnswerChange = true;
                                        // Only leaves the inner loop; the outer loop keeps going,
                                        // but the result is already true.
                                        break;
                                    }
                                }
                            }
                        }
                    }
                } else if ((answer != null && answer.size() > 0) || (currenAnswers != null && currenAnswers.size() > 0)) {
                    // Exactly one side having answers counts as a change; both empty or null
                    // counts as unchanged.
                    isAnswerChange = true;
                }
            }
        }
        return isAnswerChange;
    }

    //Check condition
    private boolean showMessageCondition(boolean isYesOrNo, String number, String price) {

        if (mQuestionModel != null && mQuestionModel.setting != null && mQuestionModel.setting.yesNoOrderConfirmConditions != null && mQuestionModel.setting.yesNoOrderConfirmConditions.type.equals("1")) {
            String condition = mQuestionModel.setting.yesNoOrderConfirmConditions.condition;
            switch (condition) {
                // OR mode counts the items that hold: a yes/no item counts unless it expects yes
                // and the row is chosen, and number and price items count when isAcceptCondition
                // is true. It fires only when every item counts; for items number >= 10 and price
                // >= 5 with number 3 and price 2, both count, 2 equals 2, and it fires.
                case "OR":
                    int count = 0;
                    for (YesNoCondition item : mQuestionModel.setting.yesNoOrderConfirmConditions.data) {
                        switch (item.getType()) {
                            case "confirm_yesno":
                                if (item.isYes() && isYesOrNo)
                                    Log.d(TAG, "No change");
                                else
                                    count++;
                                break;
                            case "confirm_sku":
                                if (isAcceptCondition(item.getCondition(), AppUtils.convertStringToDouble(number), AppUtils.convertStringToDouble(item.getValue())))
                                    count++;
                                break;
                            case "confirm_price":
                                if (isAcceptCondition(item.getCondition(), AppUtils.convertStringToDouble(price), AppUtils.convertStringToDouble(item.getValue())))
                                    count++;
                                break;

                        }
                    }
                    // The message toast here appears only when isConfirm is true and a message is
                    // set.
                    if (count == mQuestionModel.setting.yesNoOrderConfirmConditions.data.size()) {
                        this.conditionMsg = mQuestionModel.setting.condition_message;
                        if (isConfirm() && !TextUtils.isEmpty(conditionMsg))
                            Toast.makeText(getActivity(), conditionMsg, Toast.LENGTH_SHORT).show();
                        return true;
                    }
                    break;

                // AND mode fires on the first item that holds. A yes/no item expecting yes on a
                // chosen row is passed over, which also skips the toast check at the end of the
                // loop body.
                case "AND":
                    for (YesNoCondition item : mQuestionModel.setting.yesNoOrderConfirmConditions.data) {
                        switch (item.getType()) {
                            case "confirm_yesno":
                                if (item.isYes() && isYesOrNo) {
                                    Log.d(TAG, "No change");
                                    continue;
                                } else {
                                    conditionMsg = mQuestionModel.setting.condition_message;
                                    if (isConfirm())
                                        Toast.makeText(getActivity(), mQuestionModel.setting.condition_message, Toast.LENGTH_SHORT).show();
                                    return true;
                                }
                            case "confirm_sku":
                                if (isAcceptCondition(item.getCondition(), AppUtils.convertStringToDouble(number), AppUtils.convertStringToDouble(item.getValue()))) {
                                    conditionMsg = mQuestionModel.setting.condition_message;
                                    return true;
                                }
                                break;
                            case "confirm_price":
                                if (isAcceptCondition(item.getCondition(), AppUtils.convertStringToDouble(price), AppUtils.convertStringToDouble(item.getValue()))) {
                                    conditionMsg = mQuestionModel.setting.condition_message;
                                    return true;
                                }
                                break;
                        }

                        // Shows any message already held in conditionMsg after an item that did
                        // not fire, again only when isConfirm is true.
                        if (isConfirm() && !TextUtils.isEmpty(conditionMsg)) {
                            Toast.makeText(getActivity(), conditionMsg, Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
            }
        }
        conditionMsg = "";
        return false;
    }

    private boolean isAcceptCondition(String condition, double number, double value) {
        // True when the number fails the operator against the value: for ">=" with number 3 and
        // value 5, 3 >= 5 is false, so the result is true. An empty or unknown operator also gives
        // true.
        if (TextUtils.isEmpty(condition)) return true;
        switch (condition) {
            case ">=":
                return !(number >= value);
            case ">":
                return !(number > value);
            case "<=":
                return !(number <= value);
            case "<":
                return !(number < value);
            case "=":
                return number != value;
            default: return true;
        }
    }

    protected boolean isYesNo() {
        // False for the number, price and SKU price input types, which have no yes/no column; true
        // for every other type and when the type is missing.
        if (mQuestionModel != null && !TextUtils.isEmpty(mQuestionModel.inputtype)) {
            switch (mQuestionModel.inputtype) {
                case "3":
                case "4":
                case "7":
                case "9":
                case "15":
                case "17":
                case "25":
                case "26":
                case "27":
                case "33":
                case "34":
                case "35":
                    return false;
                default:
                    return true;
            }
        }
        return true;
    }

    @Override
    public ViewGroup getQuestionContainerView() {
        return viewPager1;
    }

    public void setUserAnswerAll(List userAnswerAll) {
       this.userAnswerAll = userAnswerAll;
    }

    public void getAnswerForAll(String answers) {
        // The snapshot is replaced only when the stored JSON gives a non-empty list; an empty list
        // or JSON null keeps the current one.
        Type type = new TypeToken<List<AnswerModel>>() {}.getType();
        List answerModels = new Gson().fromJson(answers, type);
        if (answerModels!=null&&answerModels.size()>0){
            setUserAnswerAll(answerModels);
        }

    }
    /*
    * Tracking Old Data
     */
    protected void addUserAnswerAll(List answers){
        // Appends without clearing; onItemChanged clears first, while setAnswersRedo appends to
        // whatever is already there.
        List<AnswerModel> filteredAnswers = KotlinHelper.Companion.filterNeutralChangedOnly(answers, isSubmitNoAnswers(), isNeutral());
        userAnswerAll.addAll(filteredAnswers);
        Timber.d("USER_ANSWER_ALL ---> "+"count: "+filteredAnswers.size());
    }

    public List updateDataIncaseTheUserEdittedIt(List oldAnswers,List newAnswers){
        // For every old entry, copies the neutral status (and flexible values, for flexible
        // questions) from the new entry with the same answer id. The old list is changed in place
        // and returned; entries without a match keep their values.
        for(int i =0;i<oldAnswers.size();i++){
            for(int j = 0;j<newAnswers.size();j++){
                if(((AnswerModel)oldAnswers.get(i)).answerId.equals(((AnswerModel)newAnswers.get(j)).answerId)){
                    ((AnswerModel)oldAnswers.get(i)).neutralStatus=((AnswerModel)newAnswers.get(j)).neutralStatus;
                    // Flexible values are only copied for flexible questions.
                    if(isFlexibleYesNo()) {
                        ((AnswerModel) oldAnswers.get(i)).flexibleYesNo = ((AnswerModel) newAnswers.get(j)).flexibleYesNo;
                    }
                }
            }
        }
        return oldAnswers;
    }

    public Boolean isFlexibleYesNo(){
        // A question is flexible when its setting carries a flexible template; the setting itself
        // must be present.
        return mQuestionModel.setting.flexibleYesNo !=null;
    }

    public boolean isNeutral() {
        // A yn_default of "-1" puts the question in neutral mode, where rows start at the default
        // status instead of yes or no.
        return !TextUtils.isEmpty(mQuestionModel.setting.yn_default) && mQuestionModel.setting.yn_default.equals("-1");
    }

    private boolean isNeutralAndAnswerNo(int status) {
        // True in neutral mode for either a yes or a no status; only the default status gives
        // false.
        return isNeutral() && status != RVAdapterYesNoQuestion.NEUTRAL_DEFAULT; //yes or no
    }

    private boolean isSubmitNoAnswers() {
        // Submit-no applies only outside neutral mode, with the question's submit_no_answers flag
        // checked by the base class.
        return !isNeutral() && BaseQuestionFragment.isSubmitNoAnswers(mQuestionModel.submit_no_answers);
    }

    public String getSelectedScore(List answers,List oldAnswers){
        // Score from the helper, returned in string form for the post model and the title.
        return AuditHelper.Companion.getScoreListAnswerModel(answers,oldAnswers,isFlexibleYesNo(),isNeutral())+"";
    }

    public Boolean isSummaryByTotalInput(){
        try {
            // Any exception, such as a missing setting, gives false.
            return mQuestionModel.setting.yesNoOrderConfirmConditions != null && mQuestionModel.setting.yesNoOrderConfirmConditions.type != null && mQuestionModel.setting.yesNoOrderConfirmConditions.type.equals(SummaryType.SUMMARY_BY_TOTAL_INPUT.type);
        }catch (Exception ex){
            ex.printStackTrace();
            return false;
        }
    }

    public Boolean isSummaryByEachInput(){
        try {
            return mQuestionModel.setting.yesNoOrderConfirmConditions != null && mQuestionModel.setting.yesNoOrderConfirmConditions.type != null && mQuestionModel.setting.yesNoOrderConfirmConditions.type.equals(SummaryType.SUMMARY_BY_EACH_INPUT.type);
        }catch (Exception ex){
            ex.printStackTrace();
            return false;
        }
    }

    public Boolean isNotInputYet(int answerStatus){
        return answerStatus== RVAdapterYesNoQuestion.NEUTRAL_DEFAULT;
    }

    public Boolean isNeedToAddToSubmit(int answerStatus){
       // True outside neutral mode when a summary type is set, or inside neutral mode once the row
       // has a yes or no status.
       return (!isNeutral() && (isSummaryByTotalInput() || isSummaryByEachInput()))|| (isNeutral() && answerStatus != RVAdapterYesNoQuestion.NEUTRAL_DEFAULT);

    }

    private boolean isYesNoAndSubmitNo(YesNoOptionModel yesNoOptionModel) { //not allow neutral
        // Lets an empty flexible yes/no option still be sent as no, but only outside neutral mode
        // and when submit-no is on or the helper marks the option as deployment or status.
        return !isNeutral() && (isSubmitNoAnswers() || YesNoQuestionHelper.Companion.isYesNoDeploymentOrStatus(yesNoOptionModel)) && isYesNo(yesNoOptionModel);
    }

    private static boolean isYesNo(YesNoOptionModel yesNoOptionModel) {
        return YesNoQuestionHelper.Companion.isYesNoType(yesNoOptionModel);
    }

    /**
     * True as soon as one option is of yes/no type; an empty list gives false.
     */
    public static boolean isHasYesNoItem(List<YesNoOptionModel> yesNoOptionModels) {
        for (YesNoOptionModel yesNoOptionModel : yesNoOptionModels) {
            if (isYesNo(yesNoOptionModel)) {
                return true;
            }
        }
        return false;
    }

    public static void addDynamicMessageToAnswer(final PostAnswerAnswerModel answerModel, final AnswerModel answer) {
       // Delegates to the dialog helper, which adds the row's dynamic message to the outgoing
       // answer.
       DynamicMessageDialog.Companion.addDynamicMessageToAnswer(answerModel, answer);
    }

    public static void addDynamicDescriptionToAnswer(final PostAnswerQuestionModel answerModel, final DynamicDescription dynamicDescription) {
        // The store-specific description is attached only when the question has one and a
        // non-empty store location id comes back from the check-in helper.
        if(dynamicDescription != null){
            String storeLocationId = CheckInHelper.Companion.getCheckedInOrAskStoreStoreLocationId(true);
            if(answerModel != null && storeLocationId != null && !storeLocationId.isEmpty())
                answerModel.dynamicDescription = DynamicDescriptionDialog.Companion.getDynamicDescriptionByStore(dynamicDescription, storeLocationId);
        }

    }

    protected boolean isListProduct() {
        // Returns false here; when true, the collectors skip empty mandatory rows instead of
        // warning.
        return false;
    }

    @Override
    protected void initDataQuestion() {
        // do nothing
    }

    protected boolean isConfirm() {
        // Returns false here; the condition toasts in showMessageCondition only appear when it is
        // true.
        return false;
    }

    // ********************   FOR SCORING      **********************
    protected void updateScoringTitle() {
        // Recomputes the score from the rows and columns and shows it in the question title, only
        // for scoring questions with both lists built.
        if (mQuestionModel != null && isScoringQuestion(mQuestionModel) && lstAnswer != null && lstHorizontalAnswer!=null) {
            calculateScoring(mQuestionModel, getSelectedScore(lstAnswer,lstHorizontalAnswer), true, questionActivity, txt_question);
        }
    }

    @Override
    protected void initAddNote(boolean isScoring) {
        if (flAddNote != null) flAddNote.setVisibility(isScoring ? View.VISIBLE : View.GONE);
        if(isScoring){
            flAddNote.setOnClickListener(view -> showAddNote());
            if(mQuestionModel.noteModel != null){
                noteModel = mQuestionModel.noteModel;
                enableAddNoteIcon(true);
            }
            if(mQuestionModel.photoRegardless != null && mQuestionModel.photoRegardless.size() > 0)
                photoRegardless = mQuestionModel.photoRegardless;
        }
    }
}
