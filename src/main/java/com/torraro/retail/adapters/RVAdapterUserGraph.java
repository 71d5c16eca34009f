/*
 * Feeds a RecyclerView from a list of DataModel rows. Rows whose view type is 9 become a
 * performance card, and every other type becomes a plain footer. Each card gets a duration spinner
 * whose choices are reported through IFilterDuration. The card then shows either metric tiles
 * built from performanceTitles, when topTitles is empty, or a selectable title strip with an
 * optional chart. The chart path keeps the selected top item across binds and asks IGetChartData
 * for data. A swipe on the chart moves the title selection. topTitles, performanceTitles and the
 * chart flag are read only while binding, so changes to them show on the next bind.
 */
package com.torraro.retail.adapters;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torraro.retail.R;
import com.torraro.retail.enums.GraphType;
import com.torraro.retail.helpers.PerformanceHelper;
import com.torraro.retail.interfaces.IFilterDuration;
import com.torraro.retail.interfaces.IGetChartData;
import com.torraro.retail.models.performance.ChartData;
import com.torraro.retail.interfaces.OnSwipeAction;
import com.torraro.retail.interfaces.ScrollToChart;
import com.torraro.retail.models.FilterDurationType;
import com.torraro.retail.models.Timeline.DataModel;
import com.torraro.retail.models.Timeline.PerformanceTopItem;
import com.torraro.retail.utils.AppUtils;
import com.torraro.retail.view.AlwaysOnItemSelectionSpinner;
import com.torraro.retail.view.CustomPerformanceItem;
import com.bumptech.glide.Glide;
import com.google.android.material.behavior.SwipeDismissBehavior;
import com.rd.PageIndicatorView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Also acts as a swipe-dismiss listener: a dismissed view makes the adapter remove the row at the
 * stored position.
 */
public class RVAdapterUserGraph extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements SwipeDismissBehavior.OnDismissListener {

    // View types
    private final int UI_TYPE_TOTAL = 9;
    public Context mActivity;
    SimpleDateFormat dateFormat, format, labelFormat;
    DisplayMetrics metrics;
    /**
     * Raw list. Every element is cast to DataModel when its view type is read and when it is
     * bound, so any other element fails at those casts.
     */
    public List datas;
    public String total;
    public int currentDate;
    /**
     * Not assigned anywhere in this class, so it stays 0 unless a caller sets it. onDismiss uses
     * it as the index of the removed row.
     */
    public int position;
    /**
     * Ordered metric keys such as "checkin" or "sale". Each entry adds one tile, and a null or
     * unrecognised key still adds an empty tile.
     */
    public List performanceTitles;
    /**
     * Holds PerformanceTopItem entries. Once it is non-empty, every card shows the title strip and
     * chart instead of metric tiles.
     */
    public List topTitles = new ArrayList<>();
    /**
     * Kept across rebinds so the strip and chart keep the user's choice. On the first chart bind
     * it defaults to the first top title.
     */
    private PerformanceTopItem selectedTopItem = null;
    /**
     * When false, the chart area is hidden, and picking a title asks scrollToChart to scroll
     * instead of fetching chart data.
     */
    private boolean isShowChart = true;
    IGetChartData getChartData;
    private IFilterDuration iFilterDuration;
    private ScrollToChart scrollToChart;

    public int getPosition() {
        return position;
    }

