/*
 * Lets ArrayAdapter inflate or recycle each row, then replaces its text with the brand's name in
 * place of toString, both in the closed spinner and in every drop-down row.
 */
package com.torraro.retail.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.torraro.retail.models.SpinnerBrandModel;

import java.util.List;

/**
 * Brand spinner of store-activation questions: shows each brand's name.
 */
public class CustomSpinnerBrandAdapter extends ArrayAdapter<SpinnerBrandModel> {

    public CustomSpinnerBrandAdapter(Context context, int resource, List<SpinnerBrandModel> brands) {
        super(context, resource, brands);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return bind(super.getView(position, convertView, parent), position);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return bind(super.getDropDownView(position, convertView, parent), position);
    }

    private View bind(View view, int position) {
        SpinnerBrandModel brand = getItem(position);
        // Works whether the row layout is a bare TextView or contains android.R.id.text1.
        TextView textView = view instanceof TextView ? (TextView) view : view.findViewById(android.R.id.text1);
        // A null brand, or a row with no text view, keeps whatever text the superclass set.
        if (textView != null && brand != null) {
            textView.setText(brand.getBrandname());
        }
        return view;
    }
}
