package com.torraro.retail.fragment.question;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.torraro.retail.R;
import com.torraro.retail.activities.EndActivity;
import com.torraro.retail.database.bean.AnswerOfflineModel;
import com.torraro.retail.database.bean.QuestionDataModel;
import com.torraro.retail.dialog.AddNoteDialog;
import com.torraro.retail.fragment.question.base.BaseQuestionFragment;
import com.torraro.retail.fragment.question.yesNoQuestion.YesNoQuestionTabFragment;
import com.torraro.retail.helpers.AppHelper;
import com.torraro.retail.helpers.CheckInHelper;
import com.torraro.retail.helpers.DataSingletonHelper;
import com.torraro.retail.interfaces.ICheckPhoneNumber;
import com.torraro.retail.interfaces.IResendVerifySMS;
import com.torraro.retail.interfaces.ITextChange;
import com.torraro.retail.interfaces.ItemActionChangeListener;
import com.torraro.retail.models.AnswerSaleOut;
import com.torraro.retail.models.ErrorModel;
import com.torraro.retail.models.ImageModel;
import com.torraro.retail.models.NoteModel;
import com.torraro.retail.models.PostAnswerModel;
import com.torraro.retail.models.PostAnswerQuestionModel;
import com.torraro.retail.models.QuestionModel;
import com.torraro.retail.models.StoreModel;
import com.torraro.retail.models.YesNo.QuestionSetting;
import com.torraro.retail.models.photoreport.SelectedStore;
import com.torraro.retail.models.verifysms.VerifySMSModel;
import com.torraro.retail.models.verifysms.VerifySMSOfflineResponse;
import com.torraro.retail.retrofit.BaseObserver;
import com.torraro.retail.retrofit.HttpRetrofitClientBase;
import com.torraro.retail.utils.AppUtils;
import com.torraro.retail.utils.AuditHelper;
import com.torraro.retail.utils.DialogHelper;
import com.torraro.retail.utils.DialogUtils;
import com.torraro.retail.utils.KotlinHelper;
import com.torraro.retail.utils.Log;
import com.torraro.retail.utils.NumberFormatHelper;
import com.torraro.retail.utils.StringHelper;
import com.torraro.retail.utils.SurveyHelper;
import com.torraro.retail.utils.SurveyQuestionSingleton;
import com.torraro.retail.view.FreeTextQuestionView;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.json.JSONObject;

/**
 * Question fragment for free-text, number, date, email, category and box style inputs, all shown
 * by one FreeTextQuestionView; it listens for item changes in that view so that an edit marks the
 * answer as changed.
 */
public class FreeTextQuestionFragment extends BaseQuestionFragment implements ItemActionChangeListener {
    /**
     * Holds every widget of the question; stays null until initDataQuestion runs, which is why
     * several methods below check it before use.
     */
    private FreeTextQuestionView mFreeTextView;

