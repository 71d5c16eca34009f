/*
 * Shows a confirm screen for a yes/no question: onCreateView reads the question, prior answers and
 * summary items from the fragment arguments and fills a product list, plus summary lists for
 * total-input questions. checkAndSubmitResponse validates the answers and builds the post model,
 * then returns to the question screen, hands the model to a multi-question callback, or runs the
 * contradiction check that leads to continueNextQuestion. A receiver registered in onCreate and
 * unregistered in onDestroy saves input and navigates back when a back-click broadcast arrives.
 * onItemChange keeps the question's chosen items in step with edited products.
 */
package com.torraro.retail.fragment.question.yesNoQuestion;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torraro.retail.R;
import com.torraro.retail.adapters.RVAdapterYesNoConfirm;
import com.torraro.retail.database.bean.QuestionDataModel;
import com.torraro.retail.fragment.question.yesNoQuestion.adapter.YesNoSummaryAdapter;
import com.torraro.retail.fragment.question.yesNoQuestion.adapter.YesNoSummaryChartAdapter;
import com.torraro.retail.helpers.AppHelper;
import com.torraro.retail.helpers.DataSingletonHelper;
import com.torraro.retail.interfaces.SellThroughItemChangeListener;
import com.torraro.retail.models.AnswerModel;
import com.torraro.retail.models.PostAnswerAnswerModel;
import com.torraro.retail.models.PostAnswerModel;
import com.torraro.retail.models.PostAnswerQuestionModel;
import com.torraro.retail.models.QuestionModel;
import com.torraro.retail.models.SummaryType;
import com.torraro.retail.models.YesNo.SummaryItem;
import com.torraro.retail.models.YesNo.YesNoOrderConfirmConditions;
import com.torraro.retail.models.sellThroughModel.SubCategoryChild;
import com.torraro.retail.utils.AppUtils;
import com.torraro.retail.utils.AuditHelper;
import com.torraro.retail.utils.DialogUtils;
import com.torraro.retail.utils.StringHelper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import timber.log.Timber;

public class YesNoConfirmQuestionFragment extends YesNoQuestionTabFragment implements SellThroughItemChangeListener {

    @BindView(R.id.rv_product)
    RecyclerView rv_product;
    @BindView(R.id.txt_question)
    TextView txt_question;
    @BindView(R.id.tv_confirm)
    TextView tv_confirm;
    @BindView(R.id.iv_pic_survey)
    ImageView iv_pic_survey;
    @BindView(R.id.rcSummary)
    RecyclerView rcSummary;

    @BindView(R.id.rcSummaryChart)
    RecyclerView rcSummaryChart;
    @BindView(R.id.tvInputCounter)
    TextView tvInputCounter;

    /**
     * Set to the current time in onCreateView.
     */
    public Calendar calendar;
    RVAdapterYesNoConfirm rvAdapterSellThrough;
    YesNoSummaryAdapter summaryAdapter;
    YesNoSummaryChartAdapter summaryChartAdapter;
    IntentFilter onBackClickedFilter;
    public BroadcastReceiver onBackClickedReceiver;

    /**
     * Number of answers present when the screen opened; checkAndSubmitResponse compares the
     * current answer count against it.
     */
    private int answerNum = 0;
    /**
     * When non-null, it replaces the order_id on the submitted question model.
     */
    String data_redo_order_id;

    public YesNoConfirmQuestionFragment() {
        super();
    }

    @Override
    protected boolean isConfirm() {
        return true;
    }