    /**
     * The context is kept for inflating rows, resolving strings and loading icons. The list starts
     * empty, so getItemCount is 0 until setDataModels runs.
     */
    public RVAdapterUserGraph(Context context) {
        this.mActivity = context;
        this.total = "0";
        this.currentDate = 0;
        datas = new ArrayList<>();
        dateFormat = new SimpleDateFormat("MMM dd, HH:mm");
        format = new SimpleDateFormat("yyyy-MM-dd");
        labelFormat = new SimpleDateFormat("dd/MM");

        metrics = context.getResources().getDisplayMetrics();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        // Only view type 9 gets the performance layout. Any other value, including unexpected
        // ones, falls back to the footer row.
        switch (viewType) {
            case UI_TYPE_TOTAL :
                View v = LayoutInflater.from(mActivity).inflate(R.layout.item_user_performance, viewGroup, false);
                return new UserPerformanceViewHolder(v);
            default:
                View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_footer, viewGroup, false);
                return new FooterViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Footer rows need no binding, so only performance holders are filled.
        if (holder instanceof UserPerformanceViewHolder) {
            UserPerformanceViewHolder userHolder = (UserPerformanceViewHolder) holder;
            // Reads the row model by adapter position, so setDataModels must have supplied a
            // DataModel at every index.
            DataModel dataModel = (DataModel) datas.get(position);
            userHolder.flDuration.setVisibility(View.VISIBLE);
            // The label is replaced only when durationFilter has content. Otherwise the view keeps
            // the text it already shows.
            if (dataModel.durationFilter != null && !dataModel.durationFilter.isEmpty()) {
                userHolder.tv_edit_duration.setText(dataModel.durationFilter);
            }

            // The spinner callback splits the choices. The custom choice only asks the host to
            // open a duration dialog. A preset choice forwards the start and end of its range
            // together with the type. A preset that arrives with a null duration is ignored, as is
            // any choice while no IFilterDuration is set.
            PerformanceHelper.Companion.initFilterDurationSpinner(
                    userHolder.spinnerFilterDuration,
                    dataModel.durationFilterType,
                    false, (type, duration) -> {
                        if (type == FilterDurationType.CUSTOMIZE) {
                            if (iFilterDuration != null) {
                                iFilterDuration.onShowDurationDialog();
                            }
                        } else {
                            if (duration != null) {
                                if (iFilterDuration != null) {
                                    iFilterDuration.onFilterChange(duration.getStart(), duration.getEnd(), type);
                                }
                            }
                        }

                        return null;
                    }
            );
            // Tapping anywhere on the duration frame opens the spinner, so the frame acts as its
            // trigger.
            userHolder.flDuration.setOnClickListener(view -> {
                userHolder.spinnerFilterDuration.performClick();
            });

            // With no top titles the card shows metric tiles; with any top titles it shows the
            // title strip and chart instead.
            if (topTitles.isEmpty()) {
                showTotalData(userHolder, position);
            } else {
                showHeaderForMasan(userHolder);
            }
        }
    }

    /**
     * Rebuilds the tile row from scratch. The old tiles are removed, then one tile per entry of
     * performanceTitles is added in list order, each labelled and filled from the matching count
     * on this row's DataModel. Any exception, such as a failed cast, stops the loop silently and
     * leaves only the tiles added before it.
     */
    private void showTotalData(UserPerformanceViewHolder userHolder, int position) {
        try {
            if (performanceTitles != null) {
                // Clearing first keeps a recycled holder from collecting tiles across binds.
                userHolder.ll_performance.removeAllViews();
                for (int i = 0; i < performanceTitles.size(); i++) {
                    CustomPerformanceItem performanceItem = new CustomPerformanceItem(mActivity);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    params.weight = 1.0f;
                    performanceItem.getView().setLayoutParams(params);
                    performanceItem.getView().setPadding(5, 5, 5, 5);
                    if (performanceTitles.get(i) != null) {
                        // Keys are compared exactly and case-sensitively. "incentive" and
                        // "incentive_data" share the same label and icon but read different
                        // fields.
                        if (((String) performanceTitles.get(i)).equals("checkin")) {
                            performanceItem.tv_title.setText(mActivity.getResources().getString(R.string.check_in));
                            performanceItem.tv_performance_number.setText(
                                    AppUtils.formatLargeNumber(((DataModel) datas.get(position)).checkin)
                            );
                            Glide.with(mActivity).load(R.drawable.checkin).into(performanceItem.iv_icon);
                        } else if (((String) performanceTitles.get(i)).equals("task")) {
                            performanceItem.tv_title.setText(mActivity.getResources().getString(R.string.task));
                            performanceItem.tv_performance_number.setText(AppUtils.formatLargeNumber(((DataModel) datas.get(position)).task));
                            Glide.with(mActivity).load(R.drawable.icon_line_listview).into(performanceItem.iv_icon);
                        } else if (((String) performanceTitles.get(i)).equals("qty")) {
                            performanceItem.tv_title.setText(mActivity.getResources().getString(R.string.uitem_user_graph_product));
                            performanceItem.tv_performance_number.setText(AppUtils.formatLargeNumber(((DataModel) datas.get(position)).qty));
                            Glide.with(mActivity).load(R.drawable.product01).into(performanceItem.iv_icon);
                        } else if (((String) performanceTitles.get(i)).equals("sale")) {
                            performanceItem.tv_title.setText(mActivity.getResources().getString(R.string.sale));
                            performanceItem.tv_performance_number.setText(AppUtils.formatLargeNumber(((DataModel) datas.get(position)).sale));
                            Glide.with(mActivity).load(R.drawable.sale).into(performanceItem.iv_icon);
                        } else if (((String) performanceTitles.get(i)).equals("incentive")) {
                            performanceItem.tv_title.setText(mActivity.getResources().getString(R.string.header_incentive));
                            performanceItem.tv_performance_number.setText(AppUtils.formatLargeNumber(((DataModel) datas.get(position)).incentive));
                            Glide.with(mActivity).load(R.drawable.icon_incentive).into(performanceItem.iv_icon);
                        } else if (((String) performanceTitles.get(i)).equals("incentive_data")) {
                            performanceItem.tv_title.setText(mActivity.getResources().getString(R.string.header_incentive));
                            performanceItem.tv_performance_number.setText(AppUtils.formatLargeNumber(((DataModel) datas.get(position)).incentive_data));
                            Glide.with(mActivity).load(R.drawable.icon_incentive).into(performanceItem.iv_icon);
                        } else if (((String) performanceTitles.get(i)).equals("approved_data")) {
                            performanceItem.tv_title.setText(mActivity.getResources().getString(R.string.label_approved));
                            performanceItem.tv_performance_number.setText(AppUtils.formatLargeNumber(((DataModel) datas.get(position)).approved_data));
                            Glide.with(mActivity).load(R.drawable.icon_answer_approved).into(performanceItem.iv_icon);
                        } else if (((String) performanceTitles.get(i)).equals("rejected_data")) {
                            performanceItem.tv_title.setText(mActivity.getResources().getString(R.string.label_rejected));
                            performanceItem.tv_performance_number.setText(AppUtils.formatLargeNumber(((DataModel) datas.get(position)).rejected_data));
                            Glide.with(mActivity).load(R.drawable.icon_answer_rejected).into(performanceItem.iv_icon);
                        } else if (((String) performanceTitles.get(i)).equals("pending_data")) {
                            performanceItem.tv_title.setText(mActivity.getResources().getString(R.string.label_pending));
                            performanceItem.tv_performance_number.setText(AppUtils.formatLargeNumber(((DataModel) datas.get(position)).pending_data));
                            Glide.with(mActivity).load(R.drawable.icon_answer_pending).into(performanceItem.iv_icon);
                        }
                    }
                    // The tile is added even when no key matched, so it shows empty.
                    userHolder.ll_performance.addView(performanceItem.getView());
                }
            }
        } catch (Exception e) {

        }

    }

