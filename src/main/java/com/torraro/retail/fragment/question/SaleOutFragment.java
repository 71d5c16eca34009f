/*
 * Shows a sale-out survey question where the user records box and unit quantities per brand, or
 * per brand and product, and turns them into answer models for saving and posting.
 * initDataQuestion drives setup: it builds the SaleOutView, then sets up either a pull-down layout
 * (two spinners, a temp-save button and a list adapter) or a grid layout (one editable row per
 * brand or product), chosen by the question's show value. Each layout restores earlier quantities
 * from a stored DB answer, an offline task record, redo data or the question's responses.
 * getAnswers reads the active adapter's rows, fills blanks with "0" and checks ranges, returning
 * null after showing a dialog; checkAndSubmitResponse, saveData and isAnswerChanged all build on
 * it. Spinner, item and date listeners set isChanged and call checkAnswerChange to report edits.
 */
package com.torraro.retail.fragment.question;

import android.app.DatePickerDialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.torraro.retail.R;
import com.torraro.retail.activities.SurveyQuestionActivity;
import com.torraro.retail.adapters.CustomSpinnerAdapter;
import com.torraro.retail.adapters.CustomSpinnerIconAdapter;
import com.torraro.retail.adapters.RVAdapterSaleOut;
import com.torraro.retail.adapters.RVAdapterSaleOutSimple;
import com.torraro.retail.database.bean.AnswerOfflineModel;
import com.torraro.retail.database.bean.QuestionDataModel;
import com.torraro.retail.fragment.question.base.BaseQuestionFragment;
import com.torraro.retail.fragment.question.yesNoQuestion.YesNoQuestionHelper;
import com.torraro.retail.fragment.question.yesNoQuestion.YesNoQuestionTabFragment;
import com.torraro.retail.helpers.AppHelper;
import com.torraro.retail.helpers.DataSingletonHelper;
import com.torraro.retail.interfaces.ItemActionChangeListener;
import com.torraro.retail.models.AnswerSaleOut;
import com.torraro.retail.models.PostAnswerAnswerModel;
import com.torraro.retail.models.PostAnswerModel;
import com.torraro.retail.models.PostAnswerQuestionModel;
import com.torraro.retail.models.SpinnerProductModel;
import com.torraro.retail.utils.AppUtils;
import com.torraro.retail.utils.KotlinHelper;
import com.torraro.retail.utils.NumberFormatHelper;
import com.torraro.retail.utils.SurveyQuestionSingleton;
import com.torraro.retail.view.SaleOutView;
import com.google.gson.Gson;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Registered as the ItemActionChangeListener of the SaleOutView and of whichever list adapter the
 * chosen layout creates, so edits in any of them reach onItemChanged and set the change flag
 * inherited from the base fragment.
 */
public class SaleOutFragment extends BaseQuestionFragment implements ItemActionChangeListener {

    /**
     * Products of the brand picked in the first spinner, one AnswerSaleOut per product with brand
     * and product fields filled. selectProduct clears and rebuilds it, and entry k lines up with
     * product spinner position k + 1 because position 0 holds the hint row.
     */
    private final List lstAnswerSaleOut = new ArrayList();
    /**
     * Backing list handed to RVAdapterSaleOut at construction; answers restored from the DB or
     * offline record are appended here and then assigned as the adapter's lstRecordData.
     */
    private final List lstAnswerSaleOutTmp = new ArrayList();
    private final NumberFormat nf2 = NumberFormat.getInstance(Locale.ENGLISH);
    /**
     * Product spinner position minus one, so the hint row gives -1 and the first real product
     * gives 0, an index into lstAnswerSaleOut. Starts at 0 before any selection.
     */
    private int selectedProductPosition = 0;
    /**
     * Brand spinner position minus one; -1 means the hint row is selected and makes the temp-save
     * button refuse to add a row.
     */
    private int selectedBandPosition = 0;
    private LinearLayoutManager llm;
    private DisplayMetrics metrics;
    /**
     * Set by the temp-save loop when an existing row absorbs the entered quantities, and set back
     * to false at the end of every save so the next click starts fresh.
     */
    private Boolean isUpdated = false;
    /**
     * Grid adapter, created only by initForGridSaleOutSurvey; it stays null in pull-down mode, as
     * adapter stays null in grid mode, so the settings block checks each for null and the hide
     * helpers pick one by the show value.
     */
    private RVAdapterSaleOutSimple rvAdapterSaleOutSimple;
    private SaleOutView saleOutView;
    /**
     * Answers restored from a stored DB row or an offline record, as PostAnswerAnswerModel items
     * where answerid holds the brand id, hanswerid the product id and number the unit count; it
     * stays an empty list when neither source exists.
     */
    private List arrAnswerModel = new ArrayList();
    private RVAdapterSaleOut adapter;
    /**
     * Host activity, set in onAttach by a cast, so the fragment may only be attached to a
     * SurveyQuestionActivity; initDataQuestion reads display metrics from it and the view and
     * adapters are built with it.
     */
    private SurveyQuestionActivity activity;

    /**
     * Order matters: initialData must come first because it creates saleOutView, which every later
     * step uses, and the layout setup must run before hideProduct, hideBox and hideUnit because
     * those call the adapter that only the layout setup creates.
     */
    @Override
    protected void initDataQuestion() {
        metrics = activity.getResources().getDisplayMetrics();
        // Date bounds come from shared preferences into the inherited start_date, end_date and
        // pastDateLimit fields; a missing key leaves the empty default.
        start_date = AppHelper.sp.getString("start_date", "");
        end_date = AppHelper.sp.getString("end_date", "");
        pastDateLimit = AppHelper.sp.getString("pastdate_limit", "");

        initView();
        initialData();

        // A show value of "3" selects the grid layout; any other value selects the pull-down
        // layout. This and the later checks on compare_by_product, show_box, show_unit and
        // allow_negative_qty call equals on the model field, so those fields must not be null.
        if (!mQuestionModel.show.equals("3")) {
            initForPullDownSaleOutSurvey();
        } else {
            initForGridSaleOutSurvey();
        }

        //hide product title
        if (!mQuestionModel.compare_by_product.equals("1")) {
            hideProduct();
        }

        // The info line prefers expiration_content, falls back to description, and is hidden
        // otherwise. A text counts only when it is neither empty nor the literal string "null",
        // and either text is shown only when description_flg is present and not "1".
        if (mQuestionModel.expiration_content != null
                && !mQuestionModel.expiration_content.equals("")
                && !mQuestionModel.expiration_content.equals("null")
                && mQuestionModel.description_flg != null
                && !mQuestionModel.description_flg.equals("1")) {
            saleOutView.tv_expiration_info.setText(mQuestionModel.expiration_content);
            saleOutView.tv_expiration_info.setVisibility(View.VISIBLE);
        } else {
            if (mQuestionModel.description != null
                    && !mQuestionModel.description.equals("")
                    && !mQuestionModel.description.equals("null")
                    && mQuestionModel.description_flg != null
                    && !mQuestionModel.description_flg.equals("1")) {
                saleOutView.tv_expiration_info.setText(mQuestionModel.description);
                saleOutView.tv_expiration_info.setVisibility(View.VISIBLE);
            } else {
                saleOutView.tv_expiration_info.setVisibility(View.GONE);
            }
        }
        //hide product quantity
        if (mQuestionModel.show_box.equals("1") || mQuestionModel.show_unit.equals("1")) {
            hideQTy();
        }

        // Box and unit columns are hidden independently: with show_box "1" and show_unit "0", for
        // instance, the box input stays while the unit input, its label and the adapter's unit
        // column are hidden.
        if (!mQuestionModel.show_box.equals("1")) {
            hideBox();
        }

        if (!mQuestionModel.show_unit.equals("1")) {
            hideUnit();
        }

        // Previous Box and Unit
        if (mQuestionModel != null) {
            if (rvAdapterSaleOutSimple != null) {
                rvAdapterSaleOutSimple.hidePreBox(!mQuestionModel.isPrevBox());
                rvAdapterSaleOutSimple.hidePreUnit(!mQuestionModel.isPrevUnit());
                rvAdapterSaleOutSimple.setAllow_decimal(mQuestionModel.allow_decimal);
                rvAdapterSaleOutSimple.setAllowNegativeNumber(mQuestionModel.allow_negative_qty.equals("1"));
                rvAdapterSaleOutSimple.setScreenWidth(AppUtils.getScreenWidthPixels());
            }
            if (adapter != null) {
                adapter.hidePreBox(!mQuestionModel.isPrevBox());
                adapter.hidePreUnit(!mQuestionModel.isPrevUnit());
                adapter.setScreenWidth(AppUtils.getScreenWidthPixels());
                adapter.setAllow_decimal(mQuestionModel.allow_decimal);
                adapter.setAllowNegativeNumber(mQuestionModel.allow_negative_qty.equals("1"));
            }
        }

        saveRedoData();
    }

