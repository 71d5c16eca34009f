/*
 * Asks for a barcode or QR code: shows the prompt and a result text view, restores a saved code
 * from the database and opens the scanner when no code is held. The scan result arrives in
 * onActivityResult, which keeps it in answerCode and displays it. checkAndSubmitResponse and
 * saveData build a PostAnswerModel with the code as content. continueNextQuestion saves it, strips
 * commas from the content and then posts it online or moves to the next question offline.
 */
package com.torraro.retail.fragment.question.barcode;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;

import com.torraro.retail.R;
import com.torraro.retail.database.bean.QuestionDataModel;
import com.torraro.retail.fragment.question.base.BaseQuestionFragment;
import com.torraro.retail.helpers.AppHelper;
import com.torraro.retail.helpers.DataSingletonHelper;
import com.torraro.retail.models.PostAnswerModel;
import com.torraro.retail.models.PostAnswerQuestionModel;
import com.torraro.retail.utils.StringHelper;
import com.torraro.retail.view.BaseQuestionView;
import com.google.gson.Gson;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

public class BarcodeQRCodeQuestionFragment extends BaseQuestionFragment {

    /**
     * Inflated from view_input_barcode; its contain view holds tvClick and tvResult.
     */
    private BaseQuestionView baseQuestionView;
    /**
     * Set only by restoring a saved answer or by a successful scan; a cancelled scan leaves the
     * previous value in place.
     */
    private String answerCode;

    @Override
    protected void initDataQuestion() {
        mQuestionModel.description_flg = "1";
        baseQuestionView = new BaseQuestionView(getActivity(), R.layout.view_input_barcode, "", mQuestionModel.getName(),
                mQuestionModel.getQuestionImgs(), "", mQuestionModel.videoType, mQuestionModel);
        mBoxQuestion.addView(baseQuestionView.getView());
        // Looks up the saved answer by survey, question and repeat id, the same keys saveToDb
        // writes, and restores the code, note and photoRegardless onto the model.
        QuestionDataModel dataModel = AppHelper.dbHelper.getQuestionAnswer(mQuestionModel.getSurveyId(), mQuestionModel.getQuestionId(), questionActivity.repeatId);
        if (dataModel != null) {
            PostAnswerQuestionModel answerQuestionModel = new Gson().fromJson(dataModel.useranswer, PostAnswerQuestionModel.class);
            // Gson returns null for a null useranswer, so a record without JSON restores nothing.
            if(answerQuestionModel != null){
                answerCode = answerQuestionModel.content;
                mQuestionModel.noteModel = answerQuestionModel.note;
                mQuestionModel.photoRegardless = answerQuestionModel.photoRegardless;
            }
        }

        if (baseQuestionView.getContainView() != null) {
            AppCompatTextView tvClick = baseQuestionView.getContainView().findViewById(R.id.tvClick);
            if (tvClick != null) {
                // Tapping tvClick starts a fresh scan at any time.
                tvClick.setOnClickListener(v -> startScan());
            }

            AppCompatTextView tvResult = baseQuestionView.getContainView().findViewById(R.id.tvResult);
            if (tvResult != null && !TextUtils.isEmpty(answerCode)) {
                tvResult.setText(answerCode);
            }
        }
        // Opens the scanner on first display only when nothing was restored.
        if (TextUtils.isEmpty(answerCode)) {
            startScan();
        }
        saveRedoData();
    }

    @Override
    public PostAnswerModel checkAndSubmitResponse(boolean checkContradiction) {
        // Submission is refused when no code was scanned, whatever skip holds. A scanned code
        // always gets through.
        if (TextUtils.isEmpty(answerCode)) {
            Toast.makeText(questionActivity, getResources().getString(R.string.message_choose_one_option_at_least), Toast.LENGTH_SHORT).show();
            return null;
        }
        // The code travels as content with a null answers list, unlike the scale question, which
        // sends an answers list.
        PostAnswerQuestionModel postAnswerQuestionModel = new PostAnswerQuestionModel(getPubDate(),
                mQuestionModel.inputtype, mQuestionModel.imageonly + "", mQuestionModel.categoryid, mQuestionModel.typeFilter,
                mQuestionModel.getQuestionId(), mQuestionModel.endQuestion + "",
                answerCode, null, mQuestionModel.getType(),
                mQuestionModel.currentAudioName, noteModel, photoRegardless);
        // The skip value is copied as it is, so a submitted code can still be marked skipped.
        postAnswerQuestionModel.isSkiped = mQuestionModel.skip;
        // Uses the PostAnswerModel constructor without the store location and record id arguments
        // that the scale question passes.
        PostAnswerModel postAnswerModel = new PostAnswerModel(mQuestionModel.lastquestion, getSp().getString("userid", ""),
                mQuestionModel.totalquestion + "", DataSingletonHelper.getInstance().currentTaskQuestionModel.basicquestionfilter, postAnswerQuestionModel, DataSingletonHelper.getInstance().currentTaskQuestionModel.surveyid,
                DataSingletonHelper.getInstance().currentTaskQuestionModel.existingproductid,
                DataSingletonHelper.getInstance().currentTaskQuestionModel.questionAnswered != null ? DataSingletonHelper.getInstance().currentTaskQuestionModel.questionAnswered : new String[]{},
                DataSingletonHelper.getInstance().currentTaskQuestionModel.businesspanelistid,
                DataSingletonHelper.getInstance().currentTaskQuestionModel.existingproduct, DataSingletonHelper.getInstance().currentTaskQuestionModel.parentsurveyid,
                DataSingletonHelper.getInstance().rd_id, questionActivity.repeatId,mQuestionModel.index);
        // When checkContradiction is false nothing is saved here; saving happens in
        // continueNextQuestion.
        if (checkContradiction) {
            getContradictionMessage(this.mQuestionModel, postAnswerModel);
        }

        return postAnswerModel;
    }