    /**
     * Builds the title strip with the remembered selection highlighted, then picks a default
     * selection and shows or hides the chart.
     */
    private void showHeaderForMasan(UserPerformanceViewHolder performanceHolder) {
        // PERFORMANCE TITLE
        PerformanceHelper.Companion.initPerformanceTitle(
                selectedTopItem != null ? selectedTopItem.getId() : null,
                performanceHolder.rcPerformanceTitle,
                topTitles,
                performanceItem -> {
                    // A tap stores the new selection so later binds keep it.
                    selectedTopItem = performanceItem;

                    if (isShowChart) {
                        refreshChartData(selectedTopItem, performanceHolder);
                    } else {
                        // With the chart hidden, the tap becomes a scroll request carrying the
                        // item's index in topTitles. indexOf gives -1 if the item is not in the
                        // list.
                        if (scrollToChart != null) {
                            scrollToChart.scrollToChart(topTitles.indexOf(performanceItem));
                        }
                    }

                    return null;
                },
                false);

        // INIT DATA FOR CHART
        if (selectedTopItem == null) {
            // The first top title becomes the default only while nothing has been chosen. An
            // earlier choice is kept even after topTitles changes.
            if (!topTitles.isEmpty()) {
                selectedTopItem = (PerformanceTopItem) topTitles.get(0);
            }
        }
        // With the chart shown, every bind fetches chart data again for the current selection.
        if (isShowChart) {
            refreshChartData(selectedTopItem, performanceHolder);
        }
        // Visibility is set on every bind so a recycled card follows the current flag.
        enableChartView(isShowChart, performanceHolder.llPerformanceChart);
    }