    private void initialData() {
        String urlImg = mQuestionModel.getName();

        saleOutView = new SaleOutView(activity, mQuestionModel.getQuestionId(),
                urlImg, mQuestionModel.getQuestionImgs(), mQuestionModel, null,
                mQuestionModel.videoType, AppUtils.getScreenWidthPixels());
        saleOutView.setItemActionChangeListener(this);

        // Seeded with the current time; selectSalesDateClick opens the date picker on this
        // calendar's year, month and day.
        calendar = Calendar.getInstance();

        saleOutView.changeBrandName(mQuestionModel.main_product);

        // The fallback sale date is today in two-digit day, two-digit month and four-digit year
        // order, separated by slashes; a task date from the activity takes precedence when it is
        // set.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
        if(questionActivity.getTaskDate() != null){
            setSaleOutDate(questionActivity.getTaskDate(), false);
        } else {
            setSaleOutDate(dateFormat.format(calendar.getTime()), false);
        }

        // Tapping the sale date opens the picker built in selectSalesDateClick.
        enableSaleOutDate(true, iView -> selectSalesDateClick());

        mBoxQuestion.addView(saleOutView.getView());
    }

    /**
     * Sets up pull-down mode: fills the brand spinner, creates RVAdapterSaleOut, restores rows
     * from the first available source, attaches the temp-save and text-field click handlers, and
     * finally turns any restored answer list into adapter rows.
     */
    private void initForPullDownSaleOutSurvey() {
        saleOutView.llGridSaleOutSurvey.setVisibility(View.GONE);
        saleOutView.svPullDownSaleOutSurvey.setVisibility(View.VISIBLE);

        // The stored answer is read with the question's finalCheck value when it is set, otherwise
        // with "0", so final-check answers and normal answers are looked up separately.
        QuestionDataModel questionDataModel = null;
        if (mQuestionModel != null
                && mQuestionModel.finalCheck != null
                && !mQuestionModel.finalCheck.equals("")) {
            // get the final check question
            questionDataModel = AppHelper.dbHelper.getQuestionAnswerFinalCheck(mQuestionModel.getSurveyId(),
                    mQuestionModel.getQuestionId(), mQuestionModel.finalCheck);
        } else if (mQuestionModel != null) {
            // get the normal question
            questionDataModel = AppHelper.dbHelper.getQuestionAnswerFinalCheck(mQuestionModel.getSurveyId(),
                    mQuestionModel.getQuestionId(), "0");
        }

        //fill_value_into_brand_spinner
        String oldBrandId = "";
        List arrBand = new ArrayList();

        // Position 0 of the brand spinner is a hint label, the all-brand text when main_product is
        // "0" and the plain brand text otherwise; this hint row is why both spinner listeners
        // subtract one from the position.
        if (mQuestionModel.main_product.equals("0")) {
            arrBand.add(getResources().getString(R.string.all_brand));
        } else  {
            arrBand.add(getResources().getString(R.string.brand));
        }

        // A brand name is added only when it differs from the name added just before, so repeats
        // are dropped only when they are adjacent in the catalog: names A, A, B, A yield hint, A,
        // B, A.
        if (mQuestionModel.getLstAnswerSaleOutModel() != null) {
            for (int i = 0; i < mQuestionModel.getLstAnswerSaleOutModel().size(); i++) {
                if (!mQuestionModel.getLstAnswerSaleOutModel().get(i).brandname.equals(oldBrandId)) {
                    arrBand.add(mQuestionModel.getLstAnswerSaleOutModel().get(i).brandname);
                    oldBrandId = mQuestionModel.getLstAnswerSaleOutModel().get(i).brandname;
                }
            }
        }

        selectBrand(arrBand);

        llm = new LinearLayoutManager(activity);
        saleOutView.rc.setLayoutManager(llm);
        // The adapter starts on lstAnswerSaleOutTmp; the redo and response branches below hand it
        // their own rows through setLstRecordData.
        adapter = new RVAdapterSaleOut(lstAnswerSaleOutTmp, getActivity());
        adapter.setItemActionChangeListener(this);

        // Restore sources are tried in order: the stored DB answer, then the offline task record
        // when an offline task list is being edited, then redo data on the question, then the
        // question's responses, then the per-question redo list in DataSingletonHelper. Only the
        // first two fill arrAnswerModel; the others give rows straight to the adapter.
        if (questionDataModel != null) {

            Gson gson = new Gson();
            String result = questionDataModel.useranswer;

            // The stored useranswer may hold several questions; in that case the entry for this
            // question id is picked out before its answers are read.
            PostAnswerQuestionModel postAnswerModel = gson.fromJson(result, PostAnswerQuestionModel.class);
            if (KotlinHelper.Companion.isMultipleQuestion(postAnswerModel)) {
                postAnswerModel = KotlinHelper.Companion.getPostAnswerQuestionModelFromQuestionList(mQuestionModel.getQuestionId(), postAnswerModel);
            }

            arrAnswerModel = postAnswerModel.answers;
            checkAndGetTaskDate(postAnswerModel.pubdate);

            // Note and photo flag are put back on the question model so a re-opened answer keeps
            // them.
            mQuestionModel.noteModel = postAnswerModel.note; //restore note
            mQuestionModel.photoRegardless = postAnswerModel.photoRegardless;

        } else if (SurveyQuestionSingleton.getInstance().isEditTaskListOffline()) {
            // Check if this question was answered in offline mode
            Gson gson = new Gson();
            // Offline answers are looked up by the task list record id and question id; for a
            // multiple question the list is narrowed to this question's entries.
            List<AnswerOfflineModel> lstAnswerOffline = AppHelper.dbHelper.getTaskListOfflineByRecordId(SurveyQuestionSingleton.getInstance().getTaskListOfflineSurveyIdRecordId(), mQuestionModel.getQuestionId());
            if (isMultipleQuestion() && lstAnswerOffline != null) {
                lstAnswerOffline = KotlinHelper.Companion.getAnswersFromMultipleAnswers(mQuestionModel.getQuestionId(), lstAnswerOffline);
            }

            if (lstAnswerOffline != null && lstAnswerOffline.size() > 0) {
                // Only the first offline entry is used. Its answer_data holds a whole
                // PostAnswerModel, unlike the DB row's useranswer, so the question part is reached
                // through its questions field.
                PostAnswerModel postAnswerModel = gson.fromJson(lstAnswerOffline.get(0).answer_data, PostAnswerModel.class);
                PostAnswerQuestionModel postAnswerQuestionModel = postAnswerModel.questions;
                arrAnswerModel = postAnswerQuestionModel.answers;
                checkAndGetTaskDate(postAnswerQuestionModel.pubdate);

                mQuestionModel.noteModel = postAnswerModel.questions.note; //restore note
                mQuestionModel.photoRegardless = postAnswerModel.questions.photoRegardless;
            }
        } else {
            // Redo rows carry ids only; each is matched by brand id and then product id against
            // the catalog to fill in brand name, product name and previous quantities. A row with
            // no match keeps whatever names it already had.
            if (mQuestionModel.data_redo != null && mQuestionModel.data_redo.size() > 0) {
                for (int dAnswer = 0; dAnswer < mQuestionModel.data_redo.size(); dAnswer++) {
                    for (int brand = 0; brand < mQuestionModel.getLstAnswerSaleOutModel().size(); brand++) {
                        if (mQuestionModel.data_redo.get(dAnswer).brandid.equals(mQuestionModel.getLstAnswerSaleOutModel().get(brand).brandid)) {
                            for (SpinnerProductModel product : mQuestionModel.getLstAnswerSaleOutModel().get(brand).listProducts) {
                                if (mQuestionModel.data_redo.get(dAnswer).productid.equals(product.productid)) {
                                    mQuestionModel.data_redo.get(dAnswer).brandname = mQuestionModel.getLstAnswerSaleOutModel().get(brand).brandname;
                                    mQuestionModel.data_redo.get(dAnswer).productname = product.productName;
                                    mQuestionModel.data_redo.get(dAnswer).prev_qty_unit = product.prev_qty_unit;
                                    mQuestionModel.data_redo.get(dAnswer).prev_qty_box = product.prev_qty_box;
                                }
                            }
                        }
                    }
                }

                adapter.setLstRecordData(mQuestionModel.data_redo);

                if(questionActivity.getTaskDate() != null){
                    setSaleOutDate(questionActivity.getTaskDate(), false);
                }

            } else if (mQuestionModel.responses.size() > 0) {
                // Responses are used as they are, without the catalog name lookup done for redo
                // rows.
                adapter.setLstRecordData(mQuestionModel.responses);
            } else {
                // Last fallback: a redo list kept per question id in DataSingletonHelper, enriched
                // with the same brand and product lookup as the question's own redo data.
                List<AnswerSaleOut> lstDataRedo = DataSingletonHelper.getInstance().getListAnswerDataRedo(mQuestionModel.getQuestionId());
                if (lstDataRedo != null && !lstDataRedo.isEmpty()) {
                    for (int dAnswer = 0; dAnswer < lstDataRedo.size(); dAnswer++) {
                        for (int brand = 0; brand < mQuestionModel.getLstAnswerSaleOutModel().size(); brand++) {
                            if (lstDataRedo.get(dAnswer).brandid.equals(mQuestionModel.getLstAnswerSaleOutModel().get(brand).brandid)) {
                                for (SpinnerProductModel product : mQuestionModel.getLstAnswerSaleOutModel().get(brand).listProducts) {
                                    if (lstDataRedo.get(dAnswer).productid.equals(product.productid)) {
                                        lstDataRedo.get(dAnswer).brandname = mQuestionModel.getLstAnswerSaleOutModel().get(brand).brandname;
                                        lstDataRedo.get(dAnswer).productname = product.productName;
                                        lstDataRedo.get(dAnswer).prev_qty_unit = product.prev_qty_unit;
                                        lstDataRedo.get(dAnswer).prev_qty_box = product.prev_qty_box;
                                    }
                                }
                            }
                        }
                    }
                    adapter.setLstRecordData(lstDataRedo);
                }
            }
        }
        // Attached once its records are chosen; rows built from arrAnswerModel further down are
        // pushed with notifyDataSetChanged.
        saleOutView.rc.setAdapter(adapter);

        // Temp-save adds the entered box and unit quantities for the selected brand, or brand and
        // product, to the list. Focus is cleared and the keyboard hidden before the fields are
        // read.
        saleOutView.rlTempSave.setOnClickListener(v -> {
            saleOutView.etBox.clearFocus();
            saleOutView.etUnit.clearFocus();
            AppHelper.hideKeyboard(activity);

            // A brand is always required; a product is required only when compare_by_product is
            // "1", since brand mode keeps one row per brand.
            if (selectedBandPosition == -1) {
                Toast.makeText(getActivity(), getResources().getString(R.string.brand), Toast.LENGTH_SHORT).show();
                return;
            }
            if (selectedProductPosition == -1) {
                if (mQuestionModel.compare_by_product.equals("1")) {
                    Toast.makeText(getActivity(), getResources().getString(R.string.product), Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            // At least one of unit or box must be filled; the other may stay empty.
            if (saleOutView.etUnit.getText().toString().equals("") &&
                    saleOutView.etBox.getText().toString().equals("")) {

                Toast.makeText(getActivity(), getResources().getString(R.string.alertEnterQty), Toast.LENGTH_SHORT).show();
                return;
            }

            // The row template comes from lstAnswerSaleOut: the selected product in product mode,
            // the first product of the brand in brand mode. In brand mode selectedProductPosition
            // may be -1, which still passes the size check, so entry 0 is used. An empty product
            // list leaves the template null and the click adds nothing.
            AnswerSaleOut answerSaleOut = null;
            if (selectedProductPosition < lstAnswerSaleOut.size() && !lstAnswerSaleOut.isEmpty()) {

                // find the right answer
                if (mQuestionModel.compare_by_product.equals("1")) {
                    answerSaleOut = (AnswerSaleOut) lstAnswerSaleOut.get(selectedProductPosition);
                } else {
                    answerSaleOut = (AnswerSaleOut) lstAnswerSaleOut.get(0);
                }
            }

            // A row for the same brand (and product name, in product mode) is updated in place
            // instead of being added again. isUpdated ends true only when the loop breaks on a match.
            for (int i = 0; i < adapter.lstRecordData.size(); i++) {
                AnswerSaleOut answer = adapter.lstRecordData.get(i);
                if (answerSaleOut != null) {
                    if (answer.brandname.equals(answerSaleOut.brandname) && (!mQuestionModel.compare_by_product.equals("1") || answer.productname.equals(answerSaleOut.productname))) {

                        // key-in by user
                        double unitUser = AppUtils.convertStringToNumber(answer.number_unit);
                        // Quantities add up rather than replace: an existing unit of "5" plus an
                        // entered "3" gives 8.0, stored as "8.0" through Double.toString. Entered
                        // text goes through convertToUSFormat before it is parsed.
                        double unitUserNew = AppUtils.convertStringToNumber(NumberFormatHelper.Companion.convertToUSFormat(saleOutView.etUnit.getText().toString()));
                        Double newQtyUnit = unitUser + unitUserNew;

                        double boxUser = AppUtils.convertStringToNumber(answer.number_box);
                        double boxUserNew = AppUtils.convertStringToNumber(NumberFormatHelper.Companion.convertToUSFormat(saleOutView.etBox.getText().toString()));
                        Double newQtyBox = boxUser + boxUserNew;

                        answer.number_unit = newQtyUnit.toString();
                        answer.number_box = newQtyBox.toString();

                        adapter.notifyDataSetChanged();
                        isUpdated = true;
                        break;
                    } else {
                        isUpdated = false;
                    }
                }
            }

            // With no matching row, the template object itself, not a copy, receives the entered
            // values in US format and is appended; a later save for the same product finds this
            // row in the loop above and adds to it.
            if (!isUpdated) {
                if (answerSaleOut != null) {
                    answerSaleOut.number_unit =  NumberFormatHelper.Companion.convertToUSFormat(saleOutView.etUnit.getText().toString());
                    answerSaleOut.number_box = NumberFormatHelper.Companion.convertToUSFormat(saleOutView.etBox.getText().toString());
                    adapter.lstRecordData.add(answerSaleOut);
                    adapter.notifyDataSetChanged();
                }
            }
            // The fields are cleared for the next entry and isChanged set; checkAnswerChange is
            // not called here, so the change is reported on the next spinner selection, item
            // change or date click.
            isUpdated = false;

            saleOutView.etBox.setText("");
            saleOutView.etUnit.setText("");
            isChanged = true;
        });

        // Tapping the text field shown over each spinner opens that spinner's list.
        saleOutView.et1.setOnClickListener(view -> {
            saleOutView.sp1.performClick();
            isChanged = true;
        });

        saleOutView.et2.setOnClickListener(view -> {
            saleOutView.sp2.performClick();
            isChanged = true;
        });


        // Builds rows from restored answers, which only happens when the DB or offline branch
        // above filled arrAnswerModel. The stored number goes into both number_unit and
        // numproduct, since an answer carries one count besides number_box.
        if (arrAnswerModel.size() != 0) {
            if (mQuestionModel.compare_by_product.equals("1")) {

                for (int i = 0; i < arrAnswerModel.size(); i++) {
                    AnswerSaleOut data = new AnswerSaleOut();
                    data.brandid = ((PostAnswerAnswerModel) arrAnswerModel.get(i)).answerid;
                    data.productid = ((PostAnswerAnswerModel) arrAnswerModel.get(i)).hanswerid;
                    data.number_unit = ((PostAnswerAnswerModel) arrAnswerModel.get(i)).number;
                    data.numproduct = ((PostAnswerAnswerModel) arrAnswerModel.get(i)).number;
                    data.number_box = ((PostAnswerAnswerModel) arrAnswerModel.get(i)).number_box;

                    // Find brand and product name
                    for (int n = 0; n < mQuestionModel.getLstAnswerSaleOutModel().size(); n++) {
                        // Brand name, product name, code and previous quantities come from the
                        // catalog product whose id equals hanswerid; an id not in the catalog
                        // leaves those fields unset.
                        for (SpinnerProductModel product : mQuestionModel.getLstAnswerSaleOutModel().get(n).listProducts) {
                            if (product.productid.equals(((PostAnswerAnswerModel) arrAnswerModel.get(i)).hanswerid)) {
                                data.brandname = mQuestionModel.getLstAnswerSaleOutModel().get(n).brandname;
                                data.productname = product.productName;
                                data.product_code = product.productCode;
                                data.prev_qty_unit = product.prev_qty_unit;
                                data.prev_qty_box = product.prev_qty_box;
                                break;
                            }
                        }
                    }

                    // Each pass assigns the same list to the adapter again and refreshes it, so
                    // after the loop the adapter shows every restored row.
                    lstAnswerSaleOutTmp.add(data);
                    adapter.lstRecordData = lstAnswerSaleOutTmp;
                    adapter.notifyDataSetChanged();
                }
            } else {
                for (int i = 0; i < arrAnswerModel.size(); i++) {
                    AnswerSaleOut data = new AnswerSaleOut();
                    data.brandid = ((PostAnswerAnswerModel) arrAnswerModel.get(i)).answerid;
                    data.productid = ((PostAnswerAnswerModel) arrAnswerModel.get(i)).hanswerid;
                    data.number_unit = ((PostAnswerAnswerModel) arrAnswerModel.get(i)).number;
                    data.numproduct = ((PostAnswerAnswerModel) arrAnswerModel.get(i)).number;
                    data.number_box = ((PostAnswerAnswerModel) arrAnswerModel.get(i)).number_box;

                    // Brand mode matches only the brand id, leaves the product name empty and
                    // takes previous quantities from the brand-level catalog entry.
                    for (int n = 0; n < mQuestionModel.getLstAnswerSaleOutModel().size(); n++) {
                        if (mQuestionModel.getLstAnswerSaleOutModel().get(n).brandid.equals(((PostAnswerAnswerModel) arrAnswerModel.get(i)).answerid)) {
                            // Found brand name and set it (Product name will be empty because compare by brand)
                            data.brandname = mQuestionModel.getLstAnswerSaleOutModel().get(n).brandname;
                            data.productname = "";
                            data.prev_qty_unit = mQuestionModel.getLstAnswerSaleOutModel().get(n).prev_qty_unit;
                            data.prev_qty_box = mQuestionModel.getLstAnswerSaleOutModel().get(n).prev_qty_box;
                            break;
                        }
                    }

                    lstAnswerSaleOutTmp.add(data);
                    adapter.lstRecordData = lstAnswerSaleOutTmp;
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Sets up grid mode: builds one row per catalog brand or brand-product pair, then overlays
     * stored quantities from redo data, then from responses, then from the DB or offline answer.
     * Later overlays overwrite earlier ones on the same row, so the stored answer has the final
     * say.
     */
    private void initForGridSaleOutSurvey() {

        saleOutView.llGridSaleOutSurvey.setVisibility(View.VISIBLE);
        saleOutView.svPullDownSaleOutSurvey.setVisibility(View.GONE);

        llm = new LinearLayoutManager(activity);
        saleOutView.rvSaleOutSurvey.setLayoutManager(llm);

        List<AnswerSaleOut> lstSaleOut = new ArrayList<>();
        List<AnswerSaleOut> lstAnswer = new ArrayList<>();

        if (mQuestionModel.responses != null && mQuestionModel.responses.size() > 0) {
            lstAnswer = mQuestionModel.responses;
        }

        // Product mode makes a fresh row for every product of every brand: two brands with three
        // and two products give five rows. Brand mode keeps the first catalog entry per brand id,
        // and those rows are the catalog objects themselves, so values written to them also land
        // in the question's catalog list.
        if (mQuestionModel.compare_by_product.equals("1")) {
            //show by brand and product
            for (AnswerSaleOut answerSaleOut : mQuestionModel.getLstAnswerSaleOutModel()) {
                for (SpinnerProductModel product : answerSaleOut.listProducts) {

                    AnswerSaleOut brandDataModel = new AnswerSaleOut();
                    brandDataModel.brandid = answerSaleOut.brandid;
                    brandDataModel.brandname = answerSaleOut.brandname;

                    brandDataModel.productid = product.productid;
                    brandDataModel.productname = product.productName;
                    brandDataModel.product_code = product.productCode;
                    brandDataModel.prev_qty_unit = product.prev_qty_unit;
                    brandDataModel.prev_qty_box = product.prev_qty_box;

                    lstSaleOut.add(brandDataModel);
                }
            }
        } else {
            lstSaleOut = filterOutRepeatedObject(mQuestionModel.getLstAnswerSaleOutModel());
        }

        // Redo values are matched on both product id and brand id and also restore
        // panelistanswerid, which getAnswers later sends with grid answers.
        if (mQuestionModel != null && mQuestionModel.data_redo != null && mQuestionModel.data_redo.size() > 0) {
            for (int i = 0; i < mQuestionModel.data_redo.size(); i++) {
                for (int n = 0; n < lstSaleOut.size(); n++) {
                    if (mQuestionModel.data_redo.get(i).productid.equals(lstSaleOut.get(n).productid)
                            && mQuestionModel.data_redo.get(i).brandid.equals(lstSaleOut.get(n).brandid)) {
                        lstSaleOut.get(n).number_box = mQuestionModel.data_redo.get(i).number_box;
                        lstSaleOut.get(n).number_unit = mQuestionModel.data_redo.get(i).number_unit;
                        lstSaleOut.get(n).numproduct = mQuestionModel.data_redo.get(i).numproduct;
                        lstSaleOut.get(n).panelistanswerid = mQuestionModel.data_redo.get(i).panelistanswerid;
                    }
                }
            }

            if(questionActivity.getTaskDate() != null){
                setSaleOutDate(questionActivity.getTaskDate(), false);
            }

        } else {
            // Without redo data on the question, the per-question redo list in DataSingletonHelper
            // is used instead, which also brings back previous quantities.
            List<AnswerSaleOut> lstDataRedo = DataSingletonHelper.getInstance().getListAnswerDataRedo(mQuestionModel.getQuestionId());
            if (lstDataRedo != null && !lstDataRedo.isEmpty()) {
                for (int i = 0; i < lstDataRedo.size(); i++) {
                    for (int n = 0; n < lstSaleOut.size(); n++) {
                        if (lstDataRedo.get(i).productid.equals(lstSaleOut.get(n).productid)
                                && lstDataRedo.get(i).brandid.equals(lstSaleOut.get(n).brandid)) {
                            lstSaleOut.get(n).number_box = lstDataRedo.get(i).number_box;
                            lstSaleOut.get(n).number_unit = lstDataRedo.get(i).number_unit;
                            lstSaleOut.get(n).numproduct = lstDataRedo.get(i).numproduct;
                            lstSaleOut.get(n).panelistanswerid = lstDataRedo.get(i).panelistanswerid;
                            lstSaleOut.get(n).prev_qty_unit = lstDataRedo.get(i).prev_qty_unit;
                            lstSaleOut.get(n).prev_qty_box = lstDataRedo.get(i).prev_qty_box;
                        }
                    }
                }
            }
        }

        // Responses are matched on product and brand in product mode but on brand id alone in
        // brand mode, where each row stands for a whole brand.
        if (mQuestionModel.compare_by_product.equals("1")) {
            //show by brand and product

            for (int i = 0; i < lstAnswer.size(); i++) {
                for (int n = 0; n < lstSaleOut.size(); n++) {
                    if (lstAnswer.get(i).productid.equals(lstSaleOut.get(n).productid)
                            && lstAnswer.get(i).brandid.equals(lstSaleOut.get(n).brandid)) {
                        lstSaleOut.get(n).number_box = lstAnswer.get(i).number_box;
                        lstSaleOut.get(n).number_unit = lstAnswer.get(i).number_unit;
                        lstSaleOut.get(n).numproduct = lstAnswer.get(i).numproduct;
                        lstSaleOut.get(n).prev_qty_unit = lstAnswer.get(i).prev_qty_unit;
                        lstSaleOut.get(n).prev_qty_box = lstAnswer.get(i).prev_qty_box;
                    }
                }
            }
        } else {
            for (int i = 0; i < lstAnswer.size(); i++) {
                for (int n = 0; n < lstSaleOut.size(); n++) {
                    if (lstAnswer.get(i).brandid.equals(lstSaleOut.get(n).brandid)) {
                        lstSaleOut.get(n).number_box = lstAnswer.get(i).number_box;
                        lstSaleOut.get(n).number_unit = lstAnswer.get(i).number_unit;
                        lstSaleOut.get(n).numproduct = lstAnswer.get(i).numproduct;
                        lstSaleOut.get(n).prev_qty_unit = lstAnswer.get(i).prev_qty_unit;
                        lstSaleOut.get(n).prev_qty_box = lstAnswer.get(i).prev_qty_box;
                    }
                }
            }
        }

        rvAdapterSaleOutSimple = new RVAdapterSaleOutSimple(lstSaleOut);
        if (saleOutView != null) {
            if (saleOutView.rvSaleOutSurvey != null) {
                // The grid is given the full display height in pixels, read from the activity's
                // metrics.
                saleOutView.rvSaleOutSurvey.getLayoutParams().height = metrics.heightPixels;
                saleOutView.rvSaleOutSurvey.setAdapter(rvAdapterSaleOutSimple);
            }
        }

        rvAdapterSaleOutSimple.setLstRecordData(lstSaleOut);

        rvAdapterSaleOutSimple.setItemActionChangeListener(this);

        // Same DB lookup as in pull-down mode: the finalCheck value when set, otherwise "0".
        QuestionDataModel questionDataModel = null;
        if (mQuestionModel != null && mQuestionModel.finalCheck != null && !mQuestionModel.finalCheck.equals("")) {
            // get the final check question
            questionDataModel = AppHelper.dbHelper.getQuestionAnswerFinalCheck(mQuestionModel.getSurveyId(),
                    mQuestionModel.getQuestionId(), mQuestionModel.finalCheck);
        } else if (mQuestionModel != null) {
            // get the normal question
            questionDataModel = AppHelper.dbHelper.getQuestionAnswerFinalCheck(mQuestionModel.getSurveyId(),
                    mQuestionModel.getQuestionId(), "0");
        }

        if (questionDataModel != null) {

            Gson gson = new Gson();
            String result = questionDataModel.useranswer;

            PostAnswerQuestionModel postAnswerModel = gson.fromJson(result, PostAnswerQuestionModel.class);
            if (KotlinHelper.Companion.isMultipleQuestion(postAnswerModel)) {
                postAnswerModel = KotlinHelper.Companion.getPostAnswerQuestionModelFromQuestionList(mQuestionModel.getQuestionId(), postAnswerModel);
            }
            arrAnswerModel = postAnswerModel.answers;
            checkAndGetTaskDate(postAnswerModel.pubdate);
        } else if (SurveyQuestionSingleton.getInstance().isEditTaskListOffline()) {
            // Check if this question was answered in offline mode
            Gson gson = new Gson();
            List<AnswerOfflineModel> lstAnswerOffline = AppHelper.dbHelper.getTaskListOfflineByRecordId(SurveyQuestionSingleton.getInstance().getTaskListOfflineSurveyIdRecordId(), mQuestionModel.getQuestionId());
            if (isMultipleQuestion() && lstAnswerOffline != null) {
                lstAnswerOffline = KotlinHelper.Companion.getAnswersFromMultipleAnswers(mQuestionModel.getQuestionId(), lstAnswerOffline);
            }

            if (lstAnswerOffline != null && lstAnswerOffline.size() > 0) {
                PostAnswerModel postAnswerModel = gson.fromJson(lstAnswerOffline.get(0).answer_data, PostAnswerModel.class);
                PostAnswerQuestionModel postAnswerQuestionModel = postAnswerModel.questions;
                arrAnswerModel = postAnswerQuestionModel.answers;
                checkAndGetTaskDate(postAnswerQuestionModel.pubdate);
            }
        }

        // Last overlay: answerid must match the row's brand id and, in product mode, hanswerid its
        // product id; number fills both number_unit and numproduct.
        if (arrAnswerModel != null) {
            if (mQuestionModel.compare_by_product.equals("1")) {

                for (int i = 0; i < arrAnswerModel.size(); i++) {
                    for (int n = 0; n < lstSaleOut.size(); n++) {
                        if (((PostAnswerAnswerModel) arrAnswerModel.get(i)).hanswerid.equals(lstSaleOut.get(n).productid)
                                && ((PostAnswerAnswerModel) arrAnswerModel.get(i)).answerid.equals(lstSaleOut.get(n).brandid)) {
                            lstSaleOut.get(n).number_box = ((PostAnswerAnswerModel) arrAnswerModel.get(i)).number_box;
                            lstSaleOut.get(n).number_unit = ((PostAnswerAnswerModel) arrAnswerModel.get(i)).number;
                            lstSaleOut.get(n).numproduct = ((PostAnswerAnswerModel) arrAnswerModel.get(i)).number;
                        }
                    }
                }
            } else {
                for (int i = 0; i < arrAnswerModel.size(); i++) {
                    for (int n = 0; n < lstSaleOut.size(); n++) {
                        if (((PostAnswerAnswerModel) arrAnswerModel.get(i)).answerid.equals(lstSaleOut.get(n).brandid)) {
                            lstSaleOut.get(n).number_box = ((PostAnswerAnswerModel) arrAnswerModel.get(i)).number_box;
                            lstSaleOut.get(n).number_unit = ((PostAnswerAnswerModel) arrAnswerModel.get(i)).number;
                            lstSaleOut.get(n).numproduct = ((PostAnswerAnswerModel) arrAnswerModel.get(i)).number;
                        }
                    }
                }
            }
        }
    }

    /**
     * Keeps the first entry for each brand id, in order: brand ids 7, 7, 9, 7 yield the entries
     * for 7 and 9. The first element is seeded before the loop, so index 0 is found as already
     * contained and skipped. Null or empty input gives an empty list; a NullPointerException
     * during the scan returns the entries collected so far.
     */
    private List filterOutRepeatedObject(List<AnswerSaleOut> lst) {
        List<AnswerSaleOut> tmp = new ArrayList<>();
        boolean isCotain;
        try {
            if (lst != null) {
                if (lst.size() > 0) {
                    tmp.add(lst.get(0));
                    for (int i = 0; i < lst.size(); i++) {
                        isCotain = false;
                        for (int n = 0; n < tmp.size(); n++) {
                            if (tmp.get(n).brandid.equals(lst.get(i).brandid)) {
                                isCotain = true;
                            }
                        }

                        if (!isCotain) {
                            tmp.add(lst.get(i));
                        }
                    }
                }
            }
        } catch (NullPointerException e) {
        }
        return tmp;
    }

    /**
     * Fills the brand spinner and, on each selection, rebuilds the product spinner for that brand
     * name and shows the label in et1. Choosing the hint row gives selectedBandPosition -1 and,
     * unless a brand carries the same name, a product list holding only its hint.
     */
    private void selectBrand(List arrBand) {

        CustomSpinnerIconAdapter spinnerIconAdapter = new CustomSpinnerIconAdapter(getActivity(),
                android.R.layout.simple_spinner_item, arrBand);
        spinnerIconAdapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);

        saleOutView.sp1.setAdapter(spinnerIconAdapter);
        saleOutView.sp1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position,
                                       long arg3) {
                try {
                    selectedBandPosition = position - 1;
                    selectProduct((String) arrBand.get(position));
                    saleOutView.et1.setText((String) arrBand.get(position));
                    checkAnswerChange();
                } catch (Exception e) {
                    // An exception from a selection is printed and otherwise ignored, leaving the
                    // earlier selection state as it was.
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
    }

    /**
     * Builds the product spinner and lstAnswerSaleOut side by side: spinner position 0 is a
     * checked hint model, and each catalog product of the named brand adds one spinner entry and
     * one AnswerSaleOut. Brands are matched by name, so catalog entries sharing a name merge into
     * one list.
     */
    private void selectProduct(String brandName) {

        ArrayList<SpinnerProductModel> arrProduct = new ArrayList<>();
        SpinnerProductModel productModel = new SpinnerProductModel();
        productModel.productName = getResources().getString(R.string.product);
        productModel.isChecked = true;
        arrProduct.add(productModel);

        lstAnswerSaleOut.clear();

        for (int i = 0; i < mQuestionModel.getLstAnswerSaleOutModel().size(); i++) {
            if (mQuestionModel.getLstAnswerSaleOutModel().get(i).brandname.equals(brandName)) {
                AnswerSaleOut ansModel = mQuestionModel.getLstAnswerSaleOutModel().get(i);
                for (SpinnerProductModel productModel1 : ansModel.listProducts) {
                    AnswerSaleOut answerSaleOut = new AnswerSaleOut();
                    answerSaleOut.brandname = ansModel.brandname;
                    answerSaleOut.brandid = ansModel.brandid;
                    answerSaleOut.productname = productModel1.productName;
                    answerSaleOut.product_code = productModel1.productCode;
                    answerSaleOut.productid = productModel1.productid;
                    answerSaleOut.prev_qty_unit = productModel1.prev_qty_unit;
                    answerSaleOut.prev_qty_box = productModel1.prev_qty_box;
                    // The spinner holds the catalog's own product objects, so the check marks set
                    // on selection are written onto them.
                    arrProduct.add(productModel1);
                    lstAnswerSaleOut.add(answerSaleOut);
                }
            }
        }

        CustomSpinnerAdapter spinnerAdapter = new CustomSpinnerAdapter(getActivity(),
                android.R.layout.simple_spinner_item, arrProduct);

        saleOutView.sp2.setAdapter(spinnerAdapter);

        saleOutView.sp2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // Only the selected entry keeps isChecked true; every earlier mark is cleared
                    // first.
                    selectedProductPosition = position - 1;
                    saleOutView.et2.setText(arrProduct.get(position).productName);

                    for (int i = 0; i < arrProduct.size(); i++) {
                        arrProduct.get(i).isChecked = false;
                    }
                    arrProduct.get(position).isChecked = true;

                    checkAnswerChange();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
    }

    /**
     * Builds the answer and either checks or stores it. A null from getAnswers means a range
     * dialog was already shown, so null is returned at once. No answers is accepted only when skip
     * is "1", marking the answer skipped; otherwise a toast asks for a product and null is
     * returned. With withFinalCheck the model goes to getContradictionMessage instead of being
     * saved; both paths return it.
     */
    @Override
    public PostAnswerModel checkAndSubmitResponse(boolean withFinalCheck) {
        PostAnswerModel postAnswerModel = null;
        ArrayList<PostAnswerAnswerModel> postAnswerData = getAnswers();
        if (postAnswerData == null) {
            return null;
        }

        int numberOfAnswers = postAnswerData.size();
        boolean isSkip = false;

        if (numberOfAnswers == 0) {
            if ("1".equals(mQuestionModel.skip)) {
                isSkip = true;
            } else {
                Toast.makeText(getActivity(), getResources().getString(R.string.txt_alert_select_product), Toast.LENGTH_SHORT).show();
                return postAnswerModel;
            }
        }
        PostAnswerQuestionModel postAnswerQuestionModel = createPostAnswerQuestionModel(postAnswerData);

        if (isSkip) {
            postAnswerQuestionModel.isSkiped = "1";
        } else {
            postAnswerQuestionModel.isSkiped = "0";
        }

        postAnswerModel = createPostAnswerModel(postAnswerQuestionModel);

        if (withFinalCheck) {
            getContradictionMessage(mQuestionModel, postAnswerModel);

        } else {
            saveToDatabase(postAnswerModel);
        }

        return postAnswerModel;
    }

    /**
     * The sale-out date shown in the view becomes the answer's date. When selecting a sale date is
     * enabled, that date is also recorded in the helper's format together with today's date, and
     * any dynamic description is attached last.
     */
    public PostAnswerQuestionModel createPostAnswerQuestionModel(List postAnswerData) {
        PostAnswerQuestionModel postAnswerQuestionModel = new PostAnswerQuestionModel(getSaleOutDate(),
                mQuestionModel.inputtype, mQuestionModel.imageonly + "", mQuestionModel.categoryid,
                mQuestionModel.typeFilter, mQuestionModel.getQuestionId(),
                mQuestionModel.endQuestion + "", postAnswerData, mQuestionModel.getType(),
                mQuestionModel.currentAudioName, noteModel,
                photoRegardless);

        if (KotlinHelper.Companion.isEnableSelectSaleDate()) {
            String selectedSaleOutDate = getSaleOutDate();
            String formatSelectedDate = KotlinHelper.Companion.formatSelectedDate(selectedSaleOutDate);
            postAnswerQuestionModel.setSelectedDate(formatSelectedDate, KotlinHelper.Companion.getToday());
        }

        YesNoQuestionTabFragment.addDynamicDescriptionToAnswer(postAnswerQuestionModel, mQuestionModel.dynamicDescription);
        return postAnswerQuestionModel;
    }

    /**
     * Wraps the question answer with task and user context from DataSingletonHelper and shared
     * preferences. A missing basic filter becomes "", a missing answered-question list an empty
     * array and a missing store location "0"; currentTaskQuestionModel itself must be set.
     */
    public PostAnswerModel createPostAnswerModel(PostAnswerQuestionModel postAnswerQuestionModel) {

        PostAnswerModel postAnswerModel;
        String basicFilter = "";
        if (DataSingletonHelper.getInstance().currentTaskQuestionModel.basicquestionfilter != null) {
            basicFilter = DataSingletonHelper.getInstance().currentTaskQuestionModel.basicquestionfilter;
        }

        postAnswerModel = new PostAnswerModel(mQuestionModel.lastquestion,
                AppHelper.sp.getString("userid", ""),
                mQuestionModel.totalquestion + "",
                basicFilter,
                postAnswerQuestionModel,
                DataSingletonHelper.getInstance().currentTaskQuestionModel.surveyid,
                DataSingletonHelper.getInstance().currentTaskQuestionModel.existingproductid,
                DataSingletonHelper.getInstance().currentTaskQuestionModel.questionAnswered != null
                        ? DataSingletonHelper.getInstance().currentTaskQuestionModel.questionAnswered
                        : new String[]{},
                DataSingletonHelper.getInstance().currentTaskQuestionModel.businesspanelistid,
                DataSingletonHelper.getInstance().currentTaskQuestionModel.existingproduct,
                DataSingletonHelper.getInstance().currentTaskQuestionModel.parentsurveyid,
                AppHelper.sp.getString("curStoreLocationId", "0"),
                DataSingletonHelper.getInstance().recordId,
                DataSingletonHelper.getInstance().rd_id,
                questionActivity.repeatId,
                mQuestionModel.index
        );

        return postAnswerModel;
    }

    /**
     * Saves locally first in every case, then posts when online; offline it moves on directly
     * using the question index, end-of-survey state and next question.
     */
    @Override
    public void continueNextQuestion(PostAnswerModel postAnswerModel, boolean isFinalCheck) {
        saveToDatabase(postAnswerModel);

        if (!isDoingTaskOffline()) {
            postAnswerQuestion(postAnswerModel);
        } else {
            goNextQuestion(postAnswerModel,
                    mQuestionModel.index,
                    null,
                    AppUtils.isEndSurvey(mQuestionModel),
                    mQuestionModel.nextquestion);
        }
    }

    //get answers return null if an error occurs (a message will be displayed. Can check this way)
    private ArrayList<PostAnswerAnswerModel> getAnswers() {

        ArrayList<PostAnswerAnswerModel> postAnswerData = new ArrayList<>();

        // Pull-down mode reads the list adapter's rows and changes them in place: brand mode sets
        // productid to "0", and empty or null numproduct, number_unit and number_box become "0"
        // before validation, so an untouched field counts as zero.
        if (!mQuestionModel.show.equals("3")) {
            if (adapter.lstRecordData != null && adapter.lstRecordData.size() != 0) {
                for (int i = 0; i < adapter.lstRecordData.size(); i++) {
                    if (mQuestionModel != null && !mQuestionModel.compare_by_product.equals("1")) {
                        // set the product id value equal to 0
                        adapter.lstRecordData.get(i).productid = "0";
                    }

                    if (adapter.lstRecordData.get(i).numproduct == null || adapter.lstRecordData.get(i).numproduct.equals("")) {
                        adapter.lstRecordData.get(i).numproduct = "0";
                    }

                    if (adapter.lstRecordData.get(i).number_unit == null || adapter.lstRecordData.get(i).number_unit.equals("")) {
                        adapter.lstRecordData.get(i).number_unit = "0";
                    }

                    if (adapter.lstRecordData.get(i).number_box == null || adapter.lstRecordData.get(i).number_box.equals("")) {
                        adapter.lstRecordData.get(i).number_box = "0";
                    }

                    String alertMessage;
                    // Box is checked before unit against the question's ranges; the first row
                    // outside a range shows a dialog and the whole call returns null, dropping
                    // answers already collected.
                    if (!YesNoQuestionHelper.Companion.maxMinValidate(adapter.lstRecordData.get(i).number_box, mQuestionModel.setting.getRangeBox())) {
                        alertMessage = YesNoQuestionHelper.Companion.maxMinValidateMessage(mQuestionModel.setting.getRangeBox(),
                                mContext, mContext.getResources().getString(R.string.box_txt));
                        showDialogMessage(alertMessage);
                        return null;
                    }

                    if (!YesNoQuestionHelper.Companion.maxMinValidate(adapter.lstRecordData.get(i).number_unit, mQuestionModel.setting.getRangeUnit())) {
                        alertMessage = YesNoQuestionHelper.Companion.maxMinValidateMessage(mQuestionModel.setting.getRangeUnit(),
                                mContext, mContext.getResources().getString(R.string.unit));
                        showDialogMessage(alertMessage);
                        return null;
                    }

                    // The answer's count is number_unit when a box or unit column is shown,
                    // otherwise numproduct: with show_unit "1", a row holding unit "8.0" and
                    // numproduct "0" is sent with number "8.0".
                    if (mQuestionModel != null && (mQuestionModel.show_box.equals("1") || mQuestionModel.show_unit.equals("1"))) {
                        postAnswerData.add(new PostAnswerAnswerModel(adapter.lstRecordData.get(i).brandid,
                                adapter.lstRecordData.get(i).productid, adapter.lstRecordData.get(i).number_unit, adapter.lstRecordData.get(i).number_box));
                    } else {
                        postAnswerData.add(new PostAnswerAnswerModel(adapter.lstRecordData.get(i).brandid,
                                adapter.lstRecordData.get(i).productid, adapter.lstRecordData.get(i).numproduct, adapter.lstRecordData.get(i).number_box));
                    }
                }
            }

        } else {
            // Grid mode sends only rows where at least one of numproduct, number_unit or
            // number_box is non-empty, so five grid rows with two filled in give two answers. The
            // same zero-filling and range checks follow.
            for (int i = 0; i < ((RVAdapterSaleOutSimple) rvAdapterSaleOutSimple).lstRecordData.size(); i++) {

                if (!TextUtils.isEmpty(rvAdapterSaleOutSimple.lstRecordData.get(i).numproduct)
                        || !TextUtils.isEmpty(rvAdapterSaleOutSimple.lstRecordData.get(i).number_unit)
                        || !TextUtils.isEmpty(rvAdapterSaleOutSimple.lstRecordData.get(i).number_box)) {

                    if (mQuestionModel != null && !mQuestionModel.compare_by_product.equals("1")) {
                        // set the product id value equal to 0
                        rvAdapterSaleOutSimple.lstRecordData.get(i).productid = "0";
                    }

                    if (TextUtils.isEmpty(rvAdapterSaleOutSimple.lstRecordData.get(i).number_unit)) {
                        rvAdapterSaleOutSimple.lstRecordData.get(i).number_unit = "0";
                    }

                    if (TextUtils.isEmpty(rvAdapterSaleOutSimple.lstRecordData.get(i).numproduct)) {
                        rvAdapterSaleOutSimple.lstRecordData.get(i).numproduct = "0";
                    }

                    if (TextUtils.isEmpty((rvAdapterSaleOutSimple.lstRecordData.get(i).number_box))) {
                        rvAdapterSaleOutSimple.lstRecordData.get(i).number_box = "0";
                    }

                    String alertMessage;
                    if (!YesNoQuestionHelper.Companion.maxMinValidate(((RVAdapterSaleOutSimple) rvAdapterSaleOutSimple).lstRecordData.get(i).number_box, mQuestionModel.setting.getRangeBox())) {
                        alertMessage = YesNoQuestionHelper.Companion.maxMinValidateMessage(mQuestionModel.setting.getRangeBox(),
                                mContext, mContext.getResources().getString(R.string.box_txt));
                        showDialogMessage(alertMessage);
                        return null;
                    }

                    if (!YesNoQuestionHelper.Companion.maxMinValidate(((RVAdapterSaleOutSimple) rvAdapterSaleOutSimple).lstRecordData.get(i).number_unit, mQuestionModel.setting.getRangeUnit())) {
                        alertMessage = YesNoQuestionHelper.Companion.maxMinValidateMessage(mQuestionModel.setting.getRangeUnit(),
                                mContext, mContext.getResources().getString(R.string.unit));
                        showDialogMessage(alertMessage);
                        return null;
                    }

                    // panelistanswerid, restored from redo data, is carried only on this path,
                    // where a box or unit column is shown.
                    if (mQuestionModel.show_box.equals("1") || mQuestionModel.show_unit.equals("1")) {
                        PostAnswerAnswerModel data = new PostAnswerAnswerModel(rvAdapterSaleOutSimple.lstRecordData.get(i).brandid,
                                rvAdapterSaleOutSimple.lstRecordData.get(i).productid,
                                rvAdapterSaleOutSimple.lstRecordData.get(i).number_unit, rvAdapterSaleOutSimple.lstRecordData.get(i).number_box);
                        data.panelistanswerid = ((RVAdapterSaleOutSimple) rvAdapterSaleOutSimple).lstRecordData.get(i).panelistanswerid;
                        postAnswerData.add(data);
                    } else {
                        postAnswerData.add(new PostAnswerAnswerModel(rvAdapterSaleOutSimple.lstRecordData.get(i).brandid,
                                ((RVAdapterSaleOutSimple) rvAdapterSaleOutSimple).lstRecordData.get(i).productid, rvAdapterSaleOutSimple.lstRecordData.get(i).numproduct,
                                rvAdapterSaleOutSimple.lstRecordData.get(i).number_box));
                    }
                }
            }
        }

        return postAnswerData;
    }

    /**
     * Leaving backwards stores the current entries through saveData after the base class has
     * handled the step back.
     */
    @Override
    public void goBackQuestion() {
        super.goBackQuestion();
        saveData();
    }

    private void hideQTy() {
        if (saleOutView != null) {
            mQuestionModel.show.equals("3");
        }
    }

    /**
     * Hides the box input in the layout in use; each branch calls that layout's adapter, which is
     * why initDataQuestion runs this after the layout setup.
     */
    private void hideBox() {
        if (saleOutView != null) {
            if (!mQuestionModel.show.equals("3")) {
                saleOutView.etBox.setVisibility(View.GONE);
                saleOutView.tv_box_pull.setVisibility(View.GONE);
                adapter.hideBox(true);
            } else {
                // hide box column for grid view saleout survey
                saleOutView.tv_box.setVisibility(View.GONE);
                rvAdapterSaleOutSimple.hideBox(true);
            }
        }
    }

    /**
     * Same split as hideBox for the unit column: pull-down hides the unit input, its label and the
     * list adapter's column, grid hides the header and the grid adapter's column.
     */
    private void hideUnit() {
        if (saleOutView != null) {
            if (!mQuestionModel.show.equals("3")) {
                saleOutView.etUnit.setVisibility(View.GONE);
                saleOutView.tv_unit_pull.setVisibility(View.GONE);
                adapter.hideUnit(true);
            } else {
                // hide unit column for grid view saleout survey
                saleOutView.tv_unit.setVisibility(View.GONE);
                rvAdapterSaleOutSimple.hideUnit(true);
            }
        }
    }

    /**
     * Runs when the question compares by brand only, removing the product title and column from
     * the input area and the active adapter.
     */
    private void hideProduct() {
        if (saleOutView != null) {
            if (!mQuestionModel.show.equals("3")) {
                saleOutView.rlTxt2.setVisibility(View.GONE);
                saleOutView.tv_product_title_pull.setVisibility(View.GONE);
                adapter.hideProduct(true);
            } else {
                // hide product column for grid view saleout survey
                saleOutView.tv_product_title.setVisibility(View.GONE);
                rvAdapterSaleOutSimple.hideProduct(true);
            }
        }
    }

    private void initView() {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (SurveyQuestionActivity) context;
    }

    /**
     * Stores the entries without posting, and only when getAnswers yields at least one answer. A
     * range failure still shows getAnswers' dialog before returning here; any exception is caught
     * and ignored.
     */
    @Override
    public void saveData() {
        try {
            // store the input answer to the local database
            ArrayList<PostAnswerAnswerModel> postAnswerData = getAnswers();
            if (postAnswerData == null || postAnswerData.size() == 0) {
                return;
            }

            PostAnswerQuestionModel postAnswerQuestionModel = createPostAnswerQuestionModel(postAnswerData);
            PostAnswerModel postAnswerModel = createPostAnswerModel(postAnswerQuestionModel);
            saveToDatabase(postAnswerModel);
        } catch (Exception e) {
        }
    }

    /**
     * Compares current entries with the answer stored for this survey, question and repeat id. A
     * different count means changed; for answers of the same product, per AppUtils.isSameProduct,
     * a differing number or number_box means changed. Both lists empty means unchanged, exactly
     * one empty means changed. Calling getAnswers here also zero-fills rows and may show a range
     * dialog.
     */
    @Override
    public boolean isAnswerChanged() {
        if (saleOutView == null || mQuestionModel == null) {
            return false;
        }

        ArrayList<PostAnswerAnswerModel> postAnswerData = getAnswers();
        QuestionDataModel answerInDB = AppHelper.dbHelper.getQuestionAnswer(mQuestionModel.getSurveyId(), mQuestionModel.getQuestionId(), questionActivity.repeatId);
        if (answerInDB != null) {
            PostAnswerQuestionModel answerDetailInDB = (new Gson()).fromJson(answerInDB.useranswer, PostAnswerQuestionModel.class);
            if (postAnswerData != null && postAnswerData.size() > 0
                    && answerDetailInDB.answers != null && answerDetailInDB.answers.size() > 0) {
                if (postAnswerData.size() != answerDetailInDB.answers.size()) {
                    // the number of answers differs from the one in the DB
                    return true;
                }

                for (PostAnswerAnswerModel answer : postAnswerData) {
                    for (PostAnswerAnswerModel dbAnswer : answerDetailInDB.answers) {
                        if (AppUtils.isSameProduct(answer, dbAnswer)) {
                            if (!AppUtils.isSameStrValue(answer.number, dbAnswer.number)
                                    || !AppUtils.isSameStrValue(answer.number_box, dbAnswer.number_box)
                            ) {
                                return true;
                            }
                        }
                    }
                }
            } else if ((postAnswerData == null || postAnswerData.size() <= 0)
                    && (answerDetailInDB.answers == null || answerDetailInDB.answers.size() <= 0)) {
                return false;
            } else {
                return true;
            }
        } else if ((AppUtils.isValidString(DataSingletonHelper.getInstance().rd_id)
                || SurveyQuestionSingleton.getInstance().isEditTaskListOffline())
                && postAnswerData != null && postAnswerData.size() > 0) {
            // Reached only when nothing is stored: entries count as changed when a redo record id
            // is set or an offline task list is being edited, and at least one answer exists.
            return true;
        }
        return false;
    }

    /**
     * Adapters and the view call this on any row edit, so the change is reported at once rather
     * than waiting for a spinner selection.
     */
    @Override
    public void onItemChanged() {
        isChanged = true;
        checkAnswerChange();
    }

    /**
     * Reports a change once: answerChange runs only while isChanged is set, and the flag is
     * cleared afterwards, so repeated calls without new edits do nothing.
     */
    private void checkAnswerChange() {
        if (isChanged) {
            answerChange();
            isChanged = false;
        }
    }

    /**
     * Opens a date picker on the calendar's date; Calendar and DatePickerDialog both count months
     * from zero, so the month passes through unchanged. Min and max dates apply only when
     * selecting a sale date is enabled. The answer is marked changed as soon as the dialog opens,
     * before any date is picked.
     */
    private void selectSalesDateClick() {
        DatePickerDialog dialog = new DatePickerDialog(
                activity,
                myDateListener,
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH)
        );

        if (KotlinHelper.Companion.isEnableSelectSaleDate()) {
            dialog.getDatePicker().setMinDate(KotlinHelper.Companion.getMinSelectDate());
            dialog.getDatePicker().setMaxDate(KotlinHelper.Companion.getMaxDate());
        }

        dialog.show();

        isChanged = true;
        checkAnswerChange();
    }

}
