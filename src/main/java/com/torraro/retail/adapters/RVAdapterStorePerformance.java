/*
 * Renders one scrolling screen built from a single list of QuestionModel rows: a performance
 * header, an optional store and owner photo row, customer-info questions, survey questions and,
 * for the store's own user, a submit button. addStatistic flattens its inputs into
 * totalQuestionModel, getItemViewType maps each row's type, answer_type and inputtype to a
 * view-type code, onCreateViewHolder inflates the holder for that code and onBindViewHolder fills
 * it. Edits flow back into the same QuestionModel objects through per-holder text watchers and the
 * listener callbacks this adapter implements, so submitData receives the edited list.
 * showImageType is adapter-wide state shared by every photo-row click handler.
 */
package com.torraro.retail.adapters;

import android.app.Activity;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torraro.retail.R;
import com.torraro.retail.enums.GraphType;
import com.torraro.retail.helpers.AppHelper;
import com.torraro.retail.helpers.DataSingletonHelper;
import com.torraro.retail.helpers.PerformanceHelper;
import com.torraro.retail.interfaces.CustomerInfoListener;
import com.torraro.retail.interfaces.CustomerMultiChoiceListener;
import com.torraro.retail.interfaces.CustomerRevenueListener;
import com.torraro.retail.interfaces.CustomerSingleChoiceListener;
import com.torraro.retail.interfaces.IFilterDuration;
import com.torraro.retail.interfaces.IGetChartData;
import com.torraro.retail.models.performance.ChartData;
import com.torraro.retail.interfaces.OnSwipeAction;
import com.torraro.retail.interfaces.SubmitCustomerInfoListener;
import com.torraro.retail.models.AnswerSaleOut;
import com.torraro.retail.models.FilterDurationType;
import com.torraro.retail.models.QuestionModel;
import com.torraro.retail.models.RetailName;
import com.torraro.retail.models.Timeline.PerformanceTopItem;
import com.torraro.retail.utils.AppUtils;
import com.torraro.retail.view.AlwaysOnItemSelectionSpinner;
import com.torraro.retail.view.CustomPerformanceItem;
import com.torraro.retail.view.SquareImageView;
import com.bumptech.glide.Glide;
import com.rd.PageIndicatorView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Implementing the four customer listener interfaces lets the nested adapters created in
 * onBindViewHolder write answers back into totalQuestionModel by row position.
 */
