/*
 * Wraps a footer row view for a RecyclerView without looking up any of its child views.
 */
package com.torraro.retail.holders;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class FooterViewHolder extends RecyclerView.ViewHolder {
    public FooterViewHolder(View itemView) {
        super(itemView);
    }
}
