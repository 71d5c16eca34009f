/*
 * A radio button that joins a SoftRadioGroup by name, so buttons need not share a parent view to
 * be mutually exclusive. The constructor looks up or creates the group in the static map and makes
 * it the button's click listener. A click in the group checks that button, unchecks the rest and
 * calls onRadioGroupClick, which forwards to the item-change listener.
 */
package com.torraro.retail.fragment.question.custom;

import android.content.Context;

import com.torraro.retail.interfaces.OnItemChangeClickListener;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class SoftRadioButton extends CustomRadioButton implements SoftRadioGroup.SoftRadioGroupListener {
    /**
     * Shared by every instance: buttons created with the same group string join one
     * SoftRadioGroup, which is held weakly and kept only while its buttons are reachable.
     */
    private static HashMap GROUP_MAPPINGS = new HashMap();
    private OnItemChangeClickListener onItemChangeClickListener;
    private int position;

    public SoftRadioButton(Context context, String group) {
        super(context);

        addToGroup(group);
    }

    /**
     * A missing entry or a cleared weak reference leads to a fresh group, which is then registered
     * under the name; both branches make the group this button's click listener.
     */
    private void addToGroup(String group) {
        WeakReference groupRef = (WeakReference) GROUP_MAPPINGS.get(group);
        SoftRadioGroup softRadioGroup = groupRef != null ? (SoftRadioGroup) groupRef.get() : null;

        if (softRadioGroup != null) {
            softRadioGroup.addView(this);
            setOnClickListener(softRadioGroup);
        } else {
            softRadioGroup = new SoftRadioGroup();
            softRadioGroup.addView(this);
            setOnClickListener(softRadioGroup);
            GROUP_MAPPINGS.put(group, new WeakReference<SoftRadioGroup>(softRadioGroup));
        }

        // A group keeps one listener, so each new member replaces it; clicks on any member notify
        // the most recently added button's listener.
        softRadioGroup.setSoftRadioGroupListener(this);
    }

    @Override
    public void onRadioGroupClick() {
        if (onItemChangeClickListener != null) {
            onItemChangeClickListener.onItemChanged();
        }
    }

    public void setItemActionChangeListener(OnItemChangeClickListener onItemChangeClickListener) {
        this.onItemChangeClickListener = onItemChangeClickListener;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
