/*
 * Draws a strip of numbered indicator buttons, one per option, and lets the user choose exactly
 * one of them. Each option's isChosen flag is the shared state. Binding reads it to pick the
 * button background, and a click rewrites it through notifyChanges. A click first calls the change
 * listener, then the item-click callback with the row position, and then moves the selection, so
 * both callbacks run while the old choice is still marked.
 */
package com.torraro.retail.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torraro.retail.R;
import com.torraro.retail.interfaces.IOnItemClick;
import com.torraro.retail.interfaces.OnItemChangeClickListener;
import com.torraro.retail.models.ItemOptionModel;

import java.util.List;

public class RVAdapterPagerIndicationMatrixQuestion extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<ItemOptionModel> lstItemOptions;

    private IOnItemClick onItemClick;

    private OnItemChangeClickListener onItemChangeClickListener;

    public RVAdapterPagerIndicationMatrixQuestion(List<ItemOptionModel> lstItemOptions, IOnItemClick onItemClick) {
        this.lstItemOptions = lstItemOptions;
        this.onItemClick = onItemClick;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v;
        v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_question_matrix_indicator, parent, false);
        return new ButtonHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ButtonHolder) {
            ButtonHolder buttonHolder = (ButtonHolder) holder;
            // Labels are 1-based, so position 0 shows "1".
            buttonHolder.bt_index.setText(String.valueOf(position + 1));
            // Only a chosen option gets the blue background. Resource 0 removes the background, so
            // a reused holder does not keep a previous row's highlight.
            if (lstItemOptions.get(position).isChosen) {
                buttonHolder.bt_index.setBackgroundResource(R.drawable.custom_rounded_corner_solid_blue);
            } else
                buttonHolder.bt_index.setBackgroundResource(0);

            // The listener is replaced on every bind and uses the position captured when this row
            // was bound.
            buttonHolder.itemView.setOnClickListener((v) -> {
                if (onItemChangeClickListener != null) {
                    onItemChangeClickListener.onItemChanged();
                }

                if (onItemClick != null) {
                    onItemClick.onClick(position);
                }
                notifyChanges(position);

            });
        }
    }

    /**
     * Keeps a single selection. It clears every chosen flag and refreshes each row it clears, then
     * marks pos. For example, with four options and option 1 chosen, notifyChanges(3) clears and
     * refreshes row 1, then marks and refreshes row 3.
     */
    public void notifyChanges(int pos) {
        if (lstItemOptions != null) {
            for (int i = 0; i < lstItemOptions.size(); i++) {
                if (lstItemOptions.get(i).isChosen) {
                    lstItemOptions.get(i).isChosen = false;
                    notifyItemChanged(i);
                }
            }

            // An out-of-range pos leaves every option unchosen. A null list makes the whole call
            // do nothing.
            if (pos < lstItemOptions.size()) {
                lstItemOptions.get(pos).isChosen = true;
                notifyItemChanged(pos);
            }
        }
    }

    @Override
    public int getItemCount() {
        return lstItemOptions != null ? lstItemOptions.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    class ButtonHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.bt_index)
        TextView bt_index;

        ButtonHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
        }
    }

    /**
     * Sets the listener notified before an item click is handled.
     *
     * @param listener the listener
     */
    public void setOnItemChangeClickListener(OnItemChangeClickListener listener) {
        this.onItemChangeClickListener = listener;
    }
}