    /**
     * Asks Android to keep this fragment object, and with it its fields, across configuration
     * changes instead of creating a new one.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    /**
     * Builds the view, wires its listeners, fills it from the first earlier answer found, and only
     * then attaches it to mBoxQuestion and stores redo data; the restore has to run before
     * saveRedoData so that the restored values are what get stored.
     */
    @Override
    protected void initDataQuestion() {
        String name = mQuestionModel.getName();
        // The view is built from the question's id, name, images, video type and multi-question
        // flag, and all later reads and writes of the answer go through this one instance.
        mFreeTextView = new FreeTextQuestionView(questionActivity, mQuestionModel.getQuestionId(), name, mQuestionModel.getQuestionImgs(),
                mQuestionModel, null, mQuestionModel.videoType, isMultipleQuestion());
        mFreeTextView.setUnit();
        mFreeTextView.setItemActionChangeListener(this);
        // The resend hook is wired only when verifyViaSMS is "1"; for every other question the
        // view has no resend listener.
        if (isVerifySMS()) {
            mFreeTextView.setResendClick(new IResendVerifySMS() {
                @Override
                public void onResend(String regId) {
                    resendVerifySMS(regId);
                }
            });
        }
        // Only number-with-score inputs get a text listener, and inside it the score is
        // recalculated on each keystroke only for scoring questions, using the range score from
        // getSelectedScore, which is "" when no range matches.
        if(FreeTextQuestionView.isNumberWithScore(mQuestionModel.inputtype)){
            mFreeTextView.setiTextChange(new ITextChange() {
                @Override
                public void onTextChange(String answer) {
                    if(isScoringQuestion(mQuestionModel)) {
                        BaseQuestionFragment.calculateScoring(mQuestionModel,getSelectedScore(answer),true,questionActivity,txt_question);
                    }
                }
            });
        }
        // Stored answers are keyed by survey id, question id and the activity's repeatId, so each
        // repetition of the same question restores its own answer.
        QuestionDataModel dataModel = AppHelper.dbHelper.getQuestionAnswer(mQuestionModel.getSurveyId(),
                mQuestionModel.getQuestionId(), questionActivity.repeatId);
        if (dataModel != null) {
            // The stored JSON may hold the answers of a whole multiple-question group; in that
            // case the entry for this question id is pulled out, and the result can be null when
            // the group has no entry for it.
            PostAnswerQuestionModel answer = gson.fromJson(dataModel.useranswer, PostAnswerQuestionModel.class);
            if(KotlinHelper.Companion.isMultipleQuestion(answer)){
                answer = KotlinHelper.Companion.getPostAnswerQuestionModelFromQuestionList(mQuestionModel.getQuestionId(),answer);
            }
            // A null answer means there is nothing to restore, so the view keeps its defaults.
            if(answer!=null){
                showOldData(answer.content,null);
                // The second argument is true only when the task is not being done offline.
                mFreeTextView.setPostAnswerQuestionModel(answer, !isDoingTaskOffline());
                if(isShowLocation(mQuestionModel)){
                    if(answer.storelocationid!=null){
                        mFreeTextView.setStoreModel(new StoreModel(answer.storelocationid, answer.locationName,"",null),true);
                    }
                }
                if(isShowTitle(mQuestionModel)){
                    if(answer.title!=null){
                        mFreeTextView.setTitle(answer.title);
                    }
                }
                // Note and photoRegardless are copied back onto the question model so that the
                // restored question carries the same note state as before.
                mQuestionModel.noteModel = answer.note;
                mQuestionModel.photoRegardless = answer.photoRegardless;

                // The deadline, store, title and reporting-to values are restored only when the
                // view or the question setting enables that field, so a setting switched off since
                // the answer was saved drops the old value from the view.
                if(mFreeTextView.enableDeadline()){
                    if(answer.ticketDeadline!=null){
                        mFreeTextView.setDeadline(answer.ticketDeadline);
                    }
                }

                if(mFreeTextView.isEnableReportingTo(mQuestionModel)){
                    if(answer.getSelectedManager()!=null && answer.getSelectedManager().size()>0) {
                        // Only managers that are both in the saved selection and in the question's
                        // current managerList are restored, through filterSelectedReportingTo.
                        mFreeTextView.setSelectedReportingTo(KotlinHelper.Companion.filterSelectedReportingTo(mQuestionModel.managerList, answer.getSelectedManager()));
                    }
                }

            }
        } else {
            // Online redo: used only when no local answer exists, the task is online and the
            // server supplied dataRedoObject; content that is blank after trimming is not shown.
            if (!isDoingTaskOffline() && mQuestionModel.dataRedoObject != null) {
                // redo online
                if (mQuestionModel.dataRedoObject.content != null && mQuestionModel.dataRedoObject.content.trim().length() > 0) {
                    if(SurveyHelper.Companion.isNumberType(mQuestionModel.inputtype)){
                        // Number answers come back from redo in US format and are converted to the
                        // current locale's format before display, matching the reverse conversion
                        // done in isValidAnswers.
                        String val = NumberFormatHelper.Companion.convertUSFormatToCurrent(mQuestionModel.dataRedoObject.content);
                        showOldData(val,null);
                    }else{
                        showOldData(mQuestionModel.dataRedoObject.content,null);
                    }
                }
                if(mQuestionModel.dataRedoObject.getImageList()!= null) {
                    if (mFreeTextView != null) {
                        mFreeTextView.addImageModels(mQuestionModel.dataRedoObject.getImageList());
                    }
                }
                mFreeTextView.setImages(mQuestionModel.dataRedoObject.images);

                // Store choice for redo: the store saved with the redo answer wins; if there is
                // none, the currently checked-in store is shown with the false flag instead.
                if(isShowLocation(mQuestionModel)){
                    if(mQuestionModel.dataRedoObject.getSelectedStore()!=null){
                        // The second argument is true only when no existing record is being
                        // edited, meaning currentTaskQuestionModel.recordId is null or "0".
                        handleSelectedStore(mQuestionModel.dataRedoObject.getSelectedStore(),!isEditCheckedInTask());
                    }else{
                        StoreModel checkedInStore = CheckInHelper.Companion.getCheckedInStore(true);
                        if(checkedInStore!=null){
                            mFreeTextView.setStoreModel(checkedInStore,false);
                        }
                    }
                }
                if(isShowTitle(mQuestionModel)){
                    if(mQuestionModel.dataRedoObject.getTitle()!=null){
                        mFreeTextView.setTitle(mQuestionModel.dataRedoObject.getTitle());
                    }
                }
            } else if (SurveyQuestionSingleton.getInstance().isEditTaskListOffline()) {
                // redo offline
                List<AnswerOfflineModel> lstAnswers = AppHelper.dbHelper.
                        getTaskListOfflineByRecordId(
                                SurveyQuestionSingleton.getInstance().getTaskListOfflineSurveyIdRecordId(),
                                isMultipleQuestion()?null:mQuestionModel.getQuestionId()
                        );

                // Offline redo: the offline task-list record is read with a null question id for
                // multiple questions, so that all answers come back and are filtered to this
                // question here; only the first matching answer is used.
                if (isMultipleQuestion() && lstAnswers != null) {
                    lstAnswers = KotlinHelper.Companion.getAnswersFromMultipleAnswers(mQuestionModel.getQuestionId(),lstAnswers);
                }
                if (lstAnswers != null && lstAnswers.size() > 0) {
                    AnswerOfflineModel model = lstAnswers.get(0);
                    // The offline record holds the full PostAnswerModel JSON, so content, images,
                    // store, title, note, deadline and managers are all read from its questions
                    // part.
                    PostAnswerModel postAnswerModel = gson.fromJson(model.answer_data, PostAnswerModel.class);
                    List<ImageModel> imageModelList = postAnswerModel.questions.imageModels;
                    if(imageModelList!=null){
                        if(mFreeTextView!=null) {
                            mFreeTextView.addImageModels(imageModelList);
                        }
                    }
                    // Offline answers carry their photo paths in urlimage, which showOldData
                    // passes to setLocalImages; the other callers pass null.
                    showOldData(postAnswerModel.questions.content, postAnswerModel.questions.urlimage);

                    if(isShowLocation(mQuestionModel)){
                        if(postAnswerModel.questions!=null) {
                            if(postAnswerModel.questions.storelocationid!=null){
                                mFreeTextView.setStoreModel(new StoreModel(postAnswerModel.questions.storelocationid, postAnswerModel.questions.locationName,"",null),true);
                            }
                        }
                    }
                    if(isShowTitle(mQuestionModel)){
                        if(postAnswerModel.questions!=null) {
                            if(postAnswerModel.questions.title!=null){
                                mFreeTextView.setTitle(postAnswerModel.questions.title);
                            }
                        }
                    }

                    mQuestionModel.noteModel = postAnswerModel.questions.note;
                    mQuestionModel.photoRegardless = postAnswerModel.questions.photoRegardless;
                    if(mFreeTextView.enableDeadline()){
                        if(postAnswerModel.questions!=null) {
                            if(postAnswerModel.questions.ticketDeadline!=null){
                                mFreeTextView.setDeadline(postAnswerModel.questions.ticketDeadline);
                            }
                        }
                    }
                    if(mFreeTextView.isEnableReportingTo(mQuestionModel)){
                        if(postAnswerModel.questions.getSelectedManager()!=null && !postAnswerModel.questions.getSelectedManager().isEmpty()){
                            mFreeTextView.setSelectedReportingTo(KotlinHelper.Companion.filterSelectedReportingTo(mQuestionModel.managerList,postAnswerModel.questions.getSelectedManager()));
                        }
                    }
                }
            } else {
                // Fallback when no other source applies: the first redo answer from
                // DataSingletonHelper gives the content and images, while store and title still
                // come from dataRedoObject when it is present.
                List<AnswerSaleOut> lstAnswerSaleOuts = DataSingletonHelper.getInstance().getListAnswerDataRedo(mQuestionModel.getQuestionId());
                if (lstAnswerSaleOuts != null && !lstAnswerSaleOuts.isEmpty()) {
                    if (lstAnswerSaleOuts.get(0).content != null && lstAnswerSaleOuts.get(0).content.trim().length() > 0) {
                        showOldData(lstAnswerSaleOuts.get(0).content, null);
                    }
                    mFreeTextView.setImages(lstAnswerSaleOuts.get(0).images);
                }
                if(isShowLocation(mQuestionModel)){
                    if(mQuestionModel.dataRedoObject!=null && mQuestionModel.dataRedoObject.getSelectedStore()!=null){
                        handleSelectedStore(mQuestionModel.dataRedoObject.getSelectedStore(),!isEditCheckedInTask());
                    }else{
                        StoreModel checkedInStore = CheckInHelper.Companion.getCheckedInStore(true);
                        if(checkedInStore!=null){
                            mFreeTextView.setStoreModel(checkedInStore,false);
                        }
                    }
                }
                if(isShowTitle(mQuestionModel)){
                    if(mQuestionModel.dataRedoObject!=null && mQuestionModel.dataRedoObject.getTitle()!=null){
                        mFreeTextView.setTitle(mQuestionModel.dataRedoObject.getTitle());
                    }
                }
            }
        }
        // Tapping either text field opens its matching spinner, so these fields act as the
        // spinners' display.
        mFreeTextView.et1.setOnClickListener(view -> mFreeTextView.sp1.performClick());
        mFreeTextView.et2.setOnClickListener(view -> mFreeTextView.sp2.performClick());
        mBoxQuestion.addView(mFreeTextView.getView());
        // Runs after the view is in the layout and filled, so the redo data it stores reflects the
        // restored answer.
        saveRedoData();
    }

