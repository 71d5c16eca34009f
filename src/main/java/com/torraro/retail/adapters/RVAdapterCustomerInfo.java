/*
 * Drives the customer-info form as a single RecyclerView. addStatistic builds a flat list of
 * QuestionModel rows: a photo row first, an optional expand/collapse hint row, the mLstQuestion
 * rows, the mLstQuestionCustomerInfo rows, then a submit row. getItemViewType maps each row's
 * type, answer_type and inputtype to a view-type code, and onCreateViewHolder and onBindViewHolder
 * inflate and fill the matching holder. Two lists share the same model objects:
 * totalQuestionModelFull keeps every row and is what submit sends, while totalQuestionModel is
 * what is displayed. Edits return to the models through TextWatchers that read the row position
 * from a view tag, and through callbacks from nested adapters that pass a row position.
 */
package com.torraro.retail.adapters;

import android.app.Activity;
import android.graphics.Paint;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torraro.retail.R;
import com.torraro.retail.activities.CustomerInfoActivity;
import com.torraro.retail.helpers.DataSingletonHelper;
import com.torraro.retail.interfaces.CustomerInfoListener;
import com.torraro.retail.interfaces.CustomerMultiChoiceListener;
import com.torraro.retail.interfaces.CustomerRevenueListener;
import com.torraro.retail.interfaces.CustomerSingleChoiceListener;
import com.torraro.retail.models.AnswerSaleOut;
import com.torraro.retail.models.QuestionModel;
import com.torraro.retail.models.RetailName;
import com.torraro.retail.utils.AppUtils;
import com.torraro.retail.utils.NumberFormatHelper;
import com.torraro.retail.view.SquareImageView;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class RVAdapterCustomerInfo extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements CustomerRevenueListener, CustomerSingleChoiceListener, CustomerMultiChoiceListener, CustomerInfoListener {

    /**
     * Used to inflate nested adapters, read string resources, load images with Glide and open the
     * file chooser. The submit button casts it to CustomerInfoActivity.
     */
    public Activity activity;

    /**
     * Rows currently displayed. getItemCount and every position lookup in this class use this
     * list, so a position always indexes it, not the full list.
     */
    ArrayList totalQuestionModel;
    /**
     * All rows in insertion order. showBasicInfo and hideBasicInfo rebuild the displayed list from
     * it, and it is the list passed to submitData, so collapsed rows are still submitted.
     */
    ArrayList totalQuestionModelFull;
    /**
     * Raw photo lists kept from the last addStatistic call. The photo row itself works from
     * filtered copies built there.
     */
    ArrayList storePhoto;
    ArrayList storeOwnerPhoto;
    /**
     * Must be set before addStatistic, which is the only place it is read. It decides whether a
     * hint row is added and the starting value of isExpanded.
     */
    public String customerinfo_updated;
    /**
     * Shared by the single photo row. Every show or hide helper writes it, and onBindViewHolder
     * reads it to reopen the same tab after a rebind.
     */
    int showImageType; //1 store, 2: owner, 0:not show anything
    String ownerPhotoId;
    /**
     * True when every row is displayed. The hint row toggles it and addStatistic sets its starting
     * value.
     */
    public boolean isExpanded;

    /**
     * storePhoto, storeOwnerPhoto and ownerPhotoId stay null until addStatistic runs.
     */
    public RVAdapterCustomerInfo(Activity activity) {
        super();
        this.activity = activity;
        totalQuestionModel = new ArrayList();
        totalQuestionModelFull = new ArrayList();
        showImageType = 0;
    }

    /**
     * The viewType codes come from getItemViewType. Codes 2, 3 and 100015 share the
     * choice-question layout with different holders, and 10000 and 10001 share the text layout.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder holder;

        if (viewType == 100) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_customer_info_photo, parent, false);
            holder = new RVAdapterCustomerInfo.PhotoHolder(v);
        } else if (viewType == 10000 || viewType == 10001) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_customer_info_text, parent, false);
            holder = new RVAdapterCustomerInfo.InfoHolder(v);
        } else if (viewType == 103) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_customer_info_multi_box, parent, false);
            holder = new RVAdapterCustomerInfo.MultiBoxInfoHolder(v);
        } else if (viewType == 104) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_customer_info_spinner, parent, false);
            holder = new RVAdapterCustomerInfo.InfoSpinnerHolder(v);
        } else if (viewType == 102) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_customer_info_submit, parent, false);
            holder = new RVAdapterCustomerInfo.SubmitButtonHolder(v);
        } else if (viewType == 2) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_customer_info_choice_question, parent, false);
            holder = new RVAdapterCustomerInfo.SingleChoiceQuestionHolder(v);
        } else if (viewType == 3) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_customer_info_choice_question, parent, false);
            holder = new RVAdapterCustomerInfo.MultipleChoiceQuestionHolder(v);
        } else if (viewType == 1) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_customer_info_free_text, parent, false);
            holder = new RVAdapterCustomerInfo.FreeTextQuestionHolder(v);
        } else if (viewType == 100015) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_customer_info_choice_question, parent, false);
            holder = new RVAdapterCustomerInfo.NumberInputHolder(v);
        } else if (viewType == 105) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_customer_info_expand_hint, parent, false);
            holder = new RVAdapterCustomerInfo.ExpandHintHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_customer_info_free_text, parent, false);
            holder = new RVAdapterCustomerInfo.FreeTextQuestionHolder(v);
        }

        return holder;
    }

    /**
     * Dispatches on the holder's class, not on the view type, and reads the model at position from
     * the displayed list. Click handlers created here capture this position as it was at bind
     * time.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof PhotoHolder) {
            final PhotoHolder photoHolder = (PhotoHolder) holder;
            // A new image-strip adapter is created on every bind, and setListener(this) sends its
            // callbacks back to this adapter.
            final RVAdapterImageDisplay rvAdapterImageDisplay = new RVAdapterImageDisplay(activity);
            rvAdapterImageDisplay.setListener(this);
            LinearLayoutManager layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
            photoHolder.rv_images.setLayoutManager(layoutManager);
            // hideAllImageList runs first in every branch because it collapses both sides and
            // resets showImageType to 0. The show call that follows sets the value again. Example:
            // with showImageType 2, hideAllImageList sets 0, then showOwnerImages restores 2 and
            // reopens the owner strip.
            if (showImageType == 0) {
                hideAllImageList(photoHolder, (QuestionModel) totalQuestionModel.get(position), rvAdapterImageDisplay);
            } else if (showImageType == 2) {
                hideAllImageList(photoHolder, (QuestionModel) totalQuestionModel.get(position), rvAdapterImageDisplay);
                showOwnerImages(photoHolder, (QuestionModel) totalQuestionModel.get(position), rvAdapterImageDisplay);
            }else{
                hideAllImageList(photoHolder, (QuestionModel) totalQuestionModel.get(position), rvAdapterImageDisplay);
                showStoreImages(photoHolder, (QuestionModel) totalQuestionModel.get(position), rvAdapterImageDisplay);
            }
            // Attached after the show helpers have given the strip adapter its URL list.
            photoHolder.rv_images.setAdapter(rvAdapterImageDisplay);
            // Tab buttons switch sides: the owner tab opens owner photos and returns the store
            // side to its collapsed thumbnail state. The store tab below does the reverse.
            photoHolder.tv_owner_image_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showOwnerImages(photoHolder, (QuestionModel) totalQuestionModel.get(position), rvAdapterImageDisplay);
                    hideStoreImages(photoHolder, (QuestionModel) totalQuestionModel.get(position), rvAdapterImageDisplay);
                }
            });
            photoHolder.tv_store_image_button.setOnClickListener(v -> {
                showStoreImages(photoHolder, (QuestionModel) totalQuestionModel.get(position), rvAdapterImageDisplay);
                hideOwnerImages(photoHolder, (QuestionModel) totalQuestionModel.get(position), rvAdapterImageDisplay);
            });

            // The store label works as a toggle driven by showImageType. With the store strip open
            // (1) it collapses everything, with owner open (2) it switches to store, and otherwise
            // it opens store.
            photoHolder.tv_store_image.setOnClickListener(v -> {
                if (showImageType == 1) {
                    hideAllImageList(photoHolder, (QuestionModel) totalQuestionModel.get(position), rvAdapterImageDisplay);
                } else if (showImageType == 2) {
                    showStoreImages(photoHolder, (QuestionModel) totalQuestionModel.get(position), rvAdapterImageDisplay);
                    hideOwnerImages(photoHolder, (QuestionModel) totalQuestionModel.get(position), rvAdapterImageDisplay);
                } else {
                    showStoreImages(photoHolder, (QuestionModel) totalQuestionModel.get(position), rvAdapterImageDisplay);
                }
            });

            // Mirror of the store label: collapses when owner is open (2), switches from store
            // (1), and otherwise opens owner.
            photoHolder.tv_owner_image.setOnClickListener(v -> {
                if (showImageType == 2) {
                    hideAllImageList(photoHolder, (QuestionModel) totalQuestionModel.get(position), rvAdapterImageDisplay);
                } else if (showImageType == 1) {
                    showOwnerImages(photoHolder, (QuestionModel) totalQuestionModel.get(position), rvAdapterImageDisplay);
                    hideStoreImages(photoHolder, (QuestionModel) totalQuestionModel.get(position), rvAdapterImageDisplay);
                } else {
                    showOwnerImages(photoHolder, (QuestionModel) totalQuestionModel.get(position), rvAdapterImageDisplay);
                }
            });

            // The add icons first open their side, then launch the chooser. Request code 916 goes
            // with store photos and 915 with owner photos, matching the hide helpers and
            // onStoreIconClicked and onOwnerIconClicked.
            photoHolder.iv_store_image_icon.setOnClickListener(v -> {
                hideAllImageList(photoHolder, (QuestionModel) totalQuestionModel.get(position), rvAdapterImageDisplay);
                showStoreImages(photoHolder, (QuestionModel) totalQuestionModel.get(position), rvAdapterImageDisplay);
                AppUtils.onShowFileChooser(activity, 916, null);
            });

            photoHolder.iv_store_owner_image_icon.setOnClickListener(v -> {
                hideAllImageList(photoHolder, (QuestionModel) totalQuestionModel.get(position), rvAdapterImageDisplay);
                showOwnerImages(photoHolder, (QuestionModel) totalQuestionModel.get(position), rvAdapterImageDisplay);
                AppUtils.onShowFileChooser(activity, 915, null);
            });

        } else if (holder instanceof InfoHolder) {
            InfoHolder infoHolder = (InfoHolder) holder;
            infoHolder.tv_title.setText(((QuestionModel) totalQuestionModel.get(position)).name);

            // The watcher reads its row position from this tag, so the tag must be current before
            // the watcher is attached again.
            infoHolder.et_value.setTag(position);
            // Detaching the watcher around the programmatic setText stops that setText from
            // running the watcher.
            infoHolder.removeTextChangedListener();
            infoHolder.et_value.setText(((QuestionModel) totalQuestionModel.get(position)).answer_content);
            infoHolder.addTextChangedListener();

            if (((QuestionModel) totalQuestionModel.get(position)).answer_type.equals("2")) {
                //number input
                infoHolder.et_value.setRawInputType(InputType.TYPE_CLASS_NUMBER);
            } else if (((QuestionModel) totalQuestionModel.get(position)).answer_type.equals("3")) {
                //decimal input
                infoHolder.et_value.setRawInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            } else {
                //multi-line text input
                infoHolder.et_value.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
            }
            // Enabled state and dimming follow the model's editAble flag.
            editAbleEditText((QuestionModel) totalQuestionModel.get(position), infoHolder.itemView, infoHolder.et_value);

        } else if (holder instanceof InfoSpinnerHolder) {
            InfoSpinnerHolder infoHolder = (InfoSpinnerHolder) holder;
            infoHolder.tv_title.setText(((QuestionModel) totalQuestionModel.get(position)).name);

            // Names are copied in select_list order, so spinner index i matches select_list index
            // i. Both onItemSelected and the selection restore below depend on this.
            String[] values = new String[((QuestionModel) totalQuestionModel.get(position)).select_list.size()];

            for (int i = 0; i < ((QuestionModel) totalQuestionModel.get(position)).select_list.size(); i++) {
                values[i] = ((QuestionModel) totalQuestionModel.get(position)).select_list.get(i).name;
            }

            CustomSpinnerIconAdapter<String> dataAdapter = new CustomSpinnerIconAdapter<String>(activity, android.R.layout.simple_spinner_item, values);

            infoHolder.sp_value_custom.setAdapter(dataAdapter);
            dataAdapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);

            // On a pick, every isChosen flag is cleared and only index i is marked, so exactly one
            // entry is chosen afterwards. The chosen name goes into customerSpinnerString and is
            // mirrored into the text field.
            infoHolder.sp_value_custom.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    for (int j = 0; j < ((QuestionModel) totalQuestionModel.get(position)).select_list.size(); j++) {
                        ((QuestionModel) totalQuestionModel.get(position)).select_list.get(j).isChosen = false;
                    }

                    ((QuestionModel) totalQuestionModel.get(position)).select_list.get(i).isChosen = true;
                    ((QuestionModel) totalQuestionModel.get(position)).customerSpinnerString = ((QuestionModel) totalQuestionModel.get(position)).select_list.get(i).name;
                    infoHolder.et_value_custom.setText(((QuestionModel) totalQuestionModel.get(position)).select_list.get(i).name);
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });


            // Tapping the text field opens the spinner's dropdown through performClick.
            infoHolder.et_value_custom.setOnClickListener(v -> {
                infoHolder.sp_value_custom.performClick();
            });

            // Restores the selection from the model. If several entries are marked, the last one
            // wins because the loop does not break. If none is marked and the list is not empty,
            // index 0 is used. For answer_type "7" rows, addStatistic puts the inserted "none"
            // option with id "-1" there. An empty list leaves customerSpinnerString as it was.
            boolean isChoosenGuard = false;
            for (int i = 0; i < ((QuestionModel) totalQuestionModel.get(position)).select_list.size(); i++) {
                if (((QuestionModel) totalQuestionModel.get(position)).select_list.get(i).isChosen) {
                    infoHolder.sp_value_custom.setSelection(i);
                    ((QuestionModel) totalQuestionModel.get(position)).customerSpinnerString = ((QuestionModel) totalQuestionModel.get(position)).select_list.get(i).name;
                    isChoosenGuard = true;
                }
            }

            if (!isChoosenGuard && ((QuestionModel) totalQuestionModel.get(position)).select_list.size() > 0) {
                infoHolder.sp_value_custom.setSelection(0);
                ((QuestionModel) totalQuestionModel.get(position)).customerSpinnerString = ((QuestionModel) totalQuestionModel.get(position)).select_list.get(0).name;
            }

            infoHolder.et_value_custom.setText(((QuestionModel) totalQuestionModel.get(position)).customerSpinnerString);
            // Dims and disables both the text field and the spinner when the question is not
            // editable.
            editAbleSpinner(
                    (QuestionModel) totalQuestionModel.get(position),
                    infoHolder.itemView, infoHolder.et_value_custom,
                    infoHolder.sp_value_custom);

        } else if (holder instanceof MultiBoxInfoHolder) {
            MultiBoxInfoHolder infoHolder = (MultiBoxInfoHolder) holder;
            infoHolder.tv_title.setText(((QuestionModel) totalQuestionModel.get(position)).name);

            LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
            // The nested adapter is given this adapter and the row position so that its edits can
            // come back keyed by position. It also receives the row's answers, answer_type and
            // editAble flag.
            RVAdapterRevenueCustomerInfo rvAdapterRevenueCustomerInfo = new RVAdapterRevenueCustomerInfo(activity);
            rvAdapterRevenueCustomerInfo.setCustomerRevenueListener(this, position);
            rvAdapterRevenueCustomerInfo.setanswers(((QuestionModel) totalQuestionModel.get(position)).answers);
            rvAdapterRevenueCustomerInfo.setAnswerType(((QuestionModel) totalQuestionModel.get(position)).answer_type);
            rvAdapterRevenueCustomerInfo.setEditAble(((QuestionModel) totalQuestionModel.get(position)).editAble);
            infoHolder.rv_values.setLayoutManager(layoutManager);
            infoHolder.rv_values.setAdapter(rvAdapterRevenueCustomerInfo);

            // When the row is not editable, the nested list is dimmed and made non-clickable,
            // disabled and non-focusable.
            editAbleMultipleBox(
                    (QuestionModel) totalQuestionModel.get(position),
                    infoHolder.itemView,
                    infoHolder.rv_values);


        } else if (holder instanceof SubmitButtonHolder) {
            SubmitButtonHolder submitButtonHolder = (SubmitButtonHolder) holder;
            // The cast requires the hosting activity to be a CustomerInfoActivity. The full list
            // is sent, so rows hidden by collapsing are submitted too.
            submitButtonHolder.tv_submit.setOnClickListener(v -> {
                ((CustomerInfoActivity) activity).submitData(totalQuestionModelFull);
            });
        } else if (holder instanceof SingleChoiceQuestionHolder) {
            SingleChoiceQuestionHolder singleChoiceQuestionHolder = (SingleChoiceQuestionHolder) holder;
            singleChoiceQuestionHolder.tv_title.setText(((QuestionModel) totalQuestionModel.get(position)).name);
            // The "other" field's watcher reads this tag as its position, so the tag is set before
            // the watcher is attached again.
            singleChoiceQuestionHolder.et_other.setTag(position);
            singleChoiceQuestionHolder.removeTextChangedListener();

            if (((QuestionModel) totalQuestionModel.get(position)).answer_content != null) {
                singleChoiceQuestionHolder.et_other.setText(((QuestionModel) totalQuestionModel.get(position)).answer_content);
            }

            singleChoiceQuestionHolder.addTextChangedListener();

            LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
            singleChoiceQuestionHolder.rv_single_choice.setLayoutManager(layoutManager);
            RVAdapterSingleChoiceCustomerInfo rvAdapterSingleChoiceCustomerInfo = new RVAdapterSingleChoiceCustomerInfo(activity);

            rvAdapterSingleChoiceCustomerInfo.setAnswerOption(((QuestionModel) totalQuestionModel.get(position)).lstAnswer);
            // Registers this adapter with the row position. setAnswerOption(answer, position)
            // below accepts a replacement lstAnswer keyed the same way and refreshes the list.
            rvAdapterSingleChoiceCustomerInfo.setListener(this, position);
            singleChoiceQuestionHolder.rv_single_choice.setAdapter(rvAdapterSingleChoiceCustomerInfo);

            // et_other becomes visible as soon as a chosen answer has others equal to "2", and the
            // loop stops there. Otherwise each pass sets it GONE. Example: answers [chosen, "1"]
            // then [chosen, "2"] give GONE, then VISIBLE and a break. A null or empty lstAnswer
            // leaves the visibility as it was.
            if (totalQuestionModel.get(position) != null && ((QuestionModel) totalQuestionModel.get(position)).lstAnswer != null) {
                for (int i = 0; i < ((QuestionModel) totalQuestionModel.get(position)).lstAnswer.size(); i++) {
                    if (((QuestionModel) totalQuestionModel.get(position)).lstAnswer.get(i).isChosen && ((QuestionModel) totalQuestionModel.get(position)).lstAnswer.get(i).others.equals("2")) {
                        singleChoiceQuestionHolder.et_other.setVisibility(View.VISIBLE);
                        break;
                    } else {
                        singleChoiceQuestionHolder.et_other.setVisibility(View.GONE);
                    }
                }
            }

        } else if (holder instanceof MultipleChoiceQuestionHolder) {
            MultipleChoiceQuestionHolder singleChoiceQuestionHolder = (MultipleChoiceQuestionHolder) holder;
            singleChoiceQuestionHolder.tv_title.setText(((QuestionModel) totalQuestionModel.get(position)).name);
            singleChoiceQuestionHolder.et_other.setTag(position);
            singleChoiceQuestionHolder.removeTextChangedListener();

            if (((QuestionModel) totalQuestionModel.get(position)).answer_content != null) {
                singleChoiceQuestionHolder.et_other.setText(((QuestionModel) totalQuestionModel.get(position)).answer_content);
            }

            singleChoiceQuestionHolder.addTextChangedListener();

            LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
            singleChoiceQuestionHolder.rv_single_choice.setLayoutManager(layoutManager);
            RVAdapterMultipleChoiceCustomerInfo rvAdapterMultipleChoiceCustomerInfo = new RVAdapterMultipleChoiceCustomerInfo(activity);
            rvAdapterMultipleChoiceCustomerInfo.setAnswerOption(((QuestionModel) totalQuestionModel.get(position)).lstAnswer);
            rvAdapterMultipleChoiceCustomerInfo.setListener(this, position);
            singleChoiceQuestionHolder.rv_single_choice.setAdapter(rvAdapterMultipleChoiceCustomerInfo);

            // Same visibility rule as the single-choice branch: the first chosen answer with
            // others "2" shows et_other.
            if (totalQuestionModel.get(position) != null && ((QuestionModel) totalQuestionModel.get(position)).lstAnswer != null) {
                for (int i = 0; i < ((QuestionModel) totalQuestionModel.get(position)).lstAnswer.size(); i++) {
                    if (((QuestionModel) totalQuestionModel.get(position)).lstAnswer.get(i).isChosen && ((QuestionModel) totalQuestionModel.get(position)).lstAnswer.get(i).others.equals("2")) {
                        singleChoiceQuestionHolder.et_other.setVisibility(View.VISIBLE);
                        break;
                    } else {
                        singleChoiceQuestionHolder.et_other.setVisibility(View.GONE);
                    }
                }
            }

        } else if (holder instanceof NumberInputHolder) {
            NumberInputHolder singleChoiceQuestionHolder = (NumberInputHolder) holder;
            singleChoiceQuestionHolder.tv_title.setText(((QuestionModel) totalQuestionModel.get(position)).name);

            LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
            singleChoiceQuestionHolder.rv_single_choice.setLayoutManager(layoutManager);
            RVAdapterCustomerNumberInputQuestion myAdapter = new RVAdapterCustomerNumberInputQuestion(activity);

            // The unit is assigned straight to the nested adapter's field before the answers are
            // set. The row position is passed with the listener so values return keyed by row.
            myAdapter.unit = ((QuestionModel) totalQuestionModel.get(position)).unit;
            myAdapter.setListAnswer(((QuestionModel) totalQuestionModel.get(position)).lstAnswer);
            myAdapter.setCustomerRevenueListener(this, position);
            singleChoiceQuestionHolder.rv_single_choice.setAdapter(myAdapter);

        } else if (holder instanceof FreeTextQuestionHolder) {
            FreeTextQuestionHolder infoHolder = (FreeTextQuestionHolder) holder;
            infoHolder.tv_title.setText(((QuestionModel) totalQuestionModel.get(position)).name);

            infoHolder.et_value.setTag(position);
            // The watcher is attached before the switch, so in the default branch setText also
            // writes the shown text back into answer_content.
            infoHolder.removeTextChangedListener();

            infoHolder.addTextChangedListener();
            switch (((QuestionModel) totalQuestionModel.get(position)).inputtype) {
                case "3":
                    // Removes both watchers, including a currency watcher left from an earlier
                    // bind, so the setText below does not run them and watchers do not pile up on
                    // a recycled holder. answer_content is stored in US format and shown converted
                    // to the current locale.
                    infoHolder.removeTextChangedListener();
                    // currency input, shown in the current locale format
                    infoHolder.et_value.setText(NumberFormatHelper.Companion.convertUSFormatToCurrent(((QuestionModel) totalQuestionModel.get(position)).answer_content));
                    infoHolder.et_value.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                    // Limits typed characters to digits, '.' and ','. This comes after
                    // setInputType, which installs its own key listener.
                    infoHolder.et_value.setKeyListener(DigitsKeyListener.getInstance("0123456789.,"));
                    // A new currency watcher is created on each such bind and kept on the holder,
                    // so the next removeTextChangedListener can detach it.
                    infoHolder.numberInputListener = new NumberInputListener(infoHolder.et_value);
                    infoHolder.et_value.addTextChangedListener(infoHolder.numberInputListener);
                    break;
                default:
                    infoHolder.et_value.setText(((QuestionModel) totalQuestionModel.get(position)).answer_content);
                    break;
            }
        } else if (holder instanceof ExpandHintHolder) {
            ExpandHintHolder expandHintHolder = (ExpandHintHolder) holder;
            if (isExpanded) {
                expandHintHolder.tv_expand_hint.setText(activity.getResources().getString(R.string.show_less));
            } else {
                expandHintHolder.tv_expand_hint.setText(activity.getResources().getString(R.string.show_more));
            }
            // The underline flag is added with OR so the TextView's other paint flags are kept.
            expandHintHolder.tv_expand_hint.setPaintFlags(expandHintHolder.tv_expand_hint.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            expandHintHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Flips the state and rebuilds the displayed list. The rebuild calls
                    // notifyDataSetChanged, which rebinds this row and swaps its label.
                    isExpanded = !isExpanded;
                    if (isExpanded) {
                        showBasicInfo();
                    } else {
                        hideBasicInfo();
                    }
                }
            });
        }
    }

    /**
     * Restores every row from the full list in its original order.
     */
    private void showBasicInfo() {
        if (totalQuestionModelFull != null && totalQuestionModel != null) {
            totalQuestionModel.clear();
            totalQuestionModel.addAll(totalQuestionModelFull);
        }
        notifyDataSetChanged();
    }

    /**
     * Rebuilds the displayed list without rows of type 10000, 10001, 103 or 104. Example: full
     * types [100, 105, 10000, 10001, 2, 102] give [100, 105, 2, 102]. A row whose type is null or
     * not numeric makes Integer.valueOf throw, and the catch drops that row.
     */
    private void hideBasicInfo() {
        totalQuestionModel.clear();
        for (int i = 0; i < totalQuestionModelFull.size(); i++) {
            try {
                int type = Integer.valueOf(((QuestionModel) totalQuestionModelFull.get(i)).type);
                // drop the basic info rows (text, box and spinner inputs)
                if (type != 10000
                        && type != 10001
                        && type != 103
                        && type != 104) {
                    totalQuestionModel.add(totalQuestionModelFull.get(i));
                }
            } catch (Exception ignored) {

            }
        }
        notifyDataSetChanged();
    }

    /**
     * Collapses the photo row: showImageType becomes 0, the strip is hidden, and both sides return
     * to their thumbnail or add-icon state. isShowingStore is left unchanged.
     */
    private void hideAllImageList(RVAdapterCustomerInfo.PhotoHolder photoHolder, QuestionModel questionModel, RVAdapterImageDisplay rvAdapterImageDisplay) {
        showImageType = 0;
        photoHolder.rv_images.setVisibility(View.GONE);
        hideOwnerImages(photoHolder, questionModel, rvAdapterImageDisplay);
        hideStoreImages(photoHolder, questionModel, rvAdapterImageDisplay);
    }

    /**
     * Collapsed owner side. The tab is deselected and the thumbnail shows the last URL, which is
     * the most recently appended photo. With several photos the label reads "+N" with N = size -
     * 1, so 4 photos show "+3". With one photo the label is INVISIBLE, keeping its space, and
     * tapping the thumbnail forwards to the label's click handler. With no photos the add icon
     * opens the chooser with code 915.
     */
    private void hideOwnerImages(RVAdapterCustomerInfo.PhotoHolder photoHolder, QuestionModel questionModel, RVAdapterImageDisplay rvAdapterImageDisplay) {
        photoHolder.tv_owner_image_button.setSelected(false);
        if (questionModel.ownerImages != null && questionModel.ownerImages.size() > 0) {
            photoHolder.iv_store_owner_image_icon.setVisibility(View.GONE);
            Glide.with(activity).load(questionModel.ownerImages.get(questionModel.ownerImages.size() - 1)).centerCrop().into(photoHolder.iv_store_owner_image);
            if (questionModel.ownerImages.size() > 1) {
                photoHolder.tv_owner_image.setVisibility(View.VISIBLE);
                photoHolder.tv_owner_image.setText("+" + String.valueOf(questionModel.ownerImages.size() - 1));
            } else {
                photoHolder.tv_owner_image.setVisibility(View.INVISIBLE);
                photoHolder.iv_store_owner_image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        photoHolder.tv_owner_image.performClick();
                    }
                });
            }
        } else {
            photoHolder.iv_store_owner_image_icon.setVisibility(View.VISIBLE);
            photoHolder.tv_owner_image.setVisibility(View.GONE);
            photoHolder.iv_store_owner_image_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppUtils.onShowFileChooser(activity, 915, null);
                }
            });
        }
    }

    /**
     * Opens the owner side: sets showImageType to 2, marks the strip as not showing store photos,
     * fills the strip with ownerImages, and sets the label to "X" so that tapping it collapses the
     * row. With no owner photos the add icon is shown and the strip's visibility is not changed.
     */
    private void showOwnerImages(RVAdapterCustomerInfo.PhotoHolder photoHolder, QuestionModel questionModel, RVAdapterImageDisplay rvAdapterImageDisplay) {
        photoHolder.tv_owner_image_button.setSelected(true);
        showImageType = 2;
        rvAdapterImageDisplay.isShowingStore = false;
        if (questionModel.ownerImages != null && questionModel.ownerImages.size() > 0) {
            photoHolder.iv_store_owner_image.setVisibility(View.VISIBLE);
            photoHolder.iv_store_owner_image_icon.setVisibility(View.GONE);
            Glide.with(activity).load(questionModel.ownerImages.get(questionModel.ownerImages.size() - 1).trim()).centerCrop().into(photoHolder.iv_store_owner_image);
            photoHolder.tv_owner_image.setVisibility(View.VISIBLE);
            photoHolder.tv_owner_image.setText("X");
            photoHolder.rv_images.setVisibility(View.VISIBLE);
            rvAdapterImageDisplay.setImageUrls(questionModel.ownerImages);
        } else {
            photoHolder.iv_store_owner_image.setVisibility(View.GONE);
            photoHolder.iv_store_owner_image_icon.setVisibility(View.VISIBLE);
            photoHolder.tv_owner_image.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the store side: sets showImageType to 1, flags the strip as showing store photos, and
     * loads the newest store URL into the thumbnail. With no photos the thumbnail becomes
     * INVISIBLE, keeping its space, and the add icon appears. The owner tab's selection is left to
     * the caller's hideOwnerImages.
     */
    private void showStoreImages(RVAdapterCustomerInfo.PhotoHolder photoHolder, QuestionModel questionModel, RVAdapterImageDisplay rvAdapterImageDisplay) {
        showImageType = 1;
        rvAdapterImageDisplay.isShowingStore = true;
        photoHolder.tv_store_image_button.setSelected(true);
        if (questionModel.storeImages != null && questionModel.storeImages.size() > 0) {
            photoHolder.iv_store_image_icon.setVisibility(View.GONE);
            photoHolder.iv_store_image.setVisibility(View.VISIBLE);
            Glide.with(activity).load(questionModel.storeImages.get(questionModel.storeImages.size() - 1).trim()).centerCrop().into(photoHolder.iv_store_image);
            rvAdapterImageDisplay.setImageUrls(questionModel.storeImages);
            photoHolder.rv_images.setVisibility(View.VISIBLE);
            photoHolder.tv_store_image.setText("X");
            photoHolder.tv_store_image.setVisibility(View.VISIBLE);
        } else {
            photoHolder.tv_store_image.setVisibility(View.GONE);
            photoHolder.iv_store_image_icon.setVisibility(View.VISIBLE);
            photoHolder.iv_store_image.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Collapsed store side, following the same "+N" and single-photo rules as hideOwnerImages.
     * When there are no photos, the add icon collapses both sides first and then opens the chooser
     * with code 916.
     */
    private void hideStoreImages(RVAdapterCustomerInfo.PhotoHolder photoHolder, QuestionModel questionModel, RVAdapterImageDisplay rvAdapterImageDisplay) {
        photoHolder.tv_store_image_button.setSelected(false);
        if (questionModel.storeImages != null && questionModel.storeImages.size() > 0) {
            photoHolder.iv_store_image_icon.setVisibility(View.GONE);
            Glide.with(activity).load(questionModel.storeImages.get(questionModel.storeImages.size() - 1).trim()).centerCrop().into(photoHolder.iv_store_image);
            if (questionModel.storeImages.size() > 1) {
                photoHolder.tv_store_image.setVisibility(View.VISIBLE);
                photoHolder.tv_store_image.setText("+" + String.valueOf(questionModel.storeImages.size() - 1));
            } else {
                photoHolder.tv_store_image.setVisibility(View.INVISIBLE);
                photoHolder.iv_store_image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        photoHolder.tv_store_image.performClick();
                    }
                });
            }
        } else {
            photoHolder.tv_store_image.setVisibility(View.GONE);
            photoHolder.iv_store_image_icon.setVisibility(View.VISIBLE);
            photoHolder.iv_store_image_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideAllImageList(photoHolder, questionModel, rvAdapterImageDisplay);
                    AppUtils.onShowFileChooser(activity, 916, null);
                }
            });
        }
    }

    /**
     * Maps a row to a view-type code. Rows of type 10000 or 10001 become 103 for answer_type "4",
     * "5" or "6", 104 for "7", and otherwise keep their own type. Type "1" with inputtype "100"
     * becomes 100015. Any other row uses its parsed type. Example: type "10000" with answer_type
     * "7" gives 104, the spinner holder. A null field or a non-numeric type lands in the catch and
     * keeps the default 1, the free-text holder.
     */
    @Override
    public int getItemViewType(int position) {
        int type = 1;
        try {
            if (((QuestionModel) totalQuestionModel.get(position)).type.equals("10000")
                    || ((QuestionModel) totalQuestionModel.get(position)).type.equals("10001")) {
                if (((QuestionModel) totalQuestionModel.get(position)).answer_type.equals("4")
                        || ((QuestionModel) totalQuestionModel.get(position)).answer_type.equals("5")
                        || ((QuestionModel) totalQuestionModel.get(position)).answer_type.equals("6")) {
                    type = 103;
                } else if (((QuestionModel) totalQuestionModel.get(position)).answer_type.equals("7")) {
                    type = 104;
                } else {
                    type = Integer.valueOf(((QuestionModel) totalQuestionModel.get(position)).type);
                }
            } else if (((QuestionModel) totalQuestionModel.get(position)).type.equals("1")) {
                if (((QuestionModel) totalQuestionModel.get(position)).inputtype.equals("100")) {
                    type = 100015;
                } else {
                    type = Integer.valueOf(((QuestionModel) totalQuestionModel.get(position)).type);
                }
            } else {
                type = Integer.valueOf(((QuestionModel) totalQuestionModel.get(position)).type);
            }
        } catch (Exception ignored) {

        }
        return type;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

    }

    /**
     * Counts only the displayed rows, so a collapsed form reports fewer items than the full list
     * holds.
     */
    @Override
    public int getItemCount() {
        return totalQuestionModel.size();
    }

    /**
     * Builds the row list from photo URLs and two question lists, then refreshes.
     * customerinfo_updated should be set before this call. Rows are appended in a fixed order
     * (photo, optional hint, mLstQuestion, mLstQuestionCustomerInfo, submit), and models from the
     * input lists are changed in place while saved answers are filled in.
     */
    public void addStatistic(ArrayList storePhoto, String ownerPhotoId, ArrayList storeOwnerPhoto, ArrayList mLstQuestion, ArrayList mLstQuestionCustomerInfo) {
        this.totalQuestionModel.clear();
        this.storeOwnerPhoto = storeOwnerPhoto;
        this.storePhoto = storePhoto;
        this.ownerPhotoId = ownerPhotoId;

        // The photo row keeps only non-null URLs that are not blank after trimming. Example: ["a",
        // " ", null] gives ["a"].
        QuestionModel photoModel = new QuestionModel();
        photoModel.type = "100";
        photoModel.storeImages = new ArrayList();
        if (storePhoto != null && storePhoto.size() > 0) {
            for (int i = 0; i < storePhoto.size(); i++) {
                if (storePhoto.get(i) != null && ((String) storePhoto.get(i)).trim().length() > 0) {
                    photoModel.storeImages.add((String) storePhoto.get(i));
                }
            }
        }
        photoModel.ownerImages = new ArrayList();
        if (storeOwnerPhoto != null && storeOwnerPhoto.size() > 0) {
            for (int i = 0; i < storeOwnerPhoto.size(); i++) {
                if (storeOwnerPhoto.get(i) != null && ((String) storeOwnerPhoto.get(i)).trim().length() > 0) {
                    photoModel.ownerImages.add((String) storeOwnerPhoto.get(i));
                }
            }
        }
        // Placed first, so the photo row sits at index 0. setStorePhoto, setStoreOwnerPhoto and
        // onDeleteListener read index 0 as this row.
        totalQuestionModel.add(photoModel);
        totalQuestionModelFull.add(photoModel);

        // "0" starts expanded with no hint row. "1" adds the hint row and starts collapsed. Any
        // other non-null value adds the hint row and starts expanded. A null value adds no hint
        // row and keeps the current isExpanded.
        if (customerinfo_updated != null) {
            if (customerinfo_updated.equals("0")) {
                isExpanded = true;
            } else {
                if (customerinfo_updated.equals("1")) {
                    //Basic fields only, add expand button collapsed
                    QuestionModel expandHintModel = new QuestionModel();
                    expandHintModel.type = String.valueOf(105);
                    totalQuestionModel.add(expandHintModel);
                    totalQuestionModelFull.add(expandHintModel);
                    isExpanded = false;
                } else {
                    QuestionModel expandHintModel = new QuestionModel();
                    expandHintModel.type = String.valueOf(105);
                    totalQuestionModel.add(expandHintModel);
                    totalQuestionModelFull.add(expandHintModel);
                    isExpanded = true;
                }
            }
        }

        // The first row is flagged to show the section title. Each row gets preparation based on
        // its answer type. It is always added to the full list, but to the displayed list only
        // when expanded.
        if (mLstQuestion != null) {
            for (int i = 0; i < mLstQuestion.size(); i++) {
                QuestionModel questionModel = ((QuestionModel) mLstQuestion.get(i));
                if (i == 0) {
                    questionModel.isShowTitle = true;
                }

                // Copies saved contents into the answers that have the same answerid. Example: a
                // data_redo entry with answerid "7" and content "150" sets customerAnswerContent
                // "150" on the answer whose answerid is "7".
                if (questionModel.answer_type.equals("4") || questionModel.answer_type.equals("5") || questionModel.answer_type.equals("6")) {
                    if (questionModel.data_redo != null){
                        for (int j = 0; j < questionModel.data_redo.size(); j++) {
                            for (int k = 0; k < questionModel.answers.size(); k++) {
                                if (questionModel.data_redo.get(j).answerid.equals(questionModel.answers.get(k).answerid)) {
                                    questionModel.answers.get(k).customerAnswerContent = questionModel.data_redo.get(j).content;
                                }
                            }
                        }
                    }
                } else if (questionModel.answer_type.equals("7")) {
                    // Inserts a "none" option with id "-1" at index 0, so every later index in
                    // select_list moves up by one.
                    RetailName retailName = new RetailName();
                    retailName.name = activity.getResources().getString(R.string.none_option);
                    retailName.id = "-1";
                    retailName.isChosen = false;
                    questionModel.select_list.add(0, retailName);

                    // Marks each option whose id equals the saved answer_content. Example:
                    // answer_content "12" with ids ["-1", "5", "12"] marks index 2, which the
                    // spinner bind then selects.
                    for (int j = 0; j < questionModel.select_list.size(); j++) {
                        if (questionModel.answer_content != null && questionModel.answer_content.equals(questionModel.select_list.get(j).id)) {
                            questionModel.select_list.get(j).isChosen = true;
                        }
                    }
                }

                if (isExpanded) {
                    totalQuestionModel.add(questionModel);
                }
                totalQuestionModelFull.add(questionModel);
            }
        }

        // Restores saved answers for each row by matching data_redo entries to lstAnswer. The add
        // calls sit outside the try, so a row is listed even if its restore throws.
        if (mLstQuestionCustomerInfo != null) {
            for (int i = 0; i < mLstQuestionCustomerInfo.size(); i++) {
                try {
                    // Types "2" and "3" are the choice questions. An answer is marked chosen when
                    // its answerId equals a data_redo brandid.
                    if (((QuestionModel) mLstQuestionCustomerInfo.get(i)).type.equals("3") || ((QuestionModel) mLstQuestionCustomerInfo.get(i)).type.equals("2")) {
                        //Single or multiple choice
                        if (((QuestionModel) mLstQuestionCustomerInfo.get(i)).data_redo != null) {
                            for (int j = 0; j < ((QuestionModel) mLstQuestionCustomerInfo.get(i)).data_redo.size(); j++) {
                                for (int k = 0; k < ((QuestionModel) mLstQuestionCustomerInfo.get(i)).lstAnswer.size(); k++) {
                                    if (((QuestionModel) mLstQuestionCustomerInfo.get(i)).data_redo.get(j).brandid.equals(((QuestionModel) mLstQuestionCustomerInfo.get(i)).lstAnswer.get(k).answerId)) {
                                        ((QuestionModel) mLstQuestionCustomerInfo.get(i)).lstAnswer.get(k).isChosen = true;
                                        // When the chosen answer has others equal to "2", the
                                        // saved number_unit becomes answer_content, which the bind
                                        // shows in et_other.
                                        if (((QuestionModel) mLstQuestionCustomerInfo.get(i)).lstAnswer.get(k).others != null && ((QuestionModel) mLstQuestionCustomerInfo.get(i)).lstAnswer.get(k).others.equals("2")) {
                                            ((QuestionModel) mLstQuestionCustomerInfo.get(i)).answer_content = ((QuestionModel) mLstQuestionCustomerInfo.get(i)).data_redo.get(j).number_unit;
                                        }
                                    }
                                }
                            }
                        }
                    } else if (((QuestionModel) mLstQuestionCustomerInfo.get(i)).type.equals("1") && ((QuestionModel) mLstQuestionCustomerInfo.get(i)).inputtype.equals("100")) {
                        // For number-input rows, each matching answer's number is set from the
                        // saved number_unit.
                        if (((QuestionModel) mLstQuestionCustomerInfo.get(i)).data_redo != null) {
                            for (int j = 0; j < ((QuestionModel) mLstQuestionCustomerInfo.get(i)).data_redo.size(); j++) {
                                for (int k = 0; k < ((QuestionModel) mLstQuestionCustomerInfo.get(i)).lstAnswer.size(); k++) {
                                    if (((QuestionModel) mLstQuestionCustomerInfo.get(i)).data_redo.get(j).brandid.equals(((QuestionModel) mLstQuestionCustomerInfo.get(i)).lstAnswer.get(k).answerId)) {
                                        ((QuestionModel) mLstQuestionCustomerInfo.get(i)).lstAnswer.get(k).number = ((QuestionModel) mLstQuestionCustomerInfo.get(i)).data_redo.get(j).number_unit;
                                    }
                                }
                            }
                        }
                    } else {
                        //Basic customer info
                        if (((QuestionModel) mLstQuestionCustomerInfo.get(i)).dataRedoObject != null && ((QuestionModel) mLstQuestionCustomerInfo.get(i)).dataRedoObject.content != null){
                            ((QuestionModel) mLstQuestionCustomerInfo.get(i)).answer_content = ((QuestionModel) mLstQuestionCustomerInfo.get(i)).dataRedoObject.content;
                        }
                        else {
                            // Falls back to the first saved answer kept by DataSingletonHelper for
                            // this question, and uses it only when its content is not blank.
                            List<AnswerSaleOut> answerSaleOuts = DataSingletonHelper.getInstance().getListAnswerDataRedo(((QuestionModel) mLstQuestionCustomerInfo.get(i)).getQuestionId());
                            if (answerSaleOuts != null && !answerSaleOuts.isEmpty()) {
                                if (answerSaleOuts.get(0).content != null && answerSaleOuts.get(0).content.trim().length() > 0) {
                                    ((QuestionModel) mLstQuestionCustomerInfo.get(i)).answer_content = answerSaleOuts.get(0).content;
                                }
                            }
                        }
                    }
                } catch (Exception ignored){

                }
                totalQuestionModel.add(mLstQuestionCustomerInfo.get(i));
                totalQuestionModelFull.add(mLstQuestionCustomerInfo.get(i));
            }
        }

        // The submit row is always appended last, after every question row.
        QuestionModel submitModel = new QuestionModel();
        submitModel.type = "102";
        totalQuestionModel.add(submitModel);
        totalQuestionModelFull.add(submitModel);

        notifyDataSetChanged();
    }

    /**
     * Appends an owner photo URL to the row at index 0, so it becomes the thumbnail, then rebinds.
     * addStatistic must have run first, or get(0) throws. A null URL is ignored.
     */
    public void setStoreOwnerPhoto(String imageUrl) {
        if (imageUrl != null) {
            if (((QuestionModel) totalQuestionModel.get(0)).ownerImages == null) {
                ((QuestionModel) totalQuestionModel.get(0)).ownerImages = new ArrayList();
            }
            ((QuestionModel) totalQuestionModel.get(0)).ownerImages.add(imageUrl);
            notifyDataSetChanged();
        }
    }

    /**
     * Same as setStoreOwnerPhoto but for store photos: the URL is appended to index 0's
     * storeImages and the list is refreshed. It needs the photo row to exist.
     */
    public void setStorePhoto(String imageUrl) {
        if (imageUrl != null) {
            if (((QuestionModel) totalQuestionModel.get(0)).storeImages == null) {
                ((QuestionModel) totalQuestionModel.get(0)).storeImages = new ArrayList();
            }
            ((QuestionModel) totalQuestionModel.get(0)).storeImages.add(imageUrl);
            notifyDataSetChanged();
        }
    }

    /**
     * Replaces the row's answers without notifying, so the nested list's views are not rebuilt
     * while the user edits them. position must be a displayed-list index.
     */
    @Override
    public void onValueChange(int position, List answer) {
        ((QuestionModel) totalQuestionModel.get(position)).answers = answer;
    }

    /**
     * Stores the row's new answer list and rebinds, which recomputes et_other's visibility from
     * the chosen answers.
     */
    @Override
    public void setAnswerOption(List answer, int position) {
        ((QuestionModel) totalQuestionModel.get(position)).lstAnswer = answer;
        notifyDataSetChanged();
    }


    /**
     * Removes the photo at index from the store or owner list of the row at index 0, and rebinds
     * only when index is below the list size. A negative index or a null list throws inside the
     * try and is ignored.
     */
    @Override
    public void onDeleteListener(int index, boolean isStorePhoto) {
        try {
            if (isStorePhoto) {
                if (((QuestionModel) totalQuestionModel.get(0)).storeImages.size() > 0 && index < ((QuestionModel) totalQuestionModel.get(0)).storeImages.size()) {
                    ((QuestionModel) totalQuestionModel.get(0)).storeImages.remove(index);
                    notifyDataSetChanged();
                }
            } else {
                if (((QuestionModel) totalQuestionModel.get(0)).ownerImages.size() > 0 && index < ((QuestionModel) totalQuestionModel.get(0)).ownerImages.size()) {
                    ((QuestionModel) totalQuestionModel.get(0)).ownerImages.remove(index);
                    notifyDataSetChanged();
                }
            }
        } catch (Exception ignored) {

        }
    }

    /**
     * Fields are filled by ButterKnife.bind in the constructor through the matching _ViewBinding
     * class.
     */
    public class PhotoHolder extends RecyclerView.ViewHolder {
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
        @BindView(R.id.tv_owner_image_button)
        TextView tv_owner_image_button;
        @BindView(R.id.tv_store_image_button)
        TextView tv_store_image_button;


        public PhotoHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Holds one text watcher for the holder's lifetime. Bind detaches it, updates the tag and
     * text, and attaches it again.
     */
    public class InfoHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_title)
        TextView tv_title;
        @BindView(R.id.et_value)
        EditText et_value;
        @BindView(R.id.ll_values)
        LinearLayout ll_values;
        public MyCustomEditTextListener myCustomEditTextListener;


        public void removeTextChangedListener() {
            et_value.removeTextChangedListener(myCustomEditTextListener);
        }

        public void addTextChangedListener() {
            et_value.addTextChangedListener(myCustomEditTextListener);
        }

        public InfoHolder(View itemView) {
            super(itemView);

            ButterKnife.bind(this, itemView);

            // Created after ButterKnife.bind because the watcher needs the bound et_value.
            myCustomEditTextListener = new MyCustomEditTextListener(et_value);
        }
    }

    public class InfoSpinnerHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_title)
        TextView tv_title;
        @BindView(R.id.sp_value_custom)
        Spinner sp_value_custom;
        @BindView(R.id.et_value_custom)
        EditText et_value_custom;

        public InfoSpinnerHolder(View itemView) {
            super(itemView);

            ButterKnife.bind(this, itemView);
        }
    }

    public class MultiBoxInfoHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_title)
        TextView tv_title;
        @BindView(R.id.rv_values)
        RecyclerView rv_values;

        public MultiBoxInfoHolder(View itemView) {
            super(itemView);

            ButterKnife.bind(this, itemView);
        }
    }

    public class SingleChoiceQuestionHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_title)
        TextView tv_title;
        @BindView(R.id.rv_single_choice)
        RecyclerView rv_single_choice;
        @BindView(R.id.et_other)
        EditText et_other;
        public MyCustomEditTextListener myCustomEditTextListener;


        public void removeTextChangedListener() {
            et_other.removeTextChangedListener(myCustomEditTextListener);
        }

        public void addTextChangedListener() {
            et_other.addTextChangedListener(myCustomEditTextListener);
        }

        public SingleChoiceQuestionHolder(View itemView) {
            super(itemView);

            ButterKnife.bind(this, itemView);
            // Created after binding so the watcher wraps the real et_other view.
            myCustomEditTextListener = new MyCustomEditTextListener(et_other);
        }
    }

    public class NumberInputHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_title)
        TextView tv_title;
        @BindView(R.id.rv_single_choice)
        RecyclerView rv_single_choice;

        public NumberInputHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

        }
    }

    /**
     * Currency watcher: reformats typed text in place and stores it in US format in the row's
     * answer_content.
     */
    class NumberInputListener implements TextWatcher {
        private EditText et_number;
        boolean isEditing;
        private int position;

        public NumberInputListener(EditText et_number) {
            this.et_number = et_number;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The position comes from the view tag set during bind, so it follows the holder's
            // current row.
            position = (int) et_number.getTag();

            // setText below fires afterTextChanged again on the same watcher. The flag makes that
            // nested call return at once instead of recursing.
            if (isEditing) return;
            isEditing = true;

            String formattedText = NumberFormatHelper.Companion.formatString(s.toString());

            // Replacing the text moves the cursor, so it is put back at the end of the formatted
            // string.
            et_number.setText(formattedText);
            et_number.setSelection(formattedText.length());

            //Replace => US FORMAT
            ((QuestionModel) totalQuestionModel.get(position)).answer_content = NumberFormatHelper.Companion.convertToUSFormat(formattedText);

            isEditing = false;
        }
    }

    /**
     * Plain watcher: stores the field's text unchanged as answer_content of the row named by the
     * view tag. The tag must already hold an Integer, or the unboxing cast fails.
     */
    class MyCustomEditTextListener implements TextWatcher {
        private EditText et_number;
        private int position;

        public MyCustomEditTextListener(EditText et_number) {
            this.et_number = et_number;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            position = (int) et_number.getTag();
            ((QuestionModel) totalQuestionModel.get(position)).answer_content = s.toString();
        }
    }

    public class MultipleChoiceQuestionHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_title)
        TextView tv_title;
        @BindView(R.id.rv_single_choice)
        RecyclerView rv_single_choice;
        @BindView(R.id.et_other)
        EditText et_other;
        public MyCustomEditTextListener myCustomEditTextListener;


        public void removeTextChangedListener() {
            et_other.removeTextChangedListener(myCustomEditTextListener);
        }

        public void addTextChangedListener() {
            et_other.addTextChangedListener(myCustomEditTextListener);
        }

        public MultipleChoiceQuestionHolder(View itemView) {
            super(itemView);

            ButterKnife.bind(this, itemView);
            // Created after binding so the watcher holds the bound et_other.
            myCustomEditTextListener = new MyCustomEditTextListener(et_other);
        }
    }

    public class FreeTextQuestionHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_title)
        TextView tv_title;
        @BindView(R.id.et_value)
        EditText et_value;
        public MyCustomEditTextListener myCustomEditTextListener;
        /**
         * Set only by a bind with inputtype "3". A new one replaces the old after
         * removeTextChangedListener has detached it.
         */
        NumberInputListener numberInputListener;


        /**
         * Detaches both watchers, so a recycled holder that moves from currency input to plain
         * text loses the formatter.
         */
        public void removeTextChangedListener() {
            et_value.removeTextChangedListener(myCustomEditTextListener);
            et_value.removeTextChangedListener(numberInputListener);
        }

        public void addTextChangedListener() {
            // Re-attaches only the plain watcher. The currency watcher is attached directly in the
            // inputtype "3" branch.
            et_value.addTextChangedListener(myCustomEditTextListener);
        }

        public FreeTextQuestionHolder(View itemView) {
            super(itemView);

            ButterKnife.bind(this, itemView);
            myCustomEditTextListener = new MyCustomEditTextListener(et_value);
        }
    }

    public class SubmitButtonHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_submit)
        TextView tv_submit;

        public SubmitButtonHolder(View itemView) {
            super(itemView);

            ButterKnife.bind(this, itemView);
        }
    }

    public class ExpandHintHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_expand_hint)
        TextView tv_expand_hint;

        public ExpandHintHolder(View itemView) {
            super(itemView);

            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Uses chooser code 916, the same code as the store add icons.
     */
    @Override
    public void onStoreIconClicked() {
        AppUtils.onShowFileChooser(activity, 916, null);

    }

    /**
     * Uses chooser code 915, the same code as the owner add icons.
     */
    @Override
    public void onOwnerIconClicked() {
        AppUtils.onShowFileChooser(activity, 915, null);
    }

    /**
     * A null model or editAble false disables the row and the field and dims the field to half
     * opacity. Otherwise both are enabled at full opacity.
     */
    void editAbleEditText(QuestionModel questionModel, View itemView, View editText) {

        boolean enable = false;

        if (questionModel != null && questionModel.editAble) {
            enable = true;
        }

        if (itemView != null) {
            itemView.setEnabled(enable);
        }
        if (editText != null) {
            editText.setAlpha(enable ? 1f : 0.5f);

            editText.setClickable(enable);
            editText.setEnabled(enable);
        }

    }

    /**
     * The same rule as editAbleEditText, but the spinner is only disabled and made non-clickable,
     * not dimmed.
     */
    void editAbleSpinner(QuestionModel questionModel, View itemView, View editText, View spinner) {

        boolean enable = false;

        if (questionModel != null && questionModel.editAble) {
            enable = true;
        }

        if (itemView != null) {
            itemView.setEnabled(enable);
        }
        if (editText != null) {
            editText.setAlpha(enable ? 1f : 0.5f);

            editText.setClickable(enable);
            editText.setEnabled(enable);
        }
        if (spinner != null) {
            spinner.setClickable(enable);
            spinner.setEnabled(enable);
        }

    }

    /**
     * Besides the dimming and the enabled and clickable state, focusability is also switched so a
     * locked nested list cannot take focus.
     */
    void editAbleMultipleBox(QuestionModel questionModel, View itemView, RecyclerView recyclerView) {

        boolean enable = false;

        if (questionModel != null && questionModel.editAble) {
            enable = true;
        }

        if (itemView != null) {
            itemView.setEnabled(enable);
        }
        if (recyclerView != null) {
            recyclerView.setAlpha(enable ? 1f : 0.5f);

            recyclerView.setClickable(enable);
            recyclerView.setEnabled(enable);
            recyclerView.setFocusable(enable);
        }

    }
}
