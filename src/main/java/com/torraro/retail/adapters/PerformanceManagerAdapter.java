/*
 * Feeds a RecyclerView of performance figures from one flat list, graphDataModels. Each
 * GraphDataModel carries its own viewType, which picks one of four layouts: a header with filters,
 * charts and a ranking user, a column title row, an empty placeholder, or a data row. Rows render
 * in one of two modes, chosen by whether topTitles is empty. The first uses fixed activity columns
 * named by the keys in activityTitles and performanceTitles; the second uses free-form columns
 * taken from contentData's header and each model's contentRecord. Header choices go out through
 * IRefreshFilter, charts come in through IGetChartData, and sorting replaces the list through
 * PerformanceHelper.sortItemsResult. The setters for subFilterType, verticalType and isRanking
 * must be called before binding, because those fields decide avatars, taps and colours.
 */
package com.torraro.retail.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torraro.retail.R;
import com.torraro.retail.enums.GraphType;
import com.torraro.retail.helpers.PerformanceHelper;
import com.torraro.retail.interfaces.IGetChartData;
import com.torraro.retail.models.performance.ChartData;
import com.torraro.retail.interfaces.IRefreshFilter;
import com.torraro.retail.interfaces.OnSwipeAction;
import com.torraro.retail.models.FilterDurationType;
import com.torraro.retail.models.FilterVerticalType;
import com.torraro.retail.models.Timeline.GraphDataModel;
import com.torraro.retail.models.Timeline.PerformanceContentItem;
import com.torraro.retail.models.Timeline.PerformanceTopItem;
import com.torraro.retail.models.Timeline.RankingUser;
import com.torraro.retail.models.performance.PerformanceSortModel;
import com.torraro.retail.utils.AppUtils;
import com.torraro.retail.utils.DialogHelper;
import com.torraro.retail.view.AlwaysOnItemSelectionSpinner;
import com.torraro.retail.view.CircleAvatarName;
import com.torraro.retail.view.CustomPerformanceItem;
import com.bumptech.glide.Glide;
import com.rd.PageIndicatorView;

import java.util.ArrayList;
import java.util.List;

/**
 * The lists are raw types, so each read casts its elements to GraphDataModel, String or
 * PerformanceTopItem. A list holding another type fails at that cast.
 */
