/*
 * Renders the vertical answer rows of one survey question in a RecyclerView, each row mixing a
 * three-state yes/no toggle, number or price fields, free text, a product image, or a nested list
 * of flexible yes/no options. onCreateViewHolder picks one holder class from
 * questionModel.inputtype and the settings, and onBindViewHolder fills it from the row's
 * AnswerModel. Toggle listeners and text watchers write edits back into those AnswerModel objects,
 * finding the row through the position kept in each EditText's tag, then call
 * itemChangeListener.onItemChange(order, position, model). The question, setConfirm and the lists
 * must be set before holders are created, since every row shares the holder type chosen then.
 */
package com.torraro.retail.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torraro.retail.R;
import com.torraro.retail.activities.MerchandiseActivity;
import com.torraro.retail.activities.ProductDetailActivity;
import com.torraro.retail.activities.ScanBarcodeActivity;
import com.torraro.retail.activities.SurveyQuestionActivity;
import com.torraro.retail.adapters.yesnoflexible.FlexibleYesNoAdapter;
import com.torraro.retail.adapters.yesnoflexible.FlexibleYesNoFlexboxAdapter;
import com.torraro.retail.dialog.DynamicMessageDialog;
import com.torraro.retail.fragment.question.custom.CustomEditText;
import com.torraro.retail.fragment.question.yesNoQuestion.YesNoQuestionHelper;
import com.torraro.retail.interfaces.ItemChangeListener;
import com.torraro.retail.interfaces.ItemRemovedListener;
import com.torraro.retail.models.AnswerModel;
import com.torraro.retail.models.FlexibleYesNoModel;
import com.torraro.retail.models.QuestionModel;
import com.torraro.retail.models.SummaryType;
import com.torraro.retail.models.YesNo.QuestionSetting;
import com.torraro.retail.models.YesNo.YesNoOrderConfirmConditions;
import com.torraro.retail.utils.AppUtils;
import com.torraro.retail.utils.DialogHelper;
import com.torraro.retail.utils.DialogUtils;
import com.torraro.retail.utils.FullImageDialog;
import com.torraro.retail.utils.KotlinHelper;
import com.torraro.retail.utils.NumberFormatHelper;
import com.torraro.retail.view.AutofitTextView;
import com.torraro.retail.view.CustomToggleView3State;
import com.torraro.retail.view.TextViewHTML;
import com.bumptech.glide.Glide;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Holds one question's rows and builds, binds and listens to their views. The holder subclasses
 * below inflate the same layout and differ only in which fields their constructors hide and which
 * model field the number watcher writes.
 */
public class RVAdapterYesNoQuestion extends RVAdapterYesNoQuestionBase {

    /**
     * Values stored in AnswerModel.neutralStatus: -1 means no answer picked yet, 1 means yes, 0
     * means no. They only take effect for the toggle when the setting yn_default is "-1";
     * otherwise the toggle follows isChosen.
     */
    public static int NEUTRAL_DEFAULT = -1;
    public static int NEUTRAL_STATUS_YES = 1;
    public static int NEUTRAL_STATUS_NO = 0;
    /**
     * Bundle key under which showProductDetail puts the serialized AnswerModel; the receiving
     * activity has to read it with the same key.
     */
    public static String ANSWER_MODEL = "answerModel";

    /**
     * When true and the question has order-confirm conditions, onCreateViewHolder inflates the
     * read-only summary layout instead of editable rows. Changed only through setConfirm.
     */
    private boolean isConfirm = false;

    /**
     * Rows shown by the adapter; a row's index here is its adapter position and is what bind code
     * stores as the EditText tag, so watchers write to lstAnswer.get(tag).
     */
    public List<AnswerModel> lstAnswer;
    /**
     * Answers with content type "h". They are handed to the nested flexible adapters and used by
     * copyYesNoAction to turn a previous answer id into a yes or no state.
     */
    List lstHorizontalAnswer;
    /**
     * Turns on the previous-value labels (previous number, price and comment) for each row, and is
     * passed on to the nested flexible adapters.
     */
    boolean isShowPreviousInput = false;
    /**
     * Allows the copy button that fills a row's fields from its previous values; the button
     * appears only when some previous value also exists.
     */
    boolean isShowCopyButton = false;
    protected QuestionModel questionModel;
    /**
     * Passed unchanged as the first argument of every onItemChange call, so the listener can tell
     * which question an edit belongs to.
     */
    protected int order;
    private ItemChangeListener itemChangeListener;
    private ItemRemovedListener itemRemovedListener;

    /**
     * Used for inflation, image loading and starting activities, and cast to
     * SurveyQuestionActivity or ScanBarcodeActivity in showDynamicMessage to reach a
     * FragmentManager.
     */
    protected final Context mActivity;

    /**
     * Starts with empty lists, so getItemCount is 0 until setQuestionModel, setData or
     * setListAnswer supplies rows.
     */
    public RVAdapterYesNoQuestion(Context context) {
        this.mActivity = context;
        questionModel = new QuestionModel();
        this.lstAnswer = new ArrayList<>();
        this.lstHorizontalAnswer = new ArrayList<>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int type) {
        // The placeholder is an anonymous RecyclerView.ViewHolder, so none of the instanceof
        // branches in onBindViewHolder match it and the row stays blank.
        if (questionModel == null || TextUtils.isEmpty(questionModel.inputtype)) {
            return new RecyclerView.ViewHolder(LayoutInflater.from(mActivity).inflate(R.layout.empty_layout, parent, false)) {
            };
        }
        QuestionSetting setting = questionModel.setting;
        YesNoOrderConfirmConditions yesNoOrderConfirmConditions = setting.yesNoOrderConfirmConditions;
        // With flexible yes/no options the summary layout is used only on the confirm screen and
        // only when the conditions have a show value or are of the total-input type. For example,
        // isConfirm false always gives FlexibleYesNoHolder.
        if (setting.flexibleYesNo != null) {
            if (yesNoOrderConfirmConditions != null && (yesNoOrderConfirmConditions.show != null || isSummaryByTotalInput()) && isConfirm) {
                View v = LayoutInflater.from(mActivity).inflate(R.layout.item_yesno_flexible_summary, parent, false);
                return new FlexibleYesNoSummaryHolder(v);
            } else {
                View v = LayoutInflater.from(mActivity).inflate(R.layout.item_yesno_flexible, parent, false);
                return new FlexibleYesNoHolder(v);
            }
        } else {
            // Without flexible options, the confirm screen uses the summary layout when the
            // conditions type is total-input or each-input; every other case falls through to the
            // inputtype switch.
            if (isConfirm && yesNoOrderConfirmConditions != null && yesNoOrderConfirmConditions.type != null && (yesNoOrderConfirmConditions.type.equals(SummaryType.SUMMARY_BY_TOTAL_INPUT.type) || yesNoOrderConfirmConditions.type.equals(SummaryType.SUMMARY_BY_EACH_INPUT.type))) {
                View view = LayoutInflater.from(mActivity).inflate(R.layout.item_yesno_flexible_summary, parent, false);
                return new FlexibleYesNoSummaryHolder(view);
            }
        }

        View v = LayoutInflater.from(mActivity).inflate(layoutId(), parent, false);
        // Each case groups two or three inputtype codes onto one holder; the bind code then
        // switches on the same code for the hint, the model field and whether free text shows. For
        // example "23" gives a pricing YesNoNumberTextHolder, bound with free text, the price hint
        // and the value from content2.
        switch (questionModel.inputtype) {
            case "1":
            case "19":
            case "20":
                return new YesNoTextHolder(v);
            case "2":
            case "28":
            case "29":
                return new YesNoImageHolder(v);
            case "3":
            case "25":
                return new NumberTextHolder(v);
            case "4":
            case "33":
                return new NumberImageHolder(v);
            case "5":
            case "22":
                return new YesNoNumberTextHolder(v);
            case "6":
            case "30":
                return new YesNoNumberImageHolder(v);
            case "7":
            case "26":
                // The constructors taking true swap the et_number watcher for one built with
                // isChangePrice true, so typing into the single number field updates content2
                // instead of number.
                return new NumberTextHolder(v, true);
            case "8":
            case "23":
                return new YesNoNumberTextHolder(v, true);
            case "9":
            case "27":
                return new SkuPriceTextHolder(v);
            case "10":
            case "24":
                return new YesNoSkuPriceTextHolder(v);
            case "15":
            case "34":
                return new NumberImageHolder(v, true);
            case "16":
            case "31":
                return new YesNoNumberImageHolder(v, true);
            case "17":
            case "35":
                return new SkuPriceImageHolder(v);
            case "18":
            case "32":
                return new YesNoSkuPriceImageHolder(v);
            default:
                return new RecyclerView.ViewHolder(LayoutInflater.from(mActivity).inflate(R.layout.empty_layout, parent, false)) {
                };
        }
    }

    @Override
    public int getItemViewType(int position) {
        // A single view type means any recycled holder can serve any row, which holds because
        // every row of one adapter gets the same holder class.
        return 0;
    }

    /**
     * Layout inflated for all non-flexible holders; a subclass can override it to supply another
     * layout that has the same view ids.
     */
    protected int layoutId() {
        return R.layout.item_yesno;
    }

    @Override
    public int getItemCount() {
        // A null list, possible after setData or setListAnswer, counts as no rows rather than
        // failing.
        return lstAnswer != null ? lstAnswer.size() : 0;
    }