public class RVAdapterStorePerformance extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements
        CustomerRevenueListener, CustomerSingleChoiceListener, CustomerMultiChoiceListener, CustomerInfoListener {

    public Activity activity;
    public String total;
    /**
     * Rows in display order, stored as a raw List and cast to QuestionModel at each use. Index 0
     * is the header passed to addStatistic, and index 1 is the photo row when addStatistic created
     * one.
     */
    private List totalQuestionModel;

    /**
     * Keys such as "sale" or "qty" that showTotalData turns into total tiles; when null the totals
     * container is left untouched.
     */
    public List performanceTitles;
    /**
     * 0 means no image list is open, 1 means store images are open and 2 means owner images are
     * open. hideAllImageList, showStoreImages and showOwnerImages set it, and the photo row's
     * click handlers read it to decide whether a tap opens, switches or closes the list.
     */
    private int showImageType;
    private DisplayMetrics metrics;
    /**
     * When this equals "0", bind hides the owner photo button and section regardless of how many
     * owner images exist.
     */
    private String ownerPhotoId;
    private SubmitCustomerInfoListener listener;
    /**
     * A non-empty list makes the header show the title strip and chart through showHeaderForMasan
     * instead of the totals.
     */
    public List topTitles = new ArrayList();
    /**
     * Chart item currently selected in the header; it persists across rebinds so the header
     * reopens on the same item, and falls back to the first entry of topTitles.
     */
    private PerformanceTopItem selectedTopItem = null;
    private IFilterDuration iFilterDuration;
    private SimpleDateFormat format, labelFormat;

    public RVAdapterStorePerformance(Activity activity) {
        this.activity = activity;
        // Starting with an empty list makes getItemCount return 0 until addStatistic fills it.
        total = "0";
        totalQuestionModel = new ArrayList();
        format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        labelFormat = new SimpleDateFormat("dd/MM", Locale.US);

        metrics = activity.getResources().getDisplayMetrics();
    }

    public int visibleThreshold = 5;

    /**
     * Maps each code from getItemViewType to a layout and holder. Codes 2, 3 and 100015 share the
     * choice-question layout, and any code with no branch falls to a blank footer; for example a
     * row whose type is "5" gets code 5 and shows as an empty footer.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh = null;
        View v = null;
        if (viewType == 9) {
            v = LayoutInflater.from(activity).inflate(R.layout.item_store_performance_header, parent, false);
            vh = new StorePerformanceViewHolder(v);
        } else if (viewType == 100) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_store_performance_photo, parent, false);
            vh = new PhotoHolder(v);
        } else if (viewType == 10000 || viewType == 10001) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_customer_info_text, parent, false);
            vh = new InfoHolder(v);
        } else if (viewType == 103) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_customer_info_multi_box, parent, false);
            vh = new MultiBoxInfoHolder(v);
        } else if (viewType == 104) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_customer_info_spinner, parent, false);
            vh = new InfoSpinnerHolder(v);
        } else if (viewType == 2) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_store_performance_choice_question, parent, false);
            vh = new SingleChoiceQuestionHolder(v);
        } else if (viewType == 3) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_store_performance_choice_question, parent, false);
            vh = new MultipleChoiceQuestionHolder(v);
        } else if (viewType == 1) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_store_performance_free_text, parent, false);
            vh = new FreeTextQuestionHolder(v);
        } else if (viewType == 100015) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_store_performance_choice_question, parent, false);
            vh = new NumberInputHolder(v);
        } else if (viewType == 102) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_customer_info_submit, parent, false);
            vh = new SubmitButtonHolder(v);
        } else {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_footer_blank, parent, false);
            vh = new FooterViewHolder(v);
        }


        return vh;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof StorePerformanceViewHolder) {
            StorePerformanceViewHolder vh = (StorePerformanceViewHolder) holder;
            vh.flDuration.setVisibility(View.VISIBLE);
            String durationFilter = ((QuestionModel) totalQuestionModel.get(position)).durationFilter;
            // A null or empty durationFilter leaves the label with whatever text the view already
            // holds.
            if (durationFilter != null && !durationFilter.isEmpty()) {
                vh.tv_edit_duration.setText(durationFilter);
            }
            // The callback sends the CUSTOMIZE type to the host's duration dialog and any other
            // type that comes with a non-null range to onFilterChange with its start and end. Both
            // paths do nothing until setiFilterDuration has been called.
            PerformanceHelper.Companion.initFilterDurationSpinner(vh.spinnerFilterDuration, ((QuestionModel) totalQuestionModel.get(position)).durationFilterType, false, (filterTypeValue, value) -> {
                if (filterTypeValue == FilterDurationType.CUSTOMIZE) {
                    if (iFilterDuration != null) {
                        iFilterDuration.onShowDurationDialog();
                    }
                } else {
                    if (value != null) {
                        if (iFilterDuration != null) {
                            iFilterDuration.onFilterChange(value.getStart(), value.getEnd(), filterTypeValue);
                        }
                    }
                }
                // The callback's type requires a return value, so null is returned once the filter
                // change is dispatched.
                return null;
            });
            // Tapping anywhere on the duration frame opens the spinner's drop-down.
            vh.flDuration.setOnClickListener(v -> {
                vh.spinnerFilterDuration.performClick();
            });
            if (topTitles.isEmpty()) {
                showTotalData(vh, position);
            } else {
                showHeaderForMasan(vh);
            }
        } else if (holder instanceof PhotoHolder) {
            PhotoHolder vh = (PhotoHolder) holder;

            // A fresh image adapter is created on every bind with this adapter as its listener;
            // the show and hide helpers below push the store or owner image list into it.
            RVAdapterImageDisplay r = new RVAdapterImageDisplay(activity);
            r.setListener(this);
            LinearLayoutManager l = new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false);
            vh.rv_images.setLayoutManager(l);
            // Runs when the loaded data has no user id or its user id differs from "userid" in
            // shared preferences. Sides with no images lose their button and section, and when a
            // side has images r.isDisableTakePic is set to true.
            if (DataSingletonHelper.getInstance().dataModel.user_id == null ||
                    (DataSingletonHelper.getInstance().dataModel.user_id != null &&
                            !DataSingletonHelper.getInstance().dataModel.user_id.equals(AppHelper.sp.getString("userid", "")))
            ) {
                if (((QuestionModel) totalQuestionModel.get(position)).storeImages == null ||
                        (((QuestionModel) totalQuestionModel.get(position)).storeImages != null &&
                                ((QuestionModel) totalQuestionModel.get(position)).storeImages.size() == 0)
                ) {

                    vh.ll_store_image_button.setVisibility(View.GONE);
                    vh.rl_store_photo.setVisibility(View.GONE);
                } else {
                    vh.ll_store_image_button.setVisibility(View.VISIBLE);
                    vh.rl_store_photo.setVisibility(View.VISIBLE);
                    r.isDisableTakePic = true;

                }


                if (((QuestionModel) totalQuestionModel.get(position)).ownerImages == null ||
                        (((QuestionModel) totalQuestionModel.get(position)).ownerImages != null &&
                                ((QuestionModel) totalQuestionModel.get(position)).ownerImages.size() == 0)
                ) {

                    vh.ll_owner_image_button.setVisibility(View.GONE);
                    vh.rl_owner_photo.setVisibility(View.GONE);
                } else {
                    vh.ll_owner_image_button.setVisibility(View.VISIBLE);
                    vh.rl_owner_photo.setVisibility(View.VISIBLE);
                    r.isDisableTakePic = true;
                }
            }

            // This check runs after the user check, so an owner photo id of "0" hides the owner
            // section even when owner images exist.
            if (ownerPhotoId != null && ownerPhotoId.equals("0")) {
                vh.ll_owner_image_button.setVisibility(View.GONE);
                vh.rl_owner_photo.setVisibility(View.GONE);
            }
            // Re-applies the remembered state after a rebind. Each branch first calls
            // hideAllImageList, which resets showImageType to 0, and then showStoreImages or
            // showOwnerImages sets it back to 1 or 2. For example, with owner images open (2) a
            // rebind collapses both sides and reopens the owner list.
            if (showImageType == 0) {
                hideAllImageList(vh, (QuestionModel) totalQuestionModel.get(position), r);
            } else if (showImageType == 2) {
                hideAllImageList(vh, (QuestionModel) totalQuestionModel.get(position), r);
                showOwnerImages(vh, (QuestionModel) totalQuestionModel.get(position), r);
            } else {
                hideAllImageList(vh, (QuestionModel) totalQuestionModel.get(position), r);
                showStoreImages(vh, (QuestionModel) totalQuestionModel.get(position), r);
            }
            vh.rv_images.setAdapter(r);
            // The side buttons always open their own list and collapse the other side to its
            // thumbnail.
            vh.ll_owner_image_button.setOnClickListener(v -> {
                showOwnerImages(vh, (QuestionModel) totalQuestionModel.get(position), r);
                hideStoreImages(vh, (QuestionModel) totalQuestionModel.get(position));
            });
            vh.ll_store_image_button.setOnClickListener(v -> {
                showStoreImages(vh, (QuestionModel) totalQuestionModel.get(position), r);
                hideOwnerImages(vh, (QuestionModel) totalQuestionModel.get(position));
            });
            // Tapping the store label closes the list when store images are open (1), switches
            // from owner to store images when owner images are open (2), and otherwise opens the
            // store images.
            vh.tv_store_image.setOnClickListener(v -> {
                if (showImageType == 1) {
                    hideAllImageList(vh, (QuestionModel) totalQuestionModel.get(position), r);
                } else if (showImageType == 2) {
                    showStoreImages(vh, (QuestionModel) totalQuestionModel.get(position), r);
                    hideOwnerImages(vh, (QuestionModel) totalQuestionModel.get(position));
                } else {
                    showStoreImages(vh, (QuestionModel) totalQuestionModel.get(position), r);
                }

            });
            // Mirror of the store label handler: it closes the list when owner images are open,
            // switches from store to owner images when store images are open, and otherwise opens
            // the owner images.
            vh.tv_owner_image.setOnClickListener(v -> {
                if (showImageType == 2) {
                    hideAllImageList(vh, (QuestionModel) totalQuestionModel.get(position), r);
                } else if (showImageType == 1) {
                    showOwnerImages(vh, (QuestionModel) totalQuestionModel.get(position), r);
                    hideStoreImages(vh, (QuestionModel) totalQuestionModel.get(position));
                } else {
                    showOwnerImages(vh, (QuestionModel) totalQuestionModel.get(position), r);
                }

            });


            // The add icon first opens the store list and then starts the file chooser with
            // request code 916, the same code used for store photos by onStoreIconClicked and
            // hideStoreImages.
            vh.iv_store_image_icon.setOnClickListener(v -> {
                hideAllImageList(vh, (QuestionModel) totalQuestionModel.get(position), r);
                showStoreImages(vh, (QuestionModel) totalQuestionModel.get(position), r);
                AppUtils.onShowFileChooser(activity, 916, null);
            });

            //store owner pic
            vh.iv_store_owner_image_icon.setOnClickListener(v -> {
                hideAllImageList(vh, (QuestionModel) totalQuestionModel.get(position), r);
                showOwnerImages(vh, (QuestionModel) totalQuestionModel.get(position), r);
                // Request code 915 marks an owner photo pick, matching onOwnerIconClicked and
                // hideOwnerImages.
                AppUtils.onShowFileChooser(activity, 915, null);
            });
        } else if (holder instanceof InfoHolder) {
            InfoHolder vh = (InfoHolder) holder;
            // addStatistic sets isShowTitle only on the first info question, so the store name
            // header appears once above the info block.
            if (((QuestionModel) totalQuestionModel.get(position)).isShowTitle) {
                vh.tv_store_name.setVisibility(View.VISIBLE);
            } else {
                vh.tv_store_name.setVisibility(View.GONE);
            }
            vh.tv_title.setText(((QuestionModel) totalQuestionModel.get(position)).name);
            // The tag gives MyCustomEditTextListener the row index. The watcher is detached before
            // setText so loading the field from the model does not write back into it, then
            // reattached so that user edits do.
            vh.et_value.setTag(position);
            vh.removeTextChangedListener();
            vh.et_value.setText(((QuestionModel) totalQuestionModel.get(position)).answer_content);
            vh.addTextChangedListener();

            // answer_type "2" gives a whole-number keyboard, "3" a decimal keyboard and any other
            // value multi-line text.
            if (((QuestionModel) totalQuestionModel.get(position)).answer_type.equals("2")) {
                vh.et_value.setRawInputType(InputType.TYPE_CLASS_NUMBER);
            } else if (((QuestionModel) totalQuestionModel.get(position)).answer_type.equals("3")) {
                vh.et_value.setRawInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_CLASS_NUMBER);
            } else {
                vh.et_value.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
            }


        } else if (holder instanceof InfoSpinnerHolder) {
            InfoSpinnerHolder vh = (InfoSpinnerHolder) holder;
            vh.tv_title.setText(((QuestionModel) totalQuestionModel.get(position)).name);

            // select_list already holds the "none" option that addStatistic inserted at index 0
            // for answer_type "7", so it appears first in the spinner.
            String[] data = new String[((QuestionModel) totalQuestionModel.get(position)).select_list.size()];
            for (int i = 0; i < ((QuestionModel) totalQuestionModel.get(position)).select_list.size(); i++) {
                data[i] = ((QuestionModel) totalQuestionModel.get(position)).select_list.get(i).name;
            }

            CustomSpinnerIconAdapter adapter = new CustomSpinnerIconAdapter(activity, android.R.layout.simple_spinner_item, data);
            vh.sp_value_custom.setAdapter(adapter);
            adapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);

            vh.sp_value_custom.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position2, long id) {
                    // Clears every isChosen flag before marking the picked entry, so exactly one
                    // entry stays chosen, and mirrors its name into customerSpinnerString and the
                    // visible text field.
                    for (int i = 0; i < ((QuestionModel) totalQuestionModel.get(position)).select_list.size(); i++) {
                        ((QuestionModel) totalQuestionModel.get(position)).select_list.get(i).isChosen = false;
                    }
                    ((QuestionModel) totalQuestionModel.get(position)).select_list.get(position2).isChosen = true;
                    ((QuestionModel) totalQuestionModel.get(position)).customerSpinnerString = ((QuestionModel) totalQuestionModel.get(position)).select_list.get(position2).name;
                    vh.et_value_custom.setText(((QuestionModel) totalQuestionModel.get(position)).select_list.get(position2).name);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parentView) {

                }
            });


            vh.et_value_custom.setOnClickListener(v -> {
                vh.sp_value_custom.performClick();
            });
            boolean check = false;
            // Restores the saved choice; if several entries are marked, the last one wins. With
            // none marked and a non-empty list, index 0, the "none" option, is selected and its
            // name stored.
            for (int i = 0; i < ((QuestionModel) totalQuestionModel.get(position)).select_list.size(); i++) {
                if (((QuestionModel) totalQuestionModel.get(position)).select_list.get(i).isChosen) {
                    vh.sp_value_custom.setSelection(i);
                    ((QuestionModel) totalQuestionModel.get(position)).customerSpinnerString = ((QuestionModel) totalQuestionModel.get(position)).select_list.get(i).name;
                    check = true;
                }
            }
            if (!check && ((QuestionModel) totalQuestionModel.get(position)).select_list.size() > 0) {
                vh.sp_value_custom.setSelection(0);
                ((QuestionModel) totalQuestionModel.get(position)).customerSpinnerString = ((QuestionModel) totalQuestionModel.get(position)).select_list.get(0).name;
            }
            vh.et_value_custom.setText(((QuestionModel) totalQuestionModel.get(position)).customerSpinnerString);
        } else if (holder instanceof MultiBoxInfoHolder) {
            MultiBoxInfoHolder vh = (MultiBoxInfoHolder) holder;
            vh.tv_title.setText(((QuestionModel) totalQuestionModel.get(position)).name);
            LinearLayoutManager layoutManager = new LinearLayoutManager(activity);

            // A new nested adapter is created on each bind over the question's answers, reporting
            // edits back with this row's position.
            RVAdapterRevenueCustomerInfo adapter = new RVAdapterRevenueCustomerInfo(activity);
            adapter.setCustomerRevenueListener(this, position);
            adapter.setanswers(((QuestionModel) totalQuestionModel.get(position)).answers);
            adapter.setAnswerType(((QuestionModel) totalQuestionModel.get(position)).answer_type);
            vh.rv_values.setLayoutManager(layoutManager);
            vh.rv_values.setAdapter(adapter);
        } else if (holder instanceof SubmitButtonHolder) {
            SubmitButtonHolder vh = (SubmitButtonHolder) holder;
            // Submits the whole row list, including the header, photo and submit rows, not just
            // the questions; nothing happens until setSubmitListener has been called.
            vh.tv_submit.setOnClickListener(v -> {
                if (listener != null) {
                    listener.submitData(totalQuestionModel);
                }
            });
        } else if (holder instanceof SingleChoiceQuestionHolder) {
            SingleChoiceQuestionHolder vh = (SingleChoiceQuestionHolder) holder;
            vh.tv_title.setText(((QuestionModel) totalQuestionModel.get(position)).name);
            vh.et_other.setTag(position);
            vh.removeTextChangedListener();
            vh.et_other.setText(((QuestionModel) totalQuestionModel.get(position)).answer_content);
            vh.addTextChangedListener();

            LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
            vh.rv_single_choice.setLayoutManager(layoutManager);


            // The nested adapter reports selections through setAnswerOption(lstAnswer, pos), which
            // replaces the row's answers and calls notifyDataSetChanged, so this bind runs again
            // and recomputes et_other's visibility.
            RVAdapterSingleChoiceCustomerInfo adapter = new RVAdapterSingleChoiceCustomerInfo(activity);
            adapter.setAnswerOption(((QuestionModel) totalQuestionModel.get(position)).lstAnswer);
            adapter.setListener(this, position);
            vh.rv_single_choice.setAdapter(adapter);

            // et_other becomes visible as soon as a chosen answer has others equal to "2" and the
            // loop stops there; each earlier answer that does not match hides it. A null or empty
            // lstAnswer leaves its visibility unchanged.
            if (totalQuestionModel.get(position) != null && ((QuestionModel) totalQuestionModel.get(position)).lstAnswer != null)
                for (int i = 0; i < ((QuestionModel) totalQuestionModel.get(position)).lstAnswer.size(); i++) {
                    if (((QuestionModel) totalQuestionModel.get(position)).lstAnswer.get(i).isChosen && ((QuestionModel) totalQuestionModel.get(position)).lstAnswer.get(i).others.equals("2")) {
                        vh.et_other.setVisibility(View.VISIBLE);
                        break;
                    } else {
                        vh.et_other.setVisibility(View.GONE);
                    }
                }
        } else if (holder instanceof MultipleChoiceQuestionHolder) {
            // Same flow as the single-choice row, but backed by a multiple-choice nested adapter
            // over the same lstAnswer list.
            MultipleChoiceQuestionHolder vh = (MultipleChoiceQuestionHolder) holder;
            vh.tv_title.setText(((QuestionModel) totalQuestionModel.get(position)).name);
            vh.et_other.setTag(position);
            vh.removeTextChangedListener();
            vh.et_other.setText(((QuestionModel) totalQuestionModel.get(position)).answer_content);
            vh.addTextChangedListener();

            LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
            vh.rv_single_choice.setLayoutManager(layoutManager);


            RVAdapterMultipleChoiceCustomerInfo adapter = new RVAdapterMultipleChoiceCustomerInfo(activity);
            adapter.setAnswerOption(((QuestionModel) totalQuestionModel.get(position)).lstAnswer);
            adapter.setListener(this, position);
            vh.rv_single_choice.setAdapter(adapter);

            if (totalQuestionModel.get(position) != null && ((QuestionModel) totalQuestionModel.get(position)).lstAnswer != null)
                for (int i = 0; i < ((QuestionModel) totalQuestionModel.get(position)).lstAnswer.size(); i++) {
                    if (((QuestionModel) totalQuestionModel.get(position)).lstAnswer.get(i).isChosen && ((QuestionModel) totalQuestionModel.get(position)).lstAnswer.get(i).others.equals("2")) {
                        vh.et_other.setVisibility(View.VISIBLE);
                        break;
                    } else {
                        vh.et_other.setVisibility(View.GONE);
                    }
                }
        } else if (holder instanceof NumberInputHolder) {
            NumberInputHolder vh = (NumberInputHolder) holder;
            vh.tv_title.setText(((QuestionModel) totalQuestionModel.get(position)).name);

            LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
            vh.rv_single_choice.setLayoutManager(layoutManager);


            RVAdapterCustomerNumberInputQuestion adapter = new RVAdapterCustomerNumberInputQuestion(activity);
            // The unit and the answer list, already pre-filled with numbers from data_redo by
            // addStatistic, go to the nested adapter, which reports back with this row's position.
            adapter.unit = ((QuestionModel) totalQuestionModel.get(position)).unit;
            adapter.setListAnswer(((QuestionModel) totalQuestionModel.get(position)).lstAnswer);
            adapter.setCustomerRevenueListener(this, position);
            vh.rv_single_choice.setAdapter(adapter);

        } else if (holder instanceof FreeTextQuestionHolder) {
            FreeTextQuestionHolder vh = (FreeTextQuestionHolder) holder;

            vh.tv_title.setText(((QuestionModel) totalQuestionModel.get(position)).name);
            // Same tag and watcher detach-and-reattach sequence as the info row, so loading
            // answer_content does not trigger a write-back.
            vh.et_value.setTag(position);
            vh.removeTextChangedListener();
            vh.et_value.setText(((QuestionModel) totalQuestionModel.get(position)).answer_content);
            vh.addTextChangedListener();
        }


    }


    /**
     * Rebuilds ll_performance from scratch with one weighted CustomPerformanceItem per key in
     * performanceTitles, each filled from the matching field of the header row at position and
     * formatted with AppUtils.formatLargeNumber. A null key or a key with no case still adds an
     * item, with its title, number and icon left as the item creates them.
     */
    private void showTotalData(@NonNull StorePerformanceViewHolder vh, int position) {
        if (performanceTitles != null) {
            // Clearing first keeps rebinds from stacking duplicate items.
            vh.ll_performance.removeAllViews();
            for (int i = 0; i < performanceTitles.size(); i++) {
                CustomPerformanceItem customPerformanceItem = new CustomPerformanceItem(activity);

                LinearLayout.LayoutParams lnp = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);

                // Weight 1 on every item gives each an equal share of the container's extra space.
                lnp.weight = 1;
                customPerformanceItem.getView().setLayoutParams(lnp);
                // setPadding takes raw pixels, so this is 5 px on each side regardless of screen
                // density.
                customPerformanceItem.getView().setPadding(5, 5, 5, 5);

                if (performanceTitles.get(i) != null) {
                    switch ((String) performanceTitles.get(i)) {
                        case "sale":
                            customPerformanceItem.tv_title.setText(activity.getResources().getString(R.string.sale_label));
                            customPerformanceItem.tv_performance_number.setText(AppUtils.formatLargeNumber(((QuestionModel) totalQuestionModel.get(position)).sale));
                            Glide.with(activity).load(R.drawable.ic_perf_sale).into(customPerformanceItem.iv_icon);
                            break;
                        case "qty":
                            customPerformanceItem.tv_title.setText(activity.getResources().getString(R.string.quantity_label));
                            customPerformanceItem.tv_performance_number.setText(AppUtils.formatLargeNumber(((QuestionModel) totalQuestionModel.get(position)).qty));
                            Glide.with(activity).load(R.drawable.ic_perf_qty).into(customPerformanceItem.iv_icon);
                            break;
                        case "approved_data":
                            customPerformanceItem.tv_title.setText(activity.getResources().getString(R.string.status_approved));
                            customPerformanceItem.tv_performance_number.setText(AppUtils.formatLargeNumber(((QuestionModel) totalQuestionModel.get(position)).approved_data));
                            Glide.with(activity).load(R.drawable.ic_perf_approved).into(customPerformanceItem.iv_icon);
                            break;
                        case "rejected_data":
                            customPerformanceItem.tv_title.setText(activity.getResources().getString(R.string.status_rejected));
                            customPerformanceItem.tv_performance_number.setText(AppUtils.formatLargeNumber(((QuestionModel) totalQuestionModel.get(position)).rejected_data));
                            Glide.with(activity).load(R.drawable.ic_perf_rejected).into(customPerformanceItem.iv_icon);
                            break;
                        case "pending_data":
                            customPerformanceItem.tv_title.setText(activity.getResources().getString(R.string.status_pending));
                            customPerformanceItem.tv_performance_number.setText(AppUtils.formatLargeNumber(((QuestionModel) totalQuestionModel.get(position)).pending_data));
                            Glide.with(activity).load(R.drawable.ic_perf_pending).into(customPerformanceItem.iv_icon);
                            break;
                        case "task":
                            customPerformanceItem.tv_title.setText(activity.getResources().getString(R.string.task_label));
                            customPerformanceItem.tv_performance_number.setText(AppUtils.formatLargeNumber(((QuestionModel) totalQuestionModel.get(position)).task));
                            Glide.with(activity).load(R.drawable.ic_perf_task).into(customPerformanceItem.iv_icon);
                            break;
                        case "checkin":
                            customPerformanceItem.tv_title.setText(activity.getResources().getString(R.string.check_in_label));
                            customPerformanceItem.tv_performance_number.setText(AppUtils.formatLargeNumber(((QuestionModel) totalQuestionModel.get(position)).checkin));
                            Glide.with(activity).load(R.drawable.ic_perf_checkin).into(customPerformanceItem.iv_icon);
                            break;
                        case "incentive":
                            customPerformanceItem.tv_title.setText(activity.getResources().getString(R.string.incentive_label));
                            customPerformanceItem.tv_performance_number.setText(AppUtils.formatLargeNumber(((QuestionModel) totalQuestionModel.get(position)).incentive));
                            Glide.with(activity).load(R.drawable.ic_perf_incentive).into(customPerformanceItem.iv_icon);
                            break;
                        // "incentive_data" reuses the incentive label and icon but also shows the
                        // call-out marker.
                        case "incentive_data":
                            customPerformanceItem.tv_title.setText(activity.getResources().getString(R.string.incentive_label));
                            customPerformanceItem.tv_performance_number.setText(AppUtils.formatLargeNumber(((QuestionModel) totalQuestionModel.get(position)).incentive_data));
                            customPerformanceItem.iv_call_out.setVisibility(View.VISIBLE);
                            Glide.with(activity).load(R.drawable.ic_perf_incentive).into(customPerformanceItem.iv_icon);
                            break;
                        default:
                            break;
                    }
                }

                vh.ll_performance.addView(customPerformanceItem.getView());
            }
        }
    }

    /**
     * Resets showImageType to 0, hides the shared list and collapses both sides to their thumbnail
     * state.
     */
    private void hideAllImageList(@NonNull PhotoHolder vh, QuestionModel questionModel, RVAdapterImageDisplay r) {
        showImageType = 0;
        vh.rv_images.setVisibility(View.GONE);
        hideOwnerImages(vh, questionModel);
        hideStoreImages(vh, questionModel);

    }

    /**
     * Collapsed owner state. With images it shows the newest (last) image and a "+N" badge for the
     * rest, so 3 images show the third image and "+2". A single image turns the badge INVISIBLE,
     * which keeps its space, and forwards thumbnail taps to the badge's click handler. With no
     * images it shows the add icon wired to the chooser with code 915.
     */
    private void hideOwnerImages(@NonNull PhotoHolder vh, QuestionModel questionModel) {
        vh.ll_owner_image_button.setSelected(false);
        if (questionModel.ownerImages != null && questionModel.ownerImages.size() > 0) {
            vh.iv_store_owner_image_icon.setVisibility(View.GONE);
            Glide.with(activity)
                    .load(questionModel.ownerImages.get(questionModel.ownerImages.size() - 1))
                    .centerCrop()
                    .into(vh.iv_store_owner_image);


            if (questionModel.ownerImages.size() > 1) {
                vh.tv_owner_image.setVisibility(View.VISIBLE);
                vh.tv_owner_image.setText("+" + (questionModel.ownerImages.size() - 1));
            } else {
                vh.tv_owner_image.setVisibility(View.INVISIBLE);
                vh.iv_store_owner_image.setOnClickListener(vv -> {
                    vh.tv_owner_image.performClick();
                });
            }
        } else {
            vh.iv_store_owner_image_icon.setVisibility(View.VISIBLE);
            vh.tv_owner_image.setVisibility(View.GONE);
            vh.iv_store_owner_image_icon.setOnClickListener(v13 -> AppUtils.onShowFileChooser(activity, 915, null));
        }
    }

    /**
     * Expanded owner state. It sets showImageType to 2, marks the image adapter as showing owner
     * images, turns the badge into an "X" close control and loads every owner image into the
     * shared list. With no owner images only the add icon is shown, and the list's visibility is
     * left as it was.
     */
    private void showOwnerImages(@NonNull PhotoHolder vh, QuestionModel questionModel, RVAdapterImageDisplay r) {
        vh.ll_owner_image_button.setSelected(true);

        showImageType = 2;
        r.isShowingStore = false;
        if (questionModel.ownerImages != null && questionModel.ownerImages.size() > 0) {

            vh.iv_store_owner_image.setVisibility(View.VISIBLE);
            vh.iv_store_owner_image_icon.setVisibility(View.GONE);
            Glide.with(activity).load(questionModel.ownerImages.get(questionModel.ownerImages.size() - 1)).centerCrop().into(vh.iv_store_owner_image);
            vh.tv_owner_image.setVisibility(View.VISIBLE);
            vh.tv_owner_image.setText("X");
            vh.rv_images.setVisibility(View.VISIBLE);
            r.setImageUrls(questionModel.ownerImages);

            // Scrolls to the last index so the newest owner image is in view.
            vh.rv_images.scrollToPosition(questionModel.ownerImages.size() - 1);
        } else {
            vh.iv_store_owner_image_icon.setVisibility(View.VISIBLE);
            vh.tv_owner_image.setVisibility(View.GONE);
            vh.iv_store_owner_image.setVisibility(View.GONE);
        }
    }

    /**
     * Expanded store state and mirror of showOwnerImages with showImageType 1. With no store
     * images the thumbnail becomes INVISIBLE rather than GONE, keeping its space.
     */
    private void showStoreImages(@NonNull PhotoHolder vh, QuestionModel questionModel, RVAdapterImageDisplay r) {
        showImageType = 1;
        r.isShowingStore = true;
        vh.ll_store_image_button.setSelected(true);
        if (questionModel.storeImages != null && questionModel.storeImages.size() > 0) {
            vh.iv_store_image.setVisibility(View.VISIBLE);
            vh.iv_store_image_icon.setVisibility(View.GONE);
            Glide.with(activity).load(questionModel.storeImages.get(questionModel.storeImages.size() - 1)).centerCrop().into(vh.iv_store_image);

            r.setImageUrls(questionModel.storeImages);
            vh.rv_images.scrollToPosition(questionModel.storeImages.size() - 1);

            vh.rv_images.setVisibility(View.VISIBLE);

            vh.tv_store_image.setText("X");
            vh.tv_store_image.setVisibility(View.VISIBLE);
        } else {
            vh.tv_store_image.setVisibility(View.GONE);
            vh.iv_store_image_icon.setVisibility(View.VISIBLE);
            vh.iv_store_image.setVisibility(View.INVISIBLE );
        }
    }

    /**
     * Collapsed store state and mirror of hideOwnerImages: newest thumbnail plus a "+N" badge, a
     * single image forwarding taps to the badge, or the add icon wired to request code 916 when
     * the list is empty.
     */
    private void hideStoreImages(@NonNull PhotoHolder vh, QuestionModel questionModel) {
        vh.ll_store_image_button.setSelected(false);
        if (questionModel.storeImages != null && questionModel.storeImages.size() > 0) {
            vh.iv_store_image_icon.setVisibility(View.GONE);
            vh.iv_store_image.setVisibility(View.VISIBLE);
            Glide.with(activity).load(questionModel.storeImages.get(questionModel.storeImages.size() - 1)).centerCrop().into(vh.iv_store_image);
            if (questionModel.storeImages.size() > 1) {
                vh.tv_store_image.setVisibility(View.VISIBLE);
                vh.tv_store_image.setText("+" + (questionModel.storeImages.size() - 1));
            } else {
                vh.tv_store_image.setVisibility(View.INVISIBLE);
                vh.iv_store_image.setOnClickListener(vv -> {
                    vh.tv_store_image.performClick();
                });
            }
        } else {
            vh.iv_store_image.setVisibility(View.INVISIBLE);
            vh.tv_store_image.setVisibility(View.GONE);
            vh.iv_store_image_icon.setVisibility(View.VISIBLE);

            vh.iv_store_image_icon.setOnClickListener(v13 -> AppUtils.onShowFileChooser(activity, 916, null));
        }
    }


    // 9: performance header, 103: multi-value info, 104: spinner info, 100015: number input
    @Override
    public int getItemViewType(int position) {
        // Starts at 1 (free text) and keeps that value if any lookup throws, such as a null type
        // or answer_type or a type that is not a number, because the catch below is empty.
        int viewType = 1;

        try {
            // Traced examples: type "10008" gives 9; type "10001" with answer_type "5" gives 103
            // and with "7" gives 104; type "10000" with answer_type "1" gives 10000; type "1" with
            // inputtype "100" gives 100015; types "100" and "102", the photo and submit rows, give
            // 100 and 102.
            if (totalQuestionModel.size() > 0 && ((QuestionModel) totalQuestionModel.get(position)).type.equals("10008")) {
                viewType = 9;
            } else if (((QuestionModel) totalQuestionModel.get(position)).type.equals("10000") || ((QuestionModel) totalQuestionModel.get(position)).type.equals("10001")) {
                if (((QuestionModel) totalQuestionModel.get(position)).answer_type.equals("4") || ((QuestionModel) totalQuestionModel.get(position)).answer_type.equals("5") || ((QuestionModel) totalQuestionModel.get(position)).answer_type.equals("6")) {
                    viewType = 103;
                } else if (((QuestionModel) totalQuestionModel.get(position)).answer_type.equals("7")) {
                    viewType = 104;
                } else {
                    viewType = Integer.valueOf(((QuestionModel) totalQuestionModel.get(position)).type);
                }
            } else {
                if (((QuestionModel) totalQuestionModel.get(position)).type.equals("1") && ((QuestionModel) totalQuestionModel.get(position)).inputtype.equals("100")) {
                    viewType = 100015;
                } else
                    viewType = Integer.valueOf(((QuestionModel) totalQuestionModel.get(position)).type);

            }
        } catch (Exception e) {

        }

        return viewType;
    }


    // the photo row is always at index 1
    @Override
    public void onDeleteListener(int pos, boolean isStore) {
        // pos indexes the chosen side's image list on row 1; notifyDataSetChanged then rebinds
        // every row, so the photo row's thumbnails and counts refresh.
        if (isStore) {
            ((QuestionModel) totalQuestionModel.get(1)).storeImages.remove(pos);
            notifyDataSetChanged();
        } else {
            ((QuestionModel) totalQuestionModel.get(1)).ownerImages.remove(pos);
            notifyDataSetChanged();
        }
    }

    @Override
    public void onStoreIconClicked() {
        // Opens the file chooser with the store photo request code 916.
        AppUtils.onShowFileChooser(activity, 916, null);

    }

    @Override
    public void onOwnerIconClicked() {
        // Opens the file chooser with the owner photo request code 915.
        AppUtils.onShowFileChooser(activity, 915, null);

    }

    /**
     * Empty row used for any view-type code that onCreateViewHolder has no branch for.
     */
    public class FooterViewHolder extends RecyclerView.ViewHolder {

        public FooterViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    @Override
    public int getItemCount() {
        // Returns 0 for a null or empty list, otherwise one item per row.
        return (totalQuestionModel != null && totalQuestionModel.size() > 0) ? totalQuestionModel.size() : 0;
    }


    /**
     * Holder for the store and owner photo row; ButterKnife.bind fills the annotated fields
     * through RVAdapterStorePerformance$PhotoHolder_ViewBinding.
     */
    class PhotoHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_store_image)
        SquareImageView iv_store_image;

        @BindView(R.id.iv_store_owner_image)
        SquareImageView iv_store_owner_image;
        @BindView(R.id.iv_store_image_icon)
        SquareImageView iv_store_image_icon;
        @BindView(R.id.iv_store_owner_image_icon)
        SquareImageView iv_store_owner_image_icon;

        @BindView(R.id.ll_store_owner_image)
        LinearLayout ll_store_owner_image;


        @BindView(R.id.rv_images)
        RecyclerView rv_images;

        @BindView(R.id.tv_store_image)
        TextView tv_store_image;

        @BindView(R.id.tv_owner_image)
        TextView tv_owner_image;
        @BindView(R.id.rl_store_photo)
        RelativeLayout rl_store_photo;
        @BindView(R.id.rl_owner_photo)
        RelativeLayout rl_owner_photo;
        @BindView(R.id.ll_store_image_button)
        LinearLayout ll_store_image_button;
        @BindView(R.id.ll_owner_image_button)
        LinearLayout ll_owner_image_button;

        PhotoHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(PhotoHolder.this, itemView);
        }
    }

    /**
     * Replaces the whole row list. The header goes first, then a photo row of type "100" only if
     * either image list is non-empty, then the info questions, then the survey questions except
     * those with show_soa "1", and finally a submit row of type "102" only when the loaded data's
     * user id equals the stored "userid". The passed QuestionModel objects are changed in place,
     * not copied.
     */
    public void addStatistic(QuestionModel topQuestion, List storeImages, String ownerImageId, List ownerImages, List questionmodel, List topQuestion2) {
        if (totalQuestionModel == null) totalQuestionModel = new ArrayList();

        totalQuestionModel.clear();
        totalQuestionModel.add(topQuestion);

        this.ownerPhotoId = ownerImageId;
        // Null and whitespace-only image strings are dropped, so ["a", " ", null] becomes ["a"];
        // if every given entry is blank the photo row is still added, with empty lists.
        if ((storeImages != null && storeImages.size() > 0) || (ownerImages != null && ownerImages.size() > 0)) {
            QuestionModel photos = new QuestionModel();
            photos.type = "100";

            photos.storeImages = new ArrayList();
            if (storeImages != null) {
                for (int i = 0; i < storeImages.size(); i++) {
                    if (storeImages.get(i) != null && ((String) storeImages.get(i)).trim().length() > 0)
                        photos.storeImages.add((String) storeImages.get(i));
                }
            }
            photos.ownerImages = new ArrayList();
            if (ownerImages != null) {
                for (int i = 0; i < ownerImages.size(); i++) {

                    if (ownerImages.get(i) != null && ((String) ownerImages.get(i)).trim().length() > 0)
                        photos.ownerImages.add((String) ownerImages.get(i));
                }
            }
            totalQuestionModel.add(photos);
        }
        if (questionmodel != null) {
            for (int i = 0; i < questionmodel.size(); i++) {
                QuestionModel data = (QuestionModel) questionmodel.get(i);
                if (i == 0) {
                    data.isShowTitle = true;
                }
                // For answer types 4 to 6, each redo entry's content is copied into every answer
                // with the same answerid; if two redo entries share an answerid, the later one
                // wins.
                if (data.answer_type.equals("4") || data.answer_type.equals("5") || data.answer_type.equals("6")) {

                    if (data.data_redo != null) {
                        for (int joy = 0; joy < data.data_redo.size(); joy++) {
                            for (int sur = 0; sur < data.answers.size(); sur++) {
                                if (data.data_redo.get(joy).answerid.equals(data.answers.get(sur).answerid)) {
                                    data.answers.get(sur).customerAnswerContent = data.data_redo.get(joy).content;
                                }
                            }
                        }
                    }
                } else if (data.answer_type.equals("7")) {
                    // For answer type 7 a "none" option with id "-1" is inserted at index 0, and
                    // every option whose id equals answer_content is marked chosen so the spinner
                    // can restore it on bind.
                    RetailName none = new RetailName();
                    none.name = activity.getResources().getString(R.string.none_option);
                    none.id = "-1";
                    none.isChosen = false;
                    data.select_list.add(0, none);

                    for (int j = 0; j < data.select_list.size(); j++) {
                        if (data.answer_content != null && data.answer_content.equals(data.select_list.get(j).id)) {
                            data.select_list.get(j).isChosen = true;
                        }
                    }
                }
                totalQuestionModel.add(data);
            }
        }
        if (topQuestion2 != null) {
            for (int k = 0; k < topQuestion2.size(); k++) {
                try {
                    // For choice questions (types "2" and "3") each answer whose answerId matches
                    // a redo brandid is marked chosen; when that answer's others value is "2", the
                    // redo number_unit becomes the row's free-text answer_content.
                    if (((QuestionModel) topQuestion2.get(k)).type.equals("3") || ((QuestionModel) topQuestion2.get(k)).type.equals("2")) {
                        if (((QuestionModel) topQuestion2.get(k)).data_redo != null) {
                            for (int p = 0; p < ((QuestionModel) topQuestion2.get(k)).data_redo.size(); p++) {
                                for (int F = 0; F < ((QuestionModel) topQuestion2.get(k)).lstAnswer.size(); F++) {
                                    if (((QuestionModel) topQuestion2.get(k)).data_redo.get(p).brandid.equals(((QuestionModel) topQuestion2.get(k)).lstAnswer.get(F).answerId)) {
                                        ((QuestionModel) topQuestion2.get(k)).lstAnswer.get(F).isChosen = true;
                                        if (((QuestionModel) topQuestion2.get(k)).lstAnswer.get(F).others != null && ((QuestionModel) topQuestion2.get(k)).lstAnswer.get(F).others.equals("2"))
                                            ((QuestionModel) topQuestion2.get(k)).answer_content = ((QuestionModel) topQuestion2.get(k)).data_redo.get(p).number_unit;
                                    }

                                }

                            }
                        }

                    } else if (((QuestionModel) topQuestion2.get(k)).type.equals("1") && ((QuestionModel) topQuestion2.get(k)).inputtype.equals("100")) {
                        // For number-input questions (type "1" with inputtype "100") a matching
                        // redo entry's number_unit is copied into the answer's number.
                        if (((QuestionModel) topQuestion2.get(k)).data_redo != null) {
                            for (int p = 0; p < ((QuestionModel) topQuestion2.get(k)).data_redo.size(); p++) {
                                for (int i = 0; i < ((QuestionModel) topQuestion2.get(k)).lstAnswer.size(); i++) {
                                    if (((QuestionModel) topQuestion2.get(k)).data_redo.get(p).brandid.equals(((QuestionModel) topQuestion2.get(k)).lstAnswer.get(i).answerId)) {
                                        ((QuestionModel) topQuestion2.get(k)).lstAnswer.get(i).number = ((QuestionModel) topQuestion2.get(k)).data_redo.get(p).number_unit;
                                    }
                                }
                            }
                        }
                    } else {
                        // Other questions take answer_content from dataRedoObject.content when
                        // present; otherwise they use the first entry from DataSingletonHelper's
                        // redo answers for this question id, but only if its content is not blank.
                        if (((QuestionModel) topQuestion2.get(k)).dataRedoObject != null && ((QuestionModel) topQuestion2.get(k)).dataRedoObject.content != null) {
                            ((QuestionModel) topQuestion2.get(k)).answer_content = ((QuestionModel) topQuestion2.get(k)).dataRedoObject.content;
                        } else {
                            List<AnswerSaleOut> answerSaleOuts = DataSingletonHelper.getInstance().getListAnswerDataRedo(((QuestionModel) topQuestion2.get(k)).getQuestionId());
                            if (answerSaleOuts != null && !answerSaleOuts.isEmpty() && answerSaleOuts.get(0).content != null && answerSaleOuts.get(0).content.trim().length() > 0) {
                                ((QuestionModel) topQuestion2.get(k)).answer_content = answerSaleOuts.get(0).content;
                            }
                        }
                    }
                } catch (Exception e) {
                    // An exception during pre-filling skips the rest of that question's pre-fill,
                    // but the question is still considered for the list below.
                    Log.d("", "");
                }
                // Questions with show_soa equal to "1" are left out of the list entirely.
                if (((QuestionModel) topQuestion2.get(k)).show_soa != null && ((QuestionModel) topQuestion2.get(k)).show_soa.equals("1")) {
                    Log.d("", "");
                } else
                    totalQuestionModel.add(topQuestion2.get(k));
            }
        }

        if (DataSingletonHelper.getInstance().dataModel != null) {
            if (DataSingletonHelper.getInstance().dataModel.user_id != null && DataSingletonHelper.getInstance().dataModel.user_id.equals(AppHelper.sp.getString("userid", ""))) {
                QuestionModel questionModel = new QuestionModel();
                questionModel.type = "102";
                totalQuestionModel.add(questionModel);
            }
        }
        // One full refresh after the list is rebuilt, since row count and order may both have
        // changed.
        notifyDataSetChanged();
    }


    /**
     * Each holder owns one watcher bound to its own EditText; onBindViewHolder brackets its
     * setText between removeTextChangedListener and addTextChangedListener.
     */
    public class FreeTextQuestionHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_title)
        TextView tv_title;

        @BindView(R.id.et_value)
        EditText et_value;
        MyCustomEditTextListener myCustomEditTextListener;

        public void removeTextChangedListener() {
            et_value.removeTextChangedListener(myCustomEditTextListener);
        }

        public void addTextChangedListener() {
            et_value.addTextChangedListener(myCustomEditTextListener);
        }

        FreeTextQuestionHolder(View view) {
            super(view);
            ButterKnife.bind(FreeTextQuestionHolder.this, view);

            myCustomEditTextListener = new MyCustomEditTextListener(et_value);

        }
    }

    /**
     * Same watcher arrangement as FreeTextQuestionHolder, applied to the "other" field of a
     * multiple-choice row.
     */
    public class MultipleChoiceQuestionHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_title)
        TextView tv_title;

        @BindView(R.id.et_other)
        EditText et_other;

        @BindView(R.id.rv_single_choice)
        RecyclerView rv_single_choice;

        MyCustomEditTextListener myCustomEditTextListener;

        public void removeTextChangedListener() {
            et_other.removeTextChangedListener(myCustomEditTextListener);
        }

        public void addTextChangedListener() {
            et_other.addTextChangedListener(myCustomEditTextListener);
        }

        MultipleChoiceQuestionHolder(View view) {
            super(view);
            ButterKnife.bind(MultipleChoiceQuestionHolder.this, view);
            myCustomEditTextListener = new MyCustomEditTextListener(et_other);

        }
    }

    /**
     * Has no EditText or watcher; number entries live in the nested list's own adapter.
     */
    class NumberInputHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_title)
        TextView tv_title;

        @BindView(R.id.rv_single_choice)
        RecyclerView rv_single_choice;

        NumberInputHolder(View view) {
            super(view);
            ButterKnife.bind(NumberInputHolder.this, view);


        }
    }

    /**
     * Same watcher arrangement as the multiple-choice holder, applied to the single-choice "other"
     * field.
     */
    public class SingleChoiceQuestionHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_title)
        TextView tv_title;

        @BindView(R.id.et_other)
        EditText et_other;

        @BindView(R.id.rv_single_choice)
        RecyclerView rv_single_choice;

        MyCustomEditTextListener myCustomEditTextListener;

        public void removeTextChangedListener() {
            et_other.removeTextChangedListener(myCustomEditTextListener);
        }

        public void addTextChangedListener() {
            et_other.addTextChangedListener(myCustomEditTextListener);
        }

        SingleChoiceQuestionHolder(View view) {
            super(view);
            ButterKnife.bind(SingleChoiceQuestionHolder.this, view);

            myCustomEditTextListener = new MyCustomEditTextListener(et_other);
        }
    }

    /**
     * Holds no watcher; the spinner's item-selected listener, set on each bind, writes the choice
     * back into the model.
     */
    class InfoSpinnerHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_title)
        TextView tv_title;


        @BindView(R.id.sp_value_custom)
        Spinner sp_value_custom;

        @BindView(R.id.et_value_custom)
        EditText et_value_custom;

        InfoSpinnerHolder(View view) {
            super(view);
            ButterKnife.bind(InfoSpinnerHolder.this, view);

        }
    }

    /**
     * The nested rv_values list receives a new adapter on every bind.
     */
    class MultiBoxInfoHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_title)
        TextView tv_title;


        @BindView(R.id.rv_values)
        RecyclerView rv_values;

        MultiBoxInfoHolder(View view) {
            super(view);
            ButterKnife.bind(MultiBoxInfoHolder.this, view);

        }
    }

    /**
     * The watcher writes et_value edits into answer_content of the row named by the field's tag.
     */
    public class InfoHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_title)
        TextView tv_title;

        @BindView(R.id.tv_store_name)
        TextView tv_store_name;

        @BindView(R.id.et_value)
        EditText et_value;

        @BindView(R.id.ll_values)
        LinearLayout ll_values;
        MyCustomEditTextListener myCustomEditTextListener;

        public void removeTextChangedListener() {
            et_value.removeTextChangedListener(myCustomEditTextListener);
        }

        public void addTextChangedListener() {
            et_value.addTextChangedListener(myCustomEditTextListener);
        }

        InfoHolder(View view) {
            super(view);
            ButterKnife.bind(InfoHolder.this, view);

            myCustomEditTextListener = new MyCustomEditTextListener(et_value);
        }


    }

    /**
     * The click handler is attached in onBindViewHolder, not here.
     */
    class SubmitButtonHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_submit)
        TextView tv_submit;

        SubmitButtonHolder(View v) {
            super(v);
            ButterKnife.bind(SubmitButtonHolder.this, v);
        }
    }

    public void setStoreOwnerPhoto(String s) {
        // A null path is ignored. Otherwise the path is appended to row 1's owner list, which is
        // created if missing, so at least two rows must exist; a full refresh then redraws the
        // photo row.
        if (s != null) {
            if (((QuestionModel) totalQuestionModel.get(1)).ownerImages == null)
                ((QuestionModel) totalQuestionModel.get(1)).ownerImages = new ArrayList();
            ((QuestionModel) totalQuestionModel.get(1)).ownerImages.add(s);
            notifyDataSetChanged();
        }
    }

    public void setStorePhoto(String s) {
        // Store counterpart of setStoreOwnerPhoto: it appends to row 1's store list, creating the
        // list if it is null.
        if (s != null) {
            if (((QuestionModel) totalQuestionModel.get(1)).storeImages == null)
                ((QuestionModel) totalQuestionModel.get(1)).storeImages = new ArrayList();
            ((QuestionModel) totalQuestionModel.get(1)).storeImages.add(s);
            notifyDataSetChanged();
        }
    }

    @Override
    public void onValueChange(int pos, List answer) {
        ((QuestionModel) totalQuestionModel.get(pos)).answers = answer;
    }

    @Override
    public void setAnswerOption(List lstAnswer, int pos) {
        ((QuestionModel) totalQuestionModel.get(pos)).lstAnswer = lstAnswer;
        notifyDataSetChanged();
    }

    // Writes edited text back to the question at the position stored in the field's tag
    class MyCustomEditTextListener implements TextWatcher {
        /**
         * The field whose tag names the row to update; it is fixed for the life of the holder.
         */
        private EditText et_number;

        MyCustomEditTextListener(EditText et) {
            et_number = et;

        }


        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // no op
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // no op
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The tag is read when each edit happens, so after the holder is rebound to another
            // row, edits go to that row. The tag must be an Integer set before the watcher is
            // attached, as onBindViewHolder does.
            int position = (Integer) et_number.getTag();

            ((QuestionModel) totalQuestionModel.get(position)).answer_content = s.toString();
        }
    }

    public void setSubmitListener(SubmitCustomerInfoListener submitCustomerInfoListener) {
        // Without a listener the submit button does nothing.
        listener = submitCustomerInfoListener;
    }

    public void setGetChartData(IGetChartData mIGetChartData) {
        // Charts are fetched only when this is set; updateDataChart does nothing otherwise.
        this.getChartData = mIGetChartData;
    }

    public void setiFilterDuration(IFilterDuration mIFilterDuration) {
        // Both the CUSTOMIZE dialog request and range changes from the header spinner go through
        // this callback.
        this.iFilterDuration = mIFilterDuration;
    }

    IGetChartData getChartData;
    /**
     * Passed unchanged to PerformanceHelper.initPerformanceChart together with the chart pager.
     */
    FragmentManager fragmentManager;

    /**
     * Header holder; it carries views for both the totals presentation and the chart presentation,
     * and showTotalData or showHeaderForMasan decides which ones are used.
     */
    class StorePerformanceViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.ll_performance)
        LinearLayout ll_performance;
        @BindView(R.id.rcPerformanceTitle)
        RecyclerView rcPerformanceTitle;
        @BindView(R.id.llPerformanceChart)
        LinearLayout llPerformanceChart;
        @BindView(R.id.vpChart)
        ViewPager vpChart;
        @BindView(R.id.chartIndicator)
        PageIndicatorView chartIndicator;
        @BindView(R.id.flDuration)
        FrameLayout flDuration;
        @BindView(R.id.tv_edit_duration)
        TextView tv_edit_duration;
        @BindView(R.id.spinner_filter_duration)
        AlwaysOnItemSelectionSpinner spinnerFilterDuration;

        StorePerformanceViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    private void showHeaderForMasan(@NonNull StorePerformanceViewHolder vh) {

        // The title strip gets the current selection's id, or null on the first bind because the
        // default is picked only afterwards. Its callback stores the newly tapped item and reloads
        // the chart for it.
        PerformanceHelper.Companion.initPerformanceTitle(selectedTopItem != null ? selectedTopItem.getId() : null, vh.rcPerformanceTitle, topTitles, (newTop) -> {
            selectedTopItem = newTop;
            refreshChartData(newTop, vh);
            return null;
        }, false);
        // Defaults to the first top title so the chart has something to load before any tap.
        if (selectedTopItem == null && !topTitles.isEmpty()) {
            selectedTopItem = (PerformanceTopItem) topTitles.get(0);
        }
        refreshChartData(selectedTopItem, vh);

    }

    void refreshChartData(PerformanceTopItem selectedTopItem, @NonNull StorePerformanceViewHolder vh) {
        // The selectedTopItem parameter shadows the field, so the swipe handler works from the
        // item this chart was built for.
        updateDataChart(selectedTopItem, vh, new OnSwipeAction() {
            @Override
            public void onSwipeNext(boolean isNext) {
                // Asks PerformanceHelper for the neighbouring title's index in the direction of
                // the swipe; a negative result means there is no neighbour and the swipe is
                // ignored.
                int position = PerformanceHelper.Companion.getNextIdPosition(selectedTopItem.getId(), topTitles, isNext);
                if (position >= 0) {
                    vh.rcPerformanceTitle.smoothScrollToPosition(position);
                    // The target title may not have a view holder until the scroll has been laid
                    // out, so the click is posted and skipped if the holder is still missing.
                    // Clicking it runs the title strip's normal selection callback, which reloads
                    // the chart.
                    vh.rcPerformanceTitle.post(new Runnable() {
                        @Override
                        public void run() {
                            if (vh.rcPerformanceTitle.findViewHolderForAdapterPosition(position) != null) {
                                vh.rcPerformanceTitle.findViewHolderForAdapterPosition(position).itemView.performClick();

                            }
                        }
                    });
                }
            }
        });

    }

    void updateDataChart(PerformanceTopItem selectedTopItem, @NonNull StorePerformanceViewHolder vh, OnSwipeAction onSwipeAction) {
        // The fetch reports back through a callback, and the chart is built there from the
        // returned list, cast to List<ChartData>, using the pager and indicator of the holder
        // captured here.
        if (getChartData != null) {
            getChartData.getChartData(selectedTopItem, GraphType.STORE, performanceChart -> {
                PerformanceHelper.Companion.initPerformanceChart(vh.llPerformanceChart, vh.vpChart, vh.chartIndicator, onSwipeAction, (List<ChartData>) performanceChart, selectedTopItem.getId(), topTitles, fragmentManager);
                return null;
            });
        }
    }
}
