/*
 * Shows rankable options in a drag-sort list, each row with an optional rank number and an
 * optional banner. getView fills a row, then a one-shot layout listener records that row's height
 * and posts a resize that sets the list's height to the sum of its rows. setChoose limits how many
 * leading rows show a number, and setIsarranged decides whether that number is the rank or blank.
 */
package com.torraro.retail.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.torraro.retail.R;
import com.torraro.retail.models.ItemOptionRankModel;
import com.torraro.retail.utils.AppUtils;
import com.mobeta.android.dslv.DragSortListView;

import java.util.ArrayList;
import java.util.List;

public class RankingAdapter extends ArrayAdapter<ItemOptionRankModel> {

    protected List<ItemOptionRankModel> lstData;

    protected DragSortListView mListView;

    private boolean isarranged;

    public int choose;

    /**
     * One zero per item given to the constructor; a position at or beyond that initial count
     * cannot be recorded.
     */
    protected List<Integer> lstHeight;

    public RankingAdapter(Context context, List lstData, DragSortListView listView, boolean isUnArrangedRelateQuestion) {
        // Either layout must contain tvRanking, which the parent fills with each item's string
        // form and getView then overwrites with the name.
        super(context, isUnArrangedRelateQuestion ? R.layout.rank_item_unarranged_modifikation : R.layout.rank_item,
                R.id.tvRanking, lstData);
        this.lstData = lstData;
        this.mListView = listView;
        this.lstHeight = new ArrayList();
        for (int i = 0; i < lstData.size(); i++) {
            this.lstHeight.add(0);
        }

    }

    public void setChoose(String choose) {
        try {
            // Text that is not an integer, or null, throws and is swallowed, so choose keeps its
            // previous value, 0 at first.
            this.choose = Integer.valueOf(choose);
        } catch (Exception ex) {}
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);

        final TextView number = view.findViewById(R.id.tvNumberRanking);

        // With choose at 3, rows 0 to 2 get a number and later rows keep the space but hide it;
        // choose of 0 or less numbers every row.
        if (choose > 0) {
            if (position < choose) {
                setIndex(number, position);
            } else {
                number.setVisibility(View.INVISIBLE);
            }
        } else {
            setIndex(number, position);
        }

        TextView lebel = view.findViewById(R.id.tvRanking);
        ItemOptionRankModel item = (ItemOptionRankModel) lstData.get(position);
        lebel.setText(item.getName());

        lebel.setTextSize(15.5f);

        ImageView imgBanner = view.findViewById(R.id.imgBanner);
        ConstraintLayout bannerL = view.findViewById(R.id.bannerL);
        // The banner shows only for non-blank content other than the literal text null; otherwise
        // its container leaves the layout.
        if (item.getImageContent() != null && item.getImageContent().trim().length() > 0
                && !item.getImageContent().trim().equals("null")) {
            bannerL.setVisibility(View.VISIBLE);
            AppUtils.loadImageToImageView(getContext(), imgBanner, item.getImageContent().trim(), false);
        } else {
            bannerL.setVisibility(View.GONE);
        }

        view.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight,
                    int oldBottom) {
                // Removing itself keeps the listener one-shot, so each bind records its row height
                // once.
                v.removeOnLayoutChangeListener(this);
                lstHeight.set(position, bottom - top);
                mListView.post(new Runnable() {
                    @Override
                    public void run() {
                        // Rows of 100, 120 and 80 give 300 plus 2 per row, so 306; rows not yet
                        // laid out count as 0.
                        int height = 0;
                        for (Integer h : (List<Integer>) lstHeight) {
                            height += h;
                            height += 2;
                        }
                        ViewGroup.LayoutParams layoutParams = mListView.getLayoutParams();
                        layoutParams.height = height;
                        mListView.setLayoutParams(layoutParams);
                    }
                });

            }
        });
        return view;
    }

    void setIndex(TextView number, int postion) {
        number.setVisibility(View.VISIBLE);
        if (isarranged) {
            number.setText(((ItemOptionRankModel) lstData.get(postion)).getRank());
        } else {
            number.setText("");
        }
    }

    public void setIsarranged(boolean isarranged) {
        this.isarranged = isarranged;
    }

    public List getLstData() {
        return lstData;
    }
}
