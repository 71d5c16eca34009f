/*
 * Holds the views of one image-choice row and reports taps and long presses on the whole row to a
 * SingleClickListener, with the row's position and its comment text. Most views are required, and
 * only tvPreviousInput may be missing. The keyboard's Done action on the comment field clears
 * focus from the row rather than moving to another field.
 */
package com.torraro.retail.view.holder;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torraro.retail.R;
import com.torraro.retail.interfaces.SingleClickListener;

public class ChoiceImageHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
    @BindView(R.id.tv_des)
    public TextView tv_des;
    @BindView(R.id.edit_comment)
    public AppCompatEditText edit_comment;
    @BindView(R.id.tvPreviousInput)
    @Nullable
    public TextView tvPreviousInput;
    @BindView(R.id.rl_img_background)
    public RelativeLayout rl_img_background;
    @BindView(R.id.iv_anser)
    public ImageView iv_anser;
    @BindView(R.id.iv_choice)
    public ImageView iv_choice;
    @BindView(R.id.iv_choice_review)
    public ImageView iv_choice_review;
    @BindView(R.id.iv_background)
    public View iv_background;

    private SingleClickListener sClickListener;

    public ChoiceImageHolder(View itemView, SingleClickListener sClickListener) {
        super(itemView);
        this.sClickListener = sClickListener;
        // This must run before edit_comment is used below, because the fields are filled by this
        // call.
        ButterKnife.bind(this, itemView);

        itemView.setOnClickListener(this);
        itemView.setOnLongClickListener(this);

        // Pressing "Done" on the keyboard drops focus from the item instead of moving on
        edit_comment.setImeOptions(EditorInfo.IME_ACTION_DONE);
        edit_comment.setOnEditorActionListener((v, actionID, event) -> {
            if (actionID == EditorInfo.IME_ACTION_DONE) {
                itemView.clearFocus();
                return true;
            }
            return false;
        });
    }

    @Override
    public void onClick(View v) {
        // Unlike ChoiceHolder, a null comment Editable stops the callback instead of sending an
        // empty string. A holder without an adapter position is ignored as well.
        if (sClickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION && edit_comment.getText() != null)
            sClickListener.onItemClickListener(getAdapterPosition(), v, edit_comment.getText().toString(), false);
    }

    @Override
    public boolean onLongClick(View v) {
        if (sClickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION && edit_comment.getText() != null)
            sClickListener.onItemClickListener(getAdapterPosition(), v, edit_comment.getText().toString(), true);
        // Consumes the long press even when no callback ran, so releasing the finger afterwards
        // does not also trigger onClick.
        return true;
    }
}
