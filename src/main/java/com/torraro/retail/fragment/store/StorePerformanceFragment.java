/*
 * Shows one store's performance timeline in a RecyclerView and sends the store's customer info,
 * with its photos, back to the server. When the view is created it fetches the store's statistics,
 * caches them in DataSingletonHelper as statisticInfo, and then merges them with the cached
 * customerInfo into a single statistic model for the adapter. Two broadcast receivers rebuild that
 * model or swap in a newly taken photo. When the adapter submits answers, store photos and then
 * owner photos are uploaded one at a time through two Handlers that share imageIndex and
 * totalQuestionModel. Once the last upload finishes, submit posts everything in one request.
 */
package com.torraro.retail.fragment.store;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torraro.retail.R;
import com.torraro.retail.adapters.RVAdapterStorePerformance;
import com.torraro.retail.fragment.performance.PerformanceFragment;
import com.torraro.retail.fragment.user.BasePerformanceFragment;
import com.torraro.retail.helpers.ApiHelper;
import com.torraro.retail.helpers.AppHelper;
import com.torraro.retail.helpers.DataSingletonHelper;
import com.torraro.retail.interfaces.SubmitCustomerInfoListener;
import com.torraro.retail.models.QuestionModel;
import com.torraro.retail.models.Timeline.GraphDataModel;
import com.torraro.retail.models.Timeline.PerformanceTopItem;
import com.torraro.retail.retrofit.BaseObserver;
import com.torraro.retail.retrofit.HttpRetrofitClientBase;
import com.torraro.retail.utils.AWSHelper;
import com.torraro.retail.utils.CustomRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the adapter's submit listener, chart-data source and duration-filter source. The base
 * class supplies the start and end dates, the selected filter type and the swipe-to-refresh setup
 * used here.
 */
public class StorePerformanceFragment extends BasePerformanceFragment implements SubmitCustomerInfoListener {

    @BindView(R.id.rv_timeline_action)
    RecyclerView rv_timeline_action;

    @BindView(R.id.swipeContainer)
    SwipeRefreshLayout swipeContainer;

    /**
     * Created in onCreateView. The broadcast receivers and setCustomerInfo push data into it, so
     * they depend on the view having been created.
     */
    private RVAdapterStorePerformance rvAdapterStorePerformance;

    private IntentFilter userFragmentIntentFilter;
    private BroadcastReceiver userFragmentReceiver;
    /**
     * Guards registration, so each receiver is registered at most once and is unregistered only
     * after it was registered. Unregistering a receiver that is not registered throws
     * IllegalArgumentException.
     */
    private boolean isRegisterReceiver;

    private IntentFilter takePictureFilter;
    private BroadcastReceiver takePictureReceiver;

    /**
     * Read from customerInfo each time setCustomerInfo runs. submit sends it unless it is null or
     * the text "null".
     */
    private String ownerPhotoId;

    /**
     * Both lists are parsed with Gson as List<String>. If the key is missing on a later refresh,
     * they keep their previous contents.
     */
    private List owner_photo_url;
    private List performanceTitles;

    /**
     * Working copy of the questions being submitted. Element 0 is the store model, whose
     * storeImages and ownerImages are rewritten in place as local paths are replaced by uploaded
     * URLs.
     */
    private List<QuestionModel> totalQuestionModel;
    /**
     * Cursor into the image list currently being uploaded. The store and owner phases share it,
     * and each phase resets it to 0 when it starts.
     */
    int imageIndex;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initData must run before registerReceiver, because registration uses the receiver and
        // filter objects it creates.
        initData();
        registerReceiver();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The fragment adds items to the options menu.
        setHasOptionsMenu(true);
        View view = inflater.inflate(R.layout.fragment_store_performance, container, false);
        ButterKnife.bind(this, view);

        // initStartEndDate must run before getPerformance, because the request sends the startDate
        // and endDate it sets.
        initSwipeToRefresh(swipeContainer);

        initStartEndDate();

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        rvAdapterStorePerformance = new RVAdapterStorePerformance(getActivity());
        // The adapter calls back into this fragment for chart data, the duration filter and
        // submission, which arrives in submitData.
        rvAdapterStorePerformance.setGetChartData(this);
        rvAdapterStorePerformance.setiFilterDuration(this);
        rvAdapterStorePerformance.setSubmitListener(this);
        rv_timeline_action.setLayoutManager(linearLayoutManager);
        rv_timeline_action.setAdapter(rvAdapterStorePerformance);

