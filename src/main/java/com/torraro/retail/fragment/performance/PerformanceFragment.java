/*
 * Shows a performance timeline in a swipe-refreshable RecyclerView. startLoadingData uses
 * isManager() to pick either a team view built by PerformanceManagerAdapter or a single-member
 * view built by PerformanceUserAdapter. The date range, duration filter, group and vertical
 * filters and the viewed member_id are fields that every request reads, so the filter callbacks
 * only update them and, where they refetch, reuse getPerformanceManager or getPerformance. Each
 * request posts form parameters to a /retail endpoint, rebuilds the graphDataModels row list from
 * the response JSON, and hands it to the adapter inside runOnUiThread. Opening a row starts
 * PerformanceDetailActivity, and getDataFromBundle reads its extras back as the single-member
 * view, while EventBus events received between onStart and onStop drive the offline banner,
 * deferred refreshes and attendance broadcasts.
 */
package com.torraro.retail.fragment.performance;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torraro.retail.R;
import com.torraro.retail.activities.BaseActivity;
import com.torraro.retail.activities.PerformanceDetailActivity;
import com.torraro.retail.adapters.PerformanceManagerAdapter;
import com.torraro.retail.adapters.PerformanceUserAdapter;
import com.torraro.retail.enums.GraphType;
import com.torraro.retail.event.NetworkStateChangeEvent;
import com.torraro.retail.event.ShowAttendantEvent;
import com.torraro.retail.helpers.AppHelper;
import com.torraro.retail.helpers.MessageEvent;
import com.torraro.retail.helpers.PerformanceHelper;
import com.torraro.retail.interfaces.ICustomDuration;
import com.torraro.retail.interfaces.IGetChartData;
import com.torraro.retail.interfaces.IRefreshFilter;
import com.torraro.retail.interfaces.PerformanceCallback;
import com.torraro.retail.models.FilterByType;
import com.torraro.retail.models.FilterDurationType;
import com.torraro.retail.models.PerformanceSelectType;
import com.torraro.retail.models.Timeline.GraphDataModel;
import com.torraro.retail.models.Timeline.PerformanceContentItem;
import com.torraro.retail.models.Timeline.PerformanceTopItem;
import com.torraro.retail.models.UserAvatarName;
import com.torraro.retail.models.performance.FilterType;
import com.torraro.retail.models.performance.PerformanceChartResponse;
import com.torraro.retail.retrofit.BaseObserver;
import com.torraro.retail.retrofit.HttpRetrofitClientBase;
import com.torraro.retail.utils.AppUtils;
import com.torraro.retail.utils.DialogHelper;
import com.torraro.retail.utils.KotlinHelper;
import com.torraro.retail.utils.LanguageHelper;
import com.torraro.retail.utils.Log;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The four interfaces let the adapters and the duration dialog call back into this instance.
 * performanceAPI, addRankingParams and isRanking are non-final hooks whose defaults here give the
 * plain timeline endpoint with no ranking parameters.
 */
public class PerformanceFragment extends BasePerformanceFragment implements PerformanceCallback, IGetChartData, ICustomDuration, IRefreshFilter {

    /**
     * Shared formatter for every date parameter sent to the server and for parsing them back.
     * Locale.US keeps the digits ASCII whatever the device language is.
     */
    public static SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

    @BindView(R.id.rc_performance)
    RecyclerView rcPerformance;
    @BindView(R.id.swipeContainer)
    SwipeRefreshLayout swipeContainer;
    @BindView(R.id.llNoInternet)
    LinearLayout llNoInternet;

    /**
     * Both hold yyyy-MM-dd strings. They are sent as start_date and end_date on every request and
     * turned into the header label by getFilterDuration.
     */
    String startDate, endDate;
    /**
     * Host activity captured in onAttach. The network callbacks use it for runOnUiThread and
     * dialogs, so it must be set before any request returns.
     */
    Activity activity;

    /**
     * Chooses what the single-member view loads: Work switches to the working-hours API and
     * adapter path, and Achievements additionally fetches target settings.
     */
    PerformanceSelectType selectedType = PerformanceSelectType.Activities;

    private PerformanceManagerAdapter performanceManagerAdapter;
    PerformanceUserAdapter performanceUserAdapter;

    /**
     * Sent as filter_type in team requests and passed to addCorporateId. onCreateView replaces
     * this default with the PerformanceHelper default, and the detail intent can override it
     * again.
     */
    String filterByType = FilterByType.BY_USER.getType();
    /**
     * Tab type string tested by isUserView, isStoreView and isTaskView. It decides which id key
     * member_id is sent under and which performance API PerformanceHelper picks.
     */
    String tabType = "0";

    /**
     * Duration filter type copied into each header row as durationFilterType. Only onSetDuration
     * and refreshFilter change it.
     */
    String filterType = FilterDurationType.LAST_7_DAYS.getType();
    /**
     * Row list rebuilt from scratch on every successful response and then handed to the adapter.
     * PerformanceUserObserver writes to the same field.
     */
    ArrayList<GraphDataModel> graphDataModels = new ArrayList<GraphDataModel>();

    /**
     * Null means the logged-in user's own data. When set from the detail intent it is the viewed
     * user, store or survey id, depending on tabType, and it also makes isManager() false.
     */
    private String member_id;
    /**
     * True only after getDataFromBundle loads a member from the intent. It makes header rows use
     * user_avatar, user_name and userAvatarName instead of the logged-in user's stored profile.
     */
    boolean isFromUserItemClicked;
    String user_avatar, user_name;
    UserAvatarName userAvatarName;
    /**
     * Last achievement unit chosen, where 0 means none yet. getTargetSetting(int) treats a call
     * with 0 as "reuse this value".
     */
    private int achievementSelectedTagPosition = 0;

