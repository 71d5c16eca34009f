/*
 * Shows a consolidated table for one survey id and returns the survey the user picks to the
 * caller. onCreate first draws the locally stored copy and then, when online, asks the server and
 * redraws from its answer; showData rebuilds the columns, rows, cells and store filter on every
 * call, so the second draw fully replaces the first. The spinner keeps selectedStoreId up to date,
 * and chooseSurvey copies it into the picked TaskModel before finishing with RESULT_OK. The
 * TableViewAdapter reports clicks either as a cell, handled by onCellClicked, or as a row's
 * survey, handled by chooseSurvey directly.
 */
package com.torraro.retail.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.torraro.retail.R;
import com.torraro.retail.adapters.consolidate.TableViewAdapter;
import com.torraro.retail.helpers.AppHelper;
import com.torraro.retail.models.TaskModel;
import com.torraro.retail.models.consolidate.ConsolidateInfo;
import com.torraro.retail.models.consolidate.ConsolidateResult;
import com.torraro.retail.models.consolidate.ConsolidateStoreFilter;
import com.torraro.retail.retrofit.BaseObserver;
import com.torraro.retail.retrofit.HttpRetrofitClientBase;
import com.torraro.retail.utils.KotlinHelper;
import com.evrencoskun.tableview.TableView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import kotlin.Unit;

/**
 * Consolidated task (verification type "564"): a table whose rows are the surveys of the task and
 * whose columns are the consolidated figures. Picking a survey (its row or one of its cells)
 * returns it as "task_model" to the caller (request 921), carrying the store chosen in the store
 * filter as filterStoreId. Online the table comes from /retail/GetConsolidateSurvey, otherwise
 * from the copy downloaded with the task list.
 */
public class ConsolidateActivity extends BaseActivityKt {

    private String surveyId;
    /**
     * Replaced on every showData call; onCellClicked searches it, so it always matches the rows
     * currently shown.
     */
    private List<TaskModel> surveys = new ArrayList<>();
    private List<ConsolidateStoreFilter> stores = new ArrayList<>();
    /**
     * Null when the current result has no store filter; chooseSurvey then leaves the survey's
     * filterStoreId unchanged.
     */
    private String selectedStoreId;

