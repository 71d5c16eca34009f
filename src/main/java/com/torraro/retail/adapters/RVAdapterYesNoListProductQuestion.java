/*
 * Binds product rows of a yes/no question. Each row shows a product name, a yes/no toggle that may
 * start neutral, an optional price line and an optional thumbnail, all driven by the question
 * model and the AnswerModel at that position. Answers come from setQuestionModel, which sorts them
 * by content type, or from setData and setListAnswerEnhance, which install lists directly.
 * questionModel must be set before rows are bound, because binding reads its settings.
 */
package com.torraro.retail.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.torraro.retail.R;
import com.torraro.retail.adapters.yesnoflexible.FlexibleYesNoAdapter;
import com.torraro.retail.fragment.question.yesNoQuestion.YesNoQuestionHelper;
import com.torraro.retail.models.AnswerModel;
import com.torraro.retail.models.QuestionModel;
import com.torraro.retail.models.YesNo.QuestionSetting;
import com.torraro.retail.utils.AppUtils;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class RVAdapterYesNoListProductQuestion extends RVAdapterYesNoQuestion {
    public RVAdapterYesNoListProductQuestion(Context context) {
        super(context);
    }

    @Override
    void bindBaseViewHolder(RecyclerView.ViewHolder holder, int position, QuestionSetting item) {
        ImageBaseHolder newHolder = (ImageBaseHolder) holder;
        // Resetting to neutral first clears any state left by a recycled row.
        newHolder.ctv_yes_no.setNeutral();
        boolean isEnableNeutral = !TextUtils.isEmpty(item.yn_default) && item.yn_default.equals("-1");
        newHolder.ctv_yes_no.setYesText(item.text_yes);
        newHolder.ctv_yes_no.setNoText(item.text_no);

        newHolder.et_free_text.setHint(item.text_free);
        newHolder.et_price.setHint(item.text_price);
        newHolder.et_number.setHint(item.text_sku);

        if (isEnableNeutral && !newHolder.ctv_yes_no.isChecked()) {
            newHolder.ctv_yes_no.setNeutral();
        }

        newHolder.tv_category.setText(
                YesNoQuestionHelper.Companion.generateProductName(
                        (AnswerModel) lstAnswer.get(position),
                        questionModel.include_productcode
                )
        );

        if (isEnableNeutral) {
            if (((AnswerModel) lstAnswer.get(position)).neutralStatus == NEUTRAL_STATUS_YES) {
                newHolder.ctv_yes_no.setChecked(true);
            }

            if (((AnswerModel) lstAnswer.get(position)).neutralStatus == NEUTRAL_STATUS_NO) {
                newHolder.ctv_yes_no.setChecked(false);
            }

            if (((AnswerModel) lstAnswer.get(position)).neutralStatus == NEUTRAL_DEFAULT) {
                newHolder.ctv_yes_no.setNeutral();
            }
        } else {
            newHolder.ctv_yes_no.setChecked(((AnswerModel) lstAnswer.get(position)).isChosen);
        }

        // order_pricing_separately is parsed on every bind, and a null or non-numeric value throws
        // NumberFormatException. At 1 or more, the gross price string becomes a double, is
        // formatted, goes through schedule pricing, and gets the unit appended after a space.
        if (Integer.valueOf(questionModel.order_pricing_separately) >= 1) {
            double priceGross = AppUtils.convertStringToDouble(((AnswerModel) lstAnswer.get(position)).price_gross);
            String priceFormat = FlexibleYesNoAdapter.Companion.decimalFormat(priceGross);
            newHolder.tv_price.setVisibility(View.VISIBLE);
            newHolder.tv_price.setText(YesNoQuestionHelper.Companion.getSchedulePrice(
                    null,
                    ((AnswerModel) lstAnswer.get(position)).scheduleGroupPricing,
                    ((AnswerModel) lstAnswer.get(position)).schedulePricing,
                    priceFormat, null, true, false) + " " + ((AnswerModel) lstAnswer.get(position)).price_unit);
        } else {
            newHolder.tv_price.setVisibility(View.GONE);
        }

        if (YesNoQuestionHelper.Companion.enableImage(questionModel.inputtype)) {
            // The thumbnail and margin views may be absent from the layout, so each is
            // null-checked. They swap visibility so that only one of them shows.
            if (newHolder.llThumbnail != null) {
                newHolder.llThumbnail.setVisibility(View.VISIBLE);
            }
            if (newHolder.marginView != null) {
                newHolder.marginView.setVisibility(View.GONE);
            }
            // An empty image or the literal text "null" falls back to the small logo.
            if (TextUtils.isEmpty(((AnswerModel) lstAnswer.get(position)).getImageContent())
                    || ((AnswerModel) lstAnswer.get(position)).getImageContent().equals("null")) {
                Glide.with(mActivity).load(R.drawable.font_small_logo).into(newHolder.imgFinished);
            } else {
                AppUtils.loadImageToImageView(
                        mActivity,
                        newHolder.imgFinished,
                        ((AnswerModel) lstAnswer.get(position)).getImageContent(),
                        false);
            }
        } else {
            if (newHolder.llThumbnail != null) {
                newHolder.llThumbnail.setVisibility(View.GONE);
            }
            if (newHolder.marginView != null) {
                newHolder.marginView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void setQuestionModel(QuestionModel questionModel) {
        this.questionModel = questionModel;
        for (int i = 0; i < this.questionModel.getLstAnswer().size(); i++) {
            if (((AnswerModel) this.questionModel.getLstAnswer().get(i)).getContentType().equals("h")) {
                lstHorizontalAnswer.add((AnswerModel) this.questionModel.getLstAnswer().get(i));
            } else if (((AnswerModel) this.questionModel.getLstAnswer().get(i)).getContentType().equals("v")) {
                lstAnswer.add((AnswerModel) this.questionModel.getLstAnswer().get(i));
            }
        }
    }

    /**
     * Installs the given lists as they are and does not notify the adapter.
     */
    public void setData(QuestionModel questionModel, List answerModels, ArrayList answerHorizontal) {
        this.questionModel = questionModel;
        this.lstAnswer = answerModels;
        this.lstHorizontalAnswer = answerHorizontal;
    }

    /**
     * When product codes are included, a null code on any answer is set to "", which changes the
     * answer objects themselves. A null or "0" setting leaves the codes untouched. All rows redraw
     * afterwards.
     */
    public void setListAnswerEnhance(List listAnswer) {
        this.lstAnswer = listAnswer;
        if (this.lstAnswer != null && questionModel != null) {
            if (questionModel.include_productcode != null && !questionModel.include_productcode.equals("0")) {
                for (int i = 0; i < this.lstAnswer.size(); i++) {
                    if (((AnswerModel) this.lstAnswer.get(i)).code == null)
                        ((AnswerModel) this.lstAnswer.get(i)).code = "";

                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public void setOrder(int order) {
        this.order = order;
    }
}