        // Runs after the adapter exists, because the response handler calls setCustomerInfo, which
        // writes into the adapter.
        getPerformance();

        return view;
    }

    /**
     * Builds the single statistic item for the adapter from the cached customerInfo, dataModel and
     * statisticInfo. Any of these may be missing; each missing source simply leaves its fields at
     * their defaults or previous values.
     */
    private void setCustomerInfo(){
        List<QuestionModel> customer_list = new ArrayList<>();
        List<QuestionModel> other_list = new ArrayList<>();
        List<String> store_image_url = new ArrayList<>();
        if(DataSingletonHelper.getInstance().customerInfo != null){
            // optString returns an empty string when the key is absent and the text "null" for a
            // JSON null. submit filters out only the latter.
            ownerPhotoId = DataSingletonHelper.getInstance().customerInfo.optString("owner_photo_id");
            Gson gson = new Gson();
            // One List<String> type token serves both the owner photo array and the store image
            // array.
            Type resultType = new TypeToken<List<String>>() {
            }.getType();
            if(DataSingletonHelper.getInstance().customerInfo.has("owner_photo_url")) {
                JSONArray array = DataSingletonHelper.getInstance().customerInfo.optJSONArray("owner_photo_url");
                if (array != null) {
                    owner_photo_url = gson.fromJson(array.toString(), resultType);
                }
            }
            if(DataSingletonHelper.getInstance().customerInfo.has("store_image")) {
                JSONArray array = DataSingletonHelper.getInstance().customerInfo.optJSONArray("store_image");
                if (array != null) {
                    // Unlike owner_photo_url, store_image_url starts as a new empty list on each
                    // call, so a missing key gives no store images.
                    store_image_url = gson.fromJson(array.toString(), resultType);
                }
            }

            // A JSONException from getJSONObject ends the loop, but the items parsed before it
            // stay in customer_list.
            try {
                JSONArray array = DataSingletonHelper.getInstance().customerInfo.optJSONArray("customer_list");
                if (array != null) {
                    for (int i = 0; i < array.length(); i++) {
                        QuestionModel it = gson.fromJson(array.getJSONObject(i).toString(),QuestionModel.class);
                        customer_list.add(it);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            try {
                JSONArray array = DataSingletonHelper.getInstance().customerInfo.optJSONArray("other_list");
                if (array != null) {
                    for (int i = 0; i < array.length(); i++) {
                        // Items here go through ApiHelper.parseNextQuestion instead of plain Gson.
                        // questionid is then copied from getQuestionId, because submit reads the
                        // questionid field.
                        QuestionModel it =ApiHelper.parseNextQuestion(array.getJSONObject(i));
                        it.questionid=it.getQuestionId();
                        other_list.add(it);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        QuestionModel model = new QuestionModel();
        // Type "10008" marks this as the statistic item. submitData removes types 10008 and 10007
        // before uploading, so this item is never sent as an answer.
        model.type ="10008";

        // The duration label is derived from the base class's current start and end dates, and the
        // filter type is stored next to it for the adapter.
        model.durationFilter= PerformanceFragment.getFilterDuration(getStartDate(),getEndDate());
        model.durationFilterType = getSelectedFilterType();
        if (DataSingletonHelper.getInstance().dataModel != null) {
            // Name and address are overwritten only with non-empty values. Otherwise the
            // QuestionModel defaults stay.
            if (!TextUtils.isEmpty(DataSingletonHelper.getInstance().dataModel.name)) {
                model.name = DataSingletonHelper.getInstance().dataModel.name;
            }
            if (!TextUtils.isEmpty(DataSingletonHelper.getInstance().dataModel.address)) {
                model.address = DataSingletonHelper.getInstance().dataModel.address;
            }
        }
        com.google.gson.Gson gson = new Gson();
        if(DataSingletonHelper.getInstance().statisticInfo != null) {
            JSONObject jsonData = null;
            Type resultType = new TypeToken<List<String>>() {
            }.getType();
            if(DataSingletonHelper.getInstance().statisticInfo.has("activities_top")) {
                JSONArray array = DataSingletonHelper.getInstance().statisticInfo.optJSONArray("activities_top");
                if (array != null) {
                    // If activities_top is missing, performanceTitles keeps its value from an
                    // earlier response, which may be null.
                    performanceTitles = gson.fromJson(array.toString(), resultType);
                }
            }

            // getTopItems returns an empty list when top_items is absent, so topTitles is never
            // left null by this line.
            rvAdapterStorePerformance.topTitles =  getTopItems(DataSingletonHelper.getInstance().statisticInfo);

            if (DataSingletonHelper.getInstance().statisticInfo.has("data")) {
                if (DataSingletonHelper.getInstance().statisticInfo.optJSONObject("data") != null) {
                    jsonData = DataSingletonHelper.getInstance().statisticInfo.optJSONObject("data");
                    if (jsonData != null) {
                        // The "data" object holds the graph series. Its check-in, task, sale,
                        // incentive and quantity values are copied onto the statistic item.
                        GraphDataModel graphDataModel = gson.fromJson(jsonData.toString(), GraphDataModel.class);
                        if (graphDataModel != null) {
                            model.checkin = graphDataModel.checkin;
                            model.task = graphDataModel.task;
                            model.sale = graphDataModel.sale;
                            model.incentive = graphDataModel.incentive;
                            model.incentive_data = graphDataModel.incentive_data;
                            model.qty = graphDataModel.qty;
                            model.type = "10008";
                        }
                    }
                }
            }
        }
        if(rvAdapterStorePerformance != null) {
            // Titles are assigned before addStatistic so they are available when the adapter adds
            // the item.
            rvAdapterStorePerformance.performanceTitles = performanceTitles;
            rvAdapterStorePerformance.addStatistic(model, store_image_url,ownerPhotoId, owner_photo_url,customer_list, other_list);
        }
    }

    private void initData(){
        // Any broadcast with this action rebuilds the statistic item from whatever is cached at
        // that moment.
        userFragmentIntentFilter = new IntentFilter("storeCustomerFragmentInfo");
        userFragmentReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                setCustomerInfo();
            }
        };

        takePictureFilter = new IntentFilter("customerPictureTaken");
        takePictureReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The isOwner extra chooses which photo slot the new local path fills: owner photo
                // when true, store photo otherwise, including when the extra is absent.
                boolean isOwner = intent.getBooleanExtra("isOwner", false);
                if (isOwner) {
                    String localPath = intent.getStringExtra("ownerPhotoLocal");
                    rvAdapterStorePerformance.setStoreOwnerPhoto(localPath);
                } else {
                    String localPath = intent.getStringExtra("storePhotoLocalNew");
                    rvAdapterStorePerformance.setStorePhoto(localPath);
                }
            }
        };
    }

    @Override
    public void onDestroy() {
        // Unregisters before super.onDestroy, while the activity used for unregistering is still
        // reachable.
        unregisterReceiver();
        super.onDestroy();
    }

    public void registerReceiver(){
        if(!isRegisterReceiver) {
            isRegisterReceiver = true;

            // From API level O the receivers are registered with RECEIVER_NOT_EXPORTED. Earlier
            // levels use the two-argument overload.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                getActivity().registerReceiver(userFragmentReceiver, userFragmentIntentFilter, Context.RECEIVER_NOT_EXPORTED);
                getActivity().registerReceiver(takePictureReceiver, takePictureFilter, Context.RECEIVER_NOT_EXPORTED);
            }else {
                // Call the function for pre-Android 8.0 versions
                getActivity().registerReceiver(userFragmentReceiver, userFragmentIntentFilter);
                getActivity().registerReceiver(takePictureReceiver, takePictureFilter);
            }
        }
    }

    public void unregisterReceiver(){
        if(isRegisterReceiver) {
            isRegisterReceiver = false;
            // Both receivers are always registered together, so both are unregistered together.
            getActivity().unregisterReceiver(userFragmentReceiver);
            getActivity().unregisterReceiver(takePictureReceiver);
        }
    }

    @Override
    public void submitData(List questionModels) {
        if (questionModels == null || DataSingletonHelper.getInstance().customerInfo == null) {
            return;
        }
        if (totalQuestionModel != null) {
            totalQuestionModel.clear();
        } else {
            totalQuestionModel = new ArrayList<>();
        }
        totalQuestionModel.addAll(questionModels);
        //Remove Store + Owner Photo
        for (int i = totalQuestionModel.size() - 1; i >= 0; i--) {
            if (totalQuestionModel.get(i).type.equals("10008") || totalQuestionModel.get(i).type.equals("10007")) {
                totalQuestionModel.remove(i);
            }
        }
        // Upload order: store images first, then owner images, then submit. The first remaining
        // item carries both image lists. Each phase starts only if its list is non-empty.
        if(totalQuestionModel.get(0).storeImages != null && totalQuestionModel.get(0).storeImages.size() > 0) {
            imageIndex = 0;
            uploadStorePhotoNew(totalQuestionModel.get(0).storeImages, storeNewHandler);
        }else if (totalQuestionModel.get(0).ownerImages != null && totalQuestionModel.get(0).ownerImages.size() > 0){
            imageIndex = 0;
            uploadOwnerPhotoNew(totalQuestionModel.get(0).ownerImages,storeOwnerHandler);
        }else{
            submit(totalQuestionModel);
        }
    }

    /**
     * Receives the result of one store-image upload. A "msg" value is the uploaded URL. An absent,
     * empty or "null" result means the upload failed.
     */
    public Handler storeNewHandler = new Handler() {
        public void handleMessage(Message msg2) {
            if (msg2 != null) {
                String result = "";
                if(msg2.obj != null && ((HashMap) msg2.obj).containsKey("msg")) {
                    result = ((HashMap) msg2.obj).get("msg").toString();
                }
                // On failure the image is dropped and the index steps back one, so the later
                // increment lands on the element that shifted into its place. With [a, b, c] and b
                // failing at index 1, the list becomes [a, c], the index goes 1 to 0 to 1, and c
                // is next.
                if(result==null|| result.equals("")|| result.equals("null")){
                    totalQuestionModel.get(0).storeImages.remove(imageIndex);
                    imageIndex = imageIndex - 1;
                }
                else {
                    totalQuestionModel.get(0).storeImages.remove(imageIndex);
                    // On success the local path at the same position is replaced by the URL, so
                    // submit later sends URLs only.
                    totalQuestionModel.get(0).storeImages.add(imageIndex, result);
                }
                imageIndex  = imageIndex+1;
                // More store images continue this phase. Otherwise control moves to the owner
                // phase, or straight to submit when there are no owner images.
                if (imageIndex < totalQuestionModel.get(0).storeImages.size()) {
                    uploadStorePhotoNew(totalQuestionModel.get(0).storeImages,storeNewHandler);
                } else {
                    if (totalQuestionModel.get(0).ownerImages != null && totalQuestionModel.get(0).ownerImages.size()>0) {
                        imageIndex = 0;
                        uploadOwnerPhotoNew(totalQuestionModel.get(0).ownerImages,storeOwnerHandler);
                    } else {
                        submit(totalQuestionModel);
                    }
                }
            } else if (totalQuestionModel.get(0).ownerImages != null && totalQuestionModel.get(0).ownerImages.size()>0) {
                imageIndex = 0;
                uploadOwnerPhotoNew(totalQuestionModel.get(0).ownerImages,storeOwnerHandler);
            } else {
                submit(totalQuestionModel);
            }
            // Lets the base Handler run its default handling after the upload chain has advanced.
            super.handleMessage(msg2);
        }
    };

    /**
     * Uploads uploadPaths[imageIndex] unless it already contains "http", in which case it counts
     * as uploaded. Already-uploaded entries are skipped synchronously by recursion; a local path
     * starts an asynchronous upload whose result arrives at storeHandler.
     */
    private void uploadStorePhotoNew(List<String> uploadPaths, Handler storeHandler) {
        if (!uploadPaths.get(imageIndex).contains("http")) {
            if(AWSHelper.Companion.isUseAWSS3()){
                // Only the first returned URL is forwarded, wrapped the same way the PHP upload
                // result is read: a HashMap with key "msg". Without a URL, or on failure, an empty
                // message is sent and the photo is dropped.
                AWSHelper.Companion.uploadFiles(AppHelper.getAppContext(), Arrays.asList(uploadPaths.get(imageIndex)), urls -> {
                    Message msg = Message.obtain();
                    if(urls != null && !urls.isEmpty()){
                        HashMap hm = new HashMap();
                        hm.put("msg", urls.get(0));
                        msg.obj = hm;
                    }
                    storeHandler.sendMessage(msg);
                    return null;
                }, error -> {
                    storeHandler.sendMessage(Message.obtain());
                    return null;
                });
            }else{
                // Without S3, the PHP upload task reports its result to the same handler, which
                // keeps following the chain.
                new CustomRequest.ExcuteUploadFileToPhpServer(getActivity(), storeHandler,
                        CustomRequest.getBaseFileUrl() + "/File/SaveFileRetail", "file", uploadPaths.get(imageIndex)).execute();
            }
        } else {
            // Skipping an existing URL follows the same path as a successful upload: next image,
            // then the owner phase, then submit.
            imageIndex = imageIndex + 1;
            if (imageIndex < uploadPaths.size()) {
                uploadStorePhotoNew(totalQuestionModel.get(0).storeImages, storeNewHandler);
            }else {
                if (totalQuestionModel.get(0).ownerImages != null && totalQuestionModel.get(0).ownerImages.size()>0) {
                    imageIndex = 0;
                    uploadOwnerPhotoNew(totalQuestionModel.get(0).ownerImages,storeOwnerHandler);
                } else {
                    submit(totalQuestionModel);
                }
            }
        }
    }

    /**
     * Same per-upload handling as storeNewHandler for owner images. This is the last phase, so
     * when the list is exhausted it always goes to submit.
     */
    public Handler storeOwnerHandler = new Handler() {
        public void handleMessage(Message msg2) {
            if (msg2 != null) {
                String result = "";
                if(msg2.obj != null && ((HashMap) msg2.obj).containsKey("msg")) {
                    result = ((HashMap) msg2.obj).get("msg").toString();
                }
                if( result==null|| result.equals("")|| result.equals("null")){
                    totalQuestionModel.get(0).ownerImages.remove(imageIndex);
                    imageIndex = imageIndex - 1;
                }
                else {
                    totalQuestionModel.get(0).ownerImages.remove(imageIndex);
                    totalQuestionModel.get(0).ownerImages.add(imageIndex, result);
                }
            }
            // The index advances even for a null message, so the chain moves past the current
            // owner image either way.
            imageIndex  = imageIndex+1;
            if (imageIndex  < totalQuestionModel.get(0).ownerImages.size()) {
                uploadOwnerPhotoNew(totalQuestionModel.get(0).ownerImages,storeOwnerHandler);
            } else {
                submit(totalQuestionModel);
            }
            super.handleMessage(msg2);
        }
    };

    /**
     * Owner-image counterpart of uploadStorePhotoNew. Results go to the given handler, and entries
     * already containing "http" are skipped without uploading.
     */
    private void uploadOwnerPhotoNew(List<String> uploadOwnerPaths, Handler handler) {
        if (!uploadOwnerPaths.get(imageIndex ).contains("http")) {
            if(AWSHelper.Companion.isUseAWSS3()){
                // Only the first returned URL is forwarded, in a HashMap under "msg". No URLs, or
                // an error, send an empty message, which the handler treats as a failed upload.
                AWSHelper.Companion.uploadFiles(AppHelper.getAppContext(), Arrays.asList(uploadOwnerPaths.get(imageIndex)), urls -> {
                    Message msg = Message.obtain();
                    if(urls != null && !urls.isEmpty()){
                        HashMap hm = new HashMap();
                        hm.put("msg", urls.get(0));
                        msg.obj = hm;
                    }
                    handler.sendMessage(msg);
                    return null;
                }, error -> {
                    handler.sendMessage(Message.obtain());
                    return null;
                });
            }else{
                new CustomRequest.ExcuteUploadFileToPhpServer(getActivity(), handler,
                        CustomRequest.getBaseFileUrl() + "/File/SaveFileRetail", "file", uploadOwnerPaths.get(imageIndex)).execute();
            }
        } else {
            // When the last owner entry is already a URL, the chain ends in submit.
            imageIndex  = imageIndex+1;
            if (imageIndex  < uploadOwnerPaths.size()) {
                uploadOwnerPhotoNew(totalQuestionModel.get(0).ownerImages,storeOwnerHandler);
            } else {
                submit(totalQuestionModel);
            }
        }

    }

    /**
     * Builds one form request from the cached ids, the store model's photo lists and the answers,
     * then posts it. Element 0 must be the store model carrying the image lists.
     */
    public void submit(List<QuestionModel> questionModels) {
        Map params = new HashMap();
        // A JSON null comes back from optString as the text "null", so both real null and that
        // text leave the owner photo id out of the request.
        if (ownerPhotoId != null && !ownerPhotoId.equals("null")) {
            params.put("owner_photo_id", ownerPhotoId);
        }
        params.put("businesspanelistid", DataSingletonHelper.getInstance().customerInfo.optString("businesspanelistid"));
        QuestionModel storeModel = questionModels.get(0);
        StringBuilder imageString = new StringBuilder();
        StringBuilder ownerString = new StringBuilder();
        // Joins the URLs with commas and no trailing comma. [u1, u2, u3] becomes "u1,u2,u3", and
        // an empty or null list sends an empty string.
        if (storeModel.storeImages != null && storeModel.storeImages.size() > 0) {
            for (int i = 0; i < storeModel.storeImages.size() - 1; i++) {
                imageString.append(storeModel.storeImages.get(i)).append(",");
            }
            imageString.append(storeModel.storeImages.get(storeModel.storeImages.size() - 1));
        }
        params.put("store_image_new", imageString.toString());
        if (storeModel.ownerImages != null && storeModel.ownerImages.size() > 0) {
            for (int i = 0; i < storeModel.ownerImages.size() - 1; i++) {
                ownerString.append(storeModel.ownerImages.get(i)).append(",");
            }
            ownerString.append(storeModel.ownerImages.get(storeModel.ownerImages.size() - 1));
        }
        params.put("owner_photo_url", ownerString.toString());
        params.put("storelocationid", DataSingletonHelper.getInstance().dataModel.storelocationid);
        params.put("customer_surveyid", DataSingletonHelper.getInstance().customerInfo.optString("customer_surveyid"));

        JSONArray jCoreArray = new JSONArray();
        JSONArray jSurveyArray = new JSONArray();
        // Types 10000 and 10001 go into customer_list. Types 1, 2 and 3 go into other_list. Any
        // other type is not sent.
        for (int i = 0; i < questionModels.size(); i++) {
            if (questionModels.get(i).type.equals("10000") || questionModels.get(i).type.equals("10001")) {
                JSONObject jCoreObject = new JSONObject();
                QuestionModel coreModel = questionModels.get(i);
                try {
                    jCoreObject.put("inputtype", coreModel.inputtype);
                    jCoreObject.put("questionid", coreModel.questionid);
                    jCoreObject.put("type", coreModel.type);
                    // Answer type 7 sends the id of the chosen option as content. If several are
                    // chosen, the last one wins because put overwrites the key. If none is chosen,
                    // no content key is written.
                    if (coreModel.answer_type.equals("7")) {
                        if (coreModel.select_list != null && coreModel.select_list.size() > 0) {
                            for (int j = 0; j < coreModel.select_list.size(); j++) {
                                if (coreModel.select_list.get(j).isChosen) {
                                    jCoreObject.put("content", coreModel.select_list.get(j).id);
                                }
                            }
                        }
                    } else if (coreModel.answer_type.equals("6") || coreModel.answer_type.equals("5")) {
                        JSONArray jAnswerArray = new JSONArray();
                        for (int j = 0; j < coreModel.answers.size(); j++) {
                            JSONObject jAnswerObject = new JSONObject();
                            jAnswerObject.put("answerid", coreModel.answers.get(j).answerid);
                            jAnswerObject.put("content", coreModel.answers.get(j).customerAnswerContent);
                            jAnswerArray.put(jAnswerObject);
                        }
                        jCoreObject.put("answers", jAnswerArray);
                    } else if (coreModel.answer_type.equals("4")) {
                        if (coreModel.answers != null && coreModel.answers.size() > 0) {

                            JSONArray jAnswerArray = new JSONArray();
                            for (int j = 0; j < coreModel.answers.size(); j++) {
                                JSONObject jAnswerObject = new JSONObject();
                                jAnswerObject.put("answerid", coreModel.answers.get(j).answerid);
                                jAnswerObject.put("content", coreModel.answers.get(j).customerAnswerContent);
                                jAnswerArray.put(jAnswerObject);
                            }
                            jCoreObject.put("answers", jAnswerArray);
                        } else {
                            jCoreObject.put("content", coreModel.answer_content);
                        }
                    } else {
                        jCoreObject.put("content", coreModel.answer_content);
                    }
                    jCoreArray.put(jCoreObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (questionModels.get(i).type.equals("2") || questionModels.get(i).type.equals("3") || questionModels.get(i).type.equals("1")) {
                Calendar cal = Calendar.getInstance();
                // Builds a zero-padded day/month/year string. Calendar months start at 0, hence
                // the +1: day 5 of month index 2 gives "05/03/" followed by the year.
                String currentDate = "" + (cal.get(Calendar.DATE) < 10 ? ("0" + cal.get(Calendar.DATE)) : cal.get(Calendar.DATE)) + "/"
                        + (cal.get(Calendar.MONTH) + 1 < 10 ? ("0" + (cal.get(Calendar.MONTH) + 1)) : cal.get(Calendar.MONTH) + 1) + "/" + cal.get(Calendar.YEAR);
                QuestionModel questionModel = questionModels.get(i);
                JSONObject jSurveyObject = new JSONObject();
                try {
                    // Each type 1, 2 or 3 question is wrapped in its own survey object carrying
                    // the survey id from customerInfo and the stored user id.
                    jSurveyObject.put("do_task_only", "1");
                    jSurveyObject.put("finish", questionModel.lastquestion);
                    jSurveyObject.put("surveyid", DataSingletonHelper.getInstance().customerInfo.optString("customer_surveyid"));
                    jSurveyObject.put("panelistid", AppHelper.sp.getString("userid", ""));

                    JSONObject jQuestionObject = new JSONObject();
                    jQuestionObject.put("categoryid", questionModel.categoryid);
                    jQuestionObject.put("endsurvey", questionModel.endSurvey);
                    jQuestionObject.put("imageonly", questionModel.imageonly);
                    jQuestionObject.put("pubdate", currentDate);
                    jQuestionObject.put("questionid", questionModel.questionid);
                    jQuestionObject.put("type", questionModel.type);
                    jQuestionObject.put("typefilter", questionModel.typeFilter);
                    jQuestionObject.put("inputtype", questionModel.inputtype);
                    JSONArray jAnswerArray = new JSONArray();

                    // Multiple choice: each chosen answer adds its id. A chosen answer whose
                    // others flag is "2" also adds the non-blank answer_content to answercontents,
                    // once per such answer.
                    if (questionModel.type.equals("2")) {//MTPL
                        JSONArray jContentArray = new JSONArray();
                        for (int j = 0; j < questionModel.lstAnswer.size(); j++) {
                            if (questionModel.lstAnswer.get(j).isChosen) {
                                JSONObject jAnswerObject = new JSONObject();
                                jAnswerObject.put("answerid", questionModel.lstAnswer.get(j).answerId);
                                jAnswerArray.put(jAnswerObject);
                                if (questionModel.lstAnswer.get(j).others != null && questionModel.lstAnswer.get(j).others.equals("2")) {
                                    if (questionModel.answer_content != null && questionModel.answer_content.trim().length() > 0) {
                                        jContentArray.put(questionModel.answer_content);
                                    }
                                }
                            }
                        }
                        jQuestionObject.put("answers", jAnswerArray);
                        jQuestionObject.put("answercontents", jContentArray);
                    } else if (questionModel.type.equals("3")) {//SNGL
                        for (int j = 0; j < questionModel.lstAnswer.size(); j++) {
                            if (questionModel.lstAnswer.get(j).isChosen) {
                                JSONObject jAnswerObject = new JSONObject();
                                jAnswerObject.put("answerid", questionModel.lstAnswer.get(j).answerId);
                                if (questionModel.lstAnswer.get(j).others != null && questionModel.lstAnswer.get(j).others.equals("2")) {
                                    if (questionModel.answer_content != null && questionModel.answer_content.trim().length() > 0) {
                                        jAnswerObject.put("content", questionModel.answer_content);
                                    }
                                }
                                jAnswerArray.put(jAnswerObject);
                            }
                        }
                        jQuestionObject.put("answers", jAnswerArray);
                    } else if (questionModel.type.equals("1") && questionModel.inputtype.equals("100")) {
                        for (int j = 0; j < questionModel.lstAnswer.size(); j++) {
                            if (questionModel.lstAnswer.get(j).number != null && !questionModel.lstAnswer.get(j).number.equals("") && !questionModel.lstAnswer.get(j).number.equals("0")) {
                                JSONObject jAnswerObject = new JSONObject();
                                jAnswerObject.put("answerid", questionModel.lstAnswer.get(j).answerId);
                                jAnswerObject.put("content", questionModel.lstAnswer.get(j).number);
                                jAnswerArray.put(jAnswerObject);
                            }
                        }
                        jQuestionObject.put("answers", jAnswerArray);
                    } else {
                        // Any other type 1, 2 or 3 question sends its free text as content.
                        jQuestionObject.put("content", questionModel.answer_content);
                    }


                    jSurveyObject.put("questions", jQuestionObject);

                    jSurveyArray.put(jSurveyObject);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }

        params.put("customer_info_businessid", DataSingletonHelper.getInstance().dataModel.customer_info_businessid);
        params.put("customer_list", jCoreArray.toString());
        params.put("other_list", jSurveyArray.toString());
        // Duration is always sent as "0", regardless of the selected filter.
        params.put("duration", "0");
        HttpRetrofitClientBase.getInstance().executePost("/retail/SaveCustomerInfo", params, new BaseObserver<String>(true) {
            @Override
            public void onSuccess(JSONObject jsonData, String message) {
                try {
                    // getActivity can be null once the fragment is detached. The catch absorbs the
                    // resulting exception, so no toast is shown then. Failures are not reported to
                    // the user.
                    getActivity().runOnUiThread(() -> {
                        Toast.makeText(getActivity(), getString(R.string.SUBMIT_SUCCESS), Toast.LENGTH_SHORT).show();
                    });
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable e, String errorMessage) {

            }
        });
    }


    /**
     * Parses top_items into PerformanceTopItem objects. A null argument or a missing array yields
     * an empty list.
     */
    private List getTopItems(JSONObject jsonData) {
        List topItems = new ArrayList<PerformanceTopItem>();
        if (jsonData != null) {
            JSONArray topJsonArray = jsonData.optJSONArray("top_items");
            if (topJsonArray != null) {
                Gson gson = new Gson();
                topItems = gson.fromJson(topJsonArray.toString(), new TypeToken<List<PerformanceTopItem>>() {
                }.getType());
            }
        }
        return topItems;
    }

    @Override
    public void getPerformance() {
        if (DataSingletonHelper.getInstance().dataModel != null
                && !"0".equals(DataSingletonHelper.getInstance().dataModel.storelocationid)
                && DataSingletonHelper.getInstance().dataModel.storelocationid != null) {

            swipeContainer.setRefreshing(true);
            Map params = new HashMap<>();
            params.put("store_id", DataSingletonHelper.getInstance().dataModel.storelocationid);
            // Locale.US keeps the yyyy-MM-dd digits and separators fixed regardless of the device
            // locale.
            params.put("current_date", new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Calendar.getInstance().getTime()));
            params.put("duration_type", "8");
            params.put("end_date", endDate);
            params.put("start_date", startDate);
            HttpRetrofitClientBase.getInstance().executePostWithoutTimeOut("/retail/GetTimelinePerformanceStore", params, new BaseObserver<String>(true) {
                @Override
                public void onSuccess(JSONObject jsonData, String message) {
                    // The response may arrive after the fragment has detached, so it is ignored
                    // then.
                    if(getActivity() == null){
                        return;
                    }
                    String result = jsonData.optString("result");
                    // statisticInfo is replaced only when result is "1". Otherwise setCustomerInfo
                    // rebuilds from previously cached statistics, if any.
                    if (jsonData.optString("result").equals("1")) {
                        DataSingletonHelper.getInstance().statisticInfo = jsonData;
                    }
                    // The refresh indicator and the adapter are touched only on the UI thread.
                    getActivity().runOnUiThread(() -> {
                        swipeContainer.setRefreshing(false);
                        setCustomerInfo();
                    });
                }

                @Override
                public void onFailure(Throwable e, String errorMessage) {
                    // On failure the refresh indicator is still cleared, and any earlier cached
                    // statistics stay shown.
                    if(getActivity() == null){
                        return;
                    }
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            swipeContainer.setRefreshing(false);
                        }
                    });
                }
            });

        }
    }

    @Override
    public String getUserId() {
        return "";
    }

    @Override
    public String getStoreId() {
        // Falls back to an empty string when no store data model is cached.
        return DataSingletonHelper.getInstance().dataModel != null ? DataSingletonHelper.getInstance().dataModel.storelocationid : "";
    }
}
