/*
 * Shows a no/yes switch whose thumb, track and single visible label all follow one boolean. A tap
 * on the background runs llBackgroundClick, which flips the state through setChecked and then
 * tells the listener. setChecked stores the value and redraws through changeBackgroundStatus. The
 * constructor inflates, binds and redraws in that order, so the views exist before the first
 * redraw.
 */
package com.torraro.retail.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torraro.retail.R;
import com.torraro.retail.utils.AppUtils;

/**
 * Two-state switch (no / yes). A tap on the background flips it and reports the new state to the
 * listener; setChecked only redraws. The thumb and track drawables are those of
 * CustomToggleView3State.
 */
public class CustomToggleView2State extends LinearLayout {

    @BindView(R.id.ll_background)
    LinearLayout ll_background;
    @BindView(R.id.iv_left_thumb)
    ImageView iv_left_thumb;
    @BindView(R.id.iv_middle_thumb)
    ImageView iv_middle_thumb;
    @BindView(R.id.iv_right_thumb)
    ImageView iv_right_thumb;
    @BindView(R.id.tv_no)
    TextView tv_no;
    @BindView(R.id.tv_yes)
    TextView tv_yes;

    private boolean isChecked;
    private CompoundButton.OnCheckedChangeListener onCheckedChangeListener;

    public CustomToggleView2State(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.custom_toggle_view_2_state, this);
        // Binding must follow inflation, because the bound views come from the inflated layout.
        // The redraw that follows shows the unchecked state, since isChecked starts false.
        ButterKnife.bind(this);
        changeBackgroundStatus();
    }

    @OnClick(R.id.ll_background)
    void llBackgroundClick() {
        // Taps on a disabled switch do nothing: the state stays the same and the listener is not
        // called.
        if (!isEnabled()) return;
        setChecked(!isChecked);
        if (onCheckedChangeListener != null) {
            // The listener receives null instead of a CompoundButton, so implementations must rely
            // only on the boolean, which has already been stored and drawn.
            onCheckedChangeListener.onCheckedChanged(null, isChecked);
        }
    }

    /**
     * The thumb sits right (yes) when checked and left (no) otherwise; the middle thumb is never
     * shown in a two-state switch.
     */
    private void changeBackgroundStatus() {
        iv_middle_thumb.setVisibility(View.INVISIBLE);
        iv_right_thumb.setVisibility(isChecked ? View.VISIBLE : View.INVISIBLE);
        iv_left_thumb.setVisibility(isChecked ? View.INVISIBLE : View.VISIBLE);
        (isChecked ? iv_right_thumb : iv_left_thumb).setBackground(AppUtils.getDrawable(getContext(), R.drawable.bg_toggle_thumb));
        // The track uses the on drawable when checked and the off drawable otherwise, matching the
        // thumb that is shown.
        ll_background.setBackground(AppUtils.getDrawable(getContext(), isChecked ? R.drawable.bg_toggle_on : R.drawable.bg_toggle_off));
        // Only the label for the current state is visible. The other one is INVISIBLE rather than
        // GONE, so it keeps its space and the layout does not shift when the switch flips.
        tv_yes.setVisibility(isChecked ? View.VISIBLE : View.INVISIBLE);
        tv_no.setVisibility(isChecked ? View.INVISIBLE : View.VISIBLE);
    }

    public boolean isChecked() {
        return isChecked;
    }

    /**
     * Setting the state from code redraws but never calls the listener, so a screen can load a
     * stored value without running its own change handler.
     */
    public void setChecked(boolean checked) {
        isChecked = checked;
        changeBackgroundStatus();
    }

    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        onCheckedChangeListener = listener;
    }
}
