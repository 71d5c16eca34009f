/*
 * Runs the confirm step of a yes/no product-list question. onCreateView reads the question, the
 * answer lists and the summary items from the fragment arguments as Gson JSON and shows the
 * answers in a RecyclerView adapter. When the user completes the step, checkAndSubmitResponse
 * builds a PostAnswerModel from that adapter's answers and checks the mandatory and scoring-note
 * rules before handing it on. The back button and the "productDetailBackButtonClicked" broadcast
 * both save a draft and return to the list screen. While the view exists, a
 * "sellThroughProductDetailFragment" broadcast carries isOpenFragment true, and completing or
 * destroying sends false.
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torraro.retail.R;
import com.torraro.retail.adapters.RVAdapterYesNoListProductConfirm;
import com.torraro.retail.adapters.RVAdapterYesNoQuestion;
import com.torraro.retail.database.bean.QuestionDataModel;
import com.torraro.retail.fragment.question.base.BaseQuestionFragment;
import com.torraro.retail.fragment.question.yesNoQuestion.adapter.YesNoSummaryAdapter;
import com.torraro.retail.helpers.AppHelper;
import com.torraro.retail.helpers.DataSingletonHelper;
import com.torraro.retail.interfaces.ItemChangeListener;
import com.torraro.retail.interfaces.ItemRemovedListener;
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
import com.torraro.retail.utils.Log;
import com.torraro.retail.utils.StringHelper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import timber.log.Timber;

/**
 * The fragment passes itself to the confirm adapter as its item-change and item-removed listener,
 * so edits and removals in the list come back here to update the score.
 */
public class YesNoConfirmListProductQuestionFragment extends YesNoQuestionTabListProductFragment implements SellThroughItemChangeListener, ItemChangeListener, ItemRemovedListener {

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
    @BindView(R.id.rc_summary_chart)
    RecyclerView rcSummaryChart;
    @BindView(R.id.tv_input_counter)
    TextView tvInputCounter;

    @Nullable
    @BindView(R.id.fl_back)
    FrameLayout flBack;

    /**
     * getAnswers reads this adapter's lstAnswer, so the adapter must be created in onCreateView
     * before any submit, save or change check.
     */
    RVAdapterYesNoListProductConfirm rvAdapterSellThrough;

    YesNoSummaryAdapter summaryAdapter;


    /**
     * When non-null, this is copied into order_id of the answer sent by checkAndSubmitResponse;
     * saveData does not copy it.
     */
    String data_redo_order_id;
    /**
     * Replaced by the "list_user_answer_all" argument. Its size is the count shown in the input
     * counter, and it is sent as JSON in userAnswerAll whenever it is not empty.
     */
    private List userAnswerAll = new ArrayList();