    @Override
    protected boolean isShowVideo() {
        return false;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable final Bundle savedInstanceState) {
        // ButterKnife must bind before any bound view is used below, or those fields stay null.
        View view = inflater.inflate(R.layout.fragment_yesno_confirm, container, false);
        ButterKnife.bind(this, view);
        Timber.d("Current screen: %s", this.getClass().getSimpleName());
        // Tells listeners inside this app that the confirm fragment is open; setPackage keeps the
        // broadcast inside this package, and onCompleteClicked and onDestroy send the matching
        // false.
        checkToHaveDescription();
        try {
            Intent intent = new Intent("sellThroughProductDetailFragment");
            intent.putExtra("isOpenFragment", true);
            intent.setPackage(questionActivity.getPackageName());
            questionActivity.sendBroadcast(intent);

            calendar = Calendar.getInstance();

            Bundle anBundle = this.getArguments();
            mQuestionModel = (QuestionModel) anBundle.getSerializable("question");
            if (mQuestionModel != null) {
                String questionName = mQuestionModel.getName();
                if (questionName != null) {
                    // Replacing "<=" with its HTML entities stops Html.fromHtml from reading "<"
                    // as the start of a tag, so text like "Price <= 5" shows as written.
                    txt_question.setText(TextUtils.concat(questionIndex(mQuestionModel.index), Html.fromHtml(questionName.replaceAll("<=", "&#60;&#61;"))));
                }
            }
            DataSingletonHelper dataSingletonHelper = DataSingletonHelper.getInstance();
            if (dataSingletonHelper.taskImage != null) {
                AppUtils.loadImageToImageView(questionActivity, iv_pic_survey, dataSingletonHelper.taskImage, true);
            }

            // Each list arrives in the arguments as a JSON string and is parsed with Gson using a
            // TypeToken for the generic element type.
            lstAnswer = gson.fromJson(anBundle.getString("lst_answer"), new TypeToken<List<AnswerModel>>() {
            }.getType());

            userAnswerAll = gson.fromJson(anBundle.getString("list_user_answer_all"), new TypeToken<List<AnswerModel>>() {
            }.getType());

            noteModel = mQuestionModel.noteModel;
            photoRegardless = mQuestionModel.photoRegardless;

            summaryItems = gson.fromJson(anBundle.getString("list_summary_items"), new TypeToken<List<SummaryItem>>() {
            }.getType());

            if (lstAnswer == null) {
                lstAnswer = new ArrayList<>();
            }
            // With no earlier answers the button reads as a first confirm; otherwise it reads as
            // an update.
            if (lstAnswer == null || lstAnswer.size() == 0) {
                tv_confirm.setText(getString(R.string.confirmBtn));
            } else {
                tv_confirm.setText(getString(R.string.confirmUpdateBtn));
            }

            //init nbr of answer
            answerNum = lstAnswer.size();
            lstHorizontalAnswer = gson.fromJson(anBundle.getString("lst_horizontal_answer"), new TypeToken<List<AnswerModel>>() {
            }.getType());

            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(questionActivity);

            rvAdapterSellThrough = new RVAdapterYesNoConfirm(questionActivity);
            rvAdapterSellThrough.setQuestionModel(mQuestionModel);
            // The adapter gets the same lstAnswer instance, so getListFromAdapter returns the list
            // edited on screen.
            rvAdapterSellThrough.setData(mQuestionModel, lstAnswer, lstHorizontalAnswer, false, false);
            rv_product.setLayoutManager(linearLayoutManager);
            rvAdapterSellThrough.setListAnswer(lstAnswer);
            rv_product.setAdapter(rvAdapterSellThrough);
            // Disables the list's own nested scrolling so it scrolls with its parent.
            ViewCompat.setNestedScrollingEnabled(rv_product, false);

            // The summary and chart lists and the input counter appear only when summary items
            // exist and the question's confirm condition type is SUMMARY_BY_TOTAL_INPUT.
            if (summaryItems.size() > 0) {
                YesNoOrderConfirmConditions yesNoOrderConfirmConditions = mQuestionModel.setting.yesNoOrderConfirmConditions;
                if (yesNoOrderConfirmConditions != null
                        && yesNoOrderConfirmConditions.type.equals(SummaryType.SUMMARY_BY_TOTAL_INPUT.type)) {
                    initSummaryAdapter(summaryItems);
                }
            }

        } catch (Exception ignored) {
        }
        saveRedoData();
        return view;
    }

