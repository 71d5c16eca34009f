/*
 * Shows one yes/no question applied to every product in a list, with category, sub-category and
 * other filter spinners narrowing which rows are visible. initView builds one AnswerModel row per
 * product into lstAnswer (the visible rows), totalLstAnswer (all rows) and chosenAnswer (rows
 * carrying user values). It then restores saved values from the local database, timeline redo
 * data, an offline task record or singleton redo data, and wires the spinners. Each filter change
 * rebuilds lstAnswer, and setListData copies the chosen values back onto it by answerId before
 * handing the list to updateData. Edits come back through onItemChange, and checkAndSubmitResponse
 * builds answers from totalLstAnswer, then either opens a confirm screen or validates, scores and
 * saves or posts.
 */
package com.torraro.retail.fragment.question.yesNoQuestion;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.Optional;

import com.torraro.retail.R;
import com.torraro.retail.activities.MainActivity;
import com.torraro.retail.activities.ScanBarcodeActivity;
import com.torraro.retail.adapters.RVAdapterYesNoQuestion;
import com.torraro.retail.database.bean.AnswerOfflineModel;
import com.torraro.retail.database.bean.QuestionDataModel;
import com.torraro.retail.fragment.question.base.BaseQuestionFragment;
import com.torraro.retail.helpers.AppHelper;
import com.torraro.retail.helpers.DataSingletonHelper;
import com.torraro.retail.interfaces.ItemChangeListener;
import com.torraro.retail.masan.adapter.POFilterOption;
import com.torraro.retail.models.AnswerModel;
import com.torraro.retail.models.AnswerSaleOut;
import com.torraro.retail.models.FlexibleYesNoModel;
import com.torraro.retail.models.NoteModel;
import com.torraro.retail.models.PostAnswerAnswerModel;
import com.torraro.retail.models.PostAnswerModel;
import com.torraro.retail.models.PostAnswerQuestionModel;
import com.torraro.retail.models.QuestionModel;
import com.torraro.retail.models.sellThroughModel.NewCategory;
import com.torraro.retail.models.sellThroughModel.SubCategory;
import com.torraro.retail.models.sellThroughModel.SubCategoryChild;
import com.torraro.retail.utils.AppUtils;
import com.torraro.retail.utils.AuditHelper;
import com.torraro.retail.utils.DialogUtils;
import com.torraro.retail.utils.KotlinHelper;
import com.torraro.retail.utils.Log;
import com.torraro.retail.utils.SurveyQuestionSingleton;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.viewpagerindicator.CirclePageIndicator;

