/*
 * Keeps radio buttons mutually exclusive without a RadioGroup parent. It is set as each member's
 * click listener, and onClick unchecks every stored button, checks the clicked view and then
 * informs its single listener.
 */
package com.torraro.retail.fragment.question.custom;

import android.view.View;
import android.widget.RadioButton;

import java.util.ArrayList;
import java.util.Iterator;

public class SoftRadioGroup implements View.OnClickListener {
    private ArrayList buttons;

    public SoftRadioGroup() {
        buttons = new ArrayList();
    }

    public void addView(RadioButton button) {
        this.buttons.add(button);
    }

    /**
     * The clicked view must be a RadioButton. It is checked after the loop, so among the members
     * it ends up the only one checked.
     */
    @Override
    public void onClick(View view) {
        Iterator iterator = this.buttons.iterator();
        while (iterator.hasNext()) {
            ((RadioButton)iterator.next()).setChecked(false);
        }
        ((RadioButton)view).setChecked(true);

        if (softRadioGroupListener != null) {
            softRadioGroupListener.onRadioGroupClick();
        }
    }

    //Boilerplate code to emulate Java event listener pattern
    private SoftRadioGroupListener softRadioGroupListener;
    public void setSoftRadioGroupListener(SoftRadioGroupListener listener) {
        this.softRadioGroupListener = listener;
    }

    public interface SoftRadioGroupListener {
        public void onRadioGroupClick();
    }
}