    /**
     * Writes restored content into the widgets that may show it: the main field (split for email
     * lists, reformatted for dates), the comment field, and the spinner or boxes for input types
     * "9" and "0". Empty or null content skips all of these, but the local images are still set,
     * possibly to null.
     */
    private void showOldData(String content, List<String> urlImages) {
        if (!TextUtils.isEmpty(content)) {
            // The email split is used only for email input type "53" with the email-list setting
            // on and content that is a valid email; any other content goes into the field whole.
            if (isEmailInputType() && isUseEmailList() && AppUtils.isEmailValid(content)) {
                showOldDataForEmailList(content);
            } else {
                if(isCalendar(mQuestionModel.inputtype)) {
                    // For calendar input types the stored text is parsed into a Calendar by the
                    // view and shown again in the date setting format, so the display follows the
                    // current setting and not the stored format.
                    Calendar cal = mFreeTextView.setSelectedDate(content);
                    String convertContent = KotlinHelper.Companion.dateSettingFormat(cal);
                    mFreeTextView.edtFreeText.setText(convertContent);
                }else {
                    mFreeTextView.edtFreeText.setText(content);
                }
            }

            // The comment field gets the same content whatever the input type; which of the two
            // fields counts as the answer is decided later by its visibility.
            mFreeTextView.etComment.setText(content);
            if (mQuestionModel.inputtype.equals("9")) {
                mFreeTextView.setSpinner(content);
            } else if (mQuestionModel.inputtype.equals("0")) {
                mFreeTextView.setTextForBoxes(content);
            }
        }
        mFreeTextView.setLocalImages(urlImages);
    }

    /**
     * Returns the model built for submission, or null when validation stops, a dialog is pending,
     * or an SMS code has to be sent or checked first.
     */
    @Override
    public PostAnswerModel checkAndSubmitResponse(boolean isNext) {
        if (isVerifySMS()) {
            return checkVerifyCodeBeforeSubmit(isNext);
        }else{
            return submitSaveResponse(isNext, isCheckPhoneDuplicate());
        }
    }

    /**
     * Two-step SMS flow: the first submit with a value either sends a code offline or submits
     * online, and once the code view is showing, the next submit checks the code. Empty input only
     * shows a snackbar. Every path that does not call submitSaveResponse returns null.
     */
    private PostAnswerModel checkVerifyCodeBeforeSubmit(boolean isNext) {
        if (mFreeTextView.edtFreeText.getText().toString().isEmpty()) {
            Snackbar.make(mFreeTextView.getView(), mContext.getString(R.string.enter_value_first_message), Snackbar.LENGTH_SHORT).show();
        } else if (isVerifyCodeStep()) {
            if (mFreeTextView.smsValidation()) {
                // Offline with OTP required: the answer is built (getPostAnswerModel also saves it
                // through submitSaveResponse with isNext false), the code fields are added and the
                // code is checked locally; success comes back through onVerifyOfflineSuccess.
                if (isOfflineVerifyPhone() && !mFreeTextView.isSkipOTP()) {
                    PostAnswerModel model = getPostAnswerModel();
                    if (model != null) {
                        addValueForConfirmCode(model);
                        verifyCodeForOffline(model);
                    }
                } else {
                    return submitSaveResponse(isNext, isCheckPhoneDuplicate());
                }
            } else {
                Snackbar.make(mFreeTextView.getView(), mContext.getString(R.string.phone_number_required_message), Snackbar.LENGTH_SHORT).show();
            }
        } else {
            // Offline, the code is sent for a model that has passed validation; online,
            // submitSaveResponse runs directly.
            if (isOfflineVerifyPhone()) {
                if (getPostAnswerModel() != null) {
                    sendVerificationCodeForOffline(getPostAnswerModel());
                }
            } else {
                return submitSaveResponse(isNext, isCheckPhoneDuplicate());
            }
        }
        return null;
    }

    /**
     * While the code view is showing, Back only closes it and stays on the question; otherwise the
     * base navigation runs and the current input is saved without validation.
     */
    @Override
    public void goBackQuestion() {
        if (isVerifySMS() && isVerifyCodeStep()) {
            mFreeTextView.enableVerifySMS(false);
        } else {
            super.goBackQuestion();
            saveData();
        }
    }

    /**
     * The code step is the state in which the view shows its SMS view; enableVerifySMS switches it
     * on and off.
     */
    private boolean isVerifyCodeStep() {
        return mFreeTextView.isShowedSMSView();
    }

    /**
     * False when the question has no setting, so every SMS step is skipped for such questions.
     */
    private Boolean isVerifySMS() {
        return mQuestionModel.setting != null && "1".equals(mQuestionModel.setting.verifyViaSMS);
    }

    /**
     * Lets the view release its own resources once the fragment's view goes.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if(mFreeTextView!=null){
            mFreeTextView.onDestroyView();
        }
    }

    /**
     * Each is...Mandatory check returns true only for the setting value "1"; a null question, a
     * null setting or a null value all count as not mandatory.
     */
    boolean isTitleMandatory(QuestionModel questionModel){
        if(questionModel !=null){
            if(questionModel.setting!=null){
                if(questionModel.setting.getTitleMandatory()!=null){
                    return questionModel.setting.getTitleMandatory().equals("1");
                }
            }
        }
        return false;
    }
    boolean isCommentMandatory(QuestionModel questionModel){
        if(questionModel !=null){
            if(questionModel.setting!=null){
                if(questionModel.setting.getCommentMandatory()!=null){
                    return questionModel.setting.getCommentMandatory().equals("1");
                }
            }
        }
        return false;
    }
    boolean isPhotoMandatory(QuestionModel questionModel){
        if(questionModel !=null){
            if(questionModel.setting!=null){
                if(questionModel.setting.getPhotoMandatory()!=null){
                    return questionModel.setting.getPhotoMandatory().equals("1");
                }
            }
        }
        return false;
    }
    boolean isLocationMandatory(QuestionModel questionModel){
        if(questionModel !=null){
            if(questionModel.setting!=null){
                if(questionModel.setting.getLocationMandatory()!=null){
                    return questionModel.setting.getLocationMandatory().equals("1");
                }
            }
        }
        return false;
    }
    boolean isReportToMandatory(QuestionModel questionModel){
        if(questionModel !=null){
            if(questionModel.setting!=null){
                if(questionModel.setting.getReportToMandatory()!=null){
                    return questionModel.setting.getReportToMandatory().equals("1");
                }
            }
        }
        return false;
    }

    /**
     * Adds the SMS fields when needed and saves the model before any change made for sending.
     * Online, only URL images are sent and the answer is posted; offline, the next question is
     * opened locally through nextquestion.
     */
    @Override
    protected void continueNextQuestion(PostAnswerModel postAnswerModel, boolean isNext) {

        if (isVerifySMS()) {
            // Safe to read mQuestionModel.setting inside addValueForVerifySMS, since isVerifySMS
            // has already shown that it is non-null.
            addValueForVerifySMS(postAnswerModel);
            if (isVerifyCodeStep()) {
                addValueForConfirmCode(postAnswerModel);
            }
        }

        saveToDatabase(postAnswerModel);
        // Runs after saveToDatabase, so the stored copy keeps the content as entered and only the
        // copy that is sent goes through removeAllComma.
        postAnswerModel.questions.content = StringHelper.removeAllComma(postAnswerModel.questions.content);
        if (!isDoingTaskOffline()) {
            List<String> lstServerImages = new ArrayList<>();

            // Keeps only entries that AppUtils reports as URLs; if none qualify, urlimage is left
            // as it was and not emptied.
            for (String inputImage : postAnswerModel.questions.urlimage) {
                if (AppUtils.isURL(inputImage)) {
                    lstServerImages.add(inputImage);
                }
            }
            if (!lstServerImages.isEmpty()) {
                postAnswerModel.questions.urlimage = lstServerImages;
            }
            postAnswerQuestion(postAnswerModel);
        } else {
            if (questionActivity != null) {
                goNextQuestion(postAnswerModel, mQuestionModel.index, null,
                        isEndSurvey(), mQuestionModel.nextquestion);
            }
        }
    }

