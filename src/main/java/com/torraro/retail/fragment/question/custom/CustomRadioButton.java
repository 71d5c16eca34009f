/*
 * A radio button drawn like the check box in this package: the stock circle is replaced by a 35dp
 * icon at the right of the text. When checked, the background takes the checked colour and the
 * text turns white; when unchecked, the background is transparent and the text takes the default
 * colour. Both constructors run initView, and every checked change redraws the icon through
 * setImage before recolouring.
 */
package com.torraro.retail.fragment.question.custom;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.RadioGroup;

import androidx.appcompat.widget.AppCompatRadioButton;

import com.torraro.retail.R;
import com.torraro.retail.utils.UIHelper;

public class CustomRadioButton extends AppCompatRadioButton {

    public CustomRadioButton(Context context) {
        super(context);
        initView(context);
    }

    public CustomRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    void initView(Context context) {
        RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(
                RadioGroup.LayoutParams.MATCH_PARENT,
                RadioGroup.LayoutParams.WRAP_CONTENT);
        setLayoutParams(params);
        setTextAppearance(getContext(),
                android.R.style.TextAppearance_DeviceDefault_Medium);

        setTextSize(15.5f);

        // The empty StateListDrawable hides the standard radio circle, so only the compound
        // drawable marks the state.
        setButtonDrawable(new StateListDrawable());

        // Runs before the listener is attached, so the icon matches the initial checked state; the
        // background is only set on later changes.
        setImage();

        setTextColor(getContext().getResources().getColor(R.color.color_checkbox_text_color));

        setOnCheckedChangeListener(new OnCheckedChangeListener() {

            public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
                setImage();
                if (isChecked()) {
                    setBackgroundColor(getResources().getColor(R.color.color_checkbox_background_check));
                    setTextColor(Color.WHITE);
                } else {
                    setBackgroundColor(Color.TRANSPARENT);
                    setTextColor(getContext().getResources().getColor(R.color.color_checkbox_text_color));
                }
            }
        });


        setPadding((int) UIHelper.getPxFromDp(getContext(), 15), (int) UIHelper.getPxFromDp(getContext(), 10), (int) UIHelper.getPxFromDp(getContext(), 10), (int) UIHelper.getPxFromDp(getContext(), 10));

    }

    private void setImage() {
        Drawable drawable;
        if (isChecked()) {
            drawable = getContext().getResources().getDrawable(R.drawable.radiobutton_checked);
        } else {
            drawable = getContext().getResources().getDrawable(R.drawable.radiobutton_uncheck);
        }
        int size = (int) UIHelper.getPxFromDp(getContext(), 35);
        drawable.setBounds(0, 0, size, size);
        setCompoundDrawables(null, null, drawable, null);
    }

    /**
     * Swaps in any drawable at the same 35dp size without touching colours; the next checked
     * change replaces it with the standard icon.
     */
    public void setImage(int drawableId) {
        Drawable drawable = getContext().getResources().getDrawable(drawableId);
        int size = (int) UIHelper.getPxFromDp(getContext(), 35);
        drawable.setBounds(0, 0, size, size);
        setCompoundDrawables(null, null, drawable, null);
    }
}
