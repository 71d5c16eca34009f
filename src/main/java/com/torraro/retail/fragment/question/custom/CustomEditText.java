/*
 * An edit text that hides the soft keyboard and drops focus when back is released, and turns a
 * NullPointerException thrown during a long press into a logged, handled click. The other
 * overrides only pass through to the parent.
 */
package com.torraro.retail.fragment.question.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.widget.AppCompatEditText;

import com.torraro.retail.utils.Log;

public class CustomEditText extends AppCompatEditText {

	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	@Override
	public void setOnEditorActionListener(OnEditorActionListener l) {
			super.setOnEditorActionListener(l);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public boolean onKeyPreIme(int keyCode, KeyEvent event) {
		// Returning false leaves the back event unconsumed, so it continues through normal
		// dispatch; if the input method service is unavailable, the parent handles the key
		// instead.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
			InputMethodManager inputManager = (InputMethodManager) getContext()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			if (inputManager != null) {
				inputManager.hideSoftInputFromWindow(getWindowToken(), 0);
				clearFocus();
				return false;
			}
		}
		return super.onKeyPreIme(keyCode, event);
	}

	public CustomEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public CustomEditText(Context context) {
		super(context);
	}

	@Override
	public boolean performLongClick(float x, float y) {
		try {
			return super.performLongClick(x, y);
		} catch (NullPointerException ex) {
			Log.e("CustomEditText", "performLongClick NullPointerException: " + ex);
			return true;
		}
	}

	@Override
	public boolean performLongClick() {
		try {
			return super.performLongClick();
		} catch (NullPointerException ex) {
			Log.e("CustomEditText", "performLongClick NullPointerException: " + ex);
			return true;
		}
	}
}