    /**
     * Copies the SMS settings onto the answer only when each is non-null, so a missing setting
     * leaves the model's default.
     */
    private void addValueForVerifySMS(PostAnswerModel postAnswerModel) {
        QuestionSetting setting = mQuestionModel.setting;
        if (setting.verifyViaSMS != null) {
            postAnswerModel.questions.verify_via_sms = setting.verifyViaSMS;
        }
        if (setting.duplicationErrorCheck != null) {
            postAnswerModel.questions.duplication_error_check = setting.duplicationErrorCheck;
        }
    }

    /**
     * Skipping the OTP wins over a typed code: skipOTP "1" is sent and sms_code is left unset.
     */
    private void addValueForConfirmCode(PostAnswerModel postAnswerModel) {
        if (mFreeTextView.isSkipOTP()) {
            postAnswerModel.questions.skipOTP = "1";
        } else if (mFreeTextView.getVerifyCode() != null) {
            postAnswerModel.questions.sms_code = mFreeTextView.getVerifyCode();
        }
        if (mFreeTextView.getRegId() != null) {
            postAnswerModel.questions.regId = mFreeTextView.getRegId();
            // In offline verification the registration id also becomes the answer id.
            if (isOfflineVerifyPhone()) {
                postAnswerModel.questions.id = mFreeTextView.getRegId();
            }
        }
    }

    /*
    check the answer against the max and min values on edit and submit
     */
    private boolean isValidAnswers(String answers) {
        // The answer is converted to US format before parsing. A bound that is blank or fails to
        // parse stays 0, and only bounds above 0 are checked. Example: min "10", no max, answer
        // "5" gives the at-least message with "10.0", because a double is joined to "" as "10.0",
        // and returns false. Any exception while showing the message is swallowed and the answer
        // passes.
        double value = AppUtils.convertStringToDouble(NumberFormatHelper.Companion.convertToUSFormat(answers));
        double max = 0;
        if (mQuestionModel.value_max != null && mQuestionModel.value_max.trim().length() > 0) {
            try {
                max = AppUtils.convertStringToDouble(mQuestionModel.value_max.trim());
            } catch (Exception ignored) {

            }
        }
        double min = 0;
        if (mQuestionModel.value_min != null && mQuestionModel.value_min.trim().length() > 0) {
            try {
                min = AppUtils.convertStringToDouble(mQuestionModel.value_min.trim());
            } catch (Exception ignored) {

            }
        }

        try {
            if (max > 0 && min > 0) {
                if (value > max || value < min) {
                    Toast.makeText(questionActivity, String.format(questionActivity.getResources().getString(R.string.value_range_format), min + "", max + ""), Toast.LENGTH_SHORT).show();
                    return false;
                }
            } else if (max > 0) {
                if (value > max) {
                    Toast.makeText(questionActivity, String.format(questionActivity.getResources().getString(R.string.value_at_most_format), max + ""), Toast.LENGTH_SHORT).show();
                    return false;
                }
            } else if (min > 0) {
                if (value < min) {
                    Toast.makeText(questionActivity, String.format(questionActivity.getResources().getString(R.string.value_at_least_format), min + ""), Toast.LENGTH_SHORT).show();
                    return false;
                }
            }
        } catch (Exception e) {
        }
        return true;
    }

    /**
     * Hands every activity result to the view without checking the request code here; the view
     * decides what each code means.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mFreeTextView != null) {
            mFreeTextView.activityResult(requestCode, data);
        }
    }



    /**
     * Autosave: builds the same kind of model as submitSaveResponse but with no validation,
     * scoring or SMS fields, and saves it only when there is text or a photo. Any exception aborts
     * the save silently.
     */
    @Override
    public void saveData() {
        try {
            List<String> lstPathPhotosServer = mFreeTextView.getAnswerLstPathPhotosServer();
            List<String> lstPathPhotosLocal = mFreeTextView.getAnswerLstPathPhotosLocal();

            // Editing an offline task-list record counts as offline too, so its photos are taken
            // from the local path list.
            boolean isDoingTaskOffline = isDoingTaskOffline();
            if (!isDoingTaskOffline) {
                isDoingTaskOffline = SurveyQuestionSingleton.getInstance().isEditTaskListOffline();
            }

            // Empty text is stored as the literal answer value "imageonly".
            if (mFreeTextView.getAnswerFreeText().length() > 0) {
                mQuestionModel.setAnswerValues(mFreeTextView.getAnswerFreeText());
            } else {
                mQuestionModel.setAnswerValues("imageonly");
            }

            // The photo list chosen by the offline flag is joined with the separator ";|;" into
            // one string on the question model.
            mQuestionModel.urlimage = StringHelper.convertListToString((isDoingTaskOffline ? lstPathPhotosLocal : lstPathPhotosServer), ";|;");

            // get content to save
            String content = "";
            // Category input "9" stores the name of the selected category, and an out-of-range
            // position leaves content empty. Other types take the comment field when it is
            // visible, otherwise the main answer text.
            if (mQuestionModel.inputtype.equals("9")) {
                if (mFreeTextView.selectedPosition < (mQuestionModel.categories.size()))
                    content = mQuestionModel.categories.get(mFreeTextView.selectedPosition).name;
            } else {
                if (mFreeTextView.etComment.getVisibility() == View.VISIBLE) {
                    if (!TextUtils.isEmpty(mFreeTextView.etComment.getText())) {
                        content = mFreeTextView.etComment.getText().toString();
                    }
                } else {
                    if (!TextUtils.isEmpty(mFreeTextView.getAnswerFreeText())) {
                        content = mFreeTextView.getAnswerFreeText();
                    }
                }
            }

            // Nothing is saved when the content is blank, the question is not image-only and there
            // is no server or local photo.
            if ((TextUtils.isEmpty(content) || content.isBlank()) && !mQuestionModel.isImageonly()
                    && lstPathPhotosServer.size() == 0 && lstPathPhotosLocal.size() == 0
            ) {
                return;
            }

            String pubDate = getPubDate();
            String inputtype = mQuestionModel.inputtype;
            String imageonly = mQuestionModel.imageonly + "";
            // For image-only category questions the id of the selected entry is used when the
            // position is inside the view's selectId list; otherwise the question's own categoryid
            // is used.
            String categoryid = (mQuestionModel.inputtype.equals("9") && mQuestionModel.isImageonly() && mFreeTextView.selectedPosition < mFreeTextView.selectId.size()) ? (String) mFreeTextView.selectId.get(mFreeTextView.selectedPosition) : mQuestionModel.categoryid;
            String typefilter = mQuestionModel.typeFilter;
            String questionid = mQuestionModel.getQuestionId();
            String endquestion = mQuestionModel.endQuestion + "";
            List<String> urlimage = (isDoingTaskOffline ? lstPathPhotosLocal : lstPathPhotosServer);
            String questionType = mQuestionModel.getType();
            String audioPath = mQuestionModel.currentAudioName;
            NoteModel note = noteModel;

            PostAnswerQuestionModel postAnswerQuestionModel = new PostAnswerQuestionModel(pubDate, inputtype, imageonly, categoryid, typefilter, questionid, endquestion, content.toString(),
                    urlimage, questionType, audioPath, note, photoRegardless);

            if(postAnswerQuestionModel.urlimage == null){
                postAnswerQuestionModel.urlimage = new ArrayList<>();
            }

            // Local photos saved for the task are appended after construction, so they sit after
            // the photos chosen above in urlimage.
            if(!mFreeTextView.getLstPathSaveTaskPhotosLocal().isEmpty()){
                postAnswerQuestionModel.urlimage.addAll(mFreeTextView.getLstPathSaveTaskPhotosLocal());
            }
            Log.e("Alder", "postAnswerQuestionModel.urlimage saveData: "+postAnswerQuestionModel.urlimage );

            // Offline, server photos that are URLs are also listed in urlOnlineImages, keeping
            // them apart from the local paths in urlimage.
            if(isDoingTaskOffline && !lstPathPhotosServer.isEmpty()){
                if(postAnswerQuestionModel.urlOnlineImages == null){
                    postAnswerQuestionModel.urlOnlineImages = new ArrayList<>();
                }
                for (String inputImage : lstPathPhotosServer) {
                    if (AppUtils.isURL(inputImage)) {
                        postAnswerQuestionModel.urlOnlineImages.add(inputImage);
                    }
                }
            }

            String lastquestion = mQuestionModel.lastquestion;
            // With no preferences available the user id is "", and the store location falls back
            // to "0" when none is stored.
            String userid = getSp() == null ? "" : getSp().getString("userid", "");
            String totalquestion = mQuestionModel.totalquestion + "";
            String basicquestionfilter = "";
            if (!TextUtils.isEmpty(DataSingletonHelper.getInstance().currentTaskQuestionModel.basicquestionfilter)) {
                basicquestionfilter = DataSingletonHelper.getInstance().currentTaskQuestionModel.basicquestionfilter;
            }
            String surveyid1 = DataSingletonHelper.getInstance().currentTaskQuestionModel.surveyid;
            String existingproductid = DataSingletonHelper.getInstance().currentTaskQuestionModel.existingproductid;
            // An absent answered-question list becomes an empty array, so the model never receives
            // a null here.
            String[] questionanswered = (DataSingletonHelper.getInstance().currentTaskQuestionModel.questionAnswered != null) ? DataSingletonHelper.getInstance().currentTaskQuestionModel.questionAnswered : new String[]{};
            String businesspanelistid = DataSingletonHelper.getInstance().currentTaskQuestionModel.businesspanelistid;
            String existingproduct = DataSingletonHelper.getInstance().currentTaskQuestionModel.existingproduct;
            String parentsurveyid = DataSingletonHelper.getInstance().currentTaskQuestionModel.parentsurveyid;
            String storelocationid = AppHelper.sp.getString("curStoreLocationId", "0");
            String recordid = DataSingletonHelper.getInstance().recordId;
            String rdid = DataSingletonHelper.getInstance().rd_id;
            String repeatid = questionActivity.repeatId;

            PostAnswerModel postAnswerModel = new PostAnswerModel(lastquestion, userid, totalquestion, basicquestionfilter,
                    postAnswerQuestionModel, surveyid1, existingproductid,
                    questionanswered, businesspanelistid, existingproduct,
                    parentsurveyid, storelocationid, recordid, rdid, repeatid, mQuestionModel.index);

            // Per-photo image models are attached only in the vertical comment layout, matching
            // what submitSaveResponse does.
            if(mFreeTextView.isShowVerticalComment()) {
                postAnswerQuestionModel.setImageModels(mFreeTextView.getImageModels());
            }

            saveToDatabase(postAnswerModel);
        } catch (Exception ignored) {
        }
    }

