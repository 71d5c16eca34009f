/*
 * Shows a store's customer-information form, fills it with questions from the launching intent and
 * from the server, and posts the answers back together with uploaded store and owner photos.
 * onCreate binds the views, attaches the adapter, reads the intent extras and then fetches more
 * questions, and the adapter hands the answered list to submitData. Submission is a chain driven
 * by the shared imageIndex field: each store photo is compressed and uploaded one at a time, then
 * each owner photo, and every upload reports to a Handler that swaps the local path for the
 * returned URL and starts the next step. The last step, submit, posts the form and opens
 * EndActivity on success. A start time is written to shared preferences on creation and reset to
 * zero on destroy.
 */
package com.torraro.retail.activities;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torraro.retail.R;
import com.torraro.retail.adapters.RVAdapterCustomerInfo;
import com.torraro.retail.constants.AppConstant;
import com.torraro.retail.easyphotoupload.core.ImageCompressTask;
import com.torraro.retail.easyphotoupload.listeners.IImageCompressTaskListener;
import com.torraro.retail.helpers.ApiHelper;
import com.torraro.retail.helpers.AppHelper;
import com.torraro.retail.models.QuestionModel;
import com.torraro.retail.retrofit.BaseObserver;
import com.torraro.retail.retrofit.HttpRetrofitClientBase;
import com.torraro.retail.utils.AWSHelper;
import com.torraro.retail.utils.AppUtils;
import com.torraro.retail.utils.CustomRequest;
import com.torraro.retail.utils.DialogUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the store context from intent extras, merges in the server's customer info, and
 * coordinates the sequential photo uploads that must finish before the answers are saved.
 */
public class CustomerInfoActivity extends BaseActivity {
    @BindView(R.id.iv_close)
    ImageView iv_close;

    @BindView(R.id.rv_customer_info)
    RecyclerView rv_customer_info;

    @BindView(R.id.tvTitle)
    TextView tvTitle;

    /**
     * Holds the survey name from the GetCustomerInfo response, which setSurveyTitle shows in
     * tvTitle.
     */
    String customer_survey_name;

    /**
     * Created in initData before addQuestion runs, so it already exists when the info response or
     * an activity result arrives.
     */
    private RVAdapterCustomerInfo rvAdapterCustomerInfo;
    /**
     * The ids below start as intent extras; several are overwritten by the GetCustomerInfo
     * response, and all are sent back by submit.
     */
    private String storelocationid;
    private String businesspanelistid;
    private String customer_info_businessid;
    private String ownerPhotoId;
    private String customer_surveyid;
    private String record_id;

    /**
     * Taken from the info response and copied onto the adapter before it receives the lists.
     */
    private String customerinfo_updated;

    /**
     * Raw lists of QuestionModel items: first parsed from the extras, then extended with the
     * server's items, then given to the adapter together.
     */
    private ArrayList customerList;
    private ArrayList otherList;

    /**
     * Cursor shared by both upload chains; it is reset to 0 before each chain starts and briefly
     * drops to -1 when the first entry's upload fails and is removed.
     */
    private int imageIndex;

    /**
     * The list from the last submitData call; the handlers rewrite the photo lists of its first
     * item in place, and submit serialises the whole list.
     */
    private ArrayList<QuestionModel> totalQuestionModel;

    /**
     * Carried through to EndActivity after a successful save.
     */
    private boolean isFromTaskListAfterCheckinActivity;

