package com.torraro.retail.fragment.taskList;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.torraro.retail.R;
import com.torraro.retail.activities.MainActivity;
import com.torraro.retail.adapters.RVAdapterTaskList;
import com.torraro.retail.helpers.AppHelper;
import com.torraro.retail.helpers.MessageEvent;
import com.torraro.retail.models.TaskModel;
import com.torraro.retail.retrofit.BaseObserver;
import com.torraro.retail.retrofit.HttpRetrofitClientBase;
import com.torraro.retail.utils.Log;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * First tab of the task list: the surveys assigned to the user. Online the list comes from
 * /retail/GetListAssignSurvey and is kept in tb_tasklist for offline use; offline it is read back
 * from there. Either way only tasks of the checked-in store's corporate (or of no corporate) are
 * shown, and a tap is routed by RVAdapterTaskList.
 */
public class TaskListFragment extends BaseTaskListFragment {

    private static final String TAG = "TaskListFragment";

    private MainActivity activity;

    private SwipeRefreshLayout swipeContainer;

    private RecyclerView rvTaskList;

    private TextView tvNoTask;

    private RVAdapterTaskList rvAdapterTaskList;

    /**
     * The adapter holds this same list, so it is refilled in place and then notified.
     */
    private final List<TaskModel> tasks = new ArrayList<>();

    public TaskListFragment() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof MainActivity) {
            activity = (MainActivity) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_task_list, container, false);
        swipeContainer = v.findViewById(R.id.swipeContainer);
        rvTaskList = v.findViewById(R.id.rv_task_list);
        tvNoTask = v.findViewById(R.id.tvNoTask);

        rvTaskList.setLayoutManager(new LinearLayoutManager(getContext()));
        if (activity != null) {
            rvAdapterTaskList = new RVAdapterTaskList(activity);
            rvAdapterTaskList.setTaskList(tasks);
            rvTaskList.setAdapter(rvAdapterTaskList);
        }

        swipeContainer.setOnRefreshListener(this::loadTasks);
        swipeContainer.setColorSchemeColors(getResources().getColor(R.color.colorPrimary));

        // Registered here and unregistered in onDestroyView, so each view registers exactly once.
        EventBus.getDefault().register(this);

        loadTasks();
        return v;
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * Online asks the server; offline shows what the last successful request stored.
     */
    private void loadTasks() {
        if (AppHelper.isOnline()) {
            getListAssignSurvey();
        } else {
            setRefreshing(false);
            showTasks(getOfflineTasks());
        }
    }

    private void getListAssignSurvey() {
        setRefreshing(true);
        Map<String, String> params = new HashMap<>();
        HttpRetrofitClientBase.getInstance().executePost("/retail/GetListAssignSurvey", params, new BaseObserver<String>(true) {
            @Override
            public void onSuccess(JSONObject json, String message) {
                List<TaskModel> list = parseTasks(json);
                saveForOffline(list);
                runOnUiThread(() -> {
                    setRefreshing(false);
                    showTasks(list);
                });
            }

            @Override
            public void onFailure(Throwable e, String errorString) {
                Log.e(TAG, "GetListAssignSurvey failed: " + errorString);
                // The stored list is the best that can be shown when the request fails.
                runOnUiThread(() -> {
                    setRefreshing(false);
                    showTasks(getOfflineTasks());
                });
            }
        });
    }

    /**
     * The tasks are the "data" array of the reply. A reply without one gives an empty list.
     */
    static List<TaskModel> parseTasks(JSONObject json) {
        JSONArray data = json == null ? null : json.optJSONArray("data");
        if (data == null) {
            return new ArrayList<>();
        }
        List<TaskModel> list = new Gson().fromJson(data.toString(), new TypeToken<List<TaskModel>>() {
        }.getType());
        return list != null ? list : new ArrayList<>();
    }

    /**
     * Replaces this user's stored task list with the new one. Loads overlap: one replacement at a
     * time, its rows written before the next one deletes them.
     */
    private static synchronized void saveForOffline(List<TaskModel> list) {
        String userId = AppHelper.sp.getString("userid", "");
        AppHelper.dbHelper.deleteTaskList(userId);
        for (TaskModel task : list) AppHelper.dbHelper.createTaskListRecord(task);
    }

    private List<TaskModel> getOfflineTasks() {
        List stored = AppHelper.dbHelper.getTaskListWithout1Time(AppHelper.sp.getString("userid", ""), AppHelper.isOnline());
        List<TaskModel> list = new ArrayList<>();
        if (stored != null) {
            for (Object item : stored) {
                list.add((TaskModel) item);
            }
        }
        return list;
    }

    private void showTasks(List<TaskModel> list) {
        if (!isAdded() || rvTaskList == null) {
            return;
        }
        List<TaskModel> filtered = filterByCorporate(list);
        tasks.clear();
        if (filtered != null) {
            tasks.addAll(filtered);
        }
        if (rvAdapterTaskList != null) {
            rvAdapterTaskList.notifyDataSetChanged();
        }
        tvNoTask.setVisibility(tasks.isEmpty() ? View.VISIBLE : View.GONE);
        rvTaskList.setVisibility(tasks.isEmpty() ? View.GONE : View.VISIBLE);
    }

    private void setRefreshing(boolean refreshing) {
        if (swipeContainer != null) {
            swipeContainer.setRefreshing(refreshing);
        }
    }

    private void runOnUiThread(Runnable runnable) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(runnable);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        if (event.messageEventEnum == null) {
            return;
        }
        switch (event.messageEventEnum) {
            case RELOAD_TASK_LIST_TAB_FRAGMENT:
            case PUSH_NEW_TASK:
            case ONLINE_STATUS_SWITCH:
            case UPDATE_CHECK_IN_STATUS:
            case CHECK_OUT_IN_CONFIRM_CHECKOUT_FRAGMENT:
                loadTasks();
                break;
            default:
                break;
        }
    }
}