    @Override
    public boolean isAnswerChanged() {
        if (mFreeTextView != null) {
            if (mQuestionModel != null) {
                QuestionDataModel dataModel = AppHelper.dbHelper.getQuestionAnswer(mQuestionModel.getSurveyId(),
                        mQuestionModel.getQuestionId(), questionActivity.repeatId);
                if (dataModel != null) {
                    Gson gson = new Gson();
                    PostAnswerQuestionModel answer = gson.fromJson(dataModel.useranswer, PostAnswerQuestionModel.class);
                    if (answer == null) {
                        return false;
                    }
                    // When the stored content is null, or no readable text field applies, the
                    // result is true if any of the stored content or either field's text is
                    // non-null.
                    if (!(answer.content != null && ((mFreeTextView.etComment.getText() != null && mQuestionModel.inputtype.equals("8")) || mFreeTextView.edtFreeText.getText() != null))) {
                        return answer.content != null || mFreeTextView.etComment.getText() != null || mFreeTextView.edtFreeText.getText() != null;
                    }
                    String answerString;
                    if (mQuestionModel.inputtype.equals("8")) {
                        answerString = mFreeTextView.etComment.getText().toString();
                    } else {
                        answerString = mFreeTextView.edtFreeText.getText().toString();
                    }
                    return !answerString.equals(answer.content);
                }
            }
        }
        return false;
    }

    /**
     * Called by the view on any item change; it marks the fragment changed and passes the change
     * on through answerChange.
     */
    @Override
    public void onItemChanged() {
        isChanged = true;
        answerChange();
    }

    /**
     * Switches the view into the code step and fills it from the server response, which also makes
     * isVerifyCodeStep true.
     */
    @Override
    protected void showVerifySMS(VerifySMSModel verifySMSModel) {
        mFreeTextView.enableVerifySMS(true);
        mFreeTextView.setVerifySMSModel(verifySMSModel);
    }

    /**
     * Posts the registration id to the resend endpoint while a waiting indicator shows. On success
     * a response that isVerifySMS accepts is parsed into a VerifySMSModel and shown. On failure an
     * alert appears only when the exception message is "ERROR". Every callback checks
     * isAddedActivity first, so a detached fragment gets no UI updates.
     */
    public void resendVerifySMS(String regId) {
        if (isAddedActivity()) {
            questionActivity.showWaiting();
        }

        Map<String, String> params = new HashMap<>();
        params.put("regId", regId);

        BaseObserver<String> baseObserver = new BaseObserver<String>(true) {
            @Override
            public void onFailure(Throwable e, String errorMsg) {
                if (isAddedActivity()) {
                    questionActivity.hideWaiting();
                    if ("ERROR".equals(e.getMessage())) {
                        questionActivity.runOnUiThread(() -> DialogUtils.showAlertDialogOneButton(mContext, errorMsg, true));
                    }
                }
            }

            @Override
            public void onSuccess(JSONObject result, String message) {
                if (isAddedActivity()) {
                    questionActivity.runOnUiThread(() -> {
                        questionActivity.hideWaiting();
                        if (BaseQuestionFragment.isVerifySMS(result)) {
                            VerifySMSModel verifySMSModel = new Gson().fromJson(result.toString(), VerifySMSModel.class);
                            if (verifySMSModel != null) {
                                showVerifySMS(verifySMSModel);
                            }
                        }
                    });
                }
            }
        };

        baseObserver.setIsSupportOffline(true);
        HttpRetrofitClientBase.getInstance().executePost("/retail/ResendSmsCodeOfUserPhone", params, baseObserver);
    }

    private boolean isEmailInputType() {
        return mQuestionModel.inputtype.equals("53");
    }

