/*
 * Lists a user's timeline entries next to a map handled by BaseUserMapFragment. Entries come from
 * the timelineParser in DataSingletonHelper, read when the view is built and again in
 * onReceiveData. The adapter calls back here to scroll to a tapped map location, to load more
 * items for one entry, and to refresh a translated row. Photo comments arrive as EventBus events,
 * are added to the entry at RVAdapterComment.chosenPos, and are sent with
 * MainActivity.sendComment. The fragment registers on EventBus in onCreate and unregisters in
 * onDestroy.
 */
package com.torraro.retail.fragment.user;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torraro.retail.R;
import com.torraro.retail.activities.MainActivity;
import com.torraro.retail.adapters.RVAdapterComment;
import com.torraro.retail.adapters.RVAdapterUserMap;
import com.torraro.retail.event.OnPhotoComment;
import com.torraro.retail.helpers.AppHelper;
import com.torraro.retail.helpers.DataSingletonHelper;
import com.torraro.retail.interfaces.ILoadMore;
import com.torraro.retail.interfaces.IScrollTo;
import com.torraro.retail.models.Timeline.CommentModel;
import com.torraro.retail.models.Timeline.DataModel;
import com.torraro.retail.models.Timeline.TimelineParser;
import com.torraro.retail.models.UserAvatarName;
import com.torraro.retail.retrofit.BaseObserver;
import com.torraro.retail.retrofit.HttpRetrofitClientBase;
import com.torraro.retail.utils.AppUtils;
import com.torraro.retail.utils.TimelineUtils;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class UserMapFragment extends BaseUserMapFragment implements IScrollTo, ILoadMore {

    /**
     * Holds DataModel items and is replaced by the shared parser's list whenever data arrives, so
     * it can be that same list object.
     */
    private ArrayList sources = new ArrayList<DataModel>();
    RVAdapterUserMap rvAdapterUserMap;
    @BindView(R.id.rv_timeline_action)
    RecyclerView rv_timeline_action;
    @BindView(R.id.swipeContainer)
    SwipeRefreshLayout swipeContainer;
    @BindView(R.id.tvEmptyData)
    TextView tvEmptyData;

    /**
     * onDestroy unregisters it only when isRegisterReceiver is true, so a receiver that was never
     * registered is not unregistered.
     */
    BroadcastReceiver userFragmentReceiver;

    boolean isRegisterReceiver;

    /**
     * Created on the first scroll and reused afterwards, with a new target position on each call.
     */
    RecyclerView.SmoothScroller smoothScroller = null;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy, so events reach this fragment for its whole
        // lifetime, including while its view is destroyed.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onReceiveData(Intent intent) {
        try {
            // Only non-null parser data replaces the list; otherwise the current rows stay.
            if (DataSingletonHelper.getInstance().timelineParser != null && DataSingletonHelper.getInstance().timelineParser.data != null) {
                sources = DataSingletonHelper.getInstance().timelineParser.data;
                rvAdapterUserMap.setDataModels(sources);
                showEmptyMessage(sources == null || sources.isEmpty());
            }
        }catch (Exception e){

        }
        // Sits outside the try, so the adapter's loading state is reset whether or not data was
        // found.
        rvAdapterUserMap.setLoaded();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_map, container, false);
        ButterKnife.bind(this, view);
        // The swipe gesture is turned off, but the spinner colour is still set.
        swipeContainer.setEnabled(false);
        swipeContainer.setColorSchemeColors(getActivity().getResources().getColor(R.color.accent_blue));
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        rvAdapterUserMap = new RVAdapterUserMap(getActivity());
        rvAdapterUserMap.setIScroll(this);
        rvAdapterUserMap.setiLoadMore(this);
        rv_timeline_action.setLayoutManager(linearLayoutManager);
        // This listener ignores its DataModel and calls getTimelineBySelectedDate, and it ignores
        // translate events. It is separate from this fragment's own ILoadMore methods registered
        // just above.
        rvAdapterUserMap.setRecyclerView(rv_timeline_action, new ILoadMore() {
            @Override
            public void onViewMore(DataModel dataModel) {
                getTimelineBySelectedDate();
            }

            @Override
            public void onTranslate(DataModel dataModel, int position) {

            }
        });
        rv_timeline_action.setAdapter(rvAdapterUserMap);

        // Render data from API to UI
        if (DataSingletonHelper.getInstance().timelineParser != null) {
            sources = DataSingletonHelper.getInstance().timelineParser.data;
            rvAdapterUserMap.setDataModels(sources);
        }
        // Runs even without a parser, so a new fragment with no data shows the empty message.
        showEmptyMessage(sources == null || sources.isEmpty());
        return view;
    }

    @Override
    public void onDestroy() {
        // The receiver is released before the superclass teardown, and EventBus after it.
        unregisterReceiver();
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public void unregisterReceiver() {
        // The flag is cleared before unregistering, so a second call does nothing.
        if (isRegisterReceiver) {
            isRegisterReceiver = false;
            getActivity().unregisterReceiver(userFragmentReceiver);
        }
    }

    /**
     * Scroll to right timeline item when tap to the map pin location
     */
    @Override
    public void scrollTo(String location) {
        // Matches on exact string equality of lastLocation, skips null entries and null locations,
        // and stops at the first match. For example, with locations "A", "B", "B" and a tap on
        // "B", position 1 is scrolled to.
        if (sources.size() > 0) {
            for (Object obj : sources) {
                DataModel dataModel = (DataModel) obj;
                String timeLocationString = dataModel == null ? null : dataModel.lastLocation;
                if (timeLocationString != null && timeLocationString.equals(location)) {
                    // indexOf returns the first element equal to obj, which is the current one
                    // unless an earlier element is equal to it.
                    int pos = sources.indexOf(obj);
                    smoothScrollToPositionWithOffset(pos, rv_timeline_action);
                    break;
                }
            }
        }
    }

    /**
     * Smoothly scroll the RecyclerView to the given position
     * @param selectedPosition target adapter position
     * @param recyclerView the list to scroll
     */
    private void smoothScrollToPositionWithOffset(int selectedPosition, RecyclerView recyclerView) {
        if (smoothScroller == null)
            initSmoothScroller();
        // The cast below relies on the LinearLayoutManager installed in onCreateView.
        smoothScroller.setTargetPosition(selectedPosition);
        ((LinearLayoutManager) recyclerView.getLayoutManager()).startSmoothScroll(smoothScroller);
    }

    /**
     * Snap the target item to the start of the RecyclerView
     */
    private void initSmoothScroller() {
        // SNAP_TO_START brings the target row to the top of the list instead of just scrolling it
        // into view.
        smoothScroller = new LinearSmoothScroller(getActivity()) {
            @Override
            protected int getVerticalSnapPreference() {
                return LinearSmoothScroller.SNAP_TO_START;
            }
        };
    }

    /**
     * Post the photo comment carried by the event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPhotoComment(OnPhotoComment photoComment) {
        final String url = photoComment.getUrl();
        // Events without a URL are ignored.
        if (url != null)
            addAndPostPhotoComment(url, rvAdapterUserMap, getActivity());
    }

    /**
     * Add the image comment to the chosen item and post it to the server
     */
    private void addAndPostPhotoComment(String img_url, RVAdapterUserMap rvAdapterUserMap, Context context) {
        CommentModel model = new CommentModel();
        // The target entry is read from the static RVAdapterComment.chosenPos, so the comment
        // attaches to whichever row the comment adapter last recorded.
        model.question_id = ((DataModel) rvAdapterUserMap.datas.get(RVAdapterComment.chosenPos)).question_soa.questionid;
        model.business_panellist_id = ((DataModel) rvAdapterUserMap.datas.get(RVAdapterComment.chosenPos)).question_soa.business_panellist_id;
        model.username = AppHelper.sp.getString("fullname", "");
        model.isContent = true;
        model.isImage = true;
        model.img_url = img_url;
        // Any text typed into the comment box, kept in RVAdapterComment.commentInputted, goes with
        // the image.
        if (RVAdapterComment.commentInputted != null)
            model.content = RVAdapterComment.commentInputted;
        model.avatar = AppHelper.sp.getString("avatar", "");
        String user_name_avatar = AppHelper.sp.getString("user_avatar_name", "");
        if (user_name_avatar != null) {
            // The stored avatar-name JSON is parsed with Gson into the model shown next to the
            // comment.
            UserAvatarName userAvatarName = new Gson().fromJson(user_name_avatar, UserAvatarName.class);
            model.userAvatarName = userAvatarName;
        }
        // The timestamp uses "dd/MM HH:mm" in the default locale, for example 05/03 14:07.
        SimpleDateFormat format = new SimpleDateFormat("dd/MM HH:mm");
        String currentDateandTme = AppUtils.getDateTimeStamp(format);
        model.date_formated = currentDateandTme;
        ((DataModel) rvAdapterUserMap.datas.get(RVAdapterComment.chosenPos)).question_soa.commentList.remove(((DataModel) rvAdapterUserMap.datas.get(RVAdapterComment.chosenPos)).question_soa.commentList.size() - 1);
        ((DataModel) rvAdapterUserMap.datas.get(RVAdapterComment.chosenPos)).question_soa.commentList.add(model);
        // Before this point, the last element of the entry's comment list was replaced by the new
        // comment. This non-content item is appended so the list again ends with one non-content
        // element.
        CommentModel model2 = new CommentModel();
        model2.isContent = false;
        ((DataModel) rvAdapterUserMap.datas.get(RVAdapterComment.chosenPos)).question_soa.commentList.add(model2);
        // Only the chosen row is redrawn, and this happens before the comment is sent.
        rvAdapterUserMap.notifyItemChanged(RVAdapterComment.chosenPos);
        MainActivity.sendComment(model);
    }

    @Override
    public void onViewMore(DataModel dataModel) {
        loadMore(dataModel);
    }

    @Override
    public void onTranslate(DataModel dataModel, int position) {
        // The refresh is posted to the UI thread, so callers on any thread can use this.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                rvAdapterUserMap.notifyItemChanged(position);
            }
        });
    }

    public void loadMore(DataModel dataModel) {
        if (dataModel != null) {
            // Requests the first 10 items (offset 0) for this member and task, with load_more set
            // to 1.
            Map map = new HashMap<>();
            map.put("offset", "0");
            map.put("limit", "10");
            map.put("member_id", dataModel.user_id);
            map.put("task_id", dataModel.timeline_id);
            map.put("load_more", "1");
            HttpRetrofitClientBase.getInstance().executePostWithoutTimeOut("/retail/GetTimelineUser", map, new BaseObserver<String>(false) {
                @Override
                public void onSuccess(JSONObject object, final String response) {
                    // The fragment may be detached by the time the reply arrives; without an
                    // activity the response is dropped.
                    if (getActivity() != null)
                        getActivity().runOnUiThread(() -> {
                            try {
                                updateLoadMore(response);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        });
                }

                @Override
                public void onFailure(Throwable e, String msg) {

                }
            });
        }
    }

    /**
     * Update Data From TimelineParser
     * @param string    String JSon
     */
    void updateLoadMore(String string) {
        TimelineParser parser = new Gson().fromJson(string, TimelineParser.class);
        // Only the first DataModel in the reply is used, and it is merged into the matching entry
        // in sources.
        if (parser != null && parser.data != null && !parser.data.isEmpty()) {
            DataModel loadMoreData = (DataModel) parser.data.get(0);
            // Update Data Model
            TimelineUtils.Companion.updateDateModelLoadMore(sources, loadMoreData);
            // Notify Data Model
            int position = TimelineUtils.Companion.findIndex(sources, loadMoreData);
            // Redraws only the row whose entry was merged.
            rvAdapterUserMap.notifyItemChanged(position);
        }
    }

    void showEmptyMessage(boolean isEmpty) {
        // The view may not be bound yet when this is called; in that case nothing changes.
        if (tvEmptyData != null)
            tvEmptyData.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
    }

    @Override
    public void clearMapAndTimelineData() {
        super.clearMapAndTimelineData();
        // A new list is given to the adapter instead of clearing the old one, which may be the
        // shared parser's list.
        sources = new ArrayList<>();
        rvAdapterUserMap.setDataModels(sources);
        rvAdapterUserMap.setLoaded();
    }
}
