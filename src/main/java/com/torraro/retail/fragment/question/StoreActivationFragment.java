/*
 * Shows a question where the user picks a brand and, unless the question is brand-only, a product
 * from that brand, then turns the choice into a PostAnswerModel. initDataQuestion builds a
 * SaleOutView and restores any earlier answer from the local answer table or the offline task list
 * into arrAnswerModel. It then fills the brand spinner. Selecting a brand refills the product
 * spinner, and selecting a product sets selectedPosition. checkAndSubmitResponse, saveData and
 * isAnswerChanged all read that shared selection. Questions whose show value is "3" use a grid
 * list instead of spinners, and design type "2" replaces both with a single-choice view.
 */
package com.torraro.retail.fragment.question;

import android.app.DatePickerDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.torraro.retail.R;
import com.torraro.retail.adapters.CustomSpinnerAdapter;
import com.torraro.retail.adapters.CustomSpinnerBrandAdapter;
import com.torraro.retail.adapters.RVAdapterSaleOut;
import com.torraro.retail.adapters.RVAdapterSaleOutSimple;
import com.torraro.retail.database.bean.AnswerOfflineModel;
import com.torraro.retail.database.bean.QuestionDataModel;
import com.torraro.retail.fragment.question.base.BaseQuestionFragment;
import com.torraro.retail.helpers.AppHelper;
import com.torraro.retail.helpers.DataSingletonHelper;
import com.torraro.retail.interfaces.ItemActionChangeListener;
import com.torraro.retail.models.AnswerSaleOut;
import com.torraro.retail.models.PostAnswerAnswerModel;
import com.torraro.retail.models.PostAnswerModel;
import com.torraro.retail.models.PostAnswerQuestionModel;
import com.torraro.retail.models.SpinnerBrandModel;
import com.torraro.retail.models.SpinnerProductModel;
import com.torraro.retail.utils.AppUtils;
import com.torraro.retail.utils.KotlinHelper;
import com.torraro.retail.utils.Log;
import com.torraro.retail.utils.SurveyQuestionSingleton;
import com.torraro.retail.view.SaleOutView;
import com.torraro.retail.view.SingleChoiceProductView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * *********************************************************************************************
 * Description: màn hình câu trả lời dạng giờ bày của doanh số
 * ********************************************************************************************
 */

public class StoreActivationFragment extends BaseQuestionFragment implements ItemActionChangeListener {

    /**
     * Candidates for the brand picked now, in the same order as the product spinner without its
     * placeholder; selectedPosition indexes this list.
     */
    private List lstAnswerSaleOut = new ArrayList();
    /**
     * Backing list handed to RVAdapterSaleOut when the pull-down layout is built.
     */
    private List lstAnswerSaleOut1 = new ArrayList();
    private RVAdapterSaleOut adapter;
    /**
     * Product spinner rows: a placeholder at index 0, then one row per entry of lstAnswerSaleOut.
     */
    private List arrProduct;
    /**
     * Brand spinner rows: a placeholder at index 0, then each distinct brand in first-seen order.
     */
    private List arrBrand;
    private LinearLayoutManager llm;
    /**
     * Index into lstAnswerSaleOut of the chosen product, or -1 when the product placeholder is
     * selected.
     */
    private int selectedPosition = 0;
    /**
     * Scratch flag for the temp-save click. It is reset to false at the end of every click.
     */
    private Boolean isUpdated = false;
    private RVAdapterSaleOutSimple rvSaleOutSurveyAdapter;
    /**
     * Set when the user touches or clicks a spinner, so that only selections made by hand mark the
     * answer as changed. Selections applied in code by setSelection during a restore leave it
     * false.
     */
    private boolean isItemClick = false;
    /**
     * Earlier answer read back from storage. Its first entry's answerid is matched to a brand id
     * and its hanswerid to a product id. It is cleared once the product has been restored.
     */
    private List arrAnswerModel = new ArrayList();
    private SingleChoiceProductView singleChoiceProductView;
    /**
     * Captured in initialData and used only to open the date picker on that day.
     */
    private Calendar calendar;
    private SaleOutView saleOutView;