    /**
     * Group and vertical filters for the team view. They stay null until the first team response
     * supplies filter lists and defaults, and they are sent as type and vertical_type.
     */
    String subFilterType = null;
    String verticalType = null;

    /**
     * Only updates the start of the range. Nothing is refetched until a later refresh or filter
     * call reads startDate.
     */
    public void setStartDate(Calendar c) {
        startDate = df.format(c.getTime());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_performance, container, false);

        ButterKnife.bind(this, view);

        // endDate is today and startDate comes from AppUtils with an offset of -6, which pairs
        // with the LAST_7_DAYS default in filterType.
        startDate = AppUtils.getPreviousDateTimeStamp(df, -6);
        endDate = df.format(Calendar.getInstance().getTime());

        // Set before getDataFromBundle runs so that a filter_by_type extra in the intent can still
        // override it.
        filterByType = PerformanceHelper.Companion.getPeformanceViewDefault();

        // Clears any viewed-member state first; getDataFromBundle then sets it again only when the
        // intent carries a member_id.
        resetData();
        swipeContainer.setOnRefreshListener(this::onRefreshData);
        swipeContainer.setColorSchemeColors(getResources().getColor(R.color.chosen_green));
        getDataFromBundle();
        return view;
    }

    private void resetData() {
        member_id = null;
        user_avatar = user_name = null;
        isFromUserItemClicked = false;
    }

    /**
     * Pull-to-refresh and deferred-refresh entry point. It repeats the same branch as
     * refreshFilter without changing any filter fields.
     */
    private void onRefreshData() {
        boolean isAllowing = AppHelper.isOnline();
        if (isAllowing) {
            if (isManager()) {
                getPerformanceManager();
            } else {
                boolean isWorkingHours = selectedType == PerformanceSelectType.Work;
                getPerformance(isWorkingHours);
                // Achievements needs a second request for target settings, reusing the last chosen
                // unit.
                if (selectedType == PerformanceSelectType.Achievements) {
                    getTargetSetting(achievementSelectedTagPosition);
                }
            }
        } else {
            // When offline no request is made, so the spinner has to be stopped here or it would
            // keep spinning.
            swipeContainer.setRefreshing(false);
        }
    }

    /**
     * Turns two yyyy-MM-dd strings into the header's range label. A start and end in the same
     * month come out like "Mar 1 - Mar 7" in the non-Japanese pattern. An unparsable input returns
     * null, which then becomes the row's durationFilter.
     */
    public static String getFilterDuration(String start, String end) {
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            Date startDate = simpleDateFormat.parse(start);
            Date endDate = simpleDateFormat.parse(end);

            // No locale is passed, so the MMM month abbreviation follows the device's default
            // locale, while Japanese users get their own pattern.
            SimpleDateFormat mtdDateFormat = new SimpleDateFormat(
                    LanguageHelper.Companion.isJapanese()
                            ? "M\u6708d\u65e5"
                            : "MMM d");
            return mtdDateFormat.format(startDate) + " - " + mtdDateFormat.format(endDate);

        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Tab types are compared as the plain strings "8", "4" and "0", and a null type matches none
     * of them. getPerformance and getPerformanceGraphData use these checks to choose between
     * survey_id, store_id and member_id.
     */
    public static boolean isTaskView(String type) {
        return type != null && type.equals("8");
    }

    public static boolean isStoreView(String type) {
        return type != null && type.equals("4");
    }

    public static boolean isUserView(String type) {
        return type != null && type.equals("0");
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Both overloads keep activity set, whichever one the platform calls.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        activity = (Activity) context;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    /**
     * Team-view load. It builds the parameter map, posts it to "/retail" + performanceAPI(), turns
     * the reply into header, average and per-member rows, and refreshes the filter lists. When
     * offline it only hides the progress dialog.
     */
    private void getPerformanceManager() {
        if (AppHelper.isOnline()) {
            Map<String, String> params = new HashMap<>();
            params.put("end_date", endDate);
            params.put("start_date", startDate);
            // current_date is always today, independent of the chosen range.
            params.put("current_date", df.format(Calendar.getInstance().getTime()));

            // The group filter is sent only once it is known. The first request goes without it
            // and the response then supplies a default.
            if (subFilterType != null) {
                params.put("type", subFilterType);
            }

            // vertical_type is only meaningful when the filter is by task, and it is sent only
            // after a response has provided one.
            if (isFilterByTask(filterByType) && verticalType != null) {
                params.put("vertical_type", verticalType);
            }

            params.put("duration_type", "8");
            params.put("filter_type", filterByType);
            // addCorporateId gets filterByType so it can decide on the corporate parameter, and
            // addRankingParams does nothing here unless a subclass overrides it.
            addCorporateId(params, filterByType);
            addRankingParams(params);

            swipeContainer.setRefreshing(true);

            HttpRetrofitClientBase.getInstance().executePost("/retail" + performanceAPI(), params, new BaseObserver<String>(true) {
                @Override
                public void onSuccess(JSONObject result, String response) {
                    try {
                        // onSuccess is not assumed to run on the main thread, so every view change
                        // is posted with runOnUiThread.
                        activity.runOnUiThread(() -> DialogHelper.Companion.hideProgressDialog(activity));
                        Gson gson = new Gson();
                        Type t = new TypeToken<List<GraphDataModel>>() {
                        }.getType();


                        // A fresh list is built on every response, so rows from an earlier range
                        // or filter never carry over.
                        graphDataModels = new ArrayList<>();

                        if (result.has("total_data")) {
                            GraphDataModel totalData = gson.fromJson(result.optJSONObject("total_data").toString(), GraphDataModel.class);

                        }

                        // The team header always shows the logged-in user's stored avatar and full
                        // name together with the current range label and filter types.
                        GraphDataModel user = new GraphDataModel();
                        user.viewType = 9;

                        user.avatar = AppHelper.sp.getString("avatar", "");
                        user.name = AppHelper.sp.getString("fullname", "");
                        user.durationFilter = getFilterDuration(startDate, endDate);
                        user.durationFilterType = filterType;
                        user.filterByType = filterByType;

                        graphDataModels.add(user);

                        GraphDataModel bigAvgBar = new GraphDataModel();
                        bigAvgBar.viewType = 10;
                        graphDataModels.add(bigAvgBar);

                        // The adapter keeps the parsed top_items, content_items and ranking data.
                        // The rows below are derived from the same content.
                        performanceManagerAdapter.topTitles = getTopItems(result);
                        performanceManagerAdapter.contentData = getContentItems(result);
                        performanceManagerAdapter.rankingUser = rankingUser(result);

                        // When top_items is non-empty, one row is built per content entry.
                        // Otherwise rows come from the "data" array.
                        if (!performanceManagerAdapter.topTitles.isEmpty()) {
                            if (performanceManagerAdapter.contentData != null && performanceManagerAdapter.contentData.getContent() != null && !performanceManagerAdapter.contentData.getContent().isEmpty()) {
                                for (PerformanceContentItem.SubContentItem subContentItem : performanceManagerAdapter.contentData.getContent()) {
                                    GraphDataModel performanceManagerContentItem = new GraphDataModel();

                                    performanceManagerContentItem.viewType = 11;
                                    // Unlike the single-member view, team rows also carry avatar,
                                    // name, rank image and id, which showPerformanceDetail needs
                                    // when a row is opened.
                                    performanceManagerContentItem.contentRecord = subContentItem.getSubData();
                                    performanceManagerContentItem.avatar = subContentItem.getAvatar();
                                    performanceManagerContentItem.user_avatar_name = subContentItem.getUserAvatarName();
                                    performanceManagerContentItem.name = subContentItem.getName();
                                    performanceManagerContentItem.isUnknow = subContentItem.isUnknow();
                                    performanceManagerContentItem.rankImage = subContentItem.getRankImage();
                                    // An empty id from the server leaves the model's default id in
                                    // place.
                                    if (!TextUtils.isEmpty(subContentItem.getId())) {
                                        performanceManagerContentItem.id = subContentItem.getId();
                                    }

                                    graphDataModels.add(performanceManagerContentItem);
                                }
                            }
                        } else {
                            ArrayList<GraphDataModel> graphDataModelList = new ArrayList<>();
                            if (result.optJSONArray("data") != null) {
                                graphDataModelList = gson.fromJson(result.optJSONArray("data").toString(), t);
                            }
                            if (graphDataModelList != null) {
                                // The loop walks from the last index down, so a data array [A, B,
                                // C] becomes rows C, B, A after the header rows.
                                for (int i = graphDataModelList.size() - 1; i >= 0; i--) {
                                    graphDataModelList.get(i).viewType = 11;
                                    graphDataModels.add(graphDataModelList.get(i));
                                }
                            }
                        }

                        // Runs after all member rows are added, so the empty-state row only
                        // appears when KotlinHelper finds no manager data.
                        addEmptyMessageForManager(graphDataModels);

                        // The title and filter lists are parsed off the UI thread; each comes back
                        // as an empty list when absent or malformed.
                        List<String> performanceTitles = getListDataFromJson(result, "activities_top");
                        List<String> activityTitles = getListDataFromJson(result, "activities_items");
                        List<FilterType> newFilterTypeList = getFilterTypeListFromJson(result, "filter_type_list");
                        List<FilterType> newFilterVerticalTypeList = getFilterTypeListFromJson(result, "vertical_item");

                        activity.runOnUiThread(() -> {
                            if (swipeContainer != null)
                                swipeContainer.setRefreshing(false);
                            if (performanceManagerAdapter != null) {
                                if (performanceTitles != null)
                                    performanceManagerAdapter.performanceTitles = performanceTitles;

                                performanceManagerAdapter.activityTitles = activityTitles;
                                PerformanceHelper.Companion.setSelectedGroupFilter(newFilterTypeList, subFilterType);
                                // A stored group filter is kept only if the new list still
                                // contains it. Otherwise, or when none was set yet, the list's
                                // default is taken, so the next request sends a valid type.
                                if (subFilterType == null || PerformanceHelper.Companion.isSelectedTypeNotExist(subFilterType, newFilterTypeList)) {
                                    subFilterType = PerformanceHelper.Companion.getDefaultType(newFilterTypeList);
                                }
                                if (verticalType == null || PerformanceHelper.Companion.isSelectedTypeNotExist(verticalType, newFilterVerticalTypeList)) {
                                    verticalType = PerformanceHelper.Companion.getDefaultType(newFilterVerticalTypeList);
                                }
                                performanceManagerAdapter.filterTypeList = newFilterTypeList;
                                performanceManagerAdapter.verticalFilterItems = newFilterVerticalTypeList;
                                // setData comes before setSelectedFilter so that the selection is
                                // applied to the freshly loaded rows and filter lists.
                                performanceManagerAdapter.setData(graphDataModels);
                                performanceManagerAdapter.setSelectedFilter(subFilterType, verticalType);
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                        activity.runOnUiThread(() -> {
                            if (swipeContainer != null)
                                swipeContainer.setRefreshing(false);
                        });
                    }
                }

                @Override
                public void onFailure(Throwable t, String response) {
                    activity.runOnUiThread(() -> {
                        DialogHelper.Companion.hideProgressDialog(activity);
                        if (swipeContainer != null)
                            swipeContainer.setRefreshing(false);
                    });
                }
            });
        } else {
            DialogHelper.Companion.hideProgressDialog(activity);
        }
    }

    /**
     * Appends the 1010 empty-state row only when KotlinHelper reports that the list has no manager
     * data. It is static so other screens can reuse it.
     */
    public static void addEmptyMessageForManager(List<GraphDataModel> graphDataModels) {
        if (!KotlinHelper.Companion.isManagerHasData(graphDataModels)) {
            GraphDataModel managerNoData = new GraphDataModel();
            managerNoData.viewType = 1010;
            graphDataModels.add(managerNoData);
        }
    }

    public static void showDurationChosenDialog(String start, String end, boolean isManager, AppCompatActivity activity, ICustomDuration iCustomDuration) {
        // The dialog is looked up by its fixed tag so that repeated taps reuse the existing
        // instance instead of stacking new ones.
        EditDurationDialogFragment editDurationDialogFragment = (EditDurationDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("com.torraro.retail.fragment.statisticChart.EditDurationDialogFragment");

        Bundle bundle = new Bundle();
        bundle.putString("start_date", start);
        bundle.putString("end_date", end);
        bundle.putBoolean("is_manager", isManager);

        if (editDurationDialogFragment == null) {
            editDurationDialogFragment = new EditDurationDialogFragment();

            editDurationDialogFragment.setArguments(bundle);
        } else if (editDurationDialogFragment.getArguments() != null) {
            editDurationDialogFragment.getArguments().clear();
            editDurationDialogFragment.getArguments().putAll(bundle);
        }

        // The callback is set on every call because a reused instance may still point to an
        // earlier listener.
        editDurationDialogFragment.setiCustomDuration(iCustomDuration);
        // show is skipped when the dialog is already added, so a second tap while it is open does
        // nothing.
        if (!editDurationDialogFragment.isAdded() && activity.getSupportFragmentManager() != null) {
            FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
            editDurationDialogFragment.show(ft, "com.torraro.retail.fragment.statisticChart.EditDurationDialogFragment");
        }
    }

    /**
     * Returns the parsed top_items array, or an empty list when the field or the object is
     * missing. Callers call isEmpty() on the result. There is no try here, so a malformed array
     * throws to the caller.
     */
    final List<PerformanceTopItem> getTopItems(JSONObject jsonObject) {
        List<PerformanceTopItem> topList = new ArrayList<>();
        if (jsonObject != null) {
            JSONArray jsonArray = jsonObject.optJSONArray("top_items");
            if (jsonArray != null) {
                return new Gson().fromJson(jsonArray.toString(), new TypeToken<List<PerformanceTopItem>>() {
                }.getType());
            }
        }
        return topList;
    }

    /**
     * Returns null when content_items is missing or fails to parse, so callers null-check both the
     * result and getContent().
     */
    final PerformanceContentItem getContentItems(JSONObject jsonObject) {
        PerformanceContentItem contentData = null;
        if (jsonObject != null) {
            JSONObject contentObject = jsonObject.optJSONObject("content_items");
            if (contentObject != null) {
                try {
                    contentData = new Gson().fromJson(contentObject.toString(), new TypeToken<PerformanceContentItem>() {
                    }.getType());
                } catch (Exception e) {
                    e.printStackTrace();

                }
            }
        }

        return contentData;
    }

    /**
     * Reads a string array by field name and falls back to an empty list when it is missing or
     * unparsable, logging the failure.
     */
    final List<String> getListDataFromJson(JSONObject jsonObject, String field) {
        List<String> resultList = new ArrayList<>();
        if (jsonObject != null) {
            JSONArray jsonArrayItems = jsonObject.optJSONArray(field);
            if (jsonArrayItems != null) {
                try {
                    return new Gson().fromJson(jsonArrayItems.toString(), new TypeToken<List<String>>() {
                    }.getType());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return resultList;
    }

    /**
     * Same fallback as getListDataFromJson but silent: a malformed filter list becomes an empty
     * list and the defaults are then taken from it.
     */
    private List<FilterType> getFilterTypeListFromJson(JSONObject jsonObject, String field) {
        List<FilterType> resultList = new ArrayList<>();
        if (jsonObject != null) {
            JSONArray jsonArrayItems = jsonObject.optJSONArray(field);
            if (jsonArrayItems != null) {
                try {
                    return new Gson().fromJson(jsonArrayItems.toString(), new TypeToken<List<FilterType>>() {
                    }.getType());
                } catch (Exception e) {
                    return resultList;
                }
            }
        }
        return resultList;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent messageEvent) {
        // GET_CUSTOM_FRAGMENT_TARGET carries the chosen achievement unit in contentInt.
        // ONLINE_STATUS_SWITCH reloads only when the device is back online.
        if (messageEvent.messageEventEnum != null) {
            switch (messageEvent.messageEventEnum) {
                case GET_CUSTOM_FRAGMENT_TARGET:
                    getTargetSetting(messageEvent.contentInt);
                    break;
                case ONLINE_STATUS_SWITCH:
                    if (AppHelper.isOnline()) {
                        // When not resumed, the reload is deferred through the hasToRefresh flag,
                        // which onResume consumes.
                        if (isResumed()) {
                            showNoInternet(false);
                            onRefreshData();
                        } else {
                            setHasToRefresh(true);
                        }
                    }
                default:
                    break;
            }
        }
    }

    /**
     * True only for a stored user_level of "2" while no member is being viewed. Opening a member's
     * detail therefore always uses the single-member path, even for that level.
     */
    boolean isManager() {
        return AppHelper.sp.getString("user_level", "").equals("2") && TextUtils.isEmpty(member_id);
    }

    private void attendantClick() {
        // The broadcast is limited to this app's package through setPackage. memberid falls back
        // to the logged-in user's id when no member is viewed.
        Intent intent = new Intent("commentIntentFilter");
        intent.putExtra("isFromCalendarClicked", true);
        intent.setPackage(activity.getPackageName());
        if (member_id == null && isManager()) {
            intent.putExtra("isFromManager", true);
        }
        if (member_id == null) {
            intent.putExtra("memberid", AppHelper.sp.getString("userid", ""));
        } else {
            intent.putExtra("memberid", member_id);
        }
        activity.sendBroadcast(intent);
    }

    @Override
    public void onTypeSelected(PerformanceSelectType selectedType) {
        this.selectedType = selectedType;
        if (selectedType != PerformanceSelectType.Achievements) {
            getPerformance(selectedType == PerformanceSelectType.Work);
        }
    }

    /**
     * Called to begin the first load. It installs the adapter for the current role and fetches,
     * then shows the offline banner according to connectivity.
     */
    @Override
    public void startLoadingData() {
        if (isManager()) {
            // Tapping a team row opens the member detail with that row's data and tab type.
            performanceManagerAdapter = new PerformanceManagerAdapter(activity, new PerformanceUserAdapter.PerformanceCallback() {
                @Override
                public void gotoPerformanceDetail(GraphDataModel graphDataModel, String tabType) {
                    showPerformanceDetail(graphDataModel, tabType);
                }
            }, this);

            rcPerformance.setAdapter(performanceManagerAdapter);
            performanceManagerAdapter.setGetChartData(this);
            performanceManagerAdapter.setRanking(isRanking());
            performanceManagerAdapter.setFragmentManager(getChildFragmentManager());

            getPerformanceManager();
        } else {
            // This replaces any adapter that getDataFromBundle installed, passing the current
            // tabType and corporate id and then the member_id.
            performanceUserAdapter = new PerformanceUserAdapter(activity, this, this, tabType, getSelectedCorporateId());
            performanceUserAdapter.setGetChartData(this);

            if (!isManager()) {
                // The normal_user_* values are the ones getDataFromBundle stored for the viewed
                // member. Headers use them only when isFromUserItemClicked is true.
                user_name = AppHelper.sp.getString("normal_user_name", "");
                user_avatar = AppHelper.sp.getString("normal_user_avatar", "");

            }
            performanceUserAdapter.memberid = member_id;
            rcPerformance.setAdapter(performanceUserAdapter);
            getPerformance(selectedType == PerformanceSelectType.Work);
        }
        showNoInternet(!AppHelper.isOnline());
    }

    /**
     * Empty hook for extra ranking parameters, called for team loads and for chart loads when
     * isRanking() is true.
     */
    public void addRankingParams(Map<String, String> params) {

    }

    @Override
    public void getChartData(PerformanceTopItem item, GraphType type, Function1<Object, Unit> getGraphData) {
        // Chart tiles in both adapters load their series through this method, and the callback
        // receives the parsed data.
        getPerformanceGraphData(item, type, getGraphData);
    }

    void showNoInternet(boolean isShow) {
        llNoInternet.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetworkStateChange(NetworkStateChangeEvent networkStateChangeEvent) {
        showNoInternet(!networkStateChangeEvent.isConnected());
    }

    /**
     * Receives the dialog's selection as epoch milliseconds.
     */
    @Override
    public void onSetDuration(long startSelection, long endSelection, boolean isManager, FilterDurationType filterDurationType) {
        getDataByDuration(startSelection, endSelection, isManager, filterDurationType);
    }

    private void getDataByDuration(long startSelection, long endSelection, boolean isManager, FilterDurationType filterDurationType) {
        filterType = filterDurationType.getType();
        // The millisecond values are converted through a Calendar in the device time zone and then
        // formatted as yyyy-MM-dd.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(startSelection);
        startDate = df.format(calendar.getTime());

        calendar.setTimeInMillis(endSelection);
        endDate = df.format(calendar.getTime());
        if (isManager) {
            getPerformanceManager();
        } else {
            boolean isWorking = selectedType == PerformanceSelectType.Work;
            getPerformance(isWorking);
            if (selectedType == PerformanceSelectType.Achievements) {
                getTargetSetting(achievementSelectedTagPosition);
            }
        }
    }

    String performanceAPI() {
        return "/GetTimelinePerformance";
    }

    /**
     * Single-member load. It sends the id under a key chosen from tabType, takes the API from
     * PerformanceHelper, and builds header, average and content rows. Offline it does nothing.
     */
    private void getPerformance(boolean isWorkingHours) {
        if (AppHelper.isOnline()) {

            Map<String, String> params = new HashMap<>();

            // A store tab sends member_id as store_id, and a task tab sends it as survey_id plus
            // filter_type. Any other tab, or no viewed member, sends member_id, falling back to
            // the logged-in user.
            if (isStoreView(tabType) && member_id != null) {
                params.put("store_id", member_id);
            } else if (isTaskView(tabType) && member_id != null) {
                params.put("survey_id", member_id);
                params.put("filter_type", selectedType.getType());
            } else {
                if (member_id == null) {
                    params.put("member_id", AppHelper.sp.getString("userid", ""));
                } else {
                    params.put("member_id", member_id);
                }
            }

            params.put("duration_type", "8");
            params.put("end_date", endDate);
            params.put("start_date", startDate);
            params.put("current_date", df.format(Calendar.getInstance().getTime()));

            addCorporateId(params, filterByType);
            swipeContainer.setRefreshing(true);
            // isWorkingHours and tabType together select the endpoint. The same flag later chooses
            // setWorkingHours or setData.
            String API = PerformanceHelper.Companion.getPerformanceAPI(isWorkingHours, tabType);

            HttpRetrofitClientBase.getInstance().executePost("/retail" + API
                    , params, new BaseObserver<String>(true) {
                        @Override
                        public void onSuccess(JSONObject result, String response) {
                            try {
                                Gson gson = new Gson();
                                graphDataModels = new ArrayList<>();

                                JSONObject jsonObjectTotal = result.optJSONObject("total_data");

                                // Starts from an empty model so that a reply without total_data
                                // still gets a header row, and achievement_status is copied on top
                                // when present.
                                GraphDataModel totalData = new GraphDataModel();
                                if (jsonObjectTotal != null) {
                                    totalData = gson.fromJson(jsonObjectTotal.toString(), GraphDataModel.class);
                                }
                                if (result.has("achievement_status")) {
                                    totalData.achievement_status = result.optString("achievement_status");
                                }

                                if (totalData != null) {
                                    totalData.viewType = 9;

                                    // A viewed member's header uses the avatar, name and avatar
                                    // name from the intent. Otherwise the logged-in user's stored
                                    // profile is used, with user_avatar_name parsed from stored
                                    // JSON.
                                    if (isFromUserItemClicked) {
                                        totalData.avatar = user_avatar;
                                        totalData.name = user_name;
                                        totalData.user_avatar_name = userAvatarName;
                                    } else {

                                        totalData.avatar = AppHelper.sp.getString("avatar", "");
                                        totalData.name = AppHelper.sp.getString("fullname", "");
                                        String userAvatarNameJson = AppHelper.sp.getString("user_avatar_name", "");
                                        if (userAvatarNameJson != null)
                                            totalData.user_avatar_name = new Gson().fromJson(userAvatarNameJson, UserAvatarName.class);
                                    }

                                    totalData.durationFilter = getFilterDuration(startDate, endDate);
                                    totalData.durationFilterType = filterType;
                                    totalData.filterByType = filterByType;

                                    graphDataModels.add(totalData);
                                } else {
                                    GraphDataModel user = new GraphDataModel();
                                    user.viewType = 9;

                                    if (isFromUserItemClicked) {
                                        user.avatar = user_avatar;
                                        user.name = user_name;
                                    } else {
                                        user.avatar = AppHelper.sp.getString("avatar", "");
                                        user.name = AppHelper.sp.getString("fullname", "");

                                    }

                                    user.durationFilter = getFilterDuration(startDate, endDate);
                                    user.durationFilterType = filterType;

                                    graphDataModels.add(user);
                                }

                                // The header is followed by a 12 row and then a 10 row, in that
                                // order, before any content rows.
                                GraphDataModel sideAvgBar = new GraphDataModel();
                                sideAvgBar.viewType = 12;
                                graphDataModels.add(sideAvgBar);

                                GraphDataModel graphDataModel = new GraphDataModel();
                                graphDataModel.viewType = 10;
                                graphDataModels.add(graphDataModel);

                                performanceUserAdapter.topTitles = getTopItems(result);
                                performanceUserAdapter.contentData = getContentItems(result);

                                if (!performanceUserAdapter.topTitles.isEmpty()) {

                                    if (performanceUserAdapter.contentData != null && performanceUserAdapter.contentData.getContent() != null && !performanceUserAdapter.contentData.getContent().isEmpty()) {
                                        for (PerformanceContentItem.SubContentItem subContentItem : performanceUserAdapter.contentData.getContent()) {
                                            GraphDataModel performanceManagerContentItem = new GraphDataModel();

                                            // Single-member content rows carry only contentRecord
                                            // and isUnknow, with no avatar, name or id.
                                            performanceManagerContentItem.viewType = 11;
                                            performanceManagerContentItem.contentRecord = subContentItem.getSubData();
                                            performanceManagerContentItem.isUnknow = subContentItem.isUnknow();
                                            graphDataModels.add(performanceManagerContentItem);
                                        }
                                    }
                                } else {
                                    ArrayList<GraphDataModel> graphDataModelList = new ArrayList<>();
                                    Type t = new TypeToken<List<GraphDataModel>>() {
                                    }.getType();
                                    if (result.has("data") && result.optJSONArray("data") != null) {
                                        graphDataModelList = gson.fromJson(result.optJSONArray("data").toString(), t);
                                    }
                                    if (graphDataModelList != null) {
                                        // As in the team view, the "data" array is added in
                                        // reverse order.
                                        for (int i = graphDataModelList.size() - 1; i >= 0; i--) {
                                            graphDataModelList.get(i).viewType = 11;
                                            graphDataModels.add(graphDataModelList.get(i));
                                        }
                                    }
                                }

                                List<String> performanceTitles = getListDataFromJson(result, "activities_top");
                                List<String> activityTitles = getListDataFromJson(result, "activities_items");

                                activity.runOnUiThread(() -> {
                                    if (swipeContainer != null)
                                        swipeContainer.setRefreshing(false);
                                    if (performanceUserAdapter != null) {
                                        if (performanceTitles != null)
                                            performanceUserAdapter.performanceTitles = performanceTitles;

                                        performanceUserAdapter.activityTitles = activityTitles;
                                        // Working-hours data goes to a separate adapter entry
                                        // point from the other types.
                                        if (isWorkingHours) {
                                            performanceUserAdapter.setWorkingHours(graphDataModels);
                                        } else {
                                            performanceUserAdapter.setData(graphDataModels);
                                        }
                                    }
                                });
                            } catch (Exception e) {
                                Log.e("CustomFragment", "getPerformance Exception" + e);
                                activity.runOnUiThread(() -> {
                                    if (swipeContainer != null)
                                        swipeContainer.setRefreshing(false);
                                });
                            }
                        }

                        @Override
                        public void onFailure(Throwable t, String response) {
                            activity.runOnUiThread(() -> {
                                if (swipeContainer != null)
                                    swipeContainer.setRefreshing(false);
                            });
                        }
                    });
        }
    }

    /**
     * unitPosition 0 means "keep the last unit". For example, a call with 3 stores 3 and sends
     * unit_to_show "3", and a later call with 0 still sends "3". If no unit was ever chosen, the
     * key is left out.
     */
    private void getTargetSetting(int unitPosition) {
        if (unitPosition != 0) {
            achievementSelectedTagPosition = unitPosition;
        }
        Map<String, String> params = new HashMap<>();
        // panelistid is always the logged-in user, while member_id falls back to that user only
        // when no member is being viewed.
        params.put("panelistid", AppHelper.sp.getString("userid", ""));
        if (member_id == null) {
            params.put("member_id", AppHelper.sp.getString("userid", ""));
        } else {
            params.put("member_id", member_id);
        }
        if (unitPosition != 0) {
            params.put("unit_to_show", String.valueOf(unitPosition));
        } else if (achievementSelectedTagPosition != 0) {
            params.put("unit_to_show", String.valueOf(achievementSelectedTagPosition));
        }
        params.put("start_date", startDate);
        params.put("end_date", endDate);
        params.put("current_date", df.format(Calendar.getInstance().getTime()));
        params.put("duration_type", "8");
        // Casts the host to BaseActivity, which is therefore a precondition for every achievement
        // load.
        getTargetSetting((BaseActivity) activity, params);
    }

    /**
     * showWaiting and hideWaiting bracket the request on both the success and the failure path. A
     * null params map is replaced with an empty one.
     */
    public void getTargetSetting(BaseActivity activity, Map<String, String> params) {
        activity.showWaiting();

        if (params == null) {
            params = new HashMap<>();
        }

        HttpRetrofitClientBase.getInstance().executePost("/retail/GetTargetSetting", params, new BaseObserver<String>(true) {
            @Override
            public void onSuccess(JSONObject result, String response) {
                activity.hideWaiting();
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // Only the single-member adapter receives target settings; in the team
                        // view the result is dropped.
                        if (performanceUserAdapter != null) {
                            performanceUserAdapter.setTargetSetting(result);
                        }
                    }
                });
            }

            @Override
            public void onFailure(Throwable t, String response) {
                activity.hideWaiting();
            }
        });
    }

    /**
     * Loads one chart series for a top item and passes its data to getGraphData on the UI thread.
     * Offline, or on a failed request, the callback is never invoked.
     */
    void getPerformanceGraphData(PerformanceTopItem item, GraphType type, Function1<Object, Unit> getGraphData) {

        if (AppHelper.isOnline()) {
            Map<String, String> params = new HashMap<>();

            // A user-type chart sends member_id unless the tab is a task tab, where the id goes
            // out as survey_id below.
            if (type == GraphType.USER && !isTaskView(tabType)) {
                if (member_id == null) {
                    params.put("member_id", AppHelper.sp.getString("userid", ""));
                } else {
                    params.put("member_id", member_id);
                }
            }

            if (member_id != null) {
                if (isStoreView(tabType)) {
                    params.put("store_id", member_id);
                } else if (isTaskView(tabType)) {
                    params.put("survey_id", member_id);
                }
            }

            // For a by-task item, the item's id replaces any survey_id set just above, because a
            // second put overwrites the same key.
            if (item.isByTask()) {
                params.put("survey_id", item.getId());
            }

            params.put("duration_type", "8");
            params.put("end_date", endDate);
            params.put("start_date", startDate);
            params.put("current_date", df.format(Calendar.getInstance().getTime()));
            // activity_top_type tells the server which top item the series is for.
            params.put("activity_top_type", item.getId());
            addCorporateId(params, filterByType);
            if (isRanking()) {
                addRankingParams(params);
            }

            // The endpoint depends on whether the chart is a manager chart, whether the item is by
            // task, and the tab type.
            HttpRetrofitClientBase.getInstance().executePost("/retail" + getGraphAPI(type == GraphType.MANAGER, item.isByTask(), tabType)
                    , params, new BaseObserver<String>(true) {

                @Override
                public void onSuccess(JSONObject result, String response) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Parses the raw response string rather than the JSONObject. The
                                // callback runs only when both the parsed object and its data are
                                // non-null, and parse errors are shown as a toast.
                                PerformanceChartResponse performanceChartResponse = new Gson().fromJson(response, PerformanceChartResponse.class);

                                if (performanceChartResponse != null && getGraphData != null && performanceChartResponse.getData() != null) {
                                    getGraphData.invoke(performanceChartResponse.getData());

                                }
                            } catch (Exception e) {
                                Toast.makeText(activity, e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }

                @Override
                public void onFailure(Throwable t, String response) {

                }
            });
        }
    }

    @Override
    public void onRefresh(Calendar startDate, Calendar endDate, boolean isManager, FilterDurationType filterDurationType, FilterByType filterByType, String corporateId) {
        refreshFilter(startDate, endDate, isManager, filterDurationType, filterByType, corporateId);
    }

    /**
     * Null arguments keep the current values, so callers can change a single filter. The fetch
     * then follows the same manager or member branch as onRefreshData, but decided by the
     * isManager argument.
     */
    void refreshFilter(Calendar startDateNew, Calendar endDateNew, boolean isManager, FilterDurationType filterDurationType, FilterByType filterByType, String corporateId) {
        if (startDateNew != null)
            startDate = df.format(startDateNew.getTime());
        if (endDateNew != null)
            endDate = df.format(endDateNew.getTime());
        if (filterDurationType != null)
            filterType = filterDurationType.getType();
        if (filterByType != null)
            this.filterByType = filterByType.getType();
        if (corporateId != null) {
            setSelectedCorporateId(corporateId);
        }
        if (isManager) {
            getPerformanceManager();
        } else {
            boolean isWorking = selectedType == PerformanceSelectType.Work;
            getPerformance(isWorking);
            if (selectedType == PerformanceSelectType.Achievements) {
                getTargetSetting(achievementSelectedTagPosition);
            }
        }
    }

    /**
     * Reads the extras written by showPerformanceDetail. Without a member_id it returns at once
     * and the fragment shows the logged-in user's own data. Nothing is read while offline.
     */
    void getDataFromBundle() {
        if (AppHelper.isOnline()) {
            Intent intent = getActivity().getIntent();

            if (intent != null) {
                member_id = intent.getStringExtra("member_id");
                if (member_id == null) return;
                user_avatar = intent.getStringExtra("user_avatar");
                user_name = intent.getStringExtra("user_name");
                startDate = intent.getStringExtra("start_date");
                endDate = intent.getStringExtra("end_date");
                tabType = intent.getStringExtra("tab_type");
                String corporateId = intent.getStringExtra("corporate_id");
                if (corporateId != null) {
                    setSelectedCorporateId(corporateId);
                }
                // filter_by_type overrides the default only when present.
                String filterByTypeIntent = intent.getStringExtra("filter_by_type");
                if (filterByTypeIntent != null) {
                    filterByType = filterByTypeIntent;
                }

                // Tab "8", the task tab, starts on ByQuota instead of Activities.
                if (tabType.equals("8")) {
                    selectedType = PerformanceSelectType.ByQuota;
                }

                userAvatarName = (UserAvatarName) intent.getSerializableExtra("user_avatar_name");

                // The viewed member's avatar and name are stored under normal_user_*, which
                // startLoadingData reads back for the header. The avatar name stays in
                // userAvatarName; the logged-in user's stored user_avatar_name is left alone.
                AppHelper.sp.edit().putString("normal_user_avatar", user_avatar).putString("normal_user_name", user_name).apply();

                // Marks the header as the viewed member's and installs an adapter bound to that
                // member. startLoadingData later installs a new one with the same settings.
                isFromUserItemClicked = true;
                performanceUserAdapter = new PerformanceUserAdapter(activity, this, this, tabType, getSelectedCorporateId());
                performanceUserAdapter.setGetChartData(this);
                performanceUserAdapter.memberid = member_id;
                rcPerformance.setAdapter(performanceUserAdapter);

            }
        }
    }

    /**
     * Starts the detail screen with the row's identity and the current range and filters.
     * getDataFromBundle reads back the same keys there.
     */
    void showPerformanceDetail(GraphDataModel graphDataModel, String tabType) {
        Intent intent = new Intent(activity, PerformanceDetailActivity.class);
        intent.putExtra("member_id", graphDataModel.id);
        intent.putExtra("user_avatar", graphDataModel.avatar);
        intent.putExtra("user_name", graphDataModel.name);
        intent.putExtra("user_avatar_name", graphDataModel.user_avatar_name);
        intent.putExtra("start_date", startDate);
        intent.putExtra("end_date", endDate);
        // When isVerticalUserByTask holds for the current filters, the detail opens on tab "0"
        // instead of the caller's tab.
        intent.putExtra("tab_type", isVerticalUserByTask(filterByType, verticalType) ? "0" : tabType);
        intent.putExtra("filter_by_type", filterByType);
        String corporateId = getSelectedCorporateId();
        if (corporateId != null) {
            intent.putExtra("corporate_id", corporateId);
        }
        startActivity(intent);
    }

    /**
     * Overridable hook that is false here, so chart requests skip addRankingParams and the manager
     * adapter is created without ranking.
     */
    Boolean isRanking() {
        return false;
    }

    @Override
    public void onFilterTypeChange(String filterType, String filterVertical) {
        subFilterType = filterType;
        verticalType = filterVertical;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAttendantClickEvent(ShowAttendantEvent showAttendantEvent) {
        attendantClick();
    }

    @Override
    public void onShowDurationDialog() {
        showDurationChosenDialog(startDate, endDate, isManager(), (AppCompatActivity) activity, PerformanceFragment.this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Consumes the flag that ONLINE_STATUS_SWITCH set while the fragment was not resumed, so
        // the reload happens once on return.
        if (isHasToRefresh()) {
            setHasToRefresh(false);
            onRefreshData();
        }
    }
}