    /**
     * When the server sends "1", every customer_list item from that response is made non-editable.
     */
    String disable_edit_store_info;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_info);
        // Binding must follow setContentView, otherwise the annotated views cannot be found.
        ButterKnife.bind(this);
        setBlackStatusBarForBelowAPI23();
        // initData runs before addQuestion because addQuestion starts the fetch whose response
        // fills rvAdapterCustomerInfo.
        initData();
        addQuestion();
        saveStartingTime();
    }

    /**
     * Parses the extras into customerList and otherList and then starts the server fetch. With no
     * extras it returns at once, so the lists stay null and no fetch is made.
     */
    private void addQuestion() {
        Bundle bundle = getIntent().getExtras();

        if (bundle == null) {
            return;
        }

        isFromTaskListAfterCheckinActivity = bundle.getBoolean("isFromTaskListAfterCheckinActivity");
        storelocationid = bundle.getString("storelocationid");
        businesspanelistid = bundle.getString("businesspanelistid");
        customer_info_businessid = bundle.getString("customer_info_businessid");
        bundle.getString("store_image");
        ownerPhotoId = bundle.getString("owner_photo_id");
        customer_surveyid = bundle.getString("customer_surveyid");
        record_id = bundle.getString("record_id");
        String store_name = bundle.getString("store_name");
        String address = bundle.getString("address");

        String strCustomerList = bundle.getString("customer_list");
        String strOtherList = bundle.getString("other_list");

        // The lists are created only here, after the extras check; the fetch response appends to
        // them.
        customerList = new ArrayList();
        otherList = new ArrayList();

        Gson gson = new Gson();

        if (strCustomerList != null) {
            try {
                JSONArray jsonArray = new JSONArray(strCustomerList);
                for (int i = 0; i < jsonArray.length(); i++) {
                    QuestionModel questionModel = gson.fromJson(jsonArray.getJSONObject(i).toString(), QuestionModel.class);

                    // Items with inputtype "100011" take the store_name extra and items with
                    // "100014" take the address extra as their answer; every other item keeps the
                    // content Gson parsed.
                    if (questionModel.inputtype.equals("100011")) {
                        questionModel.answer_content = store_name;
                    } else if (questionModel.inputtype.equals("100014")) {
                        questionModel.answer_content = address;
                    }
                    customerList.add(questionModel);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (strOtherList != null) {
            try {
                JSONArray jsonArray = new JSONArray(strOtherList);
                for (int i = 0; i < jsonArray.length(); i++) {
                    QuestionModel data = ApiHelper.parseNextQuestion(jsonArray.getJSONObject(i));
                    // Copies the parsed id into the questionid field, which submit reads directly.
                    data.questionid = data.getQuestionId();
                    otherList.add(data);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        getCustomerInfo();
    }

    private void initData() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        rv_customer_info.setLayoutManager(linearLayoutManager);
        rvAdapterCustomerInfo = new RVAdapterCustomerInfo(this);
        rv_customer_info.setAdapter(rvAdapterCustomerInfo);
    }

    /**
     * Close and back both end the screen without saving anything.
     */
    @OnClick(R.id.iv_close)
    public void ivCloseClick() {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        String path;

        // The outer test picks the source of the photo: a returned URI, or no saved camera path,
        // or resultCode 0 (RESULT_CANCELED) go to the first branch; otherwise the camera file in
        // AppHelper.mCurrentPhotoPath is used.
        if ((data != null && data.getData() != null) || (AppHelper.mCurrentPhotoPath == null || AppHelper.mCurrentPhotoPath.equals("") || resultCode == 0)) {
            // A cancelled result or a missing URI here does nothing, so the adapter keeps its
            // current photo.
            if (data != null && data.getData() != null && resultCode != 0) {
                path = AppUtils.getRealPathFromURI(this, data.getData());
                // Request code 915 sets the owner photo and 916 the store photo; any other code is
                // ignored.
                if (requestCode == 915) {
                    rvAdapterCustomerInfo.setStoreOwnerPhoto(path);
                } else if (requestCode == 916) {
                    rvAdapterCustomerInfo.setStorePhoto(path);
                }
            }
        } else {
            // Same code mapping as above, but the path is the camera file saved before the
            // capture.
            if (requestCode == 915) {
                rvAdapterCustomerInfo.setStoreOwnerPhoto(AppHelper.mCurrentPhotoPath);
            } else if (requestCode == 916) {
                rvAdapterCustomerInfo.setStorePhoto(AppHelper.mCurrentPhotoPath);
                return;
            }
            return;
        }


    }

    /**
     * Ignores a null or empty list. Otherwise it shows the waiting indicator, which is hidden only
     * by submit's response or a compression error, and runs store uploads, then owner uploads,
     * then submit. Photo lists are read from the first item only.
     */
    public void submitData(ArrayList<QuestionModel> customerList) {
        if (customerList != null && customerList.size() > 0) {
            this.showWaiting();

            this.totalQuestionModel = customerList;

            // Upload any photos first; the data is submitted once all uploads are done
            if (totalQuestionModel.get(0).storeImages != null && totalQuestionModel.get(0).storeImages.size() > 0) {
                // Reset because the same cursor later drives the owner chain.
                imageIndex = 0;
                uploadStorePhotoNew(totalQuestionModel.get(0).storeImages, storeNewHandler);
            } else if (totalQuestionModel.get(0).ownerImages != null && totalQuestionModel.get(0).ownerImages.size() > 0) {
                imageIndex = 0;
                uploadOwnerPhotoNew(totalQuestionModel.get(0).ownerImages, storeOwnerHandler);
            } else {
                submit(totalQuestionModel);
            }
        }
    }

    /**
     * Receives the result of each store photo upload. The no-argument Handler binds to the looper
     * of the thread that builds the activity, so results are handled on the main thread.
     */
    public Handler storeNewHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            // A null message ends the store stage without touching the remaining store paths and
            // moves on to owner photos or straight to submit.
            if (message == null) {
                if (totalQuestionModel.get(0).ownerImages != null && totalQuestionModel.get(0).ownerImages.size() > 0) {
                    imageIndex = 0;
                    uploadOwnerPhotoNew(totalQuestionModel.get(0).ownerImages, storeOwnerHandler);
                } else {
                    submit(totalQuestionModel);
                }
            } else {
                String image_url;

                // The upload result is expected as a HashMap whose "msg" entry holds the uploaded
                // URL; any other result counts as a failure.
                if (message.obj != null && ((HashMap) message.obj).containsKey("msg")) {
                    image_url = ((HashMap) message.obj).get("msg").toString();
                } else {
                    image_url = "";
                }

                // Success replaces the local path with the URL at the same index. Failure removes
                // the entry and steps back one, so after the increment the index points at the
                // element that moved into that slot: with three paths and a failure at index 1,
                // the list shrinks to two and index 1 now holds the former third path.
                if (image_url != null && !image_url.equals("") && !image_url.equals("null")) {
                    totalQuestionModel.get(0).storeImages.remove(imageIndex);
                    totalQuestionModel.get(0).storeImages.add(imageIndex, image_url);
                } else {
                    totalQuestionModel.get(0).storeImages.remove(imageIndex);
                    imageIndex--;
                }

                imageIndex++;

                // Continues while entries remain; entries that already contain "http" are skipped
                // inside uploadStorePhotoNew.
                if (imageIndex < totalQuestionModel.get(0).storeImages.size()) {
                    uploadStorePhotoNew(totalQuestionModel.get(0).storeImages, storeNewHandler);
                } else {
                    //Da upload xong phan store new thi moi upload phan owner
                    if (totalQuestionModel.get(0).ownerImages != null && totalQuestionModel.get(0).ownerImages.size() > 0) {
                        // Owner photos begin only after every store photo has been handled, with
                        // the cursor reset for the new list.
                        imageIndex = 0;
                        uploadOwnerPhotoNew(totalQuestionModel.get(0).ownerImages, storeOwnerHandler);
                    } else {
                        submit(totalQuestionModel);
                    }
                }
            }

            super.handleMessage(message);
        }
    };

    /**
     * Mirrors storeNewHandler for the owner list, but since owner photos are the last stage every
     * path ends in submit. A null message counts the current photo as done and moves on, keeping
     * its local path.
     */
    public Handler storeOwnerHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {

            if (message == null) {
                imageIndex++;

                if (imageIndex < totalQuestionModel.get(0).ownerImages.size()) {
                    uploadOwnerPhotoNew(totalQuestionModel.get(0).ownerImages, storeOwnerHandler);
                } else {
                    submit(totalQuestionModel);
                }
            } else {
                String image_url;

                if (message.obj != null && ((HashMap) message.obj).containsKey("msg")) {
                    image_url = ((HashMap) message.obj).get("msg").toString();
                } else {
                    image_url = "";
                }

                if (image_url != null && !image_url.equals("") && !image_url.equals("null")) {
                    // Same replace-or-drop rule as the store handler, with the same step back on
                    // failure.
                    totalQuestionModel.get(0).ownerImages.remove(imageIndex);
                    totalQuestionModel.get(0).ownerImages.add(imageIndex, image_url);
                } else {
                    totalQuestionModel.get(0).ownerImages.remove(imageIndex);
                    imageIndex--;
                }

                imageIndex++;

                if (imageIndex < totalQuestionModel.get(0).ownerImages.size()) {
                    uploadOwnerPhotoNew(totalQuestionModel.get(0).ownerImages, storeOwnerHandler);
                } else {
                    submit(totalQuestionModel);
                }
            }

            super.handleMessage(message);

        }

    };

    /**
     * Compresses and uploads the store photo at imageIndex; photos that are already URLs are skipped.
     */
    private void uploadStorePhotoNew(final List<String> listPhotoPath, final Handler imageHandler) {
        // An entry containing "http" is taken as already uploaded and is not compressed again.
        if (!listPhotoPath.get(imageIndex).contains("http")) {
            // A fresh single-thread executor per photo; shutdown after execute lets the queued
            // compression finish and then ends the thread.
            ExecutorService compressExecutor = Executors.newFixedThreadPool(1);
            compressExecutor.execute(new ImageCompressTask(this, listPhotoPath.get(imageIndex), new IImageCompressTaskListener() {
                @Override
                public void onComplete(List compressed) {
                    // Only the first compressed path is uploaded; a null or empty result sends
                    // nothing to the handler.
                    if (compressed != null && !compressed.isEmpty()) {
                        String path = (String) compressed.get(0);
                        // With S3 enabled, the success callback packs the first returned URL under
                        // "msg", the key the handlers read, and the error callback sends an empty
                        // message, which the handlers treat as a failure and drop the photo.
                        if (AWSHelper.Companion.isUseAWSS3()) {//For UploadFile to AWS S3
                            AWSHelper.Companion.uploadFiles(AppHelper.getAppContext(), Arrays.asList(path), (s) -> {
                                // A message is always sent; without a URL it carries no result and the photo is dropped.
                                Message msg = Message.obtain();
                                if (s != null && !s.isEmpty()) {
                                    Map data = new HashMap<>();
                                    data.put("msg", s.get(0));
                                    msg.obj = data;
                                }
                                imageHandler.sendMessage(msg);
                                return null;
                            }, (s) -> {
                                imageHandler.sendMessage(Message.obtain());
                                return null;
                            });
                        } else {//For UploadFile to Server
                            // Otherwise the file is posted as form field "file" to the main
                            // server, and the request is handed imageHandler along with the
                            // activity.
                            CustomRequest.ExcuteUploadFileToPhpServer excuteUploadFile = new CustomRequest.ExcuteUploadFileToPhpServer(CustomerInfoActivity.this,
                                    imageHandler, AppConstant.URL_MAIN + "/File/SaveFileRetail", "file", path);
                            excuteUploadFile.execute();
                        }
                    }

                }

                @Override
                public void onError(Throwable throwable) {
                    // The compression callback can run off the main thread, so the dialog is shown
                    // through runOnUiThread. No message is sent, so the upload chain stops here.
                    runOnUiThread(() -> {
                        Dialog dialogError = DialogUtils.showAlertDialogOneButton(CustomerInfoActivity.this, throwable.getMessage());
                        if (dialogError != null) dialogError.show();
                        hideWaiting();
                    });
                }
            }));
            compressExecutor.shutdown();
        } else {
            // Skipping advances the cursor and recurses on the field's store list; past the end it
            // moves on to owner photos or submit exactly as the handler does.
            imageIndex++;
            if (imageIndex < listPhotoPath.size()) {
                uploadStorePhotoNew(totalQuestionModel.get(0).storeImages, storeNewHandler);
            } else {
                if (totalQuestionModel.get(0).ownerImages != null && totalQuestionModel.get(0).ownerImages.size() > 0) {
                    imageIndex = 0;
                    uploadOwnerPhotoNew(totalQuestionModel.get(0).ownerImages, storeOwnerHandler);
                } else {
                    submit(totalQuestionModel);
                }
            }
        }
    }

    /**
     * Compresses and uploads the owner photo at imageIndex; photos that are already URLs are skipped.
     */
    private void uploadOwnerPhotoNew(final List<String> listPhotoPath, final Handler imageHandler) {
        // Same flow as uploadStorePhotoNew, except that finishing the list always leads to submit.
        if (!listPhotoPath.get(imageIndex).contains("http")) {
            ExecutorService compressExecutor = Executors.newFixedThreadPool(1);
            compressExecutor.execute(new ImageCompressTask(this, listPhotoPath.get(imageIndex), new IImageCompressTaskListener() {
                @Override
                public void onComplete(List compressed) {
                    if (compressed != null && !compressed.isEmpty()) {
                        String path = (String) compressed.get(0);
                        if (AWSHelper.Companion.isUseAWSS3()) {//For UploadFile to AWS S3
                            AWSHelper.Companion.uploadFiles(AppHelper.getAppContext(), Arrays.asList(path), (s) -> {
                                Message msg = Message.obtain();
                                if (s != null && !s.isEmpty()) {
                                    Map data = new HashMap<>();
                                    data.put("msg", s.get(0));
                                    msg.obj = data;
                                }
                                imageHandler.sendMessage(msg);
                                return null;
                            }, (s) -> {
                                imageHandler.sendMessage(Message.obtain());
                                return null;
                            });
                        } else {//For UploadFile to Server
                            CustomRequest.ExcuteUploadFileToPhpServer excuteUploadFile = new CustomRequest.ExcuteUploadFileToPhpServer(CustomerInfoActivity.this,
                                    imageHandler, AppConstant.URL_MAIN + "/File/SaveFileRetail", "file", path);
                            excuteUploadFile.execute();
                        }
                    }

                }

                @Override
                public void onError(Throwable throwable) {
                    runOnUiThread(() -> {
                        Dialog dialogError = DialogUtils.showAlertDialogOneButton(CustomerInfoActivity.this, throwable.getMessage());
                        if (dialogError != null) dialogError.show();
                        hideWaiting();
                    });
                }
            }));
            compressExecutor.shutdown();
        } else {
            imageIndex++;
            if (imageIndex < listPhotoPath.size()) {
                // Consecutive entries that already contain "http" are skipped by recursion, one
                // call per entry.
                uploadOwnerPhotoNew(totalQuestionModel.get(0).ownerImages, storeOwnerHandler);
            } else {
                submit(totalQuestionModel);
            }
        }
    }

    /**
     * Builds the form for SaveCustomerInfo from saved preferences, the ids held in fields, the
     * joined photo URLs and two JSON arrays built from the questions, then posts it.
     */
    private void submit(final ArrayList<QuestionModel> customerList) {

        Map<String, String> params = new HashMap<>();
        // client_time is sent only when a value is saved, converted by AppUtils.setTimeToDate;
        // location falls back to empty strings.
        if (!AppHelper.sp.getString("client_time", "").equals(""))
            params.put("client_time", AppUtils.setTimeToDate(AppHelper.sp.getString("client_time", "")));
        params.put("latitude", AppHelper.sp.getString("current_latitude", ""));
        params.put("longitude", AppHelper.sp.getString("current_longitude", ""));
        params.put("owner_photo_id", ownerPhotoId);
        params.put("businesspanelistid", businesspanelistid);

        // record_id is optional and comes only from the intent extras.
        if (record_id != null) {
            params.put("record_id", record_id);
        }

        // Joins the first item's photo lists with commas and no trailing comma: ["a","b","c"]
        // becomes "a,b,c", one entry gives "a", and none gives "".
        QuestionModel questionModel = customerList.get(0);
        StringBuilder str_store = new StringBuilder();
        StringBuilder str_owner = new StringBuilder();
        if (questionModel.storeImages != null && questionModel.storeImages.size() > 0) {
            for (int i = 0; i < questionModel.storeImages.size() - 1; i++) {
                str_store.append(questionModel.storeImages.get(i));
                str_store.append(",");
            }
            str_store.append(questionModel.storeImages.get(questionModel.storeImages.size() - 1));
        }

        // Always sent, as an empty string when there are no store images; owner_photo_url below
        // follows the same rule.
        params.put("store_image_new", str_store.toString());

        if (questionModel.ownerImages != null && questionModel.ownerImages.size() > 0) {
            for (int i = 0; i < questionModel.ownerImages.size() - 1; i++) {
                str_owner.append(questionModel.ownerImages.get(i));
                str_owner.append(",");
            }
            str_owner.append(questionModel.ownerImages.get(questionModel.ownerImages.size() - 1));
        }

        params.put("owner_photo_url", str_owner.toString());

        if (storelocationid != null) {
            params.put("storelocationid", storelocationid);
        }

        // Only a null id is left out; the info response can replace it with an empty string, which
        // is still sent.
        if (customer_surveyid != null) {
            params.put("customer_surveyid", customer_surveyid);
        }

        // Items of type "10000" or "10001" go to customer_list and items of type "1", "2" or "3"
        // go to other_list; items of any other type are not sent.
        JSONArray jsonArrayCustomer = new JSONArray();
        JSONArray jsonArrayOther = new JSONArray();

        for (int i = 0; i < customerList.size(); i++) {
            if (customerList.get(i).type.equals("10000") || customerList.get(i).type.equals("10001")) {
                QuestionModel question = customerList.get(i);
                JSONObject customerInfo = new JSONObject();

                try {
                    customerInfo.put("inputtype", question.inputtype);
                    customerInfo.put("questionid", question.questionid);
                    customerInfo.put("type", question.type);

                    // For answer_type "7" the options are scanned from index 1. If several are
                    // chosen the last one wins, because put replaces the earlier "content"; if
                    // none is chosen no "content" key is written.
                    if (question.answer_type.equals("7")) {
                        if (question.select_list != null && question.select_list.size() > 1) {
                            for (int j = 1; j < question.select_list.size(); j++) {
                                if (question.select_list.get(j).isChosen) {
                                    customerInfo.put("content", question.select_list.get(j).id);
                                }
                            }
                        }
                    } else if (question.answer_type.equals("6") || question.answer_type.equals("5")) {
                        JSONArray jsonArray = new JSONArray();
                        for (int j = 0; j < question.answers.size(); j++) {
                            JSONObject job = new JSONObject();
                            job.put("answerid", question.answers.get(j).answerid);
                            job.put("content", question.answers.get(j).customerAnswerContent);
                            jsonArray.put(job);
                        }
                        customerInfo.put("answers", jsonArray);
                    } else if (question.answer_type.equals("4")) {
                        if (question.answers != null && question.answers.size() > 0) {
                            JSONArray jsonArray = new JSONArray();
                            for (int j = 0; j < question.answers.size(); j++) {
                                JSONObject job = new JSONObject();
                                job.put("answerid", question.answers.get(j).answerid);
                                job.put("content", question.answers.get(j).customerAnswerContent);
                                jsonArray.put(job);
                            }
                            customerInfo.put("answers", jsonArray);
                        } else {
                            customerInfo.put("content", question.answer_content);
                        }
                    } else {
                        customerInfo.put("content", question.answer_content);
                    }

                    jsonArrayCustomer.put(customerInfo);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (customerList.get(i).type.equals("2") || customerList.get(i).type.equals("3") || customerList.get(i).type.equals("1")) {
                // The date is built per question as dd/MM/yyyy with zero padding: day 5 becomes
                // "05", and Calendar.MONTH 2 becomes "03" because Calendar months start at 0.
                final Calendar calCurrent = Calendar.getInstance();
                String pubDate = "" + (calCurrent.get(Calendar.DAY_OF_MONTH) < 10 ? "0" + calCurrent.get(Calendar.DAY_OF_MONTH) : calCurrent.get(Calendar.DAY_OF_MONTH)) + "/"
                        + (calCurrent.get(Calendar.MONTH) < 9 ? "0" + (calCurrent.get(Calendar.MONTH) + 1) : calCurrent.get(Calendar.MONTH) + 1) + "/"
                        + calCurrent.get(Calendar.YEAR);

                QuestionModel question = customerList.get(i);
                JSONObject customerInfo = new JSONObject();
                try {
                    // Each other_list entry wraps one question with the survey id and the panelist
                    // id saved under "userid".
                    customerInfo.put("do_task_only", "1");
                    customerInfo.put("finish", question.lastquestion);
                    customerInfo.put("surveyid", this.customer_surveyid);
                    customerInfo.put("panelistid", AppHelper.sp.getString("userid", ""));

                    JSONObject q = new JSONObject();
                    q.put("categoryid", question.categoryid);
                    q.put("endsurvey", question.endSurvey);
                    q.put("imageonly", question.imageonly);
                    q.put("pubdate", pubDate);
                    q.put("questionid", question.questionid);
                    q.put("type", question.type);
                    q.put("typefilter", question.typeFilter);
                    q.put("inputtype", question.inputtype);

                    // Type "2" sends the ids of all chosen answers. The question's free text goes
                    // into answercontents once for each chosen option whose others is "2", and
                    // only when it is not blank: two chosen options, one of them with others "2",
                    // and text "abc" give two ids and ["abc"].
                    if (question.type.equals("2")) {
                        JSONArray answers = new JSONArray();
                        JSONArray answercontents = new JSONArray();
                        for (int j = 0; j < question.lstAnswer.size(); j++) {
                            if (question.lstAnswer.get(j).isChosen) {
                                JSONObject answer = new JSONObject();
                                answer.put("answerid", question.lstAnswer.get(j).answerId);
                                answers.put(answer);

                                if (question.lstAnswer.get(j).others != null && question.lstAnswer.get(j).others.equals("2")) {
                                    if (question.answer_content != null && question.answer_content.trim().length() > 0) {
                                        answercontents.put(question.answer_content);
                                    }
                                }
                            }
                        }
                        q.put("answers", answers);
                        q.put("answercontents", answercontents);
                    } else if (question.type.equals("3")) {
                        JSONArray answers = new JSONArray();
                        for (int j = 0; j < question.lstAnswer.size(); j++) {
                            if (question.lstAnswer.get(j).isChosen) {
                                JSONObject answer = new JSONObject();
                                answer.put("answerid", question.lstAnswer.get(j).answerId);

                                if (question.lstAnswer.get(j).others != null && question.lstAnswer.get(j).others.equals("2")) {
                                    if (question.answer_content != null && question.answer_content.trim().length() > 0) {
                                        answer.put("content", question.answer_content);
                                    }
                                }

                                answers.put(answer);
                            }
                        }
                        q.put("answers", answers);
                    } else if (question.type.equals("1")) {
                        // Inputtype "100" sends one entry per option with a quantity; null, empty
                        // and "0" quantities are left out, so numbers "2", "0" and "" send only
                        // the first.
                        if (question.inputtype.equals("100")) {
                            JSONArray answers = new JSONArray();
                            for (int j = 0; j < question.lstAnswer.size(); j++) {
                                if (question.lstAnswer.get(j).number != null && !question.lstAnswer.get(j).number.equals("") && !question.lstAnswer.get(j).number.equals("0")) {
                                    JSONObject answer = new JSONObject();
                                    answer.put("answerid", question.lstAnswer.get(j).answerId);
                                    answer.put("content", question.lstAnswer.get(j).number);
                                    answers.put(answer);
                                }
                            }
                            q.put("answers", answers);
                        } else {
                            q.put("content", question.answer_content);
                        }
                    }

                    customerInfo.put("questions", q);
                    jsonArrayOther.put(customerInfo);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        if (customer_info_businessid != null) {
            params.put("customer_info_businessid", customer_info_businessid);
        }

        params.put("customer_list", jsonArrayCustomer.toString());
        params.put("other_list", jsonArrayOther.toString());
        // Both arrays are sent as JSON text, along with the elapsed time from
        // AppUtils.getTaskDoneDuration.
        params.put("duration", String.valueOf(AppUtils.getTaskDoneDuration()));

        // On success the result screen is opened with the check-in flag and this screen is
        // finished, so back does not return to it. On failure only the waiting indicator is
        // hidden: the form stays open, and any photo paths already replaced by URLs remain in
        // totalQuestionModel.
        BaseObserver baseObserver = new BaseObserver<String>(true) {
            @Override
            public void onSuccess(JSONObject jsonObject, String message) {
                CustomerInfoActivity.this.hideWaiting();
                CustomerInfoActivity.this.runOnUiThread(() -> {
                    Intent intent = new Intent(CustomerInfoActivity.this, EndActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isFromTaskListAfterCheckinActivity", isFromTaskListAfterCheckinActivity);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    finish();
                });
            }

            @Override
            public void onFailure(Throwable e, String errorMessage) {
                CustomerInfoActivity.this.hideWaiting();
            }
        };
        HttpRetrofitClientBase.getInstance().executePost("/retail/SaveCustomerInfo", params, baseObserver);
    }

    /**
     * Requests the store's saved info with storelocationid, which may be null, and the optional
     * business id; the response is applied on the UI thread because it touches views and the
     * adapter.
     */
    public void getCustomerInfo() {
        showWaiting();
        Map<String, String> params = new HashMap<>();
        params.put("storelocationid", storelocationid);
        if (customer_info_businessid != null) {
            params.put("customer_info_businessid", customer_info_businessid);
        }
        BaseObserver baseObserver = new BaseObserver<String>(true) {
            @Override
            public void onSuccess(JSONObject response, String message) {
                CustomerInfoActivity.this.hideWaiting();
                CustomerInfoActivity.this.runOnUiThread(() -> {
                    Gson gson = new Gson();
                    // The TypeToken makes Gson build a list of strings; a missing array leaves the
                    // matching list empty.
                    Type listType = new TypeToken<List<String>>() {
                    }.getType();
                    ArrayList<String> owner_photo_url = new ArrayList<>();
                    if (response.optJSONArray("owner_photo_url") != null) {
                        owner_photo_url = gson.fromJson(response.optJSONArray("owner_photo_url").toString(), listType);
                    }

                    ArrayList<String> storeImageList = new ArrayList<>();
                    if (response.optJSONArray("store_image") != null) {
                        storeImageList = gson.fromJson(response.optJSONArray("store_image").toString(), listType);
                    }
                    // optString returns an empty string for a missing key, so a field absent from
                    // the response replaces the intent value with "".
                    ownerPhotoId = response.optString("owner_photo_id");
                    businesspanelistid = response.optString("businesspanelistid");
                    customer_surveyid = response.optString("customer_surveyid");
                    customerinfo_updated = response.optString("customerinfo_updated");
                    disable_edit_store_info = response.optString("disable_edit_store_info");
                    customer_survey_name = response.optString("customer_survey_name");
                    setSurveyTitle(customer_survey_name);
                    try {
                        JSONArray jsonArray = response.optJSONArray("customer_list");
                        if (jsonArray != null) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                QuestionModel questionModel = gson.fromJson(jsonArray.getJSONObject(i).toString(), QuestionModel.class);

                                // The lock applies to customer_list items only; other_list items
                                // keep their own setting.
                                if (disable_edit_store_info != null && disable_edit_store_info.equals("1")) {
                                    questionModel.editAble = false;
                                }

                                // Appended after any items parsed from the extras.
                                customerList.add(questionModel);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    try {
                        JSONArray jsonArray = response.optJSONArray("other_list");
                        if (jsonArray != null) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                QuestionModel data = ApiHelper.parseNextQuestion(jsonArray.getJSONObject(i));
                                data.questionid = data.getQuestionId();
                                otherList.add(data);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    rvAdapterCustomerInfo.customerinfo_updated = customerinfo_updated;
                    // The adapter receives both photo lists, the owner photo id and both question
                    // lists in a single call.
                    rvAdapterCustomerInfo.addStatistic(storeImageList, ownerPhotoId, owner_photo_url, customerList, otherList);
                });
            }

            @Override
            public void onFailure(Throwable e, String errorMessage) {
                CustomerInfoActivity.this.hideWaiting();
            }
        };
        HttpRetrofitClientBase.getInstance().executePost("/retail/GetCustomerInfo_over19", params, baseObserver);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Back does the same as the close icon.
     */
    @Override
    public void onBackPressed() {
        this.ivCloseClick();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Zeroing starting_time marks that no form is in progress.
        deletePrefValue();
    }

    private void saveStartingTime() {
        // Stores the current time in milliseconds when the form opens.
        AppHelper.sp.edit().putLong("starting_time", Calendar.getInstance().getTimeInMillis()).apply();
    }

    private void deletePrefValue() {
        AppHelper.sp.edit().putLong("starting_time", 0).apply();
    }

    void setSurveyTitle(String surveyTitle) {
        // A null or empty name leaves the title text from the layout unchanged.
        if (surveyTitle != null && !surveyTitle.isEmpty()) {
            if (tvTitle != null)
                tvTitle.setText(surveyTitle);
        }
    }

    @Override
    public void setBlackStatusBarForBelowAPI23() {
        // Below API 23 the status bar is made black; on newer versions it is left as the theme
        // sets it.
        if (Build.VERSION.SDK_INT < 23) {
            getWindow().setStatusBarColor(Color.BLACK);
        }
    }
}
