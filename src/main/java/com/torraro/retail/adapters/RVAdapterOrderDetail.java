/*
 * Shows a list of product-order entries, one row per entry, with an amount and an order type.
 * setData replaces the whole list and refreshes every row. onCreateViewHolder inflates the row
 * layout, and the holder binds its text views when it is built. onBindViewHolder then fills them
 * from the entry at that position. All rows use a single view type.
 */
package com.torraro.retail.adapters;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torraro.retail.R;
import com.torraro.retail.models.Timeline.ProductOrderModel;

import java.util.ArrayList;
import java.util.List;

public class RVAdapterOrderDetail extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Starts empty so the adapter shows nothing before setData is called. setData may later store
     * whatever list it is given, including null.
     */
    private List<ProductOrderModel> productOrderModels = new ArrayList<>();

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v;
        v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order_detail, parent, false);
        return new OrderDetailHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof OrderDetailHolder) {
            OrderDetailHolder orderDetailHolder = (OrderDetailHolder) holder;
            orderDetailHolder.tv_amount.setText(productOrderModels.get(position).getAmount());
            // The order type is parsed as HTML, so markup in the text shows as styled text rather
            // than literal tags.
            orderDetailHolder.tv_type_order.setText(Html.fromHtml(productOrderModels.get(position).getTypeOrder()));
        }
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public int getItemCount() {
        // Reports zero rows when setData was given null, which keeps the adapter from calling
        // size() on null.
        return productOrderModels != null ? productOrderModels.size() : 0;
    }

    public void setData(ArrayList<ProductOrderModel> productOrderModels) {
        // Keeps a reference to the caller's list rather than a copy, so later changes the caller
        // makes show up only after another notify call.
        this.productOrderModels = productOrderModels;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return 1;
    }

    public class OrderDetailHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_type_order)
        TextView tv_type_order;

        @BindView(R.id.tv_amount)
        TextView tv_amount;


        OrderDetailHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
        }
    }
}