@SuppressWarnings("unchecked")
public class PerformanceManagerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Context mActivity;
    /**
     * Source of chart data. While it is null, updateDataChart draws nothing.
     */
    IGetChartData getChartData;
    private PerformanceUserAdapter.PerformanceCallback callback;
    private IRefreshFilter refreshFilter;
    /**
     * Text size in scaled pixels for every cell that showActivityContent draws. It is public and
     * static, so a change affects all adapter instances.
     */
    public static int TEXT_SIZE = 13;

    /**
     * Current sort column and direction. It is null until the first header tap, and it is passed
     * to each sortItemsResult call and to sortUI so the header arrows match the row order.
     */
    private PerformanceSortModel performanceSortModel;
    /**
     * Tab selectors set by setSelectedFilter. They drive the is…Tab checks and are also handed
     * back to the filter helpers.
     */
    private String subFilterType = null, verticalType = null;
    /**
     * Only topTitles starts with a list; the other four stay null until assigned from outside. The
     * bind paths null-check activityTitles and performanceTitles before use. An empty topTitles
     * selects the fixed-column mode across the whole adapter.
     */
    public List filterTypeList, verticalFilterItems, activityTitles, performanceTitles, topTitles = new ArrayList<>();
    /**
     * Passed to PerformanceHelper.initRankingUser on every header bind. It may be null.
     */
    public RankingUser rankingUser = null;
    /**
     * Top item whose chart is shown. It survives header rebinds so the same item stays selected,
     * and resetGroupFilterType clears it.
     */
    private PerformanceTopItem selectedTopItem = null;
    /**
     * Column source for the free-form mode. showActivityHeader and both sort calls read its header
     * list.
     */
    public PerformanceContentItem contentData;
    /**
     * Backing list for all rows. Its size is the item count, and each entry's viewType picks the
     * layout at that position.
     */
    private List graphDataModels;
    /**
     * Corporate chosen in the header spinner. It is sent with every onRefresh, so later duration
     * and filter changes keep it.
     */
    String selectedCorporateId = null;
    FragmentManager fragmentManager;
    boolean isRanking = false;

    /**
     * Starts with an empty row list. The chart source, fragment manager, filters and contentData
     * are supplied later through setters and public fields.
     */
    public PerformanceManagerAdapter(Context activity, PerformanceUserAdapter.PerformanceCallback callback, IRefreshFilter refreshFilter) {
        mActivity = activity;
        graphDataModels = new ArrayList<>();
        this.callback = callback;
        this.refreshFilter = refreshFilter;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // View types come from GraphDataModel.viewType: 9 is the header, 10 the title row and 1010
        // the empty state. Any other value, including 0, falls through to a data row.
        if (viewType == 9) {
            View view = LayoutInflater.from(mActivity).inflate(R.layout.item_performance_manager_header, parent, false);
            return new PerformanceHeaderViewHolder(view);
        } else if (viewType == 10) {
            View view = LayoutInflater.from(mActivity).inflate(R.layout.item_performance_manager_title, parent, false);
            return new TitleViewHolder(view);
        } else if (viewType == 1010) {
            View view = LayoutInflater.from(mActivity).inflate(R.layout.item_performance_empty, parent, false);
            return new EmptyViewHolder(view);
        } else {
            View view = LayoutInflater.from(mActivity).inflate(R.layout.item_performance_manager_data, parent, false);
            return new DataViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // Dispatch goes by holder class, so each holder type has exactly one bind path.
        // EmptyViewHolder matches none of these branches and stays as inflated.
        if (holder instanceof PerformanceHeaderViewHolder) {
            PerformanceHeaderViewHolder vh = (PerformanceHeaderViewHolder) holder;
            showTopItems(vh, position);
        } else if (holder instanceof TitleViewHolder) {
            TitleViewHolder vh = (TitleViewHolder) holder;
            // With no top titles the title row draws fixed activity labels. Otherwise it draws
            // sortable headers taken from contentData.
            if (topTitles.isEmpty()) {
                showActivityTitle(vh, position);
            } else {
                showActivityHeader(vh);
            }
        } else if (holder instanceof DataViewHolder) {
            DataViewHolder vh = (DataViewHolder) holder;
            showActivityData(vh, position);
        }
    }

    /**
     * Fills one data row with an optional name cell and avatar, then either one number per
     * activity key or the model's content cells. The container is emptied first because a recycled
     * holder still holds the cells from its previous position.
     */
    private void showActivityData(DataViewHolder vh, int position) {
        try {
            // Nothing is drawn while activityTitles is null, or in fixed-column mode once
            // contentData is set. The return happens before the container is cleared.
            if (activityTitles == null || (topTitles.isEmpty() && contentData != null)) {
                return;
            }

            vh.ll_activity_data.removeAllViews();
            GraphDataModel graphDataModel = ((GraphDataModel) graphDataModels.get(position));

            // This branch covers a plain listing: none of the tab checks match and ranking is off.
            // The avatar is removed, no tap handler is set, and only the name cell is added in
            // fixed-column mode.
            if (!isUserTab() && !isStoreTab() && !isManagerTab() && !isTaskTab() && !isRanking) {
                vh.iv_avatar.setVisibility(View.GONE);
                if (topTitles.isEmpty()) {
                    TextView txt = new TextView(mActivity);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.weight = 1;
                    txt.setLayoutParams(params);
                    txt.setPadding(5, 5, 5, 5);
                    txt.setText(((GraphDataModel) graphDataModels.get(position)).name);
                    txt.setTextColor(mActivity.getResources().getColor(R.color.activity_data_text));
                    vh.ll_activity_data.addView(txt);
                }
            } else {
                // In these tabs or in ranking mode, the name uses the activity_name_text colour
                // instead of activity_data_text.
                if (topTitles.isEmpty()) {
                    TextView txt = new TextView(mActivity);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.weight = 1;
                    txt.setLayoutParams(params);
                    txt.setPadding(5, 5, 5, 5);
                    txt.setTextColor(mActivity.getResources().getColor(R.color.activity_name_text));
                    txt.setText(graphDataModel.name);
                    vh.ll_activity_data.addView(txt);
                }

                // The avatar shows in the user and manager tabs and in ranking. A model whose id
                // is empty or "0" keeps its space as INVISIBLE. Other cases remove it with GONE;
                // for example, subFilterType "4" with a null verticalType and ranking off gives
                // GONE.
                vh.iv_avatar.setVisibility(isShowAvatar(graphDataModel) ?
                        (isUnknownOrTotal(graphDataModel) ? View.INVISIBLE : View.VISIBLE)
                        : View.GONE);

                vh.iv_avatar.loadPhoto(graphDataModel.avatar, graphDataModel.user_avatar_name);
                vh.ivRanking.setVisibility(isRanking ? View.VISIBLE : View.GONE);
                Glide.with(vh.itemView.getContext()).load(graphDataModel.rankImage).into(vh.ivRanking);
                vh.itemView.setOnClickListener(item -> {
                    // subFilterType and isRanking are read when the row is tapped, not when it is
                    // bound, so setter calls made after binding change what a tap does.
                    if (isRanking) return;
                    // Only user, store and task tabs open details, and only for rows whose id is
                    // neither empty nor "0". In the manager tab the listener is attached but does
                    // nothing.
                    if ((isUserTab() || isStoreTab() || isTaskTab()) && !isUnknownOrTotal(graphDataModel) ) {
                        callback.gotoPerformanceDetail(graphDataModel, subFilterType);
                    }
                });
            }

            // Fixed-column mode adds one centred cell per key in activityTitles, in the same order
            // showActivityTitle uses for its labels. A null or unknown key still adds an empty
            // cell, so the cell count matches the title row. For example, keys ["sale","qty"] give
            // a sale cell followed by a qty cell.
            if (topTitles.isEmpty()) {
                for (int i = 0; i < activityTitles.size(); i++) {
                    TextView txt = new TextView(mActivity);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.weight = 1;
                    txt.setLayoutParams(params);
                    txt.setPadding(5, 5, 5, 5);
                    if (activityTitles.get(i) != null && activityTitles.get(i).equals("checkin")) {
                        txt.setText(AppUtils.formatLargeNumber(((GraphDataModel) graphDataModels.get(position)).checkin));
                    } else if (activityTitles.get(i) != null && activityTitles.get(i).equals("task")) {
                        txt.setText(AppUtils.formatLargeNumber(((GraphDataModel) graphDataModels.get(position)).task));
                    } else if (activityTitles.get(i) != null && activityTitles.get(i).equals("qty")) {
                        txt.setText(AppUtils.formatLargeNumber(((GraphDataModel) graphDataModels.get(position)).qty));
                    } else if (activityTitles.get(i) != null && activityTitles.get(i).equals("sale")) {
                        txt.setText(AppUtils.formatLargeNumber(((GraphDataModel) graphDataModels.get(position)).sale));
                    } else if (activityTitles.get(i) != null && activityTitles.get(i).equals("incentive")) {
                        txt.setText(AppUtils.formatLargeNumber(((GraphDataModel) graphDataModels.get(position)).incentive));
                    } else if (activityTitles.get(i) != null && activityTitles.get(i).equals("incentive_data")) {
                        txt.setText(AppUtils.formatLargeNumber(((GraphDataModel) graphDataModels.get(position)).incentive_data));
                    } else if (activityTitles.get(i) != null && activityTitles.get(i).equals("work_off")) {
                        txt.setText(AppUtils.formatLargeNumber(((GraphDataModel) graphDataModels.get(position)).work_off));
                    } else if (activityTitles.get(i) != null && activityTitles.get(i).equals("approved_data")) {
                        txt.setText(AppUtils.formatLargeNumber(((GraphDataModel) graphDataModels.get(position)).approved_data));
                    } else if (activityTitles.get(i) != null && activityTitles.get(i).equals("rejected_data")) {
                        txt.setText(AppUtils.formatLargeNumber(((GraphDataModel) graphDataModels.get(position)).rejected_data));
                    } else if (activityTitles.get(i) != null && activityTitles.get(i).equals("pending_data")) {
                        txt.setText(AppUtils.formatLargeNumber(((GraphDataModel) graphDataModels.get(position)).pending_data));
                    }
                    txt.setGravity(Gravity.CENTER);
                    vh.ll_activity_data.addView(txt);
                }
            } else {
                // In free-form mode the first content value goes to tvTitle and the remaining
                // values become cells.
                showActivityContent(vh, (GraphDataModel) graphDataModels.get(position));
            }
        } catch (Exception e) {
        }
    }

    /**
     * Builds the fixed-column title row: a blank first cell, then one single-line, end-ellipsised
     * label per activity key.
     */
    private void showActivityTitle(TitleViewHolder vh, int position) {
        if (activityTitles == null) return;

        vh.ll_activity_title.removeAllViews();
        // This blank cell sits over the name cell that data rows add in fixed-column mode, so each
        // label lines up with its value column.
        TextView txt = new TextView(mActivity);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.weight = 1;
        txt.setLayoutParams(params);
        txt.setPadding(5, 5, 5, 5);
        txt.setGravity(Gravity.CENTER_VERTICAL);
        vh.ll_activity_title.addView(txt);

        for (int i = 0; i < activityTitles.size(); i++) {
            txt = new TextView(mActivity);
            LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params1.weight = 1;
            txt.setLayoutParams(params1);
            txt.setPadding(5, 5, 5, 5);
            txt.setLines(1);
            txt.setMaxLines(1);
            txt.setEllipsize(TextUtils.TruncateAt.END);
            if (activityTitles.get(i) != null && activityTitles.get(i).equals("checkin")) {
                txt.setText(mActivity.getResources().getString(R.string.check_in_label));
            } else if (activityTitles.get(i) != null && activityTitles.get(i).equals("task")) {
                txt.setText(mActivity.getResources().getString(R.string.task_label));
            } else if (activityTitles.get(i) != null && activityTitles.get(i).equals("qty")) {
                txt.setText(mActivity.getResources().getString(R.string.quantity_activity_label));
            } else if (activityTitles.get(i) != null && activityTitles.get(i).equals("sale")) {
                txt.setText(mActivity.getResources().getString(R.string.sale_activity_label));
            } else if (activityTitles.get(i) != null && (activityTitles.get(i).equals("incentive") || activityTitles.get(i).equals("incentive_data"))) {
                txt.setText(mActivity.getResources().getString(R.string.incentive_label));
            } else if (activityTitles.get(i) != null && activityTitles.get(i).equals("work_off")) {
                txt.setText(mActivity.getResources().getString(R.string.work_off_label));
            } else if (activityTitles.get(i) != null && activityTitles.get(i).equals("approved_data")) {
                txt.setText(mActivity.getResources().getString(R.string.status_approved));
            } else if (activityTitles.get(i) != null && activityTitles.get(i).equals("rejected_data")) {
                txt.setText(mActivity.getResources().getString(R.string.status_rejected));
            } else if (activityTitles.get(i) != null && activityTitles.get(i).equals("pending_data")) {
                txt.setText(mActivity.getResources().getString(R.string.status_pending));
            }
            txt.setTextColor(mActivity.getResources().getColor(R.color.activity_title_text));
            txt.setGravity(Gravity.CENTER);
            vh.ll_activity_title.addView(txt);
        }
    }

    /**
     * Binds the header: duration text and spinner, corporate spinner, filter settings, either the
     * totals or the top-item chart, and the ranking user. The header callbacks report back to the
     * host through refreshFilter. The whole bind is wrapped so that a failure only prints a stack
     * trace.
     */
    private void showTopItems(PerformanceHeaderViewHolder vh, int position) {
        try {
            // All header settings are read from the model at this position, the entry whose
            // viewType is 9.
            String durationFilter = ((GraphDataModel) graphDataModels.get(position)).durationFilter;
            if (durationFilter != null && !durationFilter.isEmpty()) {
                vh.tv_edit_duration.setText(durationFilter);
            }

            PerformanceHelper.Companion helper = PerformanceHelper.Companion;
            // Choosing CUSTOMIZE opens the host's duration dialog instead of refreshing. Any other
            // choice refreshes with the start and end of its range and the stored corporate. A
            // null filterModel on a non-custom type does nothing.
            helper.initFilterDurationSpinner(vh.spinnerFilterDuration, ((GraphDataModel) graphDataModels.get(position)).durationFilterType, isRanking, (durationFilterType, filterModel) -> {
                if (durationFilterType == FilterDurationType.CUSTOMIZE) {
                    showDurationDialog();
                } else if (filterModel != null) {
                    if (refreshFilter != null) {
                        refreshFilter.onRefresh(filterModel.getStart(), filterModel.getEnd(), true, durationFilterType, null, selectedCorporateId);
                    }
                }
                return null;
            });
            helper.initCorporateSpinner(vh.spCorporate, vh.tvCorporate, selectedCorporateId, ((GraphDataModel) graphDataModels.get(position)).filterByType, (corporate) -> {
                // The id is stored before the refresh so that later duration and filter refreshes
                // also carry it.
                selectedCorporateId = corporate.getId();
                if (refreshFilter != null) {
                    refreshFilter.onRefresh(null, null, true, null, null, selectedCorporateId);
                }
                return null;
            });
            helper.initFilterSetting(vh.llFilterSetting, vh.itemView.getContext(), ((GraphDataModel) graphDataModels.get(position)).filterByType, (item) -> {
                // Picking a group filter clears the host's filter type and the selected top item
                // first. The refresh with the new item then starts without an old chart selection.
                DialogHelper.Companion.showProgressDialog(mActivity);
                if (refreshFilter != null) {
                    resetGroupFilterType();
                    refreshFilter.onRefresh(null, null, true, null, item, selectedCorporateId);
                }
                return null;
            }, filterTypeList, (filterType, verticalItem) -> {
                // A type or vertical change updates the summary text first. It then reports the
                // new pair to the host and refreshes with null dates and the stored corporate.
                PerformanceHelper.Companion.updateSelectedFilterText(vh.tvSelectedFilter, ((GraphDataModel) graphDataModels.get(position)).filterByType, filterType, filterTypeList, verticalItem, verticalFilterItems);
                if (refreshFilter != null) {
                    refreshFilter.onFilterTypeChange(filterType, verticalItem);
                    refreshFilter.onRefresh(null, null, true, null, null, selectedCorporateId);
                }
                return null;
            }, verticalFilterItems, subFilterType, verticalType, isRanking);
            // The summary text is also set on every bind from the stored subFilterType and
            // verticalType, so a recycled header shows the current selection.
            helper.updateSelectedFilterText(vh.tvSelectedFilter, ((GraphDataModel) graphDataModels.get(position)).filterByType, subFilterType, filterTypeList, verticalType, verticalFilterItems);

            // A tap anywhere on flDuration opens the duration spinner's dropdown.
            vh.flDuration.setOnClickListener(view -> vh.spinnerFilterDuration.performClick());

            // Fixed-column mode shows the totals tiles. Otherwise the top-title list and its chart
            // are drawn.
            if (topTitles.isEmpty()) {
                showTotalData(vh, position);
            } else {
                showHeaderForMasan(vh);
            }
            helper.initRankingUser(rankingUser, vh);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Each model's viewType decides the layout. If the list is null the result is 0, which
     * onCreateViewHolder treats as a data row.
     */
    @Override
    public int getItemViewType(int position) {
        if (graphDataModels != null) {
            return ((GraphDataModel) graphDataModels.get(position)).viewType;
        }
        return 0;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public int getItemCount() {
        return graphDataModels != null ? graphDataModels.size() : 0;
    }

    /**
     * Holds the header views. The ranking-user fields are public, and the holder is passed to
     * PerformanceHelper.initRankingUser.
     */
    public class PerformanceHeaderViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.ll_performance)
        LinearLayout ll_performance;
        @BindView(R.id.ll_performance_chart)
        LinearLayout llPerformanceChart;
        @BindView(R.id.ll_filter_setting)
        LinearLayout llFilterSetting;
        @BindView(R.id.rc_performance_title)
        RecyclerView rcPerformanceTitle;
        @BindView(R.id.sp_corporate)
        AppCompatSpinner spCorporate;
        @BindView(R.id.tv_corporate)
        TextView tvCorporate;
        @BindView(R.id.tv_selected_filter)
        TextView tvSelectedFilter;
        @BindView(R.id.tv_edit_duration)
        TextView tv_edit_duration;
        @BindView(R.id.spinner_filter_duration)
        AlwaysOnItemSelectionSpinner spinnerFilterDuration;
        @BindView(R.id.chart_indicator)
        PageIndicatorView chartIndicator;
        @BindView(R.id.vp_chart)
        ViewPager vpChart;
        @BindView(R.id.fl_duration)
        FrameLayout flDuration;
        @BindView(R.id.tv_ranking_user_name)
        public TextView tvRankingUserName;
        @BindView(R.id.tv_score)
        public TextView tvScore;
        @BindView(R.id.tv_ranking)
        public TextView tvRanking;
        @BindView(R.id.tv_band)
        public TextView tvBand;
        @BindView(R.id.iv_avatar)
        public CircleAvatarName ivAvatar;
        @BindView(R.id.ll_ranking_user)
        public LinearLayout llRankingUser;

        public PerformanceHeaderViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

    }

    public class TitleViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.ll_activity_title)
        LinearLayout ll_activity_title;
        /**
         * Nullable because the title layout may lack ll_first_item. Only the ranking branch of
         * showActivityHeader writes into it.
         */
        @Nullable
        @BindView(R.id.ll_first_item)
        LinearLayout llFirstItem;

        public TitleViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Placeholder for view type 1010. It binds no views, and onBindViewHolder has no branch for
     * it.
     */
    public class EmptyViewHolder extends RecyclerView.ViewHolder {
        public EmptyViewHolder(View view) {
            super(view);
        }
    }

    /**
     * ll_activity_data receives the per-column cells, and tvTitle receives the first content value
     * in free-form mode.
     */
    public class DataViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.ll_activity_data)
        LinearLayout ll_activity_data;
        @BindView(R.id.iv_avatar)
        CircleAvatarName iv_avatar;
        @BindView(R.id.iv_ranking)
        ImageView ivRanking;
        @BindView(R.id.ll_first_item)
        LinearLayout llFirstItem;
        @BindView(R.id.tv_title)
        TextView tvTitle;

        public DataViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

    }

    /**
     * Replaces all rows with performanceData after sorting it by the current sort model and
     * contentData's header, so contentData must be set first. A null list is ignored and the old
     * rows stay. The progress dialog shown here is hidden in the sort callback, after
     * notifyDataSetChanged.
     */
    @SuppressLint("NotifyDataSetChanged")
    public void setData(List performanceData) {
        if (performanceData == null) return;

        DialogHelper.Companion.showProgressDialog(mActivity);
        PerformanceHelper.Companion.sortItemsResult(performanceData, performanceSortModel, contentData.getHeader(), false, null, (result) -> {
            if (graphDataModels != null) {
                graphDataModels.clear();
            }
            graphDataModels.addAll(result);
            notifyDataSetChanged();
            DialogHelper.Companion.hideProgressDialog(mActivity);
            return null;
        });
    }

    /**
     * Draws one tile per key in performanceTitles, with its label, the formatted total from the
     * header model and an icon. Here qty and sale use quantity_label and sale_label instead of the
     * column labels. A key without a branch, such as work_off, still adds a blank tile.
     */
    private void showTotalData(PerformanceHeaderViewHolder vh, int position) {
        if (performanceTitles != null) {
            vh.ll_performance.removeAllViews();
            for (int i = 0; i < performanceTitles.size(); i++) {
                CustomPerformanceItem txt = new CustomPerformanceItem(mActivity);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.weight = 1;
                txt.getView().setLayoutParams(params);
                txt.getView().setPadding(5, 5, 5, 5);
                if (performanceTitles.get(i) != null && ((String) performanceTitles.get(i)).equals("checkin")) {
                    txt.tv_title.setText(mActivity.getResources().getString(R.string.check_in_label));
                    txt.tv_performance_number.setText(AppUtils.formatLargeNumber(((GraphDataModel) graphDataModels.get(position)).checkin));
                    Glide.with(mActivity).load(R.drawable.ic_perf_checkin).into(txt.iv_icon);
                } else if (performanceTitles.get(i) != null && ((String) performanceTitles.get(i)).equals("task")) {
                    txt.tv_title.setText(mActivity.getResources().getString(R.string.task_label));
                    txt.tv_performance_number.setText(AppUtils.formatLargeNumber(((GraphDataModel) graphDataModels.get(position)).task));
                    Glide.with(mActivity).load(R.drawable.ic_perf_task).into(txt.iv_icon);
                } else if (performanceTitles.get(i) != null && ((String) performanceTitles.get(i)).equals("qty")) {
                    txt.tv_title.setText(mActivity.getResources().getString(R.string.quantity_label));
                    txt.tv_performance_number.setText(AppUtils.formatLargeNumber(((GraphDataModel) graphDataModels.get(position)).qty));
                    Glide.with(mActivity).load(R.drawable.ic_perf_qty).into(txt.iv_icon);
                } else if (performanceTitles.get(i) != null && ((String) performanceTitles.get(i)).equals("sale")) {
                    txt.tv_title.setText(mActivity.getResources().getString(R.string.sale_label));
                    txt.tv_performance_number.setText(AppUtils.formatLargeNumber(((GraphDataModel) graphDataModels.get(position)).sale));
                    Glide.with(mActivity).load(R.drawable.ic_perf_sale).into(txt.iv_icon);
                } else if (performanceTitles.get(i) != null && ((String) performanceTitles.get(i)).equals("incentive")) {
                    txt.tv_title.setText(mActivity.getResources().getString(R.string.incentive_label));
                    txt.tv_performance_number.setText(AppUtils.formatLargeNumber(((GraphDataModel) graphDataModels.get(position)).incentive));
                    Glide.with(mActivity).load(R.drawable.ic_perf_incentive).into(txt.iv_icon);
                }else if (performanceTitles.get(i) != null && ((String) performanceTitles.get(i)).equals("incentive_data")) {
                    txt.tv_title.setText(mActivity.getResources().getString(R.string.incentive_label));
                    txt.tv_performance_number.setText(AppUtils.formatLargeNumber(((GraphDataModel) graphDataModels.get(position)).incentive_data));
                    Glide.with(mActivity).load(R.drawable.ic_perf_incentive).into(txt.iv_icon);
                } else if (performanceTitles.get(i) != null && ((String) performanceTitles.get(i)).equals("approved_data")) {
                    txt.tv_title.setText(mActivity.getResources().getString(R.string.status_approved));
                    txt.tv_performance_number.setText(AppUtils.formatLargeNumber(((GraphDataModel) graphDataModels.get(position)).approved_data));
                    Glide.with(mActivity).load(R.drawable.ic_perf_approved).into(txt.iv_icon);
                } else if (performanceTitles.get(i) != null && ((String) performanceTitles.get(i)).equals("rejected_data")) {
                    txt.tv_title.setText(mActivity.getResources().getString(R.string.status_rejected));
                    txt.tv_performance_number.setText(AppUtils.formatLargeNumber(((GraphDataModel) graphDataModels.get(position)).rejected_data));
                    Glide.with(mActivity).load(R.drawable.ic_perf_rejected).into(txt.iv_icon);
                } else if (performanceTitles.get(i) != null && ((String) performanceTitles.get(i)).equals("pending_data")) {
                    txt.tv_title.setText(mActivity.getResources().getString(R.string.status_pending));
                    txt.tv_performance_number.setText(AppUtils.formatLargeNumber(((GraphDataModel) graphDataModels.get(position)).pending_data));
                    Glide.with(mActivity).load(R.drawable.ic_perf_pending).into(txt.iv_icon);
                }
                vh.ll_performance.addView(txt.getView());
            }
        }
    }

    /**
     * Hands the request to the host. Nothing happens while refreshFilter is null.
     */
    private void showDurationDialog() {
        if (refreshFilter != null) {
            refreshFilter.onShowDurationDialog();
        }
    }

    /**
     * Needs at least two content values; with zero or one, tvTitle and the cells are left
     * unchanged. Index 0 is the row label and goes to tvTitle, and each later value becomes a
     * right-aligned, single-line cell. For example, ["North", "12", "3"] sets tvTitle to North and
     * adds the cells 12 and 3.
     */
    private void showActivityContent(DataViewHolder vh, GraphDataModel model) {
        if (model.contentRecord != null && model.contentRecord.size() > 1){
            Context context = vh.itemView.getContext();
            for (int i = 0; i < model.contentRecord.size(); i++){
                String content = model.contentRecord.get(i);
                if (i == 0 ){
                    vh.tvTitle.setText(content);
                    vh.tvTitle.setTextSize(TEXT_SIZE);
                    // Blue in the user, store and task tabs and in ranking, except for rows whose
                    // id is empty or "0". Dark everywhere else, including the manager tab.
                    vh.tvTitle.setTextColor(context.getResources().getColor(isUserTab() || isStoreTab() || isTaskTab() || isRanking ? (isUnknownOrTotal(model) ? R.color.text_dark : R.color.link_blue) : R.color.text_dark));
                }else{
                    TextView txt = new TextView(mActivity);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.weight = 1;
                    params.leftMargin = 5;
                    params.rightMargin = 10;
                    txt.setLayoutParams(params);
                    txt.setPadding(5, 5, 5, 5);
                    txt.setText(content);
                    txt.setTextSize(TEXT_SIZE);
                    txt.setMaxLines(1);
                    txt.setEllipsize(TextUtils.TruncateAt.END);
                    txt.setGravity(Gravity.CENTER_VERTICAL|Gravity.RIGHT);

                    vh.ll_activity_data.addView(txt);
                }
            }

        }
    }

    /**
     * Builds sortable header cells from contentData's header and skips index 0, the label column
     * that showActivityContent puts in tvTitle. For example, the header ["Name","Sale","Qty"]
     * gives two cells, Sale and Qty. Each cell shows its sort state and, outside ranking, re-sorts
     * the rows when tapped.
     */
    private void showActivityHeader(TitleViewHolder viewHolder) {
        PerformanceContentItem model = this.contentData;
        // The row is cleared before the emptiness check, so a null or empty header leaves it
        // blank.
        viewHolder.ll_activity_title.removeAllViews();
        if (model != null && model.getHeader() != null && !model.getHeader().isEmpty()) {
            for (int i = 1; i < model.getHeader().size(); i++) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.weight = 1;
                params.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
                View layoutHeader = LayoutInflater.from(viewHolder.itemView.getContext()).inflate(R.layout.item_performance_header_cell, null, false);
                layoutHeader.setLayoutParams(params);
                TextView tvTitle = layoutHeader.findViewById(R.id.tv_performance_header_title);
                ImageView ivSort = layoutHeader.findViewById(R.id.iv_sort);
                View border = layoutHeader.findViewById(R.id.view_border);
                String headerTitle = (String) model.getHeader().get(i);
                if (tvTitle != null) {
                    tvTitle.setText(headerTitle);
                }
                PerformanceHelper.Companion.sortUI(tvTitle, ivSort, headerTitle, performanceSortModel);

                layoutHeader.setOnClickListener(v -> {
                    if (isRanking) return;

                    PerformanceHelper.Companion helper = PerformanceHelper.Companion;
                    // getSortModel works out the next sort state from the previous one and the
                    // tapped title. The sorted result then replaces graphDataModels.
                    performanceSortModel = helper.getSortModel(performanceSortModel, headerTitle);
                    DialogHelper.Companion.showProgressDialog(mActivity);
                    helper.sortItemsResult(graphDataModels, performanceSortModel, contentData.getHeader(), false, null, (result) -> {
                        graphDataModels = result;
                        // Only rows from this title row downward are refreshed, so the header
                        // above keeps its views and chart. For example, a title at position 1 in a
                        // list of 20 refreshes positions 1 to 19.
                        int pos = viewHolder.getAbsoluteAdapterPosition();
                        notifyItemRangeChanged(pos, graphDataModels.size() - pos);
                        DialogHelper.Companion.hideProgressDialog(mActivity);
                        return null;
                    });
                });

                // Ranking mode hides the sort arrow and the divider, because taps are ignored
                // there.
                if (isRanking) {
                    //hide sort button
                    ivSort.setVisibility(View.GONE);
                    border.setVisibility(View.GONE);
                }
                viewHolder.ll_activity_title.addView(layoutHeader);
            }
            // In ranking mode the first-column header becomes the rank header layout. This needs
            // the optional llFirstItem to exist in the title layout.
            if (isRanking) {
                //show the ranking header in the first column
                viewHolder.llFirstItem.removeAllViews();
                View rankHeader = LayoutInflater.from(viewHolder.itemView.getContext()).inflate(R.layout.item_performance_rank_header, null, false);
                viewHolder.llFirstItem.addView(rankHeader);
            }
        }
    }

    /**
     * Asks the host for topItem's chart data and builds the chart pager with the swipe action when
     * the data arrives. Without getChartData nothing is drawn.
     */
    void updateDataChart(PerformanceTopItem topItem,
                         PerformanceHeaderViewHolder vh,
                         OnSwipeAction swipeAction) {
        if (getChartData != null) {
            getChartData.getChartData(topItem, GraphType.MANAGER, (chartData) -> {
                PerformanceHelper.Companion.initPerformanceChart(vh.llPerformanceChart,
                        vh.vpChart, vh.chartIndicator, swipeAction,
                        (List<ChartData>) chartData, topItem.getId(), topTitles, fragmentManager);
                return null;
            });
        }
    }

    public void setGetChartData(IGetChartData getChartData) {
        this.getChartData = getChartData;
    }

    /**
     * Clears the host's filter type and vertical, and drops the selected top item so the next
     * header bind falls back to the first top title.
     */
    void resetGroupFilterType() {
        if (refreshFilter != null) {
            refreshFilter.onFilterTypeChange(null, null);
        }
        selectedTopItem = null;
    }

    /**
     * Draws the chart for topItem. On a swipe, PerformanceHelper gives the position of the
     * neighbouring top title. When that position is found, the title list scrolls there and clicks
     * that title's view so the list's own selection handling runs.
     */
    void refreshChartData(PerformanceTopItem topItem, PerformanceHeaderViewHolder vh) {
        updateDataChart(topItem, vh, next -> {
            int newPos = PerformanceHelper.Companion.getNextIdPosition(topItem.getId(), topTitles, next);
            if (newPos >= 0) {
                // Posted so the scroll and click run after the current layout pass. The click is
                // skipped when the target row has no laid-out holder yet.
                vh.rcPerformanceTitle.post(new Runnable() {
                    @Override
                    public void run() {
                        vh.rcPerformanceTitle.smoothScrollToPosition(newPos);
                        if (vh.rcPerformanceTitle.findViewHolderForAdapterPosition(newPos) != null) {
                            vh.rcPerformanceTitle.findViewHolderForAdapterPosition(newPos).itemView.performClick();
                        }
                    }
                });
            }
        });
    }

    /**
     * Sets up the top-title list with the current selection and selects the first title on the
     * first bind or after a reset. The chart is then fetched for the selected item. Picking
     * another title stores it and redraws the chart.
     */
    private void showHeaderForMasan(PerformanceHeaderViewHolder vh) {
        PerformanceHelper.Companion helper = PerformanceHelper.Companion;
        helper.initPerformanceTitle(
                selectedTopItem != null ? selectedTopItem.getId() : null,
                vh.rcPerformanceTitle,
                topTitles, (item) -> {
                    selectedTopItem = item;
                    refreshChartData(item, vh);
                    return null;
                }, isRanking);
        if (selectedTopItem == null && !topTitles.isEmpty()) {
            selectedTopItem = (PerformanceTopItem) topTitles.get(0);
        }

        if (selectedTopItem != null) {
            refreshChartData(selectedTopItem, vh);
        }
    }

    /**
     * The tab checks compare subFilterType as a string, so a null value matches none of them.
     */
    boolean isStoreTab() {
        return "4".equals(subFilterType);
    }

    /**
     * The user and manager checks also match on verticalType, so they can be true at the same time
     * as the store or task check.
     */
    boolean isUserTab() {
        return "0".equals(subFilterType) || FilterVerticalType.USER.getType().equals(verticalType);
    }

    boolean isManagerTab() {
        return "5".equals(subFilterType) || FilterVerticalType.MANAGER.getType().equals(verticalType);
    }

    boolean isTaskTab() {
        return "8".equals(subFilterType);
    }

    /**
     * An empty id or "0" marks a row that is not a real entry. A null model gives false; for a
     * non-null model, id must be non-null.
     */
    public static boolean isUnknownOrTotal(GraphDataModel model) {
        return model != null && (model.id.isEmpty() || model.id.equals("0"));
    }

    /**
     * True for the user and manager tabs and for ranking. showActivityData uses it to decide
     * between showing the avatar and removing it.
     */
    boolean isShowAvatar(GraphDataModel model) {
        return isUserTab() || isManagerTab() || isRanking;
    }

    /**
     * Only stores the values. Rows show the new tab once they are rebound, for example through
     * setData.
     */
    public void setSelectedFilter(@Nullable String subFilterType, @Nullable String selectedVertical) {
        this.subFilterType = subFilterType;
        this.verticalType = selectedVertical;
    }

    /**
     * Changes tap handling, avatars, sort controls and headers on the next bind. No notify call is
     * made here.
     */
    public void setRanking(boolean ranking) {
        isRanking = ranking;
    }

    /**
     * Passed to the chart helper each time a chart is built. It should be set before a header is
     * bound in top-item mode.
     */
    public void setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }
}
