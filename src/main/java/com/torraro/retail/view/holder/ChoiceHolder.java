/*
 * Holds the views of one choice row in a RecyclerView list and forwards taps and long presses on
 * the whole row to a SingleClickListener, together with the row's adapter position and the current
 * comment text. The constructor binds the views, styles the optional check box and radio button,
 * and makes the keyboard's Done action clear the row's focus. The check box, radio button and both
 * text views may be absent from a given layout, while edit_comment must exist.
 */
package com.torraro.retail.view.holder;

import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torraro.retail.R;
import com.torraro.retail.fragment.question.custom.CustomCheckBox;
import com.torraro.retail.fragment.question.custom.CustomRadioButton;
import com.torraro.retail.interfaces.SingleClickListener;

public class ChoiceHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
    @BindView(R.id.cb_other_comment)
    @Nullable
    public CustomCheckBox cb_other_comment;
    @BindView(R.id.rb_other_comment)
    @Nullable
    public CustomRadioButton rb_other_comment;
    @BindView(R.id.edit_comment)
    public AppCompatEditText edit_comment;
    @BindView(R.id.tvPreviousInput)
    @Nullable
    public TextView tvPreviousInput;
    @BindView(R.id.tvGroupHeader)
    @Nullable
    public TextView tvGroupHeader;

    private SingleClickListener sClickListener;
    private TextWatcher watcher;


    public ChoiceHolder(@NonNull View itemView, SingleClickListener sClickListener) {
        super(itemView);
        this.sClickListener = sClickListener;
        // The view fields stay null until this call fills them, so every view setup below must
        // come after it.
        ButterKnife.bind(this, itemView);

        // Skipped when the layout has no check box; long labels are cut with a trailing ellipsis.
        if (cb_other_comment != null) {
            cb_other_comment.EnableSetBackground(true);
            cb_other_comment.setEllipsize(TextUtils.TruncateAt.END);
        }
        if (rb_other_comment != null) {
            rb_other_comment.setEllipsize(TextUtils.TruncateAt.END);
        }
        itemView.setOnClickListener(this);
        itemView.setOnLongClickListener(this);

        // Pressing "Done" on the keyboard drops focus from the item instead of moving on
        edit_comment.setImeOptions(EditorInfo.IME_ACTION_DONE);
        // Other actions return false so the editor still handles them itself.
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
        // NO_POSITION means the holder is not tied to a current adapter item, for example while it
        // is being removed, so the click is dropped. A null Editable is sent as an empty string.
        if (sClickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
            sClickListener.onItemClickListener(getAdapterPosition(), v, edit_comment.getText() == null ? "" : edit_comment.getText().toString(), false);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        if (sClickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
            sClickListener.onItemClickListener(getAdapterPosition(), v, edit_comment.getText() == null ? "" : edit_comment.getText().toString(), true);
        }
        // Returning true consumes the long press, so lifting the finger does not also fire
        // onClick.
        return true;
    }

    /**
     * Detaches the text watcher from the check box only when both exist; otherwise it does
     * nothing.
     */
    public void unbind() {
        if (cb_other_comment != null) {
            if (watcher != null)
                cb_other_comment.removeTextChangedListener(watcher);
        }
    }
}