    /**
     * The picked year, month and day are not read. The date field is refilled from getPubDate()
     * with true as the second argument, whereas initialData passes false on first display.
     */
    private DatePickerDialog.OnDateSetListener myDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            setSaleOutDate(getPubDate(), true);

        }
    };

    /**
     * Brand and product lists must exist before initForPullDownSaleOutSurvey, because its call to
     * selectBrand fills them at once.
     */
    protected void initDataQuestion() {
        arrProduct = new ArrayList();
        arrBrand = new ArrayList();

        // The view is built first, because initialData and both layout setups write into
        // saleOutView.
        initView();

        initialData();

        //check question giờ bày có dùng kiểu 1 list gồm cả Brand và Product hay không
        if (!mQuestionModel.show.equals("3")) {
            // Pull-down mode: restores any saved answer, then wires up the brand and product
            // spinners and the RVAdapterSaleOut list.
            initForPullDownSaleOutSurvey();
        } else {
            // Grid mode: only RVAdapterSaleOutSimple is created here, so adapter stays null in
            // this mode.
            initForGridSaleOutSurvey();
        }

        // Runs after initialData, which passed true and a picker-opening listener to the same
        // method.
        enableSaleOutDate(false,null);

        hideQTy();

        // Box and unit columns stay visible only when their setting is exactly "1"; any other
        // value, including an empty one, hides them.
        if (!mQuestionModel.show_box.equals("1")) {
            hideBox();
        }

        if (!mQuestionModel.show_unit.equals("1")) {
            hideUnit();
        }

        // The expiration line in the shared view is always hidden for this question type.
        saleOutView.tv_expiration_info.setVisibility(View.GONE);

        // Lets edits inside SaleOutView reach onItemChanged, which marks the answer as changed.
        saleOutView.setItemActionChangeListener(this);
    }

    public void hideQTy() {

    }

    /**
     * Branches on the same show value as initDataQuestion, so it touches only the adapter that was
     * built for the active layout. The other adapter field is null.
     */
    public void hideBox() {
        if (saleOutView != null) {
            if (!mQuestionModel.show.equals("3")) {
                saleOutView.etBox.setVisibility(View.GONE);
                saleOutView.tv_box_pull.setVisibility(View.GONE);
                adapter.hideBox(true);
            } else {
                saleOutView.tv_box.setVisibility(View.GONE);
                rvSaleOutSurveyAdapter.hideBox(true);
            }
        }
    }

    /**
     * Same layout test as hideBox, applied to the unit field, its label and the adapter's unit
     * column.
     */
    public void hideUnit() {
        if (saleOutView != null) {
            if (!mQuestionModel.show.equals("3")) {
                saleOutView.etUnit.setVisibility(View.GONE);
                saleOutView.tv_unit_pull.setVisibility(View.GONE);
                adapter.hideUnit(true);
            } else {
                saleOutView.tv_unit.setVisibility(View.GONE);
                rvSaleOutSurveyAdapter.hideUnit(true);
            }
        }
    }

    /**
     * The question name is passed to SaleOutView as its note text. The temp-save row and the
     * result list are hidden for this question.
     */
    private void initView() {
        String note = mQuestionModel.getName();

        saleOutView = new SaleOutView(getActivity(), mQuestionModel.getQuestionId(), note, mQuestionModel.getQuestionImgs(),
                mQuestionModel, null, mQuestionModel.videoType, AppUtils.getScreenWidthPixels());

        saleOutView.rlTempSave.setVisibility(View.GONE);
        saleOutView.llResultList.setVisibility(View.GONE);
    }

    /**
     * Sets up the date field and adds either the single-choice view or the SaleOutView to
     * mBoxQuestion, but never both.
     */
    private void initialData() {
        calendar = Calendar.getInstance();

        // The click opens a picker on today's date. It also marks the answer changed at once,
        // before any date is picked.
        enableSaleOutDate(true,v -> {
                new DatePickerDialog(getActivity(), myDateListener, calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();

                checkAnswerChanged();
            });

        setSaleOutDate(getPubDate(), false);

        // With design type "2" only the single-choice view is attached. saleOutView is still built
        // and wired but never added to the screen.
        if (isShowSingleChoice()) {
            initSingleChoiceProductView();
        } else {
            mBoxQuestion.addView(saleOutView.getView());
        }

        saveRedoData();
    }

    /**
     * Restore order matters here: arrAnswerModel has to be filled before selectBrand, because
     * selectBrand and selectProduct read it to preselect the saved brand and product.
     */
    private void initForPullDownSaleOutSurvey() {
        saleOutView.llGridSaleOutSurvey.setVisibility(View.GONE);
        saleOutView.svPullDownSaleOutSurvey.setVisibility(View.VISIBLE);

        // The first source is the answer stored locally for this survey, question and repeat.
        // useranswer holds the JSON that continueNextQuestion or saveData wrote from
        // postAnswerModel.questions.
        QuestionDataModel questionDataModel = AppHelper.dbHelper.getQuestionAnswer(mQuestionModel.getSurveyId(),
                mQuestionModel.getQuestionId(), questionActivity.repeatId);
        if (questionDataModel != null) {
            PostAnswerQuestionModel postAnswerQuestionModel = new Gson().fromJson(questionDataModel.useranswer, PostAnswerQuestionModel.class);
            if (postAnswerQuestionModel != null) {
                arrAnswerModel = postAnswerQuestionModel.answers;

                mQuestionModel.noteModel = postAnswerQuestionModel.note;
                mQuestionModel.photoRegardless = postAnswerQuestionModel.photoRegardless;
            }
        } else if (SurveyQuestionSingleton.getInstance().isEditTaskListOffline()) {
            String surveyIdRecordId = SurveyQuestionSingleton.getInstance().getTaskListOfflineSurveyIdRecordId();
            String questionId = isMultipleQuestion() ? null : mQuestionModel.getQuestionId(); //multipleQuestion: get tất cả các câu trả lời trong page
            List<AnswerOfflineModel> taskListOfflineModels = AppHelper.dbHelper.getTaskListOfflineByRecordId(surveyIdRecordId, questionId);

            Gson gson = new Gson();
            // For a multiple-question page all answers of the page were loaded, so they are
            // narrowed to this question before the first one is used.
            if (isMultipleQuestion() && taskListOfflineModels != null) {
                taskListOfflineModels = KotlinHelper.Companion.getAnswersFromMultipleAnswers(mQuestionModel.getQuestionId(), taskListOfflineModels);
            }

            // Only the first offline record is read. Its answer_data is a full PostAnswerModel,
            // not just the questions part.
            if (taskListOfflineModels != null && taskListOfflineModels.size() > 0) {
                AnswerOfflineModel taskListOfflineModel = taskListOfflineModels.get(0);
                PostAnswerModel postAnswerModel = gson.fromJson(taskListOfflineModel.answer_data, PostAnswerModel.class);
                PostAnswerQuestionModel questions = postAnswerModel.questions;

                arrAnswerModel = questions.answers;
                mQuestionModel.noteModel = questions.note;
                mQuestionModel.photoRegardless = questions.photoRegardless;
            }
        }

        // The single-choice view prefers the restored answer. Without one it falls back to the
        // first redo entry, using its brand and product ids.
        if (isShowSingleChoice()) {
            if (arrAnswerModel.size() > 0) {
                PostAnswerAnswerModel item = (PostAnswerAnswerModel) arrAnswerModel.get(0);
                setSingleChoiceSelectedItem(item.answerid, item.hanswerid);
            } else if (mQuestionModel.data_redo != null && mQuestionModel.data_redo.size() > 0) {
                AnswerSaleOut item = mQuestionModel.data_redo.get(0);
                setSingleChoiceSelectedItem(item.brandid, item.productid);
            }
        }

        selectBrand();

        llm = new LinearLayoutManager(getActivity());
        saleOutView.rc.setLayoutManager(llm);
        adapter = new RVAdapterSaleOut(lstAnswerSaleOut1, getActivity());
        saleOutView.rc.setAdapter(adapter);

        // The temp-save click adds the selected candidate to the adapter's record list unless a
        // row with the same brand name and product name is already there. In that case the list is
        // only refreshed. For example, saving "X / P1" twice leaves one row.
        saleOutView.rlTempSave.setOnClickListener((View view) -> {
            AppHelper.hideKeyboard(getActivity());

            // -1 means the product placeholder is selected, so there is nothing to add.
            if (selectedPosition == -1) {
                Toast.makeText(getActivity(), getResources().getString(R.string.program_select_product), Toast.LENGTH_SHORT).show();
                return;
            }

            AnswerSaleOut answer = (AnswerSaleOut) lstAnswerSaleOut.get(selectedPosition);

            for (int i = 0; i < adapter.lstRecordData.size(); i++) {
                if (adapter.lstRecordData.get(i).brandname.equals(answer.brandname) && adapter.lstRecordData.get(i).productname.equals(answer.productname)) {
                    adapter.notifyDataSetChanged();

                    isUpdated = true;
                    break;
                } else {
                    isUpdated = false;
                }
            }

            if (!isUpdated) {
                adapter.lstRecordData.add(answer);
                adapter.notifyDataSetChanged();

                isUpdated = false;
            } else {
                isUpdated = false;
            }

            checkAnswerChanged();
        });

        // Tapping the text field opens the brand spinner and flags the next selection as
        // user-made.
        saleOutView.et1.setOnClickListener((View v) -> {
            saleOutView.sp1.performClick();

            isItemClick = true;
        });

        // In brand-only mode the product row is hidden.
        if (isShowBrand()) {
            saleOutView.rlTxt2.setVisibility(View.GONE);
        }

        saleOutView.et2.setOnClickListener((View v) -> {
            saleOutView.sp2.performClick();

            isItemClick = true;
        });
    }

    /**
     * In grid mode the question's full candidate list is both the adapter's data and its record
     * list. Nothing is restored from storage on this path.
     */
    private void initForGridSaleOutSurvey() {
        saleOutView.llGridSaleOutSurvey.setVisibility(View.VISIBLE);
        saleOutView.svPullDownSaleOutSurvey.setVisibility(View.GONE);

        llm = new LinearLayoutManager(getActivity());
        saleOutView.rvSaleOutSurvey.setLayoutManager(llm);
        List<AnswerSaleOut> lstAnswerSaleOutModelStoreActivation = mQuestionModel.getLstAnswerSaleOutModelStoreActivation();
        rvSaleOutSurveyAdapter = new RVAdapterSaleOutSimple(lstAnswerSaleOutModelStoreActivation);
        saleOutView.rvSaleOutSurvey.setAdapter(rvSaleOutSurveyAdapter);
        rvSaleOutSurveyAdapter.setLstRecordData(lstAnswerSaleOutModelStoreActivation);
    }

    /**
     * Rebuilds the brand spinner from the question's candidates, wires its listener, then
     * preselects a brand from the first available source.
     */
    private void selectBrand() {
        arrBrand.clear();

        // The "not chosen" placeholder always sits at index 0 of arrBrand. The restore loops
        // below therefore search from index 0 and select the matching spinner index directly.
        SpinnerBrandModel vs = new SpinnerBrandModel();
        vs.setBrandid("");
        vs.setBrandname(getResources().getString(R.string.program_chua_chon));

        arrBrand.add(vs);
        if (mQuestionModel.getLstAnswerSaleOutModelStoreActivation() != null) {
            // Drops duplicate brand ids and keeps first-seen order. For example, candidates with
            // brand ids A, A, B give rows placeholder, A, B.
            for (int i = 0; i < mQuestionModel.getLstAnswerSaleOutModelStoreActivation().size(); i++) {

                boolean isExits = false;
                for (int j = 0; j < arrBrand.size(); j++) {
                    if (((SpinnerBrandModel) arrBrand.get(j)).getBrandid().equals(mQuestionModel.getLstAnswerSaleOutModelStoreActivation().get(i).brandid)) {
                        isExits = true;
                    }
                }

                if (!isExits) {
                    SpinnerBrandModel vs1 = new SpinnerBrandModel();

                    vs1.setBrandid(mQuestionModel.getLstAnswerSaleOutModelStoreActivation().get(i).brandid);
                    vs1.setBrandname(mQuestionModel.getLstAnswerSaleOutModelStoreActivation().get(i).brandname);

                    arrBrand.add(vs1);
                }
            }
        }

        CustomSpinnerBrandAdapter districtSpinnerAdapter = new CustomSpinnerBrandAdapter(getActivity(),
                android.R.layout.simple_spinner_item, arrBrand);
        saleOutView.sp1.setAdapter(districtSpinnerAdapter);
        // ACTION_UP forwards a click and flags the coming selection as user-made. Returning false
        // lets the spinner handle the touch as usual.
        saleOutView.sp1.setOnTouchListener((View v, MotionEvent me) -> {
            if (me.getAction() == MotionEvent.ACTION_UP) {
                v.performClick();

                isItemClick = true;
            }

            return false;
        });

        // Each brand selection rebuilds the product spinner for that brand. Any earlier product
        // choice is therefore replaced by whatever selectProduct restores or by its placeholder.
        saleOutView.sp1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {

                try {
                    // Mirrors the chosen brand name into the text field that the user taps.
                    saleOutView.et1.setText(((SpinnerBrandModel) arrBrand.get(position)).getBrandname());

                    for (int j = 0; j < arrBrand.size(); j++) {
                        ((SpinnerBrandModel) arrBrand.get(j)).setChecked(false);
                    }

                    // The checked flag is set after selectProduct rebuilds the products. Only the
                    // chosen brand row ends up checked.
                    selectProduct((SpinnerBrandModel) arrBrand.get(position));

                    ((SpinnerBrandModel) arrBrand.get(position)).setChecked(true);

                    // The flag is consumed here, so a restore done in code does not count as a
                    // change, while a pick made by hand does.
                    if (isItemClick) {
                        isItemClick = false;

                        checkAnswerChanged();
                    }
                } catch (Exception ex) {
                    // Exceptions in the listener are printed and swallowed, so the screen keeps
                    // its previous state.
                    ex.printStackTrace();
                }
            }

            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

        // Restore priority is the stored answer first, then the question's redo data, then the
        // redo list held in DataSingletonHelper. Each is matched by brand id against the spinner
        // rows.
        if (arrAnswerModel != null && arrAnswerModel.size() > 0) {
            for (int i = 0; i < arrBrand.size(); i++) {
                if (((PostAnswerAnswerModel) arrAnswerModel.get(0)).answerid.equals(((SpinnerBrandModel) arrBrand.get(i)).getBrandid())) {
                    saleOutView.sp1.setSelection(i);

                    break;
                }
            }
        } else {
            if (mQuestionModel.data_redo != null && mQuestionModel.data_redo.size() > 0) {
                for (int i = 0; i < arrBrand.size(); i++) {
                    if (mQuestionModel.data_redo.get(0).brandid.equals(((SpinnerBrandModel) arrBrand.get(i)).getBrandid())) {
                        saleOutView.sp1.setSelection(i);

                        break;
                    }
                }
            } else {
                // Last fallback: redo answers kept per question id in the shared singleton. Only
                // its first entry is used.
                List<AnswerSaleOut> answerDataRedo = DataSingletonHelper.getInstance().getListAnswerDataRedo(mQuestionModel.getQuestionId());
                if (answerDataRedo != null && !answerDataRedo.isEmpty() && answerDataRedo.get(0) != null)
                    for (int i = 0; i < arrBrand.size(); i++)
                        if (answerDataRedo.get(0).brandid.equals(((SpinnerBrandModel) arrBrand.get(i)).getBrandid())) {
                            saleOutView.sp1.setSelection(i);

                            break;
                        }
            }
        }
    }

    /**
     * Fills arrProduct and lstAnswerSaleOut with the candidates whose brand id equals the chosen
     * brand, installs a fresh adapter and listener on the product spinner, then tries to restore
     * the saved product.
     */
    private void selectProduct(SpinnerBrandModel mModel) {
        arrProduct.clear();
        lstAnswerSaleOut.clear();

        // The placeholder row starts checked, so until a product is picked it is the checked row.
        SpinnerProductModel vs = new SpinnerProductModel();
        vs.setProductName(getResources().getString(R.string.program_select_product));
        vs.setChecked(true);
        arrProduct.add(vs);

        // arrProduct and lstAnswerSaleOut are filled in the same loop and in the same order, so
        // arrProduct.size() is always lstAnswerSaleOut.size() + 1. The p - 1 mapping in the
        // product listener depends on that; keep both adds together.
        for (int i = 0; i < mQuestionModel.getLstAnswerSaleOutModelStoreActivation().size(); i++) {
            if (mQuestionModel.getLstAnswerSaleOutModelStoreActivation().get(i).brandid.equals(mModel.getBrandid())) {
                SpinnerProductModel vs1 = new SpinnerProductModel();
                vs1.setProductName(mQuestionModel.getLstAnswerSaleOutModelStoreActivation().get(i).productname);
                vs1.setProductCode(mQuestionModel.getLstAnswerSaleOutModelStoreActivation().get(i).product_code);
                vs1.setProductid(mQuestionModel.getLstAnswerSaleOutModelStoreActivation().get(i).productid);
                arrProduct.add(vs1);

                lstAnswerSaleOut.add(mQuestionModel.getLstAnswerSaleOutModelStoreActivation().get(i));
            }
        }

        CustomSpinnerAdapter districtSpinnerAdapter = new CustomSpinnerAdapter(getActivity(),
                android.R.layout.simple_spinner_item, arrProduct);
        saleOutView.sp2.setAdapter(districtSpinnerAdapter);
        // Same touch handling as the brand spinner: ACTION_UP marks the next product selection as
        // user-made.
        saleOutView.sp2.setOnTouchListener((View v, MotionEvent me) -> {
            if (me.getAction() == MotionEvent.ACTION_UP) {
                v.performClick();

                isItemClick = true;
            }

            return false;
        });

        saleOutView.sp2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {

                try {
                    // Position 0 of arrProduct is the "select product" placeholder, while
                    // lstAnswerSaleOut has no placeholder, so spinner position p maps to
                    // lstAnswerSaleOut index p - 1. For example, position 3 selects
                    // lstAnswerSaleOut[2], and picking the placeholder gives -1, which every
                    // reader of selectedPosition treats as "nothing chosen".
                    selectedPosition = position - 1;
                    // Shows the chosen product name in the field that opens this spinner.
                    saleOutView.et2.setText(((SpinnerProductModel) arrProduct.get(position)).getProductName());

                    // Clears every checked flag and then checks the chosen row, so exactly one
                    // product row is checked.
                    for (int j = 0; j < arrProduct.size(); j++) {
                        ((SpinnerProductModel) arrProduct.get(j)).setChecked(false);
                    }

                    ((SpinnerProductModel) arrProduct.get(position)).setChecked(true);

                    // Only a selection made by hand reaches checkAnswerChanged. The isItemClick
                    // flag is reset so the next selection made in code is not counted.
                    if (isItemClick) {
                        isItemClick = false;

                        checkAnswerChanged();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

        // The saved product is matched by product id, and arrAnswerModel is cleared after a match.
        // The stored answer is therefore applied only once, and later brand changes by the user
        // are not forced back to it.
        if (arrAnswerModel != null && arrAnswerModel.size() > 0) {
            for (int i = 0; i < arrProduct.size(); i++) {
                if (((PostAnswerAnswerModel) arrAnswerModel.get(0)).hanswerid.equals(((SpinnerProductModel) arrProduct.get(i)).getProductid())) {
                    saleOutView.sp2.setSelection(i);
                    arrAnswerModel.clear();

                    break;
                }
            }
        } else {
            // Redo data is used only when there is no stored answer. A match here also clears
            // arrAnswerModel.
            if (mQuestionModel.data_redo != null && mQuestionModel.data_redo.size() > 0) {
                for (int i = 0; i < arrProduct.size(); i++) {
                    if (mQuestionModel.data_redo.get(0).productid.equals(((SpinnerProductModel) arrProduct.get(i)).getProductid())) {
                        saleOutView.sp2.setSelection(i);
                        arrAnswerModel.clear();

                        break;
                    }
                }
            }
        }
    }

    /**
     * Checks the current choice and builds the answer to send. It returns null after a toast when
     * a required answer is missing; otherwise it runs the contradiction check or saves, and
     * returns the built model.
     */
    @Override
    public PostAnswerModel checkAndSubmitResponse(boolean isCheckContradiction) {
        List<PostAnswerAnswerModel> answerInputModels = new ArrayList<>();
        boolean isSkip = false;

        if (isShowSingleChoice()) {
            if (isShowSingleChoice() && singleChoiceProductView != null) {
                // The question may be skipped only when its skip setting is exactly "1"; a null
                // setting counts as not skippable.
                boolean isSkippedQuestion = mQuestionModel.skip != null && mQuestionModel.skip.equals("1");

                if (singleChoiceProductView.getBrandId() == null) {
                    if (!isSkippedQuestion) {
                        Toast.makeText(getActivity(), isShowBrand() ? getResources().getString(R.string.program_chua_chon) : getResources().getString(R.string.program_select_product), Toast.LENGTH_SHORT).show();
                        return null;
                    } else
                        isSkip = true;
                }

                if (singleChoiceProductView.getBrandId() != null) {
                    // In brand-only mode the product part of the answer is sent empty.
                    PostAnswerAnswerModel postAnswerAnswerModel = new PostAnswerAnswerModel(singleChoiceProductView.getBrandId(),
                            isShowBrand() ? "" : singleChoiceProductView.getProductId());
                    answerInputModels.add(postAnswerAnswerModel);
                }
            }
        } else {
            // Either no product is picked, or the chosen brand has no candidates in brand-only
            // mode. For example, a brand-only question on a brand with zero products is treated as
            // unanswered.
            if (selectedPosition == -1 || (isShowBrand() && lstAnswerSaleOut.size() == 0)) {
                if (mQuestionModel.skip == null || !mQuestionModel.skip.equals("1")) {
                    Toast.makeText(getActivity(), isShowBrand() ? getResources().getString(R.string.program_chua_chon) : getResources().getString(R.string.program_select_product), Toast.LENGTH_SHORT).show();

                    return null;
                } else

                    isSkip = true;
            }

            // Builds the answer from the candidate at selectedPosition; as in the single-choice
            // path, the product id is dropped in brand-only mode.
            if (!isSkip && lstAnswerSaleOut.size() > 0) {
                AnswerSaleOut a = (AnswerSaleOut) lstAnswerSaleOut.get(selectedPosition);
                PostAnswerAnswerModel postAnswerAnswerModel = new PostAnswerAnswerModel(a.brandid, isShowBrand() ? "" : a.productid);
                answerInputModels.add(postAnswerAnswerModel);
            }
        }

        // The pubdate comes from the sale-out date field, together with the question's settings,
        // the answers and the current note and photo values.
        PostAnswerQuestionModel questionModel = new PostAnswerQuestionModel(getSaleOutDate(),
                mQuestionModel.inputtype, mQuestionModel.imageonly + "", mQuestionModel.categoryid, mQuestionModel.typeFilter,
                mQuestionModel.getQuestionId(), mQuestionModel.endQuestion + "", answerInputModels, mQuestionModel.getType(),
                mQuestionModel.currentAudioName, noteModel, photoRegardless);
        // The skip flag is sent as the string "1" or "0".
        questionModel.isSkiped = isSkip ? "1" : "0";

        // Task context comes from the current task held in DataSingletonHelper. A missing
        // questionAnswered array is sent as an empty array.
        PostAnswerModel postAnswerModel = new PostAnswerModel(mQuestionModel.lastquestion, getSp().getString("userid",
                ""), mQuestionModel.totalquestion + "", DataSingletonHelper.getInstance().currentTaskQuestionModel.basicquestionfilter,
                questionModel, DataSingletonHelper.getInstance().currentTaskQuestionModel.surveyid, DataSingletonHelper.getInstance().
                currentTaskQuestionModel.existingproductid, DataSingletonHelper.getInstance().
                currentTaskQuestionModel.questionAnswered != null ? DataSingletonHelper.getInstance().
                currentTaskQuestionModel.questionAnswered : new String[0], DataSingletonHelper.getInstance().
                currentTaskQuestionModel.businesspanelistid, DataSingletonHelper.getInstance().currentTaskQuestionModel.
                existingproduct, DataSingletonHelper.getInstance().currentTaskQuestionModel.parentsurveyid,
                DataSingletonHelper.getInstance().rd_id,
                questionActivity.repeatId, mQuestionModel.index);

        // The contradiction check runs instead of the save, not before it. Only the false branch
        // calls saveToDatabase here.
        if (isCheckContradiction)
            getContradictionMessage(mQuestionModel, postAnswerModel);
        else
            saveToDatabase(postAnswerModel);

        return postAnswerModel;
    }

    /**
     * Stores the answer locally under survey, question and repeat id, the same key that
     * initForPullDownSaleOutSurvey and isAnswerChanged look up. It then posts the answer, or moves
     * on directly when the task is done offline.
     */
    @Override
    protected void continueNextQuestion(PostAnswerModel postAnswerModel, boolean isMultiplePage) {
        //lưu câu trả lời bình thường
        QuestionDataModel questionDataModel = new QuestionDataModel();
        questionDataModel.setPubdate(postAnswerModel.questions.pubdate);
        questionDataModel.setSurveyid(postAnswerModel.surveyid);
        questionDataModel.setPanelistid(postAnswerModel.panelistid);
        questionDataModel.setQuestionid(postAnswerModel.questions.questionid);
        questionDataModel.setRepeat_id(postAnswerModel.repeatId);
        questionDataModel.setReal_task_id(postAnswerModel.businesspanelistid);
        questionDataModel.setPostAnswerModel(postAnswerModel);
        // Only the questions part is serialized, which is the shape that the restore and
        // isAnswerChanged parse back as PostAnswerQuestionModel.
        questionDataModel.setUseranswer(new Gson().toJson(postAnswerModel.questions));

        AppHelper.dbHelper.createQuestionRecord(questionDataModel);

        if (!isDoingTaskOffline())
            postAnswerQuestion(postAnswerModel);
        else {
            // Offline mode moves to the next question straight away, with the end-of-survey flag
            // and the next question taken from the question model.
            goNextQuestion(postAnswerModel, mQuestionModel.index, null,
                    AppUtils.isEndSurvey(mQuestionModel), mQuestionModel.nextquestion);
        }
    }

    /**
     * After the base navigation runs, the current pick is kept as a draft so it can be restored on
     * return.
     */
    @Override
    public void goBackQuestion() {
        super.goBackQuestion();

        saveData();
    }

    /**
     * Saves the current pick without validation. Nothing is written when the placeholder is
     * selected. Unlike checkAndSubmitResponse, the product id is kept even in brand-only mode, and
     * no skip flag is set.
     */
    @Override
    public void saveData() {
        try {
            if (selectedPosition == -1) {
                return;
            }

            AnswerSaleOut a = (AnswerSaleOut) lstAnswerSaleOut.get(selectedPosition);
            List<PostAnswerAnswerModel> answerInputModels = new ArrayList();
            PostAnswerAnswerModel postAnswerAnswerModel = new PostAnswerAnswerModel(a.brandid, a.productid);
            answerInputModels.add(postAnswerAnswerModel);

            PostAnswerQuestionModel questionModel = new PostAnswerQuestionModel(getSaleOutDate(),
                    mQuestionModel.inputtype, mQuestionModel.imageonly + "", mQuestionModel.categoryid, mQuestionModel.typeFilter,
                    mQuestionModel.getQuestionId(), mQuestionModel.endQuestion + "", answerInputModels, mQuestionModel.getType(),
                    mQuestionModel.currentAudioName, noteModel, photoRegardless);
            PostAnswerModel postAnswerModel = new PostAnswerModel(mQuestionModel.lastquestion, getSp().getString("userid",
                    ""), mQuestionModel.totalquestion + "", DataSingletonHelper.getInstance().currentTaskQuestionModel.
                    basicquestionfilter, questionModel, DataSingletonHelper.getInstance().currentTaskQuestionModel.
                    surveyid, DataSingletonHelper.getInstance().currentTaskQuestionModel.existingproductid,
                    DataSingletonHelper.getInstance().currentTaskQuestionModel.questionAnswered != null ?
                            DataSingletonHelper.getInstance().
                            currentTaskQuestionModel.questionAnswered : new String[0], DataSingletonHelper.getInstance().
                    currentTaskQuestionModel.businesspanelistid, DataSingletonHelper.getInstance().currentTaskQuestionModel.
                    existingproduct, DataSingletonHelper.getInstance().currentTaskQuestionModel.parentsurveyid,
                    DataSingletonHelper.getInstance().rd_id,
                    questionActivity.repeatId, mQuestionModel.index);

            // Uses the same record shape as continueNextQuestion, but takes the survey id and
            // panelist id straight from the shared task and the stored user id.
            QuestionDataModel questionDataModel = new QuestionDataModel();
            questionDataModel.setPubdate(getPubDate());
            questionDataModel.setPubdate(postAnswerModel.questions.pubdate);
            questionDataModel.setSurveyid(DataSingletonHelper.getInstance().currentTaskQuestionModel.surveyid);
            questionDataModel.setPanelistid(AppHelper.sp.getString("userid", ""));
            questionDataModel.setQuestionid(mQuestionModel.getQuestionId());
            questionDataModel.setRepeat_id(postAnswerModel.repeatId);
            questionDataModel.setReal_task_id(postAnswerModel.businesspanelistid);
            questionDataModel.setPostAnswerModel(postAnswerModel);
            questionDataModel.setUseranswer(new Gson().toJson(postAnswerModel.questions));

            AppHelper.dbHelper.createQuestionRecord(questionDataModel);
        } catch (Exception e) {
            Log.e("Exception", "Exception: " + e);
        }
    }

    /**
     * Compares the on-screen selection with the stored record. With no record it reports no
     * change.
     */
    @Override
    public boolean isAnswerChanged() {
        boolean isAnswerChanged = false;
        if (saleOutView != null && mQuestionModel != null) {
            QuestionDataModel questionDataModel = AppHelper.dbHelper.getQuestionAnswer(mQuestionModel.getSurveyId(), mQuestionModel.getQuestionId(), questionActivity.repeatId);
            if (questionDataModel != null) //câu trả lời đã lưu trong db
            {
                PostAnswerQuestionModel questionModel = new Gson().fromJson(questionDataModel.useranswer, PostAnswerQuestionModel.class);
                // A valid selection and a stored answer count as changed when either the brand or
                // the product differs. For example, stored A/P1 against a selected A/P2 gives
                // true.
                if (selectedPosition != -1 && selectedPosition < lstAnswerSaleOut.size() && questionModel.answers != null && questionModel.answers.size() > 0) {
                    AnswerSaleOut a = (AnswerSaleOut) lstAnswerSaleOut.get(selectedPosition);
                    isAnswerChanged = !(a.brandid.equals(questionModel.answers.get(0).answerid)
                            && a.productid.equals(questionModel.answers.get(0).hanswerid));
                } else if (selectedPosition == -1 || selectedPosition >= lstAnswerSaleOut.size()) {
                    isAnswerChanged = questionModel.answers != null && questionModel.answers.size() > 0;
                } else
                    isAnswerChanged = true;
            } else {//chưa trả lời
                isAnswerChanged = false;
            }
        }
        return isAnswerChanged;
    }

    /**
     * Called by SaleOutView through the listener registered in initDataQuestion.
     */
    @Override public void onItemChanged() {
        checkAnswerChanged();
    }

    /**
     * Sets the base class's isChanged flag before notifying it through answerChange.
     */
    private void checkAnswerChanged() {
        isChanged = true;
        answerChange();
    }

    /**
     * The single-choice view gets the brand-only flag, the page mode and the question's raw
     * categories as its options before it is added to the question box.
     */
    private void initSingleChoiceProductView() {
        singleChoiceProductView = new SingleChoiceProductView(mContext, isMultipleQuestion(), isSingleQuestionPerPage);
        singleChoiceProductView.setShowBrand(isShowBrand());
        singleChoiceProductView.setMultipleQuestion(isMultipleQuestion());
        singleChoiceProductView.setSources(mQuestionModel.getRaw_categories());
        mBoxQuestion.addView(singleChoiceProductView);
    }

    /**
     * Does nothing when the single-choice view was not created, which is when design type is not
     * "2".
     */
    private void setSingleChoiceSelectedItem(String brandId, String productId) {
        if (singleChoiceProductView != null) {
            singleChoiceProductView.setSelectedItem(brandId, productId);
        }
    }

    /**
     * True when the product type is exactly "1". In that mode answers carry only a brand, and the
     * product row is hidden.
     */
    private boolean isShowBrand() {
        return mQuestionModel.setting.getProductType() != null && mQuestionModel.setting.getProductType().equals("1");
    }

    /**
     * True when the design type is exactly "2". That switches input from the spinners to
     * SingleChoiceProductView.
     */
    private boolean isShowSingleChoice() {
        return mQuestionModel.setting.getDesignType() != null && mQuestionModel.setting.getDesignType().equals("2");
    }
}
