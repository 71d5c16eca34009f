/*
 * A check box that draws its checked or unchecked icon as a 35dp drawable at the right of the text
 * and recolours its background and text when its state changes. Both constructors run initView,
 * which hides the stock box, sets layout, text style and padding, draws the first icon and
 * installs the change listener. Each state change redraws the icon through setImange, which also
 * applies the checked or alternating colours. The listener then keeps that colouring when
 * EnableSetBackground has switched it on, or else resets the background to the alternating colour
 * chosen by id parity.
 */
package com.torraro.retail.fragment.question.custom;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.widget.RadioGroup;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.torraro.retail.R;
import com.torraro.retail.utils.AppUtils;
import com.torraro.retail.utils.UIHelper;

public class CustomCheckBox extends AppCompatCheckBox {

	private int position;
	
	private boolean isEnableSetBackground;

	public CustomCheckBox(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public CustomCheckBox(Context context) {
		super(context);
		initView(context);
	}
	
	private void initView(Context context) {
		RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(
				  RadioGroup.LayoutParams.MATCH_PARENT,
				  RadioGroup.LayoutParams.WRAP_CONTENT);
		setLayoutParams(params);

		setTextAppearance(getContext(),
				android.R.style.TextAppearance_DeviceDefault_Medium);
		
		setTextSize(15.5f);

		// An empty StateListDrawable removes the default check mark, leaving the compound drawable
		// set by setImange as the only indicator.
		setButtonDrawable(new StateListDrawable());

		setImange();
		
		setTextColor(AppUtils.getColor(getContext(), R.color.color_checkbox_text_color));

		// When colouring is off, setImange has already painted the checked colour and white text;
		// the else branch then overwrites only the background, so the text colour stays as
		// setImange left it.
		setOnCheckedChangeListener((buttonView, isChecked) -> {
				setImange();

			if (isEnableSetBackground) {
				setBackgroundColorItem();
			} else {
				try {
					// Even ids take the left colour and odd ids the right, e.g. id 4 gives left
					// and id 7 gives right; an unset id of -1 gives -1 % 2 == -1, so right.
					if (getId() % 2 == 0) {
						setBackgroundColor(AppUtils.getColor(getContext(), R.color.color_checkbox_background_item_left));
					} else {
						setBackgroundColor(AppUtils.getColor(getContext(), R.color.color_checkbox_background_item_right));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		
		setPadding(UIHelper.getPxFromDp(getContext(), 15), UIHelper.getPxFromDp(getContext(), 10), UIHelper.getPxFromDp(getContext(), 10), UIHelper.getPxFromDp(getContext(), 10));

	}
	
	private void setBackgroundColorItem() {
		if (isChecked()) {
			setBackgroundColor(AppUtils.getColor(getContext(), R.color.color_checkbox_background_check));
			setTextColor(Color.WHITE);
		} else {
			try {
				if (getId() % 2 == 0) {
					setBackgroundColor(AppUtils.getColor(getContext(), R.color.color_checkbox_background_item_left));
				} else {
					setBackgroundColor(AppUtils.getColor(getContext(), R.color.color_checkbox_background_item_right));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			setTextColor(AppUtils.getColor(getContext(), R.color.color_checkbox_text_color));
		}
	}
	
	private void setImange() {
		Drawable drawable;
		if (isChecked()) {
			drawable = getContext().getResources().getDrawable(R.drawable.checkbox_checked);
		} else {
			drawable = getContext().getResources().getDrawable(R.drawable.checkbox_uncheck);
		}
		
		int size = UIHelper.getPxFromDp(getContext(), 35);
		drawable.setBounds(0, 0, size, size);
		setCompoundDrawables(null, null, drawable, null);
		
		setBackgroundColorItem();
		
	}
	
	public void setImange(int drawableId) {
		Drawable drawable = getContext().getResources().getDrawable(drawableId);
		int size = UIHelper.getPxFromDp(getContext(), 35);
		drawable.setBounds(0, 0, size, size);
		setCompoundDrawables(null, null, drawable, null);
	}
	
	/**
	 * Enables colouring the background by checked state.
	 * @param enable
	 */
	public void EnableSetBackground(boolean enable) {
		this.isEnableSetBackground = enable;
	}
	
	public void setPosition(int position) {
		this.position = position;
	}
	public int getPosition() {
		return position;
	}
	
	
	public interface OnChanged {
	}
}