    public Calendar calendar;
    public BroadcastReceiver onBackClickedReceiver;
    /**
     * Matches the "productDetailBackButtonClicked" action that onBackClickedReceiver responds to.
     */
    IntentFilter onBackClickedFilter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Timber.d("Current screen: %s", this.getClass().getSimpleName());
        Log.e("Trace", "onCreate YesNoConfirmListProductQuestionFragment: ");
        onBackClickedFilter = new IntentFilter("productDetailBackButtonClicked");
        // Handles the broadcast the same way as onBackButtonClick: it saves a draft, then shows
        // the multiple-question screen or the list screen for this question.
        onBackClickedReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Log.i("Trace", "onReceive: " + intent);
                if (mQuestionModel != null) {
                    saveData();
                    if (questionActivity.isMultipleQuestionAtOne()) {
                        questionActivity.showMultipleQuestionFragment();
                    } else {
                        questionActivity.showYesNoQuestionListProductFragment(mQuestionModel);
                    }
                }
            }
        };
        // The receiver is registered here and unregistered in onDestroy, so it stays active for
        // the whole fragment lifetime, not only while the view exists.
        registerReceiver();
        Timber.d("Current screen: %s", this.getClass().getName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_yes_no_confirm_list_product, container, false);
        ButterKnife.bind(this, view);
        checkToHaveDescription();
        try {
            // Tells listeners that the detail screen is open. setPackage limits delivery to this
            // app's own package.
            Intent updateSearch = new Intent("sellThroughProductDetailFragment");
            updateSearch.putExtra("isOpenFragment", true);
            updateSearch.setPackage(questionActivity.getPackageName());
            questionActivity.sendBroadcast(updateSearch);
            calendar = Calendar.getInstance();
            // The "question" argument replaces mQuestionModel only when it is present; otherwise
            // the model set earlier is kept.
            QuestionModel dataQuestion = (QuestionModel) getArguments().getSerializable("question");
            if (dataQuestion != null) {
                mQuestionModel = dataQuestion;
            }
            if (mQuestionModel != null) {
                String nameQuestion = mQuestionModel.getName();
                if (nameQuestion != null) {
                    // "<=" is turned into the HTML entities for "<" and "=" so that Html.fromHtml
                    // does not read the "<" as the start of a tag. The question index is put in
                    // front of the text.
                    txt_question.setText(TextUtils.concat(BaseQuestionFragment.questionIndex(mQuestionModel.index), Html.fromHtml(nameQuestion.replaceAll("<=", "&#60;&#61;"))));
                }
            }
            if (DataSingletonHelper.getInstance().taskImage != null) {
                AppUtils.loadImageToImageView(questionActivity, iv_pic_survey, DataSingletonHelper.getInstance().taskImage, true);
            }
            Bundle bundle = getArguments();
            // The same List<AnswerModel> type token is reused to parse userAnswerAll, lstAnswer
            // and lstHorizontalAnswer.
            Type t = new TypeToken<List<AnswerModel>>() {
            }.getType();
            userAnswerAll = gson.fromJson(bundle.getString("list_user_answer_all"), t);
            lstAnswer = gson.fromJson(bundle.getString("lst_answer"), t);
            noteModel = mQuestionModel.noteModel;
            photoRegardless = mQuestionModel.photoRegardless;
            Type summaryType = new TypeToken<List<SummaryItem>>() {
            }.getType();
            summaryItems = gson.fromJson(bundle.getString("list_summary_items"), summaryType);
            // With no answers the button reads "confirm without order"; with one or more it reads
            // "confirm order".
            if (lstAnswer == null || lstAnswer.size() == 0) {
                tv_confirm.setText(getString(R.string.confirm_without_order));
            } else {
                tv_confirm.setText(getString(R.string.confirm_order));
            }
            lstHorizontalAnswer = gson.fromJson(bundle.getString("lst_horizontal_answer"), t);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(questionActivity);
            rvAdapterSellThrough = new RVAdapterYesNoListProductConfirm(questionActivity);
            rvAdapterSellThrough.setQuestionModel(mQuestionModel);
            // The adapter gets both the vertical and horizontal answer lists, and lstAnswer
            // becomes its own answer list that getAnswers later reads.
            rvAdapterSellThrough.setData(mQuestionModel, lstAnswer, lstHorizontalAnswer);
            rvAdapterSellThrough.setItemChangeListener(this);
            rvAdapterSellThrough.setItemRemovedListener(this);
            rv_product.setLayoutManager(linearLayoutManager);
            rv_product.setAdapter(rvAdapterSellThrough);

            // Show the summary list only when the question is summarised by total input
            if (summaryItems.size() > 0) {
                // The summary list is shown only when the setting type equals
                // SUMMARY_BY_TOTAL_INPUT. Otherwise rcSummary gets no adapter and the input
                // counter keeps its layout state.
                YesNoOrderConfirmConditions yesNoOrderConfirmConditions = mQuestionModel.setting.yesNoOrderConfirmConditions;
                if (yesNoOrderConfirmConditions != null && yesNoOrderConfirmConditions.type.equals(SummaryType.SUMMARY_BY_TOTAL_INPUT.type)) {
                    initSummaryAdapter(summaryItems);
                }
            }
        } catch (Exception e) {

        }
        // These calls run even when the setup block above threw, because that exception is caught
        // and ignored.
        initBackButton();
        saveRedoData();
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected void initDataQuestion() {
    }


    @Override
    protected boolean isConfirm() {
        return true;
    }

    @Override
    protected boolean isShowVideo() {
        return false;
    }

    /**
     * The close broadcast is sent only when checkAndSubmitResponse returns a model; a rejected or
     * paused submission leaves the detail screen marked as open.
     */
    @OnClick(R.id.tv_complete)
    public void onCompleteClicked() {
        AppHelper.hideKeyboard(questionActivity);
        if (checkAndSubmitResponse(true) != null) {
            Intent updateSearch = new Intent("sellThroughProductDetailFragment");
            updateSearch.putExtra("isOpenFragment", false);
            updateSearch.setPackage(questionActivity.getPackageName());
            questionActivity.sendBroadcast(updateSearch);
        }
    }

    @Override
    public PostAnswerModel checkAndSubmitResponse(boolean showPopup) {
        boolean isSkip;
        ArrayList<PostAnswerAnswerModel> answers = getAnswers(true);

        if (answers == null) {
            return null;
        }

        if (answers.size() == 0) {
            if (isMandatory()) {
                String msgError = getResources().getString(R.string.enter_answer_message);
                if (!TextUtils.isEmpty(conditionMsg)) {
                    msgError = conditionMsg;
                }
                // conditionMsg replaces the default "enter answer" text when it is not empty.
                DialogUtils.showAlertDialogOneButton(questionActivity, msgError, null, true);
                return null;
            }
            isSkip = true;
        } else {
            isSkip = false;
        }

        // create post model and post answer to server
        PostAnswerQuestionModel postAnswerQuestionModel = new PostAnswerQuestionModel(getPubDate() + "", mQuestionModel.inputtype,
                mQuestionModel.imageonly + "", mQuestionModel.categoryid, mQuestionModel.typeFilter,
                mQuestionModel.getQuestionId(), mQuestionModel.endQuestion + "", answers, mQuestionModel.getType(),
                mQuestionModel.currentAudioName, noteModel, photoRegardless);

        YesNoQuestionTabFragment.addDynamicDescriptionToAnswer(postAnswerQuestionModel, mQuestionModel.dynamicDescription);

        // This is set only when a redo order id is known; otherwise order_id keeps whatever the
        // model holds by default.
        if (data_redo_order_id != null) {
            postAnswerQuestionModel.order_id = data_redo_order_id;
        }
        if (isSkip) {
            postAnswerQuestionModel.isSkiped = "1";
        } else {
            postAnswerQuestionModel.isSkiped = "0";
        }

        PostAnswerModel postAnswerModel = createPostAnswerModel(postAnswerQuestionModel);

        // BEGIN: Add score for weighted question
        if (BaseQuestionFragment.isScoringQuestion(mQuestionModel)) {
            postAnswerModel.questions.sectionId = mQuestionModel.sectionId;
            postAnswerModel.questions.score = getSelectedScore(userAnswerAll, lstHorizontalAnswer);
            boolean isRequiredAddNote = AuditHelper.Companion.isRequiredAddNote(isSkip, noteModel, postAnswerModel.questions.score, mQuestionModel.scoring_require_and_less);
            if (isRequiredAddNote) {
                showAddNote();
                return null;
            }

            boolean isRequiredAddNotePhotoOnly = AuditHelper.Companion.isRequiredAddNotePhotoOnly(photoRegardless, mQuestionModel.setting, postAnswerModel.questions.score, mQuestionModel.scoring_require_and_less);
            if (isRequiredAddNotePhotoOnly) {
                showAddNotePhotoOnly();
                return null;
            }
        }
        // END: Score for weighted question
        if (userAnswerAll.size() > 0) {
            postAnswerModel.userAnswerAll = new Gson().toJson(userAnswerAll);
        }
        // In multiple-question mode the model goes to the callback and is also saved locally.
        // Otherwise the contradiction check takes over the next step.
        if (questionActivity.isMultipleQuestionAtOne() && getMultipleQuestionCallback() != null) {
            getMultipleQuestionCallback().onSubmit(postAnswerModel);
            saveToDatabase(postAnswerModel);
        } else {
            getContradictionMessage(mQuestionModel, postAnswerModel);
        }
        return postAnswerModel;
    }

    @Override
    protected void continueNextQuestion(PostAnswerModel postAnswerModel, boolean isShowComment) {
        // lưu vao database
        saveToDatabase(postAnswerModel);

        //remove dau, ở so luong
        for (int i = 0; i < postAnswerModel.questions.answers.size(); i++) {
            postAnswerModel.questions.answers.get(i).number = StringHelper.removeAllComma(postAnswerModel.questions.answers.get(i).number);
        }

        if (!isDoingTaskOffline()) {
            postAnswerQuestion(postAnswerModel);
        } else {
            goNextQuestion(postAnswerModel, mQuestionModel.index, null, AppUtils.isEndSurvey(mQuestionModel), mQuestionModel.nextquestion);
        }
    }


    @Override
    public void onDestroy() {
        Intent updateSearch = new Intent("sellThroughProductDetailFragment");
        updateSearch.putExtra("isOpenFragment", false);
        updateSearch.setPackage(questionActivity.getPackageName());
        questionActivity.sendBroadcast(updateSearch);
        unRegisterReceiver();
        super.onDestroy();
    }


    public void registerReceiver() {
        if (onBackClickedReceiver != null && questionActivity != null && onBackClickedFilter != null) {
            // The overload that takes a flags argument is used only on API 26 and above; older
            // versions use the two-argument form.
            if (Build.VERSION.SDK_INT >= 26) {
                questionActivity.registerReceiver(onBackClickedReceiver, onBackClickedFilter, 4);
            } else {
                questionActivity.registerReceiver(onBackClickedReceiver, onBackClickedFilter);
            }
        }
    }

    public void unRegisterReceiver() {
        if (onBackClickedReceiver != null && questionActivity != null) {
            questionActivity.unregisterReceiver(onBackClickedReceiver);
        }
    }

    @Override
    public void onItemChange(SubCategoryChild child) {
        try {
            if (mQuestionModel.chosenItems == null) {
                mQuestionModel.chosenItems = new ArrayList<>();
                double priceGross = AppUtils.convertStringToDouble(child.price_gross);
                double intPrice = AppUtils.convertStringToDouble(child.init_price);
                if (child.unit > 0 || priceGross != intPrice) {
                    mQuestionModel.chosenItems.add(child);
                }
            } else {
                for (int i = 0; i < mQuestionModel.chosenItems.size(); i++) {
                    if (mQuestionModel.chosenItems.get(i).getBrandid().equals(child.getBrandid()) && mQuestionModel.chosenItems.get(i).id.equals(child.id)) {
                        mQuestionModel.chosenItems.remove(i);
                    }
                }
                double priceGross = AppUtils.convertStringToDouble(child.price_gross);
                double intPrice = AppUtils.convertStringToDouble(child.init_price);
                if (child.unit > 0 || priceGross != intPrice) {
                    mQuestionModel.chosenItems.add(child);
                }
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void saveData() {
        Log.i("Trace", "saveData: " + AppUtils.calledFrom());
        try {
            ArrayList<PostAnswerAnswerModel> answers;
            answers = getAnswers(true);
            QuestionModel questionModel = mQuestionModel;
            PostAnswerQuestionModel postAnswerQuestionModel = new PostAnswerQuestionModel(getPubDate() + "", questionModel.inputtype,
                    questionModel.imageonly + "", questionModel.categoryid, questionModel.typeFilter,
                    questionModel.getQuestionId(), questionModel.endQuestion + "", answers, questionModel.getType(),
                    questionModel.currentAudioName, noteModel, photoRegardless);
            PostAnswerModel model = createPostAnswerModel(postAnswerQuestionModel);
            if (userAnswerAll.size() > 0) {
                updateDataIncaseTheUserEdittedIt(userAnswerAll, lstAnswer);
                model.userAnswerAll = new Gson().toJson(userAnswerAll);
            }
            saveToDatabase(model);
        } catch (Exception e) {
            Timber.e(e, "saveData: could not save draft answer");
            Toast.makeText(AppHelper.getAppContext(), R.string.cannot_save_answer, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean isAnswerChanged() {
        boolean isChange = false;
        if (mQuestionModel != null) {
            QuestionDataModel questionDataModel = AppHelper.dbHelper.getQuestionAnswer(mQuestionModel.getSurveyId(), mQuestionModel.getQuestionId(), questionActivity.repeatId);
            if (questionDataModel != null) {
                String userAnswerString = questionDataModel.useranswer;
                if (userAnswerString.startsWith("{")) {
                    PostAnswerQuestionModel postAnswerModel = gson.fromJson(userAnswerString, PostAnswerQuestionModel.class);
                    ArrayList<PostAnswerAnswerModel> lstUserAnswer = getAnswers(true);
                    if ((lstUserAnswer != null && lstUserAnswer.size() > 0) && (postAnswerModel.answers != null && postAnswerModel.answers.size() > 0)) {
                        // Different counts mean a change. For example, 2 stored answers against 3
                        // current ones returns true.
                        if (lstUserAnswer.size() != postAnswerModel.answers.size()) {
                            isChange = true;
                        } else {
                            // Each current answer must match a stored one by product and have the
                            // same number and price_custom. A missing product or a different value
                            // returns true at once.
                            for (PostAnswerAnswerModel answer : lstUserAnswer) {
                                boolean isAnswerExist = false;
                                for (PostAnswerAnswerModel record : postAnswerModel.answers) {
                                    if (AppUtils.isSameProduct(answer, record)) {
                                        isAnswerExist = true;
                                        if (!AppUtils.isSameStrValue(answer.number, record.number) ||
                                                !AppUtils.isSameStrValue(answer.price_custom, record.price_custom)) {
                                            return true;
                                        }
                                        break;
                                    }
                                }
                                if (!isAnswerExist) {
                                    return true;
                                }
                            }
                        }
                    } else {
                        // One side is empty and the other is not, so it counts as a change. When
                        // both are empty, the method returns false.
                        if ((lstUserAnswer != null && lstUserAnswer.size() > 0)
                                || (postAnswerModel.answers != null && postAnswerModel.answers.size() > 0)) {
                            return true;
                        }
                    }
                }
            }
        }

        return isChange;
    }

    @Override
    protected ArrayList getAnswers(boolean createIfNeed) {
        return (ArrayList) getAnswersFromAdapter(createIfNeed, new ArrayList<>(), rvAdapterSellThrough.lstAnswer);
    }

    private void initSummaryAdapter(List<SummaryItem> summaryItems) {
        rcSummary.setLayoutManager(new LinearLayoutManager(getActivity()));
        summaryAdapter = new YesNoSummaryAdapter(summaryItems);
        rcSummary.setAdapter(summaryAdapter);
        // The counter uses the number of answers as its first value and the number of user answers
        // as its second. A null lstAnswer counts as 0.
        enableInputCounter(true, lstAnswer == null ? 0 : lstAnswer.size(), userAnswerAll.size());
    }

    /**
     * @param isShow    - flag show or hide
     * @param lstAnswer - for getting max total
     * @param numInput  - for getting input counter val
     */
    private void enableInputCounter(boolean isShow, int lstAnswer, int numInput) {
        tvInputCounter.setVisibility(isShow ? View.VISIBLE : View.GONE);
        // Both numbers are passed as strings into input_counter_format in that order; for example,
        // 5 and 3 become "5" and "3".
        tvInputCounter.setText(String.format(getResources().getString(R.string.input_counter_format), lstAnswer + "", numInput + ""));
    }

    //BEGIN:  Add call back and calculate scoring
    @Override
    public void onItemChange(int position, int target, AnswerModel model) {
        if (model != null) {
            Timber.d("onItemChange ===> " + new Gson().toJson(model));
            if (BaseQuestionFragment.isScoringQuestion(mQuestionModel)) {
                updateDataIncaseTheUserEdittedIt(userAnswerAll, lstAnswer);
                BaseQuestionFragment.calculateScoring(mQuestionModel, getSelectedScore(userAnswerAll, lstHorizontalAnswer), true, questionActivity, txt_question);
            }
        }
    }

    @Override
    public void onRemoved(AnswerModel item) {
        // A removed item gets NEUTRAL_DEFAULT on neutral questions and NEUTRAL_STATUS_NO
        // otherwise, and then the score is recalculated as in onItemChange.
        if (item != null && BaseQuestionFragment.isScoringQuestion(mQuestionModel)) {
            item.neutralStatus = isNeutral() ? RVAdapterYesNoQuestion.NEUTRAL_DEFAULT : RVAdapterYesNoQuestion.NEUTRAL_STATUS_NO;
            updateDataIncaseTheUserEdittedIt(userAnswerAll, lstAnswer);
            BaseQuestionFragment.calculateScoring(mQuestionModel, getSelectedScore(userAnswerAll, lstHorizontalAnswer), true, questionActivity, txt_question);
        }
    }

    void initBackButton() {
        // fl_back is optional in the layout binding, so layouts without it leave the back listener
        // unset.
        if (flBack != null) {
            flBack.setOnClickListener(v -> onBackButtonClick());
        }
    }

    void onBackButtonClick() {
        // Without a question model, the click does nothing: no save and no navigation.
        if (mQuestionModel != null) {
            saveData();
            if (questionActivity.isMultipleQuestionAtOne()) {
                questionActivity.showMultipleQuestionFragment();
            } else {
                questionActivity.showYesNoQuestionListProductFragment(mQuestionModel);
            }
        }
    }
}
