/*
 * Lists order summaries, one row per OrderSummary, showing its name, previous stock, current
 * stock, sale quantity and sale amount in the item_show_summary_question layout. The adapter
 * starts with an empty list. setOrderSummaries replaces the list and refreshes every row, and
 * getItemCount follows whatever list is current.
 */
package com.torraro.retail.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torraro.retail.R;
import com.torraro.retail.models.QuestionModel;
import com.torraro.retail.models.summary.OrderSummary;

import java.util.ArrayList;

public class RVAdapterShowSummaryQuestion extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Context mActivity;
    public QuestionModel questionModel;
    /**
     * Raw list expected to hold OrderSummary objects. onBindViewHolder casts each element, so any
     * other type throws ClassCastException when its row is bound.
     */
    public ArrayList orderSummaries;

    public RVAdapterShowSummaryQuestion(Context mContext) {
        mActivity = mContext;
        questionModel = new QuestionModel();
        orderSummaries = new ArrayList<OrderSummary>();
    }

    //RecyclerView's view holder class
    public class ShowSummaryHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_product_name)
        TextView tv_product_name;
        @BindView(R.id.tv_prev_stock)
        TextView tv_prev_stock;
        @BindView(R.id.tv_current_stock)
        TextView tv_current_stock;
        @BindView(R.id.tv_sales_qty)
        TextView tv_sales_qty;
        @BindView(R.id.tv_sales_amt)
        TextView tv_sales_amt;

        public ShowSummaryHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

        }
    }

    //RecyclerView's onCreateViewHolder method to setup our created layout
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;

        // Inflates with the stored context rather than the parent's, and attachToRoot is false so
        // RecyclerView attaches the row.
        view = LayoutInflater.from(mActivity).inflate(R.layout.item_show_summary_question, parent, false);
        return new ShowSummaryHolder(view);
    }

    //onBindViewHolder to set variables to the data's variables
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        if (holder instanceof ShowSummaryHolder) {
            final ShowSummaryHolder vh = (ShowSummaryHolder) holder;
            // Each call reads the same element again and copies one of its fields into the
            // matching TextView.
            vh.tv_product_name.setText(((OrderSummary) orderSummaries.get(position)).name);
            vh.tv_prev_stock.setText((((OrderSummary) orderSummaries.get(position)).prev_stock));
            vh.tv_current_stock.setText(((OrderSummary) orderSummaries.get(position)).today_stock);
            vh.tv_sales_amt.setText((((OrderSummary) orderSummaries.get(position)).sale_amt));
            vh.tv_sales_qty.setText((((OrderSummary) orderSummaries.get(position)).sale_qty));
        }
    }

    public void setOrderSummaries(ArrayList orderSummaries) {
        // Stores the caller's list itself. Passing null makes getItemCount return 0.
        this.orderSummaries = orderSummaries;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        if (orderSummaries != null) {
            return orderSummaries.size();
        }
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        // A single view type, so every row goes through the same holder and layout.
        return 0;
    }
}
