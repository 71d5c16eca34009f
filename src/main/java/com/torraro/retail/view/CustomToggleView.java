/*
 * Shows a yes/no switch made of three thumb images over a track, with both labels below it. The
 * only state is isChecked: setChecked stores it and redraws through changeBackgroundStatus, and
 * the click handler bound to the track flips it through setChecked and then tells the listener.
 * The constructor has to inflate and bind before its first redraw, because changeBackgroundStatus
 * reads the bound views and would otherwise find them null.
 */
package com.torraro.retail.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torraro.retail.R;
import com.torraro.retail.utils.AppUtils;

/**
 * Yes/no switch with both labels shown under the track. A tap on the track flips it and reports
 * the new state; setChecked only redraws. Drawables are those of CustomToggleView3State.
 */
public class CustomToggleView extends LinearLayout {

    @BindView(R.id.rl_toggle)
    RelativeLayout rl_toggle;
    @BindView(R.id.iv_left_thumb)
    ImageView iv_left_thumb;
    @BindView(R.id.iv_middle_thumb)
    ImageView iv_middle_thumb;
    @BindView(R.id.iv_right_thumb)
    ImageView iv_right_thumb;
    @BindView(R.id.ll_yes_no_text)
    LinearLayout ll_yes_no_text;
    @BindView(R.id.tv_no_label)
    TextView tv_no_label;
    @BindView(R.id.tv_yes_label)
    TextView tv_yes_label;

    private boolean isChecked;
    private CompoundButton.OnCheckedChangeListener onCheckedChangeListener;

    public CustomToggleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.custom_toggle_view, this);
        // Binding must come after inflation, since the bound views live in the inflated layout.
        // The redraw right after it draws the off look, because isChecked starts false.
        ButterKnife.bind(this);
        changeBackgroundStatus();
    }

    @OnClick(R.id.rl_toggle)
    void llBackgroundClick() {
        // A disabled switch ignores taps completely: neither the state nor the listener changes.
        if (!isEnabled()) return;
        setChecked(!isChecked);
        if (onCheckedChangeListener != null) {
            // The listener gets null as its button argument, so a listener must not use it. The
            // state it receives has already been stored and drawn.
            onCheckedChangeListener.onCheckedChanged(null, isChecked);
        }
    }

    private void changeBackgroundStatus() {
        // Only the left (off) or the right (on) thumb is ever visible; for example, when checked
        // the right thumb shows and the left one is hidden.
        iv_middle_thumb.setVisibility(View.INVISIBLE);
        iv_right_thumb.setVisibility(isChecked ? View.VISIBLE : View.INVISIBLE);
        iv_left_thumb.setVisibility(isChecked ? View.INVISIBLE : View.VISIBLE);
        (isChecked ? iv_right_thumb : iv_left_thumb).setBackground(AppUtils.getDrawable(getContext(), R.drawable.bg_toggle_thumb));
        // The track drawable follows the state: the on drawable when checked, the off drawable
        // otherwise.
        rl_toggle.setBackground(AppUtils.getDrawable(getContext(), isChecked ? R.drawable.bg_toggle_on : R.drawable.bg_toggle_off));
        // The label of the chosen side is emphasised, the other dimmed.
        tv_yes_label.setAlpha(isChecked ? 1f : 0.4f);
        tv_no_label.setAlpha(isChecked ? 0.4f : 1f);
    }

    public boolean isChecked() {
        return isChecked;
    }

    /**
     * Code that sets the state gets a redraw but no listener call, so a caller can set the
     * starting value without firing its own handler.
     */
    public void setChecked(boolean checked) {
        isChecked = checked;
        changeBackgroundStatus();
    }

    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        onCheckedChangeListener = listener;
    }
}
