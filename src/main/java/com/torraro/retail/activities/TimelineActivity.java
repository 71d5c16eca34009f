/*
 * Shows a timeline screen for one data model passed in the launch extras, with an optional
 * performance tab placed before an information tab. On create the model goes into the shared
 * DataSingletonHelper. The performance tab is decided right away for user level "2", or otherwise
 * after a request that lists the user's assigned stores. Only after that is the pager built and
 * the first page requested. getListData picks one of three endpoints by timeline type, and each
 * successful response passes through responseStore. responseStore writes the parsed timeline into
 * the singleton and broadcasts "storeFragmentInfo" so the fragments can read it. Later pages are
 * requested when an "onLoadMoreStore" broadcast arrives, and onDestroy clears the shared singleton
 * fields.
 */
package com.torraro.retail.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torraro.retail.R;
import com.torraro.retail.adapters.ArrayAdapterFactory;
import com.torraro.retail.adapters.ViewPagerStoreFragmentAdapter;
import com.torraro.retail.fragment.record.TimelineTabFragment;
import com.torraro.retail.fragment.store.StoreMapFragment;
import com.torraro.retail.fragment.store.StorePerformanceFragment;
import com.torraro.retail.helpers.AppHelper;
import com.torraro.retail.helpers.DataSingletonHelper;
import com.torraro.retail.models.Timeline.CommentModel;
import com.torraro.retail.models.Timeline.DataModel;
import com.torraro.retail.models.Timeline.TimelineParser;
import com.torraro.retail.models.TimelineType;
import com.torraro.retail.retrofit.BaseObserver;
import com.torraro.retail.retrofit.HttpRetrofitClientBase;
import com.torraro.retail.utils.AppUtils;
import com.torraro.retail.utils.TimelineUtils;
import com.bumptech.glide.Glide;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class TimelineActivity extends BaseActivityNew {
    @BindView(R.id.vp_container)
    ViewPager vp_container;
    @BindView(R.id.tablayout)
    TabLayout tabLayout;
    @BindView(R.id.tv_store_name)
    TextView tv_store_name;
    @BindView(R.id.swipe_container)
    SwipeRefreshLayout swipeContainer;
    @BindView(R.id.iv_checkin_icon)
    ImageView ivCheckinIcon;
    @BindView(R.id.iv_logo)
    ImageView ivLogo;

    StoreMapFragment storeMapFragment;
    BroadcastReceiver storeFragmentReceiver;
    IntentFilter storeFragmentIntentFilter;

    /**
     * Store timeline by default; onCreate overwrites this with the "is_timeline_by_task" extra
     * whenever extras exist, and Bundle.getInt yields 0 when that key is absent.
     */
    int timelineType = TimelineType.TIMELINE_BY_STORE.type;
    /**
     * isRegisterReceiver keeps register and unregister paired so neither runs twice;
     * isFinishGetCustomerInfo turns true only on a successful customer info request.
     */
    boolean isRegisterReceiver, isFinishGetCustomerInfo, isFinishGetPerformance;
    private SimpleDateFormat format;
    /**
     * Page size, set to 10 in initView before the first request.
     */
    public int limit;
    /**
     * Page counter sent as the "offset" parameter; it grows by one per load-more broadcast, not by
     * limit, so after two load-mores the request carries offset 2 and limit 10.
     */
    public int offSet;
    /**
     * Counts retries of a failed first page on the store endpoint; reset to 0 in initView.
     */
    int getListDataCounter;
    /**
     * Read from the extras and used only for the store endpoint's "pubdate"; the task and tag
     * requests use TimelineTabFragment.dateIndicator instead.
     */
    private int dateIndicator;
    @BindView(R.id.rl_avatar_name)
    RelativeLayout rl_avatar_name;
    /**
     * When true and a second tab exists, the pager opens on the information tab instead of the
     * performance tab.
     */
    boolean isTimelineAsDefault = false;
    // kiem tra xem user co assign qua store do hay khong
    private boolean showStorePerformance = false;

    public static boolean isTimelineByTaskStore(int timelineType) {
        return timelineType == TimelineType.TIMELINE_BY_TASK_STORE.type;
    }

    public static boolean isTimelineSignatureSign(int timelineType) {
        return timelineType == TimelineType.TIMELINE_SIGNATURE_SIGN.type;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState); // dont remove this line
        setContentView(R.layout.activity_store_map);

        // Load-more requests arrive as this app-local broadcast; each one advances offSet and
        // fetches the next page with the current limit.
        storeFragmentIntentFilter = new IntentFilter("onLoadMoreStore");
        storeFragmentReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                offSet++;
                getListData(offSet, limit);
            }
        };
        // The guarded helper of this class, so a repeated call does not register the same receiver
        // twice.
        registerReceiver();
        // Binding must happen before loadLogo and initTimelineByType, which use the bound views.
        ButterKnife.bind(this);
        initToolbar();
        loadLogo();
        format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        Bundle bundle = getIntent().getExtras();

        if (bundle != null) {

            DataModel dataModel = (DataModel) bundle.getSerializable("dataModel");
            // The rest of the class reads the model from the singleton, so without extras the
            // model already held there is used.
            DataSingletonHelper.getInstance().dataModel = dataModel;

            dateIndicator = bundle.getInt("dateIndicator");
            timelineType = bundle.getInt("is_timeline_by_task");
            isTimelineAsDefault = bundle.getBoolean("is_timeline_default");
        }

        // Builds the view either synchronously or after the assigned-store request returns, so the
        // first page is never requested before this point.
        getListAssignedStore();
        // Dereferences the model for the title, so a model must already be present in the
        // singleton.
        initTimelineByType(DataSingletonHelper.getInstance().dataModel);
        swipeContainer.setColorSchemeColors(getResources().getColor(R.color.colorPrimary));


    }

    /**
     * Builds the tabs, resets paging state and starts the first page request; any exception is
     * printed and swallowed, leaving the screen partly built.
     */
    private void initView() {
        try {
            ViewPagerStoreFragmentAdapter adapter = new ViewPagerStoreFragmentAdapter(getSupportFragmentManager());
            storeMapFragment = new StoreMapFragment();
            storeMapFragment.timelineType = timelineType;
            StorePerformanceFragment storePerformanceFragment = new StorePerformanceFragment();

            // tab performance bao gio cung phai hien the performance truoc
            if (showStorePerformance && !isDisablePerformance(timelineType)) {
                adapter.addFragment(storePerformanceFragment, getString(R.string.title_performance));
            }
            adapter.addFragment(storeMapFragment, getString(R.string.activity_information));

            vp_container.setAdapter(adapter);
            tabLayout.setupWithViewPager(vp_container);

            int tabSize = adapter.getCount();
            // A task, tag or signature timeline only gets the information tab, so the count is 1
            // and the tab strip is hidden.
            tabLayout.setVisibility(tabSize <= 1 ? View.GONE : View.VISIBLE);

            // The paging fields are reset here so that a rebuild starts again from page 0 with a
            // fresh retry count.
            if (DataSingletonHelper.getInstance().dataModel != null) {
                limit = 10;
                offSet = 0;
                isFinishGetCustomerInfo = false;
                isFinishGetPerformance = false;
                getListDataCounter = 0;
                getListData(0, limit);

                // xem get customer info o dau
                if (DataSingletonHelper.getInstance().dataModel.isCustomerAvailable() &&
                        timelineType == TimelineType.TIMELINE_BY_STORE.type) {
                    getCustomerInfo();
                }
            }

            setTimelineAsDefault(adapter);
        } catch (Exception exception) {
            exception.printStackTrace();
        }

    }

    /**
     * Handles every successful page: page 0 replaces the singleton's timelineParser, and later
     * pages append to it; in both cases each item's comment list is normalised and listeners are
     * notified by broadcast.
     */
    private void responseStore(int offset, String response) {
        if (offset == 0) {
            swipeContainer.setRefreshing(false);
        }

        // Pull-to-refresh is turned off after any response, so the first page is not fetched again
        // by swiping.
        swipeContainer.setEnabled(false);

        try {
            JSONObject jsonObject = new JSONObject(response);
            // Only a "result" of "1" is parsed; any other value still broadcasts, but with no data
            // change.
            if (jsonObject.has("result")
                    && jsonObject.optString("result").equals("1")) {

                Intent intent = new Intent("storeFragmentInfo");

                if (offset == 0) {
                    intent.putExtra("isLoadMore", false);

                    // The first page is parsed with ArrayAdapterFactory registered, while later
                    // pages use a plain Gson.
                    Gson gson = new GsonBuilder()
                            .registerTypeAdapterFactory(new ArrayAdapterFactory())
                            .create();
                    DataSingletonHelper.getInstance().timelineParser = gson.fromJson(
                            jsonObject.toString(), TimelineParser.class);
                    // timeline type SIGNATURE_SIGN cho show ra signature
                    if (isTimelineSignatureSign(timelineType)) {
                        TimelineUtils.Companion.setShowSignature(DataSingletonHelper.getInstance().timelineParser);
                    }
                    // Receives the raw response before the model is inserted into the list.
                    TimelineUtils.Companion.checkToUpdateStoreAddress(DataSingletonHelper.getInstance().dataModel, jsonObject);
                    // The screen's own model is put at index 0 so it heads the list above the
                    // fetched items.
                    DataSingletonHelper.getInstance().timelineParser.data
                            .add(0, DataSingletonHelper.getInstance().dataModel);


                    // A missing is_end counts as not finished, so more pages can still be
                    // requested.
                    DataSingletonHelper.getInstance().isAllItemRequested =
                            DataSingletonHelper.getInstance().timelineParser.is_end != null &&
                                    DataSingletonHelper.getInstance().timelineParser.is_end.equals("1");

                    for (int i = 0; i < DataSingletonHelper.getInstance().timelineParser.data.size(); i++) {
                        if (DataSingletonHelper.getInstance().timelineParser.data.get(i).question_soa != null) {
                            if (DataSingletonHelper.getInstance().timelineParser.data.get(i).question_soa.commentList == null) {
                                DataSingletonHelper.getInstance().timelineParser.data.get(i).question_soa.commentList = new ArrayList<>();
                            }
                            // Each existing comment is marked as content; isImage needs a
                            // non-blank img_url, so "  " trims to length 0 and gives false.
                            for (int j = 0; j < DataSingletonHelper.getInstance().timelineParser.data.get(i).question_soa.commentList.size(); j++) {
                                DataSingletonHelper.getInstance().timelineParser.data.get(i).question_soa.commentList.get(j).isContent = true;
                                DataSingletonHelper.getInstance().timelineParser.data.get(i).question_soa.commentList.get(j).isImage =
                                        DataSingletonHelper.getInstance().timelineParser.data.get(i).question_soa.commentList.get(j).img_url != null
                                                && DataSingletonHelper.getInstance().timelineParser.data.get(i).question_soa.commentList.get(j).img_url.trim().length() > 0;
                            }
                            // A non-content entry is appended after the real comments, so an item
                            // with 2 comments ends with 3 entries, the last having isContent
                            // false.
                            CommentModel completeButton = new CommentModel();
                            completeButton.isContent = false;
                            DataSingletonHelper.getInstance().timelineParser.data.get(i).question_soa.commentList.add(completeButton);
                        }
                    }


                } else {
                    // This branch repeats the same comment normalisation on the new page only,
                    // because earlier items were already handled.
                    intent.putExtra("isLoadMore", true);

                    TimelineParser result = new Gson().fromJson(
                            jsonObject.toString(), TimelineParser.class);


                    for (int index = 0; index < result.data.size(); index++) {
                        if (result.data.get(index).question_soa != null) {
                            if (result.data.get(index).question_soa.commentList == null) {
                                result.data.get(index).question_soa.commentList = new ArrayList<>();
                            }
                            for (int j = 0; j < result.data.get(index).question_soa.commentList.size(); j++) {
                                result.data.get(index).question_soa.commentList.get(j).isContent = true;
                                result.data.get(index).question_soa.commentList.get(j).isImage =
                                        result.data.get(index).question_soa.commentList.get(j).img_url != null
                                                && result.data.get(index).question_soa.commentList.get(j).img_url.trim().length() > 0;
                            }
                            CommentModel completeButton = new CommentModel();
                            completeButton.isContent = false;
                            result.data.get(index).question_soa.commentList.add(completeButton);
                        }
                    }


                    // Appending relies on a page-0 parse already held in the singleton.
                    DataSingletonHelper.getInstance().timelineParser.data.addAll(result.data);
                    DataSingletonHelper.getInstance().isAllItemRequested = result.is_end != null && result.is_end.equals("1");
                }

                // Limits delivery to receivers in this app's package.
                intent.setPackage(getPackageName());
                sendBroadcast(intent);
            } else {
                // A rejected result still broadcasts, without the isLoadMore extra, so listeners
                // hear back on every response.
                Intent intent = new Intent("storeFragmentInfo");
                intent.setPackage(getPackageName());
                sendBroadcast(intent);
            }
        } catch (Exception e) {
            // A parse failure also broadcasts, so listeners are not left waiting.
            Intent intent = new Intent("storeFragmentInfo");
            intent.setPackage(getPackageName());
            sendBroadcast(intent);

            e.printStackTrace();
        }
    }


    public void getListAssignedStore() {
        // kiem tra user assign qua store nay, neu assign thi se cho hien thi store
        // performance tab

        String userLevel = AppHelper.sp.getString("user_level", "");

        // user level 2 always sees store performance
        if (userLevel.equals("2")) {
            showStorePerformance = true;
            initView();
        } else {
            // Other user levels must ask the server; initView runs only once the answer or the
            // failure arrives.
            requestListAssignedStore();
        }
    }

    /**
     * initView runs from onSuccess, and from onFailure without the performance tab.
     */
    private void requestListAssignedStore() {
        showProgressDialog(false);
        final Map<String, String> params = new HashMap<String, String>();
        HttpRetrofitClientBase.getInstance().executePost("/retail/ListAssignedStore", params, new BaseObserver<String>(true) {
            @Override
            public void onSuccess(JSONObject response, String statusCode) {
                hideProgressDialog();
                try {
                    // A missing "assignedIdList" throws and is caught, which leaves
                    // showStorePerformance false.
                    JSONArray assignStore = response.getJSONArray("assignedIdList");
                    for (int j = 0; j < assignStore.length(); j++) {
                        if (DataSingletonHelper.getInstance().dataModel != null
                                && assignStore.getString(j).equals(DataSingletonHelper.getInstance().dataModel.storelocationid)) {
                            showStorePerformance = true;
                            break;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // initView touches views, so it is posted to the UI thread.
                runOnUiThread(() -> {
                    initView();
                });
            }

            @Override
            public void onFailure(Throwable e, String errorResponse) {
                hideProgressDialog();
                runOnUiThread(() -> {
                    initView();
                });
            }
        });
    }

    /**
     * Runs only for a store timeline whose model reports a customer; the result is shared through
     * the singleton rather than passed to the fragments.
     */
    public void getCustomerInfo() {
        if (DataSingletonHelper.getInstance().dataModel != null) {

            final Map<String, String> params = new HashMap<>();

            // storelocationid is sent only when present, but customer_info_businessid is always
            // put, even when null.
            if (DataSingletonHelper.getInstance().dataModel.storelocationid != null) {
                params.put("storelocationid", DataSingletonHelper.getInstance().dataModel.storelocationid);
            }

            params.put("customer_info_businessid", DataSingletonHelper.getInstance().dataModel.customer_info_businessid);

            HttpRetrofitClientBase.getInstance().executePost("/retail/GetCustomerInfo_over19", params, new BaseObserver<String>(true) {
                @Override
                public void onSuccess(JSONObject customerInfo, String statusCode) {
                    isFinishGetCustomerInfo = true;
                    // Stored before the broadcast so that receivers of "storeCustomerFragmentInfo"
                    // find the data.
                    DataSingletonHelper.getInstance().customerInfo = customerInfo;
                    runOnUiThread(() -> {
                        Intent intent = new Intent("storeCustomerFragmentInfo");
                        intent.setPackage(getPackageName());
                        sendBroadcast(intent);
                    });
                }

                // Failure is ignored, so isFinishGetCustomerInfo stays false and no broadcast is
                // sent.
                @Override
                public void onFailure(Throwable e, String errorResponse) {

                }
            });
        }
    }

    @Override
    public void onDestroy() {
        // Shared results are cleared so another screen does not read this timeline's data; the
        // dataModel itself is left in the singleton.
        DataSingletonHelper.getInstance().timelineParser = null;
        DataSingletonHelper.getInstance().customerInfo = null;
        DataSingletonHelper.getInstance().statisticInfo = null;
        unregisterReceiver();

        super.onDestroy();
    }

    public void registerReceiver() {
        if (!isRegisterReceiver) {
            isRegisterReceiver = true;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // From O onward the overload with flags is used, registering the receiver as not
                // exported.
                registerReceiver(storeFragmentReceiver, storeFragmentIntentFilter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(storeFragmentReceiver, storeFragmentIntentFilter);
            }
        }
    }

    public void unregisterReceiver() {
        if (isRegisterReceiver) {
            isRegisterReceiver = false;
            unregisterReceiver(storeFragmentReceiver);
        }
    }

    /**
     * Chooses the endpoint by type: a tag timeline goes to GetTimelineTag, and task, task-store
     * and signature timelines go to GetTimeline. Every other type goes to GetTimelineStore. The
     * tag and task branches run before the null check, so they need a model in the singleton.
     */
    public void getListData(final int offset, final int limit) {
        if (timelineType == TimelineType.TIMELINE_BY_TAG.type) {
            getTimelineByTag(DataSingletonHelper.getInstance().dataModel.tagId, offset, limit);
            return;
        }
        if (isTimelineByTask(timelineType) || isTimelineByTaskStore(timelineType) || isTimelineSignatureSign(timelineType)) {
            getTimelineByTask(DataSingletonHelper.getInstance().dataModel, offset, limit);
            return;
        }

        if (DataSingletonHelper.getInstance().dataModel == null) {
            return;
        }

        // A storelocationid of "0" skips the store request entirely, and the spinner is never
        // started.
        if ("0".equals(DataSingletonHelper.getInstance().dataModel.storelocationid)) {
            return;
        }

        final Map<String, String> params = new HashMap<>();
        params.put("offset", "" + offset);
        params.put("limit", "" + limit);

        if (DataSingletonHelper.getInstance().dataModel.storelocationid != null) {
            params.put("store_id", DataSingletonHelper.getInstance().dataModel.storelocationid);
        }

        // Formats the date as yyyy-MM-dd from dateIndicator using the format built in onCreate.
        String previousDate = AppUtils.getPreviousDateTimeStamp(format, dateIndicator);

        params.put("pubdate", previousDate);
        if (offset == 0) {
            swipeContainer.setRefreshing(true);
        }

        HttpRetrofitClientBase.getInstance().executePostWithoutTimeOut("/retail/GetTimelineStore", params, new BaseObserver<String>(false) {
            @Override
            public void onSuccess(JSONObject jsonObject, String s) {
                runOnUiThread(() -> {
                    responseStore(offset, s);
                });
            }

            @Override
            public void onFailure(Throwable e, String s) {
                runOnUiThread(() -> {
                    // Only the first page is retried: the counter moves 0→1→2 with a new request
                    // each time, so there are three attempts before the spinner stops. Load-more
                    // failures are silent.
                    if (getListDataCounter < 2 && offset == 0) {
                        getListDataCounter++;
                        getListData(offset, limit);
                    } else if (offset == 0) {
                        swipeContainer.setRefreshing(false);
                    }
                });
            }
        });
    }


    /**
     * Builds the GetTimeline request for task, task-store and signature timelines; store_id is
     * only sent for task-store, and the signature and survey filters are mutually exclusive.
     */
    private void getTimelineByTask(DataModel dataModel, int offset, int limit) {
        final Map<String, String> params = new HashMap<>();
        params.put("offset", offset + "");
        params.put("limit", limit + "");
        params.put("pubdate", AppUtils.getPreviousDateTimeStamp(new SimpleDateFormat("yyyy-MM-dd",
                Locale.US), TimelineTabFragment.dateIndicator));
        params.put("type", "1");
        params.put("date_filter", 0 + "");
        params.put("last_5_location", "1");

        if (isTimelineByTaskStore(timelineType) && dataModel.storelocationid != null) {
            params.put("store_id", dataModel.storelocationid);
        }

        // Later pages send the timeline ids that the information fragment already holds, so those
        // entries can be left out of the response.
        if (offset != 0) {
            String excludeTimelineIds = getExcludeTimelineIds();
            if (excludeTimelineIds != null) {
                params.put("exclude_timeline_ids", excludeTimelineIds);
            }
        }

        if (isTimelineSignatureSign(timelineType)) {
            // A signature timeline asks by the model's timeline_id, and the load_more flag goes
            // with it.
            if (dataModel.timeline_id != null) {
                params.put("task_id", dataModel.timeline_id);
                params.put("load_more", "1");
            }
        } else {
            if (dataModel != null 
                    && dataModel.surveyid != null) {
                // Sent as a JSON array holding one id, so a surveyid of "7" becomes ["7"].
                List<String> surveyIds = new ArrayList<>();
                surveyIds.add(dataModel.surveyid);
                params.put("survey_ids", new Gson().toJson(surveyIds));
            }
        }

        if (offset == 0) {
            swipeContainer.setRefreshing(true);
        }
        HttpRetrofitClientBase.getInstance().executePost("/retail/GetTimeline", params, new BaseObserver<String>(false) {
            @Override
            public void onSuccess(JSONObject jsonObject, String s) {
                runOnUiThread(() -> responseStore(offset, s));
            }

            @Override
            public void onFailure(Throwable e, String errorResponse) {
                runOnUiThread(() -> {
                    // Any failure stops the spinner whatever the offset and shows the server's
                    // error text; there is no retry.
                    swipeContainer.setRefreshing(false);
                 showDialogMessage(errorResponse);
                });
            }
        });

    }

    /**
     * Same fixed parameters as the task request plus tag_id; a failure shows the throwable's
     * message instead of the response text.
     */
    private void getTimelineByTag(String tagId, int offset, int limit) {
        final Map<String, String> params = new HashMap<>();
        params.put("offset", offset + "");
        params.put("limit", limit + "");
        params.put("pubdate", AppUtils.getPreviousDateTimeStamp(new SimpleDateFormat("yyyy-MM-dd",
                Locale.US), TimelineTabFragment.dateIndicator));
        params.put("type", "1");
        params.put("date_filter", 0 + "");
        params.put("last_5_location", "1");
        params.put("tag_id", tagId);

        if (offset == 0) {
            swipeContainer.setRefreshing(true);
        }
        HttpRetrofitClientBase.getInstance().executePost("/retail/GetTimelineTag", params, new BaseObserver<String>(false) {
            @Override
            public void onSuccess(JSONObject jsonObject, String s) {
                runOnUiThread(() -> responseStore(offset, s));
            }

            @Override
            public void onFailure(Throwable e, String errorResponse) {
                runOnUiThread(() -> {
                    if (offset == 0) {
                        swipeContainer.setRefreshing(false);
                    }
                    showDialogMessage(e.getMessage());

                });

            }
        });
    }

    /**
     * Returns a JSON array of the non-null timeline ids from the fragment's last-location list, or
     * null when the fragment is absent, the list is empty or every id is null; null makes the
     * caller omit the parameter.
     */
    private String getExcludeTimelineIds() {
        if (storeMapFragment != null) {
            List<DataModel> lastItemsOfTask = storeMapFragment.getLastLocationOfTask();
            if (lastItemsOfTask != null && lastItemsOfTask.size() > 0) {
                List<String> timelineIds = new ArrayList<>();
                for (DataModel dataModel : lastItemsOfTask) {
                    if (dataModel.timeline_id != null) {
                        timelineIds.add(dataModel.timeline_id);
                    }
                }

                if (timelineIds.size() > 0) {
                    return new Gson().toJson(timelineIds);
                }
            }
        }

        return null;
    }


    /**
     * Sets the header from the timeline type. Task and task-store timelines get the solved-task
     * icon and the survey name, and a tag timeline gets the tag icon. Every other type keeps the
     * default icon and shows originalStoreName, falling back to name.
     */
    private void initTimelineByType(DataModel dataModel) {
        if (isTimelineByTask(timelineType) || isTimelineByTaskStore(timelineType)) {
            Glide.with(this)
                    .load(R.drawable.ic_task_solved)
                    .into(ivCheckinIcon);
        }

        if (timelineType == TimelineType.TIMELINE_BY_TAG.type) {
            Glide.with(this)
                    .load(R.drawable.icon_tag)
                    .into(ivCheckinIcon);
        }

        if (isTimelineByTask(timelineType) || isTimelineByTaskStore(timelineType)) {
            tv_store_name.setText(dataModel.surveyname);
        } else {
            tv_store_name.setText(dataModel.originalStoreName == null ? dataModel.name : dataModel.originalStoreName);
        }

        // The avatar row is hidden for signature timelines, and only when the layout contains it.
        if(isTimelineSignatureSign(timelineType) && rl_avatar_name != null) {
            rl_avatar_name.setVisibility(View.GONE);
        }

    }

    public static boolean isTimelineByTask(int timelineType) {
        return timelineType == TimelineType.TIMELINE_BY_TASK.type;
    }

    public static boolean isTimelineByTag(int timelineType) {
        return timelineType == TimelineType.TIMELINE_BY_TAG.type;
    }


    void initToolbar() {
        setBlackStatusBarForBelowAPI23(getWindow());

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        // setSupportActionBar above makes getSupportActionBar return this toolbar's action bar.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.arrow_back);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow closes the screen instead of navigating to a parent activity.
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    void loadLogo() {
        // The logo URL comes from shared preferences with an empty default and is handed to Glide
        // as-is.
        String url = AppHelper.sp.getString("logo", "");
        Glide.with(this)
                .load(url)
                .into(ivLogo);
    }

    // the performance tab is hidden for task, tag and signature timelines
    private boolean isDisablePerformance(int timelineType) {
        return isTimelineByTask(timelineType) || isTimelineByTag(timelineType)
                || isTimelineByTaskStore(timelineType) || isTimelineSignatureSign(timelineType);
    }

    void setTimelineAsDefault(ViewPagerStoreFragmentAdapter adapter) {
        // With only the information tab the count is 1, so the pager stays on index 0.
        if (isTimelineAsDefault
                && adapter.getCount() > 1) { // performance tab is shown first
            vp_container.setCurrentItem(1, true);// timeline tab
        }
    }

}