    private TableView tableView;
    private Spinner spStore;
    private TextView tvNoData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consolidate);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("");
        }
        tableView = findViewById(R.id.table_view);
        spStore = findViewById(R.id.sp_store);
        tvNoData = findViewById(R.id.tv_no_data);
        surveyId = getIntent().getStringExtra("surveyid");

        // The local copy is drawn first so the screen is filled while the request runs; the same
        // "surveyid" extra keys both the lookup and the request.
        showData(AppHelper.dbHelper.getTaskListQuestion_v2(surveyId).consolidateSurvey);
        // When offline, the local table stays as the final one.
        if (AppHelper.isOnline()) getConsolidateSurvey();
    }

    private void getConsolidateSurvey() {
        Map<String, String> params = new HashMap<>();
        params.put("surveyid", surveyId);
        showWaiting();
        // Both callbacks switch to the UI thread with runOnUiThread before touching views or the
        // waiting indicator.
        HttpRetrofitClientBase.getInstance().executePost("/retail/GetConsolidateSurvey", params, new BaseObserver<String>(true) {
            @Override
            public void onSuccess(JSONObject json, String response) {
                // Parsing runs on the callback's thread; only hiding the indicator and drawing run
                // on the UI thread.
                ConsolidateResult result = KotlinHelper.Companion.parseConsolidate(json.toString());
                runOnUiThread(() -> {
                    hideWaiting();
                    // A null parse keeps the locally drawn table on screen.
                    if (result != null) showData(result);
                });
            }

            @Override
            public void onFailure(Throwable e, String errorString) {
                // On failure only the indicator is hidden; the table drawn from the local copy
                // remains.
                runOnUiThread(() -> hideWaiting());
            }
        });
    }

    /**
     * Column headers are the settings, row headers the surveys, and each row's cells the survey's
     * infoList, padded with blank cells to the column count.
     */
    private void showData(ConsolidateResult result) {
        List<ConsolidateInfo> columns = new ArrayList<>();
        // Fresh lists, so no rows or stores from an earlier draw remain.
        surveys = new ArrayList<>();
        stores = new ArrayList<>();
        if (result != null) {
            if (result.getSettings() != null) columns.addAll(result.getSettings());
            if (result.getSurvey() != null) surveys.addAll(result.getSurvey());
            if (result.getStoreFilter() != null) stores.addAll(result.getStoreFilter());
        }
        // Marks the settings as header cells for the adapter.
        for (ConsolidateInfo column : columns) column.setHeader(true);
        List<List<ConsolidateInfo>> cells = new ArrayList<>();
        for (TaskModel survey : surveys) {
            List<ConsolidateInfo> row = new ArrayList<>();
            if (survey.infoList != null) row.addAll(survey.infoList);
            while (row.size() < columns.size()) row.add(new ConsolidateInfo());
            cells.add(row);
        }

        // The first callback receives a clicked cell, the second a clicked row's survey;
        // Unit.INSTANCE is returned because the adapter takes Kotlin function types.
        TableViewAdapter adapter = new TableViewAdapter(info -> {
            onCellClicked(info);
            return Unit.INSTANCE;
        }, task -> {
            chooseSurvey(task);
            return Unit.INSTANCE;
        });
        tableView.setAdapter(adapter);
        adapter.setAllItems(columns, surveys, cells);
        // With no surveys the table is hidden and the no-data text is shown in its place.
        tableView.setVisibility(surveys.isEmpty() ? View.GONE : View.VISIBLE);
        tvNoData.setVisibility(surveys.isEmpty() ? View.VISIBLE : View.GONE);
        showStoreFilter();
    }

    private void showStoreFilter() {
        // Without stores the spinner is hidden and the selection cleared, so a later pick carries
        // no store.
        spStore.setVisibility(stores.isEmpty() ? View.GONE : View.VISIBLE);
        if (stores.isEmpty()) {
            selectedStoreId = null;
            return;
        }
        List<String> names = new ArrayList<>();
        for (ConsolidateStoreFilter store : stores) names.add(store.getName());
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, names);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spStore.setAdapter(adapter);
        spStore.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The names were added in the order of stores, so the position indexes stores
                // directly.
                selectedStoreId = stores.get(position).getStorelocationId();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                selectedStoreId = null;
            }
        });
        // Set immediately, so a survey picked before the spinner's first callback still carries
        // the first store.
        selectedStoreId = stores.get(0).getStorelocationId();
    }

    /**
     * A cell carrying a message shows it; any other cell opens the survey of its row.
     */
    private void onCellClicked(ConsolidateInfo info) {
        // A cell with a message only shows it and does not pick a survey.
        if (!TextUtils.isEmpty(info.getMsg())) {
            showDialogMessage(info.getMsg());
            return;
        }
        for (TaskModel survey : surveys) {
            // A cell belongs to a survey if that survey's infoList contains it or if its surveyId
            // equals the survey's id; the first match wins, and a cell matching none does nothing.
            boolean isOwnCell = survey.infoList != null && survey.infoList.contains(info);
            if (isOwnCell || (info.getSurveyId() != null && info.getSurveyId().equals(survey.surveyid))) {
                chooseSurvey(survey);
                return;
            }
        }
    }

    private void chooseSurvey(TaskModel survey) {
        // An empty selection leaves any filterStoreId the survey already has.
        if (!TextUtils.isEmpty(selectedStoreId)) survey.filterStoreId = selectedStoreId;
        Intent data = new Intent();
        // putExtra with a TaskModel needs it to be Serializable or Parcelable.
        data.putExtra("task_model", survey);
        setResult(RESULT_OK, data);
        // Finishing hands the result to the caller's onActivityResult.
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Closing through the home button sets no result, so the caller receives RESULT_CANCELED.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
