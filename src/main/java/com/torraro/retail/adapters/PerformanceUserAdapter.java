/*
 * Drives a RecyclerView of mixed rows for one user's performance screen. Each row is a
 * GraphDataModel, and its viewType picks the layout: 9 for the header with totals, filters and
 * charts, 12 for the option bar, 10 and 14 for the activity and achievement column titles, 15 for
 * achievement rows, and any other value for activity rows. showingData is the list on screen.
 * setData sorts and stores activity rows, setTargetSetting builds the achievement list, and the
 * option spinner, search box and category chips switch showingData between these lists. Filter
 * changes leave through refreshFilter, callback and EventBus events.
 */
package com.torraro.retail.adapters;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torraro.retail.R;
import com.torraro.retail.constants.AppConstant;
import com.torraro.retail.enums.GraphType;
import com.torraro.retail.fragment.performance.PerformanceFragment;
import com.torraro.retail.helpers.MessageEvent;
import com.torraro.retail.helpers.PerformanceHelper;
import com.torraro.retail.interfaces.IGetChartData;
import com.torraro.retail.models.performance.ChartData;
import com.torraro.retail.interfaces.IRefreshFilter;
import com.torraro.retail.interfaces.OnSwipeAction;
import com.torraro.retail.models.FilterDurationType;
import com.torraro.retail.models.PerformanceSelectType;
import com.torraro.retail.models.Timeline.AchievementNamedItem;
import com.torraro.retail.models.Timeline.GraphDataModel;
import com.torraro.retail.models.Timeline.PerformanceContentItem;
import com.torraro.retail.models.Timeline.PerformanceTopItem;
import com.torraro.retail.models.getTargetSettingModel.GetTargetSettingResponse;
import com.torraro.retail.models.performance.PerformanceSortModel;
import com.torraro.retail.utils.AppUtils;
import com.torraro.retail.utils.DialogHelper;
import com.torraro.retail.utils.KotlinHelper;
import com.torraro.retail.utils.Log;
import com.torraro.retail.view.AlwaysOnItemSelectionSpinner;
import com.torraro.retail.view.CircleAvatarName;
import com.torraro.retail.view.CustomPerformanceItem;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.rd.PageIndicatorView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class PerformanceUserAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public String memberid;
    FragmentManager fragmentManager;
    IGetChartData getChartData;

    private final Context mActivity;
    /**
     * Rows currently bound. getItemViewType and every show method index into this list by adapter
     * position. It is sometimes refilled in place and sometimes replaced by a new list, so no
     * outside reference to it stays current.
     */
    private List showingData;
    /**
     * Activity rows from the last setData. They are kept so that picking Activities in the option
     * spinner can restore showingData without a new request.
     */
    private List activitiesData;
    /**
     * Achievement list built by setTargetSetting: rows 0 and 1 taken from showingData, then a
     * title row of viewType 14, then data rows tagged 15. Row 1 also carries the show category
     * flags and the type that addCategoryOption reads.
     */
    private List achievementData;
    private List workingHoursData = new ArrayList<>();
    /**
     * Highest zero-based achievement column index that is drawn. The loops test i <= LIMIT_COLUMN,
     * so at most four value columns appear. With six titles, columns 0 to 3 are drawn and the loop
     * breaks at i = 4.
     */
    private int LIMIT_COLUMN = 3;
    /**
     * Keys read by showTotalData for the totals strip in the header. They are used only while
     * topTitles is empty.
     */
    public List performanceTitles = new ArrayList<>();
    /**
     * Keys for the activity columns, used while topTitles is empty. showActivityTitle and
     * showActivityData walk this same list, so each title stays above its values in the same
     * order.
     */
    public List activityTitles = new ArrayList<>();
    /**
     * Column descriptors taken from the target setting response. Each entry's id picks which value
     * a cell shows, and its name is the header text. The list also goes to every sortItemsResult
     * call.
     */
    private List achievementTitles = new ArrayList<>();
    /**
     * When this list is not empty, the header shows the selectable title list with charts instead
     * of the totals strip, and activity rows use the contentData header and the contentRecord
     * layout.
     */
    public List topTitles = new ArrayList<>();
    /**
     * Current list mode. The option spinner and onTvAchievementClicked change it, and setData,
     * setTargetSetting, search and showOption read it to decide what showingData holds and which
     * controls show.
     */
    private PerformanceSelectType selectType = PerformanceSelectType.Activities;
    com.torraro.retail.interfaces.PerformanceCallback callback;
    private IRefreshFilter refreshFilter;
    /**
     * Passed to PerformanceFragment.isUserView and isTaskView to decide whether the avatar and the
     * title list are visible, and passed to the option spinner setup.
     */
    private String tabType = "0";
    /**
     * Title picked in the top list. It is kept across rebinds so the chart reloads for the same
     * item. It is null until the first header bind, which then falls back to the first entry of
     * topTitles.
     */
    private PerformanceTopItem selectedTopItem = null;
    /**
     * Remembers whether the search box was opened, so showOption can restore it when the option
     * row is rebound.
     */
    private boolean isShowingSearchBox;
    private String defaultTag;
    private JSONObject targetSetting;
    /**
     * Current sort column and direction. Every sortable header, setData and setTargetSetting pass
     * this same model to sortItemsResult, so new data is sorted the way the user last chose.
     */
    private PerformanceSortModel performanceSortModel;
    /**
     * Corporate filter id, seeded by the constructor and replaced by the corporate spinner. Every
     * refreshFilter.onRefresh call sends it.
     */
    String selectedCorporateId = null;

    /**
     * Must be set before setData runs. Its header supplies the sort columns and, from index 1
     * onward, the activity title cells.
     */
    public PerformanceContentItem contentData;

    /**
     * Starts in Activities mode with empty lists. The id seeds selectedCorporateId for later
     * refresh calls.
     */
    public PerformanceUserAdapter(Context mActivity, com.torraro.retail.interfaces.PerformanceCallback callback, IRefreshFilter iRefreshFilter, String tabType, String id) {
        this.mActivity = mActivity;
        showingData = new ArrayList<>();
        activitiesData = new ArrayList<>();
        achievementData = new ArrayList<>();
        selectType = PerformanceSelectType.Activities;
        this.callback = callback;
        this.refreshFilter = iRefreshFilter;
        this.tabType = tabType;
        selectedCorporateId = id;

    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {


        // The codes must match the viewType values on the rows; setTargetSetting writes 14 and 15
        // itself. Any unmatched code falls to the activity data layout, including the 0 that
        // getItemViewType returns for a null row.
        if (viewType == 9) {
            View viewHome = LayoutInflater.from(mActivity).inflate(R.layout.item_performance_user_header, parent, false);
            return new PerformanceViewHolder(viewHome);
        } else if (viewType == 12) {
            View viewHome = LayoutInflater.from(mActivity).inflate(R.layout.item_performance_user_option, parent, false);
            return new OptionViewHolder(viewHome);
        } else if (viewType == 14) {
            View viewHome = LayoutInflater.from(mActivity).inflate(R.layout.item_performance_achievement_title, parent, false);
            return new AchievementTitleViewHolder(viewHome);
        } else if (viewType == 15) {
            View viewHome = LayoutInflater.from(mActivity).inflate(R.layout.item_achievement_data, parent, false);
            return new AchievementDataHolder(viewHome);
        } else if (viewType == 10) {
            View viewHome = LayoutInflater.from(mActivity).inflate(R.layout.item_performance_activity_title, parent, false);
            return new ActivityTitleViewHolder(viewHome);
        } else {
            View viewHome = LayoutInflater.from(mActivity).inflate(R.layout.item_performance_user_activity_data, parent, false);
            return new DataViewHolder(viewHome);
        }

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Dispatches on the holder class, so each show method gets the holder built for its row.
        // Only the header and data rows need the position to read their model.
        if (holder instanceof PerformanceViewHolder) {
            showPerformance((PerformanceViewHolder) holder, position);
        } else if (holder instanceof OptionViewHolder) {
            showOption((OptionViewHolder) holder);
        } else if (holder instanceof ActivityTitleViewHolder) {
            showActivityTitle((ActivityTitleViewHolder) holder);
        } else if (holder instanceof DataViewHolder) {
            showActivityData((DataViewHolder) holder, position);
        } else if (holder instanceof AchievementTitleViewHolder) {
            showAchievementTitle((AchievementTitleViewHolder) holder);
        } else if (holder instanceof AchievementDataHolder) {
            showAchievementData((AchievementDataHolder) holder, position);
        }

    }

    /**
     * Everything here is set again on each bind: the spinner listener, the visibility of the
     * search and category controls, and the chip strip. All of these follow selectType and
     * isShowingSearchBox, not any state left in the row.
     */
    private void showOption(OptionViewHolder holder) {
        // showAchievement() supplies the achievement flag for the spinner. Picking Activities
        // restores showingData from activitiesData at once. Picking Achievements only requests
        // category 0 and leaves the rows unchanged. Picking Work does nothing beyond the callback.
        PerformanceHelper.Companion.initOptionSpinner(holder.spinnerFilter, selectType, tabType, showAchievement(), (it) -> {
            selectType = it;
            if (callback != null) {
                callback.onTypeSelected(it);
            }
            if (selectType == PerformanceSelectType.Activities) {
                showingData.clear();
                showingData.addAll(activitiesData);
                notifyDataSetChanged();
            } else if (selectType == PerformanceSelectType.Achievements) {
                filterCategory(0);
            }
            // The listener is a Kotlin function returning Unit, so from Java it has to return
            // null; the other lambdas passed to the helpers follow the same rule.
            return null;
        });
        if (selectType == PerformanceSelectType.Activities) {
            holder.iv_search.setVisibility(View.GONE);
            holder.sv_search_box.setVisibility(View.GONE);
            holder.ll_catergories.setVisibility(View.GONE);
        } else if (selectType == PerformanceSelectType.Achievements) {
            holder.iv_search.setVisibility(View.VISIBLE);
            if (isShowingSearchBox) {
                holder.sv_search_box.setVisibility(View.VISIBLE);
            } else {
                holder.sv_search_box.setVisibility(View.GONE);
            }

            // The strip is emptied before addCategoryOption fills it; otherwise each rebind would
            // append another full set of chips.
            holder.ll_catergories.removeAllViews();
            holder.ll_catergories.setVisibility(View.VISIBLE);
            addCategoryOption(holder);
        } else if (selectType == PerformanceSelectType.Work) {
            holder.iv_search.setVisibility(View.GONE);
            holder.sv_search_box.setVisibility(View.GONE);
            holder.ll_catergories.setVisibility(View.GONE);
        }
        // Listeners are replaced on every bind. The query listener acts only on submit, and
        // returning false keeps the SearchView's default submit handling.
        holder.iv_search.setOnClickListener((v) -> onIvSearch(holder));
        holder.sv_search_box.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {

                search(query);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });
    }

    /**
     * Under Achievements, an empty or blank query first switches back to Achievements and requests
     * category 0. Filtering then keeps every row whose viewType is not 15 (header, option and
     * title rows). A row of type 15 is kept only if its name contains the query, ignoring case, so
     * "sam" keeps "Samples". An empty or null query keeps no rows of type 15. In other modes
     * nothing changes.
     */
    private void search(String query) {
        if (query != null && query.trim().length() == 0 && selectType == PerformanceSelectType.Achievements) {
            onTvAchievementClicked();
        }
        List<GraphDataModel> resultList = new ArrayList<>();
        if (selectType == PerformanceSelectType.Achievements) {
            if (achievementData != null) {
                for (int i = 0; i < achievementData.size(); i++) {
                    if (((GraphDataModel) achievementData.get(i)).viewType != 15) {
                        resultList.add(((GraphDataModel) achievementData.get(i)));
                    } else {
                        if (((GraphDataModel) achievementData.get(i)).name != null && !TextUtils.isEmpty(query)
                                && ((GraphDataModel) achievementData.get(i)).name.toLowerCase().contains(query.toLowerCase())) {
                            resultList.add(((GraphDataModel) achievementData.get(i)));
                        }
                    }
                }
                showingData.clear();
                showingData.addAll(resultList);
                notifyDataSetChanged();
            }
        }
    }

    private String chosenTag;

    /**
     * Needs row 1 of achievementData, the model that setTargetSetting stamps with the show flags;
     * with fewer than two rows no chips appear. Each flag equal to AppConstant.ENABLE_INT adds one
     * chip, in the fixed order category, recruitment, brand, product, area, store. Each chip
     * carries the number that filterCategory sends when it is picked.
     */
    private void addCategoryOption(OptionViewHolder holder) {
        if (achievementData.size() > 1 && achievementData.get(1) != null) {
            // Fills chosenTag from the current rows only when no tag is chosen yet, so a tag set
            // by setTargetSetting or by a chip tap survives rebinds.
            setDefaultTagForTheFirstTime(showingData);
            if (((GraphDataModel) achievementData.get(1)).showCategory != null && ((GraphDataModel) achievementData.get(1)).showCategory.equals(AppConstant.ENABLE_INT)) {
                addCategoryItem(holder, "com.torraro.retail.constants.AchievementCategory.CATEGORY", mActivity.getString(R.string.category_label), 1);
            }
            if (((GraphDataModel) achievementData.get(1)).showRecruiment != null && ((GraphDataModel) achievementData.get(1)).showRecruiment.equals(AppConstant.ENABLE_INT)) {
                addCategoryItem(holder, "com.torraro.retail.constants.AchievementCategory.TASK", mActivity.getString(R.string.category_recruitment), 7);
            }
            if (((GraphDataModel) achievementData.get(1)).showBrand != null && ((GraphDataModel) achievementData.get(1)).showBrand.equals(AppConstant.ENABLE_INT)) {
                addCategoryItem(holder, "com.torraro.retail.constants.AchievementCategory.BRAND", mActivity.getString(R.string.category_brand), 2);
            }
            if (((GraphDataModel) achievementData.get(1)).showProduct != null && ((GraphDataModel) achievementData.get(1)).showProduct.equals(AppConstant.ENABLE_INT)) {
                addCategoryItem(holder, "com.torraro.retail.constants.AchievementCategory.PRODUCT", mActivity.getString(R.string.category_product), 3);
            }
            if (((GraphDataModel) achievementData.get(1)).showArea != null && ((GraphDataModel) achievementData.get(1)).showArea.equals(AppConstant.ENABLE_INT)) {
                addCategoryItem(holder, "com.torraro.retail.constants.AchievementCategory.AREA", mActivity.getString(R.string.category_area), 4);
            }
            if (((GraphDataModel) achievementData.get(1)).showStore != null && ((GraphDataModel) achievementData.get(1)).showStore.equals(AppConstant.ENABLE_INT)) {
                addCategoryItem(holder, "com.torraro.retail.constants.AchievementCategory.STORE", mActivity.getString(R.string.category_store), 5);
            }
        }

    }

    /**
     * Adds one weighted, single-line, bold chip to the strip. The chip starts highlighted when its
     * tag equals chosenTag, so a rebind redraws the current choice.
     */
    private void addCategoryItem(OptionViewHolder holder, String chosenTag1, String category, int categoryInt) {
        TextView textView = new TextView(mActivity);
        LinearLayout.LayoutParams tv5Params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tv5Params.weight = 1;
        textView.setLayoutParams(tv5Params);
        textView.setLines(1);
        textView.setMaxLines(1);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setPadding(5, 5, 5, 5);
        textView.setText(category);
        textView.setTextColor(mActivity.getResources().getColor(R.color.category_text));
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mActivity.getResources().getDimension(R.dimen.text_size_category));
        textView.setTypeface(textView.getTypeface(), Typeface.BOLD);
        if (chosenTag1 != null && chosenTag1.equals(chosenTag)) {
            textView.setBackground(mActivity.getResources().getDrawable(R.drawable.bg_category_selected));
            textView.setTextColor(mActivity.getResources().getColor(R.color.white));
        } else {
            textView.setBackground(null);
            textView.setTextColor(mActivity.getResources().getColor(R.color.category_text));
        }
        textView.setTag(chosenTag1);
        // Tapping the chosen chip clears the choice and requests category 0. Tapping any other
        // chip selects it and requests its own number, for example 4 for area. The loop below then
        // resets every chip whose tag is not chosenTag, so at most one stays highlighted; after a
        // clear, none does.
        textView.setOnClickListener((v) -> {
            TextView tv = ((TextView) v);
            String tag = (String) tv.getTag();
            if (chosenTag != null && chosenTag.equals(tag)) {//Unselected tag
                chosenTag = null;
                filterCategory(0);
            } else {
                chosenTag = tag;
                tv.setBackground(mActivity.getResources().getDrawable(R.drawable.bg_category_selected));
                tv.setTextColor(mActivity.getResources().getColor(R.color.white));
                filterCategory(categoryInt);
            }

            for (int i = 0; i < holder.ll_catergories.getChildCount(); i++) {
                if (holder.ll_catergories.getChildAt(i) instanceof TextView) {
                    TextView childView = (TextView) holder.ll_catergories.getChildAt(i);
                    String view2Tag = (String) childView.getTag();
                    if (chosenTag != null && chosenTag.equals(view2Tag)) {
                        Log.d("RVAdapterPerformance", "chosenTag: " + chosenTag);
                    } else {
                        childView.setBackground(null);
                        childView.setTextColor(mActivity.getResources().getColor(R.color.category_text));
                    }
                }
            }
        });
        holder.ll_catergories.addView(textView);
    }

    /**
     * Toggles the search box and records its state in isShowingSearchBox for later rebinds. Hiding
     * takes effect at once, while showing waits until a translationY(0) animation ends.
     */
    private void onIvSearch(OptionViewHolder holder) {
        if (holder.sv_search_box.getVisibility() == View.VISIBLE) {
            isShowingSearchBox = false;
            holder.sv_search_box.setVisibility(View.GONE);
        } else {
            isShowingSearchBox = true;
            holder.sv_search_box.animate().translationY(0).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animator) {

                    holder.sv_search_box.setVisibility(View.VISIBLE);


                }
            });
        }
    }


    /**
     * Forces Achievements mode, notifies the callback and requests category 0. Any exception along
     * the way is swallowed, so search goes on to filter the rows afterward.
     */
    private void onTvAchievementClicked() {
        try {
            selectType = PerformanceSelectType.Achievements;
            if (callback != null) {
                callback.onTypeSelected(selectType);
            }
            filterCategory(0);
        } catch (Exception ignore) {

        }
    }

    // Asks for the target data of the given category through EventBus
    private void filterCategory(int categoryInt) {
        MessageEvent event = new MessageEvent();
        event.messageEventEnum = MessageEvent.MessageEventEnum.GET_CUSTOM_FRAGMENT_TARGET;
        // 0 means no category is chosen; the chips send 1 to 5 or 7.
        event.contentInt = categoryInt;
        EventBus.getDefault().post(event);
    }

    /**
     * Redraws one achievement row from scratch. It adds a name cell of weight 3, then one cell of
     * weight 4 for each achievement title up to LIMIT_COLUMN. Each cell's value is chosen by the
     * title's id, so the column order follows achievementTitles, just as in showAchievementTitle.
     */
    private void showAchievementData(AchievementDataHolder holder, int position) {
        // Errors while drawing are swallowed, and the row then keeps only the cells added up to
        // that point.
        try {
            if (achievementTitles != null) {
                holder.ll_data.removeAllViews();
                TextView tv = new TextView(mActivity);
                LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                tvParams.weight = 3;
                tv.setLayoutParams(tvParams);
                tv.setPadding(5, 5, 5, 5);
                tv.setText(((GraphDataModel) showingData.get(position)).name);
                tv.setGravity(Gravity.CENTER_VERTICAL);
                tv.setMaxLines(3);
                tv.setTextSize(PerformanceManagerAdapter.TEXT_SIZE);
                tv.setEllipsize(TextUtils.TruncateAt.END);
                holder.ll_data.addView(tv);

                for (int i = 0; i < achievementTitles.size(); i++) {
                    if (i <= LIMIT_COLUMN) {
                        TextView tv5 = new TextView(mActivity);
                        LinearLayout.LayoutParams tv5Params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        tv5Params.weight = 4;
                        tv5.setLayoutParams(tv5Params);
                        tv5.setPadding(5, 5, 5, 5);
                        tv5.setSingleLine(true);
                        tv5.setTextSize(PerformanceManagerAdapter.TEXT_SIZE);
                        tv5.setEllipsize(TextUtils.TruncateAt.END);
                        // A null title, or an id not listed below, still adds an empty cell, which
                        // keeps later values under their headers.
                        if (achievementTitles.get(i) != null) {
                            switch (((AchievementNamedItem) achievementTitles.get(i)).getId()) {
                                case "qty":
                                    tv5.setText(AppUtils.formatLargeNumber(((GraphDataModel) showingData.get(position)).qty));
                                    break;
                                case "sale":
                                    tv5.setText(AppUtils.formatLargeNumber(((GraphDataModel) showingData.get(position)).sale));
                                    break;
                                case "incentive":
                                    tv5.setText(AppUtils.formatLargeNumber(((GraphDataModel) showingData.get(position)).incentive));
                                    break;
                                case "incentive_data":
                                    tv5.setText(AppUtils.formatLargeNumber(((GraphDataModel) showingData.get(position)).incentive_data));
                                    break;
                                case "target":
                                    tv5.setText(AppUtils.formatLargeNumber(((GraphDataModel) showingData.get(position)).target));
                                    break;
                                case "prev_qty":
                                    tv5.setText(AppUtils.formatLargeNumber(((GraphDataModel) showingData.get(position)).prev_qty));
                                    break;
                                case "act":
                                    tv5.setText(AppUtils.formatLargeNumber(((GraphDataModel) showingData.get(position)).act));
                                    break;
                                case "prev_sale":
                                    tv5.setText(AppUtils.formatLargeNumber(((GraphDataModel) showingData.get(position)).prev_sale));
                                    break;
                                // achieve is shown as stored, without formatLargeNumber.
                                case "achieve":
                                    tv5.setText(((GraphDataModel) showingData.get(position)).achieve);
                                    break;
                                case "approved_data":
                                    tv5.setText(AppUtils.formatLargeNumber(((GraphDataModel) showingData.get(position)).approved_data));
                                    break;
                                case "rejected_data":
                                    tv5.setText(AppUtils.formatLargeNumber(((GraphDataModel) showingData.get(position)).rejected_data));
                                    break;
                                case "pending_data":
                                    tv5.setText(AppUtils.formatLargeNumber(((GraphDataModel) showingData.get(position)).pending_data));
                                    break;
                                case "incentive_model_wise":
                                    tv5.setText(AppUtils.formatLargeNumber(((GraphDataModel) showingData.get(position)).incentiveModelWise));
                                    break;
                                case "incentive_target":
                                    tv5.setText(AppUtils.formatLargeNumber(((GraphDataModel) showingData.get(position)).incentiveTarget));
                                    break;
                                case "task":
                                    tv5.setText(AppUtils.formatLargeNumber(((GraphDataModel) showingData.get(position)).task));
                                    break;
                            }

                        }

                        tv5.setGravity(Gravity.CENTER);
                        holder.ll_data.addView(tv5);

                    } else {
                        break;
                    }
                }
            }
        } catch (Exception ignore) {

        }

    }

    /**
     * Builds the achievement header row to mirror showAchievementData. An empty cell of weight 3
     * sits above the name column, followed by one sortable header cell per title up to
     * LIMIT_COLUMN.
     */
    private void showAchievementTitle(AchievementTitleViewHolder holder) {
        if (achievementTitles != null) {
            holder.ll_achievement_title.removeAllViews();
            TextView tv = new TextView(mActivity);
            LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            tvParams.weight = 3;
            tv.setLayoutParams(tvParams);
            tv.setPadding(5, 5, 5, 5);
            tv.setGravity(Gravity.CENTER_VERTICAL);
            holder.ll_achievement_title.addView(tv);

            for (int i = 0; i < achievementTitles.size(); i++) {
                if (i <= LIMIT_COLUMN) {
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    lp.weight = 4;
                    View ll = LayoutInflater.from(holder.itemView.getContext()).inflate(R.layout.item_performance_header_cell, null,false);
                    ll.setLayoutParams(lp);
                    TextView tvHeader = ll.findViewById(R.id.tv_content);
                    ImageView iv = ll.findViewById(R.id.iv_icon);
                    String headerItem = ((AchievementNamedItem)achievementTitles.get(i)).getName();
                    if (tvHeader != null)
                        tvHeader.setText(headerItem);
                    PerformanceHelper.Companion.sortUI(tvHeader, iv, headerItem, performanceSortModel);
                    // A tap updates the shared sort model for this header, then sorts showingData
                    // again behind a progress dialog. The sorted list replaces showingData. Only
                    // rows from this header's current position onward are refreshed: with the
                    // header at 2 and 30 rows, rows 2 to 29 (28 rows) are redrawn.
                    ll.setOnClickListener(view -> {
                        performanceSortModel = PerformanceHelper.Companion.getSortModel(performanceSortModel, headerItem);
                        DialogHelper.Companion.showProgressDialog(mActivity);
                        PerformanceHelper.Companion.sortItemsResult(showingData, performanceSortModel, PerformanceHelper.Companion.getHeaderText(achievementTitles), true,achievementTitles, (result) -> {
                            showingData = result;
                            // Read inside the callback because the header may have moved between
                            // the tap and the end of sorting.
                            int position = holder.getAbsoluteAdapterPosition();
                            notifyItemRangeChanged(position, showingData.size() - position);
                            DialogHelper.Companion.hideProgressDialog(mActivity);
                            return null;
                        });
                    });
                    holder.ll_achievement_title.addView(ll);
                } else {
                    break;
                }
            }
        }
    }

    /**
     * When topTitles is present, the row shows contentRecord. Otherwise it shows the date, then
     * one cell of weight 1 per activityTitles key, in the same order as showActivityTitle. Errors
     * are swallowed.
     */
    private void showActivityData(DataViewHolder holder, int position) {
        try {
            if (!topTitles.isEmpty()) {
                showActivityContent(holder, ((GraphDataModel) showingData.get(position)));
            } else if (activityTitles != null) {
                holder.ll_activity_data.removeAllViews();
                TextView tv = new TextView(mActivity);
                LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                tvParams.weight = 1;
                tv.setLayoutParams(tvParams);
                tv.setPadding(5, 5, 5, 5);
                tv.setText(((GraphDataModel) showingData.get(position)).date);
                holder.ll_activity_data.addView(tv);

                for (int i = 0; i < activityTitles.size(); i++) {
                    TextView tv5 = new TextView(mActivity);
                    LinearLayout.LayoutParams tv5Params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    tv5Params.weight = 1;
                    tv5.setLayoutParams(tv5Params);
                    tv5.setPadding(5, 5, 5, 5);
                    // A null or unknown key still adds an empty cell, so later columns keep their
                    // place under the titles.
                    if (activityTitles.get(i) != null) {
                        switch ((String) activityTitles.get(i)) {
                            case "checkin":
                                tv5.setText(AppUtils.formatLargeNumber(((GraphDataModel) showingData.get(position)).checkin));
                                break;
                            case "task":
                                tv5.setText(AppUtils.formatLargeNumber(((GraphDataModel) showingData.get(position)).task));
                                break;
                            case "qty":
                                tv5.setText(AppUtils.formatLargeNumber(((GraphDataModel) showingData.get(position)).qty));
                                break;
                            case "sale":
                                tv5.setText(AppUtils.formatLargeNumber(((GraphDataModel) showingData.get(position)).sale));
                                break;
                            case "incentive":
                                tv5.setText(AppUtils.formatLargeNumber(((GraphDataModel) showingData.get(position)).incentive));
                                break;
                            case "incentive_data":
                                tv5.setText(AppUtils.formatLargeNumber(((GraphDataModel) showingData.get(position)).incentive_data));
                                break;
                            case "approved_data":
                                tv5.setText(AppUtils.formatLargeNumber(((GraphDataModel) showingData.get(position)).approved_data));
                                break;
                            case "rejected_data":
                                tv5.setText(AppUtils.formatLargeNumber(((GraphDataModel) showingData.get(position)).rejected_data));
                                break;
                            case "pending_data":
                                tv5.setText(AppUtils.formatLargeNumber(((GraphDataModel) showingData.get(position)).pending_data));
                                break;
                            // A work_off of "1", or a null one, shows the off label; any other
                            // value shows the working day label.
                            case "work_off":
                                if (((GraphDataModel) showingData.get(position)).work_off != null && !((GraphDataModel) showingData.get(position)).work_off.equals("1")) {
                                    tv5.setText(mActivity.getResources().getString(R.string.working_day_label));
                                } else {
                                    tv5.setText(mActivity.getResources().getString(R.string.work_off_label));
                                }
                                break;
                        }
                    }

                    tv5.setGravity(Gravity.CENTER);
                    holder.ll_activity_data.addView(tv5);

                }
            }

        } catch (Exception ignore) {

        }
    }

    /**
     * Mirrors showActivityData. It shows either the sortable contentData header, or an empty
     * leading cell over the date column followed by one fixed label per activityTitles key.
     */
    private void showActivityTitle(ActivityTitleViewHolder holder) {
        if (!topTitles.isEmpty()) {
            showActivityHeader(holder);
        } else if (activityTitles != null) {
            holder.ll_activity_title.removeAllViews();
            TextView tv = new TextView(mActivity);
            LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            tvParams.weight = 1;
            tv.setLayoutParams(tvParams);
            tv.setPadding(5, 5, 5, 5);
            tv.setGravity(Gravity.CENTER_VERTICAL);
            holder.ll_activity_title.addView(tv);

            for (int i = 0; i < activityTitles.size(); i++) {
                TextView tv5 = new TextView(mActivity);
                LinearLayout.LayoutParams tv5Params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                tv5Params.weight = 1;
                tv5.setLayoutParams(tv5Params);
                tv5.setLines(1);
                tv5.setMaxLines(1);
                tv5.setEllipsize(TextUtils.TruncateAt.END);
                tv5.setPadding(5, 5, 5, 5);
                if (activityTitles.get(i) != null) {
                    switch ((String) activityTitles.get(i)) {
                        case "checkin":
                            tv5.setText(mActivity.getResources().getString(R.string.check_in_label));
                            break;
                        case "task":
                            tv5.setText(mActivity.getResources().getString(R.string.task_label));
                            break;
                        case "qty":
                            tv5.setText(mActivity.getResources().getString(R.string.quantity_activity_label));
                            break;
                        case "sale":
                            tv5.setText(mActivity.getResources().getString(R.string.sale_activity_label));
                            break;
                        // Both incentive keys share one label, matching the header totals strip.
                        case "incentive":
                        case "incentive_data":
                            tv5.setText(mActivity.getResources().getString(R.string.incentive_label));
                            break;
                        case "approved_data":
                            tv5.setText(mActivity.getResources().getString(R.string.status_approved));
                            break;
                        case "rejected_data":
                            tv5.setText(mActivity.getResources().getString(R.string.status_rejected));
                            break;
                        case "pending_data":
                            tv5.setText(mActivity.getResources().getString(R.string.status_pending));
                            break;
                        case "work_off":
                            tv5.setText(mActivity.getResources().getString(R.string.work_status_label));
                            break;
                    }
                }

                tv5.setTextColor(mActivity.getResources().getColor(R.color.activity_title_text));
                tv5.setGravity(Gravity.CENTER);
                holder.ll_activity_title.addView(tv5);

            }
        }
    }

    /**
     * Used only while topTitles is empty. It fills the totals strip with one CustomPerformanceItem
     * per performanceTitles key, each with a label, the formatted number from the header row's
     * model, and an icon loaded through Glide. A null or unknown key still adds an item with
     * nothing set. Errors are swallowed.
     */
    private void showTotalData(PerformanceViewHolder holder, int position) {
        try {
            if (performanceTitles != null) {
                holder.ll_performance.removeAllViews();

                for (int i = 0; i < performanceTitles.size(); i++) {
                    CustomPerformanceItem customPerformanceItem = new CustomPerformanceItem(mActivity);
                    LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    tvParams.weight = 1;
                    customPerformanceItem.getView().setLayoutParams(tvParams);
                    customPerformanceItem.getView().setPadding(5, 5, 5, 5);
                    if (performanceTitles.get(i) != null) {
                        switch ((String) performanceTitles.get(i)) {
                            case "task":
                                customPerformanceItem.tv_title.setText(mActivity.getResources().getString(R.string.task_label));
                                customPerformanceItem.tv_performance_number.setText(AppUtils.formatLargeNumber(((GraphDataModel) showingData.get(position)).task));
                                Glide.with(mActivity).load(R.drawable.ic_perf_task).into(customPerformanceItem.iv_icon);
                                break;
                            case "checkin":
                                customPerformanceItem.tv_title.setText(mActivity.getResources().getString(R.string.check_in_label));
                                customPerformanceItem.tv_performance_number.setText(AppUtils.formatLargeNumber(((GraphDataModel) showingData.get(position)).checkin));
                                Glide.with(mActivity).load(R.drawable.ic_perf_checkin).into(customPerformanceItem.iv_icon);
                                break;
                            case "qty":
                                customPerformanceItem.tv_title.setText(mActivity.getResources().getString(R.string.quantity_label));
                                customPerformanceItem.tv_performance_number.setText(AppUtils.formatLargeNumber(((GraphDataModel) showingData.get(position)).qty));
                                Glide.with(mActivity).load(R.drawable.ic_perf_qty).into(customPerformanceItem.iv_icon);
                                break;
                            case "sale":
                                customPerformanceItem.tv_title.setText(mActivity.getResources().getString(R.string.sale_label));
                                customPerformanceItem.tv_performance_number.setText(AppUtils.formatLargeNumber(((GraphDataModel) showingData.get(position)).sale));
                                Glide.with(mActivity).load(R.drawable.ic_perf_sale).into(customPerformanceItem.iv_icon);
                                break;
                            case "incentive":
                                customPerformanceItem.tv_title.setText(mActivity.getResources().getString(R.string.incentive_label));
                                customPerformanceItem.tv_performance_number.setText(AppUtils.formatLargeNumber(((GraphDataModel) showingData.get(position)).incentive));
                                Glide.with(mActivity).load(R.drawable.ic_perf_incentive).into(customPerformanceItem.iv_icon);
                                break;
                            case "incentive_data":
                                customPerformanceItem.tv_title.setText(mActivity.getResources().getString(R.string.incentive_label));
                                customPerformanceItem.tv_performance_number.setText(AppUtils.formatLargeNumber(((GraphDataModel) showingData.get(position)).incentive_data));
                                Glide.with(mActivity).load(R.drawable.ic_perf_incentive).into(customPerformanceItem.iv_icon);
                                break;
                            case "approved_data":
                                customPerformanceItem.tv_title.setText(mActivity.getResources().getString(R.string.status_approved));
                                customPerformanceItem.tv_performance_number.setText(AppUtils.formatLargeNumber(((GraphDataModel) showingData.get(position)).approved_data));
                                Glide.with(mActivity).load(R.drawable.ic_perf_approved).into(customPerformanceItem.iv_icon);
                                break;
                            case "rejected_data":
                                customPerformanceItem.tv_title.setText(mActivity.getResources().getString(R.string.status_rejected));
                                customPerformanceItem.tv_performance_number.setText(AppUtils.formatLargeNumber(((GraphDataModel) showingData.get(position)).rejected_data));
                                Glide.with(mActivity).load(R.drawable.ic_perf_rejected).into(customPerformanceItem.iv_icon);
                                break;
                            case "pending_data":
                                customPerformanceItem.tv_title.setText(mActivity.getResources().getString(R.string.status_pending));
                                customPerformanceItem.tv_performance_number.setText(AppUtils.formatLargeNumber(((GraphDataModel) showingData.get(position)).pending_data));
                                Glide.with(mActivity).load(R.drawable.ic_perf_pending).into(customPerformanceItem.iv_icon);
                                break;
                        }
                    }
                    holder.ll_performance.addView(customPerformanceItem.getView());
                }
            }
        } catch (Exception ignore) {

        }
    }

    /**
     * Used instead of the totals strip when topTitles is not empty. The title list gets the
     * current selection id and a listener that stores the picked item and reloads its chart. If
     * nothing is selected yet, the first title is chosen. The chart then loads for the selection
     * on every bind.
     */
    private void showHeaderForMasan(PerformanceViewHolder holder) {
        // The lambda parameter shadows the field, which is why the body assigns through this.
        PerformanceHelper.Companion.initPerformanceTitle((selectedTopItem != null ? selectedTopItem.getId() : null), holder.rcPerformanceTitle, topTitles, selectedTopItem -> {
            this.selectedTopItem = selectedTopItem;
            refreshChartData(selectedTopItem, holder);
            return null;
        }, false);

        if (selectedTopItem == null && !topTitles.isEmpty()) {
            selectedTopItem = (PerformanceTopItem) topTitles.get(0);
        }
        if (selectedTopItem != null) {
            refreshChartData(selectedTopItem, holder);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // A null list or a null row gives 0, which onCreateViewHolder maps to an activity data
        // row.
        if (showingData == null || showingData.get(position) == null) {
            return 0;
        }
        return ((GraphDataModel) showingData.get(position)).viewType;

    }

    @Override
    public int getItemCount() {
        if (showingData != null)
            return showingData.size();
        else
            return 0;
    }

    class PerformanceViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.ll_performance)
        LinearLayout ll_performance;
        @BindView(R.id.rcPerformanceTitle)
        RecyclerView rcPerformanceTitle;
        @BindView(R.id.tv_user_name)
        TextView tv_user_name;
        @BindView(R.id.tv_edit_duration)
        TextView tv_edit_duration;
        @BindView(R.id.iv_avatar)
        CircleAvatarName iv_avatar;
        @BindView(R.id.sp_corporate)
        AppCompatSpinner spCorporate;
        @BindView(R.id.tv_corporate)
        TextView tvCorporate;
        @BindView(R.id.spinner_filter_duration)
        AlwaysOnItemSelectionSpinner spinnerFilterDuration;
        @BindView(R.id.ll_performance_chart)
        LinearLayout llPerformanceChart;
        @BindView(R.id.vp_chart)
        ViewPager vpChart;
        @BindView(R.id.chart_indicator)
        PageIndicatorView chartIndicator;
        PerformanceViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Holds the mode spinner, the search icon and box, and the category chip strip. showOption
     * sets their state on each bind.
     */
    class OptionViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.ll_catergories)
        LinearLayout ll_catergories;
        @BindView(R.id.sv_search_box)
        SearchView sv_search_box;
        @BindView(R.id.iv_search)
        ImageView iv_search;
        @BindView(R.id.spinner_filter)
        AppCompatSpinner spinnerFilter;

        OptionViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * ll_first_item takes the first content record, and ll_activity_data takes the remaining
     * cells.
     */
    class DataViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.ll_activity_data)
        LinearLayout ll_activity_data;
        @BindView(R.id.ll_first_item)
        LinearLayout ll_first_item;

        DataViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    public class ActivityTitleViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.ll_activity_title)
        public LinearLayout ll_activity_title;

        ActivityTitleViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    public class AchievementTitleViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.ll_achievement_title)
        public LinearLayout ll_achievement_title;

        AchievementTitleViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    public class AchievementDataHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.ll_data)
        public LinearLayout ll_data;

        AchievementDataHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Rebuilds achievementData from a target setting JSON. Precondition: showingData has at least
     * two rows, because rows 0 and 1 are reused as the first two achievement rows. Gson parses the
     * response into GetTargetSettingResponse. Its show flags and the first data row's type go onto
     * row 1, its data rows are tagged 15 and appended after a new title row, and its named items
     * become achievementTitles. A null setting only requests category 0.
     */
    public void setTargetSetting(JSONObject targetSetting) {
        this.targetSetting = targetSetting;
        if (achievementData == null) {
            achievementData = new ArrayList<>();
        } else {
            achievementData.clear();
        }
        Gson gson = new Gson();
        // These are the same model objects as rows 0 and 1 of showingData, not copies, so the
        // flags written below are visible through showingData too.
        achievementData.add(((GraphDataModel) showingData.get(0)));
        achievementData.add(((GraphDataModel) showingData.get(1)));
        GraphDataModel titleModel = new GraphDataModel();
        titleModel.viewType = 14;
        achievementData.add(titleModel);
        if (targetSetting != null) {
            GetTargetSettingResponse response = gson.fromJson(targetSetting.toString(), GetTargetSettingResponse.class);
            if (response != null) {
                ((GraphDataModel) achievementData.get(1)).showArea = response.showArea;
                ((GraphDataModel) achievementData.get(1)).showBrand = response.showBrand;
                ((GraphDataModel) achievementData.get(1)).showCategory = response.showCategory;
                ((GraphDataModel) achievementData.get(1)).showProduct = response.showProduct;
                ((GraphDataModel) achievementData.get(1)).showStore = response.showStore;
                ((GraphDataModel) achievementData.get(1)).showRecruiment = response.showRecruiment;
                if (response.data != null && response.data.size() > 0) {
                    ((GraphDataModel) achievementData.get(1)).type = response.data.get(0).type;
                    if (((GraphDataModel) achievementData.get(1)).type != null) {
                        // Maps the first data row's type to a chip tag so that chip starts
                        // highlighted. An unmatched type keeps the previous chosenTag.
                        switch (((GraphDataModel) achievementData.get(1)).type) {
                            case "Category":
                                chosenTag = "com.torraro.retail.constants.AchievementCategory.CATEGORY";
                                break;
                            case "Recruitment":
                                chosenTag = "com.torraro.retail.constants.AchievementCategory.TASK";
                                break;
                            case "Brand":
                                chosenTag = "com.torraro.retail.constants.AchievementCategory.BRAND";
                                break;
                            case "Product":
                                chosenTag = "com.torraro.retail.constants.AchievementCategory.PRODUCT";
                                break;
                            case "Area":
                                chosenTag = "com.torraro.retail.constants.AchievementCategory.AREA";
                                break;
                            case "Store":
                                chosenTag = "com.torraro.retail.constants.AchievementCategory.STORE";
                                break;
                        }
                    }

                    for (int i = 0; i < response.data.size(); i++) {
                        // viewType is overwritten with 15 so these rows bind as achievement rows,
                        // whatever value the response held.
                        response.data.get(i).viewType = 15;
                        achievementData.add(response.data.get(i));
                    }
                }
                this.achievementTitles = response.achievementNamedItems;
            }
        } else {
            filterCategory(0);
        }


        // The new list reaches the screen only in Achievements mode. There it is sorted with the
        // current sort model into a fresh list that replaces showingData; in other modes
        // showingData is left alone.
        if (selectType == PerformanceSelectType.Achievements) {
            DialogHelper.Companion.showProgressDialog(mActivity);
            PerformanceHelper.Companion.sortItemsResult(achievementData, performanceSortModel, PerformanceHelper.Companion.getHeaderText(achievementTitles), true,achievementTitles, (results) -> {
                List<GraphDataModel> resultList = new ArrayList<>();
                resultList.addAll(results);
                showingData = resultList;
                notifyDataSetChanged();
                DialogHelper.Companion.hideProgressDialog(mActivity);
                return null;
            });
        }
    }

    /**
     * True when any activity row has achievement_status "1". Null rows and null statuses do not
     * count, and a null or empty list gives false.
     */
    private boolean showAchievement() {
        if (activitiesData != null) {
            for (int i = 0; i < activitiesData.size(); i++) {
                if (activitiesData.get(i) != null && ((GraphDataModel) activitiesData.get(i)).achievement_status != null && ((GraphDataModel) activitiesData.get(i)).achievement_status.equals("1"))
                    return true;
            }

        }
        return false;
    }


    /**
     * Lays out one row from contentRecord. The first record goes into ll_first_item, aligned to
     * the start, and every later record goes into ll_activity_data, aligned right. Both containers
     * are emptied first, so a null or empty record list leaves a blank row.
     */
    private void showActivityContent(DataViewHolder holder, GraphDataModel item) {
        holder.ll_activity_data.removeAllViews();
        holder.ll_first_item.removeAllViews();

        if (item.contentRecord == null || item.contentRecord.isEmpty()) {
            return;
        }
        for (String content : item.contentRecord) {
            TextView tv = new TextView(mActivity);
            LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            tvParams.weight = 1;
            tvParams.leftMargin = 5;
            tvParams.rightMargin = 10;
            tv.setLayoutParams(tvParams);
            tv.setPadding(5, 5, 10, 5);
            tv.setText(content);
            tv.setTextSize(PerformanceManagerAdapter.TEXT_SIZE);
            tv.setMaxLines(1);
            tv.setEllipsize(TextUtils.TruncateAt.END);
            if (item.contentRecord.indexOf(content) == 0) {
                tv.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
                holder.ll_first_item.addView(tv);
            } else {
                tv.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                holder.ll_activity_data.addView(tv);
            }
        }

    }

    /**
     * Leaves the custom range picker to refreshFilter; without one, choosing CUSTOMIZE has no
     * effect.
     */
    private void showDurationDialog() {
        if (refreshFilter != null) {
            refreshFilter.onShowDurationDialog();
        }
    }

    /**
     * This is a separate type from com.torraro.retail.interfaces.PerformanceCallback, which is
     * the type of the callback field.
     */
    public interface PerformanceCallback {
        void gotoPerformanceDetail(GraphDataModel graphDataModel, String field);
    }

    /**
     * Binds the header row from the model at this position: the duration text, the two filter
     * spinners, either the totals strip or the title list with charts, and then the avatar and
     * name.
     */
    private void showPerformance(PerformanceViewHolder holder, int position) {

        holder.tv_edit_duration.setVisibility(View.VISIBLE);

        String durationFilter = ((GraphDataModel) showingData.get(position)).durationFilter;
        // A null or empty durationFilter leaves whatever text the view already holds from an
        // earlier bind.
        if (durationFilter != null && !durationFilter.isEmpty()) {
            holder.tv_edit_duration.setText(durationFilter);
        }

        // A CUSTOMIZE pick asks refreshFilter for the range dialog. Any other pick that has a
        // model asks for a refresh from the model's start to its end, keeping the corporate id. A
        // pick with a null model is ignored.
        PerformanceHelper.Companion.initFilterDurationSpinner(holder.spinnerFilterDuration,((GraphDataModel) showingData.get(position)).durationFilterType, false, (type, model) -> {
            if (type == FilterDurationType.CUSTOMIZE) {
                showDurationDialog();
            } else {
                if (model != null) {
                    if (refreshFilter != null) {
                        refreshFilter.onRefresh(model.getStart(), model.getEnd(), false, type, null, selectedCorporateId);
                    }
                }
            }
            return null;
        });


        // A corporate pick stores the new id and asks for a refresh, passing null for the dates
        // and the duration type.
        PerformanceHelper.Companion.initCorporateSpinner(holder.spCorporate, holder.tvCorporate, selectedCorporateId, ((GraphDataModel) showingData.get(position)).filterByType, (it) -> {
            selectedCorporateId = it.getId();
            if (refreshFilter != null) {
                refreshFilter.onRefresh(null, null, false, null, null, selectedCorporateId);
            }
            return null;
        });

        // Tapping the duration text opens the duration spinner, so both controls lead to the
        // listener above.
        holder.tv_edit_duration.setOnClickListener(v -> holder.spinnerFilterDuration.performClick());

        if (topTitles.isEmpty()) {
            showTotalData(holder, position);
        } else {
            showHeaderForMasan(holder);
        }

        holder.iv_avatar.loadPhoto(((GraphDataModel) showingData.get(position)).avatar != null ? ((GraphDataModel) showingData.get(position)).avatar.trim() : null, ((GraphDataModel) showingData.get(position)).user_avatar_name);
        // The avatar is shown only on user-view tabs.
        holder.iv_avatar.setVisibility(PerformanceFragment.isUserView(tabType) ? View.VISIBLE : View.GONE);
        holder.tv_user_name.setText(((GraphDataModel) showingData.get(position)).name);

        // The title list is hidden on task-view tabs, even after showHeaderForMasan has filled it.
        enableTopItem(holder.rcPerformanceTitle, !PerformanceFragment.isTaskView(tabType));
    }


    /**
     * contentData must be set before this is called, since its header is read for sorting. Sorting
     * runs behind a progress dialog, and activitiesData is then refilled from the sorted result.
     * showingData is refilled too, except under Achievements, where only its top rows are
     * replaced. A null items list changes nothing.
     */
    public void setData(List items) {
        if (items != null) {
            DialogHelper.Companion.showProgressDialog(mActivity);
            PerformanceHelper.Companion.sortItemsResult(items, performanceSortModel, contentData.getHeader(), true,achievementTitles, results -> {
                // activitiesData is refilled in every mode, so a later switch back to Activities
                // shows this set.
                if (activitiesData != null) {
                    activitiesData.clear();
                } else {
                    activitiesData = new ArrayList<>();
                }
                activitiesData.addAll(results);
                if (showingData == null) {
                    showingData = new ArrayList<>();
                }
                if (selectType == PerformanceSelectType.Achievements) {
                    updateTopItemData(showingData, results);
                } else {
                    showingData.clear();
                    showingData.addAll(results);
                }
                notifyDataSetChanged();
                DialogHelper.Companion.hideProgressDialog(mActivity);
                return null;
            });
        }
    }

    /**
     * Copies rows 0 and 1 of results over the same positions in showingData; the parameter shadows
     * the field. Nothing happens if either list is empty. An exception, for example from a one-row
     * results list, is printed rather than thrown.
     */
    void updateTopItemData(List showingData, List results) {
        try {
            if (showingData == null || showingData.isEmpty() || results.isEmpty()) {
                return;
            }
            showingData.set(0, results.get(0));
            showingData.set(1, results.get(1));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Shows the given rows as they are, without sorting, and keeps a copy in workingHoursData.
     * activitiesData is not touched, so picking Activities afterward restores the activity rows. A
     * null list changes nothing.
     */
    public void setWorkingHours(List data) {
        if (data != null) {
            workingHoursData.clear();
            workingHoursData.addAll(data);
            showingData.clear();
            showingData.addAll(workingHoursData);
            notifyDataSetChanged();
        }

    }

    /**
     * Builds sortable header cells from the contentData header, starting at index 1 because record
     * 0 of each row goes into ll_first_item, not the column row. For example, a header of Name,
     * Qty, Sale gives two cells, Qty and Sale. A missing or empty header leaves the title row
     * blank.
     */
    private void showActivityHeader(ActivityTitleViewHolder holder) {
        holder.ll_activity_title.removeAllViews();
        if (contentData == null || contentData.getHeader() == null || contentData.getHeader().isEmpty()) {
            return;
        }
        for (int i = 1; i < contentData.getHeader().size(); i++) {
            LinearLayout.LayoutParams tv5Params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            tv5Params.weight = 1;
            tv5Params.gravity = Gravity.CENTER;
            View ll = LayoutInflater.from(holder.itemView.getContext()).inflate(R.layout.item_performance_header_cell, null,false);
            ll.setLayoutParams(tv5Params);
            TextView tvHeader = ll.findViewById(R.id.tv_content);
            ImageView iv = ll.findViewById(R.id.iv_icon);
            String headerItem = (String) contentData.getHeader().get(i);
            if (tvHeader != null)
                tvHeader.setText(headerItem);
            PerformanceHelper.Companion.sortUI(tvHeader, iv, headerItem, performanceSortModel);
            // A tap works like the achievement header tap, but it refills showingData in place and
            // sorts by the contentData header.
            ll.setOnClickListener(view -> {
                performanceSortModel = PerformanceHelper.Companion.getSortModel(performanceSortModel, headerItem);
                DialogHelper.Companion.showProgressDialog(mActivity);
                PerformanceHelper.Companion.sortItemsResult(showingData, performanceSortModel, contentData.getHeader(), true,achievementTitles, results -> {
                    showingData.clear();
                    showingData.addAll(results);
                    int position = holder.getAbsoluteAdapterPosition();
                    notifyItemRangeChanged(position, showingData.size() - position);
                    DialogHelper.Companion.hideProgressDialog(mActivity);
                    return null;
                });
            });
            holder.ll_activity_title.addView(ll);
        }
    }

    /**
     * defaultTag is recomputed from the given rows on every call, but it replaces chosenTag only
     * when no tag is chosen.
     */
    private void setDefaultTagForTheFirstTime(List results) {
        defaultTag = KotlinHelper.Companion.getDefaultTagForPerformance(results);
        if ((chosenTag == null || chosenTag.isEmpty()) && defaultTag != null) {
            chosenTag = defaultTag;
        }
    }

    /**
     * Does nothing until setGetChartData supplies a source. The source hands back chart data for
     * the item through the callback, which then builds the chart pages in the header's pager and
     * indicator.
     */
    void updateDataChart(PerformanceTopItem topItem, PerformanceViewHolder holder, OnSwipeAction onSwipeAction) {
        if (getChartData != null) {
            getChartData.getChartData(topItem, GraphType.USER, (it) -> {
                PerformanceHelper.Companion.initPerformanceChart(holder.llPerformanceChart, holder.vpChart, holder.chartIndicator, onSwipeAction,(List<ChartData>) it, topItem.getId(), topTitles, fragmentManager);
                return null;
            });
        }
    }

    /**
     * Must be called before the header binds, or no charts load.
     */
    public void setGetChartData(IGetChartData getChartData) {
        this.getChartData = getChartData;
    }

    /**
     * Loads the chart for the item and links its swipe action to the title list. getNextIdPosition
     * gives the neighbouring title's position for the isNext direction, the list scrolls there,
     * and a posted click on that title selects it through the normal title listener. A negative
     * position means there is no neighbour, and nothing happens.
     */
    void refreshChartData(PerformanceTopItem selectedTopItem, PerformanceViewHolder holder) {
        updateDataChart(selectedTopItem, holder, isNext -> {
            int position = PerformanceHelper.Companion.getNextIdPosition(selectedTopItem.getId(), topTitles, isNext);
            if (position >= 0) {
                holder.rcPerformanceTitle.smoothScrollToPosition(position);
                // Posted so the click runs after the scroll has had a chance to lay out the item;
                // if its holder is still not found, no click happens.
                holder.rcPerformanceTitle.post(new Runnable() {
                    @Override
                    public void run() {
                        if (holder.rcPerformanceTitle.findViewHolderForAdapterPosition(position) != null) {
                            holder.rcPerformanceTitle.findViewHolderForAdapterPosition(position).itemView.performClick();
                        }
                    }
                });
            }

        });
    }

    /**
     * Hides the top-title list completely rather than making it invisible, so it takes no space
     * when hidden.
     */
    void enableTopItem(View rcPerformanceTitle, Boolean visible) {
        rcPerformanceTitle.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

}