    @OnClick(R.id.tv_complete)
    public void onCompleteClicked() {
        AppHelper.hideKeyboard(questionActivity);
        // A null result means validation stopped the submit, so the fragment-closed broadcast is
        // not sent.
        if (YesNoConfirmQuestionFragment.this.checkAndSubmitResponse(true) == null) {
            return;
        }
        Intent intent = new Intent("sellThroughProductDetailFragment");
        intent.putExtra("isOpenFragment", false);
        intent.setPackage(questionActivity.getPackageName());
        questionActivity.sendBroadcast(intent);
    }

    @Override
    protected List getListFromAdapter() {
        return rvAdapterSellThrough.lstAnswer;
    }

    @Override
    public PostAnswerModel checkAndSubmitResponse(boolean isClickSubmit) {
        boolean isEndSurvey = false;
        List<PostAnswerAnswerModel> lstAnswer = getAnswers(true);
        if (lstAnswer == null) {
            return null;
        }

        // An empty answer list is allowed only for a non-mandatory question, and it is then posted
        // as skipped.
        if (lstAnswer.size() == 0) {
            if (isMandatory()) {
                DialogUtils.showAlertDialogOneButton(questionActivity, !TextUtils.isEmpty(conditionMsg) ? conditionMsg : getResources().getString(R.string.answerMissing), null, true);
                return null;
            } else {
                isEndSurvey = true;
            }
        }

        PostAnswerQuestionModel questionModel = createPostAnswerQuestionModel(lstAnswer);
        if (data_redo_order_id != null) {
            questionModel.order_id = data_redo_order_id;
        }
        if (isEndSurvey) {
            questionModel.isSkiped = "1";
        } else {
            questionModel.isSkiped = "0";
        }

        PostAnswerModel postAnswerModel = createPostAnswerModel(questionModel);
        // For scored questions the score comes from all user answers and the horizontal answers. A
        // required note or photo-only note opens its UI and halts the submit until it is supplied.
        if (isScoringQuestion(mQuestionModel)) {
            postAnswerModel.questions.sectionId = mQuestionModel.sectionId;
            postAnswerModel.questions.score = getSelectedScore(userAnswerAll, lstHorizontalAnswer);

            // show add note UI
            AuditHelper.Companion auditHelper = AuditHelper.Companion;
            if (auditHelper.isRequiredAddNote(isEndSurvey, noteModel, postAnswerModel.questions.score, mQuestionModel.scoring_require_and_less)) {
                showAddNote();
                return null;
            } else if (auditHelper.isRequiredAddNotePhotoOnly(photoRegardless, mQuestionModel.setting, postAnswerModel.questions.score, mQuestionModel.scoring_require_and_less)) {
                showAddNotePhotoOnly();
                return null;
            }
        }

        // Example: opened with 3 answers and the user cleared one, so 2 < 3. For a mandatory
        // non-yes/no question the partial answer is saved and the user is sent back to the yes/no
        // question screen instead of moving on.
        if (isMandatory() && !isYesNo() && lstAnswer.size() < answerNum) {
            saveToDatabase(postAnswerModel);
            questionActivity.showYesNoQuestionFragment(mQuestionModel);
        } else {
            // The full user answer list is attached as JSON only when it has entries.
            if (userAnswerAll.size() > 0) {
                postAnswerModel.userAnswerAll = new Gson().toJson(userAnswerAll);
            }
            // In multi-question mode the parent callback receives the model and the model is saved
            // here; otherwise the contradiction check decides whether to move on.
            if (questionActivity.isMultipleQuestionAtOne() && getMultipleQuestionCallback() != null) {
                getMultipleQuestionCallback().onSubmit(postAnswerModel);
                saveToDatabase(postAnswerModel);
            } else {
                // do contradiction msg first and if pass check correct contradiction msg then go next question
                getContradictionMessage(mQuestionModel, postAnswerModel);
            }
        }
        return postAnswerModel;
    }

    @Override
    protected void continueNextQuestion(PostAnswerModel postAnswerModelFixed, boolean isEndSurvey) {
        // Commas are stripped from each answer's number after the save call, so the model passed
        // on for the next step or upload carries numbers without commas.
        saveToDatabase(postAnswerModelFixed);

        // fixing number comma from edittext
        for (int i = 0; i < postAnswerModelFixed.questions.answers.size(); i++) {
            postAnswerModelFixed.questions.answers.get(i).number = StringHelper.removeAllComma(postAnswerModelFixed.questions.answers.get(i).number);
        }
        // check to upload data to API
        if (isDoingTaskOffline()) {
            goNextQuestion(postAnswerModelFixed, mQuestionModel.index, null, AppUtils.isEndSurvey(mQuestionModel), mQuestionModel.nextquestion);
        } else {
            postAnswerQuestion(postAnswerModelFixed);
        }
    }

