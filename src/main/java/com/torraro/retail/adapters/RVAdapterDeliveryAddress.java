/*
 * Lists store delivery addresses and lets the user choose one. The choice is kept as a store
 * location id, not as an index; a row shows the check mark when its storelocationid equals
 * storeidSelected. A tap on a row stores its id, redraws the list so the mark moves, and sends the
 * id to OnItemClickListener.
 */
package com.torraro.retail.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torraro.retail.R;
import com.torraro.retail.models.StoreAddressModel;

import java.util.ArrayList;
import java.util.List;

public class RVAdapterDeliveryAddress extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Rows of StoreAddressModel; setData replaces the reference with the caller's list instead of
     * copying it.
     */
    private List storeAddressModels;

    private Activity activity;

    /**
     * Id of the chosen address, matched against each row's storelocationid during bind; null means
     * no row is checked.
     */
    private String storeidSelected;

    private OnItemClickListener onItemClickListener;

    public RVAdapterDeliveryAddress(Activity activity, OnItemClickListener onItemClickListener) {
        this.activity = activity;
        this.storeAddressModels = new ArrayList();
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_item_delivery_address, parent, false);
        return new DeliveryAddressHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof DeliveryAddressHolder) {
            DeliveryAddressHolder viewHolder = (DeliveryAddressHolder) holder;
            viewHolder.tv_store_name.setText(((StoreAddressModel) storeAddressModels.get(position)).name);
            viewHolder.tv_address.setText(((StoreAddressModel) storeAddressModels.get(position)).address);
            // Comparing ids keeps the selection in place when the list is reordered or replaced,
            // as long as the same store id is still there.
            boolean isSelected = ((StoreAddressModel) storeAddressModels.get(position)).storelocationid.equals(storeidSelected);
            viewHolder.img_checked.setVisibility(isSelected ? View.VISIBLE : View.GONE);
            // The lambda captures the bind-time position, and notifyDataSetChanged rebinds every
            // row, so the listener always holds an up-to-date index.
            viewHolder.itemView.setOnClickListener(view -> {
                storeidSelected = ((StoreAddressModel) storeAddressModels.get(position)).storelocationid;
                // A full redraw is needed because the previously checked row must hide its mark as
                // well.
                notifyDataSetChanged();
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(storeidSelected);
                }
            });
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {

        super.onAttachedToRecyclerView(recyclerView);

    }

    @Override
    public int getItemViewType(int position) {
        return 1;
    }

    @Override
    public int getItemCount() {
        if (storeAddressModels != null)
            return storeAddressModels.size();
        else return 1;
    }

    public void setData(List lst) {
        this.storeAddressModels = lst;
        notifyDataSetChanged();
    }

    /**
     * Does not refresh the list, so the mark moves only on the next bind, such as after setData or
     * a notify call.
     */
    public void setStoreIdSelected(String id) {
        this.storeidSelected = id;
    }

    /**
     * Gets the store location id of the address the user tapped, after the selection has been
     * updated.
     */
    public interface OnItemClickListener {
        void onItemClick(String storeId);
    }

    /**
     * Holder for one address row; ButterKnife.bind in the constructor fills the three views
     * through the matching ViewBinding class.
     */
    public class DeliveryAddressHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_store_name)
        TextView tv_store_name;

        @BindView(R.id.tv_address)
        TextView tv_address;

        @BindView(R.id.img_checked)
        ImageView img_checked;

        DeliveryAddressHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }


    }
}
