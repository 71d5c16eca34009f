/*
 * Lists store timeline entries taken from the shared TimelineParser in DataSingletonHelper, and
 * fills the list again whenever a "storeFragmentInfo" broadcast arrives. The adapter calls back
 * through IScrollTo and ILoadMore. scrollTo smooth-scrolls to the entry with a matching
 * lastLocation. onViewMore asks the server for up to 20 more items for one entry, chooses the
 * endpoint by timelineType, and merges the first returned model back in updateViewMore.
 * OnPhotoComment events add an image comment to the entry at RVAdapterComment.chosenPos and send
 * it through MainActivity. The receiver and EventBus are registered in onCreate and released in
 * onDestroy.
 */
package com.torraro.retail.fragment.store;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torraro.retail.R;
import com.torraro.retail.activities.MainActivity;
import com.torraro.retail.activities.TimelineActivity;
import com.torraro.retail.adapters.RVAdapterComment;
import com.torraro.retail.adapters.RVAdapterStoreMap;
import com.torraro.retail.event.OnPhotoComment;
import com.torraro.retail.fragment.record.TimelineTabFragment;
import com.torraro.retail.helpers.AppHelper;
import com.torraro.retail.helpers.DataSingletonHelper;
import com.torraro.retail.interfaces.ILoadMore;
import com.torraro.retail.interfaces.IScrollTo;
import com.torraro.retail.models.Timeline.CommentModel;
import com.torraro.retail.models.Timeline.DataModel;
import com.torraro.retail.models.Timeline.TimelineParser;
import com.torraro.retail.models.TimelineType;
import com.torraro.retail.models.UserAvatarName;
import com.torraro.retail.retrofit.BaseObserver;
import com.torraro.retail.retrofit.HttpRetrofitClientBase;
import com.torraro.retail.utils.AppUtils;
import com.torraro.retail.utils.DialogHelper;
import com.torraro.retail.utils.TimelineUtils;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class StoreMapFragment extends Fragment implements IScrollTo, ILoadMore {

    @BindView(R.id.rv_timeline_action)
    RecyclerView rv_timeline_action;
    @BindView(R.id.swipeContainer)
    SwipeRefreshLayout swipeContainer;
    @BindView(R.id.tvEmptyData)
    TextView tvEmptyData;

    /**
     * Keeps registerReceiver and unregisterReceiver from running twice in a row. Unregistering a
     * receiver that is not registered throws IllegalArgumentException.
     */
    private boolean isRegisterReceiver;
    private RVAdapterStoreMap rvAdapterStoreMap;
    private IntentFilter userFragmentIntentFilter;
    private BroadcastReceiver userFragmentReceiver;

    /**
     * Public and set to the store type by default. It decides which view-more endpoint viewMore
     * calls and whether the adapter adds last-location data.
     */
    public int timelineType = TimelineType.TIMELINE_BY_STORE.type;
    /**
     * The list most recently given to the adapter. scrollTo searches it by lastLocation, and
     * updateViewMore merges load-more results into it.
     */
    private ArrayList sources = new ArrayList();

    /**
     * Created on first use and then kept, so every scroll reuses one scroller with a new target.
     */
    RecyclerView.SmoothScroller smoothScroller = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);

        userFragmentIntentFilter = new IntentFilter("storeFragmentInfo");
        userFragmentReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                try {

                    // On a load-more broadcast, a trailing null entry is removed first.
                    // notifyItemRemoved gets the new size, which is the old last index: 11 entries
                    // with a trailing null become 10, and index 10 is reported removed.
                    if (intent.getBooleanExtra("isLoadMore", false)) {
                        if (rvAdapterStoreMap.datas.size() > 0 && rvAdapterStoreMap.datas.get(rvAdapterStoreMap.datas.size() - 1) == null) {
                            rvAdapterStoreMap.datas.remove(rvAdapterStoreMap.datas.size() - 1);
                            rvAdapterStoreMap.notifyItemRemoved(rvAdapterStoreMap.datas.size());
                        }
                    }

                    // The list is refreshed only when both the parser and its data exist, so a
                    // broadcast sent before data arrives changes nothing.
                    if (DataSingletonHelper.getInstance().timelineParser != null && DataSingletonHelper.getInstance().timelineParser.data != null) {

                        sources = DataSingletonHelper.getInstance().timelineParser.data;
                        rvAdapterStoreMap.setDataModels(sources);

                        // A list with zero or one entry counts as empty and shows the empty-data
                        // text.
                        showEmptyMessage(sources == null || sources.size() <= 1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Placed after the try, so setLoaded still runs when the update above throws.
                rvAdapterStoreMap.setLoaded();
            }
        };
        // Registering in onCreate means broadcasts can arrive before onCreateView has created the
        // adapter.
        registerReceiver();
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_timeline, container, false);
        ButterKnife.bind(this, view);

        // Pull-to-refresh is turned off. viewMore and its callbacks use the layout only to show
        // and hide the refresh spinner.
        swipeContainer.setEnabled(false);
        swipeContainer.setColorSchemeColors(getActivity().getResources().getColor(R.color.color_FABE29));

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        rvAdapterStoreMap = new RVAdapterStoreMap(getActivity());
        rv_timeline_action.setLayoutManager(linearLayoutManager);
        // The adapter gets the RecyclerView it is attached to, and this fragment as both its
        // scroll callback and its load-more callback.
        rvAdapterStoreMap.setRecyclerView(rv_timeline_action);
        rv_timeline_action.setAdapter(rvAdapterStoreMap);
        rvAdapterStoreMap.setIScroll(this);
        rvAdapterStoreMap.setiLoadMore(this);

        // Fills the list once from the shared parser. Unlike the receiver, this does not check
        // data for null, so sources can be null here.
        if (DataSingletonHelper.getInstance().timelineParser != null) {
            sources = DataSingletonHelper.getInstance().timelineParser.data;
            rvAdapterStoreMap.setDataModels(sources);
        }

        showEmptyMessage(sources == null || sources.size() <= 1);
        // Stays false for the default store type.
        rvAdapterStoreMap.setAddLastLocation(timelineType != TimelineType.TIMELINE_BY_STORE.type);
        return view;
    }

    @Override
    public void onDestroy() {
        // Unregisters while getActivity still returns the host, before super.onDestroy. EventBus
        // is released last.
        unregisterReceiver();
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public void registerReceiver() {
        if (!isRegisterReceiver) {
            isRegisterReceiver = true;
            // On API 26 and up the receiver is registered with RECEIVER_NOT_EXPORTED, which marks
            // it as not taking broadcasts from other apps.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                getActivity().registerReceiver(userFragmentReceiver, userFragmentIntentFilter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                getActivity().registerReceiver(userFragmentReceiver, userFragmentIntentFilter);
            }

        }
    }

    public void unregisterReceiver() {
        if (isRegisterReceiver) {
            isRegisterReceiver = false;
            getActivity().unregisterReceiver(userFragmentReceiver);
        }
    }

    /**
     * Only the first entry whose lastLocation equals the argument is used. indexOf then returns
     * the first element equal to it. If nothing matches, the list does not move.
     */
    @Override
    public void scrollTo(String lastLocation) {
        if (sources.size() > 0) {
            for (DataModel dataModel : (ArrayList<DataModel>) sources) {
                if (dataModel != null && dataModel.lastLocation != null && dataModel.lastLocation.equals(lastLocation)) {
                    int position = sources.indexOf(dataModel);
                    smoothScrollToPositionWithOffset(position, rv_timeline_action);
                    break;
                }
            }
        }
    }

    /**
     * Creates the scroller on first use, then points it at the new position and starts it through
     * the LinearLayoutManager.
     */
    private void smoothScrollToPositionWithOffset(int position, RecyclerView recyclerView) {
        if (smoothScroller == null) {
            initSmoothScroller();
        }
        smoothScroller.setTargetPosition(position);
        LinearLayoutManager llm = (LinearLayoutManager) recyclerView.getLayoutManager();
        llm.startSmoothScroll(smoothScroller);
    }

    private void initSmoothScroller() {
        smoothScroller = new LinearSmoothScroller(getActivity()) {
            @Override
            protected int getVerticalSnapPreference() {
                // SNAP_TO_START stops the scroll with the target item's top at the top of the
                // list.
                return LinearSmoothScroller.SNAP_TO_START;
            }
        };
    }

    /**
     * Returns an empty list until onCreateView has created the adapter.
     */
    public List getLastLocationOfTask() {
        List listLocation = new ArrayList();
        if (rvAdapterStoreMap != null) {
            listLocation = rvAdapterStoreMap.getLastLocationOfTask();
        }
        return listLocation;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPhotoComment(OnPhotoComment event) {
        String imgUrl = event.getUrl();
        if (imgUrl != null) {
            addAndPostPhotoComment(imgUrl, rvAdapterStoreMap, getActivity());
        }
    }

    /**
     * Static, so it works only on the adapter it is given. The entry at RVAdapterComment.chosenPos
     * must be a DataModel with a question_soa and a non-empty commentList, because that list's
     * last element is removed. Example: [c1, c2, input] becomes [c1, c2, new] and then [c1, c2,
     * new, input], so the input row stays last.
     */
    public static void addAndPostPhotoComment(String imgUrl, RVAdapterStoreMap mAdapter, Context context) {
        CommentModel newComment = new CommentModel();
        newComment.question_id = ((DataModel) mAdapter.datas.get(RVAdapterComment.chosenPos)).question_soa.questionid;
        newComment.business_panellist_id = ((DataModel) mAdapter.datas.get(RVAdapterComment.chosenPos)).question_soa.business_panellist_id;
        newComment.username = AppHelper.sp.getString("fullname", "");
        newComment.isContent = true;
        newComment.isImage = true;
        newComment.img_url = imgUrl;

        // Adds any text the user typed alongside the image. If nothing was typed, content is left
        // unset.
        if (RVAdapterComment.commentInputted != null)
            newComment.content = RVAdapterComment.commentInputted;

        newComment.avatar = AppHelper.sp.getString("avatar", "");
        // The stored user_avatar_name JSON is parsed into a UserAvatarName with Gson.
        String json = AppHelper.sp.getString("user_avatar_name", "");
        if (json != null) {
            Gson gson = new Gson();
            newComment.userAvatarName = gson.fromJson(json, UserAvatarName.class);
        }

        // add current date time
        final SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM HH:mm", Locale.US);
        // The timestamp uses the pattern day/month hour:minute in Locale.US, for example 05/03
        // 14:07.
        newComment.date_formated = AppUtils.getDateTimeStamp(dateFormat);

        ((DataModel) mAdapter.datas.get(RVAdapterComment.chosenPos)).question_soa.commentList.remove(((DataModel) mAdapter.datas.get(RVAdapterComment.chosenPos)).question_soa.commentList.size() - 1);
        ((DataModel) mAdapter.datas.get(RVAdapterComment.chosenPos)).question_soa.commentList.add(newComment);

        // add button send comment
        CommentModel newComment2 = new CommentModel();
        newComment2.isContent = false;
        ((DataModel) mAdapter.datas.get(RVAdapterComment.chosenPos)).question_soa.commentList.add(newComment2);

        // The row is redrawn before the comment is sent, so the new comment shows without waiting
        // for the server.
        mAdapter.notifyItemChanged(RVAdapterComment.chosenPos);

        // post comment
        MainActivity.sendComment(newComment);
    }

    @Override
    public void onViewMore(DataModel dataModel) {
        viewMore(dataModel);
    }

    /**
     * Turns the spinner on, then picks a request. The tag type uses GetTimelineTag. The task,
     * task-store and signature types use GetTimeline. Any other type uses GetTimelineStore, but
     * only when the shared dataModel exists and its storelocationid is not "0"; otherwise the
     * spinner is turned off at once and nothing is sent.
     */
    void viewMore(DataModel dataModel) {
        swipeContainer.setRefreshing(true);
        if (timelineType == TimelineType.TIMELINE_BY_TAG.type) {
            getTimelineByTagViewMore(dataModel);
        } else {
            if (TimelineActivity.isTimelineByTask(timelineType) || TimelineActivity.isTimelineByTaskStore(timelineType) || TimelineActivity.isTimelineSignatureSign(timelineType)) {
                getTimelineByTaskViewMore(dataModel);
            } else {
                if (DataSingletonHelper.getInstance().dataModel != null && !"0".equals(DataSingletonHelper.getInstance().dataModel.storelocationid)) {
                    Map<String, String> params = new HashMap<>();
                    params.put("offset", "0");
                    params.put("limit", "20");
                    // Adding the empty string turns timeline_id into a String for the parameter
                    // map.
                    params.put("task_id", dataModel.timeline_id + "");
                    params.put("load_more", "1");

                    String store_id = DataSingletonHelper.getInstance().dataModel.storelocationid;
                    if (store_id != null)
                        params.put("store_id", store_id);

                    // Uses the client's no-timeout post, unlike the tag and task requests, which
                    // use executePost.
                    HttpRetrofitClientBase.getInstance().executePostWithoutTimeOut("/retail/GetTimelineStore", params, new BaseObserver<String>(false) {
                        @Override
                        public void onFailure(Throwable e, String errorMsg) {
                            // A result that arrives after the fragment has left its activity is
                            // dropped, because there is nothing to post the UI work to.
                            if (getActivity() != null) {
                                getActivity().runOnUiThread(() -> {
                                    swipeContainer.setRefreshing(false);
                                });
                            }

                        }

                        @Override
                        public void onSuccess(JSONObject result, String data) {
                            if (getActivity() != null) {
                                getActivity().runOnUiThread(() -> {
                                    updateViewMore(data);
                                });
                            }

                        }
                    });
                } else {
                    swipeContainer.setRefreshing(false);
                }
            }
        }

    }

    private void getTimelineByTagViewMore(DataModel dataModel) {
        Map<String, String> params = new HashMap<>();
        params.put("offset", "0");
        params.put("limit", "20");
        // The date is the shared day offset from TimelineTabFragment.dateIndicator, formatted as
        // yyyy-MM-dd.
        params.put("pubdate", AppUtils.getPreviousDateTimeStamp(new SimpleDateFormat("yyyy-MM-dd", Locale.US), TimelineTabFragment.dateIndicator));
        params.put("type", "1");
        params.put("date_filter", "0");
        params.put("last_5_location", "1");
        params.put("task_id", dataModel.timeline_id);
        params.put("load_more", "1");
        HttpRetrofitClientBase.getInstance().executePost("/retail/GetTimelineTag", params, new BaseObserver<String>(false) {
            @Override
            public void onFailure(Throwable e, String errorMsg) {
                if (getActivity() != null) {
                    getActivity().runOnUiThread(() -> {
                        swipeContainer.setRefreshing(false);
                        // Shows the exception message in a dialog. The task request shows errorMsg
                        // instead.
                        DialogHelper.Companion.showDialogMessage(getActivity(), e.getMessage());
                    });
                }
            }

            @Override
            public void onSuccess(JSONObject result, String data) {
                if (getActivity() != null) {
                    getActivity().runOnUiThread(() -> {
                        updateViewMore(data);
                    });
                }
            }
        });
    }

    private void getTimelineByTaskViewMore(DataModel dataModel) {
        Map<String, String> params = new HashMap<>();
        params.put("offset", "0");
        params.put("limit", "20");
        params.put("pubdate", AppUtils.getPreviousDateTimeStamp(new SimpleDateFormat("yyyy-MM-dd", Locale.US), TimelineTabFragment.dateIndicator));
        params.put("type", "1");
        params.put("date_filter", "0");
        params.put("last_5_location", "1");
        params.put("task_id", dataModel.timeline_id);
        params.put("load_more", "1");

        // store_id is sent only for the task-store type, and only when the entry has a store id.
        if (TimelineActivity.isTimelineByTaskStore(timelineType)) {
            if (dataModel.storelocationid != null)
                params.put("store_id", dataModel.storelocationid);
        }
        HttpRetrofitClientBase.getInstance().executePost("/retail/GetTimeline", params, new BaseObserver<String>(false) {
            @Override
            public void onFailure(Throwable e, String errorMsg) {
                if (getActivity() != null) {
                    getActivity().runOnUiThread(() -> {
                        swipeContainer.setRefreshing(false);
                        DialogHelper.Companion.showDialogMessage(getActivity(), errorMsg);
                    });
                }
            }

            @Override
            public void onSuccess(JSONObject result, String data) {
                if (getActivity() != null) {
                    getActivity().runOnUiThread(() -> {
                        updateViewMore(data);
                    });
                }

            }
        });
    }

    /**
     * Stops the spinner first, so it clears even if the parse finds nothing. Only the first
     * returned model is used: TimelineUtils merges it into sources, and the row at the index it
     * finds is redrawn. A null or empty response leaves the list unchanged.
     */
    void updateViewMore(String data) {
        swipeContainer.setRefreshing(false);
        TimelineParser timelineParser = new Gson().fromJson(data, TimelineParser.class);
        if (timelineParser != null && timelineParser.data != null && !timelineParser.data.isEmpty()) {
            DataModel dataModelLoadMore = timelineParser.data.get(0);
            TimelineUtils.Companion.updateDateModelLoadMore(sources, dataModelLoadMore);
            rvAdapterStoreMap.notifyItemChanged(TimelineUtils.Companion.findIndex(sources, dataModelLoadMore));
        }
    }

    @Override
    public void onTranslate(final DataModel dataModel, final int position) {
        // The redraw is posted to the UI thread, so callers on any thread can call this.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                rvAdapterStoreMap.notifyItemChanged(position);
            }
        });
    }

    /**
     * tvEmptyData is null until the view is bound, so calls from the receiver before onCreateView
     * do nothing.
     */
    void showEmptyMessage(boolean isEmpty) {
        if (tvEmptyData != null)
            tvEmptyData.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
    }
}