    @Override
    public void onDestroy() {
        Intent intent = new Intent("sellThroughProductDetailFragment");
        intent.putExtra("isOpenFragment", false);
        intent.setPackage(questionActivity.getPackageName());
        questionActivity.sendBroadcast(intent);

        // Pairs with the registration in onCreate.
        unRegisterReceiver();
        super.onDestroy();
    }

    /**
     * Registers only once onCreate has built both the receiver and the filter and the activity is
     * set.
     */
    public void registerReceiver() {
        if (onBackClickedReceiver != null && questionActivity != null && onBackClickedFilter != null) {
            if (Build.VERSION.SDK_INT >= 26) { // Android version >= 8.0
                // API 26 and above take the overload with flags.
                int flag = 4; // Context.RECEIVER_NOT_EXPORTED
                questionActivity.registerReceiver(onBackClickedReceiver, onBackClickedFilter, flag);
            } else {
                questionActivity.registerReceiver(onBackClickedReceiver, onBackClickedFilter);
            }
        }
    }

    public void unRegisterReceiver() {
        // Unregisters only when a receiver and activity exist.
        if (onBackClickedReceiver != null && questionActivity != null) {
            questionActivity.unregisterReceiver(onBackClickedReceiver);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The filter and receiver are built before registerReceiver, which needs both to be
        // non-null.
        onBackClickedFilter = new IntentFilter("productDetailBackButtonClicked");
        onBackClickedReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Input is saved before switching screens, so edits survive the back navigation.
                if (mQuestionModel != null) {
                    // save the current input before going back
                    saveData();

                    if (questionActivity.isMultipleQuestionAtOne()) {
                        // Show the Multiple Question Fragment when back button is clicked
                        questionActivity.showMultipleQuestionFragment();
                    } else {
                        // Show the Yes/No Question Fragment when back button is clicked
                        questionActivity.showYesNoQuestionFragment(mQuestionModel);
                    }

                }
            }
        };
        registerReceiver();
    }

    @Override
    public void onItemChange(SubCategoryChild subCategoryChild) {
        try {
            // On the first change the list is created and the matching loop is skipped because
            // nothing can match yet.
            if (mQuestionModel.chosenItems == null) {
                mQuestionModel.chosenItems = new ArrayList<>();
                double curPrice = AppUtils.convertStringToDouble(subCategoryChild.price_gross);
                double orgPrice = AppUtils.convertStringToDouble(subCategoryChild.init_price);
                if (subCategoryChild.unit > 0 || curPrice != orgPrice) {
                    mQuestionModel.chosenItems.add(subCategoryChild);
                }
            } else {
                for (int i = 0; i < mQuestionModel.chosenItems.size(); i++) {
                    if (mQuestionModel.chosenItems.get(i).getBrandid().equals(subCategoryChild.getBrandid())) {
                        if (mQuestionModel.chosenItems.get(i).id.equals(subCategoryChild.id)) {
                            mQuestionModel.chosenItems.remove(i);
                        }
                    }
                }
                double curPrice = AppUtils.convertStringToDouble(subCategoryChild.price_gross);
                double orgPrice = AppUtils.convertStringToDouble(subCategoryChild.init_price);
                if (subCategoryChild.unit > 0 || curPrice != orgPrice) {
                    mQuestionModel.chosenItems.add(subCategoryChild);
                }
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    protected void initDataQuestion() {
        // do nothing
    }

    @Override
    public void saveData() {
        try {
            List<PostAnswerAnswerModel> lstAnswer = getAnswers(true);

            PostAnswerQuestionModel questionModel = new PostAnswerQuestionModel(getPubDate() + "", mQuestionModel.inputtype, mQuestionModel.imageonly + "",
                    mQuestionModel.categoryid, mQuestionModel.typeFilter, mQuestionModel.getQuestionId(), mQuestionModel.endQuestion + "", (ArrayList) lstAnswer, mQuestionModel.getType(), mQuestionModel.currentAudioName, noteModel, photoRegardless);
            PostAnswerModel postAnswerModel = createPostAnswerModel(questionModel);
            if (userAnswerAll.size() > 0) {
                // if user makes change -> update all answers
                updateDataIncaseTheUserEdittedIt(userAnswerAll, YesNoConfirmQuestionFragment.this.lstAnswer);
                // create post object
                postAnswerModel.userAnswerAll = new Gson().toJson(userAnswerAll);
            }
            saveToDatabase(postAnswerModel);
        } catch (Exception ignored) {
        }
    }

    /**
     * Checks whether the current answers differ from the saved ones
     */
    @Override
    public boolean isAnswerChanged() {
        /*
         * compare user input
         * if user make changes -> return true
         */
        boolean isChanged = false;
        if (mQuestionModel != null) {
            // get old data before editing
            QuestionDataModel oldQuestionData = AppHelper.dbHelper.getQuestionAnswer(mQuestionModel.getSurveyId(), mQuestionModel.getQuestionId(), questionActivity.repeatId);
            // Stored answers that are not a JSON object are treated as unchanged.
            if (oldQuestionData != null && oldQuestionData.useranswer.startsWith("{")) {
                PostAnswerQuestionModel oldQuestionModel = gson.fromJson(oldQuestionData.useranswer, PostAnswerQuestionModel.class);

                // get current answers
                List<PostAnswerAnswerModel> lstAnswer = getAnswers(true);

                if (lstAnswer == null || lstAnswer.size() <= 0 || oldQuestionModel.answers == null || oldQuestionModel.answers.size() <= 0) {
                    if (!((lstAnswer == null || lstAnswer.size() <= 0) && (oldQuestionModel.answers == null || oldQuestionModel.answers.size() <= 0))) {
                        isChanged = true;
                    }
                } else {
                    // needs validation old answer and new answer
                    if (lstAnswer.size() != oldQuestionModel.answers.size()) {
                        isChanged = true;
                    } else {
                        // same size -> validation each product
                        for (PostAnswerAnswerModel answerModel : lstAnswer) {
                            boolean isSame = false;
                            for (PostAnswerAnswerModel oldAnswerModel : oldQuestionModel.answers) {
                                // that means the product of 2 list are same
                                if (AppUtils.isSameProduct(answerModel, oldAnswerModel)) {
                                    if (AppUtils.isSameStrValue(answerModel.number, oldAnswerModel.number)
                                            && AppUtils.isSameStrValue(answerModel.price_custom, oldAnswerModel.price_custom)) {
                                        isSame = true;
                                    }
                                    break;
                                }
                            }
                            if (!isSame) {
                                isChanged = true;
                                break;
                            }
                        }
                    }
                }
            }
        }
        return isChanged;
    }

    /**
     * Both summary lists share the same items list. The counter shows the current answer count and
     * the all-user-answer count, filled into the two placeholders of the TotalInput string.
     */
    private void initSummaryAdapter(List<SummaryItem> items) {
        rcSummary.setLayoutManager(new LinearLayoutManager(getActivity()));
        summaryAdapter = new YesNoSummaryAdapter(items);
        rcSummary.setAdapter(summaryAdapter);

        rcSummaryChart.setLayoutManager(new LinearLayoutManager(getActivity()));
        summaryChartAdapter = new YesNoSummaryChartAdapter(items);
        rcSummaryChart.setAdapter(summaryChartAdapter);
        enableInputCounter(true, lstAnswer.size(), userAnswerAll.size());
    }

    private void enableInputCounter(boolean isEnable, int currentInput, int currentInputUser) {
        tvInputCounter.setVisibility(isEnable ? View.VISIBLE : View.GONE);
        tvInputCounter.setText(String.format(getResources().getString(R.string.TotalInput), "" + currentInput, "" + currentInputUser));
    }
}