    private boolean isUseEmailList() {
        return mQuestionModel.setting.getUseListEmail() != null && mQuestionModel.setting.getUseListEmail().equals("1");
    }

    /*
     * split the email into the name and the @domain suffix*/
    private void showOldDataForEmailList(String content) {
        // Example: "ab@cd" gives "ab" in the field and "@cd" as the suffix. Content with no '@'
        // (index -1), or with '@' first (index 0), goes into the field whole.
        int domainCharIndex = content.indexOf('@');
        if (domainCharIndex > 0) {
            String name = content.substring(0, domainCharIndex);
            String emailSuffix = content.substring(domainCharIndex);
            mFreeTextView.edtFreeText.setText(name);
            mFreeTextView.setEmailSuffixes(emailSuffix);
        } else {
            mFreeTextView.edtFreeText.setText(content);
        }
    }

    /**
     * Input types "1", "2" and "54" are handled as dates; a null type is not.
     */
    public static Boolean isCalendar(String inputtype) {
        return inputtype != null && (inputtype.equals("1") || inputtype.equals("2") || inputtype.equals("54"));
    }

    /**
     * True only for non-empty content, a buzz setting that the view accepts, and a match found by
     * KotlinHelper.
     */
    public static Boolean isAnswerContainBuzzWord(String content, String buzzWord) {
        return content != null && !content.isEmpty() && FreeTextQuestionView.isHasBuzz(buzzWord) && KotlinHelper.Companion.isContainBuzzWord(content, buzzWord);
    }

    /**
     * Only the exact value "1" turns the duplicate-phone check on; null, empty or any other value
     * turn it off.
     */
    public Boolean isCheckPhoneDuplicate(String isCheckPhoneDuplicate) {

        return isCheckPhoneDuplicate != null && !isCheckPhoneDuplicate.isEmpty() && isCheckPhoneDuplicate.equals("1");
    }


    /**
     * Location and title fields are shown only when askStores or askForTitle is "1"; a null
     * question or setting hides them.
     */
    public static Boolean isShowLocation(QuestionModel mQuestionModel) {
        return mQuestionModel != null && mQuestionModel.setting !=null && mQuestionModel.setting.getAskStores() !=null && mQuestionModel.setting.getAskStores().equals("1");
    }
    public static Boolean isShowTitle(QuestionModel mQuestionModel) {
        return mQuestionModel != null && mQuestionModel.setting !=null && mQuestionModel.setting.getAskForTitle() !=null && mQuestionModel.setting.getAskForTitle().equals("1");
    }


    /**
     * Converts a redo store selection into a StoreModel for the view; a null selection leaves the
     * view's store unchanged.
     */
    private void handleSelectedStore(SelectedStore selectedStore,Boolean isOnline) {
        if(selectedStore!=null){
            StoreModel storeModel = new StoreModel();
            storeModel.storelocationid = selectedStore.getStorelocationId();
            storeModel.location_name = selectedStore.getStoreName();
            mFreeTextView.setStoreModel(storeModel,isOnline);
        }
    }

    /**
     * A non-null recordId other than "0" means an existing record is being edited.
     */
    private boolean isEditCheckedInTask(){
        return DataSingletonHelper.getInstance().currentTaskQuestionModel!=null
                && DataSingletonHelper.getInstance().currentTaskQuestionModel.recordId!=null
                && !DataSingletonHelper.getInstance().currentTaskQuestionModel.recordId.equals("0");
    }

    /**
     * When noStore is "1", the mandatory-location check in submitSaveResponse is skipped.
     */
    public static boolean isNoStoreFederated() {
        return DataSingletonHelper.getInstance().currentTaskQuestionModel!=null && DataSingletonHelper.getInstance().currentTaskQuestionModel.noStore!=null && DataSingletonHelper.getInstance().currentTaskQuestionModel.noStore.equals("1");
    }

    /**
     * Used when an image-only question without photos is skipped: a typed title (only when titles
     * are shown) or comment means the answer is not marked skipped.
     */
    public boolean isHasTicketTitleOrComment(QuestionModel questionModel) {
        return (isShowTitle(questionModel) && !mFreeTextView.getTitle().isEmpty()) || !mFreeTextView.etComment.getText().toString().isEmpty();
    }

    /**
     * A null view counts as empty for both title and comment, so a mandatory check fails in that
     * case instead of throwing.
     */
    boolean isEmptyTitle(FreeTextQuestionView mFreeTextView) {
        return mFreeTextView == null || mFreeTextView.getTitle().trim().isEmpty();
    }
    boolean isEmptyComment(FreeTextQuestionView mFreeTextView) {
        return mFreeTextView == null || mFreeTextView.etComment.getText().toString().trim().isEmpty();
    }

