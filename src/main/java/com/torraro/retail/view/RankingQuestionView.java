/*
 * Shows a ranking question as a drag-sortable list of ItemOptionRankModel rows, each holding a
 * rank string, built from the question's item options and any previous answers. The constructor
 * builds and, when editing, re-sorts that list. For manual-type questions it picks a
 * baseline-aware adapter, otherwise a plain one, and it wires the drop listener. Each drop moves a
 * row, renumbers every row from 1 and notifies the optional ItemActionChangeListener. getAnswer
 * returns the rows passed through SurveyHelper to leave out the baseline row, while getAllAnswers
 * returns the list as held.
 */
package com.torraro.retail.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.torraro.retail.R;
import com.torraro.retail.adapters.RankingAdapter;
import com.torraro.retail.adapters.RankingBaseLineAdapter;
import com.torraro.retail.enums.RankingType;
import com.torraro.retail.interfaces.ItemActionChangeListener;
import com.torraro.retail.models.ItemOptionModel;
import com.torraro.retail.models.ItemOptionRankModel;
import com.torraro.retail.models.QuestionModel;
import com.torraro.retail.models.YesNo.QuestionSetting;
import com.torraro.retail.utils.SurveyHelper;
import com.mobeta.android.dslv.DragSortListView;
import com.mobeta.android.dslv.SimpleFloatViewManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class RankingQuestionView extends BaseQuestionView {

    //region properties
    private List lstItemOptions;
    private ArrayList answer;
    private RankingAdapter adapter;
    private boolean isEdit;
    private View flPlaceHolder = null;
    private ItemActionChangeListener itemActionChangeListener;
    //endregion

    private DragSortListView.DropListener onDrop = new DragSortListView.DropListener() {
        @Override
        public void drop(int from, int to) {
            // Moves the dragged row from index from to index to, then rewrites every rank as its
            // 1-based position. For example, rows A,B,C dragged from 0 to 2 become B,C,A with
            // ranks 1,2,3. setIsarranged(true) flags the adapter as user-ordered from the first
            // drop on.
            ItemOptionRankModel data = (ItemOptionRankModel) adapter.getItem(from);

            adapter.remove(data);
            adapter.insert(data, to);
            adapter.setIsarranged(true);

            for (int i = 0; i < adapter.getLstData().size(); i++) {
                ItemOptionRankModel item = (ItemOptionRankModel) adapter.getLstData().get(i);
                item.setRank((i + 1) + "");
            }
            handleItemChange();
        }
    };

    //region class
    private class CustomComparator implements Comparator<ItemOptionRankModel> {
        @Override
        public int compare(ItemOptionRankModel o1, ItemOptionRankModel o2) {
            // Compares ranks as parsed integers, so "10" sorts after "9". Every rank must be a
            // numeric string, or parseInt throws NumberFormatException.
            Integer r1 = Integer.valueOf(Integer.parseInt(o1.getRank()));
            Integer r2 = Integer.valueOf(Integer.parseInt(o2.getRank()));
            return r1.compareTo(r2);
        }
    }
    //endregion

    //region constructor
    public RankingQuestionView(Activity activity, Context mContext, String questionId, String questionName, String subtitle,
                               List itemOptions, List previousAnswers, QuestionModel mQuestionModel, String description, String note, Boolean isEditable) {
        super(activity, R.layout.template_that_ranking_question, questionId, questionName, subtitle, description, note, mQuestionModel);
        this.mQuestionModel = mQuestionModel;
        lstItemOptions = itemOptions == null ? new ArrayList() : itemOptions;

        // The field must be non-null before getDataAnswer runs, because that method clears and
        // refills this same field and returns it.
        answer = new ArrayList<ItemOptionRankModel>();
        // Edit mode means at least one previous answer exists; null or an empty list means a fresh
        // ranking.
        isEdit = previousAnswers != null && previousAnswers.size() > 0;
        answer = getDataAnswer(previousAnswers);
        if (isEdit) {
            // Sorts by the stored ranks, then renumbers to close gaps, so ranks 2,5,9 become 1,2,3
            // in the same order.
            Collections.sort(answer, new CustomComparator());
            for (int i = 0; i < answer.size(); i++) {
                ItemOptionRankModel item = (ItemOptionRankModel) answer.get(i);
                item.setRank((i + 1) + "");
            }
        }

        DragSortListView list = (DragSortListView) view.findViewById(R.id.lv);

        flPlaceHolder = view.findViewById(R.id.flPlaceHolder);
        SimpleFloatViewManager simpleFloatViewManager = new SimpleFloatViewManager(list);
        simpleFloatViewManager.setBackgroundColor(Color.TRANSPARENT);

        list.setFloatViewManager(simpleFloatViewManager);
        list.setDropListener(onDrop);

        if (isManualType()) {

            // The baseline row is added only for a fresh ranking; in edit mode the restored rows
            // are used as they are.
            if (!isEdit) {
                SurveyHelper.Companion.addBaseLineItem(answer);
            }

            // The callback's visible flag drives the placeholder's visibility; returning null
            // satisfies the Kotlin function type it is passed as.
            adapter = new RankingBaseLineAdapter(mContext, answer, list, isEditable, visible -> {
                enablePlaceHolder(visible);
                return null;
            });
        } else {
            adapter = new RankingAdapter(mContext, answer, list, isEditable);
        }

        adapter.setChoose(mQuestionModel.choose);
        // The adapter starts out arranged only when previous answers were restored; otherwise the
        // first drop sets it.
        adapter.setIsarranged(isEdit);
        list.setAdapter(adapter);
    }

    //endregion

    //region public methods
    public List<ItemOptionModel> getLstItemOptions() {
        return lstItemOptions;
    }

    public List<ItemOptionRankModel> getAnswer() {
        // Filters the rows through SurveyHelper to leave out the baseline row; getAllAnswers gives
        // the list including it.
        return SurveyHelper.Companion.answersWithoutBaseLine(answer);
    }

    public List<ItemOptionRankModel> getAllAnswers() {
        return answer;
    }


    //endregion

    //region utils methods
    private ArrayList getDataAnswer(List previousAnswers) {
        answer.clear();
        for (int i = 0; i < lstItemOptions.size(); i++) {
            ItemOptionModel optionModel = (ItemOptionModel) lstItemOptions.get(i);
            ItemOptionRankModel ref = new ItemOptionRankModel();
            ref.setId(optionModel.id);
            // Rank is looked up for this option in previousAnswers through SurveyHelper; rows keep
            // the order of lstItemOptions until sorted.
            ref.setRank(SurveyHelper.Companion.findRankingPosition(optionModel, previousAnswers));
            ref.setName(optionModel.content);
            ref.imageContent = optionModel.getImageUrl();
            answer.add(ref);
        }

        return answer;
    }

    public void setItemActionChangeListener(ItemActionChangeListener itemActionChangeListener) {
        this.itemActionChangeListener = itemActionChangeListener;
    }

    private void handleItemChange() {
        if (itemActionChangeListener != null) {
            itemActionChangeListener.onItemChanged();
        }
    }

    Boolean isManualType() {
        QuestionSetting setting = this.mQuestionModel.setting;
        // False when the setting or its type is null; otherwise a string equality check against
        // RankingType.MANUAL's type.
        return setting != null && setting.getSettingType() != null && this.mQuestionModel.setting.getSettingType().equals(RankingType.MANUAL.getType());
    }

    void enablePlaceHolder(Boolean enable) {
        // The null check covers a layout without flPlaceHolder, since findViewById returns null in
        // that case.
        if (this.flPlaceHolder != null) {
            this.flPlaceHolder.setVisibility(enable ? View.VISIBLE : View.GONE);
        }
    }


    public boolean isNotRankingYet() {

        // Only the baseline adapter is inspected: it yields true when the baseline row sits at
        // position 0. The plain adapter, or no adapter, always yields true.
        if (adapter != null && adapter instanceof RankingBaseLineAdapter) {
            RankingBaseLineAdapter rankingBaseLineAdapter = (RankingBaseLineAdapter) adapter;
            return rankingBaseLineAdapter.baseLinePosition() == 0;
        } else {
            return true;
        }
    }

    //endregion

}