import de.hdodenhof.circleimageview.CircleImageView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class YesNoQuestionTabListProductFragment extends BaseYesNoTabListProductFragment implements ItemChangeListener {
    /**
     * Every product row, unfiltered, built once in getAnswerListEnhancement. getAnswers, scoring
     * and the barcode scanner all read this list, so rows hidden by a filter are still submitted.
     */
    public List<AnswerModel> totalLstAnswer;
    /**
     * Rows whose values must survive filtering; setListData and sendBroadcast copy their fields
     * onto visible rows with the same answerId. At first it holds every row, then setAnswers and
     * setAnswersRedo replace it with only the rows matched in restored data, and onItemChange
     * appends rows it does not yet hold.
     */
    public List<AnswerModel> chosenAnswer;
    /**
     * Copy of the question's horizontal yes/no options. getAnswerStatus compares ids against
     * entries 0 and 1, so their order decides how a stored option id maps to yes or no.
     */
    public ArrayList<AnswerModel> lstHorizontalAnswer;
    /**
     * Raw records read from the offline task-list table. Only the first record's answer_data is
     * parsed.
     */
    List answerOfflineModels;
    /**
     * SubCategory objects backing the sub-category spinner, indexed by spinner position minus one
     * because position 0 is the "all" label. It holds the selected category's children, or the
     * subcategories of every category when no category is chosen.
     */
    List subCategories;
    @BindView(R.id.spCategory)
    @Nullable
    AppCompatSpinner sp_category;
    @BindView(R.id.spSubCategory)
    @Nullable
    AppCompatSpinner sp_sub_category;
    @BindView(R.id.spCBrands)
    @Nullable
    AppCompatSpinner sp_cbrand;
    @BindView(R.id.spVMType)
    @Nullable
    AppCompatSpinner sp_vm_type;
    @BindView(R.id.rlCategory)
    @Nullable
    ViewGroup rl_category;
    @BindView(R.id.rlSubCategory)
    @Nullable
    ViewGroup rl_sub_category;
    @BindView(R.id.rlCBrands)
    @Nullable
    ViewGroup rl_cbrand;
    @BindView(R.id.rlVMType)
    @Nullable
    ViewGroup rl_vm_type;
    @BindView(R.id.flOther1)
    @Nullable
    FrameLayout flOther1;
    @BindView(R.id.spOther1)
    @Nullable
    AppCompatSpinner spOther1;
    @BindView(R.id.flOther2)
    @Nullable
    FrameLayout flOther2;
    @BindView(R.id.spOther2)
    @Nullable
    AppCompatSpinner spOther2;
    @BindView(R.id.flVMCategory)
    @Nullable
    FrameLayout flVMCategory;
    @BindView(R.id.spVMCategory)
    @Nullable
    AppCompatSpinner spVMCategory;
    @BindView(R.id.flVMOption1)
    @Nullable
    FrameLayout flVMOption1;
    @BindView(R.id.spVMOption1)
    @Nullable
    AppCompatSpinner spVMOption1;
    @BindView(R.id.flVMOption2)
    @Nullable
    FrameLayout flVMOption2;
    @BindView(R.id.spVMOption2)
    @Nullable
    AppCompatSpinner spVMOption2;
    /**
     * Shown only when isScanQRCode() is true; tapping it opens ScanBarcodeActivity.
     */
    @BindView(R.id.ivScanBarcode)
    @Nullable
    CircleImageView ivScanBarcode;


    /**
     * Empty public no-argument constructor, which Android needs to re-create the fragment.
     */
    public YesNoQuestionTabListProductFragment() {
    }

    /**
     * Current selections of all filter spinners (category, sub-category, brand, VM type, others,
     * VM options). It is created lazily in initView and handed to questionActivity.filterOption in
     * onDestroy.
     */
    protected POFilterOption filter;

    /**
     * Builds the screen in a fixed order. The rows must exist (getAnswerListEnhancement) before
     * saved values are written into them (setAnswersForTotalList), and both must run before
     * setData, whose filtering reads totalLstAnswer and chosenAnswer.
     */
    protected void initView() {
        Timber.d("Current screen: %s", this.getClass().getSimpleName());
        AppHelper.firebaseAnalyticsCurrentScreen(this.getClass().getSimpleName());
        // A question passed in the arguments replaces mQuestionModel; a missing or null one keeps
        // whatever the field already holds.
        if (getArguments() != null) {
            QuestionModel mQuestionModel = (QuestionModel) getArguments().getSerializable("question");
            if (mQuestionModel != null) {
                this.mQuestionModel = mQuestionModel;
            }
        }

        // The task image loads through Glide when online and through AppUtils' local loader
        // otherwise.
        if (DataSingletonHelper.getInstance().taskImage != null) {
            if (AppHelper.isOnline()) {
                Glide.with(questionActivity)
                        .load(DataSingletonHelper.getInstance().taskImage)
                        .centerCrop()
                        .into(iv_pic_survey);
            } else {
                AppUtils.loadImageToImageView(questionActivity, iv_pic_survey, DataSingletonHelper.getInstance().taskImage, false);
            }
        }

        if (mQuestionModel != null) {
            // An existing filter is reused, so setData can restore the spinner positions that
            // match its stored catalogue and sub-catalogue ids.
            if (filter == null) {
                filter = new POFilterOption();
            }
            checkToHaveDescription();
            initDescription();

            String strQuestion = mQuestionModel.getName();
            if (strQuestion != null && txt_question != null)
                txt_question.setText(Html.fromHtml(questionIndex(mQuestionModel.index) + strQuestion.replaceAll("<=", "&#60;&#61;")));
            getAnswerListEnhancement();

            setAnswersForTotalList();
            // Spinners are wired only for these list modes or when the category filter is enabled;
            // otherwise lstAnswer keeps every product row.
            if (isYesNoEnhancement(mQuestionModel.list_in_product) || isEnableVMFilter(mQuestionModel.list_in_product) || enableCategory()) {
                setData();
            }
            initFilterSettingUI();
            enableSearchView();
            int index = mQuestionModel.index;
            int totalquestion = mQuestionModel.totalquestion;

            if (tvNumOfQuestions != null) {
                // For question 3 of 10 the counter reads "3 / 10" and the progress bar gets max 10
                // and progress 3.
                tvNumOfQuestions.setText(index + " / " + totalquestion);
            }

            if (pb_index_indicator != null) {
                pb_index_indicator.setMax(totalquestion);
                pb_index_indicator.setProgress(index);
            }
            // A null or empty raw category list shows a no-merchandise message dialog.
            checkToShowNoMerchandiseAtStore(mQuestionModel.getRaw_categories());
        }
        // Runs even when mQuestionModel is null, as does the search-question check below.
        setQuestionIndicatorData(mQuestionModel, rv_indicator);

        checkToEnableSearchQuestion();
    }

    /**
     * Restores earlier values into the rows, taking the first source that applies: a saved answer
     * in the local database, then the question's timeline redo data, then an offline task-list
     * record, then redo data held by DataSingletonHelper.
     */
    private void setAnswersForTotalList() {
        if (AppHelper.dbHelper != null && AppHelper.dbHelper.getQuestionAnswer(mQuestionModel.getSurveyId(), mQuestionModel.getQuestionId(), questionActivity.repeatId) != null) {
            QuestionDataModel questionDataModel = AppHelper.dbHelper.getQuestionAnswer(mQuestionModel.getSurveyId(), mQuestionModel.getQuestionId(), questionActivity.repeatId);
            if (questionDataModel.useranswerall != null) {
                // getAnswerForAll runs before setAnswers, so the per-row overrides setAnswers
                // applies when userAnswerAll is non-empty can use this stored data.
                getAnswerForAll(questionDataModel.useranswerall);
                Timber.d("useranswerall -> %s", questionDataModel.useranswerall);
            }
            if (!TextUtils.isEmpty(questionDataModel.useranswer)) {
                Log.d("Kai", "questionDataModel.useranswer: " + questionDataModel.useranswer);
                // A stored answer starting with "[" is a bare JSON array of answers; anything else
                // is parsed as a whole question object that also carries a note and
                // photoRegardless.
                if (questionDataModel.useranswer.startsWith("[")) {
                    Type listType = new TypeToken<List<PostAnswerAnswerModel>>() {
                    }.getType();
                    List<PostAnswerAnswerModel> list = gson.fromJson(questionDataModel.useranswer, listType);
                    setAnswers(list);
                } else {
                    PostAnswerQuestionModel question = gson.fromJson(questionDataModel.useranswer, PostAnswerQuestionModel.class);
                    // For a multiple question, the stored object is replaced by the sub-question
                    // whose id matches this question before its answers are read.
                    if (KotlinHelper.Companion.isMultipleQuestion(question)) {
                        question = KotlinHelper.Companion.getPostAnswerQuestionModelFromQuestionList(mQuestionModel.getQuestionId(), question);
                    }

                    List<PostAnswerAnswerModel> list = question == null ? null : question.answers;
                    if (list != null) {
                        setAnswers(list);
                    }
                    if (question != null) {
                        // The note and photoRegardless go onto the question model so that later
                        // saves and confirm screens carry them forward.
                        mQuestionModel.noteModel = question.note;
                        mQuestionModel.photoRegardless = question.photoRegardless;
                    }
                }
            }
        } else if (isEditingFromTimeline()) {
            setAnswersRedo(mQuestionModel.data_redo);
        } else if (SurveyQuestionSingleton.getInstance().isEditTaskListOffline()) {
            if (AppHelper.dbHelper != null) {
                answerOfflineModels = AppHelper.dbHelper.getTaskListOfflineByRecordId(SurveyQuestionSingleton.getInstance().getTaskListOfflineSurveyIdRecordId(), mQuestionModel.getQuestionId());
                // For a multiple question, the offline records are narrowed to this question's
                // answers before the first one is read.
                if (isMultipleQuestion() && answerOfflineModels != null) {
                    answerOfflineModels = KotlinHelper.Companion.getAnswersFromMultipleAnswers(mQuestionModel.getQuestionId(), answerOfflineModels);
                }
                if (answerOfflineModels != null && answerOfflineModels.size() > 0) {
                    // Only the first record is used. Its answer_data is a full PostAnswerModel,
                    // and its answers, userAnswerAll, note and photoRegardless are all restored.
                    PostAnswerModel postAnswerModel = gson.fromJson(((AnswerOfflineModel) answerOfflineModels.get(0)).answer_data, PostAnswerModel.class);
                    List<PostAnswerAnswerModel> list = postAnswerModel.questions.answers;
                    if (postAnswerModel.userAnswerAll != null) {
                        getAnswerForAll(postAnswerModel.userAnswerAll);
                        Timber.d("useranswerall -> %s", postAnswerModel.userAnswerAll);
                    }
                    setAnswers(list);
                    NoteModel note = postAnswerModel.questions.note;
                    if (note != null) {
                        mQuestionModel.noteModel = note;
                    }
                    List<String> photoRegardless = postAnswerModel.questions.photoRegardless;
                    if (photoRegardless != null) {
                        mQuestionModel.photoRegardless = photoRegardless;
                    }
                }
            }
        } else {
            // The redo list is applied only when it is non-empty and its first entry is non-null.
            List<AnswerSaleOut> answerSaleOutList = DataSingletonHelper.getInstance().getListAnswerDataRedo(mQuestionModel.getQuestionId());
            if (answerSaleOutList != null && !answerSaleOutList.isEmpty() && answerSaleOutList.get(0) != null)
                setAnswersRedo(answerSaleOutList);
        }
    }

    /**
     * True only when the question setting exists and its hasCorporate value equals "1"; a null
     * setting or value gives false.
     */
    public static boolean isEnableCBrand(QuestionModel model) {
        return model.setting != null && model.setting.getHasCorporate() != null && model.setting.getHasCorporate().equals("1");
    }

    /**
     * Null-safe string test: true only for list_in_product "5".
     */
    public static boolean isEnableVMFilter(String listInProduct) {
        return listInProduct != null && listInProduct.equals("5");
    }

    /**
     * Null-safe string test: true only for list_in_product "1".
     */
    public static boolean isYesNoEnhancement(String listInProduct) {
        return listInProduct != null && listInProduct.equals("1");
    }

    /**
     * Wires every filter spinner from the question's products and categories. The whole body is in
     * one try block, so an exception part-way leaves the later spinners unwired and only prints
     * the stack trace.
     */
    private void setData() {
        try {
            if (enableVMType()) {
                // Choosing a VM type stores it in the filter, re-runs sub-category filtering with
                // the sub-filters reset, then rebuilds the other and VM option spinners from the
                // new list. The lambda returns null because the helper's callback type expects a
                // return value.
                YesNoQuestionHelper.Companion.initVMType(sp_vm_type, mQuestionModel.getListProducts(), vmType -> {
                    if (filter != null) {
                        filter.setVmTypeId(vmType);
                        if (sp_sub_category != null) {
                            spinnerSubCategoryItemSelectedChange(sp_sub_category.getSelectedItemPosition(), true);
                        }
                        notifySubFiltersChange();
                    }
                    return null;
                });
            }
            if (enableCBrand()) {
                // Same flow as the VM type callback. A null brand clears the brand id in the
                // filter.
                YesNoQuestionHelper.Companion.initCorporateBrand(sp_cbrand, mQuestionModel.getListProducts(), cBrand -> {
                    if (filter != null) {
                        filter.setCBrandId(cBrand != null ? cBrand.cBrandId : null);
                        if (sp_sub_category != null) {
                            spinnerSubCategoryItemSelectedChange(sp_sub_category.getSelectedItemPosition(), true);
                        }
                        notifySubFiltersChange();
                    }
                    return null;
                });
            }

            // Entry 0 is the category label, and categories with an empty name are skipped.
            // Spinner position p therefore maps to the (p-1)th non-empty category, which
            // initSubCategory looks up in the list from removeEmptyCategory. For categories [A,
            // "", B] the entries are [label, A, B], and a filter holding B's id restores position
            // 2.
            ArrayList<String> lstCatalog = new ArrayList<>();
            lstCatalog.add(getString(R.string.category_label));
            int position = 0;
            for (int i = 0; i < mQuestionModel.getDataCategories().size(); i++) {
                if (!mQuestionModel.getDataCategories().get(i).name.isEmpty()) {
                    lstCatalog.add(mQuestionModel.getDataCategories().get(i).name);
                    if (filter != null && !TextUtils.isEmpty(filter.getCatalogueId())) {
                        if (filter.getCatalogueId().equals(mQuestionModel.getDataCategories().get(i).id)) {
                            position = lstCatalog.size() - 1;
                        }
                    }
                }
            }

            ArrayAdapter<String> adapterProvince = new ArrayAdapter<>(questionActivity,
                    R.layout.spinner_item_catalog, lstCatalog);
            adapterProvince.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
            if (sp_category != null) {
                sp_category.setAdapter(adapterProvince);
                // Position 0 (the label) is never set explicitly; the spinner starts there anyway.
                if (position > 0 && position < adapterProvince.getCount()) {
                    sp_category.setSelection(position);
                }
                sp_category.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // Position 0 means no category is chosen; initSubCategory then lists the
                        // subcategories of every category.
                        initSubCategory(position);

                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                        filter.setCatalogueId(null);
                    }
                });
            }

            if (sp_sub_category != null) {
                sp_sub_category.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // A sub-category pick resets the other sub-filters, rebuilds lstAnswer,
                        // then refreshes the option spinners so their choices match the new rows.
                        spinnerSubCategoryItemSelectedChange(position, true);
                        notifySubFiltersChange();
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
            }

            // When the category spinner is hidden but the sub-category spinner is shown, the
            // sub-category list is filled at once with the subcategories of every category.
            if (!enableCategory() && enableSubcategory()) {
                initSubCategory(0);
            }
            initOthersFilter();
            initVMOptionsFilter();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Re-applies the user's values to freshly filtered rows: fields are copied from chosenAnswer
     * by answerId, rows are reordered by orderHasDataOnTop using yn_default, and rows are
     * optionally grouped by other/total for federated corporate brands. mQuestionModel.setting
     * must be non-null here.
     */
    private void setListData() {
        if (lstAnswer != null) {
            if (chosenAnswer != null) {
                for (int i = 0; i < chosenAnswer.size(); i++) {
                    for (int j = 0; j < lstAnswer.size(); j++) {
                        if (chosenAnswer.get(i).answerId.equals(lstAnswer.get(j).answerId)) {
                            lstAnswer.get(j).isChosen = chosenAnswer.get(i).isChosen;
                            lstAnswer.get(j).isYes = chosenAnswer.get(i).isYes;
                            lstAnswer.get(j).number = chosenAnswer.get(i).number;
                            lstAnswer.get(j).content2 = chosenAnswer.get(i).content2;
                            lstAnswer.get(j).neutralStatus = chosenAnswer.get(i).neutralStatus;
                            lstAnswer.get(j).flexibleYesNo = chosenAnswer.get(i).flexibleYesNo;
                        }
                    }
                }
            }

            List<AnswerModel> listAnswer = orderHasDataOnTop(lstAnswer, mQuestionModel.setting.yn_default);
            listAnswer = YesNoQuestionHelper.Companion.isCBrandFederateCategories(mQuestionModel.corporateType) &&
                    YesNoQuestionHelper.Companion.hasOtherOrTotal(listAnswer) ? YesNoQuestionHelper.Companion.groupInputtedItemsByOtherOrTotal(listAnswer, mQuestionModel.corporateType) : listAnswer;

            // clear and addAll replace the contents while keeping the same lstAnswer instance.
            lstAnswer.clear();
            lstAnswer.addAll(listAnswer);
        }
        sendBroadcast();
    }

    /**
     * Restores values from redo records by matching each record's brandid to a row's answerId;
     * productid holds the chosen horizontal option. chosenAnswer is reset first and ends up
     * holding only the matched rows. inputtype must be non-null, because a switch on a null String
     * throws.
     */
    @Override
    protected void setAnswersRedo(List<AnswerSaleOut> answerSaleOutList) {
        chosenAnswer = new ArrayList<>();
        if (lstAnswer == null) return;
        switch (mQuestionModel.inputtype) {
            // Input types "1" and "20" restore only the yes flag. For example, with horizontal
            // entry 0 {id "h1", type "Yes"}, a record with productid "h1" sets isYes and isChosen
            // to true and neutralStatus to NEUTRAL_STATUS_YES.
            case "1":
            case "20": {
                for (int i = 0; i < lstAnswer.size(); i++) {
                    for (int j = 0; j < answerSaleOutList.size(); j++) {
                        if (lstAnswer.get(i).getAnswerId().equals(answerSaleOutList.get(j).brandid)) {
                            lstAnswer.get(i).isYes = getAnswerId(answerSaleOutList.get(j).productid);
                            lstAnswer.get(i).isChosen = getAnswerId(answerSaleOutList.get(j).productid);
                            lstAnswer.get(i).setContentFreeText(answerSaleOutList.get(j).content3);
                            lstAnswer.get(i).neutralStatus = getAnswerStatus(answerSaleOutList.get(j).productid);
                            // Flexible yes/no values are mapped only when the record has content
                            // and the row already holds a flexible model.
                            if (isFlexibleYesNo() && answerSaleOutList.get(j).content != null && lstAnswer.get(i).flexibleYesNo != null) {
                                lstAnswer.get(i).flexibleYesNo = YesNoQuestionHelper.Companion.mappingFlexibleYesNo(lstAnswer.get(i).flexibleYesNo, answerSaleOutList.get(j).content, lstHorizontalAnswer, mQuestionModel.vmProductList);
                            }
                            chosenAnswer.add(lstAnswer.get(i));
                        }
                    }
                }
                break;
            }
            // Input types "3" and "25" restore only the number, from number_unit; the yes flags
            // are left untouched.
            case "3":
            case "25":
                for (int i = 0; i < answerSaleOutList.size(); i++) {
                    for (int j = 0; j < lstAnswer.size(); j++) {
                        if (answerSaleOutList.get(i).brandid.equals(lstAnswer.get(j).getAnswerId())) {
                            lstAnswer.get(j).number = answerSaleOutList.get(i).number_unit;
                            lstAnswer.get(j).setContentFreeText(answerSaleOutList.get(i).content3);
                            lstAnswer.get(j).neutralStatus = getAnswerStatus(answerSaleOutList.get(i).productid);
                            if (isFlexibleYesNo() && answerSaleOutList.get(i).content != null && lstAnswer.get(j).flexibleYesNo != null) {
                                lstAnswer.get(j).flexibleYesNo = YesNoQuestionHelper.Companion.mappingFlexibleYesNo(lstAnswer.get(j).flexibleYesNo, answerSaleOutList.get(i).content, lstHorizontalAnswer, mQuestionModel.vmProductList);
                            }
                            chosenAnswer.add(lstAnswer.get(j));
                        }
                    }
                }
                break;

            // Every other input type restores both the yes flag and the number, plus content2.
            default: {
                for (int i = 0; i < lstAnswer.size(); i++) {
                    for (int j = 0; j < answerSaleOutList.size(); j++) {
                        if (lstAnswer.get(i).getAnswerId().equals(answerSaleOutList.get(j).brandid)) {
                            lstAnswer.get(i).isYes = getAnswerId(answerSaleOutList.get(j).productid);
                            lstAnswer.get(i).number = answerSaleOutList.get(j).number_unit;
                            lstAnswer.get(i).content2 = answerSaleOutList.get(j).content2;
                            lstAnswer.get(i).isChosen = getAnswerId(answerSaleOutList.get(j).productid);
                            lstAnswer.get(i).setContentFreeText(answerSaleOutList.get(j).content3);
                            lstAnswer.get(i).neutralStatus = getAnswerStatus(answerSaleOutList.get(j).productid);
                            if (isFlexibleYesNo() && answerSaleOutList.get(j).content != null && lstAnswer.get(i).flexibleYesNo != null) {
                                lstAnswer.get(i).flexibleYesNo = YesNoQuestionHelper.Companion.mappingFlexibleYesNo(lstAnswer.get(i).flexibleYesNo, answerSaleOutList.get(j).content, lstHorizontalAnswer, mQuestionModel.vmProductList);
                            }
                            chosenAnswer.add(lstAnswer.get(i));
                        }
                    }
                }
                break;
            }
        }
        // userAnswerAll is rebuilt from the restored rows.
        addUserAnswerAllForBackCase();
    }

    private void addUserAnswerAllForBackCase() {
        addUserAnswerAll(lstAnswer);
    }

    /**
     * Ignores the pager and indicator. It builds the yes/no list adapter from lstAnswer and
     * lstHorizontalAnswer and passes this fragment as the ItemChangeListener, so row edits come
     * back through onItemChange.
     */
    @Override
    protected void setupViewPager(ViewPager vpQuestion, CirclePageIndicator indicator) {
        initYesNoAdapter(mQuestionModel, lstAnswer, lstHorizontalAnswer, this);
    }


    /**
     * Intentionally empty: the question data is loaded in initView.
     */
    @Override
    protected void initDataQuestion() {

    }

    /**
     * No Intent is broadcast despite the name. It copies chosen values onto rows with the same
     * answerId, passes lstAnswer to updateData and then calls the onDataChanged hook.
     */
    private void sendBroadcast() {
        if (chosenAnswer != null && lstAnswer != null) {
            for (int i = 0; i < chosenAnswer.size(); i++) {
                for (int j = 0; j < lstAnswer.size(); j++) {
                    if (chosenAnswer.get(i).answerId.equals(lstAnswer.get(j).answerId)) {
                        lstAnswer.get(j).isChosen = chosenAnswer.get(i).isChosen;
                        lstAnswer.get(j).isYes = chosenAnswer.get(i).isYes;
                        lstAnswer.get(j).number = chosenAnswer.get(i).number;
                        lstAnswer.get(j).content2 = chosenAnswer.get(i).content2;
                        lstAnswer.get(j).neutralStatus = chosenAnswer.get(i).neutralStatus;
                        lstAnswer.get(j).flexibleYesNo = chosenAnswer.get(i).flexibleYesNo;
                    }
                }
            }
        }
        updateData(lstAnswer);
        onDataChanged();
    }

    /**
     * Empty hook that subclasses can override; it runs after every list refresh.
     */
    protected void onDataChanged() {
    }

    /**
     * Creates fresh row lists from the question's products. The same AnswerModel object is added
     * to lstAnswer, totalLstAnswer and chosenAnswer, so a change made through one list is seen in
     * the others. Any exception sends the user to MainActivity.
     */
    private void getAnswerListEnhancement() {
        try {
            // Both rows are made visible here; initFilterSettingUI later hides the ones whose
            // filter is disabled.
            if (rl_category != null) {
                rl_category.setVisibility(View.VISIBLE);
            }

            if (rl_sub_category != null) {
                rl_sub_category.setVisibility(View.VISIBLE);
            }

            lstAnswer = new ArrayList<>();
            totalLstAnswer = new ArrayList<>();
            lstHorizontalAnswer = new ArrayList<>();
            chosenAnswer = new ArrayList<>();

            if (mQuestionModel != null) {
                if (mQuestionModel.lstHorizontalAnswer != null) {
                    lstHorizontalAnswer.clear();
                    lstHorizontalAnswer.addAll(mQuestionModel.lstHorizontalAnswer);
                }
                ArrayList<SubCategoryChild> listProducts = mQuestionModel.getListProducts();
                for (SubCategoryChild subCategoryChild : listProducts) {
                    AnswerModel answerModel = subCategoryChild.convertToAnswerModel();
                    // The flexible yes/no setting is cloned for each row so that rows do not share
                    // and overwrite one model. mQuestionModel.setting must be non-null.
                    FlexibleYesNoModel flexibleYesNoModel = mQuestionModel.setting.flexibleYesNo;
                    if (flexibleYesNoModel != null) {
                        answerModel.flexibleYesNo = YesNoQuestionHelper.Companion.cloneNewFlexibleYesNo(flexibleYesNoModel);
                    }
                    answerModel.isYes = false;

                    YesNoQuestionHelper.Companion.initPreviousValueForYesNo(answerModel, lstHorizontalAnswer);

                    lstAnswer.add(answerModel);
                    totalLstAnswer.add(answerModel);
                    chosenAnswer.add(answerModel);
                }
            }
        } catch (Exception ex) {
            Intent intent = new Intent(questionActivity, MainActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Applies one row edit. Rows rebuilt by filtering are new objects not shared with
     * totalLstAnswer, so the value is written into both lists and copied into the chosenAnswer
     * entry with the same id, or appended when there is none. The group and child positions are
     * not read. Scoring is then recomputed, and exceptions are only printed.
     */
    @Override
    public void onItemChange(int groupPosition, int childPosition, AnswerModel answerModel) {
        try {

            BaseYesNoTabListProductFragment.Companion.updateValueToList(answerModel, lstAnswer);
            BaseYesNoTabListProductFragment.Companion.updateValueToList(answerModel, totalLstAnswer);

            if (chosenAnswer != null) {
                boolean isCurrentModelChosen = false;
                for (int i = 0; i < chosenAnswer.size(); i++) {
                    if (chosenAnswer.get(i).answerId.equals(answerModel.answerId)) {
                        chosenAnswer.get(i).isChosen = answerModel.isChosen;
                        chosenAnswer.get(i).neutralStatus = answerModel.neutralStatus;
                        chosenAnswer.get(i).isYes = answerModel.isYes;
                        chosenAnswer.get(i).number = answerModel.number;
                        chosenAnswer.get(i).content2 = answerModel.content2;
                        chosenAnswer.get(i).setContentFreeText(answerModel.getContentFreeText());
                        chosenAnswer.get(i).flexibleYesNo = answerModel.flexibleYesNo;
                        isCurrentModelChosen = true;
                    }
                }

                if (!isCurrentModelChosen) {
                    chosenAnswer.add(answerModel);
                }
            } else {
                chosenAnswer = new ArrayList<>();
                chosenAnswer.add(answerModel);
            }

            answerChange();
            if (BaseQuestionFragment.isScoringQuestion(mQuestionModel)) {
                BaseQuestionFragment.calculateScoring(mQuestionModel, getSelectedScore(totalLstAnswer, lstHorizontalAnswer), true, questionActivity, txt_question);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public PostAnswerModel checkAndSubmitResponse(boolean isLoadQuestionFromJsonResponse) {
        // The user's values are merged into the full row list before answers are built from it.
        totalLstAnswer = YesNoQuestionHelper.Companion.updateValueForTotalAnswer(chosenAnswer, totalLstAnswer);
        List<PostAnswerAnswerModel> answers = getAnswers(true);
        // getAnswers returned null. If chosenAnswerSubmit has items the confirm screen still
        // opens, with the visible rows as the user-all data, and null is returned either way.
        if (answers == null) {
            if (!chosenAnswerSubmit.isEmpty()) {
                Bundle bundle = new Bundle();
                bundle.putString("lst_answer", gson.toJson(chosenAnswerSubmit));
                bundle.putString("lst_horizontal_answer", gson.toJson(lstHorizontalAnswer));
                bundle.putString("list_user_answer_all", gson.toJson(lstAnswer));
                mQuestionModel.noteModel = noteModel;
                mQuestionModel.photoRegardless = photoRegardless;
                questionActivity.showYesNoQuestionListProductConfirm(mQuestionModel, bundle, getMultipleQuestionCallback());
            }
            return null;
        }
        // With submitted rows and the confirm screen enabled, the result comes from that screen,
        // so null is returned; otherwise noNeedConfirmStep validates and saves now.
        if (!chosenAnswerSubmit.isEmpty() && isShowConfirmScreen()) {
            Bundle bundle = new Bundle();
            // With no confirm conditions and neither summary mode, every submitted row is shown.
            // Otherwise confirmFilter picks the rows, and an empty pick skips the confirm step
            // entirely.
            if (mQuestionModel.setting.yesNoOrderConfirmConditions == null && !isSummaryByTotalInput() && !isSummaryByEachInput()) {
                bundle.putString("lst_answer", gson.toJson(chosenAnswerSubmit));
            } else {
                List<AnswerModel> answersTypeFiltered = YesNoQuestionHelper.Companion.confirmFilter(chosenAnswerSubmit, mQuestionModel.setting.yesNoOrderConfirmConditions);
                if (answersTypeFiltered.size() <= 0) {
                    return noNeedConfirmStep(answers, isLoadQuestionFromJsonResponse);
                }
                bundle.putString("lst_answer", gson.toJson(answersTypeFiltered));
            }
            bundle.putString("lst_horizontal_answer", gson.toJson(lstHorizontalAnswer));
            bundle.putString("list_user_answer_all", gson.toJson(userAnswerAll));
            // Condition type "3" also sends summary items built from the submitted rows.
            if (mQuestionModel.setting.yesNoOrderConfirmConditions != null && mQuestionModel.setting.yesNoOrderConfirmConditions.type.equals("3")) {
                List<SubCategoryChild> listSummaryItems = new ArrayList<>();
                listSummaryItems = YesNoQuestionHelper.Companion.confirmSummaryTotalInput(chosenAnswerSubmit, mQuestionModel.setting.yesNoOrderConfirmConditions);
                bundle.putString("list_summary_items", gson.toJson(listSummaryItems));
            }
            mQuestionModel.noteModel = noteModel;
            mQuestionModel.photoRegardless = photoRegardless;
            questionActivity.showYesNoQuestionListProductConfirm(mQuestionModel, bundle, getMultipleQuestionCallback());
        } else {
            return noNeedConfirmStep(answers, isLoadQuestionFromJsonResponse);
        }
        return null;
    }

    /**
     * Validates and finishes an answer with no confirm screen. With no answers, a mandatory
     * non-yes/no question, or a mandatory one with a condition message, shows a toast and returns
     * null. For example, an empty list on a mandatory yes/no question with an empty conditionMsg
     * passes through and is saved as empty. answers must be non-null.
     */
    private PostAnswerModel noNeedConfirmStep(List<PostAnswerAnswerModel> answers, Boolean isLoadQuestionFromJsonResponse) {
        if (answers.size() == 0) {
            if (isMandatory() && !isYesNo()) {
                Toast.makeText(getActivity(), getResources().getString(R.string.enter_answer_message) + conditionMsg, Toast.LENGTH_SHORT).show();
                return null;
            } else if (!TextUtils.isEmpty(conditionMsg) && isMandatory()) {
                Toast.makeText(getActivity(), getResources().getString(R.string.enter_answer_message) + conditionMsg, Toast.LENGTH_SHORT).show();
                return null;
            }
        }
        // The flexible yes/no path first keeps only answered items; after that both paths run the
        // same scoring, note and save steps.
        if (isFlexibleYesNo()) {
            PostAnswerModel postAnswerModel = createPostAnswerModel(createPostAnswerQuestionModel(YesNoQuestionHelper.Companion.filterAnsweredItemOnly(answers)));
            if (BaseQuestionFragment.isScoringQuestion(mQuestionModel)) {
                postAnswerModel.questions.sectionId = mQuestionModel.sectionId;
                postAnswerModel.questions.score = getSelectedScore(totalLstAnswer, lstHorizontalAnswer);
                postAnswerModel.questions.note = noteModel;
                // Counts as empty only when nothing was answered and the question is optional;
                // this feeds the required-note check.
                boolean isEmpty = answers.size() == 0 && !isMandatory();
                // When the score or settings require a note, or a photo-only note, the matching
                // dialog opens and null stops the save until it is given.
                if (AuditHelper.Companion.isRequiredAddNote(isEmpty, noteModel, postAnswerModel.questions.score, mQuestionModel.scoring_require_and_less)) {
                    showAddNote();
                    return null;
                }
                if (AuditHelper.Companion.isRequiredAddNotePhotoOnly(photoRegardless, mQuestionModel.setting, postAnswerModel.questions.score, mQuestionModel.scoring_require_and_less)) {
                    showAddNotePhotoOnly();
                    return null;
                }
            }
            // userAnswerAll is attached as JSON only when it holds items.
            if (userAnswerAll.size() > 0) {
                postAnswerModel.userAnswerAll = new Gson().toJson(userAnswerAll);
            }
            contradictionOrSaveUserAnswer(postAnswerModel, isLoadQuestionFromJsonResponse);
            return postAnswerModel;
        }

        PostAnswerModel postAnswerModel = createPostAnswerModel(createPostAnswerQuestionModel(answers));
        if (BaseQuestionFragment.isScoringQuestion(mQuestionModel)) {
            postAnswerModel.questions.sectionId = mQuestionModel.sectionId;
            postAnswerModel.questions.score = getSelectedScore(totalLstAnswer, lstHorizontalAnswer);
            postAnswerModel.questions.note = noteModel;
            boolean isEmpty = answers.size() == 0 && !isMandatory();
            if (AuditHelper.Companion.isRequiredAddNote(isEmpty, noteModel, postAnswerModel.questions.score, mQuestionModel.scoring_require_and_less)) {
                showAddNote();
                return null;
            }
            if (AuditHelper.Companion.isRequiredAddNotePhotoOnly(photoRegardless, mQuestionModel.setting, postAnswerModel.questions.score, mQuestionModel.scoring_require_and_less)) {
                showAddNotePhotoOnly();
                return null;
            }
        }
        if (userAnswerAll.size() > 0) {
            postAnswerModel.userAnswerAll = new Gson().toJson(userAnswerAll);
        }

        contradictionOrSaveUserAnswer(postAnswerModel, isLoadQuestionFromJsonResponse);
        return postAnswerModel;
    }

    /**
     * Answers loaded from a JSON response go through the contradiction check; all others are saved
     * straight to the local database.
     */
    private void contradictionOrSaveUserAnswer(PostAnswerModel postAnswerModel, boolean isLoadQuestionFromJsonResponse) {
        if (isLoadQuestionFromJsonResponse) {
            getContradictionMessage(mQuestionModel, postAnswerModel);
        } else {
            saveToDatabase(postAnswerModel);
        }
    }

    /**
     * Always saves locally first. Online the answer is then posted; offline it moves straight to
     * the next question, passing whether the survey ends here.
     */
    @Override
    protected void continueNextQuestion(PostAnswerModel postAnswerModel, boolean movetotab) {
        saveToDatabase(postAnswerModel);
        if (!isDoingTaskOffline()) {
            postAnswerQuestion(postAnswerModel);
        } else {
            goNextQuestion(postAnswerModel, mQuestionModel.index, null, AppUtils.isEndSurvey(mQuestionModel), mQuestionModel.nextquestion);
        }

    }

    /**
     * Finds the id of the horizontal option whose yes_no_type matches "yes" or "có" (or "no" or
     * "không" when isYes is false), case-insensitively; the last match wins and "" means none. For
     * [{id "a", "Yes"}, {id "b", "No"}], true gives "a" and false gives "b".
     */
    public String getAnswerId(boolean isYes) {
        String answerId = "";

        if (isYes) {
            for (int i = 0; i < lstHorizontalAnswer.size(); i++) {
                if (lstHorizontalAnswer.get(i).yes_no_type.toLowerCase().equals("yes") || lstHorizontalAnswer.get(i).yes_no_type.toLowerCase().equals("có")) {
                    answerId = lstHorizontalAnswer.get(i).getAnswerId();
                }
            }
        } else {
            for (int i = 0; i < lstHorizontalAnswer.size(); i++) {
                if (lstHorizontalAnswer.get(i).yes_no_type.toLowerCase().equals("no") || lstHorizontalAnswer.get(i).yes_no_type.toLowerCase().equals("không")) {
                    answerId = lstHorizontalAnswer.get(i).getAnswerId();
                }
            }
        }

        return answerId;
    }

    /**
     * Despite the name, returns a flag: true only when answerId equals the id of horizontal entry
     * 0 and that entry's type is "yes" or "có". Only entry 0 is checked, so for
     * [{"a","Yes"},{"b","No"}] "a" gives true and "b" or null gives false.
     */
    public boolean getAnswerId(String answerId) {
        return answerId != null && !lstHorizontalAnswer.isEmpty() &&
                (answerId.equals(lstHorizontalAnswer.get(0).getAnswerId()) &&
                        (lstHorizontalAnswer.get(0).yes_no_type.toLowerCase().equals("yes") || lstHorizontalAnswer.get(0).yes_no_type.toLowerCase().equals("có")));
    }

    /**
     * Writes saved answers into rows whose answerId matches an answer's answerid, with hanswerid
     * naming the chosen horizontal option. chosenAnswer is reset first and ends up holding only
     * the matched rows; with a null list or null rows the method returns after that reset.
     */
    @Override
    public void setAnswers(List<PostAnswerAnswerModel> list) {
        chosenAnswer = new ArrayList<>();
        if (lstAnswer == null || list == null) {
            return;
        }
        switch (mQuestionModel.inputtype) {
            // Input types "1", "2" and "20" restore only the yes/no choice; isChosen mirrors
            // isYes, so a "No" answer leaves isChosen false while neutralStatus records NO.
            case "1":
            case "2":
            case "20": {
                for (int i = 0; i < lstAnswer.size(); i++) {
                    for (int j = 0; j < list.size(); j++) {
                        if (lstAnswer.get(i).getAnswerId().equals(list.get(j).answerid)) {
                            boolean isYes = getAnswerId(list.get(j).hanswerid);
                            lstAnswer.get(i).isYes = isYes;
                            lstAnswer.get(i).isChosen = isYes;
                            lstAnswer.get(i).neutralStatus = getAnswerStatus(list.get(j).hanswerid);
                            lstAnswer.get(i).setContentFreeText(list.get(j).content3);
                            chosenAnswer.add(lstAnswer.get(i));
                        }
                    }

                    // When userAnswerAll holds data, the stored item with this answerId overrides
                    // number and isChosen, and the neutral status and flexible yes/no are looked
                    // up the same way. This applies to every row, whether or not it matched an
                    // answer above.
                    if (userAnswerAll.size() > 0 && lstAnswer.size() > i) {
                        AnswerModel ans = getAnsweredItem(lstAnswer.get(i).answerId);
                        if (ans != null) {
                            lstAnswer.get(i).number = ans.number;
                            lstAnswer.get(i).isChosen = ans.isChosen;
                        }
                        lstAnswer.get(i).neutralStatus = getNeutralStatus(lstAnswer.get(i).answerId);
                        lstAnswer.get(i).flexibleYesNo = getFlexibleYesNo(lstAnswer.get(i).answerId);
                    }
                }
                break;
            }
            // Input types "3", "4" and "25" restore the number from the answer's content, and the
            // free text.
            case "3":
            case "4":
            case "25":
                for (int i = 0; i < lstAnswer.size(); i++) {
                    for (int j = 0; j < list.size(); j++) {
                        if (list.get(j).answerid.equals(lstAnswer.get(i).getAnswerId())) {
                            lstAnswer.get(i).number = list.get(j).content;
                            lstAnswer.get(i).setContentFreeText(list.get(j).content3);
                            chosenAnswer.add(lstAnswer.get(i));
                        }
                    }

                    if (userAnswerAll.size() > 0 && lstAnswer.size() > i) {
                        AnswerModel ans = getAnsweredItem(lstAnswer.get(i).answerId);
                        if (ans != null) {
                            lstAnswer.get(i).number = ans.number;
                            lstAnswer.get(i).isChosen = ans.isChosen;
                        }
                        lstAnswer.get(i).neutralStatus = getNeutralStatus(lstAnswer.get(i).answerId);
                        lstAnswer.get(i).flexibleYesNo = getFlexibleYesNo(lstAnswer.get(i).answerId);
                    }
                }
                break;
            // Input types "5", "6" and "22" restore both the yes flag and the number.
            case "5":
            case "6":
            case "22": {
                for (int i = 0; i < lstAnswer.size(); i++) {
                    for (int j = 0; j < list.size(); j++) {
                        if (lstAnswer.get(i).getAnswerId().equals(list.get(j).answerid)) {
                            lstAnswer.get(i).isYes = getAnswerId(list.get(j).hanswerid);
                            lstAnswer.get(i).number = list.get(j).content;
                            lstAnswer.get(i).setContentFreeText(list.get(j).content3);
                            lstAnswer.get(i).isChosen = getAnswerId(list.get(j).hanswerid);
                            lstAnswer.get(i).neutralStatus = getAnswerStatus(list.get(j).hanswerid);
                            chosenAnswer.add(lstAnswer.get(i));
                        }
                    }

                    if (userAnswerAll.size() > 0 && lstAnswer.size() > i) {
                        AnswerModel ans = getAnsweredItem(lstAnswer.get(i).answerId);
                        if (ans != null) {
                            lstAnswer.get(i).number = ans.number;
                            lstAnswer.get(i).isChosen = ans.isChosen;
                        }
                        lstAnswer.get(i).neutralStatus = getNeutralStatus(lstAnswer.get(i).answerId);
                        lstAnswer.get(i).flexibleYesNo = getFlexibleYesNo(lstAnswer.get(i).answerId);
                    }
                }
                break;
            }
            // The default also restores content2, and its userAnswerAll override also copies
            // content2.
            default: {
                for (int i = 0; i < lstAnswer.size(); i++) {
                    for (int j = 0; j < list.size(); j++) {
                        if (lstAnswer.get(i).getAnswerId().equals(list.get(j).answerid)) {
                            lstAnswer.get(i).isYes = getAnswerId(list.get(j).hanswerid);
                            lstAnswer.get(i).number = list.get(j).content;
                            lstAnswer.get(i).content2 = list.get(j).content2;
                            lstAnswer.get(i).isChosen = getAnswerId(list.get(j).hanswerid);
                            lstAnswer.get(i).setContentFreeText(list.get(j).content3);
                            lstAnswer.get(i).neutralStatus = getAnswerStatus(list.get(j).hanswerid);
                            chosenAnswer.add(lstAnswer.get(i));
                        }
                    }

                    if (userAnswerAll.size() > 0 && lstAnswer.size() > i) {
                        AnswerModel ans = getAnsweredItem(lstAnswer.get(i).answerId);
                        if (ans != null) {
                            lstAnswer.get(i).number = ans.number;
                            lstAnswer.get(i).isChosen = ans.isChosen;
                            lstAnswer.get(i).content2 = ans.content2;
                        }
                        lstAnswer.get(i).neutralStatus = getNeutralStatus(lstAnswer.get(i).answerId);
                        lstAnswer.get(i).flexibleYesNo = getFlexibleYesNo(lstAnswer.get(i).answerId);
                    }
                }
                break;
            }
        }
    }

    /**
     * Maps a horizontal option id to a neutral status: NEUTRAL_STATUS_YES when it equals entry 0's
     * id and that entry is a yes type, NEUTRAL_STATUS_NO when it equals entry 1's id and that
     * entry is a no type. Otherwise it returns NEUTRAL_DEFAULT, as it does for a null id or an
     * empty list. For [{"a","Yes"},{"b","No"}], "b" gives NO and "c" gives the default.
     */
    @Override
    public int getAnswerStatus(String answerId) {
        if (answerId != null) {
            if (!lstHorizontalAnswer.isEmpty()) {
                if (answerId.equals(lstHorizontalAnswer.get(0).getAnswerId()) &&
                        (lstHorizontalAnswer.get(0).yes_no_type.toLowerCase().equals("yes") || lstHorizontalAnswer.get(0).yes_no_type.toLowerCase().equals("có"))) {
                    return RVAdapterYesNoQuestion.NEUTRAL_STATUS_YES;
                } else if (answerId.equals(lstHorizontalAnswer.get(1).getAnswerId()) &&
                        (lstHorizontalAnswer.get(1).yes_no_type.toLowerCase().equals("no") || lstHorizontalAnswer.get(1).yes_no_type.toLowerCase().equals("không"))) {
                    return RVAdapterYesNoQuestion.NEUTRAL_STATUS_NO;
                }
            }
        }
        return RVAdapterYesNoQuestion.NEUTRAL_DEFAULT;
    }

    @Override
    public void onDestroyView() {
        // After this, filter calls that meet a null lstAnswer return early or skip their copy step
        // until initSubCategory(0) creates a new list.
        lstAnswer = null;
        super.onDestroyView();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @OnClick(R.id.iv_instruction)
    @Optional
    public void ivInstructionClick() {
        if (hasShortDescription) {
            DialogUtils.showAlertDialogOneButton(questionActivity, mQuestionModel.description, null, true);
        }
    }

    /**
     * Tapping the row container opens the category spinner's dropdown.
     */
    @OnClick(R.id.rl_category)
    @Optional
    public void rlCategoryClicked() {
        if (sp_category != null) {
            sp_category.performClick();
        }
    }

    /**
     * Tapping the row container opens the sub-category spinner's dropdown.
     */
    @OnClick(R.id.rl_sub_category)
    @Optional
    public void rlSubCategoryClicked() {
        if (sp_sub_category != null) {
            sp_sub_category.performClick();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The scan icon is shown only when isScanQRCode() is true, and its click handler is
        // attached here.
        enableScanBarcode(isScanQRCode());
        events();
    }

    @Override
    public void onDestroy() {
        // The current filter is handed to the activity so that the selections outlive this
        // fragment.
        questionActivity.filterOption = filter;
        super.onDestroy();
    }

    /**
     * Builds answers from totalLstAnswer rather than the filtered list, so rows hidden by filters
     * are included. userAnswerAll is cleared and rebuilt on every call, including the preview
     * calls made by isAnswerChanged.
     */
    @Override
    protected List<PostAnswerAnswerModel> getAnswers(boolean isPreview) {
        List<PostAnswerAnswerModel> answerModels = new ArrayList<>();
        List<AnswerModel> lstPreviewAnswer;
        lstPreviewAnswer = totalLstAnswer;
        userAnswerAll.clear();
        addUserAnswerAll(lstPreviewAnswer);
        return getAnswersFromAdapter(isPreview, answerModels, lstPreviewAnswer);

    }

    /**
     * Compares the answer saved in the local database with the current one. With no saved record
     * it returns false. When both sides hold answers, a size difference, or a matching answerid
     * whose hanswerid, content or content2 differ, means changed. For example, saved {x, h1, "2"}
     * against current {x, h1, "3"} gives true. A saved item with no current id match counts as
     * unchanged.
     */
    @Override
    public boolean isAnswerChanged() {
        boolean isChange = false;

        if (mQuestionModel != null) {
            QuestionDataModel questionDataModel = AppHelper.dbHelper.getQuestionAnswer(mQuestionModel.getSurveyId(), mQuestionModel.getQuestionId(), questionActivity.repeatId);
            if (questionDataModel == null) return false;

            List<PostAnswerAnswerModel> answerSavedList;
            if (TextUtils.isEmpty(questionDataModel.useranswer)) {
                answerSavedList = null;
            } else if (questionDataModel.useranswer.startsWith("[")) {
                Type listType = new TypeToken<List<PostAnswerAnswerModel>>(){}.getType();
                answerSavedList = gson.fromJson(questionDataModel.useranswer, listType);
            } else {
                PostAnswerQuestionModel question = gson.fromJson(questionDataModel.useranswer, PostAnswerQuestionModel.class);
                answerSavedList = question == null ? null : question.answers;
            }
            List<PostAnswerAnswerModel> answers = getAnswers(false);
            if (answerSavedList != null && answerSavedList.size() > 0 && answers != null && answers.size() > 0) {
                if (answers.size() != answerSavedList.size()) return true;
                for (PostAnswerAnswerModel itemPrevious : answerSavedList) {
                    for (PostAnswerAnswerModel itemNow : answers) {
                        if (AppUtils.isSameStrValue(itemPrevious.answerid, itemNow.answerid)) {
                            if (AppUtils.isSameStrValue(itemPrevious.hanswerid, itemNow.hanswerid)
                                    && AppUtils.isSameStrValue(itemPrevious.content, itemNow.content)
                                    && AppUtils.isSameStrValue(itemPrevious.content2, itemNow.content2)) {
                                // The break leaves only the inner loop, moving on to the next
                                // saved item.
                                break;
                            }
                            return true;
                        }
                    }
                }
            } else {
                // When exactly one side is empty, changed means the other side holds answers; when
                // both are empty nothing changed.
                if ((answerSavedList != null && answerSavedList.size() > 0) ||
                        (answers != null && answers.size() > 0)) {
                    return true;
                }
            }
        }
        return isChange;
    }

    @Override
    protected boolean isConfirm() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_yes_no_question_tab_list_product;
    }

    /**
     * Search edits re-run filtering for the current sub-category and keep the other filter
     * selections.
     */
    @Override
    public void onSearchTextChange(String searchText) {
        notifyFilterChange(false);
    }

    @Override
    protected boolean isListProduct() {
        return true;
    }

    /**
     * Fills the sub-category spinner for category spinner position p. For p > 0 the category is
     * taken at p-1 in the list from removeEmptyCategory, its id goes into the filter and its
     * children fill the spinner after an "all" label. A previously chosen sub-category is
     * restored: with children [S1, S2] and S2's id in the filter, index becomes 2.
     */
    void initSubCategory(int position) {
        if (position > 0) {
            int index = 0;
            ArrayList<String> lstSubCatalog = new ArrayList<>();
            lstSubCatalog.add(getString(R.string.all_sub_categories));
            NewCategory category = YesNoQuestionHelper.Companion.removeEmptyCategory(mQuestionModel.getDataCategories()).get(position - 1);
            if (category == null) return;

            subCategories = category.children;
            filter.setCatalogueId(category.id);
            if (subCategories != null) {
                for (int i = 0; i < subCategories.size(); i++) {
                    SubCategory subCategory = (SubCategory) subCategories.get(i);
                    if (subCategory != null) {
                        lstSubCatalog.add(subCategory.name);
                        if (filter != null && !TextUtils.isEmpty(filter.getSubCatalogueId())) {
                            if (filter.getSubCatalogueId().equals(subCategory.id)) {
                                index = i + 1;
                            }
                        }
                    }
                }
            }

            ArrayAdapter<String> adapterProvince = new ArrayAdapter<>(questionActivity,
                    R.layout.spinner_item_catalog, lstSubCatalog);
            adapterProvince.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);

            if (sp_sub_category != null) {
                sp_sub_category.setAdapter(adapterProvince);
                if (index > 0 && index < adapterProvince.getCount()) {
                    sp_sub_category.setSelection(index);
                }
            }

            // When the sub-category spinner is disabled, the category-wide filtering is applied
            // straight away, as if "all" had been picked.
            if (!enableSubcategory()) {
                spinnerSubCategoryItemSelectedChange(0, true);
                notifySubFiltersChange();
            }
        } else {
            // Position 0 or below lists the subcategories of every category, and lstAnswer goes
            // back to every row from totalLstAnswer before values are re-applied and the option
            // spinners rebuilt.
            subCategories = YesNoQuestionHelper.Companion.getAllCategories(mQuestionModel.getDataCategories());

            ArrayList<String> lstSubCatalog = new ArrayList<>();
            lstSubCatalog.add(getString(R.string.all_sub_categories));
            lstSubCatalog.addAll(YesNoQuestionHelper.Companion.getCategoiesName(subCategories));

            ArrayAdapter<String> adapterSubCatalog = new ArrayAdapter<>(questionActivity, R.layout.spinner_item_catalog,
                    lstSubCatalog);
            adapterSubCatalog.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
            if (sp_sub_category != null) {
                sp_sub_category.setAdapter(adapterSubCatalog);
            }

            if (lstAnswer == null) {
                lstAnswer = new ArrayList<>();
            }
            lstAnswer.clear();
            lstAnswer.addAll(totalLstAnswer);
            setListData();
            notifySubFiltersChange();
        }
    }

    /**
     * Rebuilds the option spinners after lstAnswer changes. The other and VM option spinners take
     * their choices from the visible rows; the VM category spinner uses the full product list.
     */
    void notifySubFiltersChange() {
        initOthersFilter();
        initVMOptionsFilter();

    }

    /**
     * A null or empty category list shows the no-merchandise dialog.
     */
    void checkToShowNoMerchandiseAtStore(List<NewCategory> dataCategories) {
        if (dataCategories == null || dataCategories.size() == 0) {
            showDialogMessage(getResources().getString(R.string.no_merchandise_message));
        }
    }

    /**
     * Rebuilds lstAnswer for sub-category spinner position p; resetFilter first clears the
     * sub-filters through resetSubsFilter. For p > 0 it keeps products whose category and brand
     * ids match subcategory p-1, that pass every enabled filter and that contain the search text.
     * Each kept product becomes a new row with its own flexible yes/no clone, and setListData then
     * re-applies the user's values.
     */
    void spinnerSubCategoryItemSelectedChange(int position, boolean resetFilter) {
        if (resetFilter) {
            BaseYesNoTabListProductFragment.Companion.resetSubsFilter(filter);
        }
        // lstAnswer is null after onDestroyView; nothing is filtered then.
        if (lstAnswer == null) {
            return;
        }
        if (position > 0) {
            if (subCategories == null || subCategories.get(position - 1) == null) {
                return;
            }
            lstAnswer.clear();
            SubCategory subCategory = (SubCategory) subCategories.get(position - 1);
            filter.setSubCatalogueId(subCategory.id);
            ArrayList<SubCategoryChild> listProducts = mQuestionModel.getListProducts();
            for (SubCategoryChild subCategoryChild : listProducts) {
                if (subCategoryChild.categoryid.equals(subCategory.categoryId) && subCategoryChild.getBrandid().equals(subCategory.id)) {
                    if (isEnableCBrand(mQuestionModel) && !YesNoQuestionHelper.Companion.isProductInCBrand(filter, subCategoryChild)) {
                        continue;
                    }

                    if (isEnableVMFilter(mQuestionModel.list_in_product) && !YesNoQuestionHelper.Companion.isProductInVMTypeId(filter, subCategoryChild)) {
                        continue;
                    }

                    if ((enableOther1() || enableOther2()) && !YesNoQuestionHelper.Companion.isProductHasOthers(filter, subCategoryChild)) {
                        continue;
                    }

                    if ((enableVMOption1() || enableVMOption2()) && !YesNoQuestionHelper.Companion.isProductHasVMOptions(filter, subCategoryChild)) {
                        continue;
                    }

                    if (enableVMCategory() && !YesNoQuestionHelper.Companion.isProductInVMCategory(filter, subCategoryChild)) {
                        continue;
                    }

                    AnswerModel answerModel = subCategoryChild.convertToAnswerModel();
                    FlexibleYesNoModel flexibleYesNoModel = mQuestionModel.setting.flexibleYesNo;
                    if (flexibleYesNoModel != null) {
                        answerModel.flexibleYesNo = YesNoQuestionHelper.Companion.cloneNewFlexibleYesNo(flexibleYesNoModel);
                    }

                    if (isContainSearchText(answerModel, getSearchText())) {
                        lstAnswer.add(answerModel);
                    }
                }
            }

            setListData();

        } else {
            filter.setSubCatalogueId(null);
            // With no category chosen (position 0, or -1 for none), the enabled filters run in a
            // chain over totalLstAnswer, so the kept rows are the original shared objects. Each
            // helper gets null instead of the filter when its filter is off. A missing category
            // spinner takes the category-scoped branch below.
            if (sp_category != null && (sp_category.getSelectedItemPosition() == 0 || sp_category.getSelectedItemPosition() == -1)) {
                if (lstAnswer != null) {
                    lstAnswer.clear();

                    List<AnswerModel> listByBrands = YesNoQuestionHelper.Companion.filterItemByCBrand(isEnableCBrand(mQuestionModel) ? filter : null, totalLstAnswer);
                    List<AnswerModel> listByVMTypes = YesNoQuestionHelper.Companion.filterItemByVMTypeId(isEnableVMFilter(mQuestionModel.list_in_product) ? filter : null, listByBrands);
                    List<AnswerModel> listBySearchText = YesNoQuestionHelper.Companion.filterItemBySearchText(getSearchText(), listByVMTypes);
                    List<AnswerModel> listByOthers = YesNoQuestionHelper.Companion.filterItemByOthers((enableOther1() || enableOther2()) ? filter : null, listBySearchText);
                    List<AnswerModel> listByVMOptions = YesNoQuestionHelper.Companion.filterItemByVMOptions((enableVMOption1() || enableVMOption2()) ? filter : null, listByOthers);
                    List<AnswerModel> dataList = YesNoQuestionHelper.Companion.filterItemByVMCategoryId(enableVMCategory() ? filter : null, listByVMOptions);
                    lstAnswer.addAll(dataList);
                }
                setListData();

            } else {
                // A category is chosen with "all" sub-categories: products are kept by the
                // category id of the first subcategory, since every child of one category carries
                // that id. An empty subcategory list leaves lstAnswer empty.
                if (subCategories == null) {
                    return;
                }

                lstAnswer.clear();
                if (subCategories.size() > 0) {
                    String categoryId = ((SubCategory) subCategories.get(0)).categoryId;
                    ArrayList<SubCategoryChild> listProducts = mQuestionModel.getListProducts();
                    for (SubCategoryChild subCategoryChild : listProducts) {
                        if (subCategoryChild.categoryid.equals(categoryId)) {
                            if (isEnableCBrand(mQuestionModel) && !YesNoQuestionHelper.Companion.isProductInCBrand(this.filter, subCategoryChild)) {
                                continue;
                            }

                            if (isEnableVMFilter(mQuestionModel.list_in_product) && !YesNoQuestionHelper.Companion.isProductInVMTypeId(this.filter, subCategoryChild)) {
                                continue;
                            }

                            if ((enableOther1() || enableOther2()) && !YesNoQuestionHelper.Companion.isProductHasOthers(this.filter, subCategoryChild)) {
                                continue;
                            }

                            if ((enableVMOption1() || enableVMOption2()) && !YesNoQuestionHelper.Companion.isProductHasVMOptions(this.filter, subCategoryChild)) {
                                continue;
                            }

                            if (enableVMCategory() && !YesNoQuestionHelper.Companion.isProductInVMCategory(this.filter, subCategoryChild)) {
                                continue;
                            }

                            AnswerModel answerModel = subCategoryChild.convertToAnswerModel();
                            FlexibleYesNoModel flexibleYesNoModel = mQuestionModel.setting.flexibleYesNo;
                            if (flexibleYesNoModel != null) {
                                answerModel.flexibleYesNo = YesNoQuestionHelper.Companion.cloneNewFlexibleYesNo(flexibleYesNoModel);
                            }

                            if (isContainSearchText(answerModel, getSearchText())) {
                                lstAnswer.add(answerModel);
                            }
                        }
                    }
                }
                setListData();

            }
        }
    }

    /**
     * Tapping the scan icon starts the barcode scanner.
     */
    private void events() {
        if (ivScanBarcode != null) {
            ivScanBarcode.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startBarcodeScanner();
                }
            });
        }
    }

    /**
     * Re-runs filtering for the current sub-category position; does nothing when the spinner is
     * missing from the layout.
     */
    void notifyFilterChange(boolean resetFilter) {
        if (sp_sub_category != null) {
            spinnerSubCategoryItemSelectedChange(sp_sub_category.getSelectedItemPosition(), resetFilter);
        }
    }

    /**
     * Shows or removes the scan icon. enabled must be non-null because it is unboxed.
     */
    void enableScanBarcode(Boolean enabled) {
        if (ivScanBarcode != null) {
            ivScanBarcode.setVisibility(enabled ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Each other-attribute spinner takes its choices from the visible rows and its label from the
     * filtering setting; a pick stores the value in the filter and re-filters without resetting
     * the other selections.
     */
    void initOthersFilter() {
        if (enableOther1() && mQuestionModel.setting != null && mQuestionModel.setting.getYesNoFilteringSetting() != null) {
            YesNoQuestionHelper.Companion.initSpinnerOther(spOther1, lstAnswer, mQuestionModel.setting.getYesNoFilteringSetting().getOther1Name(), getResources().getString(R.string.all_other_1), item -> {
                if (filter != null) {
                    filter.setOther1(item);
                }
                notifyFilterChange(false);
                return null;
            });
        }

        if (enableOther2() && mQuestionModel.setting != null && mQuestionModel.setting.getYesNoFilteringSetting() != null) {
            YesNoQuestionHelper.Companion.initSpinnerOther(spOther2, lstAnswer, mQuestionModel.setting.getYesNoFilteringSetting().getOther2Name(), getResources().getString(R.string.all_other_2), item -> {
                if (filter != null) {
                    filter.setOther2(item);
                }
                notifyFilterChange(false);
                return null;
            });
        }
    }

    /**
     * The VM category spinner uses every product; the VM option spinners use the visible rows,
     * with true selecting option 1 and false option 2. Each pick re-filters without a reset.
     */
    void initVMOptionsFilter() {
        if (enableVMCategory()) {
            String allText = getString(R.string.all_vm_categories);
            YesNoQuestionHelper.Companion.initVMCategory(spVMCategory, mQuestionModel.getListProducts(), allText, vmCategory -> {
                if (filter != null) {
                    filter.setVmCategoryId(vmCategory);
                }
                notifyFilterChange(false);
                return null;
            });
        }

        if (enableVMOption1()) {
            String allText = getString(R.string.all_vm_option_1);
            YesNoQuestionHelper.Companion.initVMOption(spVMOption1, lstAnswer, true, allText, item -> {
                if (filter != null) {
                    filter.setVmOption1(item);
                }
                notifyFilterChange(false);
                return null;
            });
        }

        if (enableVMOption2()) {
            String allText = getString(R.string.all_vm_option_2);
            YesNoQuestionHelper.Companion.initVMOption(spVMOption2, lstAnswer, false, allText, item -> {
                if (filter != null) {
                    filter.setVmOption2(item);
                }
                notifyFilterChange(false);
                return null;
            });
        }
    }

    /**
     * Shows only the filter controls whose enable flag is on, overriding the visibility set in
     * getAnswerListEnhancement.
     */
    void initFilterSettingUI() {
        if (rl_category != null) {
            rl_category.setVisibility(enableCategory() ? View.VISIBLE : View.GONE);
        }
        if (rl_sub_category != null) {
            rl_sub_category.setVisibility(enableSubcategory() ? View.VISIBLE : View.GONE);
        }
        if (rl_vm_type != null) {
            rl_vm_type.setVisibility(enableVMType() ? View.VISIBLE : View.GONE);
        }
        if (rl_cbrand != null) {
            rl_cbrand.setVisibility(enableCBrand() ? View.VISIBLE : View.GONE);
        }
        if (flOther1 != null) {
            flOther1.setVisibility(enableOther1() ? View.VISIBLE : View.GONE);
        }
        if (flOther2 != null) {
            flOther2.setVisibility(enableOther2() ? View.VISIBLE : View.GONE);
        }
        if (flVMCategory != null) {
            flVMCategory.setVisibility(enableVMCategory() ? View.VISIBLE : View.GONE);
        }
        if (flVMOption1 != null) {
            flVMOption1.setVisibility(enableVMOption1() ? View.VISIBLE : View.GONE);
        }
        if (flVMOption2 != null) {
            flVMOption2.setVisibility(enableVMOption2() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Request code that onActivityResult uses to recognise the scanner's result.
     */
    private static final int REQUEST_RESULT_SCANNER = 199;

    /**
     * Passes the question and every product row, as a Serializable array, so the scanner can match
     * any product whatever filter is active.
     */
    private void startBarcodeScanner() {
        Intent intent = new Intent(questionActivity, ScanBarcodeActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("question", mQuestionModel);
        AnswerModel[] data = YesNoQuestionHelper.Companion.toTypeArray(totalLstAnswer);
        bundle.putSerializable("data_list", data);
        intent.putExtras(bundle);
        startActivityForResult(intent, REQUEST_RESULT_SCANNER);
    }

    /**
     * Applies scanned values only for this request and a RESULT_OK result. They are merged into
     * the visible rows and then the full list, onItemChange runs for each visible row to sync
     * chosenAnswer and scoring (it ignores the index passed), and setListData refreshes the list.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_RESULT_SCANNER && resultCode == Activity.RESULT_OK) {
            List<AnswerModel> listChange = YesNoQuestionHelper.Companion.getScannedAnswerFromIntent(data);
            YesNoQuestionHelper.Companion.updateValueForLstAnswer(lstAnswer, listChange);
            YesNoQuestionHelper.Companion.updateValueForTotalAnswer(lstAnswer, totalLstAnswer);
            for (AnswerModel answer : lstAnswer) {
                int index = listChange.indexOf(answer);
                onItemChange(0, index, answer);
            }
            setListData();
        }
    }

    /**
     * Recomputes the scoring text shown with the question from the full row list, only for scoring
     * questions once both lists exist.
     */
    @Override
    protected void updateScoringTitle() {
        if (mQuestionModel != null && BaseQuestionFragment.isScoringQuestion(mQuestionModel)) {
            if (totalLstAnswer != null && lstHorizontalAnswer != null) {
                BaseQuestionFragment.calculateScoring(mQuestionModel, getSelectedScore(totalLstAnswer, lstHorizontalAnswer), true, questionActivity, txt_question);
            }
        }
    }

    /**
     * True when the question carries non-empty redo data; setAnswersForTotalList then restores
     * from that data instead of the offline record or the singleton.
     */
    private boolean isEditingFromTimeline() {
        return mQuestionModel.data_redo != null && mQuestionModel.data_redo.size() > 0;
    }
    
}