    /**
     * Validates the input and builds the answer, or returns null after showing why it stopped.
     * subCallFunction allows the offline duplicate-phone check. With isNext the contradiction
     * check runs; without it the model is saved directly. Nothing is built when
     * currentTaskQuestionModel is null.
     */
    private PostAnswerModel submitSaveResponse(boolean isNext, boolean subCallFunction) {
        if (mFreeTextView == null) {
            return null;
        }
        // Types "3", "4", "5" and "70" are range-checked only when text is present; empty input
        // passes here, and an exception during the check is ignored so submission goes on.
        if (mQuestionModel.inputtype.equals("3") || mQuestionModel.inputtype.equals("4") || mQuestionModel.inputtype.equals("5") || mQuestionModel.inputtype.equals("70")) {
            try {
                if (!TextUtils.isEmpty(mFreeTextView.edtFreeText.getText()) && !isValidAnswers(mFreeTextView.edtFreeText.getText().toString().trim())) {
                    return null;
                }
            } catch (Exception ignored) {
            }
        } else if (mQuestionModel.inputtype.equals("53")) {
            // For email input an empty value passes and a non-empty one must be valid; the skip
            // setting does not change the rule.
            String emailValue = mFreeTextView.getEmailAddress();
            if ("1".equals(mQuestionModel.skip)) {
                if (!TextUtils.isEmpty(emailValue) && !AppUtils.isEmailValid(emailValue)) {
                    DialogUtils.showAlertDialogOneButton(questionActivity, questionActivity.getString(R.string.invalid_email_message),
                            null, true);
                    return null;
                }
            } else {
                if (!TextUtils.isEmpty(emailValue) && !AppUtils.isEmailValid(emailValue)) {
                    DialogUtils.showAlertDialogOneButton(questionActivity, questionActivity.getResources().getString(R.string.invalid_email_message),
                            null, true);
                    return null;
                }
            }
        }

        // Offline age answers must pass isAgeAcceptable; the message shows the range 1 to 99.
        if (SurveyHelper.Companion.isAgeQuestion(mQuestionModel.inputtype) && isDoingTaskOffline() && !SurveyHelper.Companion.isAgeAcceptable(mFreeTextView.edtFreeText.getText().toString())) {
            showDialogMessage(String.format(getResources().getString(R.string.value_range_format), "1", "99"));
            return null;
        }
        boolean skiped = false;

        boolean isDoingTaskOffline = isDoingTaskOffline();
        if (!isDoingTaskOffline) {
            isDoingTaskOffline = SurveyQuestionSingleton.getInstance().isEditTaskListOffline();
        }

        List<String> lstPathPhotosServer = mFreeTextView.getAnswerLstPathPhotosServer();
        List<String> lstPathPhotosLocal = mFreeTextView.getAnswerLstPathPhotosLocal();
        // Offline, local or server photos both count as uploaded; online, only server photos do.
        boolean hasUploadedPhoto;
        if (isDoingTaskOffline) {
            hasUploadedPhoto = lstPathPhotosLocal.size() > 0 || lstPathPhotosServer.size() > 0;
        } else {
            hasUploadedPhoto = lstPathPhotosServer.size() > 0;
        }

        // Ticket questions are checked in a fixed order (title, comment, photo, location,
        // reporting to) and stop at the first failure. In a multiple question the question name is
        // used as the dialog title.
        if (EndActivity.isTicketType()) {
            if(isShowTitle(mQuestionModel) && isTitleMandatory(mQuestionModel) && isEmptyTitle(mFreeTextView)){
                showDialogMessage(isMultipleQuestion()?mQuestionModel.getName():null, getString(R.string.title_required_message));
                return null;
            }else if(isCommentMandatory(mQuestionModel) && isEmptyComment(mFreeTextView)){
                showDialogMessage(isMultipleQuestion()?mQuestionModel.getName():null, getString(R.string.comment_required_message));
                return null;
            }
            else if(isPhotoMandatory(mQuestionModel) && !hasUploadedPhoto){
                showDialogMessage(isMultipleQuestion()?mQuestionModel.getName():null, getString(R.string.photo_required_message));
                return null;
            }else if(isLocationMandatory(mQuestionModel) && isShowLocation(mQuestionModel) && !isNoStoreFederated() && mFreeTextView!=null && mFreeTextView.getStoreModel()==null){
                showDialogMessage(isMultipleQuestion()?mQuestionModel.getName():null, getString(R.string.location_required_message));
                return null;
            }else if(isReportToMandatory(mQuestionModel) && mQuestionModel.managerList!=null && !mQuestionModel.managerList.isEmpty() && mFreeTextView!=null && (mFreeTextView.getReportingTo()==null || mFreeTextView.getReportingTo().isEmpty())){
                showDialogMessage(isMultipleQuestion()?mQuestionModel.getName():null, getString(R.string.report_to_required_message));
                return null;
            }
        } else if (mQuestionModel.imageonly && !hasUploadedPhoto) {
            // An image-only question without photos may be skipped only when skip is "1"; it is
            // then marked skipped unless a title or comment is present.
            if (!TextUtils.isEmpty(mQuestionModel.skip) && mQuestionModel.skip.equals("1")) {
                skiped = !isHasTicketTitleOrComment(mQuestionModel);
            } else {
                Toast.makeText(questionActivity, getString(R.string.enter_answer_message), Toast.LENGTH_SHORT).show();
                return null;
            }
        } else {
            // checkValidValue decides non-image questions: 0 stops the submit, 1 marks the answer
            // skipped, and any other value goes on.
            if (!mQuestionModel.imageonly) {
                int check = mFreeTextView.checkValidValue();
                if (check == 0) {
                    return null;
                } else if (check == 1) {
                    skiped = true;
                }
            }
        }

        // A true result from the photo-limit check stops the submit.
        if (mFreeTextView.checkLimitedUploadingPhoto(true)) {
            return null;
        }
        // isNext is stored on the fragment before the answer values are written onto the question
        // model.
        this.isNext = isNext;
        if (mFreeTextView.getAnswerFreeText().length() > 0) {
            mQuestionModel.setAnswerValues(mFreeTextView.getAnswerFreeText());
        } else {
            mQuestionModel.setAnswerValues("imageonly");
        }

        mQuestionModel.urlimage = StringHelper.convertListToString((isDoingTaskOffline ? lstPathPhotosLocal : lstPathPhotosServer), ";|;");

        // get content to save
        String content = null;
        // Content follows the same choice as saveData, but an out-of-range category leaves it null
        // instead of "".
        if (mQuestionModel.inputtype.equals("9")) {
            if (mFreeTextView.selectedPosition < mQuestionModel.categories.size())
                content = mQuestionModel.categories.get(mFreeTextView.selectedPosition).name;
        } else if (mFreeTextView.etComment.getVisibility() == View.VISIBLE) {
            content = mFreeTextView.etComment.getText().toString();
        } else if (mQuestionModel.inputtype.equals("0")) {//box
            content = mFreeTextView.getAnswerFreeText();
        } else {
            content = mFreeTextView.getAnswerFreeText();
        }
        // Validate for buzz word
        if (questionActivity.getString(R.string.enter_answer_message).equals(content)) {
            // An answer equal to the enter_answer_message text is refused with that same message.
            Toast.makeText(questionActivity, getString(R.string.enter_answer_message), Toast.LENGTH_SHORT).show();
            return null;
        } else if (isAnswerContainBuzzWord(content, mQuestionModel.buzz) || KotlinHelper.Companion.isContainBuzzWord(mFreeTextView.getImageModels(),mQuestionModel.buzz)) {
            showDialogMessage(mQuestionModel.buzzMessage);
            return null;
        }

        Log.d("Alder", "content: "+ content );

        String pubDate = getPubDate();
        String inputtype = mQuestionModel.inputtype;
        String imageonly = mQuestionModel.imageonly + "";
        String categoryid = (mQuestionModel.inputtype.equals("9") && mQuestionModel.isImageonly() && mFreeTextView.selectedPosition < mFreeTextView.selectId.size()) ? (String) mFreeTextView.selectId.get(mFreeTextView.selectedPosition) : mQuestionModel.categoryid;
        String typefilter = mQuestionModel.typeFilter;
        String questionid = mQuestionModel.getQuestionId();
        String endquestion = mQuestionModel.endQuestion + "";
        List<String> urlimage = (isDoingTaskOffline ? lstPathPhotosLocal : lstPathPhotosServer);
        String questionType = mQuestionModel.getType();
        String audioPath = mQuestionModel.currentAudioName;
        NoteModel note = noteModel;
        PostAnswerQuestionModel postAnswerQuestionModel = new PostAnswerQuestionModel(pubDate, inputtype, imageonly, categoryid, typefilter, questionid, endquestion, content,
                urlimage, questionType, audioPath, note, photoRegardless);

        // Scoring questions store the range score and section id; if the score or setting requires
        // a note, or a photo-only note, that dialog opens and the submit stops until the user
        // submits again.
        if (BaseQuestionFragment.isScoringQuestion(mQuestionModel)) {
            String score = getSelectedScore(content);
            postAnswerQuestionModel.setScore(score);
            postAnswerQuestionModel.sectionId  = mQuestionModel.sectionId;

            if (AuditHelper.Companion.isRequiredAddNote(skiped, noteModel, score, mQuestionModel.scoring_require_and_less)) {
                showAddNote();
                return null;
            }
            if (AuditHelper.Companion.isRequiredAddNotePhotoOnly(photoRegardless, mQuestionModel.setting, score, mQuestionModel.scoring_require_and_less)) {
                showAddNotePhotoOnly();
                return null;
            }
        }

        if(mFreeTextView.isShowVerticalComment()) {
            // In the vertical layout, a photo missing a required comment stops the submit with a
            // message built from the image models.
            if(SurveyHelper.Companion.isRequiredCommentEachPhoto(mQuestionModel.setting.getCommentMandatory(), mFreeTextView.getImageModels())){
                DialogHelper.Companion.showDialogMessage(questionActivity, SurveyHelper.Companion.requiredCommentByIndexMessage(mFreeTextView.getImageModels(),getString(R.string.photo_label), getString(R.string.comment_required_message)));
                return null;
            }
            postAnswerQuestionModel.setImageModels(mFreeTextView.getImageModels());
        }

        YesNoQuestionTabFragment.addDynamicDescriptionToAnswer(postAnswerQuestionModel,mQuestionModel.dynamicDescription);

        if(isShowLocation(mQuestionModel)){
            if(mFreeTextView!=null && mFreeTextView.getStoreModel()!=null){
                postAnswerQuestionModel.setStorelocationid(mFreeTextView.getStoreModel().storelocationid);
                postAnswerQuestionModel.setLocationName(mFreeTextView.getStoreModel().location_name);
            }
        }
        if(isShowTitle(mQuestionModel)){
            if(mFreeTextView!=null && mFreeTextView.getTitle()!=null){
                postAnswerQuestionModel.setTitle(mFreeTextView.getTitle());
            }
        }
        // Managers are attached whenever the view returns a list, whether or not reporting-to is
        // mandatory.
        if(mFreeTextView!=null && mFreeTextView.getReportingTo()!=null){
            postAnswerQuestionModel.setManager(mFreeTextView.getReportingTo());
        }

        if(mFreeTextView!=null && mFreeTextView.enableDeadline()){
            Calendar deadline = mFreeTextView.getDeadline();
            if(deadline!=null){
                postAnswerQuestionModel.setTicketDeadline(AddNoteDialog.Companion.deadlineFormatAPI(deadline));
            }
        }

        if(postAnswerQuestionModel.urlimage == null){
            postAnswerQuestionModel.urlimage = new ArrayList<>();
        }

        if(!mFreeTextView.getLstPathSaveTaskPhotosLocal().isEmpty()){
            postAnswerQuestionModel.urlimage.addAll(mFreeTextView.getLstPathSaveTaskPhotosLocal());
        }
        Log.e("Alder", "postAnswerQuestionModel.urlimage submitSaveResponse: "+postAnswerQuestionModel.urlimage );

        if(isDoingTaskOffline && !lstPathPhotosServer.isEmpty()){
            if(postAnswerQuestionModel.urlOnlineImages == null){
                postAnswerQuestionModel.urlOnlineImages = new ArrayList<>();
            }
            for (String inputImage : lstPathPhotosServer) {
                if (AppUtils.isURL(inputImage)) {
                    postAnswerQuestionModel.urlOnlineImages.add(inputImage);
                }
            }
        }

        // isSkiped is always set, to "1" or "0", so the flag is never left unset.
        if (skiped) {
            postAnswerQuestionModel.isSkiped = "1";
        } else {
            postAnswerQuestionModel.isSkiped = "0";
        }
        // Without a current task model no PostAnswerModel is built, and the method falls through
        // to return null.
        if (DataSingletonHelper.getInstance().currentTaskQuestionModel != null) {
            String lastquestion = mQuestionModel.lastquestion;
            String userid = getSp().getString("userid", "");
            String totalquestion = mQuestionModel.totalquestion + "";
            String basicquestionfilter = "";
            if (!TextUtils.isEmpty(DataSingletonHelper.getInstance().currentTaskQuestionModel.basicquestionfilter)) {
                basicquestionfilter = DataSingletonHelper.getInstance().currentTaskQuestionModel.basicquestionfilter;
            }
            String surveyid1 = DataSingletonHelper.getInstance().currentTaskQuestionModel.surveyid;
            String existingproductid = DataSingletonHelper.getInstance().currentTaskQuestionModel.existingproductid;
            String[] questionanswered = (DataSingletonHelper.getInstance().currentTaskQuestionModel.questionAnswered != null) ? DataSingletonHelper.getInstance().currentTaskQuestionModel.questionAnswered : new String[]{};
            String businesspanelistid = DataSingletonHelper.getInstance().currentTaskQuestionModel.businesspanelistid;
            String existingproduct = DataSingletonHelper.getInstance().currentTaskQuestionModel.existingproduct;
            String parentsurveyid = DataSingletonHelper.getInstance().currentTaskQuestionModel.parentsurveyid;
            String storelocationid = AppHelper.sp.getString("curStoreLocationId", "0");
            String recordid = DataSingletonHelper.getInstance().recordId;
            String rdid = DataSingletonHelper.getInstance().rd_id;
            String repeatid = questionActivity.repeatId;

            PostAnswerModel postAnswerModel = new PostAnswerModel(lastquestion, userid, totalquestion, basicquestionfilter,
                    postAnswerQuestionModel, surveyid1, existingproductid,
                    questionanswered, businesspanelistid, existingproduct,
                    parentsurveyid, storelocationid, recordid, rdid, repeatid, mQuestionModel.index);

            // The duplicate-phone check runs only offline, when requested, with a non-empty phone
            // and for a single question. It is asynchronous, so null is returned now and the
            // callbacks finish the flow.
            if (isDoingTaskOffline() && subCallFunction && isInputPhoneNumber() && !isMultipleQuestion()) {
                String userPhone = mFreeTextView.edtFreeText.getText().toString();
                checkPhoneExists(mQuestionModel.getSurveyId(), userPhone, new ICheckPhoneNumber() {
                    @Override
                    public void onSuccess() {
                        if (isNext) {
                            getContradictionMessage(mQuestionModel, postAnswerModel);
                        } else {
                            saveToDatabase(postAnswerModel);
                        }
                    }

                    @Override
                    public void onFailed(ErrorModel errorModel) {
                        // On a duplicate the error dialog is shown, and its callback ends the
                        // survey with this answer.
                        showDialogMessage(errorModel.getMsg(), new Function1<Dialog, Unit>() {
                            @Override
                            public Unit invoke(Dialog dialog) {
                                endSurvey(postAnswerModel, mQuestionModel);
                                return null;
                            }
                        });
                    }
                });
                return null;
            } else {
                // With isNext the contradiction check runs before going on; otherwise the model is
                // just saved.
                if (isNext) {
                    getContradictionMessage(mQuestionModel, postAnswerModel);
                } else {
                    saveToDatabase(postAnswerModel);
                }
            }

            return postAnswerModel;
        }

        return null;
    }

