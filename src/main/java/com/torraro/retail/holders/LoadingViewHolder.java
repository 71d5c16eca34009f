/*
 * Wraps a loading row for a RecyclerView. Its constructor has ButterKnife fill progressBar, so the
 * row layout must contain R.id.progressBar.
 */
package com.torraro.retail.holders;

import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torraro.retail.R;

public class LoadingViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.progressBar)
    public ProgressBar progressBar;

    public LoadingViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }
}