    @Override
    protected void continueNextQuestion(PostAnswerModel postAnswerModel, boolean checkContradiction) {
        // The stored useranswer JSON is made before StringHelper.removeAllComma runs, so the
        // database keeps the code as scanned while the posted content is the stripped form.
        saveToDb(postAnswerModel);
        postAnswerModel.questions.content = StringHelper.removeAllComma(postAnswerModel.questions.content);
        if (!isDoingTaskOffline()) {
            postAnswerQuestion(postAnswerModel);
        }else{
            // Offline navigation happens only while the fragment still has its activity.
            if (questionActivity != null) {
                boolean isFinished = isEndSurvey();
                goNextQuestion(postAnswerModel, mQuestionModel.index, null, isFinished, mQuestionModel.nextquestion);
            }
        }

    }

    private void saveToDb(PostAnswerModel postAnswerModel) {
        // pubdate is taken from the request, and useranswer holds the question JSON that
        // initDataQuestion reads back.
        QuestionDataModel questionRecord = new QuestionDataModel();
        questionRecord.pubdate = getPubDate() + "";
        questionRecord.pubdate = postAnswerModel.questions.pubdate;
        questionRecord.surveyid = DataSingletonHelper.getInstance().currentTaskQuestionModel.surveyid;
        questionRecord.panelistid = AppHelper.sp.getString("userid", "");
        questionRecord.questionid = mQuestionModel.getQuestionId();
        questionRecord.useranswer = new Gson().toJson(postAnswerModel.questions);
        questionRecord.repeat_id = postAnswerModel.repeatId;
        questionRecord.real_task_id = postAnswerModel.businesspanelistid;
        questionRecord.postAnswerModel = postAnswerModel;
        AppHelper.dbHelper.createQuestionRecord(questionRecord);
    }

    @Override
    public void saveData() {
        // Uses the same rule as checkAndSubmitResponse, so an auto-save that submission would
        // refuse shows the same toast and writes nothing.
        if (TextUtils.isEmpty(answerCode)) {
            Toast.makeText(questionActivity, getResources().getString(R.string.message_choose_one_option_at_least), Toast.LENGTH_SHORT).show();
            return;
        }
        PostAnswerQuestionModel postAnswerQuestionModel = new PostAnswerQuestionModel(getPubDate(),
                mQuestionModel.inputtype, mQuestionModel.imageonly + "", mQuestionModel.categoryid, mQuestionModel.typeFilter,
                mQuestionModel.getQuestionId(), mQuestionModel.endQuestion + "",
                answerCode, null, mQuestionModel.getType(),
                mQuestionModel.currentAudioName, noteModel, photoRegardless);
        postAnswerQuestionModel.isSkiped = mQuestionModel.skip;
        PostAnswerModel postAnswerModel = new PostAnswerModel(mQuestionModel.lastquestion, getSp().getString("userid", ""),
                mQuestionModel.totalquestion + "", DataSingletonHelper.getInstance().currentTaskQuestionModel.basicquestionfilter, postAnswerQuestionModel, DataSingletonHelper.getInstance().currentTaskQuestionModel.surveyid,
                DataSingletonHelper.getInstance().currentTaskQuestionModel.existingproductid,
                DataSingletonHelper.getInstance().currentTaskQuestionModel.questionAnswered != null ? DataSingletonHelper.getInstance().currentTaskQuestionModel.questionAnswered : new String[]{},
                DataSingletonHelper.getInstance().currentTaskQuestionModel.businesspanelistid,
                DataSingletonHelper.getInstance().currentTaskQuestionModel.existingproduct, DataSingletonHelper.getInstance().currentTaskQuestionModel.parentsurveyid,
                DataSingletonHelper.getInstance().rd_id, questionActivity.repeatId,mQuestionModel.index);
        saveToDb(postAnswerModel);
    }

    @Override
    public boolean isAnswerChanged() {
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (result != null) {
            if (result.getContents() == null) {
                setQRCode("Cancelled. Please scan again!");
            } else {
                String va = result.getContents() + "";
                answerCode = va;
                setQRCode(va);
            }
        }
    }

    private void setQRCode(String qrCode) {
        // Display only: empty strings are ignored and answerCode is untouched.
        if (baseQuestionView.getContainView() != null) {
            if (!TextUtils.isEmpty(qrCode)) {
                AppCompatTextView tvResult = baseQuestionView.getContainView().findViewById(R.id.tvResult);
                if (tvResult != null) {
                    tvResult.setText(qrCode);
                }
            }

        }
    }

    private void startScan() {
        // Bound to this fragment so the result returns to its onActivityResult, using
        // ToolbarCaptureActivity with the beep off and the scan prompt text.
        IntentIntegrator integrator = IntentIntegrator.forSupportFragment(this);
        integrator.setCaptureActivity(ToolbarCaptureActivity.class);
        integrator.setBeepEnabled(false);
        integrator.setPrompt(getString(R.string.msg_scan_barcode));
        integrator.initiateScan();
    }

}
