package com.torraro.retail.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.torraro.retail.R;

import java.util.List;

/**
 * Spinner adapter whose closed spinner shows the chosen text with a drop-down arrow at its end,
 * so the spinner reads as a selectable field even without a spinner background. Drop-down rows are
 * plain.
 */
public class CustomSpinnerIconAdapter<T> extends ArrayAdapter<T> {

    public CustomSpinnerIconAdapter(Context context, int resource, T[] objects) {
        super(context, resource, objects);
    }

    public CustomSpinnerIconAdapter(Context context, int resource, List<T> objects) {
        super(context, resource, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        TextView textView = view instanceof TextView ? (TextView) view : view.findViewById(android.R.id.text1);
        if (textView != null) {
            textView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.arrow_down, 0);
        }
        return view;
    }
}