    /**
     * Shared first step for every ImageBaseHolder: sets toggle labels and field hints from the
     * settings, restores the toggle, the product name and image, the click handlers, and the
     * dynamic message, keyword, other, previous-input and option views. The per-type branch in
     * onBindViewHolder then runs after it.
     */
    void bindBaseViewHolder(RecyclerView.ViewHolder holder, int position, QuestionSetting setting) {
        final ImageBaseHolder imageBaseHolder = (ImageBaseHolder) holder;
        // Resets the toggle first so a recycled holder does not keep the state of the row it
        // showed before.
        imageBaseHolder.ctv_yes_no.setNeutral();
        // yn_default of exactly "-1" selects three-state mode, where the toggle follows
        // neutralStatus; any other value, or an empty one, selects two-state mode driven by
        // isChosen.
        boolean isDefault = !TextUtils.isEmpty(setting.yn_default) && setting.yn_default.equals("-1");
        imageBaseHolder.ctv_yes_no.setYesText(setting.text_yes);
        imageBaseHolder.ctv_yes_no.setNoText(setting.text_no);
        imageBaseHolder.et_free_text.setHint(setting.text_free);
        imageBaseHolder.et_price.setHint(setting.text_price);
        imageBaseHolder.et_number.setHint(setting.text_sku);
        if (isDefault && !imageBaseHolder.ctv_yes_no.isChecked()) {
            imageBaseHolder.ctv_yes_no.setNeutral();
        }
        // Three-state mapping: neutralStatus 1 checks the toggle, 0 unchecks it, -1 sets it
        // neutral; any other value leaves the neutral state set at the top.
        if (isDefault) {
            if (lstAnswer.get(position).neutralStatus == NEUTRAL_STATUS_YES) {
                imageBaseHolder.ctv_yes_no.setChecked(true);
            }
            if (lstAnswer.get(position).neutralStatus == NEUTRAL_STATUS_NO) {
                imageBaseHolder.ctv_yes_no.setChecked(false);
            }
            if (lstAnswer.get(position).neutralStatus == NEUTRAL_DEFAULT) {
                imageBaseHolder.ctv_yes_no.setNeutral();
            }
        } else {
            imageBaseHolder.ctv_yes_no.setChecked(lstAnswer.get(position).isChosen);
        }
        imageBaseHolder.tv_category.setText(YesNoQuestionHelper.Companion.generateProductName(lstAnswer.get(position), questionModel.include_productcode));
        // The literal string "null" is treated like a missing image; in that case the placeholder
        // icon is loaded so the image view does not keep the picture of a recycled row.
        if (!TextUtils.isEmpty(lstAnswer.get(position).getImageContent()) && !lstAnswer.get(position).getImageContent().equals("null")) {
            AppUtils.loadImageToImageView(mActivity, imageBaseHolder.imgFinished, lstAnswer.get(position).getImageContent(), false);
        } else {
            Glide.with(mActivity).load(R.drawable.ic_no_image_icon).into(imageBaseHolder.imgFinished);
        }
        // Sets what tapping the image, name and tags does, depending on the question's
        // list_in_product value.
        productDetailEvent(lstAnswer.get(position), imageBaseHolder);

        if (imageBaseHolder.flDynamicMessage != null) {
            checkToEnableDynamicMessage(lstAnswer.get(position), imageBaseHolder.flDynamicMessage, imageBaseHolder.tvDynamicMessage, imageBaseHolder.llDynamicMessage);
        }

        if (imageBaseHolder.tvKeywords != null) {
            YesNoQuestionHelper.Companion.checkToEnableKeywords(lstAnswer.get(position).keywords, imageBaseHolder.tvKeywords, questionModel.corporateType, lstAnswer.get(position));
        }

        YesNoQuestionHelper.Companion.checkToEnableOthers(lstAnswer.get(position).otherList, imageBaseHolder.tvOthers, questionModel.corporateType, lstAnswer.get(position));

        // Previous-input labels and the copy button are filled only when setData enabled them.
        if (isShowPreviousInput) {
            initPreviousInput(imageBaseHolder, lstAnswer.get(position), mActivity, questionModel.inputtype);
        }
        if (lstAnswer.get(position).dynamicYesNoOptions != null) {
            initDynamicMessageOption(lstAnswer.get(position).dynamicStoreList, lstAnswer.get(position).dynamicYesNoOptions, imageBaseHolder.tvDynamicMessageOption);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // setting is null only when questionModel is null; some branches below check it before
        // reading hints.
        QuestionSetting setting = questionModel != null ? questionModel.setting : null;
        if (holder instanceof ImageBaseHolder) {
            bindBaseViewHolder(holder, position, setting);
            // The delete icon exists only in layouts that contain iv_delete; the click captures
            // the position bound now, and showDeletedItemDialog checks it against the current list
            // size.
            final View iv_delete = ((ImageBaseHolder) holder).iv_delete;
            if (iv_delete != null) {
                iv_delete.setOnClickListener(v -> showDeletedItemDialog(position, iv_delete));
            }
        }
        if (holder instanceof YesNoImageHolder) {
            final YesNoImageHolder yesNoImageHolder = (YesNoImageHolder) holder;
            yesNoImageHolder.tv_category.setText(YesNoQuestionHelper.Companion.generateProductName(lstAnswer.get(position), questionModel.include_productcode));
            // Removes the listener left by an earlier bind before attaching a new one, so the
            // previous row's closure no longer receives toggle changes.
            yesNoImageHolder.ctv_yes_no.setOnCheckedChangeListener(null);
            // On a toggle change the model is updated through setCheckedYesNoItem, the listener is
            // told, and then neutralStatus is set again from the callback's flag.
            yesNoImageHolder.ctv_yes_no.setOnCheckedChangeListener((compoundButton, b) -> {
                setCheckedYesNoItem(position, yesNoImageHolder.ctv_yes_no.isChecked());
                if (itemChangeListener != null) {
                    itemChangeListener.onItemChange(order, position, (AnswerModel) lstAnswer.get(position));
                }
                ((AnswerModel) lstAnswer.get(position)).neutralStatus = b ? NEUTRAL_STATUS_YES : NEUTRAL_STATUS_NO;
            });
            productDetailEvent(((AnswerModel) lstAnswer.get(position)), yesNoImageHolder);
            // "2" shows the toggle only; "28" hides the toggle and keeps free text always enabled,
            // so the row is free text alone; "29" shows both the toggle and free text.
            switch (questionModel.inputtype) {
                case "2":
                    yesNoImageHolder.et_free_text.setVisibility(View.GONE);
                    break;
                case "28": {
                    yesNoImageHolder.ctv_yes_no.setVisibility(View.GONE);
                    yesNoImageHolder.et_free_text.setEnabled(true);
                    setupFreeText(yesNoImageHolder, position);
                    break;
                }
                case "29": {
                    setupFreeText(yesNoImageHolder, position);
                    break;
                }
            }

            if (yesNoImageHolder.flDynamicMessage != null) {
                checkToEnableDynamicMessage(lstAnswer.get(position), yesNoImageHolder.flDynamicMessage, yesNoImageHolder.tvDynamicMessage, yesNoImageHolder.llDynamicMessage);
            }

            if (yesNoImageHolder.tvKeywords != null) {
                YesNoQuestionHelper.Companion.checkToEnableKeywords(lstAnswer.get(position).keywords, yesNoImageHolder.tvKeywords, questionModel.corporateType, lstAnswer.get(position));
            }

            YesNoQuestionHelper.Companion.checkToEnableOthers(lstAnswer.get(position).otherList, yesNoImageHolder.tvOthers, questionModel.corporateType, lstAnswer.get(position));

            if (isShowPreviousInput) {
                initPreviousInput(yesNoImageHolder, lstAnswer.get(position), mActivity, questionModel.inputtype);
            }
            if (lstAnswer.get(position).dynamicYesNoOptions != null) {
                initDynamicMessageOption(lstAnswer.get(position).dynamicStoreList, lstAnswer.get(position).dynamicYesNoOptions, yesNoImageHolder.tvDynamicMessageOption);
            }

        } else if (holder instanceof YesNoTextHolder) {
            bindYesNoTextHolder(holder, position);
        } else if (holder instanceof NumberImageHolder) {
            // Number-only row with an image. The position goes into the tag before the watcher is
            // reattached, because the watcher reads the tag to find the row it writes to.
            final NumberImageHolder numberImageHolder = (NumberImageHolder) holder;
            numberImageHolder.tv_category.setText(YesNoQuestionHelper.Companion.generateProductName(lstAnswer.get(position), questionModel.include_productcode));
            productDetailEvent(((AnswerModel) lstAnswer.get(position)), numberImageHolder);
            numberImageHolder.et_number.setTag(position);
            // Detached while the stored value is put into the field, so the fill is not formatted
            // again, written back or reported through onItemChange.
            numberImageHolder.removeTextChangedListener();

            String number = "";

            // "4" and "33" edit the SKU count in number with the SKU hint; "15" and "34" edit
            // content2 with the price hint; "33" and "34" also show free text.
            switch (questionModel.inputtype) {
                case "4":
                    if (setting != null)
                        numberImageHolder.et_number.setHint(setting.text_sku);
                    number = checkNumberValid(lstAnswer.get(position).number);
                    break;
                case "33": {
                    if (setting != null)
                        numberImageHolder.et_number.setHint(setting.text_sku);
                    number = checkNumberValid(lstAnswer.get(position).number);
                    setupFreeText(numberImageHolder, position);
                    break;
                }
                case "15": {
                    if (setting != null)
                        numberImageHolder.et_number.setHint(setting.text_price);
                    number = checkNumberValid(lstAnswer.get(position).content2);
                    break;
                }
                case "34": {
                    if (setting != null)
                        numberImageHolder.et_number.setHint(setting.text_price);
                    number = checkNumberValid(lstAnswer.get(position).content2);
                    setupFreeText(numberImageHolder, position);
                    break;
                }
            }

            // An empty stored value writes "" so text left by a recycled row is cleared.
            if (!TextUtils.isEmpty(number)) {
                numberImageHolder.et_number.setText(number);
            } else {
                numberImageHolder.et_number.setText("");
            }

            // Reattached after the fill so that only later typing updates the model.
            numberImageHolder.addTextChangedListener();

            if (numberImageHolder.flDynamicMessage != null) {
                checkToEnableDynamicMessage(lstAnswer.get(position), numberImageHolder.flDynamicMessage, numberImageHolder.tvDynamicMessage, numberImageHolder.llDynamicMessage);
            }

            if (numberImageHolder.tvKeywords != null) {
                YesNoQuestionHelper.Companion.checkToEnableKeywords(lstAnswer.get(position).keywords, numberImageHolder.tvKeywords, questionModel.corporateType, lstAnswer.get(position));
            }

            YesNoQuestionHelper.Companion.checkToEnableOthers(lstAnswer.get(position).otherList, numberImageHolder.tvOthers, questionModel.corporateType, lstAnswer.get(position));

            if (isShowPreviousInput) {
                initPreviousInput(numberImageHolder, lstAnswer.get(position), mActivity, questionModel.inputtype);
            }
            if (lstAnswer.get(position).dynamicYesNoOptions != null) {
                initDynamicMessageOption(lstAnswer.get(position).dynamicStoreList, lstAnswer.get(position).dynamicYesNoOptions, numberImageHolder.tvDynamicMessageOption);
            }
        } else if (holder instanceof NumberTextHolder) {
            bindNumberTextHolder(holder, position, setting);
        } else if (holder instanceof YesNoNumberTextHolder) {
            bindYesNoNumberTextHolder(holder, position, setting);
        } else if (holder instanceof YesNoNumberImageHolder) {
            // Yes/no plus a single number field with an image; the number field is editable only
            // while the answer is yes.
            boolean isDefault = !TextUtils.isEmpty(setting.yn_default) && setting.yn_default.equals("-1");

            final YesNoNumberImageHolder yesNoNumberImageHolder = (YesNoNumberImageHolder) holder;
            yesNoNumberImageHolder.et_number.setTag(position);
            yesNoNumberImageHolder.removeTextChangedListener();

            String number = "";
            // "6" and "30" edit number with the SKU hint; "16" and "31" edit content2 with the
            // price hint; "30" and "31" also add free text.
            switch (questionModel.inputtype) {
                case "6":
                    yesNoNumberImageHolder.et_number.setHint(setting.text_sku);
                    number = checkNumberValid(lstAnswer.get(position).number);
                    break;
                case "30": {
                    yesNoNumberImageHolder.et_number.setHint(setting.text_sku);
                    number = checkNumberValid(lstAnswer.get(position).number);
                    setupFreeText(yesNoNumberImageHolder, position);
                    break;
                }
                case "16": {
                    yesNoNumberImageHolder.et_number.setHint(setting.text_price);
                    number = checkNumberValid(lstAnswer.get(position).content2);
                    break;
                }
                case "31": {
                    yesNoNumberImageHolder.et_number.setHint(setting.text_price);
                    number = checkNumberValid(lstAnswer.get(position).content2);
                    setupFreeText(yesNoNumberImageHolder, position);
                    break;
                }
            }
            yesNoNumberImageHolder.addTextChangedListener();

            yesNoNumberImageHolder.ctv_yes_no.setOnCheckedChangeListener(null);
            // Fields are enabled only when the row is chosen and isYes is set. clearText is false
            // here, so a stored value stays visible, dimmed, while disabled.
            if (lstAnswer.get(position).isChosen) {
                if (lstAnswer.get(position).isYes) {
                    setEnabledEditText(yesNoNumberImageHolder, true, false);
                } else {
                    setEnabledEditText(yesNoNumberImageHolder, false, false);
                }
            } else {
                setEnabledEditText(yesNoNumberImageHolder, false, false);
            }
            // When switched off, setEnabledEditText with clearText true empties the fields while
            // their watchers are attached, so number or content2, and free text where
            // setupFreeText attached its watcher, are set to empty in the model and reported
            // again.
            yesNoNumberImageHolder.ctv_yes_no.setOnCheckedChangeListener((compoundButton, b) -> {
                setCheckedYesNoItem(position, yesNoNumberImageHolder.ctv_yes_no.isChecked());
                if (itemChangeListener != null) {
                    itemChangeListener.onItemChange(order, position, (AnswerModel) lstAnswer.get(position));
                }
                setEnabledEditText(yesNoNumberImageHolder, b, true);
                addTextChangedListenerFreeText(yesNoNumberImageHolder.et_free_text, position);
                ((AnswerModel) lstAnswer.get(position)).neutralStatus = b ? NEUTRAL_STATUS_YES : NEUTRAL_STATUS_NO;
            });
            productDetailEvent(((AnswerModel) lstAnswer.get(position)), yesNoNumberImageHolder);

            // In two-state mode this copies the toggle state, which bindBaseViewHolder set from
            // isChosen, into isYes, isChosen and neutralStatus so the three fields agree after
            // binding.
            if (!isDefault) {
                setCheckedYesNoItem(position, yesNoNumberImageHolder.ctv_yes_no.isChecked());
            }

            // Drops focus the recycled field may still hold, then fills et_number with its watcher
            // detached so the stored value is not processed as typing.
            yesNoNumberImageHolder.et_number.clearFocus();
            yesNoNumberImageHolder.et_number.setTag(position);
            yesNoNumberImageHolder.removeTextChangedListener();
            if (!TextUtils.isEmpty(number)) {
                yesNoNumberImageHolder.et_number.setText(number);
            } else {
                yesNoNumberImageHolder.et_number.setText("");
            }
            yesNoNumberImageHolder.addTextChangedListener();

            if (yesNoNumberImageHolder.flDynamicMessage != null) {
                checkToEnableDynamicMessage(lstAnswer.get(position), yesNoNumberImageHolder.flDynamicMessage, yesNoNumberImageHolder.tvDynamicMessage, yesNoNumberImageHolder.llDynamicMessage);
            }

            if (yesNoNumberImageHolder.tvKeywords != null) {
                YesNoQuestionHelper.Companion.checkToEnableKeywords(lstAnswer.get(position).keywords, yesNoNumberImageHolder.tvKeywords, questionModel.corporateType, lstAnswer.get(position));
            }

            YesNoQuestionHelper.Companion.checkToEnableOthers(lstAnswer.get(position).otherList, yesNoNumberImageHolder.tvOthers, questionModel.corporateType, lstAnswer.get(position));

            if (isShowPreviousInput) {
                initPreviousInput(yesNoNumberImageHolder, lstAnswer.get(position), mActivity, questionModel.inputtype);
            }
            if (lstAnswer.get(position).dynamicYesNoOptions != null) {
                initDynamicMessageOption(lstAnswer.get(position).dynamicStoreList, lstAnswer.get(position).dynamicYesNoOptions, yesNoNumberImageHolder.tvDynamicMessageOption);
            }
        } else if (holder instanceof SkuPriceImageHolder) {
            // SKU and price pair with an image and no toggle. Two separate watchers serve the
            // pair: et_number writes number and et_price writes content2, each detached around its
            // own fill.
            final SkuPriceImageHolder skuPriceImageHolder = (SkuPriceImageHolder) holder;
            productDetailEvent(((AnswerModel) lstAnswer.get(position)), skuPriceImageHolder);
            skuPriceImageHolder.et_number.setTag(position);
            skuPriceImageHolder.removeTextChangedListener();
            String number = checkNumberValid(lstAnswer.get(position).number);
            if (!TextUtils.isEmpty(number)) {
                skuPriceImageHolder.et_number.setText(number);
            } else {
                skuPriceImageHolder.et_number.setText("");
            }
            skuPriceImageHolder.addTextChangedListener();
            skuPriceImageHolder.et_price.setTag(position);
            skuPriceImageHolder.removePriceTextChangedListener();
            String price = checkNumberValid(lstAnswer.get(position).content2);
            if (!TextUtils.isEmpty(price)) {
                skuPriceImageHolder.et_price.setText(price);
            } else {
                skuPriceImageHolder.et_price.setText("");
            }
            skuPriceImageHolder.addPriceTextChangedListener();
            // "35" adds free text; setupFreeText makes the field visible, undoing the constructor
            // hiding it. "17" leaves it hidden.
            if ("35".equals(questionModel.inputtype)) {
                setupFreeText(skuPriceImageHolder, position);
            }

            if (skuPriceImageHolder.flDynamicMessage != null) {
                checkToEnableDynamicMessage(lstAnswer.get(position), skuPriceImageHolder.flDynamicMessage, skuPriceImageHolder.tvDynamicMessage, skuPriceImageHolder.llDynamicMessage);
            }

            if (skuPriceImageHolder.tvKeywords != null) {
                YesNoQuestionHelper.Companion.checkToEnableKeywords(lstAnswer.get(position).keywords, skuPriceImageHolder.tvKeywords, questionModel.corporateType, lstAnswer.get(position));
            }

            YesNoQuestionHelper.Companion.checkToEnableOthers(lstAnswer.get(position).otherList, skuPriceImageHolder.tvOthers, questionModel.corporateType, lstAnswer.get(position));

            if (isShowPreviousInput) {
                initPreviousInput(skuPriceImageHolder, lstAnswer.get(position), mActivity, questionModel.inputtype);
            }
            if (lstAnswer.get(position).dynamicYesNoOptions != null) {
                initDynamicMessageOption(lstAnswer.get(position).dynamicStoreList, lstAnswer.get(position).dynamicYesNoOptions, skuPriceImageHolder.tvDynamicMessageOption);
            }
        } else if (holder instanceof SkuPriceTextHolder) {
            bindSkuPriceTextHolder(holder, position);
        } else if (holder instanceof YesNoSkuPriceTextHolder) {
            bindYesNoSkuPriceTextHolder(holder, position, questionModel.setting);
        } else if (holder instanceof YesNoSkuPriceImageHolder) {
            // Yes/no plus SKU and price with an image; both fields are editable only while the
            // answer is yes.
            final YesNoSkuPriceImageHolder yesNoSkuPriceImageHolder = (YesNoSkuPriceImageHolder) holder;

            boolean isDefault = !TextUtils.isEmpty(setting.yn_default) && setting.yn_default.equals("-1");

            // In three-state mode a yes means isChosen with neutralStatus 1; in two-state mode it
            // means isChosen with isYes. Every other combination disables the fields without
            // clearing them.
            if (isDefault) {
                if (lstAnswer.get(position).isChosen) {
                    if (lstAnswer.get(position).neutralStatus == NEUTRAL_STATUS_YES) {
                        setEnabledEditText(yesNoSkuPriceImageHolder, true, false);
                    } else {
                        setEnabledEditText(yesNoSkuPriceImageHolder, false, false);
                    }
                } else {
                    setEnabledEditText(yesNoSkuPriceImageHolder, false, false);
                }
            } else {
                if (lstAnswer.get(position).isChosen) {
                    if (lstAnswer.get(position).isYes) {
                        setEnabledEditText(yesNoSkuPriceImageHolder, true, false);
                    } else {
                        setEnabledEditText(yesNoSkuPriceImageHolder, false, false);
                    }
                } else {
                    setEnabledEditText(yesNoSkuPriceImageHolder, false, false);
                }
            }
            if ("32".equals(questionModel.inputtype)) {
                setupFreeText(yesNoSkuPriceImageHolder, position);
            }

            productDetailEvent(((AnswerModel) lstAnswer.get(position)), yesNoSkuPriceImageHolder);
            yesNoSkuPriceImageHolder.et_number.setTag(position);
            yesNoSkuPriceImageHolder.removeTextChangedListener();
            String number = checkNumberValid(lstAnswer.get(position).number);
            if (!TextUtils.isEmpty(number)) {
                yesNoSkuPriceImageHolder.et_number.setText(number);
            } else {
                yesNoSkuPriceImageHolder.et_number.setText("");
            }
            yesNoSkuPriceImageHolder.addTextChangedListener();
            yesNoSkuPriceImageHolder.et_price.setTag(position);
            yesNoSkuPriceImageHolder.removePriceTextChangedListener();
            String price = checkNumberValid(lstAnswer.get(position).content2);
            if (!TextUtils.isEmpty(price)) {
                yesNoSkuPriceImageHolder.et_price.setText(price);
            } else {
                yesNoSkuPriceImageHolder.et_price.setText("");
            }
            yesNoSkuPriceImageHolder.addPriceTextChangedListener();

            yesNoSkuPriceImageHolder.ctv_yes_no.setOnCheckedChangeListener(null);
            // Same toggle handling as the other yes/no rows: update the model, report it, then
            // enable or disable and clear both fields.
            yesNoSkuPriceImageHolder.ctv_yes_no.setOnCheckedChangeListener((compoundButton, b) -> {
                setCheckedYesNoItem(position, yesNoSkuPriceImageHolder.ctv_yes_no.isChecked());
                if (itemChangeListener != null) {
                    itemChangeListener.onItemChange(order, position, (AnswerModel) lstAnswer.get(position));
                }
                setEnabledEditText(yesNoSkuPriceImageHolder, b, true);
                addTextChangedListenerFreeText(yesNoSkuPriceImageHolder.et_free_text, position);
                ((AnswerModel) lstAnswer.get(position)).neutralStatus = b ? NEUTRAL_STATUS_YES : NEUTRAL_STATUS_NO;
            });
            if (!isDefault) {
                setCheckedYesNoItem(position, yesNoSkuPriceImageHolder.ctv_yes_no.isChecked());
            }


            if (yesNoSkuPriceImageHolder.flDynamicMessage != null) {
                checkToEnableDynamicMessage(lstAnswer.get(position), yesNoSkuPriceImageHolder.flDynamicMessage, yesNoSkuPriceImageHolder.tvDynamicMessage, yesNoSkuPriceImageHolder.llDynamicMessage);
            }

            if (yesNoSkuPriceImageHolder.tvKeywords != null) {
                YesNoQuestionHelper.Companion.checkToEnableKeywords(lstAnswer.get(position).keywords, yesNoSkuPriceImageHolder.tvKeywords, questionModel.corporateType, lstAnswer.get(position));
            }

            YesNoQuestionHelper.Companion.checkToEnableOthers(lstAnswer.get(position).otherList, yesNoSkuPriceImageHolder.tvOthers, questionModel.corporateType, lstAnswer.get(position));


            if (isShowPreviousInput) {
                initPreviousInput(yesNoSkuPriceImageHolder, lstAnswer.get(position), mActivity, questionModel.inputtype);
            }
            if (lstAnswer.get(position).dynamicYesNoOptions != null) {
                initDynamicMessageOption(lstAnswer.get(position).dynamicStoreList, lstAnswer.get(position).dynamicYesNoOptions, yesNoSkuPriceImageHolder.tvDynamicMessageOption);
            }
        } else if (holder instanceof FlexibleYesNoHolder) {
            // Row whose answer holds its own list of yes/no options, shown in a nested
            // RecyclerView with an optional price line.
            AnswerModel answerModel = lstAnswer.get(position);
            FlexibleYesNoHolder flexibleItemHolder = (FlexibleYesNoHolder) holder;
            flexibleItemHolder.tv_category.setText(YesNoQuestionHelper.Companion.generateProductName(answerModel, questionModel.include_productcode));
            // order_pricing_separately must be an integer string, since Integer.parseInt throws
            // otherwise. The price shows only when it is at least 1 and both price_gross and
            // price_unit are present.
            if (Integer.parseInt(questionModel.order_pricing_separately) >= 1 && answerModel.price_gross != null && answerModel.price_unit != null) {
                // The gross price string becomes a double, is formatted by the flexible adapter,
                // may be replaced by a schedule price, is converted from US number format to the
                // current one, and gets the unit appended after a space.
                double priceGross = AppUtils.convertStringToDouble(lstAnswer.get(position).price_gross);
                final String priceGrossFormat = FlexibleYesNoAdapter.Companion.decimalFormat(priceGross);
                flexibleItemHolder.tv_price.setVisibility(View.VISIBLE);
                String priceFinal = YesNoQuestionHelper.Companion.getSchedulePrice(null, answerModel.scheduleGroupPricing, answerModel.schedulePricing, priceGrossFormat, null, true, false);
                flexibleItemHolder.tv_price.setText(NumberFormatHelper.Companion.convertUSFormatToCurrent(priceFinal) + " " + answerModel.price_unit);
            } else {
                flexibleItemHolder.tv_price.setVisibility(View.GONE);
            }

            // A thumbnail and the bottom margin view are mutually exclusive: the image shows when
            // the input type allows images, and the spacer shows otherwise.
            if (YesNoQuestionHelper.Companion.enableImage(questionModel.inputtype)) {
                if (flexibleItemHolder.llThumbnail != null) {
                    flexibleItemHolder.llThumbnail.setVisibility(View.VISIBLE);
                }
                if (flexibleItemHolder.marginView != null) {
                    flexibleItemHolder.marginView.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(answerModel.getImageContent()) && !answerModel.getImageContent().equals("null")) {
                    AppUtils.loadImageToImageView(mActivity, flexibleItemHolder.imgFinished, answerModel.getImageContent(), false);
                } else {
                    Glide.with(mActivity).load(R.drawable.ic_no_image_icon).into(flexibleItemHolder.imgFinished);
                }
            } else {
                if (flexibleItemHolder.llThumbnail != null) {
                    flexibleItemHolder.llThumbnail.setVisibility(View.GONE);
                }
                if (flexibleItemHolder.marginView != null) {
                    flexibleItemHolder.marginView.setVisibility(View.VISIBLE);
                }
            }


            Boolean isDefault = !TextUtils.isEmpty(questionModel.setting.yn_default) && questionModel.setting.yn_default.equals("-1");
            // A new nested adapter is built on every bind. The side-by-side setting gives a
            // wrapping flexbox grid; otherwise a vertical list is used.
            if (answerModel.flexibleYesNo != null) {
                QuestionSetting questionSetting = questionModel.setting;
                if (questionSetting != null && questionSetting.isSideBySide()) {
                    initFlexboxRecyclerView(flexibleItemHolder.rcFlexibleItem, answerModel.flexibleYesNo, isDefault, position, answerModel, flexibleItemHolder, questionModel.getRaw_categories());
                } else {
                    initRecyclerView(flexibleItemHolder.rcFlexibleItem, answerModel.flexibleYesNo, isDefault, position, answerModel, flexibleItemHolder, questionModel.getRaw_categories());
                }
                // The delete button is set up only when the yes/no input-type setting marks the
                // item as added by the user.
                if (questionModel.setting != null && isItemAddedByUser(questionModel.setting.getYesNoInputTypeSetting())) {
                    initDeleteButton(flexibleItemHolder.flDeleteProduct, answerModel);
                }
            }

            // In list-in-product mode taps on the image, name, price, keywords and others open the
            // product detail screen; otherwise the image opens a full-screen viewer and the name
            // opens a dialog with the full name text.
            if (KotlinHelper.Companion.isListInProduct(questionModel.list_in_product)) {
                flexibleItemHolder.imgFinished.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showProductDetail(answerModel);
                    }
                });
                flexibleItemHolder.tv_category.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showProductDetail(answerModel);
                    }
                });
                flexibleItemHolder.tv_price.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showProductDetail(answerModel);
                    }
                });
                flexibleItemHolder.tvKeywords.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showProductDetail(answerModel);
                    }
                });
                flexibleItemHolder.tvOthers.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showProductDetail(answerModel);
                    }
                });
            } else {
                flexibleItemHolder.imgFinished.setOnClickListener(v -> onImageClick(answerModel.getImageContent()));
                flexibleItemHolder.tv_category.setOnClickListener(v -> {
                    DialogHelper.Companion.showDialogMessage(flexibleItemHolder.itemView.getContext(), flexibleItemHolder.tv_category.getText().toString());
                });
            }

            if (flexibleItemHolder.flDynamicMessage != null) {
                checkToEnableDynamicMessage(answerModel, flexibleItemHolder.flDynamicMessage, flexibleItemHolder.tvDynamicMessage, flexibleItemHolder.llDynamicMessage);
            }

            if (flexibleItemHolder.tvKeywords != null) {
                YesNoQuestionHelper.Companion.checkToEnableKeywords(lstAnswer.get(position).keywords, flexibleItemHolder.tvKeywords, questionModel.corporateType, lstAnswer.get(position));
            }

            YesNoQuestionHelper.Companion.checkToEnableOthers(lstAnswer.get(position).otherList, flexibleItemHolder.tvOthers, questionModel.corporateType, lstAnswer.get(position));

        } else if (holder instanceof FlexibleYesNoSummaryHolder) {
            // Color.parseColor throws IllegalArgumentException for an unknown color string; the
            // catch logs it and leaves the row with whatever was already set.
            try {
                FlexibleYesNoSummaryHolder showSummaryHolder = (FlexibleYesNoSummaryHolder) holder;
                AnswerModel model = lstAnswer.get(position);
                showSummaryHolder.tv_category.setText(model.getContent());
                if (model.highlight != null) {
                    showSummaryHolder.tvStatus.setText(model.highlight.getText());
                    showSummaryHolder.tvStatus.setTextColor(Color.parseColor(model.highlight.getColor()));
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds the nested vertical list for one flexible row. The first callback reports the change
     * under this adapter's order and the outer position; the second rebinds the whole outer row
     * through notifyItemChanged.
     */
    private void initRecyclerView(@NonNull RecyclerView recyclerView,
                                  @NonNull FlexibleYesNoModel flexibleYesNoModel,
                                  @NonNull Boolean isDefault,
                                  int position,
                                  AnswerModel answerModel,
                                  FlexibleYesNoHolder holder,
                                  @Nullable List<String> raw_categories) {

        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        FlexibleYesNoAdapter adapter = new FlexibleYesNoAdapter(flexibleYesNoModel.getYesNoOptions(),
                flexibleYesNoModel, isDefault,
                () -> {
                    if (itemChangeListener != null) {
                        itemChangeListener.onItemChange(order, position, answerModel);
                    }
                    return null;
                },
                () -> {
                    // notifyItemChanged throws IllegalStateException when called while the
                    // RecyclerView is computing a layout or scrolling, so the failure is caught
                    // and logged instead of crashing.
                    try {
                        notifyItemChanged(position);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return null;
                },
                position,
                answerModel.prevInfoFlexible,
                isShowPreviousInput,
                lstHorizontalAnswer,
                questionModel.getSurveyId(),
                questionModel.questionid,
                questionModel.vmProductList,
                answerModel.dynamicStoreList,
                answerModel.dynamicYesNoOptions,
                answerModel.expirationDuration,
                answerModel.content,
                questionModel.embedTagList
        );
        recyclerView.setAdapter(adapter);
        // With no item animator, changes to the nested options are not animated.
        recyclerView.setItemAnimator(null);

        // The copy button fills the nested options from prevInfoFlexible through the nested
        // adapter, then reports the row as changed.
        YesNoQuestionHelper.Companion.initCopyButtonFlexibleYesNo(holder, isShowCopyButton, answerModel.prevInfoFlexible, () -> {
            YesNoQuestionHelper.Companion.copyPreviousValue(flexibleYesNoModel.getYesNoOptions(),
                    answerModel.prevInfoFlexible,
                    lstHorizontalAnswer,
                    adapter,
                    questionModel.vmProductList);

            if (itemChangeListener != null) {
                itemChangeListener.onItemChange(order, position, answerModel);
            }
            return null;
        });

    }

    /**
     * Same wiring as initRecyclerView, but lays the options out side by side with a
     * FlexboxLayoutManager.
     */
    private void initFlexboxRecyclerView(@NonNull RecyclerView recyclerView,
                                         @NonNull FlexibleYesNoModel flexibleYesNoModel,
                                         @NonNull Boolean isDefault,
                                         int position,
                                         AnswerModel answerModel,
                                         FlexibleYesNoHolder holder,
                                         @Nullable List<String> raw_categories) {
        FlexibleYesNoFlexboxAdapter adapter = new FlexibleYesNoFlexboxAdapter(flexibleYesNoModel.getYesNoOptions(),
                flexibleYesNoModel, isDefault,
                () -> {
                    if (itemChangeListener != null) {
                        itemChangeListener.onItemChange(order, position, answerModel);
                    }
                    return null;
                },
                () -> {
                    try {
                        notifyItemChanged(position);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return null;
                },
                position,
                answerModel.prevInfoFlexible,
                isShowPreviousInput,
                lstHorizontalAnswer,
                questionModel.getSurveyId(),
                questionModel.questionid,
                questionModel.vmProductList,
                answerModel.dynamicStoreList,
                answerModel.dynamicYesNoOptions,
                answerModel.expirationDuration,
                answerModel.content,
                questionModel.embedTagList
        );
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(null);

        YesNoQuestionHelper.Companion.initCopyButtonFlexibleYesNo(holder, isShowCopyButton, answerModel.prevInfoFlexible, () -> {
            YesNoQuestionHelper.Companion.copyPreviousValue(flexibleYesNoModel.getYesNoOptions(),
                    answerModel.prevInfoFlexible,
                    lstHorizontalAnswer,
                    adapter,
                    questionModel.vmProductList);

            if (itemChangeListener != null) {
                itemChangeListener.onItemChange(order, position, answerModel);
            }
            return null;
        });

        // Options fill a row left to right, wrap onto new lines when out of width, and
        // SPACE_BETWEEN spreads each line's items across the full width.
        FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(holder.itemView.getContext());
        layoutManager.setFlexWrap(FlexWrap.WRAP);
        layoutManager.setFlexDirection(FlexDirection.ROW);
        layoutManager.setJustifyContent(JustifyContent.SPACE_BETWEEN);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Yes/no with SKU and price fields and no image. The toggle state itself was already restored
     * by bindBaseViewHolder; this method sets which fields are editable and refills their values.
     */
    private void bindYesNoSkuPriceTextHolder(RecyclerView.ViewHolder holder, int position, QuestionSetting setting) {
        final YesNoSkuPriceTextHolder yesNoSkuPriceTextHolder = (YesNoSkuPriceTextHolder) holder;
        yesNoSkuPriceTextHolder.ctv_yes_no.setOnCheckedChangeListener(null);
        boolean isDefault = !TextUtils.isEmpty(setting.yn_default) && setting.yn_default.equals("-1");
        // In three-state mode a yes means isChosen with neutralStatus 1; in two-state mode it
        // means isChosen with isYes. Otherwise both fields are disabled but keep their text.
        if (isDefault) {
            if (lstAnswer.get(position).isChosen) {
                if (lstAnswer.get(position).neutralStatus == NEUTRAL_STATUS_YES) {
                    setEnabledEditText(yesNoSkuPriceTextHolder, true, false);
                } else {
                    setEnabledEditText(yesNoSkuPriceTextHolder, false, false);
                }
            } else {
                setEnabledEditText(yesNoSkuPriceTextHolder, false, false);
            }
        } else {
            if (lstAnswer.get(position).isChosen) {
                if (lstAnswer.get(position).isYes) {
                    setEnabledEditText(yesNoSkuPriceTextHolder, true, false);
                } else {
                    setEnabledEditText(yesNoSkuPriceTextHolder, false, false);
                }
            } else {
                setEnabledEditText(yesNoSkuPriceTextHolder, false, false);
            }
        }
        // "24" shows free text; "10" hides it.
        if (questionModel.inputtype.equals("24")) {
            setupFreeText(yesNoSkuPriceTextHolder, position);
        } else {
            yesNoSkuPriceTextHolder.et_free_text.setVisibility(View.GONE);
        }
        // Unlike the other yes/no rows this callback does not set neutralStatus itself;
        // setCheckedYesNoItem already sets it to 1 or 0.
        yesNoSkuPriceTextHolder.ctv_yes_no.setOnCheckedChangeListener((compoundButton, b) -> {
            setCheckedYesNoItem(position, yesNoSkuPriceTextHolder.ctv_yes_no.isChecked());
            if (itemChangeListener != null)
                itemChangeListener.onItemChange(order, position, ((AnswerModel) lstAnswer.get(position)));
            setEnabledEditText(yesNoSkuPriceTextHolder, b, true);
        });
        if (!isDefault) {
            setCheckedYesNoItem(position, yesNoSkuPriceTextHolder.ctv_yes_no.isChecked());
        }
        // Each field is unfocused, tagged with the row, filled with its watcher detached, and then
        // reattached so that only typing updates number or content2.
        yesNoSkuPriceTextHolder.et_number.clearFocus();
        yesNoSkuPriceTextHolder.et_number.setTag(position);
        yesNoSkuPriceTextHolder.removeTextChangedListener();
        String number = checkNumberValid(((AnswerModel) lstAnswer.get(position)).number);
        if (!TextUtils.isEmpty(number)) {
            yesNoSkuPriceTextHolder.et_number.setText(number);
        } else {
            yesNoSkuPriceTextHolder.et_number.setText("");
        }
        yesNoSkuPriceTextHolder.addTextChangedListener();
        yesNoSkuPriceTextHolder.et_price.clearFocus();
        yesNoSkuPriceTextHolder.et_price.setTag(position);
        yesNoSkuPriceTextHolder.removePriceTextChangedListener();
        String price = checkNumberValid(((AnswerModel) lstAnswer.get(position)).content2);
        if (!TextUtils.isEmpty(price)) {
            yesNoSkuPriceTextHolder.et_price.setText(price);
        } else {
            yesNoSkuPriceTextHolder.et_price.setText("");
        }
        yesNoSkuPriceTextHolder.addPriceTextChangedListener();

        if (yesNoSkuPriceTextHolder.flDynamicMessage != null) {
            checkToEnableDynamicMessage(lstAnswer.get(position), yesNoSkuPriceTextHolder.flDynamicMessage, yesNoSkuPriceTextHolder.tvDynamicMessage, yesNoSkuPriceTextHolder.llDynamicMessage);
        }

        if (yesNoSkuPriceTextHolder.tvKeywords != null) {
            YesNoQuestionHelper.Companion.checkToEnableKeywords(lstAnswer.get(position).keywords, yesNoSkuPriceTextHolder.tvKeywords, questionModel.corporateType, lstAnswer.get(position));
        }

        YesNoQuestionHelper.Companion.checkToEnableOthers(lstAnswer.get(position).otherList, yesNoSkuPriceTextHolder.tvOthers, questionModel.corporateType, lstAnswer.get(position));

        if (isShowPreviousInput) {
            initPreviousInput(yesNoSkuPriceTextHolder, lstAnswer.get(position), mActivity, questionModel.inputtype);
        }
        if (lstAnswer.get(position).dynamicYesNoOptions != null) {
            initDynamicMessageOption(lstAnswer.get(position).dynamicStoreList, lstAnswer.get(position).dynamicYesNoOptions, yesNoSkuPriceTextHolder.tvDynamicMessageOption);
        }
    }

    /**
     * SKU and price pair without an image or toggle, so both fields are always editable. "27" adds
     * free text and "9" does not.
     */
    private void bindSkuPriceTextHolder(RecyclerView.ViewHolder holder, int position) {
        final SkuPriceTextHolder skuPriceTextHolder = (SkuPriceTextHolder) holder;
        String number = checkNumberValid(((AnswerModel) lstAnswer.get(position)).number);
        skuPriceTextHolder.et_number.setTag(position);
        skuPriceTextHolder.removeTextChangedListener();
        if (!TextUtils.isEmpty(number)) {
            skuPriceTextHolder.et_number.setText(number);
        } else {
            skuPriceTextHolder.et_number.setText("");
        }
        skuPriceTextHolder.addTextChangedListener();
        skuPriceTextHolder.et_price.setTag(position);
        skuPriceTextHolder.removePriceTextChangedListener();
        String price = checkNumberValid(((AnswerModel) lstAnswer.get(position)).content2);
        if (!TextUtils.isEmpty(price)) {
            skuPriceTextHolder.et_price.setText(price);
        } else {
            skuPriceTextHolder.et_price.setText("");
        }
        skuPriceTextHolder.addPriceTextChangedListener();
        if ("27".equals(questionModel.inputtype)) {
            setupFreeText(skuPriceTextHolder, position);
        }

        if (skuPriceTextHolder.flDynamicMessage != null) {
            checkToEnableDynamicMessage(lstAnswer.get(position), skuPriceTextHolder.flDynamicMessage, skuPriceTextHolder.tvDynamicMessage, skuPriceTextHolder.llDynamicMessage);
        }

        if (skuPriceTextHolder.tvKeywords != null) {
            YesNoQuestionHelper.Companion.checkToEnableKeywords(lstAnswer.get(position).keywords, skuPriceTextHolder.tvKeywords, questionModel.corporateType, lstAnswer.get(position));
        }

        YesNoQuestionHelper.Companion.checkToEnableOthers(lstAnswer.get(position).otherList, skuPriceTextHolder.tvOthers, questionModel.corporateType, lstAnswer.get(position));

        if (isShowPreviousInput) {
            initPreviousInput(skuPriceTextHolder, lstAnswer.get(position), mActivity, questionModel.inputtype);
        }

        if (lstAnswer.get(position).dynamicYesNoOptions != null) {
            initDynamicMessageOption(lstAnswer.get(position).dynamicStoreList, lstAnswer.get(position).dynamicYesNoOptions, skuPriceTextHolder.tvDynamicMessageOption);
        }
    }

    /**
     * Yes/no with one number field and no image; the field is editable only while the answer is
     * yes.
     */
    private void bindYesNoNumberTextHolder(RecyclerView.ViewHolder holder, int position, QuestionSetting setting) {
        String number = "";
        final YesNoNumberTextHolder yesNoNumberTextHolder = (YesNoNumberTextHolder) holder;
        yesNoNumberTextHolder.ctv_yes_no.setOnCheckedChangeListener(null);

        boolean isDefault = !TextUtils.isEmpty(setting.yn_default) && setting.yn_default.equals("-1");
        // Same enable rule as the other yes/no rows: yes in three-state mode is isChosen with
        // neutralStatus 1, and in two-state mode is isChosen with isYes.
        if (isDefault) {
            if (lstAnswer.get(position).isChosen) {
                if (lstAnswer.get(position).neutralStatus == NEUTRAL_STATUS_YES) {
                    setEnabledEditText(yesNoNumberTextHolder, true, false);
                } else {
                    setEnabledEditText(yesNoNumberTextHolder, false, false);
                }
            } else {
                setEnabledEditText(yesNoNumberTextHolder, false, false);
            }
        } else {
            if (lstAnswer.get(position).isChosen) {
                if (lstAnswer.get(position).isYes) {
                    setEnabledEditText(yesNoNumberTextHolder, true, false);
                } else {
                    setEnabledEditText(yesNoNumberTextHolder, false, false);
                }
            } else {
                setEnabledEditText(yesNoNumberTextHolder, false, false);
            }
        }
        // Turning the toggle off clears the number field while its watcher is attached, which
        // writes an empty number or content2 to the model and reports it.
        yesNoNumberTextHolder.ctv_yes_no.setOnCheckedChangeListener((compoundButton, b) -> {
            setCheckedYesNoItem(position, yesNoNumberTextHolder.ctv_yes_no.isChecked());
            if (itemChangeListener != null) {
                itemChangeListener.onItemChange(order, position, ((AnswerModel) lstAnswer.get(position)));
            }
            setEnabledEditText(yesNoNumberTextHolder, b, true);
            addTextChangedListenerFreeText(yesNoNumberTextHolder.et_free_text, position);

            ((AnswerModel) lstAnswer.get(position)).neutralStatus = b ? NEUTRAL_STATUS_YES : NEUTRAL_STATUS_NO;
        });

        yesNoNumberTextHolder.et_number.clearFocus();
        yesNoNumberTextHolder.et_number.setTag(position);
        yesNoNumberTextHolder.removeTextChangedListener();
        // "22" edits number with free text, "23" edits content2 with free text, "5" edits number
        // alone, and "8" edits content2 alone; the hint follows the field.
        switch (questionModel.inputtype) {
            case "22":
                setupFreeText(yesNoNumberTextHolder, position);
                yesNoNumberTextHolder.et_number.setHint(setting.text_sku);
                number = checkNumberValid(((AnswerModel) lstAnswer.get(position)).number);
                break;
            case "23": {
                setupFreeText(yesNoNumberTextHolder, position);
                yesNoNumberTextHolder.et_number.setHint(setting.text_price);
                number = checkNumberValid(((AnswerModel) lstAnswer.get(position)).content2);
                break;
            }
            case "5":
                yesNoNumberTextHolder.et_free_text.setVisibility(View.GONE);
                yesNoNumberTextHolder.et_number.setHint(setting.text_sku);
                number = checkNumberValid(((AnswerModel) lstAnswer.get(position)).number);
                break;
            case "8":
                yesNoNumberTextHolder.et_free_text.setVisibility(View.GONE);
                yesNoNumberTextHolder.et_number.setHint(setting.text_price);
                number = checkNumberValid(((AnswerModel) lstAnswer.get(position)).content2);
                break;
        }
        // In two-state mode the model is resynced from the toggle, which bindBaseViewHolder set
        // from isChosen.
        if (!isDefault) {
            setCheckedYesNoItem(position, yesNoNumberTextHolder.ctv_yes_no.isChecked());
        }
        yesNoNumberTextHolder.et_number.clearFocus();
        yesNoNumberTextHolder.et_number.setTag(position);
        yesNoNumberTextHolder.removeTextChangedListener();

        if (!TextUtils.isEmpty(number)) {
            yesNoNumberTextHolder.et_number.setText(number);
        } else {
            yesNoNumberTextHolder.et_number.setText("");
        }
        yesNoNumberTextHolder.addTextChangedListener();

        if (yesNoNumberTextHolder.flDynamicMessage != null) {
            checkToEnableDynamicMessage(lstAnswer.get(position), yesNoNumberTextHolder.flDynamicMessage, yesNoNumberTextHolder.tvDynamicMessage, yesNoNumberTextHolder.llDynamicMessage);
        }

        if (yesNoNumberTextHolder.tvKeywords != null) {
            YesNoQuestionHelper.Companion.checkToEnableKeywords(lstAnswer.get(position).keywords, yesNoNumberTextHolder.tvKeywords, questionModel.corporateType, lstAnswer.get(position));
        }

        YesNoQuestionHelper.Companion.checkToEnableOthers(lstAnswer.get(position).otherList, yesNoNumberTextHolder.tvOthers, questionModel.corporateType, lstAnswer.get(position));

        if (isShowPreviousInput) {
            initPreviousInput(yesNoNumberTextHolder, lstAnswer.get(position), mActivity, questionModel.inputtype);
        }
        if (lstAnswer.get(position).dynamicYesNoOptions != null) {
            initDynamicMessageOption(lstAnswer.get(position).dynamicStoreList, lstAnswer.get(position).dynamicYesNoOptions, yesNoNumberTextHolder.tvDynamicMessageOption);
        }
    }

    /**
     * Number field only, no toggle or image, so the field is always editable.
     */
    private void bindNumberTextHolder(RecyclerView.ViewHolder holder, int position, QuestionSetting setting) {
        final NumberTextHolder numberTextHolder = (NumberTextHolder) holder;

        numberTextHolder.et_number.setTag(position);
        numberTextHolder.removeTextChangedListener();

        String number = "";

        // "3" and "25" edit number with the SKU hint; "7" and "26" edit content2 with the price
        // hint; "25" and "26" also show free text. Only "7" falls back to the string resource
        // price as its hint when there are no settings.
        switch (questionModel.inputtype) {
            case "3":
                if (setting != null)
                    numberTextHolder.et_number.setHint(setting.text_sku);
                number = checkNumberValid(lstAnswer.get(position).number);
                break;
            case "25":
                if (setting != null)
                    numberTextHolder.et_number.setHint(setting.text_sku);
                number = checkNumberValid(lstAnswer.get(position).number);
                setupFreeText(numberTextHolder, position);
                break;
            case "7": {
                if (setting != null)
                    numberTextHolder.et_number.setHint(setting.text_price);
                else
                    numberTextHolder.et_number.setHint(mActivity.getString(R.string.price));
                number = checkNumberValid(lstAnswer.get(position).content2);
                break;
            }
            case "26": {
                if (setting != null)
                    numberTextHolder.et_number.setHint(setting.text_price);
                number = checkNumberValid(lstAnswer.get(position).content2);
                setupFreeText(numberTextHolder, position);
                break;
            }
        }
        if (!TextUtils.isEmpty(number)) {
            numberTextHolder.et_number.setText(number);
        } else {
            numberTextHolder.et_number.setText("");
        }

        numberTextHolder.addTextChangedListener();

        if (numberTextHolder.flDynamicMessage != null) {
            checkToEnableDynamicMessage(lstAnswer.get(position), numberTextHolder.flDynamicMessage, numberTextHolder.tvDynamicMessage, numberTextHolder.llDynamicMessage);
        }

        if (numberTextHolder.tvKeywords != null) {
            YesNoQuestionHelper.Companion.checkToEnableKeywords(lstAnswer.get(position).keywords, numberTextHolder.tvKeywords, questionModel.corporateType, lstAnswer.get(position));
        }

        YesNoQuestionHelper.Companion.checkToEnableOthers(lstAnswer.get(position).otherList, numberTextHolder.tvOthers, questionModel.corporateType, lstAnswer.get(position));

        if (isShowPreviousInput) {
            initPreviousInput(numberTextHolder, lstAnswer.get(position), mActivity, questionModel.inputtype);
        }
        if (lstAnswer.get(position).dynamicYesNoOptions != null) {
            initDynamicMessageOption(lstAnswer.get(position).dynamicStoreList, lstAnswer.get(position).dynamicYesNoOptions, numberTextHolder.tvDynamicMessageOption);
        }
    }

    /**
     * Yes/no with free text and no image. Free text is enabled only while the row is chosen, and
     * the switch below can override that.
     */
    private void bindYesNoTextHolder(RecyclerView.ViewHolder holder, int position) {
        final YesNoTextHolder yesNoTextHolder = (YesNoTextHolder) holder;

        yesNoTextHolder.ctv_yes_no.setOnCheckedChangeListener(null);
        if (lstAnswer.get(position).isChosen) {
            yesNoTextHolder.et_free_text.setEnabled(true);
        } else {
            yesNoTextHolder.et_free_text.setEnabled(false);
        }
        yesNoTextHolder.ctv_yes_no.setOnCheckedChangeListener((compoundButton, b) -> {
            setCheckedYesNoItem(position, yesNoTextHolder.ctv_yes_no.isChecked());
            if (itemChangeListener != null)
                itemChangeListener.onItemChange(order, position, ((AnswerModel) lstAnswer.get(position)));
            // Choosing yes moves the cursor to the end of the existing text and focuses the field.
            // Choosing no empties it, and if setupFreeText attached the watcher, that also clears
            // contentFreeText in the model.
            if (b) {
                if (yesNoTextHolder.et_free_text.getText() != null) {
                    yesNoTextHolder.et_free_text.setSelection(yesNoTextHolder.et_free_text.getText().length());
                }
                yesNoTextHolder.et_free_text.requestFocus();
                yesNoTextHolder.et_free_text.setEnabled(true);
                ((AnswerModel) lstAnswer.get(position)).neutralStatus = NEUTRAL_STATUS_YES;
            } else {
                yesNoTextHolder.et_free_text.setText("");
                yesNoTextHolder.et_free_text.setEnabled(false);
                ((AnswerModel) lstAnswer.get(position)).neutralStatus = NEUTRAL_STATUS_NO;
            }
            addTextChangedListenerFreeText(yesNoTextHolder.et_free_text, position);
        });

        // "19" hides the toggle and keeps free text always enabled, overriding the isChosen rule
        // above; "20" keeps both; "1" hides free text so only the toggle remains.
        switch (questionModel.inputtype) {
            case "19": {
                yesNoTextHolder.ctv_yes_no.setVisibility(View.GONE);
                yesNoTextHolder.et_free_text.setEnabled(true);
                setupFreeText(yesNoTextHolder, position);
                break;
            }
            case "20": {
                setupFreeText(yesNoTextHolder, position);
                break;
            }
            case "1":
                yesNoTextHolder.et_free_text.setVisibility(View.GONE);
                break;
        }
        productDetailEvent(((AnswerModel) lstAnswer.get(position)), yesNoTextHolder);
        if (yesNoTextHolder.flDynamicMessage != null) {
            checkToEnableDynamicMessage(lstAnswer.get(position), yesNoTextHolder.flDynamicMessage, yesNoTextHolder.tvDynamicMessage, yesNoTextHolder.llDynamicMessage);
        }

        if (yesNoTextHolder.tvKeywords != null) {
            YesNoQuestionHelper.Companion.checkToEnableKeywords(lstAnswer.get(position).keywords, yesNoTextHolder.tvKeywords, questionModel.corporateType, lstAnswer.get(position));
        }

        YesNoQuestionHelper.Companion.checkToEnableOthers(lstAnswer.get(position).otherList, yesNoTextHolder.tvOthers, questionModel.corporateType, lstAnswer.get(position));

        if (isShowPreviousInput) {
            initPreviousInput(yesNoTextHolder, lstAnswer.get(position), mActivity, questionModel.inputtype);
        }
        if (lstAnswer.get(position).dynamicYesNoOptions != null) {
            initDynamicMessageOption(lstAnswer.get(position).dynamicStoreList, lstAnswer.get(position).dynamicYesNoOptions, yesNoTextHolder.tvDynamicMessageOption);
        }
    }

    /**
     * Asks for confirmation with the row's content inserted into the item_deleted_template string;
     * cancelling only closes the dialog.
     */
    private void showDeletedItemDialog(int position, View view) {
        if (position < lstAnswer.size()) {
            String message = String.format(mActivity.getString(R.string.item_deleted_template), lstAnswer.get(position).getContent());
            DialogUtils.showAlertDialog(mActivity, message, (dialog, which) -> {
                dialog.dismiss();
                // Posted to the view's queue so the list changes after the dialog has closed. The
                // removed listener gets the item before it leaves the list.
                view.post(() -> {
                    if (itemRemovedListener != null) {
                        itemRemovedListener.onRemoved(lstAnswer.get(position));
                    }
                    lstAnswer.remove(position);
                    notifyItemRemoved(position);
                    // Rows after the removed one move up one place, and their bound positions live
                    // in closures and tags, so they are rebound. Example: with 5 rows, deleting
                    // position 1 leaves 4, so the range is position 1 with count 3.
                    notifyItemRangeChanged(position, getItemCount() - position);
                });
            }, (dialog, which) -> dialog.dismiss(), false);
        }
    }

    /**
     * Enables or disables only the fields that are visible in this layout, fading disabled ones to
     * half opacity. On enable the cursor moves to the end; on disable clearText empties the field,
     * which fires any attached watcher and writes the empty value to the model.
     */
    private void setEnabledEditText(ImageBaseHolder imageBaseHolder, boolean isEnable, boolean clearText) {
        if (imageBaseHolder == null) return;

        if (imageBaseHolder.et_free_text != null && imageBaseHolder.et_free_text.getVisibility() == View.VISIBLE) {
            imageBaseHolder.et_free_text.setEnabled(isEnable);
            imageBaseHolder.et_free_text.setAlpha(isEnable ? 1.0f : 0.5f);
            if (isEnable) {
                if (!TextUtils.isEmpty(imageBaseHolder.et_free_text.getText())) {
                    imageBaseHolder.et_free_text.setSelection(imageBaseHolder.et_free_text.getText().length());
                }
            } else {
                if (clearText)
                    imageBaseHolder.et_free_text.setText("");
            }
        }
        if (imageBaseHolder.et_price != null && imageBaseHolder.et_price.getVisibility() == View.VISIBLE) {
            imageBaseHolder.et_price.setEnabled(isEnable);
            imageBaseHolder.et_price.setAlpha(isEnable ? 1.0f : 0.5f);
            if (isEnable) {
                imageBaseHolder.et_price.setSelection(imageBaseHolder.et_price.getText().length());
            } else {
                if (clearText)
                    imageBaseHolder.et_price.setText("");
            }
        }
        if (imageBaseHolder.et_number != null && imageBaseHolder.et_number.getVisibility() == View.VISIBLE) {
            imageBaseHolder.et_number.setEnabled(isEnable);
            imageBaseHolder.et_number.setAlpha(isEnable ? 1.0f : 0.5f);
            if (isEnable) {
                imageBaseHolder.et_number.setSelection(imageBaseHolder.et_number.getText().length());
            } else {
                if (clearText)
                    imageBaseHolder.et_number.setText("");
            }
        }
    }

    /**
     * Shows the free-text field and fills it from the row's contentFreeText. The watcher is
     * detached while filling and reattached after, so only typing reaches setContentFreeText. A
     * position past the end of the list leaves the field empty.
     */
    private void setupFreeText(ImageBaseHolder imageBaseHolder, int position) {
        imageBaseHolder.removeFreeTextChangedListener();
        imageBaseHolder.et_free_text.clearFocus();
        imageBaseHolder.et_free_text.setTag(position);
        imageBaseHolder.et_free_text.setVisibility(View.VISIBLE);
        if (position < lstAnswer.size() && !TextUtils.isEmpty(((AnswerModel) lstAnswer.get(position)).getContentFreeText())) {
            imageBaseHolder.et_free_text.setText(((AnswerModel) lstAnswer.get(position)).getContentFreeText());
        } else {
            imageBaseHolder.et_free_text.setText("");
        }
        imageBaseHolder.addFreeTextChangedListener();
    }

    private void addTextChangedListenerFreeText(CustomEditText et_free_text, int index) {
        et_free_text.isEnabled();
    }

    /**
     * Turns a stored value into field text: empty or null gives "", a single character equal to
     * zero gives "0" directly, and anything else goes through AppUtils.formatDecimalNumber.
     */
    private String checkNumberValid(String number) {
        if (TextUtils.isEmpty(number)) {
            return "";
        }
        if (number.length() == 1 && Integer.parseInt(number) == 0) {
            return "0";
        }
        return AppUtils.formatDecimalNumber(number);
    }

    /**
     * Splits the question's answers by content type: "h" goes to the horizontal list, "v" to the
     * rows, and any other type is dropped. It appends without clearing and does not notify, so
     * calling it twice adds the answers again and the caller must refresh.
     */
    public void setQuestionModel(QuestionModel questionModel) {
        this.questionModel = questionModel;
        for (int i = 0; i < this.questionModel.getLstAnswer().size(); i++) {
            if (this.questionModel.getLstAnswer().get(i).getContentType().equals("h")) {
                lstHorizontalAnswer.add(this.questionModel.getLstAnswer().get(i));
            } else if (this.questionModel.getLstAnswer().get(i).getContentType().equals("v")) {
                lstAnswer.add(this.questionModel.getLstAnswer().get(i));
            }
        }
    }

    /**
     * Replaces the lists by reference without splitting or notifying, so edits made here land in
     * the caller's AnswerModel objects, and the caller must refresh the RecyclerView.
     */
    public void setData(QuestionModel questionModel, List lstAnswer, List lstAnswerHorizontal, boolean isShowPrevious, boolean isShowCopyButton) {
        this.questionModel = questionModel;
        this.lstAnswer = lstAnswer;
        this.lstHorizontalAnswer = lstAnswerHorizontal;
        this.isShowPreviousInput = isShowPrevious;
        this.isShowCopyButton = isShowCopyButton;
    }

    /**
     * Swaps in a new row list by reference and rebinds everything.
     */
    public void setListAnswer(List lstAnswer) {
        this.lstAnswer = lstAnswer;
        notifyDataSetChanged();
    }

    public void setItemChangeListener(ItemChangeListener itemChangeListener) {
        this.itemChangeListener = itemChangeListener;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    /**
     * Inputs that have both price and SKU fields get separate previous labels for each; all others
     * share one previous-number label.
     */
    protected void initPreviousInput(ImageBaseHolder holder, AnswerModel obj, Context mActivity, String inputType) {
        if (KotlinHelper.Companion.isHasBothPriceSKU(inputType)) {
            initPreviousInputForPriceSKU(holder, obj, mActivity);
        } else {
            initPreviousInputForOneOfThem(holder, obj, mActivity);
        }
    }

    /**
     * Delegates to the flexible adapter's shared helper with the fixed label "SKU", so plain and
     * flexible rows show option messages the same way.
     */
    private void initDynamicMessageOption(@Nullable List storeList, @Nullable List yesNoOptions, TextView textView) {
        FlexibleYesNoAdapter.Companion.initDynamicMessageYesNoOptions("SKU", storeList, yesNoOptions, textView);
    }

    /**
     * Shows previous SKU and price in their own labels using the previous_template string, and
     * previous comments as a tappable label that opens the full text in a dialog.
     */
    private void initPreviousInputForPriceSKU(ImageBaseHolder holder, AnswerModel obj, Context mActivity) {
        final String prevSKU = obj.prevYesNoSKU;
        final String prevPrice = obj.prevYesNoPrice;
        final String prevComment = obj.prevYesNoComment;
        final String prevYesNo = obj.prevYesNo;

        boolean isShowSKU = !TextUtils.isEmpty(prevSKU);
        boolean isShowPrice = !TextUtils.isEmpty(prevPrice);
        boolean isShowComment = !TextUtils.isEmpty(prevComment);
        boolean isShowPreviousYesNo = !TextUtils.isEmpty(prevYesNo);

        if (holder.tvPrevNumber != null) {
            if (isShowSKU) {
                holder.tvPrevNumber.setText(String.format(mActivity.getResources().getString(R.string.previous_template), formatValue(prevSKU)));

                holder.tvPrevNumber.setVisibility(View.VISIBLE);
            } else {
                holder.tvPrevNumber.setVisibility(View.GONE);
            }
        }
        if (holder.tvPrevPrice != null) {
            if (isShowPrice) {
                holder.tvPrevPrice.setText(String.format(mActivity.getResources().getString(R.string.previous_template), formatValue(prevPrice)));

                holder.tvPrevPrice.setVisibility(View.VISIBLE);
            } else {
                holder.tvPrevPrice.setVisibility(View.GONE);
            }
        }
        if (holder.tvPrevComment != null) {
            if (isShowComment) {
                holder.tvPrevComment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        YesNoQuestionHelper.Companion.showDialogMessage(prevComment, RVAdapterYesNoQuestion.this.mActivity);
                    }
                });
                holder.tvPrevComment.setVisibility(View.VISIBLE);
            } else {
                holder.tvPrevComment.setVisibility(View.GONE);
            }
        }
        // The copy button needs the adapter-wide flag and at least one previous value; example:
        // with the flag on and only a previous comment, the button shows and copies just the
        // comment.
        boolean isEnableCopyButton = isShowCopyButton && (isShowSKU
                || isShowPrice
                || isShowComment
                || isShowPreviousYesNo);

        if (holder.flCopy != null) {
            holder.flCopy.setVisibility(isEnableCopyButton ? View.VISIBLE : View.GONE);
            if (isEnableCopyButton) {
                final boolean enablePreviousYesNo = isShowPreviousYesNo;
                final boolean enablePreviousSKU = isShowSKU;
                final boolean enablePreviousPrice = isShowPrice;
                final boolean enablePreviousComment = isShowComment;
                // The copied values are set on the fields while their watchers are attached, so
                // the watchers format them, write them into the model and report the change.
                holder.flCopy.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        copyYesNoAction(enablePreviousYesNo, holder, obj);
                        if (enablePreviousSKU) {
                            if (holder.et_number != null) {
                                holder.et_number.setText(prevSKU);
                            }
                        }
                        if (enablePreviousPrice) {
                            if (holder.et_price != null) {
                                holder.et_price.setText(prevPrice);
                            }
                        }
                        copyCommentAction(enablePreviousComment, holder, prevComment);
                    }
                });
            }
        }
    }

    /**
     * Used when the row has one number field. Its single previous label prefers the previous SKU
     * over the previous price: SKU empty and price "12" shows 12, while both present shows the
     * SKU.
     */
    private void initPreviousInputForOneOfThem(ImageBaseHolder holder, AnswerModel obj, Context mActivity) {
        final String prevSKU = obj.prevYesNoSKU;
        final String prevPrice = obj.prevYesNoPrice;
        final String prevComment = obj.prevYesNoComment;
        final String prevYesNo = obj.prevYesNo;

        boolean isShowSKU = !TextUtils.isEmpty(prevSKU);
        boolean isShowPrice = !TextUtils.isEmpty(prevPrice);
        boolean isShowComment = !TextUtils.isEmpty(prevComment);
        boolean isShowPreviousYesNo = !TextUtils.isEmpty(prevYesNo);

        final String prevNumberPrice = isShowSKU ? prevSKU : prevPrice;

        if (holder.tvPrevNumber != null) {
            if (isShowSKU || isShowPrice) {
                holder.tvPrevNumber.setText(String.format(mActivity.getResources().getString(R.string.previous_template), formatValue(prevNumberPrice)));
                holder.tvPrevNumber.setVisibility(View.VISIBLE);
            } else {
                holder.tvPrevNumber.setVisibility(View.GONE);
            }
        }
        if (holder.tvPrevComment != null) {
            if (isShowComment) {
                holder.tvPrevComment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        YesNoQuestionHelper.Companion.showDialogMessage(prevComment, RVAdapterYesNoQuestion.this.mActivity);
                    }
                });
                holder.tvPrevComment.setVisibility(View.VISIBLE);
            } else {
                holder.tvPrevComment.setVisibility(View.GONE);
            }
        }
        boolean isEnableCopyButton = isShowCopyButton && (isShowSKU
                || isShowPrice
                || isShowComment
                || isShowPreviousYesNo);

        if (holder.flCopy != null) {
            holder.flCopy.setVisibility(isEnableCopyButton ? View.VISIBLE : View.GONE);
            if (isEnableCopyButton) {
                final boolean enablePreviousYesNo = isShowPreviousYesNo;
                final boolean enablePreviousSKU = isShowSKU;
                final boolean enablePreviousComment = isShowComment;
                // On click, copies the previous yes/no state, the same SKU-or-price value into
                // et_number, and the comment, each through the fields' attached watchers.
                holder.flCopy.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        copyYesNoAction(enablePreviousYesNo, holder, obj);
                        if (holder.et_number != null) {
                            String prev = enablePreviousSKU ? prevSKU : prevPrice;
                            holder.et_number.setText(prev);
                        }
                        copyCommentAction(enablePreviousComment, holder, prevComment);

                    }
                });
            }
        }
    }

    /**
     * Resolves the previous answer id against the horizontal answers; only a result of yes or no
     * moves the toggle, through setCheckedAndNotify so the toggle listener updates the model. A
     * neutral or unknown result leaves it as is.
     */
    void copyYesNoAction(Boolean isShowPreviousYesNo, ImageBaseHolder holder, AnswerModel obj) {
        if (isShowPreviousYesNo && holder.ctv_yes_no != null) {
            int neutralStatus = YesNoQuestionHelper.Companion.getYesNoStatusFromAnswerId(obj.prevYesNo, lstHorizontalAnswer);
            if (neutralStatus == NEUTRAL_STATUS_YES) {
                holder.ctv_yes_no.setCheckedAndNotify(true);
            } else if (neutralStatus == NEUTRAL_STATUS_NO) {
                holder.ctv_yes_no.setCheckedAndNotify(false);
            }
        }

    }

    /**
     * Fills free text with the previous comment; its attached watcher, if any, stores it in
     * contentFreeText.
     */
    void copyCommentAction(Boolean isShowPreviousComment, ImageBaseHolder holder, String prevComment) {
        if (isShowPreviousComment) {
            if (holder.et_free_text != null) {
                holder.et_free_text.setText(prevComment);
            }
        }
    }

    /**
     * Formats a previous value for display: only the integer part goes through nf2, and at most
     * two digits after the point are kept as typed. Examples: "1234" gives "1,234", "1234.567"
     * gives "1,234.56", "12abc" gives "12", "." gives "0.", and a NumberFormatException gives "".
     */
    private String formatValue(String number) {
        if (number == null || TextUtils.isEmpty(number)) {
            return "";
        }
        NumberFormat nf2 = NumberFormat.getInstance(Locale.ENGLISH); // Use English format to make comma separator
        ((DecimalFormat) nf2).applyPattern("###,###.###"); // 3,000.1234 -> 3,000.123
        try {
            if (number.equals(".")) {
                return "0.";
            }
            if (!number.contains(".")) {
                // Every non-digit, including existing grouping commas, is stripped before parsing,
                // so "1,234" is regrouped to "1,234" instead of failing.
                double aDouble = Double.parseDouble(number.replaceAll("[^\\d]", ""));
                return nf2.format(aDouble);
            }
            String afterDecimal;
            try {
                afterDecimal = number.substring(number.indexOf(".") + 1);
                // Keeps at most two decimals, for example "5.6789" keeps "67".
                if (afterDecimal.length() > 2) {
                    afterDecimal = afterDecimal.substring(0, 2);
                }
            } catch (Exception ex) {
                afterDecimal = "";
            }
            double aDouble = Double.parseDouble(number.substring(0, number.indexOf(".")).replaceAll("[^\\d]", ""));
            return nf2.format(aDouble) + "." + afterDecimal;
        } catch (NumberFormatException e) {
            return "";
        }
    }

    class ImageBaseHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.ctv_yes_no)
        CustomToggleView3State ctv_yes_no;
        @BindView(R.id.tv_category)
        TextView tv_category;
        @BindView(R.id.tv_price)
        TextView tv_price;
        @BindView(R.id.imgFinished)
        ImageView imgFinished;
        @BindView(R.id.et_number)
        EditText et_number;
        @BindView(R.id.et_price)
        EditText et_price;
        @BindView(R.id.et_free_text)
        CustomEditText et_free_text;
        @BindView(R.id.flDynamicMessage)
        @Nullable
        FrameLayout flDynamicMessage;
        @BindView(R.id.tvDynamicMessage)
        @Nullable
        TextViewHTML tvDynamicMessage;
        @BindView(R.id.llThumbnail)
        @Nullable
        LinearLayout llThumbnail;
        @BindView(R.id.llDynamicMessage)
        @Nullable
        LinearLayout llDynamicMessage;
        @BindView(R.id.tvKeywords)
        @Nullable
        TextViewHTML tvKeywords;
        @BindView(R.id.tvOthers)
        @Nullable
        TextViewHTML tvOthers;
        @BindView(R.id.tvPrevComment)
        @Nullable
        TextView tvPrevComment;
        @BindView(R.id.tvPrevNumber)
        @Nullable
        AutofitTextView tvPrevNumber;
        @BindView(R.id.tvPrevPrice)
        @Nullable
        AutofitTextView tvPrevPrice;
        @BindView(R.id.flCopy)
        @Nullable
        FrameLayout flCopy;
        @BindView(R.id.margin_view_bottom)
        @Nullable
        View marginView;
        @BindView(R.id.tvDynamicMessageOption)
        @Nullable
        AutofitTextView tvDynamicMessageOption;
        @BindView(R.id.iv_delete)
        @Nullable
        ImageView iv_delete;

        /**
         * One watcher per field, created once per holder. They read the row index from the field's
         * tag each time they fire, so rebinding only needs a new tag, not new watchers.
         */
        private final MyCustomFreeTextListener myCustomFreeTextListener;
        MyCustomEditTextListener myCustomEditTextListener;
        /**
         * The price field's watcher is always built with isChangePrice true, so et_price writes
         * content2.
         */
        final MyCustomEditTextListener priceTextChangeListener;

        ImageBaseHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            this.myCustomFreeTextListener = new MyCustomFreeTextListener(et_free_text);
            // The default number watcher writes number; the pricing holder constructors replace it
            // with one that writes content2.
            this.myCustomEditTextListener = new MyCustomEditTextListener(et_number);
            this.priceTextChangeListener = new MyCustomEditTextListener(et_price, true);
        }

        void removePriceTextChangedListener() {
            et_price.removeTextChangedListener(priceTextChangeListener);
        }

        void addPriceTextChangedListener() {
            et_price.addTextChangedListener(priceTextChangeListener);
        }

        /**
         * Bind code removes before adding, so each field keeps exactly one registration of its
         * watcher across rebinds; adding twice would make every edit write and report twice.
         */
        void removeTextChangedListener() {
            et_number.removeTextChangedListener(myCustomEditTextListener);
        }

        void addTextChangedListener() {
            et_number.addTextChangedListener(myCustomEditTextListener);
        }

        void removeFreeTextChangedListener() {
            et_free_text.removeTextChangedListener(myCustomFreeTextListener);
        }

        void addFreeTextChangedListener() {
            et_free_text.addTextChangedListener(myCustomFreeTextListener);
        }
    }

    /**
     * Text-only variants hide the product image; the rest of the base views stay as bound.
     */
    class TextBaseHolder extends ImageBaseHolder {
        TextBaseHolder(View view) {
            super(view);
            imgFinished.setVisibility(View.GONE);
        }
    }

    /**
     * Read-only summary row showing only the product name and a colored status text.
     */
    static class FlexibleYesNoSummaryHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_category)
        TextView tv_category;
        @BindView(R.id.tvStatus)
        TextView tvStatus;

        public FlexibleYesNoSummaryHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Toggle-only base; hides all input fields. setupFreeText makes free text visible again for
     * codes "28" and "29".
     */
    class YesNoImageHolder extends ImageBaseHolder {
        YesNoImageHolder(View view) {
            super(view);
            et_number.setVisibility(View.GONE);
            et_price.setVisibility(View.GONE);
            et_free_text.setVisibility(View.GONE);

        }
    }

    /**
     * Yes/no with free text and no image; number and price fields are hidden.
     */
    class YesNoTextHolder extends TextBaseHolder {
        YesNoTextHolder(View view) {
            super(view);
            et_number.setVisibility(View.GONE);
            et_price.setVisibility(View.GONE);
        }
    }

    /**
     * Number field with an image; the toggle, price and free text are hidden until setupFreeText
     * shows free text.
     */
    class NumberImageHolder extends ImageBaseHolder {
        NumberImageHolder(View view) {
            super(view);
            et_free_text.setVisibility(View.GONE);
            et_price.setVisibility(View.GONE);
            ctv_yes_no.setVisibility(View.GONE);
        }

        /**
         * Pricing variant: the number watcher writes content2 instead of number.
         */
        NumberImageHolder(View view, boolean isPricing) {
            super(view);
            et_free_text.setVisibility(View.GONE);
            et_price.setVisibility(View.GONE);
            ctv_yes_no.setVisibility(View.GONE);
            myCustomEditTextListener = new MyCustomEditTextListener(et_number, isPricing);
        }
    }

    /**
     * Number field without image or toggle; the pricing constructor redirects the watcher to
     * content2.
     */
    class NumberTextHolder extends TextBaseHolder {
        boolean isPricing;

        NumberTextHolder(View view) {
            super(view);
            et_price.setVisibility(View.GONE);
            ctv_yes_no.setVisibility(View.GONE);
        }

        NumberTextHolder(View view, boolean isPricing) {
            super(view);
            et_price.setVisibility(View.GONE);
            ctv_yes_no.setVisibility(View.GONE);
            this.isPricing = isPricing;
            myCustomEditTextListener = new MyCustomEditTextListener(et_number, isPricing);
        }
    }

    /**
     * SKU and price pair with an image and no toggle; free text hidden until setupFreeText.
     */
    class SkuPriceImageHolder extends ImageBaseHolder {
        SkuPriceImageHolder(View view) {
            super(view);
            et_free_text.setVisibility(View.GONE);
            ctv_yes_no.setVisibility(View.GONE);
        }
    }

    /**
     * SKU and price pair without image or toggle.
     */
    class SkuPriceTextHolder extends TextBaseHolder {

        SkuPriceTextHolder(View view) {
            super(view);
            ctv_yes_no.setVisibility(View.GONE);
        }
    }

    /**
     * Yes/no with one number field and an image; the price field is hidden.
     */
    class YesNoNumberImageHolder extends ImageBaseHolder {

        YesNoNumberImageHolder(View view) {
            super(view);
            et_price.setVisibility(View.GONE);
        }

        YesNoNumberImageHolder(View view, boolean isPricing) {
            super(view);
            et_price.setVisibility(View.GONE);
            myCustomEditTextListener = new MyCustomEditTextListener(et_number, isPricing);
        }
    }

    /**
     * Yes/no with one number field and no image; the pricing constructor makes the watcher write
     * content2.
     */
    class YesNoNumberTextHolder extends TextBaseHolder {
        YesNoNumberTextHolder(View view) {
            super(view);
            et_price.setVisibility(View.GONE);
        }

        YesNoNumberTextHolder(View view, boolean isPricing) {
            super(view);
            et_price.setVisibility(View.GONE);
            myCustomEditTextListener = new MyCustomEditTextListener(et_number, isPricing);
        }
    }

    /**
     * Shows every base view: toggle, SKU, price, free text and image.
     */
    class YesNoSkuPriceImageHolder extends ImageBaseHolder {
        YesNoSkuPriceImageHolder(View view) {
            super(view);
        }
    }

    /**
     * Yes/no with SKU and price and no image.
     */
    class YesNoSkuPriceTextHolder extends TextBaseHolder {
        YesNoSkuPriceTextHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Row layout for flexible answers, holding the nested RecyclerView of options. flCopy and
     * flDeleteProduct are public so code outside this class that receives the holder can reach
     * them.
     */
    public static class FlexibleYesNoHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_category)
        TextView tv_category;
        @BindView(R.id.tv_price)
        TextView tv_price;
        @BindView(R.id.imgFinished)
        ImageView imgFinished;
        @BindView(R.id.rcFlexibleItem)
        RecyclerView rcFlexibleItem;
        @BindView(R.id.flDynamicMessage)
        FrameLayout flDynamicMessage;
        @BindView(R.id.tvDynamicMessage)
        @Nullable
        TextViewHTML tvDynamicMessage;
        @Nullable
        @BindView(R.id.llDynamicMessage)
        LinearLayout llDynamicMessage;
        @Nullable
        @BindView(R.id.llThumbnail)
        LinearLayout llThumbnail;
        @Nullable
        @BindView(R.id.tvKeywords)
        TextViewHTML tvKeywords;
        @Nullable
        @BindView(R.id.tvOthers)
        TextViewHTML tvOthers;
        @Nullable
        @BindView(R.id.flCopy)
        public FrameLayout flCopy;
        @Nullable
        @BindView(R.id.margin_view_bottom)
        View marginView;
        @Nullable
        @BindView(R.id.flDeleteProduct)
        public FrameLayout flDeleteProduct;

        public FlexibleYesNoHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Reformats a number field as the user types and stores the result in number, or in content2
     * when isChangePrice is true. Examples: "12345" becomes "12,345", "1234.5678" becomes
     * "1,234.56", "." becomes "0.", and "abc" strips to an empty string whose parse fails, so the
     * field and model get "".
     */
    private class MyCustomEditTextListener implements TextWatcher {
        private final EditText et_number;
        boolean isChangePrice = false;
        private final NumberFormat nf2 = NumberFormat.getInstance(Locale.ENGLISH);
        /**
         * Setting the text inside afterTextChanged calls the watcher again synchronously; this
         * flag makes that nested call return at once, so each user edit is formatted and reported
         * once.
         */
        boolean isEditing;

        MyCustomEditTextListener(EditText et_number) {
            this.et_number = et_number;
        }

        MyCustomEditTextListener(EditText et_number, boolean isChangePrice) {
            this.et_number = et_number;
            this.isChangePrice = isChangePrice;
            ((DecimalFormat) nf2).applyPattern("###,###.###"); // 3,000.1234 -> 3,000.123
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // The tag is the row index set by the bind code; a value at or past the list size
            // still formats the field but writes nothing to the model.
            int index = (int) et_number.getTag();
            if (isEditing)
                return;
            isEditing = true;
            String number = editable.toString();
            String formatted = number;
            if (!TextUtils.isEmpty(number)) {
                try {
                    if (number.equals(".")) {
                        formatted = "0.";
                    } else if (!number.contains(".")) {
                        double aDouble = Double.parseDouble(number.replaceAll("[^\\d]", ""));
                        formatted = nf2.format(aDouble);
                    } else {
                        String afterDecimal = "";
                        try {
                            afterDecimal = number.substring(number.indexOf(".") + 1);
                            if (afterDecimal.length() > 2) {
                                afterDecimal = afterDecimal.substring(0, 2);
                            }
                        } catch (Exception e) {
                            afterDecimal = "";
                        }
                        double aDouble = Double.parseDouble(number.substring(0, number.indexOf(".")).replaceAll("[^\\d]", ""));

                        formatted = nf2.format(aDouble) + "." + afterDecimal;
                    }
                    et_number.setText(formatted);
                    // Puts the cursor at the end, since replacing the text would otherwise move
                    // it, for example after a comma is inserted.
                    et_number.setSelection(formatted.length());
                } catch (NumberFormatException e) {
                    formatted = "";
                    et_number.setText(formatted);
                }
                if (index < lstAnswer.size()) {
                    if (isChangePrice) {
                        ((AnswerModel) lstAnswer.get(index)).content2 = formatted;
                    } else {
                        ((AnswerModel) lstAnswer.get(index)).number = formatted;
                    }
                }
            } else {
                if (index < lstAnswer.size()) {
                    if (isChangePrice) {
                        ((AnswerModel) lstAnswer.get(index)).content2 = "";
                    } else {
                        ((AnswerModel) lstAnswer.get(index)).number = "";
                    }
                }
            }
            isEditing = false;
            // Reported only after the flag is cleared, and only for a row that still exists.
            if (itemChangeListener != null && index < lstAnswer.size()) {
                itemChangeListener.onItemChange(order, index, ((AnswerModel) lstAnswer.get(index)));
            }
        }
    }

    /**
     * Stores free text exactly as typed in contentFreeText, with no formatting, and reports the
     * change; an index past the end of the list is ignored.
     */
    private class MyCustomFreeTextListener implements TextWatcher {
        private final CustomEditText et_number;
        boolean isEditing;

        MyCustomFreeTextListener(CustomEditText et_number) {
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
            int index = (int) et_number.getTag();
            if (isEditing || index >= lstAnswer.size())
                return;
            isEditing = true;
            String number = s.toString();
            ((AnswerModel) lstAnswer.get(index)).setContentFreeText(number);
            isEditing = false;
            if (itemChangeListener != null)
                itemChangeListener.onItemChange(order, index, ((AnswerModel) lstAnswer.get(index)));
        }
    }

    public void setItemRemovedListener(ItemRemovedListener itemRemovedListener) {
        this.itemRemovedListener = itemRemovedListener;
    }

    /**
     * Opens the full-screen viewer on a one-item list holding the trimmed URL; a null or empty
     * value does nothing.
     */
    private void onImageClick(String bitmap) {
        if (bitmap != null && !bitmap.isEmpty()) {
            ArrayList<String> urls = new ArrayList<>();
            urls.add(bitmap.trim());
            FullImageDialog fullImageDialog = new FullImageDialog(mActivity, urls, 0);
            fullImageDialog.showDialog();
        }
    }

    /**
     * isYes and isChosen both take the toggle value, so a no answer leaves the row unchosen;
     * neutralStatus becomes 1 or 0. An index past the end is ignored.
     */
    private void setCheckedYesNoItem(int index, boolean isYes) {
        if (index < lstAnswer.size()) {
            ((AnswerModel) lstAnswer.get(index)).isYes = isYes;
            ((AnswerModel) lstAnswer.get(index)).isChosen = isYes;
            ((AnswerModel) lstAnswer.get(index)).neutralStatus = isYes ? NEUTRAL_STATUS_YES : NEUTRAL_STATUS_NO;
        }
    }

    /**
     * Read only in onCreateViewHolder and not notified here, so it must be set before holders are
     * created.
     */
    public void setConfirm(boolean confirm) {
        isConfirm = confirm;
    }

    //region Show Product Detail
    public static boolean isShowPreviousPhoto(QuestionModel questionModel) {
        // True only when the previousPhoto setting is exactly "1"; a missing question, setting or
        // value gives false.
        return questionModel != null
                && questionModel.setting != null
                && questionModel.setting.getPreviousPhoto() != null
                && questionModel.setting.getPreviousPhoto().equals("1");
    }

    /**
     * Opens MerchandiseActivity when previous photos are enabled and ProductDetailActivity
     * otherwise, passing the English name, the answer, the pricing flag, and the corporate type
     * only when present.
     */
    private void showProductDetail(AnswerModel answerModel) {
        Intent intent = new Intent(mActivity, isShowPreviousPhoto(questionModel) ? MerchandiseActivity.class : ProductDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("englishname", questionModel.englishname);
        bundle.putSerializable(ANSWER_MODEL, answerModel);
        bundle.putString("order_pricing_separately", questionModel.order_pricing_separately);
        if (questionModel.corporateType != null)
            bundle.putString("corporate_type", questionModel.corporateType);
        intent.putExtras(bundle);
        mActivity.startActivity(intent);
    }

    /**
     * Sets click handlers for product rows. In list-in-product mode every present view opens
     * product detail; otherwise only the image and name get handlers, and other views keep any
     * handler set earlier.
     */
    private void productDetailEvent(AnswerModel answerModel, ImageBaseHolder holder) {
        if (KotlinHelper.Companion.isListInProduct(questionModel.list_in_product)) {
            if (holder.imgFinished != null) {
                holder.imgFinished.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showProductDetail(answerModel);
                    }
                });
            }
            if (holder.tv_category != null) {
                holder.tv_category.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showProductDetail(answerModel);
                    }
                });
            }
            if (holder.tv_price != null) {
                holder.tv_price.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showProductDetail(answerModel);
                    }
                });
            }
            if (holder.tvKeywords != null) {
                holder.tvKeywords.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showProductDetail(answerModel);
                    }
                });
            }
            if (holder.tvOthers != null) {
                holder.tvOthers.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showProductDetail(answerModel);
                    }
                });
            }
        } else {
            // Outside list-in-product mode the image opens a full-screen viewer and the name opens
            // a dialog with its full text.
            holder.imgFinished.setOnClickListener(v -> onImageClick(answerModel.getImageContent()));
            holder.tv_category.setOnClickListener(v -> {
                DialogHelper.Companion.showDialogMessage(holder.itemView.getContext(), holder.tv_category.getText().toString());
            });
        }
    }
    //endregion

    //region Process Dynamic Message
    public Boolean isSummaryByTotalInput() {
        // A missing question or setting throws inside the check; the catch logs it and the method
        // returns false.
        try {
            return questionModel.setting.yesNoOrderConfirmConditions != null
                    && questionModel.setting.yesNoOrderConfirmConditions.type != null
                    && questionModel.setting.yesNoOrderConfirmConditions.type.equals(SummaryType.SUMMARY_BY_TOTAL_INPUT.type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private Boolean enableDynamicMessage(AnswerModel answerModel) {
        return answerModel != null && answerModel.dynamicContent != null;
    }

    /**
     * The dialog needs a FragmentManager, which is taken only from SurveyQuestionActivity or
     * ScanBarcodeActivity; for any other context the dialog is built but never shown.
     */
    private void showDynamicMessage(AnswerModel model) {
        if (model.dynamicContent != null) {
            FragmentManager fragmentManager = null;
            if (mActivity instanceof SurveyQuestionActivity) {
                fragmentManager = ((SurveyQuestionActivity) mActivity).getSupportFragmentManager();
            }
            if (mActivity instanceof ScanBarcodeActivity) {
                fragmentManager = ((ScanBarcodeActivity) mActivity).getSupportFragmentManager();
            }
            DialogFragment newFragment = new DynamicMessageDialog(model.dynamicContent, model.dynamicList, model.dynamicStoreList);
            if (fragmentManager != null) {
                newFragment.show(fragmentManager, "DynamicMessageDialog");
            }
        }
    }

    /**
     * Shows or hides the dynamic message frame, text and optional container together, based on
     * whether the answer has dynamic content.
     */
    private void checkToEnableDynamicMessage(AnswerModel answerModel, FrameLayout flDynamicMessage, TextViewHTML tvDynamicMessage, LinearLayout llDynamicMessage) {
        Boolean isEnable = enableDynamicMessage(answerModel);
        flDynamicMessage.setVisibility(isEnable ? View.VISIBLE : View.GONE);
        tvDynamicMessage.setVisibility(isEnable ? View.VISIBLE : View.GONE);
        if (llDynamicMessage != null) {
            llDynamicMessage.setVisibility(isEnable ? View.VISIBLE : View.GONE);
        }
        if (isEnable) {
            flDynamicMessage.setOnClickListener(v -> showDynamicMessage(answerModel));
            String formatted = DynamicMessageDialog.Companion.getMessage(answerModel.dynamicContent, answerModel.dynamicList, answerModel.dynamicStoreList);
            tvDynamicMessage.setText(formatted);
        } else {
            // Clears the handler so a recycled row without a message does not open the dialog of
            // the row it showed before.
            flDynamicMessage.setOnClickListener(null);
        }
    }
    //endregion
}