    @Override
    public int getItemViewType(int position) {
        // The row's own view_type decides which holder onCreateViewHolder builds.
        return ((DataModel) datas.get(position)).view_type;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public int getItemCount() {
        // A null or empty list reports zero rows.
        if (datas != null && datas.size() > 0)
            return datas.size();
        return 0;
    }

    @Override
    public void onDismiss(View view) {
        // Removes the row at the stored position field, not at the dismissed view's adapter
        // position.
        notifyItemRemoved(getPosition());
    }

    @Override
    public void onDragStateChanged(int state) {
    }

    public class FooterViewHolder extends RecyclerView.ViewHolder {

        public FooterViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Holder for a progress-bar row; its binding class fills progressBar.
     */
    class LoadingViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.progressBar)
        public ProgressBar progressBar;

        protected LoadingViewHolder() {
            super(null);
        }
    }

    /**
     * Replaces the rows in place instead of swapping the list object, then redraws every row. A
     * null argument makes addAll throw after the list has already been cleared.
     */
    public void setDataModels(ArrayList dataModelList) {
        datas.clear();
        datas.addAll(dataModelList);
        notifyDataSetChanged();
    }

    /**
     * Asks the chart-data source for the item's data with the user graph type. When the result
     * arrives, it fills the chart container, pager and indicator, passing the swipe handler so
     * swipes on the chart can change the selection. Nothing happens if no source was set.
     */
    void updateDataChart(PerformanceTopItem item, UserPerformanceViewHolder performanceHolder, OnSwipeAction onSwipeNext) {
        // Request chart data for the selected item
        if (getChartData != null) {
            getChartData.getChartData(item, GraphType.USER, chartResult -> {
                PerformanceHelper.Companion.initPerformanceChart(
                        performanceHolder.llPerformanceChart,
                        performanceHolder.vpChart,
                        performanceHolder.chartIndicator,
                        onSwipeNext,
                        (List<ChartData>) chartResult,
                        item.getId(),
                        topTitles,
                        null);

                return null;
            });
        }
    }

    public void setGetChartData(IGetChartData getChartData) {
        this.getChartData = getChartData;
    }

    public void setiFilterDuration(IFilterDuration iFilterDuration) {
        this.iFilterDuration = iFilterDuration;
    }

    /**
     * Fetches the chart for selectedTop with a swipe handler tied to that item, so a swipe steps
     * from this item's place in topTitles.
     */
    void refreshChartData(PerformanceTopItem selectedTop, UserPerformanceViewHolder performanceHolder) {
        updateDataChart(selectedTop, performanceHolder, new OnSwipeAction() {
            @Override
            public void onSwipeNext(boolean isNext) {
                // Gives the index of the neighbouring title in the swipe direction; only a
                // non-negative index is acted on.
                int position = PerformanceHelper.Companion.getNextIdPosition(selectedTop.getId(), topTitles, isNext);

                if (position >= 0) {
                    performanceHolder.rcPerformanceTitle.smoothScrollToPosition(position);
                    // The click is posted so it runs after the scroll request. If the target row
                    // is not laid out yet, findViewHolderForAdapterPosition returns null and
                    // nothing is clicked.
                    performanceHolder.rcPerformanceTitle.post(new Runnable() {
                        @Override
                        public void run() {
                            if (performanceHolder.rcPerformanceTitle.findViewHolderForAdapterPosition(position) != null)
                                performanceHolder.rcPerformanceTitle.findViewHolderForAdapterPosition(position).itemView.performClick();
                        }
                    });
                }
            }
        });
    }

    /**
     * GONE rather than INVISIBLE, so a hidden chart takes no space; a null view is ignored.
     */
    private void enableChartView(boolean isShow, View view) {
        if (view != null) {
            view.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Does not refresh any rows itself, so the new value applies from the next bind.
     */
    public void setShowChart(boolean showChart) {
        isShowChart = showChart;
    }

    public void setScrollToChart(ScrollToChart scrollToChart) {
        this.scrollToChart = scrollToChart;
    }

    /**
     * Its fields are filled by ButterKnife.bind in the constructor, through the matching binding
     * class.
     */
    class UserPerformanceViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.ll_performance)
        LinearLayout ll_performance;
        @BindView(R.id.flDuration)
        FrameLayout flDuration;
        @BindView(R.id.rc_performance_title)
        RecyclerView rcPerformanceTitle;
        @BindView(R.id.ll_performance_chart)
        LinearLayout llPerformanceChart;
        @BindView(R.id.vp_chart)
        ViewPager vpChart;
        @BindView(R.id.chart_indicator)
        PageIndicatorView chartIndicator;
        @BindView(R.id.tv_edit_duration)
        TextView tv_edit_duration;
        @BindView(R.id.spinnerFilterDuration)
        AlwaysOnItemSelectionSpinner spinnerFilterDuration;

        public UserPerformanceViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
