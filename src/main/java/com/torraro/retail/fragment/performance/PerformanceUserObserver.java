/*
 * Handles a single-member performance response by writing directly into the fields of a
 * PerformanceFragment. It rebuilds graphDataModels as a header row, a 12 row, a 10 row and then
 * content or data rows, and always finishes with setWorkingHours on the UI thread.
 * performanceFragment must be assigned before the response arrives, because both callbacks
 * dereference it.
 */
package com.torraro.retail.fragment.performance;

import com.torraro.retail.helpers.AppHelper;
import com.torraro.retail.models.Timeline.GraphDataModel;
import com.torraro.retail.models.Timeline.PerformanceContentItem;
import com.torraro.retail.models.UserAvatarName;
import com.torraro.retail.retrofit.BaseObserver;
import com.torraro.retail.utils.Log;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

class PerformanceUserObserver extends BaseObserver<String> {

    /**
     * Package-private link to the fragment whose fields are read and replaced. The constructor
     * does not set it, so the caller must.
     */
    PerformanceFragment performanceFragment;

    /**
     * Passes false to BaseObserver, whereas the fragment's own inline observers pass true.
     */
    protected PerformanceUserObserver() {
        super(false);
    }

    @Override
    public void onSuccess(JSONObject result, String response) {
        try {
            Gson gson = new Gson();
            // Replaces the fragment's row list with a fresh one, so the fragment and this observer
            // always work on the same field.
            performanceFragment.graphDataModels = new ArrayList<>();

            JSONObject jsonObjectTotal = result.optJSONObject("total_data");

            // Starts from an empty model so that a reply without total_data still produces a
            // header, and achievement_status is copied onto it when present.
            GraphDataModel totalData = new GraphDataModel();
            if (jsonObjectTotal != null) {
                totalData = gson.fromJson(jsonObjectTotal.toString(), GraphDataModel.class);
            }
            if (result.has("achievement_status")) {
                totalData.achievement_status = result.optString("achievement_status");
            }

            if (totalData != null) {
                totalData.viewType = 9;

                // Uses the viewed member's intent values when a member was opened, and otherwise
                // the logged-in user's stored profile.
                if (performanceFragment.isFromUserItemClicked) {
                    totalData.avatar = performanceFragment.user_avatar;
                    totalData.name = performanceFragment.user_name;
                    totalData.user_avatar_name = performanceFragment.userAvatarName;
                } else {

                    totalData.avatar = AppHelper.sp.getString("avatar", "");
                    totalData.name = AppHelper.sp.getString("fullname", "");
                    String userAvatarNameJson = AppHelper.sp.getString("user_avatar_name", "");
                    if (userAvatarNameJson != null)
                        totalData.user_avatar_name = new Gson().fromJson(userAvatarNameJson, UserAvatarName.class);
                }

                totalData.durationFilter = PerformanceFragment.getFilterDuration(performanceFragment.startDate, performanceFragment.endDate);
                totalData.durationFilterType = performanceFragment.filterType;
                totalData.filterByType = performanceFragment.filterByType;

                performanceFragment.graphDataModels.add(totalData);
            } else {
                GraphDataModel user = new GraphDataModel();
                user.viewType = 9;

                if (performanceFragment.isFromUserItemClicked) {
                    user.avatar = performanceFragment.user_avatar;
                    user.name = performanceFragment.user_name;
                } else {
                    user.avatar = AppHelper.sp.getString("avatar", "");
                    user.name = AppHelper.sp.getString("fullname", "");

                }

                user.durationFilter = PerformanceFragment.getFilterDuration(performanceFragment.startDate, performanceFragment.endDate);
                user.durationFilterType = performanceFragment.filterType;

                performanceFragment.graphDataModels.add(user);
            }

            // Keeps the fragment's row order: header, then the 12 row, then the 10 row.
            GraphDataModel sideAvgBar = new GraphDataModel();
            sideAvgBar.viewType = 12;
            performanceFragment.graphDataModels.add(sideAvgBar);

            GraphDataModel graphDataModel = new GraphDataModel();
            graphDataModel.viewType = 10;
            performanceFragment.graphDataModels.add(graphDataModel);

            performanceFragment.performanceUserAdapter.topTitles = performanceFragment.getTopItems(result);
            performanceFragment.performanceUserAdapter.contentData = performanceFragment.getContentItems(result);

            // When top_items is non-empty, rows come from content_items and carry only
            // contentRecord and isUnknow. Otherwise the "data" array is added in reverse, so [A,
            // B, C] becomes C, B, A.
            if (!performanceFragment.performanceUserAdapter.topTitles.isEmpty()) {

                if (performanceFragment.performanceUserAdapter.contentData != null && performanceFragment.performanceUserAdapter.contentData.getContent() != null && !performanceFragment.performanceUserAdapter.contentData.getContent().isEmpty()) {
                    for (PerformanceContentItem.SubContentItem subContentItem : performanceFragment.performanceUserAdapter.contentData.getContent()) {
                        GraphDataModel performanceManagerContentItem = new GraphDataModel();

                        performanceManagerContentItem.viewType = 11;
                        performanceManagerContentItem.contentRecord = subContentItem.getSubData();
                        performanceManagerContentItem.isUnknow = subContentItem.isUnknow();
                        performanceFragment.graphDataModels.add(performanceManagerContentItem);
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
                    for (int i = graphDataModelList.size() - 1; i >= 0; i--) {
                        graphDataModelList.get(i).viewType = 11;
                        performanceFragment.graphDataModels.add(graphDataModelList.get(i));
                    }
                }
            }

            List<String> performanceTitles = performanceFragment.getListDataFromJson(result, "activities_top");
            List<String> activityTitles = performanceFragment.getListDataFromJson(result, "activities_items");

            // View updates are posted to the UI thread, and the swipe and adapter references are
            // null-checked first.
            performanceFragment.activity.runOnUiThread(() -> {
                if (performanceFragment.swipeContainer != null)
                    performanceFragment.swipeContainer.setRefreshing(false);
                if (performanceFragment.performanceUserAdapter != null) {
                    if (performanceTitles != null)
                        performanceFragment.performanceUserAdapter.performanceTitles = performanceTitles;

                    performanceFragment.performanceUserAdapter.activityTitles = activityTitles;
                    // Always uses the working-hours entry point, whatever type is selected.
                    performanceFragment.performanceUserAdapter.setWorkingHours(performanceFragment.graphDataModels);
                }
            });
        } catch (Exception e) {
            // On any parse error, the error is logged and the spinner is stopped if an activity is
            // attached; the old rows stay.
            Log.e("CustomFragment", "getPerformance Exception" + e);
            if (performanceFragment.activity != null) {
                performanceFragment.activity.runOnUiThread(() -> {
                    if (performanceFragment.swipeContainer != null)
                        performanceFragment.swipeContainer.setRefreshing(false);
                });
            }
        }
    }

    @Override
    public void onFailure(Throwable t, String response) {
        // A failed request only stops the refresh spinner.
        performanceFragment.activity.runOnUiThread(() -> {
            if (performanceFragment.swipeContainer != null)
                performanceFragment.swipeContainer.setRefreshing(false);
        });

    }
}
