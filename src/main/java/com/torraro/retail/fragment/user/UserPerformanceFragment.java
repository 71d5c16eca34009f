/*
 * Shows a user's performance statistics on the first tab of the user screen. onCreateView sets the
 * date range and swipe refresh, starts getPerformance, then builds the graph adapter. The request
 * posts the member id, today's date, a duration type and the start and end dates. The JSON reply
 * is stored in DataSingletonHelper and turned by initData into one summary row plus the top-item
 * and chart lists. setDataModel must be called before the view is created, since getPerformance
 * does nothing without it and getUserId reads it.
 */
package com.torraro.retail.fragment.user;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torraro.retail.R;
import com.torraro.retail.adapters.RVAdapterUserGraph;
import com.torraro.retail.fragment.performance.PerformanceFragment;
import com.torraro.retail.helpers.DataSingletonHelper;
import com.torraro.retail.interfaces.ScrollToChart;
import com.torraro.retail.models.Timeline.DataModel;
import com.torraro.retail.models.Timeline.GraphDataModel;
import com.torraro.retail.models.Timeline.PerformanceTopItem;
import com.torraro.retail.retrofit.BaseObserver;
import com.torraro.retail.retrofit.HttpRetrofitClientBase;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserPerformanceFragment extends BasePerformanceFragment implements ScrollToChart{

    @BindView(R.id.rv_timeline_action)
    RecyclerView rv_timeline_action;
    @BindView(R.id.swipe_container)
    SwipeRefreshLayout swipeContainer;
    @BindView(R.id.nestedscroll_chart)
    NestedScrollView chartNestedScrollView;
    @BindView(R.id.recycle_chart_list)
    RecyclerView rcChartList;

    /**
     * Filled from the "activities_top" array of each reply and copied to the adapter in initData.
     */
    public List performanceTitles;
    RVAdapterUserGraph rvAdapterUserGraph;


    private DataModel dataModel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_performance, container, false);
        ButterKnife.bind(this, view);

        // Must run before getPerformance, which reads getStartDate and getEndDate.
        initStartEndDate();

        initSwipeToRefresh(swipeContainer);

        // The reply handler calls initData, which uses rvAdapterUserGraph; that adapter is created
        // below.
        getPerformance();

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        rvAdapterUserGraph = new RVAdapterUserGraph(getActivity());
        rvAdapterUserGraph.setiFilterDuration(this);
        rvAdapterUserGraph.setGetChartData(this);
        rv_timeline_action.setLayoutManager(linearLayoutManager);
        // The list rows show no chart; initChartList binds the charts into rcChartList instead.
        rvAdapterUserGraph.setShowChart(false);
        rvAdapterUserGraph.setScrollToChart(this);
        rv_timeline_action.setAdapter(rvAdapterUserGraph);

        return view;
    }

    /**
     * Init Top Item List
     * @param performanceStatics JSON object that may contain "top_items"
     * @return the parsed top items, or an empty list
     */
    private List getTopItems(JSONObject performanceStatics) {
        // Returns an empty list when the object or its "top_items" array is absent.
        List<PerformanceTopItem> listTop = new ArrayList<PerformanceTopItem>();
        if (performanceStatics != null) {
            JSONArray topResultJSONList = performanceStatics.optJSONArray("top_items");
            if (topResultJSONList != null) {
                Type type = new TypeToken<List<PerformanceTopItem>>() {
                }.getType();
                listTop = new Gson().fromJson(topResultJSONList.toString(), type);
            }
        }
        return listTop;
    }
    /**
     * Get data from JSON object
     *
     * @param tokenArray Original JSON object
     * @return proper object
     */
    @SuppressWarnings("unchecked")
    private Object getDataFromJson(JSONObject tokenArray, String type) {
        try {
            // With TypeToken<Object>, Gson builds generic lists and maps rather than model
            // objects. Parse errors are printed and give null.
            Type model = new TypeToken<Object>() {
            }.getType();
            if (tokenArray != null) {
                JSONArray jsArray = tokenArray.optJSONArray(type);
                if (jsArray != null) {
                    return (Object) new Gson().fromJson(jsArray.toString(), model);
                }
            }
        } catch (Exception x) {
            x.printStackTrace();
        }
        return null;
    }

    /**
     * Call common API to get Performance
     */
    @Override
    public void getPerformance() {
        if (dataModel != null) {
            // The spinner is shown here and hidden in both the success and the failure handler.
            swipeContainer.setRefreshing(true);
            Map<String, String> map = new HashMap<>();
            map.put("member_id", dataModel.user_id);
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            // current_date is today in the device's time zone, formatted as yyyy-MM-dd with
            // Locale.US.
            map.put("current_date", format.format(Calendar.getInstance().getTime()));
            map.put("duration_type", "8");
            map.put("end_date", getEndDate());
            map.put("start_date", getStartDate());
            HttpRetrofitClientBase.getInstance().executePostWithoutTimeOut(
                    "/retail/GetTimelinePerformanceUser", map, new BaseObserver<String>(false) {
                        @Override
                        public void onFailure(Throwable e, String msg) {
                            if (getActivity() != null)
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        swipeContainer.setRefreshing(false);
                                    }
                                });

                        }

                        @Override
                        public void onSuccess(final JSONObject statisticInfo, final String response) {
                            // The reply is stored in the shared helper before the UI update, and
                            // it is stored even when the fragment has no activity.
                            DataSingletonHelper.getInstance().statisticInfo = statisticInfo;
                            if (getActivity() != null)
                                getActivity().runOnUiThread(() -> {
                                    swipeContainer.setRefreshing(false);
                                    initData(statisticInfo);
                                });
                        }

                    });
        }
    }

    public void setDataModel(DataModel dataModel) {
        this.dataModel = dataModel;
    }

    void initData(JSONObject json) {
        ArrayList<DataModel> list = new ArrayList<>();
        GraphDataModel incentiveModel = null;
        // With a null reply the adapter gets an empty list and keeps the performanceTitles from
        // the previous reply.
        if (json != null) {
            performanceTitles = (List<PerformanceTopItem>) getDataFromJson(json, "activities_top");
            // A missing "data" object yields an empty GraphDataModel, so one summary row is still
            // added.
            if (json.optJSONObject("data") != null)
                incentiveModel = new Gson().fromJson(json.optJSONObject("data").toString(), GraphDataModel.class);
            else
                incentiveModel = new GraphDataModel();

            // Top Item List
            rvAdapterUserGraph.topTitles = getTopItems(json);
            // Bind the top item list
            initChartList(rvAdapterUserGraph.topTitles,rcChartList,this);
            if (incentiveModel != null) {
                // The summary row copies the six metric fields, the current duration filter and
                // the selected filter type.
                DataModel statisticModel = new DataModel();
                statisticModel.checkin = incentiveModel.checkin;
                statisticModel.task = incentiveModel.task;
                statisticModel.sale = incentiveModel.sale;
                statisticModel.incentive = incentiveModel.incentive;
                statisticModel.incentive_data = incentiveModel.incentive_data;
                statisticModel.qty = incentiveModel.qty;
                statisticModel.view_type = 9;
                statisticModel.durationFilter = PerformanceFragment.getFilterDuration(getStartDate(),getEndDate());
                statisticModel.durationFilterType = getSelectedFilterType();
                list.add(statisticModel);
            }
        }
        rvAdapterUserGraph.performanceTitles = performanceTitles;
        rvAdapterUserGraph.setDataModels(list);
    }

    @Override
    public String getUserId() {
        // Requires setDataModel to have been called first.
        return dataModel.user_id;
    }

    @Override
    public String getStoreId() {
        // This screen is keyed by user only, so no store id is returned.
        return null;
    }

    /**
     * Scroll to attached position chart
     * @param position index of the chart in rcChartList
     */
    @Override
    public void scrollToChart(int position) {
        if(rcChartList != null){
            // Scrolls the outer NestedScrollView so that the top of the chart row at this position
            // is at the top; the position refers to a laid-out child of rcChartList.
            float scrollTo =  rcChartList.getChildAt(position).getY();
            chartNestedScrollView.smoothScrollTo(0,(int)scrollTo);
        }
    }
}