    /**
     * Any non-empty text in the main field counts as a phone number here.
     */
    boolean isInputPhoneNumber() {
        return !mFreeTextView.edtFreeText.getText().toString().isEmpty();
    }

    boolean isOfflineVerifyPhone() {
        return isDoingTaskOffline() && isVerifySMS();
    }

    /**
     * Builds the model without the phone check and without going next, which also saves it to the
     * database when validation passes.
     */
    PostAnswerModel getPostAnswerModel() {
        return submitSaveResponse(false, false);
    }

    /**
     * After a successful offline code check, the answer is submitted again as a next-step submit,
     * with the duplicate-phone check if the question asks for it.
     */
    @Override
    protected void onVerifyOfflineSuccess(VerifySMSOfflineResponse response, PostAnswerModel postAnswerModel) {
        submitSaveResponse(true, isCheckPhoneDuplicate());
    }

    boolean isCheckPhoneDuplicate() {
        return isCheckPhoneDuplicate(mQuestionModel.isCheckPhoneDuplicate);
    }

    private String getSelectedScore(String answers) {
        // Maps the answer onto the question's number scoring ranges; no match gives "" instead of
        // null, so callers can store it directly.
        String score = AuditHelper.Companion.getScoreInRange(answers,mQuestionModel.setting.getNumberScoringSetting());
        if(score!=null){
            return score;
        }else{
            return "";
        }
    }
}
